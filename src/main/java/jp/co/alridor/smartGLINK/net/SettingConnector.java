package jp.co.alridor.smartGLINK.net;

import android.content.Context;

/**
 * 利用設定（自動ログイン設定）のサーバーアクセスクラス
 * 設定変更(01003)はAuthConnectorの利用者情報更新で送る。
 */
public class SettingConnector {
	private static SettingConnector connector = new SettingConnector();

	public static final String RESULT_OK = AuthConnector.RESULT_OK;

	private SettingConnector() {
	}

	public static SettingConnector getInstance() {
		return connector;
	}

	/**
	 * 自動ログイン設定変更要求
	 * @param context コンテキスト
	 * @param autoLoginFlg 自動ログイン設定（"0"/"1"）
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	public String requestUpdate(Context context, String autoLoginFlg) {
		return AuthConnector.getInstance().requestUpdate("", autoLoginFlg, "", "", context);
	}

	/**
	 * 自動ログイン設定変更受信処理
	 * @param xml 受信したxmlデータ
	 * @return 結果コード
	 */
	public String receiveUpdate(String xml) {
		return AuthConnector.getInstance().receiveUpdate(xml);
	}
}
