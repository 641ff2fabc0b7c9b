/*
 * Receives Firebase Cloud Messaging callbacks and turns data messages into status-bar
 * notifications that open LoginSplashActivity. A new token is only saved through
 * GoogleCloudMessagingUtil.setToken. An incoming message is dropped unless the restored logged-in
 * user matches the registered_user saved after registration; otherwise its data map is routed by
 * key to one of three builders, for push mail, traffic jam or app-launch messages. Each kind has
 * its own notification id, PendingIntent request code and, on Android O and later, channel. A new
 * message therefore replaces an earlier one of the same kind but leaves the other kinds shown.
 */
package jp.co.alridor.smartGLINK.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.LoginSplashActivity;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.util.Log4z;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Firebase Cloud Messaging サービスからプッシュ通知を受信します。
*/
public class PushNotificationReceiver extends FirebaseMessagingService {

        /**
         * Prefix for the log lines written in onMessageReceived.
         */
        private static final String TAG = PushNotificationReceiver.class.getSimpleName();

        /** プッシュメール */
        private static final int NOTIFICATION_DM_IDENTIFIER = 93841255;
        /** 渋滞プッシュ情報 */
        private static final int NOTIFICATION_JAM_IDENTIFIER = 23842351;
        /** 起動促進プッシュ */
        private static final int NOTIFICATION_APPSTART_IDENTIFIER = 59375739;

        // Push Payload キー
        /** プッシュメール(アラート) */
        private static final String PUSH_ALERT_MESSAGE = "alert";
        /** プッシュメール(badge) */
        private static final String PUSH_MAIL_COUNT = "badge";
        /** 渋滞プッシュ */
        private static final String FROM_NAME = "fromname";
        /** 渋滞プッシュ */
        private static final String TO_NAME = "toname";
        /** 渋滞プッシュ */
        private static final String PUSH_TRAFFIC_JAM = "tpn";
        /** 起動促進 */
        private static final String PUSH_LAUNCH_APP = "lpm";
        /** 起動促進 */
        private static final String DISPLAY_ID = "displayid";
        /** 起動促進 */
        private static final String MESSAGE = "message";
        /** 起動促進 */
        private static final String SUB_MESSAGE = "submessage";

        /**
         * The system creates the service through this public no-argument constructor; all fields
         * are static constants, so there is nothing to set up.
         */
        public PushNotificationReceiver() {}

        /** プッシュサービスへ登録するトークンを受け取り、保存する（登録はメニュー表示時に行う） */
        @Override
        public void onNewToken(String token) {
                // No request is sent from here; only the stored token changes, and it waits in the
                // preferences until register runs.
                GoogleCloudMessagingUtil.setToken(this, token);
        }

        /**
         * Everything, from the user check to posting the notification, is wrapped so that any
         * exception is logged as fatal instead of escaping the service.
         */
        @Override
        public void onMessageReceived(RemoteMessage message) {
                try {
                        // With nobody logged in, or with a logged-in user other than the
                        // registered one, the message is discarded and no notification appears.
                        if (!isEqualLogonUserAndDeviceTokenRegister(PushNotificationReceiver.this)) {
                                return;
                        }
                        Log4z.info(TAG, "From: " + message.getFrom());

                        if (message.getData().size() > 0) {
                                Log4z.info(TAG, "Message data payload: " + message.getData());
                        }

                        // The notification part of the message is only logged; what is shown is
                        // built from the data map alone.
                        if (message.getNotification() != null) {
                                Log4z.info(TAG, "Message Notification Body: " + message.getNotification().getBody());
                        }

                        createNotification(this, message.getData());
                } catch (Exception e) {
                        Log4z.fatal(e, "MyFirebaseMessagingService.onMessageReceived");
                }
        }

        /**
         * A null map shows nothing. The keys are then tested in a fixed order, and only the first
         * match produces a notification.
         */
        private void createNotification(Context context, Map<String, String> payload){

                // ペイロードが無ければ何もしない
                if (payload == null)
                        return;
                // プッシュメール受信
                String alert = payload.get(PUSH_ALERT_MESSAGE);
                String badge = payload.get(PUSH_MAIL_COUNT);
                // 起動促進受信
                String lpm = payload.get(PUSH_LAUNCH_APP);
                // 渋滞情報受信
                String traffic = payload.get(PUSH_TRAFFIC_JAM);

                // Push mail needs both alert and badge. Example: a payload with alert, badge and
                // tpn shows only the mail notification; one with alert but no badge falls through
                // to tpn or lpm; one with none of these keys shows nothing.
                if ((alert != null) && (badge != null)){
                        // PUSHメール受信処理。
                        createNavigationNotification(context, alert, badge);
                } else if (traffic != null){
                        // 渋滞情報受信処理。
                        Log4z.trace("渋滞Pushを受信。Notificationを作成します");
                        // The tpn value is itself a JSON string, parsed inside the traffic method.
                        createTrafficJamNotification(context, traffic);
                } else if (lpm != null) {
                        // 起動促進受信。
                        createLauncherStartNotification(context, lpm);
                }
        }

