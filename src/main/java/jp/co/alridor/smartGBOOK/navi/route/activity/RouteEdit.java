/*
 * Copies the engine's eight route points into parallel arrays indexed 1 to 8 and may drop the
 * intent's point into one slot. It then lists each filled slot as a labelled text line and offers
 * two choices. Search writes every slot back to the engine, setting filled ones and deleting empty
 * ones, then finishes with result 19. Back finishes with RESULT_CANCELED. The arrays are edited
 * only in onCreate, so the engine sees no change until search is tapped.
 */
package jp.co.alridor.smartGBOOK.navi.route.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * ルート編集 (車) 画面 (リクエストコード 87)。
 * エンジンのルートの地点に、渡された地点 (PointName, IntentLongitude, IntentLatitude) を ROUTE_TYPE の位置
 * (btnAddRoute: 目的地の手前の経由地 (目的地がなければ目的地) それ以外: 目的地) に置いて表示し、
 * 「探索」でエンジンへ設定して結果 19 (地図画面が再探索する) を返す。
 */
public class RouteEdit extends BaseActivity {

	/** 地点番号 (1:出発地 2-7:経由地 8:目的地) */
	private static final int POINT_FIRST = 1;
	private static final int POINT_LAST = 8;

	/**
	 * Slot 0 of each array is never used, so that indexes match the engine's point numbers 1 to 8.
	 */
	private final long[] mLon = new long[POINT_LAST + 1];
	private final long[] mLat = new long[POINT_LAST + 1];
	private final String[] mName = new String[POINT_LAST + 1];
	private final int[] mPassed = new int[POINT_LAST + 1];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (int i = POINT_FIRST; i <= POINT_LAST; i++) {
			JNITwoLong pos = new JNITwoLong();
			JNIString name = new JNIString();
			JNIInt passed = new JNIInt();
			// Fills the three holders for point i from the engine; only their values are kept,
			// copied into slot i of each array.
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, pos, name, passed);
			mLon[i] = pos.getM_lLong();
			mLat[i] = pos.getM_lLat();
			mName[i] = name.getM_StrAddressString();
			mPassed[i] = passed.getM_iCommon();
		}
		Intent intent = getIntent();
		long lon = intent.getLongExtra("IntentLongitude", 0L);
		long lat = intent.getLongExtra("IntentLatitude", 0L);
		// A point is taken only when both coordinates are non-zero, while hasPoint counts a slot
		// as filled when either one is. The new point replaces whatever was in the chosen slot and
		// is marked not passed.
		if (lon != 0 && lat != 0) {
			int index = POINT_LAST;
			// Example: points 1, 2, 3 and 8 are filled and ROUTE_TYPE is btnAddRoute. The index
			// runs 2, 3, then stops at 4. If 2 to 7 are all filled, the loop ends at 7 and that
			// via point is replaced. With no destination, index stays 8.
			if ("btnAddRoute".equals(intent.getStringExtra("ROUTE_TYPE")) && hasPoint(POINT_LAST)) {
				// 空いている最初の経由地 (空きがなければ最後の経由地)
				index = POINT_FIRST + 1;
				while (index < POINT_LAST - 1 && hasPoint(index)) {
					index++;
				}
			}
			mLon[index] = lon;
			mLat[index] = lat;
			mName[index] = intent.getStringExtra("PointName");
			mPassed[index] = 0;
		}

		List<String> lines = new ArrayList<String>();
		for (int i = POINT_FIRST; i <= POINT_LAST; i++) {
			if (hasPoint(i)) {
				int label = i == POINT_FIRST ? R.string.route_start_point_name
						: i == POINT_LAST ? R.string.form_msg_destination : R.string.form_msg_via;
				lines.add(getLangString(label) + ": " + mName[i]);
			}
		}
		LinearLayout content = setContentLines(lines.toArray(new String[lines.size()]));
		addChoice(content, getLangString(R.string.route_edit_search), new View.OnClickListener() {
			public void onClick(View v) {
				setRoutePoints();
				finishWithResult(19, null);
			}
		});
		addResultChoice(content, getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
	}

	private boolean hasPoint(int index) {
		return mLon[index] != 0 || mLat[index] != 0;
	}

	/** 表示中の地点をエンジンのルートの地点にする */
	private void setRoutePoints() {
		for (int i = POINT_FIRST; i <= POINT_LAST; i++) {
			if (hasPoint(i)) {
				NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(i, mLon[i], mLat[i], mName[i], mPassed[i]);
			} else {
				NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i);
			}
		}
	}
}
