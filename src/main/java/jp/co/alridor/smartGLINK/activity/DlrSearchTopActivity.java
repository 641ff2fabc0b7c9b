/*
 * Shows the dealer-search menu and opens the form for the tapped row. The rows are "nearby
 * dealers", "by area" and, for owners only, "dealer in charge". The row id chooses the branch, so
 * getMenuStr's order must match the checks in the click listener.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

public class DlrSearchTopActivity extends BaseFormActivity {
	/**
	 * ArrayAdapter reports each row's position as its id, so these constants are row indexes.
	 */
	private static final int SELECT_NUM_0 = 0;
	private static final int SELECT_NUM_1 = 1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.form_list_glinl_normal_layout);

        ListView listview = (ListView) findViewById(R.id.list_view);
        setTabMenuBar(AppMain.getContractForm());

        ArrayList<String> list = getMenuStr();

        final ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.form_list_row_layout , R.id.row_textview1, list);
        listview.setAdapter(adapter);

        listview.setScrollingCacheEnabled(false);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				FormItem itemIn = null;
				// Any id other than 0 or 1 falls to the last branch. Only row 2 exists beyond
				// those, and only when isOwners() is true.
				if (id == SELECT_NUM_0) {
					//近隣ディーラー
					itemIn = new FormItem("dlrsearch-nearmap");
					Bundle params = ActivityFactory.getInstance().prepareNextFormParams(itemIn);

					// Only the near-map form is given the two user objects taken from AppMain.
					params.putSerializable("gBookUser", AppMain.getGBookUser());
					params.putSerializable("zenryokuUser", AppMain.getZenryokuUser());
					ActivityFactory.getInstance().gotoNextForm(DlrSearchTopActivity.this, params);
				//地区別ディーラー一覧
				} else if (id == SELECT_NUM_1) {
					itemIn = new FormItem("dlrsearch-area");

					Bundle params = ActivityFactory.getInstance().prepareNextFormParams(itemIn);
					ActivityFactory.getInstance().gotoNextForm(DlrSearchTopActivity.this, params);

				//担当ディーラー
				} else {
					itemIn = new FormItem("mydeal-shopinfo");
					Bundle params = ActivityFactory.getInstance().prepareNextFormParams(itemIn);
					ActivityFactory.getInstance().gotoNextForm(DlrSearchTopActivity.this, params);
				}
			}
		});
    }

    /**
     * The order of this list defines the ids handled in onItemClick. Reordering it changes which
     * form each row opens.
     */
    private ArrayList<String> getMenuStr() {
    	ArrayList<String> list = new ArrayList<String>();
		list.add(getString(R.string.form_btn_nearby_dealer));
		list.add(getString(R.string.form_btn_search_of_place_list));
		if(AppMain.isOwners()){
			list.add(getString(R.string.form_btn_dealer_in_charge));
		}
		return list;
    }
}
