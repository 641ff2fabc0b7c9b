/*
 * Shows the shop as a single pin on a web-view map. prepareFormData reads the "formItem" set by
 * the detail screen's address row, builds a pin item from it and parses its "lat,lon" microdegree
 * string into spotLat and spotLon. updateData converts these to degrees for the web view settings.
 * When the page reports completion through the JavaScript interface, the handler drops the pin
 * list, and the activity finishes whenever it is paused.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 *
 * ディーラー詳細マップ画面機能クラス
 *
 */
public class DlrSearchDetailMapActivity extends BaseRasterMapActivity {
	// 座標
	private int spotLat = 35681383;
	/**
	 * These defaults stay in use when the location string does not split into exactly two parts.
	 */
	private int spotLon = 139766082;

	// 各種セットアップ処理メイン（自動で呼ばれる）
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// リストフォーム情報セット
			ArrayList<FormItem> formData = prepareFormData();
			bundle.putSerializable("formData", formData);
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * 現在注目している指定されたスポット情報を基にピンデータを作成して返す。
	 * 当メソッドは親クラスから呼ばれて内部的に利用される。
	 */
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		// フォーム情報を取得
		FormItem formItem = null;
		Bundle formParams = null;
		if (getIntent().getExtras() != null) {
			formParams = getIntent().getExtras().getBundle("formParams");
			if (formParams != null) {
				formItem = (FormItem) formParams.getSerializable("formItem");
			}
		}
		if (formItem == null) {
			return formData;
		}

		String spotName = (String)formItem.map.get("spotName");
		FormItem tmpFormItem = new FormItem(formItem.getId(), spotName, "", null, 0);
		String locationLatlonString = (String)formItem.map.get("location");
		tmpFormItem.map.put("location", locationLatlonString);
		// Only a two-part string replaces the defaults, e.g. "34500000,135250000" gives 34500000
		// and 135250000.
		String[] latlonArray = locationLatlonString.split(",");
		if(latlonArray.length == 2){
			// 座標をセット
			this.spotLat = Utility.parseInt(latlonArray[0]);
			this.spotLon = Utility.parseInt(latlonArray[1]);
		}
		// ピン種別を設定
		tmpFormItem.map.put("pinType", "1");
		formData.add(tmpFormItem);

		return formData;
	}

	/**
	 * コントロールの再設定をする。
	 * 当メソッドは親クラスから呼ばれて内部的に利用される。
	 */
	protected void resetControls() {
		super.resetControls();
		// 画面タイトル設定
		FormItem formItem = (FormItem)formParams.getSerializable("formItem");
		String tmpstr = (String)formItem.map.get("spotName");
		this.setTitle(tmpstr);
	}

	/**
	 * 画面の情報を更新し、画面表示を更新させる。
	 */
	public void updateData() {
		String strNow = "0";
		String strPinDrop = "0";
		String strList = "0";
        String strButtonState = "0";
        String strVics = Integer.toString(AppMain.getTrafficInformationsEnabled());
        // Microdegrees become degrees for the map, e.g. 34500000 / 1000000 = 34.5.
        String strLatitude = Utility.formatDouble((double)this.spotLat / 1000000d);
        String strLongitude = Utility.formatDouble((double)this.spotLon / 1000000d);
		getWebView(this, "70001", new MyInterface(), new SettingBuilder().setStrNow(strNow).setStrPinDrop(strPinDrop).setStrList(strList).setStrButtonState(strButtonState).setStrVics(strVics).setStrLat(strLatitude).setStrLon(strLongitude));
	}

	/**
	 * 本画面がバックグランドにまわった場合に呼ばれる。
	 */
	public void onPause() {
		super.onPause();
		// Finishing on pause means that leaving this screen closes it instead of keeping it in the
		// back stack.
		finish();
	}

	// マップビューからコールバックを受け取るクラス
	private class MyInterface extends JavaScriptInterface {

		/**
		 * The Handler is bound to the thread that created this interface, so pin dropping runs
		 * there and not on the JavaScript bridge thread that calls callback_complete.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// 表示完了時
					if (formData != null && formData.size() > 0) {
						// ピンを表示
						dropMultiPin("0", formData);
					}
				}
			}
		};

		@Override
		@JavascriptInterface
		public void callback_complete(String resultString) {
			super.callback_complete(resultString);
			// Sends what 0 with the result string, and pins are dropped only when formData is
			// non-empty.
			handler.sendMessage(Message.obtain(handler, 0, resultString));
		}
	}
}
