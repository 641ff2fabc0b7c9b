/*
 * Shows the detail of one dealer mail. onCreate reads the direction code, the store code and the
 * mail id from the launching intent, adjusts the header for direction "1", and requests the detail
 * asynchronously. The reply fills the text views and decides whether the reply and
 * reservation-check buttons appear, by comparing the passed store code with the mail's. The
 * reservation button sets activityActionFlg, which the gotoNextForm override uses to reroute a
 * login check to maintenance input. prepareNextFormParams reads the flag and always clears it.
 * Results 103 and 104 from request code 4 are passed back to this screen's caller.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyDealerConnector;

/**
 * Dmail詳細画面アクティビティ
 * MyDealerMailDetailActivityクラスは、ｄメール詳細画面の機能を実装する。
 * 
 */
public class MyDealerMailDetailActivity extends BaseFormActivity {

	/** 表示するｄメールのID */
	private String global_key = "";
	/** ｄメール詳細情報 */
	private Map<String, String> dmailMap = null;
	/** 方向性コード */
	private String direction_code = "";
	/** 履歴の店舗販社コード*/
	private String store_code = "";


	/**
	 * 画面生成時の処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 送信者の情報の取得
		if(getIntent().getExtras() != null){
			Bundle extra = getIntent().getExtras();
			Bundle formParams = extra.getBundle("formParams");
			// Direction and store codes come from the formParams bundle, while the mail id comes
			// from the FormItem stored in the same bundle.
			this.direction_code = (String)formParams.getSerializable("dmail_direction_code");
			this.store_code = (String)formParams.getSerializable("dmail_store_code");
			
			if (formParams != null ){
				FormItem fi = (FormItem)formParams.getSerializable("formItem");
				// global_key becomes the first argument of the detail request.
				this.global_key = fi.getId();
			}
		}
		// レイアウトの変更
		if(direction_code.equals("1")){
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayoutHeader);
			if(linearLayout != null){
				linearLayout.setVisibility(View.GONE);
			}
			Button btnReservationCheck = (Button)findViewById(R.id.ButtonCheckReservation);
			if(btnReservationCheck != null){
				btnReservationCheck.setVisibility(View.INVISIBLE);
			}
			TextView tvSendName = (TextView)findViewById(R.id.TextViewSenderTitle);
			if(tvSendName != null){
				tvSendName.setText(getString(R.string.form_msg_d_mail_addr));
			}
		}

		// MENUの変更
		setTabMenuBar(AppMain.getContractForm());
		// 詳細情報の取得
		getDmailDetail();

	}


	/**
	 * Set only by the reservation button. It marks the next login-check navigation as part of the
	 * reservation flow.
	 */
	protected boolean activityActionFlg = false;

	/**
	 * 単一遷移先に対応できるように、遷移先に渡すデータを保持する。
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle params = super.prepareNextFormParams(formItem);


		// 予約状況の確認を実施する場合の追加情報
		if (this.activityActionFlg == true && formItem.getAction().equals(
				"login-check")){
			params.putString("lastAction",
					"mydeal-maintenace-input");
		}
		// Cleared on every call, so a later navigation is not treated as part of the reservation
		// flow.
		this.activityActionFlg = false;

		return params;
	}

	
	/**
     * 画面遷移(オーバーライド)
     *
     * 		親クラスのメソッドをオーバーライドし, 分岐させる
     *
     */
	@Override
	protected void gotoNextForm(FormItem nextFormItem) {

		// Rerouting happens only when tabActionFlg is false, the flag is set and the action is
		// login-check. Every other case uses the base navigation.
		if(this.tabActionFlg == false && this.activityActionFlg == true &&  
				nextFormItem.getAction().equals("login-check")){

			if(AppMain.isAuthorizationChecked("mydeal-maintenace-input")){
				// 共通的なパラメータのセット
				Bundle nextFormParams = prepareNextFormParams(new FormItem("mydeal-maintenace-input"));
				nextFormParams.putSerializable("check_reservation", "return_to_my_dealer");
				ActivityFactory.getInstance().gotoNextForm(
						this, nextFormParams, true);

			} else {
				// The flag is still true and the action is login-check, so the returned parameters
				// include lastAction.
				Bundle nextFormParams = prepareNextFormParams(nextFormItem);
				nextFormParams.putSerializable("check_reservation", "return_to_my_dealer");
				ActivityFactory.getInstance().gotoNextForm(
						this, nextFormParams, true);
			}

		} else{
			super.gotoNextForm(nextFormItem);
		}
    }


