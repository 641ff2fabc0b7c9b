/*
 * Builds the SPML requests for the G-Memory services and parses their XML replies. Each request
 * method wraps a fixed header and `<COMMON />` in `<SPML>` and sends it through the shared
 * HttpConnector under a service key. It returns the raw reply, or an empty string when
 * `requestXml` does not return 1. The matching receive method takes that string, reads it with a
 * pull parser, fills the caller's output object and returns the text of the last CODE element it
 * saw. An empty reply makes every receive method return an empty string at once, so callers should
 * pass each request's output straight to its receive method.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * G-Memory（お気に入り地点）関連のサーバーアクセスクラス
 * 一覧取得(02001)・詳細取得(02002)・登録(02003)・削除(02004)
 */
public class GMemoryConnector {
	/**
	 * Eager singleton built when the class loads; the private constructor binds it to the
	 * HttpConnector singleton, so every caller shares one connector.
	 */
	private static GMemoryConnector connector = new GMemoryConnector();
	private HttpConnector httpConnector = null;

	/**
	 * CODE value for callers to compare with the strings the receive methods return; nothing in
	 * this class compares against it.
	 */
	public static final String RESULT_OK = "002000";

	private GMemoryConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static GMemoryConnector getInstance() {
		return connector;
	}

	/**
	 * G-Memory一覧取得要求
	 * @param context コンテキスト
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	public String requestGetList(Context context) {
		// requestXml fills serverRet; it is returned only when the call reports 1, otherwise the
		// empty string makes receiveGetList return at once.
		StringBuilder serverRet = new StringBuilder();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		xml.append("</SPML>");
		int ret = httpConnector.requestXml(serverRet, "02001", xml.toString(), context);
		if (ret == 1) {
			return serverRet.toString();
		}
		return "";
	}

	/**
	 * G-Memory一覧受信処理
	 * @param xml 受信したxmlデータ
	 * @param items 戻り値：地点の一覧（行がある場合は最後にフッター）
	 * @return 結果コード
	 */
	public String receiveGetList(String xml, ArrayList<FormItem> items) {
		// These hold the children of the GMEMORY element being read; an entry is emitted only at
		// its closing tag.
		String result = "";
		String id = "";
		String name = "";
		String address = "";
		String tel = "";
		String text = "";
		String lat = "";
		String lon = "";

		// A failed request gives an empty string; returning here leaves items untouched, so no
		// footer is added either.
		if (xml.equals("")) {
			return "";
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					// CODE is read wherever it appears, so with several CODE elements the last one
					// wins.
					if (tag.equals("CODE")) {
						result = parser.nextText();
					} else if (tag.equals("GMEMORY")) {
						// 地点ごとに初期化
						id = "";
						name = "";
						address = "";
						tel = "";
						text = "";
						lat = "";
						lon = "";
					} else if (tag.equals("ID")) {
						id = parser.nextText();
					} else if (tag.equals("NAME")) {
						name = parser.nextText();
					} else if (tag.equals("ADDRESS")) {
						address = parser.nextText();
					} else if (tag.equals("TEL")) {
						tel = parser.nextText();
					} else if (tag.equals("TEXT")) {
						text = parser.nextText();
					} else if (tag.equals("LAT")) {
						lat = parser.nextText();
					} else if (tag.equals("LON")) {
						lon = parser.nextText();
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("GMEMORY")) {
					// One row per closing GMEMORY tag; "g-item" and 0 are passed to FormItem as
					// they stand.
					FormItem item = new FormItem(id, name, address, "g-item", 0);
					item.map.put("telno", tel);
					item.map.put("text", text);
					// The location key is set only when both coordinates are present; an entry
					// with LAT but no LON still gets telno and text, but no location.
					if (!lat.equals("") && !lon.equals("")) {
						item.map.put("location", MyLocation.getLocationValue(lat, "lat") + ","
								+ MyLocation.getLocationValue(lon, "lon"));
					}
					items.add(item);
				}
			}
		} catch (IOException e) {
			// On a parse error, rows added before the error stay in items and result keeps
			// whatever CODE was already read.
			Log4z.fatal(e, "GMemoryConnector.receiveGetList");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GMemoryConnector.receiveGetList");
		}

