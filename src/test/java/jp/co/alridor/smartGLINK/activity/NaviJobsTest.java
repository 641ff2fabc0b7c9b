/*
 * Drives the app end to end under Robolectric against a center stub that is started fresh for each
 * test. It follows hand-offs from the launcher menus, my-route points and the spot map into the
 * embedded map screen. From there it covers route search, guidance, re-route, car/walk switching,
 * the demo drive, arrival, and the way back to the menu. Each test reaches signIn, which sets the
 * stub's paid flag and creates the AppHost that every later call uses. goHereByCarToShinagawa,
 * routeByCar and guideByCar build on one another, each adding one stage. Engine state is read back
 * through NaviRun and CommonLib, and screen state through the visible texts of the map window.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.ReRouteSetting;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.launcher.navi.CallLauncherVA;

/** Hand-offs to the embedded navigation (map screen), the voice agent and the car unit, and back. */
@RunWith(RobolectricTestRunner.class)
public class NaviJobsTest {

	/**
	 * A fresh stub is started for each test and stopped in tearDown, so values set on it, such as
	 * paid, hold for one test only.
	 */
	private CenterStub center;
	/**
	 * Stays null until signIn runs; every test reaches signIn, directly or through a helper,
	 * before it touches host.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
	}

	@After
	public void tearDown() {
		center.stop();
		// Called after the stub is stopped on every teardown; the next test builds its own host
		// through signIn.
		AppHost.endProcess();
	}

	@Test
	public void naviFromTheSubMenuOpensTheMapWithItsButtons() {
		signIn(true);
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_navi);
		// The boolean from runUntil is asserted so that a sub-menu that never opens fails here,
		// rather than at the findViewById call below.
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(R.drawable.lx_menu_detail_navigation).performClick();
		MapActivity map = host.waitForMap();
		// The launcher hands the map its start reason in the extra "LUNCHER_OPERATION", and the
		// key is matched exactly as written.
		assertEquals("startNaviFromLauncher", map.getIntent().getStringExtra("LUNCHER_OPERATION"));
		// 通常の地図の操作ボタン (メニュー・周辺は地図の子画面を開く。子画面は Robolectric では起動できない)
		for (String button : new String[] { "メニュー", "現在地", "周辺", "ここへ行く" }) {
			// Passing the label as the assertion message names whichever button is missing.
			assertTrue(button, shows(map, button));
		}
	}

	@Test
	public void goHereByCarFromAMyRoutePointSetsTheRouteInTheNavi() {
		MapActivity map = goHereByCarToShinagawa();
		assertEquals("car", map.getIntent().getStringExtra("NAVI_KIND"));

		// 出発地は現在地、目的地は品川駅 (+35.37.42 +139.44.25 を地図の座標系に変換したもの)
		assertTrue(host.runUntil(10000, () -> AppHost.routePointName(8).equals("品川駅")));
		// Route point 1 holds the start and point 8 the destination in all of these tests; the
		// start's name is compared with the navi's own resource string rather than a literal.
		assertEquals(map.getString(jp.co.alridor.smartGBOOK.navi.R.string.route_start_point_name), AppHost.routePointName(1));
		JNITwoLong dest = AppHost.routePoint(8);
		// MSToDegree turns the engine's millisecond values into degrees; a tolerance of 0.01
		// degree, about a kilometre of latitude, is allowed.
		assertEquals(35.625, CommonLib.MSToDegree(dest.getM_lLat()), 0.01);
		assertEquals(139.743, CommonLib.MSToDegree(dest.getM_lLong()), 0.01);
		// 経路が見つかり、ルートの画面 (案内開始のボタン) になる。距離は現在地から目的地までの経路の長さ
		assertTrue(host.runUntil(10000, () -> shows(map, "案内開始")));
		// The engine itself must report a valid route, not just show the start button.
		assertTrue(NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo());
		JNITwoLong start = AppHost.routePoint(1);
		// The remaining distance must equal CommonLib.calcDist from start to destination exactly,
		// with no tolerance.
		assertEquals(CommonLib.calcDist(start.getM_lLong(), start.getM_lLat(), dest.getM_lLong(), dest.getM_lLat()),
				destination().getLnDistance());
		// The map's dialog with id 1 must already be closed once the route screen is showing.
		assertFalse(shadowOf((Activity) map).getDialogById(1).isShowing());
	}

	@Test
	public void startingTheGuidanceShowsTheGuidanceAndAReRouteFromTheCarsPositionGoesOnGuiding() {
		MapActivity map = guideByCar();
		assertTrue(CommonLib.isNaviStart());

		// 車が経路の中ほどまで進んだ所で再探索: 条件を選ぶと (結果 19) 地図が車の位置から探索し直し、案内を続ける
		long before = destination().getLnDistance();
		JNITwoLong dest = AppHost.routePoint(8);
		// Integer midpoint of start and destination in map coordinates: for example, longitudes
		// 100 and 300 give 200.
		fixAt((AppHost.routePoint(1).getM_lLong() + dest.getM_lLong()) / 2, (AppHost.routePoint(1).getM_lLat() + dest.getM_lLat()) / 2);
		// Read after fixAt, so car holds the engine's own position for the midpoint fix, which the
		// re-route must adopt as its new start.
		JNITwoLong car = myPosition();
		map.findViewById(jp.co.alridor.smartGBOOK.navi.R.id.btn_reroute).performClick();
		// The re-route condition screen opens over the map, and tapping a condition label starts
		// the new search.
		assertTrue(host.runUntil(5000, () -> host.on(ReRouteSetting.class)));
		AppHost.tap(host.current(), "有料優先");
		// A new route is recognised when point 1's longitude becomes the car's while the map is in
		// front showing the re-route button.
		assertTrue(host.runUntil(10000, () -> host.on(MapActivity.class) && car.getM_lLong() == AppHost.routePoint(1).getM_lLong()
				&& shows(map, "再探索")));
		// Latitude is checked separately once the wait has matched the longitude.
		assertEquals(car.getM_lLat(), AppHost.routePoint(1).getM_lLat());
		assertTrue(CommonLib.isNaviStart());
		assertFalse(shows(map, "案内開始"));
		// The remaining distance must be half the original within a tenth: for before 10000, any
		// value from 4000 to 6000 passes.
		assertEquals(before / 2, destination().getLnDistance(), before / 10);
	}

	@Test
	public void guidanceFollowsTheFixesAlongTheRouteAndTheMapEndsItAfterTheDestination() {
		MapActivity map = guideByCar();
		// Read at the start position, before any fix.
		long full = destination().getLnDistance();
		JNITwoLong start = AppHost.routePoint(1);
		JNITwoLong dest = AppHost.routePoint(8);
		// 経路の中ほどの測位で、目的地までの残りの距離が減って表示される
		fixAt((start.getM_lLong() + dest.getM_lLong()) / 2, (start.getM_lLat() + dest.getM_lLat()) / 2);
		// Waits until the distance drops below 60% so the value checked next is no longer the full
		// length: for full 10000 it waits for less than 6000, then requires 4000 to 6000.
		assertTrue(host.runUntil(5000, () -> destination().getLnDistance() < full * 6 / 10));
		assertEquals(full / 2, destination().getLnDistance(), full / 10);
		// The formatted distance is matched with endsWith, so a text carrying other content before
		// the distance still counts.
		String remaining = CommonLib.getFormatGuideDistance(destination().getLnDistance());
		assertTrue(AppHost.texts(map.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith(remaining)));
		// 目的地での測位で、まもなく目的地と知らせる (案内は続く)
		fixAt(dest.getM_lLong(), dest.getM_lLat());
		assertTrue(host.runUntil(5000, () -> shows(map, "まもなく目的地です")));
		// Arriving near the destination alone must not end the guidance.
		assertTrue(CommonLib.isNaviStart());
		// 目的地から 500m 以上離れた測位で、地図が案内を終え、ルートのない通常の表示に戻る (約 900m 北)
		fixAt(dest.getM_lLong(), dest.getM_lLat() + 30000);
		// The plain map is recognised by the "周辺" button returning together with the engine
		// leaving navi-start.
		assertTrue(host.runUntil(5000, () -> !CommonLib.isNaviStart() && shows(map, "周辺")));
		assertPlainMapWithoutRoute(map);
		// 次の測位でも到着予想は戻らない
		fixAt(dest.getM_lLong(), dest.getM_lLat() + 40000);
		// fixAt already lets the app run before it returns, so this check sees the map after the
		// second fix was handled.
		assertPlainMapWithoutRoute(map);
	}

	@Test
	public void endingTheGuidanceLeavesTheGuidanceForThePlainMap() {
		MapActivity map = guideByCar();
		// 案内中に地図の上に開いた画面は、戻る (押して離す) でその画面だけが閉じ、案内は続く
		map.findViewById(jp.co.alridor.smartGBOOK.navi.R.id.main_menu).performClick();
		assertTrue(host.runUntil(5000, () -> map.getCurrentActivity() instanceof NaviMenu));
		host.back();
		// Only the child screen finishes, and the map stays in front.
		assertTrue(host.runUntil(5000, () -> map.getCurrentActivity().isFinishing()));
		// Checked once without waiting, because the child's finishing was already awaited.
		assertTrue(host.on(MapActivity.class) && CommonLib.isNaviStart() && shows(map, "再探索"));
		// 次の戻るで案内の終了を尋ねる
		host.back();
		assertTrue(host.runUntil(5000, () -> host.dialogSays("案内を終了しますか？")));
		// Confirms ending the guidance by tapping the dialog's OK button.
		host.tapInDialog("OK");
		assertTrue(host.runUntil(5000, () -> shows(map, "周辺")));
		assertPlainMapWithoutRoute(map);
		// 次の戻るは案内の終了を尋ねず、アプリのメニューを開く
		host.back();
		// With guidance ended, back leaves the map for the app's menu list.
		assertTrue(host.runUntil(10000, () -> host.on(MenuListActivity.class)));
	}

	@Test
	public void bothCarWalkSwitchesDuringGuidanceGoOnGuidingTheRouteInTheNewMode() {
		MapActivity map = guideByCar();
		// Each re-search must produce a larger routeId, so comparing against the id taken before
		// the switch tells the new route from the old one.
		long car = AppHost.routeId();
		// ナビのメニューの「徒歩でナビ」(結果 23): 徒歩で探索し直して案内を続ける
		naviMenu(map, "徒歩でナビ");
		assertTrue(host.runUntil(5000, () -> AppHost.routeId() > car && CommonLib.isNaviStart() && shows(map, "再探索")));
		assertEquals(2, CommonLib.getNaviMode());
		// 「車/徒歩の切替」(結果 22): 車に戻り、探索中の表示も閉じる
		long walk = AppHost.routeId();
		naviMenu(map, "車/徒歩の切替");
		assertTrue(host.runUntil(5000, () -> AppHost.routeId() > walk && CommonLib.isNaviStart() && shows(map, "再探索")));
		assertEquals(1, CommonLib.getNaviMode());
		// The dialog with id 1 must also be closed after the second search.
		assertFalse(shadowOf((Activity) map).getDialogById(1).isShowing());
	}

	@Test
	public void demoDriveMovesTheCarAlongTheRouteAndEndsTheGuidanceOnArrival() {
		// Only the route is set here; guidance is not started before startDemoGuide.
		MapActivity map = routeByCar();
		// The car position before the demo, used both to see the car move and to check that it
		// comes back.
		JNITwoLong start = myPosition();
		map.startDemoGuide();
		// Waits for the guidance screen and for calcDist from start to exceed zero, which shows
		// the demo has moved the car.
		assertTrue(host.runUntil(5000, () -> shows(map, "案内終了")
				&& CommonLib.calcDist(start.getM_lLong(), start.getM_lLat(), myPosition().getM_lLong(), myPosition().getM_lLat()) > 0));
		// 着いたら案内が終わり、地図は通常の表示に戻る (自車はデモの前の位置に戻る)
		assertTrue(host.runUntil(20000, () -> shows(map, "周辺")));
		assertFalse(shows(map, "案内終了"));
		assertFalse(CommonLib.isNaviStart());
		// Only the longitude is compared to confirm the car is back at its start.
		assertEquals(start.getM_lLong(), myPosition().getM_lLong());
	}

	@Test
	public void walkingToANearbySpotFindsAWalkingRoute() throws Exception {
		// "walk" is placed as naviKind in the built-in Hibiya JSON.
		MapActivity map = goHereFromASpot("walk");
		assertTrue(host.runUntil(10000, () -> shows(map, "案内開始")));
		assertEquals("日比谷公園", AppHost.routePointName(8));
		assertTrue(NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo());
	}

	@Test
	public void turnByTurnToASpotOpensTheTurnByTurnScreenWhenTheGuidanceStarts() throws Exception {
		// "tbt" likewise selects the turn-by-turn kind.
		MapActivity map = goHereFromASpot("tbt");
		assertTrue(host.runUntil(10000, () -> shows(map, "案内開始")));
		// For this kind, the start button on the route screen opens the turn-by-turn screen.
		map.findViewById(jp.co.alridor.smartGBOOK.navi.R.id.navi_start).performClick();
		assertTrue(host.runUntil(5000, () -> host.on(TurnByTurnActivity.class)));
	}

	@Test
	public void walkingToAPlaceTooFarIsRefusedByTheNavi() throws Exception {
		// An argument starting with "{" is used as given, here a destination with naviKind walk.
		MapActivity map = goHereFromASpot("{\"poiName\":\"横浜駅\",\"address\":\"神奈川県横浜市西区高島2-16\","
				+ "\"tel\":\"0451230000\",\"lat\":\"35.465833\",\"lon\":\"139.622222\",\"naviKind\":\"walk\"}");
		assertEquals("walk", map.getIntent().getStringExtra("NAVI_KIND"));
		// 徒歩で 10km を超える目的地は設定せず、車で探索するかを尋ねる
		assertTrue(host.runUntil(10000, () -> host.dialogSays(map.getString(jp.co.alridor.smartGBOOK.navi.R.string.walk_search_confirm))));
		// Destination slot 8 stays unnamed, showing that no destination was set.
		assertEquals("", AppHost.routePointName(8));
	}

	@Test
	public void voiceAgentFromTheMenuGridIsHandedTheStart() {
		signIn(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_agent);
		assertTrue(host.runUntil(10000, () -> host.on(VAActivity.class)));

		// VA からの画面要求 (301 メニュー)
		assertEquals("011300010000", CallLauncherVA.getInstance().startLauncherFromNavi(host.current(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><SCRN_ID>301</SCRN_ID></SPML>"));
		// A screen request from the voice agent opens the menu list, which is marked through
		// formParams as called by the voice agent.
		assertTrue(host.runUntil(10000, () -> host.on(MenuListActivity.class)));
		assertEquals("callerVA", host.current().getIntent().getBundleExtra("formParams").getString("paramCaller"));
	}

	@Test
	public void sendingASpotByBluetoothWithNoPairedUnitSaysSoAndOffersTheSettings() throws Exception {
		signIn(false);
		// Bluetooth is switched on in the shadow adapter, with no device bonded there, so sending
		// reaches the no-paired-unit message.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_spot);
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		// Lets the spot map settle before checking for a dialog over it.
		host.run(300);
		// A dialog with the navi-run message may or may not open; when it does, it is dismissed
		// with its negative button before the spot is sent.
		if (host.dialogSays(host.app().getString(R.string.dlg_msg_navi_run))) {
			((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		// host.js calls the page callback with a result code and the spot JSON.
		host.js("callback_setdestinationtocarnavi", "000", "{\"poiName\":\"横浜駅\",\"address\":\"神奈川県横浜市西区高島2-16\","
				+ "\"tel\":\"0451230000\",\"lat\":\"35.465833\",\"lon\":\"139.622222\"}");
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_bluetooth_paired_device_notfound))));
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the settings start posted by the button runs before the next
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(host.app()).getNextStartedActivity();
		assertEquals("com.android.settings.bluetooth.BluetoothSettings", settings.getComponent().getClassName());
	}

	@Test
	public void theNaviOpensAppScreensAndBackOnTheMapReturnsToTheMenu() {
		signIn(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_navigation);
		MapActivity map = host.waitForMap();

		// ナビからの画面要求 (202 Gメモリ)。知らない画面IDは断る
		assertEquals("111300010002", CallLauncher.getInstance().startLauncherFromNavi(map,
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><SCRN_ID>207</SCRN_ID></SPML>"));
		assertEquals("011300010000", CallLauncher.getInstance().startLauncherFromNavi(map,
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><SCRN_ID>202</SCRN_ID></SPML>"));
		// Of the two requests, only the one for screen 202 opens a screen, and that screen is
		// tagged as called from the navi.
		assertTrue(host.runUntil(20000, () -> host.on(GMemoryListActivity.class)));
		assertEquals("callerNavi", host.current().getIntent().getBundleExtra("formParams").getString("paramCaller"));
		// onBackPressed is called directly on the memory list, which returns to the map.
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MapActivity.class)));

		// 地図が開くときに重ねた目的地検索を戻るで閉じてから、地図で戻る: ナビはランチャーのメニュー (201) を開く
		host.closeStartSearch(map);
		// With the start search closed, this back reaches the map itself.
		host.back();
		assertTrue(host.runUntil(10000, () -> host.on(MenuListActivity.class)));
		assertEquals("callerNavi", host.current().getIntent().getBundleExtra("formParams").getString("paramCaller"));

		// メニューのナビでもう一度開くと、開いている地図が前に出る
		host.tapMenuIcon(R.drawable.lx_menu_icon_navigation);
		// Identity check: the same MapActivity instance comes to the front, not a new one.
		assertTrue(host.runUntil(10000, () -> host.current() == map));
	}

	@Test
	public void aUserWhoseNaviRanOutCannotOpenAppScreensFromTheNavi() {
		signIn(false);
		// The request is made from the menu by a user signed in as unpaid, and the returned code
		// differs from the accepted one.
		assertEquals("211300010001", CallLauncher.getInstance().startLauncherFromNavi(host.current(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><SCRN_ID>202</SCRN_ID></SPML>"));
		// Lets the app run so that a screen opened late would still be caught.
		host.run(1000);
		assertFalse(host.opened(GMemoryListActivity.class));
	}

	/**
	 * サインインしてメニューへ。paid: ナビを購入済みの利用者として (課金のスタンドインへのテスト専用の設定)。
	 * 地図画面が結び付くサービスは、端末ではシステムが起こすのでここで用意する
	 */
	private void signIn(boolean paid) {
		// Set before signing in so the stub answers the sign-in as a paid or unpaid user.
		center.paid = paid;
		host = AppHost.signIn(System.out);
		// Must follow AppHost.signIn, since host is created there.
		host.provideMapServices();
	}

