/*
 * Collects a dealer maintenance reservation request: check type, two preferred visit slots, a
 * contact method and the customer's details, then hands two string maps to a confirmation screen.
 * onCreate reads the return target, creates the maps and starts a background shop lookup that
 * fills store_code. resetControls loads the registered profile through setCustomerInfo, seeds the
 * date buttons and wires every spinner and listener. The second contact spinner switches between
 * showing the registered profile read-only and letting the user type other details. On Next,
 * getCheckNullAndError must pass before onClick builds the request map and the display map and
 * opens the confirmation form.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.MyDealerConnector;
import jp.co.alridor.smartGLINK.numberpicker.NumberPicker;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * Next-button clicks come through this class's onClick, which is registered on the button in
 * resetControls and calls super.onClick before handling its own button.
 */
public class MyDealerMaintenaceInputActivity extends BaseFormActivity {
	// D-mail
	private static final String STR_MSG_CONTACT_DMAIL = "D-mail";
	// 携帯電話
	private static final String STR_MSG_CONTACT_MOBILE_PHONE = "携帯電話";
	// E-mail
	private static final String STR_MSG_CONTACT_EMAIL = "E-mail";
	// 自宅電話
	private static final String STR_MSG_CONTACT_HOME_PHONE = "自宅電話";
	// 「:00:00」
	private static final String STR_END_OF_TIME = ":00:00";

	// 点検・整備見積内容
	private Map<String, String> maintenanceMap;
	/**
	 * Holds the values shown while the second contact spinner is at position 1. setCustomerInfo
	 * fills it from the registered profile, each focus loss overwrites it with the current field
	 * texts, and the spinner listener reads it back to refill the fields. Its date_of_birth entry
	 * holds the display form, not the yyyy/MM/dd form.
	 */
	private Map<String, String> customerInfoMap;
	/**
	 * Human-readable values for the confirmation screen, built only in onClick and sent as
	 * "check_of_maintenance_customer_info"; only the request map goes out as
	 * "check_of_maintenance_info".
	 */
	private Map<String, String> displayInfoMap;

	// 戻り先画面の指定
	private String check_reservation = "";
	// ショップコード
	private String store_code = "";
	// 郵便番号
	private String postal_code = "";
	// 住所
	private String address = "";
	// 電話番号
	private String phone_number1 = "";
	// 携帯電話番号
	private String phone_number2 = "";
	// FAX電話番号
	private String fax_number = "";
	// Eメールアドレス
	private String email_address = "";
	// 予約希望日（第1候補）
	// 「yyyy/MM/dd H:00:00」
	private String preferable_reservation_date1 = "";
	// 予約希望日（第2候補）
	// 「yyyy/MM/dd H:00:00」
	private String preferable_reservation_date2 = "";
	// 連絡方法
	private String preferable_contact_method = "";
	// 希望時間帯/連絡開始時間
	private String preferable_contact_time1 = "";
	// 希望時間帯/連絡終了時間
	private String preferable_contact_time2 = "";
	// 特記事項
	private String other_requests = "";
	// 車名
	private String reserved_car_name = "";
	// 車種名
	private String reserved_car_model_name = "";
	// 顧客名（漢字）
	private String customer_name1 = "";
	// 顧客名（カナ）
	private String customer_name2 = "";
	// 生年月日
	// 「yyyy/mm/dd」
	private String date_of_birth = "";
	// 年
	private String birthday_year = "";
	// 月
	private String birthday_month = "";
	// 日
	private String birthday_day = "";
	// 生年月日（画面表示用）
	private String date_of_birth_format = "";
	// 予約内容
	private String reservation_description = "";
	// 予約内容コード
	private String reservation_code = "";

	// 代行
	private String alt_customer_name1 = "";
	private String alt_customer_name2 = "";
	private String alt_date_of_birth = "";
	private String alt_postal_code = "";
	private String alt_address = "";
	private String alt_phone_number1 = "";
	private String alt_phone_number2 = "";
	private String alt_fax_number = "";
	private String alt_email_address = "";

	// hope_year1
	private int hope_date_year1 = 0;
	// hope_month1
	private int hope_date_month1 = 0;
	// hope_day1
	private int hope_date_day1 = 0;
	// hope_hour1
	private int hope_date_hour1 = 0;
	// hope_year2
	private int hope_date_year2 = 0;
	// hope_month2
	private int hope_date_month2 = 0;
	// hope_day2
	private int hope_date_day2 = 0;
	// hope_hour2
	private int hope_date_hour2 = 0;

	// title_year
	private int title_date_year = 0;
	// title_month
	private int title_date_month = 0;
	// title_day
	private int title_date_day = 0;
	// title_hour
	private int title_date_hour = 0;

