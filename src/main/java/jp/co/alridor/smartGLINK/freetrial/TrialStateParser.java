/*
 * Parses the reply to a trial state request into an AnnouncementResult by visiting every start
 * tag, wherever it sits, and taking the text of CODE, TRIALSTATE and TRIALENDDATE. Unlike
 * RegTrialParser it checks no structure: a later tag of the same name overwrites an earlier one,
 * and a missing tag leaves an empty string.
 */
package jp.co.alridor.smartGLINK.freetrial;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import jp.co.alridor.smartGLINK.util.IXmlParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrialStateParser implements IXmlParser<TrialState> {

    private static final String TAG_CODE = "CODE";
    private static final String TAG_TRIALSTATE = "TRIALSTATE";
    private static final String TAG_TRIALENDDATE = "TRIALENDDATE";

    @Override
    public TrialState parse(String xmlStr) {
        String resultCode = "";
        String trialState = "";
        String trialEndDate = "";

        XmlPullParser xmlPullParser = Xml.newPullParser();

        try {
            xmlPullParser.setInput(new StringReader(xmlStr));
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if(TAG_CODE.equals(name)){
                            // nextText leaves the parser on the matching end tag, and the next()
                            // call below moves past it.
                            resultCode = xmlPullParser.nextText();
                        }else if(TAG_TRIALSTATE.equals(name)){
                            trialState = xmlPullParser.nextText();
                        }else if(TAG_TRIALENDDATE.equals(name)){
                            trialEndDate = xmlPullParser.nextText();
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // After a parse error the values read so far are still returned; an empty code means
        // isConnectionSuccess is false.
        return new AnnouncementResult(resultCode, trialState, trialEndDate);
    }

    public static class AnnouncementResult extends TrialState {

        private static final String ANNOUNCEMENT_IF_SUCCESS = "015000";

        /**
         * The third value fills the trial end date field of TrialState.
         */
        AnnouncementResult(String resultCode, String trialState, String regDatetime){
            super(ANNOUNCEMENT_IF_SUCCESS, resultCode, trialState, regDatetime);
        }

    }
}
