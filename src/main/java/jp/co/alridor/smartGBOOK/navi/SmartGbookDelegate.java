/*
 * Lets the map side call launcher functions without a compile-time dependency. Each call creates a
 * launcher instance by class name and passes it SPML built here. Reflection or launcher failures
 * are caught: startLauncher then returns null, getCurrentButtonStatus returns false, and the other
 * calls return RESULT_ERR_EXCEPTION. The two backup requests also post an error message to their
 * handler, so a caller waiting on it still gets an answer.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.common.Constants;

/**
 * ナビからランチャー(smartGLINK)の機能を使う窓口。ランチャーはクラス名で生成して呼ぶ。
 */
public class SmartGbookDelegate {

	private static final String CALL_LAUNCHER = "jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher";

	/** 結果コード: 例外 */
	private static final String RESULT_ERR_EXCEPTION = "111300010004";

	/** お気に入りのファイル種別 */
	private static final String FILE_KIND_FAVORITE = "01";

	/** ランチャーからのイベントを受ける地図画面 */
	private static Activity sEventHandler = null;

	/**
	 * ランチャーからのイベントを受ける地図画面を設定する
	 */
	public static void setGbookDelegateEventHandler(Activity handler) {
		sEventHandler = handler;
	}

	private static CallLauncherAbstract getLauncher() throws Exception {
		// Creates a new instance on every call. The class needs a public no-argument constructor,
		// and a class that is missing or is not a CallLauncherAbstract makes the call throw into
		// the caller's catch.
		return (CallLauncherAbstract) Class.forName(CALL_LAUNCHER).newInstance();
	}

	/**
	 * ランチャーの画面を開く
	 * @param screenId 画面ID (201:メニュー 205:オペレーター …)
	 * @return 結果コード (ランチャーを呼べなければ null)
	 */
	public static String startLauncher(Context c, int screenId) {
		// For example, screenId 201 produces <SPML><SCRN_ID>201</SCRN_ID></SPML> after the XML
		// declaration.
		String para = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><SCRN_ID>" + screenId + "</SCRN_ID></SPML>";
		try {
			return getLauncher().startLauncherFromNavi(c, para);
		} catch (Exception e) {
			Log.e("ItsmoNavi", "SmartGbookDelegate.startLauncher: " + e);
			return null;
		}
	}

	/**
	 * ストアのURL
	 * @param result STORE_URL のSPMLの格納先
	 * @return 結果コード
	 */
	public static String getStoreURL(StringBuilder result) {
		try {
			return getLauncher().getStoreURLFromNavi(result);
		} catch (Exception e) {
			Log.e("ItsmoNavi", "SmartGbookDelegate.getStoreURL: " + e);
			return RESULT_ERR_EXCEPTION;
		}
	}

	/**
	 * お気に入りの自動バックアップ (センターへのアップロード)
	 * @param handler 結果の通知先
	 */
	public static String reqUploadDataAutoBackup(Context c, Handler handler) {
		String para = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><UP_NUM>1</UP_NUM><UP_LST>"
				+ getFavoriteFileSpml() + "</UP_LST></SPML>";
		try {
			return getLauncher().reqUploadDataFromNavi(c, para, handler);
		} catch (Exception e) {
			Log.e("ItsmoNavi", "SmartGbookDelegate.reqUploadDataAutoBackup: " + e);
			// The handler is notified as well as the return value, because a caller may be waiting
			// only on the handler.
			sendError(handler);
			return RESULT_ERR_EXCEPTION;
		}
	}

	/**
	 * お気に入りの自動バックアップの取得 (センターからのダウンロード)
	 * @param handler 結果の通知先
	 */
	public static String reqDownloadDataAutoBackup(Context c, Handler handler) {
		String para = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><DOWN_NUM>1</DOWN_NUM><DOWN_LST>"
				+ getFavoriteFileSpml() + "</DOWN_LST></SPML>";
		try {
			return getLauncher().reqDownloadDataFromNavi(c, para, handler);
		} catch (Exception e) {
			Log.e("ItsmoNavi", "SmartGbookDelegate.reqDownloadDataAutoBackup: " + e);
			sendError(handler);
			return RESULT_ERR_EXCEPTION;
		}
	}

	/** お気に入りファイルの指定 (FILE_KIND, FILE_NAME) */
	private static String getFavoriteFileSpml() {
		String path = Constants.getFavoriteFileName();
		// Only the part after the last '/' is sent. A path with no '/' is used whole, since
		// lastIndexOf returns -1 and the substring starts at 0.
		String name = path.substring(path.lastIndexOf('/') + 1);
		return "<FILE_KIND>" + FILE_KIND_FAVORITE + "</FILE_KIND><FILE_NAME>" + name + "</FILE_NAME>";
	}

	private static void sendError(Handler handler) {
		if (handler != null) {
			// The message's what is Activity.RESULT_CANCELED and its obj is the error code string;
			// a null handler is skipped.
			handler.sendMessage(Message.obtain(handler, Activity.RESULT_CANCELED, RESULT_ERR_EXCEPTION));
		}
	}

	/**
	 * 投稿ボタンが有効か
	 * @param buttonType "Twitter" / "Facebook"
	 * @return ランチャーのボタン状態 (BUTTON_TYPE の ENABLE が 1) なら true
	 */
	public static boolean getCurrentButtonStatus(String buttonType) {
		StringBuilder status = new StringBuilder();
		try {
			CallLauncherAbstract launcher = (CallLauncherAbstract) Class.forName(CALL_LAUNCHER).newInstance();
			String result = launcher.getButtonStatus(status);
			// Any result code not starting with "0" counts as disabled, whatever the builder
			// holds.
			if (result == null || !result.startsWith("0")) {
				return false;
			}
		} catch (Exception e) {
			Log.e("ItsmoNavi", "SmartGbookDelegate.getCurrentButtonStatus: " + e);
			return false;
		}
		// <BUTTON_TYPE>名前</BUTTON_TYPE> の後の <ENABLE>
		String spml = status.toString();
		// Matches the type as element text, such as ">Twitter<", then reads the first <ENABLE>
		// after it; a value starting with "1" means enabled.
		int type = spml.indexOf(">" + buttonType + "<");
		if (type < 0) {
			return false;
		}
		int enable = spml.indexOf("<ENABLE>", type);
		return enable >= 0 && spml.startsWith("1", enable + "<ENABLE>".length());
	}
}
