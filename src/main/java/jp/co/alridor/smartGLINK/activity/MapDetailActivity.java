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
 * Map screen
 * 
 */
public class MapDetailActivity extends BaseRasterMapActivity {

	/**
	 * Coordinates are kept in millionths of a degree. For example, 35681383 / 1000000 gives
	 * 35.681383 in updateData. These defaults stay when location has no usable "lat,lon" pair.
	 */
	private int spotLat = 35681383;

	private int spotLon = 139766082;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are rewritten before super.onCreate, so any getIntent() read from there on
		// already sees formData.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Get Destination data.
			ArrayList<FormItem> formData = prepareFormData();
			extras.putSerializable("formData", formData);
			intent.putExtras(extras);
		}
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * Gets data to be registered in a form item array list.
	 * 
	 * @return Returns the form data list.
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> list = new ArrayList<FormItem>();
		FormItem item = null;
		Bundle params = null;

		// Gets the list item.
		if ((getIntent().getExtras() != null) && (params = getIntent().getExtras().getBundle("formParams")) != null) {
			item = (FormItem) params.getSerializable("formItem");
		} else {
			item = null;
		}

		// Checks the list item.
		if (item == null) {
			// Without a formItem the list is empty, and the JavaScript callback then drops no
			// pins.
			return list;
		}

		// Sets the spot data.
		String spotName = (String) item.map.get("spotName");
		FormItem point = new FormItem(item.getId(), spotName, "", null, 0);

		// Sets the phone number.
		String tel = (String) item.map.get("telno");

		point.map.put("telno", tel);

		String location = (String) item.map.get("location");

		point.map.put("location", location);
		String[] locSplit = location.split(",");
		// Only exactly two comma-separated parts replace the default coordinates.
		if (locSplit.length == 2) {
			spotLat = Utility.parseInt(locSplit[0]);
			spotLon = Utility.parseInt(locSplit[1]);
		}
		// Sets the pin type.
		point.map.put("pinType", "1");

		// Adds the point to the list.
		list.add(point);

		return list;
	}

	/**
	 * Performs the process for initializing the activity.
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		// Sets the screen title.
		setTitle(formParams.getString("formTitle"));
	}

	/**
	 * Updates the map data.
	 */
	@Override
	public void updateData() {

		SettingBuilder sBuilder = new SettingBuilder().setStrNow("0") // Pin Now
				.setStrPinDrop("0") // Pin Drop
				.setStrList("0") // No display list
				.setStrButtonState("0") // No display button
				.setStrVics(Integer.toString(AppMain.getTrafficInformationsEnabled())) // VICS
				.setStrLat(Utility.formatDouble(spotLat / (double) 1000000))
				.setStrLon(Utility.formatDouble(spotLon / (double) 1000000));
		
		getWebView(this, "70001", new MyInterface(), sBuilder);
		
	}

	/**
	 * Handles the case that onPause() is called and changes the activity to
	 * another one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The screen closes whenever it is paused, so it is never resumed.
		finish();
	}

	/**
	 * Javascript interface
	 * 
	 */
	private class MyInterface extends JavaScriptInterface {

		@Override
		@JavascriptInterface
		public void callback_complete(String strCallback) {
			super.callback_complete(strCallback);
			// JavascriptInterface methods run on a WebView background thread, so pin drawing is
			// posted through this handler.
			handler.sendMessage(Message.obtain(handler, 0, strCallback));
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (formData != null && formData.size() > 0) {
						dropMultiPin("0", formData);		// Pin start
					}
					break;
				}
			}
		};
	};

}
