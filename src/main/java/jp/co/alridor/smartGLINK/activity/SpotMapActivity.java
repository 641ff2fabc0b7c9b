/*
 * Shows a spot map page in a WebView and carries out what the page asks for through an object
 * registered under the JavaScript name "android". Each callback checks its code and payload, then
 * does its work: route results open the next form with route type and parameters, memory
 * registration runs an async request and shows a result dialog, and history is fetched from a navi
 * app and sent back by calling DistinationResult in the page. Other callbacks send the spot over
 * Bluetooth or start a navi-connect app. Setting a destination stores mLocationFormItem and
 * rechecks navi status, so doWithNaviStatus can later launch navigation with it and with the navi
 * id looked up in mNaviKindMap, which resetControls builds. UI work from callbacks is posted with
 * runOnUiThread or webView.post, because JavaScript interface methods run on a WebView background
 * thread.
 */
package jp.co.alridor.smartGLINK.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.kddi.bluetooth.opp.BTOppArgumentErrException;
import com.kddi.bluetooth.opp.BTOppDeviceNotFoundException;
import com.kddi.bluetooth.opp.BTOppSettingOffException;
import com.kddi.bluetooth.opp.BluetoothOppUtil;

import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GMemoryConnector;
import jp.co.alridor.smartGLINK.net.WebConnector;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.GXmlBase;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.NaviConLauncher;
import jp.co.alridor.smartGLINK.util.TrackingHelper;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * スポットマップ画面を表示します。
 *
 */
public class SpotMapActivity extends BaseRasterMapActivity {
	/**
	 * Result codes sent by the page. The route callbacks test with endsWith(CODE_OK), so any code
	 * whose last three characters are "000" counts as success.
	 */
	public static final String CODE_OK = "000";
	public static final String CODE_ERROR_INPUT = "101";
	public static final String CODE_ERROR_COMMUNICATION = "102";
	public static final String CODE_ERROR_API = "103";

	// フォームパラメータキー
	public static final String KEY_ROUTE_TYPE = "route-type";
	public static final String KEY_ROUTE_PARAM = "route-params";
	

	/**
     * 指定url読み込みの結果を通知する JavaScriptInterface です。
     * 本クラスのインスタンスを
     * WebView#addJavascriptInterface(Object, String) に指定すると、
     * JavaScript からアプリを通知を受け取ることができるようになります。
     * なお、JellyBean から @JavascriptInterface アノテーションが必要です。
     */
    private class MyInterface extends JavaScriptInterface {
    	/**
         * JavaScriptで呼び出される呼び出し完了通知メソッドです。
         * @param code 呼び出しの結果を示す文字列
         */
        @Override
        @JavascriptInterface
		public void callback_complete(String code) {
        	// Only closes the progress dialog if one is showing; the code is logged and otherwise
        	// ignored.
        	Log4z.trace("##### JavaScriptInterface.callback_complete code: " + code);
        	if (mProgressDialog != null && mProgressDialog.isShowing()) {
        		mProgressDialog.dismiss();
        	}
		}

