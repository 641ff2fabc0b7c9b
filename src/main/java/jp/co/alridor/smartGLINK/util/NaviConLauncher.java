/*
 * Builds a custom-scheme URI that hands one or more points of interest to an external navigation
 * app, then starts that app with an ACTION_VIEW intent. launchNaviConIfInstalled first checks that
 * the app's package is installed. If it is not, it shows an information dialog and stops;
 * otherwise it wraps the raw coordinates in a NaviConPoiInfo and passes it to the single-point
 * launchNaviCon. Both launchNaviCon overloads write the same prefix (command, ver=1.0, appName)
 * and then append the query parameters that NaviConPoiInfo renders for each point. A failure to
 * start the activity is logged, not thrown back to the caller.
 */
package jp.co.alridor.smartGLINK.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;

/**
 * NaviCon Interface class
 */
public class NaviConLauncher {
    /**
     * NaviCon Schema
     */
    private static final String NAVICON_SCHEME = "navicon://navicon.denso.co.jp/";

    /**
     * アプリケーション名
     */
    private static final String APPLICATION_NAME = "smartGBOOK";

    /**
     * NaviConが存在しているかチェックして存在する場合、ナビゲーションを実行。
     * @param activity call activity
     * @param latitude 緯度（度）
     * @param longitude 経度（度）
     * @param spotName スポット名
     * @param telNumber 電話番号
     */
    public static void launchNaviConIfInstalled(Activity activity, String latitude, String longitude, String spotName, String telNumber) {
        // The package check runs before any POI object is built, so a missing app never reaches
        // the URI-building code.
        if(!AppMain.isAppInstalled("jp.co.denso.navicon.view")){
            DialogFactory.show(
                    activity
                    ,DialogFactory.DialogType.INFORMATION
                    ,R.string.dlg_message_not_installed_navicon
            );
            return;
        }

        // The constructor throws IllegalArgumentException when latitude or longitude is null, and
        // nothing in this method catches it.
        NaviConLauncher.NaviConPoiInfo poi
                = new NaviConLauncher.NaviConPoiInfo(latitude, longitude, spotName, telNumber);
        NaviConLauncher.launchNaviCon(activity, poi);
    }

