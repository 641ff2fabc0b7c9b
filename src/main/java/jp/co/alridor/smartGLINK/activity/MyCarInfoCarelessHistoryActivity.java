/*
 * Lists the detection date-times of the danger-notice history handed over by the previous screen,
 * and opens the detail screen for the tapped row. onCreate reads two string arrays, history ids
 * and date-times, from the "formParams" bundle. setList turns the date-time array into list rows.
 * A tap forwards both arrays and the row position so the detail screen can fetch that entry and
 * page to its neighbours. resetControls fills the car name and registration number from AppMain,
 * blanking them when absent or "-".
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

/**
 * 危険報知履歴画面
 */
public class MyCarInfoCarelessHistoryActivity extends BaseFormActivity {

    private TextView carNameTextView    = null;    // 愛車名TextView
    private TextView regNoTextView      = null;    // ナンバーTextView
    /**
     * The detail screen reads this array with the same index as arrDatetime, so entry i of each
     * must describe the same history record.
     */
    private String[] arrCarelessHistId  = null;    // 危険報知履歴IDの配列
    private String[] arrDatetime        = null;    // 検知日時の配列
    
    /** 
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {        

        super.onCreate(savedInstanceState);
                        
        // contractStatus comes from the base class and is fetched from AppMain only when still
        // empty, because setTabMenuBar needs it on the next line.
        if(contractStatus == null || contractStatus.equals(""))
        {
            contractStatus  = AppMain.getContractForm();    // 契約筆頭者有無
        }

        // タブメニューバーの切り替え
        setTabMenuBar(contractStatus);
        
        Intent intent   = getIntent();
        
        Bundle extras = intent.getExtras();
        
        // The parameters arrive nested under the "formParams" extra; when that bundle is absent
        // both arrays stay null and the list is shown empty.
        Bundle bundleParams = extras.getBundle("formParams");
        
        if(bundleParams != null)
        {
            arrCarelessHistId    = bundleParams.getStringArray("CARELESS_HIST_ID");       // 危険報知履歴ID
            arrDatetime          = bundleParams.getStringArray("DATETIME");               // 検知日時
        }

        setList();
        
    }
    
    /**
     * リストの設定
     */
    private void setList(){
        // リソース設定
        ListView listview = (ListView)findViewById(R.id.list_view);
        
        // Copying into an ArrayList lets a null arrDatetime become an empty list instead of
        // reaching the adapter.
        ArrayList<String> arrDatetimeList = new ArrayList<String>();
        
        if(arrDatetime != null)
        {
            for(int index = 0; index < arrDatetime.length; index++)
            {
                arrDatetimeList.add(arrDatetime[index]);
            }
        }
        
        // Each row shows one date-time string in row_textview1 of form_list_row_layout, in the
        // same order as arrDatetime.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.form_list_row_layout, R.id.row_textview1, arrDatetimeList);

        listview.setAdapter(adapter);   //アダプタを設定
        listview.setScrollingCacheEnabled(false);   // リストの再描画防止
       
        // リスト項目のタップイベントを登録
        listview.setOnItemClickListener(
            new ListView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    
                    ActivityFactory activityFactory = ActivityFactory.getInstance();
                    Bundle formParams = 
                            activityFactory.prepareNextFormParams(new FormItem("mycar-detail-notice-history"));
                    
                    // Both whole arrays are passed on, not just the tapped entry, so the detail
                    // screen can move left and right without returning here.
                    formParams.putStringArray("CARELESS_HIST_ID", arrCarelessHistId);     // 危険報知履歴IDの配列
                    formParams.putStringArray("DATETIME", arrDatetime);                   // 検知日時の配列
                    // Rows were added in array order, so pos is directly the index into both
                    // arrays; tapping the third row sends 2.
                    formParams.putInt("index", pos);                                    // タップされた行番
                    
                    activityFactory.gotoNextForm(MyCarInfoCarelessHistoryActivity.this, formParams);
                }
            });     
    }

    /*
     * 画面表示更新処理
     */
    @Override
    protected void resetControls() {
        super.resetControls();

        carNameTextView = (TextView) findViewById(R.id.TextViewCarName);
        if(carNameTextView != null)
        {
            String carName  = AppMain.getcarName();     // 車名

            // A value of "-" is treated the same as no value and clears the label.
            if(carName != null && carName != "" && !carName.equals("-"))
            {
                carNameTextView.setText(carName);
            }
            else
            {
                carNameTextView.setText("");
            }
        }

        regNoTextView = (TextView) findViewById(R.id.TextViewRegNo);
        if(regNoTextView != null)
        {
            String regNo  = AppMain.getregNo();     // 登録No.

            if(regNo != null && regNo != "" && !regNo.equals("-"))
            {
                regNoTextView.setText(regNo);
            }
            else
            {
                regNoTextView.setText("");
            }
        }
    }

    /*
     * 画面破棄
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        
        // Only the view references are released here; the two arrays stay set.
        carNameTextView         = null;                                     // 車名
        regNoTextView           = null;                                     // 登録No.
    }

}
