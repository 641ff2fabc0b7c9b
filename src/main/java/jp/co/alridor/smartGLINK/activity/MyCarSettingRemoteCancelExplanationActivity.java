/*
 * Fetches the remote-cancel explanation text from the server with request 11010 when the screen is
 * created and shows it in one text view. The text is passed through Utility.decode before display.
 * A failed request finishes the screen at once, and an unexpected result code shows an error
 * dialog that finishes the screen when closed.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * リモート操作取消説明画面Activity
 * 説明文をサーバ（11010）から取得して表示する。
 */
public class MyCarSettingRemoteCancelExplanationActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The text is requested only once, here; nothing reloads it later.
		setTabMenuBar(AppMain.getContractForm());

		// 説明文取得要求
		getExplainText();
	}

	/**
	 * 説明文取得要求 結果受信
	 */
	private void getExplainText() {
		// A nonzero msg.what finishes the screen without a dialog.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 0) { // 通信エラー
					finish();
					return;
				}
				StringBuilder sb = new StringBuilder();
				// The connector writes the explanation into sb and returns the result code. Only
				// 011000 shows the text.
				String errorCode = MyCarSettingConnector.getInstance().receiveGetMyCarRemoteCancelExplainText((String) msg.obj, sb);
				if (errorCode.equals("011000")) {
					// 受信した説明文をデコードして表示
					((TextView) findViewById(R.id.TextViewRemoteCancelExplainText)).setText(Utility.decode(sb.toString()));
				} else if (errorCode.equals("211000") || errorCode.equals("211004")) {
					// 211000 and 211004 get their own dialog text from getErrMeg, and every other
					// code gets the default.
					handleError(DialogFactory.getErrMeg(errorCode));
				} else {
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};

		AsyncTaskManager atm = new AsyncTaskManager(this, "11010", handler);
		atm.execute();
	}

	/**
	 * エラーメッセージを表示し、閉じたら画面を終了する
	 */
	private void handleError(int messageId) {
		// The dialog calls back into this handler, which closes the screen.
		Handler closeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, closeHandler);
	}
}
