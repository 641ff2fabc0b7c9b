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
import java.io.IOException;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZVP_SatInfoList_t;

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

	/** デモ案内中フラグ (0:デモ案内でない) */
	public static int Start_Demo_Guide_FLAG = 0;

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
	// 地図スクロール中
	private static boolean bIsMapScrolled = false;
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
	// 現在地 (経度・緯度ミリ秒) と標高
	private static JNITwoLong sensorData = new JNITwoLong();
	private static double altitude = 0;
	// GPS衛星情報
	private static ZVP_SatInfoList_t satInfoList = null;
	// 読み込み中の案内データ
	private static BufferedReader bf = null;

	/**
	 * ミリ秒 → 度
	 */
	public static double MSToDegree(long ms) {
		return ms / 3600000.0;
	}

	/**
	 * 連続タップの判定 (前回タップから一定時間内のタップは無効)
	 * @return 有効なタップなら true
	 */
	public static boolean isFirstTap() {
		long now = SystemClock.elapsedRealtime();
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
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** 現在地の標高 (m) */
	public static double getAltitude() {
		return altitude;
	}

	/** 現在地 (経度・緯度ミリ秒) */
	public static JNITwoLong getSensorData() {
		return sensorData;
	}

	/** 測位結果から現在地 (経度・緯度ミリ秒) と標高を設定する */
	public static void setLocation(Location location) {
		sensorData.setM_lLong(Math.round(location.getLongitude() * 3600000.0));
		sensorData.setM_lLat(Math.round(location.getLatitude() * 3600000.0));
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
		return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? 0 : 1;
	}

	/**
	 * 案内距離の表示文字列 (1km未満は m、以上は 0.1km 単位)
	 */
	public static String getFormatGuideDistance(long meter) {
		if (meter < 1000) {
			return meter + "m";
		}
		return String.format(Locale.JAPAN, "%.1fkm", meter / 1000.0);
	}

	/**
	 * 所要時間の表示文字列 (時:分)
	 */
	public static String getFormatGuideMinute(long minute) {
		return String.format(Locale.JAPAN, "%2d:%02d", minute / 60, minute % 60);
	}

	/**
	 * 距離の表示
	 * @param size 文字サイズ (dip)
	 */
	public static void setDistenceText(TextView textView, String text, int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		textView.setText(text);
	}

	/** hdpi 端末か */
	public static boolean isHdpiDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH;
	}

	/** ナビのデータディレクトリ (末尾に区切り文字あり) */
	private static String getRootDirPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/"
				+ NaviAppBehavior.getBehavior().getAppDirectoryName() + "/";
	}

	/** ユーザーデータのディレクトリ (末尾に区切り文字なし) */
	public static String getUserDataDirPath() {
		String path = getRootDirPath() + "UserData";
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
		closeBf();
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

	public static boolean isMapScrolled() {
		return bIsMapScrolled;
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

	public static void setBIsRestoreRoute(boolean restore) {
		bIsRestoreRoute = restore;
	}

	public static void setIsOpenMap(boolean open) {
		bIsOpenMap = open;
	}

	public static boolean routeHasVia() {
		return bRouteHasVia;
	}

	public static void setUseVicsOriginalSetting(int setting) {
		useVicsOriginalSetting = setting;
	}
}
