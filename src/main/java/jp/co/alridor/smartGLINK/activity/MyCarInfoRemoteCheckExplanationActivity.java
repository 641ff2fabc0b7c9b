/*
 * Fetches the remote-inspection explanation with asynchronous request "10008" and shows it in a
 * text view that resetControls hides at first. On success, only the first string of the parsed
 * list is decoded with Utility.decode and displayed. An empty list or empty first string leaves
 * the view hidden. A failed result shows an error dialog whose callback closes the screen, and
 * message codes 1 and 3 close it directly.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarInfoConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * My車情報_遠隔点検情報画面(説明)Activityクラス
 */
public class MyCarInfoRemoteCheckExplanationActivity extends BaseFormActivity {

	/** テキストビュー：説明文 */
	private TextView descriptionTextView = null;

	@Override
	public void onCreate(Bundle icicle) {

		// スーパークラスのメソッド呼び出し
		super.onCreate(icicle);

		// 契約状況が未定の場合
		if (contractStatus == null || contractStatus.equals("")) {

			// スーパークラスに設定されている契約状況を取得する
			contractStatus = AppMain.getContractForm();
		}

		// タブメニューバーの表示処理
		this.setTabMenuBar(contractStatus);

		// 遠隔点検情報説明取得処理
		GetRemoteInfoDescription();


	}

	/**
	 * コントロールのリセット
	 */
	protected void resetControls() {
		// スーパークラスのメソッド呼び出し
		super.resetControls();

		// FormActivityから表示データ等のクリアを行う
		// テキストビュー「説明文」取得
		this.descriptionTextView = (TextView) findViewById(R.id.TextViewDescription);
		// 取得したテキストビューが有効である場合
		if (this.descriptionTextView != null) {
			// 属性「説明文」を非表示に設定する
			this.descriptionTextView.setVisibility(LinearLayout.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// スーパークラスのメソッド呼び出し
		super.onDestroy();

		// With the reference cleared, a late response skips the text update through the null
		// check.
		this.descriptionTextView = null;
	}

	/**
	 * 遠隔点検情報説明取得処理
	 */
	private void GetRemoteInfoDescription() {
		// ハンドラの作成
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					// 遠隔点検情報説明リスト
					ArrayList<String> remotetInfoDescriptionList = new ArrayList<String>();

					// 遠隔点検情報説明取得コネクター呼び出し
					String result = MyCarInfoConnector.getInstance()
							.receiveGetRemoteInfoDescription((String) msg.obj, remotetInfoDescriptionList);

					// 遠隔点検情報説明取得成功
					if (result.equals("010000")) {
						// 遠隔点検情報説明リストが0件より多い場合
						if (0 < remotetInfoDescriptionList.size()) {
							// Only index 0 is used; any further entries are ignored.
							String description = (String) remotetInfoDescriptionList.get(0);
							// メッセージが無効でない場合
							if (description != null && !description.equals("")) {
								// 説明文が有効
								if (descriptionTextView != null) {

									// 説明文をデコードする
									String decodeDescriptionText = Utility.decode(description);

									// テキストビューの表示内容を設定する
									descriptionTextView.setText(decodeDescriptionText);
									descriptionTextView.setVisibility(LinearLayout.VISIBLE);
								}
							}
						}
					}
					// 電文で戻った処理結果が「010000」以外の場合、エラーメッセージを表示
					else {
						// Any result other than "010000" ends here, and handleError's dialog
						// callback then finishes the screen.
						handleError(R.string.dlg_msg_error_default);
					}
					break;

				// Codes 1 and 3 close the screen without a dialog; other codes are ignored.
				case 1:
				case 3:
					// 当画面の処理を終了する
					finish();
					break;

				default:
					break;
				}
			}
		};

		// 非同期通信開始
		new AsyncTaskManager(this, "10008", handler).execute();
	}

	/**
	 * エラー発生時の共通処理
	 */
	private void handleError(int id) {

		// ハンドラの作成
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				// 当画面の処理を終了する
				finish();
			}
		};

		// ダイアログの表示処理
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, handler);
	}
}
