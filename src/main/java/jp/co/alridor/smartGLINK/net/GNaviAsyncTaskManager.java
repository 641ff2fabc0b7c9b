/*
 * Runs a navigation-built SPML request on the background side of the inherited task and returns
 * the raw reply. The service key comes from the inherited taskType and the body is passed in
 * unchanged as params[0]. The numeric status from HttpConnector is stored in the shared HttpInfo,
 * if one was given, for the caller to read after the task ends.
 */
package jp.co.alridor.smartGLINK.net;

import android.app.Activity;
import android.os.Handler;

import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * ナビ（エンジン・VA）からのインターネット接続の非同期処理
 * ナビが作成したSPML（21001アップロード・21002ダウンロード・02003 G-Memory登録）をそのまま送信し、
 * 通信結果コードをHttpInfoに入れる。
 */
public class GNaviAsyncTaskManager extends AsyncTaskManager {

	public GNaviAsyncTaskManager(Activity activity, String serviceId, Handler handler,
			boolean showProgress, boolean cancelable, HttpInfo info) {
		super(activity, serviceId, handler, showProgress, cancelable, info);
	}

	@Override
	protected String doInBackground(String... params) {
		// When the inherited noService flag is set, nothing is sent and info keeps its earlier
		// result code.
		if (noService) {
			return "";
		}

		// ログ出力
		Log4z.trace("### GNaviAsyncTaskManager.doInBackground: " + taskType);
		String result = "";
		try {
			StringBuilder response = new StringBuilder();
			// params[0] must be the complete SPML document; it is sent unchanged.
			int ret = HttpConnector.getInstance().requestXml(response, taskType, params[0], context);
			if (info != null) {
				// The status is stored even on failure, so the caller can tell a failed call from
				// one whose reply was empty.
				info.setResultCode(ret);
			}
			if (ret == 1) {
				result = response.toString();
			}
		} catch (Exception e) {
			// An exception before setResultCode leaves info's previous code in place, and the task
			// returns an empty string.
			Log4z.fatal(e, "GNaviAsyncTaskManager.doInBackground: " + taskType);
		}
		return result;
	}
}
