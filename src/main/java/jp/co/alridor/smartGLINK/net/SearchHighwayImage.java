/*
 * Sends a highway camera image search request built by the navigation side and returns the reply
 * only when it contains results. Execute posts through HttpConnector.requestXmlforTSC under
 * service key 24001, reads ResultCode and DataCount from the reply, and maps the outcome to fixed
 * result codes.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;

import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.xmlpull.v1.XmlPullParser;

/**
 * 高速道路カメラ画像の検索（サービスキー24001）
 * ナビが作成したHighwayImage要求を送り、HighwayImageResults応答を返す。
 */
public class SearchHighwayImage {
	private static SearchHighwayImage instance = new SearchHighwayImage();
	private HttpConnector httpConnector = null;

	/** サービスキー：高速道路カメラ画像検索 */
	private static final String SERVICE_SEARCH_HIGHWAY_IMAGE = "24001";

	/** センターの結果コード：正常 */
	private static final String RESPONSE_CODE_OK = "000000";

	private SearchHighwayImage() {
		httpConnector = HttpConnector.getInstance();
	}

	public static SearchHighwayImage getInstance() {
		return instance;
	}

	/**
	 * 検索実行
	 * @param context コンテキスト
	 * @param requestXml 要求XML（SPML/HighwayImage）
	 * @param responseXml 戻り値：応答XML（SPML/HighwayImageResults）
	 * @return "011300010000"：該当あり　"011300010001"：該当なし　それ以外：異常
	 */
	public String Execute(Context context, String requestXml, StringBuilder responseXml) {
		StringBuilder response = new StringBuilder();
		int ret = httpConnector.requestXmlforTSC(response, SERVICE_SEARCH_HIGHWAY_IMAGE, requestXml, context);
		// A non-1 return means the exchange failed. responseXml is left untouched here and in
		// every other path that does not end in a hit.
		if (ret != 1) {
			return "111300010003";
		}

		String code = "";
		String dataCount = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(response.toString()));
			// The loop reads to the end of the document, so the last ResultCode or DataCount in
			// the reply wins.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("ResultCode")) {
						code = parser.nextText();
					} else if (tag.equals("DataCount")) {
						dataCount = parser.nextText();
					}
				}
			}
		} catch (Exception e) {
			Log4z.fatal(e, "SearchHighwayImage.Execute");
			// A parse failure gets a code of its own, separate from the connection/server error
			// code.
			return "111300010005";
		}
		Log4z.trace("### SearchHighwayImage.Execute result: " + code + ", count: " + dataCount);

		if (!RESPONSE_CODE_OK.equals(code)) {
			return "111300010003";
		}
		// Utility.parseInt turns a missing or non-numeric DataCount into 0, so such a reply counts
		// as no hits rather than an error; a count such as "3" passes.
		if (Utility.parseInt(dataCount) < 1) {
			// 該当なし（呼び出し元は参照で比較するため定数をそのまま返す）
			return "011300010001";
		}
		responseXml.append(response);
		return "011300010000";
	}
}
