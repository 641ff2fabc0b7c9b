/*
 * Copies integer settings from the private VPSetting preferences into the static VP fields here
 * and in Constants, one key per field under the same name. Each field's current value is passed as
 * the default, so an absent key keeps whatever the field already held.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 自車位置(VP)関連の設定。設定 (プリファレンス VPSetting) があれば読み、なければ既定値のまま。
 */
public class VPSettingManager {

	private static final String PREF_NAME = "VPSetting";

	/**
	 * 設定を読む
	 */
	public static void init(Context context) {
		// Until init runs, these fields keep their initial values, which are all 0.
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Calling init again rereads every key, picking up preference changes made since the last
		// call.
		VP_Enable_VPSensorLog_ListPlay = pref.getInt("VP_Enable_VPSensorLog_ListPlay", VP_Enable_VPSensorLog_ListPlay);
		Constants.LoadMode_LOG = pref.getInt("LoadMode_LOG", Constants.LoadMode_LOG);
		Constants.LoadMode_SENSOR = pref.getInt("LoadMode_SENSOR", Constants.LoadMode_SENSOR);
		Constants.VP_LoadMode_LocationManagerLOG = pref.getInt("VP_LoadMode_LocationManagerLOG",
				Constants.VP_LoadMode_LocationManagerLOG);
		Constants.VP_LoadMode_LoggerManager = pref.getInt("VP_LoadMode_LoggerManager", Constants.VP_LoadMode_LoggerManager);
		Constants.VPLOG_OUTPUT_LOGGER = pref.getInt("VPLOG_OUTPUT_LOGGER", Constants.VPLOG_OUTPUT_LOGGER);
		Constants.VPLOG_OUTPUT_MONITOR = pref.getInt("VPLOG_OUTPUT_MONITOR", Constants.VPLOG_OUTPUT_MONITOR);
		Constants.USE_ELECTRIC_COMPASS = pref.getInt("USE_ELECTRIC_COMPASS", Constants.USE_ELECTRIC_COMPASS);
	}

	/** センサーログ一覧再生 (0:無効 = ログ末尾で先頭から繰り返す 1:有効 = ログ末尾でアプリ終了) */
	public static int VP_Enable_VPSensorLog_ListPlay = 0;
}
