/*
 * Runs the emergency and road-service call screen, where three buttons either start the smartphone
 * call flow or open other forms, and an automatic call can fire once when the window first gains
 * focus. The smartphone flow goes through recheckZenryokuUser into doWithZenryokuStatus, which may
 * divert to a guide form or a phone-number dialog before informLocation runs. informLocation asks
 * MyLocation for a network fix and may retry on GPS. It then either sends the coordinates with
 * request "04001" and dials after the reply, or dials at once without them. The number dialled
 * depends on opsCaller, read in resetControls, and on the navi-enabled flag.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.OpsConnector;

/**
 * 緊急事故・ロードサービス呼出
 * 
 */
public class OpsActivity extends BaseFormActivity {
	/**
	 * Holds the coordinates formatted from the latest fix, where empty means no fix;
	 * informLocation resets both to empty before each attempt.
	 */
	private String locationLat = "";
	private String locationLon = "";
	private MyLocation myLocation = null;
	/**
	 * Keeps the automatic call in onWindowFocusChanged to at most one per instance, because focus
	 * can be regained many times.
	 */
	private boolean autoCallApplied = false;
	
	/**
	 * Holds the origin tag from the previous form: "opsCallerNavi" and "opsCallerVA" pick a
	 * specific center number, and an empty or null value falls back on the navi-enabled flag;
	 * Bundle.getString gives null when the key is absent.
	 */
	String opsCaller = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		autoCallApplied = false; //常に未実行とする
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		 ((Button)findViewById(R.id.ButtonOPSSmartPhoneNavi)).setOnClickListener(this); // スマートフォンナビで緊急発信
		 ((Button)findViewById(R.id.ButtonOPSCarNavi)).setOnClickListener(this); // カーナビで緊急発信を行う
		 ((Button)findViewById(R.id.ButtonOPSReceives)).setOnClickListener(this); // オペレーター対応状況を確認する
		 
		 //パラメータ項目数チェック
		 Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras opsCaller stays empty, so the number choice later falls back on the
		// navi-enabled check.
		if (bundle == null) return;

		Bundle params = bundle.getBundle("formParams"); //前画面からのパラメータを取得
		if (params != null) {
			opsCaller = params.getString("paramOpsCaller"); //呼出元を判定
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle bundle = super.prepareNextFormParams(formItem);
		// Passes the selected item on so the next form can read it under "formItem".
		bundle.putSerializable("formItem", formItem);
		return bundle;
	}

	@Override
	protected void gotoNextForm(FormItem formItem) {
		// Only "dial-need-result" items are dialled here; their value carries the number chosen in
		// informLocation.
		if (formItem.getAction().equals("dial-need-result")) {
			/*
			 * 電話発信
			 */
			call(formItem.getValue(), true);
		}else{
			super.gotoNextForm(formItem);
		}
	}
	
