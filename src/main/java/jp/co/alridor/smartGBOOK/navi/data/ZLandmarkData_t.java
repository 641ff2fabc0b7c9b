/*
 * Describes a landmark image: its width and height in dots, a pixel buffer, and a per-pixel count
 * flag.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ZLandmarkData_t {
	private short	sWidth;				/*	幅dot数	*/
    private short	sHeight;				/*  高さdot数	*/
    private int[]	SPixRGBA32;		/*	画像バッファ（4*width*height）byte		*/
	private short	ucBitCountParPixel;		/*	1ピクセルにつきADARSカラー配列長（フラグ）	*/

    /**
     * Replaces any earlier buffer with size zeroed ints; by the field comment, a 16x16 image needs
     * 4*16*16 = 1024.
     */
    public void initSPixRGBA32(int size){
    	this.SPixRGBA32 = new int [size];
    }
	public short getSWidth() {
		return this.sWidth;
	}
	public short getSHeight() {
		return this.sHeight;
	}
	/**
	 * Returns the buffer itself, not a copy, and it is null until initSPixRGBA32 runs.
	 */
	public int[] getSPixRGBA32() {
		return this.SPixRGBA32;
	}
	public short getUcBitCountParPixel() {
		return this.ucBitCountParPixel;
	}
	public void setUcBitCountParPixel(short ucBitCountParPixel) {
		this.ucBitCountParPixel=ucBitCountParPixel;
		return;
	}
}
