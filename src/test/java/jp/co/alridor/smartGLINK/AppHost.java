package jp.co.alridor.smartGLINK;

import static org.robolectric.Shadows.shadowOf;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.maps.MapActivity;
import jp.co.alridor.smartGBOOK.navi.maps.TrafficJamHelper;
import jp.co.alridor.smartGLINK.activity.LoginActivity;
import jp.co.alridor.smartGLINK.activity.LoginSplashActivity;
import jp.co.alridor.smartGLINK.activity.MenuListActivity;
import jp.co.alridor.smartGLINK.activity.MenuTableActivity;
import jp.co.alridor.smartGLINK.form.FormItem;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;

/**
 * Does the host's part for the app under Robolectric: grants the permissions a user grants,
 * launches the launcher activity, creates each activity the app starts, hands results back,
 * and runs the main looper while the app works with its centre.
 */
public class AppHost {

	/** The permissions the splash asks the user for. */
	public static final String[] USER_PERMISSIONS = {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.RECORD_AUDIO",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.READ_PHONE_STATE",
			"android.permission.CALL_PHONE",
			"android.permission.GET_ACCOUNTS"
	};

	/** The activities of every task, the task in front last. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Each activity's task (its affinity). */
	private final Map<ActivityController<? extends Activity>, String> tasks = new IdentityHashMap<>();
	private final List<Class<?>> opened = new ArrayList<>();
	/** The screens closed above each activity, whose results it gets when it comes to the front. */
	private final Map<ActivityController<? extends Activity>, List<Activity>> results = new IdentityHashMap<>();
	private final PrintStream out;
	private Dialog lastDialog;

	public AppHost(PrintStream out) {
		this.out = out;
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public void grantUserPermissions() {
		shadowOf(app()).grantPermissions(USER_PERMISSIONS);
	}

	/**
	 * Ends what the app's process holds after a test, as a new process starts without it (Robolectric keeps
	 * the classes for the next test): the navigation engine with all it holds (a new process starts a new
	 * one), and the map's and the navi's static state (re-initialise mark, guidance, route shown and awaited,
	 * navi mode, current position, jam-push mode, location service, and the last tap, whose time the next
	 * test's clock would put in the future).
	 */
	public static void endProcess() {
		NaviRun engine = NaviRun.GetNaviRunObj();
		NaviRun fresh = new NaviRun();
		for (Field field : NaviRun.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				ReflectionHelpers.setField(engine, field.getName(), ReflectionHelpers.getField(fresh, field.getName()));
			}
		}
		NaviRun.setMapEventHandler(null);
		NaviRun.setRouteCalculateFinished(false);
		ReflectionHelpers.setStaticField(MapActivity.class, "isEngineReinitializeCheck", false);
		CommonLib.guideEnd(true);
		CommonLib.setHasRoute(false);
		CommonLib.setBIsRouteDisplay(false);
		CommonLib.setNaviMode(1);
		CommonLib.clearFirstTapTimer();
		CommonLib.getSensorData().setM_lLong(0);
		CommonLib.getSensorData().setM_lLat(0);
		ReflectionHelpers.setStaticField(GPSManager.class, "sLocationManager", null);
		ReflectionHelpers.setStaticField(TrafficJamHelper.class, "sIsJamPushMode", false);
		ReflectionHelpers.setStaticField(TrafficJamHelper.class, "sIsJamRouteCheckMode", false);
	}

	/** A GPS fix at the place (degrees, WGS84), as the device's receiver reports it. */
	public void fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The engine's route point (1: start, 2-7: stop-offs, 8: destination). */
	public static JNITwoLong routePoint(int index) {
		JNITwoLong pos = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(index, pos, new JNIString(), new JNIInt());
		return pos;
	}

	/** The name of the engine's route point. */
	public static String routePointName(int index) {
		JNIString name = new JNIString();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(index, new JNITwoLong(), name, new JNIInt());
		return name.getM_StrAddressString();
	}

	/** The engine's id of its route, new with each search that finds one. */
	public static long routeId() {
		JNILong id = new JNILong();
		NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(id, new JNILong(), new JNIString());
		return id.getLcount();
	}

