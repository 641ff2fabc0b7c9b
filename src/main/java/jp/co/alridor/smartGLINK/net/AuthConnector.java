/*
 * Builds SPML request documents for login, entry, user update, member registration and assertion
 * issue, sends them through the shared HttpConnector, and reads the XML replies with a pull parser
 * into a GBookUser or into caller-supplied buffers. Most server exchanges come in pairs: a request
 * method returns the raw response text ("" on failure, and "30" for status 30 where handled), and
 * the matching receive method takes that text and returns the CODE element value, so callers pass
 * one into the other. receiveLogin hands nested sections to private parsers that each start on
 * their opening tag and stop on its closing tag, and then resumes its own loop. The class also
 * keeps user, navi, Zenryoku, local telephone and auto-login-time data in the "PrefAuth",
 * "PrefLocalTel" and "PrefApp" preference files. Login checks share state through AppMain,
 * ServiceKey and VersionChecker.
 */
package jp.co.alridor.smartGLINK.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;
import jp.co.alridor.smartGLINK.version.VersionChecker;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//****************************************************************************************
// 概　要：認証用IF
// 機　能：サーバー通信をおこない、結果をModelに格納
// 備　考：
//
//****************************************************************************************
public class AuthConnector {

	/**
	 * Single instance, created eagerly when the class loads; the constructor is private, so
	 * getInstance is the only way to reach it, and every method shares the one HttpConnector it
	 * holds.
	 */
	private static AuthConnector connector = new AuthConnector();
	/**
	 * Set once in the constructor; every request, escape, unescape and cancel call in this class
	 * goes through this one object.
	 */
	private HttpConnector httpConnector = null;

	// 通信結果（サーバーからのCODEタグの値）
	public static final String RESULT_OK = "001000";
	/**
	 * CODE values for callers to compare against receive* results; receiveLogin itself only looks
	 * at the first character, which is "0" for RESULT_OK and "1" or "2" for the rest.
	 */
	public static final String RESULT_ACCOUNT_LOCKED = "101001";
	public static final String RESULT_WRONG_ID = "101002";
	public static final String RESULT_WRONG_PIN = "101004";
	public static final String RESULT_NO_ENTRY_1 = "101005";
	public static final String RESULT_NO_ENTRY_2 = "101006";
	public static final String RESULT_TOS_UPDATED = "101007";
	public static final String RESULT_SERIAL_ID_UPDATED = "101008";
	public static final String RESULT_TELNO_UPDATED = "101009";
	public static final String RESULT_ID_UPDATED = "101010";
	public static final String RESULT_MAIL_ADDRESS_DUPLICATED = "101013";
	public static final String RESULT_ALREADY_REGISTERED = "101014";
	public static final String RESULT_CONTRACT_ID_UPDATED = "101015";
	public static final String RESULT_BEFORE_DELIVERY_CARS = "101016";
	/**
	 * Out of numeric order with its neighbours; the constants are compared by value, so their
	 * order in the source has no effect.
	 */
	public static final String RESULT_ID_DUPLICATED = "101012";
	public static final String RESULT_WRONG_INPUT = "201001";
	public static final String RESULT_HELPNET_DUPLICATED = "203007";

	// SharedPreferencesに保存するキー
	private static final String USER_ID_KEY = "gLinkUserId";
	/**
	 * Keys in the "PrefAuth" file written by saveGBookUser and read back by restoreGBookUser;
	 * changing a key string leaves values saved under the old string unread.
	 */
	private static final String CARD_ID_KEY = "gLinkCardId";
	private static final String GBML_VERSION_KEY = "gLinkGbmlVersion";
	private static final String NAVI_STATUS_KEY = "gLinkNaviStatus";
	private static final String OPS_CENTER_TEL_NO_KEY = "gLinkOpsCenterTelNo";
	private static final String ESPO_USE_KEY = "gLinkEspoUse";
	private static final String START_DATE_KEY = "gLinkStartDate";
	private static final String GLINK_TEL_NO_KEY = "gLinkGlinkTelNo";
	private static final String GLINK_MAIL_ADDRESS_KEY = "gLinkGlinkMailAddress";
	private static final String CARD_KIND_KEY = "gLinkCardKind";
	private static final String LAST_NAME_KNJ_KEY = "gLinkLastNameKnj";
	private static final String FIRST_NAME_KNJ_KEY = "gLinkFirstNameKnj";
	private static final String LAST_NAME_KANA_KEY = "gLinkLastNameKana";
	private static final String FIRST_NAME_KANA_KEY = "gLinkFirstNameKana";
	private static final String BIRTH_DAY_KEY = "gLinkBirthDay";
	private static final String POST_NO_KEY = "gLinkPostNo";
	private static final String ADDRESS_KEY = "gLinkAddress";
	private static final String TEL_NO_KEY = "gLinkTelNo";
	private static final String SEX_CLS_KEY = "gLinkSexCls";
	private static final String SEX_NAME_KEY = "gLinkSexName";
	private static final String CELPHON_NO_KEY = "gLinkCelphonNo";
	private static final String FAX_NO_KEY = "gLinkFaxNo";
	private static final String MAIL_ADDRESS_KEY = "gLinkMailAddress";
	private static final String NICK_NAME_KEY = "gLinkNickName";
	private static final String RTA_CAR_NUM_KEY = "gLinkRtaCarNum";
	private static final String DATE_UPD_DATE_KEY = "gLinkDateUpdDate";
	private static final String CAR_NAME_KEY = "gLinkCarName";
	private static final String REG_NO_KEY = "gLinkRegNo";
	private static final String SAL_TYPE_KEY = "gLinkSalType";
	private static final String MOT_EXP_DATE_KEY = "gLinkMotExpDate";
	private static final String USER_TYPE_KEY = "gLinkUserType";
	private static final String ASSERTION_KEY = "gLinkAssertion";
	private static final String TRIALSTATE_KEY = "gLinkTrialState";
	private static final String TRIALENDDATE_KEY = "gLinkTrialEndDate";
	private static final String NAVI_FREE_LIMIT_DATE_KEY = "gLinkNaviFreeLimitDate";
	/**
	 * The flag is stored as the string "true" or "false" rather than as a boolean, and
	 * restore19eConnect treats any other stored text as false.
	 */
	private static final String E_CONNECT_FLAG_KEY = "gLink19eConnect";
	private static final String DCM_MODEL_YEAR_KEY = "gDcmModelYear";
	/**
	 * The stored key string, not the constant name, identifies the saved value, so saved data
	 * depends on this exact text.
	 */
	private static final String NAVI_PLAN_KEY = "gDaviPlan3g";

	/**
	 * Kept in the separate "PrefLocalTel" file, so clearGBookUser, which clears only "PrefAuth",
	 * leaves the saved number in place.
	 */
	private static final String LOCAL_TEL_NUM_KEY = "LocalTelNum";
	/**
	 * Returned by restoreLocalTelNum when nothing has been saved; public so callers can detect the
	 * unsaved case by comparing with it.
	 */
	public static final String LOCAL_TEL_NUM_DEFAULT = "00000000000";

	// XMLから取得するタグ
	// Login
	private static final String AUTHORIZATION_INFO_TAG = "AUTHORIZATION_INFO";
	/**
	 * TEL_NO_TAG and OWNER_TEL_NO_TAG hold the same text; which setter receives the value depends
	 * on which section parser is consuming it, setAuthorizationInfo or setOwnerInfo, and a TEL_NO
	 * outside both sections is ignored by receiveLogin.
	 */
	private static final String TEL_NO_TAG = "TEL_NO";
	private static final String MAIL_ADDRESS_TAG = "MAIL_ADDRESS";
	private static final String START_DATE_TAG = "START_DATE";
	private static final String CARD_ID_TAG = "CARD_ID";
	private static final String USER_ID_TAG = "USER_ID";
	private static final String OWNER_INFO_TAG = "OWNER_INFO";
	private static final String OWNER_TEL_NO_TAG = "TEL_NO";
	private static final String CARD_KIND_TAG = "CARD_KIND";
	private static final String NAME_KNJ_1_TAG = "NAME_KNJ_1";
	private static final String NAME_KNJ_2_TAG = "NAME_KNJ_2";
	private static final String LST_NAME_KNA_TAG = "LST_NAME_KNA";
	private static final String FST_NAME_KNA_TAG = "FST_NAME_KNA";
	private static final String BRT_DAY_TAG = "BRT_DAY";
	private static final String POST_NO_TAG = "POST_NO";
	private static final String ADR_1_TAG = "ADR_1";
	private static final String ADR_2_TAG = "ADR_2";
	private static final String ADR_3_TAG = "ADR_3";
	private static final String SALTYP_TAG = "SALTYP";
	private static final String CAR_INFO_TAG = "CAR_INFO";
	private static final String SEX_CLS_TAG = "SEX_CLS";
	private static final String SEX_NAME_TAG = "SEX_NAME";
	private static final String CELPHON_NO_TAG = "CELPHON_NO";
	private static final String FAX_NO_TAG = "FAX_NO";
	private static final String EML_ADR_TAG = "EML_ADR";
	private static final String NICKNAME_TAG = "NICKNAME";
	private static final String RTA_CAR_NUM_TAG = "RTA_CAR_NUM";
	private static final String DATA_UPD_DATE_TAG = "DATA_UPD_DATE";
	private static final String CAR_NAME_TAG = "CAR_NAME";
	private static final String REG_NO_TAG = "REG_NO";
	private static final String MOT_EXP_DATE_TAG = "MOT_EXP_DATE";
	private static final String USER_TYPE_TAG = "USER_TYPE";
	/**
	 * These version tags go straight into VersionChecker's static setters during receiveLogin, not
	 * into the user object, so they are not persisted by saveGBookUser.
	 */
	private static final String APP_VER_TAG = "ANDROID_APP_VER";
	private static final String VER_MSG_TAG = "ANDROID_MSG";
	private static final String COM_APP_VER_TAG = "ANDROID_COM_APP_VER";
	private static final String COM_VER_MSG_TAG = "ANDROID_COM_MSG";

