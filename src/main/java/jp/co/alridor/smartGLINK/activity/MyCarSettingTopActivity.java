/*
 * Shows a car-settings menu whose sections all start hidden and are revealed only after an
 * asynchronous car-info request succeeds. That request's result code either passes a display-type
 * list to setViewVisibility or ends in an error dialog that closes the screen. Some buttons
 * navigate at once through a FormItem action. The two remote buttons instead start their own
 * requests, and the reply's result code picks the next form or an error dialog. The layout fields
 * assigned in resetControls are read by setViewVisibility, so they must be set before the car-info
 * reply is handled.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;

/**
 * マイカー設定メニュー画面アクティビティ
 * MyCarSettingTopActivityクラスは、マイカー設定メニュー画面の処理を行う。
 *
 */
public class MyCarSettingTopActivity extends BaseFormActivity {

	/** セキュリティー設定レイアウト */
	private LinearLayout securitySettingLayout = null;
	/** リモート操作レイアウト */
	private LinearLayout remoteLayout = null;
	/** Gカスタマイズレイアウト */
	private LinearLayout gCustomizeLayout = null;
	/** スケジュールエアコン・充電設定レイアウト */
	private LinearLayout chargeSettingLayout = null;
	/** リモートエアコン設定レイアウト */
	private LinearLayout remoteAirconSettingLayout = null;

	/** 表示可能フラグ	*/
	private static final String CAR_TYPE_VISIBLE = "1";

	/**
	 * 画面生成時の処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		// Starts the car-info request at creation. Until its reply arrives the menu sections stay
		// hidden.
		getMyCarSetting();
	}


	/**
	 * フォーム初期化
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		securitySettingLayout = (LinearLayout)findViewById(R.id.LinearLayoutSecuritySetting);
		remoteLayout          = (LinearLayout)findViewById(R.id.LinearLayoutRemoteOperation);
		gCustomizeLayout      = (LinearLayout)findViewById(R.id.LinearLayoutGCustomize);

		// Every section starts hidden, so nothing is offered before the server reply says which
		// sections apply. A failed or error reply leaves them hidden.
		securitySettingLayout.setVisibility(View.GONE);
		remoteLayout.setVisibility(View.GONE);
		gCustomizeLayout.setVisibility(View.GONE);

		((Button)findViewById(R.id.ButtonSecuritySetting)).setOnClickListener(this);
		((Button)findViewById(R.id.ButtonRemoteOperation)).setOnClickListener(this);
		((Button)findViewById(R.id.ButtonRemoteOperationCancel)).setOnClickListener(this);
		((Button)findViewById(R.id.ButtonGCustomizeSetting)).setOnClickListener(this);

        // カレンダー充電予約設定レイアウト設定
		chargeSettingLayout = (LinearLayout)findViewById(R.id.LinearLayoutChargeSetting);
		chargeSettingLayout.setVisibility(View.GONE);
		((Button)findViewById(R.id.ButtonChargeSetting)).setOnClickListener(this);
        // リモートエアコン設定レイアウト設定
		remoteAirconSettingLayout = (LinearLayout)findViewById(R.id.LinearLayoutRemoteAirconSetting);
		remoteAirconSettingLayout.setVisibility(View.GONE);
		((Button)findViewById(R.id.ButtonRemoteAirconSetting)).setOnClickListener(this);

	}

	/**
	 * ＜Viewクリック＞
	 */
	@Override
	public void onClick(View view) {
		// Clicks are dropped while isProcessing is set, before the base handler ever sees them.
		if (isProcessing){
			return;
		}

		super.onClick(view);

		FormItem fi = null;

		// The two remote buttons leave fi null and navigate later from their request handlers. An
		// id not listed here also leaves fi null, so nothing happens.
		switch(view.getId()) {
			case R.id.ButtonSecuritySetting:
				fi = new FormItem("mycar-gsecurity");
				break;
			case R.id.ButtonRemoteOperation:
				getRemoteInfo();
				break;
			case R.id.ButtonRemoteOperationCancel:
				getRemoteCancelInfo();
				break;
			case R.id.ButtonGCustomizeSetting:
				fi = new FormItem("gcustom-top");
				break;
            case R.id.ButtonChargeSetting:
				fi = new FormItem("charge_setting");
                break;
            case R.id.ButtonRemoteAirconSetting:
				fi = new FormItem("remote_aircon_setting");
				break;
		}

		if(fi != null){
			gotoNextForm(fi);
		}
	}

