/*
 * Runs one server request off the UI thread, chosen by a task type string, and reports the outcome
 * to the caller's Handler. onPreExecute builds and shows an optional progress dialog on the UI
 * thread. doInBackground then maps taskType to a call on one of the connector singletons, using
 * the positional String arguments given to execute. Afterwards onPostExecute or onCancelled
 * dismisses the dialog and sends TASK_OK (with the result in obj) or TASK_CANCELED. The dlg field
 * is shared by these callbacks, and its being null is read as cancellation. When noService is set,
 * no request is made and the caller is told through an error dialog's handler instead.
 */
package jp.co.alridor.smartGLINK.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.BaseFormActivity;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.search.GoogleAjaxSearch;
import jp.co.alridor.smartGLINK.util.Log4z;

public class AsyncTaskManager extends AsyncTask<String, Integer, String> {

	/**
	 * These are the Message.what values sent to the caller's handler; only TASK_OK carries a
	 * payload, the result string in obj.
	 */
	public static final int TASK_OK = 0;
	public static final int TASK_CANCELED = 1;
	public static final int TASK_OUT_OF_SERVICE = 3;

	private AlertDialog dlg = null;
	private Handler handler = null;
	protected String taskType = "";
	protected Activity context = null;
	/**
	 * Controls both whether the back key cancels the dialog and whether the dialog's cancel button
	 * is visible.
	 */
	private boolean canselable = true;
	private boolean showProgress = true;
	/**
	 * When true, the task makes no network call and shows only a connection-failed error dialog.
	 * It must be set before execute, because onPreExecute reads it first.
	 */
	protected boolean noService = false;

	protected HttpInfo info = null;

	protected Thread mThisThread = null;

	/**
	 * Uses the field defaults: a progress dialog is shown and it can be cancelled.
	 */
	public AsyncTaskManager(Activity context, String taskType, Handler handler) {
		this.context = context;
		this.taskType = taskType;
		this.handler = handler;
	}

	public AsyncTaskManager(Activity context, String taskType, Handler handler,
			boolean showProgress, boolean cancelable) {
		this.context = context;
		this.taskType = taskType;
		this.handler = handler;
		this.showProgress = showProgress;
		this.canselable = cancelable;
	}

	public AsyncTaskManager(Activity context, String taskType, Handler handler,
			boolean showProgress, boolean cancelable, HttpInfo info) {
		this.context = context;
		this.taskType = taskType;
		this.handler = handler;
		this.showProgress = showProgress;
		this.canselable = cancelable;
		this.info = info;
	}

	@Override
	protected void onCancelled() {
		// A showing dialog is dismissed whether or not the window is active. Clearing dlg is what
		// onPostExecute reads as "cancelled".
		if (dlg != null) {
			if (dlg.isShowing()) {
				dlg.dismiss();
			}
			dlg = null;
		}
		// Sent even when no dialog was ever shown; this message carries no result.
		handler.sendMessage(Message.obtain(handler, TASK_CANCELED));
	}

