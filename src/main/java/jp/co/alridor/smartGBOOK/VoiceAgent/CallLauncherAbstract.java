package jp.co.alridor.smartGBOOK.VoiceAgent;

import android.content.Context;
import android.os.Handler;

/**
 * 音声エージェント(VA)からランチャー(smartGLINK)を呼び出すAPIの基底クラス。
 * 結果はいずれも12桁の結果コード。
 */
public abstract class CallLauncherAbstract {

	/** ランチャー画面の起動 (SCRN_ID 指定のSPML) */
	public abstract String startLauncherFromNavi(Context c, String data);

	/** Gメモリ登録 (結果は Handler へ) */
	public abstract String reqRegistGmemory(Context c, String call, Handler h);

	/** ランチャーで設定した目的地情報の取得 */
	public abstract String getDestinationInfoFromLauncher(Context c, StringBuilder dest);

	/** ドライブプラン自宅URLの取得 */
	public abstract String getDriveplanHomeFromNavi(Context c, StringBuilder ui_initpara);

	/** ナビ上ブラウザ接続画面の起動 */
	public abstract String startNaviConFromNavi(Context c, String send);

	/** ナビ起動 */
	public abstract String startNaviOverLauncher(Context c);

	/** ランチャー経由の目的地設定 */
	public abstract String setDestinationOverLauncher(Context c, String spml);

	/** 認証情報の取得 */
	public abstract String checkAuthorizationFromNavi(Context c, String para, StringBuilder result);
}