	/** マイルートの地点 (品川駅) へ車で行く: 地図が開いたところで返す */
	private MapActivity goHereByCarToShinagawa() {
		signIn(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_myroute);
		// rows() > 0 waits until the list has loaded before a row is tapped by its text.
		assertTrue(host.runUntil(20000, () -> host.on(MyRouteListActivity.class) && rows() > 0));
		host.tapRow("横浜駅");
		// The destination list needs more than one row before 品川駅 is tapped.
		assertTrue(host.runUntil(10000, () -> host.on(MyRouteDestActivity.class) && rows() > 1));
		host.tapRow("品川駅");
		assertTrue(host.runUntil(10000, () -> host.on(MyRouteDetailActivity.class)));
		// The car button on the detail screen starts the hand-off to the map.
		host.current().findViewById(R.id.ButtonGoHereNaviCar).performClick();
		return waitForMap();
	}

	/** 地図を待つ。地図の開始処理が目的地検索を重ねていたら、利用者と同じく戻るで閉じる */
	private MapActivity waitForMap() {
		MapActivity map = host.waitForMap();
		// Callers receive the map only after closeStartSearch has run.
		host.closeStartSearch(map);
		return map;
	}

	/** 品川駅へ車で行き、ルートが表示されるまで待つ */
	private MapActivity routeByCar() {
		MapActivity map = goHereByCarToShinagawa();
		assertTrue(host.runUntil(10000, () -> shows(map, "案内開始")));
		return map;
	}

