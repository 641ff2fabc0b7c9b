/*
 * Parses the reply to a trial registration request into a RegTrialResult. The parser walks a fixed
 * layout: SPML holding RESULT with one CODE, then an optional TRIAL with TRIALSTATE and an
 * optional TRIALENDDATE. Any departure makes require throw; the exception is printed, the fields
 * read so far are kept, and the rest stay empty strings.
 */
package jp.co.alridor.smartGLINK.freetrial;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import jp.co.alridor.smartGLINK.util.IXmlParser;
import jp.co.alridor.smartGLINK.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegTrialParser implements IXmlParser<TrialState> {

    private static final String TAG_SPML = "SPML";
    private static final String TAG_RESULT = "RESULT";
    private static final String TAG_CODE = "CODE";
    private static final String TAG_TRIAL = "TRIAL";
    private static final String TAG_TRIALSTATE = "TRIALSTATE";
    private static final String TAG_TRIALENDDATE = "TRIALENDDATE";

    @Override
    public TrialState parse(String xmlStr) {

        XmlPullParser xmlPullParser = Xml.newPullParser();

        String trialEndDate = "";
        String trialState= "";
        String resultCode = "";

        try {
            xmlPullParser.setInput(new StringReader(xmlStr));
            // Each require throws unless the current event matches, so the elements in the reply
            // must appear in exactly this order.
            xmlPullParser.require(XmlPullParser.START_DOCUMENT,null,null);
            xmlPullParser.nextTag();
            xmlPullParser.require(XmlPullParser.START_TAG,null,TAG_SPML);
            xmlPullParser.nextTag();
            xmlPullParser.require(XmlPullParser.START_TAG,null,TAG_RESULT);

            {
                xmlPullParser.nextTag();
                xmlPullParser.require(XmlPullParser.START_TAG,null,TAG_CODE);
                resultCode = Utility.safeNextText(xmlPullParser);
                xmlPullParser.require(XmlPullParser.END_TAG,null,TAG_CODE);
                xmlPullParser.nextTag();
            }

            xmlPullParser.require(XmlPullParser.END_TAG,null,TAG_RESULT);

            xmlPullParser.nextTag();
            // TRIAL is optional: if the tag after RESULT is anything else, the parser stays on it
            // and expects it to be the SPML end tag.
            boolean trialExists = xmlPullParser.getEventType() == XmlPullParser.START_TAG &&
                    TAG_TRIAL.equals(xmlPullParser.getName());
            if(trialExists){
                xmlPullParser.nextTag();
                xmlPullParser.require( XmlPullParser.START_TAG,null,TAG_TRIALSTATE);
                trialState = Utility.safeNextText(xmlPullParser);
                xmlPullParser.require(XmlPullParser.END_TAG,null,TAG_TRIALSTATE);
                xmlPullParser.nextTag();

                // The reused flag now means TRIALENDDATE is present; without it the end date stays
                // empty, which makes isEnableTrialNavi false.
                trialExists = xmlPullParser.getEventType() == XmlPullParser.START_TAG &&
                              TAG_TRIALENDDATE.equals(xmlPullParser.getName());

                if(trialExists){
                    trialEndDate = Utility.safeNextText(xmlPullParser);
                    xmlPullParser.require(XmlPullParser.END_TAG,null,TAG_TRIALENDDATE);
                    xmlPullParser.nextTag();
                }
                xmlPullParser.require(XmlPullParser.END_TAG,null,TAG_TRIAL);
                xmlPullParser.nextTag();
            }

            xmlPullParser.require(XmlPullParser.END_TAG,null,TAG_SPML);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A result is returned even after a parse failure; with an empty code isConnectionSuccess
        // is false.
        return new RegTrialResult(resultCode, trialState, trialEndDate);
    }

    public static class RegTrialResult extends TrialState {

        /**
         * CODE value that counts as success for a registration reply.
         */
        private static final String REG_TRIAL_IF_SUCCESS      ="013000";


        /**
         * Private, so only parse creates these results.
         */
        private RegTrialResult(String resultCode, String trialState, String trialEndDate){
            super(REG_TRIAL_IF_SUCCESS, resultCode, trialState, trialEndDate);
        }

    }
}
