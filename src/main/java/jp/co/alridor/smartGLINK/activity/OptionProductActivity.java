/*
 * Shows the purchasable option products as a list and decides, when a product row is used, whether
 * a purchase may go ahead. On creation it starts async request "61001". Its handler builds the
 * rows from BillingConnector's device data only when the reply is "OK"; otherwise it shows an
 * error dialog whose handler closes the screen. createListView stores the rows in formData, and
 * updateData binds them through OptionProductAdapter, which draws type 31 rows with their own
 * layout. gotoNextForm runs a chain of purchase, active-period, trial and navi checks for
 * "billing-purchase" items, and a return from request 4 with result 102 reloads the list.
 */
package jp.co.alridor.smartGLINK.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.BillingConnector;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * 商品一覧.
 */
@SuppressLint("HandlerLeak")
public class OptionProductActivity extends BaseFormActivity {

	/** ログ出力用 */
	//--------------------------------------------------------------------------
	private static final String CLASS_NAME = "OptionProductActivity";
	
	/** Form */
	//--------------------------------------------------------------------------
	private static final String FORM_ITEM_KEY_STORE_URL = "store-url";
	/**
	 * Map key for a row's description text; OptionProductAdapter reads it back and turns the store
	 * URL text inside it into a link.
	 */
	private static final String FORM_ITEM_KEY_CONTENT_DESCRIPTION = "content-description";
	
	/** 商品(原本)情報用 */
	//--------------------------------------------------------------------------
	private static final String FORM_ITEM_KEY_REFERENCE_ID = "referenceId";
	/**
	 * Map keys that createListView writes for each product row and that gotoNextForm casts back to
	 * String and Boolean.
	 */
	private static final String FORM_ITEM_KEY_IS_AVAILABLE = "isAvailable";
	
	/** Handlerイベント(ERROR用) */
	//--------------------------------------------------------------------------
	private final Handler mErrorDialogHandler = new Handler() {
		// Given to the error dialogs of the list load; any message it receives closes this screen,
		// so after a load error the user leaves it instead of seeing an empty list.
		@Override
		public void handleMessage(Message message) {
			finish();
		}
	};
	
