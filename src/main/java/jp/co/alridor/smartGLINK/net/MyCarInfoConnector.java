/*
 * Sends the my-car SPML requests and parses the sectioned replies into FormItem rows, key/value
 * maps or strings. Most receive methods go through one generic parser, which limits itself to one
 * section tag (or the whole document) and returns that scope's CODE. It turns each ITEM into a row
 * and each other leaf element into a map entry. The car image takes two steps: receiveGetImageUrl
 * stores the URL in the singleton, then requestMycarImage downloads it on its own thread and
 * reports through a Handler, after which GetMycarImage returns the bitmap.
 */
package jp.co.alridor.smartGLINK.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGLINK.activity.MyCarInfoTopActivity;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * マイカー情報（車両監視・遠隔点検・ヘルスチェック等）のサーバーアクセスクラス
 * 10001の応答は画像(IMAGE)・走行情報(DRIVINGMONITOR)・遠隔点検(REMOTECHECK)の3区分からなり、区分ごとにCODEを持つ。
 */
public class MyCarInfoConnector {
	/**
	 * Eager singleton; mycarImageUrl and mycarImage live in it, so image state is shared by all
	 * callers.
	 */
	private static MyCarInfoConnector connector = new MyCarInfoConnector();
	private HttpConnector httpConnector = null;

	public static final String RESULT_OK = "010000";

	/** 応答の区分タグ */
	private static final String SECTION_IMAGE = "IMAGE";
	/**
	 * Each section tag scopes one parse call to a single part of a reply.
	 */
	private static final String SECTION_DRIVING_MONITOR = "DRIVINGMONITOR";
	private static final String SECTION_REMOTE_CHECK = "REMOTECHECK";
	private static final String SECTION_CARELESS_HISTORY = "CARELESSHISTORY";
	private static final String SECTION_WARNING = "WARNING";
	private static final String SECTION_REPORT = "REPORT";

	/** 画像・通信のタイムアウト */
	private static final int REQUEST_TIMEOUT = 30 * 1000;

	/** 受信した車両画像URL */
	private String mycarImageUrl = "";
	/** 取得した車両画像 */
	private Bitmap mycarImage = null;

	private MyCarInfoConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static MyCarInfoConnector getInstance() {
		return connector;
	}

	/**
	 * 車両監視情報取得要求(10001)
	 */
	public String requestGetDrivingMonitorInfo(Context context) {
		// Sends an empty body; the reply holds the IMAGE, DRIVINGMONITOR and REMOTECHECK sections,
		// which the next three receive methods read from the same string.
		return request(context, "10001", "");
	}

	/**
	 * 車両画像URL受信処理（IMAGE区分）
	 * @param xml 受信したxmlデータ
	 * @return 結果コード
	 */
	public String receiveGetImageUrl(String xml) {
		HashMap<String, String> values = new HashMap<String, String>();
		// Only leaf values inside IMAGE are collected; IMAGE_URL becomes the URL that
		// requestMycarImage downloads later.
		String result = parse(xml, SECTION_IMAGE, null, values);
		String url = values.get("IMAGE_URL");
		// A reply without IMAGE_URL stores an empty URL, so a later image download fails and posts
		// GET_DATA_FAIL.
		mycarImageUrl = (url == null) ? "" : url;
		Log4z.trace("### MyCarInfoConnector.receiveGetImageUrl result: " + result);
		return result;
	}

	/**
	 * 走行情報受信処理（DRIVINGMONITOR区分）
	 * @param xml 受信したxmlデータ
	 * @param items 戻り値：走行情報
	 * @param detect 戻り値：DATETIMEほか
	 * @return 結果コード（110001：走行情報なし）
	 */
	public String receiveGetDrivingMonitorInfo(String xml, ArrayList<FormItem> items, HashMap<String, String> detect) {
		// DRIVINGMONITOR ITEMs go to items, and its other leaf values, apart from CODE, go to
		// detect.
		String result = parse(xml, SECTION_DRIVING_MONITOR, items, detect);
		Log4z.trace("### MyCarInfoConnector.receiveGetDrivingMonitorInfo result: " + result);
		return result;
	}

	/**
	 * 遠隔点検情報受信処理（REMOTECHECK区分）
	 * @param xml 受信したxmlデータ
	 * @param items 戻り値：遠隔点検情報
	 * @param detect 戻り値：DATETIME、CAR_IMAGE_FLG、DESCRIPTION_METALTOP_FLG、DESCRIPTION_SENSOR_FLGほか
	 * @return 結果コード（110003：遠隔点検情報なし）
	 */
	public String receiveGetRemote(String xml, ArrayList<FormItem> items, HashMap<String, String> detect) {
		String result = parse(xml, SECTION_REMOTE_CHECK, items, detect);
		Log4z.trace("### MyCarInfoConnector.receiveGetRemote result: " + result);
		return result;
	}

