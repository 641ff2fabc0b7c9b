/*
 * Drives the my-car screens against CenterStub: login-check re-authentication, my car information
 * and its detail, maintenance and health-check reports, remote check with careless history, the
 * remote aircon and charge web pages, and the car finder with hazard lamps and car position. The
 * helpers chain together. subMenu opens the my-car category and taps an item, and loginCheck
 * enters a password. myCarInfo, maintenanceReport and carFinder build on those two to reach a
 * screen with its data loaded. Assertions read visible text through shows, or check a web view's
 * last loaded URL.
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

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;

/** Re-authentication, my car information, web pages and the car finder. */
@RunWith(RobolectricTestRunner.class)
public class MyCarJobsTest {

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

	/** Opens the my-car sub-menu and taps the item with the drawable id. */
	private void subMenu(int item) {
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_mycar);
		// The test waits for the sub-menu before tapping, and item is the drawable id used as the
		// view id.
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(item).performClick();
	}

	/** Enters the password on the login-check screen and taps login. */
	private void loginCheck(String password) {
		// Only the screen is awaited here. The result of the login is left for the caller to wait
		// on, since it differs for a wrong and a right password.
		assertTrue(host.runUntil(10000, () -> host.on(LoginCheckActivity.class)));
		Activity a = host.current();
		((EditText) a.findViewById(R.id.EditTextPassword)).setText(password);
		a.findViewById(R.id.ButtonLogin).performClick();
	}

	private boolean shows(String text) {
		// All screen texts are joined by toString and searched as one string, so part of a text
		// also matches.
		return AppHost.texts(host.current().getWindow().getDecorView()).toString().contains(text);
	}

	@Test
	public void loginCheckRefusesAWrongPasswordAndOpensTheTargetOnSuccess() {
		// A wrong password must bring up the wrong-id error and, after OK, return to the sub-menu.
		// The same item then succeeds with the stub's password.
		subMenu(R.drawable.lx_menu_detail_carfinder);
		loginCheck("wrongpass");
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_error_wrong_id))));
		host.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));

		host.current().findViewById(R.drawable.lx_menu_detail_carfinder).performClick();
		loginCheck(CenterStub.PASSWORD);
		assertTrue(host.runUntil(20000, () -> host.on(CarFinderTopActivity.class)));
	}

	@Test
	public void myCarInfoShowsTheDrivingMonitorAndTheRemoteCheckCautions() {
		myCarInfo();
		// The mileage is expected with a thousands comma, as in 12,345km.
		assertTrue(shows("走行距離") && shows("12,345km"));
		assertTrue(shows("ドアロック") && shows("解錠"));
	}

	@Test
	public void detailedInfoShowsTheCarAndAllDrivingData() {
		myCarInfo();
		host.current().findViewById(R.id.ButtonDetailedInfo).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MyCarInfoDetailActivity.class)));
		assertTrue(shows("テストカー") && shows("品川 300 さ 12-34") && shows("12,345km"));
	}

	@Test
	public void maintenanceReportListsItsPagesAndOpensTheMailHistory() {
		maintenanceReport();
		ListView list = (ListView) host.current().findViewById(R.id.list_view);
		// Items are checked by index: item 1 is the health-check report button text, and item 0 is
		// a mail entry whose count is in parentheses.
		assertEquals(host.app().getString(R.string.form_btn_health_check_report), list.getAdapter().getItem(1));
		assertEquals("メンテナンスメール(1)", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		// instanceof accepts a subclass of CommonWebGLinkActivity too.
		assertTrue(host.runUntil(10000, () -> host.current() instanceof CommonWebGLinkActivity));
	}

	@Test
	public void healthCheckReportShowsTheReportAndItsExplanation() {
		maintenanceReport();
		((ListView) host.current().findViewById(R.id.list_view)).performItemClick(null, 1, 0);
		assertTrue(host.runUntil(20000, () -> host.on(MyCarInfoHealthCheckReportActivity.class) && shows("タイヤ空気圧")));
		assertTrue(shows("空気圧が低下しています。販売店で点検してください。"));
		// 要点検のタイヤ空気圧 (最後の行) に注意アイコン
		ViewGroup report = (ViewGroup) host.current().findViewById(R.id.LinearLayoutReport);
		// The last child of the report layout is taken as the row to check. The bitmap shadow's
		// getCreatedFromResId tells which drawable was set, because the drawable itself carries no
		// resource id.
		ImageView caution = report.getChildAt(report.getChildCount() - 1).findViewById(R.id.imageViewCaution);
		assertEquals(R.drawable.lx_warning_yellow, shadowOf(((BitmapDrawable) caution.getDrawable()).getBitmap()).getCreatedFromResId());

		host.current().findViewById(R.id.ButtonQuestion).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarInfoItemConsumablesExplanationActivity.class)
				&& shows("エンジンオイルの状態を点検します。")));
		// Back from the explanation must land on the report again before its warning list is used.
		host.back();
		assertTrue(host.runUntil(10000, () -> host.on(MyCarInfoHealthCheckReportActivity.class)));

		ListView warnings = (ListView) host.current().findViewById(R.id.formBody);
		// Row 0 of the warning list opens the warning info, whose title and advice text are both
		// awaited.
		warnings.performItemClick(null, 0, 0);
		assertTrue(host.runUntil(10000, () -> host.on(MyCarInfoWarningInfoActivity.class)
				&& shows("タイヤ空気圧警告灯") && shows("タイヤの空気圧を点検してください。")));
	}

	@Test
	public void remoteCheckShowsTheStatusAndTheCarelessHistory() {
		myCarInfo();
		host.current().findViewById(R.id.ButtonRemoteCheck).performClick();
		// Remote check needs re-authentication, so login-check comes before the status screen.
		loginCheck(CenterStub.PASSWORD);
		assertTrue(host.runUntil(20000, () -> host.on(MyCarInfoRemoteCheckActivity.class) && shows("解錠")));
		// 3行目 (ハザードランプ) までリストに収まる
		assertTrue(host.runUntil(10000, () -> shows("ハザードランプ")));

		// The notice history lists careless notices, and row 0 opens a detail whose text is
		// matched with its padded spacing.
		host.current().findViewById(R.id.ButtonNoticeHistory).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MyCarInfoCarelessHistoryActivity.class)));
		((ListView) host.current().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		assertTrue(host.runUntil(20000, () -> host.on(MyCarInfoCarelessHistoryDetailActivity.class) && shows("2020/ 4/ 1")));
	}

	@Test
	public void remoteAirConditionerLoadsItsPageWithThePassport() {
		subMenu(R.drawable.lx_menu_detail_remoteairconditioning);
		loginCheck(CenterStub.PASSWORD);
		assertTrue(host.runUntil(20000, () -> host.on(RemoteAirConditionerActivity.class)));
		// The page URL must carry the current passport from GbmoInterface as a query parameter.
		assertTrue(loadedUrl().contains("/web/90005.html?passport=" + GbmoInterface.getPassport()));
	}

	@Test
	public void chargeInformationLoadsItsPageAndIgnoresBack() {
		subMenu(R.drawable.lx_menu_detail_charginginformation);
		loginCheck(CenterStub.PASSWORD);
		assertTrue(host.runUntil(20000, () -> host.on(ChargeInformationActivity.class)));
		assertTrue(loadedUrl().contains("/web/90004.html?passport=" + GbmoInterface.getPassport()));

		// Back is pressed and the app is run, yet the charge screen must still be current.
		host.back();
		host.run(300);
		assertTrue(host.on(ChargeInformationActivity.class));
	}

	@Test
	public void carFinderShowsTheDetectionTimeAndEnablesTheCarPosition() {
		carFinder();
		assertTrue(host.current().findViewById(R.id.ButtonCarPosition).isEnabled());
		// length() > 0 checks only that some detection time is shown, not its value.
		assertTrue(((TextView) host.current().findViewById(R.id.TextViewDateTime)).getText().length() > 0);
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.RelativeLayoutHazardLamp).getVisibility());
	}

	@Test
	public void hazardLampsTurnOnAndTheRemoteCheckShowsThem() {
		carFinder();
		host.current().findViewById(R.id.ButtonHazardLampOn).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(CarFinderTurnOnHazardActivity.class)));
		host.current().findViewById(R.id.ButtonTurnOnHazard).performClick();
		// Turning the hazards on ends in the completion dialog. run(300) after OK lets it close
		// before the tab is tapped.
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_turn_on_hazard_completed))));
		host.press(DialogInterface.BUTTON_POSITIVE);
		host.run(300);

		host.current().findViewById(R.id.GLink_ButtonMyCarInfo).performClick();
		// The my car info tab must then show the hazard lamp row with its lit state.
		assertTrue(host.runUntil(20000, () -> host.on(MyCarInfoTopActivity.class) && shows("ハザードランプ")));
		assertTrue(shows("点灯"));
		ListView cautions = (ListView) host.current().findViewById(R.id.formBodyRemoteCheck);
		// The second row's bottom must lie within the list's height, so at least two caution rows
		// fit without scrolling.
		assertTrue(cautions.getChildAt(1).getBottom() <= cautions.getHeight());
	}

	@Test
	public void carPositionShowsTheMapAndTheDetailRegistersAGMemory() {
		carFinder();
		host.current().findViewById(R.id.ButtonCarPosition).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(CarPositionActivity.class)));
		assertTrue(loadedUrl().contains("/map/70001.html"));

		// 地図ページのピンがタップされたときにページが呼ぶコールバック
		WebView web = (WebView) host.current().findViewById(R.id.formWebView);
		// The shadow returns the object registered under the name android. Calling its
		// callback_detailinfo directly acts as the page would.
		Object js = shadowOf(web).getJavascriptInterface("android");
		((BaseRasterMapActivity.JavaScriptInterface) js).callback_detailinfo("pin", "");
		assertTrue(host.runUntil(20000, () -> host.on(CarPositionDetailActivity.class)));
		assertTrue(shows(host.app().getString(R.string.form_msg_car_position)));

		host.current().findViewById(R.id.ButtonRegisterGMemory).performClick();
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_register_completed))));
	}

	/** Opens my car information from the sub-menu and waits for its data. */
	private void myCarInfo() {
		subMenu(R.drawable.lx_menu_detail_mycarinfo);
		assertTrue(host.runUntil(20000, () -> host.on(MyCarInfoTopActivity.class) && shows("走行距離")));
	}

	private void maintenanceReport() {
		myCarInfo();
		// The wait includes a non-null adapter, so the list items exist before callers read them
		// by index.
		host.current().findViewById(R.id.ButtonMaintenanceReport).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarInfoMaintenanceReportActivity.class)
				&& ((ListView) host.current().findViewById(R.id.list_view)).getAdapter() != null));
	}

	/** Opens the car finder through login-check and closes the first-use help. */
	private void carFinder() {
		subMenu(R.drawable.lx_menu_detail_carfinder);
		loginCheck(CenterStub.PASSWORD);
		// The car finder shows a first-use dialog on arrival. The wait needs both the screen and
		// that dialog, and the negative button closes it.
		assertTrue(host.runUntil(20000, () -> host.on(CarFinderTopActivity.class)
				&& host.dialogSays(host.app().getString(R.string.dlg_msg_first_time_use))));
		host.press(DialogInterface.BUTTON_NEGATIVE);
		host.run(300);
	}

	private String loadedUrl() {
		WebView web = (WebView) host.current().findViewById(R.id.formWebView);
		// String.valueOf turns a null URL into the text null, so contains fails instead of
		// throwing.
		return String.valueOf(shadowOf(web).getLastLoadedUrl());
	}
}
