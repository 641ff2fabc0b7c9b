package jp.co.alridor.smartGBOOK.navi.data;

/**
 * 通信の結果 (状態 2:接続失敗 3:HTTPエラー 4:サーバー結果コード 5:タイムアウト, HTTPステータス, サーバー結果コード)。
 */
public class CMN_Net_IF_NetStatus {
	private final int mState;
	private final int mHttpState;
	private final long mServerResultCode;

	public CMN_Net_IF_NetStatus(int state, int httpState, long serverResultCode) {
		mState = state;
		mHttpState = httpState;
		mServerResultCode = serverResultCode;
	}

	public int getState() {
		return mState;
	}

	public int getHttpState() {
		return mHttpState;
	}

	public long getServerResultCode() {
		return mServerResultCode;
	}
}
