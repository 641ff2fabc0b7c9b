/*
 * Base activity for list-driven form screens. On creation it reads a parameter Bundle and a
 * serialized FormItem list from the launching intent, sets the layout whose id the params carry,
 * and fills the ListView's FormAdapter with the items. List row taps, tab-bar buttons and the menu
 * key each become a FormItem passed to gotoNextForm, which either places a call or hands a Bundle
 * built by ActivityFactory back to ActivityFactory to open the next form. A transparent block
 * layout inflated into RelativeLayoutForm, tracked by the static isProcessing and relativeForm
 * fields, stops repeated taps until resume or removeProcessing clears it. Other helpers start the
 * navigation and voice apps through CallNavi and CallVa, open the dialer, browser, mail and
 * external route intents, and finish the activity when AppMain's termination flag is set or
 * authorization info is missing.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.freetrial.FreeTrialUtil;
import jp.co.alridor.smartGLINK.launcher.va.CallVa;
import jp.co.alridor.smartGLINK.launcher.va.CallVaInterface;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.net.NaviUser;
import jp.co.alridor.smartGLINK.net.ZenryokuUser;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * Implements the click, checked-change and item-selected listener interfaces so subclasses and
 * setTabMenuBar can register this activity directly; both checked-change hooks only return early
 * while loading is true.
 */
