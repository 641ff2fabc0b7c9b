/*
 * An options setup screen where the user enters a phone number, a mail address and a mail-receive
 * on/off choice, which are validated, saved and registered with the server. updateData fills the
 * fields from the GBookUser, the stored telephone number and the "PrefSettings" preferences. On
 * the register button, onClick runs checkInput and then registOpsSetup; its handler parses the
 * async response and, on result "001000", writes the radio choice to the same preference key that
 * updateData reads. handleError shows a dialog that closes the screen, while handleWarning only
 * shows a dialog so the user can correct the input.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.account.MyAccounts;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * オプション設定のメイン画面
 */
public class OpsSetupActivity extends BaseFormActivity {
	/**
	 * 電話番号の桁数
	 */
    public static final int TELNO_LENGTH = 11;
    /**
     * checkInput rejects any number that does not start with this prefix.
     */
    public static final String TELNO_PREFIX = "0";

    /**
     * One of these two flags is sent as the third registration parameter, depending on the "on"
     * radio button.
     */
    private final String MAIL_SEND_FLG_ON = "1";
    private final String MAIL_SEND_FLG_OFF = "0";

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * ボタン押下イベントをハンドリングする。
     * 設定画面での処理
     */
    @Override
    public void onClick(View v) {
    	// 処理中の場合は無処理
    	if (isProcessing) {
    		// isProcessing comes from the base class; clicks during a running request are ignored
    		// before any base handling.
    		return;
    	}
        super.onClick(v);

        int id = v.getId();
        // キーボードを隠す
        AppMain.hideKeyboard(((EditText)findViewById(R.id.EditTextReceiveMailAddress)).getWindowToken());

        if (id == R.id.ButtonRegistSetting) {
            // 設定登録ボタン

        	// バリデーションチェックを行う。
            if (checkInput()) {
                // 各項目で設定された値を読み出す。
            	EditText editTextTelNo = (EditText)findViewById(R.id.EditTextTelNo);
            	EditText editTextReceiveMailAddress = (EditText)findViewById(R.id.EditTextReceiveMailAddress);
                // メール受信ラジオボタンのON/OFF判定
                RadioGroup radioGroupReceiveMail = (RadioGroup)findViewById(R.id.RadioGroupReceiveMail);
                RadioButton radioButtonON = (RadioButton)radioGroupReceiveMail.findViewById(R.id.RadioButtonOn);
                // 電話番号とメールアドレスとメール受信フラグ
                String telno  = Utility.trim(this,editTextTelNo.getText().toString());
                String mail = Utility.trim(this,editTextReceiveMailAddress.getText().toString());
                String sendflg=radioButtonON.isChecked()?MAIL_SEND_FLG_ON:MAIL_SEND_FLG_OFF;
    			// 電話番号をローカルに保存
                AuthConnector.getInstance().saveLocalTelNum(this,telno);
                // 設定を更新する
                registOpsSetup(telno,mail,sendflg);
        	}
        }else if(id == R.id.privacy_policy){
			// プライバシーポリシーの場合はアプリ外のWEBブラウザで表示
			Log4z.trace("\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u306e\u305f\u3081\u3001\u5916\u90e8\u30d6\u30e9\u30a6\u30b6\u8d77\u52d5");
			// GBooKインタフェースクラスよりURL取得し、ブラウザで開く
			browse(GbmoInterface.getServiceUrl("80010"), false);
        }
     }

    /**
     * {@inheritDoc}
     */
	protected void resetControls() {
		super.resetControls();

        ((Button)findViewById(R.id.ButtonRegistSetting)).setOnClickListener(this);

        // The privacy policy view is optional in the layout, so a listener is set only if it
        // exists.
        TextView privacy_policy = (TextView)findViewById(R.id.privacy_policy);
        if (privacy_policy != null) {
        	privacy_policy.setOnClickListener(this);
        }
	}

	/**
	 * {@inheritDoc}
	 */
    protected void updateData() {
    	super.updateData();
    	// 設定情報を読み込み
        GBookUser user = AppMain.getGBookUser();

        // Without a user the mail stays "", which leads to the account fallback below.
        String mail = "";
        if (user != null) {
        	mail=user.getGlinkMailAddress();
        }

        // 未保存時の既定値は表示しない
        String telNo = AppMain.getTelephoneNumber();
        ((EditText)findViewById(R.id.EditTextTelNo)).setText(AuthConnector.LOCAL_TEL_NUM_DEFAULT.equals(telNo) ? "" : telNo);

        // ラジオボタンのON/OFF設定
        RadioGroup radioGroupReceiveMail = (RadioGroup)findViewById(R.id.RadioGroupReceiveMail);

        // Mode 0 is private mode; with no stored value the default 0 selects "off".
        SharedPreferences settings = getSharedPreferences("PrefSettings", 0);
        int val = settings.getInt("settingsReceiveMail", 0);

        // "On" is stored as the resource id R.layout.form_g_custom_top_layout, so this value
        // selects "on" and any other value, including the one saved for "off", selects "off".
        if (val == R.layout.form_g_custom_top_layout) {
            radioGroupReceiveMail.check(R.id.RadioButtonOn);
        } else {
        	radioGroupReceiveMail.check(R.id.RadioButtonOff);
        }
        // メール
        EditText editTextReceiveMailAddress = (EditText)findViewById(R.id.EditTextReceiveMailAddress);
        // An empty stored mail falls back to the primary account address when account access is
        // enabled, otherwise the field is cleared.
        if (!mail.equals("")) {
        	editTextReceiveMailAddress.setText(mail);
        } else {
        	editTextReceiveMailAddress.setText(AppMain.isAccountManagerEnabled() ? 
        			MyAccounts.getPrimaryEmailAddress(this) : "");
        }
    }

