package jp.co.alridor.smartGBOOK.navi.data;

/**
 * 捕捉中のGPS衛星一覧と測位位置。
 */
public class ZVP_SatInfoList_t {
	public ZVP_SatInfo_t[] stVPSatInfo;
	public int wTotalSatsInView;
	public long lnLatitude1000;
	public long lnLongitude1000;
	public double dAltitude;
}
