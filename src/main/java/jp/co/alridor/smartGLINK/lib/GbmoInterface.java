/*
 * Static gateway between the app and a remote service. It keeps two XML files in the app's
 * internal storage and caches them in sSignature and sService: a signature holding the passport
 * and a login-type bit field, and a service list that maps service keys to URLs and polling
 * settings. Nearly every request method first calls loadFile to fill those caches, then builds a
 * header map with the add*Header helpers. It sends that map through HttpUtil or a WebView and
 * reports an integer status. Login stores the passport from the reply header and may replace the
 * service list, and later requests send that passport back.
 */
package jp.co.alridor.smartGLINK.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.net.BillingConnector;
import jp.co.alridor.smartGLINK.net.HttpInfo;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * All members are static, so the cached signature, service list and debug flag are shared by every
 * caller in the process.
 */
public class GbmoInterface {

	private static final String TAG = "GbmoInterface";

	/**
	 * Status values returned by the public request methods: 1 is success, 10 is bad or missing
	 * data, 20 is a file or parse problem, 30 is a failed transfer and 31 is a reply whose status
	 * is not 200.
	 */
	private static final int STATUS_SUCCESS = 1;
	private static final int STATUS_DATA_ERROR = 10;
	private static final int STATUS_IO_ERROR = 20;
	private static final int STATUS_HTTP_IO_ERROR = 30;
	private static final int STATUS_HTTP_STATUS_ERROR = 31;

	/** サービスファイル名 */
	private static final String SERVICE_FILE = "GBService.xml";
	/** シグネチャファイル名 */
	private static final String SIGNATURE_FILE = "GBSignature.xml";

	/** HTTPリクエストヘッダ:X-Smartgbook のフォーマット */
	private static final String HTTP_REQ_HEADER_FORMAT_SMART_GBOOK =
			"ver={0};"
			+ "Device=Android {1};"
			+ "Serial={2};"
			+ "Tel={3};"
			+ "sysver=Android {4};"
			+ "lang={5};"
			+ "appver={6};"
			+ "apptype=2";

	/** HTTPリクエストヘッダ:X-Passport のフォーマット */
	private static final String HTTP_REQ_HEADER_FORMAT_PASSPORT =
			"{0}";
	/** HTTPリクエストヘッダ:Authorization のID認証フォーマット */
	private static final String HTTP_REQ_HEADER_FORMAT_ID_AUTH =
			"GBOOK " +
					"ID={0};" +
					"PASS={1};" +
					"PIN=0";

	/** HTTPリクエストヘッダ:Authorization のｇ-pinフォーマット */
	private static final String HTTP_REQ_HEADER_FORMAT_G_AUTH =
			"GBOOK " +
					"GPIN={0};" +
					"PIN=1";

	/** HTTPリクエストヘッダ:X-Servicekey のフォーマット */
	private static final String HTTP_REQ_HEADER_FORMAT_SERVICE_KEY =
			"{0}";

	/** HTTPリクエストヘッダ:sendURL のフォーマット */
	private static final String HTTP_REQ_HEADER_FORMAT_SEND_URL =
			"{0}";

	/**
	 * Header names used as map keys; each is paired with the format constant of the same suffix,
	 * which MessageFormat fills in the add*Header helpers.
	 */
	private static final String HTTP_REQ_HEADER_KEY_SMART_GBOOK = "X-Smartgbook";
	private static final String HTTP_REQ_HEADER_KEY_PASSPORT = "X-Passport";
	private static final String HTTP_REQ_HEADER_KEY_AUTH = "Authorization";
	private static final String HTTP_REQ_HEADER_KEY_SERVICE_KEY = "X-Servicekey";
	private static final String HTTP_REQ_HEADER_KEY_SEND_URL = "sendURL";

	/** HTTPレスポンスヘッダ:X-Set-Passport */
	private static final String HTTP_RES_HEADER_PASSPORT = "X-Set-Passport";

	/** HTTPステータスコード:成功 */
	private static final int HTTP_RES_CODE_SUCCESS = 200;

	/** サービスキー(Login専用) */
	private static final String SERVICE_KEY_DISPACHER = "99002";

	/** サービスキー(WebログインURL専用) */
	private static final String SERVICE_KEY_WEB_LOGIN = "99003";

	/**
	 * ログインステータスを示す（bit0：保存フラグ、bit1：ログインが成功しているか、bit2：IDログインかgログインか）
	 * 上記を考慮し、ステータスをInt値で 0~3 : IDログイン、4~7 : gログイン のように解釈する
	 */
	private static final int LOGIN_TYPE_BIT_SAVE = 1;
	/**
	 * The three bits combine freely, so a login type is 0–7; for example a saved g-pin login that
	 * succeeded is 4|2|1 = 7, and an unsaved ID login that succeeded is 2.
	 */
	private static final int LOGIN_TYPE_BIT_LOGINED = 2;
	private static final int LOGIN_TYPE_BIT_G_LOGIN = 4;

	/** シグネチャファイルが無い場合の初期ログインタイプ */
	private static final int DEFAULT_LOGIN_TYPE = 1;

	/**
	 * Both caches start null and are filled lazily by loadFile; sService is also replaced by login
	 * when the reply carries a version, and reread by InstallServiceKey.
	 */
	private static GbmoSignature sSignature;
	private static GbmoService sService;

	/** APIのデバッグ出力の有効/無効設定を保持する変数 <p>
	 * nullの場合は、アプリケーションのdebuggableから判定して保持する。
	 */
	private static Boolean sIsDebug;