	/**
	 * 車種情報取得処理
	 */
	private void getMyCarSetting(){
		// A message with what 0 carries the reply text in obj. Any other what value closes the
		// screen without a dialog.
		final Handler handler = new Handler() {
			 @Override
			 public void handleMessage(Message message) {
				 switch (message.what) {
					case 0:
						// 処理成功の場合
						ArrayList<String> displayTypeList = new ArrayList<String>();
						// receiveGetMyCar fills displayTypeList as a side effect and returns the
						// result code.
						String resultCode = MyCarSettingConnector.getInstance().receiveGetMyCar((String)message.obj,displayTypeList);
						// Only "011000" counts as success. "211001" and "211003" get their own
						// message id from DialogFactory.getErrMeg, and any other code gets the
						// default message. Every error path closes the screen through handleError.
						if(resultCode.equals("011000"))
						{
							// 成功の場合、表示種別リスト
							setViewVisibility(displayTypeList);
							
						} else if(resultCode.equals("211001") || resultCode.equals("211003")){
							// セッション切れもしくは拡張APIレスポンスエラーの場合
							int resId = DialogFactory.getErrMeg(resultCode);
							handleError(resId);

						} else {
							// その他の場合
							handleError(R.string.dlg_msg_error_default);
						}
						break;
					default:
						// 処理失敗の場合
						finish();
						break;
				 }
			 }
		 };

		 AsyncTaskManager atm = new AsyncTaskManager(this, "11001", handler);
		 atm.execute();
	}

	/**
	 * リモート操作情報取得処理
	 */
	private void getRemoteInfo(){
		final Handler handler = new Handler() {
			 @Override
			 public void handleMessage(Message message) {
				 switch (message.what) {
					case 0:
						// 処理成功の場合
						FormItem nextFormItem = null;
						// This reply yields only a result code. The next form is chosen from it
						// below.
						String resultCode = MyCarSettingConnector.getInstance().receiveGetMyCarRemote((String)message.obj);
						if(resultCode.equals("011000"))
						{
							// 成功の場合、リモート操作に遷移
							nextFormItem = new FormItem("mycar-remote");
						} else if(resultCode.equals("111003")) {
							// 拡張APIレスポンスエラーの場合
							nextFormItem = new FormItem("mycar-remote-cancel-error");
							// The error form gets a message built by filling the result-code
							// template with the remote-operation-state label.
							nextFormItem.map.put("message", String.format(getString(R.string.dlg_msg_error_result_code_1VV003), getString(R.string.form_msg_remote_op_state_get)));

						} else if(resultCode.equals("211000") || resultCode.equals("211001") || 
								resultCode.equals("211002") || resultCode.equals("211003")) {
							// 連携エラーもしくはセッション切れの場合
							int resId = DialogFactory.getErrMeg(resultCode);
							handleError(resId);

						} else {
							// その他の場合
							handleError(R.string.dlg_msg_error_default);
						}

						// nextFormItem is still null on the dialog paths, which finish the screen
						// instead of navigating.
						if(nextFormItem != null){
							// 遷移先が存在する場合遷移
							gotoNextForm(nextFormItem);
						}
						break;
					default:
						// 処理失敗の場合
						finish();
						break;
				 }
			 }
		 };

		 AsyncTaskManager atm = new AsyncTaskManager(this, "11005", handler);
		 atm.execute();
	}


