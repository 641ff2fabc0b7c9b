/*
 * Keeps the push-registration state in one private SharedPreferences file and sends the token and
 * user id to the push service. setToken stores a fresh token under registration_id. register
 * compares that token and the user with registered_token and registered_user; when either differs,
 * it sends them from a worker thread through DeviceRegisterConnector, and on success
 * storeRegistrationId records the token, the user and the app versionCode. getRegistrationId
 * returns the stored token only while the saved versionCode matches the installed one.
 * checkPlayService separately tests whether Google Play services can be used on the device.
 */
package jp.co.alridor.smartGLINK.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * GCM配信ユーティリティクラス
 */
public final class GoogleCloudMessagingUtil {

    private static final String TAG = GoogleCloudMessagingUtil.class.getSimpleName();

    /**
     * Google Play Services をアップデートするためのリクエストコード
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 3972;

    /**
     * Google Play Services の利用可否を確認
     *
     * @param activity アクティビティ
     * @return Google Play Services を使用可能であれば true
     */
    public static boolean checkPlayService(Activity activity) {
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());

        // Any result other than SUCCESS yields false; a dialog is shown only for errors the user
        // can resolve, and its outcome comes back to the activity with request code
        // PLAY_SERVICES_RESOLUTION_REQUEST.
        if (resultCode != ConnectionResult.SUCCESS) {
            // 有効なGoogle Playサービス APK が見つからない
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Google Play Services をインストールするためのダイアログを表示する
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }

        return true;
    }

    /**
     * GCMのregistraion_idを取得
     * @param context
     * @return
     */
    public static String getRegistrationId(Context context) {

        final SharedPreferences gcmPreferences = getGCMPreferences(context);
        // An empty string, not null, means no token here, so callers test the result with isEmpty.
        final String registrationId = gcmPreferences.getString("registration_id", "");

        if (registrationId.isEmpty()) {
            return "";
        }

        // With Integer.MIN_VALUE as the default, a missing version entry fails the comparison
        // below. Example: a token saved under versionCode 5 with the app now at 6 gives "", until
        // storeRegistrationId runs again with the new version.
        final int registeredVersion = gcmPreferences.getInt("appVersion", Integer.MIN_VALUE);
        final int currentVersion = getAppVersion(context);

        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * GCMのregistraion_idとuser_idをプッシュサービスへ登録します。
     * @param context
     */
    public static void register(final Context context, final GBookUser user) {

        // A missing context fails loudly, while a null user is a silent no-op.
        if(context == null) {
            throw new IllegalArgumentException("context must not null");
        }

        if(user == null) {
            return;
        }

        // 登録済みユーザーとトークンが同じであれば何もしない。
        SharedPreferences gcmPref = getGCMPreferences(context);
        String reg_user = gcmPref.getString("registered_user", null);
        String reg_token = gcmPref.getString("registered_token", null);

        // Skips when the user id equals registered_user and the current registration_id equals
        // registered_token. Before the first successful registration, registered_token is null, so
        // the check fails and registration goes ahead.
        if(user.getUserId().equals(reg_user) && gcmPref.getString("registration_id", "").equals(reg_token)) {
            return;
        }

        // プッシュサービスへ登録するトークンを取得する。
        final String regId = getToken(context);
        // getToken gives null when no token has been stored yet; then nothing is sent, and a later
        // call after setToken will proceed.
        if (regId == null) {
            return;
        }

        // A new thread per call keeps the blocking request off the caller's thread. The callback
        // below also runs on this thread, because requestRegisterDevice calls handleMessage
        // directly.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    final String userId = user.getUserId();

                    // new Handler() throws on a thread without a Looper, so one is prepared first;
                    // the handler serves here only as a callback object.
                    Looper.prepare();

                    // プッシュサービスへユーザーIDとトークンの登録する。
                    DeviceRegisterConnector.requestRegisterDevice(context, regId, userId, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.arg1) {
                                // Only success stores anything, so a failed attempt leaves the old
                                // registered_* values and the next register call tries again.
                                case 1:

                                    // 端末にトークンを保存する。
                                    storeRegistrationId(context, regId, userId);
                                    Log4z.trace(TAG + ".register() success");

                                    break;
                                // 30 is an error result code from the service and 31 a failed
                                // request; both are only logged.
                                case 30:
                                case 31:
                                    Log4z.warn(TAG + ".register() fail send token connection");
                                    break;
                                default:
                                    Log4z.warn(TAG + ".register() unknown error");
                                    break;
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any exception, whether from the connector or from storing, is logged and
                    // ends the thread.
                    Log4z.error(e.toString(), "fail google cloud messaging registration");
                }
            }
        });
        thread.start();
    }

    /**
     * トークン、アプリのバージョン、登録ユーザーを端末に保存する。
     *
     * @param context
     * @param regId
     * @param userId
     */
    public static void storeRegistrationId(Context context, String regId, String userId) {

        final SharedPreferences gcmPreferences = getGCMPreferences(context);
        // アプリのバージョンを取得する、新規インストールや、アップデートの判別に使う。
        final int appVersion = getAppVersion(context);
        final SharedPreferences.Editor editor = gcmPreferences.edit();

        // registration_id and registered_token get the same value, so the skip check in register
        // matches until setToken changes registration_id.
        editor.putString("registration_id", regId);
        // The saved versionCode is what getRegistrationId compares against the installed version.
        editor.putInt("appVersion", appVersion);
        editor.putString("registered_user", userId);
        editor.putString("registered_token", regId);

        // commit writes synchronously, which is acceptable because this runs on the worker thread
        // started by register.
        editor.commit();
    }

    /**
     * GCM用のプリファレンスを取得する。
     *
     * @param context
     * @return
     */
    public static SharedPreferences getGCMPreferences(Context context) {
        // Every method here, and the receiver, reads this same file "PrefGoogleCloudMessaging", so
        // key names must stay in step across them.
        return context.getSharedPreferences("PrefGoogleCloudMessaging", Context.MODE_PRIVATE);
    }

    /**
     * プッシュサービスへ登録するトークンを保存する。
     *
     * @param context
     * @param token
     */
    public static void setToken(Context context, String token) {

        SharedPreferences.Editor edit = getGCMPreferences(context).edit();
        edit.putString("registration_id", token);
        // Only the token is replaced. registered_user and appVersion stay as they are;
        // register() sends a new token because it differs from registered_token.
        edit.apply();
    }

    /**
     * プッシュサービスへ登録するトークンを取得。
     *
     * @param context
     * @return
     */
    public static String getToken(Context context) {

        // Unlike getRegistrationId, this returns null when absent and does no version check;
        // register relies on that null.
        return getGCMPreferences(context).getString("registration_id", null);
    }

    /**
     * アプリのバージョンを取得する
     *
     * @param context
     * @return
     */
    private static int getAppVersion(Context context) {
        try {
            // Reads the versionCode of this app's own package; a lookup failure becomes an
            // unchecked RuntimeException.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 自身のパッケージ名の情報が得られないため通常起こらない
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

}
