/*
 * Shows the detail screen for one shelter spot passed in by the previous screen, and offers
 * actions on it: G-MEMORY registration, Bluetooth sending, and car, walking, free or zenryoku
 * navigation. onCreate runs prepareFormData before super.onCreate so that the list rows are
 * already in the intent's "formData" extra when the base class starts. prepareFormData also fills
 * the location fields and localFormItem, which resetControls and every click path read later. The
 * car, walking and zenryoku buttons first run a status recheck, and the work then continues in
 * doWithNaviStatus or doWithZenryokuStatus when that response arrives.
 */
package jp.co.alridor.smartGLINK.activity;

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
 * 避難所の検索スポット詳細画面制御用アクティビティ
 * 
 *
 */
public class DisasterControlDetailActivity extends BaseFormActivity {
	/**
	 * Navigation destination built in prepareFormData from the parent's item, with action
	 * "free-navi-dest". It stays null when no item was passed in.
	 */
	private FormItem localFormItem = null;
	
	private String locationName = "";
	/**
	 * Coordinates as "lat,lon" text in integer microdegrees, copied from the parent's "location"
	 * entry. The Bluetooth, zenryoku and G-MEMORY paths each split this on the comma.
	 */
	private String locationPoint = "";
	private String locationAddress = "";
	private String locationTelNo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        // 親のIntentを取得し、FormItemをセットする
		Intent intent = getIntent();
		// The modified Bundle is written back with putExtras. When the intent has no extras, no
		// form data is prepared here.
		Bundle b = intent.getExtras();
		if( b != null ) {
			b.putSerializable( "formData", this.prepareFormData() );
			intent.putExtras(b);
		}

		// Comes after the "formData" extra is set, so the intent already holds it when the base
		// onCreate runs.
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * FormActivityから継承したprepareFormData()を実装
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// Reads the parent's item from extras "formParams" then "formItem". If either is missing,
		// an empty list is returned and the location fields and localFormItem are left unset.
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

        // 親から渡されてきたパラメータを取得する
        FormItem fi = null;
        Bundle b = this.getIntent().getExtras();
        if( b != null ){
        	Bundle fp = b.getBundle("formParams");
        	if(fp != null){
            	fi = (FormItem)fp.getSerializable("formItem");
        	}
        }

		if ( fi == null ) {
			return formData;
		}

        String str;
        
        // 電話番号を設定
		str = (String)fi.map.get("telno");
		// A phone row is added only when "telno" is non-empty. It carries the "dial" action.
		if (str != null && !str.equals("")) {
			FormItem hItem = new FormItem(
					3,
					"id2", str, "dial", true, true);
			hItem.map.put("header", getString(R.string.form_msg_store_info_tel));
			formData.add(hItem);
		}

		// アドレスを設定
		str = fi.getExtra();
		// The address row is always added, using the no-address message when the extra is null or
		// empty. It also carries the raw location and the spot name in its map.
		if ( str == null || str.equals("")) {
			str = getString(R.string.form_msg_no_address);
		}
		FormItem hItem = new FormItem(
				3,
				"id3", str, null, false, true);
		hItem.map.put("header", getString(R.string.form_msg_address));
		
		hItem.map.put("location", (String)fi.map.get("location"));
		hItem.map.put("spotName", fi.getValue());
		formData.add(hItem);

        // 地点情報を取得
        this.locationName  = Utility.poiNameFormat(Utility.trim(this, fi.getValue()));
        this.locationPoint = (String)fi.map.get("location");	// 座標値
        
        this.locationAddress  = Utility.poiAddressFormat(Utility.trim(this, fi.getExtra()));
        
        this.locationTelNo = Utility.isValidtelNo(Utility.trim(this, (String)fi.map.get("telno")));
        
        // フリーナビ案内用データ：
        // ルートプランニングImplクラスへのデータセットのため、
        // 表示情報を転送する際、親からのFormItemをもとにして
        // ナビ起動用FormItemの設定に必要なデータを補完する。
        localFormItem = new FormItem(
        		fi.getId(), this.locationName, this.locationAddress,
        		"free-navi-dest", fi.getIcon());
        // Copies the parent's map data onto the new destination item, so navigation receives the
        // same spot.
        MapInfo.copyMapInfo(fi, localFormItem);

