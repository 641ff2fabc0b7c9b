/*
 * Paging contract: report whether a next or previous page exists, move one page, and accept a
 * position listener.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

/**
 * ページ送りされる側 (ScrollTool のボタンで前後のページへ動く)。
 */
public interface ScrollListener {
	public boolean isHasNextPage();

	public boolean isHasPreviousPage();

	public void moveNextPage();

	public void movePreviousPage();

	public void setControlListener(ScrollControlListener listener);
}
