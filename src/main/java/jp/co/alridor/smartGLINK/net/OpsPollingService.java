/*
 * Runs one background poll for new OPS receives while showing a notification, then stops itself.
 * onStart posts the notification, reads the retry settings through setPolling, and starts a
 * Polling thread that calls OpsConnector.waitReceives until it reports a find or the attempts run
 * out. The thread passes the outcome to a Handler built during onStart on the main thread. On a
 * find the Handler broadcasts ACTION_OPS_RECEIVED to OpsPollingBroadcastReceiver, and in both
 * cases it clears nowUnderPolling and calls stopSelf. While that flag is set, another start
 * request does nothing.
 */
package jp.co.alridor.smartGLINK.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.LoginSplashActivity;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;

public class OpsPollingService extends Service {
	
	// 固定値
	private static final int OPS_RECEIVES_RETRY_COUNT    = 4;
	/**
	 * Fallbacks used when getPollingInfo gives no value or zero: 4 attempts, 30 seconds apart.
	 */
	private static final int OPS_RECEIVES_RETRY_INTERVAL = 30;

	// NotificationManager
	private NotificationManager mNotificationManager;
	
	// ポーリング情報
	private int retryCount    = 0;
	/**
	 * Filled by setPolling; retryInterval holds seconds until setPolling converts it to
	 * milliseconds at its end.
	 */
	private int retryInterval = 0;
	
	// スレッド重複抑止フラグ
	private boolean nowUnderPolling = false;

	@Override
	public IBinder onBind(Intent intent) {
		Log4z.trace("##### OpsPollingService onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log4z.trace("##### OpsPollingService onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log4z.trace("##### OpsPollingService onDestroy");
		super.onDestroy();
		// スレッド重複抑止フラグを解除
		nowUnderPolling = false;
		// すでに表示中の通知バーを削除する
		if(mNotificationManager != null) {
			// Id 18 is the notification posted on versions before O; the foreground notification
			// uses id 19.
			mNotificationManager.cancel(18);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log4z.trace("##### OpsPollingService onStart");
		super.onStart(intent, startId);
		
		// ポーリング中の場合は処理しない
		if(nowUnderPolling) return;
		
		// スレッド重複抑止フラグを立てる
		nowUnderPolling = true;

		// NotificationManager取得
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// インテント作成
		Intent intentActivity = new Intent(getApplicationContext(), LoginSplashActivity.class);
		intentActivity.putExtra("mode", "opehistory-service");

		// Newer Android versions require an explicit mutability flag on a PendingIntent;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching one.
		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String title = getString(R.string.notification_ops_polling_2);
		String text = getString(R.string.notification_ops_polling_3);
		Notification notification = null;
		//Oレベルサービス対応
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created only when it is missing, so later starts reuse it.
			if(mNotificationManager.getNotificationChannel("GL_launch_001") == null) {
				NotificationChannel channel = new NotificationChannel(
						"GL_launch_001",
						getString(R.string.notification_name_ops),
						NotificationManager.IMPORTANCE_DEFAULT);
				mNotificationManager.createNotificationChannel(channel);
			}
			notification = new Notification.Builder(getApplicationContext(),"GL_launch_001")
					.setContentTitle(title)
					.setContentText(text)
					.setSmallIcon(R.drawable.sgi_notification)
					.setContentIntent(pending)
					.build();
		} else {
			notification = new Notification.Builder(getApplicationContext())
					.setContentTitle(title)
					.setContentText(text)
					.setSmallIcon(R.drawable.sgi_notification)
					.setContentIntent(pending)
					.build();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On O and later the notification is attached to the service through startForeground
			// instead of being posted on its own.
			startForeground(19,notification);
		} else {
			if (mNotificationManager != null)
				mNotificationManager.notify(18,notification);
		}

		// ポーリング情報取得
		setPolling();		
		
		// ポーリング開始
		waitOpsReceives();
	}

	
	/**
	 * ポーリング情報取得
	 */
	private void setPolling() {
		// Asks for the settings of service code 04002, the code waitReceives polls; only a
		// two-element array is used, with the retry count first and the interval in seconds
		// second.
		String[] result = GbmoInterface.getPollingInfo("04002");
		if(result != null && result.length == 2) {
			Log4z.trace("### OpsPollingService retry: " + result[0] + " interval: " + result[1]);
			// リトライ回数
			if(!result[0].equals("")) {
				retryCount = Integer.parseInt(result[0]);
			}
			// リトライ間隔
			if(!result[1].equals("")) {
				retryInterval = Integer.parseInt(result[1]);
			}
		}
		// A zero or missing value falls back to the constant; for example, a reply of "" and "60"
		// gives 4 attempts and an interval of 60000 ms.
		if(retryCount == 0) {
			retryCount = OPS_RECEIVES_RETRY_COUNT;
		}
		if(retryInterval == 0) {
			retryInterval = OPS_RECEIVES_RETRY_INTERVAL;
		}
		// ms単位に変換
		retryInterval *= 1000;
	}

	/**
	 * OPS新規受信確認待機
	 */
	private void waitOpsReceives() {
		// ハンドラ取得
		Handler handler = new Handler() {
			// what 1 means a new receive was found and 0 means none; both clear the guard flag and
			// stop the service.
			@Override
			public void handleMessage(Message msg) {
				// ブロードキャスト発行
				if(msg.what == 1) {
					Intent startIntent = new Intent("jp.co.alridor.smartGLINK.net.ACTION_OPS_RECEIVED");
					// マニフェストのレシーバーへ届くよう、このアプリ宛てにする
					startIntent.setPackage(getPackageName());
					sendBroadcast(startIntent);
				}
				// スレッド重複抑止フラグを解除
				nowUnderPolling = false;
				// 終了
				stopSelf();
			}
		};

		// スレッド開始
		new Polling(handler).start();
	}

	/**
	 * ポーリング処理
	 */
	private class Polling extends Thread {
		// Handler
		private Handler handler = null;
		
		// コンストラクタ
		Polling(Handler handler) {
			this.handler = handler;
		}
		
		/**
		 * Makes up to retryCount waitReceives calls and sleeps retryInterval after each empty
		 * answer, the last one included; with the defaults a poll that finds nothing makes four
		 * requests and sleeps 120 seconds.
		 */
		public void run() {
			// スタブ処理
			if (Constants.STUB_ENABLED) {
				// 20秒Sleep
				try {
					// Stub mode only: a fixed 20 second delay before the first request.
					Thread.sleep(20000);
				}
				catch(InterruptedException e) {
				}
			}

			// ポーリング
			String xml = "";
			for(int i = 0; i < retryCount; i++) {
				// waitReceives returns "found" or an empty string, so any non-empty value ends the
				// loop.
				xml = OpsConnector.getInstance().waitReceives(AppMain.getApp());
				// 終了判断
				if(xml != null && !xml.equals("")) {
					break;
				}
				// スレッドスリープ
				try {
					Thread.sleep(retryInterval);
				}
				catch(InterruptedException e) {
				}
			}
			/***** 新規受信ありの場合は1、なしの場合は0を通知 *****/
			if (xml != null && !xml.equals("")) {
				Message msg = Message.obtain(handler, 1);
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain(handler, 0);
				handler.sendMessage(msg);
			}
		}
	}
}
