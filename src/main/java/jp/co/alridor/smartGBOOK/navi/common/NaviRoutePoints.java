/*
 * Builds one text line from the route points the engine reports for numbers 1 to 8 and appends it
 * to route_history.txt in the user data directory, writing nothing when point 8 is unset. One
 * shared instance comes from getInstance, and each saveToHistory call opens, appends to and closes
 * the file.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * 探索したルートの地点 (出発地・経由地・目的地) の履歴。ユーザーデータの route_history.txt に1ルート1行で追記する。
 */
public class NaviRoutePoints {

	private static final String LOG_TAG = "ItsmoNavi";

	private static final String HISTORY_FILE_NAME = "route_history.txt";

	/** 地点番号 (1:出発地 2-7:経由地 8:目的地) */
	private static final int POINT_FIRST = 1;
	private static final int POINT_LAST = 8;

	private static final NaviRoutePoints sInstance = new NaviRoutePoints();

	public static NaviRoutePoints getInstance() {
		return sInstance;
	}

	/**
	 * エンジンに設定されているルートの地点を履歴に追加する (目的地がなければ何もしない)
	 * 行の形式: 時刻(ms) [TAB 地点番号,経度,緯度,名称]…
	 */
	public void saveToHistory() {
		StringBuilder line = new StringBuilder();
		line.append(System.currentTimeMillis());
		boolean hasDestination = false;
		for (int i = POINT_FIRST; i <= POINT_LAST; i++) {
			JNITwoLong pos = new JNITwoLong();
			JNIString name = new JNIString();
			JNIInt passed = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, pos, name, passed);
			// A point whose longitude and latitude are both 0 counts as unset and adds no field to
			// the line.
			if (pos.getM_lLong() == 0 && pos.getM_lLat() == 0) {
				continue;
			}
			if (i == POINT_LAST) {
				hasDestination = true;
			}
			// Tabs in the name become spaces, so a tab only ever separates points; e.g. point 8 at
			// (500,600) named A adds TAB 8,500,600,A.
			String pointName = name.getM_StrAddressString() == null ? "" : name.getM_StrAddressString();
			line.append('\t').append(i).append(',').append(pos.getM_lLong()).append(',')
					.append(pos.getM_lLat()).append(',').append(pointName.replace('\t', ' '));
		}
		if (!hasDestination) {
			return;
		}
		File file = new File(CommonLib.getUserDataDirPath(), HISTORY_FILE_NAME);
		try {
			// Append mode keeps earlier routes; an IOException is only logged.
			FileWriter writer = new FileWriter(file, true);
			try {
				writer.write(line.toString() + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "NaviRoutePoints.saveToHistory: " + e);
		}
	}
}
