// Stand-in for jp.co.alridor.smartGBOOK.navi.data.NaviRun, the Java face (JNI methods) of the native
// navigation engine, which is not available. It keeps what the Java code sets (map centre and scale,
// route points, modes, search properties, highway image points, sensor input) and gives it back;
// it draws nothing and plays no voice (it makes no voice file). A route search joins the route points
// with straight legs (distance from the legs, time from a fixed speed per navi mode); during guidance
// it follows the car's position (the GPS fix, or the demo car) along them and tells the map when the car
// nears the destination (the map ends the guidance; a demo drive ends at the destination). Map data
// is an empty marker file that the "download" writes; address and POI look-ups find nothing.
package jp.co.alridor.smartGBOOK.navi.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.view.OnUpdateListener;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageEntity;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class NaviRun implements OnUpdateListener {

	/** 住所検索 (POIAddrLoc) の結果通知を受ける */
	public interface PoiEventListener {
		void onCallBack(int what, int result);
	}

	/** 住所検索の通知: 検索の受付 (地図は次の経路探索を受け付ける) と、結果 (完了) */
	private static final int POI_ADDRLOC_EVENT_ACCEPTED = 269027586;
	private static final int POI_ADDRLOC_EVENT_FINISHED = 269027585;
	/** 地点詳細検索の結果: 詳細なし */
	private static final long POI_DETAIL_NOT_FOUND = 0;
	/** 地図データ (初期データ) の印のファイル */
	private static final String INITIAL_MAP_DATA = "initial_map_data";
	/** 地図データのバージョン */
	private static final String MAP_VERSION = "0";
	/** 走行規制の確認間隔 (秒) と規制速度 (km/h) */
	private static final int DAL_CHECK_INTERVAL = 3;
	private static final int DAL_LIMIT_SPEED = 10;
	/** 探索条件の既定値 (1:推奨) */
	private static final int DEFAULT_SEARCH_PROPERTY = 1;
	/** 経路の所要時間の速度 (m/分、添字はナビモード 1:車 2:徒歩 3:自転車) */
	private static final int[] ROUTE_SPEED = { 667, 667, 80, 250 };
	/** 案内中に自車位置を見る間隔 (ms) と、デモ走行で1回に進む距離 (m) */
	private static final int GUIDE_INTERVAL = 500;
	private static final int DEMO_STEP = 500;
	/** 目的地に近づいたとする残りの距離と、デモ走行が着いたとする残りの距離 (m) */
	private static final int APPROACH_DISTANCE = 300;
	private static final int ARRIVAL_DISTANCE = 50;

	/** エンジンからの通知はメインスレッドで行う */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/** 経路探索・案内の通知先 (地図画面) */
	private static MapActivity sMapEventHandler = null;
	/** 経路探索の完了 */
	private static boolean sRouteCalculateFinished = false;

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
	private int mSurfaceWidth;
	private int mSurfaceHeight;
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
	private boolean mInitialized = false;
	private boolean mReinitState = false;
	private boolean mDisasterNavi = false;
	private boolean mRunningDisasterNavi = false;
	private boolean mSelectMeshMapMode = false;
	private boolean mContributionDisplayFlag = false;
	private int m5RouteMode;
	private int mDisplayMode2D3D = 0;
	private int mMapDParaMode = 0;
	private int mDrvDefaultSearchProperty = DEFAULT_SEARCH_PROPERTY;
	private int mManDefaultSearchProperty = DEFAULT_SEARCH_PROPERTY;
	private final TreeMap<Integer, Integer> mManPointSearchProperty = new TreeMap<Integer, Integer>();
	private int mLuncherRequestKind = -1;
	private int mGuideState = 0;
	private int mDemoDriveSpeed;
	private int mRouteViewIndex;
	private int mOffRoute;
	private int mGuideLineDisplayed;
	private String mPinCode;
	private String mPinName;
	private long mMyPosLon = INIT_LON;
	private long mMyPosLat = INIT_LAT;
	private String mAddrLocResult = "";
	private PoiEventListener mPoiEventListener = null;
	private TreeMap<Integer, RoutePoint> mBackupRoutePoints = null;
	/** 探索した経路 (なければ null): 出発地・経由地・目的地の座標 (経度・緯度) と地点の番号を順に */
	private List<long[]> mRoute = null;
	private final List<Integer> mRouteIndices = new ArrayList<Integer>();
	/** 経路の距離 (m) と、そのうち案内で走った距離 (m) */
	private long mRouteDistance;
	private long mRouteTravelled;
	private long mRouteId = 0;
	/** 探索の完了の通知 (探索中のみ) と、自車位置を見る次の回 (案内中のみ) */
	private Runnable mRouteCalculation = null;
	private Runnable mGuidance = null;
	/** デモ走行中か、デモ走行の前の自車位置 (デモ走行が終わったら戻す) と、案内で最後に見た自車位置 */
	private boolean mDemo = false;
	private long[] mPosBeforeDemo;
	private long[] mLastGuidePos;
	private boolean mApproachNotified;
	private volatile boolean mMapDownloadCanceled = false;

	public static NaviRun GetNaviRunObj() {
		return sNaviRun;
	}

	public static NaviRun instance() {
		return sNaviRun;
	}

	/** エンジンの初期化済み判定 (スタンドインは常に利用可能) */
	public static boolean isNaviRunInitial() {
		// Answers true even before `init()` and after `local_finalize()`; only
		// `JNI_NE_IsInitialized` follows `mInitialized`.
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

	/** 経路探索の完了 */
	public static boolean isRouteCalculateFinished() {
		return sRouteCalculateFinished;
	}

	public static void setRouteCalculateFinished(boolean finished) {
		sRouteCalculateFinished = finished;
	}

	/** 経路探索・案内の通知先 (地図画面) */
	public static void setMapEventHandler(MapActivity handler) {
		sMapEventHandler = handler;
	}

	/** エンジンの初期化 */
	public synchronized void init() {
		mInitialized = true;
	}

	/** エンジンの終了 */
	public synchronized void local_finalize() {
		mInitialized = false;
		JNI_ct_uic_RouteCalcAbort(0);
	}

	public synchronized void finalizeSystemResource() {
	}

	public synchronized void clearNaviRunObject() {
		mPoiEventListener = null;
	}

	/** 定期更新 (UpdateThread から、メインスレッド): 案内中は目的地までの残りの距離と到着予想時刻を表示し直させる */
	public void onUpdate() {
		if (mGuideState != 0 && mRoute != null && sMapEventHandler != null) {
			sMapEventHandler.updateRemainingTime();
		}
	}

	/** エンジン再初期化の画面を表示中か */
	public synchronized boolean getEngineReinitializingActivityState() {
		return false;
	}

	/** 地図を描く面の大きさ (地図ビューの大きさ) */
	public synchronized void setSurfaceSize(int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
	}

	public synchronized int getSurfaceWidth() {
		return mSurfaceWidth;
	}

	public synchronized int getSurfaceHeight() {
		return mSurfaceHeight;
	}

	/** ランチャーからの要求の種別 (-1:なし 1:ルート探索 2:地点表示) */
	public synchronized void setLuncherRequestKind(int kind) {
		mLuncherRequestKind = kind;
	}

	public synchronized void setPoiEventListener(PoiEventListener listener) {
		mPoiEventListener = listener;
	}

	/** 案内開始 (simuActive: デモ案内の種別) */
	public synchronized void startGuide(long simuActive) {
		mGuideState = 1;
		mRouteTravelled = 0;
		mApproachNotified = false;
		if (mRoute == null) {
			return;
		}
		// 案内データ (経路) は手元にあるので、すぐに取得完了を通知する
		sHandler.post(new Runnable() {
			public void run() {
				if (sMapEventHandler != null) {
					sMapEventHandler.notifyActiveGuideUpdate();
					sMapEventHandler.notifyFinishGetFirstActiveGuideData();
				}
			}
		});
		followPosition();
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
		return mDisasterNavi;
	}

	public synchronized void JNI_CT_SetIsDisasterNavi(boolean disasterNavi) {
		mDisasterNavi = disasterNavi;
	}

	public synchronized boolean JNI_CT_IsRunningDisasterNavi() {
		return mRunningDisasterNavi;
	}

	/** 災害ナビの開始: 地図画面が設定した出発地・目的地の経路をすぐに探索する (地図画面は探索済みとして扱う) */
	public synchronized void JNI_CT_StartDisasterNavi() {
		mRunningDisasterNavi = true;
		searchRoute();
	}

	public synchronized void JNI_CT_StopDisasterNavi() {
		mRunningDisasterNavi = false;
	}

	public synchronized boolean JNI_CT_IsSelectMeshMapMode() {
		return mSelectMeshMapMode;
	}

	public synchronized void JNI_CT_SetSelectMeshMapMode(boolean mode) {
		mSelectMeshMapMode = mode;
	}

	public synchronized void JNI_CT_Set5RouteMode(int mode) {
		m5RouteMode = mode;
	}

	/** 投稿地点の表示 */
	public synchronized void JNI_CT_SetContributionDisplayFlag(boolean display) {
		mContributionDisplayFlag = display;
	}

	/** ピンの名称 */
	public synchronized void JNI_CT_UpdatePinName(String code, String name) {
		mPinCode = code;
		mPinName = name;
	}

	/** 経路探索失敗の後処理 (探索していないので何もない) */
	public synchronized void JNI_CT_UIC_RouteFailerProc() {
	}

	/** 地図の再描画 (描画しない) */
	public synchronized void JNI_CT_ExposeMap() {
	}

	public synchronized void JNI_ct_ExposeMap() {
	}

	public synchronized void JNI_CT_NAVI_WG_setStatus_fromDebug() {
	}

	public synchronized void JNI_CT_ReqRedraw() {
	}

	/**
	 * Always 0, whatever `JNI_CT_SetSelectMeshMapMode` set, so no mesh is ever reported selected.
	 */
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

	/** 経路ID (経路がなければ 0 と空) */
	public synchronized void JNI_DG_GetRouteID(JNILong routeId, JNILong routeIdSub, JNIString naviId) {
		routeId.lcount = mRoute == null ? 0 : mRouteId;
		routeIdSub.lcount = 0;
		naviId.m_StrAddressString = mRoute == null ? "" : String.valueOf(mRouteId);
	}

	/** 案内音声の繰り返し (音声なし) */
	public synchronized void JNI_DG_RepeatVoice() {
	}

	public synchronized void JNI_WG_RepeatVoice() {
	}

	/**
	 * 案内の資源の解放: 案内中なら案内を終えて経路も消え、経路がもうないことを知らせる
	 * (地図画面は案内終了の後の表示を自分で決める)
	 */
	public synchronized void JNI_DG_deleteAllResources() {
		if (mGuideState == 0) {
			stopDemoDrive();
			return;
		}
		stopGuidance();
		mRoute = null;
		sHandler.post(new Runnable() {
			public void run() {
				if (sMapEventHandler != null) {
					sMapEventHandler.notifyValidRouteAfterCancel();
				}
			}
		});
	}

	/** デモ走行 (speed: 速度): 経路の出発地から自車を動かし、目的地に着いたら案内を終える */
	public synchronized void JNI_DG_startDemoDrive(int speed) {
		mDemoDriveSpeed = speed;
		mGuideState = 1;
		stopDemoDrive();
		if (mRoute == null) {
			return;
		}
		mPosBeforeDemo = new long[] { mMyPosLon, mMyPosLat };
		mDemo = true;
		mRouteTravelled = 0;
		JNI_NE_AjustMyPosi(mRoute.get(0)[0], mRoute.get(0)[1]);
		followPosition();
	}

	/** デモ走行を止め、自車位置を元に戻す */
	private synchronized void stopDemoDrive() {
		if (mDemo) {
			mDemo = false;
			JNI_NE_AjustMyPosi(mPosBeforeDemo[0], mPosBeforeDemo[1]);
		}
	}

	/** 案内中は自車位置を一定間隔で見る */
	private synchronized void followPosition() {
		if (mGuidance != null) {
			sHandler.removeCallbacks(mGuidance);
		}
		mLastGuidePos = null;
		mGuidance = new Runnable() {
			public void run() {
				guide();
			}
		};
		sHandler.postDelayed(mGuidance, GUIDE_INTERVAL);
	}

	/** 案内を終える (デモ走行も止まる) */
	private synchronized void stopGuidance() {
		if (mGuidance != null) {
			sHandler.removeCallbacks(mGuidance);
			mGuidance = null;
		}
		stopDemoDrive();
		mGuideState = 0;
	}

	/**
	 * 案内の一回: 自車位置 (デモ走行中はデモの自車を一歩進める) から経路の残りを求め、通過した経由地に印を付けて、
	 * 位置が変わったことと、目的地に近づいたことを通知する。案内は目的地に近づいた後も続き、地図画面が終える
	 * (デモ走行は目的地に着いたら終える)
	 */
	private void guide() {
		boolean moved;
		boolean approach;
		boolean arrived;
		synchronized (this) {
			if (mGuidance == null || mRoute == null) {
				return;
			}
			// 地図画面がデモを終えていたら案内も終える
			if (mDemo && !CommonLib.isBIsDemo()) {
				stopGuidance();
				return;
			}
			if (mDemo) {
				// Each 500 ms tick moves the demo car a fixed 500 m along the straight legs,
				// capped at the route end. The speed given to `JNI_DG_startDemoDrive` is stored in
				// `mDemoDriveSpeed` but never changes the step, so a 2,300 m route takes five
				// ticks whatever the speed.
				long[] pos = routePosition(Math.min(mRouteDistance, mRouteTravelled + DEMO_STEP));
				JNI_NE_AjustMyPosi(pos[0], pos[1]);
			}
			JNITwoLong pos = new JNITwoLong();
			JNI_NE_GetMyPosi(pos);
			moved = mLastGuidePos == null || mLastGuidePos[0] != pos.m_lLong || mLastGuidePos[1] != pos.m_lLat;
			mLastGuidePos = new long[] { pos.m_lLong, pos.m_lLat };
			if (moved) {
				mRouteTravelled = travelledTo(pos.m_lLong, pos.m_lLat);
			}
			long remaining = mRouteDistance - mRouteTravelled;
			approach = !mApproachNotified && remaining <= APPROACH_DISTANCE;
			mApproachNotified |= approach;
			arrived = mDemo && remaining <= ARRIVAL_DISTANCE;
			if (arrived) {
				// デモ走行が目的地に着いたら案内を終え、経路も消える
				stopGuidance();
				mRoute = null;
			} else {
				sHandler.postDelayed(mGuidance, GUIDE_INTERVAL);
			}
		}
		MapActivity handler = sMapEventHandler;
		if (handler == null) {
			return;
		}
		if (moved) {
			handler.notifyUpdateVehiclePosition();
			// 地図画面がここで案内を終えていたら、残りの時間は表示させない
			onUpdate();
		}
		if (approach) {
			handler.notifyApproachDestination();
		}
		if (arrived) {
			// デモ走行の終了: 案内の状態を戻し、経路がもうないことを知らせる (地図は通常の表示に戻る)
			CommonLib.guideEnd(true);
			handler.notifyGuideEnd();
			handler.notifyValidRouteAfterCancel();
		}
	}

	/**
	 * 経路の上で位置にいちばん近い所までの、出発地からの距離 (m)。通過した経由地には印を付ける
	 */
	private long travelledTo(long lon, long lat) {
		long nearest = Long.MAX_VALUE;
		long travelled = 0;
		long along = 0;
		for (int i = 1; i < mRoute.size(); i++) {
			long[] from = mRoute.get(i - 1);
			long[] to = mRoute.get(i);
			long leg = CommonLib.calcDist(from[0], from[1], to[0], to[1]);
			// 区間に下ろした垂線の足 (経度は緯度の cos で縮めて、平面として求める)
			double scale = Math.cos(Math.toRadians(CommonLib.MSToDegree(from[1])));
			double dx = (to[0] - from[0]) * scale;
			double dy = to[1] - from[1];
			double t = leg == 0 ? 0 : ((lon - from[0]) * scale * dx + (lat - from[1]) * dy) / (dx * dx + dy * dy);
			t = Math.max(0, Math.min(1, t));
			long off = CommonLib.calcDist(lon, lat, from[0] + Math.round((to[0] - from[0]) * t),
					from[1] + Math.round((to[1] - from[1]) * t));
			if (off < nearest) {
				nearest = off;
				travelled = along + Math.round(leg * t);
			}
			along += leg;
		}
		along = 0;
		for (int i = 1; i < mRoute.size(); i++) {
			long[] from = mRoute.get(i - 1);
			along += CommonLib.calcDist(from[0], from[1], mRoute.get(i)[0], mRoute.get(i)[1]);
			RoutePoint point = mRoutePoints.get(mRouteIndices.get(i));
			if (along <= travelled && point != null) {
				point.passed = 1;
			}
		}
		return travelled;
	}

	/** 経路の出発地から distance (m) 進んだ所の座標 (経度・緯度) */
	private long[] routePosition(long distance) {
		long rest = distance;
		for (int i = 1; i < mRoute.size(); i++) {
			long[] from = mRoute.get(i - 1);
			long[] to = mRoute.get(i);
			long leg = CommonLib.calcDist(from[0], from[1], to[0], to[1]);
			if (rest <= leg && leg > 0) {
				return new long[] { from[0] + (to[0] - from[0]) * rest / leg, from[1] + (to[1] - from[1]) * rest / leg };
			}
			rest -= leg;
		}
		return mRoute.get(mRoute.size() - 1);
	}

	public synchronized void JNI_NE_BackupMainRoute() {
		mBackupRoutePoints = new TreeMap<Integer, RoutePoint>(mRoutePoints);
	}

	public synchronized void JNI_DG_DelBackupRoute() {
		mBackupRoutePoints = null;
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
		// Always 100, with no setter in this class.
		volume.lcount = 100;
	}

	/** 目的地までの情報 (残りの距離、到着予想時刻。経路なし: 渡された値のまま) */
	public synchronized void JNI_Java_GetDestination(ZNUI_DESTINATION_DATA destination) {
		if (mRoute == null) {
			return;
		}
		long distance = mRouteDistance - (mGuideState == 0 ? 0 : mRouteTravelled);
		// Rounds the time up with a fixed per-mode speed rather than traffic or road type. For
		// example, in mode 1 a remaining 2,000 m gives (2000 + 666) / 667 = 3 minutes, which is
		// added to the current clock for the arrival time.
		long minutes = (distance + ROUTE_SPEED[CommonLib.getNaviMode()] - 1) / ROUTE_SPEED[CommonLib.getNaviMode()];
		Calendar arrival = Calendar.getInstance();
		arrival.add(Calendar.MINUTE, (int) minutes);
		setOutput(destination, "lnDistance", distance);
		setOutput(destination.getStTime(), "nHouer", arrival.get(Calendar.HOUR_OF_DAY));
		setOutput(destination.getStTime(), "nMinute", arrival.get(Calendar.MINUTE));
		destination.setLnTotalMinute(minutes);
	}

	public synchronized void JNI_WG_GetDestination(ZNUI_DESTINATION_DATA destination) {
		JNI_Java_GetDestination(destination);
	}

	/** エンジンが書き込む出力の入れ物の非公開のフィールドに書く */
	private static void setOutput(Object holder, String field, Object value) {
		try {
			Field f = holder.getClass().getDeclaredField(field);
			f.setAccessible(true);
			f.set(holder, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 案内経路の地点 (添字 1:出発地 2-7:経由地 8:目的地) */
	public synchronized void JNI_Java_GetGuideRoutePoint(ZNE_GuideRoutePoint guidePoint) {
		ZNE_RoutePoint[] points = new ZNE_RoutePoint[9];
		for (int i = 0; i < points.length; i++) {
			points[i] = new ZNE_RoutePoint();
			JNITwoLong pos = new JNITwoLong();
			RoutePoint point = mRoutePoints.get(i);
			if (point != null) {
				pos.m_lLong = point.lon;
				pos.m_lLat = point.lat;
				points[i].setSzPointName(point.name);
				points[i].setIPassed(point.passed);
			}
			points[i].setStPos(pos);
		}
		guidePoint.setStGuidePoint(points);
	}

	/** 案内状態 (0:案内なし 1:案内中) */
	public synchronized void JNI_Java_GetGuideState(JNIInt state) {
		state.m_iCommon = mGuideState;
	}

	/** ナビモード (1:車 2:徒歩) は画面と同じく CommonLib のものを使う。経路があれば新しいモードで探索し直す */
	public synchronized void JNI_Java_ct_ChangeNaviMode(int naviMode) {
		CommonLib.setNaviMode(naviMode);
		if (mRoute != null) {
			calculateRoute();
		}
	}

	/** 車 (1) と徒歩 (2) を切り替えて探索し直す (経路がなければ、経路は見つからなかったと答える) */
	public synchronized void JNI_Java_ct_SwitchNaviMode() {
		CommonLib.setNaviMode(CommonLib.getNaviMode() == 1 ? 2 : 1);
		if (mRoute != null) {
			calculateRoute();
			return;
		}
		sRouteCalculateFinished = true;
		sHandler.post(new Runnable() {
			public void run() {
				notifyRouteCalculation(false);
			}
		});
	}

	public synchronized void JNI_MAPDL_CreateMapCacheDirectory(String dir) {
		new File(dir).mkdirs();
	}

	/** 地図データ (初期データ) があるか */
	public synchronized boolean JNI_MAPDL_ExistInitialMapData(String dir) {
		return new File(dir, INITIAL_MAP_DATA).exists();
	}

	/** 地図バージョンの確認: 更新なしを通知する */
	public synchronized void JNI_MAPDL_StartCheckUpdatedMapVersion(final MapDownloadListener listener, String dir) {
		sHandler.post(new Runnable() {
			public void run() {
				// Always reports no update with version `"0"`, whatever lies in `dir`.
				listener.notifyFinishCheckMapInfo(true, 0, false, MAP_VERSION, "");
			}
		});
	}

	public synchronized void JNI_MAPDL_StartDownloadInitialMapData(MapDownloadListener listener, String dir) {
		startDownloadInitialMapData(listener, dir);
	}

	public synchronized void JNI_MAPDL_StartDownloadInitialMapDataForce(MapDownloadListener listener, String dir) {
		startDownloadInitialMapData(listener, dir);
	}

	public synchronized void JNI_MAPDL_CancelDownloadingInitialMapData(MapDownloadListener listener) {
		mMapDownloadCanceled = true;
	}

	/**
	 * 地図データのダウンロード: 地図データの印のファイルを作り、進捗と完了を通知する (キャンセルされたら失敗 1)
	 */
	private void startDownloadInitialMapData(final MapDownloadListener listener, final String dir) {
		mMapDownloadCanceled = false;
		sHandler.post(new Runnable() {
			public void run() {
				if (mMapDownloadCanceled) {
					listener.notifyFinishDownload(false, 1);
					return;
				}
				boolean result;
				try {
					new File(dir).mkdirs();
					// The "download" only creates an empty marker file. Checking `exists()` first
					// lets a repeated download succeed, since `createNewFile` returns false for a
					// file that is already there.
					result = new File(dir, INITIAL_MAP_DATA).exists() || new File(dir, INITIAL_MAP_DATA).createNewFile();
				} catch (IOException e) {
					Log.e("ItsmoNavi", "NaviRun.startDownloadInitialMapData: " + e);
					result = false;
				}
				// Progress is reported once as 1 of 1, just before the finish, so a listener never
				// sees partial progress.
				listener.notifyUpdatingMapChache(1, 1);
				listener.notifyFinishDownload(result, result ? 0 : 2);
			}
		});
	}

	/** 交差点名 (案内なし: 空) */
	public synchronized void JNI_Java_GetName(JNIString name) {
		name.m_StrAddressString = "";
	}

	/** 再生する案内音声ファイル (音声ファイルは作らないので、なし) */
	public synchronized void JNI_Java_GetVSFileName(JNIString fileName) {
		// Always null, since no voice file is ever produced.
		fileName.m_StrAddressString = null;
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
		// `transType`, `zoom` and `angle` are ignored; only the centre, the scale and the active
		// type are kept.
		if (scale >= 0) {
			mMapScale = scale;
		}
		mNEActiveType = activeType;
		// 経路探索の開始
		if (activeType == 5) {
			calculateRoute();
		}
	}

	public synchronized int JNI_NE_CT_GetDisplaymode2D3D() {
		return mDisplayMode2D3D;
	}

	/** 2D (0) / 3D (1) */
	public synchronized void JNI_NE_CT_SetDisplaymode2D3D(int mode) {
		mDisplayMode2D3D = mode;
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

	public synchronized void JNI_NE_GetRoutePoint(int index, JNITwoLong pos, JNIString name, JNIInt passed) {
		RoutePoint point = mRoutePoints.get(index);
		pos.m_lLong = point == null ? 0 : point.lon;
		pos.m_lLat = point == null ? 0 : point.lat;
		name.m_StrAddressString = point == null ? "" : point.name;
		passed.m_iCommon = point == null ? 0 : point.passed;
	}

	public synchronized void JNI_NE_ClearRoutePoint() {
		mRoutePoints.clear();
	}

	/** 経路情報が有効か (探索した経路がある) */
	public synchronized boolean JNI_NE_IsValidRouteInfo() {
		return mRoute != null;
	}

	/** 前回の経路の復元 (0:復元した 1:経路なし) */
	public synchronized int JNI_ct_uic_ShowRestoreRoute() {
		// Always 1, so no previous route is ever restored.
		return 1;
	}

	/** 地図からの経路探索: 現在地から (目的地は呼び出し元がこの後で設定する) */
	public synchronized void JNI_ct_uic_RouteCalculate() {
		startAtMyPosition();
		calculateRoute();
	}

	public synchronized void JNI_ct_uic_RouteCalculate_Hamo() {
		startAtMyPosition();
		calculateRoute();
	}

	/** 出発地を現在地にする */
	private void startAtMyPosition() {
		JNITwoLong pos = new JNITwoLong();
		JNI_NE_GetMyPosi(pos);
		MapActivity handler = sMapEventHandler;
		JNI_NE_SetRoutePoint(1, pos.m_lLong, pos.m_lLat,
				handler == null ? "" : handler.getString(jp.co.alridor.smartGBOOK.navi.R.string.route_start_point_name), 0);
	}

	public synchronized void JNI_ct_uic_5RouteCalculate() {
		calculateRoute();
	}

	/** 経路探索を始める: 呼び出し元が経路の地点を設定し終えてから、メインスレッドで探索して完了を通知する */
	private void calculateRoute() {
		JNI_ct_uic_RouteCalcCancel();
		sRouteCalculateFinished = false;
		mRouteCalculation = new Runnable() {
			public void run() {
				finishRouteCalculation();
			}
		};
		sHandler.post(mRouteCalculation);
	}

	/** 経路探索を終えて、結果を通知する */
	private void finishRouteCalculation() {
		boolean found;
		synchronized (this) {
			mRouteCalculation = null;
			sRouteCalculateFinished = true;
			RoutePoint start = mRoutePoints.get(1);
			if (mGuideState != 0 && start != null) {
				JNITwoLong car = new JNITwoLong();
				JNI_NE_DG_getVehiclePosition(car);
				JNI_NE_SetRoutePoint(1, car.m_lLong, car.m_lLat, start.name, start.passed);
			}
			found = searchRoute();
		}
		notifyRouteCalculation(found);
	}

	/**
	 * 経路の地点を出発地 (案内中なら自車位置) から経由地、目的地の順に直線で結ぶ。
	 * 目的地がない、または出発地と同じ所なら探索は失敗する (経路はそのまま)
	 */
	private synchronized boolean searchRoute() {
		List<long[]> route = new ArrayList<long[]>();
		List<Integer> indices = new ArrayList<Integer>();
		for (Integer index : mRoutePoints.keySet()) {
			RoutePoint point = mRoutePoints.get(index);
			route.add(new long[] { point.lon, point.lat });
			indices.add(index);
		}
		// The distance comes from `CommonLib.calcRouteDistance`, not from the legs collected
		// above, so a route with start and destination but zero distance there still fails.
		long distance = CommonLib.calcRouteDistance();
		boolean found = mRoutePoints.containsKey(1) && mRoutePoints.containsKey(8) && distance > 0;
		if (found) {
			mRoute = route;
			mRouteIndices.clear();
			mRouteIndices.addAll(indices);
			mRouteDistance = distance;
			mRouteTravelled = 0;
			mRouteId++;
		}
		return found;
	}

	/** 探索の結果を地図画面に通知する: 失敗も探索の完了として (失敗のダイアログが先) */
	private void notifyRouteCalculation(boolean found) {
		MapActivity handler = sMapEventHandler;
		if (handler == null) {
			return;
		}
		if (!found) {
			handler.showSearchRouteFailureDialog();
		}
		if (CommonLib.getNaviMode() == 2) {
			handler.notifyFinishCalculate_WG();
		} else {
			handler.notifyFinishCalculate();
		}
		if (!found) {
			return;
		}
		handler.onRouteCalcFinished();
		handler.updateRemainingTime();
		handler.onRouteSearchFinish();
	}

	/** 経路の削除 (探索中なら中止) */
	public synchronized void JNI_ct_uic_RouteCalcAbort(int reason) {
		JNI_ct_uic_RouteCalcCancel();
		stopGuidance();
		mRoute = null;
	}

	/** 探索の中止 (探索した経路はそのまま) */
	public synchronized void JNI_ct_uic_RouteCalcCancel() {
		if (mRouteCalculation != null) {
			sHandler.removeCallbacks(mRouteCalculation);
			mRouteCalculation = null;
		}
	}

	/** 表示する経路 (5ルートの番号) */
	public synchronized void JNI_ct_uic_RouteView(int index) {
		mRouteViewIndex = index;
	}

	public synchronized void JNI_NE_StopGuidance() {
		stopGuidance();
	}

	public synchronized void JNI_NE_RouteGuide_clearTourGuideDataPool() {
	}

	public synchronized void JNI_NE_MP_SetGuideLineIsDisplayed(int kind, int displayed) {
		mGuideLineDisplayed = displayed;
	}

	public synchronized void JNI_NE_MP_SetOffRoute(int offRoute) {
		mOffRoute = offRoute;
	}

	public synchronized void JNI_NE_Drv_GetDefaultSearchProperty(JNIInt property) {
		property.m_iCommon = mDrvDefaultSearchProperty;
	}

	public synchronized void JNI_NE_Drv_GetSectionSearchProperty(int from, int to, JNIInt property) {
		Integer value = mSectionSearchProperty.get(from + "-" + to);
		// 条件 0 (未設定) は既定の条件で探索する
		property.m_iCommon = value == null || value == 0 ? mDrvDefaultSearchProperty : value;
	}

	/** 探索条件のナビID */
	public synchronized String JNI_NE_GeNaviIdBySearchProperty(int property) {
		// The navi ID is just the property number as text; for example, 1 gives `"1"`.
		return String.valueOf(property);
	}

	public synchronized void JNI_NE_Man_SetDefaultSearchProperty(int property) {
		mManDefaultSearchProperty = property;
	}

	public synchronized void JNI_NE_Man_SetPointSearchProperty(int index, int property) {
		mManPointSearchProperty.put(index, property);
	}

	public synchronized void JNI_NE_Man_GetPointSearchProperty(int index, JNIInt property) {
		Integer value = mManPointSearchProperty.get(index);
		property.m_iCommon = value == null || value == 0 ? mManDefaultSearchProperty : value;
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

	/** 走行規制の確認間隔 (秒) */
	public synchronized int JNI_NE_DAL_GetCheckInterval() {
		return DAL_CHECK_INTERVAL;
	}

	/** 走行規制の速度 (km/h) */
	public synchronized int JNI_NE_DAL_GetLimitSpeed() {
		return DAL_LIMIT_SPEED;
	}

	/** 地点の住所 (地図データなし: 空) */
	public synchronized void JNI_NE_GetAddressString(long lon, long lat, JNIString address) {
		address.m_StrAddressString = "";
	}

	/** 地図中心のアイコン (地図データなし: アイコンなし) */
	public synchronized void JNI_NE_GetPointContainItemInRect(JNILong id, JNITwoLong pos, JNIString name, JNIString code) {
		id.lcount = 0;
		pos.m_lLong = mCenterLon;
		pos.m_lLat = mCenterLat;
		name.m_StrAddressString = "";
		code.m_StrAddressString = "";
	}

	public synchronized boolean JNI_NE_IsDestinationIcon(long id) {
		return false;
	}

	/** 地点詳細 (地図データなし: 渡された名称・座標のみ) */
	public synchronized long JNI_NE_POIDetail_Search(long lat, long lon, String name, PoiDetailData detail) {
		// Only echoes the given name and coordinates into `detail` and always returns 0, so no
		// further details are ever found.
		detail.m_sName = name;
		detail.m_wLat = lat;
		detail.m_wLong = lon;
		return POI_DETAIL_NOT_FOUND;
	}

	/** センターへの住所検索 (住所なし: 受付を通知してから、空の住所で完了を通知する) */
	public synchronized void JNI_NE_POIAddrLoc_GetAddressString(long lat, long lon) {
		mAddrLocResult = "";
		final PoiEventListener listener = mPoiEventListener;
		sHandler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					// Both events are sent back to back in one posted task, and the address read
					// afterwards through `JNI_NE_POIAddrLoc_Get` is always empty.
					listener.onCallBack(POI_ADDRLOC_EVENT_ACCEPTED, 0);
					listener.onCallBack(POI_ADDRLOC_EVENT_FINISHED, 0);
				}
			}
		});
	}

	public synchronized void JNI_NE_POIAddrLoc_Get(JNIString address) {
		address.m_StrAddressString = mAddrLocResult;
	}

	public synchronized void JNI_NE_POIAddrLoc_Clear() {
		mAddrLocResult = "";
	}

	public synchronized void JNI_NE_POIAddrLoc_CancelSearch() {
	}

	/** お気に入り (エンジンのお気に入りはない) */
	public synchronized void JNI_NE_POIMybox_Clear() {
	}

	public synchronized void JNI_NE_POIMybox_GetGenreCount(JNILong count) {
		count.lcount = 0;
	}

	public synchronized void JNI_NE_POIMybox_GetRecCount(int genre, POI_Mybox_ListGenreCount count) {
	}

	public synchronized void JNI_NE_POIMybox_MergeItem() {
	}

	/** 地図の色 (0:昼 1:夜) */
	public synchronized void JNI_NE_SetMapDParaMode(int mode) {
		mMapDParaMode = mode;
	}

	/** 地図の色の切替 (0:自動 = 日の出・日の入りで切り替える) */
	public synchronized void JNI_NE_GetMPMode(JNILong mode) {
		mode.lcount = 0;
	}

	/** 地図の向き (0:ノースアップ 1:ヘディングアップ) */
	public synchronized void JNI_NE_GetMapHeadingup(JNIInt headingUp) {
		// Always north-up, and `JNI_NE_GetMPMode` always answers 0, whatever mode was set.
		headingUp.m_iCommon = 0;
	}

	public synchronized void JNI_NE_GetMapLevelScale(JNIByte level, JNIDouble scale) {
		level.m_bScale = (byte) mMapScale;
		// The scale factor is fixed at 1.0; only the level follows `mMapScale`.
		scale.m_dCommon = 1.0;
	}

	/** 渋滞回避ルートの自動作成 (0:しない) */
	public synchronized void JNI_NE_GetTrafficJamAutoCreate(JNIInt autoCreate) {
		autoCreate.m_iCommon = 0;
	}

	public synchronized boolean JNI_NE_IsInitialized() {
		return mInitialized;
	}

	/** エンジンの再初期化中 */
	public synchronized void JNI_NE_SetReinitState(boolean reinit) {
		mReinitState = reinit;
	}

	/** 現在地 (デモ走行中はデモの自車、でなければ測位があればその位置、なければ補正された位置) */
	public synchronized void JNI_NE_GetMyPosi(JNITwoLong pos) {
		JNITwoLong sensor = CommonLib.getSensorData();
		// A GPS fix at exactly 0,0 counts as no fix, so the adjusted position
		// `mMyPosLon`/`mMyPosLat` is used instead.
		if (!mDemo && (sensor.getM_lLong() != 0 || sensor.getM_lLat() != 0)) {
			pos.m_lLong = sensor.getM_lLong();
			pos.m_lLat = sensor.getM_lLat();
		} else {
			pos.m_lLong = mMyPosLon;
			pos.m_lLat = mMyPosLat;
		}
	}

	/** 現在地の補正 */
	public synchronized void JNI_NE_AjustMyPosi(long lon, long lat) {
		mMyPosLon = lon;
		mMyPosLat = lat;
	}

	/** 自車位置 */
	public synchronized void JNI_NE_DG_getVehiclePosition(JNITwoLong pos) {
		JNI_NE_GetMyPosi(pos);
	}

	/** マップマッチング後の自車情報 (速度は測位から得ないので 0) */
	public synchronized void JNI_VP_GetMatchingData(MapMatchingLocationData data) {
		// Only the speed is written, always 0; every other field of `data` is left as passed in.
		data.speed = 0;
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
		CommonLib.setNaviMode(naviMode);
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

	/** 現在地へ地図を移動 */
	public synchronized void JNI_ct_uic_MoveMapMyPosi() {
		JNITwoLong pos = new JNITwoLong();
		JNI_NE_GetMyPosi(pos);
		mCenterLon = pos.m_lLong;
		mCenterLat = pos.m_lLat;
	}
}
