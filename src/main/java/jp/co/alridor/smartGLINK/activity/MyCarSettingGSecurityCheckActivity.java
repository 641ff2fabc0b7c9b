/*
 * Shows the G-SECURITY notice settings as two on/off lists, a standard list and an optional one,
 * built from FormItem lists passed in the intent's "formParams" bundle, and sends the user's
 * choices under request code "11003". onCreate runs prepareFormData before super.onCreate and
 * stores the standard list under "formData" in the intent extras. prepareFormData also fills the
 * pixel heights, optionItems and the visibility flags that resetControls and updateData later
 * read. On the decision button every item's radio state is written into typevalue as ON or OFF and
 * the combined list is sent. The reply either opens the completion screen with a message or shows
 * an error dialog that closes this screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.net.MyCarSettingAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * G-SECURITY初期値実装
 *
 */

public class MyCarSettingGSecurityCheckActivity extends BaseFormActivity {
    private Button buttonGSecurityDecision = null;
    private TextView textViewEngineHint = null;
    /**
     * True only when an optional item has typecode option_tenminutes; it shows or hides the engine
     * hint text.
     */
    private boolean isEngineVisible = false;
    /**
     * True once the optional list has at least one item; it shows or hides the whole optional
     * section.
     */
    private boolean isOptionVisible = false;
    /**
     * Estimated pixel height of the standard list, applied in updateData and later replaced in
     * onWindowFocusChanged by the measured rows.
     */
    private int listHeight = 0;
    private int optionListHeight = 0;
    private FormView mListViewEngineOption = null;

	/**
	 * Stays null when the intent carries no optional list; otherwise it holds the converted
	 * optional items shown by mListViewEngineOption.
	 */
	private ArrayList<FormItem> optionItems = null;
	private final String CHECK_STR_ON = "オン";
	private final String CHECK_STR_OFF = "オフ";


	@Override
    public void onCreate(Bundle savedInstanceState) {
		Intent inntent = getIntent();
		Bundle param = inntent.getExtras();
		
		// The form data is put back into the intent only when extras exist, and this happens
		// before super.onCreate, so the base setup can find "formData" there.
		if( param != null ) {
			param.putSerializable("formData", this.prepareFormData() );
			inntent.putExtras(param);
		}
		
        super.onCreate(savedInstanceState);

		String contractForm = AppMain.getContractForm();
		setTabMenuBar(contractForm);
    }

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// These start as empty lists, so with no extras the loop below does nothing and listHeight
		// ends up as just the 4-pixel margin.
		ArrayList<FormItem> dAry = new ArrayList<FormItem>();
		ArrayList<FormItem> dAry2 = new ArrayList<FormItem>();
		ArrayList<FormItem> formItems = new ArrayList<FormItem>();
		
