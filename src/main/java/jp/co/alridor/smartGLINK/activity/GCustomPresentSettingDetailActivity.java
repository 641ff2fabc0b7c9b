/*
 * Lists the selectable values of one present setting item as check rows and returns the chosen
 * value to the calling screen. onCreate builds the rows through prepareFormData and stores them as
 * "formData" in the intent extras before super.onCreate. prepareFormData also records the group
 * and item ids and names and estimates listHeight, which resetControls and updateData use for the
 * headings and the list size. A row click checks only that row, puts groupId, itemId, setItemId
 * and setItemName in a RESULT_OK intent, and finishes.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.form.MyCarFormAdapter;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * プレゼント設定詳細画面
 */
public class GCustomPresentSettingDetailActivity extends BaseFormActivity {

	//グループID
	private String groupId = "";
	
	private String itemId = "";
	
	private String groupName = "";
	private String itemName = "";
	
	private int listHeight = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// フォームデータをIntentにセットする
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {

			// これをIntentのExtrasに設定する
			Bundle params = bundle;
			// prepareFormData is called here, ahead of super.onCreate, so its side effects on the
			// fields (ids, names, listHeight) happen first.
			params.putSerializable("formData", prepareFormData());
			intent.putExtras(params);
		}

		super.onCreate(savedInstanceState);

		// タブメニューを設定する
		setTabMenuBar(AppMain.getContractForm());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		
		// フォームデータを作成する
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		
		groupName = "";
		itemName = "";

		FormItem formItem = null;
		ArrayList<Map<String, String>> detailList = null;
		// 画面パラメータから設定値を取得する
		Bundle params = getIntent().getExtras();

		if (params != null) {
			params = getIntent().getExtras().getBundle("formParams");
			if (params != null) {
				formItem = (FormItem) params.getSerializable("formItem");
				detailList = (ArrayList<Map<String, String>>) params.getSerializable("formItemList");
			}
		}
		
		// Without a FormItem, groupName and itemName stay empty and no rows are built.
		if( formItem == null ){
			return formData;
		}
		groupId = (String) formItem.map.get("groupId");
		itemId = (String) formItem.map.get("itemId");
		groupName = (String) formItem.map.get("groupName");
		itemName = (String) formItem.map.get("itemName");
		String setItemId = (String) formItem.map.get("setItemId");
		boolean itemEditable = (Boolean) formItem.map.get("itemEditable");
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int cellHeight = (int)(52f * metrics.scaledDensity);
		int textHeight = (int)(10f * metrics.scaledDensity);
		
		listHeight = 0;
		
		//設定値のバイト数を取得する
		int detailByteSize = 0;

		for( Map<String, String> detailItem : detailList ){
			
			String detailId = detailItem.get("setKinId");
			String detailName = detailItem.get("setKinName");
			
			// Each row uses setKinId as its id and setKinName as its value; the row whose id
			// equals setItemId starts checked, so the current setting is preselected.
			FormItem item = new FormItem(6, detailId, detailName, "", "", itemEditable, itemEditable);
			if( detailId.equals( setItemId)){
				item.setChecked(true);
			}
			
			formData.add(item);
			try {
				detailByteSize = detailName.getBytes("SJIS").length;
			} catch (UnsupportedEncodingException e) {
				Log4z.fatal(e, "MyCarSettingGSecurityActivity.setSeruciryNoticeSetup");
				detailByteSize = 0;
			}
			// The number of extra wrapped lines is the byte count divided by 44, minus one on
			// exact multiples. At scaledDensity 2 (cell 104 px, text 20 px), 50 bytes gives 1
			// extra line, so 104 + 20 = 124 px, while 44 bytes gives 0 extra lines, so 104 px.
			// Each row adds 1 px for the divider, and 8 px is added to the total.
			int byteSize = detailByteSize/44;
			//セル内のテキストの想定高さ：ベース高さ（ｘpx）＋追加の高さ＊１行目は含めない。
			if( detailByteSize%44 == 0 ){
				byteSize--;
			}
			
			int height = cellHeight+textHeight*byteSize;
			
			//プレゼント設定一覧リスト：セルサイズ＋行区切り線（1px）＝1行の高さ
			listHeight += height+1;
		}
		
