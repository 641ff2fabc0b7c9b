package jp.co.alridor.smartGBOOK.navi.data;

/**
 * JNI出力用 byte 値の入れ物 (地図レベルなど)。
 */
public class JNIByte {
	byte m_bScale;

	public byte getM_bScale() {
		return m_bScale;
	}
}
