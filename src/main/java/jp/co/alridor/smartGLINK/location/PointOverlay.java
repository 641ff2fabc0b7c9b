/*
 * An ItemizedOverlay that shows one page of up to 8 search results, taken from a list of string
 * maps with shop, address, lat and lon keys, as red pins, and puts a PointBalloonOverlay on the
 * selected one. setSearchResult stores the list and the shared SpotSearchResult, chooses the page,
 * then calls viewSearchData before selectedItem, because selectedItem reads the pins that
 * viewSearchData builds. mStartIndex is the absolute list index of the page's first pin and
 * converts between page positions and list indices. The selected index is written to
 * SpotSearchResult.INDEX so a later restore can reopen it. Pin taps report onTapItem(index, false,
 * null), and balloon taps report onTapItem(index, true, item).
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
import java.util.Map;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.search.SpotSearchResult;

/**
 * お店検索用ピンクラス
 * 
 */
public class PointOverlay extends ItemizedOverlay<OverlayItem> {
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

	/** 検索結果(リスト) */
	private List<Map<String, String>> searchList = new ArrayList<Map<String, String>>();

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
	public PointOverlay(Context context, MapView mapView, OnTapListener onTapSpotListener) {
		// boundCenterBottom anchors each pin's bottom centre on its point; populate runs on the
		// empty list so the overlay starts in a consistent state.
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
		// Converts a page position to a list index: the third pin (2) on a page starting at 16
		// becomes 18.
		index = index + mStartIndex;
		mOnTapListener.onTapItem(index, false, null);
		return true;
	}

	// 〜〜〜〜〜〜〜〜〜〜〜 //
	// メンバメソッド(一般) //
	// 〜〜〜〜〜〜〜〜〜〜〜 //

	/**
	 * 検索結果からアイテムリストに設定する
	 * 
	 * @param list
	 * @param useRestore
	 * @param spotSearchResult
	 */
	public void setSearchResult(List<Map<String, String>> list, boolean useRestore, SpotSearchResult spotSearchResult) {
		if (list != null && list.size() > 0) {
			this.searchList = list;
			this.mSearchResult = spotSearchResult;
			// 復元かどうか判断
			if (useRestore) {
				// 前回表示分を復元する
				mLocationIndex = this.mSearchResult.INDEX;
				// A restore rounds INDEX down to its page start, so INDEX 19 gives a page starting
				// at 16.
				mStartIndex = (int) (mLocationIndex / VIEW_SEARCH_RESULT_SIZE) * VIEW_SEARCH_RESULT_SIZE;
			} else {
				// 新規検索結果を用いる
				mLocationIndex = 0;
				// -1 tells viewSearchData to begin at page 0.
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
				// Without a restore, the page moves at most one page per call: an index below the
				// start goes back 8, an index inside the page returns without rebuilding, and
				// anything past it goes forward 8. From start 8, index 16 gives 16 and index 5
				// gives 0. A restore always rebuilds the page that is already set.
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
		// The last page can be short: with 19 results and start 16, end is 19 and only 3 pins are
		// made.
		if (searchList.size() < endIndex) {
			endIndex = searchList.size();
		}

		// アイテムリスト用意
		clear(); // クリア処理

		// 表示ブロック内における開始点から終了点までデータをセット
		for (int i = mStartIndex; i < endIndex; i++) {
			Map<String, String> map = searchList.get(i);

			// タイトル
			String shop = map.get("shop");

			// 住所
			String address = map.get("address");

			// GeoPoint設定
			int lat = Integer.parseInt(MyLocation.getLocationValue(map.get("lat"), "lat"));
			// GeoPoint takes integers, so the value returned for each of lat and lon must parse as
			// a whole number, or parseInt throws.
			int lng = Integer.parseInt(MyLocation.getLocationValue(map.get("lon"), "lon"));
			GeoPoint wPoint = new GeoPoint(lat, lng);
			addItem(wPoint, shop, address);
		}

		// 表示指示
		mMapView.invalidate();
	}

	/**
	 * Pinを全て消す
	 */
	public void clear() {
		// オーバーレイ取得
		List<Overlay> mapOverlays = mMapView.getOverlays();
		// 吹き出しが表示されていたら削除
		if (balloonOverlay != null) {
			// Removes the old balloon from the map before dropping it; the focus reset and
			// populate stop the ItemizedOverlay from pointing at removed items.
			mapOverlays.remove(balloonOverlay);
			balloonOverlay.clear();
			balloonOverlay = null;
		}
		// ピンをすべて削除
		items.clear();
		// フォーカス位置をリセットする
		setLastFocusedIndex(-1);
		populate();
	}

	/**
	 * ピンを追加する
	 * 
	 * @param point
	 * @param title
	 * @param snippet
	 */
	public void addItem(GeoPoint point, String title, String snippet) {
		// populate after each add keeps size and createItem in step with the list.
		items.add(new OverlayItem(point, title, snippet));
		populate();
	}

	/**
	 * index地点の吹き出しを表示する
	 * 
	 * @param index
	 */
	public void focusItem(int index) {
		// 検索リストクリック時のリストビュー再設定処理
		viewSearchData(index, false);
		// index is absolute; viewSearchData first loads that index's page if it differs from the
		// current one.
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
		// Page starts are multiples of 8, so the remainder is the pin's place on the page: 18
		// gives 2. The page holding index must already be loaded.
		setFocus(items.get(position));
		// オーバーレイ取得
		List<Overlay> mapOverlays = mMapView.getOverlays();
		if (balloonOverlay != null) {
			// 吹き出しが表示されていたら削除
			mapOverlays.remove(balloonOverlay);
		}
		// 表示された指定のピンの位置に吹き出しを表示
		balloonOverlay = new PointBalloonOverlay(mContext, index, items.get(position), new OnTapSpotBalloonListener());
		// Inserting at position 2 places the balloon at that layer, which requires at least two
		// overlays already on the map.
		mapOverlays.add(2, balloonOverlay);
		// 表示指示
		mMapView.invalidate();
		// 移動指示
		if (!useRestore) {
			// A restore leaves the map where it is instead of animating to the pin.
			movePosition(mMapView, items.get(position).getPoint());
		}
	}

	/**
	 * 指定のポジションに移動する。
	 * 
	 * @param mapView
	 * @param point
	 */
	private void movePosition(MapView mapView, GeoPoint point) {
		// 中央位置へ移動
		MapController controller = mapView.getController();
		// アニメーションで移動
		controller.animateTo(point);
	}

	// 〜〜〜〜〜〜〜〜〜〜〜〜〜 //
	// メンバクラス(吹き出し用) //
	// 〜〜〜〜〜〜〜〜〜〜〜〜〜 //

	private class OnTapSpotBalloonListener implements OnTapBalloonListener {
		public OnTapSpotBalloonListener() {
		}

		@Override
		public void onTap(int index) {
			// Taps reach this class through onTapItem, which PointBalloonOverlay calls, so onTap
			// does nothing.
			return;
		}

		@Override
		public void onTapItem(int index, OverlayItem overlayItem) {
			// true marks the tap as a balloon tap, as opposed to the pin tap in onTap above.
			mOnTapListener.onTapItem(index, true, overlayItem);
		}
	}
}
