// Stand-in for com.google.android.maps.MapController of the Google Maps v1 add-on library (not available):
// moves the centre of its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}
}
