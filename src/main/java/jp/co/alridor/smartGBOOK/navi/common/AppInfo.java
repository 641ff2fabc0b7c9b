/*
 * Collects app-wide constants and static helpers shared by many screens. It defines integer IDs
 * for activities and request codes, plus intent keys and type codes for POI data. It also provides
 * string checks (empty, digits only, letters only, kana filtering) and a call to hide the soft
 * keyboard both on the device and on Display Audio. The download parameters, map-update flag and
 * map version live in plain static fields, so one caller's setter changes what every later getter
 * sees.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.downloader.DownloadParcelable;

public class AppInfo {

    public static final String FLAG_POI_TYPE = "poi_type";
    public static final String POI_DATA = "poi_data";
    public static final String POI_DETAILS_DATA = "poi_details_data";

    public static final int POI_LOCAL = 0;
    public static final int POI_SPOT = 2;
    public static final int POI_NONE = 3;
    public static final int ACTIVITY_ROUTE_EDIT_NAVI_HERE = 1;
    public static final int ID_ACTIVITY = 1;
    /**
     * Screen IDs are plain ints that callers compare against, so a new ID should not reuse a value
     * another screen ID already holds.
     */
    public static final int ID_ACTIVITY_LOGO = 2; // ロゴ の ID

    public static final int ID_ACTIVITY_MAP = 3; // 地図  の ID
    public static final int ID_ACTIVITY_OPEN_MAP = 4;
    public static final int ID_ACTIVITY_ROUTE_MAP = 5;
    public static final int ID_ACTIVITY_NAVI_MAP = 6;
    // 項目選択の ID
    public static final int ID_ACTIVITY_MENU_GBOOK = 8;
    public static final int ID_ACTIVITY_MENU_NAVI = 9;
    public static final int ID_ACTIVITY_NAVI_MODE_CHANGE = 10;

    // 目的地検索関連
    public static final int ID_ACTIVITY_INQUIRY = 17;
    public static final int ID_ACTIVITY_TELINQUIRY = 18;
    public static final int ID_ACTIVITY_MAINMENU = 20;
    public static final int ID_ACTIVITY_KEYINQUIRY = 21;
    public static final int ID_ACITIVITY_KEYPROVINCEINQUIRY = 22;
    public static final int ID_ACITIVITY_KEYCITYINQUIRY = 23;
    public static final int ID_ACITIVITY_KEYRESULTINQUIRY = 24;
    public static final int ID_ACITIVITY_HISTORYINQUIRY = 25;
    /**
     * This value sits well outside the nearby 17–67 search range, next to PICK_CONTACT (540).
     */
    public static final int ID_ACTIVITY_HISTORYINQUIRY_AROUND = 541;
    public static final int ID_ACTIVITY_TELRESULTINQUIRY = 26;
    public static final int ID_ACTIVITY_POSTALCODERESULTINQUIRY = 42;
    public static final int ID_ACTIVITY_SHORTCUTINQUIRY = 65;
    public static final int ID_ACTIVITY_POI_DITAIL = 66;
    public static final int ID_ACTIVITY_ADDRESSCITYINQUIRY = 40;
    public static final int ID_ACTIVITY_ADDRESSPROVINCEINQUIRY = 39;
    public static final int ID_ACTIVITY_ADDRESSRESULTINQUIRY = 49;
    public static final int ID_ACTIVITY_POSTALCODEINQUIRY = 41;
    public static final int ID_ACTIVITY_FACILITYINQUIRY = 102;
    public static final int ID_ACTIVITY_AREASELECTINQUIRY = 104;
    public static final int ID_ACTIVITY_FACILITYRESULTINQUIRY = 103;
    public static final int ID_ACTIVITY_GENREINQUIRY = 50;
    public static final int ID_ACTIVITY_HISTORYDELETEINQUIRY = 51;
    public static final int ID_ACTIVITY_NARROWING_KEYBOARD = 67;
    public static final int ID_ACTIVITY_ADDRESSSEARCH = 57;
    public static final int ID_ACTIVITY_ROADINQUIRY = 58;
    public static final int ID_ACTIVITY_AROUND_FAVORITES_GENRE = 53;
    public static final int ID_ACTIVITY_AROUND_FAVORITES_TEMP = 54;
    public static final int ID_ACTIVITY_AROUND_GENREINQUIRY = 55;
    public static final int ID_ACTIVITY_AROUND_OTHER_GENREINQUIRY = 56;
    // お気に入り画面関連
    public static final int ID_ACTIVITY_FAVORITESADDGENREINQUIRY = 38;
    public static final int ID_ACTIVITY_FAVORITESGENREINQUIRY = 33;
    public static final int ID_ACTIVITY_FAVORITESINQUIRY = 34;
    public static final int ID_ACTIVITY_FAVORITESGENREMENUINQUIRY = 35;
    public static final int ID_ACTIVITY_FAVORITESMENUINQUIRY = 36;
    public static final int ID_ACTIVITY_FAVORITESMODINQUIRY = 37;
    // ナビ設定画面関連
    public static final int ID_ACTIVITY_SETTING = 81;
    public static final int ID_ACTIVITY_MENU_DRIVE_CONTENTS = 105;
    public static final int ID_ACTIVITY_NAVI_SETTING = 105;
    public static final int ID_ACTIVITY_SETTING_NAVI = 82;
    public static final int ID_ACTIVITY_SETTING_MAP = 85;
    // 以下、ルート追加による追加分↓
    public static final int ID_ACTIVITY_GPS = 84;
    public static final int ID_ACTIVITY_ROUTE = 86;
    public static final int ID_ACTIVITY_ROUTE_EDIT = 87;
    public static final int ID_ACTIVITY_ROUTE_SAVE = 88;
    public static final int ID_ACTIVITY_ROUTE_ADD = 89;
    public static final int ID_ACTIVITY_ROUTE_NAME_EDIT = 90;
    public static final int ID_ACTIVITY_ROUTE_MODIFY = 97;
    // デバッグ画面関連
    public static final int ID_ACTIVITY_DEBUG_MENU = 98;
    public static final int ID_ACTIVITY_DEBUG_ROUTE_LIST = 99;
    public static final int ID_ACTIVITY_DEBUG_ROUTE_DETAILS = 100;
    public static final int ID_ACTIVITY_ROUTE_TOUR_GUIDE = 106;
    public static final int ID_ACTIVITY_SUBMIT_SNS_EDIT = 110;
    public static final int ID_ACTIVITY_SUBMIT_SNS_SELECT = 111;
    // 電話帳一覧表示
    public static final int PICK_CONTACT = 540;
    // ローカルナビ関連
    public static final int ID_ACTIVITY_LOCAL_MAINMENU = 51;
    public static final int ID_ACTIVITY_LOCAL_OTHER = 52;
    // メールのID
    public static final int ID_ACTIVITY_MAIL = 130;
    public static boolean isInitFinish;
    public static long m_lLat = 0;
    public static long m_lLon = 0;
    public static final int ID_ACTIVITY_TRAFFIC_PUSH_JAM_INFO_LIST = 107;
    public static final int ID_ACTIVITY_TRAFFIC_PUSH_JAM_NOTICE_SETTING = 108;
    public static final int ID_ACTIVITY_TRAFFIC_PUSH_JAM_DELIVERY_TIME_SETTING = 109;

    // カナ文字の リスト
    public static String[] KANA_LIST;

    /**
     * ソフト ＩＭＥ（ソフトキーボード）を 隠す
     *
     * @param activity  起動画面の activity
     * @param isButtonC Display Audio 側の ソフト入力 も 隠す場合 true
     */
    public static void hiddenSoftInputMethod(Activity activity, boolean isButtonC) {
        // The device keyboard is hidden only when the input method manager reports itself active;
        // the Display Audio step below runs either way.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With a focused view its window token is used to hide the keyboard. Without one the
        // window token of the decor view is used instead.
        if (imm.isActive()) {
            if (activity.getWindow().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                        .getWindowToken(), 0);
            }
        }

        // Display Audio の ソフトウェアキーコンポーネント も 隠す
        if (isButtonC) {
            // Runs whether or not the device keyboard was hidden, so callers can clear the Display
            // Audio input alone.
            DAController.getInstance().setSoftInputOff();
        }
    }

    /**
     * 指定された文字列を null やら未入力やらの場合
     *
     * @param message
     * @return NULLやらの場合 true
     */
    public static boolean isEmpty(String message) {
        // Only null and zero length count as empty; a whitespace-only string such as " " returns
        // false.
        if (null == message || message.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 指定された文字列が 数字で構成されているかをチェク
     *
     * @return 数字で構成されている場合 true
     */
    public static boolean isMatches(String message) {
        boolean bret = false;
        // matches() needs the whole string to match and "+" needs at least one character, so "123"
        // gives true while "12a" and "" give false. A null message throws NullPointerException
        // from matcher.
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(message);
        if (m.matches()) {
            bret = true;
        } else {
            bret = false;
        }
        return bret;
    }

    /**
     * 指定された文字列が 英文字で構成されているかをチェク
     *
     * @return 英文字で構成されている場合 true
     */
    public static boolean isEnglish(String message) {
        boolean bret = false;
        // Only ASCII letters pass: "Abc" gives true, while "" and full-width letters give false.
        // isKana calls this once for each single character.
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(message);
        if (m.matches()) {
            bret = true;
        } else {
            bret = false;
        }
        return bret;
    }

    /**
     * 指定された文字の中から カナ リスト内文字だけを取り出す
     *
     * @return カナリスト内文字で構成された文字列
     */
    public static String getKanaList(String message) {
        // Builds the result by string concatenation, one character at a time, so it keeps input
        // order and any repeats. For example, if KANA_LIST holds "ア" and "イ", then "アxイ" gives
        // "アイ".
        String jishText = "";
        char jishChar;
        char[] searchListGroup;
        int j = 0;
        searchListGroup = message.toCharArray();
        for (int i = 0; i < searchListGroup.length; i++) {
            jishChar = searchListGroup[i];
            inner:
            for (j = 0; j < KANA_LIST.length; j++) {
                if (KANA_LIST[j].equals(String.valueOf(jishChar))) {
                    jishText += String.valueOf(jishChar);
                    // Stops at the first match, so each input character is appended at most once
                    // even if KANA_LIST holds duplicates.
                    break inner;
                }
            }
        }
        return jishText;
    }

    /**
     * 指定された 文字列が 英文字 または カナ リスト内文字だけで構成されているかをチェク
     *
     * @return 英文字 または カナ リスト内文字列で構成されている場合 true
     */
    public static boolean isKana(String message) {
        // Holds one true entry for each character that passed; the final size check compares this
        // count with the input length.
        List<Boolean> jishFlag = new ArrayList<Boolean>();
        char jishChar;
        char[] searchListGroup;
        int j = 0;
        boolean result = false;
        searchListGroup = message.toCharArray();
        for (int i = 0; i < searchListGroup.length; i++) {
            jishChar = searchListGroup[i];
            // An ASCII letter is accepted here and the kana scan is skipped, so letters never need
            // to be in KANA_LIST.
            if (isEnglish(String.valueOf(jishChar))) {
                jishFlag.add(true);
                continue;
            }
            inner:
            for (j = 0; j < KANA_LIST.length; j++) {
                if (KANA_LIST[j].equals(String.valueOf(jishChar))) {
                    jishFlag.add(true);
                    // The break keeps one flag per character; without it, duplicates in KANA_LIST
                    // could add extra flags and break the count comparison.
                    break inner;
                }
            }
        }
        // All characters passed only when the counts are equal. An empty string gives 0 == 0 and
        // returns true; for example, "aア?" with "ア" in KANA_LIST gives 2 of 3 and returns false.
        if (jishFlag.size() == searchListGroup.length) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * Holds the last download parameters set by any caller; getDownloadParams returns null until
     * setDownloadParams is first called.
     */
    private static DownloadParcelable mDownloadParams;

    public static void setDownloadParams(DownloadParcelable params) {

        mDownloadParams = params;
    }

    public static DownloadParcelable getDownloadParams() {

        return mDownloadParams;
    }

    /**
     * Starts as false until setMapUpdateEnable is called.
     */
    private static boolean mMapUpdateEnable;

    public static void setMapUpdateEnable(boolean enable) {

        mMapUpdateEnable = enable;
    }

    public static boolean getMapUpdateEnable() {

        return mMapUpdateEnable;
    }
    
    /**
     * Starts as an empty string, so getMapVersion returns non-null until a caller passes null to
     * setMapVersion.
     */
    private static String mMapVersion = "";
    public static void setMapVersion(String mapVersion) {

    	mMapVersion = mapVersion;
    }

    public static String getMapVersion() {

        return mMapVersion;
    }
}