        /**
         * Returns true only when a logged-in user can be restored, a registered_user has been
         * saved, and the two ids are equal; a missing value on either side gives false.
         */
        private boolean isEqualLogonUserAndDeviceTokenRegister(Context context){

                // ログオンユーザーを取得する
                GBookUser user = AuthConnector.getInstance().restoreGBookUser(context);
                if (null == user) {
                        return false;
                }
                // 登録済みユーザーとログオンユーザーが一致しない場合スキップ。
                SharedPreferences gcmPref = GoogleCloudMessagingUtil.getGCMPreferences(context);

                // registered_user is written by GoogleCloudMessagingUtil.storeRegistrationId after
                // the push service accepted the registration.
                String userId = gcmPref.getString("registered_user", null);

                if(null == userId) {
                        return false;
                }
                return user.getUserId().equals(userId);
        }

        /**
         * PUSHメール受信時のNotification作成処理。
         * @param context アプリケーションコンテキスト
         * @param alert プッシュメールのタイトル
         * @param badge 未読件数
         */
        private void createNavigationNotification(Context context, String alert, String badge) {

                // Bundleパラメータ付きIntent作成
                Intent intent = new Intent(context, LoginSplashActivity.class);

                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The mode extra is "remote-mail" here, "navi-jam-push" for traffic and
                // "launchapp-push" for launch pushes, so the opened activity can tell the kinds
                // apart.
                intent.putExtra("mode", "remote-mail");

                // Intent実行時のフラグ:FLAG_CANCEL_CURRENTで前回情報を書き換え
                PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_DM_IDENTIFIER, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Without a NotificationManager nothing is shown and the method ends quietly.
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager == null) {
                        return;
                }

                Notification.Builder builder;

                // From Android O a notification must belong to a channel, so the channel is looked
                // up and created on first use.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // オレオ以降の処理

                        String channelId = "GL_launch_002";
                        // getNotificationChannel returns null until the channel exists, so the
                        // name and importance are set only on first creation; this code never
                        // updates an existing channel.
                        NotificationChannel channel = manager.getNotificationChannel(channelId);

