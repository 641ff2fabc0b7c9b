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

	private static LocationManager sLocationManager = null;
	private static final MyLocationListener sNetworkListener = new MyLocationListener();

	/** 初期化 */
	public static void init(Context context) {
		sLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** ネットワーク測位を1回要求する (init 前は何もしない) */
	public static void requestNetworkLocationUpdates() {
		if (sLocationManager == null) {
			return;
		}
		try {
			if (sLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				sLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, sNetworkListener,
						Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			Log.e(LOG_TAG, "GPSManager.requestNetworkLocationUpdates: " + e);
		}
	}
}
