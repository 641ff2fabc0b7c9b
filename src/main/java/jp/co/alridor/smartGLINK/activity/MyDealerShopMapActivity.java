/*
 * Shows a single store on a raster map with one pin. onCreate builds the pin data through
 * prepareFormData before super.onCreate and stores it in the extras as "formData". That call also
 * sets shopname, used as the title, and spotLat/spotLon, which updateData converts to degrees for
 * the web view map settings. When the page reports completion through MyInterface, its handler
 * drops the pin from formData. The screen finishes as soon as it is paused.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.Utility;

public class MyDealerShopMapActivity extends BaseRasterMapActivity{

	/**
	 * ピン位置の緯度(1/1000000度単位).
	 */
	private int spotLat = 35681383;

	/**
	 * ピン位置の経度(1/1000000度単位).
	 */
	private int spotLon = 139766082;

	/**
	 * 表示店舗名.
	 */
	private String shopname;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent = this.getIntent();

		Bundle extras = intent.getExtras();

		if(extras != null){

			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);

		}

		super.onCreate(savedInstanceState);

		this.setTabMenuBar(AppMain.getContractForm());

	}

	/**
	 * フォーム表示処理準備.
	 *
	 * この画面はインテントで渡された緯度経度をマップ画像上にプロットする
	 *
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {

		// Returns an empty list when no formItem arrives, leaving the default coordinates and a
		// null shop name.
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		Bundle formParams = null;

		Intent intent = this.getIntent();

		Bundle extra = intent.getExtras();

		FormItem formItem = null;

		if( extra != null ){
			formParams = this.getIntent().getExtras().getBundle("formParams");
			if( formParams != null ){
				formItem = (FormItem)formParams.getSerializable("formItem");
			}
		}

		if( formItem == null){
			return formData;
		}

		/**
		 * 店舗名.
		 */
		shopname = (String)formItem.map.get( "shopname" );

		/**
		 * インテントで緯度経度を取得してデータを作成する.
		 */
		FormItem	pinItem = new FormItem( formItem.getId() , shopname, "", null, 0 );

		String location = (String)formParams.get("location");

		pinItem.map.put( "location",  location);

		// location must be "lat,lon" in millionths of a degree; any other number of parts keeps
		// the previous coordinates. For example, "35000000,135000000" is parsed into spotLat and
		// spotLon, and updateData divides these into 35.0 and 135.0.
		String [] locations = location.split( "," );

		if(locations.length == 2){

			spotLat = Utility.parseInt( locations[0] );
			spotLon = Utility.parseInt( locations[1] );

		}

		//イメージデータネーム
		pinItem.map.put( "pinType",  "1" );

		formData.add(pinItem);

		return formData;

	}

	@Override
	protected void resetControls() {

		super.resetControls();

		this.setTitle(shopname);

	}

	/**
	 * コンテンツ更新時の処理.
	 */
	@Override
	public void updateData() {

		//パラメータをセット
		SettingBuilder builder = new SettingBuilder()
		.setStrNow("0")
		.setStrPinDrop("0")
		.setStrList("0")
		.setStrButtonState("0")
		.setStrVics(Integer.toString(AppMain.getTrafficInformationsEnabled()))
		.setStrLat(Utility.formatDouble(spotLat/1000000.0))
		.setStrLon(Utility.formatDouble(spotLon/1000000.0));

		getWebView(this, "70001", new MyInterface(), builder);

	}

	/**
	 * 画面がポーズ(裏に回った場合)処理.
	 */
	@Override
	public void onPause(){

		// Because the screen finishes on pause, the map is built again from the intent each time
		// it is opened, never resumed.
		super.onPause();

		//裏に回ったら画面を終了する
		finish();

	}

	/**
	 * Javascriptインターフェース.
	 *
	 * Javascriptからコールバックされたメソッドを実装する
	 *
	 * 情報の取得・表示処理終了時
	 *
	 */
	private class MyInterface extends BaseRasterMapActivity.JavaScriptInterface {

		//読み込み完了時にピンを表示する
		Handler handler = new Handler(){

			@Override
			public void handleMessage(Message message) {

				if( message.what != 0 ){

					return;

				}


				if( formData != null ){

					if( formData.size() > 0 ){

						dropMultiPin( "0", formData);

					}

				}

			}
		};

		/**
		 * JavaScript bridge calls arrive off the main thread. The pin drop is therefore handed to
		 * the handler, which runs it on the looper of the thread that created this interface.
		 */
		@Override
		@JavascriptInterface
		public void callback_complete( String string ) {

			//スーパークラスの同名メソッドを呼ぶ
			super.callback_complete( string );
			handler.sendMessage( Message.obtain(handler, 0, string ) );

		}
	}
}
