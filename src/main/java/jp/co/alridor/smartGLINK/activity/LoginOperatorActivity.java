/*
 * Runs the operator login screen: it validates the entered ID and password, sends a login request
 * through AsyncTaskManager, and branches on the result code that AuthConnector parses from the
 * reply. The lastAction value in the intent's "formParams" bundle picks the reply handler.
 * "ops-setup" goes to handleLoginResponseOpsTerm, "ops-receives" goes to
 * handleLoginResponseOpsHist, and any other value, or none, goes to handleLoginResponse. A
 * successful login runs a chain of steps: persist the user and login status, adjust the Bluetooth
 * preferences, call getZenryokuUserInfo, call getIssueSAML, then showAnnouncement, whose end
 * arrives in onComplete and leads to gotoLastForm. All handlers share the loginStatus field, which
 * resetControls loads from AppMain, and the user that AppMain holds.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * オペレータログインアクティビティ。
 */
public class LoginOperatorActivity extends BaseAnnouncementActivity implements RadioGroup.OnCheckedChangeListener {
	/*-----------------------------------------------------------------------------
		インスタンスメンバ変数
	-----------------------------------------------------------------------------*/
	private LinearLayout layoutLoginId = null;				// LayoutLoginId.xml層
	/**
	 * Both layouts stay null until resetControls looks them up; changeLoginOperationSelected then
	 * makes them visible.
	 */
	private LinearLayout layoutPassword = null;				// LayoutPassword.xml層

	// ログイン状態
	private LoginStatus loginStatus = null;
	/**
	 * Starts empty. resetControls replaces it with "paramOpsCaller" from formParams, which becomes
	 * null if the key is absent. prepareNextFormParams forwards it to two target actions.
	 */
	private String opsCaller = "";

	/*-----------------------------------------------------------------------------
		メソッド: onCreate
	-----------------------------------------------------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content view is set, so it runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	}

	/*-----------------------------------------------------------------------------
		メソッド: resetControls
	-----------------------------------------------------------------------------*/
	@Override
	protected void resetControls() {

		// ログイン状態
		loginStatus = AppMain.getLoginStatus();
		// With no login status, nothing below runs: the buttons get no listeners and the layout
		// fields stay null.
		if (loginStatus == null) {
			return;
		}

		// 各レイアウト
		layoutLoginId  = (LinearLayout) findViewById(R.id.LinearlayoutLoginId);
		layoutPassword = (LinearLayout) findViewById(R.id.LinearlayoutPassword);

		// 各UI更新
		changeLoginOperationSelected(loginStatus.getLoginType());
		((Button)findViewById(R.id.ButtonLogin)).setOnClickListener(this);
		((Button)findViewById(R.id.Button01)).setOnClickListener(this);
		((Button)findViewById(R.id.ButtonGBookDownload)).setOnClickListener(this);

		// [eトヨタ]IDを取得
		GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(this);
		// The ID box is prefilled with the stored user's card ID. It is left empty when no user
		// has been saved.
		String loginId = "";
		if (gBookUser != null) {
			loginId = gBookUser.getCardId();
		}
		((EditText) findViewById(R.id.EditTextLoginId)).setText(loginId);

		// opsCaller is replaced only when both the extras and the nested "formParams" bundle
		// exist. Otherwise it keeps its current value, which is "" on a fresh instance.
		if(getIntent().getExtras() != null) {
			Bundle otherParams;
			otherParams = getIntent().getExtras().getBundle("formParams");

			if(otherParams != null) {
		        opsCaller = otherParams.getString("paramOpsCaller");
				Log4z.trace("opsCaller:" + opsCaller);
			}
		}
	}

	/*-----------------------------------------------------------------------------
		メソッド: onDestroy
	-----------------------------------------------------------------------------*/
	@Override
	public void onDestroy() {
		// Releases the references after the base teardown. The reply handlers that test
		// loginStatus for null then return early if a reply arrives later.
		super.onDestroy();

		layoutLoginId  = null;
		layoutPassword = null;
		loginStatus    = null;

		opsCaller = null;
	}

