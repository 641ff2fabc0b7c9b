/*
 * Switches the app into map display through static state: the calling activity, POI data, intent,
 * POI type, route flag and request code stay in static fields between calls. moveMapTo or
 * setMaptoMultiple stores this state, and openMap then starts MapActivity for a result with it.
 * locusMap(Activity) and locusMapKeepLoc prepare the caller's own intent and then launch through
 * locusMap(). On the scrolled-map path locusMap(Activity) instead asks the native side to recentre
 * in place. locationBack stores a MapActivity for onLocationBack to call showLocusMap on.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Intent;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * モード遷移クラス
 * 
 */
public class OpenMap {

    /** 移動前のアクティビティ作成Intentの保持 */
    private static Intent oIntent = null;
    /** リクエストID(Map終了の場合に使用) */
    private static int request_id = 0;

    /** 移動前のアクティビティの保持 */
    private static Activity oActivity = null;
    /** POIデータの保持 */
    private static PoiBaseData oData = null;
    /** POIタイプの保持 */
    private static int poiType = 3;
    /**
     * routeFlag value passed to MapActivity; moveMapTo also uses it to pick the request code.
     */
    private static String strFrom = "search";

    /**
     * 目的地に地図を移動 <br>
     * 
     * 
     * @param activity
     *            移動前のアクティビティ
     * @param data
     *            目的地のPOIData
     * @param intent
     *            移動前のアクティビティ設計の保持Intent
     * @param resultid
     *            POI Type
     * @param type
     *            検索種別
     */
    public static void moveMapTo(Activity activity, PoiBaseData data, Intent intent, int resultid,
            int type) {

        // Each call overwrites the shared static state that openMap later reads.
        oActivity = activity;
        oData = data;
        poiType = resultid;
        oIntent = intent;

        boolean isScaleChange = false;
        boolean isRouteFromMap = false;

        // Reset first so a stale flag from an earlier call does not carry over when the intent is
        // null or lacks routeFlag.
        strFrom = "search";
        if (oIntent != null) {
            String strFlag = oIntent.getStringExtra("routeFlag");
            if (strFlag != null) {
                // When the intent is null, strFrom falls back to "search".
                strFrom = strFlag;
            } else {
                strFrom = "search";
            }
            isRouteFromMap = oIntent.getBooleanExtra("routeFlagFromMap", false);
            isScaleChange = oIntent.getBooleanExtra("map_scale_no_change", false);
        }

        // Request codes for startActivityForResult in openMap: "ROUTE_ADD" gives 89, "1" gives 97,
        // anything else gives 4; an intent without routeFlag yields "search" and so 4.
        if ("ROUTE_ADD".equals(strFrom)) {
            request_id = 89;
        } else if ("1".equals(strFrom)) {
            request_id = 97;
        } else {
            request_id = 4;
        }

        long lat = 0;
        long lon = 0;
        // Null POI data centres the map at latitude and longitude 0.
        if ((data != null)) {
            lat = data.m_wLat;
            lon = data.m_wLong;
        }

        // 縮尺は最低3、縮尺を変えない場合は-1
        byte currentMapScale = 0;

        JNIInt getScaleParam = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapScale(getScaleParam);
        // Example: native scale 1 with neither flag set becomes 3, and 5 stays 5. Either flag set
        // gives -1 whatever the current scale.
        currentMapScale = (byte) getScaleParam.getM_iCommon();
        if (!isRouteFromMap && !isScaleChange) {
            if (currentMapScale < 3) {
                currentMapScale = 3;
            }
        } else {
            currentMapScale = -1;
        }

        // Longitude is passed before latitude in this call.
        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(2, 2, currentMapScale, 1.0, lon, lat, 0.0f);
        NaviRun.GetNaviRunObj().setSearchKind(type);
        MapView.getInstance().setMapScrolled(true);
    }

