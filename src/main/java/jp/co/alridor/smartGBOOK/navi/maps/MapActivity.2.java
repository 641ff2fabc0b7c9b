package jp.co.alridor.smartGBOOK.navi.maps;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadDelegate;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {
    // ======================================================================
    // フィールド定義
    // ======================================================================
    private Configuration mConfiguration;
    private CarMountStatusService mCarMountStatusService = null;
    private WalkingStatusService mWalkingStatusService = null;


    private static Context sContext;
    private static Handler mHandler;
    private int mShowingDialogId = -1;
    private static boolean isEngineReinitializeCheck = false;
    private static boolean isMapDownloadCallbackCalled;
    private static boolean isMapDownloadDialogShowing;
    private static boolean isMapDownloadingDoClose;
    private static boolean isUserCancel;
    private CountDownLatch mFirstRunWaitDialogLatch;
    private CountDownLatch mInitializedLatch;
    private boolean needPoiTop = false;
    public static boolean hamo_InquiryPoiTop_flg=false;
    public static String navipara_hamo = "";
    private final String TAG_STORE_URL = "STORE_URL";
    private MapView mapView;

    private ProgressBar dialogProgressBar = null;
    private TextView dialogProgressText = null;

    private DisasterMapDataDownloadService mDisasterMapdataDownloadService;

    private ServiceConnection mDisasterMapdataDownloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("ItsmoNavi", "DisasterMapDataDownloadService::onServiceConnected");
            mDisasterMapdataDownloadService = ((DisasterMapDataDownloadService.LocalBinder) service).getService();

            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    // Posted rather than run inline so the dialog calls happen after
                    // onServiceConnected returns. A download that was already running is
                    // re-attached to this activity's delegate, and its current progress is shown
                    // at once.
                    if (mDisasterMapdataDownloadService.isDownloading()) {
                        mDisasterMapdataDownloadService.setResultReceiver(mDisasterMapDataDownloadDelegate);
                        mDisasterMapDataDownloadDelegate.onDownloadProgress(mDisasterMapdataDownloadService.getProgress());
                        if(NaviRun.instance().JNI_CT_IsSelectMeshMapMode()) {
                            try {
                                // dismissDialog throws IllegalArgumentException when dialog 43 was
                                // never shown. Dismissing first means showDialog always opens a
                                // fresh one.
                                dismissDialog(43);
                            } catch (IllegalArgumentException e) {
                            }
                            showDialog(43);
                        }
                    }
                }
            });
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("ItsmoNavi", "DisasterMapDataDownloadService::onServiceDisconnected");
            mDisasterMapdataDownloadService = null;
        }
    };

    private DisasterMapDataDownloadDelegate mDisasterMapDataDownloadDelegate = new DisasterMapDataDownloadDelegate() {
        @Override
        public void onDownloadProgress(float progress) {
            if (dialogProgressBar != null) {
                dialogProgressBar.setMax(100);
                // progress is a fraction from 0 to 1, and the cast truncates, e.g. 0.427 becomes
                // 42.
                dialogProgressBar.setProgress((int) (progress * 100));
            }
            if (dialogProgressText != null) {
                dialogProgressText.setText(((int) (progress * 100)) + "%");
            }
        }
        @Override
        public void onPreviousCacheCleared() {
            try {
                dismissDialog(42);
            } catch (IllegalArgumentException e) {
                Log.d("ItsmoNavi", e.toString());
            }
            showDialog(43);
            if (dialogProgressBar != null) {
                dialogProgressBar.setMax(100);
                dialogProgressBar.setProgress(0);
            }
            if (dialogProgressText != null) {
                dialogProgressText.setText("0%");
            }
        }
        @Override
        public void onDownloadSuccess() {
            try {
                dismissDialog(43);
            } catch (IllegalArgumentException e) {
                Log.d("ItsmoNavi", e.toString());
            }

            goBack();
        }
        @Override
        public void onDownloadFailure(int errCode) {
            try {
                dismissDialog(43);
            } catch (IllegalArgumentException e) {
                Log.d("ItsmoNavi", e.toString());
            }
            createMapDataDownloadErrorMessage(errCode);
            showDialog(44);
        }
    };

    private final List<Runnable> mReservedDaStatusChanged = new ArrayList<Runnable>();

    boolean notifiedStorageCapacityFail = false;
    private boolean delayedGoLocation = false;

    private boolean mIsEnableCalcRoute = true;
    private int resumeShowingDialogID = -1;

    private CMN_Net_IF_NetStatus mFailNatState = null;
    private String paramStrRN = null;
    boolean isRendering = false;
    private int iDirectionBoardWidth = 0;
    private int iDirectionBoardHeight = 0;

    private BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The battery broadcast can arrive before MapView exists or after it is gone, so null
            // is skipped.
            if(MapView.getInstance() != null) {
                MapView.getInstance().updateBatteryIcon();
            }
        }
    };

    // ======================================================================
    // メソッド定義
    // ======================================================================

    // ----------------------------------------------------------------------
    // Activityライフサイクル
    // ----------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ItsmoNavi", "MapActivity.onCreate() start savedInstanceState=" + savedInstanceState);

        setContentView(R.layout.map_activity_layout);
        initTranslucentWindow();

        // Bound before the abnormal-start check, so the download service connection exists even
        // when onCreate returns early.
        bindService(new Intent(this, DisasterMapDataDownloadService.class), mDisasterMapdataDownloadServiceConnection, Context.BIND_AUTO_CREATE);

        if (isAbnormalActivityStart()) {
            Log.d("ItsmoNavi", "MapActivity.onCreate(): isAbnormalActivityStart() == true");
            return;
        }

        Intent intent = getIntent();
        onIntent(intent);

        sContext = getApplicationContext();

        mConfiguration = new Configuration(getResources().getConfiguration());

        initScreen();

        // エンジンが初期化完了していない場合
        if (!NaviRun.instance().JNI_NE_IsInitialized()) {
            // CountDownLatchインスタンスの初期化
            mFirstRunWaitDialogLatch = new CountDownLatch(1);
            // Both latches start at 1 and are created only when the engine is not yet initialized.
            // In that case onInit runs 1000 ms later, behind dialog 20.
            mInitializedLatch        = new CountDownLatch(1);
            // ダイアログ表示
            showDialog(20);
            // エンジン初期化処理をあとで実行
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onInit();
                }
            }, 1000);
        }
        else {
            // エンジン初期化処理
            onInit();
        }

        // CarMountStatusServiceを生成
        mCarMountStatusService = new CarMountStatusService(this, this);
        systemLimit();

        hasRegistUpdate = true;

        mWalkingStatusService = new WalkingStatusService(this, this);

        JNIInt t_iType = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_Drv_GetDefaultSearchProperty(t_iType);

        t_iType.getM_iCommon();

        if(intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.map.keyIsLaunchPoiTop", false)){
            launchPoiTop();
        }

        if(intent.getBooleanExtra("jp.co.alridor.smartBBOOK.navi.keyIsLaunchMainMenu", false)){
            moveToMainMenu();
        }

        Log.d("ItsmoNavi", "MapActivity.onCreate() end");
    }




    @Override
    protected void onDaStatusChanged(final boolean daLinking, final boolean regulation) {
        // daステータス変更時はMapTopViewに通知
        synchronized (mReservedDaStatusChanged) {
            // Once any notification is queued, later ones are queued too, so they are applied in
            // arrival order and never overtake an earlier one.
            if (MapView.getInstance() == null || mReservedDaStatusChanged.size() > 0) {
                // MapViewが未生成、または予約済みの通知がある場合は予約して後で実行する
                mReservedDaStatusChanged.add(new Runnable() {
                    @Override
                    public void run() {
                        // Regulation mode is on only when both DA linking and regulation are true.
                        if (daLinking && regulation) {
                            MapView.getInstance().getMapTopView().setRegulationMode(true);
                        } else {
                            MapView.getInstance().getMapTopView().setRegulationMode(false);
                        }
                    }
                });
                return;
            }

        }
        if (daLinking && regulation) {
            MapView.getInstance().getMapTopView().setRegulationMode(true);
        }
        else {
            MapView.getInstance().getMapTopView().setRegulationMode(false);
        }
    }

    protected void cancelDisasterNaviDataDownload() {
        if (mDisasterMapdataDownloadService != null) {
            mDisasterMapdataDownloadService.cancel();
        }
    }

    protected void onIntent(Intent intent) {
        // A missing extra counts as 0, which clears both disaster navi and select-mesh mode. Any
        // value other than 0, 1 or 3 leaves both modes as they were.
        switch (intent.getIntExtra("DisasterNaviMode", 0)) {
            case 1:
                NaviRun.instance().JNI_CT_SetIsDisasterNavi(true);
                NaviRun.instance().JNI_CT_SetSelectMeshMapMode(false);
                break;
            case 3:
                NaviRun.instance().JNI_CT_SetIsDisasterNavi(false);
                NaviRun.instance().JNI_CT_SetSelectMeshMapMode(true);
                break;
            case 0:
                NaviRun.instance().JNI_CT_SetIsDisasterNavi(false);
                NaviRun.instance().JNI_CT_SetSelectMeshMapMode(false);
            // Case 0 falls through to default, which only breaks.
            default:
                break;
        }
        if (isStartNaviJamPushFromLauncher(intent)) {
            intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog", true);
        }
        // A missing extra gives 1, which means no dialog is shown. Any other value is used
        // directly as the dialog id.
        int dialogvalue = intent.getIntExtra("from_lom_function_start", 1);
        if (dialogvalue != 1) showDialog(dialogvalue);

        int hamo_value = intent.getIntExtra("from_hamo_function_start", 1);
        if (hamo_value != 1) showDialog(hamo_value);
        navipara_hamo = intent.getStringExtra("from_hamo_function_para");
        hamo_InquiryPoiTop_flg = intent.getBooleanExtra("from_hamo_function_InquiryPoiTop",false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("ItsmoNavi", "MapActivity.onNewIntent()");

        finishTranslucentActivity();

        Log.d("ItsmoNavi", "onIntent");
        onIntent(intent);

        // ランチャーからのナビ開始時は何もしない
        String intentAction = intent.getStringExtra("LUNCHER_OPERATION");
        // A navi start from the launcher returns before open dialogs are closed or running
        // guidance is stopped.
        if ((intentAction != null) && intentAction.equals("startNaviFromLauncher")) {
            Log.d("ItsmoNavi", "MapActivity.onNewIntent() Do Nothing");
            return;
        }

        // 既存のダイアログを閉じる
        if (mShowingDialogId != -1) {
            dismissDialog(mShowingDialogId);
        }
        // ダイアログの中で特殊な動作をするもの
        switch (mShowingDialogId) {
        case 1:
            // ルート検索のキャンセル
            cancelRouteSearch();
            break;
        case 16:
            // 地図データファイル削除を途中で中止する
            CommonLib.deleteNaviDataFile();
            break;
        default:
            break;
        }
        mShowingDialogId = -1;

        // 他アプリ起動でなければ各種処理停止
        if (!intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsLaunchFromOther", false)) {
            switch (mapView.getMap_view_flag()) {
            case 4:
                stopDemoGuide();
                break;

            case 3:
                // When traffic-jam push is enabled, a navi start from the launcher keeps
                // navigation running. Every other case stops it.
                if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
                    // 起動モードによって処理を切り替え(ナビ開始:そのままナビ継続 その他:ナビ終了)
                    if (!isStartNaviJamPushFromLauncher(intent)) {
                        navigationStop();
                    }
                }
                else {
                    navigationStop();
                }
                break;

            case 2:
                clearRoute();
                break;

            case 5:
                clearRoute();
                break;

            default:
                break;
            }
        }

        // Stored so later getIntent calls see this intent and not the one that created the
        // activity.
        setIntent(intent);

        showOpenMap();

    }

    @Override
    public void notifyFinishDownload(final boolean bFinishSucessFully, final int errCode) {
        logGp("MapActivity#notifyFinishDownload() result:" + bFinishSucessFully + " errCode:" + errCode + " isUserCancel:" +
                isUserCancel + " isEngineReinitializeCheck:" + isEngineReinitializeCheck);

        CommonLib.setMapDownloading(false);
        // ユーザーキャンセルの状態を退避してリセット
        boolean wasUserCancel = isUserCancel;
        isUserCancel = false;

        isMapDownloadCallbackCalled = true; // 地図ダウンロードのコールバックが呼ばれたことを記録
        isMapDownloadingDoClose = false;
        // Dialog 21 is closed here first, and isMapDownloadingDoClose records that. The posted
        // success path then does not dismiss it a second time, which would throw.
        if (isMapDownloadDialogShowing) {   // 地図ダウンロードのダイアログが開かれている時は一旦閉じる
            dismissDialog(21);
            isMapDownloadingDoClose = true;
        }

        if (!bFinishSucessFully) {
            initMapversionLastSuccessTime();

            setMapDownloadSuccessResults(false);
            if (wasUserCancel) {
                createMapDataDownloadErrorMessage(1);
            }
            else {
                createMapDataDownloadErrorMessage(errCode);
            }
            // Dialog 23 is shown through mHandler rather than directly from this callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(23);
                }
            });
            isEngineReinitializeCheck = false;
            clearDelayRequestRouteCalc();
        } else {
            setMapDownloadSuccessResults(true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Without an engine reinitialize check, the map view is rebuilt, any delayed
                    // route calculation is started, and the POI top is flagged for display.
                    // Otherwise the reinitializing activity is opened only if it is not already
                    // open.
                    if (!isEngineReinitializeCheck) {
                        initializeMapView();
                        if (isMapDownloadDialogShowing && (!isMapDownloadingDoClose)) {
                            dismissDialog(21);
                        }
                        delayRequestRouteCalcStart();

                        needPoiTop = true;

                    } else {
                        if (!NaviRun.GetNaviRunObj().getEngineReinitializingActivityState()) {
                            showEngineReinitializingActivity();
                            NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(0);
                        }
                    }
                    // Cleared on both branches so the next download result starts from a clean
                    // check.
                    isEngineReinitializeCheck = false;
                }
            });
        }
    }
    private Handler handlerDown = new Handler(){
        public void handleMessage(Message msg){
            // The two paths are built by plain concatenation of the storage directory and the
            // favorite file name. Every message sent to this handler deletes both files, whatever
            // it contains.
            String str = Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName()+".local";
            String str2 = Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName()+".temp";
            File file = new File(str);
            if (file.exists()) {
                file.delete();
            }
            File file1 = new File(str2);
            if (file1.exists()) {
                file1.delete();
            }

        }
    };
    private Handler handlerUp = new Handler(){
        public void handleMessage(Message msg){
            // Items are merged before the backup upload, and handlerDown is handed to the upload
            // request so the local files can be removed afterward.
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_MergeItem();
            SmartGbookDelegate.reqUploadDataAutoBackup(MapActivity.this,handlerDown);
        }
    };
}
