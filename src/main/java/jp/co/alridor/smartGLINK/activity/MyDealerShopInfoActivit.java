/*
 * Shows one dealer shop's details as a short list of rows (phone, address, business hours,
 * holiday, staff), with buttons for navigation, memory registration, Bluetooth sending, the
 * reservation check and the shop's web page. Shop data comes from one of two places. If the
 * intent's "formParams" holds a "store_info" map, prepareFormData turns it into rows before
 * super.onCreate; otherwise an asynchronous fetch builds the rows in setSeruciryNoticeSetup once
 * the screen exists. Both paths then call getGeopointFromAddress, which turns shopAddress into
 * locationPoint, a "latitude,longitude" string in millionths of a degree. The button handlers and
 * navigation callbacks read locationPoint, the location* fields and localFormItem; a failed lookup
 * sets locationPoint to null, hides the location buttons and makes the address row plain text
 * again.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kddi.bluetooth.opp.BTOppArgumentErrException;
import com.kddi.bluetooth.opp.BTOppDeviceNotFoundException;
import com.kddi.bluetooth.opp.BTOppSettingOffException;
import com.kddi.bluetooth.opp.BluetoothOppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GMemoryConnector;
import jp.co.alridor.smartGLINK.net.MapInfo;
import jp.co.alridor.smartGLINK.net.MyDealerConnector;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * マイディーラー・店舗情報画面
 * 
 */
public class MyDealerShopInfoActivit extends BaseFormActivity {
	/**
	 * Navigation destination built from the formatted shop name, address and source icon, with map
	 * info copied over. The free-navi button and callNavi pass it on, and a successful geocode
	 * stores "location" on it.
	 */
	private FormItem localFormItem = null;
	private String shopName ="";
	/**
	 * Address as received, possibly null or empty; getGeopointFromAddress sends exactly this value
	 * to the lookup.
	 */
	private String shopAddress ="";
	/**
	 * Store web page URL; when null or empty the detail button is hidden and a click does nothing.
	 */
	private String for_details = "";
	/**
	 * Taken from the incoming formParams and forwarded under "check_reservation" to the login or
	 * reservation screen.
	 */
	private String check_reservation = "";
	private String locationName = "";
	/**
	 * Geocoded point as integer millionths, e.g. 35.681236,139.767125 becomes
	 * "35681236,139767125". It starts as "", and because only null hides the location buttons,
	 * they stay visible until a failed lookup sets it to null.
	 */
	private String locationPoint = "";
	private String locationAddress = "";
	private String locationTelNo = "";
	private Map<String, String> shopMap;
	/**
	 * Plain copy of the address row with no action. A failed geocode puts it into formData at
	 * postionGeo in place of the linked map row.
	 */
	FormItem itemGeo = null;
	/**
	 * Index of the address row in formData: it is the second row when a phone row exists (1) and
	 * the first otherwise (0).
	 */
	int postionGeo = 0;
	/**
	 * Count of rows added so far; updateData multiplies it by the theme's row height to size the
	 * list. It is reset only in onCreate, and only when extras exist.
	 */
	private int lineCount;
	/**
	 * Set false when rows are built here; when true, addGMemory and sendBluetooth read name, phone
	 * and address from the edit fields instead.
	 */
	private boolean editable = false;
	/**
	 * Set by the reservation button so gotoNextForm takes the login branch; prepareNextFormParams
	 * clears it on each call, so it covers one transition.
	 */
	protected boolean activityActionFlg = false;
	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Stored before any setup because resetControls compares it with "1", "2" and "3" to
		// decide on the reservation button.
		contractStatus = AppMain.getContractForm();// 契約情報

		// インテントを取得
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Row counting starts from zero here; both row builders only add to it.
			lineCount = 0;
			// フォームデータを取得
			// 店舗情報が渡されている場合はFormItemに載せてBundleに設定し直す

			FormItem item = new FormItem("mydeal-shopinfo");
			Bundle bundleFake = new Bundle();
			Bundle formParams = extras.getBundle("formParams");

			@SuppressWarnings({"rawtypes", "unchecked"})
			HashMap map = (HashMap) formParams.getSerializable("store_info");

			//mapがある場合
			if( map != null) {
				// FormItemに店舗情報を載せる
				item.map = map;
				// Wrapping the map in a FormItem with action "mydeal-shopinfo" is what makes
				// prepareFormData take its shop branch.
				formParams.putSerializable("formItem", item);
				// BundleにformParamsを載せる
				bundleFake.putBundle("formParams", formParams);
				// 再度Bundleを設定
				getIntent().putExtras(bundleFake);

				// フォームデータを準備
				extras.putSerializable("formData", prepareFormData());
				// インテントに設定された情報をセット
				intent.putExtras(extras);

				// The rows already exist here, so the base setup runs with data in place; the
				// other branch sets up an empty screen first.
				super.onCreate(savedInstanceState);

			}else {
				// No shop map was passed, so the screen is built first and the rows arrive later
				// through the fetch handler.
				super.onCreate(savedInstanceState);
				// マイディーラー・店舗情報取得時
				getMyDealerShopInfo();
			}


