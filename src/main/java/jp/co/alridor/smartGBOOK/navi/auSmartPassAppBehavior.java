/*
 * Supplies the navigation behavior for this app variant. Navigation is always available. The voice
 * agent, VICS, city map and help features are off. The regulation flag is kept in private shared
 * preferences; once set it stays true, because nothing here clears it.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;

/**
 * auスマートパス版アプリのナビ固有処理。
 * ナビは常に利用でき、車ナビを一度開始した後は走行規制がかかる。
 */
public class auSmartPassAppBehavior extends NaviAppBehavior {

	private static final String PREF_NAME = "au_smartpass_behavior";
	private static final String KEY_REGULATION = "regulation_navigation";

	/** デバッグ用にこの実装を強制するか */
	public static boolean isAuSmartPassDebugEnable() {
		return false;
	}

	@Override
	public String getAppDirectoryName() {
		return "smartGBOOK_jp_au";
	}

	@Override
	public MenuOption getAppMenuOption() {
		return new MenuOption();
	}

	@Override
	public boolean isRegulationNavigation(Context context) {
		// Reads false until setRegulationNavigation has been called; the value survives restarts
		// because it is stored in preferences.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_REGULATION, false);
	}

	@Override
	public void setRegulationNavigation(Context context) {
		// commit writes synchronously, so the flag is stored before this method returns.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_REGULATION, true).commit();
	}

	@Override
	public String getMapPermissionText() {
		return "";
	}

	@Override
	public boolean isVoceAgentAvailable() {
		return false;
	}

	@Override
	public boolean isVicsAvailable() {
		return false;
	}

	@Override
	public boolean isCityMapAvailable() {
		return false;
	}

	@Override
	public boolean isNavigationAlwaysAvailable() {
		return true;
	}

	@Override
	public boolean isHelpnetAvailable() {
		return false;
	}
}
