/*
 * Sends one HTTP request, either POST or GET, through HttpURLConnection and stores the outcome in
 * the caller's HttpMessage: status code, status message, lowercased response headers, the body
 * decoded as UTF-8, and the exception that stopped the attempt. Both public methods follow the
 * same order: open the connection with timeouts, set Content-type and the extra headers, send the
 * body (POST only), read the status and headers through setHeaderFields, then read the body from
 * the input stream or the error stream. The message object is filled in place while this runs.
 * When isPrint is set, debugPrint writes the message to a timestamped file and to logcat.
 */
package jp.co.alridor.smartGLINK.lib;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * サーバアクセス処理
 */
class HttpUtil {

    /**
     * 30 * 1000 = 30000 ms, used for both the connect timeout and the read timeout; the read
     * timeout applies to each blocking read, not to the whole response.
     */
    private static final int REQUEST_TIMEOUT    = 30 * 1000;	// リクエストタイムアウト(ミリ秒)
    /**
     * The loops run i from 0 through RETRY_COUNT inclusive, so 0 means exactly one attempt.
     */
    private static final int RETRY_COUNT        = 0;		// リトライ回数

    /**
     * Sets only the chunk size of each read; the whole body is still collected in memory.
     */
    private static final int BUFFER_SIZE        = 4096;

    /**
     * Used both to encode form post data and to decode the collected response bytes.
     */
    private static final String HTTP_ENCODE     = "UTF-8";

    /**
     * コンテンツを取得します（POST）。
     * @param url 送信先URL
     * @param msg サーバ送受信データ格納構造体
     * @param isPrint ログ出力制御
     * @return true:成功 false:失敗
     */
    public static boolean getContents(String url, HttpMessage msg, boolean isPrint) {
        // With no message there is nowhere to record results, so the method returns false before
        // any network access.
        if (msg == null) {
            return false;
        }

        // The return value is whether this is still null after the loop.
        Exception    bakExp = null;

        // Declared outside the loop so the finally block can disconnect and close whatever the
        // attempt managed to open.
        HttpURLConnection          httpCon = null;
        InputStream                in      = null;
        OutputStream               os      = null;
        ByteArrayOutputStream      bos     = null;

        for (int i = 0; i <= RETRY_COUNT; i++) {
            // サーバ接続
            try {
                // URL情報設定
                httpCon = (HttpURLConnection) new URL(url).openConnection();
                httpCon.setConnectTimeout(REQUEST_TIMEOUT);
                httpCon.setReadTimeout(REQUEST_TIMEOUT);

                // Content-type設定
                String strContentType = msg.getContentType();
                if (strContentType == null || strContentType.length() == 0) {
                    strContentType = "application/octet-stream";
                }
                // Must be set before getOutputStream below, because request properties cannot be
                // changed once the connection is open.
                httpCon.setRequestProperty("Content-type", strContentType);

                // http-header設定
                if (msg.hasHttpHeaders()) {
                    Map<String, String> headers = msg.getHttpHeaders();
                    // Applied after the default Content-type, so an entry under the same key
                    // replaces that value.
                    for (Entry<String, String> item : headers.entrySet()) {
                        httpCon.setRequestProperty(item.getKey(), item.getValue());
                    }
                }

                // POST通信
                httpCon.setRequestMethod("POST");
                // Has to come before getOutputStream, which opens the connection; the later
                // connect() call is then ignored.
                httpCon.setDoOutput(true);
                // The stream is opened even when the message has no post data, in which case an
                // empty POST body is sent.
                os = httpCon.getOutputStream();

                // データ送信
                if (msg.hasPost()) {
                    // Raw bytes take precedence over the post-data map, which is converted with
                    // HTTP_ENCODE.
                    if (msg.hasRawPostData()) {
                        // 生データ指定時
                        os.write(msg.getRawPostData());
                    } else {
                        os.write(Util.convertRawPostData(msg.getPostDatas(), HTTP_ENCODE));
                    }
                }

                // 通信
                httpCon.connect();

                // ステータスコード、メッセージを設定
                msg.setResponseCode(httpCon.getResponseCode());
                msg.setResponseMessage(httpCon.getResponseMessage());

                // HTTPヘッダ取得
                setHeaderFields(httpCon, msg);

                // 戻りデータ実体取得
                try {
                    in = httpCon.getInputStream();
                } catch (FileNotFoundException e) {
                    in = httpCon.getErrorStream();
                }

                // At this point the stream is the normal body, or the error stream when
                // getInputStream threw FileNotFoundException for an error status; the error stream
                // may be null, and the loop below then leaves the body as an empty string.
                bos = new ByteArrayOutputStream();
                int readLen = 0;
                byte[] data = new byte[BUFFER_SIZE];
                while (in != null && (readLen = in.read(data)) != -1) {
                    bos.write(data, 0, readLen);
                }

                // Decoding happens only after every chunk is collected, so a multi-byte character
                // split across two reads still decodes correctly.
                msg.setResponseContents(new String(bos.toByteArray(), HTTP_ENCODE));

                // デバッグ処理（戻りデータ表示）
                if (isPrint) {
                    debugPrint(msg);
                }

                // Returns true for any status, including 4xx and 5xx, so callers must check the
                // stored response code.
                return true;
            } catch (FileNotFoundException e) {
                // 例外としては扱わない
                break;
            } catch (IOException e) {
                // IOエラー
                String errMsg = e.toString();
                // These two exception texts are mapped to 401 and 407 and stored as the response
                // code. The exception is not kept and the loop continues, so with one attempt the
                // method returns true with that code.
                if (-1 < errMsg.indexOf("Received authentication challenge is null")) {
                    msg.setResponseCode(HttpURLConnection.HTTP_UNAUTHORIZED);
                } else if (-1 < errMsg.indexOf("Received HTTP_PROXY_AUTH (407) code while not using proxy")) {
                    msg.setResponseCode(HttpURLConnection.HTTP_PROXY_AUTH);
                } else {
                    // Any other IOException is recorded and ends the loop, so the method returns
                    // false.
                    bakExp = e;
                    break;
                }
            } catch (Exception e) {
                // Non-IO failures also end the loop, for example a ClassCastException when the URL
                // does not open an HTTP connection.
                bakExp = e;
                break;
            } finally {
                // Runs on every path, including the successful return, after the response has
                // already been stored in msg.
                if (httpCon != null) {
                    try {
                        httpCon.disconnect();
                    } catch (Exception e) {
                        // ここでは処理なし
                    }
                }
                // クローズ処理
                Util.closeQuietly(in);
                Util.closeQuietly(os);
                Util.closeQuietly(bos);
            }
        }

        // 発生した例外を設定する
        msg.setThrowable(bakExp);
        // Also logs on failure, so the stored throwable shows up in the output.
        if (isPrint) {
            debugPrint(msg);
        }

        // A FileNotFoundException that escapes the inner catch breaks out without being recorded
        // and also ends here with true.
        return bakExp == null;
    }

