/*
 * Builds a destination history request, sends it and judges the server's answer.
 * requestDestinationHistory runs four steps in order, and any failing step ends the call with its
 * own code. DestHistXmlConverter moves the caller's SPML contents into a TCDH envelope, and
 * HttpConnector.requestXmlforTSC sends it. DestHistReverseXmlConverter turns the TCDH reply back
 * into SPML, and GenericResultCodeParser reads its result code. Once a code is read, the reply is
 * appended to resXml whatever the result.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;

import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncherInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.util.GenericResultCodeParser;
import jp.co.alridor.smartGLINK.util.IXmlGenerator;

/**
 * 履歴データ登録・取得クラス
 */
public class DestinationHistoryConnector implements CallLauncherInterface
{
    /**
     * Both converters match the BEGIN and END forms with indexOf, so the tags must appear exactly
     * like this, with no attributes or whitespace.
     */
    private static final String TAG_SAML = "SAML_TICKET";
    private static final String TAG_MEMID = "MEMBERID";
    private static final String TAG_MAKER = "MAKERCD";
    private static final String TAG_SPML = "SPML";
    private static final String TAG_SPML_BEGIN = "<" + TAG_SPML + ">";
    private static final String TAG_SPML_END = "</" + TAG_SPML + ">";
    private static final String TAG_TCDH = "TCDH";
    private static final String TAG_TCDH_BEGIN = "<" + TAG_TCDH + ">";
    private static final String TAG_TCDH_END = "</" + TAG_TCDH + ">";

    private static final String MAKERCD_LEXUS = "00";
    /**
     * Result codes compared with the text read by GenericResultCodeParser; any other value is
     * reported as an error.
     */
    private static final String DESTHIST_RESULT_OK = "000000";
    private static final String DESTHIST_RESULT_DATA_NOT_FOUND = "100071";

    /**
     * 履歴登録・取得要求処理
     * @param machine 電文種別
     * @param context コンテキスト
     * @param sendData 送信データ
     * @param resXml 返信XML
     * @return errCode エラーコード
     */
    public static String requestDestinationHistory(String machine, Context context,
                                           String sendData, StringBuilder resXml)
    {
        String reStr = "";
        String errCode = "";

        // xmlの生成
        IXmlGenerator<String, String> generator = new DestHistXmlConverter();
        // Null means either the assertion is null or empty, or sendData lacks an SPML open or
        // close tag; both give the same code.
        reStr = generator.generate(sendData);
        if (reStr == null) {
            // xml生成失敗
            return "111300010001";
        }

        StringBuilder err = new StringBuilder();
        // 通信
        HttpConnector conn = HttpConnector.getInstance();
        // Only 1 counts as success; on success err holds the response body, which is what the next
        // step unwraps.
        int res = conn.requestXmlforTSC(err, machine, reStr, context);
        if (res != 1) {
            // 通信失敗
            // エラーコード生成：サーバ通信エラー
            errCode = "111300010003";
            return errCode;
        }
        
        // レスポンス確認
        IXmlGenerator<String, String> recgenerator = new DestHistReverseXmlConverter();
        reStr = recgenerator.generate(err.toString());
        if (reStr == null) {
            // サーバ通信エラー
            errCode = "111300010003";
            return errCode;
        }

        // 処理結果判定
        GenericResultCodeParser rescode = new GenericResultCodeParser();
        // Null means no result code could be read, and resXml is then left untouched.
        String respons = rescode.parse(reStr);
        if (respons == null) {
            // レスポンスからエラーコード取得失敗
            errCode = "111300010004";
            return errCode;
        }

        // データは返却する
        resXml.append(reStr);

        // 000000、100071、それ以外をエラー判定する
        // 履歴取得電文の場合のみ100071はエラーではない
        if (machine.equals("22003") && respons.equals(DESTHIST_RESULT_DATA_NOT_FOUND)) {
            // Only the fetch type "22003" treats "100071" as success. Example: machine "22003"
            // with "100071" returns "011300010000", while any other machine with that code returns
            // "111300010004".
            respons = DESTHIST_RESULT_OK;
        }
        if (respons.equals(DESTHIST_RESULT_OK)) {
            // 正常
            errCode = "011300010000";
        } else {
            // 異常
            errCode = "111300010004";
        }

        // 呼び出し元へ返却
        return errCode;
    }

    /**
     * Reads the assertion and user id from AppMain.getGBookUser() at each call, so the result
     * depends on that user's state at that moment.
     */
    static class DestHistXmlConverter implements IXmlGenerator<String, String>
    {

        @Override
        public String generate(String input) {

            // SAML_TICKETを取得
            String saml = AppMain.getGBookUser().getAssertion();
            if(saml == null || saml.isEmpty()){
                //assertionがない場合はエラー
                return null;
            }

            // The first SPML open tag and the first close tag bound the copied text; anything
            // outside them, including any XML declaration, is dropped.
            int spmlbegin = input.indexOf(TAG_SPML_BEGIN);
            int spmlend = input.indexOf(TAG_SPML_END);
            if (spmlbegin == -1 || spmlend == -1) {
                // SPMLタグ取得失敗
                return null;
            }

            // SAML_TICKET
            StringBuilder request = new StringBuilder();
            request.append("<" + TAG_SAML + ">")
                   .append(saml)
                   .append("</" + TAG_SAML + ">");

            // MEMBERID
            request.append("<" + TAG_MEMID + ">")
                    .append(AppMain.getGBookUser().getUserId())
                    .append("</" + TAG_MEMID + ">");

            // MAKERCDを追加
            request.append("<" + TAG_MAKER + ">")
                   .append(MAKERCD_LEXUS)
                   .append("</" + TAG_MAKER + ">");

            // SPMLの中身(SPMLタグを除く)
            request.append(input.substring(spmlbegin+TAG_SPML_BEGIN.length(), spmlend));

            // 全体をTCDHで囲む
            StringBuilder totalrequest = new StringBuilder();
            // Example: input "<SPML><A/></SPML>" yields the declaration and then
            // "<TCDH><SAML_TICKET>…</SAML_TICKET><MEMBERID>…</MEMBERID><MAKERCD>00</MAKERCD><A/></TCDH>".
            totalrequest.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                   .append(TAG_TCDH_BEGIN)
                   .append(request.toString())
                   .append(TAG_TCDH_END);

            return totalrequest.toString();
        }

    }

    /**
     * Keeps the text between the first TCDH open and close tags and rewraps it in SPML under a new
     * declaration.
     */
    static class DestHistReverseXmlConverter implements IXmlGenerator<String, String>
    {

        @Override
        public String generate(String input) {

            int tcdhbegin = input.indexOf(TAG_TCDH_BEGIN);
            int tcdhend = input.indexOf(TAG_TCDH_END);
            if (tcdhbegin == -1 || tcdhend == -1) {
                // TCDHタグ取得失敗
                return null;
            }

            // TCDHタグの削除
            StringBuilder totaltesult = new StringBuilder();
            // Example: "<TCDH><CODE>000000</CODE></TCDH>" becomes the declaration followed by
            // "<SPML><CODE>000000</CODE></SPML>".
            totaltesult.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                    .append(TAG_SPML_BEGIN)
                    .append(input.substring(tcdhbegin+TAG_TCDH_BEGIN.length(), tcdhend))
                    .append(TAG_SPML_END);

            return totaltesult.toString();
        }

    }
}
