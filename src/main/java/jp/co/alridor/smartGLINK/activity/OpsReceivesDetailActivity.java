/*
 * Shows one place picked from an operator search as a detail form and offers several ways to act
 * on it. prepareFormData reads the place from the intent, builds the phone and address rows, and
 * fills the location fields and localFormItem. The button handlers and status callbacks then read
 * those fields. G-Memory registration, Bluetooth sending, car or walk navigation, free navigation
 * and Zenryoku guidance all start from the buttons that resetControls wires up and shows or hides.
 * A result of 101 is passed back up the activity stack whenever termination is enabled.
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
import android.view.KeyEvent;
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

/**
 * オペレータ検索結果地点詳細Activity
 *
 */
public class OpsReceivesDetailActivity extends BaseFormActivity {
	
	private FormItem localFormItem  = null;
	private String locationName     = "";
	private String locationPoint    = "";
	private String locationAddress  = "";
	private String locationTelNo    = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Intent.getExtras returns a copy, so the list is written into that copy and put back with
		// putExtras; this has to happen before super.onCreate runs. Without extras, no formData is
		// stored.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		
		ArrayList<FormItem> data = new ArrayList<FormItem>();
		
		// If there are no extras or no formItem, an empty list is returned and the location fields
		// keep their "" defaults. localFormItem then stays null.
		Bundle bundle  = getIntent().getExtras();
		FormItem item = null;
		
		// 引数の地点情報からフォームデータを作成する
		if(bundle != null && (bundle = bundle.getBundle("formParams")) != null) {
			item = (FormItem) bundle.getSerializable("formItem");
		}
		if(item == null) {
			return data;
		}
		
		// 電話番号
		String tel = (String) item.map.get("telno");
		// The phone row is added only when telno is present and non-empty. The address row below
		// is always added and falls back to the no-address message.
		if(tel != null && ! tel.equals("")) {
			FormItem telItem = new FormItem(3, "id2", tel, "dial", true, true);
			telItem.map.put("header", getString(R.string.form_msg_store_info_tel));
			data.add(telItem);
		}
		
		// 住所
		String addr = item.getExtra();
		if(addr == null || addr.equals("")) {
			addr = getString(R.string.form_msg_no_address);
		}
		FormItem locItem = new FormItem(3, "id3", addr, "ops-receives-detail-map", true, true);
		locItem.map.put("header", getString(R.string.form_msg_address));
		// The map row carries the raw location and the spot name so the next form gets them
		// through prepareNextFormParams.
		locItem.map.put("location", (String) item.map.get("location"));
		locItem.map.put("spotName", item.getValue());
		data.add(locItem);
		
		/*** 文字列Trim変換 ***/
		locationName     = Utility.poiNameFormat(Utility.trim(this,item.getValue()));
		locationPoint    = (String) item.map.get("location");
		locationAddress  = Utility.poiAddressFormat(Utility.trim(this,item.getExtra()));
		locationTelNo    = Utility.isValidtelNo(Utility.trim(this,(String) item.map.get("telno")));
		// localFormItem gets the free-navi-dest action, so ButtonGoHereFreeNavi and both navi
		// destination calls hand this item on.
		localFormItem = new FormItem(item.getId(),locationName,locationAddress,"free-navi-dest",item.getIcon());
		MapInfo.copyMapInfo(item, localFormItem);
		
