package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 地図データ1まとまり (バケット・ファイル一覧・表示用の合計サイズ)。
 */
public class MapInfo {
	private String mBaseUrl;
	private final List<MapFileInfo> mMapFileInfoList = new ArrayList<MapFileInfo>();
	private int mDisplayTotalSize;

	/** バケット名 */
	public String getBaseUrl() {
		return mBaseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	public void addMapFileInfo(MapFileInfo info) {
		mMapFileInfoList.add(info);
	}

	public List<MapFileInfo> getMapFileInfoList() {
		return mMapFileInfoList;
	}

	/** 表示用の合計サイズ (MB) */
	public int getDisplayTotalSize() {
		return mDisplayTotalSize;
	}

	public void setDisplayTotalSize(int size) {
		mDisplayTotalSize = size;
	}
}
