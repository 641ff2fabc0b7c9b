/*
 * Runs a subclass's page loading off the main thread behind a modal progress dialog, then delivers
 * the boolean outcome on the main thread. startShowPage shows the dialog, starts a new worker
 * thread for onStartShowPage, and posts the result through a main-looper Handler. That posted step
 * closes the dialog and calls onFinishShowPage, unless the cancel button was pressed or the
 * activity is finishing.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryBase;

/**
 * 読み込み中表示つきの一覧画面の基底。
 * startShowPage() で onStartShowPage() を別スレッドで実行し、終わると画面スレッドで onFinishShowPage() を呼ぶ。
 */
public class InquiryBaseLoading extends InquiryBase {

	/** 読み込み中表示にキャンセルボタンを出さない */
	public static final int NOTSHOWCANCELBTN = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mProgress = null;
	/**
	 * Set by the cancel button. The worker keeps running, and only its result is dropped.
	 */
	private boolean mCanceled = false;

	/**
	 * ページの読み込みを開始する
	 * @param mode SHOWCANCELBTN / NOTSHOWCANCELBTN
	 */
	public void startShowPage(int mode) {
		mCanceled = false;
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("読み込み中");
		// The back key cannot close the dialog, so with NOTSHOWCANCELBTN the user must wait for
		// the load to end.
		mProgress.setCancelable(false);
		if (mode != NOTSHOWCANCELBTN) {
			mProgress.setButton(DialogInterface.BUTTON_NEGATIVE, "キャンセル", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCanceled = true;
				}
			});
		}
		mProgress.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result;
				try {
					result = onStartShowPage();
				} catch (Exception e) {
					Log.e("ItsmoNavi", "InquiryBaseLoading.onStartShowPage: " + e);
					result = false;
				}
				final boolean finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mProgress != null) {
							mProgress.dismiss();
							mProgress = null;
						}
						if (mCanceled || isFinishing()) {
							return;
						}
						try {
							onFinishShowPage(finalResult);
						} catch (Exception e) {
							Log.e("ItsmoNavi", "InquiryBaseLoading.onFinishShowPage: " + e);
						}
					}
				});
			}
		}).start();
	}

	/** 読み込み処理 (別スレッド) */
	protected boolean onStartShowPage() throws Exception {
		return true;
	}

	/** 読み込み後の表示 (画面スレッド) */
	protected void onFinishShowPage(boolean bResult) throws Exception {
	}
}
