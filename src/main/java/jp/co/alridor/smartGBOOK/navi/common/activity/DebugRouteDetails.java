/*
 * Debug screen that reads a saved route file named by the "params_click_name" extra, shows its
 * settings and route points as text, and on the guide button replays it as a route search in the
 * native navigation engine. onCreate builds the view and calls dispDetails, which reads three
 * header values into mNaviModeType, mSearchType and mTrafficFlag. dispDetails then hands the same
 * reader and the partial text to retriveNodeData, which fills mRouteNodeDate with seven slots and
 * sets the text view. routeCalculate reads those fields and slots, so it depends on dispDetails
 * having run first.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryBase;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;

/**
 * Title : DebugRouteDetails
 * Description : デバッグ履歴ルート案内クラス
 *
 */
public class DebugRouteDetails extends InquiryBase {

	/**
	 * These three fields hold the raw header numbers from the file, and routeCalculate replays
	 * them unchanged.
	 */
	int mNaviModeType;		// ナビモード
	int mSearchType;		// 探索条件
	
	int mTrafficFlag;		// 交通情報
	
	/**
	 * Bit in the engine's complex property word that routeCalculate sets or clears from the
	 * traffic flag.
	 */
	private static final int CarNaviComplexProperty_UseVICS = 0x0010;

	/**
	 * Seven slots in file order: 0 is the start, 1 to 5 are via points and 6 is the destination.
	 * An absent point is stored as null so routeCalculate can skip it by index.
	 */
	private List<RouteNodeData> mRouteNodeDate = new ArrayList<RouteNodeData>();
	
    /**
     * create
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// 参数获取
		final Intent intent = this.getIntent();
		
		// 历史路线
		LinearLayout hisRouleView;
		LayoutInflater lf = LayoutInflater.from(this);
		hisRouleView = (LinearLayout) lf.inflate(R.layout.debug_route_details, null);

		ScrollBox searchMain = (ScrollBox)hisRouleView.findViewById(R.id.search_main_menu);
		
		// title
		TextView title = (TextView) hisRouleView.findViewById(R.id.inquiry_title);
		// This extra is both the screen title and the file name handed to
		// CommonLib.readNaviDataFile.
		String titleName =  intent.getStringExtra("params_click_name");
		title.setText(titleName);
		
		// 案内ボタン
		Button btnGoTo = (Button)hisRouleView.findViewById(R.id.btn_go_to);
		btnGoTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ルート計算
				routeCalculate();
			}
		});
		
		// Operation toolbar
		ScrollTool toolOper  = new ScrollTool(this);
		toolOper.bindView(searchMain);
		
		setViewInOperArea(toolOper);
		setViewInWorkArea(hisRouleView);
		
		// 读出数据
		dispDetails(titleName);
	}
	
	/**
	 * 读出数据
	 */
	private void dispDetails(String fileName) {
		String srtMsg = "";

		// 读出数据
		CommonLib.readNaviDataFile(true, fileName);
		// getBf returns the reader that the preceding readNaviDataFile call prepares, so the two
		// calls must stay in this order.
		BufferedReader bf = CommonLib.getBf();
		try{
			srtMsg += "";
			
			srtMsg += "<Navi Mode conditions>\n";
			
			// Each header value may be preceded by one line starting with "#", which is skipped.
			// For example, the lines "#mode" then "1" yield 1, and so does a lone "1".
			String itemInfo = bf.readLine();
			
			int naviModeValue = 0;
			if (itemInfo != null && itemInfo.startsWith("#")) {
				naviModeValue = Integer.valueOf(bf.readLine());
			} else {
				naviModeValue = Integer.valueOf(itemInfo);
			}
			
			// Only 1 and 2 add text. Any other mode shows no line but is still stored and
			// replayed.
			switch (naviModeValue) {
	            case 1: {
	            	srtMsg += " Car Navi\n\n";
	                break;
	            }
	            case 2: { 
	            	srtMsg += " Man Navi\n\n";
	                break;
	            }
	            default :
	            	break;
			}
			
			mNaviModeType = naviModeValue;
			
			srtMsg += "<Route search conditions>\n";
				
			itemInfo = bf.readLine();
			
			int searchTypeValue = 0;
			if (itemInfo != null && itemInfo.startsWith("#")) {
				searchTypeValue = Integer.valueOf(bf.readLine());
			} else {
				searchTypeValue = Integer.valueOf(itemInfo);
			}
			
			switch (searchTypeValue) {
	            case 1: {
	            	srtMsg += " Recommended\n\n";
	                break;
	            }
	            case 2: { 
	            	srtMsg += " No Tollway\n\n";
	                break;
	            }
	            case 3: { 
	            	srtMsg += " Shortest\n\n";
	                break;
	            }
	            case 4: { 
	            	srtMsg += " Main Road\n\n";
	                break;
	            }
	            case 5: { 
	            	srtMsg += " Other Route\n\n";
	                break;
	            }
	            default :
	            	srtMsg += " Invalid\n\n";
	            	break;
			}
			
			mSearchType = searchTypeValue;
			
			srtMsg += "<Traffic conditions>\n";
			
			itemInfo = bf.readLine();
			
			int trafficFlagValue = 0;
			if (itemInfo != null && itemInfo.startsWith("#")) {
				trafficFlagValue = Integer.valueOf(bf.readLine());
			} else {
				trafficFlagValue = Integer.valueOf(itemInfo);
			}
			
			// Values other than 0 and 1 are shown as Invalid, and routeCalculate then leaves the
			// VICS bit untouched.
			switch (trafficFlagValue) {
			case 0: {
				srtMsg += " OFF\n\n";
				break;
			}
			case 1: { 
				srtMsg += " ON\n\n";
				break;
			}
			default :
				srtMsg += " Invalid\n\n";
				break;
			}
			
			mTrafficFlag = trafficFlagValue;

		}catch(IOException e){
			e.printStackTrace();
		}

		// 获取节点数据
		mRouteNodeDate = new ArrayList<RouteNodeData>();
		// srtMsg is a String, so the text built so far is passed by value, and retriveNodeData
		// finishes and displays it.
		retriveNodeData(bf, srtMsg);

	}
	
