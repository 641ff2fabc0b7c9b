package jp.co.alridor.smartGBOOK.navi.maps;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import net.lorlalio.v2.naviengine.MapDownloadListener;
import net.lorlalio.v2.naviengine.PlatformWrapper;
import net.lorlalio.v2.naviengine.ResourceDataProcess;

public class MapActivity extends BaseActivity
		implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {

	private static Context sContext;
	private static Handler mHandler;

	   private static boolean isStorageCapacityChecking;
	 /**
     * このActivityで表示する「Dialog」のID。
     * 何も表示していない場合は-1とする。
     */
    private int mShowingDialogId = -1;

	private int mRequestedNaviMode = 0;
	private boolean needPoiTop = false;
	
	private boolean showingPoiTop = false;

    private MapView mapView;

	private CountDownLatch mInitializedLatch;

	private final List<Runnable> mReservedDaStatusChanged;

	private static boolean isEngineReinitializeCheck; // エンジン再初期化時の地図バージョンチェック中かどうかのフラグ

	private static boolean isUserCancel_mv;

	private static boolean mIsUpdate;

	private ProgressBar dialogProgressBar;
	private TextView dialogProgressText;

	private MapTopView m_oTopView;

	private GuideView guide_Info;

	private static boolean isMapDownloadSuccess;

	private static SharedPreferences g_mv_preference;

	boolean notifiedStorageCapacityFail;
    
	String mapDownloadErrorTitle;
	String mapDownloadErrorText;

	@Override
	public void notifyFinishCheckMapInfo(boolean result, int errorCode, boolean isUpdated, String mapversion, String detailInfo) {

	    logGp("MapActivity#notifyFinishCheckMapInfo() result=" + result + " errorCode=" + errorCode
	            + " isUpdated:" + isUpdated + " isEngineReinitializeCheck:" + isEngineReinitializeCheck + " mShowingDialogId == NO_DIALOG_SHOWING:" + (mShowingDialogId == -1));

	    mIsUpdate = isUpdated;
	    final WeakReference<MapActivity> activityRef = new WeakReference<>(this);
	    	   // This return comes before isUserCancel_mv is read, so a cancel flag set earlier
	    	   // stays set while the activity is finishing.
	    	   if (isFinishing()) {
                   return;
               }
	    // The cancel flag is used once: it is cleared here and this result is dropped.
	    if(isUserCancel_mv){
	    	isUserCancel_mv = false;
	    	return;
	    }	   
	    // When the map is current and no dialog is open, checkAuSmartPass runs, but only once
	    // mapView exists.
	    if(!isUpdated){
	    	if(mShowingDialogId == -1&& (mapView != null) ){
		    	mHandler.post(new Runnable() {
					public void run() {
						checkAuSmartPass();
			        }
		    	});
		    }
	    }
	    
	   

        // The download-success flag is read from preferences on every result. A missing key counts
        // as not downloaded.
        g_mv_preference = sContext
				.getSharedPreferences("mapversion", 0);

		isMapDownloadSuccess = g_mv_preference.getBoolean(
				"MapdataDownloadSuccess", false);

	    // While the engine is being reinitialized, an open dialog makes this result be ignored.
	    // Reinit state is cleared only on failure, or on success with no update and a completed
	    // download. Every other success falls through to the common handling below.
	    if(isEngineReinitializeCheck){
	    	if(mShowingDialogId != -1){
				return;
			}
	    	if(!result){
	    		isEngineReinitializeCheck = false;
	    		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
				// true means the failed check is tolerated, so route calculation simply resumes
				// and no error dialog is shown.
				boolean isLastSuccessTimeException = checkMapversionLastSuccessTime();
	    		if(!isLastSuccessTimeException){
	    			clearDelayRequestRouteCalc();
	    			if(mShowingDialogId != -1){
			    	    dismissDialog(mShowingDialogId);
			    	    mShowingDialogId = -1;
			    	}
	    			createMapVersionDownloadErrorMessage(errorCode);
	    			mHandler.post(new Runnable() {
						public void run() {
							// The runnable runs later on the handler, so the activity is fetched
							// again through the weak reference and skipped if it is gone or
							// finishing.
							final MapActivity activity = activityRef.get();
		                    if (activity == null || activity.isFinishing()) {
		                       return;
		                    }
		                    showDialog(23);
			            }
					});
	    			return;
	    		} else {
	    			delayRequestRouteCalcStart();
	    			return;
	    		}
	    	} else {
	    		saveMapversionCheckLastSuccessTime();
	    		if((!isUpdated) && isMapDownloadSuccess){
		    		isEngineReinitializeCheck = false;
		    		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
	    			delayRequestRouteCalcStart();
	    		    logGp("MapActivity#notifyFinishCheckMapInfo() isUpdated == false && isMapDownloadSuccess == true  End!" );
	    			return;
	    		}
	    	}
	    } else {
	    	// This is an ordinary check, so any open dialog (such as the one onInit shows) is
	    	// closed and pending route calculation is dropped before the result is handled.
	    	if(mShowingDialogId != -1){
	    	    dismissDialog(mShowingDialogId);
	    	    mShowingDialogId = -1;
	    	}
	    	NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
	    	clearDelayRequestRouteCalc();
	    }
	    if(!result){
			boolean isLastSuccessTimeException = checkMapversionLastSuccessTime();
	    	if(!isLastSuccessTimeException){
	    		if(mShowingDialogId != -1){
			 	    dismissDialog(mShowingDialogId);
			 	    mShowingDialogId = -1;
			 	}
	    		createMapVersionDownloadErrorMessage(errorCode);
	    		mHandler.post(new Runnable() {
					public void run() {
						final MapActivity activity = activityRef.get();
	                    if (activity == null || activity.isFinishing()) {
	                       return;
	                    }
	                    showDialog(23);
		            }
				});
	    		isEngineReinitializeCheck = false;
	    		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
	    		clearDelayRequestRouteCalc();

	    		return;
	    	}
	    } else {
	    	saveMapversionCheckLastSuccessTime();
	    }


        String dir = CommonLib.getMapDirPath();

		AppInfo.setMapVersion(mapversion);

	    // Codes 2, 5 and 6 skip this error exit. With one of them, even a failed check goes on to
	    // the download and consent branches below.
	    if(errorCode != 6
		&& errorCode != 5
	    && errorCode != 2){
	    if(mShowingDialogId != -1){
			    dismissDialog(mShowingDialogId);
			    mShowingDialogId = -1;
			}
			if(!result){
				createMapVersionDownloadErrorMessage(errorCode);
				mHandler.post(new Runnable() {
					public void run() {
						final MapActivity activity = activityRef.get();
	                    if (activity == null || activity.isFinishing()) {
	                       return;
	                    }
	                    showDialog(23);
		            }
				});
				isEngineReinitializeCheck = false;
				NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
				clearDelayRequestRouteCalc();
				return;
			}
	    }

	    logGp("MapActivity#notifyFinishCheckMapInfo() isUpdated=" + isUpdated + " JNI_MAPDL_ExistInitialMapData="
	            + NaviRun.GetNaviRunObj().JNI_MAPDL_ExistInitialMapData(dir) + " isMapDownloadSuccess:" + isMapDownloadSuccess);

	    // Initial data exists but the last download did not succeed, so a forced download is
	    // started.
	    if(!isUpdated && NaviRun.GetNaviRunObj().JNI_MAPDL_ExistInitialMapData(dir) && !isMapDownloadSuccess){

	        logGp("MapActivity#notifyFinishCheckMapInfo() showDialog(DIALOG_MAP_DOWNLOADING)");
			mHandler.post(new Runnable() {
				public void run() {
					final MapActivity activity = activityRef.get();
                    if (activity == null || activity.isFinishing()) {
                       return;
                    }
                    showDialog(21);
	            }
			});

		    logGp("MapActivity#notifyFinishCheckMapInfo() JNI_MAPDL_StartDownloadInitialMapDataForce");
			NaviRun.GetNaviRunObj().JNI_MAPDL_StartDownloadInitialMapDataForce(this, dir);
	    }
	    //地図データが最新の場合はエンジン初期化と地図画面初期化，ルート再探索を行う
	    else if(!isUpdated && NaviRun.GetNaviRunObj().JNI_MAPDL_ExistInitialMapData(dir)){
			isEngineReinitializeCheck = false;
			NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);

	    	mHandler.post(new Runnable() {
				public void run() {
	    			initializeMapView();

	    			//Mybox情報をマージ
	    			mergeMybox();

					delayRequestRouteCalcStart();

					needPoiTop = true;
				}
	    	});
	    }
	    //地図ダウンロード中の場合。
	    else if (CommonLib.isMapDownloading()){
		    logGp("MapActivity#notifyFinishCheckMapInfo() showDialog(DIALOG_MAP_DOWNLOADING)");
			mHandler.post(new Runnable() {
				public void run() {
					final MapActivity activity = activityRef.get();
                    if (activity == null || activity.isFinishing()) {
                       return;
                    }
                    showDialog(21);
	            }
			});

			CommonLib.setMapDownloading(true);

		    logGp("MapActivity#notifyFinishCheckMapInfo() JNI_MAPDL_StartDownloadInitialMapData");
			NaviRun.GetNaviRunObj().JNI_MAPDL_StartDownloadInitialMapData(this, dir);
	    }
	    //地図データが未ダウンロードの場合はダウンロード同意画面を表示する
	    else{
	    logGp("MapActivity#notifyFinishCheckMapInfo() showDialog(DIALOG_MAP_DOWNLOAD_CONSENT)");
	    mHandler.post(new Runnable() {
			public void run() {
				final MapActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                   return;
                }
                showDialog(58);
            }
		});
	    }
	}

    private void createMapVersionDownloadErrorMessage(int errorCode) {
    	switch(errorCode){
		case 2:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.dialog_title_error));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_fileopen_failure_text));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", errorCode), mapDownloadErrorText) ;
    		break;
		case 1:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_cancel_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_cancel_text));
    		break;
		case 7:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_timeout_text));
    		break;
		case 5:
		case 6:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_noservice_text));
    		break;
		default:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_failure_text));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", errorCode), mapDownloadErrorText) ;
    		break;

    	}
	}

	private void createMapDataDownloadErrorMessage(int errorCode) {
    	switch(errorCode){
		case 2:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.dialog_title_error));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_version_fileopen_failure_text));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", errorCode), mapDownloadErrorText) ;
    		break;
		case 1:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_cancel_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_cancel_text));
    		break;
		case 7:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_timeout_text));
    		break;
		case 5:
		case 6:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_noservice_text));
    		break;
		default:
			mapDownloadErrorTitle = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_title));
			mapDownloadErrorText = getResources().getString(ResourceManager.getStringID(R.string.download_map_data_failure_text));
			mapDownloadErrorText = CommonMethd.reSetMsg(String.format("%d", errorCode), mapDownloadErrorText) ;
    		break;
    	}
	}

	@Override
	public void notifyUpdatingMapChache(int currentSize, int expectedSize) {
		Log.d("ItsmoNavi", "MapActivity.() notifyUpdatingMapChache[" + currentSize + " / " + expectedSize + "]");
		final int percent;
        if (expectedSize == 0) {
            percent = 0;
        } else {
            // For example, 512 of 2048 gives (512 * 100) / 2048 = 25. A zero expectedSize reports
            // 0% instead of dividing by zero.
            percent = (currentSize * 100) / expectedSize;
        }
        // The progress bar and text are view objects, so they are updated through runOnUiThread.
        // Either can still be null if no progress dialog has been built.
        runOnUiThread(new Runnable() {
			public void run() {
				if (dialogProgressBar != null) {
    				dialogProgressBar.setProgress(percent);
    			}
				if (dialogProgressText != null) {
    				dialogProgressText.setText(percent + "%");
    			}
			}
		});
	}
	
