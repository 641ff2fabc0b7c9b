/*
 * Handles intents from a cooperating app and, in passport mode, calls that app back with the
 * user's card ID and passport. handleIntent reads the "mode" extra. For "passport" it records the
 * start-up mode in AppMain, clears the stored start-up intent, and calls executeGetPassport. That
 * method takes the callback target from the intent's extras and only proceeds when the target
 * package's signature matches this app's. It then takes the card ID from the stored user and
 * rejects the internal placeholder ID. launchVCApplication builds and starts the explicit callback
 * intent and can also be called directly. Separately, createNavigateDetailFormItemFromIntent turns
 * destination extras into a FormItem for a spot-detail screen.
 */
package jp.co.alridor.smartGLINK.va;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * V/A連携.
 */
public class ValuesChainCooperation {

    /**
     * <p>Intentのkey: モード
     */
    private static final String PARAMETER_MODE = "mode";

    /**
     * <p>Intentのkey: UserID
     */
    private static final String PARAMETER_USERID = "uid";

    /**
     * <p>Intentのkey: パスポート
     */
    private static final String PARAMETER_PASSPORT = "passport";

    /**
     * <p>Intentのkey: アプリ識別子
     */
    private static final String PARAMETER_APPNAME = "appname";

    /**
     * <p>Intentのkey: コールバック先のパッケージ
     */
    private static final String PARAMETER_PACKAGE = "callbackpackage";

    /**
     * <p>Intentのkey: コールバック先のクラス名
     */
    private static final String PARAMETER_CLASSNAME = "callbackclassname";

    /**
     * <p>Intentのkey: ボタンのキャプション
     */
    private static final String PARAMETER_BUTTON_CAP = "buttoncaption";

    /**
     * <p>Intentのkey: 起動パラメータ.
     */
    private static final String PARAMETER_BOOTPARAM = "bootparam";

    /**
     * <p>Intentのkey: コールバック時に付加するパスポート
     */
    private static final String PARAMETER_PASSPORT_CALLBACK = "pspt";
    /**
     * <p>コールバック時に付加する自アプリの識別子
     */
    public final static String APPNAME_SMARTGBOOK = "smartglink";

    /**
     * <p>V/Aからの呼び出しのmode：
     * 		ユーザ情報のアップグレード
     * </p>
     */
    public static final String MODE_UPGRADEUSER = "upgradeuser";

    /**
     * <p>V/Aからの呼び出しのmode：
     * 		パスポート付加でコールバックする
     * </p>
     */
    public static final String MODE_PASSPORT = "passport";

    /**
     * <p>コールバック情報の詳細モード：起動時
     */
    public static final String CALLBACK_MODE_BOOT = "boot";


    /**
     * V/A連携用のIntentを解釈して必要な処理を行う
     * @param app アプリケーション
     * @param intent Intentクラスのインスタンス
     * @return true:コールバックを起動した
     */
    public static boolean handleIntent(Application app, Intent intent){
        // Only the passport branch can set result to true; a null, unknown or upgradeuser mode
        // always returns false.
        boolean result = false;
        //modeの解釈
        String mode = intent.getStringExtra(ValuesChainCooperation.PARAMETER_MODE);
        if( mode == null ){
            //何もせず抜ける
            ;
        }else if(ValuesChainCooperation.MODE_PASSPORT.equals(mode)){
            //起動方法をパスポートを取得と認識する
        	AppMain.setStartUpMode(mode);
            // The stored start-up intent is cleared in both recognised modes; upgradeuser also
            // resets the mode to null.
            AppMain.setStartUpIntent(null);//Intentのサニタイズ
            //パスポートを取得して他のプログラムにコールバック
            result = ValuesChainCooperation.executeGetPassport(app, intent);
        }else if(ValuesChainCooperation.MODE_UPGRADEUSER.equals(mode)){
            AppMain.setStartUpMode(null);
            AppMain.setStartUpIntent(null);//Intentのサニタイズ
        }else{
            //何もせず抜ける
            ;
        }
        return result;
    }
    