public class BaseFormActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener,
    RadioGroup.OnCheckedChangeListener {

    // フォーム
    protected Bundle formParams = null;
    /**
     * Items shown in the list. launchForm takes them from the FORM_DATA intent extra, updateData
     * pushes them into the adapter, and onDestroy clears and releases them.
     */
    protected ArrayList<FormItem> formData = null;
    
    // フォーム上のコントロール
    protected ListView mListView = null;

    protected Button buttonMenu = null;
    protected Button buttonSpot = null;
    protected Button buttonOPS = null;
    protected Button buttonHelpNet = null;
    protected Button buttonZenryoku = null;

    /**
     * Tab-bar buttons looked up by setTabMenuBar after it inflates a tab layout; each one found
     * gets this activity as its click listener, which onClick then dispatches by view id.
     */
    protected Button buttonLMenu = null;
    protected Button buttonMCInfo = null;
    protected Button buttonMCSet = null;
    protected Button buttonMyDealer = null;
    protected Button buttonLod = null;
    protected Button buttonSetting = null;

    protected String contractStatus = null;

    /**
     * When true, onBackPressed ignores the back key; onDestroy resets it to false.
     */
    protected boolean isBackButtonOFF = false; // 子クラスで定義
    /**
     * While true, list row taps, onClick and both checked-change callbacks return immediately
     * without acting.
     */
    protected boolean loading = false;
    
    /**
     * Set by onClick when the my-car setting tab needs a login first; together with tempLastAction
     * it carries the target form into the next "login-check" params, after which
     * prepareNextFormParams resets both.
     */
    protected boolean tabActionFlg = false;
    protected String tempLastAction = "";

    // 入力パラメータ
    protected static final String FORM_DATA = "formData";
    /**
     * Keys for intent extras and bundle entries; KEY_LOCATION and KEY_TELNO are also read from
     * each FormItem's map in runZenryoku.
     */
    protected static final String FORM_PARAMS = "formParams";
    protected static final String KEY_REMOTE_INFO = "remoteInfo";
    protected static final String KEY_TEXT = "text";
    protected static final String KEY_TELNO = "telno";
    protected static final String KEY_DATETIME = "datetime";
    protected static final String KEY_SPOT_NAME = "spotName";
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_MESSAGE = "message";
    protected static final String KEY_SET_ITEM_ID = "setItemId";
    protected static final String KEY_SET_ITEM_NAME = "setItemName";
    protected static final String KEY_PIN_TYPE = "pinType";
    protected static final String KEY_ITEM_ID = "itemId";
    protected static final String KEY_ITEM_NAME = "itemName";
    protected static final String KEY_GROUP_ID = "groupId";
    protected static final String KEY_GROUP_NAME = "groupName";
    protected static final String KEY_TYPE_VALUE = "typevalue";
    protected static final String KEY_TYPE_TYPECODE = "typecode";
    protected static final String KEY_ICONID = "iconid";
    protected static final String KEY_SET_ITEM_EDITABLE = "itemEditable";
    protected static final String KEY_RECEIVES = "receives";
    protected static final String KEY_REQUEST_STATUS = "requestStatus";
    protected static final String KEY_ITEMS_SET_KIND = "itemsSetKind";
    protected static final String KEY_CUSTOMIZE_ID = "customizeId";
    protected static final String KEY_BEFORE_ACTIVITY = "beforeActivity";

    /**
     * Keys inside formParams: PARAM_FORMID names the current form for the tab and back-key checks,
     * PARAM_RESID gives the layout id for setContentView, and PARAM_LAST_ACTION is written into
     * login-check params.
     */
    protected static final String PARAM_GAZOO_USER = "gazooUser";
    protected static final String PARAM_G_BOOK_USER = "gBookUser";
    protected static final String PARAM_ZENRYOKU_USER = "zenryokuUser";
    protected static final String PARAM_URL = "url";
    public static final String PARAM_FORMTITLE = "formTitle";
    protected static final String PARAM_FORMBUTTONTEXT = "formButtonText";
    protected static final String PARAM_HIDE_TAB_MENU = "hideTabMenu";
    protected static final String PARAM_NEED_AGREEMENT = "needAgreement";
    protected static final String PARAM_FORMID = "formId";
    protected static final String PARAM_FORMITEM = "formItem";
    protected static final String PARAM_FORMITEM_CHILD_LIST = "formItemChildList";
    protected static final String PARAM_FORMITEM_LIST = "formItemList";
    protected static final String PARAM_FORMITEM_OPTION_LIST = "formItemOptionList";
    protected static final String PARAM_FROM_SPLASH = "fromSplash";
    protected static final String PARAM_LAST_ACTION = "lastAction";
    protected static final String PARAM_RAWHTML = "rawHtml";
    protected static final String PARAM_RESID = "resId";
    
    /**
	 * フォームデータ作成（子クラスで実装）
	 * @return フォームデータ
	 */
    protected ArrayList<FormItem> prepareFormData(){
    	return null;
    };

    /**
	 * フォームパラメータ作成（子クラスで実装）
	 * @return フォームパラメータ
	 */
    protected Bundle prepareFormParams(){
    	return null;
    };
    
    /**
	 * 遷移先のフォームの必要情報の取得及び更新処理（子クラスで実装）
     * @param handler ハンドラ
     * @param bundle 遷移先にわたすデータ
     * @param item　Action Value
	 */
    protected void prepareNextFormData(FormItem item, Bundle bundle,Handler handler){
    	
    };

	/**
	 * Forwards to doWithNaviStatus, where the first argument is matched as the action name.
	 */
	protected void recheckNaviUser(String activated, String naviEnabled){

		doWithNaviStatus(activated,naviEnabled);

	}
	/**
	 * ステータスによって遷移先設定
	 * @param action アクション
	 * @param naviEnabled NAVI使用可能
	 */
	protected void doWithNaviStatus(String action,String naviEnabled) {
		// For "navi" and "navi-submit", the app starts only when the NaviUser held by AppMain has
		// an enabled value of exactly "0"; any other value opens the "navi-guide" form instead.
		// Action names that match no branch do nothing.
		if (action.equals("navi")) {
			if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				startNavi();
			}
			else {
				FormItem item = new FormItem("navi-guide");
				gotoNextForm(item);
			}
		}
		else if (action.equals("operator-service")) {
			// An empty telephone number from AppMain shows the SIM-not-found error and stops.
			// Otherwise ActivityFactory picks the operator-service form from the ops navi flag,
			// the ZenryokuUser status, the navi enabled value and the tel-disabled flag.
			if (AppMain.getTelephoneNumber().equals("")) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
			}
			else {
				GBookUser gBookUser = AppMain.getGBookUser();
				ZenryokuUser user = AppMain.getZenryokuUser();
				NaviUser naviUser = AppMain.getNaviUser();
				String ops_navi_flag = gBookUser.getOpsNaviFlag();
				FormItem item = ActivityFactory.getInstance().getFormItemOPS(
						ops_navi_flag, user.getStatus(), naviUser.getNaviEnabled(), gBookUser.isTelNoDisabled());
				gotoNextForm(item);
			}
		}
		else if (action.equals("navi-submit")) {
			if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				startSubmit();
			}
			else {
				FormItem item = new FormItem("navi-guide");
				gotoNextForm(item);
			}
		}
		else if(action.equals("action-va")){
			// The order of checks decides the outcome. Free-trial users who are not type "3" get
			// the purchase dialog first; non-type-3 users whose enabled value is not "0" go to
			// navi-guide; everyone else starts voice. Example: trial false, enabled false, type
			// "3" skips both guards and reaches startVa.
			boolean enabled = AppMain.getNaviUser().getNaviEnabled().equals("0");
			boolean freeTrial = FreeTrialUtil.isNaviFreeTrial();
			boolean isType3 = AppMain.getGBookUser().getUserType().equals("3");
			if(freeTrial && !isType3){
				Dialog dialog = FreeTrialUtil.getNeedsPurchaseDialog(this, false);
				dialog.show();
			}else if(!enabled && !isType3){
				FormItem item = new FormItem("navi-guide");
				gotoNextForm(item);
			}else{
				startVa();
			}
		}
	}

	/**
	 * navi利用情報の取得
	 * @param activity 呼び出し元アクティビティ
	 * @param isThrough access-tokenの破棄を行うか否か
	 * @param handler ハンドラ
	 */
	 protected void getNaviUserInfo(Activity activity, boolean isThrough, Handler handler){
		 // Restores the NaviUser stored by AuthConnector, publishes it to AppMain and saves it
		 // back, so both copies agree before the caller continues.
		 Log4z.trace("### getNaviUserInfo called ###");

		 NaviUser naviUser = AuthConnector.getInstance().restoreNaviUser(activity);
		 AppMain.setNaviUser(naviUser);
		 AuthConnector.getInstance().saveNaviUser(activity, naviUser);

		 // UI処理待ちにする
		 Message message = Message.obtain();
		 // Posts an empty Message (what 0) so the caller's handler resumes its UI step once the
		 // queue reaches it; a null handler would throw here.
		 handler.sendMessage(message);
	 }


	 /**
	  * NAVIアプリを起動
	  * @return 正常レスポンスかどうかの判定
	  */
	 protected String startNavi() {
			// Requests a navigation start from CallNavi. A null result, or one starting with "1"
			// or "2", is logged and shows the default error dialog. The result is returned
			// unchanged in every case, so callers must still check it themselves.
			String result = CallNavi.request(
					BaseFormActivity.this, CallNaviInterface.CallNaviId.NAVI_START, null);
			if (result == null) {
				Log4z.fatal("BaseFormActivity.startNavi:" + result);
				handleError(R.string.dlg_msg_error_default);
			} else if (result.startsWith("1")) {
				Log4z.fatal("BaseFormActivity.startNavi:" + result);
				// ダイアログ表示前提
				handleError(R.string.dlg_msg_error_default);
			} else if (result.startsWith("2")) {
				Log4z.fatal("BaseFormActivity.startNavi:" + result);
				// ダイアログ表示前提
				handleError(R.string.dlg_msg_error_default);
			}
			return result;
		}

	 protected String callNavi(CallNaviInterface.CallNaviId id, FormItem item) {
			ArrayList<FormItem> formItemList = new ArrayList<FormItem>(0);
			formItemList.add(item);
			// Wraps the single item in a one-element list so both overloads share one request path
			// and one error handling.
			return callNavi(id, formItemList);
	}

	protected String callNavi(CallNaviInterface.CallNaviId id, ArrayList<FormItem> formItemList) {
		// Same null / "1" / "2" classification as startNavi, but with a caller-chosen request id
		// and item list.
		String result = CallNavi.request(BaseFormActivity.this, id, formItemList);
		if (result == null) {
			Log4z.fatal("BaseFormActivity.callNavi:" + result);
			handleError(R.string.dlg_msg_error_default);
		} else if (result.startsWith("1")) {
			Log4z.fatal("BaseFormActivity.callNavi:" + result);
			// ダイアログ表示前提
			handleError(R.string.dlg_msg_error_default);
		} else if (result.startsWith("2")) {
			Log4z.fatal("BaseFormActivity.callNavi:" + result);
			// ダイアログ表示前提
			handleError(R.string.dlg_msg_error_default);
		}
		return result;
	}

	protected String startSubmit() {
		// Same classification as startNavi, using the submit start id and no items.
		String result = CallNavi.request(
				BaseFormActivity.this, CallNaviInterface.CallNaviId.NAVI_SUBMIT_START, null);
		if (result == null) {
			Log4z.fatal("BaseFormActivity.startSubmit:" + result);
			handleError(R.string.dlg_msg_error_default);
		} else if (result.startsWith("1")) {
			Log4z.fatal("BaseFormActivity.startSubmit:" + result);
			// ダイアログ表示前提
			handleError(R.string.dlg_msg_error_default);
		} else if (result.startsWith("2")) {
			Log4z.fatal("BaseFormActivity.startSubmit:" + result);
			// ダイアログ表示前提
			handleError(R.string.dlg_msg_error_default);
		}
		return result;
	}

	protected String startNaviLastScreen() {
		// Same classification as startNavi, using the last-screen start id and no items.
		String result = CallNavi.request(
				BaseFormActivity.this, CallNaviInterface.CallNaviId.NAVI_LAST_SCREEN_START, null);
		if (result == null) {
			Log4z.fatal("BaseFormActivity.startNaviLastScreen:" + result);
			handleError(R.string.dlg_msg_error_default);
		} else if (result.startsWith("1")) {
			Log4z.fatal("BaseFormActivity.startNaviLastScreen:" + result);
			// ダイアログ表示前提
			handleError(R.string.dlg_msg_error_default);
		} else if (result.startsWith("2")) {
			Log4z.fatal("BaseFormActivity.startNaviLastScreen:" + result);
			// ダイアログ表示前提
			handleError(R.string.dlg_msg_error_default);
		}
		return result;
	}

	protected String startNaviForFake(String endActivityName, ArrayList<FormItem> formItemList) {
		// Uses CallNavi.request2, which takes the name of an end activity instead of a request id;
		// the result is classified the same way as in startNavi.
		String result = CallNavi.request2(
				BaseFormActivity.this, endActivityName, formItemList);
		if (result == null) {
			Log4z.fatal("BaseFormActivity.startNavi:" + result);
			handleError(R.string.dlg_msg_error_default);
		} else if (result.startsWith("1")) {
			Log4z.fatal("BaseFormActivity.startNavi:" + result);
			// ダイアログ表示前提
			handleError(R.string.dlg_msg_error_default);
		} else if (result.startsWith("2")) {
			Log4z.fatal("BaseFormActivity.startNavi:" + result);
			// ダイアログ表示前提
			handleError(R.string.dlg_msg_error_default);
		}
		return result;
	}

	private void handleError(int messageId) {
		// The handler's handleMessage does nothing, so dismissing the error dialog triggers no
		// follow-up action.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message message) {
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
	}

    /**
     * OnCreate　フォームの表示
      */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("##### onCreate: " + this);
		super.onCreate(savedInstanceState);

		// launchForm runs before AppMain.setActivity and before the authorization check, so the
		// layout and list already exist even if closeActivities finishes the activity right after.
		launchForm(getIntent());

		AppMain.setActivity(this);

		// Unless an auto login is running, all three user objects must be present; otherwise
		// closeActivities sets the termination flag and finishes this activity.
		if (hasAuthorizedInfo() == false) {
			Log4z.trace("### No authorization information was found. " + this);
			closeActivities();
		}

		// ダイアログ発行のための透過レイアウトの初期化
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutForm);
		// Stores the layout in the static relativeForm so removeProcessing can clear the overlay
		// later, and removes any overlay left in it.
		if (rl != null) {
			relativeForm = rl;
			removeBlockLayout(relativeForm);
		}

		isProcessing = false;
	}

    @Override
	protected void onStart() {
		super.onStart();
	}

	 /**
	  * Static and shared by every instance. While it is false, onResume skips tracking, activity
	  * registration, the termination checks and overlay cleanup entirely.
	  */
	 public static boolean isPermissionsGranted = true;
	 @Override
	public void onResume() {
		Log4z.trace("##### onResume: " + this);
		super.onResume();

		 if(isPermissionsGranted) {
			 // コンバージョントラッキング用
			 TrackingHelper.startActivity(this);

			 AppMain.setActivity(this);

			 // Missing authorization info turns on AppMain's termination flag, and the check below
			 // then finishes this activity. The flag stays set in AppMain, so other form
			 // activities that resume while it is still set finish too.
			 if (hasAuthorizedInfo() == false) {
			     AppMain.setTerminateEnabled(true);
			 }

			 if (AppMain.isTerminateEnabled()) {
			     finish();
			 }

			 // ダイアログ発行のための透過レイアウトの初期化
			 RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutForm);
			 // Clears the click-block overlay left from the tap that opened another screen, so
			 // this screen accepts taps again when the user returns.
			 if (rl != null) {
			     removeBlockLayout(rl);
			 }

			 isProcessing = false;
		 }
	}

	 @Override
	public void onPause() {
		Log4z.trace("##### onPause: " + this);
		super.onPause();
	}

	 @Override
	public void onNewIntent(Intent intent) {
		Log4z.trace("##### onNewIntent: " + this);
		super.onNewIntent(intent);
	}

	 @Override
	public void onDestroy() {
		Log4z.trace("##### onDestroy: " + this);

		super.onDestroy();

		// Drops references after super.onDestroy. The static relativeForm is also nulled, and
		// because it is shared, removeProcessing has nothing to clear until another onCreate or
		// onClick stores a layout.
		formParams = null;
		if (formData != null) {
			formData.clear();
			formData = null;
		}

		mListView = null;
		buttonMenu = null;
		buttonSpot = null;
		buttonOPS  = null;
		buttonHelpNet = null;
		buttonZenryoku = null;

		buttonLMenu = null;
		buttonMCInfo = null;
		buttonMCSet = null;
		buttonMyDealer = null;
		buttonLod = null;
		buttonSetting = null;
		contractStatus = null;

		isBackButtonOFF = false;


		relativeForm = null;
	}

    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log4z.trace("##### onRestoreInstanceState: " + this);
		super.onRestoreInstanceState(savedInstanceState);
	}

    @Override
	public void onSaveInstanceState(Bundle outState) {
		Log4z.trace("##### onSaveInstanceState: " + this);
		super.onSaveInstanceState(outState);
	}

    // メニューキー押下時はメニュー画面へ遷移する
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the "menu" form and returns false without passing the event to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            gotoNextForm(new FormItem("menu"));
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    // メニュー画面で戻るキー押下時は終了確認ダイアログを表示する
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// Reads the current form id from formParams, which must hold PARAM_FORMID or equals
    	// throws. Only on "menu" and "menu-table" is back intercepted: while navigation is running
    	// a cannot-finish dialog appears, otherwise an exit confirmation does. Either way the key
    	// is not passed to super.
    	String formId = formParams.getString(PARAM_FORMID);
    	if (formId.equals("menu") || formId.equals("menu-table")) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			// NAVI起動中は終了できない旨のダイアログを表示する
    			if(CommonLib.isNaviStart()) {
    				showAppCanNotEndDialog();
    		        } else {
    		        	showAppEndConfirmDialog();
    		        }
    			return false;
    		}
    	}
		return super.onKeyDown(keyCode, event);
	}

	protected void showAppCanNotEndDialog() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // When the dialog reports what 1, the termination flag is cleared so a later
                // resume does not finish the activity; other answers are ignored.
                switch (message.what) {
                case 1:
                    AppMain.setTerminateEnabled(false);
                    break;
                default:
                    break;
                }
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION3, R.string.dlg_msg_app_cannot_finish, handler);
	}

	private void showAppEndConfirmDialog() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                // When the dialog reports what 1, the "fakenavi" form is requested first and the
                // termination flag is set after, so form activities that resume from then on
                // finish in onResume.
                case 1:
                	FormItem formItem = new FormItem("fakenavi");
                    gotoNextForm(formItem);

                    AppMain.setTerminateEnabled(true);
                    break;
                default:
                    break;
                }
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION2, R.string.dlg_msg_app_finish, handler);
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log4z.trace("##### onConfigurationChanged: " + this);

		super.onConfigurationChanged(newConfig);
	}

    //****************************************** イベント処理メソッド群 *******************************************
    /**
     * フォームタイトルの表示
     */
    protected void updateFormTitle(){
    	// Falls back to an empty title when there are no params or no title entry, so setTitle
    	// never receives null.
    	String formTitle = "";
    	if (formParams != null){
    		formTitle = formParams.getString(PARAM_FORMTITLE);
    		if (formTitle == null) {
    			formTitle = "";
    		}
    	}
    	setTitle(formTitle);
    }

    /**
     * インテントより　フォームパラメータ作成
     * @param intent インテント
     */
    private void launchForm(Intent intent){
    	// The intent must carry extras holding the FORM_PARAMS bundle, and that bundle must hold
    	// PARAM_RESID. setContentView must run before resetControls because resetControls looks up
    	// views, and resetControls installs the empty adapter that updateData then fills.
    	Bundle bundle = intent.getExtras();

    	formParams = bundle.getBundle(FORM_PARAMS);
    	formData = (ArrayList<FormItem>) bundle.getSerializable(FORM_DATA);

    	setContentView(formParams.getInt(PARAM_RESID));

    	resetControls();
    	updateData();
    }

    /**
     * 遷移先のフォームを起動します。
     * ダイアルの場合は電話をかけ、それ以外はBundleを作成して遷移します。
     *
     * @param formItem ボタンを押すときの情報
     */
    protected void gotoNextForm(FormItem formItem) {
    	// A "dial" action places the call right away through call (ACTION_CALL) using the item's
    	// value; every other action navigates.
    	if (formItem.getAction().equals("dial")) {
        	call(formItem.getValue());
        }
        else {
        	Bundle params = prepareNextFormParams(formItem);

        	// 指定したフォームへ遷移
        	ActivityFactory.getInstance().gotoNextForm(this, params);
        }
    }

    /**
	 * 遷移先のフォームのパラメータの更新処理
     * @param formItem formItem ボタンを押すときの情報
     * @return 作成したBundle
	 */
    protected Bundle prepareNextFormParams(FormItem formItem){
    	// Example: tapping the my-car setting tab without prior authorization makes onClick send
    	// "login-check" with tempLastAction "mycar-setting". Here that value goes into
    	// PARAM_LAST_ACTION, and the flag is cleared so a later login-check from elsewhere does
    	// not inherit it.
    	Bundle params = ActivityFactory.getInstance().prepareNextFormParams(formItem);

    	// Home以外のタブメニュー操作時のログイン前に正常終了時のActionを設定する
    	if(tabActionFlg && formItem.getAction().equals("login-check")){
    		params.putString(PARAM_LAST_ACTION, tempLastAction);

    		// 各種フラグ、保存値を戻す
    		tabActionFlg = false;
    		tempLastAction = "";

    	}
    	return params;
    }




    /**
     * コントロールのリセット処理
     */
    protected void resetControls(){
    	updateFormTitle();

    	// The formBody view is cast to FormView. When it exists, the list gets the row click
    	// listener and an empty FormAdapter that updateData fills later; layouts without formBody
    	// get neither.
    	mListView = (FormView)findViewById(R.id.formBody);
    	if (mListView != null){
    		mListView.setOnItemClickListener(itemClickListener);
    		FormAdapter formAdapter = new FormAdapter(this, new ArrayList<FormItem>() {{

    		}});
    		mListView.setAdapter(formAdapter);
    	}
     }

    /**
     * リストの更新
     */
    protected void updateData(){
    	// Runs only when both the list and the data exist; the adapter is cast to FormAdapter,
    	// matching what resetControls installed.
    	if ((mListView != null) && (formData != null)) {
    		FormAdapter adapter = (FormAdapter)mListView.getAdapter();
    		adapter.updateItems(formData);
    	}
    }


    //**************************************** リスナー用の入れ物 ハンドラー ****************************************

    /**
     * リストアイテムクリックハンドラー
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
    	@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		// Taps are ignored while loading. Rows whose item or action is null, or whose action
    		// is empty, do not navigate.
    		if (loading) { return; }
			hideKeyboard();

    		FormAdapter adapter = (FormAdapter)parent.getAdapter();
    		FormItem item = (FormItem)adapter.getItem(position);
    		if ((item != null) && ((item.getAction() != null) && (!item.getAction().equals("")))){

    			gotoNextForm(item);
    		}
    	}
    };

    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

    @Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

    @Override
	public void onClick(View v) {
    	// Sets isProcessing, then treats an existing overlay as a repeated tap and returns;
    	// otherwise it adds the overlay before deciding on a target. Layouts without
    	// RelativeLayoutForm get no overlay and no repeat check.
    	if (loading) { return; }

    	int id = v.getId();

		// 連打防止用の透過レイアウトを配置する
		isProcessing = true;
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutForm);
		if(rl != null) {
			relativeForm = rl;
			if(checkBlockLayout(rl)) {
				return;//連打された場合は処理を行わずに抜ける
			}
			addBlockLayout(rl);
		}

    	FormItem item = null;

    	// 画面遷移を行うのでキーボードを隠す
		hideKeyboard();

		String formId = formParams.getString(PARAM_FORMID);

        // Each tab opens its form unless the current form already is that form. Example: tapping
        // the dealer tab while on "mydeal-Top" falls to the final branch, as do unknown view ids.
        if (id == R.id.GLink_ButtonMenu && !formId.equals("menu")){
       		item = new FormItem("menu");
        } else if (id == R.id.GLink_ButtonMyCarInfo && !formId.equals("mycar-info-Top")){
        	item = new FormItem("mycar-info-Top");
        } else if (id == R.id.GLink_ButtonMyCarSet && !formId.equals("mycar-setting")) {
           	// Goes straight to "mycar-setting" when AppMain has already checked authorization for
           	// it; otherwise it goes to "login-check" and remembers the target for
           	// prepareNextFormParams.
           	if(AppMain.isAuthorizationChecked("mycar-setting")){
           		item = new FormItem("mycar-setting");
           	}else{
           		item = new FormItem("login-check");
           		tabActionFlg = true;
           		tempLastAction = "mycar-setting";
           	}
        } else if (id == R.id.GLink_ButtonMyDealer && !formId.equals("mydeal-Top")) {
            item = new FormItem("mydeal-Top");
        } else if (id == R.id.GLink_ButtonLod && !formId.equals("owners-desk")) {
            item = new FormItem("owners-desk");
        } else if (id == R.id.GLink_ButtonSetting && !formId.equals("setting-top")) {
          	item = new FormItem("setting-top");
        } else {
            // 遷移しない場合は透過レイアウトを外す
            relativeForm = rl;
            if(checkBlockLayout(rl)) {
            	removeBlockLayout(rl);
            }
        }

        if (item != null) {
        	gotoNextForm(item);
        }
    }

    /**
     * 戻るキーでの処理
     */
    @Override
    public void onBackPressed() {
    	// Back is honoured only when isBackButtonOFF is false.
    	if (!isBackButtonOFF){
    		super.onBackPressed();
        }
    }

    /**
     * アプリの終了
     */
    protected void closeActivities() {

		// The termination flag is set before finish, so any form activity that resumes afterwards
		// also finishes in onResume.
		AppMain.setTerminateEnabled(true);
		finish();

    }

    // 通信中はクリック不可とするものの全部を、ここに設定する
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
    	if (loading) { return; }
	}

    // 通信中はクリック不可とするものの全部を、ここに設定する
    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (loading) { return; }

	}

	protected boolean hasAuthorizedInfo () {
		// True during an auto login whatever the user objects are; otherwise all three user
		// objects in AppMain must be non-null.
		return AppMain.isNowUnderAutoLogin() || (AppMain.getGBookUser() != null && AppMain.getZenryokuUser() != null && AppMain.getNaviUser() != null);
	}

	/**
	 * キーボードを隠す
	 */
	protected void hideKeyboard() {
		// Hides the keyboard only for a visible EditTextSearch view; screens without that view are
		// left untouched.
		View view = findViewById(R.id.EditTextSearch);
		if (view != null && view.getVisibility() == View.VISIBLE) {
			AppMain.hideKeyboard(view.getWindowToken());
		}
	}

	/**
	 * ダイアラーを呼び出します。
	 * @param telNo 電話番号
	 * @return ダイアラーの起動に成功したか
	 */
	protected boolean dial(String telNo){
		// Opens the dialer without asking for a result.
		return dial(telNo, false);
	}

    /**
	 * ダイアラーを呼び出します。
	 * @param telNo 電話番号
	 * @param needResult Activityの起動結果が必要か
	 * @return ダイアラーの起動に成功したか。ダイアラーがない端末ではfalse
	 */
    protected boolean dial(String telNo, boolean needResult){
		// Null or empty numbers show the default error and return false. A missing scheme is
		// added, so "123" becomes "tel:123". ACTION_DIAL opens the dialer with the number filled
		// in; request code 3 is used when a result is wanted.
		boolean result = false;
		if (telNo != null && !telNo.equals("")) {

    		if (telNo.startsWith("tel:") == false) {
    			telNo = "tel:" + telNo;
    		}

    		Uri uri = Uri.parse(telNo);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);

			try {
				if (needResult) {
					startActivityForResult(intent, 3);
				}
				else {
					startActivity(intent);
				}
				result = true;
			} catch (ActivityNotFoundException e) {
		        DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		        Log4z.fatal(e, "BaseFormActivity.dial");
			}
		} else {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		}
		return result;
	}

	/**
	 * ダイアラーを使って、電話をかけます。
	 * CALL_PHONEパーミッションが必要
	 * @param telNo 電話番号
	 * @return 電話を起動させたかどうか
	 */
	protected boolean call(String telNo) {
		// Places the call without asking for a result.
		return call(telNo, false);
	}

	/**
	 * ダイアラーを使って、電話をかけます。
	 * CALL_PHONEパーミッションが必要
	 * @param telNo 電話番号
	 * @param needResult Activityの起動結果が必要か
	 * @return 電話を起動させたかどうか
	 */
	protected boolean call(String telNo, boolean needResult) {
		// Same input handling and "tel:" prefixing as dial, but ACTION_CALL places the call
		// directly, with request code 2 when a result is wanted. Only ActivityNotFoundException is
		// caught, showing the default error and returning false.
		boolean result = false;
		if (telNo != null && !telNo.equals("")) {
    		if (telNo.startsWith("tel:") == false) {
    			telNo = "tel:" + telNo;
    		}
			Uri uri = Uri.parse(telNo);
			Intent intent = new Intent(Intent.ACTION_CALL , uri);

			try {
				if (needResult) {
					startActivityForResult(intent, 2);
				}
				else {
					startActivity(intent);
				}
				result = true;
			} catch (ActivityNotFoundException e) {
		        DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		        Log4z.fatal(e, "BaseFormActivity.call");
			}
		} else {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		}
		return result;
	}

    /**
     * ブラウザを呼び出します。
     * @param url 開くURL
     * @param confirm 確認ダイアログ表示の有無
     */
	protected void browse(final String url, boolean confirm) {
		// Null or empty URLs show the default error. With confirm, the browser opens only when the
		// confirmation dialog reports what 1; that later error path uses AppMain.getActivity(),
		// the activity registered most recently, rather than this one.
		if (url != null && !url.equals("")) {
			if (confirm) {
		        Handler handler = new Handler() {
		            @Override
		            public void handleMessage(Message message) {
		                switch (message.what) {
		                case 1:
		                    Uri uri = Uri.parse(url);
		                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		                    try {
		                        startActivity(intent);
		                    } catch (ActivityNotFoundException e) {
		                        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		                        Log4z.fatal(e, "BaseFormActivity.browse");
		                    }
		                    break;
		                default:
		                    break;
		                }
		            }
		        };
		        DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_run_browser, handler);
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
                    Log4z.fatal(e, "BaseFormActivity.browse");
                }
			}
		} else {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		}
	}

	protected void browse(String url) {
		// Opens the URL without a confirmation dialog.
		browse(url, false);
	}

	protected void sendMail(String mailto) {
		// The string goes to Uri.parse as is, so callers must pass a complete mailto: URI; unlike
		// dial and call, no scheme is added here.
		if (mailto != null && !mailto.equals("")) {
			Uri uri = Uri.parse(mailto);
			Intent intent = new Intent(Intent.ACTION_SENDTO , uri);
	        try {
	            startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		        Log4z.fatal(e, "BaseFormActivity.sendMail");
	        }
		} else {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		}
	}

	// 全力アプリを起動する(POI1件)
	protected boolean runZenryoku(String dname, String dlat, String dlon, String daddr, String dtel) {

		// Launches the external route app for one destination; returns true only when
		// startActivity returns normally.
		Log4z.trace("### BaseFormActivity.runZenryoku" + " dname: " + dname +  " dlat: " + dlat +  " dlon: " + dlon +  " daddr: " + daddr + " dtel: " + dtel );
		boolean ret = false;
		try {
			Intent intent = new Intent("jp.co.ubiqlink.action.GBNavi");
			// 行き先情報
			// ルート種別（car：車のみ / walk：徒歩のみ）
			// デフォルトは car を設定する
			if ("CarPositionDetailActivity".equals(dtel)) {
				intent.putExtra("mode", "walk");
				dtel = "";
			} else {
				intent.putExtra("mode", "car");
			}

			if (dname != null && !dname.equals("")) {
				// Name and address are sent as UTF-8 byte arrays while coordinates and phone stay
				// strings. UTF-8 is always supported by Java, so the encoding catch only satisfies
				// the checked signature of getBytes.
				intent.putExtra("dname", dname.getBytes("UTF-8"));
			}		//必須設定ではないが、できれば設定
			intent.putExtra("dlat", dlat);		//緯度（WGS座標系高精度）
			intent.putExtra("dlon", dlon);		//経度(WGS座標系高精度）
			if (daddr != null && !daddr.equals("")) {
				intent.putExtra("daddr", daddr.getBytes("UTF-8"));
			} 	//必須設定ではないが、できれば設定
			if (dtel != null && !dtel.equals("")) {
				intent.putExtra("dtel", dtel); //必須設定ではないが、できれば設定
			}
			//出発地情報
			intent.putExtra("datum", "wgs");		//測地系
			// Start-point data: WGS datum, a device id from Utility.getCpuId and the caller name
			// "glink"; NEW_TASK with CLEAR_TOP starts the target in its own task.
			intent.putExtra("cpuid", Utility.getCpuId(this));   //CPUID（測位用ユーザID）		測位サーバで利用する。
			intent.putExtra("cpapp", "glink"); 	//起動元アプリケーション名		測位サーバで利用する。ログ用
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
			ret = true;

		} catch (UnsupportedEncodingException e) {
            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
            Log4z.fatal(e, "BaseFormActivity.runZenryoku");
			ret = false;
		} catch (ActivityNotFoundException e) {
            // A missing target app shows the app-specific not-installed message, unlike the
            // generic error used for encoding failures.
            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_no_zenryoku);
            Log4z.fatal(e, "BaseFormActivity.runZenryoku");
			ret = false;
		}

		return ret;
	}

	// 全力アプリを起動する(経由地対応版)
	protected boolean runZenryoku(ArrayList<FormItem> formItemList) {
		boolean ret = false;

		// A null or empty list returns false without showing any dialog.
		if (formItemList != null && formItemList.size() >= 1) {
			try {
				Intent intent = new Intent("jp.co.ubiqlink.action.GBNavi");
				// 行き先情報
				// ルート種別（car：車のみ / walk：徒歩のみ）
				// デフォルトは car を設定する
				intent.putExtra("mode", "car");
				int num = formItemList.size();

				for (int index = 0; index < num; index ++) {

					String dname = null;
					String dlat = "";
					String dlon = "";
					String daddr = null;
					String dtel = null;

					FormItem formItem = formItemList.get(index);
					dname = formItem.getValue();
					// Each item's map must hold a "lat,lon" location string. Only a split into
					// exactly two parts is converted through MyLocation; otherwise the coordinates
					// stay empty strings.
					String location = (String)formItem.map.get(KEY_LOCATION);
					String[] arrLatLon = location.split(",");
					if (arrLatLon != null && arrLatLon.length == 2) {
						dlat = MyLocation.getLatitudeStr(arrLatLon[0], true, 3);	//緯度（WGS座標系高精度）
						dlon = MyLocation.getLongitudeStr(arrLatLon[1], true, 3);	//経度(WGS座標系高精度）
					}
					daddr = formItem.getExtra();
					dtel = (String)formItem.map.get(KEY_TELNO);

			        // The last item becomes the destination with full extras. Earlier items become
			        // via points numbered from 1, with name and coordinates only: with three
			        // items, items 0 and 1 become v1 and v2 and item 2 is the destination.
			        if (index == (num - 1)) {
			        	// 行き先（地点）
						if (dname != null && !dname.equals("")) {
							intent.putExtra("dname", dname.getBytes("UTF-8"));
						}		//必須設定ではないが、できれば設定
						intent.putExtra("dlat", dlat);		//緯度（WGS座標系高精度）
						intent.putExtra("dlon", dlon);		//経度(WGS座標系高精度）
						if (daddr != null && !daddr.equals("")) {
							intent.putExtra("daddr", daddr.getBytes("UTF-8"));
						} 	//必須設定ではないが、できれば設定
						if (dtel != null && !dtel.equals("")) {
							intent.putExtra("dtel", dtel); //必須設定ではないが、できれば設定
						}
			        }
			        else {
			        	// 経由地（地点）
			        	int index2 = index + 1;

			        	String key_v_name = "v"+ index2 +"name";
			        	String key_v_lat = "v"+ index2 +"lat";
			        	String key_v_lon = "v"+ index2 +"lon";

						if (dname != null && !dname.equals("")) {
							intent.putExtra(key_v_name, dname.getBytes("UTF-8"));
						}		//必須設定ではないが、できれば設定
						intent.putExtra(key_v_lat, dlat);		//緯度（WGS座標系高精度）
						intent.putExtra(key_v_lon, dlon);		//経度(WGS座標系高精度）

			        }

				}

				//出発地情報
				intent.putExtra("datum", "wgs");		//測地系
				intent.putExtra("cpuid", Utility.getCpuId(this));   //CPUID（測位用ユーザID）		測位サーバで利用する。
				intent.putExtra("cpapp", "glink"); 	//起動元アプリケーション名		測位サーバで利用する。ログ用
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


				startActivity(intent);
				ret = true;

			} catch (UnsupportedEncodingException e) {
	            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
	            Log4z.fatal(e, "BaseFormActivity.runZenryoku");
				ret = false;
			} catch (ActivityNotFoundException e) {
	            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_no_zenryoku);
	            Log4z.fatal(e, "BaseFormActivity.runZenryoku");
				ret = false;
			}

		}

		return ret;
	}


	/**
	 * zenryoku利用情報の再取得
	 * @param activated アクション
	 * @param naviEnabled NAVI使用可能
	 */
	protected void recheckZenryokuUser(String activated, String naviEnabled){


		// Forwards to doWithZenryokuStatus, where the first argument is matched as the action
		// name.
		doWithZenryokuStatus(activated,naviEnabled);

	}

	/**
	 * ステータスによって遷移先設定
	 * @param activated アクション
	 * @param naviEnabled NAVI使用可能
	 */
	protected void doWithZenryokuStatus(String activated,String naviEnabled) {
		// "navi" launches through ActivityFactory.runZenryoku only when the ZenryokuUser status is
		// exactly "0"; otherwise the "zenryoku-guide" form opens. The operator-service branch
		// matches doWithNaviStatus.
		if (activated.equals("navi")) {
			if (AppMain.getZenryokuUser().getStatus().equals("0")) {
				ActivityFactory.getInstance().runZenryoku(this);
			} else {
				FormItem item = new FormItem("zenryoku-guide");
				gotoNextForm(item);
			}
		} else if (activated.equals("operator-service")) {
			if (AppMain.getTelephoneNumber().equals("")) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
			} else {
				GBookUser gBookUser = AppMain.getGBookUser();
				ZenryokuUser user = AppMain.getZenryokuUser();
				NaviUser naviUser = AppMain.getNaviUser();
				String ops_navi_flag = gBookUser.getOpsNaviFlag();
				FormItem item = ActivityFactory.getInstance().getFormItemOPS(
						ops_navi_flag, user.getStatus(), naviUser.getNaviEnabled(), gBookUser.isTelNoDisabled());
				gotoNextForm(item);
			}
		}
	}

	/**
	 * zenryoku利用情報とnavi利用情報の取得
	 * @param activity 呼び出し元アクティビティ
	 * @param isThrough access-tokenの破棄を行うか否か
	 * @param handler ハンドラー
	 */
	protected void getZenryokuUserInfo(Activity activity, boolean isThrough, Handler handler){

		// Zenryoku利用情報はダミーを設定し、NAVI利用情報のみ取得する
		ZenryokuUser zenryokuUser = new ZenryokuUser();
		// Stores a fixed ZenryokuUser with an empty id and status "4", then saves it. Because "4"
		// is not "0", doWithZenryokuStatus sends "navi" to the guide form for this user.
		zenryokuUser.setGBookId("");
		zenryokuUser.setStatus("4");

		AppMain.setZenryokuUser(zenryokuUser);
		AuthConnector.getInstance().saveZenryokuUser(activity, zenryokuUser);
		// The NaviUser restore signals the handler, so the caller continues only after both users
		// are set in AppMain.
		getNaviUserInfo(activity,isThrough,handler);
	}


	/**
	 * タブメニューバーの生成(メインメニュー系タブボタンアクション)
	 */
	protected void setTabMenuBar(String tabType) {

		// UI作成のための準備
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutForm);

		// Values "1" to "4" each inflate a tab layout into RelativeLayoutForm, with type "1" using
		// a 3G variant without the my-car setting button. Any other value inflates nothing, yet
		// the button lookups below still run against the current layout.
		if (tabType.equals("1")) {
			// GLINKレクサス版
			// 3Gプランユーザーはマイカー設定ボタンを表示しない
			if (AppMain.is3GPlan()) {
				getLayoutInflater().inflate(R.layout.formitem_tab_button_lexusowner_glink_3g, rl);
			} else {
				getLayoutInflater().inflate(R.layout.formitem_tab_button_lexusowner_glink, rl);
			}
		} else if (tabType.equals("2")) {
			//レクサス版
			getLayoutInflater().inflate(R.layout.formitem_tab_button_lexusowner, rl);
		} else if (tabType.equals("3")) {
			//GLINK(ベース)
			getLayoutInflater().inflate(R.layout.formitem_tab_button_service_glink, rl);
		} else if(tabType.equals("4")) {
			//GLINK(ライト)
			getLayoutInflater().inflate(R.layout.formitem_tab_button_service_glink_lite, rl);
		}

		buttonLMenu = (Button) findViewById(R.id.GLink_ButtonMenu);
		if (buttonLMenu != null) {
	        buttonLMenu.setOnClickListener(this);
		}


		buttonMCInfo = (Button) findViewById(R.id.GLink_ButtonMyCarInfo);
		if (buttonMCInfo != null) {
		    buttonMCInfo.setOnClickListener(this);
		}


		buttonMCSet = (Button) findViewById(R.id.GLink_ButtonMyCarSet);
		// 3Gプランユーザーの場合ボタン無効
		if (buttonMCSet != null && !AppMain.is3GPlan()) {
            buttonMCSet.setOnClickListener(this);
		}


		buttonMyDealer = (Button) findViewById(R.id.GLink_ButtonMyDealer);
		if (buttonMyDealer != null) {
		    buttonMyDealer.setOnClickListener(this);
		}


		buttonLod = (Button) findViewById(R.id.GLink_ButtonLod);
		if (buttonLod != null) {
		    buttonLod.setOnClickListener(this);
		}


		buttonSetting = (Button) findViewById(R.id.GLink_ButtonSetting);
		if (buttonSetting != null) {
		    buttonSetting.setOnClickListener(this);
		}

		// Marks the tab that matches the current form id as selected.
		ActivityFactory.getInstance().setTabMenuSelected(this, formParams.getString(PARAM_FORMID));

	}


    /**
	 * 通常期バージョンが古い場合のみ実行するダイアログの作成
	 * @return		ダイアログの作成処理
	 */
	Dialog createComUpdateDialog() {
		// Builds a non-cancelable dialog with a single button. The button opens the service URL
		// from HttpConnector when it is non-empty, then closes the app whether or not the URL
		// exists; outside taps do not dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(getString(R.string.form_msg_upgrade2) + "\n" + getString(R.string.form_msg_change_to_market))
	           .setCancelable(false)
	           .setPositiveButton("実行する", new DialogInterface.OnClickListener() {
	        	   	public void onClick(DialogInterface dialog, int id) {
						String url = HttpConnector.getInstance().getServiceUrl("05008");
						if (url != null &&  !url.equals("")) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
						closeActivities();
					}
	           });
		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);	// ダイアログ外タップ無効
		Dialog dialog = ad;
		return dialog;
	}

	/**
	 * バージョンが古い場合のみ実行するダイアログの作成
	 * @return		ダイアログの作成処理
	 */
	Dialog createUpdateDialog() {

		// Offers the same URL as createComUpdateDialog but leaves the app running; a second button
		// cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getString(R.string.form_msg_upgrade1) + "\n" + getString(R.string.form_msg_change_to_market))
		           .setCancelable(false)
		           .setPositiveButton("実行する", new DialogInterface.OnClickListener() {
		        	   	public void onClick(DialogInterface dialog, int id) {
							String url = HttpConnector.getInstance().getServiceUrl("05008");
							if (url != null &&  !url.equals("")) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							}
						}
		           })
		           .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
		        	   public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		                }
		           });

		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);	// ダイアログ外タップ無効
		Dialog dialog = ad;

		return dialog;
	}

	/**
	 * 通常期バージョンが古い場合のみ実行するダイアログの表示
	 */
	protected void showComUpdateDialog() {
		Dialog dialog = createComUpdateDialog();
		dialog.show();
	}

	/**
	 * バージョンが古い場合のみ実行するダイアログの表示
	 * @return		ダイアログのフラグ
	 */
	protected boolean showUpdateDialog() {
		// Always returns true once the dialog is shown.
		Dialog dialog = createUpdateDialog();
		dialog.show();
		return true;
	}

	/**
	 * smartGBOOK ダウンロードページを表示する
	 **/
	protected void gotoSmartGBOOKDownloadSite() {
		// Opens the download page URL from Constants; no handler for a missing browser is set
		// here.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_DOWN_LOAD_SMART_GBOOK));
		startActivity(intent);
	}

	/**
	 * 透過クリックブロックレイアウトの追加処理(ボタン押下時に他のクリックが入らないようにする)
	 * @param pr			配置する大本のグループになるレイアウト
	 */
	protected void addBlockLayout(ViewGroup pr) {
		if(pr != null) {
			// Each call inflates another overlay, so callers check checkBlockLayout first, as
			// onClick does.
			getLayoutInflater().inflate(R.layout.formitem_click_block_layout, pr);
		}
	}

	/**
	 * 透過クリックブロックレイアウトの削除処理
	 * @param pr			配置する大本のグループになるレイアウト
	 */
	protected void removeBlockLayout(ViewGroup pr) {
		if(pr != null) {
			// Removes only the first overlay found with that id and clears isProcessing even when
			// pr is null.
			View view = pr.findViewById(R.id.relativeLayoutClickBlock);//ブロック用のViewを検索
			if (view != null) {
				pr.removeView(view);//ViewをLayoutから消去
			}
		}
		isProcessing = false;
	}

	/*
	 * 透過クリックブロックレイアウトの有無を確認する
	 * @param pr			配置する大本のグループになるレイアウト
	 * @return ブロック用のViewがあればtrue
	 */
	protected boolean checkBlockLayout(ViewGroup pr) {
		if(pr != null) {
			// An overlay anywhere under the group counts, and a null group returns false.
			if(pr.findViewById(R.id.relativeLayoutClickBlock) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Static, so shared across every instance. relativeForm is set by onCreate and onClick and
	 * nulled by onDestroy.
	 */
	public static boolean isProcessing = false;
	public static RelativeLayout relativeForm;
	/**
	 * 処理中状態の解除
	 */
	public static void removeProcessing() {
		// Being static, it can be called without an activity reference; it clears the overlay in
		// whichever layout was stored last and always clears isProcessing.
		if(relativeForm != null) {
			View view = relativeForm.findViewById(R.id.relativeLayoutClickBlock);//ブロック用のViewを検索
			if (view != null) {
				relativeForm.removeView(view);//ViewをLayoutから消去
			}
		}
		isProcessing = false;
	}

    protected String startVa() {
    	// If a GBookUser exists but its assertion is null or empty, null is returned without any
    	// dialog. When no GBookUser exists, the request still goes ahead.
    	GBookUser user = AppMain.getGBookUser();
    	if (user != null) {
	    	String assertion = user.getAssertion();
	    	if (assertion == null || assertion.equals("")) {
	    		// assertion の取得に失敗して音声認識を利用できない場合はnullを返す
	    		return null;
	    	}
    	}

	    String result = CallVa.request(BaseFormActivity.this, CallVaInterface.CallVaId.VA_START, null);
	    // Same null / "1" / "2" classification as startNavi, applied to the voice start result.
	    if (result == null) {
	        Log4z.fatal("BaseFormActivity.startVa:" + result);
	        handleError(R.string.dlg_msg_error_default);
	    } else if (result.startsWith("1")) {
	        Log4z.fatal("BaseFormActivity.startVa:" + result);
	        // ダイアログ表示前提
	        handleError(R.string.dlg_msg_error_default);
	    } else if (result.startsWith("2")) {
	        Log4z.fatal("BaseFormActivity.startVa:" + result);
	        // ダイアログ表示前提
	        handleError(R.string.dlg_msg_error_default);
	    }
        return result;
    }

}
