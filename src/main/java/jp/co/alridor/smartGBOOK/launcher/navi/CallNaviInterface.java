package jp.co.alridor.smartGBOOK.launcher.navi;

/**
 * ランチャー(smartGLINK)からナビを呼び出す要求の種別。
 */
public interface CallNaviInterface {

	/** ナビ呼び出し要求ID */
	public enum CallNaviId {
		/** ナビ起動 */
		NAVI_START,
		/** 目的地設定(車) */
		NAVI_SET_DESTINATION_ON_CAR,
		/** 目的地設定(徒歩) */
		NAVI_SET_DESTINATION_ON_WALK,
		/** 目的地設定(ターンバイターン) */
		NAVI_SET_DESTINATION_TURN_BY_TURN,
		/** 災害ナビ起動 */
		NAVI_DISASTER,
		/** 渋滞プッシュからの起動 */
		NAVI_JAM_PUSH,
		/** 投稿画面起動 */
		NAVI_SUBMIT_START,
		/** 前回画面で起動 */
		NAVI_LAST_SCREEN_START,
	}
}
