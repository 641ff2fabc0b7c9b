/*
 * Holds lane guidance data: a validity flag, lane counts, exit information and an arrow-flag
 * array; only the array can be changed from this class.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ZNE_LaneGuideInfo {
    private int iValid; //< [2] データ有効/無効フラグ (0：無効 1：有効)
    private int cLeftAddLaneNum; //< [1] 左側 増加車線数 
    private int cRightAddLaneNum; //< [1] 右側 増加車線数 
    private int cLeftReduceLaneNum; //< [1] 左側 削減車線数 
    private int cRightReduceLaneNum; //< [1] 右側 削減車線数 
    private int cEnterLaneNum; //< [1] 進入方向車線数 
    private int cExitGuideDir; //< [1] 退出誘導方向 
    private int sExitLaneFlag; //< [2] 退出車線フラグ
    /**
     * Stays null until initAucArrowFlag allocates it; the field comment points to 16 entries.
     */
    private int[] aucArrowFlag; // < [16] レーンガイド表示情報 arrow
    
    /**
     * Replaces any earlier array with size zeroed ints, so arrow flags set before the call are
     * lost.
     */
    public void initAucArrowFlag(int size){
    	this.aucArrowFlag = new int [size];
    }
	public int getIValid() {
		return this.iValid;
	}
	public int getCLeftAddLaneNum() {
		return this.cLeftAddLaneNum;
	}
	public int getCRightAddLaneNum() {
		return this.cRightAddLaneNum;
	}
	public int getCLeftReduceLaneNum() {
		return this.cLeftReduceLaneNum;
	}
	public int getCRightReduceLaneNum() {
		return this.cRightReduceLaneNum;
	}
	public int getCEnterLaneNum() {
		return this.cEnterLaneNum;
	}
	public int getCExitGuideDir() {
		return this.cExitGuideDir;
	}
	public int getSExitLaneFlag() {
		return this.sExitLaneFlag;
	}
	/**
	 * Returns the array itself, so a caller's writes change this object, and it is null if
	 * initAucArrowFlag was never called.
	 */
	public int[] getAucArrowFlag() {
		return this.aucArrowFlag;
	}
}
