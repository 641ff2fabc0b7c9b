package jp.co.alridor.smartGBOOK.navi.data;

/**
 * GPS衛星1つの情報。
 */
public class ZVP_SatInfo_t {
	public short wSatID;
	public short wAzimuth;
	public short wElevation;
	public short wSNRate;
	public boolean bEnable;
}
