/*
 * Builds the request body for a trial registration: an XML declaration, then SPML holding an empty
 * COMMON element and a REGIST element with a KIND child carrying the request kind. For kind 1 the
 * text after the declaration is <SPML><COMMON/><REGIST><KIND>1</KIND></REGIST></SPML>.
 */
package jp.co.alridor.smartGLINK.freetrial;

import jp.co.alridor.smartGLINK.util.IXmlGenerator;

public class RegTrialXmlGenerator implements IXmlGenerator<Integer,String> {

    private static final String TAG_SPML = "SPML";
    private static final String TAG_COMMON = "COMMON";
    private static final String TAG_REGISTER = "REGIST";
    private static final String TAG_KIND = "KIND";

    @Override
    public String generate(Integer regKind) {
        String result;
        StringBuilder builder = new StringBuilder();
        // KIND is built in its own buffer and then inserted whole inside REGIST.
        StringBuilder registBuilder = new StringBuilder();

        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        {
            builder.append("<");
            builder.append(TAG_SPML);
            builder.append(">");
            {

                builder.append("<");
                builder.append(TAG_COMMON);
                builder.append("/>");

                {
                    registBuilder.append("<");
                    registBuilder.append(TAG_KIND);
                    registBuilder.append(">");
                    {
                        // regKind must not be null, since intValue would throw; the digits written
                        // need no XML escaping.
                        registBuilder.append(regKind.intValue());
                    }
                    registBuilder.append("</");
                    registBuilder.append(TAG_KIND);
                    registBuilder.append(">");
                }

                builder.append("<");
                builder.append(TAG_REGISTER);
                builder.append(">");
                {
                    builder.append(registBuilder);
                }
                builder.append("</");
                builder.append(TAG_REGISTER);
                builder.append(">");
            }
            builder.append("</");
            builder.append(TAG_SPML);
            builder.append(">");
        }

        result = builder.toString();
        return result;
    }
}
