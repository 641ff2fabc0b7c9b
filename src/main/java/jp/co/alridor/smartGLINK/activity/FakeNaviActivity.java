/*
 * Acts on every resume. If AppMain allows termination, it closes the voice agent and the open
 * activities and then finishes. Otherwise it starts navigation with the action and action list
 * taken from its formParams.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.form.FormItem;

public class FakeNaviActivity extends BaseFormActivity {

	@SuppressWarnings("unchecked")
	@Override
	public void onResume() {
		super.onResume();
		if(AppMain.isTerminateEnabled())
		{
			VAActivity.finishVAFromLauncher(AppMain.getActivity());
			closeActivities();
			finish();
		}
		else
		{
			Intent intent = getIntent();
			// Because this runs in onResume, the same action is started again each time the screen
			// returns to the foreground.
			Bundle formParams = intent.getExtras().getBundle("formParams");
			String toruNaviAction = formParams.getString("truenaviaction");
			ArrayList<FormItem> toruNaviActionList = (ArrayList<FormItem>)formParams.getSerializable("truenaviactionlist");
			startNaviForFake(toruNaviAction, toruNaviActionList);
		}
	}
}
