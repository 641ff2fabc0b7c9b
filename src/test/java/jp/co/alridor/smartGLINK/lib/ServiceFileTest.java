/*
 * Reads the shipped service file through GbmoInterface and checks that service keys resolve to the
 * local centre URLs, that a polling key also gives two non-empty values, and that an unknown key
 * gives no URL.
 */
package jp.co.alridor.smartGLINK.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;

import jp.co.alridor.smartGLINK.AppMain;

@RunWith(RobolectricTestRunner.class)
public class ServiceFileTest {

	@Test
	public void shippedServiceFileMapsKeysToTheCentre() {
		Context context = RuntimeEnvironment.getApplication();
		// An activity is set on AppMain before any GbmoInterface call is made.
		AppMain.setActivity(Robolectric.buildActivity(Activity.class).get());

		// STATUS_SUCCESS (1)
		assertEquals(1, GbmoInterface.InstallServiceKey(context));

		assertEquals("http://localhost:18080/login", GbmoInterface.getUrl("99001", context));
		assertEquals("http://localhost:18080/spml", GbmoInterface.getServiceUrl("99002"));
		// 04002 はポーリング回数と間隔も持つ
		String[] polling = GbmoInterface.getPollingInfo("04002");
		assertEquals(2, polling.length);
		assertEquals(false, polling[0].isEmpty() || polling[1].isEmpty());
		// 登録のないキーには URL がない
		assertNull(GbmoInterface.getUrl("00000", context));
	}
}
