/*
 * Stores the results of a free-word search: add parses a JSON response, appends each element of
 * its "item" array to the item list and, when asked, builds a matching pin entry for the map. Pins
 * are kept in a second list with pintype "2", while a single drop pin with pintype "0" is kept
 * apart and updated in place by putDropPin. clear empties items, pins and the search word but
 * keeps the drop pin and button state; clearAll also drops those two. Items are read by index
 * through getJSONItem and the getItem overloads, which return null or "" on failure instead of
 * throwing.
 */
package jp.co.alridor.smartGLINK.search;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.util.Log4z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * フリーワード検索結果データ格納クラス。
 */
public class FreeNaviSearchResult {

    /** 配列で与えられたデータを格納するためのALL配列(item検索結果) */
    private ArrayList<JSONObject> mData = new ArrayList<JSONObject>();
    /** 検索していたFreeWord */
    private String mWord = null;
    /** 配列で与えられたデータを格納するためのALL配列(表示ピンデータ) */
    private ArrayList<JSONObject> mPinData = new ArrayList<JSONObject>();
    /** ドロップピンを表すデータ */
    private JSONObject mDropData = null;
    /** ボタン押下状態 */
    private String mBtState = null;
    
    /**
     * 検索データ格納配列追加
     * @param response 取得データ
     * @return 今回追加したデータ数
     * @throws JSONException JSONExceptionが発生したときにthrow
     */
    public int add(String response) throws JSONException {
        // Delegates with isAdd false, so only the item list grows and no pin entries are created.
        return add(response,false);
    }

