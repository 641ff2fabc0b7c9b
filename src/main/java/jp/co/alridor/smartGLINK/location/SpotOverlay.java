/*
 * An ItemizedOverlay that shows one page of up to 8 entries from a SpotSearchResult, read by field
 * name through getItem, as red pins with a SpotBalloonOverlay on the selected one. setSearchResult
 * picks the page, then viewSearchData builds its pins before selectedItem reads them. mStartIndex
 * maps page positions to result indices, mLocationIndex tracks the selection, and
 * SpotSearchResult.INDEX stores it for restores. selectPrevItem and selectNextItem step one entry
 * at a time and turn pages as needed. Pin taps select in place and report onTap(index, false);
 * balloon taps report onTap(index, true).
 */
package jp.co.alridor.smartGLINK.location;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.search.SpotSearchResult;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * お店検索用ピンクラス
 * 
 */
public class SpotOverlay extends ItemizedOverlay<OverlayItem> {
	// 〜〜〜〜〜〜〜〜 //
	// プロパティ定義 //
	// 〜〜〜〜〜〜〜〜 //

	/** 親Activity */
	private Context mContext;

	/** MapView */
	private MapView mMapView;

	/** 1ページ当たりの表示枚数 */
	private int VIEW_SEARCH_RESULT_SIZE = 8;

	/** お店検索クリックイベント */
	private OnTapListener mOnTapListener;

	/** バルーン */
	private SpotBalloonOverlay balloonOverlay;

	/** 検索結果格納用Item */
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	/** 現在位置 */
	private int mLocationIndex = -1;

	/** 現在位置(スタート地点) */
	private int mStartIndex = -1;

	/** 検索結果保管用(全てを保管) */
	private SpotSearchResult mSearchResult;

	// 〜〜〜〜〜〜〜〜 //
	// コンストラクタ //
	// 〜〜〜〜〜〜〜〜 //

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param mapView
	 * @param onTapSpotListener
	 */
	public SpotOverlay(Context context, MapView mapView, OnTapListener onTapSpotListener) {
		// boundCenterBottom anchors pin bottoms on their points; populate readies the empty
		// overlay.
		super(boundCenterBottom(context.getResources().getDrawable(R.drawable.marker_red)));
		VIEW_SEARCH_RESULT_SIZE = 8;
		this.mContext = context;
		this.mMapView = mapView;
		this.mOnTapListener = onTapSpotListener;
		populate();
	}

