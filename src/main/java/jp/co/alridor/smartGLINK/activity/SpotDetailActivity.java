/*
 * Shows one spot that arrives in the launching intent as a FormItem under formParams, and offers
 * actions on it: registering it to GMemory, sending it over Bluetooth OPP, and starting route
 * guidance. prepareFormData runs before super.onCreate. It fills the list rows, the editable flag
 * and the locationName, locationPoint, locationAddress and locationTelNo fields that every later
 * action reads. resetControls then fills the name views and shows or enables buttons by install
 * state, contract, Bluetooth setting and coordinate validity. onClick dispatches each button; the
 * guidance buttons go through a user re-check whose doWithZenryokuStatus and doWithNaviStatus
 * callbacks finish the action.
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
import android.widget.EditText;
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
import jp.co.alridor.smartGLINK.util.Utility;

public class SpotDetailActivity extends BaseFormActivity {

	/**
	 * Destination item built in prepareFormData with action free-navi-dest; the free-navi button
	 * opens it and callNavi receives it as the car or walk destination.
	 */
	private FormItem localFormItem = null;

	/**
	 * Shared spot data filled by prepareFormData; in editable mode addGMemory and sendBluetooth
	 * overwrite these with the trimmed edit-box text, so later actions see the edited values.
	 */
	private String locationName = "";
	/**
	 * Coordinates as "lat,lon" text; each reader splits on the comma and ignores the value unless
	 * exactly two parts come out.
	 */
	private String locationPoint = "";
	private String locationAddress = "";
	private String locationTelNo = "";
	
	/**
	 * True only for the spot-detail-edit action; it selects edit boxes over a plain name label and
	 * makes registration and sending read those boxes.
	 */
	private boolean editable = false;
	
	/**
	 * SpotDetailActivityクラス。
	 * createフェーズ。
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Rows are put into the intent extras under formData before super.onCreate is called; when
		// the intent has no extras, prepareFormData does not run here, so the location fields keep
		// their empty defaults and editable stays false.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}
		super.onCreate(savedInstanceState);
		
		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * Formデータの準備。
	 * 
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		
		FormItem formItem = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Bundle params = extras.getBundle("formParams");
			if (params != null) {
				formItem = (FormItem) params.getSerializable("formItem");
			}
		}
		
		if (formItem == null) {
			// 地点情報が取得できない場合は何もしない。
			return formData;
		}
		
		// For spot-detail a dial row is added only when telno is non-empty, and an address row is
		// always added; its spot-detail-map action carries the location and spot name to the map
		// screen, so telno "" yields just the address row.
		if (formItem.getAction().equals("spot-detail")) {
			editable = false;
			// 電話番号
			String telno = (String) formItem.map.get("telno");
			if ((telno != null) && (!telno.equals(""))) {
				FormItem fi2 = new FormItem(
						3, 
						"id2", 
						telno, 
						"dial", 
						true, true);
				fi2.map.put("header", getString(R.string.form_msg_store_info_tel));
				formData.add(fi2);
			}
			// 住所
			FormItem fi3 = new FormItem(
					3, 
					"id3", 
					formItem.getExtra(), 
					"spot-detail-map", 
					true, true);
			fi3.map.put("header", getString(R.string.form_msg_address));
			fi3.map.put("location", (String) formItem.map.get("location"));
			fi3.map.put("spotName", formItem.getValue());
			formData.add(fi3);
		}
		else if (formItem.getAction().equals("spot-detail-edit")) {
			// The edit variant builds no rows because the spot data goes into the edit boxes
			// instead; an action matching neither branch also builds no rows and leaves editable
			// false.
			editable = true;
		}
		
		// Free-Navi Destination情報の作成。
		locationName = Utility.poiNameFormat(Utility.trim(this, formItem.getValue()));
		locationPoint = (String) formItem.map.get("location");
		locationAddress = Utility.poiAddressFormat(Utility.trim(this, formItem.getExtra()));
		locationTelNo = Utility.isValidtelNo(Utility.trim(this, (String) formItem.map.get("telno")));
		localFormItem = new FormItem(
				formItem.getId(),
				locationName,
				locationAddress, 
				"free-navi-dest",
				formItem.getIcon());
		MapInfo.copyMapInfo(formItem, localFormItem);

		return formData;
	}

	/**
	 * コントロールをリセット。
	 * 
	 */
	@Override
	protected void resetControls() {
		super.resetControls(); 

		// Edit mode fills all three boxes so the user can change them before registering or
		// sending; otherwise only the name label is set.
		if (editable) {
			((EditText) findViewById(R.id.EditTextName)).setText(locationName);
			((EditText) findViewById(R.id.EditTextAddress)).setText(locationAddress);
			((EditText) findViewById(R.id.EditTextTel)).setText(locationTelNo);
		}
		else {
			((TextView) findViewById(R.id.TextViewName)).setText(locationName);
		}
		
		((Button) findViewById(R.id.ButtonGoHereNaviCar)).setOnClickListener(this);
		((Button) findViewById(R.id.ButtonGoHereNaviWalk)).setOnClickListener(this);
		((Button) findViewById(R.id.ButtonGoHereFreeNavi)).setOnClickListener(this);
		
		// Coordinates default to 0,0 unless locationPoint splits into exactly two parts, and the
		// validity checks below judge those values; each part is parsed as an integer, the scaled
		// form built in SpotListActivity, such as "35500000,139500000".
		int latitude = 0;
		int longitude = 0;
		String[] point = locationPoint.split(",");
		if (point != null) {
			if (point.length == 2) {
				latitude = Utility.parseInt(point[0]);
				longitude = Utility.parseInt(point[1]);
			}
		}
		
		// Each optional button is made visible only when its condition holds; otherwise it keeps
		// whatever visibility the layout gives it.
		if (AppMain.isZenryokuAnnaiInstalled()) {
			// 全力案内インストール有の場合
			Button btn = (Button) findViewById(R.id.ButtonGoHere);
			btn.setOnClickListener(this);
			btn.setVisibility(View.VISIBLE);
		}
		
		// With a contract the GMemory button is shown, but it is disabled when the coordinates
		// fail MyLocation.isValidLocation, because registration sends them.
		if (AppMain.hasGLinkContract()) {
			// 契約有の場合
			Button btn = (Button) findViewById(R.id.ButtonRegisterGMemory);
			btn.setOnClickListener(this);
			btn.setVisibility(View.VISIBLE);
			
			if (MyLocation.isValidLocation(latitude, longitude)) {
				// 緯度経度共に正常な場合のみ有効とする。
				btn.setOnClickListener(this);
			}
			else {
				btn.setEnabled(false);
			}
		}
		
		// The Bluetooth button and hint appear only on a target device with a stored
		// settingsBluetooth value, where -1 is the not-set default; sendBluetooth checks the same
		// key again before sending.
		if (AppMain.isBluetoothTargetDevice()) {
			SharedPreferences prefs = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
			if (prefs.getInt("settingsBluetooth", -1) != -1) {
				// Bluetooth使用のスマートフォンである
				Button btn = (Button) findViewById(R.id.ButtonBluetooth);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(this);
				
				TextView info = (TextView) findViewById(R.id.TextBluetoothHint);
				info.setVisibility(View.VISIBLE);
				
				if (!MyLocation.isValidLocation(latitude, longitude)) {
					btn.setEnabled(false);
				}					
			}
		}
		
	}

	/**
	 * 次画面の為のパラメータを準備。
	 * 
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		// Both the map row and the free-navi destination travel to the next screen under formItem;
		// other actions get only the base parameters.
		Bundle params = super.prepareNextFormParams(formItem);
		if (formItem.getAction().equals("spot-detail-map")) {
			params.putSerializable("formItem", formItem);
		}
		else if (formItem.getAction().equals("free-navi-dest")) {
			params.putSerializable("formItem", formItem);
		}
		return params;
	}

	/**
	 * 次画面に遷移。
	 * 
	 */
	@Override
	protected void gotoNextForm(FormItem formItem) {
		// The map row is opened directly through ActivityFactory with its prepared parameters;
		// every other item, including free-navi-dest and the guide forms, goes through the base
		// gotoNextForm.
		if (formItem.getAction().equals("spot-detail-map")) {
			Bundle params = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, params, true);
		}
		else {
			super.gotoNextForm(formItem);
		}
	}
	
	/**
	 * ウィンドウのフォーカスが変わった時に呼び出される。
	 *　ListViewの高さを調整する。
	 * 
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (mListView == null) {
			return;
		}

		// Adds up the heights of the child views currently laid out and sets that sum plus 12
		// pixels as the list height, so the list fits its rows; three rows of 80 give 252. Rows
		// not laid out yet are not counted.
		if (hasFocus) {
			// すべてのChildViewが完全に描画された時
			int childCount = mListView.getChildCount();
			int totalHeight = 0;
			for (int i = 0; i < childCount; i++) {
				View view = mListView.getChildAt(i);
				totalHeight = totalHeight + view.getHeight();
			}
			ViewGroup.LayoutParams lp = mListView.getLayoutParams();
			lp.height = totalHeight + 12; // 固定の余白を加算
			mListView.requestLayout();
		}
	}

	/**
	 * 他の画面からの戻り時に呼び出される。
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with result 101 is acted on; every other pair is ignored here,
		// including the result of the enable request started with code 3.
		switch (requestCode) {
		case 4:
			switch (resultCode) {
			case 101:
				closeActivities();	// 検索結果画面まで下位の画面を閉じる。
				break;
			}
			break;
		}
	}
	
	/**
	 * 画面が破棄される直前に呼び出される。
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		localFormItem = null;
		locationName = null;
		locationPoint = null;
		locationAddress = null;
		locationTelNo = null;
	}

	/**
	 * ボタン押下時に呼び出される。
	 * 
	 */
	@Override
	public void onClick(View view) {
		
		// Taps that arrive while processing are dropped before they reach the base handler.
		if (isProcessing) {
			// 処理中の場合
			return;
		}
		super.onClick(view);
		
		switch (view.getId()) {
		// G-MEMORYに登録ボタン
		case R.id.ButtonRegisterGMemory:
			addGMemory();
			break;
		// ここへ行く（全力案内）
		case R.id.ButtonGoHere:
			// The mode strings passed here are the same ones that doWithZenryokuStatus and
			// doWithNaviStatus test for.
			recheckZenryokuUser("goHere", "");
			break;
		// Bluettothボタン
		case R.id.ButtonBluetooth:
			sendBluetooth();
			break;
		// NAVI 車で行くボタン
		case R.id.ButtonGoHereNaviCar:
			recheckNaviUser("goHere", "");
			break;
		// NAVI 歩いて行くボタン
		case R.id.ButtonGoHereNaviWalk:
			recheckNaviUser("goHere-walk", "");
			break;
		// ここへ行く
		case R.id.ButtonGoHereFreeNavi:
			gotoNextForm(localFormItem);
			break;
		}
	}
	
	/**
	 * 全力案内契約ユーザが検証後のオペレーション。
	 * 
	 */
	@Override
	protected void doWithZenryokuStatus(String mode, String param) {
		super.doWithZenryokuStatus(mode, param);
		
		// Coordinates are formatted with the arguments true and 3, unlike the false and 2 used for
		// GMemory; when locationPoint is not two parts they stay empty and are passed that way.
		if (mode.equals("goHere")) {
			String latitude = "";
			String longitude = "";
			String[] point = locationPoint.split(",");
			if (point != null) {
				if (point.length == 2) {
					latitude = MyLocation.getLatitudeStr(point[0], true, 3);
					longitude = MyLocation.getLongitudeStr(point[1], true, 3);
					
				}
			}
			
			// Status "0" starts guidance to this spot with the shared fields; any other status
			// opens the zenryoku-guide form.
			if (AppMain.getZenryokuUser().getStatus().equals("0")) {
				// 全力案内契約有り
				runZenryoku(
						locationName,
						latitude, 
						longitude, 
						locationAddress, 
						locationTelNo);
			}
			else {
				// 全力案内契約無し
				gotoNextForm(new FormItem("zenryoku-guide"));
			}
		}
	}

	/**
	 * GMemory登録処理。
	 * 
	 */
	private void addGMemory() {
		
		// Only msg.what 0 is handled; any result code other than the two named ones shows the
		// default error.
		Handler addHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String result = GMemoryConnector.getInstance().receiveAdd(
							(String) msg.obj);
					if (result.equals("002000")) {	// 処理結果正常
						handleSuccess(R.string.dlg_msg_register_completed);
					}
					// 同一地点情報の件数が最大件数を超えた場合
					else if (result.equals("102001")) { 
						handleError(R.string.dlg_msg_error_limit_over);
					}
					else {
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};

		AsyncTaskManager connector = new AsyncTaskManager(
				this, "02003", addHandler, true, false);

		// Coordinates stay empty unless locationPoint splits into exactly two parts.
		String latitudeWgsStr = "";
		String longitudeWgsStr = "";
		
		// 地点情報（緯度経度）
		String[] locatoin = locationPoint.split(",");
		if (locatoin.length == 2) {
			latitudeWgsStr = MyLocation.getLatitudeStr(locatoin[0], false, 2);
			longitudeWgsStr = MyLocation.getLongitudeStr(locatoin[1], false, 2);
		}

		// 地点情報の編集が可能な場合（POI系）
		if (editable) {
			// The boxes are read before anything is sent: a name that is empty after Utility.trim
			// stops here with a warning and no request, while phone and address may be empty. The
			// values overwrite the shared fields, so a later Bluetooth send uses them too.
			String value = "";
			// スポット名称も必須
			EditText editText = ((EditText) findViewById(R.id.EditTextName));
			if (editText.getText() == null) {
				handleWarning(R.string.dlg_msg_error_no_input,
						R.string.form_msg_spot_name);
				return;
			} else {
				value = Utility.trim(this, editText.getText().toString());
				if (value.equals("")) {
					handleWarning(R.string.dlg_msg_error_no_input,
							R.string.form_msg_spot_name);
					return;
				}
				locationName = value;
			}

			editText = ((EditText) findViewById(R.id.EditTextTel));
			if (editText.getText() == null) {
				locationTelNo = "";
			}
			else {
				locationTelNo = Utility.trim(this, editText.getText().toString());
			}

			editText = ((EditText) findViewById(R.id.EditTextAddress));
			if (editText.getText() == null) {
				locationAddress = "";
			}
			else {
				locationAddress = Utility.trim(this, editText.getText().toString());
			}
		}
		// Only non-editable spots are cut, and only for this request: the name to its first 50
		// characters and the address to its first 100, so a 120-character address sends characters
		// 0 to 99. The shared fields keep the full text.
		String name = locationName;
		String address = locationAddress;
		if (!editable) {
			// POI系以外（この登録のみ切り詰める）
			if (name != null) {
				if (name.length() > 50) {
					// 50文字を超える場合
					name = name.substring(0, 50);
				}
			}
			if (address != null) {
				if (address.length() > 100) {
					// 100文字を超える場合
					address = address.substring(0, 100);
				}
			}
		}

		// Parameters go in the order name, latitude, longitude, address, phone; the connector is
		// started only after every check above has passed.
		String params[] = new String[5];
		params[0] = name;
		params[1] = latitudeWgsStr;
		params[2] = longitudeWgsStr;
		params[3] = address;
		params[4] = locationTelNo;

		connector.execute(params);
	}
	
	/**
	 * 送信処理。
	 * 
	 */
	private void sendBluetooth() {
		
		//////////////////////////////////////////////////////////////////////
		// Bluetoothユーティリティ
		try {
			// (case1)Bluetoothがオフの場合：BTOppSettingOffException
			// (case2)ペアリング済みデバイスが存在しない場合：BTOppDeviceNotFoundException
			Log4z.trace("##### " + SpotDetailActivity.class.getSimpleName() + ".sendBluetooth:call KDDI API(isEnabled).");
			// This check runs first. With Bluetooth off, the system enable request is shown and
			// the method returns. With no paired device, a confirmation dialog appears, and a
			// reply with what 1 opens the Bluetooth settings screen. Either way, nothing is sent
			// on this tap.
			BluetoothOppUtil.isEnabled();
		}
		catch(BTOppSettingOffException an) {
			Log4z.trace("##### " + SpotDetailActivity.class.getSimpleName() + ".sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
			// Bluetoothを有効にする要求を表示する。
			bluetoothOn();
			return;
		}
		catch(BTOppDeviceNotFoundException bnf) {
			Log4z.trace("##### " + SpotDetailActivity.class.getSimpleName() + ".sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
			
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						callBluetoothSetting();
					}
				}
			};			
			DialogFactory.show(
					this, 
					DialogFactory.DialogType.CONFIRMATION,
					R.string.dlg_msg_bluetooth_paired_device_notfound, 
					handler);
			return;
		}
		
		// A target device must also be set; -1 means none and ends with an error.
		SharedPreferences prefs = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
		int targetDevice = prefs.getInt("settingsBluetooth", -1);

		// 接続先端末が設定されていない場合
		if (targetDevice == -1) {
			handleError(R.string.dlg_msg_bluetooth_not_available);
			return;
		}

		String locationLat = "";
		String locationLon = "";

		// Scaled integers become degrees by division by 1,000,000, so "35500000" becomes 35.5
		// before formatDouble. Both values stay empty unless there are exactly two parts, and that
		// case ends with the default error.
		String[] point = locationPoint.split(",");
		if (point != null) {
			if (point.length == 2) {
				locationLat = Utility.formatDouble((double)Utility.parseInt(point[0]) / 1000000.0);
				locationLon = Utility.formatDouble((double)Utility.parseInt(point[1]) / 1000000.0);
			}
		}
		if (locationLat.equals("") || locationLon.equals("")) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
			return;
		}
		
		// 地点情報の編集が可能な場合（POI系）
		if (editable) {
			// スポット名称
			EditText editText = ((EditText) findViewById(R.id.EditTextName));
			// Unlike addGMemory, an empty name is not rejected here; the box text replaces the
			// shared name, phone and address as it stands.
			if (editText.getText() == null) {
				locationName = "";
			}
			else {
				locationName = Utility.trim(this, editText.getText().toString());
			}
			// 電話番号
			editText = ((EditText) findViewById(R.id.EditTextTel));
			if (editText.getText() == null) {
				locationTelNo = "";
			}
			else {
				locationTelNo = Utility.trim(this, editText.getText().toString());
			}
			// 住所
			editText = ((EditText) findViewById(R.id.EditTextAddress));
			if (editText.getText() == null) {
				locationAddress = "";
			}
			else {
				locationAddress = Utility.trim(this, editText.getText().toString());
			}
		}

		//////////////////////////////////////////////////////////////////////
		// Bluetoothユーティリティ
		// "01"：地点情報登録モード
		// "00"：交通規制報を受信しない
		// "1"：自車アイコンを表示する
		// "1"：現在地を前ボケにする
		// "0"：前ボケ解除時間を使用しない
		// 上記3つの前ボケ設定処理は必須です間違えないでください。
		BluetoothOppUtil bt = new BluetoothOppUtil(
				"01",
				"00",
				"1",
				"1",
				"0",
				locationLat,
				locationLon,
				Utility.escape(locationName),
				Utility.escape(locationAddress),
				locationTelNo,
				"",
				"spotinfo",
				this);
		
		// Name and address are escaped with Utility.escape before being passed in, while the phone
		// is not; every failure of send, of any exception type, shows the same send-error dialog
		// and only the log line differs.
		try {
			Log4z.trace("##### " + SpotDetailActivity.class.getSimpleName() + ".sendBluetooth:call KDDI API(send).");
			bt.send();
		}
		// パッケージ名が存在しない場合
		catch (PackageManager.NameNotFoundException fe) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
			Log4z.trace("##### " + SpotDetailActivity.class.getSimpleName() + ".sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
		}
		catch (BTOppArgumentErrException ae) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
			Log4z.trace("##### " + SpotDetailActivity.class.getSimpleName() + ".sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
		}
		catch (Exception e) {
			DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
			Log4z.trace("##### " + SpotDetailActivity.class.getSimpleName() + ".sendBluetooth:Exception has occurred  at KDDI API.");
		}
	}

	/**
	 * エラー報告。
	 * 
	 */
	private void handleError(int id) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id);
	}

	/**
	 * 成功報告。
	 * 
	 */
	private void handleSuccess(int id) {
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, id);
	}

	/**
	 * 警告報告。
	 * 
	 */
	private void handleWarning(int msgId, int headerId) {
		// Shows an ERROR-type dialog from a message id plus a header id, such as the no-input
		// message with the spot-name header.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, headerId);
	}

	/**
	 * Bluetoothオン。
	 * 
	 */
	private void bluetoothOn() {
		Intent intentOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Started with request code 3, which onActivityResult does not handle, so the user taps
		// Bluetooth again after enabling it.
		startActivityForResult(intentOn, 3);
	}
	
	/**
	 * Bluetooth設定画面に遷移。
	 * 
	 */
	private void callBluetoothSetting() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Targets the settings app's Bluetooth screen by its explicit package and class name.
		intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
	}
	
	/**
	 * 契約画面用のNAVI契約ユーザが検証後のオペレーション。
	 * 
	 */
	@Override
	protected void doWithNaviStatus(String mode, String param) {
		super.doWithNaviStatus(mode, param);
		
		// A navi-enabled value of "0" sends localFormItem as the destination, by car for goHere or
		// on foot for goHere-walk; any other value opens the navi-guide form.
		if (mode.equals("goHere") || mode.equals("goHere-walk")) {
			if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				// 契約有り
				if (mode.equals("goHere")) {
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
				}
				else if (mode.equals("goHere-walk")) {
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, localFormItem);
				}
			}
			else {
				// 契約無し
				gotoNextForm(new FormItem("navi-guide"));
			}
		}
	}

}
