/*
 * Singleton that relays the system battery-changed broadcast as an app-local broadcast carrying
 * the same extras. Nothing is relayed until start runs. mContext is shared by start and stop and
 * also marks whether the receiver is registered.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 電池残量の変化を受けて、アプリ内に「パッケージ名 + BatteryServiceChanged」で通知する (地図画面の電池アイコン用)。
 */
public class BatteryService {

	private static final BatteryService sInstance = new BatteryService();

	private Context mContext = null;

	private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent changed = new Intent(context.getPackageName() + "BatteryServiceChanged");
			changed.setPackage(context.getPackageName());
			changed.putExtras(intent);
			context.sendBroadcast(changed);
		}
	};

	public static BatteryService getInstance() {
		return sInstance;
	}

	/** 電池残量の監視を始める */
	public void start(Context context) {
		// Unregisters any earlier receiver so a second start does not register twice, and the
		// application context keeps the registration independent of the caller's lifetime.
		stop();
		mContext = context.getApplicationContext();
		mContext.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/** 電池残量の監視をやめる */
	public void stop() {
		if (mContext != null) {
			mContext.unregisterReceiver(mBatteryReceiver);
			mContext = null;
		}
	}
}