	/**
	 * Section read by setAuthentiacionInfo, which needs three of its four child values present to
	 * succeed; GBML_VERSION is optional.
	 */
	private static final String AUTHENTICATION_INFO_TAG = "AUTHENTICATION_INFO";
	private static final String OPS_CENTER_TEL_NO_TAG = "OPS_CENTER_TEL_NO";
	private static final String ESPO_USE_TAG = "ESPO_USE";
	private static final String NAVI_STATUS_TAG = "NAVI_STATUS";
	private static final String GBML_VERSION_TAG = "GBML_VERSION";

	/**
	 * The text of this element is itself escaped XML, which parseAnnouncement unescapes and parses
	 * in a second pass.
	 */
	private static final String DA_RELATION_INFO_TAG = "DA_RELATION_INFO";
	private static final String DCM_MODEL_YEAR_TAG = "DCM_MODEL_YEAR";
	private static final String NAVI_PLAN_TAG = "NAVI_PLAN";

	//****************************************************************************************
	// 概　要：シングルトン実装
	// 機　能：
	//	   :引数　なし
	//****************************************************************************************
	private AuthConnector() {
		// Runs when the static field above is initialised, so HttpConnector.getInstance is called
		// the first time AuthConnector is used.
		httpConnector = HttpConnector.getInstance();
	}

	//****************************************************************************************
	// 概　要：AuthConnector取得
	// 機　能：
	//	   :引数　なし
	//     :戻値　AuthConnector：AuthConnectorインスタンス
	//****************************************************************************************
	public static AuthConnector getInstance() {
		// Always returns the same object created in the static field initialiser.
		return connector;
	}

	//****************************************************************************************
	// 概　要：NaviUser保存
	// 機　能：
	//	 :引数　Activity：UI情報
	//       NaviUser：保存するNaviUser情報
	//****************************************************************************************
	public synchronized void saveNaviUser(Activity activity, NaviUser naviUser) {

		// SharedPreferencesを取得する
		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
		// Writes below take effect only on commit, which writes synchronously and returns whether
		// it succeeded; that result is not checked here.
		SharedPreferences.Editor editor = sp.edit();    // Editorを取得する

		// データを書き込む
		editor.putString("naviGBookId", naviUser.getGBookId());
		// Stores getStatusOriginal, so restoreNaviUser later hands setStatus the same raw string
		// the user held when saved.
		editor.putString("naviStatus", naviUser.getStatusOriginal());

		// 忘れずにコミットする
		editor.commit();
	}

	//****************************************************************************************
	// 概　要：NaviUser復元
	// 機　能：
	//	 :引数　Activity：UI情報
	//     :戻値　NaviUser：保存されたNaviUser情報（未保存時はIDなし、ステータス"1"）
	//****************************************************************************************
	public synchronized NaviUser restoreNaviUser(Activity activity) {
		// Never returns null: when nothing was saved the user comes back with an empty id and
		// status "1", the same defaults receiveGetZenryokuUser uses for an unknown id.
		NaviUser user = new NaviUser();
		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);

		// データを読み込む。存在しない場合はデフォルト値を返す
		user.setGBookId(sp.getString("naviGBookId", ""));
		user.setStatus(sp.getString("naviStatus", "1"));

