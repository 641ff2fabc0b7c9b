package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import java.util.Calendar;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteWalkSetting;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_TIME;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetailsHighwayImage;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.ShortcutInquiry;
import jp.co.alridor.smartGBOOK.navi.sensor.ElectricCompass;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficDetailInfo;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {
	private MapTopView				m_oTopView;

    private static boolean		m_isRequestShowTurnByTurnAtNetwork = false;
    private static boolean		m_isGetActiveGuideTurnByTurnMode = false;
    private static boolean		m_isRerouteTurnByTurnMode = false;

	// 変数宣言
	public static boolean	isNeedRouteEditAfterSearched	= false;
	private boolean			isApproachDestination = false;

	private int 			mPoiNum, mRouteCond;				/**<経由地数・探索条件(ナビから呼び出し時) */
	private int 			mNaviModeFromLauncher;				/**<ナビモード(ナビから呼び出し時) */
	private static boolean	isRouteCalcSuccess = true;			/**<経路探索が成功したかどうか*/

	private MapView 		mapView;							/**<マップViewクラス */
	private GuideView 		guide_Info;							/**<ガイドViewクラス */

	private Constants.POI_Item[]		mRecvePoiItem = null;				/**<POI構造体 */
	private int				mSearchingNaviModeFromLauncher = 0;
	private int poi_Type = 0;

	private boolean isActiveGuideRequesting = false;
	private static ZNUI_DESTINATION_DATA destinationData;
	private static int iRemainingTime;
	private TurnByTurnActivity turnByTurnActivity = null;
	private static Context sContext;
    public static String sKeyVoiceAgent = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgent";
    public static String sKeyVoiceAgentKind = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgentKind";
    private static SharedPreferences sPreference;

	public static void setVoiceRecognition(int value) {
		// sContext must be set before this static call. commit writes synchronously on the calling
		// thread.
		sPreference = sContext.getSharedPreferences(sKeyVoiceAgent, MODE_PRIVATE);
		SharedPreferences.Editor editor  = sPreference.edit(); 
		editor.putInt(sKeyVoiceAgentKind, value);
		editor.commit();	
	}

	/*******************************************************************
	 * ナビ版Top画面
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void goPoiInfo()
	{
		Intent i = new Intent();

		startActivityForResult(i, 0);
	}

	/*******************************************************************
	 * ナビ版情報ボタン
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void onNaviViewShow(boolean show)
	{
		// The navigation panel is only shown or hidden in car mode (1), and only once the top view
		// exists.
		if(m_oTopView == null || CommonLib.getNaviMode() != 1)
		{
			return;
		}

		if(show)
		{
			m_oTopView.onShowNaviView();
		}
		else
		{
			m_oTopView.onHideNaviView();
		}
	}
	public void updateRemainingTime(){
		if(destinationData == null){
			destinationData = new ZNUI_DESTINATION_DATA();
		}
		int navi_mode = CommonLib.getNaviMode();
		if(navi_mode == 1){
			NaviRun.GetNaviRunObj().JNI_Java_GetDestination(destinationData);
		}
		else if(navi_mode == 2){
			NaviRun.GetNaviRunObj().JNI_WG_GetDestination(destinationData);
		}
		if(destinationData!=null){
			ZNUI_TIME destTime = destinationData.getStTime();
			if(destTime!=null){
				//get current time
				Calendar CT = Calendar.getInstance();
				CT.setTimeInMillis(System.currentTimeMillis());
				// Minutes since midnight for the current time, compared against the arrival hour
				// and minute from the destination data.
				int arrivalTime = CT.get(CT.HOUR_OF_DAY) * 60 + CT.get(CT.MINUTE);
				int remainingTime = destTime.getNHouer() * 60 + destTime.getNMinute();
				if(remainingTime >= arrivalTime){
					iRemainingTime = remainingTime - arrivalTime;
				}else{
					remainingTime += 1440;
					iRemainingTime = remainingTime - arrivalTime;
				}
				// The route menu is refreshed only when the map view flag is 2 or 5. The arrival
				// forecast below is refreshed in every case.
				if(MapView.getInstance().getMap_view_flag() == 2 
						|| MapView.getInstance().getMap_view_flag() == 5){
					showRouteMenu(destTime.getNHouer() * 60 + destTime.getNMinute(),destinationData);
				}
				showArrivalForecastInfo(destTime.getNHouer() * 60 + destTime.getNMinute(),destinationData);
			}
		}
	}
	public void updateNaviDataFile(){
		JNITwoLong	loctmp = new JNITwoLong();
		JNIString 	ptnametmp = new JNIString();
		JNIInt 		ptkindtmp = new JNIInt();
		// Scans route point slots 3 to 7, which determineRoute fills with waypoints. A slot whose
		// longitude and latitude are both 0 counts as empty.
		for( int poi3_index = 3; poi3_index <8;poi3_index++ ){
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(poi3_index,loctmp,ptnametmp,ptkindtmp);
			if ((loctmp.getM_lLong() != 0 || loctmp.getM_lLat() != 0)&&(1 == ptkindtmp.getM_iCommon())){
				// The file is written at most once per call, for the first matching slot.
				CommonLib.createNaviDataFile(false);
				return;
			}
		}
	}
	public void notifyActiveGuideUpdate() {
		isActiveGuideRequesting = false;
	}

	/*******************************************************************
	 * 目的地周辺に到着した時
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void notifyApproachDestination() {
		isApproachDestination = true;
		CommonLib.setIsApproachDestination(true);
		initManualSearchProperty();

		if( guide_Info != null)
		{
			// 目的地案内表示
			guide_Info.showApproachDestinationInfo();
		}

		if(turnByTurnActivity != null){
			turnByTurnActivity.notifyApproachDestination();
		}
		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
		m_oTopView.setBtnRouteDisable();
	}

	/*******************************************************************
	 * テレマ OnNotifyUpdateVehiclePosition受信時
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void notifyUpdateVehiclePosition() {
		// The distance check only runs after notifyApproachDestination has set
		// isApproachDestination during guidance.
		if(!CommonLib.isNaviStart()) {
			return;
		}
		if(!isApproachDestination)
		{
			return;
		}
		if(guide_Info != null)
		{
			guide_Info.showApproachDestinationInfo();
		}

		confirmDistanceAfterApproachDestination();
	}

	/*******************************************************************
	 * 計算完了時
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void notifyFinishCalculate() {
		// The turn-by-turn request flags are cleared on every finished calculation, whether it
		// succeeded or failed.
		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);

		// isRouteCalcSuccess is reset to true after a failure, so the next calculation counts as a
		// success unless something sets it to false again.
		if(isRouteCalcSuccess){
			if(isNeedRouteEditAfterSearched){
				isNeedRouteEditAfterSearched = false;
				goRouteEditFromPoiMenuNaviHere(false);
			}
			// VICS関連の設定を記憶する
			backupVicsOriginalSettings();
		}else{
			isNeedRouteEditAfterSearched = false;
			rollbackVicsOriginalSettings();
			isRouteCalcSuccess = true;
		}
		mSearchingNaviModeFromLauncher = 0;
	}

	public void notifyValidRouteAfterCancel() {
		if (CommonLib.IsOpenMap()) {
			return;
		}
		// 5ルート探索のキャンセル
		if (CommonLib.is5RouteSearchCancel()) {
			mapView.setMap_view_flag(2);
		} else if (NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo()) {
			// go default map
			if (isCancelRouteSearch()
					&& mapView.getMap_view_flag() == 0) {
				clearRouteMapMove(false);
				mapView.setMap_view_flag(0);
			} else {
				// go route menu_list map (not shift mode)
				mapView.setMap_view_flag(2);
			}
		} else {
			// go default map
			mapView.setMap_view_flag(0);
		}
	}

	public void notifyFinishCalculate_WG() {

		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);
		mSearchingNaviModeFromLauncher = 0;
	}

	/**
	 * 案内中は目的地から500m以上離れた時案内終了
	 */
	private void confirmDistanceAfterApproachDestination() {

		JNITwoLong currPosition = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(currPosition);

		JNITwoLong endPointLonLat = new JNITwoLong();
		JNIString name = new JNIString();
		JNIInt type = new JNIInt();
		// Slot 8 holds the destination; determineRoute writes the end point there.
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8,
				endPointLonLat, name, type);
		//get distance
		long dist = CommonLib.calcDist(currPosition.getM_lLong(), currPosition.getM_lLat(),
				endPointLonLat.getM_lLong(),
				endPointLonLat.getM_lLat());
		//if distance >= 500 end guide
		if(dist >= 500L) {
			isApproachDestination = false;
			CommonLib.setIsApproachDestination(false);

			navigationStop();
			NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
		}
	}

	/* ACC_ON/OFF */
	@Override
	public void onCarMountEventChange(Intent service_intent) {

		try {
			// Reads the status flags that another package stores in its own shared preferences. A
			// missing key reads as false, which turns car navigation off.
			Context service_context =  createPackageContext("com.fujitsu.service", 0);
			SharedPreferences status_prefs = service_context.getSharedPreferences("status", Context.MODE_PRIVATE);

			if(status_prefs.getBoolean("car_mount_status_key", false)){
				Constants.NaviOnOffflag=true;
			}else{
				Constants.NaviOnOffflag=false;
			}
			//車ナビセンサ機能のON/OFF
			SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
			systemLimit();

		} catch (PackageManager.NameNotFoundException e) {
			// If the package is absent, the flags keep their previous values and systemLimit is
			// not called.
			e.printStackTrace();
		}
	}

	/* SENSOR_STATUS */
	@Override
	public void onWalkingEventChange(Intent service_intent) {

		try {
			Context service_context =  createPackageContext("com.fujitsu.service", 0);
			SharedPreferences status_prefs = service_context.getSharedPreferences("status", Context.MODE_PRIVATE);

			// While walking, the electric compass is disabled; otherwise it is enabled.
			if(status_prefs.getBoolean("walking_status_key", false)){
				ElectricCompass.disable();
			}else{
				ElectricCompass.enable();
			}
			systemLimit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public boolean isHeadupCompass() {
        JNIInt headUp = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapHeadingup(headUp);
		return (1 == headUp.getM_iCommon());
	}

    private static Handler mHandler;


	/*******************************************************************
	 * initEventHandler
	 *
	 * @brief Initial ハンドラー
	 * @param none
	 * @retval none
	 ********************************************************************/
	private void initEventHandler() {

		// The handler is bound to the looper of the thread that calls initEventHandler. The
		// one-second sleep below blocks that thread for each message.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				switch (msg.what) {
				case 1:
					Activity topActivity = getActivity();
					boolean RepeatVPLoggerStarting = false;
					// When there is no top activity, RepeatVPLoggerStarting stays false, so the
					// launch below is never reached with a null activity.
					if (null != topActivity) {
						Intent startIntent = topActivity.getIntent();
						RepeatVPLoggerStarting = startIntent.getBooleanExtra(
								"RepeatVPLoggerOfParam", false);
						System.out
								.println("[DEBUG] RepeatVPLoggerStarting = "
										+ RepeatVPLoggerStarting);
					}
					if (RepeatVPLoggerStarting) {
						Intent newActivity = new Intent();
						newActivity
								.setClassName("jp.co.cslab.its",
										"jp.co.cslab.its.RepeatVPLogger");
						newActivity
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						System.out.println("[DEBUG] START other Application");
						topActivity.startActivity(newActivity);
						// The top activity is finished and the app exits only after the other
						// application has been started.
						topActivity.finish();
						onExitApp();
					}
					break;
				default:
					break;
				}
			}
		};

	}

	public static void onExitAppFromOutSide() {

		// The message is sent from a separate thread, and the handler then runs it on its own
		// looper. If initEventHandler has not run yet, mHandler is null and the exit request is
		// dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				if (null != mHandler) {
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/*******************************************************************
	 * goReRoute
	 *
	 * @brief 再経路
	 * @param none
	 * @retval none
	 ********************************************************************/
	public void goReRoute() {
		Intent In = new Intent();
		// Mode 1 is car navigation; every other mode opens the walking reroute screen.
		if (CommonLib.getNaviMode() == 1) {
			In.setClass(this, ReRouteSetting.class);
		} else {
			In.setClass(this, ReRouteWalkSetting.class);
		}
		
		In.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap",
				true);
		startActivityForResult(In, 51);
	}

	public void goOperator() {
		SmartGbookDelegate.startLauncher(this,
				205);
	}

	/*******************************************************************
	 * 情報
	 *
	 */
	public void goDetail(PoiBaseData poiData) {
		if (poiData != null) {
			Intent In = new Intent();
			In.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap",
					true);
			// The order of checks matters. VICS events come first, then highway images, then map
			// detail, disaster and ORBIS codes. Everything else goes to traffic submission.
			if ((poiData.getPoiCodeType()).equals("VicsEvent")) {// VicsLink.本マップからの「災害情報」詳細表示（ＶＩＣＳ経路線のクリック
				In.setClass(getApplicationContext(),
						NaviVicsEventDetailInfoActivity.class);
				// The POI code data of a VicsEvent must be a decimal integer, or parseInt throws.
				In.putExtra("poi_data", Integer.parseInt(poiData.getPoiCodeData()));
				startActivity(In);
			}
			else if (poiData.m_sPoiCode.startsWith("WP_HIGHWAYIMAGE")){// highway image detail info
      			In.setClass(this, PropertyDetailsHighwayImage.class);
      			In.putExtra("poi_data", poiData);
      			In.putExtra("poi_type", poi_Type);
      			startActivityForResult(In, 66);
      		}
			else if (mapView.isMapDetailInfo()
					|| (poiData.getPoiCodeType().equals("Disaster"))
					|| poiData.m_sPoiCode.startsWith("WP_ORBIS")) {
				In.setClass(this, PropertyDetails.class);
				In.putExtra("poi_data", poiData);
				In.putExtra("poi_type", poi_Type);
				startActivityForResult(In, 66);
			} else {
				In.setClass(getApplicationContext(),
						SubmitTrafficDetailInfo.class);
				if (mapView != null) {
					In.putExtra("key_submit_traffic_detail_info_poicode",
							poiData.m_sPoiCode);
				}
				startActivity(In);
			}
		}
	}

	/*******************************************************************
	 * ショートカット一覧の表示(ナビ版)
	 *
	 */
	public void onClickShortCut() {

		Intent In;

		CommonLib.clearGenreMultiple();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();

	    POI_Mybox_ListGenreCount  stGenreCount;
        stGenreCount = new POI_Mybox_ListGenreCount();
        // Counts the shortcut records of genre 0 after clearing the previous selection. With none,
        // dialog 19 is shown instead of the list.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(0, stGenreCount);
		if (stGenreCount.getM_sRecordCount() > 0) {
			// ショートカットの情報があり
			In = new Intent();
			In.setClass(this, ShortcutInquiry.class);
			In.putExtra("from_map", true);
			startActivityForResult(In, 65);
		} else {
			showDialog(19);
		}
	}

    /*******************************************************************
     * 経路探索を実施する
     * @brief
     * @param none
     * @retval none
     *******************************************************************/
	private void determineRoute(boolean isCurrentPos){
		if(isCurrentPos) {
            // Starting from the current position forces car mode.
            mNaviModeFromLauncher=1;
        }
		Constants.FROM_ROUTE_CAL = true;

		// 案内中なら案内を停止する
		JNIInt pState = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(pState);
		if(0 != pState.getM_iCommon()){
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}

		// 経由地、目的地設定---------------------------------------------------------------
		//すべての経由地をクリア
		for (int i = 0; i < 8; i++) {
			// Route point slots are 1 to 8. The start is slot 1, waypoints are slots 3 and up, and
			// the destination is slot 8.
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
		}
		for (int i = 1; i <= 8; i++) {
			JNITwoLong lonLatInfo = new JNITwoLong();
			JNIString nameInfo = new JNIString();
			JNIInt typeInfo = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, lonLatInfo,
					nameInfo, typeInfo);
		}

		// 出発地設定
		String START_LON = mRecvePoiItem[0].lon;
		String START_LAT = mRecvePoiItem[0].lat;
		String START_NAME = mRecvePoiItem[0].name;

		// 出発地が現在地の場合、現在位置を取得
		if (START_NAME.contains(getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			JNITwoLong myPosi = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(myPosi);
			START_LON = String.valueOf(myPosi.getM_lLong());
			START_LAT = String.valueOf(myPosi.getM_lLat());
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1,
				Long.parseLong(START_LON), Long.parseLong(START_LAT),
				START_NAME, 0);

		// 目的地
		String END_LON = mRecvePoiItem[mPoiNum-1].lon;
		String	END_LAT = mRecvePoiItem[mPoiNum-1].lat;
		String	END_NAME = mRecvePoiItem[mPoiNum-1].name;

		// 徒歩の場合、出発地と目的地の直線距離が対応範囲外ならエラー表示
		if ((mNaviModeFromLauncher==2) && !isManNaviSupportStrightDistance(Long.parseLong(mRecvePoiItem[0].lon),
				Long.parseLong(mRecvePoiItem[0].lat), Long.parseLong(END_LON), Long.parseLong(END_LAT))) {
			showWalkSearchRouteDistanceOverFlowFromLauncherDialog();
			// Returns with the start already set but the destination slot still empty.
			return;
		}

		//get distance
		long sDist = CommonLib.calcDist(Long.parseLong(mRecvePoiItem[0].lon), Long.parseLong(mRecvePoiItem[0].lat),Long.parseLong(END_LON),Long.parseLong(END_LAT));

		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8,
				Long.parseLong(END_LON), Long.parseLong(END_LAT),
				END_NAME, 0);

		if(mNaviModeFromLauncher==2) {
			int dummyResult = convertWalkRouteCondLauncherToNavi(mRouteCond);
			
			// 歩行検索プロパティを設定する
			NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(dummyResult);
			
			// 徒歩モードに設定
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
		} else {
			// 5ルート探索以外の場合、経由地を設定する
			if ((mRouteCond<5) && (mPoiNum > 2)) {
				// 経由地設定
				for (int i = 1; i < mPoiNum - 1; i++) {
					START_LON = mRecvePoiItem[i].lon;
					START_LAT = mRecvePoiItem[i].lat;
					START_NAME = mRecvePoiItem[i].name;
					NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1 + i + 1,
							Long.parseLong(START_LON), Long.parseLong(START_LAT),
							START_NAME, 0);
				}
			}
			if(mRouteCond < 5) {
				int dummyResult = 1;

				// 探索条件をナビの探索プロパティへ変換
				switch (mRouteCond) {
				case 1:
					dummyResult = 3;
					break;
				case 2:
					dummyResult = 4;
					break;
				case 3:
					dummyResult = 2;
					break;
				case 4:
					dummyResult = 5;
					break;
				default:
					dummyResult = 1;
					break;
				}
				CommonLib.setRouteType(mRouteCond,true);
				//property
				NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, dummyResult);
				CommonLib.SEARCHP_ROPERTY = String.valueOf(dummyResult);
			}
			// 車モードに設定
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
		}
		mSearchingNaviModeFromLauncher = mNaviModeFromLauncher;
		// In last-one-mile mode the minimum distance is LOM_DISTANCE_SHORT, and the mode is
		// cleared when the distance is too short. Otherwise the minimum is 50.
		if (CommonLib.isLastOneMileMode() && sDist < Constants.LOM_DISTANCE_SHORT) {
			showDialog(4);
			// On each early return mSearchingNaviModeFromLauncher is reset to 0, so
			// notifyFinishCalculate sees no launcher search.
			mSearchingNaviModeFromLauncher = 0;
			CommonLib.setIsLastOneMileMode(false);
			return;
		} else if(!CommonLib.isLastOneMileMode() && sDist < 50) {
			showDialog(4);
			mSearchingNaviModeFromLauncher = 0;
			return;
		} else {
			//5 rt search
			if (mRouteCond == 5 && mNaviModeFromLauncher!=2) {
				navi5Route();
			} else {
				// 地図画面へ遷移する
				NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(5, 0, (byte)0,0, 0l,0l,0);
				NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
				NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();
				showRouteSearchWaitingDialog();
				mapView.setMap_view_flag(0);
				mapView.updateMapCenereName(null);
				NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
			}
		}
		// History is saved only when a search was started; every early return above skips it.
		NaviRoutePoints.getInstance().saveToHistory();
}

    /*******************************************************************
     * startDestinationFromLauncher
     *
     * @brief Launcherから目的地開始
     * @param なし
     * @retval なし
     *******************************************************************/
    public void startDestinationFromLauncher() {
        determineRoute(false);
    }
}
