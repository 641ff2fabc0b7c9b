/*
 * Lists the places in an operator search result and opens the detail form for the chosen one.
 * prepareFormData turns the incoming item into one row per entry of its receives list, or a single
 * row for the item itself, and adds a footer. prepareNextFormParams passes the chosen row on as
 * formItem. The map button and the back key both return to the previous screen, with back also
 * setting result 100.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

/**
 * オペレーター検索地点情報Activity
 *
 */
public class OpsReceivesSpotActivity extends BaseFormActivity {

	/**
	 * Holds the incoming item from prepareFormData until onDestroy clears it.
	 */
	private FormItem itemIn = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Intent.getExtras returns a copy, so the list is written back with putExtras before
		// super.onCreate runs.
		if(bundle!=null){
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		if(AppMain.isTerminateEnabled()) {
			// アプリ終了フラグを設定
			setResult(101);
		}
		super.onResume();
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {

		ArrayList<FormItem> data = new ArrayList<FormItem>();
		FormItem item = null;
		
		// 引数フォームデータ取得
		if(getIntent().getExtras() != null) {
			Bundle bundle  = getIntent().getExtras().getBundle("formParams");
			if(bundle != null) {
				itemIn = (FormItem) bundle.getSerializable("formItem");
			}
		}
		
		// With no formItem, the list is empty and even the footer is left out.
		if(itemIn == null) {
			return data;
		}
		
		// 受信地点ごとにフォームアイテムを作成
		if (itemIn.map.get("receives") != null) {
			for(FormItem searchItem : (ArrayList<FormItem>) itemIn.map.get("receives")) {
				item = new FormItem(searchItem.getId(),
									searchItem.getValue(),
									searchItem.getExtra(),
									"ops-receives-detail",0);

				String telno	= (String) searchItem.map.get("telno");
				item.map.put("telno", telno);

				String location = (String) searchItem.map.get("location");
				item.map.put("location", location);
				data.add(item);
			}
		} else {
			item = new FormItem(
					itemIn.getId(),
					itemIn.getValue(),
					itemIn.getExtra(),
					"ops-receives-detail",0);

			String telno	= (String) itemIn.map.get("telno");
			item.map.put("telno", telno);

			String location = (String) itemIn.map.get("location");
			item.map.put("location", location);
			data.add(item);
		}
		// フッター用アイテムを追加
		data.add(new FormItem(13, "idfooter", ""));
		
		return data;
	}
	
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle params = super.prepareNextFormParams(item);
		
		if(item.getAction().equals("ops-receives-detail")) {
			// フォームとしてのパラメータを渡す
			params.putSerializable("formItem", item);
		}
		return params;	
	}
	
	@Override
	protected void resetControls() {
		super.resetControls();
		// 各種コントロールの準備
		Button buttonEdit = (Button)findViewById(R.id.ButtonEdit);
		// ButtonEdit is relabelled as the map button, and pressing it just finishes this screen.
		buttonEdit.setText(R.string.form_btn_map);
		buttonEdit.setOnClickListener(this);
	}
	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 引数を解放
		itemIn   = null;
	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// result 100 is set before the base handling, so it is in place when back closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(100);
		}
		return super.onKeyDown(keyCode,event);		
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if(isProcessing) return;
		super.onClick(v);
		if(v.getId() == R.id.ButtonEdit) {
			// [地図]ボタン押下
			finish();
		}
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Returning false on the menu key skips the base onKeyUp for that key.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		} else {
		 return super.onKeyUp(keyCode, event);
		}		
	}
	
}
