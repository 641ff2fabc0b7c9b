/*
 * Robolectric tests for the spot map, spot details opened by another app, and the free-navi
 * screens. The tests act in place of the web page by calling named JavaScript callbacks through
 * host.js, and read the app's reply from the shadow WebView's last loaded URL. closeNaviGuide
 * clears the navi guide that map screens may show, and press answers dialogs.
 * openSpotDetailFromAnotherApp starts the splash with detail extras and signs in to reach
 * SpotDetailActivity. Destination history is registered through CallLauncher and requested from
 * another thread, and the number of records it reports grows with each registration.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

/** Spot map, spot details from another app, free navi. */
@RunWith(RobolectricTestRunner.class)
public class SpotJobsTest {

	/**
	 * A place in the JSON form the callbacks take: name, address, tel, lat, lon and naviKind, all
	 * given as strings.
	 */
	private static final String TOWER = "{\"poiName\":\"東京タワー\",\"address\":\"東京都港区芝公園4-2-8\","
			+ "\"tel\":\"0334335111\",\"lat\":\"35.658581\",\"lon\":\"139.745433\",\"naviKind\":\"car\"}";

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
	}

	@After
	public void tearDown() {
		center.stop();
	}

	@Test
	public void spotMapSavesAPlaceRoutesToItAndHandsItToNavi() throws Exception {
		host = AppHost.signIn(System.out);
		host.tapMenuIcon(R.drawable.lx_menu_icon_spot);
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		closeNaviGuide();

		// host.js calls the named callback with the given arguments; every callback call in this
		// file passes "000" as its first argument.
		host.js("callback_registgmemory", "000", TOWER);
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_register_completed))));
		press(DialogInterface.BUTTON_POSITIVE);

		// ナビ未購入: 目的地設定はナビのご案内へ
		host.js("callback_setdestination", "000", TOWER);
		assertTrue(host.runUntil(10000, () -> host.on(CommonWebGLinkActivity.class)));
		// Finishing the guide page returns to the map, which may show the navi guide again, so
		// closeNaviGuide runs a second time.
		host.current().finish();
		assertTrue(host.runUntil(10000, () -> host.on(SpotMapActivity.class)));
		closeNaviGuide();

		// A route result with distance, time and toll opens FreeNaviRouteMap2Activity.
		host.js("callback_rootsearchbycar", "000", "{\"distance\":\"3.1\",\"time\":\"12\",\"toll\":\"0\"}");
		assertTrue(host.runUntil(10000, () -> host.on(FreeNaviRouteMap2Activity.class)));
	}

	@Test
	public void spotMapPageGetsTheNavisDestinationHistory() throws Exception {
		host = AppHost.signIn(System.out);
		// ナビが設定した目的地を履歴に登録する (ナビ側の呼び出し)
		new CallLauncher().reqRegistDestinationHistoryFromNavi(host.app(), "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML>"
				+ "<RECORD><NAME>東京タワー</NAME><LAT>35.658581</LAT><LON>139.745433</LON></RECORD></SPML>", new StringBuilder());
		host.tapMenuIcon(R.drawable.lx_menu_icon_spot);
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		closeNaviGuide();

		// The app answers the page by loading a javascript: URL that calls DistinationResult with
		// a JSON body, which the following assertions read.
		getDestinationHistory();
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:DistinationResult('000', '{"));
		assertTrue(lastUrl(), lastUrl().contains("\"recordnum\":1"));
		assertTrue(lastUrl(), lastUrl().contains("東京タワー"));

		// 名前に & を含む目的地も履歴としてページに渡る
		new CallLauncher().reqRegistDestinationHistoryFromNavi(host.app(), "<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML>"
				+ "<RECORD><NAME>B&amp;B 浜松町</NAME><LAT>35.655</LAT><LON>139.757</LON></RECORD></SPML>", new StringBuilder());
		getDestinationHistory();
		// The second registration raises recordnum from 1 to 2, and the &amp; in the XML reaches
		// the page as a plain &.
		assertTrue(lastUrl(), lastUrl().contains("\"recordnum\":2"));
		assertTrue(lastUrl(), lastUrl().contains("B&B 浜松町"));
	}

	/** ページが目的地履歴を求める (ページは JavaBridge のスレッドから呼ぶ) */
	private void getDestinationHistory() throws InterruptedException {
		// The call runs on its own thread, as a page's JavaBridge call would; a checked exception
		// is rethrown there as IllegalStateException.
		Thread bridge = new Thread(() -> {
			try {
				host.js("callback_getdestinationhistory", "000", "", "");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		bridge.start();
		// join waits at most 10000 ms. The following run(300) lets the main thread load the result
		// URL that lastUrl reads.
		bridge.join(10000);
		host.run(300);
	}

	@Test
	public void spotDetailFromAnotherAppShowsThePlaceItsMapAndSavesIt() throws Exception {
		openSpotDetailFromAnotherApp();
		// containsAll checks the collection, so the name, tel and address must each equal a
		// visible text exactly.
		assertTrue(AppHost.texts(host.current().getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("東京タワー", "0334335111", "東京都港区芝公園4-2-8")));

		host.current().findViewById(R.id.ButtonRegisterGMemory).performClick();
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_register_completed))));
		press(DialogInterface.BUTTON_POSITIVE);

		// Tapping the address row opens the map screen. Once callback_complete reports the page
		// ready, the app loads MultiPinDrop with the place.
		host.tapRow("東京都港区芝公園4-2-8");
		assertTrue(host.runUntil(10000, () -> host.on(MapDetailActivity.class)));
		host.js("callback_complete", "000");
		host.run(300);
		assertTrue(lastUrl().startsWith("javascript:MultiPinDrop("));
		assertTrue(lastUrl().contains("東京タワー"));
	}

	@Test
	public void freeNaviSearchesTheRouteWithTheChosenCarType() throws Exception {
		openSpotDetailFromAnotherApp();
		host.current().findViewById(R.id.ButtonGoHereFreeNavi).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(FreeNaviDestActivity.class)));

		host.current().findViewById(R.id.ButtonRouteCartype).performClick();
		host.run(200);
		ListView choices = ((AlertDialog) host.dialog()).getListView();
		// Position 3 in the car-type dialog list is the large type, and after the click the button
		// text reads form_btn_cartype_large.
		choices.performItemClick(choices.getChildAt(3), 3, 3);
		host.run(200);
		assertEquals(host.app().getString(R.string.form_btn_cartype_large),
				((Button) host.current().findViewById(R.id.ButtonRouteCartype)).getText().toString());

		host.current().findViewById(R.id.ButtonRouteSearch).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(FreeNaviRouteMapActivity.class)));
		host.js("callback_complete", "000");
		host.run(300);
		// The route search page receives RootSearchByCar with cartype large and the destination's
		// coordinates, taken from the intent extras.
		assertTrue(lastUrl().startsWith("javascript:RootSearchByCar("));
		assertTrue(lastUrl().contains("\"cartype\":\"large\""));
		assertTrue(lastUrl().contains("35.658581"));

		host.js("callback_RootSearchByCar", "000", "{\"distance\":\"3.1km\",\"time\":\"12分\",\"toll\":\"0円\"}");
		// The result dialog is the dlg_msg_route_bycar string formatted with distance, time and
		// toll in that order.
		assertTrue(host.runUntil(5000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_route_bycar, "3.1km", "12分", "0円"))));
		press(DialogInterface.BUTTON_POSITIVE);
		host.run(200);
		// Accepting the route dialog makes the app start guidance by loading RootGuideStart.
		assertEquals("javascript:RootGuideStart()", lastUrl());
	}

	@Test
	public void freeNaviMapSearchListsSpotsAndPinsTheChosenOnes() throws Exception {
		// フリーナビ地図 (free-navi) には画面からの入口がないため、メニューから直接開く
		host = AppHost.signIn(System.out);
		Activity menu = host.current();
		// The free-navi form is opened by building its params from a FormItem and passing them to
		// gotoNextForm from the menu activity.
		ActivityFactory.getInstance().gotoNextForm(menu, ActivityFactory.getInstance().prepareNextFormParams(new FormItem("free-navi")));
		assertTrue(host.runUntil(10000, () -> host.on(FreeNaviMapActivity.class)));
		closeNaviGuide();
		host.js("callback_complete", "000");

		EditText search = (EditText) host.current().findViewById(R.id.EditTextSearch);
		search.setText("タワー");
		// Releasing Enter in the search field makes the app call Search with the typed word and 0.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		host.run(200);
		assertEquals("javascript:Search('タワー', 0)", lastUrl());

		// A search list of two items opens FreeNaviListActivity with a row for each.
		host.js("callback_searchlist", "000", "{\"item\":["
				+ "{\"poiName\":\"東京タワー\",\"address\":\"東京都港区芝公園4-2-8\",\"tel\":\"0334335111\",\"lat\":\"35.658581\",\"lon\":\"139.745433\",\"type\":\"1\"},"
				+ "{\"poiName\":\"東京スカイツリー\",\"address\":\"東京都墨田区押上1-1-2\",\"tel\":\"0570550634\",\"lat\":\"35.710063\",\"lon\":\"139.8107\",\"type\":\"1\"}]}");
		assertTrue(host.runUntil(10000, () -> host.on(FreeNaviListActivity.class)));
		assertTrue(AppHost.texts(host.current().getWindow().getDecorView()).contains("東京スカイツリー"));

		// Register returns to the map, and after callback_complete the app pins the listed spots
		// with MultiPinDrop.
		host.current().findViewById(R.id.ButtonRegister).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(FreeNaviMapActivity.class)));
		closeNaviGuide();
		host.js("callback_complete", "000");
		host.run(300);
		assertTrue(lastUrl().startsWith("javascript:MultiPinDrop("));
		assertTrue(lastUrl().contains("東京スカイツリー"));
	}

	/** Another app starts the splash with mode "detail" and the place; the user signs in. */
	private void openSpotDetailFromAnotherApp() {
		host = new AppHost(System.out);
		host.grantUserPermissions();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(host.app(), LoginSplashActivity.class.getName());
		intent.putExtra("mode", "detail");
		// The name and address are passed as UTF-8 byte arrays, while lat, lon and tel are passed
		// as plain strings.
		intent.putExtra("dname", "東京タワー".getBytes(StandardCharsets.UTF_8));
		intent.putExtra("daddr", "東京都港区芝公園4-2-8".getBytes(StandardCharsets.UTF_8));
		intent.putExtra("dlat", "35.658581");
		intent.putExtra("dlon", "139.745433");
		intent.putExtra("dtel", "0334335111");
		host.start(intent);
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, false);
		assertTrue(host.runUntil(30000, () -> host.on(SpotDetailActivity.class)));
	}

	/** Closes the "start navi" guide the map screens show while navi is not bought. */
	private void closeNaviGuide() {
		host.run(300);
		// The guide is closed with the negative button only when it is showing, so screens without
		// the guide are left as they are.
		if (host.dialogSays(host.app().getString(R.string.dlg_msg_navi_run))) {
			press(DialogInterface.BUTTON_NEGATIVE);
		}
	}

	private void press(int button) {
		((AlertDialog) host.dialog()).getButton(button).performClick();
		// Running after the click lets the dialog's result take effect before the next check.
		host.run(200);
	}

	private WebView webView() {
		return (WebView) host.current().findViewById(R.id.formWebView);
	}

	private String lastUrl() {
		// Returns the last URL or javascript: call the app loaded into the form's WebView, which
		// is how the page-side results are observed.
		return shadowOf(webView()).getLastLoadedUrl();
	}

}
