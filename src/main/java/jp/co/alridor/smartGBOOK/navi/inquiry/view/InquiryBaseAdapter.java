/*
 * Wraps a ScrollBoxAdapter as an Android BaseAdapter so that list widgets can show its rows. The
 * count and the row views come from the wrapped adapter, while each item and its id are just the
 * row position.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;

/**
 * ScrollBoxAdapter (画面) の行をリストに出すアダプター。
 */
public class InquiryBaseAdapter extends BaseAdapter {

	private final ScrollBoxAdapter mAdapter;

	public InquiryBaseAdapter(ScrollBoxAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		// The item is the boxed position, not row data, so callers have to look the data up by
		// position themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed through, so any view recycling is up to the wrapped adapter, and
		// parent is not used.
		return mAdapter.getView(position, convertView);
	}
}
