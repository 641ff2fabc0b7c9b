/*
 * Builds tracking parameter tables for the app's screens and taps, each a Hashtable mapping
 * variable names such as pageName, channel, propN, eVarN and events to string values. The static
 * factory methods each fill a shared skeleton of page, section, app and channel fields.
 * getSiteCatalystMap lazily caches one template per screen key. trackClickAction copies a cached
 * template and adds the telematics type code and user ID, which getTrackTelemaType and
 * getTrackUserID read from AppMain at call time. trackWebTapAction picks a tap table from a
 * location string made of a screen key plus LAUNCH_APP or LAUNCH_STORE, and adds the same two
 * values plus a description. The remaining methods build one-off tables at call time for launch,
 * trial, purchase, detail and navigation events, some stamped with the current local time.
 */
package jp.co.alridor.smartGLINK.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;

public class TrackingHelper {
    /**
     * These type codes are the values getTrackTelemaType produces. That method returns the
     * literals "23", "21" and "20", which equal UNKNOWN, LITE and NOT_LITE, so a code changed here
     * must be changed there as well.
     */
    public static final String CATALYST_TELEMA_TYPE_LITE = "21";
    public static final String CATALYST_TELEMA_TYPE_NOT_LITE = "20";
    public static final String CATALYST_TELEMA_TYPE_OTHER = "22";
    public static final String CATALYST_TELEMA_TYPE_UNKNOWN = "23";
    private static final String TRACKING_SERVER = "tracking.example";
    /**
     * Maps a screen key to its template table. It is null until the first getSiteCatalystMap call
     * builds it. No shown code resets it, so after that every caller receives the same map and the
     * same table instances.
     */
    private static Map<String, Hashtable<String, Object>> siteCatalystMap = null;

    public static void configureAppMeasurement(Context context) {
    }
    
    /**
     * Synchronized so that two threads arriving together cannot both see null and build two maps;
     * the lock is taken on every call, not only the first. Each factory named below runs once per
     * successful build, so any value a factory reads at that moment, as trackOffLineMap does with
     * the user state, is frozen into the cached template.
     */
    private static synchronized Map<String, Hashtable<String, Object>> getSiteCatalystMap() {
    	if(siteCatalystMap == null) {
    		// Double-brace initialisation: an anonymous HashMap subclass whose instance
    		// initializer performs the puts. The keys are the screen identifiers callers pass to
    		// trackClickAction. Both free-navi keys call trackFreeNavi separately, so they hold
    		// equal but distinct tables. A repeated key would keep only its later value, because
    		// HashMap.put replaces the earlier one.
    		siteCatalystMap = new HashMap<String, Hashtable<String, Object>>() {{

    			//------------------------------------------
    			// お知らせ
    			put("information", trackInfomation());

    			//------------------------------------------
    			// マイカー情報
    			put("mycar-info-Top", trackMyCarInfo());
    			// Gセキュリティー
    			put("mycar-gsecurity", trackGSecurity());
    			// Gカスタマイズ
    			put("gcustom-top", trackGCustomize());
    			// ヘルスチェックレポート
    			put("mycar-health-check-report", trackHelthCheckReport());              
    			// リモートサービス
    			put("mycar-remote", trackRemoteService());
    			// リモートチェック
    			put("mycar-remote-check", trackRemoteCheck());
    			// マイカー基本設定
    			put("mycar-setting", trackMyCarSetting());

    			//------------------------------------------
    			// 車探し
    			put("car-finder-top", trackCarFinder());

    			//------------------------------------------
    			// マイディーラー
    			put("mydeal-Top", trackMyDealer());
    			// 購入・整備時予約
    			put("mydeal-maintenace-input", trackMaintenance());
    			// リモートメンテナンスメール
    			put("remote_maintenance_mail", trackRemoteMaintenance());
    			// ディーラー検索
    			put("dlrsearch-top", trackSearchDealer());
    			// レクサスオーナーズデスク
    			put("owners-desk", trackLexusOwnersDesk());

    			//------------------------------------------
    			// スポット検索
    			put("spot", trackSpotSearch());

    			//------------------------------------------
    			// G-メモリー
    			put("g-memory", trackGmemory());

    			//------------------------------------------
    			// 運転機能診断
    			put("harmonious-driving-navigator", trackHarmoniousDrivingNavigator());

    			//------------------------------------------
    			// ツールボックス
    			put("toolbox-top", trackToolBox());

    			//------------------------------------------
    			// 設定
    			put("setting-top", trackSetting());

    			//------------------------------------------
    			// free-navi
    			put("free-navi", trackFreeNavi());

    			//------------------------------------------
    			// free-navi-route
    			put("free-navi-route", trackFreeNavi());

    			//------------------------------------------
    			// navi
    			put("navi", trackNavigation());

    			//------------------------------------------
    			//マイルート
    			put("myroute", trackMyRoute());

    			//------------------------------------------
    			//お出かけ時情報
    			put("navi-submit", trackFallingObject());

    			//------------------------------------------
    			//ドライブプラン
    			put("drive-plan", trackDrivePlan());

    			//------------------------------------------
    			//コミュニケーションエージェント
    			put("action-va", trackAgent());

    			//------------------------------------------
    			//アップデート情報
    			put("whats-new", trackWhatsNew());

    			//------------------------------------------
    			//お知らせ
    			put("news", trackOshirase());

    			//------------------------------------------
    			//お出かけ時情報メニュー
    			put("odekake", trackGoOut());

    			//------------------------------------------
    			//大規模災害対策
    			put("disaster-control", trackAntiDisaster());

    			//------------------------------------------
    			//避難所検索
    			put("disaster-control-search", trackDisasterSearch());

    			//------------------------------------------
    			//避難所までのルート
    			put("disaster-control-route", trackDisasterRoute());

    			//------------------------------------------
    			//オフラインマップ
    			put("navi-disaster", trackOffLineMap());

    			//------------------------------------------
    			//ヘルプ
    			put("13autumn-added-help", trackHelp());

    			//------------------------------------------
    			//プライバシーポリシー
    			put("privacy-policy", trackPrivacy());

    			//------------------------------------------
    			//よくある質問
    			put("common-question", trackFaq());

    			//------------------------------------------
    			//アプリ連携
    			put("link-app", trackLinkApps());

    			//------------------------------------------
    			// オプション部品購入
    			put("option-product", trackOptionPurchace());
    		}};
    	}
    	// Returns the shared map itself, not a copy. The tables inside are templates, so a caller
    	// must copy one before adding per-call fields, as trackClickAction does, or those fields
    	// would stick to every later lookup.
    	return siteCatalystMap;
    }

