/*
 * Debug screen that lets a tester move the map to typed coordinates or open the list of saved
 * debug routes. onCreate inflates the layout and shows the lat/lon passed in the launching intent.
 * It also wires two text watchers that share mLatFlag and mLonFlag, so the move button is enabled
 * only when both fields are long enough. Pressing that button builds a nameless POIData and hands
 * it to OpenMap.moveMapTo. The other button opens DebugRouteList, and onResume disables it when
 * the debug folder exists but is empty.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryBase;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * Title : DebugMenu
 * Description : デバッグメニュー
 *
 */
public class DebugMenu extends InquiryBase {
	
	/** 緯度 */
	EditText mLat;
	
	/** 経度 */
	EditText mLon;
	
	/** 緯度チェック用 */
	boolean mLatFlag = false;
	
	/** 経度チェック用 */
	boolean mLonFlag = false;

	/** 緯度経度への移動ボタン */
	Button mBtnGoLatlon;
	
	/** 履歴ルートリストへのボタン */
    Button btn_debug_go_save_route_list ;
    
    /** 緯度経度の最低入力数 */
    private static final int MIN_LEN = 5 ;
    
	
	/**
	 * 緯度・経度入力後移動ボタン押下处理クラス
	 */
	private View.OnClickListener OnClickListenerGoLatLon = new View.OnClickListener() {
		
		/**
		 * ボタンクリック时
		 */
		@Override
		public void onClick(View v) {
			POIData data = new POIData();
			
			data.m_sName = "";
			data.m_sAddress = "";
			// Both fields are parsed as whole numbers, the same long form in which the launching
			// intent passes its lat/lon extras.
			data.m_wLat = Long.valueOf(mLat.getText().toString());
			data.m_wLong = Long.valueOf(mLon.getText().toString());
			
			OpenMap.moveMapTo(DebugMenu.this,
	    				data, getIntent(), 0, 
	    				21);
		}
	};
	
	/**
	 * routeList画面移动
	 */
	private View.OnClickListener OnClickListenerGoSaveRouteList = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GoDebugRouteList();
		}
	};
	
	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// 设定参数获取
		final Intent intent = getIntent();
		// Missing extras default to 0, so the display reads "0, 0" when the screen is opened
		// without a clicked point.
		long lat = intent.getLongExtra("params_click_lat", 0);
		long lon = intent.getLongExtra("params_click_lon", 0);
		
		// 功能表单布局装入
		LinearLayout debugMenuView;
		LayoutInflater lf = LayoutInflater.from(this);
		debugMenuView = (LinearLayout) lf.inflate(R.layout.debug_menu, null);
		
		//緯度経度
		EditText edtText = (EditText) debugMenuView.findViewById(R.id.debug_LonLat_Disp);
		edtText.setText(String.valueOf(lat)+", "+String.valueOf(lon));
		// Both flags start false because the input fields start empty, and the move button is
		// disabled below to match.
		mLatFlag = false;
		mLonFlag = false;
		
		//緯度
		mLat = (EditText) debugMenuView.findViewById(R.id.debug_lat_input);
		mLat.addTextChangedListener(new TextWatcher() {
			
			/**
			 * 文字入力完了
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// Length must exceed MIN_LEN. Five characters such as "35123" turn the button off.
				// Six such as "351234" set the flag, and the button is enabled only if the
				// longitude flag is already set. This watcher runs only on later edits, after
				// mBtnGoLatlon has been assigned further down in onCreate.
				if (s.toString().length() <= MIN_LEN ) {
					mBtnGoLatlon.setEnabled(false);
					mLatFlag = false;
				} else {
					mLatFlag = true;
					if(mLonFlag){
						mBtnGoLatlon.setEnabled(true);
					} else {
						mBtnGoLatlon.setEnabled(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		
		//経度
		mLon = (EditText) debugMenuView.findViewById(R.id.debug_lon_input);
		mLon.addTextChangedListener(new TextWatcher() {
			
			/**
			 * 文字入力完了
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// Mirror of the latitude watcher: each field clears only its own flag, and the
				// button is enabled only when both flags are true.
				if (s.toString().length() <= MIN_LEN ) {
					mBtnGoLatlon.setEnabled(false);
					mLonFlag = false;
				} else {
					mLonFlag = true;
					if(mLatFlag){
						mBtnGoLatlon.setEnabled(true);
					} else {
						mBtnGoLatlon.setEnabled(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		// 移动到指定位置
	    mBtnGoLatlon = (Button) debugMenuView.findViewById(R.id.debug_go_latlon_btn);
	    mBtnGoLatlon.setOnClickListener(OnClickListenerGoLatLon);
	    // Starts disabled because both fields are empty; only the two watchers enable it.
	    mBtnGoLatlon.setEnabled(false);
	   
		// 保存路线列表へのボタン
		btn_debug_go_save_route_list = (Button) debugMenuView.findViewById(R.id.debug_go_save_route_list_btn) ;
		btn_debug_go_save_route_list.setOnClickListener(OnClickListenerGoSaveRouteList);
	    
	   ScrollBox searchMain = (ScrollBox)debugMenuView.findViewById(R.id.debug_main_menu);
	   ScrollTool toolOper  = new ScrollTool(this);
	   toolOper.bindView(searchMain);
	   
	   setViewInOperArea(toolOper);
	   
	   setViewInWorkArea(debugMenuView);
	}

	
	@Override
	public void onResume() {
		super.onResume() ;
		
		// Runs on every return to this screen, including after DebugRouteList, where files may
		// have been deleted. The check only ever disables the button.
		checkRouteListBtnActive() ;

	}
	
	/**
	 * routelist画面移动
	 */
	private void GoDebugRouteList() {
		Intent i = new Intent() ;
	    i.setClass(this, DebugRouteList.class) ;
	    startActivityForResult(i, 99);
	}
	
	/**
	 * routelist boolean
	 */
	private void checkRouteListBtnActive() {
		
		File tmpFile = null ;
    	File[] tmpSubFile = null ;
    	String strPathName = Constants.DEBUG_PATH ;
    	
    	tmpFile = new File(strPathName) ;
    	// Nothing changes when the path is missing or is not a directory, so the button keeps its
    	// current state in that case.
    	if (tmpFile.exists() && tmpFile.isDirectory()) {
    		tmpSubFile = tmpFile.listFiles();
    		// check file
    		if (tmpSubFile.length <= 0){
    			btn_debug_go_save_route_list.setEnabled(false) ;
    		}
    	}

	}

}
