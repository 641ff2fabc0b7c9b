/*
 * Shows the present settings chosen earlier, grouped for confirmation, and sends them all to the
 * server in one update request when the execute button is pressed. onCreate reads a FormItem
 * (datetime, customizeId) and a flat list of setting maps from the "formParams" bundle.
 * setPresentSettingCheckList groups that list by groupId into presentSettingList, and setView
 * draws one heading plus one fixed-height, non-interactive list per group. onClick flattens
 * presentSettingList back into groupId/itemId/setId maps for updatePresentSetting. Its handler
 * parses the reply and either opens the completion form with a message or shows an error dialog
 * that closes this screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.GCustomizeAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GCustomizeConnector;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * プレゼント設定確認
 */
public class GCustomPresentSettingCheckActivity extends BaseFormActivity {

	/** プレゼント設定リスト*/
	private ArrayList<ArrayList<Map<String, String>>> presentSettingList = new ArrayList<ArrayList<Map<String, String>>>();
	
	/** Gカスタマイズ用ID */
	private String customizeId = "";
	/** 日時 */
	private String timeStamp = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 画面パラメータを取得する
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		FormItem formItem = null;
		ArrayList<Map<String, String>> settingCheckList = null;
		if (intent != null) {
			Bundle params = bundle.getBundle("formParams");
			if (params != null) {
				formItem = (FormItem) params.getSerializable("formItem");
				settingCheckList = (ArrayList<Map<String, String>>) params.getSerializable("formItemList");
			}
		}
		// Both values are taken before super.onCreate and are later passed, customizeId first, to
		// the update task in updatePresentSetting.
		timeStamp = (String) formItem.map.get("datetime");
		customizeId = (String) formItem.map.get("customizeId");

		super.onCreate(savedInstanceState);

		// Grouping has to run before setView, because setView walks presentSettingList to build
		// the views.
		setPresentSettingCheckList(settingCheckList);
		
		setView();
		
