/*
 * Shows the free-word search results held in AppMain as a list, split into spot, station and
 * address groups that the three pin buttons switch between, and lets the user delete the results
 * or send the shown group on. prepareFormData runs before super.onCreate, so its spot group
 * becomes the first formData. It also fills the three group lists that resetControls and onClick
 * then use. Each group ends with a footer item, which is why a button needs more than one entry
 * and why registering drops the last item.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.search.FreeNaviSearchResult;
import jp.co.alridor.smartGLINK.util.Utility;

public class FreeNaviListActivity extends BaseFormActivity {

	private Button buttonRegister = null;
	private Button buttonPinSpot = null;
	private Button buttonPinStation = null;
	private Button buttonPinAddress = null;

	/**
	 * Search result read from AppMain; rows are read by index and column name.
	 */
	private FreeNaviSearchResult spotList = null;

	/**
	 * Groups filled by prepareFormData from each row's type column: 1 spot, 2 station, 3 address.
	 */
	private ArrayList<FormItem> poiList = null;
	private ArrayList<FormItem> stationList = null;
	private ArrayList<FormItem> addressList = null;

	// ボタン背景の状態保持用。選択時はselectorを設定しているので、元の状態に戻す時用。
	private Drawable buttonBackgroundSpot = null;
	private Drawable buttonBackgroundStation = null;
	private Drawable buttonBackgroundAddress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The list is stored in the intent extras before super.onCreate runs; with no extras
		// nothing is stored and the groups are not built here.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// 登録選択用のフォームデータ(先頭)
		ArrayList<FormItem> selectData = new ArrayList<FormItem>();

		poiList = new ArrayList<FormItem>();
		stationList = new ArrayList<FormItem>();
		addressList = new ArrayList<FormItem>();

		// With no result the three groups stay empty and carry no footer, so resetControls
		// disables every pin button and the register button.
		spotList = AppMain.getFreeNaviList();

		if (spotList == null) {
			return selectData;
		}

		final int size = spotList.size();
		String id = "";
		String name = "";
		String address = "";
		String pinType = "free-navi";
		String tel = "";
		String lat = "";
		String lon = "";
		String type="";
		FormItem item = null;

		for (int i = 0; i < size; i++) {
			name = spotList.getItem(i, "poiName");
			address = spotList.getItem(i, "address");
			tel = spotList.getItem(i, "tel");
			// Degrees become integer micro-degrees truncated toward zero, e.g. "35.6813835" gives
			// 35681383.
			lat = Integer.toString((int) (Utility.parseDouble(spotList.getItem(i, "lat")) * 1E6));
			lon = Integer.toString((int) (Utility.parseDouble(spotList.getItem(i, "lon")) * 1E6));
			type = spotList.getItem(i,"type");
			// Ids are positional (id0, id1, …), so they are unique only within one result.
			id = "id" + i;

			item = new FormItem(id, name, address, pinType, 0);

			item.map.put("telno", tel);
			item.map.put("location", lat + "," + lon);
			item.map.put("pinType","2");
			
			// Only spot rows go into the returned list, so the spot group shows first; a row with
			// any other type lands in no group.
			if("1".equals(type)){
				poiList.add(item);
				selectData.add(item);
			}else if("2".equals(type)){
				stationList.add(item);
			}else if("3".equals(type)){
				addressList.add(item);
			}

		}
		// リストのフッターにダミーアイテムを追加
		selectData.add(new FormItem(13, "idfooter", ""));
		// Every group gets its own footer, so a group with n real rows has size n+1.
		poiList.add(new FormItem(13, "idfooter", ""));
		stationList.add(new FormItem(13, "idfooter", ""));
		addressList.add(new FormItem(13, "idfooter", ""));

		return selectData;
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle bundle = super.prepareNextFormParams(item);

		// The tapped item travels to the next screen under formItem.
		bundle.putSerializable("formItem", item);

		return bundle;
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		// 削除ボタン
		Button buttonDelete = (Button)findViewById(R.id.ButtonDelete);
		buttonDelete.setOnClickListener(this);

		// 登録するボタン
		buttonRegister = (Button)findViewById(R.id.ButtonRegister);
		buttonRegister.setOnClickListener(this);

		// スポットピンボタン
		buttonPinSpot = (Button)findViewById(R.id.ButtonPinSpot);
		// More than one entry means at least one real row beside the footer; without spot rows the
		// register button also starts disabled, and only the station or address button enables it
		// again.
		if( poiList.size() > 1){
			buttonPinSpot.setOnClickListener(this);
		}else{
			buttonPinSpot.setEnabled(false);
			buttonRegister.setEnabled(false);
		}
		// The original background is kept before the selected look is applied, so the spot button
		// can be restored later while it shows as selected now.
		buttonBackgroundSpot = buttonPinSpot.getBackground();
		buttonPinSpot.setBackgroundResource(R.drawable.button_mylocation_selected);

		// 駅ピンボタン
		buttonPinStation = (Button)findViewById(R.id.ButtonPinStation);
		if( stationList.size() > 1){
			buttonPinStation.setOnClickListener(this);
		}else{
			buttonPinStation.setEnabled(false);
		}
		buttonBackgroundStation = buttonPinStation.getBackground();

		// 住所ピンボタン
		buttonPinAddress = (Button)findViewById(R.id.ButtonPinAddress);
		if( addressList.size() > 1){
			buttonPinAddress.setOnClickListener(this);
		}else{
			buttonPinAddress.setEnabled(false);
		}
		buttonBackgroundAddress = buttonPinAddress.getBackground();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		buttonRegister = null;
		buttonPinSpot = null;
		buttonPinStation = null;
		buttonPinAddress = null;

		spotList = null;
		if(poiList != null){
			poiList.clear();
			poiList = null;
		}
		if(stationList != null){
			stationList.clear();
			stationList = null;
		}
		if(addressList != null){
			addressList.clear();
			addressList = null;
		}

		buttonBackgroundSpot = null;
		buttonBackgroundStation = null;
		buttonBackgroundAddress = null;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int id = view.getId();
		if ( id == R.id.ButtonDelete) {
			// フリーナビの検索結果を消す
			spotList.clear();
			finish();
		} else if (id == R.id.ButtonRegister) {
			// 登録
			FormItem nextFormItem = new FormItem("free-navi");
			ArrayList<FormItem> list = new ArrayList<FormItem>();
			// Copies every shown row except the last, the footer; e.g. 3 rows plus footer send 3
			// items as receives, and a group with only the footer sets no receives key.
			for (int i = 0, size = formData.size() - 1; i < size; i++) {
				list.add(formData.get(i));
			}
			if (list.size() > 0) {
				nextFormItem.map.put("receives", list);
			}
			gotoNextForm(nextFormItem);
		}else if (id == R.id.ButtonPinSpot) {
			// スポットピン
			buttonPinSpot.setBackgroundResource(R.drawable.button_mylocation_selected);
			// Each pin button restores the other two saved backgrounds and marks itself selected;
			// swapping formData and calling updateData redraws the list from the chosen group.
			buttonPinStation.setBackgroundDrawable(buttonBackgroundStation);
			buttonPinAddress.setBackgroundDrawable(buttonBackgroundAddress);
			buttonRegister.setVisibility(View.VISIBLE);
			// formData差し替え
			formData = poiList;
			updateData();
		}else if (id == R.id.ButtonPinStation) {
			// 駅ピン
			buttonPinSpot.setBackgroundDrawable(buttonBackgroundSpot);
			buttonPinStation.setBackgroundResource(R.drawable.button_mylocation_selected);
			buttonPinAddress.setBackgroundDrawable(buttonBackgroundAddress);
			buttonRegister.setEnabled(true);
			buttonRegister.setVisibility(View.VISIBLE);
			// formData差し替え
			formData = stationList;
			updateData();
		}else if (id == R.id.ButtonPinAddress) {
			// 住所ピン
			buttonPinSpot.setBackgroundDrawable(buttonBackgroundSpot);
			buttonPinStation.setBackgroundDrawable(buttonBackgroundStation);
			buttonPinAddress.setBackgroundResource(R.drawable.button_mylocation_selected);
			buttonRegister.setEnabled(true);
			// For the address group the register button is enabled but hidden.
			buttonRegister.setVisibility(View.INVISIBLE);
			// formData差し替え
			formData = addressList;
			updateData();
		}

	}

}