	/**
	 * ユーザIDでログイン呼び出し.
	 *
	 * @param responseContents レスポンスデータボディ（エラーが発生した場合、このパラメータ値は変化しない）
	 * @param serviceKey サービスキー
	 * @param userId ユーザID
	 * @param userPass パスワード
	 * @param encode ログイン状態保存の有無 true:保存 false:非保存
	 * @param context コンテキスト
	 * @return 戻り値
	 */
	public static int IDLogin(StringBuilder responseContents, String serviceKey, String userId, String userPass, boolean encode, Context context) {
		// ID login goes through the shared login routine with isUserId true and no g-pin.
		return login(responseContents, serviceKey, true, userId, userPass, null, encode, context);
	}

	/**
	 * g-pinでログイン呼び出し.
	 *
	 * @param responseContents レスポンスデータボディ（エラーが発生した場合、このパラメータ値は変化しない）
	 * @param serviceKey サービスキー
	 * @param gPin g-pin
	 * @param encode ログイン状態保存の有無 true:保存 false:非保存
	 * @param context コンテキスト
	 * @return 戻り値
	 */
	public static int GLogin(StringBuilder responseContents, String serviceKey, String gPin, boolean encode, Context context) {
		// g-pin login passes isUserId false and no ID or password, so login chooses between the
		// g-pin Authorization header and the passport.
		return login(responseContents, serviceKey, false, null, null, gPin, encode, context);
	}

	/**
	 *  一般XML通信呼び出し.
	 *
	 * @param responseContents レスポンスデータボディ（エラーが発生した場合、このパラメータ値は変化しない）
	 * @param serviceKey サービスキー
	 * @param xmlData リクエストデータボディ
	 * @param context コンテキスト
	 * @return 戻り値
	 */
	public static int ReqXml(StringBuilder responseContents, String serviceKey, String xmlData, Context context) {
		// Needs a stored passport; the request is always posted to the URL of dispatcher key
		// 99002, while the requested serviceKey travels only in the X-Servicekey header.
		int status;

		// ファイルデータ読込
		if (!loadFile(context, false)) {
			return STATUS_IO_ERROR;
		}

		// 親シグネチャの存在確認
		if (!sSignature.hasPassport()) {
			// 親パスポートが無い場合
			return STATUS_DATA_ERROR;
		}

		// ディスパッチャー情報取得
		ServiceInfo info = sService.getServiceInfo(SERVICE_KEY_DISPACHER);
		// A service list without the dispatcher entry yields a data error before any network work.
		if (info == null) {
			// ディスパッチャー情報が無い
			return STATUS_DATA_ERROR;
		}

		// ヘッダー情報セット
		HttpMessage msg = new HttpMessage();
		HashMap<String, String> headers = new HashMap<String, String>();

		// X-Passportヘッダ追加
		addPassportHeader(context, headers, sSignature);

		// X-Smart-Gbookヘッダ追加
		addSmartGBookHeader(context, headers, sService);

		//X-Servicekeyに反映
		addServiceKeyHeader(context, headers, serviceKey);

		// Passport, device and service-key headers are all in the map before it is attached to the
		// message.
		msg.setHttpHeaders(headers);

		// メッセージボディ内容セット
		msg.setContentType("text/xml;charset=UTF-8");

		// With null xmlData no body is set and the message is sent without raw post data.
		if (xmlData != null) {
			msg.setRawPostData(xmlData.getBytes());
		}

		// HTTP通信を完了する
		if (!HttpUtil.getContents(info.getUrl(), msg, isDebug(context))) {
			// HTTP通信でエラーが発生した場合
			if (msg.getThrowable() != null) {
				Log.w(TAG, "", msg.getThrowable());
			}
			// A transport failure is logged with its throwable, if any, and reported as 30,
			// distinct from a reply with a bad status.
			return STATUS_HTTP_IO_ERROR;
		}

		// HTTPステータスコードの確認
		if (msg.getResponseCode() == HTTP_RES_CODE_SUCCESS) {
			// 受信成功の場合
			status = STATUS_SUCCESS;
		} else {
			// 受信成功じゃない場合
			return STATUS_HTTP_STATUS_ERROR;
		}

		// 返信データをセット
		responseContents.append(msg.getResponseContents());

		// The reply is appended only on a 200, so on every error path responseContents is left as
		// the caller passed it.
		return status;
	}

	/**
	 * WebログインURL呼び出し.
	 *
	 * @param webView 対象サービスを呼び出すwebビュー
	 * @param serviceKey サービスキー
	 * @param context コンテキスト
	 * @return 戻り値
	 */
	public static int ReqWeb(WebView webView, String serviceKey, Context context) {
		// ファイルデータ読込
		if (!loadFile(context, false)) {
			// Same loading and passport checks as ReqXml, but nothing is fetched here; the request
			// is handed to the WebView.
			return STATUS_IO_ERROR;
		}

		// 親シグネチャの存在確認
		if (!sSignature.hasPassport()) {
			// 親パスポートが無い場合
			return STATUS_DATA_ERROR;
		}

		// ディスパッチャー情報取得
		ServiceInfo dispInfo = sService.getServiceInfo(SERVICE_KEY_WEB_LOGIN);
		// Two entries are needed: the web-login dispatcher (99003), whose URL is loaded, and the
		// target service, whose URL is forwarded as sendURL.
		if (dispInfo == null) {
			// ディスパッチャー情報が無い
			return STATUS_DATA_ERROR;
		}

		// 遷移先のサービス情報を取得
		ServiceInfo serviceInfo = sService.getServiceInfo(serviceKey);
		if (serviceInfo == null) {
			// 遷移先のサービス情報が無い
			return STATUS_DATA_ERROR;
		}

		// ヘッダー情報セット
		HashMap<String, String> headers = new HashMap<String, String>();

		// X-Passportヘッダ追加
		addPassportHeader(context, headers, sSignature);

		// X-Smart-Gbookヘッダ追加
		addSmartGBookHeader(context, headers, sService);

		// sendUrlヘッダ追加
		addSendURLHeader(context, headers, serviceInfo.getUrl());

		// Webviewへコンテンツの取得と描画をリクエスト
		byte[] postData = Util.convertRawPostData(headers);
		// The header map is not sent as HTTP headers; Util.convertRawPostData turns it into the
		// POST body the WebView submits to the dispatcher.
		webView.postUrl(dispInfo.getUrl(), postData);

		// Success only means the post was handed to the WebView; the outcome of the page load is
		// not observed here.
		return STATUS_SUCCESS;
	}

