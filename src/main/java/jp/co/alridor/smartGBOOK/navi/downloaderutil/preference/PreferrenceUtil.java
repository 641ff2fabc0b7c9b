/*
 * Builds the download, unpack and map-data directory paths under one app folder on external
 * storage. It also stores the display size and the downloading version in the "map_download"
 * preferences. Files go from the download folder to the unpack folder, and then move to MapData.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.preference;

import android.content.Context;
import android.os.Environment;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;

/**
 * 地図データのダウンロード・展開・移動先のパスと、ダウンロード中の情報の保存。
 */
public class PreferrenceUtil {

	private static final String PREF_NAME = "map_download";
	private static final String KEY_DISPLAY_TOTAL_SIZE = "display_total_size";
	private static final String KEY_DOWNLOADING_MAP_VERSION = "downloading_map_version";

	/** ナビのデータディレクトリ (末尾に区切り文字なし) */
	private static String getRootPath() {
		// Paths end without a separator, so callers must add "/" before a file name.
		return Environment.getExternalStorageDirectory().getPath() + "/"
				+ NaviAppBehavior.getBehavior().getAppDirectoryName();
	}

	/** ダウンロードした圧縮ファイル (*.7z) の置き場所 */
	public static String getDownloadDataPath(Context context) {
		return getRootPath() + "/MapDownload";
	}

	/** 圧縮ファイルの展開先 */
	public static String get7zUnpackPath() {
		return getRootPath() + "/MapUnpack";
	}

	/** 展開したファイルの移動元 (展開先) */
	public static String getFileMoveSrcPath() {
		// Kept equal to the unpack path so the move step reads exactly where extraction wrote.
		return get7zUnpackPath();
	}

	/** 展開したファイルの移動先 (地図データ) */
	public static String getFileMoveDestPath() {
		return getRootPath() + "/MapData";
	}

	/** 表示用の合計サイズ (MB) を保存する */
	public static void setDisplayTodalSize(Context context, int size) {
		// commit() writes synchronously, so the value is stored when the call returns.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putInt(KEY_DISPLAY_TOTAL_SIZE, size).commit();
	}

	/** ダウンロード中の地図バージョンを保存する */
	public static void setDownloadingMapVersion(Context context, String version) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_DOWNLOADING_MAP_VERSION, version).commit();
	}
}
