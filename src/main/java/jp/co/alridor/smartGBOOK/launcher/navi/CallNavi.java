/*
 * Turns launcher requests into map-screen launches. request checks the context and the ID first.
 * The three destination IDs go to setDestination, which builds SPML from the point list and hands
 * it to PNDNavi.setDestinationFromLauncher. Each other ID fills an Intent with map info and one
 * operation-specific extra, then calls PNDNavi.startMapFromLauncher. request2 replays a request
 * named by its enum constant, and getDestinationInfoFromLauncher returns the SPML that PNDNavi
 * kept from the last successful destination setting. All results are the twelve-digit codes from
 * CallLauncherInterface.
 */
package jp.co.alridor.smartGBOOK.launcher.navi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.net.MapInfo;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * ランチャー(smartGLINK)からナビ(地図画面)を呼び出す窓口。
 * 要求IDごとに地図画面への起動要求を組み立て、PNDNavi に渡す。結果は CallLauncherInterface の12桁コード。
 */
public class CallNavi implements CallNaviInterface, CallLauncherInterface {

	/**
	 * ナビ呼び出し
	 * @param c 呼び出し元
	 * @param id 要求ID
	 * @param formItemList 地点(目的地設定時)／渋滞プッシュ情報。不要な要求では null
	 * @return 結果コード
	 */
	public static String request(Context c, CallNaviId id, ArrayList<FormItem> formItemList) {
		Log4z.trace("CallNavi.request:" + id);
		// The context is checked before the ID, so a null context with a null ID returns
		// RESULT_ERR_CONTEXT.
		if (c == null) {
			return RESULT_ERR_CONTEXT;
		}
		if (id == null) {
			return RESULT_ERR_PARAM;
		}

		// Destination IDs return from this switch and never reach the Intent built below. The
		// default of the second switch rejects any ID that neither switch lists.
		switch (id) {
		case NAVI_SET_DESTINATION_ON_CAR:
			return setDestination(c, "car", formItemList);
		case NAVI_SET_DESTINATION_ON_WALK:
			return setDestination(c, "walk", formItemList);
		case NAVI_SET_DESTINATION_TURN_BY_TURN:
			return setDestination(c, "tbt", formItemList);
		default:
			break;
		}

		Intent intent = new Intent();
		// Map info extras are added only when a user is available; otherwise the Intent carries
		// only the operation extras.
		putMapInfo(intent);
		switch (id) {
		case NAVI_START:
			intent.putExtra("LUNCHER_OPERATION", "startNaviFromLauncher");
			break;
		case NAVI_SUBMIT_START:
			intent.putExtra("LUNCHER_OPERATION", "startSubmitFromLauncher");
			break;
		case NAVI_JAM_PUSH:
			intent.putExtra("LUNCHER_OPERATION", "startNaviJamPushFromLauncher");
			// 渋滞プッシュ通知の内容は項目の値で渡される
			if (formItemList != null && !formItemList.isEmpty() && formItemList.get(0) != null) {
				intent.putExtra("message-payload", formItemList.get(0).getValue());
			}
			break;
		case NAVI_DISASTER:
			// 災害ナビモードで起動
			intent.putExtra("DisasterNaviMode", 1);
			break;
		case NAVI_LAST_SCREEN_START:
			// 前回の画面のまま(案内は継続)
			intent.putExtra("jp.co.alridor.smartGBOOK.navi.keyIsLaunchFromOther", true);
			break;
		default:
			return RESULT_ERR_PARAM;
		}
		return PNDNavi.startMapFromLauncher(c, intent);
	}

	/**
	 * アプリ終了確認後に元のナビ要求をやり直す
	 * @param c 呼び出し元
	 * @param endActivityName 元の要求ID名 (CallNaviId の名前)
	 * @param formItemList 元の要求の地点
	 * @return 結果コード
	 */
	public static String request2(Context c, String endActivityName, ArrayList<FormItem> formItemList) {
		Log4z.trace("CallNavi.request2:" + endActivityName);
		if (endActivityName == null) {
			return RESULT_ERR_PARAM;
		}
		CallNaviId id;
		try {
			// valueOf is case-sensitive and must match a constant name exactly, such as
			// "NAVI_START"; any other string returns RESULT_ERR_PARAM.
			id = CallNaviId.valueOf(endActivityName);
		} catch (IllegalArgumentException e) {
			return RESULT_ERR_PARAM;
		}
		return request(c, id, formItemList);
	}

	/**
	 * ランチャーから設定した目的地情報(SPML)を返す
	 * @param c 呼び出し元
	 * @param dest 目的地SPMLの格納先
	 * @return 結果コード (目的地なしは RESULT_OK_ZERO)
	 */
	public static String getDestinationInfoFromLauncher(Context c, StringBuilder dest) {
		if (c == null) {
			return RESULT_ERR_CONTEXT;
		}
		if (dest == null) {
			return RESULT_ERR_PARAM;
		}
		String para = PNDNavi.getNaviPara();
		// An empty stored SPML is treated the same as none, so the builder is left untouched.
		if (para == null || para.length() == 0) {
			return RESULT_OK_ZERO;
		}
		// Appends to whatever the caller's builder already holds.
		dest.append(para);
		return RESULT_OK;
	}

