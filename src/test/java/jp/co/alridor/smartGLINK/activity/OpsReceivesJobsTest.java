/*
 * Exercises the operator service from the car-navi path against the center stub. openOperatorCall
 * launches the app in operatortop mode and signs in as an operator. callOperator supplies a device
 * location and captures the outgoing call intent, and openHistory opens the received list. From
 * there, tests follow the call's result notice, the received destination detail, a destination
 * with a stop-off handed to free navi, the spots on map and list, and the setup screen. texts()
 * returns all screen texts joined into one string, so its checks are substring matches.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.net.OpsPollingService;

/** Operator call and its result, the received destinations with stop-offs and spots, and the operator setup. */
@RunWith(RobolectricTestRunner.class)
public class OpsReceivesJobsTest {

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
		// Each test starts signed in, and openOperatorCall then restarts the same host in operator
		// mode.
		host = AppHost.signIn(System.out);
	}

	@After
	public void tearDown() {
		center.stop();
	}

	@Test
	public void callFromTheCarNaviPathSendsThePositionAndTheResultIsNoticed() {
		openOperatorCall();
		Intent call = callOperator();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Only the prefix of the dialled number is fixed.
		assertTrue(call.getDataString(), call.getDataString().startsWith("tel:012000000"));

		// 通話を終えて戻ると、案内結果の待ち受けが始まる
		shadowOf(host.current()).receiveResult(call, Activity.RESULT_OK, null);
		// Feeding the finished call back as RESULT_OK is expected to start the polling service
		// checked here.
		Intent polling = shadowOf(host.app()).getNextStartedService();
		assertEquals(OpsPollingService.class.getName(), polling.getComponent().getClassName());
		// Robolectric does not run a started service by itself, so it is built from the captured
		// intent and given one start command with id 1.
		Robolectric.buildService(OpsPollingService.class, polling).create().startCommand(0, 1);
		assertTrue(host.runUntil(20000, () -> host.on(OpsReceivesNoticeActivity.class)));
		// ロック画面の上に出た通知の画面が前面になる
		host.current().onWindowFocusChanged(true);
		// The notice's dialog is awaited only after window focus has been delivered.
		assertTrue(host.runUntil(5000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_ops_received))));
		yes();
		// Answering yes relaunches through LoginSplashActivity and closes the notice.
		assertTrue(host.runUntil(10000, () -> host.opened(LoginSplashActivity.class) && !host.on(OpsReceivesNoticeActivity.class)));
	}

	@Test
	public void receivedDestinationIsShownInTheHistory() {
		openOperatorCall();
		callOperator();
		openHistory();
		// Picks the history row by its form id.
		host.tapRowFor("ops-receives-detail");
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesDetailActivity.class)));
		assertTrue(texts().contains("オペレーター案内先"));
		assertTrue(texts().contains("現在地付近"));
	}

	@Test
	public void destinationWithAStopOffIsTickedAndHandedToFreeNavi() {
		// 2回目の案内では、1回目の案内先が経由地になる
		openOperatorCall();
		callOperator();
		// A second call in the same test.
		callOperator();
		openHistory();
		host.tapRowFor("ops-receives-dest");
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesDestActivity.class)));
		String dest = texts();
		// The via label is followed by its index, "1" for the first stop-off.
		assertTrue(dest, dest.contains(host.app().getString(R.string.form_msg_via) + "1"));
		assertTrue(dest, dest.contains(host.app().getString(R.string.form_msg_destination)));

		host.current().findViewById(R.id.ButtonEdit).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesDestEditActivity.class)));
		ListView list = (ListView) host.current().findViewById(R.id.formBody);
		host.run(200);
		// After the two calls the edit list holds three rows.
		assertEquals(3, list.getAdapter().getCount());
		// 何も選ばなければ渡せない
		tapRow(list, 0);
		// Tapping toggles a row: after rows 0 and 1 are tapped, nothing is selected.
		tapRow(list, 1);
		host.current().findViewById(R.id.ButtonGoHereFreeNavi).performClick();
		assertTrue(host.runUntil(5000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_error_no_item_selected))));
		// Closes the error dialog before the selection is made.
		host.press(DialogInterface.BUTTON_POSITIVE);
		host.run(200);

		// 目的地だけを選んでフリーナビへ
		tapRow(list, 1);
		// Only row 1 is ticked again before handing over.
		host.current().findViewById(R.id.ButtonGoHereFreeNavi).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(FreeNaviDestActivity.class)));
		host.run(200);
		List<String> free = AppHost.texts(host.current().getWindow().getDecorView());
		// The name must appear exactly once, so only the ticked destination is passed on; the text
		// list is printed on failure.
		assertEquals(free.toString(), 1, free.stream().filter("オペレーター案内先"::equals).count());
	}

	@Test
	public void spotsAreShownOnTheMapAndInTheList() throws Exception {
		openOperatorCall();
		callOperator();
		openHistory();
		assertTrue(texts().contains("案内先付近の駐車場" + host.app().getString(R.string.form_msg_ops_receives_1) + "1"
				+ host.app().getString(R.string.form_msg_ops_receives_2)));
		// Opens the spot map from its history row.
		host.tapRowFor("ops-receives-spot-map");
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesSpotMapActivity.class)));
		host.run(300);
		// The navi-run dialog may or may not appear, and is closed with the negative button when
		// it does.
		if (host.dialogSays(host.app().getString(R.string.dlg_msg_navi_run))) {
			host.press(DialogInterface.BUTTON_NEGATIVE);
		}
		// Calls the page callback with result "000"; the screen is then expected to load a
		// JavaScript URL into formWebView.
		host.js("callback_complete", "000");
		host.run(300);
		// The shadow records the last URL loaded into the web view, which is checked for the
		// pin-drop call with both spot names.
		String url = shadowOf((WebView) host.current().findViewById(R.id.formWebView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:MultiPinDrop("));
		assertTrue(url, url.contains("案内先付近の駐車場") && url.contains("案内先付近のコンビニ"));

		host.current().findViewById(R.id.ButtonList).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesSpotActivity.class)));
		assertTrue(texts().contains("案内先付近の駐車場") && texts().contains("案内先付近のコンビニ"));
		host.tapRow("案内先付近のコンビニ");
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesDetailActivity.class)));
		// The detail shows the tapped spot's name and phone number.
		assertTrue(texts().contains("案内先付近のコンビニ") && texts().contains("0300000002"));

		// 一覧の「地図」で地図に戻る
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesSpotActivity.class)));
		// On the spot list, ButtonEdit leads back to the spot map.
		host.current().findViewById(R.id.ButtonEdit).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesSpotMapActivity.class)));
	}

	@Test
	public void setupRegistersPhoneMailAndMailReceiving() {
		openOperatorCall();
		host.current().findViewById(R.id.ButtonSetting).performClick();
		// The agreement dialog comes before the setup screen opens.
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_tel_num_registration_agree))));
		yes();
		assertTrue(host.runUntil(10000, () -> host.on(OpsSetupActivity.class)));
		EditText mail = (EditText) host.current().findViewById(R.id.EditTextReceiveMailAddress);
		// The mail address is prefilled from the stub's account.
		assertEquals("testuser01@example.com", mail.getText().toString());
		assertTrue(((RadioButton) host.current().findViewById(R.id.RadioButtonOff)).isChecked());
		// 電話番号は未登録なので空欄
		assertEquals("", ((EditText) host.current().findViewById(R.id.EditTextTelNo)).getText().toString());

		((EditText) host.current().findViewById(R.id.EditTextTelNo)).setText("09012340000");
		((RadioButton) host.current().findViewById(R.id.RadioButtonOn)).setChecked(true);
		mail.setText("owner@example");
		host.current().findViewById(R.id.ButtonRegistSetting).performClick();
		assertTrue(host.runUntil(2000, () -> host.dialogSays(host.app().getString(R.string.form_msg_gazoo_mail))));
		yes();
		mail.setText("owner@example.com");
		host.current().findViewById(R.id.ButtonRegistSetting).performClick();
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_register_completed_lx))));
		yes();

		// 開き直すと、登録した電話番号・メールアドレスと受信する設定が表示される
		host.current().onBackPressed();
		// Going back reaches the call screen, from which setup is reopened.
		assertTrue(host.runUntil(10000, () -> host.on(OpsCallActivity.class)));
		host.current().findViewById(R.id.ButtonSetting).performClick();
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_tel_num_registration_agree))));
		yes();
		assertTrue(host.runUntil(10000, () -> host.on(OpsSetupActivity.class)));
		// Values read back after reopening come from the registered setting.
		assertEquals("09012340000", ((EditText) host.current().findViewById(R.id.EditTextTelNo)).getText().toString());
		assertEquals("owner@example.com", ((EditText) host.current().findViewById(R.id.EditTextReceiveMailAddress)).getText().toString());
		assertTrue(((RadioButton) host.current().findViewById(R.id.RadioButtonOn)).isChecked());
	}

	/** オペレーターサービスのカーナビ緊急発信の画面を開く (外部から起動し、オペレーター用ログインを経る) */
	private void openOperatorCall() {
		Intent intent = new Intent();
		intent.putExtra("mode", "operatortop");
		intent.setClassName(host.app(), LoginSplashActivity.class.getName());
		// The operatortop mode on LoginSplashActivity leads to the operator sign-in.
		host.start(intent);
		assertTrue(host.runUntil(30000, () -> host.on(LoginOperatorActivity.class)));
		((EditText) host.current().findViewById(R.id.EditTextPassword)).setText(CenterStub.PASSWORD);
		host.current().findViewById(R.id.ButtonLogin).performClick();
		assertTrue(host.runUntil(30000, () -> host.on(OpsActivity.class)));
		// From the contractor choice, ButtonOPSCarNavi opens the call screen.
		host.current().findViewById(R.id.ButtonOPSCarNavi).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(OpsCallActivity.class)));
	}

	/** オペレーターに電話する: 端末の現在地を知らせてから発信する。発信の Intent を返す */
	private Intent callOperator() {
		// Captured before the click so that starts are read from the call screen even if another
		// screen comes to the front.
		Activity ops = host.current();
		LocationManager lm = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(35.6812);
		here.setLongitude(139.7671);
		here.setTime(System.currentTimeMillis());
		// The network provider is enabled before the click so the screen can ask it for a
		// location.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ops.findViewById(R.id.ButtonOPSCall).performClick();
		ShadowActivity shadow = shadowOf(ops);
		// A one-element array lets the lambda below keep the intent it finds.
		ShadowActivity.IntentForResult[] call = { null };
		assertTrue(host.runUntil(20000, () -> {
			// The location is simulated on every pass, so it reaches a listener registered at any
			// point during the wait.
			shadowOf(lm).simulateLocation(here);
			// Drains every started-for-result intent on each pass and keeps the last one with
			// request code 2, skipping all others.
			for (ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult(); next != null; next = shadow.getNextStartedActivityForResult()) {
				call[0] = next.requestCode == 2 ? next : call[0];
			}
			return call[0] != null;
		}));
		return call[0].intent;
	}

	private void openHistory() {
		host.current().findViewById(R.id.ButtonOPSReceives).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(OpsReceivesActivity.class) && texts().contains("オペレーター案内先")));
	}

	private void tapRow(ListView list, int i) {
		// getView builds a row view so that performItemClick receives position and id i, as a real
		// tap would.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// Lets the toggle take effect before the next tap.
		host.run(100);
	}

	private void yes() {
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's action run before the caller's next step.
		host.run(200);
	}

	private String texts() {
		// Runs the app briefly first so that a freshly opened screen has shown its texts.
		host.run(200);
		// Returns the joined list, so contains is a substring test over all texts.
		return AppHost.texts(host.current().getWindow().getDecorView()).toString();
	}
}
