/*
 * Shows the login screen and drives the sign-in flow that follows it. resetControls fills the ID
 * field from the stored user's card ID, or else from the last typed ID, and syncs the auto-login
 * radio group with the LoginStatus held in AppMain. The login button saves the typed ID, validates
 * the ID and password, and runs the "serviceLoginRegular" task; its handler also starts the
 * eConnect query and hands the response to VersionChecker, which calls back onCompleteVersionCheck
 * and so handleLoginResponse. Depending on the error code, the response stores the user and
 * status, fetches user info and then a SAML assertion, starts the entry registration task, or
 * shows dialogs. The announcement flow ends in onComplete, which routes to the next form from the
 * start-up action and mode kept in AppMain.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.LoginStatus;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.sg21mm.SG21MM;
import jp.co.alridor.smartGLINK.util.IntentConverter;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;
import jp.co.alridor.smartGLINK.va.ValuesChainCooperation;
import jp.co.alridor.smartGLINK.version.VersionChecker;

/**
 * ログイン画面を表示する画面クラスです。
 * 
 */
public class LoginActivity extends BaseAnnouncementActivity implements
		RadioGroup.OnCheckedChangeListener, VersionChecker.VersionCheckListener {

	/**
	 * Key in this activity's private preferences for the last ID typed at login. It is written on
	 * every login button press and read back by resetControls when no stored user card ID exists.
	 */
	private static final String PALAM_LAST_LOGIN_ID = "lastLoginId"; // 最後にログインしたID

	private LinearLayout layoutLoginId = null;
	private LinearLayout layoutPassword = null;
	/**
	 * Taken from AppMain in resetControls. The radio listener and the response handlers change it
	 * and publish it back through AppMain.setLoginStatus. It is null before resetControls runs,
	 * after onDestroy, and when AppMain has none.
	 */
	private LoginStatus loginStatus = null;

	/**
	 * アクティビティ生成処理です。
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// タイトルバーを非表示にする
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android requires window features to be requested before content is added, so the
		// no-title request comes before the base class creation runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void resetControls() {
		loginStatus = AppMain.getLoginStatus();
		// On a null status this returns before any listener is bound, so the buttons and radio
		// group stay inert.
		if (loginStatus == null) {
			// 異常ステータス
			return;
		}

		layoutLoginId = (LinearLayout) findViewById(R.id.LinearlayoutLoginId);
		layoutPassword = (LinearLayout) findViewById(R.id.LinearlayoutPassword);
		changeLoginOperationSelected(loginStatus.getLoginType());

		RadioGroup rg = (RadioGroup) findViewById(R.id.RadioGroupAutoLogin);
		// The listener is attached before check(), so checking can call onCheckedChanged. That
		// call only writes back the auto-login value just read.
		rg.setOnCheckedChangeListener(this);
		if (loginStatus.isAutoLoginEnabled()) {
			rg.check(R.id.RadioButtonAutoLoginOn);
		} else {
			rg.check(R.id.RadioButtonAutoLoginOff);
		}

		Button btLogin = (Button) findViewById(R.id.ButtonLogin);
		btLogin.setOnClickListener(this);

		Button btPrevious = (Button) findViewById(R.id.ButtonPrevious);
		// The previous button may be absent from the layout, so it is null-checked. The promotion
		// button and the login button are used without a check.
		if (btPrevious != null) {
			btPrevious.setOnClickListener(this);
		}

		Button btProm = (Button) findViewById(R.id.ButtonGBookPromotion);
		btProm.setOnClickListener(this);

		// 以前ログインに成功したIDを表示する
		String loginId = "";
		GBookUser user = AuthConnector.getInstance().restoreGBookUser(this);
		if (user != null) {
			loginId = user.getCardId();
		}
		// The stored user's card ID wins. The last typed ID is used only when no user is restored
		// or the card ID is null or empty; if neither exists, the field is set to an empty string.
		if ((loginId == null) || loginId.equals("")) {
			loginId = this.getPreferences(MODE_PRIVATE).getString(
					PALAM_LAST_LOGIN_ID, "");
		}
		EditText edt = (EditText) findViewById(R.id.EditTextLoginId);
		edt.setText(loginId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		layoutLoginId = null;
		layoutPassword = null;
		loginStatus = null;
	}

	/**
	 * ボタンが押下された際の処理を記述します。
	 * 
	 * @param v
	 *            ViewID
	 */
	@Override
	public void onClick(View v) {
		// While the base-class isProcessing flag is set, clicks are dropped before the base
		// handler runs or the keyboard is hidden.
		if (isProcessing) {
			return;
		}
		super.onClick(v);

		AppMain.hideKeyboard(v.getWindowToken());

		switch (v.getId()) {
		case R.id.ButtonLogin:
			// ログインID保存
			SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			EditText edt = (EditText) findViewById(R.id.EditTextLoginId);
			if (edt.getText() == null) {
				edit.putString(PALAM_LAST_LOGIN_ID, "");
			} else {
				// The raw, untrimmed text is saved even if loginRegular then rejects it, so a
				// rejected ID still refills the field next time.
				edit.putString(PALAM_LAST_LOGIN_ID, edt.getText().toString());
			}
			edit.commit();
			loginRegular();
			break;
		case R.id.ButtonPrevious:
			finish();
			break;
		case R.id.ButtonGBookPromotion:
			String webUrl = "http://service.example/smart-link/index.html";
			browse(webUrl, true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// メニュー画面からの遷移ではないため、メニュー動作無効
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// ログイン画面からの戻りの場合は画面をすべて閉じる
			String fromId = formParams.getString("formId");
			if (fromId.equals("login")) {
				closeActivities();
				return true;
			} else
				return super.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 自動ログインに関するRadioボタンが選択された場合に呼び出されるメソッドです。
	 * 
	 * @param group
	 *            RadioButtonのグループ名
	 * @param checkedId
	 *            選択されたRadioButtonのid
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the On and Off button IDs change the flag; any other checked ID leaves loginStatus
		// as it was.
		if (group.getId() == R.id.RadioGroupAutoLogin) {
			RadioButton rb = (RadioButton) findViewById(checkedId);
			if (rb.getId() == R.id.RadioButtonAutoLoginOn) {
				loginStatus.setAutoLoginEnabled(true);
			} else if (rb.getId() == R.id.RadioButtonAutoLoginOff) {
				loginStatus.setAutoLoginEnabled(false);
			}
		}
	}

	/**
	 * ログインIDとパスワードの入力欄を表示します。
	 * 
	 * @param typeId
	 *            ログイン方法ID
	 */
	private void changeLoginOperationSelected(LoginStatus.LoginType typeId) {
		layoutLoginId.setVisibility(View.VISIBLE);
		layoutPassword.setVisibility(View.VISIBLE);
	}

	/**
	 * 通常（リピーター）ユーザによるログイン処理を呼び出します。
	 */
	private void loginRegular() {

		// The Handler binds to the looper of the thread running loginRegular, the UI thread via
		// onClick, so the response is handled there. Messages with a what other than 0 are
		// ignored. eConnect starts its own request and is not waited for.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// バージョンチェックを行ってからレスポンスを処理する
					eConnect();
					VersionChecker.handleLoginResponseWithVersionCheck(
							(String) msg.obj, LoginActivity.this);
				}
			}
		};

		// The task is built before validation but is executed only if every check passes.
		AsyncTaskManager loginTask = new AsyncTaskManager(this,
				"serviceLoginRegular", handler);

		// ログインIDに入力チェックを掛ける
		EditText editId = (EditText) findViewById(R.id.EditTextLoginId);
		if (editId.getText() == null) {
			handleWarning(R.string.dlg_msg_error_no_input,
					R.string.form_msg_loginid);
			return;
		}
		// The ID is checked in order: null text, empty after Utility.trim, then
		// Utility.isZenkakuIncluded. The first failure shows its dialog and stops.
		String userId = Utility.trim(this,editId.getText().toString());
		if (userId.equals("")) {
			handleWarning(R.string.dlg_msg_error_no_input,
					R.string.form_msg_loginid);
			return;
		}
		if (Utility.isZenkakuIncluded(userId)) {
			handleWarning(R.string.dlg_msg_error_wrong_input,
					R.string.form_msg_loginid);
			return;
		}

		// パスワードに入力チェックを掛ける
		EditText editPass = (EditText) findViewById(R.id.EditTextPassword);
		if (editPass.getText() == null) {
			handleWarning(R.string.dlg_msg_error_no_input,
					R.string.dlg_msg_login_password);
			return;
		}
		String password = Utility.trim(this,editPass.getText().toString());
		if (password.equals("")) {
			handleWarning(R.string.dlg_msg_error_no_input,
					R.string.dlg_msg_login_password);
			return;
		}
		// The length is measured on the value returned by Utility.trim. A 5-character password
		// fails with a one-message dialog, since 0 is passed as the parameter.
		if (password.length() < 6) {
			handleWarning(R.string.form_msg_mistake_input_password, 0);
			return;
		}

		// ログイン API
		RadioGroup rg = (RadioGroup) findViewById(R.id.RadioGroupAutoLogin);
		// The flag comes from the radio group, not loginStatus. Anything but the Off button,
		// including no selection, sends "true". The parameters are passed as ID, password and
		// flag, in that order.
		String autologin = "true";
		if (rg.getCheckedRadioButtonId() == R.id.RadioButtonAutoLoginOff) {
			autologin = "false";
		}
		String[] param = { userId, password , autologin};
		loginTask.execute(param);

	}

	/**
	 * ログイン処理のレスポンスを処理します。
	 * 
	 * @param errCode
	 *            サーバからのレスポンスに含まれるエラーコード
	 * @param user
	 *            ログインした利用者
	 */
	private void handleLoginResponse(String errCode, GBookUser user) {
		// For these six codes, a user with isSG21MM set gets the dialog and the method returns
		// before AppMain.setGBookUser, so that user is never stored. Codes outside the list skip
		// this check.
		if (errCode.equals("001000") || errCode.equals("101005")
				|| errCode.equals("101008") || errCode.equals("101009")
				|| errCode.equals("101010") || errCode.equals("101015")) {
			// SG21MM対象ユーザーの場合はダイアログを表示して終了
			if (user.isSG21MM()) {
				SG21MM.showSG21MMDialog(this,
						new SG21MM.SG21MMListener() {
							@Override
							public void dialogClickCancelButton() {
								// Cancel clears the auto-login-in-progress flag and publishes the
								// status as unauthorized.
								AppMain.setNowUnderAutoLogin(false);
								if (loginStatus == null) {
									// 異常ステータス
									return;
								}
								loginStatus.setAuthorized(false);
								AppMain.setLoginStatus(loginStatus);
							}
						}).show();
				return;
			}
		}

		// Every path below, error codes included, stores this user in AppMain first.
		AppMain.setGBookUser(user);

		if (errCode.equals("001000")) {
			// 利用者のログイン利用可否状態を保存
			if (loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
				AuthConnector.getInstance().saveLastAutoLogin(this);
			}
			AuthConnector.getInstance().saveGBookUser(this, user);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this,
					loginStatus.getStatus());

			// ログインに成功した場合
			// Bluetooth利用有無によって設定をそろえる
			SharedPreferences pref = getSharedPreferences("PrefSettings",
					MODE_PRIVATE);
			// A missing key reads as -1. On a Bluetooth target device, a stored value other than 1
			// resets both keys to -1. On any other device, only a stored 1 triggers the reset.
			int tmpInt = pref.getInt("settingsBluetoothTarget", -1);
			if (AppMain.isBluetoothTargetDevice() == true) {
				if (tmpInt != 1) {
					// 有効化の完了していない端末を使っている場合には設定を最新化する
					Log4z.trace("### LoginActivity.handleLoginResponse: Enabled bluetooth");
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt("settingsBluetooth", -1);
					edit.putInt("settingsBluetoothTarget", -1);
					edit.commit();
				}
			} else {
				if (tmpInt == 1) {
					// 無効化の完了していない端末を使っている場合には設定を最新化する
					Log4z.trace("### LoginActivity.handleLoginResponse: Disabled bluetooth");
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt("settingsBluetooth", -1);
					edit.putInt("settingsBluetoothTarget", -1);
					edit.commit();
				}
			}
			// 利用者情報を取得した後、SAMLを発行する
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getIssueSAML();
				}
			};
			getZenryokuUserInfo(this, true, handler);

		} else if (errCode.equals(Integer.toString(30))) {
			handleError(R.string.dlg_msg_error_connection_failed);
		} else if (errCode.equals("101001")) {
			handleError(R.string.dlg_msg_error_account_locked_l);
		} else if (errCode.equals("101002")) {
			handleError(R.string.dlg_msg_error_wrong_id);
		} else if (errCode.equals("101005")) {
			// This branch matches the status handling of the first branch but saves neither the
			// user nor the last auto-login before entry runs.
			if (loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
			}
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this,
					loginStatus.getStatus());
			entry("menu");
		} else if (errCode.equals("101008")) {
			String before = AppMain.getTelephoneNumber();
			// Entry runs if the device number is unavailable, if the user's number is
			// unregistered, or if it is enabled and equals the device number. Otherwise the
			// warning dialog leads to the agreement dialog. Code 101010 applies the same rule.
			if (before.equals("")) {
				// 端末の電話番号が取得できない場合は登録処理を行う
				entry("menu");
			} else {
				if (user.isTelNoUnregistered()) {
					entry("menu");
				} else if (!user.isTelNoDisabled()
						&& before.equals(user.getGlinkTelNo())) {
					entry("menu");
				} else {
					handleWarning(R.string.dlg_msg_error_not_updated);
				}
			}
		} else if (errCode.equals("101009")) {
			// Here entry runs only when the device number is unavailable; any known number goes to
			// the warning dialog.
			if (AppMain.getTelephoneNumber().equals("")) {
				// 端末の電話番号が取得できない場合は登録処理を行う
				entry("menu");
			} else {
				handleWarning(R.string.dlg_msg_error_not_updated);
			}
		} else if (errCode.equals("101010")) {
			String before = AppMain.getTelephoneNumber();
			if (before.equals("")) {
				// 端末の電話番号が取得できない場合は登録処理を行う
				entry("menu");
			} else if (user.isTelNoUnregistered()) {
				entry("menu");
			} else if (!user.isTelNoDisabled()
					&& before.equals(user.getGlinkTelNo())) {
				entry("menu");
			} else {
				handleWarning(R.string.dlg_msg_error_not_updated);
			}
		} else if (errCode.equals("101015")) {
			// This code goes straight to registration with no phone number check.
			entry("menu");
		} else if (errCode.equals("101016")) {
			// 出庫前車両ユーザ
			handleError(R.string.dlg_msg_before_delivery_cars);
		} else if (errCode.equals("201001")) {
			handleError(R.string.dlg_msg_error_wrong_id);
		} else {
			// 想定外
			handleError(R.string.dlg_msg_error_default);
		}
	}

	/**
	 * 利用者情報を登録します。
	 * 
	 * @param action
	 *            登録後に遷移するアクション
	 */
	private void entry(String action) {
		// 利用者情報の新規登録を行う
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The user is read from AppMain when the response arrives and passed to
				// receiveEntry with the response text. Only code 001000 saves it and continues to
				// user info and SAML.
				GBookUser user = AppMain.getGBookUser();
				if (msg.what == 0) {
					// 利用者情報の新規登録
					String errCode = AuthConnector.getInstance().receiveEntry(
							(String) msg.obj, user);
					if (errCode.equals("001000")) {
						// 利用者情報を保存
						AppMain.setGBookUser(user);
						AuthConnector.getInstance().saveGBookUser(
								LoginActivity.this, user);

						// メール受信を設定する
						SharedPreferences pref = getSharedPreferences(
								"PrefSettings", MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putInt("settingsReceiveMail",
								R.layout.form_g_link_web_layout);
						// Bluetooth利用有無によって設定をそろえる
						if (AppMain.isBluetoothTargetDevice() == true) {
							edit.putInt("settingsBluetooth", -1);
							edit.putInt("settingsBluetoothTarget", -1);
						} else {
							edit.putInt("settingsBluetooth", -1);
							edit.putInt("settingsBluetoothTarget", -1);
						}
						edit.commit();

						// 利用者情報を取得した後、SAMLを発行する
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// need is true and the caller's action is passed through, unlike
								// the login path, which passes false and null.
								getIssueSAML(true, action);
							}
						};
						getZenryokuUserInfo(LoginActivity.this, true, handler);
					} else if (errCode.equals(Integer.toString(30))) {
						handleError(R.string.dlg_msg_error_connection_failed);
					} else {
						// 想定外
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};

		AsyncTaskManager entryTask = new AsyncTaskManager(this, "01002",
				handler, true, false);

		// The entry request carries no values from the screen, only three null parameters.
		String[] param = { null, null, null };

		entryTask.execute(param);
	}

	/**
	 * エラーメッセージを表示します。
	 * 
	 * @param msgId
	 *            メッセージリソースId
	 */
	private void handleError(int msgId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId);
	}

	/**
	 * 警告メッセージを表示します。
	 * 
	 * @param msgId
	 *            メッセージリソースId
	 */
	private void handleWarning(int msgId) {
		// ダイアログを閉じた後、ログイン状態を保存して電話番号登録の同意を求める
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// This runs for any message from the dialog. It publishes the status, marking it
				// authorized only with auto-login on, and then asks for consent to phone number
				// registration.
				if (loginStatus.isAutoLoginEnabled()) {
					loginStatus.setAuthorized(true);
				}
				AppMain.setLoginStatus(loginStatus);
				AuthConnector.getInstance().updateLoginStatus(LoginActivity.this,
						loginStatus.getStatus());
				handleWarningAgree(R.string.dlg_msg_tel_num_registration_agree);
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, msgId,
				handler);

	}

	/**
	 * 警告メッセージを表示します。
	 * 
	 * @param msgId
	 *            メッセージリソースId
	 */
	private void handleWarningAgree(int msgId) {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 1 opens the new-entry edit form; any other answer leaves the user
				// on this screen.
				if (msg.what == 1) {
					gotoNextForm(new FormItem("g-book-new-entry-edit"));
				}
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.AGREE, msgId,
				handler);
	}

	/**
	 * 警告メッセージを表示します。
	 * 
	 * @param msgId
	 *            メッセージリソースId
	 */
	private void handleWarning(int msgId, int parmId) {
		// The overload without a handler has no follow-up action. Callers pass 0 as parmId when
		// the message needs no parameter.
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, msgId,
				parmId);
	}

	/**
	 * @see BaseActivity#doWithZenryokuStatus
	 */
	@Override
	protected void doWithZenryokuStatus(String afterAuthMove, String action) {
		// Only "operator-service" is acted on here; any other value does nothing.
		if (afterAuthMove.equals("operator-service")) {
			// スマホを用いたオペレータサービス呼び出し確認
			gotoNextForm(new FormItem("ops-call-smartphone"));
		}
	}

	private void getIssueSAML() {
		// The login path issues SAML with need false and no action, so the announcement is shown
		// without them.
		getIssueSAML(false, null);

	}

	private void getIssueSAML(final boolean need, final String action) {
		// 処理が完了後に呼び出されるHandler
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					StringBuilder user = new StringBuilder();
					// receiveIssueSAML writes the assertion into the StringBuilder. A success code
					// with an empty assertion shows the error and stops. Any other code still
					// moves on to the announcement, leaving the user's assertion unchanged. A what
					// other than 0 ends the flow silently.
					String errCode = AuthConnector.getInstance()
							.receiveIssueSAML((String) msg.obj, user);
					if (errCode.equals("001000")) {
						String assertion = user.toString();
						if ((assertion == null) || assertion.equals("")) {
							// 想定外
							handleError(R.string.dlg_msg_error_default);
						} else {
							GBookUser newUser = AppMain.getGBookUser();
							newUser.setAssertion(assertion);
							AppMain.setGBookUser(newUser);
							AuthConnector.getInstance().saveGBookUser(
									LoginActivity.this, newUser);

							// アナウンス画面を挟んで次の画面へ推移する
							showAnnouncement(false, need, action);
						}
					} else {
						showAnnouncement(false, need, action);
					}
				}
			}
		};

		// 処理実行
		AsyncTaskManager updateNaviDataTask = new AsyncTaskManager(this,
				"01016", handler, true, false);
		String[] param = {};
		updateNaviDataTask.execute(param);
	}

	private void gotoNextFormProc() {
		// Routes by start-up action. An empty action, "menu" and "operator-service" all open the
		// menu, and the last two also clear the start-up mode.
		String action = ActivityFactory.getInstance().getStartUpAction();
		if (action.equals("")) {
			super.gotoNextForm(new FormItem("menu"));
		} else if (action.equals("menu")) {
			super.gotoNextForm(new FormItem("menu"));
			// モードをクリア
			AppMain.setStartUpMode("");
		} else if (action.equals("operator-service")) {
			super.gotoNextForm(new FormItem("menu"));
			AppMain.setStartUpMode("");
		} else if (action.equals("goHere")
				&& AppMain.getStartUpMode().equals("navigate-by-uri")) {
			// URI経由で起動された場合_目的地設定
			Uri uri = AppMain.getStartUpIntent().getData();
			ArrayList<FormItem> dFormData = IntentConverter
					.createNavigateDestFormItemsFromURI(uri);
			// formData is replaced only when the URI yields items. recheckNaviUser runs in both
			// cases, and its result reaches doWithNaviStatus, which reads formData.
			if ((dFormData != null) && (dFormData.size() > 0)) {
				formData = dFormData;
			} else {
				// 目的地取得に失敗=エラーメッセージ表示
				handleError(R.string.dlg_msg_error_default);
			}
			recheckNaviUser("goHere", "");
			// モードをクリア
			AppMain.setStartUpMode("");
			AppMain.setStartUpIntent(null);
		} else if (action.equals("spot-detail")) {
			// The intent is read before the start-up mode and intent are cleared; reversing this
			// order would pass null to the converter.
			FormItem formItem = ValuesChainCooperation
					.createNavigateDetailFormItemFromIntent(AppMain
							.getStartUpIntent());
			// モードをクリア
			AppMain.setStartUpMode("");
			AppMain.setStartUpIntent(null);
			if (formItem == null) {
				// 詳細情報の取得に失敗=エラーメッセージ表示
				handleError(R.string.dlg_msg_error_default);
			} else {
				// スポット詳細を表示する
				super.gotoNextForm(formItem);
			}
		}
		// 渋滞プッシュ通知から起動された場合
		else if (action.equals("action-navi-jam-push")) {
			AppMain.setJamPush(false);
			Log4z.trace("> >ログイン通常起動渋滞契機フラグセット：");
			// When getNaviEnabled is not "0", the menu table and navi guide forms open in that
			// order. Otherwise the push payload goes to CallNavi. finish() runs in both cases.
			if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				// メニュー画面を経由して、ナビ画面起動する
				// メニュー->ナビメニュー->ナビガイド

				super.gotoNextForm(new FormItem("menu-table"));
				super.gotoNextForm(new FormItem("navi-guide"));

			} else {
				Intent detail = AppMain.getStartUpIntent();
				String npayload = detail.getStringExtra("message-payload");
				FormItem fi = new FormItem("", npayload,
						"action-navi-jam-push");
				ArrayList<FormItem> formData = new ArrayList<FormItem>(
						Arrays.asList(fi));

				CallNavi.request(this,
						CallNaviInterface.CallNaviId.NAVI_JAM_PUSH,
						formData);
			}
			// モードをクリア
			AppMain.setStartUpMode("");
			AppMain.setStartUpIntent(null);
			finish();
		} else {
			// The menu form is opened first, so the action's form sits on top of the menu.
			super.gotoNextForm(new FormItem("menu"));
			super.gotoNextForm(new FormItem(action));
			AppMain.setStartUpMode("");
		}
	}

	@Override
	protected void onBeginAnnouncement() {
	}

	@Override
	protected void onComplete(boolean need, boolean switchFlg, String action) {
		Log4z.trace("need      :" + need);
		Log4z.trace("switchFlag:" + switchFlg);
		Log4z.trace("action    :" + action);
		// With switchFlg, the menu is opened first unless the action is "menu". For example,
		// "menu" opens one form, while "navi-guide" opens the menu and then the guide.
		if (switchFlg == true) {
			if (!action.equals("menu")) {
				gotoNextForm(new FormItem("menu"));
			}
			gotoNextForm(new FormItem(action));
		} else {
			gotoNextFormProc();
		}
	}

	@Override
	protected boolean showUpdateDialog() {
		// Both update prompts from the base class are turned off on this screen.
		return false;
	}

	@Override
	protected void showComUpdateDialog() {
		return;
	}

	@Override
	public void onShowDialog(Dialog dialog) {
		// Dialogs that VersionChecker passes back are shown as they are.
		dialog.show();

	}

	@Override
	public void onCompleteVersionCheck(String errCode, GBookUser user) {
		// Response handling resumes here only after the version check started in loginRegular
		// completes.
		handleLoginResponse(errCode, user);
	}

	@Override
	protected void doWithNaviStatus(String beAuthMove, String action) {
		super.doWithNaviStatus(beAuthMove, action);
		if (beAuthMove.equals("goHere")) {
			// 目的地が存在する
			if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				// 車両に目的地を設定する
				ArrayList<FormItem> locationData = new ArrayList<FormItem>();
				int size = formData.size();
				for (int i = 0; i < size; i++) {
					locationData.add(formData.get(i));
				}
				super.callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR,
						locationData);
			} else {
				super.gotoNextForm(new FormItem("navi-guide"));
			}
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem instruction) {
		Bundle params = super.prepareNextFormParams(instruction);
		String action = instruction.getAction();
		// Only "spot-detail" carries the whole FormItem in the bundle under "formItem".
		if (action.equals("spot-detail")) {
			params.putSerializable("formItem", instruction);
		}
		return params;
	}

	/**
	 * eConnect機能の利用可否を取得します。
	 */
	private void eConnect() {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a parsed value equal to "true" enables the feature. Any other what value
				// stores false in both AppMain and the saved setting.
				if (msg.what == 0) {
					boolean eConnect = MyCarSettingConnector.getInstance()
							.receiveGet19eConnect((String) msg.obj).equals(
									"true");
					AppMain.seteConnect19(eConnect);
					AuthConnector.getInstance().save19eConnect(LoginActivity.this,
							eConnect);
				} else {
					AppMain.seteConnect19(false);
					AuthConnector.getInstance().save19eConnect(LoginActivity.this,
							false);
				}

			}
		};

		// 19ｅ-connect 情報を取得します。
		new AsyncTaskManager(this, "90001", handler, false, false).execute(new String[0]);
	}

	@Override
	protected boolean hasAuthorizedInfo() {
		// This screen always reports that authorized info exists.
		return true;
	}
}
