/*
 * Checks push handling by calling PushNotificationReceiver's onNewToken and onMessageReceived
 * directly, then reading the posted notification and its saved tap intent. Most tests first
 * register the device: a new token is sent only once the menu is reopened, and a push that arrives
 * before that posts nothing. The stub marks the user as paid, so jam pushes reach the map. The
 * longest test follows a traffic-jam push from the notification through sign-in to the map, the
 * jam list and back, then sends a second push to the open map.
 */
package jp.co.alridor.smartGLINK.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.function.Predicate;

import com.google.firebase.messaging.RemoteMessage;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamHelper;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamInfoListActivity;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.LoginActivity;
import jp.co.alridor.smartGLINK.activity.LoginSplashActivity;
import jp.co.alridor.smartGLINK.activity.MenuListActivity;
import jp.co.alridor.smartGLINK.activity.MenuTableActivity;
import net.lorlalio.v2.naviengine.TrafficJamPushDisplay;

/** Push registration and the notifications a push posts. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	private CenterStub center;
	private AppHost host;
	private PushNotificationReceiver receiver;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
		// ナビを購入済みの利用者 (渋滞プッシュが地図画面へ届く)
		center.paid = true;
		host = AppHost.signIn(System.out);
		// setupService creates the service and runs its onCreate, so the receiver can be called as
		// if it were live.
		receiver = Robolectric.setupService(PushNotificationReceiver.class);
	}

	@After
	public void tearDown() {
		center.stop();
		AppHost.endProcess();
	}

	@Test
	public void newTokenIsRegisteredForTheSignedInUserWhenTheMenuOpens() {
		registerDevice();
		// The stored registration ID equals the token given to onNewToken in registerDevice.
		assertEquals("token-1", GoogleCloudMessagingUtil.getRegistrationId(host.app()));
	}

	@Test
	public void pushBeforeTheDeviceIsRegisteredShowsNothing() {
		receiver.onMessageReceived(push("alert", "点検のご案内が届きました", "badge", "1"));
		// Without registerDevice, the same push that posts a notification in the next test leaves
		// no active notification.
		assertTrue(notifications().getActiveNotifications().length == 0);
	}

	@Test
	public void mailPushOpensTheAppInRemoteMailMode() {
		registerDevice();
		receiver.onMessageReceived(push("alert", "点検のご案内が届きました", "badge", "1"));
		Notification n = posted();
		assertEquals("点検のご案内が届きました", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("GL_launch_002", n.getChannelId());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LoginSplashActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("remote-mail", tap.getStringExtra("mode"));
		// 後から届いた渋滞のお知らせは、メールの通知のタップを取り消さない
		receiver.onMessageReceived(push("tpn", "{\"fromname\":\"東京\",\"toname\":\"横浜\"}"));
		// The jam push posts its own notification; the mail notification's PendingIntent would
		// read as cancelled if the jam one had replaced it.
		assertFalse(shadowOf(n.contentIntent).isCanceled());
	}

	@Test
	public void trafficJamPushCarriesItsPayloadToTheSplash() {
		registerDevice();
		String tpn = "{\"fromname\":\"東京\",\"toname\":\"横浜\"}";
		receiver.onMessageReceived(push("tpn", tpn));
		Notification n = posted();
		assertEquals(host.app().getString(R.string.form_msg_traffic_jam_info1), n.extras.getString(Notification.EXTRA_TITLE));
		// The text is built from the fromname and toname of the JSON payload.
		assertEquals("東京から横浜までの渋滞情報を表示します。", n.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("navi-jam-push", tap.getStringExtra("mode"));
		// The whole payload string is handed to the splash unchanged, to be read there after
		// sign-in.
		assertEquals(tpn, tap.getStringExtra("message-payload"));
	}

	@Test
	public void trafficJamPushTappedListsItsJamsAndShowsThemOnTheMap() {
		// 渋滞プッシュサーバーが G1 のルートと渋滞 2 つを持つ
		center.jamRoutes.put("G1", new String[] { "502920000,128160000", "503280000,128520000", "503640000,128880000" });
		center.jams.put("G1", Arrays.asList(
				new String[] { "首都高速1号線", "渋滞", "3km", "", "503000000,128200000", "503100000,128300000" },
				new String[] { "国道15号", "混雑", "", "蒲田付近で車線規制", "503400000,128600000", "503500000,128700000" }));
		registerDevice();
		// guid G1 picks the route and the jams set on the stub just above.
		receiver.onMessageReceived(push("tpn", "{\"guid\":\"G1\",\"subguid\":\"S1\",\"fromname\":\"東京\",\"toname\":\"横浜\"}"));
		host.provideMapServices();
		// Starting the host with the saved tap intent plays the user tapping the notification.
		host.start(shadowOf(posted().contentIntent).getSavedIntent());
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, false);
		assertTrue(host.runUntil(30000, () -> host.on(MapActivity.class)));
		// 地図画面は渋滞のお知らせと地図データのダウンロードの確認を重ねて出す
		Predicate<Dialog> notice = shown("東京～横浜");
		Predicate<Dialog> download = shown("地図データのダウンロード");
		// Both dialogs must be showing at the same time; each is found by its text, so their order
		// is not relied on.
		assertTrue(host.runUntil(10000, () -> ShadowDialog.getShownDialogs().stream().anyMatch(notice)
				&& ShadowDialog.getShownDialogs().stream().anyMatch(download)));
		// ダウンロードの確認に答えて地図が出たら、お知らせの はい (1 つ目のボタン) で渋滞の一覧が開き、届いた渋滞を並べる
		MapActivity map = (MapActivity) host.current();
		AppHost.tapIn(ShadowDialog.getShownDialogs().stream().filter(download).findFirst().get(), "OK");
		// 現在地 appearing among the map's views is taken as the sign that the map has come up after
		// the download prompt.
		assertTrue(host.runUntil(10000, () -> AppHost.texts(map.getWindow().getDecorView()).contains("現在地")));
		ShadowDialog.getShownDialogs().stream().filter(notice).findFirst().get().findViewById(R.id.btn_1).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(TrafficJamInfoListActivity.class)
				&& AppHost.texts(host.current().getWindow().getDecorView()).contains("国道15号 混雑 蒲田付近で車線規制")));
		assertTrue(AppHost.texts(host.current().getWindow().getDecorView()).contains("首都高速1号線 渋滞 3km"));
		// ログインの後でスプラッシュのログイン確認 (3 秒後) がログイン画面を重ねることはない
		host.run(4000);
		assertTrue(host.on(TrafficJamInfoListActivity.class));
		// 地図の渋滞表示はルートと渋滞度ごとの渋滞線を持つ
		assertEquals(3, ((TrafficJamPushDisplay.MilliSecLonLat[]) ReflectionHelpers.getStaticField(TrafficJamPushDisplay.class, "sRoute")).length);
		SparseArray<TrafficJamPushDisplay.MilliSecLonLat[]> lines = ReflectionHelpers.getStaticField(TrafficJamPushDisplay.class, "sJamLines");
		// The 渋滞 jam's first point is 503000000,128200000, and lon takes 503000000, the first
		// number, which matches the lon,lat order.
		assertEquals(503000000L, lines.get(TrafficJamHelper.JAM_LEVEL_JAM)[0].lon);
		// The 混雑 jam's second point is 503500000,128700000, so its lat is 128700000.
		assertEquals(128700000L, lines.get(TrafficJamHelper.JAM_LEVEL_CONGESTION)[1].lat);
		// No jam has level 順調, so that level maps to an empty array rather than to nothing.
		assertEquals(0, lines.get(TrafficJamHelper.JAM_LEVEL_FINE).length);
		// 戻るで渋滞表示を終えて地図に戻り、渋滞線も消える
		host.current().onBackPressed();
		assertTrue(host.runUntil(5000, () -> host.on(MapActivity.class) && !TrafficJamHelper.isJamPushMode()));
		// The SparseArray fetched before going back now maps both levels to empty arrays, so
		// clearing updates that same object.
		assertEquals(0, lines.get(TrafficJamHelper.JAM_LEVEL_JAM).length);
		assertEquals(0, lines.get(TrafficJamHelper.JAM_LEVEL_CONGESTION).length);

		// 開いている地図に届いた次の渋滞プッシュは、その出発地・目的地を知らせる
		notifications().cancelAll();
		// G2 has no data on the stub, so only the from and to names of the notice are checked.
		receiver.onMessageReceived(push("tpn", "{\"guid\":\"G2\",\"subguid\":\"S2\",\"fromname\":\"名古屋\",\"toname\":\"大阪\"}"));
		host.start(shadowOf(posted().contentIntent).getSavedIntent());
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, false);
		assertTrue(host.runUntil(20000, () -> host.on(MapActivity.class) && ShadowDialog.getShownDialogs().stream().anyMatch(shown("名古屋～大阪"))));
	}

	@Test
	public void launchPushShowsItsMessages() {
		registerDevice();
		receiver.onMessageReceived(push("lpm", "{\"displayid\":\"D1\",\"message\":\"お出かけの前に\",\"submessage\":\"渋滞情報を確認\"}"));
		Notification n = posted();
		assertEquals("お出かけの前に", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("渋滞情報を確認", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("launchapp-push", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("mode"));
	}

	/** トークンを受け取り、メニューを開き直すと端末登録 (18001) が行われる */
	private void registerDevice() {
		receiver.onNewToken("token-1");
		host.current().findViewById(R.id.ButtonTable).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MenuTableActivity.class)));
		host.current().findViewById(R.id.GLink_ButtonMenu).performClick();
		// Waits until registered_user is written to the GCM preferences, which marks that
		// registration has finished.
		assertTrue(host.runUntil(20000, () -> host.on(MenuListActivity.class)
				&& GoogleCloudMessagingUtil.getGCMPreferences(host.app()).getString("registered_user", null) != null));
		// The ID is stored upper-case, even though the stub's constant is lower-case.
		assertEquals(CenterStub.USER_ID.toUpperCase(),
				GoogleCloudMessagingUtil.getGCMPreferences(host.app()).getString("registered_user", null));
	}

	/** A dialog that shows and says the text. */
	private static Predicate<Dialog> shown(String text) {
		// A dialog must be showing as well as holding the text, so a dismissed dialog with the
		// same text does not match.
		return d -> d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).toString().contains(text);
	}

	private static RemoteMessage push(String... keyValues) {
		RemoteMessage.Builder b = new RemoteMessage.Builder("sender@fcm.googleapis.com");
		// Arguments are read as key and value pairs; an odd count throws at keyValues[i + 1].
		for (int i = 0; i < keyValues.length; i += 2) {
			b.addData(keyValues[i], keyValues[i + 1]);
		}
		return b.build();
	}

	private NotificationManager notifications() {
		return (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification posted() {
		// Fails unless exactly one notification is active, so callers must cancel earlier ones
		// first.
		assertEquals(1, notifications().getActiveNotifications().length);
		Notification n = notifications().getActiveNotifications()[0].getNotification();
		assertNotNull(n.contentIntent);
		return n;
	}
}
