/*
 * Shows the disaster-support menu with three buttons. Search and route open the follow-on forms
 * "disaster-control-search" and "disaster-control-route" through gotoNextForm, logging the item's
 * action first when it has one. The navi button records a tracking event and asks recheckNaviUser
 * with status "navi-disaster". When doWithNaviStatus receives that status, it launches navigation
 * with NAVI_DISASTER and an empty item list.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.TrackingHelper;

/**
 * 画面アクティビティ：メニュー＞「災害時支援」
 *
 */
public class DisasterControlActivity extends BaseFormActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabMenuBar(AppMain.getContractForm());
    }

    @Override
    protected void resetControls() {
        super.resetControls();
        ((Button) findViewById(R.id.ButtonDisSearch)).setOnClickListener(this);
        ((Button) findViewById(R.id.ButtonDisRoute)).setOnClickListener(this);
        ((Button) findViewById(R.id.ButtonDisNavi)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 処理中なら何もしない
        if (isProcessing)
            return;

        FormItem item = null;

        super.onClick(v);

        // The navi case leaves item null, so no form is opened. Navigation only starts through the
        // status callback.
        switch (v.getId()) {
        case R.id.ButtonDisSearch:
            item = new FormItem("disaster-control-search");
            break;
        case R.id.ButtonDisRoute:
            item = new FormItem("disaster-control-route");
            break;
        case R.id.ButtonDisNavi:
            // トラッキング：オフライン地図
            TrackingHelper.trackOffLineMap2();
            // ナビ利用者チェック後、ナビ起動
            recheckNaviUser("navi-disaster", null);
            break;
        }

        // 次画面を開く
        if (item != null) {
            if (item.getAction() != null) {
                // ログトラッキング
                TrackingHelper.trackClickAction(item.getAction());
            }
            gotoNextForm(item);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doWithNaviStatus(String status, String url) {
        super.doWithNaviStatus(status, url);
        // Any other status is handled only by the base class.
        if ("navi-disaster".equals(status)) {
            callNavi(CallNaviInterface.CallNaviId.NAVI_DISASTER, new ArrayList<FormItem>());
        }
    }
}
