package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Intent;
import android.location.Location;
import android.util.Log;
import java.io.Serializable;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements
        MapListener,
        CarMountStatusEventListener,
        WalkingStatusEventListener,
        MapDownloadListener,
        NaviRun.PoiEventListener {

    public static boolean isNewRouteSelected = false;
    public static boolean isNeedRouteClearWhenRouteSearchCanceled = false;

    private Constants.POI_Item[] mRecvePoiItem = null;
    private int mNaviModeFromLauncher;
    private int mSearchingNaviModeFromLauncher = 0;
    private int mRouteCond;
    private int mPoiNum;
    private int mDelayRequestFromLauncher = 0;

    private PoiBaseData poiData;
    private int poi_Type = 0;

    private boolean isOpenMap = false;
    private String strFromMode;
    private int preMapViewType;

    private MapView mapView;
    private PoiDetailData mPoiDetailData;

    private MapTopView m_oTopView;

    private DisasterMapDataDownloadService mDisasterMapdataDownloadService;

    private void showOpenMap() {

        isNewRouteSelected = false;
        preMapViewType = mapView.getMap_view_flag();
        Intent oIntent = getIntent();

        if( (!NaviRun.instance().JNI_CT_IsDisasterNavi()) &&
                ((NaviRun.instance().JNI_CT_IsRunningDisasterNavi()))
                ){
            navigationStop();
        }

        if (oIntent.getIntExtra("ROUTE_EDIT_REQCODE", 0) == 1) {
            isNeedRouteClearWhenRouteSearchCanceled = true;
        }

        String strStartMapType = oIntent.getStringExtra("START_MAP_TYPE");
        if (strStartMapType != null && strStartMapType.equals("RouteDetermination")) {
            RouteDetermination();
            return;
        }

        NaviRun.GetNaviRunObj().setLuncherRequestKind(-1);
        String str_LUNCHER_OPERATION = oIntent.getStringExtra("LUNCHER_OPERATION");
        if (str_LUNCHER_OPERATION != null) {

            if (str_LUNCHER_OPERATION.equals("startNaviFromLauncher")) {
                Log.d(
                        "MapActivity",
                        "[Launcher]startNaviFromLauncher: " +
                                String.format(
                                        "OPERATION=%s\n" +
                                                "MAP_FLAG=%s\n" +
                                                "MAP_VER=%s\n" +
                                                "MAP_URL=%s"
                                        , str_LUNCHER_OPERATION
                                        , oIntent.getStringExtra("MAP_FLG")
                                        , oIntent.getStringExtra("MAP_VER")
                                        , oIntent.getStringExtra("MAP_URL")
                                )
                );
                //起動要求種別を設定
                setNaviModeExceptNavigation(1);
                clearAutoTbtStartMode();
            }
            else if (str_LUNCHER_OPERATION.equals("setDestinationFromLauncher")) {
                if (CommonLib.isNaviStart()) {
                    showDialog(30);
                    if (MapActivity.isNewRouteSelected == false) {
                        return;
                    }
                }
                String strMapFlg = oIntent.getStringExtra("MAP_FLG");
                String strMapVer = oIntent.getStringExtra("MAP_VER");
                String strMapUrl = oIntent.getStringExtra("MAP_URL");
                String strNaviKind = oIntent.getStringExtra("NAVI_KIND");
                String strUserPositionTime = oIntent.getStringExtra("USR_POS_DTM");
                String strUserPositionUnit = oIntent.getStringExtra("USR_POS_UNT");
                int intRouteCond = Integer.parseInt(oIntent.getStringExtra("RUTE_COND"));
                int intLauncherPoiNum = Integer.parseInt(oIntent.getStringExtra("LAUNCHER_POI_NUM"));
                String strDbgMsg = String.format(
                        "OPERATION=%s\n" +
                                "MAP_FLAG=%s\n" +
                                "MAP_VER=%s\n" +
                                "MAP_URL=%s\n" +
                                "NAVI_KIND=%s\n" +
                                "USR_POS_DTM=%s\n" +
                                "USR_POS_UNT=%s\n" +
                                "RUTE_COND=%d\n" +
                                "POI_NUM=%d\n"
                        , str_LUNCHER_OPERATION
                        , strMapFlg
                        , strMapVer
                        , strMapUrl
                        , strNaviKind
                        , strUserPositionTime
                        , strUserPositionUnit
                        , intRouteCond
                        , intLauncherPoiNum
                );
                mRouteCond = intRouteCond;

                //ナビモードを設定
                if (strNaviKind.equals("walk")) {
                    mNaviModeFromLauncher = 2;
                    clearAutoTbtStartMode();
                } else {
                    if( strNaviKind.equals("tbt")) {
                        setAutoTbtStartMode();
                    } else {
                        clearAutoTbtStartMode();
                    }

                    mNaviModeFromLauncher = 1;
                }

                Constants.POI_Item oPOI_StartPoint = getLauncherPoiItem(oIntent, 0);
                if (oPOI_StartPoint == null
                        || intLauncherPoiNum < ("depa".equals(oPOI_StartPoint.type) ? 1 : 0)
                        || intLauncherPoiNum > Constants.POI_NO.length) {
                    return;
                }

                CommonLib.deleteNaviDataFile();

                if ("depa".equals(oPOI_StartPoint.type)) {
                    mPoiNum = intLauncherPoiNum;

                    mRecvePoiItem = new Constants.POI_Item[mPoiNum];
                    mRecvePoiItem[0] = new Constants.POI_Item();
                    mRecvePoiItem[0].name = oPOI_StartPoint.name;

                    double Longtitude = Double.parseDouble(oPOI_StartPoint.lon);
                    double Latitude = Double.parseDouble(oPOI_StartPoint.lat);
                    long lWGSLong = CommonLib.degreeToMS(Longtitude);
                    long lWGSLat = CommonLib.degreeToMS(Latitude);
                    JNITwoLong oDefPosition = new JNITwoLong();
                    CommonLib.convertWGSToDBCoordinateSystem(lWGSLong, lWGSLat, oDefPosition);
                    mRecvePoiItem[0].lon = String.valueOf(oDefPosition.getM_lLong());
                    mRecvePoiItem[0].lat = String.valueOf(oDefPosition.getM_lLat());
                } else {
                    // 出発地は自車位置
                    mPoiNum = intLauncherPoiNum + 1;

                    JNITwoLong tlPositon = new JNITwoLong();
                    NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(tlPositon);

                    mRecvePoiItem = new Constants.POI_Item[mPoiNum];
                    mRecvePoiItem[0] = new Constants.POI_Item();
                    mRecvePoiItem[0].name = getResources().getString(
                            ResourceManager.getStringID(R.string.route_start_point_name)
                    );
                    mRecvePoiItem[0].lat = String.valueOf(tlPositon.getM_lLat());
                    mRecvePoiItem[0].lon = String.valueOf(tlPositon.getM_lLong());
                }

                for (int i = 1; i < mPoiNum; ++i) {
                    mRecvePoiItem[i] = new Constants.POI_Item();
                    mRecvePoiItem[i] = getLauncherPoiItem(oIntent, ("depa".equals(oPOI_StartPoint.type) ? 0 : -1) + i);
                    if (mRecvePoiItem[i] == null) {
                        return;
                    }
                    strDbgMsg = strDbgMsg.concat(String.format(
                            "<POI>----------------------------------\n" +
                                    "POI_TYPE=%s\n" +
                                    "POI_ICN_ID=%s\n" +
                                    "POI_SEQ_NO=%s\n" +
                                    "POI_NAM=%s\n" +
                                    "POI_LAT=%s\n" +
                                    "POI_LON=%s\n" +
                                    "POI_ADR=%s\n" +
                                    "POI_TEL=%s\n" +
                                    "POI_TXT=%s\n"
                            , mRecvePoiItem[i].type
                            , mRecvePoiItem[i].icon_id
                            , mRecvePoiItem[i].seq_no
                            , mRecvePoiItem[i].name
                            , mRecvePoiItem[i].lat
                            , mRecvePoiItem[i].lon
                            , mRecvePoiItem[i].addr
                            , mRecvePoiItem[i].tel
                            , mRecvePoiItem[i].text
                    ));
                }
                Log.d(
                        "MapActivity",
                        "[Launcher]setDestinationFromLauncher: " + strDbgMsg
                );

                JNITwoLong oGWSPoint = new JNITwoLong();
                Location location = new Location("gps");
                long[] lLoncg = new long[mPoiNum - 1];
                long[] lLatcg = new long[mPoiNum - 1];
                for(int i = 0;   i < mPoiNum - 1; i++) {

                    if (strUserPositionUnit.equals("dms")) {
                        lLoncg[i] = CommonLib.reverseDegree(mRecvePoiItem[i+1].lon);
                        lLatcg[i] = CommonLib.reverseDegree(mRecvePoiItem[i+1].lat);

                    } else {
                        double dLat = Double.parseDouble(mRecvePoiItem[i + 1].lat);
                        double dLon = Double.parseDouble(mRecvePoiItem[i + 1].lon);
                        location.setLatitude(dLat);
                        location.setLongitude(dLon);
                        JNITwoLong dbCoordinate = CommonLib.GetIntentLongitudeForRoute(location);
                        lLatcg[i] = dbCoordinate.getM_lLong();
                        lLoncg[i] = dbCoordinate.getM_lLat();
                    }
                }
                for( int i = 0 ; i< mPoiNum -1 ;i++) {
                    mRecvePoiItem[i + 1].lon = String.valueOf(lLoncg[i]);
                    mRecvePoiItem[i + 1].lat = String.valueOf(lLatcg[i]);

                }

                long lTotalDistance = 0;
                for (int intCnt=0; intCnt < mPoiNum-1; intCnt++) {
                    Log.d("MapActivity", "[Launcher]poiNum cnt=" + intCnt);
                    long lLat = Long.parseLong(mRecvePoiItem[intCnt].lat) ;
                    long lLong = Long.parseLong(mRecvePoiItem[intCnt].lon) ;
                    int intNextPoiPos = intCnt + 1 ;
                    long lAfterLat = Long.parseLong(mRecvePoiItem[intNextPoiPos].lat) ;
                    long lAfterLong = Long.parseLong(mRecvePoiItem[intNextPoiPos].lon) ;
                    lTotalDistance += CommonLib.calcDist(lLat,lLong, lAfterLat, lAfterLong);
                }

                Log.d("MapActivity", "[Launcher]routeDist: " + lTotalDistance);

                setNaviModeExceptNavigation(0);

                if( CommonLib.isLastOneMileMode() ){
                    if( lTotalDistance < Constants.LOM_DISTANCE_SHORT  ){
                        showDialog(4);
                        mSearchingNaviModeFromLauncher = 0;
                        CommonLib.setIsLastOneMileMode(false);
                    }
                }

                if( CommonLib.isLastOneMileMode() == false && lTotalDistance < 50 ){
                    showDialog(4);
                    mSearchingNaviModeFromLauncher = 0;
                }
                else {
                    if (!NaviRun.instance().JNI_NE_IsInitialized()) {

                        //エンジン未初期化のためLauncher要求を保持
                        NaviRun.GetNaviRunObj().setLuncherRequestKind(1);

                    } else {

                        mDelayRequestFromLauncher = 1;
                    }
                }
            }
            else if (str_LUNCHER_OPERATION.equals("dispPointFromLauncher")) {

                String strMapFlg = oIntent.getStringExtra("MAP_FLG");
                String strMapVer = oIntent.getStringExtra("MAP_VER");
                String strMapUrl = oIntent.getStringExtra("MAP_URL");
                String strUserPositionTime = oIntent.getStringExtra("USR_POS_DTM");
                String strUserPositionUnit = oIntent.getStringExtra("USR_POS_UNT");
                String strOrgLat = oIntent.getStringExtra("ORG_LAT");

                String strOrgLon = oIntent.getStringExtra("ORG_LON");

                String strMapScl = oIntent.getStringExtra("MAP_SCL");
                int intLauncherPoiNum = Integer.parseInt(oIntent.getStringExtra("LAUNCHER_POI_NUM"));
                String strDbgMsg = String.format(
                        "OPERATION=%s\n" +
                                "MAP_FLAG=%s\n" +
                                "MAP_VER=%s\n" +
                                "MAP_URL=%s\n" +
                                "USR_POS_DTM=%s\n" +
                                "USR_POS_UNT=%s\n" +
                                "ORG_LAT=%s\n" +
                                "ORG_LON=%s\n" +
                                "MAP_SCL=%s\n" +
                                "POI_NUM=%d\n"
                        , str_LUNCHER_OPERATION
                        , strMapFlg
                        , strMapVer
                        , strMapUrl
                        , strUserPositionTime
                        , strUserPositionUnit
                        , strOrgLat
                        , strOrgLon
                        , strMapScl
                        , intLauncherPoiNum
                );

                if (intLauncherPoiNum < 0 || intLauncherPoiNum > Constants.POI_NO.length) {
                    return;
                }

                mPoiNum = intLauncherPoiNum;
                mRecvePoiItem = new Constants.POI_Item[mPoiNum];
                for (int i = 0; i < intLauncherPoiNum; i++) {
                    mRecvePoiItem[i] = new Constants.POI_Item();
                    mRecvePoiItem[i] = getLauncherPoiItem(oIntent, i);
                    if (mRecvePoiItem[i] == null) {
                        return;
                    }
                    // POI名称は40文字までに切り詰める
                    if( mRecvePoiItem[i].name != null && 40 < mRecvePoiItem[i].name.length() ){
                        String strPoiName = mRecvePoiItem[i].name.substring(0, 40);
                        mRecvePoiItem[i].name = strPoiName;
                    }

                    strDbgMsg = strDbgMsg.concat(String.format(
                            "<POI>----------------------------------\n" +
                                    "POI_ICN_ID=%s\n" +
                                    "POI_NAM=%s\n" +
                                    "POI_LAT=%s\n" +
                                    "POI_LON=%s\n" +
                                    "POI_ADR=%s\n" +
                                    "POI_TEL=%s\n" +
                                    "POI_TXT=%s\n"
                            , mRecvePoiItem[i].icon_id
                            , mRecvePoiItem[i].full_name
                            , mRecvePoiItem[i].lat
                            , mRecvePoiItem[i].lon
                            , mRecvePoiItem[i].addr
                            , mRecvePoiItem[i].tel
                            , mRecvePoiItem[i].text
                    ));
                }
                Log.d(
                        "MapActivity",
                        "[Launcher]dispPointFromLauncher: " + strDbgMsg
                );

                setNaviModeExceptNavigation(1);
                long[] lLoncg = new long[mPoiNum];
                long[] lLatcg = new long[mPoiNum];
                for( int i = 0 ; i< mPoiNum;i++) {

                    if (strUserPositionUnit.equals("dms")) {

                        lLoncg[i] = CommonLib.reverseDegree(mRecvePoiItem[i].lon);
                        lLatcg[i] = CommonLib.reverseDegree(mRecvePoiItem[i].lat);
                    } else {
                        double lat = Double.parseDouble(mRecvePoiItem[i].lat);
                        double lon = Double.parseDouble(mRecvePoiItem[i].lon);
                        lLatcg[i] =  CommonLib.degreeToMS(lat);
                        lLoncg[i] =   CommonLib.degreeToMS(lon);

                    }

                }
                for( int i = 0 ; i< mPoiNum;i++) {
                    mRecvePoiItem[i].lon = String.valueOf(lLoncg[i]);
                    mRecvePoiItem[i].lat = String.valueOf(lLatcg[i]);
                }

                mapView.setMapScrolled(true);

                if( !NaviRun.instance().JNI_NE_IsInitialized() ){

                    //エンジン未初期化のためLauncher要求を保持
                    NaviRun.GetNaviRunObj().setLuncherRequestKind(2);

                }else{

                    mDelayRequestFromLauncher = 2;
                }
            }

            else if (str_LUNCHER_OPERATION.equals("startSubmitFromLauncher")) {
                setNaviModeExceptNavigation(1);
            }
        }

        poi_Type = oIntent.getIntExtra("poi_type", 3);
        Serializable serializable = oIntent.getSerializableExtra("poi_data");
        if (serializable != null && poi_Type != 3) {
            if (poi_Type == 0) {
                if (serializable instanceof POIData) {
                    this.poiData = (POIData)serializable;
                } else {
                    this.poiData = (PoiBaseData)serializable;
                }
            } else if (poi_Type == 2) {
                this.poiData = (PoiBaseData)serializable;
            }
        }
        int iShowMap = this.mapView.getMap_view_flag();
        strFromMode = oIntent.getStringExtra("routeFlag");

        if (this.poiData != null) {
            if (this.poiData.m_wLong == 0 || this.poiData.m_wLat == 0) {
                // 座標が無い場合は地図中心を使用
                JNITwoLong oMapCenterPosition = new JNITwoLong();
                NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oMapCenterPosition);
                this.poiData.m_wLong = oMapCenterPosition.getM_lLong();
                this.poiData.m_wLat = oMapCenterPosition.getM_lLat();
            }
            this.updateWeather(this.poiData.m_wLong, this.poiData.m_wLat);

            mapView.setMapCentreIconVisible(this.isMapScrolled());

            if (iShowMap == 3) {
                iShowMap = (this.isFromRouteEditOrAdd()?  1 : 3);
            } else if (iShowMap == 0 || strFromMode != null) {
                iShowMap = 1;
            }
            this.mapView.setMap_view_flag(iShowMap);
            this.isOpenMap = true;
            this.mapView.onMapPosChange();
            this.mapView.updateMapCenereName(this.poiData.m_sName);

            mPoiDetailData = new PoiDetailData();
            if (!CommonLib.isChangePosFromSearch() && !CommonLib.isChangePos()) {
                long errCode = NaviRun.GetNaviRunObj().JNI_NE_POIDetail_Search(this.poiData.m_wLat, this.poiData.m_wLong, this.poiData.m_sName, mPoiDetailData);
                if (269029377L == errCode) {
                    this.mapView.setVisibilitySubmitDetaiInfoBtn(true);
                } else {
                    this.mapView.setVisibilitySubmitDetaiInfoBtn(false);
                }
            }
        } else {
            this.isOpenMap = false;
        }

        if (oIntent.getBooleanExtra("favorite_map", false) && !CommonLib.isNaviStart()) {
            if (!CommonLib.isChangePosFromSearch()) {
                this.mapView.setMap_view_flag(0);
                m_oTopView.onMapMove();
            }

            NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
            oIntent.removeExtra("favorite_map");
        }

        if (oIntent.getBooleanExtra("car_location", false)) {
            showLocusMap();
            mapView.setMapScrolled(false);

            strFromMode = null;
        }

        if (oIntent.getBooleanExtra("pop_all_activity_except_map", false)
                 && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            Log.d("ItsmoNavi","MapActivity.FLAG_POP_ALL_ACTIVITY_EXCEPT_MAP:true > popAllActivityExceptMap");

            popAllActivityExceptMap();

            updateArrivalForecastInfo();

            if (MapView.getInstance().getMap_view_flag() == 2) {
                JNITwoLong destPoint = new JNITwoLong();
                JNIString destPointName = new JNIString();
                JNIInt destPointSeq = new JNIInt();

                NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, destPoint, destPointName, destPointSeq);
            }
        }

        this.onRouteResume();

        if (NaviRun.instance().JNI_CT_IsSelectMeshMapMode()
                && mDisasterMapdataDownloadService != null) {
            if (mDisasterMapdataDownloadService.isDownloading()) {
                try {
                    dismissDialog(43);
                } catch (IllegalArgumentException e) { /* ignore */ }
                showDialog(43);
            }
        }
    }

    private static Constants.POI_Item getLauncherPoiItem(Intent intent, int index) {
        if (index < 0 || index >= Constants.POI_NO.length) {
            return null;
        }
        Serializable item = intent.getSerializableExtra(Constants.POI_NO[index]);
        return item instanceof Constants.POI_Item ? (Constants.POI_Item) item : null;
    }

    // 走行軌跡表示モードを取得する
    private int onLocusMapMode() {
        int flag = mapView.getMap_view_flag();
        if (CommonLib.isNaviStart()) {
            flag = flag == 4
                    ? 4
                    : 3;
            if (CommonLib.getNaviMode() == 3) {
                flag = 6;
            }
        } else if (CommonLib.hasRoute()) {
            if (CommonLib.is5RouteMode()) {
                flag = 5;
            } else if (!isFromRouteEditOrAdd()) {
                flag = 2;
            }
        } else if (!isFromRouteEditOrAdd() && flag == 1) {
            flag = 0;
        }

        if (mapView.getMap_view_flag() != flag) {
            strFromMode = null;
        }

        return flag;
    }

    /**
     * ルート編集・追加からの遷移かどうか
     *
     * @return ルート編集・追加からの場合 true
     */
    public boolean isFromRouteEditOrAdd() {
        return "1".equals(strFromMode)
                || "ROUTE_ADD".equals(strFromMode);
    }

    /**
     * 地図エリアがスクロールしたか
     * <p>
     *
     * @return true スクロールされる false スクロールされない
     */
    public boolean isMapScrolled() {
        JNITwoLong oMyPositionPosition = new JNITwoLong();
        JNITwoLong oMapPosition = new JNITwoLong();

        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(oMyPositionPosition);
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oMapPosition);

        return (oMyPositionPosition.getM_lLat() != oMapPosition.getM_lLat() &&
                oMyPositionPosition.getM_lLong() != oMapPosition.getM_lLong());
    }

    /**
     * アプリ開始
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("ItsmoNavi","MapActivity.onStart()");

        if(mapView != null){
            if(mapView.getMap_view_flag() == 0) {
                Constants.GenreFlag = false;
            }
        }

        //地図のイベントリスナーを設定
        NaviRun.setMapEventHandler(this);

        //Packageのナビイベントのリスナーを設定
        PNDNavi.setPNDNaviEventHandler(this);

        //SmartGbookのイベントリスナーを設定
        SmartGbookDelegate.setGbookDelegateEventHandler(this);

        //ナビのフォアグラウンドフラグをクリア
        CommonLib.setBIsNaviForeground(false);
    }

}
