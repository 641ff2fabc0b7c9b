/*
 * Stateless static helpers used across the app: trimming and XML escaping, lenient number parsing,
 * reformatting digit strings as display dates, URL encoding and cleanup, checks for digits,
 * full-width text and Shift_JIS encodability, version comparison, and degree-to-DMS conversion.
 * Most helpers turn null into "", 0 or false instead of throwing. Several date formatters first
 * strip every non-digit character through digits, so separators in the input do not matter.
 */
package jp.co.alridor.smartGLINK.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.provider.Settings;

/**
 * 共通ユーティリティ (文字列の整形・変換・入力チェック)
 */
public final class Utility {

	// 全角スペース
	private static final char ZENKAKU_SPACE = '\u3000';

	// 値なしを表す文字列
	private static final String NO_VALUE = "NO_VALUE";

	// 外部ブラウザ指定パラメータ
	private static final String EXBROWSE = "exbrowse=true";

	private Utility() {
	}

	/**
	 * 前後の空白(半角・全角)を除去する
	 * @param context コンテキスト
	 * @param str 対象文字列
	 * @return 除去後の文字列 (nullの場合は空文字)
	 */
	public static String trim(Context context, String str) {
		if (str == null) {
			return "";
		}
		int start = 0;
		int end = str.length();
		// Characters up to U+0020 (ASCII control characters and space) and the full-width space
		// U+3000 count as blank. An all-blank string ends with start == end and returns "".
		while (start < end && isSpace(str.charAt(start))) {
			start++;
		}
		while (end > start && isSpace(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(start, end);
	}

	private static boolean isSpace(char c) {
		return c <= ' ' || c == ZENKAKU_SPACE;
	}

	/**
	 * 緯度経度(度)を小数点以下6桁の文字列にする
	 * @return 変換できない場合は空文字
	 */
	public static String formatDouble(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "";
		}
		// Locale.US keeps the decimal point a '.' whatever the device locale; for example 35.5
		// becomes "35.500000".
		return String.format(Locale.US, "%.6f", value);
	}

	/**
	 * XMLエスケープ
	 * @return エスケープ後文字列 (nullの場合は空文字)
	 */
	public static String escape(String str) {
		if (str == null) return "";
		// & is replaced first. Done later, it would also rewrite the & of the entities just
		// produced, turning &lt; into &amp;lt;. Example: a<b&c becomes a&lt;b&amp;c.
		str = str.replace("&", "&amp;");
		str = str.replace(">", "&gt;");
		str = str.replace("<", "&lt;");
		str = str.replace("\"", "&quot;");
		str = str.replace("'", "&apos;");
		return str;
	}

	/**
	 * escape後の文字列の改行を文字参照にする
	 * @return 変換後文字列 (nullの場合は空文字)
	 */
	public static String escape2(String str) {
		if (str == null) return "";
		// Meant to run after escape, because escape would turn the & of &#13; into &amp;.
		str = str.replace("\r", "&#13;");
		str = str.replace("\n", "&#10;");
		return str;
	}

	/**
	 * 整数に変換する (変換できない場合は0)
	 */
	public static int parseInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			try {
				// Fallback for decimal or out-of-range text. The double is cast to int, which
				// truncates toward zero ("12.9" gives 12, "-1.5" gives -1) and clamps to the int
				// range ("3000000000" gives Integer.MAX_VALUE). Text that neither parser accepts,
				// "" included, gives 0.
				return (int) Double.parseDouble(str.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * 実数に変換する (変換できない場合は0)
	 */
	public static double parseDouble(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 日時(yyyyMMddHHmmss)を表示用(yyyy/MM/dd HH:mm)にする
	 * @return 日時でない場合はそのまま
	 */
	public static String formatDateGLink(String date) {
		String d = digits(date);
		// With fewer than 12 digits the input comes back unchanged. Otherwise digits 0-3, 4-5,
		// 6-7, 8-9 and 10-11 become year, month, day, hour and minute, and seconds and anything
		// after them are dropped.
		if (d.length() < 12) {
			return date == null ? "" : date;
		}
		return d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6, 8)
				+ " " + d.substring(8, 10) + ":" + d.substring(10, 12);
	}

	/**
	 * 日時(yyyyMMdd...)を表示用の日付(yyyy/MM/dd)にする
	 * @return 日付でない場合はそのまま
	 */
	public static String formatDateDateGLink(String date) {
		String d = digits(date);
		// Needs at least 8 digits; the first 8 become yyyy/MM/dd and any time digits are ignored.
		if (d.length() < 8) {
			return date == null ? "" : date;
		}
		return d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6, 8);
	}

	/**
	 * 日時(yyyyMMddHHmm...)を表示用にする(月日時の先頭0は空白にする 例:2013/ 4/ 1  9:05)
	 * @return 日時でない場合はそのまま
	 */
	public static String formatDateSpacePadding(String date) {
		String d = digits(date);
		if (d.length() < 12) {
			return date == null ? "" : date;
		}
		return d.substring(0, 4) + "/" + spacePad(d.substring(4, 6)) + "/" + spacePad(d.substring(6, 8))
				+ " " + spacePad(d.substring(8, 10)) + ":" + d.substring(10, 12);
	}

	private static String spacePad(String twoDigits) {
		// Only a leading zero is replaced: "04" becomes " 4" and "10" stays. The year and minutes
		// are never padded.
		return twoDigits.startsWith("0") ? " " + twoDigits.substring(1) : twoDigits;
	}

	/**
	 * OPS受信日時(DATE+TIME)を表示用にする (yyyy/MM/dd HH:mm、時刻がなければ日付のみ)
	 */
	public static String formatDate(String date) {
		String d = digits(date);
		// At least 12 digits means date and time are both present; 8 to 11 digits give the date
		// only; fewer return the input as is.
		if (d.length() >= 12) {
			return formatDateGLink(d);
		}
		if (d.length() >= 8) {
			return formatDateDateGLink(d);
		}
		return date == null ? "" : date;
	}

	/**
	 * 日付(yyyyMMdd または yyyy/MM/dd)を表示用(yyyy/MM/dd)にする
	 * @return 整形できない場合は空文字
	 */
	public static String formatCangeDate(String date) {
		if (date == null) {
			return "";
		}
		// Unlike digits, this removes only slashes, so the rest must be exactly 8 ASCII digits; a
		// dash-separated date returns "".
		String d = date.trim().replace("/", "");
		if (d.length() != 8 || !isNum(d)) {
			return "";
		}
		return d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6, 8);
	}

	/**
	 * Keeps ASCII 0-9 only, so full-width digits are dropped; null gives "".
	 */
	private static String digits(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 外部ブラウザ用URL (exbrowse=true パラメータを取り除く)
	 */
	public static String urlExternal(String url) {
		if (url == null) {
			return "";
		}
		// Three replacements in this order. A first parameter followed by others becomes "?" so
		// the rest stay attached ("page?exbrowse=true&a=1" becomes "page?a=1"). A non-first one is
		// cut together with its "&". A lone one is cut together with its "?".
		String result = url.replace("?" + EXBROWSE + "&", "?");
		result = result.replace("&" + EXBROWSE, "");
		result = result.replace("?" + EXBROWSE, "");
		return result;
	}

	/**
	 * POI住所の整形 ("NO_VALUE"は空文字に変換)
	 */
	public static String poiAddressFormat(String address) {
		if (address == null || address.equals(NO_VALUE)) {
			return "";
		}
		return address;
	}

	/**
	 * POI名称の整形 ("NO_VALUE"は空文字に変換)
	 */
	public static String poiNameFormat(String name) {
		if (name == null || name.equals(NO_VALUE)) {
			return "";
		}
		return name;
	}

	/**
	 * 電話番号チェック (数値でなければ空文字に)
	 */
	public static String isValidtelNo(String telNo) {
		// Anything that is not purely ASCII digits, including null, "" and numbers with hyphens,
		// becomes "".
		if (!isNum(telNo)) {
			return "";
		}
		return telNo;
	}

	/**
	 * 数字のみか
	 */
	public static boolean isNum(String str) {
		// Only ASCII 0-9 count, so full-width digits, signs and decimal points fail; null or "" is
		// false.
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * URLエンコード(UTF-8)
	 */
	public static String urlEncode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// URLEncoder writes a space as "+" rather than %20. On UnsupportedEncodingException
			// the input is returned unencoded.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log4z.error(e.getMessage());
			return str;
		}
	}

	/**
	 * URLデコード(UTF-8)
	 */
	public static String decode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// Catching Exception also covers the IllegalArgumentException thrown for malformed
			// escapes such as a trailing "%"; the input is then returned undecoded.
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			Log4z.error(e.getMessage());
			return str;
		}
	}

	/**
	 * 禁止文字(Shift_JISで表せない文字・機種依存文字)を含むか
	 * @return true:禁止文字あり
	 */
	public static boolean prohibitionCharacterCheck(String str) {
		if (str == null) {
			return false;
		}
		// A new encoder is made on each call. CR and LF are skipped so multi-line text is allowed,
		// and any other character Shift_JIS cannot encode makes the result true. canEncode(char)
		// is false for a lone surrogate, so characters outside the BMP, such as emoji, always
		// count as prohibited.
		CharsetEncoder encoder = Charset.forName("Shift_JIS").newEncoder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\r' || c == '\n') {
				continue;
			}
			if (!encoder.canEncode(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 整数文字列に3桁ごとのカンマを入れる
	 */
	public static String insertComma(String str) {
		if (str == null) {
			return "";
		}
		String sign = "";
		String num = str;
		if (num.startsWith("-")) {
			sign = "-";
			num = num.substring(1);
		}
		if (!isNum(num)) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		int len = num.length();
		for (int i = 0; i < len; i++) {
			// A comma goes before a digit when the number of digits from it to the end is a
			// multiple of 3: "1234567" gives "1,234,567" and "-1000" gives "-1,000". Text with a
			// decimal point or other non-digits is returned unchanged.
			if (i > 0 && (len - i) % 3 == 0) {
				sb.append(',');
			}
			sb.append(num.charAt(i));
		}
		return sign + sb.toString();
	}

	/**
	 * CPUID(測位用ユーザID)を取得する
	 */
	public static String getCpuId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null, and callers then get "".
		return id == null ? "" : id;
	}

	/**
	 * 全角文字を含むか
	 */
	public static boolean isZenkakuIncluded(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// An empty string contains no full-width character, so this returns false, whereas
			// chkZen returns true for "".
			if (!isHankaku(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 全角文字のみか
	 */
	public static boolean chkZen(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (isHankaku(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 全角カタカナのみか
	 */
	public static boolean chkZenkakuKana(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// U+30A1 to U+30FC covers the katakana letters, the middle dot and the long-vowel
			// mark. Half-width katakana and hiragana fail, and "" passes.
			if (c < '\u30A1' || c > '\u30FC') {
				return false;
			}
		}
		return true;
	}

	// 半角文字(ASCII・半角カナ)か
	private static boolean isHankaku(char c) {
		// Half-width here means ASCII up to '~' (control characters included) plus the half-width
		// katakana block U+FF61-U+FF9F. Everything else, including U+007F, counts as full-width.
		return c <= '\u007E' || (c >= '\uFF61' && c <= '\uFF9F');
	}

	/**
	 * テキストを読み、END_TAGに位置した状態で返す
	 */
	public static String safeNextText(XmlPullParser parser) throws XmlPullParserException, IOException {
		String result = parser.nextText();
		// If the parser is not on the closing tag after nextText, nextTag moves it there, so the
		// caller's next() continues after the element.
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return result;
	}

	/**
	 * バージョン文字列(例 1.2.10)を比較する
	 * @return a &lt; b なら負、同じなら0、a &gt; b なら正
	 */
	public static int compareTo(String a, String b) {
		String[] as = a.split("\\.");
		String[] bs = b.split("\\.");
		int len = Math.max(as.length, bs.length);
		for (int i = 0; i < len; i++) {
			// Missing parts count as 0 and non-numeric parts parse to 0: "1.2.10" vs "1.2.9" gives
			// 1, and "1.2" vs "1.2.0" gives 0. A null argument throws NullPointerException.
			int av = i < as.length ? parseInt(as[i]) : 0;
			int bv = i < bs.length ? parseInt(bs[i]) : 0;
			if (av != bv) {
				return av < bv ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * 度(10進)を度分秒(+DD.MM.SS.sss、経度は+DDD.MM.SS.sss)にする
	 * @param value 度
	 * @param kind "lat" / "lon"
	 */
	public static String convertDegreeToDMS(String value, String kind) {
		double deg = parseDouble(value);
		String sign = deg < 0 ? "-" : "+";
		long msec = Math.round(Math.abs(deg) * 3600 * 1000);
		long d = msec / 3600000;
		long m = (msec % 3600000) / 60000;
		long s = (msec % 60000) / 1000;
		long ms = msec % 1000;
		String degFormat = "lon".equals(kind) ? "%03d" : "%02d";
		return sign + String.format(Locale.US, degFormat + ".%02d.%02d.%03d", d, m, s, ms);
	}

	/**
	 * 電話番号を表示用に整形する (携帯 090-1234-5678、固定 03-1234-5678)
	 */
	public static String formatTelephoneNumber(String telNo) {
		if (telNo == null) {
			return "";
		}
		if (!isNum(telNo)) {
			return telNo;
		}
		// Digit-only numbers are split 3-4-4 when they have 11 digits and 2-4-4 when they have 10.
		// Other lengths, and anything containing non-digits such as existing hyphens, come back
		// unchanged.
		if (telNo.length() == 11) {
			return telNo.substring(0, 3) + "-" + telNo.substring(3, 7) + "-" + telNo.substring(7);
		}
		if (telNo.length() == 10) {
			return telNo.substring(0, 2) + "-" + telNo.substring(2, 6) + "-" + telNo.substring(6);
		}
		return telNo;
	}

	/**
	 * メールアドレスの形式チェック
	 */
	public static boolean isValidEmailAddress(String address) {
		if (address == null) {
			return false;
		}
		// matches requires the whole string to fit: a local part of letters, digits and ._%+-, one
		// @, then a domain with at least one dot whose labels hold only letters, digits and
		// hyphens.
		return address.matches("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)+");
	}
}
