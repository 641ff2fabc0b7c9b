/*
 * Builds the customer-information menu, choosing its entries from the user's contract state.
 * updateData leaves formData untouched when no G-Book user is loaded. Otherwise setMenu fills two
 * parallel arrays of titles and action strings, which become FormItems with ids "id0", "id1" and
 * so on, followed by a footer item, before the superclass takes over. Entry i's title and action
 * share index i, so both arrays must be built together with the same length and order.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.HttpConnector;

public class SettingCustomerInfoActivity extends BaseFormActivity {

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

		// Returning here discards the new list and skips super.updateData, so whatever formData
		// held before stays in place.
		if ( AppMain.getGBookUser() == null ) return; // G-Bookユーザ情報が取得されていない場合は何もしない

		setMenu();
		// The loop length comes from menuTitle alone, so menuAction must have at least as many
		// entries or indexing it throws.
		int size = menuTitle.length;
		for ( int i = 0; i < size; i++ ) {
			items.add(new FormItem("id"+i, menuTitle[i], "",  menuAction[i], 0));
		}
		// The footer always goes after the menu rows, so it is the last item whatever the menu
		// size.
		items.add(new FormItem(13, "idfooter", ""));

		formData = items;

		super.updateData();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		menuTitle = null;
		menuAction = null;
	}

	@Override
	protected void gotoNextForm( FormItem item ) {
	      super.gotoNextForm(item);
	}

	private void setMenu(){

		if ( AppMain.hasGLinkContract() ){
			// User type "3" gets a three-entry menu; any other type gets five entries, which add
			// the statement and security-code screens.
			if ( AppMain.getGBookUser().getUserType().equals("3") ){
				// テレマ未契約ユーザ
				menuTitle = new String[3];
				menuTitle[0] = this.getString( R.string.form_title_customer_privacy );
				menuTitle[1] = this.getString( R.string.form_title_customer_support );
				menuTitle[2] = this.getString( R.string.form_title_customer_id );

				menuAction = new String[3];
				menuAction[0] = "setting-personal-info";
				// データ方向が"1"の場合は遠隔窓口へ接続する
				if (HttpConnector.getInstance().getDataDirection().equals("1")) {
					menuAction[1] = "supportAddress-app";
		        } else {
		        	menuAction[1] = "setting-support-address";
		        }
				menuAction[2] = "setting-id-password";
			}
			else{
				// テレマ契約済ユーザ
				menuTitle = new String[5];
				menuTitle[0] = this.getString( R.string.form_title_customer_privacy );
				menuTitle[1] = this.getString( R.string.form_title_customer_statement );
				menuTitle[2] = this.getString( R.string.form_title_customer_support );
				menuTitle[3] = this.getString( R.string.form_title_customer_id );
				menuTitle[4] = this.getString( R.string.form_title_customer_pin );

				menuAction = new String[5];
				menuAction[0] = "setting-personal-info";
				menuAction[1] = "setting-details";
				// データ方向が"1"の場合は遠隔窓口へ接続する
				if (HttpConnector.getInstance().getDataDirection().equals("1")) {
					menuAction[2] = "supportAddress-app";
		        } else {
		        	menuAction[2] = "setting-support-address";
		        }
				menuAction[3] = "setting-id-password";
				menuAction[4] = "setting-g-security-code";
			}
		}
		else{
			// G-Link非契約ユーザ
			 menuTitle = new String[1];
		     menuTitle[0] = this.getString(R.string.form_title_customer_privacy );

		     menuAction = new String[1];
		     menuAction[0] = "setting-personal-info";
		}
	}
}
