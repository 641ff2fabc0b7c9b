package jp.co.alridor.smartGBOOK.navi.data;

/**
 * 加速度センサーデータ (自車位置推定エンジンへの入力)。
 */
public class AccSensorData {
	public long status;
	public short accuracy;
	public long timestamp;
	public float acceleroX;
	public float acceleroY;
	public float acceleroZ;
	public float yaw;
	public float roll;
	public float pitch;
}