		return data;
		
	}
	
	@Override
	protected void resetControls() {
		super.resetControls();
		
		// 各種コントロールの準備
		TextView textViewName = (TextView) findViewById(R.id.TextViewName);
		textViewName.setText(locationName);
		
		Button buttonRegisterGMemory = (Button) findViewById(R.id.ButtonRegisterGMemory);
		Button buttonGoHereNaviCar   = (Button) findViewById(R.id.ButtonGoHereNaviCar);
		Button buttonGoHereNaviWalk  = (Button) findViewById(R.id.ButtonGoHereNaviWalk);
		Button buttonGoHereFreeNavi  = (Button) findViewById(R.id.ButtonGoHereFreeNavi);
		
		// 無料ナビ「ここへ行く」ボタンの設定
		buttonGoHereNaviCar.setOnClickListener(this);
		buttonGoHereNaviWalk.setOnClickListener(this);
		buttonGoHereFreeNavi.setOnClickListener(this);
		
		// G-Memory登録ボタンの設定
		buttonRegisterGMemory.setOnClickListener(this);
		
		// The G-Memory button shows only with a G-Link contract, and the go-here button only when
		// Zenryoku Annai is installed.
		if(AppMain.hasGLinkContract()) {
			buttonRegisterGMemory.setVisibility(View.VISIBLE);
		}
		else {
			buttonRegisterGMemory.setVisibility(View.GONE);
		}
		
		Button buttonGoHere = (Button) findViewById(R.id.ButtonGoHere);
		buttonGoHere.setOnClickListener(this);
		
		if(AppMain.isZenryokuAnnaiInstalled()) {
			// 全力案内関連の処理
			buttonGoHere.setVisibility(View.VISIBLE);
		}
		else {
			buttonGoHere.setVisibility(View.GONE);
		}
		
		// Bluetooth対象端末の判定
		if(AppMain.isBluetoothTargetDevice()) {
			// Bluetooth設定の判定
			SharedPreferences pref = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
			// The Bluetooth button and its hint are made visible only on a target device whose
			// saved settingsBluetooth is not -1. Otherwise their visibility is left as the layout
			// sets it.
			int bt = pref.getInt("settingsBluetooth", -1);
			if(bt != -1) {
				// Bluetooth対象端末の場合ボタンを表示
				Button buttonBluetooth = (Button) findViewById(R.id.ButtonBluetooth);
				buttonBluetooth.setVisibility(View.VISIBLE);
				buttonBluetooth.setOnClickListener(this);
				
				// ヒントメッセージも表示
				TextView bthint = (TextView) findViewById(R.id.TextBluetoothHint);
				bthint.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle params = super.prepareNextFormParams(item);
		
		// Only the map row adds the user objects and use-tab false. Free-navi items get just the
		// formItem, and every other action gets the base parameters unchanged.
		if(item.getAction().equals("ops-receives-detail-map")) {
			// 地図設定フォームへの遷移
			// 選択したアイテムを引数で渡す
			params.putSerializable("formItem", item);
			// 前処理用にユーザー情報を渡す
			params.putSerializable("gBookUser", AppMain.getGBookUser());
			params.putSerializable("zenryokuUser", AppMain.getZenryokuUser());
			// フォームのタブは用いない
			params.putBoolean("use-tab", false);
		}
		else if(item.getAction().equals("free-navi-dest")) {
			// NaviAppへのパラメータ
			// 選択したアイテムを引数で渡す
			params.putSerializable("formItem", item);
		}
		return params;
	}
	
	@Override
	protected void gotoNextForm(FormItem item) {
		// The map row goes through ActivityFactory with the extra true flag instead of the base
		// navigation.
		if(item.getAction().equals("ops-receives-detail-map")) {
			// 現状地点指定からの遷移、フラグを付けて遷移する。
			Bundle bundle = prepareNextFormParams(item);
			ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
			return;
		}
		else {
			super.gotoNextForm(item);
		}
	}
	
	@Override
	public void onResume() {
		// The flag is set before super.onResume, so the result is already in place whichever way
		// this activity closes.
		if(AppMain.isTerminateEnabled()) {
			// アプリ終了フラグを設定
			setResult(101);
		}
		super.onResume();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a 101 result from request code 4 closes this screen and passes 101 on to its
		// caller. Other results are ignored.
		if(requestCode == 4 && resultCode == 101) {
			// 地点指定が終了したらアプリ終了
			setResult(101);
			closeActivities();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			// スクロール不具合分の補正
			int totalHeight = 0;
			// The list height is set to the sum of its current child heights plus 12. For example,
			// three rows of 60 give 192, so the list shows all its rows without its own scrolling.
			for(int i=0;i<mListView.getChildCount();i++) {
				totalHeight += mListView.getChildAt(i).getHeight();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			totalHeight = totalHeight + 12;
			params.height = totalHeight;
			mListView.requestLayout();
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 引数に覚えさせたデータを開放
		localFormItem  = null;
		// The fields are cleared after super.onDestroy. Any handler that runs later would see null
		// locationPoint.
		locationName   = null;
		locationPoint  = null;
		locationAddress= null;
		locationTelNo  = null;
	
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Clicks are dropped while isProcessing is set, before the base class sees them.
		if(isProcessing) return;
		
		super.onClick(v);
		int id = v.getId();
		
		if(id == R.id.ButtonRegisterGMemory) {
			// [登録]ボタン押下
			addGMemory();

		} else if(id == R.id.ButtonGoHere) {
			// [ここへ行く]ボタン押下
			recheckZenryokuUser("goHere","");
		} else if(id == R.id.ButtonBluetooth) {
			// [Bluetoothで送信]ボタン押下
			
			// Bluetooth有効/無効判定
			try {
				// KDDI API呼び出し
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
				// isEnabled is checked first. Bluetooth switched off leads to the enable request,
				// no paired device leads to a confirmation that opens Bluetooth settings, and
				// either case stops the send.
				BluetoothOppUtil.isEnabled();
			}
			catch(BTOppSettingOffException e){
				// Bluetooth無効の場合は、Bluetooth有効設定へ
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
				bluetoothOn();
				return;
			}
			catch(BTOppDeviceNotFoundException e){
				// ペアリング未設定の場合は、ペアリング設定画面へ
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if(msg.what == 1) {
							// Bluetooth設定画面起動
							callBluetoothSetting();
						}
					}
				};
				DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_bluetooth_paired_device_notfound, handler);
				return;
				
			}
			
			// Bluetooth設定の判定
			SharedPreferences pref = getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
			// -1 is the default when settingsBluetooth was never saved, and that case is treated
			// as Bluetooth not supported.
			int bt = pref.getInt("settingsBluetooth", -1);
			if(bt == -1) {
				// Bluetooth未サポートの場合
				this.handleError(R.string.dlg_msg_bluetooth_not_available);
				return;
			}
			
			// 緯度・経度を取り出してBluetooth連携用に変換(10−6乗)
			String sLat = "";
			String sLon = "";
			// locationPoint is expected as two integer parts in millionths of a degree. For
			// example, "35681236,139767125" gives 35.681236 and 139.767125. An empty point splits
			// into one part, leaves sLat empty and ends with the default error.
			String[] param = locationPoint.split(",");
			if(param != null && param.length == 2 ) {
				double dLat =(double) Utility.parseInt(param[0]);
				sLat = Utility.formatDouble( dLat / 1000000 );
				double dLon =(double) Utility.parseInt(param[1]);
				sLon = Utility.formatDouble( dLon / 1000000 );
			}
			if(sLat.equals("")||sLon.equals("")) {
				this.handleError(R.string.dlg_msg_error_default);
				return;
			}
			
			// Bluetooth連携引数の組み立て
			BluetoothOppUtil oppUtil = new BluetoothOppUtil(
					"01",
					"00",
					"1",
					"1",
					"0",
					sLat,									// 緯度
					sLon,									// 経度
					Utility.escape(locationName), 			// 地図表示名
					Utility.escape(locationAddress),		// 地図コメント（住所）
					locationTelNo, 							// 電話番号
					"", 									// 色指定
					"spotinfo",								// アクションキー
					this									// コンテキスト
			);
			
			try {
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
				// Every failure shows the send-error dialog.
				oppUtil.send();
			} catch (PackageManager.NameNotFoundException e) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
			} catch (BTOppArgumentErrException e) {
				// 引数のエラー
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
			}
			catch(Exception e){
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
			}
			
		} else if(id == R.id.ButtonGoHereNaviCar) {
			// [ここへ行く]ボタン押下 ナビに目的地設定(車及び引き渡し)
			TrackingHelper.trackNaviRun2("OpsLocationDetail");
			// Car and walk buttons differ only in the action name, which doWithNaviStatus maps to
			// the car or walk destination.
			recheckNaviUser("goHere", "");
			
		} else if(id == R.id.ButtonGoHereNaviWalk) {
			// [ここへ行く]ボタン押下 ナビに目的地設定(歩行者)
			TrackingHelper.trackNaviRun2("OpsLocationDetail");
			recheckNaviUser("goHere-walk", "");
			
		} else if(id == R.id.ButtonGoHereFreeNavi) {
			// [ここへ行く]ボタン押下 無料ナビに操作引き渡し
			gotoNextForm(localFormItem);
			
		}
		
	}
	
	@Override
	protected void doWithZenryokuStatus(String action, String queryString) {
		// Acts on the goHere action name, the same one the ButtonGoHere click hands to
		// recheckZenryokuUser.
		super.doWithZenryokuStatus(action, queryString);

		if(action.equals("goHere")) {
			String lat = "";
			String lon = "";
			// GPS座標の処理
			String[] param = locationPoint.split(",");
			// When the point does not split into two parts, empty lat and lon are still passed on
			// to runZenryoku.
			if(param != null && param.length == 2 ) {
				// 緯度・経度を文字列に変換
				lat = MyLocation.getLatitudeStr(param[0], true, 3);
				lon = MyLocation.getLongitudeStr(param[1], true, 3);
				
			}
			// 全力案内へパラメータを引き渡す
			if(AppMain.getZenryokuUser().getStatus().equals("0")) {
				runZenryoku(locationName,lat,lon,locationAddress,locationTelNo);
			}
			else {
				// 全力案内購入フォームへ
				gotoNextForm(new FormItem("zenryoku-guide"));
			}
		}
	}
	
	/**
	 * G-Memoryにオペレーター検索地点を追加する。
	 */
	private void addGMemory() {
		
		// G-Memory登録処理完了のコールバック
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message 0 is handled. Its obj is the raw response, which GMemoryConnector
				// turns into a result code that picks the dialog.
				if(msg.what == 0) {
					GMemoryConnector conn = GMemoryConnector.getInstance();
					String ret = conn.receiveAdd((String) msg.obj);
					if(ret.equals("002000")) {
						handleSuccess(R.string.dlg_msg_register_completed);
					}
					else if(ret.equals("102001")) {
						// 登録可能数を超えている場合
						handleError(R.string.dlg_msg_error_limit_over);
					}
					else {
						// その他のエラー
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};
		
		// G-Memory登録処理
		AsyncTaskManager async = new AsyncTaskManager(this, "02003", handler, true, false);
		
		// G-MEMORYの制限に即してデータを制限する。
		String name = locationName;
		// A null name or address is passed through untruncated. For example, a 120-character
		// address is cut to its first 100 characters.
		if(name != null && name.length() > 50) {
			// G-Memoryの制限に応じて地点名を50文字までに制限
			name = name.substring(0, 50);
		}
		
		// G-MEMORYの制限に即してデータを制限する。
		String address = locationAddress;
		if(address != null && address.length() > 100) {
			// G-Memoryの制限に応じて住所を100文字までに制限
			address = address.substring(0, 100);
		}
		
		// 最後にGPS座標を指定する
		String[] param = locationPoint.split(",");
		String gpsLat  = "";
		String gpsLong = "";
		// When the point does not split into two parts, empty coordinates are sent. Unlike
		// Zenryoku, which uses 3, these coordinate strings are built with false and 2.
		if (param.length == 2) {
			// 緯度・経度を文字列に変換
			gpsLat = MyLocation.getLatitudeStr(param[0], false, 2);
			gpsLong = MyLocation.getLongitudeStr(param[1], false, 2);
		}
		// The argument order here is name, latitude, longitude, address, phone.
		async.execute(
				name,					// 地点名
				gpsLat,					// 緯度
				gpsLong,				// 経度
				address, 				// 住所
				locationTelNo			// 電話番号
		);
	}

	/**
	 * エラーダイアログを表示する
	 * @param errid メッセージのリソースID
	 */
	private void handleError(int errid) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, errid);
	}
	
	/**
	 * 完了ダイアログを表示する
	 * @param successid メッセージのリソースID
	 */
	private void handleSuccess(int successid) {
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, successid);
	}
	
	/**
	 * Bluetoothを有効にする
	 */
	private void bluetoothOn() {
			// Request code 3 is used; onActivityResult here does not handle it.
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
	}
	
	/**
	 * Bluetooth設定をおこなう
	 */
	private void callBluetoothSetting() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Opens the system Bluetooth settings screen by explicit class name.
		intent.setClassName("com.android.settings" , "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Returning false on the menu key skips the base onKeyUp, so no menu handling runs on key
		// release.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		} else {
		 return super.onKeyUp(keyCode, event);
		}		
	}
	
	@Override
	protected void doWithNaviStatus(String action, String queryString) {
		super.doWithNaviStatus(action, queryString);

		if(action.equals("goHere") || action.equals("goHere-walk")) {

			// Any value other than "0" sends the user to the navi purchase form instead of setting
			// a destination.
			if(! AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				//ナビ案内購入フォームへ
				gotoNextForm(new FormItem("navi-guide"));
				return;
			}
			
			//パラメータを無料ナビへ引き渡す
			if (action.equals("goHere")) {
				callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
			}
			else if (action.equals("goHere-walk")) {
				callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, localFormItem);
			}
		}
	}
	
}
