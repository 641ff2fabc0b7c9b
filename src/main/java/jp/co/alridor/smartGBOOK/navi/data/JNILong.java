package jp.co.alridor.smartGBOOK.navi.data;

/**
 * JNI出力用 long 値の入れ物 (エンジンが lcount に値を書き込む)。
 */
public class JNILong {
	public long lcount;

	public long getLcount() {
		return lcount;
	}
}
