package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;
import android.os.Handler;

/**
 * ナビからランチャー(smartGLINK)を呼び出すAPIの基底クラス。
 * 実装 (jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher) はクラス名で生成して使う。
 */
public abstract class CallLauncherAbstract {

	/**
	 * 道路カメラ画像の検索
	 * @param c コンテキスト
	 * @param para 検索条件SPML
	 * @param result 検索結果SPMLの格納先
	 * @return 結果コード
	 */
	public abstract String searchHighwayImageFromNavi(Context c, String para, StringBuilder result);

	/**
	 * 認証情報の取得 (USER_ID, USER_TYPE, LASTONEMILE_FLG, CHARGED_ITEMS のSPML)
	 * @param c コンテキスト
	 * @param para 要求SPML (GPS_TIME)
	 * @param result 認証情報SPMLの格納先
	 * @return 結果コード
	 */
	public abstract String checkAuthorizationFromNavi(Context c, String para, StringBuilder result);

	/**
	 * 投稿・ヘルプボタンの状態 (BUTTON_LIST: BUTTON_TYPE, ENABLE のSPML)
	 * @param result 状態SPMLの格納先
	 * @return 結果コード
	 */
	public abstract String getButtonStatus(StringBuilder result);

	/**
	 * ランチャーの画面を開く
	 * @param c コンテキスト
	 * @param para 画面指定SPML (SCRN_ID)
	 * @return 結果コード
	 */
	public abstract String startLauncherFromNavi(Context c, String para);

	/**
	 * ナビデータのアップロード依頼 (UP_LST: FILE_KIND, FILE_NAME)
	 * @param handler 結果の通知先
	 * @return 結果コード
	 */
	public abstract String reqUploadDataFromNavi(Context c, String para, Handler handler);

	/**
	 * ナビデータのダウンロード依頼 (DOWN_LST: FILE_KIND, FILE_NAME)
	 * @param handler 結果の通知先
	 * @return 結果コード
	 */
	public abstract String reqDownloadDataFromNavi(Context c, String para, Handler handler);

	/**
	 * ストアのURL (STORE_URL のSPML)
	 * @param result SPMLの格納先
	 * @return 結果コード
	 */
	public abstract String getStoreURLFromNavi(StringBuilder result);

	/**
	 * SNSへの投稿依頼 (SNSTYPE: Twitter / Facebook, CONTENTS)
	 * Twitter・Facebook 連携は提供しない (getButtonStatus で常に無効) ため、受け付けない。
	 * @param c コンテキスト
	 * @param para 投稿SPML
	 * @return 結果コード
	 */
	public String reqSubmitSNSDataFromNavi(Context c, String para) {
		if (c == null) {
			return "111300010002";
		}
		if (para == null || para.length() == 0) {
			return "111300010001";
		}
		return "111300010004";
	}
}
