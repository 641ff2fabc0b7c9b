/*
 * Builds SPML upload and download requests from navigation-engine list entries, sends them through
 * the shared HttpConnector, and reduces the server's reply to one of two fixed result codes.
 * requestUpload and requestDownload differ only in the count tag and element tag they pass to the
 * private request method. That method builds the XML, sends it, and reads CODE from the response.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.xmlpull.v1.XmlPullParser;

/**
 * ナビデータのアップロード(21001)・ダウンロード(21002)のサーバーアクセスクラス
 * ナビエンジンのUP_LST/DOWN_LSTをSPMLにして送信し、ナビ向けの結果コードを返す。
 */
public class NaviConnector {
	private static NaviConnector connector = new NaviConnector();
	private HttpConnector httpConnector = null;

	/** ナビ向け結果コード：正常 */
	private static final String RESULT_OK = "011300010000";
	/** ナビ向け結果コード：通信・センター異常 */
	private static final String RESULT_NG_CONNECT = "111300010003";

	private NaviConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static NaviConnector getInstance() {
		return connector;
	}

	/**
	 * アップロード要求
	 * @param context コンテキスト
	 * @param serviceKey サービスキー（21001）
	 * @param upLst UP_LSTの要素（GXmlBase.getXmlNodeの結果）
	 * @return ナビ向け結果コード
	 */
	public String requestUpload(Context context, String serviceKey, ArrayList upLst) {
		return request(context, serviceKey, "UP_NUM", "UP_LST", upLst);
	}

	/**
	 * ダウンロード要求
	 * @param context コンテキスト
	 * @param serviceKey サービスキー（21002）
	 * @param downLst DOWN_LSTの要素（GXmlBase.getXmlNodeの結果）
	 * @return ナビ向け結果コード
	 */
	public String requestDownload(Context context, String serviceKey, ArrayList downLst) {
		return request(context, serviceKey, "DOWN_NUM", "DOWN_LST", downLst);
	}

	/**
	 * 一覧をSPMLにして送信する
	 */
	private String request(Context context, String serviceKey, String numTag, String listTag, ArrayList list) {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		// The count element comes first and carries list.size(). For example, two entries with
		// listTag UP_LST give <UP_NUM>2</UP_NUM> followed by two <UP_LST> elements.
		xml.append("<").append(numTag).append(">").append(list.size()).append("</").append(numTag).append(">");
		for (Object node : list) {
			xml.append("<").append(listTag).append(">");
			// 要素は{要素名, 値}の配列
			for (String[] element : (String[][]) node) {
				xml.append("<").append(element[0]).append(">");
				xml.append(Utility.escape(element[1]));
				xml.append("</").append(element[0]).append(">");
			}
			xml.append("</").append(listTag).append(">");
		}
		xml.append("</SPML>");

		StringBuilder response = new StringBuilder();
		int ret = httpConnector.requestXml(response, serviceKey, xml.toString(), context);
		// A non-1 return from requestXml means the exchange itself failed, and it is reported with
		// the same code as a server error.
		if (ret != 1) {
			return RESULT_NG_CONNECT;
		}

		String code = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(response.toString()));
			// The loop does not stop at the first CODE, so the last CODE in the response decides
			// the result.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("CODE")) {
					code = parser.nextText();
				}
			}
		} catch (Exception e) {
			Log4z.fatal(e, "NaviConnector.request");
		}
		Log4z.trace("### NaviConnector.request " + serviceKey + " result: " + code);

		// CODEが0始まりのみ正常
		if (code.startsWith("0")) {
			return RESULT_OK;
		}
		return RESULT_NG_CONNECT;
	}
}
