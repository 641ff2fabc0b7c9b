/*
 * Shows a shelter map in a WebView in one of two modes, chosen by the "formId" form parameter:
 * "disaster-control-search" or "disaster-control-route". updateData builds the map settings and
 * loads the page. The page then calls back into MyInterface from JavaScript, which posts pin drops
 * and route setup to a Handler. Search results are kept in mSearchResult for the pin drop. Tapping
 * a spot opens the shelter detail screen with a FormItem carrying name, address, phone and
 * microdegree coordinates.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.search.FreeNaviSearchResult;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 避難所地図画面
 * 
 *
 */
public class DisasterControlMapActivity extends BaseRasterMapActivity {

	/**
	 * Mode from "formId". onDestroy sets it to null, which makes the handler ignore any later
	 * messages.
	 */
	private String mAction = null;
	private FreeNaviSearchResult mSearchResult = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar( AppMain.getContractForm() );
	}

	@Override
	public void updateData() {
		// Fixed starting latitude and longitude; accuracy is unused and passed as null.
		mAction = formParams.getString("formId");
		SettingBuilder builder = new SettingBuilder()
				.setStrNow("1")
				.setStrPinDrop("0")
				.setStrList("0")
				.setStrButtonState("1")
				.setStrLat(Utility.formatDouble(35.681383))
				.setStrLon(Utility.formatDouble(139.766082))
				// 未使用はnullを設定
				.setStrAccuracy(null);

		// アクションがdisaster-control-searchの場合
		if (mAction.equals("disaster-control-search")) {
			// スポット検索の実行を行う
			builder.setStrShelter("1").setStrClear("1").setStrVics(Integer.toString(AppMain.getTrafficInformationsEnabled()));
		} else if (mAction.equals("disaster-control-route")) {
			// ルート設定の実行を行う
			builder.setStrShelter("0").setStrClear("0").setStrVics("0");
		}

		// WebViewにJavaScriptを埋め込む
		getWebView(this, mAction.equals("disaster-control-search") ? "70002" : "70001",
				new MyInterface(), builder);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		mAction = null;
		// clearAll runs before the reference is dropped, so the stored results are emptied as
		// well.
		if (mSearchResult != null) {
			mSearchResult.clearAll();
			mSearchResult = null;
		}
	}

	/**
	 * カレントアクティビティから次アクティビティへ渡すための
	 * FormItem情報セットを設定する
	 * 
	 * @param selected		選択したメニュー情報
	 * @return パラメータが設定されたBundle(FormItem情報)
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem selected) {
		Bundle b = super.prepareNextFormParams(selected);
		
		// アクションが避難所詳細表示の場合
		if (selected.getAction().equals("disaster-control-detail")) {
			b.putSerializable("formItem", selected);
		}
		return b;
	}

	///////////////////////////////////////////////////////////////////////////
	// 内部クラス定義
	// 各コールバック処理を実装する
	private class MyInterface extends JavaScriptInterface {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// After onDestroy, mAction is null, so callbacks that arrive late do nothing.
				if (mAction == null){
					return;
				}

				switch (msg.what) {
					// callback_complete()の場合
					case 0:
						// what 0 comes from callback_complete and acts only in route mode. what 1
						// drops pins for the stored search result.
						if (mAction.equals("disaster-control-route")) {
							// ルート設定
							rootPossible();
						}
						break;
					case 1:
						dropMultiPin("1", mSearchResult);
						break;
					default:
						break;
				}
			} // end handleMessage
		};

		// JavaScriptからcallback_complete()が呼ばれる
		@Override
		@JavascriptInterface
		public void callback_complete(String jsonString) {
			super.callback_complete(jsonString);
			handler.sendMessage(Message.obtain(handler, 0, jsonString));
		}

		// JavaScriptからcallback_searchlist()が呼ばれる
		@Override
		@JavascriptInterface
		public void callback_searchlist(String strCode, String jsonString) {
			super.callback_searchlist(strCode, jsonString);
			boolean isExec = false;
			// Only code "000" parses results, and a new FreeNaviSearchResult replaces any earlier
			// one. A JSON error leaves the count at 0, which shows spot-not-found, the same as any
			// other code.
			if ("000".equals(strCode)) {
				isExec = true;
				mSearchResult = new FreeNaviSearchResult();
				int results = 0;
				try {
					results = mSearchResult.add(jsonString, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (results > 0) {
					// スポット表示処理
					handler.sendMessage(Message.obtain(handler, 1, strCode));
				} else {
					DialogFactory.showSimple(DisasterControlMapActivity.this,
							R.string.dlg_msg_spot_not_found);
				}
			}
			if (!isExec) {
				// スポット情報がないのでダイアログにて通知する
				DialogFactory.showSimple(DisasterControlMapActivity.this,
						R.string.dlg_msg_spot_not_found);
			}
		}

		// JavaScriptからcallback_detailinfo()が呼ばれる
		@Override
		@JavascriptInterface
		public void callback_detailinfo(String strCode, String jsonString) {
			super.callback_detailinfo(strCode, jsonString);
			if (jsonString != null) {
				try {
					
					JSONObject json = new JSONObject(jsonString);
					String poiName = json.getString("poiName");	// 地点名
					String address = json.getString("address");	// 住所
					String tel = json.getString("tel");	// 電話番号
					// 変換後の座標
					int latitude = (int) ((Utility.parseDouble(json
							.getString("lat"))) * 1E6);
					int longitude = (int) ((Utility.parseDouble(json
							.getString("lon"))) * 1E6);
					
					// 詳細画面呼び出し
					showDetail(poiName, address, tel, latitude, longitude);
				} catch (JSONException e) {
					e.printStackTrace();
					DialogFactory.showSimple(DisasterControlMapActivity.this,
							R.string.dlg_msg_spot_not_found);
				}
			}
		}
		
		// JavaScriptからcallback_clearshelter()が呼ばれる
		@Override
		@JavascriptInterface
		public void callback_clearshelter(String strCode) {
			super.callback_clearshelter(strCode);
			// Uses clear, not the clearAll used in onDestroy.
			if ( mSearchResult != null ) {
				mSearchResult.clear();
			}
		}
	}
	// 内部クラス定義 END
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 詳細画面を呼ぶ
	 * @param poiName		地点名
	 * @param address		住所
	 * @param tel			電話番号
	 * @param latitude		緯度
	 * @param longitude		経度
	 */
	private void showDetail(String poiName, String address, String tel, int latitude, int longitude){
		// The "disaster-control-detail" action makes prepareNextFormParams put this item into the
		// bundle. "location" is written as "lat,lon", which the detail screen splits.
		FormItem item = new FormItem("iddummy", poiName, address, "disaster-control-detail", 0);
		item.map.put("telno", tel);
		int[] loc = {latitude, longitude};
		item.map.put("location", loc[0] + "," + loc[1]);
		
		gotoNextForm(item);
	}
}
