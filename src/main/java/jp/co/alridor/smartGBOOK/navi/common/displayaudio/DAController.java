/*
 * Singleton that reports the in-car display as never connected: isDAConnected always returns
 * false, and setSoftInputOff does nothing.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

/**
 * ディスプレイオーディオ (車載機) との接続状態。車載機との連携はこのアプリに含まれないため、常に未接続。
 */
public class DAController {

	private static final DAController sInstance = new DAController();

	public static DAController getInstance() {
		return sInstance;
	}

	/** 車載機に接続中か */
	public boolean isDAConnected() {
		return false;
	}

	/** 車載機のソフトウェアキーを隠す (未接続なので何もしない) */
	public void setSoftInputOff() {
	}
}
