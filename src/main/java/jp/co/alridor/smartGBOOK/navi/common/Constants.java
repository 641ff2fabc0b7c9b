package jp.co.alridor.smartGBOOK.navi.common;

import android.os.Environment;

import java.io.Serializable;

/**
 * ナビ共通の定数。
 */
public class Constants {

	/** デバッグ用保存ルートのディレクトリ */
	public static final String DEBUG_PATH = Environment.getExternalStorageDirectory().getPath() + "/NaviDebug/route/";

	/** デバッグ画面からのルート探索中 */
	public static boolean DEBUG_ROUTE_SEARCH = false;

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