	// 種類選択
	private Spinner spinnerKindOfCheck = null;
	// チェックする車
	private TextView textViewCheckCar = null;
	// 一日目の希望日時
	private Button buttonDayOfChoice1 = null;
	// 二日目の希望日時
	private Button buttonDayOfChoice2 = null;
	// 連絡先
	private Spinner spinnerConnectionMethod = null;
	// 連絡先2
	private Spinner spinnerConnectionMethod2 = null;
	// お名前
	private EditText editTextName = null;
	// お名前（フリガナ）
	private EditText editTextKana = null;
	// 生年月日
	private Button buttonBirthday = null;
	// 電話（自宅）
	private EditText editTextHomePhone = null;
	// 電話（携帯）
	private EditText editTextMobilePhone = null;
	// FAX番号
	private EditText editTextFax = null;
	// eメール
	private EditText editTextEmail = null;
	// 郵便番号
	private EditText editTextZip = null;
	// 住所
	private EditText editTextAddress = null;
	// その他ご要望
	private EditText editTextRequest = null;
	// 次へ
	private Button buttonNext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Bundle sBundle = bundle.getBundle("formParams");
			// check_reservation picks the return-button label stored through AppMain. The two
			// known values choose their own label, any other non-empty value chooses the MyDealer
			// label, and an empty or null value chooses the dealer-search label. Without extras
			// nothing is stored.
			check_reservation = (String)sBundle.getSerializable("check_reservation");
			if (check_reservation != null && !check_reservation.equals("")) {
				// 「整備報告画面へ戻る」
				if (check_reservation.equals("return_to_maintenance_report")) {
					AppMain.setmaintenaceButtonMessage(getString(R.string.form_btn_return_to_maintenance_report));
				// 「販売関連画面へ戻る」
				} else if (check_reservation.equals("return_to_dealer_search")) {
					AppMain.setmaintenaceButtonMessage(getString(R.string.form_btn_return_to_dealer_search));
				// 「MyDealer画面へ戻る」
				} else {
					AppMain.setmaintenaceButtonMessage(getString(R.string.form_btn_return_to_my_dealer));
				}
			} else {
				// 「販売関連画面へ戻る」
				AppMain.setmaintenaceButtonMessage(getString(R.string.form_btn_return_to_dealer_search));
			}
		}

		// These maps must exist before resetControls runs, because setCustomerInfo and the focus
		// listener write straight into them.
		maintenanceMap = new HashMap<String, String>();
		customerInfoMap = new HashMap<String, String>();
		displayInfoMap = new HashMap<String, String>();

		super.onCreate(savedInstanceState);

		// The lookup is asynchronous, so store_code stays "" until the handler's success case sets
		// it. onClick copies whatever value it holds at that moment.
		getMyDealerShopInfo();
	}

	@Override
	protected void resetControls() {
		// setCustomerInfo must run before the widgets are filled, because it sets
		// reserved_car_name, the registered contact fields and the birthday parts that the rest of
		// this method and the spinner listener read.
		super.resetControls();

		// お客様情報の取得
		setCustomerInfo();

		// チェックする車
		textViewCheckCar = (TextView)findViewById(R.id.TextViewCheckCar);
		textViewCheckCar.setText(reserved_car_name);

		// 第一候補・第二候補設定
		Calendar calendar = Calendar.getInstance();
		// Both candidates default to three days ahead at 10 o'clock. That is the earliest day
		// checkHopeDate accepts and the lowest hour the dialog's hour picker offers, so the
		// defaults pass validation untouched.
		calendar.add(Calendar.DAY_OF_YEAR, 3);

		// 第一候補日
		hope_date_year1 = calendar.get(Calendar.YEAR);
		hope_date_month1 = calendar.get(Calendar.MONTH);
		hope_date_day1 = calendar.get(Calendar.DAY_OF_MONTH);
		// 第一候補時間
		hope_date_hour1 = 10;

		// 一日目の希望日時
		buttonDayOfChoice1 = (Button)findViewById(R.id.ButtonDayOfChoice1);
		if (buttonDayOfChoice1 != null) {
			buttonDayOfChoice1.setOnClickListener(hopeTimeOnClickListener);
			// The label is built from a yyyyMMddHH0000 string. Calendar months are zero-based, so
			// month index 2, day 9, hour 10 gives year + "03" + "09" + "10" + "0000", and "頃" is
			// appended after formatting.
			buttonDayOfChoice1.setText(Utility.formatDateGLink(
					String.valueOf(hope_date_year1) +
					String.format("%02d", hope_date_month1 + 1) +
					String.format("%02d", hope_date_day1) +
					String.format("%02d", hope_date_hour1) +
					String.valueOf("0000")
					) + "頃");
		}

		// 第二候補日
		hope_date_year2 = calendar.get(Calendar.YEAR);
		// The second candidate starts on the same day and hour as the first. Only the dialog
		// changes either one.
		hope_date_month2 = calendar.get(Calendar.MONTH);
		hope_date_day2 = calendar.get(Calendar.DAY_OF_MONTH);
		// 第二候補時間
		hope_date_hour2 = 10;

		// 二日目の希望日時
		buttonDayOfChoice2 = (Button)findViewById(R.id.ButtonDayOfChoice2);
		if (buttonDayOfChoice2 != null) {
			buttonDayOfChoice2.setOnClickListener(hopeTimeOnClickListener);
			buttonDayOfChoice2.setText(Utility.formatDateGLink(
					String.valueOf(hope_date_year2) +
					String.format("%02d", hope_date_month2 + 1) +
					String.format("%02d", hope_date_day2) +
					String.format("%02d", hope_date_hour2) +
					String.valueOf("0000")
					) + "頃");
		}

		// 代行入力
		editTextName = (EditText)findViewById(R.id.EditTextName);
		// Every customer field except the request box gets the same focus listener, so leaving any
		// of them copies all current texts into customerInfoMap.
		if (editTextName != null) {
			editTextName.setOnFocusChangeListener(connectionOnFocusChangeListener);
		}
		editTextKana = (EditText)findViewById(R.id.EditTextKana);
		if (editTextKana != null) {
			editTextKana.setOnFocusChangeListener(connectionOnFocusChangeListener);
		}


		// 今日の日付を取得
		Calendar todayCal = Calendar.getInstance();
		// An empty birthday_year means setCustomerInfo found no usable birthday. The parts are
		// then seeded from the current calendar so the birthday dialog can still parse them with
		// Integer.valueOf.
		if (birthday_year.equals("")) {
			// 年月日
			birthday_year = String.valueOf(todayCal.get(Calendar.YEAR));
			birthday_month = String.format("%02d", todayCal.get(Calendar.MONTH));
			birthday_day = String.format("%02d", todayCal.get(Calendar.DAY_OF_MONTH));
		}

		// 生年月日
		buttonBirthday = (Button)findViewById(R.id.ButtonBirthday);
		if (buttonBirthday != null) {
			// The birthday button shares the date-time click listener; showHopeTimeDialog tells
			// the three buttons apart by view id.
			buttonBirthday.setOnClickListener(hopeTimeOnClickListener);
		}

		editTextHomePhone = (EditText)findViewById(R.id.EditTextHomePhone);
		if (editTextHomePhone != null) {
			editTextHomePhone.setOnFocusChangeListener(connectionOnFocusChangeListener);
		}
		editTextMobilePhone = (EditText)findViewById(R.id.EditTextMobilePhone);
		if (editTextMobilePhone != null) {
			editTextMobilePhone.setOnFocusChangeListener(connectionOnFocusChangeListener);
		}
		editTextFax = (EditText)findViewById(R.id.EditTextFax);
		if (editTextFax != null) {
			editTextFax.setOnFocusChangeListener(connectionOnFocusChangeListener);
		}
		editTextEmail = (EditText)findViewById(R.id.EditTextEmail);
		if (editTextEmail != null) {
			editTextEmail.setOnFocusChangeListener(connectionOnFocusChangeListener);
		}
		editTextZip = (EditText)findViewById(R.id.EditTextZip);
		if (editTextZip != null) {
			editTextZip.setOnFocusChangeListener(connectionOnFocusChangeListener);
		}
		editTextAddress = (EditText)findViewById(R.id.EditTextAddress);
		if (editTextAddress != null) {
			editTextAddress.setOnFocusChangeListener(connectionOnFocusChangeListener);
		}
		editTextRequest = (EditText)findViewById(R.id.EditTextRequest);

		// 次へ
		buttonNext = (Button)findViewById(R.id.ButtonNext);
		if (buttonNext != null) {
			// Next is handled by this activity's onClick, which runs validation before any
			// navigation.
			buttonNext.setOnClickListener(this);
		}

		// 種類選択
		spinnerKindOfCheck = (Spinner)findViewById(R.id.SpinnerKindOfCheck);
		ArrayAdapter<String> kindOfCheckAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		// Position 0 is a prompt entry. getCheckNullAndError rejects it, and onClick sends the
		// selected item's text, not its position, as reservation_description.
		kindOfCheckAdapter.add(getString(R.string.form_lst_kind_chose));
		kindOfCheckAdapter.add(getString(R.string.form_lst_automobile_inspection));
		kindOfCheckAdapter.add(getString(R.string.form_lst_12_month_check));
		kindOfCheckAdapter.add(getString(R.string.form_lst_6_month_check));
		kindOfCheckAdapter.add(getString(R.string.form_lst_1_month_check));
		kindOfCheckAdapter.add(getString(R.string.form_lst_accident_repair));
		kindOfCheckAdapter.add(getString(R.string.form_lst_trouble_shooting));
		kindOfCheckAdapter.add(getString(R.string.form_lst_recall));
		kindOfCheckAdapter.add(getString(R.string.form_lst_others));
		kindOfCheckAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerKindOfCheck.setAdapter(kindOfCheckAdapter);

		// 連絡先
		spinnerConnectionMethod = (Spinner)findViewById(R.id.SpinnerConnectionMethod);
		// setContactMethod maps positions 0–2 to home phone and 3–5 to mobile phone. An e-mail
		// item is added only when the registered mail address is not blank, and the D-mail item
		// always comes last. The list therefore has 7 or 8 entries, and position 6 means e-mail or
		// D-mail depending on that address.
		ArrayAdapter<String> connectionMethodAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		connectionMethodAdapter.add(getString(R.string.form_lst_connection_method1));
		connectionMethodAdapter.add(getString(R.string.form_lst_connection_method2));
		connectionMethodAdapter.add(getString(R.string.from_lst_connection_method_01));
		connectionMethodAdapter.add(getString(R.string.form_lst_connection_method3));
		connectionMethodAdapter.add(getString(R.string.form_lst_connection_method4));
		connectionMethodAdapter.add(getString(R.string.from_lst_connection_method_02));
		// メインアドレス
		if(!AppMain.getGBookUser().getMailAddress().trim().equals("")) {
			connectionMethodAdapter.add(getString(R.string.from_lst_connection_method5));
		}
		// Dメールあて
		connectionMethodAdapter.add(getString(R.string.from_lst_connection_method6));
		connectionMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerConnectionMethod.setAdapter(connectionMethodAdapter);

		// 連絡先2
		spinnerConnectionMethod2 = (Spinner)findViewById(R.id.SpinnerConnectionMethod2);
		// Position 0 keeps the registered profile. Position 1 lets the user enter other details,
		// and validation, onClick and the "check_of_maintenance_changed" flag all key off position
		// 1.
		ArrayAdapter<String> connectionMethodAdapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		connectionMethodAdapter2.add(getString(R.string.form_lst_connection_method8));
		connectionMethodAdapter2.add(getString(R.string.form_lst_connection_method9));
		connectionMethodAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerConnectionMethod2.setAdapter(connectionMethodAdapter2);

		// Android also reports the spinner's initial selection, so the position 0 state is applied
		// when the screen first appears.
		spinnerConnectionMethod2.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						// Position 0 locks every customer field and shows the registered values
						// kept in the plain fields. This discards the on-screen edits, but
						// customerInfoMap still holds them from the last focus loss.
						if (pos == 0) {
							editTextName.setEnabled(false);
							editTextName.setFocusable(false);
							editTextKana.setEnabled(false);
							editTextKana.setFocusable(false);
							buttonBirthday.setEnabled(false);
							editTextHomePhone.setEnabled(false);
							editTextHomePhone.setFocusable(false);
							editTextMobilePhone.setEnabled(false);
							editTextMobilePhone.setFocusable(false);
							editTextFax.setEnabled(false);
							editTextFax.setFocusable(false);
							editTextEmail.setEnabled(false);
							editTextEmail.setFocusable(false);
							editTextZip.setEnabled(false);
							editTextZip.setFocusable(false);
							editTextAddress.setEnabled(false);
							editTextAddress.setFocusable(false);

							editTextName.setText(customer_name1);
							editTextKana.setText(customer_name2);
							buttonBirthday.setText(date_of_birth_format);
							editTextZip.setText(postal_code);
							editTextAddress.setText(address);
							editTextHomePhone.setText(phone_number1);
							editTextMobilePhone.setText(phone_number2);
							editTextFax.setText(fax_number);
							editTextEmail.setText(email_address);
						} else {
							// Focus is restored with setFocusableInTouchMode(true), which also
							// makes the view focusable, undoing setFocusable(false) from position
							// 0.
							editTextName.setEnabled(true);
							editTextName.setFocusableInTouchMode(true);
							editTextKana.setEnabled(true);
							editTextKana.setFocusableInTouchMode(true);
							// The birthday button is enabled only when the profile had a birthday,
							// so it stays locked when the registered value was missing or all
							// zeros.
							if (!date_of_birth_format.equals("")) {
								buttonBirthday.setEnabled(true);
							}
							editTextHomePhone.setEnabled(true);
							editTextHomePhone.setFocusableInTouchMode(true);
							editTextMobilePhone.setEnabled(true);
							editTextMobilePhone.setFocusableInTouchMode(true);
							editTextFax.setEnabled(true);
							editTextFax.setFocusableInTouchMode(true);
							editTextEmail.setEnabled(true);
							editTextEmail.setFocusableInTouchMode(true);
							editTextZip.setEnabled(true);
							editTextZip.setFocusableInTouchMode(true);
							editTextAddress.setEnabled(true);
							editTextAddress.setFocusableInTouchMode(true);

							// Refills the fields from the last snapshot, so edits made before
							// switching to position 0 come back on return to position 1.
							editTextName.setText(customerInfoMap.get("customer_name1").toString());
							editTextKana.setText(customerInfoMap.get("customer_name2").toString());
							buttonBirthday.setText(customerInfoMap.get("date_of_birth").toString());
							editTextZip.setText(customerInfoMap.get("postal_code").toString());
							editTextAddress.setText(customerInfoMap.get("address").toString());
							editTextHomePhone.setText(customerInfoMap.get("phone_number1").toString());
							editTextMobilePhone.setText(customerInfoMap.get("phone_number2").toString());
							editTextFax.setText(customerInfoMap.get("fax_number").toString());
							editTextEmail.setText(customerInfoMap.get("email_address").toString());
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * 希望時間選択ダイアログを表示する。
	 */
	private void showHopeTimeDialog(View view) {
		// ダイアログ内容の作成
		LayoutInflater inflater = LayoutInflater.from(this);
		// One dialog layout serves all three buttons; for the birthday button the hour picker and
		// its label are hidden below.
		View v = inflater.inflate(R.layout.form_mydealer_maintenace_datetimepicker, null);

		final DatePicker datePickerDate =
				(DatePicker)v.findViewById(R.id.datePickerDate);
		final NumberPicker numberPickerHour =
				(NumberPicker)v.findViewById(R.id.numberPickerHour);
		final TextView textViewHour =
				(TextView)v.findViewById(R.id.textViewHour);

		// 時間は10時から18時まで選択可能
		numberPickerHour.setRange(10, 18);
		if (view.getId() == R.id.ButtonDayOfChoice1) {
			numberPickerHour.setCurrent(hope_date_hour1);
			datePickerDate.updateDate(hope_date_year1, hope_date_month1, hope_date_day1);
		} else if (view.getId() == R.id.ButtonDayOfChoice2) {
			numberPickerHour.setCurrent(hope_date_hour2);
			datePickerDate.updateDate(hope_date_year2, hope_date_month2, hope_date_day2);
		} else if (view.getId() == R.id.ButtonBirthday) {
			numberPickerHour.setVisibility(View.GONE);
			textViewHour.setVisibility(View.GONE);
			// birthday_month is kept as a 1-based two-digit string, so 1 is subtracted for
			// DatePicker's zero-based month. For example "03" becomes index 2.
			datePickerDate.updateDate(
					Integer.valueOf(birthday_year),
					Integer.valueOf(birthday_month) - 1,
					Integer.valueOf(birthday_day));
		}

		// This cast holds because only the two date buttons and the birthday button carry this
		// listener.
		final Button buttonHopeTime = (Button)view;

		// ダイアログの作成
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, 0));
		builder.setView(v);

		// The title fields mirror the pickers while the dialog is open. The change listeners below
		// update them so the title always shows the current choice, and the birthday case uses
		// hour 0 so formatDate leaves the hour off.
		if (view.getId() == R.id.ButtonDayOfChoice1) {
			title_date_year = hope_date_year1;
			title_date_month = hope_date_month1;
			title_date_day = hope_date_day1;
			title_date_hour = hope_date_hour1;
		} else if (view.getId() == R.id.ButtonDayOfChoice2) {
			title_date_year = hope_date_year2;
			title_date_month = hope_date_month2;
			title_date_day = hope_date_day2;
			title_date_hour = hope_date_hour2;
		} else if (view.getId() == R.id.ButtonBirthday) {
			title_date_year = Integer.valueOf(birthday_year);
			title_date_month = Integer.valueOf(birthday_month) - 1;
			title_date_day = Integer.valueOf(birthday_day);
			title_date_hour = 0;
		}

		builder.setTitle(formatDate(title_date_year, title_date_month, title_date_day, title_date_hour));

		// OKボタンの設定
		builder.setPositiveButton(getString(R.string.dlg_common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Clearing focus makes the pickers take any value still being typed before
				// getYear, getMonth or getCurrent are read.
				datePickerDate.clearFocus();
				numberPickerHour.clearFocus();

				if (buttonHopeTime.getId() == R.id.ButtonBirthday) {
					// 生年月日がシステム日時の年月を超える場合
					int birthdayYear = datePickerDate.getYear();
					int birthdayMonth = datePickerDate.getMonth() + 1;
					int birthdayDate = datePickerDate.getDayOfMonth();
					int systemYear = Calendar.getInstance().get(Calendar.YEAR);
					int systemMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
					int systemDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

					// The birthday is rejected only if it falls after today. Year, then month,
					// then day are compared, with both months converted to 1-based. The same year
					// and month with a later day is refused, while an earlier year always passes.
					if (birthdayYear > systemYear) {
						handleWarning(R.string.form_msg_birthday_is_out_of_range);
					} else if (birthdayYear == systemYear && birthdayMonth > systemMonth) {
						handleWarning(R.string.form_msg_birthday_is_out_of_range);
					} else if (birthdayYear == systemYear && birthdayMonth == systemMonth && birthdayDate > systemDate) {
						handleWarning(R.string.form_msg_birthday_is_out_of_range);
					} else {
						birthday_year = String.valueOf(datePickerDate.getYear());
						birthday_month = String.format("%02d", datePickerDate.getMonth() + 1);
						birthday_day = String.format("%02d", datePickerDate.getDayOfMonth());
						// The birthday parts are stored zero-padded and 1-based, for example month
						// index 0 becomes "01". The button text is built from the joined yyyyMMdd
						// string.
						buttonHopeTime.setText(Utility.formatCangeDate(birthday_year + birthday_month + birthday_day));
					}
				} else {
					// 選択可能な範囲外
					if (!checkHopeDate(
							datePickerDate.getYear(),
							datePickerDate.getMonth(),
							datePickerDate.getDayOfMonth())) {

						// After the warning the dialog still closes below, so the button and the
						// stored hope fields keep their previous values.
						handleWarning(R.string.form_msg_date_is_out_of_range);
					} else {
						// Only the fields of the button that opened the dialog are written; the
						// other candidate is untouched.
						if (buttonHopeTime.getId() == R.id.ButtonDayOfChoice1) {
							hope_date_year1 = datePickerDate.getYear();
							hope_date_month1 = datePickerDate.getMonth();
							hope_date_day1 = datePickerDate.getDayOfMonth();
							hope_date_hour1 = numberPickerHour.getCurrent();
							// 表示の設定
							buttonHopeTime.setText(Utility.formatDateGLink(
									String.valueOf(hope_date_year1) +
									String.format("%02d", hope_date_month1 + 1) +
									String.format("%02d", hope_date_day1) +
									String.format("%02d", hope_date_hour1) +
									String.valueOf("0000")
									) + "頃");
						} else if (buttonHopeTime.getId() == R.id.ButtonDayOfChoice2) {
							hope_date_year2 = datePickerDate.getYear();
							hope_date_month2 = datePickerDate.getMonth();
							hope_date_day2 = datePickerDate.getDayOfMonth();
							hope_date_hour2 = numberPickerHour.getCurrent();
							// 表示の設定
							buttonHopeTime.setText(Utility.formatDateGLink(
									String.valueOf(hope_date_year2) +
									String.format("%02d", hope_date_month2 + 1) +
									String.format("%02d", hope_date_day2) +
									String.format("%02d", hope_date_hour2) +
									String.valueOf("0000")
									) + "頃");
						}
					}
				}

				// ダイアログを閉じる。
				dialog.cancel();
			}
		});

		// キャンセルボタンの設定
		builder.setNegativeButton(getString(R.string.dlg_common_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ダイアログを閉じる。
				dialog.cancel();
			}
		});

		final AlertDialog alertDialog = builder.create();
		// Touching outside the dialog does not close it, so it ends only through OK or Cancel.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		// set date change listener.
		datePickerDate.init(title_date_year, title_date_month, title_date_day, new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				title_date_year = year;
				title_date_month = monthOfYear;
				title_date_day = dayOfMonth;
				alertDialog.setTitle(formatDate(year, monthOfYear, dayOfMonth, title_date_hour));
			}
		});

		// set hour change listener.
		numberPickerHour.setOnChangeListener(new NumberPicker.OnChangedListener() {
			// The hour listener updates only the hour part of the title and reuses the stored date
			// fields.
			public void onChanged(NumberPicker picker, int previousValue, int current) {
				title_date_hour = current;
				alertDialog.setTitle(formatDate(title_date_year, title_date_month, title_date_day, title_date_hour));
			}
		});
	}

	/**
	 * Copies the registered user's profile into the plain fields, the request map and
	 * customerInfoMap. Phone and fax numbers lose their hyphens, and the e-mail rows are hidden
	 * when no address is registered.
	 */
	private void setCustomerInfo() {
		GBookUser gBookUser = AppMain.getGBookUser();

		// Without a user every field keeps its previous value, which is "" on first run, and
		// neither map receives any key.
		if (gBookUser == null) {
			return;
		}

		// 漢字性名
		if (gBookUser.getLastNameKnj().trim().replace(getString(R.string.zenkaku_space), "").equals("") &&
				gBookUser.getFirstNameKnj().trim().replace(getString(R.string.zenkaku_space), "").equals("")) {
			// A name part counts as blank after trimming and removing full-width spaces. When both
			// parts are blank the name is ""; otherwise the trimmed parts are joined with one
			// full-width space.
			customer_name1 = "";
		} else {
			customer_name1 =
				gBookUser.getLastNameKnj().trim() + getString(R.string.zenkaku_space) +
				gBookUser.getFirstNameKnj().trim();
		}
		// フリガナ
		if (gBookUser.getLastNameKana().trim().replace(getString(R.string.zenkaku_space), "").equals("") &&
				gBookUser.getFirstNameKana().trim().replace(getString(R.string.zenkaku_space), "").equals("")) {
			customer_name2 = "";
		} else {
			customer_name2 =
				gBookUser.getLastNameKana().trim() + getString(R.string.zenkaku_space) +
				gBookUser.getFirstNameKana().trim();
		}
		date_of_birth_format = Utility.formatCangeDate(gBookUser.getBirthDay().trim());
		// A birthday that formats to "" or is "00000000" clears every birthday field.
		// resetControls then reseeds the parts from the current date for the dialog.
		if (date_of_birth_format.equals("") || gBookUser.getBirthDay().trim().equals("00000000")) {
			birthday_year = "";
			birthday_month = "";
			birthday_day = "";
			date_of_birth = "";
			date_of_birth_format = "";
		} else {
			// 誕生日
			birthday_year = gBookUser.getBirthDay().trim().replace("/", "").substring(0, 4);
			birthday_month = gBookUser.getBirthDay().trim().replace("/", "").substring(4, 6);
			birthday_day = gBookUser.getBirthDay().trim().replace("/", "").substring(6, 8);
			date_of_birth = birthday_year + "/" + birthday_month + "/" + birthday_day;
		}
		// 郵便番号
		postal_code = gBookUser.getPostNo().trim();
		// 住所
		address = gBookUser.getAddress().trim();
		// 電話番号
		phone_number1 = gBookUser.getTelNo().trim().replace("-", "");
		// 携帯電話番号
		phone_number2 = gBookUser.getCelphonNo().trim().replace("-", "");
		// FAX電話番号
		fax_number = gBookUser.getFaxNo().trim().replace("-", "");
		// Eメールアドレス
		email_address = gBookUser.getMailAddress().trim();
		if (email_address.equals("")) {
			// With no registered e-mail the e-mail rows are hidden. This matches the missing
			// e-mail spinner item and the skipped e-mail checks in validation.
			findViewById(R.id.TextViewEmail).setVisibility(View.GONE);
			findViewById(R.id.LinearLayoutEmail).setVisibility(View.GONE);
		}
		// 車名
		reserved_car_name = gBookUser.getCarName().trim();
		// 車種名
		reserved_car_model_name = gBookUser.getSalType().trim();


		// The request map gets date_of_birth as yyyy/MM/dd, while customerInfoMap gets the display
		// form that goes on the birthday button.
		maintenanceMap.put("customer_name1", customer_name1);
		maintenanceMap.put("customer_name2", customer_name2);
		maintenanceMap.put("date_of_birth", date_of_birth);
		maintenanceMap.put("postal_code", postal_code);
		maintenanceMap.put("address", address);
		maintenanceMap.put("phone_number1", phone_number1);
		maintenanceMap.put("phone_number2", phone_number2);
		maintenanceMap.put("fax_number", fax_number);
		maintenanceMap.put("email_address", email_address);
		maintenanceMap.put("reserved_car_name", reserved_car_name);
		maintenanceMap.put("reserved_car_model_name", reserved_car_model_name);

		customerInfoMap.put("customer_name1", customer_name1);
		customerInfoMap.put("customer_name2", customer_name2);
		customerInfoMap.put("date_of_birth", date_of_birth_format);
		customerInfoMap.put("postal_code", postal_code);
		customerInfoMap.put("address", address);
		customerInfoMap.put("phone_number1", phone_number1);
		customerInfoMap.put("phone_number2", phone_number2);
		customerInfoMap.put("fax_number", fax_number);
		customerInfoMap.put("email_address", email_address);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with result 104 is acted on. That result is passed back to this
		// screen's own caller, and the screen closes; any other result leaves it open.
		if (requestCode == 4 && resultCode == 104) {
			setResult(104);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the references to the maps and strings once the activity is destroyed.
		maintenanceMap = null;
		customerInfoMap = null;
		store_code = null;
		customer_name1 = null;
		customer_name2 = null;
		date_of_birth = null;
		date_of_birth_format = null;
		postal_code = null;
		address = null;
		phone_number1 = null;
		phone_number2 = null;
		fax_number = null;
		email_address = null;
		reserved_car_name = null;
		reserved_car_model_name = null;

		reservation_description = null;
		reservation_code = null;
		preferable_reservation_date1 = null;
		preferable_reservation_date2 = null;
		preferable_contact_method = null;
		preferable_contact_time1 = null;
		preferable_contact_time2 = null;
		other_requests = null;

		alt_customer_name1 = null;
		alt_customer_name2 = null;
		alt_date_of_birth = null;
		alt_postal_code = null;
		alt_address = null;
		alt_phone_number1 = null;
		alt_phone_number2 = null;
		alt_fax_number = null;
		alt_email_address = null;
	}

	public void onClick(View v) {
		super.onClick(v);

		// Nothing is built or sent unless validation passes. Validation itself shows at most one
		// warning dialog.
		if (v.getId() == R.id.ButtonNext) {
			if (getCheckNullAndError()) {
				maintenanceMap.put("store_code", store_code);
				reservation_description = spinnerKindOfCheck.getSelectedItem().toString();
				// Every request from this screen uses the fixed reservation code "7".
				reservation_code = "7";
				// Stored dates use the form yyyy/MM/dd H:00:00. Month index 2, day 9, hour 10
				// gives year + "/03/09 10:00:00"; the hour needs no padding because the picker
				// allows only 10–18.
				preferable_reservation_date1 =
					hope_date_year1 + "/" +
					String.format("%02d", hope_date_month1 + 1) + "/" +
					String.format("%02d", hope_date_day1) + " " +
					hope_date_hour1 + STR_END_OF_TIME;
				preferable_reservation_date2 =
					hope_date_year2 + "/" +
					String.format("%02d", hope_date_month2 + 1) + "/" +
					String.format("%02d", hope_date_day2) + " " +
					hope_date_hour2 + STR_END_OF_TIME;
				// setContactMethod fills the method name and the two contact-time strings from the
				// first contact spinner's position before they are copied into the map.
				setContactMethod();
				other_requests = editTextRequest.getText().toString().trim();

				maintenanceMap.put("reservation_description", reservation_description);
				maintenanceMap.put("reservation_code", reservation_code);
				maintenanceMap.put("preferable_reservation_date1", preferable_reservation_date1);
				maintenanceMap.put("preferable_reservation_date2", preferable_reservation_date2);
				maintenanceMap.put("preferable_contact_method", preferable_contact_method);
				// The confirmation screen receives the spinner's visible label, while the request
				// map carries the method name chosen by setContactMethod.
				displayInfoMap.put("preferable_contact_method", spinnerConnectionMethod.getSelectedItem().toString());
				maintenanceMap.put("preferable_contact_time1", preferable_contact_time1);
				maintenanceMap.put("preferable_contact_time2", preferable_contact_time2);
				maintenanceMap.put("other_requests", other_requests);

				// In edited mode each alt_ key carries the typed value only when it differs from
				// the registered one, and "" when they match. The display map shows whichever
				// value applies.
				if (spinnerConnectionMethod2.getSelectedItemPosition() == 1) {

					alt_customer_name1 = editTextName.getText().toString().trim();
					if (alt_customer_name1.replace(getString(R.string.zenkaku_space), "").replace(" ", "").trim().equals(
							customer_name1.replace(getString(R.string.zenkaku_space), "").replace(" ", "").trim())) {
						maintenanceMap.put("alt_customer_name1", "");
						displayInfoMap.put("customer_name1", customer_name1);
					} else {
						maintenanceMap.put("alt_customer_name1", alt_customer_name1);
						displayInfoMap.put("customer_name1", alt_customer_name1);
					}

					alt_customer_name2 = editTextKana.getText().toString().trim();
					if (alt_customer_name2.replace(getString(R.string.zenkaku_space), "").replace(" ", "").trim().equals(
							customer_name2.replace(getString(R.string.zenkaku_space), "").replace(" ", "").trim())) {
						maintenanceMap.put("alt_customer_name2", "");
						displayInfoMap.put("customer_name2", customer_name2);
					} else {
						maintenanceMap.put("alt_customer_name2", alt_customer_name2);
						displayInfoMap.put("customer_name2", alt_customer_name2);
					}

					// An empty button text means no birthday. Otherwise the edited birthday is
					// rebuilt from the stored parts in the same yyyy/MM/dd form as date_of_birth,
					// so an unchanged date compares equal.
					if (getCheckNull(buttonBirthday.getText().toString())) {
						alt_date_of_birth = "";
					} else {
						alt_date_of_birth = birthday_year + "/" + birthday_month + "/" + birthday_day;
					}
					// The display value is the button text in both branches; only the request
					// value depends on whether the birthday changed.
					if (alt_date_of_birth.trim().equals(date_of_birth)) {
						maintenanceMap.put("alt_date_of_birth", "");
						displayInfoMap.put("date_of_birth", buttonBirthday.getText().toString());
					} else {
						maintenanceMap.put("alt_date_of_birth", alt_date_of_birth);
						displayInfoMap.put("date_of_birth", buttonBirthday.getText().toString());
					}

					alt_postal_code = editTextZip.getText().toString().trim();
					if (alt_postal_code.trim().equals(postal_code)) {
						maintenanceMap.put("alt_postal_code", "");
						displayInfoMap.put("postal_code", postal_code);
					} else {
						maintenanceMap.put("alt_postal_code", alt_postal_code);
						displayInfoMap.put("postal_code", alt_postal_code);
					}

					alt_address = editTextAddress.getText().toString().trim();
					if (alt_address.trim().equals(address)) {
						maintenanceMap.put("alt_address", "");
						displayInfoMap.put("address", address);
					} else {
						maintenanceMap.put("alt_address", alt_address);
						displayInfoMap.put("address", alt_address);
					}

					alt_phone_number1 = editTextHomePhone.getText().toString().trim();
					if (alt_phone_number1.trim().equals(phone_number1.trim())) {
						maintenanceMap.put("alt_phone_number1", "");
						displayInfoMap.put("phone_number1", phone_number1);
					} else {
						maintenanceMap.put("alt_phone_number1", alt_phone_number1);
						displayInfoMap.put("phone_number1", alt_phone_number1);
					}

					alt_phone_number2 = editTextMobilePhone.getText().toString().trim();
					if (alt_phone_number2.trim().equals(phone_number2.trim())) {
						maintenanceMap.put("alt_phone_number2", "");
						displayInfoMap.put("phone_number2", phone_number2);
					} else {
						maintenanceMap.put("alt_phone_number2", alt_phone_number2);
						displayInfoMap.put("phone_number2", alt_phone_number2);
					}

					alt_fax_number = editTextFax.getText().toString().trim();
					if (alt_fax_number.trim().equals(fax_number.trim())) {
						// Both branches here and the registered-mode branch use the key
						// "alt_fax_numberFax", so any reader of the map must use that same key.
						maintenanceMap.put("alt_fax_numberFax", "");
						displayInfoMap.put("fax_number", fax_number);
					} else {
						maintenanceMap.put("alt_fax_numberFax", alt_fax_number);
						displayInfoMap.put("fax_number", alt_fax_number);
					}

					alt_email_address = editTextEmail.getText().toString().trim();
					if (alt_email_address.trim().equals(email_address.trim())) {
						maintenanceMap.put("alt_email_address", "");
						displayInfoMap.put("email_address", email_address);
					} else {
						maintenanceMap.put("alt_email_address", alt_email_address);
						displayInfoMap.put("email_address", alt_email_address);
					}

					displayInfoMap.put("preferable_reservation_date1", buttonDayOfChoice1.getText().toString());
					displayInfoMap.put("preferable_reservation_date2", buttonDayOfChoice2.getText().toString());
				} else {
					// In registered mode every alt_ key is sent as "" and the display map shows
					// the profile values, including the formatted birthday.
					maintenanceMap.put("alt_customer_name1", "");
					maintenanceMap.put("alt_customer_name2", "");
					maintenanceMap.put("alt_date_of_birth", "");
					maintenanceMap.put("alt_postal_code", "");
					maintenanceMap.put("alt_address", "");
					maintenanceMap.put("alt_phone_number1", "");
					maintenanceMap.put("alt_phone_number2", "");
					maintenanceMap.put("alt_fax_numberFax", "");
					maintenanceMap.put("alt_email_address", "");

					displayInfoMap.put("customer_name1", customer_name1);
					displayInfoMap.put("customer_name2", customer_name2);
					displayInfoMap.put("date_of_birth", date_of_birth_format);
					displayInfoMap.put("postal_code", postal_code);
					displayInfoMap.put("address", address);
					displayInfoMap.put("phone_number1", phone_number1);
					displayInfoMap.put("phone_number2", phone_number2);
					displayInfoMap.put("fax_number", fax_number);
					displayInfoMap.put("email_address", email_address);

					displayInfoMap.put("preferable_reservation_date1", buttonDayOfChoice1.getText().toString());
					displayInfoMap.put("preferable_reservation_date2", buttonDayOfChoice2.getText().toString());
				}

				// 画面遷移用パラメータ
				Bundle extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("mydeal-maintenace-confirm"));
				extras.putSerializable("check_of_maintenance_info", (Serializable) maintenanceMap);
				extras.putSerializable("check_of_maintenance_customer_info", (Serializable) displayInfoMap);
				if (spinnerConnectionMethod2.getSelectedItemPosition() == 1) {
					extras.putSerializable("check_of_maintenance_changed", true);
				} else {
					extras.putSerializable("check_of_maintenance_changed", false);
				}

				ActivityFactory.getInstance().gotoNextForm(this, extras, true);
			}
		}
	}

	/**
	 * NULLチェック＆エラーチェックを行う。
	 */
	private boolean getCheckNullAndError() {
		// result becomes false at the first failed check, and only that check raises a warning
		// dialog. Later failures still mark their fields with inline errors, so the user sees
		// every problem but only one dialog.
		boolean result = true;

		// 種類選択
		if (spinnerKindOfCheck.getSelectedItemPosition() == 0) {
			handleWarning(R.string.form_msg_check_the_kind_of_maintenance);
			result = false;
		}

		// The candidate buttons get text in resetControls, so these checks fail only if a button's
		// text is empty.
		if (getCheckNull(buttonDayOfChoice1.getText().toString()) && result) {
			handleWarning(R.string.form_msg_specify_two_days_of_choice);
			result = false;
		}

		if (getCheckNull(buttonDayOfChoice2.getText().toString()) && result) {
			handleWarning(R.string.form_msg_specify_two_days_of_choice);
			result = false;
		}

		// 代行設定
		if (spinnerConnectionMethod2.getSelectedItemPosition() == 1) {
			// 代行入力顧客情報
			if (getCheckNull(editTextName.getText().toString().trim()) &&
					getCheckNull(customer_name1.replace(getString(R.string.zenkaku_space), ""))) {
				// In edited mode a required field passes when either the typed text or the
				// registered value is non-empty, so clearing a field that has a registered value
				// is allowed.
				if (result) {
					handleWarning(R.string.form_msg_maintenance_name_required);
					result = false;
				}
				editTextName.setError(getString(R.string.form_msg_maintenance_name_required));
			} else if (!Utility.chkZen(editTextName.getText().toString().trim()) &&
					editTextName.getText().toString().length() != 0) {
				if (result) {
					handleWarning(R.string.form_msg_input_the_name_in_full_width);
					result = false;
				}
				editTextName.setError(getString(R.string.form_msg_input_the_name_in_full_width));
			} else if (editTextName.getText().toString().length() > 50) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_name_length_error);
					result = false;
				}
				editTextName.setError(getString(R.string.form_msg_maintenance_name_length_error));
			} else {
				editTextName.setError(null);
			}

			if (getCheckNull(editTextKana.getText().toString().trim()) &&
					getCheckNull(customer_name2.replace(getString(R.string.zenkaku_space), ""))) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_name_kana_required);
					result = false;
				}
				editTextKana.setError(getString(R.string.form_msg_maintenance_name_kana_required));
			} else if (!Utility.chkZenkakuKana(editTextKana.getText().toString().trim().replace(getString(R.string.zenkaku_space), "").replace(" ", "")) &&
					editTextKana.getText().toString().length() != 0) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_name_kana_string_type);
					result = false;
				}
				editTextKana.setError(getString(R.string.form_msg_maintenance_name_kana_string_type));
			} else if (editTextKana.getText().toString().length() > 50) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_name_kana_length_error);
					result = false;
				}
				editTextKana.setError(getString(R.string.form_msg_maintenance_name_kana_length_error));
			} else {
				editTextKana.setError(null);
			}

			// Positions 0–5 are the phone methods. For these, at least one home or mobile number
			// must exist, either typed or registered.
			if (spinnerConnectionMethod.getSelectedItemPosition() == 0||
					spinnerConnectionMethod.getSelectedItemPosition() == 1 ||
					spinnerConnectionMethod.getSelectedItemPosition() == 2 ||
					spinnerConnectionMethod.getSelectedItemPosition() == 3 ||
					spinnerConnectionMethod.getSelectedItemPosition() == 4 ||
					spinnerConnectionMethod.getSelectedItemPosition() == 5) {
				if (getCheckNull(editTextHomePhone.getText().toString().trim()) &&
						getCheckNull(editTextMobilePhone.getText().toString().trim()) &&
						getCheckNull(phone_number1) &&
						getCheckNull(phone_number2)) {
					if (result) {
						handleWarning(R.string.form_msg_maintenance_phone_required);
						result = false;
					}

					// When no phone exists at all, the error goes on the field that matches the
					// chosen method: home for 0–2, mobile for 3–5.
					if (spinnerConnectionMethod.getSelectedItemPosition() == 0 ||
							spinnerConnectionMethod.getSelectedItemPosition() == 1 ||
							spinnerConnectionMethod.getSelectedItemPosition() == 2) {
						editTextHomePhone.setError(getString(R.string.form_msg_maintenance_phone_required));
					}
					if (spinnerConnectionMethod.getSelectedItemPosition() == 3 ||
							spinnerConnectionMethod.getSelectedItemPosition() == 4 ||
							spinnerConnectionMethod.getSelectedItemPosition() == 5) {
						editTextMobilePhone.setError(getString(R.string.form_msg_maintenance_phone_required));
					}
				} else if (editTextHomePhone.getText().toString().replace("-", "").length() > 11) {
					if (result) {
						handleWarning(R.string.form_msg_maintenance_phone_length_error);
						result = false;
					}
					editTextHomePhone.setError(getString(R.string.form_msg_maintenance_phone_length_error));
				} else if (!Utility.isNum(editTextHomePhone.getText().toString().replace("-", "")) &&
						editTextHomePhone.getText().toString().length() != 0) {
					if (result) {
						handleWarning(R.string.form_msg_maintenance_phone_number_error);
						result = false;
					}
					editTextHomePhone.setError(getString(R.string.form_msg_maintenance_phone_number_error));
				} else if (editTextMobilePhone.getText().toString().replace("-", "").length() > 11) {
					if (result) {
						handleWarning(R.string.form_msg_maintenance_phone_length_error);
						result = false;
					}
					editTextMobilePhone.setError(getString(R.string.form_msg_maintenance_phone_length_error));
				} else if (!Utility.isNum(editTextMobilePhone.getText().toString().replace("-", "")) &&
						editTextMobilePhone.getText().toString().length() != 0) {
					if (result) {
						handleWarning(R.string.form_msg_maintenance_phone_number_error);
						result = false;
					}
					editTextMobilePhone.setError(getString(R.string.form_msg_maintenance_phone_number_error));
				} else {
					editTextHomePhone.setError(null);
					editTextMobilePhone.setError(null);
				}
			} else {
				editTextHomePhone.setError(null);
				editTextMobilePhone.setError(null);
			}

			// The fax number is only length-checked, with hyphens ignored and no digit check.
			if (editTextFax.getText().toString().replace("-", "").length() > 11) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_fax_length_error);
					result = false;
				}
				editTextFax.setError(getString(R.string.form_msg_maintenance_fax_length_error));
			} else {
				editTextFax.setError(null);
			}

			// E-mail checks run only when a registered address exists, matching the hidden e-mail
			// rows when there is none.
			if(!AppMain.getGBookUser().getMailAddress().trim().equals("")) {
				// E-mail連絡
				if (spinnerConnectionMethod.getSelectedItemPosition() == 6) {
					if (getCheckNull(editTextEmail.getText().toString().trim()) &&
							getCheckNull(email_address)) {
						if (result) {
							handleWarning(R.string.form_msg_maintenance_email_required);
							result = false;
						}
						editTextEmail.setError(getString(R.string.form_msg_maintenance_email_required));
					}
					// E-mail連絡以外
				} else {
					editTextEmail.setError(null);
				}

				// Format checks apply to any non-empty typed address, whatever contact method is
				// chosen.
				if (!getCheckNull(editTextEmail.getText().toString().trim())) {
					if (editTextEmail.getText().toString().length() > 255) {
						if (result) {
							handleWarning(R.string.form_msg_maintenance_email_length_error);
							result = false;
						}
						editTextEmail.setError(getString(R.string.form_msg_maintenance_email_length_error));

						// 使用禁止文字チェック
					} else if (Utility.prohibitionCharacterCheck(editTextEmail.getText().toString())) {
						if (result) {
							handleWarning(R.string.form_msg_maintenance_prohibition_char_error,
									getString(R.string.form_msg_email));
							result = false;
						}
						editTextEmail.setError(String.format(
								getString(R.string.form_msg_maintenance_prohibition_char_error), getString(R.string.form_msg_email)));
						// E-mailアドレス形式チェック
					} else if (!Utility.isValidEmailAddress(editTextEmail.getText().toString())) {
						if (result) {
							handleWarning(R.string.form_msg_maintenance_email_valid_error);
							result = false;
						}
						editTextEmail.setError(getString(R.string.form_msg_maintenance_email_valid_error));
					} else {
						editTextEmail.setError(null);
					}
				}
			}

			// The postal code is checked in order: more than 7 characters, then any hyphen, then
			// non-digits. A 7-digit code without a hyphen passes.
			if (editTextZip.getText().toString().length() > 7) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_postal_length_error);
					result = false;
				}
				editTextZip.setError(getString(R.string.form_msg_maintenance_postal_length_error));
			// 郵便番号ハイフンチェック
			} else if (editTextZip.getText().toString().indexOf("-") > -1) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_postal_hyphen_error);
					result = false;
				}
				editTextZip.setError(getString(R.string.form_msg_maintenance_postal_hyphen_error));
				// 郵便番号半角数字チェック
			} else if (!Utility.isNum(editTextZip.getText().toString())) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_postal_number_error);
					result = false;
				}
				editTextZip.setError(getString(R.string.form_msg_maintenance_postal_number_error));
			} else {
				editTextZip.setError(null);
			}

			// 住所必須チェック
			if (getCheckNull(editTextAddress.getText().toString().trim()) &&
					getCheckNull(address)) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_address_required);
					result = false;
				}
				editTextAddress.setError(getString(R.string.form_msg_maintenance_address_required));
				// 住所最大桁数チェック
			} else if (editTextAddress.getText().toString().length() > 250) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_address_length_error);
					result = false;
				}
				editTextAddress.setError(getString(R.string.form_msg_maintenance_address_length_error));

				// 使用禁止文字チェック
			} else if (Utility.prohibitionCharacterCheck(editTextAddress.getText().toString())) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_prohibition_char_error,
							getString(R.string.form_msg_address));
					result = false;
				}
				editTextAddress.setError(String.format(
						getString(R.string.form_msg_maintenance_prohibition_char_error), getString(R.string.form_msg_address)));
			} else {
				editTextAddress.setError(null);
			}

			// 要望最大桁数チェック
			if (editTextRequest.getText().toString().length() > 500) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_requests_length_error);
					result = false;
				}
				editTextRequest.setError(getString(R.string.form_msg_maintenance_requests_length_error));
			// 使用禁止文字チェック
			} else if (Utility.prohibitionCharacterCheck(editTextRequest.getText().toString())) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_prohibition_char_error,
							getString(R.string.form_msg_request));
					result = false;
				}
				editTextRequest.setError(String.format(
						getString(R.string.form_msg_maintenance_prohibition_char_error), getString(R.string.form_msg_request)));
			} else {
				editTextRequest.setError(null);
			}
		} else {
			// 登録済み顧客情報
			if (getCheckNull(editTextName.getText().toString().trim().replace(getString(R.string.zenkaku_space), ""))) {
				// In registered mode the fields show profile values and are locked. Only emptiness
				// is checked, after trimming and removing full-width spaces, plus the request box
				// limits.
				if (result) {
					handleWarning(R.string.form_msg_maintenance_name_required);
					result = false;
				}
				editTextName.setError(getString(R.string.form_msg_maintenance_name_required));
			} else {
				editTextName.setError(null);
			}

			if (getCheckNull(editTextKana.getText().toString().trim().replace(getString(R.string.zenkaku_space), ""))) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_name_kana_required);
					result = false;
				}
				editTextKana.setError(getString(R.string.form_msg_maintenance_name_kana_required));
			} else {
				editTextKana.setError(null);
			}

			// Positions 0–2 require the home phone and 3–5 the mobile phone. Positions 6 and 7
			// clear both errors without requiring either.
			if (spinnerConnectionMethod.getSelectedItemPosition() == 0||
					spinnerConnectionMethod.getSelectedItemPosition() == 1 ||
					spinnerConnectionMethod.getSelectedItemPosition() == 2) {
				if (getCheckNull(editTextHomePhone.getText().toString().trim().replace(getString(R.string.zenkaku_space), ""))) {
					if (result) {
						handleWarning(R.string.form_msg_maintenance_phone_required);
						result = false;
					}
					editTextHomePhone.setError(getString(R.string.form_msg_maintenance_phone_required));
				} else {
					editTextHomePhone.setError(null);
				}
			} else {
				editTextHomePhone.setError(null);
			}

			if (spinnerConnectionMethod.getSelectedItemPosition() == 3||
					spinnerConnectionMethod.getSelectedItemPosition() == 4 ||
					spinnerConnectionMethod.getSelectedItemPosition() == 5) {
				if (getCheckNull(editTextMobilePhone.getText().toString().trim().replace(getString(R.string.zenkaku_space), ""))) {
					if (result) {
						handleWarning(R.string.form_msg_maintenance_phone_required);
						result = false;
					}
					editTextMobilePhone.setError(getString(R.string.form_msg_maintenance_phone_required));
				} else {
					editTextMobilePhone.setError(null);
				}
			} else {
				editTextMobilePhone.setError(null);
			}

			if(!AppMain.getGBookUser().getMailAddress().trim().equals("")) {
				// E-mail連絡
				if (spinnerConnectionMethod.getSelectedItemPosition() == 6) {
					if (getCheckNull(editTextEmail.getText().toString().trim().replace(getString(R.string.zenkaku_space), ""))) {
						if (result) {
							handleWarning(R.string.form_msg_maintenance_email_required);
							result = false;
						}
						editTextEmail.setError(getString(R.string.form_msg_maintenance_email_required));
					} else {
						editTextEmail.setError(null);
					}
				} else {
					editTextEmail.setError(null);
				}
			}

			// 住所
			if (getCheckNull(editTextAddress.getText().toString().trim().replace(getString(R.string.zenkaku_space), ""))) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_address_required);
					result = false;
				}
				editTextAddress.setError(getString(R.string.form_msg_maintenance_address_required));
			} else {
				editTextAddress.setError(null);
			}

			// その他ご要望
			if (editTextRequest.getText().toString().length() > 500) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_requests_length_error);
					result = false;
				}
				editTextRequest.setError(getString(R.string.form_msg_maintenance_requests_length_error));
			// 使用禁止文字
			} else if (Utility.prohibitionCharacterCheck(editTextRequest.getText().toString())) {
				if (result) {
					handleWarning(R.string.form_msg_maintenance_prohibition_char_error,
							getString(R.string.form_msg_request));
					result = false;
				}
				editTextRequest.setError(String.format(
						getString(R.string.form_msg_maintenance_prohibition_char_error), getString(R.string.form_msg_request)));
			} else {
				editTextRequest.setError(null);
			}
		}

		return result;
	}

	/**
	 * NULLチェックを行う。
	 */
	private boolean getCheckNull(String strValue) {
		// A value counts as missing when it is null or exactly ""; whitespace-only strings count
		// as present unless the caller trims them.
		if (strValue == null) {
			return true;
		} else if (strValue.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 希望日付が有効であるかチェックする。
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @return 有効である場合はtrue
	 */
	private boolean checkHopeDate(int year, int month, int day){
		// The accepted window runs from three to sixty-three days ahead, both ends included. month
		// is zero-based, like the Calendar and DatePicker values it is compared with.
		Calendar systemDate = Calendar.getInstance();
		Calendar hopeDate = Calendar.getInstance();
		systemDate.add(Calendar.DAY_OF_YEAR, 3);
		hopeDate.add(Calendar.DAY_OF_YEAR, 63);

		int systemYear = systemDate.get(Calendar.YEAR);
		int systemMonth = systemDate.get(Calendar.MONTH);
		int systemDay = systemDate.get(Calendar.DAY_OF_MONTH);
		int hopeYear = hopeDate.get(Calendar.YEAR);
		int hopeMonth = hopeDate.get(Calendar.MONTH);
		int hopeDay = hopeDate.get(Calendar.DAY_OF_MONTH);

		boolean result = true;

		// Years outside the window's years are rejected at once. If the window spans two years, a
		// date in the earlier year is checked only against the lower bound and a date in the later
		// year only against the upper bound.
		if (year > hopeYear || year < systemYear) {
			result = false;
		} else {
			// A year strictly between the bounds' years is always valid. This can only happen if
			// the window crossed more than one year boundary.
			if (year != hopeYear && year != systemYear) {
				result = true;
			} else {
				// When both bounds fall in the same year, both checks below run. For example, with
				// a lower bound of month 2 day 9, month 2 day 8 fails and month 2 day 10 passes,
				// if the upper bound allows it.
				if (year == hopeYear) {
					if (month > hopeMonth) {
						result = false;
					} else if (month == hopeMonth) {
						if (day > hopeDay) {
							result = false;
						}
					}
				}
				if (year == systemYear) {
					if (month < systemMonth) {
						result = false;
					} else if (month == systemMonth) {
						if (day < systemDay) {
							result = false;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * 選択された連絡先から連絡方法と連絡希望時間帯を設定する。
	 */
	private void setContactMethod() {
		// ユーザ情報
		GBookUser gBookUser = AppMain.getGBookUser();
		// 連絡先の選択位置
		switch (spinnerConnectionMethod.getSelectedItemPosition()) {
		case 0:
			// Contact times are HHmmss strings. Positions 0 and 3 use 100000–120000, positions 1
			// and 4 use 120000–180000, and positions 2 and 5 leave both empty.
			preferable_contact_method = STR_MSG_CONTACT_HOME_PHONE;
			preferable_contact_time1 = "100000";
			preferable_contact_time2 = "120000";
			break;
		case 1:
			preferable_contact_method = STR_MSG_CONTACT_HOME_PHONE;
			preferable_contact_time1 = "120000";
			preferable_contact_time2 = "180000";
			break;
		case 2:
			preferable_contact_method = STR_MSG_CONTACT_HOME_PHONE;
			preferable_contact_time1 = "";
			preferable_contact_time2 = "";
			break;
		case 3:
			preferable_contact_method = STR_MSG_CONTACT_MOBILE_PHONE;
			preferable_contact_time1 = "100000";
			preferable_contact_time2 = "120000";
			break;
		case 4:
			preferable_contact_method = STR_MSG_CONTACT_MOBILE_PHONE;
			preferable_contact_time1 = "120000";
			preferable_contact_time2 = "180000";
			break;
		case 5:
			preferable_contact_method = STR_MSG_CONTACT_MOBILE_PHONE;
			preferable_contact_time1 = "";
			preferable_contact_time2 = "";
			break;
		// Position 6 is the e-mail item only when a registered address exists. Otherwise the
		// e-mail item was never added and position 6 is the D-mail item, so both cases end up
		// correct here.
		case 6:
			// メールアドレス未登録の場合はD-mail
			if( gBookUser.getMailAddress().trim().equals("")) {
				preferable_contact_method = STR_MSG_CONTACT_DMAIL;
				preferable_contact_time1 = "";
				preferable_contact_time2 = "";
			// E-mail
			} else {
				preferable_contact_method = STR_MSG_CONTACT_EMAIL;
				preferable_contact_time1 = "";
				preferable_contact_time2 = "";
			}
			break;
		// Position 7 exists only when the e-mail item is present, and it is always the D-mail
		// item.
		case 7:
			// D-mail
			preferable_contact_method = STR_MSG_CONTACT_DMAIL;
			preferable_contact_time1 = "";
			preferable_contact_time2 = "";
			break;

		// Any other position leaves the three contact fields with their previous values.
		default:
			break;
		}
	}

	/**
	 * 希望日時・生年月日ボタンのクリックリスナー。
	 */
	private View.OnClickListener hopeTimeOnClickListener =
		new View.OnClickListener() {
			public void onClick(View v) {
				showHopeTimeDialog(v);
			}
		};

	/**
	 * 顧客情報入力欄のフォーカス変更リスナー。
	 */
	private View.OnFocusChangeListener connectionOnFocusChangeListener =
		new View.OnFocusChangeListener() {
			// Only losing focus matters. The snapshot copies all nine visible values, not just the
			// field that lost focus.
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					customerInfoMap.put("customer_name1", editTextName.getText().toString());
					customerInfoMap.put("customer_name2", editTextKana.getText().toString());
					customerInfoMap.put("date_of_birth", buttonBirthday.getText().toString());
					customerInfoMap.put("postal_code", editTextZip.getText().toString());
					customerInfoMap.put("address", editTextAddress.getText().toString());
					customerInfoMap.put("phone_number1", editTextHomePhone.getText().toString());
					customerInfoMap.put("phone_number2", editTextMobilePhone.getText().toString());
					customerInfoMap.put("fax_number", editTextFax.getText().toString());
					customerInfoMap.put("email_address", editTextEmail.getText().toString());
				}
			}
		};

	/**
	 * マイディーラーの店舗情報を取得する。
	 */
	private void getMyDealerShopInfo() {
		// 非同期タスクの実行
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Case 0 carries the raw response in msg.obj; receiveGetMyDealerShopInfo parses it
				// into response and returns a result code.
				switch (msg.what) {
					case 0:

						// 戻り値格納用
						Map<String, String> response = new HashMap<String, String>();

						// 受信データの取得
						String result = MyDealerConnector.getInstance().receiveGetMyDealerShopInfo(
								(String)msg.obj, response);

						// Anything but "012000", or an empty response, shows an error dialog that
						// closes the screen, and store_code is left unchanged.
						if (!result.equals("012000")) {
							handleError(R.string.dlg_msg_error_default);
							return;
						}

						if (response.isEmpty()) {
							handleError(R.string.dlg_msg_error_default);
							return;
						} else {
							// ショップコード
							store_code = response.get("store_code");
						}
						break;
					// Cases 1 and 3 close the screen without a dialog.
					case 1:
					case 3:
						// 「Activity End」
						finish();
						break;
					default:
						break;
				}
			}
		};
		// 非同期タスクの作成
		AsyncTaskManager asyncTaskManager = new AsyncTaskManager(this,
				"12001", handler);

		// The task runs in the background and reports through the handler above on the main thread
		// that created it.
		asyncTaskManager.execute();
	}

	/**
	 * エラーハンドリングを行う。
	 */
	private void handleWarning(int msgId) {
		// Warnings use the error dialog type but do not close the screen; the user stays on the
		// form to correct input.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR,
				msgId);
	}

	/**
	 * エラーハンドリングを行う。
	 */
	private void handleWarning(int msgId, String msgData) {
		// The extra string fills the message's placeholder. Validation uses it to name the field
		// that holds prohibited characters.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR,
				msgId, msgData);
	}

	/**
	 * エラーハンドリングを行う。
	 */
	private void handleError(int msgId) {

		// 「End」
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog sends a message to this handler when it is closed, and the screen
				// then finishes. Fatal errors therefore always end the form.
				finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.ERROR,
				msgId, handler);
	}

	/**
	 * 日付を整理して「yyyy年M月d日 H時」で返す。
	 *
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @param hour 時
	 * @return 日付
	 */
	private static String formatDate(int year, int month, int day, int hour) {
		// month is zero-based and is shown plus one. formatDate(Y, 2, 9, 10) gives Y年3月9日 10時, and
		// hour 0, as used for the birthday, drops the hour part.
		String dateTimeStr = String.valueOf(year) + "年";
		dateTimeStr += String.valueOf(month + 1) + "月";
		dateTimeStr += String.valueOf(day) + "日";
		if (hour != 0) {
			dateTimeStr += " " + String.valueOf(hour) + "時";
		}
		return dateTimeStr;
	}
}
