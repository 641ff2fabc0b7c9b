package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;

/**
 * 地図画面の案内表示 (案内リスト・レーン・拡大図などを載せる領域)。
 */
public class GuideView {

	private final LinearLayout mView;
	private boolean mIsGuideListScrolled = false;
	private boolean mIsStartTimeForecast = false;

	public GuideView(Activity activity) {
		mView = new LinearLayout(activity);
		mView.setOrientation(LinearLayout.VERTICAL);
	}

	public View getView() {
		return mView;
	}

	/** 表示中か */
	public boolean isVisible() {
		return mView.getVisibility() == View.VISIBLE;
	}

	/** 案内音声の繰り返しボタンが使えるか (案内中のみ) */
	public boolean isEnableRepeatImageButton() {
		return CommonLib.isNaviStart() && isVisible();
	}

	/** 案内リストをスクロール中か */
	public boolean isGuideListScrolled() {
		return mIsGuideListScrolled;
	}

	/** IC案内リストを先頭に戻す */
	public void resetICListScrollPosition() {
		mIsGuideListScrolled = false;
	}

	/** 画面の向きの変更 */
	public void onConfigChanged() {
		mView.requestLayout();
	}

	/** 到着予想時刻の表示 (true:出発時刻から) */
	public void setStartTimeForecast(boolean start) {
		mIsStartTimeForecast = start;
	}
}
