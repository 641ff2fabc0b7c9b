/*
 * Holds the single map view and the map display state around an engine that does the actual
 * drawing. init stores one instance in a static field, and the static requestRender and
 * getInstance work through that field. Touches drive the map: a drag beyond a small threshold
 * moves the engine's map centre, and a tap near the middle picks a point and opens its detail in
 * MapTopView. Changes of display mode rebuild MapTopView and tell the MapListener. Most other
 * setters just store flags for other code to read.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;

/**
 * 地図画面の地図ビュー (1つだけ、地図画面が init() で作る)。
 * 地図の描画はエンジンが行う。このビューは地図の表示状態 (表示モード・スクロール・ハイブリッド・拡大図・
 * 地図中心の名称・VICS 表示) と、地図の上に重ねる操作画面 (MapTopView) を持つ。
 * ドラッグで地図中心を動かし、地図中心のタップでその地点の詳細を開く。
 */
public class MapView extends FrameLayout {

	/** ドラッグとみなす指の移動量 (ピクセル) */
	private static final int DRAG_SLOP = 8;
	/** 縮尺 0 での 1 ピクセルあたりの距離 (ミリ秒)。縮尺が 1 上がるごとに倍になる */
	private static final long MS_PER_PIXEL_SCALE0 = 10;
	/** 地図中心の地点へのタップとみなす範囲 (中心からのピクセル) */
	private static final int CENTRE_TAP_RANGE = 48;

	/**
	 * Set by init and cleared by freeInstance. requestRender and getInstance both allow it to be
	 * null.
	 */
	private static MapView sInstance = null;

	private final MapActivity mActivity;
	private final MapTopView mMapTopView;
	/**
	 * Makes onInitMap run only once for this view, even if it is attached to a window again.
	 */
	private boolean mIsMapInitialized = false;
	/** ドラッグ中の前回の指の位置 */
	private float mTouchX;
	private float mTouchY;
	private boolean mIsDragging = false;
	private MapListener mMapListener = null;
	/** 地図中心の座標と住所 (呼び出し元がエンジンから受け取る入れ物) */
	private final JNITwoLong mCoordinate = new JNITwoLong();
	private final JNIString mAddressString = new JNIString();
	/** 地図中心の名称 (null:表示しない) */
	private String mMapCentreName = null;
	/** 地図で選んだ地点 (なければ null) */
	private PoiBaseData mSelectedData = null;
	/** 投稿済みの地点のPOIコード */
	private String mSubmitPoicode = "";
	private boolean mIsCurPosNameShown = false;
	private boolean mIsDispVics = true;
	private boolean mIsVicsUpdating = false;
	private boolean mIsBtnDimensionVisible = true;
	private boolean mIsViewOnMapStop = false;
	/** ルートメニューの表示 (距離・料金・所要時間) */
	private String mRouteDistance;
	private String mRouteToll;
	private String mRouteEstimate;

	/** 地図の表示モード (0:通常、他の値は setMap_view_flag を参照) */
	private int mMapViewFlag = 0;
	private boolean mIsMapScrolled = false;
	private boolean mIsHybridMode = false;
	private boolean mIsJunctionShowing = false;
	private boolean mIsMapCentreIconVisible = false;
	private boolean mIsSubmitDetailInfoBtnVisible = false;

	/**
	 * Private, so the only way to create the view is init.
	 */
	private MapView(MapActivity activity) {
		super(activity);
		mActivity = activity;
		mMapTopView = new MapTopView(activity, this);
	}

