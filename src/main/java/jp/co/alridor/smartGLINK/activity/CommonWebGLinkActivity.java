/*
 * Displays a G-LINK web screen inside this activity. updateData reads a formId from the launching
 * intent's "formParams" bundle and maps it through mapServiceKey to a service key. getWebView then
 * obtains a prepared WebView from WebConnector and swaps it into the layout in place of the
 * placeholder formWebView. CommonWebViewClient intercepts every navigation and asks a
 * replacement-URL lookup (the stub or GbmoInterface) what to do: load in place, hand off to the
 * dialer, mail or an external browser, rebuild the page through reloadHandler, close the screen,
 * or start the zenryoku navigation flow. The back, forward and reload buttons and the progress bar
 * follow whichever WebView is current.
 */
package jp.co.alridor.smartGLINK.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.util.HashMap;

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

/**
 * G-LINKの各種WEB画面を表示するための、画面アクティビティ。<br>
 * 画面はWebViewを使って表示される。
 *
 */
public class CommonWebGLinkActivity extends BaseFormActivity {

    /** Web画面 */
    private WebView webView = null;
    
    /** 戻るボタン */
    private ImageButton buttonBack = null;
    
    /** すすむボタン */
    private ImageButton buttonForward = null;
    
    /** プログレスバー */
    private ProgressBar progressBar = null;
    
    /** 親ビュー */
    private LinearLayout parentView = null;
    
    /** このWeb画面のサービスキー値 */
    private String serviceKey = "";
    
    /** サービスキーマップ (<formId> : <serviceKey>) */
    private HashMap<String, String> mapServiceKey = new HashMap<String, String>();

    /** Web画面再取得用ハンドラ */
    private Handler reloadHandler = new Handler() {
        // Rebuilds the web view for the current serviceKey. The navigation callback only posts a
        // message here, so the rebuild runs later from the message queue rather than inside the
        // WebView callback.
        @Override
        public void handleMessage(Message msg) {
            getWebView(serviceKey);
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The map is filled before the base class's onCreate runs, so it is ready for any lookup
        // that creation triggers.
        setServiceKey();
        super.onCreate(savedInstanceState);
        setTabMenuBar(AppMain.getContractForm());
    }
    
    /**
     * {@inheritDoc}
     */
    protected void resetControls() {
        super.resetControls();
        // Each button registers this activity as its listener, so all three are handled by
        // onClick, which switches on the view id.
        buttonBack = (ImageButton) findViewById(R.id.ImageButtonBack);
        buttonBack.setOnClickListener(this);
        buttonForward = (ImageButton) findViewById(R.id.ImageButtonForward);
        buttonForward.setOnClickListener(this);
        ((ImageButton) findViewById(R.id.ImageButtonReload)).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBarWeb);
    }

    /**
     * {@inheritDoc}
     */
    public void updateData() {
        String formId = "";
        // formId stays "" when the extras or the bundle are missing. getString may also return
        // null, which is why both null and "" lead to finish below.
        if (this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras().getBundle("formParams");
            if (bundle != null) { 
                formId = bundle.getString("formId");
            }
        }
        if (formId == null || formId.equals("")) {
            finish();
            return;
        }
        
        // navi-guideはフッタを非表示にする 
        if (formId.equals("navi-guide")) {
            // Only the "navi-guide" form hides the footer with the navigation buttons.
            findViewById(R.id.LinearLayoutFooter).setVisibility(android.view.View.GONE);
        }
        // An unmapped formId yields null and closes the screen. For example, "news" yields
        // "05102", which is then loaded.
        serviceKey = mapServiceKey.get(formId);
        if (serviceKey == null || serviceKey.equals("")) {
            finish();
            return;
        }

        getWebView(serviceKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // The base teardown runs first. The WebView's cache and history are then cleared before it
        // is destroyed.
        super.onDestroy();

        /* 表示中のWeb画面を破棄 */
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        
        /*
         * クラス内メンバ変数の消去
         */
        buttonBack = null;
        buttonForward = null;
        progressBar = null;
        parentView = null;
        serviceKey = null;
        mapServiceKey.clear();
        // The map is null after this, so setServiceKey and updateData must not run again on this
        // instance.
        mapServiceKey = null;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Clicks are ignored while isProcessing is set. Otherwise the base onClick runs before the
        // buttons are handled here.
        if (isProcessing)
            return;
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ImageButtonBack:      // 戻るボタン
                // The canGoBack and canGoForward guards make the buttons no-ops at either end of
                // the history.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.ImageButtonForward:   // すすむボタン
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.ImageButtonReload:    // 再読み込みボタン
                webView.reload();
                break;
        }

        /*
         * ブロック用の透明レイアウトを削除。
         */
        final RelativeLayout formLayout = (RelativeLayout)this.findViewById(R.id.RelativeLayoutForm);
        // The transparent blocking layout is removed after every handled click, so the form
        // accepts touches again.
        if (formLayout != null) {
            this.removeBlockLayout(formLayout);
        }
    }

