/*
 * Shows one web service page inside the form screen, chosen by the "formId" extra under
 * "formParams", and routes the links tapped in it. updateData maps the formId to a service key,
 * and getWebView gets a WebView for that key from WebConnector and swaps it in for the layout's
 * placeholder. CommonWebViewClient checks every tapped URL against a replacement lookup (the stub
 * or GbmoInterface). It then decides whether to load the URL in place, hand it to another app,
 * rewrite it for navigation, or clear the signed-in user. The back, forward and reload buttons and
 * the progress bar are kept in step with the WebView through the view client and the chrome
 * client.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.debug.StubControl;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.WebConnector;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;
import jp.co.alridor.smartGLINK.util.Utility;
import jp.co.alridor.smartGLINK.va.ValuesChainCooperation;

/**
 * Activity fields are shared with the inner client classes, which read progressBar, the navigation
 * buttons, parentView and serviceKey directly.
 */
public class CommonWebActivity extends BaseFormActivity {

	private WebView webView = null;
	private ImageButton buttonBack = null;
	private ImageButton buttonForward = null;
	private ProgressBar progressBar = null;
	private ViewGroup parentView = null;

	/**
	 * Holds the key chosen in updateData; reloadHandler and onPageStarted read it later, so it
	 * must be set before any page loads.
	 */
	private String serviceKey = "";
	/**
	 * formId to service key table. Several formIds may share a key, as both cancellation ids map
	 * to the same one.
	 */
	private HashMap<String, String> mapServiceKey = new HashMap<String, String>();

	/*
	 * サービスキーを設定してから画面を生成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The table is filled before the base class runs its setup, because updateData looks
		// formIds up in it and would find nothing in an empty map.
		setServiceKey();
		super.onCreate(savedInstanceState);
	}

	/*
	 * (非 Javadoc)
	 * ＠see jp.co.alridor.smartGLINK.activity.BaseFormActivity#resetControls()
	 */
	@Override
	protected void resetControls() {
		// The buttons register this activity as their listener, so their taps arrive in onClick
		// below.
		super.resetControls();

		// 全フォーム共通のコンポーネントを設定
		// 戻るボタン
		buttonBack = (ImageButton) findViewById(R.id.ImageButtonBack);
		buttonBack.setOnClickListener(this);
		// 進むボタン
		buttonForward = (ImageButton) findViewById(R.id.ImageButtonForward);
		buttonForward.setOnClickListener(this);
		// 再読込ボタン
		ImageButton buttonReload = (ImageButton) findViewById(R.id.ImageButtonReload);
		buttonReload.setOnClickListener(this);
		// プログレスバー
		progressBar = (ProgressBar) findViewById(R.id.ProgressBarWeb);
	}

	/*
	 * (非 Javadoc)
	 * ＠see jp.co.alridor.smartGLINK.activity.BaseFormActivity#updateData()
	 */
	@Override
	public void updateData() {
		// パラメータ取得
		String formId = "";
		// Either the extras or the nested "formParams" bundle may be missing; formId then stays
		// empty and the screen closes.
		if (getIntent().getExtras() != null) {
			Bundle formParams = getIntent().getExtras().getBundle(
					"formParams");
			if (formParams != null) {
				formId = formParams.getString("formId");
			}
		}
		if (formId == null || formId.equals("")) {
			finish();
			return;
		}
		// An unknown formId gives null here and also closes the screen, so every supported formId
		// needs an entry in setServiceKey.
		serviceKey = mapServiceKey.get(formId);

		if (serviceKey == null || serviceKey.equals("")) {
			finish();
			return;
		}

		getWebView(serviceKey);
	}

