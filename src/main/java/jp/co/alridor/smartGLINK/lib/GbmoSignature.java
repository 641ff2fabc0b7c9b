/*
 * Reads and writes the login-info XML that holds a passport string and an integer login type.
 * loadXML accepts a string, a file or a stream and parses it into temporaries, which replace the
 * fields only when the LOGININFO root is seen and no exception occurs. saveXML writes the current
 * fields back out, and hasPassport decides whether the passport element is included.
 */
package jp.co.alridor.smartGLINK.lib;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
* Signeture用ラッパークラス
*/
class GbmoSignature {

    private static final String TAG = "GmoSigneture";
    private static final String XML_ENCODE = "UTF-8";
    private static final String XML_NS = null;
    private static final String XML_ROOT_TAG = "LOGININFO";

    private static final String XML_TAG_PASSPORT = "PASSPORT";
    private static final String XML_TAG_LOGIN_TYPE = "LOGINTYPE";

    private String passport;
    private int loginType;

    public GbmoSignature() {
    }

    /**
    * XMLを読み込み
    * @param data データ
    * @return 読み込み成功ならばtrue、失敗ならばfalse
    */
    public boolean loadXML(String data) {
        // Encodes the string as UTF-8 and passes it to the stream overload; a null string or an
        // encoding failure is logged and returns false.
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(data.getBytes(XML_ENCODE));
            return loadXML(is);
        } catch (Exception e) {
            Log.w(TAG, "", e);
            return false;
        } finally {
            Util.closeQuietly(is);
        }
    }

    /**
    * XMLを読み込み
    * @param signeture ファイルハンドラ
    * @return 読み込み成功ならばtrue、失敗ならばfalse
    */
    public boolean loadXML(File signeture) {
        // A null or missing file returns false, and the state from any earlier load is kept.
        if ((signeture == null) || !signeture.exists()) {
            return false;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(signeture);
            return loadXML(is);
        } catch (Exception e) {
            Log.w(TAG, "", e);
            return false;
        } finally {
            Util.closeQuietly(is);
        }
    }

    /**
    * XMLを読み込み
    * @param is InputStreamハンドラ
    * @return 読み込み成功ならばtrue、失敗ならばfalse
    */
    public boolean loadXML(InputStream is) {
        XmlPullParser parser = Xml.newPullParser();
        String tempPassport = null;
        // If the LOGINTYPE element is absent, a document that has a root still sets loginType to
        // 0. If PASSPORT is absent, passport becomes null.
        int tempLoginType = 0;
        boolean isLoginInfo = false;

        try {
            parser.setInput(is, XML_ENCODE);
            int eventType = parser.getEventType();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (XML_ROOT_TAG.equals(name)) {
                        isLoginInfo = true;

                    } else if (XML_TAG_PASSPORT.equals(name)) {
                        tempPassport = parser.nextText();

                    } else if (XML_TAG_LOGIN_TYPE.equals(name)) {
                        // Text that is not a number makes parseInt throw, which is caught below:
                        // the method returns false and neither field changes.
                        tempLoginType = Integer.parseInt(parser.nextText());
                    }
                }
                eventType = parser.next();
            }

            //ROOTタグが読み込まれていれば、各変数を更新
            if (isLoginInfo) {
                // Both fields change together, and only when the root element was seen.
                this.passport = tempPassport;
                this.loginType = tempLoginType;
            }

        } catch (Exception e) {
            Log.w(TAG, "", e);
            return false;
        } finally {
            Util.closeQuietly(is);
        }
        // Also returns true when no LOGININFO root was found, in which case nothing changed.
        return true;
    }

    /**
    * XMLを保存
    * @param signeture ファイルハンドラ
    * @return 保存成功ならばtrue、失敗ならばfalse
    */
    public boolean saveXML(File signeture) {
        XmlSerializer serializer = Xml.newSerializer();
        FileOutputStream fos = null;
        try {

            // Opening the stream truncates the existing file, so a failure during writing can
            // leave it incomplete.
            fos = new FileOutputStream(signeture);
            serializer.setOutput(fos, XML_ENCODE);
            serializer.startDocument(XML_ENCODE, true);
            serializer.startTag(XML_NS, XML_ROOT_TAG);

            // A null or empty passport leaves out the PASSPORT element, so after a save and reload
            // an empty passport comes back as null.
            if (hasPassport()) {
                serializer.startTag(XML_NS, XML_TAG_PASSPORT);
                Util.setText(serializer, passport);
                serializer.endTag(XML_NS, XML_TAG_PASSPORT);
            }

            serializer.startTag(XML_NS, XML_TAG_LOGIN_TYPE);
            // The login type is always written as decimal text. For example, passport "abc" with
            // type 2 is written as PASSPORT abc followed by LOGINTYPE 2 inside LOGININFO.
            Util.setText(serializer, "" + loginType);
            serializer.endTag(XML_NS, XML_TAG_LOGIN_TYPE);

            serializer.endTag(XML_NS, XML_ROOT_TAG);
            serializer.endDocument();

        } catch (Exception e) {
            Log.w(TAG, "", e);
            return false;
        } finally {
            Util.closeQuietly(fos);
        }

        return true;
    }

    /**
     * @return passport
     */
    public String getPassport() {
        return passport;
    }

    /**
     * @param passport passport
     */
    public void setPassport(String passport) {
        this.passport = passport;
    }

    /**
     * @return loginType
     */
    public int getLoginType() {
        return loginType;
    }

    /**
     * @param loginType loginType
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean hasPassport() {
        // Treats null and the empty string the same, as no passport.
        return passport != null && passport.length() != 0;
    }
}
