/*
 * Shows a charge information page in a WebView. The start URL is the address for a fixed key plus
 * an URL-encoded passport query parameter. Any URL containing "exbrowse=true", whether the start
 * URL or a later link, goes to an external browser through browse, and every other URL loads in
 * place. JavaScript alert, confirm and prompt calls become native dialogs sized to 85% of the
 * screen width. The back key is swallowed, and onDestroy detaches and destroys the WebView.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class ChargeInformationActivity extends BaseFormActivity {
	/**
	 * Assigned in resetControls. It must already be set when onCreate loads the start URL after
	 * super.onCreate.
	 */
	private WebView webView;
	/**
	 * Assigned in updateData and read on every progress change.
	 */
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());

		String urlStr = GbmoInterface.getUrl("90004", AppMain.getApp());
		final String START_URL = urlStr + "?passport=" + Utility.urlEncode(GbmoInterface.getPassport());

		// The check runs on the whole URL, including the passport text.
		if (START_URL.contains("exbrowse=true")) {
			this.browse(Utility.urlExternal(START_URL), false);
		} else {
			this.webView.loadUrl(START_URL);
		}
	}

	@Override
	public void onDestroy() {
		// The view is removed from its parent before being stopped, cleared and destroyed. The
		// field is then nulled so a later call skips this block.
		if (this.webView != null) {
			// アクティビティが保持するviewcacheを開放(メモリリーク対策)
			((ViewGroup)webView.getParent()).removeView(webView);

			Log4z.trace("### onDestroy webView Clear Start");
			this.webView.stopLoading();
			this.webView.clearCache(true);
			this.webView.clearHistory();
			this.webView.setWebChromeClient(null);
			this.webView.setWebViewClient(null);

			unregisterForContextMenu(this.webView);
			this.webView.destroy();
			this.webView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		this.webView = (WebView)findViewById(R.id.formWebView);

		this.webView.setWebViewClient(new CommonWebViewClient());
		this.webView.setWebChromeClient(this.mWebChromeClient);
		this.webView.requestFocus(View.FOCUS_DOWN);
		this.webView.getSettings().setJavaScriptEnabled(true);// JSの使用許可
		this.webView.getSettings().setBuiltInZoomControls(false);// ズームコントロールを使用しない

	}

	@Override
	protected void updateData() {
		super.updateData();
		this.progressBar = (ProgressBar)this.findViewById(R.id.ProgressBarWeb);
	}

	/**
	 * Each JS handler returns true so the page waits for the dialog. The dialogs cannot be
	 * cancelled, so the JsResult is answered only by a button press.
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Activity のプログレスバーに進捗をセット
			ChargeInformationActivity.this.progressBar.setProgress(newProgress);
		}

		// alert() 呼び出し時
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());

			DisplayMetrics display = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);

			alertDialog.setMessage(message).setCancelable(false).setPositiveButton(getString(R.string.dlg_common_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});

			AlertDialog ad = alertDialog.create();
			ad.show();
			WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
			// For example, a 1080-pixel-wide screen gives a 918-pixel dialog.
			lp.width = (int)(display.widthPixels * 0.85);
			ad.getWindow().setAttributes(lp);

			return true;
		}

		// confirm() 呼び出し時
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());

			DisplayMetrics display = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);

			// No cancels the JsResult, so confirm() returns false in the page. Yes returns true.
			alertDialog.setMessage(message).setCancelable(false).setNegativeButton(getString(R.string.dlg_common_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).setPositiveButton(getString(R.string.dlg_common_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});

			AlertDialog ad = alertDialog.create();
			ad.show();
			WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
			lp.width = (int)(display.widthPixels * 0.85);
			ad.getWindow().setAttributes(lp);

			return true;
		}

		// prompt() 呼び出し時
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			// A single-line field prefilled with the page's default value. Yes returns its text to
			// the page, while No cancels.
			final EditText et = new EditText(view.getContext());
			et.setSingleLine();
			et.setText(defaultValue);

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());

			DisplayMetrics display = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);

			alertDialog.setMessage(message).setView(et).setCancelable(false).setNegativeButton(getString(R.string.dlg_common_no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).setPositiveButton(getString(R.string.dlg_common_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm(et.getText().toString());
				}
			});

			AlertDialog ad = alertDialog.create();
			ad.show();
			WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
			lp.width = (int)(display.widthPixels * 0.85);
			ad.getWindow().setAttributes(lp);

			return true;
		}
	};

	/**
	 * Always returns true, so this class decides every navigation. A null or empty URL is dropped,
	 * and other URLs load in the same view unless they ask for the external browser.
	 */
	private class CommonWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url == null || url.equals("")) {
				return true;
			}
			if (url.contains("exbrowse=true")) {
				ChargeInformationActivity.this.browse(Utility.urlExternal(url), false);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed, so it neither leaves the page nor goes back in WebView history. Other
    	// keys go to the base class.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

}
