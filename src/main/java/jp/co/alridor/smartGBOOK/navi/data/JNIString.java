package jp.co.alridor.smartGBOOK.navi.data;

/**
 * JNI出力用の文字列の入れ物 (住所・名称・ファイル名など、エンジンが m_StrAddressString に書き込む)。
 */
public class JNIString {
	String m_StrAddressString;

	public String getM_StrAddressString() {
		return m_StrAddressString;
	}
}
