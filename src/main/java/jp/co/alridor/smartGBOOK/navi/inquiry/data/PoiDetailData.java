/*
 * Detail data for one point, with nothing added to PoiBaseData.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.data;

import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;

/**
 * 地点の詳細情報 (エンジンの地点詳細検索が値を入れる)。
 */
public class PoiDetailData extends PoiBaseData {
	private static final long serialVersionUID = 1L;
}
