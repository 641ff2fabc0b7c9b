/*
 * Lays out the title line and the choices in a fixed order, and each result choice pairs a result
 * code with optional data. The car and walk choices differ only in the flag_navi_mode value that
 * naviMode builds.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;

/**
 * ナビのメインメニュー画面 (地図画面の上に半透明で表示される、リクエストコード 8)。
 * 地図画面が結果で受け付ける選択肢: 車/徒歩のナビ (結果 23 と flag_navi_mode)、車と徒歩の切替 (結果 22)、
 * 地図に戻る (結果 11)、2D/3D の選択 (地図画面の選択ダイアログ)。戻るは RESULT_CANCELED。
 */
public class NaviMenu extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout content = setContentLines(getLangString(R.string.navi_menu_title));
		addResultChoice(content, getLangString(R.string.navi_menu_car), 23, naviMode(1));
		addResultChoice(content, getLangString(R.string.navi_menu_walk), 23, naviMode(2));
		addResultChoice(content, getLangString(R.string.navi_menu_switch), 22, null);
		addResultChoice(content, getLangString(R.string.backbtn_to_map), 11, null);
		addChoice(content, "2D/3D", new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				// getParent() is null unless this activity is embedded, and instanceof then fails,
				// so the choice only closes the menu.
				if (getParent() instanceof MapActivity) {
					((MapActivity) getParent()).goSelectDimensionTbt();
				}
			}
		});
		addResultChoice(content, getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
	}

	/** ナビモード (1:車 2:徒歩) を返す結果 */
	private static Intent naviMode(int mode) {
		return new Intent().putExtra("flag_navi_mode", mode);
	}
}
