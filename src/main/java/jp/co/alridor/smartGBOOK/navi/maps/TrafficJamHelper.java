/*
 * Holds shared static state and helpers for traffic-jam push notifications and jam-route CGI
 * requests in the navigation app. The mode flags are set by startJamPushMode and cleared by
 * disposeJamPushMode, and NaviAppBehavior's push-enable flag gates both of them. Disposal also
 * erases the drawn jam lines, and it restores the VICS display mode only if the start call turned
 * it off. A CGI response is judged by removing a three-character prefix from its returncode.code
 * field and comparing the rest with the five-digit codes. executeAutoRouteCreate chains two
 * asynchronous requests, RouteSelect then RouteCreate, each guarded by the parameter validators,
 * and DataTime carries the time window sent as pushdatetime.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.TrafficJamPushDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficJamHelper {
    /**
     * These keys are the parameter and JSON field names exchanged with the jam-route CGIs. For
     * example, KEY_RETURNCODE and KEY_CODE together locate the result code that getReturnCode
     * reads.
     */
    public static final String KEY_FROM_NAME = "fromname";
    public static final String KEY_FROM_LATLON = "fromlatlon";
    public static final String KEY_TO_NAME = "toname";
    public static final String KEY_TO_LATLON = "tolatlon";
    public static final String KEY_INTERSECTION = "intersection";
    public static final String KEY_START_TIME = "starttime";
    public static final String KEY_END_TIME = "endtime";

    public static final String KEY_PUSH = "push";
    public static final String PUSH_OFF = "0";
    public static final String PUSH_ON = "1";

    public static final String KEY_GUID = "guid";
    public static final String KEY_SUBGUID = "subguid";

    public static final String KEY_COORDINATES = "coordinates";
    public static final String KEY_ROUTEDATA = "routeData";
    public static final String KEY_RETURNCODE = "returncode";

    public static final String KEY_CODE = "code";

    public static final String KEY_NUM = "num";
    public static final String KEY_LENGTH = "length";
    public static final String KEY_TRAFFIC = "traffic";
    public static final String KEY_TRAFFIC_TEXT = "traffictext";

    public static final String KEY_NAVI_ID = "naviid";
    public static final String KEY_COMPASS = "compass";
    public static final String KEY_ROADNAME = "roadname";
    public static final String KEY_PUSH_DATATIME = "pushdatetime";
    public static final String KEY_ZID = "zid";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_DATAVER = "dataver";

    public static final String KEY_UID = "uid";
    /**
     * Endpoint names end in a question mark because they are appended directly to the server
     * address from JNI_NE_GetJamPushServerAddress, as executeAutoRouteCreate does for RouteSelect
     * and RouteCreate.
     */
    public static final String CGI_ROUTE_DELETE = "RouteDelete?";
    public static final String CGI_ROUTE_SELECT = "RouteSelect?";
    public static final String CGI_ROUTE_CREATE = "RouteCreate?";
    public static final String CGI_TRAFFIC_TIME = "TrafficTime?";
    public static final String CGI_TRAFFIC_PUSH	= "TrafficPush?";
    public static final String CGI_GET_JAM_LIST = "TrafficList?";
    public static final String CGI_GET_ROUTE = "RouteGet?";

    /**
     * These are the three-character prefixes that lead returned codes. compCgiPrefix compares the
     * first CGI_PREFIX_CHAR_NUM characters of a code against one of them.
     */
    public static final String CGI_PREFIX_JAM_LIST_GET = "t01";
    public static final String CGI_PREFIX_JAM_SETTING_NOTICE = "t02";
    public static final String CGI_PREFIX_DELIVERY_TIME_REGISTER = "t03";
    public static final String CGI_PREFIX_ROUTE_REGISTER = "r01";
    public static final String CGI_PREFIX_ROUTE_REFER = "r02";
    public static final String CGI_PREFIX_ROUTE_DELETE = "r03";
    public static final String CGI_PREFIX_ROUTE_GET = "r04";

    public static final String PARAM_MAP_TITLE = "PARAM_MAP_TITLE";
    public static final String COORDINATE_SEPARATOR = ",";
    /**
     * These five-digit result codes are compared after the prefix is removed. For a code such as
     * "t0100000", compReturnCode drops "t01" and matches "00000".
     */
    public static final String RETURNCODE_SUCCESS = "00000";
    public static final String RETURNCODE_ERR_OTHER = "99999";
    public static final String RETURNCODE_ERR_INPUT_PARAM = "19100";
    public static final String RETURNCODE_ERR_INPUT_PARAM_INVALID = "19200";
    public static final String RETURNCODE_ERR_JAMINFO_EXPIRED = "18009";
    public static final String RETURNCODE_NO_DATA = "11009";

    /**
     * Jam levels run from 1 to 3, and clearJamRoute loops over exactly this range, so a level
     * added outside it would not be cleared from the map.
     */
    public static final int JAM_LEVEL_FINE = 1;
    public static final int JAM_LEVEL_CONGESTION = 2;
    public static final int JAM_LEVEL_JAM = 3;

    /**
     * jamLevelToInt matches these level strings. Only the two non-FINE strings are compared, since
     * any other text already maps to FINE.
     */
    public static final String JAM_LEVEL_STR_FINE = "\u9806\u8abf";
    public static final String JAM_LEVEL_STR_CONGESTION = "\u6df7\u96d1";
    public static final String JAM_LEVEL_STR_JAM = "\u6e0b\u6ede";

    public static final int JAM_AUTO_CREATE_FALSE = 0;
    public static final int JAM_AUTO_CREATE_TRUE = 1;

    /**
     * 渋滞ルート自動設定用に割り当てられている 通し番号
     */
    public static final int AUTO_SETTING_INDEX = 6;

    /**
     * This is the length of the leading prefix: compReturnCode skips this many characters and
     * compCgiPrefix keeps this many.
     */
    private static final int CGI_PREFIX_CHAR_NUM = 3;


    public static final boolean DEBUG_LOG_ENABLE = false;
    /**
     * This is the cap used by shrinkText; longer text is cut to its first 1000 characters.
     */
    private static final int DEBUG_LOG_MAX_LENGTH = 1000;

    /**
     * These hold the last notification values stored by receiveData and read back through the
     * getters. All four are overwritten together on each call.
     */
    private static String sReceivedGuid = "";
    private static String sReceivedSubGuid = "";
    private static String sFromName = "";
    private static String sToName = "";

    /**
     * Both mode flags are read only through getters that report false whenever push is disabled in
     * NaviAppBehavior, regardless of the stored value.
     */
    private static boolean sIsJamRouteCheckMode = false;
    private static boolean sIsJamPushMode = false;
    /**
     * Records whether startJamPushMode turned off the VICS display. disposeJamPushMode restores
     * the display only in that case and does not switch it on when start left it alone.
     */
    private static boolean sHasTurnOffVicsIsDisplayed = false;

    public static String getReceivedGuid() {
        return sReceivedGuid;
    }

    public static String getReceivedSubGuid() {
        return sReceivedSubGuid;
    }

    public static String getFromName() {
        return sFromName;
    }

    public static String getToName() {
        return sToName;
    }

    public static boolean isJamRouteCheckMode() {
        return NaviAppBehavior.getBehavior().isTrafficJamPushEnable() ? sIsJamRouteCheckMode : false;
    }

    public static void setJamRouteCheckMode(boolean isCheckMode) {
        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
            sIsJamRouteCheckMode = isCheckMode;
        }
    }

    public static boolean isJamPushMode() {
        return NaviAppBehavior.getBehavior().isTrafficJamPushEnable() ? sIsJamPushMode : false;
    }

    /**
     * Turns push mode on when the feature is enabled. With saveOtherPlatformSetting true, it hides
     * the VICS display through JNI and sets the restore flag. With false, it clears that flag, so
     * a later dispose leaves the display as it is.
     */
    public static void startJamPushMode(boolean saveOtherPlatformSetting) {
        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
            sIsJamPushMode = true;
            if (saveOtherPlatformSetting) {
                NaviRun.GetNaviRunObj().JNI_NE_SetMPVicsIsDisplayedMode(false);
                sHasTurnOffVicsIsDisplayed = true;
            } else {
                sHasTurnOffVicsIsDisplayed = false;
            }
        }
    }

    public static void disposeJamPushMode() {
        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
            // Clears both mode flags before erasing the map lines. It then undoes the VICS change
            // recorded by startJamPushMode and resets the flag, so a second dispose does not
            // repeat the restore.
            sIsJamRouteCheckMode = false;
            sIsJamPushMode = false;

            clearJamRoute();
            if (sHasTurnOffVicsIsDisplayed) {
                NaviRun.GetNaviRunObj().JNI_NE_SetMPVicsIsDisplayedMode(true);
                sHasTurnOffVicsIsDisplayed = false;
            }
        }
    }

    /**
     * 地図画面に表示された渋滞情報を消去します。
     */
    public static void clearJamRoute() {
        // Sets an empty route and an empty line for each jam level from 1 to 3, then forces a
        // redraw through JNI so the cleared state is drawn.
        TrafficJamPushDisplay display = new TrafficJamPushDisplay();
        display.setRoute(new TrafficJamPushDisplay.MilliSecLonLat[0]);
        for (int level = JAM_LEVEL_FINE; level <= JAM_LEVEL_JAM; level++) {
            display.setJamLine(level, new TrafficJamPushDisplay.MilliSecLonLat[0]);
        }
        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
    }

    public static String getUid(Context context) {
        // Reads the authenticated user ID on each call. executeAutoRouteCreate sends it as KEY_UID
        // in both of its requests.
        String uid = CheckAuthentication.getAuthenticatedUserID(context);
        debugLog("uid = " + uid);
        return uid;
    }

    /**
     * 通知された渋滞情報を保持します。
     * @param guid 渋滞ルートテーブル識別用のGUID
     * @param subGuid サブGUID
     * @param fromName 詳細表示対象の渋滞登録画面に表示する出発地
     * @param toName 詳細表示対象の渋滞登録画面に表示する目的地
     */
    public static void receiveData(String guid, String subGuid, String fromName,
                                   String toName) {
        sReceivedGuid = guid;
        sReceivedSubGuid = subGuid;
        sFromName = fromName;
        sToName = toName;
    }

    /**
     * CGIから取得した座標群を、APIで利用する経度緯度にキャストします。
     */
    public static long[] toCoordArray(String coordStr) {
        // The result defaults to {0, 0}, and that default is returned unchanged when there are
        // fewer than two comma-separated parts. For "139000,35000", the parts parse to longitude
        // and then latitude. A non-numeric part discards any partial parse and returns {0, 0}
        // again.
        long[] array = new long[2];
        String[] data = coordStr.split(COORDINATE_SEPARATOR);
        if (data.length < 2) {
            return array;
        }
        int index = 0;
        try {
            for (String coord : data) {
                array[index] = Long.parseLong(coord);
                ++index;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            array = new long[2];
        }
        return array;
    }

    /**
     * 座標情報からCGIで指定する文字列を生成します。
     */
    public static String toCoordString(long longitude, long latitude) {
        // This is the inverse of toCoordArray: longitude then latitude joined by a comma, so
        // (139000, 35000) gives "139000,35000".
        return longitude + COORDINATE_SEPARATOR + latitude;
    }

    /**
     * APIから取得した経度緯度配列からCGIで指定する文字列を生成します。
     */
    public static String toCoordString(JSONArray latLonArray) throws JSONException {
        // Reads the first two array elements as strings in their stored order, so the output
        // follows the array's order.
        return latLonArray.getString(0) + COORDINATE_SEPARATOR + latLonArray.getString(1);
    }

    /**
     * 渋滞ルートCGIレスポンスのコンパレータ
     */
    public static boolean compReturnCode(String returnCode, String compReturnCode) {
        // Both strings must be non-empty, or the result is false. The first CGI_PREFIX_CHAR_NUM
        // characters of returnCode are dropped, and the rest must equal compReturnCode exactly, so
        // "r0111009" matches RETURNCODE_NO_DATA.
        if (!TextUtils.isEmpty(returnCode) && !TextUtils.isEmpty(compReturnCode)) {
            return returnCode.substring(CGI_PREFIX_CHAR_NUM).equals(compReturnCode);
        }
        return false;
    }

    /**
     * 渋滞ルートCGI識別用のプレフィックス文字列コンパレータ
     */
    public static boolean compCgiPrefix(String cgiPrefix, String str) {
        // Empty input on either side gives false. Only cgiPrefix is cut to its first three
        // characters and str is compared whole, so "t0200000" matches
        // CGI_PREFIX_JAM_SETTING_NOTICE.
        if (TextUtils.isEmpty(cgiPrefix) || TextUtils.isEmpty(str)) {
            return false;
        }
        return cgiPrefix.substring(0, CGI_PREFIX_CHAR_NUM).equals(str);
    }

    /**
     * 通信結果を取得（CGIから取得した結果）
     *
     * @param resultJsonStr 通信により取得したJSON文字列
     * @return 正常ならtrue、異常ならfalse
     */
    public static boolean isSuccessed(String resultJsonStr){

        // An empty or unparsable response yields an empty code, which compReturnCode rejects, so
        // such responses count as failures.
        String returnCode = getReturnCode(resultJsonStr);
        return compReturnCode(returnCode, RETURNCODE_SUCCESS);
    }

    /**
     * 戻り値を取得（CGIから取得した結果）
     *
     * @param resultJsonStr 通信により取得したJSON文字列
     * @return CGIからのレスポンスコード
     */
    public static String getReturnCode(String resultJsonStr) {
        // Expects the code nested as returncode.code. Empty input, malformed JSON or a missing
        // field all return an empty string rather than throwing.
        String returncode = "";
        try {
            if (!TextUtils.isEmpty(resultJsonStr)) {
                // JSONレスポンスから、返値コードを取得する
                returncode = new JSONObject(resultJsonStr)
                        .getJSONObject(TrafficJamHelper.KEY_RETURNCODE)
                        .getString(TrafficJamHelper.KEY_CODE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            returncode = "";
        }
        return returncode;
    }

    /**
     * 渋滞レベルをintに置き換える
     * @param jamLevel 渋滞レベル
     * @return TrafficJamHelper.JAM_LEVEL_FINE / JAM_LEVEL_CONGESTION / JAM_LEVEL_JAMのいずれか
     */
    public static int jamLevelToInt(String jamLevel) {
        // The comparison is by exact string, so a level string with extra spaces falls through to
        // FINE.
        if (jamLevel.equals(JAM_LEVEL_STR_JAM)) {
            return JAM_LEVEL_JAM;
        } else if (jamLevel.equals(JAM_LEVEL_STR_CONGESTION)) {
            return JAM_LEVEL_CONGESTION;
        } else {
            // いずれにも一致しない場合は順調とする
            return JAM_LEVEL_FINE;
        }
    }

    /**
     * 渋滞ルート自動設定処理を行います。
     * CGIへのリクエストは非同期処理で行います
     */
    public static void executeAutoRouteCreate(final Context context,
                                              final String naviId,
                                              final String fromName,
                                              final String fromLatLon,
                                              final String toName,
                                              final String toLatLon) {
        try {
            // Any exception while building or starting the first request is swallowed by the outer
            // catch, so on failure the method does nothing.
            final String serverURL = NaviRun.GetNaviRunObj().JNI_NE_GetJamPushServerAddress();
            ContentValues selectRoutePrmat = new ContentValues();
            // RouteSelect needs only the user ID. An empty ID fails isVaidRouteSelectParam and
            // stops the method here before any request is sent.
            selectRoutePrmat.put(TrafficJamHelper.KEY_UID, TrafficJamHelper.getUid(context));
            if (!isVaidRouteSelectParam(selectRoutePrmat)) {
                Log.d("TrafficJamHelper", "invalid parameter(select)");
                return;
            }

            TrafficJamAyncConnectionTask.PostRunner callback = new TrafficJamAyncConnectionTask.PostRunner() {
                @Override
                public void callback(String retResults, String request, TrafficJamAyncConnectionTask.Result result) {
                    try {
                        // The create step runs only after a RouteSelect reply that is OK,
                        // non-empty, and has a code ending in 00000. An error result ends the
                        // chain.
                        if (result == TrafficJamAyncConnectionTask.Result.RESULT_OK && !TextUtils.isEmpty(retResults)) {
                            if (!isSuccessed(retResults)) {
                                return;
                            }
                            // Starts at the default 00:00–23:59 window and is overwritten only
                            // when route 6 already exists with a pushdatetime. This way a
                            // re-created automatic route keeps its earlier time window.
                            DataTime autoSetTime = new DataTime();
                            JSONObject rsJsonObject = new JSONObject(retResults);
                            JSONArray routeDataArray = rsJsonObject.optJSONArray(KEY_ROUTEDATA);
                            if (routeDataArray != null) {
                                for (int i = 0; i < routeDataArray.length(); i++) {
                                    JSONObject routeObj = routeDataArray.getJSONObject(i);
                                    int routeNumber = routeObj.getInt(KEY_NUM);
                                    if (routeNumber == AUTO_SETTING_INDEX) {
                                        String pushDateTime = routeObj.getString(KEY_PUSH_DATATIME);
                                        if (!TextUtils.isEmpty(pushDateTime)) {
                                            // 時刻の妥当性チェックは行わない
                                            String[] time = pushDateTime.split(",");
                                            autoSetTime.startHour = Integer.valueOf(time[0].substring(0, 2));
                                            autoSetTime.startMin = Integer.valueOf(time[0].substring(2, 4));
                                            autoSetTime.endHour = Integer.valueOf(time[1].substring(0, 2));
                                            autoSetTime.endMin = Integer.valueOf(time[1].substring(2, 4));
                                        }
                                        // Stops at the first route numbered AUTO_SETTING_INDEX,
                                        // whether or not that route carried a time.
                                        break;
                                    }
                                }
                            }

                            // 出発地が取得できていない場合は
                            // 「名称無し」とする
                            String correctedFromName = fromName;
                            if (TextUtils.isEmpty(correctedFromName)) {
                                correctedFromName = context.getString(
                                        ResourceManager.getStringID(R.string.name_null));
                            }

                            ContentValues createRoutePrmat = new ContentValues();
                            createRoutePrmat.put(TrafficJamHelper.KEY_NAVI_ID, naviId);
                            createRoutePrmat.put(TrafficJamHelper.KEY_UID, TrafficJamHelper.getUid(context));
                            // The request always targets slot AUTO_SETTING_INDEX, the same entry
                            // the select step looked up.
                            createRoutePrmat.put(TrafficJamHelper.KEY_NUM, String.valueOf(TrafficJamHelper.AUTO_SETTING_INDEX));
                            createRoutePrmat.put(TrafficJamHelper.KEY_FROM_NAME, correctedFromName);
                            createRoutePrmat.put(TrafficJamHelper.KEY_FROM_LATLON, fromLatLon);
                            createRoutePrmat.put(TrafficJamHelper.KEY_TO_NAME, toName);
                            createRoutePrmat.put(TrafficJamHelper.KEY_TO_LATLON, toLatLon);
                            createRoutePrmat.put(TrafficJamHelper.KEY_PUSH_DATATIME, autoSetTime.toPushDataTimeString());
                            // The map data version from the engine is sent as dataver.
                            createRoutePrmat.put(TrafficJamHelper.KEY_DATAVER, NaviRun.GetNaviRunObj().JNI_NE_GetMapVersion());

                            // All nine fields must be present and non-empty. An empty toName,
                            // fromLatLon or naviId stops the create here, while an empty fromName
                            // was already replaced above.
                            if (!isVaidRouteCreateParam(createRoutePrmat)) {
                                Log.d("TrafficJamHelper", "invalid parameter(create)");
                                return;
                            }

                            // RouteCreate? で ルートの自動設定を行う
                            TrafficJamAyncConnectionTask routeCreate = new TrafficJamAyncConnectionTask(context, null,
                                    serverURL + TrafficJamHelper.CGI_ROUTE_CREATE, createRoutePrmat, null);
                            // The create request gets a null callback, so nothing in this method
                            // reacts to its outcome.
                            routeCreate.execute();
                        }
                    } catch (Exception e) {
                        // JSON文字列が読み取れなかったり値型をうまく判別できないような場合は
                        // リクエストは無視する
                        return;
                    }
                }

                // A cancelled select needs no handling here, because this method has not changed
                // any state at that point.
                @Override
                public void canceled(String name) {}
            };

            TrafficJamAyncConnectionTask routeSelect = new TrafficJamAyncConnectionTask(context, callback,
                    serverURL + TrafficJamHelper.CGI_ROUTE_SELECT, selectRoutePrmat, null);
            // Starts the select request. This method returns immediately, and the create step runs
            // later inside the callback.
            routeSelect.execute();
        } catch (Exception e) {
            /* 例外発生時は無視 */
        }
    }

    /**
     * ログ出力文字列を所定の文字数以内に短くします。
     * @param logText 短縮対象の文字列
     * @return 短縮された文字列
     */
    public static String shrinkText(String logText) {

        if (logText.length() > DEBUG_LOG_MAX_LENGTH) {
            return logText.substring(0, DEBUG_LOG_MAX_LENGTH);
        }
        return logText;
    }

    /**
     * 渋滞ルート登録・照会機能のパラメータ妥当性チェック
     *
     * @param prmat 検査対象のパラメータ
     * @return 正常ならtrue、異常になっているものが一つでもあればfalse
     */
    public static Boolean isVaidRouteCreateParam(ContentValues prmat) {
        //必須チェック
        List<String> fields = Arrays.asList(
                KEY_NAVI_ID, // ナビID
                KEY_UID, // ユーザーID
                KEY_NUM, // ルート識別用ID
                KEY_FROM_NAME, // 出発地名称
                KEY_FROM_LATLON, // 出発地緯度経度
                KEY_TO_NAME, // 目的地名称
                KEY_TO_LATLON, // 目的地緯度経度
                KEY_PUSH_DATATIME, // 時刻指定
                KEY_DATAVER); // データバージョン
        // Presence is checked first, and values are checked only if every required key exists.
        // Extra keys in prmat are allowed, but their values must also be non-empty, because the
        // value check covers every entry.
        Boolean isVaid = isVaidTrafficJamParamName(prmat, fields);
        if(isVaid) {
            isVaid = isVaidTrafficJamParamValue(prmat);
        }
        return isVaid;
    }

    /**
     * 渋滞ルート照会機能のパラメータ妥当性チェック
     *
     * @param prmat 検査対象のパラメータ
     * @return 正常ならtrue、異常になっているものが一つでもあればfalse
     */
    public static Boolean isVaidRouteSelectParam(ContentValues prmat) {
        //必須チェック
        List<String> fields = Arrays.asList(KEY_UID);
        // Uses the same two-stage check as the create validator, with only uid required.
        Boolean isVaid = isVaidTrafficJamParamName(prmat, fields);
        if(isVaid) {
            isVaid = isVaidTrafficJamParamValue(prmat);
        }
        return isVaid;
    }

    /**
     * 渋滞ルート関連パラメータの必須チェック
     *
     * @param prmat 検査対象のパラメータ
     * @param fields 必須チェック項目
     * @return 正常ならtrue、異常になっているものが一つでもあればfalse
     */
    public static Boolean isVaidTrafficJamParamName(ContentValues prmat, List<String> fields) {
        // Uses a fixed stack-trace depth to put the name of a method further up the call chain
        // into the log line.
        String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        Boolean isVaid = true;

        StringBuffer sb = new StringBuffer();
        sb.append("渋滞ルートパラメータ不正(" + methodName + ")：");

        //実態と名前合ってないけど、リストのkeyを詰めるだけ
        List<String> paramName = new ArrayList<String>();
        // Collects the keys present in prmat for the membership test below.
        int entrySize = prmat.size();
        for(int i = 0; i < entrySize; i++) {
            for (Map.Entry<String, Object> entry : prmat.valueSet()) {
                paramName.add(entry.getKey());
            }
        }

        int fieldsSize = fields.size();
        // Each missing field is appended to the message, so one log line lists every absent key,
        // not just the first.
        for(int i = 0; i < fieldsSize; i++) {
            String param = (String)fields.get(i);
            if(paramName.contains(param) == false) {
                sb.append("[" + param + ":パラメータ無]");
                isVaid = false;
            }
        }

        if(isVaid == false) {
            //不正ロガー出力
            Log.d("TrafficJamHelper", sb.toString());
        }
        return isVaid;
    }

    /**
     * 渋滞ルート関連のパラメータ値が空でないことのチェック
     *
     * @param prmat 検査対象のパラメータ
     * @return 正常ならtrue、異常になっているものが一つでもあればfalse
     */
    public static Boolean isVaidTrafficJamParamValue(ContentValues prmat) {
        String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        Boolean isVaid = true;

        StringBuffer sb = new StringBuffer();
        sb.append("渋滞ルートパラメータ不正(" + methodName + ")：");

        int entrySize = prmat.size();
        for(int i = 0; i < entrySize; i++) {
            for (Map.Entry<String, Object> entry : prmat.valueSet()) {
                String key = entry.getKey();
                // Each value is converted to text, so a number or a string is judged by whether
                // its text form is empty.
                String value = entry.getValue().toString();
                if(value.length() == 0) {
                    sb.append("[" + key + ":値が空]");
                    isVaid = false;
                }
            }
        }
        if(isVaid == false) {
            //不正ロガー出力
            Log.d("TrafficJamHelper", sb.toString());
        }
        return isVaid;
    }

    /**
     * 渋滞情報デバッグロギング（出力なし）
     */
    public static void debugLog(String debugLog) {
    }

    /**
     * Both overloads have empty bodies, so debugLog calls produce no output whatever isEnable is.
     */
    public static void debugLog(boolean isEnable, String debugLog) {
    }

    /**
     * 渋滞ルートの時刻指定機能に当てる時間範囲を扱うクラス
     */
    public static class DataTime {

        /**
         * The defaults span the whole day, 00:00 to 23:59, and executeAutoRouteCreate sends them
         * when no stored time is found.
         */
        public int startHour = 0;
        public int startMin = 0;

        public int endHour = 23;
        public int endMin = 59;

        public DataTime() { }

        public DataTime(int sHour, int sMin, int eHour, int eMin) {
            startHour = sHour;
            startMin = sMin;
            endHour = eHour;
            endMin = eMin;
        }

        /**
         * Copies all four int fields, so later changes to either object do not affect the other.
         */
        public DataTime(DataTime src) {
            startHour = src.startHour;
            startMin = src.startMin;
            endHour = src.endHour;
            endMin = src.endMin;
        }

        /**
         * CGIに時刻指定を行う際のフォーマットに時刻を変換する
         * フォーマット構成：「開始時四桁,終了時四桁」
         */
        public String toPushDataTimeString() {
            // Zero-pads each field to two digits, so the default range gives "0000,2359". This is
            // the same layout that executeAutoRouteCreate splits when it reads a time back.
            return String.format(Locale.JAPANESE, "%02d%02d,%02d%02d", startHour, startMin, endHour, endMin);
        }

        /**
         * 表示用の開始時刻表記への変換 00:00形式
         */
        public String toStringStartTime() {
            return toTimeString(true, startHour, startMin);
        }

        /**
         * 表示用の終了時刻表記への変換 00:00形式
         */
        public String toStringEndTime() {
            return toTimeString(true, endHour, endMin);
        }

        /**
         * 表示用の開始時刻表記への変換 コロンの有無をフラグにより指定
         */
        public String toStringStartTime(boolean hasColon) {
            return toTimeString(hasColon, startHour, startMin);
        }

        /**
         * 表示用の終了時刻表記への変換 コロンの有無をフラグにより指定
         */
        public String toStringEndTime(boolean hasColon) {
            return toTimeString(hasColon, endHour, endMin);
        }

        private String toTimeString(boolean hasColon, int hour, int min) {
            String formatStr;
            if (hasColon) {
                formatStr = "%02d:%02d";
            } else {
                formatStr = "%02d%02d";
            }
            return String.format(Locale.JAPANESE, formatStr, hour, min);
        }
    }
}
