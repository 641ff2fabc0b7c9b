/*
 * Reads the service file kept in the app's internal storage and exposes its VER value and a
 * model-name-to-search-string map. It also compares that version with the copy bundled in the
 * assets. load parses the internal file into temporary values and publishes them only after a full
 * parse. isVerDefault compares the loaded version with the bundled one, which getDefaultVer reads
 * once and caches. initializeVersion reinstalls the bundled file through HttpConnector and resets
 * the version to the bundled value. One instance, created when the class loads, holds this state,
 * and the public methods that change or compare it are synchronized.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.util.Log4z;

import org.xmlpull.v1.XmlPullParser;

/**
 * サービスファイル（GBService.xml）のアプリ側読み込み
 * 内部ストレージのサービスファイルからバージョン(VER)と機種ごとのBluetooth検索文字列を取得する。
 */
public class ServiceKey {

	/** サービスファイル名（lib.GbmoInterfaceと同じ） */
	private static final String SERVICE_FILE = "GBService.xml";

	private static final String XML_TAG_VERSION = "VER";
	/** 機種ごとのBluetooth送信先クラス検索文字列（例：<BluetoothTarget MODEL="機種名">検索文字列</BluetoothTarget>） */
	private static final String XML_TAG_BLUETOOTH_TARGET = "BluetoothTarget";
	private static final String XML_BLUETOOTH_TARGET_ATTR_MODEL = "MODEL";

	private static ServiceKey instance = new ServiceKey();

	/** 読み込んだバージョン */
	private String ver = null;

	/** アプリ同梱（assets）のサービスファイルのバージョン */
	private String defaultVer = null;

	/** 機種名→Bluetoothクラス検索文字列 */
	private HashMap<String, String> bluetoothTarget = new HashMap<String, String>();

	private ServiceKey() {
	}

	public static ServiceKey getInstance() {
		return instance;
	}

	/**
	 * 内部ストレージにサービスファイルが存在するか
	 * @param context コンテキスト
	 * @return true:存在する
	 */
	public boolean isFoundServiceFile(Context context) {
		// getFileStreamPath resolves the name in the same private files directory that
		// openFileInput reads in load.
		return context.getFileStreamPath(SERVICE_FILE).exists();
	}

	/**
	 * 内部ストレージのサービスファイルを読み込む
	 * @return true:読み込み成功
	 */
	public synchronized boolean load() {
		Context context = AppMain.getApp();
		InputStream is = null;
		try {
			is = context.openFileInput(SERVICE_FILE);
			// Results go into locals and replace the fields only after the whole file has parsed,
			// so a missing or malformed file leaves the previous version and map in place.
			String tempVer = null;
			HashMap<String, String> tempTarget = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (XML_TAG_VERSION.equals(name)) {
						tempVer = parser.nextText();
					} else if (XML_TAG_BLUETOOTH_TARGET.equals(name)) {
						String model = parser.getAttributeValue(null, XML_BLUETOOTH_TARGET_ATTR_MODEL);
						// The text is read even when MODEL is absent, so the parser moves past the
						// element. An entry without MODEL is dropped, and a repeated MODEL keeps
						// the last value.
						String word = parser.nextText();
						if (model != null) {
							tempTarget.put(model, word);
						}
					}
				}
				eventType = parser.next();
			}
			ver = tempVer;
			// Assigning a new map rather than clearing the old one means a map returned earlier by
			// getBluetoothTarget keeps its old contents after a reload. A file without VER sets
			// ver to null.
			bluetoothTarget = tempTarget;
			Log4z.trace("### ServiceKey.load ver: " + ver);
			return true;
		} catch (Exception e) {
			Log4z.error("### ServiceKey.load failed: " + e.toString());
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// 例外は無視
				}
			}
		}
	}

	/**
	 * バージョン取得
	 * @return 読み込んだVER（未読み込み時はnull）
	 */
	public String getVer() {
		return ver;
	}

	/**
	 * バージョンが初期値（アプリ同梱のサービスファイルの値）か
	 * @return true:初期値のまま（サーバーから新しいサービスファイルを取得していない）
	 */
	public synchronized boolean isVerDefault() {
		// No version yet, or an empty one, counts as default.
		if (ver == null || ver.equals("")) {
			return true;
		}
		// If the bundled file could not be read, the default is "", so any non-empty loaded
		// version reports false.
		return ver.equals(getDefaultVer());
	}

	/**
	 * バージョンを初期化する（アプリ更新後）
	 * 同梱のサービスファイルを内部ストレージへ入れ直し、次回ログイン時にサーバーのサービスファイルで更新させる
	 */
	public synchronized void initializeVersion() {
		Context context = AppMain.getApp();
		// The install status is only logged; ver is set to the bundled version whether or not the
		// install succeeded.
		int status = HttpConnector.getInstance().installServiceKey(context);
		Log4z.trace("### ServiceKey.initializeVersion install status: " + status);
		ver = getDefaultVer();
	}

	/**
	 * 機種名→Bluetoothクラス検索文字列の一覧
	 */
	public HashMap<String, String> getBluetoothTarget() {
		return bluetoothTarget;
	}

	/**
	 * アプリ同梱（assets）のサービスファイルのバージョン
	 */
	private String getDefaultVer() {
		// Cached after the first call. A failed read is cached as "" too, so the asset is not read
		// again.
		if (defaultVer != null) {
			return defaultVer;
		}
		InputStream is = null;
		try {
			is = AppMain.getApp().getAssets().open(SERVICE_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && XML_TAG_VERSION.equals(parser.getName())) {
					defaultVer = parser.nextText();
					// Only the first VER element in the bundled file is used.
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log4z.error("### ServiceKey.getDefaultVer failed: " + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// 例外は無視
				}
			}
		}
		if (defaultVer == null) {
			defaultVer = "";
		}
		return defaultVer;
	}
}
