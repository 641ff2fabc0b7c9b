/*
 * Checks the menus reached right after sign-in. It covers an arc-menu category leading to a
 * sub-menu item, a table-menu icon and the settings tab, and back on the menu asking before the
 * app closes. Each test signs in against a freshly started CenterStub, which is stopped afterward.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.DialogInterface;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;

/** The menus after sign-in, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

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
	public void arcMenuOpensTheSubMenuAndItsTarget() {
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_mycar);
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));
		// The sub-menu item is found by its drawable id, which serves as its view id.
		host.current().findViewById(R.drawable.lx_menu_detail_mycarinfo).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarInfoTopActivity.class)));
	}

	@Test
	public void tableMenuIconAndTabBarOpenTheirScreens() {
		host.tapMenuIcon(R.drawable.lx_menu_icon_info);
		assertTrue(host.runUntil(20000, () -> host.on(InformationMenuActivity.class)));

		// The settings tab button is tapped on the information screen, so the tab bar works from
		// there.
		host.current().findViewById(R.id.GLink_ButtonSetting).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(SettingTopActivity.class)));
	}

	@Test
	public void backOnTheMenuAsksAndExitEndsTheApp() {
		// run(300) lets the confirmation dialog appear before its message is read.
		host.back();
		host.run(300);
		assertTrue(host.dialogSays(host.app().getString(R.string.dlg_msg_app_finish)));
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button the test waits until current() is null, meaning no activity of
		// the app is left.
		assertTrue(host.runUntil(10000, () -> host.current() == null));
	}
}
