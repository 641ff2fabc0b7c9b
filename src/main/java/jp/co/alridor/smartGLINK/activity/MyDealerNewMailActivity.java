/*
 * Composes and sends a D-mail to a dealer store. onCreate reads the store_info map from the form
 * parameters to get the sender name and store code. If that map has a global_key, the mail is a
 * reply: composition type "5", the key as in_reply_to, and a locked "Re:" subject. Otherwise the
 * type is "3" and there is no reply key. onClick checks the subject and body, then getSendDmail
 * starts task "12002"; its handler closes the screen after the success dialog.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyDealerConnector;
import jp.co.alridor.smartGLINK.util.Utility;

public class MyDealerNewMailActivity extends BaseFormActivity{

	/**
	 * 店舗コード.
	 */
	private String store_code = "";

	/**
	 * コンポジションタイプコード(Dメール種別).
	 */
	private String composition_type_code = "";

	/**
	 * GLOBAL KEY(Dメール宛先).
	 */
	private String in_reply_to = "";

	/**
	 * 件名(Dメール題名).
	 */
	private String subject = "";

	/**
	 * 本文(Dメール本文).
	 */
	private String message_body = "";

	/**
	 * Without extras or store_info, store_code and composition_type_code stay empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();

		if(extras != null){
			Bundle formParams = extras.getBundle("formParams");

			HashMap<String,String> storeInfo = (HashMap<String,String>)formParams.getSerializable("store_info");

			if(storeInfo != null){
				String storeName = storeInfo.get("store_name");
				TextView textViewSender = (TextView)this.findViewById(R.id.TextViewSender);
				if(textViewSender != null){
					textViewSender.setText(storeName);
				}

				//店舗コード
				store_code = storeInfo.get("store_code");

				//Global Keyが無い場合通常のDメールと同じ処理
				String global_key = storeInfo.get("global_key");
				if(global_key == null){
					//コンポジションタイプ
					composition_type_code = "3";
					//Global Key
					in_reply_to = "";
				} else {

					//コンポジションタイプ
					composition_type_code = "5";
					//Global Key
					in_reply_to = storeInfo.get("global_key");

					//件名
					EditText editTextSubject = (EditText) this.findViewById(R.id.EditTextSubject);

					if(editTextSubject != null){

						// The reply subject is the stored subject with "Re:" in front, so
						// "Inspection" becomes "Re:Inspection". The field is made non-focusable so
						// it cannot be edited.
						subject = "Re:" + storeInfo.get("subject");

						editTextSubject.setText(subject);
						editTextSubject.setFocusable(false);
						editTextSubject.setFocusableInTouchMode(false);
					}
				}
			}
		}
	}

	@Override
	protected void resetControls() {

		super.resetControls();

		//送信ボタン
		Button buttonSend = (Button)this.findViewById(R.id.ButtonSend);
		buttonSend.setOnClickListener(this);

	}

	/**
	 * Dメール送信API実行処理.
	 */
	private void getSendDmail() {

		/**
		 * 送信応答受信時のコールバック.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch ( msg.what ) {

					// Only "012000" from receiveSendDmail counts as sent: result 103 is set before
					// the success dialog, whose callback finishes the screen. Any other result
					// keeps the screen and its text for another try; what 1 or 3 closes the screen
					// without a dialog.
					case 0:
						MyDealerConnector connector = MyDealerConnector.getInstance();
						String result = connector.receiveSendDmail((String)msg.obj);
						if (result.equals("012000")) {
							setResult(103);
							handleSuccess(R.string.form_msg_transmission_complete);
						} else {
							MyDealerNewMailActivity.this.handleWarning(R.string.form_msg_transmission_error);
						}
						break;
					case 1:
					case 3:
						MyDealerNewMailActivity.this.finish();
						break;
					default:
						break;
				}
			}
		};

		// perform async tasks for sending email
		AsyncTaskManager taskManager = new AsyncTaskManager(this,
				"12002",
				handler);

		//件名
		subject = ((EditText)this.findViewById(R.id.EditTextSubject)).getText().toString();
		//本文
		message_body = ((EditText)this.findViewById(R.id.EditTextBody)).getText().toString();

		// Subject and body are read again from the fields at send time. Both are escaped, while
		// the store code, type code and reply key are sent as stored.
		taskManager.execute(store_code,
				composition_type_code,
				in_reply_to,
				Utility.escape(subject),
				Utility.escape(message_body));
	}

	@Override
	public void onClick(View view) {

		switch ( view.getId() ) {
			case R.id.ButtonSend:
				// Limits count bytes in the platform default charset, which is UTF-8 on Android,
				// not characters. For example, 43 three-byte characters make 129 bytes and fail
				// the 128-byte subject limit. For the subject and then the body, checks run in the
				// order length, empty, prohibited characters, and the first failure shows its
				// warning and returns.
				EditText dMailSubject = (EditText) this.findViewById(R.id.EditTextSubject);

				// subject length check
				if(dMailSubject.getText().toString().getBytes().length >
						128){
					handleWarning(R.string.form_msg_mail_title_length_error);
					return;
				}
				// subject empty check
				if(dMailSubject.getText().toString().getBytes().length < 1){
					handleWarning(R.string.form_msg_mail_title_input_error);
					return;
				}
				// subject prohibited character check
				if(Utility.prohibitionCharacterCheck(dMailSubject.getText().toString())){
					handleWarning(R.string.form_msg_maintenance_prohibition_char_error,
							getString(R.string.form_msg_d_mail_subject));
					return;
				}
				// body check input check and length check
				EditText dMailText = (EditText) this.findViewById(R.id.EditTextBody);
				// The body may be up to 1000 bytes, counted by the same byte-based rule as the
				// subject.
				if(dMailText.getText().toString().getBytes().length >
						1000) {
					handleWarning(R.string.form_msg_mail_body_length_error);
					return;
				}
				if(dMailText.getText().toString().getBytes().length < 1){
					handleWarning(R.string.form_msg_mail_body_input_error);
					return;
				}
				if(Utility.prohibitionCharacterCheck(dMailText.getText().toString())){
					handleWarning(R.string.form_msg_maintenance_prohibition_char_error,
							getString(R.string.form_msg_d_mail_main_text));
					return;
				}
				// we made it here so we can send the D-Mail
				getSendDmail();
				break;
		}
		// Reached only when no check returned early, that is after a send or for other views.
		super.onClick(view);
	}

	/**
	 * 警告ダイアログ表示共通処理.
	 *
	 * @param messageId
	 */
	private void handleWarning(int messageId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId);
	}

	/**
	 * Shows the message together with an extra text, here the name of the field that failed.
	 */
	private void handleWarning(int messageId, String optTxt) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, optTxt);
	}

	/**
	 * 情報ダイアログの表示処理.
	 *
	 * @param messageId
	 */
	private void handleSuccess(int messageId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MyDealerNewMailActivity.this.finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, messageId, handler);
	}
}
