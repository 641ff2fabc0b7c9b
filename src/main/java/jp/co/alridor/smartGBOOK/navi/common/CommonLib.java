/*
 * Holds shared navigation state in static fields, read and written through plain getters and
 * setters, with no synchronization. Also provides helpers for: degree, millisecond and datum
 * conversion; Hubeny distances; display formatting; data directory paths; a saved-guidance file
 * used to resume a route; and a vehicle-position log. Stored positions are in milliseconds of arc
 * in the map data's datum, and setLocation converts them before storing. createNaviDataFile writes
 * the guidance file, and readNaviDataFile opens it into the shared reader. parseNavigationData
 * reads that reader, obtained through getBf, and closes it.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_RoutePoint;
import jp.co.alridor.smartGBOOK.navi.data.ZVP_SatInfoList_t;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 * ナビ共通の状態 (案内・表示フラグ) とユーティリティ。
 */
public class CommonLib {

	private static final String LOG_TAG = "ItsmoNavi";

	/** 地図画面 (クラス名で起動する) */
	private static final String MAP_ACTIVITY = "jp.co.alridor.smartGBOOK.navi.maps.MapActivity";

	/** 連続タップ防止の間隔 (ms) */
	private static final long FIRST_TAP_INTERVAL = 500;

	/** 案内データ保存ファイル名 */
	private static final String NAVI_DATA_FILE_NAME = "navi_data.txt";

	/** 自車位置ログファイル名 */
	private static final String VPLOG_FILE_NAME = "vplog.txt";

	/** 経路の地点番号 (1:出発地 2-7:経由地 8:目的地) */
	private static final int ROUTE_POINT_FIRST = 1;
	/**
	 * Points 1 through 8 inclusive are looped over. parseNavigationData sizes its array to
	 * ROUTE_POINT_LAST + 1 so that the index equals the point number and slot 0 stays unused.
	 */
	private static final int ROUTE_POINT_LAST = 8;

	/** デモ案内中フラグ (0:デモ案内でない) */
	public static int Start_Demo_Guide_FLAG = 0;

	/** 全画面でない (getIsFullScreeen() == 0) 場合の画面の幅・高さ */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/** 車ナビ・徒歩ナビの切替で退避した探索条件 */
	public static String SEARCHP_ROPERTY = null;
	/** 音声エージェントからの探索待ちダイアログを表示中 */
	public static boolean isShowingWaitDialogVA = false;
	/** ルート検索中 (ルート編集から地点を選ぶ) */
	public static boolean routeSearchFlag = false;

	/**
	 * 案内データファイルの内容 (ナビモード・探索条件・経路の地点)
	 */
	public static class navigationData {
		/**
		 * Holds the same values as naviMode, because createNaviDataFile writes naviMode as the
		 * file's first line.
		 */
		public int mNaviMode;
		/**
		 * The search property the engine reported when the file was written: the section property
		 * in car mode, otherwise the point property of point 8.
		 */
		public int mSearchType;
		/** 添字 1:出発地 2-7:経由地 8:目的地 */
		public ZNE_RoutePoint[] mGuidePointArray;
	}

	// 画面の密度
	private static float iDensity = 1.0f;
	// 案内情報の表示
	private static boolean bIsDisplayGuideInfo = false;
	// 経路がある
	private static boolean bHasRoute = false;
	// 経路の表示中
	private static boolean bIsRouteDisplay = false;
	// 経路の取消
	private static boolean bIsRouteCancel = false;
	// 探索の予約
	private static boolean bIsReserveSearchRoute = false;
	// デモ案内中
	private static boolean bIsDemo = false;
	// Intent からの案内
	private static boolean bIsIntentNavi = false;
	// ナビ画面が前面
	private static boolean bIsNaviForeground = false;
	// 5ルート探索のキャンセル
	private static boolean b5RouteSearchCancel = false;
	// ラストワンマイル
	private static boolean bIsLastOneMileMode = false;
	private static boolean bIsLastOneMileHold = false;
	// はもの乗車モード (設定するところはない)
	private static boolean bIsHamoRideMode = false;
	private static boolean bIsHamoRideModeHold = false;
	// 地図データのダウンロード中
	private static boolean bIsMapDownloading = false;
	// 目的地検索トップ画面の起動中
	private static boolean bIsInquiryPoiTopActivityStart = false;
	// ターンバイターン表示
	private static boolean bIsShowTurnByTurn = false;
	// 周辺検索
	private static boolean bAroundFlg = false;
	private static boolean bAroundMoreFlag = false;
	// 手動で設定した探索条件 (0:未設定)
	private static int manualSearchProperty = 0;
	// 探索前の VICS 使用設定
	private static int useVicsOriginalSettingBackup = 0;
	// 地図に複数表示するアイコン
	private static int[] genreMultipleIconIds = null;
	/**
	 * Set and cleared together with the icon IDs, count and show flag by setGenreMultiple and
	 * clearGenreMultiple.
	 */
	private static POI_UserFile_RecordIF[] genreMultipleRecords = null;
	private static int genreMultipleCount = 0;
	private static boolean bGenreMultiple = false;
	// 自車位置ログ
	private static FileWriter vplogWriter = null;
	/**
	 * The writer and reader are independent; each is closed before it is reopened and set to null
	 * after closing.
	 */
	private static BufferedReader vplogReader = null;

