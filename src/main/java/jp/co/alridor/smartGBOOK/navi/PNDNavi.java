/*
 * Receives launcher requests and starts the map screen by class name. setDestinationFromLauncher
 * pull-parses destination SPML into POI items plus selected header fields, fills in defaults, and
 * calls startMapFromLauncher. It stores the SPML in static state only after a successful start,
 * and getNaviPara returns that stored SPML. onExitApp clears that state and closes the map screen
 * registered through setPNDNaviEventHandler. The static fields are shared by every caller.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.navi.common.Constants;

/**
 * ランチャーからナビ(地図画面 MapActivity)への入口。
 * ランチャーの起動要求・目的地設定SPMLを地図画面の起動Intentにして渡す。結果は12桁の結果コード。
 */
public class PNDNavi {

	private static final String LOG_TAG = "ItsmoNavi";

	/** 地図画面 (クラス名で起動する) */
	private static final String MAP_ACTIVITY = "jp.co.alridor.smartGBOOK.navi.maps.MapActivity";

	private static final String RESULT_OK = "011300010000";
	private static final String RESULT_ERR_PARAM = "111300010001";
	private static final String RESULT_ERR_CONTEXT = "111300010002";
	private static final String RESULT_ERR_EXCEPTION = "111300010004";

	/** ラストワンマイル要求のエラー(地図画面がダイアログIDとして表示する。0 = エラーなし) */
	public static int lom_err_code = 0;

	/** 最後に受け取った目的地設定SPML */
	private static String sNaviPara = null;

	/** ナビのイベントを受ける地図画面 */
	private static Activity sEventHandler = null;

	/**
	 * ナビのイベントを受ける地図画面を設定する
	 */
	public static void setPNDNaviEventHandler(Activity handler) {
		sEventHandler = handler;
	}

