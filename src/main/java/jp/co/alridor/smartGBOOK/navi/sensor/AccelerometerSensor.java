/*
 * Each raw event is pushed, axis by axis, into that axis's buffer, and the newest four values per
 * axis are averaged into nrvalues. That vector is then rotated by the held matrix into
 * accelerationT. Both outputs are overwritten on every event; zerofy clears only the rotated copy,
 * and only until the next event.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.hardware.Sensor;

/**
 * 加速度センサー: 直近値の平均でノイズを除き (nrvalues)、車両座標に回転した値 (accelerationT) を持つ。
 */
public class AccelerometerSensor {
	/** 平均をとるサンプル数 */
	private static final int NOISE_REDUCTION_NUM = 4;
	/** ノイズ除去バッファの大きさ */
	private static final int NOISE_BUFFER_SIZE = 16 * 5;

	public Sensor sensor;
	/** 車両座標に回転した値 */
	public float[] accelerationT = new float[3];
	/** ノイズ除去後の値 (端末座標) */
	public float[] nrvalues = new float[3];
	/** 軸ごとの直近値 */
	public NoiseBuffer[] _noiseBuffer = {
		new NoiseBuffer(NOISE_BUFFER_SIZE), new NoiseBuffer(NOISE_BUFFER_SIZE), new NoiseBuffer(NOISE_BUFFER_SIZE),
	};

	private Matrix3D mMatrix = new Matrix3D();

	public AccelerometerSensor(Sensor sensor) {
		this.sensor = sensor;
	}

	public void onSensorChanged(RawSensorEvent rse) {
		for (int i = 0; i < 3; i++) {
			_noiseBuffer[i].put(rse.values[i]);
			nrvalues[i] = _noiseBuffer[i].average(NOISE_REDUCTION_NUM);
		}
		mMatrix.multiply(nrvalues, accelerationT);
	}

	/** 端末→車両の回転行列を設定する */
	public void setMatrix(Matrix3D matrix) {
		// Keeps the caller's object itself, so a later invert on it changes the rotation used from
		// the next event on.
		mMatrix = matrix;
	}

	/** 停止中: 車両座標の値を0にする */
	public void zerofy() {
		accelerationT[0] = 0;
		accelerationT[1] = 0;
		accelerationT[2] = 0;
	}
}
