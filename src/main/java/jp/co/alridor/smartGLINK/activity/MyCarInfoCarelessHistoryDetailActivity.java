/*
 * Shows the detail of one danger-notice history entry and lets the user page to neighbouring
 * entries with arrow images. onCreate reads the id and date-time arrays plus the tapped index,
 * then getCarelessHistoryDetail starts an AsyncTaskManager with the id at intIndex. Its Handler
 * parses the reply through MyCarInfoConnector into FormItems and a flag map. It then fills the
 * list, hint panels, date-time and arrow visibility. Arrow taps change intIndex, reset the row
 * count and list views, and repeat the request. updateData sizes the ListView from the number of
 * rows built.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarInfoConnector;

/**
 * 危険報知履歴詳細画面
 */
public class MyCarInfoCarelessHistoryDetailActivity extends BaseFormActivity {

    private LinearLayout carelessHistoryDetailLinearLayout  = null;    // 危険報知履歴詳細の項目
    private ImageView triangleLeftImageView                 = null;    // 左矢印ImageView
    private ImageView triangleRightImageView                = null;    // 右矢印ImageView
    private TextView detectionTimeTextView                  = null;    // 検知日時のTextView
    private LinearLayout cautionInfoLinearLayout            = null;    // 注意情報項目
    private LinearLayout sensorFlagHintLinearLayout         = null;    // センサー検知Hint欄
    private LinearLayout metaltopFlagHintLinearLayout       = null;    // メタルトップ着雪Hint欄
    private String[] arrCarelessHistId                      = null;    // 危険報知履歴IDの配列
    private String[] arrDatetime                            = null;    // 検知日時の配列
    /**
     * Shared index into arrCarelessHistId and arrDatetime; arrow taps move it by one and keep it
     * within 0..length-1.
     */
    private int intIndex                                    = 0;       // タップされた行番の値
    /**
     * Items whose type equals this value are built with "mycar-detail-notice-history" and a final
     * false flag. Every other item gets an empty string and true.
     */
    private static final String SECURITY_CAUTION            =   "caution";                     // 注意喚起有り
    private static final String SECURITY_INVALID            =   "invalid";

    /**
     * Row count used by updateData to size the list. setCarelessHistoryDetail increments it per
     * item, and the arrow listener resets it to 0 before each re-fetch; without that reset the
     * list height would keep growing with each page.
     */
    private int carelessHistoryLineCount  = 0;  // 危険報知履歴詳細の行数
    
    /** 
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {        

        super.onCreate(savedInstanceState);
                        
        if(contractStatus == null || contractStatus.equals(""))
        {
            contractStatus  = AppMain.getContractForm();    // 契約筆頭者有無
        }

        // タブメニューバーの切り替え
        setTabMenuBar(contractStatus);

        Intent intent   = getIntent();
        
        Bundle extras = intent.getExtras();
        
        Bundle bundleParams = extras.getBundle("formParams");
        
        if(bundleParams != null)
        {
            arrCarelessHistId    = bundleParams.getStringArray("CARELESS_HIST_ID");       // 危険報知履歴ID
            arrDatetime          = bundleParams.getStringArray("DATETIME");               // 検知日時
            // Bundle.getInt yields 0 when the key is missing, so the first entry is shown by
            // default.
            intIndex             = bundleParams.getInt("index");                        // 前画面でタップされた行番
        }
        
        // 危険報知履歴詳細の取得
        getCarelessHistoryDetail();
    }
    
    /*
     * 画面表示更新処理
     */
    @Override
    protected void resetControls() {
        super.resetControls();

        carelessHistoryDetailLinearLayout   = (LinearLayout) findViewById(R.id.LinearLayoutCarelessHistoryDetail);
        if(carelessHistoryDetailLinearLayout != null)
        {
            // INVISIBLE keeps the block's space while hiding it; the success branch of the
            // response handler makes it visible again.
            carelessHistoryDetailLinearLayout.setVisibility(View.INVISIBLE);
        }
        
        triangleLeftImageView    = (ImageView) findViewById(R.id.imageViewTriangleLeft);
        if(triangleLeftImageView != null)
        {
            // Both arrows share one listener, which tells them apart by view id.
            triangleLeftImageView.setOnClickListener(this.PreOrNext_Onclick);
        }

        triangleRightImageView   = (ImageView) findViewById(R.id.imageViewTriangleRight);
        if(triangleRightImageView != null)
        {
            triangleRightImageView.setOnClickListener(this.PreOrNext_Onclick);
        }
        
        detectionTimeTextView = (TextView) findViewById(R.id.TextViewDetectionTime);
        
        cautionInfoLinearLayout    = (LinearLayout) findViewById(R.id.LinearLayoutCautionInfo);
        
        sensorFlagHintLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutSensorFlagHint);
        if(sensorFlagHintLinearLayout != null)
        {
            // GONE removes the hint panels from the layout; the response handler shows each one
            // only when its flag is exactly "1".
            sensorFlagHintLinearLayout.setVisibility(View.GONE);
        }
        
        metaltopFlagHintLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutMetaltopFlagHint);
        if(metaltopFlagHintLinearLayout != null)
        {
            metaltopFlagHintLinearLayout.setVisibility(View.GONE);
        }
    }

    /*
     * 画面破棄
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        
        carelessHistoryDetailLinearLayout   = null;     // 危険報知履歴詳細の項目
        triangleLeftImageView               = null;     // 左矢印ImageView
        triangleRightImageView              = null;     // 右矢印ImageView
        detectionTimeTextView               = null;     // 検知日時のTextView
        cautionInfoLinearLayout             = null;     // 注意情報項目
        sensorFlagHintLinearLayout          = null;     // センサーFLAG Hint項目
        metaltopFlagHintLinearLayout        = null;     // メタルトップFLAG Hint項目

    }
    
    /**
     * 危険報知履歴詳細の取得
     */
    private void getCarelessHistoryDetail() {

        Handler handler = new Handler() {
           
            @Override
            public void handleMessage(Message msg) {
                // what 1 and 3 close the screen. what 0 carries the reply string in msg.obj, and
                // any other value is ignored.
                switch(msg.what){
                case 1:
                case 3:
                    // 画面を閉じる
                    finish();
                    break;
                case 0:
                    // 通信結果の受信
                    
                    ArrayList<FormItem> carelessHistoryFormData = new ArrayList<FormItem>();

                    HashMap<String, String> equipMap            = new HashMap<String, String>();
                    
                    // The connector fills the two collections passed in and returns a result code;
                    // only "010000" is handled as success.
                    String resultCode   = MyCarInfoConnector.getInstance()
                            .receiveGetCarelessHistoryDetail((String)msg.obj, carelessHistoryFormData, equipMap);
                    
                    if(resultCode.equals("010000"))
                    {
                        setCarelessHistoryDetail(carelessHistoryFormData);
                        
                        // センサー検知Hint欄を表示するか否かの判定
                        if ((sensorFlagHintLinearLayout != null)) {
                            String sensorFlag = equipMap.get("DESCRIPTION_SENSOR_FLG");
                            if(sensorFlag != null && sensorFlag !="" && sensorFlag.equals("1"))
                            {
                                sensorFlagHintLinearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        
                        // メタルトップ着雪Hint欄を表示するか否かの判定
                        if ((metaltopFlagHintLinearLayout != null)) {
                            String metaltopFlag = equipMap.get("DESCRIPTION_METALTOP_FLG");
                            if(metaltopFlag != null && metaltopFlag !="" && metaltopFlag.equals("1"))
                            {
                                metaltopFlagHintLinearLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        
                        // 検知日時のセット
                        if(detectionTimeTextView != null)
                        {
                            // Guards the index: with three date-times and intIndex 3 the label is
                            // cleared instead of reading past the array.
                            if(arrDatetime != null && arrDatetime.length > intIndex)
                            {
                                detectionTimeTextView.setText(arrDatetime[intIndex]);
                            }
                            else
                            {
                                detectionTimeTextView.setText("");
                            }
                        }
                        
                        // 左矢印・右矢印imageViewのセット
                        if(triangleLeftImageView != null)
                        {
                            // With three entries, index 0 hides the left arrow and shows the
                            // right; index 2 shows the left and hides the right.
                            if(arrDatetime != null && intIndex > 0)
                            {
                                triangleLeftImageView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                triangleLeftImageView.setVisibility(View.INVISIBLE);
                            }
                        }
                        
                        if(triangleRightImageView != null)
                        {
                            if(arrDatetime != null && intIndex < (arrDatetime.length -1) )
                            {
                                triangleRightImageView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                triangleRightImageView.setVisibility(View.INVISIBLE);
                            }
                        }
                        
                        // 危険報知履歴詳細を表示
                        if(carelessHistoryDetailLinearLayout != null)
                        {
                            carelessHistoryDetailLinearLayout.setVisibility(View.VISIBLE);
                        }
                        
                        // 左矢印・右矢印imageView設定
                        if(triangleLeftImageView != null)
                        {
                            // Both arrows go back to their "off" images after a successful load,
                            // replacing the "on" image the tap listener set as feedback.
                            Bitmap bmpLeftTriangle  = BitmapFactory.decodeResource(getResources(),R.drawable.lx_triangle_left_off);
                            if(bmpLeftTriangle != null)
                            {
                                triangleLeftImageView.setImageBitmap(bmpLeftTriangle);
                            }
                        }

                        if(triangleRightImageView != null)
                        {
                            Bitmap bmpRightTriangle = BitmapFactory.decodeResource(getResources(),R.drawable.lx_triangle_right_off);
                            if(bmpRightTriangle != null)
                            {
                                triangleRightImageView.setImageBitmap(bmpRightTriangle);
                            }
                        }
                    }
                    else
                    {
                        // エラー表示
                        handleError(R.string.dlg_msg_error_default);
                    }
                    
                    break;
                    
               default:
                   break;
                }
           }
        };
        
        AsyncTaskManager atm = 
                new AsyncTaskManager(this, "10007", handler);

        // When the id array is missing or shorter than intIndex+1, the task is started with no id
        // argument.
        if(arrCarelessHistId != null && arrCarelessHistId.length > intIndex)
        {
            atm.execute(arrCarelessHistId[intIndex]);
        }
        else
        {
            atm.execute();
        }
    }

    /**
     * エラー発生時の処理。
     */
    private void handleError(final int messageId) {
        
        // Any message sent to this handler finishes the activity.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                finish();
            }
        };
        
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
    }
    
    /**
     * 危険報知履歴詳細の設定
     */
    private void setCarelessHistoryDetail(ArrayList<FormItem> carelessFormData){
        
        int dataLength;
        
        dataLength = carelessFormData.size();
        
        ArrayList<FormItem> tempFormData    = new ArrayList<FormItem>();
        
        // 表示順で並び替え
        for(int i = dataLength - 1; i >= 1; i--)
        {
            for(int j = 1; j <= i; j++)
            {
                if(carelessFormData.get(j-1).getMyCarInfoDispSeq() > carelessFormData.get(j).getMyCarInfoDispSeq())
                {
                    FormItem fitmeTemp          = carelessFormData.get(j-1);
                    carelessFormData.set(j-1, carelessFormData.get(j));
                    carelessFormData.set(j, fitmeTemp);
                }
            }
        }
        
        // リスト要素の構築
        for ( int i = 0; i < dataLength; i++) {

            // Rows are built in the sorted order, and each gets a key "id" plus its position, such
            // as "id0", "id1".
            FormItem itemData               = carelessFormData.get(i);

            String myCarInfoType            = itemData.getMyCarInfoType();
            String myCarInfoData            = itemData.getMyCarInfoData();
            String myCarInfoTypeName        = itemData.getMyCarInfoTypeName();
            
            FormItem tempItemData;
            
            // Caution items and all other items differ only in the third-string and last-flag
            // arguments given to FormItem.
            if(myCarInfoType != null && myCarInfoType != ""  && myCarInfoType.equals(SECURITY_CAUTION))
            {
                tempItemData    = new FormItem(25, "id" + i,myCarInfoData, "mycar-detail-notice-history", false, false);
            }
            else
            {
                tempItemData    = new FormItem(25, "id" + i,myCarInfoData,"", false, true);
            }
            
            // The type name is stored under "header" in the item's map for the adapter to show
            // above the data.
            tempItemData.map.put("header", myCarInfoTypeName);
            tempFormData.add(tempItemData);

            carelessHistoryLineCount++;
        }
        
        // formData is replaced as a whole rather than appended to, so a re-fetch shows only the
        // new entry's rows.
        formData    = tempFormData;

        // updateDataでListViewに反映
        updateData();
    }

    @Override
    protected void updateData() {
        // Nothing happens until both the base-class list and formData exist; the list adapter is
        // assumed to be a FormAdapter.
        if (mListView != null && formData != null) {
            ((FormAdapter)mListView.getAdapter()).updateItems(formData);
            mListView.setFooterDividersEnabled(false);
            
            TypedValue typed_value = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typed_value, true);
            typed_value.coerceToString(typed_value.type, typed_value.data);
            
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Each row is the theme's preferred item height minus 15dp, plus 2px. Example: 64dp at
            // density 2 gives 128px, minus 30 is 98. For 3 rows that is 98*3 + 3*2 = 300px.
            int mListViewHeight    = (int)((typed_value.getDimension(metrics) - (15 * metrics.density)) * carelessHistoryLineCount) + (carelessHistoryLineCount * 2);

            // Changing the height in the layout params has no effect until a new layout pass,
            // hence requestLayout below.
            mListView.getLayoutParams().height = mListViewHeight;

            //mListViewのレイアウトを更新
            mListView.requestLayout();
        }
    }

    /** 左・右矢印ImageViewのOnclickイベント */
       protected View.OnClickListener PreOrNext_Onclick = new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               
               Bitmap bmpRightTriangle  = null;
               Bitmap bmpLeftTriangle   = null;
               
               if(v.getId() == R.id.imageViewTriangleLeft)
               {
                   // The arrows are shown only when a neighbour exists (see the visibility checks
                   // in the response handler). Taps can still arrive while the next entry is
                   // loading, so intIndex is kept within 0..length-1 here as well.
                   if(intIndex <= 0)
                   {
                       return;
                   }
                   intIndex--;

                   // The "on" image is tap feedback only; it is swapped back to "off" once the
                   // next entry loads.
                   bmpLeftTriangle  = BitmapFactory.decodeResource(getResources(),R.drawable.lx_triangle_left_on);

                   if(bmpLeftTriangle != null && triangleLeftImageView != null)
                   {
                       triangleLeftImageView.setImageBitmap(bmpLeftTriangle);
                   }

               }
               else if(v.getId() == R.id.imageViewTriangleRight)
               {
                   // A null arrDatetime blocks paging to the right entirely, even when ids are
                   // present.
                   if(arrDatetime == null || intIndex >= arrDatetime.length - 1)
                   {
                       return;
                   }
                   intIndex++;

                   bmpRightTriangle = BitmapFactory.decodeResource(getResources(),R.drawable.lx_triangle_right_on);

                   if(bmpRightTriangle != null && triangleRightImageView != null)
                   {
                       triangleRightImageView.setImageBitmap(bmpRightTriangle);
                   }
               }
               
               // Must be reset before the re-fetch, because setCarelessHistoryDetail adds to the
               // current count rather than setting it.
               carelessHistoryLineCount = 0;

               if(mListView != null)
               {
                   // Clears the current row views so the previous entry's rows are not left on
                   // screen while the new request runs.
                   mListView.removeAllViewsInLayout();
               }
        
               // 危険報知履歴詳細の取得
               getCarelessHistoryDetail();
           }
       };
}
