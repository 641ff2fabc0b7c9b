/*
 * Shows the route length (only when the caller passed one) and the current search condition, then
 * offers the four conditions as choices. Choosing one writes it to the navigation engine through
 * setSearchProperty, which picks the car or walk call by CommonLib.getNaviMode(), and closes with
 * result 19. During guidance it also sets the route-display flag first. CONDITIONS and
 * CONDITION_NAMES are parallel arrays read by the same index.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;

/**
 * ルートメニュー画面 (地図画面の上に半透明で表示される、リクエストコード 87)。
 * ルートの距離と探索条件を表示し、探索条件を変えると結果 19 (地図画面が再探索する) を返す。
 * 再探索の条件設定画面 (ReRouteSetting) も同じ (案内中は探索の後に案内を続けさせる)。
 */
public class RouteMenu extends BaseActivity {

	/** 探索条件の表示名と、エンジンの探索条件 (地図画面の5ルートの並びと同じ対応) */
	private static final int[] CONDITION_NAMES = { R.string.route1, R.string.route2, R.string.route3, R.string.route4 };
	/**
	 * Same length and order as CONDITION_NAMES. For example, engine value 3 sits at index 1, so it
	 * is shown with route2.
	 */
	private static final int[] CONDITIONS = { 1, 3, 4, 2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long length = getIntent().getLongExtra(MapActivity.keyRouteLength, 0L);
		// 5ルート表示中は地図画面で選んだ条件、それ以外はエンジンの条件
		int condition = getIntent().getIntExtra(MapActivity.keySearchProperty, getSearchProperty());
		// Stays empty when the condition matches no entry.
		String conditionName = "";
		for (int i = 0; i < CONDITIONS.length; i++) {
			if (CONDITIONS[i] == condition) {
				conditionName = getLangString(CONDITION_NAMES[i]);
			}
		}
		String conditionLine = getLangString(R.string.route_menu_condition) + conditionName;
		// 再探索の条件設定 (距離を渡されない) は探索条件だけ
		LinearLayout content = getIntent().hasExtra(MapActivity.keyRouteLength)
				? setContentLines(getLangString(R.string.route_menu_length) + CommonLib.getFormatGuideDistance(length), conditionLine)
				: setContentLines(conditionLine);
		for (int i = 0; i < CONDITIONS.length; i++) {
			final int newCondition = CONDITIONS[i];
			addChoice(content, getLangString(CONDITION_NAMES[i]), new View.OnClickListener() {
				public void onClick(View v) {
					setSearchProperty(newCondition);
					// 案内中 (再探索の条件設定) は、探索の後に地図画面が案内を続ける
					if (CommonLib.isNaviStart()) {
						CommonLib.setBIsRouteDisplay(true);
					}
					finishWithResult(19, null);
				}
			});
		}
		addResultChoice(content, getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
	}

	/** 目的地までの探索条件 (車: 区間の条件 徒歩: 目的地の条件) */
	private static int getSearchProperty() {
		JNIInt property = new JNIInt();
		// Mode 1 selects the car query, and any other mode uses the walk query; setSearchProperty
		// branches the same way.
		if (CommonLib.getNaviMode() == 1) {
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, property);
		} else {
			NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(8, property);
		}
		return property.getM_iCommon();
	}

	private static void setSearchProperty(int property) {
		if (CommonLib.getNaviMode() == 1) {
			NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, property);
		} else {
			NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, property);
		}
	}
}
