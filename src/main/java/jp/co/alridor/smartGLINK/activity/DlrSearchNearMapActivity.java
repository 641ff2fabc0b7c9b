/*
 * Finds the device's position, searches for dealers near it and shows them as pins on a web-based
 * raster map. onCreate starts a network fix through myLocation, which only setLocationOverlay (run
 * from updateData) creates, so updateData must already have run by then. A fix in the location
 * handler calls getShop with a 5000 range, and the response fills searchList. An empty 5000 result
 * offers a 10000 retry, and a non-empty one is sorted and turned into mSearchResult JSON for the
 * pins. JavaScript callbacks from the map save the last view to preferences, which updateData
 * reads back when it builds the map. The same callbacks also open a shop's detail and hand
 * searchList to the list form.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.DlrSearchConnector;
import jp.co.alridor.smartGLINK.search.FreeNaviSearchResult;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 近くの販売店の地図フォームクラス。 */
public class DlrSearchNearMapActivity extends BaseRasterMapActivity {

	/** 現在地関連情報保存用Key */
	private static final String PARAM_LAST_POS_LAT = "lastPositionlatDL";
	/**
	 * callback_ViewInfo writes these three keys and updateData reads them back, so the map reopens
	 * at the last view and zoom.
	 */
	private static final String PARAM_LAST_POS_LON = "lastPositionlonDL";
	private static final String PARAM_LAST_ZOOM_LEVEL = "lastZoomLevelDL";

	/** 現在地を取得する為のクラス */
	private MyLocation myLocation = null;

	/** ネットワーク利用の現在地取得に成功したか */
	private boolean networkLocationSucceeded = false;

	/** FreeNaviサーバ板検索結果オブジェクト */
	private FreeNaviSearchResult mSearchResult = null;

	/** 地図ロード完了判定 */
	private boolean mMaploadFlag = false;

	/** 現在地取得フラグ */
	private boolean myLocationSearchFlg = false;

	/** 検索範囲 */
	private String RANGE_5000 = "5000";
	/**
	 * Used only after the user agrees to widen the search because the 5000 search found nothing.
	 */
	private String RANGE_10000 = "10000";

