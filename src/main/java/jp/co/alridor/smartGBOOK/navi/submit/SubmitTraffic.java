/*
 * A pass-through screen with no view of its own. onCreate copies the incoming extras into
 * SubmitCommonParams, overrides the go-map flag and category table, and starts the selection
 * screen for a result. Whatever comes back, onActivityResult finishes this screen. Only an OK
 * result from that request first builds an XML body from the returned params and a position from
 * this screen's own intent. It sends that body on a new thread and logs the reply.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * 交通情報投稿の画面 (地図画面から起動される)。
 * 投稿先の選択 (SubmitSnsSelect → 本文の編集 SubmitSnsEditNew) を開き、投稿されたら (RESULT_OK)
 * 投稿情報をランチャー経由でセンターへ登録して閉じる。
 */
public class SubmitTraffic extends BaseActivity {

	/** 投稿先の選択画面のリクエストコード */
	private static final int REQUEST_SUBMIT_SNS_SELECT = 111;

	/** 投稿カテゴリの文字列リソース ([4]:カテゴリ名 [5]:定型文。ほかは使わない) */
	private static final int[] SNS_TYPE_ARRAY = { 0, 0, 0, 0, R.string.submit_traffic_category, R.string.submit_traffic_preset };

	/**
	 * 投稿カテゴリの表示名 (【】は投稿文を作る側が付ける)
	 * @param activity 呼び出し元
	 * @param resId カテゴリ名の文字列リソース
	 * @param type 0: 投稿文用 それ以外: 名称のみ
	 * @return 表示名 (例 ★スポット)
	 */
	public static String getPoiTitleName(Activity activity, int resId, int type) {
		return activity.getString(resId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 投稿地点の住所 (EXTRA_KEY_STR_SNS_ADDRESS) は起動時の extra のまま
		SubmitTrafficIF.SubmitCommonParams params = new SubmitTrafficIF.SubmitCommonParams(getIntent());
		// The go-map flag comes from the map-launch extra here, replacing what the constructor
		// read from EXTRA_KEY_IS_GO_MAP.
		params.mIsGoMap = getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", false);
		params.mSnsTypeArray = SNS_TYPE_ARRAY;
		Intent intent = new Intent(this, SubmitSnsSelect.class);
		params.setToIntent(intent);
		// Started only on first creation, so recreating this activity does not open a second
		// selection screen.
		if (savedInstanceState == null) {
			startActivityForResult(intent, REQUEST_SUBMIT_SNS_SELECT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SUBMIT_SNS_SELECT && resultCode == RESULT_OK) {
			submit(new SubmitTrafficIF.SubmitCommonParams(data));
		}
		// Runs for any request code and result, so a cancelled or failed selection also closes
		// this screen.
		finish();
	}

	/** 投稿情報 (投稿先・本文・地点) をセンターへ登録する (通信は別スレッド) */
	private void submit(SubmitTrafficIF.SubmitCommonParams params) {
		// 他地点の投稿はその地点、それ以外は自車位置 (世界測地系のミリ秒)
		Intent intent = getIntent();
		long lat = intent.getLongExtra("key_lat_for_submit_to_other_place", 0L);
		long lon = intent.getLongExtra("key_lon_for_submit_to_other_place", 0L);
		// If either other-place coordinate is 0, both come from the normal-place extras instead,
		// so one position never mixes the two sources.
		if (lat == 0 || lon == 0) {
			lat = intent.getLongExtra("EXTRA_NORMAL_PLACE_LAT", 0L);
			lon = intent.getLongExtra("EXTRA_NORMAL_PLACE_LON", 0L);
		}
		// The body text is HTML-escaped before it goes into its element; the type and coordinates
		// are numbers and are inserted as is.
		final String xml = "<Contributions>"
				+ "<ContributionType>" + params.mSnsType + "</ContributionType>"
				+ "<ContributionTypeSubstitute>" + TextUtils.htmlEncode(params.mSnsTagBody) + "</ContributionTypeSubstitute>"
				+ "<ContributionTimingSample><Position>"
				+ "<Latitude>" + CommonLib.MSToDegree(lat) + "</Latitude>"
				+ "<Longitude>" + CommonLib.MSToDegree(lon) + "</Longitude>"
				+ "<Timestamp>" + System.currentTimeMillis() + "</Timestamp>"
				+ "</Position></ContributionTimingSample>"
				+ "</Contributions>";
		final Context context = getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				String ret = CallLauncher.getInstance().reqSubmitDataFromNavi(context, xml, new StringBuilder());
				debugLog("reqSubmitDataFromNavi: " + ret);
			}
		}).start();
	}
}
