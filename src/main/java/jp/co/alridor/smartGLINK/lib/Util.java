/*
 * Static helpers shared within this package: closing streams while ignoring errors, writing XML
 * text and attributes only when the value is non-null, building URL-encoded form bodies, and
 * dumping text to a file for debugging. The private constructor keeps the class from being
 * instantiated.
 */
package jp.co.alridor.smartGLINK.lib;

import android.util.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

import org.xmlpull.v1.XmlSerializer;

/**
* lib内の共通処理（ストリームのクローズ、XML書き出し、POSTデータ生成、デバッグ出力）
*/
class Util {
    private static final String TAG = "Util";
    private static final String DEFAULT_ENCODE = "UTF-8";

    private Util() {
    }

    /**
    * 例外を出さずにクローズする（nullは無視）
    * @param closeable クローズ対象
    */
    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Only IOException is swallowed; any other exception from close still propagates.
        try {
            closeable.close();
        } catch (IOException e) {
            // 例外は無視
        }
    }

    /**
    * テキストを書き出す（nullは書き出さない）
    * @param serializer XmlSerializer
    * @param text テキスト
    */
    static void setText(XmlSerializer serializer, String text) throws IOException {
        if (text != null) {
            serializer.text(text);
        }
    }

    /**
    * 属性を書き出す（値がnullの場合は書き出さない）
    * @param serializer XmlSerializer
    * @param ns ネームスペース
    * @param name 属性名
    * @param value 値
    */
    static void setAttribute(XmlSerializer serializer, String ns, String name, String value) throws IOException {
        if (value != null) {
            serializer.attribute(ns, name, value);
        }
    }

    /**
    * POSTデータ（key=value&key=value）を生成する
    * @param params パラメータ
    * @param encode URLエンコードの文字コード
    * @return POSTデータ
    */
    static byte[] convertRawPostData(Map<String, String> params, String encode) {
        StringBuilder sb = new StringBuilder();
        try {
            if (params != null) {
                for (Entry<String, String> item : params.entrySet()) {
                    // '&' goes before every pair except the first. Pairs follow the map's
                    // iteration order.
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(item.getKey(), encode));
                    sb.append('=');
                    String value = item.getValue();
                    // For example, {"q"→"a b", "n"→null} gives "q=a+b&n=", because URLEncoder
                    // writes a space as '+' and a null value becomes an empty string.
                    sb.append(URLEncoder.encode(value == null ? "" : value, encode));
                }
            }
            // An unsupported encoding name is logged, and an empty byte array is returned instead
            // of an exception being thrown.
            return sb.toString().getBytes(encode);
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "", e);
            return new byte[0];
        }
    }

    /**
    * POSTデータ（key=value&key=value）をUTF-8で生成する
    * @param params パラメータ
    * @return POSTデータ
    */
    static byte[] convertRawPostData(Map<String, String> params) {
        return convertRawPostData(params, DEFAULT_ENCODE);
    }

    /**
    * デバッグ用にテキストをファイルへ書き出す（エラーは無視）
    * @param path ファイルパス
    * @param data 書き出す内容
    */
    static void debugWriteFile(String path, String data) {
        OutputStreamWriter writer = null;
        try {
            // FileOutputStream overwrites any existing file. Null data writes an empty file, any
            // failure is ignored, and the writer is always closed in finally.
            writer = new OutputStreamWriter(new FileOutputStream(path), DEFAULT_ENCODE);
            writer.write(data == null ? "" : data);
        } catch (Exception e) {
            // 例外は無視
        } finally {
            closeQuietly(writer);
        }
    }
}
