/*
 * Runs the launch splash screen. On create it records the startup mode from the launch intent or a
 * matching navigate URI, restores saved users, and asks for permissions. Once all permissions are
 * granted, it fetches the app-end text, falling back to bundled assets, and then either schedules
 * the app-end screen or applies the startup action. onResume checks the login state and goes to
 * the login screen, the operator login, or a background auto-login. A successful auto-login goes
 * through the version check into handleLoginResponse, then a Zenryoku user fetch, a SAML
 * assertion, and an announcement, whose onComplete picks the final screen. Two flags shape every
 * transition: goingToMenuNotAllowed cancels delayed transitions once a dialog appears, and
 * isAutoLogin holds the latest requested screen in itemForAutoLogin until login finishes.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AppEndConnector;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.LoginStatus;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.net.NaviUser;
import jp.co.alridor.smartGLINK.net.ZenryokuUser;
import jp.co.alridor.smartGLINK.sg21mm.SG21MM;
import jp.co.alridor.smartGLINK.util.IntentConverter;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;
import jp.co.alridor.smartGLINK.va.ValuesChainCooperation;
import jp.co.alridor.smartGLINK.version.VersionChecker;

/**
 * ログイン スプラッシュActivity
 * 
 */
public class LoginSplashActivity extends BaseAnnouncementActivity implements VersionChecker.VersionCheckListener{

	// 起動時に要求するパーミッション
	private static final String[] PERMISSION_ALL = {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.RECORD_AUDIO",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.READ_PHONE_STATE",
			"android.permission.CALL_PHONE",
			"android.permission.GET_ACCOUNTS"
	};

	/**
	 * Prefix added to some log messages in this class; an instance field, not a constant.
	 */
	String LOG_TAG = "> >";

	// ログイン状態情報
	private LoginStatus loginStatus = null;
	// スタートアップモードへの遷移が済んだか否か
	private boolean startUpModeApplied = false;
	// 次画面への遷移禁止フラグ
	private boolean goingToMenuNotAllowed = false;
	// メニュー画面への自動的な遷移を防ぐフラグ（自動ログイン処理向け）
	private boolean goingToMenuAvoided = false;
	// 自動ログイン中に保留した遷移先
	private FormItem itemForAutoLogin = null;
	// 自動ログイン中フラグ
	private boolean isAutoLogin = false;

	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult; results for any
	 * other request code are ignored there.
	 */
	private static final int CODE_REQUEST_PERMISSION = 16;
	/**
	 * Milliseconds, because Handler.sendMessageDelayed takes milliseconds, so delayed transitions
	 * keep the splash up for three seconds.
	 */
	private static final int DELAY_TIME = 3000;

	// -----------------------------------------------------------------------------------------------
	// Activity override methods.
	// -----------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs before
		// super.onCreate and before anything else touches the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AppMain.initialize();

		goingToMenuAvoided = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		// The form parameters are put into the launching intent's extras before super.onCreate
		// reads the intent; an empty Bundle replaces a missing one so the put has a target.
		bundle.putBundle("formParams", this.prepareFormParams());
		getIntent().putExtras(bundle);

		// 保存済みのユーザ情報を復元する
		GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(this);

		// A saved user only overwrites AppMain when one was restored; otherwise AppMain keeps
		// whatever it already holds.
		if (gBookUser != null) {
			AppMain.setGBookUser(gBookUser);
		}
		TrackingHelper.trackAppStart();

		AppMain.seteConnect19(AuthConnector.getInstance().restore19eConnect(this));

		// The mode extra is recorded even when null. The intent itself is kept only for a
		// non-empty mode, so later branches can read its extras and data.
		String startMode = getIntent().getStringExtra("mode");
		// 起動モードをスタートアップモードとしてセットする
		AppMain.setStartUpMode(startMode);
		if ((startMode != null) && (!startMode.equals(""))) {
			AppMain.setStartUpIntent(getIntent());
		}

