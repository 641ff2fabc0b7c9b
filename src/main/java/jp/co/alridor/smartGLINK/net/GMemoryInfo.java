/*
 * Mutable holder for one point to register; requestAddMultiple reads its getters to build each
 * GMEMORY element, and requestAdd fills one from its arguments.
 */
package jp.co.alridor.smartGLINK.net;

/**
 * G-Memory登録地点情報
 * まとめて登録(02003)する地点の名称・座標・住所・電話番号を保持する。
 */
public class GMemoryInfo {

	/** 名称 */
	private String name = "";
	/** 緯度（+DD.MM.SS.ss） */
	private String lat = "";
	/** 経度（+DDD.MM.SS.ss） */
	private String lon = "";
	/** 住所 */
	private String address = "";
	/** 電話番号 */
	private String telNo = "";

	/**
	 * Every field starts as an empty string, so a point with unset fields still yields non-null
	 * values from its getters.
	 */
	public GMemoryInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelNo() {
		return telNo;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}
}
