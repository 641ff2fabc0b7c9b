package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.MapMatchingLocationData;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.turnbyturn.TurnByTurnActivity;
import net.lorlalio.v2.naviengine.MapDownloadListener;

/**
 * Map screen that also hosts one translucent child activity, started through the local activity
 * manager and drawn inside mLocalActivityArea over the map.
 */
public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {
	// 「マイリスト/マイポイントＤＢの整備」済みフラグ
	public static boolean isMergeMyboxFinished = false;
	/** 選択済みのダイアログの識別値 */
	private int mShowingDialogId = -1;
	
	
	/** 結果の種類 */
	private int mAddrLocResulType = 0;

	/** POIトップ画面表示中フラグ */
	private boolean showingPoiTop = false;
	
	private GuideView guide_Info;
	
	
	/**
	 * ランチャーからの渋滞プッシュ起動かどうかのチェック
	 * @return　true ランチャーからの渋滞プッシュ起動 / false それ以外
	 */
	private boolean isStartNaviJamPushFromLauncher(Intent intent) {
		// False when the jam push feature is off or there is no intent.
		if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable() && intent != null) {
			String operation = intent.getStringExtra("LUNCHER_OPERATION");
			if (!TextUtils.isEmpty(operation) && operation.equals("startNaviJamPushFromLauncher")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * POIトップ画面を半透明で起動する
	 */
	private void launchPoiTop() {
		// No POI top in disaster navi, mesh selection mode, voice agent launch or jam push launch.
		if (NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi() || NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()) {
			return;
		}
		Log.d("VoiceAgentStartCheck", "launchPoiTop isVoiceAgentStart["
				+ getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false) + "]");
		// 音声エージェントからの起動時は表示しない
		if (getIntent().getBooleanExtra("jp.co.alridor.smartGBOOK.navi.keyIsVoiceAgentFromNaviFirst", false)) {
			return;
		}
		if (!isStartNaviJamPushFromLauncher(getIntent())) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InquiryPoiTopActivity.class);
			startTranslucentActivity(intent);
			showingPoiTop = true;
		}
	}
	
	@Override
	public void finishFromChild(Activity child) {
		// After a child finishes, the overlay is hidden and its views are dropped.
		super.finishFromChild(child);

		hideTranslucentWindow();
		if (mLocalActivityArea != null) {
			mLocalActivityArea.removeAllViews();
		}
	}
	
	/**
	 * ドロップピンの住所を取得
	 * 
	 */
	public void getAddressForDropPin (int lon, int lat) {
		// Type 4 marks this lookup as a drop pin. The listener is registered and the area cleared
		// before the request, so the result reaches this instance.
		mAddrLocResulType = 4;
		NaviRun.GetNaviRunObj().setPoiEventListener(this);

		// 住所ロケーションエリア初期化
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_Clear();
		
		// 　住所取得
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_GetAddressString(lon, lat);
		
		// 　住所取得中プログレスダイアログ出力
        showDialog(31);
	}

	/**
	 * ルート探索ダイアログが表示されているかどうかのチェック
	 * @return　true 表示 / false 非表示
	 */
	private boolean isShowingRouteSearchDialog() {
		// Dialog ids 1 and 27 both count as route search dialogs.
		return (mShowingDialogId == 1 || mShowingDialogId == 27);
	}
	
    public void shwoViaPointSettingOberDialog() {
        showDialog(55);
    }
    
    /**
     * Maps launcher codes 1, 2, 3 to 4, 3, 5. Any other value gives 1.
     */
    public int convertWalkRouteCondLauncherToNavi(int launcherCond) {
    	int result = 1; 
    	switch(launcherCond) {
	    	case 1:
	    		result = 4;
	    		break;
	    		
	    	case 2:
	    		result = 3;
	    		break;
	    		
	    	case 3:
	    		result = 5;
	    		break;
	    		
	    	default:
	    		break;
    	}
    	
    	return result;
    }

    public void showDialogStartTrafficJamPush(){
    	if (!NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
    		return;
    	}
    	// Posted to the UI thread, so callers may be on any thread. The dialog depends on whether
    	// navigation is running.
    	runOnUiThread(new Runnable() {
			
			public void run() {
				if (CommonLib.isNaviStart()){
					showDialog(12358);
				} else {
					showDialog(12357);
				}
			}
		});
    }

    public void showDialogJamPushGoBackNormalNavi() {
    	if (!TrafficJamHelper.isJamPushMode()) {
    		return;
    	}
    	runOnUiThread(new Runnable() {
			
			public void run() {
				showDialog(56);
			}
		});
    }

    public void finishJamPushMode() {
    	if (!TrafficJamHelper.isJamPushMode()) {
    		return;
    	}

		TrafficJamHelper.disposeJamPushMode();

		// Leaving jam push mode shows the dimension button again and resets the force flag to 0.
		mapView.setVisibleBtnDimension(true);
		mapView.setMap_view_flag_force(0);
    }

	/**
	 * 渋滞考慮自動経路探索の要件を満たしていれば、自動の経路探索を実行します（厳密には登録・確認画面を出します）。
	 */
	public void autoRegisterTrafficJamRouteCreate() {
		// Needs all of these: the feature is on, navi mode is 1, the auto-create setting is 1, and
		// a non-empty navi id.
		if (!NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
			return;
		}
		if (CommonLib.getNaviMode() != 1) {
			return;
		}

		// （１）自動経路探索の設定に「自動的に探索」が設定されている
		JNIInt oFlag = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetTrafficJamAutoCreate(oFlag);
		if (oFlag.getM_iCommon() != 1) {
			return;
		}
		
		String naviId = null;

		// In 5-route mode the navi id comes only from the search property extra. Without it the id
		// stays null and the method stops.
		if (CommonLib.is5RouteMode()) {
			if (getIntent().hasExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty")) {
				int searchProprety = getIntent().getIntExtra("jp.co.alridor.smartGBOOK.navi.maps.keySearchProperty", 0);
				naviId = NaviRun.GetNaviRunObj().JNI_NE_GeNaviIdBySearchProperty(searchProprety);
			}
		}
		else {
			JNILong prototypeNaviId = new JNILong();
			JNILong pathId = new JNILong();
			JNIString naviIdString = new JNIString();
			NaviRun.GetNaviRunObj().JNI_DG_GetRouteID(prototypeNaviId, pathId, naviIdString );
			naviId = naviIdString.getM_StrAddressString();
		}

		// 要件不足のため、中断します。
		if (naviId == null || naviId.isEmpty()) {
			// The log shows whether the id was empty or null.
			Log.d("ItsmoNavi", "MapActivity.autoRegisterTrafficJamRouteCreate() 自動渋滞設定無効 naviid=" + (naviId != null ? "\"\"" : "\"null\""));
			return;
		}

		// 自動経路探索の登録・確認画面を起動します。

		// 「地点１」の設定
		final JNITwoLong start = new JNITwoLong();
		final JNIString startName = new JNIString();
		final JNIInt startProperty = new JNIInt();
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(1, start, startName, startProperty);
		
		String naviStartLocName = startName.getM_StrAddressString();
		// Falls back to the address at the start coordinates when the name is empty or is the
		// default start label.
		if (TextUtils.isEmpty(naviStartLocName) || naviStartLocName.equals(getLangString(R.string.route_start_point_name))) {
			JNIString buff = new JNIString();
			NaviRun.GetNaviRunObj().JNI_NE_GetAddressString(start.getM_lLong(), start.getM_lLat(), buff);
			naviStartLocName = buff.getM_StrAddressString();
		}

		// 「地点２」の設定
		final JNITwoLong dest = new JNITwoLong();
		final JNIString destName =new JNIString();
		final JNIInt destProperty = new JNIInt();
		// Points 1 and 8 are read as the start and destination. Coordinates are passed latitude
		// first.
		NaviRun.GetNaviRunObj().JNI_NE_GetRoutePoint(8, dest, destName, destProperty);

		TrafficJamHelper.executeAutoRouteCreate(
								  this
								, naviId
								, naviStartLocName
								, TrafficJamHelper.toCoordString(start.getM_lLat(), start.getM_lLong())
								, destName.getM_StrAddressString()
								, TrafficJamHelper.toCoordString(dest.getM_lLat(), dest.getM_lLong()));
	}
	
	
	/**
	 * 半透明のウィンドウの上に、他のActivityのViewを追加する。
	 * @param aView
	 */
	private void addTranslucentView(View aView) {
		mLocalActivityArea.addView(aView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 半透明ウィンドウの上に追加したＶｉｅｗをはずす
	 * @param aView
	 */
	private void removeTranslucentView(View aView) {
		mLocalActivityArea.removeView(aView);
	}
	
	/**
	 * 半透明に一時的に表示するＡｃｔｉｖｉｔｙを起動して半透明で表示する。
	 * ただし、現在は、１つの半透明状態をかくほするための、Ａｃｔｉｖｉｔｙしか考慮されていない。
	 * @param intent
	 */
	private void startTranslucentActivity(Intent intent) {
		// Tears down any current child first, so the area only ever holds the decor view started
		// here.
		finishTranslucentActivity();
		Window localActivity 
				= getLocalActivityManager().startActivity("LocalActivity", intent);

		// On failure nothing is added, and the window stays hidden because
		// finishTranslucentActivity hid it.
		if (localActivity == null) {
			Log.e("ItsmoNavi", "LocalActivityManager().startActivity(launchPoiTop) fail!");
			return;
		}

		View view = localActivity.getDecorView();
		addTranslucentView(view);
		showTranslucentWindow();
		mIsNextShowing = false;
	}
	
	/**
	 * 半透明に一時的に表示するＡｃｔｉｖｉｔｙを起動して半透明で表示する。
	 * ただし、現在は、１つの半透明状態をかくほするための、Ａｃｔｉｖｉｔｙしか考慮されていない。
	 * 起動したＡｃｔｉｖｉｔｙにリクエストコードを設定する。
	 * @param intent
	 */
	private void startTranslucentActivityForResult(Intent intent, int iRequestCd) {
		startTranslucentActivity(intent);
		// The request code is assigned after the child has been started.
		Activity activity = getCurrentActivity();
		if(activity instanceof BaseActivity){
		((BaseActivity) activity).setLocalRequestCode(iRequestCd);
		}		
	}
	
	private void initTranslucentWindow() {
		mLocalActivityLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.translucent_window_layout, null);
		FrameLayout layer = (FrameLayout) findViewById(R.id.local_activity_layer);
		layer.addView(mLocalActivityLayout);
		mLocalActivityArea = (RelativeLayout)mLocalActivityLayout.findViewById(R.id.local_activity_area);
	}
	
	private void updateTranslucentWindow(final Configuration newConfig) {
		// 30msの遅延後に、半透明で表示中のActivityへ構成変更を反映する
		new Handler().postDelayed(
			new Runnable() {
				public void run() {
					Activity currentActivity = getCurrentActivity();
					
					if (currentActivity != null) {
						Resources resources = currentActivity.getResources();
						// Child resources get the new configuration first. BaseActivity children
						// are told through dispatchChangeOrientation instead of
						// onConfigurationChanged.
						resources.updateConfiguration(newConfig, null);
						if (currentActivity instanceof BaseActivity) {
							((BaseActivity)currentActivity).dispatchChangeOrientation();
						} else {
							currentActivity.onConfigurationChanged(newConfig);
						}
					}
				}
			}, 30);
	}
	
	private void showTranslucentWindow() {
		// Shown only when a child view is present, so an empty overlay never blocks touches on the
		// map.
		if (mLocalActivityArea != null && mLocalActivityArea.getChildCount() != 0) {
			mLocalActivityArea.setVisibility(View.VISIBLE);
			mLocalActivityArea.setClickable(true);
		}
	}
	
	private void hideTranslucentWindow() {
		if (mLocalActivityArea != null) {
			mLocalActivityArea.setVisibility(View.INVISIBLE);
			mLocalActivityArea.setClickable(false);
		}
	}
	
	/**
	 * Order: hide the overlay, destroy the current child, drop all records, then remove the
	 * leftover views.
	 */
	private void finishTranslucentActivity() {
		hideTranslucentWindow();
		String localActivityId = getLocalActivityManager().getCurrentId();
		if (localActivityId != null) {
			getLocalActivityManager().destroyActivity(localActivityId, true);
		}
		getLocalActivityManager().removeAllActivities();
		if (mLocalActivityArea != null) {
			mLocalActivityArea.removeAllViews();
		}
	}
	
	public void showCurrentLocation() {
		m_oTopView.showCurrentLocation();
	}
	
	/**
	 * 現在地の編集状態を保持するかどうかを返します。
	 * @return
	 */
	public boolean isCurrentPosKeepEdit(){
		// Order matters: a running navigation always gives false, even when editing or changing
		// position.
		boolean b = false;
		if( CommonLib.isNaviStart() ) {
			b = false;
		}
		else if( isFromRouteEditOrAdd() ) {
			b = true;
		}
		else if( CommonLib.isChangePos() ) {
			b = true;
		}
		return b;
	}

	
	private static MapMatchingLocationData hamoData = new MapMatchingLocationData();
	private static boolean regulationSpeed_flg;
	private static boolean hamoRegulation_flg;
	private static Timer hamo_Timer;
	int speed;
	/**
	 * Edge-triggered: the timer is rebuilt only when the speed crosses the limit in either
	 * direction, not on every call. The state is static, so it is shared by every instance and
	 * survives this activity.
	 */
	public void hamoCheckTurnByTurn() {
		// 規制状態チェック
		if(!CommonLib.isHamoRideMode()){
			return;
		}
		if (!CommonLib.isNaviFront()) {
			return;
		}
		// ターンバイターン画面遷移処理
		NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(hamoData);
		// 自車速度チェック間隔
		int instance_val = 1000;
		// The interval is read in seconds and turned into milliseconds; 3 gives 3000 ms for both
		// the first delay and the period.
		int checkInterval = NaviRun.instance().JNI_NE_DAL_GetCheckInterval() * instance_val;
		// 規制時速度
		speed = NaviRun.instance().JNI_NE_DAL_GetLimitSpeed();

		boolean flg = false;
		// 条件１：自車速度≧規制時速度 かつ 非規制走行 の時
		if(regulationSpeed_flg != true && hamoData.speed >= speed) {
			regulationSpeed_flg = true;
			flg = true;
		}
		// 条件２：自車速度＜規制時速度 かつ 規制走行 の時
		else if(regulationSpeed_flg == true && hamoData.speed < speed) {
			regulationSpeed_flg = false;
			flg = true;
		}
		if(flg != false) {
			// Cleared on every crossing and set again only by a timer tick that still sees the
			// speed at or above the limit.
			hamoRegulation_flg = false;
			hamo_TimerCancel();
			// Daemon timer. Its ticks run on a background thread, so the work is posted to the UI
			// thread.
			hamo_Timer = new Timer(true);
			hamo_Timer.schedule(new TimerTask(){
			    @Override
			    public void run() {
			    	runOnUiThread(new Runnable(){
			            public void run() {
			    			if (CommonLib.isNaviFront()) {
			    		    	NaviRun.GetNaviRunObj().JNI_VP_GetMatchingData(hamoData);
			    				
			    		        // 自車速度≧規制時速度 時
			    		        if(turnByTurnActivity == null) {
			    		        	// Opens turn-by-turn only when none is held and hybrid navi is
			    		        	// off. Once it is held, later ticks only toggle its location
			    		        	// button.
			    		        	if (hamoData.speed >= speed && 
			    		        		NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() == false) {
			    		        		// Hamonet側設定フラグ
						    		    hamoRegulation_flg = true;
						    		    // ターンバイターン画面
						    		    showTurnByTurnActivity();
			    		        	}
			    		        }

								if(turnByTurnActivity != null) {
									if (hamoData.speed >= speed) {
										// Hamonet側設定フラグ
										hamoRegulation_flg = true;
										turnByTurnActivity.setLocationButtonActive(false);
										
									} else {
										turnByTurnActivity.setLocationButtonActive(true);
									}
								}
			    			}
			            }
			    	});
			    }
			},checkInterval, checkInterval);
		}
	}
	
	public static boolean ishamoRegulation_flg() {
		return hamoRegulation_flg;
	}
	
	/**
	 * Static so the timer can be stopped without an instance. Safe to call repeatedly.
	 */
	public static void hamo_TimerCancel() {
		// Timerタスクを終了
		if(hamo_Timer != null) {
			hamo_Timer.cancel();
			hamo_Timer = null;
		}
	}
	
	/**
	 * お気に入りファイルをローカル用にコピーし、自動バックアップのダウンロードを要求する（一度だけ実行）
	 */
	public void mergeMybox() {
		// One-shot per process. The flag is set before the copy, so a failed copy is not retried.
		if (isMergeMyboxFinished) {
			return;
		}
		isMergeMyboxFinished = true;
		// Copies the favorites file to the same path plus ".local". The backup download is
		// requested only when the copy and both closes succeeded.
		if (!copyFile(Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName(),
				Environment.getExternalStorageDirectory() + Constants.getFavoriteFileName() + ".local")) {
			return;
		}
		SmartGbookDelegate.reqDownloadDataAutoBackup(this, handlerUp);
	}
	
	/**
	 * ファイルをコピーする
	 * @return true:コピーとクローズに成功　false:失敗
	 */
	private static boolean copyFile(String srcPath, String destPath) {
		FileChannel srcChannel = null;
		FileChannel destChannel = null;
		boolean result = false;
		try {
			srcChannel = new FileInputStream(srcPath).getChannel();
			destChannel = new FileOutputStream(destPath).getChannel();
			srcChannel.transferTo(0L, srcChannel.size(), destChannel);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (srcChannel != null) {
				try {
					srcChannel.close();
				} catch (IOException e) {
					result = false;
				}
			}
			if (destChannel != null) {
				try {
					destChannel.close();
				} catch (IOException e) {
					result = false;
				}
			}
		}
		return result;
	}
	
	private void cancelAsyncTaskConfigurationChanged() {
		if (asyncTaskConfigurationChanged != null) {
			asyncTaskConfigurationChanged.cancel(true);
			asyncTaskConfigurationChanged = null;
		}
	}
	
	/**
	 * 災害時ナビのキャッシュデータ取得確認メッセージを返す（選択メッシュ数×90を埋め込む）
	 */
	private String getDialogDisasterNaviMessage() {
		// Each selected mesh counts 90; 4 meshes give "360", which replaces only the first "%0".
		String size = String.valueOf(NaviRun.GetNaviRunObj().JNI_CT_SelectedMeshCodeCount() * 90);
		return getString(ResourceManager.getStringID(R.string.disaster_cache_data_get_confirm_dialog_text))
				.replaceFirst("%0", size);
	}
	
	private Activity getActivity() {
		return this;
	}

	private void setLimit() {
	}

	public void updateWeather(long aWeatherType, long aFogValue) {
	}

	@Override
	protected boolean isRegulationScr() {
		return false;
	}

	private void logGp(String log) {
	}

	public void intentNaviStart() {
	}

	public void intentNavigation() {
	}

	public void intentRouteGuide() {
	}

	public void intentRoadNameChange() {
	}

	public void intentRoadInfo() {
	}
	
	public void intentAreaMoved() {
	}
	
	boolean isEnableRatote() {
		return true;
	}

	public void onInitScreenInfo() {
	}
	
	public void notifyFinishManualRerouteCalc() {
	}

	private void onRouteResume() {
	}
	
	private void releaseTranslucentWindow() {
	}

	private Object setBackgroundResource(final int resId) {
		
		return null;
	}
	
	private class MyPictureListener implements WebView.PictureListener {

		@Override
		public void onNewPicture(WebView view, Picture picture) {
		
			// Acts once per render request. The flag is cleared before drawing, so further picture
			// callbacks are ignored until it is set again.
			if (isRendering)
			{
				isRendering = false;
				
				Bitmap tempBitmap;
				ImageView imageView = guide_Info.getDirectionDisplayBoard();
				Drawable tmpDrawble = imageView.getDrawable();
				
				if( (tmpDrawble == null) || !(tmpDrawble instanceof BitmapDrawable) ) 
				{
					tempBitmap = Bitmap.createBitmap(iDirectionBoardWidth, iDirectionBoardHeight, Bitmap.Config.ARGB_8888);
				} 
				else 
				{
					tempBitmap = ((BitmapDrawable)tmpDrawble).getBitmap();
					// The existing bitmap is reused when its size matches. Otherwise it is
					// detached from the view before recycle, because a view must not draw a
					// recycled bitmap. A reused bitmap is erased to transparent before drawing.
					if((tempBitmap.getWidth() != iDirectionBoardWidth) || (tempBitmap.getHeight() != iDirectionBoardHeight))
					{
						// Imageを一旦外す。メモリ
						imageView.setImageBitmap(null);
						
						// cacheを捨てる
						tempBitmap.recycle();
						
						// 新しく作る
						tempBitmap = Bitmap.createBitmap(iDirectionBoardWidth, iDirectionBoardHeight, Bitmap.Config.ARGB_8888);
					}
					
					// 内容をクリアする
					tempBitmap.eraseColor(0);
				}
				
				Picture tempPic = view.capturePicture();
				// Scales the captured page to the board size. A 300-wide board and a 600-wide page
				// give 0.5.
				float sx = (float)iDirectionBoardWidth / tempPic.getWidth();
				float sy = (float)iDirectionBoardHeight / tempPic.getHeight();
				
				Canvas tempCanvas = new Canvas(tempBitmap);
				tempCanvas.scale(sx, sy);
				tempPic.draw(tempCanvas);
				
				// htmlからbitmapにする場合に
				tempBitmap.setDensity(240);
				
				// The density is set to 240 before this call, which decides how the bitmap is
				// scaled when drawn.
				guide_Info.showDirectionBoardImage(tempBitmap);
			}
		}
	}
	
	boolean isRendering;
	private int iDirectionBoardWidth;
	private int iDirectionBoardHeight;
	
	private Handler	handlerUp;		// handler「上に投げる」

	private AsyncTask asyncTaskConfigurationChanged;

	// レイアウト構成
	private MapView mapView;
	private MapTopView m_oTopView;
	private RelativeLayout mLocalActivityLayout;
	private RelativeLayout mLocalActivityArea;

	private TurnByTurnActivity turnByTurnActivity = null;	
	
}