    /**
     * Derives the telematics type code from the current user and contract form. AppMain is read on
     * every call rather than cached, so two calls can differ if AppMain's user changes between
     * them.
     */
    public static String getTrackTelemaType() {
    	// Both branches below assign result, so the empty-string initial value is never returned.
    	String result = "";
    	// With no user record the result is "23". With a user, getContractForm() must be non-null,
    	// because equals is called on it. A form of "4" gives "21", and any other form, for
    	// example "1", gives "20".
    	if (AppMain.getGBookUser() == null) {
    		// TCのユーザテーブルにデータがない場合
    		result = "23";
    	} else {
    		// TCのユーザテーブルにデータがある(契約中の情報)場合
    		if (AppMain.getContractForm().equals("4")) {
    			// テレマ契約中(LITE)
    			result = "21";
    		} else {
    			// テレマ契約中(NOT LITE)
    			result = "20";
    		}
    	}

    	return result;
    }
    
    /**
     * Returns the user's ID, or an empty string when AppMain has no user. Callers therefore get a
     * string rather than null in the no-user case, which matters because Hashtable rejects null
     * values.
     */
    public static String getTrackUserID() {
    	String result = "";
    	if (AppMain.getGBookUser() != null) {
    		// TCのユーザテーブルにデータがある(契約中の情報)場合
    		result = AppMain.getGBookUser().getUserId();
    	}

    	return result;
    }
    
    /**
	 * 打点&引数設定
     * @param pageNameKey 
	 * 
	 */
    public static void trackClickAction(String pageNameKey) {
    	// Any Exception thrown by the lookup, by the cache build or by the user reads is caught
    	// and dropped here. A tracking failure therefore never reaches the screen code that called
    	// this; it just leaves no table for that call.
    	try {
    		// A key with no entry, or a null key, makes HashMap.get return null, and nothing
    		// further happens. For example, "mycar-setting" returns the trackMyCarSetting template
    		// and "unknown-screen" returns null.
    		Hashtable<String, Object> data = getSiteCatalystMap().get(pageNameKey);

    		if (data != null) {
    			// Copies the cached template so the per-call values below go only into this table.
    			// Writing into data itself would store the first caller's type code and user ID in
    			// the shared map, and every later hit for that key would start with them.
    			Hashtable<String, Object> task2 = new Hashtable<String, Object>(data);
    			// 増加パラメータ
    			task2.put("prop32", TrackingHelper.getTrackTelemaType());
    			// A put overwrites any value the template already had, such as the prop32 and
    			// prop33 frozen into the offline-map template at cache build. A null user ID would
    			// make Hashtable.put throw NullPointerException, which the catch above absorbs.
    			task2.put("prop33", TrackingHelper.getTrackUserID());
    		}
    	} catch(Exception e) {

    	}
    }
    
