/*
 * Shows one on/off setting that switches three air-conditioning notifications together, loading it
 * from and saving it through MyCarSettingConnector. onCreate starts a fetch whose handler parses
 * the reply into a list of maps and builds a one-row form. The radio listener copies the user's
 * choice into that row, and the execute button asks for confirmation before updateRemoteAircon
 * sends three entries built from the row. isProcessing is set before each request and cleared in
 * its handler, and onClick ignores taps while it is set. A reply code of "000" means success;
 * other codes open error dialogs that either close the screen or reload it.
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
import jp.co.alridor.smartGLINK.form.DialogFactory.DialogType;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.net.MyCarSettingAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;

/**
 * リモートエアコン連動通知のアクティビティ
 */
public class MyCarSettingRemoteAirconActivity extends BaseFormActivity implements RadioGroup.OnCheckedChangeListener {
	
	/** 「遠隔エアコン操作の設定のしかたについて」ボタンのコントロール */
	private Button buttonQuestionRemoteAircon = null;
	
	/** 「設置場所の設定について」ボタンのコントロール */
	private Button buttonNoticePlaceSetup = null;
	
	/** 予約通知Info */
	private ArrayList<Map<String, String>> notificationInfo = null;
	
	/*
	 * アクティビティが開始されたときに最初に呼び出される。
	 * @param savedInstanceState 保存された状態
	 */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // ボタンの行を追加
        setTabMenuBar(AppMain.getContractForm());
        
