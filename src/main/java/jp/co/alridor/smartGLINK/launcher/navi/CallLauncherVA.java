/*
 * Answers launcher requests arriving from the navigation side or the VA side and reports each
 * outcome as a twelve-character result code string, where a leading "0" is treated as success and
 * a leading "1" or "2" as an error. Screen requests are mapped to form names and opened through
 * ActivityFactory on the app's current activity. The registration request starts an asynchronous
 * server task and reports its result later through the caller's Handler. Navigation start and
 * destination requests first pass checkExpireForNavi, which may open the VA screen and return the
 * expired code instead. The authorization request builds an SPML reply listing the user's charged
 * items.
 */
package jp.co.alridor.smartGLINK.launcher.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Date;

import jp.co.alridor.smartGBOOK.VoiceAgent.CallLauncherAbstract;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.ActivityFactory;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.launcher.va.CallVa;
import jp.co.alridor.smartGLINK.launcher.va.CallVaInterface;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.GNaviAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.util.GXmlBase;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * 【概要】
 * ・VA classからLauncherの機能をCallクラス
 * ・各機能を実施するAPIを準備
 */
public class CallLauncherVA extends CallLauncherAbstract implements CallLauncherInterface {

	/**
	 * Created eagerly when the class loads; getInstance always hands out this same object.
	 */
	private static CallLauncherVA mLauncher = new CallLauncherVA();

	//【概要】
	// クラス instance
	public static CallLauncherVA getInstance() {
		return mLauncher;
	}

	//【概要】
	// MPGPSからの起動フォーム
	// VAのメインフォームを表示する
	@Override
	public String startLauncherFromNavi(Context c, String data) {

		Log4z.trace("### START CallLauncherVA.startLauncherFromNavi");

		String ret;

		//＜パラメータチェック＞
		// 入力パラメータ
		if ((c == null) || (data == null) || ((data != null) && (data.trim().length() == 0))){
			Log4z.error("wrong input");
			return "111300010002";
		}

		Log4z.trace(data);

		try {

			//＜画面ID＞
			String scrnId = GXmlBase.getXmlElement(data, "SCRN_ID");
			// A null result means the SCRN_ID element is absent, giving "111300010001"; an empty
			// element instead gives "111300010002".
			if (scrnId == null) {
				Log4z.error("error screenId null");
				return "111300010001";
			}
			if (scrnId.length() == 0){
				Log4z.error("error screenId ", scrnId);
				return "111300010002";
			}

			//＜画面遷移＞
			String screen = null;
			// Only three ids are accepted, each mapped to a form name; for example "308" opens
			// "navi-guide", while any other id such as "302" returns "111300010002" without
			// navigating.
			if (scrnId.equals("301")) {
				// MENU
				screen = "menu";
			} else if (scrnId.equals("308")) {
				// 周辺検索
				screen = "navi-guide";
			} else if (scrnId.equals("305")) {
				// カスタマー・オペレータ
				screen = "ops-call-smartphone";
			} else {
				// error
				Log4z.error("error wrong screenId ", scrnId);
				ret = "111300010002";
				return ret;
			}
			// Any exception thrown while switching screens is caught below and reported as
			// "111300010004" instead of the success code.
			startActivity(screen);
		}
		catch (Exception e) {
			Log4z.fatal(e);
			ret = "111300010004";
			return ret;
		}
		Log4z.trace("normal end");
		return "011300010000";
	}

