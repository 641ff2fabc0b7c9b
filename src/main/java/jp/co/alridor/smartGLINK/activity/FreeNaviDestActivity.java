/*
 * Lets the user review the stops of a route and set its search options before requesting it.
 * prepareFormData turns the incoming item or item list into form rows and always ends a non-empty
 * result with a type-13 footer. onClick and resizeListView rely on that footer by iterating size()
 * - 1. The search button builds a FreeNaviRouteSearch from the radio choices, the car type and
 * each stop's location. It stores that object in AppMain and opens "free-navi-route". onResume
 * discards any stored search.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.search.FreeNaviRouteSearch;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONException;

public class FreeNaviDestActivity extends BaseFormActivity implements
		DialogInterface.OnClickListener {
	/**
	 * carType is the index preselected in the car-type dialog. Its default of 1 matches strCarType
	 * "normal", so the two must be changed together.
	 */
	private int   carType = 1 ;
	private String strCarType = "normal" ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent   intent = this.getIntent();
		Bundle   args = intent.getExtras();
		if (args != null) {
			// The rows are placed in the extras under "formData" before super.onCreate runs, so
			// they are already present during it.
			args.putSerializable("formData", prepareFormData());
			intent.putExtras(args);
		}

		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<FormItem> prepareFormData() {

		ArrayList<FormItem> mFormData = new ArrayList<FormItem>();
		Bundle args = getIntent().getExtras();

		FormItem targetItem = null;
		ArrayList<FormItem> targetItems = null;
		if (args != null) {
			Bundle bundle = getIntent().getExtras().getBundle("formParams");
			if (bundle != null) {
				targetItem  = (FormItem)bundle.getSerializable("formItem");
				targetItems = (ArrayList<FormItem>)bundle.getSerializable("formItemList");
			}
		}

		// With neither an item nor a list, the result is empty and has no footer.
		if (targetItem == null && targetItems == null){
			Log4z.trace("### FreeNaviDestActivity.prepareFormData itemIn is null.");
			return mFormData;
		}

		if(targetItems != null){

			// The list must hold at least one item, because its last element is read.
			int count = targetItems.size();
			// 末尾のフッタ項目は対象外
			if(targetItems.get(count-1).getType() == 13){
			    count--;
			}

		    for (int i = 0; i < count; i++) {
		    	FormItem item = targetItems.get(i);
		        // The copy keeps id, value and extra, and then carries over only header, telno and
		        // location from the map.
		        FormItem addItem = new FormItem(item.getId(), item.getValue(), item.getExtra(), null, 0);
		        String wkHeader = (String)item.map.get("header");
		        if (wkHeader == null || "".equals(wkHeader)) {
		        	// Default headers: the last stop is the destination and earlier ones are
		        	// numbered vias. For example, three unlabeled stops become via1, via2 and
		        	// destination.
		        	if(i==(count - 1)){
		        		wkHeader = getString(R.string.form_msg_destination);
		        	}
		        	else{
		        		wkHeader = getString(R.string.form_msg_via) + (i + 1);
		        	}
		        }
		        addItem.map.put("header", wkHeader);
				String wkTel = (String)item.map.get("telno");
				addItem.map.put("telno", wkTel);
				String wkLocation = (String)item.map.get("location");
				addItem.map.put("location", wkLocation);
		        mFormData.add(addItem);
		    }
		}
		else{
			String value = targetItem.getValue();
	        FormItem addItem = new FormItem(targetItem.getId(), value, targetItem.getExtra(), null, 0);
	        String wkHeader = (String)targetItem.map.get("header");
	        if (wkHeader == null || "".equals(wkHeader)) {
	        	wkHeader = getString(R.string.form_msg_destination);
	        }
	        addItem.map.put("header", wkHeader);
			String wkTel = (String)targetItem.map.get("telno");
			addItem.map.put("telno", wkTel);
			String wkLocation = (String)targetItem.map.get("location");
			addItem.map.put("location", wkLocation);
	        mFormData.add(addItem);

		}

	    //フッタ表示を追加
	    FormItem oFooterItem = new FormItem(13,"idfooter","");
	    mFormData.add(oFooterItem);
		return mFormData;

	}

	@Override
	public void onResume()
	{
	    super.onResume();

	    // A search left in AppMain, for example when returning from the route form, is cleared so
	    // each visit starts without one.
	    FreeNaviRouteSearch routeSearch = AppMain.getFreeNaviRouteSearch();
        if (routeSearch != null) {
	    	routeSearch.clear();
	    	AppMain.setFreeNaviRouteSearch(null);
    	}
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		RadioGroup  groupSearch = (RadioGroup)findViewById(R.id.RadioGroupRouteSearch);
		// The default is checked before the listener is attached, so this initial check does not
		// reach onCheckedChanged.
		groupSearch.check(R.id.RadioButtonRouteSearchByCar);

		groupSearch.setOnCheckedChangeListener(this);

		RadioGroup  groupCondition = (RadioGroup)findViewById(R.id.RadioGroupRouteCondition);
		groupCondition.check(R.id.RadioButtonRouteConditionDistance);

		Button btn = (Button)findViewById(R.id.ButtonRouteCartype);
		btn.setOnClickListener(this);

		btn = (Button)findViewById(R.id.ButtonRouteSearch);
		btn.setOnClickListener(this);

		resizeListView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ButtonRouteSearch) {
			RadioGroup  groupSearch = (RadioGroup)findViewById(R.id.RadioGroupRouteSearch);
			RadioGroup  groupCondition = (RadioGroup)findViewById(R.id.RadioGroupRouteCondition);
			FreeNaviRouteSearch  routeSearch = new FreeNaviRouteSearch();

			try {
				// Route type "0" (car) also sends the car type, while "1" (walk) sends none.
				// Condition "0" is distance and "1" is the other option.
				if (groupSearch.getCheckedRadioButtonId() == R.id.RadioButtonRouteSearchByCar) {
					routeSearch.setRouteType("0");
					routeSearch.setCarType(strCarType);
				} else {
					routeSearch.setRouteType("1");
				}

				if (groupCondition.getCheckedRadioButtonId() == R.id.RadioButtonRouteConditionDistance) {
					routeSearch.setCondition("0");
				} else {
					routeSearch.setCondition("1");
				}

				// size() - 1 excludes the footer row.
				int size = formData.size() - 1;

				for (int i = 0; i < size; i++) {
					String location = (String)formData.get(i).map.get("location");
					String latitude = "";
					String longitude = "";
					// フリーナビの緯度経度を抜き出す
					String[] loc = location.split(",");
					// 緯度経度のパラメータは緯度, 経度の順になっていること。
					if (loc != null && loc.length == 2) {
						// The location holds integer millionths of a degree. For example,
						// "35000000,139500000" gives 35.0 and 139.5 before Utility.formatDouble. A
						// location that does not split into exactly two parts adds empty
						// coordinates, so the count of stops is unchanged.
						latitude = Utility.formatDouble(Utility.parseInt(loc[0]) / 1000000.0);
						longitude = Utility.formatDouble(Utility.parseInt(loc[1]) / 1000000.0);
					}

					routeSearch.add(latitude, longitude);
				}

				// The search is stored before navigating so the next form can read it from
				// AppMain.
				AppMain.setFreeNaviRouteSearch(routeSearch);
				FormItem  itemIn = new FormItem("free-navi-route");
				gotoNextForm(itemIn);
			} catch (JSONException e) {
				Log4z.fatal(e, "FreeNaviDestActivity.onClick");
				// On this path the early return also skips super.onClick, and the screen stays as
				// it is.
				return;
			}
	    } else if (id == R.id.ButtonRouteCartype) {
	     	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle(R.string.form_msg_route_cartype);
	    	// The current carType is preselected, so reopening the dialog shows the last choice.
	    	builder.setSingleChoiceItems(R.array.array_route_cartype, carType, this);
	    	AlertDialog alert = builder.create();
	    	alert.setCanceledOnTouchOutside(false);
	    	alert.show();
	    }

		// Reached for every click except the JSONException path, including clicks on the two
		// buttons handled above.
		super.onClick(v);
	}

	/**
	 * Sets the list height from an estimate of each stop's text lines, at 22 bytes per line. A row
	 * is 66 scaled units plus 22 for each extra line, plus 1. With scaledDensity 2 and a 30-byte
	 * value, 30 + 21 = 51, and 51 / 22 gives 2 lines, so the row is 132 + 44 + 1 = 177.
	 */
	private void resizeListView()
	{
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    final int ORG_HEIGHT = (int)(66 * metrics.scaledDensity);
	    final int ADD_HEIGHT = (int)(22 * metrics.scaledDensity);
	    final float cntFactor = 22.0f;

	    int height = 0;
	    int size = formData.size() - 1;
	    for (int i = 0; i < size; i++) {
	    	int length;
	    	String wk = formData.get(i).getValue();
	    	try {
				// Shift_JIS bytes are counted so that double-byte characters take two positions.
				// If the encoding is unavailable, the length becomes 0 and the row is treated as
				// one line.
				length = wk.getBytes("SJIS").length;
			} catch (UnsupportedEncodingException e) {
				Log4z.fatal(e,"MyRouteDestActivity.resizeListView");
				length = 0;
			}
	    	// An empty value still counts as one line: (1 + 21) / 22 = 1.
	    	if(length < 1){
	    		length = 1;
	    	}
	    	// 1行22バイトとして切り上げ
	    	length += 21;
	    	int line = (int)(length/cntFactor);
	    	height += (ORG_HEIGHT + (ADD_HEIGHT * (line-1))) + 1;
	    }

		// mListView comes from the base form. Setting params.height and then calling requestLayout
		// applies the computed height.
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		height += 4;
		params.height = height;

		mListView.setFooterDividersEnabled(false);

		mListView.requestLayout();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
			Button btn = (Button)findViewById(R.id.ButtonRouteCartype);
			carType = which;

			switch (which) {
			case 0:
				btn.setText(R.string.form_btn_cartype_light);
				strCarType = "light" ;
				break ;
			case 1:
				btn.setText(R.string.form_btn_cartype_nomal);
				strCarType = "normal" ;
				break ;
			case 2:
				btn.setText(R.string.form_btn_cartype_middle);
				strCarType = "middle" ;
				break ;
			case 3:
				btn.setText(R.string.form_btn_cartype_large);
				strCarType = "large" ;
				break ;
			case 4:
				btn.setText(R.string.form_btn_cartype_big);
				strCarType = "big" ;
				break ;
			}

			// The dialog closes right after a single choice, with no confirm step.
			dialog.cancel();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// ラジオボタンチェック時の処理でレイアウト変更
		if (group.getId() == R.id.RadioGroupRouteSearch){
			LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayoutCarType);
			if (checkedId == R.id.RadioButtonRouteSearchByWalk){
				//車種非表示
				layout.setVisibility(View.GONE);
			} else {
				//車種表示
				layout.setVisibility(View.VISIBLE);
			}
		}
	}

}
