/*
 * Shows one dealer shop's details, taken from the "select-shop" map in the launching intent, and
 * offers actions on it: dial, open a map, open a detail page in a browser, route by car, walk or
 * free navigation, register to GMemory, or send over Bluetooth. onCreate rewraps the extras so
 * that prepareFormData can read a FormItem. prepareFormData builds the list rows and, along the
 * way, fills the location fields and the editable flag that resetControls, onClick and the send
 * methods read later. Locations are "lat,lon" strings of integer microdegrees, and the methods
 * that use them split on the comma and act only when exactly two parts result. In edit mode the
 * send paths read the text boxes instead and write the results back into those fields.
 */
package jp.co.alridor.smartGLINK.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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
import jp.co.alridor.smartGLINK.util.Utility;

/**
 *
 * ディーラー詳細画面機能クラス
 *
 */
public class DlrSearchDetailActivity extends BaseFormActivity {

	// 店舗情報
	private FormItem localFormItem = null;
	/**
	 * Set at the end of prepareFormData in both modes, already trimmed and formatted for
	 * navigation, GMemory and Bluetooth; locationPoint is the shop's stored "lat,lon" or the one
	 * found by geocoding.
	 */
	private String locationName = "";
	private String locationPoint = "";
	private String locationAddress = "";
	private String locationTelNo = "";
    // URL
    private String detailURL = "";
    // 編集フラグ
    private boolean editable = false;

