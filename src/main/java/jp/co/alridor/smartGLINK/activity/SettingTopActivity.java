/*
 * Runs the top settings menu with four fixed entries: usage settings, customer info behind
 * "login-check", option products and the privacy policy. resetControls installs the click listener
 * and an empty FormAdapter, and updateData fills formData from setMenu. A click on privacy-policy
 * opens an external browser. Every other click goes through gotoNextForm, and a "login-check"
 * click first sets activityActionFlg. When that flag is set, gotoNextForm skips straight to
 * "setting-customer-info" once authorization for it is checked. Otherwise prepareNextFormParams
 * tags the login-check screen with lastAction "setting-customer-info".
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;

public class SettingTopActivity extends BaseFormActivity {

	/**
	 * Only the click listener sets this flag, and only for "login-check"; prepareNextFormParams
	 * clears it.
	 */
	protected boolean activityActionFlg = false;

	private String[] menuTitle = null;
	private String[] menuAction = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
	}

	@Override
	protected void updateData() {

		// FormItemリストの作成
		ArrayList<FormItem> items = new ArrayList<FormItem>();

		if ( AppMain.getGBookUser() == null ) return; // G-Bookユーザ情報が取得されていない場合は何もしない
		
		setMenu();
		int size = menuTitle.length;
		for ( int i = 0; i < size; i++ ) {
			items.add(new FormItem("id"+i, menuTitle[i], "",  menuAction[i], 0));
		}
		items.add(new FormItem(13, "idfooter", ""));

		formData = items;

		super.updateData();

	}

	/**
	 * 次画面パラメータの作成
	 * @param item 次画面に対応するメニュー項目
	 * @return 次画面に渡すBundle
	 */
	@Override
	protected Bundle prepareNextFormParams( FormItem item ) {
		Bundle params = super.prepareNextFormParams(item);

		// lastAction is added only for a flagged "login-check" item, so the screen opened after
		// login knows where to go.
		if ( activityActionFlg && item.getAction().equals("login-check")){
			// アクティビティアクションからの画面遷移なら「lastAction」に保存
			params.putString("lastAction", "setting-customer-info");
		}

		// Clearing the flag on every call keeps a stale "login-check" click from affecting a later
		// navigation.
		activityActionFlg = false;
		return params;
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	protected void resetControls() {

		updateFormTitle();

		// メニューを表示する
		mListView = (FormView) findViewById(R.id.formBody);
		if ( mListView != null ){
			mListView.setOnItemClickListener(itemClickListener);
			// The list starts with no rows here; the menu entries come from formData, which
			// updateData builds.
			mListView.setAdapter(new FormAdapter(this, new ArrayList<FormItem>()));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		menuTitle = null;
		menuAction = null;
	}

	@Override
	protected void gotoNextForm( FormItem item ) {
		// The shortcut applies only when tabActionFlg is not set and the user chose "login-check"
		// from this menu. Tab-driven and other navigations go through unchanged.
		if (!tabActionFlg && activityActionFlg
				&& item.getAction().equals("login-check")) {
		      // If authorization is already checked, the login screen is bypassed and a bare
		      // FormItem for "setting-customer-info" is sent instead.
		      if ( AppMain.isAuthorizationChecked("setting-customer-info")) {
		    	  super.gotoNextForm(new FormItem("setting-customer-info"));
		      } else {
		    	  super.gotoNextForm(item);
		      }
		}else{
		    super.gotoNextForm(item);
		}
	}

	private void setMenu(){

		menuTitle = new String[4];
		menuTitle[0] = this.getString(R.string.form_title_settings);
		menuTitle[1] = this.getString(R.string.form_title_customer);
		menuTitle[2] = this.getString(R.string.form_title_option_product);
		menuTitle[3] = this.getString(R.string.form_title_privacy);
		menuAction = new String[4];
		menuAction[0] = "setting-use-set";
		menuAction[1] = "login-check";
		menuAction[2] = "option-product";
		menuAction[3] = "privacy-policy";

	}

	/**
	 * メニュー項目選択時の処理定義
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

			// Clicks are ignored while loading is set, so a second tap cannot start another
			// navigation.
			if ( loading ) return;

			hideKeyboard();

			FormItem item = (FormItem) ((FormAdapter) parent.getAdapter()).getItem(position);

			// Items with a null or empty action are ignored; this also keeps the equals calls
			// below from failing on null.
			if ( item == null || item.getAction() == null || item.getAction().equals("") ) return;
			if ( item.getAction() != null) TrackingHelper.trackClickAction(item.getAction());
			if ( item.getAction().equals( "privacy-policy" )){
				Log4z.trace("プライバシーポリシーのため、外部ブラウザ起動");
				// The privacy policy is opened in a browser by URL instead of through
				// gotoNextForm, so activityActionFlg is left unchanged.
				String url = GbmoInterface.getServiceUrl("80010");
				browse(url,false);
			}else{
				if ( item.getAction().equals( "login-check" )){
					activityActionFlg = true;
				}
				gotoNextForm(item);
			}
		}
	};

}