	// ナビモード (1:車 2:徒歩 3:ターンバイターン)
	private static int naviMode = 1;
	// 案内中
	private static boolean bIsNaviStart = false;
	// 5ルート表示中
	private static boolean b5RouteMode = false;
	// 目的地接近中
	private static boolean bIsApproachDestination = false;
	// 高速道路接近中
	private static boolean bIsApproachHighway = false;
	// 高速道路走行中
	private static boolean bIsOnHighWay = false;
	// バックグラウンド
	private static boolean bIsBackground = false;
	// 方面看板表示中
	private static boolean bIsDirectionBoard = false;
	// 案内非表示
	private static boolean bIsHideGuide = false;
	// 案内表示中
	private static boolean bIsShowGuide = false;
	// ジャンクション拡大図表示中
	private static boolean bIsShowJct = false;
	// レーン案内表示中
	private static boolean bIsShowLaneGuide = false;
	// 拡大図の交差点名表示中
	private static boolean bIsShowMagMapName = false;
	// 地図位置の変更 (スクロール)
	private static boolean bIsChangePos = false;
	// 検索による地図位置の変更
	private static boolean bIsChangePosFromSearch = false;
	// ナビ画面表示中
	private static boolean bIsNaviMode = false;
	// 音声再生可
	private static boolean bIsSpeakVoiceOK = false;
	// 画面切替中の音声再生可
	private static boolean bIsSpeakVoiceOK_ActivityChanging = false;
	// 経路の復元
	private static boolean bIsRestoreRoute = false;
	// OpenMap からの地図表示
	private static boolean bIsOpenMap = false;
	// 経由地あり
	private static boolean bRouteHasVia = false;
	// 選択中のルート種別 (-1:未選択)
	private static int routeType = -1;
	// ルート種別を案内に使用済みか
	private static boolean bIsRouteTypeUsed = false;
	// VICS 使用設定 (元の設定)
	private static int useVicsOriginalSetting = 0;
	// 最後のタップ時刻
	private static long lastTapTime = 0;
	// 現在地 (地図データの座標、経度・緯度ミリ秒) と標高
	private static JNITwoLong sensorData = new JNITwoLong();
	/**
	 * Metres, as returned by Location.getAltitude and stored by setLocation.
	 */
	private static double altitude = 0;
	// GPS衛星情報
	private static ZVP_SatInfoList_t satInfoList = null;
	// 読み込み中の案内データ
	private static BufferedReader bf = null;

	/**
	 * 度 → ミリ秒
	 */
	public static long degreeToMS(double degree) {
		// Rounds to the nearest millisecond: 35.5 degrees gives 127800000.
		return Math.round(degree * 3600000.0);
	}

	/**
	 * 度分秒の文字列 (度.分.秒.ミリ秒 例 35.39.29.157) → ミリ秒
	 */
	public static long reverseDegree(String dms) {
		boolean negative = dms.trim().startsWith("-");
		String[] parts = dms.split("\\.");
		long ms = 0;
		long[] unit = {3600000L, 60000L, 1000L, 1L};
		for (int i = 0; i < parts.length && i < unit.length; i++) {
			ms += Math.abs(Long.parseLong(parts[i].trim())) * unit[i];
		}
		return negative ? -ms : ms;
	}

