/*
 * Serves as the entry point through which the navigation side calls into the app: each public
 * method checks its arguments, often consults the navi user's enabled status, and then opens a
 * screen, hands work to a connector or activity, or builds an SPML reply. Public methods report
 * their outcome as a twelve-digit string code; null or blank arguments, where checked, return
 * 111300010002 and caught exceptions return 111300010004. Replies that carry data are written into
 * a caller-supplied StringBuilder or ByteArrayOutputStream, while the Handler-taking variants also
 * post a Message whose what is Activity.RESULT_CANCELED and whose obj is the code when they fail
 * early. State is read from AppMain's shared users, activity and application rather than kept
 * here; the only field is the eagerly created singleton.
 */
package jp.co.alridor.smartGBOOK.launcher.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

import jp.co.alridor.smartGBOOK.navi.CallLauncherAbstract;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.ActivityFactory;
import jp.co.alridor.smartGLINK.activity.GNaviActivity;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.freetrial.FreeTrialUtil;
import jp.co.alridor.smartGLINK.launcher.va.CallVa;
import jp.co.alridor.smartGLINK.launcher.va.CallVaInterface;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.DestinationHistoryConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.GetHighwayImage;
import jp.co.alridor.smartGLINK.net.NaviConnector;
import jp.co.alridor.smartGLINK.net.NaviLauncherConnector;
import jp.co.alridor.smartGLINK.net.SearchHighwayImage;
import jp.co.alridor.smartGLINK.util.GXmlBase;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;

public class CallLauncher extends CallLauncherAbstract implements CallLauncherInterface {

	/**
	 * Created at class load, so getInstance never returns null and needs no locking.
	 */
	private static CallLauncher mLauncher = new CallLauncher();

	public static CallLauncher getInstance() {
		return mLauncher;
	}

