/*
 * Reads an image URL from a request XML and downloads the image it points to into the caller's
 * stream. The parse step and the download step each map their failures to a separate code string,
 * and success or absence is judged by the stream's size.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.alridor.smartGLINK.util.Log4z;

import org.xmlpull.v1.XmlPullParser;

/**
 * 高速道路カメラ画像の取得
 * 要求XMLのImagePath（検索結果の画像URL）から画像データを取得する。
 */
public class GetHighwayImage {
	/**
	 * Eager singleton; the class keeps no other state, so one instance serves all callers.
	 */
	private static GetHighwayImage instance = new GetHighwayImage();

	/** 通信タイムアウト */
	private static final int REQUEST_TIMEOUT = 30 * 1000;
	/**
	 * Chunk size for copying the HTTP body into the output stream.
	 */
	private static final int BUFFER_SIZE = 4096;

	private GetHighwayImage() {
	}

	public static GetHighwayImage getInstance() {
		return instance;
	}

	/**
	 * 画像取得
	 * @param context コンテキスト
	 * @param requestXml 要求XML（ImagePathを含む）
	 * @param image 戻り値：画像データ
	 * @return "011300010000"：取得　"011300010001"：画像なし　それ以外：異常
	 */
	public String Execute(Context context, String requestXml, ByteArrayOutputStream image) {
		String imagePath = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Only the first ImagePath element is used; the loop breaks as soon as it is read.
			parser.setInput(new StringReader(requestXml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("ImagePath")) {
					imagePath = parser.nextText();
					break;
				}
			}
		} catch (Exception e) {
			Log4z.fatal(e, "GetHighwayImage.Execute");
			// A malformed request XML and a missing ImagePath return the same code, so callers
			// cannot tell them apart.
			return "111300010002";
		}
		if (imagePath.equals("")) {
			return "111300010002";
		}

		HttpURLConnection httpCon = null;
		InputStream in = null;
		try {
			httpCon = (HttpURLConnection) new URL(imagePath).openConnection();
			// The 30-second limit applies to connecting and to each read separately, not to the
			// whole download.
			httpCon.setConnectTimeout(REQUEST_TIMEOUT);
			httpCon.setReadTimeout(REQUEST_TIMEOUT);
			int status = httpCon.getResponseCode();
			if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				// 画像なし（呼び出し元は参照で比較するため定数をそのまま返す）
				return "011300010001";
			}
			if (status != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 or 404 counts as a failure, not as a missing image.
				return "111300010003";
			}
			in = httpCon.getInputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Bytes are appended after anything the stream already holds.
				image.write(buffer, 0, len);
			}
		} catch (Exception e) {
			Log4z.fatal(e, "GetHighwayImage.Execute");
			return "111300010003";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// 例外は無視
				}
			}
			if (httpCon != null) {
				// This runs on every exit path, including the early 404 and non-200 returns inside
				// the try block.
				httpCon.disconnect();
			}
		}
		Log4z.trace("### GetHighwayImage.Execute size: " + image.size());
		// The code depends on the stream's total size, so a 200 reply with an empty body reports
		// no image; a caller passing a non-empty stream always gets the success code here.
		return image.size() > 0 ? "011300010000" : "011300010001";
	}
}
