/*
 * Fills message templates by putting a value in place of their %0 placeholder.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.data;

/**
 * 検索画面の共通処理。
 */
public class CommonMethd {

	/**
	 * メッセージの %0 を値に置き換える
	 */
	public static String reSetMsg(String value, String msg) {
		// Every occurrence of %0 is replaced, so reSetMsg("3", "%0 of %0") gives "3 of 3". A null
		// msg or null value throws NullPointerException.
		return msg.replace("%0", value);
	}

	public static String reSetMsg(int value, String msg) {
		return reSetMsg(String.valueOf(value), msg);
	}
}
