package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 地図データサーバーへの接続情報 (エンドポイント・アクセスキー・シークレットキー) とダウンロード対象。
 */
public class AccessInfo {
	private String mUrl;
	private String mAccessKey;
	private String mSecretKey;
	private final List<MapInfo> mMapInfoList = new ArrayList<MapInfo>();

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getAccessKey() {
		return mAccessKey;
	}

	public void setAccessKey(String accessKey) {
		mAccessKey = accessKey;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	public void setSecretKey(String secretKey) {
		mSecretKey = secretKey;
	}

	public void addMapInfo(MapInfo info) {
		mMapInfoList.add(info);
	}

	public List<MapInfo> getMapInfoList() {
		return mMapInfoList;
	}
}
