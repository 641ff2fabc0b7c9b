/*
 * Fetches an explanation text with an async request and shows it in a text view that stays hidden
 * until text arrives. resetControls hides the view, and the fetch handler closes the screen on a
 * network failure. A non-empty reply is shown; an empty or null reply opens an error dialog whose
 * closing finishes the activity.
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
import jp.co.alridor.smartGLINK.form.DialogFactory.DialogType;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;

/**
 * リモートエアコン連動説明Activity
 */
public class MyCarSettingRemoteAirconExplanationActivity extends BaseFormActivity {
	
	/** 説明TEXT */
	private TextView descriptionTextView = null;
	
	/*
	 * アクティビティが開始されたときに最初に呼び出される。
	 * @param savedInstanceState 保存された状態
	 */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // 画面を構築
    	super.onCreate(savedInstanceState);
        
    	// A null or empty contractStatus left by the base onCreate is filled from AppMain.
    	if (contractStatus == null || contractStatus.equals("")) {
    		contractStatus = AppMain.getContractForm();
    	}
        
        // ボタンの行を追加
        setTabMenuBar(AppMain.getContractForm());

        // リモートエアコン連動説明マスタ取得
        getRemoteAirconExplainText();
    }
    
	/*
	 * コントロールの再設定
	 */
	@Override
	protected void resetControls() {
	    super.resetControls();
	    // 説明TEXT
	    descriptionTextView = (TextView) findViewById(R.id.TextViewRemoteAirconExplainText);
		if (descriptionTextView != null) {
			// Hidden here so that no empty text area shows before the fetch completes.
			descriptionTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 説明TEXT
		descriptionTextView = null;
	}
	
	/**
	 * リモートエアコン連動説明マスタ取得
	 */
	private void getRemoteAirconExplainText() {
		
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
				// ネットワーク取得エラー
				if (message.what != 0) {
					
					finish();
					return;
				}
				
				// 処理実行
				final String result = (String) message.obj;
				// 説明文を取得できた場合
				if (result != null && !result.equals("")) {
					
					descriptionTextView.setText(result);
					descriptionTextView.setVisibility(View.VISIBLE);
				} else {
					// An empty or null reply counts as a failure, as does a non-zero what above.
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};
		
		final AsyncTaskManager atm = new AsyncTaskManager(this, "90007", callbackHandler);
		atm.execute();
	}
	
	/**
	 * リモートエアコン連動説明エラーダイアログ
	 * 
	 * @param messageId メッセージID
	 */
	private void handleError(final int messageId) {
		
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
				finish();
			}
		};
		
		DialogFactory.show(this, DialogType.ERROR, messageId, callbackHandler);
	}
}
