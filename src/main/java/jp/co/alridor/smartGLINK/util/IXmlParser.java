/*
 * Contract for turning an XML string into a value of type T.
 */
package jp.co.alridor.smartGLINK.util;

public interface IXmlParser<T> {
	T parse(String xml);
}