			// Read on both paths so the reservation check can forward it whichever way the shop
			// data arrived.
			check_reservation = (String)formParams.getSerializable("check_reservation");

		}

		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * フォームデータを準備<br>
	 *
	 * @return フォームデータ
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// Rows in display order: optional phone, then address, hours, holiday and staff, so 4 or 5
		// rows in the shop branch.
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		FormItem formItem = null;
		if(getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras().getBundle("formParams");
			if (bundle != null) {
				// Only the "formItem" placed on the intent by onCreate is read; without it the
				// list stays empty and no lookup starts.
				formItem = (FormItem) bundle.getSerializable("formItem");
			}
		}

		if (formItem != null) {
			FormItem item = null;
			String str = null;

			// 店舗情報の場合
			if(formItem.getAction().equals("mydeal-shopinfo")) {
				// Rows built here are display-only, which later makes addGMemory truncate values
				// instead of reading edit fields.
				editable = false;

				shopName = (String) formItem.map.get("store_name");

				str = (String) formItem.map.get("phone_number");
				if (str != null && !str.equals("")) {
					// The phone row is added only for a non-empty number, and its "dial" action
					// makes it tappable.
					item = new FormItem(16, "id2", str, "dial", true, true);
					// 電話番号ヘッダ
					item.map.put("header", getString(R.string.form_msg_store_info_tel));
					formData.add(item);
					lineCount = lineCount + 1;
				}

				str = (String) formItem.map.get("address");
				// Recorded even when null or empty, because the address lookup always sends this
				// field.
				shopAddress = str;
				if (str != null && !str.equals("")) {
					// A non-empty address becomes a "mydeal-shopmap" row, which gotoNextForm sends
					// to the map screen along with locationPoint.
					item = new FormItem(16, "id3", str, "mydeal-shopmap", true, true);
					// 住所ヘッダ
					item.map.put("header", getString(R.string.form_msg_store_info_address));
					item.map.put("shopname", shopName);
					formData.add(item);
					lineCount = lineCount + 1;
					// Keeps a plain version of the same row for the case where the address cannot
					// be geocoded.
					itemGeo = new FormItem(17, "id3", str);
				}else{
					// With no address, a plain row shows the no-address message, and the fallback
					// row matches it.
					item = new FormItem(17, "id3", getString(R.string.form_msg_no_address));
					// 住所ヘッダ
					item.map.put("header", getString(R.string.form_msg_store_info_address));
					item.map.put("shopname", shopName);
					formData.add(item);
					lineCount = lineCount + 1;

					itemGeo = new FormItem(17, "id3", getString(R.string.form_msg_no_address));
				}
				itemGeo.map.put("header", getString(R.string.form_msg_store_info_address));
				itemGeo.map.put("shopname", shopName);
				// The address row was just added, so its index is lineCount minus one: 1 with a
				// phone row, 0 without.
				postionGeo = lineCount-1;


				str = (String) formItem.map.get("business_hour");
				if (str == null || str.equals("")) {
					// ハイフン
					str = "－";
				}
				item = new FormItem(17, "id4", str);
				// 営業時間ヘッダ
				item.map.put("header", getString(R.string.form_msg_store_info_business_hours));
				formData.add(item);
				lineCount = lineCount + 1;

				str = (String) formItem.map.get("holiday");
				if (str == null || str.equals("")) {
					// ハイフン
					str = "－";
				}
				item = new FormItem(17, "id5", str);
				// 定休ヘッダ
				item.map.put("header", getString(R.string.form_msg_store_info_fixed_holiday));
				formData.add(item);
				lineCount = lineCount + 1;

				str = (String) formItem.map.get("staff_name");
				if (str == null || str.equals("")) {
					// ハイフン
					str = "－";
				}
				item = new FormItem(17, "id6", str);
				// 担当氏名ヘッダ
				item.map.put("header", getString(R.string.form_msg_store_info_sales_in_charge));
				formData.add(item);
				lineCount = lineCount + 1;

			}

			// 詳しくはこちらを押下時の遷移先
			str = (String) formItem.map.get("store_url");
			// Read outside the shop branch, so the URL is taken from whatever item was passed.
			for_details = str;

			// Name, address and phone are trimmed and normalised once here; the navigation, memory
			// and Bluetooth actions reuse these fields.
			locationName = Utility.poiNameFormat(Utility.trim(this, shopName));

			locationAddress = Utility.poiAddressFormat(Utility.trim(this, (String) formItem.map.get("address")));


			locationTelNo=Utility.isValidtelNo(Utility.trim(this, (String) formItem.map.get("phone_number")));

			// Destination item with action "free-navi-dest", which the free-navi button hands to
			// gotoNextForm unchanged.
			localFormItem = new FormItem(formItem.getId(), locationName, locationAddress, "free-navi-dest", formItem.getIcon());
			MapInfo.copyMapInfo(formItem, localFormItem);

			// Starts the asynchronous address lookup; until it answers, locationPoint stays "".
			getGeopointFromAddress();

		}
		return formData;
	}

	@Override
	protected void resetControls() {

		// Base controls are set first; the code below only adjusts this screen's buttons.
		super.resetControls();

		TextView textView;
		Button button;

		// 店舗名
		textView = (TextView) findViewById(R.id.TextViewName);
		if (textView != null) {
			textView.setText(shopName);
		}

		// [詳しくはこちら]ボタン
		button = (Button) findViewById(R.id.ButtonDetail);
		if (button != null) {
			// The detail button is shown and listened to only when a store URL exists.
			if (for_details == null || for_details.equals("")) {
				button.setVisibility(View.GONE);
			}else{
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(this);
			}

		}

		// [ご予約状況の確認]ボタン
		button = (Button) findViewById(R.id.ButtonCheckReservation);
		if (button != null) {
			button.setOnClickListener(this);
			// Visible by default; contract status "3" alone hides it, and any other value leaves
			// it visible.
			button.setVisibility(View.VISIBLE);
			if(contractStatus.equals("1")) {
				button.setVisibility(View.VISIBLE);
			} else if(contractStatus.equals("2")) {
				button.setVisibility(View.VISIBLE);
			} else if(contractStatus.equals("3")) {
				button.setVisibility(View.GONE);
			}
		}

		// [ここへ行く - 車]ボタン(目的地設定）
		button = (Button) findViewById(R.id.ButtonGoHereNaviCar);
		// Only a null locationPoint hides this; the initial "" still shows the button until a
		// failed lookup hides it.
		if (locationPoint == null) {
			button.setVisibility(View.GONE);
		} else {
			if (button != null) {
				button.setOnClickListener(this);
				button.setVisibility(View.VISIBLE);
			}
		}

		// [ここへ行く - 歩き]ボタン(目的地設定）
		button = (Button) findViewById(R.id.ButtonGoHereNaviWalk);
		if (locationPoint == null) {// 緯度・経度が空の場合
			button.setVisibility(View.GONE);
		} else {
			if (button != null) {
				button.setOnClickListener(this);
				button.setVisibility(View.VISIBLE);
			}
		}

		// [ここへ行くフリーナビ]ボタン
		button = (Button) findViewById(R.id.ButtonGoHereFreeNavi);
		if (locationPoint == null) {// 緯度・経度が空の場合
			button.setVisibility(View.GONE);
		} else {
			if (button != null) {
				button.setOnClickListener(this);
				button.setVisibility(View.VISIBLE);
			}
		}

		// [ここへ行く]ボタン
		button = (Button) findViewById(R.id.ButtonGoHere);
		// 全力案内G-LINKインストールされているかどうかチェック
		if (AppMain.isZenryokuAnnaiInstalled() == false) {// 全力案内G-LINKインストールされていない場合
			// Hidden whenever the guidance app is absent, whatever the location state.
			button.setVisibility(View.GONE);
		} else {
			if (locationPoint == null) {// 緯度・経度が空の場合
				button.setVisibility(View.GONE);
			} else {
				if (button != null) {
					button.setOnClickListener(this);
					button.setVisibility(View.VISIBLE);
				}
			}
		}
		//	[Gメモリへ登録]ボタン
		button = (Button) findViewById(R.id.ButtonRegisterGMemory);
		// G-LINK契約ユーザーかどうかチェック
		if (AppMain.hasGLinkContract() == false) {// G-LINK契約ユーザーではない場合
			// Registration is offered only with a contract and a known point.
			button.setVisibility(View.GONE);
		} else {
			if (locationPoint == null) {// 緯度・経度が空の場合
				button.setVisibility(View.GONE);
			} else {
				if (button != null) {
					button.setOnClickListener(this);
					button.setVisibility(View.VISIBLE);
				}
			}

		}

        //Bluetooth自動送信
        if(AppMain.isBluetoothTargetDevice()==true ){
            // The Bluetooth button and hint need a target device, a non-null point and a saved
            // "settingsBluetooth" value; -1 is the default that means none saved.
            if (locationPoint != null) {
        		SharedPreferences mPreferences = getSharedPreferences("PrefSettings",Context.MODE_PRIVATE);
        		if (mPreferences.getInt("settingsBluetooth", -1) != -1) {
                    button = (Button) findViewById(R.id.ButtonBluetooth);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(this);
                    textView = (TextView) findViewById(R.id.TextBluetoothHint);
                    textView.setVisibility(View.VISIBLE);
        		}
            }
        }

	}

	/**
	 * Adds the extras that each of this screen's transitions needs: the point and item for the
	 * map, a return action for login, and the item for free navi. Whatever branch runs, the
	 * reservation flag is cleared at the end.
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {

		Bundle formParams = super.prepareNextFormParams(formItem);

		// The map screen gets the point string and the tapped address row.
		if (formItem.getAction().equals("mydeal-shopmap")) {// 地図へのリンク
			// マップ
			formParams.putSerializable("location", locationPoint);
			formParams.putSerializable("formItem", formItem);

		} else if (activityActionFlg && formItem.getAction().equals("login-check")) {// ご予約状況の確認からログイン確認する場合
			// リターンアクションを設定
			formParams.putString("lastAction", "mydeal-maintenace-input");

		} else if (formItem.getAction().equals("free-navi-dest")) {// フリーナビへのリンク
			// フォームアイテム
			formParams.putSerializable("formItem", formItem);

		}
		// ログイン画面へのリターンアクションのフラグをクリア
		activityActionFlg = false;

		return formParams;
	}

	/**
	 * Sends address-row taps to the map, handles the reservation check itself, and passes every
	 * other action, including "free-navi-dest" and the guide screens, to the base class.
	 */
	@Override
	protected void gotoNextForm(FormItem formItem) {

		if (formItem.getAction().equals("mydeal-shopmap")) {// 地図へのリンク
			// 次画面パラメータを取得
			Bundle formParams = prepareNextFormParams(formItem);
			// 地図画面へ遷移
			ActivityFactory.getInstance().gotoNextForm(this, formParams, true);

		} else if (!tabActionFlg && activityActionFlg && formItem.getAction().equals("login-check")) {// ご予約状況の確認ボタンが押下された場合

			if (AppMain.isAuthorizationChecked("mydeal-maintenace-input")) {// 認証OKの場合
				// 次画面パラメータを設定
				FormItem itemNextForm = new FormItem("mydeal-maintenace-input");
				// This item's action matches no branch in prepareNextFormParams, so only the base
				// params plus check_reservation are passed.
				Bundle formParams = prepareNextFormParams(itemNextForm);
				formParams.putSerializable("check_reservation", check_reservation);
				// 予約状況画面へ遷移
				ActivityFactory.getInstance().gotoNextForm(this, formParams, true);
			} else {// 認証NGの場合

				// 次画面パラメータを設定
				Bundle formParams = prepareNextFormParams(formItem);
				formParams.putSerializable("check_reservation", check_reservation);
				// ログイン認証画面へ遷移
				ActivityFactory.getInstance().gotoNextForm(this, formParams, true);
			}
		} else {
			super.gotoNextForm(formItem);
		}

	}

	/**
	 * 遷移先アクティビティの結果を受け取る。
	 *
	 * @param requestCode
	 *            前の画面から渡されたリクエストコード
	 * @param resultCode
	 *            遷移先で設定されたリザルトコード
	 * @param data
	 *            遷移先から渡された付加データ
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4) {// ログイン認証の場合
			if (resultCode == 101) {// タブ押下の場合
				// 元の画面を終了
				this.finish();

			} else if (resultCode == 104) {// 設定の場合

				// 元の画面を終了
				this.finish();

			} else {// 通常遷移の場合
				// Closes this screen only when the shared success flag is set, and clears it first
				// so it acts once.
				if(AppMain.getmaintenaceSuccess()) {
					AppMain.setmaintenaceSuccess(false);
					this.finish();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Drops references to the shop and location data after base teardown.
		super.onDestroy();

		// メンバ変数をクリア
		this.localFormItem = null;
		this.shopName = null;
		this.shopMap = null;
		this.for_details = null;
		this.check_reservation = null;
		this.locationName = null;
		this.locationPoint = null;
		this.locationAddress = null;
		this.locationTelNo = null;
	}

	/**
	 * マイディーラー・店舗情報を取得する。
	 */
	private void getMyDealerShopInfo() {
		// ハンドラを生成
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Only message 0 carries a response to parse; messages 1 and 3 close the screen.
				switch (message.what) {
				case 0:
					String response = (String) message.obj;

					shopMap = new HashMap<String, String>();

					// Parses the response into shopMap and returns a result code; only "012000"
					// counts as success.
					String resultCode = MyDealerConnector.getInstance().receiveGetMyDealerShopInfo(response, shopMap);

					// 成功
					if (resultCode.equals("012000")) {
						// 店舗情報を設定
						setSeruciryNoticeSetup(shopMap);
						TextView textView;
						// 施設名称
						textView = (TextView) findViewById(R.id.TextViewName);
						textView.setText(MyDealerShopInfoActivit.this.shopName);
						getGeopointFromAddress();
					} else {// それ以外
						// Any other code shows the default error; no lookup is started and the
						// list stays as it was.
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

		// 非同期タスクを準備
		AsyncTaskManager manager = new AsyncTaskManager(this, "12001", handler);
		manager.execute();
	}

	/**
	 * 店舗情報の項目設定
	 */
	private void setSeruciryNoticeSetup(Map<String, String> map) {
		// フォームデータ
		FormItem item = null;
		// Builds the same rows as prepareFormData, then replaces this.formData and refreshes the
		// list. lineCount keeps adding to its current value.
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		Map<String, String> map2 = map;
		// This local shadows the field, so the field is set explicitly on the next line for later
		// use.
		String shopName = (String) map2.get("store_name");
		this.shopName = shopName;

		String str = (String) map2.get("phone_number");
		if (str != null && !str.equals("")) {
			item = new FormItem(16, "id2", str, "dial", true, true);
			// 電話番号ヘッダ
			item.map.put("header", getString(R.string.form_msg_store_info_tel));
			formData.add(item);
			lineCount = lineCount + 1;
		}

		str = (String) map2.get("address");
		shopAddress = str;
		if (str != null && !str.equals("")) {
			item = new FormItem(16, "id3", str, "mydeal-shopmap", true, true);
			// 住所ヘッダ
			item.map.put("header", getString(R.string.form_msg_store_info_address));
			item.map.put("shopname", shopName);
			formData.add(item);
			lineCount = lineCount + 1;
			itemGeo = new FormItem(17, "id3", str);
		}else{

			item = new FormItem(17, "id3", getString(R.string.form_msg_no_address));
			// 住所ヘッダ
			item.map.put("header", getString(R.string.form_msg_store_info_address));
			item.map.put("shopname", shopName);
			formData.add(item);
			lineCount = lineCount + 1;

			itemGeo = new FormItem(17, "id3", getString(R.string.form_msg_no_address));
		}

		itemGeo.map.put("header", getString(R.string.form_msg_store_info_address));
		itemGeo.map.put("shopname", shopName);
		// Same index rule as in prepareFormData: 1 with a phone row, 0 without.
		postionGeo = lineCount-1;

		str = (String) map2.get("business_hour");
		if (str == null || str.equals("")) {
			// ハイフン
			str = "－";
		}
		item = new FormItem(17, "id4", str);
		// 営業時間ヘッダ
		item.map.put("header", getString(R.string.form_msg_store_info_business_hours));
		formData.add(item);
		lineCount = lineCount + 1;

		str = (String) map2.get("holiday");
		if (str == null || str.equals("")) {
			// ハイフン
			str = "－";
		}
		item = new FormItem(17, "id5", str);
		// 定休ヘッダ
		item.map.put("header", getString(R.string.form_msg_store_info_fixed_holiday));
		formData.add(item);
		lineCount = lineCount + 1;

		str = (String) map2.get("staff_name");
		if (str == null || str.equals("")) {
			// ハイフン
			str = "－";
		}
		item = new FormItem(17, "id6", str);
		// 担当氏名ヘッダ
		item.map.put("header", getString(R.string.form_msg_store_info_sales_in_charge));
		formData.add(item);
		lineCount = lineCount + 1;

		// 詳しくはこちら
		Button buttonDetail;

		// The detail button is set directly from the fetched URL, since on this path the data
		// arrives after the screen exists.
		buttonDetail = (Button) findViewById(R.id.ButtonDetail);
		if (buttonDetail != null) {
			str = (String) map2.get("store_url");
			for_details = str;
			if (str == null || str.equals("")) {
				buttonDetail.setVisibility(View.GONE);
			}else{
				buttonDetail.setVisibility(View.VISIBLE);
				buttonDetail.setOnClickListener(this);
			}

		}
		locationName = Utility.poiNameFormat(Utility.trim(this, this.shopName));
		locationAddress = Utility.poiAddressFormat(Utility.trim(this, (String) map2.get("address")));
		locationTelNo=Utility.isValidtelNo(Utility.trim(this, (String) map2.get("phone_number")));
		// Unlike prepareFormData, the destination takes its id and icon from the plain address
		// row, because no incoming item exists here.
		localFormItem = new FormItem(itemGeo.getId(), locationName, locationAddress, "free-navi-dest", itemGeo.getIcon());
		MapInfo.copyMapInfo(itemGeo, localFormItem);

		// The new rows replace the current list data; updateData then pushes them to the adapter.
		this.formData = formData;
		updateData();

	}

    @Override
    protected void updateData() {
    	// Does nothing until the list view and data both exist.
    	if (this.mListView == null || this.formData == null) {
    		return;
    	}

        // アダプタのデータが変更されたことを通知
        FormAdapter adapter = (FormAdapter) mListView.getAdapter();
        adapter.updateItems(formData);

        mListView.setFooterDividersEnabled(false);

		TypedValue tv = new TypedValue();
		// Resolves the theme's preferred list-row height so the list can be sized to show every
		// row without scrolling.
		getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);

		TypedValue.coerceToString(tv.type, tv.data);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts that dimension to pixels using the display metrics.
		float px = tv.getDimension(metrics);

		// リストの高さを行数分に設定
		int h = (int) (lineCount * px);

		LayoutParams lp = mListView.getLayoutParams();
		// Height is row count times row height, e.g. 5 rows at 64 px gives 320 px.
		lp.height = h;

		mListView.requestLayout();
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Buttons are matched by view id; an unmatched id falls to the default case and does
		// nothing.
		switch (v.getId()) {
		case R.id.ButtonRegisterGMemory:// Gメモリへ登録ボタン押下の場合
			// GメモリAPI連携
			addGMemory();
			break;

		case R.id.ButtonGoHere:// [ここへ行く]ボタン押下の場合
			// "goHere" is the request code that doWithZenryokuStatus checks before launching
			// guidance.
			recheckZenryokuUser("goHere", "");
			break;

		case R.id.ButtonBluetooth:// [Bluetooth自動送信]ボタン押下の場合
			sendBluetooth();
			break;

		case R.id.ButtonCheckReservation:// [ご予約状況の確認]を押下時
			FormItem itemNextForm = new FormItem("login-check");// ログイン確認
			// The flag must be set before gotoNextForm, which needs it to take the reservation
			// branch.
			this.activityActionFlg = true;
			this.gotoNextForm(itemNextForm);
			break;

		case R.id.ButtonDetail:// 詳しくはこちらを押下時
			if(for_details != null && !for_details.equals("")){
				this.browse(for_details);
			}
			break;

		case R.id.ButtonGoHereNaviCar:
			// ナビ起動トラッキング
			TrackingHelper.trackNaviRun2("MyDealerShopInfo");
			// "goHere" and "goHere-walk" are the codes doWithNaviStatus maps to car and walking
			// destinations.
			recheckNaviUser("goHere", "");
			break;

		case R.id.ButtonGoHereNaviWalk:
			// ナビ起動トラッキング
			TrackingHelper.trackNaviRun2("MyDealerShopInfo");
			recheckNaviUser("goHere-walk", "");
			break;

		case R.id.ButtonGoHereFreeNavi:// [ここへ行くフリーナビ]ボタン押下の場合
			// The item's "free-navi-dest" action sends it through the base navigation with the
			// item in "formItem".
			this.gotoNextForm(localFormItem);
			break;

		default:
			break;
		}

	}

	@Override
	protected void doWithZenryokuStatus(String requestCode, String status) {
		super.doWithZenryokuStatus(requestCode, status);

		// Reacts only to the code from the [ここへ行く] button.
		if (requestCode.equals("goHere")) {// ここへ行くボタン押下の場合
			// 緯度・経度文字列
			String sLatitude = "";
			String sLongitude = "";
			// 緯度＋経度
			String[] location = locationPoint.split(",");
			// Coordinates are formatted only when the point splits into exactly two parts;
			// otherwise empty strings are passed on.
			if (location != null && location.length == 2) {
				sLatitude = MyLocation.getLatitudeStr(location[0], true, 3);
				sLongitude = MyLocation.getLongitudeStr(location[1], true, 3);
			}

			// Status "0" launches guidance directly with name, coordinates, address and phone; any
			// other status opens the guide screen.
			if (AppMain.getZenryokuUser().getStatus().equals("0")) {

				// 全力案内G-LINK連携
				runZenryoku(locationName, sLatitude, sLongitude, locationAddress, locationTelNo);

			} else {
				// 全力案内の案内画面へ遷移
				FormItem itemNextForm = new FormItem("zenryoku-guide");
				this.gotoNextForm(itemNextForm);
			}
		}
	}

	/**
	 * Gメモリへ登録
	 */
	private void addGMemory() {
		// ハンドラを生成
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0:
					String response = (String) message.obj;
					String resultCode = GMemoryConnector.getInstance().receiveAdd(response);
					// 成功
					if (resultCode.equals("002000")) {
						handleSuccess(R.string.dlg_msg_register_completed);
					} else if(resultCode.equals("102001")) {
						handleError(R.string.dlg_msg_error_limit_over);
					}else {
						handleError(R.string.dlg_msg_error_default);
					}

					break;

				default:
					break;
				}
			}
		};

		// 非同期タスクを準備
		AsyncTaskManager manager = new AsyncTaskManager(this, "02003", handler, true, false);

		// 入力データ
		String[] data = locationPoint.split(",");
		// Coordinates stay empty unless the point has two parts; the initial "" splits into a
		// single element, so empty strings are sent.
		String sLatitude = "";
		String sLongitude = "";
		if (data.length == 2) {// 緯度・経度が取得できた場合
			// 緯度・経度
			sLatitude = MyLocation.getLatitudeStr(data[0], false, 2);
			sLongitude = MyLocation.getLongitudeStr(data[1], false, 2);
		}

		// In edit mode the typed name is required: a null or blank name shows a warning and sends
		// nothing.
		if (this.editable) {// 編集対象フィールドが存在する場合
			// 名称
			EditText editText = (EditText) findViewById(R.id.EditTextName);
			if (editText.getText() == null) {
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);

				return;
			}
			String name = Utility.trim(this, editText.getText().toString());
			if (name.equals("")) {
				handleWarning(R.string.dlg_msg_error_no_input, R.string.form_msg_spot_name);

				return;
			}
			this.locationName = name;

			// 電話番号
			editText = (EditText) findViewById(R.id.EditTextTel);
			if (editText.getText() == null) {
				locationTelNo = "";
			} else {
				locationTelNo = Utility.trim(this, editText.getText().toString());
			}

			// 住所
			editText = (EditText) findViewById(R.id.EditTextAddress);
			if (editText.getText() == null) {
				locationAddress = "";
			} else {
				locationAddress = Utility.trim(this, editText.getText().toString());
			}

		}
		// Locals are used so the truncation below changes only what is sent.
		String name = locationName;
		String address = locationAddress;
		if (!this.editable) {// 上記以外
			// Before sending, the name is cut to 50 characters and the address to 100, e.g. a
			// 120-character address keeps its first 100. The fields keep the full values.
			if (name != null && name.length() > 50) {// 最大文字数を超えている場合
				name = name.substring(0, 50);
			}
			if (address != null && address.length() > 100) {// 最大文字数を超えている場合
				address = address.substring(0, 100);
			}
		}
		// Arguments go to the request in this order: name, latitude, longitude, address, phone.
		manager.execute(name, sLatitude, sLongitude, address, locationTelNo);

	}

    /**
     * Bluetooth自動送信
     */
    private void sendBluetooth() {

        // The availability check decides the flow: Bluetooth off asks to turn it on, and no paired
        // device asks to open settings. Either way, nothing is sent.
        try {
            Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(isEnabled).");
            BluetoothOppUtil.isEnabled();

        } catch (BTOppSettingOffException e) {// BTOppSettingOffException(機能OFFエラー)発生
            Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppSettingOffException has occurred at KDDI API.");

            bluetoothOn();
            return;

        } catch (BTOppDeviceNotFoundException e) {// BTOppDeviceNotFoundException(ペア設定確認エラー)発生

            Log4z.trace("##### SpotDetailActivity.sendBluetooth:BTOppDeviceNotFoundException has occurred at KDDI API.");

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                    case 1:// 確認ボタン押下

                        // Message 1 is the confirm button; it opens the system Bluetooth settings.
                        callBluetoothSetting();

                        break;

                    default:
                        break;
                    }
                }
            };

            // 確認ダイアログを表示
            DialogFactory.show(this, DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_bluetooth_paired_device_notfound,
                    handler);
            return;
        }

        // Bluetooth端末情報を取得
        SharedPreferences mPreferences = getSharedPreferences("PrefSettings",Context.MODE_PRIVATE);

        // Without a saved Bluetooth setting (default -1), an error is shown and nothing is sent.
        if (mPreferences.getInt("settingsBluetooth", -1) == -1) {
            handleError(R.string.dlg_msg_bluetooth_not_available);
            return;
        }

        // 緯度・経度文字列
        String sLatitude = "";
        String sLongitude = "";

        // 緯度＋経度
        String[] location = locationPoint.split(",");
        // Turns the stored millionths back into degrees, e.g. "35681236" becomes 35.681236.
        if (location != null && location.length == 2) {
            sLatitude = Utility.formatDouble(((double) Utility.parseInt(location[0])) / 1E06);
            sLongitude = Utility.formatDouble(((double) Utility.parseInt(location[1])) / 1E06);
        }
        // If either coordinate is still empty, the generic error is shown instead of sending.
        if (sLatitude.equals("") || sLongitude.equals("")) {
            DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
            return;
        }

		// In edit mode the three fields come from the edit texts, and an empty text is accepted.
		if (this.editable) {// 編集対象フィールドが存在する場合
			// 名称
			EditText editText = (EditText) findViewById(R.id.EditTextName);
			if (editText.getText() == null) {
				locationName = "";
			} else {
				locationName = Utility.trim(this, editText.getText().toString());
			}

			// 電話番号
			editText = (EditText) findViewById(R.id.EditTextTel);
			if (editText.getText() == null) {
				locationTelNo = "";
			} else {
				locationTelNo = Utility.trim(this, editText.getText().toString());
			}

			// 住所
			editText = (EditText) findViewById(R.id.EditTextAddress);
			if (editText.getText() == null) {
				locationAddress = "";
			} else {
				locationAddress = Utility.trim(this, editText.getText().toString());
			}

		}
        BluetoothOppUtil btOppUtil = null;

        // Name and address pass through Utility.escape before sending; the phone number does not.
        btOppUtil = new BluetoothOppUtil("01", "00", "1", "1", "0", sLatitude, sLongitude, Utility.escape(locationName),
                Utility.escape(locationAddress), locationTelNo, "",
                "spotinfo", this);
        // Each send failure shows the same send-error dialog; only the trace text differs.
        try {
            Log4z.trace("##### SpotDetailActivity.sendBluetooth:call KDDI API(send).");
            btOppUtil.send();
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
    }

	/**
	 * Geocodes shopAddress asynchronously. Success stores the point on locationPoint and
	 * localFormItem; failure nulls the point, makes the address row plain and hides every button
	 * that needs a location.
	 */
	private void getGeopointFromAddress() {
		// ハンドラを生成
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {

				switch (message.what) {
				case 0:
					String response = (String) message.obj;
					Map<String, String> resInfo = new HashMap<String, String>();
					String resultCode = MyDealerConnector.getInstance().receiveGetGeopointFromAddress(response, resInfo);

					// 成功
					if (resultCode.equals("012000")) {
						// Degrees become integer millionths by multiplying then casting, which
						// truncates toward zero, e.g. -33.8688197 gives -33868819.
						double sLatitude = Double.parseDouble(resInfo.get("latitude")) * 1E06;
						double sLongtitude = Double.parseDouble(resInfo.get("longitude")) * 1E06;

						String sLatitudeT = Integer.toString((int) sLatitude);
						String sLongitudeT = Integer.toString((int) sLongtitude);

						locationPoint = sLatitudeT + "," + sLongitudeT;

						// Stores the point on the destination item so navigation calls using it
						// have coordinates.
						localFormItem.map.put("location", locationPoint);

					} else {// それ以外
						// Null is what resetControls tests, so the location buttons stay hidden if
						// the controls are rebuilt. The fallback row then replaces the linked
						// address row.
						locationPoint = null;

						// フォームデータを更新
						formData.set(postionGeo, itemGeo);

						Button button = (Button) MyDealerShopInfoActivit.this.findViewById(R.id.ButtonRegisterGMemory);
						if (button != null) {
							button.setVisibility(View.GONE);
						}

						button = (Button) MyDealerShopInfoActivit.this.findViewById(R.id.ButtonGoHere);
						if (button != null) {
							button.setVisibility(View.GONE);
						}

						button = (Button) MyDealerShopInfoActivit.this.findViewById(R.id.ButtonGoHereNaviCar);
						if (button != null) {
							button.setVisibility(View.GONE);
						}

						button = (Button) MyDealerShopInfoActivit.this.findViewById(R.id.ButtonGoHereNaviWalk);
						if (button != null) {
							button.setVisibility(View.GONE);
						}

						button = (Button) MyDealerShopInfoActivit.this.findViewById(R.id.ButtonGoHereFreeNavi);
						if (button != null) {
							button.setVisibility(View.GONE);
						}

		                button = (Button) MyDealerShopInfoActivit.this.findViewById(R.id.ButtonBluetooth);
		                if(button != null) {
		                    button.setVisibility(View.GONE);
		                }

        				TextView view = (TextView)MyDealerShopInfoActivit.this.findViewById(R.id.TextBluetoothHint);
        				if (view != null) {
        					view.setVisibility(View.GONE);
        				}

						// Pushes the changed row list to the adapter and resizes the list.
						MyDealerShopInfoActivit.this.updateData();
					}

					break;

				case 1:
				case 3:

					// Messages 1 and 3 close the screen, as in the shop fetch.
					finish();
					break;
				}

			};

		};

		// 非同期タスクを準備し、実行
		AsyncTaskManager manager = new AsyncTaskManager(this, "getgeopointfromaddress", handler);

		// Sends whatever shopAddress holds, including null or "" when the shop has no address.
		manager.execute(shopAddress);

	}



	/**
	 * ダイアログ表示(エラー用)
	 *
	 * @param messageId
	 *            メッセージID
	 */
	private void handleError(int messageId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId);
	}

	/**
	 * ダイアログ表示(成功用)
	 *
	 * @param messageId
	 *            メッセージID
	 */
	private void handleSuccess(int messageId) {
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, messageId);
	}

	/**
	 * 警告ダイアログ表示
	 *
	 * @param messageId
	 *            メッセージID
	 * @param titleId
	 *            警告編集対象フィールドのメッセージID
	 */
	private void handleWarning(int messageId, int titleId) {
		// The title id names the field the warning refers to, e.g. the spot name.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, titleId);
	}

    /**
     * 住所からの位置取得失敗エラー
     *
     * @param messageId メッセージID
     */
    private void handleGeoError(int messageId) {
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId);
    }



	/**
	*	Bluetoothオン
	*/
	private void bluetoothOn() {
	   Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	   // Asks the system to turn Bluetooth on, using request code 3.
	   startActivityForResult(intent, 3);
	}

    /**
     * Bluetooth設定ボタンを押下した場合、Bluetooth設定画面を表示。<br>
     */
    private void callBluetoothSetting() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Targets the system settings app's Bluetooth screen by explicit class name.
        intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
        startActivity(intent);
    }

    @Override
    protected void doWithNaviStatus(String requestCode, String status) {

        super.doWithNaviStatus(requestCode, status);

        if(requestCode.equals("goHere") ||requestCode.equals("goHere-walk")) {


            // Navigation enabled ("0") sets a car or walking destination from localFormItem; any
            // other value opens the navigation guide screen.
            if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
               if (requestCode.equals("goHere")) {
                    callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, localFormItem);
                } else if (requestCode.equals("goHere-walk")) {
                    callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, localFormItem);
                }
            } else {//画面遷移(ナビアプリ起動案内)
                FormItem itemNextForm = new FormItem("navi-guide");
                this.gotoNextForm(itemNextForm);
            }
        }
    }
}
