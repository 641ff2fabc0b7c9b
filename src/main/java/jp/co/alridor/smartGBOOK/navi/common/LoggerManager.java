/*
 * Records sensor, location and satellite readings to a comma-separated log file and replays such a
 * file back into the app's sensor and location handlers. Each record has 78 columns: the
 * milliseconds since the previous record, a timestamp, four-column groups for acceleration,
 * orientation, gyro and position, then five columns for each of up to 12 satellites; a record
 * fills one group or the satellite columns and leaves the rest empty. The static writeLog
 * overloads append records after openLogFileForWrite. Replay needs init, then openLogFile, then
 * start, which runs a thread that reads lines, sleeps the recorded gap and hands each line to
 * SensorDataManager, MyLocationListener or CommonLib. All state is static and shared between the
 * write calls and the replay thread.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import jp.co.alridor.smartGBOOK.navi.data.AccSensorData;
import jp.co.alridor.smartGBOOK.navi.data.GyroSensorData;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.OriSensorData;
import jp.co.alridor.smartGBOOK.navi.data.ZVP_SatInfoList_t;
import jp.co.alridor.smartGBOOK.navi.data.ZVP_SatInfo_t;
import jp.co.alridor.smartGBOOK.navi.gps.MyLocationListener;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.sensor.RawSensorEvent;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;

/**
 * ログ管理クラス
 */
public class LoggerManager implements Runnable {

    /**
     * ログデータ種別定義
     */
    private static final int TYPE_UNKNOWN = -1;
    /**
     * These values are what getLogType returns and parseLine switches on; TYPE_ORIENTINFO has no
     * case there, so orientation lines are read but not dispatched.
     */
    private static final int TYPE_ACCELINFO = 0;
    private static final int TYPE_ORIENTINFO = 1;
    private static final int TYPE_GYROINFO = 2;
    private static final int TYPE_LATLONINFO = 3;
    private static final int TYPE_SATINFO = 4;

    /**
     * ログ出力ディレクトリ
     */
    private static String LOG_BASEDIR;
    /**
     * ログファイル名
     */
    private static final String LOG_FILENAME = "Logger.txt";
    /**
     * ログファイル名（作成日時付き）
     */
    private static final String LOG_FILENAME_DATED = "Logger_%04d%02d%02d_%02d%02d%02d.txt";
    /**
     * ログ書き出し用バッファサイズ
     */
    private static final int LOG_BUFSIZE = 256;
    /**
     * ログファイルバージョン識別文字列
     */
    private static final String FILE_VERSION_STRING = "VP_LOGGER_VER";
    /**
     * アクセルデータ無し時のフォーマット文字列
     */
    private static final String NO_ACCELINFO = ",,,";
    /**
     * ジャイロデータ無し時のフォーマット文字列
     */
    private static final String NO_GYROINFO = ",,,";
    /**
     * 方位・姿勢データ無し時のフォーマット文字列
     */
    private static final String NO_ORIENTINFO = ",,,";
    /**
     * 測位・GPSデータ無し時のフォーマット文字列
     */
    private static final String NO_LATLONINFO = ",,,";
    /**
     * 衛星データ無し時のフォーマット文字列
     */
    private static final String NO_SATINFO = ",,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,";
    /**
     * ログ書き出し時のログファイルバージョン
     */
    private static final int WRITE_FILE_VERSION = 1;
    /**
     * ログ要素数
     */
    private static final int LOG_VALUES_CNT = 78;
    /**
     * ログ要素格納用
     */
    private static String[] mLogValues = new String[LOG_VALUES_CNT];
    /**
     * ログコンテキスト
     */
    private static FileReader mReader = null;
    /**
     * Replay reader that run pulls lines from; null means no file was found. closeLogFile closes
     * it but keeps the reference, so a later readLine on it throws IOException.
     */
    private static BufferedReader mBufReader;
    /**
     * ロガークラスのインスタンス
     */
    private static LoggerManager mSingleton;
    /**
     * ロガースレッド
     */
    private static Thread mThread;
    /**
     * ログ書き込みコンテキスト
     */
    private static FileWriter mWriter;
    /**
     * Writer shared by every writeLog overload; the record overloads also lock on it so lines from
     * different threads don't interleave. It stays null until openLogFileForWrite succeeds and is
     * set back to null if opening fails.
     */
    private static BufferedWriter mBufWriter;
    /**
     * Locationリスナ
     */
    private static MyLocationListener mLocationListener = new MyLocationListener();
    /**
     * 各種センサーインタフェース
     */
    private static SensorDataManager mSensorData = new SensorDataManager();
    /**
     * 衛星可視情報
     */
    private static ZVP_SatInfoList_t mSatInfoList = new ZVP_SatInfoList_t();
    /**
     * 緯度・経度
     */
    private static JNITwoLong mLatLon = new JNITwoLong();
    /**
     * マップマッチ モード取得
     */
    private static JNIInt mLoadMode = new JNIInt();
    /**
     * ロガー動作中フラグ
     */
    private static volatile boolean mIsLoggerStart = false;
    /**
     * 前回書き込み時刻
     */
    private static long mPrevMillis = 0;
    /**
     * フィールドで使われる無効値を表す文字列
     */
    private static final String FIELD_STRING_INVALID = new String("INVALID");
    /**
     * 読み込みログファイルバージョン
     */
    private static int LOAD_LOG_FILE_VERSION = 0;
    /**
     * ログフォーマットの衛星数の最大設定値
     */
    private static int GPS_SATELLITE_MAX_NUM = 12;
    /**
     * デバッグ処理フラグ<br>
     * true = 有効<br>
     * false = 無効<br>
     */
    private static boolean DEBUG = false;
    /**
     * ログ読み込み判定
     */
    private static boolean isLogLoad = false;

