/*
 * Listens for one fixed broadcast action and hands each received Intent to a
 * WalkingStatusEventListener. The constructor registers at once, and release must be called to
 * unregister the receiver from the context.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class WalkingStatusService {
	private WalkingStatusEventReceiver mWalkingEventReceiver = null;
	private Context mContext = null;
	private WalkingStatusEventListener mWalkingListener = null;
	
	public WalkingStatusService(Context ctx, WalkingStatusEventListener listener) {
		mContext = ctx;
		register(listener);
	}

	/**
	 * Calls release first, so this object holds at most one registered receiver. With a null
	 * context the listener is still stored, but nothing is registered.
	 */
	public void register(WalkingStatusEventListener listener) {
		release();
		mWalkingListener = listener;
		if (mContext != null) {
			mWalkingEventReceiver = new WalkingStatusEventReceiver();
			IntentFilter filter = new IntentFilter("com.fujitsu.mdpf.sysmgrapp.sysmgrappplugin.WALKING_STATUS");
			mContext.registerReceiver(mWalkingEventReceiver, filter);
		}
	}
	public void release() {
		if (mContext != null && mWalkingEventReceiver != null) {
			mContext.unregisterReceiver(mWalkingEventReceiver);
			mWalkingEventReceiver = null;
		}
	}
	
	public class WalkingStatusEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Reads the listener field when the broadcast arrives, so a later register call
        	// redirects events.
        	if (mWalkingListener != null) {
        		mWalkingListener.onWalkingEventChange(intent);
        	}
        }
	}
}
