/*
 * Shows a web map, runs free-word spot searches typed into the search box and reacts to the map
 * page's callbacks through MyInterface. A search answer arrives in callback_searchlist, is kept in
 * mSearchResult and handed to AppMain before the list screen opens, and updateData reads it back
 * from AppMain to redraw the map with its word, pins and button state. Points sent back from the
 * list arrive as formItem inside formParams, become formData and are drawn as pins once the page
 * reports completion. The map centre and zoom persist in this activity's preferences, and a
 * navigation-guide dialog may follow each resume.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.search.FreeNaviSearchResult;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeNaviMapActivity extends BaseRasterMapActivity {
	/**
	 * Preference keys for the last map view; the position is stored as integer micro-degrees.
	 */
	private static final String PARAM_LAST_ZOOM_LEVEL = "lastZoomLevelFN";

	private static final String PARAM_LAST_POS_LAT = "lastPositionlatFN";

	private static final String PARAM_LAST_POS_LON = "lastPositionlonFN";

	private EditText editTextSearch = null;

	/**
	 * Current search result, shared with the list screen through AppMain; a new object replaces it
	 * on each search answer of type 000.
	 */
	private FreeNaviSearchResult mSearchResult = null;
	/**
	 * Set once the map page reports completion; onResume uses it to reinitialize the map even
	 * without form data.
	 */
	private boolean mMaploadFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// タイトルバーを削除する。
		requestWindowFeature(Window.FEATURE_NO_TITLE);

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
		Bundle bundle = null;
		FormItem item = null;

		// The condition also assigns bundle to the formParams bundle; missing extras or formParams
		// give an empty list.
		if ((getIntent().getExtras() != null)
				&& ((bundle = getIntent().getExtras().getBundle("formParams")) != null)) {
			item = (FormItem) bundle.getSerializable("formItem");
		} else {
			return selectData;
		}

		if (item == null) {
			return selectData;
		}

		// 送信アクション選択時にデータが存在すれば、地点選択リストのデータを新しいリストに作り直す。
		if (item.map.get("receives") != null) {
			@SuppressWarnings("unchecked")
			ArrayList<FormItem> items = (ArrayList<FormItem>)
			item.map.get("receives");
			for (FormItem spot : items) {
				// Each spot is copied with a null action and only its phone, location and pin
				// type; location stays the micro-degree "lat,lon" string, such as the one the list
				// screen builds.
				FormItem addItem = new FormItem(spot.getId(), spot.getValue(), spot.getExtra(), null, 0);
				String tel = (String) spot.map.get("telno");
				addItem.map.put("telno", tel);
				String position = (String) spot.map.get("location");
				addItem.map.put("location", position);
				String pinType = (String) spot.map.get("pinType");
				addItem.map.put("pinType", pinType);
				selectData.add(addItem);
			}
		} else {
			// 単一の地点をそのまま表示する
			selectData.add(item);
		}

		return selectData;
	}

	@Override
	public void onResume(){
		super.onResume();

		// 検索結果が無い場合は地図を初期化する。
		if (mSearchResult != null && mSearchResult.size() >=1) {
			return;
		}
		// Form data is emptied before initialization() runs, so received points do not carry into
		// the next setup; without them the map is reinitialized only after it has loaded.
		if (formData != null && formData.size() > 0) {
			formData.clear();
			initialization();
		} else if(mMaploadFlag){
			initialization();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// ナビ利用可否の再確認
		recheckNaviUser("navi-guide", "");
	}

	@Override
	public void onPause() {
		super.onPause();

		// パラメータ(座標、ズーム)を取得し保持
		viewInfo();

		// マップ表示時のパラメータを保持する。
		AppMain.setFreeNaviList(mSearchResult);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		editTextSearch = null;
		mSearchResult = null;
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		editTextSearch = (EditText)findViewById(R.id.EditTextSearch);
		// Search fires only on Enter key release; other keys return false and keep their normal
		// handling.
		editTextSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					searchSpot();
					return true;
				}
				return false;
			}

		});
	}

	@Override
	public void updateData() {
		// Starting settings with list off and button state 1; the steps below may switch the list
		// on and replace the button state.
		SettingBuilder builder = new SettingBuilder()
				.setStrNow("1")
				.setStrPinDrop("1")
				.setStrList("0")
				.setStrButtonState("1")
				.setStrVics(Integer.toString(AppMain.getTrafficInformationsEnabled()));

		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		// Without a saved view, the defaults 35681383 and 139766082 become 35.681383 and
		// 139.766082 after dividing by 1E6.
		int lat = settings.getInt(PARAM_LAST_POS_LAT, 35681383);
		int lon = settings.getInt(PARAM_LAST_POS_LON, 139766082);
		builder.setStrLat(Utility.formatDouble(lat / 1E6)).setStrLon(Utility.formatDouble(lon / 1E6));
		builder.setStrZoom(Integer.toString(settings.getInt(PARAM_LAST_ZOOM_LEVEL, INITIAL_ZOOM_LEVEL)));
		
		// A missing shared result is replaced by an empty one, so the callbacks can write pin and
		// button state into it.
		mSearchResult = AppMain.getFreeNaviList();
		if (mSearchResult == null) {
			mSearchResult = new FreeNaviSearchResult();
		}
		if (mSearchResult != null && mSearchResult.size() > 0) {
			editTextSearch.setText(mSearchResult.getWord());
			builder.setStrList("1");
		}
		if(mSearchResult.getButtonState() != null){
			builder.setStrButtonState(mSearchResult.getButtonState());
		}
		
		// Received points win: list on and button state 0, whatever the search result held.
		if ((formData != null)
				&& (formData.size() > 0)) {
			builder.setStrList("1")
				.setStrButtonState("0");
		}

		getWebView(this, "70001", new MyInterface(), builder);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// Any click hides the search box keyboard.
		AppMain.hideKeyboard(editTextSearch.getWindowToken());
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem nextFormItem) {
		Bundle bundle = super.prepareNextFormParams(nextFormItem);

		// Each of these three actions stores mSearchResult in AppMain so the map state survives
		// coming back; route and destination also pass the item itself under formItem.
		if (nextFormItem.getAction().equals("free-navi-list")) {
			AppMain.setFreeNaviList(mSearchResult);
		} else if(nextFormItem.getAction().equals("free-navi-route")){
			// ルート検索をする場合は現時点のマップ状態を維持したいためAppMainへ保持
			AppMain.setFreeNaviList(mSearchResult);
			bundle.putSerializable("formItem", nextFormItem);
		} else if (nextFormItem.getAction().equals("free-navi-dest")){
			// 目的地を設定する場合、BackKeyで現時点マップ状態を維持したいためAppMainへ保持
			AppMain.setFreeNaviList(mSearchResult);
			bundle.putSerializable("formItem", nextFormItem);
		}

		return bundle;
	}

	/**
	 * フリーワード検索を行う。
	 */
	private void searchSpot() {
		String searchword = editTextSearch.getText().toString();
		// Input is accepted only when its trimmed length is 1 to 200 characters; the untrimmed
		// text is what gets searched.
		if (searchword.trim().length() <= 0) {
			// 未入力の場合
			return;
		}

		if (searchword.trim().length() > 200) {
			// 文字数範囲外
			return;
		}

		AppMain.hideKeyboard(editTextSearch.getWindowToken());

		// 検索処理発動
				search(searchword, 0);
	}

	/**
	 * アクティビティ表示を切り替え、地点確認画面(アクション：free-navi-dest)を表示する。
	 *
	 * @param name 地点名称
	 * @param address 住所
	 * @param tel 電話番号
	 * @param lat 緯度
	 * @param lon 経度
	 */
	private void showFreeNaviDest(String name, String address, String tel,
			int lat, int lon) {

		// Location is kept as "lat,lon" in micro-degrees, the same form the list screen uses.
		FormItem item = new FormItem("iddummy", name, address, "free-navi-dest", 0);
		item.map.put("header", getString(R.string.form_msg_destination));
		item.map.put("telno", tel);
		item.map.put("location", lat + "," + lon);

		gotoNextForm(item);
	}

	@Override
	protected void doWithNaviStatus(String action, String naviEnabled) {
		super.doWithNaviStatus(action, naviEnabled);

		if (action.equals("navi-guide")) {
			// The guide dialog is offered unless AppMain reports navigation as "0".
			if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				handleCheck(R.string.dlg_msg_navi_run);
			}
		}
	}

	private void handleCheck(int msg) {
		// ダイアログのチェックボックスが変更されたかどうかを受けとることを目的にハンドラを作成
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// ダイアログで確定された場合
				if(msg.what == 1){
					FormItem nextFormItem = new FormItem("navi-guide");
					gotoNextForm(nextFormItem);
				}
				// チェックボックスが変更された場合
				else if(msg.what == -1){
					boolean isChecked = (Boolean) msg.obj;
					SharedPreferences sharedPreferences = getSharedPreferences("SMGB_File3", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Stored inverted: checking the box saves naviAlertFlag false, and the dialog
					// is not shown again.
					editor.putBoolean("naviAlertFlag", !isChecked);
					editor.commit();
				}
			}
		};
		SharedPreferences pref = getSharedPreferences("SMGB_File3", MODE_PRIVATE);
		// When the flag was never saved, the dialog shows.
		boolean naviAlertFlag = pref.getBoolean("naviAlertFlag", true);
		if(naviAlertFlag){
			DialogFactory.show(this, DialogFactory.DialogType.GUIDE, msg, handler);
		}
	}

	/**
	 * 地点検索画面専用のJavaScriptInterface。
	 */
	private class MyInterface extends JavaScriptInterface {
		/**
		 * Pin drawing is posted to this Handler, bound to the looper of the thread that creates
		 * the interface, because JavaScript callbacks arrive on a different thread.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					if ((formData != null)
							&& (formData.size() > 0)) {
						// With received points, they are drawn in mode 0 together with the search
						// result; otherwise only the search result is drawn, in mode 1.
						dropMultiPin("0", formData, mSearchResult);
					} else {
						dropMultiPin("1", mSearchResult);
					}
				}
			}
		};
		@Override
		@JavascriptInterface
		public void callback_complete(String messagename) {
			super.callback_complete(messagename);

			mMaploadFlag = true;
			handler.sendMessage(Message.obtain(handler, 0));
		}

		@Override
		@JavascriptInterface
		public void callback_searchlist(String messagetype, String jsoncontent) {
			super.callback_searchlist(messagetype, jsoncontent);
			// Only type 000 is parsed; any other type, a parse error or zero rows falls through to
			// the not-found dialog, and on a 000 answer the new empty result stays in place even
			// then.
			if ("000".equals(messagetype)) {
				// (JSON)検索リストを格納
				mSearchResult = new FreeNaviSearchResult();
				try {
					if (mSearchResult.add(jsoncontent) > 0) {
						// 検索ワードを格納
						mSearchResult.setWord(editTextSearch.getText().toString());
						// (アクション送信)検索件数が1件以上ある場合
						gotoNextForm(new FormItem("free-navi-list"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// (ダイアログ表示)検索結果が0件の場合
			DialogFactory.showSimple(FreeNaviMapActivity.this, R.string.dlg_msg_spot_not_found);
		}

		@Override
		@JavascriptInterface
		public void callback_ViewInfo(String message, String jsonContents) {
			super.callback_ViewInfo(message, jsonContents);

			if (jsonContents == null) {
				return;
			}
			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
			try {
				JSONObject json = new JSONObject(jsonContents);
				// Degrees are saved as truncated micro-degrees, e.g. "35.6812345" gives 35681234.
				editor.putInt(PARAM_LAST_POS_LAT, (int)(Utility.parseDouble(json.getString("lat"))*1E6));
				editor.putInt(PARAM_LAST_POS_LON, (int)(Utility.parseDouble(json.getString("lon"))*1E6));
				editor.putInt(PARAM_LAST_ZOOM_LEVEL, Integer.parseInt(json.getString("zoom")));
				
				// The dropped pin is kept only when both coordinates are present.
				if(json.has("pinlat") && json.has("pinlon")){
					mSearchResult.putDropPin(json.getString("pinlat"), json.getString("pinlon"));
				}
				// A missing key throws into the catch, but the commit below still saves the values
				// put before it.
				mSearchResult.setButtonState(json.getString("buttonstate"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			editor.commit();
		}

		@Override
		@JavascriptInterface
		public void callback_detailinfo(String mapType, String jsonContents) {
			super.callback_detailinfo(mapType, jsonContents);

			if (jsonContents == null) {
				return;
			}

			try {
				JSONObject json = new JSONObject(jsonContents);

				// A missing key throws, so no destination screen opens.
				String name = json.getString("poiName");
				String address = json.getString("address");
				String tel = json.getString("tel");
				int lat = (int) (Utility.parseDouble(json.getString("lat")) * 1E6);
				int lon = (int) (Utility.parseDouble(json.getString("lon")) * 1E6);

				// アクティビティの表示切り替え(地点確認画面)
				showFreeNaviDest(name, address, tel, lat, lon);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		@JavascriptInterface
		public void callback_clicklist() {
			super.callback_clicklist();
			// A tap on the list control switches screens only when results exist.
			if(mSearchResult != null && mSearchResult.size() > 0){
				gotoNextForm(new FormItem("free-navi-list"));
			}
		}
	}
}
