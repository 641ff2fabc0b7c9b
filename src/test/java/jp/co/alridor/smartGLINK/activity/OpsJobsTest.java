/*
 * Checks the operator service and the owners desk, with the center stub started and the user
 * signed in before each test. One test follows the owners desk to the phone call it starts. Two
 * others launch the app again with a "mode" extra, as an outside caller would, and follow the
 * operator sign-in to the screen that mode leads to. startWithMode builds the second AppHost that
 * these launches run on.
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
import android.widget.EditText;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;

/** Operator service (sign-in, call, receive history, setup) and the owners desk. */
@RunWith(RobolectricTestRunner.class)
public class OpsJobsTest {

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
		// Signed in before each test; startWithMode makes a second AppHost alongside this one.
		host = AppHost.signIn(System.out);
	}

	@After
	public void tearDown() {
		center.stop();
	}

	@Test
	public void ownersDeskCallsTheNumberFromTheCentre() {
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_lod);
		assertTrue(host.runUntil(10000, () -> host.on(OwnersDeskActivity.class)));
		// Clears earlier starts so that the first start read below is the call.
		shadowOf(host.app()).clearNextStartedActivities();
		host.current().findViewById(R.id.button1).performClick();
		Intent call = null;
		// Polls for up to ten seconds of wall-clock time, idling the main looper on each pass so
		// the click's work can start the call.
		long end = System.currentTimeMillis() + 10000;
		while (call == null && System.currentTimeMillis() < end) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			call = shadowOf(host.app()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0120000000", call.getDataString());
	}

	@Test
	public void operatorHistoryStartAsksForSignInAndShowsTheReceives() {
		AppHost next = startWithMode("opehistory-service");
		assertTrue(next.runUntil(30000, () -> next.on(LoginOperatorActivity.class)));
		((EditText) next.current().findViewById(R.id.EditTextPassword)).setText(CenterStub.PASSWORD);
		next.current().findViewById(R.id.ButtonLogin).performClick();
		assertTrue(next.runUntil(30000, () -> next.on(OpsReceivesActivity.class)));
	}

	@Test
	public void operatorStartSignsInAndOffersTheOperatorServices() {
		AppHost next = startWithMode("operatortop");
		assertTrue(next.runUntil(30000, () -> next.on(LoginOperatorActivity.class)));
		((EditText) next.current().findViewById(R.id.EditTextPassword)).setText(CenterStub.PASSWORD);
		next.current().findViewById(R.id.ButtonLogin).performClick();
		// 契約者の選択画面 (スマートフォン・カーナビ・案内履歴)
		assertTrue(next.runUntil(30000, () -> next.on(OpsActivity.class)));

		// ナビが有効でない利用者は、スマートフォン案内の前にナビのご案内へ
		next.current().findViewById(R.id.ButtonOPSSmartPhoneNavi).performClick();
		assertTrue(next.runUntil(20000, () -> next.on(CommonWebGLinkActivity.class)));
		// A user whose navi is not active is sent to a web screen with formId "navi-guide".
		assertEquals("navi-guide", next.current().getIntent().getBundleExtra("formParams").getString("formId"));
	}

	/** 同じ端末で、外部から mode 付きでアプリを起動する (サインイン済み・自動ログインなし) */
	private AppHost startWithMode(String mode) {
		// A new host on the same app, created without a sign-in step.
		AppHost next = new AppHost(System.out);
		Intent intent = new Intent();
		intent.putExtra("mode", mode);
		// Targets LoginSplashActivity, the screen these tests launch with the mode extra.
		intent.setClassName(next.app(), LoginSplashActivity.class.getName());
		next.start(intent);
		return next;
	}
}
