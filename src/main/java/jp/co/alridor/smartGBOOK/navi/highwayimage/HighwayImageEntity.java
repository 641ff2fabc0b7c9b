/*
 * Copies one camera-image detail into immutable id and coordinate fields for the engine.
 */
package jp.co.alridor.smartGBOOK.navi.highwayimage;

/**
 * 地図に表示する道路カメラ画像地点 (エンジンへ渡す1件分)。
 */
public class HighwayImageEntity {
	/** 情報管理ID */
	public final String informationManagementId;
	/** 緯度 (世界測地系・度) */
	public final double latitude;
	/** 経度 (世界測地系・度) */
	public final double longitude;

	public HighwayImageEntity(HighwayImageIF.HighwayImageDetail detail) {
		informationManagementId = detail.InformationManagementId;
		latitude = parse(detail.Latitude);
		longitude = parse(detail.Longitude);
	}

	private static double parse(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			// A null or non-numeric coordinate becomes 0.0 instead of failing the whole entry.
			return 0.0;
		}
	}
}
