/*
 * Loads the user's reserved G-Customize setting, shows it as a list, and lets the user change or
 * cancel it. On creation it sends request 11014. A normal reply stores the reservation's customize
 * ID, division and date, fills formData, and enables both buttons. "Change" opens the
 * present-setting form with the customize ID. "Cancel" sends 11015 with the stored division and
 * date, then opens the cancel-complete form with a result message. Any other result code shows an
 * error dialog, and the screen finishes once the dialog is closed.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GCustomizeConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * G-Customize 予約確認画面
 * 予約された設定（11014）を表示し、予約の変更（現在の設定画面へ）と予約の取消（11015）を行う。
 */
public class GCustomSettingReserveCheckActivity extends BaseFormActivity {

	/** 予約のカスタマイズID */
	private String customizeId = "";
	/** 予約の区分 */
	private String conKbn = "";
	/** 予約日 */
	private String reserveDate = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		// Runs after the base setup and the tab bar, so both buttons already exist and are
		// disabled when the asynchronous reply arrives.
		getReserveSettingInfo();
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		// 予約を取得するまでボタンは押せない
		Button change = (Button) findViewById(R.id.ButtonReserveChange);
		change.setOnClickListener(this);
		change.setEnabled(false);
		Button cancel = (Button) findViewById(R.id.ButtonReserveCancel);
		cancel.setOnClickListener(this);
		cancel.setEnabled(false);
	}

	/**
	 * 予約設定取得（11014）
	 */
	private void getReserveSettingInfo() {
		// The handler runs on the thread that created it, so it can touch views. A nonzero
		// msg.what means the request failed, and the screen just finishes without a dialog.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 0) {
					finish();
					return;
				}
				// Both lists start empty and are filled by the connector from the raw reply in
				// msg.obj. The returned result code decides which branch runs.
				ArrayList<String> reserveInfo = new ArrayList<String>();
				ArrayList<Map<String, String>> reserveItems = new ArrayList<Map<String, String>>();
				String errCode = GCustomizeConnector.getInstance().receiveGetReserveSettingInfo((String) msg.obj,
						reserveInfo, reserveItems);
				// Only 011000 shows the reservation. 211000 and 211003 get their own dialog text
				// from DialogFactory.getErrMeg, and every other code gets the default error text.
				if (errCode.equals("011000")) {
					setReserveView(reserveInfo, reserveItems);
				} else if (errCode.equals("211000") || errCode.equals("211003")) {
					handleError(DialogFactory.getErrMeg(errCode));
				} else {
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};
		(new AsyncTaskManager(this, "11014", handler)).execute();
	}

	/**
	 * 予約の表示（予約がない場合はその旨を表示）
	 */
	private void setReserveView(ArrayList<String> reserveInfo, ArrayList<Map<String, String>> reserveItems) {
		TextView textDate = (TextView) findViewById(R.id.TextViewReserveDate);
		// An empty reserveInfo means there is no reservation. The date line shows the
		// no-reservation text and the method returns early, so customizeId, conKbn and reserveDate
		// stay "" and both buttons stay disabled.
		if (reserveInfo.size() == 0) {
			textDate.setText(getString(R.string.form_msg_no_reservation));
			return;
		}
		// reserveInfo is read by position: 0 is the customize ID, 1 the division sent with a
		// cancel, and 2 the reservation date. A list with one or two entries would throw here.
		customizeId = reserveInfo.get(0);
		conKbn = reserveInfo.get(1);
		reserveDate = reserveInfo.get(2);
		textDate.setText(Utility.formatDateDateGLink(reserveDate));

		ArrayList<FormItem> list = new ArrayList<FormItem>();
		for (Map<String, String> item : reserveItems) {
			// Each reserved item becomes a row of type 1. itemNm is used as both the id and the
			// label, and setKinName is the value. The group name is put under "header" in the
			// row's map.
			FormItem row = new FormItem(1, item.get("itemNm"), item.get("itemNm"), item.get("setKinName"), "", false, false);
			row.map.put("header", item.get("groupNm"));
			list.add(row);
		}
		// formData is replaced as a whole and then redrawn by updateData. The buttons are enabled
		// only after the list is in place.
		formData = list;
		updateData();

		findViewById(R.id.ButtonReserveChange).setEnabled(true);
		findViewById(R.id.ButtonReserveCancel).setEnabled(true);
	}

	@Override
	public void onClick(View view) {
		if (isProcessing) {
			return;
		}
		super.onClick(view);

		if (view.getId() == R.id.ButtonReserveChange) {
			// 予約内容を現在の設定画面で変更する
			FormItem fi = new FormItem("g-custom-present-setting");
			// beforeActivity tells the present-setting form which screen it came from. customizeId
			// is the value stored by setReserveView.
			fi.map.put("beforeActivity", "g-custom-setting-reserve-check");
			fi.map.put("customizeId", customizeId);
			gotoNextForm(fi);
		} else if (view.getId() == R.id.ButtonReserveCancel) {
			executeReserveCancel();
		}
	}

	/**
	 * 予約取消（11015）
	 */
	private void executeReserveCancel() {
		// The cancel request sends conKbn and reserveDate as its two parameters. Because the
		// cancel button is enabled only in setReserveView, both values are set before this can
		// run.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 0) {
					finish();
					return;
				}
				// Four codes lead to the complete screen, each with its own message: 011000,
				// 111015, 111016 and 111017.
				String errCode = GCustomizeConnector.getInstance().receiveExecuteReserveCancel((String) msg.obj);
				FormItem fi = new FormItem("g-custom-setting-reserve-cancel-complete");
				if (errCode.equals("011000")) {
					fi.map.put("message", getString(R.string.form_msg_completion_reservation_cancel));
				} else if (errCode.equals("111015")) {
					fi.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV015));
				} else if (errCode.equals("111016")) {
					fi.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV016));
				} else if (errCode.equals("111017")) {
					fi.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV017));
				} else if (errCode.equals("211000") || errCode.equals("211003")) {
					// The dialog branches return early, so the complete screen is never opened for
					// them.
					handleError(DialogFactory.getErrMeg(errCode));
					return;
				} else {
					handleError(R.string.dlg_msg_error_default);
					return;
				}
				gotoNextForm(fi);
			}
		};
		(new AsyncTaskManager(this, "11015", handler)).execute(conKbn, reserveDate);
	}

	/**
	 * エラーダイアログを表示し、閉じたら画面を終了する
	 */
	private void handleError(int messageId) {
		// The handler is passed to the dialog, and the screen finishes when the handler gets a
		// message.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		// Only the present-setting and cancel-complete forms need the whole FormItem. They read
		// customizeId and beforeActivity, or message, from its map under the "formItem" key.
		Bundle bundle = super.prepareNextFormParams(formItem);
		if (formItem.getAction().equals("g-custom-present-setting")
				|| formItem.getAction().equals("g-custom-setting-reserve-cancel-complete")) {
			bundle.putSerializable("formItem", formItem);
		}
		return bundle;
	}
}
