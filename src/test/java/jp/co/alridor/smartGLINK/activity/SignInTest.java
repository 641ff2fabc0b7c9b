/*
 * Robolectric sign-in tests. setUp starts a CenterStub and launches the app until LoginActivity
 * shows. Each test calls login with an id, a password and an auto-login flag, then checks for the
 * menu or for an error dialog on the login screen. The auto-login test then launches a second
 * AppHost and checks that it does not stop at login.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;

/** Sign-in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
		host = new AppHost(System.out);
		host.grantUserPermissions();
		host.launch();
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
	}

	@After
	public void tearDown() {
		center.stop();
	}

	@Test
	public void rightPasswordOpensTheMenu() {
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, false);
		assertTrue(host.runUntil(30000, () -> host.on(MenuListActivity.class)));
	}

	@Test
	public void shortPasswordIsRefusedBeforeAnyRequest() {
		host.login(CenterStub.USER_ID, "12345", false);
		// There is no polling here: after a fixed run(500) the password dialog must already be
		// shown while the app is still on LoginActivity.
		host.run(500);
		assertTrue(host.on(LoginActivity.class));
		assertTrue(host.dialogSays(host.app().getString(R.string.form_msg_mistake_input_password)));
	}

	@Test
	public void wrongPasswordShowsTheCentresError() {
		host.login(CenterStub.USER_ID, "wrongpass", false);
		// A wrong password is sent to the stub, and its refusal appears as the wrong-id dialog.
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_error_wrong_id))));
		assertTrue(host.on(LoginActivity.class));
	}

	@Test
	public void storedUserWithAutoLoginSignsInFromTheSplash() {
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, true);
		assertTrue(host.runUntil(30000, () -> host.on(MenuListActivity.class)));

		// 次の起動: ログイン画面を通らずにメニューへ
		AppHost next = new AppHost(System.out);
		next.launch();
		// The wait ends on whichever screen the new launch reaches first, and the next assertion
		// rules out the login screen.
		assertTrue(next.runUntil(30000, () -> next.on(MenuListActivity.class) || next.on(LoginActivity.class)));
		assertFalse(next.on(LoginActivity.class));
	}
}
