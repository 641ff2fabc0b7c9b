/*
 * Lists the spots from AppMain.getSpotList, sorting them by their type value into three lists that
 * each end in a footer item. The screen starts on the type "1" spots. The pin buttons point
 * formData at one of the lists and call updateData, and swap the selected background between
 * buttons. Register passes the current list without its footer inside a "spot" item to the next
 * screen. Delete clears the spot list and closes the screen.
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

public class SpotListActivity extends BaseFormActivity {

	private Button buttonRegister = null;
	private Button buttonPinSpot = null;
	private Button buttonPinStation = null;
	private Button buttonPinAddress = null;

	/**
	 * The object returned by AppMain.getSpotList; ButtonDelete clears this same object before
	 * finishing.
	 */
	private FreeNaviSearchResult spotList = null;
	
	/**
	 * Per-type lists that each end in a footer; a pin button makes formData refer to one of them.
	 */
	private ArrayList<FormItem> poiList = null;
	private ArrayList<FormItem> stationList = null;
	private ArrayList<FormItem> addressList = null;
	
	/**
	 * Original button backgrounds, saved in resetControls so the selected drawable can be swapped
	 * back out.
	 */
	private Drawable buttonBackgroundSpot = null;
	private Drawable buttonBackgroundStation = null;
	private Drawable buttonBackgroundAddress = null;

	/**
	 * SpotListActivityクラス。
	 * createフェーズ。
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The rows and the three per-type lists are built before super.onCreate, and only when the
		// intent carries extras.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}
		super.onCreate(savedInstanceState);
		
		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * Formデータの準備。
	 * 
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		
		poiList = new ArrayList<FormItem>();
		stationList = new ArrayList<FormItem>();
		addressList = new ArrayList<FormItem>();

		spotList = AppMain.getSpotList();
		if (spotList != null) {
			int count = spotList.size();
			
			for (int i = 0; i < count; i++) {
				String value = spotList.getItem(i, "poiName");
				String extra = spotList.getItem(i, "address");
				String tel = spotList.getItem(i, "tel");
				// Degrees become integers scaled by 1,000,000 and truncated toward zero, so lat
				// "35.5" and lon "139.5" give "35500000,139500000"; SpotDetailActivity splits this
				// location text.
				double lat = Utility.parseDouble(spotList.getItem(i, "lat")) * 1E06;
				double lon = Utility.parseDouble(spotList.getItem(i, "lon")) * 1E06;
				String location = Integer.toString((int)lat) + "," + Integer.toString((int)lon);
				String class_kind = spotList.getItem(i, "type");
				FormItem item = new FormItem("id" + i, value, extra, "spot", 0);
				
				item.map.put("telno", tel);
				item.map.put("location", location);
				item.map.put("pinType", "2");
				
				// Type "1" goes to both poiList and the initial formData, while "2" and "3" go
				// only to their own lists; any other type is dropped.
				if ("1".equals(class_kind))
				{
					poiList.add(item);						
					formData.add(item);
				}			
				else if ("2".equals(class_kind))
				{
					stationList.add(item);										
				}			
				else if ("3".equals(class_kind))
				{
					addressList.add(item);					
				}			
			}
			
			// すべてにフッターを加える
			formData.add(new FormItem(13, "idfooter", ""));

			poiList.add(new FormItem(13, "idfooter", ""));
			stationList.add(new FormItem(13, "idfooter", ""));
			addressList.add(new FormItem(13, "idfooter", ""));			
		}
		
		return formData;
	}

	/**
	 * 次画面の為のパラメータを準備。
	 * 
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle params = super.prepareNextFormParams(formItem);
		params.putSerializable("formItem", formItem);
		return params;
	}

	/**
	 * コントロールをリセット。
	 * 
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		((Button)findViewById(R.id.ButtonDelete)).setOnClickListener(this);
		
		buttonRegister = (Button)findViewById(R.id.ButtonRegister);
		buttonRegister.setOnClickListener(this);

		buttonPinSpot = (Button)findViewById(R.id.ButtonPinSpot);
		// A size above 1 means at least one spot besides the footer. With no type "1" spots,
		// Register is disabled as well, until the station or address view enables it.
		if (poiList.size() > 1) {
			buttonPinSpot.setOnClickListener(this);
		}
		else {
			buttonPinSpot.setEnabled(false);
			buttonRegister.setEnabled(false);
		}
		// The background is read before the selected drawable replaces it, so the pin handlers can
		// restore it.
		buttonBackgroundSpot = buttonPinSpot.getBackground();
		buttonPinSpot.setBackgroundResource(R.drawable.button_mylocation_selected);

		buttonPinStation = (Button)findViewById(R.id.ButtonPinStation);
		if (stationList.size() > 1) {
			buttonPinStation.setOnClickListener(this);
		}
		else {
			buttonPinStation.setEnabled(false);
		}
		buttonBackgroundStation = buttonPinStation.getBackground();

		buttonPinAddress = (Button)findViewById(R.id.ButtonPinAddress);
		if (addressList.size() > 1) {
			buttonPinAddress.setOnClickListener(this);
		}
		else {
			buttonPinAddress.setEnabled(false);
		}
		buttonBackgroundAddress = buttonPinAddress.getBackground();
	}

	/**
	 * 画面が破棄される直前に呼び出される。
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		buttonRegister = null;
		buttonPinSpot = null;
		buttonPinStation = null;
		buttonPinAddress = null;
		spotList = null;
		
		if (poiList != null) {
			poiList.clear();
			poiList = null;
		}
		if (stationList != null) {
			stationList.clear();
			stationList = null;
		}
		if (addressList != null) {
			addressList.clear();
			addressList = null;
		}
		buttonBackgroundSpot = null;
		buttonBackgroundStation = null;
		buttonBackgroundAddress = null;
	}

	/**
	 * ボタン押下時に呼び出される。
	 * 
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		// 全削除
		case R.id.ButtonDelete:
			if (spotList != null) {
				spotList.clear();
			}
			finish();
			break;
		// 全登録
		case R.id.ButtonRegister:
			FormItem item = new FormItem("spot");
			ArrayList<FormItem> items = new ArrayList<FormItem>();
			
			// The last element is the footer and is left out, so three spots plus the footer
			// copies indices 0 to 2. An empty copy sends the spot item without a receives entry.
			for (int i = 0; i < formData.size() - 1; i++) {
				items.add((FormItem) formData.get(i));
			}
			
			if (items.size() > 0) {
				item.map.put("receives", items);
			}

			gotoNextForm(item);
			break;
		case R.id.ButtonPinSpot:
			buttonPinSpot.setBackgroundResource(R.drawable.button_mylocation_selected);
			buttonPinStation.setBackgroundDrawable(buttonBackgroundStation);
			buttonPinAddress.setBackgroundDrawable(buttonBackgroundAddress);
			buttonRegister.setVisibility(View.VISIBLE);
			
			// formData now refers to the list itself, so updateData shows that list; Register is
			// visible for the spot and station views but hidden for the address view.
			formData = poiList;
			updateData();
			break;
		case R.id.ButtonPinStation:
			buttonPinSpot.setBackgroundDrawable(buttonBackgroundSpot);
			buttonPinStation.setBackgroundResource(R.drawable.button_mylocation_selected);
			buttonPinAddress.setBackgroundDrawable(buttonBackgroundAddress);
			buttonRegister.setEnabled(true);
			buttonRegister.setVisibility(View.VISIBLE);
			
			formData = stationList;
			updateData();
			break;
		case R.id.ButtonPinAddress:
			buttonPinSpot.setBackgroundDrawable(buttonBackgroundSpot);
			buttonPinStation.setBackgroundDrawable(buttonBackgroundStation);
			buttonPinAddress.setBackgroundResource(R.drawable.button_mylocation_selected);
			buttonRegister.setEnabled(true);
			buttonRegister.setVisibility(View.INVISIBLE);
			
			formData = addressList;
			updateData();
			break;
		default:
			break;
		}
	}

	
}
