package jp.co.alridor.smartGBOOK.navi.data;

/**
 * JNI入出力用の座標 (経度 m_lLong・緯度 m_lLat、ミリ秒)。
 */
public class JNITwoLong {
	long m_lLong;
	long m_lLat;

	public long getM_lLong() {
		return m_lLong;
	}

	public void setM_lLong(long lLong) {
		m_lLong = lLong;
	}

	public long getM_lLat() {
		return m_lLat;
	}

	public void setM_lLat(long lLat) {
		m_lLat = lLat;
	}
}