		// URI経由での起動
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri linkUri = getIntent().getData();
			// Both sides are lower-cased, so the case of the prefix does not matter. A match
			// overrides the mode with navigate-by-uri, which the goHere branch of
			// gotoNextFormWithStartUpMode checks to build its destination list from the URI.
			if ((linkUri != null)
					&& (linkUri.toString().toLowerCase()
							.startsWith("http://smartGLINK/navigate?"
									.toLowerCase()))) {
				AppMain.setStartUpMode("navigate-by-uri");
				AppMain.setStartUpIntent(getIntent());
			}
		}

		// Runs only after the startup mode and intent are recorded.
		super.onCreate(savedInstanceState);

		// V2C連携のIntentを処理し、passportモードの場合はここで終了する
		if (ValuesChainCooperation.handleIntent((AppMain) getApplication(), getIntent())) {
			// Only passport mode ends the launch here; other intents handled by the V2C handler
			// continue. The mode is cleared first so it is not applied again.
			if ("passport".equals(AppMain.getStartUpMode())) {
				AppMain.setStartUpMode(null);
				finish();
				return;
			}
		}

		// サービスキーを決定
		AuthConnector.getInstance().installServiceKey(this);

		// 各サブシステムの連携表示判定初期化
		AppMain.initAuthorizationChecked();

		// パーミッション許可状態
		if (isPermissionGrantedAll()) {
			// isPermissionsGranted is inherited; onResume reads it to skip login handling while
			// the permission dialog is up.
			isPermissionsGranted = true;
			checkAppEndStatus(); // 「アプリ終了が来ているか」を確認し、次の遷移を決める
		} else {
			isPermissionsGranted = false;
			// The user's answer arrives in onRequestPermissionsResult, which continues with
			// checkAppEndStatus when everything is granted.
			ActivityCompat.requestPermissions(this, PERMISSION_ALL, CODE_REQUEST_PERMISSION);
		}
	}

	/**
	 * Seeds the stored app-end text from assets when none is stored, then requests fresh text over
	 * the network. The handler saves a non-empty response and, in every case, passes the stored
	 * text to handleXmlResult, so a failed request still decides from the local copy.
	 */
	private void checkAppEndStatus() {
		// アプリ終了情報が設定されているか
		String appEndTxt = AppMain.getAppEndTxt();
		if ((appEndTxt == null) || (appEndTxt.equals(""))) {
			AppMain.saveAppEndTxt(AppEndConnector.getInstance().requestGetAppEndTxtFromAssets(this));
		}

		// Handler (UI thread).
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 0 carries the response string in obj. Any other code, or an empty
				// body, leaves the stored text as it was.
				if (msg.what == 0) {
					String responseData = (String) msg.obj;
					if ((responseData != null) && (responseData.length() > 0)) {
						AppMain.saveAppEndTxt(responseData);
					}
				}

				// 取得できなかった場合はローカルにあるデータをそのまま使う
				handleXmlResult(AppMain.getAppEndTxt());
			}
		};

		// HTTP通信を実施
		AsyncTaskManager atm = new AsyncTaskManager(this, "serviceGetAppEndTxt", handler, false, false);
		// The request runs asynchronously, so this method returns before handleXmlResult is
		// called.
		atm.execute();
	}

	private void handleXmlResult(String appEndTxt) {
		// XMLをパース
		int errorMessageId = AppEndConnector.getInstance().checkAppEnd(appEndTxt, this);
		// -1 means the app may continue. Any other value is a message id, which reaches the
		// app-end screen as position after DELAY_TIME.
		if (errorMessageId == -1) {
			// 通常処理
			startUpModeApplied = gotoNextFormWithStartUpMode();
		} else {
			// アプリ終了
			gotoNextFormForResultDelayed("app-end", DELAY_TIME, errorMessageId);
		}
	}

	/**
	 * While an auto-login is running, the handler re-posts itself every 1000 ms. For example, if
	 * login ends at 4.5 s, the app-end screen opens at the 5000 ms tick, which is the first tick
	 * after the initial 3000 ms wait.
	 */
	private void gotoNextFormForResultDelayed(String actionName, int delayTime, final int errorMessageId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (isAutoLogin) {
					gotoNextFormForResultDelayed("app-end", 1000, errorMessageId);
				} else {
					Bundle bundle = prepareNextFormParams(new FormItem("app-end"));
					bundle.putInt("position", errorMessageId);
					// Goes through ActivityFactory directly, not through this class's
					// gotoNextForm, so the app-end screen is never held in itemForAutoLogin.
					ActivityFactory.getInstance().gotoNextForm(LoginSplashActivity.this, bundle, true);
				}
			}
		};

		Message message = Message.obtain();
		handler.sendMessageDelayed(message, delayTime);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 4 with RESULT_OK applies the startup mode again. The result is stored so
		// the next onResume can skip its login check once.
		if ((requestCode == 4) && (resultCode == Activity.RESULT_OK)) {
			startUpModeApplied = gotoNextFormWithStartUpMode();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replays the logo and text animations on every start; onRequestPermissionsResult also
		// calls this after a late grant.
		anime();
	}

	private void anime() {
		// Missing views are only logged, so a layout without logo or text still shows the splash.
		ImageView logo = (ImageView) this.findViewById(R.id.logo);
		if (logo != null)
			logo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.splash_logo));
		else
			Log4z.error("can't find logo");
		ImageView text = (ImageView) this.findViewById(R.id.text);
		if (text != null)
			text.startAnimation(AnimationUtils.loadAnimation(this, R.anim.splash_text));
		else
			Log4z.error("can't find text");
	}

	@Override
	protected Bundle prepareFormParams() {
		Bundle params = new Bundle();
		// The form id and layout resource the base class uses to build this screen.
		params.putString("formId", "login-splash");
		params.putInt("resId", R.layout.form_login_splash_layout);
		return params;
	}

	/**
	 * 「再開」（2回目以降の起動時）のイベントハンドラ。
	 */
	@Override
	public void onResume() {
		// パーミッションが許可されていないときは、パーミッションダイアログ表示中であるため、そちらを優先する
		if (!isPermissionsGranted) {
			// Each path still calls super.onResume; only the login handling is skipped here.
			super.onResume();
			return;
		}
		// While a forced update is pending, the update dialog is shown instead of checking the
		// login state.
		if (!AppMain.isTerminateEnabled() && VersionChecker.isNeedShowForceUpdateDialog()) {
			super.onResume();
			VersionChecker.getForceUpdateDialog(this).show();
			return;
		}

		if (!AppMain.isTerminateEnabled()) {
			super.onResume();
			// A true flag means the startup action already took a transition, so the check is
			// skipped once and the flag is cleared; later resumes check the login state again.
			if (!startUpModeApplied) {
				checkLoginStatus();
			} else {
				startUpModeApplied = false;
			}
		} else {
			// 強制終了フラグをクリア
			AppMain.setTerminateEnabled(false);
			// アプリ終了
			AppMain.terminate();
			// The flag, set by the close handler of handleConnectionError, is cleared before
			// terminating so the next launch does not end at once.
			this.finish();
			super.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the reference so the handlers still pending do not act on a login status from a
		// destroyed screen.
		loginStatus = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false for the menu key means this screen does not handle it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}

		return super.onKeyUp(keyCode, event);
	}

	// -----------------------------------------------------------------------------------------------
	// Subroutines.
	// -----------------------------------------------------------------------------------------------
	/*
	 * 通信状態判定とスタートアップモードへの遷移実施。
	 */
	private boolean gotoNextFormWithStartUpMode() {
		// Returns true when the startup action has taken or queued its own transition, and false
		// for an empty action or when auto-login must still run. All users are restored fresh from
		// storage, and only the G-BOOK user is checked for null.
		final String action = ActivityFactory.getInstance().getStartUpAction();
		// スタートアップモード
		if (!action.equals("")) {

			Log4z.trace("### gotoNextFormWithStartUpMode action: " + action);
			final GBookUser gBookUser;
			final ZenryokuUser zenryokuUser;
			final NaviUser naviUser;

			Log4z.trace("### gotoNextFormWithStartUpMode Temp IDs were not found");
			gBookUser = AuthConnector.getInstance().restoreGBookUser(this);
			zenryokuUser = AuthConnector.getInstance().restoreZenryokuUser(this);

			AppMain.seteConnect19(AuthConnector.getInstance().restore19eConnect(this));

			naviUser = AuthConnector.getInstance().restoreNaviUser(this);
			boolean ret = false;
			if (gBookUser != null) {
				Log4z.trace("### gotoNextFormWithStartUpMode GBookUser info was found");
				// Kept in the field because the error and dialog handlers later update and save
				// this same object.
				loginStatus = AuthConnector.getInstance().checkLoginStatus(this);
				Log4z.trace("### with startup mode. loginStatus authorized: "
						+ loginStatus.isAuthorized() + " autologin enabled: "
						+ loginStatus.isAutoLoginEnabled());

				// The operator-service action proceeds whatever the authorization state; its next
				// screen comes from doWithZenryokuStatus.
				if (action.equals("operator-service")) {
					// 有人オペレーター看板モードは自動ログインの判定をせずに遷移する
					ret = true;
					AppMain.setLoginStatus(loginStatus);
					AppMain.setGBookUser(gBookUser);
					AppMain.setZenryokuUser(zenryokuUser);
					AppMain.setNaviUser(naviUser);
					recheckZenryokuUser(action, "");
				} else if (loginStatus.isAuthorized()
						&& loginStatus.isAutoLoginEnabled()) {
					Log4z.trace("### gotoNextFormWithStartUpMode Auto login is enabled");
					// オートログインが必要な場合はメニュー画面への自動遷移を行わない
					if (AuthConnector.getInstance().isNeedAutoLogin(this)) {
						ret = false;
						goingToMenuAvoided = true;
					} else {
						ret = true;
					}

					AppMain.setLoginStatus(loginStatus);
					AppMain.setGBookUser(gBookUser);
					AppMain.setZenryokuUser(zenryokuUser);
					AppMain.setNaviUser(naviUser);

					// If an auto-login is running, gotoNextForm only holds this item until the
					// login finishes.
					if (action.equals("ops-receives")) {
						gotoNextForm(new FormItem(action));
						AppMain.setStartUpMode("");
					} else if (action.equals("goHere")) {

						// uriで渡されたときは配列にする。
						if (AppMain.getStartUpMode().equals("navigate-by-uri")) {
							ArrayList<FormItem> tempDatas = IntentConverter
									.createNavigateDestFormItemsFromURI(AppMain.getStartUpIntent().getData());
							if ((tempDatas != null) && (tempDatas.size() > 0)) {
								formData = tempDatas; // 形式を合わせて後続の処理の通り道とする
							} else {
								handleError(R.string.dlg_msg_error_default);
							}
						}

						// 道案内設定状態による分岐
						recheckNaviUser("goHere", "");
						AppMain.setStartUpMode("");
						AppMain.setStartUpIntent(null);
					} else if (action.equals("mycar-maintenance-report")) {
						// The menu is opened first so the report screen sits above it. During an
						// auto-login, only the report is kept, because gotoNextForm keeps just the
						// latest item.
						gotoNextForm(new FormItem("menu"));
						gotoNextForm(new FormItem(action));
						AppMain.setStartUpMode("");
						AppMain.setStartUpIntent(null);
					} else if (action.equals("spot-detail")) {
						// This branch returns true directly, even on error, and finishes the
						// splash before the detail screen opens.
						FormItem formItem = ValuesChainCooperation
								.createNavigateDetailFormItemFromIntent(AppMain
										.getStartUpIntent());
						if (formItem != null) {
							finish();
							gotoNextForm(formItem);
							AppMain.setStartUpMode("");
							AppMain.setStartUpIntent(null);
						} else {
							// エラー処理
							handleError(R.string.dlg_msg_error_default);
						}
						return true;

					} else if (action.equals("action-navi-jam-push")) {
						AppMain.setJamPush(false);
						Log4z.info(LOG_TAG + "スプ通常起動渋滞契機フラグセット：");
						// 道案内設定候補チェックがONの時の道案内アプリ起動分岐
						if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
							gotoNextForm(new FormItem("menu-table"));
							gotoNextForm(new FormItem("navi-guide"));
						} else { // 道案内設定候補チェックがOFFの時は渋滞情報の設定だけ実施します。

							Intent intent = AppMain.getStartUpIntent();
							FormItem formItem = new FormItem("", intent
									.getStringExtra("message-payload"),
									"action-navi-jam-push");
							ArrayList<FormItem> list = new ArrayList<FormItem>(
									Arrays.asList(formItem));
							CallNavi.request(this,
									CallNaviInterface.CallNaviId.NAVI_JAM_PUSH, list);
						}
						AppMain.setStartUpMode("");
						AppMain.setStartUpIntent(null);
						// In both cases the splash closes after handing over.
						finish();
					}
				}
			} else {
				// 有人オペレーター看板モードは自動ログインの判定をせずに遷移する
				if (action.equals("operator-service")) {
					ret = true;
					AppMain.setLoginStatus(loginStatus);
					AppMain.setZenryokuUser(zenryokuUser);
					recheckZenryokuUser(action, "");
				}
			}
			return ret;
		}
		return false;
	}

	private void checkLoginStatus() {

		// Cleared so the delayed transitions scheduled below can fire, until an error, dialog, or
		// announcement sets the flag again.
		goingToMenuNotAllowed = false;

		loginStatus = AuthConnector.getInstance().checkLoginStatus(this);
		Log4z.trace("### loginStatus authorized: " + loginStatus.isAuthorized()
				+ " autologin enabled: " + loginStatus.isAutoLoginEnabled());
		AppMain.setLoginStatus(loginStatus);
		// 保存済みのユーザ情報を取得する
		GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(this);

		AppMain.seteConnect19(AuthConnector.getInstance().restore19eConnect(this));

		// No saved user goes to login. An authorized user with auto-login enabled goes to
		// autoLogin. Otherwise, operator-service and ops-receives restore both users and go to
		// login-operaotr, and every other action goes to login. Every transition here waits
		// DELAY_TIME.
		if (gBookUser == null) {
			// 未保存
			Log4z.trace("### checkLoginStatus GBookUser info was not found");
			gotoNextFormDelayed("login", DELAY_TIME);
		} else if (loginStatus.isAuthorized()) {
			if (loginStatus.isAutoLoginEnabled()) {
				// オートログイン
				autoLogin(gBookUser);
			} else {
				String action = ActivityFactory.getInstance()
						.getStartUpAction();
				if ("operator-service".equals(action)
						|| "ops-receives".equals(action)) {
					ZenryokuUser zenryokuUser = AuthConnector.getInstance().restoreZenryokuUser(this);
					AppMain.setGBookUser(gBookUser);
					AppMain.setZenryokuUser(zenryokuUser);
					gotoNextFormDelayed("login-operaotr", DELAY_TIME);
				} else {
					gotoNextFormDelayed("login", DELAY_TIME);
				}
			}
		} else {
			// 認証されていない
			String action = ActivityFactory.getInstance().getStartUpAction();
			if ("operator-service".equals(action) || "ops-receives".equals(action)) {
				ZenryokuUser zenryokuUser = AuthConnector.getInstance().restoreZenryokuUser(this);
				AppMain.setGBookUser(gBookUser);
				AppMain.setZenryokuUser(zenryokuUser);
				gotoNextFormDelayed("login-operaotr", DELAY_TIME);
			} else {
				gotoNextFormDelayed("login", DELAY_TIME);
			}
		}
	}

	/**
	 * The flag is read when the message fires, not when it is posted, so a dialog shown during the
	 * three-second wait cancels the transition.
	 */
	private void gotoNextFormDelayed(final String actionName, int delayTime) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (!goingToMenuNotAllowed) {
					gotoNextForm(new FormItem(actionName));
				}
			}
		};
		Message message = Message.obtain();
		handler.sendMessageDelayed(message, delayTime);
	}

	/**
	 * Sets the flag so pending delayed transitions are dropped, then opens the menu underneath
	 * unless the target is the menu itself.
	 */
	private void gotoNextFormForFailure(final String actionName) {
		goingToMenuNotAllowed = true;
		if (!actionName.equals("menu")) {
			gotoNextForm(new FormItem("menu"));
		}
		gotoNextForm(new FormItem(actionName));
	}

	/**
	 * Cancel clears both auto-login flags before gotoNextForm, so the login screen opens at once
	 * instead of being held. When a status exists, it is marked unauthorized and saved.
	 */
	private void showSG21MMDialog() {
		SG21MM.showSG21MMDialog(this, new SG21MM.SG21MMListener() {

			@Override
			public void dialogClickCancelButton() {

				AppMain.setNowUnderAutoLogin(false);
				if (loginStatus != null) {
					loginStatus.setAuthorized(false);
					AppMain.setLoginStatus(loginStatus);
					AuthConnector.getInstance().updateLoginStatus(LoginSplashActivity.this,
							loginStatus.getStatus());
				}
				isAutoLogin = false;
				gotoNextForm(new FormItem("login"));
			}

		}).show();
	}

	/**
	 * itemForAutoLogin is not cleared here; gotoNextForm clears it once isAutoLogin is false, so
	 * each held item is released once.
	 */
	private void gotoNextFormWithLoginFinished() {

		isAutoLogin = false;
		// 保留していた遷移を実施
		if (itemForAutoLogin != null)
			gotoNextForm(itemForAutoLogin);
	}

	// 自動ログイン中は遷移先を保留する
	@Override
	protected void gotoNextForm(FormItem item) {

		// Only the latest request survives. If the menu and then a target are requested during
		// auto-login, only the target is released later.
		if (isAutoLogin) {
			itemForAutoLogin = item;
		} else {
			itemForAutoLogin = null;
			super.gotoNextForm(item);
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		// Adds per-action extras: login and spot-detail pass the FormItem itself, login-operaotr
		// passes the startup action as lastAction, and ops-call-smartphone gets a fixed caller
		// tag.
		Bundle nextFormParams = super.prepareNextFormParams(formItem);

		String action = formItem.getAction();
		if (action.equals("login")) {
			nextFormParams.putSerializable("formItem", formItem);
		} else if (action.equals("login-operaotr")) {
			String lastAction = ActivityFactory.getInstance()
					.getStartUpAction();
			nextFormParams.putString("lastAction", lastAction);

		} else if (action.equals("ops-call-smartphone")) {
			nextFormParams.putString("paramOpsCaller", "opsCallerZenryoku");
		} else if (action.equals("spot-detail")) {
			nextFormParams.putSerializable("formItem", formItem);
		}
		return nextFormParams;
	}

	private void autoLogin(GBookUser gBookUser) {
		// Set first so any transition requested from here until the login ends is held rather than
		// started.
		isAutoLogin = true;
		ZenryokuUser zenryokuUser = AuthConnector.getInstance()
				.restoreZenryokuUser(this);
		NaviUser naviUser = AuthConnector.getInstance().restoreNaviUser(this);
		AppMain.setGBookUser(gBookUser);
		AppMain.setZenryokuUser(zenryokuUser);
		AppMain.setNaviUser(naviUser);

		if (AuthConnector.getInstance().isNeedAutoLogin(this)) {

			// When a fresh login is needed, the 19eConnect flag is requested alongside the
			// background login. Both replies come back asynchronously.
			eConnect();

			Log4z.trace("### LoginSplashActivity.autoLogin: login at background");
			AppMain.setNowUnderAutoLogin(true);
			loginRegular();
		} else {
			if (gBookUser.isSG21MM()) {
				// Returning here skips the menu scheduling below; the dialog's cancel path goes to
				// the login screen instead.
				showSG21MMDialog();
				return;
			}
			gotoNextFormWithLoginFinished();
		}

		String action = ActivityFactory.getInstance().getStartUpAction();
		Log4z.debug(LOG_TAG + "autoLogin　getStartUpAction()：" + action);

		// The menu is scheduled only for a plain launch. goingToMenuAvoided and the listed
		// external actions both leave the transition to the startup-action path. The delayed menu
		// is itself held if the login is still running when it fires.
		if (goingToMenuAvoided) {
			Log4z.debug(LOG_TAG + "（メニュー画面への自動的な遷移を防ぐ）" + "" + "外部から起動されたが、オートログインが必要である場合、オートログインの処理は実行するが、"
					+ "メニュー画面への自動遷移は行わない");

		} else if (action.equals("action-navi-jam-push")
				|| action.equals("ops-receives") || action.equals("goHere")
				|| action.equals("mycar-maintenance-report") || action.equals("spot-detail")) {
			Log4z.debug(LOG_TAG + "action：" + "（メニュー画面への自動的な遷移を防ぐ）" + "外部から起動されたが"
					+ "、オートログインが必要であ" + "る場合、オートログインの処理は実行す"
					+ "るが、メニュー画面への自動" + "遷移は行わない" + action);

		} else {
			Log4z.debug(LOG_TAG + "オートログインの処理は実行し、トップ画面（＝メニュー画" + "面）へ遷移");

			// メニュー画面へ遷移
			gotoNextFormDelayed("menu", DELAY_TIME);
		}

		// Reset so the avoidance applies to one autoLogin call only.
		goingToMenuAvoided = false;
	}

	private void loginRegular() {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {

				// A what of 0 goes through the version check, which calls onCompleteVersionCheck
				// and then handleLoginResponse. A what of 3 shows the connection-failure dialog
				// and releases any held transition. Other codes are ignored.
				switch (message.what) {
				case 0:
					String response = (String) message.obj;

					// Version Checkを実施する
					VersionChecker.handleLoginResponseWithVersionCheck(response,
							LoginSplashActivity.this);
					break;

				case 3:
					handleConnectionError(R.string.dlg_msg_error_connection_failed);
					gotoNextFormWithLoginFinished();
					break;

				default:
					break;
				}
			}
		};

		AsyncTaskManager atm = new AsyncTaskManager(this, "serviceLoginRegular", handler, false, false);
		atm.execute(null, null, "true");
	}

	@Override
	public void onCompleteVersionCheck(String response, GBookUser gBookUser) {
		// この後にログイン処理を続ける
		handleLoginResponse(response, gBookUser);
	};

	private void handleLoginResponse(String response, GBookUser retryGBookUser) {
		GBookUser gBookUser;
		// For the response "30", the user is re-read from storage instead of using the user passed
		// back by the version check.
		if (response.equals(Integer.toString(30))) {
			gBookUser = AuthConnector.getInstance().restoreGBookUser(this);
		} else {
			gBookUser = retryGBookUser;
		}
		// An SG21MM user stops here with the dialog, and the held transition stays held.
		if (gBookUser.isSG21MM()) {
			showSG21MMDialog();
			return;
		}
		// The passed user is stored first. The "30" branch below replaces it with the stored copy.
		AppMain.setGBookUser(retryGBookUser);
		// The held transition is released before any response branch runs.
		gotoNextFormWithLoginFinished();
		if (response.equals("001000")) {
			// 認証成功
			AuthConnector.getInstance().saveLastAutoLogin(this);
			AuthConnector.getInstance().saveGBookUser(this, gBookUser);

			// Without a login status, success only saves the user; the Bluetooth reset and the
			// SAML fetch are skipped.
			if (loginStatus == null) {
				return;
			}
			loginStatus.setAuthorized(true);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this,
					loginStatus.getStatus());

			// Bluetooth設定の初期化判定
			SharedPreferences prefSettings = getSharedPreferences(
					"PrefSettings",
					Context.MODE_PRIVATE);

			int bluetoothTarget = prefSettings
					.getInt("settingsBluetoothTarget", -1);
			final int bluetoothTargetEnable = 1;

			// Both Bluetooth keys reset to -1 when the stored target disagrees with the device. On
			// a target device, any stored value other than 1 is reset. On a non-target device, a
			// stored 1 is reset.
			if (AppMain.isBluetoothTargetDevice()) {
				if (bluetoothTarget != bluetoothTargetEnable) {
					Log4z.trace("### LoginSplashActivity.handleLoginResponse: Enabled bluetooth");
					SharedPreferences.Editor editor = prefSettings.edit();
					editor.putInt("settingsBluetooth", -1);
					editor.putInt("settingsBluetoothTarget", -1);
					editor.commit();
				}
			} else {
				if (bluetoothTarget == bluetoothTargetEnable) {
					Log4z.trace("### LoginSplashActivity.handleLoginResponse: Disabled bluetooth");
					SharedPreferences.Editor editor = prefSettings.edit();
					editor.putInt("settingsBluetooth", -1);
					editor.putInt("settingsBluetoothTarget", -1);
					editor.commit();
				}
			}

			Handler issueSAMLHandler = new Handler() {

				@Override
				public void handleMessage(Message message) {
					getIssueSAML(false);
				}
			};

			// Fetches the Zenryoku user first; its handler then requests the SAML assertion
			// without starting an activity.
			getZenryokuUserInfo(LoginSplashActivity.this, false,
					issueSAMLHandler);

		} else if (response.equals(Integer.toString(30))) {
			AppMain.setGBookUser(AuthConnector.getInstance().restoreGBookUser(
					this));
			AppMain.seteConnect19(AuthConnector.getInstance().restore19eConnect(this));
			if (loginStatus == null) {
				return;
			}
			loginStatus.setAuthorized(true);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this,
					loginStatus.getStatus());
		} else if (response.equals("101001")) {
			handleError(R.string.dlg_msg_error_account_locked_l);
		} else if (response.equals("101002")) {
			handleError(R.string.dlg_msg_error_wrong_id);
		} else if (response.equals("101005")) {
			// Saves the current status unchanged and starts a new registration.
			if (loginStatus == null) {
				return;
			}
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this,
					loginStatus.getStatus());
			entry("");
		} else if (response.equals("101008")) {
			// 保存されている電話番号を取得
			String savedTelNo = AppMain.getTelephoneNumber();
			// 保存されている電話番号が登録されていない場合は、登録する
			if (savedTelNo.equals("")) {
				entry("");
				return;
			}
			// 未登録の場合は登録する
			if (gBookUser.isTelNoUnregistered()) {
				entry("");
				return;
			}
			// 有効かつ保存済みの電話番号と一致する場合は登録する
			if (!gBookUser.isTelNoDisabled() && savedTelNo.equals(gBookUser.getGlinkTelNo())) {
				entry("");
				return;
			}

			// エラーメッセージで抜ける
			handleWarning(R.string.dlg_msg_error_not_updated);
		} else if (response.equals("101009")) {
			// 保存されている電話番号を取得
			categoryName: {
				String savedTelNo = AppMain.getTelephoneNumber();
				// 保存されている電話番号が登録されていない場合は、登録する
				if (savedTelNo.equals("")) {
					entry("");
					// The labelled block lets the registration path skip the warning without
					// returning.
					break categoryName;
				}
				// エラーメッセージで抜ける
				handleWarning(R.string.dlg_msg_error_not_updated);
			}
		} else if (response.equals("101010")) {
			// 保存されている電話番号を取得
			String savedTelNo = AppMain.getTelephoneNumber();
			// 保存されている電話番号が登録されていない場合は、登録する
			if (savedTelNo.equals("")) {
				entry("");
				return;
			}

			// 未登録の場合は登録する
			if (gBookUser.isTelNoUnregistered()) {
				entry("");
				return;
			}
			// 有効かつ保存済みの電話番号と一致する場合は登録する
			if (!gBookUser.isTelNoDisabled() && savedTelNo.equals(gBookUser.getGlinkTelNo())) {
				entry("");
				return;
			}

			// エラーメッセージで抜ける
			handleWarning(R.string.dlg_msg_error_not_updated);
		} else if (response.equals("101015")) {
			// Starts registration without checking the telephone number.
			entry("");
		} else if (response.equals("101016")) {
			// 登録されているカー情報がデリバリ処理前の時のエラーメッセージ
			handleError(R.string.dlg_msg_before_delivery_cars);
		} else if (response.equals("201001")) {
			handleError(R.string.dlg_msg_error_wrong_id);
		} else {
			handleError(R.string.dlg_msg_error_default);
		}
	}

	/**
	 * The user is read from AppMain when the response arrives, and receiveEntry updates that
	 * object before the status is checked.
	 */
	private void entry(final String action) {

		// Handler (UI thread).
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final GBookUser retryGBookUser = AppMain.getGBookUser();
				if (msg.what == 0) {
					String responseData = (String) msg.obj;
					String status = AuthConnector.getInstance().receiveEntry(responseData, retryGBookUser);
					// On success, the user is saved and both Bluetooth keys reset to -1 on every
					// device. The SAML fetch then runs with switchFlag true, so onComplete takes
					// its switch path for this action.
					if (status.equals("001000")) {
						AppMain.setGBookUser(retryGBookUser);
						AuthConnector.getInstance().saveGBookUser(LoginSplashActivity.this, retryGBookUser);

						// Bluetooth設定を初期化する
						SharedPreferences prefSettings = getSharedPreferences(
								"PrefSettings",
								Context.MODE_PRIVATE);

						SharedPreferences.Editor editor = prefSettings.edit();
						if (AppMain.isBluetoothTargetDevice()) {
							editor.putInt("settingsBluetooth", -1);
							editor.putInt("settingsBluetoothTarget", -1);
						} else {
							editor.putInt("settingsBluetooth", -1);
							editor.putInt("settingsBluetoothTarget", -1);
						}
						editor.commit();

						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								getIssueSAML(false, true, action);
							}
						};

						getZenryokuUserInfo(LoginSplashActivity.this, false, handler);

					} else {
						// "30" ends in the connection dialog, which terminates the app; any other
						// failure falls back to the login screen. Messages other than 0 are
						// ignored.
						if (status.equals(Integer.toString(30))) {
							handleConnectionError(R.string.dlg_msg_error_connection_failed);
							return;
						}
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};

		AsyncTaskManager atm = new AsyncTaskManager(this, "01002", handler, false, false);
		atm.execute(null, null, null);
	}

	private void handleConnectionError(int messageResourceId) {

		// Blocks delayed transitions. When the dialog closes, the terminate flag is set and the
		// current activity finished; onResume above turns that flag into app termination.
		goingToMenuNotAllowed = true;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				AppMain.setNowUnderAutoLogin(false);
				// アプリを強制終了させる
				AppMain.setTerminateEnabled(true);
				AppMain.getActivity().finish();
			}
		};
		DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, messageResourceId,
				handler);

	}

	private void handleError(int messageResourceId) {

		// When the dialog closes, the user is marked unauthorized, that is saved, and the login
		// screen opens. With a null status, closing only clears the auto-login flag.
		goingToMenuNotAllowed = true;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				AppMain.setNowUnderAutoLogin(false);
				if (loginStatus == null) {
					return;
				}
				loginStatus.setAuthorized(false);
				AppMain.setLoginStatus(loginStatus);
				AuthConnector.getInstance().updateLoginStatus(LoginSplashActivity.this,
						loginStatus.getStatus());
				gotoNextForm(new FormItem("login"));
			}
		};
		DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, messageResourceId,
				handler);
	}

	private void handleWarning(int messageResourceId) {

		// When the dialog closes, the status is saved with its authorization unchanged and a
		// consent dialog follows. Only a what of 1 from it opens the entry edit screen.
		goingToMenuNotAllowed = true;

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (loginStatus == null) {
					return;
				}
				AppMain.setLoginStatus(loginStatus);
				AuthConnector.getInstance().updateLoginStatus(LoginSplashActivity.this,
						loginStatus.getStatus());

				AppMain.setNowUnderAutoLogin(false);
				handleWarningAgree(R.string.dlg_msg_tel_num_registration_agree, "g-book-new-entry-edit");
			}
		};

		DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.INFORMATION,
				messageResourceId, handler);
	}

	private void handleWarningAgree(int messageResourceId, final String action) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 1) {
					gotoNextForm(new FormItem(action));
				}
			}
		};
		DialogFactory.show(LoginSplashActivity.this, DialogFactory.DialogType.AGREE,
				messageResourceId, handler);
	}

	// 有人オペレーターサービスの場合は発信画面へ遷移する
	@Override
	protected void doWithZenryokuStatus(String action, String status) {

		// Only operator-service acts; the status value is not read.
		if (action.equals("operator-service")) {
			gotoNextForm(new FormItem("ops-call-smartphone"));
		}
	}

	private void getIssueSAML(boolean needStartActivity) {
		// Uses switchFlag false and a null action. onComplete reads the action only when
		// switchFlag is true, so the null is never dereferenced.
		getIssueSAML(needStartActivity, false, null);
	}

	private void getIssueSAML(final boolean needStartActivity, final boolean switchFlag,
			final String action) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Success needs the status "001000" and a non-empty assertion. The assertion is
				// then stored on the current user, saved, and the three values are passed on to
				// showAnnouncement. Every other reply shows the default error.
				if (message.what == 0) {
					String httpResponse = (String) message.obj;
					AuthConnector authConnector = AuthConnector.getInstance();
					StringBuilder samlAssertion = new StringBuilder();
					String retrunState = authConnector.receiveIssueSAML(httpResponse, samlAssertion);

					if (retrunState.equals("001000")) {
						if (samlAssertion != null && !samlAssertion.toString().equals("")) {
							GBookUser gBookUser = AppMain.getGBookUser();
							gBookUser.setAssertion(samlAssertion.toString());
							AppMain.setGBookUser(gBookUser);
							authConnector.saveGBookUser(
									LoginSplashActivity.this, gBookUser);
							showAnnouncement(needStartActivity, switchFlag,
									action);
						} else {
							handleError(R.string.dlg_msg_error_default);
						}
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};

		AsyncTaskManager atm = new AsyncTaskManager(this, "01016", handler, true, false);
		atm.execute();
	}

	private void gotoNextFormProc(boolean need) {
		// The auto-login flag is cleared even when need is false, which changes no screen.
		AppMain.setNowUnderAutoLogin(false);

		// 一時ログイン情報を削除してから、スタートアップアクションに応じて遷移する
		if (need) {

			// The temporary login preferences are cleared before routing. An empty action goes to
			// the menu, operator-service goes through the Zenryoku recheck, ops-receives opens
			// alone, and any other action opens above the menu.
			SharedPreferences.Editor editor = getSharedPreferences(
					"PrefTempLoginInfo", Context.MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();

			String action = ActivityFactory.getInstance()
					.getStartUpAction();
			Log4z.trace(LOG_TAG + "スプラッシュaction：" + action);
			if (action.equals("")) {
				gotoNextForm(new FormItem("menu"));
			} else if (action.equals("operator-service")) {
				// 有人オペレーター看板モード用の処理を呼び出す
				recheckZenryokuUser(action, "");
			} else if (action.equals("ops-receives")) {
				gotoNextForm(new FormItem(action));
				AppMain.setStartUpMode("");
			} else {
				gotoNextForm(new FormItem("menu"));
				gotoNextForm(new FormItem(action));
				AppMain.setStartUpMode("");
			}

		}
	}

	@Override
	protected void onComplete(boolean need, boolean switchFlag, String action) {

		Log4z.trace("need      :" + need);
		Log4z.trace("switchFlag:" + switchFlag);
		Log4z.trace("action    :" + action);

		// On the registration path (switchFlag true), an empty action reaches the menu only when
		// blocked, and a non-empty one routes through gotoNextFormForFailure. Otherwise a blocked
		// screen goes to the menu and an unblocked one to gotoNextFormProc.
		if (switchFlag) {
			AppMain.setNowUnderAutoLogin(false);
			if (action.equals("")) {
				if (isBlockBecauseDialogShowed()) {
					gotoNextForm(new FormItem("menu"));
				}
			} else {
				gotoNextFormForFailure(action);
			}
		} else {
			if (isBlockBecauseDialogShowed()) {
				gotoNextForm(new FormItem("menu"));
			} else {
				gotoNextFormProc(need);
			}
		}
	}

	private boolean isBlockBecauseDialogShowed() {
		// True only when the foreground activity is this class and a dialog or error has set the
		// flag.
		return AppMain.getActivity().getClass().equals(getClass()) && goingToMenuNotAllowed;
	}

	@Override
	protected void onBeginAnnouncement() {
		// Announcements set the flag so a pending delayed transition does not open over them.
		goingToMenuNotAllowed = true;
	}

	@Override
	public void onShowDialog(Dialog dialog) {
		// Any dialog shown through this hook also blocks delayed transitions before it appears.
		goingToMenuNotAllowed = true;
		dialog.show();
	}

	@Override
	protected void doWithNaviStatus(String action, String status) {
		super.doWithNaviStatus(action, status);

		// With route guidance off ("0"), every formData item is copied into a new list and sent as
		// the on-car destination. Otherwise navi-guide opens.
		if (action.equals("goHere")) {
			if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				// 目的地を車載器に設定するだけ
				ArrayList<FormItem> items = new ArrayList<FormItem>();
				int cnt = formData.size();
				for (int index = 0; index < cnt; index++) {
					items.add(formData.get(index));
				}
				callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, items);
			} else {
				gotoNextForm(new FormItem("navi-guide"));
			}
		}
	}

	// パーミッション
	private boolean isPermissionGrantedAll() {
		// Every permission is checked, and a single denial makes the result false.
		boolean allGranted = true;
		for (String permission : PERMISSION_ALL) {
			if (ContextCompat.checkSelfPermission(getApplication(), permission)
					!= PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
			}
		}
		return allGranted;
	}

	// パーミッションダイアログ結果
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case CODE_REQUEST_PERMISSION:
			// On a full grant the animation replays and the launch continues as in onCreate.
			if (isPermissionGrantedAll()) {
				anime();
				isPermissionsGranted = true;
				checkAppEndStatus(); // 「アプリ終了が来ているか」を確認し、次の遷移を決める
			} else {
				boolean isNeverAskAgain = false;
				// Results are paired with PERMISSION_ALL by index, and the loop stops at the
				// shorter array.
				for (int i = 0; i < PERMISSION_ALL.length && i < grantResults.length; i++) {
					String permission = PERMISSION_ALL[i];
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
							&& grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						isNeverAskAgain = true;
						break;
					}
				}
				// Any denial shows an error dialog, and closing it finishes the splash.
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.form_msg_permission_all, new Handler() {
					@Override
					public void handleMessage(Message message) {
						finish();
					}
				});
			}
			break;
		}
	}

	private void eConnect() {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				String returnStatus;
				// A non-empty status becomes true only for the exact string "true" and is saved.
				// An empty status, or a message other than 0, keeps the value restored earlier.
				if (message.what == 0) {
					String result = (String) message.obj;
					returnStatus = MyCarSettingConnector.getInstance().receiveGet19eConnect(result);
					if (!returnStatus.isEmpty())
					{
						final boolean is19eConnect = returnStatus.equals("true");

						AppMain.seteConnect19(is19eConnect);
						AuthConnector.getInstance().save19eConnect(LoginSplashActivity.this, is19eConnect);
					}
				}
			}
		};
		AsyncTaskManager atm = new AsyncTaskManager(this, "90001", handler, false, false);
		atm.execute();
	}

	@Override
	protected boolean showUpdateDialog() {
		// Reports to the base class that no update dialog is shown from the splash.
		return false;
	}

	@Override
	protected void showComUpdateDialog() {
	}

	@Override
	protected boolean hasAuthorizedInfo() {
		// Always reports authorized info to the base class, whatever the actual login state.
		return true;
	}
}