	//【概要】
	// 画面遷移
	private static void startActivity(String scrnId) {

		// Navigation uses the app's current activity from AppMain rather than the Context the
		// caller passed in.
		Activity actv = (Activity)AppMain.getActivity();
		FormItem next = null;

		if (scrnId.equals("ops-call-smartphone")) {
			// SMARTPHONE-OPERATORフォーム
			GBookUser gbook_user = AppMain.getGBookUser();
			// The operator form is chosen by the factory from the user's operator-navi flag,
			// navi-enabled value and phone-number setting, with the second argument fixed at "1".
			next = ActivityFactory.getInstance().getFormItemOPS(gbook_user.getOpsNaviFlag(), "1", AppMain.getNaviUser().getNaviEnabled(), AppMain.getGBookUser().isTelNoDisabled());
		} else {
			next = new FormItem(scrnId);
		}
		Bundle param = ActivityFactory.getInstance().prepareNextFormParams(next);
		//VAに戻すパラメータ追加
		param.putString("paramCaller", "callerVA");

		// 次画面へ遷移
		if (scrnId.equals("ops-call-smartphone")) {
			//SMARTPHONE-OPERATOR用
			param.putString("paramOpsCaller", "opsCallerVA");
			// Both branches make the same gotoNextForm call; the operator branch differs only in
			// also adding paramOpsCaller to the bundle.
			ActivityFactory.getInstance().gotoNextForm(actv, param);
		} else {
			//MENU用・周辺検索
			ActivityFactory.getInstance().gotoNextForm(actv, param);
		}
	}

	//【概要】
	// スマートオペレータのお知らせ登録のAPI
	// インターネット接続(ホーム登録)する
	@Override
	public String reqRegistGmemory(Context c, String call, Handler h) {

		Log4z.trace("### START");

		String ret;

		//＜パラメータチェック＞
		// Activity
		if (c == null) {
			Log4z.error("error wrong context");
			// The Handler receives the same code that is returned, as a message with what 0 and
			// the code string in obj, so a caller that listens only for messages still learns of
			// the failure.
			if (h != null) {
				h.sendMessage(Message.obtain(h, 0, "111300010002"));
			}
			return "111300010002";
		}
		// 入力パラメータ
		if ((call == null) || ((call != null) && (call.trim().length() == 0))){
			Log4z.error("error wrong uploadpara");
			if (h != null) {
				h.sendMessage(Message.obtain(h, 0, "111300010002"));
			}
			return "111300010002";
		}

		Log4z.trace(call);

		try{
			//＜サーバ情報共有＞
			ret = handleConnect(c, "02003", call, h);

			Log4z.trace("return ", ret);

			return ret;
		}catch(Exception e){
			Log4z.fatal(e);
			if (h != null) {
				h.sendMessage(Message.obtain(h, 0, "111300010004"));
			}
			ret = "111300010004";
			return ret;
		}
	}

