/*
 * Shows the found car on a raster map. resetControls reads the FormItem passed from the top
 * screen, formats the detection time and converts each coordinate with
 * MyLocation.getLocationValue. onCreate then requests the address with "serviceGetAddress".
 * updateData centres the web map ("70001") on the coordinates divided by 1,000,000, so "35681236"
 * becomes 35.681236 before formatting. The address reply and the page-ready JavaScript callback
 * may arrive in either order. setMapInfo drops the pin only once `complete` is set, and the
 * page-ready handler drops it only if formData already holds the item. Selecting the pin's details
 * opens the car-position detail form.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.util.Utility;

public class CarPositionActivity extends BaseRasterMapActivity {
	/**
	 * Set in resetControls; they stay null if the passed location does not split into two parts.
	 */
	private String carLat = null;
	private String carLon = null;
	private String keepAddress = null;
	private String detectFormatDate = null;

	//ページ初期化完成のフラグ
	private boolean complete = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());
		// Passes carLat and carLon, so it depends on resetControls having set them first.
		getAddress();
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		//車の位置情報などの取得
		FormItem formItem = (FormItem) formParams.getSerializable("formItem");
		String date = (String) formItem.map.get("datetime");
		String mapPosition = (String) formItem.map.get("location");

		detectFormatDate = Utility.formatDateGLink(date);

		// Expects the "lat,lon" string built by the top screen.
		String[] formLocation = mapPosition.split(",");

		if (formLocation.length == 2) {
			carLat = MyLocation.getLocationValue(formLocation[0], "lat");
			carLon = MyLocation.getLocationValue(formLocation[1], "lon");
		}

		setTitle(formParams.getString("formTitle"));
	}

	/**
	 * 地図データを更新します
	 */
	@Override
	public void updateData() {

		//SettingBuilder作る
		SettingBuilder settingBuilder =
			new SettingBuilder().setStrNow("1")
			.setStrPinDrop("0")
			.setStrList("0")
			.setStrButtonState("0")
			.setStrLat(Utility.formatDouble(Double.valueOf(carLat) / 1000000))
			.setStrLon(Utility.formatDouble(Double.valueOf(carLon) / 1000000))
			.setStrZoom(Integer.toString(BaseRasterMapActivity.INITIAL_ZOOM_LEVEL))
			.setStrButtonState("0")
			.setStrVics(Integer.toString(AppMain.getTrafficInformationsEnabled()));

		//js呼び出し
		getWebView(this, "70001", new MyInterface(), settingBuilder);
	}

	/**
	 * 住所情報を取得する
	 */
	public void getAddress() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String address = (String)msg.obj;
					// Kept for callback_detailinfo, which sends this stored address instead of the
					// one supplied by JavaScript.
					keepAddress = address;
					setMapInfo(address);
				}
			}
		};

		// The two coordinates are the task arguments; the address comes back as msg.obj.
		AsyncTaskManager taskManager = new AsyncTaskManager(this, "serviceGetAddress", handler, true, false);
		//非同期処理の呼び出し
		taskManager.execute(new String[]{carLat , carLon});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		carLat = null;
		carLon = null;
		keepAddress = null;
		detectFormatDate = null;
    }

	/**
	 * 地図情報を設定します
	 * @param address 住所
	 * */
	private void setMapInfo(String address) {

		StringBuilder sb = new StringBuilder();
		String detectionTitle = getString(R.string.form_msg_detection_time_fmt1);

		// Produces a subtitle of the form "(<detection label><formatted time>)".
		sb.append("(")
		//「見つけました」取得時刻: フォーマット
		  .append(detectionTitle)
		  .append(detectFormatDate)
		  .append(")");

		FormItem item = new FormItem("iddummy", address, sb.toString(), null, 0);

		// The builder is emptied and reused to build "lat,lon" in the same form the top screen
		// used.
		sb.setLength(0);
		item.map.put("location", sb.append(carLat).append(",").append(carLon).toString());

		//ピンタイプ
		item.map.put("pinType", "1");

		//地図に表示するデータ
		if (formData == null) {
			// Cleared on each address reply, so the map always holds exactly one car item.
			formData = new ArrayList<FormItem>();
		} else {
			formData.clear();
		}
		formData.add(item);

		//ページ初期化完了済みならピンを表示する
		if (complete == true) {
			// If the page is not ready yet, the page-ready handler drops the pin later from
			// formData.
			dropMultiPin("0", formData);
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle bundle = super.prepareNextFormParams(item);
		// Every next form from this screen receives the item under "formItem".
		bundle.putSerializable("formItem", item);
		return bundle;
	}

	/**
	 * 車の位置の詳細へ遷移する
	 * @param carPositionTitle 名称
	 * @param Address 住所
	 * @param detectDate 取得時刻
	 * @param carlat 緯度
	 * @param carlon 経度
	 * @param coordinatesPinPointFlag 名称を設定するかどうかのフラグ
	 */
	private void showCarPositionDetail(String carPositionTitle,
					String Address, String detectDate, String carlat, String carlon,
					boolean coordinatesPinPointFlag) {
		// Only the title and the coordinates go into the map; coordinatesPinPointFlag is not read.
		FormItem item = new FormItem("iddummy", Address, detectDate,
											"car-position-detail", 0);
		item.map.put("spotName", carPositionTitle);
		item.map.put("location", carlat + "," + carlon);
		gotoNextForm(item);
	}

	//JavaScriptからのコールバック
	private class MyInterface extends BaseRasterMapActivity.JavaScriptInterface {
		@JavascriptInterface
		@Override
		public void callback_complete(String position) {
			// Methods marked @JavascriptInterface are called on a WebView background thread, so
			// the event is passed through the handler to update formData and `complete` on the
			// handler's thread.
			super.callback_complete(position);
			//ハンドラへ通知
			handler.sendMessage(Message.obtain(handler, 0, position));
		}
		//ハンドラ
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (formData != null && formData.size() > 0) {
						dropMultiPin("0", formData);
					}
					// Set even when no address has arrived yet, so a later setMapInfo drops the
					// pin at once.
					complete = true;
				}
			}
		};

		@JavascriptInterface
		@Override
		public void callback_detailinfo(String name, String address) {
			super.callback_detailinfo(name, address);
			// A null address is ignored; otherwise the stored address, time and coordinates are
			// used, not the name and address from JavaScript.
			if (address == null) return;

			//車の位置
			showCarPositionDetail(getString(R.string.form_msg_car_position), keepAddress, detectFormatDate, carLat, carLon, false);
		}
	}
}