    /**
     * コンテンツを取得します（GET）
     * @param url 送信先URL
     * @param msg サーバ送受信データ格納構造体
     * @param isPrint ログ出力制御
     * @return true:成功 false:失敗
     */
    public static boolean getContentsOfGet(String url, HttpMessage msg, boolean isPrint) {
        if (msg == null) {
            return false;
        }

        Exception exp                    = null;

        HttpURLConnection     httpCon    = null;
        InputStream inStream             = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        // The same attempt sequence as getContents, but using the default GET method with no
        // output stream or body.
        for (int i = 0; i <= RETRY_COUNT; i++) {
            // サーバ接続
            try {
                // URL情報設定
                httpCon = (HttpURLConnection) new URL(url).openConnection();
                httpCon.setConnectTimeout(REQUEST_TIMEOUT);
                httpCon.setReadTimeout(REQUEST_TIMEOUT);

                // Content-type設定
                String strContentType = msg.getContentType();
                if (strContentType == null || strContentType.length() == 0) {
                    strContentType = "application/octet-stream";
                }
                // The header is sent even though a GET request has no body.
                httpCon.setRequestProperty("Content-type", strContentType);

                // http-header設定
                if (msg.hasHttpHeaders()) {
                    Map<String, String> headers = msg.getHttpHeaders();
                    for (Entry<String, String> item : headers.entrySet()) {
                        httpCon.setRequestProperty(item.getKey(), item.getValue());
                    }
                }

                // 通信
                httpCon.connect();

                // ステータスコード、メッセージを設定
                msg.setResponseCode(httpCon.getResponseCode());
                msg.setResponseMessage(httpCon.getResponseMessage());

                // HTTPヘッダ取得
                setHeaderFields(httpCon, msg);

                // 戻りデータ実体取得
                try {
                    inStream = httpCon.getInputStream();
                } catch (FileNotFoundException e) {
                    // Error statuses make getInputStream throw FileNotFoundException, so the error
                    // body is read instead.
                    inStream = httpCon.getErrorStream();
                }

                byteArrayOutputStream = new ByteArrayOutputStream();
                int readLen = 0;
                byte[] data = new byte[BUFFER_SIZE];
                while (inStream != null && (readLen = inStream.read(data)) != -1) {
                    byteArrayOutputStream.write(data, 0, readLen);
                }

                // As in the POST path, this succeeds for any status code.
                msg.setResponseContents(new String(byteArrayOutputStream.toByteArray(), HTTP_ENCODE));

                // デバッグ処理（戻りデータ表示）
                if (isPrint) {
                    debugPrint(msg);
                }

                return true;
            } catch (FileNotFoundException e) {
                // 例外としては扱わない
                break;
            } catch (IOException e) {
                // IOエラー
                String errMsg = e.toString();
                if (-1 < errMsg.indexOf("Received authentication challenge is null")) {
                    msg.setResponseCode(HttpURLConnection.HTTP_UNAUTHORIZED);
                } else if (-1 < errMsg.indexOf("Received HTTP_PROXY_AUTH (407) code while not using proxy")) {
                    msg.setResponseCode(HttpURLConnection.HTTP_PROXY_AUTH);
                } else {
                    exp = e;
                    break;
                }
            } catch (Exception e) {
                // Unlike the POST path, this catch does not break; with RETRY_COUNT above zero the
                // loop would try again, and a later success would still return true.
                exp = e;
            } finally {
                if (httpCon != null) {
                    try {
                        httpCon.disconnect();
                    } catch (Exception e) {
                        // ここでは処理なし
                    }
                }
                // クローズ処理
                Util.closeQuietly(inStream);
                Util.closeQuietly(byteArrayOutputStream);
            }
        }

        // 発生した例外を設定する
        msg.setThrowable(exp);
        if (isPrint) {
            debugPrint(msg);
        }

        // False only when the last recorded exception is still set.
        return exp == null;
    }

