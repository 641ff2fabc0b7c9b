/*
 * Parses Google AJAX local search responses page by page into a flat item list plus one viewport
 * entry per accepted page. add expects a "responseData" object with a "results" array. For pages
 * after the first, the page index the response reports must be at least the page requested,
 * otherwise nothing is stored. Items are read back by flat index through getJSONItem and the
 * getItem overloads, viewports by page through getViewPort; all of these return null, "" or 0 on
 * failure instead of throwing.
 */
package jp.co.alridor.smartGLINK.search;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * スポット検索結果データ格納クラス。
 */
public class SpotSearchResult {

    public int INDEX = 0;

    /** 配列で与えられたデータを格納するためのALL配列 */
    private ArrayList<JSONObject> mData = new ArrayList<JSONObject>();

    /** スポット検索結果の範囲を表すタグ */
    private ArrayList<JSONObject> mViewPort = new ArrayList<JSONObject>();

    /**
     * 検索データ格納配列追加
     * @param curPage 取得データの現在のページ数
     * @param parsableString 取得データ
     * @return 今回追加したデータ数
     * @throws JSONException JSONExceptionが発生したときにthrow
     */
    public int add(int curPage, String parsableString) throws JSONException {
        try {
            // A null or blank string skips parsing and returns 0 at the end.
            if (parsableString != null && parsableString.trim().length() > 0) {
                JSONObject obj = new JSONObject(parsableString);
                JSONObject meta = null;
                JSONArray array;
                int i = 0;
                // ResponseData
                if (obj.has("responseData")) {
                    meta = obj.getJSONObject("responseData");
                } else {
                    Log.d("SpotSearchResult:add", "responseDataなし");
                    return 0;
                }
                // result
                if (meta.has("results")) {
                } else {
                    // A response without "results" adds nothing and returns 0.
                    Log.d("SpotSearchResult:add", "resultsなし");
                    return 0;
                }
                // CurrentPageIndex
                if (curPage > 0) {
                    // A later page must have a "cursor" object; if it is missing, getJSONObject
                    // throws and the catch below logs and rethrows.
                    JSONObject cursor = meta.getJSONObject("cursor");
                    if (cursor.has("currentPageIndex")) {
                    } else {
                        Log.d("SpotSearchResult:add", "currentPageIndexなし");
                        return 0;
                    }
                    // When the reported page is behind the requested one, for example page 2
                    // requested but currentPageIndex 1, nothing is stored and 0 is returned, which
                    // ends the search loop.
                    if (cursor.getInt("currentPageIndex") < curPage) {
                        Log.d("SpotSearchResult:add", "ページ数が指定ページ未満");
                        return 0;
                    }
                }
                // results
                array = meta.getJSONArray("results");
                // An empty results array stores neither items nor a viewport.
                if (array.length() <= 0) {
                    Log.d("SpotSearchResult:add", "検索結果０件");
                    return 0;
                }
                for (i = 0; i < array.length(); i++) {
                    // Each element is re-parsed from its text into a separate object; a non-object
                    // element makes this throw.
                    JSONObject temp = new JSONObject(array.get(i).toString());
                    mData.add(temp);
                }
                // viewport
                if (meta.has("viewport")) {
                    JSONObject temp = meta.getJSONObject("viewport");
                    // Exactly one viewport is added per page that stored items, so mViewPort is
                    // indexed by accepted page while mData is indexed by item.
                    mViewPort.add(temp);
                } else {
                    Log.d("SpotSearchResult:add", "viewportなし");
                    // An empty object keeps the page numbering of mViewPort in step when a page
                    // has no viewport; reading it through getViewPort gives 0.
                    mViewPort.add(new JSONObject());
                }
                // Returns only this page's item count, which searchLoop compares with the page
                // size of 8.
                return i;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(e.getMessage() != null){
                Log.e("SpotSearchResult:add", e.getMessage());
            }else{
                Log.e("SpotSearchResult:add", "JSONException");
            }
            throw e;
        }
        return 0;
    }

	/**
     * データ削除
     */
    public void clear() {
        // Items and viewport entries are both cleared.
        if (mData != null) {
            mData.clear();
        }
        if (mViewPort != null) {
            mViewPort.clear();
        }
    }

    /**
     * データ数取得
     * @return 格納されているデータ数
     */
    public int size() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * データ取得
     * @param i インデックス
     * @param name タグ名
     * @return データ
     */
    public String getItem(int i, String name) {
        String ret = "";
        try {
            // Any failure, including the null returned for a bad index, leaves the result as "".
            ret = getJSONItem(i).getString(name);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e("SpotSearchResult:getItem", e.getMessage());
            } else {
                Log.e("SpotSearchResult:getItem", "Exception");
            }
        }
        return ret;
    }

    /**
     * データ取得
     * @param i インデックス
     * @param name タグ名
     * @param no JSONArray時のインデックス
     * @return データ
     */
    public String getItem(int i, String name, int no) {
        String ret = "";
        try {
            JSONArray array = getJSONItem(i).getJSONArray(name);
            // Reads element no of the array stored under name; any failure yields "".
            ret = array.getString(no);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e("SpotSearchResult:getItem", e.getMessage());
            } else {
                Log.e("SpotSearchResult:getItem", "Exception");
            }
        }
        return ret;
    }

    /**
     * データ取得
     * @param i インデックス
     * @param name タグ名
     * @param no JSONArray時のインデックス
     * @param sub 取得したい項目名
     * @return データ
     */
    public String getItem(int i, String name, int no, String sub) {
        String ret = "";
        try {
            JSONArray array = getJSONItem(i).getJSONArray(name);
            // The element must be a JSON object; a failed cast is caught like other errors.
            JSONObject sub_json = (JSONObject) array.get(no);
            ret = sub_json.getString(sub);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e("SpotSearchResult:getItem", e.getMessage());
            } else {
                Log.e("SpotSearchResult:getItem", "Exception");
            }
        }
        return ret;
    }

    /**
     * データ取得
     * @param i インデックス
     * @return データ
     */
    public JSONObject getJSONItem(int i) {
        JSONObject ret = null;
        try {
            // An index out of range is logged and null is returned.
            ret = mData.get(i);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e("SpotSearchResult:getJSONItem", e.getMessage());
            } else {
                Log.e("SpotSearchResult:getJSONItem", "Exception");
            }
        }
        return ret;
    }

    /**
     * ViewPortデータ取得
     * @param i インデックス
     * @param name タグ名
     * @param sub 取得したい項目名
     * @return データ
     */
    public double getViewPort(int i, String name, String sub) {
        // 0 is returned on any failure, so a caller cannot tell a missing value from a real
        // coordinate of 0.
        double ret = 0;
        try {
            JSONObject json = mViewPort.get(i);
            // Reads the object stored under name inside page i's viewport, then the numeric value
            // sub inside it.
            json = json.getJSONObject(name);
            ret = json.getDouble(sub);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log.e("SpotSearchResult:getViewPort", e.getMessage());
            } else {
                Log.e("SpotSearchResult:getViewPort", "Exception");
            }
        }
        return ret;
    }
}
