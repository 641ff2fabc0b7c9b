/*
 * Builds map pins from a FormItem passed in the intent's "formParams" bundle, shows them on a web
 * map, and opens a detail or list screen from there. onCreate stores the pin list under "formData"
 * before the base setup runs, and updateData loads the web view with a fixed initial position.
 * When the page reports completion, MyInterface's handler drops every pin at once; a detail
 * callback from the map, or the list button, starts the next screen through prepareNextFormParams.
 * The keepSelf flag is shared with onPause: it is set just before leaving, so that pause does not
 * finish the activity, and any other pause does finish it.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配信スポットのマップ画面
 */
public class OpsReceivesSpotMapActivity extends BaseRasterMapActivity {

	/**
	 * リストに表示する配信サービス集合
	 */
	private FormItem itemIn = null;

	/**
	 * 地図の初期表示位置（緯度×100万）
	 */
	private int spotLat = 35681383;

	/**
	 * 地図の初期表示位置（経度×100万）
	 */
	private int spotLon = 139766082;

	/**
	 * 次画面へ遷移する間、自画面を終了させないフラグ
	 */
	private boolean keepSelf = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// getExtras returns a copy of the extras, so the copy has to be written back with
    	// putExtras, and this happens before super.onCreate so the pin list is already on the
    	// intent.
    	Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// ピン表示用のデータをインテントに持たせる
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);
		// A fresh screen starts with keepSelf false, so the first pause that is not a navigation
		// closes it.
		keepSelf = false;
	}
	
    /**
     * スポットとしてのリストを整形する。
     */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
        // An empty list is returned when there are no extras or no "formItem"; itemIn is also kept
        // as a field here because prepareNextFormParams sends it on for the list screen.
        ArrayList<FormItem> ret = new ArrayList<FormItem>();
    	if(getIntent().getExtras() != null) {
        	Bundle bundle = getIntent().getExtras().getBundle("formParams");
            if (bundle != null) {
        		itemIn= (FormItem)bundle.getSerializable("formItem");
            }
    	}
    	if(itemIn == null) {
    		return ret;
    	}
    	// 配信サービス一覧を持つ場合は、各項目を個別に展開する
    	if(itemIn.map.get("receives")!=null) {
            // Each entry in "receives" becomes one pin, so a list of 3 services gives 3 pins; the
            // else branch turns the item itself into a single pin.
            ArrayList<FormItem> oldlis= (ArrayList<FormItem>)itemIn.map.get("receives");
            for(FormItem oldItem : oldlis) {
        		// Only id, value, extra, "telno" and "location" are carried over, plus pinType
        		// "1"; other map entries of the source item are dropped. The action
        		// "ops-receives-detail" makes prepareNextFormParams pass the item itself on.
        		FormItem newItem=new FormItem(oldItem.getId(), oldItem.getValue(), oldItem.getExtra(), "ops-receives-detail", 0);
        		// 電話番号とスポット位置を引き継ぐ
        		String prop=(String)oldItem.map.get("telno");
        		newItem.map.put("telno", prop);
        		prop=(String)oldItem.map.get("location");
        		newItem.map.put("location", prop);
        		// ピンタイプを設定
        		newItem.map.put("pinType", "1");
        		ret.add(newItem);
    		}
    	}
    	else {
    		// Same conversion as the loop body, applied to the single received item.
    		FormItem newItem=new FormItem(itemIn.getId(), itemIn.getValue(), itemIn.getExtra(), "ops-receives-detail", 0);
    		// 電話番号とスポット位置を引き継ぐ
    		String prop=(String)itemIn.map.get("telno");
    		newItem.map.put("telno", prop);
    		prop=(String)itemIn.map.get("location");
    		newItem.map.put("location", prop);
    		// ピンタイプを設定
    		newItem.map.put("pinType", "1");
    		ret.add(newItem);
    	}
		return ret;
	}

    /**
     * @see android.app.Activity#onDestroy()
     */
    public void onDestroy() {
    	super.onDestroy();
        // Drops the reference to the received item once the screen is gone.
        itemIn = null;
    }

    /**
     * 次画面用のパラメータを追加する
     */
    protected Bundle prepareNextFormParams(FormItem item) {
    	// Items whose action is neither "ops-receives-detail" nor "ops-receives-spot" get the base
    	// bundle unchanged.
    	Bundle ret = super.prepareNextFormParams(item);
    	if(item.getAction().equals("ops-receives-detail")) {
	        // アクションが詳細ならば、選択された項目を引数につける。
			ret.putSerializable("formItem", item);
    	}
    	else if(item.getAction().equals("ops-receives-spot")) {
	        // アクションがスポットならば、受け取った検索条件情報（itemIn）を引数につける。
			ret.putSerializable("formItem", itemIn);
    	}
		return ret;
    }

	/**
	 * UI設定
	 */
	@Override
	protected void resetControls() {
        super.resetControls();

        // The title comes from "formTitle" in the formParams the base class holds.
        String currentHeading = formParams.getString("formTitle");
        setTitle(currentHeading);
        ((Button)findViewById(R.id.ButtonList)).setOnClickListener(this);
	}

    /**
     * @see jp.co.alridor.smartGLINK.activity.BaseRasterMapActivity#updateData()
     */
    @Override
    public void updateData() {
    	// The map starts at spotLat/spotLon divided by 1E6, e.g. 35681383 / 1E6 = 35.681383,
    	// formatted by Utility.formatDouble; every other flag is "0".
    	SettingBuilder setting = new SettingBuilder()
        .setStrNow("0")
        .setStrPinDrop("0")
        .setStrList("0")
        .setStrButtonState("0")
        .setStrLat(Utility.formatDouble(spotLat / 1E6))
        .setStrLon(Utility.formatDouble(spotLon / 1E6))
        .setStrVics(Integer.toString(AppMain.getTrafficInformationsEnabled()));

    	getWebView(this,
    			"70001",
    			new MyInterface(), setting);
    }

	/**
	 * 次画面への遷移中でなければ自画面を終了する
	 */
	@Override
	public void onPause() {
		// A pause caused by showDetail or the list button only clears keepSelf, so the next plain
		// pause finishes the screen.
		super.onPause();
		if(!keepSelf) {
			finish();
		} else {
			keepSelf = false;
		}
	}


	/**
	 * JavaScriptからのコールバックの受け皿
	 */
	private class MyInterface extends JavaScriptInterface {	
		/**
		 * A no-argument Handler binds to the looper of the thread that creates MyInterface;
		 * JavaScript bridge callbacks arrive on another thread, so the pin drop is posted here.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message 0 is handled, and no pins are dropped when formData is null or
				// empty.
				if(msg.what == 0) {
					if(formData!=null&&formData.size()>0){
						// スポットのピンをまとめて地図に表示する
						dropMultiPin("0",formData);
					}
					return;
				}
			}
		};

		/**
		 * 地図の読込み完了時のコールバック
		 */
		@Override
   		@JavascriptInterface
		public void callback_complete(String strResult) {
			// The base handling runs first, then message 0 carries the result string to the
			// handler.
			super.callback_complete(strResult);
			// UIスレッドで処理するためハンドラへ送る
			handler.sendMessage(Message.obtain(handler, 0, strResult));
		}

		/**
		 * スポット詳細情報のコールバック
		 */
		@Override
   		@JavascriptInterface
		public void callback_detailinfo(String type, String strResult) {
			super.callback_detailinfo(type, strResult);

			// A null result is ignored, and a missing key throws JSONException, which is only
			// logged, so no detail screen opens.
			if(strResult == null) {
				return;
			}
			try {
				JSONObject json = new JSONObject(strResult);
				String name = json.getString("poiName");
				String address = json.getString("address");
				String telno = json.getString("tel");
				String latitude = json.getString("lat");
				String longitude = json.getString("lon");
				// The scaling matches the location format in showDetail, e.g. "35.681383" × 1E6
				// gives 35681383; the int cast truncates any further digits.
				int intLatitude = (int)(Utility.parseDouble(latitude) * 1E6);	//lat*100万 の小数点なし値で緯度
				int intLongitude = (int)(Utility.parseDouble(longitude) * 1E6);	//lon*100万 の小数点なし値で経度

                showDetail(name, address, telno, intLatitude, intLongitude);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * スポットの詳細画面へ遷移する
	 * @param name
	 * @param address
	 * @param telno
	 * @param intLatitude
	 * @param intLongitude
	 */
	private void showDetail(String name, String address,
			String telno, int intLatitude,
			int intLongitude) {
		// ダミーのアイテムを作成
		FormItem item = new FormItem("iddummy", name,address, "ops-receives-detail", 0);
		// 電話番号を持たせる
		item.map.put("telno", telno);
		// 位置を「緯度,経度」の形で持たせる
		item.map.put("location", "" + intLatitude + "," + intLongitude);

        // Set before navigating so the onPause this causes keeps the screen alive.
        keepSelf = true;
		Bundle nextFormParams = prepareNextFormParams(item);
		ActivityFactory.getInstance().gotoNextForm(this, nextFormParams,true);
	}

	/**
	 * ボタンタップによる通知
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.ButtonList) {
			// リストへボタンタップで配信サービスの一覧画面へ。
			keepSelf = true;
		    // prepareNextFormParams attaches itemIn when the item's action is "ops-receives-spot",
		    // so the list screen gets the same data the map was built from.
		    Bundle nextFormParams = prepareNextFormParams(new FormItem("ops-receives-spot"));
			ActivityFactory.getInstance().gotoNextForm(this, nextFormParams,true);
		}
	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 is handled: 101 is passed up to this screen's caller before
		// finishing, 100 just finishes, and any other result leaves the map open.
		if(requestCode==4) {
			if(resultCode==101) {
				// 結果を親画面に返して終了する
				setResult(101);
				finish();
			}
			else if(resultCode==100) {
				// 1つ前の画面に戻る
				finish();
			}
		}
	}
}
