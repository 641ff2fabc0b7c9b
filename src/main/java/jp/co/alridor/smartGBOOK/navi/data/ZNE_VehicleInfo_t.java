package jp.co.alridor.smartGBOOK.navi.data;

public class ZNE_VehicleInfo_t {
	/**
	 * Per its comment, 0 is invalid and 1 valid. No setters exist, so stPos and stRoadType are
	 * null and the ints 0 unless written from outside this class.
	 */
	private int iValid;		/// < [4] vehicle info valid information(0: invalid, 1: valid)
    private JNITwoLong stPos;		/// < [8] * vehicle information coordinate 
    private JNITwoInt stRoadType;	/// < [8] * vehicle information road type 
    private int tollFlag;		/// < [4] toll road flag  

    
    /**
     * iValidを取得
     * @return iValid
     */
    public int getValid() {
        return iValid;
    }

    
    /**
     * stPosを取得
     * @return stPos
     */
    public JNITwoLong getstPos() {
        return stPos;
    }

    
    /**
     * stRoadTypeを取得
     * @return stRoadType
     */
    public JNITwoInt getRoadType() {
        return stRoadType;
    }

    
    /**
     * tollFlagを取得
     * @return tollFlag
     */
    public int getTollFlag() {
        return tollFlag;
    }
}
