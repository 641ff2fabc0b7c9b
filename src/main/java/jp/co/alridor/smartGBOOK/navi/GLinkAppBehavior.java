/*
 * Supplies the navigation behavior for this app variant. Regulation always reads false, and
 * setting it does nothing. Navigation is not always available. The voice agent, VICS, city map and
 * help features are all reported available.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;

/**
 * smartGLINK アプリのナビ固有処理。
 */
public class GLinkAppBehavior extends NaviAppBehavior {

	/** デバッグ用にこの実装を強制するか */
	public static boolean isGLinkDebugEnable() {
		return false;
	}

	@Override
	public String getAppDirectoryName() {
		return "smartGLINK_jp";
	}

	@Override
	public MenuOption getAppMenuOption() {
		return new MenuOption();
	}

	/** 利用は購入・試用中に限られるため、走行規制はない */
	@Override
	public boolean isRegulationNavigation(Context context) {
		return false;
	}

	/**
	 * Does nothing, so isRegulationNavigation keeps returning false.
	 */
	@Override
	public void setRegulationNavigation(Context context) {
	}

	@Override
	public String getMapPermissionText() {
		return "";
	}

	@Override
	public boolean isVoceAgentAvailable() {
		return true;
	}

	@Override
	public boolean isVicsAvailable() {
		return true;
	}

	@Override
	public boolean isCityMapAvailable() {
		return true;
	}

	/** ナビは購入(試用)期間中のみ利用できる */
	@Override
	public boolean isNavigationAlwaysAvailable() {
		return false;
	}

	@Override
	public boolean isHelpnetAvailable() {
		return true;
	}
}
