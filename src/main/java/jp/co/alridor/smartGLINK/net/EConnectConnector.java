/*
 * Singleton that sends the "90001" request as a JSON GET with no body through the shared
 * HttpConnector. requestGet19econnect returns the reply text when the connector returns 1, the
 * string "30" when it returns 30, and "" for any other result.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;

/**
 * 19econnect サーバーアクセスクラス
 */
public class EConnectConnector
{
    private static EConnectConnector connector = new EConnectConnector();
    private HttpConnector httpConnector = null;

    /** 正常終了 */
    public static final String RESULT_OK = "011000";
    /** XMLフォーマットのエラー */
    public static final String RESULT_XML_FORMAT_ERROR = "211000";
    /** 入力パラメータのエラー */
    public static final String RESULT_INPUT_PARAM_ERROR = "211001";
    /** DB接続の失敗 */
    public static final String RESULT_DB_ERROR = "211002";
    /** API障害 */
    public static final String RESULT_API_ERROR = "211003";

    /**
     * コンストラクタ
     */
    private EConnectConnector()
    {
        httpConnector = HttpConnector.getInstance();
    }

    /**
     * インスタンスの取得
     * @return EConnectConnectorのインスタンス
     */
    public static EConnectConnector getInstance()
    {
        return connector;
    }

    /**
     * 19econnect 取得要求処理
     *
     * @param context
     *            コンテキスト
     * @return errorCode 受信データ、または通信結果コード
     */
    public String requestGet19econnect(Context context) {

        // 受信データ
        StringBuilder jsonStr = new StringBuilder();
        
        // サーバ通信
        int ret = httpConnector.requestJsonOfGet(jsonStr,
                "90001",
                null, context);
        
        // 通信結果の判定
        String errorCode = "";
        // The reply text is returned as it is, with no check against RESULT_OK or the other result
        // constants.
        if (ret == 1) {
            errorCode = jsonStr.toString();
        } else if(ret == 30){
            // Returned as the text "30", so callers must check for that value before treating the
            // string as a reply.
            errorCode = Integer.toString(30);
        }

        return errorCode;
    }
}
