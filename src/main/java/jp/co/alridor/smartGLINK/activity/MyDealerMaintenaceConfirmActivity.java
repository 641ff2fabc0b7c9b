/*
 * Shows the confirmation screen for a periodic inspection reservation and submits it. onCreate
 * reads three values from the "formParams" bundle: maintenanceMap (the request payload),
 * customerInfoMap (the customer details to display) and the customerInfoChanged flag.
 * setMaintenaceInfo then fills the text views, taking GBookUser data for blank customer values.
 * The reservation button runs sendRequest, which sends maintenanceMap's values as task "12007"; on
 * a "012000" reply it opens the success form and passes the flag on. A 104 result returned for
 * request code 4 is handed back up, and this screen closes too.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.MyDealerConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * 定期点検予約確認画面クラス
 *
 */
public class MyDealerMaintenaceConfirmActivity extends BaseFormActivity {

	/**
	 * 定期点検依頼の情報マップ.
	 */
	private Map<String,Object> maintenanceMap;

	/**
	 * 定期点検依頼情報取得マップ.
	 */
	private Map<String,Object> customerInfoMap;

	/**
	 * 定期点検依頼情報に変更があるかフラグ
	 */
	private boolean customerInfoChanged = false;

	/**
	 * 氏名
	 */
	private String customer_name1 = "";

	/**
	 * 氏名（フリガナ）
	 */
	private String customer_name2 = "";

	/**
	 * 生年月日
	 */
	private String date_of_birth = "";

	/**
	 * 郵便番号
	 */
	private String postal_code = "";

	/**
	 * 住所
	 */
	private String address = "";

	/**
	 * 自宅電話番号
	 */
	private String phone_number1 = "";

	/**
	 * 携帯電話番号
	 */
	private String phone_number2 = "";

	/**
	 * FAX番号
	 */
	private String fax_number = "";

	/**
	 * メールアドレス
	 */
	private String email_address = "";

	/**
	 * 点検車種
	 */
	private String reserved_car_name = "";

	/**
	 * 点検種別
	 */
	private String reservation_description = "";

	/**
	 * 依頼日時第1
	 */
	private String preferable_reservation_date1 = "";

	/**
	 * 依頼日時第2
	 */
	private String preferable_reservation_date2 = "";

	/**
	 * 連絡手段
	 */
	private String preferable_contact_method = "";

	/**
	 * その他ご要望及びご質問
	 */
	private String other_requests = "";

	/**
	 * 種別
	 */
	private TextView textViewKindOfCheck = null;

	/**
	 * 点検車種
	 */
	private TextView textViewCheckCar = null;

	/**
	 * 依頼日時第１
	 */
	private TextView textViewDayOfChoice1 = null;

	/**
	 * 依頼日時第２
	 */
	private TextView textViewDayOfChoice2 = null;

	/**
	 * 連絡手段
	 */
	private TextView textViewConnectionMethod = null;

	/**
	 * 氏名：漢字
	 */
	private TextView textViewName = null;

	/**
	 * 氏名：カナ
	 */
	private TextView textViewKana = null;

	/**
	 * 生年月日
	 */
	private TextView textViewBirthday = null;

	/**
	 * 自宅電話番号
	 */
	private TextView textViewHomePhone = null;

	/**
	 * 携帯電話番号
	 */
	private TextView textViewMobilePhone = null;

	/**
	 * FAX番号
	 */
	private TextView textViewFax = null;

	/**
	 * メールアドレス
	 */
	private TextView textViewEmail = null;

	/**
	 * 郵便番号
	 */
	private TextView textViewZip = null;

	/**
	 * 住所
	 */
	private TextView textViewAddress = null;

	/**
	 * その他ご要望及びご質問
	 */
	private TextView textViewRequest = null;

	/**
	 * 予約ボタン
	 */
	private Button buttonReservation = null;

	/**
	 * Reads the form parameters after the base class is created. When there are no extras, neither
	 * map is set and nothing is shown. An empty maintenanceMap is treated as an error, and the
	 * error dialog closes the screen when it calls back.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();

		Bundle extras = intent.getExtras();

		if(extras != null){

			Bundle formParams = extras.getBundle("formParams");

			maintenanceMap = (HashMap<String,Object>)formParams.getSerializable("check_of_maintenance_info");

			customerInfoMap = (Map<String,Object>)formParams.getSerializable("check_of_maintenance_customer_info");

			// Passed unchanged to the success screen, which uses it to decide whether to show its
			// notice.
			customerInfoChanged = formParams.getBoolean("check_of_maintenance_changed");

			if(!maintenanceMap.isEmpty()){

				setMaintenaceInfo();

			}else{

				this.handleError(R.string.dlg_msg_error_default);

			}

		}
	}

	/**
	 * Connects only the reservation button to onClick; setMaintenaceInfo fills the text views.
	 */
	@Override
	protected void resetControls() {

		super.resetControls();

		//予約ボタン
		buttonReservation = (Button)this.findViewById(R.id.ButtonReservation);
		buttonReservation.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Releases both maps along with the screen.
		maintenanceMap = null;
		customerInfoMap = null;

	}

