/*
 * Keeps process-wide app state in static fields of an Application subclass: the signed-in user
 * records, login status, search and route results, start-up mode and intent, menu choices and
 * assorted flags, plus helpers that read device, package and network facts. onCreate clears that
 * state through initialize(), stores the instance in app, and registers a lifecycle handler that
 * finishes and kills the process when a non-splash activity appears while no activity has been
 * set. Helpers that call app only work after onCreate; the density and menu-saving paths also need
 * setActivity to have run. The contract checks (hasGLinkContract, isOwners, getContractForm,
 * isEspoUser, is3GPlan and the service-card checks) read the GBookUser stored by setGBookUser, and
 * setSelectedMenu and getSelectedMenu keep a per-user choice in shared preferences.
 */
package jp.co.alridor.smartGLINK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.multidex.MultiDexApplication;

import com.kddi.bluetooth.opp.BTOppAdapterNotFoundException;
import com.kddi.bluetooth.opp.BTOppNotSupportOSVersionException;
import com.kddi.bluetooth.opp.BluetoothOppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGLINK.menu.MenuListItem;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.LoginStatus;
import jp.co.alridor.smartGLINK.net.NaviUser;
import jp.co.alridor.smartGLINK.net.ServiceKey;
import jp.co.alridor.smartGLINK.net.ZenryokuUser;
import jp.co.alridor.smartGLINK.search.FreeNaviRouteSearch;
import jp.co.alridor.smartGLINK.search.FreeNaviSearchResult;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * アプリケーションMain
 */
public class AppMain extends MultiDexApplication {
	/**
	 * Registered once in onCreate; only onActivityCreated acts, and the other callbacks just log.
	 */
	public class MyLifecycleHandler implements ActivityLifecycleCallbacks {
		// アクティビティ未設定のまま LoginSplashActivity 以外が生成された場合はプロセスを終了する
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			Log.d("###App", "onActivityCreated");
			// getLocalClassName gives the name relative to the app package, so the splash screen
			// matches as "activity.LoginSplashActivity"; it is the one activity allowed to start
			// while AppMain.activity is still null.
			if (!activity.getLocalClassName().equals("activity.LoginSplashActivity")) {
				if (AppMain.activity == null) {
					Log.d("###AppMain.activity", "null");
					activity.finish();
					// Killing the process discards all static state, so the next launch runs
					// onCreate and initialize() from the beginning.
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					Log.d("###AppMain.activity", "OK");
				}
			} else {
				Log.d("###AppMain.activity", "OK");
			}
		}

		public void onActivityDestroyed(Activity activity) {
			Log.d("###App", "onActivityDestroyed");
		}

		public void onActivityResumed(Activity activity) {
			Log.d("###App", "onActivityResumed");
		}

		public void onActivityPaused(Activity activity) {
			Log.d("###App", "onActivityPaused");
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			Log.d("###App", "onActivitySaveInstanceState");
		}

		public void onActivityStarted(Activity activity) {
			Log.d("###App", "onActivityStarted");
		}

