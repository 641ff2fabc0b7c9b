/*
 * Lists nine regions as text rows from string resources. Tapping one opens the "dlrsearch-place"
 * form, with the row index stored under "position". The tab bar follows the contract form.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

/**
 * 販売店検索画面制御用アクティビティ
 * 
 *
 */
public class DlrSearchAreaActivity extends BaseFormActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// FormListコントロール用のレイアウトをセット
		setContentView(R.layout.form_list_glinl_normal_layout);
		
		// リストViewコントロールの参照を取得
		ListView listview = (ListView)findViewById(R.id.list_view);
		setTabMenuBar( AppMain.getContractForm() );
		// The order of this list fixes the positions passed on: index 0 is the first region added,
		// index 8 the last.
		ArrayList<String> areaStrList = getAreaStr();
		
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
		        R.layout.form_list_row_layout,
		        R.id.row_textview1,
		        areaStrList);
		listview.setAdapter(listAdapter);
		listview.setScrollingCacheEnabled(false);
		
		// 項目選択時のイベントを登録
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// Goes through the ActivityFactory singleton rather than this activity's own form
				// methods, adding "position" to its bundle before opening the next form.
				Bundle b = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("dlrsearch-place"));
				
				b.putInt("position", position);
				ActivityFactory.getInstance().gotoNextForm(DlrSearchAreaActivity.this, b);
			}
		});
	}


	
	/**
	 * 呼び出し先の 地方地区リストを設定する。<br/>
	 */
	private ArrayList<String> getAreaStr(){
		
		ArrayList<String> areaList = new ArrayList<String>();
		areaList.add( getString(R.string.form_msg_hokaido_area) );
		areaList.add( getString(R.string.form_msg_tohoku_area) );
		areaList.add( getString(R.string.form_msg_kantou_area) );
		areaList.add( getString(R.string.form_msg_hokuriku_area) );
		areaList.add( getString(R.string.form_msg_cyubu_area) );
		areaList.add( getString(R.string.form_msg_kinki_area) );
		areaList.add( getString(R.string.form_msg_cyugoku_area) );
		areaList.add( getString(R.string.form_msg_shikoku_area) );
		areaList.add( getString(R.string.form_msg_kyusyu_area) );
		
		return areaList;
	}

}
