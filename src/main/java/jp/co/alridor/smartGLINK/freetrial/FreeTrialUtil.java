/*
 * Helpers for the navigation free trial: a check of whether the navigation product is in trial
 * right now, and a dialog that asks the user to buy navigation.
 */
package jp.co.alridor.smartGLINK.freetrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.ActivityFactory;
import jp.co.alridor.smartGLINK.form.FormItem;

public class FreeTrialUtil {
    /**
     * @return ナビのフリートライアル状態
     */
    public static boolean isNaviFreeTrial(){
        // The status is evaluated at the current time for the 365-day navigation product; a null
        // status gives false because the literal is the receiver of equals.
        String navistate = AppMain.getNaviUser().getStatus("jp.co.alridor.smart_glink.android.navi.365days", System.currentTimeMillis() );
        return "5".equals(navistate);//5:トライアル中(商品備考を表示します)
    }

    /**
     * @return ポップアップ用ダイアログ
     */
    public static Dialog getNeedsPurchaseDialog(final Activity activity, boolean showStartNavi) {
        // With showStartNavi false the listener stays null, so the close button only dismisses the
        // dialog; with true it also starts navigation through CallNavi.
        DialogInterface.OnClickListener naviBtnListener = null;
        if(true == showStartNavi){
            naviBtnListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CallNavi.request(AppMain.getActivity(), CallNaviInterface.CallNaviId.NAVI_START, null);
                }
            };
        }

        return new AlertDialog.Builder(activity)
        .setMessage( activity.getResources().getString(R.string.dlg_msg_agent_need_navi) )
        .setPositiveButton(R.string.dlg_btn_goto_promotion, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The positive button opens the "navi-guide" form through ActivityFactory,
                // starting from the activity the dialog was built for.
                FormItem formItem = new FormItem("navi-guide");
                Bundle param_data = ActivityFactory.getInstance().prepareNextFormParams(formItem);
                ActivityFactory.getInstance().gotoNextForm(activity, param_data);
            }
        })
        .setNegativeButton(R.string.dlg_btn_close,naviBtnListener)
        .create();
    }
}
