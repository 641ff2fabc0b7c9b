package jp.co.alridor.smartGBOOK.navi.data;

public class ZNE_RouteGuidance_t {
	private int 	iEventCode;           /*< [4] Event code */
    private int 	iEventDetailCode;     //  [4] Event detail code
    /**
     * Null unless assigned from outside this class, since there is no setter or initialiser.
     */
    private ZNE_RouteInfoGuidePoint_t stGuidePoint;        // Guidance point
    /**
     * Declared float despite the i prefix, so fractional distances are kept and getDist returns a
     * float.
     */
    private float 	 iDist;               // [4] remaining distance to event in current route
    private int	iTargetDirection;     // [4] Route Direction(Length) information
    
    /**
     * 
     * iEventCodeを取得
     * @return iEventCode
     */
    public int getEventCode() {
        return iEventCode;
    }

    /**
     * iEventDetailCodeを取得
     * @return iEventDetailCode
     */
    public int getEventDetailCode() {
        return iEventDetailCode;
    }


    /**
     * stGuidePointを取得
     * @return stGuidePoint
     */
    public ZNE_RouteInfoGuidePoint_t getGuidePoint() {
        return stGuidePoint;
    }


    /**
     * iDistを取得
     * @return iDist
     */
    public float getDist() {
        return iDist;
    }


    /**
     * iTargetDirectionを取得
     * @return iTargetDirection
     */
    public int getTargetDirection() {
        return iTargetDirection;
    }
}
