/*
 * onCreate sets up the tab bar and sends request 11018 with the day held in ymd. The handler
 * parses the reply into name and value rows and shows them; on error it shows a dialog and
 * finishes when the dialog closes. ymd is filled in resetControls from the formItem the list
 * screen put in the form params. So the request depends on resetControls having run before it;
 * otherwise the empty default is sent.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * G-Customize 要求履歴詳細画面
 * 履歴一覧で選んだ要求日（formItem の ymd）の履歴（11018）を、項目名と設定値で表示する。
 */
public class GCustomHistoryDetailActivity extends BaseFormActivity {

	/** 要求日 */
	private String ymd = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		getReqHistoryDetail();
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		FormItem formItem = (FormItem) formParams.getSerializable("formItem");
		ymd = (String) formItem.map.get("ymd");
		((TextView) findViewById(R.id.TextViewHistoryDate)).setText(Utility.formatDateDateGLink(ymd));
	}

	/**
	 * 要求履歴詳細取得（11018）
	 */
	private void getReqHistoryDetail() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any non-zero what finishes the screen at once, without a dialog.
				if (msg.what != 0) {
					finish();
					return;
				}
				ArrayList<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
				String errCode = GCustomizeConnector.getInstance().receiveGetReqHistory((String) msg.obj, historyList);
				// 011000 means success. 211000 and 211003 get their own messages from
				// DialogFactory, and any other code gets the default error text.
				if (errCode.equals("011000")) {
					ArrayList<FormItem> list = new ArrayList<FormItem>();
					for (Map<String, String> history : historyList) {
						// The item name fills the first two text arguments and the setting value
						// the third.
						list.add(new FormItem(1, history.get("itemNm"), history.get("itemNm"), history.get("setKinName"), "", false, false));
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
		(new AsyncTaskManager(this, "11018", handler)).execute(ymd);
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
}
