package jp.co.alridor.smartGBOOK.navi.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.NaviMenu;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.disaster.DisasterPOISelectListActivity;
import jp.co.alridor.smartGBOOK.navi.downloader.ExtraName;
import jp.co.alridor.smartGBOOK.navi.downloader.UnpackService;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.preference.PreferrenceUtil;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.activity.DisasterControlActivity;
import jp.co.alridor.smartGLINK.activity.LoginActivity;
import jp.co.alridor.smartGLINK.activity.MenuListActivity;
import jp.co.alridor.smartGLINK.activity.ToolBoxTopActivity;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;

/** 地図画面 (MapActivity) の操作: メニュー・周辺 (地図の上の子画面)、現在地、2D/3D の切替、災害ナビの地図と避難所、戻る (取消の結果)。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MapJobsTest.NoSdkSandbox.class, MapJobsTest.ChildScreens.class })
public class MapJobsTest {

	/**
	 * 地図の子画面は LocalActivityManager で起動される。その ActivityThread.startActivityNow が問う
	 * SDK サンドボックスの判定は Robolectric に答えがないので、端末と同じく「サンドボックスの画面ではない」と答える
	 */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * Robolectric の ActivityGroup は表示中の子画面を LocalActivityManager から返さない (テストが設定する値を返す)。
	 * 地図画面は子画面へリクエストコードを渡すのに使うので、端末と同じく LocalActivityManager の子画面を返す
	 */
	@Implements(ActivityGroup.class)
	public static class ChildScreens extends ShadowActivity {
		@RealObject
		private ActivityGroup group;

		@Implementation
		protected Activity getCurrentActivity() {
			return group.getLocalActivityManager().getCurrentActivity();
		}

		/** 親画面 (Robolectric はテストが設定する値を返すので、端末と同じく起動時に渡された親画面を返す) */
		@Override
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(group, "mParent");
		}

		/** 子画面が閉じたら、端末と同じく親画面の finishFromChild へ知らせる */
		@Override
		@Implementation
		protected void finish() {
			super.finish();
			if (group.getParent() != null) {
				group.getParent().finishFromChild(group);
			}
		}
	}

	private CenterStub center;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		center = CenterStub.start();
		// 連続タップの判定は時刻 (テストごとに戻る) で行うので、前のテストのタップを忘れさせる
		CommonLib.clearFirstTapTimer();
	}

	@After
	public void tearDown() {
		center.stop();
		NaviRun.GetNaviRunObj().local_finalize();
	}

	@Test
	public void menuButtonOpensTheNaviMenuOverTheMapAndBackClosesIt() {
		MapActivity map = openMap();
		map.findViewById(R.id.main_menu).performClick();
		host.run(300);
		Activity menu = map.getCurrentActivity();
		assertTrue(String.valueOf(menu), menu instanceof NaviMenu);
		View area = map.findViewById(R.id.local_activity_area);
		assertEquals(View.VISIBLE, area.getVisibility());
		assertEquals(menu.getWindow().getDecorView(), ((ViewGroup) area).getChildAt(0));

		menu.onBackPressed();
		host.run(300);
		assertEquals(View.INVISIBLE, area.getVisibility());
		assertEquals(0, ((ViewGroup) area).getChildCount());
		assertTrue(host.on(MapActivity.class));
	}

	@Test
	public void surroundButtonOpensTheDestinationSearchOverTheMap() {
		MapActivity map = openMap();
		map.findViewById(R.id.btn_surround).performClick();
		host.run(300);
		assertTrue(String.valueOf(map.getCurrentActivity()), map.getCurrentActivity() instanceof InquiryPoiTopActivity);
		assertEquals(View.VISIBLE, map.findViewById(R.id.local_activity_area).getVisibility());
	}

	@Test
	public void locationButtonBringsTheMapBackToTheCurrentPosition() {
		MapActivity map = openMap();
		// 現在地は地図の初期位置から離れたところ (測位の補正として与える)
		NaviRun.GetNaviRunObj().JNI_NE_AjustMyPosi((long) (139.7 * 3600000), (long) (35.6 * 3600000));
		map.findViewById(R.id.location).performClick();
		host.run(300);
		JNITwoLong centre = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(centre);
		assertEquals(139.7, CommonLib.MSToDegree(centre.getM_lLong()), 0.001);
		assertEquals(35.6, CommonLib.MSToDegree(centre.getM_lLat()), 0.001);
	}

	@Test
	public void disasterNaviOpensTheMapInDisasterModeAndItsBackButtonReturnsCancelled() {
		MapActivity map = openDisasterMap();
		assertEquals(1, map.getIntent().getIntExtra("DisasterNaviMode", 0));
		assertTrue(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi());
		assertTrue(shows(map, "避難所"));

		map.findViewById(R.id.disaster_menu_back).performClick();
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf((Activity) map).getResultCode());
		assertTrue(host.runUntil(10000, () -> host.on(DisasterControlActivity.class)));
	}

	@Test
	public void shelterButtonOnTheDisasterMapOpensTheShelterList() {
		MapActivity map = openDisasterMap();
		map.findViewById(R.id.disaster_poi_select).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(DisasterPOISelectListActivity.class)));
		assertTrue(shows(host.current(), "災害関連施設"));
	}

	@Test
	public void dimensionChoiceSwitchesTheMapBetween2DAnd3D() {
		MapActivity map = openMap();
		// 2D/3D の選択 (ナビのメニューから呼ばれる。メニュー画面の中身はまだない)
		map.goSelectDimensionTbt();
		assertTrue(host.runUntil(5000, () -> host.dialogSays("3D")));
		assertTrue(host.dialog().findViewById(R.id.btn_2d).isSelected());
		assertFalse(host.dialog().findViewById(R.id.btn_tbt).isEnabled());
		host.dialog().findViewById(R.id.btn_3d).performClick();
		assertEquals(1, NaviRun.GetNaviRunObj().JNI_NE_CT_GetDisplaymode2D3D());

		map.goSelectDimensionTbt();
		assertTrue(host.runUntil(5000, () -> host.dialogSays("3D")));
		assertTrue(host.dialog().findViewById(R.id.btn_3d).isSelected());
		host.dialog().findViewById(R.id.btn_2d).performClick();
		assertEquals(0, NaviRun.GetNaviRunObj().JNI_NE_CT_GetDisplaymode2D3D());
	}

	@Test
	public void exitConfirmedOnTheAppMenuClosesTheMapTooAndTheNextStartIsNormal() {
		MapActivity map = openMap();
		// 地図の戻るはアプリのメニューを開き、地図はナビのタスクに残る
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.runUntil(10000, () -> host.on(MenuListActivity.class)));
		assertFalse(map.isFinishing());

		host.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(300);
		host.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(10000, () -> host.current() == null));
		assertTrue(map.isFinishing());

		host.launch();
		assertTrue(host.runUntil(20000, () -> host.on(LoginActivity.class)));
	}

	@Test
	public void mapDataPackageIsUnpackedAndAnnounced() throws Exception {
		openMap();
		// ダウンロードした地図データの 7z パッケージ
		File archive = new File(PreferrenceUtil.getDownloadDataPath(host.app()), "map01.7z");
		archive.getParentFile().mkdirs();
		try (SevenZOutputFile z = new SevenZOutputFile(archive)) {
			SevenZArchiveEntry entry = new SevenZArchiveEntry();
			entry.setName("area/01.dat");
			z.putArchiveEntry(entry);
			z.write("地図データ".getBytes(StandardCharsets.UTF_8));
			z.closeArchiveEntry();
		}
		List<Integer> results = new ArrayList<>();
		host.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent.getIntExtra(ExtraName.RESULT, 0));
			}
		}, new IntentFilter("DownloadAction"), Context.RECEIVER_NOT_EXPORTED);

		UnpackService.getInstance(host.app()).startUnpack();
		assertTrue(host.runUntil(10000, () -> !results.isEmpty()));
		assertEquals(MapInfoStatus.UNPACK_COMPLETE.getIntValue(), (int) results.get(0));
		assertEquals("地図データ", new String(Files.readAllBytes(
				new File(PreferrenceUtil.get7zUnpackPath(), "area/01.dat").toPath()), StandardCharsets.UTF_8));
		assertFalse(archive.exists());
	}

	/** サインインしてメニューからナビを開き、地図画面が操作できるまで待つ */
	private MapActivity openMap() {
		signIn();
		host.tapMenuIcon(jp.co.alridor.smartGLINK.R.drawable.lx_menu_icon_navigation);
		return waitForMap();
	}

	/** サインインして、ツールボックスの災害情報から災害ナビの地図を開く */
	private MapActivity openDisasterMap() {
		signIn();
		host.tapMenuIcon(jp.co.alridor.smartGLINK.R.drawable.lx_menu_icon_toolbox);
		assertTrue(host.runUntil(10000, () -> host.on(ToolBoxTopActivity.class)));
		host.tapRow(host.app().getString(jp.co.alridor.smartGLINK.R.string.form_title_disaster));
		assertTrue(host.runUntil(10000, () -> host.on(DisasterControlActivity.class)));
		host.current().findViewById(jp.co.alridor.smartGLINK.R.id.ButtonDisNavi).performClick();
		return waitForMap();
	}

	/**
	 * ナビを購入済みの利用者としてサインインする。地図画面が結び付くサービスは、端末ではシステムが起こすのでここで用意する
	 */
	private void signIn() {
		center.paid = true;
		host = AppHost.signIn(System.out);
		shadowOf(host.app()).setComponentNameAndServiceForBindService(
				new ComponentName(host.app(), DisasterMapDataDownloadService.class),
				Robolectric.setupService(DisasterMapDataDownloadService.class).onBind(null));
	}

	/** 地図画面が開くのを待つ。地図データがまだなければ、ダウンロードの確認に OK で答える */
	private MapActivity waitForMap() {
		assertTrue(host.runUntil(20000, () -> host.on(MapActivity.class)));
		MapActivity map = (MapActivity) host.current();
		assertTrue(host.runUntil(10000, () -> shows(map, "現在地") || host.dialogSays("地図データのダウンロード")));
		if (host.dialogSays("地図データのダウンロード")) {
			host.tapInDialog("OK");
			assertTrue(host.runUntil(10000, () -> shows(map, "現在地")));
		}
		return map;
	}

	private static boolean shows(Activity a, String text) {
		return AppHost.texts(a.getWindow().getDecorView()).contains(text);
	}
}
