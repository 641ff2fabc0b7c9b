/*
 * Shows a point's name, address and phone number. A "go here" choice returns the point with
 * RESULT_OK, and a Back choice returns RESULT_CANCELED. The address and phone come from static
 * setters called before launch, and subclasses can pass more lines through the varargs
 * showDetails.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;

/**
 * 地点の詳細画面 (リクエストコード 66)。表示する住所と電話番号は起動前に設定する。
 * 地点の名称・住所・電話番号を表示し、「ここへ行く」で地点 (poi_data) を RESULT_OK で返す (地図画面がルートを探索する)。
 */
public class PropertyDetails extends BaseActivity {

	/** 表示する住所 */
	private static String sAddress = "";
	/** 表示する電話番号 */
	private static String sTelephoneNumber = "";

	/**
	 * The static value stays for later launches until it is set again.
	 */
	public static void setAddress(String address) {
		sAddress = address;
	}

	public static void setTelephoneNumber(String telephoneNumber) {
		sTelephoneNumber = telephoneNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDetails((PoiBaseData) getIntent().getSerializableExtra("poi_data"));
	}

	/** 地点の名称・住所・電話番号 (住所が設定されていなければ地点の住所) */
	protected void showDetails(PoiBaseData poi) {
		// A non-empty set address wins, and an empty one falls back to the point's own address.
		// For example, sAddress "" with m_sAddress "Tokyo" shows "Tokyo". A null point address
		// keeps sAddress even when it is empty.
		String address = sAddress.length() != 0 || poi.m_sAddress == null ? sAddress : poi.m_sAddress;
		showDetails(poi, address, sTelephoneNumber);
	}

	/** 地点の内容と「ここへ行く」「戻る」を表示する (ほかの行を足すときはその行も) */
	protected LinearLayout showDetails(PoiBaseData poi, String... lines) {
		// One extra slot puts the name first, with the given lines following in order.
		String[] all = new String[lines.length + 1];
		// 名称のない地点は、地図画面の探索と同じく「名称未設定」
		all[0] = poi.m_sName == null || poi.m_sName.isEmpty() ? getLangString(R.string.name_null) : poi.m_sName;
		System.arraycopy(lines, 0, all, 1, lines.length);
		LinearLayout content = setContentLines(all);
		// The chosen point goes back in the "poi_data" extra.
		addResultChoice(content, getLangString(R.string.property_go_here), RESULT_OK, new Intent().putExtra("poi_data", poi));
		addResultChoice(content, getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
		return content;
	}
}
