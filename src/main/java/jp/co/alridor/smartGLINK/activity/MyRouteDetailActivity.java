/*
 * Shows the detail screen for one My Route spot. onCreate turns the spot passed in the intent's
 * formParams into form rows (phone and address) before the base activity starts, and stores the
 * cleaned name, coordinates, address and phone in fields. resetControls wires buttons whose
 * visibility depends on the contract, the installed app and the Bluetooth setting. onClick sends
 * the stored spot to G-Memory registration, the Zenryoku guidance app, the car navi, free navi or
 * a Bluetooth OPP transfer, so every send path depends on prepareFormData having filled those
 * fields first. A result of 101 from a child screen is passed up and closes the chain of
 * activities.
 */
package jp.co.alridor.smartGLINK.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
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
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * Gマイルート 詳細画面.
 */
public class MyRouteDetailActivity extends BaseFormActivity {
	
	/** フリーナビ・カーナビ用の地点情報. */
	private FormItem localFormItem = null;
	
	/** 名称. */
	private String locationName = "";
	/** 座標. */
	private String locationPoint = "";
	/** 住所. */
	private String locationAddress = "";
	/** 電話番号. */
	private String locationTelNo = "";

	/**
	 * 生成.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// インテントデータ取得
		Intent intent = getIntent();
		// getExtras returns a copy of the extras, so the form data added below reaches the intent
		// only through putExtras. Without extras, prepareFormData never runs and the location
		// fields stay empty.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// フォームデータ設定
			bundle.putSerializable("formData", prepareFormData());
			// インテントデータ設定
			intent.putExtras(bundle);
		}
		// Called after the extras are rewritten, so the formData entry and the location fields are
		// in place before the base class starts.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 画面データ準備.
	 * 
	 * @return ArrayList<FormItem>
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// Reads the spot from formParams.formItem and returns up to two rows: a phone row only
		// when telno is non-empty, and an address row always. As a side effect it fills the
		// location fields and localFormItem.
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		FormItem formItem = null;
		Bundle formParams = null;
		// フォームパラメータ取得
		if ((getIntent().getExtras() != null) &&
				((formParams = getIntent().getExtras().getBundle("formParams")) != null)) {
			formItem = (FormItem)formParams.getSerializable("formItem");
		}
		// With no source item the list is empty, and the location fields and localFormItem keep
		// their previous values.
		if (formItem == null) {
			return formData;
		}
		// 電話番号
		String phoneNumber = (String)formItem.map.get("telno");
		if ((phoneNumber != null) && (!phoneNumber.equals(""))) {
			// FormItem生成
			FormItem item = new FormItem(3, "id2", phoneNumber, "dial", true, true);
			item.map.put("header", getString(R.string.form_msg_tel));
			formData.add(item);
		}
		// 住所
		String address = formItem.getExtra();
		// The fallback message is only for the displayed row. locationAddress below is taken from
		// the raw extra, so no send ever carries this message.
		if ((address == null) || (address.equals(""))) {
			// 住所が定義されていない場合はメッセージ出力
			address = getString(R.string.form_msg_no_address);
		}
		FormItem item = new FormItem(3, "id3",
				address, "ops-receives-detail-map", true, true);
		item.map.put("header", getString(R.string.form_msg_address));
		// The address row carries the raw coordinates and name, and prepareNextFormParams hands
		// this whole item to the map screen for action ops-receives-detail-map.
		item.map.put("location", (String)formItem.map.get("location"));
		item.map.put("spotName", formItem.getValue());
		// After the row is added, each field is trimmed and normalized. A NO_VALUE name or address
		// becomes empty and a non-numeric phone becomes empty, so later sends get empty strings
		// rather than placeholders.
		formData.add(item);
		// 名称
		locationName = Utility.trim(this, formItem.getValue());
		// 座標
		locationPoint = (String)formItem.map.get("location");
		// 住所
		locationAddress = Utility.trim(this, formItem.getExtra());
		// "NO_VALUE"は空文字に変換
		locationAddress = Utility.poiAddressFormat(locationAddress);
		// 電話番号
		locationTelNo = Utility.trim(this, (String)formItem.map.get("telno"));
		// 数値でなければ空文字に
		locationTelNo = Utility.isValidtelNo(locationTelNo);
		// "NO_VALUE"は空文字に変換
		locationName = Utility.poiNameFormat(locationName);
		locationPoint = (String)formItem.map.get("location");
		// 整形後の情報をセット
		localFormItem = new FormItem(formItem.getId(), locationName,
				locationAddress, "free-navi-dest", formItem.getIcon());
		// localFormItem holds the cleaned name and address under action free-navi-dest, plus the
		// source item's map info. The free navi button and the car navi destination both use it.
		MapInfo.copyMapInfo(formItem, localFormItem);
		// 正常終了
		return formData;
	}

	/** 画面項目表示. */
	@Override
	protected void resetControls() {
		// Reads locationName, which prepareFormData set in onCreate. The register button needs a
		// GLink contract and the go-here button needs Zenryoku installed, while the car navi and
		// free navi buttons are always wired.
		super.resetControls();
		
		// 名称
		TextView txtMyRouteName = (TextView) findViewById(R.id.TextViewName);
		txtMyRouteName.setText(locationName);
		// 「GMemoryに登録」
		Button button = (Button) findViewById(R.id.ButtonRegisterGMemory);
		button.setOnClickListener(this);
		if (AppMain.hasGLinkContract()) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		// 「ここへ行く（全力案内）」
		button = (Button) findViewById(R.id.ButtonGoHere);
		button.setOnClickListener(this);
		if (AppMain.isZenryokuAnnaiInstalled()) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		// 「カーナビ（目的地設定）」
		button = (Button) findViewById(R.id.ButtonGoHereNaviCar);
		button.setOnClickListener(this);
		// 「フリーナビ」
		button = (Button) findViewById(R.id.ButtonGoHereFreeNavi);
		button.setOnClickListener(this);
		// 「Bluetoothで送る」ボタン
		if (AppMain.isBluetoothTargetDevice()) {
			// The Bluetooth button and hint are made visible only when the device is a target and
			// settingsBluetooth holds any value other than the -1 default. Otherwise their
			// visibility stays as the layout defines it.
			int bluetoothFlg = getSharedPreferences(
					"PrefSettings",
					Context.MODE_PRIVATE).getInt("settingsBluetooth", -1);
			// Bluetoothフラグが有効の場合のみボタンを画面に表示する
			if (bluetoothFlg != -1) {
				button = (Button) findViewById(R.id.ButtonBluetooth);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(this);
				// ヒントメッセージ
				TextView textBluetoothHint = (TextView) findViewById(R.id.TextBluetoothHint);
				textBluetoothHint.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 次画面フォームパラメータ準備.
	 * 
	 * @param formItem
	 * @return Bundle
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		// The map action and the free navi action both put the whole item into the params; any
		// other action returns the base class's params unchanged.
		Bundle formParams = super.prepareNextFormParams(formItem);
		// 画面遷移アクションをチェック
		if (formItem.getAction().equals("ops-receives-detail-map"))
		{
			// 地図画面の場合
			formParams.putSerializable("formItem", formItem);
		} else if(formItem.getAction().equals("free-navi-dest"))
		{
			// 「フリーナビ」ボタン処理
			formParams.putSerializable("formItem", formItem);
		}
		return formParams;
	}
	
	/**
	 * 次画面遷移.
	 * 
	 * @param formItem
	 */
	@Override
	protected void gotoNextForm(FormItem formItem) {
		// 画面遷移アクションをチェック
		if (formItem.getAction().equals("ops-receives-detail-map"))
		{
			// 地図画面の場合
			Bundle formParams = prepareNextFormParams(formItem);
			// 次画面遷移
			ActivityFactory.getInstance().gotoNextForm(this, formParams, true);
		} else {
			// All other actions, including free-navi-dest and the guide screens, use the base
			// class's transition.
			super.gotoNextForm(formItem);
		}
	}

	/**
	 * 起動時処理.
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// With termination enabled, result 101 is set on every resume, so the calling screen
		// receives 101 when this one ends.
		if (AppMain.isTerminateEnabled()) {
			setResult(101);
		}		
		super.onResume();
	}

	/**
	 * 戻り処理.
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a child started with request code 4 that returned 101 is handled: the 101 is passed
		// up and the activities are closed, so each screen doing the same closes in turn. Other
		// results, including request 3 from bluetoothOn, do nothing.
		if (requestCode == 4) {
			if (resultCode == 101) {
				setResult(101);
				closeActivities();
			}
		}
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			// リストビューの高さを子要素のサイズに合わせる
			int totalHeight = 0;
			// Sums the heights of the list's current child views and adds 12; for example, three
			// 60-pixel rows give a height of 192. Only rows that exist as child views are counted.
			for (int i = 0, c = mListView.getChildCount(); i < c; i++) {
				View view = mListView.getChildAt(i); 
				totalHeight = totalHeight + view.getHeight();
			}
			ViewGroup.LayoutParams lp; 
			lp = mListView.getLayoutParams();
			// 高さを補正
			lp.height = totalHeight + 12;
			mListView.requestLayout();
		}
	}

	/** 破棄. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		localFormItem = null;
		locationName = null;
		locationPoint = null;
		locationAddress = null;
		locationTelNo = null;
	}
	
	/** ボタンクリック処理. */
	public void onClick(View v) {
		// 各ボタン処理
		switch (v.getId()) {
		// 「GMemoryに登録」ボタン
		case R.id.ButtonRegisterGMemory:
			addGMemory();
			break;
		// 「ここへ行く（全力案内）」ボタン
		case R.id.ButtonGoHere:
			recheckZenryokuUser("goHere", "");
			break;
		// isEnabled is called only for its exceptions. If Bluetooth is off, the system enable
		// request opens; if no device is paired, a confirmation leads to the Bluetooth settings.
		// Both cases return early and skip super.onClick.
		case R.id.ButtonBluetooth:
			// Bluetoothボタン処理
			try {
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
				// KDDI APIでBluetoothＯＦＦ検出
				BluetoothOppUtil.isEnabled();
			} catch (BTOppSettingOffException e) {
				// Bluetoothをオンにするための画面起動
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:"
						+"BTOppSettingOffException has occurred at KDDI API.");
				bluetoothOn();
				return;
			} catch (BTOppDeviceNotFoundException e) {
				// 設定の誘導(BTOppDeviceNotFoundExceptionの場合)
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:"
						+"BTOppDeviceNotFoundException has occurred at KDDI API.");
				Handler handler = new Handler(){
					// メッセージ処理
					@Override
					public void handleMessage(Message msg)
					{
						// Only reply 1 from the confirmation dialog opens the settings; any other
						// reply does nothing here.
						if (msg.what == 1) {
							callBluetoothSetting();
						}
					}
				};
				DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION,
						R.string.dlg_msg_bluetooth_paired_device_notfound,
						handler);
				return;
			}
			// Read again at tap time, independently of resetControls; -1 means no setting is
			// stored.
			int bluetoothFlg = getSharedPreferences(
					"PrefSettings",
					Context.MODE_PRIVATE).getInt("settingsBluetooth", -1);
			// Bluetoothフラグが off (-1)の場合は処理を終了
			if (bluetoothFlg == -1) {
				// エラーメッセージ
				handleError(R.string.dlg_msg_bluetooth_not_available);
				return;
			} else {
				// 座標を度単位に変換
				String latitude = "";
				String longitude = "";
				// locationPoint is split into two integers in millionths of a degree:
				// 35681236,139767125 becomes 35.681236 and 139.767125 before formatDouble. Any
				// other number of parts leaves both values empty, and the error dialog is shown.
				String[] coordinates = locationPoint.split(",");
				if (coordinates != null && coordinates.length == 2) {
					latitude = Utility.formatDouble((double)Utility.parseInt(coordinates[0]) 
								/ 1E06);
					longitude = Utility.formatDouble((double)Utility.parseInt(coordinates[1])
								/ 1E06);
				}

				if (latitude.equals("") || longitude.equals("")) {
					// 緯度または経度が空の場合はエラーとする
					DialogFactory.show(this, DialogFactory.DialogType.ERROR,
							R.string.dlg_msg_error_default);
				} else {
					// KDDI APIで地点情報を送信する
					// latitude は緯度(度単位)
					// longitude は経度(度単位)
					// Utility.escape(locationName) は名称
					// Utility.escape(locationAddress) は住所,"NO_VALUE"は空文字に変換済み
					// locationTelNo は電話番号
					// "spotinfo" は送信ファイル名(固定)
					BluetoothOppUtil btOppUtil = new BluetoothOppUtil("01",
							"00", "1", "1", "0", latitude,
							longitude, Utility.escape(locationName),
							Utility.escape(locationAddress),
							locationTelNo, "", "spotinfo", this);
					// 送信処理を実行する
					try {
						Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
						// Every failure shows the send-error dialog.
						btOppUtil.send();
					} catch (PackageManager.NameNotFoundException e) {
						// パッケージ名が存在しない場合
						DialogFactory.show(this, DialogFactory.DialogType.ERROR,
								R.string.dlg_msg_bluetooth_send_error);
						Log4z.trace("##### SpotDetailActivity.sendBluetooth:"
								+"NameNotFoundException has occurred "
								+" at KDDI API.");
					} catch (BTOppArgumentErrException e) {
						// 引数エラー
						DialogFactory.show(this, DialogFactory.DialogType.ERROR,
								R.string.dlg_msg_bluetooth_send_error);
						Log4z.trace("##### SpotDetailActivity.sendBluetooth:"
								+"BTOppArgumentErrException has occurred "
								+" at KDDI API.");
					} catch(Exception e) {
						// 汎用エラー
						DialogFactory.show(this, DialogFactory.DialogType.ERROR,
								R.string.dlg_msg_bluetooth_send_error);
						Log4z.trace("##### SpotDetailActivity.sendBluetooth:"
								+"Exception has occurred "
								+" at KDDI API.");
					}
				}
			}
			// Reached with or without a send error, so super.onClick still runs below.
			break;
		// 「カーナビ（目的地設定）」ボタン
		case R.id.ButtonGoHereNaviCar:
			recheckNaviUser("goHere", "");
			break;
		// 「フリーナビ」ボタン
		case R.id.ButtonGoHereFreeNavi:
			// localFormItem carries action free-navi-dest, so gotoNextForm passes it to the base
			// transition. It is null if no spot was passed in.
			gotoNextForm(localFormItem);
			break;
		}
		// Runs for every button except the Bluetooth paths that return early.
		super.onClick(v);
	}
	
	/**
	 * 全力契約状況処理.
	 * 
	 * @param result
	 * @param phoneNo
	 */
	@Override
	protected void doWithZenryokuStatus(String result, String phoneNo) {
		// Acts only for goHere: coordinates are converted with mode 3. Status 0 starts Zenryoku
		// with the full cleaned values, and any other status opens the Zenryoku guide screen.
		super.doWithZenryokuStatus(result, phoneNo);
		
		// 「ここへ行く」ボタン
		if (result.equals("goHere")) {
			String coordinatesStr[] = locationPoint.split(",");
			String latitude_ = "";
			String longitude_ = "";
			// If locationPoint does not split into exactly two parts, empty coordinates are passed
			// on.
			if ((coordinatesStr != null) && (coordinatesStr.length == 2)) {
				int mode = 3;
				latitude_ = MyLocation.getLatitudeStr(coordinatesStr[0], true, mode);
				longitude_ = MyLocation.getLongitudeStr(coordinatesStr[1], true, mode);
			}					
			// 加入者状態確認
			String status = AppMain.getZenryokuUser().getStatus();
			if (status.equals("0")) {
				// 全力案内起動
				runZenryoku(locationName, latitude_, longitude_, locationAddress, locationTelNo);
			} else {
				// 加入者ガイド画面表示
				gotoNextForm(new FormItem("zenryoku-guide"));
			}
		}
	}
	
	/**
	 * GMemory登録.
	 */
	private void addGMemory() {
		// ハンドラ定義
		Handler handler = new Handler(){
			// メッセージ処理
			@Override
			public void handleMessage(Message msg)
			{
				// Only what == 0 carries a response. receiveAdd turns it into a result code:
				// 002000 means registered, 102001 means the limit is reached, and anything else is
				// a generic error.
				if (msg.what == 0) {
					String result = GMemoryConnector.getInstance().receiveAdd((String)msg.obj);
					if (result.equals("002000")) {
						handleSuccess(R.string.dlg_msg_register_completed);
					} else if (result.equals("102001")) {
						handleError(R.string.dlg_msg_error_limit_over);
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};
		// 非同期タスク生成
		AsyncTaskManager asyncTask = new AsyncTaskManager(this, "02003", handler, true, false);
		// The name (50 chars) and address (100 chars) are cut only for this request, so later
		// Bluetooth, navi and Zenryoku sends on this screen use the full values.
		String name = locationName;
		if (name != null) {
			// For example, a 60-character name is sent as its first 50 characters.
			if (name.length() > 50) {
				name = name.substring(0, 50);
			}
		}
		String address = locationAddress;
		if (address != null) {
			if (address.length() > 100) {
				address = address.substring(0, 100);
			}
		}
		// 座標
		String coordinatesStr[] = locationPoint.split(",");
		String latitude_ = "";
		String longitude_ = "";
		// Coordinates use mode 2 with the flag false, unlike the Zenryoku path. A location that
		// does not split into two parts is sent with empty coordinates.
		if (coordinatesStr.length == 2) {
			int mode = 2;
			latitude_ = MyLocation.getLatitudeStr(coordinatesStr[0], false, mode);
			longitude_ = MyLocation.getLongitudeStr(coordinatesStr[1], false, mode);
		}					
		// 非同期処理開始
		asyncTask.execute(name, latitude_, longitude_, address, locationTelNo);
	}
	
	/**
	 * エラー処理.
	 * 
	 * @param resourceId
	 */
	private void handleError(int resourceId) {
		// No handler is passed, so nothing here reacts when the dialog is dismissed.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resourceId);
	}
	
	/**
	 * 正常処理.
	 * 
	 * @param resourceId
	 */
	private void handleSuccess(int resourceId) {
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, resourceId);
	}	
	
	/**
	 * Bluetoothオン.
	 * 
	 */
	private void bluetoothOn() {
		// Request code 3 is not matched in onActivityResult, so sending does not resume after
		// Bluetooth is enabled; the button must be tapped again.
		Intent intentRequest = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(intentRequest, 3);
	}
	
	/**
	 * Bluetooth設定画面への誘導(BTOppDeviceNotFoundExceptionが発生した場合).
	 */
	private void callBluetoothSetting() {
		// 送信先の端末選択がされていない場合は、
		// Bluetooth設定画面へ誘導
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Opens the system Bluetooth settings screen by explicit class name so that a device can
		// be paired.
		intent.setClassName("com.android.settings",
				"com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
	}
	
	/**
	 * カーナビ状況処理.
	 * 
	 * @param result
	 * @param phoneNo
	 */
	@Override
	protected void doWithNaviStatus(String result, String phoneNo) {
		// For goHere, a getNaviEnabled value of "0" means the car navi can be used, and
		// localFormItem is sent as the car destination. Otherwise the navi guide screen opens.
		super.doWithNaviStatus(result, phoneNo);
		// 「ここへ行く」ボタン
		if (result.equals("goHere")) {
			// カーナビ利用可能か
			boolean canUse = AppMain.getNaviUser()
				.getNaviEnabled().equals("0");
			if (canUse) {
				// カーナビを起動
				callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
			} else {
				// カーナビガイド画面表示
				gotoNextForm(new FormItem("navi-guide"));
			}
		}
	}
}