		public void onActivityStopped(Activity activity) {
			Log.d("###App", "onActivityStopped");
		}
	}

	/** 保有者区分・旧オーナーズカード */
	public static final String OLDOWNERS_CARD = "0";
	/** 保有者区分・オーナーズカード */
	public static final String OWNERS_CARD = "1";
	/** 保有者区分・CPOオーナーズカード */
	public static final String CPO_OWNERS_CARD = "2";
	/** 保有者区分・サービスカード */
	public static final String SERVICE_CARD = "3";

	/** G-LINK契約あり */
	public static final String HAS_G_LINK_CONTRACT_TRUE = "1";
	/** G-LINK契約なし */
	public static final String HAS_G_LINK_CONTRACT_FALSE = "0";

	/** ESPO利用なし */
	public static final String ESPO_FALSE = "1";
	/** ESPO利用あり */
	public static final String ESPO_TRUE = "0";
	
	/** 3Gアプリプラン */
	private static final String NAVI_PLAN_3G = "1";

	// 認証チェック状態
	private static HashMap<String,Boolean> mapAuthChecked = new HashMap<String,Boolean>();
	
    // メニュー項目リスト
    private static List<MenuListItem> menuItems;
    // 起動種別
    private static String startUpMode = "";
    // 画面のスケール密度
    private static float scaledDensity = 0;
	// 自動ログイン中
	private static boolean nowUnderAutoLogin = false;
	// 自車位置取得済みか？
	private static boolean myLocationInitialized = false;
	/**
	 * 緯度経度リスト
	 */
	private static List<Map<String, String>> searchList = null;
	/**
	 * 起動時Intent保持
	 */
	private static Intent startUpIntent = null;
	/** センターメニューインデックス */
	private static int centerMenuIndex = 3;
	/**
	 * The value 2 matches the fallback getSelectedMenu uses when no user is set or nothing is
	 * stored.
	 */
	private static int selectedMenu = 2;

	/** 車名 */
	private static String carName = "-";
	/** 登録番号 */
	private static String regNo = "-";
	/** 車種符号 */
	private static String salType = "-";
	/** 車検期限 */
	private static String motExpDate = "-";
	/** 履歴取得成否 */
	private static boolean maintenaceSuccess = false;
	/** 履歴セットボタン文言 */
	private static String maintenaceButtonMessage = "";

    /**
     * Plain flag that neither initialize() nor terminate() resets.
     */
    private static boolean eConnect19 = false;
	public static boolean iseConnect19() {
		return eConnect19;
	}

	public static void seteConnect19(boolean aeConnect19) {
		eConnect19 = aeConnect19;
	}

	/** オンライン版ナビで利用するユーザー情報 */
    public static synchronized void setNaviUser(NaviUser naviUser) {
        // Stores a fresh NaviUser built from the argument's ID and original status, not the
        // caller's object; null stores a default-constructed instance, so after any call
        // getNaviUser is non-null until initialize() or terminate() sets it back to null.
        if (naviUser != null)
        	AppMain.naviUser = new NaviUser(naviUser.getGBookId(), naviUser.getStatusOriginal());
        else
        	AppMain.naviUser = new NaviUser();
    }
	public static NaviUser getNaviUser() { return naviUser; }
	private static NaviUser naviUser = null;
	
	/** スポット検索結果 */
	public static void setSpotList(FreeNaviSearchResult spotList) { AppMain.spotList = spotList; }
	public static FreeNaviSearchResult getSpotList() { return spotList; }
	private static FreeNaviSearchResult spotList = null;
	/** センターマップからのルート探索結果を保持するクラス */
	public static void setFreeNaviList(FreeNaviSearchResult freeNaviList) {AppMain.freeNaviList = freeNaviList;}
	public static FreeNaviSearchResult getFreeNaviList() {return freeNaviList;}
	private static FreeNaviSearchResult freeNaviList = null;
	/** 外出モードからのルート探索結果を保持するクラス */
	public static void setFreeNaviRouteSearch(FreeNaviRouteSearch freeNaviRouteSearch) { AppMain.freeNaviRouteSearch = freeNaviRouteSearch; }
	public static FreeNaviRouteSearch getFreeNaviRouteSearch() { return freeNaviRouteSearch; }
	private static FreeNaviRouteSearch freeNaviRouteSearch = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log4z.trace("##### AppMain.onCreate");

		// 初期化
		initialize();

		// app is assigned after initialize(), which does not read it; helpers that use app, such
		// as hideKeyboard, getVersion and getDeviceId_2, must not run before this line.
		app = this;
		
		// Adobe Analytics初期化処理
		TrackingHelper.configureAppMeasurement(this);
		
		// Registered last, so the handler sees activities created after onCreate returns.
		registerActivityLifecycleCallbacks(new MyLifecycleHandler());
	}

	@Override
	public void onTerminate() {
		// The platform calls onTerminate only in emulated process environments, so terminate()
		// here is not a guaranteed shutdown path on real devices.
		super.onTerminate();
		Log4z.trace("###AppMain.onTerminate");
		
		// 終了処理
		terminate();

		app = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log4z.trace("###AppMain.onLowMemory");
	}

	/**
	 * 初期化処理
	 */
	public static void initialize() {
		// ユーザ情報
		gBookUser = null;
		
		// Vehicle strings, menu choice and items, location, push and eConnect19 flags, the shop
		// list and the start-up intent are not reset here.
		zenryokuUser = null;

		naviUser = null;
		
        // Each result holder has its own clear method called before the static reference is
        // dropped, so the clear runs on the object that other code may still hold.
        if(spotList!=null) {
            spotList.clearAll();
            spotList = null;
        }
        if(freeNaviList!=null){
        	freeNaviList.clearAll();
        	freeNaviList = null;
        }
        if(freeNaviRouteSearch!=null) {
        	freeNaviRouteSearch.clear();
        	freeNaviRouteSearch = null;
        }

		// ログインステータス
		loginStatus = null;
		// 終了有効フラグ
		terminateEnabled = false;

        // terminate() leaves the map null, so it is recreated here; the put, clear and scan calls
        // on it all depend on it being non-null.
        if(mapAuthChecked!=null) {
        	mapAuthChecked.clear();
        } else {
        	mapAuthChecked = new HashMap<String, Boolean>();
        }

        // Empty string rather than the null terminate() leaves, so getStartUpMode returns "" after
        // a fresh start.
        startUpMode = "";
        // Zero makes the next setActivity measure the density again.
        scaledDensity = 0;
		
		// 自動ログイン中
		nowUnderAutoLogin = false;

		// With activity null the lifecycle handler kills the process for any non-splash activity
		// until setActivity runs again.
		activity = null;
	}

	/**
	 * 終了処理
	 */
	public static void terminate() {
		// ナビ終了処理
		PNDNavi.onExitApp();
		// ユーザ情報
		gBookUser = null;

    	// Same release steps as initialize(), preceded by the navigation exit call above.
    	zenryokuUser = null;
    		naviUser = null;
            if(spotList!=null) {
                spotList.clearAll();
                spotList = null;
            }
            
        	if(freeNaviList!=null){
        		freeNaviList.clearAll();
        		freeNaviList = null;
        	}
            if(freeNaviRouteSearch!=null) {
            	freeNaviRouteSearch.clear();
            	freeNaviRouteSearch = null;
            }
		
		// ログインステータス
		loginStatus = null;
		
		// Unlike initialize(), this leaves the map null; initialize() is what recreates it before
		// the authorization methods can use it again.
		if(mapAuthChecked!=null) {
		  mapAuthChecked.clear();
		  mapAuthChecked = null;
        }
        // Null here, whereas setStartUpMode and initialize() always store a non-null string.
        startUpMode = null;

		// terminateEnabled, nowUnderAutoLogin and scaledDensity are left unchanged here.
		activity = null;
	}
	/**
	 * キーボードを隠す
	 * @param token
	 */
	public static void hideKeyboard(IBinder token) {
		// Uses the application object, so it works with any window token whatever activity is
		// current; requires onCreate to have set app.
		InputMethodManager imm = (InputMethodManager)app.getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
		imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	// -----------------------------
	// メンバ変数
	// -----------------------------

	/** アプリケーションオブジェクト */
	private static Application app = null;
	/** アクティビティ */
	private static Activity activity = null;

	/** ユーザ情報 */
	private static GBookUser gBookUser = null;

	/** ユーザー情報(全力案内要求) */
	private static ZenryokuUser zenryokuUser = null;

	/** ログインステータス */
	private static LoginStatus loginStatus = null;
	/**
	 * 終了有効フラグ
	 */
	private static boolean terminateEnabled = false;

	/** JamPush受信フラグ */
    private static boolean jampushflg = false;

	// -----------------------------
	// getter/setterアクセサ
	// -----------------------------

	public static synchronized void setZenryokuUser(ZenryokuUser zenryokuUser) {
	    // Same pattern as setNaviUser: a new ZenryokuUser from the argument's ID and original
	    // status, or a default instance for null.
	    if (zenryokuUser != null)
	    	AppMain.zenryokuUser = new ZenryokuUser(zenryokuUser.getGBookId(), zenryokuUser.getStatusOriginal());
	    else
	    	AppMain.zenryokuUser = new ZenryokuUser();
	}
	public static ZenryokuUser getZenryokuUser() { return zenryokuUser; }

	/**
	 * アプリケーションオブジェクトを取得する
	 */
	public static Application getApp() { return app; }

	/**
	 * アクティビティを設定する
	 */
	public static void setActivity(Activity activity) {
		AppMain.activity = activity;
		// Float.compare returns a negative, zero or positive int, so "< 1" holds only while the
		// cached density is zero or below; e.g. 0 after initialize() triggers one measurement from
		// this activity, and later activities reuse that value.
		if(Float.compare(getScaledDensity(), 0) < 1){
			setScaledDensity();
		}
	}
	/**
	 * アクティビティを取得する
	 */
	public static Activity getActivity() { return activity; }

	/**
	 * Rebuilds the user from values read off the argument, so the stored object is a separate
	 * instance; null stores a default GBookUser instead of null.
	 */
	public static synchronized void setGBookUser(GBookUser gBookUser) {
		if (gBookUser != null) {
			AppMain.gBookUser = new GBookUser(
			gBookUser.getNaviStatus(),                // アプリ保持状態
			gBookUser.getNaviPlan(),                  // アプリプラン
			gBookUser.getUserId(),                    // ユーザーID（G-BOOK ID）
			gBookUser.getPassword(),                  // パスワード
			gBookUser.getTelNo(),                     // 電話番号
			gBookUser.getMailAddress(),               // パソコンメール
			gBookUser.getAgreementContent(),          // 同意内容ビット値
			gBookUser.getHelpNetStatus(),             // ヘルプネット契約状態
			gBookUser.getHelpNetId(),                 // ヘルプネットＩＤ
			gBookUser.getOpsCenterTelNo(),            // 電話番号(OPS)
			gBookUser.getOpsNaviFlag(),               // OPS/ナビ権利フラグ
			gBookUser.getGSecurityFlag(),             // G-Security/NO権利フラグ
			gBookUser.getEspoUse(),                   // 利用可否区分
			gBookUser.getPreFlag(),                   // プレミアム権利フラグ
			gBookUser.getCardId(),                    // カードID
			gBookUser.getGbmlVersion(),               // 権利確認時GBook.mlバージョン
			gBookUser.getStartDate(),                 // 契約開始日
			gBookUser.getCardKind(),                  // カード種別
			gBookUser.getLastNameKnj(),               // 姓（漢字）
			gBookUser.getFirstNameKnj(),              // 名（漢字）
			gBookUser.getLastNameKana(),              // セイ
			gBookUser.getFirstNameKana(),             // メイ
			gBookUser.getBirthDay(),                  // 生年月日
			gBookUser.getPostNo(),                    // 郵便番号
			gBookUser.getAddress(),                   // 住所
			gBookUser.getSexCls(),                    // 性別コード
			gBookUser.getSexName(),                   // 性別名称
			gBookUser.getCelphonNo(),                 // 携帯電話番号
			gBookUser.getFaxNo(),                     // FAX番号
			gBookUser.getNickName(),                  // ニックネーム
			gBookUser.getRtaCarNum(),                 // 名寄せG-Link連携枝番
			gBookUser.getDateUpdDate(),               // 最終更新日
			gBookUser.getCarName(),                   // 車名
			gBookUser.getRegNo(),                     // 登録番号
			gBookUser.getSalType(),                   // 車種符号
			gBookUser.getMotExpDate(),                // 車検期限
			gBookUser.getGlinkTelNo(),                // G-LINKサービス受付電話番号
			gBookUser.getGlinkMailAddress(),          // G-LINKカスタマイズサービス配信用メールアドレス
			gBookUser.getUserType(),                  // ログイン中ユーザー種別
			gBookUser.getAssertion(),                 // アサーション情報
	    	gBookUser.getNewInfo(),                   // 新着/更新情報有無					(iTicketAPI)
	    	gBookUser.getExpirationDate(),            // 契約期限
	    	gBookUser.getTrialState(),                // トライアル状態フラグ
	    	gBookUser.getTrialEndDate(),              // トライアル期間終了日時
	    	gBookUser.getNaviFreeLimitDate()          // ナビ無料利用有効期限
			);

	        // Model year and 3G plan are not constructor arguments, so they are set afterwards;
	        // is3GPlan and the service-card 3G checks read the plan copied here.
	        AppMain.gBookUser.setDcmModelYear(gBookUser.getDcmModelYear());
	        AppMain.gBookUser.setNaviPlan3g(gBookUser.getNaviPlan3g());
		}
	    else
	    	AppMain.gBookUser = new GBookUser();
	}
	/**
	 * Null until setGBookUser runs, and again after initialize() or terminate().
	 */
	public static GBookUser getGBookUser() { return gBookUser; }

	
    /**
     * Stores a new LoginStatus with the argument's status, or status 0 for null.
     */
    public static synchronized void setLoginStatus(LoginStatus loginStatus) {
        if (loginStatus != null)
        	AppMain.loginStatus = new LoginStatus(loginStatus.getStatus());
        else
        	AppMain.loginStatus = new LoginStatus(0);
    }
	public static LoginStatus getLoginStatus() { return loginStatus; }

	public static void setTerminateEnabled(boolean terminateEnabled) {
		AppMain.terminateEnabled = terminateEnabled;
	}
	public static boolean isTerminateEnabled() { return terminateEnabled; }

    public static void setJamPush(boolean jampushflg) {
        // Both accessors log the flag on every call.
        Log4z.info("> >渋滞契機フラグセット："+jampushflg);
        AppMain.jampushflg = jampushflg;
    }
    public static boolean isJamPush() {
        Log4z.info("> >渋滞契機フラグ取得："+jampushflg);
        return jampushflg;
    }

	public static void setShopList(List<Map<String, String>> list) {	searchList = list;}
	public static List<Map<String, String>> getShopList() {	return searchList;}

	public static void initAuthorizationChecked() {
		// Needs mapAuthChecked to be non-null, which holds at class load and after initialize().
		mapAuthChecked.clear();
	}
	public static void setAuthorizationChecked(String cls, boolean auth) {
		// A repeated key overwrites the earlier value.
		mapAuthChecked.put(cls, auth);
	}
	// いずれかの認証チェックが有効ならtrue
	public static boolean isAuthorizationChecked(String cls){
		// The cls argument does not pick an entry: with {A=false, B=true}, a call for "A" still
		// returns true; an empty map returns false.
		for (Map.Entry<String, Boolean> entry : mapAuthChecked.entrySet()) {
			if (entry.getValue()) {
				return true;
			}
		}
		return false;
	}
	
    public static void setStartUpMode(String startUpMode) {
        // null is stored as "", so after this call getStartUpMode never returns null.
        if (startUpMode == null)
            AppMain.startUpMode = "";
        else
        	AppMain.startUpMode = startUpMode;
    }
    public static String getStartUpMode() {
    	return startUpMode;
    }

    public static synchronized void setNowUnderAutoLogin(boolean nowUnderAutoLogin) {
    	AppMain.nowUnderAutoLogin = nowUnderAutoLogin;
    }
	public static boolean isNowUnderAutoLogin() { return nowUnderAutoLogin; }
	
	/**
	 * 自車位置が取得されたか？
	 * @return
	 */
	public static boolean isMyLocationInitialized() {
		return myLocationInitialized;
	}

	/**
	 * 自車位置が取得された事をセット
	 * @param myLocationInitialized
	 */
	public static void setMyLocationInitialized(boolean myLocationInitialized) {
		AppMain.myLocationInitialized = myLocationInitialized;
	}
	
	/**
	 * バージョンを取得する
	 */
	public static String getVersion() {

		// バージョン情報
		String strVersion = ""; //$NON-NLS-1$

		// Flag 0 requests no extra package data; if the lookup fails the empty string set above is
		// returned.
		try {
			// パッケージ情報を取得
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);

			// バージョン情報を取得
			strVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return strVersion;
	}

	/**
	 * 電話番号を取得する
	 */
	public static String getTelephoneNumber() {
		// 保存済みの電話番号を使用
        String telNum = AuthConnector.getInstance().restoreLocalTelNum(app.getApplicationContext());

        // Returns the number AuthConnector saved for this context; the telephony service is not
        // queried here.
        return telNum;
    }

    /**
     * 地域コードを取得する
     */
    public static String getCountryCode() { return Locale.getDefault().getCountry(); }
    /**
     * 言語コードを取得する
     */
    public static String getLanguageCode() { return Locale.getDefault().getLanguage(); }

    /**
     * SIMシリアル番号を取得する
     */
    public static String getSerialNo() {
    	TelephonyManager telManager
    		= (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
    	// Reads the SIM serial from the telephony service; the platform requires phone-state
    	// permission for this call.
    	return telManager.getSimSerialNumber();
    }
    
    /**
     * Returns a random UUID created on first use and kept in the private "PrefApp" preferences, so
     * later calls get the same value while app data remains; it is not derived from hardware.
     */
    public static String getDeviceId_2() {
    	final String keyDeviceId = "android-deviceId"; //$NON-NLS-1$
		final String nameSP = "PrefApp"; //$NON-NLS-1$
		final int modeSP = Context.MODE_PRIVATE;
		SharedPreferences sp = app.getSharedPreferences(nameSP, modeSP);
		String deviceId = sp.getString(keyDeviceId, ""); //$NON-NLS-1$
		// A missing key reads as the "" default given above, which triggers generation.
		if (deviceId.equals("")){
			deviceId = UUID.randomUUID().toString();
        	Log4z.debug("> >生成したUUID（DeviceId）："+deviceId);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(keyDeviceId, deviceId);
			// commit writes synchronously, so the value is stored before it is returned.
			editor.commit();
		}
    	Log4z.debug("> >返却するDeviceId："+deviceId);
    	return deviceId;
    }
    
    public static String getModelName() {
    	// Build.MODEL is also the lookup key in getBluetoothClassSearchWord.
    	String model = Build.MODEL;
    	return model;
    }
    /**
     * アプリケーションインストールチェック
     */
    public static boolean isAppInstalled(String appName) {
    	// Matches by package-name prefix, so "com.example" also matches "com.example.app";
    	// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept.
    	PackageManager pm = app.getPackageManager();
    	List<ApplicationInfo> appInfoList
    		= pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    	for(ApplicationInfo appInfo : appInfoList) {
    		if(appInfo.packageName.startsWith(appName)) {
    			return true;
    		}
    	}
    	return false;
    }
    /**
     * 3Gネットワーク判定
     */
    public static boolean is3GNetworkEnabled() {
    	ConnectivityManager mCm
				= (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// TYPE_MOBILE covers any cellular connection, not only 3G; a device without mobile
    	// networking yields null and so false.
    	NetworkInfo network3G = mCm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	return network3G != null && network3G.isAvailable() && network3G.isConnectedOrConnecting();
    }

    /**
     * Caches the current activity's scaledDensity; requires setActivity to have stored a non-null
     * activity first.
     */
    public static void setScaledDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		scaledDensity = metrics.scaledDensity;
    }
    public static float getScaledDensity() {
    	return scaledDensity;
    }

    /**
     * Measures the given activity on each call and leaves the cached value untouched.
     */
    public static float getScaledDensity(Activity activity){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.scaledDensity;
    }

    
    public static int getBuildVersion() {
    	return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * AccountManagerが利用可能か<br>
     * @return APIレベルが4より大きい場合true
     */
    public static boolean isAccountManagerEnabled() {
        // DONUT is API level 4, so level 4 gives false and level 5 or higher gives true.
        if (getBuildVersion() > Build.VERSION_CODES.DONUT) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Bluetooth対象端末判定<br>
     * @return 対象端末ならtrue<br>
     */
    public static boolean isBluetoothTargetDevice() {
    	boolean isTarget = false;

    	try {
			Log4z.trace("##### AppMain.isBluetoothTargetDevice:call KDDI API(isBluetoothTargetDevice)."); //$NON-NLS-1$
			// The call's return value is ignored: the device counts as a target exactly when this
			// call completes without throwing.
			BluetoothOppUtil.isBluetoothTargetDevice();
			isTarget = true;
		} catch (BTOppNotSupportOSVersionException e) {
			Log4z.trace("##### AppMain.isBluetoothTargetDevice:BTOppNotSupportOSVersionException has occurred at KDDI API."); //$NON-NLS-1$
			isTarget = false;
		} catch (BTOppAdapterNotFoundException e) {
			Log4z.trace("##### AppMain.isBluetoothTargetDevice:BTOppAdapterNotFoundException has occurred at KDDI API."); //$NON-NLS-1$
			isTarget = false;
		} catch (Exception e) {
			Log4z.trace("##### AppMain.isBluetoothTargetDevice:Exception has occurred  at KDDI API."); //$NON-NLS-1$
			isTarget = false;
		}
		return isTarget;
    }
    
    /**
     * Bluetooth接続可能端末の検索ワードを取得<br>
     * @return 検索ワード（該当なしの場合は空文字）
     */
    public static String getBluetoothClassSearchWord() {
    	String targetModel = "";
		
		// The map is keyed by device model; a null or empty map, an unknown model or a null value
		// all give "".
		HashMap<String, String> ids = ServiceKey.getInstance().getBluetoothTarget();
		String model = getModelName();
		if (ids != null && !ids.isEmpty() && ids.containsKey(model)) {
			targetModel = ids.get(model);
			if (targetModel == null) targetModel = "";
			}
    	return targetModel;
    }
    
    /**
     * G-LINK契約有無判定<br>
     * アプリ保持状態が「1」か判定<br>
     * @return true:契約あり false:契約なし<br>
     */
    public static boolean hasGLinkContract() {
    	// No user set counts as no contract.
    	if (gBookUser == null) return false;
    	
    	return HAS_G_LINK_CONTRACT_TRUE.equals(gBookUser.getNaviStatus());
    }
    
    /**
     * 契約形態を取得<br>
     * 契約形態を以下のロジックにより文字列で返す<br>
     * "1":CPO(G-LINK契約あり)<br>
     * "2":CPO(G-LINK契約なし)<br>
     * "3":サービスカード<br>
     * "4":サービスカードレス（カードIDが"ZL"で始まる）<br>
     * @return 契約形態
     */
    public static String getContractForm() {
    	// 契約区分：CPO or サービスカード
    	if (isOwners() == true) {
    		// G-LINK契約有
    		if (hasGLinkContract() == true) {
    			// Example: card kind "1" with navi status "1" gives "1"; card kind "3" with a card
    			// ID starting "ZL" is not an owner and gives "4".
    			return "1";
    		}
    		else{
    			// G-LINK契約無
    			return "2";
    		}
    	}
    	else{
    		// This branch reads gBookUser directly, so a user must be set; isOwners returns false
    		// for a null user and sends that case here.
    		if (gBookUser.getCardId().startsWith("ZL") == true) {
                // サービスカードレスの場合
                return "4";
            } else {
                // サービスカードの場合
                return "3";
            }
    	}
    }
    
    /**
     * CPO/サービスカードか判定<br>
     * オーナーズカード(＝ＣＰＯ)の場合はtrueを返す<br>
     * @return CPO/サービスカードか true:CPO false:サービスカード<br>
     */
    public static boolean isOwners() {
    	if (gBookUser == null) return false;

    	// Card kinds "0", "1" and "2" count as owners; "3" and any other value, including null, do
    	// not.
    	return OLDOWNERS_CARD.equals(gBookUser.getCardKind())
    			|| OWNERS_CARD.equals(gBookUser.getCardKind())
    			|| CPO_OWNERS_CARD.equals(gBookUser.getCardKind());
    }

    /**
     * ESPO利用判定<br>
     * 利用可否区分が「0」の場合に有効<br>
     * @return true:有効 false:無効<br>
     */
    public static boolean isEspoUser() {
    	if (gBookUser == null) return false;
    	
    	// Any espoUse value other than "0", including "1" and null, gives false.
    	return ESPO_TRUE.equals(gBookUser.getEspoUse());
    }
    
    /**
     * メニュー項目リスト<br>
     */
    public static List<MenuListItem> getMenuListItems() {
		// Fails until setMenuListItems has stored a list; initialize() does not clear it.
		if (menuItems == null) {
			throw new IllegalStateException();
		}
		return menuItems;
    }
    
    public static void setMenuListItems(List<MenuListItem> targetMenu) {
    	menuItems = targetMenu;
    }
	/** センターメニューインデックスを取得する */
	public static int getCenterMenuIndex() { return centerMenuIndex; }

	/** センターメニューインデックスを設定する */
	public static void setCenterMenuIndex(int centerMenuIndex) { AppMain.centerMenuIndex = centerMenuIndex; }

    public static void setSelectedMenu(int selectedMenu){
    	// Saves only when a user is set, keyed by that user's ID in "PrefSettings", and calls
    	// getActivity(), so an activity must be set; the static field is updated either way.
    	if(gBookUser != null){
    		// メニュー選択情報をユーザー単位で保持
    		SharedPreferences sp = getActivity().getSharedPreferences("PrefSettings",
    				Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putInt(gBookUser.getUserId(), selectedMenu);
    		editor.commit();
    	}
    	
    	AppMain.selectedMenu = selectedMenu;
    }
    public static int getSelectedMenu() { 
    	
    	int menu = 2;
    	if(gBookUser == null){
    		return menu;
    	}
		// メニュー選択情報をユーザー単位で保持
		SharedPreferences sp = app.getApplicationContext().getSharedPreferences("PrefSettings",
				Context.MODE_PRIVATE);
		// Reads preferences on every call rather than the cached field, which it then overwrites;
		// 2 is the default when this user has no stored choice.
		menu = sp.getInt(gBookUser.getUserId(), 2);
		
		// サービスカードレスの場合、メニュー6は一つ前のメニューにする
		if(getContractForm().equals("4") && menu == 6){
			menu--;
		}

    	selectedMenu = menu;
        return selectedMenu; 
    }

    
    public static String getcarName() {
    	// Falls back to "-" for a missing user or a null or empty name and records the result in
    	// the static field; getregNo, getsalType and getmotExpDate follow the same pattern.
    	if(gBookUser == null || gBookUser.getCarName() == null || gBookUser.getCarName().equals("")){// 設定が無いなら"-"を返す
    		carName = "-";
    	}else{
    		carName = gBookUser.getCarName();
    	}
        return carName; 
    }    
    
    public static String getregNo() { 
    	if(gBookUser == null || gBookUser.getRegNo() == null || gBookUser.getRegNo().equals("")){// 設定が無いなら"-"を返す
    		regNo = "-";
    	}else{

    		regNo = gBookUser.getRegNo();
    	}
        return regNo; 
    }  
    
    public static String getsalType() {
    	if(gBookUser == null || gBookUser.getSalType() == null || gBookUser.getSalType().equals("")){// 設定が無いなら"-"を返す
    		salType = "-";
    	}else{
    		
    		salType = gBookUser.getSalType();
    	}
        return salType; 
    }  
    
    public static String getmotExpDate() {
		if(gBookUser == null || gBookUser.getMotExpDate() == null || gBookUser.getMotExpDate().equals("")){// 設定が無いなら"-"を返す
    		motExpDate = "-";
    	}else{
    		
    		// Only a non-empty date is formatted; the "-" fallback is returned as it is.
    		motExpDate = gBookUser.getMotExpDate();
    		// 車検期限を表示用の形式に変換
    		motExpDate = Utility.formatCangeDate(motExpDate);
    	}
        return motExpDate; 
    }
    
    public static void setmaintenaceSuccess(boolean maintenaceSuccess){
    	AppMain.maintenaceSuccess = maintenaceSuccess;
    }

    public static boolean getmaintenaceSuccess(){
        return maintenaceSuccess; 
    }

    public static void setmaintenaceButtonMessage(String message){
    	AppMain.maintenaceButtonMessage = message;
    }

    public static String getmaintenaceButtonMessage(){
        return maintenaceButtonMessage; 
    }
    
    
    /**
     * 起動時インテントを設定<br>
     * @param intent 起動時インテント
     */
    public static void setStartUpIntent(Intent intent) {
    	// Stores a copy made with the Intent copy constructor, so later changes to the caller's
    	// intent are not seen here.
    	if (intent == null)
    		startUpIntent = null;
    	else
    		startUpIntent = new Intent(intent);
    }
    /**
     * 起動時インテントを取得<br>
     */
    public static Intent getStartUpIntent() {
    	return startUpIntent;
    }

    /**
     * アプリ終了テキストを保存
     * 
     * @param txt テキスト
     */
    public static void saveAppEndTxt(String txt) {
    	// Any failure, such as app not yet set, is swallowed and nothing is saved.
    	try {
    		SharedPreferences sp = app.getSharedPreferences("PreAppEnd", MODE_PRIVATE);
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putString("AppEndTxt", txt);
    		editor.commit();
    	} catch (Exception e) {
    		
    	}
    }
    
    /**
    * アプリ終了テキストを取得
    *  
    * @return ""：内容なし 
    */
    public static String getAppEndTxt() {
    	String ret = "";
    	try {
    		SharedPreferences sp = app.getSharedPreferences("PreAppEnd", MODE_PRIVATE);
    		ret = sp.getString("AppEndTxt", "");
    		
    	} catch (Exception e) {
    		ret = "";
    	}
    	
    	return ret;
    }
    /**
     * ３Gアプリプランか<br>
     * @return ３Gアプリプランの場合true、それ以外false
     */
    public static boolean is3GPlan() {
    	if (gBookUser == null) return false;
    	// Only naviPlan3g "1" counts, the value setGBookUser copies through setNaviPlan3g.
    	return NAVI_PLAN_3G.equals(gBookUser.getNaviPlan3g());
    }
    /**
     * サービスカードレス3Gアプリユーザか？<br>
     * @return サービスカードレス3Gアプリユーザの場合true、それ以外false<br>
     */
	public static boolean isServiceCardLite3G() {
		if (gBookUser == null) return false;
		// Requires card kind "3", a card ID starting "ZL" and the 3G plan; isServiceCardNoLite3G
		// differs only in the card ID test, so a user with another card kind is neither.
		return SERVICE_CARD.equals(gBookUser.getCardKind()) && 
				gBookUser.getCardId().startsWith("ZL") && 
				is3GPlan();
				
	}
	/**
	 * サービスカード（カードレス以外）の3Gアプリユーザか<br>
	 * @return 該当する場合true、それ以外false<br>
	 */
	public static boolean isServiceCardNoLite3G() {
		if (gBookUser == null) return false;		
		return SERVICE_CARD.equals(gBookUser.getCardKind()) && 
				gBookUser.getCardId().startsWith("ZL") == false &&
				is3GPlan();		
	}

	/**
	 * 交通情報の有効設定を取得する<br>
	 * @return 常に0
	 */
	public static int getTrafficInformationsEnabled() {
		return 0;
	}

	/**
	 * 全力案内APPのインストール確認<br>
	 * @return 常にfalse
	 */
	public static boolean isZenryokuAnnaiInstalled() {
		return false;
	}
}