	/**
	 * ランチャーからの目的地設定
	 * @param c 呼び出し元
	 * @param spml 目的地設定SPML (MAP_INF, NAVI_KIND, USR_POS_DTM, USR_POS_UNT, RUTE_COND, POI_NUM, POI_LST…)
	 * @return 結果コード
	 */
	public static String setDestinationFromLauncher(Context c, String spml) {
		// Reset on every call, before any validation, so an error code left by an earlier request
		// does not carry over.
		lom_err_code = 0;
		if (c == null) {
			return RESULT_ERR_CONTEXT;
		}
		if (spml == null || spml.length() == 0) {
			return RESULT_ERR_PARAM;
		}
		Intent intent = new Intent();
		intent.putExtra("LUNCHER_OPERATION", "setDestinationFromLauncher");
		ArrayList<Constants.POI_Item> poiList = new ArrayList<Constants.POI_Item>();
		Constants.POI_Item poi = null;
		String routeCond = "0";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(spml));
			String tag = null;
			// tag names the element whose text is being read and is cleared at every end tag.
			// Whitespace between elements therefore never overwrites the previous element's value.
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("POI_LST".equals(tag)) {
						// A second POI_LST start replaces any point object that was not yet
						// closed.
						poi = new Constants.POI_Item();
					}
				} else if (ev == XmlPullParser.END_TAG) {
					if ("POI_LST".equals(parser.getName()) && poi != null) {
						// 座標のない地点(空のPOI_LST)は使わない
						if (!isEmpty(poi.lat) && !isEmpty(poi.lon)) {
							poiList.add(poi);
						}
						poi = null;
					}
					tag = null;
				} else if (ev == XmlPullParser.TEXT && tag != null) {
					String text = parser.getText().trim();
					// Text inside a POI_LST goes to the current point. Outside one, only RUTE_COND
					// and the six listed header tags are kept, and any other tag is ignored.
					if (poi != null) {
						setPoiValue(poi, tag, text);
					} else if ("RUTE_COND".equals(tag)) {
						if (text.length() > 0) {
							routeCond = text;
						}
					} else if ("MAP_FLG".equals(tag) || "MAP_VER".equals(tag) || "MAP_URL".equals(tag)
							|| "NAVI_KIND".equals(tag) || "USR_POS_DTM".equals(tag) || "USR_POS_UNT".equals(tag)) {
						intent.putExtra(tag, text);
					}
				}
			}
			// RUTE_COND は数値
			Integer.parseInt(routeCond);
		} catch (Exception e) {
			Log.e(LOG_TAG, "PNDNavi.setDestinationFromLauncher: " + e);
			return RESULT_ERR_PARAM;
		}
		// The point count is bounded by Constants.POI_NO, which supplies one extra key per point;
		// more points than keys is rejected rather than truncated.
		if (poiList.isEmpty() || poiList.size() > Constants.POI_NO.length) {
			return RESULT_ERR_PARAM;
		}
		// Defaults apply only when no text was stored for the tag, as when the tag is absent or
		// has no content.
		if (intent.getStringExtra("NAVI_KIND") == null) {
			intent.putExtra("NAVI_KIND", "car");
		}
		if (intent.getStringExtra("USR_POS_UNT") == null) {
			intent.putExtra("USR_POS_UNT", "deg");
		}
		intent.putExtra("RUTE_COND", routeCond);
		// The count is sent as a string; each point then goes under POI_NO[i] in list order.
		intent.putExtra("LAUNCHER_POI_NUM", String.valueOf(poiList.size()));
		for (int i = 0; i < poiList.size(); i++) {
			intent.putExtra(Constants.POI_NO[i], poiList.get(i));
		}
		String result = startMapFromLauncher(c, intent);
		// Stored only on success, so after a failed start getNaviPara still returns the previous
		// SPML.
		if (RESULT_OK.equals(result)) {
			sNaviPara = spml;
		}
		return result;
	}

	/**
	 * 最後に受け取った目的地設定SPML
	 * @return SPML (なければ null)
	 */
	public static String getNaviPara() {
		return sNaviPara;
	}

	/**
	 * ランチャーからの要求で地図画面を起動する
	 * @param c 呼び出し元
	 * @param intent 起動要求 (LUNCHER_OPERATION などのextra)
	 * @return 結果コード (地図画面が無い・起動できない場合は RESULT_ERR_EXCEPTION)
	 */
	public static String startMapFromLauncher(Context c, Intent intent) {
		if (c == null) {
			return RESULT_ERR_CONTEXT;
		}
		try {
			// 地図画面がアプリに含まれていることを確認する
			Class.forName(MAP_ACTIVITY);
			intent.setClassName(c, MAP_ACTIVITY);
			// 地図画面はナビのタスク (マニフェストの taskAffinity) で開き、ランチャーの画面に戻っても残る
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			c.startActivity(intent);
		} catch (ClassNotFoundException e) {
			Log.e(LOG_TAG, "PNDNavi.startMapFromLauncher: map screen not available");
			return RESULT_ERR_EXCEPTION;
		} catch (ActivityNotFoundException e) {
			Log.e(LOG_TAG, "PNDNavi.startMapFromLauncher: " + e);
			return RESULT_ERR_EXCEPTION;
		}
		return RESULT_OK;
	}

	/**
	 * アプリ終了時のナビ終了処理 (地図画面を閉じ、ナビの終了処理をさせる)
	 */
	public static void onExitApp() {
		// Cleared before the null check, so getNaviPara returns null afterwards even when no map
		// screen was registered.
		sNaviPara = null;
		Activity map = sEventHandler;
		sEventHandler = null;
		if (map == null) {
			return;
		}
		map.finish();
		try {
			// The map screen's public no-argument onExitApp is looked up by reflection after
			// finish is called. If it is missing or throws, the error is only logged.
			map.getClass().getMethod("onExitApp").invoke(map);
		} catch (Exception e) {
			Log.e(LOG_TAG, "PNDNavi.onExitApp: " + e);
		}
	}

	private static void setPoiValue(Constants.POI_Item poi, String tag, String text) {
		// Unknown tags are ignored, and POI_NAM fills both the short and the full name.
		if ("POI_TYPE".equals(tag)) {
			poi.type = text;
		} else if ("POI_ICN_ID".equals(tag)) {
			poi.icon_id = text;
		} else if ("POI_SEQ_NO".equals(tag)) {
			poi.seq_no = text;
		} else if ("POI_NAM".equals(tag)) {
			poi.name = text;
			poi.full_name = text;
		} else if ("POI_LAT".equals(tag)) {
			poi.lat = text;
		} else if ("POI_LON".equals(tag)) {
			poi.lon = text;
		} else if ("POI_ADR".equals(tag)) {
			poi.addr = text;
		} else if ("POI_TEL".equals(tag)) {
			poi.tel = text;
		} else if ("POI_TXT".equals(tag)) {
			poi.text = text;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
