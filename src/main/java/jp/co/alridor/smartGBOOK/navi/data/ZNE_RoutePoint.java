/*
 * Describes one route point: its name, a passed value, a point type and a coordinate pair, each
 * with a plain getter and setter.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class ZNE_RoutePoint {
	private String szPointName;
    private int iPassed;
    private int iPointType;
    private JNITwoLong stPos;

	public void setSzPointName(String szPointName) {
		this.szPointName = szPointName;
	}

	public String getSzPointName() {
		return szPointName;
	}

	public void setIPassed(int iPassed) {
		this.iPassed = iPassed;
	}

	public int getIPassed() {
		return iPassed;
	}

	public void setIPointType(int iPointType) {
		this.iPointType = iPointType;
	}

	public int getIPointType() {
		return iPointType;
	}

	/**
	 * Keeps the caller's JNITwoLong reference, so later changes to that object also move this
	 * point.
	 */
	public void setStPos(JNITwoLong stPos) {
		this.stPos = stPos;
	}

	public JNITwoLong getStPos() {
		return stPos;
	}
}
