/*
 * Sends one GET request, built from a base URL and URL-encoded parameters, on a new thread. The
 * outcome is passed to a PostRunner on the main thread. The constructor builds the full URL once,
 * and each call to execute runs the request again.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 渋滞プッシュサーバーのCGIへの非同期リクエスト (GET、パラメータはクエリ文字列)。
 * 結果は画面スレッドで PostRunner に返す。
 */
public class TrafficJamAyncConnectionTask {

	private static final String LOG_TAG = "TrafficJamAyncConnectionTask";
	private static final int TIMEOUT_MS = 30000;

	/** リクエストの結果 */
	public enum Result {
		/** 応答あり (HTTP 200) */
		RESULT_OK,
		/** 通信エラー・HTTPエラー */
		RESULT_ERROR,
	}

	/** 結果の受け手 */
	public interface PostRunner {
		/**
		 * @param result 応答本文
		 * @param request リクエストURL
		 * @param r 結果
		 */
		void callback(String result, String request, Result r);

		/**
		 * @param name リクエスト名
		 */
		void canceled(String name);
	}

	private final PostRunner mPostRunner;
	private final String mRequestUrl;
	private final String mName;
	/**
	 * Tied to the main looper, so callbacks always run on the UI thread, whichever thread created
	 * or started the task.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param context コンテキスト
	 * @param postRunner 結果の受け手 (不要なら null)
	 * @param url CGIのURL ("…RouteSelect?" など)
	 * @param params リクエストパラメータ
	 * @param name リクエスト名 (null ならURL)
	 */
	public TrafficJamAyncConnectionTask(Context context, PostRunner postRunner, String url, ContentValues params,
			String name) {
		mPostRunner = postRunner;
		// No '?' or separator is added, so url must already end with one. Example: url plus keys
		// guid=1 and s="a b" gives url + "guid=1&s=a+b", with the pairs in ContentValues key
		// order. A null value gives "key=".
		StringBuilder query = new StringBuilder(url);
		boolean first = true;
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (!first) {
				query.append('&');
			}
			first = false;
			try {
				query.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				// UTF-8 は必ずある
			}
		}
		mRequestUrl = query.toString();
		// The name is used only to tag log lines.
		mName = name != null ? name : url;
	}

	/** リクエストを開始する */
	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				// Stays RESULT_ERROR with a null body unless the status is 200 and the whole body
				// is read.
				Result result = Result.RESULT_ERROR;
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection) new URL(mRequestUrl).openConnection();
					con.setConnectTimeout(TIMEOUT_MS);
					con.setReadTimeout(TIMEOUT_MS);
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = con.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						// read returns -1 at end of stream, which ends the loop.
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
						in.close();
						body = out.toString("UTF-8");
						result = Result.RESULT_OK;
					}
				} catch (Exception e) {
					// Any failure, including a timeout after 30 s, is only logged. The callback
					// still receives the error result.
					Log.d(LOG_TAG, mName + ": " + e);
				} finally {
					if (con != null) {
						// The connection is always released, whether the request succeeded or
						// failed.
						con.disconnect();
					}
				}
				// With no PostRunner the request runs for its side effects only.
				if (mPostRunner == null) {
					return;
				}
				final String finalBody = body;
				final Result finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPostRunner.callback(finalBody, mRequestUrl, finalResult);
					}
				});
			}
		}).start();
	}
}
