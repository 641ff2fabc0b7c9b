package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

/**
 * ダウンロードする1ファイル (サーバー上のパス・保存先のパス・サイズ)。
 */
public class MapFileInfo {
	private String mSrcPath;
	private String mDestPath;
	private long mSize;

	public String getSrcPath() {
		return mSrcPath;
	}

	public void setSrcPath(String srcPath) {
		mSrcPath = srcPath;
	}

	public String getDestPath() {
		return mDestPath;
	}

	public void setDestPath(String destPath) {
		mDestPath = destPath;
	}

	/** サイズ (byte、不明なら0) */
	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		mSize = size;
	}
}
