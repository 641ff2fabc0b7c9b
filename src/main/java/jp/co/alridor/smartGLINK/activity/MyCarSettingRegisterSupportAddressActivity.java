/*
 * Loads the car's registered contact phone numbers and support mail addresses from the server into
 * six input fields, lets the user edit them, checks them and sends them back. onCreate starts the
 * fetch, and its handler either fills the fields through setAddressInfoItem or closes the screen.
 * The register button runs checkText, which both validates the fields and fills
 * addressInfoItemList, and only a passing check leads to registerSupportAddress, which hands that
 * list to the sending task. The isProcessing flag is raised while a request is in flight and makes
 * onClick ignore taps until the matching handler clears it.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;

/**
 * Both buttons send their clicks to this activity's onClick, which tells them apart by view id.
 */
public class MyCarSettingRegisterSupportAddressActivity extends
		BaseFormActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * 戻るボタン
	 */
	private Button buttonReturnGSecurity = null;
	
	/**
	 * サポートアドレス登録ボタン
	 */
	private Button buttonRegisterSupportAddress = null;
	
	/**
     * 処理中フラグ
     */
    private boolean isProcessing = false;
    
    /**
     * 送信用アドレス情報リスト
     */
    private ArrayList<String> addressInfoItemList = null;
    
    /**
     * The fetch starts right after the base setup, so the fields stay empty until the reply
     * arrives, and taps are ignored meanwhile because requestSupportAddress raises isProcessing
     * first.
     */
    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		
		// サポートアドレス取得通信
		requestSupportAddress();
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		
		// Both buttons are looked up again here and wired to this activity as their click
		// listener.
		buttonReturnGSecurity = (Button) findViewById(R.id.ButtonReturnGSecurity);
        buttonReturnGSecurity.setOnClickListener(this);
        buttonRegisterSupportAddress = (Button) findViewById(R.id.ButtonRegisterSupportAddress);
        buttonRegisterSupportAddress.setOnClickListener(this);
	}

	// click event
	@Override
	public void onClick(final View view) {
		// Dropping taps while a request or a finish is under way keeps a second registration from
		// starting before the first reply is handled.
		if (isProcessing) {
			return;
		}
		super.onClick(view);
		final int id = view.getId();
		// The soft keyboard of whichever field has focus is hidden before acting, so it does not
		// cover an error dialog or the closing screen.
		if (getCurrentFocus() != null) {
			final InputMethodManager inputMethodManager = 
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (id == R.id.ButtonReturnGSecurity) {
			// The flag is never cleared after finishing, so further taps on the closing screen are
			// ignored.
			isProcessing = true;
			finishAndRemoveTask();
		} else if (id == R.id.ButtonRegisterSupportAddress) {
			// The flag is raised before validation. On failure it is cleared at once so the user
			// can correct and retry; on success it stays raised until the registration handler
			// clears it.
			isProcessing = true;
			if (checkText()) {
				registerSupportAddress();
			} else {
				isProcessing = false;
			}
		}
	}

	/**
	 * サポートアドレス取得通信
	 */
	private void requestSupportAddress() {
		// Raised here and cleared in the handler on every path, so the buttons stay inert until
		// the fetch ends.
		isProcessing = true;
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				// A non-zero what means the task itself failed; the screen closes without any
				// dialog.
				if (message.what != 0) {
					// NGの場合は画面を閉じる
					finish();
					isProcessing = false;
					return;
				}
				
				// An empty list is passed for the connector to use, but the items are taken from
				// its return value, and a null return means the reply could not be used.
				final ArrayList<FormItem> formItem = new ArrayList<FormItem>();
				
				final ArrayList<FormItem> receivedData = 
					MyCarSettingConnector.getInstance().receiveSupportAddress(((String)message.obj), formItem);
				
				if (receivedData != null) {
					setAddressInfoItem(receivedData);
				} else {
					// Unlike handleError, this error dialog closes the screen when it is
					// dismissed.
					handleItemGetError(R.string.dlg_msg_error_default);
				}

				isProcessing = false;
			}
		};
		
		// The handler above runs when the task posts its result, with the reply body as a String
		// in message.obj; the execute arguments are empty.
		final AsyncTaskManager task = new AsyncTaskManager(this, "01018", handler, true, false);
		task.execute(new String[0]);
	}
	
	/**
	 * 受信データを入力欄にセット
	 */
	private void setAddressInfoItem(final ArrayList<FormItem> receiveDatas) {
		// ループ
		for (final FormItem receiveData : receiveDatas) {
			// Each received item is expected to carry all six keys, and the values are shown in
			// their toString form.
			final String phoneNumberFirst = receiveData.map.get("phoneNumberFirst").toString();
			final String phoneNumberSecond = receiveData.map.get("phoneNumberSecond").toString();
			final String phoneNumberThird = receiveData.map.get("phoneNumberThird").toString();
			final String addressFirst = receiveData.map.get("addressFirst").toString();
			final String addressSecond = receiveData.map.get("addressSecond").toString();
			final String addressThird = receiveData.map.get("addressThird").toString();
			
			// 表示項目
			final EditText editTextMobilePhoneNumber = (EditText) findViewById(R.id.EditTextMobilePhoneNumber);
			final EditText editTextLandlineNumber = (EditText) findViewById(R.id.EditTextLandlineNumber);
			final EditText editTextSparePhoneNumber = (EditText) findViewById(R.id.EditTextSparePhoneNumber);
			final EditText editTextSupportAddress = (EditText) findViewById(R.id.EditTextSupportAddress);
			final EditText editTextSpareSupportAddressFirst = (EditText) findViewById(R.id.EditTextSpareSupportAddressFirst);
			final EditText editTextSpareSupportAddressSecond = (EditText) findViewById(R.id.EditTextSpareSupportAddressSecond);
			
			// First, second and third phone go to the mobile, landline and spare phone fields;
			// first, second and third address go to the support address and the two spare
			// addresses. With several items each pass overwrites the same fields, so the last
			// item's values remain; an empty list leaves the fields untouched.
			editTextMobilePhoneNumber.setText(phoneNumberFirst);
			editTextLandlineNumber.setText(phoneNumberSecond);
			editTextSparePhoneNumber.setText(phoneNumberThird);
			editTextSupportAddress.setText(addressFirst);
			editTextSpareSupportAddressFirst.setText(addressSecond);
			editTextSpareSupportAddressSecond.setText(addressThird);
		}
	}
	
	/**
	 * テキストチェック
	 * 
	 * @return true...登録可 / false...登録不可
	 */
    private boolean checkText() {
    	// A fresh list on every call means an earlier failed attempt leaves no stale entries.
    	// Fields are checked top to bottom, and the first bad one ends the check with a dialog and
    	// focus on that field. Each field appends exactly one entry, an empty string when blank,
    	// so a passing run yields six: a mobile number and one address with the rest blank gives
    	// [number, "", "", address, "", ""].
    	addressInfoItemList = new ArrayList<String>();
    	
    	// 電話番号がすべて未入力か
    	boolean phoneBlankFlag;
    	// アドレスがすべて未入力か
    	boolean addressBlankFlag;
    	
    	// 携帯電話番号
    	final EditText editTextMobilePhoneNumber = (EditText) findViewById(R.id.EditTextMobilePhoneNumber);
    	// 文字数
    	if (editTextMobilePhoneNumber.getText().toString().length() == 0) {
    		addressInfoItemList.add("");
    		phoneBlankFlag = true;
    	} else {
    		// 形式
    		try {
    			// Long.parseLong serves only as a digits check: "09012345678" passes, while
    			// "090-1234-5678" or a number too long for a long throws and shows the format
    			// error.
    			Long.parseLong(editTextMobilePhoneNumber.getText().toString());
    			addressInfoItemList.add(editTextMobilePhoneNumber.getText().toString());
    			phoneBlankFlag = false;
    		} catch (final NumberFormatException e) {
    			// 数値以外が入力された
    			handleError(R.string.dlg_msg_register_support_address_mobile_phone_number_string_type);
    			editTextMobilePhoneNumber.requestFocus();
    			return false;
    		}
    	}
    	
    	// 固定電話番号
    	final EditText editTextLandlineNumber = (EditText) findViewById(R.id.EditTextLandlineNumber);
    	// 文字数
    	if (editTextLandlineNumber.getText().toString().length() == 0) {
    		addressInfoItemList.add("");
    	} else {
    		// 形式
    		try {
    			Long.parseLong(editTextLandlineNumber.getText().toString());
    			addressInfoItemList.add(editTextLandlineNumber.getText().toString());
    			// Any filled phone field clears phoneBlankFlag, so one number out of the three
    			// satisfies the phone requirement.
    			phoneBlankFlag = false;
    		} catch (final NumberFormatException e) {
    			// 数値以外が入力された
    			handleError(R.string.dlg_msg_register_support_address_landline_number_string_type);
    			editTextLandlineNumber.requestFocus();
    			return false;
    		}
    	}
    	
    	// 予備電話番号
    	final EditText editTextSparePhoneNumber = (EditText) findViewById(R.id.EditTextSparePhoneNumber);
    	// 文字数
    	if (editTextSparePhoneNumber.getText().toString().length() == 0) {
    		addressInfoItemList.add("");
    	} else {
    		// 形式
    		try {
    			Long.parseLong(editTextSparePhoneNumber.getText().toString());
    			addressInfoItemList.add(editTextSparePhoneNumber.getText().toString());
    			phoneBlankFlag = false;
    		} catch (final NumberFormatException e) {
    			// 数値以外が入力された
    			handleError(R.string.dlg_msg_register_support_address_spare_phone_number_string_type);
    			editTextSparePhoneNumber.requestFocus();
    			return false;
    		}
    	}
    	
    	// サポートアドレス
    	final EditText editTextSupportAddress = (EditText) findViewById(R.id.EditTextSupportAddress);
    	// 文字数
    	if (editTextSupportAddress.getText().toString().length() == 0) {
    		addressInfoItemList.add("");
    		addressBlankFlag = true;
    	} else {
    		// 形式
    		if (!editTextSupportAddress.getText().toString().contains("@")) {
    			// アドレスとして不正な値
    			handleError(R.string.dlg_msg_register_support_address_support_address_valid_error);
    			editTextSupportAddress.requestFocus();
    			return false;
    		}	
    		// Only the presence of "@" is checked; the text is stored exactly as typed.
    		addressInfoItemList.add(editTextSupportAddress.getText().toString());
    		addressBlankFlag = false;
    	}
    	
    	// サポートアドレス予備1
    	final EditText editTextSpareSupportAddressFirst = (EditText) findViewById(R.id.EditTextSpareSupportAddressFirst);
    	// 文字数
    	if (editTextSpareSupportAddressFirst.getText().toString().length() == 0) {
    		addressInfoItemList.add("");
    	} else {
    		// 形式
    		if (!editTextSpareSupportAddressFirst.getText().toString().contains("@")) {
    			// アドレスとして不正な値
    			handleError(R.string.dlg_msg_register_support_address_spare_support_address_first_valid_error);
    			editTextSpareSupportAddressFirst.requestFocus();
    			return false;
    		}
    		addressInfoItemList.add(editTextSpareSupportAddressFirst.getText().toString());
    		// As with the phones, any one filled address out of the three satisfies the address
    		// requirement.
    		addressBlankFlag = false;
    	}
    	
    	// サポートアドレス予備2
    	final EditText editTextSpareSupportAddressSecond = (EditText) findViewById(R.id.EditTextSpareSupportAddressSecond);
    	// 文字数
    	if (editTextSpareSupportAddressSecond.getText().toString().length() == 0) {
    		addressInfoItemList.add("");
    	} else {
    		// 形式
    		if (!editTextSpareSupportAddressSecond.getText().toString().contains("@")) {
    			// アドレスとして不正な値
    			handleError(R.string.dlg_msg_register_support_address_spare_support_address_second_valid_error);
    			editTextSpareSupportAddressSecond.requestFocus();
    			return false;
    		}
    		addressInfoItemList.add(editTextSpareSupportAddressSecond.getText().toString());
    		addressBlankFlag = false;
    	}
    	
    	// 未入力チェック
    	if (phoneBlankFlag && addressBlankFlag) {
			// 両方とも未入力の場合、エラー表示
    		handleError(R.string.dlg_msg_register_support_address_mobile_phone_number_required);
    		editTextMobilePhoneNumber.requestFocus();
			return false;
    	} else if (addressBlankFlag) {
    		// サポートアドレスが未入力の場合、エラー表示
    		handleError(R.string.dlg_msg_register_support_address_support_address_required);
    		editTextSupportAddress.requestFocus();
			return false;
    	} 
		// Reached only when at least one address was given, so this catches a blank phone group on
		// its own; with both groups blank the first branch already answered. Together the three
		// checks require at least one phone number and at least one address.
		if (phoneBlankFlag) {
			// 携帯電話番号が未入力の場合、エラー表示
			handleError(R.string.dlg_msg_register_support_address_mobile_phone_number_required);
			editTextMobilePhoneNumber.requestFocus();
			return false;
		}
    	
    	// Every field passed, and addressInfoItemList now holds the six values ready for sending.
    	return true;
    }
    
	/**
	 * サポートアドレス登録通信
	 */
	private void registerSupportAddress() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				// As with the fetch, a failed task closes the screen without a dialog.
				if (message.what != 0) {
					// NGの場合は画面を閉じる
					finish();
					isProcessing = false;
					return;
				}
				
				// 登録結果コード取得
				final String rstCd = MyCarSettingConnector
						.getInstance().receiveResultUpdateSupportAddress(((String)message.obj));
				
				// 結果コード変換処理実施
				if (rstCd.equals("001000")) {
					// 成功
					handleSuccess(R.string.dlg_msg_register_support_address_completed);
				} else if (rstCd.equals("101002")) {
					// 携帯電話番号が未入力の場合
					handleError(R.string.dlg_msg_register_support_address_mobile_phone_number_required);
				} else if (rstCd.equals("101003")) {
					// サポートアドレスが未入力の場合
					handleError(R.string.dlg_msg_register_support_address_support_address_required);
				} else {
					// Any other result code gets the generic message. Error results keep the
					// screen open, and since the flag is cleared below, the user may try again.
					handleError(R.string.dlg_msg_error_default);
				}
				isProcessing = false;
			}
		};
		// The six values travel on the task through setAddressInfoItem rather than in the execute
		// arguments, which are empty, so this method relies on checkText having just rebuilt the
		// list.
		final AsyncTaskManager task = new MyCarSettingAsyncTaskManager(this, "01019", handler, true, false);
		((MyCarSettingAsyncTaskManager) task).setAddressInfoItem(addressInfoItemList);
		task.execute(new String[0]);
	}
	
	/**
	 * 登録成功
	 */
	private void handleSuccess(final int errorMessageRes) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				// 当画面を閉じる
				finishAndRemoveTask();
			}
		};
		// The confirmation dialog's handler closes the screen, so the user sees the success
		// message before leaving.
		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION3,
				errorMessageRes, handler);
	}
	
	/**
	 * 項目取得結果コードエラー
	 */
	private void handleItemGetError(final int errorMessageRes) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				// 当画面を閉じる
				finishAndRemoveTask();
			}
		};
		// The error dialog's handler closes the screen once the dialog is dismissed.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR,
				errorMessageRes, handler);
	}
	
	/**
	 * エラーダイアログ表示
	 */
	private void handleError(final int errorMessageRes) {
		// No handler is passed, so the dialog only informs and the screen stays open for
		// correction.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR,
				errorMessageRes);
	}
}
