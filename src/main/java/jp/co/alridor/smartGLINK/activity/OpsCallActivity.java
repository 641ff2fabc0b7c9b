/*
 * Runs the operator-call screen. resetControls picks which operator-center number to dial from the
 * caller passed in the intent extras. The call button, or an auto-call flag seen on focus, runs
 * callWithCheck: it checks the user, SIM and contract, asks for a location fix, reports it through
 * a "04001" request when both coordinates exist, and then dials through gotoNextForm. The history
 * and setting buttons go through gotoNextFormLoginIfNeed; a background login's response is handled
 * by the OpsTerm/OpsHist handlers, which chain into entry, SAML issuance and the product-list
 * fetch. The fields telNo, opsCaller, loginStatus and myLocation carry state between these steps,
 * alongside global state kept in AppMain.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.List;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.BillingConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.LoginStatus;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.net.OpsConnector;
import jp.co.alridor.smartGLINK.net.ZenryokuUser;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * Extends BaseFormActivity and overrides its form hooks (resetControls, gotoNextForm,
 * prepareNextFormParams), so navigation to other screens is expressed as FormItem actions.
 */
public class OpsCallActivity extends BaseFormActivity {

    /**
     * Number finally dialed; chosen in resetControls and passed as the value of the
     * "dial-need-result" FormItem built in informLocation's handlers. It stays "" if no GBookUser
     * was available when the controls were set up.
     */
    private String telNo = "";
    /**
     * Latitude and longitude as formatted strings; an empty value on either one means no fix, and
     * the flow then dials without sending a location.
     */
    private String locationLat = "";
    private String locationLon = "";
    /**
     * Recreated by every informLocation call, so it refers only to the latest search; onPause
     * stops it if one exists.
     */
    private MyLocation myLocation = null;
    /**
     * Assigned only in the not-yet-authorized branch of gotoNextFormLoginIfNeed; every login,
     * warning and error handler returns early or skips its status update when it is still null.
     */
    private LoginStatus loginStatus = null;
    /**
     * Launch origin read from "paramOpsCaller"; it drives the number choice, the back button's
     * visibility and onBackPressed, and it is forwarded to every next form.
     */
    private String opsCaller = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean hasAuthorizedInfo() {
        // Returns true unconditionally; login is instead checked per action in callWithCheck and
        // gotoNextFormLoginIfNeed.
        return true;
    }

