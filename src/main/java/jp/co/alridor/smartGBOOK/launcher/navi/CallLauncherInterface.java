package jp.co.alridor.smartGBOOK.launcher.navi;

/**
 * ナビ⇔ランチャー連携APIの結果コード (12桁)。
 * 先頭が 0 なら正常、1 はパラメータ・処理エラー、2 は有効期限切れなどの業務エラー。
 */
public interface CallLauncherInterface {

	/** 正常終了 */
	public static final String RESULT_OK = "011300010000";
	/** 正常終了 (該当データなし) */
	public static final String RESULT_OK_ZERO = "011300010001";
	/** パラメータエラー */
	public static final String RESULT_ERR_PARAM = "111300010001";
	/** コンテキスト・要求種別エラー */
	public static final String RESULT_ERR_CONTEXT = "111300010002";
	/** 処理中の例外 */
	public static final String RESULT_ERR_EXCEPTION = "111300010004";
	/** 有効期限切れ */
	public static final String RESULT_EXPIRED = "211300010001";
}
