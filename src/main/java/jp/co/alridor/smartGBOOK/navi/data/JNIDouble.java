package jp.co.alridor.smartGBOOK.navi.data;

/**
 * JNI出力用 double 値の入れ物 (地図縮尺など)。
 */
public class JNIDouble {
	double m_dCommon;

	public double getM_dCommon() {
		return m_dCommon;
	}
}