		/**
		 * JavaScriptで呼び出される現在位置を基点とした車ルートの検索完了通知メソッドです。
		 * 
		 * @param code
		 *         　処理結果コード
		 * @param params
		 *         　処理結果
		 */
		@JavascriptInterface
		public void callback_rootsearchbycar(String code, final String params) {
			// The tracking event is recorded before the code check, so it fires for failed
			// searches too.
			TrackingHelper.trackNaviRun2("SpotMap");
			Log4z.trace(code, params);
			// Returns without navigating when the code does not end in "000" or when params is
			// null or empty.
			if (!code.endsWith(CODE_OK) || (params == null) || params.isEmpty()) {
				return;
			}
			
			// Route type "0" marks a car route; the walking callback sets "1" on the same form
			// name. The raw params string is passed on unparsed.
			final FormItem item = new FormItem("tconnect-freenavi");
			item.map.put(KEY_ROUTE_TYPE, "0");
			item.map.put(KEY_ROUTE_PARAM, params);
			// Moving to the next form touches views, so it is posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					gotoNextForm(item);
				}
			});
		}

		/**
		 * JavaScriptで呼び出される現在位置を基点とした歩行者ルートの検索完了通知メソッドです。
		 * 
		 * @param code
		 *         　処理結果コード
		 * @param params
		 *         　処理結果
		 */
		@JavascriptInterface
		public void callback_rootsearchbywalk(String code, final String params) {
			// Same as the car callback apart from route type "1", and it records no tracking
			// event.
			Log4z.trace(code, params);
			if (!code.endsWith(CODE_OK) || (params == null) || params.isEmpty()) {
				// エラーの場合
				return;
			}
			final FormItem item = new FormItem("tconnect-freenavi");
			item.map.put(KEY_ROUTE_TYPE, "1");
			item.map.put(KEY_ROUTE_PARAM, params);
			runOnUiThread(new Runnable() {
				public void run() {
					gotoNextForm(item);
				}
			});
		}

		/**
		 * JavaScriptで呼び出される Gメモリ登録結果メソッドです。
		 * 
		 * @param code
		 *         　処理結果コード
		 * @param json
		 *         　処理結果
		 */
		@JavascriptInterface
		public void callback_registgmemory(String code, String json) {
			Log4z.trace("##### JavaScriptInterface.callback_registgmemory code: " + code + "\n result:" + json);
			// Only "999" is rejected here; any other code goes on to parsing. Malformed json is
			// caught below and only logged.
			if (code.equals("999")) {
				return;
			}
			
			try {
				JSONObject resultData = new JSONObject(json);
				// hasLocation checks only that both keys exist, not what their values are.
				if (!hasLocation(resultData)) {
					// 座標がない場合は処理しない
					return;
				}
				// Name, address and phone default to "" when their keys are absent, but lat and
				// lon are required.
				String name = resultData.has(CB_POI_NAME) ? resultData.getString(CB_POI_NAME) : "";
				String addr = resultData.has(CB_ADDRESS) ? resultData.getString(CB_ADDRESS) : "";
				String tel = resultData.has(CB_TEL) ? resultData.getString(CB_TEL) : "";
				String lat = resultData.getString(CB_LATITUDEUDE);
				// The memory request takes degree-minute-second strings from Utility. Setting a
				// destination converts to micro degrees instead, and the Bluetooth and
				// navi-connect paths pass raw degrees.
				lat = Utility.convertDegreeToDMS(lat, "lat");
				String lon = resultData.getString(CB_LONGITUDE);
				lon = Utility.convertDegreeToDMS(lon, "lon");

				// 登録処理をバックグラウンドで起動
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						// The async task reports its response with what == 0 and the response text
						// in obj; other message types are ignored.
						if (msg.what == 0) {
							// 受信処理
							String respJson = (String) msg.obj;
							GMemoryConnector gmc = GMemoryConnector.getInstance();
							// receiveAdd turns the response into a result code: "002000" shows the
							// completion dialog, "102001" the limit-over error, and any other
							// value the default error.
							final String result = gmc.receiveAdd(respJson);

							// 登録結果の通知
							runOnUiThread(new Runnable() {
								public void run() {
									if (result.equals("002000")) {
										// 登録結果の表示
										handleSuccess(R.string.dlg_msg_register_completed);
									} else if (result.equals("102001")) {
										handleError(R.string.dlg_msg_error_limit_over);
									} else {
										handleError(R.string.dlg_msg_error_default);
									}
								}
							});
						}
					}
				};
				// Request type "02003"; the argument order name, lat, lon, addr, tel must match
				// what the task expects.
				new AsyncTaskManager(SpotMapActivity.this, "02003", handler, true, false)
						.execute(new String[] { name, lat, lon, addr, tel });

			} catch (JSONException e) {
				Log4z.trace("##### JavaScriptInterface.callback_registgmemory json parse error!!");
			}
		}

		/**
		 * JavaScriptで呼び出される目的地登録結果メソッドです。
		 * 
		 * @param code
		 *         　処理結果コード
		 * @param json
		 *         　処理結果
		 */
		@JavascriptInterface
		public void callback_setdestination(String code, String json) {
			// Cleared first, so a rejected or unparsable callback leaves no earlier destination
			// for doWithNaviStatus to use.
			mLocationFormItem = null;
			if (code.equals("999")) {
				return;
			}

			try {
				JSONObject resultData = new JSONObject(json);
				if (!hasLocation(resultData)) {
					// 座標がない場合は処理しない
					return;
				}
				String name = resultData.has(CB_POI_NAME) ? resultData.getString(CB_POI_NAME) : "";
				String addr = resultData.has(CB_ADDRESS) ? resultData.getString(CB_ADDRESS) : "";
				String tel = resultData.has(CB_TEL) ? resultData.getString(CB_TEL) : "";
				String lat = resultData.getString(CB_LATITUDEUDE);
				// Micro-degree strings are what callNavi later receives through the "location"
				// entry.
				lat = MyLocation.convertDegreesToMicroDegrees(lat);
				String lon = resultData.getString(CB_LONGITUDE);
				lon = MyLocation.convertDegreesToMicroDegrees(lon);
				// naviKind defaults to "car" and must be a key of mNaviKindMap ("car", "walk" or
				// "tbt"), otherwise the default error dialog is shown.
				final String naviKind = resultData.has(CB_NAVI_KIND) ? resultData.getString(CB_NAVI_KIND) : "car";
				if (resultData.has(CB_RUTE_COND)) {
					resultData.getString(CB_RUTE_COND);
				}
				
				// ナビ案内処理のためにFormItemを保持
				mLocationFormItem = new FormItem("0", name, addr, null, 0);
				mLocationFormItem.map.put("location", lat + "," + lon);
				mLocationFormItem.map.put("telno", tel);
				
				
				runOnUiThread(new Runnable() {
					public void run() {
						if (!mNaviKindMap.containsKey(naviKind)) {
							handleError(R.string.dlg_msg_error_default);
						} else {
							// ナビを使えるかどうかの確認をかける
							recheckNaviUser("goHere", naviKind);
						}
					}
				});
			} catch (JSONException e) {
				Log4z.trace("##### JavaScriptInterface.callback_setdestination json parse error!!");
			}
		}

		/**
		 * JavaScriptで呼び出される車ナビ目的地登録結果メソッドです。
		 * 
		 * @param code
		 *         　処理結果コード
		 * @param json
		 *         　処理結果
		 */
		@JavascriptInterface
		public void callback_setdestinationtocarnavi(String code, String json) {
			Log4z.trace("##### JavaScriptInterface.callback_registgmemory code: " + code + "\n result:" + json);
			if (code.equals("999")) {
				return;
			}
			
			try {
				JSONObject resultData = new JSONObject(json);
				if (!hasLocation(resultData)) {
					// 座標がない場合は処理しない
					return;
				}
				// All values stay final so the UI-thread runnable can capture them; coordinates
				// stay raw degree strings.
				final String name = resultData.has(CB_POI_NAME) ? resultData.getString(CB_POI_NAME) : "";
				final String addr = resultData.has(CB_ADDRESS) ? resultData.getString(CB_ADDRESS) : "";
				final String tel = resultData.has(CB_TEL) ? resultData.getString(CB_TEL) : "";
				final String lat = resultData.getString(CB_LATITUDEUDE);
				final String lon = resultData.getString(CB_LONGITUDE);
				runOnUiThread(new Runnable() {
					public void run() {
						// sendBluetooth shows dialogs and starts activities, so it runs on the UI
						// thread.
						sendBluetooth(name, addr, lat, lon, tel);
					}
				});
			} catch (JSONException e) {
				Log4z.trace("##### JavaScriptInterface.callback_setdestinationtocarnavi json parse error!!");
			}
		}

		/**
		 * JavaScriptで呼び出される目的地履歴取得結果メソッドです。
		 * 取得結果は DistinationResult で Web 側に返します。
		 */
		@JavascriptInterface
		public void callback_getdestinationhistory(String code, String json, String callback) {
			// The history fetch below runs synchronously on the JavaScript bridge thread; only the
			// reply to the page is posted.
			TrackingHelper.lastonemile();
			
			// ラスト one マイル(Intent API)
			StringBuilder dataInfo = new StringBuilder();
			CallLauncher flallLaucher = new CallLauncher();
			// Sends an empty SPML request; the navi app's XML reply is appended to dataInfo, and
			// the returned notice code decides sendCode.
			String noticeInfo = flallLaucher.getDestinationHistoryFromNavi(
					SpotMapActivity.this,
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML></SPML>",
					dataInfo);
			
			String sendCode = "";
			// Default reply with a null recordnum. It is kept on every error path and also when
			// the XML conversion fails, in which case sendCode stays "000".
			String sendResultJson = "{\"recordnum\":null,\"record\":[]}";
			// Notice code mapping: "011300010000" gives "000", "111300010001" gives "101",
			// "111300010003" gives "102", "111300010004" gives "103", and any other value falls
			// back to "101".
			if ("011300010000".equals(noticeInfo)) {
				// 正常終了
				sendCode = "000";
				
				// With RECORDNUM "0" a fixed reply with recordnum 0 is sent. Otherwise the
				// RECORDNUM and RECORD elements are clipped, concatenated and converted to JSON
				// with org.json XML.
				if (GXmlBase.getXmlSubstring(dataInfo.toString(), "RECORDNUM", false).equals("0")) {
					// 履歴が0件の場合
					sendResultJson = "{\"recordnum\":0,\"record\":[]}";
				} else {
					//履歴あり、または取得エラーの場合
					String xml = GXmlBase.clipXmlElementLowerCase(dataInfo.toString(), "RECORDNUM", true) 
							+ GXmlBase.clipXmlElementLowerCase(dataInfo.toString(), "RECORD", true);
					
					//xmlをJSONに変換
					try {
						JSONObject jsonObject = XML.toJSONObject(xml);
						//JSON文字列取得
						sendResultJson = jsonObject.toString();
					} catch (JSONException e) {
						Log.e("JSON exception", e.getMessage());
						e.printStackTrace();
					}
				}
			} else if ("111300010001".equals(noticeInfo)) {
				sendCode = "101";
			} else if ("111300010003".equals(noticeInfo)) {
				sendCode = "102";
			} else if ("111300010004".equals(noticeInfo)) {
				sendCode = "103";
			} else {
				//その他エラー 101
				sendCode = "101";
			}
			final String finSendCode = sendCode;
			final String finSendResultJson = sendResultJson;
			// loadUrl must run on the WebView's thread, so the reply is posted. Escaping doubles
			// backslashes before escaping quotes, so the backslashes it adds are not doubled
			// again; for example, a value it's becomes it\'s inside the quoted argument.
			webView.post( new Runnable() {
				public void run() {
					try {
						//ここでWebにCallbackを送る
						// JSON は JavaScript の文字列リテラルとして埋め込むためエスケープする
						webView.loadUrl("javascript:DistinationResult('"
								+ finSendCode + "', '"
								+ finSendResultJson.replace("\\", "\\\\").replace("'", "\\'") + "')");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		/**
		 * JavaScriptで呼び出されるナビ起動用アプリ自動起動結果メソッドです。
		 * 
		 * @param code
		 *         　処理結果コード
		 * @param json
		 *         　処理結果
		 */
		@JavascriptInterface
		public void callback_startnavicon(String code, String json) {
			// Same code check and location check as the other callbacks; the address is not read
			// here.
			if (code.equals("999")) {
				return;
			}
			
			try {
				JSONObject resultData = new JSONObject(json);
				if (!hasLocation(resultData)) {
					// 座標がない場合は処理しない
					return;
				}
				final String name = resultData.has(CB_POI_NAME) ? resultData.getString(CB_POI_NAME) : "";
				final String tel = resultData.has(CB_TEL) ? resultData.getString(CB_TEL) : "";
				final String lat = resultData.getString(CB_LATITUDEUDE);
				final String lon = resultData.getString(CB_LONGITUDE);
				runOnUiThread(new Runnable() {
					public void run() {
						// The navi-connect app is started only if it is installed, with raw degree
						// coordinates.
						NaviConLauncher.launchNaviConIfInstalled(SpotMapActivity.this, lat, lon, name, tel);
					}
				});
			} catch (JSONException e) {
				Log4z.trace("##### JavaScriptInterface.callback_startnavicon json parse error!!");
			}
		}

		/**
		 * JSONデータから位置情報の取得可否判定をします。
		 * @param resultData JSONオブジェクト
		 * @return 緯度と経度の両方が含まれる場合は true、それ以外は false
		 */
		private boolean hasLocation(JSONObject resultData) {
			// Presence test only: a payload such as {"lat":"","lon":""} passes, and an empty
			// coordinate then reaches the conversion or Bluetooth code.
			return resultData.has(CB_LATITUDEUDE)
					&& resultData.has(CB_LONGITUDE);
		}
		
		/**
		 * デフォルトコンストラクタです。
		 */
		private MyInterface() {
			super();
		}
		
		/**
		 * JSON keys read from the callback payloads sent by the page.
		 */
		static final String CB_POI_NAME = "poiName";
		static final String CB_ADDRESS = "address";
		static final String CB_LATITUDEUDE = "lat";
		static final String CB_LONGITUDE = "lon";
		static final String CB_NAVI_KIND = "naviKind";
		static final String CB_RUTE_COND = "ruteCond";
		static final String CB_TEL = "tel";
	}

	/**
	 * フォーム表示時イベントハンドラーです。
	 * @param savedInstanceState 保存状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// The tab menu bar is set up from the contract form held by AppMain.
		setTabMenuBar(AppMain.getContractForm());
		
		((Button) findViewById(R.id.ButtonPrevious)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous button closes this screen and returns to the caller.
				SpotMapActivity.this.finish();
			}
		});
	}

	/**
	 * Maps the page's naviKind strings to navi call ids. It is rebuilt on each resetControls and
	 * is null before the first call.
	 */
	private Map<String, CallNaviInterface.CallNaviId> mNaviKindMap;
	/**
	 * Destination stored by callback_setdestination and consumed by the "goHere" branch of
	 * doWithNaviStatus; null means no usable destination.
	 */
	private FormItem mLocationFormItem;

	/**
	 * コントロールの初期化を実行します。
	 * 
	 */
	@Override
	protected void resetControls() {
		// The base class resets first; then the navi map is rebuilt. The header is shown only when
		// the caller's formParams flag is true, otherwise it keeps its layout default.
		super.resetControls();

		// ナビを以下ルートを検索する場合に使用するマップ
		mNaviKindMap = new HashMap<String, CallNaviInterface.CallNaviId>();
		mNaviKindMap.put("car", CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR);
		mNaviKindMap.put("walk", CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK);
		mNaviKindMap.put("tbt", CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_TURN_BY_TURN);
		
		// SpotMapヘッダー表示は呼び出し元で制御
        if (getIntent().getExtras() != null
        		&& getIntent().getExtras().getBundle("formParams").getBoolean("key_spot_map_header_visible")){
        	// GBOOKヘッダーの表示
        	((LinearLayout) findViewById(R.id.LinearLayoutHeader)).setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Web表示を更新します。
	 * 
	 */
	@Override
	public void updateData() {
		// Each refresh builds a new WebView with request type "70003" and a fresh interface
		// object.
		getWebView(SpotMapActivity.this, "70003", new MyInterface());
	}
	
	/**
	 * 画面に表示するWeb画面を設定します。
	 * @param context コンテキストクラス
	 * @param type リクエスト種別
	 * @param JSIF 対象画面のJavaScriptInterface
	 */
	@SuppressLint("SetJavaScriptEnabled")
    protected void getWebView(Context context, String type, JavaScriptInterface JSIF) {
    	// A new WebView is created on every call; the previous one with id formWebView is removed
    	// and destroyed further down.
    	webView = new WebView(context);
		webView.setWebViewClient(new CommonWebViewClient());
		webView.setWebChromeClient(new CommonWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// Under the name "android", the page calls these methods as window.android.callback_....
		webView.addJavascriptInterface(JSIF, "android");
		
        // When Constants.STUB_ENABLED is set, a fixed URL is loaded, and the view gets the
        // formWebView id and fill-parent layout here. The other branch leaves both to
        // getFreeNaviWebView.
        if(Constants.STUB_ENABLED){
        	//スタブを使う場合はスタブのWebViewを作る
        	String url = "http://www.google.com/";
			Log4z.trace("url: " + url);
        	webView.loadUrl(url);
        	webView.setId(R.id.formWebView);
        	webView.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.FILL_PARENT, 
        			LinearLayout.LayoutParams.FILL_PARENT));
        } else {
        	// Query examples: lastone-display true gives "?lom_flg=1&autorun_flg=1&vics=0"; false
        	// with user type "3" gives "?lom_flg=1&autorun_flg=0&vics=0"; false with any other
        	// type gives "?lom_flg=0&autorun_flg=0&vics=0".
        	Boolean isLastOneDisplay = formParams.getBoolean("lastone-display");
        	StringBuilder sbParams = new StringBuilder();
        	if (isLastOneDisplay) {
        		sbParams.append("?lom_flg=1");
        		sbParams.append("&autorun_flg=1");
        	}else{
        		sbParams.append("?lom_flg=");
        		sbParams.append(AppMain.getGBookUser().getUserType().equals("3")?"1":"0");
        		sbParams.append("&autorun_flg=0");
        	}
    		sbParams.append("&vics=0");
    		
    		//NaviConnectionURL
    		WebConnector.getInstance().getFreeNaviWebView(webView, type, context, sbParams.toString());
        }

        if(webView == null) {
        	// 想定外
        	// post ではなく直接メッセージ表示させる。
        	handleError(R.string.dlg_msg_error_default);
        } else {
        	parentView = (LinearLayout) findViewById(R.id.ScrollViewWeb);
        	// The new view is not attached yet, so this lookup finds only the previous page view;
        	// it is destroyed before the new one is added, so the container never holds two.
        	WebView tmpWebView = (WebView) findViewById(R.id.formWebView);
        	if (tmpWebView != null) {
	        	parentView.removeView(tmpWebView);
				tmpWebView.destroy();
        	}
        	parentView.addView(webView);
        	webView.requestFocus(View.FOCUS_DOWN);
        }
	}

    @Override
    public void onClick(View v) {
        // Only delegates to the base class handler.
        super.onClick(v);
	}

	/**
	 * 次画面の FormParams を作成してセットします。
	 * @param nextFormItem 次画面のパラメータ
	 * @return FormParams
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem nextFormItem) {
		// 親クラスで共通作成
		Bundle nextFormParams = super.prepareNextFormParams(nextFormItem);

		// ルート情報を次画面へ引き継ぐ
		if (nextFormItem.map.containsKey(KEY_ROUTE_TYPE) &&
				nextFormItem.map.containsKey(KEY_ROUTE_PARAM)) {
			// For a car route, for example, the next form receives route-type "0" and the raw
			// route params string.
			nextFormParams.putString(KEY_ROUTE_TYPE, (String) nextFormItem.map.get(KEY_ROUTE_TYPE));
			nextFormParams.putString(KEY_ROUTE_PARAM, (String) nextFormItem.map.get(KEY_ROUTE_PARAM));
		}
		
		return nextFormParams;
	}

	/**
	 * 画面再開時にナビアプリの状態を再確認します。
	 */
	@Override
	protected void onPostResume() {
		// Navi status is rechecked on every resume with the "navi-guide" trigger, which may show
		// the guide dialog.
		super.onPostResume();
		
        // ナビアプリ起動状態を更新
        recheckNaviUser("navi-guide", "");
	}

	/**
	 * ナビアプリの状態確認結果に応じて処理を行います。
	 * @param now 確認の契機
	 * @param arrow ナビ種別
	 */
	@Override
	protected void doWithNaviStatus(String now, String arrow) {
		super.doWithNaviStatus(now, arrow);
		// On "navi-guide", the dialog appears only when navi is enabled (any value other than
		// "0"). Trial state "0" selects the trial message.
		if (now.equals("navi-guide")) {
			if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				if ("0".equals(AppMain.getGBookUser().getTrialState())) {
					// ナビ体験エディションの場合
					handleCheck(R.string.dlg_msg_navi_run_trial);
				} else {
					handleCheck(R.string.dlg_msg_navi_run);
				}
			}
		} else if (now.equals("goHere")) {
			// On "goHere", an enabled navi opens the navi guide form. When it is "0", navigation
			// is launched directly with the stored destination.
			if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				gotoNextForm(new FormItem("navi-guide"));
			} else {
				// 不正対応
				if (!mNaviKindMap.containsKey(arrow) 
						|| mLocationFormItem == null) {
					return;
				}
				
		        // ナビゲーションを起動する
				callNavi(mNaviKindMap.get(arrow), mLocationFormItem);
			}
		}
	}

	/**
	 * 情報ダイアログを表示します。
	 * @param resId ダイアログに表示する文意のリソースID
	 */
	private void handleSuccess(int resId) {
		// Shows an information dialog with no result handler.
		DialogFactory.show(SpotMapActivity.this, DialogFactory.DialogType.INFORMATION, resId);
	}

	/**
	 * ナビアプリの起動を問い合わせるメッセージダイアログを表示します。
	 * 選択肢ごとに処理を分岐して正しい画面に遷移します。
	 * @param resId ダイアログに表示する問い合わせ文意のリソースID
	 */
	private void handleCheck(final int resId) {
        Handler handler = new Handler(){
        	@Override
			public void handleMessage(Message msg) {
				// what == 1 opens the navi guide form. what == -1 carries a Boolean in obj that is
				// stored inverted, so obj true saves false and the dialog is not shown again.
				if (msg.what == 1) {
					FormItem nextFormItem = new FormItem("navi-guide");
					gotoNextForm(nextFormItem);
				} else if (msg.what == -1) {
					// チェックダイアログ表示設定をSharedPreferencesに保存する
					boolean naviAlertFlag = (Boolean) msg.obj;
					// Same preferences file and key as the check below; both must stay in step.
					SharedPreferences pref = getSharedPreferences("SMGB_File3", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("naviAlertFlag", !naviAlertFlag);
					editor.commit();
				}
			}
		};
		// 表示設定が有効な場合のみダイアログを表示する
		if (getSharedPreferences("SMGB_File3", MODE_PRIVATE).getBoolean("naviAlertFlag", true)) {
			DialogFactory.show(this, DialogFactory.DialogType.GUIDE, resId,
					handler);
		}
	}

	/**
	 * 地点情報を Bluetooth で送信します。
	 * 
	 * @param poiName
	 *         　地点名称
	 * @param address
	 *         　住所
	 * @param latitude
	 *         　緯度
	 * @param longitude
	 *         　経度
	 * @param tel
	 *         　電話番号
	 */
	private void sendBluetooth(String poiName, String address, String latitude, String longitude, String tel) {
		try {
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
			// isEnabled reports problems only by throwing. Bluetooth off asks the user to enable
			// it; no paired device offers the Bluetooth settings. In both cases this call returns
			// without sending.
			BluetoothOppUtil.isEnabled();
		} catch (BTOppSettingOffException e) {
			// Bluetooth設定が OFFの場合
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
			bluetoothOn();
			return;
		} catch (BTOppDeviceNotFoundException e) {
			// Bluetooth端末ペアリングが存在をしない場合
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
			Handler handler = new Handler(){
	        	@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// ダイアログのYESを選択時、Bluetooth設定画面起動
						callBluetoothSetting();
					}
				}
			};
			DialogFactory.show(SpotMapActivity.this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_bluetooth_paired_device_notfound, handler);					
			return;
		}
		
		// Bluetooth未サポートの判定処理
		int bt = getSharedPreferences("PrefSettings", MODE_PRIVATE)
					.getInt("settingsBluetooth", -1);
		if(bt == -1){
			handleError(R.string.dlg_msg_bluetooth_not_available);
			return;
		}

		// 自動検索フラグ
		String autoSearch = "1";
		// OTAサポートフラグ
		String otaSupportFlg = "0";
		// PIAサポートフラグ
		String piaSupportFlg = "1";
		// Duplicate Name Action
		String naction = "00";
		// 送信時のディレクトリ指定
		String direct = "spotinfo";
		
		String kszh = "";
		
		String ks = "01";
		
		String latitudeBT = latitude;
		String longitudeBT = longitude;
		// Both coordinates must be non-null and non-empty. Name and address are escaped with
		// Utility.escape, while the phone number is passed unescaped.
		if(latitudeBT != null && !latitudeBT.isEmpty()
				&& longitudeBT != null && !longitudeBT.isEmpty()){
			BluetoothOppUtil bto = new BluetoothOppUtil(ks, naction, piaSupportFlg, autoSearch, otaSupportFlg, latitudeBT, longitudeBT, Utility.escape(poiName), Utility.escape(address), tel, kszh, direct, this);
			try {
				Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:call KDDI API(send).");
				// Every send failure shows the same Bluetooth send error dialog. The specific
				// exceptions are caught before Exception only for distinct log lines.
				bto.send();
			} catch (PackageManager.NameNotFoundException e) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
			} catch (BTOppArgumentErrException e) {
				// 送信パラメータが不正な場合
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
			} catch (Exception e) {
				// その他の送信エラーの場合
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
			}
		}
		else{
			// 緯度、経度のいずれかが存在しない場合
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		}
	}
	
	/**
	 * 端末のBluetoothを制御するIntentを発行し、
	 * 端末のBluetoothを ON にします。
	 */
	private void bluetoothOn() {
		// Starts the system request to turn Bluetooth on, with request code 3 to tell its result
		// apart.
		Intent bt = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(bt, 3);
	}

	/**
	 * 端末のBluetoothの接続済みデバイスを設定する Activity を起動します。
	 * Intent を使って  BluetoothSettings Activityを起動します。
	 */
	private void callBluetoothSetting() {
		Intent bt = new Intent(Intent.ACTION_MAIN);
		// Opens the system Bluetooth settings screen by explicit class name; startActivity throws
		// ActivityNotFoundException if that component is absent.
		bt.setClassName("com.android.settings",
				"com.android.settings.bluetooth.BluetoothSettings");
		startActivity(bt);
	}	

	/**
	 * ダイアログの取消で Web 画面の読み込みを止める。
	 */
	static class StopLoadingOnCancel implements DialogInterface.OnCancelListener {
	    /**
	     * Holds the activity so that cancelling a dialog can stop the page load in its current
	     * WebView.
	     */
	    final SpotMapActivity activity;

	    StopLoadingOnCancel(final SpotMapActivity spotMapActivity) {
	        super();
	        activity = spotMapActivity;
	    }
	    
	    @Override
	    public void onCancel(final DialogInterface dialog) {
	        // Stops whatever page webView is currently loading.
	        activity.webView.stopLoading();
	    }
	}

	/**
	 * ボタンでダイアログを取り消す。
	 */
	static class CancelOnClick implements DialogInterface.OnClickListener {
	    final SpotMapActivity activity;

	    CancelOnClick(final SpotMapActivity spotMapActivity) {
	        super();
	        activity = spotMapActivity;
	    }
	    
	    @Override
	    public void onClick(final DialogInterface dialog, final int item) {
	        // cancel() also runs any OnCancelListener set on the same dialog, such as
	        // StopLoadingOnCancel.
	        dialog.cancel();
	    }
	}
}
