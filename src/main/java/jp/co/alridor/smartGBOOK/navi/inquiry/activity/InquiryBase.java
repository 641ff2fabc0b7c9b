/*
 * Passes result 19 up the chain, so each search screen between closes until the map receives it.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.content.Intent;

import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;

/**
 * 検索・一覧系画面の基底。
 * 次の画面がルートを設定して結果 19 (地図画面が再探索する) を返したら、自分も閉じて地図画面まで渡す。
 */
public class InquiryBase extends MenuBaseActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code keeps this screen open.
		if (resultCode == 19) {
			setResult(resultCode, data);
			finish();
		}
	}
}
