/*
 * Turns a device token and user id into the registration request XML that DeviceRegisterConnector
 * sends. generate writes a fixed layout: an SPML root holding an empty COMMON element,
 * ApplicationID from Constants, UserName, and a Device block with DeviceToken, DeviceKind
 * "Android" and Operation "0". The user id and token pass through escapeXml; the application id
 * and the fixed values are inserted as they are.
 */
package jp.co.alridor.smartGLINK.push;

import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.IXmlGenerator;

/**
 * デバイスIDをPushサービスに送信・登録するリクエストのXml生成
 */
public class RegDeviceTokenXmlGenerator implements IXmlGenerator<RegDeviceTokenXmlGenerator.RegDeviceTokenInfo, String> {
        private static final String TAG_SPML = "SPML";
        private static final String TAG_COMMON = "COMMON";
        private static final String TAG_APPLICATION_ID = "ApplicationID";
        private static final String TAG_USERNAME = "UserName";
        private static final String TAG_DEVICE = "Device";
        private static final String TAG_DEVICE_TOKEN = "DeviceToken";
        private static final String TAG_DEVICE_KIND = "DeviceKind";
        private static final String TAG_OPERATION = "Operation";

        /** デバイス通知種別:Android */
        private static final String DEVICE_KIND_ANDROID = "Android";

        /** 操作種別:登録 */
        private static final String OPERATION_REGISTER = "0";

        /**
         * リクエストXML生成の為の情報クラス
         */
        public static class RegDeviceTokenInfo {
                /**
                 * Both values are fixed at construction; the class only carries them into
                 * generate.
                 */
                private final String mDeviceToken;
                private final String mUserId;

                /**
                 * コンストラクタ
                 * @param deviceToken デバイストークン
                 * @param userId ユーザーID
                 */
                public RegDeviceTokenInfo(String deviceToken, String userId) {
                        this.mDeviceToken = deviceToken;
                        this.mUserId = userId;
                }

                public String getUserId() {
                        return mUserId;
                }

                public String getDeviceToken() {
                        return mDeviceToken;
                }

        }

        /**
         * Example: token "t&1" and user "u1" give
         * ...<UserName>u1</UserName><Device><DeviceToken>t&amp;1</DeviceToken><DeviceKind>Android</DeviceKind><Operation>0</Operation></Device></SPML>.
         * A null user id or token comes back null from escapeXml, and string concatenation writes
         * it as the text "null".
         */
        @Override
        public String generate(RegDeviceTokenInfo param) {
                // アプリケーションIDのXMLタグ付け
                String tagApplicationId =  "<" + TAG_APPLICATION_ID + ">" + Constants.APPLICATION_ID + "</" + TAG_APPLICATION_ID + ">";

                // ユーザID取得とXMLタグ付け
                String tagUserId = "<" + TAG_USERNAME + ">" + escapeXml(param.getUserId()) + "</" + TAG_USERNAME + ">";

                // デバイストークンとXMLタグ付け
                String tagDeviceToken = "<" + TAG_DEVICE_TOKEN + ">" + escapeXml(param.getDeviceToken()) + "</" + TAG_DEVICE_TOKEN + ">";

                StringBuilder xml = new StringBuilder();
                // Everything is appended with no whitespace between elements, so the result is one
                // line; the indentation here only mirrors the nesting.
                xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                        .append("<").append(TAG_SPML).append(">")
                                .append("<").append(TAG_COMMON).append(" />")
                                .append(tagApplicationId)
                                .append(tagUserId)
                                .append("<").append(TAG_DEVICE).append(">")
                                        .append(tagDeviceToken)
                                        .append("<").append(TAG_DEVICE_KIND).append(">").append(DEVICE_KIND_ANDROID).append("</").append(TAG_DEVICE_KIND).append(">")
                                        .append("<").append(TAG_OPERATION).append(">").append(OPERATION_REGISTER).append("</").append(TAG_OPERATION).append(">")
                                .append("</").append(TAG_DEVICE).append(">")
                        .append("</").append(TAG_SPML).append(">");

                return xml.toString();
        }

        /**
         * XMLのテキストとして埋め込む値の特殊文字をエスケープする
         * @param value 値（nullはそのまま返す）
         * @return エスケープ済みの値
         */
        private static String escapeXml(String value) {
                // Null input returns null rather than throwing.
                if (value == null) {
                        return null;
                }
                // "&" must be replaced first. Otherwise the "&" in entities from later steps would
                // be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
                return value.replace("&", "&amp;")
                        .replace("<", "&lt;")
                        .replace(">", "&gt;")
                        .replace("\"", "&quot;")
                        .replace("'", "&apos;");
        }
}
