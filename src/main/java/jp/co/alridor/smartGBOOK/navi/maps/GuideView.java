/*
 * Builds one vertical column of guidance widgets and switches each one between shown and gone. The
 * constructor adds the widgets in a fixed top-to-bottom order, and all of them start hidden. Most
 * show decisions also check CommonLib's guidance state or the cross-information flag. The arrival
 * forecast and the approaching-goal message replace each other. The hide methods build on one
 * another: hideGuideInfo is part of hideGuideInfomation, which is part of
 * hideGuideInfomationForGuideEnd, which guideEnd then extends with a list reset.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;

/**
 * 地図画面の案内表示 (案内リスト・レーン・拡大図などを載せる領域)。
 * 案内情報・到着予想・目的地接近・交差点情報・方面看板・案内リスト・音声の繰り返しボタンを縦に並べ、表示を切り替える。
 */
public class GuideView {

	private final LinearLayout mView;
	/**
	 * initGuideList and resetICListScrollPosition clear this flag, and isGuideListScrolled reports
	 * it.
	 */
	private boolean mIsGuideListScrolled = false;
	private boolean mIsStartTimeForecast = false;
	/** 簡易案内情報 */
	private final TextView mSimpleGuide;
	/** 到着予想 */
	private final TextView mArrivalForecast;
	/** 目的地接近 */
	private final TextView mGoal;
	/** 交差点情報 (レーン・距離) */
	private final TextView mIntersection;
	/** 交差点拡大図 */
	private final ImageView mImageGuide;
	/** 方面看板 (HTML を WebView で描いて画像にする) */
	private final ImageView mDirectionDisplayBoard;
	/**
	 * Its visibility is set to INVISIBLE rather than GONE, so it stays in the layout at 1x1 pixels
	 * without being seen. getDirectionBoardWebView hands it out.
	 */
	private final WebView mDirectionBoardWebView;
	/** 案内リスト */
	private final TextView mGuideList;
	/** 案内音声の繰り返しボタン */
	private final Button mRepeatButton;
	/** 方面ボタンを遅れて有効にするか */
	private boolean mIsEnableDirectionButtonDelay = false;
	/** 交差点情報を表示するか */
	private boolean mIsShowCrossInformation = true;

