package jp.co.alridor.smartGBOOK.navi.data;

/**
 * 方位センサーデータ (自車位置推定エンジンへの入力)。
 */
public class OriSensorData {
	public long status;
	public short accuracy;
	public long timestamp;
	public float azimuth;
	public float pitch;
	public float roll;
}
