package jp.co.alridor.smartGLINK.append;

/**
 * アプリ終了通知のボタン情報(CONTROL/BUTTON)を保持するクラス
 * (TITLE, POSITION, ACTION_A, ACTION_I)
 */
public class AppEndButtonBean {
	/**
	 * ボタンのタイトル
	 */
	private String title;

	/**
	 * ボタンの表示位置
	 */
	private int position;

	/**
	 * アクション種別文字列(Android)
	 */
	private String actionA;

	/**
	 * アクションコンテンツ(iOS)
	 */
	private String actionI;

	/**
	 * ボタンのタイトルを取得する
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * ボタンのタイトルを設定する
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * ボタンの表示位置を取得する
	 * @return position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * ボタンの表示位置を設定する
	 * @param position
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * アクション種別文字列(Android)を取得する
	 * @return actionA
	 */
	public String getActionA() {
		return actionA;
	}

	/**
	 * アクション種別文字列(Android)を設定する
	 * @param actionA
	 */
	public void setActionA(String actionA) {
		this.actionA = actionA;
	}

	/**
	 * アクションコンテンツ(iOS)を設定する
	 * @param actionI
	 */
	public void setActionI(String actionI) {
		this.actionI = actionI;
	}
}
