package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * 地図画面の地図ビュー (1つだけ、地図画面が init() で作る)。
 * 地図の描画はエンジンが行う。このビューは地図の表示状態 (表示モード・スクロール・ハイブリッド・拡大図) を持つ。
 */
public class MapView extends FrameLayout {

	private static MapView sInstance = null;

	/** 地図の表示モード (1:通常 2:ナビモード切替 3:案内中 4:デモ 5:5ルート) */
	private int mMapViewFlag = 1;
	private boolean mIsMapScrolled = false;
	private boolean mIsHybridMode = false;
	private boolean mIsJunctionShowing = false;
	private boolean mIsMapCentreIconVisible = false;
	private boolean mIsSubmitDetailInfoBtnVisible = false;

	private MapView(Context context) {
		super(context);
	}

	/** 地図画面から地図ビューを作る */
	public static void init(Activity activity) {
		sInstance = new MapView(activity);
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
