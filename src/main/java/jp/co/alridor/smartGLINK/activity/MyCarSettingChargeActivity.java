/*
 * Shows one on/off switch that stands for three charging e-mail notifications: ChargingComplete,
 * ChargingStop and ChargingStart. On start, the screen fetches the settings with async task
 * "90002", and the handler parses them into a list of maps. setChargeNoticeSetup folds that list
 * into a single radio row. Saving asks for confirmation first. It then expands the row back into
 * three entries, sends them with task "90003" and reloads from the server after the result dialog.
 * The inherited isProcessing flag is set for each request and cleared in its handler, and onClick
 * ignores taps while it is set.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.net.MyCarSettingAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;

/**
 * マイカー設定（充電情報通知設定）画面制御クラス
 * 
 */
public class MyCarSettingChargeActivity extends BaseFormActivity implements
		RadioGroup.OnCheckedChangeListener {

	/** 充電確認について */
    private Button buttonQuestionCharge = null;
    
    /** 通知先設定はこちらから */
    private Button buttonNoticePlaceSetup = null;
	
    /** 通知設定権報を取得 */
	private ArrayList<Map<String,String>> notificationInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());	//メニューバーの状態制御を行う。
		// 通知情報取得
		getChargeSetupInfo();
	}
	
	/**
	 * コントロール初期化
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
        // Both buttons are kept in fields so onDestroy can clear them; the execute button is only
        // wired to this listener, not stored.
        this.buttonQuestionCharge = (Button)findViewById(R.id.ButtonQuestionCharge);
        this.buttonQuestionCharge.setOnClickListener(this);
        this.buttonNoticePlaceSetup = (Button)findViewById(R.id.ButtonNoticePlaceSetup);
        this.buttonNoticePlaceSetup.setOnClickListener(this);		
		((Button)findViewById(R.id.ButtonChargeExecute)).setOnClickListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio events are ignored while the inherited loading flag is set. The screen has exactly
		// one row, so the choice is always written to item 0, which beforeUpdateNotificationInfo
		// reads back when saving.
		if (loading) return;
		FormAdapter adapter = ((FormAdapter)mListView.getAdapter());
		FormItem formItem = (FormItem)adapter.getItem(0);
		if (checkedId == R.id.RadioButtonOn){
			formItem.setRadioOn("radioCheckOn");
		} else {
			formItem.setRadioOn("radioCheckOff");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps are dropped while a request started here is in flight, and super.onClick is also
		// skipped then.
		if (isProcessing) return;
		super.onClick(v);
		FormItem formItem = null;
		int id = v.getId();
		if (id == R.id.ButtonChargeExecute) {
			// Nothing is sent yet; handleConfirmation2 calls updateCharge only when the dialog
			// reports what == 1.
			handleConfirmation2(R.string.form_msg_if_update);
		} else if (id == R.id.ButtonQuestionCharge) { // 充電確認について
			formItem = new FormItem("mycar-charge-explain");
		} else if (id == R.id.ButtonNoticePlaceSetup) { // 通知先設定はこちらから
			// When the connector's data direction is "1", the app variant of the notification
			// destination form is opened instead of the plain one.
			if (HttpConnector.getInstance().getDataDirection().equals("1")){
				formItem = new FormItem("supportAddress-app");
			} else {
				formItem = new FormItem("supportAddress");
			}
		}
		// Clicks on any other view leave formItem null, so only super.onClick runs.
		if (formItem != null) {
			gotoNextForm(formItem);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.buttonQuestionCharge = null;
		this.buttonNoticePlaceSetup = null;
		this.notificationInfo = null;
	}
	
	/**
	 * ============================
	 * 充電情報関連通知設定情報取得エンジン
	 * ============================
	 */
	private void getChargeSetupInfo() {
		// Set before the request and reset on both handler branches, so a failed or cancelled
		// fetch still re-enables taps.
		isProcessing = true;
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what == 0 carries the response text in msg.obj; any other value closes the
				// screen without a dialog.
				if (msg.what == 0) {
					// The field is filled in place by the parser and dropped back to null when the
					// code is not "000".
					notificationInfo = new ArrayList<Map<String,String>>();
					String code = MyCarSettingConnector.getInstance().receiveGetMyCarEmailNotificationInfo((String)msg.obj,notificationInfo);
					if (code.equals("000")) {
						setChargeNoticeSetup(notificationInfo);
					} else {
						notificationInfo = null;
						// The error dialog's callback finishes the activity, so a failed first
						// load never leaves an empty form.
						handleError(DialogFactory.getErrMeg(code));
					}
					isProcessing = false;
				} else {
					finish();
					isProcessing = false;
				}
				
			}
		};
		// 充電情報関連通知設定情報取得
		AsyncTaskManager asyncTask = new AsyncTaskManager(this,"90002",callback);
		asyncTask.execute(new String[0]);

	}
	
	/**
	 * 共通エラーダイアログ表示
	 * 
	 * @param id メッセージID
	 */
	private void handleError(int id) {
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		// Closing this dialog finishes the activity.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, callback);
	}

	/**
	 * メール配信種別不一致時警告ダイアログ表示
	 * 
	 * 同じ種のメール通知設定がONとOFFの場合表示されます。
	 * 上記ケース場合、ONが有効と判定します。
	 * 
	 * @param id メッセージID
	 */
	private void handleErrorNotificationDif(int id) {
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		// The callback does nothing, so after this warning the user stays on the form with the row
		// already set to on.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, callback);
	}

	/**
	 * 共通エラーダイアログ表示
	 * 
	 * @param id メッセージID
	 */
	private void handleInfoError(int id) {
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// After a failed save, the settings are reloaded once the dialog closes, so the
				// row shows the server's current state rather than the unsaved choice.
				getChargeSetupInfos();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, callback);
	}
	
	/**
	 * 共通情報ダイアログ表示
	 * 
	 * @param id メッセージID
	 */
	private void handleInfo(int id) {
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The reload runs only when the information dialog returns what == 1.
				if (msg.what == 1) {
					getChargeSetupInfos();
				}
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, id, callback);
	}
	
	/**
	 * 充電情報関連通知設定情報取得関数
	 */
	private void getChargeSetupInfos() {
		// Unlike getChargeSetupInfo, this parses into a fresh list and replaces notificationInfo
		// only on "000", so a failed reload keeps the previous list; the task is built with the
		// two extra flags true and false.
		isProcessing = true;
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					ArrayList<Map<String,String>> ml = new ArrayList<Map<String,String>>();
					String code = MyCarSettingConnector.getInstance().receiveGetMyCarEmailNotificationInfo((String)msg.obj,ml);
					if (code.equals("000")) {
						notificationInfo = ml;
						setChargeNoticeSetup(ml);
					} else {
						// On a failed reload, the error is shown and closing the dialog finishes
						// the activity.
						handleError(DialogFactory.getErrMeg(code));
					}
					isProcessing = false;
				} else {
					finish();
					isProcessing = false;
				}
			}
		};
		//充電情報関連通知設定情報取得
		AsyncTaskManager asyncTask = new AsyncTaskManager(this,"90002",callback,true,false);
		asyncTask.execute(new String[0]);
	}

	/**
	 * ダイアログ確認付き充電情報関連通知表示OK 
	 * 
	 * @param id メッセージID
	 */
	private void handleConfirmation2(int id) {
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					updateCharge();
				}
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION2, id, callback);
	}
		
	/** 充電情報関連通知設定情報を有効にする
	 * 
	 * @param ml 情報
	 */
	private void setChargeNoticeSetup(ArrayList<Map<String,String>> ml) {
		ArrayList<FormItem> formItem = new ArrayList<FormItem>();
		// Single radio row with id "Charging"; its on/off state is set just below from the fetched
		// list.
		FormItem formitem = new FormItem(14, "Charging", "充電情報関連通知", "", "", false, true);
		boolean chargingComplete = false;
		boolean chargingStop = false;
		boolean charging = false;
		
		// Entries with other types are ignored, a type that never appears counts as off, and a
		// later duplicate overwrites an earlier one. For example, Complete "1", Stop "0", Start
		// "1" is mixed, so it takes the else branch. An empty list leaves all three false and
		// shows off.
		for (Map<String,String> m:ml){
			String notificationType = m.get("NotificationType");
			if ("ChargingComplete".equals(notificationType)){
				chargingComplete = "1".equals(m.get("Status"));
			} else if ("ChargingStop".equals(notificationType)){
				chargingStop = "1".equals(m.get("Status"));
			} else if ("ChargingStart".equals(notificationType)){
				charging = "1".equals(m.get("Status"));
			}
		}
		if (chargingComplete && chargingStop && charging){
			formitem.setRadioOn("radioCheckOn");
		} else if (!chargingComplete && !chargingStop && !charging){
			formitem.setRadioOn("radioCheckOff");
		} else {
			// The warning dialog is shown without waiting for it, and the row is set in the same
			// pass.
			handleErrorNotificationDif(R.string.dlg_msg_error_notification_dif);
			formitem.setRadioOn("radioCheckOn");
		}
		formItem.add(formitem);
		
		//ListView高さ調整
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = 0;
		// One fixed row: with scaledDensity 2.0 this is (int)(44 * 2.0) = 88, and the list is set
		// to 88 + 4 = 92 pixels high.
		height += (int)(44 * metrics.scaledDensity);	// 行高さ
		mListView.getLayoutParams().height = height + 4;
		mListView.setFooterDividersEnabled(false);
		mListView.requestLayout();
		
		// 更新
		formData = formItem;
		// formData is replaced first because the inherited updateData refreshes the list from it.
		updateData();
	}

	/**
	 * 充電イベント情報を更新する
	 */
	private void updateCharge() {
		// Cleared on either handler branch, as in the fetch methods.
		isProcessing = true;
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// On "000", an information dialog is shown and reloads when it returns what ==
					// 1. Any other code shows its error message, and that dialog reloads when it
					// closes.
					String code = MyCarSettingConnector.getInstance().receiveUpdateMyCarEmailNotificationInfo((String)msg.obj);
					if (code.equals("000")) {
						handleInfo(R.string.form_msg_charge_completion_hint);
					} else {
						int id = DialogFactory.getErrMeg(code);
						handleInfoError(id);
					}
					isProcessing = false;
				} else {
					finish();
					isProcessing = false;
				}
			}
		};
		MyCarSettingAsyncTaskManager asyncTask = new MyCarSettingAsyncTaskManager(this,"90003",callback,true,false);
		// Must run before execute so the task already carries the three entries to send.
		beforeUpdateNotificationInfo(asyncTask);
		// 充電情報更新
		asyncTask.execute(new String[0]);
	}

	/**
	 * ============================
	 * マイカー設定（充電情報通知設定）更新エンジン
	 * ============================
	 */
	private void beforeUpdateNotificationInfo(MyCarSettingAsyncTaskManager asyncTask) {
		FormAdapter adapter = ((FormAdapter)mListView.getAdapter());
		FormItem formItem = (FormItem)adapter.getItem(0);
		ArrayList<Map<String,String>> ml = new ArrayList<Map<String,String>>();
		Map<String,String> m1 = new HashMap<String,String>();
		Map<String,String> m2 = new HashMap<String,String>();
		Map<String,String> m3 = new HashMap<String,String>();
		// One radio state becomes three entries with the same Status: "1" when the row is on, "0"
		// otherwise. They are added in the order Complete, Stop, Start.
		if ("radioCheckOn".equals(formItem.isRadioCheckState())){
			m1.put("NotificationType", "ChargingComplete");
			m1.put("Status", "1");
			m2.put("NotificationType", "ChargingStop");
			m2.put("Status", "1");
			m3.put("NotificationType", "ChargingStart");
			m3.put("Status", "1");
		} else {
			m1.put("NotificationType", "ChargingComplete");
			m1.put("Status", "0");
			m2.put("NotificationType", "ChargingStop");
			m2.put("Status", "0");
			m3.put("NotificationType", "ChargingStart");
			m3.put("Status", "0");
		}
		ml.add(m1);
		ml.add(m2);
		ml.add(m3);
		asyncTask.setNotificationInfo(ml);
	}
}