    @Override
    protected void resetControls() {
        super.resetControls();

        ((Button) findViewById(R.id.ButtonSetting)).setOnClickListener(this);
        ((Button) findViewById(R.id.ButtonOPSCall)).setOnClickListener(this);

        // Unlike the setting and call buttons above, the history and back buttons may be missing
        // from the layout, hence the null checks.
        Button btn = (Button) findViewById(R.id.ButtonOPSReceives);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        btn = (Button) findViewById(R.id.ButtonBack);
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        // The caller value sits two levels deep, under extras then "formParams". With either
        // bundle missing, telNo and opsCaller keep their initial empty values.
        Bundle p = getIntent().getExtras();
        if (p != null) {
            Bundle fp = p.getBundle("formParams");
            if (fp != null) {
                opsCaller = fp.getString("paramOpsCaller");
                Log4z.trace("opsCaller:" + opsCaller);

                // telNo is only assigned when a GBookUser is loaded; the zenryoku number is the
                // default, and the branches below may replace it.
                GBookUser user = AppMain.getGBookUser();
                if (user != null) {
                    // デフォルト値は紙オペセンの番号をセット
                    telNo = user.getOpsCenterTelNoForZenryokuTel();
                    // 起動元が空もしくは空の場合の処理
                    if (opsCaller == null || opsCaller.isEmpty()) {
                        // Without a caller, the hybrid-navi number is used only when the navi
                        // user's enabled flag is "0". Example: a null caller with flag "0" dials
                        // the hybrid number, while flag "1" keeps the zenryoku default.
                        if ("0".equals(AppMain.getNaviUser().getNaviEnabled())) {
                            telNo = user.getOpsCenterTelNoForHybridnaviTel();
                        }
                    }
                    // 起動元がNavi
                    else if (opsCaller.equals("opsCallerNavi")) {
                        // btn still holds the ButtonBack lookup from above, so Navi and VA
                        // launches reveal the back button.
                        telNo = user.getOpsCenterTelNoForHybridnaviTel();
                        // 戻るボタン表示
                        btn.setVisibility(View.VISIBLE);
                        // 起動元が全力案内
                    } else if (opsCaller.equals("opsCallerZenryoku")) {
                        // デフォルト値は紙オペセンの番号をセット
                        // 起動元がVA（Voice Agent）
                    } else if (opsCaller.equals("opsCallerVA")) {
                        // VA側が呼ばれた場合
                        telNo = user.getOpsCenterTelNoForVaTel();
                        // 戻るボタン表示
                        btn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void gotoNextForm(FormItem item) {
        // "dial-need-result" items come from informLocation with telNo as their value, and are
        // handed to call with true. Every other action falls back to the base navigation.
        if (item.getAction().equals("dial-need-result")) {
            Log4z.trace("##### gotoNextForm call:" + item.getValue());
            call(item.getValue(), true);
        } else {
            super.gotoNextForm(item);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The startup modes "operator" and "opehistory" show a one-time notice. The mode is
        // cleared on every focus gain, so the notice never repeats.
        if (hasFocus) {
            String startUpMode = AppMain.getStartUpMode();
            if ("operator".equals(startUpMode) || "opehistory".equals(startUpMode)) {
                DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, R.string.dlg_msg_update_zenryokuannai);
            }
            // 起動モードをクリアし、ダイアログを再度表示しない
            AppMain.setStartUpMode("");

            // The auto-call flag is cleared before calling, so a later focus gain, such as
            // returning from the dialer, does not start a second call.
            if (formParams.getBoolean("auto-call", false)) {
                formParams.putBoolean("auto-call", false);

                callWithCheck();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the search that informLocation started; myLocation is null until a call attempt
        // has begun.
        if (myLocation != null) {
            myLocation.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        telNo = null;
        locationLat = null;
        locationLon = null;
        myLocation = null;

        opsCaller = null;
    }

    /**
     * Returns true when it has already left for the download site because there is no G-LINK
     * contract, which lets the caller finish the screen. False means the contract exists and the
     * caller should continue.
     */
    private boolean gotoGBOOKDownloadPageIfNotHasGLinkContract() {
        if (AppMain.hasGLinkContract() == false) {
            // G-LINK契約していない場合は、ダウンロード画面へ移動
            gotoSmartGBOOKDownloadSite();
            return true;
        }

        return false;
    }

    /**
     * Shows an agree dialog; only msg.what 1, the agree button, navigates, using action as a new
     * FormItem. Any other reply does nothing.
     */
    private void handleWarningAgree(int msgId, final String action) {
        Handler warningAgreeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 同意ボタン押下
                if (msg.what == 1) {
                    gotoNextForm(new FormItem(action));
                }
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.AGREE, msgId, warningAgreeHandler);
    }

    /**
     * With a contract, "ops-setup" must pass the agree dialog first while other actions navigate
     * at once, and true is returned even while the dialog is pending. Without a contract it opens
     * the download site and returns false so callers stop.
     */
    private boolean gotoNextFromIfHasGLinkContract(FormItem item) {
        if (AppMain.hasGLinkContract() == true) {
            if (item.getAction().equals("ops-setup")) {
                handleWarningAgree(R.string.dlg_msg_tel_num_registration_agree, item.getAction());
            } else {
                gotoNextForm(item);
            }
            return true;
        } else {
            gotoSmartGBOOKDownloadSite();

            return false;
        }
    }

    /**
     * Three paths: if "ops-call-smartphone" is already authorized, only the contract check and
     * navigation run. If the stored login is authorized, has auto-login enabled and a saved user
     * exists, the screen navigates and then logs in in the background. Otherwise the login form
     * opens, carrying the requested action as lastAction.
     */
    private void gotoNextFormLoginIfNeed(FormItem item, Handler loginHandler) {
        GBookUser mainUser = AuthConnector.getInstance().restoreGBookUser(this);

        if (AppMain.isAuthorizationChecked("ops-call-smartphone") == true) {
            if (gotoNextFromIfHasGLinkContract(item) == false) {
                return;
            }
        } else {
            // Kept in the field so the asynchronous login-response handlers can later mark it
            // authorized or unauthorized.
            loginStatus = AuthConnector.getInstance().checkLoginStatus(this);

            if ((loginStatus.isAuthorized() == true) && (loginStatus.isAutoLoginEnabled() == true) && (mainUser != null)) {
                if (gotoNextFromIfHasGLinkContract(item) == false) {
                    return;
                }
                // 自動ログイン中でなければ、自動ログインを行う。
                if (AppMain.isNowUnderAutoLogin() == false) {
                    // Navigation has already happened, so the login response arrives later in
                    // loginHandler, which routes msg.what 0 bodies to the OpsHist or OpsTerm
                    // handler. The flag check avoids starting a second login while one is running.
                    autoLogin(mainUser, loginHandler);
                }
            } else {
                Bundle params = prepareNextFormParams(new FormItem("login-operaotr"));
                params.putString("lastAction", item.getAction());
                ActivityFactory.getInstance().gotoNextForm(this, params);
            }
        }
    }

    /**
     * Checks run in a fixed order: user, SIM, contract, then telephone-registration flag. Each
     * failure returns early, and only when all pass does informLocation start, which ends in
     * dialing.
     */
    private void callWithCheck() {
        GBookUser mainUser = AppMain.getGBookUser();
        // A null global user means the asynchronous auto-login may not have finished, so the login
        // form opens with "ops-call-smartphone" as lastAction.
        if (mainUser == null) {
            // 自動ログイン(非同期)が完了してない可能性があるので、確認をして完了してなければログイン画面に遷移
            Bundle params = prepareNextFormParams(new FormItem("login-operaotr"));
            params.putString("lastAction", "ops-call-smartphone");
            ActivityFactory.getInstance().gotoNextForm(this, params);

            return;
        }

        // SIMカードは挿さっているかチェック
        if (AppMain.getTelephoneNumber().equals("")) {
            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
            return;
        }

        // G-LINK契約を結んでるか否かチェックを行う
        if (AppMain.hasGLinkContract() == false) {
            // G-LINK契約を結んでいない場合はダウンロード画面へ遷移
            gotoSmartGBOOKDownloadSite();

            return;
        } else if (mainUser.isTelNoDisabled() == true) {
            // 「G-LINK電話帳登録不要」が選択されている場合は、確認ダイアログを表示
            handleWarningAgree(R.string.dlg_msg_tel_num_registration_agree, "g-book-entry-edit-with-call");
            return;
        } else {
            informLocation();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while isProcessing is set; super.onClick runs before the
        // button-specific handling.
        if (isProcessing == true) {
            return;
        }

        super.onClick(v);

        switch (v.getId()) {

        case R.id.ButtonOPSCall:
            // オペレーターコールボタン処理
            callWithCheck();
            break;

        case R.id.ButtonOPSReceives:
            // 操作履歴ボタン処理
            gotoNextFormLoginIfNeed(new FormItem("ops-receives"), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case 0:
                        handleLoginResponseOpsHist((String) msg.obj);
                        break;
                    }
                }
            });

            break;

        case R.id.ButtonSetting:
            // 設定ボタン処理
            gotoNextFormLoginIfNeed(new FormItem("ops-setup"), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case 0:
                        handleLoginResponseOpsTerm((String) msg.obj);
                        break;
                    }
                }
            });
            break;
        case R.id.ButtonBack:
            gotoNextForm(new FormItem("menu"));
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 acts, starting the polling service; resultCode and data are not
        // read.
        if (requestCode == 2) {
            ActivityFactory.getInstance().startOpsPollingService(this);
        }
    }

    /**
     * Two handlers cooperate. handlerLocation receives MyLocation callbacks, starting with a
     * "network" search with argument 15; codes 103 and 105 restart it with "gps" and 45. Any other
     * code then either sends the coordinates through a "04001" request, whose reply reaches
     * handler, or dials directly when a coordinate is missing.
     */
    private void informLocation() {
        // クリア
        locationLon = locationLat = "";

        // 位置情報通知の応答ハンドラ
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // On a completed request the dial goes ahead whatever result code
                // receiveInformLocation returns.
                case 0:
                    // 通信完了
                    String result = OpsConnector.getInstance().receiveInformLocation((String) msg.obj);

                    if (result.equals("004000")) {
                    }

                    FormItem item = new FormItem("iddummy", telNo, "dial-need-result");
                    gotoNextForm(item);
                    break;

                // Message 3 is a communication error: the activity finishes without dialing.
                case 3:
                    // 通信エラー
                    finish();
                    break;
                }
            }
        };

        // 位置情報取得ハンドラを登録（コールバック）
        Handler handlerLocation = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                // Code 0 stops the search without coordinates, so the notify step below dials
                // directly.
                case 0:
                    myLocation.stop();
                    break;

                // Degrees are scaled to integer micro-degrees before formatting. Example:
                // 35.681236 becomes 35681236, passed as "35681236" with false and 2. The int cast
                // drops any further fraction.
                case 100:
                case 101:
                    // 位置取得
                    locationLat = MyLocation.getLatitudeStr(
                            Integer.toString((int) (myLocation.getMyLocation().getLatitude() * 1000000)), false, 2);
                    locationLon = MyLocation.getLongitudeStr(
                            Integer.toString((int) (myLocation.getMyLocation().getLongitude() * 1000000)), false, 2);

                    myLocation.stop();
                    break;

                // Codes 102 and 104 stop without a fix, leading to a direct dial below.
                case 102:
                case 104:
                    myLocation.stop();
                    break;

                // Codes 103 and 105 restart the search with GPS; the check below skips
                // notification for them, so the flow waits for the next callback.
                case 103:
                case 105:
                    // GPSで再度サーチ
                    myLocation.stop();
                    myLocation.startWithQuitOption("gps", true, 45);
                    break;

                // Unlisted codes neither stop the search nor set coordinates, but they still reach
                // the notify step below.
                default:
                    break;
                }