    public static void setMaptoMultiple(Activity activity, PoiBaseData data, Intent intent,
            int resultid, int type) {

        oActivity = activity;
        oData = data;
        poiType = resultid;
        oIntent = intent;
        // The intent must be non-null here because its extra is read without a check; unlike
        // moveMapTo, this moves no map and always uses request code 4.
        strFrom = oIntent.getStringExtra("routeFlag");

        request_id = 4;

        NaviRun.GetNaviRunObj().setSearchKind(type);

    }

    /**
     * MapViewへモード遷移する。<br>
     * 事前にmoveMapToを呼ばないとならない。
     */
    public static void openMap() {
        // With no stored activity nothing starts, but oIntent is still cleared below.
        if (oActivity != null) {
            Intent intent = new Intent();

            if (oIntent != null) {
                // Extras from the stored intent are copied first, so the explicit extras below
                // override any with the same keys.
                intent.putExtras(oIntent);
            }
            CommonLib.setIsOpenMap(true);
            intent.setClass(oActivity, MapActivity.class);
            intent.putExtra("poi_data", oData);
            intent.putExtra("poi_type", poiType);
            intent.putExtra("routeFlag", strFrom);

            oActivity.startActivityForResult(intent, request_id);
        }
        // oIntent is cleared so a later openMap does not reuse it; oActivity, oData and the
        // request code are kept.
        oIntent = null;
    }

    /**
     * 現在位置表示へ移動
     * 
     * @param activity
     *            移動前のアクティビティ
     */
    public static void locusMap(Activity activity) {
        oActivity = activity;
        // The caller's own intent is changed and reused as the launch intent.
        oIntent = oActivity.getIntent();
        if (oIntent == null) {
            oIntent = new Intent();
        }

        oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        oIntent.putExtra("car_location", true);
        oIntent.putExtra("pop_all_activity_except_map", true);

        // A scrolled map is recentred in place with search kind 22 and no activity start;
        // otherwise MapActivity is launched. On the scrolled path oIntent stays stored.
        if (CommonLib.isMapScrolled()) {
            locusMap(22);
        } else {
            locusMap();
        }
    }

    /**
     * 現在位置表示へ移動
     * 
     * @param activity
     *            移動前のアクティビティ
     */
    public static void locusMapKeepLoc(Activity activity) {
        oActivity = activity;
        oIntent = oActivity.getIntent();
        if (oIntent == null) {
            oIntent = new Intent();
        }

        oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same as locusMap(Activity) except car_location is false, and it always launches
        // MapActivity.
        oIntent.putExtra("car_location", false);
        oIntent.putExtra("pop_all_activity_except_map", true);
        locusMap();
    }

    /**
     * 現在位置表示へ移動<br>
     * 保持したIntentでMapActivityを起動する
     * 
     */
    public static void locusMap() {
        // Needs oIntent and oActivity set by locusMap(Activity) or locusMapKeepLoc; both are
        // cleared after starting.
        NaviRun.GetNaviRunObj().setSearchKind(12);
        oIntent.setClass(oActivity, MapActivity.class);
        oIntent.putExtra("DisasterNaviMode", 4);
        oActivity.startActivity(oIntent);
        // 参照をクリア
        oIntent = null;
        oActivity = null;
    }

    /**
     * 現在の位置に移動
     * 一時移動の場合使用する<br>
     */
    private static void locusMap(int mode) {
        // The mode is stored as the search kind (22 from locusMap(Activity), 24 from locationBack)
        // before the native move and redraw.
        NaviRun.GetNaviRunObj().setSearchKind(mode);
        NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
        // 屏幕重画。
        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
    }

    /**
     * 切換到当前位置显示
     * 
     * @param activity
     *            移动前のアクティビティ
     */
    public static void locationBack(MapActivity activity) {
        // The activity is kept so onLocationBack can reach it later.
        oActivity = activity;
        locusMap(24);
    }

    /**
     * 切換到当前位置显示后
     *
     */
    public static void onLocationBack() {
        // Any exception from the cast or call is caught and ignored, including when oActivity was
        // cleared by locusMap() or holds a non-MapActivity.
        try {
            ((MapActivity) oActivity).showLocusMap();
        } catch (Exception e) {
        }
    }
}