	/**
	 * Opens an app screen chosen by the SCRN_ID element of the XML in param2. The order is fixed:
	 * blank arguments are rejected first, then the navi status check may stop the call with
	 * 211300010001 before the XML is read, and only a recognised SCRN_ID reaches startActivity.
	 * Returns 011300010000 once the screen change has been requested.
	 */
	public String startLauncherFromNavi(Context param1, String param2) {
		Log4z.trace("### START");

		String result;

		if (null == param1) {
			Log4z.error("wrong input");
			return "111300010002";
		}
		// Because of trim, a string of spaces only counts as blank, e.g. "   " returns
		// 111300010002.
		if (null == param2 || 0 == param2.trim().length()) {
			Log4z.error("wrong input");
			return "111300010002";
		}

		Log4z.trace(param2);

		// Whenever the navi user's enabled status is not "0", checkExpireForNavi has already asked
		// CallNavi to start the navi, and this method returns without opening any screen.
		result = checkExpireForNavi(param1, 1);
		if (result.equals("211300010001")) {
			return "211300010001";
		}

		try {
			// A null SCRN_ID gives 111300010001 while an empty one gives 111300010002, so the two
			// cases stay distinguishable for the caller.
			String scrnID = GXmlBase.getXmlElement(param2, "SCRN_ID");

			if (null == scrnID) {
				Log4z.error("error screenId null");
				return "111300010001";
			} else if (0 == scrnID.length()) {
				Log4z.error("error screenId ", scrnID);
				return "111300010002";
			}

			// SCRN_ID から起動画面を決める
			String forStartActivity = "";

			// Each accepted id maps to one form name, e.g. "203" becomes "myroute". "206" is
			// accepted but leaves the name empty, so startActivity receives "" and takes its
			// default branch with paramCaller set; "207", "210" and any other value return
			// 111300010002.
			if (scrnID.equals("201")) {
				forStartActivity = "menu";
			} else if (scrnID.equals("202")) {
				forStartActivity = "g-memory";
			} else if (scrnID.equals("203")) {
				forStartActivity = "myroute";
			} else if (scrnID.equals("204")) {
				forStartActivity = "ops-receives";
			} else if (scrnID.equals("205")) {
				forStartActivity = "ops-call-smartphone";
			} else if (scrnID.equals("206")) {
				// 起動画面を設定しない
			} else if (scrnID.equals("208")) {
				forStartActivity = "option-product";
			} else if (scrnID.equals("209")) {
				forStartActivity = "action-va";
			} else if (scrnID.equals("211")) {
				forStartActivity = "disaster-control";
			} else {
				Log4z.error("error wrong screenId ", scrnID);
				return "111300010002";
			}

			// 無料期間中のVAは、ユーザー種別が3以外ならメニューを開き、購入ダイアログを表示する。
			if ("action-va".equals(forStartActivity) && FreeTrialUtil.isNaviFreeTrial()) {
				if (!(AppMain.getGBookUser().getUserType().equals("3"))) {
					forStartActivity = "menu";
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							FreeTrialUtil.getNeedsPurchaseDialog(AppMain.getActivity(), true).show();
						}
					}, 1000);
				}
			}

			// startActivity reads AppMain's current activity; any exception it raises ends as
			// 111300010004.
			startActivity(forStartActivity);
		} catch (Exception e) {
			Log4z.fatal(e);
			return "111300010004";
		}

		Log4z.trace("normal end");
		return "011300010000";
	}

	/**
	 * Synchronous upload: the UP_LST nodes parsed from param2 go to NaviConnector under key
	 * "21001" with the application context, and the connector's code is returned unchanged.
	 */
	public String reqUploadDataFromNavi(Context param1, String param2) {
		Log4z.trace("### START");

		String result;

		if (null == param1) {
			Log4z.error("error wrong context");
			return "111300010002";
		}
		if (null == param2 || 0 == param2.trim().length()) {
			Log4z.error("error wrong uploadpara");
			return "111300010002";
		}

		Log4z.trace(param2);

		// When the navi status check fires, nothing is uploaded yet 011300010000 is returned,
		// unlike startLauncherFromNavi, which passes 211300010001 back.
		result = checkExpireForNavi(param1, 0);
		if (result.equals("211300010001")) {
			return "011300010000";
		}

		try {
			ArrayList upLst = GXmlBase.getXmlNode(param2, "UP_LST");
			// An absent or empty UP_LST returns 111300010001 without contacting the connector.
			if (null == upLst || 1 > upLst.size()) {
				Log4z.error("error wrong UP_LST");
				return "111300010001";
			}

			NaviConnector con = NaviConnector.getInstance();
			result = con.requestUpload(AppMain.getApp().getApplicationContext(), "21001", upLst);
		} catch (Exception e) {
			Log4z.fatal(e);
			return "111300010004";
		}
		Log4z.trace("return ", result);
		return result;
	}

	/**
	 * Same flow as the synchronous upload, for DOWN_LST passed to NaviConnector.requestDownload
	 * under key "21002", including the early 011300010000 return when the navi status check fires.
	 */
	public String reqDownloadDataFromNavi(Context param1, String param2) {
		Log4z.trace("### START");

		String result;

		if (null == param1) {
			Log4z.error("error wrong context");
			return "111300010002";
		}
		if (null == param2 || 0 == param2.trim().length()) {
			Log4z.error("error wrong dowmpara");
			return "111300010002";
		}

		Log4z.trace(param2);

		result = checkExpireForNavi(param1, 0);
		if (result.equals("211300010001")) {
			return "011300010000";
		}

		try {
			ArrayList downLst = GXmlBase.getXmlNode(param2, "DOWN_LST");
			if (null == downLst || 1 > downLst.size()) {
				Log4z.error("error wrong DOWN_LST");
				return "111300010001";
			}

			NaviConnector con = NaviConnector.getInstance();
			result = con.requestDownload(AppMain.getApp().getApplicationContext(), "21002", downLst);
		} catch (Exception e) {
			Log4z.fatal(e);
			return "111300010004";
		}
		Log4z.trace("return ", result);

		return result;
	}

	/**
	 * Builds the SPML authorization reply into param3: user id, tracking user type, a
	 * LASTONEMILE_FLG and one CHARGED_ITEM for each product found active at the given GPS time.
	 * Unlike the other request methods it does not run the navi status check. Returns 011300010000
	 * on success.
	 */
	public String checkAuthorizationFromNavi(Context param1, String param2, StringBuilder param3) {
		Log4z.trace("### START");

		if (null == param1) {
			Log4z.error("error wrong context");
			return "111300010002";
		}
		if (null == param2 || 0 == param2.trim().length()) {
			Log4z.error("error wrong authoripara");
			return "111300010002";
		}
		if (null == param3) {
			Log4z.error("error wrong authoridata");
			return "111300010002";
		}

		param3.setLength(0);
		Log4z.trace(param2);

		try {
			String gpsTime = null;
			gpsTime = GXmlBase.getXmlElement(param2, "GPS_TIME");
			// A missing, empty or "0" GPS_TIME falls back to the current time in milliseconds,
			// e.g. " 0 " trims to "0" and is replaced. Only the "0" test trims, so " 123" passes
			// these checks, then fails parseLong below and returns 111300010002.
			if (null == gpsTime) {
				Log4z.error("error wrong GPS_TIME null");
				gpsTime = String.valueOf((new Date()).getTime());
			} else if (0 == gpsTime.length()) {
				Log4z.error("error wrong GPS_TIME");
				gpsTime = String.valueOf((new Date()).getTime());
			} else if (gpsTime.trim().equals("0")) {
				Log4z.error("error wrong GPS_TIME 0");
				gpsTime = String.valueOf((new Date()).getTime());
			}

			long gpsTimeInt = 0;
			try {
				gpsTimeInt = Long.parseLong(gpsTime);
			} catch (Exception e) {
				Log4z.error("error wrong GPS_TIME ", gpsTime);
				return "111300010002";
			}

			// When AppMain holds no user yet, one is restored through AuthConnector from the given
			// context; if the restore yields none, the getUserId call below throws and the method
			// returns 111300010004.
			GBookUser user = AppMain.getGBookUser();
			if (null == user) {
				AuthConnector con = AuthConnector.getInstance();
				user = con.restoreGBookUser(param1);
			}

			StringBuffer auth = new StringBuffer();

			auth.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
			auth.append("<SPML>\n");
			auth.append(" <USER_ID>" + user.getUserId() + "</USER_ID>\n");

			auth.append(" <USER_TYPE>" + TrackingHelper.getTrackTelemaType() + "</USER_TYPE>\n");

			// ユーザー種別が3の場合1、それ以外は0をセットする
			String userTypeKbn = user.getUserType();
			if (userTypeKbn.equals("3")) {
				auth.append("  <LASTONEMILE_FLG>1</LASTONEMILE_FLG>\n");
			} else {
				auth.append("  <LASTONEMILE_FLG>0</LASTONEMILE_FLG>\n");
			}

			auth.append(" <CHARGED_ITEMS>\n");
			// All five checks use gpsTimeInt rather than the phone clock, unless the fallback
			// above put the current time there. Navi uses isNaviEnabled, while vics,
			// gasolineprice, orbisinfo and citymap each need getStatus on their product id to
			// return "0".
			if (AppMain.getNaviUser().isNaviEnabled(gpsTimeInt)) {
				auth.append("  <CHARGED_ITEM TYPE=\"navi\"></CHARGED_ITEM>\n");
			}
			if (AppMain.getNaviUser().getStatus("jp.co.alridor.smart_glink.android.vics.365days",
					gpsTimeInt).equals("0")) {
				auth.append("  <CHARGED_ITEM TYPE=\"vics\"></CHARGED_ITEM>\n");
			}
			if (AppMain.getNaviUser()
					.getStatus("jp.co.alridor.smart_glink.android.gas_station.365days", gpsTimeInt)
					.equals("0")) {
				auth.append("  <CHARGED_ITEM TYPE=\"gasolineprice\"></CHARGED_ITEM>\n");
			}
			if (AppMain.getNaviUser().getStatus("jp.co.alridor.smart_glink.android.orbis.365days", gpsTimeInt)
					.equals("0")) {
				auth.append("  <CHARGED_ITEM TYPE=\"orbisinfo\"></CHARGED_ITEM>\n");
			}
			if (AppMain.getNaviUser()
					.getStatus("jp.co.alridor.smart_glink.android.city_area.365days", gpsTimeInt)
					.equals("0")) {
				auth.append("  <CHARGED_ITEM TYPE=\"citymap\"></CHARGED_ITEM>\n");
			}
			auth.append(" </CHARGED_ITEMS>\n");
			auth.append("</SPML>\n");

			// param3 was emptied before the try, and the reply is appended in one step only after
			// every check, so each failure path leaves param3 empty.
			param3.append(auth.toString());

			Log4z.trace("authoridata ", param3.toString());
		} catch (Exception e) {
			Log4z.fatal(e);
			return "111300010004";
		}

		Log4z.trace("normal end");
		return "011300010000";
	}

	/**
	 * Asynchronous upload: after validating UP_LST it does not call a connector but passes the raw
	 * param2, key "21001" and the Handler to GNaviActivity, started from param1. Each early
	 * failure posts one Message carrying its code and returns that same code; param3 may be null,
	 * in which case only the return value reports.
	 */
	public String reqUploadDataFromNavi(Context param1, String param2, Handler param3) {
		Log4z.trace("### START");

		String result;

		if (null == param1) {
			Log4z.error("error wrong context");
			if (null != param3) {
				param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010002"));
			}
			return "111300010002";
		}
		if (null == param2 || 0 == param2.trim().length()) {
			Log4z.error("error wrong uploadpara");
			if (null != param3) {
				param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010002"));
			}
			return "111300010002";
		}

		Log4z.trace(param2);

		result = checkExpireForNavi(param1, 0);
		if (result.equals("211300010001")) {
			// When the navi status check fires, GNaviActivity is still started, but with no key or
			// data, and 011300010000 is returned without posting anything to param3 here.
			GNaviActivity.setActivity(param3, null, null);
			GNaviActivity.startActivity(param1);
			return "011300010000";
		}

		try {
			ArrayList upLst = GXmlBase.getXmlNode(param2, "UP_LST");
			if (null == upLst || 1 > upLst.size()) {
				Log4z.error("error wrong UP_LST");
				if (null != param3) {
					param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010001"));
				}
				return "111300010001";
			}

			result = handleNaviActivity(param1, "21001", param2, param3);
		} catch (Exception e) {
			Log4z.fatal(e);
			if (null != param3) {
				param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010004"));
			}
			return "111300010004";
		}
		Log4z.trace("return ", result);
		return result;
	}

	/**
	 * Same flow as the Handler-based upload, with DOWN_LST validation and key "21002".
	 */
	public String reqDownloadDataFromNavi(Context param1, String param2, Handler param3) {
		Log4z.trace("### START");

		String result;

		if (null == param1) {
			Log4z.error("error wrong context");
			if (null != param3) {
				param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010002"));
			}
			return "111300010002";
		}
		if (null == param2 || 0 == param2.trim().length()) {
			Log4z.error("error wrong dowmpara");
			if (null != param3) {
				param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010002"));
			}
			return "111300010002";
		}

		Log4z.trace(param2);

		result = checkExpireForNavi(param1, 0);
		if (result.equals("211300010001")) {
			Log4z.trace("### START");
			GNaviActivity.setActivity(param3, null, null);
			GNaviActivity.startActivity(param1);
			return "011300010000";
		}

		try {
			ArrayList downLst = GXmlBase.getXmlNode(param2, "DOWN_LST");
			if (null == downLst || 1 > downLst.size()) {
				Log4z.error("error wrong DOWN_LST");
				if (null != param3) {
					param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010001"));
				}
				return "111300010001";
			}

			result = handleNaviActivity(param1, "21002", param2, param3);
		} catch (Exception e) {
			Log4z.fatal(e);
			if (null != param3) {
				param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010004"));
			}
			return "111300010004";
		}
		Log4z.trace("return ", result);

		return result;
	}

	/**
	 * Turns a form name into a navigation. "ops-call-smartphone" builds its FormItem from the OPS
	 * flag, Zenryoku status, navi-enabled state and phone-number state; every other name becomes a
	 * plain FormItem. The bundle from prepareNextFormParams then gets a caller marker, except for
	 * "action-va", which starts VA through CallVa and leaves the prepared bundle unused.
	 */
	private static void startActivity(String paramForStartActivity) {
		FormItem item;
		Activity act = AppMain.getActivity();

		if (paramForStartActivity.equals("ops-call-smartphone")) {
			GBookUser gBookUser = AppMain.getGBookUser();
			item = ActivityFactory.getInstance().getFormItemOPS(gBookUser.getOpsNaviFlag(),
					AppMain.getZenryokuUser().getStatus(), AppMain.getNaviUser().getNaviEnabled(),
					AppMain.getGBookUser().isTelNoDisabled());
		} else {
			item = new FormItem(paramForStartActivity);
		}

		Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(item);

		// The operator-call name uses the four-argument gotoNextForm with false and true; both OPS
		// names mark the caller with paramOpsCaller, while ordinary screens get paramCaller.
		if (paramForStartActivity.equals("operator-service-call-from-navi")) {
			bundle.putString("paramOpsCaller", "opsCallerNavi");
			ActivityFactory.getInstance().gotoNextForm(act, bundle, false, true);
		} else if (paramForStartActivity.equals("ops-call-smartphone")) {
			bundle.putString("paramOpsCaller", "opsCallerNavi");
			ActivityFactory.getInstance().gotoNextForm(act, bundle);
		} else if (paramForStartActivity.equals("action-va")) {
			CallVa.request(act, CallVaInterface.CallVaId.VA_START, null);
		} else {
			bundle.putString("paramCaller", "callerNavi");
			ActivityFactory.getInstance().gotoNextForm(act, bundle);
		}
	}

	/**
	 * Returns 211300010001 whenever getNaviEnabled() is anything but "0", else 011300010000. In
	 * the first case it first asks CallNavi to start the navi; a null result, or one starting with
	 * "1" or "2", is logged and shown as the default error dialog, yet the returned code is the
	 * same either way.
	 */
	private static String checkExpireForNavi(Context param1, int param2) {
		if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
			String result = CallNavi.request(param1, CallNaviInterface.CallNaviId.NAVI_START, null);
			if (null == result) {
				Log4z.fatal("CallLauncher.checkExpireForNavi Error:" + result);
				handleError(R.string.dlg_msg_error_default);
			} else {
				if (result.startsWith("1")) {
					Log4z.fatal("CallLauncher.checkExpireForNavi Error:" + result);
					handleError(R.string.dlg_msg_error_default);
				} else if (result.startsWith("2")) {
					Log4z.fatal("CallLauncher.checkExpireForNavi Error:" + result);
					handleError(R.string.dlg_msg_error_default);
				}
			}
			return "211300010001";
		}

		return "011300010000";
	}

	/**
	 * Shows an ERROR dialog with the given string resource over AppMain's current activity; the
	 * Handler passed along ignores every message it receives. Creating it needs a Looper on the
	 * calling thread.
	 */
	private static void handleError(int messageId) {
		Handler handle = new Handler() {
			public void handleMessage(Message msg) {
			}
		};
		DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, messageId, handle);
	}

	/**
	 * Stores the Handler, request key and raw XML in GNaviActivity before starting it from param1.
	 * It returns 011300010000 at once, so the return value does not reflect what the started
	 * activity later does.
	 */
	private String handleNaviActivity(Context param1, String key, String param2, Handler param3) {
		Log4z.trace("### START");

		String result = "011300010000";

		GNaviActivity.setActivity(param3, key, param2);
		GNaviActivity.startActivity(param1);

		return result;
	}

	/**
	 * Passes the submit XML in in to NaviLauncherConnector.reqSubmitData with the application
	 * context, which fills result; after the three argument checks the connector's code decides
	 * the return, and a caught exception gives 111300010004. result is not cleared here, so
	 * earlier content stays unless the connector clears it.
	 */
	public String reqSubmitDataFromNavi(Context context, String in, StringBuilder result) {
		Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi ---------->>>");

		String ret;

		Log4z.trace("CallLauncher", ":>>>Param.submitpara:" + in);

		// 入力チェック
		if (null == context) {
			Log4z.error("CallLauncher", ":Param.context:null");

			// out
			Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}
		if (null == in || 0 == in.trim().length()) {
			Log4z.error("CallLauncher", ":Param.submitpara:null or empty");

			// out
			Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}
		if (null == result) {
			Log4z.error("CallLauncher", ":Param.result:null");

			// out
			Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		try {
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.reqSubmitData ---------->>>");

			NaviLauncherConnector con = NaviLauncherConnector.getInstance();
			ret = con.reqSubmitData(AppMain.getApp().getApplicationContext(), in, result);

			// out
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.reqSubmitData <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);

			if (ret != "011300010000") {
				Log4z.error("CallLauncher", ":not RESULT_OK");

				// out
				Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);

				return ret;
			}

		} catch (Exception e) {
			Log4z.fatal(e, "CallLauncher");

			// out
			Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");

			return "111300010004";
		}

		// out
		Log4z.trace("CallLauncher", ":reqSubmitDataFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.result:", result.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + "011300010000");

		return "011300010000";
	}

	/**
	 * Same checks, logging and return handling as reqSubmitDataFromNavi, delegating to
	 * NaviLauncherConnector.deleteSubmitData.
	 */
	public String deleteSubmitDataFromNavi(Context context, String in, StringBuilder result) {
		Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi ---------->>>");

		String ret;

		Log4z.trace("CallLauncher", ":>>>Param.submitpara:" + in);

		// 入力チェック
		if (null == context) {
			Log4z.error("CallLauncher", ":Param.context:null");

			// out
			Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}
		if (null == in || 0 == in.trim().length()) {
			Log4z.error("CallLauncher", ":Param.submitpara:null or empty");

			// out
			Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}
		if (null == result) {
			Log4z.error("CallLauncher", ":Param.result:null");

			// out
			Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		try {
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.deleteSubmitData ---------->>>");

			NaviLauncherConnector con = NaviLauncherConnector.getInstance();
			ret = con.deleteSubmitData(AppMain.getApp().getApplicationContext(), in, result);

			// out
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.deleteSubmitData <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);

			if (ret != "011300010000") {
				Log4z.error("CallLauncher", ":not RESULT_OK");

				// out
				Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);

				return ret;
			}

		} catch (Exception e) {
			Log4z.fatal(e, "CallLauncher");

			// out
			Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");

			return "111300010004";
		}

		// out
		Log4z.trace("CallLauncher", ":deleteSubmitDataFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.result:", result.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + "011300010000");

		return "011300010000";
	}

	/**
	 * Same pattern for NaviLauncherConnector.getSubmit, where in carries the GPS request and
	 * result receives the submit data, as the log labels name them.
	 */
	public String getSubmitFromNavi(Context context, String in, StringBuilder result) {
		Log4z.trace("CallLauncher", ":getSubmitFromNavi ---------->>>");

		String ret;

		Log4z.trace("CallLauncher", ":>>>Param.gpspara:" + in);

		// 入力チェック
		if (null == context) {
			Log4z.error("CallLauncher", ":Param.context:null");

			// out
			Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}
		if (null == in || 0 == in.trim().length()) {
			Log4z.error("CallLauncher", ":Param.gpspara:null or empty");

			// out
			Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}
		if (null == result) {
			Log4z.error("CallLauncher", ":Param.submitdata:null");

			// out
			Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		try {
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.getSubmit ---------->>>");

			NaviLauncherConnector con = NaviLauncherConnector.getInstance();
			ret = con.getSubmit(AppMain.getApp().getApplicationContext(), in, result);

			// out
			Log4z.trace("CallLauncher", ":NaviLauncherConnector.getSubmit <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);

			if (ret != "011300010000") {
				Log4z.error("CallLauncher", ":not RESULT_OK");

				// out
				Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);

				return ret;
			}

		} catch (Exception e) {

			// out
			Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");

			return "111300010004";
		}

		// out
		Log4z.trace("CallLauncher", ":getSubmitFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.submitdata:", result.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + "011300010000");

		return "011300010000";
	}

	/**
	 * Builds an SPML list of three buttons into out: Twitter and Facebook always get ENABLE 0, and
	 * Help gets 1 only when a phone number is set, the user is not a pre-member and the help-net
	 * status is "1" or "2". For example a full member with a number and status "2" gets Help 1,
	 * with status "0" gets 0.
	 */
	public String getButtonStatus(StringBuilder out) {
		Log4z.trace("CallLauncher", ":getButtonStatus ---------->>>");

		// 入力チェック
		if (null == out) {
			Log4z.error("CallLauncher", ":Param.result:null");

			// out
			Log4z.trace("CallLauncher", ":getButtonStatus <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		String helpFlag = "0";
		try {
			// 電話番号が無い場合、プレ会員の場合、Help使用不可
			if (!AppMain.getTelephoneNumber().equals("") && !AppMain.getGBookUser().isPreMember()) {
				String helpNetStatus = AppMain.getGBookUser().getHelpNetStatus();
				if (helpNetStatus.equals("1") || helpNetStatus.equals("2")) {
					helpFlag = "1";
				}
			}
		} catch (Exception e) {

			Log4z.fatal(e, "CallLauncher");

			// out
			Log4z.trace("CallLauncher", ":getButtonStatus <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");

			return "111300010004";
		}
		// SPML
		StringBuffer spml = new StringBuffer();
		spml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		spml.append("<SPML>");

		spml.append("<BUTTON_LIST>");
		spml.append("<BUTTON_TYPE>Twitter</BUTTON_TYPE>");

		spml.append("<ENABLE>" + "0" + "</ENABLE>");

		spml.append("</BUTTON_LIST>");

		spml.append("<BUTTON_LIST>");
		spml.append("<BUTTON_TYPE>Facebook</BUTTON_TYPE>");

		spml.append("<ENABLE>" + "0" + "</ENABLE>");

		spml.append("</BUTTON_LIST>");

		spml.append("<BUTTON_LIST>");
		spml.append("<BUTTON_TYPE>Help</BUTTON_TYPE>");
		spml.append("<ENABLE>" + helpFlag + "</ENABLE>");
		spml.append("</BUTTON_LIST>");
		spml.append("</SPML>");

		// out is replaced only after the flags are known, so the exception path above leaves the
		// caller's content untouched.
		out.setLength(0);
		out.append(spml.toString());

		// OK
		// out
		Log4z.trace("CallLauncher", ":getButtonStatus <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.result:", out.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + "011300010000");

		return "011300010000";
	}

	/**
	 * Handler-based registration that, unlike the upload and download variants, checks no list
	 * inside param2 and forwards it whole to GNaviActivity under key "02003"; the navi status
	 * check behaves as in the upload variant.
	 */
	public String reqRegistGmemory(Context param1, String param2, Handler param3) {
		Log4z.trace("### START");

		String result;

		if (null == param1) {
			Log4z.error("error wrong context");
			if (null != param3) {
				param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010002"));
			}
			return "111300010002";
		}
		if (null == param2 || 0 == param2.trim().length()) {
			Log4z.error("error wrong uploadpara");
			if (null != param3) {
				param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010002"));
			}
			return "111300010002";
		}

		Log4z.trace(param2);

		result = checkExpireForNavi(param1, 0);
		if (result.equals("211300010001")) {
			GNaviActivity.setActivity(param3, null, null);
			GNaviActivity.startActivity(param1);
			return "011300010000";
		}

		try {
			result = handleNaviActivity(param1, "02003", param2, param3);
		} catch (Exception e) {
			Log4z.fatal(e);
			if (null != param3) {
				param3.sendMessage(Message.obtain(param3, Activity.RESULT_CANCELED, "111300010004"));
			}
			return "111300010004";
		}
		Log4z.trace("return ", result);
		return result;
	}

	/**
	 * Needs no context: the URL comes from GbmoInterface for key "61005" with the application, is
	 * concatenated as it stands inside STORE_URL, and replaces result's content; past the null
	 * check and without an exception it returns 011300010000.
	 */
	public String getStoreURLFromNavi(StringBuilder result) {
		String ret;
		Log4z.trace("CallLauncher", ":getStoreURLFromNavi ---------->>>");

		// 入力チェック
		if (null == result) {
			Log4z.error("CallLauncher", ":Param.result:null");

			// out
			Log4z.trace("CallLauncher", ":getStoreURLFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		ret = "011300010000";
		String urlString = GbmoInterface.getUrl("61005",
				AppMain.getApp());
		// SPML
		StringBuffer spml = new StringBuffer();
		spml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		spml.append("<SPML>");
		spml.append("<STORE_URL>" + urlString + "</STORE_URL>");
		spml.append("</SPML>");

		result.setLength(0);
		result.append(spml.toString());

		// OK
		// out
		Log4z.trace("CallLauncher", ":getStoreURLFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.result:", result.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + ret);

		return ret;
	}

	/**
	 * Destination-history get, register and delete share one connector call and differ only in
	 * key, 22002, 22001 and 22003; argument checks and codes are left to
	 * DestinationHistoryConnector.
	 */
	public String getDestinationHistoryFromNavi(Context param1, String param2, StringBuilder param3) {
		return DestinationHistoryConnector.requestDestinationHistory("22002", param1, param2, param3);
	}

	public String reqRegistDestinationHistoryFromNavi(Context param1, String param2, StringBuilder param3) {
		return DestinationHistoryConnector.requestDestinationHistory("22001", param1,
				param2, param3);
	}

	public String deleteRegistDestinationHistoryFromNavi(Context param1, String param2, StringBuilder param3) {
		return DestinationHistoryConnector.requestDestinationHistory("22003", param1,
				param2, param3);
	}

	/**
	 * Runs SearchHighwayImage.Execute with the request XML and the application context, which
	 * writes its reply into param3; after the same three argument checks as the submit methods,
	 * the Execute code is what gets returned, and a caught exception yields 111300010004.
	 */
	public String searchHighwayImageFromNavi(Context param1, String param2, StringBuilder param3) {

		String ret;

		Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi ---------->>>");
		Log4z.trace("CallLauncher", ":>>>Param.reqpara:" + param2);

		// 入力チェック
		if (null == param1) {
			Log4z.error("CallLauncher", ":Param.context:null");

			// out
			Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		if (null == param2 || 0 == param2.trim().length()) {
			Log4z.error("CallLauncher", ":Param.reqpara:null or empty");

			// out
			Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		if (null == param3) {
			Log4z.error("CallLauncher", ":Param.result:null");

			// out
			Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		try {
			Log4z.trace("CallLauncher", ":SearchHighwayImage.Execute ---------->>>");

			SearchHighwayImage highwayImage = SearchHighwayImage.getInstance();
			ret = highwayImage.Execute(AppMain.getApp().getApplicationContext(), param2, param3);

			// out
			Log4z.trace("CallLauncher", ":SearchHighwayImage.Execute <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);

			if (ret == "011300010001") {
				Log4z.trace("CallLauncher", ":RESULT_OK_ZERO");

				// out
				Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);

				return ret;
			}

			if (ret == "011300010000") {
				Log4z.trace("CallLauncher", ":not OK_ZERO");

				// out
				Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);

				return ret;
			}

		} catch (Exception e) {

			// out
			Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");

			return "111300010004";
		}

		// out
		Log4z.trace("CallLauncher", ":searchHighwayImageFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":(out)Param.result:", param3.toString());
		Log4z.trace("CallLauncher", ":<<<Return:" + ret);

		return ret;
	}

	/**
	 * Counterpart of the search that has GetHighwayImage.Execute write into the caller's
	 * ByteArrayOutputStream; the stream is not reset here, and the Execute code is returned after
	 * the usual three checks.
	 */
	public String getHighwayImageFromNavi(Context param1, String param2, ByteArrayOutputStream param3) {

		String ret;

		Log4z.trace("CallLauncher", ":getHighwayImageFromNavi ---------->>>");
		Log4z.trace("CallLauncher", ":>>>Param.reqpara:" + param2);

		// 入力チェック
		if (null == param1) {
			Log4z.error("CallLauncher", ":Param.context:null");

			// out
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		if (null == param2 || 0 == param2.trim().length()) {
			Log4z.error("CallLauncher", ":Param.reqpara:null or empty");

			// out
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		if (null == param3) {
			Log4z.error("CallLauncher", ":Param.result:null");

			// out
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010002");

			return "111300010002";
		}

		try {
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi.Execute ---------->>>");

			GetHighwayImage highwayImage = GetHighwayImage.getInstance();
			ret = highwayImage.Execute(AppMain.getApp().getApplicationContext(), param2, param3);

			// out
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi.Execute <<<----------");
			Log4z.trace("CallLauncher", ":Result:" + ret);

			if (ret == "011300010001") {
				Log4z.trace("CallLauncher", ":RESULT_OK_ZERO");

				// out
				Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);

				return ret;
			}

			if (ret == "011300010000") {
				Log4z.trace("CallLauncher", ":not OK_ZERO");

				// out
				Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
				Log4z.trace("CallLauncher", ":<<<Return:" + ret);

				return ret;
			}

		} catch (Exception e) {

			// out
			Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
			Log4z.trace("CallLauncher", ":<<<Return:" + "111300010004");

			return "111300010004";
		}

		// out
		Log4z.trace("CallLauncher", ":getHighwayImageFromNavi <<<----------");
		Log4z.trace("CallLauncher", ":<<<Return:" + ret);

		return ret;
	}

	/**
	 * Like the next three entries, returns the fixed code 011300010001 without reading any
	 * argument.
	 */
	public String getDriveplanHomeFromNavi(Context param1, StringBuilder param2) {
		return "011300010001";
	}

	public String reqRegistDriveplanHomeFromNavi(Context param1, String param2, StringBuilder param3) {
		return "011300010001";
	}

	public String reqRegistMyrouteFromNavi(Context param1, String param2, StringBuilder param3) {
		return "011300010001";
	}

	public String startNaviConFromNavi(Context param1, String param2) {
		return "011300010001";
	}
}
