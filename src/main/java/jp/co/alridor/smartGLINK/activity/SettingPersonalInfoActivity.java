/*
 * Shows the loaded G-Book user's personal details as two read-only lists. onCreate sets the
 * layout, then setDispInfo reads the user from AppMain and builds label/value rows. The card ID,
 * name, reading, gender, birth date, postal code, address, phone and mail go into list_view1. The
 * start date goes alone into list_view2 under an empty label. Any value that is null or empty is
 * shown as the "not registered" string. Later, onWindowFocusChanged sets each list's height to the
 * total height of its laid-out rows and scrolls the enclosing ScrollView back to the top.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.util.Utility;

public class SettingPersonalInfoActivity extends BaseFormActivity {

	/**
	 * These two keys link each row map to the adapter: KEY1 fills row_textview1 with the label and
	 * KEY2 fills row_textview2 with the value.
	 */
	private String KEY1 = "KEY_ITEM"; // 項目
	private String KEY2 = "KEY_VALUE"; // 値

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_setting_personal_layout);
		setTabMenuBar(AppMain.getContractForm());
		setDispInfo();
	}

	/**
	 * 画面表示情報の設定
	 */
	private void setDispInfo() {
		GBookUser userInfo = AppMain.getGBookUser();
		// With no user loaded, neither list gets an adapter, so both stay empty and the later
		// height pass measures no rows.
		if (userInfo == null) {
			return;
		}

		// カードＩＤを取得する
		String id_card = userInfo.getCardId();
		// 姓名を取得する
		String fullname = userInfo.getLastNameKnj()
				+ userInfo.getFirstNameKnj();

		// フリガナを取得する
		String furigana = userInfo.getLastNameKana()
				+ userInfo.getFirstNameKana();
		// 性別を取得する
		String gender = userInfo.getSexName();
		// 生年月日を取得する
		String date_of_birth = userInfo.getBirthDay();
		// 郵便番号を取得する
		String postal_cord = userInfo.getPostNo();
		// 住所を取得する
		String address = userInfo.getAddress();
		// Ｇ－ｂｏｏｋ登録電話番号を取得する
		String telephone_number_gbook = userInfo.getTelNo();
		// Ｇ－ｂｏｏｋ登録メールアドレスを取得する
		String mailaddress_gbook = userInfo.getMailAddress();
		// 開始日を取得する
		String expiration_date = Utility.formatCangeDate(userInfo
				.getStartDate());

		// list1 and list2 are fed to separate adapters, so the start date is laid out apart from
		// the other nine rows.
		List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
		List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
		ListView listview1 = (ListView) findViewById(R.id.list_view1);
		ListView listview2 = (ListView) findViewById(R.id.list_view2);
		// 0カードＩＤ
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put(KEY1, getString(R.string.form_msg_card_id));
		// Every row follows this pattern: a non-empty value is shown as is, and anything else
		// falls back to form_msg_not_registered.
		if (id_card != null && !id_card.equals("")) {
			map0.put(KEY2, id_card);
		} else {
			map0.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list1.add(map0);
		// 1姓名
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put(KEY1, getString(R.string.form_msg_name2));
		// The name and its reading are each the last and first parts joined with no separator.
		if (fullname != null && !fullname.equals("")) {
			map1.put(KEY2, fullname);
		} else {
			map1.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list1.add(map1);
		// 2フリガナ
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put(KEY1, getString(R.string.form_msg_furigana));
		if (furigana != null && !furigana.equals("")) {
			map2.put(KEY2, furigana);
		} else {
			map2.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list1.add(map2);
		// 3性別
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put(KEY1, getString(R.string.form_msg_gender));
		if (gender != null && !gender.equals("")) {
			map3.put(KEY2, gender);
		} else {
			map3.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list1.add(map3);

		// 4生年月日
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put(KEY1, getString(R.string.form_msg_gazoo_birthday));
		if (date_of_birth != null && !date_of_birth.equals("")) {
			// The birth date is reformatted only after the presence check, whereas the start date
			// was formatted earlier before its check.
			String dateofbirth = Utility.formatCangeDate(date_of_birth);
			map4.put(KEY2, dateofbirth);
		} else {
			map4.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list1.add(map4);
		// 5郵便番号
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put(KEY1, getString(R.string.form_msg_zip));
		if (postal_cord != null && !postal_cord.equals("")) {
			map5.put(KEY2, postal_cord);
		} else {
			map5.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list1.add(map5);

		// 6住所
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put(KEY1, getString(R.string.form_msg_store_info_address));
		if (address != null && !address.equals("")) {
			map6.put(KEY2, address);
		} else {
			map6.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list1.add(map6);
		// 7電話番号
		Map<String, String> map7 = new HashMap<String, String>();
		map7.put(KEY1, getString(R.string.form_msg_gazoo_tel));
		if (telephone_number_gbook != null && !telephone_number_gbook.equals("")) {
			map7.put(KEY2, telephone_number_gbook);
		} else {
			map7.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list1.add(map7);
		// 8メール
		Map<String, String> map8 = new HashMap<String, String>();
		map8.put(KEY1, getString(R.string.form_msg_gazoo_mail));
		if (mailaddress_gbook != null && !mailaddress_gbook.equals("")) { // Ｇ−ｂｏｏｋ登録メールアドレス
			map8.put(KEY2, mailaddress_gbook);
		} else {
			map8.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list1.add(map8);

		// Both lists use the same row layout and key-to-view mapping, so the two sections look
		// alike.
		ListAdapter adapter1 = new SimpleAdapter(this, list1,
				R.layout.form_list_row6_layout, new String[] { KEY1, KEY2 },
				new int[] { R.id.row_textview1, R.id.row_textview2 });
		listview1.setAdapter(adapter1);
		// Disabling the list makes its rows display-only, so touching them does nothing.
		listview1.setEnabled(false);
		// フッター無し
		listview1.setFooterDividersEnabled(false);

		// 開始日
		Map<String, String> map9 = new HashMap<String, String>();
		// The start-date row has an empty label, so only its value text shows.
		map9.put(KEY1, "");
		if (expiration_date != null && !expiration_date.equals("")) {
			map9.put(KEY2, expiration_date);
		} else {
			map9.put(KEY2, getString(R.string.form_msg_not_registered));
		}
		list2.add(map9);

		ListAdapter adapter2 = new SimpleAdapter(this, list2,
				R.layout.form_list_row6_layout, new String[] { KEY1, KEY2 },
				new int[] { R.id.row_textview1, R.id.row_textview2 });
		listview2.setAdapter(adapter2);
		listview2.setEnabled(false);
		listview2.setFooterDividersEnabled(false);

	}

	/**
	 * 画面表示制御（ListViewの高さ設定）
	 */
	@Override
	public void onWindowFocusChanged(boolean hasfocus) {
		super.onWindowFocusChanged(hasfocus);
		// Sizing happens here rather than in onCreate because row heights are known only after
		// layout; before that, getHeight returns 0.
		ListView listView1 = (ListView) findViewById(R.id.list_view1);

		if (listView1 == null) {
			// If list_view1 is missing, the method returns early, so list_view2 is not resized and
			// the scroll reset is skipped as well.
			return;
		}

		if (hasfocus) {
			int listItemCntTotal = 0;
			int ListViewItemTotalHeight = 0;
			// getChildCount counts only row views currently attached, not the adapter's item
			// count. With 9 rows of 60 px each, the total is 540 and the height becomes 540 + 9 +
			// 3 = 552.
			int listItemCnt = listView1.getChildCount();
			for (int i = 0; i < listItemCnt; i++) {
				View listItem = listView1.getChildAt(i);
				listItemCntTotal = listItemCntTotal + listItem.getHeight();
			}
			ViewGroup.LayoutParams params1 = listView1.getLayoutParams();
			ListViewItemTotalHeight = listItemCntTotal + 9 + 3;
			params1.height = ListViewItemTotalHeight;
			listView1.requestLayout();
		}
		// ListView2
		ListView listView2 = (ListView) findViewById(R.id.list_view2);
		if (listView2 == null) {
			return;
		}
		if (hasfocus) {
			int listItemCntTotal = 0;
			int ListViewItemTotalHeight = 0;
			int listItemCnt = listView2.getChildCount();

			for (int i = 0; i < listItemCnt; i++) {
				View listItem = listView2.getChildAt(i);
				listItemCntTotal = listItemCntTotal + listItem.getHeight();
			}

			ViewGroup.LayoutParams params2 = listView2.getLayoutParams();
			ListViewItemTotalHeight = listItemCntTotal + 9 + 3;
			params2.height = ListViewItemTotalHeight;
			listView2.requestLayout();
			// This runs on every focus gain, so returning to the window always puts the view back
			// at the top after both lists are resized.
			ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
			scrollView.scrollTo(0, 0);
		}

	}

}
