/*
 * Appends timestamped dead-reckoning log records to text files grouped by record type. setRootPath
 * must run first: it creates a per-day directory under the given root and fixes one file path per
 * group (sensor, GPS, calculation, learning, map-matching) through MakeLogFileName. WriteData then
 * maps a record type to its group's file and a header label, advances that type's own counter, and
 * appends a header line with the counter and wall-clock time, followed by the caller's data.
 * WriteData is synchronized, so concurrent callers on one instance run one at a time and their
 * counters and appends stay in order.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class DeadReckoningLogWriter {
	
	/**
	 * Record type codes passed to WriteData, where each one selects a target file and a header
	 * label; a code not in WriteData's switch produces no output.
	 */
	public final static int LogTypeGPS = 0x20000;
	public final static int LogTypeAcc = 0x20001;
	public final static int LogTypeGyro = 0x20002;
	public final static int LogTypeAccHiPath = 0x20003;
	public final static int LogTypeMM = 0x20004;
	public final static int LogTypeLearningSpeed = 0x2FFFB;
	public final static int LogTypeLearningDirection = 0x2FFFC;
	public final static int LogTypeSpeed = 0x2FFFF;
	public final static int LogTypeDirection = 0x2FFFE;
	public final static int LogTypeDegrees = 0x2FFFD ;
	
	/**
	 * File paths built by setRootPath; until it runs they stay null and WriteData returns without
	 * writing.
	 */
	private String RootPath = null;
	private String SensorDataFile = null;
	private String GPSDataFile = null;
	private String ClcDataFile = null;
	private String LearningDataFile = null;
	private String MMDataFile = null;
	
	/**
	 * Per-type sequence numbers printed after each header, starting at 0; WriteData advances them
	 * before its null checks, so a dropped record still uses up a number.
	 */
	private int GpsCount =0;
	private int ACCCount =0;
	private int GyroCount =0;
	private int AccHiPathFilterCount =0;
	private int SpeedCount =0;
	private int DirectionCount =0;
	private int DegreesCount =0;
	private int MMCount =0;
	
	/**
	 * mkdir creates a single directory level and its result is not checked, so an existing
	 * directory is reused. The subdirectory is named yyyyMMdd by getTimeString, and all file paths
	 * are fixed here, so every later write goes to these files.
	 */
	public void setRootPath(String path) {
		File rootpath = new File(path);
		rootpath.mkdir();
		
		RootPath = path + "/" + getTimeString();
		File datedir = new File(RootPath);
		datedir.mkdir();
		File datapath = new File(RootPath);
		datapath.mkdir();

		this.RootPath = this.RootPath + "/";
		// Three sensor types share the SensorLog_ file, Speed, Direction and Degrees share
		// CalcLog_, and the two learning types share one file, so five files serve all ten types.
		this.SensorDataFile = MakeLogFileName(datapath.getPath(), LogTypeAcc);
		this.GPSDataFile = MakeLogFileName(datapath.getPath(), LogTypeGPS);
		this.ClcDataFile = MakeLogFileName(datapath.getPath(), LogTypeSpeed);
		this.LearningDataFile = MakeLogFileName(datapath.getPath(), LogTypeLearningSpeed);
		this.MMDataFile =  MakeLogFileName(datapath.getPath(), LogTypeMM);
	}
	
	/**
	 * Each call opens the file in append mode, writes and closes it, so no handle is held between
	 * calls; for hour 9, minute 5, second 7 the header reads "GPSCount=3  090507".
	 */
	public synchronized void WriteData(String data, int type) {
		String LogFileName = null;
		String HeadSting = null;
		int LogCount = 0;
		
		switch (type) {
		case LogTypeGPS:
			LogFileName = this.GPSDataFile;
			HeadSting = "GPSCount=";
			LogCount = GpsCount++;
			break;
		case LogTypeAcc:
			LogFileName = this.SensorDataFile;
			HeadSting = "ACCCount=";
			LogCount = ACCCount++;
			break;
		case LogTypeGyro:
			LogFileName = this.SensorDataFile;
			HeadSting = "GyroCount=";
			LogCount = GyroCount++;
			break;
		case LogTypeAccHiPath:
			LogFileName = this.SensorDataFile;
			HeadSting = "AccHiPathFilter=";
			LogCount = AccHiPathFilterCount++;
			break;
		case LogTypeMM:
			LogFileName = this.MMDataFile;
			HeadSting = "MMLocationCount=";
			LogCount = MMCount++;
			break;
		case LogTypeSpeed:
			LogFileName = this.ClcDataFile;
			HeadSting = "Speed=";
			LogCount = SpeedCount++;
			break;
		case LogTypeDirection:
			LogFileName = this.ClcDataFile;
			HeadSting = "Direction=";
			LogCount = DirectionCount++;
			break;
		case LogTypeDegrees:
			LogFileName = this.ClcDataFile;
			HeadSting = "Degrees=" ;
			LogCount = DegreesCount++ ;
			break;
		// Learning types have no counter, so LogCount stays 0, and their labels have no '=', which
		// gives a header such as "LearningGravity0  090507".
		case LogTypeLearningSpeed:
			LogFileName = this.LearningDataFile;
			HeadSting = "LearningGravity";
			break;
		case LogTypeLearningDirection:
			LogFileName = this.LearningDataFile;
			HeadSting = "LearningDirection";
			break;
		}
		// An unknown type or an unset path leaves LogFileName null and nothing is written; null
		// data is dropped here after the counter has already moved.
		if(LogFileName==null) return;
		if(data==null) return;
		
		// Calendar.getInstance uses the default time zone, so the logged time is local wall-clock
		// time.
		Calendar CalC = Calendar.getInstance();
		CalC.setTimeInMillis(System.currentTimeMillis());
		int hour = CalC.get(CalC.HOUR_OF_DAY);
		int minute = CalC.get(CalC.MINUTE);
		int second = CalC.get(CalC.SECOND);
		
		File logfile = new File(LogFileName);

					try {
						PrintWriter logWriter;
						// FileWriter with true appends and creates the file if it is absent;
						// autoflush flushes on println, and close flushes the data. Only the
						// FileWriter constructor throws IOException here, because PrintWriter
						// hides later write errors.
						logWriter = new PrintWriter(new BufferedWriter(new FileWriter(
								logfile, true)),true);
						logWriter.print(HeadSting);
						logWriter.print(LogCount);
						logWriter.print("  ");
						logWriter.println(String.format("%1$02d", hour)
								+ String.format("%1$02d", minute)
								+ String.format("%1$02d", second));

						// data is printed without a trailing newline, so the next header starts on
						// a fresh line only if data ends with one.
						logWriter.print(data);
						logWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	}
	
	/**
	 * Calendar.MONTH is 0-based, hence +1; a four-digit year and two-digit month and day give an
	 * eight-character directory name.
	 */
	private String getTimeString(){
		Calendar CalC = Calendar.getInstance();
		CalC.setTimeInMillis(System.currentTimeMillis());
		int nYear = CalC.get(CalC.YEAR);
		int nMonth = CalC.get(CalC.MONTH)+1;
		int nDay = CalC.get(CalC.DAY_OF_MONTH);
		return String.format("%1$04d", nYear)+ String.format("%1$02d", nMonth)+ String.format("%1$02d", nDay)  ;
	}
	
	/**
	 * Returns path/<prefix>yyMMddHHmm_Service.txt, with YEAR % 100 keeping two year digits. A type
	 * with no prefix returns null. Because the name includes the minute, another setRootPath on
	 * the same day creates new files in the same dated directory.
	 */
	private String MakeLogFileName(final String path, final int type) {
		String FileHeader = null;
		
		switch(type) {
		case LogTypeAcc:
		case LogTypeGyro:
			FileHeader = "SensorLog_";
			break;
		case LogTypeGPS:
			FileHeader = "GPSLog_";
			break;
		case LogTypeLearningSpeed:
		case LogTypeLearningDirection:
			FileHeader ="Lerning_";
			break;
		case LogTypeDegrees:	
		case LogTypeDirection:
		case LogTypeSpeed:
			FileHeader = "CalcLog_";
			break;
		case LogTypeMM:
			FileHeader  = "MMLocationLog_";
			break;
		}
		if(FileHeader==null) {
			return FileHeader;
		}
		
		//現在日付を取得
		Calendar CalC = Calendar.getInstance();
		CalC.setTimeInMillis(System.currentTimeMillis());
		int nHour = CalC.get(CalC.HOUR_OF_DAY);
		int nMinute = CalC.get(CalC.MINUTE);
		
		int nYear = CalC.get(CalC.YEAR)%100;
		int nMonth = CalC.get(CalC.MONTH)+1;
		int nDay = CalC.get(CalC.DAY_OF_MONTH);
		String fileName = path +"/"+ ( FileHeader
						+ String.format("%1$02d", nYear) + String.format("%1$02d", nMonth) + String.format("%1$02d", nDay)
						+ String.format("%1$02d", nHour) + String.format("%1$02d", nMinute)
						+"_Service.txt" );
		
		return fileName;
	}
}
