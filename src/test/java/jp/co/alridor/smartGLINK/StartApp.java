package jp.co.alridor.smartGLINK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.activity.LoginActivity;
import jp.co.alridor.smartGLINK.activity.MenuListActivity;

/**
 * The start: runs the app from its launcher with the centre stand-in serving and prints each
 * screen that comes up.
 *   mvn -q test -Dtest=StartApp                       (ends on the login screen)
 *   mvn -q test -Dtest=StartApp -Dstart.login=true    (signs in with the test user, ends on the menu)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		CenterStub center = CenterStub.start();
		try {
			AppHost host = new AppHost(System.out);
			host.grantUserPermissions();
			host.launch();
			host.runUntil(20000, () -> host.on(LoginActivity.class));
			if (Boolean.getBoolean("start.login") && host.on(LoginActivity.class)) {
				System.out.println("[host] tap ログイン as " + CenterStub.USER_ID);
				host.login(CenterStub.USER_ID, CenterStub.PASSWORD, false);
				host.runUntil(30000, () -> host.on(MenuListActivity.class));
			}
			System.out.println("[host] ends on " + (host.current() == null ? "nothing" : host.current().getClass().getSimpleName()));
		} finally {
			center.stop();
		}
	}
}
