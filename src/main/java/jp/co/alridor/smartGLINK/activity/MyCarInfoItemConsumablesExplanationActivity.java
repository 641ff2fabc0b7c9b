/*
 * Shows the explanation text for one category, whose ID is taken from the "groupId" entry of the
 * FormItem passed in the "formParams" extras bundle. onCreate stores that ID before the base
 * setup, draws the tab bar, then starts an asynchronous request whose handler parses the response
 * with the stored ID. If the request fails or the result code is not "010000", the screen
 * finishes, either directly or after an error dialog.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarInfoConnector;
import jp.co.alridor.smartGLINK.util.Utility;

public class MyCarInfoItemConsumablesExplanationActivity extends BaseFormActivity {
	private String kbnId = "";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The ID is read before super.onCreate, so it is already set when the request starts; with
		// no extras or no formParams it stays the empty string.
		final Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			final Bundle extras = intent.getExtras();
			final Bundle formParams = extras.getBundle("formParams");
			if (formParams != null) {
				final FormItem formItem = (FormItem) formParams.getSerializable("formItem");
				this.kbnId = (String) formItem.map.get("groupId");
			}
		}
		super.onCreate(savedInstanceState);

		// 契約情報からフラッグメント判定タブメニューバー部分表示
		this.setTabMenuBar(AppMain.getContractForm());

		this.getExplainText();
	}

	/**
	 * 区分説明文取得表示処理
	 */
	private void getExplainText() {
		// ハンドラを生成する
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// A nonzero what ends the screen without a dialog; only 0 carries a response
				// string in msg.obj.
				if (msg.what != 0) {
					MyCarInfoItemConsumablesExplanationActivity.this.finish();
				} else {
					final StringBuilder strBuf = new StringBuilder();
					// The parser appends the explanation into strBuf and returns a result code;
					// only "010000" counts as success.
					if (MyCarInfoConnector.getInstance().receiveGetKbnExplainText(
							(String) msg.obj, MyCarInfoItemConsumablesExplanationActivity.this.kbnId, strBuf)
							.equals("010000")) {
						final String explainText = strBuf.toString();
						final TextView textView = (TextView) MyCarInfoItemConsumablesExplanationActivity.this
								.findViewById(R.id.TextViewExplainText);
						// An empty explanation shows the generic no-detail message instead of a
						// blank view; a non-empty one is passed through Utility.decode first.
						if (!explainText.equals("")) {
							textView.setText(Utility.decode(explainText));
						} else {
							textView.setText(MyCarInfoItemConsumablesExplanationActivity.this
									.getString(R.string.form_msg_no_detail_data));
						}
					} else {
						// Any other result code shows an error dialog, and handleError finishes
						// the screen when that dialog reports back.
						MyCarInfoItemConsumablesExplanationActivity.this.handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};
		// 区分説明文を非同期で取得する
		new AsyncTaskManager(this, "10009", handler).execute(new String[0]);
	}

	/**
	 * エラーハンドリング
	 *
	 * @param messageId 表示するメッセージID
	 */
	private void handleError(final int messageId) {
		// ハンドラを生成する
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				MyCarInfoItemConsumablesExplanationActivity.this.finish();
			}
		};
		// エラーメッセージを表示する
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after the base teardown; a handler that runs later would pass null as the
		// category ID.
		this.kbnId = null;
	}
}
