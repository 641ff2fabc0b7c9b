package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ダウンロード対象の地図データ (パッケージとそのファイル) の記録 (SQLite)。
 * ダウンロード済みでないファイルが残っていれば、ダウンロードは中断中。
 */
public class MapInfoDAO extends SQLiteOpenHelper {

	private static final String DB_NAME = "mapinfo.db";
	private static final int DB_VERSION = 1;

	private static MapInfoDAO sInstance = null;

	/** ダウンロードするファイル1件 */
	public static class DownloadFile {
		public long id;
		public String baseUrl;
		public MapFileInfo file;
	}

	private MapInfoDAO(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	public static synchronized MapInfoDAO getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MapInfoDAO(context);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE package (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, access_key TEXT, secret_key TEXT)");
		db.execSQL("CREATE TABLE map_file (id INTEGER PRIMARY KEY AUTOINCREMENT, package_id INTEGER, base_url TEXT,"
				+ " src_path TEXT, dest_path TEXT, size INTEGER, done INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * パッケージを登録する
	 * @return パッケージID
	 */
	public synchronized long insert(AccessInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues pkg = new ContentValues();
			pkg.put("url", info.getUrl());
			pkg.put("access_key", info.getAccessKey());
			pkg.put("secret_key", info.getSecretKey());
			long packageId = db.insert("package", null, pkg);
			for (MapInfo mapInfo : info.getMapInfoList()) {
				for (MapFileInfo file : mapInfo.getMapFileInfoList()) {
					ContentValues row = new ContentValues();
					row.put("package_id", packageId);
					row.put("base_url", mapInfo.getBaseUrl());
					row.put("src_path", file.getSrcPath());
					row.put("dest_path", file.getDestPath());
					row.put("size", file.getSize());
					db.insert("map_file", null, row);
				}
			}
			db.setTransactionSuccessful();
			return packageId;
		} finally {
			db.endTransaction();
		}
	}

	/** パッケージを削除する */
	public synchronized void deletePackage(int packageId) {
		SQLiteDatabase db = getWritableDatabase();
		String[] args = {String.valueOf(packageId)};
		db.delete("map_file", "package_id = ?", args);
		db.delete("package", "id = ?", args);
	}

	/** ダウンロード済みでないファイルの合計サイズ (byte) */
	public synchronized long getFileSizeByPackageId(int... packageIds) {
		long size = 0;
		Cursor c = getReadableDatabase().rawQuery("SELECT SUM(size) FROM map_file WHERE done = 0 AND package_id IN ("
				+ placeholders(packageIds.length) + ")", toArgs(packageIds));
		try {
			if (c.moveToFirst()) {
				size = c.getLong(0);
			}
		} finally {
			c.close();
		}
		return size;
	}

	/** 登録中のパッケージID */
	public synchronized int[] selectPackageIds() {
		Cursor c = getReadableDatabase().rawQuery("SELECT id FROM package ORDER BY id", null);
		try {
			int[] ids = new int[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				ids[i] = c.getInt(0);
			}
			return ids;
		} finally {
			c.close();
		}
	}

	/** ダウンロード済みでないファイルが残っているか */
	public synchronized boolean isDownloadSuspended() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM map_file WHERE done = 0", null);
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/** ダウンロード済みでないファイル */
	public synchronized List<DownloadFile> selectNotDownloaded(int... packageIds) {
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		Cursor c = getReadableDatabase().rawQuery("SELECT id, base_url, src_path, dest_path, size FROM map_file"
				+ " WHERE done = 0 AND package_id IN (" + placeholders(packageIds.length) + ") ORDER BY id",
				toArgs(packageIds));
		try {
			while (c.moveToNext()) {
				DownloadFile f = new DownloadFile();
				f.id = c.getLong(0);
				f.baseUrl = c.getString(1);
				f.file = new MapFileInfo();
				f.file.setSrcPath(c.getString(2));
				f.file.setDestPath(c.getString(3));
				f.file.setSize(c.getLong(4));
				list.add(f);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** ファイルをダウンロード済みにする */
	public synchronized void setDownloaded(long fileId) {
		ContentValues done = new ContentValues();
		done.put("done", 1);
		getWritableDatabase().update("map_file", done, "id = ?", new String[] {String.valueOf(fileId)});
	}

	private static String placeholders(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	private static String[] toArgs(int[] ids) {
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			args[i] = String.valueOf(ids[i]);
		}
		return args;
	}
}
