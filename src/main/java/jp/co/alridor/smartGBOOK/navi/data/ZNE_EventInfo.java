package jp.co.alridor.smartGBOOK.navi.data;

/**
 * 交差点や分岐点の車オーバレイ表示のためのイベント情報
 */
public class ZNE_EventInfo {
    /**
     * No setters exist here, so all three values read 0 unless written from outside this class.
     * None is range checked.
     */
    private long ulnInAbsLinkID;		//< [4] 分岐on in リンク
	private long ulnOutAbsLinkID;		//< [4] 分岐on out リンク
	private long ulnDistMeterFromSt;		//< [4] 経路探索始点からのイベント距離
    /**
     * 分岐on in リンク
     * 
     * @return in link
     * 
     */
    public long getUlnInAbsLinkID(){
        return this.ulnInAbsLinkID;
    }

    /**
     * 分岐on out リンク
     * 
     * @return out link
     * 
     */
    public long getUlnOutAbsLinkID(){
        return this.ulnOutAbsLinkID;
    }
    /**
     * 経路探索始点からのイベント距離
     * 
     * @return event distance meter
     * 
     */
    public long getUlnDistMeterFromSt(){
        return this.ulnDistMeterFromSt;
    }
}
