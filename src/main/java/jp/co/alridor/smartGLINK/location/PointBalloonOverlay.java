/*
 * A balloon variant whose hit reports the item through onTapItem instead of onTap; drawing and
 * caption wrapping come from SpotBalloonOverlay.
 */
package jp.co.alridor.smartGLINK.location;

import android.content.Context;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

public class PointBalloonOverlay extends SpotBalloonOverlay {
	public PointBalloonOverlay(Context context, int index, OverlayItem item, OnTapBalloonListener listener) {
		super(context,index,item,listener);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// GeoPointをスクリーン座標に変換する
		Projection projection = mapView.getProjection();
		Point point = new Point();
		projection.toPixels(p, point);
		// The rectangle is set by the parent's draw. On a miss, the parent repeats the same test,
		// which misses again, so control reaches the base Overlay.
		if (mLeft <= point.x && point.x <= mRight && mTop <= point.y && point.y <= mBottom) {
			mOnTapListener.onTapItem(mIndex, mItem);
			return true;
		}
		return super.onTap(p, mapView);
	}
}
