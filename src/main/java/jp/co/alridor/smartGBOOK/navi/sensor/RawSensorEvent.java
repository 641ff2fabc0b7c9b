/*
 * Holds accuracy, sensor, timestamp and up to three values. The event constructor copies the
 * values into its own array, and any axes the event lacks stay 0.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * センサーイベントの写し (ログ再生でも作れるよう SensorEvent から値をコピーして持つ)。
 */
public class RawSensorEvent {
	public int accuracy;
	public Sensor sensor;
	public long timestamp;
	public float[] values = new float[3];

	public RawSensorEvent() {
	}

	public RawSensorEvent(SensorEvent event) {
		accuracy = event.accuracy;
		sensor = event.sensor;
		timestamp = event.timestamp;
		System.arraycopy(event.values, 0, values, 0, Math.min(event.values.length, values.length));
	}
}