    /**
     * header情報を設定します。
     * @param httpCon HttpURLConnection
     * @param msg サーバ送受信データ格納構造体
     */
    private static void setHeaderFields(HttpURLConnection httpCon, HttpMessage msg) {
        // Builds a new map keyed by lowercased header name, so callers can look up headers by
        // their lowercase spelling.
        HashMap<String, List<String>> headerFields = new HashMap<String, List<String>>();
        Map<String, List<String>> tmpFields = httpCon.getHeaderFields();
        Set<Entry<String, List<String>>> tmpFieldKeyeds = tmpFields.entrySet();
        for (Entry<String, List<String>> headerField : tmpFieldKeyeds) {
            String key = headerField.getKey();
            // HttpURLConnection reports the status line under a null key; skipping it also keeps
            // toLowerCase from failing on null.
            if (key == null) { // key is null 対策
                continue;
            }
            // Names that differ only in case collapse into one key, and the entry iterated last
            // wins.
            headerFields.put(key.toLowerCase(), headerField.getValue());
        }
        msg.setResponseHeaders(headerFields);
    }

    /**
     * デバッグログ出力
     */
    private static void debugPrint(HttpMessage smsg) {
        try {
            // The directory is created on first use; if mkdirs fails, the file write below throws
            // and the catch swallows it.
            File devicePath = new File(Environment.getExternalStorageDirectory(), "moAccess");
            if (!devicePath.exists()) {
                devicePath.mkdirs();
            }

            // Each call creates a new file named by the current time in milliseconds.
            File filePath = new File(devicePath , System.currentTimeMillis() + ".log");
            Util.debugWriteFile(filePath.getPath(), smsg.toDebugString());
        } catch (Exception e) {
            // 例外は無視
        }
        // The logcat copy is written even when the file write failed.
        Log.d("gbmo", smsg.toDebugString());
    }
}