	/*
	 * (非 Javadoc)
	 * ＠see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The cache and history are cleared before destroy so that pages of this session are not
		// kept on the device after the screen closes.
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
		buttonBack = null;
		buttonForward = null;
		progressBar = null;
		parentView = null;
		serviceKey = null;

		mapServiceKey.clear();
		mapServiceKey = null;
	}

	/*
	 * (非 Javadoc)
	 * ＠see
	 * jp.co.alridor.smartGLINK.activity.BaseFormActivity#onClick(android.view
	 * .View)
	 */
	@Override
	public void onClick(View v) {
		// Taps are ignored while the base form is busy, before the base handler sees them.
		if (isProcessing)
			return;
		super.onClick(v);

		switch (v.getId()) {
			case R.id.ImageButtonBack:
				// The canGoBack and canGoForward checks make a tap a no-op at either end of the
				// history rather than a failed navigation.
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.ImageButtonForward:
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			case R.id.ImageButtonReload:
				webView.reload();
				break;
			default:
				break;
		}

		// ブロック用レイアウトを解除
		RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutForm);
		// After any tap, the blocking overlay that the base class may have put over the form is
		// taken down.
		if (parentLayout != null) {
			removeBlockLayout(parentLayout);
		}
	}

	// 共通webViewレコードサービスキーセット
	private void setServiceKey() {
		// Keys are fixed codes passed to WebConnector; nothing else in this class reads their
		// values except onPageStarted's check for one of them.
		mapServiceKey.put("drivePlan", "05001");
		mapServiceKey.put("traffic", "05002");
		mapServiceKey.put("myroute", "05007");
		mapServiceKey.put("whats-new", "05101");
		mapServiceKey.put("news", "05102");
		mapServiceKey.put("history", "05201");
		mapServiceKey.put("g-security", "05501");
		mapServiceKey.put("harmonious-driving-navigator",
				"05601");
		mapServiceKey.put("mycar-info", "05701");
		mapServiceKey.put("email", "06001");
		mapServiceKey.put("settings-login-simple", "06101");
		mapServiceKey.put("g-book-cancellation", "06203");
		mapServiceKey.put("g-book-cancellation-2", "06203");
		mapServiceKey.put("smart-g-book-cancellation", "06209");
		mapServiceKey.put("faq", "06304");
		mapServiceKey.put("link", "06312");
		mapServiceKey.put("timo", "06401");
		mapServiceKey.put("13autumn-added-help", "80002");
		mapServiceKey.put("odekake", "99007");
		mapServiceKey.put("g-my-help", "80003");
		mapServiceKey.put("privacy-policy", "80010");
		mapServiceKey.put("link-app", "99011");
	}

	// Web画面を取得
	private void getWebView(String key) {
		// A null WebView means no page could be set up for the key; the error dialog's handler
		// then closes the activity.
		webView = WebConnector.getInstance().getWebView(key, this);
		if (webView == null) {
			handleError(R.string.dlg_msg_error_default);
		} else {
			parentView = (ViewGroup) findViewById(R.id.WebViewParent);
			WebView currentWebView = (WebView) findViewById(R.id.formWebView);
			// 現在のWebViewと入れ替え
			int index = parentView.indexOfChild(currentWebView);
			// The placeholder is removed and destroyed, and the new view is added at the same
			// child index, so it keeps the placeholder's place among its siblings.
			parentView.removeView(currentWebView);
			currentWebView.destroy();
			// レイアウトパラメータを定義
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			// Match-parent width, wrap-content height and a weight of 1.0 let the WebView fill the
			// room left in the parent LinearLayout.
			parentView.addView(webView, index, params);
			webView.setWebViewClient(new CommonWebViewClient());
			webView.setWebChromeClient(new CommonWebChromeClient());
			webView.requestFocus(View.FOCUS_DOWN);
			// The clients and settings are applied to the view handed back by WebConnector, so
			// they hold for every page loaded in it afterwards.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(false);
		}
	}

	private void handleError(int msgId) {

		// エラーハンドル
		Handler dialogListener = new Handler() {
			// Any message from the dialog, whichever button sent it, finishes the activity.
			public void handleMessage(Message message) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, dialogListener);

	}

	/**
	 * Gives the same formId that updateData reads, or an empty string or null when it is absent;
	 * the tracking calls use it as a label prefix.
	 */
	private String getAction() {
		// パラメータ取得
		String formId = "";
		if (getIntent().getExtras() != null) {
			Bundle formParams = getIntent().getExtras().getBundle(
					"formParams");
			if (formParams != null) {
				formId = formParams.getString("formId");
			}
		}

		return formId;
	}

	/*
	 * 全力案内専用コールバック
	 */
	@Override
	protected void doWithZenryokuStatus(String status, String url) {
		super.doWithZenryokuStatus(status, url);
		// Only the "goHere" status is handled here. The navi branch of shouldOverrideUrlLoading
		// starts this path by passing that status to recheckZenryokuUser. A user status of "0"
		// opens the rewritten URL in a browser, and any other status opens the "zenryoku-guide"
		// form.
		if (status.equals("goHere")) {
			if (AppMain.getZenryokuUser().getStatus().equals("0")) {
				url = replaceZenryokuUrl(url);
				Log4z.trace("### Run G-BOOK zenryoku: " + url);
				browse(url);
			} else {
				FormItem formItem = new FormItem(
						"zenryoku-guide");
				gotoNextForm(formItem);
			}
		}
	}

	private String replaceZenryokuUrl(String url) {
		// Null or empty input gives an empty string, and a URL with no query gives the root with
		// mode=search.
		String NAVIGATOR_ROOT_URL = "http://GBZenryoku/navigate";
		if (url == null || url.equals("")) {
			return "";
		}

		int pos = url.indexOf("?");
		if (pos < 0) {
			return NAVIGATOR_ROOT_URL + "?mode=search";
		}

		// Only the query, from the "?" on, is kept and put after the navigator root.
		url = NAVIGATOR_ROOT_URL + url.substring(pos);
		url = url.replace("#", "").replace("&navi=", "&mode=");
		if (url.indexOf("&mode=") < 0) {
			url += "&mode=car";
		}
		// Renames only match keys with a leading "&", so the first parameter after "?" keeps its
		// name. Example: "p?x=0&lat=1&lon=2&name=A" has no mode, so "&mode=car" is added first,
		// and the result's query is "?x=0&dlat=1&dlon=2&dname=A&mode=car&encoding=sjis".
		url = url.replace("&name=", "&dname=").replace("&lat=", "&dlat=").replace("&lon=", "&dlon=");
		for (int i=1; i<=5; i++) {
			url = url.replace("&k" + i + "lat=", "&v" + i + "lat=").replace("&k" + i + "lon=", "&v" + i + "lon=");
		}
		url += "&encoding=sjis";

		return url;
	}

	/*
	 * サブクラス(WebChromeClient)
	 */
	private class CommonWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Progress arrives as 0 to 100 and goes straight to the bar that onPageStarted showed.
			progressBar.setProgress(progress);
		}

	}

	/*
	 * サブクラス(WebViewClient)
	 */
	private class CommonWebViewClient extends WebViewClient {

		/**
		 * The first three constants are compared against the replacement value, not the tapped
		 * URL. The rest are prefixes or suffixes of the tapped URL itself.
		 */
		private final String URL_NAVI = "navi";
		private final String URL_SERVICE = "service";
		private final String URL_CANCEL = "cancel";
		private final String URL_TEL = "tel:";
		private final String URL_MAILTO = "mailto:";
		private final String URL_MARKET = "market:";
		private final String URL_NORMAL = "http://";
		private final String URL_RELATION_APP = "app-api://relationapp/boot?";
		// テレマティクスサービス停止
		private final String URL_TEISHI_WEB = "blob.core.windows.net/senseki/startup.html";
		/**
		 * Query keys read by executeRelationApplication: the package to launch, its class, and a
		 * store URL to fall back on.
		 */
		private final String PARAM_PACKAGE = "pname";
		private final String PARAM_CLASS = "class";
		private final String PARAM_PLAY_STORE = "gpurl";

		/*
		 * (非 Javadoc)
		 *
		 * @see
		 * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit
		 * .WebView, java.lang.String)
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log4z.trace("> >url：" + url);

			String originalUrl;

			// URLの置き換えを行う
			if (Constants.STUB_ENABLED) {
				originalUrl = StubControl.getInstance().getReplacementUrl(
						view.getUrl(), url);
			} else {
				// An empty or null replacement means the URL has no special meaning and is handled
				// by its scheme further down.
				originalUrl = GbmoInterface.getReplacementUrl(view.getUrl(), url);
			}

			// This is the page the tap came from; it is null when nothing has loaded yet, and the
			// tracking block is then skipped.
			String fromUrl = view.getUrl();
			Log4z.trace("### Next Debug1 fromUrl: " + fromUrl);

			// アプリ詳細画面からのストアへのリンクのタップを記録する
			if (fromUrl != null){
				// Tracking runs only for taps on a page whose URL contains "applink" that lead to
				// an http(s) URL without "apple.com". Two fixed keywords in the target are each
				// logged under the formId plus "_STORE".
				if (fromUrl.indexOf("applink") != -1) {
					if (url.indexOf("http") != -1) {
						if (url.indexOf("apple.com") == -1) {
							Log4z.trace("### Next Debug3: ");
							if (url.indexOf("ESPoT") != -1) {
								Log4z.trace("### Next Debug4: ");
								TrackingHelper.trackWebTapAction(getAction()
										+ "_STORE", "ESPoT");
							}
							Log4z.trace("### Next Debug5: ");
							if (url.indexOf("EcoDriveGuaranteeSite") != -1) {
								TrackingHelper.trackWebTapAction(getAction()
										+ "_STORE", "EcoDriveGuaranteeSite");
							}
						}
					}
				}
			}

			// 指定のアプリと連携する
			if (url.startsWith(URL_RELATION_APP)) {
				// Relation-app URLs are checked before the replacement lookup and are never loaded
				// in the WebView.
				executeRelationApplication(url);
				return true;
			}

			// パスポートはこのストレージのホストのページにだけ付ける
			Uri teishiUri = Uri.parse(url);
			// The host-and-path check, with a dot put in front of both sides, accepts only the
			// storage host itself or its subdomains. A host that merely ends in the same letters
			// with no dot before them fails, so the passport goes to no other host.
			if (url.endsWith(URL_TEISHI_WEB) && ("." + teishiUri.getHost() + teishiUri.getPath()).endsWith("." + URL_TEISHI_WEB)) {

				String passport = GbmoInterface.getPassport();
				// URLエンコード
				passport = Utility.urlEncode(passport);

				// The query is built by plain string joining, so this assumes the matched URL has
				// no query of its own; the passport is URL-encoded and the user id is not.
				String openUrl = url + "?user_id="
						+ AppMain.getGBookUser().getUserId()
						+ "&app_type=2&passport=" + passport;
				// パスポートはログに出力しない
				Log4z.trace("> >停止の達人url：" + url);
				TrackingHelper.trackWebTapAction(getAction() + "_APP",
						"TEISINOTATUJIN");
				try {
					view.loadUrl(openUrl);
				} catch (Exception e) {
					e.printStackTrace();
					DialogFactory.show(CommonWebActivity.this,
							DialogFactory.DialogType.ERROR,
							R.string.dlg_msg_error_default);
				}

				return true;
			}

			// With no replacement, the scheme decides the route: tel and mailto go to dial and
			// sendMail, market goes to an external browser, and "exbrowse=true" sends the URL
			// outside through Utility.urlExternal. Anything else loads in place.
			if (originalUrl == null || originalUrl.equals("")) {
				if (url.toLowerCase().startsWith(URL_TEL)) {
					dial(url);
				} else if (url.toLowerCase().startsWith(URL_MAILTO)) {
					sendMail(url);
				} else if (url.toLowerCase().startsWith(URL_MARKET)) {
					// ブラウザを介してマーケットへ飛ばす
					browse(url);
				} else {
					if (url.contains("exbrowse=true")) {
						browse(Utility.urlExternal(url), false);
					} else {
						view.loadUrl(url);
					}
				}
			} else {
				Log4z.trace("### Next url(original) is: " + url);
				Log4z.trace("### Next url is replaced to: " + originalUrl);

				if (originalUrl.toLowerCase().equals(URL_NAVI)) {
					// ナビ連携
					recheckZenryokuUser("goHere", url);
				} else if (originalUrl.toLowerCase().equals(URL_SERVICE)) {
					// サービス再利用
					reloadHandler.sendMessage(Message.obtain());
				} else if (originalUrl.toLowerCase().equals(URL_CANCEL)) {
					// 解約による遷移
					AuthConnector.getInstance().clearGBookUser(CommonWebActivity.this);
					// The user is cleared before the page is opened, whether it opens in place or
					// outside.
					if (url.contains("exbrowse=true")) {
						browse(Utility.urlExternal(url), false);
					} else {
						view.loadUrl(url);
					}
				} else if (originalUrl.toLowerCase().startsWith(URL_NORMAL)) {
					// http形式の絶対パス
					if (url.contains("exbrowse=true")) {
						browse(Utility.urlExternal(originalUrl), false);
					} else {
						view.loadUrl(originalUrl);
					}
				}
			}
			// Every path returns true, so the WebView never follows a link on its own; each load
			// here is an explicit loadUrl or a hand-off.
			return true;
		}

		/*
		 * (非 Javadoc)
		 *
		 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView
		 * , java.lang.String, android.graphics.Bitmap)
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);

			// Only for this service key, a page start whose replacement is "cancel" also clears
			// the user, which covers loads that never pass through shouldOverrideUrlLoading.
			if (serviceKey == "06209") {

				String originalUrl;
				// URLの置き換えを行う
				if (Constants.STUB_ENABLED) {
					originalUrl = StubControl.getInstance().getReplacementUrl(
							view.getUrl(), url);
				} else {
					originalUrl = GbmoInterface.getReplacementUrl(view.getUrl(), url);
				}
				if (originalUrl != null && !originalUrl.equals("")) {

					if (originalUrl.toLowerCase().equals(URL_CANCEL)) {
						Log4z.trace("### onPageStarted Next url(original) is: " + url);
						Log4z.trace("### onPageStarted Next url is replaced to: " + originalUrl);
						AuthConnector.getInstance().clearGBookUser(CommonWebActivity.this);
					}

				}

			}


		}

		/*
		 * (非 Javadoc)
		 *
		 * @see
		 * android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
		 * java.lang.String)
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// The buttons are enabled from the WebView's own history after every finished load, so
			// they stay correct after redirects as well.
			progressBar.setVisibility(View.GONE);
			buttonBack.setEnabled(view.canGoBack());
			buttonForward.setEnabled(view.canGoForward());
			// The parent, not the WebView, is scrolled back to the top so that each new page
			// starts in view.
			parentView.scrollTo(0, 0);
		}

		/*
		 * 指定のアプリと連携する
		 */
		private void executeRelationApplication(String url) {
			Map<String, String> params = new HashMap<String, String>();
			// パラメータ抽出
			String queryStr = url.substring(url
					.indexOf(URL_RELATION_APP) + URL_RELATION_APP.length());
			String[] querys = queryStr.split("&");
			for (String param : querys) {
				String items[] = param.split("=");
				// Pairs without exactly one "=" are skipped, such as "flag" or "k=a=b", so a raw
				// "=" inside a value drops that pair; an undecodable pair is skipped the same way.
				if (items.length == 2) {
					String key = null;
					String value = null;
					try {
						key = URLDecoder.decode(items[0], "UTF8");
						value = URLDecoder.decode(items[1], "UTF8");
					} catch (UnsupportedEncodingException e) {
						continue;
					}
					params.put(key, value);
				}
			}
			// バリューチェーン連携
			String packageName = params.get(PARAM_PACKAGE);
			String className = params.get(PARAM_CLASS);

			// Nothing happens without a package name. An installed package is launched through
			// ValuesChainCooperation with the card id and passport. Otherwise the gpurl value is
			// opened with ACTION_VIEW, and a missing gpurl or a failed start shows the default
			// error dialog.
			if (packageName != null) {
				if (AppMain.isAppInstalled(packageName)) {

					ValuesChainCooperation.CallbackInfo cbInfo = new ValuesChainCooperation.CallbackInfo(
							packageName, className);

					TrackingHelper.trackWebTapAction(getAction() + "_APP",
							packageName);
					ValuesChainCooperation.launchVCApplication(
							CommonWebActivity.this, "boot", AppMain
									.getGBookUser().getCardId(), GbmoInterface
									.getPassport(), cbInfo);
				} else {

					String playStore = params.get(PARAM_PLAY_STORE);
					if (playStore != null) {

						try {
							TrackingHelper.trackWebTapAction(getAction()
									+ "_STORE", packageName);
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(playStore)));
						} catch (Exception e) {
							e.printStackTrace();
							DialogFactory.show(CommonWebActivity.this,
									DialogFactory.DialogType.ERROR,
									R.string.dlg_msg_error_default);
						}

					} else {
						DialogFactory.show(CommonWebActivity.this,
								DialogFactory.DialogType.ERROR,
								R.string.dlg_msg_error_default);
					}
				}
			}
		}
	}
	/**
	 * A "service" replacement posts here, and the handler runs getWebView again with the current
	 * serviceKey on the handler's thread instead of inside the WebView callback.
	 */
	private Handler reloadHandler = new Handler() {
		public void handleMessage(Message message) {
			getWebView(serviceKey);
		}
	};
}