    /**
     * NaviCon連携ナビ経由希望
     * @param context current context
     * @param poi poi location
     */
    public static void launchNaviCon(Context context, NaviConPoiInfo poi){
        // A null POI fails fast with IllegalArgumentException rather than producing a URI with no
        // location.
        if(poi == null) {
            throw new IllegalArgumentException("地点情報がありません。");
        }

        // The finished URI has the shape scheme + "setPOI?ver=1.0&appName=" + APPLICATION_NAME +
        // "&ll=" + encoded "lat,lon", optionally followed by "&title=..." and "&tel=...".
        StringBuilder sb = new StringBuilder(NaviConLauncher.NAVICON_SCHEME);

        /* command */
        {
            sb.append("setPOI");
            sb.append("?");
        }

        /* ver */
        {
            sb.append("ver");
            sb.append("=");
            sb.append("1.0");
        }
        /* appname */
        {
            sb.append("&");
            sb.append("appName");
            sb.append("=");
            sb.append(NaviConLauncher.APPLICATION_NAME);
        }

        /* POI */
        {
            sb.append("&");
            sb.append(poi.toPoiStringSingle());
        }
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            // FLAG_ACTIVITY_NEW_TASK lets this run with a non-Activity Context, which Android
            // otherwise rejects when starting an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch(Exception ex){
            // Any exception is logged as fatal and swallowed, including when no installed app
            // handles the URI, so the caller gets no signal that the launch failed.
            Log4z.fatal(ex, "Fatal Error occurred with launchNaviCon");
        }
    }

    /**
     * NaviCon連携ナビ経由希望
     * @param context current activity
     * @param poiList poi locations
     */
    @Deprecated
    public static void launchNaviCon(Context context, List<NaviConPoiInfo> poiList){
        StringBuilder sb = new StringBuilder(NaviConLauncher.NAVICON_SCHEME);

        // A null or empty list is rejected before any URI text is used.
        if(poiList == null || poiList.size() == 0) {
            throw new IllegalArgumentException("地点情報がありません。");
        }

        /* command */
        {
            // One point uses setPOI with plain keys. Two to five points use setMultiPOI with
            // numbered keys, and more than five throws before anything is launched.
            if(poiList.size() == 1){
                sb.append("setPOI");
            }else{
                if(poiList.size() > 5) {
                    throw new IllegalArgumentException("地点情報の指定は最大5件です。");
                }
                sb.append("setMultiPOI");
            }
            sb.append("?");
        }

        /* ver */
        {
            sb.append("ver");
            sb.append("=");
            sb.append("1.0");
        }
        /* appname */
        {
            sb.append("&");
            sb.append("appName");
            sb.append("=");
            sb.append(NaviConLauncher.APPLICATION_NAME);
        }

        /* POI */
        {
            // This branch must match the command chosen above: setPOI expects unnumbered keys,
            // while setMultiPOI expects keys numbered from 1.
            if(poiList.size() == 1){
                sb.append("&");
                sb.append(poiList.get(0).toPoiStringSingle());
            }else{
                for(int i=0; i<poiList.size(); i++){
                    sb.append("&");
                    // The counter is i + 1, so with three points the keys become ll1, ll2, ll3
                    // (and title1, tel1, and so on).
                    sb.append(poiList.get(i).toPoiStringMulti(i + 1));
                }
            }
        }
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch(Exception ex){
            Log4z.fatal(ex, "Fatal Error occurred with launchNaviCon");
        }
    }
    /**
     * NaviCon連携用クラス.
     */
    public static class NaviConPoiInfo {
        /**
         * 緯度（度）
         */
        private final String mLatitude;

        /**
         * 経度（度）
         */
        private final String mLongitude;

        /**
         * スポット名
         */
        private final String mSpotName;

        /**
         * 電話番号
         */
        private final String mTelNumber;

        /**
         * コンストラクタ.
         * @param latitude 緯度（度）
         * @param longitude 経度（度）
         * @param spotName スポット名
         * @param telNumber 電話番号
         */
        public NaviConPoiInfo(String latitude, String longitude, String spotName, String telNumber){
            // Only the coordinates are required; a null or empty spot name or telephone number is
            // simply left out of the query string.
            if(latitude == null || longitude == null) {
                throw new IllegalArgumentException("地理座標は必須要素です。");
            }

            mLatitude = latitude;
            mLongitude = longitude;
            mSpotName = spotName;
            mTelNumber = telNumber;
        }

        public String getLatitude() {
            return mLatitude;
        }

        public String getLongitude() {
            return mLongitude;
        }

        public String getSpotName() {
            return mSpotName;
        }

        /**
         * @return the mTelNumber
         * @category Getter
         */
        public String getTelNumber() {
            return mTelNumber;
        }

        /**
         * POI用文字列表現を取得（単数用）
         * @return POI string
         */
        public String toPoiStringSingle(){
            // Coordinates and title go through Utility.urlEncode; the telephone number is appended
            // as given.
            StringBuilder sb = new StringBuilder();

            /* latlon */
            sb.append("ll");
            sb.append("=");
            // Latitude "35.0" and longitude "139.0" are joined as "35.0,139.0" before encoding, so
            // both values travel in the single ll parameter.
            sb.append(Utility.urlEncode(mLatitude + "," + mLongitude));

            /* title */
            if(mSpotName != null && !mSpotName.isEmpty()){
                sb.append("&");
                sb.append("title");
                sb.append("=");
                sb.append(Utility.urlEncode(mSpotName));
            }

            /* tel */
            if(mTelNumber != null && !mTelNumber.isEmpty()){
                sb.append("&");
                sb.append("tel");
                sb.append("=");
                sb.append(mTelNumber);
            }
            return sb.toString();
        }

        /**
         * POI用文字列表現を取得（複数用）
         * @param counter POI set counter
         * @return POI string
         */
        public String toPoiStringMulti(int counter){
            // Produces the same parameters as toPoiStringSingle, but each key carries the counter
            // suffix, so several points can share one query string.
            StringBuilder sb = new StringBuilder();

            /* latlon */
            sb.append("ll");
            sb.append(counter);
            sb.append("=");
            sb.append(Utility.urlEncode(mLatitude + "," + mLongitude));

            /* title */
            if(mSpotName != null && !mSpotName.isEmpty()){
                sb.append("&");
                sb.append("title");
                sb.append(counter);
                sb.append("=");
                sb.append(Utility.urlEncode(mSpotName));
            }

            /* tel */
            if(mTelNumber != null && !mTelNumber.isEmpty()){
                sb.append("&");
                sb.append("tel");
                sb.append(counter);
                sb.append("=");
                sb.append(mTelNumber);
            }

            return sb.toString();
        }
    }
}
