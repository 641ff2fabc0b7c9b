// Stand-in for net.lorlalio.v2.naviengine.MapDownloadListener of the native navigation engine's Java API
// (not available): the engine's callbacks for the map-data version check and download.
package net.lorlalio.v2.naviengine;

public interface MapDownloadListener {
	void notifyFinishCheckMapInfo(boolean success, int errorCode, boolean isUpdated, String version, String size);

	void notifyFinishDownload(boolean success, int errorCode);

	void notifyUpdatingMapChache(int current, int total);
}
