/*
 * Shows the vehicle information top screen. An AsyncTaskManager request delivers a response string
 * to a handler, which passes it to MyCarInfoConnector parsers for the car picture, the
 * driving-monitor values and the remote-check results. A picture result starts a second
 * asynchronous image request, whose handler scales the bitmap to the screen width. Monitor and
 * remote-check items are sorted by display sequence, turned into FormItem rows and pushed into two
 * list views, whose heights come from row counters that persist across fetches until the update
 * button resets them. Button clicks lead to detail, report or login-check forms, and gotoNextForm
 * skips login-check when authorization for the remembered destination was already checked.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarInfoConnector;
import jp.co.alridor.smartGLINK.util.TrackingHelper;
import jp.co.alridor.smartGLINK.util.Utility;

public class MyCarInfoTopActivity extends BaseFormActivity {

	private ScrollView myCarInfoScrollView = null;
	private ImageView myCarPictureImageView = null;
	private LinearLayout cautionLinearLayout = null;
	private TextView detectionTimeTmt1TextView = null;
	private LinearLayout drivingMonitorInfoLinearLayout = null;
	private TextView detectionTimeTmt2TextView = null;
	private Button detailedInfoButton = null;
	private Button maintenanceReportButton = null;
	private Button remoteCheckButton = null;
	private Button myCarSetupButton = null;
	private Button updateButton = null;
	private LinearLayout myCarInfoLinearLayout = null;
	
	/**
	 * Message codes handled by the image handler in setMyCarPicture; any other code leaves
	 * bmCarImg as it was before scaling.
	 */
	public static final int GET_DATA_SUCCESS = 10;
	public static final int GET_DATA_FAIL = 99;
    /**
     * Type codes compared with FormItem.getMyCarInfoType() when filtering driving-monitor rows; a
     * RAGE value equal to STR_RAGE_65535 is shown as the supply-with-oil text, and STR_NO_DETECTED
     * marks a value replaced by the not-able-to-detect message.
     */
    static final String STR_AFFC = "AFFC";
    static final String STR_FUGAGE = "FUGAGE";
    static final String STR_RAGE_65535 = "65535";
    static final String STR_RAGE = "RAGE";
    static final String STR_TOFC = "TOFC";
    static final String STR_ODO = "ODO";
    static final String STR_NO_DETECTED = "no_detected";
    /**
     * Only remote-check items of this type become rows in the caution list.
     */
    static final String SECURITY_CAUTION = "caution";
    /**
     * Parallel arrays indexed like the sorted driving-monitor list, filled in
     * setDrivingMonitorInfo and passed to the detailed-info screen; they stay null until driving
     * data arrives, so the detailed-info button sends null arrays before then.
     */
    private String[] arrDetaileInfoType = null;
    private String[] arrDetaileInfoTypeName = null;
    private String[] arrDetaileInfoData = null;
    private String strDetaileInfoDetectionTime = "";
    /**
     * Destination action remembered while the login-check form acts as a gate; read by
     * prepareNextFormParams and gotoNextForm.
     */
    private String itemLoginCheck = "";
	
	/**
	 * bmCarImg holds the unscaled source and is recycled as soon as the scaled copy exists;
	 * resizeBmp is the bitmap shown in the picture view and is recycled in onDestroy.
	 */
	Bitmap bmCarImg = null;
	Bitmap resizeBmp = null;
	ProgressDialog progressDialog = null;
	
	/**
	 * Set by the remote-check and setup buttons so the navigation overrides treat the next
	 * login-check item as a gated jump; cleared in prepareNextFormParams.
	 */
	protected boolean activityActionFlg = false;
	/**
	 * Visible row counts for the two lists; they only grow inside the row builders, they drive the
	 * computed list heights, and only the update button resets them to zero.
	 */
	private int drivingMonitorInfoLineCount = 0;
	private int remoteCheckLineCount = 0;
	
	protected ListView remoteCheckListView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
		
		// コンテキスト契約状態を取得
	    if(contractStatus == null || contractStatus.equals("")){
			// Uses the app-wide contract form when the inherited status is null or empty, before
			// the tab bar is built from it.
			contractStatus = AppMain.getContractForm();
	    }
	    setTabMenuBar(contractStatus);		
		
	    // Starts the first asynchronous fetch; the screen keeps its hidden initial state until the
	    // handler runs.
	    getMyCarInfo();
	}	
	
	@Override
	protected void resetControls() {
	    super.resetControls();
		myCarInfoScrollView = (ScrollView) findViewById(R.id.ScrollViewMyCarInfo);
		myCarPictureImageView = (ImageView) findViewById(R.id.imageViewMyCarpicture);
		updateButton = (Button) findViewById(R.id.ButtonUpdate);
		if (updateButton != null)updateButton.setOnClickListener(this);
		detailedInfoButton = (Button) findViewById(R.id.ButtonDetailedInfo);
		if (detailedInfoButton != null) detailedInfoButton.setOnClickListener(this);
		maintenanceReportButton = (Button) findViewById(R.id.ButtonMaintenanceReport);
		if (maintenanceReportButton != null){
			// When the contract form is "4", the maintenance report button is removed from the
			// layout and gets no listener.
			if(!AppMain.getContractForm().equals("4")){
				maintenanceReportButton.setOnClickListener(this);
			} else{
				maintenanceReportButton.setVisibility(View.GONE);
			}
		}
			
		remoteCheckButton = (Button) findViewById(R.id.ButtonRemoteCheck);
		if (remoteCheckButton != null)remoteCheckButton.setOnClickListener(this);
		myCarSetupButton = (Button) findViewById(R.id.ButtonMyCarSetup);
		if (myCarSetupButton != null)myCarSetupButton.setOnClickListener(this);

		// コンテキスト契約状態を取得
	    if(contractStatus == null || contractStatus.equals("")){
			contractStatus = AppMain.getContractForm();
	    }
		// 遠隔契約の場合のみ表示する
		if ((AppMain.hasGLinkContract()) && (!AppMain.is3GPlan())) {
			if (remoteCheckButton != null)remoteCheckButton.setVisibility(View.VISIBLE);
			if (myCarSetupButton != null)myCarSetupButton.setVisibility(View.VISIBLE);
		} else {
			if (remoteCheckButton != null)remoteCheckButton.setVisibility(View.GONE);
			if (myCarSetupButton != null)myCarSetupButton.setVisibility(View.GONE);
		}
		
		// The caution, driving-monitor and info sections start hidden; the response handler shows
		// each one only when it has data or rows.
		cautionLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutCaution);
		if (cautionLinearLayout != null)cautionLinearLayout.setVisibility(View.GONE);
		detectionTimeTmt1TextView = (TextView) findViewById(R.id.TextViewDetectionTimeTmt1);
		drivingMonitorInfoLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutDrivingMonitorInfo);
		if (drivingMonitorInfoLinearLayout != null) drivingMonitorInfoLinearLayout.setVisibility(View.GONE);
		detectionTimeTmt2TextView = (TextView) findViewById(R.id.TextViewDetectionTimeTmt2);
		// The remote-check list gets an empty adapter so that remoteCheck_updateData can later
		// cast getAdapter() and replace its items.
		remoteCheckListView = (FormView) findViewById(R.id.formBodyRemoteCheck);
		if (remoteCheckListView != null) {
			FormAdapter remoteCheckAdapter = new FormAdapter(this, new ArrayList<FormItem>(){});
			remoteCheckListView.setAdapter(remoteCheckAdapter);
		}
		myCarInfoLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutMyCarInfo);
		// INVISIBLE rather than GONE keeps the section's space in the layout until the first
		// response makes it visible.
		if (myCarInfoLinearLayout != null) myCarInfoLinearLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
		
		// Drops view references and recycles both bitmaps so their pixel memory is released when
		// the screen goes away.
		myCarInfoScrollView = null;
		cautionLinearLayout = null;
		detectionTimeTmt1TextView = null;
		drivingMonitorInfoLinearLayout = null;
		detectionTimeTmt2TextView = null;
		detailedInfoButton = null;
		maintenanceReportButton = null;
		remoteCheckButton = null;
		myCarSetupButton = null;
		updateButton = null;
		myCarInfoLinearLayout = null;
		remoteCheckListView = null;
		
		if(bmCarImg!=null){
			bmCarImg.recycle();
			bmCarImg = null;
		}
		if(resizeBmp!=null){
			resizeBmp.recycle();
			resizeBmp = null;
		}
    }
	
	@Override
    public void onClick(View view) {
		FormItem item = null;
		int id = view.getId();
        if (id == R.id.ButtonDetailedInfo) {
        	item = new FormItem("mycar-detailed-info");
			// The detailed-info screen gets the parallel detail arrays and the formatted detection
			// time directly in the bundle, with "position" 2.
			Bundle data = ActivityFactory.getInstance().prepareNextFormParams(item);
			data.putInt("position", 2);
			data.putStringArray("TYPE_NAME", arrDetaileInfoTypeName);
            data.putStringArray("TYPE", arrDetaileInfoType);
            data.putStringArray("DATA", arrDetaileInfoData);
            data.putString("DATETIME", strDetaileInfoDetectionTime);
			ActivityFactory.getInstance().gotoNextForm(this, data);
			// Navigation is already done here, so clearing item keeps the shared gotoNextForm call
			// below from firing a second time.
			item = null;
        } else if (id == R.id.ButtonMaintenanceReport) {
        	item = new FormItem("mycar-maintenance-report");	
        } else if (id == R.id.ButtonRemoteCheck) {	
        	// The real destination is remembered and the login-check form is requested instead;
        	// gotoNextForm may replace it with the destination directly.
        	itemLoginCheck = "mycar-remote-check";
        	item = new FormItem("login-check");	
            if (item.getAction()!= null){
		        TrackingHelper.trackClickAction(itemLoginCheck);
	        }
        	activityActionFlg = true;
        } else if (id == R.id.ButtonMyCarSetup) {
        	itemLoginCheck = "mycar-setting";
        	item = new FormItem("login-check");	
            if (item.getAction()!= null){
		        TrackingHelper.trackClickAction(itemLoginCheck);
	        }
        	activityActionFlg = true;
        } else if (id == R.id.ButtonUpdate) {	
        	// The counters accumulate inside the row builders, so they and both lists are cleared
        	// before refetching; otherwise the computed list heights would keep growing.
        	drivingMonitorInfoLineCount = 0;
			remoteCheckLineCount = 0;
			if (mListView != null)mListView.removeAllViewsInLayout();
			if(remoteCheckListView != null) remoteCheckListView.removeAllViewsInLayout();
			getMyCarInfo();		
        } else if (id == R.id.GLink_ButtonMyCarInfo) {	
        	// Returning here skips super.onClick for the button of the current screen.
        	return;
        }
                    
        // item is non-null only for the report, remote-check and setup buttons.
        if(item!=null){
			gotoNextForm(item);     		
        } 
        // All other clicks, tab buttons included, also reach the base class.
        super.onClick(view);
	}
	
	private void getMyCarInfo(){
		
    	// 車両情報取得のレスポンスオブジェクトを作成
    	Handler myCarInfoHandler = new Handler() {

    		@Override
            public void handleMessage(Message msg) {
    			
            	// msg.what 0 carries the response string in msg.obj, 1 is ignored and 3 closes the
            	// screen.
            	switch (msg.what) {
				case 0:
			    	// レスポンスオブジェクトを作成
			    	ArrayList<FormItem> mycarDrivingInfo = new ArrayList<FormItem>();
			    	HashMap<String, String> driveDetctDateTime = new HashMap<String, String>();
			    	ArrayList<FormItem> remoteCheckInfo = new ArrayList<FormItem>();
			    	HashMap<String, String> remoteDetctDateTime = new HashMap<String, String>();
	            	// Each connector parser reads the same response string; the image result
	            	// decides between fetching the real picture and showing the bundled no-picture
	            	// drawable.
	            	String resultImg = MyCarInfoConnector.getInstance().receiveGetImageUrl((String)msg.obj);
	            	String resultDrive = "";
	            	String resultRemote = "";
	            	// With code "010000" the picture is requested asynchronously through
	            	// setMyCarPicture; any other code shows the placeholder at once.
	            	if(resultImg.equals("010000")){
	            		setMyCarPicture();
	            	} else{
        				if (myCarPictureImageView != null) {
        					
        					bmCarImg = BitmapFactory.decodeResource(getResources(),
        			                R.drawable.lx_nopicture);

            				//画面幅にあわせる margin 5px x 2
        			        DisplayMetrics displayMetrics = new DisplayMetrics();
        			        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        			        float dispWidth = displayMetrics.widthPixels - 10;
        			        int orgWidth = bmCarImg.getWidth();
        			        int orgHeight = bmCarImg.getHeight();
        			        // With a 1080 px wide screen dispWidth is 1070, so a 535 px wide
        			        // drawable gets scale 2.0 and both dimensions double, which keeps the
        			        // aspect ratio.
        			        float resizeScale = dispWidth / orgWidth;
        			        Matrix matrix = new Matrix();
        			        matrix.postScale(resizeScale, resizeScale);
        			        //リサイズ
        			        resizeBmp = Bitmap.createBitmap(bmCarImg, 0, 0, orgWidth, orgHeight, matrix, true);
        			        //リサイズ後の画像をimageViewに指定
        			        myCarPictureImageView.setImageBitmap(resizeBmp);
                			
                			// show the image on the screen
                			myCarPictureImageView.setVisibility(View.VISIBLE);
	    	            	myCarPictureImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    	            	
	    		        	// Recycle
	    		        	if(bmCarImg!=null){
	    		        		// The source is no longer needed once createBitmap has produced
	    		        		// the scaled copy held in resizeBmp.
	    		        		bmCarImg.recycle();
	    		        		bmCarImg = null;
	    		        	}		
	            		}
	            	}
				
	            	// The info section becomes visible whatever the parse results are, replacing
	            	// the INVISIBLE state set in resetControls.
	            	if (myCarInfoLinearLayout != null) myCarInfoLinearLayout.setVisibility(View.VISIBLE);
					// 車両監視情報取得(契約がある場合のみ)
		        	// コンテキスト契約状態を取得
		    		if ((AppMain.hasGLinkContract()) && (!AppMain.is3GPlan()) ) {	    				
		            	// Fills mycarDrivingInfo and puts the detection time under the "DATETIME"
		            	// key of driveDetctDateTime.
		            	resultDrive = MyCarInfoConnector.getInstance().receiveGetDrivingMonitorInfo((String)msg.obj, mycarDrivingInfo, driveDetctDateTime);
						if(resultDrive.equals("010000")){
							String detctDateTime = driveDetctDateTime.get("DATETIME");
							// Rows are built only when a non-empty detection time exists; without
							// one, the driving section stays hidden even if items were parsed.
							if (detctDateTime != null && !detctDateTime.equals("")) {
								strDetaileInfoDetectionTime = Utility.formatDateGLink(detctDateTime);
								if (detectionTimeTmt2TextView != null) detectionTimeTmt2TextView.setText(strDetaileInfoDetectionTime);
								if (mycarDrivingInfo.size() > 0) {
									setDrivingMonitorInfo(mycarDrivingInfo);
									// 表示する行がある場合のみ表示
									if (drivingMonitorInfoLinearLayout != null && drivingMonitorInfoLineCount > 0) drivingMonitorInfoLinearLayout.setVisibility(View.VISIBLE);
								}
							}
						}
						// リモート診断取得
						resultRemote = MyCarInfoConnector.getInstance().receiveGetRemote((String)msg.obj, remoteCheckInfo, remoteDetctDateTime);
						// Any other remote code hides the remote-check button, even though
						// resetControls showed it for this contract.
						if(resultRemote.equals("010000")){
							setRemoteCheckInfo(remoteCheckInfo, remoteDetctDateTime);
						} else {
							if (remoteCheckButton != null) remoteCheckButton.setVisibility(View.GONE);
						}
						// The error dialog is skipped only when the remote code is "010000" or
						// "110003", the drive code is "010000" or "110001", and the image code is
						// "010000"; any other combination shows the default error exactly once
						// through one of the three calls.
						if(resultRemote.equals("010000") || resultRemote.equals("110003")){
							if(resultDrive.equals("010000") || resultDrive.equals("110001")){
								if(!resultImg.equals("010000")){
									handleNoData(R.string.dlg_msg_error_default);
								}
							} else{
								handleNoData(R.string.dlg_msg_error_default);
							}
						} else{
							handleNoData(R.string.dlg_msg_error_default);
						}
					} else {
						// Without the contract, only the picture result can trigger the error
						// dialog.
						if (drivingMonitorInfoLinearLayout != null) drivingMonitorInfoLinearLayout.setVisibility(View.GONE);
						if(!resultImg.equals("010000")){
							handleNoData(R.string.dlg_msg_error_default);
						}
					}
					if(myCarInfoScrollView != null){
						// Each fetch, including a refresh from the update button, returns the view
						// to the top.
						myCarInfoScrollView.scrollTo(0, 0);	
					}
					// removeBlockLayout on the form root is the last step of handling a response,
					// after any error dialog.
					RelativeLayout relativeLayoutForm = (RelativeLayout) findViewById(R.id.RelativeLayoutForm);
					if(relativeLayoutForm != null){
						removeBlockLayout(relativeLayoutForm);
					}
					break;
				case 1:	
					//do nothing					
					break;
				case 3:
					// msg.what 3 closes the activity.
					finish();
					break;
            	}
            }
        };
    
    	// Results come back only through myCarInfoHandler, which is handed to the task manager
    	// here with key "10001" and an empty argument array.
    	new AsyncTaskManager(this, "10001", myCarInfoHandler).execute(new String[]{});
	}
	
	/**
	 * All error paths above show the default message as an ERROR-type dialog through this helper.
	 */
	private void handleNoData(int resId) {
		
		// ダイアログ表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId);
	}
	
	/**
	 * Requests the car image and, in its handler, scales whatever bitmap results to the screen
	 * width before showing it.
	 */
	private void setMyCarPicture(){
		
		Handler carImageHndler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
            	switch (msg.what) {
				// Uses the connector's downloaded bitmap, falling back to the bundled no-picture
				// drawable when it returned null.
				case GET_DATA_SUCCESS:
    				if (myCarPictureImageView != null) {
    	    			bmCarImg = MyCarInfoConnector.getInstance().GetMycarImage();
                		if(bmCarImg == null){
        					
        					bmCarImg = BitmapFactory.decodeResource(getResources(),
        			                R.drawable.lx_nopicture);
                		}
        			}
					break;
				case GET_DATA_FAIL:
					bmCarImg = BitmapFactory.decodeResource(getResources(),
			                R.drawable.lx_nopicture);
					break;
				}
				
				//画面幅にあわせる margin 5px x 2
			    DisplayMetrics displayMetrics = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			    float dispWidth = displayMetrics.widthPixels - 10;
			    // With no view or no bitmap there is nothing to show, so any loaded bitmap is
			    // recycled before returning.
			    if (myCarPictureImageView == null || bmCarImg == null) {
			    	if (bmCarImg != null) {
			    		bmCarImg.recycle();
			    		bmCarImg = null;
			    	}
			    	return;
			    }
			    int orgWidth = bmCarImg.getWidth();
			    int orgHeight = bmCarImg.getHeight();
			    // Same width-fit scaling as the placeholder path in the response handler: screen
			    // width minus 10 px, divided by the source width.
			    float resizeScale = dispWidth / orgWidth;
			    Matrix matrix = new Matrix();
			    matrix.postScale(resizeScale, resizeScale);
			    //リサイズ
			    resizeBmp = Bitmap.createBitmap(bmCarImg, 0, 0, orgWidth, orgHeight, matrix, true);
			    //リサイズ後の画像をimageViewに指定
			    myCarPictureImageView.setImageBitmap(resizeBmp);

    			// show the image on the screen
    			myCarPictureImageView.setVisibility(View.VISIBLE);
            	
            	myCarPictureImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
           	
            	// Recycle
            	if(bmCarImg!=null){
            		bmCarImg.recycle();
            		bmCarImg = null;
            	}
            }
        };
    		
        // Only starts the download; all display work happens in the handler above when the
        // connector reports back.
        MyCarInfoConnector.getInstance().requestMycarImage(this,carImageHndler);
	}
	
	/**
	 * Builds caution rows from remote-check items and shows the detection time; an empty list
	 * returns before the time is shown, so the caution section stays hidden.
	 */
	private void setRemoteCheckInfo(ArrayList<FormItem> dataList, HashMap<String, String> detctDateTime){
		
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		int arraySize = dataList.size();
		if (arraySize == 0) {
			return;
		}
		// order by dispseq (bubble-sort)
		int temp = 0;
		// Ascending bubble sort on display sequence: values 3,1,2 become 1,3,2 and then 1,2,3 in
		// the first pass, and the second pass makes no swaps.
		for (int currentBubble = 0; currentBubble < arraySize - 1; currentBubble++) {
			for (int i = 1; i < arraySize - currentBubble; i++) {
				if (dataList.get(i - 1).getMyCarInfoDispSeq() > dataList.get(i).getMyCarInfoDispSeq()) {
					temp = i - 1;
					FormItem tmpItem  = dataList.get(temp);
					dataList.set(temp, dataList.get(i));
					dataList.set(i, tmpItem);
				}
			}
		}
		//リスト更新
		String myCarInfoType;
		for (int i = 0; i < arraySize; i++) {
			FormItem mycarItem = dataList.get(i);
			myCarInfoType = mycarItem.getMyCarInfoType();
			// Items of any type other than SECURITY_CAUTION are skipped and add no row.
			if(myCarInfoType != null && myCarInfoType != ""){
				if (myCarInfoType.equals(SECURITY_CAUTION)) {
					String typeName = mycarItem.getMyCarInfoTypeName();
					String data = mycarItem.getMyCarInfoData();	
					// A "no_detected" value is shown as the not-able-to-detect message instead of
					// the raw text.
					if (data.equals(STR_NO_DETECTED)) {
						data = getString(R.string.form_msg_not_able_to_detect);
					}
					// The row text is the value, and the item's type name goes under the "header"
					// key.
					FormItem newItem = new FormItem(25, "id" + i, data, "mycar-info-Top", false ,false);
					newItem.map.put("header", typeName);
					formData.add(newItem);
					remoteCheckLineCount++;					
				}
			}
		}
		if (detctDateTime != null && detectionTimeTmt1TextView != null){
			String detectionDateTime = detctDateTime.get("DATETIME");
			if (detectionDateTime != null && !detectionDateTime.equals("")) {
				detectionDateTime = Utility.formatDateGLink(detectionDateTime);
				detectionTimeTmt1TextView.setText(detectionDateTime);
				// The caution section appears only when a detection time exists and at least one
				// caution row was added.
				if (cautionLinearLayout != null && remoteCheckLineCount > 0) cautionLinearLayout.setVisibility(View.VISIBLE);				
			}
		}
		// formData is inherited and shared with the driving-monitor builder; this runs after that
		// builder in the handler, so formData ends up holding the caution rows.
		MyCarInfoTopActivity.this.formData = formData;
		remoteCheck_updateData();
	}
	
	private void remoteCheck_updateData() {
		if (remoteCheckListView != null) {
			if (null != MyCarInfoTopActivity.this.formData) {
				FormAdapter adapter = ((FormAdapter) remoteCheckListView.getAdapter());
				adapter.updateItems(MyCarInfoTopActivity.this.formData);
			}	
			remoteCheckListView.setFooterDividersEnabled(false);	
	        // get row height that adapts with resolution
	        TypedValue tv = new TypedValue();
	        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
	        TypedValue.coerceToString(tv.type, tv.data);
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
			// If the theme's list row height resolves to 128 px at density 2.0, each row counts
			// 128 - 30 = 98 px; three rows give 294 px, and the next step adds 2 px per row for
			// 300 px in total.
			int listItemHeight = (int) ((tv.getDimension(dm) - (15 * dm.density)) * remoteCheckLineCount);
			LayoutParams layoutParams = remoteCheckListView.getLayoutParams();
			layoutParams.height = listItemHeight + remoteCheckLineCount * 2;
			remoteCheckListView.requestLayout();
		}
	}

	/**
	 * Sorts the monitor items, records each item's formatted value in the detail arrays at its
	 * sorted index, and adds only the filtered types as list rows.
	 */
	private void setDrivingMonitorInfo(ArrayList<FormItem> dataList){
		
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		int arraySize = dataList.size();
		if (arraySize == 0) {
			return;
		}
		// order by dispseq (bubble-sort)
		int temp = 0;
		for (int currentBubble = 0; currentBubble < arraySize - 1; currentBubble++) {
			for (int i = 1; i < arraySize - currentBubble; i++) {
				if (dataList.get(i - 1).getMyCarInfoDispSeq() > dataList.get(i).getMyCarInfoDispSeq()) {
					temp = i - 1;
					FormItem tmpItem  = dataList.get(temp);
					dataList.set(temp, dataList.get(i));
					dataList.set(i, tmpItem);
				}
			}
		}
		//リスト更新
		String myCarInfoType;
		String strMycarDrivingInfo = "";
		String myCarInfoTypeName;
		// The arrays are reallocated on each call with one slot per item, so their indices line up
		// with the sorted list, including items that are not listed.
		arrDetaileInfoType = new String[arraySize];
		arrDetaileInfoTypeName = new String[arraySize];
		arrDetaileInfoData = new String[arraySize];
		for (int i = 0; i < arraySize; i++) {
			FormItem mycarItem = dataList.get(i);
			// A null item leaves null in all three arrays at its index.
			if(mycarItem != null){
				myCarInfoType = mycarItem.getMyCarInfoType();
				myCarInfoTypeName = mycarItem.getMyCarInfoTypeName();
				// A "no_detected" value is replaced by the not-able-to-detect message both in the
				// row and in the detail data.
				if (mycarItem.getMyCarInfoData().equals(STR_NO_DETECTED)) {
					// 検出不可の場合
					FormItem newItem = new FormItem(24, "id" + i, (String) getResources().getText(R.string.form_msg_not_able_to_detect));
					strMycarDrivingInfo = (String) getResources().getText(R.string.form_msg_not_able_to_detect);
					
					arrDetaileInfoType[i] = myCarInfoType;
					arrDetaileInfoTypeName[i] = myCarInfoTypeName;
					arrDetaileInfoData[i] = strMycarDrivingInfo;
					
					// With iseConnect19, every type except FUGAGE, AFFC, RAGE and TOFC is listed;
					// otherwise only FUGAGE, AFFC, RAGE and ODO are listed. The same filter is
					// repeated in all three branches.
					if(AppMain.iseConnect19()){
						if(!myCarInfoType.equals(STR_FUGAGE) && !myCarInfoType.equals(STR_AFFC) && !myCarInfoType.equals(STR_RAGE) && !myCarInfoType.equals(STR_TOFC)){
							newItem.map.put("header", myCarInfoTypeName);
							formData.add(newItem);
							drivingMonitorInfoLineCount++;
						}
					}else{
						if(myCarInfoType.equals(STR_FUGAGE) || myCarInfoType.equals(STR_AFFC) || myCarInfoType.equals(STR_RAGE) || myCarInfoType.equals(STR_ODO)){
							newItem.map.put("header", myCarInfoTypeName);
							formData.add(newItem);
							drivingMonitorInfoLineCount++;
						}					
					}
					
				} else if(myCarInfoType.equals(STR_FUGAGE)){
				// FUGAGE：項目値をそのまま表示
					FormItem newItem = new FormItem(23, "id" + i, mycarItem.getMyCarInfoData());
					strMycarDrivingInfo = mycarItem.getMyCarInfoData();
					
					arrDetaileInfoType[i] = myCarInfoType;
					arrDetaileInfoTypeName[i] = myCarInfoTypeName;
					arrDetaileInfoData[i] = strMycarDrivingInfo;
					
					// Under iseConnect19 this filter excludes FUGAGE, so in that case a FUGAGE
					// value reaches only the detail arrays.
					if(AppMain.iseConnect19()){
						if(!myCarInfoType.equals(STR_FUGAGE) && !myCarInfoType.equals(STR_AFFC) && !myCarInfoType.equals(STR_RAGE) && !myCarInfoType.equals(STR_TOFC)){
							newItem.map.put("header", myCarInfoTypeName);
							formData.add(newItem);
							drivingMonitorInfoLineCount++;
						}
					}else{
						if(myCarInfoType.equals(STR_FUGAGE) || myCarInfoType.equals(STR_AFFC) || myCarInfoType.equals(STR_RAGE) || myCarInfoType.equals(STR_ODO)){
							newItem.map.put("header", myCarInfoTypeName);
							formData.add(newItem);
							drivingMonitorInfoLineCount++;
						}					
					}
				} else {
				// それ以外：項目値に単位を付けて表示
					String textData = "";
					FormItem newItem = null;
					String data = mycarItem.getMyCarInfoData();
					
					// A RAGE value of exactly "65535" becomes the supply-with-oil message instead
					// of a number with a unit.
					if(myCarInfoType.equals(STR_RAGE) && data.equals(STR_RAGE_65535)){
						textData = getString(R.string.form_msg_supply_with_oil);
						newItem = new FormItem(24, "id" + i, textData);
					}
					
					else if (mycarItem.getMyCarInfoData().indexOf(".") == -1) {
						String strTmp = Utility.insertComma(mycarItem.getMyCarInfoData());									
						newItem = new FormItem(24, "id" + i, strTmp + mycarItem.getMyCarInfoUnit());
						textData = strTmp + mycarItem.getMyCarInfoUnit();
					} 
					else {
					// 項目値に「.」あり
						String[] arrTmp = mycarItem.getMyCarInfoData().split("\\.");
						textData = Utility.insertComma(arrTmp[0]) + mycarItem.getMyCarInfoUnit();
						// ODO and RAGE drop the fraction in both the row and the detail text, so
						// "34567.8" for ODO shows insertComma("34567") plus the unit.
						if (myCarInfoType.equals(STR_ODO) || myCarInfoType.equals(STR_RAGE) || arrTmp.length <= 1) {
						// ODO・RAGE：項目値の小数部分は表示しない
							newItem = new FormItem(24, "id" + i, Utility.insertComma(arrTmp[0]) + mycarItem.getMyCarInfoUnit());
						} 
						else {
						// それ以外の項目の場合
							newItem = new FormItem(24, "id" + i, Utility.insertComma(arrTmp[0]) + "." + arrTmp[1] + mycarItem.getMyCarInfoUnit());
							textData = Utility.insertComma(arrTmp[0]) + "." + arrTmp[1] + mycarItem.getMyCarInfoUnit();
						}
					}
					arrDetaileInfoType[i] = myCarInfoType;
					arrDetaileInfoTypeName[i] = myCarInfoTypeName;
					arrDetaileInfoData[i] = textData;
					
					if(AppMain.iseConnect19()){
						if(!myCarInfoType.equals(STR_FUGAGE) && !myCarInfoType.equals(STR_AFFC) && !myCarInfoType.equals(STR_RAGE) && !myCarInfoType.equals(STR_TOFC)){
							newItem.map.put("header", myCarInfoTypeName);
							formData.add(newItem);
							drivingMonitorInfoLineCount++;
						}
					}else{
						if(myCarInfoType.equals(STR_FUGAGE) || myCarInfoType.equals(STR_AFFC) || myCarInfoType.equals(STR_RAGE) || myCarInfoType.equals(STR_ODO)){
							newItem.map.put("header", myCarInfoTypeName);
							formData.add(newItem);
							drivingMonitorInfoLineCount++;
						}					
					}
				}
				
			}
		}
		
		// Hands the rows to the shared formData field before the list update; setRemoteCheckInfo
		// overwrites it afterwards when it runs.
		MyCarInfoTopActivity.this.formData = formData;
		drivingMonitorInfo_updateData();
	}
	
	/**
	 * Uses the inherited mListView with the same height formula as remoteCheck_updateData, driven
	 * by drivingMonitorInfoLineCount.
	 */
	private void drivingMonitorInfo_updateData() {
		if (mListView != null) {
			if (null != MyCarInfoTopActivity.this.formData) {
				FormAdapter adapter = ((FormAdapter) mListView.getAdapter());
				adapter.updateItems(MyCarInfoTopActivity.this.formData);
			}			
			mListView.setFooterDividersEnabled(false);
	
	        // get row height that adapts with resolution
	        TypedValue tv = new TypedValue();
	        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
	        TypedValue.coerceToString(tv.type, tv.data);
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
			int listItemHeight = (int) ((tv.getDimension(dm) - (15 * dm.density)) * drivingMonitorInfoLineCount);
			LayoutParams layoutParams = mListView.getLayoutParams();
			layoutParams.height = listItemHeight + drivingMonitorInfoLineCount * 2;
			mListView.requestLayout();
		}
	}
	
    @Override
	protected Bundle prepareNextFormParams(FormItem item) {
        // Only while a gated button has set activityActionFlg does the login-check form receive
        // "lastAction" with the real destination; the flag is cleared on every call, so a later
        // navigation is not treated as gated.
        Bundle data = super.prepareNextFormParams(item);

        if (activityActionFlg) {
        	if(item.getAction().equals("login-check")) {
        		data.putString("lastAction", itemLoginCheck);
        	}
        }
        activityActionFlg = false;
        return data;
	}
    
    @Override
    protected void gotoNextForm(FormItem item) {
    	// When tabActionFlg is set, gating is bypassed and the item goes to the base class
    	// unchanged.
    	if(!tabActionFlg){
	        if (activityActionFlg) {
	        	if(item.getAction().equals("login-check")) {
	        		// If authorization for the remembered destination was already checked, the
	        		// login-check form is skipped and the destination form is opened directly.
	        		if (AppMain.isAuthorizationChecked(itemLoginCheck)){
	        			item = new FormItem(itemLoginCheck);
	        			super.gotoNextForm(item);
	        			return;
	        		}
	        	}
	        }
    	}
    	super.gotoNextForm(item);
    }

}
