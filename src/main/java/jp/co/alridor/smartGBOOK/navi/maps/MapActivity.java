package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.AudioGuidancePlayer;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.MapTypeListioner;
import jp.co.alridor.smartGBOOK.navi.common.NaviRoutePoints;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.SunClock;
import jp.co.alridor.smartGBOOK.navi.common.VPSettingManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseMapDataDownloadError;
import jp.co.alridor.smartGBOOK.navi.common.activity.DebugMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.EngineReinitializeActivity;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteWalkSetting;
import jp.co.alridor.smartGBOOK.navi.common.activity.RouteMenu;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.BatteryService;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.UpdateThread;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.MapMatchingLocationData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_GuideRoutePoint;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_RoutePoint;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_TIME;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.gps.ProbeData;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.FavoritesAddGenreInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.GenreSearchMainMenuActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetailsHighwayImage;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.ShortcutInquiry;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteTourGuideActivity;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteWalkEdit;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;
import jp.co.alridor.smartGBOOK.navi.sensor.ElectricCompass;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTraffic;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficDetailInfo;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadDelegate;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;
import net.lorlalio.v2.naviengine.PlatformWrapper;
import net.lorlalio.v2.naviengine.ResourceDataProcess;

/**
 * Map screen activity.
 * Holds the constants, static state and instance fields used by the
 * screen, such as dialog identifiers, navigation mode states, download
 * status codes and the handles to services and views.
 *
 * The map screen. It also receives map, car-mount, walking-status, map-download and POI events.
 *
 * Map screen. It hosts the map and guide views, and receives map, car-mount, walking, download and
 * POI events.
 *
 * Map screen activity. Covers starting points and destinations from the
 * launcher, engine reinitialization, map version check bookkeeping, and
 * relaying guidance state to the turn-by-turn screen.
 *
 * Map screen that also hosts one translucent child activity, started through the local activity
 * manager and drawn inside mLocalActivityArea over the map.
 */