                // GPS再サーチ中は通知しない
                if ((msg.what != 105) && (msg.what != 103)) {
                    // 通信
                    if ((locationLat.equals("") == false) && (locationLon.equals("") == false)) {
                        // 位置情報が取得できた場合
                        AsyncTaskManager aTaskManager = new AsyncTaskManager(OpsCallActivity.this, "04001", handler);
                        String[] params = new String[2];
                        params[0] = locationLat;
                        params[1] = locationLon;
                        aTaskManager.execute(params);
                    } else {
                        // 位置情報が取得できなかった場合

                        FormItem item = new FormItem("iddummy", telNo, "dial-need-result");
                        gotoNextForm(item);
                    }
                }
            }
        };
        // Each attempt replaces myLocation, so onPause and these callbacks always refer to the
        // newest search.
        myLocation = new MyLocation(this, handlerLocation);

        // 位置情報サーチ開始
        myLocation.startWithQuitOption("network", true, 15);
    }

    /**
     * Fires the e-connect request first, on its own. It then restores the zenryoku user and
     * publishes both users globally, and logs in only when isNeedAutoLogin says so. The
     * in-progress flag set here is cleared by the error handlers or by entry's login handler.
     */
    private void autoLogin(GBookUser mainUser, Handler handler) {
        eConnect();

        ZenryokuUser ddUser = AuthConnector.getInstance().restoreZenryokuUser(this);

        // （グローバル変数を）更新
        AppMain.setGBookUser(mainUser);
        AppMain.setZenryokuUser(ddUser);

        if (AuthConnector.getInstance().isNeedAutoLogin(this) == true) {
            // バックグラウンドで自動ログインを行う
            Log4z.trace("### LoginSplashActivity.autoLogin: login at background");
            AppMain.setNowUnderAutoLogin(true);
            loginRegular(handler);
        }
    }

    private void loginRegular(Handler handler) {
        // Uses the "serviceLoginRegular" request with flags false, false; the params are null,
        // null and "true".
        AsyncTaskManager aTaskManager = new AsyncTaskManager(this, "serviceLoginRegular", handler, false, false);
        String[] params = new String[3];
        params[0] = null;
        params[1] = null;
        params[2] = Boolean.toString(true);

        aTaskManager.execute(params);
    }

    // オペレーター接続のためのログインレスポンス処理
    private void handleLoginResponseOpsTerm(String responseBody) {
        // The response is parsed into a fresh GBookUser that becomes the global user even when
        // login failed. Code "001000" is success.
        GBookUser mainUser = new GBookUser();
        String errorCd = AuthConnector.getInstance().receiveLogin(responseBody, mainUser);

        // グローバル変数を更新
        AppMain.setGBookUser(mainUser);

        if (errorCd.equals("001000")) {
            // ログイン成功

            AuthConnector.getInstance().saveLastAutoLogin(this);
            AuthConnector.getInstance().saveGBookUser(this, mainUser);

            // A missing loginStatus ends processing after the user is saved, skipping the status
            // update, the Bluetooth reset and the SAML chain.
            if (loginStatus == null) {
                return;
            }

            // ログインステータスを更新
            loginStatus.setAuthorized(true);

            AppMain.setLoginStatus(loginStatus);
            AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

            // Both branches write -1 to both Bluetooth keys; they differ only in when. Example: a
            // non-target device with a stored target value of 1 is reset, while a stored -1 is
            // left alone. On a target device, any stored value other than 1 is reset.
            SharedPreferences settings = getSharedPreferences("PrefSettings", 0);
            int btPrevPairedStatus = settings.getInt("settingsBluetoothTarget", -1);

            // Bluetooth対象デバイスか判定
            if (AppMain.isBluetoothTargetDevice() == true) {
                if (btPrevPairedStatus != 1) {
                    Log4z.trace("### LoginSplashActivity.handleLoginResponse: Enabled bluetooth");

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("settingsBluetooth", -1);
                    editor.putInt("settingsBluetoothTarget", -1);
                    editor.commit();
                }
            } else {
                if (btPrevPairedStatus == 1) {
                    Log4z.trace("### LoginSplashActivity.handleLoginResponse: Disabled bluetooth");

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("settingsBluetooth", -1);
                    editor.putInt("settingsBluetoothTarget", -1);
                    editor.commit();
                }
            }

            // 全力案内用ユーザ情報取得
            getZenryokuUserInfo(this, false, new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // 一時ログイン情報の削除
                    SharedPreferences prefs = OpsCallActivity.this.getSharedPreferences("PrefTempLoginInfo", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.commit();

                    if (gotoGBOOKDownloadPageIfNotHasGLinkContract()) {
                        // 画面解放
                        finish();
                        return;
                    }

                    // SAML発行
                    getIssueSAML();
                }
            });

        } else {

            // ログイン失敗
            if (errorCd.equals(Integer.toString(30))) {
                // Code "30" is a connection failure, which shows an error and closes the app's
                // current activity.
                handleConnectionError(R.string.dlg_msg_error_connection_failed);
            } else if (errorCd.equals("101001")) {
                // アカウントロック
                handleErrorLogin(R.string.dlg_msg_error_account_locked_l);
            } else if (errorCd.equals("101002")) {
                // ID、PW不正
                handleErrorLogin(R.string.dlg_msg_error_wrong_id);
            } else if (errorCd.equals("101005")) {
                // User登録なし

                // G-LINK契約しているか否かチェックを行う
                if (gotoGBOOKDownloadPageIfNotHasGLinkContract()) {
                    // 画面解放
                    finish();
                } else {
                    if (loginStatus == null) {
                        return;
                    }

                    // ログインステータスを保持（エントリー後に使用）
                    AppMain.setLoginStatus(loginStatus);

                    // エントリー
                    AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());
                    entry("");
                }
            } else if (errorCd.equals("101008")) {
                // SMS送信エラー

                // G-LINK契約しているか否かチェックを行う
                gotoGBOOKDownloadPageIfNotHasGLinkContract();
                // 画面解放
                finish();

            } else if (errorCd.equals("101009")) {
                // 自動設定エラー
                // G-LINK契約しているか否かチェックを行う
                gotoGBOOKDownloadPageIfNotHasGLinkContract();
                // 画面解放
                finish();

            } else if (errorCd.equals("101010")) {
                // 自動紐づけエラー
                // G-LINK契約しているか否かチェックを行う
                gotoGBOOKDownloadPageIfNotHasGLinkContract();
                // 画面解放
                finish();

            } else if (errorCd.equals("101015")) {
                // 引継ぎ元のユーザと異なるためエントリデータを解除しました。

                // G-LINK契約しているか否かチェックを行う
                gotoGBOOKDownloadPageIfNotHasGLinkContract();
                // 画面解放
                finish();

            } else if (errorCd.equals("101016")) {
                // 車両未納車エラー
                handleErrorLogin(R.string.dlg_msg_before_delivery_cars);
            } else if (errorCd.equals("201001")) {
                // ID,PW相違エラー
                handleErrorLogin(R.string.dlg_msg_error_wrong_id);
            } else {
                // 上記以外のエラー
                handleErrorLogin(R.string.dlg_msg_error_default);
            }
        }
    }

    // 操作履歴閲覧のためのログインレスポンス処理
    private void handleLoginResponseOpsHist(String responseBody) {
        // Mirrors handleLoginResponseOpsTerm, except for codes 101008, 101009, 101010 and 101015.
        // With a contract, these stay on screen and either run entry or show a warning instead of
        // finishing.
        GBookUser mainUser = new GBookUser();
        String errorCd = AuthConnector.getInstance().receiveLogin(responseBody, mainUser);

        // グローバル変数を更新
        AppMain.setGBookUser(mainUser);

        if (errorCd.equals("001000")) {
            // ログイン成功

            AuthConnector.getInstance().saveLastAutoLogin(this);
            AuthConnector.getInstance().saveGBookUser(this, mainUser);

            if (loginStatus == null) {
                return;
            }

            // ログインステータスを更新
            loginStatus.setAuthorized(true);

            AppMain.setLoginStatus(loginStatus);
            AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());

            SharedPreferences settings = getSharedPreferences("PrefSettings", 0);
            int btPrevPairedStatus = settings.getInt("settingsBluetoothTarget", -1);

            // Bluetooth対象デバイスか判定
            if (AppMain.isBluetoothTargetDevice() == true) {
                if (btPrevPairedStatus != 1) {
                    Log4z.trace("### LoginSplashActivity.handleLoginResponse: Enabled bluetooth");

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("settingsBluetooth", -1);
                    editor.putInt("settingsBluetoothTarget", -1);
                    editor.commit();
                }
            } else {
                if (btPrevPairedStatus == 1) {
                    Log4z.trace("### LoginSplashActivity.handleLoginResponse: Disabled bluetooth");

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("settingsBluetooth", -1);
                    editor.putInt("settingsBluetoothTarget", -1);
                    editor.commit();
                }
            }

            // 全力案内用ユーザ情報取得
            getZenryokuUserInfo(this, false, new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // 一時ログイン情報の削除
                    SharedPreferences prefs = OpsCallActivity.this.getSharedPreferences("PrefTempLoginInfo", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.commit();

                    if (gotoGBOOKDownloadPageIfNotHasGLinkContract()) {
                        // 画面解放
                        finish();
                        return;
                    }

                    // SAML発行
                    getIssueSAML();
                }
            });

        } else {

            // ログイン失敗
            if (errorCd.equals(Integer.toString(30))) {
                handleConnectionError(R.string.dlg_msg_error_connection_failed);
            } else if (errorCd.equals("101001")) {
                // アカウントロック
                handleErrorLogin(R.string.dlg_msg_error_account_locked_l);
            } else if (errorCd.equals("101002")) {
                // ID、PW不正
                handleErrorLogin(R.string.dlg_msg_error_wrong_id);
            } else if (errorCd.equals("101005")) {
                // User登録なし

                // G-LINK契約しているか否かチェックを行う
                if (gotoGBOOKDownloadPageIfNotHasGLinkContract()) {
                    // 画面解放
                    finish();
                } else {
                    if (loginStatus == null) {
                        return;
                    }

                    // ログインステータスを保持（エントリー後に使用）
                    AppMain.setLoginStatus(loginStatus);

                    // エントリー
                    AuthConnector.getInstance().updateLoginStatus(this, loginStatus.getStatus());
                    entry("");
                }
            } else if (errorCd.equals("101008")) {
                // SMS送信エラー

                // G-LINK契約しているか否かチェックを行う
                if (gotoGBOOKDownloadPageIfNotHasGLinkContract()) {
                    // 画面解放
                    finish();
                } else {
                    // Runs entry when the device number is missing, when no G-LINK number is
                    // registered, or when registration isn't disabled and the numbers match.
                    // Example: a registered number that differs from the device number leads to
                    // the warning instead.
                    String phoneNumber = AppMain.getTelephoneNumber();
                    if (phoneNumber.equals("")) {
                        // 電話番号が取得できない場合
                        entry("");
                        // glinkTelnoの値が設定されていない場合
                    } else if (mainUser.isTelNoUnregistered()) {
                        entry("");
                    } else {
                        // 「G-LINK電話帳登録不要」が選択されておらず、phoneNumberとglinkTelnoが一致する場合
                        if (!mainUser.isTelNoDisabled() && phoneNumber.equals(mainUser.getGlinkTelNo())) {
                            entry("");
                        } else {
                            handleWarning(R.string.dlg_msg_error_not_updated);
                        }
                    }
                }
            } else if (errorCd.equals("101009")) {
                // 自動設定エラー

                // G-LINK契約しているか否かチェックを行う
                if (gotoGBOOKDownloadPageIfNotHasGLinkContract()) {
                    // 画面解放
                    finish();
                } else {
                    // For this code only a missing device number leads straight to entry; any
                    // device number shows the warning.
                    String phoneNumber = AppMain.getTelephoneNumber();
                    if (phoneNumber.equals("")) {
                        // 電話番号が取得できない場合
                        entry("");
                    } else {
                        handleWarning(R.string.dlg_msg_error_not_updated);
                    }
                }
            } else if (errorCd.equals("101010")) {
                // 自動紐づけエラー
                // G-LINK契約しているか否かチェックを行う
                if (gotoGBOOKDownloadPageIfNotHasGLinkContract()) {
                    // 画面解放
                    finish();
                } else {
                    // Same decision as the SMS-error case: missing number, unregistered number, or
                    // an enabled matching number runs entry, and anything else shows the warning.
                    String phoneNumber = AppMain.getTelephoneNumber();
                    if (phoneNumber.equals("")) {
                        // 電話番号が取得できない場合
                        entry("");
                        // glinkTelnoの値が設定されていない場合
                    } else if (mainUser.isTelNoUnregistered()) {
                        entry("");
                    } else {
                        // 「G-LINK電話帳登録不要」が選択されておらず、phoneNumberとglinkTelnoが一致する場合
                        if (!mainUser.isTelNoDisabled() && phoneNumber.equals(mainUser.getGlinkTelNo())) {
                            entry("");
                        } else {
                            handleWarning(R.string.dlg_msg_error_not_updated);
                        }
                    }
                }
            } else if (errorCd.equals("101015")) {
                // 引継ぎ元のユーザと異なるためエントリデータを解除しました。
                if (gotoGBOOKDownloadPageIfNotHasGLinkContract()) {
                    // 画面解放
                    finish();
                } else {
                    // エントリー
                    entry("");
                }
            } else if (errorCd.equals("101016")) {
                // 車両未納車エラー
                handleErrorLogin(R.string.dlg_msg_before_delivery_cars);
            } else if (errorCd.equals("201001")) {
                // ID,PW相違エラー
                handleErrorLogin(R.string.dlg_msg_error_wrong_id);
            } else {
                // 上記以外のエラー
                handleErrorLogin(R.string.dlg_msg_error_default);
            }
        }
    }

    // エントリー処理
    private void entry(String errorCd) {
        // Sends request "01002" with three null params. On success it saves the user, resets both
        // Bluetooth keys to -1 and fetches zenryoku info; that handler clears the auto-login flag
        // and issues SAML. Code "30" is reported as a connection error, other codes as a default
        // login error, and other message codes are ignored.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GBookUser mainUser = AppMain.getGBookUser();
                switch (msg.what) {
                case 0:
                    // 通信完了
                    String result = AuthConnector.getInstance().receiveEntry((String) msg.obj, mainUser);

                    if (result.equals("001000")) {
                        AppMain.setGBookUser(mainUser);
                        AuthConnector.getInstance().saveGBookUser(OpsCallActivity.this, mainUser);

                        // 各種設定の設定値を初期化
                        SharedPreferences settings = getSharedPreferences("PrefSettings", 0);

                        SharedPreferences.Editor editor = settings.edit();
                        if (AppMain.isBluetoothTargetDevice() == true) {
                            editor.putInt("settingsBluetooth", -1);
                            editor.putInt("settingsBluetoothTarget", -1);
                        } else {
                            editor.putInt("settingsBluetooth", -1);
                            editor.putInt("settingsBluetoothTarget", -1);
                        }
                        editor.commit();

                        Handler handlerLogin = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                AppMain.setNowUnderAutoLogin(false);
                                // SAML発行
                                getIssueSAML();
                            }
                        };
                        // 全力案内ユーザ情報取得
                        getZenryokuUserInfo(OpsCallActivity.this, false, handlerLogin);

                    } else if (result.equals(Integer.toString(30))) {
                        // 通信エラー
                        handleConnectionError(R.string.dlg_msg_error_connection_failed);
                    } else {
                        // 上記以外のエラー
                        handleErrorLogin(R.string.dlg_msg_error_default);
                    }
                    break;
                }
            }
        };

        AsyncTaskManager aTaskManager = new AsyncTaskManager(OpsCallActivity.this, "01002", handler, false, false);

        String[] params = new String[3];
        params[0] = null;
        params[1] = null;
        params[2] = null;

        aTaskManager.execute(params);
    }

    /**
     * The dialog is shown on AppMain's current activity rather than this one. Dismissing it clears
     * the auto-login flag, enables termination and finishes that activity.
     */
    private void handleConnectionError(int msgId) {
        Handler errorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppMain.setNowUnderAutoLogin(false);
                AppMain.setTerminateEnabled(true);
                AppMain.getActivity().finish();
            }
        };
        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, msgId, errorHandler);
    }

    /**
     * Dismissing the dialog always clears the auto-login flag. Only with a loginStatus does it
     * also mark it unauthorized, persist it and open the "login" form.
     */
    private void handleErrorLogin(int msgId) {
        Handler errorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppMain.setNowUnderAutoLogin(false);
                if (loginStatus == null) {
                    return;
                }

                // ログインステータスを更新
                loginStatus.setAuthorized(false);

                AppMain.setLoginStatus(loginStatus);
                AuthConnector.getInstance().updateLoginStatus(OpsCallActivity.this, loginStatus.getStatus());
                gotoNextForm(new FormItem("login"));
            }
        };
        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, msgId, errorHandler);
    }


    /**
     * After the information dialog, the status is stored for later use and an agree dialog
     * follows; agreeing opens "g-book-entry-edit-opshist".
     */
    private void handleWarning(int msgId) {
        Handler warningHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (loginStatus == null) {
                    return;
                }

                // エントリー後に使用するのでログインステータスを保持しておく
                AppMain.setLoginStatus(loginStatus);
                AuthConnector.getInstance().updateLoginStatus(OpsCallActivity.this, loginStatus.getStatus());

                handleWarningAgree(R.string.dlg_msg_tel_num_registration_agree, "g-book-entry-edit-opshist");
            }
        };
        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.INFORMATION, msgId, warningHandler);
    }

    @Override
    public void onBackPressed() {
        // Navi、VAから起動された場合は画面を閉じない
        if (!"opsCallerNavi".equals(opsCaller) && !"opsCallerVA".equals(opsCaller)) {
            closeActivities();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // オプションボタン押下時は、オプションメニューを表示しない
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Returning false here stops the menu key from reaching the default handling.
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem item) {
        Bundle bundle = super.prepareNextFormParams(item);

        // Forms opened from here, the login form included, receive the same caller value under the
        // key resetControls reads.
        bundle.putString("paramOpsCaller", opsCaller);

        return bundle;
    }

    /**
     * Sends request "01016" with flags true, false. Only result "001000" with a non-empty
     * assertion stores the assertion on the global user, persists it and continues to the product
     * list; anything else ends the chain silently.
     */
    private void getIssueSAML() {
        // ハンドル登録
        Handler ha = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    // 通信完了
                    String result = "";

                    StringBuilder assertionValue = new StringBuilder();
                    result = AuthConnector.getInstance().receiveIssueSAML((String) msg.obj, assertionValue);
                    if (result.equals("001000")) {
                        String sValue = assertionValue.toString();
                        if (sValue != null && !sValue.equals("")) {
                            GBookUser mainUser = AppMain.getGBookUser();
                            // Relies on the global user set earlier in the login or entry chain.
                            mainUser.setAssertion(sValue);
                            AppMain.setGBookUser(mainUser);
                            AuthConnector.getInstance().saveGBookUser(OpsCallActivity.this, mainUser);
                            getProductList();
                        }
                    }
                    break;
                case 3:
                    break;
                }
            }
        };

        // 通信。SAML発行リクエスト
        AsyncTaskManager aTaskManager = new AsyncTaskManager(OpsCallActivity.this, "01016", ha, true, false);
        aTaskManager.execute(new String[0]);

    }

    // 商品リスト取得処理
    private void getProductList() {
        // ハンドル登録
        Handler ha = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    // 通信完了
                    String result = "";

                    // A null response object is treated as "", which is logged as not OK.
                    if (msg.obj != null) {
                        result = (String) msg.obj;
                    }
                    Log4z.trace("getProductList:>>>Param.result:" + result);
                    if (result.equals("OK")) {
                    } else {
                        Log4z.error("Param.result is not OK");
                    }
                    break;
                }
            }
        };

        try {
            // Request "61001" is sent only when the device holds no product list. Any exception is
            // logged with fatal and not rethrown, and the response is only logged.
            List<BillingConnector.AppContentRecord> appContentList = BillingConnector.getInstance().getProductListInDevice(OpsCallActivity.this);
            if (appContentList == null || appContentList.size() < 1) {
                // 端末に商品リストがない場合はリクエスト送信。
                AsyncTaskManager aTaskManager = new AsyncTaskManager(OpsCallActivity.this, "61001", ha, true, false);
                aTaskManager.execute(new String[0]);
            }
        } catch (Exception e) {
            Log4z.fatal(e);
        }

    }

    // e-connectフラグ取得処理
    private void eConnect() {
        // ハンドル登録

        Handler ha = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    // 通信完了
                    String result = MyCarSettingConnector.getInstance().receiveGet19eConnect((String) msg.obj);
                    // An empty result leaves the stored flag unchanged. Any non-empty value other
                    // than "true" stores false, both in AppMain and in persistent storage.
                    if (!result.isEmpty()) {
                        boolean eConnetc = false;
                        if (result.equals("true")) {
                            eConnetc = true;
                        }
                        // 取得結果を保存する。
                        AppMain.seteConnect19(eConnetc);

                        AuthConnector.getInstance().save19eConnect(OpsCallActivity.this, eConnetc);
                    }

                    break;
                case 3:
                    break;
                }
            }
        };

        // 通信。データ取得リクエスト
        AsyncTaskManager aTaskManager = new AsyncTaskManager(OpsCallActivity.this, "90001", ha, false, false);
        String[] params = new String[0];
        aTaskManager.execute(params);

    }

    /**
     * Empty override, so no communication-update dialog appears on this screen.
     */
    @Override
    protected void showComUpdateDialog() {
    }

    /**
     * Returns false, so this screen never offers the update dialog.
     */
    @Override
    protected boolean showUpdateDialog() {
        return false;
    }

    /**
     * Deliberately empty, so navi status changes cause no action here.
     */
    @Override
    protected void doWithZenryokuStatus(String naviStatus, String naviOffMsgApi) {
        // なにもしない
    }
}
