package jp.co.alridor.smartGBOOK.navi.data;

/**
 * 経路案内コールバック引数
 */
public class ZNE_RouteInfo_t {
    private int iRouteSearchType; //< [4] Search condition
    private ZNE_RouteInfoGuidePoint_t[] stGuidePoint; //< Guidance points
    private int iViaValidCount; //< [4] Valid via point count
    /**
     * Has no initialiser, so getStPos can return null.
     */
    private JNITwoLong stPos; //< [8] Coordinate(virtual position)

    public ZNE_RouteInfo_t(){
        // Seven slots, all null until filled. The getter returns this same array, so check each
        // slot before use.
        stGuidePoint = new ZNE_RouteInfoGuidePoint_t[7];
    }

    /**
     * 経路探索条件を取得
     * @return 経路探索条件
     */
    public int getIRouteSearchType() {
        return iRouteSearchType;
    }

    /**
     * 案内地点情報を取得
     * @return 案内地点情報
     */
    public ZNE_RouteInfoGuidePoint_t[] getRouteInfoGuidePoint() {
        return stGuidePoint;
    }

    /**
     * 有効経由地数を取得
     * @return 有効経由地数
     */
    public int getIViaValidCount() {
        return iViaValidCount;
    }

    /**
     * 座標を取得
     * @return stPos 座標
     */
    public JNITwoLong getStPos() {
        return stPos;
    }
}