public class MapActivity extends BaseActivity
	implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener,
	MapDownloadListener, NaviRun.PoiEventListener
{
    
    private final String TAG_STORE_URL = "STORE_URL";
    
    /** インテントキー  初期起動 （メインメニューから地図画面への起動） */
    public static final String keyIsLaunchMainMenu      = "jp.co.alridor.smartBBOOK.navi.keyIsLaunchMainMenu";
    /** インテントキー  起動元判断 */
    public static final String keyIsLaunchFromOther     = "jp.co.alridor.smartGBOOK.navi.keyIsLaunchFromOther";
    /** インテントキー  POITOP遷移起動 */
    public static final String keyIsLaunchPoiTop = "jp.co.alridor.smartGBOOK.navi.map.keyIsLaunchPoiTop";
    public static final String keyIsLaunchFromMap = "jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap";
    public static final String keySearchProperty = "jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty";
    public static final String keyRouteLength = "jp.co.alridor.smartBBOOK.navi.keyRouteLength" ;
    /** インテントキー 渋滞プッシュ（true=渋滞詳細ダイアログから起動, false=渋滞詳細ダイアログ以外から起動） */
    public static final String keyShowTrafficPushDialog = "jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog";
    public static final String keyIsVoiceAgentFromNaviFirst = "jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst";

    /**
     * Public and static, so any class can read or change it, and the value is shared across the
     * process.
     */
    public static boolean isNewRouteSelected = false;

    /**
     * Key : LaunchAgent Activity から起動 Value : true=起動 or false=起動しない<br>
     */
    public static String sKeyVoiceAgent = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgent";

    /**
     * Key : LaunchAgent Activity に渡す Value : CONST_VOICE_PIPE⇒VOICE_PIPE, CONST_VOICE_USB⇒VOICE_USB <br>
     */
    public static String sKeyVoiceAgentKind = "jp.co.alridor.smartGBOOK.navi.maps.keyVoiceAgentKind";

    /**
     * Static fields belong to the class, not to one screen instance. All instances share them, and
     * they keep their values when the activity is recreated, for as long as the process lives.
     */
    private static Context sContext;
    /** ログ区切り */
    private static final String LOG_TAG = "ItsmoNavi";
    /** Debug Disp  */
    private static final boolean DEBUG = true;

    private static final String WAKELOCK_TAG = "ItsmoNavi_MapActivity";
    
    /** ローカライズ対応した地点名称の最大文字数定数 */
    private static final int POI_NAME_MAX_LEN = 40;
    
    /** 無反応リトライ用のタイマー */
    private static int iRemainingTime = 0;      // 残り時間
    private static int iTimer_count = 0;        // タイマーの秒数
    
    /**
     * java.util.Timer runs its tasks on its own background thread, not the main thread, so a task
     * may not touch views directly. A cancelled Timer cannot schedule again and has to be replaced
     * by a new one.
     */
    private static Timer hamo_Timer = null;

    public static String navipara_hamo="";
    private static MapMatchingLocationData hamoData = new MapMatchingLocationData();
    private static boolean hamoNaviAutoStartRegulation_flg = false;

    private static boolean hamoRegulation_flg = false;
    
    /* InquiryPoiTopActivityからの遷移時の処理 */
    public static boolean hamo_InquiryPoiTop_flg = false;

    private static boolean isStorageCapacityChecking = false;
    
    private static boolean isRouteCalcSuccess = true;
    
    /** ルート自動編集、経路編集成功かどうかを区別するフラグ */
    public static boolean isNeedRouteClearWhenRouteSearchCanceled = false;
    public static boolean isNeedRouteEditAfterSearched = false;
    
    // レギュレーション
    // レギュレーション中かどうかを判定する定数追加
    public static final String KEY_IS_REGULATION = "key_is_regulation";
    // レギュレーションに使用するPreferences
    public static final String KEY_PREFERENCE_REGULATION = "key_preference_regulation";
    // レギュレーション中かどうかを判定するためのフラグ
    private static boolean regulationSpeed_flg = false;

    private static boolean isManBackupRoute = false;

    private static boolean isCarBackupRoute = false;

    private static ZNUI_DESTINATION_DATA destinationData;
    
    /** 経由地リスト */
    private static List<RouteNodeData> lstRouteNodeData = new ArrayList<RouteNodeData>();
    
    /** Carルート探索条件 */
    private static String carSearchProperty = null;
    /** Manルート探索条件 */
    private static String manSearchProperty = null;
    
    public static boolean mShouldDialog = false;

    private static Handler mHandler;
    private static MediaCheckService mMediaCheckService;
    private static SharedPreferences sPreference;
    private static boolean isEngineReinitializeCheck;
    private static int navi_mode_state;
    private static int m_lastGpsStatus = 1;
    private static boolean m_isGetActiveGuideTurnByTurnMode;
    private static boolean m_isRerouteTurnByTurnMode;
    private static boolean m_isTurnByTurnAutoStart;

    /**
     * Dialog ids are neither in numeric order nor contiguous. A new id has to differ from every id
     * in this class, including the public ones, or two dialogs would share one id.
     */
    private static final int DIALOG_ROUTE_SEARCH	= 1;
    private static final int DIALOG_ROUTE_FAILURE	= 2;
    private static final int DIALOG_NAVI_CANCEL		= 3;
    private static final int DIALOG_ROUTE_NEAR_FAILURE	= 4;
    private static final int DIALOG_HOME_ROUTE_ERROR	= 5;

    private static final int DIALOG_WALK_REROUTE_TOO_LONG	= 6;
    private static final int DIALOG_CHANGE_MODE_CAR			= 17;
    private static final int DIALOG_NAVIGATION_START_AGAIN	= 16;
    private static final int DIALOG_NO_DESTINATION			= 19;

    private static final int DIALOG_HOME_ROUTE_TERMS = 18;

    
    /**
     * Public, so other classes can refer to these two dialog ids. Their values still have to stay
     * distinct from the private ids.
     */
    public static final int DIALOG_MAP_DOWNLOAD_SIZE		= 15;
    public static final int DIALOG_DISASTER_NAVI_DOWNLOAD_SIZE	= 90;
    private static final int DIALOG_FIRST_RUN_WAIT = 20;
    private static final int DIALOG_MAP_DOWNLOADING = 21;
    private static final int DIALOG_MAP_CHECK_VERSION = 22;
    private static final int DIALOG_MAP_DOWNLOAD_FAILURE = 23;
    
    private static final int DIALOG_FAILED_GET_ACTIVE_GUIDE_DATA_END_DEMO = 25;
    private static final int DIALOG_FAILED_GET_ACTIVE_GUIDE_DATA_END_NAVI = 24;
    private static final int DIALOG_GET_FIRST_ACTIVE_GUIDE_DATA = 26;
    private static final int DIALOG_ROUTE_SEARCH_NOCANCEL = 27;
    private static final int DIALOG_MANUAL_REROUTE_FAILURE = 28;
    private static final int DIALOG_MANUAL_ROUTE_SEARSH = 29;
    private static final int DIALOG_ROUTE_DUPLICATION_FROM_LAUNCHER = 30;
    private static final int DIALOG_GET_ADDRESS_WAIT = 31;
    private static final int DIALOG_GET_ADDRESS_TIMEOUT = 32;
    private static final int DIALOG_GET_ADDRESS_ERROR = 33;
    private static final int DIALOG_STORAGE_CAPACITY_FAIL = 34;
    
    /**
     * Zero is a valid dialog id here, so "no dialog" has to be tested with NO_DIALOG_SHOWING and
     * never with 0.
     */
    private static final int DIALOG_WALK_ROUTE_TOO_LONG                    = 0;

    private static final int DIALOG_WARNING_NO_PURCHASE_NAVI               = 37;
    
    /**
     * -1 lies below every dialog id (the lowest is 0), so it cannot be taken for a real dialog.
     * mShowingDialogId starts at this value.
     */
    private static final int NO_DIALOG_SHOWING = -1;
    
    private static final int DIALOG_SELECT_OFFICIAL_VERSION_PURCHASE=39;         // 正規版の購入
    
    private static final int DIALOG_DISASTER_NAVI_CACHE_GET_CONFIRM     				= 40;   // 災害ナビキャッシュ取得確認
    private static final int DIALOG_DISASTER_NAVI_CACHE_SELECT_OVER     				= 41;   // 災害ナビキャッシュ時選択ダイアログ（ある時のみ）
    private static final int DIALOG_DISASTER_NAVI_CACHE_CLEARING        				= 42;   // 災害ナビキャッシュ削除中ダイアログ
    private static final int DIALOG_DISASTER_NAVI_CACHE_DOWNLOAD_PROGRESS   			= 43;   // 災害ナビキャッシュプログレスダイアログ
    private static final int DIALOG_DISASTER_NAVI_CACHE_DOWNLOAD_FAILURE    			= 44;   // 災害ナビキャッシュダウンロード失敗ダイアログ
    private static final int DIALOG_MAP_DOWNLOAD_CONSENT 			   = 58; // 地図情報取得の単独同意ダイアログ
    
    /**
     * レギュレーションのダイアログ(確認用)
     */
    private static final int DIALOG_SELECT_OFFICIAL_VERSION_PURCHASE_CONFIRM = 48;
    
    /**
     * ハイブリッドレギュレーション対応  TBT⇒マップ画面遷移確認ダイアログ
     */
    private static final int DIALOG_TURNBYTURN_ENTER_HIBRID_MODE_CONFIRM   = 49;
    
    /**
     * 正規版動作時、災害ナビ追従  動作確認ダイアログ
     */
    private static final int DIALOG_CONFIRM_DISASTER_NAVI_TRACKING         = 50;

    
    /**
     * 経路設定中に経路削除するか確認のダイアログ
     */
    private static final int DIALOG_CONFIRM_DURING_NAVIGATION              = 51;
    
    /**
     * 経由地クリア確認のダイアログ
     */
    private static final int DIALOG_CONFIRM_CLEAR_VIA_POINT                = 52;
    
    /**
     * ルート再探索 移動距離確認のダイアログ
     */
    private static final int DIALOG_WALK_ROUTE_TOO_LONG_BEFORE_CALC        = 35;
    private static final int DIALOG_WALK_ROUTE_TOO_LONG_BEFORE_NAVIMODE_CHANGE        = 53;
    
    private static final int DIALOG_WALK_ROUTE_TOO_LONG_FROM_LAUNCHER = 36;
    
    /**
     * ハイブリッドレギュレーション対応(2D/3D表示モード)の表示モード変更要求を受け取った際に、表示する確認ダイアログ
     */
    private static final int DIALOG_2D_3D_TURNBYTURN          = 54;
    
    private static final int DIALOG_SETTING_COUNT_OVER         = 55;
    
    /**
     * 渋滞プッシュを行った後に、通常経路案内に戻れないエラーダイアログ
     */
    private static final int DIALOG_CONFIRM_JAM_PUSH_GOBACK_NORMAL_NAVI = 56;
    
    /**
     * 探索完了後、遠くの場合、Maps側へ送信するか確認
     */
    private static final int DIALOG_ASK_SUBMIT_TO_OTHER_PLACE = 57;
    /**
     * 探索完了後、渋滞考慮探索設定有り、履歴から現在地周辺探索の場合、Maps側へ送信するか確認
     */
    private static final int DIALOG_CONDITION_TRAFIFIC_JAM_CONSIDERED_TO_POI = 38;
    
    
    /** ユーザーキャンセルフラグ */
    private static boolean isUserCancel = false;
    /** 地図ダウンロード　ユーザーキャンセルフラグ */
    private static boolean isUserCancel_mv = false;
    
    /** 災害ナビバージョンファイル保存ファイル */
    private static final String DEF_MV_SAVE_CATEGORY = "mapversion";
    private static final String DEF_MV_SAVE_KEY_MAPDATA_DOWNLOAD_SUCCESS = "MapdataDownloadSuccess";
    private static final String DEF_MV_SAVE_KEY_LAST_CHECK_SUCCESS_TIME = "LastCheckSuccessTime";
    private static SharedPreferences g_mv_preference;
    
    /**
     * One day in milliseconds: 60 × 60 × 24 × 1000 = 86,400,000. The L suffixes keep the product
     * in long, so a longer span such as 30 days (2,592,000,000) would not overflow int.
     */
    private static final long DEF_MAPVERSION_CHECK_PERMIT_PAST_TIME = 60L*60L*24L*1000L;
    /**
     * -1 is the starting value, held until a successful check time is set.
     */
    private static long m_lnMapVersionCheckLastSuccessTime = -1;
    
    public static final int DISPLAY_2D_MODE = 0;
    public static final int DISPLAY_3D_MODE = 1;
    
int speed;

/** 地図ダウンロード完了フラグ */
private static boolean mIsUpdate;

private DisasterMapDataDownloadService mDisasterMapdataDownloadService;
private ProgressBar dialogProgressBar = null;
private TextView dialogProgressText = null;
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
private static boolean isMapDownloadingDoClose = false;
/** スマートG：災害ナビアクセス時否定 */
public static final int DISASTER_NAVI_MODE_DISABLE = 0;
/** スマートG：災害ナビアクセス時肯定 ⇒ スマートG災害ナビへ */
public static final int DISASTER_NAVI_MODE_ENABLE = 1;
/** スマートG：災害ナビアクセス時続行 */
public static final int DISASTER_NAVI_MODE_CONTINUE = 4;
/** スマートG：災害ナビアクセス時肯定 ⇒ ナビエンジン版災害ナビ選択ダイアログを表示 */
public static final int DISASTER_NAVI_MODE_SELECT_CACHE = 3;
/** 引数の災害ナビモード */
public static final String DISASTER_NAVI_MODE_INTENT_KEY = "DisasterNaviMode";

    private final List<Runnable> mReservedDaStatusChanged = new ArrayList<Runnable>();
    /** 地図ダウンロードダイアログ生存状態 */
    private static boolean isMapDownloadDialogShowing = false;
    /** 地図ダウンロードコールバック呼び出しフラグ:Cancelされてもコールバック呼び出しされる場合の対応 */
    private static boolean isMapDownloadCallbackCalled = false;
    /** 地図ダウンロード成功フラグ */
    private static boolean isMapDownloadSuccess = false;
    /** エラー時のタイトル */
    String mapDownloadErrorTitle;
    /** エラー時の本文 */
    String mapDownloadErrorText;

    /**
     * The cancel status (1) and the error codes (2 to 10) do not overlap, so one int can carry
     * either a cancel or a specific error.
     */
    final static int MAP_DOWNLOAD_STATUS_CANCEL = 1;

    static final int MAP_DOWNLOAD_ERROR_PARCELMNG_FILE                     = 10;
    static final int MAP_DOWNLOAD_ERROR_PARSE_JSON                         = 9;
    static final int MAP_DOWNLOAD_ERROR_UNKNOWN                            = 8;
    static final int MAP_DOWNLOAD_ERROR_TIME_OUT                           = 7;
    static final int MAP_DOWNLOAD_ERROR_NETWORK_CONNECTION                 = 6;
    static final int MAP_DOWNLOAD_ERROR_DOWNLOAD                           = 5;
    static final int MAP_DOWNLOAD_ERROR_SERVER_ERROR                       = 4;
    static final int MAP_DOWNLOAD_ERROR_CLIENT_ERROR                       = 3;
    static final int MAP_DOWNLOAD_ERROR_FILEOPEN                           = 2;
/**
 * ナビ統合に必要な処理が終わった
 */
public static boolean isMergeMyboxFinished = false;
/** アクセス不可エラー時の表示非表示フラグ */
boolean notifiedStorageCapacityFail = false;
/** Set at destroy so the storage polling thread ends. */
private volatile boolean mStorageCheckStopped = false;

private AsyncTask asyncTaskConfigurationChanged = null;
private boolean delayedGoLocation = false;

private int mTmpManualSearchProperty;
private static final int GET_ADDRESS_INVALID          = 0;  //地点名取得無効状態
private static final int GET_ADDRESS_ROUTE_CALC       = 1;  //目的地設定時の呼び出し
private static final int GET_ADDRESS_FAVORITE         = 2;  //お気に入りもしくは駐車場リスト用の呼び出し
private static final int GET_ADDRESS_ROUTE_EDIT       = 3;  //マニュアルルート編集時（地点追加）の呼び出し
private static final int GET_ADDRESS_FOR_DROP_PIN     = 4;  //ドロップピン追加時の呼び出し

/** POI設定時　GoLocation()をコールするかどうかのフラグ */
private boolean mIsEnableCalcRoute = true;

/** 表示中のダイアログID */
private int mShowingDialogId = -1;

/**
 * 判定用ダイアログID ( このIDでダイアログ表示が終了していれば true )
 */
private boolean dialogCloseFlag = true;


/**
 * 目的地設定時まち検用ダイアログ表示フラグ
 */
public boolean isHomeClickFlag = true;
private boolean isApproachDestination = false;
private boolean isNavigationSuspend = false;

/**
 * POI情報配列
 */
private JNITwoLong[] positon=null;

/**
 * POI名称配列
 */
private JNIString[] JNIpositonName=null;
private JNIInt[] bPassed=null;

private Constants.POI_Item[] mRecvePoiItem = null;

/**
 * ナビ登録情報
 */
private POI_UserFile_RecordIF[] UserFile_RecordIF=null;
private POI_UserFile_DataIF[] Data=null;

/** 緯度経度 */
private static long sBackupLat = 0;
private static long sBackupLon = 0;
/** 地点名 */
private static String sBackupPointstring = null;

private int activeType=1;
private int transType=0;  //初期値：案内地点（自車） 1:スタート地点 2:目的地
private int preMapViewType; //前回地図表示切り替え時の表示モード

private int simulationActiveType=0x06; /*実際には案内中なので、デモ案内無し（0x06）で動作*/
private int demoGuideActiveType=0x06;  // 0x06:デモンストレーション無し

private int iEstimate=0;
private int mRequestedNaviMode = 0; // 要求された遷移先のナビモード
private boolean mJumFalg;
/**
 * Using NAVI_MODE_STATE_NON before its declaration is legal because it is a static constant, set
 * before any instance field initializer runs.
 */
private int mSearchingNaviModeFromLauncher = NAVI_MODE_STATE_NON; // 要求された遷移先のナビモード
private int mDelayRequestFromLauncher = NAVI_MODE_STATE_NON;
private int mNaviModeFromLauncher;
private int mRouteCond;

    /**
     * 0 means no navigation mode change is pending, and the launcher-related fields start at this
     * value. Each success, failure and abnormal case has its own value, so one int records the
     * outcome.
     */
    private static final int NAVI_MODE_STATE_NON = 0;
    private static final int NAVI_MODE_STATE_NORMAL_C2W = 1;
    private static final int NAVI_MODE_STATE_NORMAL_W2C = 2;
    private static final int NAVI_MODE_STATE_NORMAL_C2W_FAIL = 3;
    private static final int NAVI_MODE_STATE_NORMAL_W2C_FAIL = 4;
    private static final int NAVI_MODE_STATE_ABNORMAL_C2W = 5;
    private static final int NAVI_MODE_STATE_ABNORMAL_W2C = 6;

private static final int EXIT_APP_FROM_OUTSIDE = 1;

/** 裏でルート探索をしているため自車⇔歩行者の処理を待つ */
private static boolean m_isRequestShowTurnByTurnAtNetwork = false;

private int mPoiNum = 0;	// MainMenuで選択したPoiの種別+個数

// インテントからの案内経路再設定時のみ有効なフラグ
private boolean isValidDestinationFromLauncher = false;

/// 目的地カテゴリ
private int poi_Type = 0;
boolean isRendering = false; //描画中判断
private int iDirectionBoardWidth = 0;//矢印表示幅
private int iDirectionBoardHeight = 0;//矢印表示高さ

	private static int m_iLastArrivalTime = 0;

    /** 探索条件: VICS使用 */
    private static final int CarNaviComplexProperty_UseVICS = 0x00000010;
    
	private boolean isOpenMap = false;

	/** Map上に道路名称を非表示にさせたくない場合のフラグ */
	private boolean mCurPosNameTemporaryForceHiding = false;

	/** 各種設定ファイル保存 */
	private SharedPreferences mPref = null;

	/** 各種設定ファイル保存データの取得 */
	private SharedPreferences.Editor mEditor = null;

	/**
	 * Holds one of the GET_ADDRESS_* kinds. It starts at GET_ADDRESS_INVALID, meaning no address
	 * request kind is set.
	 */
	private int mAddrLocResulType = GET_ADDRESS_INVALID;
	
	/** 目的地名 */
	private PoiDetailData mDestinationPoiDetailData = null;
	
	/** 経由地名 */
	private PoiDetailData mPoiDetailData = null;

	private PoiBaseData poiData;
	private String strFromMode;
	private String routeDestPointName = "";
	private JNIString[] routePointName = null;
	private boolean isActiveGuideRequesting = false;
	private long itemIndexNum = -1L;

	private boolean bIsRestoreRoute = false;
	private boolean bIsGuidanceAgain = false;
	private boolean bIsDemoExit = true;
	private boolean bIsCalculateCancle = true;

	private JNIByte mPreCalcRouteAppLevel = new JNIByte();
	private JNIDouble mPreCalcRouteScale = new JNIDouble();

	private CarMountStatusService mCarMountStatusService = null;
	private WalkingStatusService mWalkingStatusService = null;

	private TurnByTurnActivity turnByTurnActivity = null;
	/**
	 * Same Timer rules as hamo_Timer: tasks run off the main thread, and each timer is unusable
	 * once cancelled.
	 */
	private Timer rerouteTbtTimer = null;
	private Timer initializeTbtTimer = null;

	private PowerManager.WakeLock wakeLock = null;
	private PowerManager.WakeLock wakeLock_dialog = null;
	private Timer releaseWakeLockTimer = null;

	private boolean needPoiTop = false;
	private boolean showingPoiTop = false;

	private GuideView guide_Info;
	private MapTopView m_oTopView;
	private MapView mapView;
	private Configuration mConfiguration;
	private RelativeLayout mLocalActivityArea;
	private RelativeLayout mLocalActivityLayout;

	/**
	 * A CountDownLatch that reaches zero stays open and its count cannot be reset. Waiting a
	 * second time needs a fresh latch.
	 */
	private CountDownLatch mFirstRunWaitDialogLatch;
	private CountDownLatch mInitializedLatch;
	
    public static final String KEY_LAT_FOR_SUBMIT_TO_OTHERPLACE = "key_lat_for_submit_to_other_place";
    public static final String KEY_LON_FOR_SUBMIT_TO_OTHERPLACE = "key_lon_for_submit_to_other_place";
    private static final String KEY_LAST_DISPLAY_DATE   	="key_last_display_date";

    // ハイブリッドレギュレーション対応。TurnByTurnActivityからの戻り値。TurnByTurnActivityからはテキスト情報が帰ってくるので、定数として定義しておく。
    private static final String BUNDLE_KEY_NETIF_STATE = "NET_IF_STATE";
    /**
     * These keys must match the literals the result Bundle is written with, as with
     * BUNDLE_KEY_NETIF_STATE above. A key that does not match reads back as null or a default
     * value rather than raising an error.
     */
    private static final String BUNDLE_KEY_NETIF_HTTP_STATE = "NET_IF_HTTP_STATE";
    private static final String BUNDLE_KEY_NETIF_SERVER_RESULT_CODE = "NET_IF_SERVER_RESULT_CODE";
    /** ダイアログ操作遷移異常系終了つかみ*/
    @SuppressWarnings("unused")
	private CMN_Net_IF_NetStatus mFailNatState = null;
    private int resumeShowingDialogID = -1;
   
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
private String paramStrRN = "";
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
            // 渋滞プッシュの内容 (JSON) を通知ダイアログ・渋滞一覧用に保持する
            String payload = intent.getStringExtra("message-payload");
            if (payload != null) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(payload);
                    TrafficJamHelper.receiveData(json.optString(TrafficJamHelper.KEY_GUID),
                            json.optString(TrafficJamHelper.KEY_SUBGUID),
                            json.optString(TrafficJamHelper.KEY_FROM_NAME),
                            json.optString(TrafficJamHelper.KEY_TO_NAME));
                } catch (org.json.JSONException e) {
                    Log.d("ItsmoNavi", "MapActivity.onIntent() jam push payload: " + e);
                }
            }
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
    	
    	
	
    	// The flag is static and reset only at destroy, so at most one polling thread starts per
    	// activity, however many times initializeMapView() runs.
    	if(isStorageCapacityChecking){
    		return;
    	}
    	
    	isStorageCapacityChecking = true;
    	
	    new Thread(new Runnable(){
	    	
	    	public void run() {
	    		
	    		// The loop ends once the activity is destroyed. An interrupt is only logged, and
	    		// polling resumes after the next 300,000 ms (5 minute) sleep.
	    		while(!mStorageCheckStopped){
	    			
	    			try {
						Thread.sleep(1000 * 60 * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    			if (mStorageCheckStopped) {
	    				break;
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

    private void showOpenMap() {

        isNewRouteSelected = false;
        preMapViewType = mapView.getMap_view_flag();
        Intent oIntent = getIntent();

        if( (!NaviRun.instance().JNI_CT_IsDisasterNavi()) &&
                ((NaviRun.instance().JNI_CT_IsRunningDisasterNavi()))
                ){
            navigationStop();
        }

        if (oIntent.getIntExtra("ROUTE_EDIT_REQCODE", 0) == 1) {
            isNeedRouteClearWhenRouteSearchCanceled = true;
        }

        String strStartMapType = oIntent.getStringExtra("START_MAP_TYPE");
        if (strStartMapType != null && strStartMapType.equals("RouteDetermination")) {
            RouteDetermination();
            return;
        }

        NaviRun.GetNaviRunObj().setLuncherRequestKind(-1);
        String str_LUNCHER_OPERATION = oIntent.getStringExtra("LUNCHER_OPERATION");
        if (str_LUNCHER_OPERATION != null) {

            if (str_LUNCHER_OPERATION.equals("startNaviFromLauncher")) {
                Log.d(
                        "MapActivity",
                        "[Launcher]startNaviFromLauncher: " +
                                String.format(
                                        "OPERATION=%s\n" +
                                                "MAP_FLAG=%s\n" +
                                                "MAP_VER=%s\n" +
                                                "MAP_URL=%s"
                                        , str_LUNCHER_OPERATION
                                        , oIntent.getStringExtra("MAP_FLG")
                                        , oIntent.getStringExtra("MAP_VER")
                                        , oIntent.getStringExtra("MAP_URL")
                                )
                );
                //起動要求種別を設定
                setNaviModeExceptNavigation(1);
                clearAutoTbtStartMode();
            }
            else if (str_LUNCHER_OPERATION.equals("setDestinationFromLauncher")) {
                if (CommonLib.isNaviStart()) {
                    showDialog(30);
                    if (MapActivity.isNewRouteSelected == false) {
                        return;
                    }
                }
                String strMapFlg = oIntent.getStringExtra("MAP_FLG");
                String strMapVer = oIntent.getStringExtra("MAP_VER");
                String strMapUrl = oIntent.getStringExtra("MAP_URL");
                String strNaviKind = oIntent.getStringExtra("NAVI_KIND");
                String strUserPositionTime = oIntent.getStringExtra("USR_POS_DTM");
                String strUserPositionUnit = oIntent.getStringExtra("USR_POS_UNT");
                int intRouteCond = Integer.parseInt(oIntent.getStringExtra("RUTE_COND"));
                int intLauncherPoiNum = Integer.parseInt(oIntent.getStringExtra("LAUNCHER_POI_NUM"));
                String strDbgMsg = String.format(
                        "OPERATION=%s\n" +
                                "MAP_FLAG=%s\n" +
                                "MAP_VER=%s\n" +
                                "MAP_URL=%s\n" +
                                "NAVI_KIND=%s\n" +
                                "USR_POS_DTM=%s\n" +
                                "USR_POS_UNT=%s\n" +
                                "RUTE_COND=%d\n" +
                                "POI_NUM=%d\n"
                        , str_LUNCHER_OPERATION
                        , strMapFlg
                        , strMapVer
                        , strMapUrl
                        , strNaviKind
                        , strUserPositionTime
                        , strUserPositionUnit
                        , intRouteCond
                        , intLauncherPoiNum
                );
                mRouteCond = intRouteCond;

                //ナビモードを設定
                if (strNaviKind.equals("walk")) {
                    mNaviModeFromLauncher = 2;
                    clearAutoTbtStartMode();
                } else {
                    if( strNaviKind.equals("tbt")) {
                        setAutoTbtStartMode();
                    } else {
                        clearAutoTbtStartMode();
                    }

                    mNaviModeFromLauncher = 1;
                }

                Constants.POI_Item oPOI_StartPoint = getLauncherPoiItem(oIntent, 0);
                if (oPOI_StartPoint == null
                        || intLauncherPoiNum < ("depa".equals(oPOI_StartPoint.type) ? 1 : 0)
                        || intLauncherPoiNum > Constants.POI_NO.length) {
                    return;
                }

                CommonLib.deleteNaviDataFile();

                if ("depa".equals(oPOI_StartPoint.type)) {
                    mPoiNum = intLauncherPoiNum;

                    mRecvePoiItem = new Constants.POI_Item[mPoiNum];
                    mRecvePoiItem[0] = new Constants.POI_Item();
                    mRecvePoiItem[0].name = oPOI_StartPoint.name;

                    double Longtitude = Double.parseDouble(oPOI_StartPoint.lon);
                    double Latitude = Double.parseDouble(oPOI_StartPoint.lat);
                    long lWGSLong = CommonLib.degreeToMS(Longtitude);
                    long lWGSLat = CommonLib.degreeToMS(Latitude);
                    JNITwoLong oDefPosition = new JNITwoLong();
                    CommonLib.convertWGSToDBCoordinateSystem(lWGSLong, lWGSLat, oDefPosition);
                    mRecvePoiItem[0].lon = String.valueOf(oDefPosition.getM_lLong());
                    mRecvePoiItem[0].lat = String.valueOf(oDefPosition.getM_lLat());
                } else {
                    // 出発地は自車位置
                    mPoiNum = intLauncherPoiNum + 1;

                    JNITwoLong tlPositon = new JNITwoLong();
                    NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(tlPositon);

                    mRecvePoiItem = new Constants.POI_Item[mPoiNum];
                    mRecvePoiItem[0] = new Constants.POI_Item();
                    mRecvePoiItem[0].name = getResources().getString(
                            ResourceManager.getStringID(R.string.route_start_point_name)
                    );
                    mRecvePoiItem[0].lat = String.valueOf(tlPositon.getM_lLat());
                    mRecvePoiItem[0].lon = String.valueOf(tlPositon.getM_lLong());
                }

                for (int i = 1; i < mPoiNum; ++i) {
                    mRecvePoiItem[i] = new Constants.POI_Item();
                    mRecvePoiItem[i] = getLauncherPoiItem(oIntent, ("depa".equals(oPOI_StartPoint.type) ? 0 : -1) + i);
                    if (mRecvePoiItem[i] == null) {
                        return;
                    }
                    strDbgMsg = strDbgMsg.concat(String.format(
                            "<POI>----------------------------------\n" +
                                    "POI_TYPE=%s\n" +
                                    "POI_ICN_ID=%s\n" +
                                    "POI_SEQ_NO=%s\n" +
                                    "POI_NAM=%s\n" +
                                    "POI_LAT=%s\n" +
                                    "POI_LON=%s\n" +
                                    "POI_ADR=%s\n" +
                                    "POI_TEL=%s\n" +
                                    "POI_TXT=%s\n"
                            , mRecvePoiItem[i].type
                            , mRecvePoiItem[i].icon_id
                            , mRecvePoiItem[i].seq_no
                            , mRecvePoiItem[i].name
                            , mRecvePoiItem[i].lat
                            , mRecvePoiItem[i].lon
                            , mRecvePoiItem[i].addr
                            , mRecvePoiItem[i].tel
                            , mRecvePoiItem[i].text
                    ));
                }
                Log.d(
                        "MapActivity",
                        "[Launcher]setDestinationFromLauncher: " + strDbgMsg
                );

                JNITwoLong oGWSPoint = new JNITwoLong();
                Location location = new Location("gps");
                long[] lLoncg = new long[mPoiNum - 1];
                long[] lLatcg = new long[mPoiNum - 1];
                for(int i = 0;   i < mPoiNum - 1; i++) {

                    if (strUserPositionUnit.equals("dms")) {
                        lLoncg[i] = CommonLib.reverseDegree(mRecvePoiItem[i+1].lon);
                        lLatcg[i] = CommonLib.reverseDegree(mRecvePoiItem[i+1].lat);

                    } else {
                        double dLat = Double.parseDouble(mRecvePoiItem[i + 1].lat);
                        double dLon = Double.parseDouble(mRecvePoiItem[i + 1].lon);
                        location.setLatitude(dLat);
                        location.setLongitude(dLon);
                        JNITwoLong dbCoordinate = CommonLib.GetIntentLongitudeForRoute(location);
                        lLatcg[i] = dbCoordinate.getM_lLat();
                        lLoncg[i] = dbCoordinate.getM_lLong();
                    }
                }
                for( int i = 0 ; i< mPoiNum -1 ;i++) {
                    mRecvePoiItem[i + 1].lon = String.valueOf(lLoncg[i]);
                    mRecvePoiItem[i + 1].lat = String.valueOf(lLatcg[i]);

                }

                long lTotalDistance = 0;
                for (int intCnt=0; intCnt < mPoiNum-1; intCnt++) {
                    Log.d("MapActivity", "[Launcher]poiNum cnt=" + intCnt);
                    long lLat = Long.parseLong(mRecvePoiItem[intCnt].lat) ;
                    long lLong = Long.parseLong(mRecvePoiItem[intCnt].lon) ;
                    int intNextPoiPos = intCnt + 1 ;
                    long lAfterLat = Long.parseLong(mRecvePoiItem[intNextPoiPos].lat) ;
                    long lAfterLong = Long.parseLong(mRecvePoiItem[intNextPoiPos].lon) ;
                    lTotalDistance += CommonLib.calcDist(lLong, lLat, lAfterLong, lAfterLat);
                }

                Log.d("MapActivity", "[Launcher]routeDist: " + lTotalDistance);

                setNaviModeExceptNavigation(0);

                if( CommonLib.isLastOneMileMode() ){
                    if( lTotalDistance < Constants.LOM_DISTANCE_SHORT  ){
                        showDialog(4);
                        mSearchingNaviModeFromLauncher = 0;
                        CommonLib.setIsLastOneMileMode(false);
                    }
                }

                if( CommonLib.isLastOneMileMode() == false && lTotalDistance < 50 ){
                    showDialog(4);
                    mSearchingNaviModeFromLauncher = 0;
                }
                else {
                    if (!NaviRun.instance().JNI_NE_IsInitialized()) {

                        //エンジン未初期化のためLauncher要求を保持
                        NaviRun.GetNaviRunObj().setLuncherRequestKind(1);

                    } else {

                        mDelayRequestFromLauncher = 1;
                    }
                }
            }
            else if (str_LUNCHER_OPERATION.equals("dispPointFromLauncher")) {

                String strMapFlg = oIntent.getStringExtra("MAP_FLG");
                String strMapVer = oIntent.getStringExtra("MAP_VER");
                String strMapUrl = oIntent.getStringExtra("MAP_URL");
                String strUserPositionTime = oIntent.getStringExtra("USR_POS_DTM");
                String strUserPositionUnit = oIntent.getStringExtra("USR_POS_UNT");
                String strOrgLat = oIntent.getStringExtra("ORG_LAT");

                String strOrgLon = oIntent.getStringExtra("ORG_LON");

                String strMapScl = oIntent.getStringExtra("MAP_SCL");
                int intLauncherPoiNum = Integer.parseInt(oIntent.getStringExtra("LAUNCHER_POI_NUM"));
                String strDbgMsg = String.format(
                        "OPERATION=%s\n" +
                                "MAP_FLAG=%s\n" +
                                "MAP_VER=%s\n" +
                                "MAP_URL=%s\n" +
                                "USR_POS_DTM=%s\n" +
                                "USR_POS_UNT=%s\n" +
                                "ORG_LAT=%s\n" +
                                "ORG_LON=%s\n" +
                                "MAP_SCL=%s\n" +
                                "POI_NUM=%d\n"
                        , str_LUNCHER_OPERATION
                        , strMapFlg
                        , strMapVer
                        , strMapUrl
                        , strUserPositionTime
                        , strUserPositionUnit
                        , strOrgLat
                        , strOrgLon
                        , strMapScl
                        , intLauncherPoiNum
                );

                if (intLauncherPoiNum < 0 || intLauncherPoiNum > Constants.POI_NO.length) {
                    return;
                }

                mPoiNum = intLauncherPoiNum;
                mRecvePoiItem = new Constants.POI_Item[mPoiNum];
                for (int i = 0; i < intLauncherPoiNum; i++) {
                    mRecvePoiItem[i] = new Constants.POI_Item();
                    mRecvePoiItem[i] = getLauncherPoiItem(oIntent, i);
                    if (mRecvePoiItem[i] == null) {
                        return;
                    }
                    // POI名称は40文字までに切り詰める
                    if( mRecvePoiItem[i].name != null && 40 < mRecvePoiItem[i].name.length() ){
                        String strPoiName = mRecvePoiItem[i].name.substring(0, 40);
                        mRecvePoiItem[i].name = strPoiName;
                    }

                    strDbgMsg = strDbgMsg.concat(String.format(
                            "<POI>----------------------------------\n" +
                                    "POI_ICN_ID=%s\n" +
                                    "POI_NAM=%s\n" +
                                    "POI_LAT=%s\n" +
                                    "POI_LON=%s\n" +
                                    "POI_ADR=%s\n" +
                                    "POI_TEL=%s\n" +
                                    "POI_TXT=%s\n"
                            , mRecvePoiItem[i].icon_id
                            , mRecvePoiItem[i].full_name
                            , mRecvePoiItem[i].lat
                            , mRecvePoiItem[i].lon
                            , mRecvePoiItem[i].addr
                            , mRecvePoiItem[i].tel
                            , mRecvePoiItem[i].text
                    ));
                }
                Log.d(
                        "MapActivity",
                        "[Launcher]dispPointFromLauncher: " + strDbgMsg
                );

                setNaviModeExceptNavigation(1);
                long[] lLoncg = new long[mPoiNum];
                long[] lLatcg = new long[mPoiNum];
                for( int i = 0 ; i< mPoiNum;i++) {

                    if (strUserPositionUnit.equals("dms")) {

                        lLoncg[i] = CommonLib.reverseDegree(mRecvePoiItem[i].lon);
                        lLatcg[i] = CommonLib.reverseDegree(mRecvePoiItem[i].lat);
                    } else {
                        double lat = Double.parseDouble(mRecvePoiItem[i].lat);
                        double lon = Double.parseDouble(mRecvePoiItem[i].lon);
                        lLatcg[i] =  CommonLib.degreeToMS(lat);
                        lLoncg[i] =   CommonLib.degreeToMS(lon);

                    }

                }
                for( int i = 0 ; i< mPoiNum;i++) {
                    mRecvePoiItem[i].lon = String.valueOf(lLoncg[i]);
                    mRecvePoiItem[i].lat = String.valueOf(lLatcg[i]);
                }

                mapView.setMapScrolled(true);

                if( !NaviRun.instance().JNI_NE_IsInitialized() ){

                    //エンジン未初期化のためLauncher要求を保持
                    NaviRun.GetNaviRunObj().setLuncherRequestKind(2);

                }else{

                    mDelayRequestFromLauncher = 2;
                }
            }

            else if (str_LUNCHER_OPERATION.equals("startSubmitFromLauncher")) {
                setNaviModeExceptNavigation(1);
            }
        }

        poi_Type = oIntent.getIntExtra("poi_type", 3);
        Serializable serializable = oIntent.getSerializableExtra("poi_data");
        if (serializable != null && poi_Type != 3) {
            if (poi_Type == 0) {
                if (serializable instanceof POIData) {
                    this.poiData = (POIData)serializable;
                } else {
                    this.poiData = (PoiBaseData)serializable;
                }
            } else if (poi_Type == 2) {
                this.poiData = (PoiBaseData)serializable;
            }
        }
        int iShowMap = this.mapView.getMap_view_flag();
        strFromMode = oIntent.getStringExtra("routeFlag");

        if (this.poiData != null) {
            if (this.poiData.m_wLong == 0 || this.poiData.m_wLat == 0) {
                // 座標が無い場合は地図中心を使用
                JNITwoLong oMapCenterPosition = new JNITwoLong();
                NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oMapCenterPosition);
                this.poiData.m_wLong = oMapCenterPosition.getM_lLong();
                this.poiData.m_wLat = oMapCenterPosition.getM_lLat();
            }
            this.updateWeather(this.poiData.m_wLong, this.poiData.m_wLat);

            mapView.setMapCentreIconVisible(this.isMapScrolled());

            if (iShowMap == 3) {
                iShowMap = (this.isFromRouteEditOrAdd()?  1 : 3);
            } else if (iShowMap == 0 || strFromMode != null) {
                iShowMap = 1;
            }
            this.mapView.setMap_view_flag(iShowMap);
            this.isOpenMap = true;
            this.mapView.onMapPosChange();
            this.mapView.updateMapCenereName(this.poiData.m_sName);

            mPoiDetailData = new PoiDetailData();
            if (!CommonLib.isChangePosFromSearch() && !CommonLib.isChangePos()) {
                long errCode = NaviRun.GetNaviRunObj().JNI_NE_POIDetail_Search(this.poiData.m_wLat, this.poiData.m_wLong, this.poiData.m_sName, mPoiDetailData);
                if (269029377L == errCode) {
                    this.mapView.setVisibilitySubmitDetaiInfoBtn(true);
                } else {
                    this.mapView.setVisibilitySubmitDetaiInfoBtn(false);
                }
            }
        } else {
            this.isOpenMap = false;
        }

        if (oIntent.getBooleanExtra("favorite_map", false) && !CommonLib.isNaviStart()) {
            if (!CommonLib.isChangePosFromSearch()) {
                this.mapView.setMap_view_flag(0);
                m_oTopView.onMapMove();
            }

            NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
            oIntent.removeExtra("favorite_map");
        }

        if (oIntent.getBooleanExtra("car_location", false)) {
            showLocusMap();
            mapView.setMapScrolled(false);

            strFromMode = null;
        }

        if (oIntent.getBooleanExtra("pop_all_activity_except_map", false)
                 && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            Log.d("ItsmoNavi","MapActivity.FLAG_POP_ALL_ACTIVITY_EXCEPT_MAP:true > popAllActivityExceptMap");

            popAllActivityExceptMap();

            updateArrivalForecastInfo();

            if (MapView.getInstance().getMap_view_flag() == 2) {
                JNITwoLong destPoint = new JNITwoLong();
                JNIString destPointName = new JNIString();
                JNIInt destPointSeq = new JNIInt();

                NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, destPoint, destPointName, destPointSeq);
            }
        }

        this.onRouteResume();

        if (NaviRun.instance().JNI_CT_IsSelectMeshMapMode()
                && mDisasterMapdataDownloadService != null) {
            if (mDisasterMapdataDownloadService.isDownloading()) {
                try {
                    dismissDialog(43);
                } catch (IllegalArgumentException e) { /* ignore */ }
                showDialog(43);
            }
        }
    }

    private static Constants.POI_Item getLauncherPoiItem(Intent intent, int index) {
        if (index < 0 || index >= Constants.POI_NO.length) {
            return null;
        }
        Serializable item = intent.getSerializableExtra(Constants.POI_NO[index]);
        return item instanceof Constants.POI_Item ? (Constants.POI_Item) item : null;
    }

    // 走行軌跡表示モードを取得する
    private int onLocusMapMode() {
        int flag = mapView.getMap_view_flag();
        if (CommonLib.isNaviStart()) {
            flag = flag == 4
                    ? 4
                    : 3;
            if (CommonLib.getNaviMode() == 3) {
                flag = 6;
            }
        } else if (CommonLib.hasRoute()) {
            if (CommonLib.is5RouteMode()) {
                flag = 5;
            } else if (!isFromRouteEditOrAdd()) {
                flag = 2;
            }
        } else if (!isFromRouteEditOrAdd() && flag == 1) {
            flag = 0;
        }

        if (mapView.getMap_view_flag() != flag) {
            strFromMode = null;
        }

        return flag;
    }

    /**
     * ルート編集・追加からの遷移かどうか
     *
     * @return ルート編集・追加からの場合 true
     */
    public boolean isFromRouteEditOrAdd() {
        return "1".equals(strFromMode)
                || "ROUTE_ADD".equals(strFromMode);
    }

    /**
     * 地図エリアがスクロールしたか
     * <p>
     *
     * @return true スクロールされる false スクロールされない
     */
    public boolean isMapScrolled() {
        JNITwoLong oMyPositionPosition = new JNITwoLong();
        JNITwoLong oMapPosition = new JNITwoLong();

        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(oMyPositionPosition);
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(oMapPosition);

        return (oMyPositionPosition.getM_lLat() != oMapPosition.getM_lLat() ||
                oMyPositionPosition.getM_lLong() != oMapPosition.getM_lLong());
    }

    /**
     * アプリ開始
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("ItsmoNavi","MapActivity.onStart()");

        if(mapView != null){
            if(mapView.getMap_view_flag() == 0) {
                Constants.GenreFlag = false;
            }
        }

        //地図のイベントリスナーを設定
        NaviRun.setMapEventHandler(this);

        //Packageのナビイベントのリスナーを設定
        PNDNavi.setPNDNaviEventHandler(this);

        //SmartGbookのイベントリスナーを設定
        SmartGbookDelegate.setGbookDelegateEventHandler(this);

        //ナビのフォアグラウンドフラグをクリア
        CommonLib.setBIsNaviForeground(false);
    }

	@Override
	protected void onResume() {
		Log.d("ItsmoNavi", "MapActivity.onResume()");
		acquireWakeLock();

		CommonLib.setIsSpeakVoiceOK(true);
		CommonLib.setIsSpeakVoiceOK_ActivityChanging(false);
		mCurPosNameTemporaryForceHiding = false;
		CommonLib.setShowTurnByTurn(false);
		turnByTurnActivity = null;

		startMapTopNaviBtnHiddenTimer();

		checkMapVersionForEngineReinitialize();

		if (mapView != null) {
			mapView.onResume(this);
			// Network location is used only outside navi mode; onPause removes these updates.
			if (!CommonLib.isNaviMode())
				GPSManager.requestNetworkLocationUpdates();
		}
		GPSManager.updateGPSStateByGpsSetting(this);
		// The services are created only when null. onPause releases and nulls them, so every
		// resume gets new instances.
		if (mCarMountStatusService == null) {
			mCarMountStatusService = new CarMountStatusService(this, this);
		}

		if (mWalkingStatusService == null) {
			mWalkingStatusService = new WalkingStatusService(this, this);
		}

		updateLaneInfo();
		registerBatteryDataReceiver(this);

		MapView instance = MapView.getInstance();
		if (instance != null) {
			instance.updateBatteryIcon();
			instance.updateTimeIcon();
			instance.updateScaleBarVisibility();
			instance.startVicsUpdate();
		}
		if (guide_Info != null)
			guide_Info.onResume();

		// A dialog recorded while paused is shown again here. Dialogs 28 and 2 get the saved net
		// status in a Bundle when one exists, and that status is used only once.
		if (resumeShowingDialogID != -1) {
			if ((resumeShowingDialogID != 28 && resumeShowingDialogID != 2)
					|| mFailNatState == null) {
				showDialog(resumeShowingDialogID);
				if (resumeShowingDialogID == 27) {
					Log.d("VoiceAgentStartCheck", "WaitDialogShow onStart isShowing[" + CommonLib.isShowingWaitDialogVA + "]");
					// Dialog 27 is kept only while the wait flag is still set. Clearing the ID
					// makes the next line record -1, so startShowMap treats no dialog as showing.
					if (!CommonLib.isShowingWaitDialogVA) {
						//Cancel the state where dialog is displayed
						dismissDialog(27);
						resumeShowingDialogID = -1;
					}
				}
			} else {
				Bundle args = new Bundle();
				addBundleCMN_Net_IF_NetState(args, mFailNatState);
				showDialog(resumeShowingDialogID, args);
				mFailNatState = null;
			}
			// startShowMap runs checkAuSmartPass and launchPoiTop only while this is -1.
			mShowingDialogId = resumeShowingDialogID;
			resumeShowingDialogID = -1;
		}

		NaviRun.GetNaviRunObj().JNI_DrvContentsRequestSearch(1L);

		NaviAppBehavior.initBehavior(getApplicationContext());
		if(NaviAppBehavior.getBehavior().isNavigationAlwaysAvailable()) {
			if(mPref == null) {
				mPref = getApplicationContext().getSharedPreferences(
						"key_preference_regulation", Context.MODE_PRIVATE);
			}
			mPref.getBoolean("key_is_regulation", true);
			if(mapView != null){
				mapView.setVicsButtonBehavior();
			}
		}
		Intent intent = getIntent();
		// Jam push
		if (isStartNaviJamPushFromLauncher(intent)) {
			if (intent.getBooleanExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog", false)) {
				showDialogStartTrafficJamPush();
				// The extra is removed after use, so a later resume with the same intent does not
				// show the dialog again.
				intent.removeExtra("jp.co.alridor.smartGBOOK.navi.maps.keyShowTrafficPushDialog");
			}
		}

		needPoiTop = false;
		showingPoiTop = false;

		// checkAuSmartPass returns early during navigation unless this is set, so it starts
		// cleared on every resume.
		MapActivity.mShouldDialog = false;

		CommonLib.setBIsReserveSearchRoute(false);

		super.onResume();

		// This runs after super.onResume, and the flag is not cleared here.
		if (hamo_InquiryPoiTop_flg){
			goDestInquiry();
		}

		regulationSpeed_flg = false;
	}

	@Override
	protected void onPause() {

		super.onPause();

		unregisterBatteryDataReceiver(this);

		if (mapView != null) {
			mapView.onPause();
			GPSManager.removeNetworkUpdates();
		}

		// Nulling the services lets onResume create new ones.
		if (mCarMountStatusService != null) {
			mCarMountStatusService.release();
			mCarMountStatusService = null;
		}

		if (mWalkingStatusService != null) {
			mWalkingStatusService.release();
			mWalkingStatusService = null;
		}

		if (CommonLib.isNaviStart()) {
			if (CommonLib.Start_Demo_Guide_FLAG == 0) {
				if (m_oTopView != null) {
					m_oTopView.stopNaviBtnHiddenTimer();
				}
			}
		}

		// Settings are saved only once the native engine has been initialized.
		if(NaviRun.instance().JNI_NE_IsInitialized()){
			saveConfige();
		}

		// This is a one-shot: the flag is cleared first, and goLocation runs 1000 ms later on this
		// thread's looper, after the pause has finished.
		if (delayedGoLocation) {
			delayedGoLocation = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goLocation();
				}
			}, 1000);
		}

		releaseWakeLock();
		startReleaseWakeLockForDialog();

		CommonLib.setIsSpeakVoiceOK(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("ItsmoNavi", "call mapActivity onDestroy start");

		unbindService(mDisasterMapdataDownloadServiceConnection);
		mStorageCheckStopped = true;
		isStorageCapacityChecking = false;
		innerOnDestory();
		mDestinationPoiDetailData = null;
		if (releaseWakeLockTimer != null) {
			// The timer is cancelled so it cannot fire after destroy.
			releaseWakeLockTimer.cancel();
			releaseWakeLockTimer = null;
		}
		releaseWakeLockForDialog();
		releaseTranslucentWindow();

		Log.d("ItsmoNavi", "mapActivity onDestroy end");
	}

	@Override
	public void onMapDrawEnd() {
		// Only the first map draw after the latch is set starts the wait; clearing the field
		// before starting the task means later draws do nothing here.
		if (mFirstRunWaitDialogLatch != null) {
			// A local copy is kept because the field is nulled next, and the background task must
			// still wait on this same latch.
			final CountDownLatch latch = mFirstRunWaitDialogLatch;
			mFirstRunWaitDialogLatch = null;
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The wait runs off the UI thread so drawing continues; dialog 20 is
						// dismissed and startShowMap runs on the UI thread in onPostExecute. If
						// the wait is interrupted, the map is shown anyway.
						latch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					dismissDialog(20);
					startShowMap();
				};
			}.execute();
		}
	}

	private void startShowMap() {
		finishMapUpdate();
		if (!CommonLib.isNaviMode())
			GPSManager.requestNetworkLocationUpdates();

		initLastRoute();

		if (mShowingDialogId == -1) {
			checkAuSmartPass();
		}
		// POI top launches once, and only when no dialog is showing.
		if (mShowingDialogId == -1 && needPoiTop) {
			launchPoiTop();
			needPoiTop = false;
		}

	}

	//AU auto Regulation : check if the regulation screen has already displayed today
	private boolean isNeverDisplayToday() {
		boolean isNever = false;

		if(mPref == null) {
			mPref = getApplicationContext().getSharedPreferences(
					"key_preference_regulation", Context.MODE_PRIVATE);
		}
		if(mEditor == null) {
			mEditor = mPref.edit();
		}

		// The stored and current dates are compared as yyyyMMdd strings in the default time zone.
		// The empty default never matches, so the very first call returns true.
		String lastDisplayDate = mPref.getString("key_last_display_date", "");
		String currentDate = "";
		Calendar c = Calendar.getInstance();
		if(c != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			currentDate = sdf.format(c.getTime());
		}

		// It is completed display of AU Regulation screen for today if the date is same.
		if(!currentDate.equals(lastDisplayDate)) {
			// Storing today makes further calls on the same date return false. commit writes the
			// value synchronously, before the caller shows the dialog.
			mEditor.putString("key_last_display_date", currentDate);
			mEditor.commit();
			isNever = true;
		}
		return isNever;
	}

	// Same check as isNeverDisplayToday, without saving today's date
	private boolean isNeverDisplayTodayNoSave() {
		boolean isNever = false;

		if(mPref == null) {
			mPref = getApplicationContext().getSharedPreferences(
					"key_preference_regulation", Context.MODE_PRIVATE);
		}
		if(mEditor == null) {
			mEditor = mPref.edit();
		}

		String lastDisplayDate = mPref.getString("key_last_display_date", "");
		String currentDate = "";
		Calendar c = Calendar.getInstance();
		if(c != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			currentDate = sdf.format(c.getTime());
		}

		// It is completed display of AU Regulation screen for today if the date is same.
		if(!currentDate.equals(lastDisplayDate)) {
			isNever = true;
		}
		return isNever;
	}

	/* ********************************************************************
	 * Function name	CheckAuSmartPass
	 * Description  	Implementation of AU Auto-regulation Function
	 * Input        	None
	 * Output       	None
	 * Return			None
	 **********************************************************************/
	public void checkAuSmartPass() {

		// AU Auto-regulation
		NaviAppBehavior.initBehavior(getApplicationContext());
		NaviAppBehavior behavior = NaviAppBehavior.getBehavior();
		if(behavior != null && behavior.isNavigationAlwaysAvailable()) {
			// return if navigation has started except JAMPush relate operation.
			if(CommonLib.isNaviStart() && !MapActivity.mShouldDialog) return;

			//In case of "regulation_speed" for navigation only
			if(behavior.isRegulationNavigation(getApplicationContext())) {
				if(mPref == null) {
					mPref = getApplicationContext().getSharedPreferences(
							"key_preference_regulation", Context.MODE_PRIVATE);
				}
				if(mEditor == null) {
					mEditor = mPref.edit();
				}
				// When the regulation flag is true, dialog 39 is never shown from here.
				mEditor.putBoolean("key_is_regulation", true);
				mEditor.commit();
				// mapView must already be set here.
				mapView.setVicsButtonBehavior();
			} else {
				if(mPref == null) {
					mPref = getApplicationContext().getSharedPreferences(
							"key_preference_regulation", Context.MODE_PRIVATE);
				}
				if(mEditor == null) {
					mEditor = mPref.edit();
				}
				mEditor.putBoolean("key_is_regulation", false);
				mEditor.commit();
				mapView.setVicsButtonBehavior();
				// This call records today's date, so dialog 39 appears at most once per calendar
				// day.
				if(isNeverDisplayToday()) {
					showDialog(39);
				}
			}
		}
	}

	@Override
	public void onMapUIChange() {
		// The compass position depends on the top view layout, so it is updated only when the top
		// view exists.
		if (m_oTopView != null) {
			m_oTopView.onConfigChanged();
			mapView.updateCompassPos();
		}
	}

	@Override
	public void onMapMove() {

		if (guide_Info != null) {
			guide_Info.onMapMove();
		}

		if (m_oTopView != null) {
			m_oTopView.onMapMove();
		}
		// Moving the map drops the current POI selection and its genre flag.
		poi_Type = 0;
		releasePoiData();

		// MapActivity onMapMove releaseMapPoiData
		mapView.releaseMapPoiData();
		mapView.hideCurPosName();
		mapView.reSetPointString();
		Constants.GenreFlag = false;
	}

	private void initMapColor() {
		JNILong jNILong = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMPMode(jNILong);
		// Only in MP mode 0 is day or night picked from the sun position at the current location.
		if (jNILong.lcount == 0) {
			SunClock sClock = new SunClock(0, 0);
			JNITwoLong pos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(pos);
			sClock.recalc((int) pos.getM_lLat(), (int) pos.getM_lLong());
			if (sClock.isDaylight()) {
				NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(0);// light mode
			} else {
				NaviRun.GetNaviRunObj().JNI_NE_SetMapDParaMode(1);// dark mode
			}
			Thread mapTypeThread = new Thread(new MapTypeListioner());
			// The flags are set before start(), so the new thread sees them set.
			MapTypeListioner.isRuning = true;
			MapTypeListioner.isActive = true;
			mapTypeThread.start();
		}
	}

	private void initAppConfig() {
		VPSettingManager.init(this);
		if (Constants.VPLOG_OUTPUT_MONITOR == 1) {
			MonitorAdapter monitorAdapter = MonitorAdapter.init();
			if (monitorAdapter != null) {
				monitorAdapter.connect();
			}
		}

		GPSManager.init(this);
		// This is true when LoadMode_SENSOR is 0.
		boolean loadModeSENSOR = (Constants.LoadMode_SENSOR == 0);
		if (Constants.LoadMode_LOG == 1) {
			CommonLib.createVplogFile();
			if (Constants.VP_LoadMode_LocationManagerLOG == 2) {
				CommonLib.openVplogFile();
				GPSManager.start();
			}
			LoggerManager.init(this);
			if ((Constants.VP_LoadMode_LoggerManager == 1)
					&& loadModeSENSOR) {
				SensorDataManager.init(this);

				LoggerManager.openLogFile();
				LoggerManager.start();
			}
			if (Constants.VPLOG_OUTPUT_LOGGER == 1) {
				LoggerManager.openLogFileForWrite(CommonLib
						.getLogOutDirPath());
			}
		}
		ElectricCompass.init(this);
		if (Constants.USE_ELECTRIC_COMPASS == 1) {
			ElectricCompass.enable();
		}

		BatteryService batteryService = BatteryService.getInstance();
		batteryService.start(getApplicationContext());

		// The service is held in a static field and created once per process, while the timer is
		// started on every call.
		if (mMediaCheckService == null) {
			mMediaCheckService = new MediaCheckService(this);
		}
		MediaCheckService.startMediaCheckTimer(getApplicationContext(), Environment
                .getExternalStorageDirectory() + "");
	}

	public void onInitMap() {
		initAppConfig();
		initMapColor();

		JNIByte jNIByte_0 = new JNIByte();
		JNIDouble jNIDouble_0 = new JNIDouble();
		int maskElement = 0;
		long uiMsgH = 503186185L;
		long uiMsgW = 128447280L;
		NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(jNIByte_0, jNIDouble_0);
		NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(
				1, maskElement,
				jNIByte_0.getM_bScale(), jNIDouble_0.getM_dCommon(), uiMsgH, uiMsgW, 0.0f);
	}

	/* ********************************************************************
	 * Function Name:	initLastRoute
	 * Description:		Called from startShowMap
	 *                   Restores the last route or a destination held from the launcher
	 * Input Parameter:	None
	 * Output Parameter:	None
	 **********************************************************************/
	private void initLastRoute() {
		// There is no restore in disaster navi, in mesh-map selection mode, or when launched by
		// jam push.
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			return;
		}
		if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
			return;
		}
		if(NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			if(isStartNaviJamPushFromLauncher(this.getIntent())) {
				return;
			}
		}
		// When saved navi data is read, dialog 16 is shown and the held launcher destinations are
		// left untouched.
		if (CommonLib.readNaviDataFile(false, null)) {
			showDialog(16);
		} else {
			if (CommonLib.isLastOneMileHold()){
				// The start flag is set only for the duration of the setDestinationFromLauncher
				// call.
				CommonLib.setInquiryPoiTopActivityStart(true);
				PNDNavi.setDestinationFromLauncher(sContext,
						"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>");
				CommonLib.setInquiryPoiTopActivityStart(false);
				// A nonzero lom_err_code is used directly as the dialog ID.
				if (PNDNavi.lom_err_code != 0)
					showDialog(PNDNavi.lom_err_code);
				CommonLib.setIsLastOneMileHold(false);
				// Clearing needPoiTop keeps startShowMap from also launching POI top.
				needPoiTop = false;
			}
			if (CommonLib.isHamoRideModeHold()){
				CommonLib.setInquiryPoiTopActivityStart(true);
				PNDNavi.setDestinationFromLauncher(sContext,
						navipara_hamo);
				CommonLib.setInquiryPoiTopActivityStart(false);
				CommonLib.setHamoRideModeHold(false);
				needPoiTop = false;
			}
		}
	}

	/* ********************************************************************
	 * Function name	LaunchMapDataDownloadError
	 * Description  	Launches the map data download error screen
	 * Input        	None
	 * Output       	None
	 * Return           None
	 **********************************************************************/
	private void launchMapDataDownloadError() {
		NaviAppBehavior.initBehavior(getApplicationContext());
		if(NaviAppBehavior.getBehavior().isMapDownloadErrorScreenAvailable()) {
			// Stop SendParam timer
			Timer timer = SubmitTrafficIF.getSubmitTrafficUpdateTimer();
			// The traffic update timer is stopped before the error screen opens. REORDER_TO_FRONT
			// brings an existing instance forward.
			if ( timer != null ) {
				timer.cancel();
			}

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this.getApplicationContext(),
					BaseMapDataDownloadError.class);
			startActivity(intent);
		}
	}

	/* ********************************************************************
	* Function name	OnConfigurationChanged
	* Description  	override function of onConfigurationChanged
	* Input        	newConfig：latest system settings
	* Output       	None
	* Return        None
	**********************************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("ItsmoNavi", "MapActivity.onConfigurationChanged() " + newConfig);

		// mConfiguration is the snapshot taken at the end of onSizeChanged, so only an orientation
		// change since the last layout pass causes a relayout. It must be set before the first
		// configuration change arrives.
		int changes = mConfiguration.diff(newConfig);

		if((changes & ActivityInfo.CONFIG_ORIENTATION) == 0) {
			super.onConfigurationChanged(newConfig);
			return;
		}

		// If the drawing screen of the start screen has not been completed, delay the process
		if(mapView != null) {
			mapView.updateOrientationLayout();
		}
		// While mInitializedLatch is set, the relayout waits for it. Any earlier pending task is
		// cancelled first, so only the latest orientation change is applied.
		if (mInitializedLatch != null) {
			cancelAsyncTaskConfigurationChanged();
			final CountDownLatch initializedLatch = mInitializedLatch;
			asyncTaskConfigurationChanged = new AsyncTask<Void, Void, Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					try {
						initializedLatch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					initScreen();
					onSizeChanged();
				}
			}.execute();
		} else {
			// Without a latch the screen is ready, so the relayout runs at once and also refreshes
			// the on-stop view.
			initScreen();
			onSizeChanged();
			mapView.showViewOnMapStop(false);
		}

		// This runs even when the relayout is deferred.
		updateTranslucentWindow(newConfig);

		super.onConfigurationChanged(newConfig);
	}

	public void onMapSizeChanged() {
		Log.d("ItsmoNavi", "MapActivity.onMapSizeChanged() ");
		initScreen();
		// If the surface already matches the screen size, only the surface size is refreshed.
		// Otherwise the full resize runs, which also updates arrival and lane info.
		if (NaviRun.GetNaviRunObj().getSurfaceHeight() == ScreenAdapter.getHeight()
				&& NaviRun.GetNaviRunObj().getSurfaceWidth() == ScreenAdapter.getWidth()) {
			if(mapView != null) {
				mapView.updateSurfaceSize();
			}
		} else {
			onSizeChanged();
		}
	}

	private void onSizeChanged() {

		Log.d("ItsmoNavi", "MapActivity.onSizeChanged() ");

		if (m_oTopView != null) {
			m_oTopView.onConfigChanged();
			mapView.updateCompassPos();
		}
		mapView.updateSurfaceSize();
		mapView.changeMPSize();
		updateArrivalForecastInfo();
		updateLaneInfo();
		// This snapshot is the baseline that onConfigurationChanged diffs against.
		mConfiguration = new Configuration(getResources().getConfiguration());
		MapView.requestRender();
	}
    private void initView(){
        Log.d("ItsmoNavi","initView()");
        m_oTopView = mapView.getMapTopView();
        m_oTopView.onConfigChanged();
        m_oTopView.setMapEvent(this);

        // 向ViewGroup添加地图顶部视图前，先从其父布局中消除它
        CommonLib.clearViewInLayout(m_oTopView.getView());
        // addView throws IllegalStateException if the view still has a parent, so the removal
        // above must come first.
        mapView.addView(m_oTopView.getView());
        mapView.updateView();
        mapView.updateCompassPos();

        // 初始化导航系统视图
        initNaviView(true);
    }
    private void initScreen(){
        Log.d("ItsmoNavi","MapActivity.initScreen()");
        View contentView = ((ViewGroup) findViewById(android.R.id.content).getRootView()).getChildAt(0);

        ViewGroup.LayoutParams viewParams = contentView.getLayoutParams();
        // 重新设置导航的屏幕宽度和高度
        if (CommonLib.getIsFullScreeen() == 0) {
            viewParams.width = CommonLib.screenWidth;
            viewParams.height = CommonLib.screenHeight;
            contentView.setLayoutParams(viewParams);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // When not full screen, the metrics take the layout size forced above, so ScreenAdapter
        // scales to CommonLib.screenWidth/screenHeight rather than the device display.
        if (CommonLib.getIsFullScreeen() == 0) {
            dm.widthPixels = viewParams.width;
            dm.heightPixels = viewParams.height;
        }

        // Both factors are densityDpi / 160, so ScreenAdapter gets sizes in dp. For example,
        // densityDpi 480 gives 3.0, and widthPixels 1080 becomes 360.
        float w = dm.densityDpi / 160f;
        float h = dm.densityDpi / 160f;
        // 初始化屏幕适配器
        ScreenAdapter.init((int) (dm.widthPixels / w), (int) (dm.heightPixels / h), dm.density);

        // 设置屏幕密度
        CommonLib.setIDENSITY(dm.density);

        Log.d("ItsmoNavi", "MapActivity.initScreen() dm.widthPixels" + dm.widthPixels  + "dm.heightPixels" + dm.heightPixels);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // 硬键盘控制
        Activity act = getCurrentActivity();
        // While the embedded activity area is visible, keys go only to that activity.
        // mLocalActivityArea must be non-null whenever getCurrentActivity() returns one.
        if (act != null && !act.isFinishing() && mLocalActivityArea.getVisibility() == View.VISIBLE) {
            return act.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isBack = false;
            // Back is swallowed until the engine is initialized, so no dialog or goBack runs
            // early.
            if (!NaviRun.GetNaviRunObj().JNI_NE_IsInitialized()) {
                return true;
            }
            if(TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()) {
                goBack();
                return true;
            }
            switch (mapView.getMap_view_flag()) {
                case 0:
                    // 设置下载网格地图时按键
                    if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()
                            || NaviRun.GetNaviRunObj()
                            .JNI_CT_IsDisasterNavi()
                            || SmartGbookDelegate
                            .startLauncher(this, 201) == null) {
                        isBack = false;
                    } else {
                        isBack = true;
                    }
                    break;
                case 3:
                    // 导航时按住
                    if(isActiveGuideRequesting){
                        return true;
                    }
                    showDialog(12290);
                    stopMapTopNaviBtnHiddenTimer();
                    isBack = true;
                    break;
                case 4:
                    showDialog(12291);
                    isBack = true;
                    break;
                case 2:
                case 5:
                    showDialog(3);
                    isBack = true;
                    break;
                case 6:
                    clearBicycleNaviData();
                    isBack = true;
                    break;
                default:
                    isBack = false;
                    break;
            }
            // A consumed back stops here. Otherwise goBack runs and the method goes on to the
            // systemLimit check and super.onKeyDown.
            if (isBack) {
                return true;
            }

            goBack();
        }
        // 将当前位置调整到地图中心
        if (keyCode == KeyEvent.KEYCODE_P) {
            JNITwoLong curpos = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(curpos);
            NaviRun.GetNaviRunObj().JNI_NE_AjustMyPosi(curpos.getM_lLong(),
                    curpos.getM_lLat());
            // 切换到轨迹地图
            showLocusMap();

            return true;
        }
        // 忽略搜索键
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // 车载状态开启
        if (keyCode == KeyEvent.KEYCODE_O) {
            // dialogCloseFlag is only set here. Once dialog 17 clears it, systemLimit is skipped
            // for every key until the next KEYCODE_O.
            dialogCloseFlag = true;
            Constants.NaviOnOffflag = true;
            SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
            // There is no return in this branch, so the event still reaches the system-limit check
            // and super.onKeyDown.
            if (CommonLib.getNaviMode() != 1) {
                dialogCloseFlag = false;
                showDialog(17);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_F) {
            // 车载状态关闭
            Constants.NaviOnOffflag = false;
            SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
        }
        // Menu is always consumed, even when no menu is shown.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isShowMenu()) {
                goMainMenu();
            }
            return true;
        }

        // 按键按下时执行系统限制
        if (event.getAction() == KeyEvent.ACTION_DOWN && dialogCloseFlag) {
            systemLimit();
        }
        return super.onKeyDown(keyCode, event);
    }
    private void systemLimit() {
        if(null != m_oTopView){
            m_oTopView.onSysLimit();
        }
        setLimit();
    }
    public void onExitApp(){
        Log.d("ItsmoNavi","onExitApp start");
        finalizeNaviApplicationInfo();
        Log.d("ItsmoNavi","onExitApp end");
    }
    public void finalizeNaviApplicationInfo() {
        // 停止轨迹传输到地图控制器
        MapTypeListioner.isRuning = false;

        CommonLib.closeVplogFileForwrite();
        CommonLib.closeVplogFileForread();

        // 关闭GPS更新线程
        GPSManager.gpsStop();
        // 停止电池服务
        BatteryService.getInstance().stop();

        UpdateThread.allRemoveListener();

        if (Constants.LoadMode_SENSOR == 1) {
            Log.d("ItsmoNavi", "SensorDataManager.stop()");
        }

        // 关日志模块
        if (Constants.VP_LoadMode_LoggerManager == 1) {
            Log.d("ItsmoNavi", "LoggerManager.stop()");
            LoggerManager.stop();
        }

        // 关闭日志文件
        if (Constants.VPLOG_OUTPUT_LOGGER == 1) {
            Log.d("ItsmoNavi",
                    "LoggerManager.closeLogFileForWrite()");
            LoggerManager.closeLogFileForWrite();
        }

        // 如果地磁傳感器開著，就把它關上
        if (Constants.USE_ELECTRIC_COMPASS == 1) {
            Log.d("ItsmoNavi", "ElectricCompass.disable()");
            ElectricCompass.disable();
        }
        //监控
        if (Constants.VPLOG_OUTPUT_MONITOR == 1) {
            MonitorAdapter monitorAdapter = MonitorAdapter.getInst();
            Log.d("ItsmoNavi","monitor.close()");
            if (monitorAdapter != null) {
                monitorAdapter.close();
            }
        }
        // Engine resources are released only after GPS, battery, update listeners, logs and
        // compass have been stopped. MapView.freeInstance and finish come last.
        innerOnDestory();
        //关闭自定义音频
        AudioGuidancePlayer audioGuidancePlayer = AudioGuidancePlayer
                .getInstance();
        audioGuidancePlayer.release();

        // 释放系统资源
        NaviRun.GetNaviRunObj().finalizeSystemResource();
        // clearNaviRunObject follows finalizeSystemResource, so the release runs on the existing
        // NaviRun object before it is cleared.
        NaviRun.GetNaviRunObj().clearNaviRunObject();
        MediaCheckService.stopMediaCheckTimer();
        // 去掉应用程序启动标签
        CommonLib.setBIsNaviStart(false);
        MapView.freeInstance();
        finish();
    }
    public void saveConfige() {
        NaviRun.GetNaviRunObj().saveConfige();
    }
    private void startMapTopNaviBtnHiddenTimer() {
        if(m_oTopView != null){
            m_oTopView.startNaviBtnHiddenTimer();
        }
    }

    private void stopMapTopNaviBtnHiddenTimer() {
        if(m_oTopView != null){
            m_oTopView.stopNaviBtnHiddenTimer();
        }
    }

    private void clearShowingDialogId(int dialogId) {
        // The id is reset only if it still matches, so closing an older dialog leaves a newer
        // one's id in place.
        if (mShowingDialogId == dialogId) {
            mShowingDialogId = -1;
        }
    }

    @Override
    protected void preTransitions(CustomDialog dialog) {

        Intent intent = new Intent();
        intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
        intent.setClass(MapActivity.this, InquiryPoiTopActivity.class);
        intent.putExtra("from", 20);
        // The request code and the "from" extra are both 20. overridePendingTransition(0, 0) turns
        // off the transition animation.
        startTranslucentActivityForResult(intent, 20);
        overridePendingTransition(0, 0);
    }

	// Builds the dialog for the given id; ids without a dialog here go to the default implementation.
	@Override
	protected Dialog onCreateDialog(final int id) {

		// One CustomDialog is built on every call, even for ids handled elsewhere. Only unknown
		// ids clear isHandled, and those go to super.onCreateDialog, which drops the built dialog.
		// Activity keeps a created dialog per id until removeDialog, so any setup done here runs
		// only when the dialog is first built.
		final CustomDialog oDialog = new CustomDialog(this);
		boolean isHandled = true;
		switch (id) {
		case 0:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.walk_search_failed_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_confirm));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					MapView.getInstance().setMap_view_flag(0);
					oDialog.dismiss();
					CommonLib.setNaviMode(1);
					mapView.onNaviModeChange();
					m_oTopView.isEnable5RouteButton();
					calcRoute();
					initScreen();

					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					if (CommonLib.isNaviStart()) {
						showLocusMap();
						NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
						CommonLib.setBIsDisplayGuideInfo(false);
					}

					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			break;
		case 1:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.msg_route_search_waiting));
			oDialog.setCancelable(true);
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					
					hamoNaviAutoStartRegulation_flg = false;
					
					// Cancelling the search also drops any pending auto-start and route edit.
					isNeedRouteEditAfterSearched = false;
					cancelRouteSearch();
					
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (mShouldDialog) {
						checkAuSmartPass();
						mShouldDialog = false;
					}

					// The route is deleted only when a caller asked for it, and the request is
					// cleared either way so it is used only once.
					if(isNeedRouteClearWhenRouteSearchCanceled){
						CommonLib.setChangePos(false);
						CommonLib.setChangePosFromSearch(false);
						onDeleteRoute();
					}
					isNeedRouteClearWhenRouteSearchCanceled = false;
					
					// In HAMO ride mode with a valid route, start guidance right away
					if(CommonLib.isHamoRideMode() && NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo()){
						mapView.setMap_view_flag(3);
						navigationStart(1L);
						OpenMap.locationBack(MapActivity.this);
					}
				}

			});
			// Back-cancel only stops the search. The flag resets, optional route deletion and HAMO
			// auto-start happen only through the cancel button.
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					cancelRouteSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			break;
		case 2:
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					// The engine's route-failure handling always runs first, whatever branch
					// follows.
					NaviRun.GetNaviRunObj().JNI_CT_UIC_RouteFailerProc();

					bIsGuidanceAgain = false;
					isNeedRouteEditAfterSearched = false;

					// A state of 1 moves to 3 and switches to mode 1. A state of 2 moves to 4 and
					// switches to mode 2. Any other state clears mode data and engine resources
					// instead.
					switch (navi_mode_state) {
						case 1: {
							navi_mode_state = 3;
							cahngeNaviMode(1);
						}
						break;
						case 2: {
							navi_mode_state = 4;
							cahngeNaviMode(2);
						}
						break;
						default:
							resetNaviModeData();

							NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
							CommonLib.setBIsRouteCancel(false);
							
							// The view flag is forced to 0 only when the map was not opened
							// externally and no valid route remains.
							if (!CommonLib.IsOpenMap()
									&& !NaviRun.GetNaviRunObj()
									.JNI_NE_IsValidRouteInfo())
							{
								mapView.setMap_view_flag_force(0);
							}

							NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
							break;
					}
					oDialog.dismiss();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// This dialog clears the tracked id through clearShowingDialogId rather than
					// writing -1 directly.
					clearShowingDialogId(id);
				}
			});
			break;
		case 3:
			oDialog.setTitle(ResourceManager
					.getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
							? R.string.txt_disaster_navi_cancel_title
							: R.string.txt_navi_cancel_title));
			oDialog.setMessage(ResourceManager
					.getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
							? R.string.txt_disaster_navi_cancel
							: R.string.txt_navi_cancel));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					clearRoute();
					NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
					oDialog.dismiss();
					if (m_oTopView != null)
						m_oTopView.changePositionStat(false);
				}
			});
			oDialog.addCancelDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 4:
			oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.route_failure_message_near));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					NaviRun.GetNaviRunObj().JNI_CT_UIC_RouteFailerProc();
					// The mode is set to 2 only when isManBackupRoute is set. The restored route
					// is shown only if restore is enabled and the engine returns 0.
					if (isManBackupRoute) {
						CommonLib.setNaviMode(2);
					}
					if (CommonLib.isBIsRestoreRoute()
							&& NaviRun.GetNaviRunObj().JNI_ct_uic_ShowRestoreRoute() == 0) {
						bIsRestoreRoute = true;
						mapView.onNaviModeChange();
					}
					NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
					oDialog.dismiss();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 5:
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 6:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.walk_search_failed_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_confirm));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					CommonLib.setNaviMode(1);
					mapView.onNaviModeChange();
					// The current guide route point is read back from the engine and used to
					// rebuild the route before guidance restarts.
					ZNE_GuideRoutePoint point = new ZNE_GuideRoutePoint();
					NaviRun.GetNaviRunObj().JNI_Java_GetGuideRoutePoint(point);
					initRoute(point.getStGuidePoint());
					naviReStart();
					bIsGuidanceAgain = true;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					if (CommonLib.isNaviStart()) {
						showLocusMap();
						NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
						CommonLib.setBIsDisplayGuideInfo(false);
					}
				}
			});
			break;
		case 16:
			oDialog.setTitle(ResourceManager.getStringID(R.string.title_navi_start_again));
			oDialog.setMessage(ResourceManager.getStringID(R.string.navi_start_again));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					initLastNaviInfo();
					CommonLib.setIsLastOneMileHold(false);
					CommonLib.setHamoRideModeHold(false);
					naviReStart();
					bIsGuidanceAgain = true;
					// The saved navigation data file is kept only when the navigation mode is 3.
					// The cancel path always deletes it.
					if (CommonLib.getNaviMode() != 3) {
						CommonLib.deleteNaviDataFile();
					}
					needPoiTop = false;
					// Setting mShouldDialog before dismiss makes this dialog's dismiss listener
					// skip checkAuSmartPass. The check then runs once, when dialog 1 or 27 is
					// dismissed, and those dialogs clear the flag.
					mShouldDialog = true;
					oDialog.dismiss();
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					mShowingDialogId = -1;
					oDialog.dismiss();
					CommonLib.deleteNaviDataFile();
					// After the saved guidance is declined, a pending last-one-mile or HAMO
					// destination is handed to the launcher instead. The inquiry flag is raised
					// only around the call.
					if (CommonLib.isLastOneMileHold()) {
						CommonLib.setInquiryPoiTopActivityStart(true);
						PNDNavi.setDestinationFromLauncher(sContext,
								"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>");
						CommonLib.setInquiryPoiTopActivityStart(false);
						// A nonzero lom_err_code is shown using its value as the dialog id.
						if (PNDNavi.lom_err_code != 0) {
							showDialog(PNDNavi.lom_err_code);
						}
					}
					if (CommonLib.isHamoRideModeHold()) {
						CommonLib.setInquiryPoiTopActivityStart(true);
						PNDNavi.setDestinationFromLauncher(sContext, navipara_hamo);
						CommonLib.setInquiryPoiTopActivityStart(false);
					}
					needPoiTop = false;
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// checkAuSmartPass and the pending POI top screen run here only when the OK
					// path did not set mShouldDialog. The POI top screen also needs no other
					// tracked dialog showing.
					if (!mShouldDialog) {
						checkAuSmartPass();
						
						if (mShowingDialogId == -1 && needPoiTop) {								
							launchPoiTop();
							needPoiTop = false;
						}

					}
				}
			});
			break;
		case 17:
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					// Removing the dialog means the next showDialog(17) builds a fresh one.
					removeDialog(17);
					// While guidance is running, the engine switches mode and redraws. Otherwise
					// only the stored mode changes.
					if (CommonLib.isNaviStart()) {
						CommonLib.setBIsRouteDisplay(true);
						NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(1);
						NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
					} else {
						CommonLib.setNaviMode(1);
					}
					initScreen();
					mapView.onNaviModeChange();
					systemLimit();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 18:
			oDialog.setTitle(ResourceManager.getStringID(R.string.setting_navi_text_8));
			oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_terms));
			oDialog.setVisibilityCheckBox(View.INVISIBLE);
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (CommonLib.getUseVicsOriginalSetting() == 0) {
						CommonLib.setUseVicsOriginalSetting(2);
					}
					JNIInt property = new JNIInt();
					NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(property);
					// This ORs in bit 0x10 and keeps the other property bits, for example 0x03
					// becomes 0x13. If VICS original setting is 0, it is first changed to 2.
					int routeProperty = property.getM_iCommon() | 0x10;
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(routeProperty);
					routeCalculate();
					// mJumFalg records which button was chosen: true after OK, false after cancel.
					// Both paths then calculate the route.
					mJumFalg = true;
				}

			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;

					routeCalculate();
					mJumFalg = false;
				}
			});
			break;
		case 19:
			oDialog.setTitle(ResourceManager.getStringID(R.string.no_shortcut_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.no_shortcut_msg));
			oDialog.addOkDismissButton();
			
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 20:
			// Wait dialog shown on first run; releases the latch once it has started
			return new WaitDialog(this) {
				@Override
				public void onAttachedToWindow() {
					// With no latch, nothing is waiting for the dialog, so it closes itself as
					// soon as it is attached.
					if (MapActivity.this.mFirstRunWaitDialogLatch == null) {
						MapActivity.this.dismissDialog(20);
					}
				}

				@Override
				protected void onStart() {
					// The countDown goes through runOnUiThread and is skipped if the latch has
					// been cleared in the meantime.
					MapActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (MapActivity.this.mFirstRunWaitDialogLatch != null) {
								MapActivity.this.mFirstRunWaitDialogLatch.countDown();
							}
						}
					});
				}
			};
		case 21: {
			// Like the rest of this setup, this reset runs only when the dialog is built. A later
			// showDialog(21) that reuses the dialog keeps whatever isUserCancel was last set to.
			isUserCancel = false;
			oDialog.setTitle(ResourceManager.getStringID(R.string.downloading_map_data_title));
			String size = String.valueOf(15);
			// Only the first "%0" in the text is replaced. The replacement value is the fixed
			// string "15", and the same value is used in the consent dialog 58.
			oDialog.setMessage(getString(ResourceManager.getStringID(R.string.downloading_map_data_text))
					.replaceFirst("%0", size));
			oDialog.setShowProGressBar(true);
			dialogProgressBar = oDialog.addHorizontalProgressBar();
			dialogProgressBar.setMax(100);
			dialogProgressBar.setProgress(0);
			dialogProgressText = oDialog.getProgressText();
			if (dialogProgressText != null) {
				dialogProgressText.setVisibility(View.VISIBLE);
				dialogProgressText.setText("0%");
			}
			oDialog.addCancelButton(new View.OnClickListener() {

				// The button and back-cancel paths do the same work. The downloading flag is
				// cleared and the tracking flags are reset before the engine is asked to cancel,
				// and checkMapDownloadCancel runs last.
				public void onClick(View v) {
					logGp("MapActivity#addCancelButton DIALOG_MAP_DOWNLOADING");
					CommonLib.setMapDownloading(false);
					isUserCancel = true;
					oDialog.dismiss();
					mShowingDialogId = -1;
					isMapDownloadDialogShowing = false;
					isMapDownloadCallbackCalled = false;
					NaviRun.GetNaviRunObj().JNI_MAPDL_CancelDownloadingInitialMapData(MapActivity.this);
					checkMapDownloadCancel();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					logGp("MapActivity#setOnCancelListener DIALOG_MAP_DOWNLOADING");
					CommonLib.setMapDownloading(false);
					isUserCancel = true;
					oDialog.dismiss();
					mShowingDialogId = -1;
					isMapDownloadDialogShowing = false;
					isMapDownloadCallbackCalled = false;
					NaviRun.GetNaviRunObj().JNI_MAPDL_CancelDownloadingInitialMapData(MapActivity.this);
					checkMapDownloadCancel();
				}
			});
			// This resets the bar and text to zero on every dismissal, so a reused dialog starts
			// again from "0%".
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					logGp("MapActivity#setOnDismissListener DIALOG_MAP_DOWNLOADING");
					if (dialogProgressBar != null) {
						dialogProgressBar.setProgress(0);
					}
					if (dialogProgressText != null) {
						dialogProgressText.setText("0%");
					}
					mShowingDialogId = -1;
					isMapDownloadDialogShowing = false;
				}
			});
			break;
		}
		case 22:
			isUserCancel_mv = false;
			oDialog.setTitle(ResourceManager.getStringID(R.string.downloading_map_version_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.downloading_map_version_text));
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					isUserCancel_mv = true;
					oDialog.dismiss();
					mShowingDialogId = -1;
					goBack();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					isUserCancel_mv = true;
					oDialog.dismiss();
					mShowingDialogId = -1;
					goBack();
				}
			});

			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {

					mShowingDialogId = -1;
				}
			});
			break;
		case 23: {
			oDialog.setTitle(mapDownloadErrorTitle);
			oDialog.setMessage(mapDownloadErrorText);
			// The traffic update timer is cancelled when this dialog is built, not when it is
			// shown.
			Timer submitTrafficUpdateTimer = SubmitTrafficIF.getSubmitTrafficUpdateTimer();
			if (submitTrafficUpdateTimer != null) {
				submitTrafficUpdateTimer.cancel();
			}
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					// dismiss also fires the dismiss listener, so OK ends in both
					// launchMapDataDownloadError and goBack.
					oDialog.dismiss();
					mShowingDialogId = -1;
					launchMapDataDownloadError();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancelAsyncTaskConfigurationChanged();
					mShowingDialogId = -1;
					goBack();
				}
			});
			break;
		}
		case 24:
			oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.get_active_guide_data_failed_end_navi));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					navigationStop();
					NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
					oDialog.dismiss();
				}
			});

			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});	
			break;
		case 25:
			oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.get_active_guide_data_failed_end_demo));
			bIsDemoExit = false;
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					// bIsDemoExit is set to false when the dialog is built, so OK acts only while
					// it is still false. removeDialog forces the dialog to be rebuilt next time,
					// which sets the flag to false again.
					if (!bIsDemoExit) {
						stopDemoGuide();
						oDialog.dismiss();
						removeDialog(25);
					}
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 26:
			oDialog.setTitle(ResourceManager.getStringID(R.string.dialog_get_active_guide_data_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.dialog_get_active_guide_data_msg));
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					// With map view flag 4 the demo guide is stopped, and otherwise navigation is
					// stopped. The same rule applies to back-cancel.
					if (mapView.getMap_view_flag() == 4) {
						bIsDemoExit = false;
						stopDemoGuide();
					} else {
						navigationStop();
					}
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (mapView.getMap_view_flag() == 4) {
						bIsDemoExit = false;
						stopDemoGuide();
					} else {
						navigationStop();
					}
				}
			});
			break;
		case 27:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.msg_route_search_waiting));
			// This dialog cannot be cancelled and has no buttons, so only code can close it. Its
			// dismissal runs the pending checkAuSmartPass.
			oDialog.setCancelable(false);
			oDialog.setShowProGressBar(true);

			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					if (mShouldDialog) {
						checkAuSmartPass();
						mShouldDialog = false;
					}
				}
			});
			break;
		case 28:
			oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.route_failure_message));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			
			break;
		case 29:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.msg_route_search_waiting));
			oDialog.setCancelable(true);
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					cancelManualReRouteSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancelManualReRouteSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			break;
		case 30:

			oDialog.setTitle("案内中");
			// Fixed text that is not taken from resources. OK stops the current guidance, then
			// hands the destination from PNDNavi.getNaviPara to the launcher.
			oDialog.setMessage("現在の案内を終了して、新しいルートでご案内します。\nよろしいですか？");
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					if(mapView.getMap_view_flag() == 4){
						bIsDemoExit = false;
						stopDemoGuide();
					}else{
						navigationStop();
					}
					isNewRouteSelected = true;
					CommonLib.setNaviStart(false);
					
                	String naviPara = PNDNavi.getNaviPara();
                	PNDNavi.setDestinationFromLauncher(sContext, naviPara);
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			
			
			break;
			
		case 31:

			
			oDialog.setTitle(ResourceManager.getStringID(R.string.address_searching_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.address_searching_msg));
			oDialog.setCancelable(true);
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_CancelSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_CancelSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			
			break;
			
		case 32:

			oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.search_result_error_title)));
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.search_result_timeout)));
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			oDialog.setCancelable(true);
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			
			break;
		case 33:
			
			oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.search_result_error_title)));
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.search_result_error)));
			oDialog.addOkButton(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			oDialog.setCancelable(true);
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			
			
			break;
		case 34:
			oDialog.setTitle(ResourceManager.getStringID(R.string.warning_free_storage_space_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.warning_free_storage_space_text));
			oDialog.addOkButton(new View.OnClickListener(){	
				public void onClick(View v) {
					oDialog.dismiss();
					// notifiedStorageCapacityFail is set only through OK.
					notifiedStorageCapacityFail = true;
					mShowingDialogId = -1;
				}
			});
			
			break;
		case	35:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.walk_search_failed_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_confirm));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					CommonLib.setNaviMode(1);
					mapView.onNaviModeChange();
					m_oTopView.isEnable5RouteButton();

					calcRoute();
					initScreen();

					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			break;
		case	36:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.walk_search_failed_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_confirm));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					
					determineRoute(true);
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
					// On cancel, the launcher route condition is converted to a walking search
					// property and the engine is put into mode 2.
					int PedestrianRoutCond = convertWalkRouteCondLauncherToNavi(mRouteCond);
					NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(PedestrianRoutCond);
					NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
				}
			});
			break;
		case	37:
			oDialog.setTitle(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_no_purchase_navi_title)));
			oDialog.setMessage(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_no_purchase_navi_msg)));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					SmartGbookDelegate.startLauncher(getApplicationContext(), 201);
				}
			});
			oDialog.setCancelable(true);
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			break;
		case 38:
			oDialog.setTitle(ResourceManager.getStringID(R.string.setting_navi_text_8));
			oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_terms));
			oDialog.setVisibilityCheckBox(View.INVISIBLE);
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (CommonLib.getUseVicsOriginalSetting() == 0) {
						CommonLib.setUseVicsOriginalSetting(2);
					}
					JNIInt property = new JNIInt();
					NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(property);
					int routeProperty = property.getM_iCommon() | 0x10;
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(routeProperty);
					// mDestinationPoiDetailData must be set before dialog 38 is shown, because
					// both buttons read its name, latitude and longitude.
					calcRouteToDestination(mDestinationPoiDetailData.m_sName,
							mDestinationPoiDetailData.m_wLat,
							mDestinationPoiDetailData.m_wLong);
					mJumFalg = true;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					calcRouteToDestination(mDestinationPoiDetailData.m_sName,
							mDestinationPoiDetailData.m_wLat,
							mDestinationPoiDetailData.m_wLong);
					mJumFalg = false;
				}
			});
			break;
		case 39: {
			// The height is 90% of the display height in integer math. For example, 1920 becomes
			// 1728, and 1001 becomes 900 because the multiply happens before the divide.
			oDialog.adjustHeight(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getHeight() * 90 / 100);
			oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.dialog_warning_regulation_title)));
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.dialog_warning_regulation_msg)));
			((TextView)oDialog.findViewById(R.id.context)).setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams btn_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			btn_param.weight = 1.0f;
			// Both buttons are added as OK buttons and given new labels below. Only the first one
			// goes on to dialog 48. Giving each button weight 1.0 makes them share the row width
			// equally.
			Button pBtn3 = oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					showDialog(48);
				}
			});
			((Button)oDialog.findViewById(R.id.btn_1)).setLayoutParams(btn_param);
			Button pBtn4 = oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			pBtn3.setText(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_regulation_btn1)));
			pBtn4.setText(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_regulation_btn2)));
			((Button)oDialog.findViewById(R.id.btn_2)).setLayoutParams(btn_param);
			oDialog.setCancelable(true);
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					mShowingDialogId = -1;
					// The preferences and editor are created on first cancel and reused after
					// that. commit writes synchronously, so the values are stored before the VICS
					// button behavior is refreshed.
					if (mPref == null) {
						mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", 0);
					}
					if (mEditor == null) {
						mEditor = mPref.edit();
					}
					mEditor.putString("key_last_display_date", "");
					mEditor.putBoolean("key_is_regulation", false);
					mEditor.commit();
					mapView.setVicsButtonBehavior();					
					oDialog.dismiss();
					mShowingDialogId = -1;					
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				public void onDismiss(DialogInterface dialog) {
					// Any dismissal clears mShouldDialog and opens the pending POI top screen at
					// most once.
					mShouldDialog = false;
					if (needPoiTop) {
						launchPoiTop();
						needPoiTop = false;
					}										
				}
			});
			break;
		}
		case 40:
			oDialog.setTitle(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_data_get_confirm_dialog_title
							)
					)
			);
			oDialog.setMessage(getDialogDisasterNaviMessage());
			oDialog.addOkButton(
					new View.OnClickListener() {
						public void onClick(View v) {
							oDialog.dismiss();
							mShowingDialogId = -1;
							startGetDisasterNaviCache();
						}
					}
			);
			oDialog.setCancelable(true);
			oDialog.addCancelDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 41:
			oDialog.setTitle(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_select_over_dialog_title
							)
					)
			);
			oDialog.setMessage(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_select_over_dialog_text
							)
					)
			);
			oDialog.addOkDismissButton();
			oDialog.setCancelable(true);
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});

			break;
		case 42:

			
			oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.disaster_cache_data_deleting_dialog_title)));
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.disaster_cache_data_deleting_dialog_text)));
			oDialog.setCancelable(false);
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 43:
			oDialog.setTitle(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_downloading_dialog_title
							)
					)
			);
			
			oDialog.setMessage(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_downloading_dialog_text
							)
					)
			);
			oDialog.setShowProGressBar(true);
			
			oDialog.addCancelButton();
			
			// The wake lock is acquired when the dialog is built, not each time it is shown.
			acquireWakeLockForDialog();
			
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					cancelDisasterNaviDataDownload();
					goBack();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});

			
			dialogProgressBar = oDialog.addHorizontalProgressBar();
			if (mDisasterMapdataDownloadService != null){
				dialogProgressBar.setMax(100);
				// getProgress is scaled to 0..100 and truncated by the cast, so 0.457 shows as 45.
				// The max is set only when the download service exists.
				dialogProgressBar.setProgress((int) (mDisasterMapdataDownloadService.getProgress() * 100));
			}
			
			dialogProgressText = oDialog.getProgressText();
			if (dialogProgressText != null) {
				dialogProgressText.setVisibility(View.VISIBLE);
				dialogProgressText.setText("0%");
			}
			
			
			
			break;
		case 44:
			oDialog.setTitle(mapDownloadErrorTitle);
			oDialog.setMessage(mapDownloadErrorText);
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			// Every way of closing this dialog ends in goBack.
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
					goBack();
				}
			});
			break;
		case 48:
			oDialog.setTitle(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title)));
			oDialog.setMessage(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_msg)));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					// The browser is opened only when the purchase URL is non-empty.
					String purchaseUrl = getPurchaseUrl();
					if (!"".equals(purchaseUrl)) {
						oDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(purchaseUrl));
						startActivity(intent);
					}
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			break;
		case 49:
			oDialog.setTitle(ResourceManager.getStringID(R.string.dialog_tbt_confirm_enter_hybrid_mode_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.dialog_tbt_confirm_enter_hybrid_mode_msg));
			oDialog.addOkDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 50:
			oDialog.setTitle(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string
								.disaster_navi_tracking_start_warning_title
							)
					)
			);
			oDialog.setMessage(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string
								.disaster_navi_tracking_start_warning_text
							)
					)
			);
			oDialog.addOkDismissButton();
			
			break;
			case 51:

				oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_title)));
				oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_content)));
				oDialog.addOkButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The route search reservation and the VICS rollback are set before
						// guideEnd. The activity then finishes with RESULT_OK and a copy of its
						// starting intent.
						CommonLib.setBIsReserveSearchRoute(true);
						CommonLib.rollbackVicsOriginalSettings();
						CommonLib.guideEnd(true);
						Intent intent = new Intent(MapActivity.this.getIntent());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				oDialog.addCancelButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						oDialog.dismiss();
					}
				});
				oDialog.show();
				break;
		case 52:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.dialog_title_change_navi_mode_walk));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.dialog_msg_confirm_clear_via_point));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
					cahngeNaviModeCarToWalk();
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			break;
		case	53:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.dialog_warning_confirm_regulation_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_failed));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			break;
		case 54:
			goSelectionDialog(oDialog);
			oDialog.show();
			break;
		case 55:
			oDialog.setTitle(ResourceManager.getStringID(R.string.setting_count_over_dialog_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.setting_count_over_dialog_text));
			oDialog.addOkDismissButton();
			break;
		case 56:
			// Title, text and buttons are added only in jam push mode.
			if (TrafficJamHelper.isJamPushMode()) {
				oDialog.setTitle(getLangString(R.string.str_dialog_title_confirm));
				oDialog.setMessage(getLangString(R.string.cn_dialog_msg_back_to_map));
				oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						finishJamPushMode();
						oDialog.dismiss();
					}
				});
				oDialog.addCancelButton();
			}
			break;
		case 57:
			oDialog.setTitle(
					getLangString(R.string.dialog_ask_submit_to_other_plase_title)
			);
			oDialog.setMessage(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.dialog_ask_submit_to_other_plase_msg
							)
					)
			);
			oDialog.addOkButton(
					new View.OnClickListener() {
						public void onClick(View v) {
							NaviRun.GetNaviRunObj().JNI_CT_SetContributionDisplayFlag(true);
							goSubmitToOtherPlace();
							oDialog.dismiss();
						}
					}
			);
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			oDialog.show();
			
			break;
		case 58: {
			oDialog.setTitle(ResourceManager.getStringID(R.string.map_download_consent_title));
			String size = String.valueOf(15);
			oDialog.setMessage(getString(ResourceManager.getStringID(R.string.map_download_consent_text))
					.replaceFirst("%0", size));
			// Back is disabled and there is no cancel button, so OK is the only way out of this
			// dialog.
			oDialog.setBackKeyEnabled(false);
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					// Dialog 21 is shown through the handler, so it opens after this click handler
					// returns. The downloading flag is set before the engine download starts.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showDialog(21);
						}
					});
					String mapDirPath = CommonLib.getMapDirPath();
					CommonLib.setMapDownloading(true);
					logGp("MapActivity#addOkButton() DIALOG_MAP_DOWNLOADING JNI_MAPDL_StartDownloadInitialMapData");
					NaviRun.GetNaviRunObj().JNI_MAPDL_StartDownloadInitialMapData(MapActivity.this, mapDirPath);
				}
			});
			break;
		}
		case 12290:
			oDialog.setTitle(ResourceManager
					.getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
							? R.string.txt_disaster_navi_exit_title
							: R.string.txt_navi_exit_title));
			oDialog.setMessage(ResourceManager
					.getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
							? R.string.txt_disaster_navi_exit
							: R.string.txt_navi_exit));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					navigationStop();
					NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
					oDialog.dismiss();
				}
			});
			oDialog.addCancelDismissButton();
			// Back-cancel also dismisses the dialog, so both listeners run on that path.
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					startMapTopNaviBtnHiddenTimer();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					startMapTopNaviBtnHiddenTimer();
					mShowingDialogId = -1;
				}
			});
			break;
		case 12291:
			oDialog.setTitle(ResourceManager.getStringID(R.string.navi_demo_exit_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.navi_demo_exit));
			bIsDemoExit = false;
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					// This follows the same rule as dialog 25: removeDialog makes the next show
					// rebuild the dialog and reset bIsDemoExit.
					if (!bIsDemoExit) {
						stopDemoGuide();
						oDialog.dismiss();
						removeDialog(12291);
					}
				}
			});
			oDialog.addCancelDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 12292:
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 12294:
			oDialog.addOkDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 12305:
			// This id gets the empty dialog built above.
			break;
		case 12318:
			oDialog.setTitle(ResourceManager.getStringID(R.string.favorite_login_over_load_title));
			oDialog.setMessage(CommonMethd.reSetMsg(100,
					getResources().getString(ResourceManager.getStringID(R.string.favorite_login_over_load))));
			oDialog.addOkDismissButton();
			break;
		case 12357:
		case 12358:
			// Ids 12357 and 12358 share this dialog, which gets content only when traffic jam push
			// is enabled.
			if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
				oDialog.setTitle(getLangString(R.string.cn_dialog_title_notification));
				oDialog.addButton(getLangString(R.string.btn_yes), new View.OnClickListener() {
					public void onClick(View v) {
						oDialog.dismiss();
						goTrafficJamInfoList();
					}
				});
				oDialog.addButtonDismiss(getLangString(R.string.btn_no));
			}
			break;
		case 12375:
			oDialog.setTitle("案内中");
			oDialog.setMessage("現在の案内を終了して、新しいルートでご案内します。\nよろしいですか？");
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					if(mapView.getMap_view_flag() == 4){
						bIsDemoExit = false;
						stopDemoGuide();
					}else{
						navigationStop();
					}
					isNewRouteSelected = true;
					CommonLib.setNaviStart(false);
					CommonLib.setInquiryPoiTopActivityStart(true);
					// Like dialog 30, but the fixed last-one-mile request is submitted, and a
					// nonzero lom_err_code opens that dialog.
					PNDNavi.setDestinationFromLauncher(sContext,
							"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>");
					CommonLib.setInquiryPoiTopActivityStart(false);
					if (PNDNavi.lom_err_code != 0) {
						showDialog(PNDNavi.lom_err_code);
					}
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			break;
		case 12376:
			oDialog.setTitle("案内中");
			oDialog.setMessage("現在の案内を終了して、新しいルートでご案内します。\nよろしいですか？");
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					if(mapView.getMap_view_flag() == 4){
						bIsDemoExit = false;
						stopDemoGuide();
					}else{
						navigationStop();
					}
					isNewRouteSelected = true;
					CommonLib.setNaviStart(false);
					CommonLib.setInquiryPoiTopActivityStart(true);
					// Like dialog 30, but the stored HAMO parameter is submitted.
					PNDNavi.setDestinationFromLauncher(sContext, navipara_hamo);
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			break;
		default:
			isHandled = false;
			break;
		}
		return isHandled ? oDialog : super.onCreateDialog(id);
	}

    /**
     * Fills dialog 54 with the 2D, 3D and turn-by-turn choices. Each button closes dialog 54
     * before acting. removeDialog drops the managed instance, so the next showDialog(54) builds a
     * new one.
     */
    private void goSelectionDialog(CustomDialog customDialog) {
        customDialog.setContentView(R.layout.tbt_dialog);
        TextView tvTitle = (TextView) customDialog.findViewById(R.id.tbt_dialog_title);
        TextView tvMsg = (TextView) customDialog.findViewById(R.id.tbt_dialog_msg);
        Button btn2d = (Button) customDialog.findViewById(R.id.btn_2d);
        Button btn3d = (Button) customDialog.findViewById(R.id.btn_3d);
        Button btnTbt = (Button) customDialog.findViewById(R.id.btn_tbt);
        tvTitle.setText(ResourceManager.getStringID(R.string.dialog_title_switch_mode));
        tvMsg.setText(ResourceManager.getStringID(R.string.dialog_msg_turnbyturn_explanation));
        // When mapView is null the 2D/3D selection keeps the layout default. The click handlers
        // below still use mapView without a check.
        if (null != mapView) {
            // An engine display mode of 1 highlights 3D. Any other value highlights 2D.
            if (1 == NaviRun.instance().JNI_NE_CT_GetDisplaymode2D3D()) {
                btn2d.setSelected(false);
                btn3d.setSelected(true);
            } else {
                btn2d.setSelected(true);
                btn3d.setSelected(false);
            }
        }
        // Turn-by-turn can be chosen only while navigation is running and isPossibleTurnByTurn()
        // also allows it.
        btnTbt.setEnabled(
                (CommonLib.isNaviStart() && isPossibleTurnByTurn()) ? true : false);
        btn2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(54);
                // The map view switches first, then the engine's stored mode is set to match: 0
                // for 2D, 1 for 3D.
                mapView.setMapTo2D();
                NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(0);
            }
        });
        btn3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(54);
                mapView.setMapTo3D();
                NaviRun.instance().JNI_NE_CT_SetDisplaymode2D3D(1);
            }
        });
        btnTbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(54);
                showTurnByTurnActivity();
            }
        });
        LinearLayout submitBtn = (LinearLayout) customDialog.findViewById(R.id.submit_btn_dialog_cancel);
        TextView cancelTextView = (TextView) customDialog.findViewById(R.id.tv_dialog_close);
        cancelTextView.setText(ResourceManager.getStringID(R.string.dialog_str_close));
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeDialog(54);
            }
        });
    }

    public void goNavigationFromDetailMenu() {

        showDialog(51);
    }

    /**
     * Any earlier download is cancelled first. That cancel runs even when the service is null, and
     * in that case nothing starts and dialog 42 is not shown.
     */
    private void startGetDisasterNaviCache() {
        cancelDisasterNaviDataDownload();
        if (null != mDisasterMapdataDownloadService) {
            // The receiver is attached before start() so this run's results reach the delegate.
            mDisasterMapdataDownloadService
                    .setResultReceiver(mDisasterMapDataDownloadDelegate);
            mDisasterMapdataDownloadService.start();
            showDialog(42);
        }
    }

    private String getPurchaseUrl() {

        StringBuilder sbUrls = new StringBuilder();
        String str = SmartGbookDelegate.getStoreURL(sbUrls);
        if (!"".equals(sbUrls)) {
            // The store URL is parsed from the STORE_URL element of the returned XML only when
            // getStoreURL returns exactly this code. Any other return value gives "".
            if ("011300010000".equals(str)) {

                return CommonLib.parseXmlCode(sbUrls.toString(), "STORE_URL");
            } else {
                return "";
            }
        }
        return "";
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // The id is recorded before the per-id handling, so it is set for every prepared dialog.
        mShowingDialogId = id;

        // The listed ids take the else branch. Dialogs 0, 2, 4, 35 and 36 turn off last-one-mile
        // mode. Dialog 40 gets its disaster message refreshed each time it is shown.
        if (id != 2
                && id != 4
                && id != 35
                && id != 36
                && id != 0) {
            if (id == 40 && dialog instanceof CustomDialog) {
                ((CustomDialog) dialog).setMessage(getDialogDisasterNaviMessage());
            }
        } else {
            CommonLib.setIsLastOneMileMode(false);
        }

        // Ids 0, 2, 4, 6, 18, 27, 38, 35 and 36 enable route calculation and set the map-download
        // flag. Dialog 21 sets only the flag.
        if (id != 0 && id != 2
                && id != 4
                && id != 6
                && id != 18) {
            if (id == 21) {
                isMapDownloadDialogShowing = true;
            } else if (id == 27 || id == 38) {
                mIsEnableCalcRoute = true;
                isMapDownloadDialogShowing = true;
            } else if (id == 35 || id == 36) {
                mIsEnableCalcRoute = true;
                isMapDownloadDialogShowing = true;
            } else {

                switch (id) {

                    // The message is filled only when traffic jam push is enabled. 12357 uses the
                    // notification text and 12358 the during-navigation confirmation. Both receive
                    // "%s～%s" built from the from and to names, e.g. "A～B".
                    case 12357:
                    case 12358:
                        // check is enable traffic jam push.
                        if (NaviAppBehavior.getBehavior()
                                .isTrafficJamPushEnable()) {
                            if (dialog instanceof CustomDialog) {
                                ((CustomDialog) dialog)
                                        .setMessage(getString(
                                                ResourceManager
                                                        .getStringID(id == 12357 ?
                                                                R.string.cn_dialog_msg_notification :
                                                                R.string.cn_dialog_msg_confirm_during_navi),
                                                String.format("%s～%s",
                                                        TrafficJamHelper.getFromName(),
                                                        TrafficJamHelper.getToName())));
                            }
                        }
                        break;

                }
            }
        } else {
            mIsEnableCalcRoute = true;
            isMapDownloadDialogShowing = true;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        mShowingDialogId = id;

        // Route failure dialogs 2 and 28 take their title and message from the network status
        // packed into args. With null args the generic failure text is used.
        if ((id == 2 || id == 28)) {
            if (null != dialog && dialog instanceof CustomDialog) {
                mIsEnableCalcRoute = true;
                String message = null;
                String title = null;
                if (null != args) {
                    CMN_Net_IF_NetStatus bundle = getCMN_NetIF_NetStateToBundle(args);
                    int errorType = bundle.getState();
                    switch (errorType) {
                        // State 2 is a connection failure, 5 a timeout, 3 an HTTP error and 4 a
                        // server result code. State 6 and any unknown state use the generic text.
                        case 2:

                            title = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_connection_title));
                            message = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_network_connection_message));
                            break;

                        case 5:

                            title = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_connection_title));
                            message = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_timeout_message));
                            break;

                        case 3:

                            title = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(R.string.route_failure_connection_title));
                            message = CommonMethd.reSetMsg(Integer.toString(bundle.getHttpState()),
                                    getResources().getString(ResourceManager.getStringID(R.string.route_failure_server_error_message)));
                            break;

                        case 4:

                            title = getResources().getString(
                                    ResourceManager
                                            .getStringID(R.string.route_failure_title));
                            // Long.toHexString gives lower case without padding: 6699 becomes
                            // "0x1a2b". A negative code prints its 64-bit two's complement, so -1
                            // becomes "0xffffffffffffffff".
                            message = CommonMethd.reSetMsg("0x"+ Long.toHexString(bundle.getServerResultCode()),
                                    getResources().getString(ResourceManager.getStringID(R.string.route_failure_server_error_message)));

                            break;
                        case 6:

                            title = getResources().getString(
                                    ResourceManager
                                            .getStringID(R.string.route_failure_title));
                            message = getResources().getString(
                                    ResourceManager
                                            .getStringID(
                                                    R.string.route_failure_message));
                            break;

                        default:

                            title = getResources()
                                    .getString(ResourceManager.getStringID(R.string.route_failure_title));
                            message = getResources()
                                    .getString(
                                            ResourceManager
                                                    .getStringID(
                                                            R.string.route_failure_message));
                            break;
                    }
                } else {
                    title = getResources().getString(
                            ResourceManager
                                    .getStringID(R.string.route_failure_title));
                    message = getResources()
                            .getString(
                                    ResourceManager
                                            .getStringID(R.string.route_failure_message));
                }

                // Set only when the dialog is a CustomDialog. Any other dialog type leaves this
                // flag and the text unchanged.
                isRouteCalcSuccess = false;
                ((CustomDialog) dialog).setTitle(title);
                ((CustomDialog) dialog).setMessage(message);
            }
        } else if (id == 1) {
            // Opening dialog 1 or 29 clears the route-cancel flag.
            CommonLib.setBIsRouteCancel(false);
        } else if (id == 29) {
            CommonLib.setBIsRouteCancel(false);
        } else if (id == 21) {
            isMapDownloadDialogShowing = true;
        }
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * Reads the route point and restarts route guidance
     */
    private void RouteDetermination() {
        JNITwoLong iNodeID = new JNITwoLong();
        JNIString sRouteName = new JNIString();
        JNIInt iAnnounceDist = new JNIInt();

        NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8,
                iNodeID, sRouteName, iAnnounceDist);
        // Guidance restarts, and the waiting dialog opens, before the view flag is reset and the
        // centre name cleared.
        naviReStart();
        mapView.setMap_view_flag(0);

        mapView.updateMapCenereName(null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The order of these checks matters. Request 107 always returns here when jam push is
        // enabled, and result 3 also recentres on the current location.
        Log.d("ItsmoNavi", "MapActivity.onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        //If activity is from function traffic jam push.
        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
            //finish traffic jam push mode.
            if (requestCode == 107) {
                finishJamPushMode();
                // show the current location
                if (resultCode == 3) {
                    m_oTopView.showCurrentLocation();
                }
                return;
            }
        }

        // Only cancelled requests 8 and 20 are handled. Other cancelled results return without
        // onRouteResume. Cancelled request 20 does not return and falls through to the code below.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 8) {

                if (!CommonLib.isNaviStart()) {

                    mapView.setMap_view_flag_force(0);

                    if (isMapScrolled()) {
                        m_oTopView
                                .onMapMove();
                    }
                }
                return;
            } else if (requestCode == 20) {

                if (CommonLib.isChangePos()
                        || CommonLib.isChangePosFromSearch()
                        || CommonLib.isNaviStart()) {
                    // Keep view flag 4 as it is
                    if (mapView.getMap_view_flag() != 4) {
                        mapView.setMap_view_flag(preMapViewType);
                    }

                } else {

                    // The selected POI is dropped from both the field and the launching intent's
                    // extras.
                    poiData = null;
                    getIntent().removeExtra("poi_data");

                    if (CommonLib.hasRoute()) {

                        // With a route in 5-route mode the view type becomes 5, with another route
                        // 2, and with no route 0.
                        if (CommonLib.is5RouteMode()) {

                            preMapViewType = 5;
                        } else {
                            preMapViewType = 2;
                        }

                    } else {
                        preMapViewType = 0;
                    }

                    mapView.setMap_view_flag(preMapViewType);

                    if (mapView.isMapScrolled()) {
                        m_oTopView
                                .onMapMove();
                    }
                }
            } else {
                return;
            }
        }

        // from destination calculate activity result
        if (resultCode == -1
                && requestCode == 66) {

            PoiBaseData destinationPoiData = (PoiBaseData) data
                    .getSerializableExtra("poi_data");
            if (null != destinationPoiData) {

                CommonLib.setRouteType(-1,
                        false);

                CommonLib.setBIsRestoreRoute(false);

                JNIInt iBYCommon = new JNIInt();
                NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(
                        iBYCommon);
                boolean isAgree = true;

                NaviAppBehavior.initBehavior(getApplicationContext());
                // read the regulation agreement
                if (NaviAppBehavior.getBehavior()
                        .isNavigationAlwaysAvailable()) {

                    // The preference file is opened lazily and cached. A never-stored value counts
                    // as agreed. When navigation is not always available, isAgree stays true.
                    if (mPref == null) {
                        mPref = getApplicationContext().getSharedPreferences(
                                "key_preference_regulation",
                                MODE_PRIVATE);
                    }
                    isAgree = mPref.getBoolean("key_is_regulation",
                            true);
                }

                // Confirm with a dialog before calculating the route
                if (isAgree && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
                        && ((iBYCommon.getM_iCommon() & 0x10) == 0)) {

                    // Only these five fields are copied from the selected POI.
                    mDestinationPoiDetailData = new PoiDetailData();
                    mDestinationPoiDetailData.m_sName = destinationPoiData.m_sName;
                    mDestinationPoiDetailData.m_sPoiCode = destinationPoiData.m_sPoiCode;
                    mDestinationPoiDetailData.m_sAddress = destinationPoiData.m_sAddress;
                    mDestinationPoiDetailData.m_wLat = destinationPoiData.m_wLat;
                    mDestinationPoiDetailData.m_wLong = destinationPoiData.m_wLong;
                    showDialog(38);
                } else {

                    // The flag is set only on the direct-calculation path.
                    mJumFalg = true;
                    // calculate route
                    calcRouteToDestination(destinationPoiData.m_sName,
                            destinationPoiData.m_wLat, destinationPoiData.m_wLong);
                }

                return;
            }
        }

        // This runs for every result that reaches this point, before the result-code branches.
        onRouteResume();

        if (resultCode == 19) {
            RouteDetermination();
            return;
        } else if (resultCode == 11) {
            // finish() does not stop this method. The view flag and mode change below still run,
            // and isOpenMap is cleared afterwards.
            if (isOpenMap) {
                setResult(resultCode, data);
                finish();
                isOpenMap = false;
            }

            mapView.setMap_view_flag(onLocusMapMode());

            // The navigation mode changes only while navigating and when the intent asked for a
            // mode change.
            if (CommonLib.isNaviStart()) {

                boolean isChangeNaviMode = getIntent().getBooleanExtra(
                        "params_is_change_navimode", false);

                if (isChangeNaviMode) {

                    onGuideEnd();

                    CommonLib.setBIsRouteDisplay(true);

                    // The extra "flag_navi_mode" overrides the current mode. The current mode is
                    // kept when data or the extra is absent. The same rule applies for result 23.
                    int targetNaviMode = CommonLib.getNaviMode();
                    if (data != null) {
                        targetNaviMode = data.getIntExtra(
                                "flag_navi_mode",
                                targetNaviMode);
                    }
                    NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(
                            targetNaviMode);

                    NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
                }

            }
            return;
        } else if (resultCode == 22) {

            CommonLib.setBIsRouteDisplay(true);

            showRouteSearchWaitingDialog();

            NaviRun.GetNaviRunObj().JNI_Java_ct_SwitchNaviMode();

            NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();

            return;
        } else if (resultCode == 23) {
            // Unlike result 11, result 23 changes mode without checking the navigation state or
            // the intent extra.
            onGuideEnd();

            CommonLib.setBIsRouteDisplay(true);

            int targetNaviMode = CommonLib.getNaviMode();
            if (data != null) {
                targetNaviMode = data.getIntExtra(
                        "flag_navi_mode",
                        targetNaviMode);
            }
            NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(
                    targetNaviMode);

            NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();

            return;
        }

        // Only results other than 19, 11, 22 and 23 reach this point. A view flag of 4 is
        // preserved as it is.
        if (requestCode == 20) {
            if (mapView.getMap_view_flag() != 4) {
                mapView.setMap_view_flag(preMapViewType);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the route and moves the map
     */
    public void clearRoute() {
        clearRouteMapMove(true);
    }

    /**
     * Clears the route, moving the map or not
     *
     * @param isMove
     *            whether to move the map back to the current position
     */
    public void clearRouteMapMove(boolean isMove) {
        // Position-change and backup flags are cleared before the route is deleted. Backup route
        // and guide resources are removed after either deletion path, and the mode data is reset
        // last.
        CommonLib.setChangePos(false);
        CommonLib.setChangePosFromSearch(false);
        isManBackupRoute = false;
        isCarBackupRoute = false;

        CommonLib.setNaviStart(false);
        CommonLib.setHasRoute(false);
        // Delete the route, moving the map or not
        if (isMove)
            onDeleteRoute();
        else
            deleteRouteNoMove();
        // Delete the backup route and guide resources
        NaviRun.GetNaviRunObj().JNI_DG_DelBackupRoute();
        NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
        resetNaviModeData();
    }

    /**
     *  Deletes the route and moves the map to the current position
     */
    private void onDeleteRoute() {
        // Reset manual search properties
        initManualSearchProperty();
        // Stop disaster navigation if running
        if (NaviRun.GetNaviRunObj().JNI_CT_IsRunningDisasterNavi()) {
            // The view flag is reset before disaster navigation stops, then reset again
            // unconditionally below.
            mapView
                    .setMap_view_flag(0);
            NaviRun.GetNaviRunObj().JNI_CT_StopDisasterNavi();
        }
        // Set the original map view state
        mapView
                .setMap_view_flag(0);

        CommonLib.setHasRoute(false);
        // The centre icon is hidden before the map moves to the current position. The scrolled
        // state is cleared only after the move.
        if (mapView.isMapScrolled()) {
            mapView
                    .setMapCentreIconVisible(false);
        }
        // Abort the route calculation
        NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcAbort(11);

        // Move the map to the current position
        NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();

        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();

        // Hide the arrival forecast
        hideArrivalForecastInfo();

        // Reset the route search kind
        NaviRun.GetNaviRunObj().setSearchKind(12);
        // Hide guide information
        CommonLib.setBIsDisplayGuideInfo(false);

        // Only this moving variant resets the scrolled state and returns to the car position.
        // deleteRouteNoMove otherwise repeats these steps.
        mapView.setMapScrolled(false);
        mapView
                .setMapCentreIconVisible(false);
        releasePoiData();
        mDestinationPoiDetailData = null;

        // Clear automatic turn-by-turn start mode
        clearAutoTbtStartMode();
        strFromMode = null;
        // Move the map back to the car position
        if (mapView != null) {
            mapView.onBackCarPos();
        }
        // Restore the original VICS settings
        rollbackVicsOriginalSettings();

        // Clear the tour guide data pool
        NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_clearTourGuideDataPool();
    }

    /**
     * Deletes the route without moving the map
     */
    private void deleteRouteNoMove() {
        // Reset manual search properties
        initManualSearchProperty();
        // Stop disaster navigation if running
        if (NaviRun.GetNaviRunObj().JNI_CT_IsRunningDisasterNavi()) {
            mapView
                    .setMap_view_flag(0);
            NaviRun.GetNaviRunObj().JNI_CT_StopDisasterNavi();
        }
        // Set the original map view state
        mapView
                .setMap_view_flag(0);

        CommonLib.setHasRoute(false);

        // Abort the route calculation
        NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcAbort(
                11);

        NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();

        // Hide the arrival forecast
        hideArrivalForecastInfo();

        // Reset the route search kind
        NaviRun.GetNaviRunObj().setSearchKind(
                12);
        // Hide guide information
        CommonLib.setBIsDisplayGuideInfo(false);
        releasePoiData();
        mDestinationPoiDetailData = null;

        // Clear automatic turn-by-turn start mode
        clearAutoTbtStartMode();
        strFromMode = null;
        // Restore the original VICS settings
        rollbackVicsOriginalSettings();
        // Clear the tour guide data pool
        NaviRun.GetNaviRunObj().JNI_NE_RouteGuide_clearTourGuideDataPool();
    }

    /**
     * Restarts route guidance at the current map scale and shows the route
     * search dialog
     */
    private void naviReStart() {

        // The current scale is read first so guidance restarts at the scale the map already shows.
        JNIByte bScale = new JNIByte();
        JNIDouble dScale = new JNIDouble();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(bScale, dScale);
        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(
                5, 0, bScale.getM_bScale(),
                dScale.getM_dCommon(), 0L, 0L, 0.0f);

        NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
        NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();
        // Route calculation
        showRouteSearchWaitingDialog();

        // The route points are saved to history only after the restart and the waiting dialog.
        NaviRoutePoints.getInstance().saveToHistory();
    }

    /**
     * Shows the route search dialog, or keeps it for resume when in background
     */
    private void showRouteSearchWaitingDialog() {
        // The cancel flag is cleared whether or not the dialog can be shown. In the background the
        // id is kept in resumeShowingDialogID instead, and mShowingDialogId is left unchanged.
        bIsCalculateCancle = false;
        if (isForeground()) {
            showDialog(1);
            mShowingDialogId = 1;
        } else {
            resumeShowingDialogID = 1;
        }

    }



    /**
     * Runs under the NaviRun lock so a cancel cannot interleave with other engine calls made under
     * the same lock. bIsCalculateCancle true means no search is pending, so a second cancel
     * returns at once. mIsEnableCalcRoute is set back to true here so that calcRoute can start a
     * new search.
     */
    private void cancelRouteSearch() {

        synchronized (NaviRun.GetNaviRunObj()) {
            if (bIsCalculateCancle)
                return;
            mIsEnableCalcRoute = true;
            bIsCalculateCancle = true;// 是否取消诱导

            // If the engine already finished, only the flags above change: the VICS settings, the
            // engine resources and the view flag are left as they are.
            if (NaviRun.isRouteCalculateFinished())
                return; // 已计算完毕
            rollbackVicsOriginalSettings();// 其值发生變更時要复原
            NaviRun.setRouteCalculateFinished(false);
            NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcCancel();
            NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
            CommonLib.setBIsRouteCancel(true);
            if (CommonLib.is5RouteMode()) {
                CommonLib.setIs5RouteSearchCancel(true);
                CommonLib.set5RouteMode(false);
            } else {
                CommonLib.setIs5RouteSearchCancel(false);
            }

            mapView.setMapScrolled(isMapScrolled());
            mapView.setMapCentreIconVisible(isMapScrolled());
            mapView.updateScale();
            CommonLib.setNaviStart(false);
            // When the map was not opened from elsewhere, a cancelled 5-route search returns to
            // flag 2 and any other search returns to 0. A still-valid route in the engine forces
            // flag 2 regardless.
            if (!CommonLib.IsOpenMap()) {
                if (CommonLib.is5RouteSearchCancel()){
                    mapView.setMap_view_flag(2);
                } else {
                    mapView.setMap_view_flag(0);
                }
            }
            if (NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo())
                mapView.setMap_view_flag(2);
        }
    }

    private boolean isShowMenu() {
        if (m_oTopView != null) {
            return m_oTopView.isShowMenu();
        } else {
            return false;
        }
    }


    /**
     * Same guard as cancelRouteSearch, but it only stops the engine calculation. It does not
     * re-enable calcRoute, restore VICS or redraw.
     */
    private void cancelManualReRouteSearch() {

        synchronized (NaviRun.GetNaviRunObj()) {
            if (bIsCalculateCancle)
                return;
            bIsCalculateCancle = true;// 是否取消诱导

            if (NaviRun.isRouteCalculateFinished())
                return; // 已计算完毕
            NaviRun.setRouteCalculateFinished(false);
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalcCancel();
        }
    }
    /**
     * is cancelRouteSearch
     */
    public boolean isCancelRouteSearch(){
        return bIsCalculateCancle;
    }

    private void guideEnd(boolean isCommonGuideEnd, boolean isVicsUpdate) {
        CommonLib.guideEnd(isCommonGuideEnd);
        onGuideEnd();
        initManualSearchProperty();

        strFromMode = null;
        routeDestPointName = "";
        mapView.setMapScrolled(isMapScrolled());
        NaviRun.GetNaviRunObj().JNI_NE_MP_SetOffRoute(0);
        onMapSizeChanged();
        // Either the original VICS settings are restored or VICS is force-updated, never both.
        if (!isVicsUpdate) {
            rollbackVicsOriginalSettings();// 其值发生變更時要复原
        }
        if (isVicsUpdate) {
            mapView.updateVicsForce(); // 执行VICS的update
        }
    }

    private void onGuideEnd() {
        // Only route-display flags 2 and 5 keep the route and refresh its menu. Any other flag
        // drops the route and the auto TBT start mode.
        if (mapView.getMap_view_flag() != 2 && mapView.getMap_view_flag() != 5) {
            CommonLib.setHasRoute(false);
            clearAutoTbtStartMode();
        } else {
            showRouteMenu(iEstimate, destinationData);
            CommonLib.setHasRoute(true);
        }
        if (isNavigationSuspend) {
            isNavigationSuspend = false;
        }
        if (guide_Info != null) {
            guide_Info.guideEnd();
        }

        m_isRerouteTurnByTurnMode = false;
        m_isRequestShowTurnByTurnAtNetwork = false;
        m_isGetActiveGuideTurnByTurnMode = false;
    }

    public void showGuideEnd() {
        // Only dialog 12291 is recorded in mShowingDialogId; the other path instead stops the
        // hidden-button timer.
        if (mapView.getMap_view_flag() ==  4) {
            showDialog(12291);
            mShowingDialogId = 12291;
        }else{
            showDialog(12290);
            stopMapTopNaviBtnHiddenTimer();
        }
    }

    /**
     * return location button clicked
     */
    public void goLocation() {
        // Acts once per isOpenMap. The activity stack is kept in disaster navigation or while the
        // flag is 1.
        if (isOpenMap) {
            if (!NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() &&  mapView.getMap_view_flag() != 1){
                popAllActivityExceptMap();
            }
            isOpenMap = false;
        }
    }

    /**
     * show five route by id
     * @param iIndex
     */
    public void onShow5Route(int iIndex, boolean isBack2NaviXXX) {

        CommonLib.setRouteType(iIndex, false);
        // set "return location" button show
        mapView.setMapScrolled(true);
        // The centre icon stays visible only when not returning to navi and it was already
        // visible.
        if (isBack2NaviXXX || !mapView.isMapCenterIconVisible()) {
            mapView.setMapCentreIconVisible(false);
        } else {
            mapView.setMapCentreIconVisible(true);
        }
        // The engine is switched to route iIndex and redrawn only when returning to navi.
        if (isBack2NaviXXX) {
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteView(iIndex);
            NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
        }
         updateRemainingTime();
    }

    /**
     * show locus
     */
    void showLocusMap() {

        NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
        mapView.setMap_view_flag(onLocusMapMode());
        mapView.setMapScrolled(false);
        mapView.setMapCentreIconVisible(false);
        // 天气更新
        JNITwoLong p = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(p);
        updateWeather(p.getM_lLong(), p.getM_lLat());

        mapView.setMapCentreIconVisible(false);
        CommonLib.setBIsDisplayGuideInfo(false);

        if (guide_Info != null) {
            guide_Info.onShowLocusMap(true, true, true, true);
        }
        if (mapView != null) {
            mapView.onBackCarPos();
        }
        updateArrivalForecastInfo();
        if (MapView.getInstance().getMap_view_flag() == 2) {
            JNITwoLong s = new JNITwoLong();
            JNIString sname = new JNIString();
            JNIInt numRp = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, s, sname, numRp);
        }
    }

    private void moveToMainMenu(){
        CommonLib.clearGenreMultiple();
        releasePoiData();
        Intent intent = new Intent();
        intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, NaviMenu.class);
        startTranslucentActivityForResult(intent, 8);
        // The map state is reset only when navigation has not started.
        if (!CommonLib.isNaviStart()) {
            mapView.setMap_view_flag_force(0);
            if(isMapScrolled()){
                m_oTopView.onMapMove();
            }
            // On these two models the return to location waits for delayedGoLocation instead of
            // running now.
            if(isF05D_ISW11F()){
                delayedGoLocation = true;
            }else {
                goLocation();
            }
        }
    }

    /**
     * click *Main Menu* in 6 icons
     */
    public void goMainMenu() {
        if(!isShowingRouteSearchDialog() && canNextShowing()) {
            moveToMainMenu();
        }
    }

    /**
     * click *Near Me* button
     */
    public void goSurroundInquiry(boolean isGoLocationSkipped) {

        // Recorded before the next screen opens so that the view type can be restored afterwards.
        preMapViewType = mapView.getMap_view_flag();

        CommonLib.clearGenreMultiple();
        releasePoiData();
        Intent intent = new Intent();
        CommonLib.setAroundFlg(false);
        intent.setClass(this, GenreSearchMainMenuActivity.class);
        intent.putExtra("from", 51);
        startActivityForResult(intent, 51);
        if (!isGoLocationSkipped) {
            goLocation();
        }
    }

    /**
     * click *Destination Set*.
     */
    public void goDestInquiry() {
        if(!isShowingRouteSearchDialog() && canNextShowing()){
            CommonLib.clearGenreMultiple();
            releasePoiData();
            Intent intent = new Intent();
            intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            intent.setClass(this, InquiryPoiTopActivity.class);
            intent.putExtra("from", 20);
            startTranslucentActivityForResult(intent, 20);
            preMapViewType = mapView.getMap_view_flag();
            if(isF05D_ISW11F()){
                delayedGoLocation = true;
            }else {
                goLocation();
            }
        }
    }

    /**
     * show Traffic List
     */
    private void goTrafficJamInfoList(){
        // Any running navigation and any displayed route are cleared before the jam list is shown.
        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
            if(CommonLib.isNaviStart()){
                navigationStop();
                NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
            }
            if(mapView.isHasRoute()){
                clearRoute();
                NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
            }
            TrafficJamHelper.startJamPushMode(mapView.isDispVics());
            Intent intent = new Intent();
            intent.setClass(this, TrafficJamInfoListActivity.class);
            intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            startActivityForResult(intent, 107);
        }
    }

    private boolean isF05D_ISW11F(){
       // Build.MODEL is checked for null before comparing, and the comparison ignores case.
       if(Build.MODEL == null) return false;
        if(Build.MODEL.equalsIgnoreCase("F-05D")){
            return true;
        }
        if (Build.MODEL.equalsIgnoreCase("ISW11F")){
            return true;
        }
        return false;
    }

    /**
     * update Arrival Forecast info
     */
    public void updateArrivalForecastInfo(){
        Log.d("ItsmoNavi", "MapActivity.onUpdate() ");

        // 1.get current time
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Minutes since midnight plus the remaining time, wrapped to one day. For example, 23:30
        // is 1410, plus 45 is 1455, and 1455 % 1440 is 15, so 00:15 is shown.
        iEstimate = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        iEstimate += iRemainingTime;
        // 2.may cross tomorrow, so remove exceed the upper limit time
        iEstimate %= 24 * 60;
        // Flags 2 and 5 refresh the route menu, flags 3 and 4 refresh the arrival forecast, and
        // other flags show nothing.
        if (MapView.getInstance().getMap_view_flag() == 2 ||
        		MapView.getInstance().getMap_view_flag() == 5) {
                showRouteMenu(iEstimate, destinationData);
        } else if (MapView.getInstance().getMap_view_flag() == 3 ||
        		MapView.getInstance().getMap_view_flag() == 4) {
        	showArrivalForecastInfo(iEstimate, destinationData);
        }



    }



    /**
     * route cal finished
     */
    public void onRouteCalcFinished() {
        isNeedRouteClearWhenRouteSearchCanceled = false;
        isNeedRouteEditAfterSearched = false;
        CommonLib.setIs5RouteSearchCancel(false);

        // A restore or a restart of guidance leaves the view flag alone; onRouteSearchFinish then
        // sets flag 3 for those cases.
        if (bIsRestoreRoute || bIsGuidanceAgain) {
        } else {

            if (CommonLib.getNaviMode() == 3) {
                mapView.setMap_view_flag(6);
            } else {
                if (CommonLib.is5RouteMode()) {
                    mapView.setMap_view_flag(5);
                } else {
                    mapView.setMap_view_flag(2);
                }
            }
        }
    }

    /**
     * while route searching finished, show the UI
     */
    public void onRouteSearchFinish() {
        // route edit requested after search
        if (isNeedRouteEditAfterSearched) {
            isNeedRouteEditAfterSearched = false;
            goRouteEditFromPoiMenuNaviHere(false);
        }
        isNeedRouteClearWhenRouteSearchCanceled = false;
        CommonLib.setIs5RouteSearchCancel(false);
        mapView.setMapScrolled(isMapScrolled());
        mapView.setMapCentreIconVisible(isMapScrolled());

        UpdateThread.addUpdateListener(NaviRun.GetNaviRunObj());

        if (mapView.isMapScrolled()) {
            mapView.setMapCentreIconVisible(false);
        }
        initNaviView(true);
        // Any failure while dismissing the wait dialog is ignored so the rest of the finish
        // handling still runs.
        try {
            dismissWaitDialog();
        } catch (Exception e) {
        }

        // Later blocks overwrite the view flag, so last-one-mile and hamo-ride starts win over the
        // earlier ones.
        if (CommonLib.isBIsRouteDisplay()) {
            if (CommonLib.getNaviMode() == 3) {
                mapView.setMap_view_flag(6);
            } else {
                mapView.setMap_view_flag(3);
                navigationStart(0L);
            }
            CommonLib.setBIsRouteDisplay(false);
        }
        if (bIsRestoreRoute) {
            mapView.setMap_view_flag(3);
            navigationStart(0L);
            bIsRestoreRoute = false;
        }
        if (bIsGuidanceAgain) {
            mapView.setMap_view_flag(3);
            navigationStart(1L);
            bIsGuidanceAgain = false;
        }
        CommonLib.setHasRoute(true);
        mapView.updateScale();
        mapView.setMapCentreIconVisible(false);
        if (CommonLib.getNaviMode() == 3) {
            CommonLib.setNaviStart(true);
            CommonLib.createNaviDataFile(false);
            NaviRun.GetNaviRunObj().JNI_NE_MP_SetGuideLineIsDisplayed(1, 0); // 是否画TBT和remain点

        }
        if(CommonLib.isLastOneMileMode()){
            mapView.setMap_view_flag(3);
            navigationStart(1L);
            CommonLib.setIsLastOneMileMode(false);
        }
        if(CommonLib.isHamoRideMode() && !hamoNaviAutoStartRegulation_flg){
            mapView.setMap_view_flag(3);
            navigationStart(1L);
        }
        // The regulation flag suppresses the hamo auto start for one finished search only.
        hamoNaviAutoStartRegulation_flg = false;
        // Posted so the forced redraw runs after the current message, once the flags above are
        // applied. mHandler must already be set.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // forced refresh once
                NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
                NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
            }
        });
    }

    public void setHamoNaviAutoStartRegulation(boolean flag){
        hamoNaviAutoStartRegulation_flg = flag;
    }

    /**
     * refresh arrive forecast
     * @param Estimate arrival time in minutes of the day
     * @param destData destination data
     */
    public void showRouteMenu(int Estimate, ZNUI_DESTINATION_DATA destData) {
        // Splits minutes of the day, so 75 becomes hour 1 and minute 15.
        int Hour = Estimate / 60; // calc the hour
        int Minute = Estimate % 60; // calc the minite

        String distance = null, toll = null, estimate = null;

        if (destData != null) {
            distance = CommonLib
                    .getFormatDistance(destData.getLnDistance());

            estimate = CommonLib.getFormatTime(Hour, Minute);
            toll = "0\u5186";

            // In 5-route mode with no route selected, distance, toll and time are all blanked.
            if(m_oTopView.is5RouteMode() && m_oTopView.isAny5RouteSelected() == false) {
                distance = ResourceManager
                        .getString(getApplicationContext(),
                                R.string.destination_info_blank);
                toll = ResourceManager
                        .getString(getApplicationContext(),
                                R.string.destination_info_blank);
                estimate = ResourceManager
                        .getString(getApplicationContext(),
                                R.string.destination_info_blank);
            } else {
                // A positive toll is formatted with the default locale's grouping and no
                // fractions, so 1500 becomes "1,500" in a Japanese locale. A negative toll shows
                // dashes, and zero keeps the "0" default.
                if (destinationData.getLnToll() > 0) {
                    // need to ",n"
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(0);
                    toll = nf.format(destData.getLnToll()) + "\u5186";
                } else if (destinationData.getLnToll() < 0) {
                    toll = "---\u5186";
                }

                // Navi mode 2 never shows a toll.
                if (CommonLib.getNaviMode() == 2) {
                    toll = ResourceManager
                            .getString(getApplicationContext(),
                                    R.string.destination_info_blank);
                }
            }

            mapView.showRouteMenu(distance, toll, estimate);
        }

    }

    /**
     * route calc
     */
    public void calcRoute() {
        // The level and scale are recorded before the guard, so even a rejected call overwrites
        // them.
        NaviRun.GetNaviRunObj().JNI_NE_GetMapLevelScale(mPreCalcRouteAppLevel, mPreCalcRouteScale);
        if(!mIsEnableCalcRoute){
            return;
        }
        // Blocks re-entry until cancelRouteSearch or toDisasterNavi sets this back to true. The
        // dialog paths below leave it false.
        mIsEnableCalcRoute = false;
        switch (CommonLib.getNaviMode()) {
            case 1: // driving route
            {

                NaviAppBehavior.initBehavior(getApplicationContext());
                boolean isNeedConfirmRegulation = true;
                // The stored preference is read only when navigation is always available.
                // Otherwise confirmation is always required, and a missing key also means true.
                if(NaviAppBehavior.getBehavior().isNavigationAlwaysAvailable()){
                    if(mPref == null){
                        mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", 0);
                    }
                    isNeedConfirmRegulation = mPref.getBoolean("key_is_regulation", true);
                }
                JNIInt mapKind = new JNIInt();
                NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(mapKind);

                // 诱导前检查是否有规制
                if (isNeedConfirmRegulation
                        && !NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
                        && (mapKind.getM_iCommon() & 0x10) == 0) {
                    showDialog(18);
                } else {
                    mJumFalg = true;
                    routeCalculate();
                }
                break;
            }
            case 3: // walk route
                routeCalculate();
                break;
            case 2:
                // Only the first home-click call checks the distance. A call with the flag false
                // calculates directly and then restores the flag for the next call.
                if (isHomeClickFlag) {
                    long iCalcRouteDistance = CommonLib.calcRouteDistance();
                    // special treatment for distance of the home
                    if (iCalcRouteDistance < 3) {
                        showDialog(2);
                    } else {
                        routeCalculate();
                    }
                } else {
                    routeCalculate();
                    isHomeClickFlag = true;
                }
                break;
            default:
                break;
        }
    }



    private void toDisasterNavi() {
        NaviRun.GetNaviRunObj().JNI_CT_StartDisasterNavi();
        // The disaster route counts as a finished calculation, and calcRoute is re-enabled
        // afterwards.
        onRouteCalcFinished();
        if (mapView.isMapScrolled()) {
            mapView.setMapCentreIconVisible(false);
        }
         updateRemainingTime();
         mIsEnableCalcRoute = true;
    }

    void routeCalculate() {
        JNITwoLong myPosi = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(myPosi);

        JNILong lcount = new JNILong();
        JNITwoLong twolong = new JNITwoLong();

        JNIString addresstring = new JNIString();
        JNIString addresscode = new JNIString();

        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(lcount, twolong, addresstring, addresscode);

        // The coordinate you want to search route to
        long BackupLon;
        long BackupLat;

        // The name of the destination point
        String BackupPointstring;

        boolean isDestination;

        // the first step is to check destination from Launcher
        if (isValidDestinationFromLauncher == true) {
            // get lat/lon/name when valid
            BackupLon = Long.parseLong(mRecvePoiItem[1].lon);
            BackupLat = Long.parseLong(mRecvePoiItem[1].lat);
            BackupPointstring = mRecvePoiItem[1].name;

            debugLog("From Launcher Lat = " + BackupLat + " : Lon = " + BackupLon);

            isDestination = false;
        } else if (addresstring.getM_StrAddressString() != null
                && !addresstring.getM_StrAddressString().isEmpty()
                && NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(lcount.getLcount())) {
            // if the destination icon is pointed by user, get lat/lon/name of it
            BackupPointstring = addresstring.getM_StrAddressString();
            BackupLat = twolong.getM_lLat();
            BackupLon = twolong.getM_lLong();

            debugLog("Destination Name = " + BackupPointstring
                    + " : Lat = " + BackupLat + " : Lon = " + BackupLon);

            isDestination = true;
        } else {
            // if get destination failed, then get center point of map

            JNITwoLong mapCenter = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);

            BackupLat = mapCenter.getM_lLat();
            BackupLon = mapCenter.getM_lLong();

            JNIString RouteLocationString = new JNIString();
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
                    BackupLon,
                    BackupLat,
                    RouteLocationString);

            BackupPointstring = RouteLocationString.getM_StrAddressString();

            debugLog("MapCenter Lat = " + BackupLat + " : Lon = " + BackupLon);

            isDestination = false;
        }

        // Zero for both values is treated as "no coordinate", and the map center is used instead.
        if (BackupLat == 0 && BackupLon == 0) {
            // if the destination is still invalid get center point of map
            JNITwoLong mapcent = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapcent);
            BackupLat = mapcent.getM_lLat();
            BackupLon = mapcent.getM_lLong();
        }

        // If Disaster Navi, start search route immediately
        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            if (!BackupPointstring.isEmpty()) {
                this.routeDestPointName = BackupPointstring;
            } else {
                this.routeDestPointName = getResources().getString(ResourceManager.getStringID(R.string.name_null));
            }

            // route start point name
            String pointstrings = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
            NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(
                    1,
                    myPosi.getM_lLong(),
                    myPosi.getM_lLat(),
                    pointstrings,
                    0);

            // route destination point name
            setRouteDestPoint();

            toDisasterNavi();
            return;
        }

        // calculate the distance from current position to destination
        long routeDistTemp = CommonLib.calcDist(myPosi.getM_lLong(),
                myPosi.getM_lLat(), BackupLon, BackupLat);

        // if the distance is shorter than 50m
        if (routeDistTemp < 50L) {
            Log.d("ItsmoNavi", "Cannot search route when near destination. " +
                    "routeDistTemp=" + routeDistTemp +
                    " myPosi.lon=" + myPosi.getM_lLong() +
                    " myPosi.lat=" + myPosi.getM_lLat() +
                    " mapCentre.lon=" + BackupLon +
                    " mapCentre.lat=" + BackupLat);

            // if distance is too short, show this dialog
            showDialog(4);

            // This clears the launcher navi mode, so the walk-distance dialogs no longer re-mark
            // the launcher destination as valid.
            mSearchingNaviModeFromLauncher = 0;
        } else {
            // walk mode: the straight distance must be supported
            if (CommonLib.getNaviMode() == 2) {
                if (!isManNaviSupportStrightDistance(
                        myPosi.getM_lLong(),
                        myPosi.getM_lLat(),
                        BackupLon,
                        BackupLat)) {
                    // Walk mode rejects a destination that is too far before any route calculation
                    // is requested.
                    showWalkSearchRouteDistanceOverFlowBeforeCalkDialog();
                    return;
                }
            }

            if (isValidDestinationFromLauncher == true) {
                // Got Backup Destination From Launcher, then request search
                // route
                calcRouteToDestination(BackupPointstring, BackupLat, BackupLon);
                debugLog("From Launcher. DestName = " + BackupPointstring);
            } else if (isDestination) {
                // the destination icon was pointed by user
                calcRouteToDestination(BackupPointstring, BackupLat, BackupLon);
                debugLog("get Destination from Poi. DestName = " + BackupPointstring);
            } else if (!BackupPointstring.isEmpty()) {
                this.routeDestPointName = BackupPointstring;
                // if got valid address from map data, then use it as route
                // destination point name
                executeRouteCalculate();

                debugLog("get Address from Map Data. Address = " + BackupPointstring);
            } else {
                // get address from connected interface

                // モード設定
                mAddrLocResulType = 1;

                // The listener is registered before the lookup request so the result callback is
                // not missed.
                NaviRun.GetNaviRunObj().setPoiEventListener(this);
                // address location
                NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
                NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(
                        BackupLat,
                        BackupLon);
                showDialog(31);

                debugLog("search addrss from CGI. Lat:" + BackupLat + " | Lon:" + BackupLon);
            }
        }
    }

    private void onAddressLocResultRouteCalc(int result, int errStatus) {
        removeDialog(31);

        // reset the address location result type
        mAddrLocResulType = 0;

        // Only these two result codes are handled as a failed lookup. Any other result reads the
        // looked-up address, and an empty one still falls back to the default name.
        if (result != 269027587 &&
                result != 269027588) {

            JNIString addresstring = new JNIString();
            NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(addresstring);

            if (!addresstring.getM_StrAddressString().isEmpty()) {
                this.routeDestPointName = addresstring.getM_StrAddressString();

                debugLog("get Address from connect. Address = " + addresstring.getM_StrAddressString());
            } else {
                // empty address: use the default name
                this.routeDestPointName = getResources().getString(ResourceManager.getStringID(R.string.name_null));

                debugLog("failed to get Address from connect.");
            }
        } else {
            // if failed, use the default name
            this.routeDestPointName = getResources().getString(ResourceManager.getStringID(R.string.name_null));

            debugLog("failed to get Address from connect.");
        }

        // set route point
        executeRouteCalculate();
    }

    private void executeRouteCalculate() {
        // no waiting dialog in navi mode 3
        if (CommonLib.getNaviMode() != 3) {
            showRouteSearchWaitingDialog();
        }

        if (CommonLib.isHamoRideMode()) {
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalculate_Hamo();
        } else {
            NaviRun.GetNaviRunObj().JNI_ct_uic_RouteCalculate();
        }

        // route destination point name
        setRouteDestPoint();

        CommonLib.setBIsRouteCancel(false);

        // back up the map center information
        JNITwoLong coordinate = mapView.getCoordinate();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(coordinate);

        NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
                coordinate.getM_lLong(),
                coordinate.getM_lLat(),
                mapView.getAddressString());

        // save route points to history
        NaviRoutePoints.getInstance().saveToHistory();
    }

    public void clearBicycleNaviData() {
        CommonLib.deleteNaviDataFile();
        guideEnd(true, false);
        mapView.setMap_view_flag(0);
        if (mapView.isMapScrolled()) {
            OpenMap.locationBack(this);
        }
    }

    private void onStartNavi(long simuActive) {
        // The route node list is static, so it is cleared on every navigation start to drop nodes
        // from a previous route.
        lstRouteNodeData.clear();

        if (CommonLib.is5RouteMode()) {
            CommonLib.setManualSearchProperty(mTmpManualSearchProperty);
        }

        if (guide_Info != null) {
            if (isPossibleTurnByTurn()) {
                guide_Info.setEnableDirectionButtonDelay(true);
            } else {
                guide_Info.setEnableDirectionButtonDelay(false);
            }
        }

        mapView.onNaviStart();

        NaviRun.GetNaviRunObj().startGuide(simuActive);
        NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
        showArrivalForecastInfo(iEstimate, destinationData);

        // This check (!= 1) and the probe check below (== 0) differ. A flag value other than 0 or
        // 1 creates the data file but does not start probe upload.
        if (CommonLib.Start_Demo_Guide_FLAG != 1) {
            // ナビデータファイルを作成
            CommonLib.createNaviDataFile(false);
        }

        isApproachDestination = false;
        CommonLib.setIsApproachDestination(false);

        // 誘導開始フラグをON
        CommonLib.setNaviStart(true);
        onMapSizeChanged();

        NaviRun.GetNaviRunObj().JNI_NE_BackupMainRoute();

        // デモの場合はパケット履歴送らない
        if (CommonLib.Start_Demo_Guide_FLAG == 0) {
            // パケット履歴の蓄積開始
            ProbeData oProbeData = GPSManager.getProbeDataObject();
            if (oProbeData != null) {
                oProbeData.naviStartProbeUp();
            }
        }
    }

    // /////////////////////////////////////////////////////////////
    // Action for click navi start/stop button
    // /////////////////////////////////////////////////////////////

    public void navigationStart(long simu_active) {
        if (isShowingRouteSearchDialog()) {
            return;
        }

        // Without the purchased navi item, navigation is refused and the route and guide resources
        // are cleared. Disaster navi is exempt from this check.
        if (CheckAuthentication.isPurchasedItemNavi(this) == false
                && NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() == false) {
            clearRoute();
            NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
            showDialog(37);
            return;
        }

        // In disaster navi, dialog 50 is shown but the start continues.
        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            showDialog(50);
        }

        isActiveGuideRequesting = true;

        onStartNavi(simu_active);
        mapView.updateScale();

        NaviRun.GetNaviRunObj().setSearchKind(12);

        CommonLib.setBIsIntentNavi(false);
        intentNavigation();

        mapView.setMap_view_flag(3);

        if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
            updateArrivalForecastInfo();
        }

        // ナビ開始したと同時にMainルートをBackupに移す
        if (CommonLib.getNaviMode() == 2) {
            isManBackupRoute = true;
            isCarBackupRoute = false;
        }
        if (CommonLib.getNaviMode() == 1) {
            isManBackupRoute = false;
            isCarBackupRoute = true;
        }

        // The main route is also backed up inside onStartNavi, so at this point it has been backed
        // up twice.
        NaviRun.GetNaviRunObj().JNI_NE_BackupMainRoute();

        m_oTopView.updateNaviButtons();

        NaviAppBehavior.initBehavior(getApplicationContext());
        NaviAppBehavior oBehavior = NaviAppBehavior.getBehavior();
        if (oBehavior != null) {
            if (CommonLib.getNaviMode() == 1) {
                oBehavior.setRegulationNavigation(getApplicationContext());
            }
        }

        autoRegisterTrafficJamRouteCreate();

        if (m_oTopView != null) {
            m_oTopView.resetPositionStat();
        }
    }

    // /////////////////////////////////////////////////////////////
    // Action for click navi start/stop button
    // /////////////////////////////////////////////////////////////

    private void navigationStop() {
        // This resets 5-route mode and the backup route flags, so a stopped guide does not keep a
        // backup route marked as car or walk.
        NaviRun.GetNaviRunObj().JNI_CT_Set5RouteMode(0);

        CommonLib.setChangePos(false);
        CommonLib.setChangePosFromSearch(false);

        isCarBackupRoute = false;
        isManBackupRoute = false;

        guideEnd(false, false);
        intentNavigation();

        m_oTopView.stopNaviBtnHiddenTimer();
        m_oTopView.setNaviButtonHiddenFlag(false);
        mapView.updateScaleBarVisibility();

        hamo_TimerCancel();

        isActiveGuideRequesting = false;
    }

    public void startDemoGuide() {
        // The flag must be set to 1 before onStartNavi so that it skips creating the navi data
        // file and skips the probe upload start.
        CommonLib.Start_Demo_Guide_FLAG = 1;

        CommonLib.setBIsBackground(false);

        onStartNavi(1L);

        NaviRun.GetNaviRunObj().JNI_DG_startDemoDrive(1);
        onNaviDemoStart();

        mapView.updateScale();
        mapView.setMap_view_flag(4);

        if (guide_Info != null) {
            guide_Info.onStartDemoGuide(iEstimate, destinationData);
        }

        showSimulationMap();
    }

    public void onNaviDemoStart() {
        if (CommonLib.is5RouteMode()) {
            CommonLib.setManualSearchProperty(mTmpManualSearchProperty);
        }

        mapView.onNaviStart();

        // use the demo guide active type
        activeType = demoGuideActiveType;

        CommonLib.setBIsDemo(true);

        showSimulationMap();

        showArrivalForecastInfo(iEstimate, destinationData);

    }

    private void stopDemoGuide() {
        // bIsDemoExit starts true. guideEnd runs only when it is false, and setting it back to
        // true keeps a repeated call from ending the guide twice.
        if (bIsDemoExit == false) {
            NaviRun.GetNaviRunObj().JNI_CT_Set5RouteMode(0);

            bIsDemoExit = true;
            guideEnd(false, true);
        }
        CommonLib.setBIsDemo(false);
    }

    public void showSimulationMap() {
        // Both branches issue the same activate call. The only difference is the scale update
        // before it for the simulation type.
        if (activeType == simulationActiveType) {
            setHighWayScale();
            NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(activeType,
                    transType,
                    mPreCalcRouteAppLevel.getM_bScale(),
                    mPreCalcRouteScale.getM_dCommon(),
                    0,
                    0,
                    0);
        } else {
            // 他のアクティブタイプと同じ事を実行する
            NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(activeType,
                    transType,
                    mPreCalcRouteAppLevel.getM_bScale(),
                    mPreCalcRouteScale.getM_dCommon(),
                    0,
                    0,
                    0);
        }
    }

    public void setHighWayScale() {

        mapView.updateScale();
    }

    /**
     * The bundle keys must match those read in getCMN_NetIF_NetStateToBundle.
     */
    private static void addBundleCMN_Net_IF_NetState(Bundle bundle,
            CMN_Net_IF_NetStatus oState) {
        bundle.putInt("NET_IF_STATE", oState.getState());
        bundle.putInt("NET_IF_HTTP_STATE", oState.getHttpState());
        bundle.putLong("NET_IF_SERVER_RESULT_CODE", oState.getServerResultCode());
    }

    private static CMN_Net_IF_NetStatus getCMN_NetIF_NetStateToBundle(Bundle bundle) {
        return new CMN_Net_IF_NetStatus(bundle.getInt("NET_IF_STATE"),
                bundle.getInt("NET_IF_HTTP_STATE"),
                bundle.getLong("NET_IF_SERVER_RESULT_CODE"));
    }

    /**
     * 検索失敗ダイアログを表示する。
     */
    public void showSearchRouteFailureDialog(CMN_Net_IF_NetStatus oState) {
        dismissWaitDialog();
        Bundle oBundle = new Bundle();
        addBundleCMN_Net_IF_NetState(oBundle, oState);
        showDialog(2, oBundle);
    }

    private void dismissWaitDialog() {
        // Only dialogs 1, 27 and 29 count as wait dialogs here. Any other tracked dialog id is
        // left as it is.
        if (mShowingDialogId == 1
                || mShowingDialogId == 27
                || mShowingDialogId == 29) {
            dismissDialog(mShowingDialogId);
            mShowingDialogId = -1;
        }

    }

    public void showSearchRouteFailureDialog() {
        dismissWaitDialog();
        showDialog(2, null);
    }

    public void showWalkSearchRouteDistanceOverFlowFromLauncherDialog() {
        // When the launcher search used walk mode (2), the launcher destination is marked valid
        // again so a later routeCalculate reuses it.
        if (mSearchingNaviModeFromLauncher == 2) {
            isValidDestinationFromLauncher = true;
        }
        dismissWaitDialog();
        showDialog(36);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /**
     * 確認ダイアログを表示する。
     */
    public void showConfirmClearViaPointDialog() {
        dismissWaitDialog();
        showDialog(52, null);
    }

    /**
     * 歩行ナビ時ルート探索で目的地が遠すぎるとダイアログを表示する。
     */
    public void showWalkSearchRouteDistanceOverFlowBeforeNaviModeChangeDialog() {
        if (mSearchingNaviModeFromLauncher == 2) {
            isValidDestinationFromLauncher = true;
        }
        dismissWaitDialog();
        showDialog(53);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /*
     * 歩行ナビ時ルアート検索で目的地が遠すぎるとダイアログを表示する。(ルート計算前)
     */
    public void showWalkSearchRouteDistanceOverFlowBeforeCalkDialog() {
        if (mSearchingNaviModeFromLauncher == 2) {
            isValidDestinationFromLauncher = true;
        }
        dismissWaitDialog();
        showDialog(35);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /**
     * 歩行ナビ時ルアート検索で目的地が遠すぎるとダイアログを表示する。
     */
    public void showWalkSearchRouteDistanceOverFlowDialog() {
        if (mSearchingNaviModeFromLauncher == 2) {
            isValidDestinationFromLauncher = true;
        }
        dismissWaitDialog();
        showDialog(0);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /**
     * 目的地が近すぎるとダイアログを表示する。
     */
    public void showWalkSearchRouteDistanceUnderFlowDialog() {
        dismissWaitDialog();
        showDialog(2);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    /**
     * 経路再探索時、歩行ナビ中に目的地が遠すぎるとダイアログを表示する。
     */
    public void showWalkReRouteDistanceOverFlowDialog() {
        dismissWaitDialog();
        showDialog(6);
        // モード戻す
        CommonLib.set5RouteMode(false);
    }

    public void showFailedActiveGuideDataDialog() {
        dismissWaitDialog();
        // Map view flag 4 is the value set by startDemoGuide, so the demo gets dialog 25 and
        // normal guidance gets dialog 24.
        if (mapView.getMap_view_flag() == 4) {
            showDialog(25);
        } else {
            showDialog(24);
        }

    }

    public void showWaitIsGetFirstActiveGuideDataDialog() {
        dismissWaitDialog();
        // When the activity is not in the foreground, the dialog id is stored in
        // resumeShowingDialogID instead of being shown.
        if (isForeground()) {
            mShowingDialogId = 26;
            showDialog(26);
        } else {
            resumeShowingDialogID = 26;
        }
    }

    public void closeWaitIsGetFirstActiveGuideDataDialog() {
        if (mShowingDialogId == 26) {
            dismissDialog(26);
            mShowingDialogId = -1;
        }
        // This also cancels a deferred show, so the dialog does not appear after resume.
        if (resumeShowingDialogID == 26) {
            resumeShowingDialogID = -1;
        }
    }

    /**
     * 経由地追加/削除中表示ダイアログを表示する。
     */
    public void showWaitIsManualRouteSearchDialog() {
        // show after dismiss dialog
        dismissWaitDialog();
        if (isForeground()) {
            mShowingDialogId = 29;
            showDialog(29);
        } else {
            resumeShowingDialogID = 29;
        }
    }

    /**
     * 経由地追加/削除中表示ダイアログを閉じる。
     */
    public void closeWaitIsManualRouteSearchDialog() {
        if (mShowingDialogId == 29) {
            dismissDialog(29);
            mShowingDialogId = -1;
        }

        if (resumeShowingDialogID == 29) {
            resumeShowingDialogID = -1;
        }

        // Route calculation is enabled again once the via-point search wait ends.
        mIsEnableCalcRoute = true;
    }

    /**
     * 中止無しの探索ダイアログを表示する
     */
    public void showRouteSearchWaitNoCanceDialog() {
        dismissWaitDialog();

        Log.d("VoiceAgentStartCheck", "showRouteSearchWaitNoCanceDialog isForeground[" + isForeground() + "]");
        if (isForeground()) {
            showDialog(27);

            Log.d("VoiceAgentStartCheck",
                    "WaitDialogShow showRouteSearchWaitNoCanceDialog isShowing["
                            + CommonLib.isShowingWaitDialogVA + "]");
            // Dialog 27 stays up only while CommonLib.isShowingWaitDialogVA is set. Otherwise it
            // is dismissed at once and both ids are reset.
            if (!CommonLib.isShowingWaitDialogVA) {
                dismissDialog(27);
                resumeShowingDialogID = -1;
                mShowingDialogId = -1;
            }
        } else {
            resumeShowingDialogID = 27;
        }

    }

    /**
     * 経由地追加/削除時失敗ダイアログを表示する。
     */
    public void showSearchManualReRouteFailureDialog(CMN_Net_IF_NetStatus oState) {
        dismissWaitDialog();
        if (isForeground()) {
            Bundle oBundle = new Bundle();
            addBundleCMN_Net_IF_NetState(oBundle, oState);
            showDialog(28, oBundle);

            mShowingDialogId = 28;
        } else {
            resumeShowingDialogID = 28;
            // The network state is kept so the deferred dialog 28 can be built with it later.
            mFailNatState = oState;
        }
    }

    /**
     * 経路探索時の目的地点名をセットする。
     */
    private void setRouteDestPoint() {
        JNITwoLong mapCenter = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mapCenter);

        long lon = mapCenter.getM_lLong();
        long lat = mapCenter.getM_lLat();
        // Point index 8 is the destination slot, while index 1 is the start point set in
        // routeCalculate. The coordinate comes from the current map center, not from any
        // coordinate chosen in routeCalculate.
        int index = 8;

        NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(index, lon, lat, routeDestPointName, 0);

        // These static fields keep the last destination across activity instances.
        sBackupLon = lon;
        sBackupLat = lat;
        sBackupPointstring = routeDestPointName;
    }


    // Restores the start point (1), the waypoints (3-7) and the destination (8) into the engine
    private void initRoute(ZNE_RoutePoint[] points) {
        JNITwoLong no2Pos = null;
        int passed = 0;
        JNIString routeName = new JNIString();
        String name = new String();
        ZNE_RoutePoint cache = points[1];
        no2Pos = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(no2Pos);
        // If the engine has no current position (either coordinate is 0), the saved start point
        // and its passed flag are used instead. Otherwise passed stays 0.
        if (no2Pos.getM_lLat() == 0 || no2Pos.getM_lLong() == 0) {
            no2Pos.setM_lLong(cache.getStPos().getM_lLong());
            no2Pos.setM_lLat(cache.getStPos().getM_lLat());
            passed = cache.getIPassed();
        }
        name = cache.getSzPointName();
        // Name fallback order is stored name, then engine address lookup, then the name_null
        // placeholder. A name of only spaces skips the lookup and goes straight to the
        // placeholder.
        if (name == null || "".equals(name)) {
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(no2Pos.getM_lLong(),
                    no2Pos.getM_lLat(), routeName);
            name = routeName.getM_StrAddressString();
        }
        if (name == null || "".equals(name.trim())) {
            name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
        }
        NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1, no2Pos.getM_lLong(),
                no2Pos.getM_lLat(), name, passed);
        for (int bef = 3; bef < 8; bef++) {
            cache = points[bef];
            if (cache == null) {
                continue;
            }
            no2Pos = cache.getStPos();
            // A waypoint with either coordinate 0 is treated as empty and its slot is left as it
            // was.
            if (no2Pos.getM_lLong() == 0 || no2Pos.getM_lLat() == 0) {
                continue;
            } else {
                name = cache.getSzPointName();
                if (name == null || "".equals(name)) {
                    JNIString strAddress = new JNIString();
                    NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(no2Pos.getM_lLong(),
                            no2Pos.getM_lLat(), strAddress);
                    name = strAddress.getM_StrAddressString();
                }
                if (name == null || "".equals(name.trim())) {
                    name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
                }
                NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(bef,
                        no2Pos.getM_lLong(), no2Pos.getM_lLat(), name,
                        cache.getIPassed());
            }
        }
        cache = points[8];
        name = cache.getSzPointName();
        if (name == null || "".equals(name)) {
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(
                    cache.getStPos().getM_lLong(), cache.getStPos().getM_lLat(),
                    routeName);
            name = routeName.getM_StrAddressString();
        }
        if (name == null || "".equals(name.trim())) {
            name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
        }
        NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8,
                cache.getStPos().getM_lLong(), cache.getStPos().getM_lLat(),
                name, cache.getIPassed());
    }
    private void initLastNaviInfo(){
        CommonLib.navigationData mNaviData;
        try {
            mNaviData = CommonLib.parseNavigationData(CommonLib.getBf());
            CommonLib.setNaviMode(mNaviData.mNaviMode);
            // Mode 1 uses the section search property with range 1 to 8. Any other mode sets only
            // the point search property for slot 8.
            if (CommonLib.getNaviMode() == 1) {
                NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, mNaviData.mSearchType);
            } else {
                NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, mNaviData.mSearchType);
            }
            // Clears slots 1 to 8 first, so slots that initRoute skips (2 and empty waypoints) do
            // not keep points from an earlier route.
            for(int i = 0; i < 8; i ++){
                NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
            }
            initRoute(mNaviData.mGuidePointArray);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onClickRouteCancel() {
        this.showDialog(3);
    }


    public void navi5Route() {
        // Names are saved before the calculation so restoreRoutePointName can put them back
        // afterwards.
        backUpRoutePointName();

        CommonLib.set5RouteMode(true);


        showRouteSearchWaitingDialog();
        NaviRun.GetNaviRunObj().JNI_ct_uic_5RouteCalculate();
        // The cancel flag is cleared only after the calculation request has been issued.
        CommonLib.setBIsRouteCancel(false);
    }

    public void backUpRoutePointName() {
        // Nine entries so that the index equals the slot number (1 to 8). Index 0 stays null.
        routePointName = new JNIString[9];
        for (int i = 1; i <= 8; i++) {
            JNITwoLong longLat = new JNITwoLong();
            JNIString tmpRoutePointName = new JNIString();
            JNIInt common = new JNIInt();
            NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, longLat, tmpRoutePointName, common);
            routePointName[i] = tmpRoutePointName;
        }

    }

    /**
     * Only the names are replaced. Coordinates and the passed flag are re-read from the engine, so
     * points moved by the calculation keep their new positions. Does nothing if no backup was
     * taken.
     */
    public void restoreRoutePointName() {
        if (routePointName != null) {
            JNITwoLong longLat;
            JNIString tmpRoutePointName;
            JNIInt common;
            for (int i = 1; i <= 8; i++) {
                longLat = new JNITwoLong();
                tmpRoutePointName = new JNIString();
                common = new JNIInt();
                NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, longLat, tmpRoutePointName, common);
                tmpRoutePointName = routePointName[i];
                NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(i, longLat.getM_lLong(),
                        longLat.getM_lLat(), tmpRoutePointName.getM_StrAddressString(), common.getM_iCommon());
            }
        }
    }

    public void goFavourite() {
        // Set by gotoFavoritesAddGenreInquiry, this stops a second tap from opening the favourites
        // screen twice.
        if (mIsNextShowing) {
            return;
        }
        // The selected POI wins only when the map was scrolled, it has a name, it differs from the
        // code already submitted, and it is not a VicsEvent.
        if (poiData != null && CommonLib.isMapScrolled()) {
            String mapCenterNameStr = poiData.m_sName;

            if (mapCenterNameStr != null && !mapCenterNameStr.isEmpty()) {
                if (!mapView.getSubmitPoicode().equals(poiData.m_sPoiCode)) {
                    if (!poiData.getPoiCodeType().equals("VicsEvent")) {
                        gotoFavoritesAddGenreInquiry(mapCenterNameStr);
                        return;
                    }
                }
            }
        }
        JNITwoLong favouritePoint = new JNITwoLong();
        // A scrolled map registers its centre. Otherwise the current position is registered.
        if (CommonLib.isMapScrolled()) {
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(favouritePoint);
        } else {
            NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(favouritePoint);
        }
        JNILong lcount = new JNILong();
        JNITwoLong jTempItemPt = new JNITwoLong();
        JNIString jPointName = new JNIString();
        JNIString jPOICode = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(lcount, jTempItemPt, jPointName, jPOICode);
        String mapCenterNameStr = jPointName.getM_StrAddressString();
        String poiContainNameStr = "";
        if (mapCenterNameStr != null && !mapCenterNameStr.isEmpty()
                && NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(lcount.getLcount())
                && CommonLib.isMapScrolled()) {
            poiContainNameStr = jPointName.getM_StrAddressString();
        } else {
            // In the other branch poiData keeps whatever it already held.
            if (poiData == null) {
                poiData = new POIData();
            }
            poiData.m_sName = "";
            poiData.m_wLat = favouritePoint.getM_lLat();
            poiData.m_wLong = favouritePoint.getM_lLong();
            poiData.m_sAddress = "";
            poiData.m_sPoiCode = "";
        }
        if (CommonLib.isMapScrolled() && !poiContainNameStr.isEmpty()) {
            gotoFavoritesAddGenreInquiry(poiContainNameStr);
        } else {
            JNIString areaCodeStr = new JNIString();
            // This call takes longitude first. The asynchronous request below takes latitude
            // first.
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(favouritePoint.getM_lLong(), favouritePoint.getM_lLat(), areaCodeStr);
            String addressStr = areaCodeStr.getM_StrAddressString();
            if (addressStr.isEmpty()) {
                // Marks the pending lookup as belonging to the favourite flow. Every result
                // handler resets this to 0.
                mAddrLocResulType = 2;
                // The listener is registered and old results are cleared before the request, so
                // the answer arrives here and is not mixed with an earlier one.
                NaviRun.GetNaviRunObj().setPoiEventListener(this);
                NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
                NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(favouritePoint.getM_lLat(), favouritePoint.getM_lLong());
                // Dialog 31 stays up until a result handler removes it.
                showDialog(31);
                debugLog("search addrss from CGI. Lat:" + favouritePoint.getM_lLat() + " | Lon:" + favouritePoint.getM_lLong());
            } else {
                poiData.m_sName = areaCodeStr.getM_StrAddressString();
                gotoFavoritesAddGenreInquiry(areaCodeStr.getM_StrAddressString());
            }
        }
    }

    private void onAddressLocResultFavorite(int errorCode, int idxParam) {
        JNIString address = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(address);
        removeDialog(31);
        mAddrLocResulType = 0;

        // An empty result falls back to the placeholder, so the favourites screen always receives
        // a name.
        if (address.getM_StrAddressString().isEmpty()) {
            poiData.m_sName = getResources().getString(ResourceManager.getStringID(R.string.name_null));
            gotoFavoritesAddGenreInquiry(poiData.m_sName);
        } else {
            poiData.m_sName = address.getM_StrAddressString();
            gotoFavoritesAddGenreInquiry(address.getM_StrAddressString());
        }
    }

    private void gotoFavoritesAddGenreInquiry(String keyAddrFromCGI) {

        String mapCenterNameStr = keyAddrFromCGI;
        debugLog("mapCenterNameStr = " + mapCenterNameStr);
        int countAllGenre = 0;
        int countHome = 0;
        JNILong lcount = new JNILong();
        // The MyBox list is cleared before counting so the genre and record counts are fresh.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(lcount);
        int m_lGenreCount = (int) lcount.getLcount();
        for (int i = 0; i < m_lGenreCount; i++) {
            POI_Mybox_ListGenreCount	classPOI_Mybox_ListGenreCount = new POI_Mybox_ListGenreCount();
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(i, classPOI_Mybox_ListGenreCount);
            // Genre code 0 is counted as home. All other genres are summed together. For example,
            // genres (0:1, 5:3, 7:2) give home 1 and others 5.
            if (classPOI_Mybox_ListGenreCount.getM_lGenreCode() == 0L) {
                countHome += classPOI_Mybox_ListGenreCount.getM_sRecordCount();
            } else {
                countAllGenre += classPOI_Mybox_ListGenreCount.getM_sRecordCount();
            }
        }
        // These static fields are blanked so the next screen does not show values from an earlier
        // POI.
        PropertyDetails.setAddress("");
        PropertyDetails.setTelephoneNumber("");

        Intent nextIntent = new Intent();

        nextIntent.putExtra("params_addr_from_cgi", mapCenterNameStr);
        nextIntent.putExtra("params_record_count", countAllGenre);
        nextIntent.putExtra("params_myhome_record_count", countHome);
        nextIntent.putExtra("poi_type", poi_Type);
        nextIntent.putExtra("poi_data", poiData);
        nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
        nextIntent.setClass(this, FavoritesAddGenreInquiry.class);
        startActivityForResult(nextIntent, 38);
        mIsNextShowing = true;
    }

    public void goRouteEdit() {
        if (!isShowingRouteSearchDialog() && canNextShowing()) {
            Intent nextIntent = new Intent();
            // Mode 1 opens the driving editor. Any other mode opens the walking editor.
            if (CommonLib.getNaviMode() == 1) {
                nextIntent.setClass(this, RouteEdit.class);
            } else {
                nextIntent.setClass(this, RouteWalkEdit.class);
            }
            nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            nextIntent.putExtra("ROUTE_TYPE", "btnNowRoute");
            onGoRoute(nextIntent);
            this.startActivityForResult(nextIntent, 87);
        }
    }

    public void goRouteEditFromPoiMenuNaviHere(boolean isAddRoute) {
        if (canNextShowing()) {
            Intent nextIntent = new Intent();
            if (CommonLib.getNaviMode() == 1) {
                nextIntent.setClass(this, RouteEdit.class);
            } else {
                nextIntent.setClass(this, RouteWalkEdit.class);
            }
            nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            if (isAddRoute) {
                nextIntent.putExtra("ROUTE_TYPE", "btnAddRoute");
                MapView mapviewTmp = MapView.getInstance();
                PoiBaseData dataTmp = mapviewTmp.getSelectedData();
                String jsNameStr = null;
                long jslat = 0L;
                long jslon = 0L;
                if (dataTmp != null) {
                    jslon = dataTmp.m_wLong;
                    jslat = dataTmp.m_wLat;
                    jsNameStr = dataTmp.m_sName;
                }
                // If either coordinate is 0, the map centre is used for the name lookup only.
                if (jslon == 0 || jslat == 0) {
                    JNITwoLong favouritePoint = new JNITwoLong();
                    NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(favouritePoint);
                    jslon = favouritePoint.getM_lLong();
                    jslat = favouritePoint.getM_lLat();
                }
                if (jsNameStr == null || jsNameStr.length() <= 0) {
                    JNIString areaCodeStr = new JNIString();
                    NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(jslon, jslat, areaCodeStr);
                    jsNameStr = areaCodeStr.getM_StrAddressString();
                }
                nextIntent.putExtra("PointName", jsNameStr);
                // These extras carry the selected data's own coordinates, or 0 when there is none,
                // not the map-centre fallback used above.
                nextIntent.putExtra("IntentLongitude", dataTmp != null ? dataTmp.m_wLong : 0L);
                nextIntent.putExtra("IntentLatitude", dataTmp != null ? dataTmp.m_wLat : 0L);

            } else {
                nextIntent.putExtra("ROUTE_TYPE", "btnNowRoute");
            }
            nextIntent.putExtra("ROUTE_EDIT_REQCODE", 1);

            onGoRoute(nextIntent);
            this.startActivityForResult(nextIntent, 87);
        }
    }


    public void goRouteMenu() {
        if (!isShowingRouteSearchDialog() && canNextShowing()) {
            Intent nextIntent = new Intent();
            nextIntent.setClass(this, RouteMenu.class);
            nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
            // The route length is 0 when no destination data exists.
            nextIntent.putExtra("jp.co.alridor.smartBBOOK.navi.keyRouteLength", destinationData != null ? destinationData.getLnDistance() : 0L);
            nextIntent.putExtra("ROUTE_TYPE", "btnNowRoute");
            // The search property is only sent in 5-route mode.
            if (CommonLib.is5RouteMode()) {
                nextIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty",
                        mTmpManualSearchProperty);
            }
            onGoRoute(nextIntent);
            startTranslucentActivityForResult(nextIntent, 87);
        }
    }

    private void onGoRoute(Intent nextIntent) {
        String strAddress = mapView.getMapCentreName();
        // Both null and the literal "MapPointName" mean there is no real place name.
        if (strAddress == null || "MapPointName".equals(strAddress)) {
            nextIntent.putExtra("AddressString", "not from search");
        } else {
            nextIntent.putExtra("AddressString", strAddress);
        }


    }

    public void goRouteMain() {
        goRouteEdit();
    }

    public void goRouteTourGuide() {
        if (!isShowingRouteSearchDialog()) {
            Intent tourGuideIntent = new Intent();
            tourGuideIntent.setClass(this, RouteTourGuideActivity.class);
            tourGuideIntent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);

            // In 5-route mode the selected search property is sent. Otherwise the engine's current
            // route ID string is sent.
            if (CommonLib.is5RouteMode()) {
                tourGuideIntent.putExtra("PARAM_SEARCH_PROPERTY",
                        m_oTopView.getSelected5RoteSearchProperty());
            } else {
                JNILong type = new JNILong();
                JNILong routeNum = new JNILong();
                JNIString vcs = new JNIString();

                NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(type, routeNum, vcs);
                tourGuideIntent.putExtra("PARAM_NAVI_ID", vcs.getM_StrAddressString());
            }
            this.startActivityForResult(tourGuideIntent, 106);
        }
    }

    public void goBack() {
        setCurPosNameTemporaryForceHide();
        CommonLib.setChangePos(false);
        CommonLib.setChangePosFromSearch(false);

        CommonLib.clearGenreMultiple();
        releasePoiData();
        setResult(RESULT_CANCELED);
        // finish() does not end this method, so the cleanup below still runs on the finishing
        // activity.
        this.finish();
        if (this.mapView == null) {
            return;
        }
        mapView.hideCurPosName();
        // Restores the view type saved in preMapViewType.
        mapView.setMap_view_flag(preMapViewType);
        // The flag triggers a single map-move refresh and is then cleared.
        if (CommonLib.getAroundMoreFlag()) {
            if (m_oTopView != null) {
                m_oTopView.onMapMove();
            }
            CommonLib.setAroundMoreFlag(false);
        }
        this.updateArrivalForecastInfo();
        if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
            TrafficJamHelper.setJamRouteCheckMode(false);
            TrafficJamHelper.clearJamRoute();
        }
    }

    public void checkEditLocation() {
        String LocateString = "";
        JNITwoLong favouritePoint = new JNITwoLong();
        // Always uses the map centre, never the current position.
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(favouritePoint);
        JNILong lcount = new JNILong();
        JNITwoLong jTempItemPt = new JNITwoLong();
        JNIString jPointName = new JNIString();
        JNIString jPOICode = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_GetPointContainItemInRect(lcount, jTempItemPt, jPointName, jPOICode );
        String mapCenterNameStr = jPointName.getM_StrAddressString();
        String poiContainNameStr = "";
        // Priority is the destination icon name, then the engine address, then an empty string. No
        // network lookup is made here.
        if (mapCenterNameStr != null && !mapCenterNameStr.isEmpty()) {
            if(NaviRun.GetNaviRunObj().JNI_NE_IsDestinationIcon(lcount.getLcount())) {
                poiContainNameStr = jPointName.getM_StrAddressString();
            }
        }

        if (!poiContainNameStr.isEmpty()) {
            goBackRouteEdit(poiContainNameStr);
            debugLog("get Address from Map Data. Address = " + poiContainNameStr);
        } else {
            JNIString address = new JNIString();
            NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(favouritePoint.getM_lLong(), favouritePoint.getM_lLat(), address);
            LocateString = address.getM_StrAddressString();
            if (LocateString != null && !LocateString.isEmpty()) {
                goBackRouteEdit(LocateString);
                debugLog("get Address from Map Data. Address = " + LocateString);
            } else {
                goBackRouteEdit("");
            }
        }

    }

    private void onAddressLocResultRouteEdit(int errorCode, int idxParam) {
        JNIString address = new JNIString();
        NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(address);
        removeDialog(31);
        mAddrLocResulType = 0;

        // An empty result is replaced by the placeholder name, so the route editor always receives
        // text.
        if (!address.getM_StrAddressString().isEmpty()) {
            goBackRouteEdit(address.getM_StrAddressString());
            debugLog("get Address from connect. Address = " + address.getM_StrAddressString());
        } else {
            goBackRouteEdit(getResources().getString(ResourceManager
                    .getStringID(R.string.name_null)));
            debugLog("failed to get Address from connect.");
        }
    }

    private void onAddressLocResultForDropPin(int errorCode, int notUse) {
        // The dialog is removed and the type reset before the result is read. This is the reverse
        // order of the other two handlers.
        removeDialog(31);
        mAddrLocResulType = 0;
        JNIString address = new JNIString();

        NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Get(address);

        String m_sAddr = address.getM_StrAddressString();

        // TextUtils.isEmpty also covers null, so the pin always gets either an address or the
        // placeholder.
        if(TextUtils.isEmpty(m_sAddr)) {
            m_sAddr = getLangString(R.string.name_null);
        }

        NaviRun.GetNaviRunObj().JNI_CT_UpdatePinName(m_sAddr, "0");

    }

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

	public static void setVoiceRecognition(int value) {
		// sContext must be set before this static call. commit writes synchronously on the calling
		// thread.
		sPreference = sContext.getSharedPreferences(sKeyVoiceAgent, MODE_PRIVATE);
		SharedPreferences.Editor editor  = sPreference.edit(); 
		editor.putInt(sKeyVoiceAgentKind, value);
		editor.commit();	
	}

	/*******************************************************************
	 * ナビ版Top画面
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void goPoiInfo()
	{
		Intent i = new Intent();

		startActivityForResult(i, 0);
	}

	/*******************************************************************
	 * ナビ版情報ボタン
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void onNaviViewShow(boolean show)
	{
		// The navigation panel is only shown or hidden in car mode (1), and only once the top view
		// exists.
		if(m_oTopView == null || CommonLib.getNaviMode() != 1)
		{
			return;
		}

		if(show)
		{
			m_oTopView.onShowNaviView();
		}
		else
		{
			m_oTopView.onHideNaviView();
		}
	}
	public void updateRemainingTime(){
		if(destinationData == null){
			destinationData = new ZNUI_DESTINATION_DATA();
		}
		int navi_mode = CommonLib.getNaviMode();
		if(navi_mode == 1){
			NaviRun.GetNaviRunObj().JNI_Java_GetDestination(destinationData);
		}
		else if(navi_mode == 2){
			NaviRun.GetNaviRunObj().JNI_WG_GetDestination(destinationData);
		}
		if(destinationData!=null){
			ZNUI_TIME destTime = destinationData.getStTime();
			if(destTime!=null){
				//get current time
				Calendar CT = Calendar.getInstance();
				CT.setTimeInMillis(System.currentTimeMillis());
				// Minutes since midnight for the current time, compared against the arrival hour
				// and minute from the destination data.
				int arrivalTime = CT.get(CT.HOUR_OF_DAY) * 60 + CT.get(CT.MINUTE);
				int remainingTime = destTime.getNHouer() * 60 + destTime.getNMinute();
				if(remainingTime >= arrivalTime){
					iRemainingTime = remainingTime - arrivalTime;
				}else{
					remainingTime += 1440;
					iRemainingTime = remainingTime - arrivalTime;
				}
				// The route menu is refreshed only when the map view flag is 2 or 5. The arrival
				// forecast below is refreshed in every case.
				if(MapView.getInstance().getMap_view_flag() == 2 
						|| MapView.getInstance().getMap_view_flag() == 5){
					showRouteMenu(destTime.getNHouer() * 60 + destTime.getNMinute(),destinationData);
				}
				showArrivalForecastInfo(destTime.getNHouer() * 60 + destTime.getNMinute(),destinationData);
			}
		}
	}
	public void updateNaviDataFile(){
		JNITwoLong	loctmp = new JNITwoLong();
		JNIString 	ptnametmp = new JNIString();
		JNIInt 		ptkindtmp = new JNIInt();
		// Scans route point slots 3 to 7, which determineRoute fills with waypoints. A slot whose
		// longitude and latitude are both 0 counts as empty.
		for( int poi3_index = 3; poi3_index <8;poi3_index++ ){
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(poi3_index,loctmp,ptnametmp,ptkindtmp);
			if ((loctmp.getM_lLong() != 0 || loctmp.getM_lLat() != 0)&&(1 == ptkindtmp.getM_iCommon())){
				// The file is written at most once per call, for the first matching slot.
				CommonLib.createNaviDataFile(false);
				return;
			}
		}
	}
	public void notifyActiveGuideUpdate() {
		isActiveGuideRequesting = false;
	}

	/*******************************************************************
	 * 目的地周辺に到着した時
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void notifyApproachDestination() {
		isApproachDestination = true;
		CommonLib.setIsApproachDestination(true);
		initManualSearchProperty();

		if( guide_Info != null)
		{
			// 目的地案内表示
			guide_Info.showApproachDestinationInfo();
		}

		if(turnByTurnActivity != null){
			turnByTurnActivity.notifyApproachDestination();
		}
		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
		m_oTopView.setBtnRouteDisable();
	}

	/*******************************************************************
	 * テレマ OnNotifyUpdateVehiclePosition受信時
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void notifyUpdateVehiclePosition() {
		// The distance check only runs after notifyApproachDestination has set
		// isApproachDestination during guidance.
		if(!CommonLib.isNaviStart()) {
			return;
		}
		if(!isApproachDestination)
		{
			return;
		}
		if(guide_Info != null)
		{
			guide_Info.showApproachDestinationInfo();
		}

		confirmDistanceAfterApproachDestination();
	}

	/*******************************************************************
	 * 計算完了時
	 *@brief
	 *@param   none
	 *@retval 	none
	********************************************************************/
	public void notifyFinishCalculate() {
		// The turn-by-turn request flags are cleared on every finished calculation, whether it
		// succeeded or failed.
		m_isRerouteTurnByTurnMode = false;
		m_isRequestShowTurnByTurnAtNetwork = false;
		m_isGetActiveGuideTurnByTurnMode = false;
		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);

		// isRouteCalcSuccess is reset to true after a failure, so the next calculation counts as a
		// success unless something sets it to false again.
		if(isRouteCalcSuccess){
			if(isNeedRouteEditAfterSearched){
				isNeedRouteEditAfterSearched = false;
				goRouteEditFromPoiMenuNaviHere(false);
			}
			// VICS関連の設定を記憶する
			backupVicsOriginalSettings();
		}else{
			isNeedRouteEditAfterSearched = false;
			rollbackVicsOriginalSettings();
			isRouteCalcSuccess = true;
		}
		mSearchingNaviModeFromLauncher = 0;
	}

	public void notifyValidRouteAfterCancel() {
		if (CommonLib.IsOpenMap()) {
			return;
		}
		// 5ルート探索のキャンセル
		if (CommonLib.is5RouteSearchCancel()) {
			mapView.setMap_view_flag(2);
		} else if (NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo()) {
			// go default map
			if (isCancelRouteSearch()
					&& mapView.getMap_view_flag() == 0) {
				clearRouteMapMove(false);
				mapView.setMap_view_flag(0);
			} else {
				// go route menu_list map (not shift mode)
				mapView.setMap_view_flag(2);
			}
		} else {
			// go default map
			mapView.setMap_view_flag(0);
		}
	}

	public void notifyFinishCalculate_WG() {

		isApproachDestination = false;
		CommonLib.setIsApproachDestination(false);
		mSearchingNaviModeFromLauncher = 0;
	}

	/**
	 * 案内中は目的地から500m以上離れた時案内終了
	 */
	private void confirmDistanceAfterApproachDestination() {

		JNITwoLong currPosition = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(currPosition);

		JNITwoLong endPointLonLat = new JNITwoLong();
		JNIString name = new JNIString();
		JNIInt type = new JNIInt();
		// Slot 8 holds the destination; determineRoute writes the end point there.
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8,
				endPointLonLat, name, type);
		//get distance
		long dist = CommonLib.calcDist(currPosition.getM_lLong(), currPosition.getM_lLat(),
				endPointLonLat.getM_lLong(),
				endPointLonLat.getM_lLat());
		//if distance >= 500 end guide
		if(dist >= 500L) {
			isApproachDestination = false;
			CommonLib.setIsApproachDestination(false);

			navigationStop();
			NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
		}
	}

	/* ACC_ON/OFF */
	@Override
	public void onCarMountEventChange(Intent service_intent) {

		try {
			// Reads the status flags that another package stores in its own shared preferences. A
			// missing key reads as false, which turns car navigation off.
			Context service_context =  createPackageContext("com.fujitsu.service", 0);
			SharedPreferences status_prefs = service_context.getSharedPreferences("status", Context.MODE_PRIVATE);

			if(status_prefs.getBoolean("car_mount_status_key", false)){
				Constants.NaviOnOffflag=true;
			}else{
				Constants.NaviOnOffflag=false;
			}
			//車ナビセンサ機能のON/OFF
			SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
			systemLimit();

		} catch (PackageManager.NameNotFoundException e) {
			// If the package is absent, the flags keep their previous values and systemLimit is
			// not called.
			e.printStackTrace();
		}
	}

	/* SENSOR_STATUS */
	@Override
	public void onWalkingEventChange(Intent service_intent) {

		try {
			Context service_context =  createPackageContext("com.fujitsu.service", 0);
			SharedPreferences status_prefs = service_context.getSharedPreferences("status", Context.MODE_PRIVATE);

			// While walking, the electric compass is disabled; otherwise it is enabled.
			if(status_prefs.getBoolean("walking_status_key", false)){
				ElectricCompass.disable();
			}else{
				ElectricCompass.enable();
			}
			systemLimit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public boolean isHeadupCompass() {
        JNIInt headUp = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapHeadingup(headUp);
		return (1 == headUp.getM_iCommon());
	}


	/*******************************************************************
	 * initEventHandler
	 *
	 * @brief Initial ハンドラー
	 * @param none
	 * @retval none
	 ********************************************************************/
	private void initEventHandler() {

		// The handler is bound to the looper of the thread that calls initEventHandler. The
		// one-second sleep below blocks that thread for each message.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				switch (msg.what) {
				case 1:
					Activity topActivity = getActivity();
					boolean RepeatVPLoggerStarting = false;
					// When there is no top activity, RepeatVPLoggerStarting stays false, so the
					// launch below is never reached with a null activity.
					if (null != topActivity) {
						Intent startIntent = topActivity.getIntent();
						RepeatVPLoggerStarting = startIntent.getBooleanExtra(
								"RepeatVPLoggerOfParam", false);
						System.out
								.println("[DEBUG] RepeatVPLoggerStarting = "
										+ RepeatVPLoggerStarting);
					}
					if (RepeatVPLoggerStarting) {
						Intent newActivity = new Intent();
						newActivity
								.setClassName("jp.co.cslab.its",
										"jp.co.cslab.its.RepeatVPLogger");
						newActivity
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						System.out.println("[DEBUG] START other Application");
						topActivity.startActivity(newActivity);
						// The top activity is finished and the app exits only after the other
						// application has been started.
						topActivity.finish();
						onExitApp();
					}
					break;
				default:
					break;
				}
			}
		};

	}

	public static void onExitAppFromOutSide() {

		// The message is sent from a separate thread, and the handler then runs it on its own
		// looper. If initEventHandler has not run yet, mHandler is null and the exit request is
		// dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				if (null != mHandler) {
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/*******************************************************************
	 * goReRoute
	 *
	 * @brief 再経路
	 * @param none
	 * @retval none
	 ********************************************************************/
	public void goReRoute() {
		Intent In = new Intent();
		// Mode 1 is car navigation; every other mode opens the walking reroute screen.
		if (CommonLib.getNaviMode() == 1) {
			In.setClass(this, ReRouteSetting.class);
		} else {
			In.setClass(this, ReRouteWalkSetting.class);
		}
		
		In.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap",
				true);
		startActivityForResult(In, 51);
	}

	public void goOperator() {
		SmartGbookDelegate.startLauncher(this,
				205);
	}

	/*******************************************************************
	 * 情報
	 *
	 */
	public void goDetail(PoiBaseData poiData) {
		if (poiData != null) {
			Intent In = new Intent();
			In.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap",
					true);
			// The order of checks matters. VICS events come first, then highway images, then map
			// detail, disaster and ORBIS codes. Everything else goes to traffic submission.
			if ((poiData.getPoiCodeType()).equals("VicsEvent")) {// VicsLink.本マップからの「災害情報」詳細表示（ＶＩＣＳ経路線のクリック
				In.setClass(getApplicationContext(),
						NaviVicsEventDetailInfoActivity.class);
				// The POI code data of a VicsEvent must be a decimal integer, or parseInt throws.
				In.putExtra("poi_data", Integer.parseInt(poiData.getPoiCodeData()));
				startActivity(In);
			}
			else if (poiData.m_sPoiCode.startsWith("WP_HIGHWAYIMAGE")){// highway image detail info
      			In.setClass(this, PropertyDetailsHighwayImage.class);
      			In.putExtra("poi_data", poiData);
      			In.putExtra("poi_type", poi_Type);
      			startActivityForResult(In, 66);
      		}
			else if (mapView.isMapDetailInfo()
					|| (poiData.getPoiCodeType().equals("Disaster"))
					|| poiData.m_sPoiCode.startsWith("WP_ORBIS")) {
				In.setClass(this, PropertyDetails.class);
				In.putExtra("poi_data", poiData);
				In.putExtra("poi_type", poi_Type);
				startActivityForResult(In, 66);
			} else {
				In.setClass(getApplicationContext(),
						SubmitTrafficDetailInfo.class);
				if (mapView != null) {
					In.putExtra("key_submit_traffic_detail_info_poicode",
							poiData.m_sPoiCode);
				}
				startActivity(In);
			}
		}
	}

	/*******************************************************************
	 * ショートカット一覧の表示(ナビ版)
	 *
	 */
	public void onClickShortCut() {

		Intent In;

		CommonLib.clearGenreMultiple();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();

	    POI_Mybox_ListGenreCount  stGenreCount;
        stGenreCount = new POI_Mybox_ListGenreCount();
        // Counts the shortcut records of genre 0 after clearing the previous selection. With none,
        // dialog 19 is shown instead of the list.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(0, stGenreCount);
		if (stGenreCount.getM_sRecordCount() > 0) {
			// ショートカットの情報があり
			In = new Intent();
			In.setClass(this, ShortcutInquiry.class);
			In.putExtra("from_map", true);
			startActivityForResult(In, 65);
		} else {
			showDialog(19);
		}
	}

    /*******************************************************************
     * 経路探索を実施する
     * @brief
     * @param none
     * @retval none
     *******************************************************************/
	private void determineRoute(boolean isCurrentPos){
		if(isCurrentPos) {
            // Starting from the current position forces car mode.
            mNaviModeFromLauncher=1;
        }
		Constants.FROM_ROUTE_CAL = true;

		// 案内中なら案内を停止する
		JNIInt pState = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(pState);
		if(0 != pState.getM_iCommon()){
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}

		// 経由地、目的地設定---------------------------------------------------------------
		//すべての経由地をクリア
		for (int i = 0; i < 8; i++) {
			// Route point slots are 1 to 8. The start is slot 1, waypoints are slots 3 and up, and
			// the destination is slot 8.
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(i + 1);
		}
		for (int i = 1; i <= 8; i++) {
			JNITwoLong lonLatInfo = new JNITwoLong();
			JNIString nameInfo = new JNIString();
			JNIInt typeInfo = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(i, lonLatInfo,
					nameInfo, typeInfo);
		}

		// 出発地設定
		String START_LON = mRecvePoiItem[0].lon;
		String START_LAT = mRecvePoiItem[0].lat;
		String START_NAME = mRecvePoiItem[0].name;

		// 出発地が現在地の場合、現在位置を取得
		if (START_NAME.contains(getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			JNITwoLong myPosi = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(myPosi);
			START_LON = String.valueOf(myPosi.getM_lLong());
			START_LAT = String.valueOf(myPosi.getM_lLat());
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1,
				Long.parseLong(START_LON), Long.parseLong(START_LAT),
				START_NAME, 0);

		// 目的地
		String END_LON = mRecvePoiItem[mPoiNum-1].lon;
		String	END_LAT = mRecvePoiItem[mPoiNum-1].lat;
		String	END_NAME = mRecvePoiItem[mPoiNum-1].name;

		// 徒歩の場合、出発地と目的地の直線距離が対応範囲外ならエラー表示
		if ((mNaviModeFromLauncher==2) && !isManNaviSupportStrightDistance(Long.parseLong(mRecvePoiItem[0].lon),
				Long.parseLong(mRecvePoiItem[0].lat), Long.parseLong(END_LON), Long.parseLong(END_LAT))) {
			showWalkSearchRouteDistanceOverFlowFromLauncherDialog();
			// Returns with the start already set but the destination slot still empty.
			return;
		}

		//get distance
		long sDist = CommonLib.calcDist(Long.parseLong(mRecvePoiItem[0].lon), Long.parseLong(mRecvePoiItem[0].lat),Long.parseLong(END_LON),Long.parseLong(END_LAT));

		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8,
				Long.parseLong(END_LON), Long.parseLong(END_LAT),
				END_NAME, 0);

		if(mNaviModeFromLauncher==2) {
			int dummyResult = convertWalkRouteCondLauncherToNavi(mRouteCond);
			
			// 歩行検索プロパティを設定する
			NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(dummyResult);
			
			// 徒歩モードに設定
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
		} else {
			// 5ルート探索以外の場合、経由地を設定する
			if ((mRouteCond<5) && (mPoiNum > 2)) {
				// 経由地設定
				for (int i = 1; i < mPoiNum - 1; i++) {
					START_LON = mRecvePoiItem[i].lon;
					START_LAT = mRecvePoiItem[i].lat;
					START_NAME = mRecvePoiItem[i].name;
					NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1 + i + 1,
							Long.parseLong(START_LON), Long.parseLong(START_LAT),
							START_NAME, 0);
				}
			}
			if(mRouteCond < 5) {
				int dummyResult = 1;

				// 探索条件をナビの探索プロパティへ変換
				switch (mRouteCond) {
				case 1:
					dummyResult = 3;
					break;
				case 2:
					dummyResult = 4;
					break;
				case 3:
					dummyResult = 2;
					break;
				case 4:
					dummyResult = 5;
					break;
				default:
					dummyResult = 1;
					break;
				}
				CommonLib.setRouteType(mRouteCond,true);
				//property
				NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, dummyResult);
				CommonLib.SEARCHP_ROPERTY = String.valueOf(dummyResult);
			}
			// 車モードに設定
			NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(1);
		}
		mSearchingNaviModeFromLauncher = mNaviModeFromLauncher;
		// In last-one-mile mode the minimum distance is LOM_DISTANCE_SHORT, and the mode is
		// cleared when the distance is too short. Otherwise the minimum is 50.
		if (CommonLib.isLastOneMileMode() && sDist < Constants.LOM_DISTANCE_SHORT) {
			showDialog(4);
			// On each early return mSearchingNaviModeFromLauncher is reset to 0, so
			// notifyFinishCalculate sees no launcher search.
			mSearchingNaviModeFromLauncher = 0;
			CommonLib.setIsLastOneMileMode(false);
			return;
		} else if(!CommonLib.isLastOneMileMode() && sDist < 50) {
			showDialog(4);
			mSearchingNaviModeFromLauncher = 0;
			return;
		} else {
			//5 rt search
			if (mRouteCond == 5 && mNaviModeFromLauncher!=2) {
				navi5Route();
			} else {
				// 地図画面へ遷移する
				NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(5, 0, (byte)0,0, 0l,0l,0);
				NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
				NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();
				showRouteSearchWaitingDialog();
				mapView.setMap_view_flag(0);
				mapView.updateMapCenereName(null);
				NaviRun.GetNaviRunObj().JNI_NE_ForceRedraw();
			}
		}
		// History is saved only when a search was started; every early return above skips it.
		NaviRoutePoints.getInstance().saveToHistory();
}

    /*******************************************************************
     * startDestinationFromLauncher
     *
     * @brief Launcherから目的地開始
     * @param なし
     * @retval なし
     *******************************************************************/
    public void startDestinationFromLauncher() {
        determineRoute(false);
    }

	private void registerBatteryDataReceiver(final Context c) {
        // The action is the package name followed by "BatteryServiceChanged". Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        final IntentFilter filter = new IntentFilter(getPackageName() + "BatteryServiceChanged");
        c.registerReceiver(mDataReceiver, filter);
    }
    
    private void unregisterBatteryDataReceiver(final Context c) {
    	c.unregisterReceiver(mDataReceiver);
    }
    
    public void startDispPointFromLauncher() {
    	int iCnt = mPoiNum;
    	// At most 10 points are shown. mRecvePoiItem must hold at least that many entries, and
    	// Long.parseLong throws NumberFormatException on a null or non-numeric lat/lon.
    	if(iCnt > 10) iCnt = 10;
    	
    	final int[] iconID = new int[iCnt];
		final POI_UserFile_RecordIF[] UserFile_RecordIF = new POI_UserFile_RecordIF[iCnt];
		
		for(int i = 0; i < iCnt; i++){

    		//Icon
    		if(mRecvePoiItem[i].icon_id != null){
    			if(mRecvePoiItem[i].icon_id.equals("SG000001")) {
    				iconID[i] = 10;
    				
    			}else if(mRecvePoiItem[i].icon_id.equals("SG000002")) {
    				iconID[i] = 11;
    				
    			}else if(mRecvePoiItem[i].icon_id.equals("SG000003")) {
    				iconID[i] = 12;
    				
    			}else{
    				// Any unlisted icon id, like a null one, falls back to icon 9.
    				iconID[i] = 9;
    			}
    		}
    		else{
    			iconID[i] = 9;
    			
    		}
    		
    		UserFile_RecordIF[i] = new POI_UserFile_RecordIF();
    		UserFile_RecordIF[i].m_DispName = mRecvePoiItem[i].name;
    		UserFile_RecordIF[i].m_lDate = 0;
    		UserFile_RecordIF[i].m_lLon = Long.parseLong(mRecvePoiItem[i].lon);
    		UserFile_RecordIF[i].m_lLat = Long.parseLong(mRecvePoiItem[i].lat);
    		UserFile_RecordIF[i].m_lUserFlag = 0;
    		UserFile_RecordIF[i].m_lImport = 0;
    		UserFile_RecordIF[i].m_lIconCode = 1;
    		UserFile_RecordIF[i].m_PoiCode = "";
    		
    	}
    	
    	// This tests the full count, not the capped one, so the single-point data and centre icon
    	// apply only when exactly one point was received.
    	if(mPoiNum == 1){
    		//Save name for single
    		poiData = new POIData();
    		poiData.m_sName = UserFile_RecordIF[0].m_DispName;
    		poiData.m_sAddress = UserFile_RecordIF[0].m_DispName;
    		poiData.m_wLong = UserFile_RecordIF[0].m_lLon;
    		poiData.m_wLat = UserFile_RecordIF[0].m_lLat;
    		poiData.m_sPoiCode = UserFile_RecordIF[0].m_PoiCode;
    		poi_Type = 0;
    		
    		mapView.setMapCentreIconVisible(true);
    		
    	}
    	
    	JNITwoLong my_longlat = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(my_longlat);
		
        long lLat =  my_longlat.getM_lLat();
        long lLon = my_longlat.getM_lLong();
        
        JNIInt int_scale = new JNIInt();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapScale(int_scale);
        int scale = int_scale.getM_iCommon();
        byte byScale = (byte)scale;
        // The cast keeps the low 8 bits as a signed byte. Scales above 127 wrap negative, for
        // example 200 becomes -56, and are then raised to the floor of 3.
        if(byScale < 3) byScale = 3;
        NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(2, 
        		2, byScale, 1.0, lLon, lLat, 0.0F);
        // 複数アイコン表示とフラグ保存
    	final int sMultipleCnt = iCnt;
    	// Delay the creation of multiple icons
		new Handler().postDelayed(new Runnable() {  
			public void run() {
				// Runs 1500 ms later on the Looper of the thread that called
				// startDispPointFromLauncher.
				CommonLib.setGenreMultiple(iconID, UserFile_RecordIF, sMultipleCnt, true);
			}

		}, 1500);
    }

    public void onLargeCrossInformationStateChange(boolean show){
    	m_oTopView.onLargeCrossInformationStateChange(show);
		guide_Info.setIsShowCrossInformation(show);
	}

    public void registManualSearchProperty(int nType) {
    	mTmpManualSearchProperty = nType;
    }
		
	private void innerOnDestory() {
		if (mapView != null) {
			mapView.onDestory();
		}
		if (mCarMountStatusService != null) {
			mCarMountStatusService.release();
			mCarMountStatusService = null;
		}
		if (mWalkingStatusService != null) {
			mWalkingStatusService.release();
			mWalkingStatusService = null;
		}
		if (mMediaCheckService != null) {
			// mMediaCheckService is static, so releasing it here affects every instance.
			mMediaCheckService.release();
			mMediaCheckService = null;
		}
	}
	public void goDebugMenu() {
        JNITwoLong my_longlat = new JNITwoLong();
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(my_longlat);
		long lLon = my_longlat.getM_lLong();
		long lLat = my_longlat.getM_lLat();
		Intent intent = new Intent();
		intent.putExtra("params_click_lat", lLat);
		intent.putExtra("params_click_lon", lLon);
		intent.setClass(this, DebugMenu.class);
		// Results come back to onActivityResult with request code 98.
		startActivityForResult(intent, 98);
	}


	public boolean isRouteEditMode() {
		// Route edit mode is any non-null strFromMode, including an empty string.
		return (strFromMode != null)? true: false;
	}

	private void calcRouteToDestination(final String pointstring, final long lat, final long lon) {
		// No waiting dialog is shown in disaster navi, which hands off to toDisasterNavi instead
		// of the normal route calculation.
		if (!NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			showRouteSearchWaitingDialog();
		}
		
		// 経路削除
		NaviRun.GetNaviRunObj().JNI_DG_DelBackupRoute();
		NaviRun.GetNaviRunObj().JNI_NE_ClearRoutePoint();

		// Setting the current location (start point)
		final JNITwoLong nowPosi = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(nowPosi);
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1,
				nowPosi.getM_lLong(), nowPosi.getM_lLat(),
				getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)), 0);

		// Setting the destination
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8,
				lon, lat, pointstring, 0);

		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			toDisasterNavi();
		} else {
			// Option conditions
			MapActivity.sBackupLon = lon; 
			// The destination is saved only on the non-disaster path.
			MapActivity.sBackupLat = lat;
			MapActivity.sBackupPointstring = pointstring;

			// Navi mode 1 uses section search, with a different last argument in HamoRide mode.
			// Every other mode uses point search.
			if (CommonLib.getNaviMode() == 1) {
				if (CommonLib.isHamoRideMode()) {
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, 3);
				} else {
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, 0);
				}
			} else {
				NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, 0);
			}

			// Starting route calculation
			NaviRun.GetNaviRunObj().JNI_NE_ActivateControl(5, 0, (byte) 0,
					1.0, 0L, 0L, 0.0F);
			
			NaviRun.GetNaviRunObj().JNI_CT_ExposeMap();
			NaviRun.GetNaviRunObj().JNI_ct_ExposeMap();
			
			// Recent history process
			NaviRoutePoints.getInstance().saveToHistory();
		}
	}

	private void backupVicsOriginalSettings() {
        CommonLib.backupVicsOriginalSettings();
	}

	private void rollbackVicsOriginalSettings() {
        CommonLib.rollbackVicsOriginalSettings();
	}

	@Override
	public void onUserLeaveHint() {
		// Nothing is done if no MapView instance exists.
		if (MapView.getInstance() == null) {
			return;
		}
		if (!CommonLib.isSpeakVoiceOK_ActivityChanging()) {
			// Turn off VICS information when moving to background
			MapView.getInstance().stopVicsUpdate();
		}
	}
	
	public void releasePoiData() {
		poiData=null;
		mPoiDetailData=null;
	}

	public boolean isManNaviSupportStrightDistance(
			long s_wLongitude,
			long s_wLatitude,
			long TargetLon,
			long TargetLat) {
		JNITwoLong temp = new JNITwoLong();
		JNITwoLong temp2 = new JNITwoLong();
		CommonLib.convertDBCoordinateSystemToWGS(s_wLongitude, s_wLatitude, temp);
		CommonLib.convertDBCoordinateSystemToWGS(TargetLon, TargetLat, temp2);
		
		long dist = CommonLib.calcDist_WGS84(temp.getM_lLong(), temp.getM_lLat(), temp2.getM_lLong(), temp2.getM_lLat());
		
		// The bound is inclusive: a distance of exactly 10000, in the unit calcDist_WGS84 returns,
		// is still supported.
		return (dist <= 10000L) ? true : false;
	}
	
	/** check whether engine reinitializing start is possible or not. */
	private boolean isPossibleEngineReinitialize() {
		// when navi engine is not initialized
		if (!NaviRun.GetNaviRunObj().JNI_NE_IsInitialized()) {
			return false;
		}

		// when route guidance is ongoing
		if (CommonLib.hasRoute()) {
			return false;
		}

		// when showing other map view from navi top
		if (mapView.getMap_view_flag() != 0) {
			return false;
		}

		// when navigation or demo is running
		if (CommonLib.isNaviStart() || CommonLib.isBIsDemo()) {
			return false;
			
		}
		
		// when dialog is showing
		if (mShowingDialogId != -1) {
			return false;
		}

		// during disaster navi
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()) {
			return false;
		}
		
		// during when request Engine Reinitialize Check
		if (isEngineReinitializeCheck == true) {
			return false;
		}
		
		if (CommonLib.isBIsReserveSearchRoute()) {
			// during reserve
            return false;
		}
		
		return true;
	}

	/** check whether engine reinitializing start is possible or not. */
	private boolean isPossibleEngineReinitializeForCallback() {
		// when route guidance is ongoing
		if (CommonLib.hasRoute()) {
			return false;
		}

		// when showing other map view from navi top
		if (mapView.getMap_view_flag() != 0) {
			return false;
		}

		// when navigation or demo is running
		if (CommonLib.isNaviStart() || CommonLib.isBIsDemo()) {
			return false;
		}
		
		return true;
	}

	/** set and check parameter for map version update */
	public void checkMapVersionForEngineReinitialize() {
		// If reinitialization is not possible, the pending launcher request still runs so it is
		// not lost.
		if (!isPossibleEngineReinitialize()) {
			logGp("MapActivity#checkMapVersionForEngineReinitialize() not start checkMapVersion");
			delayRequestRouteCalcStart();
			return;
		}

		logGp("MapActivity#checkMapVersionForEngineReinitialize() start checkMapVersion");

		// start engine reinitialize flag
		isEngineReinitializeCheck = true;
		isUserCancel_mv = false;
		
		String path = CommonLib.getMapDirPath();

		NaviRun.GetNaviRunObj().JNI_MAPDL_StartCheckUpdatedMapVersion(this, path);

	}

	/** set engine state before and after engine reinitialize */
	private void engineReinitialize() {
		// Notify the map view before reinitialization
		mapView.notifyPreEngineReinitialize();
		
		// Engine reinitialize
		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(true);
		// The reinit state is true for the whole span from finalize to reinitialize, and
		// reinitializeNaviEngine clears it itself.
		finalizeNaviEngine();
		reinitializeNaviEngine();
		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);

		// Close the dialog
		if (mShowingDialogId != -1) {
			// The open dialog is closed only after the engine is back up.
			dismissDialog(mShowingDialogId);
		}
		
		// Notify the map view after reinitialization
		mapView.notifyPostEngineReinitialize();
	}

	public void delayRequestRouteCalcAction() {
		
		// Notify the top view after reinitialization
		m_oTopView.notifyPostEngineReinitialize();
		
		//Request routing
		delayRequestRouteCalcStart();
	}
	public void engineReinitializeAction() {
		// mHandler is static and must be assigned before this is called. The work, including two
		// 500 ms sleeps, runs on that handler's thread and blocks it for about a second.
		mHandler.post(new Runnable() {
            public void run() {
				engineReinitialize();
            }
        });
	}
	
	/** Finalize navi engine */
	private void finalizeNaviEngine() {
		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(true);
		NaviRun.GetNaviRunObj().local_finalize();
		LoggerManager.term();
		
		try {
			// There is a fixed 500 ms pause between engine finalize and reinitialize.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/** Reinitialize navi engine */
	private void reinitializeNaviEngine() {
		mapView.initNaviRun();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetReinitState(false);
		mapView.changeMPSize();
		NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
		NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
	}

	/**
	 *  Show engine reinitialize screen
	 */
	private void showEngineReinitializingActivity() {
		if (!isPossibleEngineReinitializeForCallback()) {
			return;
		}

		Intent intent = new Intent(this, EngineReinitializeActivity.class);
		startActivity(intent);
	}

	/**
	 * Clear the delayed request from the launcher
	 */
	public void clearDelayRequestRouteCalc() {
		mDelayRequestFromLauncher = 0;
	}
	
	/**
	 * Start the delayed request from the launcher
	 */
	private void delayRequestRouteCalcStart() {

		if (mDelayRequestFromLauncher == 0) {
			return;
		}

		// The runnable reads mDelayRequestFromLauncher when it runs, not when it is posted. A
		// clear in between drops the request, and the request is cleared after it runs so it fires
		// at most once.
		mHandler.post(new Runnable() {
			public void run() {
				if (mDelayRequestFromLauncher == 1) {
					startDestinationFromLauncher();
				} else if(mDelayRequestFromLauncher == 2) {
					startDispPointFromLauncher();
				}
				clearDelayRequestRouteCalc();
				}
		});
	}

	/**
	 * Save last successful time for map version check.
	 * Call this method only when current processing succeeds.
	 */
	private void saveMapversionCheckLastSuccessTime() {
		m_lnMapVersionCheckLastSuccessTime = System.currentTimeMillis();
		// Map version data lives in the private "mapversion" preferences. sContext must be set
		// first, and commit writes synchronously.
		g_mv_preference = sContext.getSharedPreferences("mapversion",	MODE_PRIVATE);
		SharedPreferences.Editor editor = g_mv_preference.edit();
		editor.putLong("LastCheckSuccessTime", m_lnMapVersionCheckLastSuccessTime);
		editor.commit();
	}

	/**
	 * Check last successful time for map version check
	 */
	private boolean checkMapversionLastSuccessTime() {
		long lnCurrentTime = System.currentTimeMillis();
		g_mv_preference = sContext.getSharedPreferences("mapversion",	MODE_PRIVATE);
		long lnLastSuccessTime = g_mv_preference.getLong(
				"LastCheckSuccessTime", 0);
		long lnTimeGap = lnCurrentTime - lnLastSuccessTime;

		// (time gap between current time and last successful time =
		// (current time - last check success time) in time format (millisecond)
		// Range of error (negative time gap generated when current time is set to earlier than map update check successful time)
		// The check result is valid for 1 day (60 * 60 * 24 * 1000 ms)
		if(lnTimeGap > 86400000L) {
			return false;
		}
		if(lnTimeGap >= 0) {
			return true;
		}
		return false;
	}

	/** Initialize last successful time for map version check. */
	public void initMapversionLastSuccessTime() {
		// Writing 0 makes checkMapversionLastSuccessTime return false until the next successful
		// save, so the next check is forced.
		m_lnMapVersionCheckLastSuccessTime = 0L;
		g_mv_preference = sContext.getSharedPreferences("mapversion", MODE_PRIVATE);
		SharedPreferences.Editor editor = g_mv_preference.edit();
		editor.putLong("LastCheckSuccessTime", m_lnMapVersionCheckLastSuccessTime);
		editor.commit();
	}

	/**
	 * Set map download results
	 * @param isSuccess result (SUCCESS: true / FAILED: false)
	 */
	public void setMapDownloadSuccessResults(boolean isSuccess) {
		isMapDownloadSuccess = isSuccess;
		g_mv_preference = sContext.getSharedPreferences("mapversion", MODE_PRIVATE);
		SharedPreferences.Editor editor = g_mv_preference.edit();
		editor.putBoolean("MapdataDownloadSuccess", isMapDownloadSuccess);
		editor.commit();
	}

	public void checkMapDownloadCancel() {
		// Runs only if the map version callback never arrived. It then forces a fresh check next
		// time, records the download as failed, releases the reinitialize guard and drops any
		// pending launcher request before showing dialog 23.
		if(isMapDownloadCallbackCalled == true) {
			return;
		}
		initMapversionLastSuccessTime();
		setMapDownloadSuccessResults(false);
		isEngineReinitializeCheck = false;
		clearDelayRequestRouteCalc();
		createMapDataDownloadErrorMessage(1);
		mHandler.post(new Runnable() {
            public void run() {
            	showDialog(23);
            }
        });
	}

	public void onDisasterNaviErrorMaxSelectedArea() {
		showDialog(41);
		
	}

	public void onDisasterNaviStartGetCache() {
		showDialog(40);
	}
	
	// Show turn-by-turn screen
	public void showTurnByTurnActivity() {
		
		if (!CommonLib.isNaviStart()) {
			return;
		}
		
		if (!isPossibleTurnByTurn()) {
			return;
		}
		
		m_oTopView.showCurrentLocation();
		
		// Set before the activity switch so onUserLeaveHint does not stop VICS updates when this
		// screen is left.
		CommonLib.setIsSpeakVoiceOK_ActivityChanging(true);
		
		//初期化
		m_isRerouteTurnByTurnMode = false; //Update route
		m_isRequestShowTurnByTurnAtNetwork = false; //Update route Timing for displaying turn-by-turn screen when request is received by network
		m_isGetActiveGuideTurnByTurnMode = false; //Update route Display flag for turn-by-turn screen after acquiring data for update route request timing

		Intent intent = new Intent(this, TurnByTurnActivity.class);
		// If TurnByTurnActivity is already in the task, the activities above it are cleared
		// instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
	}
	
	//setTurnByTurnActivity
	public void setTurnByTurnActivity(TurnByTurnActivity activity) {

		turnByTurnActivity = activity;
		
		if (turnByTurnActivity != null) {
			initializeTurnByTurnDisp();
		}
		else {
			// A null activity means the turn-by-turn screen has gone, and the wake lock is taken
			// here.
			acquireWakeLock();
		}
	}

	// Refresh the turn-by-turn screen in steps right after it is set
	private void initializeTurnByTurnDisp() {
		
		// iTimer_count is static and shared, so a running sequence is cancelled before the counter
		// is reset. Otherwise two sequences would step the same counter.
		if (initializeTbtTimer != null) {
			initializeTbtTimer.cancel();
			initializeTbtTimer = null;
		}
		
		iTimer_count = 0;
		
		initializeTbtTimer = new Timer();
		
		// Runs on the Timer thread, so screen work is posted to mHandler. Ticks every 100 ms: tick
		// 0 replays the saved GPS, arrival and highway state, tick 1 redraws the progress bar, and
		// tick 2 (about 200 ms) stops the timer.
		initializeTbtTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				
				if (iTimer_count >= 2) {					
					initializeTbtTimer.cancel();
					initializeTbtTimer = null;
				}
				else if (iTimer_count == 0) {
					mHandler.post(new Runnable() {
			            public void run() {
			    			// Checked again inside the runnable because turnByTurnActivity can be
			    			// set to null between posting and running.
			    			if (turnByTurnActivity != null) {

			    				turnByTurnActivity.updateGPSIcon(m_lastGpsStatus);
			    				turnByTurnActivity.showArrivalForecastInfo(m_iLastArrivalTime, destinationData);
			    				turnByTurnActivity.updateSimpleGuideInfo();
			    				turnByTurnActivity.notifyOnHighway(CommonLib.isBIsOnHighWay());
			    			}
			            }
			        });
				}
				else if (iTimer_count == 1) {
					mHandler.post(new Runnable() {
			            public void run() {
							if (turnByTurnActivity != null) {
								turnByTurnActivity.redrawProgressBar();
							}
			            }
			        });
				}

				iTimer_count++;
			}

		}, 0, 100);		
		
	}
	
	public void notifyOnHighway(boolean bIsOnHighway) {
		
		if (turnByTurnActivity != null) {
			turnByTurnActivity.notifyOnHighway(bIsOnHighway);
		}
	}
	
	// Update GPS status icon
	public void updateGPSIcon(final int iGPSStatus) {
			
		// Stored even when no turn-by-turn screen is attached, so initializeTurnByTurnDisp can
		// replay it later. The runnable sends the latest stored value, not this argument.
		m_lastGpsStatus = iGPSStatus;
		
		if (turnByTurnActivity != null) {
			
	        mHandler.post(new Runnable() {
	            public void run() {
	    			if (turnByTurnActivity != null) {
	    				turnByTurnActivity.updateGPSIcon(m_lastGpsStatus);
	    			}
	            }
	        });		   
		}
		
	}

	/**
	 * gets called when the Simple Guide Information is updated
	 */
	public void notifyUpdateSimpleGuideInfo() {
		// This only ever clears auto start; setting it is left to setAutoTbtStartMode.
		boolean bTurnByTurnAuto = false;
		if (CommonLib.getNaviMode() != 1 || NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
			// not car navi mode or during hybrid navi: TBT auto start is cancelled
			bTurnByTurnAuto = false;
		} else {
			bTurnByTurnAuto = true;
		}
		if (bTurnByTurnAuto == false) {
			clearAutoTbtStartMode();
		}
	}

	public void clearAutoTbtStartMode() {
		m_isTurnByTurnAutoStart = false;
	}

	public void setAutoTbtStartMode() {
		m_isTurnByTurnAutoStart = true;
	}

	/**
	 * Returns true only when none of the blocking conditions below hold.
	 */
	private boolean isPossibleTurnByTurn()
	{
		// 歩行モードでは、開始しない
		if( CommonLib.getNaviMode() == 2)
		{
			return false;
		}

		// Hybrid ナビの場合は、開始しない
		if( NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() )
		{
			return false;
		}

		// 目的地近傍案内表示時間は、開始しない
		if( CommonLib.isApproachDestination() == true )
		{
			return false;
		}

		// 災害ナビの場合は、開始しない
		if( NaviRun.instance().JNI_CT_IsDisasterNavi() == true )
		{
			return false;
		}

		// 広域マップでは、開始しない
		if( NaviRun.instance().JNI_CT_IsSelectMeshMapMode() == true )
		{
			return false;
		}

		return true;
	}

	// 自動リルート計算開始時の処理
	public void notifyStartAutoRerouteCalc()
	{
		if (turnByTurnActivity != null && turnByTurnActivity.notifyStartReroute()) {
			m_isRerouteTurnByTurnMode = true;
		}
	}

	// 自動リルート計算完了時の処理
	public void notifyFinishAutoRerouteCalc()
	{
		// In hybrid navi the reroute flag is cleared and turn-by-turn is only requested for later.
		// The second branch does this only when turn-by-turn is open.
		if (m_isRerouteTurnByTurnMode && NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
			m_isRerouteTurnByTurnMode = false;
			m_isRequestShowTurnByTurnAtNetwork = true;
			showDialog(49);
		} else if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
			m_isRerouteTurnByTurnMode = false;
			if (turnByTurnActivity != null) {
				turnByTurnActivity.endTurnByTurn();
				m_isRequestShowTurnByTurnAtNetwork = true;
				showDialog(49);
			}
		}
	}

	// 初回アクティブガイドデータ取得完了時の処理
	public void notifyFinishGetFirstActiveGuideData()
	{
		// Auto start fires once, because its flag is cleared, and only while guiding in mode 1
		// outside demo.
		if (m_isTurnByTurnAutoStart && CommonLib.isNaviStart() && CommonLib.getNaviMode() == 1 && !CommonLib.isBIsDemo())
		{
			clearAutoTbtStartMode();
			if (turnByTurnActivity == null) {
				showTurnByTurnActivity();
			}
		} else if (m_isRerouteTurnByTurnMode) {
			m_isRerouteTurnByTurnMode = false;
			m_isRequestShowTurnByTurnAtNetwork = false;
			if (rerouteTbtTimer != null) {
				rerouteTbtTimer.cancel();
				rerouteTbtTimer = null;
			}
			rerouteTbtTimer = new Timer();
			// The task cancels its own timer on the first run, so it fires once after 1000 ms
			// despite the period. Any earlier pending timer was cancelled above, so at most one is
			// pending.
			rerouteTbtTimer.schedule(
					new TimerTask() {
						@Override
						public void run(){
							rerouteTbtTimer.cancel();
							rerouteTbtTimer = null;
							// mHandler must be set by this point. The hybrid check is repeated on
							// the handler's thread because the mode can change during the delay.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
										showTurnByTurnActivity();
									}
								}
							});
						}
					},
					1000, 1000);
		} else if (m_isRequestShowTurnByTurnAtNetwork) {
			if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi()) {
				m_isRerouteTurnByTurnMode = false;
				m_isRequestShowTurnByTurnAtNetwork = false;
				if (rerouteTbtTimer != null) {
					rerouteTbtTimer.cancel();
					rerouteTbtTimer = null;
				}
				rerouteTbtTimer = new Timer();
				rerouteTbtTimer.schedule(
					new TimerTask() {
					@Override
					public void run(){
						rerouteTbtTimer.cancel();
						rerouteTbtTimer = null;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Also requires the navi screen to be in front when the delayed
								// task runs.
								if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() && CommonLib.isNaviFront() ) {
									showTurnByTurnActivity();
								}
							}
						});
					}
				},
				1000, 1000);
			}
		}
	}

	// アクティブガイドデータ取得開始時の処理
	public void notifyStartNeedActiveGuideData()
	{
		// The flag is set only when turn-by-turn was actually open, so the finish callback reopens
		// only in that case.
		if (turnByTurnActivity != null) {
			turnByTurnActivity.endTurnByTurn();
			m_isGetActiveGuideTurnByTurnMode = true;
		}
	}
	// アクティブガイドデータ取得完了時の処理
	public void notifyFinishNeedActiveGuideData()
	{
		if (m_isGetActiveGuideTurnByTurnMode)
		{
			m_isGetActiveGuideTurnByTurnMode = false;
			if (!NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi())
			{
				showTurnByTurnActivity();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void acquireWakeLock()
	{
		if( wakeLock==null )
		{
			PowerManager pm = (PowerManager)this.getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock()
	{
		if( wakeLock!=null )
		{
			if( wakeLock.isHeld()==true )
			{
				wakeLock.release();
				wakeLock =null;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void acquireWakeLockForDialog()
	{
		if( wakeLock_dialog==null )
		{
			PowerManager pm = (PowerManager)this.getSystemService(POWER_SERVICE);
			wakeLock_dialog = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "ItsmoNavi_MapActivity");
			wakeLock_dialog.acquire();
		}
	}

	private void releaseWakeLockForDialog()
	{
		if( wakeLock_dialog!=null )
		{
			if( wakeLock_dialog.isHeld()==true )
			{
				wakeLock_dialog.release();
				wakeLock_dialog=null;
			}
		}
	}

	/**
	 * Releases the dialog wake lock 3000 ms later on the handler's thread. Does nothing if a
	 * release is already pending or no lock exists.
	 */
	private void startReleaseWakeLockForDialog()
	{
		if(releaseWakeLockTimer == null && wakeLock_dialog != null){
			final Timer timer = new Timer();
			releaseWakeLockTimer = timer;
			releaseWakeLockTimer.schedule(
					new TimerTask() {
						@Override
						public void run(){
							timer.cancel();
							releaseWakeLockTimer = null;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									releaseWakeLockForDialog();
								}
							});
						}
					}, 3000);
		}
	}

	public void notifyGuideEnd() {
		initManualSearchProperty();
		resetNaviModeData();
	}
	private void initManualSearchProperty() {
		CommonLib.setManualSearchProperty(0);
	}

	public static boolean isUpdate(){
		return mIsUpdate;
	}

	private static void clearRouteData() {

		// Deletes route points 1 to 8.
		for (int j = 0; j < 8; j++) {
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(j + 1);
		}

	}

	/**
	 * ルート地点を設定する
	 * @param pointNo   地点番号
	 * @param routeNodeData 地点データ
	 */
	private static void setRoutePoint(int pointNo, RouteNodeData routeNodeData)
	{
		// Coordinates are stored as strings and must parse as long, or NumberFormatException is
		// thrown.
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(pointNo, Long.parseLong(routeNodeData.getLon()),Long.parseLong(routeNodeData.getLat()), routeNodeData.getName(), routeNodeData.getIpass());
	}

	/**
	 * Resets the navi mode change state
	 */
	public static void initChangeNaviState() {
		navi_mode_state = 0;
	}

	/**
	 * Returns to mode 1 and state 0 and drops every backup.
	 */
	private static void resetNaviModeData() {
		lstRouteNodeData.clear();
		carSearchProperty = null;
		manSearchProperty = null;
		CommonLib.setNaviMode(1);
		MapView.getInstance().onNaviModeChange();
		initChangeNaviState();
	}

	private RouteNodeData getPointRouteNodeData(int pointNo) {

		RouteNodeData routeNodeData = null;
		JNITwoLong getPos = new JNITwoLong();
		JNIString jniString = new JNIString();
		JNIInt ipassInfo = new JNIInt();
		// 地点情報取得
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(pointNo, getPos, jniString, ipassInfo);

		// A point with either coordinate at 0 is treated as unset, and the method then returns
		// null.
		if (getPos.getM_lLat() != 0 && getPos.getM_lLong() != 0)
		{
			String lon = String.valueOf(getPos.getM_lLat());
			String lat = String.valueOf(getPos.getM_lLong());
			String name;

			// 地点名がない場合
			if ("".equals(jniString.getM_StrAddressString())
					|| jniString.getM_StrAddressString() == null) {
				// 住所の取得
				// 地図中心取得
				JNITwoLong mc = new JNITwoLong();
				NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(mc);
				if (getPos.getM_lLong() == mc.getM_lLong() && getPos.getM_lLat() == mc.getM_lLat()){
					JNIString jniStringMc = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(mc.getM_lLong(),mc.getM_lLat(), jniStringMc);
					name = jniStringMc.getM_StrAddressString();
					// For point 1 the looked-up address is discarded in favour of the start-point
					// label.
					if (pointNo == 1) {
						name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				}else{
					JNIString jniStringOther = new JNIString();
					NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(getPos.getM_lLong(),getPos.getM_lLat(), jniStringOther);
					name = jniStringOther.getM_StrAddressString();
					if (pointNo == 1) {
						name = getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name));
					}
				}
			} else {
				name = jniString.getM_StrAddressString();
			}
			// A name that is still null or blank after lookup falls back to the name_null string.
			if (name == null||"".equals(name.trim())) {
				name = getResources().getString(ResourceManager.getStringID(R.string.name_null));
			}
			routeNodeData = new RouteNodeData();
			routeNodeData.setDate(""); // 日付（不要）
			routeNodeData.setLat(lon);
			routeNodeData.setLon(lat);
			routeNodeData.setMode(""); // 乗車モード（不要）
			routeNodeData.setName(name);
			routeNodeData.setStatus(""); // 地点登録ステータス（不要）
			routeNodeData.setIpass(ipassInfo.getM_iCommon());
		}

		return routeNodeData;
	}

	/**
	 * 地点情報を取得してバックアップリストに追加する
	 * @param pointNo 地点番号
	 * @return 地点が設定されている場合 true
	 */
	private boolean getRouteInfo(int pointNo)
	{
		RouteNodeData routeNodeData = getPointRouteNodeData(pointNo);
		if (routeNodeData == null) {
			return false;
		}

		lstRouteNodeData.add(routeNodeData);

		return true;
	}

	/**
	 * 車載モード時のルートバックアップ。
	 */
	private void backupCarRoute() {
		// 出発地取得
		this.getRouteInfo(1);
		// 経由地・目的地取得
		for (int pointNo = 3; pointNo <= 8; pointNo++) {
			this.getRouteInfo(pointNo);
		}
	}

	/**
	 * 現在のルートに経由地が存在するかどうか
	 * @return 経由地が存在する場合 true
	 */
	private boolean hasViaPoint()
	{
		boolean hasVia = false;
		JNITwoLong getPos = new JNITwoLong();
		JNIString jniString = new JNIString();
		JNIInt ipassInfo = new JNIInt();
		for (int pointNo = 3; pointNo < 7; pointNo++) {
			NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(pointNo, getPos, jniString, ipassInfo);
			if (getPos.getM_lLong() != 0 || getPos.getM_lLat() != 0) {
				hasVia = true;
				break;
			}
		}

		return hasVia;
	}

	/**
	 * 車載モード時の探索条件バックアップ
	 */
	private void backupCarSearchProperty() {
		int searchproperty;
		// While guiding in mode 1, the manually chosen property is used. If none was chosen (0),
		// the engine's section value for points 1 to 8 is read and stored as the manual one.
		if (CommonLib.isNaviStart() && CommonLib.getNaviMode() == 1){
			// 案内中は、手動で設定された探索条件を使う
			searchproperty = CommonLib.getManualSearchProperty();
			if(searchproperty == 0){
				JNIInt iweight = new JNIInt();
				NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, iweight);
				searchproperty = iweight.getM_iCommon();
				CommonLib.setManualSearchProperty(searchproperty);
			}
		}else{
			JNIInt iweight = new JNIInt();
			NaviRun.GetNaviRunObj().JNI_NE_Drv_GetSectionSearchProperty(1, 8, iweight);
			searchproperty = iweight.getM_iCommon();
		}

		carSearchProperty = String.valueOf(searchproperty);

	}
	/**
	 * 車載モード時のルート復元
	 */
	private void restoreCarRoute() {
		CommonLib.setBIsReserveSearchRoute(true);
		// 案内中の場合は、案内を停止する
		JNIInt iGuideStatus = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_Java_GetGuideState(iGuideStatus);
		// A running guidance is stopped before its route points are deleted.
		if (iGuideStatus.getM_iCommon() != 0) {
			NaviRun.GetNaviRunObj().JNI_NE_StopGuidance();
		}
		for (int j = 0; j < 8; j++) {
			NaviRun.GetNaviRunObj().JNI_NE_DeleteRoutePoint(j + 1);
		}
		String startPointLon = lstRouteNodeData.get(0).getLon();
		String startPointLat = lstRouteNodeData.get(0).getLat();
		String startPointName = lstRouteNodeData.get(0).getName();
		startPointName = startPointName.trim();
		int startPointPass = lstRouteNodeData.get(0).getIpass();
		// 出発地名が現在地の場合、出発地を現在位置にする
		if (startPointName.contains(getResources().getString(ResourceManager.getStringID(R.string.route_start_point_name)))) {
			JNITwoLong getPos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(getPos);
			startPointLon = String.valueOf(getPos.getM_lLong());
			startPointLat = String.valueOf(getPos.getM_lLat());
		}
		// Checked second, so the vehicle position wins over the current position above.
		if (CommonLib.isNaviMode()) {
			// 誘導中実車時は、出発地をアイコン位置にする
			JNITwoLong getPos = new JNITwoLong();
			NaviRun.GetNaviRunObj().JNI_NE_DG_getVehiclePosition(getPos);
			startPointLon = String.valueOf(getPos.getM_lLong());
			startPointLat = String.valueOf(getPos.getM_lLat());
		}
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(1,
				Long.parseLong(startPointLon), Long.parseLong(startPointLat),
				startPointName, startPointPass);
		// 目的地の設定
		this.setRoutePoint(8, lstRouteNodeData.get(lstRouteNodeData.size() - 1));
		// 経由地の設定
		for (int i = 1 ; i < lstRouteNodeData.size() - 1; i++) {
			this.setRoutePoint(i + 2, lstRouteNodeData.get(i));
		}
	}

	private void restoreCarSearchProperty() {
		// Stays 1 when nothing was backed up. Backed-up values outside 1 to 5 also fall back to 1.
		int searchproperty = 1;
		if (carSearchProperty != null) {
			searchproperty = Integer.parseInt(carSearchProperty);
			switch (searchproperty) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					break;
				default:
					searchproperty = 1;
					break;
			}
		}
		// ルート検索時の探索条件と表示中の探索条件を同期する
		CommonLib.setManualSearchProperty(searchproperty);
		// Route type is zero-based, so property 3 becomes type 2.
		CommonLib.setRouteType(searchproperty - 1, true);
		CommonLib.setBIsRestoreRoute(true);
		NaviRun.GetNaviRunObj().JNI_NE_Drv_SetSectionSearchProperty(1, 8, searchproperty);
		// Receives the raw backup string, which is null when no car property was saved.
		CommonLib.SEARCHP_ROPERTY = carSearchProperty;
	}

	/**
	 * 歩行モード時の探索条件バックアップ
	 */
	private void backupManSearchProperty() {
		JNIInt iweight = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_Man_GetPointSearchProperty(8, iweight);
		int searchProurty = iweight.getM_iCommon();
		// Only 3, 4 and 5 are kept; every other value, including 2, is stored as 1.
		switch (searchProurty) {
			case 3: { manSearchProperty = String.valueOf(searchProurty); break; }
			case 4: { manSearchProperty = String.valueOf(searchProurty); break; }
			case 5: { manSearchProperty = String.valueOf(searchProurty); break; }
			default:
			case 1: { manSearchProperty = String.valueOf(1); break; }
		}
	}
	/**
	 * 歩行モード時の探索条件復元
	 */
	private void restoreManSearchProperty() {

		// Backed up on demand so parseInt below always has a value.
		if (manSearchProperty == null){
			backupManSearchProperty();
		}
		int searchProperty = 1;

		switch (Integer.parseInt(manSearchProperty)) {
			case 3: { searchProperty = 3;	break; }
			case 4: { searchProperty = 4; break; }
			case 5: { searchProperty = 5; break; }
			default:
			case 1: { searchProperty = 1; break; }
		}

		CommonLib.setManualSearchProperty(searchProperty);
		CommonLib.setRouteType(searchProperty - 1, true);
		CommonLib.setBIsRestoreRoute(true);
		NaviRun.GetNaviRunObj().JNI_NE_Man_SetPointSearchProperty(8, searchProperty);
		CommonLib.SEARCHP_ROPERTY = manSearchProperty;
	}

	/**
	 * mode change
	 * @param mode 1 : changeTo car mode
	 * 			   2 : changeTo walk mode
	 */
	public void cahngeNaviMode(int mode)
	{
		int currentMode = CommonLib.getNaviMode();
		// Switching to the current mode does nothing. Car to walk with via points asks the user
		// first instead of switching.
		if (currentMode == mode) {
			return;
		}

		if (currentMode == 2 && mode == 1)
		{
			cahngeNaviModeWalkToCar();
		} else 	if (currentMode == 1 && mode == 2)
		{
			if (hasViaPoint())
			{
				// ask user to clear via point
				showConfirmClearViaPointDialog();
			} else {
				cahngeNaviModeCarToWalk();
			}
		} else {
			debugLog("cahngeNaviMode: error currentMode=" + currentMode + " targetMode=" + mode);
		}
	}

	/**
	 * Steps navi_mode_state for a walk-to-car switch: 0 or 1 becomes 2, 3 becomes 6. Any other
	 * state resets all mode data, reverts to mode 1 and switches nothing.
	 */
	private void cahngeNaviModeWalkToCar()
	{
		if( navi_mode_state == 0 || navi_mode_state == 1)
		{
			navi_mode_state = 2;
		}
		else if (navi_mode_state == 3) {
			navi_mode_state = 6;
		} else {
			Log.d("ItsmoNavi", "[RouteEdit] cahngeNaviModeWalkToCar: error currentMode=" + CommonLib.getNaviMode() + " navi_mode_state=" + navi_mode_state);
			resetNaviModeData();
			return;
		}

		// start car navi mode
		RouteNodeData startPoint = getPointRouteNodeData(1);
		RouteNodeData endPoint = getPointRouteNodeData(8);

		// backup current walking navi search configration
		this.backupManSearchProperty();

		// change navi mode to 車載
		CommonLib.setNaviMode( 1 );

		// delete current nave data
		this.clearRouteData();

		// update routes data: start point, end point, via points, search preference
		this.restoreCarSearchProperty();

		// An empty backup list means no car route was saved, so only start and end are set.
		// Otherwise the saved start and end are replaced by the walking ones, the saved via points
		// are kept, and the list is emptied after use.
		if (lstRouteNodeData.size() == 0)
		{
			this.setRoutePoint(1, startPoint);
			this.setRoutePoint(8, endPoint);
		} else {
			lstRouteNodeData.get(0).setLon(startPoint.getLon());
			lstRouteNodeData.get(0).setLat(startPoint.getLat());
			lstRouteNodeData.get(0).setName(startPoint.getName());
			lstRouteNodeData.get(0).setIpass(startPoint.getIpass());

			lstRouteNodeData.get(lstRouteNodeData.size()-1).setLon(endPoint.getLon());
			lstRouteNodeData.get(lstRouteNodeData.size()-1).setLat(endPoint.getLat());
			lstRouteNodeData.get(lstRouteNodeData.size()-1).setName(endPoint.getName());
			lstRouteNodeData.get(lstRouteNodeData.size()-1).setIpass(endPoint.getIpass());

			this.restoreCarRoute();
			lstRouteNodeData.clear();
		}

		// Draw routes result
		onRouteResume();
		RouteDetermination();

	}

	/**
	 * Steps navi_mode_state for a car-to-walk switch: 0 or 2 becomes 1, 4 becomes 5. Any other
	 * state resets all mode data and aborts.
	 */
	private void cahngeNaviModeCarToWalk()
	{
		if( navi_mode_state == 0 || navi_mode_state == 2)
		{
			navi_mode_state = 1;
		}
		else if (navi_mode_state == 4) {
			navi_mode_state = 5;
		} else {
			Log.d("ItsmoNavi", "[RouteEdit] cahngeNaviModeCarToWalk: error currentMode=" + CommonLib.getNaviMode() + " navi_mode_state=" + navi_mode_state);
			resetNaviModeData();
			return;
		}

		// start walking navi mode
		RouteNodeData startPoint = getPointRouteNodeData(1);
		RouteNodeData endPoint = getPointRouteNodeData(8);

		// check distance between start and end point
		if( isManNaviSupportStrightDistance(Long.parseLong(startPoint.getLon()), Long.parseLong(startPoint.getLat()), Long.parseLong(endPoint.getLon()), Long.parseLong(endPoint.getLat())) ==false )
		{
			showWalkSearchRouteDistanceOverFlowBeforeNaviModeChangeDialog();
			return;
		}

		// backup route data
		lstRouteNodeData.clear();
		// backup current car navi route
		// also search preference in the car mode.
		this.backupCarRoute();
		this.backupCarSearchProperty();

		// change navi mode to 歩行
		CommonLib.setNaviMode( 2 );

		// delete current nave data
		this.clearRouteData();

		// update routes data: start point, end point, via points, search preference
		this.restoreManSearchProperty();

		this.setRoutePoint(1, startPoint);
		this.setRoutePoint(8, endPoint);

		// Draw routes result
		onRouteResume();
		RouteDetermination();
	}

	/**
	 * gets called to display TBT dimension selection dialog
	 */
	public void goSelectDimensionTbt() {
		showDialog(54);
	}
	
	
	/**
	 * ランチャーからの渋滞プッシュ起動かどうかのチェック
	 * @return　true ランチャーからの渋滞プッシュ起動 / false それ以外
	 */
	private boolean isStartNaviJamPushFromLauncher(Intent intent) {
		// False when the jam push feature is off or there is no intent.
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable() && intent != null) {
			String operation = intent.getStringExtra("LUNCHER_OPERATION");
			if (!TextUtils.isEmpty(operation) && operation.equals("startNaviJamPushFromLauncher")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * POIトップ画面を半透明で起動する
	 */
	private void launchPoiTop() {
		// No POI top in disaster navi, mesh selection mode, voice agent launch or jam push launch.
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() || NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
			return;
		}
		Log.d("VoiceAgentStartCheck", "launchPoiTop isVoiceAgentStart["
				+ getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false) + "]");
		// 音声エージェントからの起動時は表示しない
		if (getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false)) {
			return;
		}
		if (!isStartNaviJamPushFromLauncher(getIntent())) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InquiryPoiTopActivity.class);
			startTranslucentActivity(intent);
			showingPoiTop = true;
		}
	}
	
	@Override
	public void finishFromChild(Activity child) {
		// After a child finishes, the overlay is hidden and its views are dropped.
		super.finishFromChild(child);

		hideTranslucentWindow();
		if (mLocalActivityArea != null) {
			mLocalActivityArea.removeAllViews();
		}
	}
	
	/**
	 * ドロップピンの住所を取得
	 * 
	 */
	public void getAddressForDropPin (int lon, int lat) {
		// Type 4 marks this lookup as a drop pin. The listener is registered and the area cleared
		// before the request, so the result reaches this instance.
		mAddrLocResulType = 4;
		NaviRun.GetNaviRunObj().setPoiEventListener(this);

		// 住所ロケーションエリア初期化
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
		
		// 　住所取得
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(lon, lat);
		
		// 　住所取得中プログレスダイアログ出力
        showDialog(31);
	}

	/**
	 * ルート探索ダイアログが表示されているかどうかのチェック
	 * @return　true 表示 / false 非表示
	 */
	private boolean isShowingRouteSearchDialog() {
		// Dialog ids 1 and 27 both count as route search dialogs.
		return (mShowingDialogId == 1 || mShowingDialogId == 27);
	}
	
    public void shwoViaPointSettingOberDialog() {
        showDialog(55);
    }
    
    /**
     * Maps launcher codes 1, 2, 3 to 4, 3, 5. Any other value gives 1.
     */
    public int convertWalkRouteCondLauncherToNavi(int launcherCond) {
    	int result = 1; 
    	switch(launcherCond) {
	    	case 1:
	    		result = 4;
	    		break;
	    		
	    	case 2:
	    		result = 3;
	    		break;
	    		
	    	case 3:
	    		result = 5;
	    		break;
	    		
	    	default:
	    		break;
    	}
    	
    	return result;
    }

    public void showDialogStartTrafficJamPush(){
    	if (!NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
    		return;
    	}
    	// Posted to the UI thread, so callers may be on any thread. The dialog depends on whether
    	// navigation is running.
    	runOnUiThread(new Runnable() {
			
			public void run() {
				if (CommonLib.isNaviStart()){
					showDialog(12358);
				} else {
					showDialog(12357);
				}
			}
		});
    }

    public void showDialogJamPushGoBackNormalNavi() {
    	if (!TrafficJamHelper.isJamPushMode()) {
    		return;
    	}
    	runOnUiThread(new Runnable() {
			
			public void run() {
				showDialog(56);
			}
		});
    }

    public void finishJamPushMode() {
    	if (!TrafficJamHelper.isJamPushMode()) {
    		return;
    	}

		TrafficJamHelper.disposeJamPushMode();

		// Leaving jam push mode shows the dimension button again and resets the force flag to 0.
		mapView.setVisibleBtnDimension(true);
		mapView.setMap_view_flag_force(0);
    }

	/**
	 * 渋滞考慮自動経路探索の要件を満たしていれば、自動の経路探索を実行します（厳密には登録・確認画面を出します）。
	 */
	public void autoRegisterTrafficJamRouteCreate() {
		// Needs all of these: the feature is on, navi mode is 1, the auto-create setting is 1, and
		// a non-empty navi id.
		if (!NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			return;
		}
		if (CommonLib.getNaviMode() != 1) {
			return;
		}

		// （１）自動経路探索の設定に「自動的に探索」が設定されている
		JNIInt oFlag = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetTrafficJamAutoCreate(oFlag);
		if (oFlag.getM_iCommon() != 1) {
			return;
		}
		
		String naviId = null;

		// In 5-route mode the navi id comes only from the search property extra. Without it the id
		// stays null and the method stops.
		if (CommonLib.is5RouteMode()) {
			if (getIntent().hasExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty")) {
				int searchProprety = getIntent().getIntExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty", 0);
				naviId = NaviRun.GetNaviRunObj().JNI_NE_GeNaviIdBySearchProperty(searchProprety);
			}
		}
		else {
			JNILong prototypeNaviId = new JNILong();
			JNILong pathId = new JNILong();
			JNIString naviIdString = new JNIString();
			NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(prototypeNaviId, pathId, naviIdString );
			naviId = naviIdString.getM_StrAddressString();
		}

		// 要件不足のため、中断します。
		if (naviId == null || naviId.isEmpty()) {
			// The log shows whether the id was empty or null.
			Log.d("ItsmoNavi", "MapActivity.autoRegisterTrafficJamRouteCreate() 自動渋滞設定無効 naviid=" + (naviId != null ? "\"\"" : "\"null\""));
			return;
		}

		// 自動経路探索の登録・確認画面を起動します。

		// 「地点１」の設定
		final JNITwoLong start = new JNITwoLong();
		final JNIString startName = new JNIString();
		final JNIInt startProperty = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(1, start, startName, startProperty);
		
		String naviStartLocName = startName.getM_StrAddressString();
		// Falls back to the address at the start coordinates when the name is empty or is the
		// default start label.
		if (TextUtils.isEmpty(naviStartLocName) || naviStartLocName.equals(getLangString(R.string.route_start_point_name))) {
			JNIString buff = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(start.getM_lLong(), start.getM_lLat(), buff);
			naviStartLocName = buff.getM_StrAddressString();
		}

		// 「地点２」の設定
		final JNITwoLong dest = new JNITwoLong();
		final JNIString destName =new JNIString();
		final JNIInt destProperty = new JNIInt();
		// Points 1 and 8 are read as the start and destination. Coordinates are passed latitude
		// first.
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, dest, destName, destProperty);

		TrafficJamHelper.executeAutoRouteCreate(
								  this
								, naviId
								, naviStartLocName
								, TrafficJamHelper.toCoordString(start.getM_lLat(), start.getM_lLong())
								, destName.getM_StrAddressString()
								, TrafficJamHelper.toCoordString(dest.getM_lLat(), dest.getM_lLong()));
	}
	
	
	/**
	 * 半透明のウィンドウの上に、他のActivityのViewを追加する。
	 * @param aView
	 */
	private void addTranslucentView(View aView) {
		mLocalActivityArea.addView(aView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 半透明ウィンドウの上に追加したＶｉｅｗをはずす
	 * @param aView
	 */
	private void removeTranslucentView(View aView) {
		mLocalActivityArea.removeView(aView);
	}
	
	/**
	 * 半透明に一時的に表示するＡｃｔｉｖｉｔｙを起動して半透明で表示する。
	 * ただし、現在は、１つの半透明状態をかくほするための、Ａｃｔｉｖｉｔｙしか考慮されていない。
	 * @param intent
	 */
	private void startTranslucentActivity(Intent intent) {
		// Tears down any current child first, so the area only ever holds the decor view started
		// here.
		finishTranslucentActivity();
		Window localActivity 
				= getLocalActivityManager().startActivity("LocalActivity", intent);

		// On failure nothing is added, and the window stays hidden because
		// finishTranslucentActivity hid it.
		if (localActivity == null) {
			Log.e("ItsmoNavi", "LocalActivityManager().startActivity(launchPoiTop) fail!");
			return;
		}

		View view = localActivity.getDecorView();
		addTranslucentView(view);
		showTranslucentWindow();
		mIsNextShowing = false;
	}
	
	/**
	 * 半透明に一時的に表示するＡｃｔｉｖｉｔｙを起動して半透明で表示する。
	 * ただし、現在は、１つの半透明状態をかくほするための、Ａｃｔｉｖｉｔｙしか考慮されていない。
	 * 起動したＡｃｔｉｖｉｔｙにリクエストコードを設定する。
	 * @param intent
	 */
	private void startTranslucentActivityForResult(Intent intent, int iRequestCd) {
		startTranslucentActivity(intent);
		// The request code is assigned after the child has been started.
		Activity activity = getCurrentActivity();
		if(activity instanceof BaseActivity){
		((BaseActivity) activity).setLocalRequestCode(iRequestCd);
		}		
	}
	
	private void initTranslucentWindow() {
		mLocalActivityLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.translucent_window_layout, null);
		FrameLayout layer = (FrameLayout) findViewById(R.id.local_activity_layer);
		layer.addView(mLocalActivityLayout);
		mLocalActivityArea = (RelativeLayout)mLocalActivityLayout.findViewById(R.id.local_activity_area);
	}
	
	private void updateTranslucentWindow(final Configuration newConfig) {
		// 30msの遅延後に、半透明で表示中のActivityへ構成変更を反映する
		new Handler().postDelayed(
			new Runnable() {
				public void run() {
					Activity currentActivity = getCurrentActivity();
					
					if (currentActivity != null) {
						Resources resources = currentActivity.getResources();
						// Child resources get the new configuration first. BaseActivity children
						// are told through dispatchChangeOrientation instead of
						// onConfigurationChanged.
						resources.updateConfiguration(newConfig, null);
						if (currentActivity instanceof BaseActivity) {
							((BaseActivity)currentActivity).dispatchChangeOrientation();
						} else {
							currentActivity.onConfigurationChanged(newConfig);
						}
					}
				}
			}, 30);
	}
	
	private void showTranslucentWindow() {
		// Shown only when a child view is present, so an empty overlay never blocks touches on the
		// map.
		if (mLocalActivityArea != null && mLocalActivityArea.getChildCount() != 0) {
			mLocalActivityArea.setVisibility(View.VISIBLE);
			mLocalActivityArea.setClickable(true);
		}
	}
	
	private void hideTranslucentWindow() {
		if (mLocalActivityArea != null) {
			mLocalActivityArea.setVisibility(View.INVISIBLE);
			mLocalActivityArea.setClickable(false);
		}
	}
	
	/**
	 * Order: hide the overlay, destroy the current child, drop all records, then remove the
	 * leftover views.
	 */
	private void finishTranslucentActivity() {
		hideTranslucentWindow();
		String localActivityId = getLocalActivityManager().getCurrentId();
		if (localActivityId != null) {
			getLocalActivityManager().destroyActivity(localActivityId, true);
		}
		getLocalActivityManager().removeAllActivities();
		if (mLocalActivityArea != null) {
			mLocalActivityArea.removeAllViews();
		}
	}
	
	public void showCurrentLocation() {
		m_oTopView.showCurrentLocation();
	}
	
	/**
	 * 現在地の編集状態を保持するかどうかを返します。
	 * @return
	 */
	public boolean isCurrentPosKeepEdit(){
		// Order matters: a running navigation always gives false, even when editing or changing
		// position.
		boolean b = false;
		if( CommonLib.isNaviStart() ) {
			b = false;
		}
		else if( isFromRouteEditOrAdd() ) {
			b = true;
		}
		else if( CommonLib.isChangePos() ) {
			b = true;
		}
		return b;
	}
	/**
	 * Edge-triggered: the timer is rebuilt only when the speed crosses the limit in either
	 * direction, not on every call. The state is static, so it is shared by every instance and
	 * survives this activity.
	 */
	public void hamoCheckTurnByTurn() {
		// 規制状態チェック
		if(!CommonLib.isHamoRideMode()){
			return;
		}
		if (!CommonLib.isNaviFront()) {
			return;
		}
		// ターンバイターン画面遷移処理
		NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(hamoData);
		// 自車速度チェック間隔
		int instance_val = 1000;
		// The interval is read in seconds and turned into milliseconds; 3 gives 3000 ms for both
		// the first delay and the period.
		int checkInterval = NaviRun.instance().JNI_NE_DAL_GetCheckInterval() * instance_val;
		// 規制時速度
		speed = NaviRun.instance().JNI_NE_DAL_GetLimitSpeed();

		boolean flg = false;
		// 条件１：自車速度≧規制時速度 かつ 非規制走行 の時
		if(regulationSpeed_flg != true && hamoData.speed >= speed) {
			regulationSpeed_flg = true;
			flg = true;
		}
		// 条件２：自車速度＜規制時速度 かつ 規制走行 の時
		else if(regulationSpeed_flg == true && hamoData.speed < speed) {
			regulationSpeed_flg = false;
			flg = true;
		}
		if(flg != false) {
			// Cleared on every crossing and set again only by a timer tick that still sees the
			// speed at or above the limit.
			hamoRegulation_flg = false;
			hamo_TimerCancel();
			// Daemon timer. Its ticks run on a background thread, so the work is posted to the UI
			// thread.
			hamo_Timer = new Timer(true);
			hamo_Timer.schedule(new TimerTask(){
			    @Override
			    public void run() {
			    	runOnUiThread(new Runnable(){
			            public void run() {
			    			if (CommonLib.isNaviFront()) {
			    		    	NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(hamoData);
			    				
			    		        // 自車速度≧規制時速度 時
			    		        if(turnByTurnActivity == null) {
			    		        	// Opens turn-by-turn only when none is held and hybrid navi is
			    		        	// off. Once it is held, later ticks only toggle its location
			    		        	// button.
			    		        	if (hamoData.speed >= speed && 
			    		        		NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() == false) {
			    		        		// Hamonet側設定フラグ
						    		    hamoRegulation_flg = true;
						    		    // ターンバイターン画面
						    		    showTurnByTurnActivity();
			    		        	}
			    		        }

								if(turnByTurnActivity != null) {
									if (hamoData.speed >= speed) {
										// Hamonet側設定フラグ
										hamoRegulation_flg = true;
										turnByTurnActivity.setLocationButtonActive(false);
										
									} else {
										turnByTurnActivity.setLocationButtonActive(true);
									}
								}
			    			}
			            }
			    	});
			    }
			},checkInterval, checkInterval);
		}
	}
	
	public static boolean ishamoRegulation_flg() {
		return hamoRegulation_flg;
	}
	
	/**
	 * Static so the timer can be stopped without an instance. Safe to call repeatedly.
	 */
	public static void hamo_TimerCancel() {
		// Timerタスクを終了
		if(hamo_Timer != null) {
			hamo_Timer.cancel();
			hamo_Timer = null;
		}
	}
	
	/**
	 * お気に入りファイルをローカル用にコピーし、自動バックアップのダウンロードを要求する（一度だけ実行）
	 */
	public void mergeMybox() {
		// One-shot per process. The flag is set before the copy, so a failed copy is not retried.
		if (isMergeMyboxFinished) {
			return;
		}
		isMergeMyboxFinished = true;
		// Copies the favorites file to the same path plus ".local". The backup download is
		// requested only when the copy and both closes succeeded.
		if (!copyFile(Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName(),
				Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName() + ".local")) {
			return;
		}
		SmartGbookDelegate.reqDownloadDataAutoBackup(this, handlerUp);
	}
	
	/**
	 * ファイルをコピーする
	 * @return true:コピーとクローズに成功　false:失敗
	 */
	private static boolean copyFile(String srcPath, String destPath) {
		FileChannel srcChannel = null;
		FileChannel destChannel = null;
		boolean result = false;
		try {
			srcChannel = new FileInputStream(srcPath).getChannel();
			destChannel = new FileOutputStream(destPath).getChannel();
			srcChannel.transferTo(0L, srcChannel.size(), destChannel);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (srcChannel != null) {
				try {
					srcChannel.close();
				} catch (IOException e) {
					result = false;
				}
			}
			if (destChannel != null) {
				try {
					destChannel.close();
				} catch (IOException e) {
					result = false;
				}
			}
		}
		return result;
	}
	
	private void cancelAsyncTaskConfigurationChanged() {
		if (asyncTaskConfigurationChanged != null) {
			asyncTaskConfigurationChanged.cancel(true);
			asyncTaskConfigurationChanged = null;
		}
	}
	
	/**
	 * 災害時ナビのキャッシュデータ取得確認メッセージを返す（選択メッシュ数×90を埋め込む）
	 */
	private String getDialogDisasterNaviMessage() {
		// Each selected mesh counts 90; 4 meshes give "360", which replaces only the first "%0".
		String size = String.valueOf(NaviRun.GetNaviRunObj().JNI_CT_SelectedMeshCodeCount() * 90);
		return getString(ResourceManager.getStringID(R.string.disaster_cache_data_get_confirm_dialog_text))
				.replaceFirst("%0", size);
	}
	
	private Activity getActivity() {
		return this;
	}

	private void setLimit() {
	}

	public void updateWeather(long aWeatherType, long aFogValue) {
	}

	@Override
	protected boolean isRegulationScr() {
		return false;
	}

	private void logGp(String log) {
	}

	public void intentNaviStart() {
	}

	public void intentNavigation() {
	}

	public void intentRouteGuide() {
	}

	public void intentRoadNameChange() {
	}

	public void intentRoadInfo() {
	}
	
	public void intentAreaMoved() {
	}
	
	boolean isEnableRatote() {
		return true;
	}

	public void onInitScreenInfo() {
	}
	
	public void notifyFinishManualRerouteCalc() {
	}

	private void onRouteResume() {
	}
	
	private void releaseTranslucentWindow() {
	}

	private Object setBackgroundResource(final int resId) {
		
		return null;
	}
	
	private class MyPictureListener implements WebView.PictureListener {

		@Override
		public void onNewPicture(WebView view, Picture picture) {
		
			// Acts once per render request. The flag is cleared before drawing, so further picture
			// callbacks are ignored until it is set again.
			if (isRendering)
			{
				isRendering = false;
				
				Bitmap tempBitmap;
				ImageView imageView = guide_Info.getDirectionDisplayBoard();
				Drawable tmpDrawble = imageView.getDrawable();
				
				if( (tmpDrawble == null) || !(tmpDrawble instanceof BitmapDrawable) ) 
				{
					tempBitmap = Bitmap.createBitmap(iDirectionBoardWidth, iDirectionBoardHeight, Bitmap.Config.ARGB_8888);
				} 
				else 
				{
					tempBitmap = ((BitmapDrawable)tmpDrawble).getBitmap();
					// The existing bitmap is reused when its size matches. Otherwise it is
					// detached from the view before recycle, because a view must not draw a
					// recycled bitmap. A reused bitmap is erased to transparent before drawing.
					if((tempBitmap.getWidth() != iDirectionBoardWidth) || (tempBitmap.getHeight() != iDirectionBoardHeight))
					{
						// Imageを一旦外す。メモリ
						imageView.setImageBitmap(null);
						
						// cacheを捨てる
						tempBitmap.recycle();
						
						// 新しく作る
						tempBitmap = Bitmap.createBitmap(iDirectionBoardWidth, iDirectionBoardHeight, Bitmap.Config.ARGB_8888);
					}
					
					// 内容をクリアする
					tempBitmap.eraseColor(0);
				}
				
				Picture tempPic = view.capturePicture();
				// Scales the captured page to the board size. A 300-wide board and a 600-wide page
				// give 0.5.
				float sx = (float)iDirectionBoardWidth / tempPic.getWidth();
				float sy = (float)iDirectionBoardHeight / tempPic.getHeight();
				
				Canvas tempCanvas = new Canvas(tempBitmap);
				tempCanvas.scale(sx, sy);
				tempPic.draw(tempCanvas);
				
				// htmlからbitmapにする場合に
				tempBitmap.setDensity(240);
				
				// The density is set to 240 before this call, which decides how the bitmap is
				// scaled when drawn.
				guide_Info.showDirectionBoardImage(tempBitmap);
			}
		}
	}
}
