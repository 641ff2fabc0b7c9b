/*
 * Implements IXmlParser by returning the text of the first CODE element met while pulling through
 * the given XML string. It returns null for null or empty input, when no CODE element exists, or
 * when parsing fails; failures are logged through Log4z.
 */
package jp.co.alridor.smartGLINK.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 共通のXMLデータからコードを読み取るクラス
 */
public class GenericResultCodeParser implements IXmlParser<String> {
	
	// XMLパースに必要なタグ
    private static final String TAG_CODE = "CODE";

	@Override
	public String parse(String xml) {
		if (xml == null  || xml.isEmpty()) {
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals(TAG_CODE)) {
                    // nextText accepts only text content, so a CODE element with nested elements
                    // throws here, and the method returns null.
                    return parser.nextText();
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            Log4z.fatal(e, "GenericResultCodeParser");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "GenericResultCodeParser");
        }
        return null;
	}

}
