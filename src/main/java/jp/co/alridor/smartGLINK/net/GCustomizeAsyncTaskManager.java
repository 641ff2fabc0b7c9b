/*
 * Runs a background network task. For task type "11013" it sends a present-setting update through
 * the GCustomizeConnector singleton, passing the first two string parameters and the stored list
 * of maps. Every other task type falls back to the parent's background handling. The list starts
 * empty and should be set through setGCustomizeInfo before the task runs.
 */
package jp.co.alridor.smartGLINK.net;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGLINK.util.Log4z;

public class GCustomizeAsyncTaskManager extends AsyncTaskManager {

    private ArrayList<Map<String, String>> GCustomizeInfo = null;

    public GCustomizeAsyncTaskManager(Activity activity, String taskType, Handler mainHandler) {
        super(activity, taskType, mainHandler);
        GCustomizeInfo = new ArrayList<>();
    }

    public GCustomizeAsyncTaskManager(Activity activity, String taskType, Handler mainHandler, boolean showProgress, boolean cancelable) {
        super(activity, taskType, mainHandler, showProgress, cancelable);
        GCustomizeInfo = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... params) {
        // When noService is set, the task returns an empty string without logging or sending
        // anything.
        if (noService) {
            return "";
        }

        // ログ出力
        Log4z.trace("### GCustomizeAsyncTaskManager.doInBackground: " + taskType);
        String result = "";
        try {
            // This task type reads params[0] and params[1], so fewer than two parameters throws.
            // The catch below then leaves the result empty.
            if (taskType.equals("11013")) {
                result = GCustomizeConnector.getInstance().requestUpdatePresentSetting(context, params[0], params[1], GCustomizeInfo);
            } else {
                result = super.doInBackground(params);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the caller receives an empty string.
            Log4z.fatal(e, "GCustomizeAsyncTaskManager.doInBackground: " + taskType);
        }
        return result;
    }

    public void setGCustomizeInfo(ArrayList<Map<String, String>> gCustomizeInfo) {
        GCustomizeInfo = gCustomizeInfo;
    }

}
