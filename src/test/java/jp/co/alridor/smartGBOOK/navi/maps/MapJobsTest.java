/*
 * Drives the map screen end to end under Robolectric against a stub center server, through the
 * AppHost harness: menus, routes, disaster navigation, traffic jam notices, posting and map data
 * unpacking. Each test gets a fresh CenterStub from setUp and signs in through a helper that also
 * creates the host. It opens the map by one of three paths, then acts on views, dialogs or the
 * native NaviRun object and waits for the outcome with host.runUntil. Coordinates go to and from
 * the engine in milliseconds of arc, converted by ms, and positions are read back with mapCentre.
 * The tests share the helpers drag, touch and shows for gestures and text matching.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.activity.DebugMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.DebugRouteDetails;
import jp.co.alridor.smartGBOOK.navi.common.activity.DebugRouteList;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.RouteMenu;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;
import jp.co.alridor.smartGBOOK.navi.disaster.DisasterPOISelectListActivity;
import jp.co.alridor.smartGBOOK.navi.downloader.ExtraName;
import jp.co.alridor.smartGBOOK.navi.downloader.UnpackService;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.preference.PreferrenceUtil;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetails;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.PropertyDetailsHighwayImage;
import jp.co.alridor.smartGBOOK.navi.route.activity.RouteEdit;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitSnsEditNew;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitSnsSelect;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.activity.DisasterControlActivity;
import jp.co.alridor.smartGLINK.activity.LoginActivity;
import jp.co.alridor.smartGLINK.activity.MenuListActivity;
import jp.co.alridor.smartGLINK.activity.SpotMapActivity;
import jp.co.alridor.smartGLINK.activity.ToolBoxTopActivity;
import jp.co.alridor.smartGLINK.net.NaviLauncherConnector;

/** 地図画面 (MapActivity) の操作: メニュー・周辺 (地図の上の子画面)、現在地、2D/3D の切替、災害ナビの地図と避難所、戻る (取消の結果)。 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	/**
	 * A fresh stub per test; signIn marks it as a paid user before the host signs in.
	 */
	private CenterStub center;
	/**
	 * Assigned only by signIn, so every test must sign in before using it.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
	}

	@After
	public void tearDown() {
		center.stop();
		// Static, so it runs even when a test failed before signIn assigned host.
		AppHost.endProcess();
	}

	@Test
	public void theMapOpensReadyClosingItsWaitDialogAndOpeningTheDestinationSearch() {
		MapActivity map = openMapWithItsStartSearch();
		// 地図が描けたら初回の待ち表示を閉じ、開始処理 (startShowMap) が目的地検索を開く
		assertTrue(host.runUntil(10000, () -> map.getCurrentActivity() instanceof InquiryPoiTopActivity));
		// Dialog id 20 must have been created for this lookup to return it; the assertion checks
		// that it is now closed.
		assertFalse(shadowOf((Activity) map).getDialogById(20).isShowing());
	}

	@Test
	public void goHereAfterADragRoutesFromWhereTheUserIsToTheNewCentreEachTime() {
		MapActivity map = openMap();
		View goHere = map.findViewById(R.id.navi_here);
		// Go here starts disabled on a freshly opened map and becomes enabled only after the
		// centre has moved.
		assertFalse(goHere.isEnabled());
		JNITwoLong before = mapCentre();
		drag(100, 50);
		JNITwoLong after = mapCentre();
		// 右下へのドラッグで地図中心は西・北へ動く
		assertTrue(after.getM_lLong() < before.getM_lLong());
		assertTrue(after.getM_lLat() > before.getM_lLat());
		assertTrue(goHere.isEnabled());
		// 東京駅にいる利用者が、地図中心へのルートを求める
		host.fix(35.6812, 139.7671);
		goHereToTheCentre(map);

		// ルートを取り消し、1.3km 北へ歩いてから、もう一度。利用者が求めるたびに見つかる
		AppHost.tap(map, "取消");
		host.tapInDialog("OK");
		// 35.6929 − 35.6812 = 0.0117 degrees of latitude, about 1.3 km north at the same
		// longitude.
		host.fix(35.6929, 139.7671);
		// The first round skips the cancel because the route was already cancelled just above;
		// later rounds cancel the previous round's route, so each drag-and-go starts with no
		// route.
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				AppHost.tap(map, "取消");
				host.tapInDialog("OK");
			}
			// The opposite horizontal drag shifts the centre east instead of west, so each round
			// targets a new centre.
			drag(-100, 50);
			goHereToTheCentre(map);
		}
	}

	/** 「ここへ行く」: (初回は車のルートの注意に答えると) 現在地から地図中心へのルートが見つかる */
	private void goHereToTheCentre(MapActivity map) {
		// Running the looper first lets the last drag settle, so the centre read next is the one
		// the route will target.
		host.run(300);
		JNITwoLong centre = mapCentre();
		map.findViewById(R.id.navi_here).performClick();
		// The car route notice may or may not appear, so the wait accepts either that dialog or
		// the route screen's start button.
		assertTrue(host.runUntil(5000, () -> host.dialogSays("OK") || shows(map, "案内開始")));
		if (host.dialogSays("OK")) {
			host.tapInDialog("OK");
		}
		assertTrue(host.runUntil(5000, () -> shows(map, "案内開始")));
		// Route point 1 is the start and must equal the sensor position set by host.fix; point 8
		// is the destination and must equal the centre read before the click.
		assertEquals(CommonLib.getSensorData().getM_lLong(), AppHost.routePoint(1).getM_lLong());
		assertEquals(CommonLib.getSensorData().getM_lLat(), AppHost.routePoint(1).getM_lLat());
		assertEquals(centre.getM_lLong(), AppHost.routePoint(8).getM_lLong());
		assertEquals(centre.getM_lLat(), AppHost.routePoint(8).getM_lLat());
	}

	@Test
	public void aTapOnTheMapCentreOpensTheDetailsOfThePlaceThere() {
		openMap();
		MapView view = MapView.getInstance();
		// A down and an up at the same spot with no move is a tap, not a drag, so the centre does
		// not shift.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2);
		assertTrue(host.runUntil(5000, () -> host.opened(PropertyDetails.class)));
		// The place the tap selects carries exactly the centre coordinates.
		assertEquals(mapCentre().getM_lLong(), view.getSelectedData().m_wLong);
		assertEquals(mapCentre().getM_lLat(), view.getSelectedData().m_wLat);
		// 名前のない地点は「名称未設定」
		assertTrue(shows(host.current(), host.app().getString(R.string.name_null)));
	}

	@Test
	public void aGpsFixAndADestinationAtTheSamePlaceAreTooCloseForARoute() throws Exception {
		// 横浜駅西口への車ルートを求め、地図データを待つ間に同じ場所の GPS 測位が届く
		MapActivity map = requestRouteFromSpot("横浜駅西口", 35.466, 139.6205, "car", 35.466, 139.6205);
		// The lambda checks that the dialog is non-null before isShowing, so polling does not
		// throw while dialog 4 is not yet created.
		assertTrue(host.runUntil(10000, () -> shadowOf((Activity) map).getDialogById(4) != null
				&& shadowOf((Activity) map).getDialogById(4).isShowing()));
	}

	@Test
	public void aWalkRequestLeavesTheMapInWalkMode() throws Exception {
		// 東京駅の近くから東京駅まで徒歩で
		requestRouteFromSpot("東京駅", 35.6812, 139.7671, "walk", 35.6840, 139.7700);
		assertTrue(host.runUntil(10000, () -> "東京駅".equals(AppHost.routePointName(8))));
		// Navi mode 2 is the value a walk request leaves;
		// naviMenuChoicesReachTheMapWalkModeAnd2D3D expects the same value after choosing walk
		// from the menu.
		assertEquals(2, CommonLib.getNaviMode());
	}

	@Test
	public void thePlainMapOffersNoNaviModeSwitchWithoutARoute() {
		MapActivity map = openMap();
		// 車・徒歩の切替は経路の始点と終点を使うので、経路のある地図 (ルート表示) にだけある
		assertNull(map.findViewById(R.id.btn_navimode));
		assertTrue(shows(map, "ここへ行く"));
	}

	@Test
	public void menuButtonOpensTheNaviMenuOverTheMapAndBackClosesIt() {
		MapActivity map = openMap();
		map.findViewById(R.id.main_menu).performClick();
		host.run(300);
		Activity menu = map.getCurrentActivity();
		// The menu runs inside the map as a child activity, and its window's decor view becomes
		// the first child of the local activity area.
		assertTrue(String.valueOf(menu), menu instanceof NaviMenu);
		View area = map.findViewById(R.id.local_activity_area);
		assertEquals(View.VISIBLE, area.getVisibility());
		assertEquals(menu.getWindow().getDecorView(), ((ViewGroup) area).getChildAt(0));

		// 戻る (押して離す) は子画面だけを閉じ、地図は残る
		host.back();
		host.run(300);
		assertTrue(menu.isFinishing());
		// Closing the child hides the area as INVISIBLE (not GONE) and removes its view.
		assertEquals(View.INVISIBLE, area.getVisibility());
		assertEquals(0, ((ViewGroup) area).getChildCount());
		assertTrue(host.on(MapActivity.class));
	}

	@Test
	public void surroundButtonOpensTheDestinationSearchOverTheMap() {
		MapActivity map = openMap();
		map.findViewById(R.id.btn_surround).performClick();
		host.run(300);
		assertTrue(String.valueOf(map.getCurrentActivity()), map.getCurrentActivity() instanceof InquiryPoiTopActivity);
		assertEquals(View.VISIBLE, map.findViewById(R.id.local_activity_area).getVisibility());
	}

	@Test
	public void locationButtonBringsTheMapBackToTheCurrentPosition() {
		MapActivity map = openMap();
		// 現在地は地図の初期位置から離れたところ (測位の補正として与える)
		NaviRun.GetNaviRunObj().JNI_NE_AjustMyPosi((long) (139.7 * 3600000), (long) (35.6 * 3600000));
		map.findViewById(R.id.location).performClick();
		host.run(300);
		JNITwoLong centre = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centre);
		// A tolerance of 0.001 degrees absorbs the truncation in the round trip through
		// milliseconds of arc.
		assertEquals(139.7, CommonLib.MSToDegree(centre.getM_lLong()), 0.001);
		assertEquals(35.6, CommonLib.MSToDegree(centre.getM_lLat()), 0.001);
	}

	@Test
	public void disasterNaviOpensTheMapInDisasterModeAndItsBackButtonReturnsCancelled() {
		MapActivity map = openDisasterMap();
		// getIntExtra defaults to 0, so a value of 1 proves that the disaster path set the extra.
		assertEquals(1, map.getIntent().getIntExtra("DisasterNaviMode", 0));
		assertTrue(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi());
		assertTrue(shows(map, "避難所"));

		map.findViewById(R.id.disaster_menu_back).performClick();
		assertTrue(map.isFinishing());
		// The back button sets RESULT_CANCELED before finishing, and the app then returns to the
		// disaster control screen.
		assertEquals(Activity.RESULT_CANCELED, shadowOf((Activity) map).getResultCode());
		assertTrue(host.runUntil(10000, () -> host.on(DisasterControlActivity.class)));
	}

	@Test
	public void goHereOnTheDisasterMapShowsTheRouteWithItsDistance() {
		MapActivity map = openDisasterMap();
		drag(100, 50);
		map.findViewById(R.id.navi_here).performClick();
		assertTrue(host.runUntil(5000, () -> NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo()));
		ZNUI_DESTINATION_DATA destination = new ZNUI_DESTINATION_DATA();
		NaviRun.GetNaviRunObj().JNI_Java_GetDestination(destination);
		assertTrue(destination.getLnDistance() > 0);
		String distance = CommonLib.getFormatGuideDistance(destination.getLnDistance());
		// The distance label may carry text before the number, so the check matches any displayed
		// text that ends with the formatted distance.
		assertTrue(AppHost.texts(map.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith(distance)));
	}

	@Test
	public void shelterButtonOnTheDisasterMapOpensTheShelterListWithItsGenreIcons() {
		MapActivity map = openDisasterMap();
		map.findViewById(R.id.disaster_poi_select).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(DisasterPOISelectListActivity.class)));
		assertTrue(shows(host.current(), "災害関連施設"));
		// 施設種別の行はそれぞれのアイコンを出す
		ListView rows = host.current().findViewById(R.id.listView);
		assertTrue(rows.getChildCount() > 0);
		// Only rows that are currently laid out are children, so this checks the visible rows;
		// each row's first child must be an ImageView with a drawable.
		for (int i = 0; i < rows.getChildCount(); i++) {
			assertNotNull(((ImageView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getDrawable());
		}
	}

	@Test
	public void dimensionChoiceSwitchesTheMapBetween2DAnd3D() {
		MapActivity map = openMap();
		// 2D/3D の選択 (ナビのメニューの 2D/3D から呼ばれる)
		map.goSelectDimensionTbt();
		// The dialog is found by its 3D text; on a plain map 2D starts selected and the TBT choice
		// is disabled.
		assertTrue(host.runUntil(5000, () -> host.dialogSays("3D")));
		assertTrue(host.dialog().findViewById(R.id.btn_2d).isSelected());
		assertFalse(host.dialog().findViewById(R.id.btn_tbt).isEnabled());
		host.dialog().findViewById(R.id.btn_3d).performClick();
		// Display mode 1 is 3D and 0 is 2D, as the two halves of this test set them.
		assertEquals(1, NaviRun.GetNaviRunObj().JNI_NE_CT_GetDisplaymode2D3D());

		map.goSelectDimensionTbt();
		assertTrue(host.runUntil(5000, () -> host.dialogSays("3D")));
		assertTrue(host.dialog().findViewById(R.id.btn_3d).isSelected());
		host.dialog().findViewById(R.id.btn_2d).performClick();
		assertEquals(0, NaviRun.GetNaviRunObj().JNI_NE_CT_GetDisplaymode2D3D());
	}

	@Test
	public void exitConfirmedOnTheAppMenuClosesTheMapTooAndTheNextStartIsNormal() {
		MapActivity map = openMap();
		// 地図の戻るはアプリのメニューを開き、地図はナビのタスクに残る
		host.back();
		assertTrue(host.runUntil(10000, () -> host.on(MenuListActivity.class)));
		// Back from the map does not finish it; only the confirmed exit below does.
		assertFalse(map.isFinishing());

		host.back();
		host.run(300);
		// The second back opens the exit confirmation, which is answered with its positive button.
		host.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(10000, () -> host.current() == null));
		assertTrue(map.isFinishing());

		// A relaunch after the exit must reach the login screen, not a restored map.
		host.launch();
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
	}

	@Test
	public void mapDataPackageIsUnpackedAndAnnounced() throws Exception {
		openMap();
		// ダウンロードした地図データの 7z パッケージ
		File archive = new File(PreferrenceUtil.getDownloadDataPath(host.app()), "map01.7z");
		archive.getParentFile().mkdirs();
		try (SevenZOutputFile z = new SevenZOutputFile(archive)) {
			SevenZArchiveEntry entry = new SevenZArchiveEntry();
			entry.setName("area/01.dat");
			z.putArchiveEntry(entry);
			z.write("地図データ".getBytes(StandardCharsets.UTF_8));
			z.closeArchiveEntry();
		}
		List<Integer> results = new ArrayList<>();
		// The receiver collects the RESULT extra of every DownloadAction broadcast; 0 is recorded
		// when the extra is missing.
		host.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent.getIntExtra(ExtraName.RESULT, 0));
			}
		}, new IntentFilter("DownloadAction"), Context.RECEIVER_NOT_EXPORTED);

		UnpackService.getInstance(host.app()).startUnpack();
		assertTrue(host.runUntil(10000, () -> !results.isEmpty()));
		// Only the first broadcast is checked, and it must report UNPACK_COMPLETE.
		assertEquals(MapInfoStatus.UNPACK_COMPLETE.getIntValue(), (int) results.get(0));
		assertEquals("地図データ", new String(Files.readAllBytes(
				new File(PreferrenceUtil.get7zUnpackPath(), "area/01.dat").toPath()), StandardCharsets.UTF_8));
		// The package file must be gone once its contents are unpacked.
		assertFalse(archive.exists());
	}

	@Test
	public void naviMenuChoicesReachTheMapWalkModeAnd2D3D() {
		MapActivity map = openMap();
		// Choosing walk from the menu sets navi mode 2 and closes the child menu, leaving the area
		// hidden and empty.
		AppHost.tap(openNaviMenu(map), "徒歩でナビ");
		host.run(300);
		assertEquals(2, CommonLib.getNaviMode());
		View area = map.findViewById(R.id.local_activity_area);
		assertEquals(View.INVISIBLE, area.getVisibility());
		assertEquals(0, ((ViewGroup) area).getChildCount());

		AppHost.tap(openNaviMenu(map), "2D/3D");
		assertTrue(host.runUntil(5000, () -> host.dialogSays("3D")));

		// 経路のない地図での車/徒歩の切替も、探索中の表示を閉じる
		AppHost.tap(openNaviMenu(map), "車/徒歩の切替");
		// Dialog 1 is the searching display; the switch must leave it not showing even when there
		// is no route.
		assertTrue(host.runUntil(5000, () -> !shadowOf((Activity) map).getDialogById(1).isShowing()));
	}

	@Test
	public void detailsOfTheCentrePlaceGoThereAfterTheRouteTermsAndTheRouteMenuNamesItsCondition() {
		MapActivity map = openMap();
		// selectPlace stores the place as the map view's selection, so goDetail and the route flow
		// that follows use it.
		PoiBaseData place = selectPlace("東京タワー", 139.7454, 35.6586);
		map.goDetail(place);
		assertTrue(host.runUntil(5000, () -> host.on(PropertyDetails.class)));
		assertTrue(shows(host.current(), "東京タワー"));
		AppHost.tap(host.current(), "ここへ行く");
		assertTrue(host.runUntil(5000, () -> host.dialogSays("ルートは参考です")));
		host.tapInDialog("OK");
		assertEquals("東京タワー", AppHost.routePointName(8));
		assertTrue(host.runUntil(5000, () -> shows(map, "案内開始")));
		// 地点へのルートのルートメニューは既定の探索条件を示し、条件を変えると探索し直して、その条件を示す
		Activity menu = openRouteMenu(map);
		assertTrue(shows(menu, "探索条件：推奨"));
		// The route id from before the change is kept so that the wait below can tell a new search
		// from the old route.
		long route = AppHost.routeId();
		AppHost.tap(menu, "有料優先");
		// Waiting for a larger id together with the start button means the new route has replaced
		// the old one, not just that a search began.
		assertTrue(host.runUntil(5000, () -> AppHost.routeId() > route && shows(map, "案内開始")));
		assertTrue(shows(openRouteMenu(map), "探索条件：有料優先"));
	}

	/** 地図のルートメニューのボタンで、ルートメニューを地図の上に開く */
	private Activity openRouteMenu(MapActivity map) {
		// Running the looper for a second first lets the route screen finish appearing before the
		// menu button is clicked.
		host.run(1000);
		map.findViewById(R.id.route_menu).performClick();
		host.run(300);
		Activity menu = map.getCurrentActivity();
		assertTrue(String.valueOf(menu), menu instanceof RouteMenu);
		return menu;
	}

	@Test
	public void highwayImagePointShowsTheCameraFoundNearIt() {
		MapActivity map = openMap();
		// 地図に出す道路カメラを箱崎の近くで探す (東京測地系のミリ秒、1km 以内)
		HighwayImageIF.getInstance().search(map, ms(139.7897), ms(35.6780), 1000, 10);
		// The search completes asynchronously; the wait returns once a result has been stored.
		assertTrue(host.runUntil(5000, () -> HighwayImageIF.getInstance().getLastResult() != null));
		PoiBaseData camera = new PoiBaseData();
		camera.m_sName = "箱崎";
		// With this code, goDetail is expected to open the highway image details instead of the
		// ordinary details screen.
		camera.m_sPoiCode = "WP_HIGHWAYIMAGE:H1";
		map.goDetail(camera);
		assertTrue(host.runUntil(5000, () -> host.on(PropertyDetailsHighwayImage.class)));
		assertTrue(shows(host.current(), "首都高速6号向島線"));
	}

	@Test
	public void routeEditAddsThePlaceBeforeTheDestinationAndSearchesAgain() {
		MapActivity map = openMap();
		// The destination (route point 8) is set directly in the engine, so the edit adds the
		// selected place in front of it.
		NaviRun.GetNaviRunObj().JNI_NE_SetRoutePoint(8, ms(139.6380), ms(35.4437), "横浜", 0);
		selectPlace("東京タワー", 139.7454, 35.6586);
		map.goRouteEditFromPoiMenuNaviHere(true);
		assertTrue(host.runUntil(5000, () -> host.on(RouteEdit.class)));
		assertTrue(shows(host.current(), "経由地: 東京タワー"));
		AppHost.tap(host.current(), "探索");
		// A created dialog 1 on the map shows that a new search was started.
		assertTrue(host.runUntil(5000, () -> host.on(MapActivity.class) && shadowOf((Activity) map).getDialogById(1) != null));
		// The added place becomes route point 2, while the destination stays at point 8.
		assertEquals("東京タワー", AppHost.routePointName(2));
		assertEquals("横浜", AppHost.routePointName(8));
	}

	@Test
	public void jamListShowsTheNoticeAndCurrentLocationRecentresTheMap() {
		MapActivity map = openMap();
		// 利用者が地図を現在地から動かしたところへ渋滞のお知らせが届く
		drag(100, 50);
		// The notice arrives after the drag, so the map centre is away from the position set next.
		TrafficJamHelper.receiveData("guid1", "sub1", "東京", "横浜");
		NaviRun.GetNaviRunObj().JNI_NE_AjustMyPosi(ms(139.7), ms(35.6));
		// Dialog 12357 asks whether to show the jam list; answering はい opens it in jam push mode.
		map.showDialog(12357);
		host.tapInDialog("はい");
		assertTrue(host.runUntil(5000, () -> host.on(TrafficJamInfoListActivity.class)));
		assertTrue(TrafficJamHelper.isJamPushMode());
		assertTrue(shows(host.current(), "出発地: 東京"));
		assertTrue(shows(host.current(), "目的地: 横浜"));
		// The current-location button leaves jam push mode and returns to the map centred on the
		// position set above.
		AppHost.tap(host.current(), "現在地");
		assertTrue(host.runUntil(5000, () -> host.on(MapActivity.class)));
		host.run(300);
		assertFalse(TrafficJamHelper.isJamPushMode());
		JNITwoLong centre = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centre);
		assertEquals(139.7, CommonLib.MSToDegree(centre.getM_lLong()), 0.001);
		assertEquals(35.6, CommonLib.MSToDegree(centre.getM_lLat()), 0.001);
	}

	@Test
	public void jamListOfAJamTheServerDoesNotHoldSaysThereIsNoData() {
		MapActivity map = openMap();
		// guid9 names a jam the stub server does not hold, so the list opens together with the
		// no-data dialog.
		TrafficJamHelper.receiveData("guid9", "sub9", "東京", "横浜");
		map.showDialog(12357);
		host.tapInDialog("はい");
		assertTrue(host.runUntil(5000, () -> host.on(TrafficJamInfoListActivity.class) && host.dialogSays("渋滞情報がありません。")));
		// 戻るで渋滞表示を終えて地図に戻る
		host.tapInDialog("OK");
		AppHost.tap(host.current(), "戻る");
		// Leaving the list with its back button also ends jam push mode.
		assertTrue(host.runUntil(5000, () -> host.on(MapActivity.class) && !TrafficJamHelper.isJamPushMode()));
	}

	@Test
	public void trafficPostGoesThroughSelectAndEditToTheCentre() {
		MapActivity map = openMap();
		map.goSubmit();
		assertTrue(host.runUntil(5000, () -> host.on(SubmitSnsSelect.class)));
		host.current().findViewById(R.id.btn_submit_sns_smartglink).performClick();
		assertTrue(host.runUntil(5000, () -> host.on(SubmitSnsEditNew.class)));
		EditText body = host.current().findViewById(R.id.et_sns_edit_body);
		// The edit screen comes prefilled with the jam text; the assertion message shows the
		// actual body when it does not.
		assertTrue(body.getText().toString(), body.getText().toString().startsWith("【渋滞】渋滞しています"));
		host.current().findViewById(R.id.btn_sns_submit).performClick();
		assertTrue(host.runUntil(5000, () -> host.on(MapActivity.class)));
		StringBuilder posts = new StringBuilder();
		// The posts are fetched again on every poll, and the buffer is cleared before each fetch
		// so that an earlier read cannot satisfy the check.
		assertTrue(host.runUntil(5000, () -> {
			posts.setLength(0);
			NaviLauncherConnector.getInstance().getSubmit(host.app(), "<Contributions />", posts);
			return posts.toString().contains("【渋滞】渋滞しています");
		}));
	}

	@Test
	public void replayedDebugRouteReachesTheMapAndIsSearched() throws Exception {
		MapActivity map = openMap();
		// The folder is created and the route file written before the debug menu opens, so the
		// saved route list can show it.
		new File(Constants.DEBUG_PATH).mkdirs();
		try (FileWriter route = new FileWriter(new File(Constants.DEBUG_PATH, "route1.txt"))) {
			// ナビモード・探索条件・交通情報、出発地・経由地 5 つ・目的地 (経度 TAB 緯度 [TAB 名称])
			route.write("1\n1\n0\n" + ms(139.7) + "\t" + ms(35.6) + "\nNULL\nNULL\nNULL\nNULL\nNULL\n"
					+ ms(139.6380) + "\t" + ms(35.4437) + "\t横浜\n");
		}
		map.goDebugMenu();
		assertTrue(host.runUntil(5000, () -> host.on(DebugMenu.class)));
		host.current().findViewById(R.id.debug_go_save_route_list_btn).performClick();
		assertTrue(host.runUntil(5000, () -> host.on(DebugRouteList.class)
				&& host.current().findViewById(R.id.LinearLayout_history) != null));
		// Tapping the saved route opens its details, and go-to sends it to the map for a search.
		host.current().findViewById(R.id.LinearLayout_history).performClick();
		assertTrue(host.runUntil(5000, () -> host.on(DebugRouteDetails.class)));
		host.current().findViewById(R.id.btn_go_to).performClick();
		assertTrue(host.runUntil(5000, () -> host.on(MapActivity.class) && shadowOf((Activity) map).getDialogById(1) != null));
		assertEquals("横浜", AppHost.routePointName(8));
	}

	/** ナビのメニューを地図の上に開く */
	private NaviMenu openNaviMenu(MapActivity map) {
		map.findViewById(R.id.main_menu).performClick();
		host.run(300);
		// The cast fails the test if the child activity is not the navi menu.
		return (NaviMenu) map.getCurrentActivity();
	}

	/** 地図の中心の地点をタップしたときのように、地点を地図で選ぶ */
	private static PoiBaseData selectPlace(String name, double lon, double lat) {
		PoiBaseData place = new PoiBaseData();
		place.m_sName = name;
		place.m_wLong = ms(lon);
		place.m_wLat = ms(lat);
		// The private field is set by reflection in place of a real tap, so no touch gesture is
		// needed to select the place.
		ReflectionHelpers.setField(MapView.getInstance(), "mSelectedData", place);
		return place;
	}

	private static long ms(double degree) {
		// Converts degrees to milliseconds of arc, truncating toward zero: 35.5 becomes 127800000.
		return (long) (degree * 3600000);
	}

	/** サインインしてメニューからナビを開き、地図画面が開始処理で重ねる目的地検索を閉じて、地図を操作できるまで待つ */
	private MapActivity openMap() {
		// Identical to openMapWithItsStartSearch except that it then closes the stacked
		// destination search with back.
		MapActivity map = openMapWithItsStartSearch();
		assertTrue(host.runUntil(10000, () -> map.getCurrentActivity() instanceof InquiryPoiTopActivity));
		host.back();
		host.run(300);
		return map;
	}

	private MapActivity openMapWithItsStartSearch() {
		signIn();
		// The icon id comes from the app's own R class, not the navi module's.
		host.tapMenuIcon(jp.co.alridor.smartGLINK.R.drawable.lx_menu_icon_navigation);
		return host.waitForMap();
	}

	/** サインインして、ツールボックスの災害情報から災害ナビの地図を開く */
	private MapActivity openDisasterMap() {
		signIn();
		host.tapMenuIcon(jp.co.alridor.smartGLINK.R.drawable.lx_menu_icon_toolbox);
		assertTrue(host.runUntil(10000, () -> host.on(ToolBoxTopActivity.class)));
		host.tapRow(host.app().getString(jp.co.alridor.smartGLINK.R.string.form_title_disaster));
		assertTrue(host.runUntil(10000, () -> host.on(DisasterControlActivity.class)));
		host.current().findViewById(jp.co.alridor.smartGLINK.R.id.ButtonDisNavi).performClick();
		return host.waitForMap();
	}

	/**
	 * ナビを購入済みの利用者としてサインインする。地図画面が結び付くサービスは、端末ではシステムが起こすのでここで用意する
	 */
	private void signIn() {
		center.paid = true;
		host = AppHost.signIn(System.out);
		host.provideMapServices();
	}

	/**
	 * スポット地図の地点へのルートを求めて地図画面を開く。地図データのダウンロードの確認を待つ間に
	 * 現在地の GPS 測位 (fixLat, fixLon) が届く
	 */
	private MapActivity requestRouteFromSpot(String name, double lat, double lon, String naviKind, double fixLat,
			double fixLon) throws Exception {
		signIn();
		host.tapMenuIcon(jp.co.alridor.smartGLINK.R.drawable.lx_menu_icon_spot);
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		host.run(300);
		// The spot map's JavaScript callback receives the place as JSON, with lat and lon as
		// strings and naviKind set to car or walk.
		host.js("callback_setdestination", "000", "{\"poiName\":\"" + name + "\",\"address\":\"\",\"tel\":\"\",\"lat\":\""
				+ lat + "\",\"lon\":\"" + lon + "\",\"naviKind\":\"" + naviKind + "\"}");
		assertTrue(host.runUntil(20000, () -> host.on(MapActivity.class)));
		assertTrue(host.runUntil(10000, () -> host.dialogSays("地図データのダウンロード")));
		// The fix arrives while the download dialog is still showing, before OK lets the route
		// request go on.
		host.fix(fixLat, fixLon);
		host.tapInDialog("OK");
		// The cast assumes the map is still the current screen after OK.
		return (MapActivity) host.current();
	}

	/** 地図を地図中心からドラッグする */
	private void drag(float dx, float dy) {
		MapView view = MapView.getInstance();
		// Starting at the view centre keeps the gesture inside the view for the small offsets the
		// tests use.
		float x = view.getWidth() / 2;
		float y = view.getHeight() / 2;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
		host.run(300);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant and meta state is 0; the event is recycled
		// once dispatched because obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static JNITwoLong mapCentre() {
		JNITwoLong centre = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centre);
		return centre;
	}

	private static boolean shows(Activity a, String text) {
		// contains on the list of texts needs one whole text to match exactly, not a substring,
		// unlike the endsWith match in the disaster distance test.
		return AppHost.texts(a.getWindow().getDecorView()).contains(text);
	}
}
