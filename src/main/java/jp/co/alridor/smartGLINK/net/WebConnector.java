/*
 * Creates or prepares WebViews that HttpConnector loads with a service's web page. getWebView
 * builds a new WebView and returns it only if HttpConnector.requestWeb returns 1.
 * getFreeNaviWebView loads a caller-supplied WebView and sizes it to fill its parent. Both give
 * the view the formWebView id.
 */
package jp.co.alridor.smartGLINK.net;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * Web画面のサーバーアクセスクラス
 * サービスキーのWebページをWebViewに読み込ませる（HttpConnector.requestWeb / requestFreeNavi）。
 */
public class WebConnector {
	private static WebConnector connector = new WebConnector();
	private HttpConnector httpConnector = null;

	private WebConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static WebConnector getInstance() {
		return connector;
	}

	/**
	 * Webログイン経由でサービスのページを読み込むWebViewを作る
	 * @param serviceKey サービスキー
	 * @param activity 呼び出し元
	 * @return WebView（要求できなかった場合はnull）
	 */
	public WebView getWebView(String serviceKey, Activity activity) {
		WebView webView = new WebView(activity);
		int ret = httpConnector.requestWeb(webView, serviceKey, activity);
		Log4z.trace("### WebConnector.getWebView key: " + serviceKey + ", result: " + ret);
		// On any result other than 1, the view is destroyed and null is returned, so callers must
		// check for null.
		if (ret != 1) {
			webView.destroy();
			return null;
		}
		webView.setId(R.id.formWebView);
		return webView;
	}

	/**
	 * 地図ページ（サービスキーのURL＋パラメータ）をWebViewに読み込ませる
	 * @param webView 読み込ませるWebView
	 * @param serviceKey サービスキー
	 * @param context コンテキスト
	 * @param urlParams URLに付けるパラメータ（"?"から）
	 */
	public void getFreeNaviWebView(WebView webView, String serviceKey, Context context, String urlParams) {
		// Unlike getWebView, the result is only logged: the id and MATCH_PARENT layout are applied
		// to the caller's view even when the request failed.
		int ret = httpConnector.requestFreeNavi(webView, serviceKey, context, urlParams);
		Log4z.trace("### WebConnector.getFreeNaviWebView key: " + serviceKey + ", result: " + ret);
		webView.setId(R.id.formWebView);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