	/** 品川駅へ車で案内を始め、案内中の表示 (再探索のボタン) になるまで待つ */
	private MapActivity guideByCar() {
		MapActivity map = routeByCar();
		// The start button on the route screen begins guidance.
		map.findViewById(jp.co.alridor.smartGBOOK.navi.R.id.navi_start).performClick();
		assertTrue(host.runUntil(5000, () -> shows(map, "再探索")));
		return map;
	}

	/** 地図の上にナビのメニューを開いて選ぶ */
	private void naviMenu(MapActivity map, String choice) {
		map.findViewById(jp.co.alridor.smartGBOOK.navi.R.id.main_menu).performClick();
		// Lets the menu screen open over the map before it is tapped through getCurrentActivity.
		host.run(300);
		AppHost.tap(map.getCurrentActivity(), choice);
	}

	/** 地図データの座標 (経度・緯度ミリ秒) の所での GPS 測位。エンジンが測位を見るまで待つ */
	private void fixAt(long lon, long lat) {
		JNITwoLong wgs = new JNITwoLong();
		// Converts the map coordinates into WGS milliseconds, written into wgs.
		CommonLib.convertDBCoordinateSystemToWGS(lon, lat, wgs);
		// host.fix takes latitude first, the reverse of fixAt's parameter order, and both values
		// in degrees.
		host.fix(CommonLib.MSToDegree(wgs.getM_lLat()), CommonLib.MSToDegree(wgs.getM_lLong()));
		host.run(1000);
	}

