/*
 * Shows a free-navigation route in a map WebView and drives the route search by running JavaScript
 * inside the loaded page. resetControls reads the route type and parameters from formParams, and
 * updateData builds the WebView with the "android" bridge. When the page reports completion,
 * startRootGuide loads a javascript: URL that calls RootSearchByCar or RootSearchByWalk with the
 * escaped parameters. Search results come back through the bridge and are posted to a Handler,
 * which shows a result dialog; dismissing that dialog finishes the activity. The finish and recalc
 * buttons each confirm through a dialog, and recalc ends guidance and then reissues the same
 * search.
 */
package jp.co.alridor.smartGLINK.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.net.WebConnector;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * フリーナビ マップ画面クラス
 */
public class FreeNaviRouteMap2Activity extends BaseRasterMapActivity {

	// 経路種別
	private String mRouteType;
	/**
	 * Raw route-search parameters from formParams; they reach the page only after
	 * toJsStringLiteral escapes them.
	 */
	private String mRouteParams;
	
	/**
	 * 初期処理
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title window feature is requested ahead of the superclass setup, because window
		// features must be requested before any content view is set.
		super.onCreate(savedInstanceState);

		// タブメニュー表示
		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * コントロールの初期化
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		// 経路種別や経路探索パラメータを受け取る
		mRouteType = formParams.getString("route-type");
		// startRootGuide and showRouteSearchResult compare mRouteType with "0" (car) and "1"
		// (walk), so these two values decide which search runs and how its result is worded.
		mRouteParams = formParams.getString("route-params");

		// コントロールの初期化
		Button button;

		// 終了ボタン
		button = (Button) findViewById(R.id.ButtonFinish);
		// Both buttons send clicks to onClick, which tells them apart by view ID.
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

		// The progress dialog is shown while getWebView builds and attaches a new WebView for
		// service "70003" with the rootsearch=1 parameter.
		DialogFactory.startProgress(this);

		// WEBViewの初期化
		getWebView(this, "70003", new MyInterface(),"?rootsearch=1");

	}

	/**
	 * WEBViewの初期化
	 * 
	 * @param aActivity
	 *            Context
	 * @param aService
	 *            リクエスト種別
	 * @param aInterface
	 *            WebViewコールバックインターフェース
	 * @param aUrlParams
	 *            URLパラメータ
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void getWebView(Context aActivity, String aService, JavaScriptInterface aInterface, String aUrlParams) {

		/* WEBViewの生成 */
		webView = new WebView(aActivity);

		/* 共通クライアントの設定 */
		webView.setWebViewClient(new CommonWebViewClient());

		/* 共通ブラウザクライアントの設定 */
		webView.setWebChromeClient(new CommonWebChromeClient());

