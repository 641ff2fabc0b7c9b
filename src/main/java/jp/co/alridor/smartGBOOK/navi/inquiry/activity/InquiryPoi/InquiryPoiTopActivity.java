/*
 * Lets other code show a dialog on this screen while it is in front. The resumed instance
 * registers itself in a static field, and sendShowDialog routes a dialog id to it. Only the
 * storage-space warning is built here, and other ids go to the base class.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.app.Dialog;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;

/**
 * 目的地検索のトップ画面 (地図画面の上に半透明で表示される)。
 * 表示中は地図画面からのダイアログ表示の依頼を受けて自分の上に表示する。画面の中身はまだない。
 */
public class InquiryPoiTopActivity extends BaseActivity {

	/** ダイアログID: 空き容量不足 (地図画面から依頼される) */
	private static final int DIALOG_STORAGE_CAPACITY_FAIL = 12356;

	/** 表示中の画面 (なければ null) */
	private static InquiryPoiTopActivity sActivity = null;

	@Override
	protected void onResume() {
		super.onResume();
		// The field is set on resume and cleared on pause, so requests reach only a screen that is
		// in front.
		sActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This check keeps a newer instance's registration when an older instance pauses after the
		// newer one has resumed.
		if (sActivity == this) {
			sActivity = null;
		}
	}

	/**
	 * 表示中の画面にダイアログを表示させる (表示中でなければ何もしない)
	 * @param id ダイアログID
	 */
	@SuppressWarnings("deprecation")
	public static void sendShowDialog(int id) {
		if (sActivity != null) {
			// showDialog reuses the dialog created the first time for the same id.
			sActivity.showDialog(id);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_STORAGE_CAPACITY_FAIL) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setTitle(ResourceManager.getStringID(R.string.warning_free_storage_space_title));
			dialog.setMessage(ResourceManager.getStringID(R.string.warning_free_storage_space_text));
			dialog.addOkDismissButton();
			return dialog;
		}
		return super.onCreateDialog(id);
	}
}
