/*
 * Wraps the service-key XML file and holds the state parsed from it: the service entries, the
 * pickup entries, a version string and a result string. Callers give a string, a file or a stream
 * to one of the three loadXML overloads, read the parsed entries through getServiceInfo,
 * getPickupList, getVer and getResult, and can later write ver, the service entries and the
 * pickups back to a file with saveXML. Parsed values go into local temporaries first and replace
 * the fields only once the whole stream has been read and the SERVICEKEY root element was seen.
 */
package jp.co.alridor.smartGLINK.lib;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
* ServiceKey用XMLラッパークラス
*/
class GbmoService {
    private static final String TAG = "GbmoService";
    private static final String XML_ENCODE = "UTF-8";
    /**
     * Passing a null namespace to every parser and serializer call means elements and attributes
     * are read and written without any namespace.
     */
    private static final String XML_NS = null;
    private static final String XML_ROOT_TAG = "SERVICEKEY";

    private static final String XML_TAG_VERSION = "VER";
    private static final String XML_TAG_SERVICE_KEY = "ServiceKey";
    private static final String XML_SERVICE_KEY_ATTR_URL = "URL";
    private static final String XML_SERVICE_KEY_ATTR_COUNT = "COUNT";
    private static final String XML_SERVICE_KEY_ATTR_INTERVAL = "INTERVAL";
    private static final String XML_TAG_RESULT = "Result";
    private static final String XML_TAG_LIST = "LIST";
    private static final String XML_TAG_PICKUP = "PICKUP";
    private static final String XML_PICKUP_ATTR_RETURN = "RETURN";
    private static final String XML_PICKUP_ATTR_PRESENT = "PRESENT";
    private static final String XML_PICKUP_ATTR_FILTER = "FILTER";

    /** 各サービス情報を格納するリスト */
    private ArrayList<ServiceInfo> serviceList = new ArrayList<>();
    /** pickupリスト */
    private ArrayList<Pickup> pickupList = new ArrayList<>();
    /**
     * Set from a Result element while parsing, but saveXML never writes it, so it does not survive
     * a save-and-reload.
     */
    private String result;
    private String ver;

    public GbmoService() {
    }

