/*
 * Holds hours and minutes, both starting at 0; the class has no setters.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ZNUI_TIME
{
    private int nHouer = 0;
    private int nMinute = 0;
    public int getNHouer()
    {
        return nHouer;
    }
    public int getNMinute()
    {
        return nMinute;
    }
}
