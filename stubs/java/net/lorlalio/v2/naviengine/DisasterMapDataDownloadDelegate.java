// Stand-in for net.lorlalio.v2.naviengine.DisasterMapDataDownloadDelegate of the native navigation engine's
// Java API (not available): progress and result of the disaster-navi map cache download.
package net.lorlalio.v2.naviengine;

public interface DisasterMapDataDownloadDelegate {
	void onDownloadProgress(float progress);

	void onPreviousCacheCleared();

	void onDownloadSuccess();

	void onDownloadFailure(int errorCode);
}
