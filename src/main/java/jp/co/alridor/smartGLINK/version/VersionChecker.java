/*
 * Compares the running app version against a recommended and a required version held in static
 * fields. It then either blocks login with an update dialog that cannot be cancelled, or shows an
 * optional update dialog before letting login continue. handleLoginResponseWithVersionCheck clears
 * the shared fields, parses the response through AuthConnector.receiveLogin, and only then reads
 * the fields, so any version values set during that parse decide the outcome. The caller gets the
 * result through VersionCheckListener: at once, after the optional dialog is dismissed, or never
 * when an update is forced. Both dialogs send the user to the URL of service 05008.
 */
package jp.co.alridor.smartGLINK.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * バージョンチェック
 * ログイン応答のアプリバージョン（ANDROID_APP_VER / ANDROID_COM_APP_VER）と実行中のバージョンを比較し、
 * 強制アップデート・任意アップデートのダイアログを出してからログイン処理を続けさせる。
 */
public class VersionChecker {

	/**
	 * バージョンチェック結果の通知先
	 */
	public interface VersionCheckListener {
		/**
		 * バージョンチェック完了（ログイン処理を続ける）
		 * @param resultCode receiveLoginの戻り値（CODE、オフライン時は"30"）
		 * @param user ログイン応答を格納したユーザー情報
		 */
		void onCompleteVersionCheck(String resultCode, GBookUser user);

		/**
		 * ダイアログ表示依頼
		 * @param dialog 表示するダイアログ
		 */
		void onShowDialog(Dialog dialog);
	}

	/** 推奨バージョン（これより古い場合は任意アップデート） */
	private static String checkAppVer = "";
	/** 強制バージョン（これより古い場合は強制アップデート） */
	private static String checkCompulsionAppVer = "";
	/** 任意アップデートのメッセージ */
	private static String appVerMessage = "";
	/** 強制アップデートのメッセージ */
	private static String comAppVerMessage = "";
	/** 強制アップデートが必要か */
	private static boolean needForceUpdate = false;

	/**
	 * All state is static, so every caller shares one set of version values and one force-update
	 * flag.
	 */
	private VersionChecker() {
	}

	/**
	 * Apart from the reset at the start of handleLoginResponseWithVersionCheck, these setters are
	 * the only writers, and that reset wipes anything set before the call.
	 */
	public static void setCheckAppVer(String ver) {
		checkAppVer = ver;
	}

	public static void setCheckCompulsionAppVer(String ver) {
		checkCompulsionAppVer = ver;
	}

	public static void setAppVerMessage(String message) {
		appVerMessage = message;
	}

	public static void setComAppVerMessage(String message) {
		comAppVerMessage = message;
	}

	/**
	 * ログイン応答を解析し、バージョンチェックの後にリスナーへ結果を返す
	 * @param response ログイン応答（requestLoginRegularの戻り値）
	 * @param activity 呼び出し元（VersionCheckListener実装）
	 */
	public static <T extends Activity & VersionCheckListener> void handleLoginResponseWithVersionCheck(String response,
			final T activity) {
		// 前回ログインの値を持ち越さない
		checkAppVer = "";
		checkCompulsionAppVer = "";
		appVerMessage = "";
		comAppVerMessage = "";
		needForceUpdate = false;

		final GBookUser user = new GBookUser();
		// A null response becomes an empty string before parsing; receiveLogin fills the user
		// object, which is then handed to the listener unchanged.
		final String resultCode = AuthConnector.getInstance().receiveLogin(response == null ? "" : response, user);
		Log4z.trace("### VersionChecker result: " + resultCode + ", app ver: " + checkAppVer + ", compulsion ver: "
				+ checkCompulsionAppVer);

		String currentVer = AppMain.getVersion();
		// The required version is checked first, so it wins when both apply: with running 1.0,
		// required 1.2 and recommended 1.5, only the force dialog appears and
		// onCompleteVersionCheck is never called.
		if (isOlder(currentVer, checkCompulsionAppVer)) {
			// 強制アップデート：ログイン処理は続けない
			needForceUpdate = true;
			activity.onShowDialog(getForceUpdateDialog(activity));
			return;
		}

		if (isOlder(currentVer, checkAppVer)) {
			// 任意アップデート：ダイアログを閉じたらログイン処理を続ける
			Dialog dialog = createUpdateDialog(activity);
			// Both buttons end in a dismiss (the positive one through the AlertDialog's own
			// dismiss, the negative one through cancel), so login continues even after the user
			// has opened the store.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					activity.onCompleteVersionCheck(resultCode, user);
				}
			});
			activity.onShowDialog(dialog);
			return;
		}

		// Reached when neither version is set, or when the running version is not older than
		// either.
		activity.onCompleteVersionCheck(resultCode, user);
	}

	/**
	 * 強制アップデートダイアログを表示する必要があるか
	 */
	public static boolean isNeedShowForceUpdateDialog() {
		// True only after the latest check chose the force path; each new check starts it at
		// false.
		return needForceUpdate;
	}

	/**
	 * 強制アップデートダイアログ（キャンセル不可。ストアを開いてアプリを終了する）
	 * @param activity 表示するActivity
	 */
	public static Dialog getForceUpdateDialog(final Activity activity) {
		String message = comAppVerMessage;
		// An empty or null server message falls back to the two local strings joined by a newline.
		if (message == null || message.equals("")) {
			message = activity.getString(R.string.form_msg_upgrade2) + "\n"
					+ activity.getString(R.string.form_msg_change_to_market);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("実行する", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						openStore(activity);
						// アプリを終了させる
						AppMain.setTerminateEnabled(true);
						activity.finish();
					}
				});
		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);	// ダイアログ外タップ無効
		return ad;
	}

	/**
	 * 任意アップデートダイアログ
	 */
	private static Dialog createUpdateDialog(final Activity activity) {
		String message = appVerMessage;
		if (message == null || message.equals("")) {
			message = activity.getString(R.string.form_msg_upgrade1) + "\n"
					+ activity.getString(R.string.form_msg_change_to_market);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("実行する", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						openStore(activity);
					}
				})
				.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);	// ダイアログ外タップ無効
		return ad;
	}

	/**
	 * ストア（05008）を開く
	 */
	private static void openStore(Activity activity) {
		String url = HttpConnector.getInstance().getServiceUrl("05008");
		// A missing or empty URL makes the update buttons open nothing, with no error shown.
		if (url != null && !url.equals("")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/**
	 * 実行中のバージョンが指定バージョンより古いか（指定なしはfalse）
	 */
	private static boolean isOlder(String currentVer, String checkVer) {
		// Any missing version yields false, so an absent required or recommended version never
		// triggers a dialog.
		if (checkVer == null || checkVer.equals("") || currentVer == null || currentVer.equals("")) {
			return false;
		}
		// A negative result from Utility.compareTo is read as the running version being older.
		return Utility.compareTo(currentVer, checkVer) < 0;
	}
}
