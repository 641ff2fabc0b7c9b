package jp.co.alridor.smartGBOOK.navi.data;

/**
 * JNI出力用 int 値の入れ物 (エンジンが m_iCommon に値を書き込む)。
 */
public class JNIInt {
	int m_iCommon;

	public int getM_iCommon() {
		return m_iCommon;
	}
}
