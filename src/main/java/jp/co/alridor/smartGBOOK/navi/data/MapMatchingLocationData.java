package jp.co.alridor.smartGBOOK.navi.data;

/**
 * マップマッチング後の自車位置情報 (エンジンが値を入れる)。
 */
public class MapMatchingLocationData {
	/** 自車速度 (km/h) */
	public int speed;
}
