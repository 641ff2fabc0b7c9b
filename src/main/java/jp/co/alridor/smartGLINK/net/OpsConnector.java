/*
 * Builds SPML request documents for the OPS service codes, sends them through the shared
 * HttpConnector and parses the XML replies into result codes and form items. Each request method
 * except waitReceives has a matching receive method. The request method returns the raw response
 * text, or an empty string when requestXml does not return 1. The receive method takes that text,
 * returns the value of the CODE element and fills any output argument. Every receive method
 * returns an empty result without parsing when given an empty string, so a failed request passes
 * through as an empty code. waitReceives does the request and the parsing in one call for the
 * background poller.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.text.TextUtils;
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
 * Singleton created eagerly when the class loads. The constructor is private, so callers reach it
 * only through getInstance, and every call shares the one HttpConnector fetched in the
 * constructor.
 */
public class OpsConnector {
	
	// 結果コード
	public static final String RESULT_OK						= "004000";	// 正常
	public static final String RESULT_REGIST_OK					= "001000"; // 登録完了
	
	// インスタンス
	private static OpsConnector connector = new OpsConnector();
	
	// HTTP接続
	private HttpConnector httpConnector = null;

	// コンストラクタ
	private OpsConnector() {
		httpConnector = HttpConnector.getInstance();
	}
	
	// インスタンス取得
	public static OpsConnector getInstance() {
		return connector;
	}
	
	/**
	 * 現在地通知
	 * @param latitude
	 * @param longitude
	 * @param context
	 * @return
	 */
	public String requestInformLocation(String latitude, String longitude, Context context) {
		// レスポンス格納
		StringBuilder response = new StringBuilder();
		
		/***** リクエストXML作成 *****/
		StringBuffer requestXml = new StringBuffer();
		// The coordinates are inserted as given inside a POS element; every request this class
		// builds carries the empty COMMON element.
		requestXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SPML>")
			.append("<COMMON />")
			.append("<POS>")
				.append("<CUR_POS_LAT>"+ latitude + "</CUR_POS_LAT>")
				.append("<CUR_POS_LON>"+ longitude + "</CUR_POS_LON>")
			.append("</POS>")
			.append("</SPML>");

		/***** HTTP接続 *****/
		int result = httpConnector.requestXml(response, "04001", requestXml.toString(), context);
		// Only a return of 1 from requestXml counts as success; any other value gives an empty
		// string, which receiveInformLocation turns into an empty code without parsing.
		if(result == 1) {
			return response.toString();
		}
		return "";
	}
	
