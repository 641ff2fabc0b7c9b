// Stand-in for net.lorlalio.v2.naviengine.DisasterMapDataDownloadService of the native navigation engine's
// Java API (not available): a bound Service that downloads the map cache for disaster navigation.
// There is no map data server for this stand-in: start() clears the previous cache and reports failure.
package net.lorlalio.v2.naviengine;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DisasterMapDataDownloadService extends Service {

	/** 地図データを取得できない */
	private static final int ERROR_NO_SERVER = 1;

	private final IBinder mBinder = new LocalBinder();
	private DisasterMapDataDownloadDelegate mDelegate;
	private boolean mDownloading = false;
	private float mProgress = 0;

	public class LocalBinder extends Binder {
		public DisasterMapDataDownloadService getService() {
			return DisasterMapDataDownloadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setResultReceiver(DisasterMapDataDownloadDelegate delegate) {
		mDelegate = delegate;
	}

	public boolean isDownloading() {
		return mDownloading;
	}

	/** 進捗 (0〜1) */
	public float getProgress() {
		return mProgress;
	}

	public void start() {
		mDownloading = true;
		mProgress = 0;
		if (mDelegate != null) {
			mDelegate.onPreviousCacheCleared();
		}
		mDownloading = false;
		if (mDelegate != null) {
			mDelegate.onDownloadFailure(ERROR_NO_SERVER);
		}
	}

	public void cancel() {
		mDownloading = false;
	}
}
