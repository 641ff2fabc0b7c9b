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
}
