/*
 * Shows the map-data download failure title and text as content lines, with a single OK choice
 * bound to RESULT_CANCELED and no result data; all wording comes from getLangString.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.os.Bundle;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * 地図データのダウンロードエラー画面 (地図画面から結果なしで起動される)。
 * ダウンロードの失敗を表示し、OK で閉じる。
 */
public class BaseMapDataDownloadError extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addResultChoice(setContentLines(getLangString(R.string.download_map_data_failure_title),
				getLangString(R.string.download_map_data_failure_text)),
				getLangString(R.string.dlg_common_ok), RESULT_CANCELED, null);
	}
}
