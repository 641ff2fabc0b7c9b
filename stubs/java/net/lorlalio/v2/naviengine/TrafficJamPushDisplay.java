// Stand-in for net.lorlalio.v2.naviengine.TrafficJamPushDisplay of the native navigation engine's Java API
// (not available): the jam-push route and jam lines shown on the map. It keeps the last route and lines
// set (the engine's display is shared by all instances) and draws nothing.
package net.lorlalio.v2.naviengine;

import android.util.SparseArray;

public class TrafficJamPushDisplay {

	/** 座標 (経度・緯度ミリ秒) */
	public static class MilliSecLonLat {
		public long lon;
		public long lat;
	}

	private static MilliSecLonLat[] sRoute = new MilliSecLonLat[0];
	private static final SparseArray<MilliSecLonLat[]> sJamLines = new SparseArray<MilliSecLonLat[]>();

	/** 渋滞プッシュ対象ルートを設定する (空配列で消去) */
	public void setRoute(MilliSecLonLat[] route) {
		synchronized (TrafficJamPushDisplay.class) {
			sRoute = route;
		}
	}

	/**
	 * 渋滞線を設定する (空配列で消去)
	 * @param level 渋滞度
	 */
	public void setJamLine(int level, MilliSecLonLat[] line) {
		synchronized (TrafficJamPushDisplay.class) {
			sJamLines.put(level, line);
		}
	}
}
