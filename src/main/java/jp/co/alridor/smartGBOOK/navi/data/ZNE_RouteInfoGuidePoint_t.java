package jp.co.alridor.smartGBOOK.navi.data;

public class ZNE_RouteInfoGuidePoint_t {
    /**
     * Neither field has a setter or initialiser, so both are null unless written from outside this
     * class.
     */
    private String szPointName;    // < Guidance point name
    private JNITwoLong stPos; // < Guidance point coordinate

    
    /**
     * szPointNameを取得
     * @return szPointName
     */
    public String getPointName() {
        return szPointName;
    }
    
    /**
     * stPosを取得
     * @return stPos
     */
    public JNITwoLong getstPos() {
        return stPos;
    }
}
