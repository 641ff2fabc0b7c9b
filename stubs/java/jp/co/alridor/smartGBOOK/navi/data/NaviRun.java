// Stand-in for jp.co.alridor.smartGBOOK.navi.data.NaviRun, the Java face (JNI methods) of the native
// navigation engine, which is not available. It keeps what the Java code sets (map centre and scale,
// route points, modes, search properties, highway image points, sensor input) and gives it back;
// it draws nothing, calculates no route and plays no voice.
package jp.co.alridor.smartGBOOK.navi.data;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageEntity;

public class NaviRun {

	/** 初期地図中心 (ActivateControl の初期化値と同じ、経度・緯度ミリ秒) */
	private static final long INIT_LON = 0x1DFE0309L;
	private static final long INIT_LAT = 0x07A7F330L;

	private static final NaviRun sNaviRun = new NaviRun();

	/** 経路地点 (1:出発地 2-7:経由地 8:目的地) */
	private static class RoutePoint {
		long lon;
		long lat;
		String name;
		int passed;
	}

	private long mCenterLon = INIT_LON;
	private long mCenterLat = INIT_LAT;
	private int mMapScale = 3;
	private int mNaviMode = 1;
	private int mSearchKind;
	private int mNEActiveType;
	private int mComplexProperty;
	private int mDGVoicePlayState;
	private int mWGVoicePlayState;
	private boolean mVicsDisplayed = true;
	private long mCarGoingStatus;
	private long mContentsRequestSearch;
	private final TreeMap<Integer, RoutePoint> mRoutePoints = new TreeMap<Integer, RoutePoint>();
	private final TreeMap<String, Integer> mSectionSearchProperty = new TreeMap<String, Integer>();
	private final List<HighwayImageEntity> mHighwayImages = new ArrayList<HighwayImageEntity>();
	private AccSensorData mAccSensorData;
	private GyroSensorData mGyroSensorData;
	private OriSensorData mOriSensorData;

	public static NaviRun GetNaviRunObj() {
		return sNaviRun;
	}

	public static NaviRun instance() {
		return sNaviRun;
	}

	/** エンジンの初期化済み判定 (スタンドインは常に利用可能) */
	public static boolean isNaviRunInitial() {
		return true;
	}

	/** 高速道路入口接近中か (経路案内なし) */
	public static boolean isApproachHighwayEntry() {
		return false;
	}

	/** リアル3D表示中か */
	public static boolean isReal3D() {
		return false;
	}

	/** 再探索可能か (経路がある場合) */
	public synchronized boolean canReroute() {
		return mRoutePoints.containsKey(1) && mRoutePoints.containsKey(8);
	}

	public synchronized void saveConfige() {
	}

	public synchronized void setSearchKind(int kind) {
		mSearchKind = kind;
	}

	public synchronized boolean JNI_CT_IsDisasterNavi() {
		return false;
	}

	public synchronized boolean JNI_CT_IsSelectMeshMapMode() {
		return false;
	}

	public synchronized void JNI_CT_NAVI_WG_setStatus_fromDebug() {
	}

	public synchronized void JNI_CT_ReqRedraw() {
	}

	public synchronized int JNI_CT_SelectedMeshCodeCount() {
		return 0;
	}

	public synchronized void JNI_DAL_BeginHighwayImageData(int count) {
		mHighwayImages.clear();
	}

	public synchronized void JNI_DAL_SetHighwayImageData(HighwayImageEntity[] entities) {
		for (HighwayImageEntity entity : entities) {
			mHighwayImages.add(entity);
		}
	}

	public synchronized void JNI_DAL_EndHighwayImageData() {
	}

	/** ジャンル別アイコン (地図データなし: landmarkData は空のまま) */
	public synchronized void JNI_DAL_GetGenreIconData(int genreCode, ZLandmarkData_t landmarkData) {
	}

	public synchronized boolean JNI_DG_IsActiveRSLinkMaxedOut() {
		return false;
	}

	public synchronized boolean JNI_DG_IsHybridNavi() {
		return false;
	}

	public synchronized void JNI_DG_SetVoicePlayState(int state) {
		mDGVoicePlayState = state;
	}

