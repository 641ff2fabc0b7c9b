package jp.co.alridor.smartGBOOK.navi.maps;

import android.os.Bundle;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * 渋滞情報の一覧画面 (リクエストコード 107)。
 * TrafficJamHelper が保持する渋滞のお知らせ (出発地・目的地) を表示する。
 * 「現在地」は結果 3 (地図画面が現在地を表示する)、戻るは渋滞表示を終えて地図に戻る (地図画面が終える)。
 */
public class TrafficJamInfoListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = setContentLines(getLangString(R.string.form_msg_traffic_jam_info1),
				getLangString(R.string.route_start_point_name) + ": " + TrafficJamHelper.getFromName(),
				getLangString(R.string.form_msg_destination) + ": " + TrafficJamHelper.getToName());
		addResultChoice(content, getLangString(R.string.jam_list_current_location), 3, null);
		addResultChoice(content, getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
	}
}