	@Override
	protected void onPreExecute() {
		// With noService, showProgress is forced false, so onPostExecute does not stop at its
		// first check. dlg stays null and the noService check there blocks TASK_OK, so
		// TASK_OUT_OF_SERVICE from handler2 is the only message the caller gets.
		if (noService) {
			showProgress = false;
			// Created here on the UI thread. Any message it receives, whatever its what value, is
			// forwarded to the caller's handler as TASK_OUT_OF_SERVICE.
			Handler handler2 = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					handler.sendMessage(Message.obtain(handler, TASK_OUT_OF_SERVICE));
				}
			};
			DialogFactory.show(context,
					DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_connection_failed, handler2);
			return;
		}

		// Without progress, dlg stays null, which onPostExecute accepts because showProgress is
		// false.
		if (!showProgress) {
			return;
		}

		Resources res = context.getResources();
		LayoutInflater inlay = LayoutInflater.from(context);
		View v = inlay.inflate(R.layout.progress_dialog, null);
		ProgressBar bar = (ProgressBar) v.findViewById(R.id.progress);
		TextView msgTextView = (TextView) v.findViewById(R.id.message);
		Button cancelButton = (Button) v.findViewById(R.id.progress_cancel);
		if (!canselable) {
			cancelButton.setVisibility(View.GONE);
		}

		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setView(v);
		builder.setCancelable(canselable);
		builder.setTitle(res.getString(R.string.dlg_net_waiting_title));
		msgTextView.setText(res.getString(R.string.dlg_net_waiting_msg));
		bar.setIndeterminate(true);

		// The back key (when cancelable) and the cancel button both end up here. cancel(true) may
		// interrupt the background thread, and AsyncTask then calls onCancelled instead of
		// onPostExecute.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				AsyncTaskManager.this.cancel(true);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling the dialog, not the task, keeps the OnCancelListener as the single
				// route to cancel(true).
				dlg.cancel();
			}
		});

		dialog = builder.create();
		dlg = (AlertDialog) dialog;

		// Touches outside the dialog never cancel it, even when the dialog is cancelable.
		dlg.setCanceledOnTouchOutside(false);

		dlg.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal: after a normal finish, after onCancelled, and after a
				// user cancel. That clears the activity's processing state once for each dialog
				// that was shown.
				BaseFormActivity.removeProcessing();
			}
		});

		// The dialog is not shown on a finishing Activity, because a window cannot be attached
		// there. dlg is still set, so onPostExecute proceeds and sends TASK_OK as usual.
		if (!context.isFinishing()) {
			dlg.show();
		}
	}

	@Override
	protected String doInBackground(String... c) {
		String ret = "";
		if (noService) {
			return ret;
		}
		// Logged before the try, so every run is traced, including ones whose type matches no
		// branch.
		Log4z.trace("### AsyncTaskManager.doInBackground: " + taskType);
		// Any Exception is logged and leaves ret as "", whether it is a short argument array
		// throwing ArrayIndexOutOfBoundsException or a connector failure.
		try {
			// Types are compared with equals from top to bottom, and the first match wins. An
			// unmatched type leaves ret as "". Example: taskType "01011" with execute("a", "b")
			// calls requestGatherPreMember("a", "b", context).
			if (taskType.equals("serviceLoginRegular")) {
				String gazooUserNo = c[0];
				String gazooPassword = c[1];
				String gazooHashPw = c[2];
				ret = AuthConnector.getInstance().requestLoginRegular(
						gazooUserNo, gazooPassword, gazooHashPw, context);
			} else if (taskType.equals("01008")) {
				String custNo = c[0];
				String custPwd = c[1];
				String nickName = c[2];
				String regScope = c[3];
				String mailAddr = c[4];
				String pwd = c[5];
				String pwdConf = c[6];
				String pArea = c[7];
				String pAddr = c[8];
				ret = AuthConnector.getInstance().requestRegisterGazooMember(
						custNo, custPwd, nickName, regScope, mailAddr, pwd,
						pwdConf, pArea, pAddr, context);
			} else if (taskType.equals("01009")) {
				String serviceNo = c[0];
				String authNo = c[1];
				ret = AuthConnector.getInstance().requestRegisterPreMember(
						serviceNo, authNo, context);
			} else if (taskType.equals("01010")) {
				String custNo = c[0];
				String custPwd = c[1];
				String nickName = c[2];
				String regScope = c[3];
				String mailAddr = c[4];
				String pArea = c[5];
				String pAddr = c[6];
				String token = c[7];
				ret = AuthConnector.getInstance().requestUpdatePreMember(
						custNo, custPwd, nickName, regScope, mailAddr, pArea,
						pAddr, token, context);
			} else if (taskType.equals("01011")) {
				String custNo = c[0];
				String custPwd = c[1];
				ret = AuthConnector.getInstance().requestGatherPreMember(
						custNo, custPwd, context);
			} else if (taskType.equals("01016")) {
				ret = AuthConnector.getInstance().requestIssueSAML(context);
			}  else if (taskType.equals("serviceGetZenryokuUser")) {
				ret = AuthConnector.getInstance().requestGetZenryokuUser();
			} else if (taskType.equals("02001")) {
				ret = GMemoryConnector.getInstance().requestGetList(context);
			} else if (taskType.equals("02002")) {
				String id = c[0];
				ret = GMemoryConnector.getInstance()
						.requestGetDetail(id, context);
			} else if (taskType.equals("02003")) {
				String name = c[0];
				String ido = c[1];
				String keido = c[2];
				String tel = c[3];
				String address = c[4];
				ret = GMemoryConnector.getInstance().requestAdd(name, ido,
						keido, tel, address, context);
			} else if (taskType.equals("02004")) {
				String id = c[0];
				ret = GMemoryConnector.getInstance().requestDelete(id, context);
			} else if (taskType.equals("04001")) {
				String ido = c[0];
				String keido = c[1];
				ret = OpsConnector.getInstance().requestInformLocation(ido,
						keido, context);
			} else if (taskType.equals("04002")) {
				ret = OpsConnector.getInstance().requestGetReceives(context);
			} else if (taskType.equals("04003")) {
				ret = OpsConnector.getInstance().requestGetTelNo(context);
			} else if(taskType.equals("serviceGetAddress")){
				String ido = c[0];
				String keido = c[1];
				GoogleAjaxSearch search = new GoogleAjaxSearch();
				ret = search.getPointToAddress(context, ido, keido);
			} else if (taskType.equals("11001")) {
				ret = MyCarSettingConnector.getInstance().requestGetMyCar(
						context);
			} else if (taskType.equals("11005")) {
				ret = MyCarSettingConnector.getInstance().requestGetMyCarRemote(
						context);
			} else if (taskType.equals("11006")) {
				String kbnMnt = c[0];
				String kbnRitu = c[1];
				String kbnRmtMng = c[2];
				ret = MyCarSettingConnector.getInstance()
						.requestExecuteMyCarRemoteOperation(context, kbnMnt,
								kbnRitu, kbnRmtMng);
			} else if (taskType.equals("11009")) {
				ret = MyCarSettingConnector.getInstance()
						.requestGetMyCarRemoteExplainText(context);
			} else if (taskType.equals("11007")){
				ret = MyCarSettingConnector.getInstance()
						.requestGetMyCarRemoteCancel(context);
			} else if (taskType.equals("11008")){
				String kbnMnt = c[0];
				String kbnRitu = c[1];
				String kbnRmtMng = c[2];
				ret = MyCarSettingConnector.getInstance()
						.requestExecuteMyCarRemoteOperationCancel(context, kbnMnt,
								kbnRitu, kbnRmtMng);
			} else if (taskType.equals("11010")){
				ret = MyCarSettingConnector.getInstance()
						.requestGetMyCarRemoteCancelExplainText(context);
			} else if (taskType.equals("11002")) {
				ret = MyCarSettingConnector.getInstance()
						.requestGetMyCarGSecurity(context);
			} else if (taskType.equals("11004")) {
				ret = MyCarSettingConnector.getInstance()
						.requestGetMyCarGSecurityExplainText(context);
			} else if (taskType.equals("11012")) {
				String conKbn = c[0];
				ret = GCustomizeConnector.getInstance()
						.requestGetPresentSettingInfo(context, conKbn);
			} else if (taskType.equals("11011")) {
				ret = GCustomizeConnector.getInstance().requestGetRequestStatus(
						context);
			} else if (taskType.equals("11016")) {
				ret = GCustomizeConnector.getInstance()
						.requestGetGroupExplainText(context);
			} else if (taskType.equals("11014")){
				ret = GCustomizeConnector.getInstance().requestGetReserveSettingInfo(context);
			} else if (taskType.equals("11015")){
				String conKbn = c[0];
				String yyyyMMdd = c[1];
				ret = GCustomizeConnector.getInstance().requestExecuteReserveCancel(context, conKbn, yyyyMMdd);
			} else if (taskType.equals("01002")) {
				String hasu = c[0];
				String gpsFlg = c[1];
				String shareKbn = c[2];
				ret = OpsConnector.getInstance().requestRegistOpsSetup(context,
						hasu, gpsFlg, shareKbn);
			} else if (taskType.equals("07002")) {
				// This branch is the only one that hands the whole argument array to its connector
				// instead of single elements.
				ret = DlrSearchConnector.getInstance().requestGetShops(context, c);

			}else if (taskType.equals("07001")) {
				// Here the first argument is the longitude and the second the latitude, and both
				// are passed on in that order.
				String longitude = c[0];
				String latitude = c[1];
				// 検索する件数
				String count = c[2];
				ret = DlrSearchConnector.getInstance().requestGetNearShops(context, longitude,
						latitude, count);
			} else if (taskType.equals("11017")) {
				ret = GCustomizeConnector.getInstance()
						.requestGetReqHistory(context);
			} else if (taskType.equals("11018")) {
				String ymd = c[0];
				ret = GCustomizeConnector.getInstance()
						.requestGetReqHistoryDetail(context, ymd);
			} else if (taskType.equals("01003")) {
				String pFlg = c[0];
				ret = SettingConnector.getInstance().requestUpdate(context,
						pFlg);
			} else if (taskType.equals("12001")) {

				ret = MyDealerConnector.getInstance().requestGetMyDealerShopInfo(context);

			} else if (taskType.equals("12003")) {

				ret = MyDealerConnector.getInstance().requestGetMyDealerUnreadMailCount(context);

			} else if (taskType.equals("getgeopointfromaddress")) {

				String zipNo = c[0];
				ret = MyDealerConnector.getInstance().requestGetGeopointFromAddress(context, zipNo);

			} else if (taskType.equals("12004")) {

				String stDatetime = c[0];
				String edDatetime = c[1];
				String mailCondition = c[2];
				String delNoticeFlg = c[3];

				ret = MyDealerConnector.getInstance().requestGetDmailList(context,stDatetime,edDatetime,mailCondition,delNoticeFlg);

			} else if (taskType.equals("12005")) {

				String dmailNo = c[0];
				String delNoticeFlg = c[1];

				ret = MyDealerConnector.getInstance().requestGetDmailDetail(context,dmailNo,delNoticeFlg);

			} else if (taskType.equals("12006")) {

				String strDmailNo = c[0];
				String delNoticeFlg = c[1];
				ret = MyDealerConnector.getInstance().requestDeleteDmail(context ,strDmailNo, delNoticeFlg);

			} else if( taskType.equals("12002")) {

				String goo_user_id = c[0];
				String goo_user_pw = c[1];
				String goo_user_pw_key = c[2];
				String dlrCd = c[3];
				String text = c[4];

				ret = MyDealerConnector.getInstance().requestSendDmail(context, goo_user_id, goo_user_pw, goo_user_pw_key, dlrCd, text);

			} else if (taskType.equals("12007")) {

				String dlrKbn = c[0];
				String dlrCd = c[1];
				String blCd = c[2];
				String tnnKbn = c[3];
				String okritnmNgnKbn = c[4];
				String okritnmNgnNo = c[5];
				String yoyaYmd = c[6];
				String yoyaTime = c[7];
				String hshNo = c[8];
				String carKbn = c[9];
				String kata = c[10];
				String hnsyKbn = c[11];
				String nensik = c[12];
				String nensys = c[13];
				String kaisuJmt = c[14];
				String md = c[15];
				String iroCd = c[16];
				String nowSituation = c[17];
				String telNo = c[18];
				String ownersName = c[19];
				String inNote = c[20];
				String dlrSiteUrl = c[21];
				String yoyaNo = c[22];
				String rsvSystemId = c[23];
				String luggageEstimateFlg = c[24];

				String acceCd = c[25];
				String acceSu = c[26];
				String emailAddress = c[27];
				String initialTelNo = c[28];

				// This call needs 29 arguments, c[0] through c[28]. A shorter array throws inside
				// the try and the task returns "".
				ret = MyDealerConnector.getInstance().requestReservationOfCheck(
						context, dlrKbn, dlrCd, blCd, tnnKbn, okritnmNgnKbn,
						okritnmNgnNo, yoyaYmd, yoyaTime, hshNo, carKbn, kata,
						hnsyKbn, nensik, nensys, kaisuJmt, md, iroCd,
						nowSituation, telNo, ownersName, inNote, dlrSiteUrl,
						yoyaNo, rsvSystemId, luggageEstimateFlg, acceCd, acceSu, emailAddress, initialTelNo);

			} else if (taskType.equals("10007")) {

				String rcdKisrTkc = c[0];
				ret = MyCarInfoConnector.getInstance().requestGetCarelessHistoryDetail(context, rcdKisrTkc);

			} else if (taskType.equals("10001")) {

				ret = MyCarInfoConnector.getInstance().requestGetDrivingMonitorInfo(context);

			} else if (taskType.equals("10003")) {

				ret = MyCarInfoConnector.getInstance().requestGetMaintenanceReport(context);

			} else if (taskType.equals("10004")) {

				ret = MyCarInfoConnector.getInstance().requestHealthCheckReport(context);

			} else if (taskType.equals("10005")) {

				ret = MyCarInfoConnector.getInstance().requestGetMyCarRemoteCheck(context);

			} else if (taskType.equals("10008")) {

				ret = MyCarInfoConnector.getInstance().requestGetRemoteInfoDescription(context);

			} else if (taskType.equals("11019")) {

				ret = MyCarSettingConnector.getInstance().requestGetCarFinder(context);

			} else if (taskType.equals("11020")) {

				ret = MyCarSettingConnector.getInstance().requestGetCarFinderExplainText(context);

			} else if (taskType.equals("10009")) {

				ret = MyCarInfoConnector.getInstance().requestGetKbnExplainText(context);

			} else if (taskType.equals("14001")) {

				ret = MyRouteConnector.getInstance().requestGetReceives(context);

			} else if( taskType.equals("61001")) {

				ret = BillingConnector.getInstance().getProductList(context);

			} else if( taskType.equals("61002")) {
				String inappProductId = c[0];
				String developerPayload = c[1];
				String purchaseData = c[2];
				String signature = c[3];
				ret = BillingConnector.getInstance().verifyPurchase(inappProductId, developerPayload, purchaseData, signature, context);

			} else if (taskType.equals("01018")) {
				ret = MyCarSettingConnector.getInstance().requestSupportAddress(context);
			} else if (taskType.equals("11006fromCarFinder")) {
				// "11006fromCarFinder" reads no arguments, unlike "11006", which reads three.
				ret = MyCarSettingConnector.getInstance().requestExecuteTurnOnHazard(context);
			} else if (taskType.equals("serviceGetAppEndTxt")) {
				// The notice text comes back as the task result, or "" if the fetch failed.
				ret = AppEndConnector.getInstance().requestGetAppEndTxt(context);
			} else if (taskType.equals("90001")) {
				ret = EConnectConnector.getInstance().requestGet19econnect(context);
			} else if (taskType.equals("90002")) {
				ret = MyCarSettingConnector.getInstance().requestGetMyCarEmailNotificationInfo(context);
			} else if (taskType.equals("90007")) {
				ret = MyCarInfoConnector.getInstance().requestGetRemoteAircon(context);
			} else if (taskType.equals("90006")) {
						ret = MyCarInfoConnector.getInstance().requestGetMyCarCharge(context);
			}
		} catch (Exception e) {
			Log4z.fatal(e, "AsyncTaskManager.doInBackground: " + taskType);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String ret) {
		// Once onCancelled has cleared dlg while progress was wanted, nothing is sent here. So the
		// caller never gets TASK_OK after TASK_CANCELED.
		if (dlg == null && showProgress) {
			return;
		}
		if (dlg != null) {
			if (dlg.isShowing()) {
				dlg.dismiss();
			}
		}
		// With noService, the caller's only signal is the one from handler2, so no TASK_OK is
		// added here.
		if (!noService) {
			handler.sendMessage(Message.obtain(handler, TASK_OK, ret));
		}
	}

}
