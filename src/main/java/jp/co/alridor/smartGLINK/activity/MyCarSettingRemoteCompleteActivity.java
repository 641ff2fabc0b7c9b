/*
 * Shows the result message of a remote operation from the "formItem" parameter and offers one
 * button back to the my-car settings top. Back-button navigation is off, so the user cannot return
 * to the operation screen. The cancel-complete screen subclasses this class with no changes, so it
 * gets the same behaviour.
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
 * リモート操作完了画面Activity（リモート操作の結果）
 * 前画面から渡された formItem の message を表示し、マイカー設定トップへ戻るボタンを持つ。
 */
public class MyCarSettingRemoteCompleteActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 操作後は戻るボタンで操作画面に戻さない
		isBackButtonOFF = true;
		// The flag is set before super.onCreate, so it is in place for anything the base creation
		// does with it.
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());
	}

	@Override
	protected void resetControls() {
		// The message comes from the FormItem map built by the operation or cancel screen.
		super.resetControls();

		// 結果メッセージを表示する
		FormItem formItem = (FormItem) formParams.getSerializable("formItem");
		((TextView) findViewById(R.id.TextViewCompleteMsg)).setText((String) formItem.map.get("message"));

		((Button) findViewById(R.id.ButtonMyCarSettingTop)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while isProcessing is set, and the base handler is skipped too.
		if (isProcessing) {
			return;
		}
		super.onClick(v);

		// マイカー設定トップへ戻る
		if (v.getId() == R.id.ButtonMyCarSettingTop) {
			gotoNextForm(new FormItem("mycar-setting"));
		}
	}
}
