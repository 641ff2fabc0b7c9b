/*
 * Hosts a map page in a WebView and drives it by loading javascript: URLs that call functions
 * defined in the page. getWebView creates the WebView, attaches the common clients and the
 * JavaScriptInterface bridge under the name "android", and builds a query string from a
 * SettingBuilder. It then loads either a bundled asset page or hands the view to WebConnector, and
 * swaps the view into the ScrollViewWeb container. The later calls (search, searchRoute,
 * searchRouteByCar, searchRouteByWalk, dropMultiPin and the no-argument page commands) serialize
 * their arguments as JSON, escape them with escapeJs and call the page. The page answers through
 * the bridge callbacks, which dismiss progress dialogs and log. getWebView must run before any of
 * these calls, because they dereference webView without a null check; onDestroy detaches and
 * destroys the view.
 */
package jp.co.alridor.smartGLINK.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.WebConnector;
import jp.co.alridor.smartGLINK.search.FreeNaviRouteSearch;
import jp.co.alridor.smartGLINK.search.FreeNaviSearchResult;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRasterMapActivity  extends BaseFormActivity {
	
	/**
	 * Not final; SettingBuilder copies it into strZoom when a builder is constructed, so changing
	 * it only affects builders created afterwards.
	 */
	protected static int INITIAL_ZOOM_LEVEL = 9;
	/**
	 * Coordinates are held as integer millionths of a degree, e.g. 35681383 / 1000000 = 35.681383.
	 */
	protected static final int INITIAL_LATITUDE = 35681383;		//東京駅
	protected static final int INITIAL_LONGITUDE = 139766082;	//東京駅
	protected static final int SEARCH_TYPE_ALL = 0;
	
	protected WebView webView = null;
	protected LinearLayout parentView = null;
	protected AlertDialog mProgressDialog;
	
	/**
	 * Holds the string values of the map page's query parameters; each setter returns this so
	 * calls can be chained, and the private getters are read by getWebView from the enclosing
	 * class.
	 */
	public static class SettingBuilder {
		String strNow = "1";
		String strPinDrop = "1";
		String strList = "0";
		/**
		 * Converts the default microdegree constants to decimal degrees through
		 * Utility.formatDouble, so the default centre is 35.681383, 139.766082 before formatting.
		 */
		String strLat = Utility.formatDouble((double)INITIAL_LATITUDE/1000000);
		String strLon = Utility.formatDouble((double)INITIAL_LONGITUDE/1000000);
		String strZoom = Integer.toString(INITIAL_ZOOM_LEVEL);
		String strButtonState = "1";
		String strShelter = "0";
		String strClear = "0";
		/**
		 * Only buttonstate, accuracy and vics are left out of the query when null or empty;
		 * accuracy starts null, so it is omitted unless a setter provides it.
		 */
		String strAccuracy = null;
		String strVics = "1";
		
		private String getStrNow() {
			return strNow;
		}
		public SettingBuilder setStrNow(String strNow) {
			this.strNow = strNow;
			return this;
		}
		private String getStrPinDrop() {
			return strPinDrop;
		}
		public SettingBuilder setStrPinDrop(String strPinDrop) {
			this.strPinDrop = strPinDrop;
			return this;
		}
		private String getStrList() {
			return strList;
		}
		public SettingBuilder setStrList(String strList) {
			this.strList = strList;
			return this;
		}
		private String getStrLat() {
			return strLat;
		}
		public SettingBuilder setStrLat(String strLat) {
			this.strLat = strLat;
			return this;
		}
		private String getStrLon() {
			return strLon;
		}
		public SettingBuilder setStrLon(String strLon) {
			this.strLon = strLon;
			return this;
		}
		private String getStrZoom() {
			return strZoom;
		}
		public SettingBuilder setStrZoom(String strZoom) {
			this.strZoom = strZoom;
			return this;
		}
		private String getStrButtonState() {
			return strButtonState;
		}
		public SettingBuilder setStrButtonState(String strButtonState) {
			this.strButtonState = strButtonState;
			return this;
		}
		private String getStrShelter() {
			return strShelter;
		}
		public SettingBuilder setStrShelter(String strShelter) {
			this.strShelter = strShelter;
			return this;
		}
		private String getStrClear() {
			return strClear;
		}
		public SettingBuilder setStrClear(String strClear) {
			this.strClear = strClear;
			return this;
		}
		private String getStrAccuracy() {
			return strAccuracy;
		}
		public SettingBuilder setStrAccuracy(String strAccuracy) {
			this.strAccuracy = strAccuracy;
			return this;
		}
		private String getStrVics() {
			return strVics;
		}
		public SettingBuilder setStrVics(String strVics) {
			this.strVics = strVics;
			return this;
		}
	}
	
	@Override
	protected void resetControls() {
		super.resetControls();
	}

	@Override
	public void onDestroy() {
		// The view is removed from its parent, stopped and stripped of its clients before
		// destroy(), so no client callbacks reach the finishing activity.
		super.onDestroy();
		if(webView != null) {
			parentView.removeView(webView);
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
		parentView = null;
	}

	/**
	 * shouldOverrideUrlLoading returns true for every URL, so the WebView never navigates by
	 * itself; only tel: links, matched case-insensitively, trigger an action (dial), and all other
	 * links are dropped.
	 */
	protected class CommonWebViewClient extends WebViewClient {
		private final String URL_TEL = "tel:";
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean returnValue = true;
			String tmp = url.toLowerCase();
			if(tmp.startsWith(URL_TEL)) {
				dial(url);
			}
			return returnValue;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
	
	/**
	 * The geolocation prompt passes false as the retain argument, so the grant is not remembered
	 * and the prompt callback fires again on later requests.
	 */
	protected class CommonWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
		        GeolocationPermissions.Callback callback) {
			// 位置情報の利用を常に許可する
		    callback.invoke(origin, true, false);
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void getWebView(Context ctx, String url, JavaScriptInterface jsinterface, SettingBuilder settings) {
		webView = new WebView(ctx);
		WebViewClient wcl = new CommonWebViewClient();
		webView.setWebViewClient(wcl);
		WebChromeClient wch = new CommonWebChromeClient();
		webView.setWebChromeClient(wch);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);

		// The page reaches JavaScriptInterface as window.android; JavaScript is enabled just above
		// so the page can use it.
		webView.addJavascriptInterface(jsinterface, "android");		
		// Despite its name, makeProgress true suppresses the waiting dialog. That happens only for
		// the "free-navi" form when naviAlertFlag (default true) is set and navi is not enabled at
		// the current time; every other case shows the dialog.
		boolean makeProgress =
				"free-navi".equals(formParams.getString("formId")) &&
				getSharedPreferences("SMGB_File3", Context.MODE_PRIVATE).getBoolean("naviAlertFlag", true) &&
				!AppMain.getNaviUser().isNaviEnabled(System.currentTimeMillis());
		if (!makeProgress) {
			View view =  LayoutInflater.from(ctx).inflate(R.layout.progress_dialog, null);
			TextView msg = (TextView) view.findViewById(R.id.message);
			Button btn = (Button) view.findViewById(R.id.progress_cancel);
			// The dialog is not cancelable and ignores outside touches, so it closes only through
			// onPageFinished, callback_complete or the cancel button.
			mProgressDialog = new AlertDialog.Builder(ctx).setView(view)
					.setTitle(R.string.dlg_net_waiting_title).setCancelable(false).create();
			msg.setText(R.string.dlg_net_waiting_msg);
			// Cancel stops loading, closes the dialog and finishes the activity rather than
			// leaving an empty map.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.stopLoading();
					mProgressDialog.dismiss();
					finish();
				}
			});
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}
		// The query starts with "?" and always carries rootsearch=1. With default settings it runs
		// now=1, pindrop=1, list=0, lat, lon, zoom=9, buttonstate=1, shelter=0, clear=0 and
		// vics=1, with accuracy omitted.
		StringBuilder sb = new StringBuilder();
		sb.append("?now=" + settings.getStrNow());
		sb.append("&rootsearch=1");
		sb.append("&pindrop=" + settings.getStrPinDrop());
		sb.append("&list=" + settings.getStrList());
		sb.append("&lat=" + settings.getStrLat());
		sb.append("&lon=" + settings.getStrLon());
		sb.append("&zoom=" + settings.getStrZoom());
		//現在地ボタン状態
		if(settings.getStrButtonState() != null && !settings.getStrButtonState().equals("")) {
			sb.append("&buttonstate=" + settings.getStrButtonState());
		}
		sb.append("&shelter=" + settings.getStrShelter());
		sb.append("&clear=" + settings.getStrClear());
		//現在位置精度
		if(settings.getStrAccuracy() != null && !settings.getStrAccuracy().equals("")) {
			sb.append("&accuracy=" + settings.getStrAccuracy());
		}
		//VICS表示状態
		if(settings.getStrVics() != null && !settings.getStrVics().equals("")) {
			sb.append("&vics=" + settings.getStrVics());
		}
		// In stub mode the bundled freenavi.html is loaded with the query appended, and only this
		// branch sets the formWebView id and full-size layout parameters here; otherwise
		// WebConnector receives the view, URL and query.
		if(Constants.STUB_ENABLED) {
			url = "file:///android_asset/freenavi.html" + sb.toString();
			Log4z.trace("url: " + url);

			webView.loadUrl(url);
			webView.setId(R.id.formWebView);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			WebConnector.getInstance().getFreeNaviWebView(webView, url, ctx, sb.toString());
		}
		
		if(webView == null) {
			handleError(R.string.dlg_msg_error_default);
		} else {
			parentView = (LinearLayout)findViewById(R.id.ScrollViewWeb);
            
			// The lookup happens before the new view is added, so it finds only a WebView from an
			// earlier call. That view is removed and destroyed, which keeps repeated calls from
			// stacking map views in the container.
			WebView oldWebView = (WebView)findViewById(R.id.formWebView);
			if(oldWebView != null) {
				parentView.removeView(oldWebView);
				oldWebView.destroy();
			}
			
			parentView.addView(webView);
			
			webView.requestFocus(View.FOCUS_DOWN);
		}
	}
	
	/**
	 * JavaScriptのシングルクォート文字列に埋め込めるようにエスケープします.
	 */
	private static String escapeJs(String str) {
		// Null input gives null, which string concatenation in the callers turns into the text
		// "null".
		if(str == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again; for example it's becomes it\'s and a\b becomes a\\b.
		return str.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * キーワード検索を行います.
	 */
	protected void search(String key, int type) {
		Log4z.trace("##### search keyword: " + key);
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:Search('" + escapeJs(key) + "', " + type + ")");
		Log4z.trace(sb.toString());
		DialogFactory.startProgress(this);
		webView.loadUrl(sb.toString());
		Log4z.trace("##### search: end");
	}
	
	/**
	 * A null or empty route only logs. Otherwise the points are sent to RootSearchByCar or
	 * RootSearchByWalk according to the route type.
	 */
	protected void searchRoute(FreeNaviRouteSearch route) {
		Log4z.trace("##### searchRoute: start");
		
		if(route != null && route.size() >= 1) {
			StringBuffer sb = new StringBuffer();
			JSONObject json = new JSONObject();
			JSONArray ary = new JSONArray();
			JSONObject obj = null;
			int routeSize = 0;
			try {
				routeSize = (route.size());
				// A null placeholder fills slot 0 first, middle points are appended and the last
				// point overwrites slot 0. For points A, B, C the array goes [null], [null,A],
				// [null,A,B], then [C,A,B]; a single point A gives [A].
				for(int i = 0; i < routeSize; i++) {
					obj = route.getJSONItem(i);
					if(i == 0) {
						ary.put(null);
					}
					if(i >= routeSize - 1) {
						ary.put(0, obj);
					} else {
						ary.put(obj);
					}
				}
				json.put("item", ary);
				// Route type "0" selects the car search with condition, smartic and cartype; any
				// other type sends only condition to the walking search.
				if (route.getRouteType().equals("0")) {
					json.put("condition", route.getCondition());
					json.put("smartic", route.getSmartIc());
					json.put("cartype", route.getCarType());
					sb.append("javascript:RootSearchByCar('" + escapeJs(json.toString()) + "')");
				} else {
					json.put("condition", route.getCondition());
					sb.append("javascript:RootSearchByWalk('" + escapeJs(json.toString()) + "')");
				}
				Log4z.trace(sb.toString());	
			} catch(JSONException e) {
				// On a JSON error it returns before the progress dialog starts, so no dialog is
				// left waiting for a callback.
				Log4z.fatal(e, "BaseRasterMapActivity.searchRouteByCar");
				return;
			}
			DialogFactory.startProgress(this);
			webView.loadUrl(sb.toString());
			Log4z.trace("##### searchRoute: end");
			return;
		}
		Log4z.trace("##### searchRoute: route is empty");
	}
	
	
	/**
	 * 車のルート検索を行います.
	 */
	protected void searchRouteByCar(String strCondition, String strSmartIC, String strCarType, ArrayList<FormItem> items) {
		Log4z.trace("##### searchRouteByCar: start");
		
		StringBuffer sb = new StringBuffer();
		JSONObject json = new JSONObject();
		JSONArray ary = new JSONArray();
		JSONObject obj = null;
		try {
			
			json.put("condition", strCondition);
			json.put("smartic", strSmartIC);
			json.put("cartype", strCarType);
			String[] strlatlng;
			double lat, lng;
			String strLat, strLng;
			String location;
			for(int i = 0; i < items.size(); i++) {
				location = (String) items.get(i).map.get("location");
				strLat = "";
				strLng = "";
				// The location is "lat,lon" in millionths of a degree, e.g. "35681383,139766082"
				// gives lat 35.681383 and lon 139.766082 before formatting; any other part count
				// leaves both as empty strings.
				strlatlng = location.split(",");
				if(strlatlng != null && strlatlng.length == 2) {
					lat = (double)Utility.parseInt(strlatlng[0]) / 1000000;
					strLat = Utility.formatDouble(lat);
					lng = (double)Utility.parseInt(strlatlng[1]) / 1000000;
					strLng = Utility.formatDouble(lng);
				}
				obj = new JSONObject();
				obj.put("lat", strLat);
				obj.put("lon", strLng);
				// Orders points like searchRoute: the last item moves to index 0 and the others
				// follow in their original order.
				if(i == 0) {
					ary.put(null);
				}
				if(i >= items.size() - 1) {
					ary.put(0, obj);
				} else {
					ary.put(obj);
				}
			}
			json.put("item", ary);
		} catch(JSONException e) {
			Log4z.fatal(e, "BaseRasterMapActivity.searchRouteByCar");
			return;
		}
		sb.append("javascript:RootSearchByCar('" + escapeJs(json.toString()) + "')");
		Log4z.trace(sb.toString());		
		webView.loadUrl(sb.toString());
		Log4z.trace("##### searchRouteByCar: end");
	}
	
	/**
	 * 歩行者のルート検索を行います.
	 */
	protected void searchRouteByWalk(String strCondition, ArrayList<FormItem> items) {
		Log4z.trace("##### searchRouteByWalk: start");
		
		StringBuffer sb = new StringBuffer();
		JSONObject json = new JSONObject();
		JSONArray ary = new JSONArray();
		JSONObject obj = null;
		try {
			
			json.put("condition", strCondition);
			String[] strlatlng;
			double lat, lng;
			String strLat, strLng;
			String location;
			for(int i = 0; i < items.size(); i++) {
				location = (String) items.get(i).map.get("location");
				strLat = "";
				strLng = "";
				strlatlng = location.split(",");
				if(strlatlng != null && strlatlng.length == 2) {
					lat = (double)Utility.parseInt(strlatlng[0]) / 1000000;
					strLat = Utility.formatDouble(lat);
					lng = (double)Utility.parseInt(strlatlng[1]) / 1000000;
					strLng = Utility.formatDouble(lng);
				}
				obj = new JSONObject();
				obj.put("lat", strLat);
				obj.put("lon", strLng);
				if(i == 0) {
					ary.put(null);
				}
				if(i >= items.size() - 1) {
					ary.put(0, obj);
				} else {
					ary.put(obj);
				}
			}
			json.put("item", ary);
		} catch(JSONException e) {
			Log4z.fatal(e, "BaseRasterMapActivity.searchRouteByWalk");
			return;
		}
		sb.append("javascript:RootSearchByWalk('" + escapeJs(json.toString()) + "')");
		Log4z.trace(sb.toString());		
		webView.loadUrl(sb.toString());
		Log4z.trace("##### searchRouteByWalk: end");
	}
	
	/**
	 * Redraws pins kept in a search result: the search pins go in one MultiPinDrop call with the
	 * given control, skipped when the list is empty. Then the single drop pin is sent in a second
	 * call with control "1".
	 */
	protected void dropMultiPin(String control, FreeNaviSearchResult searchResult) {
		if(searchResult == null) {
			return;
		}
		Log4z.trace("##### dropMultiPin: start");
		Log4z.trace(control);
		
		StringBuffer sb = new StringBuffer();
		JSONObject json = new JSONObject();
		JSONArray ary = new JSONArray();
		try {
			json.put("control", control);
			JSONObject result;
			int count = 0;
			int resultListSize = 0; 
			resultListSize = searchResult.getSearchPin().size();
			for(int i = 0; i < resultListSize; i++) {
				result = null;
				result = searchResult.getSearchPin().get(i);
				ary.put(result);
				count++;
			}
			if(count > 0) {
				json.put("item", ary);
				sb.append("javascript:MultiPinDrop('" + escapeJs(json.toString()) + "')");
				Log4z.trace(sb.toString());
				webView.loadUrl(sb.toString());
			}
			//ルートピン
			if(searchResult.getDropPin() != null) {
				sb = null;
				sb = new StringBuffer();
				ary = null;
				ary = new JSONArray();
				ary.put(searchResult.getDropPin());
				// The same json object is reused, so these puts overwrite the control and item
				// keys of the first call's payload.
				json.put("control", "1");
				json.put("item", ary);
				sb.append("javascript:MultiPinDrop('" + escapeJs(json.toString()) + "')");
				Log4z.trace(sb.toString());
				webView.loadUrl(sb.toString());
			}
		} catch(JSONException e) {
			Log4z.fatal(e, "BaseRasterMapActivity.dropMultiPin");
			return;
		}
		Log4z.trace("##### dropMultiPin: end");
	}
	
	/**
	 * Draws pins without recording them in any search result.
	 */
	protected void dropMultiPin(String control, ArrayList<FormItem> items) {
		dropMultiPin(control, items, null);
	}
	
	/**
	 * Converts each FormItem into a pin with lat, lon, poiname (the item's value), address (its
	 * extra), tel and pintype. It always calls MultiPinDrop, even with an empty item list.
	 */
	protected void dropMultiPin(String control, ArrayList<FormItem> items, FreeNaviSearchResult searchResult) {
		Log4z.trace("##### dropMultiPin: start");
		Log4z.trace(control);
		
		StringBuffer sb = new StringBuffer();
		JSONObject json = new JSONObject();
		JSONArray ary = new JSONArray();
		JSONObject result;
		try {
			json.put("control", control);
			// The result's pin list is cleared and refilled with the same JSON objects sent to the
			// page, so the other dropMultiPin overload can later redraw exactly these pins.
			if(searchResult != null) {
				searchResult.getSearchPin().clear();
			}
			String[] strlatlng;
			double lat, lng;
			String strLat, strLng;
			String location;
			FormItem formItem;
			for(int i = 0; i < items.size(); i++) {
				formItem = items.get(i);
				location = (String) formItem.map.get("location");
				strLat = "";
				strLng = "";
				strlatlng = location.split(",");
				if(strlatlng != null && strlatlng.length == 2) {
					lat = (double)Utility.parseInt(strlatlng[0]) / 1000000;
					strLat = Utility.formatDouble(lat);
					lng = (double)Utility.parseInt(strlatlng[1]) / 1000000;
					strLng = Utility.formatDouble(lng);
				}
				result = new JSONObject();
				result.put("lat", strLat);
				result.put("lon", strLng);
				result.put("poiname", formItem.getValue());
				result.put("address", formItem.getExtra());
				result.put("tel", (String) formItem.map.get("telno"));
				result.put("pintype", (String) formItem.map.get("pinType"));
				ary.put(result);
				if(searchResult != null) {
					searchResult.getSearchPin().add(result);
				}
				
			}
			json.put("item", ary);
			sb.append("javascript:MultiPinDrop('" + escapeJs(json.toString()) + "')");
			Log4z.trace(sb.toString());
			webView.loadUrl(sb.toString());
			
			//ルートピン
			if(searchResult != null && searchResult.getDropPin() != null) {
				sb = null;
				sb = new StringBuffer();
				ary = null;
				ary = new JSONArray();
				ary.put(searchResult.getDropPin());
				json.put("control", "1");
				json.put("item", ary);
				sb.append("javascript:MultiPinDrop('" + escapeJs(json.toString()) + "')");
				Log4z.trace(sb.toString());
				webView.loadUrl(sb.toString());
			}
		} catch(JSONException e) {
			Log4z.fatal(e, "BaseRasterMapActivity.dropMultiPin");
			return;
		}
		Log4z.trace("##### dropMultiPin: end");
	}
	
	
	/**
	 * 地図の初期化を行います.
	 */
	protected void initialization() {
		Log4z.trace("##### initialization: start");
		
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:Initialization()");
		Log4z.trace(sb.toString());
		webView.loadUrl(sb.toString());
		Log4z.trace("##### initialization: end");
	}
	
	/**
	 * ナビを開始を行います.
	 */
	protected void startRootGuide() {
		Log4z.trace("##### startRootGuide: start");
		
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:RootGuideStart()");
		Log4z.trace(sb.toString());
		webView.loadUrl(sb.toString());
		Log4z.trace("##### startRootGuide: end");
	}

	/**
	 * ナビを終了を行います.
	 */
	protected void endRootGuide() {
		Log4z.trace("##### endRootGuide: start");
		
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:RootGuideEnd()");
		Log4z.trace(sb.toString());
		webView.loadUrl(sb.toString());
		Log4z.trace("##### endRootGuide: end");
	}
	
	/**
	 * 表示中の情報を取得します.
	 */
	protected void viewInfo() {
		Log4z.trace("##### viewInfo: start");
		
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:ViewInfo()");
		Log4z.trace(sb.toString());
		webView.loadUrl(sb.toString());
		Log4z.trace("##### viewInfo: end");
	}
	
	/**
	 * ナビ開始が妥当であるかを判定します.
	 */
	protected void rootPossible() {
		Log4z.trace("##### rootPossible: start");
		
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:RootPossible()");
		Log4z.trace(sb.toString());
		webView.loadUrl(sb.toString());
		Log4z.trace("##### rootPossible: end");
	}
	
	/**
	 * The handler finishes the activity on any message it receives; it is bound to the looper of
	 * the calling thread, so this must be called on a thread with a looper.
	 */
	protected void handleError(int msgId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		
		DialogFactory.show(this, DialogFactory.DialogType.ERROR
				, msgId
				, handler);
	}
	
	protected class JavaScriptInterface {
		protected static final String JS_RESULT_OK = "000";
		protected static final String JS_RESULT_NG = "999";
		protected static final String JS_RESULT_INVALID_DISTANCE = "101";
		protected static final String JS_RESULT_LOCATION_OUT_OF_SERVICE = "201";
		protected static final String JS_RESULT_NODATA = "301";
		protected static final int MSG_COMPLETE = 0;
		protected static final int MSG_SEARCHLIST = 1;
		protected static final int MSG_ROUTE_SEARCH_BY_CAR = 2;
		protected static final int MSG_ROUTE_SEARCH_BY_WALK = 3;
		protected static final int MSG_VIEW_INFO = 4;
		protected static final int MSG_DETAIL_INFO = 5;
		protected static final int MSG_CLICKLIST = 6;
		
		@JavascriptInterface
		public void callback_complete(String resultCode) {
			Log4z.trace("##### JavaScriptInterface.callback_complete code: " + resultCode);
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		
		/**
		 * <pre>
		 * JavaScriptからの各APIの完了を受け取るコールバック
		 * 
		 * @param resultCode
		 * 		000: Normal(正常)
		 * 		999: Others(システムエラー)
		 * @param resultData
		 * 		callback.result に JSON型のデータが設定されます。
		 * </pre>
		 */
		@JavascriptInterface
		public void callback_searchlist(String resultCode, String resultData) {
			Log4z.trace("##### JavaScriptInterface.callback_searchlist code: " + resultCode);
			// Stops the DialogFactory progress started by search, using AppMain.getActivity()
			// rather than this activity instance.
			DialogFactory.stopProgress(AppMain.getActivity());
			Log4z.trace(resultData);
		}
		
		/**
		 * <pre>
		 * JavaScriptからの各APIの完了を受け取るコールバック
		 * 
		 * @param resultCode
		 * 		000: Normal(正常)
		 * 		101: Invalid Distance(距離が指定範囲外です。正しいルートを引けません。)
		 * 		201: Location Out of Service(入力地点が圏外です。正しいルートを引けません。)
		 * 		301: Search No Data(ルートが作れませんでした。座標を変更してください。)
		 * 		999: Others(システムエラー)
		 * @param resultData
		 * 		callback.result に JSON型のデータが設定されます。
		 * </pre>
		 */
		@JavascriptInterface
		public void callback_RootSearchByCar(String resultCode, String resultData) {
			Log4z.trace("##### JavaScriptInterface.callback_RootSearchByCar code: " + resultCode);
			// Stops the progress started by searchRoute; the result code and JSON data are only
			// logged.
			DialogFactory.stopProgress(AppMain.getActivity());
			Log4z.trace(resultData);
		}
		
		@JavascriptInterface
		public void callback_RootSearchByWalk(String resultCode, String resultData) {
			Log4z.trace("##### JavaScriptInterface.callback_RootSearchByWalk code: " + resultCode);
			// Same handling as the car callback, for the walking search.
			DialogFactory.stopProgress(AppMain.getActivity());
			Log4z.trace(resultData);
		}
		
		@JavascriptInterface
		public void callback_ViewInfo(String resultCode, String resultData) {
			// This and the remaining callbacks only log what the page reports; subclasses may
			// override them to act on the codes.
			Log4z.trace("##### JavaScriptInterface.callback_ViewInfo code: " + resultCode);
			Log4z.trace(resultData);
		}
		
		@JavascriptInterface
		public void callback_detailinfo(String resultCode, String resultData) {
			Log4z.trace("##### JavaScriptInterface.callback_detailinfo code: " + resultCode);
			Log4z.trace(resultData);
		}
		
		@JavascriptInterface
		public void callback_clicklist() {
			Log4z.trace("##### JavaScriptInterface.callback_clicklist: ");
		}
		
		@JavascriptInterface
		public void callback_clearshelter(String resultCode) {
			Log4z.trace("##### JavaScriptInterface.callback_clearshelter code: " + resultCode);
		}
		
		@JavascriptInterface
		public void callback_RootPossible(String resultCode) {
			Log4z.trace("##### JavaScriptInterface.callback_RootPossible code: " + resultCode);
		}
		
	}


}
