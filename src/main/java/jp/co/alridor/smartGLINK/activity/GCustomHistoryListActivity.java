/*
 * Sends request 11017 and turns the reply into one row per distinct request date, in order of
 * first appearance. Each row carries its date under ymd and the action for the detail screen.
 * Tapping a row goes through prepareNextFormParams, which puts the whole row into the next form
 * params so the detail screen can read ymd. A non-zero what finishes the screen at once. Known
 * error codes and all other failures show a dialog, then finish when it closes.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
 * G-Customize 要求履歴一覧画面
 * 要求履歴（11017）を要求日ごとに1行で表示し、行のタップで履歴詳細（要求日 ymd）に遷移する。
 */
public class GCustomHistoryListActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		getReqHistory();
	}

	/**
	 * 要求履歴取得（11017）
	 */
	private void getReqHistory() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 0) {
					finish();
					return;
				}
				ArrayList<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
				String errCode = GCustomizeConnector.getInstance().receiveGetReqHistory((String) msg.obj, historyList);
				if (errCode.equals("011000")) {
					// 要求日ごとに1行
					ArrayList<String> dates = new ArrayList<String>();
					ArrayList<FormItem> list = new ArrayList<FormItem>();
					for (Map<String, String> history : historyList) {
						String ymd = history.get("reqDate");
						// Example: reqDate values A, A, B, A give two rows, A then B.
						if (!dates.contains(ymd)) {
							dates.add(ymd);
							FormItem row = new FormItem(1, ymd, Utility.formatDateDateGLink(ymd), "gcustom-historydetail");
							// The detail screen reads this key, not the row's display text.
							row.map.put("ymd", ymd);
							list.add(row);
						}
					}
					formData = list;
					updateData();
				} else if (errCode.equals("211000") || errCode.equals("211003")) {
					handleError(DialogFactory.getErrMeg(errCode));
				} else {
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};
		(new AsyncTaskManager(this, "11017", handler)).execute();
	}

	/**
	 * エラーダイアログを表示し、閉じたら画面を終了する
	 */
	private void handleError(int messageId) {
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
		// 履歴詳細は formItem の ymd を読む
		if (formItem.getAction().equals("gcustom-historydetail")) {
			// Other actions get only what the base class prepares.
			bundle.putSerializable("formItem", formItem);
		}
		return bundle;
	}
}