	/**
	 * retriveNodeData
	 * @param bf
	 * @param srtMsg
	 */
	private void retriveNodeData(BufferedReader bf, String srtMsg){
		String sLineData;
		String[] arrayLineData;
		// Seven node lines follow the header: i = 0 is the start, 1 to 5 are via points and 6 is
		// the destination.
		for (int i = 0; i < 7; i ++) {
			try {
				if (i == 0) {
					srtMsg += "<Start Pos>\n";
				} else if (i == 6){
					srtMsg += "<Destination>\n";
				} else{
					srtMsg += "<Via " + i + ">\n";
				}
				
				sLineData = bf.readLine();
				if (sLineData != null && sLineData.startsWith("#"))
				{
					// 1行目が「#」で始まるものはパラメーターのコメントなので読み飛ばす
					sLineData = bf.readLine();
				}
				
				// A blank line or the literal "NULL" in any letter case marks an absent point. A
				// present line is tab-separated: longitude, then latitude, then a name for via
				// points and the destination, then a passed value for via points only. For
				// example, "1397000\t356800\tStation\t0" at i = 2 becomes Via 2, displayed
				// latitude first.
				if (sLineData != null && sLineData.length() != 0 && !sLineData.equalsIgnoreCase("NULL")) {
					arrayLineData = sLineData.split("\t");
					if (arrayLineData != null) {
						srtMsg += arrayLineData[1] + ", " + arrayLineData[0] + "\n";
						
						RouteNodeData nodeDate = new RouteNodeData();
						nodeDate.setLon(arrayLineData[0]);
						nodeDate.setLat(arrayLineData[1]);

						if (i == 0) {
							srtMsg += "\n";
						} else if (i == 6) {
							srtMsg += arrayLineData[2] + "\n\n";
							
							nodeDate.setName(arrayLineData[2]);
						}else {
							srtMsg += arrayLineData[2] + "\n";
							srtMsg += "passed = " + arrayLineData[3] + "\n\n";

							nodeDate.setName(arrayLineData[2]);
							nodeDate.setIpass(Integer.valueOf(arrayLineData[3]));
						}
						
						// Adding at index i keeps list positions aligned with node slots, because
						// each pass adds one entry.
						mRouteNodeDate.add(i, nodeDate);
					}
				} else {
					srtMsg += "null\n\n";
					
					mRouteNodeDate.add(i, null);
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		// The text view is looked up from the activity after onCreate has handed the inflated
		// layout to setViewInWorkArea.
		TextView tmpTxt = (TextView) findViewById(R.id.inquiry_txt);
		tmpTxt.setText(srtMsg);
	}
	
	
	
	/**
	 * ルート計算
	 */
	private void routeCalculate() {
		NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(mNaviModeType); 
		NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, mSearchType);
		JNIInt tmpProperty = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(tmpProperty);
		// Example: a common value of 0x0003 becomes 0x0013 for flag 1, and 0x0013 becomes 0x0003
		// for flag 0. All other bits are kept.
		switch (mTrafficFlag) {
		case 0: {
			int tmp = tmpProperty.getM_iCommon();
			tmp = tmp & ~CarNaviComplexProperty_UseVICS;
			NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(tmp);
			break;
		}
		case 1: { 
			int tmp = tmpProperty.getM_iCommon();
			tmp = tmp | CarNaviComplexProperty_UseVICS;
			NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(tmp);
			break;
		}
		}
		
		int tmpNum = 0;
        // Points 1 to 8 are cleared first, so no point from an earlier route survives where the
        // file has a null slot.
        for (int i = 0; i < 8; i++) {
        	tmpNum = i + 1;
        	NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(tmpNum);
        }
		
		// Slots map to engine point numbers as follows: start 0 goes to 1, via j goes to j + 2 (3
		// to 7), and destination 6 goes to 8. Point 2 is never set here. Longitude is passed
		// before latitude, each parsed from the stored text.
		for (int j = 0; j < 7; j ++) {
			// 路线上游点没有数据
			if (mRouteNodeDate.get(j) == null) {
				continue;
			}
			// 出发点
	    	if(j == 0){
				// The start uses a localized start-point name instead of any stored name, and a
				// pass value of 0.
				NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(j + 1, 
										Long.parseLong(mRouteNodeDate.get(j).getLon()),
										Long.parseLong(mRouteNodeDate.get(j).getLat()),
										getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)),
										0);
	    	}else if(j == 6){
	    		// 目的地
				NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8, 
										Long.parseLong(mRouteNodeDate.get(j).getLon()),
										Long.parseLong(mRouteNodeDate.get(j).getLat()),
										mRouteNodeDate.get(j).getName(),
										0);
	    	}else{
	    		// 从3开始为经由地1...
				NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(j + 2, 
										Long.parseLong(mRouteNodeDate.get(j).getLon()),
										Long.parseLong(mRouteNodeDate.get(j).getLat()),
										mRouteNodeDate.get(j).getName(),
										mRouteNodeDate.get(j).getIpass());
	    	}
		}
		
		// 地图模拟引导文件的所需条件设置
		NaviRun.GetNaviRunObj().JNI_CT_NAVI_WG_setStatus_fromDebug();
		
		// 路线计算
		NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(5, 0, 
									   	   (byte) 0, 0.0, 0, 0, 0.0f);
		
		// Set to true here; this class never resets it.
		Constants.DEBUG_ROUTE_SEARCH = true;
		
		// Result code 19 goes back to DebugRouteList, which starts this screen with request code
		// 100.
		setResult(19);
		
		finish();
	}
}
