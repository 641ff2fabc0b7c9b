/*
 * Builds and drives the button overlay drawn above the map: a root RelativeLayout holding a
 * guide-view layer, a main button bar and a right-hand "more info" panel, each bar inflated from a
 * layout picked by map mode, orientation, screen density and engine state (disaster navigation,
 * mesh selection, traffic-jam push). onConfigChanged is the entry point: it records the mode from
 * MapView, re-inflates a bar only when its chosen layout id changes, rebinds every button
 * listener, and then updateButtonViews and updateNaviButtons set enabled state and visibility.
 * During real guidance, a 10-second Timer hides the navigation buttons through the
 * mNaviButtonsInvisible flag, and a tap shows them again. In five-route mode, the selected route
 * index is stored and turned into a search property for the activity.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.disaster.DisasterPOISelectListActivity;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;

public class MapTopView {
    private static final String LOG_TAG = "ItsmoNavi";
    private static final boolean DEBUG = true ;
    /**
     * Action codes for executeUpDateMap: MAP_UPDATE does nothing, GOTO_UPDATE recalculates the
     * route, and POS_CHANGE_UPDATE asks the activity to check the edited location.
     */
    public static final int MAP_UPDATE = 0;
    public static final int GOTO_UPDATE = 1;
    public static final int POS_CHANGE_UPDATE = 2;

    /**
     * Receives every button action; set by the constructor through setMapEvent, and needed by
     * every listener and by the timer callbacks, which post to its UI thread.
     */
    private MapActivity activity;
    /**
     * Two view groups that are shown or hidden as whole sets by onMapMove, backCarPos,
     * onConfigChanged and onShowNaviView/onHideNaviView; addVisible makes a view visible and
     * registers it in the first group.
     */
    private List<View> visible = new ArrayList<View>();
    private List<View> invisible = new ArrayList<View>();

    private Button btnMainMenu, btnLocation, btnSurround, btnRouteMenu,
            btnRouteEdit, btnRouteTourGuide,
                   naviStart, btnReRoute, btnBack, btnGuideExit, btnNaviViewChange, btnNaviViewChangeOff, btnDisasterCacheGet,
                   btnNaviMode,btnGoBackNormalNavi,btnRouteCancel;

    /**
     * Root view returned by getView; the guide layer, the main bar (oLayout) and the more-info
     * panel are all its children, and their z-order is set by bringToFront calls.
     */
    private RelativeLayout m_oTopView;
    private RelativeLayout oLayout = null;

    private RelativeLayout moreInfo;

    /**
     * Toggle buttons of the five-route panel, cleared and refilled by init5Route each time the
     * panel is rebuilt.
     */
    private List<Button> route5List = new ArrayList<Button>();

    private Button route_5;
    private LinearLayout layoutRoute5;
    private GuideView guideView;

    /**
     * Map centre captured by setFavCenterCoordinate and returned by getFavCenterCoordinate.
     */
    private JNITwoLong mMapCenterCoordinate = new JNITwoLong();
    /**
     * Index 0..4 into route_5_id of the chosen five-route toggle, or -1 when none is chosen;
     * getSelected5RoteSearchProperty maps it to a search property.
     */
    private int mSelected5Rote = -1; // none selected

    private LayoutInflater inflater;
    /**
     * Set by update5RouteUI: true once a route is selected, false while none is; the route-menu
     * click is ignored in five-route mode while this is false.
     */
    private boolean route5ClickFlag;

    /**
     * Pending request to re-centre on the current location; set by the five-route button and
     * consumed by resetPositionStat.
     */
    private boolean mNeedResetPosition = false;

    /**
     * Main-bar layouts indexed by map mode 0..6, so curMode must stay within that range; modes 3
     * and 4 share a layout, and so do modes 2 and 5.
     */
    private int[] layout_land = new int[] { R.layout.map_top,
            R.layout.map_top_search, R.layout.map_top_route,
            R.layout.map_top_navi, R.layout.map_top_navi, R.layout.map_top_route, R.layout.map_top_route_bike
    };

    private int[] layout_port = new int[] { R.layout.map_top_port,
            R.layout.map_top_search_port, R.layout.map_top_route_port,
            R.layout.map_top_navi_port, R.layout.map_top_navi_port, R.layout.map_top_route_port, R.layout.map_top_route_bike
    };


    /**
     * Disaster-navigation variants of the main bar; index 1 holds -1, so mode 1 in disaster
     * navigation gets no main bar from initBottomView.
     */
    private int[] layout_disaster = new int[] { R.layout.map_top_disaster,
            -1, R.layout.map_top_disaster_route,
            R.layout.map_top_disaster_navi, R.layout.map_top_disaster_navi, R.layout.map_top_disaster_route, R.layout.map_top_disaster_route_bike
            };

    private int[] layout_disaster_port = new int[] { R.layout.map_top_disaster_port,
            -1, R.layout.map_top_disaster_route,
            R.layout.map_top_disaster_navi_port, R.layout.map_top_disaster_navi_port, R.layout.map_top_disaster_route, R.layout.map_top_disaster_route_bike
            };

    /**
     * More-info panel layouts by map mode; -1 entries (modes 3 to 6 here) make initMoreInfo remove
     * the panel and inflate none.
     */
    private int[] layout_moreInfo_disaster = new int[] {
            R.layout.map_more_disaster_info_right,
            R.layout.map_more_disaster_info_right,
            R.layout.map_more_disaster_info_right_route,
            -1,
            -1,
            -1,
            -1,
    };

    private int[] layout_moreInfo_disaster_port = new int[] {
            R.layout.map_more_disaster_info_right,
            R.layout.map_more_disaster_info_right,
            R.layout.map_more_disaster_info_right_route_port,
            -1,
            -1,
            -1,
            -1,
    };

    /**
     * In the non-disaster tables, modes 3, 4 and 6 have no panel, and only mode 5 has a five-route
     * panel.
     */
    private int[] layout_moreInfo_land = new int[] {
            R.layout.map_more_info_right,
            R.layout.map_more_info_right,
            R.layout.map_more_info_right_route,
            -1,
            -1,
            R.layout.map_more_info_right_route_5,
            -1,
    };

    private int[] layout_moreInfo_port = new int[] {
            R.layout.map_more_info_right,
            R.layout.map_more_info_right,
            R.layout.map_more_info_right_route_port,
            -1,
            -1,
            R.layout.map_more_info_right_route_5_port,
            -1,
    };

    /**
     * The hdpi tables differ from the plain ones only at index 5, the five-route panel;
     * pickMoreLayoutResourceID uses them when CommonLib reports hdpi density.
     */
    private int[] layout_moreInfo_land_hdpi = new int[] {
            R.layout.map_more_info_right,
            R.layout.map_more_info_right,
            R.layout.map_more_info_right_route,
            -1,
            -1,
            R.layout.map_more_info_right_route_5_hdpi,
            -1,
    };

    private int[] layout_moreInfo_port_hdpi = new int[] {
            R.layout.map_more_info_right,
            R.layout.map_more_info_right,
            R.layout.map_more_info_right_route_port,
            -1,
            -1,
            R.layout.map_more_info_right_route_5_port_hdpi,
            -1,
    };

    /**
     * While true, initConfigChange copies curMode into preMode before reading the new mode, so
     * onConfigChanged can tell whether the mode changed.
     */
    private boolean isConfigChanged = true;

    /**
     * Ids of the last inflated main bar and panel; a pick that returns the same id skips
     * re-inflation, and -1 means nothing is inflated.
     */
    private int curMainLayoutId = -1;
    private int curMoreLayoutId = -1;
    /**
     * Current and previous map mode as read from MapView.getMap_view_flag(); -1 until the first
     * onConfigChanged.
     */
    private int curMode = -1;
    private int preMode = -1;
    /**
     * Same view as oLayout; the target of bringToFront and of the requestLayout call in
     * updateNaviButtons.
     */
    private RelativeLayout mTopViewCurrentButtons;

    /**
     * True after onMapMove in mode 0; cleared by backCarPos and reset, and used by
     * updateNaviHereButton and onConfigChanged.
     */
    private boolean isMapMove = false;


    private RelativeLayout mGuideLayoutLayer;
    /**
     * Reroute permission: read from canReroute on each configuration change, cleared by
     * setBtnRouteDisable, and set again 2 s after setBtnRouteEnableWithWait, from a UI-thread
     * runnable.
     */
    private volatile boolean mBtnRouteEnable = true;
    /**
     * When true, the route menu, route edit and back buttons stay disabled; set through
     * setRegulationMode.
     */
    private boolean mRegulationMode = false;

    private MapView mapView;

    public Context mContext = null;

    /**
     * Parallel to route_5_text: entry i binds toggle id i to its label; the loops over
     * Constants.ROUTE_5_TYPE need that table to have no more than these five entries.
     */
    private final int[] route_5_id = {R.id.route_1, R.id.route_2, R.id.route_3, R.id.route_4, R.id.route_5};

    private final int[] route_5_text = {R.string.route1, R.string.route2, R.string.route3, R.string.route4, R.string.route5};

    private boolean m_bCancel = false;

    /**
     * Non-null while a hide countdown is pending; startNaviBtnHiddenTimer does nothing while it is
     * set.
     */
    private Timer mNaviBtnHiddenTimer = null;

    /**
     * Gates the "NaviButtonDebug" log lines of the button-hiding logic.
     */
    public  static boolean NAVI_BUTTON_DEBUG = false;

    /**
     * Each later check overrides the earlier ones: orientation table, then hdpi table, then
     * disaster table, then mesh-select mode (no panel), then jam-push mode; e.g. disaster
     * navigation in portrait mode 2 yields map_more_disaster_info_right_route_port even on hdpi.
     */
    private int pickMoreLayoutResourceID(int mapmode) {
        int resId = !ScreenAdapter.isLandMode() ? layout_moreInfo_port[mapmode]
                : layout_moreInfo_land[mapmode];
        if (CommonLib.isHdpiDensity(mContext)) {
            resId = !ScreenAdapter.isLandMode() ? layout_moreInfo_port_hdpi[mapmode]
                    : layout_moreInfo_land_hdpi[mapmode];
        }

        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            resId = !ScreenAdapter.isLandMode() ? layout_moreInfo_disaster_port[mapmode]
                    : layout_moreInfo_disaster[mapmode];
        }
        if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
            resId = -1;
        }

        if (TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()) {
            // プッシュ渋滞ナビの場合
            resId = R.layout.map_more_jam_push;
            // Clearing the cached id means initMoreInfo never sees a match, so the jam panel is
            // inflated again on every call.
            curMoreLayoutId = -1;
        }
        return resId;
    }

    /**
     * Same override order as the panel pick: the orientation table, then the disaster table, then
     * the mesh-select bar, and finally the jam-push bar, which wins over all others.
     */
    private int pickLayoutResourceID(int mapmode) {

        int resId = !ScreenAdapter.isLandMode() ? layout_port[mapmode] : layout_land[mapmode];

        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            resId = !ScreenAdapter.isLandMode() ? layout_disaster_port[mapmode]
                    : layout_disaster[mapmode];
        }

        if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
            resId = R.layout.map_top_disaster_cache_select;
        }

        if (TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()) {
            // プッシュ渋滞ナビの場合
            resId = R.layout.map_top_jam_push;
            // Clearing the cached id forces initBottomView to re-inflate the jam bar on each call.
            curMainLayoutId = -1;
        }

        return resId;
    }

    /**
     * Stores the pending re-centre flag; true makes the next resetPositionStat run the
     * location-button action once.
     */
    public void changePositionStat(boolean isAddPoiAuto) {
        mNeedResetPosition = isAddPoiAuto;
    }

    /**
     * ペンディングの解除
     */
    public void resetPositionStat() {
        // Runs the location action only when a re-centre is pending, then clears the flag so later
        // calls do nothing.
        if (mNeedResetPosition) {
            onLocationButtonClickAction();
            changePositionStat(false);
        }
    }

    /**
     * Builds only the root and guide layer; no bar is inflated until onConfigChanged calls init.
     */
    public MapTopView(MapActivity act, MapView mapview) {
        setMapEvent(act);
        mapView = mapview;

        if ( mContext == null) {
            mContext = act.getApplicationContext();
        }

        m_oTopView = new RelativeLayout(act);

        mGuideLayoutLayer = new RelativeLayout(act);
        // Added first, so the guide layer starts below the bars that init adds later.
        m_oTopView.addView(mGuideLayoutLayer, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        inflater = LayoutInflater.from(act);
    }

    /**
     * Inflates the main bar, then the panel and five-route toggles, then raises the guide layer
     * and the main bar in that order so the main bar ends up on top; updateButtonViews runs last
     * because it needs the button fields set by these steps.
     */
    private void init() {

        initBottomView();

        initOtherView();

        if (mGuideLayoutLayer != null) {
            mGuideLayoutLayer.bringToFront();
        }

        if (oLayout != null) {
            oLayout.bringToFront();
        }

        updateButtonViews();
    }

    /**
     * When flag is 5, five-route mode is switched on in CommonLib; nothing here switches it off.
     */
    private void initConfigChange() {
        int flag = mapView.getMap_view_flag();
        if( isConfigChanged ){
            preMode = curMode;
            curMode = flag;
        }

        if( flag == 5 ) {
            CommonLib.set5RouteMode(true);
        }

        // Refreshes the reroute permission from the engine on each configuration change,
        // overriding any value from setBtnRouteDisable.
        mBtnRouteEnable = NaviRun.GetNaviRunObj().canReroute();

    }

    /**
     * Replaces the main bar only when the picked layout changes; with -1, the old bar is removed
     * and no new bar is added.
     */
    private void initBottomView() {
        int resId = pickLayoutResourceID(curMode);
        if (curMainLayoutId == resId ) {
            return;
        }
        curMainLayoutId = resId;
        if (oLayout != null) {
            m_oTopView.removeView(oLayout);
        }
        if( curMainLayoutId == -1 )
            return;
        // Inflating with a null parent drops the root's layout_* attributes, so lpText supplies
        // full width and wrapped height when the bar is added.
        oLayout = (RelativeLayout) inflater.inflate(curMainLayoutId, null);
        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        mTopViewCurrentButtons = oLayout;
        initView(mTopViewCurrentButtons);

        m_oTopView.addView(oLayout, lpText);
    }

    /**
     * Looks up each possible button in the new bar; a layout may lack any of them, so every step
     * tolerates a null result, and listeners act only when CommonLib.isFirstTap() returns true.
     */
    private void initView(RelativeLayout oLayout) {
        if( oLayout == null )
            return;

        btnMainMenu = (Button) oLayout.findViewById(R.id.main_menu);
        if (btnMainMenu != null) {
            // In mode 4 the main menu is hidden instead of enabled.
            if (curMode == 4) {
                btnMainMenu.setVisibility(View.INVISIBLE);
            } else {
                btnMainMenu.setEnabled(true);
            }

            btnMainMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CommonLib.isFirstTap()){
                        activity.goMainMenu();
                    }
                }
            });
        }
        Button backButton = (Button) oLayout.findViewById(R.id.disaster_menu_back);
        if ( backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CommonLib.isFirstTap()){
                        activity.goBack();
                    }
                }
            });
        }

        Button poiSelectButton = (Button) oLayout.findViewById(R.id.disaster_poi_select);
        if ( poiSelectButton != null) {
            poiSelectButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, DisasterPOISelectListActivity.class);
                    activity.startActivity(intent);
                }
            });
        }


        btnLocation = (Button) oLayout.findViewById(R.id.location);
        if (btnLocation != null) {
            btnLocation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    onLocationButtonClickAction();
                }
            });
        }

        btnSurround = (Button) oLayout.findViewById(R.id.btn_surround);
        if (btnSurround != null) {

            // While a position change is in progress (either CommonLib change-position flag), the
            // surrounding-facilities button is hidden.
            if (CommonLib.isChangePosFromSearch() || CommonLib.isChangePos()) {
                setViewInvisible(btnSurround);
            }

            btnSurround.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 周辺施設
                    if (CommonLib.isFirstTap()){
                        activity.goDestInquiry();

                    }
                }
            });
        }

        btnBack = (Button) oLayout.findViewById(R.id.modoru);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 戻る
                    if (CommonLib.isFirstTap()){
                        activity.goBack();
                    }
                }
            });
        }

        btnGuideExit = (Button) oLayout.findViewById(R.id.navi_exit);
        if (btnGuideExit != null) {
            // The guide-exit button is shown, with the stop drawable, only in mode 4.
            if (curMode == 4) {
                btnGuideExit.setBackgroundResource(R.drawable.btn_navi_stop);
                showGuideExitBtn(View.VISIBLE);
            } else {
                showGuideExitBtn(View.INVISIBLE);
            }

            btnGuideExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CommonLib.isFirstTap()){
                        activity.showGuideEnd();
                    }
                }
            });
        }

        Button dissterNaviExitButton = (Button) oLayout.findViewById(R.id.disaster_navi_exit);
        if ( dissterNaviExitButton != null ) {
            dissterNaviExitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CommonLib.isFirstTap()){
                        activity.showGuideEnd();
                    }
                }
            });
        }

        btnDisasterCacheGet = (Button) oLayout.findViewById(R.id.disaster_cache_get_button);
        if ( btnDisasterCacheGet != null ) {
            btnDisasterCacheGet.setText(ResourceManager.getStringID(R.string.disaster_cache_select_data_get_button_text));
            btnDisasterCacheGet.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.onDisasterNaviStartGetCache();
                }
            });
            // On hdpi density the label is forced to 15dip.
            if (CommonLib.isHdpiDensity(mContext)){
                btnDisasterCacheGet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }

        }

        Button disasterCacheSelectCancelButton = (Button) oLayout.findViewById(R.id.disaster_cache_select_cancel_button);
        if ( disasterCacheSelectCancelButton != null ) {
            disasterCacheSelectCancelButton.setText(ResourceManager.getStringID(R.string.btn_cancel));
            disasterCacheSelectCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.goBack();
                }
            });
            if (CommonLib.isHdpiDensity(mContext)){
                disasterCacheSelectCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
        }

        TextView updateDisasterAreaTitle = (TextView) oLayout.findViewById(R.id.update_disaster_area_title);
        if ( updateDisasterAreaTitle != null ) {
            updateDisasterAreaTitle.setText(ResourceManager.getStringID(R.string.disaster_cache_select_help_text));
        }

        btnReRoute = (Button) oLayout.findViewById(R.id.btn_reroute);
        if (btnReRoute != null) {
            // Enabled only outside mode 4, with reroute permission, and when CommonLib does not
            // report an approach to the destination.
            if (curMode == 4 || !mBtnRouteEnable) {
                btnReRoute.setEnabled(false);
            } else {
                if(CommonLib.isApproachDestination()){
                    btnReRoute.setEnabled(false);
                }else {
                    btnReRoute.setEnabled(true);
                }
            }
            btnReRoute.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CommonLib.isFirstTap()){
                        activity.goReRoute();
                    }
                }
            });
        }

        // 地図操作ON/OFF切替ボタン
        btnNaviViewChange = (Button) oLayout.findViewById(R.id.btnNaviViewChange);
        // Shows the buttons again: clearing the hidden flag and calling updateNaviButtons also
        // restarts the hide countdown at its end.
        if (btnNaviViewChange != null) {
            btnNaviViewChange.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CommonLib.isFirstTap())
                    {
                        if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: btnNaviViewChange click");
                        mNaviButtonsInvisible = false;
                        updateNaviButtons();
                        CommonLib.clearFirstTapTimer();
                    }
                }
            });
        }

        // The off button is hidden in mode 4, otherwise shown and enabled.
        btnNaviViewChangeOff = (Button) oLayout.findViewById(R.id.btnNaviViewChangeOff);
        if (btnNaviViewChangeOff != null) {
            if (curMode == 4) {
                btnNaviViewChangeOff.setVisibility(View.INVISIBLE);
            } else {
                btnNaviViewChangeOff.setVisibility(View.VISIBLE);
                btnNaviViewChangeOff.setEnabled(true);
            }

            btnNaviViewChangeOff.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CommonLib.isFirstTap())
                    {
                        // Hides the buttons at once and cancels any pending countdown, so they
                        // stay hidden until the view-change button is tapped.
                        mNaviButtonsInvisible = true;
                        updateNaviButtons();
                        stopNaviBtnHiddenTimer();
                        CommonLib.clearFirstTapTimer();
                    }
                }
            });
        }

    }

    /**
     * In jam-push modes this only returns to the location; otherwise it re-centres or repeats
     * guidance voice, then resets scroll state, refreshes buttons, restarts the hide countdown and
     * requests a contents search.
     */
    private void onLocationButtonClickAction() {
        if (TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()) {
            OpenMap.locationBack(activity);// プッシュ渋滞ナビ地点追加モード
            return;
        }

        if (activity.isFromRouteEditOrAdd() && !CommonLib.isNaviStart()) {
            // Coming from route edit/add before navigation starts leaves both change-position
            // flags as they are; any other case clears them.
            ;
        } else {
            CommonLib.setChangePos(false);
            CommonLib.setChangePosFromSearch(false);
        }

        if ( CommonLib.isNaviStart() ) {
            // With navigation started, a scrolled map is re-centred; an unscrolled map instead
            // repeats the next guidance voice, but only in navi mode with repeat enabled and the
            // guide list not scrolled.
            if (mapView.isMapScrolled()) {
                OpenMap.locationBack(activity);
                activity.goLocation();
                if ( CommonLib.isNaviMode() ) {
                    // After re-centring in navi mode, the engine active type is set to 6.
                    NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(6);
                }
            } else if ( CommonLib.isNaviMode()
                && guideView.isEnableRepeatImageButton()
                && ! guideView.isGuideListScrolled() ) {
                // 案内表示中 かつ リストをスクロールしていない
                // 案内中の場合はリピートを動かす
                activity.speakNextGuideVoiceData();
            }
        } else {
            OpenMap.locationBack(activity);
            activity.goLocation();
        }

        // Network location updates are requested only outside navi mode.
        if (CommonLib.isNaviMode()) {
            if (CommonLib.isNaviStart()) {
                CommonLib.getNaviMode();
            }
        } else {
            // GPS定位開始
            GPSManager.requestNetworkLocationUpdates();
        }

        // Clearing the scroll flag before updateNaviButtons lets isDualModeState see the
        // unscrolled state.
        mapView.setMapScrolled(false);
        mapView.setMapCentreIconVisible(false);
        updateNaviButtons();

        if (guideView != null) {
            guideView.resetICListScrollPosition();
        }
        restartNaviBtnHiddenTimer();
        NaviRun.GetNaviRunObj().JNI_DrvContentsRequestSearch(1L);
    }

    /**
     * Same re-centring steps as the location button, but with no change to button state,
     * change-position flags or the hide countdown.
     */
    public void notifyPostEngineReinitialize() {
        OpenMap.locationBack(activity);
        activity.goLocation();
        mapView.setMapScrolled(false);
        GPSManager.requestNetworkLocationUpdates();
        NaviRun.GetNaviRunObj().JNI_DrvContentsRequestSearch( 1L );
    }

    /**
     * Enables or disables a button and shows the state through text colour: white when enabled,
     * gray when disabled; null does nothing.
     */
    private void setEnabledWithText(Button btn, boolean enable) {
        if (btn == null) {
            return;
        }
        btn.setEnabled(enable);
        if (enable) {
            btn.setTextColor(Color.WHITE);
        } else {
            btn.setTextColor(Color.GRAY);
        }
    }

    /**
     * Decides whether a branch or junction guidance view is on screen. It returns false while the
     * map is scrolled or before navigation starts. Off the highway, the hide-guide flag is checked
     * first and wins; then any of approach highway, junction, direction board, JCT, real 3D or
     * highway-entry approach gives true. On the highway, any of show guide, lane guide, junction,
     * direction board or JCT gives true.
     */
    private boolean isDualModeState( ) {
        if ( MapView.getInstance().isMapScrolled() ){ // スクロール中は無効
            return false;
        }

        if ( ! CommonLib.isNaviStart() ) { // 誘導開始前か、終了後か、案内中断中か、誘導中か
            return false;
        }

        if( ! CommonLib.isBIsOnHighWay() ){ // 高速案内OFF(一般道)は特殊条件
            if ( CommonLib.isBIsHideGuide() ){
                return false;
            } else if ( CommonLib.isBIsApproachHighway() ) {
                return true;
            } else if (MapView.getInstance().getJunctionShowing()){
                return true;
            } else if ( CommonLib.isBIsDirectionBoard() ){
                return true;
            } else if ( CommonLib.isBIsShowJct()){
                return true;
            } else if ( NaviRun.isReal3D() ){
                return true;
            } else if ( NaviRun.isApproachHighwayEntry() ){
                return true;
            }
        } else {
            // 高速案内　有効時
            if(  CommonLib.isBIsShowGuide() ||
                    CommonLib.isBIsShowLaneGuide() ||
                    MapView.getInstance().getJunctionShowing() ||
                    CommonLib.isBIsDirectionBoard() ||
                    CommonLib.isBIsShowJct() ){
                return true;
            }
        }

        return false;
    }

    /**
     * The panel must be inflated first, because init5Route looks up its toggles in moreInfo.
     */
    private void initOtherView() {
        initMoreInfo();
        init5Route();
    }

    private void initHybridMode(){
        if( mapView!=null ){
            mapView.setHybridMode();
        }
    }

    /**
     * Re-inflates the right-hand panel only when the picked id changes, then rebinds every panel
     * button, since a new layout holds new button instances.
     */
    private void initMoreInfo() {
        int resId = pickMoreLayoutResourceID(curMode);

        if ( resId == curMoreLayoutId ) {
            return;
        }

        curMoreLayoutId = resId;

        if (moreInfo != null) {
            m_oTopView.removeView(moreInfo);
        }
        if( resId == -1 )
            return;

        RelativeLayout.LayoutParams lpText = null;
        // In either orientation, modes 2 and 5 get a full-size panel; other modes wrap the width,
        // fill the height and align to the bottom; every panel is aligned right.
        if (!ScreenAdapter.isLandMode()) {
            if ( curMode == 5 ||
                    curMode == 2 ) {

                lpText = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            } else {
                lpText = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
                lpText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        } else {
            if (curMode == 5 ||
                    curMode == 2 ) {
                lpText = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            } else {
                lpText = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
                lpText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
        lpText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreInfo = (RelativeLayout) inflater.inflate(resId, null);
        m_oTopView.addView(moreInfo, lpText);


        if (mapView != null) {
            // Each panel rebuild hides MapView's detail-info submit button.
            mapView.setVisibilitySubmitDetaiInfoBtn(false);
        }
        //毫无疑问，布局改了，按钮必须一个个重新set！！！
        btnRouteEdit = (Button) moreInfo.findViewById(R.id.route_edit);
        if (btnRouteEdit != null) {
            btnRouteEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.goRouteEdit();
                }
            });
        }
        btnRouteMenu = (Button) moreInfo.findViewById(R.id.route_menu);
        if (btnRouteMenu != null) {
            // Disabled in five-route mode and in regulation mode; update5RouteUI and
            // updateButtonViews can enable it again.
            if (is5RouteMode() || mRegulationMode)
                setViewDisable(btnRouteMenu);
            btnRouteMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // In five-route mode the tap is ignored until a route is chosen, since
                    // route5ClickFlag is only true then.
                    if (CommonLib.is5RouteMode() && !route5ClickFlag) {
                        Log.d(LOG_TAG, "route5ClickFlag false --> return!");
                        return;
                    }
                    if (CommonLib.isFirstTap()){
                        activity.goRouteMenu();
                    }
                }
            });
        }
        route_5 = (Button) moreInfo.findViewById(R.id.five_route);
        if (route_5 != null) {
            isEnable5RouteButton();
            route_5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clears any choice before entering the five-route flow and marks a re-centre
                    // as pending for resetPositionStat.
                    mSelected5Rote = -1;
                    activity.navi5Route();
                    changePositionStat( true );
                }
            });
        }

        naviStart = (Button) moreInfo.findViewById(R.id.navi_start);
        if (naviStart != null) {
            // In five-route mode, start stays disabled until update5RouteUI sees a selection.
            if (is5RouteMode()) {
                setViewDisable(naviStart);
            } else {
                setViewEnable(naviStart);
            }
            naviStart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.navigationStart( 1L );
                }
            });
        }

        btnRouteCancel = (Button) moreInfo.findViewById(R.id.route_cancel);
        if (btnRouteCancel != null) {
            btnRouteCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.onClickRouteCancel();
                }
            });
        }


        btnRouteTourGuide = (Button) moreInfo.findViewById(R.id.route_tour_guide);
        if (btnRouteTourGuide != null) {
            // Hidden in navi mode 2; otherwise disabled in five-route, regulation or hybrid mode.
            if(CommonLib.getNaviMode() == 2){
                setViewInvisible(btnRouteTourGuide);
            }else{
                if (is5RouteMode() || mRegulationMode || mapView.isHybridMode()){
                    setViewDisable(btnRouteTourGuide);
                }
            }
            btnRouteTourGuide.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.goRouteTourGuide();
                }
            });
        }

        btnNaviMode = (Button) moreInfo.findViewById(R.id.btn_navimode);
        if (btnNaviMode != null) {
            btnNaviMode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Toggles navi mode: 1 becomes 2, and any other value becomes 1;
                    // initChangeNaviState always runs before the change.
                    if (CommonLib.getNaviMode() == 1) {
                        activity.initChangeNaviState();
                        activity.cahngeNaviMode(2);
                    } else {
                        activity.initChangeNaviState();
                        activity.cahngeNaviMode(1);
                    }
                    updateNaviModeBtn();
                }

            });
            // Applies the mode-dependent visibility right after binding, so a rebuilt panel
            // matches the current navi mode.
            onNaviModeChange();
        }

        // The back-to-normal-navi button appears only in jam-push mode, not in jam route-check
        // mode.
        if (TrafficJamHelper.isJamPushMode()){
            btnGoBackNormalNavi = (Button) moreInfo.findViewById(R.id.btn_goback_normal_naviapp);
            if (btnGoBackNormalNavi != null) {
                btnGoBackNormalNavi.setVisibility(View.VISIBLE);
                btnGoBackNormalNavi.setText(ResourceManager.getStringID(R.string.cn_goback_normal_naviapp));
                btnGoBackNormalNavi.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        activity.showDialogJamPushGoBackNormalNavi();
                    }
                });
            }
        }
    }

    /**
     * Hidden when the engine reports hybrid navigation; the background is btn_5ro_car when navi
     * mode is 1 and btn_5ro_wrk otherwise.
     */
    private void updateNaviModeBtn() {
        if (btnNaviMode != null) {
            if(NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()){
                btnNaviMode.setVisibility(View.GONE);
            }else{
                btnNaviMode.setVisibility(View.VISIBLE);
            }
            if (CommonLib.getNaviMode() != 1) {
                btnNaviMode.setBackgroundResource(R.drawable.btn_5ro_wrk);
            } else {
                btnNaviMode.setBackgroundResource(R.drawable.btn_5ro_car);
            }
        }
    }

    /**
     * navi mode change route menu or route edit ui invisible or visible
     */
    void onNaviModeChange() {

        // Mode 2 hides five-route and route menu, shows route edit and hides tour guide; mode 1
        // reverses this, with five-route following isHide5Route; other values change only the mode
        // button.
        int mode = CommonLib.getNaviMode();
        // walk mode
        if (mode == 2)
        {
            if (route_5 != null) {
                route_5.setVisibility(View.GONE);
            }
            if (btnRouteMenu != null) {
                btnRouteMenu.setVisibility(View.GONE);
            }
            if (btnRouteEdit != null) {
                btnRouteEdit.setVisibility(View.VISIBLE);
            }

            if (btnRouteTourGuide != null) {
                setViewInvisible(btnRouteTourGuide);
            }

        }
        // car mode
        else if (mode == 1)
        {
            if (route_5 != null) {
                if (isHide5Route()) {
                    setViewInvisible(route_5);
                } else {
                    setViewVisible(route_5);
                }
            }
            if (btnRouteMenu != null) {
                btnRouteMenu.setVisibility(View.VISIBLE);
            }
            if (btnRouteEdit != null) {
                btnRouteEdit.setVisibility(View.GONE);
            }
            if (btnRouteTourGuide != null) {
                setViewVisible(btnRouteTourGuide);
            }
        }

        updateNaviModeBtn();
    }

    /**
     * MAP_UPDATE is a no-op; every other code goes to undoUpdate.
     */
    private void executeUpDateMap(int cols) {
        if (cols != MAP_UPDATE) {
            undoUpdate(cols);
        }

    }

    private void undoUpdate(int cols) {
        switch (cols) {
        case MAP_UPDATE:
            break;
        case GOTO_UPDATE:
            this.calcRoute();
            break;
        case POS_CHANGE_UPDATE:
            activity.checkEditLocation();
            break;
        default:
            break;
        }
    }


    /**
     * True in navi mode 2 or when the route has via points.
     */
    private boolean isHide5Route(){
        if (CommonLib.getNaviMode() == 2 || CommonLib.routeHasVia()){
            return true;
        }
        return false;
    }

    /**
     * Resets the route type and the restore-route flag before asking the activity to calculate, so
     * the calculation does not reuse them.
     */
    private void calcRoute() {
        CommonLib.setRouteType(-1, false);
        CommonLib.setBIsRestoreRoute(false);
        activity.calcRoute();
    }

    /**
     * Runs only in mode 5 and needs moreInfo to be inflated. It binds each toggle to its label,
     * uses text size 20dip when the display language type is 0 and 14dip otherwise, shows the
     * current selection without simulation, and then restores route point names.
     */
    private void init5Route() {
        if (curMode != 5) {
            return;
        }

        if (route5List != null && route5List.size() > 0) {
            route5List.clear();
        }

        layoutRoute5 = (LinearLayout) moreInfo.findViewById(R.id.layout_route_5);

        for (int i = 0; i < Constants.ROUTE_5_TYPE.length; i++) {
            ToggleButton btnTemp = (ToggleButton) moreInfo.findViewById(route_5_id[i]);
            route5List.add(btnTemp);
            ResourceManager.setTextForToggleButton( activity,  moreInfo, route_5_id[i],
                    route_5_text[i], route_5_text[i] );
            if (CommonLib.getDisplayLanguageType() == 0) {
                btnTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else {
                btnTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            if (btnTemp != null) {
                final int index = i;
                btnTemp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Tapping the chosen toggle again clears the choice; tapping another
                        // registers its search property, e.g. index 2 registers 4, and
                        // update5RouteUI then redraws with simulation.
                        if (mSelected5Rote == index){
                            mSelected5Rote = -1;
                        }else{
                            mSelected5Rote = index;
                            activity.registManualSearchProperty( getSelected5RoteSearchProperty() );
                        }
                        update5RouteUI(true);
                    }
                });
            }
        }

        update5RouteUI(false);

        activity.restoreRoutePointName();
    }

    /**
     * Maps the selected index to a search property: 1→3, 2→4, 3→2, 4→5; index 0 and -1 fall
     * through to 1.
     */
    public int getSelected5RoteSearchProperty() {
        switch (mSelected5Rote) {
            case 1:
                return  3;
            case 2:
                return  4;
            case 3:
                return  2;
            case 4:
                return  5;
        }
        return 1;
    }

    public boolean isAny5RouteSelected() {
        return mSelected5Rote != -1;
    }

    /**
     * With no choice, it shows route code 34 and disables start, route menu, route edit and tour
     * guide. With a choice, it shows ROUTE_5_TYPE[index], enables start, enables menu and edit
     * unless in regulation mode, and enables tour guide unless in hybrid mode.
     */
    private void update5RouteUI(boolean stopCurrentAndSimulate) {
        Log.d(LOG_TAG, "MapTopView.update5RouteUI() mSelected5Rote=" + mSelected5Rote);

        if (mSelected5Rote == -1) {
            route5ClickFlag = false;            // 5ルートテーブル未取得
            activity.onShow5Route(34, stopCurrentAndSimulate);
            setViewDisable(naviStart);
            setViewDisable(btnRouteMenu);
            setViewDisable(btnRouteEdit);
            setViewDisable(btnRouteTourGuide);
        } else {
            route5ClickFlag = true;             // 5ルートテーブル取得済み
            activity.onShow5Route(Constants.ROUTE_5_TYPE[mSelected5Rote], stopCurrentAndSimulate);
            setViewEnable(naviStart);
            if (mRegulationMode) {
                // 發生事故、限制無法更改
                setViewDisable(btnRouteMenu);
                setViewDisable(btnRouteEdit);
            } else {
                setViewEnable(btnRouteMenu);
                setViewEnable(btnRouteEdit);
            }
            if (mapView.isHybridMode()) {
                setViewDisable(btnRouteTourGuide);
            } else {
                setViewEnable(btnRouteTourGuide);
            }
        }

        // change button
        for (int i = 0; i < Constants.ROUTE_5_TYPE.length; i++) {
            ToggleButton btnTemp = (ToggleButton) moreInfo.findViewById(route_5_id[i]);
            if (btnTemp != null) {
                if (i == mSelected5Rote) { // change button
                    btnTemp.setChecked(true);
                } else {
                    btnTemp.setChecked(false);
                }
            }
        }
    }

    public GuideView getGuideView() {
        return guideView;
    }

    /**
     * Ignored in navi mode; otherwise replaces the guide layer's content with the given view and
     * restores the stacking order.
     */
    public void initGuideInfo( GuideView guideView ) {
        Log.d(LOG_TAG, "MapTopView.initGuideInfo()");

        if (CommonLib.isNaviMode())
            return;

        this.guideView = guideView;
        if (guideView != null) {
            View view = guideView.getView();
            mGuideLayoutLayer.removeAllViews();
            mGuideLayoutLayer.addView(view);
            setViewLayerPriority();
        }
    }

    /**
     * Raises the guide view, then its layer, then the main bar, so buttons stay above guidance;
     * guideView must be non-null here.
     */
    private void setViewLayerPriority(){
        guideView.getView().bringToFront();
        mGuideLayoutLayer.bringToFront();
        if(mTopViewCurrentButtons!=null){
            mTopViewCurrentButtons.bringToFront();
        }
    }

    public RelativeLayout getView() {
        return m_oTopView;
    }

    /**
     * Only in mode 0: marks the map as moved, swaps the two view groups, shows the panel and
     * refreshes button states.
     */
    public void onMapMove() {
        if (curMode == 0) {
            isMapMove = true;
            hide(visible);
            show(invisible);
            setViewVisible(moreInfo);
            updateButtonViews();
        }
    }

    private void show(List<View> list) {
        for (View view2 : list) {
            setViewVisible(view2);
        }
    }

    private void hide(List<View> list) {
        for (View view2 : list) {
            setViewInvisible(view2);
        }
    }

    /**
     * Reads the new mode, hides both groups and rebuilds the bars. If the mode is unchanged (0 or
     * 6) and the map had moved, the moved-map view is restored; a changed mode calls reset. In
     * navi mode the guide view is rebuilt in its layer, and button visibility is then recomputed.
     */
    public void onConfigChanged() {
        Log.d(LOG_TAG, "MapTopView.onConfigChanged()");

        initConfigChange();
        if (isConfigChanged) {
            hide(visible);
            hide(invisible);
            init();
            // Keeping the same mode with a moved map restores the moved-map visibility; a mode
            // change instead clears isMapMove through reset.
            if (curMode == preMode) {
                if (curMode == 0 || curMode == 6) {
                    if (isMapMove) {
                        hide(visible);
                        show(invisible);
                        setViewVisible(moreInfo);
                    }
                }
            } else {
                reset();
            }
        }
        // Guide views are rebuilt only in navi mode, where initGuideInfo does not attach them.
        if (guideView != null ) {
            if (CommonLib.isNaviMode()) {
                CommonLib.clearViewInLayout(guideView.getView());
                guideView.onConfigChanged();
                View view = guideView.getView();
                mGuideLayoutLayer.removeAllViews();
                mGuideLayoutLayer.addView(view);
                setViewLayerPriority();
            }
        }

        updateNaviButtons();

        // Mode 2 refreshes the navi-mode button once more after the general update.
        if( mapView.getMap_view_flag() == 2) {
            updateNaviModeBtn();
        }
    }

    public boolean is5RouteMode() {
        return 5 == curMode;
    }

    public void setMapEvent(MapActivity activity) {
        this.activity = activity;
    }

    private void addVisible(View v) {
        setViewVisible(v);
        visible.add(v);
    }

    private void setText(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    private void setViewVisible(View viewId) {
        if (viewId != null) {
            viewId.setVisibility(View.VISIBLE);
        }
    }

    private void setViewInvisible(View viewId) {
        if (viewId != null) {
            viewId.setVisibility(View.INVISIBLE);
        }
    }

    private void setViewGone(View viewId) {
        if (viewId != null) {
            viewId.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the view and, for a ViewGroup, all its descendants; casting a leaf view throws
     * ClassCastException, which is caught and ends the recursion.
     */
    private void setViewDisable(View viewId) {
        if (viewId != null) {
            viewId.setEnabled(false);
            try {
                ViewGroup vp = (ViewGroup) viewId;
                for (int i = 0; i < vp.getChildCount(); i++) {
                    setViewDisable(vp.getChildAt(i));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Enables the view and all descendants, using the same cast-and-catch recursion as
     * setViewDisable.
     */
    private void setViewEnable(View viewId) {
        if (viewId != null) {
            viewId.setEnabled( true);
            try {
                ViewGroup vp = (ViewGroup) viewId;
                for (int i = 0; i < vp.getChildCount(); i++) {
                    setViewEnable(vp.getChildAt(i));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Modes 3 and 4 keep group visibility as is; modes 0 and 6 hide the second group and show only
     * the main menu; other modes swap the groups back. The moved flag is cleared in every case.
     */
    public void backCarPos() {
        preMode = -1;
        if (!(curMode == 3 || curMode == 4)) {
            if (!(curMode == 0 || curMode == 6)) {
                hide(invisible);
                show(visible);
            } else {
                hide(invisible);
                setViewVisible(btnMainMenu);
            }
        }

        isMapMove = false;
        updateButtonViews();
    }

    /**
     * Clears the moved-map flag and restores reroute permission; called from onConfigChanged when
     * the mode changes.
     */
    void reset() {
        isMapMove = false;
        mBtnRouteEnable = true;
    }

    /**
     * Re-enables the five-route controls and main menu, then updateButtonViews disables again
     * whatever the current regulation or selection rules forbid.
     */
    public void onSysLimit() {
        setViewEnable(route_5);
        setViewEnable(btnMainMenu);
        setViewEnable(layoutRoute5);
        updateButtonViews();
    }

    /**
     * Enabled unless in mode 0 with an unmoved map. With either change-position flag set, it gets
     * the add or change drawable and checks the edited location. Otherwise a tap recalculates the
     * route, and in mode 0 its enabled state follows MapView's scroll state.
     */
    private void updateNaviHereButton() {
        if (moreInfo == null) {
            return;
        }
        Button button = (Button) moreInfo.findViewById(R.id.navi_here);
        if (button != null) {
            if (curMode == 0 && !isMapMove) {
                setViewDisable(button);
            } else {
                setViewEnable(button);
            }

            if (CommonLib.isChangePosFromSearch()) {
                button.setBackgroundResource(R.drawable.btn_nav_add);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        executeUpDateMap(POS_CHANGE_UPDATE);
                    }
                });
            } else if (CommonLib.isChangePos()) {
                button.setBackgroundResource(R.drawable.btn_nav_cha);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        executeUpDateMap(POS_CHANGE_UPDATE);
                    }
                });
            } else {
                if (curMode == 0) {
                    if (MapView.getInstance().isMapScrolled()) {
                        setViewEnable(button);
                    } else {
                        setViewDisable(button);
                    }
                }
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Before recalculating, this marks m_bCancel and resets the VICS original
                        // setting to 0.
                        m_bCancel = true;
                        CommonLib.setUseVicsOriginalSetting( 0 );
                        executeUpDateMap( GOTO_UPDATE );
                    }
                });
            }
        }
    }

    /**
     * Reapplies enabled state and visibility from current flags. In this method the reroute button
     * is only disabled or hidden, never enabled; that is done by initView, updateReRouteBtn and
     * setBtnRouteEnableWithWait.
     */
    private void updateButtonViews() {

        // During real guidance (Start_Demo_Guide_FLAG 0), reroute is disabled when the engine
        // cannot reroute or the RS link count is maxed out; otherwise a cleared permission hides
        // it in mode 4 and disables it elsewhere.
        if(CommonLib.isNaviStart() && CommonLib.Start_Demo_Guide_FLAG == 0) {
            if (!NaviRun.GetNaviRunObj().canReroute() || NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut()) {
                setViewDisable(btnReRoute);
            }
        } else {
            if( !mBtnRouteEnable ) {
                if( curMode == 4 ){
                    showReRouteBtn( View.GONE );
                } else {
                    setViewDisable( btnReRoute );
                }
            }
        }

        if (mRegulationMode) {
            setViewDisable(btnRouteMenu);
            setViewDisable(btnRouteEdit);
            setViewDisable(btnBack);
        } else {
            setViewEnable(btnBack);
            if (is5RouteMode() && mSelected5Rote == -1) {
                setViewDisable(btnRouteMenu);
                setViewDisable(btnRouteEdit);
            } else {
                setViewEnable(btnRouteMenu);
                setViewEnable(btnRouteEdit);
            }
        }
        // Start needs a chosen route in five-route mode; other modes enable it.
        if (is5RouteMode() && mSelected5Rote == -1) {
            setViewDisable(naviStart);
        } else {
            setViewEnable(naviStart);
        }

        updateDisasterCacheGetButton();

        updateNaviHereButton();

        updateFavoriteButton();

        // While a position change is in progress, the main menu and surrounding-facilities buttons
        // are hidden.
        if (CommonLib.isChangePosFromSearch() || CommonLib.isChangePos()) {
            setViewInvisible(btnMainMenu);
            setViewInvisible(btnSurround);
        }
        // Mode 4 disables the menu and off button, shows exit and hides reroute; mode 3 hides exit
        // and shows reroute.
        switch (curMode) {
            case 4:
                setViewDisable(btnMainMenu);
                setViewDisable(btnNaviViewChangeOff);
                showGuideExitBtn(View.VISIBLE);
                showReRouteBtn(View.INVISIBLE);
                break;
            case 3:
                showGuideExitBtn(View.INVISIBLE);
                showReRouteBtn( View.VISIBLE );
                break;
            default:
                break;
        }

        updateNaviModeBtn();
    }

    /**
     * Enabled only when at least one mesh is selected; a count of 0 disables it.
     */
    public void updateDisasterCacheGetButton(){
        if ( btnDisasterCacheGet != null ) {
            if (NaviRun.GetNaviRunObj().JNI_CT_SelectedMeshCodeCount() > 0) {
                btnDisasterCacheGet.setEnabled(true);
            } else {
                btnDisasterCacheGet.setEnabled(false);
            }
        }
    }

    private boolean isShowGuideViewFlag() {
        boolean flag = false;
        if (guideView != null) {
            flag = guideView.isVisible();
        }
        return flag;
    }

    /**
     * Acts only when a guide view exists and reports itself visible.
     */
    public void onHideNaviView() {
        if (isShowGuideViewFlag()) {
            show(visible);
        }
    }

    public void onShowNaviView() {
        if (isShowGuideViewFlag()) {
            hide(visible);
        }
    }

    /**
     * True only when the menu button exists, is visible and is enabled.
     */
    public boolean isShowMenu() {
        if (btnMainMenu != null) {
            return (btnMainMenu.getVisibility() == View.VISIBLE && btnMainMenu.isEnabled());
        }

        return false;
    }

    /**
     * Does nothing while the navigation buttons are hidden, so it cannot show them again;
     * otherwise it refreshes states and shows exit only in mode 4 and reroute only in mode 3.
     */
    public void setVisibilityMoreInfoButton(int visibility) {
        if( mNaviButtonsInvisible == true ) {
            return;
        }
        updateButtonViews();
        if ( btnGuideExit != null ) {
            if (curMode == 4) {
                showGuideExitBtn( View.VISIBLE );
            } else {
                showGuideExitBtn(View.INVISIBLE);
            }
        }
        if ( btnReRoute != null ) {
            if (curMode == 3) {
                showReRouteBtn( View.VISIBLE );
            } else {
                showReRouteBtn( View.INVISIBLE );
            }
        }
    }


    /**
     * Waits 2000 ms on a new thread, then on the UI thread restores permission. It leaves the
     * button alone if the RS link count is maxed out, and outside mode 4 it enables it unless
     * approaching the destination. A setBtnRouteDisable made during the wait is followed by this
     * re-enable.
     */
    public void setBtnRouteEnableWithWait() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            mBtnRouteEnable = true;
                            if( NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut() ){
                                ;
                            } else {
                                if( curMode != 4 ) {
                                    if(CommonLib.isApproachDestination()){
                                        setViewDisable( btnReRoute );
                                    }else {
                                        setViewEnable(btnReRoute);
                                    }
                                }
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Clears permission and disables at once; the flag stays false until setBtnRouteEnableWithWait
     * fires or the next configuration change reads canReroute.
     */
    public void setBtnRouteDisable( ) {
        mBtnRouteEnable = false;
        setViewDisable(btnReRoute);
    }

    /**
     * onSysLimit re-enables the controls, and its updateButtonViews call then applies the new
     * regulation flag.
     */
    public void setRegulationMode(boolean regulationMode) {
        mRegulationMode = regulationMode;
        onSysLimit();
    }

    /**
     * Re-centres only when the map is scrolled; otherwise nothing happens, so no voice repeat is
     * triggered.
     */
    public void showCurrentLocation( ) {
        if ( mapView.isMapScrolled() ){
            onLocationButtonClickAction( );
        }
    }

    /**
     * Fills a new JNITwoLong from the engine's map centre and keeps it for getFavCenterCoordinate.
     */
    public void setFavCenterCoordinate() {
        JNITwoLong center = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(center);
        mMapCenterCoordinate = center;
    }

    /**
     * Updates the enabled state and visibility of the 5 route button.
     */
    public void isEnable5RouteButton(){
        // Looks up the button lazily from moreInfo, which must then be inflated. It disables the
        // button in five-route mode but never enables it here, and shows or hides it per
        // isHide5Route.
        if(null == route_5){
            route_5 = (Button) moreInfo.findViewById(R.id.five_route);
        }
        if(is5RouteMode())
        {
            setViewDisable(route_5);
        }
        if(isHide5Route()){
            setViewInvisible(route_5);
        }else{
            setViewVisible(route_5);
        }
    }

    public JNITwoLong getFavCenterCoordinate() {
        return mMapCenterCoordinate;
    }

    /**
     * VISIBLE is honoured only in mode 4, where it also hides reroute; in other modes VISIBLE
     * becomes INVISIBLE, and other values are applied as given.
     */
    private void showGuideExitBtn(int visibility) {
        if (btnGuideExit == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            if( curMode == 4 ) {
                btnGuideExit.setVisibility(View.VISIBLE);
                if (btnReRoute != null ) {
                    btnReRoute.setVisibility( View.INVISIBLE );
                }
            } else {
                btnGuideExit.setVisibility(View.INVISIBLE);
            }
        } else {
            btnGuideExit.setVisibility(visibility);
        }
    }

    /**
     * VISIBLE shows reroute only in mode 3 and only while buttons are not hidden; it still hides
     * the exit button in that mode. Outside mode 3 VISIBLE becomes INVISIBLE, and other values are
     * applied as given.
     */
    private void showReRouteBtn(int visibility) {
        if (btnReRoute == null) {
            return;
        }

        if (visibility == View.VISIBLE) {
            if (curMode == 3) {
                if( mNaviButtonsInvisible == false )
                    btnReRoute.setVisibility(View.VISIBLE);
                if( btnGuideExit != null ) {
                    btnGuideExit.setVisibility(View.INVISIBLE);
                }
            } else {
                btnReRoute.setVisibility(View.INVISIBLE);
            }
        } else {
            btnReRoute.setVisibility(visibility);
        }

    }

    public void setStartTimeForecast( boolean open ) {
        if (guideView != null) {
            guideView.setStartTimeForecast( open );
        }
    }


    public void onLargeCrossInformationStateChange( boolean isLaneDatShow ){
    }

    /**
     * 更新重算按鈕
     */
    public void updateReRouteBtn() {
        // Enabled only when the engine can reroute, the mode is not 4, the RS link count is not
        // maxed out and CommonLib does not report an approach to the destination; otherwise
        // disabled.
        if (btnReRoute != null) {
            if (NaviRun.GetNaviRunObj().canReroute() && curMode != 4 &&
                    !NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut()) {
                if(CommonLib.isApproachDestination()){
                    setViewDisable(btnReRoute);
                }else {
                    setViewEnable(btnReRoute);
                }
            } else {
                setViewDisable(btnReRoute);
            }
        }
    }

    /**
     * 詳細画面遷移
     *
     * @param poi
     */
    public void showDetail(PoiBaseData poi) {
        if (activity != null) {
            activity.goDetail(poi);
        }
    }

    /**
     * 重算按鈕是否可用
     */
    public boolean isRerouteEnable() {
        // Reports the button's current enabled state; false when the current bar has no reroute
        // button.
        if (btnReRoute != null) {
            return btnReRoute.isEnabled();
        }

        return false;
    }

    private void updateFavoriteButton (){
    }

    /**
     * True while navigation buttons are hidden; written by click handlers, by the timer's
     * UI-thread runnable and by setNaviButtonHiddenFlag, and read by updateNaviButtons,
     * showReRouteBtn and setVisibilityMoreInfoButton.
     */
    private volatile boolean mNaviButtonsInvisible = false;

    /**
     * Starts one 10-second countdown unless one is pending or hiding is not allowed. When it
     * fires, the hidden flag is set and buttons are refreshed on the UI thread.
     */
    public void startNaviBtnHiddenTimer() {
        if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: startNaviBtnHiddenTimer");
        if( mNaviBtnHiddenTimer != null ) {
            if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: startNaviBtnHiddenTimer return:1");
            return;
        }
        if (!canNaviButtonHidden()) {
            // 誘導中以外は、ボタンは消えない
            if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: startNaviBtnHiddenTimer return:2");
            return;
        }

        if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: startNaviBtnHiddenTimer timer start");
        final Timer timer = new Timer();
        mNaviBtnHiddenTimer = timer;
        mNaviBtnHiddenTimer.schedule(new TimerTask(){

            @Override
            public void run() {
                // Cancelling the Timer inside its only task ends its background thread, so each
                // countdown is one-shot.
                timer.cancel();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        mNaviBtnHiddenTimer = null;
                        if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: mNaviBtnHiddenTimer timeout");
                        // Rechecked after the wait because guidance or change-position state may
                        // have changed in those 10 seconds.
                        if (!canNaviButtonHidden()) {
                            if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: mNaviBtnHiddenTimer return");
                            return;
                        }
                        mNaviButtonsInvisible = true;
                        updateNaviButtons();
                    }
                });
            }}, 10000L );

    }

    /**
     * Cancels any pending countdown and clears the field so a later start can schedule a new one.
     */
    public void stopNaviBtnHiddenTimer() {
        if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: stopNaviBtnHiddenTimer");
        if( mNaviBtnHiddenTimer != null ) {
            mNaviBtnHiddenTimer.cancel();
        }
        mNaviBtnHiddenTimer = null;
    }

    /**
     * Restarts only during real guidance; since a pending timer blocks start, stopping first makes
     * the full 10 seconds count again.
     */
    public void restartNaviBtnHiddenTimer() {
        if (CommonLib.isNaviStart() && CommonLib.Start_Demo_Guide_FLAG == 0) {
            stopNaviBtnHiddenTimer();
            startNaviBtnHiddenTimer();
        }
    }

    public void setNaviButtonHiddenFlag(boolean invisible) {
        mNaviButtonsInvisible = invisible;
    }

    public boolean isNaviButtonHidden() {
        return mNaviButtonsInvisible;
    }

    /**
     * True when the current bar has no back button or it is not visible.
     */
    public boolean isBackButtonHidden() {
        if( btnBack == null || btnBack.getVisibility() != View.VISIBLE ) {
            return true;
        }
        return false;
    }

    /**
     * Hiding is allowed only outside disaster navigation, during real guidance (demo flag 0) and
     * with neither change-position flag set.
     */
    public boolean canNaviButtonHidden() {
        if ( NaviRun.instance().JNI_CT_IsDisasterNavi() ) {
            return false;
        }
        if (CommonLib.isNaviStart() && CommonLib.Start_Demo_Guide_FLAG == 0) {
            if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: canNaviButtonHidden isNaviStart:ok");
            if (!CommonLib.isChangePos() && !CommonLib.isChangePosFromSearch()) {
                if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: canNaviButtonHidden = true");
                return true;
            }
        }

        if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: canNaviButtonHidden = false");
        return false;

    }

    /**
     * Computes final navigation-button visibility. When hiding is not allowed, the hidden flag is
     * forced off. updateButtonViews runs first and is then overridden. Hidden shows only the
     * view-change button; shown applies per-mode rules. A new countdown is started at the end when
     * buttons are visible and hiding is allowed.
     */
    public void updateNaviButtons() {
        final boolean can_hidden = canNaviButtonHidden();
        if (can_hidden == false) {
            mNaviButtonsInvisible = false;
        }

        if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: updateNaviButtons mNaviButtonsInvisible=" + mNaviButtonsInvisible);
        updateButtonViews();

        View menu_button_background = activity.findViewById(R.id.menu_btn_background);
        if (mNaviButtonsInvisible) {
            setViewVisible( btnNaviViewChange );
            setViewInvisible( btnNaviViewChangeOff );
            setViewInvisible( btnMainMenu );
            showReRouteBtn(View.INVISIBLE);
            setViewInvisible( btnGuideExit );
            setViewInvisible( menu_button_background );
        } else {
            // Mode 4 hides both view toggles and the menu; other modes show the off button and
            // show the menu unless a position change is in progress.
            if (curMode == 4) {
                setViewInvisible( btnNaviViewChange );
                setViewInvisible( btnNaviViewChangeOff );
                setViewInvisible( btnMainMenu );
            } else {
                setViewGone( btnNaviViewChange );
                setViewVisible( btnNaviViewChangeOff );
                if (!CommonLib.isChangePosFromSearch() && !CommonLib.isChangePos()) {
                    setViewVisible( btnMainMenu );
                } else {
                    setViewInvisible( btnMainMenu );
                }
            }

            // The menu background is hidden when the map view flag is 4.
            if (mapView.getMap_view_flag() == 4) {
                setViewInvisible(menu_button_background);
            } else {
                setViewVisible(menu_button_background);
            }

            // The non-short-circuit | evaluates both checks before combining them.
            boolean isdual = isDualModeState() | mapView.isJunctionViewVisible();
            if ( NAVI_BUTTON_DEBUG ) Log.d(LOG_TAG, "NaviButtonDebug: updateNaviButtons isdual=" + isdual + " isLandMode=" + ScreenAdapter.isLandMode());

            // In landscape with a branch or junction view showing, reroute and exit visibility are
            // left as they are.
            if (isdual && ScreenAdapter.isLandMode()) { // 分岐案内 && 横向き
                // 分岐ビュー表示中は本設定は無効
            } else {
                if(curMode != 4) {
                    setViewVisible(btnReRoute);
                }
                if( btnGuideExit != null ) {
                    if (curMode == 4) {
                        showGuideExitBtn( View.VISIBLE );
                    } else {
                        showGuideExitBtn( View.INVISIBLE );
                    }
                }
            }
        }


        // mTopViewCurrentButtons must be inflated before this runs, since requestLayout is called
        // on it directly.
        mTopViewCurrentButtons.requestLayout();
        mapView.updateScaleBarVisibility();

        // start is a no-op while a countdown is pending, so repeated refreshes do not extend it.
        if (!mNaviButtonsInvisible && can_hidden) {
            startNaviBtnHiddenTimer();
        }
    }

    /**
     * A true argument clears the hidden flag, so buttons are shown; false keeps the current flag.
     * Both paths refresh the buttons and clear the first-tap timer.
     */
    public void updateNaviButtonsOff(boolean hide) {
        if (hide) {
            mNaviButtonsInvisible = false;
        }
        updateNaviButtons();
        CommonLib.clearFirstTapTimer();
    }

}