    /**
     * コンストラクタ
     */
    private LoggerManager() {
        // init assigns this same instance to mSingleton again after construction.
        mSingleton = this;
    }

    /**
     * 初期化処理
     */
    public static void init(Context _context) {
        // The instance is the Runnable that start hands to a new thread, so init must run before
        // start; term clears it.
        mSingleton = new LoggerManager();
        // ロギング出力用のベースディレクトリ
        LOG_BASEDIR = CommonLib.getLogOutDirPath();
    }

    /**
     * ログファイルをオープンする
     */
    public static int openLogFile() {
        // ディレクトリの存在を確認
        if (!isLogFolderExist()) {
            // A missing output directory fails with 0 and leaves the reader fields as they were.
            return 0;
        }

        try {
            // LOG_BASEDIR is set by init, so init must run first; replay always reads this one
            // undated file, unlike the dated files the write side creates.
            File path = new File(LOG_BASEDIR + LOG_FILENAME);
            mReader = new FileReader(path);
            mBufReader = new BufferedReader(mReader, 16384);
            if (mBufReader != null) {
                // The first line is consumed whether or not it is a header; a line starting with
                // VP_LOGGER_VER sets version 1, which makes LatLonInfo treat the speed column as
                // km/h, and otherwise the version keeps its previous value (0 at first).
                String line = mBufReader.readLine();
                if (line != null) {
                    if (line.startsWith(FILE_VERSION_STRING)) {
                        LOAD_LOG_FILE_VERSION = 1;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file still returns 1 but leaves mReader null, which makes start return
            // without launching the thread.
            mReader = null;
        } catch (IOException e) {
            return 0;
        }

        return 1;
    }

    /**
     * ログファイルをクローズする
     */
    public static void closeLogFile() {
        try {
            // Both references stay assigned after closing, so the next readLine in run on the
            // closed reader throws IOException.
            if (mBufReader != null) {
                mBufReader.close();
            }
            if (null != mReader) {
                mReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ロガーの開始
     */
    public static void start() {
        // No thread is started unless openLogFile found the file.
        if (mReader == null)
            return;
        mIsLoggerStart = true;
        mThread = new Thread(mSingleton);
        mThread.start();
    }

    /**
     * ロガーの終了
     */
    public static void stop() {
        mIsLoggerStart = false;
        if (mThread != null) {
            // The interrupt cuts short a sleep in parseLine; the current line's event is still
            // dispatched, then the loop sees the cleared flag and the finally block closes the
            // file.
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * スレッドスリープ呼び出しメソッド
     */
    protected int sleep(long interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            // Returns 0 when interrupted; parseLine ignores the result and goes on to dispatch the
            // event.
            return 0;
        }
        return 1;
    }

    /**
     * ログデータ種別の取得処理
     */
    protected int getLogType(String[] logValues) {
        // アクセルのチェック
        if (0 < logValues[2].length()) {
            // The first column of each group is checked in order and the first non-empty one
            // decides the type. Example: a line from writeLog(Location) has column 2 empty and the
            // latitude in column 14, so it is TYPE_LATLONINFO. The array needs at least 19 entries
            // or an ArrayIndexOutOfBoundsException is thrown.
            return TYPE_ACCELINFO;
        }

        // 姿勢のチェック
        if (0 < logValues[6].length()) {
            return TYPE_ORIENTINFO;
        }

        // ジャイロのチェック
        if (0 < logValues[10].length()) {
            return TYPE_GYROINFO;
        }

        // 測位のチェック
        if (0 < logValues[14].length()) {
            return TYPE_LATLONINFO;
        }

        // 衛星のチェック
        if (logValues[18].length() > 0) {
            return TYPE_SATINFO;
        }

        // 無効
        return TYPE_UNKNOWN;
    }

    /**
     * ログ行の解析処理
     */
    protected void parseLine(String line, long last) {

        // With the positive limit, trailing empty columns are kept and anything after the 77th
        // comma stays in the last entry, so a well-formed record gives exactly 78 entries.
        mLogValues = line.split(",", LOG_VALUES_CNT);
        if (mLogValues == null)
            return;
        int type = getLogType(mLogValues);

        // Each case sleeps the recorded gap minus the time already spent since `last`, clamped at
        // zero. Example: passTime 100 with 3 ms spent reading and parsing sleeps 97 ms; with 120
        // ms spent it sleeps 0. An orientation or unknown line matches no case and is skipped
        // without any wait.
        switch (type) {
            case TYPE_ACCELINFO: {
                AccelInfo calc = new AccelInfo(mLogValues);
                long diffTime = System.currentTimeMillis() - last;
                if(DEBUG) {
                    Log.d("LoggerManager", "LoggerManager TYPE_ACCELINFO sleep=" + Math.max(calc.passTime - diffTime, 0));
                }
                sleep(Math.max(calc.passTime - diffTime, 0));
                RawSensorEvent event = new RawSensorEvent();
                event.accuracy = calc.accuracy;
                event.sensor = null;
                // The event carries the replay time, not the timestamp recorded in column 1.
                event.timestamp = System.currentTimeMillis();
                event.values[0] = calc.accelX;
                event.values[1] = calc.accelY;
                event.values[2] = calc.accelZ;
                mSensorData.onAccelSensorChanged(event);
            }
            break;
            case TYPE_GYROINFO: {
                GyroInfo calc = new GyroInfo(mLogValues);
                long diffTime = System.currentTimeMillis() - last;
                if(DEBUG) {
                    Log.d("LoggerManager", "LoggerManager TYPE_GYROINFO sleep=" + Math.max(calc.passTime - diffTime, 0));
                }
                sleep(Math.max(calc.passTime - diffTime, 0));
                RawSensorEvent event = new RawSensorEvent();
                event.accuracy = calc.accuracy;
                event.sensor = null;
                event.timestamp = System.currentTimeMillis();
                // These fields hold the gyro columns 11 to 13 of the line.
                event.values[0] = calc.accelX;
                event.values[1] = calc.accelY;
                event.values[2] = calc.accelZ;
                mSensorData.onGyroSensorChanged(event);
            }
            break;
            case TYPE_LATLONINFO: {
                LatLonInfo latlonInfo = new LatLonInfo(mLogValues);
                long diffTime = System.currentTimeMillis() - last;
                if(DEBUG) {
                    Log.d("LoggerManager", "LoggerManager TYPE_LATLONINFO sleep=" + Math.max(latlonInfo.passTime - diffTime, 0));
                }
                sleep(Math.max(latlonInfo.passTime - diffTime, 0));
                Location loc = new Location(LocationManager.GPS_PROVIDER);
                // Columns hold degrees times 3,600,000, so dividing restores degrees: 126000000
                // becomes 35.0. Column 15 becomes the longitude and column 14 the latitude.
                loc.setLongitude(latlonInfo.lon / 3600000.0D);
                loc.setLatitude(latlonInfo.lat / 3600000.0D);
                // Altitude and accuracy are not recorded in the log, so both are set to zero.
                loc.setAltitude(0);
                loc.setAccuracy(0);
                // LatLonInfo has already converted the column value according to the file version.
                loc.setSpeed(latlonInfo.speed);
                if (latlonInfo.hasDir) {
                    loc.setBearing(latlonInfo.dir);
                } else {
                    loc.removeBearing();
                }
                mLocationListener.onGetLocation(loc);
            }
            break;
            case TYPE_SATINFO: {
                SatInfo calc = new SatInfo(mLogValues);
                long diffTime = System.currentTimeMillis() - last;
                if(DEBUG) {
                    Log.d("LoggerManager", "LoggerManager TYPE_SATINFO sleep=" + Math.max(calc.passTime - diffTime, 0));
                }
                sleep(Math.max(calc.passTime - diffTime, 0));

                // The array is replaced on every satellite line with exactly as many entries as
                // slots parsed; zero slots give an empty array. The same mSatInfoList object is
                // reused and passed on each time.
                int total = calc.getSatCount();
                mSatInfoList.stVPSatInfo = new ZVP_SatInfo_t[total];
                for (int i = 0; i < total; i++) {
                    SatInfoItem l = calc.getSatAt(i);
                    mSatInfoList.stVPSatInfo[i] = new ZVP_SatInfo_t();
                    mSatInfoList.stVPSatInfo[i].wSatID = l.satID;
                    mSatInfoList.stVPSatInfo[i].wAzimuth = l.azimuth;
                    mSatInfoList.stVPSatInfo[i].wElevation = l.elevation;
                    mSatInfoList.stVPSatInfo[i].wSNRate = l.snRate;
                    mSatInfoList.stVPSatInfo[i].bEnable = l.enable;
                }
                // 緯度・経度
                mLatLon = CommonLib.getSensorData();
                mSatInfoList.wTotalSatsInView = total;
                mSatInfoList.lnLatitude1000 = mLatLon.getM_lLong();
                mSatInfoList.lnLongitude1000 = mLatLon.getM_lLat();
                mSatInfoList.dAltitude = CommonLib.getAltitude();
                // マップマッチ モード取得
                if (NaviRun.isNaviRunInitial()) {
                    // The load mode is only fetched once NaviRun reports it is initialized.
                    NaviRun.GetNaviRunObj().JNI_VP_GetLoadMode(mLoadMode);
                }
                // 取得データをセットする
                CommonLib.setSatInfoList_t(mSatInfoList);
            }
            break;
        }
    }

    /**
     * 各種データの読み込まれたログのエミュレーション
     */
    @Override
    public void run() {
        try {
            while (mIsLoggerStart) {
                if (null != mBufReader) {
                    // The time is taken before reading so that read and parse time is subtracted
                    // from the recorded gap.
                    long last = System.currentTimeMillis();
                    String line = mBufReader.readLine();
                    if (null != line) {
                        // Set on the first line read and cleared only when the loop ends, so
                        // isLoggerLoad reports true for the whole replay.
                        isLogLoad = true;
                        parseLine(line, last);
                    } else {
                        // At end of file the reader is closed. With list play 0 the file is
                        // reopened and replay starts again from the first record, the header being
                        // consumed again. With 1 an app exit is requested; the loop keeps running
                        // and the next readLine on the closed reader throws IOException, which
                        // ends it, as it does for any other setting.
                        closeLogFile();
                        if (VPSettingManager.VP_Enable_VPSensorLog_ListPlay == 0) {
                            openLogFile();
                        }
                        // ログ一覧再生機能の有無(0：無効 1：有効)
                        if (VPSettingManager.VP_Enable_VPSensorLog_ListPlay == 1) {
                            //アプリケーションの終了呼び出し
                            MapActivity.onExitAppFromOutSide();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException ends replay; any exception from parsing also passes through the
            // finally block, which closes the file and clears the loading flag.
            e.printStackTrace();
        } finally {
            closeLogFile();
            isLogLoad = false;
        }
    }

    /**
     * ログファイル名を取得
     *
     * @return ログファイル名
     */
    protected static String getLogName() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; every field is zero-padded, so names sort
        // by time and differ only at one-second resolution.
        return String.format(LOG_FILENAME_DATED, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * Write用のオープン
     *
     * @return 1 正常 0 異常
     */
    public static int openLogFileForWrite(String logName) {

        // ディレクトリの存在を確認
        if (!isLogFolderExist()) {
            return 0;
        }
        try {
            // CommonLib.openFile picks the file from logName and the dated name; FileWriter
            // replaces any existing content.
            File openFile = CommonLib.openFile(logName, LoggerManager.getLogName());
            mWriter = new FileWriter(openFile);
            mBufWriter = new BufferedWriter(mWriter);
            if (mBufWriter != null) {
                // Writes the header line VP_LOGGER_VER=1, whose prefix openLogFile checks to
                // choose version 1 parsing.
                StringBuffer buffer = new StringBuffer(LOG_BUFSIZE)
                        .append(FILE_VERSION_STRING)
                        .append("=")
                        .append(WRITE_FILE_VERSION)
                        .append("\r\n");
                mBufWriter.write(buffer.toString());
            }
        } catch (IOException e) {
            // Clearing both makes later writeLog calls skip quietly and return 1.
            mWriter = null;
            mBufWriter = null;
            return 0;
        }
        return 1;
    }

    /**
     * Write用のクローズ
     */
    public static void closeLogFileForWrite() {
        try {
            // Records stay in the BufferedWriter's buffer until it fills or this close flushes
            // them. The references are not cleared, so a write after closing throws IOException
            // and the record overloads return 0.
            if (mBufWriter != null) {
                mBufWriter.close();
            }
            if (mWriter != null) {
                mWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ログ書き出し
     *
     * @return 1 正常 0 異常
     */
    public static int writeLog(AccSensorData arg0) {
        // ディレクトリの存在を確認
        if (!isLogFolderExist()) {
            // A missing directory or no open writer counts as success; only a failed write returns
            // 0.
            return 1;
        }

        if (mBufWriter == null)
            return 1;
        // The lock keeps the computed gap, the written line and the mPrevMillis update together
        // across concurrent writers.
        synchronized (mBufWriter) {

            long now = System.currentTimeMillis();
            // Gap in ms since the last successful record of any type; the first record after
            // loading gets 0. Example: previous record at t, this one at t+40, gives 40.
            // mPrevMillis is not reset when a new file is opened, so a new file's first gap runs
            // from the last record of the old one.
            long passTime = (long) (0 < mPrevMillis ? (now - mPrevMillis) : 0);
            // Columns 0 to 5 are gap, timestamp, accuracy and X, Y, Z; each NO_ constant plus its
            // separator yields four empty columns, and NO_SATINFO empties the satellite columns.
            StringBuffer buffer = new StringBuffer(LOG_BUFSIZE)
                    .append(passTime).append(",")
                    .append(arg0.timestamp).append(",")
                    .append(arg0.accuracy).append(",")
                    .append(arg0.acceleroX).append(",")
                    .append(arg0.acceleroY).append(",")
                    .append(arg0.acceleroZ).append(",")
                    .append(NO_ORIENTINFO).append(",")
                    .append(NO_GYROINFO).append(",")
                    .append(NO_LATLONINFO).append(",")
                    .append(NO_SATINFO);
            if (DEBUG) {
                buffer.append(",END");
            }
            buffer.append("\r\n");
            try {
                mBufWriter.write(buffer.toString());
            } catch (IOException e) {
                return 0;
            }
            // mPrevMillis advances only after the write succeeds, so a failed record does not
            // shift the next gap.
            mPrevMillis = now;
        }

        return 1;
    }

    /**
     * ログ書き出し
     *
     * @return 1 正常 0 異常
     */
    public static int writeLog(GyroSensorData arg0) {
        // ディレクトリの存在を確認
        if (!isLogFolderExist()) {
            return 1;
        }

        if (mBufWriter == null)
            return 1;
        synchronized (mBufWriter) {
            long now = System.currentTimeMillis();
            long passTime = (long) (0 < mPrevMillis ? (now - mPrevMillis) : 0);
            // Columns 2 to 9 are left empty; accuracy goes to column 10 and X, Y, Z to 11 to 13,
            // where GyroInfo reads them.
            StringBuffer buffer = new StringBuffer(LOG_BUFSIZE)
                    .append(passTime).append(",")
                    .append(arg0.timestamp).append(",")
                    .append(NO_ACCELINFO).append(",")
                    .append(NO_ORIENTINFO).append(",")
                    .append(arg0.accuracy).append(",")
                    .append(arg0.gyroAccelX).append(",")
                    .append(arg0.gyroAccelY).append(",")
                    .append(arg0.gyroAccelZ).append(",")
                    .append(NO_LATLONINFO).append(",");
            buffer.append(NO_SATINFO);
            if (DEBUG) {
                buffer.append(",END");
            }
            buffer.append("\r\n");
            try {
                mBufWriter.write(buffer.toString());
            } catch (IOException e1) {
                return 0;
            }
            mPrevMillis = now;
        }

        return 1;
    }

    /**
     * ログ書き出し
     *
     * @return 1 正常 0 異常
     */
    public static int writeLog(OriSensorData arg0) {
        // ディレクトリの存在を確認
        if (!isLogFolderExist()) {
            return 1;
        }

        if (mBufWriter == null)
            return 1;
        synchronized (mBufWriter) {

            long now = System.currentTimeMillis();
            long passTime = (long) (0 < mPrevMillis ? (now - mPrevMillis) : 0);
            // Accuracy, azimuth, pitch and roll land in columns 6 to 9; on replay getLogType gives
            // TYPE_ORIENTINFO for these lines.
            StringBuffer buffer = new StringBuffer(LOG_BUFSIZE)
                    .append(passTime).append(",")
                    .append(arg0.timestamp).append(",")
                    .append(NO_ACCELINFO).append(",")
                    .append(arg0.accuracy).append(",")
                    .append(arg0.azimuth).append(",")
                    .append(arg0.pitch).append(",")
                    .append(arg0.roll).append(",")
                    .append(NO_GYROINFO).append(",")
                    .append(NO_LATLONINFO).append(",");
            buffer.append(NO_SATINFO);
            if (DEBUG) {
                buffer.append(",END");
            }
            buffer.append("\r\n");
            try {
                mBufWriter.write(buffer.toString());
            } catch (IOException e) {
                return 0;
            }
            mPrevMillis = now;
        }

        return 1;
    }

    /**
     * 文字列のログファイル保存
     */
    public static void writeLog(String arg0) {
        if (!isLogFolderExist()) {
            return;
        }

        if (mBufWriter == null) {
            return;
        }

        try {
            // The text is written raw: no lock, no line ending added and no change to mPrevMillis;
            // on replay it is parsed like any other line.
            mBufWriter.write(arg0);
        } catch (IOException e) {
            // 書き込み失敗は無視する
        }
    }

    /**
     * Locationの出力
     *
     * @return 1 正常 0 異常
     */
    public static int writeLog(Location arg0) {
        // ディレクトリの存在を確認
        if (!isLogFolderExist()) {
            return 1;
        }

        if (mBufWriter == null)
            return 1;
        synchronized (mBufWriter) {

            // Degrees are scaled by 3,600,000 and truncated toward zero, e.g. 139.5 becomes
            // 502200000; the getLatitude value is written to column 14 and the getLongitude value
            // to column 15, matching LatLonInfo.
            long lat = (long) (arg0.getLongitude() * 3600000.0);
            long _long = (long) (arg0.getLatitude() * 3600000.0);
            // Converts m/s to km/h: 10 m/s becomes 36.0, which version 1 replay turns back into 10
            // m/s.
            float speed = (float) (arg0.getSpeed() * 3600.0f * 0.001f);
            boolean hasbearing = arg0.hasBearing();
            float bearing = arg0.getBearing();
            long now = System.currentTimeMillis();
            long passTime = (long) (0 < mPrevMillis ? (now - mPrevMillis) : 0);
            StringBuffer buffer = new StringBuffer(LOG_BUFSIZE)
                    .append(passTime).append(",,")
                    .append(NO_ACCELINFO).append(",")
                    .append(NO_ORIENTINFO).append(",")
                    .append(NO_GYROINFO).append(",")
                    .append(_long).append(",")
                    .append(lat).append(",");
            // Without a bearing the literal INVALID is written, which LatLonInfo recognizes as no
            // bearing.
            if (hasbearing)
                buffer.append(bearing);
            else
                buffer.append(FIELD_STRING_INVALID);

            buffer.append(",")
                    .append(speed).append(",");
            buffer.append(NO_SATINFO);
            if (DEBUG) {
                buffer.append(",END");
            }
            buffer.append("\r\n");
            try {
                mBufWriter.write(buffer.toString());
            } catch (IOException e) {
                return 0;
            }
            mPrevMillis = now;
        }

        return 1;
    }

    /**
     * GpsStatusの出力
     *
     * @return 1:正常 0:異常
     */
    public static int writeLog(GpsStatus arg0) {
        // ディレクトリの存在を確認
        if (!isLogFolderExist()) {
            return 1;
        }

        if (mBufWriter == null)
            return 1;
        synchronized (mBufWriter) {

            Iterator<GpsSatellite> stats = arg0.getSatellites().iterator();
            long now = System.currentTimeMillis();
            long passTime = (long) (0 < mPrevMillis ? (now - mPrevMillis) : 0);
            StringBuffer buffer = new StringBuffer(LOG_BUFSIZE)
                    .append(passTime).append(",,")
                    .append(NO_ACCELINFO).append(",")
                    .append(NO_ORIENTINFO).append(",")
                    .append(NO_GYROINFO).append(",")
                    .append(NO_LATLONINFO).append(",");

            int index = 0;
            // At most 12 satellites are written and any more are ignored; each takes five columns:
            // PRN, azimuth, elevation and SNR truncated to short, and 1 or 0 for use in the fix.
            while (index < GPS_SATELLITE_MAX_NUM && stats.hasNext()) {
                GpsSatellite sat = (GpsSatellite) stats.next();
                if (sat == null)
                    break;
                buffer.append(sat.getPrn()).append(",")
                        .append((short) sat.getAzimuth()).append(",")
                        .append((short) sat.getElevation()).append(",")
                        .append((short) sat.getSnr()).append(",")
                        .append(sat.usedInFix() ? 1 : 0);
                // Every slot but the 12th is followed by a separator, so the line ends at column
                // 77 with no trailing comma.
                if (index != GPS_SATELLITE_MAX_NUM - 1) {
                    buffer.append(",");
                }
                index++;
            }
            // 不足分の衛星欄を空フィールドで埋める
            for (; index < GPS_SATELLITE_MAX_NUM; index++) {
                if (index != GPS_SATELLITE_MAX_NUM - 1) {
                    buffer.append(",,,,,");
                } else {
                    buffer.append(",,,,");
                }
            }
            if (DEBUG) {
                buffer.append(",END");
            }
            buffer.append("\r\n");

            try {
                mBufWriter.write(buffer.toString());
            } catch (IOException e) {
                return 0;
            }
            mPrevMillis = now;
        }

        return 1;
    }

    /**
     * ログ読み込み中かをチェックする判定処理
     */
    public static boolean isLoggerLoad() {
        // True from the first replayed line until the replay thread finishes.
        return isLogLoad;
    }

    /**
     * 終了処理
     */
    public static void term() {
        // Only the instance is dropped; a running thread and any open files are left as they are.
        mSingleton = null;
    }

    /**
     * ログ出力ディレクトリの存在確認
     */
    private static boolean isLogFolderExist() {
        // Checks the path from CommonLib on every call rather than LOG_BASEDIR, so removing the
        // directory while writing makes writeLog skip records.
        String logOutDirPath = CommonLib.getLogOutDirPath();
        if (!new File(logOutDirPath).exists()) {
            return false;
        }
        return true;
    }

    /**
     * データ保持のクラス
     */
    protected class LogInfo {
        /**
         * The constructors that parse a column array don't set type, so it stays TYPE_UNKNOWN;
         * only the no-argument constructors set it. passTime holds column 0.
         */
        public int type = TYPE_UNKNOWN;
        public long passTime;
    }

    protected class AccelInfo extends LogInfo {
        public long timestamp;
        public short accuracy;
        public float accelX;
        public float accelY;
        public float accelZ;

        public AccelInfo() {
            super();
            type = LoggerManager.TYPE_ACCELINFO;
        }

        public AccelInfo(String[] values) {
            super();

            // An empty or non-numeric column throws NumberFormatException, which run does not
            // catch, ending the replay.
            passTime = Long.valueOf(values[0]);
            timestamp = Long.valueOf(values[1]);
            accuracy = Short.valueOf(values[2]);
            accelX = Float.valueOf(values[3]);
            accelY = Float.valueOf(values[4]);
            accelZ = Float.valueOf(values[5]);
        }
    }

    protected class OrientInfo extends LogInfo {
        public long timestamp;
        public short accuracy;
        public float azimuth;
        public float pitch;
        public float roll;

        public OrientInfo() {
            super();
            type = LoggerManager.TYPE_ORIENTINFO;
        }

        public OrientInfo(String[] values) {
            super();

            passTime = Long.valueOf(values[0]);
            timestamp = Long.valueOf(values[1]);
            // Orientation uses columns 6 to 9, the group writeLog(OriSensorData) fills.
            accuracy = Short.valueOf(values[6]);
            azimuth = Float.valueOf(values[7]);
            pitch = Float.valueOf(values[8]);
            roll = Float.valueOf(values[9]);
        }
    }

    protected class GyroInfo extends LogInfo {
        public long timestamp;
        public short accuracy;
        public float accelX;
        public float accelY;
        public float accelZ;

        public GyroInfo() {
            super();
            type = LoggerManager.TYPE_ORIENTINFO;
        }

        public GyroInfo(String[] values) {
            super();

            passTime = Long.valueOf(values[0]);
            timestamp = Long.valueOf(values[1]);
            // Gyro uses columns 10 to 13.
            accuracy = Short.valueOf(values[10]);
            accelX = Float.valueOf(values[11]);
            accelY = Float.valueOf(values[12]);
            accelZ = Float.valueOf(values[13]);
        }
    }

    protected class LatLonInfo extends LogInfo {
        public long lat;
        public long lon;
        public boolean hasDir;
        public float dir;
        public float speed;

        public LatLonInfo() {
            super();
            type = LoggerManager.TYPE_LATLONINFO;
        }

        public LatLonInfo(String[] values) {
            super();
            passTime = Long.valueOf(values[0]);
            lat = Long.valueOf(values[14]);
            lon = Long.valueOf(values[15]);
            // The bearing column counts as missing when it holds INVALID in any letter case, with
            // surrounding spaces allowed.
            if (values[16].trim().equalsIgnoreCase(FIELD_STRING_INVALID)) {
                hasDir = false;
                dir = 0.0f;
            } else {
                hasDir = true;
                dir = Float.valueOf(values[16]);
            }
            speed = Float.valueOf(values[17]); // [km/h]
            // Version 1 files store km/h and are converted to m/s: 36 becomes 10. Files without
            // the header are multiplied by 1000 only.
            switch (LOAD_LOG_FILE_VERSION) {
                case 0:
                    speed *= 1000.0f;
                    break;
                case 1:
                    speed = speed * 1000.0f / 3600.0f;
                    break;
                default:
            }
            ////////////////////////////////////////////////////////
            // if both speed and bearing are zero
            // INVALIDATE bearing
            ////////////////////////////////////////////////////////
            if (hasDir && 0.0f == speed && 0.0f == dir) {
                Log.d("GPS", "LatLonInfo::LatLonInfo()" + " INVALIDATE bearing while both speed and bearing are zero");
                hasDir = false;
            }
            Log.d("GPS", "LatLonInfo::LatLonInfo()" + " hasDir = " + hasDir + " dir = " + dir);
        }
    }

    /**
     * Holds the five columns of one satellite slot.
     */
    protected class SatInfoItem {
        public short satID;
        public short azimuth;
        public short elevation;
        public short snRate;
        public boolean enable;
    }

    protected class SatInfo extends LogInfo {
        protected Vector<SatInfoItem> list;

        public SatInfo() {
            super();
            type = TYPE_SATINFO;
            list = new Vector<SatInfoItem>(GPS_SATELLITE_MAX_NUM);
        }

        public SatInfo(String[] values) {
            super();

            list = new Vector<SatInfoItem>(GPS_SATELLITE_MAX_NUM);
            passTime = Long.valueOf(values[0]);
            SatInfoItem l;
            int base = 0;
            // Slot i starts at column 18 + 5i; parsing stops at the first slot whose ID column is
            // empty or when the array is too short for its five columns. Example: i = 2 gives base
            // 10, ID in column 28 and the flag in column 32, so the array needs more than 32
            // entries.
            for (int i = 0; i < GPS_SATELLITE_MAX_NUM; ++i, base += 5) {
                if (values.length <= 18 + base + 4) {
                    break;
                }
                if (values[18 + base].length() <= 0) {
                    break;
                }

                l = new SatInfoItem();
                l.satID = Short.valueOf(values[18 + base]);
                l.azimuth = Short.valueOf(values[18 + base + 1]);
                l.elevation = Short.valueOf(values[18 + base + 2]);
                l.snRate = Short.valueOf(values[18 + base + 3]);
                // Only an exact "1" marks the satellite as used; "0", an empty column or anything
                // else counts as false.
                l.enable = values[18 + base + 4].equals("1");

                list.add(l);
            }
        }

        /**
         * Number of slots parsed before the first empty one, from 0 to 12; parseLine sizes the
         * satellite array from it.
         */
        public int getSatCount() {
            return list.size();
        }

        public SatInfoItem getSatAt(int i) {
            return list.get(i);
        }
    }

}
