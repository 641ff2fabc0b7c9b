/*
 * Callback for balloon taps, receiving the item index and, in onTapItem, the item itself.
 */
package jp.co.alridor.smartGLINK.location;

import com.google.android.maps.OverlayItem;

public interface OnTapBalloonListener
{
	/**
	 * @param index バルーンをタップしたアイテムのインデックス
	 */
	public void onTapItem(
		int index,
		OverlayItem item);

	public void onTap(int index);
}