	/**
	 * ログインの有無を確認.
	 * @param context コンテキスト
	 * @return ログインタイプ(bit0:保存フラグ bit1:ログイン済みフラグ bit2:g-pinログインフラグ)
	 */
	public static int LoginStatus(Context context) {
		// On a load failure this returns 20, which lies outside the 0–7 login-type range, so
		// callers can tell the two apart.
		if (!loadFile(context, false)) {
			return STATUS_IO_ERROR;
		}

		// ログインタイプを返す
		return sSignature.getLoginType();
	}

	/**
	 * 非ログイン⇔ログイン状態切り替え.
	 *
	 * @param context コンテキスト
	 * @param status 変更後のログインタイプ(0～7)
	 * @return 戻り値
	 */
	public static int UpdateLoginstatus(Context context, int status) {
		if (!loadFile(context, false)) {
			return STATUS_IO_ERROR;
		}

		// Only the eight combinations of the three login-type bits are accepted.
		if (0 > status || 7 < status) {
			// データエラー
			return STATUS_DATA_ERROR;
		}

		// Read before the change so the transition rule below can compare old and new values.
		int currentStatus = sSignature.getLoginType();

		// 現在状態と変更後状態で状態 0:非ログイン 非0:ログイン状態
		if (currentStatus == 0 || currentStatus == LOGIN_TYPE_BIT_G_LOGIN) {
			// From 0 or 4 (neither logged-in nor save bit) only 0 or 4 are allowed; for example
			// current 4 with requested 6 returns a data error, while 4 to 0 switches to the ID
			// type. From any other current value a passport must exist, so on a fresh install the
			// default type 1 with no passport rejects every change.
			if (status != 0 && status != LOGIN_TYPE_BIT_G_LOGIN) {
				// 非ログイン→ログイン状態へは不可
				return STATUS_DATA_ERROR;
			}
		} else {
			// ログイン→非ログインは、シグネチャの存在確認
			if (!sSignature.hasPassport()) {
				// 親パスポートが無い場合
				return STATUS_DATA_ERROR;
			}
		}

		// ステータスの上書き
		sSignature.setLoginType(status);
		// シグネチャの保存
		File saveFile = context.getFileStreamPath(SIGNATURE_FILE);
		// The new type is written to the signature file in internal storage, so it survives
		// restarts; a write failure is reported as 20.
		if (!sSignature.saveXML(saveFile)) {
			// ファイル出力エラー
			return STATUS_IO_ERROR;
		}

		// 成功
		return STATUS_SUCCESS;
	}

	/**
	 * サービスファイルを内部ストレージへコピー.
	 */
	public static int InstallServiceKey(Context context) {
		// Copies the bundled asset of the same name into internal storage, overwriting any list
		// saved by a previous login, then forces loadFile to reread it.
		InputStream inputStream = null;
		FileOutputStream fos = null;

		try {
			// Assets come from AppMain.getActivity(), not from the context argument; the context
			// only decides the destination file.
			inputStream = AppMain.getActivity().getAssets().open(SERVICE_FILE);
			fos = new FileOutputStream(context.getFileStreamPath(SERVICE_FILE));

			// バイト単位IO
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			while (true) {
				int len = inputStream.read(buffer);
				if (len == -1) {
					// EOF
					break;
				}
				fos.write(buffer, 0, len);
			}
			fos.flush();

			// ファイル読込（サービス情報のみ）
			loadFile(context, true);

			// The result of the forced reload is not checked, so success reflects the copy alone.
			return STATUS_SUCCESS;

		} catch (Exception e) {
			// Any exception, from opening the asset to writing the file, is logged and ends as 20.
			Log.w(TAG, "", e);
		} finally {
			// Both streams are closed on every path, including after an exception.
			Util.closeQuietly(inputStream);
			Util.closeQuietly(fos);
		}
		return STATUS_IO_ERROR;
	}

