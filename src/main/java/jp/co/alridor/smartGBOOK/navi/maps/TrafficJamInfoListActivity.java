/*
 * Lists the congestion sent for the user's route and draws it on the map. onCreate shows the
 * origin and destination lines and the two choices, then asks the jam push server for the received
 * guid and subguid. The reply comes back on the UI thread. A reply with the jam-list prefix and a
 * success code is parsed into one text row per jam, plus a route line and jam lines grouped by
 * level, which go to TrafficJamPushDisplay. An expired or no-data code opens the matching notice
 * dialog.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.TrafficJamPushDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渋滞情報の一覧画面 (リクエストコード 107)。
 * TrafficJamHelper が保持する渋滞のお知らせ (出発地・目的地) を表示し、届いた渋滞 (guid・subguid) を
 * 渋滞プッシュサーバーに問い合わせる (TrafficList?)。渋滞ごとに道路名・渋滞度・長さ (なければ渋滞テキスト) を並べ、
 * ルートと渋滞度ごとの渋滞線を地図の渋滞表示に渡す。期限切れ・データなしはメッセージで知らせる。
 * 「現在地」は結果 3 (地図画面が現在地を表示する)、戻るは渋滞表示を終えて地図に戻る (地図画面が終える)。
 */
public class TrafficJamInfoListActivity extends BaseActivity {

	/** ダイアログID: 渋滞情報の期限切れ */
	private static final int DIALOG_JAMINFO_EXPIRED = 1;
	/** ダイアログID: 渋滞情報なし */
	private static final int DIALOG_NO_DATA = 2;

	/** 渋滞の一覧 (応答が届いたら並べる) */
	private LinearLayout mJamList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first line is the title, followed by the origin and destination names that
		// TrafficJamHelper currently holds.
		LinearLayout content = setContentLines(getLangString(R.string.form_msg_traffic_jam_info1),
				getLangString(R.string.route_start_point_name) + ": " + TrafficJamHelper.getFromName(),
				getLangString(R.string.form_msg_destination) + ": " + TrafficJamHelper.getToName());
		mJamList = new LinearLayout(this);
		mJamList.setOrientation(LinearLayout.VERTICAL);
		content.addView(mJamList);
		// Result 3 is the current-location choice. Back ends the screen as cancelled.
		addResultChoice(content, getLangString(R.string.jam_list_current_location), 3, null);
		addResultChoice(content, getLangString(R.string.dlg_btn_back), RESULT_CANCELED, null);
		// The request is sent again on every onCreate, including when the activity is recreated.
		requestJamList();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both ids build the same kind of dialog; only the message depends on the id.
		if (id == DIALOG_JAMINFO_EXPIRED || id == DIALOG_NO_DATA) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setTitle(getLangString(R.string.cn_dialog_title_notification));
			dialog.setMessage(ResourceManager.getStringID(id == DIALOG_JAMINFO_EXPIRED ?
					R.string.jam_list_msg_expired : R.string.jam_list_msg_no_data));
			dialog.addOkDismissButton();
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * 届いた渋滞を渋滞プッシュサーバーに問い合わせる (渋滞ルート自動設定と同じサーバー)
	 */
	private void requestJamList() {
		ContentValues params = new ContentValues();
		params.put(TrafficJamHelper.KEY_GUID, TrafficJamHelper.getReceivedGuid());
		params.put(TrafficJamHelper.KEY_SUBGUID, TrafficJamHelper.getReceivedSubGuid());
		TrafficJamAyncConnectionTask.PostRunner callback = new TrafficJamAyncConnectionTask.PostRunner() {
			@Override
			public void callback(String retResults, String request, TrafficJamAyncConnectionTask.Result result) {
				String returnCode = TrafficJamHelper.getReturnCode(retResults);
				// A reply whose code lacks the jam-list prefix is ignored. Codes other than
				// success, expired and no data also do nothing.
				if (!TrafficJamHelper.compCgiPrefix(returnCode, TrafficJamHelper.CGI_PREFIX_JAM_LIST_GET)) {
					return;
				}
				if (TrafficJamHelper.compReturnCode(returnCode, TrafficJamHelper.RETURNCODE_SUCCESS)) {
					showJams(retResults);
				} else if (TrafficJamHelper.compReturnCode(returnCode, TrafficJamHelper.RETURNCODE_ERR_JAMINFO_EXPIRED)) {
					showDialog(DIALOG_JAMINFO_EXPIRED);
				} else if (TrafficJamHelper.compReturnCode(returnCode, TrafficJamHelper.RETURNCODE_NO_DATA)) {
					showDialog(DIALOG_NO_DATA);
				}
			}

			@Override
			public void canceled(String name) {}
		};
		new TrafficJamAyncConnectionTask(this, callback,
				NaviRun.GetNaviRunObj().JNI_NE_GetJamPushServerAddress() + TrafficJamHelper.CGI_GET_JAM_LIST, params, null)
				.execute();
	}

