package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;

/** J38: the destinations with stop-offs and the spots the operator sent. */
@RunWith(RobolectricTestRunner.class)
public class OpsDestinationJobsTest {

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
	public void destinationWithAStopOffIsTickedAndHandedToFreeNavi() {
		// 2回目の案内では、1回目の案内先が経由地になる
		openOperatorCall();
		callOperator();
		callOperator();
		openHistory();
		host.tapRowFor("ops-receives-dest");
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesDestActivity.class)));
		List<String> dest = texts();
		assertTrue(dest.toString(), dest.contains(host.app().getString(R.string.form_msg_via) + "1"));
		assertTrue(dest.toString(), dest.contains(host.app().getString(R.string.form_msg_destination)));

		host.current().findViewById(R.id.ButtonEdit).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesDestEditActivity.class)));
		ListView list = (ListView) host.current().findViewById(R.id.formBody);
		host.run(200);
		assertEquals(3, list.getAdapter().getCount());
		// 何も選ばなければ渡せない
		tapRow(list, 0);
		tapRow(list, 1);
		host.current().findViewById(R.id.ButtonGoHereFreeNavi).performClick();
		assertTrue(host.runUntil(5000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_error_no_item_selected))));
		host.press(DialogInterface.BUTTON_POSITIVE);
		host.run(200);

		// 目的地だけを選んでフリーナビへ
		tapRow(list, 1);
		host.current().findViewById(R.id.ButtonGoHereFreeNavi).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(FreeNaviDestActivity.class)));
		List<String> free = texts();
		assertEquals(free.toString(), 1, free.stream().filter("オペレーター案内先"::equals).count());
	}

	@Test
	public void spotsAreShownOnTheMapAndInTheList() throws Exception {
		openOperatorCall();
		callOperator();
		openHistory();
		assertTrue(texts().contains("案内先付近の駐車場" + host.app().getString(R.string.form_msg_ops_receives_1) + "1"
				+ host.app().getString(R.string.form_msg_ops_receives_2)));
		host.tapRowFor("ops-receives-spot-map");
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesSpotMapActivity.class)));
		host.run(300);
		if (host.dialogSays(host.app().getString(R.string.dlg_msg_navi_run))) {
			host.press(DialogInterface.BUTTON_NEGATIVE);
		}
		host.js("callback_complete", "000");
		host.run(300);
		String url = shadowOf((WebView) host.current().findViewById(R.id.formWebView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:MultiPinDrop("));
		assertTrue(url, url.contains("案内先付近の駐車場") && url.contains("案内先付近のコンビニ"));

		host.current().findViewById(R.id.ButtonList).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesSpotActivity.class)));
		assertTrue(texts().containsAll(List.of("案内先付近の駐車場", "案内先付近のコンビニ")));
		host.tapRow("案内先付近のコンビニ");
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesDetailActivity.class)));
		assertTrue(texts().containsAll(List.of("案内先付近のコンビニ", "0300000002")));

		// 一覧の「地図」で地図に戻る
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesSpotActivity.class)));
		host.current().findViewById(R.id.ButtonEdit).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(OpsReceivesSpotMapActivity.class)));
	}

	/** オペレーターサービスのカーナビ緊急発信の画面を開く (外部から起動し、オペレーター用ログインを経る) */
	private void openOperatorCall() {
		Intent intent = new Intent();
		intent.putExtra("mode", "operatortop");
		intent.setClassName(host.app(), LoginSplashActivity.class.getName());
		host.start(intent);
		assertTrue(host.runUntil(30000, () -> host.on(LoginOperatorActivity.class)));
		((EditText) host.current().findViewById(R.id.EditTextPassword)).setText(CenterStub.PASSWORD);
		host.current().findViewById(R.id.ButtonLogin).performClick();
		assertTrue(host.runUntil(30000, () -> host.on(OpsActivity.class)));
		host.current().findViewById(R.id.ButtonOPSCarNavi).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(OpsCallActivity.class)));
	}

	/** オペレーターに電話する: 端末の現在地を知らせてから発信する */
	private void callOperator() {
		Activity ops = host.current();
		LocationManager lm = (LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(35.6812);
		here.setLongitude(139.7671);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ops.findViewById(R.id.ButtonOPSCall).performClick();
		ShadowActivity shadow = shadowOf(ops);
		boolean[] called = { false };
		assertTrue(host.runUntil(20000, () -> {
			shadowOf(lm).simulateLocation(here);
			for (ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult(); next != null; next = shadow.getNextStartedActivityForResult()) {
				called[0] |= next.requestCode == 2;
			}
			return called[0];
		}));
	}

	private void openHistory() {
		host.current().findViewById(R.id.ButtonOPSReceives).performClick();
		assertTrue(host.runUntil(20000, () -> host.on(OpsReceivesActivity.class) && texts().contains("オペレーター案内先")));
	}

	private void tapRow(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		host.run(100);
	}

	private List<String> texts() {
		host.run(200);
		return AppHost.texts(host.current().getWindow().getDecorView());
	}
}