	// 各種セットアップ処理メイン（自動で呼ばれる）
	public void onCreate(Bundle savedInstanceState) {
		// The extras must be rewritten before super.onCreate, because the parent reads "formData"
		// from them and prepareFormData reads the "formItem" stored under "formParams".
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// 自フォームのアクションを設定（表示内容を取得するために使用）
			FormItem formItem = new FormItem("dlrsearch-detail");
			Bundle nextBundle = new Bundle();
			Bundle formParams = bundle.getBundle("formParams");
			// The shop map from the previous screen becomes the map of an item whose action
			// "dlrsearch-detail" makes prepareFormData choose view mode.
			formItem.map = (HashMap)formParams.getSerializable("select-shop");
			formParams.putSerializable("formItem", formItem);
			nextBundle.putBundle("formParams", formParams);
			// Writes formParams, which now holds "formItem", back into the intent so that
			// getIntent().getExtras() in prepareFormData finds it.
			this.getIntent().putExtras(nextBundle);
			// リストフォーム情報セット
			ArrayList<FormItem> formData = prepareFormData();
			bundle.putSerializable("formData", formData);
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * 現在注目している店舗情報を基に画面のリスト表示データを作成して返す。
	 * 当メソッドは親クラスから呼ばれて内部的に利用される。
	 */
	protected ArrayList<FormItem> prepareFormData() {
		// Returns an empty list when no formItem was passed, and then leaves the location fields
		// and localFormItem untouched.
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
		String name;
		String address;
		String location = "";
		String tmpstr;
		Address resultAddress;

		// "dlrsearch-detail" is view mode and builds the rows; "spot-detail-edit" is edit mode,
		// adds no rows and leaves location as "". Any other action also adds no rows and leaves
		// editable unchanged.
		if (formItem.getAction().equals("dlrsearch-detail")) {
            // 閲覧モード
            editable = false;
			// 電話を取得
			address = (String)formItem.map.get("tel");
			if (address != null && !address.equals("")) {
				// The phone row only appears for a non-empty "tel" and carries the number with the
				// "dial" action.
				FormItem tmpFormItem = new FormItem(3, "id2", address, "dial", true, true);
				tmpFormItem.map.put("header", getString(R.string.form_msg_store_info_tel));
				formData.add(tmpFormItem);
			}
			// 住所を取得
			address = (String)formItem.map.get("address");
			location = (String)formItem.map.get("location");
			// A stored location always gives a map-linked address row, and a missing address text
			// is shown as the no-address message.
			if (location != null && !location.equals("")) {
				if(address == null || address.equals("")) {
					address = getString(R.string.form_msg_no_address);
				}
				FormItem tmpFormItem = new FormItem(3, "id3", address, "dlrsearch-detailmap", true, true);
				tmpFormItem.map.put("header", getString(R.string.form_msg_address));
				tmpFormItem.map.put("spotName", (String)formItem.map.get("shop"));
				tmpFormItem.map.put("location", location);
				formData.add(tmpFormItem);
			} else {
				if((location == null || location.equals(""))
						&& (address != null && !address.equals(""))) {
					// With no location but an address, the first geocoder match is turned into
					// microdegrees, e.g. latitude 34.5 and longitude 135.25 give 34500000.0 and
					// 135250000.0, which are truncated by the int cast and joined as
					// "34500000,135250000".
					Geocoder gc = new Geocoder(DlrSearchDetailActivity.this, Locale.getDefault());
					boolean match = false;
					try {
						List<Address> resAddress = gc.getFromLocationName(address, 1);
						// An empty result list keeps match false and location unchanged.
						if (!resAddress.isEmpty()) {
							resultAddress = resAddress.get(0);
							double tmpLatitude = resultAddress.getLatitude() * 1000000;
							double tmpLongitude = resultAddress.getLongitude() * 1000000;
							tmpstr = Integer.toString((int) tmpLatitude);
							tmpstr += ",";
							tmpstr += Integer.toString((int) tmpLongitude);
							location = tmpstr;
							match = true;
						}
					} catch (IOException e) {
						// IOエラー
						e.printStackTrace();
						match = false;
					}
					// The row's two flags take match: true as in the stored-location row when a
					// point was found, false as in the no-address row when the lookup failed or
					// threw.
					FormItem tmpFormItem = new FormItem(3, "id3", address, "dlrsearch-detailmap", match, match);
					tmpFormItem.map.put("header", getString(R.string.form_msg_address));
					tmpFormItem.map.put("spotName", (String)formItem.map.get("shop"));
					tmpFormItem.map.put("location", location);
					formData.add(tmpFormItem);
				} else {
					// With neither a location nor an address, the row shows the no-address message
					// with an empty action and both flags false.
					address = getString(R.string.form_msg_no_address);
					FormItem tmpFormItem = new FormItem(3, "id3", address, "", false, false);
					tmpFormItem.map.put("header", getString(R.string.form_msg_address));
					tmpFormItem.map.put("spotName", (String)formItem.map.get("shop"));
					tmpFormItem.map.put("location", location);
					formData.add(tmpFormItem);
				}

			}

			// detailURL decides in resetControls whether the detail button is shown; edit mode
			// leaves it "".
			tmpstr = (String)formItem.map.get("url");
			detailURL = tmpstr; 
			
		} else if (formItem.getAction().equals("spot-detail-edit")) {
            // 編集モード
            editable = true;
		}

		// ＜フリーナビ用に保持＞
	        name = Utility.trim(this, (String)formItem.map.get("shop"));
        	// Runs in both modes. localFormItem, with action "free-navi-dest", is what the
        	// free-navi button opens and what doWithNaviStatus sends for car and walk navigation.
        	locationName = Utility.poiNameFormat(name);
        	locationPoint = location;
        	address = Utility.trim(this, (String)formItem.map.get("address"));
		    locationAddress = Utility.poiAddressFormat(address);
        	locationTelNo = Utility.isValidtelNo(Utility.trim(this, (String)formItem.map.get("tel")));
		    localFormItem = new FormItem(formItem.getId(), locationName, locationAddress, "free-navi-dest", formItem.getIcon());
            MapInfo.copyMapInfo(formItem, localFormItem);

		return formData;
	}

	/**
	 * コントロールの再設定をする。
	 * 当メソッドは親クラスから呼ばれて内部的に利用される。
	 */
	protected void resetControls() {
		// The parent resets first. Edit mode then fills the three text boxes with the formatted
		// values, and view mode only sets the name label.
		super.resetControls();
        if (editable) {
            // 編集モード
			//テキストボックス設定（名称）
            ((EditText)findViewById(R.id.EditTextName)).setText(this.locationName);
			//テキストボックス設定（住所）
			((EditText)findViewById(R.id.EditTextAddress)).setText(this.locationAddress);
			//テキストボックス設定（電話番号）
			((EditText)findViewById(R.id.EditTextTel)).setText(this.locationTelNo);
        } else {
        // 閲覧モード
        	//ラベル設定（名称）
        	((TextView)findViewById(R.id.TextViewName)).setText(this.locationName);
        }
    // 詳細看板
    Button tmpButton = (Button)findViewById(R.id.ButtonDetailHere);
    // The detail button is wired and shown only when prepareFormData found a non-empty url.
    if (detailURL != null && !detailURL.equals("")) {
    	tmpButton.setOnClickListener(this);
    	tmpButton.setVisibility(View.VISIBLE);
    } else {
    	tmpButton.setVisibility(View.GONE);
    }
	// ここへボタン(車載ナビ)
        ((Button)findViewById(R.id.ButtonGoHereNaviCar)).setOnClickListener(this);
	// ここへボタン(徒歩ナビ)
        ((Button)findViewById(R.id.ButtonGoHereNaviWalk)).setOnClickListener(this);
	//ここへ(フリーナビ)
        Button btnFreeNavi = (Button)findViewById(R.id.ButtonGoHereFreeNavi);
        btnFreeNavi.setOnClickListener(this);
        // 全力案内がインストール済みなら
        if (AppMain.isZenryokuAnnaiInstalled()) {
            // 「ここへ」ボタン
            tmpButton = (Button)findViewById(R.id.ButtonGoHere);
            tmpButton.setOnClickListener(this);
            tmpButton.setVisibility(View.VISIBLE);
        }

        // The GMemory button is shown only with a GLink contract and a location of exactly two
        // parts; otherwise its visibility stays as the layout sets it.
        String[] locationArray = this.locationPoint.split(",");
        if(AppMain.hasGLinkContract() && locationArray != null && locationArray.length == 2){
        	// Gメモリ登録ボタン
        	tmpButton = (Button)findViewById(R.id.ButtonRegisterGMemory);
        	tmpButton.setOnClickListener(this);
        	tmpButton.setVisibility(View.VISIBLE);
        }
        // Bluetoothが利用できるデバイスなら
        if (AppMain.isBluetoothTargetDevice()) {
        	// 設定値が有効な場合だけ
        	if (getSharedPreferences("PrefSettings", Context.MODE_PRIVATE).getInt("settingsBluetooth", -1) != -1) {
        		// Bluetoothボタン表示
        		tmpButton = (Button)findViewById(R.id.ButtonBluetooth);
            	// The button and its hint appear only on Bluetooth target devices that have a
            	// stored "settingsBluetooth" value; -1 is the default returned when none is set,
            	// and sendBluetooth checks this again.
            	tmpButton.setVisibility(View.VISIBLE);
            	tmpButton.setOnClickListener(this);
            	// 注釈表示
            	TextView tmpTextView = (TextView)findViewById(R.id.TextBluetoothHint);
            	tmpTextView.setVisibility(View.VISIBLE);
        	}
        }
	}

	/**
	 * 指定されたアクションを基に、MAPなどの詳細画面を開くためにフォーム情報を準備する。
	 * 呼び出し後は gotoNextForm に nextItem を指定することで目的の
	 * フォームへ遷移する。
	 */
	protected Bundle prepareNextFormParams(FormItem nextItem) {
		// Map and free-navi items are both stored under "formItem", the key the next screen's
		// prepareFormData reads; other actions keep the parent's params as they are.
		Bundle nextParams = super.prepareNextFormParams(nextItem);

		if (nextItem.getAction().equals("dlrsearch-detailmap")) {
			//地図
			nextParams.putSerializable("formItem", nextItem);
		} else if (nextItem.getAction().equals("free-navi-dest")){
			//フリーナビ
			nextParams.putSerializable("formItem", nextItem);
		}
		return nextParams;
	}

	/**
	 * 指定されたアクションを基に、MAPなどの詳細画面を開く。
	 */
	protected void gotoNextForm(FormItem nextItem) {
		// Map rows go through ActivityFactory with the prepared params, and "External-Browse"
		// items open their "url" in a browser. Every other action, such as "dial",
		// "free-navi-dest", "zenryoku-guide" or "navi-guide", is left to the parent.
		if (nextItem.getAction().equals("dlrsearch-detailmap")) {
			// MAPウィンドウ、フォーム遷移
			Bundle nextParams = prepareNextFormParams(nextItem);
			ActivityFactory factory = ActivityFactory.getInstance();
			factory.gotoNextForm(this, nextParams, true);
		} else if (nextItem.getAction().equals("External-Browse")) {
			// 外部ブラウザウィンドウ
			String tmpURL = (String)nextItem.map.get("url");
			browse(tmpURL);
		} else {
			super.gotoNextForm(nextItem);
		}
	}

	/**
	 * 画面フォーカスを受けることによるコントロールの再設定をする。
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mListView == null) {
			return;
		}
		if (hasFocus) {
			//リストビューの各項目の高さの取得
			int h = 0;
			// Fits the list to its rows: it sums the heights of the children laid out so far and
			// adds 12 pixels, e.g. rows of 96 and 120 give a height of 228.
			for (int i = 0; i < mListView.getChildCount(); i++) {
				View item = mListView.getChildAt(i);
				h += item.getHeight();
			}
			ViewGroup.LayoutParams param = mListView.getLayoutParams();
			h += 12;
			param.height = h;
			mListView.requestLayout();
		}
	}

	/**
	 * activity起動後の戻り処理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 with result 101 closes the activities; any other result, including
		// the Bluetooth enable request sent with code 3, is ignored.
		if (requestCode == 4 && resultCode == 101) {
			this.closeActivities();
		}
	}

	/**
	 * 本画面が終了する際に呼ばれる。
	 */
	public void onDestroy() {
		super.onDestroy();
		localFormItem = null;
        locationName = null;
        locationPoint = null;
        locationAddress = null;
        locationTelNo = null;
	}

	/**
	  * コントロールごとのクリックイベントの対応措置。
	 */
	public void onClick(View preV) {

		// Clicks are dropped while isProcessing is set, before the parent handles them.
		if (isProcessing) {
			return;
		}
		super.onClick(preV);
		int id = preV.getId();

		if (id == R.id.ButtonDetailHere) {
			// 「詳細看板」
			// 外部ブラウザウィンドウ起動
			FormItem nextItem = new FormItem("External-Browse");
			String tmpstr = getString(R.string.form_msg_store_info_for_details);
			nextItem.map.put("header", tmpstr);
			nextItem.map.put("url", detailURL);
			gotoNextForm(nextItem);
		} else if (id == R.id.ButtonRegisterGMemory) {
            // Gメモリ登録ボタン
            addGMemory();
		} else if (id == R.id.ButtonGoHere) {
			// 「ここへ」
			recheckZenryokuUser("goHere", "");
		} else if (id == R.id.ButtonBluetooth) {
            // Bluetoothボタン
            sendBluetooth();
        } else if (id == R.id.ButtonGoHereNaviCar) {
            // 車載ナビで「ここへ」ボタン
            recheckNaviUser("goHere", "");
        } else if (id == R.id.ButtonGoHereNaviWalk) {
            // 徒歩ナビで「ここへ」ボタン
            recheckNaviUser("goHere-walk", "");
		} else if (id == R.id.ButtonGoHereFreeNavi) {
            // フリーナビ設定「ここへ」ボタン
            gotoNextForm(localFormItem);
		}
	}

	/**
	 * 利用契約区分を確認し、アクションに応じたナビ処理へとフローを流す。
	 * 必要ならダイアログによる利用者の意思確認のみを行って処理を中断する。
	 */
	protected void doWithZenryokuStatus(String action, String accountClub) {
		super.doWithZenryokuStatus(action, accountClub);
		if (action.equals("goHere")) {
        	// 「ここへ」ボタン
        	String[] locationArray = null;
        	String tmpstr;
            tmpstr = "";

            String tmpstrPoint = "";

            // When the point does not split into two parts, both coordinate strings stay "" and
            // are still passed to runZenryoku.
            locationArray = this.locationPoint.split(",");
            if (locationArray != null && locationArray.length == 2) {
    			tmpstrPoint = MyLocation.getLatitudeStr(locationArray[0], true, 3);
    			tmpstr = MyLocation.getLongitudeStr(locationArray[1], true, 3);
            }
        	if (AppMain.getZenryokuUser().getStatus().equals("0")) {
        		// 利用可能
        		runZenryoku(this.locationName, tmpstrPoint, tmpstr, this.locationAddress, this.locationTelNo);
        	} else {
        		// 利用不可
        		FormItem nextItem = new FormItem("zenryoku-guide");
        		gotoNextForm(nextItem);
        	}
        }
	}

	/**
	 * Gメモリに追加する。
	 */
	private void addGMemory() {
		// Runs when the task reports back; only what 0 is handled, by parsing msg.obj with
		// GMemoryConnector.receiveAdd and picking the dialog from the result code.
		Handler tmpHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
	 				// 結果、 "002000"が返ってくれば登録完了
					String tmpstr = GMemoryConnector.getInstance().receiveAdd((String)msg.obj);
		 			if (tmpstr.equals("002000")) {
		 				handleSuccess(R.string.dlg_msg_register_completed);
		 			} else if (tmpstr.equals("102001")) {
		 				// アップロード件数が上限を超えている場合
                        handleError(R.string.dlg_msg_error_limit_over);
		 			} else {
		 				handleError(R.string.dlg_msg_error_default);
		 			}
		 		}
	 		}
		};
		// Created before the input checks, so an early return in edit mode leaves the task
		// unexecuted.
		AsyncTaskManager tmpTask = new AsyncTaskManager(this, "02003", tmpHandler, true, false);

		String[] locationArray = null;
		String locationLatitude = "";
		String locationLongitude = "";

		locationArray = this.locationPoint.split(",");
		if (locationArray != null && locationArray.length == 2) {
			// Formats the coordinates with the arguments false and 2, unlike the false-free true
			// and 3 used for the "goHere" path.
			locationLatitude = MyLocation.getLatitudeStr(locationArray[0], false, 2);
			locationLongitude = MyLocation.getLongitudeStr(locationArray[1], false, 2);
		}

		String tmpName = this.locationName;
		String tmpAddress = this.locationAddress;
		String tmpTel = this.locationTelNo;
		EditText editText = null;
		if (editable) {
            // 編集モード
			//テキストボックス設定（名称）
			editText = (EditText)findViewById(R.id.EditTextName);
            // In edit mode the name is required after trimming: empty or whitespace-only input
            // stops with a warning. Phone and address may be empty, and all three are written back
            // into the fields for later actions.
            if(editText.getText() == null){
                handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);
                return;
            }
        	tmpName = Utility.trim(this, editText.getText().toString());
        	if(tmpName.equals("")){
                handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);
                return;
        	}
            this.locationName = tmpName;
			//テキストボックス設定（電話番号）
			editText = (EditText)findViewById(R.id.EditTextTel);
        	if(editText.getText() == null){
        		tmpTel = "";
        	} else {
            	tmpTel = Utility.trim(this, editText.getText().toString());
        	}
            this.locationTelNo = tmpTel;
			//テキストボックス設定（住所）
			editText = (EditText)findViewById(R.id.EditTextAddress);
        	if(editText.getText() == null){
        		tmpAddress = "";
        	} else {
            	tmpAddress = Utility.trim(this, editText.getText().toString());
        	}
            this.locationAddress = tmpAddress;
        } else {
        	// View mode caps the name at 50 and the address at 100 characters for this request
        	// only, so later actions get the full text. Edit mode applies no cap.
        	if(tmpName != null && tmpName.length() > 50){
        		tmpName = tmpName.substring(0, 50);
        	}
        	if(tmpAddress != null && tmpAddress.length() > 100){
        		tmpAddress = tmpAddress.substring(0, 100);
        	}
        }

		// Arguments are passed in the order name, latitude, longitude, address, phone.
		tmpTask.execute(tmpName, locationLatitude, locationLongitude, tmpAddress, tmpTel);
	}

    /**
     * Bluetooth連携機能の実装。
     */
    private void sendBluetooth() {
    	// Bluetoothデバイスのペアリングがされているかどうかのチェック
    	try {
    		Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
    		// isEnabled reports its state by throwing: with the setting off it requests that
    		// Bluetooth be enabled, and with no paired device it shows a confirmation dialog whose
    		// what 1 reply opens the system Bluetooth settings.
    		BluetoothOppUtil.isEnabled();
		} catch (BTOppSettingOffException e) {
    		Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");
			bluetoothOn();
			return;
		} catch (BTOppDeviceNotFoundException e) {
    		Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");
			Handler handler =  new Handler() {
	 			public void handleMessage(Message msg) {
					if (msg.what == 1) {
						callBluetoothSetting();
					}
				}
	 		};
			DialogFactory.show(this, DialogType.CONFIRMATION, R.string.dlg_msg_bluetooth_paired_device_notfound, handler);
			return;
		}
    	// 設定値が無効な場合エラーメッセージ表示し、何もしない
    	if (getSharedPreferences("PrefSettings", Context.MODE_PRIVATE).getInt("settingsBluetooth", -1) == -1) {
    		handleError(R.string.dlg_msg_bluetooth_not_available);
    		return;
    	}
    	// 目的地の必要な情報をセットする
    	// 緯度、経度を分解して取得
    	String latitudeTmp = "";
    	String longitudeTmp = "";
    	double degreeTmp = 0;
    	String[] locationArray = null;
		locationArray = this.locationPoint.split(",");
		if (locationArray != null && locationArray.length == 2) {
			// Converts microdegrees to degrees before formatting, e.g. "34500000" gives 34500000.0
			// / 1000000 = 34.5.
			degreeTmp = (double)Utility.parseInt(locationArray[0]);
			degreeTmp = degreeTmp / 1000000d;
			latitudeTmp = Utility.formatDouble(degreeTmp);
			degreeTmp = (double)Utility.parseInt(locationArray[1]);
			degreeTmp = degreeTmp / 1000000d;
			longitudeTmp = Utility.formatDouble(degreeTmp);
		}

		// 目的地情報として必要な情報が全て取れていれば送信を行う
		if ((latitudeTmp.equals("") == false) && (longitudeTmp.equals("") == false)) {
			// 編集モードならテキストボックスの入力値を取得
			String tmpName = this.locationName;
			String tmpAddress = this.locationAddress;
			String tmpTel = this.locationTelNo;
			EditText editText = null;
			// Unlike addGMemory, edit mode here accepts an empty name without a warning and writes
			// the trimmed values back into the fields.
			if (editable) {
	            // 編集モード
				//テキストボックス設定（名称）
				editText = (EditText)findViewById(R.id.EditTextName);
	        	if(editText.getText() == null){
	        		tmpName = "";
	        	} else {
	            	tmpName = Utility.trim(this, editText.getText().toString());
	        	}
	            this.locationName = tmpName;
				//テキストボックス設定（電話番号）
				editText = (EditText)findViewById(R.id.EditTextTel);
	        	if(editText.getText() == null){
	        		tmpTel = "";
	        	} else {
	            	tmpTel = Utility.trim(this, editText.getText().toString());
	        	}
	            this.locationTelNo = tmpTel;
				//テキストボックス設定（住所）
				editText = (EditText)findViewById(R.id.EditTextAddress);
	        	if(editText.getText() == null){
	        		tmpAddress = "";
	        	} else {
	            	tmpAddress = Utility.trim(this, editText.getText().toString());
	        	}
	            this.locationAddress = tmpAddress;
	        }
    		// The name and address pass through Utility.escape, and the phone number is passed as
    		// it is.
    		BluetoothOppUtil btopputil = new BluetoothOppUtil("01", "00", "1", "1", "0", latitudeTmp, longitudeTmp, Utility.escape(this.locationName), Utility.escape(this.locationAddress), this.locationTelNo, "", "spotinfo", this);
    		try {
    			Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
    			btopputil.send();
			} catch (PackageManager.NameNotFoundException e) {
    			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:NameNotFoundException has occurred  at KDDI API.");
			} catch (BTOppArgumentErrException e) {
    			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppArgumentErrException has occurred  at KDDI API.");
			} catch (Exception e) {
    			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_bluetooth_send_error);
				Log4z.trace("##### SpotDetailActivity.sendBluetooth:Exception has occurred  at KDDI API.");
			}
		} else {
			// 予期しないエラー
			DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_error_default);
		}
    }

    /**
     * エラー表示。
     */
    private void handleError(int messageId) {
    	DialogFactory.show(this, DialogType.ERROR, messageId);
    }
    /**
     * 成功表示。
     */
    private void handleSuccess(int messageId) {
    	DialogFactory.show(this, DialogType.INFORMATION, messageId);
    }
    /**
     * 警告表示。
     */
    private void handleWarning(int messageId, int titleId) {
    	// Warnings reuse the ERROR dialog type and add a title resource.
    	DialogFactory.show(this, DialogType.ERROR, messageId, titleId);
    }

    /**
     * BluetoothをONにする画面を起動する。
     */
    private void bluetoothOn(){
    	// BT On画面へ
    	startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
    }

    /**
     * Opens the system Bluetooth settings screen by its explicit class name when no paired device
     * is found.
     */
    private void callBluetoothSetting(){
		// BT Setting画面へ
		Intent btSettingIntent = new Intent(Intent.ACTION_MAIN);
		btSettingIntent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		startActivity(btSettingIntent);
    }

    /**
     * 利用契約区分を確認し、アクションに応じたナビ処理へとフローを流す。
     * 必要ならダイアログによる利用者の意思確認のみを行って処理を中断する。
     */
    protected void doWithNaviStatus(String action, String accountClub) {
        // After the parent's handling, a NaviEnabled value other than "0" leads to the
        // "navi-guide" screen. A value of "0" sends localFormItem to the car or walk navigation,
        // according to the action.
        super.doWithNaviStatus(action, accountClub);
        if (action.equals("goHere") || action.equals("goHere-walk")) {
            if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
                // 利用不可
            	FormItem nextItem = new FormItem("navi-guide");
        		gotoNextForm(nextItem);
            } else {
                // 利用可能
            	if (action.equals("goHere")) {
            		// 車載ナビに送信
    	            callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
            	} else if (action.equals("goHere-walk")) {
                	// 徒歩ナビに送信
    	            callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, localFormItem);
            	}
            }
        }
    }

}