	/** Launches the MAIN/LAUNCHER activity as the launcher does. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(app(), LoginSplashActivity.class.getName());
		return start(intent);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stop(stack.get(stack.size() - 1));
			}
			String task = toFront(intent);
			// FLAG_ACTIVITY_REORDER_TO_FRONT: an open instance in the task comes to the front and gets the intent
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
				for (ActivityController<? extends Activity> open : stack) {
					if (open.get().getClass() == cls && task.equals(tasks.get(open)) && !open.get().isFinishing()) {
						stack.remove(open);
						stack.add(open);
						open.newIntent(intent);
						resume(open);
						return open.get();
					}
				}
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			tasks.put(c, task);
			opened.add(cls);
			c.setup();
			show(c.get());
			return c.get();
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Brings the task that the intent starts in to the front, as the system does: the starter's task, or with
	 * FLAG_ACTIVITY_NEW_TASK the one of the activity's affinity. With FLAG_ACTIVITY_CLEAR_TOP an existing instance
	 * and all above it in its task finish, and the new one opens in that task.
	 */
	private String toFront(Intent intent) throws PackageManager.NameNotFoundException {
		String task = stack.isEmpty() ? null : tasks.get(stack.get(stack.size() - 1));
		if (task == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			task = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).taskAffinity;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			String old = null;
			for (ActivityController<? extends Activity> c : stack) {
				if (c.get().getClass().getName().equals(intent.getComponent().getClassName())) {
					old = tasks.get(c);
				}
				if (old != null && old.equals(tasks.get(c))) {
					c.get().finish();
				}
			}
			task = old == null ? task : old;
		}
		List<ActivityController<? extends Activity>> moved = new ArrayList<>();
		for (ActivityController<? extends Activity> c : stack) {
			if (task.equals(tasks.get(c))) {
				moved.add(c);
			}
		}
		stack.removeAll(moved);
		stack.addAll(moved);
		return task;
	}

	/** The activity on top, or null when none is left. */
	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the app for up to the given time: the main looper (with its clock) and the
	 * background tasks, starting each activity the app asks for, until the test holds.
	 */
	public boolean runUntil(long millis, java.util.function.BooleanSupplier until) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			step();
			if (until != null && until.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return until == null;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs the app for the given time. */
	public void run(long millis) {
		runUntil(millis, null);
	}

	/** Launches the app and signs in with the centre's test user; returns on the menu. */
	public static AppHost signIn(PrintStream out) {
		AppHost host = new AppHost(out);
		host.grantUserPermissions();
		host.launch();
		if (!host.runUntil(20000, () -> host.on(LoginActivity.class))) {
			throw new IllegalStateException("no login screen");
		}
		host.login(CenterStub.USER_ID, CenterStub.PASSWORD, false);
		if (!host.runUntil(30000, () -> host.on(MenuListActivity.class))) {
			throw new IllegalStateException("no menu after sign-in");
		}
		return host;
	}

	/** Makes the service the map screen binds to available, as the system starts it on a device. */
	public void provideMapServices() {
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), DisasterMapDataDownloadService.class),
				Robolectric.setupService(DisasterMapDataDownloadService.class).onBind(null));
	}

	/** Waits for the map screen; when there is no map data yet, answers OK to its download. */
	public MapActivity waitForMap() {
		if (!runUntil(20000, () -> on(MapActivity.class))) {
			throw new AssertionError("no map");
		}
		MapActivity map = (MapActivity) current();
		runUntil(10000, () -> texts(map.getWindow().getDecorView()).contains("現在地") || dialogSays("地図データのダウンロード"));
		if (dialogSays("地図データのダウンロード")) {
			tapInDialog("OK");
		}
		if (!runUntil(10000, () -> texts(map.getWindow().getDecorView()).contains("現在地"))) {
			throw new AssertionError("the map shows no buttons");
		}
		// 初回の描画待ちの表示が閉じると、地図の開始処理 (目的地検索を重ねることがある) が済んでいる
		Dialog firstDraw = shadowOf((Activity) map).getDialogById(20);
		if (!runUntil(10000, () -> firstDraw == null || !firstDraw.isShowing())) {
			throw new AssertionError("the map's first draw does not end");
		}
		return map;
	}

	/** When the map's start opened the destination search over the map, closes it as a user does (Back). */
	public void closeStartSearch(MapActivity map) {
		if (map.getCurrentActivity() instanceof InquiryPoiTopActivity && !map.getCurrentActivity().isFinishing()) {
			back();
			run(300);
		}
	}

	/** Signs in on the login screen as a user does. */
	public void login(String id, String password, boolean autoLogin) {
		Activity login = current();
		((EditText) login.findViewById(R.id.EditTextLoginId)).setText(id);
		((EditText) login.findViewById(R.id.EditTextPassword)).setText(password);
		((RadioButton) login.findViewById(autoLogin ? R.id.RadioButtonAutoLoginOn : R.id.RadioButtonAutoLoginOff)).setChecked(true);
		login.findViewById(R.id.ButtonLogin).performClick();
	}

	/** Opens a function from the menu's icon grid, as a user taps it. */
	public void tapMenuIcon(int icon) {
		if (!on(MenuTableActivity.class)) {
			current().findViewById(R.id.ButtonTable).performClick();
			if (!runUntil(10000, () -> on(MenuTableActivity.class))) {
				throw new AssertionError("no menu table");
			}
		}
		GridView grid = (GridView) current().findViewById(R.id.GridViewMenu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((Integer) grid.getAdapter().getItem(i)) == icon) {
				grid.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no menu icon");
	}

	/** Taps the list row that shows the text. */
	public void tapRow(String value) {
		tapRow(value, false);
	}

	/** Taps the list row that opens the action. */
	public void tapRowFor(String action) {
		tapRow(action, true);
	}

	private void tapRow(String text, boolean byAction) {
		ListView list = (ListView) current().findViewById(R.id.formBody);
		runUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			FormItem item = (FormItem) list.getAdapter().getItem(i);
			if (text.equals(byAction ? item.getAction() : item.getValue())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Presses Back as a device sends it: the key down and then up, to the screen in front. */
	public void back() {
		Activity a = current();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Presses a button of the dialog on top. */
	public void press(int button) {
		((AlertDialog) dialog()).getButton(button).performClick();
	}

	/** Calls the JavaScript interface of the screen's page, as the page does. */
	public void js(String name, String... args) throws Exception {
		WebView web = (WebView) current().findViewById(R.id.formWebView);
		Object android = shadowOf(web).getJavascriptInterface("android");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = android.getClass().getMethod(name, types);
		m.setAccessible(true);
		m.invoke(android, (Object[]) args);
	}

	/** Taps the button with the label on the screen. */
	public static void tap(Activity a, String label) {
		for (View v : a.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label + " on " + a);
	}

	/** Taps the button with the label in the dialog on top. */
	public void tapInDialog(String label) {
		tapIn(dialog(), label);
	}

	/** Taps the button with the label in a dialog. */
	public static void tapIn(Dialog dialog, String label) {
		View b = findButton(dialog.getWindow().getDecorView(), label);
		if (b == null) {
			throw new AssertionError("no button " + label);
		}
		b.performClick();
	}

	private static View findButton(View v, String label) {
		if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findButton(((ViewGroup) v).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** True when the dialog on top shows the text. */
	public boolean dialogSays(String text) {
		Dialog d = dialog();
		return d != null && texts(d.getWindow().getDecorView()).toString().contains(text);
	}

	/** True when an activity of the class has come up, even if another was opened over it. */
	public boolean opened(Class<? extends Activity> cls) {
		return opened.contains(cls);
	}

	/** True when the top activity is of the class. */
	public boolean on(Class<? extends Activity> cls) {
		Activity a = current();
		return a != null && cls.isInstance(a) && !a.isFinishing();
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// 新しい順に返されるので、要求された順に並べ直して開く (閉じる画面が開いた画面は、その下の画面より前に出る)
		List<Intent> started = new ArrayList<>();
		for (Intent next = shadowOf(app()).getNextStartedActivity(); next != null; next = shadowOf(app()).getNextStartedActivity()) {
			started.add(0, next);
		}
		for (Intent next : started) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
				start(next);
			} else {
				out.println("[host] intent for outside the app: " + next);
			}
		}
		// 終了したアクティビティを外す。前面の画面が閉じたら下の画面が前に出て、結果を受け取る
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			Activity a = c.get();
			if (a.isFinishing()) {
				stack.remove(i);
				tasks.remove(c);
				results.remove(c);
				stop(c);
				c.destroy();
				if (i > 0) {
					results.computeIfAbsent(stack.get(i - 1), k -> new ArrayList<>()).add(a);
				}
				if (i > 0 && i == stack.size()) {
					resume(stack.get(i - 1));
				}
			}
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d != lastDialog && d.isShowing()) {
			lastDialog = d;
			out.println("[dialog] " + texts(d.getWindow().getDecorView()));
		}
	}

	/** Pauses and stops an activity, as far as it is not paused and stopped yet. */
	private static void stop(ActivityController<? extends Activity> c) {
		if (c.get().isResumed()) {
			c.pause();
		}
		if (!(Boolean) ReflectionHelpers.getField(c.get(), "mStopped")) {
			c.stop();
		}
	}

	/** Brings a stopped activity to the front: it first gets the results of the screens it opened that have closed. */
	private void resume(ActivityController<? extends Activity> c) {
		List<Activity> closed = results.remove(c);
		for (Activity a : closed == null ? new ArrayList<Activity>() : closed) {
			try {
				shadowOf(c.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			} catch (RuntimeException notForResult) {
				// startActivity で開かれた画面には結果を返さない
			}
		}
		c.restart().resume();
		show(c.get());
	}

	/** The dialog shown last, if it is still showing. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private void show(Activity a) {
		out.println("[screen] " + a.getClass().getSimpleName() + " title=\"" + a.getTitle() + "\" " + texts(a.getWindow().getDecorView()));
	}

	/** The texts that a user sees in a view tree. */
	public static List<String> texts(View v) {
		List<String> list = new ArrayList<>();
		collect(v, list);
		return list;
	}

	private static void collect(View v, List<String> list) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				list.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), list);
			}
		}
	}
}