	//【概要】
	// インターネット接続(ホーム登録)に
	// 必要な添付情報を登録する
	private String handleConnect(Context c, String serviceid, String send, Handler h) {
		Log4z.trace("###START handleConnect");

		//＜ハンドラー＞
		// 共有インターネット接続
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Log4z.trace("###START");

				// 共有インターネット接続SPML
				String recieve = null;
				switch (msg.what) {
				case 0:
					//＜成功時＞
					recieve = (String) msg.obj;
					if (h != null) {
						h.sendMessage(Message.obtain(h, 0, recieve));
					}
					break;

				case 1:
					//＜失敗時（GBOOKエラー）＞
					if (h != null) {
						h.sendMessage(Message.obtain(h, 0, "211300010002"));
					}
					break;

				case 3:
					// ＜失敗時＞
					if (h != null) {
						h.sendMessage(Message.obtain(h, 0, "111300010004"));
					}
					break;

				default:
				}
			}
		};

		//＜インターネット接続＞
		GNaviAsyncTaskManager tm = new GNaviAsyncTaskManager((Activity) c, serviceid, handler, false,
				false, null);
		tm.execute(send);

		// Success is returned right after execute, before the server has answered.
		return "011300010000";
	}

	//【概要】
	// ＜CallLauncherInterfaceの実装＞
	// VAからの動的選択画面起動API
	// URLの取得
	@Override
	public String getDestinationInfoFromLauncher(Context c, StringBuilder dest) {
		// Delegates entirely to CallNavi, which fills dest and supplies the result code.
		return CallNavi.getDestinationInfoFromLauncher(c, dest);
	}

	//【概要】
	// ＜CallLauncherInterfaceの実装＞
	// VAからのPLAMOTION自宅URL取得API
	// URLの取得
	@Override
	public String getDriveplanHomeFromNavi(Context c, StringBuilder ui_initpara) {
		//本仕様では未使用
		return "011300010001";
	}

	//【概要】
	// ＜CallLauncherInterfaceの実装＞
	// VAからのナビ上ブラウザ接続画面起動API
	@Override
	public String startNaviConFromNavi(Context c, String send) {
		// 未使用
		return "011300010001";
	}

	//******************************************************************************************************//
	//＜CallLauncherInterfaceの実装＞
	//【概要】
	// ナビ呼び出しAPI
	// URLの取得／ナビ起動
	@Override
	public String startNaviOverLauncher(Context c) {
		Log4z.trace("START");

		String ret;

		//＜有効期限チェック＞
		//▽本APIではForm Activiy は必要ない
		ret = checkExpireForNavi(c, 0);
		if (ret.equals("211300010001")) {
			// 有効期限切れ
			Log4z.trace("CallLauncherVA.startNaviOverLauncher:"+ret);
			return ret;
		}

		// A null result, or one starting with "1" or "2", shows the default error dialog, yet that
		// same value, including null, is still returned to the caller.
		String strVa = CallNavi.request(c, CallNaviInterface.CallNaviId.NAVI_START, null);
		if(strVa == null){
			Log4z.fatal("CallLauncherVA.startNaviOverLauncher:"+strVa);
			handleError(R.string.dlg_msg_error_default);
		} else {
			if (strVa.startsWith("1")) {
				Log4z.fatal("CallLauncherVA.startNaviOverLauncher:"+strVa);
				handleError(R.string.dlg_msg_error_default);
			} else if (strVa.startsWith("2")) {
				Log4z.fatal("CallLauncherVA.startNaviOverLauncher:"+strVa);
				handleError(R.string.dlg_msg_error_default);
			}
		}

		return strVa;
	}

	//【概要】
	// 中間点、経由地に対する目的地情報の設定の指示
	@Override
	public String setDestinationOverLauncher(Context c, String spml) {
		Log4z.trace("START");

		String ret;
		String kind;

		//＜パラメータセット＞
		kind = GXmlBase.clipXmlElement(spml, "NAVI_KIND", false);
		//＜有効期限チェック＞
		//▽本APIではForm Activiy は必要ない
		ret = checkExpireForNavi(c, 0);
		// Even when expired, a NAVI_KIND of "lom" opens the "spot2fromva" form and reports
		// success; every other kind returns the expired code.
		if (ret.equals("211300010001")) {
			//＜ナビ連携＞
			//LOMの一部
			if (kind.equals("lom")) {

				// VA画面⇒スポット２のメインフォーム⇒LOMと接続してSPOT２のダイアログに戻る
				startActivity("spot2fromva");
				return "011300010000";
			} else {
				// それ以外は有効期限切れで返す
				Log4z.trace("CallLauncherVA.setDestinationOverLauncher:"+ret);
				return ret;
			}
		}

		HttpConnector con = HttpConnector.getInstance();

		//＜ユーザ情報＞
		// GBookUser
		GBookUser gbookUser = AppMain.getGBookUser();
		// A missing user returns null rather than a result code.
		if (gbookUser == null) {
			Log4z.error("ERROR GBookUser");
			return null;
		}
		//＜パラメータチェック＞
		// Activity
		if (c == null) {
			Log4z.error("error wrong context");
			return "111300010002";
		}
		// 入力パラメータ
		if(spml == null || spml.equals("")){
			return "111300010001";
		}

		//＜SPML＞
		spml= GXmlBase.clipXmlElement(spml, "SPML", false);
		if(spml == null || spml.equals("")){
			return "111300010001";
		}
		StringBuffer spmlAdd = new StringBuffer();
		spmlAdd.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		spmlAdd.append("<SPML>\n");
		spmlAdd.append("  <MAP_INF>\n");

		// MAP_FLG
		String mapUpdFlg = gbookUser.getMapUpdateFlag();
		// Each of MAP_FLG, MAP_VER and MAP_URL falls back to "0" when the user value is null or
		// empty; for example, a null map version yields <MAP_VER>0</MAP_VER>.
		if (mapUpdFlg != null && !mapUpdFlg.equals("")){
			spmlAdd.append("    <MAP_FLG>" + mapUpdFlg + "</MAP_FLG>\n");
		}else{
			spmlAdd.append("    <MAP_FLG>0</MAP_FLG>\n");
		}

		// MAP_VER
		String mapver = gbookUser.getMapVersion();
		if (mapver != null && !mapver.equals("")){
			spmlAdd.append("    <MAP_VER>" + mapver + "</MAP_VER>\n");
		}else{
			spmlAdd.append("    <MAP_VER>0</MAP_VER>\n");
		}

		// MAP_URL
		String mapurl = gbookUser.getMapUrl();
		if (mapurl != null && !mapurl.equals("")){
			// The URL is passed through HttpConnector.escape before it is embedded as element
			// text.
			String esUrl = con.escape(mapurl);
			spmlAdd.append("    <MAP_URL>" + esUrl + "</MAP_URL>\n");
		}else{
			spmlAdd.append("    <MAP_URL>0</MAP_URL>\n");
		}

		spmlAdd.append("  </MAP_INF>\n");
		spmlAdd.append(spml);
		spmlAdd.append("</SPML>\n");

		Log4z.trace(spmlAdd.toString());

		//＜ナビ連携＞
		String strNavi;
		// The navigation result is returned unchanged; a value not starting with "0" is only
		// logged.
		strNavi = PNDNavi.setDestinationFromLauncher(c, spmlAdd.toString());
		if(strNavi == null){
			Log4z.error("RETURN null");
		} else {
			if(!strNavi.startsWith("0")){
				Log4z.error("RETURN "+strNavi);
			}
		}
		return strNavi;
	}
	//******************************************************************************************************//

	//【概要】
	private static String checkExpireForNavi(Context c, int from) {

        // Stays at the success code unless the navi-enabled check below fails.
        String ret = "011300010000";
        String strVa = "";

        //＜有効期限チェック＞
        // GNAVI
        if(!AppMain.getNaviUser().getNaviEnabled().equals("0")){
            //＜有効期限切れ＞
            Log4z.trace("##### RESULT_EXPIRED ");
        	strVa = CallVa.request(c, CallVaInterface.CallVaId.VA_START, null);
        	if(strVa == null){
        		Log4z.fatal("CallLauncherVA.checkExpireForNavi Error:"+strVa);
        		handleError(R.string.dlg_msg_error_default);
        	} else {
        		if (strVa.startsWith("1")) {
        			Log4z.fatal("CallLauncherVA.checkExpireForNavi Error:"+strVa);
        			handleError(R.string.dlg_msg_error_default);
        		} else if (strVa.startsWith("2")) {
        			Log4z.fatal("CallLauncherVA.checkExpireForNavi Error:"+strVa);
        			handleError(R.string.dlg_msg_error_default);
        		}
        	}
            ret = "211300010001";
            return ret;
        }

        return ret;
	}

	//【概要】
	private static void handleError(int res){
		// ＜ダイアログハンドラー＞
		// ▽本APIでの仕様
		// ⇒特になし(アプリは落とさない）
		Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		Activity actv = (Activity)AppMain.getActivity();
		DialogFactory.show(actv, DialogFactory.DialogType.ERROR, res, dialogHandler);
	}

	//【概要】
	@Override
	public String checkAuthorizationFromNavi(Context c, String para,
			StringBuilder authoridata) {

		Log4z.trace("### START");

		String ret;

		//＜パラメータチェック＞
		// Activity
		if (c == null) {
			Log4z.error("error wrong context");
			ret = "111300010002";
			return ret;
		}
		// 入力パラメータ
		if(para == null || (para != null && para.trim().length()==0)){
			Log4z.error("error wrong authoripara");
			ret = "111300010002";
			return ret;
		}
		//＜戻り値＞
		if (authoridata == null) {
			Log4z.error("error wrong authoridata");
			ret = "111300010002";
			return ret;
		} else {
			// The buffer is cleared first, so it holds only this call's SPML, and it stays empty
			// on every error return after this point.
			authoridata.setLength(0);
		}

		Log4z.trace(para);

		try{
			//＜時刻トークン＞
			String gpstime = GXmlBase.getXmlElement(para, "GPS_TIME");
			if (gpstime == null) {
				Log4z.error("error wrong GPS_TIME null");
				//＜端末側判断＞
				//▽つぶさないように仕様決定
				gpstime = String.valueOf(new Date().getTime());
			} else if (gpstime.length() == 0){
				Log4z.error("error wrong GPS_TIME");
				//＜端末側判断＞
				//▽つぶさないように仕様決定
				gpstime = String.valueOf(new Date().getTime());
			} else if (gpstime.trim().equals("0")){
				Log4z.error("error wrong GPS_TIME 0");
				//＜端末側判断＞
				//▽つぶさないように仕様決定
				gpstime = String.valueOf(new Date().getTime());
			}
			long gpst = 0L;
			try{
				gpst = Long.parseLong(gpstime);
			} catch (Exception e){
				Log4z.error("error wrong GPS_TIME ", gpstime);
				ret = "111300010002";
				return ret;
			}

			//＜SPML＞
			StringBuffer spml = new StringBuffer();

			spml.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
			spml.append("<SPML>\n");
			spml.append(" <USER_ID>"+ AppMain.getGBookUser().getUserId() + "</USER_ID>\n");
			// A user type of "3" sets LASTONEMILE_FLG to 1; every other type sets 0.
			if(AppMain.getGBookUser().getUserType().equals("3")){
				spml.append("  <LASTONEMILE_FLG>1</LASTONEMILE_FLG>\n");
			}else{
				spml.append("  <LASTONEMILE_FLG>0</LASTONEMILE_FLG>\n");
			}
			spml.append(" <CHARGED_ITEMS>\n");
			// Each charged item is listed only when its check at time gpst passes; the navi item
			// uses isNaviEnabled, and each other item needs getStatus for its product id to return
			// "0".
			if(AppMain.getNaviUser().isNaviEnabled(gpst)){
				spml.append("  <CHARGED_ITEM TYPE=\"navi\"></CHARGED_ITEM>\n");
			}
			//＜VICS＞
			if(AppMain.getNaviUser().getStatus("jp.co.alridor.smart_glink.android.vics.365days", gpst).equals("0")){
				spml.append("  <CHARGED_ITEM TYPE=\"vics\"></CHARGED_ITEM>\n");
			}
			//＜GASOLINE＞
			if(AppMain.getNaviUser().getStatus("jp.co.alridor.smart_glink.android.gas_station.365days", gpst).equals("0")){
				spml.append("  <CHARGED_ITEM TYPE=\"gasolineprice\"></CHARGED_ITEM>\n");
			}
			//＜ORBIS＞
			if(AppMain.getNaviUser().getStatus("jp.co.alridor.smart_glink.android.orbis.365days", gpst).equals("0")){
				spml.append("  <CHARGED_ITEM TYPE=\"orbisinfo\"></CHARGED_ITEM>\n");
			}
			//＜CITY＞
			if(AppMain.getNaviUser().getStatus("jp.co.alridor.smart_glink.android.city_area.365days", gpst).equals("0")){
				spml.append("  <CHARGED_ITEM TYPE=\"citymap\"></CHARGED_ITEM>\n");
			}
			spml.append(" </CHARGED_ITEMS>\n");
			spml.append("</SPML>\n");

			//＜MPGPSへ返却＞
			authoridata.append(spml.toString());
			Log4z.trace("authoridata ", authoridata.toString());
		}
		catch (Exception e) {
			Log4z.fatal(e);
			ret = "111300010004";
			return ret;
		}
		Log4z.trace("normal end");
		return "011300010000";

	}

}