	/**
	 * 世界測地系 (WGS84) → 地図データの座標 (日本測地系)、ミリ秒
	 */
	public static void convertWGSToDBCoordinateSystem(long lon, long lat, JNITwoLong out) {
		double lonW = MSToDegree(lon);
		double latW = MSToDegree(lat);
		// Applies a first-order formula in degrees, then rounds back to milliseconds.
		// convertDBCoordinateSystemToWGS uses nearly the same coefficients with opposite signs, so
		// a round trip is close to the input but not exact. Arguments are longitude first.
		double latT = latW + 0.00010696 * latW - 0.000017467 * lonW - 0.0046020;
		double lonT = lonW + 0.000046047 * latW + 0.000083049 * lonW - 0.010041;
		out.setM_lLong(degreeToMS(lonT));
		out.setM_lLat(degreeToMS(latT));
	}

	/**
	 * 地図データの座標 (日本測地系) → 世界測地系 (WGS84)、ミリ秒
	 */
	public static void convertDBCoordinateSystemToWGS(long lon, long lat, JNITwoLong out) {
		double lonT = MSToDegree(lon);
		double latT = MSToDegree(lat);
		double latW = latT - 0.00010695 * latT + 0.000017464 * lonT + 0.0046017;
		double lonW = lonT - 0.000046038 * latT - 0.000083043 * lonT + 0.010040;
		out.setM_lLong(degreeToMS(lonW));
		out.setM_lLat(degreeToMS(latW));
	}

	/**
	 * 測位結果 (度、WGS84) → 地図データの座標 (ミリ秒)。
	 * ランチャーの目的地用
	 */
	public static JNITwoLong GetIntentLongitudeForRoute(Location location) {
		JNITwoLong db = new JNITwoLong();
		// Location reports degrees, so they are converted to milliseconds before the datum change.
		convertWGSToDBCoordinateSystem(degreeToMS(location.getLongitude()), degreeToMS(location.getLatitude()), db);
		return db;
	}

	/**
	 * 2点間の距離 (m)、地図データの座標 (日本測地系: ベッセル楕円体)
	 */
	public static long calcDist(long lon1, long lat1, long lon2, long lat2) {
		// Inputs are milliseconds in the map data's datum; the result is rounded to whole metres.
		return hubenyDistance(lon1, lat1, lon2, lat2, 6377397.155, 0.00667436061028297);
	}

	/**
	 * 2点間の距離 (m)、世界測地系 (WGS84)
	 */
	public static long calcDist_WGS84(long lon1, long lat1, long lon2, long lat2) {
		return hubenyDistance(lon1, lat1, lon2, lat2, 6378137.0, 0.00669437999019758);
	}

	/** ヒュベニの式 (a: 長半径 e2: 離心率の2乗) */
	private static long hubenyDistance(long lon1, long lat1, long lon2, long lat2, double a, double e2) {
		double rLat1 = Math.toRadians(MSToDegree(lat1));
		double rLat2 = Math.toRadians(MSToDegree(lat2));
		// The meridian radius m and the prime-vertical radius n are taken at the mean latitude.
		// Squaring dx and dy makes the result independent of point order.
		double dLat = rLat1 - rLat2;
		double dLon = Math.toRadians(MSToDegree(lon1) - MSToDegree(lon2));
		double mLat = (rLat1 + rLat2) / 2;
		double w = Math.sqrt(1 - e2 * Math.sin(mLat) * Math.sin(mLat));
		double m = a * (1 - e2) / (w * w * w);
		double n = a / w;
		double dy = dLat * m;
		double dx = dLon * n * Math.cos(mLat);
		return Math.round(Math.sqrt(dx * dx + dy * dy));
	}

