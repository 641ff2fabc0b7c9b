/*
 * Turns raw accelerometer and gyroscope readings into a device-to-car rotation matrix plus stop/go
 * status, and forwards the results to the native navigation layer and to a monitor. Each
 * accelerometer event updates the motion histories, decides whether the car is stopped, and on
 * each stop/go change re-estimates pitch, roll and yaw from gravity before rebuilding the matrix
 * shared by the accelerometer and gyroscope wrappers. While moving, gyroscope events add
 * integrated pitch drift on top of the last estimate. All state is static and shared with one
 * registered singleton, so init must run before start, and stop only unregisters it.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorListener;
import jp.co.alridor.smartGBOOK.navi.data.AccSensorData;
import jp.co.alridor.smartGBOOK.navi.data.GyroSensorData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.OriSensorData;

public class SensorDataManager implements SensorEventListener {

	/**
	 * Values handed to the native layer through setCarGoingStatus and mirrored to the monitor as
	 * the car status.
	 */
	static final long CAR_STATUS_GOING = 1;
	static final long CAR_STATUS_STOPPING = 2;	
	static final long CAR_STATUS_UNKNOWN = -1;

	/**
	 * The stop test looks only at samples from the last three seconds and needs at least four of
	 * them before it can report a stop.
	 */
	static final long SENSOR_DATA_SAMPLING_TIME_SEC = 3;
	static final long SENSOR_DATA_SAMPLING_MIN_NUM = 4;

	/**
	 * Stop thresholds: the largest max-minus-min spread allowed per axis over the sampling window,
	 * gyro in its own units and acceleration in its own.
	 */
	static final float GYRO_STOP_DIFF_MAX = 2.0f;
	static final float ACCEL_STOP_DIFF_MAX = 0.3f;
	static final float ACCEL_STOP_VALUE_MAX = 0.1f;
	static final float NEAR_GRAVITY_DIFF = 0.2941995f;
	
	/**
	 * Per-axis limit on the current gyro magnitude; reaching it on any axis means the car is not
	 * stopped.
	 */
	static final float GYRO_STOP_FOR_CALC_ROTATE_MATRIX = 0.1f;

    private static SensorManager mSensorManager;

    private static OrientationSensor mOrientation;
    private static OrientationSensor mOrientationHard;
    private static OrientationSensor mOrientationMagnetic;
    private static AccelerometerSensor mAccelerometer;	
    private static GyroscopeSensor mGyroscope;
    private static MonitorAdapter mMonitor;
    
    /**
     * Pitch/roll drift added by gyro integration on top of mLastOrientation, in degrees; it is
     * zeroed whenever a new orientation is estimated or the car is stopped.
     */
    private static float mGyroAngleDegGainTotal[] = new float[3];
    /**
     * Clamp for the integrated pitch drift, so it stays within plus or minus ten degrees.
     */
    private static float mGyroAngleDegGainMax = 10.0f;
    /**
     * Timestamp of the previous gyro event in milliseconds; zero means no reference yet, so the
     * first moving event after init integrates nothing.
     */
    private static long  mGyroGainPassTimeMSec;

    /**
     * Time-stamped histories of filtered accelerometer and gyro values, read by the stop test and
     * by the monitor snapshot.
     */
    private static CircularBuffer3f mPastAcceleration;
    private static CircularBuffer3f mPastAngularSpeed;

    /**
     * Per-sensor mute flags set by monitor commands or by the car-mount state; a set flag makes
     * the matching handler return at once.
     */
    private static boolean mSensorDisableAcc;
    private static boolean mSensorDisableGyro;
    private static boolean mSensorDisableOri;
    private static boolean mSensorDisableMag;
    
    
    /**
     * Number of samples averaged from the noise buffers, 16 * 5 = 80.
     */
    private static int mSamplingNum = 16 * 5;
	/**
	 * Bit flags ORed into mSensorStatus as each angle becomes known; they are only ever set in
	 * this class, never cleared.
	 */
	static final long SENSOR_STATUS_YAW_SET = 0x00000001;
	static final long SENSOR_STATUS_PITCH_SET = 0x00000002;
	static final long SENSOR_STATUS_ROLL_SET = 0x00000004;
	static final long SENSOR_STATUS_ORIENTATION_NOT_SET = 0x0000000;

	static private long mSensorStatus = SENSOR_STATUS_ORIENTATION_NOT_SET;
    static private long mCarStatus = CAR_STATUS_UNKNOWN;
    /**
     * Scale applied to the rotated Y acceleration, recomputed on each accelerometer event.
     */
    static private float inaccurately_ratio;

    private static SensorDataManager mSingleton;
        
    /**
     * Both start false, so the first stop test only records a state and runs no transition code.
     */
    private static boolean mPrevGoing;
    private static boolean mPrevStopping;
    
    /**
     * Monitor commands: action 100 unmutes and 101 mutes each sensor named in a comma-separated
     * message (ACC, GYRO, ORI, MAG, any case), and mirrors the flag into the monitor target.
     * Unknown names and other actions are ignored; "acc,MAG" with 101 mutes the accelerometer and
     * magnetic handlers.
     */
    private static final MonitorListener mListener = new MonitorListener() {

        @Override
        public void onCommandReceived(int action, String message) {
        	String[] items = message.split(",");
        	MonitorAdapter ma = MonitorAdapter.getInst();
        	switch (action) {
        	case 100:
        	case 101:
				
				for( int i = 0; i < items.length; i++)
				{
					if ( items[i].equalsIgnoreCase("ACC"))
					{
						if ( action == 101)
						{
							mSensorDisableAcc = true;
						}
						else
						{
							mSensorDisableAcc = false;
						}
						if ( null != ma)
						{
							ma.mTarget.mSensorDisableAcc = mSensorDisableAcc;
						}
					}
					else if ( items[i].equalsIgnoreCase("GYRO"))
					{
						if ( action == 101)
						{
							mSensorDisableGyro = true;
						}
						else
						{
							mSensorDisableGyro = false;
						}
						if ( null != ma)
						{
							ma.mTarget.mSensorDisableGyro = mSensorDisableGyro;
						}
					}
					else if ( items[i].equalsIgnoreCase("ORI"))
					{
						if ( action == 101)
						{
							mSensorDisableOri = true;
						}
						else
						{
							mSensorDisableOri = false;
						}
						if ( null != ma)
						{
							ma.mTarget.mSensorDisableOri = mSensorDisableOri;
						}
					}
					else if ( items[i].equalsIgnoreCase("MAG"))
					{
						if ( action == 101)
						{
							mSensorDisableMag = true;
						}
						else
						{
							mSensorDisableMag = false;
						}
						if ( null != ma)
						{
							ma.mTarget.mSensorDisableMag = mSensorDisableMag;
						}
					}
				}
        		break;
        	}
        }
    };
	/**
	 * Current device angles in degrees: yaw at 0, pitch at 1, roll at 2.
	 */
	private float[] mLastOrientation = new float[3];
	/**
	 * Rotation matrix rebuilt from mLastOrientation and handed to both the accelerometer and
	 * gyroscope wrappers.
	 */
	private Matrix3D mMatrix = new Matrix3D();
    /**
     * Each construction replaces the shared singleton, which is the listener that start registers.
     */
    public SensorDataManager()
    {
    	mSingleton = this;		
    }
    /**
     * Looks up the sensors and resets the gyro drift and histories; it must run before start. The
     * hardware orientation and magnetic wrappers are created only when a MonitorAdapter instance
     * exists, and in that case the command listener is also registered.
     */
    public static void init(Activity a)
    {
    	mSingleton = new SensorDataManager();
        mSensorManager = (SensorManager)a.getSystemService( Context.SENSOR_SERVICE );
        
        {
        	Sensor mSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
	       	mAccelerometer = new AccelerometerSensor( mSensor );
        }
		{
			Sensor mSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_GYROSCOPE );
			mGyroscope = new GyroscopeSensor(mSensor);
        }
		{
	        mOrientation = new OrientationSensor( 0 );
	        mMonitor = MonitorAdapter.getInst();
	        if ( null != mMonitor)
	        {
		        mMonitor.registListener( 2, mListener);
	            {
			        Sensor mSensorHard = mSensorManager.getDefaultSensor( Sensor.TYPE_ORIENTATION );
			        mOrientationHard = new OrientationSensor( 1, mSensorHard );
	            }

			    {
			    	Sensor mSensorMag = mSensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD );
			    	mOrientationMagnetic = new OrientationSensor( 2, mSensorMag );
	            }
	        }			    		    
		}
		
		{
			mGyroAngleDegGainTotal[ 0 ] = 0;
			mGyroAngleDegGainTotal[ 1 ] = 0;
			mGyroAngleDegGainTotal[ 2 ] = 0;
			mGyroGainPassTimeMSec = 0;
		}
		{
			mPastAcceleration = new CircularBuffer3f();
			mPastAngularSpeed = new CircularBuffer3f();
		}
    }
    
    /**
     * Accelerometer and gyroscope are registered at game rate; the orientation and magnetic
     * sensors, which only feed logs, are registered at normal rate and only when their wrappers
     * and sensors exist.
     */
    public static void start()
    {
        // register this class as a listener for the orientation and
        // accelerometer sensors
		{
	    	if ( mAccelerometer != null )
	    	{
	    		mSensorManager.registerListener( mSingleton, mAccelerometer.sensor,
						SensorManager.SENSOR_DELAY_GAME);
	    	}
		}
		{
			if ( mGyroscope != null)
			{
				mSensorManager.registerListener(mSingleton, mGyroscope.sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
		{
			if ( null != mOrientationHard && null != mOrientationHard.sensor)
			{
				mSensorManager.registerListener( mSingleton, mOrientationHard.sensor,
						SensorManager.SENSOR_DELAY_NORMAL );
			}
			if ( null != mOrientationMagnetic && null != mOrientationMagnetic.sensor)
			{
				mSensorManager.registerListener( mSingleton, mOrientationMagnetic.sensor,
						SensorManager.SENSOR_DELAY_NORMAL );
			}
		}		
    }
    
    /**
     * Unregisters the singleton from every sensor it was registered for.
     */
    public static void stop()
    {
    	mSensorManager.unregisterListener( mSingleton);
    }
    
    /**
     * Mounting unmutes all four handlers and unmounting mutes them; the monitor sees the new flags
     * at its next snapshot.
     */
    public static void onCarMountStatusChange( boolean carMounted)
    {
    	if ( carMounted)
    	{
    		mSensorDisableAcc = false;
    		mSensorDisableGyro = false;
    		mSensorDisableOri = false;
    		mSensorDisableMag = false;
    	}
    	else
    	{
    		mSensorDisableAcc = true;
    		mSensorDisableGyro = true;
    		mSensorDisableOri = true;
    		mSensorDisableMag = true;
    	}
    }
    
    /**
     * 車の状態が変化したことを受けて
     * 車に対してデバイスの回転を推測する
     */
    private void updateDeviceRotateAngle( RawSensorEvent rse, boolean isCarStopping)
    {
        // センサーの取得値を、方向mOrientationに変換する
        mOrientation.onSensorChanged( rse);		        
        
        if (isCarStopping)
        {
    		Log.i( "", String.format("hoshino angle onAcc isCarStopping ave num=%d roll=%.2f, pitch=%.2f yaw=%.2f inputAcc(%3.2f, %3.2f, %3.2f)",
    				mPastAcceleration.getDataNum(SensorDataManager.SENSOR_DATA_SAMPLING_TIME_SEC),
    				mOrientation.orientation[2],
    				mOrientation.orientation[1],
    				mOrientation.orientation[0],
    				rse.values[0], rse.values[1], rse.values[2]));			                	
        }
        
        // With isCarStopping true only yaw is taken from the new estimate and pitch/roll keep
        // their values; with false, yaw is zeroed and pitch and roll are refreshed.
        if (isCarStopping)
        {
            mLastOrientation[ 0 ] = mOrientation.orientation[ 0 ];
        }
        else
        {
        	mLastOrientation[ 0 ] = 0;
            mLastOrientation[ 1 ] = mOrientation.orientation[ 1 ];
            mLastOrientation[ 2 ] = mOrientation.orientation[ 2 ];
        }

        // A fresh estimate absorbs any gyro drift, so the drift is reset before the matrix is
        // rebuilt.
        mGyroAngleDegGainTotal[ 0 ] = 0;
        mGyroAngleDegGainTotal[ 1 ] = 0;
        mGyroAngleDegGainTotal[ 2 ] = 0;

    	// The matrix takes yaw, then roll, then pitch, in radians.
    	mMatrix.invert( mLastOrientation[ 0 ] * DEG2RAD,
    					mLastOrientation[ 2 ] * DEG2RAD,// 重力方向
    					mLastOrientation[ 1 ] * DEG2RAD);// 進行方向

        // 方向行列を更新する
    	mAccelerometer.setMatrix( mMatrix);
    	mGyroscope.setMatrix( mMatrix);	

		{
			// The yaw bit is set only on the isCarStopping path, while pitch and roll bits are set
			// on every call.
			if ( isCarStopping)
			{
				mSensorStatus |= SENSOR_STATUS_YAW_SET;		
			}
			mSensorStatus |= SENSOR_STATUS_PITCH_SET;		
			mSensorStatus |= SENSOR_STATUS_ROLL_SET;
		}
    }

    /**
     * センサーイベントに従って各種データの更新を行う
     */
    public void onAccelSensorChanged( RawSensorEvent rse)
    {
    	// A muted accelerometer skips everything below, including the stop test, status update and
    	// the orientation forward at the end.
    	if (mSensorDisableAcc)
    	{
    		return;
    	}
    	mAccelerometer.onSensorChanged( rse);    		   
    	    	
		// The record is logged first with the raw values and then overwritten with rotated values
		// for the native layer.
		AccSensorData dsad = new AccSensorData();
		{
			dsad.status = mSensorStatus;
			dsad.accuracy = ( short) rse.accuracy;			
			dsad.timestamp = System.currentTimeMillis();

			dsad.acceleroX = rse.values[0];
			dsad.acceleroY = rse.values[1];
			dsad.acceleroZ = rse.values[2];
			LoggerManager.writeLog( dsad);

			// The rotated axes are reordered so that X takes index 1, Y index 2 and Z index 0.
			dsad.acceleroX = mAccelerometer.accelerationT[ 1];
			dsad.acceleroY = mAccelerometer.accelerationT[ 2];
			dsad.acceleroZ = mAccelerometer.accelerationT[ 0];
			
			// A non-positive rotated Y is scaled by 0.75, so -2.0 becomes -1.5, while a positive Y
			// passes unchanged.
			if (dsad.acceleroY > 0)
			{
				inaccurately_ratio = 1.0f;
			}
			else
			{
				inaccurately_ratio = 0.75f;
			}
			
			dsad.acceleroY *= inaccurately_ratio;
		}
		{
			// Filtered values go into the history with wall-clock time, the same clock the
			// three-second window is read with.
			long timestamp = System.currentTimeMillis();
			mPastAcceleration.put( timestamp, mAccelerometer.nrvalues[0], mAccelerometer.nrvalues[1], mAccelerometer.nrvalues[2]);
		}

		boolean isCarStopping = this.isCarStopping();
        if ( isCarStopping)
        {
        	// On the first event of a stop after driving, the wrapper is zeroed and the event
        	// values are replaced by 80-sample averages of the noise buffers, giving a steadier
        	// gravity vector. The estimate is then run with false, so yaw becomes 0 and pitch and
        	// roll are refreshed.
        	if ( mPrevGoing)
        	{
		        // センサーの一時停止時.
		    	mAccelerometer.zerofy();
		        
		    	// 一時停止中の accel の各軸の平均値を取って、イベントの values の値を平均値に書き替える
		    	rse.values[0] = mAccelerometer._noiseBuffer[ 0].average( mSamplingNum);
		    	rse.values[1] = mAccelerometer._noiseBuffer[ 1].average( mSamplingNum);
		    	rse.values[2] = mAccelerometer._noiseBuffer[ 2].average( mSamplingNum);
		    	
	            updateDeviceRotateAngle(rse, false);
            }
        	mPrevStopping = true;
        	mPrevGoing = false;
        }
        
        if ( !isCarStopping)
        {
        	// On the first moving event after a stop, once pitch or roll are known, the
        	// orientation is re-derived from the rotated acceleration with yaw forced to 0, and
        	// the yaw bit is set.
        	if ( mPrevStopping)
        	{
            	// 停止状態から走行状態に変更したらこの処理を通る.
        		if ((mSensorStatus & ( SENSOR_STATUS_PITCH_SET | SENSOR_STATUS_ROLL_SET)) != 0)
        		{
		        	rse.values[0] = mAccelerometer.accelerationT[0];
		        	rse.values[1] = mAccelerometer.accelerationT[1];
		        	rse.values[2] = mAccelerometer.accelerationT[2];
		        	mOrientation.onSensorChanged( rse);
		        	mLastOrientation[0] = 0;
                	mMatrix.invert( mLastOrientation[0] * DEG2RAD,
                			mLastOrientation[2] * DEG2RAD,// 重力方向
                			mLastOrientation[1] * DEG2RAD);// 進行方向
                	mAccelerometer.setMatrix( mMatrix);
                	mGyroscope.setMatrix( mMatrix);
                	
                	mSensorStatus |= SENSOR_STATUS_YAW_SET;
        		}
        	}
        	mPrevGoing = true;
        	mPrevStopping = false;
        }
        
        
        // Updates mCarStatus and the native status after the transition handling, so both match
        // the stop test just made.
        setCarGoingStatus();

        // Roll and pitch sent to the native layer include the gyro drift; yaw does not.
        dsad.yaw = mLastOrientation[0];
        dsad.roll = mLastOrientation[2] + mGyroAngleDegGainTotal[2];
        dsad.pitch = mLastOrientation[1] + mGyroAngleDegGainTotal[1];
        if (NaviRun.isNaviRunInitial())
        {
        	NaviRun.GetNaviRunObj().JNI_VP_SetAcceleroSensorData(dsad);
        }
		cloneToMonitor();

        if ( null != mMonitor)
		{
			mMonitor.mTarget.cloneMonitorAcc( dsad.timestamp, mAccelerometer);
		}
        // Each accelerometer event also produces an orientation record from the current angles.
        onOrientSensorChanged(rse);
    }
    /**
     * Reports mLastOrientation as azimuth, pitch and roll; without its own sensor it runs only
     * when called from the accelerometer handler.
     */
    public void onOrientSensorChanged( RawSensorEvent rse)
    {
    	if (mSensorDisableOri)
    	{
    		return;
    	}

    	OriSensorData dsod = new OriSensorData();
        dsod.status = mSensorStatus;
        dsod.accuracy = ( short) rse.accuracy;    		        
        dsod.timestamp = System.currentTimeMillis();
        dsod.azimuth = mLastOrientation[0];
        dsod.pitch = mLastOrientation[1];
        dsod.roll = mLastOrientation[2];
        if (NaviRun.isNaviRunInitial())
        {
        	NaviRun.GetNaviRunObj().JNI_VP_SetOrientSensorData( dsod);
        }
        cloneToMonitor();
    }
    
    /**
     * Feeds the gyroscope wrapper, logs raw and reordered rates, records filtered rates in the
     * history, then either resets or integrates pitch drift depending on the stop test.
     */
    public void onGyroSensorChanged( RawSensorEvent rse)
    {
    	if (mSensorDisableGyro)
    	{
    		return;
    	}

        mGyroscope.onSensorChanged( rse);        
        
		GyroSensorData dsgd = new GyroSensorData();
		{
	        dsgd.status = mSensorStatus;
	        dsgd.accuracy = ( short) rse.accuracy;    		        
	        dsgd.timestamp = System.currentTimeMillis();

			dsgd.gyroAccelX = rse.values[0];
			dsgd.gyroAccelY = rse.values[1];
			dsgd.gyroAccelZ = rse.values[2];
			LoggerManager.writeLog( dsgd);

			dsgd.gyroAccelX = mGyroscope.angularSpeedT[ 1];
			dsgd.gyroAccelY = mGyroscope.angularSpeedT[ 2];
			dsgd.gyroAccelZ = mGyroscope.angularSpeedT[ 0];
		}

		{
			long timestamp = System.currentTimeMillis();
			mPastAngularSpeed.put( timestamp, mGyroscope.nrvalues[0], mGyroscope.nrvalues[1], mGyroscope.nrvalues[2]);
		}
		
	    // While stopped the gyro is zeroed, the drift cleared and the reference time moved
	    // forward, so moving again starts integrating from the last stopped event.
	    if ( isCarStopping())
        {
			mGyroscope.zerofy();
			
			mGyroGainPassTimeMSec = dsgd.timestamp;
		    mGyroAngleDegGainTotal[ 0 ] = 0;
		    mGyroAngleDegGainTotal[ 1 ] = 0;
		    mGyroAngleDegGainTotal[ 2 ] = 0;
        }
	    else
	    {
	    	if (mGyroGainPassTimeMSec != 0)
	    	{
				// Elapsed seconds since the previous gyro event; for example, 50 ms gives 0.05.
				float timeGainSec = ( float)(( dsgd.timestamp - mGyroGainPassTimeMSec) * 0.001f);
				if (( mSensorStatus & (SENSOR_STATUS_PITCH_SET | SENSOR_STATUS_ROLL_SET)) != 0)
				{
					float nrvalues[] = {
							mGyroscope._noiseBuffer[ 0].average( mSamplingNum),
							mGyroscope._noiseBuffer[ 1].average( mSamplingNum),
							mGyroscope._noiseBuffer[ 2].average( mSamplingNum),
					};
					
			        // Averaged rate times elapsed time adds to pitch drift: a rate of 4 over 0.05
			        // s adds 0.2, and a total of 10.3 is clamped to 10.
			        mGyroAngleDegGainTotal[ 1 ] += nrvalues[ 1] * timeGainSec;
			        if (mGyroAngleDegGainTotal[ 1 ] > mGyroAngleDegGainMax)
			        {
			        	mGyroAngleDegGainTotal[ 1 ] = mGyroAngleDegGainMax;
			        }
			        else if (mGyroAngleDegGainTotal[ 1 ] < -mGyroAngleDegGainMax)
			        {
			        	mGyroAngleDegGainTotal[ 1 ] = -mGyroAngleDegGainMax;
			        }

                	// Rebuilds the matrix from the last estimate plus drift so that later rotated
                	// readings follow the tilt.
                	mMatrix.invert( mLastOrientation[0] * DEG2RAD,
                			( mLastOrientation[2] + mGyroAngleDegGainTotal[ 2]) * DEG2RAD,// 重力方向
                			( mLastOrientation[1] + mGyroAngleDegGainTotal[ 1]) * DEG2RAD);// 進行方向

                	mAccelerometer.setMatrix( mMatrix);
                	mGyroscope.setMatrix( mMatrix);
				}
	    	}		
			// Updated on every moving event, so the next interval is measured from this one.
			mGyroGainPassTimeMSec = dsgd.timestamp;
	    }
        setCarGoingStatus();

        if (NaviRun.isNaviRunInitial())
        {
	        NaviRun.GetNaviRunObj().JNI_VP_SetGyroSensorData( dsgd);
        }
        cloneToMonitor();
        if ( null != mMonitor)
		{
			mMonitor.mTarget.cloneMonitorGyro( dsgd.timestamp, mGyroscope);
		}
    }

    /**
     * Turns the stop test into STOPPING or GOING, tells the native layer once it is initialised,
     * and keeps the result for the monitor.
     */
    public void setCarGoingStatus()
    {
    	long carGoingStatus;
    	if ( isCarStopping())
    	{
    		carGoingStatus = CAR_STATUS_STOPPING;
    	}
    	else if ( isCarGoing())
    	{
    		carGoingStatus = CAR_STATUS_GOING;
    	}
    	else
    	{
    		carGoingStatus = CAR_STATUS_UNKNOWN;
    	}
    	
    	if (NaviRun.isNaviRunInitial())
    	{
    		NaviRun.GetNaviRunObj().JNI_VP_SetCarGoingStatus( carGoingStatus);
    	}
    	mCarStatus = carGoingStatus;
    }

	/**
	 * Synchronized, so events from different sensors are handled one at a time. Dispatch compares
	 * sensor objects by identity; an accelerometer event also drives the magnetic log path when a
	 * magnetic sensor exists.
	 */
	@Override
    synchronized public void onSensorChanged( SensorEvent event)
	{
		RawSensorEvent rse = new RawSensorEvent( event);
		if ( event.sensor == mAccelerometer.sensor)
		{
	        onAccelSensorChanged(rse);
	        if ( null != mOrientationMagnetic && mOrientationMagnetic.sensor != null)
	        {
	        	// センサーのタイムスタンプをログに貯める為だけの処理
	        	onMagSensorChangedToLog(rse);
	        }
		}
		else if ( event.sensor == mGyroscope.sensor)
		{
			onGyroSensorChanged(rse);	
		}
		else if ( event.sensor == mOrientationHard.sensor)
		{
			// センサーのタイムスタンプをログに貯める為だけの処理
			onOriSensorChangedToLog(rse);	
		}
		else if ( event.sensor == mOrientationMagnetic.sensor)
		{
			// センサーのタイムスタンプをログに貯める為だけの処理
			onMagSensorChangedToLog(rse);
		}
    }
	
	/**
	 * Reports a stop only if at least four samples fall in the last three seconds and every check
	 * passes; for example, acceleration spreads of 0.1, 0.25 and 0.05 pass, while one of 0.3
	 * fails.
	 */
	public boolean isCarStopping()
	{
		{
			if ( mPastAcceleration.getDataNum( SensorDataManager.SENSOR_DATA_SAMPLING_TIME_SEC) < SENSOR_DATA_SAMPLING_MIN_NUM)
			{
				return false;
			}
			// Per-axis max-minus-min spreads over the window, for acceleration and for angular
			// speed.
			float[] diff = mPastAcceleration.getMinMaxDiffAbsInSeconds( SensorDataManager.SENSOR_DATA_SAMPLING_TIME_SEC);
			float[] gyroDiff = mPastAngularSpeed.getMinMaxDiffAbsInSeconds( SensorDataManager.SENSOR_DATA_SAMPLING_TIME_SEC);
			// Any current gyro axis with a magnitude at or above 0.1 rules out stopping at once, before the
			// three-second spread checks are looked at.
			if ( Math.abs( mGyroscope.nrvalues[0]) >= GYRO_STOP_FOR_CALC_ROTATE_MATRIX || 
					Math.abs( mGyroscope.nrvalues[1]) >= GYRO_STOP_FOR_CALC_ROTATE_MATRIX ||
					Math.abs( mGyroscope.nrvalues[2]) >= GYRO_STOP_FOR_CALC_ROTATE_MATRIX)
			{
				return false;
			}
			if ( diff[0] >= ACCEL_STOP_DIFF_MAX || 
					diff[1] >= ACCEL_STOP_DIFF_MAX ||
					diff[2] >= ACCEL_STOP_DIFF_MAX)
			{
				return false;
			}
			if ( gyroDiff[0] >= GYRO_STOP_DIFF_MAX || 
					gyroDiff[1] >= GYRO_STOP_DIFF_MAX ||
					gyroDiff[2] >= GYRO_STOP_DIFF_MAX)
			{
				return false;
			}
		}
		return true;
	}
	public boolean isCarGoing()
	{
		return !isCarStopping();
	}
	
	@Override
    public void onAccuracyChanged( Sensor sensor, int accuracy)
    {
    }

	/**
	 * Updates the hardware orientation wrapper and passes its reading to the monitor; it does not
	 * touch the estimated angles.
	 */
	public void onOriSensorChangedToLog(RawSensorEvent rse) {
        
		if (mSensorDisableOri)
		{
			return;
		}
		
        mOrientationHard.onSensorChanged(rse);
		cloneToMonitor();
        		
        if ( null != mMonitor)
		{
			mMonitor.mTarget.cloneMonitorOri( mOrientationHard.timestamp, mOrientationHard);
		}
	}

	/**
	 * Updates the magnetic wrapper and passes its reading to the monitor; nothing here feeds the
	 * rotation estimate.
	 */
	public void onMagSensorChangedToLog(RawSensorEvent rse) {
        
		if (mSensorDisableMag)
		{
			return;
		}
		
		mOrientationMagnetic.onSensorChanged( rse);
        int calibStatus = mOrientationMagnetic.stateOrient;			        

		cloneToMonitor();
		
        if ( null != mMonitor)
		{
        	mMonitor.mTarget.cloneMonitorMag( mOrientationMagnetic.timestamp, mOrientationMagnetic);
		}
	}

	/**
	 * Copies the current status, car state, angles, mute flags and fresh window spreads into the
	 * monitor target; it does nothing when no monitor exists.
	 */
	private void cloneToMonitor()
	{
		if ( null == mMonitor )
		{
			return;
		}
		{
			mMonitor.mTarget.mSensorStatus = mSensorStatus;
			mMonitor.mTarget.mCarStatus = mCarStatus;
			// A copy of the angles, so the monitor keeps this snapshot even as later events
			// rewrite mLastOrientation.
			mMonitor.mTarget.mLastOrientation = mLastOrientation.clone();
			
			mMonitor.mTarget.mSensorDisableAcc = mSensorDisableAcc;
			mMonitor.mTarget.mSensorDisableGyro = mSensorDisableGyro;
			mMonitor.mTarget.mSensorDisableOri = mSensorDisableOri;
			mMonitor.mTarget.mSensorDisableMag = mSensorDisableMag;
				
			mMonitor.mTarget.mAccelerationDiff = mPastAcceleration.getMinMaxDiffAbsInSeconds( SensorDataManager.SENSOR_DATA_SAMPLING_TIME_SEC);
			mMonitor.mTarget.mAngularSpeedDiff = mPastAngularSpeed.getMinMaxDiffAbsInSeconds( SensorDataManager.SENSOR_DATA_SAMPLING_TIME_SEC);
		}
	}
	
	/**
	 * Degrees to radians: 90 * DEG2RAD is about 1.5708.
	 */
	private final float DEG2RAD = (float)java.lang.Math.PI / 180.0f;
}
