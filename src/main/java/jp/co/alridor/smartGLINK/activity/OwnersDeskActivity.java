/*
 * Shows the owners desk screen: pressing button1 fetches a phone number with AsyncTaskManager
 * request "04003" and then dials it. The handler passes the reply to OpsConnector.receiveGetTelNo,
 * which fills a StringBuilder with the number. Result code "004000" sends a type 3 "dial" item to
 * gotoNextForm, and any other code shows an error dialog. After either outcome it removes the
 * blocking layout and clears isProcessing, the flag onClick checks to ignore taps.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.OpsConnector;

/**
 * オーナーズデスク.
 */
public class OwnersDeskActivity extends BaseFormActivity {
	
	/**
	 * Holds the last fetched number; it is set only on a successful reply.
	 */
	String callNum = ""; 
	
	/** フォームのロード */
    //--------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
	}
	
	protected void resetControls() {
		super.resetControls();
		// タッチイベント設定処理
		((Button)findViewById(R.id.button1)).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Taps are dropped while isProcessing is set, so a second request cannot start until a
		// what == 0 reply clears the flag.
		if(isProcessing) {
			return;
		} else {
			super.onClick(v);
			if(v.getId() == R.id.button1) {
				// オーナーズデスク
				getCallNum();
			}
		}
	}
	
	/**
	 * 共通ハンドラ発行）電話番号の取得結果表示
	 */
	private void getCallNum() {
		Handler handler = new Handler() {
			public void handleMessage(Message m) {				
				switch(m.what) {
				case 0:
					StringBuilder sb = new StringBuilder();
					String resultCode = OpsConnector.getInstance().receiveGetTelNo((String) m.obj, sb);
					if (resultCode.equals("004000")) {
						// 取得したオーナーズデスクの電話番号へ電話発信
						callNum = sb.toString();
						FormItem cList = new FormItem(3, "id2", callNum,
								"dial", true, true);
						gotoNextForm(cList);
					} else {
						handleError(DialogFactory.getErrMeg(resultCode));
					}
					
					// ブロックレイアウトを解除
					RelativeLayout relativeLayoutForm = (RelativeLayout) findViewById(R.id.RelativeLayoutForm);
					if (relativeLayoutForm != null) {
						removeBlockLayout(relativeLayoutForm);
					}
					// 処理中フラグ解除
					isProcessing = false;
					break; 
				// what 3 closes the screen; 1, 2 and other values return without clearing
				// isProcessing or removing the blocking layout.
				case 3:
					finish();
					break;
				case 2:
				case 1:
					return;
				default:
					return;
				}
			}
		};
		// ----- 電話番号の取得リクエスト
		AsyncTaskManager m = new AsyncTaskManager(this, "04003", handler);
		m.execute(new String[0]);
	}
	
	/**
	 * エラー処理
	 * @param errorDialogMsg アラートメッセージID
	 */
	private void handleError(int errorDialogMsg) {
		// エラーハンドラ
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				// 処理なし
			}
		};
		
		// エラーダイアログ表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorDialogMsg, handler);	
	}

}
