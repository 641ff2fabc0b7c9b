/*
 * Shows the navigation terms with agree and disagree buttons. Agreeing stores the flag that
 * NaviGuideActivity.isAgree reads; any click handled here then closes the screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.alridor.smartGLINK.R;

public class NaviTosActivity extends BaseFormActivity
{
	private static final String CLASS_NAME = NaviTosActivity.class.getClass().getName();

	/* (非 Javadoc)
	 * @see jp.co.alridor.smartGLINK.activity.BaseFormActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void resetControls()
	{
		super.resetControls();
		Button button = (Button)findViewById(R.id.ButtonAgree);
		// The null checks let this form work with layouts that lack either button.
		if(button != null)
		{
			button.setOnClickListener(this);
		}
		button = (Button)findViewById(R.id.ButtonDisagree);
		if(button != null)
		{
			button.setOnClickListener(this);
		}
	}
	/* (非 Javadoc)
	 * @see jp.co.alridor.smartGLINK.activity.BaseFormActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		if(view.getId() == R.id.ButtonAgree)
		{
			// remember that the user agreed to the navigation terms
			SharedPreferences settings = getSharedPreferences("SMGB_File3", MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean("naviTosAgreeFlag", true);
			// commit saves the flag before finish, so the guide screen sees it on its next trial
			// link.
			edit.commit();
		}
		// Runs for every click that reaches this method, so disagreeing also just closes the form.
		finish();
	}


}
