/*
 * Pairs a route count with an array of distances, one per route type.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ROUTE_DISTANCE {
    private long lnRouteCount;     // 経路数
    private JNILong[] alnDistance;  //経路種別毎の距離への参照

    /**
     * Replaces any earlier array with size null slots; each JNILong element must be filled in
     * before it is read.
     */
    public void initalnDistance(int size) {
        this.alnDistance = new JNILong [size];
    }

    /**
     * 経路数を取得
     * @return 経路数
     */
    public long getRouteCount() {
        return lnRouteCount;
    }

    /**
     * 経路種別毎の距離を取得
     * @return 経路種別毎の距離
     */
    public JNILong[] getalnDistance() {
        return alnDistance;
    }

}