    /**
     * Chooses a tap-specific table from location and adds the type code, the user ID and the
     * tapped item's description. Unlike trackClickAction, this path has no try/catch, so any
     * exception reaches the caller.
     */
    public static void trackWebTapAction(String location, String description) {
    	Hashtable<String, Object> task2 = null;
    	// location must be non-null, since equals is called on it. For example, "link-app" +
    	// "_APP" is "link-app_APP" and selects trackLinkAppsLaunch, while "odekake_STORE" selects
    	// trackOdekakeStore. Any other string leaves task2 null.
    	if (location.equals("link-app" + TrackingHelper.LAUNCH_APP)) {
    		// アプリ連携_アプリ起動
    		task2 = trackLinkAppsLaunch();
    	} else if (location.equals("link-app" + TrackingHelper.LAUNCH_STORE)) {
    		// アプリ連携_Store起動
    		task2 = trackLinkAppsStore();
    	} else if (location.equals("odekake" + TrackingHelper.LAUNCH_APP)) {
    		// お出かけ時情報_アプリ起動
    		task2 = trackOdekakeLaunch();
    	} else if (location.equals("odekake" + TrackingHelper.LAUNCH_STORE)) {
    		// お出かけ時情報_Store起動
    		task2 = trackOdekakeStore();
    	}

    	// Each branch builds a fresh table, so no copy is needed before writing into it. When no
    	// branch matched, nothing is added.
    	if (task2 != null) {
    		// 追加パラメータ
    		task2.put("prop32", TrackingHelper.getTrackTelemaType());
    		task2.put("prop33", TrackingHelper.getTrackUserID());
    		// description fills prop36, which pairs with the eVar36 set to D=c36 in all four tap
    		// tables. Hashtable throws NullPointerException here if description, or either user
    		// value above, is null.
    		task2.put("prop36", description);
    	}
    }

    /**
     * These suffixes are appended to a screen key to form the location strings trackWebTapAction
     * compares against. Being compile-time constants, they can be referenced above their
     * declaration.
     */
    public final static String LAUNCH_APP = "_APP";
    public final static String LAUNCH_STORE = "_STORE";

    public static void startActivity(Activity activity) {
    }

    public static void stopActivity() {

    }

    /**
     * Builds the launch table from scratch rather than from the cached map. The user fields are
     * read at call time, and events is set to event21.
     */
    public static void trackAppStart() {
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName",	"smartg-link_app:android:launch");
    	data.put("hier1",		"D=pageName");
    	data.put("prop4",		"smartg-link_app");
    	data.put("eVar1",		"D=c4");
    	data.put("channel",		"smartg-link_app:android");
    	data.put("eVar52",		"D=ch");
    	data.put("prop1",		"smartg-link_app:android:launch");
    	data.put("prop2",		"smartg-link_app:android:launch");
    	data.put("prop52",		"smartg-link_app:launch");
    	// prop21 records the device as model, product and OS release joined by underscores. For
    	// example, model X1, product x1jp and release 10 give smartg-link_app:android:X1_x1jp_10.
    	data.put("prop21",		"smartg-link_app:android:" + Build.MODEL + "_" + Build.PRODUCT + "_" + Build.VERSION.RELEASE);
    	data.put("prop32",		TrackingHelper.getTrackTelemaType());
    	// Each eVarN set to D=cN sits beside the propN with the same number, here 32 and 33, just
    	// as eVar21 pairs with prop21 below.
    	data.put("eVar32",		"D=c32");
    	data.put("prop33",		TrackingHelper.getTrackUserID());
    	data.put("eVar33",		"D=c33");
    	data.put("eVar21",		"D=c21");
    	data.put("events",		"event21");
    }
    /**
     * trackInfomation - お知らせ
     * @return データ
     */
    public static Hashtable<String, Object> trackInfomation() {
    	// Template built on the skeleton every factory here shares: pageName and prop2 hold the
    	// full page path, prop1 its section, prop52 the path without the android segment, hier1 is
    	// D=pageName, prop4 holds the app name with eVar1 as D=c4, and channel is paired with
    	// eVar52 as D=ch. For a top-level page like this one, pageName, prop1 and prop2 are the
    	// same string. No user-dependent value is set, so the table can be cached safely.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName",	"smartg-link_app:android:information");
    	data.put("hier1",		"D=pageName");
    	data.put("prop4",		"smartg-link_app");
    	data.put("eVar1",		"D=c4");
    	data.put("channel",		"smartg-link_app:android");
    	data.put("eVar52",		"D=ch");
    	data.put("prop1",		"smartg-link_app:android:information");
    	data.put("prop2",		"smartg-link_app:android:information");
    	data.put("prop52",		"smartg-link_app:information");
    	return data;
    }

    /**
     * trackMyCarInfo - マイカー情報
     * @return データ
     */
    public static Hashtable<String, Object> trackMyCarInfo() {
    	// Cached under mycar-info-Top; the mycarinfo segment appears in all four page fields.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:mycarinfo");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:mycarinfo");
    	data.put("prop2", "smartg-link_app:android:mycarinfo");
    	data.put("prop52", "smartg-link_app:mycarinfo");
    	return data;
    }

    /**
     * trackCarFinder - 車探し
     * @return データ
     */
    public static Hashtable<String, Object> trackCarFinder() {
    	// Cached under car-finder-top; the carfinder segment is used for the page, the section and
    	// prop52 alike.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:carfinder");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:carfinder");
    	data.put("prop2", "smartg-link_app:android:carfinder");
    	data.put("prop52", "smartg-link_app:carfinder");
    	return data;
    }

    /**
     * trackMyCarSetting - マイカー基本設定
     * @return データ
     */
    public static Hashtable<String, Object> trackMyCarSetting() {
    	// Cached under mycar-setting, yet the page segment is mycarconfig, so the map key cannot
    	// be derived from the page name. It also differs from the config segment that trackSetting
    	// uses.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:mycarconfig");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:mycarconfig");
    	data.put("prop2", "smartg-link_app:android:mycarconfig");
    	data.put("prop52", "smartg-link_app:mycarconfig");
    	return data;
    }

