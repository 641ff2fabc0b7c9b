/*
 * Carries one icon's flag, longitude, latitude and layer ID; the class never assigns these fields,
 * so each getter returns 0 unless they are set from outside.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**
 * PoiIconInfo
 *
 * アイコンの地点と、アイコン情報を取得
 */
public class PoiIconInfo {
    private long lFlag;     // フラグ
    private long lLon;      // アイコンの経度
    private long lLat;      // アイコンの緯度
    private long lLayerID;  // アイコンID

    public long getLFlag() {
        return lFlag;
    }
    public long getLLon() {
        return lLon;
    }
    public long getLLat() {
        return lLat;
    }
    public long getLLayerID() {return  lLayerID; }
}
