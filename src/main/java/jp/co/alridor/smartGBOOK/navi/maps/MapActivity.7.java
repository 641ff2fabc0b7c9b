package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.PNDNavi;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNIInt;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNE_GuideRoutePoint;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.PoiDetailData;
import jp.co.alridor.smartGBOOK.navi.submit.SubmitTrafficIF;
import net.lorlalio.v2.naviengine.DisasterMapDataDownloadService;
import net.lorlalio.v2.naviengine.MapDownloadListener;

/**
 * The map screen. It also receives map, car-mount, walking-status, map-download and POI events.
 */
public class MapActivity extends BaseActivity implements MapListener, CarMountStatusEventListener, WalkingStatusEventListener, MapDownloadListener, NaviRun.PoiEventListener {
	private static boolean isManBackupRoute;
	private static boolean isUserCancel;
	private static boolean isUserCancel_mv;
	/**
	 * Shared by all instances. mHandler defers showDialog(21), and sContext is passed when a
	 * destination is handed to PNDNavi.
	 */
	private static Handler mHandler;
	/**
	 * This is read and advanced by the OK button of dialog 2.
	 */
	private static int navi_mode_state;
	private static Context sContext;

	/**
	 * Set by the OK button of dialog 16 and cleared once dialog 1, 27 or 39 handles it.
	 */
	public static boolean mShouldDialog = false;
	private MapTopView m_oTopView;
	private MapView mapView;
	/**
	 * -1 means no tracked dialog. Most dismiss and cancel paths reset it to -1.
	 */
	private int mShowingDialogId = -1;

	private static boolean isMapDownloadDialogShowing = false;

	private static boolean isMapDownloadCallbackCalled = false;
	
	public static boolean isNewRouteSelected = false;
	
	public static String navipara_hamo = "";

	/**
	 * When true, cancelling route search in dialog 1 also deletes the route. It is always reset
	 * there.
	 */
	public static boolean isNeedRouteClearWhenRouteSearchCanceled = false;
	public static boolean isNeedRouteEditAfterSearched = false;

	boolean notifiedStorageCapacityFail;
	
	private PoiDetailData mDestinationPoiDetailData;
    private DisasterMapDataDownloadService mDisasterMapdataDownloadService;
	private boolean mJumFalg;
	private int mRouteCond;
	private int mSearchingNaviModeFromLauncher = 0;
	private boolean isValidDestinationFromLauncher = false;
	private boolean bIsRestoreRoute = false;
	private boolean bIsGuidanceAgain = false;
	private boolean bIsDemoExit = true;
	private boolean needPoiTop = false;
	private SharedPreferences mPref = null;
	private SharedPreferences.Editor mEditor = null;
	private ProgressBar dialogProgressBar;
	private TextView dialogProgressText;

	String mapDownloadErrorTitle;
	String mapDownloadErrorText;
	/**
	 * Counted down when wait dialog 20 starts. If it is null when that dialog attaches, the dialog
	 * closes at once.
	 */
	private CountDownLatch mFirstRunWaitDialogLatch;

	private static boolean hamoNaviAutoStartRegulation_flg = false;