	/**
	 * エンジンに設定された経路の地点を順に結んだ距離 (m)
	 */
	public static long calcRouteDistance() {
		long distance = 0;
		JNITwoLong prev = null;
		// Points the engine reports as (0,0) are skipped, so only set points are joined. Start,
		// one via point and destination give two straight segments, not a road distance.
		for (int i = ROUTE_POINT_FIRST; i <= ROUTE_POINT_LAST; i++) {
			JNITwoLong pos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, pos, new JNIString(), new JNIInt());
			if (pos.getM_lLong() == 0 && pos.getM_lLat() == 0) {
				continue;
			}
			if (prev != null) {
				distance += calcDist(prev.getM_lLong(), prev.getM_lLat(), pos.getM_lLong(), pos.getM_lLat());
			}
			prev = pos;
		}
		return distance;
	}

	/**
	 * 距離の表示文字列
	 */
	public static String getFormatDistance(long meter) {
		return getFormatGuideDistance(meter);
	}

	/**
	 * 所要時間の表示文字列 (例 1時間5分、5分)
	 */
	public static String getFormatTime(int hour, int minute) {
		// (1, 5) gives "1時間5分" and (0, 5) gives "5分"; minutes are not zero-padded.
		return hour > 0 ? hour + "時間" + minute + "分" : minute + "分";
	}

	/**
	 * XML の要素の値 (なければ空文字)
	 */
	public static String parseXmlCode(String xml, String tag) {
		// Uses the first occurrence and matches only tags without attributes. parseXmlCode("<A> x
		// </A>", "A") skips tag.length() + 2 characters for "<A>" and returns "x".
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		if (start < 0 || end < start) {
			return "";
		}
		return xml.substring(start + tag.length() + 2, end).trim();
	}

	/**
	 * ミリ秒 → 度
	 */
	public static double MSToDegree(long ms) {
		// Inverse of degreeToMS without rounding: 127800000 gives 35.5.
		return ms / 3600000.0;
	}

	/**
	 * 連続タップの判定 (前回タップから一定時間内のタップは無効)
	 * @return 有効なタップなら true
	 */
	public static boolean isFirstTap() {
		long now = SystemClock.elapsedRealtime();
		// A lastTapTime of 0 means reset, so the first tap after clearFirstTapTimer is always
		// accepted. Rejected taps do not move lastTapTime: with taps at 1000 and 1300 ms, the
		// second is rejected (300 < 500), and a tap at 1500 is accepted.
		if (lastTapTime != 0 && now - lastTapTime < FIRST_TAP_INTERVAL) {
			return false;
		}
		lastTapTime = now;
		return true;
	}

	/** 連続タップ判定をリセットする (次のタップを有効にする) */
	public static void clearFirstTapTimer() {
		lastTapTime = 0;
	}

	/** レイアウトからビューを外す */
	public static void clearViewInLayout(View view) {
		// Does nothing when the view is null or its parent is not a ViewGroup.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** 全画面表示か (0:全画面でない = screenWidth・screenHeight の大きさにする) */
	public static int getIsFullScreeen() {
		// Always returns 1 (full screen).
		return 1;
	}

	public static void setIDENSITY(float density) {
		iDensity = density;
	}

	/** 現在地の標高 (m) */
	public static double getAltitude() {
		return altitude;
	}

	/** 現在地 (地図データの座標、経度・緯度ミリ秒) */
	public static JNITwoLong getSensorData() {
		return sensorData;
	}

	/** 測位結果 (世界測地系) から現在地 (経路の地点と同じ地図データの座標、経度・緯度ミリ秒) と標高を設定する */
	public static void setLocation(Location location) {
		// Converts in place into the shared sensorData object. getSensorData returns that same
		// object, so anyone holding it sees later updates.
		convertWGSToDBCoordinateSystem(degreeToMS(location.getLongitude()), degreeToMS(location.getLatitude()), sensorData);
		altitude = location.getAltitude();
	}

	/** GPS衛星情報を設定する */
	public static void setSatInfoList_t(ZVP_SatInfoList_t list) {
		satInfoList = list;
	}

	/**
	 * 表示言語種別
	 * @return 0:日本語 1:その他
	 */
	public static int getDisplayLanguageType() {
		// Returns 0 only when the default locale's language is Japanese; the region is ignored.
		return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? 0 : 1;
	}

	/**
	 * 案内距離の表示文字列 (1km未満は m、以上は 0.1km 単位)
	 */
	public static String getFormatGuideDistance(long meter) {
		// 999 gives "999m", 1000 gives "1.0km" and 1240 gives "1.2km". Negative values always take
		// the metre branch.
		if (meter < 1000) {
			return meter + "m";
		}
		return String.format(Locale.JAPAN, "%.1fkm", meter / 1000.0);
	}

	/**
	 * 所要時間の表示文字列 (時:分)
	 */
	public static String getFormatGuideMinute(long minute) {
		// 125 gives " 2:05"; the hour is space-padded to two characters and the minute
		// zero-padded.
		return String.format(Locale.JAPAN, "%2d:%02d", minute / 60, minute % 60);
	}

	/**
	 * 距離の表示
	 * @param size 文字サイズ (dip)
	 */
	public static void setDistenceText(TextView textView, String text, int size) {
		// The size is in dip, so the text scales with screen density.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		textView.setText(text);
	}

	/** hdpi 端末か */
	public static boolean isHdpiDensity(Context context) {
		// True only for exactly high density, not for higher densities.
		return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH;
	}

	/** ナビのデータディレクトリ (末尾に区切り文字あり) */
	private static String getRootDirPath() {
		// Built on external storage using the current behavior's directory name, so each app
		// variant gets its own tree.
		return Environment.getExternalStorageDirectory().getPath() + "/"
				+ NaviAppBehavior.getBehavior().getAppDirectoryName() + "/";
	}

	/** 地図データのディレクトリ (末尾に区切り文字なし) */
	public static String getMapDirPath() {
		return getRootDirPath() + "MapData";
	}

	/** ユーザーデータのディレクトリ (末尾に区切り文字なし) */
	public static String getUserDataDirPath() {
		String path = getRootDirPath() + "UserData";
		// Creates the directory on every call and ignores whether mkdirs succeeded.
		new File(path).mkdirs();
		return path;
	}

	/** ログ出力ディレクトリ (末尾に区切り文字あり) */
	public static String getLogOutDirPath() {
		return getRootDirPath() + "Log/";
	}

	/**
	 * ファイルを開く (ディレクトリがなければ作る)
	 */
	public static File openFile(String dir, String name) {
		File dirFile = new File(dir);
		// Only creates missing directories; the returned File is not opened or created.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return new File(dirFile, name);
	}

	/**
	 * 案内データファイルを読み込み用に開く (読み込みは getBf())
	 * @param isDebug true: デバッグ用保存ルート (Constants.DEBUG_PATH) のファイル
	 * @param fileName デバッグ用保存ルートのファイル名
	 * @return 開けたら true
	 */
	public static boolean readNaviDataFile(boolean isDebug, String fileName) {
		// Any reader already open is closed first, so only one is held at a time. The new one
		// stays open in bf until parseNavigationData or deleteNaviDataFile closes it.
		closeBf();
		// In debug mode the named file under Constants.DEBUG_PATH is read; otherwise the fixed
		// file in the user data directory is read and fileName is ignored.
		File file = isDebug ? new File(Constants.DEBUG_PATH, fileName)
				: new File(getUserDataDirPath(), NAVI_DATA_FILE_NAME);
		if (!file.exists()) {
			return false;
		}
		try {
			bf = new BufferedReader(new FileReader(file));
		} catch (IOException e) {
			Log.e(LOG_TAG, "CommonLib.readNaviDataFile: " + e);
			return false;
		}
		return true;
	}

	/**
	 * 案内データファイルを書く (案内の再開用): ナビモード・探索条件・経路の地点 (1行1地点: 番号,経度,緯度,通過,名称)
	 * @param isDebug true: デバッグ用保存ルート (Constants.DEBUG_PATH) に書く
	 */
	public static void createNaviDataFile(boolean isDebug) {
		NaviRun naviRun = NaviRun.GetNaviRunObj();
		JNIInt searchType = new JNIInt();
		// Car mode reads the section property for points 1 to 8; any other mode reads the point
		// property of point 8.
		if (naviMode == 1) {
			naviRun.JNI_NE_Drv_GetSectionSearchProperty(ROUTE_POINT_FIRST, ROUTE_POINT_LAST, searchType);
		} else {
			naviRun.JNI_NE_Man_GetPointSearchProperty(ROUTE_POINT_LAST, searchType);
		}
		StringBuilder text = new StringBuilder();
		text.append(naviMode).append('\n').append(searchType.getM_iCommon()).append('\n');
		for (int i = ROUTE_POINT_FIRST; i <= ROUTE_POINT_LAST; i++) {
			JNITwoLong pos = new JNITwoLong();
			JNIString name = new JNIString();
			JNIInt passed = new JNIInt();
			naviRun.JNI_NE_GetRoutePoint(i, pos, name, passed);
			String pointName = name.getM_StrAddressString() == null ? "" : name.getM_StrAddressString();
			text.append(i).append(',').append(pos.getM_lLong()).append(',').append(pos.getM_lLat()).append(',')
					.append(passed.getM_iCommon()).append(',').append(pointName.replace('\n', ' ')).append('\n');
		}
		// The debug directory is created by openFile and the normal one by getUserDataDirPath, so
		// the directory exists before writing.
		File file = isDebug ? openFile(Constants.DEBUG_PATH, NAVI_DATA_FILE_NAME)
				: new File(getUserDataDirPath(), NAVI_DATA_FILE_NAME);
		try {
			// FileWriter without append overwrites any earlier file, and the finally block closes
			// it even if the write fails.
			FileWriter writer = new FileWriter(file);
			try {
				writer.write(text.toString());
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			// Write errors are only logged, and the caller gets no result.
			Log.e(LOG_TAG, "CommonLib.createNaviDataFile: " + e);
		}
	}

	/** 案内データファイルを消す (案内を再開しない) */
	public static void deleteNaviDataFile() {
		// Closes the open reader first so the file is not held open while it is deleted.
		closeBf();
		new File(getUserDataDirPath(), NAVI_DATA_FILE_NAME).delete();
	}

	/**
	 * 案内データファイル (createNaviDataFile の形式) を読む
	 */
	public static navigationData parseNavigationData(BufferedReader reader) throws IOException {
		// Expects the reader obtained from getBf after a successful readNaviDataFile.
		if (reader == null) {
			throw new IOException("navi data not opened");
		}
		navigationData data = new navigationData();
		try {
			// A missing first or second line makes readLine return null, and the trim throws
			// NullPointerException, which is turned into IOException below.
			data.mNaviMode = Integer.parseInt(reader.readLine().trim());
			data.mSearchType = Integer.parseInt(reader.readLine().trim());
			// Every slot is pre-filled, so a point absent from the file reads as (0,0) with an
			// empty name.
			data.mGuidePointArray = new ZNE_RoutePoint[ROUTE_POINT_LAST + 1];
			for (int i = 0; i < data.mGuidePointArray.length; i++) {
				data.mGuidePointArray[i] = new ZNE_RoutePoint();
				data.mGuidePointArray[i].setStPos(new JNITwoLong());
				data.mGuidePointArray[i].setSzPointName("");
			}
			String line;
			while ((line = reader.readLine()) != null) {
				// The limit of 5 keeps commas inside the name. Lines with fewer than five fields,
				// or a number outside 1 to 8, are skipped. A non-numeric field aborts the whole
				// parse with IOException.
				String[] item = line.split(",", 5);
				if (item.length < 5) {
					continue;
				}
				int index = Integer.parseInt(item[0]);
				if (index < ROUTE_POINT_FIRST || index > ROUTE_POINT_LAST) {
					continue;
				}
				ZNE_RoutePoint point = data.mGuidePointArray[index];
				point.getStPos().setM_lLong(Long.parseLong(item[1]));
				point.getStPos().setM_lLat(Long.parseLong(item[2]));
				point.setIPassed(Integer.parseInt(item[3]));
				point.setSzPointName(item[4]);
			}
		} catch (NullPointerException e) {
			throw new IOException("navi data broken");
		} catch (NumberFormatException e) {
			throw new IOException("navi data broken: " + e.getMessage());
		} finally {
			// Closes the reader held in bf, which is the one getBf returns; a different reader
			// passed in is left open.
			closeBf();
		}
		return data;
	}

	/** 自車位置ログファイルを書き込み用に作る */
	public static void createVplogFile() {
		closeVplogFileForwrite();
		try {
			// Opened in append mode, so the log grows across sessions until the file is removed.
			vplogWriter = new FileWriter(openFile(getLogOutDirPath(), VPLOG_FILE_NAME), true);
		} catch (IOException e) {
			Log.e(LOG_TAG, "CommonLib.createVplogFile: " + e);
		}
	}

	/** 自車位置ログファイルを読み込み用に開く */
	public static void openVplogFile() {
		closeVplogFileForread();
		try {
			// If the file does not exist, FileReader throws FileNotFoundException, which is
			// logged, and vplogReader stays null.
			vplogReader = new BufferedReader(new FileReader(openFile(getLogOutDirPath(), VPLOG_FILE_NAME)));
		} catch (IOException e) {
			Log.e(LOG_TAG, "CommonLib.openVplogFile: " + e);
		}
	}

	public static void closeVplogFileForwrite() {
		if (vplogWriter != null) {
			try {
				vplogWriter.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "CommonLib.closeVplogFileForwrite: " + e);
			}
			// Cleared even when close fails, so the next create starts from a fresh writer.
			vplogWriter = null;
		}
	}

	public static void closeVplogFileForread() {
		if (vplogReader != null) {
			try {
				vplogReader.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "CommonLib.closeVplogFileForread: " + e);
			}
			vplogReader = null;
		}
	}

	/** readNaviDataFile で開いた案内データ */
	public static BufferedReader getBf() {
		return bf;
	}

	private static void closeBf() {
		if (bf != null) {
			try {
				bf.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "CommonLib.closeBf: " + e);
			}
			bf = null;
		}
	}

	/**
	 * 現在位置表示で地図画面に戻る
	 */
	public static void locusMap(Activity activity) {
		// Sets the engine's search kind, then brings the map screen back with CLEAR_TOP so that
		// screens above it are removed. Extras ask for the car-location view.
		NaviRun.GetNaviRunObj().setSearchKind(12);
		Intent intent = new Intent();
		intent.setClassName(activity, MAP_ACTIVITY);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("car_location", true);
		intent.putExtra("pop_all_activity_except_map", true);
		intent.putExtra("DisasterNaviMode", 4);
		activity.startActivity(intent);
	}

	/**
	 * 探索ルート種別の設定
	 * @param type ルート種別 (-1:未選択)
	 * @param used 案内に使用済みか
	 */
	public static void setRouteType(int type, boolean used) {
		routeType = type;
		bIsRouteTypeUsed = used;
	}

	public static int getNaviMode() {
		return naviMode;
	}

	public static void setNaviMode(int mode) {
		naviMode = mode;
	}

	/**
	 * 案内の終了 (案内中・目的地接近・案内表示のフラグを戻す)
	 * @param isCommonGuideEnd true: デモ案内も終える
	 */
	public static void guideEnd(boolean isCommonGuideEnd) {
		// Only these four flags are cleared. Route and display flags are untouched, and demo state
		// is cleared only when isCommonGuideEnd is true.
		bIsNaviStart = false;
		bIsApproachDestination = false;
		bIsDisplayGuideInfo = false;
		bIsShowGuide = false;
		if (isCommonGuideEnd) {
			bIsDemo = false;
			Start_Demo_Guide_FLAG = 0;
		}
	}

	/**
	 * setNaviStart and setBIsNaviStart both write the same field.
	 */
	public static void setNaviStart(boolean start) {
		bIsNaviStart = start;
	}

	public static void setBIsNaviStart(boolean start) {
		bIsNaviStart = start;
	}

	public static void setIsApproachDestination(boolean approach) {
		bIsApproachDestination = approach;
	}

	public static void setBIsBackground(boolean background) {
		bIsBackground = background;
	}

	public static void setBIsDisplayGuideInfo(boolean display) {
		bIsDisplayGuideInfo = display;
	}

	public static boolean hasRoute() {
		return bHasRoute;
	}

	public static void setHasRoute(boolean has) {
		bHasRoute = has;
	}

	public static boolean isBIsRouteDisplay() {
		return bIsRouteDisplay;
	}

	public static void setBIsRouteDisplay(boolean display) {
		bIsRouteDisplay = display;
	}

	public static void setBIsRouteCancel(boolean cancel) {
		bIsRouteCancel = cancel;
	}

	public static boolean isBIsReserveSearchRoute() {
		return bIsReserveSearchRoute;
	}

	public static void setBIsReserveSearchRoute(boolean reserve) {
		bIsReserveSearchRoute = reserve;
	}

	public static boolean isBIsDemo() {
		return bIsDemo;
	}

	public static void setBIsDemo(boolean demo) {
		bIsDemo = demo;
	}

	public static void setBIsIntentNavi(boolean intentNavi) {
		bIsIntentNavi = intentNavi;
	}

	/** ナビ画面が前面か */
	public static boolean isNaviFront() {
		return bIsNaviForeground;
	}

	public static void setBIsNaviForeground(boolean foreground) {
		bIsNaviForeground = foreground;
	}

	public static boolean is5RouteSearchCancel() {
		return b5RouteSearchCancel;
	}

	public static void setIs5RouteSearchCancel(boolean cancel) {
		b5RouteSearchCancel = cancel;
	}

	public static boolean isLastOneMileMode() {
		return bIsLastOneMileMode;
	}

	public static void setIsLastOneMileMode(boolean mode) {
		bIsLastOneMileMode = mode;
	}

	public static boolean isLastOneMileHold() {
		return bIsLastOneMileHold;
	}

	public static void setIsLastOneMileHold(boolean hold) {
		bIsLastOneMileHold = hold;
	}

	public static boolean isHamoRideMode() {
		return bIsHamoRideMode;
	}

	public static boolean isHamoRideModeHold() {
		return bIsHamoRideModeHold;
	}

	public static void setHamoRideModeHold(boolean hold) {
		bIsHamoRideModeHold = hold;
	}

	public static boolean isMapDownloading() {
		return bIsMapDownloading;
	}

	public static void setMapDownloading(boolean downloading) {
		bIsMapDownloading = downloading;
	}

	public static void setInquiryPoiTopActivityStart(boolean start) {
		bIsInquiryPoiTopActivityStart = start;
	}

	public static void setShowTurnByTurn(boolean show) {
		bIsShowTurnByTurn = show;
	}

	public static void setAroundFlg(boolean around) {
		bAroundFlg = around;
	}

	public static boolean getAroundMoreFlag() {
		return bAroundMoreFlag;
	}

	public static void setAroundMoreFlag(boolean more) {
		bAroundMoreFlag = more;
	}

	/** 手動で設定した探索条件 (0:未設定) */
	public static int getManualSearchProperty() {
		return manualSearchProperty;
	}

	public static void setManualSearchProperty(int property) {
		manualSearchProperty = property;
	}

	/**
	 * 地図に複数表示するアイコン
	 * @param iconIds アイコン
	 * @param records 地点
	 * @param count 件数
	 * @param show 表示する
	 */
	public static void setGenreMultiple(int[] iconIds, POI_UserFile_RecordIF[] records, int count, boolean show) {
		genreMultipleIconIds = iconIds;
		genreMultipleRecords = records;
		genreMultipleCount = count;
		bGenreMultiple = show;
	}

	public static void clearGenreMultiple() {
		genreMultipleIconIds = null;
		genreMultipleRecords = null;
		genreMultipleCount = 0;
		bGenreMultiple = false;
	}

	public static boolean isNaviStart() {
		return bIsNaviStart;
	}

	public static boolean is5RouteMode() {
		return b5RouteMode;
	}

	public static void set5RouteMode(boolean mode) {
		b5RouteMode = mode;
	}

	public static boolean isApproachDestination() {
		return bIsApproachDestination;
	}

	public static boolean isBIsApproachHighway() {
		return bIsApproachHighway;
	}

	public static boolean isBIsOnHighWay() {
		return bIsOnHighWay;
	}

	public static boolean isBIsBackground() {
		return bIsBackground;
	}

	public static boolean isBIsDirectionBoard() {
		return bIsDirectionBoard;
	}

	public static boolean isBIsHideGuide() {
		return bIsHideGuide;
	}

	public static boolean isBIsShowGuide() {
		return bIsShowGuide;
	}

	public static boolean isBIsShowJct() {
		return bIsShowJct;
	}

	public static boolean isBIsShowLaneGuide() {
		return bIsShowLaneGuide;
	}

	public static void setBIsShowMagMapName(boolean show) {
		bIsShowMagMapName = show;
	}

	public static boolean isChangePos() {
		return bIsChangePos;
	}

	public static void setChangePos(boolean change) {
		bIsChangePos = change;
	}

	public static boolean isChangePosFromSearch() {
		return bIsChangePosFromSearch;
	}

	public static void setChangePosFromSearch(boolean change) {
		bIsChangePosFromSearch = change;
	}

	/** 地図スクロール中 (地図ビューの状態) */
	public static boolean isMapScrolled() {
		// Returns false when no map view instance exists.
		return MapView.getInstance() != null && MapView.getInstance().isMapScrolled();
	}

	public static boolean isNaviMode() {
		return bIsNaviMode;
	}

	public static boolean isSpeakVoiceOK() {
		return bIsSpeakVoiceOK;
	}

	public static boolean isSpeakVoiceOK_ActivityChanging() {
		return bIsSpeakVoiceOK_ActivityChanging;
	}

	public static boolean isBIsRestoreRoute() {
		return bIsRestoreRoute;
	}

	public static void setBIsRestoreRoute(boolean restore) {
		bIsRestoreRoute = restore;
	}

	public static boolean IsOpenMap() {
		return bIsOpenMap;
	}

	public static void setIsOpenMap(boolean open) {
		bIsOpenMap = open;
	}

	public static boolean routeHasVia() {
		return bRouteHasVia;
	}

	public static int getUseVicsOriginalSetting() {
		return useVicsOriginalSetting;
	}

	public static void setUseVicsOriginalSetting(int setting) {
		useVicsOriginalSetting = setting;
	}

	/** 探索前の VICS 使用設定を覚える */
	public static void backupVicsOriginalSettings() {
		// Paired with rollbackVicsOriginalSettings; a rollback without an earlier backup restores
		// the initial value 0.
		useVicsOriginalSettingBackup = useVicsOriginalSetting;
	}

	/** VICS 使用設定を探索前に戻す (探索に失敗した) */
	public static void rollbackVicsOriginalSettings() {
		useVicsOriginalSetting = useVicsOriginalSettingBackup;
	}

	public static void setIsSpeakVoiceOK(boolean ok) {
		bIsSpeakVoiceOK = ok;
	}

	public static void setIsSpeakVoiceOK_ActivityChanging(boolean ok) {
		bIsSpeakVoiceOK_ActivityChanging = ok;
	}
}
