/*
 * Plain holder for one route point, with no logic. Latitude, longitude and name are read and
 * written as given, and the passed flag is an int. Date, mode and status have setters only.
 */
package jp.co.alridor.smartGBOOK.navi.route.data;

/**
 * 経路の地点 (出発地・経由地・目的地) 1つ分。座標はミリ秒の文字列。
 */
public class RouteNodeData {
	private String lat;
	private String lon;
	private String name;
	private int ipass;
	private String date;
	private String mode;
	private String status;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 通過済みか (1:通過済み) */
	public int getIpass() {
		return ipass;
	}

	public void setIpass(int ipass) {
		this.ipass = ipass;
	}

	/** 日付 */
	public void setDate(String date) {
		this.date = date;
	}

	/** 乗車モード */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/** 地点登録ステータス */
	public void setStatus(String status) {
		this.status = status;
	}
}
