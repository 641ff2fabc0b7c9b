package jp.co.alridor.smartGLINK.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.net.GNaviAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.HttpInfo;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * <p> Activity calling a G-Navi service.</p>
 * 
 *
 */
public class GNaviActivity extends Activity implements CallLauncherInterface
{
	/**
	 * Delay before connecting.
	 */
	private static final int DELAY_TIME = 100;

	/**
	 * Async task manager.
	 */
	private GNaviAsyncTaskManager mManager = null;

	/**
	 * HTTP information.
	 */
	private HttpInfo mHttpInfo = null;

	/**
	 * Service ID.
	 */
	private static String mService = null;

	/**
	 * Parameter String.
	 */
	private static String mParam = null;

	/**
	 * Handler.
	 */
	private static Handler mHandler = null;

	/**
	 * If this flag is true, it is displayed for the first time.
	 */
	private boolean mFirstFlag = false;

	@Override
	/**
	 * Overrides onCreate.
	 * @param savedInstanceState
	 */
	public void onCreate(final Bundle savedInstanceState)
	{
		Log4z.trace("");

		/* No tittle */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
		{
			bundle = new Bundle();
		}

		// Makes sure the intent carries an extras bundle, which is empty if none was given.
		getIntent().putExtras(bundle);

		super.onCreate(savedInstanceState);

		// Only the first onResume after creation does any work. Later resumes return early.
		mFirstFlag = true;
	}

	@Override
	/**
	 * Overrides onResume.
	 */
	public void onResume()
	{
		Log4z.trace("");

		super.onResume();

		if (!mFirstFlag)
		{
			return;
		}
		mFirstFlag = false;

		// mService, mParam and mHandler are static and are set through setActivity. When no
		// service was set, a waiting screen is shown instead of connecting.
		if (mService != null) {
			/* Call delayed */
			startDelayed();
		} else {
			/** Display error screen */
			/* 4DA layout */
			setContentView(R.layout.form_dialog_4da_layout);
			TextView textView;
			/* Title */
			textView = (TextView) findViewById(R.id.TextViewTitle);
			textView.setVisibility(View.GONE);
			/* Title Icon */
			ImageView iconView = (ImageView) findViewById(R.id.ImageViewTitleIcon);
			iconView.setVisibility(View.GONE);
			/* Message */
			TextView messageText = (TextView) findViewById(R.id.TextViewMessage);
			// The waiting layout is shown with the title, the icon and both buttons hidden, so the
			// user cannot act on it.
			String sMessage = getString(R.string.dlg_net_waiting_msg);
			messageText.setText(sMessage);
			/* Progress bar */
			ProgressBar progress = (ProgressBar) findViewById(R.id.ProgressBar4DA);
			progress.setVisibility(View.VISIBLE);
			/* Button Left (OK) */
			Button yesButton = (Button) findViewById(R.id.ButtonL);
			String yes = getString(R.string.dlg_common_ok);
			yesButton.setText(yes);
			yesButton.setVisibility(View.GONE);
			/* Button Right (Cancel) */
			Button cancelBtn = (Button) findViewById(R.id.ButtonR);
			String cancel = getString(R.string.dlg_common_cancel);
			cancelBtn.setText(cancel);
			cancelBtn.setVisibility(View.GONE);

			Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, 0, "011300010000"));
					}

					finish();
				}
			};
			// After 3000 ms, a fixed code is passed to mHandler (if set) and the activity closes.
			handler.sendMessageDelayed(Message.obtain(), 3000L);
		}
	}

	@Override
	/**
	 * Overrides onDestroy.
	 */
	public void onDestroy()
	{
		Log4z.trace("");

		super.onDestroy();

		/* If connection is present, it is cut off. */
		if (mManager != null)
		{
			// Cancels a request that is still running. The result handler sets mManager to null,
			// so a finished request is not cancelled again.
			mManager.cancel(true);
		}
	}

	@Override
	/**
	 * onKeyUp
	 * @param keyCode key code.
	 * @param event event object.
	 * @return If you consumed the keystroke by yourself, true.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Menu and Back return false without calling super, so neither key takes its default
		// action on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			/* When the menu key is pressed, it does not do anything. */
			return (false);
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			/* When Back key is pressed, it does not do anything. */
			return (false);
		}

		return (super.onKeyUp(keyCode, event));
	}

	/**
	 * 問い合わせハンドラ.
	 */
	private void startDelayed()
	{
		Log4z.trace("");

		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				handleConnect();
			}
		};
		// The connection starts DELAY_TIME (100 ms) after the first resume, not inside onResume
		// itself.
		handler.sendMessageDelayed(Message.obtain(), DELAY_TIME);
	}

	/**
	 * コネクトハンドラ.
	 */
	private void handleConnect()
	{
		Log4z.trace("###START");

		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Log4z.trace("###START");

				mManager = null;
				// For messages 0, 1 and 3, one code is sent to mHandler unless it is null. Every
				// message, known or not, ends by finishing the activity.
				switch (msg.what)
				{
				case 0:
					/* セキュリティチェックの結果(Security Status) */
					int ret = mHttpInfo.getResultCode();

					// Only result code 1 forwards the string from the task. Any other result code
					// forwards a fixed error code.
					if (ret == 1)
					{
						/* セキュリティチェック結果 */
						String code = (String)msg.obj;
						/* Transfer value to CallLauncher in success */						
						if (mHandler != null) {
							mHandler.sendMessage(Message.obtain(mHandler, 0, code));
						}
					}
					else
					{
						/* Transfer error code to CallLauncher */
						if (mHandler != null) {
							mHandler.sendMessage(Message.obtain(mHandler, 0, "111300010003"));
						}
					}
					break;
				case 1:
					/* Transfer error code to CallLauncher */
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, 0, "211300010002"));
					}
					break;
				case 3:
					/* Transfer error code to CallLauncher */
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, 0, "111300010004"));
					}
					break;
				default:
					break;
				}

				finish();
			}
		};

		// A new HttpInfo is created for each request and shared with the task, so the handler can
		// read its result code.
		mHttpInfo = new HttpInfo();
		mManager = new GNaviAsyncTaskManager(this, mService, handler, false, false, mHttpInfo);
		mManager.execute(mParam);
	}

	/**
	 * ActivityのFormHandlerとパラメータの設定.
     * @param handlerObj ハンドラ.
     * @param service 要求ID.
     * @param param パラメータ文字列.
	 */
	public static void setActivity(Handler handlerObj, String service, String param)
	{
		Log4z.trace("");

		// These are static, so they outlive any one instance and stay set until the next call
		// overwrites them.
		mHandler = handlerObj;
		mService = service;
		mParam = param;
	}

	/**
	 * 起動.
     * @param context コンテキスト.
	 */
	public static void startActivity(Context context)
	{
		Log4z.trace("");

		Intent intent = new Intent(context, GNaviActivity.class);
		context.startActivity(intent);
	}
}