	/**
	 * ｄメール詳細情報取得
	 */
	private void getDmailDetail() {
	 
		// what 0 carries the reply text. 1 and 3 close the screen, and other values are ignored.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
					case 0:
						// 処理成功の場合
						dmailMap = new HashMap<String, String>();
						String resultCode = 
								MyDealerConnector.getInstance()
									.receiveGetDmailDetail((String)message.obj, 
											dmailMap);

						// Only "012000" counts as success, and even then an empty detail map is
						// treated as an error.
						if(resultCode.equals("012000")){
							if(dmailMap.isEmpty()){
								// 詳細情報が空の場合
								handleError(R.string.dlg_msg_error_default);
								
							} else {
								// 詳細情報画面の表示
								setDmailDetail(dmailMap);
								
							}
						} else {
							// その他エラーの場合
							handleError(R.string.dlg_msg_error_default);
						}
						break;
					case 1:
					case 3:
						finish();
						break;
				}
			}
		};

		AsyncTaskManager atm = new AsyncTaskManager(this,
				"12005", handler);
		// The mail id and the direction code are passed, in that order, to the detail request.
		atm.execute(this.global_key,this.direction_code);
	}


	/**
	 * ｄメール詳細情報画面表示
	 */
	private void setDmailDetail(Map<String, String> map){
		// 送信者の表示
		TextView textViewSender = (TextView)findViewById(R.id.TextViewSender);
		if(textViewSender != null){
			textViewSender.setText(map.get("store_name"));
		}
		// 件名の表示
		TextView textViewSubject = (TextView)findViewById(R.id.TextViewSubject);
		if(textViewSubject != null){
			textViewSubject.setText(map.get("subject"));
		}
		// 受信時刻の表示
		TextView textViewDate = (TextView)findViewById(R.id.TextViewDate);
		if(textViewDate != null){
			textViewDate.setText(map.get("date_registered"));
		}
		// 本文の表示
		TextView textViewBody = (TextView)findViewById(R.id.TextViewBody);
		if(textViewBody != null){
			textViewBody.setText(map.get("message_body"));
		}

		// 予約確認ボタンの表示/非表示
		Button btnReservationCheck = (Button)findViewById(R.id.ButtonCheckReservation);
		LinearLayout linearLayoutFooter = (LinearLayout)findViewById(R.id.LinearLayoutFooter);
		if(btnReservationCheck != null && linearLayoutFooter != null){
			
			// The reservation footer shows only for direction "2" with a non-empty store code
			// equal to the mail's store_code and a composition_class_code found inside "012". That
			// code check is a substring test, so "1" or "12" pass and "3" does not.
			if(direction_code.equals("2")){
				// 店舗コードと構成区分コードが該当する場合のみ、予約確認ボタンを表示し、その他の場合非表示
				if(  this.store_code==null || this.store_code.equals("") ){
					linearLayoutFooter.setVisibility(View.GONE);
				}
				else {
					if (! this.store_code.equals(dmailMap.get("store_code"))){
						linearLayoutFooter.setVisibility(View.GONE);
					}else {
						if("012".
								 indexOf(dmailMap.get("composition_class_code"))>-1){
							linearLayoutFooter.setVisibility(View.VISIBLE);
							btnReservationCheck.setVisibility(View.VISIBLE);
							btnReservationCheck.setOnClickListener(this);
						} else {
							linearLayoutFooter.setVisibility(View.GONE);
						}
					}	
				}
			}else{
				// その他の場合非表示
				linearLayoutFooter.setVisibility(View.GONE);
			}
		}

		// 返信ボタンの無効化の処理
		Button btnReply = (Button)findViewById(R.id.ButtonReply);
		if(btnReply != null){
			// The reply button is visible and clickable only when the passed store code matches
			// the mail's store_code.
			if( this.store_code==null || this.store_code.equals("") ){
				// 店舗コードが存在しない場合、返信ボタンを非表示にする
				btnReply.setVisibility(View.INVISIBLE);
			
			} else {
				if (! this.store_code.equals(dmailMap.get("store_code"))){
					
					// 店舗コードが一致しない場合、「返信」は非表示
					btnReply.setVisibility(View.INVISIBLE);
				} else {
					
					// 店舗コードが一致する場合、「返信」を表示する
					btnReply.setVisibility(View.VISIBLE);
					btnReply.setOnClickListener(this);
				
				}
			}
		}

		
	}

	/**
	 * 終了処理
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		dmailMap     = null;
		global_key   = null;
		direction_code = null;
	}

	/**
	 * ＜Viewクリック＞
	 */
	@Override
	public void onClick(View view) {

		super.onClick(view);
		

		switch(view.getId()) {


		// 返信ボタンを押した場合
		case R.id.ButtonReply:
			// The whole detail map goes to the new-mail screen as store_info. This calls
			// ActivityFactory directly, bypassing the gotoNextForm override.
			Bundle nextFormParams = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("mydeal-new_mail"));
			nextFormParams.putSerializable("store_info", (Serializable)dmailMap);	
			// アクティビティを開始する
			ActivityFactory.getInstance().gotoNextForm(this, nextFormParams, true);

			break;

			
		// 予約確認ボタンを押した場合
		case R.id.ButtonCheckReservation:
			
			// ログイン状況確認へ遷移する
			FormItem fi = new FormItem("login-check");
       		
			// The flag must be set before gotoNextForm so that the override takes the reservation
			// route.
			this.activityActionFlg = true;
			gotoNextForm(fi);
			break;
		}

	}

	/**
	 * 他画面からの戻り
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        // For request code 4, results 103 and 104 are passed back and the screen closes. Any other
        // result closes it only when AppMain.getmaintenaceSuccess() is true.
        switch( requestCode ) { 
    		case 4:
 	        	if (resultCode == 103) {
	        		setResult(103);
 				finish();
	        
	        	} else if (resultCode == 104) {
	        		setResult(104);
					finish();
				}else if(AppMain.getmaintenaceSuccess()) {
				
					// 予約変更等ができたとき、ここに戻る
					finish();
				}
    			break; 
   
    		default:    
        		break;
    	}
			
	}

    /**
     * 動的エラーダイアログ表示
     */
    private void handleError(int messageID) {

        // Closing the error dialog finishes this screen.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };

        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageID, handler);

    }
}