    /**
     * trackGSecurity - Gセキュリティー
     * @return データ
     */
    public static Hashtable<String, Object> trackGSecurity() {
    	// Cached under mycar-gsecurity, reporting the gsecurity page as its own section.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:gsecurity");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:gsecurity");
    	data.put("prop2", "smartg-link_app:android:gsecurity");
    	data.put("prop52", "smartg-link_app:gsecurity");
    	return data;
    }

    /**
     * trackGCustomize - Gカスタマイズ
     * @return データ
     */
    public static Hashtable<String, Object> trackGCustomize() {
    	// Cached under gcustom-top. All four page fields use the segment gcuztomize exactly as
    	// written, so any edit must change them together to stay consistent.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:gcuztomize");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:gcuztomize");
    	data.put("prop2", "smartg-link_app:android:gcuztomize");
    	data.put("prop52", "smartg-link_app:gcuztomize");
    	return data;
    }

    /**
     * trackHelthCheckReport - ヘルスチェックレポート
     * @return データ
     */
    public static Hashtable<String, Object> trackHelthCheckReport() {
    	// Cached under mycar-health-check-report, while the page segment is the unhyphenated
    	// healthcheckreport.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:healthcheckreport");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:healthcheckreport");
    	data.put("prop2", "smartg-link_app:android:healthcheckreport");
    	data.put("prop52", "smartg-link_app:healthcheckreport");
    	return data;
    }

    /**
     * trackRemoteService - リモートサービス
     * @return データ
     */
    public static Hashtable<String, Object> trackRemoteService() {
    	// Cached under mycar-remote with the remotecontrol segment, which keeps it separate from
    	// the remotecheck page built next.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:remotecontrol");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:remotecontrol");
    	data.put("prop2", "smartg-link_app:android:remotecontrol");
    	data.put("prop52", "smartg-link_app:remotecontrol");
    	return data;
    }

    /**
     * trackRemoteCheck - リモートチェック
     * @return データ
     */
    public static Hashtable<String, Object> trackRemoteCheck() {
    	// Cached under mycar-remote-check with the remotecheck segment.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:remotecheck");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:remotecheck");
    	data.put("prop2", "smartg-link_app:android:remotecheck");
    	data.put("prop52", "smartg-link_app:remotecheck");
    	return data;
    }

    /**
     * trackMaintenance - 購入・整備時予約
     * @return データ
     */
    public static Hashtable<String, Object> trackMaintenance() {
    	// Cached under mydeal-maintenace-input and reported as the maintenance page.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:maintenance");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:maintenance");
    	data.put("prop2", "smartg-link_app:android:maintenance");
    	data.put("prop52", "smartg-link_app:maintenance");
    	return data;
    }

    /**
     * trackOptionPurchace - オプション部品購入
     * @return データ
     */
    public static Hashtable<String, Object> trackOptionPurchace() {
    	// Cached under option-product. The page segment option_purchase uses an underscore where
    	// the key uses a hyphen.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:option_purchase");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:option_purchase");
    	data.put("prop2", "smartg-link_app:android:option_purchase");
    	data.put("prop52", "smartg-link_app:option_purchase");
    	return data;
    }

    /**
     * trackRemoteMaintenance - リモートメンテナンスメール
     * @return データ
     */
    public static Hashtable<String, Object> trackRemoteMaintenance() {
    	// Cached under remote_maintenance_mail but reports the dealernews page.
    	// trackDelerNewsDetail2 uses that same segment as the prop1 section of its detail page, so
    	// the two share a section.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:dealernews");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:dealernews");
    	data.put("prop2", "smartg-link_app:android:dealernews");
    	data.put("prop52", "smartg-link_app:dealernews");
    	return data;
    }

    /**
     * trackMyDealer - マイディーラー
     * @return データ
     */
    public static Hashtable<String, Object> trackMyDealer() {
    	// Cached under mydeal-Top, with mydealer as both page and section.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:mydealer");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:mydealer");
    	data.put("prop2", "smartg-link_app:android:mydealer");
    	data.put("prop52", "smartg-link_app:mydealer");
    	return data;
    }

    /**
     * trackSearchDealer - ディーラー検索
     * @return データ
     */
    public static Hashtable<String, Object> trackSearchDealer() {
    	// Cached under dlrsearch-top and reported as dealersearch.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:dealersearch");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:dealersearch");
    	data.put("prop2", "smartg-link_app:android:dealersearch");
    	data.put("prop52", "smartg-link_app:dealersearch");
    	return data;
    }

    /**
     * trackLexusOwnersDesk - レクサスオーナーズデスク
     * @return データ
     */
    public static Hashtable<String, Object> trackLexusOwnersDesk() {
    	// Cached under owners-desk; the page segment is the longer string used identically in all
    	// four page fields.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:lexus_ownersdesk");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:lexus_ownersdesk");
    	data.put("prop2", "smartg-link_app:android:lexus_ownersdesk");
    	data.put("prop52", "smartg-link_app:lexus_ownersdesk");
    	return data;
    }

