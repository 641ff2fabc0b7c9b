/*
 * Shows one line naming the route, plus a back choice that returns RESULT_CANCELED. The line is
 * the PARAM_NAVI_ID string when that extra exists; otherwise it is the PARAM_SEARCH_PROPERTY
 * number as text, defaulting to 0.
 */
package jp.co.alridor.smartGBOOK.navi.route.activity;

import android.os.Bundle;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * ルートのツアーガイド画面 (リクエストコード 106)。
 * 案内するルート (5ルート表示中は選んだ探索条件 PARAM_SEARCH_PROPERTY、それ以外はエンジンのルート ID PARAM_NAVI_ID) を表示し、
 * 戻るで地図に戻る。
 */
public class RouteTourGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String route = getIntent().hasExtra("PARAM_NAVI_ID") ? getIntent().getStringExtra("PARAM_NAVI_ID")
				: String.valueOf(getIntent().getIntExtra("PARAM_SEARCH_PROPERTY", 0));
		addResultChoice(setContentLines(route), getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
	}
}