public void checkStorageCapacity(){
    	
    	
	
    	// The flag is static and never reset, so at most one polling thread starts per process,
    	// however many times initializeMapView() runs.
    	if(isStorageCapacityChecking){
    		return;
    	}
    	
    	isStorageCapacityChecking = true;
    	
	    new Thread(new Runnable(){
	    	
	    	public void run() {
	    		
	    		// The loop has no exit condition. An interrupt is only logged, and polling resumes
	    		// after the next 300,000 ms (5 minute) sleep.
	    		while(true){
	    			
	    			try {
						Thread.sleep(1000 * 60 * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

	    			final double freeSpace = getFreeSpace();
	    			// getFreeSpace() returns -1 when StatFs fails, so the freeSpace > 0 test keeps
	    			// a failed reading from raising the warning. The threshold is 150 MiB, which
	    			// is 157,286,400 bytes.
	    			if (freeSpace > 0 && freeSpace < 1024 * 1024 * 150) {
	    				mHandler.post(new Runnable() {

	    					public void run() {

	    						showStorageCapacityFailDialig();
	    					}
	    				});
	    			}
	    		}
	    	}}).start();
    
    }
	

	private double getFreeSpace() {
    	File sdcard = Environment.getExternalStorageDirectory();
		double freespace = -1;
    	try {
    		StatFs status = new StatFs(sdcard.getAbsolutePath());
    		// Both factors are widened to double before multiplying, so the block count times the
    		// block size cannot overflow int. For example, 2,000,000 blocks of 4096 bytes gives
    		// 8,192,000,000 bytes.
    		freespace = ((double)status.getAvailableBlocks() * (double)status.getBlockSize());
        	Log.d("", "[SDCard] path=" + sdcard.getAbsolutePath());
        	Log.d("", "[SDCard] block size=" + status.getBlockSize() + "/AvailableBlocks=" + status.getAvailableBlocks());
        	Log.d("", "[SDCard] free size=" + freespace);
    	} catch (IllegalArgumentException e) {
        	Log.d("", "[SDCard] IllegalArgumentException=" + e.getMessage());
    	}
    	return freespace;
    }
	
	public void showStorageCapacityFailDialig(){

		// Nothing is shown while notifiedStorageCapacityFail is set or another dialog is open.
		if(notifiedStorageCapacityFail){
			Log.d("", "[SDCard] Notified Storage Capacity Fail");
			return;
		}
		if(mShowingDialogId != -1){
			Log.d("", "[SDCard] Dialog Showing=" + mShowingDialogId);
			return;
		}
		
		// While the POI top screen is showing, the warning is sent to InquiryPoiTopActivity with
		// id 12356 instead of being shown by this activity.
		if(showingPoiTop){
			InquiryPoiTopActivity.sendShowDialog(12356);
		}else{
			showDialog(34);
		}
	}

	/**
	 * PlatformWrapper and ResourceDataProcess are initialized with the application context before
	 * any engine call. The version check result comes back through notifyFinishCheckMapInfo.
	 */
	private void onInit() {

    	String dir = CommonLib.getMapDirPath();

        PlatformWrapper.init(getApplicationContext());
        ResourceDataProcess.init(getApplicationContext());
        
        initEventHandler();
        
        if (!NaviRun.instance().JNI_NE_IsInitialized()) {
        	// 地図キャッシュ作成
        	NaviRun.GetNaviRunObj().JNI_MAPDL_CreateMapCacheDirectory(dir);
        	
        	// In disaster mode the version check is skipped and the map is shown at once.
        	if( NaviRun.instance().JNI_CT_IsDisasterNavi() ){
        		// 震災モードの場合はMapchkせずに地図を表示する
            	initializeMapView();
        	}
        	else{
	    	    //地図更新チェックプログレスダイアログを表示
	            logGp("MapActivity#onInit() start checkMapVersion");
		        showDialog(22);
	        	
	        	NaviRun.GetNaviRunObj().JNI_MAPDL_StartCheckUpdatedMapVersion(this, dir);
        	}
        } else {
            initializeMapView();
        }
    }
	
	private void initializeMapView(){
		// Libraryの初期化
        NaviRun.instance().init();

		// MapViewの作成・生成
        MapView.init(this);
        mapView = MapView.getInstance();
		mapView.setMapListener(this);

		// 画面描画
              	
        initView();
        showOpenMap();
        showMapView();

        // The latch is counted down once and then set to null, so a later initialization does not
        // count it again.
        if (mInitializedLatch != null) {
            mInitializedLatch.countDown();
            mInitializedLatch = null;
        }

        // 音声ファイルのアップデート
        ResourceDataProcess.CopyResourceToLocalData("VOICE");

        // 初期化完了前に届いていた情報を処理
        synchronized (mReservedDaStatusChanged) {
            if (mReservedDaStatusChanged.size() > 0) {
                final Handler handler = new Handler(getMainLooper());
                for (Runnable r : mReservedDaStatusChanged) {
                    handler.post(r);
                }
                mReservedDaStatusChanged.clear();
            }
        }

        // 初期化前に要求されたナビモードを反映する
        if (mRequestedNaviMode == 1) {

            NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
        } else if (mRequestedNaviMode == 2) {

            NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);

        }
        mRequestedNaviMode = 0;

	    //2D:0, 3D:1
        if (NaviRun.instance().JNI_NE_CT_GetDisplaymode2D3D() == 1) {
            mapView.setMapTo3D();
	    }

        checkStorageCapacity();
	}
	/**
	 * 地図表示画面を初期化する
	 */
	 private void initNaviView(boolean isCreate) {            
		    Log.d("ItsmoNavi", "MapActivity.initNaviView() isCreate=" + isCreate);  
		    if (isCreate) {
		        // An existing GuideView from the top view is reused, and a new one is created only
		        // when it returns null.
		        guide_Info = m_oTopView.getGuideView();
		        if (guide_Info == null) {
		            guide_Info = new GuideView(this);
		        }
		        m_oTopView.initGuideInfo(guide_Info);
		    }
		}

    private void showMapView() {

        // The view is cleared from its layout first, because FrameLayout.addView throws
        // IllegalStateException for a view that still has a parent.
        CommonLib.clearViewInLayout(mapView);
    	setMapView(mapView);
    }

    /**
     * マップ表示画面をセットする
     *
     * @param view
     */
    public void setMapView(MapView view) {
    	((FrameLayout) findViewById(R.id.mapview_layer)).addView(view);
    }

	private void setNaviModeExceptNavigation(int naviMode){
		// Before the engine is initialized, only the latest request is stored, for
		// initializeMapView() to apply.
		if ( ! NaviRun.instance().JNI_NE_IsInitialized() ) {
			mRequestedNaviMode = naviMode;
			return;
        }
		// Once guidance has started, the mode is not changed and any pending request is discarded.
		if(CommonLib.isNaviStart()){
			// 案内開始後はモードチェンジしない。
			mRequestedNaviMode = 0;
			return;
		}
		if (naviMode == 1) {
            NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
        } else if (naviMode == 2) {
            NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
        }
        mRequestedNaviMode = 0;
	}

}
