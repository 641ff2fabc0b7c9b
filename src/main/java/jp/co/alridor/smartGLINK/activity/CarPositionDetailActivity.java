/*
 * Shows the details of a detected car position and offers actions on it: register it as a G-Memory
 * spot, send it as a destination over Bluetooth, or hand it to navigation. onCreate builds the
 * list rows with prepareFormData before the base class starts. That call also fills the shared
 * fields: name, the "lat,lng" point string, address and the outgoing localFormItem. resetControls
 * shows only the buttons that the contract, installed apps and Bluetooth settings allow, and
 * onClick sends each one to its action. The status handlers act on the "goHere" and "goHere-walk"
 * keys that onClick passes to the membership rechecks.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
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
import jp.co.alridor.smartGLINK.form.DialogFactory.DialogType;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GMemoryConnector;
import jp.co.alridor.smartGLINK.net.MapInfo;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;
import jp.co.alridor.smartGLINK.util.Utility;

public class CarPositionDetailActivity extends BaseFormActivity {
	
	/**
	 * Copy of the incoming item with action "free-navi-dest". It is handed to free navi through
	 * gotoNextForm and to callNavi as the destination.
	 */
	private FormItem localFormItem = null;
	/**
	 * Taken from the item's "spotName" map entry, so it can be null when that entry is absent.
	 */
	private String locationName = "";
	/**
	 * Coordinates as two comma-separated parts. Every action splits this string and skips the
	 * coordinates unless it has exactly two parts.
	 */
	private String locationPoint = "";
	private String locationAddress = "";
	/**
	 * When true, addGMemory and sendBluetooth read the name and address from the edit fields
	 * instead of the stored values. prepareFormData sets it false for the car-position-detail
	 * action.
	 */
	private boolean editable = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The rows are stored under "formData" in the intent extras before super.onCreate runs.
		// putExtras writes the changed bundle back into the intent. Without extras nothing is
		// stored and the location fields keep their initial values.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		
	}
	
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> results = new ArrayList<FormItem>();
        Bundle params = null;
        FormItem item = null;
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
	        params = extras.getBundle("formParams");
	        if (params != null) {
	            item = (FormItem)params.getSerializable("formItem");
	        }
		}

		if (item == null) {
			return results;
		}
		
		if (item.getAction().equals("car-position-detail")) {
			editable = false;
			
			final String address = item.getValue();
			final String detectedAt = item.getExtra();
			// A null or empty location hides the address row but not the detection-time row.
			final String location = (String)(item.map.get("location"));
			
			// 住所の表示
			if (location != null && !location.equals("")) {
				String fixedAddress = "";
				// A known location with no address still gets a row, showing the no-address
				// message instead.
				if (address == null || address.equals("")) {
					fixedAddress = this.getString(R.string.form_msg_no_address);
				} else {
					fixedAddress = address;
				}
				FormItem addressItem = new FormItem(28, "id3", fixedAddress, "", false, false);
				addressItem.map.put("header", this.getString(R.string.form_msg_address));
				results.add(addressItem);
			}

			// 取得時刻の表示
			FormItem detectedAtItem = new FormItem(28, "id3", detectedAt, "", false, false);
			detectedAtItem.map.put("header", this.getString(R.string.form_msg_detection_time));
			results.add(detectedAtItem);
		}
		
		this.locationName = (String)(item.map.get("spotName"));
		this.locationPoint = (String)(item.map.get("location"));
		// An empty default keeps the later split calls from failing on null. "".split gives one
		// empty part, so all coordinate handling is skipped.
		if (this.locationPoint == null) {
			this.locationPoint = "";
		}
		// The value is trimmed first, then passed through poiAddressFormat.
		this.locationAddress = Utility.poiAddressFormat(Utility.trim(this, item.getValue()));
		
		// The "free-navi-dest" action is what makes prepareNextFormParams attach this item when
		// the free navi button opens the next form.
		localFormItem = new FormItem(	item.getId(),  this.locationName, 
									this.locationAddress, "free-navi-dest", item.getIcon());
		MapInfo.copyMapInfo(item, localFormItem);

		return results;
	}
	
	@Override
	protected void resetControls() {
		super.resetControls();
		
		((TextView)findViewById(R.id.TextViewName)).setText(this.locationName);
		if (AppMain.isZenryokuAnnaiInstalled()){
			Button goHerebutton = (Button) findViewById(R.id.ButtonGoHere);
			goHerebutton.setOnClickListener(this);
			goHerebutton.setVisibility(View.VISIBLE);	
		}
		//オンダッシュナビ起動処理
		Button goHereNavibutton1 = (Button) findViewById(R.id.ButtonGoHereNaviCar);
		goHereNavibutton1.setOnClickListener(this);
		goHereNavibutton1.setVisibility(View.VISIBLE);	
		//ウォーキングナビ起動処理
		Button goHereNavibutton2 = (Button) findViewById(R.id.ButtonGoHereNaviWalk);
		goHereNavibutton2.setOnClickListener(this);
		goHereNavibutton2.setVisibility(View.VISIBLE);	
		//フリーナビ起動処理
		Button goHereNavibutton3 = (Button) findViewById(R.id.ButtonGoHereFreeNavi);
		goHereNavibutton3.setOnClickListener(this);	

		// A limit of 0 drops trailing empty parts. "35,139" gives two parts and shows the G-Memory
		// button, while "35," gives one part and keeps it hidden.
		String[] datas = locationPoint.split(",", 0);
		if (AppMain.hasGLinkContract() && datas != null && datas.length == 2) {
			Button addGMemoryButton = (Button) findViewById(R.id.ButtonRegisterGMemory);
			addGMemoryButton.setOnClickListener(this);
			addGMemoryButton.setVisibility(View.VISIBLE);
		}
		
		// Bluetoothの判定
		if (AppMain.isBluetoothTargetDevice() &&
				getSharedPreferences("PrefSettings", Activity.MODE_PRIVATE).getInt("settingsBluetooth", -1) != -1) {
			Button bluetoothButton = (Button) findViewById(R.id.ButtonBluetooth);
			bluetoothButton.setVisibility(View.VISIBLE);
			bluetoothButton.setOnClickListener(this);
			((TextView)findViewById(R.id.TextBluetoothHint)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		
		if (this.mListView == null) {
			return;
		}

		
		if(hasFocus){
			int listViewHeight=0;
			for (int i = 0; i < mListView.getChildCount(); i++) {
				listViewHeight += mListView.getChildAt(i).getHeight();
			}

			// 全行の高さに余白を加えてリストの高さとする
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = listViewHeight + 12;
			mListView.requestLayout();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with result 101 closes the activity chain. Every other code and
		// result is ignored, including code 3 from bluetoothOn.
		switch(requestCode) {
		case 4:
			switch(resultCode) {
			case 101:
				// フロー終了
				this.closeActivities();
				break;
			}
			break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		this.localFormItem = null;
		this.locationName = null;
		this.locationPoint = null;
		this.locationAddress = null;
	}

	/**
	 * 本画面のクリックイベントメソッド
	 */
	@Override
	public void onClick(View view) {
		// While a task is running, clicks are dropped before super.onClick runs.
		if (this.isProcessing) {
			return;
		}
		
		super.onClick(view);
		
		int id = view.getId();
		if (id == R.id.ButtonRegisterGMemory) {
			this.addGMemory();
		} else if (id == R.id.ButtonGoHere) {
			// 全力案内会員ステータス再チェック
			this.recheckZenryokuUser("goHere","");
		} else if (id == R.id.ButtonBluetooth) {
			this.sendBluetooth();
        } else if (id == R.id.ButtonGoHereNaviCar){ 
        	// The car and walk buttons record the same tracking label and differ only in the
        	// result key passed to recheckNaviUser.
        	TrackingHelper.trackNaviRun2("CarPositionDetail");
        	recheckNaviUser("goHere","");
        } else if (id == R.id.ButtonGoHereNaviWalk){ 
        	TrackingHelper.trackNaviRun2("CarPositionDetail");
        	recheckNaviUser("goHere-walk","");
        } else if (id == R.id.ButtonGoHereFreeNavi) {
        	// フリナビ
        	gotoNextForm(this.localFormItem);
		}
	}

	@Override
	protected void doWithZenryokuStatus(String result, String status) {
		super.doWithZenryokuStatus(result, status);
		
		if (result.equals("goHere")) {	
			// 全力案内起動
			String strLat = "";
			String strLng = "";
			// These coordinates use the (true, 3) formatting. If the point does not split into two
			// parts, empty strings are passed on.
			String[] datas = locationPoint.split(",", 0);
			if (datas != null && datas.length == 2) {
				strLat = MyLocation.getLatitudeStr(datas[0], true, 3);
				strLng = MyLocation.getLongitudeStr(datas[1], true, 3);
			}
			
			// Status "0" starts the full guide directly. Any other status opens the
			// "zenryoku-guide" form instead.
			if (AppMain.getZenryokuUser().getStatus().equals("0")){
				// 全力案内会員
					 runZenryoku(	this.locationName, strLat, strLng, this.locationAddress, "CarPositionDetailActivity");
			
			} else {
				// 全力案内非会員(未加入またはステータス異常)
				FormItem formItem = new FormItem("zenryoku-guide");
				gotoNextForm(formItem);
			}
		}
	}

	/**
	 * G-Memoryへ登録する。
	 */
	private void addGMemory() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// 通信成功時の処理
				if (message.what == 0) {
					String retCode = GMemoryConnector.getInstance().receiveAdd((String)message.obj);
					
					// Reply code "002000" means success and "102001" means the limit was exceeded.
					// Any other code shows the default error.
					if (retCode.equals("002000")) {
						// G-Memory登録完了
						handleSuccess(R.string.dlg_msg_register_completed);
					} else if (retCode.equals("102001")) {
						// 件数上限超過
						handleError(R.string.dlg_msg_error_limit_over);
					} else {
						// 新規登録に失敗
						handleError(R.string.dlg_msg_error_default);
					}
					return;
				}
			}
		};
		
		AsyncTaskManager manager = new AsyncTaskManager(this, "02003", handler, true, false);
		
		String[] datas = locationPoint.split(",", 0);
		String strLatitude = "";
		String strLongitude = "";
		if (datas != null && datas.length == 2) {
			// G-Memory uses the (false, 2) formatting, unlike the (true, 3) used for full guide.
			strLatitude = MyLocation.getLatitudeStr(datas[0], false, 2);
			strLongitude = MyLocation.getLongitudeStr(datas[1], false, 2);
		}
		
		// In edit mode a name is required, and a name that trims to empty stops the request with a
		// warning. The address is optional.
		if (this.editable) {
			
			// 名前の入力がない場合はエラー
			EditText nameText = (EditText)findViewById(R.id.EditTextName);
			if (nameText.getText() == null) {
				// 入力エラー
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);
				return;
			}
			String strTemp = Utility.trim(this, nameText.getText().toString());
			
			// トリム後に空文字ならエラー
			if(strTemp.equals("")){
				// 入力エラー
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);
				return;
			}
			
			this.locationName = strTemp;

			// 住所
			EditText addrText = (EditText)findViewById(R.id.EditTextAddress);
			if (addrText.getText() == null) {
				this.locationAddress = "";
			} else {
				this.locationAddress = Utility.trim(this, addrText.getText().toString());
			}			
		}
		String name = this.locationName;
		String address = this.locationAddress;
		if (!this.editable) {
			// The name (50 chars) and address (100 chars) are cut only for this request, so later
			// Bluetooth and navi calls use the full values.
			if (name != null && name.length() > 50) {
				// For example, a 60-character name is sent as its first 50 characters.
				name = name.substring(0,50);
			}
			
			if (address != null && address.length() > 100) {
				address = address.substring(0,100);
			}
		}
		
		// 実行
		manager.execute(name, strLatitude, strLongitude, address, "");
	}
	
	/**
	 * 目的地情報を送信する。
	 */
	private void sendBluetooth(){
		
		// 呼び出し① かつ 例外が発生するかを確認 
		try {
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
			BluetoothOppUtil.isEnabled(); //Throw Exception 

		} catch (BTOppSettingOffException e) {
			// 設定OFF
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
			// Bluetooth is off, so the system enable request opens and nothing is sent. The user
			// has to press the button again after enabling.
			this.bluetoothOn();
			return;
		} catch (BTOppDeviceNotFoundException e) {
			// 未ペアリング
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					// Only message code 1 from the confirmation dialog opens the pairing settings.
					if (message.what == 1) {
						// BluetoothSetting画面を呼び出し
						callBluetoothSetting();
					}
				}
			};
			DialogFactory.show(this, DialogType.CONFIRMATION,
					R.string.dlg_msg_bluetooth_paired_device_notfound, handler);
			return;
		}
		
		// GLinkで使用可能かをチェックする。
		SharedPreferences prefs = getSharedPreferences("PrefSettings", Activity.MODE_PRIVATE);
		int bluetooth = prefs.getInt("settingsBluetooth", -1);
		if (bluetooth == -1) {
			// Bluetooth通信不可
			handleError(R.string.dlg_msg_bluetooth_not_available);
			return;
		}
		
		// 緯度・経度
		String strLatitude = "";
		String strLongitude = "";
		String[] datas = locationPoint.split(",", 0);
		if (datas != null && datas.length == 2) {
			// コード変換の前に10進変換
			double lat = (double)Utility.parseInt(datas[0]);
			strLatitude = Utility.formatDouble(lat/1E06);
			double lon = (double)Utility.parseInt(datas[1]);
			strLongitude = Utility.formatDouble(lon/1E06);
		}

		// If either coordinate is empty, the send stops with the default error.
		if (strLatitude.equals("") || strLongitude.equals("")) {
			// 座標データが取得できない
			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_error_default);
			return;
		}
		
		// タイトルと住所
		if (this.editable) {
			
			// タイトル
			EditText nameText = (EditText)findViewById(R.id.EditTextName);
			if (nameText.getText() == null) {
				this.locationName = "";
			} else {
				this.locationName = Utility.trim(this, nameText.getText().toString());
			}
			
			// 住所
			EditText addrText = (EditText)findViewById(R.id.EditTextAddress);
			if (addrText.getText() == null) {
				this.locationAddress = "";
			} else {
				this.locationAddress = Utility.trim(this, addrText.getText().toString());
			}
		}
		
		// Bluetooth通信実行
		BluetoothOppUtil bluetoothOppUtil = new BluetoothOppUtil(
				"01",									// NEO区分：01固定 
				"00",									// 送信先区分：00固定 
				"1",									// 表示区分:1固定
				"1",									// 近接先表示区分：1固定
				"0", 									// RDS-TMC表示区分：0固定
				strLatitude,							// 緯度
				strLongitude, 							// 経度
				Utility.escape(this.locationName),		// Export用名称
				Utility.escape(this.locationAddress),	// 住所
				"",										// TEL
				"",										// 住所検索情報
				"spotinfo",								// アプリID：spotinfo 固定
				this);   								//アクティビティ

		// 呼び出し② かつ 例外が発生するかを確認 
		try {
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:call KDDI API(send).");
			// Every failure shows the send error.
			bluetoothOppUtil.send();
		} catch(PackageManager.NameNotFoundException e) { 
			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
			//PackageMangerExceptionログ
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
		} catch (BTOppArgumentErrException e) {
			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
			//BTOppArgumentErrExceptionログ
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
		//その他の汎用エラー default
		} catch (Exception e) {
			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
			//その他ログ default
			Log4z.trace("##### CarPositionDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
		}
	}

	
	/**
	 * エラー時ダイアログの表示を行う。
	 * @param msgId
	 */
	private void handleError(int msgId) {
		// Shows msgId in an ERROR-type dialog.
		DialogFactory.show(this, DialogType.ERROR, msgId);
	}

	/**
	 * 成功時ダイアログの表示を行う。
	 * @param msgId
	 */
	private void handleSuccess(int msgId) {
		// Shows msgId in an INFORMATION-type dialog.
		DialogFactory.show(this, DialogType.INFORMATION, msgId);
	}

	/**
	 * エラー時ダイアログの表示を行う。
	 * 
	 * @param msgId
	 */
	private void handleWarning(int msgId, int errId) {
		// Also uses the ERROR type, and adds errId as a second resource, such as the spot-name
		// label for a missing-input warning.
		DialogFactory.show(this, DialogType.ERROR, msgId, errId);
	}

	/**
	 * Bluetoothの有効化を要求する画面を表示する。
	 */
	private void bluetoothOn(){
		// Asks the system to turn Bluetooth on, using request code 3.
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		
		//Bluetooth設定後、自画面での処理に戻る
		startActivityForResult( intent , 3 );
	}
	

	/**
	 * Bluetoothペアリング設定画面を起動する。
	 */
	private void callBluetoothSetting() {
		// 未ペアリングの場合はBluetooth設定画面を表示
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Opens the system Bluetooth settings screen by its explicit package and class name.
		intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
	}

	
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle params = super.prepareNextFormParams(item);

		if (item.getAction().equals("free-navi-dest")) {
	        // フリナビの目的地設定の場合
	        params.putSerializable("formItem", item);
		}
		return params;
	}
	
	@Override
	protected void doWithNaviStatus(String result, String status) {
		super.doWithNaviStatus(result, status);
		
		if (result.equals("goHere") || result.equals("goHere-walk")) {
			// Navi enabled "0" sets an on-car or walking destination from localFormItem. Any other
			// value opens the "navi-guide" form.
			if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				if(result.equals("goHere")){
					// 目的地案内（オンダッシュナビ用）
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, this.localFormItem);
				}
				else if(result.equals("goHere-walk")){
					// 目的地案内（ウォーキングナビ用）
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, this.localFormItem);
				}
			} else {
				// GBMO未加入
				FormItem formItem = new FormItem("navi-guide");
				gotoNextForm(formItem);
			}
		}
	}

}
