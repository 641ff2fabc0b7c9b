package jp.co.alridor.smartGBOOK.navi.common.data;

import java.io.Serializable;

/**
 * 地点の基本情報 (名称・住所・座標)。
 */
public class PoiBaseData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 名称 */
	public String m_sName;
	/** 住所 */
	public String m_sAddress;
	/** 緯度 (ミリ秒) */
	public long m_wLat;
	/** 経度 (ミリ秒) */
	public long m_wLong;
	/** POIコード (種別:データ、例 VicsEvent:12) */
	public String m_sPoiCode = "";

	/** POIコードの種別 (":" の前) */
	public String getPoiCodeType() {
		int sep = m_sPoiCode.indexOf(':');
		return sep < 0 ? m_sPoiCode : m_sPoiCode.substring(0, sep);
	}

	/** POIコードのデータ (":" の後) */
	public String getPoiCodeData() {
		int sep = m_sPoiCode.indexOf(':');
		return sep < 0 ? "" : m_sPoiCode.substring(sep + 1);
	}
}
