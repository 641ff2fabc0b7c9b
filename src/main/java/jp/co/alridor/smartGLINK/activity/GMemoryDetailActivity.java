/*
 * Shows one saved G-Memory entry and lets the user act on it: car or walking navigation, a
 * free-navigation destination, the Zenryoku flow, Bluetooth sending and deletion. prepareFormData
 * runs before super.onCreate. It turns the incoming formItem into telephone, address and text
 * rows, and sets the location fields that the click and status handlers read later. When the entry
 * arrives without a location, getGMemoryDetail fetches it and writes it into both the address row
 * and locationPoint. A successful delete finishes with result 102, which GMemoryListActivity
 * answers by fetching its list again.
 */
package jp.co.alridor.smartGLINK.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kddi.bluetooth.opp.BTOppArgumentErrException;
import com.kddi.bluetooth.opp.BTOppDeviceNotFoundException;
import com.kddi.bluetooth.opp.BTOppSettingOffException;
import com.kddi.bluetooth.opp.BluetoothOppUtil;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GMemoryConnector;
import jp.co.alridor.smartGLINK.net.MapInfo;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;
import jp.co.alridor.smartGLINK.util.Utility;

public class GMemoryDetailActivity extends BaseFormActivity {

	/**
	 * Destination item built in prepareFormData with action free-navi-dest and the source item's
	 * map info copied in; it is handed to callNavi and to the free-navigation form.
	 */
	private FormItem localFormItem = null;
	/**
	 * Entry id sent as the only argument of the detail and delete requests; the local id in
	 * onClick shadows it.
	 */
	private String id = "";
	private String locationName = "";
	private String locationText = "";
	/**
	 * Comma-separated pair of integer coordinates such as "35681236,139767125"; it stays null or
	 * empty until getGMemoryDetail fills it when the entry came without one.
	 */
	private String locationPoint = "";
	private String locationAddress = "";
	private String locationTelNo = "";