	/** 購入ボタン押下時 */
	//--------------------------------------------------------------------------
	View.OnClickListener mPurchaseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each purchase view carries its FormItem as the view tag, so the cast here depends on
			// whoever attaches the listener also setting that tag.
			FormItem item = (FormItem) v.getTag();
			gotoNextForm(item);
		}
	};
	
	/** タブメニュー設定 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		// The list is loaded asynchronously; rows appear only after the request handler calls
		// createListView.
		getProductList();
	}
	
	@Override
	protected void gotoNextForm(FormItem item) {
		Log4z.trace(CLASS_NAME, ":gotoNextForm ---------->>>");
		// Only "billing-purchase" items run the checks below; any other action falls through to
		// the base class navigation.
		if(item.getAction().equals("billing-purchase")){
	        String productId = item.getId();
	        String referenceId = (String)item.map.get(FORM_ITEM_KEY_REFERENCE_ID);
	        boolean isAvailable = (Boolean)item.map.get(FORM_ITEM_KEY_IS_AVAILABLE);
			
			Log4z.trace(CLASS_NAME, ":>>>Param.item.productId:" + productId);
			Log4z.trace(CLASS_NAME, ":>>>Param.item.referenceId:" + referenceId);
			Log4z.trace(CLASS_NAME, ":>>>Param.item.isAvailable:" + isAvailable);
			// The checks run in order and the first match wins: purchased on this device, then
			// valid period or campaign as of 30 days ahead, then trial status, then navi
			// availability; 2592000000 ms is 30 × 24 × 3600 × 1000.
			BillingConnector billingConnector = BillingConnector.getInstance();
			// 現在時刻の30日後
			long currentTimeBy30Days = new Date().getTime() + 2592000000L;
			// 購入済みかチェック
			if (billingConnector.hasPurchaseInDevice(productId, this)) {
				// 既に購入済み
				DialogFactory.show(this, DialogFactory.DialogType.INFORMATION,
						R.string.dlg_msg_option_product_info_purchase_not_available);
			//アクティブ期間かチェック
			} else if (billingConnector.inValidPeriod(productId, currentTimeBy30Days, this)
					|| billingConnector.inCampaign(productId, currentTimeBy30Days)) { 
				// アクティブ期間中の為
				DialogFactory.show(this, DialogFactory.DialogType.INFORMATION,
						R.string.dlg_msg_option_product_info_purchase_not_available);
			//トライアル期間チェック
			} else if (!"jp.co.alridor.smart_glink.android.navi.365days".equals(productId)
						&& AppMain.getNaviUser().getStatus("jp.co.alridor.smart_glink.android.navi.365days",
								System.currentTimeMillis()).equals("5")) {
				//トライアル期間中は使用不可
				DialogFactory.show(this, DialogFactory.DialogType.INFORMATION,
						R.string.dlg_msg_option_product_need_purchase);
			//ナビ利用可否チェック
			} else if (!"jp.co.alridor.smart_glink.android.navi.365days".equals(productId)
						&& !AppMain.getNaviUser().isNaviEnabled(System.currentTimeMillis())) {
				DialogFactory.show(this, DialogFactory.DialogType.INFORMATION,
						R.string.dlg_msg_navi_never_purchased);
            //OK：365daysの場合はナビガイドへ
			} else if ("jp.co.alridor.smart_glink.android.navi.365days".equals(productId)) {
				// Only the 365days product reaches this navigation; any other product that passes
				// every check gets no action in this method.
				ActivityFactory.getInstance().gotoNextForm(this,
						this.prepareNextFormParams(new FormItem("navi-guide")), true);
			}
		}else{
			super.gotoNextForm(item);
		}
			
		Log4z.trace(CLASS_NAME, ":gotoNextForm <<<----------");
	}
	
	/** 非同期通信：商品情報一覧取得 */
	//--------------------------------------------------------------------------
	private void getProductList() {
		Log4z.trace(CLASS_NAME, ":getProductList ---------->>>");
		
		// Result handler for the list request: only what == 0 is acted on, and a null obj is
		// treated as an empty string, so it takes the error path.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage ---------->>>");
				Log4z.trace(CLASS_NAME, ":>>>Param.massage:" + m.what);
				switch (m.what) {
				case 0:
					String result = "";
					if (m.obj != null) {
						result = (String) m.obj;
					}
					Log4z.trace(CLASS_NAME, ":>>>Param.result:" + result);
					if (result.equals("OK")) {
						createListView();
					} else {
						Log4z.error(CLASS_NAME, "Param.result is not OK");
						// Alart表示
						DialogFactory.show(OptionProductActivity.this, DialogFactory.DialogType.ERROR,
								R.string.dlg_msg_option_product_error_get_list, mErrorDialogHandler);
					}
					break;
				default:
					break;
				}
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage <<<----------");
			}
		};
		
		// If the task cannot be created or started, the same screen-closing error dialog is shown
		// as for a failed reply.
		try {
			AsyncTaskManager manager = new AsyncTaskManager(this, "61001", handler, true, false);
			manager.execute(new String[0]);
		} catch (Exception e) {
			Log4z.fatal(e, CLASS_NAME);
			DialogFactory.show(OptionProductActivity.this, DialogFactory.DialogType.ERROR,
					R.string.dlg_msg_error_default, mErrorDialogHandler);
		}
		
		Log4z.trace(CLASS_NAME, ":getProductList <<<----------");
	} 
	
	/** 非同期通信：購入検証 */
	//--------------------------------------------------------------------------
	private void verifyPurchase() {
		Log4z.trace(CLASS_NAME, ":verifyPurchase ---------->>>");
		
		// On "OK" the handler calls verifyPurchase again, which re-reads the device purchase list
		// and sends its first record; any other reply, or an empty list, ends in getProductList.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage ---------->>>");
				Log4z.trace(CLASS_NAME, ":>>>Param.massage:" + m.what);
				switch (m.what) {
				case 0:
					String result = "";
					if (m.obj != null) {
						result = (String) m.obj;
					}
					Log4z.trace(CLASS_NAME, ":>>>Param.result:" + result);
					if (result.equals("OK")) {
						verifyPurchase();
					} else {
						Log4z.error(CLASS_NAME, "Param.result is not OK");
						getProductList();
					}
					break;
				default:
					break;
				}
				Log4z.trace(CLASS_NAME, ":Handler.handleMessage <<<----------");
			}
		};
		
		try {
			BillingConnector billingConnector = BillingConnector.getInstance();
			
			List<BillingConnector.PurchaseRecord> dataList = billingConnector.getPurchaseListInDevice(this);
			// With no purchase records on the device, verification is skipped and the product list
			// is loaded directly.
			if(dataList.size() == 0){
				getProductList();
			}else{
				BillingConnector.PurchaseRecord d = dataList.get(0);
				// Only the first purchase record is sent, as product id, data, signature and
				// reference id, in that order.
				AsyncTaskManager manager = new AsyncTaskManager(this, "61002", handler, true, false);
				manager.execute(new String[]{d.productId, d.data, d.signature, d.referenceId});
			}
		} catch (Exception e) {
			// Unlike getProductList, this error dialog gets no handler, so the screen stays open.
			Log4z.fatal(e, CLASS_NAME);
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
		}
		
		Log4z.trace(CLASS_NAME, ":verifyPurchase <<<----------");
	}
	
	/**
	 * リストビュー生成
	 */
	private void createListView() {
		Log4z.trace(CLASS_NAME, ":createListView ---------->>>");
		ArrayList<FormItem> items = new ArrayList<FormItem>();
		FormItem item;
		
		String uId = "";
		String uName = getString(R.string.form_msg_purchase_close_title);
		String referenceId = "";
		// Type 31 rows are drawn by OptionProductAdapter; this first row has an empty id, and its
		// description ends with the store URL string so that getView can turn it into a link.
		item = new FormItem(31, "", uName, "", "billing-purchase", true,
				false);
		item.map.clear();
		item.map.put(FORM_ITEM_KEY_CONTENT_DESCRIPTION, getString(R.string.form_msg_purchase_close)
				+ getString(R.string.form_store_url));
		items.add(item);
		
		try {
			BillingConnector billingConnector = BillingConnector.getInstance();
			
			List<BillingConnector.AppContentRecord> dataList = billingConnector.getProductListInDevice(this);
			// A null or empty product list shows an information dialog that closes the screen, and
			// no rows are bound.
			if (dataList == null || dataList.size() < 1) {
				Log4z.error(CLASS_NAME, ":no product in device");
				// Alart表示
				DialogFactory.show(OptionProductActivity.this, DialogFactory.DialogType.INFORMATION,
						R.string.dlg_msg_option_product_info_no_available, mErrorDialogHandler);
				return;
			}
			
			for(int i = 0; i < dataList.size(); i++) {
				BillingConnector.AppContentRecord d = dataList.get(i);
				// An entry with no products ends the whole scan, so entries after it are not
				// listed.
				if (d.products.size() == 0) {
					break;
				}
				
				// When an entry has several products, the loop leaves the last product's id and
				// reference id in uId and referenceId, and that single row stands for the entry.
				for (int j = 0; j < d.products.size(); j++) {
					// 商品ID
					uId = d.products.get(j).platformSpecificId;
					// 商品名
					uName = d.name;
					// 原本商品ID
					referenceId = d.products.get(j).referenceId;
				}
				
				String uPeriod = "";
				// 購入済みかチェック
				if (BillingConnector.getInstance().hasPurchaseInDevice(uId, this)) {
					// 既に購入済み
					uPeriod = getString(R.string.form_msg_option_product_period_purchase);
				} else if ("5".equals(AppMain.getNaviUser().getStatus(uId,
						System.currentTimeMillis()))) {
					// トライアル期間中：トライアル終了日を表示
					String dt = AppMain.getGBookUser().getTrialEndDate();
					// The trial end date is cut at fixed positions 0–3, 5–6 and 8–9 for year,
					// month and day, so the string must be at least ten characters long.
					uPeriod = getString(R.string.form_msg_state_trial, dt.substring(0, 4),
							dt.substring(5, 7), dt.substring(8, 10));
				} else {
					// アクティブ期間中かチェック
					if (BillingConnector.getInstance().inValidPeriod(uId, this)
							|| BillingConnector.getInstance().inCampaign(uId)) {
						// アクティブ期間中は有効期限を表示する。
						uPeriod = getString(R.string.form_msg_option_product_period)
								+ BillingConnector.getInstance().getLastEndInAll(uId, this);
					} else {
						// 未購入
						uPeriod = getString(R.string.form_msg_option_product_period_no_purchase);
					}
				}
			
			    // The period text is stored as the row's extra value, which getView shows in
			    // contentLimit.
			    item = new FormItem(31, uId, uName, uPeriod, "billing-purchase", true,
			    		false);
			    // isAvailable becomes true only when isAvailableForPurchase is exactly "True"; any
			    // other spelling or casing gives false.
			    item.map.clear();
			    // 原本商品ID
				item.map.put(FORM_ITEM_KEY_REFERENCE_ID, referenceId);
			    // 購入可能/不可能ステータス
				item.map.put(FORM_ITEM_KEY_IS_AVAILABLE, d.isAvailableForPurchase.equals("True"));
				// 商品サマリ情報
				if (d.referenceId.equals("jp.co.toyota-ms.smartGLINK.Android.Navi")) {
					// ナビの場合はサマリの末尾1文字を削除する。
					d.summary = d.summary.substring(0, d.summary.length() - 1);
			    }
			    // Every product row gets the same fixed description text, not the entry's summary.
			    item.map.put(FORM_ITEM_KEY_CONTENT_DESCRIPTION, getString(R.string.form_msg_purchase_disabled));
			    items.add(item);
			}
			// The type 13 footer row is drawn by FormAdapter's own rendering.
			items.add(new FormItem(13, "idfooter", ""));
			 
			// Rows are published to formData only after every entry is built, so an exception
			// during the loop leaves the previous data bound.
			formData = items;
			updateData();
		} catch (Exception e) {
			Log4z.fatal(e, CLASS_NAME);
			DialogFactory.show(OptionProductActivity.this, DialogFactory.DialogType.ERROR,
					R.string.dlg_msg_error_default, mErrorDialogHandler);
		}
		Log4z.trace(CLASS_NAME, ":createListView <<<----------");
	}
	
	@Override
	protected void updateData() {
		// Does nothing until both the list view and formData exist; each call installs a new
		// OptionProductAdapter and removes the item-click listener, so tapping a row as a whole
		// does nothing.
		if (mListView != null && formData != null) {
			FormAdapter adapter = (FormAdapter) mListView.getAdapter();
			
			adapter = new OptionProductAdapter(this, formData);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(null);
		}
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		case 4:
			// Request 4 returning result 102 rebuilds the list from a fresh "61001" request.
			if(resultCode == 102) {
				getProductList();
			}
			break;
		}
	    
	}
	
	/** OptionProductAdapter */
	//--------------------------------------------------------------------------
	class OptionProductAdapter extends FormAdapter {
		
		public OptionProductAdapter(Context context, ArrayList<FormItem> items) {
			super(context, items);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormItem item = (FormItem) getItem(position);
			// Rows of any type other than 31, such as the footer, use FormAdapter's rendering.
			if(item.getType() != 31){
				return super.getView(position, convertView, parent);
			}
			
			// A new view is inflated on every call; convertView is not reused.
			View v = mInflater.inflate(R.layout.form_list_option_item, null);
			
			TextView contentName = (TextView)v.findViewById(R.id.contentName);
			TextView contentDescription = (TextView)v.findViewById(R.id.contentDescription);
			TextView contentLimit = (TextView)v.findViewById(R.id.contentLimit);
			
			// 商品名
			contentName.setText(item.getValue());
			
			// 商品説明
			contentDescription.setText((String)item.map.get(FORM_ITEM_KEY_CONTENT_DESCRIPTION));
			Pattern p = Pattern.compile(getString(R.string.form_store_url));
			final String strUrl = getString(R.string.form_store_url);
			// The store URL string serves as the regex, so its text inside the description becomes
			// a link, and the transform filter makes every match open exactly that URL.
			Linkify.addLinks (contentDescription, p, strUrl, null, new Linkify.TransformFilter() {
				@Override
				public String transformUrl(Matcher match, String url) {
					return strUrl;
				}	
			});
			
			// 有効期限
			contentLimit.setText(item.getExtra());

			return v;
		}
	}
}
