/*
 * Groups a car/man mode, a search type and an array of route points used for guidance.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/**
 * 案内経路交差点情報
 */
public class ZNE_GuideRoutePoint {
    private int iCarManMode;
    private int iSearchType;
    /**
     * Starts as eight null slots; setStGuidePoint replaces the whole array, so its length then
     * follows the caller's array.
     */
    private ZNE_RoutePoint[] stGuidePoint = new ZNE_RoutePoint[8];

    public void setISearchType(final int iSearchType) {
        this.iSearchType = iSearchType;
    }

    public int getISearchType() {
        return this.iSearchType;
    }

    public void setICarManMode(final int iCarManMode) {
        this.iCarManMode = iCarManMode;
    }

    public int getICarManMode() {
        return this.iCarManMode;
    }

    /**
     * Stores the caller's array without copying it, so later edits by the caller show through
     * here.
     */
    public void setStGuidePoint(final ZNE_RoutePoint[] stGuidePoint) {
        this.stGuidePoint = stGuidePoint;
    }

    public ZNE_RoutePoint[] getStGuidePoint() {
        return this.stGuidePoint;
    }
}
