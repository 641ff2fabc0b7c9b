/*
 * Reacts to the ACTION_OPS_RECEIVED broadcast sent by OpsPollingService when polling finds a new
 * receive, by opening OpsReceivesNoticeActivity; other actions are ignored.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.alridor.smartGLINK.activity.OpsReceivesNoticeActivity;

public class OpsPollingBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// OPS新規受信の場合
		if("jp.co.alridor.smartGLINK.net.ACTION_OPS_RECEIVED".equals(intent.getAction())) {
			Intent startActivity = new Intent(context, OpsReceivesNoticeActivity.class);
			startActivity.setAction(Intent.ACTION_VIEW);
			// Needed because the context given to a receiver is not an activity.
			startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startActivity);
		}
	}
}