	/**
	 * リモート操作キャンセル情報取得処理
	 */
	private void getRemoteCancelInfo(){
		final Handler handler = new Handler() {
			 @Override
			 public void handleMessage(Message message) {
				 switch (message.what) {
					case 0:
						// 処理成功の場合
						FormItem nextFormItem = null;
						ArrayList<Map<String,String>> operationList = new ArrayList<Map<String,String>>();
						// receiveGetMyCarRemoteCancel fills operationList with one map per
						// cancellable operation and returns the result code.
						String resultCode = MyCarSettingConnector.getInstance().receiveGetMyCarRemoteCancel((String)message.obj, operationList);
						if(resultCode.equals("011000"))
						{
							// 成功の場合、リモート操作キャンセルに遷移
							if(operationList.size() != 0){
								nextFormItem = new FormItem("mycar-remote-cancel");
								// The list travels inside the FormItem's map.
								// prepareNextFormParams then puts the whole FormItem into the next
								// screen's parameters.
								nextFormItem .map.put("remoteInfo", operationList);
							} else {
								nextFormItem = new FormItem("mycar-remote-cancel-error");
								nextFormItem.map.put("message", getString(R.string.form_msg_no_cancel_op));
							}

						} else if(resultCode.equals("111003")){
							nextFormItem = new FormItem("mycar-remote-cancel-error");
							nextFormItem .map.put("message", String.format(getString(R.string.dlg_msg_error_result_code_1VV003), getString(R.string.form_msg_remote_op_cancel)));

						} else if(resultCode.equals("111010")) {
							nextFormItem = new FormItem("mycar-remote-cancel-error");
							nextFormItem .map.put("message", getString(R.string.form_msg_no_cancel_op));

						} else if(resultCode.equals("211000") || resultCode.equals("211001") || 
								resultCode.equals("211002") || resultCode.equals("211003")){
							// 連携エラーの場合、もしくはセッション切れの場合
							int resId = DialogFactory.getErrMeg(resultCode);
							handleError(resId);

						} else {
							// その他の場合
							handleError(R.string.dlg_msg_error_default);
						}

						if(nextFormItem != null){
							// 遷移先が存在する場合遷移
							gotoNextForm(nextFormItem);
						}
						break;
					default:
						// 処理失敗の場合
						finish();
						break;
				 }
			 }
		 };

		 AsyncTaskManager atm = new AsyncTaskManager(this, "11007", handler);
		 atm.execute();
	}

	/**
	 * 動的エラーダイアログ表示
	 */
	private void handleError(int messageID) {

		// The dialog's handler finishes the activity, so each error shown here ends this screen.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};

    	DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageID, handler);

	}

	/**
	 * 		 単一遷移先に対応できるように、遷移先に渡すデータを保持する。
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle params = super.prepareNextFormParams(formItem);

		// Only these two actions pass the whole FormItem, map included, to the next screen. Other
		// actions get just the base parameters.
		if (formItem.getAction().equals("mycar-remote-cancel")){
			params.putSerializable("formItem", formItem);
		} else if (formItem.getAction().equals("mycar-remote-cancel-error")) {
			params.putSerializable("formItem", formItem);
		} 

		return params;
	}
	
	/**
     * 表示種別 からレイアウトの表示/非表示を設定する
     * 
     * @param displayTypeList 表示種別
     */ 
    private void setViewVisibility(ArrayList<String> displayTypeList) {
    	    // The list must hold at least two entries, or get throws. Entry 0 controls the
    	    // G-customize section and entry 1 the remote section, while the security section is
    	    // always shown. Example: ["1","0"] shows security and G-customize and hides remote.
    	    String displayTypeSecuriyt = displayTypeList.get(0);
    	    String displayTypeRemote = displayTypeList.get(1);
            securitySettingLayout.setVisibility(View.VISIBLE);
            if (displayTypeRemote.equals(CAR_TYPE_VISIBLE)){
            	remoteLayout.setVisibility(View.VISIBLE);
            } else {
            	remoteLayout.setVisibility(View.GONE);
            }
            if (displayTypeSecuriyt.equals(CAR_TYPE_VISIBLE)){
            	gCustomizeLayout.setVisibility(View.VISIBLE);
            } else {
            	gCustomizeLayout.setVisibility(View.GONE);
            }
            //次世代か次世代でないかの分岐
           if (AppMain.iseConnect19()){
        	   // 次世代車両の場合
           		chargeSettingLayout.setVisibility(View.VISIBLE);
           		remoteAirconSettingLayout.setVisibility(View.VISIBLE);
           } else {
        	   // 次世代以外の場合
           		chargeSettingLayout.setVisibility(View.GONE);
           		remoteAirconSettingLayout.setVisibility(View.GONE);
           }
        }

	/**
	 * 終了処理
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the references to three of the layouts once the activity is destroyed.
		securitySettingLayout = null;
		remoteLayout          = null;
		gCustomizeLayout      = null;
	}

}