    /**
     * trackSpotSearch - スポット検索
     * @return データ
     */
    public static Hashtable<String, Object> trackSpotSearch() {
    	// Cached under spot, reported as spotsearch.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:spotsearch");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:spotsearch");
    	data.put("prop2", "smartg-link_app:android:spotsearch");
    	data.put("prop52", "smartg-link_app:spotsearch");
    	return data;
    }

    /**
     * trackGmemory - G-メモリー
     * @return データ
     */
    public static Hashtable<String, Object> trackGmemory() {
    	// Cached under g-memory, reported as gmemory without the hyphen.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:gmemory");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:gmemory");
    	data.put("prop2", "smartg-link_app:android:gmemory");
    	data.put("prop52", "smartg-link_app:gmemory");
    	return data;
    }

    /**
     * trackHarmoniousDrivingNavigator - 運転機能診断
     * @return データ
     */
    public static Hashtable<String, Object> trackHarmoniousDrivingNavigator() {
    	// Cached under harmonious-driving-navigator; the page segment is the same words joined
    	// without hyphens.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:harmoniousdrivingnavigator");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:harmoniousdrivingnavigator");
    	data.put("prop2", "smartg-link_app:android:harmoniousdrivingnavigator");
    	data.put("prop52", "smartg-link_app:harmoniousdrivingnavigator");
    	return data;
    }

    /**
     * trackToolBox - ツールボックス
     * @return データ
     */
    public static Hashtable<String, Object> trackToolBox() {
    	// Cached under toolbox-top, reported as toolbox.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:toolbox");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:toolbox");
    	data.put("prop2", "smartg-link_app:android:toolbox");
    	data.put("prop52", "smartg-link_app:toolbox");
    	return data;
    }