                        // チャンネル設定
                        if (channel == null) {
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                // チャンネル作成
                                channel = new NotificationChannel(channelId, getString(R.string.notification_name_push_mail), importance);
                                manager.createNotificationChannel(channel);
                        }
                        // ビルダー
                        builder = new Notification.Builder(getApplicationContext(), channelId);
                } else {
                        // レガシー処理
                        // ビルダ
                        builder = new Notification.Builder(getApplicationContext());
                }

                // Notification作成。
                Notification notification = builder
                        .setSmallIcon(R.drawable.sgi_notification)
                        .setTicker(context.getApplicationInfo().name)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(contentIntent)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(alert)
                        .setAutoCancel(true).build();

                // The fixed id makes a new mail push replace the one already in the status bar
                // instead of adding another.
                manager.notify(NOTIFICATION_DM_IDENTIFIER, notification);
        }

        /**
         * 渋滞情報を受信した時に作成するNotification
         * @param context アプリケーションコンテキスト
         * @param payload Push情報
         */
        private void createTrafficJamNotification(Context context, String payload) {
                // The jam flag is set before the payload is parsed, so it stays set even when
                // parsing fails and no notification appears.
                AppMain.setJamPush(true);
                // インテントの作成
                Intent intent = new Intent(context, LoginSplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 受信画面の設定
                intent.putExtra("mode", "navi-jam-push");
                // The raw tpn JSON text is passed on unchanged in the intent.
                intent.putExtra("message-payload", payload);

                // 前回のNotificationをキャンセルして、新しいNotificationで更新することを設定。
                PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_JAM_IDENTIFIER, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // JSONParserの作成。
                String fromName;
                String toName;

                try {
                        // fromname and toname are both required: getString throws JSONException
                        // for a missing key, and the method then logs and returns. Example:
                        // {"fromname":"A"} shows nothing.
                        JSONObject payloadJson = new JSONObject(payload);
                        fromName = payloadJson.getString(FROM_NAME);
                        toName = payloadJson.getString(TO_NAME);

                } catch (JSONException e) {
                        Log4z.fatal(e, " fatal error createTrafficJamNotification");
                        return;
                }

                // Notificationの参照を取得
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (manager == null) {
                        return;
                }

                // The text built below takes its title from form_msg_traffic_jam_info1 and fills
                // fromName and toName, in that order, into form_msg_traffic_jam_info2.
                Notification.Builder builder;

                // Same channel handling as the mail path, but with its own id and name, so traffic
                // notifications have separate channel settings on the device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // オレオ以降の処理
                        String channelId = "GL_launch_003";
                        NotificationChannel channel = manager.getNotificationChannel(channelId);

                        // チャンネル設定
                        if (channel == null) {
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                // チャンネル作成
                                channel = new NotificationChannel(channelId, getString(R.string.notification_name_push_traffic), importance);
                                manager.createNotificationChannel(channel);
                        }
                        // ビルダー
                        builder = new Notification.Builder(getApplicationContext(), channelId);
                } else {
                        // レガシー処理
                        // ビルダ
                        builder = new Notification.Builder(getApplicationContext());
                }

                // Notification作成。
                Notification notification = builder
                        .setSmallIcon(R.drawable.sgi_notification)
                        .setTicker(context.getApplicationInfo().name)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(contentIntent)
                        .setContentTitle(context.getString(R.string.form_msg_traffic_jam_info1))
                        .setContentText(context.getString(R.string.form_msg_traffic_jam_info2, fromName, toName))
                        .setAutoCancel(true).build();

                // Notificationをセット。
                manager.notify(NOTIFICATION_JAM_IDENTIFIER, notification);

        }

        /**
         * 起動促進情報を受信し端末のステータスバーにセットする
         * @param context アプリケーションコンテキスト
         * @param payload Push情報
         */
        private void createLauncherStartNotification(Context context, String payload) {

                String message, submessage, display_id;

                try {
                        JSONObject payloadJson = new JSONObject(payload);
                        // displayid, message and submessage must all be present in the lpm JSON;
                        // if any is missing, the method returns before anything is shown. message
                        // becomes the title and submessage the body.
                        display_id = payloadJson.getString(DISPLAY_ID);
                        message = payloadJson.getString(MESSAGE);
                        submessage = payloadJson.getString(SUB_MESSAGE);

                } catch (JSONException e) {
                        Log4z.fatal(e, " fatal error createTrafficJamNotification");
                        return;
                }

                // These lines log the raw payload and each parsed field.
                Log4z.info("> >" + PUSH_LAUNCH_APP + "：" + payload);
                Log4z.info("> >display_id：" + display_id);
                Log4z.info("> >" + MESSAGE + "：" + message);
                Log4z.info("> >" + SUB_MESSAGE + "：" + submessage);

                // インテントの作成
                Intent intent = new Intent(context, LoginSplashActivity.class);
                // This uses NOTIFICATION_APPSTART_IDENTIFIER as the PendingIntent request code,
                // while the mail and traffic notifications use their own ids. FLAG_CANCEL_CURRENT therefore replaces
                // only a PendingIntent with the same request code.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 受信画面の設定
                intent.putExtra("mode", "launchapp-push");

                // 前回のNotificationをキャンセルして、新しいNotificationで更新することを設定。
                PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_APPSTART_IDENTIFIER, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Notificationの参照を取得
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Checking the manager here means createBuilder never takes its null branch, so
                // the chained setters below always get a builder.
                if (manager == null) {
                        return;
                }

                // Notification作成。
                Notification notification = createBuilder(context, "GB_launch_004", R.string.notification_name_push_start, manager)
                        .setSmallIcon(R.drawable.sgi_notification)
                        .setTicker(context.getApplicationInfo().name)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(contentIntent)
                        .setContentTitle(message)
                        .setContentText(submessage)
                        .setAutoCancel(true).build();

                // Notificationをセット。
                manager.notify(NOTIFICATION_APPSTART_IDENTIFIER, notification);
        }

        /**
         * ビルダーオブジェクト作成
         *
         * @param context 　アプリケーション コンテキスト
         * @param channelId 　チャンネルid
         * @param nameStrng 　文字列id
         * @param manager マネージャー
         * @return ビルダーオブジェクト
         */
        private Notification.Builder createBuilder(Context context, String channelId, int nameStrng, NotificationManager manager) {

                // 　マネージャーnull判定
                if (manager == null) {
                        // This is the only way this method returns null.
                        return null;
                }

                Notification.Builder builder;

                // Same channel logic that the mail and traffic methods write inline, here taking
                // the channel id and name resource as parameters; the launch push passes
                // "GB_launch_004".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // チャンネル取得
                        NotificationChannel channel = manager.getNotificationChannel(channelId);

                        // チャンネル設定
                        if (channel == null) {
                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                // チャンネル作成
                                channel = new NotificationChannel(channelId, getString(nameStrng), importance);
                                manager.createNotificationChannel(channel);
                        }
                        // ビルダー
                        builder = new Notification.Builder(getApplicationContext(), channelId);
                } else {
                        // レガシー処理
                        // ビルダ
                        builder = new Notification.Builder(getApplicationContext());
                }

                // The builder is returned unbuilt; the caller adds the content and calls build.
                return builder;
        }
}