    /** 販売店のリスト */
    private List<Map<String, String>> searchList = new ArrayList<Map<String,String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());
        // 位置情報取得開始(ネットワーク)
		startNetworkLocation();
	}

	@Override
	public void updateData() {
		// 位置情報取得処理の設定
		setLocationOverlay();

		BaseRasterMapActivity.SettingBuilder builder;

		builder = new BaseRasterMapActivity.SettingBuilder().setStrNow("1").setStrPinDrop("0").setStrList("1").setStrButtonState("0");
		// 交通情報の表示設定
		builder.setStrVics(
				Integer.toString(AppMain.getTrafficInformationsEnabled())
		);

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Positions are stored as integer millionths of a degree and divided by 1E06 below, so a
		// stored 35681383 becomes 35.681383; the literals are used when no view has been saved
		// yet.
		int lat = prefs.getInt(PARAM_LAST_POS_LAT, 35681383);
		int lon = prefs.getInt(PARAM_LAST_POS_LON, 139766082);

		builder.setStrLat(Utility.formatDouble(( ( double ) lat ) / 1E06)).setStrLon(Utility.formatDouble(( (double) lon ) / 1E06));
		int zoomLevel = prefs.getInt(PARAM_LAST_ZOOM_LEVEL, INITIAL_ZOOM_LEVEL);
		builder.setStrZoom(Integer.toString(zoomLevel));
		// Created on demand so that the getButtonState call below never runs on null; this is how
		// the button state saved by callback_ViewInfo is applied again.
		if (mSearchResult == null) {
			mSearchResult = new FreeNaviSearchResult();
		}
		if ((mSearchResult != null) && (mSearchResult.size() > 0)) {
			builder.setStrList("1");
		}
		if(mSearchResult.getButtonState() != null){
			builder.setStrButtonState(mSearchResult.getButtonState());
		}

		// 入力確認-地図なので、検索リストとボタン非活性を設定
		int dataFormNum = 0;
		// When the inherited formData holds entries, list "1" and button state "0" are forced,
		// overriding any saved button state.
		if ( formData != null ) {
			dataFormNum = formData.size();
			if( dataFormNum > 0 ) {
				builder.setStrList("1").setStrButtonState("0");
			}
		}

		getWebView(this, "70001", new MyInterface(), builder);
	}

	/**
	 * 地図からのコールバック処理の実装クラス。
	 */
	private class MyInterface extends JavaScriptInterface {
		// 地図上のイベント受信ハンドラ
		Handler handler = new Handler() {
			// JavascriptInterface methods run off the main thread, so callback_complete posts
			// message 0 here instead of dropping pins directly.
			public void handleMessage(final android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// 復帰の検索結果を表示
					if ((mSearchResult != null) && (mSearchResult.size() > 0)) {
						// Drops pins for results that arrived before the map finished loading,
						// because showSearchResult skips pins while mMaploadFlag is false.
						dropMultiPin("0", mSearchResult);
					}
					break;
				}
			}
		};

		private MyInterface() {
			super();
		}

		@JavascriptInterface
		@Override
		public void callback_complete(String arg) {
			super.callback_complete(arg);
			// Set before the message is posted, so any later showSearchResult call drops its pins
			// straight away.
			mMaploadFlag = true;
			handler.sendMessage(Message.obtain(handler, 0));
		}

		@JavascriptInterface
		@Override
		public void callback_ViewInfo(String arg0, String arg1) {
			super.callback_ViewInfo(arg0, arg1);

			// ViewInfoが不正の場合処理しない
			if( arg1 == null ) {
				return;
			}

			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			try {
				JSONObject jsonObj = new JSONObject(arg1);
				// Converts decimal degrees to the integer millionths used by the preference keys;
				// the cast truncates toward zero, e.g. 35.6813838 gives 35681383.
				int lat = (int)(Utility.parseDouble(jsonObj.getString("lat")) * 1E06);
				int lon = (int)(Utility.parseDouble(jsonObj.getString("lon")) * 1E06);
				int zoomLevel = Integer.parseInt(jsonObj.getString("zoom"));
				editor.putInt(PARAM_LAST_POS_LAT, lat);
				editor.putInt(PARAM_LAST_POS_LON, lon);
				editor.putInt(PARAM_LAST_ZOOM_LEVEL, zoomLevel);
				// The button state is kept on the result object so that the next updateData run
				// can apply it again.
				mSearchResult.setButtonState(jsonObj.getString("buttonstate"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// コミットする
			editor.commit();
		}
		@JavascriptInterface
		@Override
		public void callback_detailinfo(String arg0, String arg1) {
			super.callback_detailinfo(arg0, arg1);

			// 詳細情報が不正の場合処理しない
			if( arg1 == null ) {
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(arg1);
				String shopname = jsonObj.getString("poiName");
				String address = jsonObj.getString("address");

				Map<String, String> selectMap = null;
				// A shop is matched only when both its name and its address are equal; the first
				// match wins, and if none matches, null is passed on to showSpotDetail.
				for (Map<String, String> tempShopMap : searchList) {
					if (shopname.equals(tempShopMap.get("shop"))&&
							(address.equals(tempShopMap.get("address")))) {
						selectMap = tempShopMap;
						break;
					}
				}
				// The cast requires the searchList entries to be HashMap instances.
				showSpotDetail((HashMap<String, String>)selectMap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		@Override
		public void callback_clicklist() {
			super.callback_clicklist();

            // The list form is opened only when at least one shop was found, and it is given the
            // same list object.
            if ((searchList != null) && (searchList.size() > 0)) {
            	Bundle nextParams = ActivityFactory.getInstance().prepareNextFormParams(
            			new FormItem("dlrsearch-nearlist")
            	);
            	// The cast holds because searchList is created as an ArrayList and is never
            	// reassigned.
            	nextParams.putSerializable("shop-list", (ArrayList<Map<String, String>>) searchList);
            	ActivityFactory.getInstance().gotoNextForm(DlrSearchNearMapActivity.this, nextParams);
            }

		}
	}

	/**
	 * 現在地取得用ハンドラの設定。
	 */
	private void setLocationOverlay(){
		// Reacts to the message codes that MyLocation posts; each branch stops the current
		// location request before it starts anything else.
		Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
    			// サービス圏内を確認出来ない場合
    			case 0:
    				// 受信エラーダイアログの表示
    				DialogFactory.showSimple(DlrSearchNearMapActivity.this, R.string.dlg_msg_location_out_of_service);
    				stopLocation();
    				if(myLocationSearchFlg){
    					myLocationSearchFlg = false;
    				}
    				break;
    			// 現在地が取得できた場合(ネットワーク)
    			case 101:
    				// Set here so that a later failure code 102 or 104 does not show the
    				// "unavailable" dialog after the network fix has already worked.
    				networkLocationSucceeded = true;
    				stopLocation();
    				if(!myLocationSearchFlg){
    					// Searches at once with the network fix, then asks GPS for a better one;
    					// if GPS then reports 100, getShop runs again with the new position.
    					getShop(RANGE_5000);
    				}
    				// 位置情報取得開始(GPS)
    				startGpsLocation();
    				break;
    			case 100:
    				stopLocation();
    				// 周辺の販売店リストを取得
    				if(!myLocationSearchFlg){
    					getShop(RANGE_5000);
    				}else{
    					myLocationSearchFlg = false;
    				}

    				break;
    			// 位置情報を取得出来ない場合
    			case 102:
    				if( ! networkLocationSucceeded ) {
    					// 現在地データを取得できなかったときの案内アラート
    					DialogFactory.showSimple(DlrSearchNearMapActivity.this, R.string.dlg_msg_location_temporarily_unavailable);
    				}
    				stopLocation();
    				if(myLocationSearchFlg){
    					myLocationSearchFlg = false;
    				}
    				break;
    			case 104:
    				stopLocation();
    				if( ! networkLocationSucceeded ) {
    					// 現在地データを取得できなかったときの案内アラート
    					DialogFactory.showSimple(DlrSearchNearMapActivity.this, R.string.dlg_msg_location_temporarily_unavailable);
    				}
    				if(myLocationSearchFlg){
    					myLocationSearchFlg = false;
    				}
    				break;
    			case 103:
    				stopLocation();
    				// 位置情報取得開始(GPS)
    				startGpsLocation();
    				break;
    			case 105:
    				stopLocation();
    				// 位置情報取得開始(GPS)
    				startGpsLocation();
    				break;
    			}
    		}
    	};
    	// 位置情報取得クラスのインスタンス化
    	myLocation = new MyLocation(this,handler);
	}

	/**
	 * 現在地取得処理(802.11無線)。
	 */
	private void startNetworkLocation() {
		// Reset so that the failure dialogs in the location handler depend only on this attempt.
		networkLocationSucceeded = false;
		myLocation.start("network", false, 15);
	}

	/**
	 * 現在地取得処理(GPS衛星)。
	 */
	private void startGpsLocation() {
		myLocation.start("gps", false, 45);
	}

	/**
	 * 現在地情報取得停止処理
	 */
	private void stopLocation(){
		myLocation.stop();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 周辺の販売店が無い場合
		if((searchList == null) || (searchList.size() < 1)){
			if((mMaploadFlag)){
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops location requests while the screen is not visible.
		stopLocation();
		viewInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getShop's response handler checks myLocation for null, so clearing it here is what makes
		// late responses be ignored.
		myLocation = null;
		mSearchResult = null;
	}

	/**
	 * 近くの販売店を取得
	 */
	private void getShop(final String range){
		// Handles the results of the AsyncTaskManager: for 0, msg.obj holds the response text; 1
		// and 3 close the screen.
		Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
    			case 0:
    				// 画面破棄後に届いた応答は処理しない
    				if (myLocation == null) {
    					break;
    				}
    				// The connector parses the response into the shared searchList and returns a
    				// code; only 007000 leads on to the shop checks.
    				String errorCode = DlrSearchConnector.getInstance().receiveGetNearShops((String) msg.obj, searchList);

    				if( errorCode.equals("007000") ) {
    					// Cases: an empty 5000 result asks about widening the search, a non-empty
    					// result of either range is shown, and an empty 10000 result goes to
    					// handleInfo and back to the top form.
    					if(RANGE_5000.equals(range)  && (searchList.size() == 0)){
    						handleInfoCheck(R.string.form_msg_dealer_reserch, range);
    					} else if(searchList.size() != 0){
    						setShopInfo();
    					} else {
    						handleInfo(R.string.form_msg_dealer_cannot_search, range);
    					}
    				}
    				else {
    					handleError( DialogFactory.getErrMeg( errorCode ) );
    				}

    				break;
    			case 1:
    				finish();
    				break;
    			case 3:
    				finish();
    				break;
    			}
    		}
    	};

    	AsyncTaskManager task = new AsyncTaskManager(DlrSearchNearMapActivity.this, "07001", handler, false, false, null);
		// The current fix is turned into integer millionths of a degree, then formatted by
		// MyLocation before it is sent.
		String latorg = Integer.toString((int) (myLocation.getMyLocation().getLatitude() * 1E06));
		String lonorg = Integer.toString((int) (myLocation.getMyLocation().getLongitude() * 1E06));

		String latitude = MyLocation.getLatitudeStr(latorg, false, 2);
		String longitude = MyLocation.getLongitudeStr(lonorg, false, 2);

		// The task receives its parameters in the order latitude, longitude, range.
		task.execute(new String[]{ latitude , longitude, range });
	}

	/**
	 * 近くの販売店設定処理
	 */
	private void setShopInfo(){

		if((searchList != null) && (searchList.size() > 0)){

		    // Sorted ascending by numeric distance, the same order the list form uses, so the pins
		    // and the list share one ordering.
		    Collections.sort(searchList, new Comparator<Map<String, String>>() {
		        public int compare(Map<String, String> data1, Map<String, String> data2) {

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

			// 検索結果オブジェクトを初期化する。
			mSearchResult = new FreeNaviSearchResult();

			// 検索結果を表示
			showSearchResult(false);

		}
	}

	/**
	 * 検索結果表示処理。
	 */
	private void showSearchResult(boolean arg){
		// 表示データを設定
		setSearchResult();

		// 目的地ピンをドロップ
		if(mMaploadFlag){
			// While the map is still loading, callback_complete drops these pins later.
			dropMultiPin("0", mSearchResult);
		}

		// 現在位置取得中の場合、位置取得を停止する
		if(myLocation.isMyLocationEnabled()){
			stopLocation();
		}
	}

	/**
	 * APIリクエスト用パラメータ作成処理。
	 */
	private void setSearchResult() {
		// 入力データ
		Map<String, String> itemMap;
		// API用
		JSONObject result = new JSONObject();
		JSONObject items;

		try {
			JSONArray itemArray = new JSONArray();

			// Builds {"item":[{poiName,address,tel,lat,lon,type:"1"},...]} in the sorted
			// searchList order, one object per shop.
			for (int i = 0; i < searchList.size(); i++) {
				items = new JSONObject();

				itemMap = searchList.get(i);

				items.put("poiName", itemMap.get("shop"));
				items.put("address", itemMap.get("address"));
				items.put("tel", itemMap.get("tel"));

				// The value MyLocation returns must parse as integer millionths; dividing by 1E06
				// turns it back into a decimal-degree string.
				int itemLat = Integer.valueOf(MyLocation.getLocationValue(itemMap.get("lat"), "lat"));
				int itemLon = Integer.valueOf(MyLocation.getLocationValue(itemMap.get("lon"), "lon"));

				items.put("lat", Utility.formatDouble(((double)itemLat) / 1E06));
				items.put("lon", Utility.formatDouble(((double)itemLon) / 1E06));
				items.put("type", "1");
				itemArray.put(items);

			}

			result.put("item", itemArray);

			// The whole array is added once; if a JSONException happens first, nothing is added
			// and no pins appear.
			mSearchResult.add(result.toString(), true);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 選択した店の詳細情報に遷移。
	 */
	private void showSpotDetail(HashMap<String, String> map){
		Bundle nextParams = ActivityFactory.getInstance().prepareNextFormParams(
    			new FormItem("dlrsearch-detail")
		);

		// The selected shop map is passed to the detail form under the same key the list form
		// uses.
		nextParams.putSerializable("select-shop", map);
		ActivityFactory.getInstance().gotoNextForm(this, nextParams);

	}

	/**
	 * 店が見つからない場合。
	 */
	private void handleInfo(int msg, final String range) {
    	// This handler ignores the dialog result, so closing the dialog in any way returns to the
    	// dealer search top form.
    	Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg0) {
    			// トップに戻る
				Bundle nextParams = ActivityFactory.getInstance().prepareNextFormParams(
						new FormItem("dlrsearch-top")
				);
				ActivityFactory.getInstance().gotoNextForm(DlrSearchNearMapActivity.this, nextParams);
    		}
    	};
    	DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, msg, handler);
	}

	/**
	 * ５キロ範囲に店がない場合。
	 */
	private void handleInfoCheck(int msg, final String range) {
    	Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg0) {
    			// 「はい」を選択された場合は10キロ検索
    			if( msg0.what == 1 ) {
    				// Only a 5000 result ever asks this question, so an empty 10000 result ends in
    				// handleInfo and the question comes up at most once per search.
    				getShop(RANGE_10000);
    			} else {
    				// 「いいえ」を選択された場合はトップに戻る
					Bundle nextParams = ActivityFactory.getInstance().prepareNextFormParams(
							new FormItem("dlrsearch-top")
					);
					ActivityFactory.getInstance().gotoNextForm(DlrSearchNearMapActivity.this, nextParams);
    			}
    		}
    	};
    	// A confirmation dialog, so the handler can tell the user's two answers apart by
    	// msg0.what.
    	DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, msg, handler);
	}
}
