/*
 * Robolectric tests that register this phone's number with a CenterStub, which is started before
 * each test and stopped after it. Each test gets its host either by launching a new AppHost and
 * logging in, or through openPhoneSettings, which signs in and walks to the phone-number settings
 * form. The tests then click views and wait with runUntil for an activity, a dialog text or a
 * formId. The helpers formId, yes and texts all read from host, so a test must set host before
 * calling them. The first test then launches a second AppHost and checks that the same login goes
 * straight to the menu.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.net.AuthConnector;

/** Registering this phone for a user, and changing the registered phone number. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

	private CenterStub center;
	/**
	 * Assigned inside each test rather than in setUp, because one test builds a plain AppHost and
	 * the others get a signed-in one from openPhoneSettings.
	 */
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
	public void userNotYetRegisteredOnThisPhoneRegistersItsNumber() {
		host = new AppHost(System.out);
		host.grantUserPermissions();
		host.launch();
		// runUntil returns whether its condition came true within the given limit, and assertTrue
		// turns a timeout into a failure.
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
		// この端末はまだ登録されていない (101008)。利用者の電話番号も未登録なので、番号の登録を求められる
		host.login(CenterStub.USER2_ID, CenterStub.USER2_PASSWORD, false);
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_error_not_updated))));
		// Accepting the not-updated dialog leads to a second dialog that asks the user to agree to
		// register the number.
		yes();
		assertTrue(host.runUntil(5000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_tel_num_registration_agree))));
		yes();
		assertTrue(host.runUntil(10000, () -> host.on(GBookNewEntryActivity.class)));

		((EditText) host.current().findViewById(R.id.EditTextTel)).setText("09055556666");
		host.current().findViewById(R.id.ButtonRegister).performClick();
		// The completion form is shown by the same GBookNewEntryActivity, so the wait also checks
		// formId; a check on the class alone would already pass before the click.
		assertTrue(host.runUntil(30000, () -> host.on(GBookNewEntryActivity.class)
				&& "g-book-new-entry-completed".equals(formId())));
		assertTrue(texts().contains("090-5555-6666"));
		host.current().findViewById(R.id.ButtonTop).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MenuListActivity.class)));

		// センターに登録されたので、次からはそのままメニューへ
		AppHost next = new AppHost(System.out);
		// This second host, unlike the first, is launched without grantUserPermissions.
		next.launch();
		assertTrue(next.runUntil(20000, () -> next.on(LoginActivity.class)));
		next.login(CenterStub.USER2_ID, CenterStub.USER2_PASSWORD, false);
		assertTrue(next.runUntil(30000, () -> next.on(MenuListActivity.class)));
	}

	@Test
	public void changedPhoneNumberIsRegisteredFromTheSignInCheck() {
		openPhoneSettings();
		// 090-1234-5678 is the number the settings form shows before the change; it is not the
		// local number that openPhoneSettings stores.
		assertTrue(texts().contains("090-1234-5678"));
		((EditText) host.current().findViewById(R.id.EditTextTel)).setText("09099998888");
		host.current().findViewById(R.id.ButtonRegister).performClick();
		// On success the activity stays GBookEntryActivity and only formId changes, to
		// g-book-settings-updated.
		assertTrue(host.runUntil(20000, () -> host.on(GBookEntryActivity.class)
				&& "g-book-settings-updated".equals(formId())));
		assertTrue(texts().contains("090-9999-8888"));
	}

	@Test
	public void phoneNumberMustBeElevenDigitsStartingWithZero() {
		openPhoneSettings();
		String noInput = host.app().getString(R.string.dlg_msg_error_no_input);
		String wrong = host.app().getString(R.string.dlg_msg_error_wrong_input);
		// Each pair is an input and the dialog message it must raise. An empty field gives the
		// no-input message. Ten digits (0909999888), eleven digits starting with 1, and ten digits
		// followed by a letter each give the wrong-input message.
		String[][] cases = { { "", noInput }, { "0909999888", wrong }, { "19099998888", wrong }, { "0909999888a", wrong } };
		for (String[] c : cases) {
			((EditText) host.current().findViewById(R.id.EditTextTel)).setText(c[0]);
			host.current().findViewById(R.id.ButtonRegister).performClick();
			// The input is passed as the assertion message so that a failure names the case; each
			// loop pass has its own c, which the lambda captures.
			assertTrue(c[0], host.runUntil(2000, () -> host.dialogSays(c[1])));
			yes();
			// After the error is confirmed the form must still be g-book-settings, so the next
			// case starts on the same screen.
			assertEquals("g-book-settings", formId());
		}
	}

	/**
	 * サインイン後に端末の電話番号が変わった利用者が、再認証で番号の登録を求められて設定画面を開く
	 */
	private void openPhoneSettings() {
		// signIn returns a host that is already on MenuListActivity, which the cast on the next
		// line relies on.
		host = AppHost.signIn(System.out);
		AuthConnector.getInstance().saveLocalTelNum(host.current(), "09099998888");
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_dealer);
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(R.drawable.lx_menu_detail_mydealer).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyDealerTopActivity.class)));
		host.tapRowFor("login-check");
		assertTrue(host.runUntil(10000, () -> host.on(LoginCheckActivity.class)));
		((EditText) host.current().findViewById(R.id.EditTextPassword)).setText(CenterStub.PASSWORD);
		host.current().findViewById(R.id.ButtonLogin).performClick();
		// The password check answers with the same two dialogs as a first login, and confirming
		// both opens the settings form.
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_error_not_updated))));
		yes();
		assertTrue(host.runUntil(5000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_tel_num_registration_agree))));
		yes();
		assertTrue(host.runUntil(10000, () -> host.on(GBookEntryActivity.class)));
		assertEquals("g-book-settings", formId());
	}

	private String formId() {
		// Reads the formId string from the "formParams" bundle of the current activity's intent;
		// the screens under test are told apart by this value.
		return host.current().getIntent().getBundleExtra("formParams").getString("formId");
	}

	private void yes() {
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running 200 after the click lets the work queued by the click take place before the next
		// check.
		host.run(200);
	}

	private String texts() {
		// Running first applies pending UI updates. Converting the collection to a String makes
		// contains a substring search over all visible texts.
		host.run(200);
		return AppHost.texts(host.current().getWindow().getDecorView()).toString();
	}

}