	// Builds the dialog for the given id; ids without a dialog here go to the default implementation.
	@Override
	protected Dialog onCreateDialog(final int id) {

		// One CustomDialog is built on every call, even for ids handled elsewhere. Only unknown
		// ids clear isHandled, and those go to super.onCreateDialog, which drops the built dialog.
		// Activity keeps a created dialog per id until removeDialog, so any setup done here runs
		// only when the dialog is first built.
		final CustomDialog oDialog = new CustomDialog(this);
		boolean isHandled = true;
		switch (id) {
		case 0:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.walk_search_failed_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_confirm));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					MapView.getInstance().setMap_view_flag(0);
					oDialog.dismiss();
					CommonLib.setNaviMode(1);
					mapView.onNaviModeChange();
					m_oTopView.isEnable5RouteButton();
					calcRoute();
					initScreen();

					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					if (CommonLib.isNaviStart()) {
						showLocusMap();
						NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
						CommonLib.setBIsDisplayGuideInfo(false);
					}

					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			break;
		case 1:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.msg_route_search_waiting));
			oDialog.setCancelable(true);
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					
					hamoNaviAutoStartRegulation_flg = false;
					
					// Cancelling the search also drops any pending auto-start and route edit.
					isNeedRouteEditAfterSearched = false;
					cancelRouteSearch();
					
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (mShouldDialog) {
						checkAuSmartPass();
						mShouldDialog = false;
					}

					// The route is deleted only when a caller asked for it, and the request is
					// cleared either way so it is used only once.
					if(isNeedRouteClearWhenRouteSearchCanceled){
						CommonLib.setChangePos(false);
						CommonLib.setChangePosFromSearch(false);
						onDeleteRoute();
					}
					isNeedRouteClearWhenRouteSearchCanceled = false;
					
					// In HAMO ride mode with a valid route, start guidance right away
					if(CommonLib.isHamoRideMode() && NaviRun.GetNaviRunObj().JNI_NE_IsValidRouteInfo()){
						mapView.setMap_view_flag(3);
						navigationStart(1L);
						OpenMap.locationBack(MapActivity.this);
					}
				}

			});
			// Back-cancel only stops the search. The flag resets, optional route deletion and HAMO
			// auto-start happen only through the cancel button.
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					cancelRouteSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			break;
		case 2:
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					// The engine's route-failure handling always runs first, whatever branch
					// follows.
					NaviRun.GetNaviRunObj().JNI_CT_UIC_RouteFailerProc();

					bIsGuidanceAgain = false;
					isNeedRouteEditAfterSearched = false;

					// A state of 1 moves to 3 and switches to mode 1. A state of 2 moves to 4 and
					// switches to mode 2. Any other state clears mode data and engine resources
					// instead.
					switch (navi_mode_state) {
						case 1: {
							navi_mode_state = 3;
							cahngeNaviMode(1);
						}
						break;
						case 2: {
							navi_mode_state = 4;
							cahngeNaviMode(2);
						}
						break;
						default:
							resetNaviModeData();

							NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
							CommonLib.setBIsRouteCancel(false);
							
							// The view flag is forced to 0 only when the map was not opened
							// externally and no valid route remains.
							if (!CommonLib.IsOpenMap()
									&& !NaviRun.GetNaviRunObj()
									.JNI_NE_IsValidRouteInfo())
							{
								mapView.setMap_view_flag_force(0);
							}

							NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
							break;
					}
					oDialog.dismiss();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// This dialog clears the tracked id through clearShowingDialogId rather than
					// writing -1 directly.
					clearShowingDialogId(id);
				}
			});
			break;
		case 3:
			oDialog.setTitle(ResourceManager
					.getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
							? R.string.txt_disaster_navi_cancel_title
							: R.string.txt_navi_cancel_title));
			oDialog.setMessage(ResourceManager
					.getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
							? R.string.txt_disaster_navi_cancel
							: R.string.txt_navi_cancel));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					clearRoute();
					NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
					oDialog.dismiss();
					if (m_oTopView != null)
						m_oTopView.changePositionStat(false);
				}
			});
			oDialog.addCancelDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 4:
			oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.route_failure_message_near));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					NaviRun.GetNaviRunObj().JNI_CT_UIC_RouteFailerProc();
					// The mode is set to 2 only when isManBackupRoute is set. The restored route
					// is shown only if restore is enabled and the engine returns 0.
					if (isManBackupRoute) {
						CommonLib.setNaviMode(2);
					}
					if (CommonLib.isBIsRestoreRoute()
							&& NaviRun.GetNaviRunObj().JNI_ct_uic_ShowRestoreRoute() == 0) {
						bIsRestoreRoute = true;
						mapView.onNaviModeChange();
					}
					NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
					oDialog.dismiss();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 5:
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 6:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.walk_search_failed_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_confirm));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					CommonLib.setNaviMode(1);
					mapView.onNaviModeChange();
					// The current guide route point is read back from the engine and used to
					// rebuild the route before guidance restarts.
					ZNE_GuideRoutePoint point = new ZNE_GuideRoutePoint();
					NaviRun.GetNaviRunObj().JNI_Java_GetGuideRoutePoint(point);
					initRoute(point.getStGuidePoint());
					naviReStart();
					bIsGuidanceAgain = true;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					if (CommonLib.isNaviStart()) {
						showLocusMap();
						NaviRun.GetNaviRunObj().JNI_ct_uic_MoveMapMyPosi();
						CommonLib.setBIsDisplayGuideInfo(false);
					}
				}
			});
			break;
		case 16:
			oDialog.setTitle(ResourceManager.getStringID(R.string.title_navi_start_again));
			oDialog.setMessage(ResourceManager.getStringID(R.string.navi_start_again));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					initLastNaviInfo();
					CommonLib.setIsLastOneMileHold(false);
					CommonLib.setHamoRideModeHold(false);
					naviReStart();
					bIsGuidanceAgain = true;
					// The saved navigation data file is kept only when the navigation mode is 3.
					// The cancel path always deletes it.
					if (CommonLib.getNaviMode() != 3) {
						CommonLib.deleteNaviDataFile();
					}
					needPoiTop = false;
					// Setting mShouldDialog before dismiss makes this dialog's dismiss listener
					// skip checkAuSmartPass. The check then runs once, when dialog 1 or 27 is
					// dismissed, and those dialogs clear the flag.
					mShouldDialog = true;
					oDialog.dismiss();
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					mShowingDialogId = -1;
					oDialog.dismiss();
					CommonLib.deleteNaviDataFile();
					// After the saved guidance is declined, a pending last-one-mile or HAMO
					// destination is handed to the launcher instead. The inquiry flag is raised
					// only around the call.
					if (CommonLib.isLastOneMileHold()) {
						CommonLib.setInquiryPoiTopActivityStart(true);
						PNDNavi.setDestinationFromLauncher(sContext,
								"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>");
						CommonLib.setInquiryPoiTopActivityStart(false);
						// A nonzero lom_err_code is shown using its value as the dialog id.
						if (PNDNavi.lom_err_code != 0) {
							showDialog(PNDNavi.lom_err_code);
						}
					}
					if (CommonLib.isHamoRideModeHold()) {
						CommonLib.setInquiryPoiTopActivityStart(true);
						PNDNavi.setDestinationFromLauncher(sContext, navipara_hamo);
						CommonLib.setInquiryPoiTopActivityStart(false);
					}
					needPoiTop = false;
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// checkAuSmartPass and the pending POI top screen run here only when the OK
					// path did not set mShouldDialog. The POI top screen also needs no other
					// tracked dialog showing.
					if (!mShouldDialog) {
						checkAuSmartPass();
						
						if (mShowingDialogId == -1 && needPoiTop) {								
							launchPoiTop();
							needPoiTop = false;
						}

					}
				}
			});
			break;
		case 17:
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					// Removing the dialog means the next showDialog(17) builds a fresh one.
					removeDialog(17);
					// While guidance is running, the engine switches mode and redraws. Otherwise
					// only the stored mode changes.
					if (CommonLib.isNaviStart()) {
						CommonLib.setBIsRouteDisplay(true);
						NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(1);
						NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
					} else {
						CommonLib.setNaviMode(1);
					}
					initScreen();
					mapView.onNaviModeChange();
					systemLimit();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 18:
			oDialog.setTitle(ResourceManager.getStringID(R.string.setting_navi_text_8));
			oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_terms));
			oDialog.setVisibilityCheckBox(View.INVISIBLE);
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (CommonLib.getUseVicsOriginalSetting() == 0) {
						CommonLib.setUseVicsOriginalSetting(2);
					}
					JNIInt property = new JNIInt();
					NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(property);
					// This ORs in bit 0x10 and keeps the other property bits, for example 0x03
					// becomes 0x13. If VICS original setting is 0, it is first changed to 2.
					int routeProperty = property.getM_iCommon() | 0x10;
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(routeProperty);
					routeCalculate();
					// mJumFalg records which button was chosen: true after OK, false after cancel.
					// Both paths then calculate the route.
					mJumFalg = true;
				}

			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;

					routeCalculate();
					mJumFalg = false;
				}
			});
			break;
		case 19:
			oDialog.setTitle(ResourceManager.getStringID(R.string.no_shortcut_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.no_shortcut_msg));
			oDialog.addOkDismissButton();
			
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 20:
			// Wait dialog shown on first run; releases the latch once it has started
			return new WaitDialog(this) {
				@Override
				public void onAttachedToWindow() {
					// With no latch, nothing is waiting for the dialog, so it closes itself as
					// soon as it is attached.
					if (MapActivity.this.mFirstRunWaitDialogLatch == null) {
						MapActivity.this.dismissDialog(20);
					}
				}

				@Override
				protected void onStart() {
					// The countDown goes through runOnUiThread and is skipped if the latch has
					// been cleared in the meantime.
					MapActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (MapActivity.this.mFirstRunWaitDialogLatch != null) {
								MapActivity.this.mFirstRunWaitDialogLatch.countDown();
							}
						}
					});
				}
			};
		case 21: {
			// Like the rest of this setup, this reset runs only when the dialog is built. A later
			// showDialog(21) that reuses the dialog keeps whatever isUserCancel was last set to.
			isUserCancel = false;
			oDialog.setTitle(ResourceManager.getStringID(R.string.downloading_map_data_title));
			String size = String.valueOf(15);
			// Only the first "%0" in the text is replaced. The replacement value is the fixed
			// string "15", and the same value is used in the consent dialog 58.
			oDialog.setMessage(getString(ResourceManager.getStringID(R.string.downloading_map_data_text))
					.replaceFirst("%0", size));
			oDialog.setShowProGressBar(true);
			dialogProgressBar = oDialog.addHorizontalProgressBar();
			dialogProgressBar.setMax(100);
			dialogProgressBar.setProgress(0);
			dialogProgressText = oDialog.getProgressText();
			if (dialogProgressText != null) {
				dialogProgressText.setVisibility(View.VISIBLE);
				dialogProgressText.setText("0%");
			}
			oDialog.addCancelButton(new View.OnClickListener() {

				// The button and back-cancel paths do the same work. The downloading flag is
				// cleared and the tracking flags are reset before the engine is asked to cancel,
				// and checkMapDownloadCancel runs last.
				public void onClick(View v) {
					logGp("MapActivity#addCancelButton DIALOG_MAP_DOWNLOADING");
					CommonLib.setMapDownloading(false);
					isUserCancel = true;
					oDialog.dismiss();
					mShowingDialogId = -1;
					isMapDownloadDialogShowing = false;
					isMapDownloadCallbackCalled = false;
					NaviRun.GetNaviRunObj().JNI_MAPDL_CancelDownloadingInitialMapData(MapActivity.this);
					checkMapDownloadCancel();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					logGp("MapActivity#setOnCancelListener DIALOG_MAP_DOWNLOADING");
					CommonLib.setMapDownloading(false);
					isUserCancel = true;
					oDialog.dismiss();
					mShowingDialogId = -1;
					isMapDownloadDialogShowing = false;
					isMapDownloadCallbackCalled = false;
					NaviRun.GetNaviRunObj().JNI_MAPDL_CancelDownloadingInitialMapData(MapActivity.this);
					checkMapDownloadCancel();
				}
			});
			// This resets the bar and text to zero on every dismissal, so a reused dialog starts
			// again from "0%".
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					logGp("MapActivity#setOnDismissListener DIALOG_MAP_DOWNLOADING");
					if (dialogProgressBar != null) {
						dialogProgressBar.setProgress(0);
					}
					if (dialogProgressText != null) {
						dialogProgressText.setText("0%");
					}
					mShowingDialogId = -1;
					isMapDownloadDialogShowing = false;
				}
			});
			break;
		}
		case 22:
			isUserCancel_mv = false;
			oDialog.setTitle(ResourceManager.getStringID(R.string.downloading_map_version_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.downloading_map_version_text));
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					isUserCancel_mv = true;
					oDialog.dismiss();
					mShowingDialogId = -1;
					goBack();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					isUserCancel_mv = true;
					oDialog.dismiss();
					mShowingDialogId = -1;
					goBack();
				}
			});

			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {

					mShowingDialogId = -1;
				}
			});
			break;
		case 23: {
			oDialog.setTitle(mapDownloadErrorTitle);
			oDialog.setMessage(mapDownloadErrorText);
			// The traffic update timer is cancelled when this dialog is built, not when it is
			// shown.
			Timer submitTrafficUpdateTimer = SubmitTrafficIF.getSubmitTrafficUpdateTimer();
			if (submitTrafficUpdateTimer != null) {
				submitTrafficUpdateTimer.cancel();
			}
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					// dismiss also fires the dismiss listener, so OK ends in both
					// launchMapDataDownloadError and goBack.
					oDialog.dismiss();
					mShowingDialogId = -1;
					launchMapDataDownloadError();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancelAsyncTaskConfigurationChanged();
					mShowingDialogId = -1;
					goBack();
				}
			});
			break;
		}
		case 24:
			oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.get_active_guide_data_failed_end_navi));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					navigationStop();
					NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
					oDialog.dismiss();
				}
			});

			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});	
			break;
		case 25:
			oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.get_active_guide_data_failed_end_demo));
			bIsDemoExit = false;
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					// bIsDemoExit is set to false when the dialog is built, so OK acts only while
					// it is still false. removeDialog forces the dialog to be rebuilt next time,
					// which sets the flag to false again.
					if (!bIsDemoExit) {
						stopDemoGuide();
						oDialog.dismiss();
						removeDialog(25);
					}
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 26:
			oDialog.setTitle(ResourceManager.getStringID(R.string.dialog_get_active_guide_data_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.dialog_get_active_guide_data_msg));
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					// With map view flag 4 the demo guide is stopped, and otherwise navigation is
					// stopped. The same rule applies to back-cancel.
					if (mapView.getMap_view_flag() == 4) {
						bIsDemoExit = false;
						stopDemoGuide();
					} else {
						navigationStop();
					}
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (mapView.getMap_view_flag() == 4) {
						bIsDemoExit = false;
						stopDemoGuide();
					} else {
						navigationStop();
					}
				}
			});
			break;
		case 27:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.msg_route_search_waiting));
			// This dialog cannot be cancelled and has no buttons, so only code can close it. Its
			// dismissal runs the pending checkAuSmartPass.
			oDialog.setCancelable(false);
			oDialog.setShowProGressBar(true);

			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					if (mShouldDialog) {
						checkAuSmartPass();
						mShouldDialog = false;
					}
				}
			});
			break;
		case 28:
			oDialog.setTitle(ResourceManager.getStringID(R.string.route_failure_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.route_failure_message));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			
			break;
		case 29:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.msg_route_search_waiting_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.msg_route_search_waiting));
			oDialog.setCancelable(true);
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					cancelManualReRouteSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancelManualReRouteSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			break;
		case 30:

			oDialog.setTitle("案内中");
			// Fixed text that is not taken from resources. OK stops the current guidance, then
			// hands the destination from PNDNavi.getNaviPara to the launcher.
			oDialog.setMessage("現在の案内を終了して、新しいルートでご案内します。\nよろしいですか？");
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					if(mapView.getMap_view_flag() == 4){
						bIsDemoExit = false;
						stopDemoGuide();
					}else{
						navigationStop();
					}
					isNewRouteSelected = true;
					CommonLib.setNaviStart(false);
					
                	String naviPara = PNDNavi.getNaviPara();
                	PNDNavi.setDestinationFromLauncher(sContext, naviPara);
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			
			
			break;
			
		case 31:

			
			oDialog.setTitle(ResourceManager.getStringID(R.string.address_searching_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.address_searching_msg));
			oDialog.setCancelable(true);
			oDialog.setShowProGressBar(true);
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_CancelSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					NaviRun.GetNaviRunObj().JNI_NE_POIAddrLoc_CancelSearch();
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			
			break;
			
		case 32:

			oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.search_result_error_title)));
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.search_result_timeout)));
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			oDialog.setCancelable(true);
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			
			break;
		case 33:
			
			oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.search_result_error_title)));
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.search_result_error)));
			oDialog.addOkButton(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			oDialog.setCancelable(true);
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			
			
			break;
		case 34:
			oDialog.setTitle(ResourceManager.getStringID(R.string.warning_free_storage_space_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.warning_free_storage_space_text));
			oDialog.addOkButton(new View.OnClickListener(){	
				public void onClick(View v) {
					oDialog.dismiss();
					// notifiedStorageCapacityFail is set only through OK.
					notifiedStorageCapacityFail = true;
					mShowingDialogId = -1;
				}
			});
			
			break;
		case	35:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.walk_search_failed_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_confirm));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					CommonLib.setNaviMode(1);
					mapView.onNaviModeChange();
					m_oTopView.isEnable5RouteButton();

					calcRoute();
					initScreen();

					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			break;
		case	36:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.walk_search_failed_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_confirm));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					
					determineRoute(true);
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
					// On cancel, the launcher route condition is converted to a walking search
					// property and the engine is put into mode 2.
					int PedestrianRoutCond = convertWalkRouteCondLauncherToNavi(mRouteCond);
					NaviRun.GetNaviRunObj().JNI_NE_Man_SetDefaultSearchProperty(PedestrianRoutCond);
					NaviRun.GetNaviRunObj().JNI_NE_SetNaviMode(2);
				}
			});
			break;
		case	37:
			oDialog.setTitle(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_no_purchase_navi_title)));
			oDialog.setMessage(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_no_purchase_navi_msg)));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					SmartGbookDelegate.startLauncher(getApplicationContext(), 201);
				}
			});
			oDialog.setCancelable(true);
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			break;
		case 38:
			oDialog.setTitle(ResourceManager.getStringID(R.string.setting_navi_text_8));
			oDialog.setMessage(ResourceManager.getStringID(R.string.msg_route_terms));
			oDialog.setVisibilityCheckBox(View.INVISIBLE);
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					if (CommonLib.getUseVicsOriginalSetting() == 0) {
						CommonLib.setUseVicsOriginalSetting(2);
					}
					JNIInt property = new JNIInt();
					NaviRun.GetNaviRunObj().JNI_NE_Drv_GetComplexProperty(property);
					int routeProperty = property.getM_iCommon() | 0x10;
					NaviRun.GetNaviRunObj().JNI_NE_Drv_SetComplexProperty(routeProperty);
					// mDestinationPoiDetailData must be set before dialog 38 is shown, because
					// both buttons read its name, latitude and longitude.
					calcRouteToDestination(mDestinationPoiDetailData.m_sName,
							mDestinationPoiDetailData.m_wLat,
							mDestinationPoiDetailData.m_wLong);
					mJumFalg = true;
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					calcRouteToDestination(mDestinationPoiDetailData.m_sName,
							mDestinationPoiDetailData.m_wLat,
							mDestinationPoiDetailData.m_wLong);
					mJumFalg = false;
				}
			});
			break;
		case 39: {
			// The height is 90% of the display height in integer math. For example, 1920 becomes
			// 1728, and 1001 becomes 900 because the multiply happens before the divide.
			oDialog.adjustHeight(((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getHeight() * 90 / 100);
			oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.dialog_warning_regulation_title)));
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.dialog_warning_regulation_msg)));
			((TextView)oDialog.findViewById(R.id.context)).setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams btn_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			btn_param.weight = 1.0f;
			// Both buttons are added as OK buttons and given new labels below. Only the first one
			// goes on to dialog 48. Giving each button weight 1.0 makes them share the row width
			// equally.
			Button pBtn3 = oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					showDialog(48);
				}
			});
			((Button)oDialog.findViewById(R.id.btn_1)).setLayoutParams(btn_param);
			Button pBtn4 = oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			pBtn3.setText(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_regulation_btn1)));
			pBtn4.setText(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_regulation_btn2)));
			((Button)oDialog.findViewById(R.id.btn_2)).setLayoutParams(btn_param);
			oDialog.setCancelable(true);
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					mShowingDialogId = -1;
					// The preferences and editor are created on first cancel and reused after
					// that. commit writes synchronously, so the values are stored before the VICS
					// button behavior is refreshed.
					if (mPref == null) {
						mPref = getApplicationContext().getSharedPreferences("key_preference_regulation", 0);
					}
					if (mEditor == null) {
						mEditor = mPref.edit();
					}
					mEditor.putString("key_last_display_date", "");
					mEditor.putBoolean("key_is_regulation", false);
					mEditor.commit();
					mapView.setVicsButtonBehavior();					
					oDialog.dismiss();
					mShowingDialogId = -1;					
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				public void onDismiss(DialogInterface dialog) {
					// Any dismissal clears mShouldDialog and opens the pending POI top screen at
					// most once.
					mShouldDialog = false;
					if (needPoiTop) {
						launchPoiTop();
						needPoiTop = false;
					}										
				}
			});
			break;
		}
		case 40:
			oDialog.setTitle(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_data_get_confirm_dialog_title
							)
					)
			);
			oDialog.setMessage(getDialogDisasterNaviMessage());
			oDialog.addOkButton(
					new View.OnClickListener() {
						public void onClick(View v) {
							oDialog.dismiss();
							mShowingDialogId = -1;
							startGetDisasterNaviCache();
						}
					}
			);
			oDialog.setCancelable(true);
			oDialog.addCancelDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 41:
			oDialog.setTitle(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_select_over_dialog_title
							)
					)
			);
			oDialog.setMessage(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_select_over_dialog_text
							)
					)
			);
			oDialog.addOkDismissButton();
			oDialog.setCancelable(true);
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});

			break;
		case 42:

			
			oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.disaster_cache_data_deleting_dialog_title)));
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.disaster_cache_data_deleting_dialog_text)));
			oDialog.setCancelable(false);
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 43:
			oDialog.setTitle(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_downloading_dialog_title
							)
					)
			);
			
			oDialog.setMessage(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.disaster_cache_downloading_dialog_text
							)
					)
			);
			oDialog.setShowProGressBar(true);
			
			oDialog.addCancelButton();
			
			// The wake lock is acquired when the dialog is built, not each time it is shown.
			acquireWakeLockForDialog();
			
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					oDialog.dismiss();
					cancelDisasterNaviDataDownload();
					goBack();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});

			
			dialogProgressBar = oDialog.addHorizontalProgressBar();
			if (mDisasterMapdataDownloadService != null){
				dialogProgressBar.setMax(100);
				// getProgress is scaled to 0..100 and truncated by the cast, so 0.457 shows as 45.
				// The max is set only when the download service exists.
				dialogProgressBar.setProgress((int) (mDisasterMapdataDownloadService.getProgress() * 100));
			}
			
			dialogProgressText = oDialog.getProgressText();
			if (dialogProgressText != null) {
				dialogProgressText.setVisibility(View.VISIBLE);
				dialogProgressText.setText("0%");
			}
			
			
			
			break;
		case 44:
			oDialog.setTitle(mapDownloadErrorTitle);
			oDialog.setMessage(mapDownloadErrorText);
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			// Every way of closing this dialog ends in goBack.
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
					goBack();
				}
			});
			break;
		case 48:
			oDialog.setTitle(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_title)));
			oDialog.setMessage(getResources().getString(
					ResourceManager.getStringID(R.string.dialog_warning_confirm_regulation_msg)));
			oDialog.addOkButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					// The browser is opened only when the purchase URL is non-empty.
					String purchaseUrl = getPurchaseUrl();
					if (!"".equals(purchaseUrl)) {
						oDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(purchaseUrl));
						startActivity(intent);
					}
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {

				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
				}
			});
			break;
		case 49:
			oDialog.setTitle(ResourceManager.getStringID(R.string.dialog_tbt_confirm_enter_hybrid_mode_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.dialog_tbt_confirm_enter_hybrid_mode_msg));
			oDialog.addOkDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 50:
			oDialog.setTitle(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string
								.disaster_navi_tracking_start_warning_title
							)
					)
			);
			oDialog.setMessage(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string
								.disaster_navi_tracking_start_warning_text
							)
					)
			);
			oDialog.addOkDismissButton();
			
			break;
			case 51:

				oDialog.setTitle(getResources().getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_title)));
				oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.drive_contents_dialog_change_destination_content)));
				oDialog.addOkButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The route search reservation and the VICS rollback are set before
						// guideEnd. The activity then finishes with RESULT_OK and a copy of its
						// starting intent.
						CommonLib.setBIsReserveSearchRoute(true);
						CommonLib.rollbackVicsOriginalSettings();
						CommonLib.guideEnd(true);
						Intent intent = new Intent(MapActivity.this.getIntent());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				oDialog.addCancelButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						oDialog.dismiss();
					}
				});
				oDialog.show();
				break;
		case 52:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.dialog_title_change_navi_mode_walk));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.dialog_msg_confirm_clear_via_point));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
					cahngeNaviModeCarToWalk();
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			break;
		case	53:
			oDialog.setTitle(ResourceManager
					.getStringID(R.string.dialog_warning_confirm_regulation_title));
			oDialog.setMessage(ResourceManager
					.getStringID(R.string.walk_search_failed));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					isValidDestinationFromLauncher = false;
					mSearchingNaviModeFromLauncher = 0;
				}
			});
			break;
		case 54:
			goSelectionDialog(oDialog);
			oDialog.show();
			break;
		case 55:
			oDialog.setTitle(ResourceManager.getStringID(R.string.setting_count_over_dialog_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.setting_count_over_dialog_text));
			oDialog.addOkDismissButton();
			break;
		case 56:
			// Title, text and buttons are added only in jam push mode.
			if (TrafficJamHelper.isJamPushMode()) {
				oDialog.setTitle(getLangString(R.string.str_dialog_title_confirm));
				oDialog.setMessage(getLangString(R.string.cn_dialog_msg_back_to_map));
				oDialog.addOkButton(new View.OnClickListener() {
					public void onClick(View v) {
						finishJamPushMode();
						oDialog.dismiss();
					}
				});
				oDialog.addCancelButton();
			}
			break;
		case 57:
			oDialog.setTitle(
					getLangString(R.string.dialog_ask_submit_to_other_plase_title)
			);
			oDialog.setMessage(
					getResources().getString(
							ResourceManager
							.getStringID(
								R.string.dialog_ask_submit_to_other_plase_msg
							)
					)
			);
			oDialog.addOkButton(
					new View.OnClickListener() {
						public void onClick(View v) {
							NaviRun.GetNaviRunObj().JNI_CT_SetContributionDisplayFlag(true);
							goSubmitToOtherPlace();
							oDialog.dismiss();
						}
					}
			);
			oDialog.addCancelButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			oDialog.show();
			
			break;
		case 58: {
			oDialog.setTitle(ResourceManager.getStringID(R.string.map_download_consent_title));
			String size = String.valueOf(15);
			oDialog.setMessage(getString(ResourceManager.getStringID(R.string.map_download_consent_text))
					.replaceFirst("%0", size));
			// Back is disabled and there is no cancel button, so OK is the only way out of this
			// dialog.
			oDialog.setBackKeyEnabled(false);
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
					mShowingDialogId = -1;
					// Dialog 21 is shown through the handler, so it opens after this click handler
					// returns. The downloading flag is set before the engine download starts.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showDialog(21);
						}
					});
					String mapDirPath = CommonLib.getMapDirPath();
					CommonLib.setMapDownloading(true);
					logGp("MapActivity#addOkButton() DIALOG_MAP_DOWNLOADING JNI_MAPDL_StartDownloadInitialMapData");
					NaviRun.GetNaviRunObj().JNI_MAPDL_StartDownloadInitialMapData(MapActivity.this, mapDirPath);
				}
			});
			break;
		}
		case 12290:
			oDialog.setTitle(ResourceManager
					.getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
							? R.string.txt_disaster_navi_exit_title
							: R.string.txt_navi_exit_title));
			oDialog.setMessage(ResourceManager
					.getStringID(NaviRun.GetNaviRunObj().JNI_CT_IsDisasterNavi()
							? R.string.txt_disaster_navi_exit
							: R.string.txt_navi_exit));
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					navigationStop();
					NaviRun.GetNaviRunObj().JNI_DG_deleteAllResources();
					oDialog.dismiss();
				}
			});
			oDialog.addCancelDismissButton();
			// Back-cancel also dismisses the dialog, so both listeners run on that path.
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					startMapTopNaviBtnHiddenTimer();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					startMapTopNaviBtnHiddenTimer();
					mShowingDialogId = -1;
				}
			});
			break;
		case 12291:
			oDialog.setTitle(ResourceManager.getStringID(R.string.navi_demo_exit_title));
			oDialog.setMessage(ResourceManager.getStringID(R.string.navi_demo_exit));
			bIsDemoExit = false;
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					// This follows the same rule as dialog 25: removeDialog makes the next show
					// rebuild the dialog and reset bIsDemoExit.
					if (!bIsDemoExit) {
						stopDemoGuide();
						oDialog.dismiss();
						removeDialog(12291);
					}
				}
			});
			oDialog.addCancelDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 12292:
			oDialog.addOkButton(new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 12294:
			oDialog.addOkDismissButton();
			oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mShowingDialogId = -1;
				}
			});
			break;
		case 12305:
			// This id gets the empty dialog built above.
			break;
		case 12318:
			oDialog.setTitle(ResourceManager.getStringID(R.string.favorite_login_over_load_title));
			oDialog.setMessage(CommonMethd.reSetMsg(100,
					getResources().getString(ResourceManager.getStringID(R.string.favorite_login_over_load))));
			oDialog.addOkDismissButton();
			break;
		case 12357:
		case 12358:
			// Ids 12357 and 12358 share this dialog, which gets content only when traffic jam push
			// is enabled.
			if (NaviAppBehavior.getBehavior().isTrafficJamPushEnable()) {
				oDialog.setTitle(getLangString(R.string.cn_dialog_title_notification));
				oDialog.addButton(getLangString(R.string.btn_yes), new View.OnClickListener() {
					public void onClick(View v) {
						oDialog.dismiss();
						goTrafficJamInfoList();
					}
				});
				oDialog.addButtonDismiss(getLangString(R.string.btn_no));
			}
			break;
		case 12375:
			oDialog.setTitle("案内中");
			oDialog.setMessage("現在の案内を終了して、新しいルートでご案内します。\nよろしいですか？");
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					if(mapView.getMap_view_flag() == 4){
						bIsDemoExit = false;
						stopDemoGuide();
					}else{
						navigationStop();
					}
					isNewRouteSelected = true;
					CommonLib.setNaviStart(false);
					CommonLib.setInquiryPoiTopActivityStart(true);
					// Like dialog 30, but the fixed last-one-mile request is submitted, and a
					// nonzero lom_err_code opens that dialog.
					PNDNavi.setDestinationFromLauncher(sContext,
							"<?xml version=\"1.0\" encoding=\"utf-8\"?><SPML><MAP_INF><MAP_FLG></MAP_FLG><MAP_VER></MAP_VER><MAP_URL></MAP_URL></MAP_INF><NAVI_KIND>lom</NAVI_KIND><USR_POS_DTM></USR_POS_DTM><USR_POS_UNT></USR_POS_UNT><RUTE_COND></RUTE_COND><POI_NUM></POI_NUM><POI_LST><POI_TYPE></POI_TYPE><POI_ICN_ID></POI_ICN_ID><POI_SEQ_NO></POI_SEQ_NO><POI_NAM></POI_NAM><POI_LAT></POI_LAT><POI_LON></POI_LON><POI_ADR></POI_ADR><POI_TEL></POI_TEL><POI_TXT></POI_TXT></POI_LST></SPML>");
					CommonLib.setInquiryPoiTopActivityStart(false);
					if (PNDNavi.lom_err_code != 0) {
						showDialog(PNDNavi.lom_err_code);
					}
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			break;
		case 12376:
			oDialog.setTitle("案内中");
			oDialog.setMessage("現在の案内を終了して、新しいルートでご案内します。\nよろしいですか？");
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					if(mapView.getMap_view_flag() == 4){
						bIsDemoExit = false;
						stopDemoGuide();
					}else{
						navigationStop();
					}
					isNewRouteSelected = true;
					CommonLib.setNaviStart(false);
					CommonLib.setInquiryPoiTopActivityStart(true);
					// Like dialog 30, but the stored HAMO parameter is submitted.
					PNDNavi.setDestinationFromLauncher(sContext, navipara_hamo);
				}
			});
			oDialog.addCancelButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			break;
		default:
			isHandled = false;
			break;
		}
		return isHandled ? oDialog : super.onCreateDialog(id);
	}

}
