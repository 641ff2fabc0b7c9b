/*
 * Lists the remote operations that can still be cancelled and sends the checked ones to the server
 * as request 11008. The operations come from the "remoteInfo" list inside the formItem passed in.
 * Each becomes a check row whose id is the operation's target name. Tapping a row toggles its
 * check. The execute button turns the checked ids into three "0"/"1" flags: door lock, power
 * window, hazard lamp. The reply is turned into a message for the cancel-complete form, or into an
 * error dialog that finishes the screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * リモート操作取消画面Activity
 * マイカー設定トップから渡された取消可能な操作（formItem の remoteInfo）をチェック行で表示し、
 * チェックした操作の取消をサーバ（11008）に送信する。
 */
public class MyCarSettingRemoteCancelActivity extends BaseFormActivity {

	/** チェック行 */
	private static final int TYPE_CHECK = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		// setCancelData reads formParams, so it runs after the base creation has set that up.
		setCancelData();
	}

	@Override
	protected void resetControls() {
		// Rows are toggled by this listener instead of by the base list handling.
		super.resetControls();

		// 行のタップでチェックを切り替える
		mListView.setOnItemClickListener(checkItemClickListener);

		((Button) findViewById(R.id.ButtonQuestionRemoteCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.ButtonRemoteCancelExecute)).setOnClickListener(this);
	}

	/**
	 * 取消可能な操作をチェック行にする（行IDは操作の対象名）
	 */
	@SuppressWarnings("unchecked")
	private void setCancelData() {
		// remoteInfo must be present. A missing formItem or list would throw at the loop below.
		FormItem formItem = (FormItem) formParams.getSerializable("formItem");
		ArrayList<Map<String, String>> operationList = (ArrayList<Map<String, String>>) formItem.map.get("remoteInfo");

		ArrayList<FormItem> list = new ArrayList<FormItem>();
		for (Map<String, String> operation : operationList) {
			String target = operation.get(MyCarSettingConnector.KEY_TARGET_NAME);
			String label;
			String opeDate;
			// The label and the date key depend on the target name. Any target that is neither
			// door lock nor power window is treated as the hazard lamp.
			if (target.equals(MyCarSettingConnector.KEY_DOORLOCK_INFO)) {
				label = getString(R.string.form_msg_DL);
				opeDate = operation.get(MyCarSettingConnector.KEY_DOORLOCK_OPEDATE);
			} else if (target.equals(MyCarSettingConnector.KEY_POWERWINDOW_INFO)) {
				label = getString(R.string.form_msg_PW);
				opeDate = operation.get(MyCarSettingConnector.KEY_POWERWINDOW_OPEDATE);
			} else {
				label = getString(R.string.form_msg_HZ);
				opeDate = operation.get(MyCarSettingConnector.KEY_HAZARDLAMP_OPEDATE);
			}
			// The row id is the target name, which onClick later compares against the three target
			// keys. The date is formatted for display.
			list.add(new FormItem(TYPE_CHECK, target, label, Utility.formatDateGLink(opeDate), "", true, true));
		}
		formData = list;
		updateData();
	}

	/**
	 * 行タップ時：チェックを切り替える
	 */
	private AdapterView.OnItemClickListener checkItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps are ignored while loading is set.
			if (loading) {
				return;
			}
			// The row's checked state lives in the FormItem itself, so toggling it and notifying
			// the adapter is enough to redraw the check. onClick reads the same items back from
			// formData.
			FormAdapter adapter = (FormAdapter) parent.getAdapter();
			FormItem item = (FormItem) adapter.getItem(position);
			item.setChecked(!item.isChecked());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View view) {
		if (isProcessing) {
			return;
		}
		super.onClick(view);

		// The help button opens the cancel explanation form, which fetches its text from the
		// server.
		if (view.getId() == R.id.ButtonQuestionRemoteCancel) {
			gotoNextForm(new FormItem("mycar-remote-cancel-explain"));
		} else if (view.getId() == R.id.ButtonRemoteCancelExecute) {
			// 1つ以上選択されていない場合は送信しない
			FormAdapter adapter = (FormAdapter) mListView.getAdapter();
			// The adapter reports whether any row is checked. With no checks, only an error dialog
			// is shown and nothing is sent.
			if (!adapter.isChecked()) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
				return;
			}

			// チェックされた操作だけ "1" にする（ドアロック・パワーウィンドウ・ハザードの順）
			String idDoorLock = "0";
			String idPowerWindow = "0";
			String idHazardLamp = "0";
			// A row counts only if its id equals one of the three target keys. For example,
			// checking only the power-window row gives "0", "1", "0".
			for (FormItem item : formData) {
				if (item.isChecked()) {
					if (item.getId().equals(MyCarSettingConnector.KEY_DOORLOCK_INFO)) {
						idDoorLock = "1";
					} else if (item.getId().equals(MyCarSettingConnector.KEY_POWERWINDOW_INFO)) {
						idPowerWindow = "1";
					} else if (item.getId().equals(MyCarSettingConnector.KEY_HAZARDLAMP_INFO)) {
						idHazardLamp = "1";
					}
				}
			}
			executeRemoteOperationCancel(idDoorLock, idPowerWindow, idHazardLamp);
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle params = super.prepareNextFormParams(formItem);
		// 完了画面は formItem の message を表示する
		if (formItem.getAction().equals("mycar-remote-cancel-complete")) {
			params.putSerializable("formItem", formItem);
		}
		return params;
	}

	/**
	 * リモート操作取消通信
	 */
	private void executeRemoteOperationCancel(String idDoorLock, String idPowerWindow, String idHazardLamp) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// NGの場合は画面を閉じる
				if (message.what != 0) {
					finish();
					return;
				}

				FormItem nextForm = new FormItem("mycar-remote-cancel-complete");
				// The connector writes the reply's time into rstTime. It is used only in the
				// success message.
				StringBuilder rstTime = new StringBuilder();
				String rstCd = MyCarSettingConnector.getInstance()
						.receiveExecuteMyCarRemoteOperationCancel((String) message.obj, rstTime);

				// Three codes open the complete form, each with its own message: 011000 puts the
				// formatted time into the completion text, 111003 fills its text with the
				// remote-cancel operation name, and 111010 uses the nothing-to-cancel text.
				if (rstCd.equals("011000")) {
					// 成功
					nextForm.map.put("message", String.format(getString(R.string.form_msg_remote_cancel_complete),
							Utility.formatDateGLink(rstTime.toString())));
				} else if (rstCd.equals("111003")) {
					nextForm.map.put("message", String.format(getString(R.string.dlg_msg_error_result_code_1VV003),
							getString(R.string.form_msg_remote_op_cancel)));
				} else if (rstCd.equals("111010")) {
					// 取消対象なし
					nextForm.map.put("message", getString(R.string.form_msg_no_cancel_op));
				} else if (rstCd.equals("211000") || rstCd.equals("211001")
						|| rstCd.equals("211002") || rstCd.equals("211003")) {
					handleError(DialogFactory.getErrMeg(rstCd));
					return;
				} else {
					handleError(R.string.dlg_msg_error_default);
					return;
				}
				gotoNextForm(nextForm);
			}
		};
		AsyncTaskManager task = new AsyncTaskManager(this, "11008", handler);
		// The flags are passed in the same order they were built: door lock, power window, hazard
		// lamp.
		task.execute(new String[] { idDoorLock, idPowerWindow, idHazardLamp });
	}

	/**
	 * エラーダイアログを表示し、閉じたら画面を終了する
	 */
	private void handleError(int messageId) {
		// The screen finishes once the error dialog sends this handler a message.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
	}
}
