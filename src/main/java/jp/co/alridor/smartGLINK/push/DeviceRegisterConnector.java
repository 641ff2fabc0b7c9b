/*
 * Registers a device token together with a user id with the push service. It builds the request
 * XML with RegDeviceTokenXmlGenerator and sends it through HttpConnector under service code
 * "18001". It then checks the returned result code and reports the outcome by setting arg1 on a
 * Message and calling the given handler's handleMessage directly, on the calling thread.
 */
package jp.co.alridor.smartGLINK.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.util.GenericResultCodeParser;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * 接続先：プッシュサービスコンシェルジェに接続しデバイス情報（UserId、DeviceToken）を登録する処理の実装
 */
public class DeviceRegisterConnector {

    // URL定義#serviceXX:機能名
    private static final String SERVICE02_DEVICE_REGISTER = "18001";

    /**
     * デバイス情報の登録処理
     *
     * @param context
     * @param deviceToken
     * @param userId
     * @param handler
     */
    public static void requestRegisterDevice(Context context, String deviceToken, String userId, Handler handler) {
        // One Message is obtained up front and used for whichever outcome is reported: arg1 is 1
        // on success, 30 when the response carries an error result code, and 31 when the request
        // itself fails.
        Message msg = Message.obtain();

        // パラメータ設定
        RegDeviceTokenXmlGenerator.RegDeviceTokenInfo regInfo = new RegDeviceTokenXmlGenerator.RegDeviceTokenInfo(deviceToken, userId);
        String requestParam;
        requestParam = new RegDeviceTokenXmlGenerator().generate(regInfo);
        StringBuilder responceBody = new StringBuilder();

        // 接続実行
        HttpConnector httpc = HttpConnector.getInstance();
        // The response text is appended to responceBody; any return value other than 1 is reported
        // as 31 without reading the body.
        int result = httpc.requestXml(responceBody, SERVICE02_DEVICE_REGISTER, requestParam, context);

        // 実行結果ハンドリング
        if (result != 1) {
            // 実行結果エラー
            msg.arg1 = 31;
            handler.handleMessage(msg);
            return;
        }

        // レスポンスのリターンコード判定
        String responceString = responceBody.toString();

        GenericResultCodeParser resultCodeParser = new GenericResultCodeParser();
        // The parsed code decides the outcome below by its emptiness and its first character only.
        String resultCode = resultCodeParser.parse(responceString);

        // Example: a code of "201" or "1" matches ^[12].* and is reported as 30, as is an empty
        // code; "0" or "300" goes on to success.
        if (resultCode.isEmpty() || resultCode.matches("^[12].*")) { // 空または、最上位が1か2でエラー判定
            // エラー発生
            Log4z.error("Error Occurred With requestRegisterDevice! ResultCode:" + resultCode);

            msg.arg1 = 30;
            handler.handleMessage(msg);
            return;
        }

        // 結果返却：正常
        msg.arg1 = 1;
        handler.handleMessage(msg);
    }


}
