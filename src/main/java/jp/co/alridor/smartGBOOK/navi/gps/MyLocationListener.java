/*
 * Passes each non-null fix to CommonLib as the current position. Fixes come from the platform or
 * from direct calls to onGetLocation, and status and provider events are ignored.
 */
package jp.co.alridor.smartGBOOK.navi.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;

/**
 * 測位結果 (GPS・ネットワーク、またはログ再生) を受けて現在地を更新する。
 */
public class MyLocationListener implements LocationListener {

	/** 現在地を更新する */
	public void onGetLocation(Location location) {
		if (location != null) {
			CommonLib.setLocation(location);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		onGetLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