		return user;
	}

	//****************************************************************************************
	// 概　要：通信キャンセル
	// 機　能：HttpConnectorの通信キャンセルメソッドの呼び出し
	//	 :引数　なし
	//     :戻値　なし
	//****************************************************************************************
	public void cancel() {
		// The connector is shared by every request method here, so the cancel is not tied to any
		// one of them.
		httpConnector.cancel();
	}

	//****************************************************************************************
	// 概　要：サーバーとの通信がおこなえる状態・ユーザーがログイン済なのかチェック
	// 機　能：アプリ更新後は前回自動認証時間とサービスファイルのバージョンを初期化する
	//	:引数　Context：コンテキスト
	//     :戻値　LoginStatus
	//****************************************************************************************
	public LoginStatus checkLoginStatus(Context context) {
		// "AppLastVersion" in "PrefApp" holds the app version recorded by requestLoginRegular
		// after a login that loaded a non-default service file; it is empty on a fresh install.
		String lastVersion = context.getSharedPreferences("PrefApp", Context.MODE_PRIVATE).getString("AppLastVersion", "");
		Log4z.trace("### checkLoginStatus last app version: " + lastVersion);
		// Taken when nothing is recorded or the recorded version is lower than the running one by
		// Utility.compareTo, i.e. on the checks after an install or update; the reset makes the
		// next isNeedAutoLogin return true and puts the service file version back to its initial
		// value.
		if (lastVersion == null || lastVersion.equals("") || Utility.compareTo(lastVersion, AppMain.getVersion()
					) < 0) {
			// Uses AppMain.getActivity() because initializeLastAutoLogin needs an Activity, which
			// the Context argument is not guaranteed to be.
			initializeLastAutoLogin(AppMain.getActivity());
			ServiceKey.getInstance().initializeVersion();
		}

		// The login status number comes entirely from HttpConnector; this method only wraps it in
		// a LoginStatus.
		int loginStatus = httpConnector.getLoginStatus(context);
		LoginStatus status = new LoginStatus(loginStatus);

		// ServiceFileの読み込み
		ServiceKey.getInstance().load();
		// Returned after ServiceKey.load, so a caller sees the service file as loaded after any
		// version reset above.
		return status;
	}

	//****************************************************************************************
	// 概　要：LoginStatusの更新
	// 機　能：
	//	:引数　Context：コンテキスト
	//       iLoginStatus：更新するLoginStatus
	//     :戻値　更新されたLoginStatus
	//****************************************************************************************
	public int updateLoginStatus(Context context, int iLoginStatus) {
		// Pass-through to HttpConnector; the returned int is whatever status the connector stored.
		return httpConnector.updateLoginStatus(context, iLoginStatus);
	}

	//****************************************************************************************
	// 概　要：サーバ通信ができる状態にして、ServiceFileを取得
	// 機　能：
	//	:引数　Context：コンテキスト
	//     :戻値　String：HTTPステータス
	//****************************************************************************************
	public String installServiceKey(Context context) {
		// When the service file is already found locally the method returns "1" without any
		// network access; otherwise the connector's numeric status is returned as a decimal
		// string, so callers compare against "1" in both cases.
		if (ServiceKey.getInstance().isFoundServiceFile(context) == true) {
			// 読み込みに成功していれば、サーバーへのアクセスなし
			return Integer.toString(1);
		}

		// サーバーへアクセス
		int status = httpConnector.installServiceKey(context);
		return Integer.toString(status);
	}

	//****************************************************************************************
	// 概　要：ユーザーログイン要求
	// 機　能：
	//	:引数 String：ユーザID
	//       String：パスワード
	//	     String：ユーザIDの永続化情報　true:保存　false:非保存
	//	     Context：コンテキスト
	//     :戻値　String：レスポンスXML（オフラインログイン時は"30"、失敗時は空文字）
	//****************************************************************************************
	public String requestLoginRegular(String strUserId, String strPassword, String strSaveUserIdFlg, Context context) {
		// Logs the user id and save flag; the password is not written to the log.
		Log4z.trace("### AuthConnector.requestLoginRegular id:" + strUserId + ", isSave:" + strSaveUserIdFlg);

		// The same "PrefApp" preference read by checkLoginStatus; this method is the one that
		// writes "AppLastVersion" back.
		SharedPreferences pref = context.getSharedPreferences("PrefApp", Context.MODE_PRIVATE);
		String lastVersion = pref.getString("AppLastVersion", "");
		Log4z.trace("### requestLoginRegular last app version: " + lastVersion);
		// スタブ有効時、またはアプリ更新後でサービスファイルのバージョンが初期値の場合にバージョンを確認する
		boolean isVerCheck = Constants.STUB_ENABLED || ((lastVersion == null || lastVersion.equals("")
				|| Utility.compareTo(lastVersion, AppMain.getVersion()) < 0) && ServiceKey.getInstance().isVerDefault());

		// isVerCheck, computed above, is true when stubs are enabled or when, after an install or
		// update, the service file still carries its default version; only then can a successful
		// login record "AppLastVersion", so checkLoginStatus keeps resetting until a real version
		// has loaded.
		int status = 0;
		StringBuilder postResult = new StringBuilder();
		boolean saveUserId = true;

		// Only the exact string "true" saves the id; "TRUE" or "1" both give false.
		if (strSaveUserIdFlg.equals("true")) {
			saveUserId = true;
		} else {
			saveUserId = false;
		}

		// ユーザIDは大文字に変換してAPIに送る
		if (strUserId != null) {
			// Every id sent by this method is upper case, e.g. "abc123" goes out as "ABC123"; a
			// null id is passed on unchanged.
			strUserId = strUserId.toUpperCase();
		}

		// 通信実行
		status = httpConnector.loginRegular(postResult, "99001", strUserId, strPassword, saveUserId, context);

		// Stays "" for any status other than 1 and 30, which is what receiveLogin treats as
		// failure.
		String result = "";
		// Status 1 takes the response body that requestXml-style loginRegular wrote into
		// postResult.
		if (status == 1) {
			// オンラインログインの場合
			result = postResult.toString();
			if (result == null) {
				result = "";
			}

			// Only when isVerCheck holds does the method check the loaded version; otherwise the
			// service file is just reloaded.
			if (isVerCheck) {
				// ServiceFileの読み込み
				if (ServiceKey.getInstance().load()) {
					String ver = ServiceKey.getInstance().getVer();
					// Records the running version only when the loaded file has a non-empty,
					// non-default version; if the load fails or the version is still default,
					// "AppLastVersion" is left as it was and the next login checks again.
					if (ver != null && !ver.equals("") && !ServiceKey.getInstance().isVerDefault()) {
						// サービスファイルが取れたら、ログイン時バージョンを保存する
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("AppLastVersion", AppMain.getVersion());
						editor.commit();
						Log4z.trace("### AuthConnector.requestLoginRegular: last app version was updated");
					}
				}
			} else {
				// ServiceFileの読み込み
				ServiceKey.getInstance().load();
			}
		} else if (status == 30) {
			// オフラインログインの場合
			result = Integer.toString(30);
		}

		// Feeds receiveLogin: response XML for status 1, "30" for status 30, "" otherwise.
		return result;
	}

	//****************************************************************************************
	// 概　要：ZENRYOKUユーザ情報取得要求
	// 機　能：端末IDをUIDとして送信し、ユーザー情報を取得する
	// 	 :引数　なし
	// 	 :戻値　String：取得結果（通信エラー時は空文字）
	//****************************************************************************************
	public String requestGetZenryokuUser() {
		// A single form-style parameter, "UID=" followed by the value from
		// AppMain.getDeviceId_2().
		StringBuffer getDeviceIdParameters = new StringBuffer()
				.append("UID=").append(AppMain.getDeviceId_2());

		// Goes through requestHttp rather than requestXml, so the reply is plain text, not SPML,
		// and no numeric status is returned; failure is read from hasHttpError after the call.
		String getDeviceIdJson = httpConnector.requestHttp(
				Constants.URL_ZENRYOKU_SERVER, //接続先URL
				getDeviceIdParameters.toString(),
				"ZenryokuAD/1.0");
		// hasHttpError is checked right after the call, before any other request on the shared
		// connector; a null or empty body also counts as failure and gives "".
		if (httpConnector.hasHttpError() || getDeviceIdJson == null || getDeviceIdJson.equals("")) {
			// 通信NG
			return "";
		}

		// 通信OK→取得結果格納
		return getDeviceIdJson;
	}

	//****************************************************************************************
	// 概　要：ZENRYOKUユーザ情報受取
	// 機　能：カンマ区切りの結果からGBookIDとステータスを取り出す
	// 	 :引数　String：requestGetZenryokuUserの結果情報（String）
	// 		   ZenryokuUser：ZenryokuUserモデル
	// 	 :戻値　true：情報取得成功
	//		   false：存在しないID、通信エラーなど
	//****************************************************************************************
	public boolean receiveGetZenryokuUser(String getDeviceIdJson, ZenryokuUser zenryokuUser) {
		Log4z.trace("### AuthConnector.receiveGetZenryokuUser: " + getDeviceIdJson);
		// "" is the failure value from requestGetZenryokuUser; the user is then set to an empty id
		// and status "1", the same as for an unknown id.
		if (getDeviceIdJson == null || getDeviceIdJson.equals("")) {
			zenryokuUser.setGBookId("");
			zenryokuUser.setStatus("1");
			return false;
		} else {
			// Splits on commas and strips every double quote from the first two fields; e.g. the
			// body "ABC","2" gives id ABC and status 2, and any fields after the second are
			// ignored.
			String[] resultArray = getDeviceIdJson.split(",");
			// Fewer than two fields, such as a body with no comma at all, is treated as a
			// non-existent id.
			if (resultArray.length < 2) {
				// 存在しないID
				zenryokuUser.setGBookId("");
				zenryokuUser.setStatus("1");
				return false;
			}
			zenryokuUser.setGBookId(resultArray[0].replace("\"", ""));
			zenryokuUser.setStatus(resultArray[1].replace("\"", ""));
		}

		// true only when both fields were present and copied onto zenryokuUser.
		return true;
	}

	//****************************************************************************************
	// 概　要：エントリ要求
	// 機　能：
	//	 :引数　String：電話番号
	//	     String：利用規約同意フラグ
	//	     String：メール送信フラグ
	//	     Context：コンテキスト
	//     :戻値　String：レスポンスXML（オフライン時は"30"、失敗時は空文字）
	//****************************************************************************************
	public String requestEntry(String strTelNum, String strUserDesc, String strHelpDial, Context context) {
		Log4z.trace("### AuthConnector.requestEntry telNo:" + strTelNum + ", agreement:" + strUserDesc + ", receiveMail:"
				+ strHelpDial);

		StringBuilder postResult = new StringBuilder();

		// リクエストパラメータを設定
		StringBuffer postParameters = new StringBuffer();
		// The request body is an SPML document with an empty COMMON element; DEVICE_TEL and
		// OPS_MAILSEND_FLG are left out when their argument is null or empty, while AGREEMENT is
		// always written.
		postParameters.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postParameters.append("<SPML>");
		postParameters.append("<COMMON />");
		if (strTelNum != null && (!(strTelNum.equals("")))) {
			postParameters.append("<DEVICE_TEL>").append(strTelNum).append("</DEVICE_TEL>");
		}
		postParameters.append("<AGREEMENT>").append(strUserDesc).append("</AGREEMENT>");
		if (strHelpDial != null && (!(strHelpDial.equals("")))) {
			postParameters.append("<OPS_MAILSEND_FLG>").append(strHelpDial).append("</OPS_MAILSEND_FLG>");
		}
		postParameters.append("</SPML>");

		// 通信実行
		int status = httpConnector.requestXml(postResult, "01002", postParameters.toString(), context);
		String result = "";

		// Same mapping as requestLoginRegular: 1 gives the response XML, 30 gives "30", anything
		// else "".
		if (status == 1) {
			result = postResult.toString();
		} else if (status == 30) {
			result = Integer.toString(30);
		}

		return result;
	}

	//****************************************************************************************
	// 概　要：認証情報設定
	// 機　能：AUTHENTICATION_INFOタグ内の情報をユーザー情報に設定する
	//	 :引数　XmlPullParser：AUTHENTICATION_INFOタグ位置のパーサ
	//       GBookUser：結果保存オブジェクト
	//     :戻値　NAVI_STATUS、OPS_CENTER_TEL_NO、ESPO_USEが全て取得できた場合true
	//****************************************************************************************
	private boolean setAuthentiacionInfo(XmlPullParser parser, GBookUser user) throws XmlPullParserException,
			IOException {
		// Precondition: the parser must sit on the AUTHENTICATION_INFO start tag; otherwise it
		// logs and returns false, which makes receiveLogin return "".
		int eventType = parser.getEventType();

		boolean isNavistatus = false;
		boolean isOpscentertelno = false;
		boolean isEspouse = false;

		if (eventType != XmlPullParser.START_TAG || !parser.getName().equals(AUTHENTICATION_INFO_TAG)) {
			Log4z.fatal("AuthConnector.setAuthentiacionInfo: parser is not AUTHENTICATION_INFO tag");
			return false;
		}

		// Walks events until the matching end tag, so on return the parser sits on the section's
		// closing tag and receiveLogin's next() moves past the whole section.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// nextText reads an element's text and leaves the parser on that element's end
				// tag, so the END_TAG case below sees NAVI_STATUS and similar, not the section
				// end.
				if (tag.equals(NAVI_STATUS_TAG)) {
					user.setNaviStatus(parser.nextText());
					isNavistatus = true;
				} else if (tag.equals(OPS_CENTER_TEL_NO_TAG)) {
					// Surrounding whitespace is trimmed from the telephone number; NAVI_STATUS and
					// ESPO_USE are stored exactly as sent.
					user.setOpsCenterTelNo(parser.nextText().trim());
					isOpscentertelno = true;
				} else if (tag.equals(ESPO_USE_TAG)) {
					user.setEspoUse(parser.nextText());
					isEspouse = true;
				} else if (tag.equals(GBML_VERSION_TAG)) {
					// Stored when present but not counted towards the result, so a section without
					// it can still succeed.
					user.setGbmlVersion(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (tag.equals(AUTHENTICATION_INFO_TAG)) {
					// True only if ESPO_USE, NAVI_STATUS and OPS_CENTER_TEL_NO each appeared; e.g.
					// a section lacking ESPO_USE returns false even though the other values were
					// already written to user.
					return isEspouse && isNavistatus && isOpscentertelno;
				}
				break;
			default:
				break;
			}
			// Advances one event; child elements not listed above are stepped through without
			// being read.
			eventType = parser.next();
		}

		// Reached only if the document ends without the closing tag being seen; the same
		// three-value rule applies.
		return isEspouse && isNavistatus && isOpscentertelno;
	}

	//****************************************************************************************
	// 概　要：認可情報設定
	// 機　能：AUTHORIZATION_INFOタグ内の情報をユーザー情報に設定する
	//	 :引数　XmlPullParser：AUTHORIZATION_INFOタグ位置のパーサ
	//       GBookUser：結果保存オブジェクト
	//     :戻値　TEL_NO、MAIL_ADDRESS、START_DATEが全て取得できた場合true
	//****************************************************************************************
	private boolean setAuthorizationInfo(XmlPullParser parser, GBookUser user) throws XmlPullParserException,
			IOException {
		// Same contract as setAuthentiacionInfo, for the AUTHORIZATION_INFO section.
		int eventType = parser.getEventType();

		boolean isTel = false;
		boolean isMail = false;

		if (eventType != XmlPullParser.START_TAG || !parser.getName().equals(AUTHORIZATION_INFO_TAG)) {
			Log4z.fatal("AuthConnector.setAuthorizationInfo: parser is not AUTHORIZATION_INFO tag");
			return false;
		}

		boolean isStartDate = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (tag.equals(TEL_NO_TAG)) {
					// Inside this section TEL_NO is the account number stored with setGlinkTelNo,
					// separate from the owner number read in setOwnerInfo.
					user.setGlinkTelNo(parser.nextText().trim());
					isTel = true;
				} else if (tag.equals(MAIL_ADDRESS_TAG)) {
					user.setGlinkMailAddress(parser.nextText().trim());
					isMail = true;
				} else if (tag.equals(START_DATE_TAG)) {
					user.setStartDate(parser.nextText());
					isStartDate = true;
				}
				break;
			case XmlPullParser.END_TAG:
				if (tag.equals(AUTHORIZATION_INFO_TAG)) {
					// Requires START_DATE, TEL_NO and MAIL_ADDRESS all present; values already
					// parsed stay on user even when false is returned.
					return isStartDate && isTel && isMail;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}

		return isStartDate && isTel && isMail;
	}

	//****************************************************************************************
	// 概　要：車両情報設定
	// 機　能：CAR_INFOタグ内の情報をユーザー情報に設定する
	//	 :引数　XmlPullParser：CAR_INFOタグ位置のパーサ
	//       GBookUser：結果保存オブジェクト
	//     :戻値　CAR_INFOタグでない場合false
	//****************************************************************************************
	private boolean setCarInfo(XmlPullParser parser, GBookUser user) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		// This position check is the only way to get false; a CAR_INFO with none of the four car
		// tags still returns true.
		if (eventType != XmlPullParser.START_TAG || !parser.getName().equals(CAR_INFO_TAG)) {
			Log4z.fatal("AuthConnector.setCarInfo: parser is not CAR_INFO tag");
			return false;
		}

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (tag.equals(CAR_NAME_TAG)) {
					// Only the car name is trimmed; registration number, sale type and expiry date
					// are stored as sent.
					user.setCarName(parser.nextText().trim());
				} else if (tag.equals(REG_NO_TAG)) {
					user.setRegNo(parser.nextText());
				} else if (tag.equals(SALTYP_TAG)) {
					user.setSalType(parser.nextText());
				} else if (tag.equals(MOT_EXP_DATE_TAG)) {
					user.setMotExpDate(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (tag.equals(CAR_INFO_TAG)) {
					// Returning on the section's own end tag leaves the parser there for
					// receiveLogin's next() call.
					return true;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}

		return true;
	}

	//****************************************************************************************
	// 概　要：オーナー（会員）情報設定
	// 機　能：OWNER_INFOタグ内の情報をユーザー情報に設定する
	//	 :引数　XmlPullParser：OWNER_INFOタグ位置のパーサ
	//       GBookUser：結果保存オブジェクト
	//     :戻値　OWNER_INFOタグでない場合false
	//	　ADR_1～ADR_3は連結して住所に設定する
	//****************************************************************************************
	private boolean setOwnerInfo(XmlPullParser parser, GBookUser user) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		if (eventType != XmlPullParser.START_TAG || !parser.getName().equals(OWNER_INFO_TAG)) {
			Log4z.fatal("AuthConnector.setOwnerInfo: parser is not OWNER_INFO tag");
			return false;
		}

		// The three address parts are held locally and joined only when the section ends, so their
		// order inside OWNER_INFO does not matter.
		String address1 = "";
		String address2 = "";
		String address3 = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// CARD_KIND sits in its own if ahead of the else-if chain; tag is unchanged after
				// nextText, so none of the branches below also match it.
				if (tag.equals(CARD_KIND_TAG)) {
					user.setCardKind(parser.nextText().trim());
				}
				if (tag.equals(NAME_KNJ_1_TAG)) {
					user.setLastNameKnj(parser.nextText().trim());
				} else if (tag.equals(NAME_KNJ_2_TAG)) {
					user.setFirstNameKnj(parser.nextText().trim());
				} else if (tag.equals(LST_NAME_KNA_TAG)) {
					user.setLastNameKana(parser.nextText().trim());
				} else if (tag.equals(FST_NAME_KNA_TAG)) {
					user.setFirstNameKana(parser.nextText().trim());
				} else if (tag.equals(BRT_DAY_TAG)) {
					user.setBirthDay(parser.nextText());
				} else if (tag.equals(POST_NO_TAG)) {
					user.setPostNo(parser.nextText().trim());
				} else if (tag.equals(ADR_1_TAG)) {
					address1 = parser.nextText().trim();
				} else if (tag.equals(ADR_2_TAG)) {
					address2 = parser.nextText().trim();
				} else if (tag.equals(ADR_3_TAG)) {
					address3 = parser.nextText().trim();
				} else if (tag.equals(OWNER_TEL_NO_TAG)) {
					// Within OWNER_INFO the TEL_NO element goes to setTelNo, separate from the
					// account number set by setAuthorizationInfo.
					user.setTelNo(parser.nextText().trim());
				} else if (tag.equals(SEX_CLS_TAG)) {
					user.setSexCls(parser.nextText());
				} else if (tag.equals(SEX_NAME_TAG)) {
					user.setSexName(parser.nextText().trim());
				} else if (tag.equals(CELPHON_NO_TAG)) {
					user.setCelphonNo(parser.nextText().trim());
				} else if (tag.equals(FAX_NO_TAG)) {
					user.setFaxNo(parser.nextText().trim());
				} else if (tag.equals(EML_ADR_TAG)) {
					user.setMailAddress(parser.nextText().trim());
				} else if (tag.equals(NICKNAME_TAG)) {
					user.setNickName(parser.nextText().trim());
				} else if (tag.equals(RTA_CAR_NUM_TAG)) {
					user.setRtaCarNum(parser.nextText());
				} else if (tag.equals(DATA_UPD_DATE_TAG)) {
					user.setDateUpdDate(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (tag.equals(OWNER_INFO_TAG)) {
					// Parts are joined with no separator; e.g. ADR_1 "A", ADR_2 "1-2" and ADR_3 ""
					// give "A1-2", and an OWNER_INFO with no address parts sets "".
					user.setAddress(address1 + address2 + address3);
					return true;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}

		// Reached only if the document ends before the closing tag; the address is still set from
		// whatever parts were read.
		user.setAddress(address1 + address2 + address3);
		return true;
	}

	//****************************************************************************************
	// 概　要：ログイン結果受取
	// 機　能：レスポンスXMLを解析してユーザー情報に設定する
	//	 :引数　String：requestLoginRegularの結果情報
	//	     GBookUser：結果保存オブジェクト
	// 	   :戻値　String：CODE値（オフライン時は"30"）
	// 	　CODEが0始まり以外、またはユーザID・カードIDが前回から変わった場合は
	// 	　設定画面認証済み判定フラグを初期化する
	//****************************************************************************************
	public String receiveLogin(String responseStr, GBookUser user) {
		String responseCode = "";

		// Empty input is the failure value from requestLoginRegular and comes back unchanged
		// without parsing; "30" is passed through as is so the caller can tell that case apart.
		if (responseStr.equals(""))
			return "";
		if (responseStr.equals(Integer.toString(30))) {
			return responseStr;
		}

		XmlPullParser xmlParser = Xml.newPullParser();
		// The previous card and user ids come from the user AppMain currently holds, or "" when
		// there is none; they are compared with this response's ids after parsing.
		String beforecid = "";
		String aftercid = "";
		String beforeuserid = "";
		String afteruserid = "";
		Log4z.trace("> >", "cid：" + aftercid);
		if (AppMain.getGBookUser() != null) {
			beforecid = AppMain.getGBookUser().getCardId();
			beforeuserid = AppMain.getGBookUser().getUserId();
		} else {
			Log4z.trace("> >", "getGBookUser：nullでした");
		}
		Log4z.trace("> >previoususerid：" + beforeuserid + "\u3000previouscid：" + beforecid);

		int eventType;
		try {
			xmlParser.setInput(new StringReader(responseStr));
			eventType = xmlParser.getEventType();

			// Top-level loop: each known tag is read with nextText or handed to a section parser
			// that consumes up to its end tag, so nested tags of those sections are never seen
			// here.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String tag = xmlParser.getName();
					if (tag.equals("CODE")) {
						// If CODE appears more than once the last value wins; the same holds for
						// every other single-value tag in this loop.
						responseCode = xmlParser.nextText();
					} else if (tag.equals(APP_VER_TAG)) {
						VersionChecker.setCheckAppVer(xmlParser.nextText());
					} else if (tag.equals(COM_APP_VER_TAG)) {
						VersionChecker.setCheckCompulsionAppVer(xmlParser.nextText());
					} else if (tag.equals(VER_MSG_TAG)) {
						VersionChecker.setAppVerMessage(xmlParser.nextText());
					} else if (tag.equals(COM_VER_MSG_TAG)) {
						VersionChecker.setComAppVerMessage(xmlParser.nextText());
					} else if (tag.equals(USER_ID_TAG)) {
						// The new user id is kept locally as well as on user, for the comparison
						// with the previous id below.
						afteruserid = xmlParser.nextText();
						user.setUserId(afteruserid);
					} else if (tag.equals(CARD_ID_TAG)) {
						aftercid = xmlParser.nextText();
						user.setCardId(aftercid);
					} else if (tag.equals(USER_TYPE_TAG)) {
						user.setUserType(xmlParser.nextText());
					} else if (tag.equals(OWNER_INFO_TAG)) {
						// A false from any section parser abandons parsing and returns "" without
						// the CODE check below, so AppMain.initAuthorizationChecked is not called
						// on that path.
						if (setOwnerInfo(xmlParser, user) == false) {
							return "";
						}
					} else if (tag.equals(CAR_INFO_TAG)) {
						// 車両情報ありの場合
						if (setCarInfo(xmlParser, user) == false) {
							return "";
						}
					} else if (tag.equals(AUTHENTICATION_INFO_TAG)) {
						// 認証情報あり
						if (setAuthentiacionInfo(xmlParser, user) == false) {
							return "";
						}
					} else if (tag.equals(AUTHORIZATION_INFO_TAG)) {
						// 認可情報あり
						if (setAuthorizationInfo(xmlParser, user) == false) {
							return "";
						}
					} else if (tag.equals(DA_RELATION_INFO_TAG)) {
						// お知らせ情報あり
						String tempstr = xmlParser.nextText();
						// nextText on DA_RELATION_INFO gives its escaped XML content;
						// parseAnnouncement adds info entries and trial fields to user, and any
						// exception it throws falls to the catch blocks below.
						parseAnnouncement(tempstr, user);
					} else if ("NAVI_FREE_LIMIT_DATE".equals(tag)) {
						user.setNaviFreeLimitDate(xmlParser.nextText());
					} else if (DCM_MODEL_YEAR_TAG.equals(tag)) {
						user.setDcmModelYear(xmlParser.nextText());
					} else if (NAVI_PLAN_TAG.equals(tag)) {
						user.setNaviPlan3g(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = xmlParser.next();
			}
		} catch (IOException e) {
			// Parse errors are logged, not rethrown; the CODE and fields read before the error are
			// kept, and the CODE check below still runs.
			Log4z.fatal(e, "AuthConnector.receiveLogin");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "AuthConnector.receiveLogin");
		}

		Log4z.trace("### AuthConnector.receiveLogin result: " + responseCode);
		// Only the first character of CODE decides success, e.g. "001000" gives "0" while "101002"
		// gives "1"; an empty CODE gives "" and counts as failure.
		String str = responseCode.length() > 0 ? responseCode.substring(0, 1) : "";
		Log4z.debug("> >result：" + responseCode);
		Log4z.debug("> >firstnum：" + str);
		Log4z.debug("> >userid：" + afteruserid + "\u3000cid：" + aftercid);

		// The authorization-checked flag in AppMain is reset when the code does not start with
		// "0", or when it does but the user id or card id differs from the previous user; e.g.
		// user id "U1" both times with card "C1" before and "C2" now resets it.
		boolean Renewchecked = false;
		if (str.equals("0")) {
			// ログイン成功の場合
			if (beforeuserid.equals(afteruserid)) {
				// userIDが変化しなかったら
				if (beforecid.equals(aftercid)) {
					Log4z.trace("> >", "cardID,userIDともに変化なし：設定画面認証済み判定フラグの初期化はしない");
				} else {
					Log4z.trace("> >", "cardIDが変わった：設定画面認証済み判定フラグの初期化");
					Renewchecked = true;
				}
			} else {
				Log4z.trace("> >", "userIDが変わった：設定画面認証済み判定フラグの初期化");
				Renewchecked = true;
			}
		} else {
			// CODEがエラーの場合
			Log4z.trace("> >" + "CODE先頭が０以外：設定画面認証済み判定フラグの初期化");
			Renewchecked = true;
		}
		if (Renewchecked) {
			Log4z.trace("> >", "設定画面認証済み判定フラグの初期化");
			AppMain.initAuthorizationChecked();
		}
		// The raw CODE for callers to compare against the RESULT_ constants; "" if no CODE element
		// was found.
		return responseCode;
	}

	//****************************************************************************************
	// 概　要：エントリ結果受取
	// 機　能：レスポンスXMLを解析してユーザー情報に設定する
	//	 :引数　String：requestEntryの結果情報（String）
	// 	         GBookUser：保存するユーザ情報
	// 	 :戻値　String： CODE値（オフライン時は"30"）
	//****************************************************************************************
	public String receiveEntry(String responseStr, GBookUser user) {
		String responseCode = "";

		// Same early returns as receiveLogin: "" for a failed request and "30" passed through
		// unparsed.
		if (responseStr.equals(""))
			return "";
		if (responseStr.equals(Integer.toString(30))) {
			return responseStr;
		}

		XmlPullParser xmlParser = Xml.newPullParser();
		int eventType;

		try {
			xmlParser.setInput(new StringReader(responseStr));
			eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					if (tag.equals("CODE")) {
						responseCode = xmlParser.nextText();
					} else if (tag.equals(AUTHORIZATION_INFO_TAG)) {
						if (setAuthorizationInfo(xmlParser, user) == false) {
							return "";
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (IOException e) {
			// As in receiveLogin, a parse error is logged and the CODE read so far is returned.
			Log4z.fatal(e, "AuthConnector.receiveEntry");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "AuthConnector.receiveEntry");
		}

		Log4z.trace("### AuthConnector.receiveEntry result: " + responseCode);
		return responseCode;
	}

	//****************************************************************************************
	// 概　要：ユーザー情報更新
	// 機　能：ユーザー情報更新
	//	 :引数　String：認証設定フラグ
	//	     String：自動認証フラグ
	//	     String：メール送信フラグ
	//	     String：メールアドレス
	//	     Context：コンテキスト
	//     :戻値　String：レスポンスXML（失敗時は空文字）
	//****************************************************************************************
	public String requestUpdate(String strCensorFlg, String strAutoLoginFlg, String strHelpDialer,
			String strMailAddress, Context context) {
		StringBuilder postResult = new StringBuilder();

		// リクエストパラメータを設定
		StringBuffer postParameters = new StringBuffer();
		postParameters.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postParameters.append("<SPML>");
		postParameters.append("<COMMON />");
		// Every element here is optional: a null or empty argument leaves it out, so four empty
		// arguments send only the COMMON element.
		if (strCensorFlg != null && (!(strCensorFlg.equals("")))) {
			postParameters.append("<G_CENSOR_FLAG>").append(strCensorFlg).append("</G_CENSOR_FLAG>");
		}
		if (strAutoLoginFlg != null && (!(strAutoLoginFlg.equals("")))) {
			postParameters.append("<AUTO_LOGIN_FLAG>").append(strAutoLoginFlg).append("</AUTO_LOGIN_FLAG>");
		}
		if (strHelpDialer != null && (!(strHelpDialer.equals("")))) {
			postParameters.append("<OPS_MAILSEND_FLG>").append(strHelpDialer).append("</OPS_MAILSEND_FLG>");
		}
		if (strMailAddress != null && (!(strMailAddress.equals("")))) {
			// The mail address is the one value of these four that passes through
			// httpConnector.escape before being placed in the XML.
			postParameters.append("<MAIL_ADDRESS>").append(httpConnector.escape(strMailAddress)).append("</MAIL_ADDRESS>");
		}
		postParameters.append("</SPML>");

		// 通信実行
		int status = httpConnector.requestXml(postResult, "01003", postParameters.toString(), context);
		String result = "";
		if (status == 1) {
			result = postResult.toString();
		}

		return result;
	}

	//****************************************************************************************
	// 概　要：ユーザー情報更新結果受取
	// 機　能：
	//	 :引数　String：requestUpdateのレスポンス
	//     :戻値　String：CODE値
	//****************************************************************************************
	public String receiveUpdate(String responseStr) {
		String responseCode = "";

		// There is no "30" check here; any non-empty text is parsed, parse errors are logged, and
		// the CODE read so far, or "", is returned.
		if (responseStr.equals(""))
			return "";

		XmlPullParser xmlParser = Xml.newPullParser();
		int eventType;

		try {
			xmlParser.setInput(new StringReader(responseStr));
			eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					if (tag.equals("CODE")) {
						// Only the CODE element is read; any other content of the reply is
						// ignored.
						responseCode = xmlParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "AuthConnector.receiveUpdate");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "AuthConnector.receiveUpdate");
		}

		Log4z.trace("### AuthConnector.receiveUpdate result: " + responseCode);
		return responseCode;
	}

	//****************************************************************************************
	// 概　要：仮会員登録要求
	// 機　能：
	//	 :引数　String：ID発行区分（"0"の場合は指定したユーザIDを送信）
	// 	       String：登録ユーザID
	// 	     Context：コンテキスト
	//     :戻値　String：レスポンスXML（失敗時は空文字）
	//****************************************************************************************
	public String requestRegisterPreMember(String strIdPublication, String strRegUserID, Context context) {
		// リクエストパラメータを設定
		StringBuilder postResult = new StringBuilder();
		StringBuffer postParameters = new StringBuffer();
		postParameters.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postParameters.append("<SPML>");
		postParameters.append("<COMMON />");

		// ID_PUBLICATION is always sent; REG_USER_ID follows only when it is exactly "0", so for
		// "1" strRegUserID is not read at all.
		postParameters.append("<ID_PUBLICATION>").append(strIdPublication).append("</ID_PUBLICATION>");
		if (strIdPublication.equals("0")) {
			postParameters.append("<REG_USER_ID>").append(httpConnector.escape(strRegUserID)).append("</REG_USER_ID>");
		}

		postParameters.append("</SPML>");

		// 通信実行
		int status = httpConnector.requestXml(postResult, "01009", postParameters.toString(), context);
		String responseStr = "";
		if (status == 1) {
			responseStr = postResult.toString();
		}
		return responseStr;
	}

	//****************************************************************************************
	// 概　要：仮会員登録結果受取
	// 機　能：
	//	 :引数 String：requestRegisterPreMemberのレスポンス
	//       StringBuilder：登録ユーザIDの格納先
	//	     StringBuilder：登録パスワードの格納先
	// 	   :戻値　String：CODE値
	//****************************************************************************************
	public String receiveRegisterPreMember(String responseStr, StringBuilder regUserID, StringBuilder regPassword) {
		String code = "";
		if (responseStr.equals(""))
			return "";

		XmlPullParser xmlParser = Xml.newPullParser();
		int eventType;

		try {
			xmlParser.setInput(new StringReader(responseStr));
			eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					if (tag.equals("CODE")) {
						code = xmlParser.nextText();
					} else if (tag.equals("REG_USER_ID")) {
						regUserID.append(xmlParser.nextText());
					} else if (tag.equals("REG_PASSWORD")) {
						regPassword.append(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "AuthConnector.receiveRegisterPreMember");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "AuthConnector.receiveRegisterPreMember");
		}

		Log4z.trace("### AuthConnector.receiveRegisterPreMember result: " + code);
		// The returned CODE and the two builders are filled independently; a reply with a CODE but
		// no REG_USER_ID leaves regUserID as it was.
		return code;
	}

	//****************************************************************************************
	// 概　要：会員登録要求
	// 機　能：
	//	 :引数　String：登録ユーザID
	//       String：登録パスワード
	//	     String：電話番号
	//       String：メールアドレス
	//	     String：氏名
	//	     String：氏名カナ（姓）
	//	     String：氏名カナ（名）
	//	     String：生年月日
	//	     String：性別
	//	     Context：コンテキスト
	//     :戻値　String：レスポンスXML（失敗時は空文字）
	//****************************************************************************************
	public String requestRegisterGazooMember(String regUserId, String regPassword, String telphonenumber,
			String mailAddress, String memberName, String memberNameKanaSei, String memberNameKanaMei,
			String memberBirthday, String memberSex, Context context) {
		// リクエストパラメータを設定
		StringBuilder postResult = new StringBuilder();
		StringBuffer postParameters = new StringBuffer();

		postParameters.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postParameters.append("<SPML>");

		postParameters.append("<COMMON />");
		// User id and password pass through httpConnector.escape before being placed in the XML.
		postParameters.append("<REG_USER_ID>").append(httpConnector.escape(regUserId)).append("</REG_USER_ID>");
		postParameters.append("<REG_PASSWORD>").append(httpConnector.escape(regPassword)).append("</REG_PASSWORD>");

		// DEVICE_TEL is the only optional element; every other element is written even when its
		// value is empty.
		if (telphonenumber != null && (!(telphonenumber.equals("")))) {
			postParameters.append("<DEVICE_TEL>").append(telphonenumber).append("</DEVICE_TEL>");
		}
		postParameters.append("<MAIL_ADDRESS>").append(httpConnector.escape(mailAddress)).append("</MAIL_ADDRESS>");
		postParameters.append("<MEM_NAME>").append(httpConnector.escape(memberName)).append("</MEM_NAME>");
		postParameters.append("<MEM_NAME_KANA_SEI>").append(httpConnector.escape(memberNameKanaSei))
				.append("</MEM_NAME_KANA_SEI>");
		postParameters.append("<MEM_NAME_KANA_MEI>").append(httpConnector.escape(memberNameKanaMei))
				.append("</MEM_NAME_KANA_MEI>");
		postParameters.append("<MEM_BIRTHDAY>").append(httpConnector.escape(memberBirthday)).append("</MEM_BIRTHDAY>");
		postParameters.append("<MEM_SEX>").append(httpConnector.escape(memberSex)).append("</MEM_SEX>");

		postParameters.append("</SPML>");

		// 通信実行
		int status = httpConnector.requestXml(postResult, "01008", postParameters.toString(), context);
		String responseStr = "";
		if (status == 1) {
			responseStr = postResult.toString();
		}
		return responseStr;
	}

	//****************************************************************************************
	// 概　要：仮会員情報更新要求
	// 機　能：
	//	 :引数　String：パスワード
	//       String：電話番号
	//	     String：メールアドレス
	//       String：氏名
	//	     String：氏名カナ（姓）
	//	     String：氏名カナ（名）
	//	     String：生年月日
	//	     String：性別
	//	     Context：コンテキスト
	//     :戻値　String：レスポンスXML（失敗時は空文字）
	//****************************************************************************************
	public String requestUpdatePreMember(String regPassword, String telphonenumber, String mailAddress,
			String memberName, String memberNameKanaSei, String memberNameKanaMei, String memberBirthday,
			String memberSex, Context context) {
		// リクエストパラメータを設定
		StringBuilder postResult = new StringBuilder();
		StringBuffer postParameters = new StringBuffer();

		postParameters.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postParameters.append("<SPML>");

		postParameters.append("<COMMON />");
		// No REG_USER_ID is sent here, unlike requestRegisterGazooMember; the "01010" request
		// carries the password and profile fields only.
		postParameters.append("<REG_PASSWORD>").append(httpConnector.escape(regPassword)).append("</REG_PASSWORD>");

		if (telphonenumber != null && (!(telphonenumber.equals("")))) {
			postParameters.append("<DEVICE_TEL>").append(telphonenumber).append("</DEVICE_TEL>");
		}
		postParameters.append("<MAIL_ADDRESS>").append(httpConnector.escape(mailAddress)).append("</MAIL_ADDRESS>");
		postParameters.append("<MEM_NAME>").append(httpConnector.escape(memberName)).append("</MEM_NAME>");
		postParameters.append("<MEM_NAME_KANA_SEI>").append(httpConnector.escape(memberNameKanaSei))
				.append("</MEM_NAME_KANA_SEI>");
		postParameters.append("<MEM_NAME_KANA_MEI>").append(httpConnector.escape(memberNameKanaMei))
				.append("</MEM_NAME_KANA_MEI>");
		// Birthday and sex are appended as given here, while requestRegisterGazooMember passes the
		// same values through escape.
		postParameters.append("<MEM_BIRTHDAY>").append(memberBirthday).append("</MEM_BIRTHDAY>");
		postParameters.append("<MEM_SEX>").append(memberSex).append("</MEM_SEX>");

		postParameters.append("</SPML>");

		// 通信実行
		int status = httpConnector.requestXml(postResult, "01010", postParameters.toString(), context);
		String responseStr = "";
		if (status == 1) {
			responseStr = postResult.toString();
		}
		return responseStr;
	}

	//****************************************************************************************
	// 概　要：会員登録結果受取
	// 機　能：
	//	 :引数　String：レスポンスXML
	// 	 :戻値　String：CODE値
	//****************************************************************************************
	public String receiveRegisterGazooMember(String responseStr) {
		// Same parse as receiveUpdate: only the CODE element is read.
		String responseCode = "";
		if (responseStr.equals("")) {
			return "";
		}

		XmlPullParser xmlParser = Xml.newPullParser();
		int eventType;

		try {
			xmlParser.setInput(new StringReader(responseStr));
			eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					if (tag.equals("CODE")) {
						responseCode = xmlParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "AuthConnector.receiveRegisterGazooMember");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "AuthConnector.receiveRegisterGazooMember");
		}

		Log4z.trace("### AuthConnector.receiveRegisterGazooMember result: " + responseCode);
		return responseCode;
	}

	//****************************************************************************************
	// 概　要：仮会員統合要求
	// 機　能：
	//	 :引数　String：ユーザID
	//       String：パスワード
	//	     Context：コンテキスト
	//     :戻値　String：レスポンスXML（失敗時は空文字）
	//****************************************************************************************
	public String requestGatherPreMember(String upgUserId, String upgPassword, Context context) {
		// リクエストパラメータを設定
		StringBuilder postResult = new StringBuilder();
		StringBuffer postParameters = new StringBuffer();
		postParameters.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postParameters.append("<SPML>");
		postParameters.append("<COMMON />");
		// Both credentials pass through httpConnector.escape before being placed in the XML.
		postParameters.append("<UPG_USER_ID>").append(httpConnector.escape(upgUserId)).append("</UPG_USER_ID>");
		postParameters.append("<UPG_PASSWORD>").append(httpConnector.escape(upgPassword)).append("</UPG_PASSWORD>");
		postParameters.append("</SPML>");

		// 通信実行
		int status = httpConnector.requestXml(postResult, "01011", postParameters.toString(), context);
		String responseStr = "";
		if (status == 1) {
			responseStr = postResult.toString();
		}
		return responseStr;
	}

	//****************************************************************************************
	// 概　要：仮会員統合結果受取
	// 機　能：
	//	 :引数　String：レスポンスXML
	// 	   :戻値　String：CODE値
	//****************************************************************************************
	public String receiveGatherPreMember(String responseStr) {
		// Same parse as receiveUpdate: only the CODE element is read, and "" input returns "" at
		// once.
		String responseCode = "";
		if (responseStr.equals("")) {
			return "";
		}

		XmlPullParser xmlParser = Xml.newPullParser();
		int eventType;

		try {
			xmlParser.setInput(new StringReader(responseStr));
			eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					if (tag.equals("CODE")) {
						responseCode = xmlParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "AuthConnector.receiveGatherPreMember");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "AuthConnector.receiveGatherPreMember");
		}

		Log4z.trace("### AuthConnector.receiveGatherPreMember result: " + responseCode);
		return responseCode;
	}

	//****************************************************************************************
	// 概　要：電話番号保存
	// 機　能：
	//	 :引数　Activity：
	//       String：電話番号
	//     :戻値　なし
	//****************************************************************************************
	public synchronized void saveLocalTelNum(Activity activity, String localTelNum) {

		// SharedPreferencesを取得する
		SharedPreferences sp = activity.getSharedPreferences("PrefLocalTel",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();    // Editorを取得する

		// Overwrites any number saved before; restoreLocalTelNum reads it back from the same file
		// and key.
		editor.putString(LOCAL_TEL_NUM_KEY, localTelNum);

		// 忘れずにコミットする
		editor.commit();
	}

	//****************************************************************************************
	// 概　要：電話番号復元
	// 機　能：
	//	 :引数　Context：
	//     :戻値　String：電話番号（未保存時は"00000000000"）
	//*****************************************************************************************
	public String restoreLocalTelNum(Context context) {
		// Takes a Context rather than an Activity, so it can be called where saveLocalTelNum,
		// which needs an Activity, cannot.
		SharedPreferences sp = context.getSharedPreferences("PrefLocalTel",
				Context.MODE_PRIVATE);
		return sp.getString(LOCAL_TEL_NUM_KEY, LOCAL_TEL_NUM_DEFAULT);
	}

	//****************************************************************************************
	// 概　要：保存
	// 機　能：ユーザー情報の永続化
	//	 :引数　Activity：
	//       GBookUser：ユーザー情報
	//     :戻値　なし
	//****************************************************************************************
	public synchronized void saveGBookUser(Activity activity, GBookUser user) {

		// SharedPreferencesを取得する
		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();    // Editorを取得する

		// データを書き込む
		editor.putString(USER_ID_KEY, user.getUserId());
		editor.putString(CARD_ID_KEY, user.getCardId());
		editor.putString(GBML_VERSION_KEY, user.getGbmlVersion());
		editor.putString(NAVI_STATUS_KEY, user.getNaviStatus());
		editor.putString(OPS_CENTER_TEL_NO_KEY, user.getOpsCenterTelNo());
		editor.putString(ESPO_USE_KEY, user.getEspoUse());
		editor.putString(START_DATE_KEY, user.getStartDate());
		editor.putString(GLINK_TEL_NO_KEY, user.getGlinkTelNo());
		editor.putString(GLINK_MAIL_ADDRESS_KEY, user.getGlinkMailAddress());
		editor.putString(CARD_KIND_KEY, user.getCardKind());
		editor.putString(LAST_NAME_KNJ_KEY, user.getLastNameKnj());
		editor.putString(FIRST_NAME_KNJ_KEY, user.getFirstNameKnj());
		editor.putString(LAST_NAME_KANA_KEY, user.getLastNameKana());
		editor.putString(FIRST_NAME_KANA_KEY, user.getFirstNameKana());
		editor.putString(BIRTH_DAY_KEY, user.getBirthDay());
		editor.putString(POST_NO_KEY, user.getPostNo());
		editor.putString(ADDRESS_KEY, user.getAddress());
		editor.putString(TEL_NO_KEY, user.getTelNo());
		editor.putString(SEX_CLS_KEY, user.getSexCls());
		editor.putString(SEX_NAME_KEY, user.getSexName());
		editor.putString(CELPHON_NO_KEY, user.getCelphonNo());
		editor.putString(FAX_NO_KEY, user.getFaxNo());
		editor.putString(MAIL_ADDRESS_KEY, user.getMailAddress());
		editor.putString(NICK_NAME_KEY, user.getNickName());
		editor.putString(RTA_CAR_NUM_KEY, user.getRtaCarNum());
		editor.putString(DATE_UPD_DATE_KEY, user.getDateUpdDate());
		editor.putString(CAR_NAME_KEY, user.getCarName());
		editor.putString(REG_NO_KEY, user.getRegNo());
		editor.putString(SAL_TYPE_KEY, user.getSalType());
		editor.putString(MOT_EXP_DATE_KEY, user.getMotExpDate());
		editor.putString(USER_TYPE_KEY, user.getUserType());
		editor.putString(ASSERTION_KEY, user.getAssertion());
		editor.putString(TRIALSTATE_KEY, user.getTrialState());
		editor.putString(TRIALENDDATE_KEY, user.getTrialEndDate());
		editor.putString(NAVI_FREE_LIMIT_DATE_KEY, user.getNaviFreeLimitDate());

		// The flag comes from AppMain, not from user, so saving a user also overwrites whatever
		// save19eConnect stored under the same key.
		editor.putString(E_CONNECT_FLAG_KEY, AppMain.iseConnect19() ? "true" : "false");
		editor.putString(DCM_MODEL_YEAR_KEY, user.getDcmModelYear());
		editor.putString(NAVI_PLAN_KEY, user.getNaviPlan3g());
		// 忘れずにコミットする
		editor.commit();
	}

	/**
	 * Writes only the E_CONNECT flag into "PrefAuth", leaving the other user keys untouched.
	 */
	public synchronized void save19eConnect(Activity activity, boolean eConnectFlag) {
		// SharedPreferencesを取得する
		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();    // Editorを取得する

		// データを書き込む
		editor.putString(E_CONNECT_FLAG_KEY, eConnectFlag ? "true" : "false");

		// 忘れずにコミットする
		editor.commit();
	}

	/**
	 * An unsaved value, "false" and any other text all give false; only the exact string "true"
	 * gives true.
	 */
	public synchronized boolean restore19eConnect(Context context) {
		SharedPreferences sp = context.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);

		// データを読み込む。存在しない場合はデフォルト値を返す
		String flag = sp.getString(E_CONNECT_FLAG_KEY, "");
		if (flag.equals("")) {
			return false;
		} else if (flag.equals("true")) {
			return true;
		} else if (flag.equals("false")) {
			return false;
		} else {
			return false;
		}
	}

	//****************************************************************************************
	// 概　要：復元
	// 機　能：永続化したユーザー情報の読み込み
	//	 :引数　Context：
	//     :戻値　GBookUser：ユーザー情報（カードID未保存時はnull）
	//****************************************************************************************
	public synchronized GBookUser restoreGBookUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
		// A missing or empty card id means no user is stored: null is returned and none of the
		// other keys are read, even if they hold values.
		if (sp.getString(CARD_ID_KEY, "").equals("")) {
			// 未ログインの場合
			return null;
		}

		// ユーザ情報のインスタンスを生成
		GBookUser user = new GBookUser();

		// データを読み込む。存在しない場合はデフォルト値を返す
		user.setUserId(sp.getString(USER_ID_KEY, ""));
		user.setCardId(sp.getString(CARD_ID_KEY, ""));
		user.setGbmlVersion(sp.getString(GBML_VERSION_KEY, ""));
		// Defaults differ by key: NAVI_STATUS falls back to "0" and ESPO_USE to "1", every other
		// field to "".
		user.setNaviStatus(sp.getString(NAVI_STATUS_KEY, "0"));
		user.setOpsCenterTelNo(sp.getString(OPS_CENTER_TEL_NO_KEY, ""));
		user.setEspoUse(sp.getString(ESPO_USE_KEY, "1"));
		user.setStartDate(sp.getString(START_DATE_KEY, ""));
		user.setGlinkTelNo(sp.getString(GLINK_TEL_NO_KEY, ""));
		user.setGlinkMailAddress(sp.getString(GLINK_MAIL_ADDRESS_KEY, ""));
		user.setCardKind(sp.getString(CARD_KIND_KEY, ""));
		user.setLastNameKnj(sp.getString(LAST_NAME_KNJ_KEY, ""));
		user.setFirstNameKnj(sp.getString(FIRST_NAME_KNJ_KEY, ""));
		user.setLastNameKana(sp.getString(LAST_NAME_KANA_KEY, ""));
		user.setFirstNameKana(sp.getString(FIRST_NAME_KANA_KEY, ""));
		user.setBirthDay(sp.getString(BIRTH_DAY_KEY, ""));
		user.setPostNo(sp.getString(POST_NO_KEY, ""));
		user.setAddress(sp.getString(ADDRESS_KEY, ""));
		user.setTelNo(sp.getString(TEL_NO_KEY, ""));
		user.setSexCls(sp.getString(SEX_CLS_KEY, ""));
		user.setSexName(sp.getString(SEX_NAME_KEY, ""));
		user.setCelphonNo(sp.getString(CELPHON_NO_KEY, ""));
		user.setFaxNo(sp.getString(FAX_NO_KEY, ""));
		user.setMailAddress(sp.getString(MAIL_ADDRESS_KEY, ""));
		user.setNickName(sp.getString(NICK_NAME_KEY, ""));
		user.setRtaCarNum(sp.getString(RTA_CAR_NUM_KEY, ""));
		user.setDateUpdDate(sp.getString(DATE_UPD_DATE_KEY, ""));
		user.setCarName(sp.getString(CAR_NAME_KEY, ""));
		user.setRegNo(sp.getString(REG_NO_KEY, ""));
		user.setSalType(sp.getString(SAL_TYPE_KEY, ""));
		user.setMotExpDate(sp.getString(MOT_EXP_DATE_KEY, ""));
		user.setUserType(sp.getString(USER_TYPE_KEY, ""));
		user.setAssertion(sp.getString(ASSERTION_KEY, ""));
		user.setTrialState(sp.getString(TRIALSTATE_KEY, ""));
		user.setTrialEndDate(sp.getString(TRIALENDDATE_KEY, ""));
		user.setNaviFreeLimitDate(sp.getString(NAVI_FREE_LIMIT_DATE_KEY, ""));

		// The E_CONNECT flag is not copied onto the user here; it is read separately through
		// restore19eConnect.
		user.setNaviPlan3g(sp.getString(NAVI_PLAN_KEY, ""));
		user.setDcmModelYear(sp.getString(DCM_MODEL_YEAR_KEY, ""));
		return user;
	}

	//****************************************************************************************
	// 概　要：All Clear
	// 機　能：ユーザー情報の削除
	//	 :引数　Activity：
	//     :戻値　なし
	//****************************************************************************************
	public synchronized void clearGBookUser(Activity activity) {
		// Clears every key in "PrefAuth", which also removes the navi and Zenryoku user entries,
		// the E_CONNECT flag and lastAutoLogin; "PrefLocalTel" and "PrefApp" are untouched.
		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	//****************************************************************************************
	// 概　要：ZENRYOKUユーザ情報の永続化
	// 機　能：ZENRYOKUユーザー情報保存
	//	 :引数　Activity：UI情報
	//	     ZenryokuUser：保存するZENRYOKUユーザ情報
	//     :戻値　なし
	//****************************************************************************************
	public synchronized void saveZenryokuUser(Activity activity, ZenryokuUser zenryokuUser) {
		// SharedPreferencesを取得する
		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();    // Editorを取得する

		// データを書き込む
		editor.putString("zenryokuGBookId", zenryokuUser.getGBookId());
		// Same pattern as saveNaviUser with its own keys, so navi and Zenryoku users can be stored
		// side by side in "PrefAuth".
		editor.putString("zenryokuStatus", zenryokuUser.getStatusOriginal());

		// 忘れずにコミットする
		editor.commit();
	}

	//****************************************************************************************
	// 概　要：ZENRYOKUユーザ情報の復元
	// 機　能：ZENRYOKUユーザー情報読み込み
	//	 :引数　Activity：UI情報
	//     :戻値　ZenryokuUser：保存されたZENRYOKUユーザ情報（未保存時はIDなし、ステータス"1"）
	//****************************************************************************************
	public synchronized ZenryokuUser restoreZenryokuUser(Activity activity) {
		ZenryokuUser user = new ZenryokuUser();
		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);

		// データを読み込む。存在しない場合はデフォルト値を返す
		user.setGBookId(sp.getString("zenryokuGBookId", ""));
		// Same defaults as restoreNaviUser: an empty id and status "1" when nothing was saved.
		user.setStatus(sp.getString("zenryokuStatus", "1"));

		return user;
	}

	//****************************************************************************************
	// 概　要：前回自動認証時間保存
	// 機　能：現在時刻を前回自動認証時間として永続化
	//	 :引数　Activity
	//     :戻値　なし
	//****************************************************************************************
	public void saveLastAutoLogin(Activity activity) {
		// Stores the current wall-clock time in milliseconds; isNeedAutoLogin measures elapsed
		// time from this value.
		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// データを書き込む
		editor.putLong("lastAutoLogin", System.currentTimeMillis());

		// 忘れずにコミットする
		editor.commit();
	}

	//****************************************************************************************
	// 概　要：前回自動認証時間の初期化
	// 機　能：前回自動認証時間を0に戻す
	//	 :引数　Activity
	//     :戻値　なし
	//****************************************************************************************
	public void initializeLastAutoLogin(Activity activity) {
		// Setting 0 makes the next isNeedAutoLogin return true, since the current time is far more
		// than 300000 ms past 0.
		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// データを書き込む
		editor.putLong("lastAutoLogin", 0);

		// 忘れずにコミットする
		editor.commit();

		Log4z.trace("### AuthConnector.initializeLastAutoLogin");
	}

	//****************************************************************************************
	// 概　要：最終自動認証から一定時間経過したらtrueを返す
	// 機　能：前回自動認証時間と現在時刻を比較する
	//	 :引数　Activity
	//     :戻値　boolean：自動認証が必要か否か、必要な場合true
	//****************************************************************************************
	public boolean isNeedAutoLogin(Activity activity) {

		SharedPreferences sp = activity.getSharedPreferences("PrefAuth", Context.MODE_PRIVATE);

		// データを読み込む。存在しない場合はデフォルト値を返す
		long last = sp.getLong("lastAutoLogin", 0);
		// 300000 ms is 5 minutes; e.g. a save 240000 ms ago gives false and one 300001 ms ago
		// gives true, and with nothing saved last is 0, so the result is true.
		if ((System.currentTimeMillis() - last) > 300000L) {
			// 最終自動認証から5分を超えて経過していたら
			return true;
		}

		return false;
	}

	//****************************************************************************************
	// 概　要：お知らせ情報部分を取り出しパースする。
	// 機　能：お知らせ情報と体験版情報をユーザー情報に設定する
	//	 :引数　String：エスケープされたお知らせ情報XML
	//		   GBookUser：ユーザー情報
	//****************************************************************************************
	public void parseAnnouncement(String tempstr, GBookUser user) throws XmlPullParserException, IOException {
		String date = "";
		String title = "";
		String message = "";
		// The argument is escaped XML; unescape turns it into a document this second parser can
		// read, and an empty argument returns with the user unchanged.
		String unescaped = httpConnector.unescape(tempstr);
		if (tempstr.equals("")) {
			return;
		}

		XmlPullParser xmlParser = Xml.newPullParser();

		xmlParser.setInput(new StringReader(unescaped));
		int eventType = xmlParser.getEventType();
		// Unlike the receive* methods, parse errors are not caught here; they propagate to the
		// caller, which in receiveLogin means its catch blocks.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tag = xmlParser.getName();
				if (tag.equals("CODE")) {
					// A CODE other than "015000" stops parsing at once; info entries already added
					// stay on user, but the list is not sorted.
					if (!"015000".equals(xmlParser.nextText())) {
						return;
					}
				} else if (tag.equals("INFO")) {
					// タグ種別情報を一時的に格納する変数をリセットする
					date = "";
					title = "";
					message = "";
				} else if (tag.equals("DATE")) {
					date = xmlParser.nextText();
				} else if (tag.equals("TITLE")) {
					title = xmlParser.nextText();
				} else if (tag.equals("MESSAGE")) {
					message = xmlParser.nextText();
				} else if (tag.equals("EXPIRATIONDATE")) {
					// Expiration and trial fields are set on user directly and are not tied to any
					// one INFO entry; the last value seen wins.
					user.setExpirationDate(xmlParser.nextText());
				} else if (tag.equals("TRIALSTATE")) {
					user.setTrialState(xmlParser.nextText());
				} else if (tag.equals("TRIALENDDATE")) {
					user.setTrialEndDate(xmlParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				tag = xmlParser.getName();
				// Each closing INFO adds one map with keys "date", "title" and "message"; two
				// identical INFO elements give two entries.
				if (tag.equals("INFO")) {
					Map<String, String> infoMap = new HashMap<String, String>();
					infoMap.put("date", date);
					infoMap.put("title", title);
					infoMap.put("message", message);
					user.addInfo(infoMap);
				} else if (tag.equals("NEWINFO")) {
					// Sorting runs at the closing NEWINFO, so entries added after that tag stay in
					// arrival order.
					sortInfo(user);
				}
				break;
			default:
				break;
			}
			eventType = xmlParser.next();
		}
	}

	//****************************************************************************************
	// 概　要：info情報のソートを行う。
	// 機　能：お知らせ情報を日付でソートする
	//	 :引数　GBookUser：ユーザー情報
	//****************************************************************************************
	private void sortInfo(GBookUser user) {
		// Sorts the list returned by getNewInfo in place, so the order holds only if that list is
		// the one user keeps.
		Collections.sort(user.getNewInfo(), new InfoComparator());
	}

	/**
	 * Orders info maps by their "date" value with String.compareTo, which is lexical: "9" sorts
	 * after "10", so dates sort chronologically only when they share one zero-padded,
	 * most-significant-first format.
	 */
	private class InfoComparator implements Comparator<Map<String, String>> {
		// お知らせ情報を日付の昇順に並べる
		@Override
		public int compare(Map<String, String> object1, Map<String, String> object2) {
			return object1.get("date").compareTo(object2.get("date"));
		}
	}

	//****************************************************************************************
	// 概　要：SAML発行要求
	// 機　能：
	//	 :引数　Context：コンテキスト
	//	 :戻値　String：レスポンスXML（失敗時は空文字）
	//****************************************************************************************
	public String requestIssueSAML(Context context) {
		StringBuilder postResult = new StringBuilder();

		// リクエストパラメータを設定
		StringBuffer postParameters = new StringBuffer();
		// The request holds only an empty COMMON element; the id "01016" passed to requestXml
		// selects the operation.
		postParameters.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		postParameters.append("<SPML>");
		postParameters.append("<COMMON />");
		postParameters.append("</SPML>");

		// 通信実行
		int status = httpConnector.requestXml(postResult, "01016", postParameters.toString(), context);
		String responseStr = "";
		if (status == 1) {
			responseStr = postResult.toString();
		}
		// Every status other than 1 gives "", which receiveIssueSAML returns unparsed.
		return responseStr;
	}

	//****************************************************************************************
	// 概　要：SAML発行結果受取
	// 機　能：
	//	 :引数 String：requestIssueSAMLのレスポンス
	//       StringBuilder：ASSERTIONの格納先
	// 戻値　 String：CODE値
	//****************************************************************************************
	public String receiveIssueSAML(String responseStr, StringBuilder assertion) {
		String code = "";
		if (responseStr.equals(""))
			return "";

		XmlPullParser xmlParser = Xml.newPullParser();
		int eventType;

		try {
			xmlParser.setInput(new StringReader(responseStr));
			eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					if (tag.equals("CODE")) {
						code = xmlParser.nextText();
					} else if (tag.equals("ASSERTION")) {
						// The ASSERTION text is appended to the caller's builder and not set on
						// any GBookUser; saveGBookUser writes only what user.getAssertion holds.
						assertion.append(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "AuthConnector.receiveIssueSAML");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "AuthConnector.receiveIssueSAML");
		}

		Log4z.trace("### AuthConnector.receiveIssueSAML result: " + code);
		// The CODE read, or "" if none; a parse error is logged and the value read so far is
		// returned.
		return code;
	}
}
