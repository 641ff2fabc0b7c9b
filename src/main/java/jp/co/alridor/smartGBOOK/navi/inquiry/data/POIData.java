/*
 * A point found by a search, with nothing added to PoiBaseData.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.data;

import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;

/**
 * 検索で得た地点。
 */
public class POIData extends PoiBaseData {
	private static final long serialVersionUID = 1L;
}
