/*
 * Robolectric tests for the my-car settings screens: remote operation, cancelling remote
 * operations, and G-Custom settings, history and reservations. setUp starts a CenterStub and signs
 * in, so every test begins on MenuListActivity. openMyCarSettings passes the password check to
 * reach MyCarSettingTopActivity, and openGCustomTop builds on it. From there each test clicks
 * buttons and list rows and waits with runUntil for the next activity. Screen content is checked
 * either by exact entries of AppHost.texts or by substring through shows. Row counts in the cancel
 * and history lists depend on what the stub recorded earlier in the same test, so the steps must
 * run in the order written.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;

/** My-car settings, remote operation and its cancel, G-Custom. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAndGCustomJobsTest {

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// A new stub is started for every test and stopped in tearDown.
		center = CenterStub.start();
		// Signing in here is what lets every helper cast host.current() to MenuListActivity.
		host = AppHost.signIn(System.out);
	}

	@After
	public void tearDown() {
		center.stop();
	}

	/** Menu → my-car sub-menu → my-car settings, through the password check. */
	private void openMyCarSettings() {
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_mycar);
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(R.drawable.lx_menu_detail_mycarset).performClick();
		// Opening my-car settings first goes through LoginCheckActivity, where the test enters the
		// stub's id and password.
		assertTrue(host.runUntil(20000, () -> host.on(LoginCheckActivity.class)));
		((EditText) host.current().findViewById(R.id.EditTextLoginId)).setText(CenterStub.USER_ID);
		((EditText) host.current().findViewById(R.id.EditTextPassword)).setText(CenterStub.PASSWORD);
		host.current().findViewById(R.id.ButtonLogin).performClick();
		// The wait also requires the remote-operation section to be visible. Without that, the
		// test could go on while the screen exists but before that section is shown, and the later
		// button clicks would act on it too early.
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingTopActivity.class)
				&& host.current().findViewById(R.id.LinearLayoutRemoteOperation).getVisibility() == View.VISIBLE));
	}

	@Test
	public void myCarSettingsShowTheSectionsTheCentreAllows() {
		openMyCarSettings();
		// The G-Custom and security sections are checked only after the wait in openMyCarSettings
		// has seen the remote section appear.
		assertTrue(host.current().findViewById(R.id.LinearLayoutGCustomize).getVisibility() == View.VISIBLE);
		assertTrue(host.current().findViewById(R.id.LinearLayoutSecuritySetting).getVisibility() == View.VISIBLE);
	}

	@Test
	public void remoteOperationShowsItsExplanationAndItsResult() {
		openMyCarSettings();
		host.current().findViewById(R.id.ButtonRemoteOperation).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteActivity.class)));
		// This checks the collection itself, so some visible text must equal "ドアロック" exactly;
		// shows instead does a substring search.
		assertTrue(AppHost.texts(host.current().getWindow().getDecorView()).contains("ドアロック"));

		host.current().findViewById(R.id.ButtonQuestionRemote).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteExplanationActivity.class)
				&& shows("ドアロック・パワーウィンドウ・ハザードランプを遠隔で操作します。")));
		// Back from the explanation must return to MyCarSettingRemoteActivity, so the execute
		// button below is on screen.
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MyCarSettingRemoteActivity.class)));

		host.current().findViewById(R.id.ButtonRemoteExecute).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteCompleteActivity.class)));
		assertTrue(shows("リモート操作を受け付けました。"));
	}

	@Test
	public void aPendingRemoteOperationCanBeCancelled() {
		openMyCarSettings();
		host.current().findViewById(R.id.ButtonRemoteOperation).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteActivity.class)));
		host.current().findViewById(R.id.ButtonRemoteExecute).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteCompleteActivity.class)));
		host.current().findViewById(R.id.ButtonMyCarSettingTop).performClick();
		// The top screen is waited on until its remote section is visible again, as in
		// openMyCarSettings, before the cancel button is used.
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingTopActivity.class)
				&& host.current().findViewById(R.id.LinearLayoutRemoteOperation).getVisibility() == View.VISIBLE));

		host.current().findViewById(R.id.ButtonRemoteOperationCancel).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteCancelActivity.class)));
		ListView list = (ListView) host.current().findViewById(R.id.formBody);
		// After one execute, the cancel list has two rows; the end of this test checks that the
		// count falls to one.
		assertEquals(2, list.getAdapter().getCount());

		host.current().findViewById(R.id.ButtonQuestionRemoteCancel).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteCancelExplanationActivity.class)
				&& shows("実行中の遠隔操作を取り消します。")));
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MyCarSettingRemoteCancelActivity.class)));

		// nothing chosen: nothing is sent
		host.current().findViewById(R.id.ButtonRemoteCancelExecute).performClick();
		// With no row chosen, pressing execute only raises the no-item-selected dialog, and the
		// screen stays the same.
		assertTrue(host.runUntil(5000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_error_no_item_selected))));
		// Dismissing the dialog, instead of pressing one of its buttons, leaves the cancel list on
		// screen for the selection below.
		host.dialog().dismiss();

		ListView rows = (ListView) host.current().findViewById(R.id.formBody);
		// The row view is built through the adapter's getView, so performItemClick receives a real
		// view for position 0 and id 0 and selects the first operation.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		host.current().findViewById(R.id.ButtonRemoteCancelExecute).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteCancelCompleteActivity.class)));
		assertTrue(shows("リモート操作の取消を受け付けました。"));

		// one operation is left to cancel
		host.current().findViewById(R.id.ButtonMyCarSettingTop).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingTopActivity.class)
				&& host.current().findViewById(R.id.LinearLayoutRemoteOperation).getVisibility() == View.VISIBLE));
		host.current().findViewById(R.id.ButtonRemoteOperationCancel).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteCancelActivity.class)));
		// The list is read afresh on the reopened screen; one row fewer than the earlier two shows
		// that the cancel reached the stub.
		assertEquals(1, ((ListView) host.current().findViewById(R.id.formBody)).getAdapter().getCount());
	}

	@Test
	public void withNothingToCancelTheCancelErrorScreenSaysSo() {
		openMyCarSettings();
		host.current().findViewById(R.id.ButtonRemoteOperationCancel).performClick();
		// When nothing has been executed, the cancel button opens the error activity instead of
		// the cancel list.
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteCancelErrorActivity.class)));
		assertTrue(shows(host.app().getString(R.string.form_msg_no_cancel_op)));
	}

	@Test
	public void gCustomChangeASettingAndSeeItInTheHistory() {
		openGCustomTop();
		host.current().findViewById(R.id.ButtonPresentSetting).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(GCustomPresentSettingActivity.class) && shows("ライト")));

		ExpandableListView groups = (ExpandableListView) host.current().findViewById(R.id.ExpandableListView);
		groups.expandGroup(0);
		// ExpandableListView counts positions over the flattened list. With group 0 expanded,
		// position 0 is its header and position 1 is its first child, so this opens that child's
		// detail.
		groups.performItemClick(null, 1, 0);
		assertTrue(host.runUntil(20000, () -> host.on(GCustomPresentSettingDetailActivity.class)));
		ListView choices = (ListView) host.current().findViewById(R.id.formBody);
		// Running first gives the detail screen time to fill its adapter before getView(1) is
		// called on it.
		host.run(300);
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		// Choosing row 1 returns to the present-setting list, and the execute button becomes
		// enabled once a change is pending.
		assertTrue(host.runUntil(20000, () -> host.on(GCustomPresentSettingActivity.class)
				&& host.current().findViewById(R.id.ButtonCustomizeExecute).isEnabled()));

		host.current().findViewById(R.id.ButtonCustomizeExecute).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(GCustomPresentSettingCheckActivity.class)));
		host.current().findViewById(R.id.ButtonPresentSettingExecute).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(GCustomPresentSettingCompleteActivity.class)));

		host.current().findViewById(R.id.ButtonGCustomizeTop).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(GCustomTopActivity.class)));
		host.current().findViewById(R.id.ButtonHistoryList).performClick();
		// The history list must hold exactly one dated entry, the change just sent.
		assertTrue(host.runUntil(20000, () -> host.on(GCustomHistoryListActivity.class)
				&& ((ListView) host.current().findViewById(R.id.formBody)).getAdapter().getCount() == 1));
		ListView dates = (ListView) host.current().findViewById(R.id.formBody);
		dates.performItemClick(dates.getAdapter().getView(0, null, dates), 0, 0);
		// The history detail names the changed item, and the next line checks its new value, OFF.
		assertTrue(host.runUntil(20000, () -> host.on(GCustomHistoryDetailActivity.class) && shows("車速感応オートドアロック")));
		assertTrue(shows("OFF"));
	}

	@Test
	public void gCustomReservationIsShownAndCanBeCancelled() {
		openGCustomTop();
		host.current().findViewById(R.id.ButtonReserveCheck).performClick();
		// The reservation screen shows the date, item and value the stub holds as its reservation.
		assertTrue(host.runUntil(20000, () -> host.on(GCustomSettingReserveCheckActivity.class) && shows("2030/04/01")));
		assertTrue(shows("ヘッドランプ消灯遅延") && shows("60秒"));

		host.current().findViewById(R.id.ButtonReserveCancel).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(GCustomSettingReserveCancelCompleteActivity.class)));
		assertTrue(shows(host.app().getString(R.string.form_msg_completion_reservation_cancel)));

		host.current().findViewById(R.id.ButtonGCustomizeTop).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(GCustomTopActivity.class)));
		host.current().findViewById(R.id.ButtonReserveCheck).performClick();
		// After the cancel, the reservation check shows the no-reservation message.
		assertTrue(host.runUntil(20000, () -> host.on(GCustomSettingReserveCheckActivity.class)
				&& shows(host.app().getString(R.string.form_msg_no_reservation))));
		// The cancel button is disabled once there is no reservation left.
		assertTrue(!host.current().findViewById(R.id.ButtonReserveCancel).isEnabled());
	}

	private void openGCustomTop() {
		openMyCarSettings();
		host.current().findViewById(R.id.ButtonGCustomizeSetting).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(GCustomTopActivity.class)));
	}

	private boolean shows(String text) {
		// Joins every visible text into one String, so a phrase is found even when it is only part
		// of a longer text.
		return AppHost.texts(host.current().getWindow().getDecorView()).toString().contains(text);
	}
}
