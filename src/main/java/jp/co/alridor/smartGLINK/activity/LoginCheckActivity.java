package jp.co.alridor.smartGLINK.activity;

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
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * This class describes an activity of the login check screen.<br>Inherits the
 * BaseFormActivity class abstract class.
 */
public class LoginCheckActivity extends BaseFormActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The LinearLayout object of the login ID.
     */
    private LinearLayout layoutLoginId = null;

    /**
     * The LinearLayout object of the password.
     */
    private LinearLayout layoutPassword = null;

    /**
     * Used to represent the status of login processing.
     */
    private LoginStatus loginStatus = null;

    /** Reservation check */
    private String reservation = "";

    /**
     * Execute first time when creating an activity.
     *
     * @param savedInstanceState Passed to an activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this call has to
        // stay ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * Process to be performed at the time of onCreate method of initialization
     * of the activity.
     */
    @Override
    protected void resetControls() {
        // If login status or user is missing, setup stops here. The layouts stay null and the
        // buttons get no listeners, so the screen cannot send a login.
        loginStatus = AppMain.getLoginStatus();
        if (loginStatus == null) {
            return;
        }

        GBookUser gb = AppMain.getGBookUser();
        if (gb == null) {
            return;
        }

        layoutLoginId = (LinearLayout) findViewById(R.id.LinearlayoutLoginId);
        layoutPassword = (LinearLayout) findViewById(R.id.LinearlayoutPassword);

        // This must come after the two findViewById calls above, because it dereferences both
        // layouts.
        changeLoginOperationSelected(loginStatus.getLoginType());

        // Sets the login ID.
        EditText editTextLoginId = (EditText) findViewById(R.id.EditTextLoginId);

        editTextLoginId.setText(gb.getCardId());

        // Sets the button listeners.
        Button buttonLogin = (Button) findViewById(R.id.ButtonLogin);
        buttonLogin.setOnClickListener(this);
        Button buttonCancel = (Button) findViewById(R.id.ButtonCancel);
        buttonCancel.setOnClickListener(this);
    }

    /**
     * Destructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        layoutLoginId = null;
        layoutPassword = null;
        loginStatus = null;
    }

    /**
     * Process for buttons.
     */
    @Override
    public void onClick(View v) {
        // Ignore all button events during access to Web in the platform.
        if (isProcessing) {
            return;
        }

        super.onClick(v);
        AppMain.hideKeyboard(v.getWindowToken());

        int id = v.getId();

        // eConnect starts its own request and is not waited for, so it runs alongside the login
        // request started next.
        if (id == R.id.ButtonLogin) {
            // 19eConnect set method
            eConnect();
            // Process for the login button.
            loginRegular();
        } else if (id == R.id.ButtonCancel) {
            // Process for the cancel button.
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Intercept the event by MENU key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shows the login ID and password input areas.
     *
     * @param loginType Specifies whether to automatically perform the login
     *                  process, to log in by using easy ID or to log in normally.
     */
    private void changeLoginOperationSelected(LoginStatus.LoginType loginType) {
        // loginType is ignored. Both input areas are always shown, whatever the login type.
        layoutLoginId.setVisibility(View.VISIBLE);
        layoutPassword.setVisibility(View.VISIBLE);
    }

    /**
     * Normal login.
     */
    private void loginRegular() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 carries the server XML in obj. What 1 and 3 close the screen. Any other
                // code is ignored.
                switch (msg.what) {
                    case 0:
                        handleLoginResponse((String) msg.obj);
                        break;
                    case 1:
                    case 3:
                        finish();
                        break;
                }
            }
        };

        // Creates an object of AsyncTaskManager.
        AsyncTaskManager atm = new AsyncTaskManager(this, "serviceLoginRegular", handler);

        EditText editText = (EditText) findViewById(R.id.EditTextLoginId);
        if (editText.getText() == null) {
            // None ID input
            handleWarning(R.string.dlg_msg_error_no_input,
                    R.string.form_msg_loginid);
            return;
        }

        // Space removal
        String loginIdText = Utility.trim(this, editText.getText().toString());

        if (loginIdText.equals("")) {
            // None ID input
            handleWarning(R.string.dlg_msg_error_no_input,
                    R.string.form_msg_loginid);
            return;
        }

        // Check including double-byte character ID
        if (Utility.isZenkakuIncluded(loginIdText)) {
            handleWarning(R.string.dlg_msg_error_wrong_input,
                    R.string.form_msg_loginid);
            return;
        }

        editText = (EditText) findViewById(R.id.EditTextPassword);
        if (editText.getText() == null) {
            // None password input
            handleWarning(R.string.dlg_msg_error_no_input,
                    R.string.dlg_msg_login_password);
            return;
        }

        // Space removal of password
        String password = Utility.trim(this, editText.getText().toString());

        if (password.equals("")) {
            // None password input
            handleWarning(R.string.dlg_msg_error_no_input,
                    R.string.dlg_msg_login_password);
            return;
        }
        // Length is checked after trimming, so a password such as " 12345 " (5 characters once
        // trimmed) is rejected.
        if (password.length() < 6) {
            // Unmatched password entry
            handleWarning(R.string.form_msg_mistake_input_password, 0);
            return;
        }

        // The auto-login flag is passed as the text "true" or "false", not as a boolean.
        String isLogged = "";
        if (false == loginStatus.isAutoLoginEnabled()) {
            isLogged = "false";
        } else {
            isLogged = "true";
        }
        // Executes login.
        atm.execute(loginIdText, password, isLogged);
    }

    /**
     * Process when a response is returned from the server.<br>Checks the
     * result code of the response and either moves to the next screen,
     * continues with the entry process or displays a dialog.
     *
     * @param returnedXml The XML text returned from the server.
     */
    private void handleLoginResponse(String returnedXml) {
        GBookUser gb = null;

        AuthConnector authConnector = AuthConnector.getInstance();

        gb = AppMain.getGBookUser();
        // receiveLogin fills gb in place and returns the result code. gb is then stored back as
        // the current user.
        String errorresult = authConnector.receiveLogin(returnedXml, gb);
        AppMain.setGBookUser(gb);

        String resultCode = errorresult;
        // The SG21MM dialog takes priority: the result code is not checked at all when this flag
        // is set. Cancelling turns off auto-login, marks the status unauthorized, saves it and
        // opens the "login" form.
        if (gb.isSG21MM()) {
            SG21MM.showSG21MMDialog(this, new SG21MM.SG21MMListener() {

                @Override
                public void dialogClickCancelButton() {
                    AppMain.setNowUnderAutoLogin(false);
                    // The dialog can be answered after onDestroy has cleared loginStatus, so the
                    // status update is skipped in that case.
                    if ( loginStatus == null ) {
                        return;
                    }
                    loginStatus.setAuthorized(false);
                    AppMain.setLoginStatus(loginStatus);
                    AuthConnector.getInstance().updateLoginStatus(LoginCheckActivity.this, loginStatus.getStatus());

                    FormItem nextItem = new FormItem("login");
                    gotoNextForm(nextItem);

                }
            }).show();
            return;
        }

        // On success, the status and user are saved, then the screen named by lastAction in
        // formParams opens. Without extras or formParams the screen stays open.
        if (resultCode.equals("001000") == true) {
            // Login is successful
            // Updates and saves the login status.
            AppMain.setLoginStatus(loginStatus);
            AuthConnector.getInstance().updateLoginStatus(this,
                    loginStatus.getStatus());
            AuthConnector.getInstance().saveGBookUser(this, gb);

            // Displays the next screen.
            if (getIntent().getExtras() != null) {
                Bundle _params = getIntent().getExtras().getBundle("formParams");

                if (_params != null) {
                    String lastAction = _params.getString("lastAction");

                    if (lastAction.equals("mydeal-maintenace-input") == true) {
                        // The reservation is kept so prepareNextFormParams can pass it on to that
                        // same action.
                        reservation = (String) _params.getSerializable("check_reservation");
                    }

                    // lastAction is marked as authorization-checked before it is opened.
                    AppMain.setAuthorizationChecked(lastAction, true);
                    FormItem nextItem = new FormItem(lastAction);
                    gotoNextForm(nextItem);
                }
            }
            return;
        }

        // Alert process for network server error
        if (resultCode.equals(Integer.toString(30)) == true) {
            handleError(R.string.dlg_msg_error_connection_failed);
        }

        // Alert process for account lock.
        else if (resultCode
                .equals("101001") == true) {
            handleError(R.string.dlg_msg_error_account_locked_l);
        }

        // Alert process for incorrect ID
        else if (resultCode
                .equals("101002") == true) {
            handleError(R.string.dlg_msg_error_wrong_id);
        }

        else if (resultCode.equals("101005") == true) {
            // The status becomes authorized only when auto-login is on. It is saved either way
            // before entry runs.
            if (loginStatus.isAutoLoginEnabled()) {
                loginStatus.setAuthorized(true);
            }

            // Saves the login status.
            AppMain.setLoginStatus(loginStatus);
            AuthConnector.getInstance().updateLoginStatus(this,
                    loginStatus.getStatus());
            entry("menu");
        }

        else if (resultCode.equals("101008") == true) {
            // The menu opens if the device number is empty, the server has no number, or the
            // enabled server number equals the device number. Otherwise the warning opens, and
            // closing it offers number registration. Code 101010 below follows the same rules.
            String phoneNumber = AppMain.getTelephoneNumber();

            if (phoneNumber.equals("")) {
                entry("menu");
            } else {
                if (gb.isTelNoUnregistered() == true) {
                    // No telephone number on the system
                    entry("menu");
                } else {
                    if ((gb.isTelNoDisabled() == false)
                            && (phoneNumber.equals(gb.getGlinkTelNo())) == true) {
                        // Number matches the registered one
                        entry("menu");
                    } else {
                        handleWarning(R.string.dlg_msg_error_not_updated);
                    }
                }
            }
        } else if (resultCode.equals("101009")) {
            // Only an empty device number lets this code go on to entry.
            if (AppMain.getTelephoneNumber().equals("")) {
                entry("menu");
            } else {
                handleWarning(R.string.dlg_msg_error_not_updated);
            }
        } else if (resultCode.equals("101010")) {
            String phoneNumber = AppMain.getTelephoneNumber();

            if (phoneNumber.equals("")) {
                entry("menu");
            } else {
                if (gb.isTelNoUnregistered() == true) {
                    // No telephone number on the system
                    entry("menu");
                } else {
                    if ((gb.isTelNoDisabled() == false)
                            && (phoneNumber.equals(gb.getGlinkTelNo())) == true) {
                        // Number matches the registered one
                        entry("menu");
                    } else {
                        handleWarning(R.string.dlg_msg_error_not_updated);
                    }
                }
            }
        } else if (resultCode.equals("101015")) {
            entry("menu");
        }

        else if (resultCode.equals("201001")) {
            // 201001 shows the same wrong-ID message as 101002.
            handleError(R.string.dlg_msg_error_wrong_id);
        }

        // Other values are set to DialogMessage.
        else {
            // handleError closes this screen once its dialog is dismissed.
            handleError(R.string.dlg_msg_error_default);
        }
    }

    /**
     * Keeps log-on in the GLINK system.
     *
     * @param action Not used.
     */
    private void entry(final String action) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GBookUser gb = AppMain.getGBookUser();

                if (msg.what == 0) {
                    // action is never read. The request always uses id "01002" with three null
                    // arguments.
                    String errorresult = AuthConnector.getInstance().receiveEntry((String) msg.obj, gb);

                    String resultCode = errorresult;
                    // The login status is saved whatever result code comes back.
                    AppMain.setLoginStatus(loginStatus);
                    AuthConnector.getInstance().updateLoginStatus(
                            LoginCheckActivity.this, loginStatus.getStatus());

                    // Unlike the login path, reservation is not read here. A
                    // "mydeal-maintenace-input" target gets whatever reservation already holds.
                    if (resultCode.equals("001000") == true) {
                        AppMain.setGBookUser(gb);

                        // Saves the user.
                        AuthConnector.getInstance().saveGBookUser(LoginCheckActivity.this, gb);

                        // Gets the last processing.
                        if (getIntent().getExtras() != null) {
                            Bundle _params = getIntent().getExtras().getBundle("formParams");

                            if (_params != null) {
                                String lastAction = _params.getString("lastAction");

                                AppMain.setAuthorizationChecked(lastAction, true);
                                FormItem nextItem = new FormItem(lastAction);
                                gotoNextForm(nextItem);
                            }
                        }
                    } else if (resultCode.equals(Integer
                            .toString(30))) {
                        // Alert process for network server error
                        handleError(R.string.dlg_msg_error_connection_failed);
                    } else {
                        // Alert process for other errors
                        handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };

        AsyncTaskManager atm = new AsyncTaskManager(this, "01002", handler,
                true, false);

        atm.execute(new String[]{null, null, null});
    }

    /**
     * Error handling.
     *
     * @param messageId The message to display.
     */
    private void handleError(int messageId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any reply from the error dialog closes the screen.
                finish();
            }
        };

        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
    }

    /**
     * Warning handling.
     *
     * @param messageId The message to display.
     */
    private void handleWarning(int messageId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Saves the login status.
                AppMain.setLoginStatus(loginStatus);
                // On dismissal, the status is saved first. The registration agreement is offered
                // only when a device number is known; otherwise the user stays here.
                AuthConnector.getInstance().updateLoginStatus(
                        LoginCheckActivity.this, loginStatus.getStatus());
                // Check the telephone number
                String phoneNumber = AppMain.getTelephoneNumber();
                if (phoneNumber.equals("") == false) {
                    handleWarningAgree(
                            R.string.dlg_msg_tel_num_registration_agree,
                            "g-book-settings");
                }
            }

        };

        DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, messageId, handler);
    }

    /**
     * Shows an agreement dialog and moves to the given action when agreed.
     *
     * @param messageId The message to display.
     * @param action    The action of the next screen.
     */
    private void handleWarningAgree(int messageId, final String action) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 1 opens the target action. Any other reply leaves this screen as it
                // is.
                if (msg.what == 1) {
                    FormItem nextItem = new FormItem(action);
                    gotoNextForm(nextItem);
                }
            }
        };

        DialogFactory.show(this, DialogFactory.DialogType.AGREE, messageId, handler);
    }

    /**
     * Warning handling.
     *
     * @param messageId The message to display.
     * @param titleId   The title to display.
     */
    private void handleWarning(int messageId, int titleId) {
        // This overload passes no handler, so the dialog only informs and the user stays on the
        // form to correct input.
        DialogFactory.show(this, DialogFactory.DialogType.INFORMATION,
                messageId, titleId);
    }

    @Override
    protected void showComUpdateDialog() {

    }

    /**
     * Returns false and does nothing, so this screen shows no update dialog.
     */
    @Override
    protected boolean showUpdateDialog() {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem nextItem) {
        Bundle params = super.prepareNextFormParams(nextItem);

        // The action text must match the check in handleLoginResponse exactly, spelling included.
        if (nextItem.getAction().equals("mydeal-maintenace-input") == true) {
            params.putSerializable("check_reservation", reservation);
        }

        return params;
    }

    private void eConnect() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                boolean flag = false;
                // A reply other than what 0, or an empty result, keeps the previous flag. Any
                // non-empty value other than "true" stores false.
                if (msg.what == 0) {
                    String got19eConnect = MyCarSettingConnector.getInstance().receiveGet19eConnect((String) msg.obj);
                    if (!got19eConnect.isEmpty()) {
                        flag = got19eConnect.equals("true");
                        AppMain.seteConnect19(flag);
                        AuthConnector.getInstance().save19eConnect(LoginCheckActivity.this, flag);
                    }
                }
            }
        };
        AsyncTaskManager atm = new AsyncTaskManager(this, "90001", handler, false, false);
        atm.execute();
    }

}
