/*
 * Sends a hazard-lamp remote operation and reports its outcome. The hazard button sets a
 * processing flag and runs AsyncTaskManager with code "11006fromCarFinder". The handler maps the
 * returned result code to a success dialog or one of several error dialogs and clears the flag in
 * each case. Closing the success dialog, or pressing the return button, finishes the activity and
 * removes its task.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;

/**
 * No onCheckedChanged is declared here, so the radio-group listener method comes from the
 * superclass if it is used.
 */
public class CarFinderTurnOnHazardActivity extends BaseFormActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Both buttons are looked up and wired in resetControls.
	 */
	private Button buttonReturnCarFinderTop = null;
	private Button buttonTurnOnHazard = null;

	/**
	 * 処理中判定フラグ
	 */
	private boolean isProcessing = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		//「戻る」ボタン
		buttonReturnCarFinderTop = (Button)findViewById(R.id.ButtonReturnCarFinderTop);
		buttonReturnCarFinderTop.setOnClickListener(this);

		//「ハザードオン」ボタン
		buttonTurnOnHazard = (Button)findViewById(R.id.ButtonTurnOnHazard);
		buttonTurnOnHazard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		//大量クリックを防止
		if (isProcessing) return;

		super.onClick(v);

		// The flag is set before the action starts, so taps that arrive before the activity closes
		// or the response comes back are dropped by the check above.
		switch(v.getId()) {

		case R.id.ButtonReturnCarFinderTop: // TOP に戻る
        	// 処理中にする
        	isProcessing = true;

        	// The flag is never cleared on this path, because the activity is ending.
        	finishAndRemoveTask();
			break;

		case R.id.ButtonTurnOnHazard: // ハザードオン
        	// 処理中にする
        	isProcessing = true;

        	// Also sets the flag itself, so the request is guarded even when called from
        	// elsewhere.
        	requestExecuteTurnOnHazard();
			break;
		}
	}

	/**
	 * ハザードオン
	 */
	private void requestExecuteTurnOnHazard() {
		//処理中にする
		isProcessing = true;

		// Every branch below clears the flag. An error dialog therefore leaves the screen usable
		// for another try, and only success or a failed task leaves the screen.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {

					StringBuilder sBuilderStatus = new StringBuilder();
					MyCarSettingConnector connector = MyCarSettingConnector.getInstance();
					// Codes: "011000" success; "111005" to "111007" each get their own message;
					// "111008", and "111009" together with "211011", get hazard-specific failures;
					// anything else gets the default error.
					String resultCode = connector.receiveExecuteMyCarRemoteOperation((String) msg.obj, sBuilderStatus);
					//OK
					if (resultCode.equals("011000")) {
						//Dialog
						handleSuccess(R.string.dlg_msg_turn_on_hazard_completed);
						//処理中を解除
						isProcessing = false;

					} else if (resultCode.equals("111005")) {
						//Dialog
						handleError(R.string.dlg_msg_error_result_code_1VV005);
						//処理中を解除
						isProcessing = false;

					} else if (resultCode.equals("111006")) {
						//Dialog
						handleError(R.string.dlg_msg_error_result_code_1VV006);
						//処理中を解除
						isProcessing = false;

					} else if (resultCode.equals("111007")) {
						//Dialog
						handleError(R.string.dlg_msg_error_result_code_1VV007);
						//処理中を解除
						isProcessing = false;

					} else if (resultCode.equals("111008")) {
						//Dialog
						handleError(R.string.dlg_msg_turn_on_hazard_filed_now_pursuit);
						//処理中を解除
						isProcessing = false;

					} else if (resultCode.equals("111009") ||
								resultCode.equals("211011")) {
						//Dialog
						handleError(R.string.dlg_msg_turn_on_hazard_filed_error);
						//処理中を解除
						isProcessing = false;

					//other error
					} else {
						//Dialog
						handleError(R.string.dlg_msg_error_default);
						//処理中を解除
						isProcessing = false;
					}

				//other error
				} else {
					//処理中を解除
					isProcessing = false;

					// A task that does not report what == 0 closes the screen without any dialog.
					finish();
				}

			}
		};


		AsyncTaskManager taskManager = new AsyncTaskManager(this, "11006fromCarFinder", handler, true, false);
		taskManager.execute(new String[0]);
	}

	/**
	 * 成功ダイアログを表示する
	 *
	 * @param resourceId ダイアログに表示するメッセージのリソースID
	 */
	private void handleSuccess(int resourceId) {
		//ハンドラ設定
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any message from the success dialog finishes the activity and removes its task.
				finishAndRemoveTask();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION3, resourceId, handler);
	}

	/**
	 * エラーダイアログを表示する
	 *
	 * @param resourceId ダイアログに表示するメッセージのリソースID
	 */
	private void handleError(int resourceId) {

		// No handler is given, so the error dialog only informs, and the activity stays open.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resourceId);
	}
}
