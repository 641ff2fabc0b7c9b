package jp.co.alridor.smartGBOOK.navi.data;

public class ZNUI_DESTINATION_DATA {
    private long lnDistance = 0;  // 目的地までの距離
    /**
     * Created up front and never reassigned in this class, so getStTime does not return null.
     */
    private ZNUI_TIME stTime = new ZNUI_TIME();      // 目的地までの所要時間
    private long lnToll = 0;      // 目的地までの通行料金
    private long lnTotalMinute;      // 目的地までの到着時間
    
    
    /**
     * lnDistanceを取得
     * @return lnDistance
     */
    public long getLnDistance() {
        return lnDistance;
    }


    /**
     * stTimeを取得
     * @return stTime
     */
    public ZNUI_TIME getStTime() {
        return stTime;
    }


    /**
     * lnTollを取得
     * @return lnToll
     */
    public long getLnToll() {
        return lnToll;
    }


    /**
     * lnTotalMinuteを取得
     * @return lnTotalMinute
     */
    public long getLnTotalMinute() {
        return lnTotalMinute;
    }


    /**
     * lnTotalMinuteを設定
     * @param lnTotalMinute 目的地までの到着時間
     */
    public void setLnTotalMinute(long lnTotalMinute) {
        // Only the arrival minutes can be set here, and any long is stored unchecked.
        this.lnTotalMinute = lnTotalMinute;
    }
}
