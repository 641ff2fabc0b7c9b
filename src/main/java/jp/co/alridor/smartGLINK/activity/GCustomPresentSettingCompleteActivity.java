/*
 * Shows the result message chosen by the confirmation screen's response handler and offers one
 * button back to the top form. resetControls reads the "formItem" from formParams and displays its
 * "message"; onClick opens "gcustom-top" when that button is pressed.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

/**
 * プレゼント設定完了
 */
public class GCustomPresentSettingCompleteActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//バックボタンOFF
		isBackButtonOFF = true;
		
		super.onCreate(savedInstanceState);
		
		// タブメニューを設定する
		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * 画面の各種設定を行う
	 */
	@Override
	protected void resetControls(){
		super.resetControls();

		FormItem formItem = (FormItem)formParams.getSerializable("formItem");
		
		((TextView) findViewById(R.id.TextViewGcustomSettingCompleteMsg)).setText((String)formItem.map.get("message"));
		
		((Button)findViewById(R.id.ButtonGCustomizeTop)).setOnClickListener(this);
	}

	/**
	 * ボタンクリック時の動作設定
	 */
	@Override
	public void onClick(View v) {

		if (isProcessing) {
			return;
		}

		super.onClick(v);

		FormItem item = null;
		if( v.getId() == R.id.ButtonGCustomizeTop ){

			item = new FormItem("gcustom-top");
		}

		// Clicks on any other view leave item null and do nothing beyond the base handling.
		if( item != null ){
			
			gotoNextForm(item);
		}
	}
}
