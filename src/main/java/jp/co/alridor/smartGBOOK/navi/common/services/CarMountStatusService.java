/*
 * Registers a receiver for the car-mount status action as soon as it is constructed and forwards
 * every matching Intent to the listener. register releases any earlier receiver first, and release
 * unregisters it. The listener field is read at delivery time.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 車載状態 (車載ホルダーへの装着) のブロードキャストを受けてリスナーに渡す (WalkingStatusService と同じ形)。
 */
public class CarMountStatusService {
	private CarMountStatusEventReceiver mCarMountEventReceiver = null;
	private Context mContext = null;
	private CarMountStatusEventListener mCarMountListener = null;

	public CarMountStatusService(Context ctx, CarMountStatusEventListener listener) {
		mContext = ctx;
		register(listener);
	}

	private void register(CarMountStatusEventListener listener) {
		release();
		mCarMountListener = listener;
		// With a null context the listener is stored but nothing is registered, so no events
		// arrive.
		if (mContext != null) {
			mCarMountEventReceiver = new CarMountStatusEventReceiver();
			IntentFilter filter = new IntentFilter("com.fujitsu.mdpf.sysmgrapp.sysmgrappplugin.CAR_MOUNT_STATUS");
			mContext.registerReceiver(mCarMountEventReceiver, filter);
		}
	}

	/** 受信をやめる (未登録なら何もしない) */
	public void release() {
		if (mContext != null && mCarMountEventReceiver != null) {
			mContext.unregisterReceiver(mCarMountEventReceiver);
			// Cleared so that a second release does nothing; the listener stays set.
			mCarMountEventReceiver = null;
		}
	}

	private class CarMountStatusEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mCarMountListener != null) {
				mCarMountListener.onCarMountEventChange(intent);
			}
		}
	}
}
