/*
 * Extends the shared AsyncTaskManager with a "serviceSearchSpot" task that runs GoogleAjaxSearch
 * in the background and stores the hits in a SpotSearchResult owned by this instance. Any other
 * task type is passed to the parent's doInBackground. The result code is the found count as a
 * string, or "" when communication is turned off or the search throws; callers read the items
 * afterwards through getSpotSearchResult.
 */
package jp.co.alridor.smartGLINK.search;

import android.app.Activity;
import android.os.Handler;

import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * スポット検索wrapperクラス
 */
public class SpotAsyncTaskManager extends AsyncTaskManager {

    /**
     * Created in each constructor and never cleared here, so running a search twice on one
     * instance adds the second results to the first.
     */
    private SpotSearchResult spotSearchResult = null;      // スポット検索結果格納

    /**
     * コンストラクタ
     * 
     * @param activity
     * @param taskType
     * @param resultHandler
     */
    public SpotAsyncTaskManager(Activity activity, String taskType, Handler resultHandler) {
        super(activity, taskType, resultHandler);
        spotSearchResult = new SpotSearchResult();
    }

    /**
     * コンストラクタ(キャンセル可能タイプ)
     * 
     * @param activity
     * @param taskType
     * @param resultHandler
     * @param useProgressDialog
     * @param cancelable
     */
    public SpotAsyncTaskManager(Activity activity, String taskType, Handler resultHandler,
            boolean useProgressDialog, boolean cancelable) {
        super(activity, taskType, resultHandler, useProgressDialog, cancelable);
        spotSearchResult = new SpotSearchResult();
    }

    /**
     * タスク実行
     * AsyncTask内部管理関数のオーバライト
     * 
     * @return 処理結果
     */
    @Override
    protected String doInBackground(String... params) {
    	// "" is returned when communication is disabled or an exception occurs.
    	String resultCode = "";
    	//通信が設定で切っている場合は処理をしない
        if(noService){
            return resultCode;
        }

        Log4z.trace("### SpotAsyncTaskManager.doInBackground: " + taskType);

        try {
            // params must hold query, centre, latitude span and longitude span in that order;
            // fewer than four throws and is caught below.
            if (taskType.equals("serviceSearchSpot")) {
            	//スポット検索
            	String query	= params[0];
            	String ll		= params[1];
            	String span		= params[2];
            	String snpn		= params[3];
                // スポット検索
            	GoogleAjaxSearch googleAjaxSearch = new GoogleAjaxSearch();
                int count = googleAjaxSearch.search(context, query, ll, spotSearchResult, span, snpn);
                // The count is the total held in spotSearchResult, for example "21" after pages of
                // 8, 8 and 5.
                resultCode = Integer.toString(count);
                return resultCode;
            }
            return super.doInBackground(params);
        } catch (Exception e) {
            // Every exception, including network errors rethrown by GoogleAjaxSearch, is logged
            // and the "" result code is returned instead.
            Log4z.fatal(e, "SpotAsyncTaskManager.doInBackground: " + taskType);
        }
        return resultCode;
    }

    /**
     * スポット検索結果格納クラス取得
     * 
     * @return
     */
    public SpotSearchResult getSpotSearchResult() {
        return this.spotSearchResult;
    }

}