	/**
	 * フォーカスの状態変更のイベント処理
	 */	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Fires when the app was started straight into the operator top or this is the auto
			// variant of the form; the "operatortop" param marks the check as a direct launch.
			if (!autoCallApplied && (AppMain.getStartUpMode().equals("operatortop") || 
									 formParams.getString("formId").equals("ops-call-smartphone-auto")) ) {
				//自動発信時
				recheckZenryokuUser("ops-call-smartphone", "operatortop"); //直接起動（自動発信）
				AppMain.setStartUpMode("");  //続けて起動されても良いようにリセット
				autoCallApplied = true;
			}
		}		

	}  

	@Override
	public void onPause() {
		super.onPause();
		// Stops location requests when the screen leaves the foreground; myLocation stays null
		// until informLocation first runs.
		if (myLocation != null) {
			myLocation.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationLat = null;
		locationLon = null;
		myLocation = null;
	}

	@Override
	public void onClick(View v) {

		if (isProcessing) {
			// 2重押下だったら何もしない
			return;
		}

		super.onClick(v);

		FormItem formItem = null;
		switch (v.getId()) {
			case R.id.ButtonOPSSmartPhoneNavi: // スマートフォンナビ
				// Returns early because the smartphone path continues asynchronously in
				// doWithZenryokuStatus, not through gotoNextForm here.
				recheckZenryokuUser("ops-call-smartphone", ""); //直接起動
				return;
			case R.id.ButtonOPSCarNavi: // カーナビ緊急発信 
				formItem = new FormItem("ops-call-carnavi");
				break;
			case R.id.ButtonOPSReceives: // オペレーター対応状況
				formItem = new FormItem("ops-receives");
				break;
		}
		if (formItem != null) {
			gotoNextForm(formItem);
		}
	}
	/*
	 * 全力案内のユーザー状態による表示制御
	 */
    @Override
    protected void doWithZenryokuStatus(String action, String param){
		super.doWithZenryokuStatus(action, param);

		if (action.equals("ops-call-smartphone")) {
			// Shows the navi guide only when both the status and the navi-enabled flag differ from
			// "0"; if either is "0" the flow goes on.
			if (!AppMain.getZenryokuUser().getStatus().equals("0") && 
				!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				/*
				 * ハイブリッドナビが有効化されていない場合、有効化ガイド
				 * 画面に遷移する
				 */
				gotoNextForm(new FormItem("navi-guide"));
				return;
			}
			if (AppMain.getGBookUser().isTelNoDisabled()) {
				/*
				 * 電話番号が無効な場合、確認ダイアログを表示し、
				 * 同意された場合は編集画面に遷移する
				 */
				handleWarningAgree(R.string.dlg_msg_tel_num_registration_agree, "g-book-entry-edit-with-call");
				return;
			}

			// 呼び出し
			informLocation();
			
		}
    }
	/**
	 * ≪確認ダイアログ≫
	 * 確認メッセージを表示し、同意された場合は次画面へ遷移を行う。
	 */
	private void handleWarningAgree(int msg_id, final String action) {

		// 確認コールバックを送付するHandlerを生成する
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Any value other than 1 leaves the screen as it is, with no transition.
				if (msg.what == 1) {
					// OK or YESが押下された場合
					gotoNextForm(new FormItem(action));
				}
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.AGREE, msg_id, handler);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 2 is the return from the dial; resultCode is not checked, so polling starts
		// whatever the outcome of the call.
		if (requestCode == 2) {
			// 電話発信を行った場合(緊急事故・ロードサービス呼出)
			ActivityFactory activityFactory = ActivityFactory.getInstance();
			activityFactory.startOpsPollingService(this);
		}
	}
	
	/**
	 * 位置情報取得開始通知
	 */
	private void informLocation(){
		// Cleared so a fix from an earlier attempt cannot be reused, because the location handler
		// tests for empty strings to choose between sending coordinates and dialling directly.
		this.locationLat  = "";
		this.locationLon  = "";
		
		Handler nextHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				OpsConnector opsConnector = OpsConnector.getInstance();
				
				// msg.what is the state of request "04001": 0 is success, 1 failure and 3 timeout.
				// On success the reply is parsed but its result code is ignored, so the call
				// always goes ahead. On failure or timeout the screen closes without dialling.
				switch (msg.what) {
				case 0:
					/*
					 * 通信成功の場合
					 */
					// API応答を解析する（結果に関わらず発信を続行する）
					opsConnector.receiveInformLocation((String)msg.obj).equals("004000");

					//発信先電話番号の選択 （緊急/ 操作・通常VA/ 操作・高度ナビ）
					GBookUser user = AppMain.getGBookUser();
					// "opsCallerNavi" selects the hybrid navi number, "opsCallerVA" the VA number,
					// and any other non-empty origin keeps the emergency number. With no origin, a
					// navi-enabled value of "0" switches to the hybrid navi number. The
					// no-coordinate branch below repeats this choice, so both must change
					// together.
					String telno = user.getOpsCenterTelNoForZenryokuTel(); //既定電話番号（緊急電話）
					if (opsCaller != null && !opsCaller.equals("")) {
						if (opsCaller.equals("opsCallerNavi")) {
							telno = user.getOpsCenterTelNoForHybridnaviTel();  //高度ナビ電話へ変更
						}
						else if (opsCaller.equals("opsCallerVA")) {
							telno = user.getOpsCenterTelNoForVaTel();  //通常ＶＡ電話へ変更
						}
					} else {
						//呼出元指定無しの場合はナビ有効状態で判定する
						if ("0".equals(AppMain.getNaviUser().getNaviEnabled())) {
							telno = user.getOpsCenterTelNoForHybridnaviTel();
						} 
					}

					// Only the value, which is the number, and the action are read by gotoNextForm
					// above.
					gotoNextForm(new FormItem("iddummy", telno, "dial-need-result"));
					break;
				case 1:
					/*
					 * 通信失敗の場合
					 */
				case 3:
					/*
					 * タイムアウトの場合
					 */
					finish();
					return;
				}
			}
		};
		
		// Each result code stops the current request, and 103 and 105 restart on GPS for 45
		// seconds and wait; every other code, including unknown ones, goes on to the call with or
		// without coordinates.
		this.myLocation = new MyLocation(OpsActivity.this, new Handler() {
			@Override
			public void handleMessage(Message msg) {				
				AsyncTaskManager am = null;
				switch(msg.what){
				case 100://位置情報取得成功
					// Degrees are scaled by 1E6 and truncated to an int before formatting, so a
					// latitude of 35.5 becomes "35500000"; only codes 100 and 101 store
					// coordinates.
					locationLat = MyLocation.getLatitudeStr(Integer.toString((int)(myLocation.getMyLocation().getLatitude() * 1E6)), false, 2);
					locationLon = MyLocation.getLongitudeStr(Integer.toString((int)(myLocation.getMyLocation().getLongitude() * 1E6)), false, 2);
					myLocation.stop();
					break;
				case 0://タイムアウト
					myLocation.stop();
					break;
				case 101:
					locationLat = MyLocation.getLatitudeStr(Integer.toString((int)(myLocation.getMyLocation().getLatitude() * 1E6)), false, 2);
					locationLon = MyLocation.getLongitudeStr(Integer.toString((int)(myLocation.getMyLocation().getLongitude() * 1E6)), false, 2);
					myLocation.stop();
					break;
				case 102:
					myLocation.stop();
					break;
				case 103:
					myLocation.stop();
					//GPSで位置情報を再取得する
					myLocation.startWithQuitOption("gps", true, 45);
					break;
				case 104:
					myLocation.stop();
					break;
				case 105:
					myLocation.stop();
					//GPSで位置情報を再取得する
					myLocation.startWithQuitOption("gps", true, 45);
					break;
				default:
					break;
				}
				
				//GPS再取得中は、そのまま待つ
				if (msg.what != 105 && msg.what != 103) {
					// Both values must be set; codes 0, 102 and 104 leave them empty after the
					// reset, so those cases dial without a position.
					if ((!locationLat.equals("")) && (!locationLon.equals(""))) {
						// 座標が取れた場合は位置情報付きで発信
						am = new AsyncTaskManager(OpsActivity.this, "04001", nextHandler);
						// The coordinates go to the server first, and dialling happens in
						// nextHandler after the reply.
						am.execute(new String[] { locationLat, locationLon, "" });
					} else {
						// 座標が取れない場合は位置情報なしで発信する
						GBookUser user = AppMain.getGBookUser();
						String telno = user.getOpsCenterTelNoForZenryokuTel(); //既定電話番号（緊急電話）
						if (opsCaller != null && !opsCaller.equals("")) {
							if (opsCaller.equals("opsCallerNavi")) {
								telno = user.getOpsCenterTelNoForHybridnaviTel();  //高度ナビ電話へ変更
							}
							else if (opsCaller.equals("opsCallerVA")) {
								telno = user.getOpsCenterTelNoForVaTel();  //通常ＶＡ電話へ変更
							}
						} else {
							//呼出元指定無しの場合はナビ有効状態で判定する
							if ("0".equals(AppMain.getNaviUser().getNaviEnabled())) {
								telno = user.getOpsCenterTelNoForHybridnaviTel();
							} 
						}
						
						gotoNextForm(new FormItem("iddummy", telno, "dial-need-result"));
					}

				}
			}
		});
		
		// The first attempt uses the network provider with a 15 second limit, and the handler
		// above takes over from there.
		this.myLocation.startWithQuitOption("network", true, 15);
	}
	
}