	/** 地図が最初に表示されたら地図を初期化させ、描かせる */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mIsMapInitialized) {
			mIsMapInitialized = true;
			mActivity.onInitMap();
			requestRender();
		}
	}

	/** エンジンが地図を描く面は、このビューの大きさ (画面の大きさと同じく dp) */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Converts pixels to dp before handing the size to the engine. Example: at 480 dpi the
		// density is 3.0, so a 1080x1920 view is passed as 360x640. The int cast drops any
		// fraction.
		float density = getResources().getDisplayMetrics().densityDpi / 160f;
		NaviRun.GetNaviRunObj().setSurfaceSize((int) (w / density), (int) (h / density));
	}

	/** ドラッグで地図を動かし、地図中心のタップで地図中心の地点を選ぶ */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			// Every gesture starts again as a possible tap.
			mIsDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mTouchX;
			float dy = event.getY() - mTouchY;
			// The last position is updated only after a move counts, so small moves add up.
			// Example: a move of 5 px is ignored, and a further 4 px gives 9 px from the down
			// point, which starts the drag. Once dragging, every move is applied.
			if (mIsDragging || Math.abs(dx) >= DRAG_SLOP || Math.abs(dy) >= DRAG_SLOP) {
				mIsDragging = true;
				mTouchX = event.getX();
				mTouchY = event.getY();
				moveMapCentre(dx, dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A tap counts only without a drag and within 48 px of the view centre on each axis,
			// which is a square area. getWidth()/2 uses integer division.
			if (!mIsDragging && Math.abs(event.getX() - getWidth() / 2) <= CENTRE_TAP_RANGE
					&& Math.abs(event.getY() - getHeight() / 2) <= CENTRE_TAP_RANGE) {
				selectMapCentrePoint();
			}
			return true;
		default:
			// Any other action, such as a cancel, is left to FrameLayout.
			return super.onTouchEvent(event);
		}
	}

	/** 地図中心を指の動きの分だけ (エンジンの縮尺で) 動かし、スクロール中にする */
	private void moveMapCentre(float dx, float dy) {
		JNIInt scale = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapScale(scale);
		// Each step of scale doubles the distance per pixel: scale 0 gives 10 and scale 3 gives
		// 80. At scale 2 a drag of 8 px changes the coordinate by 8 × 40 = 320.
		long msPerPixel = MS_PER_PIXEL_SCALE0 << scale.getM_iCommon();
		// Refreshes mCoordinate so the offset is applied to the engine's current centre and not to
		// a stale value.
		getMapCentrePos();
		// 右へドラッグすると中心は西へ、下へドラッグすると北へ動く
		long lon = mCoordinate.getM_lLong() - Math.round(dx * msPerPixel);
		long lat = mCoordinate.getM_lLat() + Math.round(dy * msPerPixel);
		NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(2, 0, (byte) -1, 1.0, lon, lat, 0.0f);
		// After the engine recentres, the view marks itself scrolled, notifies the listener
		// through onMapPosChange, and asks for a redraw.
		setMapScrolled(true);
		onMapPosChange();
		requestRender();
	}

	/** 地図中心の地点 (エンジンのアイコン、なければ地図中心) を選び、その詳細を表示させる */
	private void selectMapCentrePoint() {
		JNILong id = new JNILong();
		JNITwoLong pos = new JNITwoLong();
		JNIString name = new JNIString();
		JNIString code = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(id, pos, name, code);
		POIData data = new POIData();
		// A nonzero count means the engine found an item in the rectangle; a null code from it
		// becomes an empty string. Otherwise the map centre is used, named with mMapCentreName,
		// which may be null.
		if (id.getLcount() != 0) {
			data.m_sName = name.getM_StrAddressString();
			data.m_sPoiCode = code.getM_StrAddressString() == null ? "" : code.getM_StrAddressString();
		} else {
			getMapCentrePos();
			// pos now refers to the shared mCoordinate, whose values are copied into the POI on
			// the next lines.
			pos = mCoordinate;
			data.m_sName = mMapCentreName;
		}
		data.m_wLong = pos.getM_lLong();
		data.m_wLat = pos.getM_lLat();
		// Stored here, so isMapDetailInfo returns true until releaseMapPoiData clears it.
		mSelectedData = data;
		mMapTopView.showDetail(data);
	}

	/** 地図画面から地図ビューを作る */
	public static void init(MapActivity activity) {
		// A second call replaces the reference, and the static helpers then act only on the newest
		// view.
		sInstance = new MapView(activity);
	}

	/** 地図ビューを捨てる */
	public static void freeInstance() {
		sInstance = null;
	}

	/** 地図の再描画を求める (エンジンが描き終えたら地図画面へ知らせる) */
	public static void requestRender() {
		// The engine redraw is requested even when no view exists. With a view, postInvalidate
		// works from any thread, and mDrawEnd is queued on the view's message queue to tell the
		// listener.
		NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
		if (sInstance != null) {
			sInstance.postInvalidate();
			sInstance.post(sInstance.mDrawEnd);
		}
	}

	/**
	 * Reads the listener when it runs, so a post still pending after onDestory nulls the listener
	 * does nothing.
	 */
	private final Runnable mDrawEnd = new Runnable() {
		public void run() {
			if (mMapListener != null) {
				mMapListener.onMapDrawEnd();
			}
		}
	};

	public MapTopView getMapTopView() {
		return mMapTopView;
	}

	public void setMapListener(MapListener listener) {
		mMapListener = listener;
	}

	/** エンジンの初期化 (再初期化時) */
	public void initNaviRun() {
		NaviRun.instance().init();
	}

	public void notifyPreEngineReinitialize() {
		stopVicsUpdate();
	}

	public void notifyPostEngineReinitialize() {
		mMapTopView.notifyPostEngineReinitialize();
	}

	public void onResume(MapActivity activity) {
		mMapTopView.setMapEvent(activity);
		updateView();
	}

	public void onPause() {
		stopVicsUpdate();
	}

	/**
	 * VICS updating is stopped, child views are removed, and the listener is dropped so queued
	 * draw-end posts are ignored.
	 */
	public void onDestory() {
		stopVicsUpdate();
		removeAllViews();
		mMapListener = null;
	}

	/**
	 * 地図の表示モードを変え、操作画面を作り直す
	 * @param flag 0:通常 1:スクロール 2:ルートメニュー 3:案内中 4:デモ 5:5ルート 6:地点表示
	 */
	public void setMap_view_flag(int flag) {
		// If the mode is unchanged, nothing is rebuilt; setMap_view_flag_force rebuilds anyway.
		if (mMapViewFlag == flag) {
			return;
		}
		setMap_view_flag_force(flag);
	}

	/** 同じ表示モードでも操作画面を作り直す */
	public void setMap_view_flag_force(int flag) {
		// The new mode is stored first, then MapTopView is rebuilt, then onMapUIChange is sent.
		mMapViewFlag = flag;
		mMapTopView.onConfigChanged();
		if (mMapListener != null) {
			mMapListener.onMapUIChange();
		}
	}

	/** ナビモード (車・徒歩) の変更 */
	public void onNaviModeChange() {
		mMapTopView.onNaviModeChange();
	}

	/** 案内開始 */
	public void onNaviStart() {
		mMapTopView.onConfigChanged();
	}

	/** 現在地に戻る */
	public void onBackCarPos() {
		// Clears the scrolled flag that dragging sets.
		mIsMapScrolled = false;
		mMapTopView.backCarPos();
	}

	/** 地図の位置が (検索などで) 変わった */
	public void onMapPosChange() {
		// Reads the centre again before notifying, so a listener calling getCoordinate sees the
		// new position.
		getMapCentrePos();
		if (mMapListener != null) {
			mMapListener.onMapMove();
		}
	}

	/** 地図中心の座標をエンジンから読む (getCoordinate() で得る) */
	public void getMapCentrePos() {
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mCoordinate);
	}

	public JNITwoLong getCoordinate() {
		return mCoordinate;
	}

	public JNIString getAddressString() {
		return mAddressString;
	}

	public String getMapCentreName() {
		return mMapCentreName;
	}

	/** 地図中心の名称 (null:表示しない) */
	public void updateMapCenereName(String name) {
		mMapCentreName = name;
		// A non-null name also marks it as shown. reSetPointString clears only the name, and
		// hideCurPosName clears only the flag.
		mIsCurPosNameShown = name != null;
	}

	/** 地図中心の名称を消す */
	public void reSetPointString() {
		mMapCentreName = null;
	}

	public void hideCurPosName() {
		mIsCurPosNameShown = false;
	}

	public PoiBaseData getSelectedData() {
		return mSelectedData;
	}

	public void releaseMapPoiData() {
		mSelectedData = null;
	}

	/** 選んだ地点の詳細を表示できるか */
	public boolean isMapDetailInfo() {
		return mSelectedData != null;
	}

	public String getSubmitPoicode() {
		return mSubmitPoicode;
	}

	public boolean isHasRoute() {
		return CommonLib.hasRoute();
	}

	public boolean isMapCenterIconVisible() {
		return mIsMapCentreIconVisible;
	}

	public void setJunctionVisible(boolean visible) {
		mIsJunctionShowing = visible;
	}

	/** 2D 表示 */
	public void setMapTo2D() {
		NaviRun.GetNaviRunObj().JNI_NE_CT_SetDisplaymode2D3D(0);
		requestRender();
	}

	/** 3D 表示 */
	public void setMapTo3D() {
		NaviRun.GetNaviRunObj().JNI_NE_CT_SetDisplaymode2D3D(1);
		requestRender();
	}

	/** VICS を表示しているか */
	public boolean isDispVics() {
		return mIsDispVics;
	}

	/** VICS 情報の定期更新 */
	public void startVicsUpdate() {
		// Updating starts only while VICS display is on; otherwise the flag stays false.
		mIsVicsUpdating = mIsDispVics;
	}

	public void stopVicsUpdate() {
		mIsVicsUpdating = false;
	}

	/** VICS 情報をすぐに更新する */
	public void updateVicsForce() {
		if (mIsDispVics) {
			NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
		}
	}

	/** VICS ボタンの表示をエンジンの表示状態に合わせる */
	public void setVicsButtonBehavior() {
		NaviRun.GetNaviRunObj().JNI_NE_SetMPVicsIsDisplayedMode(mIsDispVics);
	}

	/** 拡大・縮小ボタンの表示 */
	public void setVisibleBtnDimension(boolean visible) {
		mIsBtnDimensionVisible = visible;
	}

	/** 地図停止中の表示 */
	public void showViewOnMapStop(boolean show) {
		mIsViewOnMapStop = show;
	}

	/** ルートメニューの距離・料金・所要時間 */
	public void showRouteMenu(String distance, String toll, String estimate) {
		mRouteDistance = distance;
		mRouteToll = toll;
		mRouteEstimate = estimate;
		mMapTopView.onConfigChanged();
	}

	// 表示の更新 (地図・アイコンの描画はエンジンが行う)
	public void updateView() {
		requestLayout();
		invalidate();
	}

	public void updateSurfaceSize() {
		requestLayout();
	}

	public void changeMPSize() {
		requestRender();
	}

	public void updateOrientationLayout() {
		requestLayout();
	}

	public void updateScale() {
		invalidate();
	}

	public void updateCompassPos() {
		invalidate();
	}

	public void updateBatteryIcon() {
		invalidate();
	}

	public void updateTimeIcon() {
		invalidate();
	}

	/** 地図ビュー (地図画面がなければ null) */
	public static MapView getInstance() {
		return sInstance;
	}

	public int getMap_view_flag() {
		return mMapViewFlag;
	}

	public boolean isMapScrolled() {
		return mIsMapScrolled;
	}

	public void setMapScrolled(boolean scrolled) {
		mIsMapScrolled = scrolled;
	}

	public boolean isHybridMode() {
		return mIsHybridMode;
	}

	/** ハイブリッドナビ中ならハイブリッド表示にする */
	public void setHybridMode() {
		mIsHybridMode = NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi();
	}

	/** ジャンクション拡大図を表示中か */
	public boolean getJunctionShowing() {
		return mIsJunctionShowing;
	}

	/** ジャンクション拡大図のビューが見えているか */
	public boolean isJunctionViewVisible() {
		// True only when the junction flag is set and this view and all its ancestors are visible.
		return mIsJunctionShowing && isShown();
	}

	public void setMapCentreIconVisible(boolean visible) {
		mIsMapCentreIconVisible = visible;
	}

	public void setVisibilitySubmitDetaiInfoBtn(boolean visible) {
		mIsSubmitDetailInfoBtnVisible = visible;
	}

	/** 縮尺バーの表示を更新する (地図の描画はエンジンが行う) */
	public void updateScaleBarVisibility() {
		invalidate();
	}
}
