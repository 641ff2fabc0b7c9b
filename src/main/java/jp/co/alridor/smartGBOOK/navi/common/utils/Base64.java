/*
 * Encodes bytes to Base64 with '=' padding, breaking the output after every 76 characters and
 * ending any partial last line with a newline. The flags argument is ignored, and empty input
 * gives an empty string.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

/**
 * Base64 符号化 (android.util.Base64 のない古い端末用)。76文字ごとに改行する。
 */
public class Base64 {

	private static final char[] TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	private static final int LINE_LENGTH = 76;

	/**
	 * @param input 符号化するデータ
	 * @param flags 0 (改行あり・パディングあり)
	 */
	public static String encodeToString(byte[] input, int flags) {
		StringBuilder out = new StringBuilder();
		int lineLength = 0;
		// Each 3-byte group yields 4 characters, and missing bytes count as 0 with their output
		// slots replaced by '='. For example, the single byte 0xFF gives table indices 63 and 48,
		// followed by '=='.
		for (int i = 0; i < input.length; i += 3) {
			int b0 = input[i] & 0xFF;
			int b1 = i + 1 < input.length ? input[i + 1] & 0xFF : 0;
			int b2 = i + 2 < input.length ? input[i + 2] & 0xFF : 0;
			out.append(TABLE[b0 >> 2]);
			out.append(TABLE[((b0 & 0x03) << 4) | (b1 >> 4)]);
			out.append(i + 1 < input.length ? TABLE[((b1 & 0x0F) << 2) | (b2 >> 6)] : '=');
			out.append(i + 2 < input.length ? TABLE[b2 & 0x3F] : '=');
			lineLength += 4;
			if (lineLength >= LINE_LENGTH) {
				out.append('\n');
				lineLength = 0;
			}
		}
		if (lineLength > 0) {
			out.append('\n');
		}
		return out.toString();
	}
}
