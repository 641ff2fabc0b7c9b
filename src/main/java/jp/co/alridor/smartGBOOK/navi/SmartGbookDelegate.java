package jp.co.alridor.smartGBOOK.navi;

import android.util.Log;

/**
 * ナビからランチャー(smartGLINK)の機能を使う窓口。ランチャーはクラス名で生成して呼ぶ。
 */
public class SmartGbookDelegate {

	private static final String CALL_LAUNCHER = "jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher";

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
			if (result == null || !result.startsWith("0")) {
				return false;
			}
		} catch (Exception e) {
			Log.e("ItsmoNavi", "SmartGbookDelegate.getCurrentButtonStatus: " + e);
			return false;
		}
		// <BUTTON_TYPE>名前</BUTTON_TYPE> の後の <ENABLE>
		String spml = status.toString();
		int type = spml.indexOf(">" + buttonType + "<");
		if (type < 0) {
			return false;
		}
		int enable = spml.indexOf("<ENABLE>", type);
		return enable >= 0 && spml.startsWith("1", enable + "<ENABLE>".length());
	}
}
