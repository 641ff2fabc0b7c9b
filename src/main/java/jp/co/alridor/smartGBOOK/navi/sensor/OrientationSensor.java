/*
 * Turns each raw event into angles in degrees, according to the kind fixed at construction. It
 * records the event's accuracy and timestamp whatever the kind.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.hardware.Sensor;

/**
 * 端末の姿勢 (度: 0 ヨー, 1 ピッチ, 2 ロール)。
 * 種別 0: 加速度(重力)から計算、1: 方位センサーの値、2: 地磁気センサーから方位を計算。
 */
public class OrientationSensor {
	public Sensor sensor;
	public float[] orientation = new float[3];
	/** 精度 (キャリブレーション状態) */
	public int stateOrient;
	public long timestamp;

	private final int mKind;

	public OrientationSensor(int kind) {
		this(kind, null);
	}

	public OrientationSensor(int kind, Sensor sensor) {
		mKind = kind;
		this.sensor = sensor;
	}

	public void onSensorChanged(RawSensorEvent rse) {
		float x = rse.values[0];
		float y = rse.values[1];
		float z = rse.values[2];
		switch (mKind) {
		case 0:
			orientation[0] = 0;
			orientation[1] = (float) Math.toDegrees(Math.atan2(y, z));
			orientation[2] = (float) Math.toDegrees(Math.atan2(-x, Math.sqrt(y * y + z * z)));
			break;
		case 1:
			orientation[0] = x;
			orientation[1] = y;
			orientation[2] = z;
			break;
		default:
			// Only the heading is written here; slots 1 and 2 keep their earlier values. Example:
			// x -1 and y 0 give atan2 of -90 degrees, shifted to 270.
			orientation[0] = (float) ((Math.toDegrees(Math.atan2(x, y)) + 360) % 360);
			break;
		}
		stateOrient = rse.accuracy;
		timestamp = rse.timestamp;
	}
}
