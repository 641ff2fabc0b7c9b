/*
 * Sends free-trial requests to the server and turns the XML replies into TrialState objects.
 * registerTrial builds a REGIST request with RegTrialXmlGenerator, posts it under code "13003"
 * through HttpConnector and parses the reply with RegTrialParser. requestTrialState posts a common
 * request under "15001" and parses the reply with TrialStateParser. Both return null unless
 * requestXml reports status 1. registrationPurchaseHistory calls registerTrial with kind 1 and
 * then marks the stored GBookUser's trial as ended, so a later call returns at its first check.
 */
package jp.co.alridor.smartGLINK.freetrial;

import android.content.Context;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.net.BillingConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.util.CommonXmlGenerator;
import jp.co.alridor.smartGLINK.util.Log4z;

public class FreeTrialConnector {

  /**
   * Request kinds passed to registerTrial and written into the KIND element: 0 begins a free
   * trial, 1 records navigation purchase history.
   */
  public static class Kind{
      public static final Integer BEGIN_FREE_TRIAL = 0;
      public static final Integer REGIST_NAVI_HISTORY = 1;
  }



    // 購入履歴登録
    public static void registrationPurchaseHistory( Context context ) {
      // トライアル状態が 2:期間終了 の場合はそれ以上履歴を登録しない
      GBookUser gbook = AppMain.getGBookUser();
      if( TrialState.UNAVAILABLE_TRIAL.equals(gbook.getTrialState())) {
        return;
      }

      // ナビの有効期限が期限切れでないなら、対象の購入履歴を登録する。
      if( !BillingConnector.getInstance().inValidPeriod(
          "jp.co.alridor.smart_glink.android.navi.365days", context ) ){
        return;
      }

      TrialState result = FreeTrialConnector.registerTrial( Kind.REGIST_NAVI_HISTORY, context );
      // A null or unsuccessful reply is only logged; the method still goes on to mark the trial
      // ended below.
      if( null == result || !result.isConnectionSuccess() ){
        Log4z.fatal("fail regster navigation purchase history.", FreeTrialConnector.class.getName() );
      }


      // 取得したトライアル状態(結果)を「2」に書き換える。再認証時に取得される状態を「2」にさせること。
      if( !( TrialState.UNAVAILABLE_TRIAL.equals( gbook.getTrialState() ) ) ){
        // Re-reads the user from AppMain before changing it, then stores it back with state "2"
        // and an empty end date.
        gbook = AppMain.getGBookUser();
        gbook.setTrialState( TrialState.UNAVAILABLE_TRIAL );
        gbook.setTrialEndDate( "" );
        AppMain.setGBookUser( gbook );
      }

    }


    /**
     * 無料トライアルの登録をする
     * 無料トライアルの可否、ナビの履歴情報登録を行う。
     * @param regKind - 0:無料トライアル登録、1:ナビの購入履歴登録を行う。
     * @return 結果 : 通信失敗時は null
     */
    public static TrialState registerTrial( Integer regKind, Context activity ) {
        TrialState result = null;

        HttpConnector conn = HttpConnector.getInstance();
        RegTrialXmlGenerator generator = new RegTrialXmlGenerator();
        String sReqXml =generator.generate(regKind);
        StringBuilder responseBuf = new StringBuilder();
        // Status 1 is the only value treated as a usable reply; any other status leaves result
        // null without parsing.
        int status = conn.requestXml(responseBuf, "13003", sReqXml, activity);
        if( 1 == status ) {
          RegTrialParser parser = new RegTrialParser();
          result = parser.parse(responseBuf.toString());
        }

        return result;
    }


  /**
   * インターネット接続を行い、無料トライアルの状態とナビの有効期限を取得する。
   */
    public static TrialState requestTrialState(Context activity){
      TrialState result = null;

      HttpConnector conn = HttpConnector.getInstance();
      CommonXmlGenerator generator = new CommonXmlGenerator();
      String sReqXml =generator.generate(null);
      StringBuilder responseBuf = new StringBuilder();
      int status = conn.requestXml(responseBuf, "15001", sReqXml, activity);
      if( 1 == status ) {
        TrialStateParser parser = new TrialStateParser();
        result = parser.parse( responseBuf.toString() );
      }

      return result;
    }

}