	/**
	 * 現在地通知結果
	 * @param xml
	 * @return
	 */
	public String receiveInformLocation(String xml) {
		String result = "";
		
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
					// Each CODE start tag overwrites result, so when the reply holds several, the
					// last one wins; other tags are skipped.
					if(tag.equals("CODE")) {
						result = parser.nextText();
					}
				}
				}
			}
		}
		catch(IOException e) {
			// Parse errors are only logged; whatever CODE was read before the failure is still
			// returned.
			Log4z.fatal(e, "OpsConnector.receiveInformLocation");
		}
		catch(XmlPullParserException e) {
			Log4z.fatal(e, "OpsConnector.receiveInformLocation");
		}
		
		return result;
	}
	
	/**
	 * OPS受信リスト取得
	 * @param context
	 * @return
	 */
	public String requestGetReceives(Context context) {
		// レスポンス格納
		StringBuilder response = new StringBuilder();
		
		/***** リクエストXML作成 *****/
		StringBuffer requestXml = new StringBuffer();
		// Sent with service code 04002, the same body waitReceives sends; the reply is meant for
		// receiveGetReceives.
		requestXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SPML>")
			.append("<COMMON />")
			.append("</SPML>");

		/***** HTTP接続 *****/
		int result = httpConnector.requestXml(response, "04002", requestXml.toString(), context);
		if(result == 1) {
			return response.toString();
		}
		return "";
	}

	/**
	 * OPS受信リスト解析
	 * @param xml
	 * @param items
	 * @return
	 */
	public String receiveGetReceives(String xml, ArrayList<FormItem> items) {
		// The per-record fields below are cleared at every RCDELM start tag and read at its end
		// tag, so a tag missing from a record leaves an empty string rather than the previous
		// record's value.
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

		// calls and spots collect the via points and in-vehicle spots of the current LIST and are
		// cleared at each LIST start; call holds that LIST's destination.
		ArrayList<FormItem> calls = new ArrayList<FormItem>();		// 経由地
		ArrayList<FormItem> spots = new ArrayList<FormItem>();		// スポット情報（車内）
		FormItem call = null;
		
		// Counts the LIST elements accepted so far; the limit is checked at the LIST branch.
		int count = 0;  // 受信電文取得件数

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
					// 結果コード
					String tag = parser.getName();
					if(tag.equals("CODE")) {
						result = parser.nextText();
					}
					// LIST判定
					else if(tag.equals("LIST")) {
						// 取得件数は5件まで
						if(count >= 5) {
							// Reached at the sixth LIST, when count is already 5: the footer is
							// appended and the method returns at once, skipping the rest of the
							// document and the footer step at the end.
							Log4z.trace("### OpsConnector.receiveGetReceives result: " + result);
							// 最後にフッターを追加
							items.add(new FormItem(13, "idfooter", ""));
							return result;
						}
						else {
							count++;
						}
						// A new LIST drops the previous block's via points, spots, destination and
						// date, so nothing leaks between blocks.
						calls.clear();
						spots.clear();
						date = "";
						call = null;
					}	
					// DATE判定
					else if(tag.equals("DATE")) {
						date = parser.nextText();
					}
					// TIME判定
					else if(tag.equals("TIME")) {
						// The item key is the raw date followed by the raw time, and the label is
						// Utility.formatDate of the same string; the date must come from a DATE
						// tag read earlier in the same LIST, or it is empty here.
						String time2 = parser.nextText();
						String dateTime = date + time2;
						String strDate = Utility.formatDate(date + time2);
						FormItem formItem = new FormItem(12, dateTime, strDate);
						items.add(formItem);
					}
					// RCDELM判定
					else if(tag.equals("RCDELM")) {
						seqNo = "";         // シーケンスNO
						name = "";          // 名称
						address = "";       // 住所
						lat = "";           // 緯度
						lon = "";           // 経度
						bywyNo = "";        // 経由地番号
						sendFlag = "";      // 配信対象フラグ
						telNo = "";         // 電話番号
					}
					// SEQ_NO判定
					else if(tag.equals("SEQ_NO")) {
						seqNo = parser.nextText();
					}
					// NAME判定
					else if(tag.equals("NAME")) {
						name = parser.nextText();
					}
					// TEL判定
					else if(tag.equals("TEL")) {
						telNo = parser.nextText();
					}
					// ADR判定
					else if(tag.equals("ADR")) {
						// 住所
						address = parser.nextText();
					}
					// LAT判定
					else if(tag.equals("LAT")) {
						// 緯度
						lat = parser.nextText();
					}
					// LON判定
					else if(tag.equals("LON")) {
						// 経度
						lon = parser.nextText();
					}
					// BYWY_NO判定
					else if(tag.equals("BYWY_NO")) {
						// 経由地番号
						bywyNo = parser.nextText();
					}
					// SNDFLG判定
					else if(tag.equals("SNDFLG")) {
						// 配信対象フラグ
						sendFlag = parser.nextText();
					}
					break;
				}
				case XmlPullParser.END_TAG :
				{
					// Records become items at their end tag, once all their fields are read.
					// SNDFLG picks the kind: 3 is a spot, 2 a via point, 1 the destination, and
					// any other flag drops the record.
					String tag = parser.getName();
					// RCDELM判定
					if(tag.equals("RCDELM")) {
						// スポット情報
						if(sendFlag.equals("3")) {
							// スポット情報（車内）
							FormItem spotItem = new FormItem(	
									seqNo,
									name,
									address,
									"ops-receives-spot-map",
									0);
							spotItem.map.put("header", AppMain.getApp().getString(R.string.form_msg_spot_info));
							spotItem.map.put("telno", telNo);
							// location is the two MyLocation.getLocationValue results joined by a
							// comma, latitude first.
							String location = MyLocation.getLocationValue(lat, "lat") + "," + MyLocation.getLocationValue(lon, "lon");
							spotItem.map.put("location", location);
							spots.add(spotItem);
						}
						// 経由地
						else if(sendFlag.equals("2")) {
							// 経由地
							FormItem sitem = new FormItem(	
									seqNo,
									name,
									address,
									"ops-receives-detail",
									0);
							// The via header is the resource text with the BYWY_NO value appended
							// directly, with no separator.
							sitem.map.put("header", AppMain.getApp().getString(R.string.form_msg_via) + bywyNo);
							sitem.map.put("telno", telNo);
							String location = MyLocation.getLocationValue(lat, "lat") + "," + MyLocation.getLocationValue(lon, "lon");
							sitem.map.put("location", location);
							calls.add(sitem);
						}
						// 目的地
						else if(sendFlag.equals("1")) {
							// 目的地
							call = new FormItem(	
									seqNo,
									name,
									address,
									"ops-receives-detail",
									0);
							// A later destination record in the same LIST replaces call, so only
							// the last one can be added at DIST.
							call.map.put("header", AppMain.getApp().getString(R.string.form_msg_destination));
							call.map.put("telno", telNo);
							String location = MyLocation.getLocationValue(lat, "lat") + "," + MyLocation.getLocationValue(lon, "lon");
							call.map.put("location", location);
						}
					}
					// DIST判定
					else if(tag.equals("DIST")) {
						// 目的地を追加
						if(call != null) {
							// 経由地あり
							if(calls.size() > 0) {
								// Nothing is added until the DIST end tag. The via list is cloned
								// so the calls.clear() at the next LIST does not empty the list
								// stored in this item, and the action switches to
								// ops-receives-dest only when via points exist.
								call.map.put("receives", calls.clone());
								call.setAction("ops-receives-dest");
								items.add(call);
							}
							// 目的地のみ
							else {
								// Without via points the destination keeps its ops-receives-detail
								// action and has no receives entry.
								items.add(call);
							}
						}
					}
					// INFO判定
					else if(tag.equals("INFO")) {
						// スポット情報（受信リスト内）
						// 一つだけ表示する場合はそのまま表示
						if(spots.size() == 1) {
							// One spot is added unchanged at the INFO end tag; with no spots
							// nothing is added.
							items.add(spots.get(0));
						}
						// 複数の場合は最初のスポットのみ表示する
						else if(spots.size() > 1) {
							// Several spots collapse into one item built from the first. Its value
							// gets the count text with N as size minus 1, so three spots give 2,
							// and the full cloned spot list is stored under receives.
							FormItem sitem = spots.get(0);
							// N件の文字列を追加して複数表示する
							String addstr = AppMain.getApp().getString(R.string.form_msg_ops_receives_1) +
									Integer.toString(spots.size()-1) + AppMain.getApp().getString(R.string.form_msg_ops_receives_2);
							// id,value,extra,action,拡張項目のリスト表示形式を合わせる
							FormItem spotItem = new FormItem(
									sitem.getId(),
									sitem.getValue() + addstr,
									sitem.getExtra(),
									sitem.getAction(),
									0);
							spotItem.map.put("header", (String) sitem.map.get("header"));
							spotItem.map.put("telno", (String) sitem.map.get("telno"));
							spotItem.map.put("location", (String) sitem.map.get("location"));
							spotItem.map.put("receives", spots.clone());
							items.add(spotItem);
						}
					}
					break;
				}
				}
			}
		}
		catch(IOException e) {
			// After a parse error the items built so far stay in the list and still get the footer
			// below.
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
		}
		catch(XmlPullParserException e) {
			Log4z.fatal(e, "OpsConnector.receiveGetReceives");
		}
		
		// The footer goes on only when items is non-empty, and that count includes entries the
		// caller added before the call; an empty xml already returned earlier without a footer.
		if(items.size() > 0) {
			// 最後にフッターを追加
			items.add(new FormItem(13, "idfooter", ""));
		}
		Log4z.trace("### OpsConnector.receiveGetReceives result: " + result);
		return result;
	}
	
	/**
	 * OPS新規受信確認
	 * @param context
	 * @return
	 */
	public String waitReceives(Context context) {
		// Becomes "found" only when a READ element of 0 is seen; it stays empty on HTTP failure,
		// on a parse error and when no READ is 0.
		String result = "";
		
		// レスポンス格納
		StringBuilder response = new StringBuilder();
		
		/***** リクエストXML作成 *****/
		StringBuffer requestXml = new StringBuffer();
		requestXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SPML>")
			.append("<COMMON />")
			.append("</SPML>");

		/***** HTTP接続 *****/
		int httpResult = httpConnector.requestXml(response, "04002", requestXml.toString(), context);

		if(httpResult == 1) {
			// XMLパーサー作成
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(new StringReader(response.toString()));
				
				String read = "";
				/***** XML解析 *****/
				boolean isExit = false;  // 終了フラグ
				for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					switch(event) {
					case XmlPullParser.START_TAG :
					{
						String tag = parser.getName();
						// Each LIST start clears read so a value from an earlier block is not
						// carried into the next.
						if(tag.equals("LIST")) {
							read = "";
						}
						else if(tag.equals("READ")) {
							read = parser.nextText();
						}
					}
					// START_TAG has no break, so control falls into this check after every start
					// tag; the first READ of 0 sets isExit, and the loop stops on the next check,
					// leaving the rest unparsed.
					case XmlPullParser.END_DOCUMENT :
					{
						if(read != null && read.equals("0")) {
							isExit = true;
							break;
						}
					}
					}
					if(isExit) break;
				}
				if(read != null && read.equals("0")) {
					result = "found";
				}
			}
			catch(IOException e) {
				Log4z.fatal(e, "OpsConnector.waitReceives");
			}
			catch(XmlPullParserException e) {
				Log4z.fatal(e, "OpsConnector.waitReceives");
			}
		}

		Log4z.trace("### OpsConnector.waitReceives result: " + result);
		return result;
	}
	
	/**
	 * OPS電話番号取得
	 * @param context
	 * @return
	 */
	public String requestGetTelNo(Context context) {
		// レスポンス格納
		StringBuilder response = new StringBuilder();
		
		/***** リクエストXML作成 *****/
		StringBuffer requestXml = new StringBuffer();
		// Service code 04003; the reply is meant for receiveGetTelNo.
		requestXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
			.append("<SPML>")
			.append("<COMMON />")
			.append("</SPML>");

		/***** HTTP接続 *****/
		int result = httpConnector.requestXml(response, "04003", requestXml.toString(), context);
		if(result == 1) {
			return response.toString();
		}
		return "";
	}

	/**
	 * OPS電話番号解析
	 * @param xml
	 * @param telNo
	 * @return
	 */
	public String receiveGetTelNo(String xml, StringBuilder telNo) {
		String result = "";
		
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
					// OPS_TEL text is appended to the caller's builder rather than replacing it,
					// so the caller should pass an empty builder; several OPS_TEL elements end up
					// joined together.
					String tag = parser.getName();

					// CODE判定
					if(tag.equals("CODE")) {
						// 結果コード
						result = parser.nextText();
					}
					// OPS_TEL判定
					else if(tag.equals("OPS_TEL")) {
						// OPS電話番号
						telNo.append(parser.nextText());
					}
					break;
				}
				}
			}
		}
		catch(IOException e) {
			Log4z.fatal(e, "OpsConnector.receiveGetTelNo");
		}
		catch(XmlPullParserException e) {
			Log4z.fatal(e, "OpsConnector.receiveGetTelNo");
		}
		
		Log4z.trace("### OpsConnector.receiveGetTelNo result: " + result);
		return result;
	}
	
	/**
	 * OPS設定（デバイス電話番号、メールアドレス、メール送信フラグ）を登録する
	 *
	 * @return String :　レスポンスXML（失敗時は空文字）
	 */
	public String requestRegistOpsSetup(Context context, String deviceTel, String mailAddress, String mailSwitch) {
		//変数宣言
		String			rtnXml	= "";	//戻り値：レスポンスXML
		StringBuilder	response= new StringBuilder();
		StringBuffer	reqXml	= new StringBuffer();
		
		// SPML電文作成（値はXMLエスケープする）
		reqXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		reqXml.append("<SPML>");
		reqXml.append("<COMMON />");
		// A null argument leaves its element out of the request, while an empty string still sends
		// an empty element.
		if(deviceTel!=null) {
			reqXml.append("<DEVICE_TEL>" + TextUtils.htmlEncode(deviceTel) + "</DEVICE_TEL>");
		}
		if(mailAddress!=null) {
			reqXml.append("<MAIL_ADDRESS>" + TextUtils.htmlEncode(mailAddress) + "</MAIL_ADDRESS>");
		}
		if(mailSwitch!=null) {
			reqXml.append("<OPS_MAILSEND_FLG>" + TextUtils.htmlEncode(mailSwitch) + "</OPS_MAILSEND_FLG>");
		}
		reqXml.append("</SPML>");

		/***** HTTP接続 *****/
		int iResult = httpConnector.requestXml(response, "01002", reqXml.toString(), context);
		// Service code 01002; the reply is meant for receiveRegistOpsSetup.
		if(iResult == 1) {
			rtnXml = response.toString();
		}
		
		return rtnXml;
	}
	
	/**
	 * OPS設定登録の受信データを解析
	 * @param xml
	 * @return
	 */
	public String receiveRegistOpsSetup(String xml) {
		// 変数定義
		String result = "";
		
		// XMLパーサー作成
		if(xml.equals("")) return result;
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(xml));
			
			// XML解析
			for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch(event) {
				case XmlPullParser.START_TAG :
				{
					String tag = parser.getName();
					// As in receiveInformLocation, the last CODE in the reply wins.
					if(tag.equals("CODE")) {
						result = parser.nextText();
					}
				}
				}
			}
		}
		catch(IOException e) {
			Log4z.fatal(e, "OpsConnector.receiveRegistOpsSetup");
		}
		catch(XmlPullParserException e) {
			Log4z.fatal(e, "OpsConnector.receiveRegistOpsSetup");
		}
		
		Log4z.trace("### OpsConnector.receiveRegistOpsSetup result: " + result);
		return result;
	}

}