	/**
	 * 応答の渋滞を一覧に並べ、ルートと渋滞度ごとの渋滞線を地図の渋滞表示に渡す
	 * @param json TrafficList? の応答
	 */
	private void showJams(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			// 渋滞度 (JAM_LEVEL_FINE～JAM_LEVEL_JAM) ごとの渋滞線
			List<List<TrafficJamPushDisplay.MilliSecLonLat>> lines = new ArrayList<List<TrafficJamPushDisplay.MilliSecLonLat>>();
			// The lists are indexed 0 through JAM_LEVEL_JAM, so the value from jamLevelToInt can
			// index them directly. That value has to fall inside this range.
			for (int level = 0; level <= TrafficJamHelper.JAM_LEVEL_JAM; level++) {
				lines.add(new ArrayList<TrafficJamPushDisplay.MilliSecLonLat>());
			}
			JSONArray traffic = reply.getJSONArray(TrafficJamHelper.KEY_TRAFFIC);
			for (int i = 0; i < traffic.length(); i++) {
				JSONObject jam = traffic.getJSONObject(i);
				String level = jam.getString(TrafficJamHelper.KEY_LEVEL);
				// optString returns an empty string for a missing length, which makes the row fall
				// back to the traffic text.
				String length = jam.optString(TrafficJamHelper.KEY_LENGTH);
				TextView row = new TextView(this);
				// Each row reads road name, level, then length or traffic text, separated by
				// single spaces.
				row.setText(jam.getString(TrafficJamHelper.KEY_ROADNAME) + " " + level + " "
						+ (TextUtils.isEmpty(length) ? jam.optString(TrafficJamHelper.KEY_TRAFFIC_TEXT) : length));
				mJamList.addView(row);
				lines.get(TrafficJamHelper.jamLevelToInt(level))
						.addAll(toLonLats(jam.getJSONArray(TrafficJamHelper.KEY_COORDINATES)));
			}
			TrafficJamPushDisplay display = new TrafficJamPushDisplay();
			// The route comes from the reply's top-level coordinates, while each jam's own
			// coordinates go into its level's line.
			display.setRoute(toLonLats(reply.getJSONArray(TrafficJamHelper.KEY_COORDINATES))
					.toArray(new TrafficJamPushDisplay.MilliSecLonLat[0]));
			// Only levels JAM_LEVEL_FINE through JAM_LEVEL_JAM are passed to the display.
			for (int level = TrafficJamHelper.JAM_LEVEL_FINE; level <= TrafficJamHelper.JAM_LEVEL_JAM; level++) {
				display.setJamLine(level, lines.get(level).toArray(new TrafficJamPushDisplay.MilliSecLonLat[0]));
			}
			// Forces the engine to redraw so the new route and jam lines appear.
			NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
		} catch (JSONException e) {
			// On a parse error, rows already added stay in the list. The display is not updated if
			// the error happens before setRoute.
			Log.d("TrafficJamInfoListActivity", "TrafficList: " + e);
		}
	}

	/**
	 * CGIの座標群 ("経度,緯度" の配列) を渋滞表示の座標にする
	 */
	private static List<TrafficJamPushDisplay.MilliSecLonLat> toLonLats(JSONArray coordinates) throws JSONException {
		List<TrafficJamPushDisplay.MilliSecLonLat> list = new ArrayList<TrafficJamPushDisplay.MilliSecLonLat>();
		for (int i = 0; i < coordinates.length(); i++) {
			// Each entry is a "lon,lat" string; index 0 of the parsed array is used as longitude
			// and index 1 as latitude.
			long[] coord = TrafficJamHelper.toCoordArray(coordinates.getString(i));
			TrafficJamPushDisplay.MilliSecLonLat lonLat = new TrafficJamPushDisplay.MilliSecLonLat();
			lonLat.lon = coord[0];
			lonLat.lat = coord[1];
			list.add(lonLat);
		}
		return list;
	}
}
