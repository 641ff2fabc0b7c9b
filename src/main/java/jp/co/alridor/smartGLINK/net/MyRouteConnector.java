/*
 * Fetches the saved-route list from the server and turns its LIST/RCDELM response into FormItem
 * rows for display. requestGetReceives posts a parameterless SPML request under service key 14001
 * and returns the raw XML, or an empty string when the HTTP call does not return 1.
 * receiveGetReceives then parses that string into the caller's list. Both methods share only the
 * HttpConnector taken in the private constructor, and callers reach them through the single
 * instance created when the class loads.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * マイルート関連のサーバーアクセスクラス
 * マイルート一覧取得(14001)。応答はOPS受信一覧(04002)と同じLIST/RCDELM形式。
 */
public class MyRouteConnector {
	private static MyRouteConnector connector = new MyRouteConnector();
	private HttpConnector httpConnector = null;

	public static final String RESULT_OK = "014000";

	private MyRouteConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static MyRouteConnector getInstance() {
		return connector;
	}

	/**
	 * マイルート一覧取得
	 * @param context
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	public String requestGetReceives(Context context) {
		// レスポンス格納
		StringBuilder response = new StringBuilder();

		/***** リクエストXML作成 *****/
		StringBuffer requestXml = new StringBuffer();
		requestXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SPML>")
			.append("<COMMON />")
			.append("</SPML>");

		/***** HTTP接続 *****/
		int result = httpConnector.requestXml(response, "14001", requestXml.toString(), context);
		// HttpConnector.requestXml signals success only with 1. Any other value yields "", which
		// receiveGetReceives treats as nothing to parse, returning an empty result code.
		if(result == 1) {
			return response.toString();
		}
		return "";
	}

	/**
	 * マイルート一覧解析
	 * LISTごとに日時ヘッダー(type 12)と目的地の行を加え、最後にフッター(type 13)を加える。
	 * 経由地がある目的地は"myroute-dest"、目的地のみは"myroute-detail"。
	 * @param xml
	 * @param items
	 * @return 結果コード
	 */
	public String receiveGetReceives(String xml, ArrayList<FormItem> items) {
		// Fields of the record being read. They live across loop iterations because START_TAG
		// events fill them and the matching RCDELM END_TAG consumes them.
		String result = "";
		String seqNo = "";         // シーケンスNO
		String name = "";          // 名称
		String address = "";       // 住所
		String date = "";          // 日付
		String lat = "";           // 緯度
		String lon = "";           // 経度
		String bywyNo = "";        // 経由地番号
		String sendFlag = "";      // 配信対象フラグ
		String telNo = "";         // 電話番号

		// calls gathers the via-point rows of the current LIST and call holds its destination.
		// Both are reset when a LIST starts, and the destination reaches items only when that LIST
		// ends.
		ArrayList<FormItem> calls = new ArrayList<FormItem>();		// 経由地
		FormItem call = null;

		// XMLパーサー作成
		if(xml.equals("")) return result;
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(xml));

			/***** XML解析 *****/
			for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch(event) {
				case XmlPullParser.START_TAG :
				{
					String tag = parser.getName();
					// 結果コード
					if(tag.equals("CODE")) {
						result = parser.nextText();
					}
					// LIST判定
					else if(tag.equals("LIST")) {
						calls.clear();
						date = "";
						call = null;
					}
					// DATE判定
					else if(tag.equals("DATE")) {
						date = parser.nextText();
					}
					// TIME判定
					else if(tag.equals("TIME")) {
						// The header row's key is the raw DATE+TIME concatenation and its text is
						// the formatted form. An 8-digit DATE plus a 4-digit TIME gives 12 digits,
						// which Utility.formatDate renders as yyyy/MM/dd HH:mm. A TIME seen before
						// any DATE in a LIST uses an empty date, because date is cleared at each
						// LIST start.
						String time2 = parser.nextText();
						String dateTime = date + time2;
						String strDate = Utility.formatDate(date + time2);
						FormItem formItem = new FormItem(12, dateTime, strDate);
						items.add(formItem);
					}
					// RCDELM判定
					else if(tag.equals("RCDELM")) {
						// Reset at each record start, so a tag missing from this record leaves an
						// empty string rather than the previous record's value.
						seqNo = "";
						name = "";
						address = "";
						lat = "";
						lon = "";
						bywyNo = "";
						sendFlag = "";
						telNo = "";
					}
					else if(tag.equals("SEQ_NO")) {
						seqNo = parser.nextText();
					}
					else if(tag.equals("NAME")) {
						name = parser.nextText();
					}
					else if(tag.equals("TEL")) {
						telNo = parser.nextText();
					}
					else if(tag.equals("ADR")) {
						address = parser.nextText();
					}
					else if(tag.equals("LAT")) {
						lat = parser.nextText();
					}
					else if(tag.equals("LON")) {
						lon = parser.nextText();
					}
					else if(tag.equals("BYWY_NO")) {
						bywyNo = parser.nextText();
					}
					else if(tag.equals("SNDFLG")) {
						sendFlag = parser.nextText();
					}
					break;
				}
				case XmlPullParser.END_TAG :
				{
					String tag = parser.getName();
					if(tag.equals("RCDELM")) {
						// 経由地
						if(sendFlag.equals("2")) {
							FormItem sitem = new FormItem(seqNo, name, address, "myroute-detail", 0);
							sitem.map.put("header", AppMain.getApp().getString(R.string.form_msg_via) + bywyNo);
							sitem.map.put("telno", telNo);
							String location = MyLocation.getLocationValue(lat, "lat") + "," + MyLocation.getLocationValue(lon, "lon");
							sitem.map.put("location", location);
							calls.add(sitem);
						}
						// 目的地
						else if(sendFlag.equals("1")) {
							// A second destination record in the same LIST replaces the first, so
							// only the last one is shown.
							call = new FormItem(seqNo, name, address, "myroute-detail", 0);
							call.map.put("header", AppMain.getApp().getString(R.string.form_msg_destination));
							call.map.put("telno", telNo);
							String location = MyLocation.getLocationValue(lat, "lat") + "," + MyLocation.getLocationValue(lon, "lon");
							call.map.put("location", location);
						}
					}
					// LIST終了で目的地を追加
					else if(tag.equals("LIST")) {
						// A LIST without a destination record adds no row, and its via points are
						// discarded. When via points exist, a clone of the list is stored under
						// "receives", because calls itself is cleared and reused by the next LIST.
						if(call != null) {
							if(calls.size() > 0) {
								// 経由地あり
								call.map.put("receives", calls.clone());
								call.setAction("myroute-dest");
							}
							items.add(call);
						}
					}
					break;
				}
				}
			}
		}
		catch(IOException e) {
			// Parse errors are only logged. Rows added before the error stay in items, and the
			// CODE read so far is returned.
			Log4z.fatal(e, "MyRouteConnector.receiveGetReceives");
		}
		catch(XmlPullParserException e) {
			Log4z.fatal(e, "MyRouteConnector.receiveGetReceives");
		}

		// The check covers everything in items, including rows the caller added before this call.
		// So a footer is added even when this response yielded no rows, as long as the list was
		// already non-empty. The early return for empty xml skips the footer.
		if(items.size() > 0) {
			// 最後にフッターを追加
			items.add(new FormItem(13, "idfooter", ""));
		}
		Log4z.trace("### MyRouteConnector.receiveGetReceives result: " + result);
		return result;
	}
}