	/** onCreate */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The rows are built and stored under formData in the intent extras before super.onCreate
		// runs, and building them also sets the location fields used below.
		Intent intent = getIntent();
		Bundle bNext = intent.getExtras();
		if (bNext != null) {
			ArrayList<FormItem> formData = prepareFormData();
			bNext.putSerializable("formData", formData);
			intent.putExtras(bNext);
		}
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());

		// ジオコードがない場合、詳細を取得する
		int lastIndex = formData.size() - (locationText.equals("") ? 1 : 2);
		FormItem formItem = formData.get(lastIndex);
		String point = (String) formItem.map.get("location");
		if (point == null || point.equals("")) {
			getGMemoryDetail();
		}
	}

	/**
	 * prepare form data
	 *
	 * @return form data list
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		Bundle bLast = null;
		FormItem formItem = null;
		if (getIntent().getExtras() != null) {
			bLast = getIntent().getExtras().getBundle("formParams");
			if (bLast != null) {
				formItem = (FormItem) bLast.getSerializable("formItem");
			}
		}
		// With no formItem under formParams an empty list is returned and none of the location
		// fields or localFormItem are set.
		if (formItem == null) {
			return formData;
		}

		id = formItem.getId();

		// tel
		String tel = (String) formItem.map.get("telno");
		// The telephone row is added only for a non-empty number.
		if (tel != null && !tel.equals("")) {
			FormItem itemTel = new FormItem(3, "id2", tel, "dial", true, true);
			itemTel.map.put("header", (String) getString(R.string.form_msg_store_info_tel));
			formData.add(itemTel);
		}

		// address
		String address = formItem.getExtra();
		// The address row is always added, with a no-address message as fallback, and carries
		// location and spotName for the form opened by its g-memory-detail-map action.
		if (address == null || address.equals("")) {
			address = getString(R.string.form_msg_no_address);
		}
		FormItem item3 = new FormItem(3, "id3", (String) address, "g-memory-detail-map", true, true);
		item3.map.put("header", (String) getString(R.string.form_msg_address));
		item3.map.put("location", (String) formItem.map.get("location"));
		item3.map.put("spotName", formItem.getValue());
		formData.add(item3);

		// text
		String text2 = (String) formItem.map.get("text");
		// The text is escaped twice before the emptiness check, and this escaped value is what
		// locationText keeps, which onCreate and getGMemoryDetail use to find the address row.
		text2 = Utility.escape2(Utility.escape(text2));
		if (text2 != null && !text2.equals("")) {
			FormItem itemText = new FormItem(3, "id4", text2, "", false, false);
			itemText.map.put("header", (String) getString(R.string.form_msg_text));
			formData.add(itemText);
		}

		// name
		locationName = Utility.poiNameFormat(formItem.getValue());
		// text
		locationText = text2;
		// point
		locationPoint = (String) formItem.map.get("location");
		// address
		locationAddress = Utility.poiAddressFormat(formItem.getExtra());
		// telNo
		locationTelNo = Utility.isValidtelNo((String) formItem.map.get("telno"));
		// 自由ナビ 目的地
		localFormItem = new FormItem(formItem.getId(), locationName, locationAddress, "free-navi-dest",
				formItem.getIcon());
		MapInfo.copyMapInfo(formItem, localFormItem);

		return formData;
	}

	/** reset ui controls */
	@Override
	protected void resetControls() {
		super.resetControls();

		((TextView) findViewById(R.id.TextViewName)).setText(locationName);
		((Button) findViewById(R.id.ButtonGoHereNaviCar)).setOnClickListener(this); // ナビCL設定(車用)起動
		((Button) findViewById(R.id.ButtonGoHereNaviWalk)).setOnClickListener(this); // ナビCL設定(歩行者用)起動
		((Button) findViewById(R.id.ButtonGoHereFreeNavi)).setOnClickListener(this); // 自由ナビ起動

		// ButtonGoHere is made visible and wired only when AppMain reports the Zenryoku app
		// installed.
		if (AppMain.isZenryokuAnnaiInstalled()) {
			Button button = (Button) findViewById(R.id.ButtonGoHere);
			button.setOnClickListener(this);
			button.setVisibility(View.VISIBLE);
		}

		Button button3 = (Button) findViewById(R.id.ButtonRegisterGMemory);
		button3.setVisibility(View.GONE);

		Button button2 = (Button) findViewById(R.id.ButtonDelete);
		button2.setVisibility(View.VISIBLE);
		button2.setOnClickListener(this);

		// Bluetooth sending is offered only on target devices with a stored settingsBluetooth
		// value; -1 is the default returned when the key is absent.
		if (AppMain.isBluetoothTargetDevice()) {
			SharedPreferences pref = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
			int versionType = pref.getInt("settingsBluetooth", -1);
			if (versionType != -1) {
				Button button4 = (Button) findViewById(R.id.ButtonBluetooth);
				button4.setVisibility(View.VISIBLE);
				button4.setOnClickListener(this);
				TextView textView = (TextView) findViewById(R.id.TextBluetoothHint);
				textView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * prepare next form data
	 *
	 * @return bundle data
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem nextFormItem) {
		Bundle bParams = super.prepareNextFormParams(nextFormItem);
		// Both the map row and the free-navigation item go to the next form as formItem; other
		// actions carry only the base parameters.
		if (nextFormItem.getAction().equals("g-memory-detail-map")) {
			bParams.putSerializable("formItem", nextFormItem);
		}
		else if (nextFormItem.getAction().equals("free-navi-dest")) {
			bParams.putSerializable("formItem", nextFormItem);
		}
		return bParams;
	}

	/** go to next form */
	@Override
	protected void gotoNextForm(FormItem nextFormItem) {
		// Only the map action is opened here through ActivityFactory; every other action,
		// free-navi-dest included, goes through the base form.
		if (nextFormItem.getAction().equals("g-memory-detail-map")) {
			Bundle bNext = prepareNextFormParams(nextFormItem);
			ActivityFactory.getInstance().gotoNextForm(this, bNext, true);
		} else {
			super.gotoNextForm(nextFormItem);
		}
	}

	/**
	 * get activity result
	 *
	 * @param requestCode
	 *            request code
	 * @param resultCode
	 *            result code
	 * @param data
	 *            intent data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 4 with result 101 calls closeActivities; every other result, including the
		// Bluetooth enable request 3, is ignored.
		if (requestCode == 4 && resultCode == 101) {
			closeActivities();
		}
	}

	/**
	 * this method is called when the current window gets focused
	 *
	 * @param hasFocus
	 *            on focus/ off focus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Sets the list height to the summed height of its laid-out children plus a fixed 12
			// pixels; rows of 100, 150 and 80 give 342.
			int h = 0;
			int c = mListView.getChildCount();
			for (int i = 0; i < c; i++) {
				View v = mListView.getChildAt(i);
				h += v.getHeight();
			}
			int itemHeight = 4 * 3;
			ViewGroup.LayoutParams param = mListView.getLayoutParams();
			param.height = itemHeight + h;
			mListView.requestLayout();
		}
	}

	/** onDestroy */
	@Override
	public void onDestroy() {
		super.onDestroy();
		localFormItem = null;
		id = null;
		locationName = null;
		locationText = null;
		locationPoint = null;
		locationAddress = null;
		locationTelNo = null;
	}

	/**
	 * on click event
	 *
	 * @param src
	 *            event source
	 */
	@Override
	public void onClick(View src) {

		// Clicks are dropped while isProcessing is set.
		if (isProcessing)
			return;

		super.onClick(src);
		int id = src.getId();
		if (id == R.id.ButtonGoHere) {
			recheckZenryokuUser("goHere", "");
		} else if (id == R.id.ButtonDelete) {
			deleteGMemory();
		} else if (id == R.id.ButtonBluetooth) {
			// isEnabled reports problems through exceptions: Bluetooth off shows the system enable
			// prompt, no paired device shows a confirmation whose answer with what 1 opens
			// Bluetooth settings, and in both cases nothing is sent on this click.
			try {
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
				BluetoothOppUtil.isEnabled();
			} catch (BTOppSettingOffException e) {
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
				bluetoothOn();
				return;
			} catch (BTOppDeviceNotFoundException e) {
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
				Handler msgHandler = new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							callBluetoothSetting();
						}
					}
				};
				DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION,
						R.string.dlg_msg_bluetooth_paired_device_notfound, msgHandler);

				return;
			}
			// The stored setting is checked again here; without it only a warning is shown and the
			// screen stays open.
			SharedPreferences pref = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
			int versionType = pref.getInt("settingsBluetooth", -1);
			if (versionType == -1) {
				handleWarning(R.string.dlg_msg_bluetooth_not_available);
				return;
			}
			String temp1 = "";
			String temp2 = "";
			// Each part is an integer scaled by 1,000,000, so "35681236,139767125" gives 35.681236
			// and 139.767125; a point that is not exactly two parts leaves both strings empty and
			// ends in the default error dialog.
			String[] arrayGeo = locationPoint.split(",");
			if (arrayGeo != null && arrayGeo.length == 2) {
				temp1 = Utility.formatDouble(Utility.parseInt(arrayGeo[0]) / (double) 1000000);
				temp2 = Utility.formatDouble(Utility.parseInt(arrayGeo[1]) / (double) 1000000);
			}
			if (!temp1.equals("") && !temp2.equals("")) {
				// Name and address are escaped before sending while the telephone number and text
				// go as prepared; every send failure shows the same send error dialog and keeps
				// the screen open.
				BluetoothOppUtil btInfo = new BluetoothOppUtil("01", "00", "1", "1", "0", temp1, temp2,
						Utility.escape(locationName), Utility.escape(locationAddress), locationTelNo, locationText,
						"spotinfo", this);
				try {
					Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
					btInfo.send();
				} catch (PackageManager.NameNotFoundException e) {
					DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
					Log4z.trace("##### SpotDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
				} catch (BTOppArgumentErrException e) {
					DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
					Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
				} catch (Exception e) {
					DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
					Log4z.trace("##### SpotDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
				}
			} else {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
			}
		} else if (id == R.id.ButtonGoHereNaviCar) {
			// Both navigation buttons record the same tracking label and differ only in the action
			// passed on, which doWithNaviStatus receives as src.
			TrackingHelper.trackNaviRun2("GmemoryDetail");
			recheckNaviUser("goHere", "");
		} else if (id == R.id.ButtonGoHereNaviWalk) {
			TrackingHelper.trackNaviRun2("GmemoryDetail");
			recheckNaviUser("goHere-walk", "");
		} else if (id == R.id.ButtonGoHereFreeNavi) {
			// 自由型 目的地設定
			gotoNextForm(localFormItem);
		}
	}

	/**
	 * Reached after recheckZenryokuUser from ButtonGoHere. It decides by the stored Zenryoku
	 * user's status, not the status argument: "0" starts Zenryoku with the entry's name, converted
	 * coordinates, address and telephone, and any other value opens the zenryoku-guide form. A
	 * point that does not split into two parts passes empty coordinates.
	 */
	@Override
	protected void doWithZenryokuStatus(String action, String status) {
		super.doWithZenryokuStatus(action, status);
		if (action.equals("goHere")) {
			String temp1 = "";
			String temp2 = "";
			String[] arrayGeo = locationPoint.split(",");
			if (arrayGeo != null && arrayGeo.length == 2) {
				temp1 = MyLocation.getLatitudeStr(arrayGeo[0], true, 3);
				temp2 = MyLocation.getLongitudeStr(arrayGeo[1], true, 3);
			}
			if (AppMain.getZenryokuUser().getStatus().equals("0")) {
				runZenryoku(locationName, temp1, temp2, locationAddress, locationTelNo);
			} else {
				gotoNextForm(new FormItem("zenryoku-guide"));
			}
		}
	}

	/**
	 * delete selected item from G-Memory
	 */
	private void deleteGMemory() {
		// Only message 0 is handled: the success code finishes with result 102, any other code
		// shows an error dialog that closes this screen.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// Success
					String dataStr = (String) msg.obj;
					String retCode = GMemoryConnector.getInstance().receiveDelete(dataStr);
					if (retCode.equals("002000")) {
						setResult(102);
						finish();
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				}
			}
		};

		String requestNo = "02004";
		AsyncTaskManager atManager = new AsyncTaskManager(this, requestNo, handler, true, false);
		StringBuffer buf = new StringBuffer();
		buf.append(id);
		atManager.execute(new String[] { buf.toString() });
	}

	/**
	 * request G-Memory detail to get the location
	 */
	private void getGMemoryDetail() {
		// On success the fetched location is written to the address row and to locationPoint, then
		// the view is refreshed. Messages 1 and 3 close the activity.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// Success
					String dataStr = (String) msg.obj;
					StringBuilder outInfo = new StringBuilder();
					String retCode = GMemoryConnector.getInstance().receiveGetDetail(dataStr, outInfo);
					if (retCode.equals("002000")) {
						// The same index rule as onCreate picks the address row, so the form
						// opened from that row later receives the fetched location.
						int lastIndex = formData.size() - (locationText.equals("") ? 1 : 2);
						FormItem formItem = formData.get(lastIndex);
						formItem.map.put("location", outInfo.toString());

						locationPoint = outInfo.toString();
						updateData();
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				case 1:
				case 3:
					finish();
					break;
				}
			}
		};

		String requestNo = "02002";
		AsyncTaskManager atManager = new AsyncTaskManager(this, requestNo, handler);
		atManager.execute(new String[] { id });
	}

	/**
	 * handle error
	 *
	 * @param resId
	 *            resource id
	 */
	private void handleError(int resId) {
		// Any message from the dialog finishes the activity, so every error shown here also leaves
		// the screen.
		Handler msgHandler = new Handler() {
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId, msgHandler);
	}

	/**
	 * handle warning
	 *
	 * @param resId
	 *            resource id
	 */
	private void handleWarning(int resId) {
		// Unlike handleError this passes no handler, so the activity stays open after the dialog.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId);
	}

	/** request to turn bluetooth on */
	private void bluetoothOn() {
		// Request code 3 is not acted on in onActivityResult, so after enabling Bluetooth the user
		// has to tap the button again.
		Intent _btI = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(_btI, 3);
	}

	/** show bluetooth setting */
	private void callBluetoothSetting() {
		// show bluetooth setting
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Opens the system Bluetooth settings screen by explicit component name.
		intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
	}

	/**
	 * do with navi status
	 *
	 * @param src
	 *            source action
	 * @param status
	 *            status
	 */
	@Override
	protected void doWithNaviStatus(String src, String status) {
		// Answers recheckNaviUser from the two navigation buttons. When the stored navi user's
		// flag is "0", localFormItem goes to callNavi as a car or walking destination according to
		// src; otherwise the navi-guide form opens. Other src values get only the base handling.
		super.doWithNaviStatus(src, status);
		if (src.equals("goHere") || src.equals("goHere-walk")) {
			if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				if (src.equals("goHere")) {
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
				} else if (src.equals("goHere-walk")) {
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, localFormItem);
				}
			} else {
				gotoNextForm(new FormItem("navi-guide"));
			}
		}
	}
}
