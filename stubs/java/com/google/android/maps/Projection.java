// Stand-in for com.google.android.maps.Projection of the Google Maps v1 add-on library (not available):
// converts a point to view pixels around the MapView's centre at its zoom level (256-pixel world tile).
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mMapView.getCenter();
		double pixelsPerE6 = 256.0 * Math.pow(2, mMapView.getZoomLevel()) / 360000000.0;
		out.x = mMapView.getWidth() / 2 + (int) ((in.longitudeE6 - center.longitudeE6) * pixelsPerE6);
		out.y = mMapView.getHeight() / 2 - (int) ((in.latitudeE6 - center.latitudeE6) * pixelsPerE6);
		return out;
	}
}
