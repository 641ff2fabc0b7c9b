/*
 * Picks one NaviAppBehavior subclass for the running app and exposes it as a process-wide
 * singleton. initBehavior reads the application's package name and looks it up in classTable to
 * get an implementation class name. It creates that class by reflection, and a debug flag from
 * auSmartPassAppBehavior or GLinkAppBehavior can swap in that class instead. getBehavior only
 * returns the stored instance, so initBehavior must succeed first or getBehavior throws
 * IllegalStateException. Subclasses supply the abstract feature answers, and the concrete boolean
 * methods give defaults they can override.
 */
package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;

import java.util.HashMap;

/**
 * NAVIアプリ固有処理を管理するクラスです
 */
public abstract class NaviAppBehavior {

    /**
     * アプリが動作するディレクトリ名を返します
     */
    public abstract String getAppDirectoryName();

    /**
     * アプリのメニューオプションを返します
     */
    public abstract MenuOption getAppMenuOption();

    /**
     * ナビゲーションが規制されているかを返します
     *
     * @param context 使用しているコンテキスト
     */
    public abstract boolean isRegulationNavigation(Context context);

    public abstract void setRegulationNavigation(Context context);

    /**
     * 地図許諾文の取得を行います
     */
    public abstract String getMapPermissionText();

    /**
     * ナビ機能のオプションを設定します
     *
     */
    public static class MenuOption {

        public MenuOption() {

        }

    }

    /**
     * Written only by initBehavior and never replaced afterwards; both static accessors are
     * synchronized on the class, so a thread calling getBehavior sees the value another thread
     * stored.
     */
    private static NaviAppBehavior instance;
    /**
     * Keys are exact package names and values are fully qualified class names; several packages
     * may share one implementation, as both GLink-related keys do.
     */
    private static HashMap<String, String> classTable = new HashMap<String, String>();

    // パッケージ名と NaviAppBehavior 実装クラス名の対応表
    static {
        classTable.put("jp.co.alridor.smartGBOOK.navi",
                "jp.co.alridor.smartGBOOK.navi.GLinkAppBehavior");
        classTable.put("jp.co.alridor.smartGBOOK",
                "jp.co.alridor.smartGBOOK.navi.TConnectAppBehavior");
        classTable.put("jp.co.alridor.smartGBOOKDev",
                "jp.co.alridor.smartGBOOK.navi.TConnectDevAppBehavior");
        classTable.put("jp.co.alridor.smartGLINK",
                "jp.co.alridor.smartGBOOK.navi.GLinkAppBehavior");
        classTable.put("jp.co.alridor.smartpass.smartGBOOK",
                "jp.co.alridor.smartGBOOK.navi.auSmartPassAppBehavior");
        classTable.put("net.lorlalio.standalonenavidebug",
                "jp.co.alridor.smartGBOOK.navi.TConnectDevAppBehavior");
    }

    /**
     * 処理を書き換えるNaviAppBehaviorを初期化します
     *
     * @param context ApplicationContext
     */
    public static synchronized void initBehavior(Context context) {
        // The first successful call wins: later calls return here whatever context they pass, even
        // null, and never re-read the package name.
        if (instance != null) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        // Uses the application context's package name, so any Context from the same app resolves
        // to the same entry.
        String packageName = context.getApplicationContext().getPackageName();

        String className = classTable.get(packageName);
        // An unknown package fails fast, and instance stays null, so getBehavior keeps throwing
        // until a call succeeds.
        if (className == null) {
            throw new IllegalArgumentException("className == null");
        }

        Class<?> clazz;
        try {
            // Reflection failures are rethrown as unchecked IllegalArgumentException, so callers
            // get the same exception type as for a bad context or an unknown package.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e1) {
            throw new IllegalArgumentException(e1.getMessage());
        }

        NaviAppBehavior behavior;
        try {
            // newInstance needs an accessible no-argument constructor; the cast assumes the named
            // class extends NaviAppBehavior.
            behavior = (NaviAppBehavior) clazz.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Failed to instantiation : " + className);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Failed to instantiation : " + className);
        }