		// タブメニューを設定する
		setTabMenuBar(AppMain.getContractForm());
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		((Button)findViewById(R.id.ButtonPresentSettingExecute)).setOnClickListener(this);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){

		super.onWindowFocusChanged(hasFocus);

		// Each time the window gains focus, the confirmation page is scrolled back to its top-left
		// corner.
		if(hasFocus){

			((ScrollView)findViewById(R.id.scrollViewCheck)).scrollTo( 0, 0);
		}
	}
	
	@Override
	public void onClick(View v) {

		// Clicks are ignored while isProcessing is set, before the base class sees them.
		if (isProcessing) {
			return;
		}

		super.onClick(v);

		if (v.getId() == R.id.ButtonPresentSettingExecute) {
			// 送信するプレゼント設定を集める
			ArrayList<Map<String, String>> requestList = new ArrayList<Map<String, String>>();
			Map<String, String> requestItem = null;
			
			// Groups are walked in the order they were first seen, so the request keeps that
			// order. Each entry copies only groupId, itemId and setId and leaves out the display
			// names.
			for( ArrayList<Map<String, String>> groupItem : presentSettingList ){
				for( Map<String, String> itemData : groupItem ){
					
					requestItem = new HashMap<String, String>();
					// groupId comes from the group's first entry. setPresentSettingCheckList puts
					// only entries with an equal groupId into one group, so this value matches the
					// item's own groupId.
					requestItem.put("groupId", groupItem.get(0).get("groupId"));
					requestItem.put("itemId", itemData.get("itemId"));
					requestItem.put("setId", itemData.get("setId"));
					requestList.add(requestItem);
				}
			}
			
			updatePresentSetting( requestList );
			
		}
	}
	
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle nextFormParams = super.prepareNextFormParams(item);

		String action = item.getAction();

		// Only the completion action gets the FormItem attached; the completion screen reads its
		// "message" from this "formItem" entry.
		if(action.equals("g-custom-present-setting-complete")){
			nextFormParams.putSerializable("formItem", item);
		}
		return nextFormParams;
	}
	/**
	 * プレゼント設定情報送信
	 * @param requestList
	 */
	private void updatePresentSetting( final ArrayList<Map<String, String>> requestList ){

		// The handler receives the task's outcome. A nonzero msg.what finishes the screen without
		// parsing; otherwise msg.obj is the response string.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.what != 0) {
					finish();
					return;
				}

				String resultCode = GCustomizeConnector.getInstance().receiveUpdatePresentSetting((String) msg.obj);

				// 011000 and the four codes 111011 to 111014 all lead to the completion form, each
				// with its own message string. Only the two 2110xx codes and unlisted codes end in
				// an error dialog.
				if (resultCode.equals("011000")) {
					// 送信成功：完了ページに遷移する
					FormItem item = new FormItem("g-custom-present-setting-complete");
					item.map.put("message", getString(R.string.form_msg_completion_setting));
					gotoNextForm(item);
				} else if (resultCode.equals("111011")) {
					// 完了ページに遷移する
					FormItem item = new FormItem("g-custom-present-setting-complete");
					item.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV011));
					gotoNextForm(item);
				} else if (resultCode.equals("111012")) {
					// 完了ページに遷移する
					FormItem item = new FormItem("g-custom-present-setting-complete");
					item.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV012));
					gotoNextForm(item);
				} else if (resultCode.equals("111013")) {
					// 完了ページに遷移する
					FormItem item = new FormItem("g-custom-present-setting-complete");
					item.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV013));
					gotoNextForm(item);
				} else if (resultCode.equals("111014")) {
					// 完了ページに遷移する
					FormItem item = new FormItem("g-custom-present-setting-complete");
					item.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV014));
					gotoNextForm(item);
				} else if (resultCode.equals("211000") || resultCode.equals("211003")) {
					// 結果コードに応じたエラーメッセージを表示する
					int msgId = DialogFactory.getErrMeg(resultCode);
					handleError(msgId);
				} else {
					// その他のエラー
					handleError(R.string.dlg_msg_error_default);
				}
			};
		};
		
		// The request list is set on the manager before execute; execute receives the customizeId
		// and timeStamp captured in onCreate.
		GCustomizeAsyncTaskManager manager = new GCustomizeAsyncTaskManager( this, "11013", handler );
		manager.setGCustomizeInfo(requestList);
		manager.execute(this.customizeId ,this.timeStamp);
	}
	
	/**
	 * エラーメッセージ表示
	 */
	private void handleError(int errorId) {

		// Both error branches of the update handler end here, so after the dialog the user leaves
		// the confirmation page instead of staying on it.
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
	 * プレゼント設定ﾃﾞｰﾀｾｯﾄ
	 */
	private void setPresentSettingCheckList( ArrayList<Map<String, String>> settingCheckList ){
		
		// Groups keep first-appearance order, and entries keep input order within their group. For
		// example, groupIds A, B, A give [[A1, A2], [B1]]. Each lookup is a linear scan over the
		// existing groups.
		presentSettingList = new ArrayList<ArrayList<Map<String, String>>>();
		
		for(Map<String, String> spec : settingCheckList ){
			boolean add = false;
			// The first spec always opens a group, which does the same as the no-match branch
			// below.
			if( presentSettingList.size() == 0 ){
				ArrayList<Map<String, String>> itemData = new ArrayList<Map<String, String>>();
				itemData.add(spec);
				presentSettingList.add(itemData);
			}else{
				for(ArrayList<Map<String, String>> groupItem : presentSettingList ){
					//グループ一致時一覧に追加
					if( groupItem.get(0).get("groupId").equals(spec.get("groupId")) ){
						groupItem.add(spec);
						add = true;
						break;
					}
				}
				//グループ不一致時新規グループとして登録
				if(!add){
					ArrayList<Map<String, String>> itemData = new ArrayList<Map<String, String>>();
					itemData.add(spec);
					presentSettingList.add(itemData);
				}
			}
		}
	}
	
	/**
	 * 表示ﾃﾞｰﾀｾｯﾄ
	 */
	private void setView(){
		LinearLayout parent = (LinearLayout)findViewById(R.id.LinearLayoutSettingCheck);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		//ピクセル密度に応じた縦幅を算出
		int cellHeight = (int)(56f * metrics.scaledDensity);	//行の高さ
		int itemHeight = (int)(23f * metrics.scaledDensity);	//項目のテキストの高さ
		int setHeight = (int)(18f * metrics.scaledDensity);		//設定値のテキストの高さ
		
		int listHeight;
		
		for( ArrayList<Map<String, String>> groupItem : presentSettingList ){
			//グループ名
			TextView groupName = new TextView(this);
			String groupNm = "【" + (String)groupItem.get(0).get("groupNm") + "】";
			groupName.setText( groupNm );
			groupName.setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
			groupName.setTextColor(Color.BLACK);
			parent.addView( groupName );
			
			LinearLayout listLayout = new LinearLayout(this);
			listLayout.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) );
			listLayout.setBackgroundResource(android.R.drawable.editbox_background_normal);
			ListView setList = new ListView(this);
			
			listHeight = 0;
			
			for( Map<String, String> data : groupItem ){
				//設定値のバイト数と項目のバイト数を取得する
				int itemByteSize = 0;
				int setByteSize = 0;
				try {
					itemByteSize = data.get("itemNm").getBytes("SJIS").length;
					setByteSize = data.get("setNm").getBytes("SJIS").length;
				} catch (UnsupportedEncodingException e) {
					Log4z.fatal(e, "GCustomPresentSettingCheckActivity.setView");
					setByteSize = 0;
				}
				//切り上げのため（表示可能幅－１）を加算する
				int itemWidth = itemByteSize+27;
				int setWidth = setByteSize+35;
				
				//最大表示可能幅（28:36バイト）で割り、行数を算出する
				itemWidth /= 28;
				// Each row's line count is a ceiling division: names wrap at 28 SJIS bytes and
				// values at 36. Example at scaledDensity 2 (cell 112 px, item 46 px, value 36 px):
				// a 30-byte name gives (30+27)/28 = 2 lines, and a 10-byte value gives (10+35)/36
				// = 1 line. The row is then 46 + 112 + 0 = 158 px, plus 1 px for the divider.
				setWidth /= 36;
				
				//テキストの高さを算出
				int textHeight = (itemWidth - 1)*itemHeight+cellHeight+(setWidth - 1)*setHeight;
				//セルサイズ＋１＝ラインサイズ
				listHeight+=textHeight+1;
			}
			//リストの高さ：ラインサイズの合計＋４
			listHeight+=4;
			
			// The height is an estimate built from byte counts, not from measured text, and it is
			// set once here.
			setList.setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, listHeight) );
			
			setList.setBackgroundColor(Color.WHITE);					//リスト色：白
			setList.setAdapter(new SimpleAdapter( 						//listのADAPTERを設定
							this, 
							groupItem,
							R.layout.form_list_row5_layout,
							new String[] { 
									"itemNm",
									"setNm" 
									},
							new int[] { 
									R.id.row_textview1, 
									R.id.row_textview2 
									}));
			// The list is disabled, so its rows are display-only; the adapter binds the itemNm and
			// setNm of each map in the group to the two row text views.
			setList.setEnabled(false);
			setList.setFooterDividersEnabled(false);
			listLayout.addView(setList);				//リスト
			
			parent.addView(listLayout);

		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		presentSettingList = null;
		customizeId = null;
		timeStamp = null;
	}
}