        // リモートエアコン連動設定情報取得
        getRemoteAirconSetupInfo();
    }
    
	/*
	 * コントロールの再設定
	 */
	@Override
	protected void resetControls() {
	    super.resetControls();
		
	    // 「遠隔エアコン操作の設定のしかたについて」ボタン
	    buttonQuestionRemoteAircon = (Button) findViewById(R.id.ButtonQuestionRemoteAircon);
	    buttonQuestionRemoteAircon.setOnClickListener(this);
	    // 「設置場所の設定について」ボタン
	    buttonNoticePlaceSetup = (Button) findViewById(R.id.ButtonNoticePlaceSetup);
	    buttonNoticePlaceSetup.setOnClickListener(this);
	    
		// 決定ボタン
	    final Button button = (Button) findViewById(R.id.ButtonRemoteAirconExecute);
		button.setOnClickListener(this);
	}
	
	/**
	 * コントロール選択時に呼び出されるメソッド。
	 * 
	 * @param group      選択ボタンのグループ
	 * @param checkedId  選択コントロールID
	 */
	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		
		// Returns early while the inherited loading flag is set; otherwise the choice is stored in
		// the form row, which beforeUpdateNotificationInfo later reads when saving.
		if (loading) {
			return;
		}
		
		final FormAdapter adapter = (FormAdapter) mListView.getAdapter();
		// Row 0 is the only row setRemoteAirconNoticeSetup puts in the list.
		final FormItem formItems = (FormItem) adapter.getItem(0);
		
		if (checkedId == R.id.RadioButtonOn) {
			
			formItems.setRadioOn("radioCheckOn");
		} else {
			
			// Any checked id other than RadioButtonOn counts as off.
			formItems.setRadioOn("radioCheckOff");
		}
	}
    
    /*
     * コントロールをタップ時に呼び出されるメソッド。 
     * @param v VIEW
     */
	@Override
    public void onClick(final View v) {
    	// Dropping taps while a request is pending keeps the execute button from starting a second
    	// update before the first one's handler has run.
    	if (isProcessing) {
			// 処理中は何もしない
    		return;
		}
    	
    	super.onClick(v);
    	
		FormItem formItem = null;
    	final int id = v.getId();
    	
    	if (id == R.id.ButtonRemoteAirconExecute) {
    		
			// The update itself only starts when the confirmation dialog reports OK (what == 1).
			handleConfirmation2(R.string.form_msg_if_update);
    	} else if (id == R.id.ButtonQuestionRemoteAircon) {
    		
			// 「遠隔エアコン操作の設定のしかたについて」ボタン
    		formItem = new FormItem("mycar-remote-aircon-explain");
    	} else if (id == R.id.ButtonNoticePlaceSetup) {
    		
			// 「設置場所の設定について」ボタン
    		if (HttpConnector.getInstance().getDataDirection().equals("1")) {
    			formItem = new FormItem("supportAddress-app");
    		} else {
    			formItem = new FormItem("supportAddress");
    		}
    	}
    	
    	// The execute branch leaves formItem null, so it never navigates.
    	if (formItem != null) {
    		gotoNextForm(formItem);
    	}
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// 「遠隔エアコン操作の設定のしかたについて」ボタン
		buttonQuestionRemoteAircon = null;
		// 「設置場所の設定について」ボタン
		buttonNoticePlaceSetup = null;
	}
	
	/**
	 * リモートエアコン連動初期処理
	 */
	private void getRemoteAirconSetupInfo() {
		
		// Every path through the handler below clears this flag again, including the
		// network-failure path.
		isProcessing = true;
		
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
				// ネットワーク取得エラー
				if (message.what != 0) {	
					
					// Any non-zero what is treated as a network failure and closes the screen
					// without showing the form.
					finish();
					isProcessing = false;
					return;
				}
				
				// A fresh list for the connector to fill; it is kept in notificationInfo only
				// while the reply code is "000".
				notificationInfo = new ArrayList<Map<String, String>>();
				final String result = MyCarSettingConnector.getInstance().receiveGetMyCarEmailNotificationInfo((String) message.obj, notificationInfo);
				// エラーコードの場合、エラーとする
				if (result.equals("000")) {
					// 画面更新
					setRemoteAirconNoticeSetup(notificationInfo);
				} else {
					notificationInfo = null;
					// The error dialog's handler finishes the activity once the dialog is closed.
					handleError(DialogFactory.getErrMeg(result));
				}
				
				isProcessing = false;
			}
		};
		
		// Uses the same request id as getRemoteAirconSetupInfos, which is the reload path and
		// passes two extra flags.
		final AsyncTaskManager atm = new AsyncTaskManager(this, "90002", callbackHandler);
		atm.execute();
	}
	
	/**
	 * リモートエアコン連動エラーダイアログ
	 * 
	 * @param messageId メッセージID
	 */
	private void handleError(final int messageId) {
		
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
				// Runs whichever dialog button was pressed, so every error shown through
				// handleError ends the screen.
				finish();
			}
		};
		
		DialogFactory.show(this, DialogType.ERROR, messageId, callbackHandler);
	}
	
	/**
	 * リモートエアコン連動ダイアログ
	 * 
	 * @param messageId メッセージID
	 */
	private void handleErrorNotificationDif(final int messageId) {
		
		// The handler does nothing, so closing this warning leaves the screen as it was built.
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
			}
		};
		
		DialogFactory.show(this, DialogType.ERROR, messageId, callbackHandler);
	}
	
	/**
	 * リモートエアコン連動エラーダイアログ
	 * 
	 * @param messageId メッセージID
	 */
	private void handleInfoError(final int messageId) {
		
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
				// リモートエアコン連動設定情報取得
				getRemoteAirconSetupInfos();
			}
		};
		
		DialogFactory.show(this, DialogType.ERROR, messageId, callbackHandler);
	}
	
	/**
	 * リモートエアコン連動インフォメーションダイアログ
	 * 
	 * @param messageId メッセージID
	 */
	private void handleInfo(final int messageId) {
		
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
				// Only result 1 reloads; any other dialog result leaves the screen unchanged.
				switch (message.what) {
				case 1:
					
					// リモートエアコン連動設定情報取得
					getRemoteAirconSetupInfos();
					
					break;
				default:
					break;
				}
			}
		};
		
		DialogFactory.show(this, DialogType.INFORMATION, messageId, callbackHandler);
	}
	
	/**
	 * リモートエアコン取得
	 */
	private void getRemoteAirconSetupInfos() {
		
		isProcessing = true;
		
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
				// ネットワーク取得エラー
				if (message.what != 0) {
					
					finish();
					isProcessing = false;
					return;
				}
				
				final ArrayList<Map<String, String>> mapMyCarEmailNotificationInfo = new ArrayList<Map<String, String>>();
				final String result = MyCarSettingConnector.getInstance().receiveGetMyCarEmailNotificationInfo((String) message.obj, mapMyCarEmailNotificationInfo);
				// データ正常取得
				if (result.equals("000")) {
					
					// Unlike the initial load, notificationInfo is replaced only on success, so a
					// failed reload keeps the previous list.
					notificationInfo = mapMyCarEmailNotificationInfo;
					setRemoteAirconNoticeSetup(mapMyCarEmailNotificationInfo);
				} else {
					// If the reload fails, the error is shown and closing the dialog finishes
					// the activity.
					handleError(DialogFactory.getErrMeg(result));
				}
				
				isProcessing = false;
			}
		};
		
		final AsyncTaskManager atm = 
			new AsyncTaskManager(this, "90002", callbackHandler, true, false);
		atm.execute();
	}
	
	/**
	 * 確認ダイアログ(OK/キャンセル)表示
	 * 
	 * @param messageId メッセージID
	 */
	private void handleConfirmation2(final int messageId) {
		
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
				// Only OK (what == 1) sends the update; every other result is treated as cancel.
				switch (message.what) {
				case 1:
					// OK
					updateRemoteAircon();
					break;
				default:
					// キャンセル
					break;
				}
			}
		};
		
		DialogFactory.show(this, DialogType.CONFIRMATION2, messageId, callbackHandler);
	}
    
    /**
     * リモートエアコン連動画面生成
     * 
     * @param mapMyCarEmailNotificationInfo Information
     */
    private void setRemoteAirconNoticeSetup(final ArrayList<Map<String, String>> mapMyCarEmailNotificationInfo) {
    	
    	final ArrayList<FormItem> formItems = new ArrayList<FormItem>();
		final FormItem formItem = new FormItem(14, 
				"AirConditioning", "\u30ea\u30e2\u30fc\u30c8\u30a8\u30a2\u30b3\u30f3\u95a2\u9023\u901a\u77e5", 
				"", "", false, true);
		
		String radioOn = null;
		
		boolean airConditioningStart = false;
		boolean airConditioningStop = false;
		boolean airConditioningFailure = false;
		
		// A Status of "1" means on; a missing type stays false, and if a type appears twice the
		// later entry wins.
		for (final Map<String, String> notice : mapMyCarEmailNotificationInfo) {
			final String type = notice.get("NotificationType");
			if ("PreAirConditioningStart".equals(type)) {
				airConditioningStart = "1".equals(notice.get("Status"));
			} else if ("PreAirConditioningStop".equals(type)) {
				airConditioningStop = "1".equals(notice.get("Status"));
			} else if ("PreAirConditioningFailure".equals(type)) {
				airConditioningFailure = "1".equals(notice.get("Status"));
			}
		}
		// For example, Start "1", Stop "1" and Failure "0" match neither of the first two
		// branches, so the mismatch warning is shown.
		if (airConditioningStart && airConditioningStop && airConditioningFailure) {
			radioOn = "radioCheckOn";
		} else if (!airConditioningStart && !airConditioningStop && !airConditioningFailure) {
			radioOn = "radioCheckOff";
		} else {
			this.handleErrorNotificationDif(R.string.dlg_msg_error_notification_dif);
			// A mixed state is shown as On, so confirming without changing the radio turns all
			// three notifications on.
			radioOn = "radioCheckOn";
		}
		
		formItem.setRadioOn(radioOn);
		
		formItems.add(formItem);
		
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int listHeight = 0;
		// Height for the single 44-scaled-pixel row; for example, a scaledDensity of 2.0 gives 88,
		// and with the 4 added below the list is 92 pixels tall.
		listHeight += 44 * metrics.scaledDensity;
		
		// リストの高さを指定する。
		mListView.getLayoutParams().height = listHeight + 4;
		// フッタの区切り線を表示しない。
		mListView.setFooterDividersEnabled(false);
		mListView.requestLayout();
		
		// The new row list replaces the base form data, and updateData redraws the list from it.
		super.formData = formItems;
		super.updateData();
    }
    
    /**
	 * リモートエアコン更新
	 */
	private void updateRemoteAircon() {
		
		// Cleared in the handler on every path, after either the network failure or the parsed
		// result.
		isProcessing = true;
		
		final Handler callbackHandler = new Handler() {
			
			@Override
			public void handleMessage(final Message message) {
				
				// ネットワーク取得エラー
				if (message.what != 0) {
					
					finish();
					isProcessing = false;
					return;
				}
				
				// 処理実行
				final String result = MyCarSettingConnector.getInstance().receiveUpdateMyCarEmailNotificationInfo((String) message.obj);
				// 正常終了の場合
				if (result.equals("000")) {
					// On success the info dialog's OK button reloads the settings through
					// getRemoteAirconSetupInfos.
					handleInfo(R.string.form_msg_remote_aircon_completion_hint);
				} else {
					handleInfoError(DialogFactory.getErrMeg(result));
				}
				isProcessing = false;
			}
		};
		// 通知設定更新
		final MyCarSettingAsyncTaskManager mycarAsyncTaskManager = 
			new MyCarSettingAsyncTaskManager(this, "90003", callbackHandler, true, false);
		// 変更前予約通知Info設定
		this.beforeUpdateNotificationInfo(mycarAsyncTaskManager);
		mycarAsyncTaskManager.execute();
	}
	
	/**
	 * 変更前予約通知Info設定
	 * 
	 * @param mycarAsyncTaskManager  マイカー設定AsyncTaskManager
	 */
	private void beforeUpdateNotificationInfo(final MyCarSettingAsyncTaskManager mycarAsyncTaskManager) {
		
		// 選択状態を取得
		final FormAdapter adapter = (FormAdapter) mListView.getAdapter();
		final FormItem formItems = (FormItem) adapter.getItem(0);
		
		final ArrayList<Map<String, String>> notificationArray = new ArrayList<Map<String, String>>();
		
		final Map<String, String> aNotification = new HashMap<String, String>();
		final Map<String, String> bNotification = new HashMap<String, String>();
		final Map<String, String> cNotification = new HashMap<String, String>();
		// "radioCheckOn" sets Status "1" for all three types and any other row state sets "0"; all
		// three are always sent so they stay in step.
		if ("radioCheckOn".equals(formItems.isRadioCheckState())) {
			aNotification.put("NotificationType", "PreAirConditioningStart");
			aNotification.put("Status", "1");
			bNotification.put("NotificationType", "PreAirConditioningStop");
			bNotification.put("Status", "1");
			cNotification.put("NotificationType", "PreAirConditioningFailure");
			cNotification.put("Status", "1");
		} else {
			aNotification.put("NotificationType", "PreAirConditioningStart");
			aNotification.put("Status", "0");
			bNotification.put("NotificationType", "PreAirConditioningStop");
			bNotification.put("Status", "0");
			cNotification.put("NotificationType", "PreAirConditioningFailure");
			cNotification.put("Status", "0");
		}
		notificationArray.add(aNotification);
		notificationArray.add(bNotification);
		notificationArray.add(cNotification);
		mycarAsyncTaskManager.setNotificationInfo(notificationArray);
	}
}
