package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Intent;
import android.text.TextUtils;
import java.io.IOException;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.RouteMenu;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_RoutePoint;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.FavoritesAddGenreInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteTourGuideActivity;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteWalkEdit;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener  {
    private MapView mapView;
    private MapTopView m_oTopView;
    private static ZNUI_DESTINATION_DATA destinationData;

    private int preMapViewType;

    private int poi_Type = 0;
    private PoiBaseData poiData;


    private JNIString[] routePointName = null;

    private int mAddrLocResulType = 0;
    private int mTmpManualSearchProperty;


    // Restores the start point (1), the waypoints (3-7) and the destination (8) into the engine
    private void initRoute(ZNE_RoutePoint[] points) {
        JNITwoLong no2Pos = null;
        int passed = 0;
        JNIString routeName = new JNIString();
        String name = new String();
        ZNE_RoutePoint cache = points[1];
        no2Pos = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(no2Pos);
        // If the engine has no current position (either coordinate is 0), the saved start point
        // and its passed flag are used instead. Otherwise passed stays 0.
        if (no2Pos.getM_lLat() == 0 || no2Pos.getM_lLong() == 0) {
            no2Pos.setM_lLong(cache.getStPos().getM_lLong());
            no2Pos.setM_lLat(cache.getStPos().getM_lLat());
            passed = cache.getIPassed();
        }
        name = cache.getSzPointName();
        // Name fallback order is stored name, then engine address lookup, then the name_null
        // placeholder. A name of only spaces skips the lookup and goes straight to the
        // placeholder.
        if (name == null || "".equals(name)) {
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(no2Pos.getM_lLong(),
                    no2Pos.getM_lLat(), routeName);
            name = routeName.getM_StrAddressString();
        }
        if (name == null || "".equals(name.trim())) {
            name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
        }
        NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, no2Pos.getM_lLong(),
                no2Pos.getM_lLat(), name, passed);
        for (int bef = 3; bef < 8; bef++) {
            cache = points[bef];
            if (cache == null) {
                continue;
            }
            no2Pos = cache.getStPos();
            // A waypoint with either coordinate 0 is treated as empty and its slot is left as it
            // was.
            if (no2Pos.getM_lLong() == 0 || no2Pos.getM_lLat() == 0) {
                continue;
            } else {
                name = cache.getSzPointName();
                if (name == null || "".equals(name)) {
                    JNIString strAddress = new JNIString();
                    NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(no2Pos.getM_lLong(),
                            no2Pos.getM_lLat(), strAddress);
                    name = strAddress.getM_StrAddressString();
                }
                if (name == null || "".equals(name.trim())) {
                    name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
                }
                NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(bef,
                        no2Pos.getM_lLong(), no2Pos.getM_lLat(), name,
                        cache.getIPassed());
            }
        }
        cache = points[8];
        name = cache.getSzPointName();
        if (name == null || "".equals(name)) {
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
                    cache.getStPos().getM_lLong(), cache.getStPos().getM_lLat(),
                    routeName);
            name = routeName.getM_StrAddressString();
        }
        if (name == null || "".equals(name.trim())) {
            name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
        }
        NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8,
                cache.getStPos().getM_lLong(), cache.getStPos().getM_lLat(),
                name, cache.getIPassed());
    }
    private void initLastNaviInfo(){
        CommonLib.navigationData mNaviData;
        try {
            mNaviData = CommonLib.parseNavigationData(CommonLib.getBf());
            CommonLib.setNaviMode(mNaviData.mNaviMode);
            // Mode 1 uses the section search property with range 1 to 8. Any other mode sets only
            // the point search property for slot 8.
            if (CommonLib.getNaviMode() == 1) {
                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, mNaviData.mSearchType);
            } else {
                NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, mNaviData.mSearchType);
            }
            // Clears slots 1 to 8 first, so slots that initRoute skips (2 and empty waypoints) do
            // not keep points from an earlier route.
            for(int i = 0; i < 8; i ++){
                NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
            }
            initRoute(mNaviData.mGuidePointArray);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onClickRouteCancel() {
        this.showDialog(3);
    }


    public void navi5Route() {
        // Names are saved before the calculation so restoreRoutePointName can put them back
        // afterwards.
        backUpRoutePointName();

        CommonLib.set5RouteMode(true);


        showRouteSearchWaitingDialog();
        NaviRun.GetNaviRunObj().JNI_ct_uic_5RouteCalculate();
        // The cancel flag is cleared only after the calculation request has been issued.
        CommonLib.setBIsRouteCancel(false);
    }

    public void backUpRoutePointName() {
        // Nine entries so that the index equals the slot number (1 to 8). Index 0 stays null.
        routePointName = new JNIString[9];
        for (int i = 1; i <= 8; i++) {
            JNITwoLong longLat = new JNITwoLong();
            JNIString tmpRoutePointName = new JNIString();
            JNIInt common = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, longLat, tmpRoutePointName, common);
            routePointName[i] = tmpRoutePointName;
        }

    }

    /**
     * Only the names are replaced. Coordinates and the passed flag are re-read from the engine, so
     * points moved by the calculation keep their new positions. Does nothing if no backup was
     * taken.
     */
    public void restoreRoutePointName() {
        if (routePointName != null) {
            JNITwoLong longLat;
            JNIString tmpRoutePointName;
            JNIInt common;
            for (int i = 1; i <= 8; i++) {
                longLat = new JNITwoLong();
                tmpRoutePointName = new JNIString();
                common = new JNIInt();
                NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, longLat, tmpRoutePointName, common);
                tmpRoutePointName = routePointName[i];
                NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(i, longLat.getM_lLong(),
                        longLat.getM_lLat(), tmpRoutePointName.getM_StrAddressString(), common.getM_iCommon());
            }
        }
    }

    public void goFavourite() {
        // Set by gotoFavoritesAddGenreInquiry, this stops a second tap from opening the favourites
        // screen twice.
        if (mIsNextShowing) {
            return;
        }
        // The selected POI wins only when the map was scrolled, it has a name, it differs from the
        // code already submitted, and it is not a VicsEvent.
        if (poiData != null && CommonLib.isMapScrolled()) {
            String mapCenterNameStr = poiData.m_sName;

            if (mapCenterNameStr != null && !mapCenterNameStr.isEmpty()) {
                if (!mapView.getSubmitPoicode().equals(poiData.m_sPoiCode)) {
                    if (!poiData.getPoiCodeType().equals("VicsEvent")) {
                        gotoFavoritesAddGenreInquiry(mapCenterNameStr);
                        return;
                    }
                }
            }
        }
        JNITwoLong favouritePoint = new JNITwoLong();
        // A scrolled map registers its centre. Otherwise the current position is registered.
        if (CommonLib.isMapScrolled()) {
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(favouritePoint);
        } else {
            NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(favouritePoint);
        }
        JNILong lcount = new JNILong();
        JNITwoLong jTempItemPt = new JNITwoLong();
        JNIString jPointName = new JNIString();
        JNIString jPOICode = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(lcount, jTempItemPt, jPointName, jPOICode);
        String mapCenterNameStr = jPointName.getM_StrAddressString();
        String poiContainNameStr = "";
        if (mapCenterNameStr != null && !mapCenterNameStr.isEmpty()
                && NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(lcount.getLcount())
                && CommonLib.isMapScrolled()) {
            poiContainNameStr = jPointName.getM_StrAddressString();
        } else {
            // In the other branch poiData keeps whatever it already held.
            if (poiData == null) {
                poiData = new POIData();
            }
            poiData.m_sName = "";
            poiData.m_wLat = favouritePoint.getM_lLat();
            poiData.m_wLong = favouritePoint.getM_lLong();
            poiData.m_sAddress = "";
            poiData.m_sPoiCode = "";
        }
        if (CommonLib.isMapScrolled() && !poiContainNameStr.isEmpty()) {
            gotoFavoritesAddGenreInquiry(poiContainNameStr);
        } else {
            JNIString areaCodeStr = new JNIString();
            // This call takes longitude first. The asynchronous request below takes latitude
            // first.
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(favouritePoint.getM_lLong(), favouritePoint.getM_lLat(), areaCodeStr);
            String addressStr = areaCodeStr.getM_StrAddressString();
            if (addressStr.isEmpty()) {
                // Marks the pending lookup as belonging to the favourite flow. Every result
                // handler resets this to 0.
                mAddrLocResulType = 2;
                // The listener is registered and old results are cleared before the request, so
                // the answer arrives here and is not mixed with an earlier one.
                NaviRun.GetNaviRunObj().setPoiEventListener(this);
                NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
                NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(favouritePoint.getM_lLat(), favouritePoint.getM_lLong());
                // Dialog 31 stays up until a result handler removes it.
                showDialog(31);
                debugLog("search addrss from CGI. Lat:" + favouritePoint.getM_lLat() + " | Lon:" + favouritePoint.getM_lLong());
            } else {
                poiData.m_sName = areaCodeStr.getM_StrAddressString();
                gotoFavoritesAddGenreInquiry(areaCodeStr.getM_StrAddressString());
            }
        }
    }

    private void onAddressLocResultFavorite(int errorCode, int idxParam) {
        JNIString address = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(address);
        removeDialog(31);
        mAddrLocResulType = 0;

        // An empty result falls back to the placeholder, so the favourites screen always receives
        // a name.
        if (address.getM_StrAddressString().isEmpty()) {
            poiData.m_sName = getResources().getString(ResourceManager.getStringID(R.string.name_null));
            gotoFavoritesAddGenreInquiry(poiData.m_sName);
        } else {
            poiData.m_sName = address.getM_StrAddressString();
            gotoFavoritesAddGenreInquiry(address.getM_StrAddressString());
        }
    }

    private void gotoFavoritesAddGenreInquiry(String keyAddrFromCGI) {

        String mapCenterNameStr = keyAddrFromCGI;
        debugLog("mapCenterNameStr = " + mapCenterNameStr);
        int countAllGenre = 0;
        int countHome = 0;
        JNILong lcount = new JNILong();
        // The MyBox list is cleared before counting so the genre and record counts are fresh.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(lcount);
        int m_lGenreCount = (int) lcount.getLcount();
        for (int i = 0; i < m_lGenreCount; i++) {
            POI_Mybox_ListGenreCount	classPOI_Mybox_ListGenreCount = new POI_Mybox_ListGenreCount();
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(i, classPOI_Mybox_ListGenreCount);
            // Genre code 0 is counted as home. All other genres are summed together. For example,
            // genres (0:1, 5:3, 7:2) give home 1 and others 5.
            if (classPOI_Mybox_ListGenreCount.getM_lGenreCode() == 0L) {
                countHome += classPOI_Mybox_ListGenreCount.getM_sRecordCount();
            } else {
                countAllGenre += classPOI_Mybox_ListGenreCount.getM_sRecordCount();
            }
        }
        // These static fields are blanked so the next screen does not show values from an earlier
        // POI.
        PropertyDetails.setAddress("");
        PropertyDetails.setTelephoneNumber("");

        Intent nextIntent = new Intent();

        nextIntent.putExtra("params_addr_from_cgi", mapCenterNameStr);
        nextIntent.putExtra("params_record_count", countAllGenre);
        nextIntent.putExtra("params_myhome_record_count", countHome);
        nextIntent.putExtra("poi_type", poi_Type);
        nextIntent.putExtra("poi_data", poiData);
        nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
        nextIntent.setClass(this, FavoritesAddGenreInquiry.class);
        startActivityForResult(nextIntent, 38);
        mIsNextShowing = true;
    }

    public void goRouteEdit() {
        if (!isShowingRouteSearchDialog() && canNextShowing()) {
            Intent nextIntent = new Intent();
            // Mode 1 opens the driving editor. Any other mode opens the walking editor.
            if (CommonLib.getNaviMode() == 1) {
                nextIntent.setClass(this, RouteEdit.class);
            } else {
                nextIntent.setClass(this, RouteWalkEdit.class);
            }
            nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            nextIntent.putExtra("ROUTE_TYPE", "btnNowRoute");
            onGoRoute(nextIntent);
            this.startActivityForResult(nextIntent, 87);
        }
    }

    public void goRouteEditFromPoiMenuNaviHere(boolean isAddRoute) {
        if (canNextShowing()) {
            Intent nextIntent = new Intent();
            if (CommonLib.getNaviMode() == 1) {
                nextIntent.setClass(this, RouteEdit.class);
            } else {
                nextIntent.setClass(this, RouteWalkEdit.class);
            }
            nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            if (isAddRoute) {
                nextIntent.putExtra("ROUTE_TYPE", "btnAddRoute");
                MapView mapviewTmp = MapView.getInstance();
                PoiBaseData dataTmp = mapviewTmp.getSelectedData();
                String jsNameStr = null;
                long jslat = 0L;
                long jslon = 0L;
                if (dataTmp != null) {
                    jslon = dataTmp.m_wLong;
                    jslat = dataTmp.m_wLat;
                    jsNameStr = dataTmp.m_sName;
                }
                // If either coordinate is 0, the map centre is used for the name lookup only.
                if (jslon == 0 || jslat == 0) {
                    JNITwoLong favouritePoint = new JNITwoLong();
                    NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(favouritePoint);
                    jslon = favouritePoint.getM_lLong();
                    jslat = favouritePoint.getM_lLat();
                }
                if (jsNameStr == null || jsNameStr.length() <= 0) {
                    JNIString areaCodeStr = new JNIString();
                    NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(jslon, jslat, areaCodeStr);
                    jsNameStr = areaCodeStr.getM_StrAddressString();
                }
                nextIntent.putExtra("PointName", jsNameStr);
                // These extras carry the selected data's own coordinates, or 0 when there is none,
                // not the map-centre fallback used above.
                nextIntent.putExtra("IntentLongitude", dataTmp != null ? dataTmp.m_wLong : 0L);
                nextIntent.putExtra("IntentLatitude", dataTmp != null ? dataTmp.m_wLat : 0L);

            } else {
                nextIntent.putExtra("ROUTE_TYPE", "btnNowRoute");
            }
            nextIntent.putExtra("ROUTE_EDIT_REQCODE", 1);

            onGoRoute(nextIntent);
            this.startActivityForResult(nextIntent, 87);
        }
    }


    public void goRouteMenu() {
        if (!isShowingRouteSearchDialog() && canNextShowing()) {
            Intent nextIntent = new Intent();
            nextIntent.setClass(this, RouteMenu.class);
            nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            // The route length is 0 when no destination data exists.
            nextIntent.putExtra("jp.co.alridor.smartBBOOK.navi.keyRouteLength", destinationData != null ? destinationData.getLnDistance() : 0L);
            nextIntent.putExtra("ROUTE_TYPE", "btnNowRoute");
            // The search property is only sent in 5-route mode.
            if (CommonLib.is5RouteMode()) {
                nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty",
                        mTmpManualSearchProperty);
            }
            onGoRoute(nextIntent);
            startTranslucentActivityForResult(nextIntent, 87);
        }
    }

    private void onGoRoute(Intent nextIntent) {
        String strAddress = mapView.getMapCentreName();
        // Both null and the literal "MapPointName" mean there is no real place name.
        if (strAddress == null || "MapPointName".equals(strAddress)) {
            nextIntent.putExtra("AddressString", "not from search");
        } else {
            nextIntent.putExtra("AddressString", strAddress);
        }


    }

    public void goRouteMain() {
        goRouteEdit();
    }

    public void goRouteTourGuide() {
        if (!isShowingRouteSearchDialog()) {
            Intent tourGuideIntent = new Intent();
            tourGuideIntent.setClass(this, RouteTourGuideActivity.class);
            tourGuideIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);

            // In 5-route mode the selected search property is sent. Otherwise the engine's current
            // route ID string is sent.
            if (CommonLib.is5RouteMode()) {
                tourGuideIntent.putExtra("PARAM_SEARCH_PROPERTY",
                        m_oTopView.getSelected5RoteSearchProperty());
            } else {
                JNILong type = new JNILong();
                JNILong routeNum = new JNILong();
                JNIString vcs = new JNIString();

                NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(type, routeNum, vcs);
                tourGuideIntent.putExtra("PARAM_NAVI_ID", vcs.getM_StrAddressString());
            }
            this.startActivityForResult(tourGuideIntent, 106);
        }
    }

    public void goBack() {
        setCurPosNameTemporaryForceHide();
        CommonLib.setChangePos(false);
        CommonLib.setChangePosFromSearch(false);

        CommonLib.clearGenreMultiple();
        releasePoiData();
        setResult(RESULT_CANCELED);
        // finish() does not end this method, so the cleanup below still runs on the finishing
        // activity.
        this.finish();
        if (this.mapView == null) {
            return;
        }
        mapView.hideCurPosName();
        // Restores the view type saved in preMapViewType.
        mapView.setMap_view_flag(preMapViewType);
        // The flag triggers a single map-move refresh and is then cleared.
        if (CommonLib.getAroundMoreFlag()) {
            if (m_oTopView != null) {
                m_oTopView.onMapMove();
            }
            CommonLib.setAroundMoreFlag(false);
        }
        this.updateArrivalForecastInfo();
        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
            TrafficJamHelper.setJamRouteCheckMode(false);
            TrafficJamHelper.clearJamRoute();
        }
    }

    public void checkEditLocation() {
        String LocateString = "";
        JNITwoLong favouritePoint = new JNITwoLong();
        // Always uses the map centre, never the current position.
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(favouritePoint);
        JNILong lcount = new JNILong();
        JNITwoLong jTempItemPt = new JNITwoLong();
        JNIString jPointName = new JNIString();
        JNIString jPOICode = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(lcount, jTempItemPt, jPointName, jPOICode );
        String mapCenterNameStr = jPointName.getM_StrAddressString();
        String poiContainNameStr = "";
        // Priority is the destination icon name, then the engine address, then an empty string. No
        // network lookup is made here.
        if (mapCenterNameStr != null && !mapCenterNameStr.isEmpty()) {
            if(NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(lcount.getLcount())) {
                poiContainNameStr = jPointName.getM_StrAddressString();
            }
        }

        if (!poiContainNameStr.isEmpty()) {
            goBackRouteEdit(poiContainNameStr);
            debugLog("get Address from Map Data. Address = " + poiContainNameStr);
        } else {
            JNIString address = new JNIString();
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(favouritePoint.getM_lLong(), favouritePoint.getM_lLat(), address);
            LocateString = address.getM_StrAddressString();
            if (LocateString != null && !LocateString.isEmpty()) {
                goBackRouteEdit(LocateString);
                debugLog("get Address from Map Data. Address = " + LocateString);
            } else {
                goBackRouteEdit("");
            }
        }

    }

    private void onAddressLocResultRouteEdit(int errorCode, int idxParam) {
        JNIString address = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(address);
        removeDialog(31);
        mAddrLocResulType = 0;

        // An empty result is replaced by the placeholder name, so the route editor always receives
        // text.
        if (!address.getM_StrAddressString().isEmpty()) {
            goBackRouteEdit(address.getM_StrAddressString());
            debugLog("get Address from connect. Address = " + address.getM_StrAddressString());
        } else {
            goBackRouteEdit(getResources().getString(ResourceManager
                    .getStringID(R.string.name_null)));
            debugLog("failed to get Address from connect.");
        }
    }

    private void onAddressLocResultForDropPin(int errorCode, int notUse) {
        // The dialog is removed and the type reset before the result is read. This is the reverse
        // order of the other two handlers.
        removeDialog(31);
        mAddrLocResulType = 0;
        JNIString address = new JNIString();

        NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(address);

        String m_sAddr = address.getM_StrAddressString();

        // TextUtils.isEmpty also covers null, so the pin always gets either an address or the
        // placeholder.
        if(TextUtils.isEmpty(m_sAddr)) {
            m_sAddr = getLangString(R.string.name_null);
        }

        NaviRun.GetNaviRunObj().JNI_CT_UpdatePinName(m_sAddr, "0");

    }


}
