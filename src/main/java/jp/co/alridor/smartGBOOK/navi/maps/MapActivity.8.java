package jp.co.alridor.smartGBOOK.navi.maps;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadDelegate;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements
        MapListener, CarMountStatusEventListener,
        WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {

    /**
     * These flags are static, so every MapActivity instance in the process shares them and they
     * outlive a recreated activity. The two backup-route flags are cleared together in
     * clearRouteMapMove.
     */
    private static boolean isCarBackupRoute = false;
    private static boolean isManBackupRoute = false;
    private static boolean isMapDownloadDialogShowing = false;
    private static boolean isRouteCalcSuccess = true;
    /**
     * Holds -1 until a dialog is prepared. Both onPrepareDialog overloads and
     * showRouteSearchWaitingDialog overwrite it.
     */
    private int mShowingDialogId = -1;
    private MapView mapView;
    private MapTopView m_oTopView;
    private DisasterMapDataDownloadService mDisasterMapdataDownloadService;
    private PoiDetailData mDestinationPoiDetailData;
    private SharedPreferences mPref = null;
    private PoiBaseData poiData;
    private boolean mJumFalg;
    private boolean isOpenMap = false;
    private boolean bIsCalculateCancle = true;

    private DisasterMapDataDownloadDelegate mDisasterMapDataDownloadDelegate;

    private int preMapViewType;
    private boolean mIsEnableCalcRoute = false;
    private String strFromMode;
    private int resumeShowingDialogID;

    /**
     * Fills dialog 54 with the 2D, 3D and turn-by-turn choices. Each button closes dialog 54
     * before acting. removeDialog drops the managed instance, so the next showDialog(54) builds a
     * new one.
     */
    private void goSelectionDialog(CustomDialog customDialog) {
        customDialog.setContentView(R.layout.tbt_dialog);
        TextView tvTitle = (TextView) customDialog.findViewById(R.id.tbt_dialog_title);
        TextView tvMsg = (TextView) customDialog.findViewById(R.id.tbt_dialog_msg);
        Button btn2d = (Button) customDialog.findViewById(R.id.btn_2d);
        Button btn3d = (Button) customDialog.findViewById(R.id.btn_3d);
        Button btnTbt = (Button) customDialog.findViewById(R.id.btn_tbt);
        tvTitle.setText(ResourceManager.getStringID(R.string.dialog_title_switch_mode));
        tvMsg.setText(ResourceManager.getStringID(R.string.dialog_msg_turnbyturn_explanation));
        // When mapView is null the 2D/3D selection keeps the layout default. The click handlers
        // below still use mapView without a check.
        if (null != mapView) {
            // An engine display mode of 1 highlights 3D. Any other value highlights 2D.
            if (1 == NaviRun.instance().JNI_NE_CT_GetDisplaymode2D3D()) {
                btn2d.setSelected(false);
                btn3d.setSelected(true);
            } else {
                btn2d.setSelected(true);
                btn3d.setSelected(false);
            }
        }
        // Turn-by-turn can be chosen only while navigation is running and isPossibleTurnByTurn()
        // also allows it.
        btnTbt.setEnabled(
                (CommonLib.isNaviStart() && isPossibleTurnByTurn()) ? true : false);
        btn2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(54);
                // The map view switches first, then the engine's stored mode is set to match: 0
                // for 2D, 1 for 3D.
                mapView.setMapTo2D();
                NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(0);
            }
        });
        btn3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(54);
                mapView.setMapTo3D();
                NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(1);
            }
        });
        btnTbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(54);
                showTurnByTurnActivity();
            }
        });
        LinearLayout submitBtn = (LinearLayout) customDialog.findViewById(R.id.submit_btn_dialog_cancel);
        TextView cancelTextView = (TextView) customDialog.findViewById(R.id.tv_dialog_close);
        cancelTextView.setText(ResourceManager.getStringID(R.string.dialog_str_close));
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeDialog(54);
            }
        });
    }

    public void goNavigationFromDetailMenu() {

        showDialog(51);
    }

    /**
     * Any earlier download is cancelled first. That cancel runs even when the service is null, and
     * in that case nothing starts and dialog 42 is not shown.
     */
    private void startGetDisasterNaviCache() {
        cancelDisasterNaviDataDownload();
        if (null != mDisasterMapdataDownloadService) {
            // The receiver is attached before start() so this run's results reach the delegate.
            mDisasterMapdataDownloadService
                    .setResultReceiver(mDisasterMapDataDownloadDelegate);
            mDisasterMapdataDownloadService.start();
            showDialog(42);
        }
    }

    private String getPurchaseUrl() {

        StringBuilder sbUrls = new StringBuilder();
        String str = SmartGbookDelegate.getStoreURL(sbUrls);
        if (!"".equals(sbUrls)) {
            // The store URL is parsed from the STORE_URL element of the returned XML only when
            // getStoreURL returns exactly this code. Any other return value gives "".
            if ("011300010000".equals(str)) {

                return CommonLib.parseXmlCode(sbUrls.toString(), "STORE_URL");
            } else {
                return "";
            }
        }
        return "";
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // The id is recorded before the per-id handling, so it is set for every prepared dialog.
        mShowingDialogId = id;

        // The listed ids take the else branch. Dialogs 0, 2, 4, 35 and 36 turn off last-one-mile
        // mode. Dialog 40 gets its disaster message refreshed each time it is shown.
        if (id != 2
                && id != 4
                && id != 35
                && id != 36
                && id != 0) {
            if (id == 40 && dialog instanceof CustomDialog) {
                ((CustomDialog) dialog).setMessage(getDialogDisasterNaviMessage());
            }
        } else {
            CommonLib.setIsLastOneMileMode(false);
        }

        // Ids 0, 2, 4, 6, 18, 27, 38, 35 and 36 enable route calculation and set the map-download
        // flag. Dialog 21 sets only the flag.
        if (id != 0 && id != 2
                && id != 4
                && id != 6
                && id != 18) {
            if (id == 21) {
                isMapDownloadDialogShowing = true;
            } else if (id == 27 || id == 38) {
                mIsEnableCalcRoute = true;
                isMapDownloadDialogShowing = true;
            } else if (id == 35 || id == 36) {
                mIsEnableCalcRoute = true;
                isMapDownloadDialogShowing = true;
            } else {

                switch (id) {

                    // The message is filled only when traffic jam push is enabled. 12357 uses the
                    // notification text and 12358 the during-navigation confirmation. Both receive
                    // "%s～%s" built from the from and to names, e.g. "A～B".
                    case 12357:
                    case 12358:
                        // check is enable traffic jam push.
                        if (NaviAppBehavior.getBehavior()
                                .isTrafficJamPushEnable()) {
                            if (dialog instanceof CustomDialog) {
                                ((CustomDialog) dialog)
                                        .setMessage(getString(
                                                ResourceManager
                                                        .getStringID(id == 12357 ?
                                                                R.string.cn_dialog_msg_notification :
                                                                R.string.cn_dialog_msg_confirm_during_navi),
                                                String.format("%s～%s",
                                                        TrafficJamHelper.getFromName(),
                                                        TrafficJamHelper.getToName())));
                            }
                        }
                        break;

                }
            }
        } else {
            mIsEnableCalcRoute = true;
            isMapDownloadDialogShowing = true;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        mShowingDialogId = id;

        // Route failure dialogs 2 and 28 take their title and message from the network status
        // packed into args. With null args the generic failure text is used.
        if ((id == 2 || id == 28)) {
            if (null != dialog && dialog instanceof CustomDialog) {
                mIsEnableCalcRoute = true;
                String message = null;
                String title = null;
                if (null != args) {
                    CMN_Net_IF_NetStatus bundle = getCMN_NetIF_NetStateToBundle(args);
                    int errorType = bundle.getState();
                    switch (errorType) {
                        // State 2 is a connection failure, 5 a timeout, 3 an HTTP error and 4 a
                        // server result code. State 6 and any unknown state use the generic text.
                        case 2:

                            title = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_connection_title));
                            message = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_network_connection_message));
                            break;

                        case 5:

                            title = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_connection_title));
                            message = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_timeout_message));
                            break;

                        case 3:

                            title = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_connection_title));
                            message = CommonMethd.reSetMsg(Integer.toString(bundle.getHttpState()),
                                    getResources().getString(ResourceManager.getStringID(R.string.route_failure_server_error_message)));
                            break;

                        case 4:

                            title = getResources().getString(
                                    ResourceManager
                                            .getStringID(R.string.route_failure_title));
                            // Long.toHexString gives lower case without padding: 6699 becomes
                            // "0x1a2b". A negative code prints its 64-bit two's complement, so -1
                            // becomes "0xffffffffffffffff".
                            message = CommonMethd.reSetMsg("0x"+ Long.toHexString(bundle.getServerResultCode()),
                                    getResources().getString(ResourceManager.getStringID(R.string.route_failure_server_error_message)));

                            break;
                        case 6:

                            title = getResources().getString(
                                    ResourceManager
                                            .getStringID(R.string.route_failure_title));
                            message = getResources().getString(
                                    ResourceManager
                                            .getStringID(
                                                    R.string.route_failure_message));
                            break;

                        default:

                            title = getResources()
                                    .getString(ResourceManager.getStringID(R.string.route_failure_title));
                            message = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(
                                                            R.string.route_failure_message));
                            break;
                    }
                } else {
                    title = getResources().getString(
                            ResourceManager
                                    .getStringID(R.string.route_failure_title));
                    message = getResources()
                            .getString(
                                    ResourceManager
                                            .getStringID(R.string.route_failure_message));
                }

                // Set only when the dialog is a CustomDialog. Any other dialog type leaves this
                // flag and the text unchanged.
                isRouteCalcSuccess = false;
                ((CustomDialog) dialog).setTitle(title);
                ((CustomDialog) dialog).setMessage(message);
            }
        } else if (id == 1) {
            // Opening dialog 1 or 29 clears the route-cancel flag.
            CommonLib.setBIsRouteCancel(false);
        } else if (id == 29) {
            CommonLib.setBIsRouteCancel(false);
        } else if (id == 21) {
            isMapDownloadDialogShowing = true;
        }
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Reads the route point and restarts route guidance
     */
    private void RouteDetermination() {
        JNITwoLong iNodeID = new JNITwoLong();
        JNIString sRouteName = new JNIString();
        JNIInt iAnnounceDist = new JNIInt();

        NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8,
                iNodeID, sRouteName, iAnnounceDist);
        // Guidance restarts, and the waiting dialog opens, before the view flag is reset and the
        // centre name cleared.
        naviReStart();
        mapView.setMap_view_flag(0);

        mapView.updateMapCenereName(null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The order of these checks matters. Request 107 always returns here when jam push is
        // enabled, and result 3 also recentres on the current location.
        Log.d("ItsmoNavi", "MapActivity.onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        //If activity is from function traffic jam push.
        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
            //finish traffic jam push mode.
            if (requestCode == 107) {
                finishJamPushMode();
                // show the current location
                if (resultCode == 3) {
                    m_oTopView.showCurrentLocation();
                }
                return;
            }
        }

        // Only cancelled requests 8 and 20 are handled. Other cancelled results return without
        // onRouteResume. Cancelled request 20 does not return and falls through to the code below.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 8) {

                if (!CommonLib.isNaviStart()) {

                    mapView.setMap_view_flag_force(0);

                    if (isMapScrolled()) {
                        m_oTopView
                                .onMapMove();
                    }
                }
                return;
            } else if (requestCode == 20) {

                if (CommonLib.isChangePos()
                        || CommonLib.isChangePosFromSearch()
                        || CommonLib.isNaviStart()) {
                    // Keep view flag 4 as it is
                    if (mapView.getMap_view_flag() != 4) {
                        mapView.setMap_view_flag(preMapViewType);
                    }

                } else {

                    // The selected POI is dropped from both the field and the launching intent's
                    // extras.
                    poiData = null;
                    getIntent().removeExtra("poi_data");

                    if (CommonLib.hasRoute()) {

                        // With a route in 5-route mode the view type becomes 5, with another route
                        // 2, and with no route 0.
                        if (CommonLib.is5RouteMode()) {

                            preMapViewType = 5;
                        } else {
                            preMapViewType = 2;
                        }

                    } else {
                        preMapViewType = 0;
                    }

                    mapView.setMap_view_flag(preMapViewType);

                    if (mapView.isMapScrolled()) {
                        m_oTopView
                                .onMapMove();
                    }
                }
            } else {
                return;
            }
        }

        // from destination calculate activity result
        if (resultCode == -1
                && requestCode == 66) {

            PoiBaseData destinationPoiData = (PoiBaseData) data
                    .getSerializableExtra("poi_data");
            if (null != destinationPoiData) {

                CommonLib.setRouteType(-1,
                        false);

                CommonLib.setBIsRestoreRoute(false);

                JNIInt iBYCommon = new JNIInt();
                NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(
                        iBYCommon);
                boolean isAgree = true;

                NaviAppBehavior.initBehavior(getApplicationContext());
                // read the regulation agreement
                if (NaviAppBehavior.getBehavior()
                        .isNavigationAlwaysAvailable()) {

                    // The preference file is opened lazily and cached. A never-stored value counts
                    // as agreed. When navigation is not always available, isAgree stays true.
                    if (mPref == null) {
                        mPref = getApplicationContext().getSharedPreferences(
                                "key_preference_regulation",
                                MODE_PRIVATE);
                    }
                    isAgree = mPref.getBoolean("key_is_regulation",
                            true);
                }

                // Confirm with a dialog before calculating the route
                if (isAgree && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
                        && ((iBYCommon.getM_iCommon() & 0x10) == 0)) {

                    // Only these five fields are copied from the selected POI.
                    mDestinationPoiDetailData = new PoiDetailData();
                    mDestinationPoiDetailData.m_sName = destinationPoiData.m_sName;
                    mDestinationPoiDetailData.m_sPoiCode = destinationPoiData.m_sPoiCode;
                    mDestinationPoiDetailData.m_sAddress = destinationPoiData.m_sAddress;
                    mDestinationPoiDetailData.m_wLat = destinationPoiData.m_wLat;
                    mDestinationPoiDetailData.m_wLong = destinationPoiData.m_wLong;
                    showDialog(38);
                } else {

                    // The flag is set only on the direct-calculation path.
                    mJumFalg = true;
                    // calculate route
                    calcRouteToDestination(destinationPoiData.m_sName,
                            destinationPoiData.m_wLat, destinationPoiData.m_wLong);
                }

                return;
            }
        }

        // This runs for every result that reaches this point, before the result-code branches.
        onRouteResume();

        if (resultCode == 19) {
            RouteDetermination();
            return;
        } else if (resultCode == 11) {
            // finish() does not stop this method. The view flag and mode change below still run,
            // and isOpenMap is cleared afterwards.
            if (isOpenMap) {
                setResult(resultCode, data);
                finish();
                isOpenMap = false;
            }

            mapView.setMap_view_flag(onLocusMapMode());

            // The navigation mode changes only while navigating and when the intent asked for a
            // mode change.
            if (CommonLib.isNaviStart()) {

                boolean isChangeNaviMode = getIntent().getBooleanExtra(
                        "params_is_change_navimode", false);

                if (isChangeNaviMode) {

                    onGuideEnd();

                    CommonLib.setBIsRouteDisplay(true);

                    // The extra "flag_navi_mode" overrides the current mode. The current mode is
                    // kept when data or the extra is absent. The same rule applies for result 23.
                    int targetNaviMode = CommonLib.getNaviMode();
                    if (data != null) {
                        targetNaviMode = data.getIntExtra(
                                "flag_navi_mode",
                                targetNaviMode);
                    }
                    NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(
                            targetNaviMode);

                    NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
                }

            }
            return;
        } else if (resultCode == 22) {

            CommonLib.setBIsRouteDisplay(true);

            showRouteSearchWaitingDialog();

            NaviRun.GetNaviRunObj().JNI_Java_ct_SwitchNaviMode();

            NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();

            return;
        } else if (resultCode == 23) {
            // Unlike result 11, result 23 changes mode without checking the navigation state or
            // the intent extra.
            onGuideEnd();

            CommonLib.setBIsRouteDisplay(true);

            int targetNaviMode = CommonLib.getNaviMode();
            if (data != null) {
                targetNaviMode = data.getIntExtra(
                        "flag_navi_mode",
                        targetNaviMode);
            }
            NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(
                    targetNaviMode);

            NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();

            return;
        }

        // Only results other than 19, 11, 22 and 23 reach this point. A view flag of 4 is
        // preserved as it is.
        if (requestCode == 20) {
            if (mapView.getMap_view_flag() != 4) {
                mapView.setMap_view_flag(preMapViewType);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the route and moves the map
     */
    public void clearRoute() {
        clearRouteMapMove(true);
    }

    /**
     * Clears the route, moving the map or not
     *
     * @param isMove
     *            whether to move the map back to the current position
     */
    public void clearRouteMapMove(boolean isMove) {
        // Position-change and backup flags are cleared before the route is deleted. Backup route
        // and guide resources are removed after either deletion path, and the mode data is reset
        // last.
        CommonLib.setChangePos(false);
        CommonLib.setChangePosFromSearch(false);
        isManBackupRoute = false;
        isCarBackupRoute = false;

        CommonLib.setNaviStart(false);
        CommonLib.setHasRoute(false);
        // Delete the route, moving the map or not
        if (isMove)
            onDeleteRoute();
        else
            deleteRouteNoMove();
        // Delete the backup route and guide resources
        NaviRun.GetNaviRunObj().JNI_DG_DelBackupRoute();
        NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
        resetNaviModeData();
    }

    /**
     *  Deletes the route and moves the map to the current position
     */
    private void onDeleteRoute() {
        // Reset manual search properties
        initManualSearchProperty();
        // Stop disaster navigation if running
        if (NaviRun.GetNaviRunObj().JNI_CT_IsRunningDisasterNavi()) {
            // The view flag is reset before disaster navigation stops, then reset again
            // unconditionally below.
            mapView
                    .setMap_view_flag(0);
            NaviRun.GetNaviRunObj().JNI_CT_StopDisasterNavi();
        }
        // Set the original map view state
        mapView
                .setMap_view_flag(0);

        CommonLib.setHasRoute(false);
        // The centre icon is hidden before the map moves to the current position. The scrolled
        // state is cleared only after the move.
        if (mapView.isMapScrolled()) {
            mapView
                    .setMapCentreIconVisible(false);
        }
        // Abort the route calculation
        NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcAbort(11);

        // Move the map to the current position
        NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();

        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();

        // Hide the arrival forecast
        hideArrivalForecastInfo();

        // Reset the route search kind
        NaviRun.GetNaviRunObj().setSearchKind(12);
        // Hide guide information
        CommonLib.setBIsDisplayGuideInfo(false);

        // Only this moving variant resets the scrolled state and returns to the car position.
        // deleteRouteNoMove otherwise repeats these steps.
        mapView.setMapScrolled(false);
        mapView
                .setMapCentreIconVisible(false);
        releasePoiData();
        mDestinationPoiDetailData = null;

        // Clear automatic turn-by-turn start mode
        clearAutoTbtStartMode();
        strFromMode = null;
        // Move the map back to the car position
        if (mapView != null) {
            mapView.onBackCarPos();
        }
        // Restore the original VICS settings
        rollbackVicsOriginalSettings();

        // Clear the tour guide data pool
        NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_clearTourGuideDataPool();
    }

    /**
     * Deletes the route without moving the map
     */
    private void deleteRouteNoMove() {
        // Reset manual search properties
        initManualSearchProperty();
        // Stop disaster navigation if running
        if (NaviRun.GetNaviRunObj().JNI_CT_IsRunningDisasterNavi()) {
            mapView
                    .setMap_view_flag(0);
            NaviRun.GetNaviRunObj().JNI_CT_StopDisasterNavi();
        }
        // Set the original map view state
        mapView
                .setMap_view_flag(0);

        CommonLib.setHasRoute(false);

        // Abort the route calculation
        NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcAbort(
                11);

        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();

        // Hide the arrival forecast
        hideArrivalForecastInfo();

        // Reset the route search kind
        NaviRun.GetNaviRunObj().setSearchKind(
                12);
        // Hide guide information
        CommonLib.setBIsDisplayGuideInfo(false);
        releasePoiData();
        mDestinationPoiDetailData = null;

        // Clear automatic turn-by-turn start mode
        clearAutoTbtStartMode();
        strFromMode = null;
        // Restore the original VICS settings
        rollbackVicsOriginalSettings();
        // Clear the tour guide data pool
        NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_clearTourGuideDataPool();
    }

    /**
     * Restarts route guidance at the current map scale and shows the route
     * search dialog
     */
    private void naviReStart() {

        // The current scale is read first so guidance restarts at the scale the map already shows.
        JNIByte bScale = new JNIByte();
        JNIDouble dScale = new JNIDouble();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(bScale, dScale);
        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(
                5, 0, bScale.getM_bScale(),
                dScale.getM_dCommon(), 0L, 0L, 0.0f);

        NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
        NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();
        // Route calculation
        showRouteSearchWaitingDialog();

        // The route points are saved to history only after the restart and the waiting dialog.
        NaviRoutePoints.getInstance().saveToHistory();
    }

    /**
     * Shows the route search dialog, or keeps it for resume when in background
     */
    private void showRouteSearchWaitingDialog() {
        // The cancel flag is cleared whether or not the dialog can be shown. In the background the
        // id is kept in resumeShowingDialogID instead, and mShowingDialogId is left unchanged.
        bIsCalculateCancle = false;
        if (isForeground()) {
            showDialog(1);
            mShowingDialogId = 1;
        } else {
            resumeShowingDialogID = 1;
        }

    }
}