    /**
     * Web画面のサービスキーをマップに設定する
     */
    private void setServiceKey() {
        // 連絡・サポート
        this.mapServiceKey.put("supportAddress"           , "05004");    // サポート窓口
        // Keys are the formIds received in formParams and must be unique. Values may repeat:
        // "supportAddress" and "setting-support-address" both map to "05004".
        this.mapServiceKey.put("mycar-gsecurity-careless" , "05802");    // 駐車時の車上狙い対策
        this.mapServiceKey.put("drive-plan"               , "05001");    // ドライブプラン
        this.mapServiceKey.put("my-root"                  , "05007");    // マイルート
        this.mapServiceKey.put("traffic-info"             , "05002");    // 交通情報
        this.mapServiceKey.put("related-site"             , "06312");    // 関連サイト
        this.mapServiceKey.put("common-question"          , "06304");    // よくあるご質問
        this.mapServiceKey.put("whats-new"                , "05101");    // 新着情報
        this.mapServiceKey.put("news"                     , "05102");    // ニュース
        this.mapServiceKey.put("setting-details"          , "06202");    // 設定/詳細
        this.mapServiceKey.put("setting-support-address"  , "05004");    // 設定/サポートの連絡先入力
        this.mapServiceKey.put("setting-id-password"      , "06207");    // 設定/会員ID/パスワード入力
        this.mapServiceKey.put("setting-g-security-code"  , "05005");    // 設定/セキュリティコード
        this.mapServiceKey.put("remote_maintenance_mail"  , "05006");    // リモートメンテナンスメール連絡履歴
        this.mapServiceKey.put("warning_notice"    , "05010");           // 警報通知履歴
        this.mapServiceKey.put("security_camera_paint"    , "05801");    // セキュリティカメラ関連
        this.mapServiceKey.put("hazard-lamp-on"           , "05803");    // ハザード点灯制御関連
        // This is also the only formId for which updateData hides the footer.
        this.mapServiceKey.put("navi-guide"               , "61008");    // カーナビ連携/ご利用ガイド
    }

    /**
     * サービスキーからレスポンスキーを取得し、返却されたWeb画面をViewに設定する
     * @param serviceKey サービスキー
     */
    private void getWebView(String serviceKey) {
        // Web画面の取得
        webView = WebConnector.getInstance().getWebView(serviceKey, this);
        // A null view shows an error dialog, whose handler closes the screen.
        if (webView == null) {
            handleError(R.string.dlg_msg_error_default);
            return;
        }
        // Web画面の設定
        parentView = (LinearLayout) findViewById(R.id.ScrollViewWeb);
        // The layout's placeholder WebView is removed and destroyed, and the connector's view
        // takes its place at full width, wrapped height and weight 1.
        WebView tmpView = (WebView) findViewById(R.id.formWebView);
        parentView.removeView(tmpView);
        // 背景色
        parentView.setBackgroundColor(Color.RED);
        tmpView.destroy();
        LinearLayout.LayoutParams lpWeb = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        parentView.addView(webView, lpWeb);
        // The clients are attached after insertion, so page progress and every link click go
        // through the inner classes below.
        webView.setWebViewClient(new CommonWebViewClient());
        webView.setWebChromeClient(new CommonWebChromeClient());
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
    }

