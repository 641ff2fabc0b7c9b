package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapJobsTest;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.launcher.navi.CallLauncherVA;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;

/** J67–J72: hand-offs to the embedded navigation (map screen), the voice agent and the car unit, and back. */
@RunWith(RobolectricTestRunner.class)
// 地図画面は開くと目的地検索を子画面として開く (子画面の起動は MapJobsTest と同じく端末どおりに)
@Config(shadows = { MapJobsTest.NoSdkSandbox.class, MapJobsTest.ChildScreens.class })
public class NaviJobsTest {

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
	}

	@After
	public void tearDown() {
		center.stop();
		// エンジンはアプリのプロセスとともに終わる (Robolectric は次のテストでも同じクラスを使うので、ここで終える)
		NaviRun.GetNaviRunObj().local_finalize();
	}

	@Test
	public void naviFromTheSubMenuOpensTheMapWithItsButtons() {
		signIn(true);
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_navi);
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(R.drawable.lx_menu_detail_navigation).performClick();
		MapActivity map = openMap();
		assertEquals("startNaviFromLauncher", map.getIntent().getStringExtra("LUNCHER_OPERATION"));
		// 通常の地図の操作ボタン (メニュー・周辺は地図の子画面を開く。子画面は Robolectric では起動できない)
		for (String button : new String[] { "メニュー", "現在地", "周辺", "ここへ行く" }) {
			assertTrue(button, shows(map, button));
		}
	}

	@Test
	public void goHereByCarFromAMyRoutePointSetsTheRouteInTheNavi() {
		signIn(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_myroute);
		assertTrue(host.runUntil(20000, () -> host.on(MyRouteListActivity.class) && rows() > 0));
		host.tapRow("横浜駅");
		assertTrue(host.runUntil(10000, () -> host.on(MyRouteDestActivity.class) && rows() > 1));
		host.tapRow("品川駅");
		assertTrue(host.runUntil(10000, () -> host.on(MyRouteDetailActivity.class)));
		host.current().findViewById(R.id.ButtonGoHereNaviCar).performClick();
		MapActivity map = openMap();
		assertEquals("car", map.getIntent().getStringExtra("NAVI_KIND"));

		// 出発地は現在地、目的地は品川駅 (+35.37.42 +139.44.25 を地図の座標系に変換したもの)
		assertTrue(host.runUntil(10000, () -> routePointName(8).equals("品川駅")));
		assertEquals(map.getString(jp.co.alridor.smartGBOOK.navi.R.string.route_start_point_name), routePointName(1));
		JNITwoLong dest = routePoint(8);
		assertEquals(35.625, CommonLib.MSToDegree(dest.getM_lLat()), 0.01);
		assertEquals(139.743, CommonLib.MSToDegree(dest.getM_lLong()), 0.01);
		// 経路探索はスタンドインでは失敗として通知される
		// 経路探索はスタンドインでは失敗として通知され、ルート探索エラーのダイアログになる
		// (Robolectric は引数なしの showDialog で onPrepareDialog(id, dialog) しか呼ばないので文言は入らない)
		assertTrue(host.runUntil(10000, () -> shadowOf((Activity) map).getDialogById(2) != null && shadowOf((Activity) map).getDialogById(2).isShowing()));
	}

	@Test
	public void walkingToAPlaceTooFarIsRefusedByTheNavi() throws Exception {
		signIn(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_spot);
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		host.run(300);
		host.js("callback_setdestination", "000", "{\"poiName\":\"横浜駅\",\"address\":\"神奈川県横浜市西区高島2-16\","
				+ "\"tel\":\"0451230000\",\"lat\":\"35.465833\",\"lon\":\"139.622222\",\"naviKind\":\"walk\"}");
		MapActivity map = openMap();
		assertEquals("walk", map.getIntent().getStringExtra("NAVI_KIND"));
		// 徒歩で 10km を超える目的地は設定せず、車で探索するかを尋ねる
		assertTrue(host.runUntil(10000, () -> host.dialogSays(map.getString(jp.co.alridor.smartGBOOK.navi.R.string.walk_search_confirm))));
		assertEquals("", routePointName(8));
	}

	@Test
	public void voiceAgentFromTheMenuGridIsHandedTheStart() {
		signIn(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_agent);
		assertTrue(host.runUntil(10000, () -> host.on(VAActivity.class)));

		// VA からの画面要求 (301 メニュー)
		assertEquals("011300010000", CallLauncherVA.getInstance().startLauncherFromNavi(host.current(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><SCRN_ID>301</SCRN_ID></SPML>"));
		assertTrue(host.runUntil(10000, () -> host.on(MenuListActivity.class)));
		assertEquals("callerVA", host.current().getIntent().getBundleExtra("formParams").getString("paramCaller"));
	}

	@Test
	public void sendingASpotByBluetoothWithNoPairedUnitSaysSoAndOffersTheSettings() throws Exception {
		signIn(false);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_spot);
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		host.run(300);
		if (host.dialogSays(host.app().getString(R.string.dlg_msg_navi_run))) {
			((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		host.js("callback_setdestinationtocarnavi", "000", "{\"poiName\":\"横浜駅\",\"address\":\"神奈川県横浜市西区高島2-16\","
				+ "\"tel\":\"0451230000\",\"lat\":\"35.465833\",\"lon\":\"139.622222\"}");
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_bluetooth_paired_device_notfound))));
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(host.app()).getNextStartedActivity();
		assertEquals("com.android.settings.bluetooth.BluetoothSettings", settings.getComponent().getClassName());
	}

	@Test
	public void theNaviOpensAppScreensAndBackOnTheMapReturnsToTheMenu() {
		signIn(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_navigation);
		MapActivity map = openMap();

		// ナビからの画面要求 (202 Gメモリ)。知らない画面IDは断る
		assertEquals("111300010002", CallLauncher.getInstance().startLauncherFromNavi(map,
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><SCRN_ID>207</SCRN_ID></SPML>"));
		assertEquals("011300010000", CallLauncher.getInstance().startLauncherFromNavi(map,
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><SCRN_ID>202</SCRN_ID></SPML>"));
		assertTrue(host.runUntil(20000, () -> host.on(GMemoryListActivity.class)));
		assertEquals("callerNavi", host.current().getIntent().getBundleExtra("formParams").getString("paramCaller"));
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MapActivity.class)));

		// 地図は開くと目的地検索を重ねる。それを閉じてから地図で戻る: ナビはランチャーのメニュー (201) を開く
		assertTrue(host.runUntil(10000, () -> map.getCurrentActivity() != null));
		map.getCurrentActivity().onBackPressed();
		host.run(300);
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.runUntil(10000, () -> host.on(MenuListActivity.class)));
		assertEquals("callerNavi", host.current().getIntent().getBundleExtra("formParams").getString("paramCaller"));
	}

	@Test
	public void aUserWhoseNaviRanOutCannotOpenAppScreensFromTheNavi() {
		signIn(false);
		assertEquals("211300010001", CallLauncher.getInstance().startLauncherFromNavi(host.current(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><SCRN_ID>202</SCRN_ID></SPML>"));
		host.run(1000);
		assertFalse(host.opened(GMemoryListActivity.class));
	}

	/**
	 * サインインしてメニューへ。paid: ナビを購入済みの利用者として (課金のスタンドインへのテスト専用の設定)。
	 * 地図画面が結び付くサービスは、端末ではシステムが起こすのでここで用意する
	 */
	private void signIn(boolean paid) {
		center.paid = paid;
		host = AppHost.signIn(System.out);
		shadowOf(host.app()).setComponentNameAndServiceForBindService(
				new ComponentName(host.app(), DisasterMapDataDownloadService.class),
				Robolectric.setupService(DisasterMapDataDownloadService.class).onBind(null));
	}

	/** 地図画面が開くのを待つ。地図データがまだなければ、ダウンロードの確認に OK で答える */
	private MapActivity openMap() {
		assertTrue(host.runUntil(20000, () -> host.on(MapActivity.class)));
		MapActivity map = (MapActivity) host.current();
		assertTrue(host.runUntil(10000, () -> shows(map, "現在地") || host.dialogSays("地図データのダウンロード")));
		if (host.dialogSays("地図データのダウンロード")) {
			host.tapInDialog("OK");
			assertTrue(host.runUntil(10000, () -> shows(map, "現在地")));
		}
		return map;
	}

	private static String routePointName(int index) {
		JNIString name = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(index, new JNITwoLong(), name, new JNIInt());
		return name.getM_StrAddressString();
	}

	private static JNITwoLong routePoint(int index) {
		JNITwoLong pos = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(index, pos, new JNIString(), new JNIInt());
		return pos;
	}

	private int rows() {
		return ((ListView) host.current().findViewById(R.id.formBody)).getAdapter().getCount();
	}

	private static boolean shows(android.app.Activity a, String text) {
		return AppHost.texts(a.getWindow().getDecorView()).contains(text);
	}
}
