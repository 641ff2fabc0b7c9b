/*
 * Shows the result message of a cancelled G-Customize reservation and offers one button back to
 * the G-Customize top screen. The text comes from the "message" entry of the serialized formItem
 * that the reservation check screen puts into the form parameters. Back-button navigation is
 * switched off before the base creation runs. A tap on the button starts the "gcustom-top" form
 * through the base navigation.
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
 * G-Customize 予約取消完了画面
 * 予約確認画面から渡された formItem の message を表示し、G-Customize トップへ戻るボタンを持つ。
 */
public class GCustomSettingReserveCancelCompleteActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 取消後は戻るボタンで予約確認に戻さない
		isBackButtonOFF = true;
		// isBackButtonOFF is set before super.onCreate, so the flag is already in place for
		// anything the base creation does with it.
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());
	}

	@Override
	protected void resetControls() {
		// The base controls are set up first; then the message from formItem is shown and the top
		// button is wired to onClick.
		super.resetControls();

		FormItem formItem = (FormItem) formParams.getSerializable("formItem");
		((TextView) findViewById(R.id.TextViewReserveCancelCompleteMsg)).setText((String) formItem.map.get("message"));

		((Button) findViewById(R.id.ButtonGCustomizeTop)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped while isProcessing is set. The check comes before super.onClick, so the
		// base click handling is skipped too.
		if (isProcessing) {
			return;
		}
		super.onClick(v);

		// G-Customize トップへ戻る
		if (v.getId() == R.id.ButtonGCustomizeTop) {
			gotoNextForm(new FormItem("gcustom-top"));
		}
	}
}
