package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AudioGuidancePlayer;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.MapTypeListioner;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.services.BatteryService;
import jp.co.alridor.smartGBOOK.navi.common.services.CarMountStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.MediaCheckService;
import jp.co.alridor.smartGBOOK.navi.common.services.MonitorAdapter;
import jp.co.alridor.smartGBOOK.navi.common.services.WalkingStatusEventListener;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.UpdateThread;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.gps.GPSManager;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoiTopActivity;
import jp.co.alridor.smartGBOOK.navi.sensor.ElectricCompass;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;
import net.lorlalio.v2.naviengine.MapDownloadListener;

public class MapActivity extends BaseActivity implements MapListener,CarMountStatusEventListener,WalkingStatusEventListener, MapDownloadListener,
        NaviRun.PoiEventListener {
    // 表示中ダイアログID
    private int mShowingDialogId = -1;

    private boolean dialogCloseFlag = true;

    private boolean isActiveGuideRequesting = false;
    private RelativeLayout mLocalActivityArea;
    private MapView mapView;
    private MapTopView m_oTopView;
    private void initView(){
        Log.d("ItsmoNavi","initView()");
        m_oTopView = mapView.getMapTopView();
        m_oTopView.onConfigChanged();
        m_oTopView.setMapEvent(this);

        // 向ViewGroup添加地图顶部视图前，先从其父布局中消除它
        CommonLib.clearViewInLayout(m_oTopView.getView());
        // addView throws IllegalStateException if the view still has a parent, so the removal
        // above must come first.
        mapView.addView(m_oTopView.getView());
        mapView.updateView();
        mapView.updateCompassPos();

        // 初始化导航系统视图
        initNaviView(true);
    }
    private void initScreen(){
        Log.d("ItsmoNavi","MapActivity.initScreen()");
        View contentView = ((ViewGroup) findViewById(android.R.id.content).getRootView()).getChildAt(0);

        ViewGroup.LayoutParams viewParams = contentView.getLayoutParams();
        // 重新设置导航的屏幕宽度和高度
        if (CommonLib.getIsFullScreeen() == 0) {
            viewParams.width = CommonLib.screenWidth;
            viewParams.height = CommonLib.screenHeight;
            contentView.setLayoutParams(viewParams);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // When not full screen, the metrics take the layout size forced above, so ScreenAdapter
        // scales to CommonLib.screenWidth/screenHeight rather than the device display.
        if (CommonLib.getIsFullScreeen() == 0) {
            dm.widthPixels = viewParams.width;
            dm.heightPixels = viewParams.height;
        }

        // Both factors are densityDpi / 160, so ScreenAdapter gets sizes in dp. For example,
        // densityDpi 480 gives 3.0, and widthPixels 1080 becomes 360.
        float w = dm.densityDpi / 160f;
        float h = dm.densityDpi / 160f;
        // 初始化屏幕适配器
        ScreenAdapter.init((int) (dm.widthPixels / w), (int) (dm.heightPixels / h), dm.density);

        // 设置屏幕密度
        CommonLib.setIDENSITY(dm.density);

        Log.d("ItsmoNavi", "MapActivity.initScreen() dm.widthPixels" + dm.widthPixels  + "dm.heightPixels" + dm.heightPixels);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // 硬键盘控制
        Activity act = getCurrentActivity();
        // While the embedded activity area is visible, keys go only to that activity.
        // mLocalActivityArea must be non-null whenever getCurrentActivity() returns one.
        if (act != null && !act.isFinishing() && mLocalActivityArea.getVisibility() == View.VISIBLE) {
            return act.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isBack = false;
            // Back is swallowed until the engine is initialized, so no dialog or goBack runs
            // early.
            if (!NaviRun.GetNaviRunObj().JNI_NE_IsInitialized()) {
                return true;
            }
            if(TrafficJamHelper.isJamPushMode() || TrafficJamHelper.isJamRouteCheckMode()) {
                goBack();
                return true;
            }
            switch (mapView.getMap_view_flag()) {
                case 0:
                    // 设置下载网格地图时按键
                    if (NaviRun.GetNaviRunObj().JNI_CT_IsSelectMeshMapMode()
                            || NaviRun.GetNaviRunObj()
                            .JNI_CT_IsDisasterNavi()
                            || SmartGbookDelegate
                            .startLauncher(this, 201) == null) {
                        isBack = false;
                    } else {
                        isBack = true;
                    }
                    break;
                case 3:
                    // 导航时按住
                    if(isActiveGuideRequesting){
                        return true;
                    }
                    showDialog(12290);
                    stopMapTopNaviBtnHiddenTimer();
                    isBack = true;
                    break;
                case 4:
                    showDialog(12291);
                    isBack = true;
                    break;
                case 2:
                case 5:
                    showDialog(3);
                    isBack = true;
                    break;
                case 6:
                    clearBicycleNaviData();
                    isBack = true;
                    break;
                default:
                    isBack = false;
                    break;
            }
            // A consumed back stops here. Otherwise goBack runs and the method goes on to the
            // systemLimit check and super.onKeyDown.
            if (isBack) {
                return true;
            }

            goBack();
        }
        // 将当前位置调整到地图中心
        if (keyCode == KeyEvent.KEYCODE_P) {
            JNITwoLong curpos = new JNITwoLong();
            NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(curpos);
            NaviRun.GetNaviRunObj().JNI_NE_AjustMyPosi(curpos.getM_lLong(),
                    curpos.getM_lLat());
            // 切换到轨迹地图
            showLocusMap();

            return true;
        }
        // 忽略搜索键
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // 车载状态开启
        if (keyCode == KeyEvent.KEYCODE_O) {
            // dialogCloseFlag is only set here. Once dialog 17 clears it, systemLimit is skipped
            // for every key until the next KEYCODE_O.
            dialogCloseFlag = true;
            Constants.NaviOnOffflag = true;
            SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
            // There is no return in this branch, so the event still reaches the system-limit check
            // and super.onKeyDown.
            if (CommonLib.getNaviMode() != 1) {
                dialogCloseFlag = false;
                showDialog(17);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_F) {
            // 车载状态关闭
            Constants.NaviOnOffflag = false;
            SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
        }
        // Menu is always consumed, even when no menu is shown.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isShowMenu()) {
                goMainMenu();
            }
            return true;
        }

        // 按键按下时执行系统限制
        if (event.getAction() == KeyEvent.ACTION_DOWN && dialogCloseFlag) {
            systemLimit();
        }
        return super.onKeyDown(keyCode, event);
    }
    private void systemLimit() {
        if(null != m_oTopView){
            m_oTopView.onSysLimit();
        }
        setLimit();
    }
    public void onExitApp(){
        Log.d("ItsmoNavi","onExitApp start");
        finalizeNaviApplicationInfo();
        Log.d("ItsmoNavi","onExitApp end");
    }
    public void finalizeNaviApplicationInfo() {
        // 停止轨迹传输到地图控制器
        MapTypeListioner.isRuning = false;

        CommonLib.closeVplogFileForwrite();
        CommonLib.closeVplogFileForread();

        // 关闭GPS更新线程
        GPSManager.gpsStop();
        // 停止电池服务
        BatteryService.getInstance().stop();

        UpdateThread.allRemoveListener();

        if (Constants.LoadMode_SENSOR == 1) {
            Log.d("ItsmoNavi", "SensorDataManager.stop()");
        }

        // 关日志模块
        if (Constants.VP_LoadMode_LoggerManager == 1) {
            Log.d("ItsmoNavi", "LoggerManager.stop()");
            LoggerManager.stop();
        }

        // 关闭日志文件
        if (Constants.VPLOG_OUTPUT_LOGGER == 1) {
            Log.d("ItsmoNavi",
                    "LoggerManager.closeLogFileForWrite()");
            LoggerManager.closeLogFileForWrite();
        }

        // 如果地磁傳感器開著，就把它關上
        if (Constants.USE_ELECTRIC_COMPASS == 1) {
            Log.d("ItsmoNavi", "ElectricCompass.disable()");
            ElectricCompass.disable();
        }
        //监控
        if (Constants.VPLOG_OUTPUT_MONITOR == 1) {
            MonitorAdapter monitorAdapter = MonitorAdapter.getInst();
            Log.d("ItsmoNavi","monitor.close()");
            if (monitorAdapter != null) {
                monitorAdapter.close();
            }
        }
        // Engine resources are released only after GPS, battery, update listeners, logs and
        // compass have been stopped. MapView.freeInstance and finish come last.
        innerOnDestory();
        //关闭自定义音频
        AudioGuidancePlayer audioGuidancePlayer = AudioGuidancePlayer
                .getInstance();
        audioGuidancePlayer.release();

        // 释放系统资源
        NaviRun.GetNaviRunObj().finalizeSystemResource();
        // clearNaviRunObject follows finalizeSystemResource, so the release runs on the existing
        // NaviRun object before it is cleared.
        NaviRun.GetNaviRunObj().clearNaviRunObject();
        MediaCheckService.stopMediaCheckTimer();
        // 去掉应用程序启动标签
        CommonLib.setBIsNaviStart(false);
        MapView.freeInstance();
        finish();
    }
    public void saveConfige() {
        NaviRun.GetNaviRunObj().saveConfige();
    }
    private void startMapTopNaviBtnHiddenTimer() {
        if(m_oTopView != null){
            m_oTopView.startNaviBtnHiddenTimer();
        }
    }

    private void stopMapTopNaviBtnHiddenTimer() {
        if(m_oTopView != null){
            m_oTopView.stopNaviBtnHiddenTimer();
        }
    }

    private void clearShowingDialogId(int dialogId) {
        // The id is reset only if it still matches, so closing an older dialog leaves a newer
        // one's id in place.
        if (mShowingDialogId == dialogId) {
            mShowingDialogId = -1;
        }
    }

    @Override
    protected void preTransitions(CustomDialog dialog) {

        Intent intent = new Intent();
        intent.putExtra("jp.co.alridor.smartGBOOK.navi.maps.keyIsLaunchFromMap", true);
        intent.setClass(MapActivity.this, InquiryPoiTopActivity.class);
        intent.putExtra("from", 20);
        // The request code and the "from" extra are both 20. overridePendingTransition(0, 0) turns
        // off the transition animation.
        startTranslucentActivityForResult(intent, 20);
        overridePendingTransition(0, 0);
    }
}
