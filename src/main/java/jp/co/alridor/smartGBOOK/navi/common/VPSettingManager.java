package jp.co.alridor.smartGBOOK.navi.common;

/**
 * 自車位置(VP)関連の設定。
 */
public class VPSettingManager {

	/** センサーログ一覧再生 (0:無効 = ログ末尾で先頭から繰り返す 1:有効 = ログ末尾でアプリ終了) */
	public static int VP_Enable_VPSensorLog_ListPlay = 0;
}