		/* WEBView設定 */
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript and the "android" bridge must be enabled before loading, because the page
		// reports back through callback_complete and the search callbacks on that object.
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);

		/* コールバックの設定 */
		webView.addJavascriptInterface(aInterface, "android");

		if (Constants.STUB_ENABLED) {
			// スタブモードの場合
			Log4z.trace("url: " + "http://google.com/");
			// In stub mode the page is loaded here and the WebView gets the formWebView ID and a
			// full-size layout; otherwise WebConnector loads the page into the same WebView.
			webView.loadUrl("http://google.com/" + aUrlParams);
			/* IDをFormWebViewレイアウトに変更 */
			webView.setId(R.id.formWebView);
			/* レイアウトを親のサイズに合わせる */
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// 実際のサーバにアクセスする場合
			WebConnector.getInstance().getFreeNaviWebView(webView, aService, aActivity, aUrlParams);
		}

		if (webView == null) {
			// --------------------------------
			// 通信に失敗した場合
			// --------------------------------
			handleError(R.string.dlg_msg_error_default);

		} else {
			// --------------------------------
			// 通信に成功した場合
			// --------------------------------

			/* WebView設定 */
			parentView = (LinearLayout) findViewById(R.id.ScrollViewWeb);
			// A previous WebView carrying the formWebView ID is detached and destroyed before the
			// new one is added, so a refresh replaces the old page instead of stacking a second
			// one.
			WebView oldWebView = (WebView) findViewById(R.id.formWebView);

			if (oldWebView != null) {
				parentView.removeView(oldWebView);
				/* WEBViewの破棄 */
				oldWebView.destroy();
			}
			parentView.addView(webView);

			/* ビューにフォーカス */
			webView.requestFocus(View.FOCUS_DOWN);
		}
	}

	/**
	 * コントロールのクリックイベント
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The superclass handles shared clicks first; this switch handles only the finish and
		// recalc buttons.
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
				// Only what 1, the OK press, closes the activity; any other value leaves it open.
				switch (msg.what) {
					case 1:
						FreeNaviRouteMap2Activity.this.finish();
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
						// Guidance is ended before startRootGuide reissues the search JavaScript
						// with the same mRouteParams, so a recalc reruns the same search.
						FreeNaviRouteMap2Activity.this.endRootGuide();
						FreeNaviRouteMap2Activity.this.startRootGuide();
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
		// go to handleError.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, aMessageId);
	}

	/**
	 * WebViewコールバックインターフェース
	 */
	private class MyInterface extends JavaScriptInterface {

		/**
		 * callback_complete コールバック
		 * 
		 * 成功時は経路案内を起動
		 * 
		 * @param aCode
		 *            応答コード
		 */
		@JavascriptInterface
		public void callback_complete(String aCode) {
			super.callback_complete(aCode);

			// Bridge methods run off the UI thread, so a successful completion is posted to
			// handler as what 0 rather than calling startRootGuide directly.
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
				// what 2 (car) and what 3 (walk) both carry the JSON result string as obj, and
				// both end in showRouteSearchResult.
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
			}  else if ("101".equals(aCode)) {
				handleError(R.string.dlg_msg_route_bywalk_error);
			} else if ("201".equals(aCode)) {
				handleError(R.string.dlg_msg_location_out_of_service);
			} else {
				// エラーダイアログ表示
				handleWarning(R.string.dlg_msg_error_default);
			}
		}

		/**
		 * ハンドラー
		 */
		Handler handler = new Handler() {
			// This Handler is created without a Looper argument, so its messages run on the thread
			// that constructed this MyInterface, which is the thread running updateData.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

					case 2:
					case 3: {
						String result = (String) msg.obj;

						showRouteSearchResult(result);

						break;
					}
					case 0:
						// --------------------------------
						// 経路案内起動
						// --------------------------------
						FreeNaviRouteMap2Activity.this.startRootGuide();

						break;
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * 経路案内起動
	 */
	@Override
	protected void startRootGuide() {
		StringBuilder sb = new StringBuilder();

		// Only "0" and "1" build a call; any other route type leaves sb empty, and an empty string
		// is loaded.
		if (mRouteType.equals("0")) {
			// --------------------------------
			// 車での経路案内
			// --------------------------------
			sb.append("javascript:RootSearchByCar(" + toJsStringLiteral(mRouteParams) + ")");
		} else if (mRouteType.equals("1")) {
			// --------------------------------
			// 徒歩での経路案内
			// --------------------------------
			sb.append("javascript:RootSearchByWalk(" + toJsStringLiteral(mRouteParams) + ")");
		}

		// Runs the search function inside the currently loaded page; its result returns through
		// callback_RootSearchByCar or callback_RootSearchByWalk.
		webView.loadUrl(sb.toString());
	}

	/**
	 * JavaScript文字列リテラルへの変換
	 * 
	 * @param aValue 値
	 * @return 英数字以外を\\uXXXX形式で表した文字列リテラル
	 */
	private static String toJsStringLiteral(String aValue) {
		// String.valueOf turns null into the text "null", so a missing parameter becomes the
		// literal 'null' rather than throwing.
		String value = String.valueOf(aValue);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only ASCII letters and digits pass through unchanged; every other char, including
			// quotes and backslashes, becomes a four-hex-digit unicode escape, so it cannot end
			// the literal or the javascript: URL.
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				// The padding is the part of "0000" beyond the hex length, which always yields
				// four digits: '-' is 0x2d, hex "2d", so two zeros are added and "a-1" becomes a,
				// backslash, u002d, 1 inside single quotes.
				sb.append("\\u").append("0000", hex.length(), 4).append(hex);
			}
		}
		sb.append("'");
		return sb.toString();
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
					// In the result dialog, what 0 finishes the activity and other values are
					// ignored.
					case 0:
						FreeNaviRouteMap2Activity.this.finish();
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
			// Car results also need a toll key and use the three-argument car string; any other
			// route type is formatted as walking.
			if (mRouteType.equals("0")) {
				// 車で移動
				String toll = json.getString("toll");					// 通行料金
				message = getString(R.string.dlg_msg_route_bycar , distance, minutes, toll);
			} else {
				// 徒歩で移動
				message = getString(R.string.dlg_msg_route_bywalk, distance, minutes);
			}

		} catch (JSONException e) {
			// If parsing or a key lookup fails, message stays empty and the ROUTE dialog is still
			// shown, just without text.
			Log4z.fatal(e);
		}
		
		DialogFactory.show(this, DialogFactory.DialogType.ROUTE, message, routeHandler);
	}
}
