/*
 * Implements IXmlGenerator by ignoring its argument and returning the fixed SPML document with an
 * empty COMMON element, so any object, null included, yields the same string.
 */
package jp.co.alridor.smartGLINK.util;

/**
 * パラメータを持たない共通リクエストXMLを作成する
 * <?xml version="1.0" encoding="UTF-8" ?><SPML><COMMON/></SPML>
 */
public class CommonXmlGenerator implements IXmlGenerator<Object, String> {

	private static final String TAG_SPML = "SPML";
	private static final String TAG_COMMON = "COMMON";

	@Override
	public String generate(Object object) {
		// 引数は使用しない
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		builder.append("<").append(TAG_SPML).append(">");
		builder.append("<").append(TAG_COMMON).append("/>");
		builder.append("</").append(TAG_SPML).append(">");
		return builder.toString();
	}
}
