/*
 * Passes XML built by the navigation side to the server under three service keys (register, delete
 * and fetch posted information). The reply is copied back to the caller only when the server
 * reports success. The three public methods differ only in service key and all go through request.
 * request sends via HttpConnector.requestXmlforTSC, reads the first ResultCode, and maps the
 * outcome to fixed result codes.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;

import jp.co.alridor.smartGLINK.util.Log4z;

import org.xmlpull.v1.XmlPullParser;

/**
 * ナビの投稿情報（Contributions）のサーバーアクセスクラス
 * 投稿情報の登録(23001)・削除(23002)・取得(23003)。ナビが作成したXMLをそのまま送り、応答XMLを返す。
 */
public class NaviLauncherConnector {
	private static NaviLauncherConnector connector = new NaviLauncherConnector();
	private HttpConnector httpConnector = null;

	/** サービスキー：投稿情報登録 */
	private static final String SERVICE_SUBMIT_REGIST = "23001";
	/** サービスキー：投稿情報削除 */
	private static final String SERVICE_SUBMIT_DELETE = "23002";
	/** サービスキー：投稿情報取得 */
	private static final String SERVICE_SUBMIT_GET = "23003";

	/** センターの結果コード：正常 */
	private static final String RESPONSE_CODE_OK = "000000";

	private NaviLauncherConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static NaviLauncherConnector getInstance() {
		return connector;
	}

	/**
	 * 投稿情報登録
	 * @param context コンテキスト
	 * @param in ナビが作成した投稿情報XML
	 * @param result 戻り値：応答XML
	 * @return ナビ向け結果コード
	 */
	public String reqSubmitData(Context context, String in, StringBuilder result) {
		return request(context, SERVICE_SUBMIT_REGIST, in, result);
	}

	/**
	 * 投稿情報削除
	 */
	public String deleteSubmitData(Context context, String in, StringBuilder result) {
		return request(context, SERVICE_SUBMIT_DELETE, in, result);
	}

	/**
	 * 投稿情報取得
	 */
	public String getSubmit(Context context, String in, StringBuilder result) {
		return request(context, SERVICE_SUBMIT_GET, in, result);
	}

	/**
	 * 送信し、ResultCodeが正常なら応答XMLをresultに入れる
	 */
	private String request(Context context, String serviceKey, String in, StringBuilder result) {
		StringBuilder response = new StringBuilder();
		// A non-1 return means the exchange failed; result is left untouched.
		int ret = httpConnector.requestXmlforTSC(response, serviceKey, in, context);
		if (ret != 1) {
			return "111300010003";
		}

		String code = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(response.toString()));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("ResultCode")) {
					code = parser.nextText();
					// Stopping here means any later ResultCode in the reply is never read.
					break;
				}
			}
		} catch (Exception e) {
			Log4z.fatal(e, "NaviLauncherConnector.request");
			// A parse failure gets a code of its own, separate from the connection/server error
			// code, and result stays empty.
			return "111300010005";
		}
		Log4z.trace("### NaviLauncherConnector.request " + serviceKey + " result: " + code);

		// A missing ResultCode leaves code empty, which differs from "000000" and is reported as
		// an error.
		if (!RESPONSE_CODE_OK.equals(code)) {
			return "111300010003";
		}
		result.append(response);
		// 呼び出し元は参照で比較するため定数をそのまま返す
		return "011300010000";
	}
}
