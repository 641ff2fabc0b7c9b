/*
 * Decides whether the online navigation feature or a paid option may be used at a given time.
 * getStatus checks three sources in order and returns the first status that applies: a stored
 * purchase period or campaign through BillingConnector, then the saved status (for the navigation
 * product only), then the free trial read from AppMain's user object. isNaviEnabled and
 * getNaviEnabled build on getStatus for the navigation product and treat a trial as usable.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.alridor.smartGLINK.AppMain;

/**
 * オンライン版ナビの利用情報
 * ナビ（および有料オプション）の利用可否を、保存ステータス・端末内の購入有効期間・無料トライアル状態から判定する。
 */
public class NaviUser {

	/** ナビ365日商品ID */
	private static final String PRODUCT_ID_NAVI = "jp.co.alridor.smart_glink.android.navi.365days";

	/** ステータス：利用可能 */
	private static final String STATUS_ENABLED = "0";
	/** ステータス：利用不可 */
	private static final String STATUS_DISABLED = "1";
	/** ステータス：トライアル中 */
	private static final String STATUS_TRIAL = "5";

	/** トライアル状態：期間中 */
	private static final String TRIAL_STATE_DURING = "1";

	/** G-BOOK ID */
	private String gBookId = "";

	/** 保存ステータス（"0":利用可能　"1":利用不可） */
	private String status = STATUS_DISABLED;

	public NaviUser() {
	}

	public NaviUser(String gBookId, String statusOriginal) {
		setGBookId(gBookId);
		setStatus(statusOriginal);
	}

	public String getGBookId() {
		return gBookId;
	}

	public void setGBookId(String gBookId) {
		this.gBookId = gBookId;
	}

	/**
	 * 保存用ステータス（設定された値そのまま）
	 */
	public String getStatusOriginal() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 商品ごとの利用ステータス取得
	 * @param productId 商品ID
	 * @param timeMillis 判定時刻
	 * @return "0":利用可能（購入有効期間中）　"5":トライアル中　"1":利用不可
	 */
	public String getStatus(String productId, long timeMillis) {
		Context context = AppMain.getApp();
		BillingConnector billing = BillingConnector.getInstance();

		// 端末に保存された購入の有効期間中、またはキャンペーン期間中
		if (billing.inValidPeriod(productId, timeMillis, context) || billing.inCampaign(productId, timeMillis)) {
			return STATUS_ENABLED;
		}

		// ナビは保存ステータスが利用可能
		if (PRODUCT_ID_NAVI.equals(productId) && STATUS_ENABLED.equals(status)) {
			return STATUS_ENABLED;
		}

		// 無料トライアル期間中
		if (isTrial(timeMillis)) {
			return STATUS_TRIAL;
		}

		return STATUS_DISABLED;
	}

	/**
	 * ナビ利用可否判定
	 * @param timeMillis 判定時刻
	 * @return true:利用可能（購入有効期間中またはトライアル中）
	 */
	public boolean isNaviEnabled(long timeMillis) {
		String naviStatus = getStatus(PRODUCT_ID_NAVI, timeMillis);
		// getStatus returns only "0", "5" or "1", so this is false only for "1".
		return STATUS_ENABLED.equals(naviStatus) || STATUS_TRIAL.equals(naviStatus);
	}

	/**
	 * 現在時刻でのナビ利用可否
	 * @return "0":利用可能　"1":利用不可
	 */
	public String getNaviEnabled() {
		// Collapses trial into "0", so callers of this method cannot tell a trial from a purchase.
		return isNaviEnabled(System.currentTimeMillis()) ? STATUS_ENABLED : STATUS_DISABLED;
	}

	/**
	 * 無料トライアル期間中か（トライアル状態"1"かつ終了日当日まで）
	 */
	private boolean isTrial(long timeMillis) {
		GBookUser user = AppMain.getGBookUser();
		// No user object, or any trial state other than "1", means no trial.
		if (user == null || !TRIAL_STATE_DURING.equals(user.getTrialState())) {
			return false;
		}
		String endDate = user.getTrialEndDate();
		// Only the first 10 characters are parsed as yyyy/MM/dd, so trailing text such as a time
		// is ignored. A shorter string cannot hold a full date and is rejected.
		if (endDate == null || endDate.length() < 10) {
			return false;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// over, and the resulting ParseException ends in false.
			format.setLenient(false);
			Date end = format.parse(endDate.substring(0, 10));
			// 終了日の翌日0時より前なら期間中
			Calendar limit = Calendar.getInstance();
			limit.setTime(end);
			// Adding one day to midnight of the end date makes the whole end date count: any time
			// before the next day's midnight, in the default time zone, is still inside the trial.
			limit.add(Calendar.DATE, 1);
			return timeMillis < limit.getTimeInMillis();
		} catch (ParseException e) {
			return false;
		}
	}
}
