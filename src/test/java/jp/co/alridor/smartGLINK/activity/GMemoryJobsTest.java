/*
 * Tests G-Memory and My Route against a CenterStub, signing in afresh for each test. Each G-Memory
 * test first saves the places it needs by feeding the spot map's registration callback through
 * saveFromSpotMap. It then checks the list, detail, map, edit and limit behaviour against those
 * saves. The My Route test saves nothing and reads its routes from the stub. The helpers share the
 * pattern of dialog handling: wait for a message by its string resource, then press a button on
 * host.dialog().
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

/** G-Memory and My Route. */
@RunWith(RobolectricTestRunner.class)
public class GMemoryJobsTest {

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
		host = AppHost.signIn(System.out);
	}

	@After
	public void tearDown() {
		center.stop();
	}

	@Test
	public void gMemoryListOpensDetailAndMapAndDeletes() throws Exception {
		// Two places are saved so that deleting one can be checked against the one that stays.
		saveFromSpotMap("東京タワー", "東京スカイツリー");

		host.tapMenuIcon(R.drawable.lx_menu_icon_gmemory);
		// The wait is for the second saved name and not just the screen, so the list has loaded
		// before the first name is checked.
		assertTrue(host.runUntil(20000, () -> host.on(GMemoryListActivity.class) && shows("東京スカイツリー")));
		assertTrue(shows("東京タワー"));

		host.tapRow("東京タワー");
		assertTrue(host.runUntil(10000, () -> host.on(GMemoryDetailActivity.class)));
		assertTrue(shows("0300000000"));
		// The address row reads as saveOnSpotMap built it: a fixed prefix, a space, then the name.
		host.tapRow("東京都港区 東京タワー");
		assertTrue(host.runUntil(10000, () -> host.on(MapDetailActivity.class)));
		host.js("callback_complete", "000");
		host.run(300);
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("東京タワー"));
		// 35.6585 is a prefix of the latitude 35.658581 saved in saveOnSpotMap, so the map page
		// was given the stored position.
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("\"lat\":\"35.6585"));
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(GMemoryDetailActivity.class)));

		// Deleting from the detail screen returns to the list. The wait ends only once the deleted
		// name is gone, and the other place must still be shown.
		host.current().findViewById(R.id.ButtonDelete).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(GMemoryListActivity.class) && !shows("東京タワー")));
		assertTrue(shows("東京スカイツリー"));
	}

	@Test
	public void gMemoryDetailPutsTheFetchedPositionOnTheAddressRow() throws Exception {
		// The stub flag is set before anything is saved. The test then expects the map reached
		// through the detail's address row to get the saved latitude all the same.
		center.gMemoryListPositions = false;
		saveFromSpotMap("東京タワー");
		host.tapMenuIcon(R.drawable.lx_menu_icon_gmemory);
		assertTrue(host.runUntil(20000, () -> host.on(GMemoryListActivity.class) && shows("東京タワー")));
		host.tapRow("東京タワー");
		// The wait also requires that no dialog is open, so the row tap reaches the screen and not
		// a dialog.
		assertTrue(host.runUntil(10000, () -> host.on(GMemoryDetailActivity.class) && host.dialog() == null));
		host.tapRow("東京都港区 東京タワー");
		assertTrue(host.runUntil(10000, () -> host.on(MapDetailActivity.class)));
		host.js("callback_complete", "000");
		host.run(300);
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("\"lat\":\"35.6585"));
	}

	@Test
	public void gMemoryEditDeletesTheTickedPlacesAndNeedsATick() throws Exception {
		saveFromSpotMap("東京タワー", "東京スカイツリー");
		host.tapMenuIcon(R.drawable.lx_menu_icon_gmemory);
		assertTrue(host.runUntil(20000, () -> host.on(GMemoryListActivity.class) && shows("東京タワー")));

		host.current().findViewById(R.id.ButtonEdit).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(GMemoryListForEditActivity.class)));
		// Deleting with nothing ticked must bring up the not-selected error, which is dismissed
		// before rows are ticked.
		host.current().findViewById(R.id.ButtonDelete).performClick();
		host.run(300);
		assertTrue(host.dialogSays(host.app().getString(R.string.dlg_msg_error_not_selected)));
		press(DialogInterface.BUTTON_POSITIVE);

		ListView list = (ListView) host.current().findViewById(R.id.formBody);
		// Ticks the first two visible rows, one per saved place, by clicking each child with its
		// own position.
		for (int i = 0; i < 2; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
		}
		host.current().findViewById(R.id.ButtonDelete).performClick();
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_delete_selected_g_memories_completed))));
		press(DialogInterface.BUTTON_POSITIVE);
		// With both places deleted the app returns to the list screen, which then shows the
		// not-found message.
		assertTrue(host.runUntil(10000, () -> host.on(GMemoryListActivity.class)
				&& host.dialogSays(host.app().getString(R.string.dlg_msg_g_my_not_found))));
	}

	@Test
	public void gMemoryRefusesAPlaceOverItsLimit() throws Exception {
		// Building 101 names means 100 saves must succeed and the 101st must get the limit-over
		// message, so the limit under test is 100.
		String[] names = new String[101];
		for (int i = 0; i < names.length; i++) {
			names[i] = "地点" + i;
		}
		host.tapMenuIcon(R.drawable.lx_menu_icon_spot);
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		// The spot map may open with a navi-run prompt, and closeNaviGuide dismisses it only if it
		// is there.
		closeNaviGuide();
		for (int i = 0; i < 100; i++) {
			saveOnSpotMap(names[i], R.string.dlg_msg_register_completed);
		}
		saveOnSpotMap(names[100], R.string.dlg_msg_error_limit_over);
	}

	@Test
	public void myRouteOpensItsWayPointsAndSavesOne() {
		host.tapMenuIcon(R.drawable.lx_menu_icon_myroute);
		// 横浜駅 must be a row on the list while 品川駅 is not; 品川駅 appears only inside the route.
		assertTrue(host.runUntil(20000, () -> host.on(MyRouteListActivity.class) && shows("横浜駅")));
		assertFalse(shows("品川駅"));

		host.tapRow("横浜駅");
		assertTrue(host.runUntil(10000, () -> host.on(MyRouteDestActivity.class)));
		assertTrue(shows("品川駅"));
		assertTrue(shows("横浜駅"));

		// フリーナビには経由地・目的地の順で全地点を渡す
		host.current().findViewById(R.id.ButtonGoHereFreeNavi).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(FreeNaviDestActivity.class)));
		ListView points = (ListView) host.current().findViewById(R.id.formBody);
		assertEquals("品川駅", ((FormItem) points.getAdapter().getItem(0)).getValue());
		assertEquals("横浜駅", ((FormItem) points.getAdapter().getItem(1)).getValue());
		// Back from free navi must land on MyRouteDestActivity again, so that screen is still
		// beneath it.
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MyRouteDestActivity.class)));

		// The waypoint row opens its detail, whose address is checked, and it is then saved to
		// G-Memory.
		host.tapRow("品川駅");
		assertTrue(host.runUntil(10000, () -> host.on(MyRouteDetailActivity.class)));
		assertTrue(shows("東京都港区高輪3-26"));
		host.current().findViewById(R.id.ButtonRegisterGMemory).performClick();
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_register_completed))));
	}

	/** Saves places to G-Memory from the spot map, as its page does, and returns to the menu. */
	private void saveFromSpotMap(String... names) throws Exception {
		// Each name is saved on a single visit to the spot map.
		host.tapMenuIcon(R.drawable.lx_menu_icon_spot);
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		closeNaviGuide();
		for (String name : names) {
			saveOnSpotMap(name, R.string.dlg_msg_register_completed);
		}
		// Leaves through ButtonPrevious to MenuTableActivity, so the caller can tap the next menu
		// icon.
		host.current().findViewById(R.id.ButtonPrevious).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MenuTableActivity.class)));
	}

	/**
	 * Feeds the spot page's registration callback with code 000 and JSON built from the name.
	 * Every call uses the same phone and coordinates, so only the name tells places apart.
	 * expected is a string resource id: the wait fails unless a dialog with that message appears,
	 * and its positive button is then pressed.
	 */
	private void saveOnSpotMap(String name, int expected) throws Exception {
		host.js("callback_registgmemory", "000", "{\"poiName\":\"" + name + "\",\"address\":\"東京都港区 " + name
				+ "\",\"tel\":\"0300000000\",\"lat\":\"35.658581\",\"lon\":\"139.745433\"}");
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(expected))));
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Each text on screen must equal the argument exactly, unlike the substring match that shows
	 * uses in the my-car tests.
	 */
	private boolean shows(String text) {
		List<String> texts = AppHost.texts(host.current().getWindow().getDecorView());
		return texts.contains(text);
	}

	/**
	 * run(300) gives the prompt time to appear. If it is not shown nothing is pressed, so callers
	 * work whether or not the guide comes up.
	 */
	private void closeNaviGuide() {
		host.run(300);
		if (host.dialogSays(host.app().getString(R.string.dlg_msg_navi_run))) {
			press(DialogInterface.BUTTON_NEGATIVE);
		}
	}

	/**
	 * If no dialog is open the call fails. run(200) lets the app handle the press before the next
	 * step.
	 */
	private void press(int button) {
		((AlertDialog) host.dialog()).getButton(button).performClick();
		host.run(200);
	}

	private WebView webView() {
		return (WebView) host.current().findViewById(R.id.formWebView);
	}

}
