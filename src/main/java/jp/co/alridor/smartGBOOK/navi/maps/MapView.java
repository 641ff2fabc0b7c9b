package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.widget.FrameLayout;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * 地図画面の地図ビュー (1つだけ、地図画面が init() で作る)。
 * 地図の描画はエンジンが行う。このビューは地図の表示状態 (表示モード・スクロール・ハイブリッド・拡大図・
 * 地図中心の名称・VICS 表示) と、地図の上に重ねる操作画面 (MapTopView) を持つ。
 */
public class MapView extends FrameLayout {

	private static MapView sInstance = null;

	private final MapTopView mMapTopView;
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

	private MapView(MapActivity activity) {
		super(activity);
		mMapTopView = new MapTopView(activity, this);
	}

	/** 地図画面から地図ビューを作る */
	public static void init(MapActivity activity) {
		sInstance = new MapView(activity);
	}

	/** 地図ビューを捨てる */
	public static void freeInstance() {
		sInstance = null;
	}

	/** 地図の再描画を求める */
	public static void requestRender() {
		NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
		if (sInstance != null) {
			sInstance.postInvalidate();
		}
	}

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
		if (mMapViewFlag == flag) {
			return;
		}
		setMap_view_flag_force(flag);
	}

	/** 同じ表示モードでも操作画面を作り直す */
	public void setMap_view_flag_force(int flag) {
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
		mIsMapScrolled = false;
		mMapTopView.backCarPos();
	}

	/** 地図の位置が (検索などで) 変わった */
	public void onMapPosChange() {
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
