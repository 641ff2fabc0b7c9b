/*
 * Answers service calls from fixed files in the app's assets instead of the network, through a
 * single shared instance. setNumber picks the data set, so every later read comes from
 * stub/<number>/. XML, JSON and login calls read <formId>.xml or <formId>.json, the web call loads
 * <formId>.html, and HTTP requests read the file named by the URL's last path segment. The login
 * flags set by IDLogin or UpdateLoginstatus live only in memory and are returned by LoginStatus.
 */
package jp.co.alridor.smartGLINK.debug;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * デバッグ用スタブ (Constants.STUB_ENABLED の時だけ使用)
 * GbmoInterface の代わりに assets/stub/<番号>/ の固定データで応答する
 */
public class StubControl {

	// 成功
	private static final int STATUS_SUCCESS = 1;
	// ファイルIOエラー
	private static final int STATUS_IO_ERROR = 20;

	// スタブデータのフォルダ
	private static final String STUB_DIR = "stub/";

	// ログインタイプ(bit0:保存フラグ bit1:ログイン済みフラグ)
	private static final int LOGIN_TYPE_BIT_SAVE = 1;
	/**
	 * Bit flags combined with OR into loginType, so 3 means both the save flag and the logged-in
	 * flag are set.
	 */
	private static final int LOGIN_TYPE_BIT_LOGIN = 2;

	private static StubControl instance = new StubControl();

	// スタブデータ番号
	private String number = "0";

	// ログインタイプ
	private int loginType = 0;

	private StubControl() {
	}

	/**
	 * インスタンスを取得する
	 */
	public static StubControl getInstance() {
		return instance;
	}

	/**
	 * 使用するスタブデータ番号を設定する
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * 一般XML通信 (stub/<番号>/<サービスキー>.xml を返す)
	 */
	public int ReqXml(StringBuilder out, String formId, String urlAddon, Context context) {
		return readAsset(context, formId + ".xml", out);
	}

	/**
	 * JSON通信 (stub/<番号>/<サービスキー>.json を返す)
	 */
	public int ReqJson(StringBuilder out, String formId, String urlAddon, Context context) {
		return readAsset(context, formId + ".json", out);
	}

	/**
	 * Webコンテンツ表示 (stub/<番号>/<サービスキー>.html を表示する)
	 */
	public int ReqWeb(WebView webView, String formId, Context context) {
		webView.loadUrl(getServiceUrl(formId));
		return STATUS_SUCCESS;
	}

	/**
	 * ユーザIDでログイン (stub/<番号>/<サービスキー>.xml を返す)
	 */
	public int IDLogin(StringBuilder out, String userId, String password, String formId, boolean automatic, Context context) {
		int ret = readAsset(context, formId + ".xml", out);
		if (ret == STATUS_SUCCESS) {
			// Only a successful read updates the flags: automatic login gives 2|1 = 3 and manual
			// login gives 2. A failed read leaves the previous value unchanged.
			loginType = LOGIN_TYPE_BIT_LOGIN | (automatic ? LOGIN_TYPE_BIT_SAVE : 0);
		}
		return ret;
	}

	/**
	 * ログインタイプを返す
	 */
	public int LoginStatus(Context context) {
		return loginType;
	}

	/**
	 * ログインタイプを変更する
	 */
	public int UpdateLoginstatus(Context context, int status) {
		loginType = status;
		return STATUS_SUCCESS;
	}

	/**
	 * サービスファイルのインストール (スタブでは不要)
	 */
	public int InstallServiceKey(Context context) {
		return STATUS_SUCCESS;
	}

	/**
	 * サービスキーのURL (スタブのHTML)
	 */
	public String getServiceUrl(String key) {
		// For number "0" and key "top", this points at stub/0/top.html under the asset URL prefix.
		return "file:///android_asset/" + STUB_DIR + number + "/" + key + ".html";
	}

	/**
	 * HTTP通信 (URLの最後のパス名のファイルを返す。無ければ空文字)
	 */
	public String requestHttp(String url, String post, String invokeFormId) {
		StringBuilder out = new StringBuilder();
		// A URL with no path segments yields null, and the method returns an empty string without
		// reading anything.
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || readAsset(AppMain.getApp(), name, out) != STATUS_SUCCESS) {
			return "";
		}
		return out.toString();
	}

	/**
	 * 代替URL取得 (スタブでは置換しない)
	 * @return 置換後のURL 置換対象のURLではない場合は""
	 */
	public String getReplacementUrl(String currentUrl, String url) {
		return "";
	}

	/**
	 * スタブデータを読み込む
	 */
	private int readAsset(Context context, String name, StringBuilder out) {
		// readLine strips line endings, so every line is appended with "\n" and the output always
		// ends in a newline. out is appended to rather than cleared, and any lines read before a
		// failure stay in it.
		String path = STUB_DIR + number + "/" + name;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				out.append(line).append("\n");
			}
			return STATUS_SUCCESS;
		} catch (Exception e) {
			Log4z.error("StubControl: " + path + " " + e.getMessage());
			// Any exception, including a missing asset, is reported as 20.
			return STATUS_IO_ERROR;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					Log4z.error(e.getMessage());
				}
			}
		}
	}
}
