/*
 * Fetches and shows the explanation texts for one present setting group. onCreate takes groupId
 * from the FormItem in "formParams" before super.onCreate, then starts the request. The handler
 * has the connector parse the response for that groupId into a group text list and a list of
 * item/explanation maps. On success the group text is shown, and each item gets a black heading
 * and an indented gray explanation. With no items, or on code 111018, a single no-detail message
 * is added. The two listed error codes and any other code show an error dialog that finishes the
 * screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GCustomizeConnector;

/**
 * プレゼント設定説明画面
 */
public class GCustomPresentSettingExplanationActivity extends BaseFormActivity {
	/** グループID */
	private String groupId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (intent != null) {
			Bundle params = null;
			params = bundle.getBundle("formParams");
			if (params != null) {
				FormItem formItem = (FormItem) params.getSerializable("formItem");
				groupId = (String) formItem.map.get("groupId");
			}
		}
		
		super.onCreate(savedInstanceState);

		// タブメニューを設定する
		setTabMenuBar(AppMain.getContractForm());
		
		// The request is started only after super.onCreate and the tab menu setup, because the
		// handler writes into views it looks up by id.
		getGroupExplainText();
	}

	/**
	 * グループ/項目説明テキスト取得通信
	 */
	private void getGroupExplainText(){
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// A nonzero msg.what ends the screen; otherwise msg.obj is the response text.
				if (msg.what != 0) {
					finish();
					return;
				}

				ArrayList<String> groupTextList = new ArrayList<String>();
				ArrayList<Map<String, String>> explainTextList = new ArrayList<Map<String, String>>();
				// Both lists start empty and are passed to the connector together with groupId;
				// the branches below only read them after the call returns.
				String resultCode = GCustomizeConnector.getInstance().receiveGetGroupExplainText((String) msg.obj, groupId, groupTextList, explainTextList);

				if (resultCode.equals("011000")) {
					// 取得成功：説明を表示する
					if( groupTextList.size() != 0 ){
						String groupText = groupTextList.get(1);
						
						TextView groupNmText = (TextView)findViewById(R.id.TextViewGroupNameText);
						groupNmText.setText( groupText );
						groupNmText.setPadding( 0, 0, 0, 10);
					}
					
					if( explainTextList.size() !=0){
						
						setExplainMessage( explainTextList );
					}else{
						LinearLayout orgLayout = ((LinearLayout)findViewById(R.id.LinearLayoutItemExplain));
						TextView explainNone = new TextView(GCustomPresentSettingExplanationActivity.this);
						explainNone.setText(getString(R.string.form_msg_no_detail_data));
						explainNone.setTextAppearance(GCustomPresentSettingExplanationActivity.this, android.R.style.TextAppearance_Small_Inverse);
						explainNone.setPadding(0, 0, 0, 5);
						explainNone.setTextColor(Color.BLACK);
						orgLayout.addView(explainNone);
					}
				} else if (resultCode.equals("111018")) {
					// 説明なしのメッセージを表示する
					LinearLayout orgLayout = ((LinearLayout)findViewById(R.id.LinearLayoutItemExplain));
					TextView explainNone = new TextView(GCustomPresentSettingExplanationActivity.this);
					explainNone.setText(getString(R.string.form_msg_no_detail_data));
					explainNone.setTextAppearance(GCustomPresentSettingExplanationActivity.this, android.R.style.TextAppearance_Small_Inverse);
					explainNone.setPadding(0, 0, 0, 5);
					explainNone.setTextColor(Color.BLACK);
					orgLayout.addView(explainNone);
				}else if (resultCode.equals("211000") || resultCode.equals("211003")) {
					// 結果コードに応じたエラーメッセージを表示する
					int msgId = DialogFactory.getErrMeg(resultCode);
					handleError(msgId);
				} else {
					// その他のエラー
					handleError(R.string.dlg_msg_error_default);
				}
			};
		};

		// This request passes no arguments to execute; groupId is used only when parsing the
		// reply.
		new AsyncTaskManager(this, "11016", handler).execute();
	}
	
	/**
	 * エラーメッセージ表示
	 */
	private void handleError(int errorId) {

		// The dialog's handler finishes the screen, so both error branches of the reply handler
		// leave this page.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// ダイアログを閉じたら画面を終了する
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorId, handler);
	}
	
	/**
	 * プレゼント設定説明文表示
	 */
	private void setExplainMessage( ArrayList<Map<String, String>> explainList ){
		LinearLayout orgLayout = ((LinearLayout)findViewById(R.id.LinearLayoutItemExplain));

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Spacing scales with the text scale. At scaledDensity 2, the heading gets 6 px of bottom
		// padding, and the explanation gets a 36 px left indent and 14 px of bottom padding.
		int tagetPx = (int)(3f * metrics.scaledDensity);
		int explainPx = (int)(7f * metrics.scaledDensity);
		int textPx = (int)(18f * metrics.scaledDensity);
		int textGray = getResources().getColor( R.color.text_gray );

		for( Map<String, String> temp: explainList ){
			
			//プレゼント設定項目の設定
			String target = "【"+temp.get("itemNm")+getString(R.string.form_msg_towa)+"】";
			//プレゼント設定項目の説明
			String explain = temp.get("explainText");
			// Views are appended in list order, one heading and then one explanation per map, so
			// the page shows the pairs in the order the connector returned them.
			TextView targetText = new TextView(GCustomPresentSettingExplanationActivity.this);
			targetText.setText(target);
			targetText.setTextAppearance(GCustomPresentSettingExplanationActivity.this, android.R.style.TextAppearance_Medium_Inverse);
			targetText.setPadding(0, 0, 0, tagetPx);
			targetText.setTextColor(Color.BLACK);
			orgLayout.addView(targetText);
			
			TextView explainText = new TextView(GCustomPresentSettingExplanationActivity.this);
			explainText.setText(explain);
			explainText.setTextAppearance(GCustomPresentSettingExplanationActivity.this, android.R.style.TextAppearance_Medium_Inverse);
			explainText.setPadding(textPx, 0, 0, explainPx);
			explainText.setTextColor(textGray);
			orgLayout.addView(explainText);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		groupId = null;
	}
}
