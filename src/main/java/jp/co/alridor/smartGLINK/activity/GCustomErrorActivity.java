/*
 * Shows an error message carried in the incoming FormItem, with the back button disabled and a
 * single button leading to the gcustom-top form.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

/*
 * Gエラーフォーム
 */
public class GCustomErrorActivity extends BaseFormActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isBackButtonOFF = true;// 戻るボタンを押下させない
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());
	}

	@Override
	protected void resetControls()
	{
		super.resetControls();

		// ParamsからFormItemを取得する
		FormItem formItem = (FormItem)formParams.getSerializable("formItem");

		// エラーメッセージを表示する
		((TextView)findViewById(R.id.TextViewGCustomErrorMsg)).setText((String)formItem.map.get("message"));

		// GCustomトップページに遷移するボタン
		((Button)findViewById(R.id.ButtonGCustomizeTop)).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if (isProcessing)	return;
		super.onClick(v);
		// Only the top button produces an item; clicks on other views leave it null, so nothing
		// happens.
		FormItem item = null;
		
		// トップボタン押下時
		if (v.getId() == R.id.ButtonGCustomizeTop)
		{
			item = new FormItem("gcustom-top");
		}

		// item が null ではないなら遷移
		if(null != item) gotoNextForm(item);
	}
}
