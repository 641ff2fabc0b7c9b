/*
 * Reads back GPS records written under the "GPSCount=" header and returns single values parsed
 * from the tagged lines inside a record. The constructor only binds the file. getReader must be
 * called before any query, because every query reads forward through FileManager's shared reader.
 * Each getter searches for the record's header and then for its tagged line before the next
 * record's header, so it finds only a record whose header still lies ahead of the reader.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

public class GPSLogReader extends FileManager {
	
	/**
	 * Returned in each getter's own type (double, float or long) when the record or tagged line is
	 * missing, or when the line has more than four comma-separated fields.
	 */
	public static final int ErrorValue = -2;
	private final String DataHeader = "GPSCount=";
	
	private final String SpeedHeader ="[speed";
	private final String LatLonHeader = "[lat";
	private final String DirectionAccuracyHeader = "[Bearing";
	private final String TimeHeader = "[Time";
	
	private String mReadData = null;
	
	public GPSLogReader(String filePath){
		super();
		openFile(filePath);
	}
	
	/**
	 * Advances the reader to record targetCount's header line and keeps that line; the value
	 * getters do not use it.
	 */
	public boolean setTargetHeaderString(int targetCount) {
		String target = DataHeader + String.valueOf(targetCount);
		String data = readData(target);
		mReadData = (data != null) ? new String(data) : null;
		if(mReadData == null)
			return false;
		return true;
	}
	
	
	/**
	 * Tells whether record targetCount has a "[speed" line before record targetCount+1 starts, and
	 * consumes lines up to the point where the search stops.
	 */
	public boolean renewalReadData(int targetCount) {

		String target = DataHeader + String.valueOf(targetCount);
		String endStr = DataHeader + String.valueOf(targetCount+1);
		mReadData = readData(target, endStr, SpeedHeader);
		if(mReadData == null)
			return false;
		
		return true;
	}
	
	public double getLonPoint(int TargetCount) {
		String target = DataHeader + String.valueOf(TargetCount);
		String endStr = DataHeader + String.valueOf(TargetCount+1);
		mReadData = readData(target, endStr, LatLonHeader);
		if(mReadData == null)
			return ErrorValue;
		
		// Splitting on commas must give at most four fields; the value is taken by position from
		// those fields.
		String[] stSep;
		stSep = mReadData.split(",");
		if(stSep.length > 4)
			return ErrorValue;
		
		// Field 3 of the "[lat" line is read as longitude and field 2 as latitude, parsed as double.
		double point = Double.valueOf(stSep[3]);
		return point;
	}
	
	public double getLatPoint(int TargetCount) {
		String target = DataHeader + String.valueOf(TargetCount);
		String endStr = DataHeader + String.valueOf(TargetCount+1);
		mReadData = readData(target, endStr, LatLonHeader);
		if(mReadData == null)
			return ErrorValue;
		
		String[] stSep;
		stSep = mReadData.split(",");
		if(stSep.length > 4)
			return ErrorValue;

		double point = Double.valueOf(stSep[2]);
		return point;
	}
	
	/**
	 * Field 3 of the "[speed" line is parsed as a float, so a line split into four fields f0 to f3
	 * returns f3.
	 */
	public float getSpeed(int TargetCount) {
		String target = DataHeader + String.valueOf(TargetCount);
		String endStr = DataHeader + String.valueOf(TargetCount+1);
		mReadData = readData(target, endStr, SpeedHeader);
		if(mReadData == null)
			return ErrorValue;
		
		String[] stSep;
		stSep = mReadData.split(",");
		if(stSep.length > 4)
			return ErrorValue;

		float data = Float.valueOf(stSep[3]);
		return data;
		
	}
	
	/**
	 * Field 2 of the "[Bearing" line is the direction, and getAccuracy reads field 3 of that same
	 * line.
	 */
	public float getDirection(int TargetCount) {
		String target = DataHeader + String.valueOf(TargetCount);
		String endStr = DataHeader + String.valueOf(TargetCount+1);
		mReadData = readData(target, endStr, DirectionAccuracyHeader);
		if(mReadData == null)
			return ErrorValue;
		
		String[] stSep;
		stSep = mReadData.split(",");
		if(stSep.length > 4)
			return ErrorValue;

		float data = Float.valueOf(stSep[2]);
		return data;
		
	}
	
	/**
	 * Field 1 of the "[Time" line is parsed as a long, so Long.valueOf throws
	 * NumberFormatException on a decimal point or spaces.
	 */
	public long getTime(int TargetCount) {
		String target = DataHeader + String.valueOf(TargetCount);
		String endStr = DataHeader + String.valueOf(TargetCount+1);
		mReadData = readData(target, endStr, TimeHeader);
		if(mReadData == null)
			return ErrorValue;
		
		String[] stSep;
		stSep = mReadData.split(",");
		if(stSep.length > 4)
			return ErrorValue;

		long data = Long.valueOf(stSep[1]);
		return data;
		
	}
	
	/**
	 * Uses the same line as getDirection, so requesting both values repeats the search for the
	 * same record, which must still lie ahead of the reader.
	 */
	public float getAccuracy(int TargetCount) {
		String target = DataHeader + String.valueOf(TargetCount);
		String endStr = DataHeader + String.valueOf(TargetCount+1);
		mReadData = readData(target, endStr, DirectionAccuracyHeader);
		if(mReadData == null)
			return ErrorValue;
		
		String[] stSep;
		stSep = mReadData.split(",");
		if(stSep.length > 4)
			return ErrorValue;

		float data = Float.valueOf(stSep[3]);
		return data;
		
	}
}