	/**
	 * The order of the addView calls fixes the on-screen order, from the simple guide at the top
	 * to the repeat button at the bottom.
	 */
	public GuideView(final Activity activity) {
		mView = new LinearLayout(activity);
		mView.setOrientation(LinearLayout.VERTICAL);
		mSimpleGuide = addText(activity);
		mArrivalForecast = addText(activity);
		mGoal = addText(activity);
		mIntersection = addText(activity);
		mImageGuide = new ImageView(activity);
		mImageGuide.setVisibility(View.GONE);
		mView.addView(mImageGuide);
		mDirectionDisplayBoard = new ImageView(activity);
		mDirectionDisplayBoard.setVisibility(View.GONE);
		mView.addView(mDirectionDisplayBoard);
		mDirectionBoardWebView = new WebView(activity);
		mDirectionBoardWebView.setVisibility(View.INVISIBLE);
		mView.addView(mDirectionBoardWebView, new LinearLayout.LayoutParams(1, 1));
		mGuideList = addText(activity);
		mRepeatButton = new Button(activity);
		mRepeatButton.setText("音声");
		mRepeatButton.setVisibility(View.GONE);
		mRepeatButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button only acts inside a MapActivity; in any other host activity a click
				// does nothing.
				if (activity instanceof MapActivity) {
					((MapActivity) activity).speakNextGuideVoiceData();
				}
			}
		});
		mView.addView(mRepeatButton);
	}

	/**
	 * Creates a hidden TextView and appends it to the column at once, so the order of the calls
	 * sets its position.
	 */
	private TextView addText(Activity activity) {
		TextView text = new TextView(activity);
		text.setVisibility(View.GONE);
		mView.addView(text);
		return text;
	}

	/**
	 * Hiding uses GONE rather than INVISIBLE, so a hidden widget takes no space and the widgets
	 * below it move up.
	 */
	private static void show(View view, boolean show) {
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 簡易案内情報の更新 */
	public void updateSimpleGuideInfo() {
		// The text and the visibility both follow isNaviStart. Outside guidance the line is
		// emptied and removed from the layout.
		mSimpleGuide.setText(CommonLib.isNaviStart() ? "案内中" : "");
		show(mSimpleGuide, CommonLib.isNaviStart());
	}

	/**
	 * 到着予想の表示
	 * @param arrivalTime 到着までの時間 (分)
	 */
	public void showArrivalForecastInfo(int arrivalTime, ZNUI_DESTINATION_DATA destination) {
		StringBuilder text = new StringBuilder();
		// With a destination the text is the formatted minutes, two spaces, then the formatted
		// remaining distance. With a null destination only the minutes are shown.
		text.append(CommonLib.getFormatGuideMinute(arrivalTime));
		if (destination != null) {
			text.append("  ").append(CommonLib.getFormatGuideDistance(destination.getLnDistance()));
		}
		mArrivalForecast.setText(text);
		show(mArrivalForecast, true);
		// The arrival forecast and the goal message are never shown together after this call or
		// after showApproachDestinationInfo, because each one hides the other.
		show(mGoal, false);
	}

	public void hideArrivalForecastInfo() {
		show(mArrivalForecast, false);
	}

	/** 目的地接近の表示 (到着予想の代わり) */
	public void showApproachDestinationInfo() {
		mGoal.setText("まもなく目的地です");
		show(mGoal, true);
		show(mArrivalForecast, false);
	}

	public void hideGoalLayout() {
		show(mGoal, false);
	}

	/** レーン情報の更新 (交差点情報の表示中のみ) */
	public void updateLaneInfo() {
		// The intersection line is visible only when cross information is enabled and CommonLib's
		// lane guide setting is also on.
		show(mIntersection, mIsShowCrossInformation && CommonLib.isBIsShowLaneGuide());
	}

	/** 交差点までの距離の更新 */
	public void updateLaneDis() {
		// Only re-checks the visibility through updateLaneInfo; no distance text is set here.
		updateLaneInfo();
	}

	public void showIntersectionInfo() {
		show(mIntersection, mIsShowCrossInformation);
	}

	public void hideIntersectionInfo() {
		show(mIntersection, false);
	}

	public void setIsShowCrossInformation(boolean show) {
		mIsShowCrossInformation = show;
		// Setting the flag to true does not show anything. It only lets showIntersectionInfo,
		// updateLaneInfo and onShowLocusMap show the line later.
		if (!show) {
			hideIntersectionInfo();
		}
	}

	public void showImageGuide() {
		show(mImageGuide, true);
	}

	public void hideImageGuide() {
		show(mImageGuide, false);
	}

	/** 方面看板を描く WebView */
	public WebView getDirectionBoardWebView() {
		return mDirectionBoardWebView;
	}

	/** 方面看板の画像を表示するビュー */
	public ImageView getDirectionDisplayBoard() {
		return mDirectionDisplayBoard;
	}

	/** 方面看板の画像を表示する */
	public void showDirectionBoardImage(Bitmap bitmap) {
		mDirectionDisplayBoard.setImageBitmap(bitmap);
		show(mDirectionDisplayBoard, true);
	}

	/**
	 * 方面看板を表示する
	 * @return 表示する画像があれば true
	 */
	public boolean showImageDirectionBoard() {
		// The board is shown only if some drawable has already been set, for example by
		// showDirectionBoardImage. The return value tells the caller whether it became visible.
		boolean hasImage = mDirectionDisplayBoard.getDrawable() != null;
		show(mDirectionDisplayBoard, hasImage);
		return hasImage;
	}

	public void hideDisplayBoard() {
		show(mDirectionDisplayBoard, false);
	}

	/** 方面ボタンを遅れて有効にするか */
	public void setEnableDirectionButtonDelay(boolean delay) {
		mIsEnableDirectionButtonDelay = delay;
	}

	/** 案内リスト */
	public void initGuideList() {
		mGuideList.setText("");
		mIsGuideListScrolled = false;
	}

	public void showGuidanceList() {
		show(mGuideList, true);
	}

	public void hideGuideList() {
		show(mGuideList, false);
	}

	/** 案内音声の繰り返しボタン */
	public void showRepeatImage() {
		show(mRepeatButton, true);
	}

	public void hiddenRepeatImageButton() {
		show(mRepeatButton, false);
	}

	/** 案内情報 (簡易案内・交差点・拡大図・方面看板) を隠す */
	public void hideGuideInfo() {
		// The arrival forecast, the goal message, the guide list and the repeat button are left as
		// they are.
		show(mSimpleGuide, false);
		hideIntersectionInfo();
		hideImageGuide();
		hideDisplayBoard();
	}

	/** 案内情報と案内リストを隠す */
	public void hideGuideInfomation() {
		hideGuideInfo();
		hideGuideList();
	}

	/** 案内終了時: 案内表示をすべて隠す */
	public void hideGuideInfomationForGuideEnd() {
		hideGuideInfomation();
		hideArrivalForecastInfo();
		hideGoalLayout();
		hiddenRepeatImageButton();
	}

	/** 案内終了 */
	public void guideEnd() {
		hideGuideInfomationForGuideEnd();
		// The views are hidden first, and then the list text and the scroll flag are cleared.
		initGuideList();
	}

	/**
	 * 現在地表示に戻った
	 * @param showGuide 簡易案内情報
	 * @param showArrival 到着予想
	 * @param showIntersection 交差点情報
	 * @param showRepeat 音声の繰り返しボタン
	 */
	public void onShowLocusMap(boolean showGuide, boolean showArrival, boolean showIntersection, boolean showRepeat) {
		// Each widget is shown only during guidance and when its argument is true. Example: with
		// navigation on and showArrival true, the forecast still stays gone if CommonLib reports
		// the destination is being approached. The intersection line also needs
		// mIsShowCrossInformation. The goal, the image guide, the board and the list are not
		// touched.
		boolean navi = CommonLib.isNaviStart();
		show(mSimpleGuide, navi && showGuide);
		show(mArrivalForecast, navi && showArrival && !CommonLib.isApproachDestination());
		show(mIntersection, navi && showIntersection && mIsShowCrossInformation);
		show(mRepeatButton, navi && showRepeat);
	}

	/** デモ案内の開始 (到着予想を表示する) */
	public void onStartDemoGuide(int arrivalTime, ZNUI_DESTINATION_DATA destination) {
		// The arrival forecast is shown before the simple guide line is refreshed, so the forecast
		// also hides any goal message.
		showArrivalForecastInfo(arrivalTime, destination);
		updateSimpleGuideInfo();
	}

	/** 地図がスクロールされた: 案内リストを閉じる */
	public void onMapMove() {
		hideGuideList();
	}

	public void onResume() {
		updateSimpleGuideInfo();
	}

	public View getView() {
		return mView;
	}

	/** 表示中か */
	public boolean isVisible() {
		// Checks only the root column's own visibility, not whether its parents or any child
		// widget are shown.
		return mView.getVisibility() == View.VISIBLE;
	}

	/** 案内音声の繰り返しボタンが使えるか (案内中のみ) */
	public boolean isEnableRepeatImageButton() {
		// Repeat is allowed only while guidance has started and the column itself is visible.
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
