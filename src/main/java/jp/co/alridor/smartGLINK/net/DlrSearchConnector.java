/*
 * Fetches dealer lists from the server and turns the XML replies into string maps. Each request
 * method builds an SPML body, either with prefecture codes as type "07002" or with a position and
 * range as type "07001". It sends that body through the shared HttpConnector and returns the raw
 * reply, or "" on failure. The matching receive method takes that string, returns "" at once for
 * empty input, and otherwise walks it with an XmlPullParser, filling the caller's outShop. The
 * receive methods return the CODE element's text. If parsing fails, the error is logged, and
 * outShop keeps what was added before the failure.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ディーラー検索データ関連のサーバーアクセスクラス
 */
public class DlrSearchConnector {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static DlrSearchConnector connector = new DlrSearchConnector();
    /**
     * Set once in the private constructor and used by both request methods.
     */
    private HttpConnector httpConnector         = null;

    /**
     * Success value for the CODE text returned by the receive methods.
     */
    public static final String RESULT_OK = "007000";

    /**
     * 戻り値用のキー値
     */
    public static final String KEY_SEND_POSITION = "position";

    /**
     * The receive methods put literal strings equal to these values as map keys rather than these
     * constants, so a changed constant would no longer match the maps.
     */
    public static final String KEY_PLACE = "place";
    public static final String KEY_SHOP = "shop";
    public static final String KEY_ADDLES = "address";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LON = "lon";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_TEL = "tel";
    public static final String KEY_URL = "url";
    public static final String KEY_DISTANCE = "distance";

    public static final String KEY_SELECT_SHOP = "select-shop";

    public static final String KEY_SHOP_LIST = "shop-list";

    private DlrSearchConnector() {
        httpConnector = HttpConnector.getInstance();
    }

    public static DlrSearchConnector getInstance() {
        return connector;
    }

    /**
     * ディーラー一覧取得要求処理
     *
     * @param context コンテキスト
     * @param prefArr 都道府県コード配列
     * @return 受信したxmlデータ（失敗時は空文字）
     */
    public String requestGetShops(Context context, String[] prefArr) {
        // Holds the reply body on success despite its name; stays "" for any other result.
        String errCode = "";
        StringBuilder serverRet = new StringBuilder();
        // xml要求ファイル生成
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        xml.append("<SPML>");
        xml.append("<COMMON />");
        xml.append("<AREA>");
        // Each code becomes its own PREFECT element; for example {"13","14"} gives
        // <AREA><PREFECT>13</PREFECT><PREFECT>14</PREFECT></AREA>, and an empty array gives an
        // empty AREA.
        for (String tmp : prefArr) {
            xml.append("<PREFECT>" + tmp + "</PREFECT>");
        }
        xml.append("</AREA>");
        xml.append("</SPML>");
        // Only 1 counts as success; on success serverRet receives the reply text.
        int ret = httpConnector.requestXml(serverRet,
                "07002", xml.toString(), context);
        if (ret == 1) {
            // 受信データの解析をreceiveGetShopsにゆだねる
            errCode = serverRet.toString();
        }
        return errCode;
    }