		//プレゼント設定一覧リスト本体：行の高さの合計＋8px＝本体の高さ
		listHeight += 8;
		
		return formData;
	}

	@Override
	protected void resetControls() {

		// タイトルを更新する
		updateFormTitle();

		// グループ名
		TextView groupNameText = ((TextView)findViewById(R.id.TextViewGroupName));
		String groupNm = "【"+groupName+"】";
		groupNameText.setText( groupNm );
		
		// 項目名
		((TextView)findViewById(R.id.TextViewItemName)).setText(itemName);

		mListView = (FormView)findViewById(R.id.formBody);

		// 各エレメントのリスナを設定する
		if (mListView != null) {
			mListView.setOnItemClickListener(checkBoxItemClickListener);
			// ListViewにAdapterを設定する
			MyCarFormAdapter formAdapter = new MyCarFormAdapter(GCustomPresentSettingDetailActivity.this, new ArrayList<FormItem>());
			mListView.setAdapter(formAdapter);
		}
	
		mListView.setItemsCanFocus(false);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){

		super.onWindowFocusChanged(hasFocus);

		if(hasFocus){
			
			// Once the window has focus the rows are laid out, so the estimated listHeight is
			// replaced by the real heights of the attached children, each plus 1 px, plus 8 px:
			// the same rule prepareFormData used for its estimate.
			int finalHeight = 0;
			for (int i = 0; i < mListView.getChildCount(); i++) {

				View listItem = mListView.getChildAt(i);
				finalHeight += listItem.getHeight()+1;
			}

			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			finalHeight += 8;
			params.height = finalHeight;
			mListView.requestLayout();
			
			((ScrollView)findViewById(R.id.scrollviewDetail)).scrollTo( 0, 0);
		}
	}
	
	@Override
	protected void updateData() {

		// updateData pushes formData into the adapter that resetControls created empty, then
		// applies the estimated listHeight.
		if (mListView == null || formData == null) {
			return;
		}

		((MyCarFormAdapter)mListView.getAdapter()).updateItems(formData);
		
		mListView.setFooterDividersEnabled(false);
		//リストの高さを変更する
		mListView.getLayoutParams().height = listHeight;
		mListView.requestLayout();
	}

	private AdapterView.OnItemClickListener checkBoxItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Clicks made while loading are ignored, without changing the selection or the result.
			if( loading ){
				return;
			}
			
			hideKeyboard();

			MyCarFormAdapter adapter = ((MyCarFormAdapter)mListView.getAdapter());

			// getChildAt covers only attached row views, so indexes beyond them return null and
			// are skipped. Every checked box is unchecked first, so after the click only the
			// tapped row stays checked.
			for( int i = 0 ; i < mListView.getCount() ; i++ ){
				
				LinearLayout linearLayout = (LinearLayout)mListView.getChildAt(i);
				if (linearLayout != null) {
					CheckBox checkBox =(CheckBox)linearLayout.getChildAt(0);
					if(checkBox.isChecked()){
						checkBox.toggle();
					}
				}	
			}
						
			FormItem selectedItem = (FormItem)adapter.getItem(position);
			LinearLayout linearLayout = (LinearLayout)view;
			CheckBox checkBox =(CheckBox)linearLayout.getChildAt(0);
			if(!checkBox.isChecked()){
				checkBox.toggle();
			}
			
			// プレゼント設定画面に選択された設定を反映する。
			Intent intent = new Intent();
			intent.putExtra("groupId", groupId);
			intent.putExtra("itemId", itemId);
			// setItemId and setItemName come from the clicked row's FormItem id and value, that
			// is, the setKinId and setKinName set in prepareFormData.
			intent.putExtra("setItemId", selectedItem.getId());
			intent.putExtra("setItemName", selectedItem.getValue());
			setResult(RESULT_OK, intent);
			
			finish();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		groupId = null;
		itemId = null;
		groupName = null;
		itemName = null;
	}
}
