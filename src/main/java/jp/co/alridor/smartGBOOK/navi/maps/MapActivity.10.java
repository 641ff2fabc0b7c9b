package jp.co.alridor.smartGBOOK.navi.maps;
import android.os.Bundle;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.gps.ProbeData;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener,
        CarMountStatusEventListener, WalkingStatusEventListener,
        MapDownloadListener, NaviRun.PoiEventListener {
    private GuideView guide_Info;
    private int mTmpManualSearchProperty;
    private MapTopView m_oTopView;
    private MapView mapView;
    private int mShowingDialogId = -1;
    private boolean isApproachDestination = false;

    private Constants.POI_Item[] mRecvePoiItem = null;
    // NaviLauncher or Favorite Navi
    private int mSearchingNaviModeFromLauncher = 0; // default value
    // NaviLauncher
    private boolean isValidDestinationFromLauncher = false; // default value;

    private int activeType = 1;
    private int transType = 0;
    private int simulationActiveType = 6;
    private int demoGuideActiveType = 6;
    private int iEstimate = 0;
    private JNIByte mPreCalcRouteAppLevel = new JNIByte();
    private JNIDouble mPreCalcRouteScale = new JNIDouble();
    private boolean bIsDemoExit = true; // start isDemoExit True

    private int mAddrLocResulType = 0;
    private String routeDestPointName = "";
    private boolean isActiveGuideRequesting = false;
    private static List<RouteNodeData> lstRouteNodeData = new ArrayList<RouteNodeData>();

    private boolean mIsEnableCalcRoute;

    private int resumeShowingDialogID;
    private CMN_Net_IF_NetStatus mFailNatState;

    /**
     * Backup of the last route destination
     */
    private static long sBackupLon;
    private static long sBackupLat;
    private static String sBackupPointstring;
    private static boolean isCarBackupRoute;
    private static boolean isManBackupRoute;
    private static ZNUI_DESTINATION_DATA destinationData;

    void routeCalculate() {
        JNITwoLong myPosi = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(myPosi);

        JNILong lcount = new JNILong();
        JNITwoLong twolong = new JNITwoLong();

        JNIString addresstring = new JNIString();
        JNIString addresscode = new JNIString();

        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(lcount, twolong, addresstring, addresscode);

        // The coordinate you want to search route to
        long BackupLon;
        long BackupLat;

        // The name of the destination point
        String BackupPointstring;

        boolean isDestination;

        // the first step is to check destination from Launcher
        if (isValidDestinationFromLauncher == true) {
            // get lat/lon/name when valid
            BackupLon = Long.parseLong(mRecvePoiItem[1].lon);
            BackupLat = Long.parseLong(mRecvePoiItem[1].lat);
            BackupPointstring = mRecvePoiItem[1].name;

            debugLog("From Launcher Lat = " + BackupLat + " : Lon = " + BackupLon);

            isDestination = false;
        } else if (addresstring.getM_StrAddressString() != null
                && !addresstring.getM_StrAddressString().isEmpty()
                && NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(lcount.getLcount())) {
            // if the destination icon is pointed by user, get lat/lon/name of it
            BackupPointstring = addresstring.getM_StrAddressString();
            BackupLat = twolong.getM_lLat();
            BackupLon = twolong.getM_lLong();

            debugLog("Destination Name = " + BackupPointstring
                    + " : Lat = " + BackupLat + " : Lon = " + BackupLon);

            isDestination = true;
        } else {
            // if get destination failed, then get center point of map

            JNITwoLong mapCenter = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);

            BackupLat = mapCenter.getM_lLat();
            BackupLon = mapCenter.getM_lLong();

            JNIString RouteLocationString = new JNIString();
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
                    BackupLon,
                    BackupLat,
                    RouteLocationString);

            BackupPointstring = RouteLocationString.getM_StrAddressString();

            debugLog("MapCenter Lat = " + BackupLat + " : Lon = " + BackupLon);

            isDestination = false;
        }

        // Zero for both values is treated as "no coordinate", and the map center is used instead.
        if (BackupLat == 0 && BackupLon == 0) {
            // if the destination is still invalid get center point of map
            JNITwoLong mapcent = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapcent);
            BackupLat = mapcent.getM_lLat();
            BackupLon = mapcent.getM_lLong();
        }

        // If Disaster Navi, start search route immediately
        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            if (!BackupPointstring.isEmpty()) {
                this.routeDestPointName = BackupPointstring;
            } else {
                this.routeDestPointName = getResources().getString(ResourceManager.getStringID(R.string.name_null));
            }

            // route start point name
            String pointstrings = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
            NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(
                    1,
                    myPosi.getM_lLong(),
                    myPosi.getM_lLat(),
                    pointstrings,
                    0);

            // route destination point name
            setRouteDestPoint();

            toDisasterNavi();
            return;
        }

        // calculate the distance from current position to destination
        long routeDistTemp = CommonLib.calcDist(myPosi.getM_lLong(),
                myPosi.getM_lLat(), BackupLon, BackupLat);

        // if the distance is shorter than 50m
        if (routeDistTemp < 50L) {
            Log.d("ItsmoNavi", "Cannot search route when near destination. " +
                    "routeDistTemp=" + routeDistTemp +
                    " myPosi.lon=" + myPosi.getM_lLong() +
                    " myPosi.lat=" + myPosi.getM_lLat() +
                    " mapCentre.lon=" + BackupLon +
                    " mapCentre.lat=" + BackupLat);

            // if distance is too short, show this dialog
            showDialog(4);

            // This clears the launcher navi mode, so the walk-distance dialogs no longer re-mark
            // the launcher destination as valid.
            mSearchingNaviModeFromLauncher = 0;
        } else {
            // walk mode: the straight distance must be supported
            if (CommonLib.getNaviMode() == 2) {
                if (!isManNaviSupportStrightDistance(
                        myPosi.getM_lLong(),
                        myPosi.getM_lLat(),
                        BackupLon,
                        BackupLat)) {
                    // Walk mode rejects a destination that is too far before any route calculation
                    // is requested.
                    showWalkSearchRouteDistanceOverFlowBeforeCalkDialog();
                    return;
                }
            }

            if (isValidDestinationFromLauncher == true) {
                // Got Backup Destination From Launcher, then request search
                // route
                calcRouteToDestination(BackupPointstring, BackupLat, BackupLon);
                debugLog("From Launcher. DestName = " + BackupPointstring);
            } else if (isDestination) {
                // the destination icon was pointed by user
                calcRouteToDestination(BackupPointstring, BackupLat, BackupLon);
                debugLog("get Destination from Poi. DestName = " + BackupPointstring);
            } else if (!BackupPointstring.isEmpty()) {
                this.routeDestPointName = BackupPointstring;
                // if got valid address from map data, then use it as route
                // destination point name
                executeRouteCalculate();

                debugLog("get Address from Map Data. Address = " + BackupPointstring);
            } else {
                // get address from connected interface

                // モード設定
                mAddrLocResulType = 1;

                // The listener is registered before the lookup request so the result callback is
                // not missed.
                NaviRun.GetNaviRunObj().setPoiEventListener(this);
                // address location
                NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
                NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(
                        BackupLat,
                        BackupLon);
                showDialog(31);

                debugLog("search addrss from CGI. Lat:" + BackupLat + " | Lon:" + BackupLon);
            }
        }
    }

    private void onAddressLocResultRouteCalc(int result, int errStatus) {
        removeDialog(31);

        // reset the address location result type
        mAddrLocResulType = 0;

        // Only these two result codes are handled as a failed lookup. Any other result reads the
        // looked-up address, and an empty one still falls back to the default name.
        if (result != 269027587 &&
                result != 269027588) {

            JNIString addresstring = new JNIString();
            NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(addresstring);

            if (!addresstring.getM_StrAddressString().isEmpty()) {
                this.routeDestPointName = addresstring.getM_StrAddressString();

                debugLog("get Address from connect. Address = " + addresstring.getM_StrAddressString());
            } else {
                // empty address: use the default name
                this.routeDestPointName = getResources().getString(ResourceManager.getStringID(R.string.name_null));

                debugLog("failed to get Address from connect.");
            }
        } else {
            // if failed, use the default name
            this.routeDestPointName = getResources().getString(ResourceManager.getStringID(R.string.name_null));

            debugLog("failed to get Address from connect.");
        }

        // set route point
        executeRouteCalculate();
    }

    private void executeRouteCalculate() {
        // no waiting dialog in navi mode 3
        if (CommonLib.getNaviMode() != 3) {
            showRouteSearchWaitingDialog();
        }

        if (CommonLib.isHamoRideMode()) {
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalculate_Hamo();
        } else {
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalculate();
        }

        // route destination point name
        setRouteDestPoint();

        CommonLib.setBIsRouteCancel(false);

        // back up the map center information
        JNITwoLong coordinate = mapView.getCoordinate();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(coordinate);

        NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
                coordinate.getM_lLong(),
                coordinate.getM_lLat(),
                mapView.getAddressString());

        // save route points to history
        NaviRoutePoints.getInstance().saveToHistory();
    }

    public void clearBicycleNaviData() {
        CommonLib.deleteNaviDataFile();
        guideEnd(true, false);
        mapView.setMap_view_flag(0);
        if (mapView.isMapScrolled()) {
            OpenMap.locationBack(this);
        }
    }

    private void onStartNavi(long simuActive) {
        // The route node list is static, so it is cleared on every navigation start to drop nodes
        // from a previous route.
        lstRouteNodeData.clear();

        if (CommonLib.is5RouteMode()) {
            CommonLib.setManualSearchProperty(mTmpManualSearchProperty);
        }

        if (guide_Info != null) {
            if (isPossibleTurnByTurn()) {
                guide_Info.setEnableDirectionButtonDelay(true);
            } else {
                guide_Info.setEnableDirectionButtonDelay(false);
            }
        }

        mapView.onNaviStart();

        NaviRun.GetNaviRunObj().startGuide(simuActive);
        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
        showArrivalForecastInfo(iEstimate, destinationData);

        // This check (!= 1) and the probe check below (== 0) differ. A flag value other than 0 or
        // 1 creates the data file but does not start probe upload.
        if (CommonLib.Start_Demo_Guide_FLAG != 1) {
            // ナビデータファイルを作成
            CommonLib.createNaviDataFile(false);
        }

        isApproachDestination = false;
        CommonLib.setIsApproachDestination(false);

        // 誘導開始フラグをON
        CommonLib.setNaviStart(true);
        onMapSizeChanged();

        NaviRun.GetNaviRunObj().JNI_NE_BackupMainRoute();

        // デモの場合はパケット履歴送らない
        if (CommonLib.Start_Demo_Guide_FLAG == 0) {
            // パケット履歴の蓄積開始
            ProbeData oProbeData = GPSManager.getProbeDataObject();
            if (oProbeData != null) {
                oProbeData.naviStartProbeUp();
            }
        }
    }

    // /////////////////////////////////////////////////////////////
    // Action for click navi start/stop button
    // /////////////////////////////////////////////////////////////

    public void navigationStart(long simu_active) {
        if (isShowingRouteSearchDialog()) {
            return;
        }

        // Without the purchased navi item, navigation is refused and the route and guide resources
        // are cleared. Disaster navi is exempt from this check.
        if (CheckAuthentication.isPurchasedItemNavi(this) == false
                && NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() == false) {
            clearRoute();
            NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
            showDialog(37);
            return;
        }

        // In disaster navi, dialog 50 is shown but the start continues.
        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            showDialog(50);
        }

        isActiveGuideRequesting = true;

        onStartNavi(simu_active);
        mapView.updateScale();

        NaviRun.GetNaviRunObj().setSearchKind(12);

        CommonLib.setBIsIntentNavi(false);
        intentNavigation();

        mapView.setMap_view_flag(3);

        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            updateArrivalForecastInfo();
        }

        // ナビ開始したと同時にMainルートをBackupに移す
        if (CommonLib.getNaviMode() == 2) {
            isManBackupRoute = true;
            isCarBackupRoute = false;
        }
        if (CommonLib.getNaviMode() == 1) {
            isManBackupRoute = false;
            isCarBackupRoute = true;
        }

        // The main route is also backed up inside onStartNavi, so at this point it has been backed
        // up twice.
        NaviRun.GetNaviRunObj().JNI_NE_BackupMainRoute();

        m_oTopView.updateNaviButtons();

        NaviAppBehavior.initBehavior(getApplicationContext());
        NaviAppBehavior oBehavior = NaviAppBehavior.getBehavior();
        if (oBehavior != null) {
            if (CommonLib.getNaviMode() == 1) {
                oBehavior.setRegulationNavigation(getApplicationContext());
            }
        }

        autoRegisterTrafficJamRouteCreate();

        if (m_oTopView != null) {
            m_oTopView.resetPositionStat();
        }
    }

    // /////////////////////////////////////////////////////////////
    // Action for click navi start/stop button
    // /////////////////////////////////////////////////////////////

    private void navigationStop() {
        // This resets 5-route mode and the backup route flags, so a stopped guide does not keep a
        // backup route marked as car or walk.
        NaviRun.GetNaviRunObj().JNI_CT_Set5RouteMode(0);

        CommonLib.setChangePos(false);
        CommonLib.setChangePosFromSearch(false);

        isCarBackupRoute = false;
        isManBackupRoute = false;

        guideEnd(false, false);
        intentNavigation();

        m_oTopView.stopNaviBtnHiddenTimer();
        m_oTopView.setNaviButtonHiddenFlag(false);
        mapView.updateScaleBarVisibility();

        hamo_TimerCancel();

        isActiveGuideRequesting = false;
    }

    public void startDemoGuide() {
        // The flag must be set to 1 before onStartNavi so that it skips creating the navi data
        // file and skips the probe upload start.
        CommonLib.Start_Demo_Guide_FLAG = 1;

        CommonLib.setBIsBackground(false);

        onStartNavi(1L);

        NaviRun.GetNaviRunObj().JNI_DG_startDemoDrive(1);
        onNaviDemoStart();

        mapView.updateScale();
        mapView.setMap_view_flag(4);

        if (guide_Info != null) {
            guide_Info.onStartDemoGuide(iEstimate, destinationData);
        }

        showSimulationMap();
    }

    public void onNaviDemoStart() {
        if (CommonLib.is5RouteMode()) {
            CommonLib.setManualSearchProperty(mTmpManualSearchProperty);
        }

        mapView.onNaviStart();

        // use the demo guide active type
        activeType = demoGuideActiveType;

        CommonLib.setBIsDemo(true);

        showSimulationMap();

        showArrivalForecastInfo(iEstimate, destinationData);

    }

    private void stopDemoGuide() {
        // bIsDemoExit starts true. guideEnd runs only when it is false, and setting it back to
        // true keeps a repeated call from ending the guide twice.
        if (bIsDemoExit == false) {
            NaviRun.GetNaviRunObj().JNI_CT_Set5RouteMode(0);

            bIsDemoExit = true;
            guideEnd(false, true);
        }
        CommonLib.setBIsDemo(false);
    }

    public void showSimulationMap() {
        // Both branches issue the same activate call. The only difference is the scale update
        // before it for the simulation type.
        if (activeType == simulationActiveType) {
            setHighWayScale();
            NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(activeType,
                    transType,
                    mPreCalcRouteAppLevel.getM_bScale(),
                    mPreCalcRouteScale.getM_dCommon(),
                    0,
                    0,
                    0);
        } else {
            // 他のアクティブタイプと同じ事を実行する
            NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(activeType,
                    transType,
                    mPreCalcRouteAppLevel.getM_bScale(),
                    mPreCalcRouteScale.getM_dCommon(),
                    0,
                    0,
                    0);
        }
    }

    public void setHighWayScale() {

        mapView.updateScale();
    }

    /**
     * The bundle keys must match those read in getCMN_NetIF_NetStateToBundle.
     */
    private static void addBundleCMN_Net_IF_NetState(Bundle bundle,
            CMN_Net_IF_NetStatus oState) {
        bundle.putInt("NET_IF_STATE", oState.getState());
        bundle.putInt("NET_IF_HTTP_STATE", oState.getHttpState());
        bundle.putLong("NET_IF_SERVER_RESULT_CODE", oState.getServerResultCode());
    }

    private static CMN_Net_IF_NetStatus getCMN_NetIF_NetStateToBundle(Bundle bundle) {
        return new CMN_Net_IF_NetStatus(bundle.getInt("NET_IF_STATE"),
                bundle.getInt("NET_IF_HTTP_STATE"),
                bundle.getLong("NET_IF_SERVER_RESULT_CODE"));
    }

    /**
     * 検索失敗ダイアログを表示する。
     */
    public void showSearchRouteFailureDialog(CMN_Net_IF_NetStatus oState) {
        dismissWaitDialog();
        Bundle oBundle = new Bundle();
        addBundleCMN_Net_IF_NetState(oBundle, oState);
        showDialog(2, oBundle);
    }

    private void dismissWaitDialog() {
        // Only dialogs 1, 27 and 29 count as wait dialogs here. Any other tracked dialog id is
        // left as it is.
        if (mShowingDialogId == 1
                || mShowingDialogId == 27
                || mShowingDialogId == 29) {
            dismissDialog(mShowingDialogId);
            mShowingDialogId = -1;
        }

    }

    public void showSearchRouteFailureDialog() {
        dismissWaitDialog();
        showDialog(2, null);
    }

    public void showWalkSearchRouteDistanceOverFlowFromLauncherDialog() {
        // When the launcher search used walk mode (2), the launcher destination is marked valid
        // again so a later routeCalculate reuses it.
        if (mSearchingNaviModeFromLauncher == 2) {
            isValidDestinationFromLauncher = true;
        }
        dismissWaitDialog();
        showDialog(36);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /**
     * 確認ダイアログを表示する。
     */
    public void showConfirmClearViaPointDialog() {
        dismissWaitDialog();
        showDialog(52, null);
    }

    /**
     * 歩行ナビ時ルート探索で目的地が遠すぎるとダイアログを表示する。
     */
    public void showWalkSearchRouteDistanceOverFlowBeforeNaviModeChangeDialog() {
        if (mSearchingNaviModeFromLauncher == 2) {
            isValidDestinationFromLauncher = true;
        }
        dismissWaitDialog();
        showDialog(53);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /*
     * 歩行ナビ時ルアート検索で目的地が遠すぎるとダイアログを表示する。(ルート計算前)
     */
    public void showWalkSearchRouteDistanceOverFlowBeforeCalkDialog() {
        if (mSearchingNaviModeFromLauncher == 2) {
            isValidDestinationFromLauncher = true;
        }
        dismissWaitDialog();
        showDialog(35);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /**
     * 歩行ナビ時ルアート検索で目的地が遠すぎるとダイアログを表示する。
     */
    public void showWalkSearchRouteDistanceOverFlowDialog() {
        if (mSearchingNaviModeFromLauncher == 2) {
            isValidDestinationFromLauncher = true;
        }
        dismissWaitDialog();
        showDialog(0);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /**
     * 目的地が近すぎるとダイアログを表示する。
     */
    public void showWalkSearchRouteDistanceUnderFlowDialog() {
        dismissWaitDialog();
        showDialog(2);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /**
     * 経路再探索時、歩行ナビ中に目的地が遠すぎるとダイアログを表示する。
     */
    public void showWalkReRouteDistanceOverFlowDialog() {
        dismissWaitDialog();
        showDialog(6);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    public void showFailedActiveGuideDataDialog() {
        dismissWaitDialog();
        // Map view flag 4 is the value set by startDemoGuide, so the demo gets dialog 25 and
        // normal guidance gets dialog 24.
        if (mapView.getMap_view_flag() == 4) {
            showDialog(25);
        } else {
            showDialog(24);
        }

    }

    public void showWaitIsGetFirstActiveGuideDataDialog() {
        dismissWaitDialog();
        // When the activity is not in the foreground, the dialog id is stored in
        // resumeShowingDialogID instead of being shown.
        if (isForeground()) {
            mShowingDialogId = 26;
            showDialog(26);
        } else {
            resumeShowingDialogID = 26;
        }
    }

    public void closeWaitIsGetFirstActiveGuideDataDialog() {
        if (mShowingDialogId == 26) {
            dismissDialog(26);
            mShowingDialogId = -1;
        }
        // This also cancels a deferred show, so the dialog does not appear after resume.
        if (resumeShowingDialogID == 26) {
            resumeShowingDialogID = -1;
        }
    }

    /**
     * 経由地追加/削除中表示ダイアログを表示する。
     */
    public void showWaitIsManualRouteSearchDialog() {
        // show after dismiss dialog
        dismissWaitDialog();
        if (isForeground()) {
            mShowingDialogId = 29;
            showDialog(29);
        } else {
            resumeShowingDialogID = 29;
        }
    }

    /**
     * 経由地追加/削除中表示ダイアログを閉じる。
     */
    public void closeWaitIsManualRouteSearchDialog() {
        if (mShowingDialogId == 29) {
            dismissDialog(29);
            mShowingDialogId = -1;
        }

        if (resumeShowingDialogID == 29) {
            resumeShowingDialogID = -1;
        }

        // Route calculation is enabled again once the via-point search wait ends.
        mIsEnableCalcRoute = true;
    }

    /**
     * 中止無しの探索ダイアログを表示する
     */
    public void showRouteSearchWaitNoCanceDialog() {
        dismissWaitDialog();

        Log.d("VoiceAgentStartCheck", "showRouteSearchWaitNoCanceDialog isForeground[" + isForeground() + "]");
        if (isForeground()) {
            showDialog(27);

            Log.d("VoiceAgentStartCheck",
                    "WaitDialogShow showRouteSearchWaitNoCanceDialog isShowing["
                            + CommonLib.isShowingWaitDialogVA + "]");
            // Dialog 27 stays up only while CommonLib.isShowingWaitDialogVA is set. Otherwise it
            // is dismissed at once and both ids are reset.
            if (!CommonLib.isShowingWaitDialogVA) {
                dismissDialog(27);
                resumeShowingDialogID = -1;
                mShowingDialogId = -1;
            }
        } else {
            resumeShowingDialogID = 27;
        }

    }

    /**
     * 経由地追加/削除時失敗ダイアログを表示する。
     */
    public void showSearchManualReRouteFailureDialog(CMN_Net_IF_NetStatus oState) {
        dismissWaitDialog();
        if (isForeground()) {
            Bundle oBundle = new Bundle();
            addBundleCMN_Net_IF_NetState(oBundle, oState);
            showDialog(28, oBundle);

            mShowingDialogId = 28;
        } else {
            resumeShowingDialogID = 28;
            // The network state is kept so the deferred dialog 28 can be built with it later.
            mFailNatState = oState;
        }
    }

    /**
     * 経路探索時の目的地点名をセットする。
     */
    private void setRouteDestPoint() {
        JNITwoLong mapCenter = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);

        long lon = mapCenter.getM_lLong();
        long lat = mapCenter.getM_lLat();
        // Point index 8 is the destination slot, while index 1 is the start point set in
        // routeCalculate. The coordinate comes from the current map center, not from any
        // coordinate chosen in routeCalculate.
        int index = 8;

        NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(index, lon, lat, routeDestPointName, 0);

        // These static fields keep the last destination across activity instances.
        sBackupLon = lon;
        sBackupLat = lat;
        sBackupPointstring = routeDestPointName;
    }
}
