/*
 * Starts the app through AppHost against CenterStub, with the stub's public fields set per test,
 * to check what happens around sign-in. The cases are a due service-end notice, the recommended
 * and compulsory version prompts, the passport mode that calls a partner app back, and outside
 * starts by a user saved with auto-login. Outside starts use two hosts: the first signs in with
 * auto-login, and the second starts LoginSplashActivity with the given intent. Each test starts
 * its own host, so state held across hosts comes only from what the app saved.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.version.VersionChecker;

/** The service-end notice, the update prompt, the passport and the start modes of an outside start. */
@RunWith(RobolectricTestRunner.class)
public class StartModesTest {

	private CenterStub center;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
	}

	@After
	public void tearDown() throws Exception {
		center.stop();
		// 強制アップデート後はプロセスが終わる: 次のテストは新しいプロセスとして始める
		java.lang.reflect.Field f = VersionChecker.class.getDeclaredField("needForceUpdate");
		f.setAccessible(true);
		f.setBoolean(null, false);
	}

	@Test
	public void dueServiceEndNoticeHoldsTheStartUntilContinue() {
		// The start and end days enclose the current date, so the notice is due. POSITION 2 is
		// listed before POSITION 1, so the check below shows that buttons are laid out by POSITION
		// and not by document order.
		center.appEndTxt = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<APP_END><NOTICE_INF>"
				+ "<MESSAGE_NO>E001</MESSAGE_NO><DISPLAY_NUM>0</DISPLAY_NUM>"
				+ "<S_DAY>2000/01/01 00:00:00</S_DAY><E_DAY>2099/12/31 11:59:59</E_DAY>"
				+ "<TITLE>サービス終了のお知らせ</TITLE><MESSAGE>本サービスは終了します。</MESSAGE>"
				+ "<CONTROL><BUTTON><POSITION>2</POSITION><TITLE>続ける</TITLE><ACTION_A></ACTION_A></BUTTON>"
				+ "<BUTTON><POSITION>1</POSITION><TITLE>詳しく</TITLE><ACTION_A>http://localhost/end.html</ACTION_A></BUTTON>"
				+ "</CONTROL></NOTICE_INF></APP_END>\n";
		AppHost host = new AppHost(System.out);
		host.grantUserPermissions();
		host.launch();
		assertTrue(host.runUntil(20000, () -> host.on(AppEndActivity.class)));
		String shown = AppHost.texts(host.current().getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("サービス終了のお知らせ") && shown.contains("本サービスは終了します。"));

		// 戻るキーでは閉じない
		host.back();
		host.run(300);
		assertTrue(host.on(AppEndActivity.class));

		// ボタンは POSITION 順。ACTION_A のない「続ける」で起動の流れに戻る
		LinearLayout buttons = (LinearLayout) host.current().findViewById(R.id.fanl_bottom_btn_layout);
		assertEquals("詳しく", ((Button) buttons.getChildAt(0)).getText().toString());
		// Child 1 is therefore 続ける, the button with POSITION 2.
		buttons.getChildAt(1).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
	}

	@Test
	public void olderAppThanTheCompulsoryVersionIsStoppedAtSignIn() {
		// A compulsory version set far above the app's own makes sign-in stop at the upgrade
		// dialog instead of reaching the menu.
		center.comAppVer = "99.0";
		AppHost host = new AppHost(System.out);
		host.grantUserPermissions();
		host.launch();
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, false);
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.form_msg_upgrade2))));
		// The compulsory dialog hides its negative button, unlike the recommended-version dialog
		// in the next test, whose negative button lets sign-in go on.
		assertFalse(((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

		// 「実行する」でストア (05008) を開き、アプリを閉じる
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click handler run and start the store activity before
		// the shadow application is asked for it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString(), store.getDataString().contains("05008"));
		// The host having no current activity left shows that the app closed after opening the
		// store.
		assertTrue(host.runUntil(10000, () -> host.current() == null));
	}

	@Test
	public void newerRecommendedVersionAsksAndCancelGoesOnToTheMenu() {
		// Only the recommended version is raised, so the dialog is form_msg_upgrade1 and declining
		// it still reaches the menu.
		center.appVer = "99.0";
		AppHost host = new AppHost(System.out);
		host.grantUserPermissions();
		host.launch();
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, false);
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.form_msg_upgrade1))));
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(host.runUntil(30000, () -> host.on(MenuListActivity.class)));
	}

	@Test
	public void passportModeCallsThePartnerAppBackWithUserAndPassport() {
		AppHost host = AppHost.signIn(System.out);
		host.start(passportRequest(host, "jp.example.partner", "0a01"));
		Intent back = shadowOf(host.app()).getNextStartedActivity();
		assertEquals("jp.example.partner.TopActivity", back.getComponent().getClassName());
		assertEquals("boot", back.getStringExtra("mode"));
		// The uid handed back equals CenterStub.CARD_ID, not the login ID used to sign in.
		assertEquals("C0000000000000001", back.getStringExtra("uid"));
		assertNotNull(back.getStringExtra("pspt"));
		// appname carries this app's own name, not the partner value put into the request, while
		// bootparam is passed through unchanged.
		assertEquals("smartglink", back.getStringExtra("appname"));
		assertEquals("p=1", back.getStringExtra("bootparam"));
		// The splash finishes itself after handing control to the partner app.
		assertTrue(host.current().isFinishing());
	}

	@Test
	public void passportModeGivesNothingToAnAppSignedWithAnotherKey() {
		AppHost host = AppHost.signIn(System.out);
		host.start(passportRequest(host, "jp.example.other", "0b02"));
		Intent next = shadowOf(host.app()).getNextStartedActivity();
		// The check passes whether no activity is started or one is started without a passport, so
		// it does not depend on how the refusal is shown.
		assertTrue(next == null || next.getStringExtra("pspt") == null);
	}

	/** A request from an installed app; this app is signed with the key 0a01. */
	private static Intent passportRequest(AppHost host, String app, String key) {
		ShadowPackageManager packages = shadowOf(host.app().getPackageManager());
		// This app's own signature is set to 0a01 here, so the caller's key is compared against a
		// known value: the same key in one test and a different key in the other.
		packages.getInternalMutablePackageInfo(host.app().getPackageName()).signatures = new Signature[] { new Signature("0a01") };
		PackageInfo info = new PackageInfo();
		info.packageName = app;
		info.signatures = new Signature[] { new Signature(key) };
		packages.installPackage(info);
		// The request targets LoginSplashActivity with mode passport, plus the package and class
		// to call back.
		Intent va = new Intent(host.app(), LoginSplashActivity.class);
		va.putExtra("mode", "passport");
		va.putExtra("callbackpackage", app);
		va.putExtra("callbackclassname", app + ".TopActivity");
		va.putExtra("buttoncaption", "戻る");
		va.putExtra("appname", "partner");
		va.putExtra("bootparam", "p=1");
		return va;
	}

	@Test
	public void navigateLinkShowsTheNaviGuideWhenNavigationIsNotEnabled() {
		AppHost host = startedByAutoLoginUser(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://smartGLINK/navigate?dname=Tokyo&dlat=N35.681&dlon=E139.767")));
		// 自動ログインの後でメニューがその上に開く
		assertTrue(host.runUntil(30000, () -> host.opened(CommonWebGLinkActivity.class)));
	}

	@Test
	public void remoteMailModeOpensTheMaintenanceReport() {
		Intent intent = new Intent();
		intent.putExtra("mode", "remote-mail");
		AppHost host = startedByAutoLoginUser(intent);
		assertTrue(host.runUntil(30000, () -> host.opened(MyCarInfoMaintenanceReportActivity.class)));
	}

	@Test
	public void opsHistoryModeOpensTheOperatorReceivesForAnAutoLoginUser() {
		Intent intent = new Intent();
		intent.putExtra("mode", "opehistory-service");
		AppHost host = startedByAutoLoginUser(intent);
		assertTrue(host.runUntil(30000, () -> host.opened(OpsReceivesActivity.class)));
	}

	/** 自動ログインで保存された利用者が、外部からの Intent でアプリを起動する */
	private AppHost startedByAutoLoginUser(Intent intent) {
		AppHost first = new AppHost(System.out);
		first.grantUserPermissions();
		first.launch();
		assertTrue(first.runUntil(20000, () -> first.on(LoginActivity.class)));
		// The third argument is true here, where the other tests pass false; this is what makes
		// the first host an auto-login user for the second start.
		first.login(CenterStub.USER_ID, CenterStub.PASSWORD, true);
		assertTrue(first.runUntil(30000, () -> first.on(MenuListActivity.class)));

		// A second host starts the app again within the same test, as an outside intent would,
		// relying on the sign-in saved by the first host.
		AppHost next = new AppHost(System.out);
		// Setting the class name sends the intent to LoginSplashActivity whatever its action or
		// data, including the view link used above.
		intent.setClassName(next.app(), LoginSplashActivity.class.getName());
		next.start(intent);
		return next;
	}
}
