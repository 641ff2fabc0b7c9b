package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusService;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusService;
import jp.co.alridor.smartGBOOK.navi.data.CMN_Net_IF_NetStatus;
import jp.co.alridor.smartGBOOK.navi.data.JNIByte;
import jp.co.alridor.smartGBOOK.navi.data.JNIDouble;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.MapMatchingLocationData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_DataIF;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.route.data.RouteNodeData;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;

import net.lorlalio.v2.naviengine.DisasterMapDataDownloadDelegate;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

/**
 * Map screen activity.
 * Holds the constants, static state and instance fields used by the
 * screen, such as dialog identifiers, navigation mode states, download
 * status codes and the handles to services and views.
 */
public class MapActivity extends BaseActivity
	implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener,
	MapDownloadListener, NaviRun.PoiEventListener
{
    
	/**
	 * Blank final: every constructor has to assign it exactly once, or the class does not compile.
	 */
	private final String TAG_STORE_URL;
    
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
private ServiceConnection mDisasterMapdataDownloadServiceConnection = null;
private DisasterMapDataDownloadDelegate mDisasterMapDataDownloadDelegate = null;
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

/**
 * Blank final like TAG_STORE_URL: the constructor fixes the reference, but the list's contents can
 * still change.
 */
private final List<Runnable> mReservedDaStatusChanged;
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
    @SuppressWarnings("unused")
	private int resumeShowingDialogID;
   
    private BroadcastReceiver mDataReceiver;
private String paramStrRN = "";
    private Handler handlerDown;
    private Handler handlerUp;

}
