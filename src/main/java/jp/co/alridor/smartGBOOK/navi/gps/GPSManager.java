/*
 * Holds one process-wide LocationManager and two shared listeners: one takes single network fixes
 * and the other takes continuous GPS fixes, both delivered on the main looper. Requests do nothing
 * until init has run. updateGPSStateByGpsSetting calls init when needed, then starts or stops GPS
 * to match the device setting.
 */
package jp.co.alridor.smartGBOOK.navi.gps;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

/**
 * 測位の管理。
 */
public class GPSManager {

	private static final String LOG_TAG = "ItsmoNavi";

	/** GPS測位の間隔 (ms) */
	private static final long GPS_INTERVAL = 1000;

	/**
	 * Stays null until init runs.
	 */
	private static LocationManager sLocationManager = null;
	/**
	 * Fixed listener instances let removeUpdates drop exactly the registration made earlier.
	 */
	private static final MyLocationListener sNetworkListener = new MyLocationListener();
	private static final MyLocationListener sGpsListener = new MyLocationListener();
	private static final ProbeData sProbeData = new ProbeData();

	/** 初期化 */
	public static void init(Context context) {
		// Uses the application context so no activity is held.
		sLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** ネットワーク測位を1回要求する (init 前は何もしない) */
	public static void requestNetworkLocationUpdates() {
		if (sLocationManager == null) {
			return;
		}
		try {
			if (sLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				// requestSingleUpdate delivers at most one fix, and then the registration ends by
				// itself.
				sLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, sNetworkListener,
						Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// Without location permission the request is logged and skipped, so the app does not
			// crash.
			Log.e(LOG_TAG, "GPSManager.requestNetworkLocationUpdates: " + e);
		}
	}

	/** ネットワーク測位の要求をやめる */
	public static void removeNetworkUpdates() {
		if (sLocationManager != null) {
			sLocationManager.removeUpdates(sNetworkListener);
		}
	}

	/** GPS測位を始める (init 前は何もしない) */
	public static void start() {
		if (sLocationManager == null) {
			return;
		}
		try {
			if (sLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// A minimum distance of 0 means fixes arrive by time alone, about every
				// GPS_INTERVAL ms.
				sLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_INTERVAL, 0,
						sGpsListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			Log.e(LOG_TAG, "GPSManager.start: " + e);
		}
	}

	/** GPS測位をやめる */
	public static void gpsStop() {
		if (sLocationManager != null) {
			sLocationManager.removeUpdates(sGpsListener);
		}
	}

	/** 端末のGPS設定に合わせて GPS測位を始める・やめる */
	public static void updateGPSStateByGpsSetting(Context context) {
		if (sLocationManager == null) {
			init(context);
		}
		// Checking the provider on each call lets a settings change turn GPS on or off.
		if (sLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			start();
		} else {
			gpsStop();
		}
	}

	/** 走行履歴 (プローブ) データ */
	public static ProbeData getProbeDataObject() {
		return sProbeData;
	}
}