    /**
	 * 入力された設定値をサーバに登録する
	 */
    private void registOpsSetup(String telno,String mail,String mailflg){
		// 通信失敗時は画面を閉じる
    	Handler handler = new Handler() {
			// Message 0 carries the server response; any other what closes the screen without
			// saving anything.
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					// 登録結果を確認する
					GBookUser user = AppMain.getGBookUser();
					// Only the exact code "001000" counts as success.
					String resultcode=AuthConnector.getInstance().receiveEntry((String)msg.obj,user);
					// 正常終了の場合はメール受信設定を保存する
					if(resultcode.equals("001000")) {
						SharedPreferences settings = getSharedPreferences("PrefSettings", 0);
						SharedPreferences.Editor editor = settings.edit();

						RadioGroup radioGroupReceiveMail = (RadioGroup)findViewById(R.id.RadioGroupReceiveMail);
						RadioButton radioButtonON = (RadioButton)radioGroupReceiveMail.findViewById(R.id.RadioButtonOn);

						if (radioButtonON.isChecked()) {
							// Writes the same marker value that updateData checks, so the saved
							// choice shows the next time the screen opens.
							editor.putInt("settingsReceiveMail", R.layout.form_g_custom_top_layout);
				        } else{
				            editor.putInt("settingsReceiveMail", R.layout.form_g_link_web_layout);
				        }

				        // commit writes synchronously before the completion dialog is shown.
				        editor.commit();

				        // 完了メッセージを表示
				        DialogFactory.show(OpsSetupActivity.this, DialogFactory.DialogType.INFORMATION, R.string.dlg_msg_register_completed_lx);
					} 
					else {
						// Any other result code shows the default error, and that dialog finishes
						// the screen.
						handleError(R.string.dlg_msg_error_default);
					}
				}
				else{
					finish();
				}
			}
		};

		// The parameter order is phone number, mail, flag.
		new AsyncTaskManager(this, "01002", handler).execute(new String[] {telno,mail,mailflg});
    }

    /**
     * エラーハンドリング
     * @param msgId
     */
    private void handleError(int msgId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The screen closes whatever message the dialog sends back.
                finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, handler);
    }

    /**
     * バリデーションチェックを行う。
     * @return true:エラーなし、false:エラー
     */
    private boolean checkInput() {

    	// 各項目のエディットボックスを取得する。
    	EditText editTextTelNo = (EditText)findViewById(R.id.EditTextTelNo);
    	EditText editTextGazooMail = (EditText)findViewById(R.id.EditTextReceiveMailAddress);
    	// メール受信ラジオボタンのON/OFF判定
        RadioGroup radioGroupReceiveMail = (RadioGroup)findViewById(R.id.RadioGroupReceiveMail);
        RadioButton radioButtonON = (RadioButton)radioGroupReceiveMail.findViewById(R.id.RadioButtonOn);
        Utility.trim(this, editTextTelNo.getText().toString());
        Utility.trim(this, editTextGazooMail.getText().toString());

        // 電話番号が入力されているかチェックする。
        if (editTextTelNo.getText() == null) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
            return false;
        }
        String gazooTelNo = Utility.trim(this, editTextTelNo.getText().toString());
        if (gazooTelNo.equals("")) {
        	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
            return false;
        }
        // 電話番号に数字以外が見つかる場合はエラー
        if (!Utility.isNum(gazooTelNo)) {
        	handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
            return false;
        }
        // 先頭が0で始まること
        if (!gazooTelNo.startsWith(TELNO_PREFIX)) {
        	handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
            return false;
        }
        // 11桁であること
        if (gazooTelNo.length()!=TELNO_LENGTH) {
        	handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
            return false;
        }
        // メール受信ONの場合はメール入力値をチェック
        if(radioButtonON.isChecked()){
            // メールアドレスが入力されているかチェックする。
            if (editTextGazooMail.getText() == null) {
            	// 値未設定
            	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_mail);
                return false;
            }
            String gazooMail = Utility.trim(this, editTextGazooMail.getText().toString());
            if (gazooMail.equals("")) {
            	// 値未設定
            	handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_gazoo_mail);
                return false;
            }
           	// メールアドレスの書式が正しいかどうかチェックをする
            if (!Utility.isValidEmailAddress(gazooMail)) {
            	// 書式不適合
            	handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_gazoo_mail);
                return false;
            }
         }
        return true;
	}
    /**
     * ワーニングハンドリング
     * @param messageId
     * @param hintId
     */
    private void handleWarning(int messageId, int hintId) {
    	// Unlike handleError, no handler is passed, so the screen stays open for correction.
    	DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, hintId);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key release returns false without calling super, so the base class's menu
        // handling never runs on it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

}
