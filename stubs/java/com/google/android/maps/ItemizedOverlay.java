// Stand-in for com.google.android.maps.ItemizedOverlay of the Google Maps v1 add-on library (not available):
// an overlay of markers built from createItem()/size(); a tap near a marker calls onTap(index).
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Unlike the Maps library, whose ItemizedOverlay draws each item's marker, this stub inherits
 * Overlay's empty draw, so its markers are never drawn.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();
	private int mLastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			mItems.add(createItem(i));
		}
	}

	protected void setLastFocusedIndex(int i) {
		mLastFocusedIndex = i;
	}

	public void setFocus(Item item) {
		mLastFocusedIndex = mItems.indexOf(item);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = new Point();
		projection.toPixels(p, tap);
		Point marker = new Point();
		for (int i = 0; i < mItems.size(); i++) {
			projection.toPixels(mItems.get(i).getPoint(), marker);
			if (mDefaultMarker.getBounds().contains(tap.x - marker.x, tap.y - marker.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