    /**
     * パスポートを取得してコールバックするIntent発行処理.
     * @param context コンテキスト
     * @param intent 呼び出し元のIntent
     * @return true:コールバックを起動した
     */
    private static boolean executeGetPassport(Context context, Intent intent) {
        // checkSignatures returns SIGNATURE_MATCH only when both packages are installed and signed
        // with the same certificates, so an absent or differently signed callback package gets no
        // callback. info is only non-null when the package name extra was present.
        boolean result = false;
        //コールバック情報の入手
        CallbackInfo info = generateCallBackInfoFromIntent(intent);

        //パスポートの取得を試みる
        //(渡す先はこのアプリと同じ署名のアプリに限る)
        if(info != null && context.getPackageManager().checkSignatures(context.getPackageName(), info.getCallbackPackage()) == PackageManager.SIGNATURE_MATCH){
            String userId = restoreCardID(context);
            // If either the card ID or the passport is null, no callback is attempted and false is
            // returned without a dialog. Empty strings do reach launchVCApplication, which rejects
            // them.
            String passport = GbmoInterface.getPassport();

            //コールバック処理を実行
            if(userId != null && passport != null){
                // The callback mode is always "boot" on this path, whatever mode the caller sent.
                result = launchVCApplication(context, ValuesChainCooperation.CALLBACK_MODE_BOOT, userId, passport, info);
            }
        }
        return result;
    }

    /**
     * V/A呼び出しIntent 発行処理: インタフェース（公開）.
     * @param context 呼び出し元コンテキスト
     * @param mode コールバック時のmode
     * @param userId コールバック時に付加するユーザID
     * @param passport コールバック時に付加するユーザパスポート
     * @param info 呼び出し先情報
     * @return true:呼び出しに成功した
     */
    public static boolean launchVCApplication(Context context, String mode, String userId, String passport, CallbackInfo info) {
        //コールバック側の入力確認
        if(! ValuesChainCooperation.validateIdAndPassport(userId, passport)){
            // An empty or null ID or passport shows a generic error dialog on AppMain's current
            // activity and returns false without launching anything.
            DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
        }else{
            try {
                //コールバック用Intent作成
                Intent intent = new Intent();
                // The intent targets an explicit component built from the caller-supplied package
                // and class name, so no other app can receive the passport through resolution.
                intent.setClassName(info.getCallbackPackage(), info.getCallbackClassName());
                intent.putExtra(ValuesChainCooperation.PARAMETER_MODE, mode);
                intent.putExtra(ValuesChainCooperation.PARAMETER_USERID, userId);
                // The passport is sent under the "pspt" key, not the "passport" key defined for
                // incoming intents.
                intent.putExtra(ValuesChainCooperation.PARAMETER_PASSPORT_CALLBACK, passport);
                intent.putExtra(ValuesChainCooperation.PARAMETER_APPNAME, ValuesChainCooperation.APPNAME_SMARTGBOOK);
                //起動用パラメータが必要な場合は追加する
                if(info.getBootParam() != null){
                    intent.putExtra(ValuesChainCooperation.PARAMETER_BOOTPARAM, info.getBootParam());
                }

                // NEW_TASK is needed because handleIntent passes an Application context. CLEAR_TOP
                // brings an existing instance of the callback activity to the front instead of
                // stacking a new one.
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                context.startActivity(intent);
                //呼び出しまで成功したのでtrueにする
                return true;
            }catch(ActivityNotFoundException e) {
                // Every exception is converted to a false return after logging, so callers only
                // see success or failure.
                Log4z.error(">>error with launchVCApplication:activity not found");
                return false;
            }catch(Exception e) {
                Log4z.error(">>error with launchVCApplication:undefined error");
                return false;
            }

        }
        return false;
    }

    /**
     * 保存してあるカードIDを取得.
     * 正しくカードIDが取得できない場合はnullになる。
     * @param context コンテキスト
     * @return カードID
     */
    private static String restoreCardID(Context context) {
        //-----------------------
        // カードID
        String defaultCardId = null;
        //-----------------------
        GBookUser gBookUser = AuthConnector.getInstance().restoreGBookUser(context);
        // With no stored user, null is returned, which makes executeGetPassport skip the callback.
        if(gBookUser == null) {
        	return defaultCardId;
        }
        //カードIDを取得
        String cardId = gBookUser.getCardId();

        //内部的に仮登録しているＩＤはカードＩＤとして返さない
        if(ValuesChainCooperation.isInternalIDs(cardId)){
            // The placeholder ID is replaced with null, so it is never sent to another app as a
            // real card ID.
            cardId = defaultCardId;
        }
        return cardId;
    }

