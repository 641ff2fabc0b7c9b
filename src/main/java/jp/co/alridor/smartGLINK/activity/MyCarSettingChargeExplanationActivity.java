/*
 * Shows an explanatory text fetched with async task "90006". The text view stays hidden until a
 * non-empty string arrives, and a null or empty text or a failed request closes the screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;

/**
 * マイカー設定（充電情報確認）画面制御クラス
 * 
 */
public class MyCarSettingChargeExplanationActivity extends BaseFormActivity {

	/** 説明文表示領域 */
	private TextView descriptionTextView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// メニューバーの状態制御を行う。
		if (contractStatus == null || contractStatus.equals("")) {
			contractStatus = AppMain.getContractForm();
		}
		setTabMenuBar(AppMain.getContractForm());
		// 充電情報確認の案内表示
		getChargeExplainText();
	}

	/**
	 * コントロール初期化
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		this.descriptionTextView = (TextView) findViewById(R.id.TextViewChargeExplainText);
		if (this.descriptionTextView != null) {
			// Hidden at setup so no blank text area shows before the fetch completes.
			descriptionTextView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.descriptionTextView = null;
	}

	/**
	 * ==================== 充電情報確認情報取得エンジン ========================
	 */
	private void getChargeExplainText() {
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String explainText = (String) msg.obj;
					// A null or empty body counts as an error: the default message is shown and
					// closing it finishes the activity.
					if ((explainText != null) && !explainText.equals("")) {
						descriptionTextView.setText(explainText);
						descriptionTextView.setVisibility(View.VISIBLE);
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
				} else {
					// Any what other than 0 closes the screen without a dialog.
					finish();
				}
			}
		};
		AsyncTaskManager asyncTask = new AsyncTaskManager(this, "90006",
				callback);
		asyncTask.execute(new String[0]);
	}

	/**
	 * 共通エラーダイアログ表示
	 * 
	 * @param id
	 *            メッセージID
	 */
	private void handleError(int id) {
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, callback);
	}
}