	/**
	 * 車両画像取得（receiveGetImageUrlで受信したURL）
	 * 取得後にMyCarInfoTopActivity.GET_DATA_SUCCESS、失敗時はGET_DATA_FAILをハンドラへ送る。
	 * @param activity 呼び出し元
	 * @param handler 結果の通知先
	 */
	public void requestMycarImage(Activity activity, final Handler handler) {
		// The URL is captured now, so a later receiveGetImageUrl call does not change this
		// download.
		final String url = mycarImageUrl;
		// Cleared before the thread starts, so GetMycarImage returns null until this download
		// finishes.
		mycarImage = null;
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				HttpURLConnection httpCon = null;
				InputStream in = null;
				try {
					httpCon = (HttpURLConnection) new URL(url).openConnection();
					httpCon.setConnectTimeout(REQUEST_TIMEOUT);
					httpCon.setReadTimeout(REQUEST_TIMEOUT);
					// Only a 200 reply is decoded; other statuses leave bitmap null and lead to
					// GET_DATA_FAIL.
					if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
						in = httpCon.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
					}
				} catch (Exception e) {
					Log4z.fatal(e, "MyCarInfoConnector.requestMycarImage");
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// 例外は無視
						}
					}
					if (httpCon != null) {
						httpCon.disconnect();
					}
				}
				// The bitmap is stored before the message is sent, so a handler that reacts to
				// GET_DATA_SUCCESS can read it through GetMycarImage.
				mycarImage = bitmap;
				int what = (bitmap != null) ? MyCarInfoTopActivity.GET_DATA_SUCCESS : MyCarInfoTopActivity.GET_DATA_FAIL;
				handler.sendMessage(Message.obtain(handler, what));
			}
		}).start();
	}

	/**
	 * 取得した車両画像
	 * @return 画像（未取得時はnull）
	 */
	public Bitmap GetMycarImage() {
		return mycarImage;
	}

	/**
	 * メンテナンスレポート取得要求(10003)
	 */
	public String requestGetMaintenanceReport(Context context) {
		return request(context, "10003", "");
	}

	/**
	 * メンテナンスレポート受信処理
	 * @param xml 受信したxmlデータ
	 * @param out 戻り値：REMOTE_MAINTENANCE_MAIL_COUNT、HEALTH_CHECK_REPORT_FLGほか
	 * @return 結果コード
	 */
	public String receiveGetMaintenanceReport(String xml, HashMap<String, String> out) {
		// With no section, leaf values from the whole document go to out, and the last CODE
		// anywhere becomes the result.
		String result = parse(xml, null, null, out);
		Log4z.trace("### MyCarInfoConnector.receiveGetMaintenanceReport result: " + result);
		return result;
	}

	/**
	 * ヘルスチェックレポート取得要求(10004)
	 */
	public String requestHealthCheckReport(Context context) {
		return request(context, "10004", "");
	}

	/**
	 * ヘルスチェックレポート受信処理
	 * @param xml 受信したxmlデータ
	 * @param warnings 戻り値：警告（WARNING区分）
	 * @param reports 戻り値：点検結果（REPORT区分）
	 * @return 結果コード
	 */
	public String receiveGetHealthCheckReport(String xml, ArrayList<FormItem> warnings, ArrayList<FormItem> reports) {
		// The same XML is parsed three times: once over the whole document for the result, then
		// once per section for the rows; those two passes' own codes are discarded.
		String result = parse(xml, null, null, null);
		parse(xml, SECTION_WARNING, warnings, null);
		parse(xml, SECTION_REPORT, reports, null);
		Log4z.trace("### MyCarInfoConnector.receiveGetHealthCheckReport result: " + result);
		return result;
	}

	/**
	 * 遠隔点検・注意履歴取得要求(10005)
	 */
	public String requestGetMyCarRemoteCheck(Context context) {
		return request(context, "10005", "");
	}

	/**
	 * 注意履歴一覧受信処理（CARELESSHISTORY区分）
	 * @param xml 受信したxmlデータ
	 * @param items 戻り値：注意履歴（IDは10007の指定に使う）
	 * @return 結果コード
	 */
	public String receiveGetCarelessHistoryList(String xml, ArrayList<FormItem> items) {
		// Rows come only from ITEMs inside CARELESSHISTORY; each row's ID is what
		// requestGetCarelessHistoryDetail sends back.
		String result = parse(xml, SECTION_CARELESS_HISTORY, items, null);
		Log4z.trace("### MyCarInfoConnector.receiveGetCarelessHistoryList result: " + result);
		return result;
	}

	/**
	 * 注意履歴詳細取得要求(10007)
	 * @param id 注意履歴ID
	 */
	public String requestGetCarelessHistoryDetail(Context context, String id) {
		// The ID is escaped and sent as the only element after COMMON.
		return request(context, "10007", "<ID>" + Utility.escape(id) + "</ID>");
	}

	/**
	 * 注意履歴詳細受信処理
	 * @param xml 受信したxmlデータ
	 * @param items 戻り値：詳細項目
	 * @param out 戻り値：DESCRIPTION_METALTOP_FLG、DESCRIPTION_SENSOR_FLGほか
	 * @return 結果コード
	 */
	public String receiveGetCarelessHistoryDetail(String xml, ArrayList<FormItem> items, HashMap<String, String> out) {
		// ITEMs anywhere in the document become rows, and other leaf values go to out.
		String result = parse(xml, null, items, out);
		Log4z.trace("### MyCarInfoConnector.receiveGetCarelessHistoryDetail result: " + result);
		return result;
	}

	/**
	 * 遠隔点検説明取得要求(10008)
	 */
	public String requestGetRemoteInfoDescription(Context context) {
		return request(context, "10008", "");
	}

	/**
	 * 遠隔点検説明受信処理
	 * @param xml 受信したxmlデータ
	 * @param out 戻り値：説明文（DESCRIPTION、出現順）
	 * @return 結果コード
	 */
	public String receiveGetRemoteInfoDescription(String xml, ArrayList<String> out) {
		// Reads with its own loop instead of parse, because parse would keep only the last
		// DESCRIPTION in a map, while this collects every one in document order.
		String result = "";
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
					} else if (tag.equals("DESCRIPTION")) {
						out.add(parser.nextText());
					}
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetRemoteInfoDescription");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetRemoteInfoDescription");
		}
		Log4z.trace("### MyCarInfoConnector.receiveGetRemoteInfoDescription result: " + result);
		return result;
	}

	/**
	 * 区分説明取得要求(10009)
	 */
	public String requestGetKbnExplainText(Context context) {
		return request(context, "10009", "");
	}

	/**
	 * 区分説明受信処理
	 * @param xml 受信したxmlデータ
	 * @param kbnId 対象の区分ID
	 * @param out 戻り値：対象区分の説明文（EXPLAIN{KBN_ID, EXPLAIN_TEXT}）
	 * @return 結果コード
	 */
	public String receiveGetKbnExplainText(String xml, String kbnId, StringBuilder out) {
		String result = "";
		if (xml.equals("")) {
			return "";
		}
		// Holds the KBN_ID and text of the EXPLAIN element being read; they are compared only at
		// its closing tag.
		String currentKbnId = "";
		String text = "";
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("CODE")) {
						result = parser.nextText();
					} else if (tag.equals("EXPLAIN")) {
						// Reset at each EXPLAIN, so one missing KBN_ID or text does not carry over
						// from the previous entry.
						currentKbnId = "";
						text = "";
					} else if (tag.equals("KBN_ID")) {
						currentKbnId = parser.nextText();
					} else if (tag.equals("EXPLAIN_TEXT")) {
						text = parser.nextText();
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("EXPLAIN")) {
					// Every matching entry is appended: for kbnId "2", entries {1,"a"} and {2,"b"}
					// leave out holding "b", and two entries with KBN_ID 2 are joined together.
					if (currentKbnId.equals(kbnId)) {
						out.append(text);
					}
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetKbnExplainText");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarInfoConnector.receiveGetKbnExplainText");
		}
		Log4z.trace("### MyCarInfoConnector.receiveGetKbnExplainText result: " + result);
		return result;
	}

	/**
	 * 遠隔エアコン説明取得(90007)
	 * @return 説明文（取得できない場合は空文字）
	 */
	public String requestGetRemoteAircon(Context context) {
		return requestExplainText(context, "90007");
	}

	/**
	 * 充電情報説明取得(90006)
	 * @return 説明文（取得できない場合は空文字）
	 */
	public String requestGetMyCarCharge(Context context) {
		return requestExplainText(context, "90006");
	}

	/**
	 * 説明文を取得し、CODEが正常の場合のみDESCRIPTIONを返す
	 */
	private String requestExplainText(Context context, String serviceKey) {
		// A failed request gives an empty string, which yields an empty result and so fails the
		// RESULT_OK check below.
		String xml = request(context, serviceKey, "");
		ArrayList<String> descriptions = new ArrayList<String>();
		String result = receiveGetRemoteInfoDescription(xml, descriptions);
		// Only the first DESCRIPTION is returned, and only when CODE matches RESULT_OK.
		if (!RESULT_OK.equals(result) || descriptions.isEmpty()) {
			return "";
		}
		return descriptions.get(0);
	}

	/**
	 * 応答の解析
	 * 区分タグ内（null時は文書全体）のCODEを結果とし、ITEMは項目として、その他の子要素を持たない要素は値としてvaluesに入れる。
	 * @param xml 受信したxmlデータ
	 * @param section 区分タグ（nullは文書全体）
	 * @param items 戻り値：ITEM（null可）
	 * @param values 戻り値：ITEM以外の値の要素（null可）
	 * @return 結果コード
	 */
	private String parse(String xml, String section, ArrayList<FormItem> items, HashMap<String, String> values) {
		String result = "";
		if (xml.equals("")) {
			return "";
		}
		// A null section means the whole document is in scope from the start; otherwise scope
		// opens at the section's start tag and closes at its end tag.
		boolean inSection = (section == null);
		HashMap<String, String> item = null;
		// 直前に開始した要素（子要素を持たない要素の判定用）とその文字列
		String leafTag = null;
		StringBuilder text = new StringBuilder();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					// Clearing leafTag on every start tag means only an element with no child
					// elements is ever treated as a leaf.
					leafTag = null;
					// Tags before the section are skipped; for section IMAGE, a CODE inside
					// DRIVINGMONITOR never sets leafTag and so cannot overwrite result.
					if (section != null && tag.equals(section)) {
						inSection = true;
					} else if (inSection && tag.equals("ITEM")) {
						item = new HashMap<String, String>();
					} else if (inSection) {
						// Each in-scope tag is a possible leaf; its text builds up until its end
						// tag, unless a child's start tag clears it first.
						leafTag = tag;
						text.setLength(0);
					}
				} else if (event == XmlPullParser.TEXT) {
					if (leafTag != null) {
						// Text is appended rather than assigned, because one element's text can
						// arrive as several TEXT events.
						text.append(parser.getText());
					}
				} else if (event == XmlPullParser.END_TAG) {
					String tag = parser.getName();
					// Closing the section ends collection; later sections with the same child
					// names are ignored.
					if (section != null && tag.equals(section)) {
						inSection = false;
					} else if (inSection && tag.equals("ITEM") && item != null) {
						if (items != null) {
							// The row is built from the ITEM's leaves when it closes; an empty
							// ITEM still gives a row whose fields are all empty strings.
							items.add(createItem(item));
						}
						item = null;
					} else if (tag.equals(leafTag)) {
						// 子要素を持たない要素
						if (item != null) {
							// Inside an ITEM, every leaf, CODE included, goes into that item's map
							// and does not touch result or values.
							item.put(tag, text.toString());
						} else if (tag.equals("CODE")) {
							// Outside ITEMs, each CODE overwrites result, so with a null section
							// the document's last CODE is returned.
							result = text.toString();
						} else if (values != null) {
							// With a null section this also records empty wrapper elements such as
							// COMMON, stored with an empty value.
							values.put(tag, text.toString());
						}
					}
					// Cleared after every end tag, so a parent's closing tag never matches a leaf.
					leafTag = null;
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarInfoConnector.parse");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarInfoConnector.parse");
		}
		return result;
	}

	/**
	 * ITEMの値からマイカー情報の行を作る
	 */
	private FormItem createItem(HashMap<String, String> item) {
		// Keys absent from the ITEM become empty strings through value(), so every setter gets a
		// non-null value.
		FormItem formItem = new FormItem(0, value(item, "ID"), value(item, "TYPE_NAME"));
		formItem.setMyCarInfoType(value(item, "TYPE"));
		formItem.setMyCarInfoTypeName(value(item, "TYPE_NAME"));
		formItem.setMyCarInfoData(value(item, "DATA"));
		formItem.setMyCarInfoDispSeq(Utility.parseInt(value(item, "DISP_SEQ")));
		formItem.setMyCarInfoUnit(value(item, "UNIT"));
		formItem.setMyCarInfoDate(value(item, "DATE"));
		formItem.setMyCarInfoAdvice(value(item, "ADVICE"));
		formItem.setMyCarInfoDecisionResult(value(item, "DECISION_RESULT"));
		formItem.setMyCarInfoKbnId(value(item, "KBN_ID"));
		formItem.setMyCarInfoIconId(value(item, "ICON_ID"));
		return formItem;
	}

	/**
	 * Turns a missing key into an empty string so that createItem never passes null.
	 */
	private String value(HashMap<String, String> item, String key) {
		String value = item.get(key);
		return (value == null) ? "" : value;
	}

	/**
	 * SPML要求を送信する
	 * @param body COMMONの後に続く要素
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	private String request(Context context, String serviceKey, String body) {
		StringBuilder serverRet = new StringBuilder();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		// body is inserted as it is, so callers must escape any values in it, as
		// requestGetCarelessHistoryDetail does.
		xml.append(body);
		xml.append("</SPML>");
		int ret = httpConnector.requestXml(serverRet, serviceKey, xml.toString(), context);
		if (ret == 1) {
			return serverRet.toString();
		}
		return "";
	}
}
