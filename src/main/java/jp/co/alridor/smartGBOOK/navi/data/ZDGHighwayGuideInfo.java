package jp.co.alridor.smartGBOOK.navi.data;

public class ZDGHighwayGuideInfo {
	private String szName;                   //< [H] Next SA/PA guidance name
    private int iKindCode;                    //< [H] Next SA/PA guidance kind
    /**
     * Nothing here keeps this count equal to the unSAPAServiceCode array length.
     */
    private short unSAPAServiceCodeNum;       //< [H] Service code number of the next SA/PA guidance
    private int[] unSAPAServiceCode;          //< [H] Service information of the next SA/PA guidance is stored. 
    private long ulnDistMeter;                 //< [4] distance to next SA/PA guidance

    private long ulnTollChargeYen;             //< [4] toll charge to next TollGate
    // Latest resting time. Unit is minute.
    private long  ulnRestTimeMinute;           //< [4] resting time

    /**
     * Replaces any earlier array with a zero-filled one of the given size. A negative size throws
     * NegativeArraySizeException.
     */
    public void initUnSAPAServiceCode(int size){
    	this.unSAPAServiceCode = new int [size];
    }
    /**
     * szNameを取得
     * @return szName
     */
    public String getSzName() {
        return szName;
    }


    /**
     * iKindCodeを取得
     * @return iKindCode
     */
    public int getIKindCode() {
        return iKindCode;
    }


    /**
     * unSAPAServiceCodeNumを取得
     * @return unSAPAServiceCodeNum
     */
    public short getUnSAPAServiceCodeNum() {
        return unSAPAServiceCodeNum;
    }


    /**
     * unSAPAServiceCodeを取得
     * @return unSAPAServiceCode
     */
    public int[] getUnSAPAServiceCode() {
    	// Null until initUnSAPAServiceCode runs. The internal array is returned, so writes by the
    	// caller change this object.
    	return unSAPAServiceCode;
     }


    /**
     * ulnDistMeterを取得
     * @return ulnDistMeter
     */
    public long getUlnDistMeter() {
        return ulnDistMeter;
    }


    /**
     * ulnTollChargeYenを取得
     * @return ulnTollChargeYen
     */
    public long getUlnTollChargeYen() {
        return ulnTollChargeYen;
    }


    /**
     * ulnRestTimeMinuteを取得
     * @return ulnRestTimeMinute
     */
    public long getUlnRestTimeMinute() {
        return ulnRestTimeMinute;
    }


    /**
     * ulnRestTimeMinuteを設定
     * @param ulnRestTimeMinute 休憩時間(分)
     */
    public void setUlnRestTimeMinute(long ulnRestTimeMinute) {
        // Only the resting time has a setter here, and any long, including a negative one, is
        // stored unchecked.
        this.ulnRestTimeMinute = ulnRestTimeMinute;
    }
}
