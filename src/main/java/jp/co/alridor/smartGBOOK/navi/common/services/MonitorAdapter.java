/*
 * Lazily created singleton that holds a Target of sensor values and listeners keyed by an id.
 * getInst() returns null until init() has run. Readings are written into mTarget through the clone
 * methods, and close clears the listeners while connect does nothing.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.util.SparseArray;

import jp.co.alridor.smartGBOOK.navi.sensor.AccelerometerSensor;
import jp.co.alridor.smartGBOOK.navi.sensor.GyroscopeSensor;
import jp.co.alridor.smartGBOOK.navi.sensor.OrientationSensor;

/**
 * センサー状態のデバッグ用モニター (init() した場合のみ存在する)。
 * 監視対象の値を mTarget に写し、モニターからのコマンドを登録されたリスナーに渡す。
 */
public class MonitorAdapter {

	private static MonitorAdapter sInst = null;

	/** 監視対象の値 */
	public final Target mTarget = new Target();

	private final SparseArray<MonitorListener> mListeners = new SparseArray<MonitorListener>();

	/** 監視対象の値 */
	public static class Target {
		public long mSensorStatus;
		public long mCarStatus;
		public float[] mLastOrientation;
		public float[] mAccelerationDiff;
		public float[] mAngularSpeedDiff;
		public boolean mSensorDisableAcc;
		public boolean mSensorDisableGyro;
		public boolean mSensorDisableOri;
		public boolean mSensorDisableMag;

		public long mAccTime;
		/**
		 * Each per-sensor array starts as three zeros and is replaced, not written into, on every
		 * clone call.
		 */
		public float[] mAcc = new float[3];
		public long mGyroTime;
		public float[] mGyro = new float[3];
		public long mOriTime;
		public float[] mOri = new float[3];
		public long mMagTime;
		public float[] mMag = new float[3];

		public void cloneMonitorAcc(long time, AccelerometerSensor sensor) {
			mAccTime = time;
			// A copy is stored, so later changes to the sensor's array leave this snapshot
			// unchanged.
			mAcc = sensor.accelerationT.clone();
		}

		public void cloneMonitorGyro(long time, GyroscopeSensor sensor) {
			mGyroTime = time;
			mGyro = sensor.angularSpeedT.clone();
		}

		public void cloneMonitorOri(long time, OrientationSensor sensor) {
			mOriTime = time;
			mOri = sensor.orientation.clone();
		}

		public void cloneMonitorMag(long time, OrientationSensor sensor) {
			mMagTime = time;
			mMag = sensor.orientation.clone();
		}
	}

	/** モニターを用意する */
	public static MonitorAdapter init() {
		// Repeated calls return the instance created by the first call.
		if (sInst == null) {
			sInst = new MonitorAdapter();
		}
		return sInst;
	}

	/** モニター (init() していなければ null) */
	public static MonitorAdapter getInst() {
		return sInst;
	}

	/** モニターにつなぐ (モニターは同じプロセスで mTarget を読むので、つなぐ処理はない) */
	public void connect() {
	}

	/** モニターとの接続を閉じ、リスナーを外す */
	public void close() {
		mListeners.clear();
	}

	/**
	 * コマンドのリスナーを登録する
	 * @param id 登録元の番号
	 */
	public void registListener(int id, MonitorListener listener) {
		// A second registration with the same id replaces the earlier listener.
		mListeners.put(id, listener);
	}
}