    /**
     * エラー時ダイアログを表示し、画面を閉じる
     * @param messageId エラーメッセージのStringID
     */
    private void handleError(int messageId) {
        // The only action of this handler is finish, so the screen closes once the dialog sends
        // its message.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                finish();
            }
        };
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doWithZenryokuStatus(String status, String url) {
        super.doWithZenryokuStatus(status, url);

        // Only "goHere" is acted on. User status "0" opens the rewritten URL through browse. Any
        // other status opens the "zenryoku-guide" form instead.
        if (status.equals("goHere")) {
            if (AppMain.getZenryokuUser().getStatus().equals("0")) {
                url = replaceZenryokuUrl(url);
                Log4z.trace("### Run G-BOOK zenryoku: " + url);
                browse(url);
            } else {
                FormItem item = new FormItem("zenryoku-guide");
                gotoNextForm(item);
            }
        }
    }

    /**
     * 全力案内用にURLパラメータの置換を行う
     * @param url 呼び出し元のURL
     * @return G-BOOK全力案内に渡す時の置換後URL
     */
    private String replaceZenryokuUrl(String url) {
        // Null or empty input returns "" without any rewriting.
        if (url == null || url.equals(""))
            return "";
        
        int pos = url.indexOf("?");
        // A URL without "?" skips all the rewrites below and returns the fixed search-mode URL.
        if (pos >= 0) {
            // インテントURL指定部を上書きしてURL作成（"navigate?"部分も変更）
            final String GBM_URL_STRING = "http://GBZenryoku/navigate";
            // Everything before "?" is replaced, and the query string is kept as is.
            url = GBM_URL_STRING + url.substring(pos);
        } else {
            // 呼び出しURLにパラメータがない場合は検索モードのURLを返す
            return "http://GBZenryoku/navigate?mode=search";
        }
        // Every "#" is removed, not only a trailing fragment marker.
        url = url.replace("#", ""); 

        String param1 = "&navi=";
        String paramcar = "&mode=car";
        String param2 = "&name=";
        String param2d = "&dname=";
        String param3 = "&lat=";
        String param4 = "&lon=";
        String param3d = "&dlat=";
        String param4d = "&dlon=";
        String paramEncode = "&encoding=sjis";

        // モード指定が無い場合は、カーモードとして利用する
        url = url.replace(param1, "&mode=");
        if (url.indexOf("&mode=") < 0) {
            url += paramcar;
        }

        // 目的地指定パラメータの変換
        url = url.replace(param2, param2d);
        // "&lat=" does not match "&k1lat=" or "&dlat=", so these renames leave the waypoint and
        // already-renamed parameters untouched.
        url = url.replace(param3, param3d);
        url = url.replace(param4, param4d);

        // 経由点指定パラメータの変換（5個まで）
        for (int i = 1; i <= 5; i++) {
            // Waypoints k1 to k5 become v1 to v5. Any k6 or higher parameter passes through
            // unchanged.
            url = url.replace("&k" + i + "lat=", "&v" + i + "lat=");
            url = url.replace("&k" + i + "lon=", "&v" + i + "lon=");
        }

        // encoding指定の付加
        url = url + paramEncode;
        return url;
    }

    /**
     * WebChromeClient実装クラス
     */
    private class CommonWebChromeClient extends WebChromeClient {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar mirrors the WebView's 0 to 100 load progress for the current page.
            progressBar.setProgress(newProgress);
        }

    }

    /**
     * WebViewClient実装クラス
     */
    private class CommonWebViewClient extends WebViewClient {

        /**
         * The replacement keywords are compared against the lowercased replacement URL, and the
         * scheme prefixes against the lowercased clicked URL.
         */
        private final String URL_NAVI = "navi";
        private final String URL_SERVICE = "service";
        private final String URL_RESET_SECURITY = "resetsecurity";
        private final String URL_CANCEL = "cancel";
        private final String URL_TEL = "tel:";
        private final String URL_MAILTO = "mailto:";
        private final String URL_MARKET = "market:";
        private final String URL_NORMAL = "http://";
        private final String URL_KANREN_LINK = "g-book.com/mp2/";
        private final String URL_IGNORE = "pname=nothing";

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The replacement is looked up from both the current page URL and the target URL. The
            // stub lookup is used when STUB_ENABLED is set.
            String nextUrl = null;
            if (Constants.STUB_ENABLED) {
                nextUrl = StubControl.getInstance().getReplacementUrl(view.getUrl(), url);
            } else {
                nextUrl = GbmoInterface.getReplacementUrl(view.getUrl(), url);
            }

            // A URL containing "pname=nothing" is swallowed: no load and no hand-off, whatever the
            // lookup returned.
            if (url.indexOf(URL_IGNORE) != -1) {
                return true;
            }
            
            // This tracking call fires for the maintenance-mail detail page regardless of which
            // branch handles the URL.
            if (url.contains("RemoteMaintenanceMailDetail.aspx")) {
                TrackingHelper.trackDelerNewsDetail2();
            }
            // With no replacement, the URL's scheme decides the handling. tel goes to dial, mailto
            // to sendMail and market to browse. A URL containing "exbrowse=true" opens
            // Utility.urlExternal(url) outside the app. Anything else loads in this view.
            if (nextUrl == null || nextUrl.equals("")) {
                if (url.toLowerCase().startsWith(URL_TEL)) {
                    dial(url);
                } else if (url.toLowerCase().startsWith(URL_MAILTO)) {
                    sendMail(url);
                } else if (url.toLowerCase().startsWith(URL_MARKET)) {
                    browse(url);
                } else if ("06312" == serviceKey &&
                        url.toLowerCase().indexOf(URL_KANREN_LINK) == -1) {
                    // 関連サイトで別サイトを見に行くリンクを辿った場合は、外部ブラウザを使う
                    Log4z.trace("関連サイトでリンクを選択（二層目以降）のため、外部ブラウザ起動");
                    browse(url, false);
                } else if (url.contains("exbrowse=true")) {
                    browse(Utility.urlExternal(url), false);
                } else {
                    view.loadUrl(url);
                }
            } else {
                Log4z.trace("### Next url(original) is: " + url);
                Log4z.trace("### Next url is replaced to: " + nextUrl);
                // "navi" starts the user recheck with "goHere", the status that
                // doWithZenryokuStatus acts on, and passes the original URL for rewriting.
                if (nextUrl.toLowerCase().equals(URL_NAVI)) {
                    recheckZenryokuUser("goHere", url);
                }else if (nextUrl.toLowerCase().equals(URL_SERVICE)) {
                	// "service" rebuilds the whole WebView for the current service key instead of
                	// loading a URL.
                	reloadHandler.sendMessage(Message.obtain());
                } else if (nextUrl.toLowerCase().equals(URL_RESET_SECURITY)) {
                    finish();
                } else if (nextUrl.toLowerCase().equals(URL_CANCEL)) {
                    // "cancel" clears the stored G-BOOK user and then continues to the original
                    // URL, not the replacement.
                    AuthConnector.getInstance().clearGBookUser(CommonWebGLinkActivity.this);
                    if (url.contains("exbrowse=true")) {
                        CommonWebGLinkActivity.this.browse(Utility.urlExternal(url), false);
                    } else {
                        view.loadUrl(url);
                    }
                } else if (nextUrl.toLowerCase().startsWith(URL_NORMAL)) {
                    if (url.contains("exbrowse=true")) {
                        CommonWebGLinkActivity.this.browse(Utility.urlExternal(nextUrl), false);
                    } else {
                        view.loadUrl(nextUrl);
                    }
                }
            }

            // 遷移は本メソッド内で行うため、常にtrueを返す
            return true; 
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is shown and reset at every page start, and it is hidden again in
            // onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            if ("06209" == serviceKey) {
                // サービスキー06209の場合は、ロード開始時に URL置き換え処理を呼んで必要ならClearする
                String nextUrl = null;
                if (Constants.STUB_ENABLED) {
                    nextUrl = StubControl.getInstance().getReplacementUrl(view.getUrl(), url);
                } else {
                    nextUrl = GbmoInterface.getReplacementUrl(view.getUrl(), url);
                }
                if (nextUrl != null && !nextUrl.equals("")) {
                    if (nextUrl.toLowerCase().equals(URL_CANCEL)) {
                        Log4z.trace("### onPageStarted Next url(original) is: " + url);
                        Log4z.trace("### onPageStarted Next url is replaced to: " + nextUrl);
                        AuthConnector.getInstance().clearGBookUser(CommonWebGLinkActivity.this);
                    }
                }
            }

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Back and forward are re-enabled from the view's history after every page, and the
            // container scrolls back to the top.
            progressBar.setVisibility(View.GONE);
            buttonBack.setEnabled(view.canGoBack());
            buttonForward.setEnabled(view.canGoForward());
            parentView.scrollTo(0, 0);
        }
    }
}
