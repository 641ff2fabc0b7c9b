/*
 * Shows a free-navigation map in a WebView, runs a route search on a stored FreeNaviRouteSearch,
 * and starts guidance once the user accepts the result. updateData restores the last map center
 * and zoom from this activity's preferences and takes the search result and route search held in
 * AppMain. It then builds the WebView with these settings and the bridge. The page's completion
 * callback triggers searchRoute, the search callback shows a result dialog, and choosing what 1
 * there calls startRootGuide. callback_ViewInfo writes the current center and zoom back to
 * preferences, and onPause hands the two objects back to AppMain so the next updateData can read
 * them.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.search.FreeNaviRouteSearch;
import jp.co.alridor.smartGLINK.search.FreeNaviSearchResult;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeNaviRouteMapActivity extends BaseRasterMapActivity {

	// FreeNaviSearchResult情報保持用引数の定義
	private FreeNaviSearchResult mSearchResult = null;
	/**
	 * Both fields are read from AppMain in updateData and written back in onPause; the finish,
	 * recalc and walking-error paths call methods on mRouteSearch, so updateData must have set it
	 * first.
	 */
	private FreeNaviRouteSearch mRouteSearch = null;

	// Preferences保存用の名称
	private static final String PARAM_LAST_ZOOM_LEVEL = "lastZoomLevelFN";
	private static final String PARAM_LAST_POS_LAT = "lastPositionlatFN";
	/**
	 * Keys in this activity's preferences; latitude and longitude are stored as ints in millionths
	 * of a degree, and zoom as a plain level.
	 */
	private static final String PARAM_LAST_POS_LON = "lastPositionlonFN";

	/**
	 * 初期処理
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// インテントから値取得
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The prepared form list is added as formData only when the intent has extras, and before
		// super.onCreate so the base setup finds it.
		if (extras != null) {
			ArrayList<FormItem> items = prepareFormData();
			extras.putSerializable("formData", items);
			intent.putExtras(extras);
		}

		super.onCreate(savedInstanceState);

		// タブメニュー表示
		setTabMenuBar(AppMain.getContractForm());

	}

	/**
	 * フォームデータの準備
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {

		FormItem item = null;
		ArrayList<FormItem> items = new ArrayList<FormItem>();

		// 前画面からフォーム情報を受け取る
		if (getIntent().getExtras() != null) {
			// The item sits in a formParams bundle under formItem; if the extras, the bundle or
			// the item are missing, the result is a logged empty list rather than null.
			Bundle extra = getIntent().getExtras().getBundle("formParams");
			if (extra != null) {
				item = (FormItem) extra.getSerializable("formItem");
			}
		}
		if (item != null) {
			items.add(item);
		} else {
			Log4z.trace("prepareFormData:items is null");
		}
		return items;
	}

	/**
	 * 画面のレジューム処理
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 画面のポーズ処理
	 */
	@Override
	public void onPause() {
		super.onPause();

		viewInfo();

		// FreeNaviSearchResult情報をグローバル変数に退避
		AppMain.setFreeNaviList(mSearchResult);
		// Keeping both objects in AppMain lets a later updateData pick up the same search result
		// and route after this screen pauses.
		AppMain.setFreeNaviRouteSearch(mRouteSearch);

	}

	/**
	 * 画面のリムーブ処理
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 保持したFreeNaviSearchResult情報と経路探索情報を解放する
		mSearchResult = null;
		// Only this activity's references are dropped; whatever was handed to AppMain in onPause
		// is left there.
		mRouteSearch =null;

	}

	/**
	 * コントロールの初期化
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		// コントロールの初期化
		Button button;

		// 終了ボタン
		button = (Button) findViewById(R.id.ButtonFinish);
		button.setOnClickListener(this);

		// 再探索ボタン
		button = (Button) findViewById(R.id.ButtonRecalc);
		button.setOnClickListener(this);

	}

	/**
	 * データの更新
	 */
	@Override
	public void updateData() {

		// --------------------------------
		// 指定値の設定
		// --------------------------------
		SettingBuilder builder = new SettingBuilder()
		.setStrNow("1")									// 指定値
		.setStrPinDrop("0")								// ピンドロップの有無
		.setStrList("0")								// 画面上部リストの表示非表示
		.setStrButtonState("0")							// 各種ボタンの有効化無効化
		.setStrVics(Integer.toString(AppMain.getTrafficInformationsEnabled()));	// 交通情報の有効化無効化

		// getPreferences uses a file tied to this activity, so these keys are shared only with
		// callback_ViewInfo below.
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);

		// 前回の中心座標(単位 1/1E6度)
		int lat = prefs.getInt(PARAM_LAST_POS_LAT, 35681383);
		// Coordinates are stored in millionths of a degree and divided by 1e6 for the page, so the
		// default 35681383 becomes 35.681383 before formatDouble turns it into text.
		int lng = prefs.getInt(PARAM_LAST_POS_LON, 139766082);
		builder.setStrLat( Utility.formatDouble((double)lat/1e6) );
		builder.setStrLon( Utility.formatDouble((double)lng/1e6) );
		// 表示ズームレベル
		int zoomLevel = prefs.getInt(PARAM_LAST_ZOOM_LEVEL, INITIAL_ZOOM_LEVEL);
		builder.setStrZoom(Integer.toString(zoomLevel));

		// FreeNaviSearchResult情報と経路探索情報を受け取る
		mSearchResult = AppMain.getFreeNaviList();
		// Read before getWebView, so the callbacks that fire after the page loads see the current
		// route search.
		mRouteSearch = AppMain.getFreeNaviRouteSearch();

		// --------------------------------
		// WEBViewの初期化
		// --------------------------------
		getWebView(this, "70003", new MyInterface(), builder);
	}

	/**
	 * コントロールのクリックイベント
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.ButtonFinish:
			// 終了ボタン
			showRouteEnd();
			break;

		case R.id.ButtonRecalc:
			// 再探索ボタン
			showRouteRecalc();
			break;
		}
	}

	/**
	 * ダイアログ表示
	 */
	private void showRouteEnd() {
		// --------------------------------
		// OKボタン押下時の処理
		// --------------------------------
		Handler finishHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// On OK (what 1), guidance is ended, mRouteSearch is cleared, the spot form is
					// opened and this screen is closed; other values do nothing.
					FreeNaviRouteMapActivity.this.endRootGuide();

					// --------------------------------
					// 経路情報を破棄してスポット画面へ遷移
					// --------------------------------
					mRouteSearch.clear();
					FreeNaviRouteMapActivity.this.gotoNextForm(new FormItem("spot"));
					FreeNaviRouteMapActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_route_end, finishHandler);
	}

	/**
	 * ダイアログ表示
	 */
	private void showRouteRecalc() {
		// --------------------------------
		// OKボタン押下時の処理
		// --------------------------------
		Handler recalcHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Recalc ends the current guidance and reruns searchRoute with the same
					// mRouteSearch, whose result again comes back through the search callbacks and
					// the result dialog.
					FreeNaviRouteMapActivity.this.endRootGuide();

					// --------------------------------
					// 経路再探索
					// --------------------------------
					FreeNaviRouteMapActivity.this.searchRoute(mRouteSearch);

					break;
				default:
					break;
				}
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_route_recalc, recalcHandler);
	}

	/**
	 * ダイアログ表示
	 */
	private void handleWarning(int aMessageId) {
		// Shows an ERROR-type dialog for unexpected response codes, while known codes such as 201
		// go through handleError.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, aMessageId);
	}

	/**
	 * WebViewコールバックインターフェース
	 */
	private class MyInterface extends JavaScriptInterface {

		/**
		 * callback_complete コールバック
		 *
		 * 成功時は経路探索を実行
		 *
		 * @param aCode
		 *            応答コード
		 */
		@JavascriptInterface
		public void callback_complete(String aCode) {
			super.callback_complete(aCode);

			// Bridge methods run off the UI thread, so success is posted as what 0 and the search
			// starts from handler.
			if ("000".equals(aCode)) {
				handler.sendMessage(Message.obtain(handler, 0, aCode));
			} else {
				// エラーダイアログ表示
				handleWarning(R.string.dlg_msg_error_default);
			}
		}

		/**
		 * callback_RootSearchByCar コールバック 車ルート検索結果
		 *
		 * @param aCode
		 *            応答コード
		 *            <ul>
		 *            <li><b>000</b> : 成功
		 *            <li><b>201</b> : ベースマップサービス停止中
		 *            </ul>
		 */
		@JavascriptInterface
		public void callback_RootSearchByCar(String aCode, String aResult) {
			super.callback_RootSearchByCar(aCode, aResult);

			if ("000".equals(aCode)) {
				// Success posts what 2 with the JSON result, 201 goes to handleError, and any
				// other code gets the generic warning.
				handler.sendMessage(Message.obtain(handler, 2, aResult));
			} else if ("201".equals(aCode)) {
				handleError(R.string.dlg_msg_location_out_of_service);
			} else {
				// エラーダイアログ表示
				handleWarning(R.string.dlg_msg_error_default);
			}
		}

		/**
		 * callback_RootSearchByWalk コールバック 徒歩ルート検索結果
		 *
		 * @param aCode
		 *            応答コード
		 *            <ul>
		 *            <li><b>000</b> : 成功
		 *            <li><b>101</b> : ルート探索エラー
		 *            <li><b>201</b> : ベースマップサービス停止中
		 *            </ul>
		 */
		@JavascriptInterface
		public void callback_RootSearchByWalk(String aCode, String aResult) {
			super.callback_RootSearchByWalk(aCode, aResult);

			if ("000".equals(aCode)) {
				handler.sendMessage(Message.obtain(handler, 3, aResult));
			} else if ("101".equals(aCode)) {
				// A walking search error (101) clears mRouteSearch before reporting; the car
				// callback has no such branch.
				mRouteSearch.clear();
				handleError(R.string.dlg_msg_route_bywalk_error);
			} else if ("201".equals(aCode)) {
				handleError(R.string.dlg_msg_location_out_of_service);
			} else {
				// エラーダイアログ表示
				handleWarning(R.string.dlg_msg_error_default);
			}
		}

		/**
		 * callback_ViewInfo コールバック 地図表示状態通知
		 *
		 * @param aCode 応答コード
		 * @param aResult JSONオブジェクト形式の文字列 （中心緯度、中心経度、拡大レベル）
		 */
		@JavascriptInterface
		public void callback_ViewInfo(String aCode, String aResult) {
			super.callback_ViewInfo(aCode, aResult);

			// A null result is ignored, so the stored center and zoom stay as they were.
			if (aResult == null) {
				return;
			}

			JSONObject json = null;
			SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
			try {
				// JSONオブジェクトのパース
				json = new JSONObject(aResult);
				// 取得した表示状態を保存する
				editor.putInt(PARAM_LAST_POS_LAT, (int)(Utility.parseDouble(json.getString("lat")) * 1e6));
				editor.putInt(PARAM_LAST_POS_LON, (int)(Utility.parseDouble(json.getString("lon")) * 1e6));
				editor.putInt(PARAM_LAST_ZOOM_LEVEL, Integer.parseInt(json.getString("zoom")));
			} catch (JSONException e) {
				// A missing key or malformed JSON skips the remaining puts, but any values put
				// before the failure are still committed below.
				e.printStackTrace();
			}

			// commit writes synchronously, so the saved view is in place for the next updateData.
			editor.commit();
		}

		/**
		 * ハンドラー
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 2 and 3 show the result dialog; what 0, sent by callback_complete, starts
				// the search on mRouteSearch.
				switch (msg.what) {

				case 2:
				case 3:
				{
					String result = (String) msg.obj;

					showRouteSearchResult(result);

					break;
				}
				case 0:
					// --------------------------------
					// 経路探索
					// --------------------------------
					FreeNaviRouteMapActivity.this.searchRoute(mRouteSearch);

					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * フリーナビ 経路探索 結果ダイアログ表示
	 *
	 * @param result 経路探索結果（JSONオブジェクト形式の文字列）
	 */
	private void showRouteSearchResult(String result) {

		// --------------------------------
		// ボタン押下時の処理
		// --------------------------------
		Handler routeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// In the result dialog, what 0 closes this screen and what 1 calls startRootGuide
				// for the route just found.
				case 0:
					FreeNaviRouteMapActivity.this.finish();
					break;
				case 1:
					FreeNaviRouteMapActivity.this.startRootGuide();
					break;
				default:
					break;
				}
			}
		};

		JSONObject json;
		String message = "";
		try {
			// JSONオブジェクトのパース
			json = new JSONObject(result);

			String distance = json.getString("distance");				// 総距離
			String minutes =  json.getString("time");					// 総時間
			// The route type comes from mRouteSearch: "0" adds the toll key and uses the car
			// string, and anything else uses the walking string.
			if (mRouteSearch.getRouteType().equals("0")) {
				// 車で移動
				String toll = json.getString("toll");					// 通行料金
				message = getString(R.string.dlg_msg_route_bycar , distance, minutes, toll);
			} else {
				// 徒歩で移動
				message = getString(R.string.dlg_msg_route_bywalk, distance, minutes);
			}

		} catch (JSONException e) {
			// On a JSON error, message stays empty and the ROUTE dialog is still shown without
			// text.
			Log4z.fatal(e);
		}

		DialogFactory.show(this, DialogFactory.DialogType.ROUTE, message, routeHandler);
	}
}
