/*
 * Runs a background network task. For task type "02003" it uploads every GMemoryInfo collected so
 * far in a single request through the GMemoryConnector singleton. Other task types go to the
 * parent's handling. Entries are queued one per setgMemories call and must be added before the
 * task runs.
 */
package jp.co.alridor.smartGLINK.net;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * G-Memory通信の非同期処理
 *
 */
public class GMemoryAsyncTaskManager extends AsyncTaskManager {

    private ArrayList<GMemoryInfo> gMemories = null;

    public GMemoryAsyncTaskManager(Activity activity, String taskType, Handler mainHandler) {
        super(activity, taskType, mainHandler);
        gMemories = new ArrayList<GMemoryInfo>();
    }

    public GMemoryAsyncTaskManager(Activity activity, String taskType, Handler mainHandler, boolean showProgress, boolean cancelable) {
        super(activity, taskType, mainHandler, showProgress, cancelable);
        gMemories = new ArrayList<GMemoryInfo>();
    }

    @Override
    protected String doInBackground(String... params) {
        if (noService) {
            return "";
        }

        // ログ出力
        Log4z.trace("### GMemoryAsyncTaskManager.doInBackground: " + taskType);
        String result = "";
        try {
            if (taskType.equals("02003")) {
                result = GMemoryConnector.getInstance().requestAddMultiple(gMemories, context);
            } else {
                result = super.doInBackground(params);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, leaving an empty result string.
            Log4z.fatal(e, "GMemoryAsyncTaskManager.doInBackground: " + taskType);
        }
        return result;
    }

    /**
     * Despite its name, this appends rather than replaces, so repeated calls build up the batch
     * sent for "02003".
     */
    public void setgMemories(GMemoryInfo gMemories) {
        this.gMemories.add(gMemories);
    }
}
