/*
 * Robolectric tests for the settings, customer information, information and ToolBox screens, the
 * web pages they open, the navi guide and option products. setUp only starts a CenterStub, and
 * each test then builds its own host, mostly through AppHost.signIn. Some tests change stub fields
 * such as userType, paid or news before signing in, so the app reads those values from the centre.
 * Rows are opened through openSettingsRow and clickRow. assertWebPage checks a web screen by its
 * activity class and formId, then checks that it stays open with no dialog.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;

/** Settings, customer information, information, ToolBox, web pages, navi guide, option products. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoJobsTest {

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
	public void autoLoginTurnedOffInSettingsAsksForTheLoginOnTheNextStart() {
		// This test builds the host itself instead of calling signIn, so that it can choose the
		// auto-login argument of login.
		host = new AppHost(System.out);
		host.grantUserPermissions();
		host.launch();
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, true);
		assertTrue(host.runUntil(30000, () -> host.on(MenuListActivity.class)));
		// Row 0 of the settings top list opens the use-settings screen. Its auto-login radio is On
		// here, matching the true passed to login.
		openSettingsRow(0);
		assertTrue(host.runUntil(20000, () -> host.on(SettingUseSetActivity.class)));
		assertTrue(((RadioButton) host.current().findViewById(R.id.RadioButtonAutoLoginOn)).isChecked());
		((RadioButton) host.current().findViewById(R.id.RadioButtonAutoLoginOff)).setChecked(true);
		// 画面を離れると設定が保存され、センターへ送られる (01003)
		host.current().findViewById(R.id.GLink_ButtonMenu).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MenuListActivity.class)));

		AppHost next = new AppHost(System.out);
		next.launch();
		// The wait accepts either screen, so it ends as soon as the new launch settles. The next
		// assertion then says which screen appeared, instead of the test failing by timeout.
		assertTrue(next.runUntil(30000, () -> next.on(MenuListActivity.class) || next.on(LoginActivity.class)));
		assertTrue(next.on(LoginActivity.class));
	}

	@Test
	public void customerInformationAfterThePasswordCheck() {
		host = AppHost.signIn(System.out);
		// Row 1 leads to customer information through the password check.
		openSettingsRow(1);
		assertTrue(host.runUntil(20000, () -> host.on(LoginCheckActivity.class)));
		((EditText) host.current().findViewById(R.id.EditTextLoginId)).setText(CenterStub.USER_ID);
		((EditText) host.current().findViewById(R.id.EditTextPassword)).setText(CenterStub.PASSWORD);
		host.current().findViewById(R.id.ButtonLogin).performClick();
		assertTrue(host.runUntil(30000, () -> host.on(SettingCustomerInfoActivity.class)));

		clickRow(0);
		assertTrue(host.runUntil(20000, () -> host.on(SettingPersonalInfoActivity.class)));
		String shown = AppHost.texts(host.current().getWindow().getDecorView()).toString();
		// The joined text is passed as the assertion message, so a failure shows what the screen
		// actually displayed.
		assertTrue(shown, shown.contains("試験太郎") && shown.contains("C0000000000000001"));

		host.current().onBackPressed();
		assertTrue(host.runUntil(20000, () -> host.on(SettingCustomerInfoActivity.class)));
		// Row 1 of the customer-information list opens the setting-details web page.
		clickRow(1);
		assertWebPage(CommonWebGLinkActivity.class, "setting-details");
	}

	@Test
	public void privacyPolicyOpensTheBrowser() {
		host = AppHost.signIn(System.out);
		openSettingsRow(3);
		// Robolectric records started activities instead of running them, so the browser intent
		// from row 3 is read from the shadow application.
		Intent browser = shadowOf(host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().contains("80010"));
	}

	@Test
	public void whatsNewFromTheInformationMenu() {
		host = AppHost.signIn(System.out);
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_info);
		assertTrue(host.runUntil(20000, () -> host.on(InformationMenuActivity.class)));
		// Row 0 of the information menu opens the whats-new page.
		clickRow(0);
		assertWebPage(CommonWebGLinkActivity.class, "whats-new");
	}

	@Test
	public void toolBoxOpensHelpAndFaqPages() {
		host = AppHost.signIn(System.out);
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_toolbox);
		assertTrue(host.runUntil(20000, () -> host.on(ToolBoxTopActivity.class)));
		// 契約ありの利用者種別2: ドライブプラン, 関連サイト, よくあるご質問, ヘルプ, 災害, おでかけ
		clickRow(3);
		assertWebPage(CommonWebActivity.class, "13autumn-added-help");
		host.current().onBackPressed();
		assertTrue(host.runUntil(20000, () -> host.on(ToolBoxTopActivity.class)));
		clickRow(2);
		assertWebPage(CommonWebGLinkActivity.class, "common-question");
	}

	@Test
	public void drivingDiagnosisPageForAnEspoUser() {
		host = AppHost.signIn(System.out);
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_mycar);
		assertTrue(host.runUntil(20000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(R.drawable.lx_menu_detail_hdn).performClick();
		assertWebPage(CommonWebActivity.class, "harmonious-driving-navigator");
	}

	@Test
	public void partnerAppsPageForUserType3() {
		// The user type is set on the stub before sign-in so that the my-car sub-menu includes the
		// apps entry.
		center.userType = "3";
		host = AppHost.signIn(System.out);
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_mycar);
		assertTrue(host.runUntil(20000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(R.drawable.lx_menu_detail_apps).performClick();
		assertWebPage(CommonWebActivity.class, "link-app");

		// 利用者IDとパスポートは停止の達人のストレージのページにだけ付く
		android.webkit.WebView web = (android.webkit.WebView) host.current().findViewById(R.id.formWebView);
		// The test calls the WebViewClient directly. This URL has the storage host name only
		// inside its path, on another host, and must load with no passport parameter.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/blob.core.windows.net/senseki/startup.html");
		// String.valueOf turns a null last-loaded URL into "null", so the assertion also passes
		// when nothing was loaded.
		assertFalse(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("passport="));
		// A URL on the storage host itself is loaded with user_id, app_type and passport appended,
		// and the user_id value comes from the stub.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.blob.core.windows.net/senseki/startup.html");
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("startup.html?user_id=TESTUSER01&app_type=2&passport="));
	}

	@Test
	public void navigationIconShowsTheNaviGuideWhenNavigationIsNotEnabled() {
		host = AppHost.signIn(System.out);
		host.current().findViewById(R.id.ButtonTable).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MenuTableActivity.class)));
		GridView grid = (GridView) host.current().findViewById(R.id.GridViewMenu);
		// The grid items are drawable ids as Integers. The loop clicks the position holding the
		// navigation icon, and if that icon is missing nothing is clicked and assertWebPage times
		// out.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Integer) grid.getAdapter().getItem(i)) == R.drawable.lx_menu_icon_navigation) {
				grid.performItemClick(null, i, 0);
			}
		}
		assertWebPage(CommonWebGLinkActivity.class, "navi-guide");
	}

	@Test
	public void optionProductsShowNotPurchasedWhileBillingAnswersUnpaid() {
		host = AppHost.signIn(System.out);
		openSettingsRow(2);
		// Waiting for more than two rows makes sure the product rows from the centre have arrived
		// before the text is read.
		assertTrue(host.runUntil(20000, () -> host.on(OptionProductActivity.class) && rowsShown() > 2));
		String shown = AppHost.texts(host.current().getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("ナビ") && shown.contains(host.app().getString(R.string.form_msg_option_product_period_no_purchase)));
		// While unpaid, the no-purchase text appears and the validity-period text must not appear.
		assertFalse(shown, shown.contains(host.app().getString(R.string.form_msg_option_product_period)));
	}

	@Test
	public void optionProductsShowTheValidityOncePaid() {
		// Setting paid before sign-in makes the stub answer that the products are bought, which
		// reverses the two text checks.
		center.paid = true;
		host = AppHost.signIn(System.out);
		openSettingsRow(2);
		assertTrue(host.runUntil(20000, () -> host.on(OptionProductActivity.class) && rowsShown() > 2));
		String shown = AppHost.texts(host.current().getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains(host.app().getString(R.string.form_msg_option_product_period)));
		assertFalse(shown, shown.contains(host.app().getString(R.string.form_msg_option_product_period_no_purchase)));
	}

	@Test
	public void newsFromTheCentreIsAnnouncedAfterSignInBeforeTheMenu() {
		// Each news entry is a date, a title and a body, and it is queued on the stub before
		// login.
		center.news.add(new String[] { "20200401", "メンテナンスのお知らせ", "4月5日にサービスを停止します。" });
		host = new AppHost(System.out);
		host.grantUserPermissions();
		host.launch();
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, false);
		assertTrue(host.runUntil(30000, () -> host.dialogSays("4月5日にサービスを停止します。")));
		assertTrue(host.dialogSays("メンテナンスのお知らせ"));
		// While the news dialog is open, the app has not yet moved on to the menu; pressing its
		// positive button continues to MenuListActivity.
		assertFalse(host.on(MenuListActivity.class));
		((android.app.AlertDialog) host.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(30000, () -> host.on(MenuListActivity.class)));
	}

	/** メニューの「設定」から設定トップを開き、その行を選ぶ */
	private void openSettingsRow(int row) {
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_setting);
		// Waiting until the list has more than row entries keeps clickRow from asking the adapter
		// for a row it does not have yet.
		assertTrue(host.runUntil(20000, () -> host.on(SettingTopActivity.class) && rowsShown() > row));
		clickRow(row);
	}

	private void clickRow(int row) {
		ListView list = (ListView) host.current().findViewById(R.id.formBody);
		// The view comes from the adapter's getView, and the same row number is passed as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private int rowsShown() {
		ListView list = (ListView) host.current().findViewById(R.id.formBody);
		// Returns 0 while the list or its adapter is absent, so the method can be used in a wait
		// condition before the screen is built.
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Webページの画面が開き、そのサービスのページを読み込むWebViewが置かれたこと */
	private void assertWebPage(Class<? extends Activity> screen, String formId) {
		// Several pages share CommonWebGLinkActivity and CommonWebActivity, so formId is what
		// tells this page apart.
		assertTrue(host.runUntil(20000, () -> host.on(screen)
				&& formId.equals(host.current().getIntent().getBundleExtra("formParams").getString("formId"))));
		// After a further run, the screen must still be the same activity with no dialog, which
		// shows the page did not fail into an error or move on.
		host.run(500);
		assertTrue(host.on(screen));
		assertNull(host.dialog());
		assertTrue(host.current().findViewById(R.id.formWebView) instanceof android.webkit.WebView);
	}
}
