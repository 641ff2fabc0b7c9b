/*
 * Holds a previous and a current area name; both start null, and setting one never touches the
 * other.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ZCT_AreaName {
	private String preAreaName;
	private String curAreaName;
	public String getPreAreaName() {
		return this.preAreaName;
	}
	public void setPreAreaName(String preAreaName)
	{
		this.preAreaName=preAreaName;
		return;
	}
	public String getCurAreaName() {
		return this.curAreaName;
	}
	public void setCurAreaName(String curAreaName) {
		this.curAreaName=curAreaName;
		return;
	}
}
