package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

/**
 * 地図データのダウンロード・展開・移動の状態 (ブロードキャストでは整数値で通知する)。
 */
public enum MapInfoStatus {
	/** ダウンロード中 (中断時もこの状態) */
	DLSTARTED(1),
	/** ダウンロード完了 */
	DLCOMPLETE(2),
	/** エラー */
	ERROR(3),
	/** ダウンロード内容の確認エラー */
	CONFIRM_ERROR(4),
	/** SDカードの容量不足・未装着 */
	SD_ERROR(5),
	/** ダウンロードサイズの確認待ち */
	STATUS_SIZE_CONFIRM(6),
	/** 展開完了 */
	UNPACK_COMPLETE(7),
	/** 移動完了 */
	FILE_MOVE_COMPLETE(8);

	private final int mValue;

	private MapInfoStatus(int value) {
		mValue = value;
	}

	public int getIntValue() {
		return mValue;
	}
}