	@Override
	public void onClick(View view) {

		super.onClick(view);

		// Only the reservation button triggers work here; other view ids are left to
		// super.onClick, which is called above.
		switch ( view.getId() ) {
		case R.id.ButtonReservation:
			sendRequest();
			break;
		}

	}

	/**
	 * 他アクティビティからの結果取得用メイン処理.
	 */
	@Override
	protected void onActivityResult(int requestCode,
									int resultCode,
									Intent intent) {

		// 104 is the result the success screen sets when it is left by its button or by the back
		// key. When that result arrives for request code 4, this screen sets the same result and
		// finishes, so the value keeps travelling back to the previous screen.
		if( requestCode == 4 ){

			if( resultCode == 104 ){

				/**
				 * メイン画面へ戻る
				 */
				setResult(104);
				finish();

			}
		}

	}

	/**
	 * 送信処理メイン処理.
	 */
	private void sendRequest() {

		/**
		 * 予約依頼の応答を受信した際のコールバック.
		 */
		Handler handler = new Handler() {
			// Receives the task's outcome on the looper of the thread that created this handler.
			@Override
			public void handleMessage(Message msg) {
				// what 0 carries the response text in obj; what 1 and 3 close the screen without a
				// dialog; any other value is ignored.
				switch ( msg.what ) {
				case 0:
					// MyDealerConnector parses the response, and only the exact result "012000"
					// counts as success. Any other result shows a warning and leaves the screen
					// open, so the button can be pressed again.
					if (MyDealerConnector.getInstance().receiveReservationOfCheck((String)msg.obj).equals("012000")) {

						Bundle formParams = null;
						// The success form's parameters get the customerInfoChanged flag so it can
						// choose whether to show its notice. The success is recorded in AppMain
						// only after navigation has been requested.
						formParams =ActivityFactory.getInstance().prepareNextFormParams(new FormItem("mydeal-maintenace-request-success"));
						formParams.putSerializable("check_of_maintenance_changed", customerInfoChanged);
						ActivityFactory.getInstance().gotoNextForm(
								MyDealerMaintenaceConfirmActivity.this, formParams,true);

						/**
						 * 予約依頼の成功を記録する
						 */
						AppMain.setmaintenaceSuccess(true);

					}
					else {
						MyDealerMaintenaceConfirmActivity.this.handleWarning(R.string.dlg_msg_error_default);
					}
					break;
				case 1:
				case 3:
					MyDealerMaintenaceConfirmActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};

		// A new task with id "12007" and this handler is created on every press, so each press
		// starts a separate request.
		AsyncTaskManager taskManager = new AsyncTaskManager(this,
				"12007",
				handler);

		// Values are passed by position only, with no keys, so reordering them changes which value
		// lands in which slot. Every listed key must map to a non-null value, because toString is
		// called on each one. Free-text values go through Utility.escape, while codes, postal
		// codes and phone numbers are sent as stored. Name fields, including the alt_ ones, first
		// lose the R.string.zenkaku_space text and ASCII spaces, so "Yamada Taro" becomes
		// "YamadaTaro".
		taskManager.execute(maintenanceMap.get("store_code").toString(),
				Utility.escape(maintenanceMap.get("customer_name1").toString().replace(getString(R.string.zenkaku_space),"").replace(" ", "")),
				Utility.escape(maintenanceMap.get("customer_name2").toString().replace(getString(R.string.zenkaku_space),"").replace(" ", "")),
				Utility.escape(maintenanceMap.get("date_of_birth").toString()),
				maintenanceMap.get("postal_code").toString(),
				Utility.escape(maintenanceMap.get("address").toString()),
				maintenanceMap.get("phone_number1").toString(),
				maintenanceMap.get("phone_number2").toString(),
				maintenanceMap.get("fax_number").toString(),
				Utility.escape(maintenanceMap.get("email_address").toString()),
				Utility.escape(maintenanceMap.get("reserved_car_name").toString()),
				Utility.escape(maintenanceMap.get("reserved_car_model_name").toString()),
				Utility.escape(maintenanceMap.get("reservation_description").toString()),
				maintenanceMap.get("reservation_code").toString(),
				Utility.escape(maintenanceMap.get("preferable_reservation_date1").toString()),
				Utility.escape(maintenanceMap.get("preferable_reservation_date2").toString()),
				Utility.escape(maintenanceMap.get("preferable_contact_method").toString()),
				maintenanceMap.get("preferable_contact_time1").toString(),
				maintenanceMap.get("preferable_contact_time2").toString(),
				Utility.escape(maintenanceMap.get("other_requests").toString()),
				Utility.escape(maintenanceMap.get("alt_customer_name1").toString().replace(getString(R.string.zenkaku_space),"").replace(" ", "")),
				Utility.escape(maintenanceMap.get("alt_customer_name2").toString().replace(getString(R.string.zenkaku_space),"").replace(" ", "")),
				Utility.escape(maintenanceMap.get("alt_date_of_birth").toString()),
				maintenanceMap.get("alt_postal_code").toString(),
				Utility.escape(maintenanceMap.get("alt_address").toString()),
				maintenanceMap.get("alt_phone_number1").toString(),
				maintenanceMap.get("alt_phone_number2").toString(),
				maintenanceMap.get("alt_fax_numberFax").toString(),
				Utility.escape(maintenanceMap.get("alt_email_address").toString()));

	}

	/**
	 * 確認情報をセットする.
	 */
	private void setMaintenaceInfo(){

		// Any exception while reading the maps or filling the views ends in the error dialog,
		// which closes the screen.
		try{

			GBookUser gBookUser = AppMain.getGBookUser();

			// When AppMain has no GBookUser, the method returns without an error, and the views
			// keep their layout defaults.
			if(gBookUser == null)return;

			//氏名
			customer_name1 = customerInfoMap.get("customer_name1").toString();
			// A value counts as blank when it is empty after trimming and removing
			// R.string.zenkaku_space; blank values are then replaced from GBookUser. For example,
			// a name made only of spaces becomes the GBook last name, a U+3000 ideographic space,
			// and the first name.
			if(customer_name1.trim().replace(getString(R.string.zenkaku_space),"").equals("")){
				customer_name1 = gBookUser.getLastNameKnj().trim() + "\u3000" + gBookUser.getFirstNameKnj().trim();
			}

			//氏名（フリガナ）
			customer_name2 = customerInfoMap.get("customer_name2").toString();
			if(customer_name2.trim().replace(getString(R.string.zenkaku_space),"").equals("")){
				customer_name2 = gBookUser.getLastNameKana().trim() + "\u3000" + gBookUser.getFirstNameKana().trim();
			}

			//生年月日
			date_of_birth = customerInfoMap.get("date_of_birth").toString();

			//郵便番号
			postal_code = customerInfoMap.get("postal_code").toString();
			if(postal_code.trim().replace(getString(R.string.zenkaku_space),"").equals("")){
				postal_code = gBookUser.getPostNo().trim();
			}

			//住所
			address = customerInfoMap.get("address").toString();
			if(address.trim().replace(getString(R.string.zenkaku_space),"").equals("")){
				address = gBookUser.getAddress().trim();
			}

			//自宅電話番号
			phone_number1 = customerInfoMap.get("phone_number1").toString();
			// Phone and fax fallbacks also drop hyphens, so "012-345-6789" becomes "0123456789".
			// The postal code, address and email fallbacks are only trimmed.
			if(phone_number1.trim().replace(getString(R.string.zenkaku_space),"").equals("")){
				phone_number1 = gBookUser.getTelNo().trim().replace("-","");
			}

			//携帯電話番号
			phone_number2 = customerInfoMap.get("phone_number2").toString();
			if(phone_number2.trim().replace(getString(R.string.zenkaku_space),"").equals("")){
				phone_number2 = gBookUser.getCelphonNo().trim().replace("-","");
			}

			//FAX番号
			fax_number = customerInfoMap.get("fax_number").toString();
			if(fax_number.trim().replace(getString(R.string.zenkaku_space),"").equals("")){
				fax_number = gBookUser.getFaxNo().trim().replace("-","");
			}

			//メールアドレス
			email_address = customerInfoMap.get("email_address").toString();
			if(email_address.trim().replace(getString(R.string.zenkaku_space),"").equals("")){
				email_address = gBookUser.getMailAddress().trim();
			}

			//依頼日時第1
			preferable_reservation_date1 = customerInfoMap.get("preferable_reservation_date1").toString();

			//依頼日時第2
			preferable_reservation_date2 = customerInfoMap.get("preferable_reservation_date2").toString();

			//点検車種
			reserved_car_name = maintenanceMap.get("reserved_car_name").toString();

			//点検種別
			reservation_description = maintenanceMap.get("reservation_description").toString();

			//連絡手段
			preferable_contact_method = customerInfoMap.get("preferable_contact_method").toString();

			//その他ご要望及びご質問
			other_requests = maintenanceMap.get("other_requests").toString();

			// The values resolved above live only in these fields and views. sendRequest sends
			// maintenanceMap, so GBookUser fallbacks are shown here but never submitted. Birth
			// date, the two preferred dates and the contact method have no fallback. Each view is
			// set only when the layout contains it.
			textViewKindOfCheck = (TextView)this.findViewById(R.id.TextViewKindOfCheck);

			if(textViewKindOfCheck != null){

				textViewKindOfCheck.setText(reservation_description);

			}

			textViewCheckCar = (TextView)this.findViewById(R.id.TextViewCheckCar);

			if(textViewCheckCar != null){

				textViewCheckCar.setText(reserved_car_name);

			}

			textViewDayOfChoice1 = (TextView)this.findViewById(R.id.TextViewDayOfChoice1);

			if(textViewDayOfChoice1 != null){

				textViewDayOfChoice1.setText(preferable_reservation_date1);

			}

			textViewDayOfChoice2 = (TextView)this.findViewById(R.id.TextViewDayOfChoice2);

			if(textViewDayOfChoice2 != null){

				textViewDayOfChoice2.setText(preferable_reservation_date2);

			}

			textViewConnectionMethod = (TextView)this.findViewById(R.id.TextViewConnectionMethod);

			if(textViewConnectionMethod != null){

				textViewConnectionMethod.setText(preferable_contact_method);

			}

			textViewRequest = (TextView)this.findViewById(R.id.TextViewRequest);

			if(textViewRequest != null){

				textViewRequest.setText(other_requests);

			}

			// The customer block is filled only when customerInfoMap has entries; otherwise those
			// views keep their layout text.
			if(!customerInfoMap.isEmpty()){


				textViewName = (TextView)this.findViewById(R.id.TextViewName);

				if(textViewName != null){

					textViewName.setText(customer_name1);

				}

				textViewKana = (TextView)this.findViewById(R.id.TextViewKana);

				if(textViewKana != null){

					textViewKana.setText(customer_name2);

				}

				textViewBirthday = (TextView)this.findViewById(R.id.TextViewBirthday);

				if(textViewBirthday != null){

					textViewBirthday.setText(date_of_birth);

				}

				textViewHomePhone = (TextView)this.findViewById(R.id.TextViewHomePhone);

				if(textViewHomePhone != null){

					textViewHomePhone.setText(phone_number1);

				}

				textViewMobilePhone = (TextView)this.findViewById(R.id.TextViewMobilePhone);

				if(textViewMobilePhone != null){

					textViewMobilePhone.setText(phone_number2);

				}

				textViewFax = (TextView)this.findViewById(R.id.TextViewFax);

				if(textViewFax != null){

					textViewFax.setText(fax_number);

				}

				textViewEmail = (TextView)this.findViewById(R.id.TextViewEmail);

				if(textViewEmail != null){

					textViewEmail.setText(email_address);

				}

				/**
				 * メールアドレスが登録してない場合
				 * メールアドレス項目を非表示
				 */
				if("".equals(email_address)){
					// Only an exact empty string hides the email row, so a value made of spaces
					// stays visible. The title view is hidden with it, so no label is left without
					// a value.
					textViewEmail.setVisibility(View.GONE);
					this.findViewById(R.id.TextViewEmailTitle).setVisibility(View.GONE);
				}

				textViewZip  = (TextView)this.findViewById(R.id.TextViewZip);

				if(textViewZip != null){

					textViewZip.setText(postal_code);

				}

				textViewAddress = (TextView)this.findViewById(R.id.TextViewAddress);

				if(textViewAddress != null){

					textViewAddress.setText(address);

				}

			}

		}catch (Exception e) {
			this.handleError(R.string.dlg_msg_error_default);
		}

	}

	/**
	 * エラー時のメッセージ表示.
	 *
	 * @param messageId
	 */
	private void handleError(int messageId) {
		// The dialog's handler finishes the screen, so every error shown through here ends this
		// activity once the dialog calls back.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MyDealerMaintenaceConfirmActivity.this.finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
	}

	/**
	 * 警告ダイアログ表示共通処理.
	 *
	 * @param messageId
	 */
	private void handleWarning(int messageId) {
		// Unlike handleError, this passes no handler, so the screen stays open after the dialog.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId);
	}


}
