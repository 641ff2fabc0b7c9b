/*
 * Shows the completion screen after a periodic inspection reservation succeeds. The return
 * button's label comes from AppMain, and the notice is shown only when the customerInfoChanged
 * flag from the form parameters is true. Leaving by the button or by the back key sets result 104
 * and clears the AppMain button message.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;

/**
 * 定期点検予約・処理成功画面クラス
 *
 */
public class MyDealerMaintenaceRequestSuccessActivity extends BaseFormActivity {

	/**
	 * 定期点検依頼情報に変更があるかフラグ
	 */
	private boolean customerInfoChanged = false;

	/**
	 * The flag is read before super.onCreate, so it is already set if the base class builds the
	 * controls during that call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent = this.getIntent();

		Bundle extras = intent.getExtras();

		if(extras != null){

			Bundle formParams = extras.getBundle("formParams");

			customerInfoChanged = formParams.getBoolean("check_of_maintenance_changed");

		}

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void resetControls() {

		super.resetControls();

		Button buttonReturn = (Button)this.findViewById(R.id.ButtonReturn);
		buttonReturn.setText(AppMain.getmaintenaceButtonMessage());
		buttonReturn.setOnClickListener(this);

		TextView textViewNotice = (TextView)this.findViewById(R.id.TextViewNotice);

		if(customerInfoChanged){

			textViewNotice.setVisibility(View.VISIBLE);

		}else{

			textViewNotice.setVisibility(View.GONE);

		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onClick(View view) {

		super.onClick(view);

		switch ( view.getId() ) {

		//画面へ戻る
		case R.id.ButtonReturn:
			setResult(104);
			AppMain.setmaintenaceButtonMessage("");
			finish();
			break;
		}
	}

	/**
	 * 戻るキー押下時は呼び出し元へ戻る.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(104);
			AppMain.setmaintenaceButtonMessage("");
			finish();
			// Passes key code 0 in place of the back key, so the superclass is not given a back
			// press after finish.
			return super.onKeyDown(0, event);
		}

		return super.onKeyDown(keyCode, event);

	}



}
