/*
 * A screen that lets the user either close it or ask the server to suspend the careless-notice
 * mail. Tapping ButtonCarelessNotice builds one FormItem whose map holds typecode careless_mail
 * and typevalue SUSPEND, then sends it through MyCarSettingAsyncTaskManager under request code
 * "11003". The reply handler parses the response with MyCarSettingConnector. It shows a success
 * dialog that removes the task once acknowledged, or an error dialog. The isProcessing flag
 * ignores further taps from the moment either button acts until a reply arrives.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.MyCarSettingAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;

public class MyCarSettingGSecurityCarelessNoticeActivity extends BaseFormActivity implements RadioGroup.OnCheckedChangeListener {
	private Button buttonReturnGSecurityFromCarelessNotice = null;
	private Button buttonCarelessNotice = null;
	/**
	 * Set to true by both button branches; only the reply handler clears it, so the close path
	 * leaves it true while the task is being removed.
	 */
	private boolean isProcessing = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		String contractForm = AppMain.getContractForm();
		setTabMenuBar(contractForm);
    }
    
    @Override
    protected void resetControls() {
        // Binds both buttons to this activity's onClick after the base controls are set up.
        super.resetControls();
        
   		buttonReturnGSecurityFromCarelessNotice = (Button)findViewById(R.id.ButtonReturnGSecurityFromCarelessNotice);
        buttonReturnGSecurityFromCarelessNotice.setOnClickListener(this);
        buttonCarelessNotice = (Button)findViewById(R.id.ButtonCarelessNotice);
        buttonCarelessNotice.setOnClickListener(this);
     }
    
	/**
	 * OnClickイベントハンドラ
	 * @param	View v　クリック対象となるビュー
	 * @return	なし
	 */
	@Override
	public void onClick(View v) {
		if( this.isProcessing ){
			return;
		}
		super.onClick(v);
		
		switch( v.getId() ){
		case R.id.ButtonReturnGSecurityFromCarelessNotice: // 閉じる
			// Raised before finishAndRemoveTask so a second tap during teardown is dropped by the
			// guard above.
			this.isProcessing = true;
			finishAndRemoveTask();
			break;
		case R.id.ButtonCarelessNotice: // 不注意検知通知停止
			this.isProcessing = true;
			ArrayList<FormItem> formItems = new ArrayList<FormItem>();

			// The id and empty strings only fill the constructor; setGSecurityInfo is given the
			// typecode/typevalue pair in the map.
			FormItem item = new FormItem( "id", "", "" );
			item.map.put( "typecode", "careless_mail" );
			item.map.put( "typevalue", "SUSPEND" );
			formItems.add( item );
			requestTemporaryStopCarelessNotice(formItems);
			break;
		}
	}

	/**
	 * @brief G-SECURITY設定の仮停止要求を行う
	 * @return void
	 */
	private void requestTemporaryStopCarelessNotice(ArrayList<FormItem> aFormAry) {
		//
		// 仮停止要求の送信
		//
		Handler stopHandler = new Handler() {
			@Override
			public void handleMessage( Message msg ) {
				// A non-zero what means the transfer itself failed: the flag is cleared and the
				// screen closes without any dialog.
				if( msg.what != 0 ) { // 通信エラー
				    isProcessing = false;
				    finish();
				} else {
					// メッセージで返された文字列を解析
					MyCarSettingConnector manager = MyCarSettingConnector.getInstance();
					// The connector turns the raw reply string in msg.obj into a result code,
					// which the branches below compare.
					String errorCode = manager.receiveUpdateGSecurity((String) msg.obj);
					// Every branch shows a dialog and then clears isProcessing, so after an error
					// dialog the user can tap the stop button again.
					if( errorCode.equals("011000") ) {
						handleSuccess(R.string.dlg_msg_temporary_stop_completed);
						isProcessing = false;
					}else if( errorCode.equals("111001") ) {
						handleError( R.string.dlg_msg_temporary_stop_filed_not_input_support_address );
						isProcessing = false;
					}else if( errorCode.equals("111020") ) {
						handleError( R.string.dlg_msg_temporary_stop_filed_in_executing );
						isProcessing = false;
					} else {
					    // Any code other than the three handled above falls back to the default
					    // error text.
					    handleError( R.string.dlg_msg_error_default );
					    isProcessing = false;
					}
				}
			}
		};
		// コネクター生成と送信
		MyCarSettingAsyncTaskManager connector = new MyCarSettingAsyncTaskManager(
				this, "11003", stopHandler, true, false );
		
		// G-SECURITY情報設定
		connector.setGSecurityInfo(aFormAry);
		
		// 非同期通信を実行
		connector.execute();
	}
	
	/**
	 * @brief 送信成功メッセージを表示
	 * @param aID 表示するメッセージID
	 * @return void
	 */
	private void handleSuccess(int aID) {
	    // Runs when the confirmation dialog is acknowledged, so the task is removed only after the
	    // user has read the success message.
	    Handler closeHandler = new Handler() {
            @Override
            public void handleMessage( Message msg ) {
                finishAndRemoveTask();
            }
        };
        DialogFactory.show( this, DialogFactory.DialogType.CONFIRMATION3, aID, closeHandler);
	}
	
	/**
	 * @brief エラーメッセージを表示
	 * @param aID 表示するメッセージID
	 * @return void
	 */
	private void handleError(int aID) {
	    // No close handler is passed, so unlike the success case the screen stays open after the
	    // error dialog.
	    DialogFactory.show( this, DialogFactory.DialogType.ERROR, aID );
	}
 }