	public synchronized void JNI_WG_SetVoicePlayState(int state) {
		mWGVoicePlayState = state;
	}

	public synchronized void JNI_DrvContentsRequestSearch(long kind) {
		mContentsRequestSearch = kind;
	}

	/** 音量 (%) */
	public synchronized void JNI_GetVolumeScale(JNILong volume) {
		volume.lcount = 100;
	}

	/** 交差点名 (案内なし: 空) */
	public synchronized void JNI_Java_GetName(JNIString name) {
		name.m_StrAddressString = "";
	}

	/** 再生する案内音声ファイル (案内なし: 空) */
	public synchronized void JNI_Java_GetVSFileName(JNIString fileName) {
		fileName.m_StrAddressString = "";
	}

	/**
	 * 地図の制御
	 * @param activeType 1:初期化 2:指定位置へ移動 5:経路探索・表示 6:デモ
	 * @param scale 地図縮尺 (負数は変更しない)
	 */
	public synchronized void JNI_NE_ActivateControl(int activeType, int transType, byte scale, double zoom,
			long lon, long lat, float angle) {
		if (activeType == 1 || activeType == 2) {
			mCenterLon = lon;
			mCenterLat = lat;
		}
		if (scale >= 0) {
			mMapScale = scale;
		}
		mNEActiveType = activeType;
	}

	public synchronized void JNI_NE_CT_SetNEActiveType(int activeType) {
		mNEActiveType = activeType;
	}

	public synchronized void JNI_NE_DeleteRoutePoint(int index) {
		mRoutePoints.remove(index);
	}

	public synchronized void JNI_NE_SetRoutePoint(int index, long lon, long lat, String name, int passed) {
		RoutePoint point = new RoutePoint();
		point.lon = lon;
		point.lat = lat;
		point.name = name;
		point.passed = passed;
		mRoutePoints.put(index, point);
	}

	public synchronized void JNI_NE_Drv_GetComplexProperty(JNIInt property) {
		property.m_iCommon = mComplexProperty;
	}

	public synchronized void JNI_NE_Drv_SetComplexProperty(int property) {
		mComplexProperty = property;
	}

	public synchronized void JNI_NE_Drv_SetSectionSearchProperty(int from, int to, int property) {
		mSectionSearchProperty.put(from + "-" + to, property);
	}

	public synchronized void JNI_NE_ForceRedraw() {
	}

	/** 渋滞プッシュサーバー (この端末のセンタースタンドイン) */
	public synchronized String JNI_NE_GetJamPushServerAddress() {
		return "http://localhost:18080/jampush/";
	}

	public synchronized void JNI_NE_GetMapCenter(JNITwoLong center) {
		center.m_lLong = mCenterLon;
		center.m_lLat = mCenterLat;
	}

	public synchronized void JNI_NE_GetMapScale(JNIInt scale) {
		scale.m_iCommon = mMapScale;
	}

	/** 地図データバージョン (地図データなし) */
	public synchronized String JNI_NE_GetMapVersion() {
		return "0";
	}

	public synchronized void JNI_NE_SetMPVicsIsDisplayedMode(boolean displayed) {
		mVicsDisplayed = displayed;
	}

	public synchronized void JNI_NE_SetNaviMode(int naviMode) {
		mNaviMode = naviMode;
	}

	/** 自車位置の読込モード (0:センサー) */
	public synchronized void JNI_VP_GetLoadMode(JNIInt loadMode) {
		loadMode.m_iCommon = 0;
	}

	public synchronized void JNI_VP_SetAcceleroSensorData(AccSensorData data) {
		mAccSensorData = data;
	}

	public synchronized void JNI_VP_SetGyroSensorData(GyroSensorData data) {
		mGyroSensorData = data;
	}

	public synchronized void JNI_VP_SetOrientSensorData(OriSensorData data) {
		mOriSensorData = data;
	}

	public synchronized void JNI_VP_SetCarGoingStatus(long status) {
		mCarGoingStatus = status;
	}

	/** 現在地へ地図を移動 (測位なし: 初期位置) */
	public synchronized void JNI_ct_uic_MoveMapMyPosi() {
		mCenterLon = INIT_LON;
		mCenterLat = INIT_LAT;
	}
}
