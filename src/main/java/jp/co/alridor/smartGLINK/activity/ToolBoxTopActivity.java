/*
 * Builds the tool box top menu as a list of form items for the base form screen. updateData calls
 * setMenu, which fills two parallel arrays of titles and action codes according to the contract
 * and user type. It then turns each pair into a FormItem and adds a footer item before passing the
 * list to the base class. A tap is first tracked by its action code; the navi-submit action
 * re-checks the navi user, and every other action is left to the base class navigation.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.TrackingHelper;

/**
 * ツールボックストップ画面の処理を行うActivityクラス
 * @see BaseFormActivity
 *
 */
public class ToolBoxTopActivity extends BaseFormActivity {

	/** メニュータイトル */
	private String[] menuTitle = null;
	/** メニューアクション文字列。actionCodeが入る。 */
	private String[] menuAction = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The tab menu bar is set up from the contract form held by AppMain.
		setTabMenuBar( AppMain.getContractForm() );
	}
	
	@Override
	protected void updateData() {
		
		ArrayList<FormItem> list = new ArrayList<FormItem>();
		// Without a G-Book user no menu is built and formData is left as it was; this check also
		// keeps setMenu from reading the user type of a null user.
		if ( AppMain.getGBookUser() == null ) {
			return;
		}
		setMenu();
	
		int i = 0;
		int len = menuTitle.length;
		for (i = 0; i < len; i++) {
			// Items get ids "id0", "id1" and so on by position; the loop runs over the title
			// count, so title i is paired with action i.
			list.add( new FormItem( "id" + i, menuTitle[i], "", menuAction[i], 0 ) );
		}
		// 13: フッター項目
		list.add( new FormItem( 13, "idfooter", "" ) );
		
		formData = list;
		
		super.updateData();
	}
	
	/**
	 * フォームに応じた各画面に遷移する。
	 */
	@Override
	protected void gotoNextForm( FormItem item ) {
		
		if ( item.getAction() != null ) {
			TrackingHelper.trackClickAction( item.getAction() );
		}
		// ナビ遠隔起動要求(navi-submit)メニューの場合はナビユーザを再確認する
		if ( "navi-submit".equals( item.getAction() ) ) {
			// The navi-submit action goes to recheckNaviUser instead of the base navigation; its
			// click has already been tracked above.
			recheckNaviUser("navi-submit","");
		}
		else {
			super.gotoNextForm(item);
		}
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();

		menuTitle = null;
		menuAction = null;
	}
	
	/**
	 * メニュータイトル、アクションコードをセットする。
	 */
	private void setMenu() {

		// Three menus result: a contract with user type "3" gives five items, and a contract with
		// any other type gives six items led by the drive plan. No contract gives the same five
		// items as type "3".
		if ( AppMain.hasGLinkContract() == true ) {
			
			/**
			 * ユーザ種別が"3"の場合はドライブプランメニューを表示しない
			 */
			if ( AppMain.getGBookUser().getUserType().equals( "3" ) == true ) {
				
				menuTitle = new String[5];
				menuTitle[0] = getString( R.string.form_title_link );
				menuTitle[1] = getString( R.string.form_title_faq );
				menuTitle[2] = getString( R.string.form_title_help );
				menuTitle[3] = getString( R.string.form_title_disaster );
				menuTitle[4] = getString( R.string.form_title_odekake );
				
				menuAction = new String[5];
				menuAction[0] = "related-site";
				menuAction[1] = "common-question";
				menuAction[2] = "13autumn-added-help";
				menuAction[3] = "disaster-control";
				menuAction[4] = "odekake";
			
			}
			else {
				menuTitle = new String[6];
				menuTitle[0] = getString( R.string.form_title_drive_plan );
				menuTitle[1] = getString( R.string.form_title_link );
				menuTitle[2] = getString( R.string.form_title_faq );
				menuTitle[3] = getString( R.string.form_title_help );
				menuTitle[4] = getString( R.string.form_title_disaster );
				menuTitle[5] = getString( R.string.form_title_odekake );
				
				menuAction = new String[7];
				menuAction[0] = "drive-plan";
				menuAction[1] = "related-site";
				menuAction[2] = "common-question";
				menuAction[3] = "13autumn-added-help";
				menuAction[4] = "disaster-control";
				menuAction[5] = "odekake";
			}
		}
		else {
			menuTitle = new String[5];
			menuTitle[0] = getString( R.string.form_title_link );
			menuTitle[1] = getString( R.string.form_title_faq );
			menuTitle[2] = getString( R.string.form_title_help );
			menuTitle[3] = getString( R.string.form_title_disaster );
			menuTitle[4] = getString( R.string.form_title_odekake );
			
			menuAction = new String[5];
			menuAction[0] = "related-site";
			menuAction[1] = "common-question";
			menuAction[2] = "13autumn-added-help";
			menuAction[3] = "disaster-control";
			menuAction[4] = "odekake";
		}
	
	}
}
