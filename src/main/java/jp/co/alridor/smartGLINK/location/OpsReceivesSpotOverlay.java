/*
 * Map overlay that draws a red pin for each stored OverlayItem and passes taps to an
 * OnTapListener. Items live in a list that createItem and size expose to ItemizedOverlay. Each
 * change to that list is followed by populate, so the overlay rebuilds its items from it before
 * the next draw or tap.
 */
package jp.co.alridor.smartGLINK.location;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.R;

/**
 * ピン表示用オーバーレイ
 *
 */
public class OpsReceivesSpotOverlay extends ItemizedOverlay<OverlayItem> {

	/** Map view */
	private MapView mMapView;
	/** Markers */
	private ArrayList<OverlayItem> m_VecOverlays = new ArrayList<OverlayItem>();
	/** タップリスナ */
	private OnTapListener mOnTapListener;

	/**
	 * コンストラクタ　
	 * @param _context マップ画面のコンテキスト
	 * @param _mapView マップView
	 * @param _listener タッチリスナ
	 */
	public OpsReceivesSpotOverlay(Context _context,
			MapView _mapView, OnTapListener _listener)
	{
		// The marker is anchored by its bottom centre, and populate runs at once so the overlay
		// starts in step with the empty list.
		super(boundCenterBottom(_context.getResources().getDrawable(R.drawable.marker_red)));
		mMapView = _mapView;
		mOnTapListener = _listener;
		populate();
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return m_VecOverlays.get(i);
	}

	@Override
	public int size() {
		return m_VecOverlays.size();
	}

	@Override
	protected boolean onTap(int i) {
		// Passes the index with geoPoint false and returns true to mark the tap as handled; the
		// listener given to the constructor must not be null.
		mOnTapListener.onTap(i, false);
		return true;
	}

	/**
	 * 固定の地点にピンを追加し、その場所付近へ移動を開始する
	 */
	public void setPin() {
		// Adds five fixed pins, each addItem calling populate, then animates the map to the
		// coordinates of the second pin.
		addItem(new GeoPoint(35702246, 139748645), "a", "a");
		addItem(new GeoPoint(35705315, 139749098), "b", "a");
		addItem(new GeoPoint(35716552, 139768410), "c", "a");
		addItem(new GeoPoint(35716552, 139767895), "d", "a");
		addItem(new GeoPoint(35718782, 139767895), "e", "a");
		mMapView.getController().animateTo(new GeoPoint(35705315, 139749098));
	}

	/**
	 * ピンを追加する
	 * @param _geoPoint ピンを追加する場所
	 * @param _strRoadName ピンのタイトル
	 * @param _cmnCode ピンのスニペット
	 */
	public void addItem(GeoPoint _geoPoint,
					   String _strRoadName,
					   String _cmnCode) {
		m_VecOverlays.add(new OverlayItem(_geoPoint, _strRoadName, _cmnCode));
		populate();
	}

	/**
	 * ピンをすべて削除する
	 */
	public void clear() {
		m_VecOverlays.clear();
		// Focus is reset before populate so no focused index points past the emptied list.
		setLastFocusedIndex(-1);
		populate();
	}

}