    /**
     * 検索データ格納配列追加
     * @param response 取得データ
     * @param isAdd ピン表示情報も追加するかどうか
     * @return 今回追加したデータ数
     * @throws JSONException JSONExceptionが発生したときにthrow
     */
    public int add(String response, boolean isAdd) throws JSONException {
        try {
            // A null or blank response skips parsing and falls through to return 0 with nothing
            // changed.
            if (response != null && response.trim().length() > 0) {
                // Malformed JSON throws JSONException here; it is logged and rethrown by the catch
                // below.
                JSONObject obj = new JSONObject(response);
                JSONArray array;
                int i = 0;
                // item
                if (obj.has("item")) {
                    array = obj.getJSONArray("item");
                } else {
                    Log4z.trace("FreeNaviSearchResult:add", "item\u306a\u3057");
                    // A response without "item" adds nothing and returns 0, leaving earlier
                    // results in place.
                    return 0;
                }
                // item
                if (array.length() <= 0) {
                    Log4z.trace("FreeNaviSearchResult:add", "検索結果０件");
                    return 0;
                } else{
                	Log4z.trace("FreeNaviSearchResult:add", "検索結果" + array.length() + "件");
                }
                //検索結果データ格納とピンデータ作成
                JSONObject temp;
                for (i = 0; i < array.length(); i++) {
                    // Each element is re-parsed from its text, so the stored object is a separate
                    // copy; an element that is not a JSON object makes this throw.
                    temp = new JSONObject(array.get(i).toString());
                    mData.add(temp);
                    
                    //ピン表示情報作成
                    if(isAdd){
    					// Each pin field defaults to "" when the item lacks the key, so every pin
    					// has all five fields; note the item key "poiName" is stored under
    					// "poiname" in the pin.
    					String lat = "";
    					String lon = "";
    					String poiname = "";
    					String address = "";
    					String strTel  = "";
    					
                        if(temp.has("lat")){
                        	lat = temp.getString("lat");
                        }
                        if(temp.has("lon")){
                        	lon = temp.getString("lon");
                        }
                        if(temp.has("poiName")){
                        	poiname = temp.getString("poiName");
                        }
                        if(temp.has("address")){
                        	address = temp.getString("address");
                        }
                        if(temp.has("tel")){
                        	strTel  = temp.getString("tel");
                        }
                        
                        //ピン表示情報追加
                        addSearchPin(lat,lon,poiname,address,strTel);
                     }
                }
                // Returns only the number of items in this response: a response with 5 items
                // returns 5 even if 10 were stored before, because add appends and never clears.
                return i;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(e.getMessage() != null){
                Log4z.error("FreeNaviSearchResult:add", e.getMessage());
            }else{
                Log4z.error("FreeNaviSearchResult:add", "JSONException");
            }
            throw e;
        }
        // Reached only for a null or blank response.
        return 0;
    }

    /**
     * ピン表示データ追加
     * @param strlat 取得データ
     * @param strlon 取得データ
     * @param poiname 取得データ
     * @param address 取得データ
     * @param strTel 取得データ
     * @return 追加したデータ数(1)
     * @throws JSONException JSONExceptionが発生したときにthrow
     */
    public int addSearchPin(String strlat,String strlon,String poiname,String address,String strTel) throws JSONException {
        try {
        	JSONObject objPin = new JSONObject();
        	objPin.put("lat", strlat);
        	objPin.put("lon", strlon);
        	objPin.put("poiname", poiname);
        	objPin.put("address", address);
        	objPin.put("tel", strTel);
        	// pintype "2" marks search result pins, as opposed to "0" used for the drop pin.
        	objPin.put("pintype", "2");
            mPinData.add(objPin);
        } catch (JSONException e) {
            e.printStackTrace();
            if(e.getMessage() != null){
                Log4z.error("FreeNaviSearchResult:addSearchPin", e.getMessage());
            }else{
                Log4z.error("FreeNaviSearchResult:addSearchPin", "JSONException");
            }
            throw e;
        }
        // Always 1 on success, since exactly one pin is appended per call.
        return 1;
    }
    
    /**
     * データ設定
     * 引数で渡された座標をドロップピンとしてJSON形式で格納する
     * @param strlat 緯度
     * @param strlon 経度
     * @return 格納されたデータ件数を返す
     * @throws JSONException JSONException発生時にthrow
     */
    public int putDropPin(String strlat,String strlon) throws JSONException {
        // 引数の未入力チェック
        if (strlat == null || strlat.equals("")) {
            // A null or empty coordinate returns 0 and leaves any existing drop pin unchanged;
            // unlike the item checks, a string of spaces is accepted here.
            return 0;
        }
        if (strlon == null || strlon.equals("")) {
            return 0;
        }
        try{
        	// The object is created once with pintype "0"; later calls only overwrite lat and lon,
        	// so there is at most one drop pin.
        	if (mDropData == null) {
        		mDropData = new JSONObject();
        		mDropData.put("pintype", "0");
        	}
        	mDropData.put("lat", strlat);
        	mDropData.put("lon", strlon);
        }catch (JSONException e) {
            e.printStackTrace();
            if(e.getMessage() != null){
                Log4z.error("FreeNaviSearchResult:putDropPin", e.getMessage());
            }else{
                Log4z.error("FreeNaviSearchResult:putDropPin", "JSONException");
            }
            throw e;
        }
        return 1;
    }
    /**
     * データ削除
     */
    public void clear() {
        // Only items, pins and the word are reset; the drop pin and button state survive until
        // clearAll.
        if (mData != null) {
            mData.clear();
        }
        if (mPinData != null) {
        	mPinData.clear();
        }
        mWord = null;
    }

    /**
     * データ削除
     */
    public void clearAll() {
    	// Resets the two fields that clear leaves alone, then runs clear for the rest.
    	mDropData  = null;
    	mBtState = null;
        this.clear();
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
            // Any failure, including a null item from a bad index, is caught and leaves the result
            // as "".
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
            JSONArray array = getJSONItem(i).getJSONArray(name);
            // Reads element no of the array stored under name; every failure yields "".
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
            // The array element must be a JSON object; a failed cast is caught like other errors.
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
            // An index out of range is logged and null is returned.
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
     * 検索フリーワードを設定
     * @param word
     */
    public void setWord(String word) {
        mWord = word;
    }

    /**
     * 検索フリーワードを取得
     * @return フリーワード
     */
    public String getWord() {
        return mWord;
    }
    
    /**
     * Pinデータ取得
     * 内部のリストを直接返す
     * @return データ
     */
    public ArrayList<JSONObject> getSearchPin() {
        // The internal list itself is returned, so changes the caller makes to it change the
        // stored pins, and later clear calls empty the caller's reference too.
        return mPinData;
    }

    /**
     * ドロップピンデータ取得
     * ドロップピンは1件のみ
     * @return データ
     */
    public JSONObject getDropPin() {
        // Null until putDropPin succeeds and again after clearAll.
        return mDropData;
    }
    
    /**
     * ボタン押下状態を設定
     * @param btState
     */
    public void setButtonState(String btState) {
    	mBtState = btState;
    }

    /**
     * ボタン押下状態を取得
     * @return ボタン押下状態
     */
    public String getButtonState() {
        return mBtState;
    }
    
}