    /**
     * trackSetting - 設定
     * @return データ
     */
    public static Hashtable<String, Object> trackSetting() {
    	// Cached under setting-top and reported as config, a different segment from the
    	// mycarconfig used by trackMyCarSetting.
    	Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:config");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:config");
    	data.put("prop2", "smartg-link_app:android:config");
    	data.put("prop52", "smartg-link_app:config");
    	return data;
    }

    /**
     * trackFreeNavi - free-navi
     * @return データ
     */
    public static Hashtable<String, Object> trackFreeNavi() {
        // Invoked twice during the cache build, once for free-navi and once for free-navi-route.
        // Both keys therefore report the freenavi page, yet each holds its own table instance.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
    	data.put("pageName", "smartg-link_app:android:freenavi");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:freenavi");
    	data.put("prop2", "smartg-link_app:android:freenavi");
    	data.put("prop52", "smartg-link_app:freenavi");
        return data;
    }

    /**
     * trackNavigation - navi
     * @return データ
     */
    public static Hashtable<String, Object> trackNavigation() {
        // Cached under navi, reported as navigation.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:navigation");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:navigation");
        data.put("prop2", "smartg-link_app:android:navigation");
        data.put("prop52", "smartg-link_app:navigation");
        return data;
    }

    /**
     * trackMyRoute - マイルート
     * @return データ
     */
    public static Hashtable<String, Object> trackMyRoute() {
        // Cached under myroute with a matching segment.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:myroute");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:myroute");
        data.put("prop2", "smartg-link_app:android:myroute");
        data.put("prop52", "smartg-link_app:myroute");
        return data;
    }

    /**
     * trackFallingObject - お出かけ時情報
     * @return データ
     */
    public static Hashtable<String, Object> trackFallingObject() {
        // Cached under navi-submit. The page fields use fallingobject, but prop52 is
        // smartg-link_app:goingout, the same prop52 value trackGoOut sets, so both screens share
        // that one field's value.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:fallingobject");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:fallingobject");
        data.put("prop2", "smartg-link_app:android:fallingobject");
        data.put("prop52", "smartg-link_app:goingout");
        return data;
    }

    /**
     * trackDrivePlan - ドライブプラン
     * @return データ
     */
    public static Hashtable<String, Object> trackDrivePlan() {
        // Cached under drive-plan, reported as driveplan.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:driveplan");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:driveplan");
        data.put("prop2", "smartg-link_app:android:driveplan");
        data.put("prop52", "smartg-link_app:driveplan");
        return data;
    }

    /**
     * trackAgent - コミュニケーションエージェント
     * @return データ
     */
    public static Hashtable<String, Object> trackAgent() {
        // Cached under action-va, reported as agent.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:agent");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:agent");
        data.put("prop2", "smartg-link_app:android:agent");
        data.put("prop52", "smartg-link_app:agent");
        return data;
    }

    /**
     * trackWhatsNew - アップデート情報
     * @return データ
     */
    public static Hashtable<String, Object> trackWhatsNew() {
        // Second-level page: prop1 holds the parent section smartg-link_app:android:information,
        // while pageName and prop2 hold the whatsnew child. eVar32 and eVar33 are set to D=c32 and
        // D=c33 without prop32 and prop33; those props appear only once trackClickAction adds them
        // to its copy.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:information:whatsnew");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:information");
        data.put("prop2", "smartg-link_app:android:information:whatsnew");
        data.put("prop52", "smartg-link_app:information:whatsnew");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackOshirase - お知らせ
     * @return データ
     */
    public static Hashtable<String, Object> trackOshirase() {
        // Sibling of the whatsnew page under the same information section, cached under news. Its
        // parent section string equals the pageName of the top-level information template.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:information:news");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:information");
        data.put("prop2", "smartg-link_app:android:information:news");
        data.put("prop52", "smartg-link_app:information:news");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackGoOut - お出かけ時情報メニュー
     * @return データ
     */
    public static Hashtable<String, Object> trackGoOut() {
        // Top of the goingout section, cached under odekake. The odekake location strings in
        // trackWebTapAction lead to trackOdekakeLaunch and trackOdekakeStore, whose prop1 is this
        // page's path.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:goingout");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:goingout");
        data.put("prop2", "smartg-link_app:android:goingout");
        data.put("prop52", "smartg-link_app:goingout");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackAntiDisaster - 大規模災害対策
     * @return データ
     */
    public static Hashtable<String, Object> trackAntiDisaster() {
        // Cached under disaster-control; the segment anti-disaster_service mixes a hyphen and an
        // underscore and is repeated exactly in all four page fields.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:anti-disaster_service");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:anti-disaster_service");
        data.put("prop2", "smartg-link_app:android:anti-disaster_service");
        data.put("prop52", "smartg-link_app:anti-disaster_service");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackDisasterSearch - 避難所検索
     * @return データ
     */
    public static Hashtable<String, Object> trackDisasterSearch() {
        // Cached under disaster-control-search, reported as institution-search.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:institution-search");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:institution-search");
        data.put("prop2", "smartg-link_app:android:institution-search");
        data.put("prop52", "smartg-link_app:institution-search");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackOffLineMap - オフラインマップ
     * @return データ
     */
    public static Hashtable<String, Object> trackOffLineMap() {
        // Unlike the other cached templates, this one calls getTrackTelemaType and getTrackUserID.
        // Because the cache calls it once, the stored prop32 and prop33 reflect the user state at
        // the first build, and trackClickAction replaces both on its copy. If either call throws
        // during the build, getSiteCatalystMap never assigns the map, so it stays null and the
        // build is retried on the next call.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:offline-map");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:offline-map");
        data.put("prop2", "smartg-link_app:android:offline-map");
        data.put("prop52", "smartg-link_app:offline-map");
        data.put("prop32", TrackingHelper.getTrackTelemaType());
        data.put("eVar32", "D=c32");
        data.put("prop33", TrackingHelper.getTrackUserID());
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackOffLineMap2 - オフラインマップ
     */
    public static void trackOffLineMap2() {
        // Same fields and values as trackOffLineMap, but built fresh on each call, so the user
        // fields reflect the state at call time rather than the first cache build.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:offline-map");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:offline-map");
        data.put("prop2", "smartg-link_app:android:offline-map");
        data.put("prop52", "smartg-link_app:offline-map");
        data.put("prop32", TrackingHelper.getTrackTelemaType());
        data.put("eVar32", "D=c32");
        data.put("prop33", TrackingHelper.getTrackUserID());
        data.put("eVar33", "D=c33");
    }

    /**
     * trackDisasterRoute - 避難所までのルート
     * @return データ
     */
    public static Hashtable<String, Object> trackDisasterRoute() {
        // Cached under disaster-control-route, reported as passed-way-map.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:passed-way-map");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:passed-way-map");
        data.put("prop2", "smartg-link_app:android:passed-way-map");
        data.put("prop52", "smartg-link_app:passed-way-map");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackHelp - ヘルプ
     * @return データ
     */
    public static Hashtable<String, Object> trackHelp() {
        // Cached under 13autumn-added-help, reported simply as help.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:help");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:help");
        data.put("prop2", "smartg-link_app:android:help");
        data.put("prop52", "smartg-link_app:help");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackPrivacy - プライバシーポリシー
     * @return データ
     */
    public static Hashtable<String, Object> trackPrivacy() {
        // Cached under privacy-policy with a matching segment.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:privacy-policy");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:privacy-policy");
        data.put("prop2", "smartg-link_app:android:privacy-policy");
        data.put("prop52", "smartg-link_app:privacy-policy");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackFaq - よくある質問
     * @return データ
     */
    public static Hashtable<String, Object> trackFaq() {
        // Cached under common-question, reported as faq.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:faq");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:faq");
        data.put("prop2", "smartg-link_app:android:faq");
        data.put("prop52", "smartg-link_app:faq");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackBuyNavi -  ナビ申込ボタン（アプリ内の画面遷移）
     * 
     * スマートGlinkアプリ
     * ナビ申し込みボタン
     */
    public static void trackBuyNavi() {
        // Not in the cache; built per call with the user fields read live. The page is the top
        // child of the buy-navi section, so prop1 stops at buy-navi while pageName and prop2 end
        // in top.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:buy-navi:top");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:buy-navi");
    	data.put("prop2", "smartg-link_app:android:buy-navi:top");
    	data.put("prop52", "smartg-link_app:buy-navi:top");
    	data.put("prop32", TrackingHelper.getTrackTelemaType());
    	data.put("eVar32", "D=c32");
    	data.put("prop33", TrackingHelper.getTrackUserID());
    	data.put("eVar33", "D=c33");
    }

    /**
     * trackBeginTrial - フリーナビ機能の開始ボタン（アプリ内の画面遷移）
     * スマートGlinkアプリ
     * お試しを始めるボタン
     */
    public static void trackBeginTrial() {
        // Built per call; trial-navi serves as both the page and the section that the start and
        // purchase pages below hang under.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:trial-navi");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:trial-navi");
    	data.put("prop2", "smartg-link_app:android:trial-navi");
    	data.put("prop52", "smartg-link_app:trial-navi");
    	data.put("prop32", TrackingHelper.getTrackTelemaType());
    	data.put("eVar32", "D=c32");
    	data.put("prop33", TrackingHelper.getTrackUserID());
    	data.put("eVar33", "D=c33");
    }

    /**
     * trackBeginTrialStart - フリーナビトライアル状態の開始ボタン（アプリ内の画面遷移）
     * 
     * スマートGlinkアプリ
     * フリナビトライアル状態 開始ボタン
     */
    public static void trackBeginTrialStart() {
        // Captures the current time in the default time zone before the table is built, so prop34
        // stamps the moment this method runs.
        Calendar calendar = Calendar.getInstance();
        // A new SimpleDateFormat on each call; the class is not thread-safe, and a local instance
        // is never shared between threads. The pattern yields 19 characters: a four-digit year,
        // then month, day, hours, minutes and seconds, separated by slashes, a space and colons.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:trial-navi:start");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	// event24 marks the trial start. trackNaviParchased uses event25 for the purchase, so the
    	// two can be counted apart.
    	data.put("events", "event24");
    	data.put("eVar1", "D=c4");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:trial-navi");
    	data.put("prop2", "smartg-link_app:android:trial-navi:start");
    	data.put("prop52", "smartg-link_app:trial-navi:start");
    	data.put("prop32", TrackingHelper.getTrackTelemaType());
    	data.put("eVar32", "D=c32");
    	data.put("prop33", TrackingHelper.getTrackUserID());
    	data.put("eVar33", "D=c33");
    	// The formatted start time goes into prop34, paired with eVar34 as D=c34.
    	data.put("prop34", dateFormat.format(calendar.getTime()));
    	data.put("eVar34", "D=c34");
    }

    /**
     * trackNaviParchased - フリーナビ機能を有効にするボタン（アプリ内の画面遷移）
     * 
     * スマートGlinkアプリ
     * 申し込み完了画面
     */
    public static void trackNaviParchased(String datetime) {
        // Same time stamping as trackBeginTrialStart, but the result goes into prop35, so the
        // start time and the purchase time land in separate fields.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:trial-navi:purchase");
    	data.put("hier1", "D=pageName");
    	data.put("prop4", "smartg-link_app");
    	data.put("eVar1", "D=c4");
    	data.put("events", "event25");
    	data.put("channel", "smartg-link_app:android");
    	data.put("eVar52", "D=ch");
    	data.put("prop1", "smartg-link_app:android:trial-navi");
    	data.put("prop2", "smartg-link_app:android:trial-navi:purchase");
    	data.put("prop52", "smartg-link_app:trial-navi:purchase");
    	data.put("prop32", TrackingHelper.getTrackTelemaType());
    	data.put("eVar32", "D=c32");
    	data.put("prop33", TrackingHelper.getTrackUserID());
    	data.put("eVar33", "D=c33");
    	data.put("prop35", dateFormat.format(calendar.getTime()));
    	data.put("eVar35", "D=c35");
    	// datetime is stored exactly as given, with no parsing or reformatting. It must be
    	// non-null, because Hashtable.put throws NullPointerException on a null value.
    	data.put("prop41", datetime);
    	data.put("eVar41", "D=c41");
    }

    /**
     * trackLinkApps - アプリ連携
     * @return データ
     */
    public static Hashtable<String, Object> trackLinkApps() {
        // Cached under link-app as the top of the apps-cooperation section. Only eVar32 and eVar33
        // are set here; the matching props come from trackClickAction.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:apps-cooperation");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:apps-cooperation");
        data.put("prop2", "smartg-link_app:android:apps-cooperation");
        data.put("prop52", "smartg-link_app:apps-cooperation");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        return data;
    }

    /**
     * trackLinkAppsStore - アプリ連携_Store起動
     * 
     * Store起動ボタンをタップした時
     * 
     * @return データ
     */
    public static Hashtable<String, Object> trackLinkAppsStore() {
        // Built fresh by trackWebTapAction for link-app_STORE, which then adds prop32, prop33 and
        // prop36. eVar36 as D=c36 pairs with that added description.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:apps-cooperation:storelink");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:apps-cooperation");
        data.put("prop2", "smartg-link_app:android:apps-cooperation:storelink");
        data.put("prop52", "smartg-link_app:apps-cooperation:storelink");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        data.put("eVar36", "D=c36");
        return data;
    }

    /**
     * trackLinkAppsLaunch - アプリ連携_アプリ起動
     * 
     * アプリ起動ボタンをタップした時
     * 
     * @return データ
     */
    public static Hashtable<String, Object> trackLinkAppsLaunch() {
        // Built fresh by trackWebTapAction for link-app_APP. It shares prop1 with the store table
        // and differs only in the launch child segment.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:apps-cooperation:launch");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:apps-cooperation");
        data.put("prop2", "smartg-link_app:android:apps-cooperation:launch");
        data.put("prop52", "smartg-link_app:apps-cooperation:launch");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        data.put("eVar36", "D=c36");
        return data;
    }

    /**
     * trackOdekakeStore - お出かけ時情報_Store起動
     * 
     * Store起動ボタンをタップした時
     * 
     * @return データ
     */
    public static Hashtable<String, Object> trackOdekakeStore() {
        // Built fresh for odekake_STORE. Its section equals the goingout page of trackGoOut, and
        // storelink is the child segment.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:goingout:storelink");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:goingout");
        data.put("prop2", "smartg-link_app:android:goingout:storelink");
        data.put("prop52", "smartg-link_app:goingout:storelink");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        data.put("eVar36", "D=c36");
        return data;
    }

    /**
     * trackOdekakeLaunch - お出かけ時情報_アプリ起動
     * 
     * アプリ起動ボタンをタップした時
     * 
     * @return データ
     */
    public static Hashtable<String, Object> trackOdekakeLaunch() {
        // Built fresh for odekake_APP; it is the launch counterpart of trackOdekakeStore under the
        // same goingout section.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:goingout:launch");
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:goingout");
        data.put("prop2", "smartg-link_app:android:goingout:launch");
        data.put("prop52", "smartg-link_app:goingout:launch");
        data.put("eVar32", "D=c32");
        data.put("eVar33", "D=c33");
        data.put("eVar36", "D=c36");
        return data;
    }

    /**
     * trackDelerNewsDetail2 - ディーラーニュース詳細
     */
    public static void trackDelerNewsDetail2() {
        // Built per call as the detail child of the dealernews section, the page that
        // trackRemoteMaintenance reports at the top level.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:dealernews:detail"); 
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:dealernews");
        data.put("prop2", "smartg-link_app:android:dealernews:detail");
        data.put("prop52", "smartg-link_app:dealernews:detail"); 
        data.put("prop32", TrackingHelper.getTrackTelemaType());
        data.put("eVar32", "D=c32");
        data.put("prop33", TrackingHelper.getTrackUserID());
        data.put("eVar33", "D=c33");
    }

    /**
     * 指定の起動元画面(車位置、スポット地図、Gメモリー詳細等)からの場合のみ打点データを作成する
     */
    public static void trackNaviRun2(String location) {
        // Only six origins pass this check; any other location returns without building a table,
        // and a null location throws NullPointerException at the first equals. For example,
        // "SpotMap" continues, but "spotmap" returns, because equals is case-sensitive.
        if (!location.equals("OpsLocationDetail") && !location.equals("GmemoryDetail")
                && !location.equals("MyrouteDetail") && !location.equals("SpotMap")
                && !location.equals("CarPositionDetail") && !location.equals("MyDealerShopInfo")) {
            return;
        }
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        // The page fields use the same fixed string for every accepted origin. The origin itself
        // is recorded only in prop37, paired with eVar37 as D=c37.
        data.put("pageName", "smartg-link_app:android:起動元毎に任意指定"); 
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:起動元毎に任意指定");
        data.put("prop2", "smartg-link_app:android:起動元毎に任意指定");
        data.put("prop52", "smartg-link_app:android:起動元毎に任意指定"); 
        data.put("prop32", TrackingHelper.getTrackTelemaType());
        data.put("eVar32", "D=c32");
        data.put("prop33", TrackingHelper.getTrackUserID());
        data.put("eVar33", "D=c33");
        data.put("prop37", location);
        data.put("eVar37", "D=c37");
    }

    /**
     * 位置探索Lastonemile画面にてラストワンマイル実行ボタンをタッチした時
     * 
     */
    public static void lastonemile() {
        // Built per call as the lastonemile-spotsearch child of the placesearch section. prop1
        // stops at placesearch, while pageName and prop2 include the child, and the user fields
        // are read at call time.
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("pageName", "smartg-link_app:android:placesearch:lastonemile-spotsearch"); 
        data.put("hier1", "D=pageName");
        data.put("prop4", "smartg-link_app");
        data.put("eVar1", "D=c4");
        data.put("channel", "smartg-link_app:android");
        data.put("eVar52", "D=ch");
        data.put("prop1", "smartg-link_app:android:placesearch");
        data.put("prop2", "smartg-link_app:android:placesearch:lastonemile-spotsearch");
        data.put("prop52", "smartg-link_app:placesearch:lastonemile-spotsearch"); 
        data.put("prop32", TrackingHelper.getTrackTelemaType());
        data.put("eVar32", "D=c32");
        data.put("prop33", TrackingHelper.getTrackUserID());
        data.put("eVar33", "D=c33");
    }
}
