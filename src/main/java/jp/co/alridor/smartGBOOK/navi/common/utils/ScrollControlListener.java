package jp.co.alridor.smartGBOOK.navi.common.utils;

/**
 * スクロール位置の通知を受ける側 (ScrollTool)。
 */
public interface ScrollControlListener {
	/**
	 * @param position 表示位置
	 * @param areaHeight 表示領域の大きさ
	 * @param rangeHeight 全体の大きさ
	 */
	public void update(int position, int areaHeight, int rangeHeight);
}
