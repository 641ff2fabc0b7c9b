/*
 * Shows the submit title and the poicode extra as two lines, with one back choice that returns
 * RESULT_CANCELED. The extra is passed unchanged, null when absent.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.os.Bundle;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * 交通情報の投稿の詳細画面 (地図画面から結果なしで起動される)。
 * タップした投稿の地点コード (key_submit_traffic_detail_info_poicode) を表示し、戻るで地図に戻る。
 */
public class SubmitTrafficDetailInfo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addResultChoice(setContentLines(getLangString(R.string.form_title_navi_submit),
				getIntent().getStringExtra("key_submit_traffic_detail_info_poicode")),
				getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
	}
}