		if( this.getIntent().getExtras() != null ) {
			Bundle param = this.getIntent().getExtras().getBundle("formParams");
			if( param != null ) {
				dAry = (ArrayList<FormItem>)param.getSerializable("formItemList");
				// The optional list may be absent from the bundle, which leaves dAry2 null; it is
				// checked before use below.
				dAry2 = (ArrayList<FormItem>)param.getSerializable("formItemOptionList");
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( dm );
        // Example: with scaledDensity 2.0, itemHeight is 88 px and lineSpaceHeight is 20 px.
        float density = dm.scaledDensity;
        final int itemHeight = (int)( 44*density );   // １行の高さ
        final int lineSpaceHeight = (int)( 10*density ); // 改行１行分の高さ
        int tmpHeight = 0;

		
		for ( int idx = 0; idx < dAry.size(); idx++ ) {
			FormItem item = dAry.get(idx);
			String typecode = (String) item.map.get("typecode");
			// The label comes from the radio state: "radioCheckOn" gives オン and any other state
			// gives オフ.
			String strValue = ( item.isRadioCheckState().equals( "radioCheckOn" ) ) ? "オン" : "オフ" ;
			// Each source item is copied into a new type-27 item that keeps its id, value and
			// action and carries over typecode, typevalue, datetime and the radio state.
			FormItem item2 = new FormItem(27, item.getId(),
					item.getValue(), strValue, item.getAction(), false, false );
			item2.map.put( "typecode", typecode );
			item2.map.put( "typevalue", (String) item.map.get("typevalue") );
			item2.map.put( "datetime", (String) item.map.get("datetime") );
			item2.setRadioOn( item.isRadioCheckState() );
			formItems.add( item2 );
			
			// 高さ調整処理
			int strByteLength = 0;
			try {
				// Measured in Shift_JIS bytes, so each full-width character counts as 2 bytes
				// toward the 20-byte line.
				strByteLength = item.getValue().getBytes( "SJIS" ).length;
			} catch( UnsupportedEncodingException ex ) {
				// On failure the length stays 0, so seldom becomes 0 and the row gets itemHeight +
				// 1 minus one line space.
				Log4z.fatal( ex, "MyCarSettingGSecurityActivity.setSeruciryNoticeSetup" );
			}
			
			strByteLength += 19;    // 端数を切り上げる
			int seldom = strByteLength / 20;    // ２０バイトを１行とみなす
			// Worked example at density 2.0: a 25-byte value gives (25+19)/20 = 2 lines, so 88 + 1
			// + 1*20 = 109 px; a 20-byte value gives 1 line, so 89 px.
			tmpHeight += ( itemHeight + 1 + ( seldom - 1 ) * lineSpaceHeight );
		}
		
		// 余白分を加算
		tmpHeight += 4;
		
		// Unlike the optional list, this value also includes the 4-pixel margin added just above.
		this.listHeight = tmpHeight;
		
		// Without an optional list, optionItems stays null, optionListHeight stays 0 and
		// isOptionVisible stays false.
		if( dAry2 != null ) { // dAry2がnullでないときのみ
			this.optionItems = new ArrayList<FormItem>();
			// 高さをリセットする
			tmpHeight = 0;
			for ( int idx = 0; idx < dAry2.size(); idx++ ) {
				FormItem item = dAry2.get(idx);
				String typecode = (String) item.map.get("typecode");
				String strValue = ( item.isRadioCheckState().equals( "radioCheckOn" ) ) ? "オン" : "オフ" ;
				FormItem item2 = new FormItem(27, item.getId(),
						item.getValue(), strValue, item.getAction(), false, false );
				item2.map.put( "typecode", typecode );
				item2.map.put( "typevalue", (String) item.map.get("typevalue") );
				item2.map.put( "datetime", (String) item.map.get("datetime") );
				item2.setRadioOn( item.isRadioCheckState() );
				
				// エンジン駆動防止レコードの存在判定
				if( (typecode != null) && typecode.equals("option_tenminutes") ) {
					// This value is only ever raised here, so a single matching record is enough
					// to show the engine hint.
					this.isEngineVisible = true;
					
				}
				
				this.optionItems.add( item2 );
				// 高さ調整処理
				int strByteLength = 0;
				try {
					strByteLength = item.getValue().getBytes( "SJIS" ).length;
				} catch( UnsupportedEncodingException ex ) {
					Log4z.fatal( ex, "MyCarSettingGSecurityActivity.setSeruciryNoticeSetup" );
				}
				
				strByteLength += 19;    // 端数を切り上げる
				int seldom = strByteLength / 20;    // ２０バイトを１行とみなす
				
				tmpHeight += ( itemHeight + 1 + ( seldom - 1 ) * lineSpaceHeight );
				// Set inside the loop, so an empty optional list leaves the section hidden even
				// though its height is still set to 4.
				isOptionVisible = true;
			}
			// 余白分を加算
			tmpHeight += 4;
			
			this.optionListHeight = tmpHeight;
		}
		
		// Only the standard list is returned; the optional items travel to the view through the
		// optionItems field.
		return formItems;
	}
	
	@Override
    protected void resetControls() {
        super.resetControls();
        
		this.mListViewEngineOption = (FormView)findViewById(R.id.formBodyEngineOption);
		// The optional list starts with an empty adapter; updateData fills it from optionItems.
		FormAdapter adapter = new FormAdapter(this, new ArrayList<FormItem>());
		
		this.mListViewEngineOption.setAdapter( adapter );
		
		LinearLayout layoutNoticeOptionEngine = (LinearLayout)findViewById(R.id.LinearLayoutNoticeOptionEngine);
		// GONE removes the section from the layout entirely, rather than leaving an empty gap.
		if( this.isOptionVisible ) {
			layoutNoticeOptionEngine.setVisibility(View.VISIBLE);
		} else {
			layoutNoticeOptionEngine.setVisibility(View.GONE);
		}
        
        this.textViewEngineHint = (TextView)findViewById( R.id.TextViewGSecurityEngineHint );
        if( this.isEngineVisible ) {
        	this.textViewEngineHint.setVisibility( View.VISIBLE );
        } else {
        	this.textViewEngineHint.setVisibility( View.GONE );
        }
        
        this.buttonGSecurityDecision = (Button)findViewById( R.id.ButtonGSecurityDecision );
        this.buttonGSecurityDecision.setOnClickListener( this );
	}
	/**
	 * 表示データ設定メソッド
	 * @param	なし
	 * @return	なし
	 */
	@Override
	protected void updateData() {
		super.updateData();
		
		if( this.mListViewEngineOption != null ) {
			((FormAdapter)this.mListViewEngineOption.getAdapter()).updateItems( this.optionItems );
			this.mListViewEngineOption.getLayoutParams().height = this.optionListHeight ;
			// 線の設定実装
			this.mListViewEngineOption.setFooterDividersEnabled( false );
			
	        this.mListViewEngineOption.requestLayout();
		}
		// mListView is the standard list set up by the base class; its height is the estimate
		// until the window gains focus.
		this.mListView.getLayoutParams().height = this.listHeight ;
		// 線の設定実装
		this.mListView.setFooterDividersEnabled( false );
		
        this.mListView.requestLayout();
	}

	/**
	 * OnClickイベントハンドラ
	 * @param	View v　クリック対象となるビュー
	 * @return	なし
	 */
	@Override
	public void onClick(View v) {
		// This guard depends on the inherited flag; nothing in this class sets it.
		if( this.isProcessing ){
			return;
		}
		
		super.onClick( v );
		
		switch( v.getId() ){
			case R.id.ButtonGSecurityDecision: // 決定
					
					ArrayList<FormItem> formItems = new ArrayList<FormItem>();
					
					// adapterIn belongs to the standard list and adapterOut to the optional list;
					// their items are sent in that order.
					FormAdapter adapterIn = (FormAdapter)this.mListView.getAdapter();     
					FormAdapter adapterOut = (FormAdapter)this.mListViewEngineOption.getAdapter();    

					// 標準項目の取り込み
					for( int idx = 0; idx < adapterIn.getCount(); idx++ ) {
						FormItem item = (FormItem)adapterIn.getItem(idx);
						// 変化を取得
						if( item.isRadioCheckState().equals( "radioCheckOn" ) ) {
							// This overwrites typevalue on the adapter's own items, so the shown
							// items themselves now carry the chosen value.
							item.map.put( "typevalue", "ON" );
						}else {
							item.map.put( "typevalue", "OFF" );
						}
						
						formItems.add( item );
					}
					// オプション項目の取り込み
					for( int idx = 0; idx < adapterOut.getCount(); idx++ ) {
						FormItem item = (FormItem)adapterOut.getItem(idx);
						
						if( item.isRadioCheckState().equals( "radioCheckOn" ) ) {
							item.map.put( "typevalue", "ON" );
						}else {
							item.map.put( "typevalue", "OFF" );
						}
						
						formItems.add( item );
					}
					// The standard items are sent first, followed by the optional items.
					this.updateGSecurity( formItems );
					
				break;
		}
	}
	
	/**
	 * 遷移情報作成メソッド
	 * @param	FormItem item 選択項目
	 * @return	Bundle 遷移情報
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle params = super.prepareNextFormParams(item);
		
		// The item is attached only when moving to the completion screen, which reads it back
		// under "formItem".
		if( item.getAction().equals("mycar-gsecurity-complete") ) {
			params.putSerializable("formItem", item);
		}
		
		return params;
	}

	/*
	 * リストの高さを表示中の項目の高さに合わせる
	 */
	@Override public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		
		// The estimated height is replaced by the measured heights of the rendered rows, plus the
		// 4-pixel margin and 1 px per row. For example, 3 rows of 89 px give 267 + 4 + 3 = 274 px.
		if(hasFocus){
	    	ListView list = this.mListView;
	    	// getChildCount counts only rows the ListView has created, which is why the estimate
	    	// is needed before the first layout.
	    	int childCount = list.getChildCount();
		    int totalHeight = 0;
			
		    for(int i = 0; i < childCount; i++) {
		    	View listItem = list.getChildAt(i);
		    	totalHeight += listItem.getHeight();
		    }
		    ViewGroup.LayoutParams params = list.getLayoutParams();
		    // 線の設定実装
		    totalHeight += 4;
		    params.height = totalHeight + (childCount);
		    
		    list.requestLayout();
		}
	}
	