    /**
     * <p>コールバックで必要なマンダトリ項目が揃っているか否か.
     * @param userId ユーザID
     * @param passport パスポート
     * @return true:正しく取得できた
     */
    private static boolean validateIdAndPassport(String userId,String passport){
        // Both values must be non-null and non-empty; either one failing makes the whole check
        // false.
        return (
            //userIdがnullまたは空でない
            userId != null && !userId.isEmpty() &&
            //passportがnullまたは空でない
            passport != null && !passport.isEmpty()
        );
    }

    /**
     * 内部的に仮登録とするＩＤの場合はTrue.
     * @param strId ｶｰﾄﾞID
     * @return true:内部ｶｰﾄﾞID
     */
    private static boolean isInternalIDs(final String strId) {
        // The set is rebuilt on every call and holds one entry; a null strId simply returns false.
        @SuppressWarnings("serial")
        Set<String> internalIDs = new HashSet<String>(){{ add("GB#S0000000000000000");}};
    	return internalIDs.contains(strId);
    }
    
    /**
     * <p>バンドル追加パラメータを抽出.
     * @param intent 呼び出し元のIntent
     * @return コールバックに必要な情報（必須項目が欠けている場合はnull）
     */
    private static CallbackInfo generateCallBackInfoFromIntent(Intent intent){
        //バンドル追加パラメータの抽出
        String packageName = intent.getStringExtra(ValuesChainCooperation.PARAMETER_PACKAGE);
        // The package, class, button caption and app name extras are all required; bootParam is
        // optional and may be null.
        String className = intent.getStringExtra(ValuesChainCooperation.PARAMETER_CLASSNAME);
        String buttonCaption = intent.getStringExtra(ValuesChainCooperation.PARAMETER_BUTTON_CAP);
        String appName = intent.getStringExtra(ValuesChainCooperation.PARAMETER_APPNAME);
        String bootParam = intent.getStringExtra(ValuesChainCooperation.PARAMETER_BOOTPARAM);
        //マンダトリ項目チェック
        if(packageName == null || className == null || buttonCaption == null ||  appName == null){
            // A missing required extra yields null, which executeGetPassport treats as "no
            // callback".
            return null;
        }else{
            CallbackInfo vo = new CallbackInfo(packageName, className, buttonCaption, appName, bootParam);
            return vo;
        }
    }
    
