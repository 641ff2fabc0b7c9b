package jp.co.alridor.smartGBOOK.navi.data;

public class ZNUI_ANGLE_DATA {
	private int iAngleNo;             //< [4] 角度番号 
    private int iReserved;           //< [4] 予約領域 
    /**
     * Declared short, so the angle is limited to -32768..32767. No normalisation happens here.
     */
    private short sAngle;   //< [2] 角度 

    
    /**
     * sAngleを取得
     * @return sAngle
     */
    public short getAngle() {
        return sAngle;
    }

    
    /**
     * iAngleNoを取得
     * @return iAngleNo
     */
    public int getAngleNo() {
        return iAngleNo;
    }


    
    /**
     * iReservedを取得
     * @return iReserved
     */
    public int getReserved() {
        return iReserved;
    }
    
    
}