		// This checks the list's total size, including rows the caller put in before the call, so
		// the footer follows any non-empty list.
		if (items.size() > 0) {
			// 最後にフッターを追加
			items.add(new FormItem(13, "idfooter", ""));
		}
		Log4z.trace("### GMemoryConnector.receiveGetList result: " + result);
		return result;
	}

	/**
	 * G-Memory詳細取得要求
	 * @param id 地点ID
	 * @param context コンテキスト
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	public String requestGetDetail(String id, Context context) {
		StringBuilder serverRet = new StringBuilder();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		// The ID is escaped before it is embedded, so markup characters in it cannot break the
		// request XML.
		xml.append("<ID>").append(Utility.escape(id)).append("</ID>");
		xml.append("</SPML>");
		int ret = httpConnector.requestXml(serverRet, "02002", xml.toString(), context);
		if (ret == 1) {
			return serverRet.toString();
		}
		return "";
	}

	/**
	 * G-Memory詳細受信処理
	 * @param xml 受信したxmlデータ
	 * @param location 戻り値：座標（"緯度,経度" ミリ秒単位）
	 * @return 結果コード
	 */
	public String receiveGetDetail(String xml, StringBuilder location) {
		// Only CODE, LAT and LON are read, from anywhere in the document; if one repeats, the last
		// value wins.
		String result = "";
		String lat = "";
		String lon = "";

		if (xml.equals("")) {
			return "";
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("CODE")) {
						result = parser.nextText();
					} else if (tag.equals("LAT")) {
						lat = parser.nextText();
					} else if (tag.equals("LON")) {
						lon = parser.nextText();
					}
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "GMemoryConnector.receiveGetDetail");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GMemoryConnector.receiveGetDetail");
		}

		// The pair is appended to whatever location already holds, so callers pass an empty
		// builder; if either coordinate is missing, nothing is appended.
		if (!lat.equals("") && !lon.equals("")) {
			location.append(MyLocation.getLocationValue(lat, "lat")).append(",")
					.append(MyLocation.getLocationValue(lon, "lon"));
		}
		Log4z.trace("### GMemoryConnector.receiveGetDetail result: " + result);
		return result;
	}

	/**
	 * G-Memory登録要求（1地点）
	 * @param name 名称
	 * @param lat 緯度（+DD.MM.SS.ss）
	 * @param lon 経度（+DDD.MM.SS.ss）
	 * @param address 住所
	 * @param tel 電話番号
	 * @param context コンテキスト
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	public String requestAdd(String name, String lat, String lon, String address, String tel, Context context) {
		// Wraps the single point in a one-element list, so single and bulk registration share one
		// request builder.
		GMemoryInfo info = new GMemoryInfo();
		info.setName(name);
		info.setLat(lat);
		info.setLon(lon);
		info.setAddress(address);
		info.setTelNo(tel);
		ArrayList<GMemoryInfo> list = new ArrayList<GMemoryInfo>();
		list.add(info);
		return requestAddMultiple(list, context);
	}

	/**
	 * G-Memory登録要求（複数地点）
	 * @param list 登録する地点
	 * @param context コンテキスト
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	public String requestAddMultiple(ArrayList<GMemoryInfo> list, Context context) {
		StringBuilder serverRet = new StringBuilder();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		// Each point becomes one GMEMORY element with all five fields escaped; an empty list sends
		// only COMMON.
		for (GMemoryInfo info : list) {
			xml.append("<GMEMORY>");
			xml.append("<NAME>").append(Utility.escape(info.getName())).append("</NAME>");
			xml.append("<LAT>").append(Utility.escape(info.getLat())).append("</LAT>");
			xml.append("<LON>").append(Utility.escape(info.getLon())).append("</LON>");
			xml.append("<ADDRESS>").append(Utility.escape(info.getAddress())).append("</ADDRESS>");
			xml.append("<TEL>").append(Utility.escape(info.getTelNo())).append("</TEL>");
			xml.append("</GMEMORY>");
		}
		xml.append("</SPML>");
		int ret = httpConnector.requestXml(serverRet, "02003", xml.toString(), context);
		if (ret == 1) {
			return serverRet.toString();
		}
		return "";
	}

	/**
	 * G-Memory登録受信処理
	 * @param xml 受信したxmlデータ
	 * @return 結果コード（102001：登録上限）
	 */
	public String receiveAdd(String xml) {
		// Registration replies are read only for their CODE; the Javadoc names 102001 as the code
		// for the registration limit.
		String result = receiveCode(xml);
		Log4z.trace("### GMemoryConnector.receiveAdd result: " + result);
		return result;
	}

	/**
	 * G-Memory削除要求
	 * @param id 地点ID（カンマ区切り）
	 * @param context コンテキスト
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	public String requestDelete(String id, Context context) {
		StringBuilder serverRet = new StringBuilder();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		// The whole comma-separated ID string is escaped and sent as one ID element.
		xml.append("<ID>").append(Utility.escape(id)).append("</ID>");
		xml.append("</SPML>");
		int ret = httpConnector.requestXml(serverRet, "02004", xml.toString(), context);
		if (ret == 1) {
			return serverRet.toString();
		}
		return "";
	}

	/**
	 * G-Memory削除受信処理
	 * @param xml 受信したxmlデータ
	 * @return 結果コード
	 */
	public String receiveDelete(String xml) {
		String result = receiveCode(xml);
		Log4z.trace("### GMemoryConnector.receiveDelete result: " + result);
		return result;
	}

	/**
	 * 結果コード（CODE）のみ取得
	 */
	private String receiveCode(String xml) {
		// Shared by receiveAdd and receiveDelete; returns the text of the last CODE element, or an
		// empty string if there is none or the input is empty.
		String result = "";
		if (xml.equals("")) {
			return "";
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("CODE")) {
					result = parser.nextText();
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "GMemoryConnector.receiveCode");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GMemoryConnector.receiveCode");
		}
		return result;
	}
}
