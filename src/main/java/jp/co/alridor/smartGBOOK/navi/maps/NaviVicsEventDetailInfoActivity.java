/*
 * A screen that shows the integer poi_data extra from its intent under the traffic title, with a
 * back choice that ends it as cancelled.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.os.Bundle;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * VICS 事象 (災害情報) の詳細画面 (地図画面から結果なしで起動される)。
 * タップした事象の番号 (poi_data) を表示し、戻るで地図に戻る。
 */
public class NaviVicsEventDetailInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing poi_data extra is shown as 0.
		addResultChoice(setContentLines(getLangString(R.string.form_title_traffic),
				String.valueOf(getIntent().getIntExtra("poi_data", 0))),
				getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
	}
}
