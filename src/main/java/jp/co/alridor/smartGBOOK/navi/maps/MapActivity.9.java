package jp.co.alridor.smartGBOOK.navi.maps;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import java.text.NumberFormat;
import java.util.Calendar;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.view.UpdateThread;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.GenreSearchMainMenuActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener,
        CarMountStatusEventListener, WalkingStatusEventListener,
        MapDownloadListener, NaviRun.PoiEventListener {

     /**
      * Both flags are cleared whenever a route calculation or search finishes.
      */
     public static boolean isNeedRouteClearWhenRouteSearchCanceled = false;
     public static boolean isNeedRouteEditAfterSearched = false;

    private static  boolean hamoNaviAutoStartRegulation_flg = false;

    private static boolean m_isRequestShowTurnByTurnAtNetwork = false;
    private static boolean m_isRerouteTurnByTurnMode = false;
    private static boolean m_isGetActiveGuideTurnByTurnMode = false;


    private boolean mIsEnableCalcRoute;

    private MapView mapView;
    private MapTopView m_oTopView;

    // GuideInfo("message board")
    private GuideView guide_Info;
    private boolean mJumFalg;

    /**
     * Last Dialog ShowingID
     */
    private int mShowingDialogId = -1;

    private String strFromMode;
    private boolean isOpenMap = false;
    // whether navi is stop
    private boolean isNavigationSuspend = false;
    // arrival forecast(min)
    private int iEstimate = 0;
    private static ZNUI_DESTINATION_DATA destinationData;

    private JNIByte mPreCalcRouteAppLevel = new JNIByte();
    private JNIDouble mPreCalcRouteScale = new JNIDouble();
    private boolean bIsRestoreRoute = false; // 是否已还原重新诱导路径
    private boolean bIsGuidanceAgain = false; // 是否已重新开始诱导
    private boolean bIsCalculateCancle = true; // 是否取消路线计算
    public boolean isHomeClickFlag = true;
    /** route destination name */
    private String routeDestPointName = "";
    private static Handler mHandler;
    /** previous map view type */
    private int preMapViewType;
    private static int iRemainingTime;

    private  SharedPreferences mPref = null;

    // go location after the next screen is shown (F-05D / ISW11F)
    private boolean delayedGoLocation;



    /**
     * Runs under the NaviRun lock so a cancel cannot interleave with other engine calls made under
     * the same lock. bIsCalculateCancle true means no search is pending, so a second cancel
     * returns at once. mIsEnableCalcRoute is set back to true here so that calcRoute can start a
     * new search.
     */
    private void cancelRouteSearch() {

        synchronized (NaviRun.GetNaviRunObj()) {
            if (bIsCalculateCancle)
                return;
            mIsEnableCalcRoute = true;
            bIsCalculateCancle = true;// 是否取消诱导

            // If the engine already finished, only the flags above change: the VICS settings, the
            // engine resources and the view flag are left as they are.
            if (NaviRun.isRouteCalculateFinished())
                return; // 已计算完毕
            rollbackVicsOriginalSettings();// 其值发生變更時要复原
            NaviRun.setRouteCalculateFinished(false);
            NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcCancel();
            NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
            CommonLib.setBIsRouteCancel(true);
            if (CommonLib.is5RouteMode()) {
                CommonLib.setIs5RouteSearchCancel(true);
                CommonLib.set5RouteMode(false);
            } else {
                CommonLib.setIs5RouteSearchCancel(false);
            }

            mapView.setMapScrolled(isMapScrolled());
            mapView.setMapCentreIconVisible(isMapScrolled());
            mapView.updateScale();
            CommonLib.setNaviStart(false);
            // When the map was not opened from elsewhere, a cancelled 5-route search returns to
            // flag 2 and any other search returns to 0. A still-valid route in the engine forces
            // flag 2 regardless.
            if (!CommonLib.IsOpenMap()) {
                if (CommonLib.is5RouteSearchCancel()){
                    mapView.setMap_view_flag(2);
                } else {
                    mapView.setMap_view_flag(0);
                }
            }
            if (NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo())
                mapView.setMap_view_flag(2);
        }
    }

    private boolean isShowMenu() {
        if (m_oTopView != null) {
            return m_oTopView.isShowMenu();
        } else {
            return false;
        }
    }


    /**
     * Same guard as cancelRouteSearch, but it only stops the engine calculation. It does not
     * re-enable calcRoute, restore VICS or redraw.
     */
    private void cancelManualReRouteSearch() {

        synchronized (NaviRun.GetNaviRunObj()) {
            if (bIsCalculateCancle)
                return;
            bIsCalculateCancle = true;// 是否取消诱导

            if (NaviRun.isRouteCalculateFinished())
                return; // 已计算完毕
            NaviRun.setRouteCalculateFinished(false);
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcCancel();
        }
    }
    /**
     * is cancelRouteSearch
     */
    public boolean isCancelRouteSearch(){
        return bIsCalculateCancle;
    }

    private void guideEnd(boolean isCommonGuideEnd, boolean isVicsUpdate) {
        CommonLib.guideEnd(isCommonGuideEnd);
        onGuideEnd();
        initManualSearchProperty();

        strFromMode = null;
        routeDestPointName = "";
        mapView.setMapScrolled(isMapScrolled());
        NaviRun.GetNaviRunObj().JNI_NE_MP_SetOffRoute(0);
        onMapSizeChanged();
        // Either the original VICS settings are restored or VICS is force-updated, never both.
        if (!isVicsUpdate) {
            rollbackVicsOriginalSettings();// 其值发生變更時要复原
        }
        if (isVicsUpdate) {
            mapView.updateVicsForce(); // 执行VICS的update
        }
    }

    private void onGuideEnd() {
        // Only route-display flags 2 and 5 keep the route and refresh its menu. Any other flag
        // drops the route and the auto TBT start mode.
        if (mapView.getMap_view_flag() != 2 && mapView.getMap_view_flag() != 5) {
            CommonLib.setHasRoute(false);
            clearAutoTbtStartMode();
        } else {
            showRouteMenu(iEstimate, destinationData);
            CommonLib.setHasRoute(true);
        }
        if (isNavigationSuspend) {
            isNavigationSuspend = false;
        }
        if (guide_Info != null) {
            guide_Info.guideEnd();
        }

        m_isRerouteTurnByTurnMode = false;
        m_isRequestShowTurnByTurnAtNetwork = false;
        m_isGetActiveGuideTurnByTurnMode = false;
    }

    public void showGuideEnd() {
        // Only dialog 12291 is recorded in mShowingDialogId; the other path instead stops the
        // hidden-button timer.
        if (mapView.getMap_view_flag() ==  4) {
            showDialog(12291);
            mShowingDialogId = 12291;
        }else{
            showDialog(12290);
            stopMapTopNaviBtnHiddenTimer();
        }
    }

    /**
     * return location button clicked
     */
    public void goLocation() {
        // Acts once per isOpenMap. The activity stack is kept in disaster navigation or while the
        // flag is 1.
        if (isOpenMap) {
            if (!NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() &&  mapView.getMap_view_flag() != 1){
                popAllActivityExceptMap();
            }
            isOpenMap = false;
        }
    }

    /**
     * show five route by id
     * @param iIndex
     */
    public void onShow5Route(int iIndex, boolean isBack2NaviXXX) {

        CommonLib.setRouteType(iIndex, false);
        // set "return location" button show
        mapView.setMapScrolled(true);
        // The centre icon stays visible only when not returning to navi and it was already
        // visible.
        if (isBack2NaviXXX || !mapView.isMapCenterIconVisible()) {
            mapView.setMapCentreIconVisible(false);
        } else {
            mapView.setMapCentreIconVisible(true);
        }
        // The engine is switched to route iIndex and redrawn only when returning to navi.
        if (isBack2NaviXXX) {
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteView(iIndex);
            NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
        }
         updateRemainingTime();
    }

    /**
     * show locus
     */
    void showLocusMap() {

        NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
        mapView.setMap_view_flag(onLocusMapMode());
        mapView.setMapScrolled(false);
        mapView.setMapCentreIconVisible(false);
        // 天气更新
        JNITwoLong p = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(p);
        updateWeather(p.getM_lLong(), p.getM_lLat());

        mapView.setMapCentreIconVisible(false);
        CommonLib.setBIsDisplayGuideInfo(false);

        if (guide_Info != null) {
            guide_Info.onShowLocusMap(true, true, true, true);
        }
        if (mapView != null) {
            mapView.onBackCarPos();
        }
        updateArrivalForecastInfo();
        if (MapView.getInstance().getMap_view_flag() == 2) {
            JNITwoLong s = new JNITwoLong();
            JNIString sname = new JNIString();
            JNIInt numRp = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, s, sname, numRp);
        }
    }

    private void moveToMainMenu(){
        CommonLib.clearGenreMultiple();
        releasePoiData();
        Intent intent = new Intent();
        intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, NaviMenu.class);
        startTranslucentActivityForResult(intent, 8);
        // The map state is reset only when navigation has not started.
        if (!CommonLib.isNaviStart()) {
            mapView.setMap_view_flag_force(0);
            if(isMapScrolled()){
                m_oTopView.onMapMove();
            }
            // On these two models the return to location waits for delayedGoLocation instead of
            // running now.
            if(isF05D_ISW11F()){
                delayedGoLocation = true;
            }else {
                goLocation();
            }
        }
    }

    /**
     * click *Main Menu* in 6 icons
     */
    public void goMainMenu() {
        if(!isShowingRouteSearchDialog() && canNextShowing()) {
            moveToMainMenu();
        }
    }

    /**
     * click *Near Me* button
     */
    public void goSurroundInquiry(boolean isGoLocationSkipped) {

        // Recorded before the next screen opens so that the view type can be restored afterwards.
        preMapViewType = mapView.getMap_view_flag();

        CommonLib.clearGenreMultiple();
        releasePoiData();
        Intent intent = new Intent();
        CommonLib.setAroundFlg(false);
        intent.setClass(this, GenreSearchMainMenuActivity.class);
        intent.putExtra("from", 51);
        startActivityForResult(intent, 51);
        if (!isGoLocationSkipped) {
            goLocation();
        }
    }

    /**
     * click *Destination Set*.
     */
    public void goDestInquiry() {
        if(!isShowingRouteSearchDialog() && canNextShowing()){
            CommonLib.clearGenreMultiple();
            releasePoiData();
            Intent intent = new Intent();
            intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            intent.setClass(this, InquiryPoiTopActivity.class);
            intent.putExtra("from", 20);
            startTranslucentActivityForResult(intent, 20);
            preMapViewType = mapView.getMap_view_flag();
            if(isF05D_ISW11F()){
                delayedGoLocation = true;
            }else {
                goLocation();
            }
        }
    }

    /**
     * show Traffic List
     */
    private void goTrafficJamInfoList(){
        // Any running navigation and any displayed route are cleared before the jam list is shown.
        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
            if(CommonLib.isNaviStart()){
                navigationStop();
                NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
            }
            if(mapView.isHasRoute()){
                clearRoute();
                NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
            }
            TrafficJamHelper.startJamPushMode(mapView.isDispVics());
            Intent intent = new Intent();
            intent.setClass(this, TrafficJamInfoListActivity.class);
            intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            startActivityForResult(intent, 107);
        }
    }

    private boolean isF05D_ISW11F(){
       // Build.MODEL is checked for null before comparing, and the comparison ignores case.
       if(Build.MODEL == null) return false;
        if(Build.MODEL.equalsIgnoreCase("F-05D")){
            return true;
        }
        if (Build.MODEL.equalsIgnoreCase("ISW11F")){
            return true;
        }
        return false;
    }

    /**
     * update Arrival Forecast info
     */
    public void updateArrivalForecastInfo(){
        Log.d("ItsmoNavi", "MapActivity.onUpdate() ");

        // 1.get current time
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Minutes since midnight plus the remaining time, wrapped to one day. For example, 23:30
        // is 1410, plus 45 is 1455, and 1455 % 1440 is 15, so 00:15 is shown.
        iEstimate = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        iEstimate += iRemainingTime;
        // 2.may cross tomorrow, so remove exceed the upper limit time
        iEstimate %= 24 * 60;
        // Flags 2 and 5 refresh the route menu, flags 3 and 4 refresh the arrival forecast, and
        // other flags show nothing.
        if (MapView.getInstance().getMap_view_flag() == 2 ||
        		MapView.getInstance().getMap_view_flag() == 5) {
                showRouteMenu(iEstimate, destinationData);
        } else if (MapView.getInstance().getMap_view_flag() == 3 ||
        		MapView.getInstance().getMap_view_flag() == 4) {
        	showArrivalForecastInfo(iEstimate, destinationData);
        }



    }



    /**
     * route cal finished
     */
    public void onRouteCalcFinished() {
        isNeedRouteClearWhenRouteSearchCanceled = false;
        isNeedRouteEditAfterSearched = false;
        CommonLib.setIs5RouteSearchCancel(false);

        // A restore or a restart of guidance leaves the view flag alone; onRouteSearchFinish then
        // sets flag 3 for those cases.
        if (bIsRestoreRoute || bIsGuidanceAgain) {
        } else {

            if (CommonLib.getNaviMode() == 3) {
                mapView.setMap_view_flag(6);
            } else {
                if (CommonLib.is5RouteMode()) {
                    mapView.setMap_view_flag(5);
                } else {
                    mapView.setMap_view_flag(2);
                }
            }
        }
    }

    /**
     * while route searching finished, show the UI
     */
    public void onRouteSearchFinish() {
        // route edit requested after search
        if (isNeedRouteEditAfterSearched) {
            isNeedRouteEditAfterSearched = false;
            goRouteEditFromPoiMenuNaviHere(false);
        }
        isNeedRouteClearWhenRouteSearchCanceled = false;
        CommonLib.setIs5RouteSearchCancel(false);
        mapView.setMapScrolled(isMapScrolled());
        mapView.setMapCentreIconVisible(isMapScrolled());

        UpdateThread.addUpdateListener(NaviRun.GetNaviRunObj());

        if (mapView.isMapScrolled()) {
            mapView.setMapCentreIconVisible(false);
        }
        initNaviView(true);
        // Any failure while dismissing the wait dialog is ignored so the rest of the finish
        // handling still runs.
        try {
            dismissWaitDialog();
        } catch (Exception e) {
        }

        // Later blocks overwrite the view flag, so last-one-mile and hamo-ride starts win over the
        // earlier ones.
        if (CommonLib.isBIsRouteDisplay()) {
            if (CommonLib.getNaviMode() == 3) {
                mapView.setMap_view_flag(6);
            } else {
                mapView.setMap_view_flag(3);
                navigationStart(0L);
            }
            CommonLib.setBIsRouteDisplay(false);
        }
        if (bIsRestoreRoute) {
            mapView.setMap_view_flag(3);
            navigationStart(0L);
            bIsRestoreRoute = false;
        }
        if (bIsGuidanceAgain) {
            mapView.setMap_view_flag(3);
            navigationStart(1L);
            bIsGuidanceAgain = false;
        }
        CommonLib.setHasRoute(true);
        mapView.updateScale();
        mapView.setMapCentreIconVisible(false);
        if (CommonLib.getNaviMode() == 3) {
            CommonLib.setNaviStart(true);
            CommonLib.createNaviDataFile(false);
            NaviRun.GetNaviRunObj().JNI_NE_MP_SetGuideLineIsDisplayed(1, 0); // 是否画TBT和remain点

        }
        if(CommonLib.isLastOneMileMode()){
            mapView.setMap_view_flag(3);
            navigationStart(1L);
            CommonLib.setIsLastOneMileMode(false);
        }
        if(CommonLib.isHamoRideMode() && !hamoNaviAutoStartRegulation_flg){
            mapView.setMap_view_flag(3);
            navigationStart(1L);
        }
        // The regulation flag suppresses the hamo auto start for one finished search only.
        hamoNaviAutoStartRegulation_flg = false;
        // Posted so the forced redraw runs after the current message, once the flags above are
        // applied. mHandler must already be set.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // forced refresh once
                NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
                NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
            }
        });
    }

    public void setHamoNaviAutoStartRegulation(boolean flag){
        hamoNaviAutoStartRegulation_flg = flag;
    }

    /**
     * refresh arrive forecast
     * @param Estimate arrival time in minutes of the day
     * @param destData destination data
     */
    public void showRouteMenu(int Estimate, ZNUI_DESTINATION_DATA destData) {
        // Splits minutes of the day, so 75 becomes hour 1 and minute 15.
        int Hour = Estimate / 60; // calc the hour
        int Minute = Estimate % 60; // calc the minite

        String distance = null, toll = null, estimate = null;

        if (destData != null) {
            distance = CommonLib
                    .getFormatDistance(destData.getLnDistance());

            estimate = CommonLib.getFormatTime(Hour, Minute);
            toll = "0\u5186";

            // In 5-route mode with no route selected, distance, toll and time are all blanked.
            if(m_oTopView.is5RouteMode() && m_oTopView.isAny5RouteSelected() == false) {
                distance = ResourceManager
                        .getString(getApplicationContext(),
                                R.string.destination_info_blank);
                toll = ResourceManager
                        .getString(getApplicationContext(),
                                R.string.destination_info_blank);
                estimate = ResourceManager
                        .getString(getApplicationContext(),
                                R.string.destination_info_blank);
            } else {
                // A positive toll is formatted with the default locale's grouping and no
                // fractions, so 1500 becomes "1,500" in a Japanese locale. A negative toll shows
                // dashes, and zero keeps the "0" default.
                if (destinationData.getLnToll() > 0) {
                    // need to ",n"
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(0);
                    toll = nf.format(destData.getLnToll()) + "\u5186";
                } else if (destinationData.getLnToll() < 0) {
                    toll = "---\u5186";
                }

                // Navi mode 2 never shows a toll.
                if (CommonLib.getNaviMode() == 2) {
                    toll = ResourceManager
                            .getString(getApplicationContext(),
                                    R.string.destination_info_blank);
                }
            }

            mapView.showRouteMenu(distance, toll, estimate);
        }

    }

    /**
     * route calc
     */
    public void calcRoute() {
        // The level and scale are recorded before the guard, so even a rejected call overwrites
        // them.
        NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(mPreCalcRouteAppLevel, mPreCalcRouteScale);
        if(!mIsEnableCalcRoute){
            return;
        }
        // Blocks re-entry until cancelRouteSearch or toDisasterNavi sets this back to true. The
        // dialog paths below leave it false.
        mIsEnableCalcRoute = false;
        switch (CommonLib.getNaviMode()) {
            case 1: // driving route
            {

                NaviAppBehavior.initBehavior(getApplicationContext());
                boolean isNeedConfirmRegulation = true;
                // The stored preference is read only when navigation is always available.
                // Otherwise confirmation is always required, and a missing key also means true.
                if(NaviAppBehavior.getBehavior().isNavigationAlwaysAvailable()){
                    if(mPref == null){
                        mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", 0);
                    }
                    isNeedConfirmRegulation = mPref.getBoolean("key_is_regulation", true);
                }
                JNIInt mapKind = new JNIInt();
                NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(mapKind);

                // 诱导前检查是否有规制
                if (isNeedConfirmRegulation
                        && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
                        && (mapKind.getM_iCommon() & 0x10) == 0) {
                    showDialog(18);
                } else {
                    mJumFalg = true;
                    routeCalculate();
                }
                break;
            }
            case 3: // walk route
                routeCalculate();
                break;
            case 2:
                // Only the first home-click call checks the distance. A call with the flag false
                // calculates directly and then restores the flag for the next call.
                if (isHomeClickFlag) {
                    long iCalcRouteDistance = CommonLib.calcRouteDistance();
                    // special treatment for distance of the home
                    if (iCalcRouteDistance < 3) {
                        showDialog(2);
                    } else {
                        routeCalculate();
                    }
                } else {
                    routeCalculate();
                    isHomeClickFlag = true;
                }
                break;
            default:
                break;
        }
    }



    private void toDisasterNavi() {
        NaviRun.GetNaviRunObj().JNI_CT_StartDisasterNavi();
        // The disaster route counts as a finished calculation, and calcRoute is re-enabled
        // afterwards.
        onRouteCalcFinished();
        if (mapView.isMapScrolled()) {
            mapView.setMapCentreIconVisible(false);
        }
         updateRemainingTime();
         mIsEnableCalcRoute = true;
    }


}
