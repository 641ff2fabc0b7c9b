/*
 * Shows a list of shops received in the starting intent under formParams/shop-list, with the
 * nearest first, and opens the detail form for a tapped shop. onCreate reads the list, then
 * sortShopList and setPrevList both change that same list in place before it is bound to a
 * SimpleAdapter. The adapter displays only the "prev" label that setPrevList writes into each shop
 * map. On a tap, the clicked map is sent on under select-shop, with the label still in it.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

/** 近くの販売店の一覧フォームクラス。 */
public class DlrSearchNearListActivity extends BaseFormActivity {

	/**
	 * Map key that setPrevList writes each row's label under; it is the only key the adapter
	 * binds, so each row shows just this text.
	 */
	private String KEY_PREV = "prev";

	/** コンストラクタ。 */
	public DlrSearchNearListActivity() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.form_list_glinl_normal_layout);

		// リスト取得
		ListView list = ( ListView ) findViewById( R.id.list_view );

		// 取得結果
		setTabMenuBar(AppMain.getContractForm());

		// Each entry is a string map that needs at least "shop" and a numeric "distance"; an entry
		// without them makes the sort or the label step throw.
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, String>> push_list = ( ArrayList<Map<String, String>> ) getIntent().getExtras().getBundle("formParams").getSerializable("shop-list");

		// Sorting has to happen before the adapter is built because the adapter's rows are this
		// same list, in the order it has at binding time.
		sortShopList(push_list);
		setPrevList(push_list);

		SimpleAdapter adapter = new SimpleAdapter(
				this,
				push_list,
				R.layout.form_list_row8_layout,
				new String[] {KEY_PREV},
				new int[] {R.id.row_textview1}
		);

		list.setAdapter(adapter);
		list.setScrollingCacheEnabled( false );
		list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
				Object item = ( (ListView) parent ).getItemAtPosition( position );

				// The item is the map from push_list itself, so the cast needs the entries to be
				// HashMap instances.
				@SuppressWarnings("unchecked")
				HashMap<String, String> info = ( HashMap<String, String> ) item;

				Bundle nextParams = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("dlrsearch-detail"));
				nextParams.putSerializable("select-shop", info);
				ActivityFactory.getInstance().gotoNextForm(DlrSearchNearListActivity.this, nextParams);
			}
		});
	}

	/**
	 * 近くの店リストのソート処理。
	 *
	 * @param list リスト。
	 */
	private void sortShopList(List<Map<String, String>> list) {

	    Collections.sort(list, new Comparator<Map<String, String>>() {
	        public int compare(Map<String, String> data1, Map<String, String> data2) {

		        // Integer.valueOf throws NumberFormatException for a null or non-numeric distance,
		        // so every entry needs a whole-number distance.
		        int int1 = Integer.valueOf(data1.get("distance"));
		        int int2 = Integer.valueOf(data2.get("distance"));

		        if (int1 < int2) {
		            return -1;
		        } else if (int1 > int2) {
		            return 1;
		        } else {
		            return 0;
		        }
	        }
	    });
	}

	/**
	 * 近くの店リスト距離編集処理。
	 *
	 * @param list リスト。
	 */
	private void setPrevList(List<Map<String, String>> list) {
		for (Map<String, String> shop : list) {
			int distance = Integer.valueOf(shop.get("distance"));
			// Whole kilometres; any distance under 1000 gives 0, and the label then shows metres.
			int intdis = distance / 1000;

			String strdist ;
			if (intdis == 0) {
				strdist = shop.get("shop") + "(" + Integer.toString(distance) + "m)";
			} else {
				// 小数第一位(100m単位)
				String smalldis = Integer.toString((distance % 1000) / 100);
				strdist = shop.get("shop") + "(" + Integer.toString(intdis) + "." + smalldis + "km)";
			}
			shop.put(KEY_PREV, strdist);
		}
	}
}
