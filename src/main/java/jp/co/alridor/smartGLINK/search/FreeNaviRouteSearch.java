/*
 * Holds a list of latitude/longitude points as JSON objects plus four route search conditions (car
 * or walk, time or distance priority, smart IC use, car type), each starting at a default value.
 * Callers build the point list with add, read it back through size, getJSONItem and the getItem
 * overloads, and set the conditions through plain setters. A blank coordinate passed to add
 * empties the whole point list. clear empties the list and puts every condition back to the same
 * defaults the field initialisers give, so one instance can be reused for a new search.
 */
package jp.co.alridor.smartGLINK.search;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.util.Log4z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ルート検索データ格納クラス。
 */
public class FreeNaviRouteSearch {

    /** 所要時間優先 */
    public static final String ROUTE_CONDITION_TIME = "1";

    /** 距離優先 */
    public static final String ROUTE_CONDITION_DISTANCE = "0";

    /** スマートIC対応 */
    public static final String ROUTE_SMARTIC_ENABLED = "0";

    /** スマートIC未対応 */
    public static final String ROUTE_SMARTIC_DISABLED = "1";

    /** 車種：軽自動車 */
    public static final String ROUTE_CAR_TYPE_LIGHT = "light";

    /** 車種：普通自動車 */
    public static final String ROUTE_CAR_TYPE_NORMAL = "normal";

    /** 車種：large */
    public static final String ROUTE_CAR_TYPE_LARGE = "large";

    /** 車種：中型自動車 */
    public static final String ROUTE_CAR_TYPE_MIDDLE = "middle";

    /** 車種：big */
    public static final String ROUTE_CAR_TYPE_BIG = "big";

    /** 車で案内 */
    public static final String ROUTE_SEARCH_BY_CAR = "0";
    
    /** 徒歩で案内 */
    public static final String ROUTE_SEARCH_BY_WALK = "1";

    /** 配列で与えられたデータを格納するためのALL配列 */
    private ArrayList<JSONObject> mData = new ArrayList<JSONObject>();

    /** ルート検索条件：車か徒歩か */
    private String mRouteType = ROUTE_SEARCH_BY_CAR;
    
    /** ルート検索条件：所要時間優先か距離優先か */
    private String mCondition = ROUTE_CONDITION_DISTANCE;

    /** ルート検索条件：スマートIC利用有無 */
    private String mSmartIc = ROUTE_SMARTIC_DISABLED;

    /** ルート検索条件：車種 */
    private String mCarType = ROUTE_CAR_TYPE_NORMAL;


    /**
     * 検索データ格納配列追加
     * @param strlat 取得データ
     * @param strlon 取得データ
     * @return 検索データ格納配列の現在の数
     * @throws JSONException JSONExceptionが発生したときにthrow
     */
    public int add(String strlat,String strlon) throws JSONException {
        // A null or blank latitude or longitude empties every point stored so far rather than
        // skipping just this one, and 0 is returned so the caller sees an empty list.
        try {
            if(strlat == null || strlat.trim().length() <= 0){
                mData.clear();
                return 0;
            }
            if(strlon == null || strlon.trim().length() <= 0){
                mData.clear();
                return 0;
            }
            // Both values are stored as the strings given, under the keys "lat" and "lon", with no
            // numeric check.
            JSONObject obj = new JSONObject();
            obj.put("lat", strlat);
            obj.put("lon", strlon);
            mData.add(obj);
            // Returns the new total, not 1: adding a third point to a list holding two returns 3.
            return mData.size();
        } catch (JSONException e) {
            // The failure is logged and then rethrown, so the caller still has to handle
            // JSONException.
            e.printStackTrace();
            if(e.getMessage() != null){
                Log4z.error("FreeNaviRouteSearch:add", e.getMessage());
            }else{
                Log4z.error("FreeNaviRouteSearch:add", "JSONException");
            }
            throw e;
        }
    }

    /**
     * データ削除
     */
    public void clear() {
        // These reset values match the field initialisers, so after clear the object behaves as if
        // it had just been constructed.
        if (mData != null) {
            mData.clear();
        }
        mRouteType = ROUTE_SEARCH_BY_CAR;
        mCondition = ROUTE_CONDITION_DISTANCE;
        mSmartIc = ROUTE_SMARTIC_DISABLED;
        mCarType = ROUTE_CAR_TYPE_NORMAL;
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
        // The empty string is the result whenever the lookup fails, so a caller cannot tell a
        // missing key from a stored empty value.
        String ret = "";
        try {
            // getJSONItem returns null for an index out of range; the call on null then throws,
            // and that is caught below, so a bad index also yields "".
            ret = getJSONItem(i).getString(name);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log4z.error("FreeNaviSearchResult:getItem", e.getMessage());
            } else {
                Log4z.error("FreeNaviSearchResult:getItem", "Exception");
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
            // Reads element no of the array stored under name; a missing key, a non-array value or
            // an index out of range all fall through to the catch and give "".
            JSONArray array = getJSONItem(i).getJSONArray(name);
            ret = array.getString(no);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log4z.error("FreeNaviSearchResult:getItem", e.getMessage());
            } else {
                Log4z.error("FreeNaviSearchResult:getItem", "Exception");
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
            // The element must be a JSON object; any other type fails the cast, and that failure
            // is caught like the others.
            JSONObject sub_json = (JSONObject) array.get(no);
            ret = sub_json.getString(sub);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log4z.error("FreeNaviSearchResult:getItem", e.getMessage());
            } else {
                Log4z.error("FreeNaviSearchResult:getItem", "Exception");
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
            // An index outside 0..size()-1 throws here; it is logged and null is returned instead
            // of propagating.
            ret = mData.get(i);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                Log4z.error("FreeNaviSearchResult:getJSONItem", e.getMessage());
            } else {
                Log4z.error("FreeNaviSearchResult:getJSONItem", "Exception");
            }
        }
        return ret;
    }

    /**
     * 検索条件：車／徒歩で設定
     * @param type
     */
    public void setRouteType(String type) {
        // No check is made against the ROUTE_SEARCH_BY_ constants; any string, including null, is
        // kept as given.
        mRouteType = type;
    }

    /**
     * 取得
     * @return 検索条件：車か徒歩か
     */
    public String getRouteType() {
        return mRouteType;
    }

    /**
     * 検索条件：所要時間優先か距離優先かを設定
     * @param condition
     */
    public void setCondition(String condition) {
        // Accepts any string; ROUTE_CONDITION_TIME and ROUTE_CONDITION_DISTANCE are the defined
        // values.
        mCondition = condition;
    }

    /**
     * 取得
     * @return 検索条件：所要時間優先か距離優先か
     */
    public String getCondition() {
        return mCondition;
    }

    /**
     * 検索条件：スマートIC利用有無を設定
     * @param enabled
     */
    public void setSmartIc(String enabled) {
        // Note the inverted coding: "0" means smart IC enabled and "1" disabled, the opposite of
        // the route condition pair.
        mSmartIc = enabled;
    }

    /**
     * 取得
     * @return 検索条件：スマートIC利用有無
     */
    public String getSmartIc() {
        return mSmartIc;
    }
 
    /**
     * 検索条件：車種を設定
     * @param type
     */
    public void setCarType(String type) {
        // Accepts any string; the ROUTE_CAR_TYPE_ constants give the defined car types.
        mCarType = type;
    }

    /**
     * 取得
     * @return 検索条件：車種
     */
    public String getCarType() {
        return mCarType;
    }
}