    /**
     * ディーラー一覧取得受信処理
     *
     * @param xml 受信したxmlデータ
     * @param outShop 戻り値：都道府県名＞＞ディーラーリスト(Hash)
     * @return errCode エラーコード
     */
    public String receiveGetShops(String xml,
            Map<String, List<Map<String, String>>> outShop) {
        // Stays "" when the reply has no CODE element; a later CODE overwrites an earlier one.
        String errCode1 = "";
        Map<String, String> shop;
        // Parse state for the element being read; each value is overwritten as its tag appears and
        // copied into a map when SHOP closes.
        String pref = "";
        String dealer = "";
        String address = "";
        String lat = "";
        String lon = "";
        String location = "";
        String tel = "";
        String url = "";
        Map<String, List<Map<String, String>>> recShop = new HashMap<String, List<Map<String, String>>>();
        // Shops that close before any DEALER start collect here but are never put into outShop.
        List<Map<String, String>> dealerlist = new ArrayList<Map<String, String>>();

        if (xml.equals("")) {
            return "";
        }

        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            // Single pass over pull events; only START_TAG and END_TAG are acted on.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();

                        if (name.equals("CODE")) {
                            // nextText leaves the parser on this element's END_TAG, and next()
                            // then moves past it, so text elements never reach the END_TAG case;
                            // only SHOP and DEALER do.
                            errCode1 = parser.nextText();

                        } else if (name.equals("DEALER")) {
                            // A new list per DEALER keeps prefectures apart; pref is cleared so a
                            // DEALER without PREF_NAME is stored under "".
                            pref = "";
                            dealerlist = new ArrayList<Map<String, String>>();

                        } else if (name.equals("PREF_NAME")) {
                            pref = parser.nextText();

                        } else if (name.equals("SHOP")) {
                            // Cleared for each SHOP so a missing child element yields "" rather
                            // than the previous shop's value.
                            dealer = "";
                            address = "";
                            lat = "";
                            lon = "";
                            tel = "";
                            location = "";
                            url = "";

                        } else if (name.equals("DLR_NAME")) {
                            dealer = parser.nextText();

                        } else if (name.equals("ADR")) {
                            address = parser.nextText();

                        } else if (name.equals("LAT")) {
                            lat = parser.nextText();

                        } else if (name.equals("LON")) {
                            lon = parser.nextText();

                        } else if (name.equals("TEL")) {
                            tel = parser.nextText();

                        } else if (name.equals("DLR_URL")) {
                            url = parser.nextText();

                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        String name = parser.getName();
                        // Builds one map per closed SHOP and appends it to the current
                        // prefecture's list.
                        if (name.equals("SHOP")) {
                            // ショップ単位に情報を入れる
                            shop = new HashMap<String, String>();
                            shop.put("shop", dealer);
                            shop.put("address", address);
                            shop.put("lat", lat);
                            shop.put("lon", lon);
                            shop.put("tel", tel);
                            shop.put("url", url);
                            // Location is built only when both lat and lon are non-empty;
                            // otherwise it keeps the "" set when SHOP began.
                            if (lat != null && !lat.equals("") && lon != null
                                    && !lon.equals("")) {
                                location = MyLocation.getLocationValue(lat, "lat")
                                        + ","
                                        + MyLocation.getLocationValue(lon, "lon");
                            }
                            shop.put("location", location);

                            // When DEALER closes, the list is put under pref with Map.put, so a
                            // repeated prefecture name replaces the earlier list.
                            dealerlist.add(shop);
                        } else if (name.equals("DEALER")) {
                            // ディーラー（都道府県）単位に情報を入れる：dealerlistをoutShopに一覧で入れる
                            outShop.put(pref, dealerlist);
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                }
                // Advances to the next event; END_DOCUMENT ends the loop.
                eventType = parser.next();
            }

        } catch (IOException e) {
            // Both exceptions are logged and parsing stops; the method still returns errCode1 as
            // read so far.
            Log4z.fatal(e, "DlrSearchConnector.receiveGetShops");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "DlrSearchConnector.receiveGetShops");
        }

        Log4z.trace("### GMemoryConnector.receiveGetList result: " + errCode1);
        return errCode1;
    }

    /**
     * 近くのディーラー一覧取得要求処理
     *
     * @param context コンテキスト
     * @param lat 緯度
     * @param lon 経度
     * @param range 範囲
     * @return 受信したxmlデータ（失敗時は空文字）
     */
    public String requestGetNearShops(Context context, String lat, String lon,
            String range) {
        String errCode = "";
        StringBuilder serverRet = new StringBuilder();
        // xml要求ファイル生成
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        xml.append("<SPML>");
        xml.append("<COMMON />");
        xml.append("<POS>");
        // lat, lon and range go into the body exactly as given.
        xml.append("<CUR_POS_LAT>" + lat + "</CUR_POS_LAT>");
        xml.append("<CUR_POS_LON>" + lon + "</CUR_POS_LON>");
        xml.append("<RANGE>" + range + "</RANGE>");
        xml.append("</POS>");
        xml.append("</SPML>");
        // Only 1 counts as success; otherwise "" is returned.
        int ret = httpConnector.requestXml(serverRet,
                "07001", xml.toString(), context);
        if (ret == 1) {
            // 受信データの解析をreceiveGetNearShopsにゆだねる
            errCode = serverRet.toString();
        }
        return errCode;
    }

    /**
     * 近くのディーラー一覧取得受信処理
     *
     * @param xml 受信したxmlデータ
     * @param outShop 戻り値：ディーラーリスト
     * @return errCode エラーコード
     */
    public String receiveGetNearShops(String xml, List<Map<String, String>> outShop) {
        // Stays "" when no CODE element is present.
        String errCode1 = "";
        Map<String, String> shop;
        String pref = "";
        String dealer = "";
        String address = "";
        String lat = "";
        String lon = "";
        String location = "";
        String tel = "";
        String url = "";
        String distance = "";
        Map<String, List<Map<String, String>>> recShop = new HashMap<String, List<Map<String, String>>>();

        if (xml.equals("")) {
            return "";
        }

        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();

                        if (name.equals("CODE")) {
                            errCode1 = parser.nextText();

                        } else if (name.equals("DEALER")) {
                            // Here each DEALER is one shop, so all fields are cleared at its
                            // start, and a missing element yields "".
                            pref = "";
                            dealer = "";
                            address = "";
                            lat = "";
                            lon = "";
                            tel = "";
                            location = "";
                            url = "";
                            distance = "";
                        } else if (name.equals("PREF_NAME")) {
                            pref = parser.nextText();

                        } else if (name.equals("DLR_NAME")) {
                            dealer = parser.nextText();

                        } else if (name.equals("ADR")) {
                            address = parser.nextText();

                        } else if (name.equals("LAT")) {
                            lat = parser.nextText();

                        } else if (name.equals("LON")) {
                            lon = parser.nextText();

                        } else if (name.equals("TEL")) {
                            tel = parser.nextText();

                        } else if (name.equals("DLR_URL")) {
                            url = parser.nextText();

                        } else if (name.equals("DISTANCE")) {
                            // Distance is stored as text; no unit or number format is checked.
                            distance = parser.nextText();
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        String name = parser.getName();
                        // One map per closed DEALER, with PREF_NAME under "place", appended to
                        // outShop in document order.
                        if (name.equals("DEALER")) {
                            // ディーラー単位に情報を入れる
                            shop = new HashMap<String, String>();
                            shop.put("place", pref);
                            shop.put("shop", dealer);
                            shop.put("address", address);
                            shop.put("lat", lat);
                            shop.put("lon", lon);
                            shop.put("tel", tel);
                            shop.put("url", url);
                            shop.put("url", url);
                            shop.put("distance", distance);
                            // Location is joined as "lat,lon" from MyLocation.getLocationValue
                            // only when both are non-empty.
                            if (lat != null && !lat.equals("") && lon != null
                                    && !lon.equals("")) {
                                location = MyLocation.getLocationValue(lat, "lat")
                                        + ","
                                        + MyLocation.getLocationValue(lon, "lon");
                            }
                            shop.put("location", location);
                            outShop.add(shop);
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                }
                eventType = parser.next();
            }

        } catch (IOException e) {
            // Logged and parsing stops; entries already added stay in outShop.
            Log4z.fatal(e, "DlrSearchConnector.receiveGetShops");
        } catch (XmlPullParserException e) {
            Log4z.fatal(e, "DlrSearchConnector.receiveGetShops");
        }

        Log4z.trace("### GMemoryConnector.receiveGetList result: " + errCode1);
        return errCode1;
    }
}