	/**
	 * ログイン呼び出し共通.
	 *
	 * @param responseContents レスポンスデータボディ（エラーが発生した場合、このパラメータ値は変化しない）
	 * @param serviceKey サービスキー
	 * @param isUserId 認証端末フラグ ユーザID true:ユーザID false:g-pin
	 * @param userId ユーザID
	 * @param userPass パスワード
	 * @param gpin g-pin
	 * @param encode ログイン状態保存の有無 true:保存 false:非保存
	 * @param context コンテキスト
	 * @return 戻り値
	 */
	private static int login(StringBuilder responseContents, String serviceKey, boolean isUserId, String userId, String userPass, String gpin,
			boolean encode, Context context) {
		// Finds the login URL under serviceKey itself and chooses between credentials and
		// passport. It then sends the request and saves any new service list and passport from the
		// reply.
		int status;

		// ファイルデータ読込
		if (!loadFile(context, false)) {
			return STATUS_IO_ERROR;
		}

		// サービスのURLを取得
		ServiceInfo info = sService.getServiceInfo(serviceKey);
		// Unlike ReqXml, no passport is required here, because a first login has none yet.
		if (info == null) {
			// データエラー
			return STATUS_DATA_ERROR;
		}

		// HTTPメッセージクラス作成
		HttpMessage msg = new HttpMessage();

		// HTTPリクエストヘッダー設定
		HashMap<String, String> headers = new HashMap<String, String>();

		// ログイン済みかのフラグ
		boolean isLogined = ((LoginStatus(context) & LOGIN_TYPE_BIT_LOGINED)
				== LOGIN_TYPE_BIT_LOGINED);

		// Credentials are sent when not yet logged in or when they are supplied; otherwise the
		// stored passport is used. For an ID login with the logged-in bit set, both userId and
		// userPass must be non-null to send them; userId alone still falls back to the passport.
		// When not logged in, Authorization is sent even with null credentials, which nullSafe
		// turns into empty strings.
		if ((isUserId && (!isLogined || (userId != null && userPass != null)))
				|| (!isUserId && (!isLogined || gpin != null))) {
			// 未ログイン、または認証情報が指定されている場合は認証情報で認証する

			// Authorizationヘッダ追加
			if (isUserId) {
				// ユーザIDログイン試行時
				addIDAuthorizationHeader(context, headers, userId, userPass);
			} else {
				// g-pinログイン試行時
				addGAuthorizationHeader(context, headers, gpin);
			}
		} else {
			// ログイン済みで認証情報が指定されていない場合はPassportで認証する

			// X-Passportヘッダ追加
			addPassportHeader(context, headers, sSignature);
		}
		// X-Smart-Gbookヘッダ追加
		addSmartGBookHeader(context, headers, sService);

		msg.setHttpHeaders(headers);

		// HTTP通信を完了する
		if (!HttpUtil.getContents(info.getUrl(), msg, isDebug(context))) {
			// HTTP通信でエラーが発生した場合
			if (msg.getThrowable() != null) {
				Log.w(TAG, "", msg.getThrowable());
			}
			// Transport failure: no cache or stored file has changed yet.
			return STATUS_HTTP_IO_ERROR;
		}

		// HTTPステータスコードの確認
		if (msg.getResponseCode() != HTTP_RES_CODE_SUCCESS) { // 受信成功じゃない場合
			// A reply whose status is not 200 also leaves the caches and files untouched.
			return STATUS_HTTP_STATUS_ERROR;
		}

		// サービスの読込
		GbmoService service = new GbmoService();
		// The reply body is parsed as a service list; a parse failure is reported as 20, and any
		// passport in the reply is then ignored.
		if (!service.loadXML(msg.getResponseContents())) {
			// データエラー
			return STATUS_IO_ERROR;
		}

		// サービスの保存
		if (service.getVer() != null) {
			// The new list is written to the service file first and becomes the cache only if that
			// write succeeds; a reply without a version keeps the old list.
			File filedir = context.getFileStreamPath(SERVICE_FILE);
			if (service.saveXML(filedir)) {
				sService = service;
			} else {
				return STATUS_IO_ERROR;
			}
		}

		// レスポンスヘッダを取得
		String passport = getResPassport(msg);

		// passportが取れた場合
		final boolean passportRecieved = !(passport == null || passport.length() == 0);

		// The passport comes from the X-Set-Passport reply header; without one the signature is
		// unchanged, but the call still succeeds and returns the body.
		if (passportRecieved) {
			// ●パスポートを保存
			sSignature.setPassport(passport);

			// ログインフラグを決める
			sSignature.setLoginType(toLoginType(isUserId, passportRecieved, encode));

			// parentデータの保存
			File saveFile = context.getFileStreamPath(SIGNATURE_FILE);
			// toLoginType receives passportRecieved, which is true here, so the logged-in bit is
			// always set: an unsaved g-pin login gives 4|2 = 6 and a saved ID login gives 2|1 = 3.
			// The file write then persists both passport and type.
			if (!sSignature.saveXML(saveFile)) {
				// ファイル IO エラー
				return STATUS_IO_ERROR;
			}
		}

		// 返信データをセット
		responseContents.append(msg.getResponseContents());

		status = STATUS_SUCCESS;
		return status;
	}

	/**
	 * ファイル読込.
	 * @param context コンテキスト
	 * @param force サービスファイル読込の強制フラグ
	 * @return true:成功 false:失敗
	 */
	private static boolean loadFile(Context context, boolean force) {
		// One flag collects errors from both files, so a signature read failure also discards a
		// service list loaded in the same call.
		boolean errorFlg = false;

		// The signature is read only while the cache is empty; a missing file is not an error and
		// yields a fresh signature with type 1 (save bit only, not logged in).
		if (sSignature == null) { // シグネチャが設定されていない場合
			// シグネチャファイルの内部ストレージからロード
			File sigunatureFile = context.getFileStreamPath(SIGNATURE_FILE);

			// シグネチャを読み込み(ファイルがない場合でも新規作成)
			sSignature = new GbmoSignature();
			if (sigunatureFile.exists()) {
				// A file that fails to parse leaves the cache null, so the next call tries again.
				if (!sSignature.loadXML(sigunatureFile)) {
					// 読み込みエラー
					sSignature = null;
					errorFlg = true;
				}
			} else {
				// ログイン状態を設定する
				sSignature.setLoginType(DEFAULT_LOGIN_TYPE);
			}
		}

		// force rereads the service file even when cached; InstallServiceKey uses it after
		// copying.
		if (sService == null || force) { // サービスが設定されていない場合、あるいは、強制フラグがtrueの場合
			sService = new GbmoService();
			try {
				if (!sService.loadXML(context.openFileInput(SERVICE_FILE))) {
					// 読み込みエラー
					errorFlg = true;
				}
			} catch (FileNotFoundException e) {
				// ファイルが見つからない
				Log.w(TAG, "", e);
				// A missing service file, for example one InstallServiceKey has not copied yet,
				// makes every method that loads files fail with 20.
				errorFlg = true;
			}
			if (errorFlg) {
				// エラーの場合、サービス情報は破棄
				sService = null;
			}
		}

		// True only when neither file failed in this call; caches filled by earlier calls count as
		// loaded.
		return !errorFlg;
	}

