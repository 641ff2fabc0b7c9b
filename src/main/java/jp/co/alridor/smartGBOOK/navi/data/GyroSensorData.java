package jp.co.alridor.smartGBOOK.navi.data;

/**
 * ジャイロセンサーデータ (自車位置推定エンジンへの入力)。
 */
public class GyroSensorData {
	public long status;
	public short accuracy;
	public long timestamp;
	public float gyroAccelX;
	public float gyroAccelY;
	public float gyroAccelZ;
}
