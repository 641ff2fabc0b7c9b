/*
 * Tests the my-car settings reached through the sub-menu and login-check. It covers the charge and
 * remote-aircon notification mails, the notification destination addresses, and G-Security with
 * its careless-notice stop. setUp leaves each test on MyCarSettingTopActivity with the charge
 * setting block shown. From there open moves to a setting screen and waits for its radio buttons,
 * and switchOffAndSave drives the confirm and completion dialogs. A saved change is checked by the
 * radio state or by reopening the screen and reading it back.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;

/** Notification mails, notification destinations and G-Security from my-car settings. */
@RunWith(RobolectricTestRunner.class)
public class MyCarSettingJobsTest {

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
		host = AppHost.signIn(System.out);
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_mycar);
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(R.drawable.lx_menu_detail_mycarset).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(LoginCheckActivity.class)));
		((EditText) host.current().findViewById(R.id.EditTextPassword)).setText(CenterStub.PASSWORD);
		host.current().findViewById(R.id.ButtonLogin).performClick();
		// The wait includes the charge block being shown, so the top screen has its content before
		// a test taps its buttons.
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingTopActivity.class)
				&& host.current().findViewById(R.id.LinearLayoutChargeSetting).isShown()));
	}

	@After
	public void tearDown() {
		center.stop();
	}

	@Test
	public void chargeNotificationMailsAreTurnedOff() {
		open(R.id.ButtonChargeSetting, MyCarSettingChargeActivity.class);
		// The completion argument is the hint string the completion dialog must show, and it
		// differs for each setting.
		switchOffAndSave(R.id.ButtonChargeExecute, R.string.form_msg_charge_completion_hint);
		// After the dialogs close, the radio must end up Off.
		assertTrue(host.runUntil(10000, () -> radio(R.id.RadioButtonOff).isChecked()));

		// The question button opens the explanation screen, which is awaited until its text is
		// shown.
		host.current().findViewById(R.id.ButtonQuestionCharge).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingChargeExplanationActivity.class)
				&& shows("充電の状態と充電完了予定時刻を確認できます。")));
	}

	@Test
	public void remoteAirconNotificationMailsAreTurnedOff() {
		open(R.id.ButtonRemoteAirconSetting, MyCarSettingRemoteAirconActivity.class);
		switchOffAndSave(R.id.ButtonRemoteAirconExecute, R.string.form_msg_remote_aircon_completion_hint);
		assertTrue(host.runUntil(10000, () -> radio(R.id.RadioButtonOff).isChecked()));

		host.current().findViewById(R.id.ButtonQuestionRemoteAircon).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRemoteAirconExplanationActivity.class)
				&& shows("乗車前にエアコンを遠隔で操作できます。")));
	}

	@Test
	public void notificationDestinationsAreCheckedAndRegistered() {
		open(R.id.ButtonChargeSetting, MyCarSettingChargeActivity.class);
		host.current().findViewById(R.id.ButtonNoticePlaceSetup).performClick();
		// The wait also checks that the stored support address is filled in, so the fields have
		// loaded before they are read or edited.
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRegisterSupportAddressActivity.class)
				&& text(R.id.EditTextSupportAddress).equals("testuser01@example.com")));
		assertEquals("09012345678", text(R.id.EditTextMobilePhoneNumber));

		// 予備アドレスの誤りは送信前に止まる
		edit(R.id.EditTextSpareSupportAddressFirst).setText("not-an-address");
		host.current().findViewById(R.id.ButtonRegisterSupportAddress).performClick();
		// run(300) gives the error dialog time to show before its message is checked.
		host.run(300);
		assertTrue(host.dialogSays(host.app().getString(R.string.dlg_msg_register_support_address_spare_support_address_first_valid_error)));
		host.press(DialogInterface.BUTTON_POSITIVE);

		// A corrected address gets the completion dialog, and OK returns to the charge screen.
		edit(R.id.EditTextSpareSupportAddressFirst).setText("spare@example.com");
		host.current().findViewById(R.id.ButtonRegisterSupportAddress).performClick();
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_register_support_address_completed))));
		host.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(10000, () -> host.on(MyCarSettingChargeActivity.class)));

		// Reopening must show the new spare address, so the registration was kept.
		host.current().findViewById(R.id.ButtonNoticePlaceSetup).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingRegisterSupportAddressActivity.class)
				&& text(R.id.EditTextSpareSupportAddressFirst).equals("spare@example.com")));
	}

	@Test
	public void gSecuritySettingIsConfirmedAndSaved() {
		open(R.id.ButtonSecuritySetting, MyCarSettingGSecurityActivity.class);
		// G-Security starts with On selected.
		assertTrue(host.runUntil(10000, () -> radio(R.id.RadioButtonOn).isChecked()));
		// 通常項目 (エンジン始動通知・うっかり通知) はどちらも見える
		assertEquals(2, ((ListView) host.current().findViewById(R.id.formBody)).getChildCount());
		// 先頭の行 (エンジン始動通知) を OFF にする
		radio(R.id.RadioButtonOff).performClick();
		// Execute goes to a check screen that lists the notices, and decision saves and opens the
		// complete screen with its hint.
		host.current().findViewById(R.id.ButtonGSecurityExecute).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MyCarSettingGSecurityCheckActivity.class) && shows("うっかり通知")));
		host.current().findViewById(R.id.ButtonGSecurityDecision).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingGSecurityCompleteActivity.class)
				&& shows(host.app().getString(R.string.form_msg_g_s_completion_hint1))));

		// Going back to the top waits for the security block to show. Reopening G-Security must
		// then find Off selected, so the change was stored.
		host.current().findViewById(R.id.ButtonMyCarSettingTop).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(MyCarSettingTopActivity.class)
				&& host.current().findViewById(R.id.LinearLayoutSecuritySetting).isShown()));
		open(R.id.ButtonSecuritySetting, MyCarSettingGSecurityActivity.class);
		assertTrue(host.runUntil(10000, () -> radio(R.id.RadioButtonOff).isChecked()));
	}

	@Test
	public void carelessNoticeMailsAreStopped() {
		open(R.id.ButtonSecuritySetting, MyCarSettingGSecurityActivity.class);
		// The stop button is awaited until shown before it is tapped. Its screen's button must end
		// in the temporary-stop completion dialog.
		assertTrue(host.runUntil(10000, () -> host.current().findViewById(R.id.ButtonCarelesslyNoticeStop).isShown()));
		host.current().findViewById(R.id.ButtonCarelesslyNoticeStop).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MyCarSettingGSecurityCarelessNoticeActivity.class)));
		host.current().findViewById(R.id.ButtonCarelessNotice).performClick();
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_temporary_stop_completed))));
	}

	/** Taps a button on the current screen and waits for the screen it opens to show its list. */
	private void open(int button, Class<? extends Activity> screen) {
		// Checking that RadioButtonOn is not null serves as the sign that the list has loaded,
		// since findViewById gives null until the row exists.
		host.current().findViewById(button).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(screen) && host.current().findViewById(R.id.RadioButtonOn) != null));
	}

	/** Switches the single notification row off, confirms the update and reloads. */
	private void switchOffAndSave(int execute, int completion) {
		// The row must start On, so switching it Off is a real change. Execute must first bring up
		// the update confirmation, and its OK leads to the completion dialog.
		assertTrue(radio(R.id.RadioButtonOn).isChecked());
		radio(R.id.RadioButtonOff).performClick();
		host.current().findViewById(execute).performClick();
		host.run(300);
		assertTrue(host.dialogSays(host.app().getString(R.string.form_msg_if_update)));
		host.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(20000, () -> host.dialogSays(host.app().getString(completion))));
		host.press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Views are looked up on each call because the current activity changes between steps.
	 */
	private RadioButton radio(int id) {
		return (RadioButton) host.current().findViewById(id);
	}

	private EditText edit(int id) {
		return (EditText) host.current().findViewById(id);
	}

	private String text(int id) {
		return edit(id).getText().toString();
	}

	private boolean shows(String text) {
		// All screen texts are joined and searched as one string, so part of a text also matches.
		return AppHost.texts(host.current().getWindow().getDecorView()).toString().contains(text);
	}

}
