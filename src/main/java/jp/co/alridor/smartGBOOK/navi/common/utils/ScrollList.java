/*
 * ListView that pages by m_iCountInPage rows. The paging methods move the first visible row and
 * report the position, page size and total rows to the ScrollControlListener, which also hears
 * every scroll event. Row counts, not pixels, fill the listener's area and range values.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ページ単位で送るリスト (ScrollTool のボタンで1ページ分の行ずつ移動する)。
 */
public class ScrollList extends ListView implements ScrollListener, AbsListView.OnScrollListener {

	/** 1ページの行数 */
	private int m_iCountInPage = 1;

	private ScrollControlListener m_oListener = null;

	public ScrollList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/** 1ページの行数を設定する */
	public void setCountInPage(int count) {
		// Clamped to at least 1 so that paging always moves.
		m_iCountInPage = Math.max(1, count);
	}

	/** 指定行へ移動する */
	public void scroll(int position) {
		setSelection(position);
	}

	/** 表示を先頭に戻し、ページ送りボタンを更新する */
	public void reset() {
		setSelection(0);
		update();
	}

	@Override
	public boolean isHasNextPage() {
		// With 10 rows and 4 per page, first row 4 gives 8 < 10, which is true; first row 8 gives
		// 12, which is false.
		return getFirstVisiblePosition() + m_iCountInPage < getCount();
	}

	@Override
	public boolean isHasPreviousPage() {
		return getFirstVisiblePosition() > 0;
	}

	@Override
	public void moveNextPage() {
		// Clamped to the last row, or to 0 for an empty list; from row 8 of 10 with 4 per page, it
		// goes to 9.
		setSelection(Math.min(getFirstVisiblePosition() + m_iCountInPage, Math.max(getCount() - 1, 0)));
		update();
	}

	@Override
	public void movePreviousPage() {
		setSelection(Math.max(getFirstVisiblePosition() - m_iCountInPage, 0));
		update();
	}

	@Override
	public void setControlListener(ScrollControlListener listener) {
		m_oListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		update();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void update() {
		if (m_oListener != null) {
			m_oListener.update(getFirstVisiblePosition(), m_iCountInPage, getCount());
		}
	}
}