	/** スポットの「ここへ行く」: spot が naviKind (walk / tbt) なら現在地に近い日比谷公園へ、それ以外はその JSON の地点へ */
	private MapActivity goHereFromASpot(String spot) throws Exception {
		signIn(true);
		host.tapMenuIcon(R.drawable.lx_menu_icon_spot);
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		host.run(300);
		// A spot starting with "{" is sent as is; any other value becomes naviKind in the Hibiya
		// JSON, so "walk" gives ..."naviKind":"walk"}.
		host.js("callback_setdestination", "000", spot.startsWith("{") ? spot : "{\"poiName\":\"日比谷公園\","
				+ "\"address\":\"東京都千代田区日比谷公園1\",\"tel\":\"0335010000\",\"lat\":\"35.673600\","
				+ "\"lon\":\"139.756000\",\"naviKind\":\"" + spot + "\"}");
		return waitForMap();
	}

	private static JNITwoLong myPosition() {
		// A new object is filled by the engine on each call, so repeated calls in wait conditions
		// see the current position.
		JNITwoLong pos = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(pos);
		return pos;
	}

	private static ZNUI_DESTINATION_DATA destination() {
		// Likewise fresh on each call, so getLnDistance reflects the engine's current remaining
		// distance.
		ZNUI_DESTINATION_DATA destination = new ZNUI_DESTINATION_DATA();
		NaviRun.GetNaviRunObj().JNI_Java_GetDestination(destination);
		return destination;
	}

	private int rows() {
		// Works only on screens whose formBody is a ListView with an adapter, such as the my-route
		// lists.
		return ((ListView) host.current().findViewById(R.id.formBody)).getAdapter().getCount();
	}

	/** 案内の表示 (再探索のボタン、案内中・目的地接近・到着予想 (時刻と距離の行)) もルートもない通常の地図 */
	private static void assertPlainMapWithoutRoute(MapActivity map) {
		for (String text : new String[] { "再探索", "案内中", "まもなく目的地です" }) {
			assertFalse(text, shows(map, text));
		}
		// Rejects any text like "12:34  5.2km": a digit, a colon, two digits, two spaces, and an
		// ending of m.
		assertFalse(AppHost.texts(map.getWindow().getDecorView()).stream().anyMatch(t -> t.matches(".*\\d:\\d\\d  .*m")));
		// Both the engine's route info and CommonLib's route flag must be cleared.
		assertFalse(NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo());
		assertFalse(CommonLib.hasRoute());
	}

	private static boolean shows(android.app.Activity a, String text) {
		// Whole-text match: contains on the list of texts, so a label inside a longer text does
		// not count.
		return AppHost.texts(a.getWindow().getDecorView()).contains(text);
	}
}
