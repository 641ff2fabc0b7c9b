/*
 * Shows the car finder explanation text. On creation it sets up the tab menu bar and starts
 * request 11020, whose handler parses the response through MyCarSettingConnector into a buffer.
 * Code 011000 puts the decoded text into the explanation TextView. Codes 211000 and 211004 get
 * their own error messages and any other code gets the default one, each closing the screen once
 * the dialog calls back. A communication failure closes the screen at once.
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
 * カーファインダー説明表示画面
 */
public class CarFinderExplanationActivity extends BaseFormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabMenuBar(AppMain.getContractForm());
        getExplainText();
    }
    
    /**
     * カーファインダー説明文を取得して表示する。<br>
     */
    private void getExplainText() {

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                String apiRetCode;
                StringBuilder strBuf = new StringBuilder();

                switch (msg.what) {
                case 0:
                    // The parser fills strBuf with the text and returns the API result code.
                    apiRetCode = MyCarSettingConnector.getInstance().receiveGetCarFinderExplainText((String) msg.obj, strBuf);
                    if (apiRetCode.equals("011000")) {
                        // 通信成功
                        String explanationText = strBuf.toString();
                        // Empty text is shown as empty; anything else is run through
                        // Utility.decode before display.
                        explanationText = ((explanationText == null) || (explanationText.equals(""))) ? "" : Utility.decode(explanationText);
                        ((TextView)findViewById(R.id.TextViewExplainText)).setText(explanationText);
                     break;
                        
                    } else if (apiRetCode.equals("211000") ||
                                apiRetCode.equals("211004")) {
                        // エラーコードに応じたメッセージを表示
                        int resId = DialogFactory.getErrMeg(apiRetCode);
                        handleError(resId);
                        break;
                    } else {
                        // その他のエラー
                        handleError(R.string.dlg_msg_error_default);
                        break;
                    }

                // Every branch of case 0 breaks, so only message types other than 0 reach this
                // finish.
                default:
                    // 通信失敗時は終了する
                    finish();
                break;
               }
            }
        };

        // AsyncTask実行
        new AsyncTaskManager(this, "11020", handler).execute();

    }
    

    
    /**
     * Passes a handler that finishes the activity when the dialog calls back, so any API error
     * ends this screen.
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
