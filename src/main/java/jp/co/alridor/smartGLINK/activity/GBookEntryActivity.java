/*
 * Lets the user enter a telephone number, checks it, sends it to the server, and then opens a
 * completion form picked from the form that opened this screen. onCreate stores the incoming
 * formId in lastAction. On the register button, onClick maps lastAction to a completion action and
 * passes it to entry. entry checks the input, saves the number locally, and starts an asynchronous
 * request. The request's handler saves the returned user and calls gotoNextForm with that action.
 * The opsCaller value read from the launching intent is added to every next form by
 * prepareNextFormParams.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.NaviUser;
import jp.co.alridor.smartGLINK.net.ZenryokuUser;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

public class GBookEntryActivity extends BaseFormActivity
{
    /**
     * formId of the form that opened this screen; onClick uses it to decide which completion
     * action the register button leads to.
     */
    private String lastAction = "";
    /**
     * Last number that passed the checks in entry; it is saved locally and sent as the first
     * request parameter.
     */
    private String newTelNo = "";
    /**
     * Value of paramOpsCaller from the launching intent, added to each next form's params by
     * prepareNextFormParams.
     */
    private String opsCaller = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read once here; the register button later compares it against the edit form ids.
        lastAction = formParams.getString("formId");
    }

    /**
     * Overridden with an empty body, so this hook does nothing on this screen.
     */
    @Override
    protected void showComUpdateDialog()
    {
    }

    @Override
    protected void resetControls()
    {
        super.resetControls();

        GBookUser gBookUser = AppMain.getGBookUser();
        // Without a stored user nothing below runs: no button gets a click listener and the
        // current number is not shown.
        if (gBookUser == null)
        {
            return;
        }
        Button button;
        TextView textView;
        EditText editText;

        button = (Button) findViewById(R.id.ButtonRegister);
        if (button != null)		button.setOnClickListener(this);
        button = (Button) findViewById(R.id.ButtonGoToOps);
        if (button != null)		button.setOnClickListener(this);
        button = (Button) findViewById(R.id.ButtonCallToOps);
        if (button != null)		button.setOnClickListener(this);
        button = (Button) findViewById(R.id.ButtonOpsSetting);
        if (button != null)		button.setOnClickListener(this);
        button = (Button) findViewById(R.id.ButtonOpshist);
        if (button != null)		button.setOnClickListener(this);
        button = (Button) findViewById(R.id.ButtonBack);
        if (button != null)		button.setOnClickListener(this);

        editText = (EditText) findViewById(R.id.EditTextTel);
        if (editText != null)
        {
            // The input field is emptied on every reset, while the label below shows the number
            // already stored for the user.
            editText.setText("");
        }
        textView = (TextView) findViewById(R.id.TextViewTel);
        if (textView != null)
        {
            textView.setText(Utility.formatTelephoneNumber(gBookUser.getGlinkTelNo()));
        }
        // opsCaller keeps its current value when the intent has no extras or no formParams bundle;
        // if the bundle lacks the key, Bundle.getString yields null and that null is passed on to
        // the next forms.
        if(getIntent().getExtras()!=null){
            Bundle params = getIntent().getExtras().getBundle("formParams");
            if(params != null) {
                opsCaller = params.getString("paramOpsCaller");
                Log4z.trace("opsCaller:" + opsCaller);
            }
        }
        TextView tv = (TextView) findViewById(R.id.privacy_policy);
        if(tv != null) tv.setOnClickListener(this);
    }

    @Override
    protected boolean showUpdateDialog()
    {
        return false;
    }

    @Override
    protected void gotoNextForm(FormItem item)
    {
        String action = item.getAction();

        // All five completion actions take the same path: prepareNextFormParams adds
        // paramOpsCaller and ActivityFactory opens the next form. dial-need-result instead places
        // a call with the item's value, and any other action goes to the base class.
        if (action.equals("g-book-settings-updated"))
        {
            Bundle bundle = prepareNextFormParams(item);
            ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
        }
        else if (action.equals("g-book-entry-completed"))
        {
            Bundle bundle = prepareNextFormParams(item);
            ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
        }
        else if (action.equals("g-book-entry-completed-with-call"))
        {
            Bundle bundle = prepareNextFormParams(item);
            ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
        }
        else if (action.equals("g-book-entry-completed-ops-hist"))
        {
            Bundle bundle = prepareNextFormParams(item);
            ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
        }
        else if (action.equals("g-book-entry-completed-ops-setting"))
        {
            Bundle bundle = prepareNextFormParams(item);
            ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
        }
        else if (action.equals("dial-need-result"))
        {
            call(item.getValue(), true);
        }
        else
        {
            super.gotoNextForm(item);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        lastAction = null;
        newTelNo = null;
        opsCaller = null;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are dropped while isProcessing is set, before the base class sees them.
        if (isProcessing)
        {
            return;
        }
        super.onClick(v);

        FormItem item = null;
        int id = v.getId();
        if (id == R.id.ButtonRegister)
        {
            // Example: opened with formId g-book-entry-edit-opshist, the register button calls
            // entry with g-book-entry-completed-ops-hist; after the server reply, gotoNextForm
            // sends that action through its completion branch. Any formId not listed falls back to
            // g-book-entry-completed.
            if (lastAction.equals("g-book-settings"))
            {
                entry("g-book-settings-updated");
            }
            else if (lastAction.equals("g-book-entry-edit-with-call"))
            {
                entry("g-book-entry-completed-with-call");
            }
            else if (lastAction.equals("g-book-entry-edit-opshist"))
            {
                entry("g-book-entry-completed-ops-hist");
            }
            else if (lastAction.equals("g-book-entry-edit-setting"))
            {
                entry("g-book-entry-completed-ops-setting");
            }
            else
            {
                entry("g-book-entry-completed");
            }
        }
        else if (id == R.id.ButtonGoToOps)
        {
            //オペレータのご案内
            GBookUser gBookUser = AppMain.getGBookUser();
            ZenryokuUser zenryokuUser = AppMain.getZenryokuUser();
            NaviUser naviUser = AppMain.getNaviUser();
            // The operator form is chosen by ActivityFactory from four values read from the stored
            // G-Book, Zenryoku and navi users.
            item = ActivityFactory.getInstance().getFormItemOPS(gBookUser.getOpsNaviFlag(),
                    zenryokuUser.getStatus(), naviUser.getNaviEnabled(), gBookUser.isTelNoDisabled());
            gotoNextForm(item);
        }
        else if (id == R.id.ButtonCallToOps)
        {
            //オペレータに接続
            item = new FormItem("ops-call-smartphone");
            gotoNextForm(item);
        }
        else if (id == R.id.ButtonBack)
        {
            finish();
        }
        else if (id == R.id.ButtonOpshist)
        {
            // オペレータの案内確認
            item = new FormItem("ops-receives");
            gotoNextForm(item);
        }
        else if (id == R.id.ButtonOpsSetting)
        {
            // オペレータの設定変更
            handleWarningAgree(R.string.dlg_msg_tel_num_registration_agree, "ops-setup");
        }
        else if (id == R.id.privacy_policy){
            //プライバシーポリシーへ遷移
            Log4z.trace("\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u306e\u305f\u3081\u3001\u5916\u90e8\u30d6\u30e9\u30a6\u30b6\u8d77\u52d5");
            browse(GbmoInterface.getServiceUrl("80010"),false);
        }
    }

    /**
     * Shows an AGREE dialog with the given message and navigates to action only when the handler
     * gets a message whose what is 1; any other reply leaves the screen as it is.
     */
    private void handleWarningAgree(int msg, final String action)
    {
        Handler msgHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 1)
                {
                    gotoNextForm(new FormItem(action));
                }
            }
        };
        DialogFactory.show(GBookEntryActivity.this, DialogFactory.DialogType.AGREE,
                msg, msgHandler);
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem formItem)
    {
        Bundle bundle = super.prepareNextFormParams(formItem);
        // Every form opened through this method carries opsCaller forward, so the value passes
        // along a chain of screens.
        bundle.putString("paramOpsCaller", opsCaller);
        return bundle;
    }

    /**
     * Checks the typed number and, if it passes, saves it locally and runs request 01002 with the
     * number as the first of three parameters. The handler acts only on messages whose what is 0.
     * A result of 001000 stores and saves the user and moves to nextAction, a result equal to "30"
     * shows the connection error, and any other result shows the default error.
     */
    private void entry(final String nextAction)
    {
        Handler msgHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                GBookUser user = AppMain.getGBookUser();
                if (msg.what == 0)
                {
                    AuthConnector ac = AuthConnector.getInstance();
                    String result = ac.receiveEntry((String) msg.obj, user);
                    if (result.equals("001000"))
                    {
                        // The user passed to receiveEntry is stored in AppMain and saved before
                        // navigating, so the next form sees the updated user.
                        AppMain.setGBookUser(user);
                        ac.saveGBookUser(GBookEntryActivity.this, user);
                        gotoNextForm(new FormItem(nextAction));
                    }
                    else if (result.equals(Integer.toString(30)))
                    {
                        handleError(R.string.dlg_msg_error_connection_failed);
                    }
                    else
                    {
                        handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };
        // The manager is built before the checks but executed only at the end, so a rejected entry
        // starts no request.
        AsyncTaskManager manager = new AsyncTaskManager(this, "01002", msgHandler, true, false);
        EditText editText = (EditText) findViewById(R.id.EditTextTel);
        if (editText.getText() == null)
        {
            // 未入力エラー
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
            return;
        }
        String tel = Utility.trim(this, editText.getText().toString());
        // Checks run in order and stop at the first failure: empty after Utility.trim, not numeric
        // per Utility.isNum, a length other than 11, then a first character other than 0. For
        // example, a 10-character entry that passes isNum is rejected by the length check with the
        // wrong-input message.
        if (tel.equals(""))
        {
            // 未入力エラー
            handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
            return;
        }
        if (!Utility.isNum(tel))
        {
            // 半角数値入力エラー
            handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
            return;
        }
        if (tel.length() != 11)
        {
            // 11桁入力エラー
            handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
            return;
        }
        if (!tel.startsWith("0"))
        {
            // 0始まりじゃないエラー
            handleWarning(R.string.dlg_msg_error_wrong_input, R.string.form_msg_tel_edit);
            return;
        }
        // The number is saved locally before the request runs, so it is kept even when the server
        // reply leads to an error dialog.
        newTelNo = tel;
        AuthConnector.getInstance().saveLocalTelNum(this, newTelNo);
        String[] param = new String[]{newTelNo, null, null};
        manager.execute(param);
    }

    /**
     * Error dialog with a single message, used for server replies.
     */
    private void handleError(int msgId)
    {
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId);
    }
    
    /**
     * Same dialog type as handleError with a second message id; entry passes form_msg_tel_edit as
     * that second id.
     */
    private void handleWarning(int msgId,int msgId2)
    {
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId,msgId2);
    }
}
