package jp.co.alridor.smartGBOOK.navi.common;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 現在時刻と位置から太陽の高度を求め、昼か夜かを判定する (地図の昼夜表示用)。
 */
public class SunClock {

	/** 日の出・日の入りとする太陽高度 (度) */
	private static final double HORIZON = -0.833;

	private boolean mIsDaylight;

	/**
	 * @param lat 緯度 (ミリ秒)
	 * @param lon 経度 (ミリ秒)
	 */
	public SunClock(int lat, int lon) {
		recalc(lat, lon);
	}

	/**
	 * 現在時刻で計算し直す
	 * @param lat 緯度 (ミリ秒)
	 * @param lon 経度 (ミリ秒)
	 */
	public void recalc(int lat, int lon) {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		double latRad = Math.toRadians(lat / 3600000.0);
		double lonDeg = lon / 3600000.0;
		// 年初からの日数と UTC の時刻 (時)
		int day = now.get(Calendar.DAY_OF_YEAR);
		double hour = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0;
		// 太陽の赤緯と均時差 (簡易式)
		double g = 2 * Math.PI / 365 * (day - 1 + (hour - 12) / 24);
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
				- 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g);
		double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		// 時角
		double solarMinutes = hour * 60 + eqTime + 4 * lonDeg;
		double hourAngle = Math.toRadians(solarMinutes / 4 - 180);
		double elevation = Math.toDegrees(Math.asin(Math.sin(latRad) * Math.sin(decl)
				+ Math.cos(latRad) * Math.cos(decl) * Math.cos(hourAngle)));
		mIsDaylight = elevation > HORIZON;
	}

	/** 昼か */
	public boolean isDaylight() {
		return mIsDaylight;
	}
}