    /**
    * XMLを読み込み
    * @param data データ
    * @return 読み込み成功ならばtrue、読み込み失敗ならばfalseを返す
    */
    public boolean loadXML(String data) {
        // Turns the string into UTF-8 bytes and passes them to the stream overload; a null string
        // or any other failure is logged and returns false.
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
    * @param serviceKey ファイルハンドラ
    * @return 読み込み成功ならばtrue、読み込み失敗または対象のXMLが存在しない場合はfalseを返す
    */
    public boolean loadXML(File serviceKey) {
        // A null or missing file returns false right away, and the state from any earlier load is
        // kept.
        if ((serviceKey == null) || !serviceKey.exists()) {
            return false;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(serviceKey);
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
    * @param is InputStream
    * @return 読み込み成功ならばtrue、読み込み失敗ならばfalseを返す
    */
    public boolean loadXML(InputStream is) {
        XmlPullParser parser = Xml.newPullParser();

        // XMLの各項目
        String tempVer = null;
        // Entries collect here first, so a parse error partway through leaves the earlier ver,
        // serviceList and pickupList unchanged.
        ArrayList<ServiceInfo> tempServiceList = new ArrayList<>();
        ArrayList<Pickup> tempPickupList = new ArrayList<>();
        boolean isServiceKey = false;
        try {
            parser.setInput(is, XML_ENCODE);
            int eventType = parser.getEventType();
            String name;
            // Elements are matched by name alone at any depth, so a ServiceKey inside LIST is
            // found, and unknown elements are skipped.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (XML_ROOT_TAG.equals(name)) {
                        isServiceKey = true;

                    } else if (XML_TAG_VERSION.equals(name)) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag; the parser.next() at the bottom of the loop then moves past it.
                        tempVer = parser.nextText();

                    } else if (XML_TAG_SERVICE_KEY.equals(name)) {
                        ServiceInfo info = new ServiceInfo();

                        // When an attribute is absent, getAttributeValue returns null and that
                        // null goes to the setter. For example, `<ServiceKey URL="u"
                        // COUNT="3">svcA</ServiceKey>` gives url "u", count "3", interval null and
                        // svc "svcA".
                        info.setUrl(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_URL));
                        info.setCount(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_COUNT));
                        info.setInterval(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_INTERVAL));
                        info.setSvc(parser.nextText());

                        tempServiceList.add(info);

                    } else if (XML_TAG_PICKUP.equals(name)) {
                        Pickup pickup = new Pickup();

                        pickup.setReturnUrl(parser.getAttributeValue(XML_NS, XML_PICKUP_ATTR_RETURN));
                        pickup.setPresentUrl(parser.getAttributeValue(XML_NS, XML_PICKUP_ATTR_PRESENT));
                        pickup.setFilter(parser.getAttributeValue(XML_NS, XML_PICKUP_ATTR_FILTER));
                        pickup.setUrl(parser.nextText());

                        tempPickupList.add(pickup);

                    } else if (XML_TAG_RESULT.equals(name)) {
                        // Unlike the other values, result is written to the field right away, so
                        // it changes even if the root element is missing or a later part of the
                        // document fails to parse.
                        result = parser.nextText();
                    }
                }
                eventType = parser.next();
            }
            //ROOTタグが読み込まれていれば、各リストを更新
            if (isServiceKey) {
                // Without a SERVICEKEY root the old values stay in place, and the method still
                // returns true below.
                ver = tempVer;
                serviceList = tempServiceList;
                pickupList = tempPickupList;
            }
        } catch (Exception e) {
            Log.w(TAG, "", e);
            return false;
        } finally {
            Util.closeQuietly(is);
        }

        // True only means the stream parsed without an exception, not that a root element or any
        // entries were found.
        return true;
    }

    /**
    * XMLを保存
    * @param serviceKey ファイルハンドラ
    * @return 保存成功ならばtrue、保存失敗ならばfalse
    */
    public boolean saveXML(File serviceKey) {
        XmlSerializer serializer = Xml.newSerializer();
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates any existing file, so if an exception is thrown the
            // file may be left partly written.
            fos = new FileOutputStream(serviceKey);
            serializer.setOutput(fos, XML_ENCODE);
            serializer.startDocument(XML_ENCODE, true);
            serializer.startTag(XML_NS, XML_ROOT_TAG);

            serializer.startTag(XML_NS, XML_TAG_VERSION);
            Util.setText(serializer, ver);
            serializer.endTag(XML_NS, XML_TAG_VERSION);

            // ServiceKey elements are wrapped in a LIST element; loadXML ignores LIST and matches
            // ServiceKey by name, so what is saved here reads back the same way.
            serializer.startTag(XML_NS, XML_TAG_LIST);
            for (ServiceInfo info : serviceList) {
                serializer.startTag(XML_NS, XML_TAG_SERVICE_KEY);
                Util.setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_URL, info.getUrl());
                Util.setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_COUNT, info.getCount());
                Util.setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_INTERVAL, info.getInterval());
                Util.setText(serializer, info.getSvc());
                serializer.endTag(XML_NS, XML_TAG_SERVICE_KEY);
            }
            serializer.endTag(XML_NS, XML_TAG_LIST);

            // Pickups are written directly under the root, after LIST.
            for (Pickup pickup : pickupList) {
                serializer.startTag(XML_NS, XML_TAG_PICKUP);
                Util.setAttribute(serializer, XML_NS, XML_PICKUP_ATTR_RETURN, pickup.getReturnUrl());
                Util.setAttribute(serializer, XML_NS, XML_PICKUP_ATTR_PRESENT, pickup.getPresentUrl());
                Util.setAttribute(serializer, XML_NS, XML_PICKUP_ATTR_FILTER, pickup.getFilter());
                Util.setText(serializer, pickup.getUrl());
                serializer.endTag(XML_NS, XML_TAG_PICKUP);
            }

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
    * 指定サービスのサービス情報
    * @param svc サービス名
    * @return サービス情報
    */
    public ServiceInfo getServiceInfo(String svc) {
        // A linear scan that returns a new ServiceInfo built from the first entry whose svc equals
        // the argument, or null when nothing matches.
        for (ServiceInfo info : serviceList) {
            if (info.getSvc().equals(svc)) {
                return new ServiceInfo(info);
            }
        }
        return null;
    }

    /**
     * @return result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param result セットする result
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * @return ver
     */
    public String getVer() {
        return ver;
    }

    /**
     * @param ver セットする ver
     */
    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * @return pickupList
     */
    public ArrayList<Pickup> getPickupList() {
        // Returns the field itself, so any change the caller makes to the list is seen by saveXML;
        // a later successful load replaces the list with a new one.
        return pickupList;
    }
}
