/*
 * Pairs a pixel position with angle data for a UI mark; both objects are created with the mark and
 * never replaced here, so each getter returns that same instance.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ZNUI_UI_MARK_DATA {
	private JNITwoLong stPixInfo = new JNITwoLong();    // ピクセル座標位置情報
    private ZNUI_ANGLE_DATA stAngle = new ZNUI_ANGLE_DATA();// 角度情報

    
    
    /**
     * stPixInfoを取得
     * @return stPixInfo
     */
    public JNITwoLong getPixInfo() {
        return stPixInfo;
    }

    
    /**
     * stAngleを取得
     * @return stAngle
     */
    public ZNUI_ANGLE_DATA getAngle() {
        return stAngle;
    }
}
