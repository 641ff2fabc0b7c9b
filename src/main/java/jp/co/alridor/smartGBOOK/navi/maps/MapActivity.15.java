package jp.co.alridor.smartGBOOK.navi.maps;

import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener,
		WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {

	private static boolean m_isTurnByTurnAutoStart = false;

	private static boolean m_isGetActiveGuideTurnByTurnMode = false;
	private static boolean m_isRerouteTurnByTurnMode = false;

	private static boolean m_isRequestShowTurnByTurnAtNetwork = false;

	private static int navi_mode_state = 0;

	private static Handler mHandler;

	/**
	 * gets called when the Simple Guide Information is updated
	 */
	public void notifyUpdateSimpleGuideInfo() {
		// This only ever clears auto start; setting it is left to setAutoTbtStartMode.
		boolean bTurnByTurnAuto = false;
		if (CommonLib.getNaviMode() != 1 || NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
			// not car navi mode or during hybrid navi: TBT auto start is cancelled
			bTurnByTurnAuto = false;
		} else {
			bTurnByTurnAuto = true;
		}
		if (bTurnByTurnAuto == false) {
			clearAutoTbtStartMode();
		}
	}

	public void clearAutoTbtStartMode() {
		m_isTurnByTurnAutoStart = false;
	}

	public void setAutoTbtStartMode() {
		m_isTurnByTurnAutoStart = true;
	}

	/**
	 * Returns true only when none of the blocking conditions below hold.
	 */
	private boolean isPossibleTurnByTurn()
	{
		// 歩行モードでは、開始しない
		if( CommonLib.getNaviMode() == 2)
		{
			return false;
		}

		// Hybrid ナビの場合は、開始しない
		if( NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() )
		{
			return false;
		}

		// 目的地近傍案内表示時間は、開始しない
		if( CommonLib.isApproachDestination() == true )
		{
			return false;
		}

		// 災害ナビの場合は、開始しない
		if( NaviRun.instance().JNI_CT_IsDisasterNavi() == true )
		{
			return false;
		}

		// 広域マップでは、開始しない
		if( NaviRun.instance().JNI_CT_IsSelectMeshMapMode() == true )
		{
			return false;
		}

		return true;
	}
	static private boolean mIsUpdate = false;
	private TurnByTurnActivity turnByTurnActivity = null;
	private Timer rerouteTbtTimer = null;

	// 自動リルート計算開始時の処理
	public void notifyStartAutoRerouteCalc()
	{
		if (turnByTurnActivity != null && turnByTurnActivity.notifyStartReroute()) {
			m_isRerouteTurnByTurnMode = true;
		}
	}

	// 自動リルート計算完了時の処理
	public void notifyFinishAutoRerouteCalc()
	{
		// In hybrid navi the reroute flag is cleared and turn-by-turn is only requested for later.
		// The second branch does this only when turn-by-turn is open.
		if (m_isRerouteTurnByTurnMode && NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
			m_isRerouteTurnByTurnMode = false;
			m_isRequestShowTurnByTurnAtNetwork = true;
			showDialog(49);
		} else if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
			m_isRerouteTurnByTurnMode = false;
			if (turnByTurnActivity != null) {
				turnByTurnActivity.endTurnByTurn();
				m_isRequestShowTurnByTurnAtNetwork = true;
				showDialog(49);
			}
		}
	}

	// 初回アクティブガイドデータ取得完了時の処理
	public void notifyFinishGetFirstActiveGuideData()
	{
		// Auto start fires once, because its flag is cleared, and only while guiding in mode 1
		// outside demo.
		if (m_isTurnByTurnAutoStart && CommonLib.isNaviStart() && CommonLib.getNaviMode() == 1 && !CommonLib.isBIsDemo())
		{
			clearAutoTbtStartMode();
			if (turnByTurnActivity == null) {
				showTurnByTurnActivity();
			}
		} else if (m_isRerouteTurnByTurnMode) {
			m_isRerouteTurnByTurnMode = false;
			m_isRequestShowTurnByTurnAtNetwork = false;
			if (rerouteTbtTimer != null) {
				rerouteTbtTimer.cancel();
				rerouteTbtTimer = null;
			}
			rerouteTbtTimer = new Timer();
			// The task cancels its own timer on the first run, so it fires once after 1000 ms
			// despite the period. Any earlier pending timer was cancelled above, so at most one is
			// pending.
			rerouteTbtTimer.schedule(
					new TimerTask() {
						@Override
						public void run(){
							rerouteTbtTimer.cancel();
							rerouteTbtTimer = null;
							// mHandler must be set by this point. The hybrid check is repeated on
							// the handler's thread because the mode can change during the delay.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
										showTurnByTurnActivity();
									}
								}
							});
						}
					},
					1000, 1000);
		} else if (m_isRequestShowTurnByTurnAtNetwork) {
			if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				m_isRerouteTurnByTurnMode = false;
				m_isRequestShowTurnByTurnAtNetwork = false;
				if (rerouteTbtTimer != null) {
					rerouteTbtTimer.cancel();
					rerouteTbtTimer = null;
				}
				rerouteTbtTimer = new Timer();
				rerouteTbtTimer.schedule(
					new TimerTask() {
					@Override
					public void run(){
						rerouteTbtTimer.cancel();
						rerouteTbtTimer = null;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Also requires the navi screen to be in front when the delayed
								// task runs.
								if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() && CommonLib.isNaviFront() ) {
									showTurnByTurnActivity();
								}
							}
						});
					}
				},
				1000, 1000);
			}
		}
	}

	// アクティブガイドデータ取得開始時の処理
	public void notifyStartNeedActiveGuideData()
	{
		// The flag is set only when turn-by-turn was actually open, so the finish callback reopens
		// only in that case.
		if (turnByTurnActivity != null) {
			turnByTurnActivity.endTurnByTurn();
			m_isGetActiveGuideTurnByTurnMode = true;
		}
	}
	// アクティブガイドデータ取得完了時の処理
	public void notifyFinishNeedActiveGuideData()
	{
		if (m_isGetActiveGuideTurnByTurnMode)
		{
			m_isGetActiveGuideTurnByTurnMode = false;
			if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi())
			{
				showTurnByTurnActivity();
			}
		}
	}

	private PowerManager.WakeLock wakeLock = null;
	private PowerManager.WakeLock wakeLock_dialog = null;
	private Timer releaseWakeLockTimer = null;

	@SuppressWarnings("deprecation")
	private void acquireWakeLock()
	{
		if( wakeLock==null )
		{
			PowerManager pm = (PowerManager)this.getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock()
	{
		if( wakeLock!=null )
		{
			if( wakeLock.isHeld()==true )
			{
				wakeLock.release();
				wakeLock =null;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void acquireWakeLockForDialog()
	{
		if( wakeLock_dialog==null )
		{
			PowerManager pm = (PowerManager)this.getSystemService(POWER_SERVICE);
			wakeLock_dialog = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "ItsmoNavi_MapActivity");
			wakeLock_dialog.acquire();
		}
	}

	private void releaseWakeLockForDialog()
	{
		if( wakeLock_dialog!=null )
		{
			if( wakeLock_dialog.isHeld()==true )
			{
				wakeLock_dialog.release();
				wakeLock_dialog=null;
			}
		}
	}

	/**
	 * Releases the dialog wake lock 3000 ms later on the handler's thread. Does nothing if a
	 * release is already pending or no lock exists.
	 */
	private void startReleaseWakeLockForDialog()
	{
		if(releaseWakeLockTimer == null && wakeLock_dialog != null){
			releaseWakeLockTimer = new Timer();
			releaseWakeLockTimer.schedule(
					new TimerTask() {
						@Override
						public void run(){
							releaseWakeLockTimer = null;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									releaseWakeLockForDialog();
								}
							});
						}
					}, 3000);
		}
	}

	public void notifyGuideEnd() {
		initManualSearchProperty();
		resetNaviModeData();
	}
	private void initManualSearchProperty() {
		CommonLib.setManualSearchProperty(0);
	}

	public static boolean isUpdate(){
		return mIsUpdate;
	}

	private static List<RouteNodeData> lstRouteNodeData = new ArrayList<RouteNodeData>();

	private static String carSearchProperty = null;
	private static String manSearchProperty = null;

	private static void clearRouteData() {

		// Deletes route points 1 to 8.
		for (int j = 0; j < 8; j++) {
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(j + 1);
		}

	}

	/**
	 * ルート地点を設定する
	 * @param pointNo   地点番号
	 * @param routeNodeData 地点データ
	 */
	private static void setRoutePoint(int pointNo, RouteNodeData routeNodeData)
	{
		// Coordinates are stored as strings and must parse as long, or NumberFormatException is
		// thrown.
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(pointNo, Long.parseLong(routeNodeData.getLon()),Long.parseLong(routeNodeData.getLat()), routeNodeData.getName(), routeNodeData.getIpass());
	}

	/**
	 * Resets the navi mode change state
	 */
	public static void initChangeNaviState() {
		navi_mode_state = 0;
	}

	/**
	 * Returns to mode 1 and state 0 and drops every backup.
	 */
	private static void resetNaviModeData() {
		lstRouteNodeData.clear();
		carSearchProperty = null;
		manSearchProperty = null;
		CommonLib.setNaviMode(1);
		MapView.getInstance().onNaviModeChange();
		initChangeNaviState();
	}

	private RouteNodeData getPointRouteNodeData(int pointNo) {

		RouteNodeData routeNodeData = null;
		JNITwoLong getPos = new JNITwoLong();
		JNIString jniString = new JNIString();
		JNIInt ipassInfo = new JNIInt();
		// 地点情報取得
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(pointNo, getPos, jniString, ipassInfo);

		// A point with either coordinate at 0 is treated as unset, and the method then returns
		// null.
		if (getPos.getM_lLat() != 0 && getPos.getM_lLong() != 0)
		{
			String lon = String.valueOf(getPos.getM_lLat());
			String lat = String.valueOf(getPos.getM_lLong());
			String name;

			// 地点名がない場合
			if ("".equals(jniString.getM_StrAddressString())
					|| jniString.getM_StrAddressString() == null) {
				// 住所の取得
				// 地図中心取得
				JNITwoLong mc = new JNITwoLong();
				NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mc);
				if (getPos.getM_lLong() == mc.getM_lLong() && getPos.getM_lLat() == mc.getM_lLat()){
					JNIString jniStringMc = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(mc.getM_lLong(),mc.getM_lLat(), jniStringMc);
					name = jniStringMc.getM_StrAddressString();
					// For point 1 the looked-up address is discarded in favour of the start-point
					// label.
					if (pointNo == 1) {
						name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				}else{
					JNIString jniStringOther = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(getPos.getM_lLong(),getPos.getM_lLat(), jniStringOther);
					name = jniStringOther.getM_StrAddressString();
					if (pointNo == 1) {
						name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				}
			} else {
				name = jniString.getM_StrAddressString();
			}
			// A name that is still null or blank after lookup falls back to the name_null string.
			if (name == null||"".equals(name.trim())) {
				name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
			}
			routeNodeData = new RouteNodeData();
			routeNodeData.setDate(""); // 日付（不要）
			routeNodeData.setLat(lon);
			routeNodeData.setLon(lat);
			routeNodeData.setMode(""); // 乗車モード（不要）
			routeNodeData.setName(name);
			routeNodeData.setStatus(""); // 地点登録ステータス（不要）
			routeNodeData.setIpass(ipassInfo.getM_iCommon());
		}

		return routeNodeData;
	}

	/**
	 * 地点情報を取得してバックアップリストに追加する
	 * @param pointNo 地点番号
	 * @return 地点が設定されている場合 true
	 */
	private boolean getRouteInfo(int pointNo)
	{
		RouteNodeData routeNodeData = getPointRouteNodeData(pointNo);
		if (routeNodeData == null) {
			return false;
		}

		lstRouteNodeData.add(routeNodeData);

		return true;
	}

	/**
	 * 車載モード時のルートバックアップ。
	 */
	private void backupCarRoute() {
		// 出発地取得
		this.getRouteInfo(1);
		// 経由地・目的地取得
		for (int pointNo = 3; pointNo <= 8; pointNo++) {
			this.getRouteInfo(pointNo);
		}
	}

	/**
	 * 現在のルートに経由地が存在するかどうか
	 * @return 経由地が存在する場合 true
	 */
	private boolean hasViaPoint()
	{
		boolean hasVia = false;
		JNITwoLong getPos = new JNITwoLong();
		JNIString jniString = new JNIString();
		JNIInt ipassInfo = new JNIInt();
		for (int pointNo = 3; pointNo < 7; pointNo++) {
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(pointNo, getPos, jniString, ipassInfo);
			if (getPos.getM_lLong() != 0 || getPos.getM_lLat() != 0) {
				hasVia = true;
				break;
			}
		}

		return hasVia;
	}

	/**
	 * 車載モード時の探索条件バックアップ
	 */
	private void backupCarSearchProperty() {
		int searchproperty;
		// While guiding in mode 1, the manually chosen property is used. If none was chosen (0),
		// the engine's section value for points 1 to 8 is read and stored as the manual one.
		if (CommonLib.isNaviStart() && CommonLib.getNaviMode() == 1){
			// 案内中は、手動で設定された探索条件を使う
			searchproperty = CommonLib.getManualSearchProperty();
			if(searchproperty == 0){
				JNIInt iweight = new JNIInt();
				NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, iweight);
				searchproperty = iweight.getM_iCommon();
				CommonLib.setManualSearchProperty(searchproperty);
			}
		}else{
			JNIInt iweight = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, iweight);
			searchproperty = iweight.getM_iCommon();
		}

		carSearchProperty = String.valueOf(searchproperty);

	}
	/**
	 * 車載モード時のルート復元
	 */
	private void restoreCarRoute() {
		CommonLib.setBIsReserveSearchRoute(true);
		// 案内中の場合は、案内を停止する
		JNIInt iGuideStatus = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(iGuideStatus);
		// A running guidance is stopped before its route points are deleted.
		if (iGuideStatus.getM_iCommon() != 0) {
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}
		for (int j = 0; j < 8; j++) {
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(j + 1);
		}
		String startPointLon = lstRouteNodeData.get(0).getLon();
		String startPointLat = lstRouteNodeData.get(0).getLat();
		String startPointName = lstRouteNodeData.get(0).getName();
		startPointName = startPointName.trim();
		int startPointPass = lstRouteNodeData.get(0).getIpass();
		// 出発地名が現在地の場合、出発地を現在位置にする
		if (startPointName.contains(getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			JNITwoLong getPos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(getPos);
			startPointLon = String.valueOf(getPos.getM_lLong());
			startPointLat = String.valueOf(getPos.getM_lLat());
		}
		// Checked second, so the vehicle position wins over the current position above.
		if (CommonLib.isNaviMode()) {
			// 誘導中実車時は、出発地をアイコン位置にする
			JNITwoLong getPos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(getPos);
			startPointLon = String.valueOf(getPos.getM_lLong());
			startPointLat = String.valueOf(getPos.getM_lLat());
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1,
				Long.parseLong(startPointLon), Long.parseLong(startPointLat),
				startPointName, startPointPass);
		// 目的地の設定
		this.setRoutePoint(8, lstRouteNodeData.get(lstRouteNodeData.size() - 1));
		// 経由地の設定
		for (int i = 1 ; i < lstRouteNodeData.size() - 1; i++) {
			this.setRoutePoint(i + 2, lstRouteNodeData.get(i));
		}
	}

	private void restoreCarSearchProperty() {
		// Stays 1 when nothing was backed up. Backed-up values outside 1 to 5 also fall back to 1.
		int searchproperty = 1;
		if (carSearchProperty != null) {
			searchproperty = Integer.parseInt(carSearchProperty);
			switch (searchproperty) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					break;
				default:
					searchproperty = 1;
					break;
			}
		}
		// ルート検索時の探索条件と表示中の探索条件を同期する
		CommonLib.setManualSearchProperty(searchproperty);
		// Route type is zero-based, so property 3 becomes type 2.
		CommonLib.setRouteType(searchproperty - 1, true);
		CommonLib.setBIsRestoreRoute(true);
		NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, searchproperty);
		// Receives the raw backup string, which is null when no car property was saved.
		CommonLib.SEARCHP_ROPERTY = carSearchProperty;
	}

	/**
	 * 歩行モード時の探索条件バックアップ
	 */
	private void backupManSearchProperty() {
		JNIInt iweight = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(8, iweight);
		int searchProurty = iweight.getM_iCommon();
		// Only 3, 4 and 5 are kept; every other value, including 2, is stored as 1.
		switch (searchProurty) {
			case 3: { manSearchProperty = String.valueOf(searchProurty); break; }
			case 4: { manSearchProperty = String.valueOf(searchProurty); break; }
			case 5: { manSearchProperty = String.valueOf(searchProurty); break; }
			default:
			case 1: { manSearchProperty = String.valueOf(1); break; }
		}
	}
	/**
	 * 歩行モード時の探索条件復元
	 */
	private void restoreManSearchProperty() {

		// Backed up on demand so parseInt below always has a value.
		if (manSearchProperty == null){
			backupManSearchProperty();
		}
		int searchProperty = 1;

		switch (Integer.parseInt(manSearchProperty)) {
			case 3: { searchProperty = 3;	break; }
			case 4: { searchProperty = 4; break; }
			case 5: { searchProperty = 5; break; }
			default:
			case 1: { searchProperty = 1; break; }
		}

		CommonLib.setManualSearchProperty(searchProperty);
		CommonLib.setRouteType(searchProperty - 1, true);
		CommonLib.setBIsRestoreRoute(true);
		NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, searchProperty);
		CommonLib.SEARCHP_ROPERTY = manSearchProperty;
	}

	/**
	 * mode change
	 * @param mode 1 : changeTo car mode
	 * 			   2 : changeTo walk mode
	 */
	public void cahngeNaviMode(int mode)
	{
		int currentMode = CommonLib.getNaviMode();
		// Switching to the current mode does nothing. Car to walk with via points asks the user
		// first instead of switching.
		if (currentMode == mode) {
			return;
		}

		if (currentMode == 2 && mode == 1)
		{
			cahngeNaviModeWalkToCar();
		} else 	if (currentMode == 1 && mode == 2)
		{
			if (hasViaPoint())
			{
				// ask user to clear via point
				showConfirmClearViaPointDialog();
			} else {
				cahngeNaviModeCarToWalk();
			}
		} else {
			debugLog("cahngeNaviMode: error currentMode=" + currentMode + " targetMode=" + mode);
		}
	}

	/**
	 * Steps navi_mode_state for a walk-to-car switch: 0 or 1 becomes 2, 3 becomes 6. Any other
	 * state resets all mode data, reverts to mode 1 and switches nothing.
	 */
	private void cahngeNaviModeWalkToCar()
	{
		if( navi_mode_state == 0 || navi_mode_state == 1)
		{
			navi_mode_state = 2;
		}
		else if (navi_mode_state == 3) {
			navi_mode_state = 6;
		} else {
			Log.d("ItsmoNavi", "[RouteEdit] cahngeNaviModeWalkToCar: error currentMode=" + CommonLib.getNaviMode() + " navi_mode_state=" + navi_mode_state);
			resetNaviModeData();
			return;
		}

		// start car navi mode
		RouteNodeData startPoint = getPointRouteNodeData(1);
		RouteNodeData endPoint = getPointRouteNodeData(8);

		// backup current walking navi search configration
		this.backupManSearchProperty();

		// change navi mode to 車載
		CommonLib.setNaviMode( 1 );

		// delete current nave data
		this.clearRouteData();

		// update routes data: start point, end point, via points, search preference
		this.restoreCarSearchProperty();

		// An empty backup list means no car route was saved, so only start and end are set.
		// Otherwise the saved start and end are replaced by the walking ones, the saved via points
		// are kept, and the list is emptied after use.
		if (lstRouteNodeData.size() == 0)
		{
			this.setRoutePoint(1, startPoint);
			this.setRoutePoint(8, endPoint);
		} else {
			lstRouteNodeData.get(0).setLon(startPoint.getLon());
			lstRouteNodeData.get(0).setLat(startPoint.getLat());
			lstRouteNodeData.get(0).setName(startPoint.getName());
			lstRouteNodeData.get(0).setIpass(startPoint.getIpass());

			lstRouteNodeData.get(lstRouteNodeData.size()-1).setLon(endPoint.getLon());
			lstRouteNodeData.get(lstRouteNodeData.size()-1).setLat(endPoint.getLat());
			lstRouteNodeData.get(lstRouteNodeData.size()-1).setName(endPoint.getName());
			lstRouteNodeData.get(lstRouteNodeData.size()-1).setIpass(endPoint.getIpass());

			this.restoreCarRoute();
			lstRouteNodeData.clear();
		}

		// Draw routes result
		onRouteResume();
		RouteDetermination();

	}

	/**
	 * Steps navi_mode_state for a car-to-walk switch: 0 or 2 becomes 1, 4 becomes 5. Any other
	 * state resets all mode data and aborts.
	 */
	private void cahngeNaviModeCarToWalk()
	{
		if( navi_mode_state == 0 || navi_mode_state == 2)
		{
			navi_mode_state = 1;
		}
		else if (navi_mode_state == 4) {
			navi_mode_state = 5;
		} else {
			Log.d("ItsmoNavi", "[RouteEdit] cahngeNaviModeCarToWalk: error currentMode=" + CommonLib.getNaviMode() + " navi_mode_state=" + navi_mode_state);
			resetNaviModeData();
			return;
		}

		// start walking navi mode
		RouteNodeData startPoint = getPointRouteNodeData(1);
		RouteNodeData endPoint = getPointRouteNodeData(8);

		// check distance between start and end point
		if( isManNaviSupportStrightDistance(Long.parseLong(startPoint.getLon()), Long.parseLong(startPoint.getLat()), Long.parseLong(endPoint.getLon()), Long.parseLong(endPoint.getLat())) ==false )
		{
			showWalkSearchRouteDistanceOverFlowBeforeNaviModeChangeDialog();
			return;
		}

		// backup route data
		lstRouteNodeData.clear();
		// backup current car navi route
		// also search preference in the car mode.
		this.backupCarRoute();
		this.backupCarSearchProperty();

		// change navi mode to 歩行
		CommonLib.setNaviMode( 2 );

		// delete current nave data
		this.clearRouteData();

		// update routes data: start point, end point, via points, search preference
		this.restoreManSearchProperty();

		this.setRoutePoint(1, startPoint);
		this.setRoutePoint(8, endPoint);

		// Draw routes result
		onRouteResume();
		RouteDetermination();
	}

	/**
	 * gets called to display TBT dimension selection dialog
	 */
	public void goSelectDimensionTbt() {
		showDialog(54);
	}
}
