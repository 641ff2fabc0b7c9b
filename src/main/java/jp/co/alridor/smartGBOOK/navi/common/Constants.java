package jp.co.alridor.smartGBOOK.navi.common;

import android.os.Environment;

import java.io.Serializable;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;

/**
 * ナビ共通の定数。
 */
public class Constants {

	/** デバッグ用保存ルートのディレクトリ */
	public static final String DEBUG_PATH = Environment.getExternalStorageDirectory().getPath() + "/NaviDebug/route/";

	/** デバッグ画面からのルート探索中 */
	public static boolean DEBUG_ROUTE_SEARCH = false;

	/** ラストワンマイルで探索できる最短距離 (m) */
	public static final long LOM_DISTANCE_SHORT = 100;

	/** 車載中 (車ナビのセンサー機能を使う) */
	public static boolean NaviOnOffflag = false;
	/** 地点のジャンル表示中 */
	public static boolean GenreFlag = false;
	/** ルート探索からの遷移 */
	public static boolean FROM_ROUTE_CAL = false;

	// 自車位置 (VP) の動作設定 (VPSettingManager.init で設定を読む)
	/** ログ再生 (1:ログから読む) */
	public static int LoadMode_LOG = 0;
	/** センサー入力 (0:センサーを使う) */
	public static int LoadMode_SENSOR = 0;
	/** 測位ログ (2:測位ログファイルを読む) */
	public static int VP_LoadMode_LocationManagerLOG = 0;
	/** センサーログ再生 (1:LoggerManager で再生する) */
	public static int VP_LoadMode_LoggerManager = 0;
	/** センサーログ出力 (1:出力する) */
	public static int VPLOG_OUTPUT_LOGGER = 0;
	/** センサーモニター (1:使う) */
	public static int VPLOG_OUTPUT_MONITOR = 0;
	/** 電子コンパス (1:使う) */
	public static int USE_ELECTRIC_COMPASS = 0;

	/** お気に入りファイル名 */
	private static final String FAVORITE_FILE_NAME = "myfavorit";

	/**
	 * お気に入りファイル (外部ストレージからの相対パス、先頭に区切り文字あり)
	 */
	public static String getFavoriteFileName() {
		return "/" + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/UserData/" + FAVORITE_FILE_NAME;
	}

	/** 5ルート探索の各ルートの探索条件 (推奨, 距離優先, 幹線道路優先, 有料道路回避, 別ルート) */
	public static final int[] ROUTE_5_TYPE = {1, 3, 4, 2, 5};

	/** ランチャーから渡す地点の Intent extra キー (地点1〜8) */
	public static final String[] POI_NO = {
		"POI_NO_1", "POI_NO_2", "POI_NO_3", "POI_NO_4",
		"POI_NO_5", "POI_NO_6", "POI_NO_7", "POI_NO_8",
	};

	/** ランチャーから渡す地点 */
	public static class POI_Item implements Serializable {
		private static final long serialVersionUID = 1L;

		/** 地点種別 (depa:出発地 pass:経由地 dist:目的地) */
		public String type;
		public String icon_id;
		public String seq_no;
		public String name;
		public String full_name;
		public String lat;
		public String lon;
		public String addr;
		public String tel;
		public String text;
	}
}
