package jp.co.alridor.smartGBOOK.navi.common.view;

import android.view.View;

/**
 * ページ送りリストの行を提供する側 (InquiryBaseAdapter が使う)。
 */
public interface ScrollBoxAdapter {
	/** 全行数 */
	public int getCount();

	/** 行のビュー */
	public View getView(int position, View view);

	/** 1ページの行数 */
	public int getCountInBox();
}
