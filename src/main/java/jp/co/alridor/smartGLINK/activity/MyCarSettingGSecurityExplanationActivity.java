/*
 * When created, the screen asks the server for the G-SECURITY explanation text under request code
 * "11004" through AsyncTaskManager. The reply handler decodes the text with Utility.decode and
 * shows it in TextViewGSecuriyExplainText. Listed error codes show mapped dialogs and other codes
 * show the default one; both close the screen on OK. A transfer failure closes the screen with no
 * dialog.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * G-SECURITY説明画面Activity
 *
 */

public class MyCarSettingGSecurityExplanationActivity extends BaseFormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		String contractForm = AppMain.getContractForm();
		setTabMenuBar(contractForm);
		
		// G-SECURITY説明文取得要求
		this.getGSecurityExplainText();
    }
	
    /**
     * @brief G-SECURITY説明文取得要求 結果受信
     * @return void
     */
    private void getGSecurityExplainText() {
		// ハンドラ生成
		Handler handler = new Handler() {
			@Override
			public void handleMessage( Message msg ) {
				if( msg.what != 0 ) { // 通信エラー
					finish();
				} else {
					// メッセージで返された文字列を解析
					MyCarSettingConnector manager = MyCarSettingConnector.getInstance();
					String url = null;
					StringBuilder sb = new StringBuilder();
					// The connector writes the explanation into sb and returns the result code;
					// url then holds the decoded text.
					String errorCode = manager.receiveGetMyCarGSecurityExplainText((String) msg.obj, sb);
					if( errorCode.equals("011000") ) {
						// 受信した説明文をデコード
						if( (sb.toString() != null) && !sb.toString().equals("") ) {
							url = Utility.decode(sb.toString());
						} else {
							url = "";
						}
						// 表示反映
						TextView textView = (TextView)findViewById( R.id.TextViewGSecuriyExplainText );
						textView.setText( url );
						
						// 画面構築完了
					}else if( errorCode.equals("211000") ||
							errorCode.equals("211004") ){
						int ID = DialogFactory.getErrMeg( errorCode );
		                handleError( ID );
					} else {
					    handleError( R.string.dlg_msg_error_default );
					}
                }
            }
		};
            
		// コネクタ生成 送信
		AsyncTaskManager connector = new AsyncTaskManager( this,
				"11004", handler );
		// The call returns at once; all display and error handling happens later in the handler.
		connector.execute();
    }
    
    /**
	 * @brief エラーメッセージを表示
	 * @param aID 表示するメッセージID
	 * @return void
	 */
	private void handleError(int aID) {
		
		// 確認ダイアログのOKボタン押下時Handler生成
		Handler closeHandler = new Handler() {
			@Override
			public void handleMessage( Message msg ) {
			    finish();
			}
		};
	    // Acknowledging the dialog closes the screen, since there is no text left to show.
	    DialogFactory.show( this, DialogFactory.DialogType.ERROR, aID, closeHandler );
	}
}
