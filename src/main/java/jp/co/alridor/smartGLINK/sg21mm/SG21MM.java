/*
 * Tells a user whose ID this app cannot serve to move to another app, and offers that app's store
 * page. showSG21MMDialog first marks any current login status as unauthorized and saves it in
 * AppMain and the AuthConnector. It then builds a non-cancelable dialog whose buttons either open
 * the store page and finish the activity, or dismiss the dialog and notify the optional listener.
 */
package jp.co.alridor.smartGLINK.sg21mm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.LoginStatus;

public class SG21MM {

	/**
	 * SG21MMダイアログを表示する。
	 * @param activity
	 * @return
	 */
	public static AlertDialog showSG21MMDialog(final Activity activity, final SG21MMListener listener){

		final LoginStatus login = AuthConnector.getInstance().checkLoginStatus(activity);
		// With no login status stored there is nothing to revoke, so only the dialog is built.
		if(login != null) {
			login.setAuthorized(false);
			AppMain.setLoginStatus(login);
			AuthConnector.getInstance().updateLoginStatus(activity, login.getStatus());
		}

		TextView tv = new TextView(activity);
		tv.setText(getSG21MMMessage());
		tv.setPadding(10, 30, 10, 30);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(15);
		tv.setTextColor(Color.WHITE);
		tv.getPaint().setFakeBoldText(true);

		final AlertDialog dialog =
		new AlertDialog.Builder(activity)
		.setView(tv)
		.setCancelable(false)
		.setPositiveButton(R.string.dlg_btn_start, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface di , int i){
				di.dismiss();
				moveToPlayStore(activity, true);
			}
		})
		.setNegativeButton(R.string.dlg_btn_back, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(listener != null){
					listener.dialogClickCancelButton();
				}
			}
		})
		.create();

		// The dialog is created but not shown, so the caller must call show().
		return dialog;
	}

	/**
	 * マーケットに遷移させる。
	 * @param activity
	 */
	public static void moveToPlayStore(Activity activity, boolean finish) {
		try {
			Intent intent =
					new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.co.toyota.mylexus"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			// finish only runs when startActivity returns normally. If the store page cannot be
			// opened, the exception is printed and the activity stays open.
			if(finish) activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mylexusを案内するダイアログのメッセージ
	 * @return
	 */
	private static String getSG21MMMessage() {
		return "誠に申し訳ございません。ご入力いただいたIDは本アプリではご利用いただけません。\n" +
				"大変お手数ですが、新アプリ「My LEXUS」をダウンロードのうえ、ご利用くださいますようお願い申しあげます。\n\n"
				+ "OKボタンを押しますとダウンロードページに移動します。";
	}

	public interface SG21MMListener{
		public void dialogClickCancelButton();
	}
}