	/**
	 * Smart-GBookヘッダーの追加.<p>
	 * アプリバージョンを含め本端末のTELを取得する
	 * @param context コンテキスト
	 * @param headers ヘッダー情報
	 * @param info サービス情報
	 */
	private static void addSmartGBookHeader(Context context, HashMap<String, String> headers, GbmoService info) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Fills the seven placeholders in order: fixed version "1.0", Build.MODEL,
		// AppMain.getDeviceId_2(), AppMain.getTelephoneNumber(), the OS release, the
		// default-locale language and the app version name. Values that may be null become empty
		// strings through nullSafe.
		headers.put(HTTP_REQ_HEADER_KEY_SMART_GBOOK, MessageFormat.format(HTTP_REQ_HEADER_FORMAT_SMART_GBOOK,
				"1.0", Build.MODEL, nullSafe(AppMain.getDeviceId_2()), nullSafe(AppMain.getTelephoneNumber()),
				nullSafe(Build.VERSION.RELEASE), nullSafe(Locale.getDefault().getLanguage()),
				nullSafe(getVersionName(context))));
	}

	/**
	 * Passportヘッダーの追加.
	 * @param context コンテキスト
	 * @param headers ヘッダー情報
	 * @param signature シグネチャ
	 */
	private static void addPassportHeader(Context context, HashMap<String, String> headers, GbmoSignature signature) {
		// With no stored passport the header is still added, with an empty value.
		headers.put(HTTP_REQ_HEADER_KEY_PASSPORT,
				MessageFormat.format(HTTP_REQ_HEADER_FORMAT_PASSPORT, nullSafe(signature.getPassport())));
	}

	/**
	 * Authorizationヘッダーの追加（userIdログインの場合）.
	 * @param context コンテキスト
	 * @param headers ヘッダー情報
	 * @param userId ユーザID
	 * @param userPass パスワード
	 */
	private static void addIDAuthorizationHeader(Context context, HashMap<String, String> headers, String userId, String userPass) {
		// Fills ID and PASS with empty strings when either is null, keeping PIN fixed at 0.
		headers.put(HTTP_REQ_HEADER_KEY_AUTH,
				MessageFormat.format(HTTP_REQ_HEADER_FORMAT_ID_AUTH, nullSafe(userId), nullSafe(userPass)));
	}

	/**
	 * Authorizationヘッダーの追加（g-pinログインの場合）.
	 * @param context コンテキスト
	 * @param headers ヘッダー情報
	 * @param gpin g-pin
	 */
	private static void addGAuthorizationHeader(Context context, HashMap<String, String> headers, String gpin) {
		// Uses the GPIN form with PIN fixed at 1, which is what separates it from the ID form.
		headers.put(HTTP_REQ_HEADER_KEY_AUTH,
				MessageFormat.format(HTTP_REQ_HEADER_FORMAT_G_AUTH, nullSafe(gpin)));
	}

	/**
	 * ServiceKeyヘッダーの追加.
	 * @param context コンテキスト
	 * @param headers ヘッダー情報
	 * @param serviceKey サービスキー
	 */
	private static void addServiceKeyHeader(Context context, HashMap<String, String> headers, String serviceKey) {
		headers.put(HTTP_REQ_HEADER_KEY_SERVICE_KEY,
				MessageFormat.format(HTTP_REQ_HEADER_FORMAT_SERVICE_KEY, nullSafe(serviceKey)));
	}

	/**
	 * sendUrlヘッダーの追加.
	 * @param context コンテキスト
	 * @param headers ヘッダー情報
	 * @param aUrl URL
	 */
	private static void addSendURLHeader(Context context, HashMap<String, String> headers, String aUrl) {
		// The target URL is carried as a plain map entry, which ReqWeb later encodes into the
		// WebView POST body.
		headers.put(HTTP_REQ_HEADER_KEY_SEND_URL,
				MessageFormat.format(HTTP_REQ_HEADER_FORMAT_SEND_URL, nullSafe(aUrl)));
	}

	/**
	 * パスポート取得.<p>
	 * インターフェース利用者での利用不可
	 * @param response レスポンス
	 * @return パスポート
	 */
	@SuppressWarnings("unchecked")
	private static String getResPassport(HttpMessage response) {
		// Looks the header up under its lower-cased name and returns the first value, or null when
		// it is absent or has no values.
		List<String> headers = (List<String>) response.getResponseHeaders().get(HTTP_RES_HEADER_PASSPORT.toLowerCase());
		return headers != null && headers.size() > 0 ? headers.get(0) : null;
	}

	/**
	 * Utility: versionNameを取得する。
	 * @param context アプリケーションコンテクスト
	 * @return アプリバージョン、取得失敗時はnull
	 */
	private static String getVersionName(Context context) {
		// Null when the package cannot be found; callers pass it through nullSafe.
		String ret = null;
		try {
			ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return ret;
	}

	/**
	 * Debug判定.
	 * @param context コンテキスト
	 * @return true:debuggable
	 */
	private static boolean isDebug(Context context) {
		// Computed from the FLAG_DEBUGGABLE bit on first use and then reused for the life of the
		// process; a lookup failure counts as not debuggable.
		if (sIsDebug == null) {
			boolean debug = false;

			try {
				if ((context.getPackageManager().getApplicationInfo(
						context.getPackageName(), 0).flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
					// Debuggable
					debug = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}

			sIsDebug = debug;
			return sIsDebug;
		} else {
			return sIsDebug;
		}
	}

	/**
	 * Turns null into an empty string so MessageFormat never inserts the text "null".
	 */
	private static String nullSafe(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Builds the 0–7 bit field: for example (false, true, true) gives 4|2|1 = 7, and (true, true,
	 * false) gives 2.
	 */
	private static int toLoginType(boolean isUserIdLogin, boolean isLogined, boolean isSave) {
		int loginType = 0;
		if (!isUserIdLogin) {
			loginType |= LOGIN_TYPE_BIT_G_LOGIN;
		}
		if (isLogined) {
			loginType |= LOGIN_TYPE_BIT_LOGINED;
		}
		if (isSave) {
			loginType |= LOGIN_TYPE_BIT_SAVE;
		}
		return loginType;
	}

	/**
	 * サービス情報のポーリング回数とポーリング間隔を取得.
	 * @param serviceKey サービスキー
	 * @return ポーリング回数とポーリング間隔が設定された文字列配列。
	 *		取得できない場合は、空文字が格納されている。<br>
	 * 			[0]=カウント<br>
	 * 			[1]=インターバル
	 */
	public static String[] getPollingInfo(String serviceKey) {
		// Reads only the cached list and never calls loadFile, so before any request has loaded it
		// the result is two empty strings, the same as for an unknown key.
		String[] pollInfo = new String[]{"", ""};

		if (sService != null) {
			// サービスの取得
			ServiceInfo info = sService.getServiceInfo(serviceKey);
			if (info != null) {
				// カウントの取得
				pollInfo[0] = info.getCount();
				// インターバルの取得
				pollInfo[1] = info.getInterval();
			}
		}

		return pollInfo;
	}

	/**
	 * 代替URL取得.
	 * @param aFrom 変換元URLのFrom文字列
	 * @param aUrl URL
	 * @return 置換後のURL 置換対象のURLではない場合は"" nullの場合も""
	 */
	public static String getReplacementUrl(String aFrom, String aUrl) {
		// Returns "" when no list is cached, the list has no pickups, or nothing matches; the
		// first matching pickup in list order wins.
		String result = "";
		if (sService == null) return result;

		ArrayList<Pickup> pickups = sService.getPickupList();
		if (pickups == null) return result;

		for (Pickup pickup : pickups) {
			// A pickup without a present URL matches on the prefix of aUrl alone; one with a
			// present URL also needs aFrom to start with it. A null aUrl or aFrom never matches.
			if (pickup.getPresentUrl() == null || pickup.getPresentUrl().equals("")) {
				// 代替URLの設定がない場合、置換
				if (aUrl == null || !aUrl.startsWith(pickup.getUrl())) continue;

				// 対象のURLの場合は、変換処理を行う
				result = pickup.getReturnUrl();
				break;

			} else {
				// 代替URLの設定がある場合、from/toがいずれも一致した場合だけ置換
				if (aFrom == null || !aFrom.startsWith(pickup.getPresentUrl())
						|| aUrl == null || !aUrl.startsWith(pickup.getUrl())) continue;

				// 対象のストリングの場合は、変換処理を行う
				result = pickup.getReturnUrl();
				break;
			}
		}

		return result;
	}

	public static String getServiceUrl(String mServiceKey) {
		// Uses the cached list directly without loadFile, so sService must already have been
		// loaded by an earlier call.
		ServiceInfo info = sService.getServiceInfo(mServiceKey);
		if(info == null){
			Log.w(TAG, "getServiceUrl: serviceInfo(" + mServiceKey + ") is null");
			return null;
		}
		return info.getUrl();
	}

	/**
	 * サービスURLにidを付加してwebビューで表示する.
	 */
	public static int ReqFreeNavi(WebView webView, String serviceKey, Context context, String id) {
		// No passport check: the service URL is simply loaded as a GET in the WebView.
		if (!loadFile(context, false)) {
			return STATUS_IO_ERROR;
		}

		// 遷移先のサービス情報を取得
		ServiceInfo serviceInfo = sService.getServiceInfo(serviceKey);
		if (serviceInfo == null) {
			return STATUS_DATA_ERROR;
		}

		// id is appended as-is, so any separator or encoding must already be part of the URL or
		// id.
		webView.loadUrl(serviceInfo.getUrl() + id);

		return STATUS_SUCCESS;
	}

	/**
	 * 一般XML通信呼び出し(TSC用).
	 *
	 * @param responseContents
	 * @param serviceKey
	 * @param xmlData
	 * @param context
	 * @param header
	 *            要求するヘッダー
	 * @return 戻り値
	 */
	public static int ReqXmlforTSC(StringBuilder responseContents, String serviceKey, String xmlData, Context context, boolean header) {
		// ファイルデータ読込
		if (!loadFile(context, false)) {
			// Targets the service's own URL rather than the dispatcher, and does not require a
			// stored passport.
			return STATUS_IO_ERROR;
		}

		// サービスのURLを取得
		ServiceInfo info = sService.getServiceInfo(serviceKey);
		if (info == null) {
			// データエラー
			return STATUS_DATA_ERROR;
		}

		// HTTPメッセージクラス作成
		HttpMessage msg = new HttpMessage();

		// ヘッダー情報セット
		HashMap<String, String> headers = new HashMap<String, String>();

		// With header false the request goes out with no custom headers at all; with true the
		// passport header is added even when none is stored, as an empty value.
		if (header) {
			// X-Passportヘッダ追加
			addPassportHeader(context, headers, sSignature);

			// X-Smart-Gbookヘッダ追加
			addSmartGBookHeader(context, headers, sService);

			//X-Servicekeyに反映
			addServiceKeyHeader(context, headers, serviceKey);
		}

		msg.setHttpHeaders(headers);

		// メッセージボディ内容セット
		msg.setContentType("text/xml;charset=UTF-8");

		if (xmlData != null) {
			msg.setRawPostData(xmlData.getBytes());
		}

		// HTTP通信を完了する
		if (!HttpUtil.getContents(info.getUrl(), msg, isDebug(context))) {
			// HTTP通信でエラーが発生した場合
			if (msg.getThrowable() != null) {
				Log.w(TAG, "", msg.getThrowable());
			}
			return STATUS_HTTP_IO_ERROR;
		}

		// HTTPステータスコードの確認
		if (msg.getResponseCode() != HTTP_RES_CODE_SUCCESS) { // 受信成功じゃない場合
			return STATUS_HTTP_STATUS_ERROR;
		}

		// 返信データをセット
		responseContents.append(msg.getResponseContents());

		return STATUS_SUCCESS;
	}

	public static int ReqXmlforTSC(final StringBuilder responseContents,
								   final String serviceKey,
								   final String xmlData,
								   final Context context,
								   final HttpInfo httpInfo) {

		// Takes its headers from the caller's HttpInfo and writes the response code back into it.
		Log4z.trace("### START svc=", serviceKey);

		// ファイルデータ読込
		if (!loadFile(context, false)) {
			return STATUS_IO_ERROR;
		}

		// A null HttpInfo is replaced by a new one, whose header map is used below.
		HttpInfo http = httpInfo;
		if (http == null) {
			http = new HttpInfo();
		}

		// Argument checks come after loadFile, so a load failure is reported as 20 even for an
		// empty key.
		if (serviceKey == null || serviceKey.length() == 0) {
			return STATUS_DATA_ERROR;
		}

		if (responseContents == null) {
			return STATUS_DATA_ERROR;
		}

		final ServiceInfo info = sService.getServiceInfo(serviceKey);
		if (info == null) {
			Log4z.error("### Service not found");
			return STATUS_DATA_ERROR;
		}

		// 61001/61002はURLの置換文字列を差し替え、Saml認証を指定する
		if (serviceKey.equals("61001")) {
			String url = info.getUrl().replace("_setbyapplication_", BillingConnector.REPLACE_URL_DST);
			info.setUrl(url + "?Authentication=Saml");
		}

		if (serviceKey.equals("61002")) {
			String url = info.getUrl().replace("_setbyapplication_", BillingConnector.REPLACE_URL_DST);
			info.setUrl(url + "?Authentication=Saml");
		}

		Log4z.trace(info.getUrl());

		//HTTPクライアントのセット
		setHttp(info);

		// HTTPメッセージクラス作成
		HttpMessage msg = new HttpMessage();

		// ヘッダー情報セット
		HashMap<String, String> headers = null;
		if (http != null) {
			headers = http.getHttpHeaders();
		}
		// Falls back to an empty map when HttpInfo supplies none.
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		msg.setHttpHeaders(headers);

		// メッセージボディ内容セット

		if (serviceKey.equals("61002") || serviceKey.equals("61001")) {
			// Keys 61001 and 61002 send application/xml without a charset; all other keys declare
			// UTF-8 XML.
			msg.setContentType("application/xml");
		} else {
			msg.setContentType("text/xml;charset=UTF-8");
		}

		if (xmlData != null) {
			msg.setRawPostData(xmlData.getBytes());
		}

		// HTTP通信を完了する
		if (!HttpUtil.getContents(info.getUrl(), msg, isDebug(context))) {
			// HTTP通信でエラーが発生した場合
			if (msg.getThrowable() != null) {
				Log4z.trace(msg.getThrowable().toString());
			}
			return STATUS_HTTP_IO_ERROR;
		}

		// HTTPステータスコードの確認
		if (msg.getResponseCode() != HTTP_RES_CODE_SUCCESS) { // 受信成功じゃない場合

			// The code is written only to the caller's httpInfo, never to the local default, on
			// both the error and the success path.
			if (httpInfo != null) {
				httpInfo.setResponseCode(msg.getResponseCode());
			}

			return STATUS_HTTP_STATUS_ERROR;
		} else { // 受信成功の場合

			if (httpInfo != null) {
				httpInfo.setResponseCode(msg.getResponseCode());
			}
		}

		// 返信データをセット
		responseContents.append(msg.getResponseContents());

		return STATUS_SUCCESS;
	}

	private static void setHttp(final ServiceInfo serviceInfo) {
		if (serviceInfo == null) {
			return;
		}

		ServiceInfo info = sService.getServiceInfo(SERVICE_KEY_DISPACHER);

		info.getTOUT();
		info.getCNT();
	}

	/**
	 * URL取得.
	 *
	 * @param serviceKey サービスキー
	 * @param context コンテキスト
	 * @return サービスのURL、取得できない場合はnull
	 */
	public static String getUrl(String serviceKey, Context context) {
		// ファイルデータ読込
		if (!loadFile(context, false)) {
			// Null both when the files fail to load and when the key is unknown.
			return null;
		}

		// サービスのURLを取得
		ServiceInfo info = sService.getServiceInfo(serviceKey);
		if (info == null) {

			return null;
		} else {
			return info.getUrl();
		}

	}

	/**
	 *
	 * @return Passport
	 */
	public static String getPassport() {
		// ファイルデータ読込
		if (!loadFile(AppMain.getApp(), false)) {
			// Loads with AppMain.getApp() as context, so no caller context is needed; returns null
			// when no passport is stored.
			return null;
		}

		String passport;
		if (sSignature == null || !sSignature.hasPassport()) {
			return null;
		}

		passport = sSignature.getPassport();

		return passport;
	}

	/**
	 *  一般JSON通信呼び出し.
	 *
	 * @param responseContents レスポンスデータボディ（エラーが発生した場合、このパラメータ値は変化しない）
	 * @param serviceKey サービスキー
	 * @param xmlData リクエストデータボディ（JSON）
	 * @param context コンテキスト
	 * @return 戻り値
	 */
	public static int ReqJson(StringBuilder responseContents, String serviceKey, String xmlData, Context context) {
		// Like ReqXml, but posts JSON to the serviceKey's own URL instead of the dispatcher, with
		// two extra headers.
		int status;

		// ファイルデータ読込
		if (!loadFile(context, false)) {
			return STATUS_IO_ERROR;
		}

		// 親シグネチャの存在確認
		if (!sSignature.hasPassport()) {
			// 親パスポートが無い場合
			return STATUS_DATA_ERROR;
		}

		// サービス情報取得
		ServiceInfo info = sService.getServiceInfo(serviceKey);
		if (info == null) {
			// サービス情報が無い
			return STATUS_DATA_ERROR;
		}

		// ヘッダー情報セット
		HttpMessage msg = new HttpMessage();
		HashMap<String, String> headers = new HashMap<String, String>();

		// X-Passportヘッダ追加
		addPassportHeader(context, headers, sSignature);

		// X-Smart-Gbookヘッダ追加
		addSmartGBookHeader(context, headers, sService);

		//X-Servicekeyに反映
		addServiceKeyHeader(context, headers, serviceKey);

		// The subscription key comes from Constants; X-TSCLIB carries "requestid=" plus a fresh
		// random UUID, so each call sends a new value.
		headers.put("OCP-APIM-SUBSCRIPTION-KEY", Constants.OCP_APIM_SUBSCRIPTION_KEY);
		headers.put("X-TSCLIB", "requestid=" + UUID.randomUUID().toString());

		msg.setHttpHeaders(headers);

		// メッセージボディ内容セット
		msg.setContentType("application/json;charset=UTF-8");

		if (xmlData != null) {
			msg.setRawPostData(xmlData.getBytes());
		}

		// HTTP通信を完了する
		if (!HttpUtil.getContents(info.getUrl(), msg, isDebug(context))) {
			// HTTP通信でエラーが発生した場合
			if (msg.getThrowable() != null) {
				Log.w(TAG, "", msg.getThrowable());
			}
			return STATUS_HTTP_IO_ERROR;
		}

		// HTTPステータスコードの確認
		if (msg.getResponseCode() == HTTP_RES_CODE_SUCCESS) {
			// 受信成功の場合
			status = STATUS_SUCCESS;
		} else {
			// 受信成功じゃない場合
			return STATUS_HTTP_STATUS_ERROR;
		}

		// 返信データをセット
		responseContents.append(msg.getResponseContents());

		return status;
	}

	/**
	 *  一般JSON通信for Get呼び出し.
	 *
	 * @param responseContents レスポンスデータボディ（エラーが発生した場合、このパラメータ値は変化しない）
	 * @param serviceKey サービスキー
	 * @param xmlData リクエストデータボディ（JSON）
	 * @param context コンテキスト
	 * @return 戻り値
	 */
	public static int ReqJsonOfGet(StringBuilder responseContents, String serviceKey, String xmlData, Context context) {
		// Same checks and headers as ReqJson, but sent through HttpUtil.getContentsOfGet.
		int status;

		// ファイルデータ読込
		if (!loadFile(context, false)) {
			return STATUS_IO_ERROR;
		}

		// 親シグネチャの存在確認
		if (!sSignature.hasPassport()) {
			// 親パスポートが無い場合
			return STATUS_DATA_ERROR;
		}

		// サービス情報取得
		ServiceInfo info = sService.getServiceInfo(serviceKey);
		if (info == null) {
			// サービス情報が無い
			return STATUS_DATA_ERROR;
		}

		// ヘッダー情報セット
		HttpMessage msg = new HttpMessage();
		HashMap<String, String> headers = new HashMap<String, String>();

		// X-Passportヘッダ追加
		addPassportHeader(context, headers, sSignature);

		// X-Smart-Gbookヘッダ追加
		addSmartGBookHeader(context, headers, sService);

		//X-Servicekeyに反映
		addServiceKeyHeader(context, headers, serviceKey);

		headers.put("OCP-APIM-SUBSCRIPTION-KEY", Constants.OCP_APIM_SUBSCRIPTION_KEY);
		// Here X-TSCLIB holds the bare UUID, without the "requestid=" prefix used by ReqJson.
		headers.put("X-TSCLIB", UUID.randomUUID().toString());

		msg.setHttpHeaders(headers);

		// メッセージボディ内容セット
		msg.setContentType("application/json;charset=UTF-8");

		if (xmlData != null) {
			msg.setRawPostData(xmlData.getBytes());
		}

		// HTTP通信を完了する
		if (!HttpUtil.getContentsOfGet(info.getUrl(), msg, isDebug(context))) {
			// HTTP通信でエラーが発生した場合
			if (msg.getThrowable() != null) {
				Log.w(TAG, "", msg.getThrowable());
			}
			return STATUS_HTTP_IO_ERROR;
		}

		// HTTPステータスコードの確認
		if (msg.getResponseCode() == HTTP_RES_CODE_SUCCESS) {
			// 受信成功の場合
			status = STATUS_SUCCESS;
		} else {
			// 受信成功じゃない場合
			return STATUS_HTTP_STATUS_ERROR;
		}

		// 返信データをセット
		responseContents.append(msg.getResponseContents());

		return status;
	}
}
