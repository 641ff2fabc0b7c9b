package jp.co.alridor.smartGLINK.util;

/**
 * Builds an O from an I.
 */
public interface IXmlGenerator<I, O> {
	O generate(I object);
}
