/*
 * Shows the destinations of one selected operator response and offers actions on them. onCreate
 * builds the list from the "formItem" in formParams and stores it in the intent extras as
 * "formData" before calling super.onCreate. Each related "receives" entry and the selected item
 * become "ops-receives-detail" rows, followed by a type-13 footer row. The buttons open edit or
 * free-navi forms with the whole list, register every row except the footer in G-Memory with
 * request "02003", or send the rows without the footer to the guidance app or the car navi after a
 * status recheck.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.GMemoryAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GMemoryConnector;
import jp.co.alridor.smartGLINK.net.GMemoryInfo;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * オペレター対応状況確認画面
 * 
 */
public class OpsReceivesDestActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 一覧を生成する
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Only done when extras exist; without them prepareFormData is not called and no list
			// is stored.
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		// 選択したオペレター対応状況をリストに追加する
		FormItem formItem = null;
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			Bundle bundle = intent.getExtras().getBundle("formParams");
			if (bundle != null) {
				formItem = (FormItem) bundle.getSerializable("formItem");
			}
		}
		// Without a selected item the list is empty, with not even a footer.
		if (formItem == null) {
			return formData;
		}

		// 選択したオペレター対応状況の目的地
		String spotName = formItem.getValue();

		// 関連する地点をリストに追加する
		if (formItem.map.get("receives") != null) {
			// Related entries come first, the selected item last, then the footer; the goHere
			// paths depend on the footer being the last element.
			ArrayList<FormItem> itemList = (ArrayList<FormItem>) formItem.map.get("receives");
			for (FormItem item : itemList) {
				// Each row keeps only header, telno and location from its source map.
				FormItem newFormItem = new FormItem(item.getId(), item.getValue(), item.getExtra(), "ops-receives-detail", 0);
				newFormItem.map.put("header", (String) item.map.get("header"));
				String telno = (String) item.map.get("telno");
				newFormItem.map.put("telno", telno);
				String location = (String) item.map.get("location");
				newFormItem.map.put("location", location);
				formData.add(newFormItem);   
			}
		}

		FormItem newFormItem = new FormItem(formItem.getId(), spotName, formItem.getExtra(), "ops-receives-detail", 0);
		newFormItem.map.put("header", (String) formItem.map.get("header"));
		String telno = (String) formItem.map.get("telno");
		newFormItem.map.put("telno", telno);
		String location = (String) formItem.map.get("location");
		newFormItem.map.put("location", location);
		formData.add(newFormItem);

		// フッター
		formData.add(new FormItem(13, "idfooter", ""));
		
		return formData;
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle bundle = super.prepareNextFormParams(formItem);
		
		if (formItem.getAction().equals("ops-receives-detail")) {
			bundle.putSerializable("formItem", formItem);
		} else if (formItem.getAction().equals("ops-receives-dest-edit")) {
			// The edit and free-navi forms receive the whole list, footer included.
			bundle.putSerializable("formItemList", formData);
		} else if (formItem.getAction().equals("free-navi-dest")) {
			bundle.putSerializable("formItemList", formData);
		}
		return bundle;
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		Button btnEdit = (Button) findViewById(R.id.ButtonEdit);
		btnEdit.setText(R.string.form_btn_select);
		btnEdit.setOnClickListener(this); // 目的地設定

		Button btnGoHere = (Button) findViewById(R.id.ButtonGoHere);
		btnGoHere.setOnClickListener(this); // ここへ行く
		// 全力案内がインストールされている場合のみ表示する
		if(AppMain.isZenryokuAnnaiInstalled()) {
			btnGoHere.setVisibility(View.VISIBLE);
		}else{
			btnGoHere.setVisibility(View.GONE);
		}
		
		Button btnRegisterGMemory = (Button) findViewById(R.id.ButtonRegisterGMemory);
		btnRegisterGMemory.setOnClickListener(this); // Gメモリーに登録する
		// GMemory系ボタンをGLink契約状態によって表示させる
		if(AppMain.hasGLinkContract()) {
			btnRegisterGMemory.setVisibility(View.VISIBLE);
		}else{
			btnRegisterGMemory.setVisibility(View.GONE);
		}
		
		((Button) findViewById(R.id.ButtonGoHereNaviCar)).setOnClickListener(this); // カーナビにセットする

		((Button) findViewById(R.id.ButtonGoHereFreeNavi)).setOnClickListener(this); // ここへいくフリーナビ対応

	}

	@Override
	public void onClick(View v) {

		if (isProcessing) {
			// 2重押下だったら何もしない
			return;
		}

		super.onClick(v);

		switch (v.getId()) {
		case R.id.ButtonEdit: // 目的地設定・編集
			gotoNextForm(new FormItem("ops-receives-dest-edit"));
			break;

		case R.id.ButtonRegisterGMemory: // Gメモリー登録
			addGMemory();
			break;

		case R.id.ButtonGoHere: // ここへ行く

			// Both go-here buttons use the action "goHere", but they end in different callbacks:
			// doWithZenryokuStatus for the guidance app and doWithNaviStatus for the car navi.
			recheckZenryokuUser("goHere", "");
			break;

		case R.id.ButtonGoHereNaviCar: // カーナビへ送信
			recheckNaviUser("goHere", "");
			break;

		case R.id.ButtonGoHereFreeNavi: // フリーナビ設定
			gotoNextForm(new FormItem("free-navi-dest"));
			break;
		}
	}
	

	/*
	 * 全力案内のユーザー状態による表示制御
	 */
    @Override
    protected void doWithZenryokuStatus(String action, String param){
		super.doWithZenryokuStatus(action, param);

		if (action.equals("goHere")) {
			// Status "0" means usable; for example, with two spots plus the footer (size 3) the
			// loop copies indices 0 and 1.
			if (AppMain.getZenryokuUser().getStatus().equals("0")) {
				ArrayList<FormItem> formItemList = new ArrayList<FormItem>();
				/*
				 * 全力案内が有効な場合、フッターを除いた目的地を通知する
				 */
				for (int i = 0; i < formData.size() - 1; i++) {
					formItemList.add(formData.get(i));
				}
				runZenryoku(formItemList);
			} else {
				/*
				 * 全力案内が無効のまま「ここへ行く」がタップされた場合、
				 * ガイド画面を表示する
				 */
				gotoNextForm(new FormItem("zenryoku-guide"));
			}
		}
    }


	/**
	 * G-BOOK API 02003 Gメモリー登録
	 * 
	 */
	private void addGMemory() {

		// コールバックを受け取るHandlerを生成する
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				String resultCode;

				switch (msg.what) {
				case 0:
					/*
					 * 通信成功の場合
					 */
					// resultCodeに応じて分岐を行う
					GMemoryConnector connector = GMemoryConnector.getInstance();

					// API応答を解析する
					resultCode = connector.receiveAdd((String) msg.obj);

					// "002000" means success, "102001" means the limit is exceeded, and any other
					// code shows the generic error; all three dialogs only inform and leave the
					// screen open.
					if (resultCode.equals("002000")) {

						handleSuccess(R.string.dlg_msg_register_completed);

					} else if (resultCode.equals("102001")) {

						handleError(R.string.dlg_msg_error_limit_over);
					} else {

						handleError(R.string.dlg_msg_error_default);
					}
					// Only what 0 is handled, so other values produce no dialog here.
					break;
				
				}
			}
		};

		// All rows are queued on this one task through setgMemories and sent with a single execute
		// after the loop.
		GMemoryAsyncTaskManager am = new GMemoryAsyncTaskManager(this, "02003", handler,true, false);

		for (FormItem formItem : formData) {
			if (formItem.getType() == 13) {
				continue;
			}

			// The name is cut to 50 characters and the address to 100 after trimming, so a
			// 60-character name keeps its first 50.
			String name = Utility.trim(this, formItem.getValue());
			String address =  Utility.trim(this, formItem.getExtra());
			
			// 50文字を超える場合カット
			if (name != null && name.length() > 50) {
				name = name.substring(0, 50) ;
			}
			// 100文字を超える場合カット
			if (address != null && address.length() > 100) {
				address = address.substring(0, 100) ;
			}

			// 位置情報を取得する（緯度,経度 の形式）
			String location = (String) formItem.map.get("location");
			// The location is split on commas: exactly two parts give coordinates, and any other
			// count, such as a value with no comma, registers the spot without them.
			String[] locations = location.split(",");
			String lat = "";
			String lon = "";
			if(locations.length == 2) {   //座標が取れない場合は座標なしで登録
				lat = MyLocation.getLatitudeStr(locations[0], false, 2);
				lon = MyLocation.getLongitudeStr(locations[1], false, 2);
			}
			
			GMemoryInfo gMemory = new GMemoryInfo();
			gMemory.setName(name);
			gMemory.setLat(lat);
			gMemory.setLon(lon);
			gMemory.setAddress(address);
			gMemory.setTelNo(Utility.trim(this, (String) formItem.map.get("telno")));
			
			am.setgMemories(gMemory);
		}

		am.execute(new String[] {});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			/*
			 * オプションメニュー抑止
			 */
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * エラーダイアログを表示する
	 * 
	 */
	private void handleError(int msg_id) {

		// 確認コールバックを送付するHandlerを生成する
		Handler handler = new Handler() {
			// Dialog answers need no follow-up, so the screen stays as it is.
			@Override
			public void handleMessage(Message msg) {
				// No Action
			}
		};
		DialogFactory.show(OpsReceivesDestActivity.this, DialogFactory.DialogType.ERROR, msg_id, handler);

	}
	
	
	/**
	 * 完了ダイアログを表示する
	 * 
	 */
	private void handleSuccess(int msg_id) {

		// 確認コールバックを送付するHandlerを生成する
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// No Action
			}
		};
		DialogFactory.show(OpsReceivesDestActivity.this, DialogFactory.DialogType.INFORMATION, msg_id, handler);

	}

	@Override
	protected void doWithNaviStatus(String action, String param) {
		super.doWithNaviStatus(action, param);

		if (action.equals("goHere")) {
			// A navi-enabled value of "0" means the car navi can take destinations, and the footer
			// is dropped in the same way as for the guidance app.
			if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				ArrayList<FormItem> formItemList = new ArrayList<FormItem>();
				/*
				 * ハイブリッドナビが有効な場合、カーナビに目的地を通知する
				 */
				for (int i = 0; i < formData.size() - 1; i++) {
					formItemList.add(formData.get(i));
				}
					
				callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, formItemList);		
			} else {
				/*
				 * ハイブリッドナビが無効のまま「ここへ行く」がタップされた場合、
				 * ガイド画面を表示する
				 */
				gotoNextForm(new FormItem("navi-guide"));
			}
		}
	}

}
