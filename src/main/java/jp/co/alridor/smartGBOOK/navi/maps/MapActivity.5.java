package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.MapTypeListioner;
import jp.co.alridor.smartGBOOK.navi.common.SunClock;
import jp.co.alridor.smartGBOOK.navi.common.VPSettingManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseMapDataDownloadError;
import jp.co.alridor.smartGBOOK.navi.common.services.BatteryService;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.sensor.ElectricCompass;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements
		MapListener,
		CarMountStatusEventListener,
		WalkingStatusEventListener,
		MapDownloadListener,
		NaviRun.PoiEventListener {

    private static MediaCheckService mMediaCheckService;

	private GuideView guide_Info;
	private MapTopView m_oTopView;
	private MapView mapView;
	private CountDownLatch mFirstRunWaitDialogLatch;
	private CountDownLatch mInitializedLatch;
	private AsyncTask asyncTaskConfigurationChanged;

	private boolean delayedGoLocation;
	public static boolean mShouldDialog = false;
	private PoiDetailData mDestinationPoiDetailData;
	private CMN_Net_IF_NetStatus mFailNatState;

	private int mShowingDialogId = -1;
	private int resumeShowingDialogID;

	/**
	 * When set, onResume goes to the destination inquiry; "navipara_hamo" holds the launcher parameter
	 */
	public static boolean hamo_InquiryPoiTop_flg = false;
	public static String navipara_hamo = "";

	private static Context sContext;
	private int poi_Type = 0;
	private CarMountStatusService mCarMountStatusService = null;
	private WalkingStatusService mWalkingStatusService = null;
	private boolean mCurPosNameTemporaryForceHiding = false;
	private TurnByTurnActivity turnByTurnActivity = null;
	private Timer releaseWakeLockTimer = null;

	private Configuration mConfiguration;

	private boolean needPoiTop = false;
	private boolean showingPoiTop = false;

	/**
	 * SharePreference for AU Auto-regulation provision function
	 */
	private SharedPreferences mPref = null;
	private SharedPreferences.Editor mEditor = null;

	private ServiceConnection mDisasterMapdataDownloadServiceConnection;

	private static boolean regulationSpeed_flg = false;

	@Override
	protected void onResume() {
		Log.d("ItsmoNavi", "MapActivity.onResume()");
		acquireWakeLock();

		CommonLib.setIsSpeakVoiceOK(true);
		CommonLib.setIsSpeakVoiceOK_ActivityChanging(false);
		mCurPosNameTemporaryForceHiding = false;
		CommonLib.setShowTurnByTurn(false);
		turnByTurnActivity = null;

		startMapTopNaviBtnHiddenTimer();

		checkMapVersionForEngineReinitialize();

		if (mapView != null) {
			mapView.onResume(this);
			// Network location is used only outside navi mode; onPause removes these updates.
			if (!CommonLib.isNaviMode())
				GPSManager.requestNetworkLocationUpdates();
		}
		GPSManager.updateGPSStateByGpsSetting(this);
		// The services are created only when null. onPause releases and nulls them, so every
		// resume gets new instances.
		if (mCarMountStatusService == null) {
			mCarMountStatusService = new CarMountStatusService(this, this);
		}

		if (mWalkingStatusService == null) {
			mWalkingStatusService = new WalkingStatusService(this, this);
		}

		updateLaneInfo();
		registerBatteryDataReceiver(this);

		MapView instance = MapView.getInstance();
		if (instance != null) {
			instance.updateBatteryIcon();
			instance.updateTimeIcon();
			instance.updateScaleBarVisibility();
			instance.startVicsUpdate();
		}
		if (guide_Info != null)
			guide_Info.onResume();

		// A dialog recorded while paused is shown again here. Dialogs 28 and 2 get the saved net
		// status in a Bundle when one exists, and that status is used only once.
		if (resumeShowingDialogID != -1) {
			if ((resumeShowingDialogID != 28 && resumeShowingDialogID != 2)
					|| mFailNatState == null) {
				showDialog(resumeShowingDialogID);
				if (resumeShowingDialogID == 27) {
					Log.d("VoiceAgentStartCheck", "WaitDialogShow onStart isShowing[" + CommonLib.isShowingWaitDialogVA + "]");
					// Dialog 27 is kept only while the wait flag is still set. Clearing the ID
					// makes the next line record -1, so startShowMap treats no dialog as showing.
					if (!CommonLib.isShowingWaitDialogVA) {
						//Cancel the state where dialog is displayed
						dismissDialog(27);
						resumeShowingDialogID = -1;
					}
				}
			} else {
				Bundle args = new Bundle();
				addBundleCMN_Net_IF_NetState(args, mFailNatState);
				showDialog(resumeShowingDialogID, args);
				mFailNatState = null;
			}
			// startShowMap runs checkAuSmartPass and launchPoiTop only while this is -1.
			mShowingDialogId = resumeShowingDialogID;
			resumeShowingDialogID = -1;
		}

		NaviRun.GetNaviRunObj().JNI_DrvContentsRequestSearch(1L);

		NaviAppBehavior.initBehavior(getApplicationContext());
		if(NaviAppBehavior.getBehavior().isNavigationAlwaysAvailable()) {
			if(mPref == null) {
				mPref = getApplicationContext().getSharedPreferences(
						"key_preference_regulation", Context.MODE_PRIVATE);
			}
			mPref.getBoolean("key_is_regulation", true);
			if(mapView != null){
				mapView.setVicsButtonBehavior();
			}
		}
		Intent intent = getIntent();
		// Jam push
		if (isStartNaviJamPushFromLauncher(intent)) {
			if (intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog", false)) {
				showDialogStartTrafficJamPush();
				// The extra is removed after use, so a later resume with the same intent does not
				// show the dialog again.
				intent.removeExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog");
			}
		}

		needPoiTop = false;
		showingPoiTop = false;

		// checkAuSmartPass returns early during navigation unless this is set, so it starts
		// cleared on every resume.
		MapActivity.mShouldDialog = false;

		CommonLib.setBIsReserveSearchRoute(false);

		super.onResume();

		// This runs after super.onResume, and the flag is not cleared here.
		if (hamo_InquiryPoiTop_flg){
			goDestInquiry();
		}

		regulationSpeed_flg = false;
	}

	@Override
	protected void onPause() {

		super.onPause();

		unregisterBatteryDataReceiver(this);

		if (mapView != null) {
			mapView.onPause();
			GPSManager.removeNetworkUpdates();
		}

		// Nulling the services lets onResume create new ones.
		if (mCarMountStatusService != null) {
			mCarMountStatusService.release();
			mCarMountStatusService = null;
		}

		if (mWalkingStatusService != null) {
			mWalkingStatusService.release();
			mWalkingStatusService = null;
		}

		if (CommonLib.isNaviStart()) {
			if (CommonLib.Start_Demo_Guide_FLAG == 0) {
				if (m_oTopView != null) {
					m_oTopView.stopNaviBtnHiddenTimer();
				}
			}
		}

		// Settings are saved only once the native engine has been initialized.
		if(NaviRun.instance().JNI_NE_IsInitialized()){
			saveConfige();
		}

		// This is a one-shot: the flag is cleared first, and goLocation runs 1000 ms later on this
		// thread's looper, after the pause has finished.
		if (delayedGoLocation) {
			delayedGoLocation = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goLocation();
				}
			}, 1000);
		}

		releaseWakeLock();
		startReleaseWakeLockForDialog();

		CommonLib.setIsSpeakVoiceOK(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("ItsmoNavi", "call mapActivity onDestroy start");

		unbindService(mDisasterMapdataDownloadServiceConnection);
		innerOnDestory();
		mDestinationPoiDetailData = null;
		if (releaseWakeLockTimer != null) {
			// The timer is cancelled so it cannot fire after destroy.
			releaseWakeLockTimer.cancel();
			releaseWakeLockTimer = null;
		}
		releaseWakeLockForDialog();
		releaseTranslucentWindow();

		Log.d("ItsmoNavi", "mapActivity onDestroy end");
	}

	@Override
	public void onMapDrawEnd() {
		// Only the first map draw after the latch is set starts the wait; clearing the field
		// before starting the task means later draws do nothing here.
		if (mFirstRunWaitDialogLatch != null) {
			// A local copy is kept because the field is nulled next, and the background task must
			// still wait on this same latch.
			final CountDownLatch latch = mFirstRunWaitDialogLatch;
			mFirstRunWaitDialogLatch = null;
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The wait runs off the UI thread so drawing continues; dialog 20 is
						// dismissed and startShowMap runs on the UI thread in onPostExecute. If
						// the wait is interrupted, the map is shown anyway.
						latch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					dismissDialog(20);
					startShowMap();
				};
			}.execute();
		}
	}

	private void startShowMap() {
		finishMapUpdate();
		if (!CommonLib.isNaviMode())
			GPSManager.requestNetworkLocationUpdates();

		initLastRoute();

		if (mShowingDialogId == -1) {
			checkAuSmartPass();
		}
		// POI top launches once, and only when no dialog is showing.
		if (mShowingDialogId == -1 && needPoiTop) {
			launchPoiTop();
			needPoiTop = false;
		}

	}

	//AU auto Regulation : check if the regulation screen has already displayed today
	private boolean isNeverDisplayToday() {
		boolean isNever = false;

		if(mPref == null) {
			mPref = getApplicationContext().getSharedPreferences(
					"key_preference_regulation", Context.MODE_PRIVATE);
		}
		if(mEditor == null) {
			mEditor = mPref.edit();
		}

		// The stored and current dates are compared as yyyyMMdd strings in the default time zone.
		// The empty default never matches, so the very first call returns true.
		String lastDisplayDate = mPref.getString("key_last_display_date", "");
		String currentDate = "";
		Calendar c = Calendar.getInstance();
		if(c != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			currentDate = sdf.format(c.getTime());
		}

		// It is completed display of AU Regulation screen for today if the date is same.
		if(!currentDate.equals(lastDisplayDate)) {
			// Storing today makes further calls on the same date return false. commit writes the
			// value synchronously, before the caller shows the dialog.
			mEditor.putString("key_last_display_date", currentDate);
			mEditor.commit();
			isNever = true;
		}
		return isNever;
	}

	// Same check as isNeverDisplayToday, without saving today's date
	private boolean isNeverDisplayTodayNoSave() {
		boolean isNever = false;

		if(mPref == null) {
			mPref = getApplicationContext().getSharedPreferences(
					"key_preference_regulation", Context.MODE_PRIVATE);
		}
		if(mEditor == null) {
			mEditor = mPref.edit();
		}

		String lastDisplayDate = mPref.getString("key_last_display_date", "");
		String currentDate = "";
		Calendar c = Calendar.getInstance();
		if(c != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			currentDate = sdf.format(c.getTime());
		}

		// It is completed display of AU Regulation screen for today if the date is same.
		if(!currentDate.equals(lastDisplayDate)) {
			isNever = true;
		}
		return isNever;
	}

	/* ********************************************************************
	 * Function name	CheckAuSmartPass
	 * Description  	Implementation of AU Auto-regulation Function
	 * Input        	None
	 * Output       	None
	 * Return			None
	 **********************************************************************/
	public void checkAuSmartPass() {

		// AU Auto-regulation
		NaviAppBehavior.initBehavior(getApplicationContext());
		NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
		if(behavior != null && behavior.isNavigationAlwaysAvailable()) {
			// return if navigation has started except JAMPush relate operation.
			if(CommonLib.isNaviStart() && !MapActivity.mShouldDialog) return;

			//In case of "regulation_speed" for navigation only
			if(behavior.isRegulationNavigation(getApplicationContext())) {
				if(mPref == null) {
					mPref = getApplicationContext().getSharedPreferences(
							"key_preference_regulation", Context.MODE_PRIVATE);
				}
				if(mEditor == null) {
					mEditor = mPref.edit();
				}
				// When the regulation flag is true, dialog 39 is never shown from here.
				mEditor.putBoolean("key_is_regulation", true);
				mEditor.commit();
				// mapView must already be set here.
				mapView.setVicsButtonBehavior();
			} else {
				if(mPref == null) {
					mPref = getApplicationContext().getSharedPreferences(
							"key_preference_regulation", Context.MODE_PRIVATE);
				}
				if(mEditor == null) {
					mEditor = mPref.edit();
				}
				mEditor.putBoolean("key_is_regulation", false);
				mEditor.commit();
				mapView.setVicsButtonBehavior();
				// This call records today's date, so dialog 39 appears at most once per calendar
				// day.
				if(isNeverDisplayToday()) {
					showDialog(39);
				}
			}
		}
	}

	@Override
	public void onMapUIChange() {
		// The compass position depends on the top view layout, so it is updated only when the top
		// view exists.
		if (m_oTopView != null) {
			m_oTopView.onConfigChanged();
			mapView.updateCompassPos();
		}
	}

	@Override
	public void onMapMove() {

		if (guide_Info != null) {
			guide_Info.onMapMove();
		}

		if (m_oTopView != null) {
			m_oTopView.onMapMove();
		}
		// Moving the map drops the current POI selection and its genre flag.
		poi_Type = 0;
		releasePoiData();

		// MapActivity onMapMove releaseMapPoiData
		mapView.releaseMapPoiData();
		mapView.hideCurPosName();
		mapView.reSetPointString();
		Constants.GenreFlag = false;
	}

	private void initMapColor() {
		JNILong jNILong = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMPMode(jNILong);
		// Only in MP mode 0 is day or night picked from the sun position at the current location.
		if (jNILong.lcount == 0) {
			SunClock sClock = new SunClock(0, 0);
			JNITwoLong pos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(pos);
			sClock.recalc((int) pos.getM_lLat(), (int) pos.getM_lLong());
			if (sClock.isDaylight()) {
				NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(0);// light mode
			} else {
				NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(1);// dark mode
			}
			Thread mapTypeThread = new Thread(new MapTypeListioner());
			// The flags are set before start(), so the new thread sees them set.
			MapTypeListioner.isRuning = true;
			MapTypeListioner.isActive = true;
			mapTypeThread.start();
		}
	}

	private void initAppConfig() {
		VPSettingManager.init(this);
		if (Constants.VPLOG_OUTPUT_MONITOR == 1) {
			MonitorAdapter monitorAdapter = MonitorAdapter.init();
			if (monitorAdapter != null) {
				monitorAdapter.connect();
			}
		}

		GPSManager.init(this);
		// This is true when LoadMode_SENSOR is 0.
		boolean loadModeSENSOR = (Constants.LoadMode_SENSOR == 0);
		if (Constants.LoadMode_LOG == 1) {
			CommonLib.createVplogFile();
			if (Constants.VP_LoadMode_LocationManagerLOG == 2) {
				CommonLib.openVplogFile();
				GPSManager.start();
			}
			LoggerManager.init(this);
			if ((Constants.VP_LoadMode_LoggerManager == 1)
					&& loadModeSENSOR) {
				SensorDataManager.init(this);

				LoggerManager.openLogFile();
				LoggerManager.start();
			}
			if (Constants.VPLOG_OUTPUT_LOGGER == 1) {
				LoggerManager.openLogFileForWrite(CommonLib
						.getLogOutDirPath());
			}
		}
		ElectricCompass.init(this);
		if (Constants.USE_ELECTRIC_COMPASS == 1) {
			ElectricCompass.enable();
		}

		BatteryService batteryService = BatteryService.getInstance();
		batteryService.start(getApplicationContext());

		// The service is held in a static field and created once per process, while the timer is
		// started on every call.
		if (mMediaCheckService == null) {
			mMediaCheckService = new MediaCheckService(this);
		}
		MediaCheckService.startMediaCheckTimer(getApplicationContext(), Environment
                .getExternalStorageDirectory() + "");
	}

	public void onInitMap() {
		initAppConfig();
		initMapColor();

		JNIByte jNIByte_0 = new JNIByte();
		JNIDouble jNIDouble_0 = new JNIDouble();
		int maskElement = 0;
		long uiMsgH = 503186185L;
		long uiMsgW = 128447280L;
		NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(jNIByte_0, jNIDouble_0);
		NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(
				1, maskElement,
				jNIByte_0.getM_bScale(), jNIDouble_0.getM_dCommon(), uiMsgH, uiMsgW, 0.0f);
	}

	/* ********************************************************************
	 * Function Name:	initLastRoute
	 * Description:		Called from startShowMap
	 *                   Restores the last route or a destination held from the launcher
	 * Input Parameter:	None
	 * Output Parameter:	None
	 **********************************************************************/
	private void initLastRoute() {
		// There is no restore in disaster navi, in mesh-map selection mode, or when launched by
		// jam push.
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			return;
		}
		if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
			return;
		}
		if(NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			if(isStartNaviJamPushFromLauncher(this.getIntent())) {
				return;
			}
		}
		// When saved navi data is read, dialog 16 is shown and the held launcher destinations are
		// left untouched.
		if (CommonLib.readNaviDataFile(false, null)) {
			showDialog(16);
		} else {
			if (CommonLib.isLastOneMileHold()){
				// The start flag is set only for the duration of the setDestinationFromLauncher
				// call.
				CommonLib.setInquiryPoiTopActivityStart(true);
				PNDNavi.setDestinationFromLauncher(sContext,
						"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>");
				CommonLib.setInquiryPoiTopActivityStart(false);
				// A nonzero lom_err_code is used directly as the dialog ID.
				if (PNDNavi.lom_err_code != 0)
					showDialog(PNDNavi.lom_err_code);
				CommonLib.setIsLastOneMileHold(false);
				// Clearing needPoiTop keeps startShowMap from also launching POI top.
				needPoiTop = false;
			}
			if (CommonLib.isHamoRideModeHold()){
				CommonLib.setInquiryPoiTopActivityStart(true);
				PNDNavi.setDestinationFromLauncher(sContext,
						navipara_hamo);
				CommonLib.setInquiryPoiTopActivityStart(false);
				CommonLib.setHamoRideModeHold(false);
				needPoiTop = false;
			}
		}
	}

	/* ********************************************************************
	 * Function name	LaunchMapDataDownloadError
	 * Description  	Launches the map data download error screen
	 * Input        	None
	 * Output       	None
	 * Return           None
	 **********************************************************************/
	private void launchMapDataDownloadError() {
		NaviAppBehavior.initBehavior(getApplicationContext());
		if(NaviAppBehavior.getBehavior().isMapDownloadErrorScreenAvailable()) {
			// Stop SendParam timer
			Timer timer = SubmitTrafficIF.getSubmitTrafficUpdateTimer();
			// The traffic update timer is stopped before the error screen opens. REORDER_TO_FRONT
			// brings an existing instance forward.
			if ( timer != null ) {
				timer.cancel();
			}

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this.getApplicationContext(),
					BaseMapDataDownloadError.class);
			startActivity(intent);
		}
	}

	/* ********************************************************************
	* Function name	OnConfigurationChanged
	* Description  	override function of onConfigurationChanged
	* Input        	newConfig：latest system settings
	* Output       	None
	* Return        None
	**********************************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("ItsmoNavi", "MapActivity.onConfigurationChanged() " + newConfig);

		// mConfiguration is the snapshot taken at the end of onSizeChanged, so only an orientation
		// change since the last layout pass causes a relayout. It must be set before the first
		// configuration change arrives.
		int changes = mConfiguration.diff(newConfig);

		if((changes & ActivityInfo.CONFIG_ORIENTATION) == 0) {
			super.onConfigurationChanged(newConfig);
			return;
		}

		// If the drawing screen of the start screen has not been completed, delay the process
		if(mapView != null) {
			mapView.updateOrientationLayout();
		}
		// While mInitializedLatch is set, the relayout waits for it. Any earlier pending task is
		// cancelled first, so only the latest orientation change is applied.
		if (mInitializedLatch != null) {
			cancelAsyncTaskConfigurationChanged();
			asyncTaskConfigurationChanged = new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					try {
						mInitializedLatch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					initScreen();
					onSizeChanged();
				}
			}.execute();
		} else {
			// Without a latch the screen is ready, so the relayout runs at once and also refreshes
			// the on-stop view.
			initScreen();
			onSizeChanged();
			mapView.showViewOnMapStop(false);
		}

		// This runs even when the relayout is deferred.
		updateTranslucentWindow(newConfig);

		super.onConfigurationChanged(newConfig);
	}

	public void onMapSizeChanged() {
		Log.d("ItsmoNavi", "MapActivity.onMapSizeChanged() ");
		initScreen();
		// If the surface already matches the screen size, only the surface size is refreshed.
		// Otherwise the full resize runs, which also updates arrival and lane info.
		if (NaviRun.GetNaviRunObj().getSurfaceHeight() == ScreenAdapter.getHeight()
				&& NaviRun.GetNaviRunObj().getSurfaceWidth() == ScreenAdapter.getWidth()) {
			if(mapView != null) {
				mapView.updateSurfaceSize();
			}
		} else {
			onSizeChanged();
		}
	}

	private void onSizeChanged() {

		Log.d("ItsmoNavi", "MapActivity.onSizeChanged() ");

		if (m_oTopView != null) {
			m_oTopView.onConfigChanged();
			mapView.updateCompassPos();
		}
		mapView.updateSurfaceSize();
		mapView.changeMPSize();
		updateArrivalForecastInfo();
		updateLaneInfo();
		// This snapshot is the baseline that onConfigurationChanged diffs against.
		mConfiguration = new Configuration(getResources().getConfiguration());
		MapView.requestRender();
	}
}
