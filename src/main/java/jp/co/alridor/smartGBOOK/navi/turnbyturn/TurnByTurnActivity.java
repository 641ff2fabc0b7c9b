/*
 * Builds its views in code: a vertical stack of four text lines, a horizontal progress bar and a
 * current-location button that finishes the screen. While resumed, it registers itself with the
 * map activity found through MapView's instance and unregisters on pause. The map side uses the
 * notify, show and update methods to change the display. Apart from endTurnByTurn, those methods
 * only set text or state on the views made in onCreate.
 */
package jp.co.alridor.smartGBOOK.navi.turnbyturn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 * ターンバイターン画面: 案内中の到着予想・GPS状態・高速道路走行中を文字で表示する。
 * 表示中は地図画面に自分を登録し (setTurnByTurnActivity)、地図画面から更新を受ける。
 */
public class TurnByTurnActivity extends BaseActivity {

	private TextView mGuideInfo;
	private TextView mArrivalInfo;
	private TextView mGpsStatus;
	private TextView mHighway;
	private ProgressBar mProgressBar;
	private Button mLocationButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mGuideInfo = new TextView(this);
		root.addView(mGuideInfo);
		mArrivalInfo = new TextView(this);
		root.addView(mArrivalInfo);
		mGpsStatus = new TextView(this);
		root.addView(mGpsStatus);
		mHighway = new TextView(this);
		root.addView(mHighway);
		mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		root.addView(mProgressBar);
		// 地図に戻る
		mLocationButton = new Button(this);
		mLocationButton.setText("現在地");
		mLocationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				endTurnByTurn();
			}
		});
		root.addView(mLocationButton);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MapActivity mapActivity = getMapActivity();
		if (mapActivity != null) {
			// Paired with the null set in onPause, so the map holds this screen only between
			// resume and pause.
			mapActivity.setTurnByTurnActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MapActivity mapActivity = getMapActivity();
		if (mapActivity != null) {
			mapActivity.setTurnByTurnActivity(null);
		}
	}

	/**
	 * Returns null when there is no MapView instance or its context is not a MapActivity; both
	 * lifecycle callbacks then skip registration.
	 */
	private static MapActivity getMapActivity() {
		MapView mapView = MapView.getInstance();
		if (mapView != null && mapView.getContext() instanceof MapActivity) {
			return (MapActivity) mapView.getContext();
		}
		return null;
	}

	/** ターンバイターンを終えて地図画面に戻る */
	public void endTurnByTurn() {
		finish();
	}

	/** 目的地に近づいた */
	public void notifyApproachDestination() {
		mGuideInfo.setText("まもなく目的地です");
	}

	/** 高速道路の走行状態 */
	public void notifyOnHighway(boolean onHighway) {
		mHighway.setText(onHighway ? "高速道路走行中" : "");
	}

	/**
	 * 再探索の開始
	 * @return ターンバイターン表示のまま再探索を待つなら true
	 */
	public boolean notifyStartReroute() {
		mGuideInfo.setText("ルートを再探索しています");
		// Always true, so the caller keeps this screen up while rerouting.
		return true;
	}

	/** 目的地までの進捗バーを描き直す */
	public void redrawProgressBar() {
		// Jumps to the bar's max when approaching the destination. Otherwise the progress is set
		// to its current value, leaving it unchanged.
		mProgressBar.setProgress(CommonLib.isApproachDestination() ? mProgressBar.getMax() : mProgressBar.getProgress());
	}

	/** 現在地ボタンを押せるか (走行規制中は押せない) */
	public void setLocationButtonActive(boolean active) {
		mLocationButton.setEnabled(active);
	}

	/**
	 * 到着予想の表示
	 * @param arrivalTime 到着までの時間 (分)
	 */
	public void showArrivalForecastInfo(int arrivalTime, ZNUI_DESTINATION_DATA destination) {
		StringBuilder text = new StringBuilder();
		// The minutes are formatted first. If a destination is given, two spaces and its formatted
		// distance follow; a null destination shows the time alone.
		text.append(CommonLib.getFormatGuideMinute(arrivalTime));
		if (destination != null) {
			text.append("  ").append(CommonLib.getFormatGuideDistance(destination.getLnDistance()));
		}
		mArrivalInfo.setText(text);
	}

	/**
	 * GPS状態アイコン
	 * @param gpsStatus 0:測位なし それ以外:測位中
	 */
	public void updateGPSIcon(int gpsStatus) {
		mGpsStatus.setText(gpsStatus == 0 ? "GPS 測位なし" : "GPS 測位中");
	}

	/** 簡易案内情報の更新 */
	public void updateSimpleGuideInfo() {
		mGuideInfo.setText(CommonLib.isNaviStart() ? "案内中" : "");
	}
}