		return formData;
	}

	
	/**
	 * 画面上のコントロールを設定する
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		TextView textView = (TextView)findViewById(R.id.TextViewName);
		textView.setText(this.locationName);

		// The listener is set whether or not the button is shown. The button is visible only with
		// a G-Link contract.
		Button button = (Button)findViewById( R.id.ButtonRegisterGMemory );
		button.setOnClickListener( this );
		if ( AppMain.hasGLinkContract() ) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
		
		// When zenryoku is not installed, this button gets no listener and keeps its layout
		// visibility.
		if (AppMain.isZenryokuAnnaiInstalled() ) {
			button = (Button)findViewById( R.id.ButtonGoHere );
			button.setOnClickListener( this );
			button.setVisibility(View.VISIBLE);
		}

		button = (Button)findViewById( R.id.ButtonGoHereNaviCar );
		button.setOnClickListener( this );
		button = (Button)findViewById( R.id.ButtonGoHereNaviWalk );
		button.setOnClickListener( this );
		button = (Button)findViewById( R.id.ButtonGoHereFreeNavi );
		button.setOnClickListener( this );
		
		// The Bluetooth button and its hint appear only on target devices that have a stored
		// "settingsBluetooth" value; -1 means no destination has been chosen.
		if(AppMain.isBluetoothTargetDevice() &&
				this.getSharedPreferences("PrefSettings", Context.MODE_PRIVATE).getInt("settingsBluetooth", -1) != -1){
			button = (Button)findViewById( R.id.ButtonBluetooth );
			button.setVisibility( View.VISIBLE );
			button.setOnClickListener( this );
			TextView hintText = (TextView)findViewById(R.id.TextBluetoothHint);
			hintText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * カレントアクティビティから次アクティビティへ渡すための
	 * FormItem情報セットを設定する
	 * 
	 * @param selected		選択したメニュー情報
	 * @return パラメータが設定されたBundle(FormItem情報)
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem selected) {
		// Only the free-navi item is put into the bundle whole, so the next screen receives the
		// built destination. Other actions keep the base bundle unchanged.
		Bundle b = super.prepareNextFormParams(selected);
		
		// アクションがフリーナビへの案内の場合
		if (selected.getAction().equals("free-navi-dest")) {
			b.putSerializable("formItem", selected);
		}
		return b;
	}

	/**
	 * カレントActivity復帰時処理
	 * 
	 */
	@Override
	public void onResume() {
        // Sets result 101 before the base resume whenever termination is enabled, so the caller
        // receives it when this screen finishes.
        if ( AppMain.isTerminateEnabled() ) {
        	setResult( 101 );
        }
		super.onResume();
	}

	/**
	 * 他Activityから復帰時の処理を行う。
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 returning 101 passes 101 on and closes the activities. Other
		// results, including the Bluetooth enable request (code 3), are ignored here.
		if( requestCode == 4 && resultCode == 101){
			setResult( 101 );
			closeActivities();
		}
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// フォーカスが当たっている場合にのみ処理を実行：
		// ListView の縦幅を内部の表示項目分に合わせる
		if (hasFocus) {
	        // Sums the heights of the visible child rows and adds 12 pixels. For example, two rows
	        // of 60 give a list height of 132.
	        int totalHeight = 0;
	        for (int i = 0, count = mListView.getChildCount(); i < count; i++) {
	            View child = mListView.getChildAt(i);
	            totalHeight += child.getHeight();
	        }
	        ViewGroup.LayoutParams params = mListView.getLayoutParams();
	        params.height = totalHeight + 12;
	        mListView.requestLayout();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		localFormItem = null;
		this.locationName = null;
		this.locationPoint = null;
		this.locationAddress = null;
		this.locationTelNo = null;
	}
	
	@Override
	public void onClick(View view) {
		// Clicks arriving while isProcessing is set are dropped before the base handler sees them.
		if (isProcessing) {
			return;
		}

		super.onClick(view);

		switch(view.getId()) {
		case R.id.ButtonRegisterGMemory:
			this.addGMemory();
			break;
		case R.id.ButtonGoHere:
			recheckZenryokuUser( "goHere", "");
			break;
		case R.id.ButtonBluetooth:
			try{
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
				// isEnabled reports problems only by throwing. If the setting is off, it asks to
				// turn Bluetooth on; if there is no paired device, it offers the settings screen.
				// Both cases end the click.
				BluetoothOppUtil.isEnabled();
			}catch(BTOppSettingOffException e){
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
				// BluetoothがOFFのため自動起動依頼
				bluetoothOn();
				break;
			}catch(BTOppDeviceNotFoundException e){
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
				Handler handler = new Handler(){
		        	@Override
		        	public void handleMessage(Message msg){
		        		// Only message what 1 opens the Bluetooth settings; any other reply does
		        		// nothing.
		        		if ( msg.what == 1 ) {
		        			DisasterControlDetailActivity.this.callBluetoothSetting();
		        		}
		        	}
		        };
				DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_bluetooth_paired_device_notfound, handler);
				break;
			}
			// 送信先が選択されていない場合
			if(this.getSharedPreferences("PrefSettings", Context.MODE_PRIVATE).getInt("settingsBluetooth", -1) == -1){
				// 送信できません、とダイアログ表示
				handleError(R.string.dlg_msg_bluetooth_not_available);
				break;
			}
			
		    String strLat = "";  // 緯度取得の為のバッファ
		    String strLon = "";  // 経度取得の為のバッファ
			
			// Each part is in integer microdegrees and is divided by 1E6. For example,
			// "35000000,139500000" gives 35.0 and 139.5 before formatDouble.
			String[] loc = this.locationPoint.split(",");	// 座標値  
			
			if (loc != null && loc.length == 2) {
				// 緯度  
				strLat = Utility.formatDouble(Utility.parseInt(loc[0]) / 1E6);  
				// 経度  
				strLon = Utility.formatDouble(Utility.parseInt(loc[1]) / 1E6);  
			}
			
			// If the split does not give exactly two parts, both strings stay empty, and the
			// default error is shown instead of sending.
			if (strLat.equals("") || strLon.equals("")) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
				break;
			}
			
			BluetoothOppUtil btOpp = new BluetoothOppUtil(
					"01", "00", 
					"1",  "1",  
					"0",  strLat, strLon, Utility.escape(this.locationName), Utility.escape(this.locationAddress), this.locationTelNo, "", 
					"spotinfo", this);
			// Every failure of send, whatever the exception, shows the same send-error dialog;
			// only the trace text differs.
			try {
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
				btOpp.send();
			} catch ( PackageManager.NameNotFoundException nfe ) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
			} catch ( BTOppArgumentErrException arge ){
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");						
			} catch (Exception e) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");						
			}
			break;
		case R.id.ButtonGoHereNaviCar:
			recheckNaviUser("goHere", "");
			break;
		case R.id.ButtonGoHereNaviWalk:
			recheckNaviUser("goHere-walk", "");
			break;
		case R.id.ButtonGoHereFreeNavi:
			// Free navigation skips any status check and opens the next form with localFormItem
			// straight away.
			gotoNextForm(localFormItem);
			break;
		}
	}

	/**
     * 全力案内ステータス確認後のレスポンスを処理する
     * <p>全力案内処理においては、受信完了後に処理を継続する
	 */
	@Override
	protected void doWithZenryokuStatus(String action, String jsonString) {
		// Handles only "goHere". Coordinates are formatted by MyLocation with true and 3. Status
		// "0" runs zenryoku directly; any other status opens the "zenryoku-guide" form.
		super.doWithZenryokuStatus(action, jsonString);
		
		if ( action.equals( "goHere" ) ) {
			String strLat = "";  // 緯度取得の為のバッファ
			String strLon = "";  // 経度取得の為のバッファ

			String[] loc = locationPoint.split(",");
			if (loc != null && loc.length == 2) {
				strLat = MyLocation.getLatitudeStr( loc[0], true, 3);
				strLon = MyLocation.getLongitudeStr( loc[1], true, 3);
			}
    	
			if ( AppMain.getZenryokuUser().getStatus().equals("0") ) {
				runZenryoku(this.locationName, strLat, strLon, this.locationAddress, this.locationTelNo);
			} else {
				gotoNextForm(new FormItem("zenryoku-guide"));
			}
		}
	}

	/**
	 * G-MEMORY登録処理を実行する 
	 */
	private void addGMemory() {
		// Messages other than what 0 are ignored. The response string goes through receiveAdd, and
		// the code it returns selects the dialog shown.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
		        
		        if (msg.what == 0) {
		        	String result = GMemoryConnector.getInstance().receiveAdd((String)msg.obj);
		        	
		        	if (result.equals("002000")) {
		        		// 登録成功（002000）の場合は成功メッセージを表示
		        		DisasterControlDetailActivity.this.handleSuccess(R.string.dlg_msg_register_completed);
		        		
		        	} else {
		        		if (result.equals("102001")) {
		        			// 件数オーバーエラー（102001）の場合はエラーメッセージ表示
		        			DisasterControlDetailActivity.this.handleError(R.string.dlg_msg_error_limit_over);
		        		} else {
		        		// その他エラーの場合
		        			DisasterControlDetailActivity.this.handleError(R.string.dlg_msg_error_default);
		        		}
		        	}
		        }
			}
		};

		// Request "02003" receives name, latitude, longitude, address and phone, in that order, as
		// the execute array below.
		AsyncTaskManager asyncTask = new AsyncTaskManager(DisasterControlDetailActivity.this, "02003", handler, true, false);

		// The name and address are cut only for this request, so any later Bluetooth or navi
		// action on this screen uses the full values.
		String name = this.locationName;
		if ( name != null && name.length() > 50 ) {
			name = name.substring(0, 50);
		}
		
		String address = this.locationAddress;
		if ( address != null && address.length() > 100 ) {
			address = address.substring(0, 100);
		}

		String strLat = "";  // 緯度取得の為のバッファ
		String strLon = "";  // 経度取得の為のバッファ

		// Formats with false and 2, unlike the zenryoku path. If locationPoint does not split into
		// two parts, empty coordinates are sent.
		String[] loc = this.locationPoint.split(",");
		if (loc.length == 2) {
			strLat = MyLocation.getLatitudeStr( loc[0], false, 2);
			strLon = MyLocation.getLongitudeStr( loc[1], false, 2);
		}
		
		asyncTask.execute(new String[]{
				name,
				strLat,
				strLon,
				address,
				this.locationTelNo,
			}
		);
	}

	private void handleError(int messageId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId);
	}

	private void handleSuccess(int messageId) {
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, messageId);
	}

	// BluetoothをON
	private void bluetoothOn(){
		Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
		startActivityForResult(intent, 3);
	}
	
	// Bluetooth設定呼び出し
	private void callBluetoothSetting(){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Opens the settings app's Bluetooth screen by explicit package and class name.
		intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(intent);
	}
	
	/**
	 * ナビユーザーステータス確認後のレスポンスを処理する
	 * <p>
	 * ナビユーザーかどうかとアクションの種類に応じて、サブ画面の
	 * 起動を行うか、またはナビ呼び出しを行う
	 * 
	 * @see #callNavi(jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface.CallNaviId, FormItem)
	 */
	@Override
	protected void doWithNaviStatus(String action, String jsonString) {
		// For "goHere" and "goHere-walk", a navi-enabled value other than "0" opens the
		// "navi-guide" form. A value of "0" calls navi with localFormItem as the car or walking
		// destination.
		super.doWithNaviStatus(action, jsonString);

		if ( action.equals( "goHere" ) || action.equals( "goHere-walk") ) {
			// ナビが利用可能でなければ
			// ナビ用サブ画面に遷移する
			if ( !AppMain.getNaviUser().getNaviEnabled().equals("0") ) {
				gotoNextForm(new FormItem("navi-guide"));
			} else {
				if ( action.equals( "goHere" ) ) {
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
				} else if ( action.equals( "goHere-walk" ) ) {
					callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, localFormItem);
				}

			}
		}
	}
}