	/*-----------------------------------------------------------------------------
		メソッド: onClick
	-----------------------------------------------------------------------------*/
	@Override
	public void onClick(final View v) {

		// While the inherited isProcessing flag is set, every click is dropped, including Cancel,
		// before the base handler or keyboard hiding runs.
		if(isProcessing){
			return;
		}
		// The base class sees the click first, and only then is the soft keyboard hidden, for
		// every button.
		super.onClick(v);
		// ソフトキーボードを隠す
		AppMain.hideKeyboard(v.getWindowToken());

		switch (v.getId()) {

			// ログインボタン押下
	        case R.id.ButtonLogin:
				// ---------------------------------------------------------------
				//  定期ログイン
				// ---------------------------------------------------------------
				String lastAction = null;
				// lastAction is read again from the intent on each click rather than cached, so it
				// always reflects the intent this activity was started with.
				if (getIntent().getExtras() != null) {
					Bundle otherParams;
					otherParams = getIntent().getExtras().getBundle("formParams");
					if (otherParams != null) {
						lastAction = otherParams.getString("lastAction");
					}
				}

				// Routing by lastAction: null, "ops-call-smartphone" and any unlisted value all
				// end in handleLoginResponse. Only "ops-setup" uses the OpsTerm handler, and only
				// "ops-receives" uses the OpsHist handler.
				if (lastAction == null) {
					loginRegular(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// In every login handler, what 0 carries the response string in obj
							// and goes to a reply parser. What 1 or 3 closes this screen, and any
							// other value is ignored.
							switch (msg.what) {
								// 通信成功
								case 0 : {
									handleLoginResponse((String)msg.obj);
									break;
								}
								case 1 :
								case 3 : {
									// ログイン画面を閉じる
									finish();
									break;
								}
							}
						}
					});
				} else if (lastAction.equals("ops-call-smartphone")) {
					loginRegular(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
								// 通信成功
								case 0 : {
									handleLoginResponse((String)msg.obj);
									break;
								}
								case 1 :
								case 3 : {
									// ログイン画面を閉じる
									finish();
									break;
								}
							}
						}
					});
				} else if (lastAction.equals("ops-setup")) {
					// The only branch that parses the reply with the OpsTerm rules, where several
					// non-success codes are treated like success.
					loginRegular(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
								// 通信成功
								case 0 : {
									handleLoginResponseOpsTerm((String)msg.obj);
									break;
								}
								case 1 :
								case 3 : {
									// ログイン画面を閉じる
									finish();
									break;
								}
							}
						}
					});
				} else if (lastAction.equals("ops-receives")) {
					// Parses the reply with the OpsHist rules, which accept more phone-number
					// states before warning.
					loginRegular(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
								// 通信成功
								case 0 : {
									handleLoginResponseOpsHist((String)msg.obj);
									break;
								}
								case 1 :
								case 3 : {
									// ログイン画面を閉じる
									finish();
									break;
								}
							}
						}
					});
                } else {
					loginRegular(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
								// 通信成功
								case 0 : {
									handleLoginResponse((String)msg.obj);
									break;
								}
								case 1 :
								case 3 : {
									// ログイン画面を閉じる
									finish();
									break;
								}
							}
						}
					});
                }
				// Starts the e-connect status request right after loginRegular returns. This
				// happens even when validation stopped the login request from being sent.
				eConnect();
	            break;

            // キャンセルボタン押下
            case R.id.Button01:
				// Cancel closes the screen without touching the login status.
				finish();
				break;

			// ダウンロードボタン押下
            case R.id.ButtonGBookDownload:
				// Uses the same inherited helper that gotoGBOOKDownloadPageIfNotHasGLinkContract
				// calls when no contract exists.
				gotoSmartGBOOKDownloadSite();
                break;
			default:
				break;

		}

	}

	// --------------------------------------------------------------------------
    //  onKeyUp
	// --------------------------------------------------------------------------
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
			// Returning false without calling super means the base activity never sees a Menu key
			// release here.
			case KeyEvent.KEYCODE_MENU:
				// Ignore
				return false;

			default:
				break;
		}
			
		// Every other key is passed through to the base behaviour unchanged.
		return super.onKeyUp(keyCode, event);
	}

	/*-----------------------------------------------------------------------------
		メソッド: onCheckedChanged
	-----------------------------------------------------------------------------*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	protected boolean hasAuthorizedInfo() {
		// Always reports authorization info as present, so the base class treats this screen as
		// authorized regardless of stored state.
		return true;
	}

	@Override
	protected boolean showUpdateDialog() {
		// Disables force update
		return false;
	}

	@Override
	protected void showComUpdateDialog() {
		// Disables force update
	}

	@Override
	protected void onBeginAnnouncement() {
	}

	/*-----------------------------------------------------------------------------
		メソッド: changeLoginOperationSelected
	-----------------------------------------------------------------------------*/
	private void changeLoginOperationSelected(LoginStatus.LoginType type) {

		// ログインタイプに関わらずID・パスワード入力欄を表示
		layoutLoginId.setVisibility(View.VISIBLE);
		layoutPassword.setVisibility(View.VISIBLE);
	}

	/*-----------------------------------------------------------------------------
		メソッド: loginRegular
	-----------------------------------------------------------------------------*/
	private void loginRegular(Handler handler) {

		// The task is built before validation. If any check below fails, the method returns and
		// the task is never executed.
		AsyncTaskManager ast = new AsyncTaskManager(this, "serviceLoginRegular", handler);

		// [e-TOYOTA ID]
		EditText edit1 = (EditText) findViewById(R.id.EditTextLoginId);
		// A null Editable is treated like an empty field. Both cases show the no-input warning
		// titled with the login-ID label.
		if (edit1.getText() == null) {
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_loginid);
	    	return;
		}
		String cardId = Utility.trim(this, edit1.getText().toString());
		// The emptiness test runs on the trimmed text, so input made only of spaces also counts as
		// missing.
		if (cardId.equals("")) {
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_loginid);
	    	return;
		}
		// An ID for which Utility.isZenkakuIncluded returns true is rejected with the wrong-input
		// warning instead of being sent.
		if (Utility.isZenkakuIncluded(cardId)) {
			handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_loginid);
	    	return;
		}

		// e-トヨタ ID パスワード
		EditText edit2 = (EditText) findViewById(R.id.EditTextPassword);
		if (edit2.getText() == null) {
			handleWarning(R.string.dlg_msg_error_no_input, R.string.dlg_msg_login_password);
	    	return;
		}
		// The password is trimmed the same way as the ID, so surrounding spaces are not sent and
		// do not count toward the length check.
		String cardPasssword = Utility.trim(this, edit2.getText().toString());
		if (cardPasssword.equals("")) {
			handleWarning(R.string.dlg_msg_error_no_input, R.string.dlg_msg_login_password);
	    	return;
		}
		// The minimum is 6 characters after trimming. For example, "abc12" (5) shows the
		// mistaken-password warning with no title (0), while "abc123" passes.
		if (cardPasssword.length() < 6) {
			handleWarning(R.string.form_msg_mistake_input_password, 0);
			return;
		}

        // 自動ログイン
		String isAutoLogin;
		// The auto-login setting is sent as the string "true" or "false", not as a boolean.
		if (loginStatus.isAutoLoginEnabled() == false) {
			isAutoLogin = "false";
		} else {
			isAutoLogin = "true";
		}

		// Parameter order is fixed: index 0 is the ID, 1 the password, 2 the auto-login flag.
		String[] param = new String[3];
		param[0] = cardId;
		param[1] = cardPasssword;
		param[2] = isAutoLogin;
		ast.execute(param);

	}

	/*-----------------------------------------------------------------------------
		メソッド: handleLoginResponse
	-----------------------------------------------------------------------------*/
	private void handleLoginResponse(String httpResponse) {

		// A reply that arrives after onDestroy finds loginStatus null and is dropped without any
		// dialog.
		if (loginStatus == null) {
			return;
		}

		// e-トヨタGBOOKユーザ
		final GBookUser gBookUser = new GBookUser();
		// e-トヨタGBOOKのLogin処理
		final String resultCode = AuthConnector.getInstance().receiveLogin(httpResponse, gBookUser);

		// SG21MM処理
		if (gBookUser.isSG21MM()) {
			// For an SG21MM user, this handler shows the SG21MM dialog and returns before
			// AppMain.setGBookUser, so the parsed user is never published. The cancel callback
			// clears auto-login and marks the status unauthorized. It then publishes and persists
			// that status and opens the "login" form.
			SG21MM.showSG21MMDialog(LoginOperatorActivity.this, new SG21MM.SG21MMListener() {
				@Override
				public void dialogClickCancelButton() {
					// The auto-login flag is cleared even when loginStatus has already been
					// released.
					AppMain.setNowUnderAutoLogin(false);
					if (loginStatus == null) {
						return;
					}
					loginStatus.setAuthorized(false);
					AppMain.setLoginStatus(loginStatus);

					AuthConnector.getInstance().updateLoginStatus(LoginOperatorActivity.this, loginStatus.getStatus());

					gotoNextForm(new FormItem("login"));
				}
			}).show();
			
			return;
		}
		
		// リクエストオブジェクトを設定
		AppMain.setGBookUser(gBookUser);
		
		// This code is the full-success path. The status is marked authorized only when auto-login
		// is on; otherwise it is saved unchanged. The user is persisted either way.
		if (resultCode.equals("001000")) {
			if (loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
				AuthConnector.getInstance().saveLastAutoLogin(this);
			}
			AuthConnector.getInstance().saveGBookUser(this, gBookUser);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

			//Bluetoothオプション情報をアプリにセットする
			saveBluetoothTarget();

			//全力検索API用認証ファイル情報取得API
			getZenryokuUserInfo(this, true, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The handler ignores msg.what, so SAML issuance starts whatever the outcome
					// of the user-info request.
					getIssueSAML(true, null);
				}
			});

		} else if (resultCode.equals(Integer.toString(30))) {
			// 接続エラー
			handleError(R.string.dlg_msg_error_connection_failed);

		} else if (resultCode.equals("101001")) {
			// アカウントロック発動
			handleError(R.string.dlg_msg_error_account_locked_l);

		} else if (resultCode.equals("101002")) {
			// 未登録のIDでログイン
			handleError(R.string.dlg_msg_error_wrong_id);
			// Only this code reveals the download button and its guidance text. Each view is
			// null-checked in case the layout does not contain it.
			Button btn = (Button)findViewById(R.id.ButtonGBookDownload);
			if (btn != null) {
				btn.setVisibility(View.VISIBLE);
			}
			TextView txt = (TextView)findViewById(R.id.DownloadInductionText);
			if (txt != null) {
				txt.setVisibility(View.VISIBLE);
			}

		} else if (resultCode.equals("101005")) {
			// Without a contract, the user is sent to the download site and no warning is shown.
			// The same check comes first in each of these codes.
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			// Because this action is in handleWarning's list, dismissing the warning leads to the
			// agreement dialog before any navigation.
			handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-with-call");

		} else if (resultCode.equals("101008")) {
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			String tel = AppMain.getTelephoneNumber();
			// entry("menu") runs only when the number is not disabled and the device number equals
			// the registered one. For example, "0901234" against "0901234" proceeds, while a
			// differing or disabled number gets the warning.
			if ((gBookUser.isTelNoDisabled() == false) && (tel.equals(gBookUser.getGlinkTelNo()))) {
				// 登録済みの電話番号
				entry("menu");
			} else {
				handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-with-call");
			}

		} else if (resultCode.equals("101009")) {
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-with-call");

		} else if (resultCode.equals("101010")) {
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			String tel = AppMain.getTelephoneNumber();
			if ((gBookUser.isTelNoDisabled() == false) && (tel.equals(gBookUser.getGlinkTelNo()))) {
				// 登録済みの電話番号
				entry("menu");
			} else {
				handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-with-call");
			}

		} else if (resultCode.equals("101015")) {
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			// This test runs the other way from codes 101008 and 101010: an unregistered number
			// gets the warning, and any other state proceeds to entry.
			if (gBookUser.isTelNoUnregistered()) {
				handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-with-call");
			} else {
				entry("menu");
			}

		} else if (resultCode.equals("101016")) {
			// 納車前ユーザ
			handleError(R.string.dlg_msg_before_delivery_cars);

		} else if (resultCode.equals("201001")) {
			// 違うe-トヨタID
			handleError(R.string.dlg_msg_error_wrong_id);

		} else {
			// 通信エラー
			handleError(R.string.dlg_msg_error_default);

		}

	}

	/*-----------------------------------------------------------------------------
		メソッド: handleLoginResponseOpsHist
	-----------------------------------------------------------------------------*/
	private void handleLoginResponseOpsHist(String httpResponse) {

		if (loginStatus == null) {
			return;
		}

		// e-トヨタGBOOKユーザ
		final GBookUser gBookUser = new GBookUser();
		// e-トヨタGBOOKのLogin処理
		final String resultCode = AuthConnector.getInstance().receiveLogin(httpResponse, gBookUser);

		// There is no SG21MM check in this handler. The parsed user is published for every result
		// code, including errors.
		AppMain.setGBookUser(gBookUser);

		if (resultCode.equals("001000")) {
			// 成功
			if (loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
				AuthConnector.getInstance().saveLastAutoLogin(this);
			}
			AuthConnector.getInstance().saveGBookUser(this, gBookUser);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

			//Bluetoothオプション情報をアプリにセットする
			saveBluetoothTarget();

			// The contract check comes after the user, status and Bluetooth settings are already
			// saved, so a redirect to the download site still leaves the login persisted.
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}

			//全力検索API用認証ファイル情報取得API
			getZenryokuUserInfo(this, true, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The no-argument overload passes switchFlag false, so onComplete goes
					// straight to gotoLastForm without phone checks.
					getIssueSAML();
				}
			});

		} else if (resultCode.equals(Integer.toString(30))) {
			// 接続エラー
			handleError(R.string.dlg_msg_error_connection_failed);

		} else if (resultCode.equals("101001")) {
			// アカウントロック発動
			handleError(R.string.dlg_msg_error_account_locked_l);

		} else if (resultCode.equals("101002")) {
			// 未登録のIDでログイン
			handleError(R.string.dlg_msg_error_wrong_id);

            Button btn = (Button)findViewById(R.id.ButtonGBookDownload);
            if(btn != null) {
                btn.setVisibility(View.VISIBLE);
            }

            TextView txt = (TextView)findViewById(R.id.DownloadInductionText);
            if(txt != null) {
                txt.setVisibility(View.VISIBLE);
            }

		} else if (resultCode.equals("101005")) {
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			// Unlike the main handler, this code shows no warning. It authorizes (when auto-login
			// is on), publishes the status and goes to entry, but does not persist the user or
			// touch the Bluetooth settings.
			if(loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
			}
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());
			entry("menu");

		} else if (resultCode.equals("101008")) {
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			String tel = AppMain.getTelephoneNumber();
			// The warning appears only when a device number exists, is registered, and is disabled
			// or differs from the registered one. An empty number, an unregistered number and a
			// match all proceed to entry("menu").
			if (tel.equals("")) {
				// 電話番号なし
				entry("menu");
			} else if(gBookUser.isTelNoUnregistered()) {
				// 電話番号未登録
				entry("menu");
			} else if ((gBookUser.isTelNoDisabled() == false) && (tel.equals(gBookUser.getGlinkTelNo()))) {
				// 登録済みの電話番号
				entry("menu");
			} else {
				handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-opshist");
			}

		} else if (resultCode.equals("101009")) {
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			String tel = AppMain.getTelephoneNumber();
			// For this code only a missing device number proceeds. Any non-empty number gets the
			// warning.
			if (tel.equals("")) {
				// 電話番号なし
				entry("menu");
			} else {
				handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-opshist");
			}

		} else if (resultCode.equals("101010")) {
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			String tel = AppMain.getTelephoneNumber();
			if (tel.equals("")) {
				// 電話番号なし
				entry("menu");
			} else if(gBookUser.isTelNoUnregistered()) {
				// 電話番号未登録
				entry("menu");
			} else if ((gBookUser.isTelNoDisabled() == false) && (tel.equals(gBookUser.getGlinkTelNo()))) {
				// 登録済みの電話番号
				entry("menu");
			} else {
				handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-opshist");
			}

		} else if (resultCode.equals("101015")) {
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			// With a contract present, this code always proceeds to entry without a phone check.
			entry("menu");

		} else if (resultCode.equals("101016")) {
			// 納車前ユーザ
			handleError(R.string.dlg_msg_before_delivery_cars);

		} else if (resultCode.equals("201001")) {
			// 違うe-トヨタID
			handleError(R.string.dlg_msg_error_wrong_id);

		} else {
			// 通信エラー
			handleError(R.string.dlg_msg_error_default);

		}

	}

	/*-----------------------------------------------------------------------------
		メソッド: handleLoginResponseOpsTerm
	-----------------------------------------------------------------------------*/
	private void handleLoginResponseOpsTerm(String httpResponse) {

		if (loginStatus == null) {
			return;
		}

		// e-トヨタGBOOKユーザ
		final GBookUser gBookUser = new GBookUser();
	// e-トヨタGBOOKのLogin処理
		final String resultCode = AuthConnector.getInstance().receiveLogin(httpResponse, gBookUser);

		// Like OpsHist, this handler publishes the parsed user for every code and skips the SG21MM
		// check.
		AppMain.setGBookUser(gBookUser);

		if (resultCode.equals("001000")) {
			// 成功
			if (loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
				AuthConnector.getInstance().saveLastAutoLogin(this);
			}
			AuthConnector.getInstance().saveGBookUser(this, gBookUser);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

			//Bluetoothオプション情報をアプリにセットする
			saveBluetoothTarget();

			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}

			//全力検索API用認証ファイル情報取得API
			getZenryokuUserInfo(this, true, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getIssueSAML();
				}
			});

		} else if (resultCode.equals(Integer.toString(30))) {
			// 接続エラー
			handleError(R.string.dlg_msg_error_connection_failed);

		} else if (resultCode.equals("101001")) {
			// アカウントロック発動
			handleError(R.string.dlg_msg_error_account_locked_l);

		} else if (resultCode.equals("101002")) {
			// 未登録のIDでログイン
			handleError(R.string.dlg_msg_error_wrong_id);

            Button btn = (Button)findViewById(R.id.ButtonGBookDownload);
            if(btn != null) {
                btn.setVisibility(View.VISIBLE);
            }

            TextView txt = (TextView)findViewById(R.id.DownloadInductionText);
            if(txt != null) {
                txt.setVisibility(View.VISIBLE);
            }

		} else if (resultCode.equals("101005")) {
			// Handled the same way as in OpsHist: authorize if auto-login is on, publish the
			// status, then entry("menu").
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			if(loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
			}
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());
			entry("menu");

		} else if (resultCode.equals("101008")) {
			// Codes 101008, 101009, 101010 and 101015 all repeat the success steps exactly, ending
			// in getIssueSAML with switchFlag false. There is no phone-number check on this path.
			if(loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
				AuthConnector.getInstance().saveLastAutoLogin(this);
			}
			AuthConnector.getInstance().saveGBookUser(this, gBookUser);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

			//Bluetoothオプション情報をアプリにセットする
			saveBluetoothTarget();

			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}

			//全力検索API用認証ファイル情報取得API
			getZenryokuUserInfo(this, true, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getIssueSAML();
				}
			});

		} else if (resultCode.equals("101009")) {
			if(loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
				AuthConnector.getInstance().saveLastAutoLogin(this);
			}
			AuthConnector.getInstance().saveGBookUser(this, gBookUser);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

			//Bluetoothオプション情報をアプリにセットする
			saveBluetoothTarget();

			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}

			//全力検索API用認証ファイル情報取得API
			getZenryokuUserInfo(this, true, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getIssueSAML();
				}
			});

		} else if (resultCode.equals("101010")) {
			if(loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
				AuthConnector.getInstance().saveLastAutoLogin(this);
			}
			AuthConnector.getInstance().saveGBookUser(this, gBookUser);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

			//Bluetoothオプション情報をアプリにセットする
			saveBluetoothTarget();

			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}

			//全力検索API用認証ファイル情報取得API
			getZenryokuUserInfo(this, true, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getIssueSAML();
				}
			});

		} else if (resultCode.equals("101015")) {
			if(loginStatus.isAutoLoginEnabled()) {
				loginStatus.setAuthorized(true);
				AuthConnector.getInstance().saveLastAutoLogin(this);
			}
			AuthConnector.getInstance().saveGBookUser(this, gBookUser);
			AppMain.setLoginStatus(loginStatus);
			AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

			//Bluetoothオプション情報をアプリにセットする
			saveBluetoothTarget();

			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}

			//全力検索API用認証ファイル情報取得API
			getZenryokuUserInfo(this, true, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getIssueSAML();
				}
			});

		} else if (resultCode.equals("101016")) {
			// 納車前ユーザ
			handleError(R.string.dlg_msg_before_delivery_cars);

		} else if (resultCode.equals("201001")) {
			// 違うe-トヨタID
			handleError(R.string.dlg_msg_error_wrong_id);

		} else {
			// 通信エラー
			handleError(R.string.dlg_msg_error_default);
		}

	}

	/*-----------------------------------------------------------------------------
		メソッド: entry
	-----------------------------------------------------------------------------*/
	private void entry(String serviceId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// GLINKユーザー新規登録/更新
				GBookUser gBookUser = AppMain.getGBookUser();
				// gBookUser is read before the check. A what other than 0 returns silently, with
				// no dialog and no status change.
				if (msg.what != 0) {
					return;
				}

				// receiveEntry updates the AppMain user object in place before the result code is
				// examined.
				String resultCode = AuthConnector.getInstance().receiveEntry((String)msg.obj, gBookUser);
				// The login status is published and persisted whatever the entry result code is.
				AppMain.setLoginStatus(loginStatus);
				AuthConnector.getInstance().updateLoginStatus(LoginOperatorActivity.this, loginStatus.getStatus());

				if (resultCode.equals("001000")) {
					// 成功
					AppMain.setGBookUser(gBookUser);
					AuthConnector.getInstance().saveGBookUser(LoginOperatorActivity.this, gBookUser);

					// Both branches write -1 to both keys, so after a successful entry the stored
					// values are -1 whatever isBluetoothTargetDevice returns.
					SharedPreferences settings = getSharedPreferences("PrefSettings", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					if (AppMain.isBluetoothTargetDevice()) {
						editor.putInt("settingsBluetooth", -1);
						editor.putInt("settingsBluetoothTarget", -1);
					} else {
						editor.putInt("settingsBluetooth", -1);
						editor.putInt("settingsBluetoothTarget", -1);
					}
					// commit writes synchronously on the current thread before the user-info
					// request starts.
					editor.commit();

					//全力検索API用認証ファイル情報取得API
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							getIssueSAML();
						}
					};
	                // The chain continues as on login success: user info, then SAML with
	                // switchFlag false.
	                getZenryokuUserInfo(LoginOperatorActivity.this, true, handler);

				} else if (resultCode.equals(Integer.toString(30))) {
					// 接続エラー
					handleError(R.string.dlg_msg_error_connection_failed);

				} else {
					// 通信エラー
					handleError(R.string.dlg_msg_error_default);

				}
			}
		};
		// Service "01002" takes no input values, which is why execute receives three nulls.
		AsyncTaskManager ast = new AsyncTaskManager(this, "01002", handler, true, false);
		ast.execute(null, null, null);
	}

	/*-----------------------------------------------------------------------------
		メソッド: handleError
	-----------------------------------------------------------------------------*/
	private void handleError(int resourceId) {
		// Every error dialog from this screen is shown through DialogFactory with the ERROR type
		// and no completion handler.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resourceId);
	}

	/*-----------------------------------------------------------------------------
		メソッド: handleWarning
	-----------------------------------------------------------------------------*/
	private void handleWarning(int resourceId, int titleId) {
		// The second int is a title resource. The password-length warning passes 0 for it.
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, resourceId, titleId);
	}

	/*-----------------------------------------------------------------------------
		メソッド: handleWarning
	-----------------------------------------------------------------------------*/
	private void handleWarning(int resourceId, final String action) {
		// The handler runs when the information dialog reports back, whatever msg.what is. It
		// authorizes when auto-login is on, publishes the status, then navigates.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (loginStatus.isAutoLoginEnabled()) {
					loginStatus.setAuthorized(true);
				}
				AppMain.setLoginStatus(loginStatus);
				AuthConnector.getInstance().updateLoginStatus(LoginOperatorActivity.this, loginStatus.getStatus());

				// 電話番号登録画面へ遷移する場合は同意ダイアログを表示
				if("g-book-entry-edit".equals(action) ||
						"g-book-entry-edit-setting".equals(action) ||
						"g-book-entry-edit-with-call".equals(action) ||
						"g-book-entry-edit-opshist".equals(action)){
					handleWarningAgree(R.string.dlg_msg_tel_num_registration_agree, action);
				}else{
					gotoNextForm(new FormItem(action));
				}
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, resourceId, handler);
	}

	/*-----------------------------------------------------------------------------
		メソッド: handleWarningAgree
	-----------------------------------------------------------------------------*/
	private void handleWarningAgree(int resourceId, final String action) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 同意
				if (msg.what == 1) {
					gotoNextForm(new FormItem(action));
				}
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.AGREE, resourceId, handler);
	}

	/*-----------------------------------------------------------------------------
		メソッド: gotoLastForm
	-----------------------------------------------------------------------------*/
	private void gotoLastForm() {
		// Nothing happens unless the intent carries a "formParams" bundle. In that case the
		// start-up mode is also left as it was.
		if (getIntent().getExtras() != null) {
			Bundle otherParams;
			otherParams = getIntent().getExtras().getBundle("formParams");

			if(otherParams != null) {
				String lastAction = otherParams.getString("lastAction");

				// The "ops-call-smartphone" check is marked done whenever formParams exists,
				// whatever lastAction is.
				AppMain.setAuthorizationChecked("ops-call-smartphone", true);

				// "ops-setup" goes through the registration agreement first. A null lastAction
				// triggers no navigation, so the user stays on this screen.
				if ("ops-setup".equals(lastAction)) {
					handleWarningAgree(R.string.dlg_msg_tel_num_registration_agree, lastAction);
				} else if (lastAction != null) {
					gotoNextForm(new FormItem(lastAction));
				}

                // The start-up mode is cleared even when no navigation was started.
                AppMain.setStartUpMode("");
			}
		}
	}

	/*-----------------------------------------------------------------------------
		メソッド: gotoGBOOKDownloadPageIfNotHasGLinkContract
	-----------------------------------------------------------------------------*/
	private boolean gotoGBOOKDownloadPageIfNotHasGLinkContract(){

		// 契約無し
		if(!AppMain.hasGLinkContract()){
			// Returns true after starting the download-site transition. Every caller returns
			// immediately on true so no second screen or dialog is opened.
			gotoSmartGBOOKDownloadSite();
			return true;
		}

		return false;
	}
	
	/*-----------------------------------------------------------------------------
		メソッド: prepareNextFormParams
	-----------------------------------------------------------------------------*/
	@Override
	protected Bundle prepareNextFormParams(FormItem nextForm) {
		// Adds extras on top of the base bundle, but only for these two target actions.
		Bundle params = super.prepareNextFormParams(nextForm);

		if ("ops-call-smartphone".equals(nextForm.getAction())) {
			// "auto-call" is set only for "ops-call-smartphone". Both actions receive opsCaller,
			// which may be null if "paramOpsCaller" was absent.
			params.putBoolean("auto-call", true);		
			params.putString("paramOpsCaller", opsCaller);
		} else if ("g-book-entry-edit-with-call".equals(nextForm.getAction())) {
			params.putString("paramOpsCaller", opsCaller);
		}

		return params;
	}

   /*-----------------------------------------------------------------------------
		メソッド: saveBluetoothTarget
	-----------------------------------------------------------------------------*/
	private void saveBluetoothTarget() {
		SharedPreferences settings =  getSharedPreferences("PrefSettings", MODE_PRIVATE);
		// A missing key reads as -1, the same value this method writes.
		int bluetoothTarget = settings.getInt("settingsBluetoothTarget", -1);

		// Both keys are rewritten to -1 only when the stored target disagrees with the device. A
		// target device with a stored value other than 1 is rewritten, and a stored 1 is kept. A
		// non-target device with a stored 1 is reset, and any other value is kept.
		if (AppMain.isBluetoothTargetDevice()) {
			if (bluetoothTarget != 1) {
				Log4z.trace("### LoginActivity.handleLoginResponse: Enabled bluetooth");
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("settingsBluetooth", -1);
				editor.putInt("settingsBluetoothTarget", -1);
				editor.commit();
			}
		} else {
			if (bluetoothTarget == 1) {
				Log4z.trace("### LoginActivity.handleLoginResponse: Disabled bluetooth");
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("settingsBluetooth", -1);
				editor.putInt("settingsBluetoothTarget", -1);
				editor.commit();
			}
		}
	}
	
	/*-----------------------------------------------------------------------------
		メソッド: getIssueSAML
	-----------------------------------------------------------------------------*/
	private void getIssueSAML() {
		// switchFlag false and no action, so onComplete takes the normal path to gotoLastForm.
		getIssueSAML(false, null);
	}

	/*-----------------------------------------------------------------------------
		メソッド: getIssueSAML
	-----------------------------------------------------------------------------*/
	private void getIssueSAML(final boolean switchFlag, final String action) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 取得
				if (msg.what != 0) {
					return;
				}

				StringBuilder sb = new StringBuilder();
				// receiveIssueSAML writes the assertion into sb and returns the result code.
				String resultCode = AuthConnector.getInstance().receiveIssueSAML((String)msg.obj, sb);

				if (resultCode.equals("001000")) {
					// 成功
					String assertion = sb.toString();
					if (assertion != null && !assertion.equals("")) {
						// This reads the user that the login reply handlers published earlier and
						// attaches the assertion to it before saving it again.
						GBookUser gUser = AppMain.getGBookUser();
						gUser.setAssertion(assertion);
						AppMain.setGBookUser(gUser);
						AuthConnector.getInstance().saveGBookUser(LoginOperatorActivity.this, gUser);

						// お知らせ情報を表示
						showAnnouncement(false, switchFlag, action);

					} else {
						// 取得失敗
						handleError(R.string.dlg_msg_error_default);
					}

				} else {
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};
		// Service "01016" takes no input values, hence the empty array.
		AsyncTaskManager ast = new AsyncTaskManager(this, "01016", handler, true, false);
		ast.execute(new String[0]);
	}

	/*-----------------------------------------------------------------------------
		メソッド: onComplete
	-----------------------------------------------------------------------------*/
	@Override
	protected void onComplete(boolean need, boolean switchFlag, String action) {

		Log4z.trace("need      :" + need);
		Log4z.trace("switchFlag:" + switchFlag);
		Log4z.trace("action    :" + action);

		// switchFlag is true only on the success path of handleLoginResponse. The OpsHist, OpsTerm
		// and entry paths arrive with false.
		if (switchFlag) {

			// 契約無しの場合はダウンロード画面へ強制遷移
			if(gotoGBOOKDownloadPageIfNotHasGLinkContract()){
				return;
			}
			String tel = AppMain.getTelephoneNumber();

			// A disabled number is checked before an empty one. Both lead to the registration
			// warning, and only a present, enabled number returns to the last form.
			if(AppMain.getGBookUser().isTelNoDisabled()){
				// 電話番号が無効
				handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-with-call");

			}else if(tel.equals("")){
				// 電話番号なし
				handleWarning(R.string.dlg_msg_error_not_updated, "g-book-entry-edit-with-call");

			} else {
				gotoLastForm();
			}

		} else {
			// 通常のフロー
			gotoLastForm();

		}
	}

	/*-----------------------------------------------------------------------------
		メソッド: eConnect
		e-CONNECT機能の有効状態を取得
	-----------------------------------------------------------------------------*/
	private void eConnect() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A failed request is ignored, so the previously stored e-connect value stays in
				// effect.
				if (msg.what != 0) {
					return;
				}
				String resultCode = MyCarSettingConnector.getInstance().receiveGet19eConnect((String)msg.obj);
				// An empty result leaves the state unchanged. Only the exact text "true" enables
				// the feature; for example "TRUE" or "1" stores false.
				if (!resultCode.isEmpty()) {
					boolean eConnect19 = resultCode.equals("true");
					AppMain.seteConnect19(eConnect19);
					AuthConnector.getInstance().save19eConnect(LoginOperatorActivity.this, eConnect19);
				}
			}
		};
		// Service "90001" runs independently of the login request and uses false for the first
		// flag, where entry and SAML pass true.
		AsyncTaskManager ast = new AsyncTaskManager(this, "90001", handler, false, false);
		ast.execute(new String[0]);
	}
}
