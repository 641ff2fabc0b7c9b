/*
 * Shows a title, the point's name and the address from the intent. Its single Back choice returns
 * RESULT_CANCELED.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.os.Bundle;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;

/**
 * お気に入り登録のジャンル選択画面 (リクエストコード 38)。
 * 登録する地点 (poi_data の名称、地図の中心の住所 params_addr_from_cgi) を表示し、戻るで地図に戻る。
 */
public class FavoritesAddGenreInquiry extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PoiBaseData poi = (PoiBaseData) getIntent().getSerializableExtra("poi_data");
		// A missing poi or name shows an empty line instead of failing, and no result data is
		// attached.
		addResultChoice(setContentLines(getLangString(R.string.favorite_login_over_load_title),
				poi != null && poi.m_sName != null ? poi.m_sName : "",
				getIntent().getStringExtra("params_addr_from_cgi")),
				getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
	}
}