	// 〜〜〜〜〜〜〜〜 //
	// イベントハンドラ //
	// 〜〜〜〜〜〜〜〜 //

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		// The tapped pin is always on the loaded page, so it is selected directly, and useRestore
		// true keeps the map from animating.
		index = index + mStartIndex;
		selectedItem(index, true);
		mOnTapListener.onTap(index, false);
		return true;
	}

	// 〜〜〜〜〜〜〜〜〜〜〜 //
	// メンバメソッド(一般) //
	// 〜〜〜〜〜〜〜〜〜〜〜 //

	/**
	 * 検索結果からアイテムリストに設定する
	 * 
	 * @param searchResult
	 * @param useRestore
	 */
	public void setSearchResult(SpotSearchResult searchResult, boolean useRestore) {
		if (searchResult != null && searchResult.size() > 0) {
			this.mSearchResult = searchResult;
			// 復元かどうか判断
			if (useRestore) {
				// 前回表示分を復元する
				mLocationIndex = this.mSearchResult.INDEX;
				// A restore rounds INDEX down to its page start: 19 gives 16, and -1 below makes
				// viewSearchData start at 0.
				mStartIndex = (int) (mLocationIndex / VIEW_SEARCH_RESULT_SIZE) * VIEW_SEARCH_RESULT_SIZE;
			} else {
				// 新規検索結果を用いる
				mLocationIndex = 0;
				mStartIndex = -1;
			}

			// 検索結果をアイテムリストに設定
			viewSearchData(mLocationIndex, useRestore);
			// ピン表示・再設定 & バルーン表示 & 地図表示位置移動
			selectedItem(mLocationIndex, useRestore);
		}
	}

	/**
	 * 検索結果からアイテムリストに設定する
	 * 
	 * @param index
	 * @param useRestore
	 */
	private void viewSearchData(int index, boolean useRestore) {
		// 復元かどうか判断
		if (!useRestore) {
			// 新規検索発生
			if (mStartIndex < 0) {
				// Outside a restore, the page moves at most one page per call: below start goes
				// back 8, inside the page returns early, and beyond it goes forward 8.
				mStartIndex = 0;
			} else if (index < mStartIndex) { // 前ページ
				mStartIndex = mStartIndex - VIEW_SEARCH_RESULT_SIZE;
			} else { // 次ページ
				if (index < mStartIndex + VIEW_SEARCH_RESULT_SIZE) {
					return;
				}
				mStartIndex = mStartIndex + VIEW_SEARCH_RESULT_SIZE;
			}
		}

		// 表示ブロック内における終了点
		int endIndex = mStartIndex + VIEW_SEARCH_RESULT_SIZE;
		// The last page may be short: 19 results from start 16 make 3 pins.
		if (mSearchResult.size() < endIndex) {
			endIndex = mSearchResult.size();
		}

		// アイテムリスト用意
		clear(); // クリア処理

		// 表示ブロック内における開始点から終了点までデータをセット
		for (int i = mStartIndex; i < endIndex; i++) {

			// タイトル
			String titleNoFormatting = mSearchResult.getItem(i, "titleNoFormatting");
			String addressLines0 = mSearchResult.getItem(i, "addressLines", 0);
			String streetAddress = "";
			// When the title repeats the first address line, the second address line becomes the
			// title and the snippet stays empty; otherwise streetAddress is the snippet.
			if (titleNoFormatting.equals(addressLines0)) {
				// タイトルが住所と同じ場合は addressLines[1] をタイトルにする
				titleNoFormatting = mSearchResult.getItem(i, "addressLines", 1);
			} else {
				streetAddress = mSearchResult.getItem(i, "streetAddress");
			}
			String title = titleNoFormatting;
			// 住所
			String snippet = streetAddress;

			// GeoPoint設定
			int lat = (int) (Utility.parseDouble(mSearchResult.getItem(i, "lat")) * 1E6);
			int lng = (int) (Utility.parseDouble(mSearchResult.getItem(i, "lng")) * 1E6);
			GeoPoint wPoint = new GeoPoint(lat, lng);
			addItem(wPoint, title, snippet);
		}

		// 表示指示
		mMapView.invalidate();
	}

	/**
	 * ピンを追加する
	 * 
	 * @param point
	 * @param title
	 * @param snippet
	 */
	public void addItem(GeoPoint point, String title, String snippet) {
		items.add(new OverlayItem(point, title, snippet));
		populate();
	}

	/**
	 * Pinを全て消す
	 */
	public void clear() {
		// オーバーレイ取得
		List<Overlay> mapOverlays = mMapView.getOverlays();
		// 吹き出しが表示されていたら削除
		if (balloonOverlay != null) {
			// Detaches and empties the old balloon; resetting focus and calling populate keep the
			// ItemizedOverlay off removed items.
			mapOverlays.remove(balloonOverlay);
			balloonOverlay.clear();
			balloonOverlay = null;
		}
		// ピンをすべて削除
		items.clear();
		// フォーカス位置をリセットする
		setLastFocusedIndex(-1);
		// After this the pin list is empty until viewSearchData or addItem refill it.
		populate();
	}

	/**
	 * 前の検索結果を表示する。
	 * 
	 * @return
	 */
	public int selectPrevItem() {
		int ret = 0;
		if (mSearchResult != null && mSearchResult.size() > 0) {
			int index = mLocationIndex - 1;
			// At the first entry nothing changes and 0 is returned, the same value as moving onto
			// entry 0.
			if (index >= 0) {
				// 検索リストクリック時のリストビュー再設定処理
				viewSearchData(index, false);
				selectedItem(index, false);
				ret = index;
			}
		}
		// Returns 0 when there is no result or no earlier entry.
		return ret;
	}

	/**
	 * 次の検索結果を表示する。
	 * 
	 * @return
	 */
	public int selectNextItem() {
		int ret = 0;
		// アイテム検索
		if (mSearchResult != null && mSearchResult.size() > 0) {
			// 次の位置へ
			int index = mLocationIndex + 1;
			// At the last entry nothing is redrawn and the last index is returned: with 19
			// results, selection 18 returns 18.
			if (index >= mSearchResult.size()) {
				index = mSearchResult.size() - 1;
			} else {
				// 検索リストクリック時のリストビュー再設定処理
				viewSearchData(index, false);
				selectedItem(index, false);
			}
			ret = index;
		}
		return ret;
	}

	/**
	 * index地点の吹き出しを表示する
	 * 
	 * @param index
	 */
	public void focusItem(int index) {
		// 検索リストクリック時のリストビュー再設定処理
		viewSearchData(index, false);
		selectedItem(index, false);
	}

	/**
	 * 選択したItemにフォーカスする
	 * 
	 * @param index
	 * @param useRestore
	 */
	private void selectedItem(int index, boolean useRestore) {
		// 選択されたデータの位置を保持
		mSearchResult.INDEX = index;
		// 移動した位置にフォーカス
		mLocationIndex = index;
		// ピンを設定(フォーカスのセット)
		// ページ内の位置を使う
		int position = index % VIEW_SEARCH_RESULT_SIZE;
		// Page starts are multiples of 8, so the remainder picks the pin on the page: 18 gives 2.
		setFocus(items.get(position));
		// オーバーレイ取得
		List<Overlay> mapOverlays = mMapView.getOverlays();
		if (balloonOverlay != null) {
			// 吹き出しが表示されていたら削除
			mapOverlays.remove(balloonOverlay);
		}
		// 表示された指定のピンの位置に吹き出しを表示
		balloonOverlay = new SpotBalloonOverlay(mContext, index, items.get(position), new OnTapSpotBalloonListener());
		// Position 2 needs at least two overlays already on the map.
		mapOverlays.add(2, balloonOverlay);
		// 表示指示
		mMapView.invalidate();
		// 移動指示
		if (!useRestore) {
			// Restores and pin taps skip the animation, so the map keeps its position.
			movePosition(mMapView, items.get(position).getPoint());
		}
	}

	/**
	 * 指定のポジションに移動する。
	 * 
	 * @param mapView
	 * @param gPoint
	 */
	private void movePosition(MapView mapView, GeoPoint gPoint) {
		// 中央位置へ移動
		MapController controller = mapView.getController();
		// アニメーションで移動
		controller.animateTo(gPoint);
	}

	// 〜〜〜〜〜〜〜〜〜〜〜〜〜 //
	// メンバクラス(吹き出し用) //
	// 〜〜〜〜〜〜〜〜〜〜〜〜〜 //

	private class OnTapSpotBalloonListener implements OnTapBalloonListener {
		public OnTapSpotBalloonListener() {
		}

		@Override
		public void onTap(int index) {
			// SpotBalloonOverlay calls onTap on a hit; true marks it as a balloon tap. onTapItem
			// is never needed here.
			mOnTapListener.onTap(index, true);
		}

		@Override
		public void onTapItem(int index, OverlayItem overlayItem) {
			return;
		}
	}
}
