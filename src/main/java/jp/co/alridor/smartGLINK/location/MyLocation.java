/*
 * Wraps Android location services behind Handler messages. start or startWithQuitOption can show a
 * progress dialog, then stops any earlier watchdog and calls enableMyLocation. On success they
 * start a WatchDog thread, which posts a timeout message if isMyLocationEnabled is still true
 * after maxchecks one-second polls. Results reach the owner only as the integer codes below, sent
 * through the Handler; the latest fix is kept in lastFix for getLastFix, getMyLocation and
 * getAccuracy. On a CDMA phone the network provider is answered at once from the serving base
 * station's coordinates instead of through LocationManager. Static helpers convert between
 * micro-degree integers, degree strings and degree-minute-second strings, apply the linear datum
 * formulas and test points against fixed boxes.
 */
package jp.co.alridor.smartGLINK.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.BaseFormActivity;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * 各社LocationProvider機能のラッパークラスです。
 */
public class MyLocation
implements LocationListener
{
	/** LocationProviderの種類 - GPS */
	public static final String PROVIDER_GPS = LocationManager.GPS_PROVIDER;
	/** LocationProviderの種類 - Network */
	public static final String PROVIDER_NETWORK = LocationManager.NETWORK_PROVIDER;

	/** イベント通知用メッセージ - GPS測位成功 */
	public static final int SUCCESS_GPS = 100;
	/** イベント通知用メッセージ - ネットワーク測位成功 */
	public static final int SUCCESS_NETWORK = 101;
	/** イベント通知用メッセージ - GPS測位タイムアウト */
	public static final int TIMEOUT_GPS = 102;
	/** イベント通知用メッセージ - ネットワーク測位タイムアウト */
	public static final int TIMEOUT_NETWORK = 103;
	/**
	 * Sent by enableMyLocation when the requested provider is absent or switched off, with the
	 * provider name as the message obj; providers other than GPS and network get OUT_OF_SERVICE
	 * instead.
	 */
	public static final int DISABLED_GPS = 104;
	public static final int DISABLED_NETWORK = 105;
	/**
	 * Sent only by the quit button of startWithQuitOption, after the dialog has been cancelled,
	 * and chosen by the provider that call was given.
	 */
	public static final int QUIT_NETWORK = 106;
	public static final int QUIT_GPS = 107;

	/** イベント通知用メッセージ - アンドロイドサービス状態（範囲外） */
	public static final int OUT_OF_SERVICE = LocationProvider.OUT_OF_SERVICE;
	/** イベント通知用メッセージ - アンドロイドサービス状態（一時的に利用不可） */
	public static final int TEMPORARILY_UNAVAILABLE = LocationProvider.TEMPORARILY_UNAVAILABLE;
	/** イベント通知用メッセージ - アンドロイドサービス状態（利用可能） */
	public static final int AVAILABLE = LocationProvider.AVAILABLE;

	// ベースステーション情報から算出する測位点の測位精度
	private static final float ACCURACY_CDMA = 2000f;
	

	// 測位範囲
	private static final int LOCATION_AREA_1[] = {23916667, 122750000, 26916667, 139000000};
	/**
	 * Each row is {lower latitude, lower longitude, upper latitude, upper longitude} in
	 * micro-degrees, as isValidLocationSub reads it; neighbouring rows share edge values, for
	 * example 26916667 ends row 1 and starts row 2, so a point on such an edge lies in both.
	 */
	private static final int LOCATION_AREA_2[] = {26916667, 127750000, 32166667, 139000000};
	private static final int LOCATION_AREA_3[] = {32166667, 128375000, 33416667, 139000000};
	private static final int LOCATION_AREA_4[] = {33416667, 129000000, 34833333, 139000000};
	private static final int LOCATION_AREA_5[] = {34833333, 131000000, 35666667, 139000000};
	private static final int LOCATION_AREA_6[] = {35666667, 132750000, 38500000, 139000000};
	private static final int LOCATION_AREA_7[] = {23916667, 139000000, 45666667, 149125000};

	/** State of MyLocation */
	private boolean myLocationEnabled = false;

	/** Android LocationManager */
	private LocationManager locationManager = null;
	/** 最後の測位点 */
	private Location lastFix = null;

	/** Handler of activity */
	private Handler handler = null;
	/** Owner activity */
	private Activity context = null;
	/** Status dailog for search */
	private AlertDialog dlg = null;
	/** 最後に測位を開始した種類を保存 */
	private String lastProvider = "";

	/** ウォッチドッグ */
	private WatchDog watchDog = null;


	/**
	 * コンストラクタ
	 * @param context	対象とするContext
	 * @param handler	イベント通知用Handler
	 */
	public MyLocation(Activity context, Handler handler) {
		// Nothing is requested here; the Activity later supplies the location service and the
		// dialog context, and every result goes to handler.
		super();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * GPSの測位している状態か
	 * @return 測位実行中か
	 */
	public boolean isMyLocationEnabled() {
		// Also polled by the watchdog thread, which leaves its wait quietly once this turns false.
		return myLocationEnabled;
	}

	/**
	 * GPSの測位開始
	 *
	 * GPSが有効になっていたら、測位を開始する
	 */
	public boolean enableMyLocation(String provider) {
		// Locks this, the same monitor the synchronized disableMyLocation and onLocationChanged
		// use, so enabling cannot interleave with a stop or with a fix being stored; returns true
		// only when a CDMA fix was built or updates were requested.
		synchronized (this) {

			if(provider.equals(MyLocation.PROVIDER_NETWORK)) {
				// （LocationManager.getAllProviders() ではGSMとCDMAの判別はできない為、
				// 　TelephonyManagerの取得結果にて判別する）
				TelephonyManager telMgr =
					 (TelephonyManager)AppMain.getApp().getSystemService(Context.TELEPHONY_SERVICE);

				// Only a CDMA phone can supply base-station coordinates; on other phone types, or
				// when the cell location is null, control falls through to the LocationManager
				// path.
				if(telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					CdmaCellLocation loc = (CdmaCellLocation)telMgr.getCellLocation();
					if(loc!=null) {
						// Integer.MAX_VALUE marks an unknown coordinate; if either one is unknown,
						// control also falls through.
						if(loc.getBaseStationLatitude() != Integer.MAX_VALUE &&
								loc.getBaseStationLongitude() != Integer.MAX_VALUE) {
							// 緯度（1/4秒単位から度へ）
							double latitude = loc.getBaseStationLatitude();
							// Example: a raw value of 2001600 gives 2001600 / 4 / 3600 = 139.0
							// degrees.
							latitude = (latitude / 4 / 3600);
							// 経度（1/4秒単位から度へ）
							double longitude = loc.getBaseStationLongitude();
							longitude = (longitude / 4 / 3600);

							// 測位点のLocationインスタンスを生成
							lastFix = new Location(provider);
							lastFix.setLatitude(latitude);
							lastFix.setLongitude(longitude);

							// 測位点の精度を設定（固定値とする）
							lastFix.setAccuracy(ACCURACY_CDMA);
							
							// This path posts success at once and never registers the listener, so
							// locationManager is not set here and no further fixes arrive; a
							// watchdog started by start still counts until stop.
							handler.sendMessage(Message.obtain(handler, SUCCESS_NETWORK, null));
							
							myLocationEnabled = true;
							lastProvider = provider;
							return true;
						}
					}
				}
			}
			
			// Kept in the field so disableMyLocation can unregister this listener later.
			locationManager =
				(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

			if (locationManager.getAllProviders().contains(provider)) {
				// Updates are requested with no minimum time and a 10 m minimum distance; each fix
				// then arrives in onLocationChanged.
				if (locationManager.isProviderEnabled(provider)) {
					// 測位開始
					locationManager.requestLocationUpdates(provider,0,10,this);
					myLocationEnabled = true;
					lastProvider = provider;
				} else {
					// Providerが有効になっていない
					myLocationEnabled = false;
					// With lastProvider empty, onLocationChanged stores fixes but posts no success
					// message.
					lastProvider = "";
					if (provider.equals(MyLocation.PROVIDER_NETWORK)) {
						handler.sendMessage(Message.obtain(handler, DISABLED_NETWORK, provider));
					} else if (provider.equals(MyLocation.PROVIDER_GPS)) {
						handler.sendMessage(Message.obtain(handler, DISABLED_GPS, provider));
					} else {
						handler.sendMessage(Message.obtain(handler, OUT_OF_SERVICE, provider));
					}
				}
			} else {
				// Providerが存在しない
				myLocationEnabled = false;
				lastProvider = "";
				if (provider.equals(MyLocation.PROVIDER_NETWORK)) {
					handler.sendMessage(Message.obtain(handler, DISABLED_NETWORK, provider));
				} else if (provider.equals(MyLocation.PROVIDER_GPS)) {
					handler.sendMessage(Message.obtain(handler, DISABLED_GPS, provider));
				} else {
					handler.sendMessage(Message.obtain(handler, OUT_OF_SERVICE, provider));
				}
			}

			return myLocationEnabled;
		}
	}

	/**
	 * 測位停止
	 */
	public synchronized void disableMyLocation() {
		// The null check lets this run more than once; resetting the field makes the next enable
		// or getLastKnownLocation fetch the manager again.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		// Clearing this flag is what lets a running WatchDog leave its loop without sending a
		// timeout.
		myLocationEnabled = false;

	}

	/**
	 * 最後の測位点
	 * @return the last lat/lng fix
	 */
	public Location getLastFix() {
		// May hold a fix from an earlier run, since neither stop nor disableMyLocation clears it.
		return lastFix;
	}

	/**
	 * 測位点を取得する
	 * @return
	 */
	public Location getMyLocation()
	{
		// 一度もフィックス取れなければnull
		if (lastFix == null) {
			return null;
		}

		return lastFix;

	}

	/**
	 * 測位点が変更された時のイベントリスナ
	 */
	@Override
	public synchronized void onLocationChanged(Location location) {
		// The fix is stored whatever lastProvider holds; only the message sent depends on the
		// provider last enabled.
		lastFix = location;

		if (lastProvider.equals(MyLocation.PROVIDER_GPS)) {
			handler.sendMessage(Message.obtain(handler, SUCCESS_GPS, null));
		} else if (lastProvider.equals(MyLocation.PROVIDER_NETWORK)) {
			handler.sendMessage(Message.obtain(handler, SUCCESS_NETWORK, null));
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int statusCode, Bundle extras) {
		// Only OUT_OF_SERVICE is forwarded, with the provider name as obj; the other states are
		// only logged.
		switch (statusCode) {
		case LocationProvider.AVAILABLE:
			Log4z.trace("### MyLocation.onStatusChanged: available");
			break;
		case LocationProvider.OUT_OF_SERVICE:
			Log4z.trace("### MyLocation.onStatusChanged: out of service");
			handler.sendMessage(Message.obtain(handler, OUT_OF_SERVICE, provider));
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log4z.trace("### MyLocation.onStatusChanged: temporarily unavailable");
			break;
		}
	}

	// ---------------------------------------------------------------------------------------//

	/**
	 * 測位中はダイアログ表示させる（キャンセルボタンのみ活性）
	 *
	 * @param provider			LocationManagerのProvider指定
	 * @param showProgress		true=ダイアログ表示する、false=ダイアログ表示しない
	 * @param maxchecks
	 */
	public void start(final String provider, boolean showProgress, int maxchecks)
	{
		// Always cancelable, so both the dialog's cancel button and the back key end positioning.
		this.start(provider, showProgress, true, maxchecks);
	}

	/**
	 * 測位中はダイアログ表示させる＋キャンセルボタン制御
	 *
	 * @param provider			LocationManagerのProvider指定
	 * @param showProgress		true=ダイアログ表示する、false=ダイアログ表示しない
	 * @param isCancelable		true=キャンセル可能、false=キャンセル不可能
	 * @param maxchecks
	 */
	private void start(final String provider,
			boolean showProgress, 
			boolean isCancelable, 
			int maxchecks)
	{
		// Cleared first so stop never dismisses a dialog from an earlier call when this call shows
		// none.
		dlg = null;
		
		// 測位中表示制御
		if (showProgress) {
			Resources res = context.getResources();

			View dlgView = LayoutInflater.from(context)
				.inflate(R.layout.gps_dialog, null);

			// プログレスを保持
			ProgressBar progress = (ProgressBar) dlgView.findViewById(R.id.progress);
			TextView msg = (TextView) dlgView.findViewById(R.id.message);
			Button btn = (Button) dlgView.findViewById(R.id.progress_cancel);

			// Without the button and with setCancelable(false), only stop closes this dialog.
			if (!isCancelable) {
				btn.setVisibility(Button.GONE);
			}


			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(dlgView);
			builder.setCancelable(isCancelable);
			builder.setTitle(res.getString(R.string.dlg_gps_waiting_title));
			msg.setText(res.getString(R.string.dlg_gps_waiting_msg));
			progress.setIndeterminate(true);


			// Cancelling, by button or back key, runs stop, which unregisters updates and ends the
			// watchdog's wait.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					MyLocation.this.stop();
				}
			});

			btn.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Goes through cancel rather than dismiss so the OnCancelListener above runs
					// stop.
					dlg.cancel();
				}
			});

			dlg = builder.create();

			dlg.setCanceledOnTouchOutside(false);

			// The dialog is created in either case but shown only while the owner window reports
			// isActive.
			if (context.getWindow().isActive()) {
				dlg.show();
			}
		} else {
			dlg = null;
		}
		
		// ウォッチドッグが起動中の場合は停止を待つ
		if(watchDog != null) {
			// Disabling before the interrupt matters: the interrupted sleep returns, the watchdog
			// sees the enabled flag false and exits without posting a timeout.
			this.disableMyLocation();
			watchDog.interrupt();
			try {
				// Waits at most 3 seconds; if this thread is itself interrupted, the old reference
				// stays and is replaced below.
				watchDog.join(3000);
				watchDog = null;
			} catch (InterruptedException e) {
			}
		}
		
		// On failure enableMyLocation has already posted a DISABLED_* or OUT_OF_SERVICE message,
		// and no watchdog is started.
		if(!this.enableMyLocation(provider)) {
			return;
		}
		
		Log4z.trace("### MyLocation.start provider: " + lastProvider);
		// With maxchecks N the timeout fires after about N seconds unless stop or
		// disableMyLocation clears the enabled flag first; fixes alone do not end the count.
		watchDog = new WatchDog(maxchecks);
		watchDog.start();
	}

	public void startWithQuitOption(final String provider,
			boolean showProgress,
			int maxchecks)
	{
		// 測位中表示制御
		if (showProgress) {
			Resources res = context.getResources();

			View dlgView = LayoutInflater.from(context)
				.inflate(R.layout.gps_with_quit_option_dialog, null);

			// プログレスを保持
			ProgressBar progress = (ProgressBar) dlgView.findViewById(R.id.progress);
			TextView msg = (TextView) dlgView.findViewById(R.id.message);
			Button btn = (Button) dlgView.findViewById(R.id.progress_cancel);
			Button quitBtn = (Button) dlgView.findViewById(R.id.progress_quit);


			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(dlgView);
			builder.setCancelable(true);
			builder.setTitle(res.getString(R.string.dlg_gps_waiting_title));
			msg.setText(res.getString(R.string.dlg_gps_waiting_msg));
			progress.setIndeterminate(true);


			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					MyLocation.this.stop();
				}
			});

			btn.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			
			// Quit first cancels, which runs stop, then tells the owner which provider was quit;
			// providers other than GPS and network post nothing.
			quitBtn.setOnClickListener(new Button.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					dlg.cancel();
					if (provider.equals(MyLocation.PROVIDER_GPS)) {
						handler.sendMessage(Message.obtain(handler, QUIT_GPS, null));
					} else if (provider.equals(MyLocation.PROVIDER_NETWORK)) {
						handler.sendMessage(Message.obtain(handler, QUIT_NETWORK, null));
					}
				}
			});

			dlg = builder.create();

			dlg.setCanceledOnTouchOutside(false);
			// Runs on every dismissal, including through cancel, the quit button and stop.
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					BaseFormActivity.removeProcessing();
				}
			});

			if (context.getWindow().isActive()) {
				dlg.show();
			}
		} else {
			dlg = null;
		}
		
		// ウォッチドッグが起動中の場合は停止を待つ
		if(watchDog != null) {
			this.disableMyLocation();
			watchDog.interrupt();
			try {
				watchDog.join(3000);
				watchDog = null;
			} catch (InterruptedException e) {
			}
		}
		
		if(!this.enableMyLocation(provider)) {
			return;
		}
		
		Log4z.trace("### MyLocation.start provider: " + lastProvider);
		watchDog = new WatchDog(maxchecks);
		watchDog.start();
	}

	/**
	 * 測位中ダイアログが表示してる場合は削除
	 */
	public void stop()
	{
		// Unregistering first also clears the flag the watchdog polls, so it ends after its
		// current sleep without a timeout message.
		this.disableMyLocation();

		Log4z.trace("### MyLocation.stop");

		// A showing dialog is dismissed whether or not the window is active.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	/**
	 * プロパティlastFixにより、測位の精度を取得する
	 * @return
	 */
	public int getAccuracy() {
		// Returns 0 when there is no fix, otherwise the accuracy in metres truncated to int, for
		// example 2000 for a CDMA base-station fix.
		int accuracy = 0;

		if(getLastFix() != null) {
			// 精度
			accuracy = (int)getLastFix().getAccuracy();
		}
		return accuracy;
	}

	/**
	 * 直近の測位点を取得する
	 *
	 * GPSが無効になっている場合でも取得できる(時間があたらしい物を優先的に取得）
	 * ネットワークの方は時間が古くても取得できるが、GPSに比べて精度が低い事に注意
	 */
	public Location getLastKnownLocation()
	{
		Location ret = null;
		Location gpsLast = null;
		Location networkLast = null;

		// (注意:取得時に例外が発生する場合も考えられる)
		if (locationManager == null) {
			// Stored in the shared field, so a later disableMyLocation also uses and clears this
			// manager.
			locationManager =
				(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		List<String> providers = locationManager.getAllProviders();
		
		// An exception from the GPS lookup keeps any network fix already read; it is logged and
		// selection continues.
		try {
			if (providers.contains(PROVIDER_NETWORK)) {
				networkLast = locationManager.getLastKnownLocation(PROVIDER_NETWORK);
			}

			if (providers.contains(PROVIDER_GPS)) {
				gpsLast = locationManager.getLastKnownLocation(PROVIDER_GPS);
			}
		} catch (SecurityException e) {
			Log4z.fatal(e, "### MyLocation.getLastKnownLocation SecurityException");
		} catch (IllegalArgumentException e) {
			Log4z.fatal(e, "### MyLocation.getLastKnownLocation IllegalArgumentException");
		}
		
		// The newer fix by getTime wins and equal times go to GPS, e.g. network 1000 ms against
		// GPS 900 ms picks network; null comes back only when neither provider has a fix.
		if (networkLast != null && gpsLast != null) {
			// 時間比較
			if (networkLast.getTime() > gpsLast.getTime()) {
				ret = networkLast;
			} else {
				ret = gpsLast;
			}
		} else if (networkLast != null) {
			ret = networkLast;
		} else if (gpsLast != null) {
			ret = gpsLast;
		} else {
			ret = null;
		}

		return ret;
	}

	/**
	 * 度分秒形式の文字列から、マイクロ度の緯度・経度文字列を作成
	 *
	 * @param orgValue	度.分.秒.秒小数 形式の緯度・経度文字列
	 * @param dummy		未使用
	 * @return			マイクロ度の緯度・経度文字列
	 */
	public static String getLocationValue(String orgValue, String dummy)
	{
		String[] value = orgValue.replace("+", "").split("\\.");

		BigDecimal total = new BigDecimal("0.000000");

		if (value.length == 4) {

			// 度を10進数に変換
			boolean negative = value[0].startsWith("-");
			BigDecimal deg = new BigDecimal(value[0]).abs();

			// 分を10進数に変換
			if (value[1].startsWith("0")){
				value[1] = value[1].substring(1);
			}
			BigDecimal min = new BigDecimal(value[1]);

			// 秒を10進数に変換
			if (value[2].startsWith("0")){
				value[2] = value[2].substring(1);
			}
			// One "0" is appended to a fraction under three digits, so "12" becomes "120"; as the
			// digits follow the decimal point, the value of the seconds is unchanged.
			if (value[3].length() < 3) {
				value[3] = value[3] + "0";
			}
			BigDecimal sec = new BigDecimal(value[2] + "." + value[3]);

			BigDecimal unit = new BigDecimal("3600");

			// Truncates twice, first to 6 decimal places of degrees, then to whole micro-degrees,
			// so results never round up.
			total = (deg.multiply(unit).add(min.multiply(new BigDecimal("60"))).add(sec)).divide(
				unit, 6, BigDecimal.ROUND_DOWN).multiply(
				new BigDecimal("1000000")).divide(
				new BigDecimal("1"), 0, BigDecimal.ROUND_DOWN);
			if (negative) {
				total = total.negate();
			}
		}

		return new DecimalFormat("#########").format(total);
	}

	/**
	 * マイクロ度を、度分秒表示の文字列に変換
	 *
	 * @param value	緯度・経度(マイクロ度)
	 * @param num	秒の小数桁数（2 または 3）
	 * @return		度分秒の文字列
	 */
	private static String convertDegreeToDMS(String value, int num)
	{
		// The sign is dropped here; getLatitudeStr and getLongitudeStr add N/S, E/W or +/-
		// themselves.
		BigDecimal total = new BigDecimal(value);
		if (total.compareTo(new BigDecimal("0")) < 0) {
			total = (total).multiply(new BigDecimal("-1"));
		}

		DecimalFormat df1 = new DecimalFormat("###");
		DecimalFormat df2 = new DecimalFormat("00");
		DecimalFormat df3 = new DecimalFormat("00.00");
		DecimalFormat df4 = new DecimalFormat("00.000");

		// 度(degree)
		BigDecimal returnDegree = total.divide(new BigDecimal("1000000"), 6,
			BigDecimal.ROUND_DOWN);
		BigDecimal degree = returnDegree.divide(new BigDecimal("1"), 0,
			BigDecimal.ROUND_DOWN);

		// 分(minute)
		BigDecimal dummy = (returnDegree.subtract(degree)).multiply(new BigDecimal("60"));
		BigDecimal minute = dummy.divide(new BigDecimal("1"), 0, BigDecimal.ROUND_DOWN);

		// 秒(second)
		BigDecimal second = (dummy.subtract(minute)).multiply(new BigDecimal("60"));

		if (num == 2) {
			return df1.format(degree) + "." + df2.format(minute) + "."
					+ df3.format(second);
		} else if (num == 3) {
			return df1.format(degree) + "." + df2.format(minute) + "."
					+ df4.format(second);
		}

		// For any num other than 2 or 3 the result is empty, so callers return only the prefix,
		// such as "N".
		return "";
	}

	/**
	 * 度分秒形式の緯度の文字列を作成
	 *
	 * @param value		整数の緯度、例：34930216
	 * @param flag		trueの場合はN/S表記、falseの場合は+/-表記
	 * @param num		秒の小数桁数（2 または 3）
	 * @return			緯度文字列
	 */
	public static String getLatitudeStr(String value, boolean flag, int num)
	{
		String str = "";
		// parseInt throws NumberFormatException for anything but a plain integer; zero counts as
		// north or "+".
		int val = Integer.parseInt(value);
		str = convertDegreeToDMS(value, num);

		if (flag) {
			if (val >= 0){
				str = "N" + str;
			} else {
				str = "S" + str;
			}
		} else {
			if (val >= 0){
				str = "+" + str;
			} else str = "-" + str;
		}
		Log4z.trace("### latitude: " + value + " > " + str);
		return str;
	}

	/**
	 * 度分秒形式の経度の文字列を作成
	 *
	 * @param value		整数の経度、例：135450037
	 * @param flag		trueの場合はE/W表記、falseの場合は+/-表記
	 * @param num		秒の小数桁数（2 または 3）
	 * @return			経度文字列
	 */
	public static String getLongitudeStr(String value, boolean flag, int num)
	{
		String str = "";
		int val = Integer.parseInt(value);
		str = convertDegreeToDMS(value, num);

		if (flag) {
			if (val >= 0){
				str = "E" + str;
			} else str = "W" + str;
		} else {

			if (val >= 0){
				str = "+" + str;
			} else {
				str = "-" + str;
			}
		}

		Log4z.trace("### longitude: " + value + " > " + str);
		return str;
	}

	/**
	 * ネットワークまたはGPSの測位が利用可能か
	 *
	 * @param context			対象のContext
	 * @return					現在の測位の状態
	 */
	public static boolean isLocationProviderEnabled(Context context)
	{
		// The result is true when network or GPS is both listed and enabled, and false when
		// neither is.
		boolean networkEnabled = false;
		LocationManager manager =
				(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		List<String> providers = manager.getAllProviders();

		// ネットワークで利用可能 ?
		if (providers.contains(PROVIDER_NETWORK)) {
			networkEnabled = manager.isProviderEnabled(PROVIDER_NETWORK);
		}
		if (providers.contains(PROVIDER_GPS)) {
			// GPSが利用できればtrue
			if (manager.isProviderEnabled(PROVIDER_GPS)) {
				networkEnabled = true;
			}
		}

		return networkEnabled;

	}

	/**
	 * 世界測地系→日本測地系 測位点補正
	 *
	 * @param rcLocation 測位点
	 * @return 補正後の測位点
	 */
	public static Location convertToTokyoDatum(Location rcLocation) {
	
		// データ部取得（以下、規定の計算式に従う）
		double dLatitude = rcLocation.getLatitude();
		double dLongitude = rcLocation.getLongitude();
	
		// 緯度と経度を補正する
		Location rcTokyoLocation = new Location("gps");
		// Each output mixes both input coordinates linearly; only latitude and longitude are set
		// on a new Location with provider "gps", so time, accuracy and other input fields are not
		// carried over.
		rcTokyoLocation.setLatitude(0.00010696 * dLatitude + dLatitude - 0.000017467 * dLongitude - 0.004602);
		rcTokyoLocation.setLongitude(dLatitude * 0.000046047 + dLongitude + dLongitude * 0.000083049 - 0.010041);
	
		// 補正後のLocationを返却
		return rcTokyoLocation;
	}

	/**
	 * 日本測地系→世界測地系 測位点補正
	 *
	 * @param rcLocation 測位点
	 * @return 補正後の測位点
	 */
	public static Location convertToWorldDatum(Location rcLocation) {

		// データ部取得（以下、規定の計算式に従う）
		double dLatitude = rcLocation.getLatitude();
		double dLongitude = rcLocation.getLongitude();

		// 緯度と経度を補正する
		Location rcWorldLocation = new Location("gps");
		// Each coefficient has the opposite sign from its counterpart in convertToTokyoDatum; as
		// there, only latitude and longitude go into the new "gps" Location.
		rcWorldLocation.setLatitude(dLatitude - 0.00010695 * dLatitude + 0.000017464 * dLongitude + 0.0046017);
		rcWorldLocation.setLongitude(dLongitude - dLatitude * 0.000046038 - dLongitude * 0.000083043 + 0.01004);

		// 補正後のLocationを返却
		return rcWorldLocation;
	}
	
	/**
	 * 緯度・経度が測位範囲内かの判定を行う
	 * 
	 * @param intLatitudeParam	緯度（マイクロ度）
	 * @param intLongitudeParam	経度（マイクロ度）
	 * @return	緯度・経度範囲判定結果
	 */
	public static boolean isValidLocation(int intLatitudeParam, int intLongitudeParam) {
		
		// エリア指定
		boolean isValidLocation1 = isValidLocationSub(LOCATION_AREA_1, intLatitudeParam, intLongitudeParam);
		// Boxes are tried in order and the first hit returns true. Example: latitude 35000000,
		// longitude 140000000 misses boxes 1 to 6 on longitude or latitude and matches box 7.
		if(isValidLocation1)
			return true;
		
		boolean isValidLocation2 = isValidLocationSub(LOCATION_AREA_2, intLatitudeParam, intLongitudeParam);
		if(isValidLocation2)
			return true;
		
		boolean isValidLocation3 = isValidLocationSub(LOCATION_AREA_3, intLatitudeParam, intLongitudeParam);
		if(isValidLocation3)
			return true;
		
		boolean isValidLocation4 = isValidLocationSub(LOCATION_AREA_4, intLatitudeParam, intLongitudeParam);
		if(isValidLocation4)
			return true;
		
		boolean isValidLocation5 = isValidLocationSub(LOCATION_AREA_5, intLatitudeParam, intLongitudeParam);
		if(isValidLocation5)
			return true;
		
		boolean isValidLocation6 = isValidLocationSub(LOCATION_AREA_6, intLatitudeParam, intLongitudeParam);
		if(isValidLocation6)
			return true;
		
		boolean isValidLocation7 = isValidLocationSub(LOCATION_AREA_7, intLatitudeParam, intLongitudeParam);
		if(isValidLocation7)
			return true;

		return false;		
	}
	
	/**
	 * 緯度・経度が指定エリア内かの判定を行う
	 * 
	 * @param locationArea		エリア（下限緯度, 下限経度, 上限緯度, 上限経度）
	 * @param intLatitudeParam	緯度（マイクロ度）
	 * @param intLongitudeParam	経度（マイクロ度）
	 * @return	緯度・経度範囲判定結果
	 */
	private static boolean isValidLocationSub(int[] locationArea, int intLatitudeParam, int intLongitudeParam) {
		
		// Both bounds are inclusive, so a point exactly on an edge counts as inside.
		int intLowerLatitude  = locationArea[0];
		int intLowerLongitude = locationArea[1];
		int intUpperLatitude  = locationArea[2];
		int intUpperLongitude = locationArea[3];
		
		// 緯度範囲内か
		boolean isLatitudeSuccess = (intLowerLatitude<=intLatitudeParam) && (intLatitudeParam<=intUpperLatitude);
		
		// 経度範囲内か
		boolean isLongitudeSuccess = (intLowerLongitude<=intLongitudeParam)&& (intLongitudeParam<=intUpperLongitude);
		
		return (isLatitudeSuccess&&isLongitudeSuccess);
	}

	/**
	 * [度]表記の文字列をマイクロ度の文字列に変換
	 * @param manualLocation	[度]表記の緯度・経度文字列
	 * @return	マイクロ度の文字列（変換できない場合は空文字）
	 */
	public static String convertDegreesToMicroDegrees(String manualLocation)
	{
		String latlonStr = "";
		// An "S" or "W" anywhere makes the result negative, so "S35.5" gives "-35500000"; a "-" is
		// left in for Double.valueOf, and text it cannot parse yields an empty string.
		boolean negative = manualLocation.contains("S") || manualLocation.contains("W");
		
		// "N" "S" を削除する
		latlonStr = manualLocation.replace("N", "");
		latlonStr = latlonStr.replace("S", "");
		
		// "E" "W" "+" を削除する
		latlonStr = latlonStr.replace("E", "");
		latlonStr = latlonStr.replace("W", "");
		latlonStr = latlonStr.replace("+", "");

		// マイクロ度単位文字列へ
		try{
			double dvalue = Double.valueOf(latlonStr).doubleValue();
			if (negative) dvalue = -dvalue;
			latlonStr = String.valueOf(convertDegreesToMicroDegreesValue(dvalue));
		} catch (Exception e) {
			latlonStr = "";
		}
		
		return latlonStr;
	}
	
	/**
	 * [度]をマイクロ度に変換
	 * @param d	[度]
	 * @return	マイクロ度
	 */
	public static int convertDegreesToMicroDegreesValue(double d) {
		// The cast truncates toward zero, so 35.6894789 becomes 35689478; values outside the int
		// range clamp to Integer.MAX_VALUE or MIN_VALUE.
		return (int)(d * 1E6);
	}

	/**
	 * Runs on its own thread and reaches the owner only through handler, reading
	 * isMyLocationEnabled and lastProvider of the enclosing MyLocation.
	 */
	private class WatchDog extends Thread
	{
		private static final int CHECK_INTERVAL = 1000;
		private int checkMax = 0;

		public WatchDog(int maxchecks) {
			super();
			checkMax = maxchecks;
		}

		@Override
		public void run()
		{
			int checkCount = 0;
			boolean isTimeOut = false;

			while (!isTimeOut) {
				// With maxchecks 0 or below the timeout is posted at once, before any sleep.
				if (checkCount >= checkMax) {
					isTimeOut = true;
					break;
				}

				try{
					// An interrupt only cuts this sleep short; whether the loop goes on depends on
					// the enabled check below.
					sleep(CHECK_INTERVAL);
				} catch (InterruptedException e) {
				}

				if (!MyLocation.this.isMyLocationEnabled()) {
					break;
				}

				++checkCount;
			}

			if (isTimeOut) {
				Log4z.trace("### MyLocation timeout " + lastProvider);
				// An empty lastProvider is reported as a network timeout.
				if (lastProvider.equals(PROVIDER_GPS)) {
					handler.sendMessage(Message.obtain(handler, TIMEOUT_GPS, null));
				} else {
					handler.sendMessage(Message.obtain(handler, TIMEOUT_NETWORK, null));
				}
			}
		}
	}

}
