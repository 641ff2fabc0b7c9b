/*
 * Runs first-time registration of a telephone number. The same activity also serves as the
 * completion screen when formId is g-book-new-entry-completed. entry checks and sends the number,
 * and a reply of 001000 starts a chain in which each step is started from the previous step's
 * handler: save the user and settings, fetch Zenryoku user info, fetch and store a SAML assertion,
 * then look for purchased products. When products are found, the flow opens the menu and
 * completion forms and finishes this one. A failure at any step shows an error dialog and stays on
 * this screen.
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
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.BillingConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.NaviUser;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

public class GBookNewEntryActivity extends BaseFormActivity {

	/**
	 * Last number that passed the checks in entry; it is saved locally and sent with request
	 * 01002.
	 */
	private String newTelNo = "";
	/**
	 * Stopped in onPause and cleared in onDestroy when set.
	 */
	private MyLocation myLocation=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean hasAuthorizedInfo() {
		return true;
	}
	@Override
	protected boolean showUpdateDialog(){return false;}//バージョンアップは行わない
	@Override
	protected void showComUpdateDialog() {}//バージョンアップは行わない

	@Override
	protected void resetControls() {
		super.resetControls();

		GBookUser user = AppMain.getGBookUser();
		// Without a stored user the screen closes itself instead of showing the form.
		if (user == null) {
			finish();
			return;
		}
		Button button;
		TextView textView;
		EditText editText;

		button = (Button) findViewById(R.id.ButtonRegister);
		if(button!=null){
			button.setOnClickListener(this);
		}

		// トップへ戻るボタン
		button = (Button) findViewById(R.id.ButtonTop);
		if(button!=null){
			button.setOnClickListener(this);
		}

		editText = (EditText) findViewById(R.id.EditTextTel);
		if (editText != null) {
			editText.setText("");
		}
		textView = (TextView) findViewById(R.id.TextViewTel);
		if (textView != null) {
			String tel = user.getGlinkTelNo();
			textView.setText(Utility.formatTelephoneNumber(tel));
		}

		// 登録完了画面の場合は、「トップへ戻る」ボタン有効
		if(formParams.getString("formId").equals("g-book-new-entry-completed")){
			if(button!=null){
				button.setVisibility(View.VISIBLE);
			}
		}
		TextView tv = (TextView) findViewById(R.id.privacy_policy);
		if(tv != null) tv.setOnClickListener(this);
	}

	@Override
	protected void gotoNextForm(FormItem item)
	{
		String action = item.getAction();
		// 正常に登録完了。登録完了画面へ遷移。
		if (action.equals("g-book-new-entry-completed"))
		{
			Bundle bundle = prepareNextFormParams(item);
			ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
		}
		else
		{
			super.gotoNextForm(item);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key is swallowed: returning false without calling super keeps it from the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the completion form the back key is consumed and does nothing; on the entry form
			// it calls closeActivities instead of the default back handling.
			if(formParams.getString("formId").equals("g-book-new-entry-completed")){
				return true;
			}
			closeActivities();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log4z.trace("> >onPause GBookNewEntryActivity");
		if(myLocation!=null)
		{
			myLocation.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		newTelNo = null;
		myLocation = null;
	}

	@Override
	public void onClick(View v) {
		if (isProcessing) {
			return;
		}
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.ButtonRegister) {
			// 利用登録ボタン押下
			entry(false);
		// トップへ戻るボタン
		} else if(id == R.id.ButtonTop){

			Log4z.trace("> >\u5229\u7528\u767b\u9332\u5f8c\uff1a\u30dc\u30bf\u30f3\u62bc\u3055\u308c\u305f");
			// 渋滞契機起動時のナビ呼び出し
			if (AppMain.isJamPush()){
				Log4z.trace("> >\u5229\u7528\u767b\u9332\u5f8c\uff1a\u6e0b\u6ede\u5951\u6a5f\u30ca\u30d3\u3078\u9077\u79fb");

				// The flag is cleared first, so a later tap takes the normal menu path.
				AppMain.setJamPush(false);

				NaviUser naviUser = AppMain.getNaviUser();

				// When naviEnabled is anything but "0", the navi guide form opens. Otherwise the
				// message-payload extra of the startup intent is wrapped in a FormItem and handed
				// to CallNavi.
				if (!naviUser.getNaviEnabled().equals("0")) {
					gotoNextForm(new FormItem("navi-guide"));
				} else {
					Intent intent = AppMain.getStartUpIntent();
					FormItem naviItem = new FormItem("", intent.getStringExtra("message-payload"), "action-navi-jam-push");
					ArrayList<FormItem> items = new ArrayList<>(Arrays.asList(naviItem));
					CallNavi.request(this, CallNaviInterface.CallNaviId.NAVI_JAM_PUSH, items);
				}

				//起動Intent情報を破棄
				AppMain.setStartUpMode("");
				// Cleared only after the startup intent has been read above.
				AppMain.setStartUpIntent(null);
			} else {
				// 通常起動の場合はメニュー画面へ遷移する
				gotoNextForm(new FormItem("menu"));
			}

        }
        else if (id == R.id.privacy_policy){
            //プライバシーポリシーへ遷移
            Log4z.trace("\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc\u306e\u305f\u3081\u3001\u5916\u90e8\u30d6\u30e9\u30a6\u30b6\u8d77\u52d5");
            browse(GbmoInterface.getServiceUrl("80010"),false);
        }

	}

	/**
	 * Checks stop at the first failure: empty, not numeric per Utility.isNum, not 11 characters,
	 * or not starting with 0. The number is then saved locally and request 01002 runs with it as
	 * the first of three parameters. The handler acts only on messages whose what is 0.
	 */
	private void entry(final boolean isSetting)
	{
		// 利用登録、設定変更の結果を受け取る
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
					// On 001000 the user is stored and saved, settings are written, and the chain
					// continues with getZenryokuUserInfo. A result equal to "30" shows the
					// connection error, and anything else shows the default error.
					if (result.equals("001000"))
					{
						AppMain.setGBookUser(user);
						ac.saveGBookUser(GBookNewEntryActivity.this, user);
                        // 設定値更新
                        SharedPreferences prefs = getSharedPreferences("PrefSettings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("settingsReceiveMail",R.layout.form_g_link_web_layout);
                        if(AppMain.isBluetoothTargetDevice()){
                            editor.putInt("settingsBluetooth",-1);
                            editor.putInt("settingsBluetoothTarget",-1);
                        }
                        else{
                            editor.putInt("settingsBluetooth",-1);
                            editor.putInt("settingsBluetoothTarget",-1);
                        }
                        // commit writes synchronously, so the settings are stored before the next
                        // request starts.
                        editor.commit();
                        // This handler calls getIssueSAML for any message it receives, without
                        // checking what.
                        Handler handler = new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                // SAML取得へ
                                getIssueSAML();
                            }
                        };
                        getZenryokuUserInfo(GBookNewEntryActivity.this,true,handler);
					}
					else if (result.equals(Integer.toString(30)))
					{
						handleWarning(R.string.dlg_msg_error_connection_failed);
					}
					else
					{
						handleWarning(R.string.dlg_msg_error_default);
					}
				}
			}
		};
		AsyncTaskManager manager = new AsyncTaskManager(this, "01002", msgHandler, true, false);
		EditText editText = (EditText) findViewById(R.id.EditTextTel);
		if (editText.getText() == null)
		{
			// 未入力エラー
			handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_tel_edit);
			return;
		}
		String tel = Utility.trim(this, editText.getText().toString());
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
		newTelNo = tel;
		AuthConnector.getInstance().saveLocalTelNum(this, newTelNo);
		String[] param = new String[]{newTelNo, null, null};
		manager.execute(param);
	}

	private void handleWarning(int msgId)
	{
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId);
	}
	// エラーID表示付与
	private void handleWarning(int msgId,int msgId2)
	{
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId,msgId2);
	}

    // 利用登録後のSAML取得
    private void getIssueSAML() {
        // Runs request 01016 with no parameters. Only when what is 0, the result is 001000 and the
        // assertion is non-empty is the assertion set on the user, the user saved, and
        // getProductList called. Every other reply with what 0 reaches the default error.
        Handler msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
					StringBuilder assertion = new StringBuilder();
					AuthConnector ac = AuthConnector.getInstance();
					String result = ac.receiveIssueSAML((String) msg.obj, assertion);
					if (result.equals("001000")) {
						String
								tmp = assertion.toString();
						if (tmp != null && !tmp.equals("")) {
							// 取得したSAMLの保存
							GBookUser user = AppMain.getGBookUser();
							user.setAssertion(tmp);
							AppMain.setGBookUser(user);
							ac.saveGBookUser(GBookNewEntryActivity.this, user);
							getProductList();
							return;
						}
					}
					handleWarning(R.string.dlg_msg_error_default);
                }
            }
        };
        AsyncTaskManager manager = new AsyncTaskManager(this, "01016", msgHandler, true, false);
        String[] param = new String[]{};
        manager.execute(param);
    }

    // 購入済み商品の取得
    private void getProductList() {
        Handler msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String result = "";
                        // A null obj leaves result empty, which is handled like any reply other
                        // than OK.
                        if (msg.obj != null) {
                            result = (String) msg.obj;
                        }
                        Log4z.trace("getProductList:>>>Param.result:" + result);
                        // Same navigation as the local-products branch below: the menu form, then
                        // the completion form, then finish.
                        if (result.equals("OK")) {
                            //コンテンツが取得できたので、利用登録画面よりメニュー画面へ遷移
                            gotoNextForm(new FormItem("menu"));
                            gotoNextForm(new FormItem("g-book-new-entry-completed"));
                            finish();
                        }else {
                            Log4z.error("Param.result is not OK");
                            handleWarning(R.string.dlg_msg_error_default);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        try {
            //アプリ内購入で購入済みの商品を取得する
            List<BillingConnector.AppContentRecord> contentList =BillingConnector.getInstance().getProductListInDevice(this);
            // When the device already holds at least one purchased product, request 61001 is
            // skipped; a null or empty list triggers it.
            if(contentList!= null && contentList.size()>=1){
                //コンテンツが取得できたので、利用登録画面よりメニュー画面へ遷移
                gotoNextForm(new FormItem("menu"));
                gotoNextForm(new FormItem("g-book-new-entry-completed"));
                finish();
            }
            else{
                AsyncTaskManager manager = new AsyncTaskManager(this, "61001", msgHandler, true, false);
                String[] param = new String[]{};
                manager.execute(param);
            }
        } catch (Exception e) {
            Log4z.fatal(e);
            handleWarning(R.string.dlg_msg_error_default);
        }

    }

}
