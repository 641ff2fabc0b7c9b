/*
 * Drives the disaster-control screens end to end under Robolectric against a CenterStub that is
 * started for each test. Setup signs in, opens the table menu, taps the toolbox icon and then the
 * disaster row, so every test starts on DisasterControlActivity. The two map tests first check the
 * URL the web view loaded. They then pass page callbacks in through host.js and check the
 * javascript: URL the screen loads in reply. The navi test only inspects the intent handed to the
 * next activity.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;

/** Disaster information. */
@RunWith(RobolectricTestRunner.class)
public class DisasterJobsTest {

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// The stub is started before AppHost.signIn so that sign-in has a center to answer it, and
		// tearDown stops it after each test.
		center = CenterStub.start();
		host = AppHost.signIn(System.out);
		host.current().findViewById(R.id.ButtonTable).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MenuTableActivity.class)));
		GridView grid = (GridView) host.current().findViewById(R.id.GridViewMenu);
		// Every grid cell is scanned, and a match does not end the loop. Cells hold drawable ids
		// as Integer, so the cell whose id is the toolbox icon is clicked. If no cell matches, the
		// wait on the next line fails the setup.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Integer) grid.getAdapter().getItem(i)) == R.drawable.lx_menu_icon_toolbox) {
				grid.performItemClick(null, i, 0);
			}
		}
		assertTrue(host.runUntil(10000, () -> host.on(ToolBoxTopActivity.class)));
		// The row is found by its visible title, read from the string resource so the test follows
		// the app's own text.
		host.tapRow(host.app().getString(R.string.form_title_disaster));
		assertTrue(host.runUntil(10000, () -> host.on(DisasterControlActivity.class)));
	}

	@After
	public void tearDown() {
		center.stop();
	}

	@Test
	public void shelterSearchPinsSheltersAndOpensTheirDetail() throws Exception {
		host.current().findViewById(R.id.ButtonDisSearch).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(DisasterControlMapActivity.class)));
		// Both the page number and the query flag are checked, so the search button must open the
		// map with this page and with shelter set.
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("/70002"));
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("shelter=1"));

		// The page first reports that it finished loading, with code 000. Only then is the search
		// list sent. run(300) gives the screen time to answer with a MultiPinDrop call that
		// carries the shelter's name.
		host.js("callback_complete", "000");
		host.js("callback_searchlist", "000", "{\"item\":[{\"poiName\":\"芝公園避難所\",\"address\":\"東京都港区芝公園4-1\","
				+ "\"tel\":\"0312345678\",\"lat\":\"35.6555\",\"lon\":\"139.7485\"}]}");
		host.run(300);
		assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith("javascript:MultiPinDrop("));
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("芝公園避難所"));

		// Sending detail info for the same shelter must move the app to the detail activity, whose
		// text is then searched for the address sent here.
		host.js("callback_detailinfo", "000", "{\"poiName\":\"芝公園避難所\",\"address\":\"東京都港区芝公園4-1\","
				+ "\"tel\":\"0312345678\",\"lat\":\"35.6555\",\"lon\":\"139.7485\"}");
		assertTrue(host.runUntil(10000, () -> host.on(DisasterControlDetailActivity.class)));
		assertTrue(AppHost.texts(host.current().getWindow().getDecorView()).contains("東京都港区芝公園4-1"));
		// Registering the shown shelter to G-Memory ends in the completion dialog, found by its
		// string resource.
		host.current().findViewById(R.id.ButtonRegisterGMemory).performClick();
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_register_completed))));
	}

	@Test
	public void routeMapAsksIfARouteIsPossible() throws Exception {
		host.current().findViewById(R.id.ButtonDisRoute).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(DisasterControlMapActivity.class)));
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("/70001"));
		host.js("callback_complete", "000");
		host.run(300);
		// assertEquals is used rather than contains, so after the load callback the last URL must
		// be exactly this call and nothing may load after it.
		assertEquals("javascript:RootPossible()", shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void offlineDisasterMapStartsTheNaviInDisasterMode() {
		// ナビ (別モジュールの地図画面) への引き渡しまで
		host.current().findViewById(R.id.ButtonDisNavi).performClick();
		// peekNextStartedActivity reads the intent without running the navi screen. getIntExtra
		// defaults to 0, so a missing extra fails the check just as a wrong value would.
		Intent toNavi = shadowOf(host.app()).peekNextStartedActivity();
		assertEquals(1, toNavi.getIntExtra("DisasterNaviMode", 0));
	}

	/**
	 * The view is looked up on each call because the current activity changes between steps.
	 */
	private WebView webView() {
		return (WebView) host.current().findViewById(R.id.formWebView);
	}

}
