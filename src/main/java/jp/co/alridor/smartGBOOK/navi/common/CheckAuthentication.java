/*
 * Reads authentication data from the launcher, which is created by class name. Each method sends
 * SPML carrying the current time in GPS_TIME and searches the returned SPML as plain text. An
 * exception, or a result code not starting with "0", gives an empty user ID or false.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.CallLauncherAbstract;

/**
 * ランチャー(smartGLINK)の認証情報の参照。ランチャーはクラス名で生成して呼ぶ。
 */
public class CheckAuthentication {

	private static final String LOG_TAG = "ItsmoNavi";

	private static final String CALL_LAUNCHER = "jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher";

	/**
	 * 認証済みユーザーID
	 * @return ユーザーID (取得できなければ空文字)
	 */
	public static String getAuthenticatedUserID(Context context) {
		try {
			CallLauncherAbstract launcher = (CallLauncherAbstract) Class.forName(CALL_LAUNCHER).newInstance();
			StringBuilder result = new StringBuilder();
			String para = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><GPS_TIME>"
					+ System.currentTimeMillis() + "</GPS_TIME></SPML>";
			String status = launcher.checkAuthorizationFromNavi(context, para, result);
			if (status == null || !status.startsWith("0")) {
				return "";
			}
			// Uses the first <USER_ID> and the first </USER_ID> and trims the text between them:
			// "<USER_ID> abc </USER_ID>" gives "abc". A missing tag, or a closing tag before the
			// opening one, gives "".
			int start = result.indexOf("<USER_ID>");
			int end = result.indexOf("</USER_ID>");
			if (start < 0 || end < start) {
				return "";
			}
			return result.substring(start + "<USER_ID>".length(), end).trim();
		} catch (Exception e) {
			Log.e(LOG_TAG, "CheckAuthentication.getAuthenticatedUserID: " + e);
			return "";
		}
	}

	/**
	 * ナビ (課金アイテム navi) が購入済みで有効か
	 * @return 認証情報の CHARGED_ITEMS に navi があれば true (取得できなければ false)
	 */
	public static boolean isPurchasedItemNavi(Context context) {
		try {
			CallLauncherAbstract launcher = (CallLauncherAbstract) Class.forName(CALL_LAUNCHER).newInstance();
			StringBuilder result = new StringBuilder();
			String para = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><GPS_TIME>"
					+ System.currentTimeMillis() + "</GPS_TIME></SPML>";
			String status = launcher.checkAuthorizationFromNavi(context, para, result);
			if (status == null || !status.startsWith("0")) {
				return false;
			}
			// Matches only this exact element and attribute form with double quotes; single quotes
			// or extra attributes are not recognised.
			return result.indexOf("<CHARGED_ITEM TYPE=\"navi\">") >= 0;
		} catch (Exception e) {
			Log.e(LOG_TAG, "CheckAuthentication.isPurchasedItemNavi: " + e);
			return false;
		}
	}
}
