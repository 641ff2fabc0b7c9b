/*
 * Wakes and unlocks the device when an operator search result arrives, then asks once whether to
 * open it. onResume takes the keyguard and wake locks, and the first window focus shows the
 * confirmation dialog. Answering OK restarts LoginSplashActivity in opehistory-service mode.
 * Either answer releases the locks and finishes, and onDestroy releases them again.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;

/**
 * オペレータ検索結果通知用起動用Activity
 *
 */
public class OpsReceivesNoticeActivity extends Activity {

	private KeyguardManager.KeyguardLock keyguardLock = null;
	private PowerManager.WakeLock wakeLock         = null;
	/**
	 * Keeps the dialog to one showing per instance, because focus comes back to the window after
	 * the dialog closes.
	 */
	private boolean dialogDisplayed   = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// レイアウト設定
		setContentView(R.layout.form_ops_receives_notice_layout);
		dialogDisplayed = false;
		
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// キーガード解除
		unlockScreen();
	}
	
	/**
	 * ウィンドウフォーカス変更イベント処理
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus && !dialogDisplayed) {
			// ポップアップ表示されていなければ表示
			dialogDisplayed = true;
			
			// オペレータ検索結果画面を開く
			openOpsReceivesForm();
		}
	}

	/**
	 * Activity消滅時の処理
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// キーガード保持開放
		releaseScreen();
		
		// メモリー開放
		keyguardLock = null;
		wakeLock = null;
		
	}
	
	/**
	 * オペレータ検索結果画面を開く
	 */
	private void openOpsReceivesForm() {
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent rint = null;
				// what 1 is the OK answer; every other value falls to the default and only closes.
				switch(msg.what) {
					case 1:
						// [OK]ボタン押下
						rint = new Intent(OpsReceivesNoticeActivity.this,LoginSplashActivity.class);
						rint.setAction(Intent.ACTION_VIEW);
						rint.putExtra("mode", "opehistory-service");
						// NEW_TASK with CLEAR_TOP starts the login splash from this standalone
						// screen and clears activities above it if it is already in the task.
						rint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								      Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(rint);
						break;
					default:
						// [Cancel]ボタン押下
						break;
				}
				// ダイアログ終了後、本処理を終了する。
				releaseScreen();
				finish();
			}
		};
		
		// 地点データ取得完了ダイアログ表示
		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_ops_received, handler);
		
	}
	
	/**
	 * キーガード解除メソッド
	 */
	private void unlockScreen() {
		
		// キーガード解除処理
		KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		// Locks are taken only while the keyguard restricts input. Any earlier keyguard lock is
		// released first so repeated onResume calls do not stack locks.
		if(keyguardManager.inKeyguardRestrictedInputMode()) {
			// 前回取得分を開放
			releaseScreen();
			// Lock画面中->Lock画面を解除
			keyguardLock = keyguardManager.newKeyguardLock("OpsReceivesKeyLock");
			keyguardLock.disableKeyguard();
			// LockScreen解除
			keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult(){
				@Override
				public void onKeyguardExitResult(boolean success) {
					// The wake lock is acquired in the exit callback whether or not the exit
					// succeeded.
					PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
					wakeLock = powerManager.newWakeLock(
							PowerManager.FULL_WAKE_LOCK|			// 画面を明るく表示
							PowerManager.ACQUIRE_CAUSES_WAKEUP,		// 取得時に画面を点灯させる
							"OpsReceivesWakeLock");
					wakeLock.acquire();
				}
			});
			
		}
	}
	
	/**
	 * キーガード開放メソッド
	 */
	private void releaseScreen() {
		// The wake lock is released only inside this branch, so it is freed only while a keyguard
		// lock exists.
		if(keyguardLock != null) {
			// Lock画面を再度有効にする
			keyguardLock.reenableKeyguard();
			if(wakeLock != null && wakeLock.isHeld()) {
				// WakeLock保持後の開放処理
				wakeLock.release();
			}
		}
	}
	
}
