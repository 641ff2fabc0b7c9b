package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 地図設定の反映。
 */
public class MapSetting {

	/**
	 * 子画面から戻ったときに言語設定を反映する。
	 * このアプリの表示言語は日本語のみなので、反映するものはない。
	 */
	public static void setLanguageSetting(Activity activity, Intent data) {
	}
}
