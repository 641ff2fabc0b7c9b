package jp.co.alridor.smartGLINK.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.DialogFactory.DialogType;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.freetrial.FreeTrialConnector;
import jp.co.alridor.smartGLINK.freetrial.TrialState;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.BillingConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.NaviUser;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;

@SuppressLint("SetJavaScriptEnabled")
public class NaviGuideActivity extends BaseFormActivity
{
	/**
	 * Tag passed to every Log4z call in this class.
	 */
	private static final String CLASS_NAME = NaviGuideActivity.class
			.getName();

	/**
	 * Intent recorded before the terms form opens; onResume resets it to MODE_UNDEFINED.
	 */
	private static final int MODE_UNDEFINED = 0;
	private static final int MODE_TRIAL = 1;
	private static final int MODE_BUY = 2;
	
    private WebView           webView;
    private ProgressBar       progressBar;
    /**
     * Set by prepareNextFormParams when the next form is the terms form, and cleared again in
     * onResume.
     */
    private boolean           isNeedAutoExecute = false;
    private int               autoExecutionMode = MODE_UNDEFINED;
    /* (非 Javadoc)
	 * @see jp.co.alridor.smartGLINK.activity.BaseFormActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        checkTrialStatus();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Both flags are reset on every resume, including the return from the terms form, so a
		// trial choice made before leaving this screen is not carried over.
		autoExecutionMode = MODE_UNDEFINED;
        isNeedAutoExecute = false;
	}

	/**
	 * Intercepts every navigation in the page so that app commands never reach the network and
	 * ordinary links stay inside this WebView.
	 */
	WebViewClient mWebViewClient = new WebViewClient() {
	    private final String APP_API = "app-api://";

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        if (url.startsWith(APP_API)) {
	            if (url.contains("beginTrialNavi")) {
	                TrackingHelper.trackBeginTrial();
	                // Only an earlier agreement leads straight to the confirmation dialog;
	                // otherwise the trial intent is remembered and the terms form opens instead.
	                if (isAgree("jp.co.alridor.smart_glink.android.navi.365days")) {
	                    showConfirmBeginTrialNavi();
	                } else {
	                    autoExecutionMode = MODE_TRIAL;
	                    FormItem item = new FormItem("navi-tos-with-margin");
	                    gotoNextForm(item);
	                }
	            } else if (url.contains("buyNavi")) {
	                
	            }
        } else {
            // Other URLs load in the same WebView rather than an external browser; returning true
            // tells the WebView the app has handled the request.
            view.loadUrl(url);
            return true;
        }
	        // app-api URLs are always consumed, even when no command name matches.
	        return true;
	    }

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        // Progress restarts at 0 on each page start; onProgressChanged fills it in, and
	        // onPageFinished hides it.
	        progressBar.setVisibility(View.VISIBLE);
	        progressBar.setProgress(0);
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	        progressBar.setVisibility(View.GONE);
	    }
	};

	/**
	 * Only the 365-day navigation product needs the stored terms agreement; any other product id
	 * counts as agreed. The flag reads false until NaviTosActivity has saved it.
	 */
	private boolean isAgree(String productId)
	{
		if(TextUtils.equals(productId, "jp.co.alridor.smart_glink.android.navi.365days"))
		{
			SharedPreferences settings = getSharedPreferences("SMGB_File3", MODE_PRIVATE);
			return settings.getBoolean("naviTosAgreeFlag", false);
		} else {
			return true;
		}
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
	    @Override
	    public void onProgressChanged(WebView view, int progress) 
	    {
	        // The WebView reports progress from 0 to 100, which fits the bar's range.
	        progressBar.setProgress(progress);            
	    }
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void resetControls()
	{
		// The footer is hidden, and JavaScript is enabled so the guide page's scripts can run.
		super.resetControls();
		//footer
		findViewById(R.id.LinearLayoutFooter).setVisibility(View.GONE);
		//webview
		webView = (WebView)findViewById(R.id.formWebView);
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mWebChromeClient);		
		webView.requestFocus(View.FOCUS_DOWN);
		//set WebView property
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setBuiltInZoomControls(false); //disable built-in zoom controls
	}
	
	@Override
	protected void updateData()
	{
		super.updateData();
		// The page callbacks dereference progressBar, so it is looked up before checkTrialStatus
		// may start a page load.
		progressBar = (ProgressBar)findViewById(R.id.ProgressBarWeb);
		checkTrialStatus();
	}
	
	@Override
	public void onDestroy() 
	{
		// The WebView is detached from its parent and its clients are cleared before destroy, so
		// no late callback reaches progressBar or this activity.
		if(webView != null)
		{
			ViewGroup webParentLayout = (ViewGroup) webView.getParent();
			webParentLayout.removeView(webView);
			Log4z.trace("### onDestroy webView Clear Start");
			webView.stopLoading();
			webView.clearCache(true);	//clear cache folder
			webView.clearHistory();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			unregisterForContextMenu(webView);
			webView.destroy();
			webView = null;
		}
		// The superclass teardown runs only after the WebView has been released.
		super.onDestroy();
		
	}
	
	private void checkTrialStatus() {
		GBookUser gbookUser = AppMain.getGBookUser();
		String trialState = gbookUser.getTrialState();
		
		// Any cached state other than "0" skips the server call. A null state also takes this
		// branch, because "0".equals(null) is false.
		if(!"0".equals(trialState)) {
			loadWebViewWithServiceKey("61008");
		} else {
			// A non-cancelable progress dialog blocks the screen while the trial state is fetched
			// off the UI thread.
			new AsyncTask<Void, Void, TrialState>() {
				private ProgressDialog mProgressDialog;
	
				@Override
				protected void onPreExecute() {
					mProgressDialog = new ProgressDialog(NaviGuideActivity.this);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setTitle(R.string.dlg_net_waiting_title);
					mProgressDialog.setMessage(getString(R.string.dlg_net_waiting_msg));
					mProgressDialog.show();
				}
	
				@Override
				protected TrialState doInBackground(Void... params) {
					return FreeTrialConnector.requestTrialState(getApplicationContext());
				}
	
				@Override
				protected void onPostExecute(TrialState trialState) {
					mProgressDialog.dismiss();
	
					// A null result or a failed connection shows an error dialog, and its handler
					// closes this screen.
					if (trialState == null || !trialState.isConnectionSuccess()) {
						DialogFactory.show(NaviGuideActivity.this, DialogType.ERROR,
								R.string.dlg_msg_error_default, 
								new ActivityFinishHandler(NaviGuideActivity.this));
					} else {
						// When the trial is already active, its state and end date are copied into
						// the global user object before navigation starts.
						if (trialState.isEnableTrialNavi()) {
							GBookUser gbookUser = AppMain.getGBookUser();
							gbookUser.setTrialState(trialState.getTrialState());
							gbookUser.setTrialEndDate(trialState.getTrialEndDate());
							AppMain.setGBookUser(gbookUser);
							startNavi();
						} else {
							// Whether the server still allows trial registration chooses which of
							// the two service keys the page loads with.
							String serviceKey = trialState.canRegisterTrial() ? "61007" : "61008";
							loadWebViewWithServiceKey(serviceKey);
						}
					}
				}
			}.execute();
		}
	}

	void loadWebViewWithServiceKey(String serviceKey) {
		// Hands the WebView and the service key to GbmoInterface, which fills the page.
		GbmoInterface.ReqFreeNavi(webView, serviceKey, this, "");
	}

	/**
	 * Verifies the first purchase record stored on the device.
	 */
	@SuppressLint("HandlerLeak")
	private void verifyPurchase() 
	{
		Log4z.trace(CLASS_NAME, ":verifyPurchase ---------->>>");
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) 
			{
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage ---------->>>");
				String result = "";
				Log4z.trace(CLASS_NAME, ":>>>Param.massage:" + msg.what);
				// Only message code 0 is handled. A null payload leaves result as "", which is not
				// "OK" and so leads to the error dialog.
				switch(msg.what) {
				case 0:
					if (msg.obj != null) 
					{
						result = (String) msg.obj;
					}
					Log4z.trace(CLASS_NAME, ":>>>Param.result:" + result);
					if (result.equals("OK")) 
					{
						// On "OK" the method runs again, re-reading the device purchase list and
						// sending its first record again.
						verifyPurchase();
					} 
					else 
					{
						Log4z.error(CLASS_NAME, "Param.result is not OK");
						DialogFactory.show(NaviGuideActivity.this, DialogType.ERROR,
								R.string.dlg_msg_error_default, 
								new ActivityFinishHandler(NaviGuideActivity.this));
					}
					break;
				default:
					break;
				}
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage <<<----------");
			}
		};
		try 
		{
			BillingConnector bc = BillingConnector.getInstance();
			List<BillingConnector.PurchaseRecord> purchaselist = bc.getPurchaseListInDevice(this);
			// The break means only the first purchase record is sent for verification; with an
			// empty list nothing is sent and the handler never fires.
			for (BillingConnector.PurchaseRecord record : purchaselist) 
			{
				AsyncTaskManager verifyAT = new AsyncTaskManager(this, 
						"61002", handler, true, false);
				verifyAT.execute(new String[] {
						record.productId,
						record.data,
						record.signature,
						record.referenceId
				});
				break;
			}
			
		} 
		catch (Exception e) 
		{
			// An exception while reading purchases or starting the task is logged and shown as an
			// error, but the activity stays open.
			Log4z.fatal(e,CLASS_NAME);
			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_error_default);
		}
		Log4z.trace(CLASS_NAME, ":verifyPurchase <<<----------");
	}

	/**
	 * Marks the navigation user with status "0" and writes fixed expiration and map values. Both
	 * users are saved through AuthConnector, the same values are mirrored into two preference
	 * files, and then the menu opens.
	 */
	private void buyNaviforDemo() {
		NaviUser naviUser = AppMain.getNaviUser();
		GBookUser gbookUser = AppMain.getGBookUser();
		naviUser.setStatus("0");
		AuthConnector.getInstance().saveNaviUser(this, naviUser);
		gbookUser.setExpirationDate("2020/12/31 00:00:00");
		gbookUser.setMapVersion("0");
		gbookUser.setMapUrl("0");
		gbookUser.setMapUpdateFlag("0");
		AuthConnector.getInstance().saveGBookUser(this, gbookUser);
		
		SharedPreferences settings = getSharedPreferences("PrefApp", MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("expiryDate", gbookUser.getExpirationDate());
		// commit writes synchronously, so the stored values are in place before the next form
		// opens.
		edit.commit();
		
		SharedPreferences settings5 = getSharedPreferences("SMGB_File3", MODE_PRIVATE);
    	SharedPreferences.Editor edit5 = settings5.edit();
    	edit5.putString("mapVersion", gbookUser.getMapVersion());
    	edit5.putString("mapUrl", gbookUser.getMapUrl());
    	edit5.putString("mapUpdate", gbookUser.getMapUpdateFlag());
    	edit5.commit();

		FormItem item = new FormItem("menu");
		gotoNextForm(item);
	}
	/**
	 * Registers the free trial on the server in the background, behind the same blocking progress
	 * dialog used by checkTrialStatus.
	 */
	private void beginTrialNavi() {
		new AsyncTask<Void, Void, TrialState>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(NaviGuideActivity.this);
				mProgressDialog.setCancelable(false);
				mProgressDialog.setTitle(R.string.dlg_net_waiting_title);
				mProgressDialog.setMessage(getString(R.string.dlg_net_waiting_msg));
				mProgressDialog.show();
			}

			@Override
			protected TrialState doInBackground(Void... params) {
				return FreeTrialConnector.registerTrial(
						FreeTrialConnector.Kind.BEGIN_FREE_TRIAL, getApplicationContext());
			}

			@Override
			protected void onPostExecute(TrialState trialState) {
				mProgressDialog.dismiss();

				if (trialState == null || !trialState.isConnectionSuccess()) {
					DialogFactory.show(NaviGuideActivity.this, DialogType.ERROR,
							R.string.dlg_msg_error_default,
							new ActivityFinishHandler(NaviGuideActivity.this));
				} else {
					// A successful registration is stored in AppMain and saved through
					// AuthConnector before the end-date dialog appears.
					if (trialState.isEnableTrialNavi()) {
						GBookUser gbookUser = AppMain.getGBookUser();
						gbookUser.setTrialState(trialState.getTrialState());
						gbookUser.setTrialEndDate(trialState.getTrialEndDate());
						AppMain.setGBookUser(gbookUser);
						AuthConnector.getInstance().saveGBookUser(NaviGuideActivity.this, gbookUser);

						showBeginTrialDialog(trialState.getTrialEndDate());
						TrackingHelper.trackBeginTrialStart();
					} else {
						// The server was reached but did not enable the trial; this is handled
						// like a connection failure and closes the screen.
						DialogFactory.show(NaviGuideActivity.this, DialogType.ERROR,
								R.string.dlg_msg_error_default,
								new ActivityFinishHandler(NaviGuideActivity.this));
					}
				}
			}
		}.execute();
	}

	private void showConfirmBeginTrialNavi() {
		DialogFactory.show(this, DialogType.CONFIRMATION,
				R.string.dlg_msg_confirm_begin_trial, new Handler() {

					@Override
					public void handleMessage(Message msg) {
						// Only the message code 1 sent by the confirmation dialog starts
						// registration; any other code does nothing.
						if (msg.what == 1) {
							beginTrialNavi();
						}
					}
				});
	}

	protected void showBeginTrialDialog(final String trialEndDate) {
		// Expects a date string of at least 10 characters laid out as yyyy?MM?dd. Year, month and
		// day are taken from positions 0–3, 5–6 and 8–9; a shorter string makes substring throw.
		String year = trialEndDate.substring(0, 4);
		String month = trialEndDate.substring(5, 7);
		String day = trialEndDate.substring(8, 10);

		// The dialog cannot be cancelled, so its single button, which opens the menu, is the only
		// way out.
		new AlertDialog.Builder(this)
				.setTitle(R.string.dlg_title_information)
				.setMessage(
						getString(R.string.dlg_msg_begin_trial_navi, year, month, day))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(false)
				.setPositiveButton(R.string.dlg_common_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FormItem item = new FormItem("menu");
								gotoNextForm(item);
							}
						}).show();
	}

	/**
	 * Holds the activity weakly so that a pending dialog message does not keep a destroyed
	 * activity alive. finish runs only if the activity still exists and is not already finishing.
	 */
	private static class ActivityFinishHandler extends Handler {
		final WeakReference<Activity> activity;
		
		private ActivityFinishHandler(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (activity.get() != null && !activity.get().isFinishing()) {
				activity.get().finish();
			}
		}
	}

	/**
	 * Shows an error dialog without a finish handler, so the screen stays open.
	 */
	private void handleWarning(int msgId) {
		DialogFactory.show(this, DialogType.ERROR, msgId);
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle params = super.prepareNextFormParams(formItem);
		// Entering the terms form marks that the trial flow should continue afterwards.
		if ("navi-tos-with-margin".equals(formItem.getAction())) {
			isNeedAutoExecute = true;
		}
		return params;
	}
}
