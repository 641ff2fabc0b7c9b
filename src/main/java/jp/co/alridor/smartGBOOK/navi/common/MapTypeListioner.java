/*
 * Loops on the shared static flags: every minute, while isRuning holds and isActive is set, it
 * takes the position filled in by JNI_NE_GetMyPosi, lets SunClock judge daylight there, and sets
 * map mode 0 or 1.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * 地図の昼夜表示の切り替えスレッド。isRuning の間、1分ごとに現在地の昼夜を調べて地図の色を切り替える。
 */
public class MapTypeListioner implements Runnable {

	/** 確認間隔 (ms) */
	private static final long CHECK_INTERVAL = 60 * 1000;

	/** スレッドを続けるか */
	public static volatile boolean isRuning = false;
	/** 切り替えを行うか */
	public static volatile boolean isActive = false;

	public void run() {
		while (isRuning) {
			try {
				Thread.sleep(CHECK_INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once, whatever isRuning says.
				return;
			}
			if (isRuning && isActive) {
				JNITwoLong pos = new JNITwoLong();
				NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(pos);
				SunClock clock = new SunClock((int) pos.getM_lLat(), (int) pos.getM_lLong());
				// 0:昼 1:夜
				NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(clock.isDaylight() ? 0 : 1);
			}
		}
	}
}
