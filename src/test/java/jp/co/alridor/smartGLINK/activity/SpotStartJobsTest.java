/*
 * Checks three ways a spot screen is started, each run against the in-process CenterStub through
 * AppHost: a voice-agent destination call, a direct open of spot-autologin, and an editable spot
 * detail whose save must then show up in G-Memory. setUp starts the stub and signs in before each
 * test, and tearDown stops the stub afterwards. Screens that have no on-screen entry are opened
 * through open(). Checks on the web view and on visible text first let the host run briefly.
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

import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.launcher.navi.CallLauncherVA;

/** The spot map started from the voice agent or by auto-login, and the editable spot detail. */
@RunWith(RobolectricTestRunner.class)
public class SpotStartJobsTest {

	/**
	 * stop() clears the shared running instance, so the next setUp's start() builds a new server
	 * instead of handing back this stopped one.
	 */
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

	@Test
	public void voiceAgentsLastOneMileOpensTheSpotMapWithoutTheNavi() {
		// ナビ未購入のまま VA が目的地 (LOM) を設定すると、VA を前に出してスポット地図で最後の区間を案内する
		assertEquals("011300010000", CallLauncherVA.getInstance().setDestinationOverLauncher(host.current(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><NAVI_KIND>lom</NAVI_KIND></SPML>"));
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		assertTrue(host.opened(VAActivity.class));
		assertTrue(host.current().getIntent().getBundleExtra("formParams").getBoolean("lastone-display"));
		// Both flags are 1 for the voice-agent start, while the spot-autologin start below expects
		// both at 0.
		assertTrue(url(), url().contains("lom_flg=1&autorun_flg=1"));
	}

	@Test
	public void spotMapForAutoLoginRunsNothingByItself() {
		// spot-autologin には画面からの入口がないため、メニューから直接開く
		open(new FormItem("spot-autologin"));
		assertTrue(host.runUntil(20000, () -> host.on(SpotMapActivity.class)));
		assertTrue(url(), url().contains("lom_flg=0&autorun_flg=0"));
	}

	@Test
	public void editedSpotIsSavedToGMemoryAndNeedsAName() {
		// spot-detail-edit を開く画面はない (ディーラー詳細も閲覧モードだけで開く) ため、メニューから直接開く
		FormItem spot = new FormItem("id1", "東京タワー", "東京都港区芝公園4-2-8", "spot-detail-edit", 0);
		spot.map.put("telno", "0334335111");
		spot.map.put("location", "35658581,139745433");
		open(spot);
		assertTrue(host.runUntil(10000, () -> host.on(SpotDetailActivity.class)));
		EditText name = (EditText) host.current().findViewById(R.id.EditTextName);
		assertEquals("東京タワー", name.getText().toString());
		assertEquals("東京都港区芝公園4-2-8", ((EditText) host.current().findViewById(R.id.EditTextAddress)).getText().toString());
		assertEquals("0334335111", ((EditText) host.current().findViewById(R.id.EditTextTel)).getText().toString());

		// A name made only of a space must still be refused with the spot-name prompt, so blank
		// text counts as no name.
		name.setText(" ");
		host.current().findViewById(R.id.ButtonRegisterGMemory).performClick();
		assertTrue(host.runUntil(5000, () -> host.dialogSays(host.app().getString(R.string.form_msg_spot_name))));
		host.press(DialogInterface.BUTTON_POSITIVE);

		// The prompt is dismissed and the same screen is edited again; this name and phone number
		// are what the G-Memory list and detail must show later.
		name.setText("タワー駐車場");
		((EditText) host.current().findViewById(R.id.EditTextTel)).setText("0311112222");
		host.current().findViewById(R.id.ButtonRegisterGMemory).performClick();
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_register_completed))));
		host.press(DialogInterface.BUTTON_POSITIVE);

		// Finishing the detail goes back to the menu, so the saved spot is looked up through the
		// normal G-Memory list and detail screens.
		host.current().finish();
		assertTrue(host.runUntil(10000, () -> host.on(MenuListActivity.class)));
		host.tapMenuIcon(R.drawable.lx_menu_icon_gmemory);
		assertTrue(host.runUntil(20000, () -> host.on(GMemoryListActivity.class) && shows("タワー駐車場")));
		host.tapRow("タワー駐車場");
		assertTrue(host.runUntil(10000, () -> host.on(GMemoryDetailActivity.class)));
		assertTrue(shows("0311112222"));
	}

	/** 画面からの入口がないアクションを、メニューから直接開く */
	private void open(FormItem item) {
		// prepareNextFormParams builds the params for the item; the item itself is then added
		// under formItem before gotoNextForm starts the screen from the current activity.
		Bundle params = ActivityFactory.getInstance().prepareNextFormParams(item);
		params.putSerializable("formItem", item);
		ActivityFactory.getInstance().gotoNextForm(host.current(), params);
	}

	private boolean shows(String text) {
		// Runs the host for a short spell first so that a screen that has just opened has laid out
		// its text before the view tree is searched.
		host.run(200);
		return AppHost.texts(host.current().getWindow().getDecorView()).contains(text);
	}

	private String url() {
		host.run(300);
		// getLastLoadedUrl gives only the most recent load, so a later load in the same web view
		// would replace the URL that the tests check.
		return shadowOf((WebView) host.current().findViewById(R.id.formWebView)).getLastLoadedUrl();
	}
}
