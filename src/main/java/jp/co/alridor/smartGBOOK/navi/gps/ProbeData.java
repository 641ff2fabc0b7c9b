package jp.co.alridor.smartGBOOK.navi.gps;

/**
 * 走行履歴 (プローブ) データ。案内開始時に1件目として記録する。
 */
public class ProbeData {

	/** 案内開始の時刻 (ms, 0:未記録) */
	private long mNaviStartTime = 0;

	/** 案内開始を記録する */
	public void naviStartProbeUp() {
		mNaviStartTime = System.currentTimeMillis();
	}
}