    /**
     * 詳細ナビへ遷移するためのIntent情報を作成する。
     * 
     * @param intent 起動元のIntent
     * @return フォームアイテム
     */
    public static FormItem createNavigateDetailFormItemFromIntent(Intent intent){
    	// rtObj stays null and is returned as null only when the supplied encoding name is
    	// unsupported.
    	FormItem rtObj = null;
    	
		String mode = intent.getStringExtra("mode");

		String model = intent.getStringExtra("model");
		String dname = "";
		String dlat = intent.getStringExtra("dlat");
		String dlon = intent.getStringExtra("dlon");
		String daddr = "";
		String dtel = intent.getStringExtra("dtel");
		String datum = intent.getStringExtra("datum");
		String encoding = intent.getStringExtra("encoding");

		String targetEncoding = "UTF-8";
		try{
			// A missing or empty "encoding" extra falls back to UTF-8; any other value is used as
			// the charset name for the byte-array extras.
			if(encoding == null || encoding.equals("")) {
				targetEncoding = "UTF-8";
			}else {
				targetEncoding = encoding;
			}
			
			//dnameの値を受け取る
			if(intent.getByteArrayExtra("dname") != null) {
				// dname and daddr arrive as byte arrays and are decoded with targetEncoding. When
				// absent, they stay empty strings rather than null.
				dname = new String(intent.getByteArrayExtra("dname"), targetEncoding);
			}
			//dlatの値を受け取る
			if(intent.getStringExtra("dlat") != null) {
				dlat = intent.getStringExtra("dlat");
			}
			//dlonの値を受け取る
			if(intent.getStringExtra("dlon") != null) {
				dlon = intent.getStringExtra("dlon");
			}

			//daddrの値を受け取る
			if(intent.getByteArrayExtra("daddr") != null) {
				daddr = new String(intent.getByteArrayExtra("daddr"), targetEncoding);
			}
			//dtelの値を受け取る
			if(intent.getStringExtra("dtel") != null) {
				dtel = intent.getStringExtra("dtel");
			}
			Log4z.trace("### createNavigateDetailParamFromIntent debug");
			Log4z.trace("  mode    : " + mode);
			Log4z.trace("  model    : " + model);
			Log4z.trace("  dname    : " + dname);
			Log4z.trace("  dlat    : " + dlat);
			Log4z.trace("  dlon    : " + dlon);
			Log4z.trace("  daddr    : " + daddr);
			Log4z.trace("  dtel    : " + dtel);
			Log4z.trace("  datum    : " + datum);
			Log4z.trace("  encoding    : " + encoding);
			Log4z.trace("  -------------------- ");
			Log4z.trace("  targetEncoding    : " + targetEncoding);
			
			// The item is built only after both decodes succeed, so a partial FormItem is never
			// returned.
			rtObj = new FormItem("0",dname, daddr, "spot-detail", 0);
			rtObj.map.put("header", AppMain.getApp().getString(R.string.form_msg_destination));
			rtObj.map.put("telno", dtel);
			//地点情報
			String location = MyLocation.convertDegreesToMicroDegrees(dlat) + "," + MyLocation.convertDegreesToMicroDegrees(dlon);
			rtObj.map.put("location", location);

		}catch(UnsupportedEncodingException ex){
			// The charset failure is logged, and the method falls through to return null.
			Log4z.fatal(ex, "createNavigateDetailParamFromIntent");
		}	
    		
        
        return rtObj;
    }    
    
    /**
     * コールバック引数.
     */
    public static class CallbackInfo {

        /**
         * <p>コールバックのパッケージ
         */
        private final String callbackPackage;
        /**
         * <p>コールバックのクラス名
         */
        private final String callbackClassName;
        /**
         * <p>ボタンのキャプション
         */
        private final String buttonCaption;
        /**
         * <p>アプリ識別子
         */
        private final String appName;
        /**
        * <p>起動用パラメータ
        */
        private final String bootParam;

        /**
         * <p>「マンダトリ項目」のみのコンストラクタ
         * @param packageName
         * @param className
         */
        public CallbackInfo(String packageName, String className) {
            // Fills the caption and app name with empty strings and leaves bootParam null, so only
            // the package and class name matter for a launch.
            this(packageName, className, "", "", null);
        }

        /**
         * <p>コンストラクタ
         * @param packageName
         * @param className
         * @param buttonCaption
         * @param appName
         */
        @Deprecated
        public CallbackInfo(String packageName, String className, String buttonCaption, String appName) {
            // Forwards with a null bootParam, so no bootparam extra is added at launch.
            this(packageName, className, buttonCaption, appName, null);
        }

        /**
         * <p>コンストラクタ
         * @param callbackPackage コールバックのパッケージ名
         * @param callbackClassName コールバックのクラス名
         * @param buttonCaption ボタンのキャプション
         * @param appName アプリ識別子
         * @param bootParam 起動用パラメータ
         */
        public CallbackInfo(final String callbackPackage, final String callbackClassName,
                final String buttonCaption, final String appName, final String bootParam) {
            this.callbackPackage = callbackPackage;
            this.callbackClassName = callbackClassName;
            this.buttonCaption = buttonCaption;
            this.appName = appName;
            this.bootParam = bootParam;
        }

        public String getCallbackPackage() {
            return this.callbackPackage;
        }
        public String getCallbackClassName() {
            return this.callbackClassName;
        }
        public String getButtonCaption() {
            return this.buttonCaption;
        }
        public String getAppName() {
            return this.appName;
        }
        /**
         * A null value here makes launchVCApplication leave out the bootparam extra entirely.
         */
        public String getBootParam() { return this.bootParam; };
    }
}
