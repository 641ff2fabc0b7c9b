package jp.co.alridor.smartGBOOK.navi.data;

public class ZNUI_IMAGE {
    private short sWidth;// int 幅dot数
    private short sHeight;// int 高さdot数
    private int[] SPixRGBA32;// unsigned char* 画像バッファ（4*width*height）byte
    
    /**
     * The size is not checked against sWidth and sHeight. Per the field comment, a 32 by 16 image
     * needs 2048 bytes.
     */
    public void initSPixRGBA32(int size){
    	this.SPixRGBA32 = new int [size];
    }
    
    /**
     * sWidthを取得
     * @return sWidth
     */
    public short getSWidth() {
        return sWidth;
    }
    
    /**
     * sHeightを取得
     * @return sHeight
     */
    public short getSHeight() {
        return sHeight;
    }
    
    /**
     * SPixRGBA32を取得
     * @return SPixRGBA32
     */
    public int[] getSPixRGBA32() {
        return SPixRGBA32;
    }
}
