package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import java.util.Timer;
import java.util.TimerTask;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.DebugMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.EngineReinitializeActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

/**
 * Map screen activity. Covers starting points and destinations from the
 * launcher, engine reinitialization, map version check bookkeeping, and
 * relaying guidance state to the turn-by-turn screen.
 */
public class MapActivity extends BaseActivity implements MapListener,
		CarMountStatusEventListener,
		WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {

	/**
	 * Destination data
	 */
	private static ZNUI_DESTINATION_DATA destinationData = null;

	/**
	 * Arrival forecast info
	 */
	private static int m_iLastArrivalTime = 0;

	/**
	 * Current GPS status
	 */
	private static int m_lastGpsStatus = 1;

    /** Guide information */
    private GuideView guide_Info;

    private int mTmpManualSearchProperty;

	private static String sBackupPointstring;
	private static long sBackupLat;
	private static long sBackupLon;

	private MapTopView m_oTopView;

	private MapView mapView;

	private int mShowingDialogId = -1;

	private Constants.POI_Item[] mRecvePoiItem = null;
	private int mDelayRequestFromLauncher         = 0;// 0:None 1:Navigation from launcher 2:Point display from launcher

    private int poi_Type = 0;
    private PoiDetailData mPoiDetailData =  null;
    private PoiBaseData poiData = null;
    
    private POI_UserFile_RecordIF[] UserFile_RecordIF = null;
    
    private int mPoiNum = 0;
    
    private CarMountStatusService mCarMountStatusService = null;
    private WalkingStatusService mWalkingStatusService = null;
    
    private static MediaCheckService mMediaCheckService = null;
    
    //turn by turn
    private TurnByTurnActivity turnByTurnActivity = null;

    private Timer  initializeTbtTimer = null;
    
    private static int iTimer_count = 0;

    /** map version check process callback called() flag */
    private static boolean isMapDownloadCallbackCalled = false;
	
	/** Turn-by-turn flag for rerouting */
	private static boolean m_isRerouteTurnByTurnMode = false;

	/** Update route Timing for displaying turn-by-turn screen when request is received by network*/
	private static boolean m_isRequestShowTurnByTurnAtNetwork = false;
	
	/** Display flag for turn-by-turn screen after acquiring data for update route request timing*/
	private static boolean m_isGetActiveGuideTurnByTurnMode = false;
	
	private BroadcastReceiver mDataReceiver;
    
    private static Handler mHandler;

	private static boolean isEngineReinitializeCheck = false;

	private static boolean isUserCancel_mv = false;

	/** Completion status when update map information is downloaded (saved in Android preferences) */
	private static boolean isMapDownloadSuccess = false;

	/** Last successful time for auto map update check processing (memory) */
	private static long m_lnMapVersionCheckLastSuccessTime = (long)-1;

	/** Preferences for map update check */
	private static SharedPreferences g_mv_preference = null;

	/** Context ****/
	private static Context sContext;
    
    private String strFromMode = null;

	private void registerBatteryDataReceiver(final Context c) {
        // The action is the package name followed by "BatteryServiceChanged". Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        final IntentFilter filter = new IntentFilter(getPackageName() + "BatteryServiceChanged");
        c.registerReceiver(mDataReceiver, filter);
    }
    
    private void unregisterBatteryDataReceiver(final Context c) {
    	c.unregisterReceiver(mDataReceiver);
    }
    
    public void startDispPointFromLauncher() {
    	int iCnt = mPoiNum;
    	// At most 10 points are shown. mRecvePoiItem must hold at least that many entries, and
    	// Long.parseLong throws NumberFormatException on a null or non-numeric lat/lon.
    	if(iCnt > 10) iCnt = 10;
    	
    	final int[] iconID = new int[iCnt];
		final POI_UserFile_RecordIF[] UserFile_RecordIF = new POI_UserFile_RecordIF[iCnt];
		
		for(int i = 0; i < iCnt; i++){

    		//Icon
    		if(mRecvePoiItem[i].icon_id != null){
    			if(mRecvePoiItem[i].icon_id.equals("SG000001")) {
    				iconID[i] = 10;
    				
    			}else if(mRecvePoiItem[i].icon_id.equals("SG000002")) {
    				iconID[i] = 11;
    				
    			}else if(mRecvePoiItem[i].icon_id.equals("SG000003")) {
    				iconID[i] = 12;
    				
    			}else{
    				// Any unlisted icon id, like a null one, falls back to icon 9.
    				iconID[i] = 9;
    			}
    		}
    		else{
    			iconID[i] = 9;
    			
    		}
    		
    		UserFile_RecordIF[i] = new POI_UserFile_RecordIF();
    		UserFile_RecordIF[i].m_DispName = mRecvePoiItem[i].name;
    		UserFile_RecordIF[i].m_lDate = 0;
    		UserFile_RecordIF[i].m_lLon = Long.parseLong(mRecvePoiItem[i].lon);
    		UserFile_RecordIF[i].m_lLat = Long.parseLong(mRecvePoiItem[i].lat);
    		UserFile_RecordIF[i].m_lUserFlag = 0;
    		UserFile_RecordIF[i].m_lImport = 0;
    		UserFile_RecordIF[i].m_lIconCode = 1;
    		UserFile_RecordIF[i].m_PoiCode = "";
    		
    	}
    	
    	// This tests the full count, not the capped one, so the single-point data and centre icon
    	// apply only when exactly one point was received.
    	if(mPoiNum == 1){
    		//Save name for single
    		poiData = new POIData();
    		poiData.m_sName = UserFile_RecordIF[0].m_DispName;
    		poiData.m_sAddress = UserFile_RecordIF[0].m_DispName;
    		poiData.m_wLong = UserFile_RecordIF[0].m_lLon;
    		poiData.m_wLong = UserFile_RecordIF[0].m_lLat;
    		poiData.m_sPoiCode = UserFile_RecordIF[0].m_PoiCode;
    		poi_Type = 0;
    		
    		mapView.setMapCentreIconVisible(true);
    		
    	}
    	
    	JNITwoLong my_longlat = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(my_longlat);
		
        long lLat =  my_longlat.getM_lLat();
        long lLon = my_longlat.getM_lLong();
        
        JNIInt int_scale = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapScale(int_scale);
        int scale = int_scale.getM_iCommon();
        byte byScale = (byte)scale;
        // The cast keeps the low 8 bits as a signed byte. Scales above 127 wrap negative, for
        // example 200 becomes -56, and are then raised to the floor of 3.
        if(byScale < 3) byScale = 3;
        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(2, 
        		2, byScale, 1.0, lLon, lLat, 0.0F);
        // 複数アイコン表示とフラグ保存
    	final int sMultipleCnt = iCnt;
    	// Delay the creation of multiple icons
		new Handler().postDelayed(new Runnable() {  
			public void run() {
				// Runs 1500 ms later on the Looper of the thread that called
				// startDispPointFromLauncher.
				CommonLib.setGenreMultiple(iconID, UserFile_RecordIF, sMultipleCnt, true);
			}

		}, 1500);
    }

    public void onLargeCrossInformationStateChange(boolean show){
    	m_oTopView.onLargeCrossInformationStateChange(show);
		guide_Info.setIsShowCrossInformation(show);
	}

    public void registManualSearchProperty(int nType) {
    	mTmpManualSearchProperty = nType;
    }
		
	private void innerOnDestory() {
		if (mapView != null) {
			mapView.onDestory();
		}
		if (mCarMountStatusService != null) {
			mCarMountStatusService.release();
			mCarMountStatusService = null;
		}
		if (mWalkingStatusService != null) {
			mWalkingStatusService.release();
			mWalkingStatusService = null;
		}
		if (mMediaCheckService != null) {
			// mMediaCheckService is static, so releasing it here affects every instance.
			mMediaCheckService.release();
			mMediaCheckService = null;
		}
	}
	public void goDebugMenu() {
        JNITwoLong my_longlat = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(my_longlat);
		long lLon = my_longlat.getM_lLong();
		long lLat = my_longlat.getM_lLat();
		Intent intent = new Intent();
		intent.putExtra("params_click_lat", lLat);
		intent.putExtra("params_click_lon", lLon);
		intent.setClass(this, DebugMenu.class);
		// Results come back to onActivityResult with request code 98.
		startActivityForResult(intent, 98);
	}


	public boolean isRouteEditMode() {
		// Route edit mode is any non-null strFromMode, including an empty string.
		return (strFromMode != null)? true: false;
	}

	private void calcRouteToDestination(final String pointstring, final long lat, final long lon) {
		// No waiting dialog is shown in disaster navi, which hands off to toDisasterNavi instead
		// of the normal route calculation.
		if (!NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			showRouteSearchWaitingDialog();
		}
		
		// 経路削除
		NaviRun.GetNaviRunObj().JNI_DG_DelBackupRoute();
		NaviRun.GetNaviRunObj().JNI_NE_ClearRoutePoint();

		// Setting the current location (start point)
		final JNITwoLong nowPosi = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(nowPosi);
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1,
				nowPosi.getM_lLong(), nowPosi.getM_lLat(),
				getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)), 0);

		// Setting the destination
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8,
				lon, lat, pointstring, 0);

		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			toDisasterNavi();
		} else {
			// Option conditions
			MapActivity.sBackupLon = lon; 
			// The destination is saved only on the non-disaster path.
			MapActivity.sBackupLat = lat;
			MapActivity.sBackupPointstring = pointstring;

			// Navi mode 1 uses section search, with a different last argument in HamoRide mode.
			// Every other mode uses point search.
			if (CommonLib.getNaviMode() == 1) {
				if (CommonLib.isHamoRideMode()) {
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, 3);
				} else {
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, 0);
				}
			} else {
				NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, 0);
			}

			// Starting route calculation
			NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(5, 0, (byte) 0,
					1.0, 0L, 0L, 0.0F);
			
			NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
			NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();
			
			// Recent history process
			NaviRoutePoints.getInstance().saveToHistory();
		}
	}

	private void backupVicsOriginalSettings() {
        CommonLib.backupVicsOriginalSettings();
	}

	private void rollbackVicsOriginalSettings() {
        CommonLib.rollbackVicsOriginalSettings();
	}

	@Override
	public void onUserLeaveHint() {
		// Nothing is done if no MapView instance exists.
		if (MapView.getInstance() == null) {
			return;
		}
		if (!CommonLib.isSpeakVoiceOK_ActivityChanging()) {
			// Turn off VICS information when moving to background
			MapView.getInstance().stopVicsUpdate();
		}
	}
	
	public void releasePoiData() {
		poiData=null;
		mPoiDetailData=null;
	}

	public boolean isManNaviSupportStrightDistance(
			long s_wLongitude,
			long s_wLatitude,
			long TargetLon,
			long TargetLat) {
		JNITwoLong temp = new JNITwoLong();
		JNITwoLong temp2 = new JNITwoLong();
		CommonLib.convertDBCoordinateSystemToWGS(s_wLongitude, s_wLatitude, temp);
		CommonLib.convertDBCoordinateSystemToWGS(TargetLon, TargetLat, temp2);
		
		long dist = CommonLib.calcDist_WGS84(temp.getM_lLong(), temp.getM_lLat(), temp2.getM_lLong(), temp2.getM_lLat());
		
		// The bound is inclusive: a distance of exactly 10000, in the unit calcDist_WGS84 returns,
		// is still supported.
		return (dist <= 10000L) ? true : false;
	}
	
	/** check whether engine reinitializing start is possible or not. */
	private boolean isPossibleEngineReinitialize() {
		// when navi engine is not initialized
		if (!NaviRun.GetNaviRunObj().JNI_NE_IsInitialized()) {
			return false;
		}

		// when route guidance is ongoing
		if (CommonLib.hasRoute()) {
			return false;
		}

		// when showing other map view from navi top
		if (mapView.getMap_view_flag() != 0) {
			return false;
		}

		// when navigation or demo is running
		if (CommonLib.isNaviStart() || CommonLib.isBIsDemo()) {
			return false;
			
		}
		
		// when dialog is showing
		if (mShowingDialogId != -1) {
			return false;
		}

		// during disaster navi
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			return false;
		}
		
		// during when request Engine Reinitialize Check
		if (isEngineReinitializeCheck == true) {
			return false;
		}
		
		if (CommonLib.isBIsReserveSearchRoute()) {
			// during reserve
            return false;
		}
		
		return true;
	}

	/** check whether engine reinitializing start is possible or not. */
	private boolean isPossibleEngineReinitializeForCallback() {
		// when route guidance is ongoing
		if (CommonLib.hasRoute()) {
			return false;
		}

		// when showing other map view from navi top
		if (mapView.getMap_view_flag() != 0) {
			return false;
		}

		// when navigation or demo is running
		if (CommonLib.isNaviStart() || CommonLib.isBIsDemo()) {
			return false;
		}
		
		return true;
	}

	/** set and check parameter for map version update */
	public void checkMapVersionForEngineReinitialize() {
		// If reinitialization is not possible, the pending launcher request still runs so it is
		// not lost.
		if (!isPossibleEngineReinitialize()) {
			logGp("MapActivity#checkMapVersionForEngineReinitialize() not start checkMapVersion");
			delayRequestRouteCalcStart();
			return;
		}

		logGp("MapActivity#checkMapVersionForEngineReinitialize() start checkMapVersion");

		// start engine reinitialize flag
		isEngineReinitializeCheck = true;
		isUserCancel_mv = false;
		
		String path = CommonLib.getMapDirPath();

		NaviRun.GetNaviRunObj().JNI_MAPDL_StartCheckUpdatedMapVersion(this, path);

	}

	/** set engine state before and after engine reinitialize */
	private void engineReinitialize() {
		// Notify the map view before reinitialization
		mapView.notifyPreEngineReinitialize();
		
		// Engine reinitialize
		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(true);
		// The reinit state is true for the whole span from finalize to reinitialize, and
		// reinitializeNaviEngine clears it itself.
		finalizeNaviEngine();
		reinitializeNaviEngine();
		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);

		// Close the dialog
		if (mShowingDialogId != -1) {
			// The open dialog is closed only after the engine is back up.
			dismissDialog(mShowingDialogId);
		}
		
		// Notify the map view after reinitialization
		mapView.notifyPostEngineReinitialize();
	}

	public void delayRequestRouteCalcAction() {
		
		// Notify the top view after reinitialization
		m_oTopView.notifyPostEngineReinitialize();
		
		//Request routing
		delayRequestRouteCalcStart();
	}
	public void engineReinitializeAction() {
		// mHandler is static and must be assigned before this is called. The work, including two
		// 500 ms sleeps, runs on that handler's thread and blocks it for about a second.
		mHandler.post(new Runnable() {
            public void run() {
				engineReinitialize();
            }
        });
	}
	
	/** Finalize navi engine */
	private void finalizeNaviEngine() {
		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(true);
		NaviRun.GetNaviRunObj().local_finalize();
		LoggerManager.term();
		
		try {
			// There is a fixed 500 ms pause between engine finalize and reinitialize.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/** Reinitialize navi engine */
	private void reinitializeNaviEngine() {
		mapView.initNaviRun();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
		mapView.changeMPSize();
		NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
		NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
	}

	/**
	 *  Show engine reinitialize screen
	 */
	private void showEngineReinitializingActivity() {
		if (!isPossibleEngineReinitializeForCallback()) {
			return;
		}

		Intent intent = new Intent(this, EngineReinitializeActivity.class);
		startActivity(intent);
	}

	/**
	 * Clear the delayed request from the launcher
	 */
	public void clearDelayRequestRouteCalc() {
		mDelayRequestFromLauncher = 0;
	}
	
	/**
	 * Start the delayed request from the launcher
	 */
	private void delayRequestRouteCalcStart() {

		if (mDelayRequestFromLauncher == 0) {
			return;
		}

		// The runnable reads mDelayRequestFromLauncher when it runs, not when it is posted. A
		// clear in between drops the request, and the request is cleared after it runs so it fires
		// at most once.
		mHandler.post(new Runnable() {
			public void run() {
				if (mDelayRequestFromLauncher == 1) {
					startDestinationFromLauncher();
				} else if(mDelayRequestFromLauncher == 2) {
					startDispPointFromLauncher();
				}
				clearDelayRequestRouteCalc();
				}
		});
	}

	/**
	 * Save last successful time for map version check.
	 * Call this method only when current processing succeeds.
	 */
	private void saveMapversionCheckLastSuccessTime() {
		m_lnMapVersionCheckLastSuccessTime = System.currentTimeMillis();
		// Map version data lives in the private "mapversion" preferences. sContext must be set
		// first, and commit writes synchronously.
		g_mv_preference = sContext.getSharedPreferences("mapversion",	MODE_PRIVATE);
		SharedPreferences.Editor editor = g_mv_preference.edit();
		editor.putLong("LastCheckSuccessTime", m_lnMapVersionCheckLastSuccessTime);
		editor.commit();
	}

	/**
	 * Check last successful time for map version check
	 */
	private boolean checkMapversionLastSuccessTime() {
		long lnCurrentTime = System.currentTimeMillis();
		g_mv_preference = sContext.getSharedPreferences("mapversion",	MODE_PRIVATE);
		long lnLastSuccessTime = g_mv_preference.getLong(
				"LastCheckSuccessTime", 0);
		long lnTimeGap = lnCurrentTime - lnLastSuccessTime;

		// (time gap between current time and last successful time =
		// (current time - last check success time) in time format (millisecond)
		// Range of error (negative time gap generated when current time is set to earlier than map update check successful time)
		// The check result is valid for 1 day (60 * 60 * 24 * 1000 ms)
		if(lnTimeGap > 86400000L) {
			return false;
		}
		if(lnTimeGap >= 0) {
			return true;
		}
		return false;
	}

	/** Initialize last successful time for map version check. */
	public void initMapversionLastSuccessTime() {
		// Writing 0 makes checkMapversionLastSuccessTime return false until the next successful
		// save, so the next check is forced.
		m_lnMapVersionCheckLastSuccessTime = 0L;
		g_mv_preference = sContext.getSharedPreferences("mapversion", MODE_PRIVATE);
		SharedPreferences.Editor editor = g_mv_preference.edit();
		editor.putLong("LastCheckSuccessTime", m_lnMapVersionCheckLastSuccessTime);
		editor.commit();
	}

	/**
	 * Set map download results
	 * @param isSuccess result (SUCCESS: true / FAILED: false)
	 */
	public void setMapDownloadSuccessResults(boolean isSuccess) {
		isMapDownloadSuccess = isSuccess;
		g_mv_preference = sContext.getSharedPreferences("mapversion", MODE_PRIVATE);
		SharedPreferences.Editor editor = g_mv_preference.edit();
		editor.putBoolean("MapdataDownloadSuccess", isMapDownloadSuccess);
		editor.commit();
	}

	public void checkMapDownloadCancel() {
		// Runs only if the map version callback never arrived. It then forces a fresh check next
		// time, records the download as failed, releases the reinitialize guard and drops any
		// pending launcher request before showing dialog 23.
		if(isMapDownloadCallbackCalled == true) {
			return;
		}
		initMapversionLastSuccessTime();
		setMapDownloadSuccessResults(false);
		isEngineReinitializeCheck = false;
		clearDelayRequestRouteCalc();
		createMapDataDownloadErrorMessage(1);
		mHandler.post(new Runnable() {
            public void run() {
            	showDialog(23);
            }
        });
	}

	public void onDisasterNaviErrorMaxSelectedArea() {
		showDialog(41);
		
	}

	public void onDisasterNaviStartGetCache() {
		showDialog(40);
	}
	
	// Show turn-by-turn screen
	public void showTurnByTurnActivity() {
		
		if (!CommonLib.isNaviStart()) {
			return;
		}
		
		if (!isPossibleTurnByTurn()) {
			return;
		}
		
		m_oTopView.showCurrentLocation();
		
		// Set before the activity switch so onUserLeaveHint does not stop VICS updates when this
		// screen is left.
		CommonLib.setIsSpeakVoiceOK_ActivityChanging(true);
		
		//初期化
		m_isRerouteTurnByTurnMode = false; //Update route
		m_isRequestShowTurnByTurnAtNetwork = false; //Update route Timing for displaying turn-by-turn screen when request is received by network
		m_isGetActiveGuideTurnByTurnMode = false; //Update route Display flag for turn-by-turn screen after acquiring data for update route request timing

		Intent intent = new Intent(this, TurnByTurnActivity.class);
		// If TurnByTurnActivity is already in the task, the activities above it are cleared
		// instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
	}
	
	//setTurnByTurnActivity
	public void setTurnByTurnActivity(TurnByTurnActivity activity) {

		turnByTurnActivity = activity;
		
		if (turnByTurnActivity != null) {
			initializeTurnByTurnDisp();
		}
		else {
			// A null activity means the turn-by-turn screen has gone, and the wake lock is taken
			// here.
			acquireWakeLock();
		}
	}

	// Refresh the turn-by-turn screen in steps right after it is set
	private void initializeTurnByTurnDisp() {
		
		// iTimer_count is static and shared, so a running sequence is cancelled before the counter
		// is reset. Otherwise two sequences would step the same counter.
		if (initializeTbtTimer != null) {
			initializeTbtTimer.cancel();
			initializeTbtTimer = null;
		}
		
		iTimer_count = 0;
		
		initializeTbtTimer = new Timer();
		
		// Runs on the Timer thread, so screen work is posted to mHandler. Ticks every 100 ms: tick
		// 0 replays the saved GPS, arrival and highway state, tick 1 redraws the progress bar, and
		// tick 2 (about 200 ms) stops the timer.
		initializeTbtTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				
				if (iTimer_count >= 2) {					
					initializeTbtTimer.cancel();
					initializeTbtTimer = null;
				}
				else if (iTimer_count == 0) {
					mHandler.post(new Runnable() {
			            public void run() {
			    			// Checked again inside the runnable because turnByTurnActivity can be
			    			// set to null between posting and running.
			    			if (turnByTurnActivity != null) {

			    				turnByTurnActivity.updateGPSIcon(m_lastGpsStatus);
			    				turnByTurnActivity.showArrivalForecastInfo(m_iLastArrivalTime, destinationData);
			    				turnByTurnActivity.updateSimpleGuideInfo();
			    				turnByTurnActivity.notifyOnHighway(CommonLib.isBIsOnHighWay());
			    			}
			            }
			        });
				}
				else if (iTimer_count == 1) {
					mHandler.post(new Runnable() {
			            public void run() {
							if (turnByTurnActivity != null) {
								turnByTurnActivity.redrawProgressBar();
							}
			            }
			        });
				}

				iTimer_count++;
			}

		}, 0, 100);		
		
	}
	
	public void notifyOnHighway(boolean bIsOnHighway) {
		
		if (turnByTurnActivity != null) {
			turnByTurnActivity.notifyOnHighway(bIsOnHighway);
		}
	}
	
	// Update GPS status icon
	public void updateGPSIcon(final int iGPSStatus) {
			
		// Stored even when no turn-by-turn screen is attached, so initializeTurnByTurnDisp can
		// replay it later. The runnable sends the latest stored value, not this argument.
		m_lastGpsStatus = iGPSStatus;
		
		if (turnByTurnActivity != null) {
			
	        mHandler.post(new Runnable() {
	            public void run() {
	    			if (turnByTurnActivity != null) {
	    				turnByTurnActivity.updateGPSIcon(m_lastGpsStatus);
	    			}
	            }
	        });		   
		}
		
	}
}