	@Override
	public void onDestroy() {
		// Drops view references and resets part of the computed state; the option-list fields are
		// left as they are.
		super.onDestroy();
		
		// リソースの開放
		this.buttonGSecurityDecision = null;
		this.textViewEngineHint = null;
		this.isEngineVisible = false;
		this.listHeight = 0;
	}
	
    /**
     * @brief G-SECURITY設定を行う
     * @return void
     */
    private void updateGSecurity(ArrayList<FormItem> aFormItems) {
		//
		// G-SECURITY設定要求の送信
		//
		Handler handler = new Handler() {
			@Override
			public void handleMessage( Message msg ) {
				// On a transfer failure the screen closes without a dialog.
				if( msg.what != 0 ) { // 通信エラー
					finish();
				} else {
					// メッセージで返された文字列を解析
					MyCarSettingConnector manager = MyCarSettingConnector.getInstance();
					String errorCode = manager.receiveUpdateGSecurity((String) msg.obj);
					// On success the app moves to the completion screen, passing the completion
					// hint text under "message".
					if( errorCode.equals("011000") ) {
						// G-SECURITY 完了画面へ遷移
						FormItem nextForm = new FormItem("mycar-gsecurity-complete");
						
						// 完了メッセージを設定
						nextForm.map.put("message", getString(R.string.form_msg_g_s_completion_hint1));
						
			            gotoNextForm( nextForm );
					}else if( errorCode.equals("111001") ) {
						// G-SECURITY 完了画面へ遷移
						FormItem nextForm = new FormItem("mycar-gsecurity-complete");
						
						// 完了メッセージを設定
						nextForm.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV001));
						
			            // Code 111001 also opens the completion screen, but with that code's own
			            // message.
			            gotoNextForm( nextForm );
					}else if( errorCode.equals("111002") ) {
					    // Code 111002 shows an error dialog instead of moving on; its OK button
					    // closes this screen.
					    handleError( R.string.dlg_msg_error_result_code_1VV002 );
					}else if( errorCode.equals("211000") ||
							errorCode.equals("211001") ||
							errorCode.equals("211002") ||
							errorCode.equals("211003")){
						// getErrMeg turns each listed 211xxx code into a message resource id.
						int ID = DialogFactory.getErrMeg( errorCode );
		                handleError( ID );
					} else {
					    // Any other code falls back to the default error text.
					    handleError( R.string.dlg_msg_error_default );
					}
				}
			}
		};
		// コネクター生成と送信
		MyCarSettingAsyncTaskManager connector = new MyCarSettingAsyncTaskManager(
				this, "11003", handler );
		
		// G-SECURITY情報設定
		connector.setGSecurityInfo( aFormItems );
		
		// 非同期通信を実行
		connector.execute();
	}
    
    /**
	 * @brief エラーメッセージを表示
	 * @param aID 表示するメッセージID
	 * @return void
	 */
	private void handleError(int aID) {
		
		// 確認ダイアログのOKボタン押下時Handler生成
		Handler closeHandler = new Handler() {
			@Override
			public void handleMessage( Message msg ) {
			    finish();
			}
		};
	    // Each error dialog here closes the screen on OK, so the user returns to the previous
	    // screen rather than retrying.
	    DialogFactory.show( this, DialogFactory.DialogType.ERROR, aID, closeHandler );
	}
	
}
