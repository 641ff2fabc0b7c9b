package jp.co.alridor.smartGLINK.util;

/**
 * アプリ共通の定数クラス (ビルド設定・接続先URL・ログレベル)
 */
public class Constants {

	// スタブ(debug.StubControl)を使用するか
	public static final boolean STUB_ENABLED = false;

	// ログレベル (Log4z: 1 bench, 2 fatal, 4 error, 8 warn, 16 info, 224 debug, 256 trace)
	public static final int LOG_LEVEL = 16;

	// プッシュ通知登録のアプリケーションID
	public static final String APPLICATION_ID = "smartGLINK";

	// OCP-APIM-SUBSCRIPTION-KEY ヘッダの値
	public static final String OCP_APIM_SUBSCRIPTION_KEY = "subscription-key";

	// アプリ終了通知テキストのURL
	public static final String URL_APP_END_TXT = "http://localhost:18080/append/AppEnd.txt";

	// ZENRYOKUユーザ情報取得サーバのURL
	public static final String URL_ZENRYOKU_SERVER = "http://localhost:18080/zenryoku/user";

	// smartGBOOK ダウンロードページのURL
	public static final String URL_DOWN_LOAD_SMART_GBOOK = "http://example.com/smartGBOOK/download";

	// ローカル検索のリファラ
	public static final String URL_G_BOOK = "http://example.com/gbook/";

	// ZENRYOKU案内アプリダウンロードページのURL (CPUID, CPAPP は置換される)
	public static final String URL_ZENRYOKU_GUIDE_APP_DL_HTML = "http://example.com/zenryoku/app_dl.html?cpuid=CPUID&cpapp=CPAPP";
}