	/**
	 * 地点リストから目的地設定SPMLを作り、ナビに渡す
	 */
	private static String setDestination(Context c, String naviKind, ArrayList<FormItem> formItemList) {
		if (formItemList == null || formItemList.isEmpty()) {
			return RESULT_ERR_PARAM;
		}
		HttpConnector con = HttpConnector.getInstance();
		StringBuilder poiLst = new StringBuilder();
		int poiNum = 0;
		// Items without a usable location are skipped rather than failing the whole request;
		// RESULT_ERR_PARAM comes only when no item is accepted.
		for (FormItem item : formItemList) {
			if (item == null) {
				continue;
			}
			// location は "緯度,経度" (マイクロ度)
			String location = (String) item.map.get("location");
			if (location == null) {
				continue;
			}
			String[] latLon = location.split(",");
			if (latLon.length != 2) {
				continue;
			}
			String lat;
			String lon;
			try {
				// Micro-degrees are divided by one million: "35681234,139767056" gives 35.681234
				// and 139.767056. A fractional or non-numeric part makes parseLong throw, and that
				// item is skipped.
				lat = String.valueOf(Long.parseLong(latLon[0].trim()) / 1000000.0);
				lon = String.valueOf(Long.parseLong(latLon[1].trim()) / 1000000.0);
			} catch (NumberFormatException e) {
				continue;
			}
			poiLst.append("  <POI_LST>\n");
			poiLst.append("    <POI_TYPE>").append(value(MapInfo.getMapType(item), "dist")).append("</POI_TYPE>\n");
			poiLst.append("    <POI_ICN_ID>").append(value(MapInfo.getMapIconId(item), "")).append("</POI_ICN_ID>\n");
			// The default sequence number counts only accepted points, so skipped items leave no
			// gaps; the third accepted point gets "3".
			poiLst.append("    <POI_SEQ_NO>").append(value(MapInfo.getmapSeqNo(item), String.valueOf(poiNum + 1))).append("</POI_SEQ_NO>\n");
			// Text fields are escaped by the connector before going into the XML. Latitude and
			// longitude come from parsed numbers and are written as they are.
			poiLst.append("    <POI_NAM>").append(con.escape(value(item.getValue(), ""))).append("</POI_NAM>\n");
			poiLst.append("    <POI_LAT>").append(lat).append("</POI_LAT>\n");
			poiLst.append("    <POI_LON>").append(lon).append("</POI_LON>\n");
			poiLst.append("    <POI_ADR>").append(con.escape(value(item.getExtra(), ""))).append("</POI_ADR>\n");
			poiLst.append("    <POI_TEL>").append(con.escape(value(MapInfo.getMapTel(item), ""))).append("</POI_TEL>\n");
			poiLst.append("    <POI_TXT>").append(con.escape(value(MapInfo.getMapText(item), ""))).append("</POI_TXT>\n");
			poiLst.append("  </POI_LST>\n");
			poiNum++;
		}
		// poiNum is both the accepted-point count checked here and the value written to POI_NUM.
		if (poiNum == 0) {
			return RESULT_ERR_PARAM;
		}

		StringBuilder spml = new StringBuilder();
		spml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		spml.append("<SPML>\n");
		spml.append("  <MAP_INF>\n");
		GBookUser user = AppMain.getGBookUser();
		// Without a user, all three map fields are written as "0".
		spml.append("    <MAP_FLG>").append(user == null ? "0" : value(user.getMapUpdateFlag(), "0")).append("</MAP_FLG>\n");
		spml.append("    <MAP_VER>").append(user == null ? "0" : value(user.getMapVersion(), "0")).append("</MAP_VER>\n");
		spml.append("    <MAP_URL>").append(user == null ? "0" : con.escape(value(user.getMapUrl(), "0"))).append("</MAP_URL>\n");
		spml.append("  </MAP_INF>\n");
		spml.append("  <NAVI_KIND>").append(naviKind).append("</NAVI_KIND>\n");
		// 座標は世界測地系の度
		spml.append("  <USR_POS_DTM>wgs84</USR_POS_DTM>\n");
		spml.append("  <USR_POS_UNT>deg</USR_POS_UNT>\n");
		spml.append("  <RUTE_COND>0</RUTE_COND>\n");
		spml.append("  <POI_NUM>").append(poiNum).append("</POI_NUM>\n");
		spml.append(poiLst);
		spml.append("</SPML>\n");
		Log4z.trace(spml.toString());

		// PNDNavi parses this SPML back by these same tag names, so a renamed tag here is silently
		// ignored there.
		return PNDNavi.setDestinationFromLauncher(c, spml.toString());
	}

	/** 地図情報(地図更新フラグ・バージョン・URL)を起動要求に載せる */
	private static void putMapInfo(Intent intent) {
		GBookUser user = AppMain.getGBookUser();
		if (user != null) {
			intent.putExtra("MAP_FLG", user.getMapUpdateFlag());
			intent.putExtra("MAP_VER", user.getMapVersion());
			intent.putExtra("MAP_URL", user.getMapUrl());
		}
	}

	private static String value(String s, String def) {
		// Null and empty strings are both replaced by the default.
		return (s == null || s.length() == 0) ? def : s;
	}
}
