/*
 * Tap callback; OpsReceivesSpotOverlay calls onTap with the item index and geoPoint set to false.
 */
package jp.co.alridor.smartGLINK.location;

import com.google.android.maps.OverlayItem;

public interface OnTapListener
{
	/**
	 * @param index タップしたアイテムのインデックス
	 */
	public void onTapItem(
		int index,
		boolean geoPoint,
		OverlayItem item);

	public void onTap(int index, boolean geoPoint);
}
