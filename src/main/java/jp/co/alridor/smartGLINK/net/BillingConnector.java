/*
 * Talks to the billing server for two services and keeps their results on the device. Service
 * 61001 fetches the product list, and its raw XML response is stored in SharedPreferences. Service
 * 61002 verifies one purchase receipt and removes it from the stored receipt list once the server
 * accepts it. Both requests need a SAML assertion from the current user and return "" without
 * sending when there is none. Every later question about products, purchase periods and campaigns
 * rereads and reparses the stored 61001 XML; until getProductList has succeeded once, the period
 * checks report false and getProductListInDevice returns null.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

//****************************************************************************************
// 概　要：課金用IF
// 機　能：商品一覧取得(61001)・購入レシート検証(61002)をおこない、
//         端末内の商品一覧・未送信レシート・有効期間を管理する
// 備　考：有効期間はサーバー（61001の商品一覧）が返したものだけを使う。
//         有効な購入がない場合は未購入として答える。
//****************************************************************************************
public class BillingConnector {

	/** 61001/61002のURL中の"_setbyapplication_"を置き換える文字列 */
	public static final String REPLACE_URL_DST = "smartGLINK";

	/** 通信結果：正常（呼び出し元へ返す値） */
	private static final String RESULT_OK = "OK";
	/** サーバーの結果コード：正常 */
	private static final String RESPONSE_CODE_OK = "000000";

	/** 端末保存先 */
	private static final String PREF_NAME = "PrefBilling";
	/**
	 * Holds the raw 61001 response XML exactly as received; absent until the first successful
	 * getProductList.
	 */
	private static final String PREF_KEY_PRODUCT_LIST = "productList";
	/**
	 * Holds a JSON array of receipt objects with keys productId, data, signature and referenceId;
	 * a missing or empty value means no receipts.
	 */
	private static final String PREF_KEY_PURCHASE_LIST = "purchaseList";

	// XMLタグ（61001応答）
	private static final String TAG_RESULT_CODE = "ResultCode";
	/**
	 * Name and ReferenceId appear both on AppContent and on Product; the parsers decide which one
	 * a tag belongs to by the element currently open, not by depth.
	 */
	private static final String TAG_APP_CONTENT = "AppContent";
	private static final String TAG_NAME = "Name";
	private static final String TAG_SUMMARY = "Summary";
	private static final String TAG_REFERENCE_ID = "ReferenceId";
	private static final String TAG_IS_AVAILABLE_FOR_PURCHASE = "IsAvailableForPurchase";
	private static final String TAG_PRODUCT = "Product";
	private static final String TAG_PLATFORM_SPECIFIC_ID = "PlatformSpecificId";
	/** 利用者の購入有効期間（開始・終了） */
	private static final String TAG_START_DATE = "StartDate";
	private static final String TAG_END_DATE = "EndDate";
	/** キャンペーン期間（開始・終了） */
	private static final String TAG_CAMPAIGN_START_DATE = "CampaignStartDate";
	private static final String TAG_CAMPAIGN_END_DATE = "CampaignEndDate";
	// XMLタグ（61002応答）
	private static final String TAG_IS_VALID = "IsValid";

	/** 期間の日時書式 */
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	/**
	 * Day-only pattern; parseDate picks it when the trimmed text is no longer than this pattern
	 * (10 characters), and getLastEndInAll uses it for display.
	 */
	private static final String DATE_FORMAT_DAY = "yyyy/MM/dd";

	/**
	 * 購入レシート（未送信）
	 */
	public static class PurchaseRecord {
		/**
		 * These fields match the JSON keys used for storage and the values sent to 61002.
		 */
		public String productId;
		public String data;
		public String signature;
		public String referenceId;
	}

	/**
	 * 商品（販売単位）
	 */
	public static class ProductRecord {
		/**
		 * platformSpecificId holds the same value that getPeriods uses to key purchase and
		 * campaign periods.
		 */
		public String platformSpecificId;
		public String referenceId;
		public String name;
	}

	/**
	 * コンテンツ（商品のまとまり）
	 */
	public static class AppContentRecord {
		public String name;
		public String summary;
		public String referenceId;
		/**
		 * Kept as the raw text of IsAvailableForPurchase, without conversion to a boolean.
		 */
		public String isAvailableForPurchase;
		/**
		 * Filled in document order by getProductListInDevice as each Product element closes.
		 */
		public List<ProductRecord> products = new ArrayList<ProductRecord>();
	}

	/**
	 * 商品ごとの期間（端末内の商品一覧から読む）
	 */
	private static class Period {
		/**
		 * One parsed interval in epoch milliseconds, with start inclusive and end exclusive.
		 * campaign is false for StartDate/EndDate and true for CampaignStartDate/CampaignEndDate.
		 */
		String productId;
		long start;
		long end;
		boolean campaign;
	}

	/**
	 * Eager singleton; since it is the only instance, calls to the synchronized removePurchase are
	 * serialized with each other.
	 */
	private static BillingConnector connector = new BillingConnector();
	private HttpConnector httpConnector = null;

	private BillingConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static BillingConnector getInstance() {
		return connector;
	}

	//****************************************************************************************
	// 概　要：商品一覧取得要求(61001)
	// 機　能：取得した一覧を端末に保存する
	//	 :引数　Context：コンテキスト
	//     :戻値　String："OK"：成功　それ以外：失敗
	//****************************************************************************************
	public String getProductList(Context context) {
		// Without a non-empty assertion no request is sent, and "" is returned, the same value as
		// a transport failure.
		String saml = getAssertion();
		if (saml == null) {
			Log4z.error("### BillingConnector.getProductList: no assertion");
			return "";
		}

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<AppContentsRequest>");
		xml.append("<SAML_TICKET>").append(saml).append("</SAML_TICKET>");
		xml.append("</AppContentsRequest>");

		StringBuilder sb = new StringBuilder();
		// requestXmlforTSC fills sb with the response body; only a return value of 1 counts as
		// success.
		int ret = httpConnector.requestXmlforTSC(sb, "61001", xml.toString(), context);
		if (ret != 1) {
			return "";
		}

		String response = sb.toString();
		// Any code other than 000000 is passed back unchanged, and the previously stored list is
		// kept.
		String code = parseResultCode(response);
		Log4z.trace("### BillingConnector.getProductList result: " + code);
		if (!RESPONSE_CODE_OK.equals(code)) {
			return code;
		}

		// 端末に保存
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// The whole response is stored rather than a parsed form, and getProductListInDevice and
		// getPeriods reparse it on every call. commit writes synchronously, so the list is
		// readable as soon as this method returns.
		editor.putString(PREF_KEY_PRODUCT_LIST, response);
		editor.commit();
		return RESULT_OK;
	}

	//****************************************************************************************
	// 概　要：購入レシート検証要求(61002)
	// 機　能：検証された場合は端末の未送信レシートから削除する
	//	 :引数　String：商品ID
	//	     String：購入データ
	//	     String：署名
	//	     String：原本商品ID
	//	     Context：コンテキスト
	//     :戻値　String："OK"：検証済み　それ以外：失敗・無効
	//****************************************************************************************
	public String verifyPurchase(String productId, String data, String signature, String referenceId,
			Context context) {
		String saml = getAssertion();
		if (saml == null) {
			Log4z.error("### BillingConnector.verifyPurchase: no assertion");
			return "";
		}

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<VerifyPurchaseRequest>");
		xml.append("<SAML_TICKET>").append(saml).append("</SAML_TICKET>");
		// Each caller value is escaped before it goes into element text; the assertion is inserted
		// as is.
		xml.append("<PlatformSpecificId>").append(Utility.escape(productId)).append("</PlatformSpecificId>");
		xml.append("<ReferenceId>").append(Utility.escape(referenceId)).append("</ReferenceId>");
		xml.append("<PurchaseData>").append(Utility.escape(data)).append("</PurchaseData>");
		xml.append("<Signature>").append(Utility.escape(signature)).append("</Signature>");
		xml.append("</VerifyPurchaseRequest>");

		StringBuilder sb = new StringBuilder();
		int ret = httpConnector.requestXmlforTSC(sb, "61002", xml.toString(), context);
		if (ret != 1) {
			return "";
		}

		String response = sb.toString();
		String code = "";
		String isValid = "";
		try {
			// Scans the whole response, so if ResultCode or IsValid appears more than once, the
			// last value wins.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (TAG_RESULT_CODE.equals(tag)) {
						code = parser.nextText();
					} else if (TAG_IS_VALID.equals(tag)) {
						isValid = parser.nextText();
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// A malformed response leaves the receipt stored and returns "", like a transport
			// failure.
			Log4z.fatal(e, "BillingConnector.verifyPurchase");
			return "";
		}
		Log4z.trace("### BillingConnector.verifyPurchase result: " + code + ", valid: " + isValid);

		// Only code 000000 together with IsValid exactly "True" (case-sensitive) counts as
		// verified. For example, code 000000 with IsValid "False" returns "000000", which differs
		// from RESULT_OK, so callers must compare against "OK".
		if (!RESPONSE_CODE_OK.equals(code) || !"True".equals(isValid)) {
			// 検証されなかったレシートは端末に残す
			return code.equals("") ? "" : code;
		}

		// 検証済みのレシートを端末から削除
		removePurchase(productId, data, context);
		return RESULT_OK;
	}

	//****************************************************************************************
	// 概　要：端末内の未送信レシート一覧
	//	 :引数　Context：コンテキスト
	//     :戻値　List：未送信レシート（なしの場合は空のリスト）
	//****************************************************************************************
	public List<PurchaseRecord> getPurchaseListInDevice(Context context) {
		List<PurchaseRecord> list = new ArrayList<PurchaseRecord>();
		String json = getPreferences(context).getString(PREF_KEY_PURCHASE_LIST, "");
		// An empty string stands for both an absent key and an empty stored value.
		if (json.equals("")) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				PurchaseRecord record = new PurchaseRecord();
				// Missing keys become empty strings rather than null, so records read back here
				// carry no null fields.
				record.productId = obj.optString("productId", "");
				record.data = obj.optString("data", "");
				record.signature = obj.optString("signature", "");
				record.referenceId = obj.optString("referenceId", "");
				list.add(record);
			}
		} catch (Exception e) {
			// On a JSON error, the records parsed before it are still returned.
			Log4z.fatal(e, "BillingConnector.getPurchaseListInDevice");
		}
		return list;
	}

	//****************************************************************************************
	// 概　要：端末内の商品一覧（61001で取得したもの）
	//	 :引数　Context：コンテキスト
	//     :戻値　List：商品一覧（未取得の場合はnull）
	//****************************************************************************************
	public List<AppContentRecord> getProductListInDevice(Context context) {
		String response = getPreferences(context).getString(PREF_KEY_PRODUCT_LIST, null);
		if (response == null) {
			// null means 61001 has never succeeded; an empty list means a stored response that has
			// no AppContent elements.
			return null;
		}

		List<AppContentRecord> list = new ArrayList<AppContentRecord>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(response));
			// content and product track the elements currently open. A Product outside any
			// AppContent is ignored, because product is only created while content is set.
			AppContentRecord content = null;
			ProductRecord product = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (TAG_APP_CONTENT.equals(tag)) {
						content = new AppContentRecord();
						// Starting a new AppContent discards any Product still open from the
						// previous one.
						product = null;
					} else if (TAG_PRODUCT.equals(tag) && content != null) {
						product = new ProductRecord();
					} else if (product != null) {
						// 商品の項目
						if (TAG_PLATFORM_SPECIFIC_ID.equals(tag)) {
							// While a Product is open, Name and ReferenceId belong to the product.
							product.platformSpecificId = parser.nextText();
						} else if (TAG_REFERENCE_ID.equals(tag)) {
							product.referenceId = parser.nextText();
						} else if (TAG_NAME.equals(tag)) {
							product.name = parser.nextText();
						}
					} else if (content != null) {
						// コンテンツの項目
						if (TAG_NAME.equals(tag)) {
							// Reached only when no Product is open, so an AppContent's own Name
							// and ReferenceId must sit outside its Product elements.
							content.name = parser.nextText();
						} else if (TAG_SUMMARY.equals(tag)) {
							content.summary = parser.nextText();
						} else if (TAG_REFERENCE_ID.equals(tag)) {
							content.referenceId = parser.nextText();
						} else if (TAG_IS_AVAILABLE_FOR_PURCHASE.equals(tag)) {
							content.isAvailableForPurchase = parser.nextText();
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String tag = parser.getName();
					if (TAG_PRODUCT.equals(tag) && product != null) {
						// content is non-null here, because a product only exists inside an open
						// AppContent.
						content.products.add(product);
						product = null;
					} else if (TAG_APP_CONTENT.equals(tag) && content != null) {
						list.add(content);
						content = null;
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any parse error discards the partial results and returns null, the same answer as
			// when nothing was ever fetched.
			Log4z.fatal(e, "BillingConnector.getProductListInDevice");
			return null;
		}
		return list;
	}

	//****************************************************************************************
	// 概　要：未送信レシートに指定商品があるか（購入済み・検証待ち）
	//****************************************************************************************
	public boolean hasPurchaseInDevice(String productId, Context context) {
		// Rereads and parses the stored JSON on each call; productId matching is exact and
		// case-sensitive.
		for (PurchaseRecord record : getPurchaseListInDevice(context)) {
			if (record.productId != null && record.productId.equals(productId)) {
				return true;
			}
		}
		return false;
	}

	//****************************************************************************************
	// 概　要：指定時刻が商品の購入有効期間内か
	//****************************************************************************************
	public boolean inValidPeriod(String productId, long time, Context context) {
		for (Period period : getPeriods(context)) {
			// Only purchase periods count here (campaign false). Any of several periods for the
			// product suffices. The interval excludes its end, so at time == end the check is
			// already false.
			if (!period.campaign && period.productId.equals(productId) && period.start <= time && time < period.end) {
				return true;
			}
		}
		return false;
	}

	//****************************************************************************************
	// 概　要：現在時刻が商品の購入有効期間内か
	//****************************************************************************************
	public boolean inValidPeriod(String productId, Context context) {
		return inValidPeriod(productId, System.currentTimeMillis(), context);
	}

	//****************************************************************************************
	// 概　要：指定時刻が商品のキャンペーン期間内か
	//****************************************************************************************
	public boolean inCampaign(String productId, long time) {
		// Reads the same stored list as inValidPeriod, but through the application context from
		// AppMain instead of a caller-supplied context.
		for (Period period : getPeriods(AppMain.getApp())) {
			if (period.campaign && period.productId.equals(productId) && period.start <= time && time < period.end) {
				return true;
			}
		}
		return false;
	}

	//****************************************************************************************
	// 概　要：現在時刻が商品のキャンペーン期間内か
	//****************************************************************************************
	public boolean inCampaign(String productId) {
		return inCampaign(productId, System.currentTimeMillis());
	}

	//****************************************************************************************
	// 概　要：商品の有効期間（購入・キャンペーン）のうち最も遅い終了日
	//     :戻値　String：終了日（yyyy/MM/dd）、期間がない場合は空文字
	//****************************************************************************************
	public String getLastEndInAll(String productId, Context context) {
		// Purchase and campaign periods are treated alike, and the greatest end is kept; -1 marks
		// that no period for the product was found.
		long last = -1;
		for (Period period : getPeriods(context)) {
			if (period.productId.equals(productId) && period.end > last) {
				last = period.end;
			}
		}
		if (last < 0) {
			return "";
		}
		// 終了日時は期間外の最初の時刻のため、表示は直前の日付とする
		return new SimpleDateFormat(DATE_FORMAT_DAY, Locale.JAPAN).format(new Date(last - 1));
	}

	/**
	 * 端末内の商品一覧から、商品ごとの購入有効期間・キャンペーン期間を読む
	 */
	private List<Period> getPeriods(Context context) {
		List<Period> periods = new ArrayList<Period>();
		// Returns an empty list when nothing is stored, so every period check simply reports
		// false.
		String response = getPreferences(context).getString(PREF_KEY_PRODUCT_LIST, null);
		if (response == null) {
			return periods;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(response));
			// Values for the Product currently open; they are cleared at each Product start so
			// they never carry over between products.
			String productId = null;
			String start = null;
			String end = null;
			String campaignStart = null;
			String campaignEnd = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (TAG_PRODUCT.equals(tag)) {
						productId = null;
						start = null;
						end = null;
						campaignStart = null;
						campaignEnd = null;
					} else if (TAG_PLATFORM_SPECIFIC_ID.equals(tag)) {
						productId = parser.nextText();
					} else if (TAG_START_DATE.equals(tag)) {
						start = parser.nextText();
					} else if (TAG_END_DATE.equals(tag)) {
						end = parser.nextText();
					} else if (TAG_CAMPAIGN_START_DATE.equals(tag)) {
						campaignStart = parser.nextText();
					} else if (TAG_CAMPAIGN_END_DATE.equals(tag)) {
						campaignEnd = parser.nextText();
					}
				} else if (eventType == XmlPullParser.END_TAG && TAG_PRODUCT.equals(parser.getName())) {
					// A Product without PlatformSpecificId produces no periods; otherwise it adds
					// up to two, one purchase period and one campaign period.
					if (productId != null) {
						addPeriod(periods, productId, start, end, false);
						addPeriod(periods, productId, campaignStart, campaignEnd, true);
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// On a parse error, the periods collected so far are still returned.
			Log4z.fatal(e, "BillingConnector.getPeriods");
		}
		return periods;
	}

	/**
	 * 開始・終了の両方が読める期間だけを加える（終了日のみの日付指定はその日の終わりまで）
	 */
	private void addPeriod(List<Period> periods, String productId, String start, String end, boolean campaign) {
		long startTime = parseDate(start, false);
		long endTime = parseDate(end, true);
		// A missing or unreadable date on either side drops the whole period, so a product with
		// only EndDate gets no purchase period.
		if (startTime < 0 || endTime < 0) {
			return;
		}
		Period period = new Period();
		period.productId = productId;
		period.start = startTime;
		period.end = endTime;
		period.campaign = campaign;
		periods.add(period);
	}

	/**
	 * 日時文字列（yyyy/MM/dd HH:mm:ss または yyyy/MM/dd）を読む
	 * @param isEnd 終了日の場合、日付のみの指定は翌日0時とする
	 * @return ミリ秒（読めない場合は-1）
	 */
	private long parseDate(String value, boolean isEnd) {
		if (value == null) {
			return -1;
		}
		value = value.trim();
		try {
			// A trimmed value longer than 10 characters must match the full pattern. Strict
			// parsing rejects out-of-range fields such as month 13 instead of rolling them over.
			// Times are read in the device's default time zone.
			if (value.length() > DATE_FORMAT_DAY.length()) {
				SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.JAPAN);
				format.setLenient(false);
				return format.parse(value).getTime();
			}
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_DAY, Locale.JAPAN);
			format.setLenient(false);
			long time = format.parse(value).getTime();
			// A day-only end is moved to 00:00 of the next day (+86,400,000 ms), so the whole
			// named day stays before the exclusive end. A day-only start stays at 00:00 of that
			// day.
			return isEnd ? time + 24L * 60 * 60 * 1000 : time;
		} catch (ParseException e) {
			// ParseException yields -1; the null check above handles missing elements.
			return -1;
		}
	}

	/**
	 * 応答の結果コード（ResultCode）
	 */
	private String parseResultCode(String response) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Returns the first ResultCode found anywhere in the document.
				if (eventType == XmlPullParser.START_TAG && TAG_RESULT_CODE.equals(parser.getName())) {
					return parser.nextText();
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// A parse failure yields "", which getProductList treats as a non-OK code and returns
			// as is.
			Log4z.fatal(e, "BillingConnector.parseResultCode");
		}
		return "";
	}

	/**
	 * 検証済みレシートを端末の一覧から削除する
	 */
	private synchronized void removePurchase(String productId, String data, Context context) {
		// Rebuilds the whole JSON array from the current list and skips only the first record
		// whose productId and data both match. Signature and referenceId are not compared, and
		// later duplicates stay.
		List<PurchaseRecord> list = getPurchaseListInDevice(context);
		JSONArray array = new JSONArray();
		boolean removed = false;
		try {
			for (PurchaseRecord record : list) {
				if (!removed && equalsText(record.productId, productId) && equalsText(record.data, data)) {
					removed = true;
					continue;
				}
				JSONObject obj = new JSONObject();
				obj.put("productId", record.productId);
				obj.put("data", record.data);
				obj.put("signature", record.signature);
				obj.put("referenceId", record.referenceId);
				array.put(obj);
			}
		} catch (Exception e) {
			// If building the array fails, nothing is written and the stored list stays unchanged.
			Log4z.fatal(e, "BillingConnector.removePurchase");
			return;
		}
		SharedPreferences.Editor editor = getPreferences(context).edit();
		// Written even when nothing matched, in which case the same records are stored again.
		editor.putString(PREF_KEY_PURCHASE_LIST, array.toString());
		editor.commit();
	}

	private boolean equalsText(String a, String b) {
		// Treats null and "" as equal, so a stored empty field matches a null argument.
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}

	/**
	 * SAMLアサーション（未取得の場合はnull）
	 */
	private String getAssertion() {
		// Returns null when there is no user or the user's assertion is null or empty, which lets
		// both requests skip the network.
		GBookUser user = AppMain.getGBookUser();
		if (user == null) {
			return null;
		}
		String saml = user.getAssertion();
		if (saml == null || saml.isEmpty()) {
			return null;
		}
		return saml;
	}

	private SharedPreferences getPreferences(Context context) {
		// One MODE_PRIVATE preferences file holds both the product list and the receipts.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
