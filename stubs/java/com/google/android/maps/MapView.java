// Stand-in for com.google.android.maps.MapView of the Google Maps v1 add-on library (not available):
// a plain ViewGroup that keeps its centre, zoom level and overlays, and draws no map.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoomLevel = 15;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	GeoPoint getCenter() {
		return mCenter;
	}

	void setCenter(GeoPoint center) {
		mCenter = center;
		invalidate();
	}

	int getZoomLevel() {
		return mZoomLevel;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
