/*
 * Static holder around one shared listener; init must run first to fetch the sensor manager. After
 * that, enable registers the listener on the default orientation sensor at UI rate, and disable
 * removes it. Each event is copied into a new OriSensorData and handed straight to the engine.
 * Without init, enable and disable do nothing; without an orientation sensor, enable does nothing.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.OriSensorData;

/**
 * 電子コンパス。有効な間、端末の向きをエンジンに渡す (徒歩中は無効にする)。
 */
public class ElectricCompass {

	private static SensorManager sSensorManager = null;

	private static final SensorEventListener sListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			OriSensorData data = new OriSensorData();
			data.accuracy = (short) event.accuracy;
			data.timestamp = event.timestamp;
			// values[0], [1] and [2] are taken as azimuth, pitch and roll, in that order.
			data.azimuth = event.values[0];
			data.pitch = event.values[1];
			data.roll = event.values[2];
			NaviRun.GetNaviRunObj().JNI_VP_SetOrientSensorData(data);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public static void init(Context context) {
		sSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
	}

	public static void enable() {
		if (sSensorManager == null) {
			return;
		}
		Sensor sensor = sSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			sSensorManager.registerListener(sListener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public static void disable() {
		if (sSensorManager != null) {
			sSensorManager.unregisterListener(sListener);
		}
	}
}
