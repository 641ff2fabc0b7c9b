/*
 * Works as the G-Customize menu, leading to the present settings, the reservation check and the
 * history list. The reservation and history buttons navigate at once. The present-setting button
 * first sends request 11011 and only navigates from the reply handler. That reply either opens the
 * present-setting form with the request status and customize ID, opens the error form with a
 * not-configurable message, or shows an error dialog that finishes this screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GCustomizeConnector;

/**
 * G-Customize トップ画面
 * 現在の設定（リクエスト要求状態を取得してから遷移）、予約の確認、履歴一覧への入口。
 */
public class GCustomTopActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab menu bar is set up for the contract form after the base creation.
		setTabMenuBar(AppMain.getContractForm());
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		((Button) findViewById(R.id.ButtonPresentSetting)).setOnClickListener(this);
		((Button) findViewById(R.id.ButtonReserveCheck)).setOnClickListener(this);
		((Button) findViewById(R.id.ButtonHistoryList)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (isProcessing) {
			return;
		}
		super.onClick(view);

		// fi stays null for the present-setting button, because that navigation happens later in
		// the request handler. The null check below skips navigation for that button and for any
		// unlisted view.
		FormItem fi = null;
		switch (view.getId()) {
			case R.id.ButtonPresentSetting:
				// リクエスト要求状態を取得し、応答で現在の設定に遷移する
				getRequestStatus();
				break;
			case R.id.ButtonReserveCheck:
				fi = new FormItem("g-custom-setting-reserve-check");
				break;
			case R.id.ButtonHistoryList:
				fi = new FormItem("gcustom-historylist");
				break;
		}

		if (fi != null) {
			gotoNextForm(fi);
		}
	}

	/**
	 * リクエスト要求状態取得（11011）
	 */
	private void getRequestStatus() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A nonzero msg.what means the request failed, and the screen finishes without a
				// dialog.
				if (msg.what != 0) {
					finish();
					return;
				}
				ArrayList<String> status = new ArrayList<String>();
				// The connector fills status from the reply. A normal reply is read by position: 0
				// is the request status and 1 the customize ID, so fewer than two entries would
				// throw.
				String errCode = GCustomizeConnector.getInstance().receiveGetRequestStatus((String) msg.obj, status);
				if (errCode.equals("011000")) {
					FormItem fi = new FormItem("g-custom-present-setting");
					// beforeActivity lets the present-setting form know it was opened from the top
					// screen.
					fi.map.put("beforeActivity", "gcustom-top");
					fi.map.put("requestStatus", status.get(0));
					fi.map.put("customizeId", status.get(1));
					gotoNextForm(fi);
				} else if (errCode.equals("111018")) {
					// 設定不可車種
					FormItem fi = new FormItem("g-custom-error");
					fi.map.put("message", getString(R.string.form_msg_no_configurable));
					gotoNextForm(fi);
				} else if (errCode.equals("211000") || errCode.equals("211003")) {
					handleError(DialogFactory.getErrMeg(errCode));
				} else {
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};
		(new AsyncTaskManager(this, "11011", handler)).execute();
	}

	/**
	 * エラーダイアログを表示し、閉じたら画面を終了する
	 */
	private void handleError(int messageId) {
		// The screen finishes once the error dialog hands a message to this handler.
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
		Bundle bundle = super.prepareNextFormParams(formItem);
		// 現在の設定・エラー画面は formItem の map を読む
		if (formItem.getAction().equals("g-custom-present-setting") || formItem.getAction().equals("g-custom-error")) {
			bundle.putSerializable("formItem", formItem);
		}
		return bundle;
	}
}
