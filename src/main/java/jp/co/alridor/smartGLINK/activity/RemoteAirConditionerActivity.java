/*
 * Shows the remote air-conditioner control page in a WebView, or hands it to an external browser.
 * resetControls configures the WebView with JavaScript enabled, and onCreate builds the page URL
 * from GbmoInterface's "90005" address plus a URL-encoded passport. updateData finds the progress
 * bar that mWebChromeClient advances while pages load. JavaScript alert, confirm and prompt calls
 * become native dialogs, links are routed through CommonWebViewClient, the back key is swallowed,
 * and onDestroy detaches and frees the WebView.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * リモート：エアコン：制御画面.
 */
public class RemoteAirConditionerActivity extends BaseFormActivity {
	
	/** Web画面表示用 */
	private WebView webView;
	/**
	 * Assigned in updateData; onProgressChanged dereferences it, so updateData must run before the
	 * first page load reports progress.
	 */
	private ProgressBar progressBar;
	
	/** フォームのロード */
	//--------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTabMenuBar(AppMain.getContractForm());
		
		// loadWebView
		StringBuilder sb = new StringBuilder();
		// The URL takes the form address?passport=encoded-passport; the passport is URL-encoded so
		// reserved characters cannot break the query string.
		sb.append(GbmoInterface.getUrl("90005",AppMain.getApp()));
		sb.append("?");
		sb.append("passport");
		sb.append("=");
		sb.append(Utility.urlEncode(GbmoInterface.getPassport()));
		 
		// 外部ブラウザ表示判定
		if (sb.toString().contains("exbrowse=true")) {
			// If the built URL contains exbrowse=true anywhere, it is opened externally and the
			// WebView loads nothing.
			browse(Utility.urlExternal(sb.toString()), false);
		} else {
			// webView must already have been assigned by resetControls at this point, or this call
			// throws.
			webView.loadUrl(sb.toString());
		}
	}
	
	@Override
    public void onDestroy() {
        // webView レイヤーから WebView を削除
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);

            // WebView の各種リソースを開放
            Log4z.trace("### onDestroy webView Clear Start");
            // The WebView is detached from its parent first, then stopped, cleared and destroyed,
            // and the field is nulled so a repeated call skips this block.
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            unregisterForContextMenu(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
	
	protected void resetControls() {
		super.resetControls();
		
		webView = (WebView) findViewById(R.id.formWebView);
		webView.setWebViewClient(new CommonWebViewClient());
		// JavaScript must be enabled for the page's alert, confirm and prompt calls to reach
		// mWebChromeClient.
		webView.setWebChromeClient(mWebChromeClient);
		webView.requestFocus(View.FOCUS_DOWN);
		//JavaScript有効化
		webView.getSettings().setJavaScriptEnabled(true);
		//ズーム機能
		webView.getSettings().setBuiltInZoomControls(false);
	}
	
	protected void updateData() {
		super.updateData();
		progressBar = (ProgressBar) findViewById(R.id.ProgressBarWeb);
	}
	
	/** WebViewCallbak */
	//--------------------------------------------------------------------------
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		//ページの読み込み状況
		@Override
		public void onProgressChanged(WebView view, int progress) {
			progressBar.setProgress(progress);
		}
		// JavaScript用：Alert
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The alert has a single button that confirms, and the dialog cannot be cancelled, so
			// the page's JsResult is released only by that button.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			
			// ダイアログの表示サイズを設定
			WindowManager wm = RemoteAirConditionerActivity.this.getWindowManager();
			Display disp = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			disp.getMetrics(metrics);
			// The screen width in pixels is the base for the dialog's width, which is set to 85%
			// of it; for example, 1080 px gives 918 px.
			double widthMaxSize = (Double.valueOf(metrics.widthPixels).doubleValue());
			
			AlertDialog alertDialog = builder
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.dlg_common_yes), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									result.confirm();
								}
							}).create();
			alertDialog.show();
			
			WindowManager.LayoutParams lparams = alertDialog.getWindow().getAttributes();
			lparams.width = (int) (widthMaxSize * 0.85); 
			alertDialog.getWindow().setAttributes(lparams);
			
			// Returning true tells the WebView that the app shows the dialog and will complete
			// result itself.
			return true;
		}
		// JavaScript用：Confirm
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			// ダイアログの表示サイズを設定
			WindowManager wm = RemoteAirConditionerActivity.this.getWindowManager();
			Display disp = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			disp.getMetrics(metrics);
			double widthMaxSize = (Double.valueOf(metrics.widthPixels).doubleValue());
			
			// No cancels and Yes confirms, so the page's confirm() returns false or true
			// accordingly.
			AlertDialog alertDialog = builder
					.setMessage(message)
					.setCancelable(false)
					.setNegativeButton(getString(R.string.dlg_common_no), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									result.cancel();
								}
							})
					.setPositiveButton(getString(R.string.dlg_common_yes), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									result.confirm();
								}
							}).create();
			alertDialog.show();
			
			WindowManager.LayoutParams lparams = alertDialog.getWindow().getAttributes();
			lparams.width = (int) (widthMaxSize * 0.85); 
			alertDialog.getWindow().setAttributes(lparams);
			
			return true;
		}
		// JavaScript用：Prompt
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		    final EditText input = new EditText(view.getContext());
		    input.setSingleLine();
		    input.setText(defaultValue);
		    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		    // ダイアログの表示サイズを設定
		    WindowManager wm = RemoteAirConditionerActivity.this.getWindowManager();
		    Display disp = wm.getDefaultDisplay();
		    DisplayMetrics metrics = new DisplayMetrics();
		    disp.getMetrics(metrics);
		    double widthMaxSize = (Double.valueOf(metrics.widthPixels).doubleValue());
		    
		    // Yes returns the edited text to the page's prompt(); No cancels it, which the page
		    // receives as null.
		    AlertDialog alertDialog = builder
		        .setMessage(message)
		        .setView(input)
		        .setCancelable(false)
		        .setNegativeButton(getString(R.string.dlg_common_no), 
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                    result.cancel();
		                }
		            })
		        .setPositiveButton(getString(R.string.dlg_common_yes), 
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                    result.confirm(input.getText().toString());
		                }
		            }).create();
		    alertDialog.show();
		    
		    WindowManager.LayoutParams lparams = alertDialog.getWindow().getAttributes();
		    lparams.width = (int) (widthMaxSize * 0.85);
		    alertDialog.getWindow().setAttributes(lparams);
		    
		    return true; 
		}
	};

	/** WebViewClient */
	//--------------------------------------------------------------------------
	private class CommonWebViewClient extends WebViewClient {
		//web内でのリンクからの遷移
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Null or empty URLs are ignored; true is returned in every case, so the WebView never
			// navigates on its own and each link is either loaded here or handed to the external
			// browser.
			if (url != null && !url.equals("")) {
				// 外部ブラウザ表示判定
				if (url.contains("exbrowse=true")) {
					browse(Utility.urlExternal(url), false);
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}
	}
	
	/** キー操作キャッチ */
	//--------------------------------------------------------------------------
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed, so it neither leaves the screen nor steps back in the WebView history;
		// other keys go to the base class.
		case KeyEvent.KEYCODE_BACK:
			//何もしない
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
