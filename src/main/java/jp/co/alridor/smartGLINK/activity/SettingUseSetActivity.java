/*
 * Manages the auto-login setting through a RadioGroup, with the "PrefSettings" preferences as
 * shared state. resetControls sets the radio button from the current login status and stores the
 * matching marker under settingsAutoLogin. onCheckedChanged overwrites the marker on each change.
 * onPause reads the marker back as "1" or "0", updates the login status, pushes that status
 * through AuthConnector and sends the value in an AsyncTaskManager request.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.SettingConnector;

public class SettingUseSetActivity extends BaseFormActivity implements RadioGroup.OnCheckedChangeListener {

	private static final String PREFERENCES_AUTO_LOGIN = "settingsAutoLogin";
    /**
     * The two markers are layout resource ids used only as distinct int values to compare against
     * the stored preference.
     */
    private static final int AUTO_LOGIN_OFF = R.layout.form_dialog_4da_layout;
    private static final int AUTO_LOGIN_ON = R.layout.form_detail_layout;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		// With no user loaded, nothing is attached or stored here, so onPause reads whatever was
		// saved earlier or treats a missing value as on.
		if ( AppMain.getGBookUser() == null ) return; // G-Bookユーザ情報が取得されていない場合は何もしない

	 	SharedPreferences pref = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);

        RadioGroup autoLogin = (RadioGroup) findViewById(R.id.RadioGroupAutoLogin);
		// The listener is attached before check() runs, so the check below also triggers
		// onCheckedChanged, which writes the same marker again.
		autoLogin.setOnCheckedChangeListener(this);
		
        SharedPreferences.Editor editor = pref.edit();
		if ( AppMain.getLoginStatus().isAutoLoginEnabled() ) {
			autoLogin.check(R.id.RadioButtonAutoLoginOn);
			editor.putInt(PREFERENCES_AUTO_LOGIN, AUTO_LOGIN_ON);
		} else {
			autoLogin.check(R.id.RadioButtonAutoLoginOff);
			editor.putInt(PREFERENCES_AUTO_LOGIN, AUTO_LOGIN_OFF);
		}
		editor.commit();

        // バージョン表示
        ((TextView)findViewById(R.id.TextViewVersion)).setText( AppMain.getVersion() );
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (group.getId() == R.id.RadioGroupAutoLogin) {
			// Any checked id other than the Off button counts as on.
			int setting = AUTO_LOGIN_ON;

	 		SharedPreferences pref = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
	 		SharedPreferences.Editor editor = pref.edit();
	 		
			if (checkedId == R.id.RadioButtonAutoLoginOff) {
				setting = AUTO_LOGIN_OFF;
			}
			editor.putInt(PREFERENCES_AUTO_LOGIN, setting);
			editor.commit();
		}
	}
	
	/**
	 * 画面離脱時の処理
	 * 自動ログイン設定をログインステータスとサーバに反映する
	 */
	@Override
	public void onPause() {
		super.onPause();

		String setting = "1";

 		SharedPreferences pref = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
		// A missing preference returns the default 0, which matches neither marker, so it is
		// treated as on and sends "1".
		if ( pref.getInt(PREFERENCES_AUTO_LOGIN, 0) == AUTO_LOGIN_OFF) {
			setting = "0";
		}

		// The string also decides the boolean: the OFF marker gives "0", which gives false.
		AppMain.getLoginStatus().setAutoLoginEnabled(setting.equals("1"));
		// 自動ログイン設定 ログインステータスを更新
		AuthConnector.getInstance().updateLoginStatus(this,
				AppMain.getLoginStatus().getStatus());
		// 自動ログイン設定変更API
		updateSettings(setting);

	}

	/**
	 * 自動ログイン設定変更API
	 * @param setting 自動ログイン設定["0","1"]
	 */
	private void updateSettings( String setting ) {

	  	Handler handler = new Handler() {
		    @Override
		    public void handleMessage( Message msg ) {

		  		// Only message code 0 is handled: the response text in msg.obj is passed to
		  		// SettingConnector.receiveUpdate.
		  		switch ( msg.what ) {
				case 0:
					SettingConnector settingConnector = SettingConnector.getInstance();
					String status = settingConnector.receiveUpdate((String) msg.obj);
					status.equals("001000");
					break;
				}

		    }
		};

		// The handler receives the result of request "01003", which carries the "0" or "1" setting
		// as its only argument.
		AsyncTaskManager task = new AsyncTaskManager(SettingUseSetActivity.this, "01003", handler);
		task.execute(new String[] { setting });
		
	}
}