        // The au Smart Pass debug check runs first and so wins over the GLink one. For example,
        // package jp.co.alridor.smartGBOOK maps to TConnectAppBehavior, but with GLink debug
        // enabled the stored instance becomes GLinkAppBehavior.
        if (auSmartPassAppBehavior.isAuSmartPassDebugEnable()) {
            Class<?> clazz2;
            try {
                clazz2 = Class.forName("jp.co.alridor.smartGBOOK.navi.auSmartPassAppBehavior");
            } catch (ClassNotFoundException e1) {
                throw new IllegalArgumentException(e1.getMessage());
            }

            NaviAppBehavior debugBehavior = null;
            try {
                debugBehavior = (NaviAppBehavior) clazz2.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalArgumentException("Failed to instantiation : " + className);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Failed to instantiation : " + className);
            }

            if (debugBehavior != null) {
                behavior = debugBehavior;
            }
        } else if (GLinkAppBehavior.isGLinkDebugEnable()) {
            Class<?> clazz3;
            try {
                clazz3 = Class.forName("jp.co.alridor.smartGBOOK.navi.GLinkAppBehavior");
            } catch (ClassNotFoundException e1) {
                throw new IllegalArgumentException(e1.getMessage());
            }

            NaviAppBehavior debugBehavior = null;
            try {
                debugBehavior = (NaviAppBehavior) clazz3.newInstance();
            } catch (InstantiationException e) {
                throw new IllegalArgumentException("Failed to instantiation : " + className);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Failed to instantiation : " + className);
            }

            if (debugBehavior != null) {
                behavior = debugBehavior;
            }
        }
        // Assigned only after every step has succeeded, so a call that throws leaves instance null
        // and a later call can retry.
        instance = behavior;
    }

    /**
     * マイルート登録が利用可能かを判定します
     *
     * @return 利用可能時 true / それ以外 false
     */
    public boolean isMyRouteRegistrationAvailable() {
        // Default answer; a subclass overrides this to turn the feature off.
        return true;
    }

    /**
     * NaviConにからの引継ぎの表示を判定します
     *
     * @return NaviConからの引継ぎ可能時 true / それ以外 false
     */
    public boolean isNaviConAvailable() {
        return true;
    }

    /**
     * NaviConに対してHomeInfoの同期を許可するかを判定します
     *
     * @return HomeInfo同期可能時true/それ以外 false
     */
    public boolean isSyncHomeInfoAvailable() {
        return true;
    }

    /**
     * 音声エージェント導入可能か否か
     *
     * @return true:導入可能、false:導入不可能
     */
    public abstract boolean isVoceAgentAvailable();

    /**
     * VICS・交通通行実績の利用可否を返します
     */
    public abstract boolean isVicsAvailable();

    /**
     * 自治体地図対応の利用可否を返します
     */
    public abstract boolean isCityMapAvailable();


    /**
     * ナビゲーションが常に利用可能かを返します
     */
    public abstract boolean isNavigationAlwaysAvailable();


    /**
     * HELPNET機能利用の可否を返します
     *
     * @return true:利用可能 false:利用不能
     */
    public abstract boolean isHelpnetAvailable();

    /**
     * 渋滞プッシュ通知が有効かを返します<br>
     * @return true:有効 false:無効
     */
    public boolean isTrafficJamPushEnable() {
        return true;
    }

    /**
     * 地図DLエラー画面の表示有無を判定します<br>
     * @return true:表示する false:表示しない
     */
    public boolean isMapDownloadErrorScreenAvailable() {
        return true;
    }

    /**
     * 購入済み扱いのデバッグ設定が有効かを返します
     */
    public boolean isPurchasedDebugEnable() {
        // Off by default, unlike the other concrete flags, which default to true.
        return false;
    }


    /**
     * Throws rather than returning null, so callers never need a null check, but they must not run
     * before initBehavior.
     */
    public static synchronized NaviAppBehavior getBehavior() {
        if (instance == null) {
            throw new IllegalStateException("intance == null. Did you call initBehavior?");
        }
        return instance;
    }

}
