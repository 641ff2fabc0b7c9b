/*
 * Checks every 10 seconds, starting 10 seconds after startMediaCheckTimer, whether external
 * storage is mounted and the given path is readable, and logs a warning when either check fails.
 * The timer is static and shared by all callers, so a new start replaces the previous check and
 * stopMediaCheckTimer ends it.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地図データを置く外部ストレージが使えるかを定期的に確かめる。使えなくなったらログに残す。
 */
public class MediaCheckService {

	private static final String LOG_TAG = "ItsmoNavi";

	/** 確認間隔 (ms) */
	private static final long CHECK_INTERVAL = 10 * 1000;

	private static Timer sTimer = null;

	private Context mContext;

	public MediaCheckService(Context context) {
		mContext = context;
	}

	public void release() {
		mContext = null;
	}

	/**
	 * 確認を始める (既に動いていればやり直す)
	 * @param path 確認するディレクトリ
	 */
	public static void startMediaCheckTimer(Context context, final String path) {
		stopMediaCheckTimer();
		// A daemon timer thread, so the check does not keep the process alive on its own.
		sTimer = new Timer(true);
		sTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
						|| !new File(path).canRead()) {
					Log.w(LOG_TAG, "MediaCheckService: media not available: " + path);
				}
			}
		}, CHECK_INTERVAL, CHECK_INTERVAL);
	}

	public static void stopMediaCheckTimer() {
		if (sTimer != null) {
			sTimer.cancel();
			sTimer = null;
		}
	}
}
