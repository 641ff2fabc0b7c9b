package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteWalkEdit;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTraffic;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

/**
 * Map screen. It hosts the map and guide views, and receives map, car-mount, walking, download and
 * POI events.
 */
public class MapActivity extends BaseActivity implements MapListener,
		CarMountStatusEventListener, WalkingStatusEventListener,
		MapDownloadListener,NaviRun.PoiEventListener  {

	/** 地図View **/
	private MapView mapView;
	/**自車が目的地に近づくフラグ**/
	private boolean isApproachDestination=false;
	/**ガイド情報View**/
	private GuideView guide_Info;
	/**topbutton view**/
	private MapTopView m_oTopView;

	/**現在位置の地点名を一時的に非表示にするフラグ**/
	private boolean mCurPosNameTemporaryForceHiding=false;
	/**住所位置取得結果の処理種別**/
	private int mAddrLocResulType = 0;
	/**ターンバイターン画面**/
	private TurnByTurnActivity turnByTurnActivity=null;
	private String strFromMode;
	/*最後の到着予想時間*/
	private static int m_iLastArrivalTime;

	/**地図View種別*/
	private int preMapViewType;
	/**経路計算可能フラグ*/
	private boolean mIsEnableCalcRoute;

	/**RN文字列を一旦保管する変数*/
	private  String paramStrRN;

	/***web viewからロードしたフラグを保持***/
	boolean isRendering;
	/***ガイド案内画面のwidth***/
	private int iDirectionBoardWidth;
	/***ガイド案内画面のheight***/
	private int iDirectionBoardHeight;

	/**通常の拠点設定画面に戻り*/
	private void goBackRouteEdit(String pointName) {
		// 地図中心位置取得
		mapView.getMapCentrePos();
		long lLong = mapView.getCoordinate().getM_lLong();
		long lLat = mapView.getCoordinate().getM_lLat();
		// Both change-position flags and the mode are cleared on either path.
		CommonLib.setChangePos(false);
		CommonLib.setChangePosFromSearch(false);
		strFromMode = null;
		// ルート検索中でない場合、結果を返して終了する
		if (!CommonLib.routeSearchFlag) {
			Intent intent = new Intent();
			// 経緯度を配信する
			intent.putExtra("IntentLongitude", lLong);
			intent.putExtra("IntentLatitude", lLat);
			// 地点名称を配信する
			intent.putExtra("PointName", pointName);
			// 地図表示種別を配信する
			intent.putExtra("MapViewType", preMapViewType);
			// Result code 11 carries the chosen point back to the caller.
			setResult(11, intent);
			finish();
		} else {
			// 変更された地図表示種別を設定する
			Intent intent = new Intent();
			mapView.setMap_view_flag(preMapViewType);
			// Navi mode 1 returns to the route edit screen; any other mode returns to the walking
			// one.
			if (CommonLib.getNaviMode() == 1) {
				intent.setClass(this, RouteEdit.class);
			} else {
				intent.setClass(this, RouteWalkEdit.class);
			}
			intent.putExtra("IntentLongitude", lLong);
			intent.putExtra("IntentLatitude", lLat);
			intent.putExtra("PointName", pointName);
			intent.putExtra("params_route_mod_flag", true);
			intent.putExtra("ROUTE_TYPE", "btnNowRoute");
			startActivityForResult(intent, 87);
		}
	}

	/**
	 * 投稿画面を起動するIntentを作成する
	 * 
	 * @return 投稿画面のIntent
	 */
	private Intent setInfoForSubmit() {
		/* 投稿のタイミングと種別を設定する */
		SubmitTrafficIF.setSubmitParam(
				SubmitTrafficIF.SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT,
				SubmitTrafficIF.SUBMIT_TRAFFIC_KIND_REQUEST);
		Intent intent = new Intent();
		/* 地図画面からの起動フラグを設定する */
		intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
		intent.setClass(this, SubmitTraffic.class);
		// REORDER_TO_FRONT brings an existing submit screen forward instead of stacking another
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	 /**
		 * 自車位置で投稿画面を起動する
		 */
	public void goSubmit() {
		/* ルート検索ダイアログ表示中なら、対応しない */
		if (isShowingRouteSearchDialog()) {
			return;
		}

		if (!canNextShowing()) {
			return;
		}
		
		Intent intent = setInfoForSubmit();
		// 他地点の座標はデフォルト値を設定する
		intent.putExtra("key_lon_for_submit_to_other_place", 0);
		intent.putExtra("key_lat_for_submit_to_other_place", 0);

		final JNITwoLong sPositionXY = new JNITwoLong();
		final JNITwoLong lpWgsPositionXY = new JNITwoLong();
		final JNIString pszAddress = new JNIString();
		NaviRun.GetNaviRunObj()
				.JNI_NE_DG_getVehiclePosition(sPositionXY);
		CommonLib.convertDBCoordinateSystemToWGS(sPositionXY
				.getM_lLong(), sPositionXY.getM_lLat(),
				lpWgsPositionXY);
		intent.putExtra("EXTRA_NORMAL_PLACE_LAT",
				lpWgsPositionXY.getM_lLat());
		intent.putExtra("EXTRA_NORMAL_PLACE_LON",
				lpWgsPositionXY.getM_lLong());
		// The address is looked up with the engine's DB coordinates, not the WGS values sent as
		// extras.
		NaviRun.GetNaviRunObj()
				.JNI_NE_GetAddressString(sPositionXY.getM_lLong(),
						sPositionXY.getM_lLat(), pszAddress);
		intent.putExtra("EXTRA_KEY_STR_SNS_ADDRESS",
				pszAddress.getM_StrAddressString());
		startActivity(intent);
	}

	 /**
		 * 地図上の地点で投稿画面を起動する
		 */
	public void goSubmitToOtherPlace() {
		if (!canNextShowing()) {
			return;
		}
		
		Intent intent = setInfoForSubmit();
		// 引数設定
		JNILong dimaoPointId = new JNILong();
		JNITwoLong MapPointCoordinate = new JNITwoLong();
		JNIString pointName = new JNIString();
		JNIString address = new JNIString();
		NaviRun.GetNaviRunObj()
				.JNI_NE_GetPointContainItemInRect(dimaoPointId,
						MapPointCoordinate, pointName, address);

		// DB座標→世界座標に変換
		JNITwoLong wgsPoint = new JNITwoLong();
		CommonLib.convertDBCoordinateSystemToWGS(
				MapPointCoordinate.getM_lLong(),
				MapPointCoordinate.getM_lLat(), wgsPoint);
		long lLong = wgsPoint.getM_lLong();
		long lLat = wgsPoint.getM_lLat();
		// A point whose WGS longitude or latitude is not positive keeps the zero defaults and
		// sends no address.
		if (lLong > 0L && lLat > 0L) {
			intent.putExtra("key_lon_for_submit_to_other_place", lLong);
			intent.putExtra("key_lat_for_submit_to_other_place", lLat);
			// 住所を設定する
			JNIString pszAddress = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
					MapPointCoordinate.getM_lLong(),
					MapPointCoordinate.getM_lLat(), pszAddress);
			intent.putExtra("EXTRA_KEY_STR_SNS_ADDRESS", pszAddress
					.getM_StrAddressString());
		}
		
		startActivity(intent);
	}

	 /**
		 * 他地点投稿の確認ダイアログを表示する
		 */
	public void askSubmitToOtherPlace() {
		this.showDialog(57);
	}
	
	/**
	* 住所位置取得完了のコールバック関数
	*/
	@Override
	public void onCallBack(int what, int nResult) {
		// Drop-pin requests receive every event, whatever its code.
		if(mAddrLocResulType == 4){
			onAddressLocResultForDropPin(what, nResult);
			return;
		}
		
		switch(what)
		{
		case 269027585:
			if(mAddrLocResulType == 1){
				onAddressLocResultRouteCalc(what,nResult);
			}
			else if(mAddrLocResulType == 2){
				onAddressLocResultFavorite(what,nResult);
			}else if(mAddrLocResulType == 3){
				onAddressLocResultRouteEdit(what,nResult);
			}
			break;
		case 269027586:
			// For route calculation this event only enables route calculation. Other request types
			// ignore it.
			if(mAddrLocResulType == 1){
				mIsEnableCalcRoute = true;
			}
			break;
		case 269027587:
			if(mAddrLocResulType == 1){
				onAddressLocResultRouteCalc(what,nResult);
			}else{
				// For request types other than route calculation the request ends here. Dialog 31
				// is removed and the type reset to 0 before the result dialog is shown.
				removeDialog(31);
				mAddrLocResulType = 0;
				showDialog(32);
			}
			break;
		case 269027588:
			if(mAddrLocResulType == 1){
				onAddressLocResultRouteCalc(what,nResult);
			}else{
				removeDialog(31);
				mAddrLocResulType = 0;
				showDialog(33);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 次の案内音声をリピートする
	 */
	public void speakNextGuideVoiceData() {
		int naviMode = CommonLib.getNaviMode();
		// Mode 1 repeats route guidance voice and mode 2 walking guidance. Other modes do nothing.
		if (naviMode == 1) {
			// 経路ガイド中案内リピート
			NaviRun.GetNaviRunObj().JNI_DG_RepeatVoice();
		} else if (naviMode == 2) {
			// 歩行案内リピート
			NaviRun.GetNaviRunObj().JNI_WG_RepeatVoice();
		}
	}
	
	/**
	 * リピートイメージアイコンを表示
	 */
	public void showRepeatImage(){
		if(guide_Info !=null){
			guide_Info.showRepeatImage();
		}
	}

	void onWGModeEvent() {
		Intent intent = new Intent();
		sendBroadcast(intent);
	}

	void initIModeEvent() {
		Intent intent = new Intent();
		sendBroadcast(intent);
	}

	/**
	 * 現在地の表示文字を一時的に非表示にすべきことを設定する
	 */
	private void setCurPosNameTemporaryForceHide(){
		mCurPosNameTemporaryForceHiding = true;
	}

	public void hideGoalLayout() {
		if(guide_Info !=null){
			guide_Info.hideGoalLayout();
		}
	}

	/** 
     * 目的地までの到着予想情報を表示する
     * <br />目的地に近づいた場合は、目的地付近の情報を表示する
     */
	public void showArrivalForecastInfo(int iShortArrivalTime,
			ZNUI_DESTINATION_DATA sArrivalData) {
		// Near the destination only approach info is shown, and the last arrival time is left
		// unchanged.
		if(CommonLib.isNaviStart()&&isApproachDestination)
		{
			if(guide_Info != null){
				guide_Info.showApproachDestinationInfo();
			}
			
		}else{
			if(guide_Info != null){
				guide_Info.showArrivalForecastInfo(iShortArrivalTime, sArrivalData);
			}
			if(turnByTurnActivity!=null){
				turnByTurnActivity.showArrivalForecastInfo(iShortArrivalTime, sArrivalData);
			}
			// Static, so the value is shared by every instance of this activity.
			m_iLastArrivalTime = iShortArrivalTime;
		}
	}

	/**
     * 目的地までの到着予想情報を非表示にする
     */
	public void hideArrivalForecastInfo() {
		if(guide_Info !=null){
			guide_Info.hideArrivalForecastInfo();
		}
	}
	
	/**
	 * 簡易案内情報を更新する
	 */
	public void updateSimpleGuideInfo() {
		if(CommonLib.isNaviStart()&&isApproachDestination)
		{
			if(guide_Info!=null){
			   guide_Info.showApproachDestinationInfo();
			}
			
		}else{
			if(guide_Info!=null){
				   guide_Info.updateSimpleGuideInfo();
				}
			if(turnByTurnActivity!=null){
				turnByTurnActivity.updateSimpleGuideInfo();
				}
		}
	}

	/** 
     * 車線情報を更新
     */
	public void updateLaneInfo() {
		if (guide_Info != null) {
			guide_Info.updateLaneInfo();
		}
	}

	/** 
     * 車線までの距離を更新
     */
	public void updateLaneDis(){
		if (guide_Info != null) {
			guide_Info.updateLaneDis();
		}
	}
	
	/**
	 * イメージガイドを表示しない
	 */
	public void hideImageGuide() {
		if(guide_Info != null){
			guide_Info.hideImageGuide();
		}
	}

	/**
	 * イメージガイドを表示する
	 */
	public void showImageGuide() {
		if(guide_Info != null){
			guide_Info.showImageGuide();
		}

	}

	/**
     * 交差点情報エリアを表示する
     */
	public void showIntersectionInfo() {
		if(guide_Info != null){
		guide_Info.showIntersectionInfo();
		}
	}

	/**
	 * 交差点補完情報を非表示
	 */
	public void hideIntersectionInfo() {
		if(guide_Info != null){
		guide_Info.hideIntersectionInfo();
		}
	}

	/** 
     * ガイド案内画面を表示する
     * @return ガイドViewがない場合はtrue
     */
	public boolean showImageDirectionBoard() {
		if(guide_Info != null){
			return guide_Info.showImageDirectionBoard();
		}
		// Reports true when there is no guide view.
		return true;
	}

	/** 
     * 案内情報文字列を「番号.」で始まる項目ごとに分割する
     */
	private void getDispSeparate(String disp_Str, List<String> wkStrlBuf){
		/*シンボル[|]を正規表現として解釈しないために[\\|]で分割する*/
		String strCurrent = null;
		// Items are numbered from 1. A segment that starts with the current number, e.g. "1.",
		// joins the current item. Any other segment closes the item and starts the next number.
		// Example: "1.a|1.b|2.c" gives "1.a|1.b" and "2.c".
		int i, iCnt=1;
		String[] strSpl = disp_Str.split("\\|");
		for(i=0; i<strSpl.length; i++)
		{
			if(strSpl[i].startsWith(""+iCnt+"."))
			{
				if(strCurrent != null && !strCurrent.equals(null)){
					strCurrent += "|"+strSpl[i];
				}else{
					strCurrent = strSpl[i];
				}
			}else{
				wkStrlBuf.add(strCurrent);
				Log.d("wkStr", strCurrent);
				iCnt++;
				strCurrent = strSpl[i];
			}
			// The last segment has nothing after it to close the open item, so it is added here.
			if(i==strSpl.length-1){
				wkStrlBuf.add(strCurrent);
				Log.d("wkStr", strCurrent);
			}
		}
	}
	/**
	 * 案内情報の表示行数を求める
	 * 0:バイト数 1:情報タイプ 2:情報内容 3:情報フォーマット
	 * 
	 */
	private int getDispParam(String disp_str, List<String> dispAera1, List<String> dispAera2) {
		String[] strArray;
		String[] strItem;
		String iddtyp;
		String strRN = null;
		int i, iLineCount=0, iByteCount=0;

		// Each '|' segment holds ';'-separated fields: byte count, type, content and format.
		// Fields 1 and 2 are read for every segment, so each segment needs at least three fields.
		strArray = disp_str.split("\\|");

		for (i=0; i<strArray.length; ++i) {
			strItem = strArray[i].split(";");
			iddtyp = strItem[1];

			/***シンボル保存***/
			if(iddtyp.equals("RN") | iddtyp.equals("4E")){
				// Only the last RN or 4E symbol in the item is kept. It reaches callers through
				// paramStrRN.
				strRN = strItem[2];
			}
			/***道路番号/道路種別***/
			if (iddtyp.equals("9D") | iddtyp.equals("4G") | iddtyp.equals("6T")) {
				dispAera1.add(strItem[2]);
				if (strItem[3].length()!=0) {
					// THA text wraps at 22 characters per line and THL text at 16, rounding up. 30
					// characters of THA take 2 lines, and 32 of THL take 2. An empty format counts
					// as one line.
					if(strItem[3].equals("THA")){
						iByteCount = 22;
					}else if(strItem[3].equals("THL")){
						iByteCount = 16;
					}
					if(strItem[2].length() % iByteCount>0){
						iLineCount += strItem[2].length()/iByteCount +1;
						
					}else{
						iLineCount += strItem[2].length()/iByteCount;
					}
				}else{
					iLineCount++;
				}
			}

			/***地名リスト***/
			if (iddtyp.equals("4I")) {
				dispAera1.add(strItem[2]);
				if (strItem[3].length()!=0) {
					if(strItem[3].equals("THA")){
						iByteCount = 22;
					}else if(strItem[3].equals("THL")){
						iByteCount = 16;
					}
					if(strItem[2].length() % iByteCount>0){
						iLineCount += strItem[2].length()/iByteCount +1;
					}else{
						iLineCount += strItem[2].length()/iByteCount;
					}
				}else{
					iLineCount++;
				}
			}
		}

		Log.d("getDispParam", "iLineCount:" +iLineCount);
		// Callers must read and then clear paramStrRN before the next item, or the symbol carries
		// over.
		paramStrRN = strRN;
		return iLineCount;
	}

	/**
	 * 
	 * @return 符号の区分け
	 */
	private int getShieldType(){
		// Returns an index into the shield image table, or -1 when the symbol is shorter than two
		// characters.
		int iRet=-1;
		if(paramStrRN != null && paramStrRN.length() > 1)
		{
			String str = paramStrRN;
			int iTmp = 0;
			switch(str.charAt(0))
			{
				case 'B':
					iTmp = 1;
					break;
				case 'C':
					iTmp = 2;
					break;
				default:
					break;
			}
			// A first letter B adds 4 and C adds 8, and the remaining length picks the image
			// within the group. Example: "C12" gives (3-2)+8 = 9, which is "C2.png". Lengths 2 to
			// 5 stay within one group of four.
			iRet = (paramStrRN.length()-2) + iTmp*4;
			// Drops the leading letter, so paramStrRN then holds just the shield text.
			paramStrRN = paramStrRN.substring(1);
		}
		else
			iRet = -1;
		return iRet;
	}

	/**
	 * 与えられた案内情報を表示できるかチェックする
	 * @param disp_str_data 案内情報文字列
	 * @return	true: 表示可能 false: 表示不可能
	 */
	public boolean dispDirectionBoardCheck(final String disp_str_data){
		boolean bRet = false;
		List<String> strlBuf,dispAera1,dispAera2;
		String disp_str = new String();
		int i;
		int iAreaLines=0;
		int iDispLines;
		int iMaxLine;
		
		strlBuf = new ArrayList<String>();
		dispAera1 = new ArrayList<String>();
		dispAera2 = new ArrayList<String>();
		
		// Landscape allows one more board line than portrait.
		if(ScreenAdapter.isLandMode()){
			iMaxLine=8;
		}else{
			iMaxLine=7;
		}
		
		/* 文字列を項目ごとに分割する */
		getDispSeparate(disp_str_data, strlBuf);

		/* 表示行数が最大行数に収まるか判断 */
		for(i=0;i<strlBuf.size();i++){
			disp_str = strlBuf.get(i);
			
			iDispLines = getDispParam(disp_str, dispAera1, dispAera2);
			if(paramStrRN != null){
				// Called only for its side effect of stripping the shield letter. The type itself
				// is not needed to count lines.
				getShieldType();

				// A shield with no text still takes two lines.
				if(iDispLines == 0){
					/* 2行加算 */
					iDispLines += 2;
				}
			}
			// Cleared so the next item does not inherit this item's symbol.
			paramStrRN = null;
			// Items that do not fit are skipped, but later, smaller items may still be placed. The
			// result is true if at least one item fits.
			if(iAreaLines + iDispLines <= iMaxLine && iDispLines > 0)
			{
				bRet = true;
				iAreaLines += iDispLines;
			}
		}
		return bRet;
	}
	
	/**
	 * Builds the direction board HTML from the asset template and loads it into the guide WebView.
	 * Items are chosen by the same fitting rule as in dispDirectionBoardCheck. guide_Info must be
	 * set.
	 */
	public void loadDirectionBoardImage(final int iWidth,
			final int iHeight, final String disp_str_data,JNIInt iSrn) {

		isRendering=false;
		WebView webView = guide_Info.getDirectionBoardWebView();

		iDirectionBoardWidth = iWidth;
		iDirectionBoardHeight = iHeight;
		StringBuffer strBuf = new StringBuffer();
		String line;
		String dispHtml;
		InputStream strm = null;
		InputStreamReader ird;
		BufferedReader brd;
		int iCnt,j;
		List<String> loop_buff = new ArrayList<String>();
		List<String> strlBuf = new ArrayList<String>();
		List<String> dispAera1,dispAera2;
		String strRcdSrn = new String();
		int iAreaLines=0;
		int iDispLines;
		int iMaxLine;
		boolean bIsLoop = false;
		String strLoopLine1Tmp;
		String strThaLine = null, strThlLine = null;
		int iSrnType;
		String strTxtColor = "white";
		// Indexed by the value from getShieldType: 0-3 is group A, 4-7 group B and 8-11 group C.
		String[] strArrSRN = new String[13];
		strArrSRN[0] = "A1.png";
		strArrSRN[1] = "A2.png";
		strArrSRN[2] = "A3.png";
		strArrSRN[3] = "A4.png";
		strArrSRN[4] = "B1.png";
		strArrSRN[5] = "B2.png";
		strArrSRN[6] = "B3.png";
		strArrSRN[7] = "B4.png";
		strArrSRN[8] = "C1.png";
		strArrSRN[9] = "C2.png";
		strArrSRN[10] = "C3.png";
		strArrSRN[11] = "C4.png";
		strArrSRN[12] = "";

		iCnt = 0;
		dispAera1 = new ArrayList<String>();
		dispAera2 = new ArrayList<String>();
		
		try {
			strm = this.getAssets().open("NaviResource/index.html");
		} catch (IOException e) {
			e.printStackTrace();
		}

		/* 文字列を項目ごとに分割する */
		getDispSeparate(disp_str_data, strlBuf);
		
		try
		{
			ird = new InputStreamReader(strm, "UTF-8");
			brd = new BufferedReader(ird);

			if(ScreenAdapter.isLandMode()){
				iMaxLine=8;
			}else{
				iMaxLine=7;
			}
			
			while((line = brd.readLine())!= null)
			{
				// Only the first @loop_start@ starts buffering. The block lines, markers included,
				// are held back and written once per item at @loop_end@.
				if (line.indexOf("@loop_start@") != -1 &&
							loop_buff.size() == 0) {
					bIsLoop = true;
				}

				if (bIsLoop) {
					loop_buff.add(line);
				}
				/****ループ終了***/
				if (line.indexOf("@loop_end@") != -1) {
					Log.d("strlBuf", iCnt+ ":" + strlBuf.size());
					/***項目数繰り返し**/
					iCnt=0;
					while (iCnt < strlBuf.size()) {

						/* 表示行数の確認 */
						iDispLines = getDispParam(strlBuf.get(iCnt), dispAera1, dispAera2);
						
						if(paramStrRN != null){
							iSrnType = getShieldType();
							strRcdSrn = paramStrRN;

							// Shields of groups B and C get black text; group A gets white.
							if(iSrnType >=4 && iSrnType<=11){
								strTxtColor = "black";
							}else{
								strTxtColor = "white";
							}
							
							if(iDispLines == 0){
								iDispLines += 2;
							}
						}else{
							iSrnType = -1;
						}
						paramStrRN = null;
						
						if(iAreaLines + iDispLines <= iMaxLine && iDispLines > 0)
						{
							for (j = 0; j < loop_buff.size(); j++) {
								strLoopLine1Tmp = loop_buff.get(j);
								
								if (strLoopLine1Tmp.indexOf("@txtcont_rn@") != -1) {
									if(strRcdSrn != null)
									{
										strBuf.append(strLoopLine1Tmp.replaceAll("@txtcont_rn@", strRcdSrn)
												.replaceAll("@txt_color@", strTxtColor)).append("\n");
									}
								}else if(strLoopLine1Tmp.indexOf("@txtcont_tha@") != -1)
								{
									/* THA行は次のTHL行と交互に出力するため保持する */
									strThaLine = strLoopLine1Tmp;
								}else if(strLoopLine1Tmp.indexOf("@txtcont_thl@") != -1) {
									// Area-1 entries alternate templates: even indexes use the
									// held THA line and odd ones this THL line. The THA line must
									// therefore come before the THL line in the template.
									for(int k=0; k<dispAera1.size();k++){
										if(k%2 != 0){
											strBuf.append(strLoopLine1Tmp.replaceAll(
													"@txtcont_thl@", dispAera1.get(k))).append("\n");
										}else{
											strBuf.append(strThaLine.replaceAll(
													"@txtcont_tha@", dispAera1.get(k))).append("\n");
										}
									}
									strThlLine = strLoopLine1Tmp;
								}else if(strLoopLine1Tmp.indexOf("@count@") != -1)
								{
									// Uses the saved THL line, so @count@ must come after it in
									// the template. The value is the entry count plus one; e.g. 3
									// entries give 4.
									strBuf.append(strThlLine.replaceAll("@count@", (dispAera1.size() + 1)+"")).append("\n");
								}else if(strLoopLine1Tmp.indexOf("@bg_color@") != -1)
								{
									strBuf.append(strLoopLine1Tmp.replaceAll("@bg_color@", "#005900")).append("\n");
								}else if(strLoopLine1Tmp.indexOf("@shield_type@") != -1)
								{
									// The shield image is written once per item; resetting the
									// type prevents repeats.
									if(iSrnType >= 0){
										strBuf.append(strLoopLine1Tmp.replaceAll("@shield_type@", strArrSRN[iSrnType])).append("\n");
										iSrnType = -1;
									}
								}else
								{
									strBuf.append(strLoopLine1Tmp).append("\n");
								}
							}
							iAreaLines += iDispLines;
						}
						// Per-item lists are cleared so entries do not carry into the next item.
						dispAera1.clear();
						dispAera2.clear();
						iCnt++;
						strRcdSrn = null;
					}
					bIsLoop = false;

				}else if (!bIsLoop) {
					// Lines outside the loop block are copied unchanged.
					strBuf.append(line).append("\n");
				}
			}
			dispHtml = strBuf.toString();
		}catch(IOException ex)
		{
			Log.e("HelloLocalFile", ex.toString());
			// On a read failure an empty page is loaded.
			dispHtml = "";
		}
		
		try {
			if (null != strm) strm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		webView.setPictureListener(new MyPictureListener());

		isRendering = true;
		webView.clearView();
		// The asset base URL lets the template refer to images such as "A1.png" by relative name.
		webView.loadDataWithBaseURL("file:///android_asset/", dispHtml, "text/html", "utf-8" , null);
	}

	public void setJunctionVisible(boolean isVisible ){
		if(null != mapView) {
			mapView.setJunctionVisible(isVisible);
		}
	}

	public void showGuidanceList() {
		if(guide_Info != null){
			guide_Info.showGuidanceList();
		}
	}
	
	public void initGuideICList(){
		if(guide_Info != null){
			guide_Info.initGuideList();
		}
	}

	public void hideGuideList() {
		if(guide_Info != null){
			guide_Info.hideGuideList();
		}

	}

	public void hideGuideInfomation() {
		if(guide_Info != null){
			guide_Info.hideGuideInfomation();
		}
	}

	/**
	 * 案内終了時にガイド情報を非表示にする
	 */
	public void hideGuideInfomationForGuideEnd() {
		if(guide_Info != null){
			guide_Info.hideGuideInfomationForGuideEnd();
		}
		//案内終了後、ナビボタンを表示状態に戻す
		m_oTopView.setNaviButtonHiddenFlag(false);
		m_oTopView.updateNaviButtons();
	}
	
	public void hiddenRepeatImageButton(){
		// Posted to the UI thread so it can be called from other threads.
		runOnUiThread(new Runnable() {
			public void run() {
				if(guide_Info != null){
					guide_Info.hiddenRepeatImageButton();
				}
			}
		});
	}
	
	/**
	 * 交差点情報を隠す
	 */
	public void hideDisplayBoard() {
		if(guide_Info != null){
			guide_Info.hideDisplayBoard();
		}
	}

	/**
	 * 案内ガイド情報を非表示
	 */
	public void hideGuideInfo() {
		if(guide_Info != null){
			guide_Info.hideGuideInfo();
		}
	}
	
}
