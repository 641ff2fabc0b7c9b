/*
 * Turns a list of FormItem rows into list views, choosing the layout from each item's type. Types
 * 6, 19 and 20 become check rows, 13 a footer, 14 an on/off radio pair and 21 a "read more"
 * button; every other type becomes a text-and-icon row. Buttons and radio groups inside rows
 * report to the context whenever it implements the matching listener, so the owning screen handles
 * them. updateItems replaces the list and refreshes the view.
 */
package jp.co.alridor.smartGLINK.form;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.R;

/**
 * FormItem のリストを FormView に表示するアダプタ (FormItem の type ごとに行を作る)
 */
public class FormAdapter extends BaseAdapter {

	// 項目種別
	private static final int TYPE_CHECK = 6;
	private static final int TYPE_FOOTER = 13;
	private static final int TYPE_RADIO = 14;
	private static final int TYPE_DMAIL = 18;
	private static final int TYPE_DMAIL_RECEIVE_EDIT = 19;
	private static final int TYPE_DMAIL_SEND_EDIT = 20;
	private static final int TYPE_READ_MORE = 21;
	private static final int TYPE_WARNING = 26;

	// ラジオボタン状態
	private static final String RADIO_CHECK_ON = "radioCheckOn";
	private static final String RADIO_CHECK_OFF = "radioCheckOff";

	protected LayoutInflater mInflater;

	// 行のボタン等のリスナー(画面)
	protected Context context;

	// 表示項目
	protected ArrayList<FormItem> items;

	public FormAdapter(Context context, ArrayList<FormItem> items) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount, getItem and isChecked never meet null.
		this.items = (items != null) ? items : new ArrayList<FormItem>();
	}

	/**
	 * 表示項目を入れ替える (nullの場合は空にする)
	 */
	public void updateItems(ArrayList<FormItem> items) {
		this.items = (items != null) ? items : new ArrayList<FormItem>();
		notifyDataSetChanged();
	}

	/**
	 * チェックされた項目が1つ以上あるか
	 */
	public boolean isChecked() {
		for (FormItem item : items) {
			if (item.isChecked()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row instead of treating every
		// row as tappable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		FormItem item = items.get(position);
		// Footer rows are never enabled; every other row follows its clickable flag.
		return item.getType() != TYPE_FOOTER && item.isClickable();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a fresh row in the layout that matches the
		// item's type.
		FormItem item = items.get(position);
		switch (item.getType()) {
		case TYPE_CHECK:
		case TYPE_DMAIL_RECEIVE_EDIT:
		case TYPE_DMAIL_SEND_EDIT:
			return getCheckView(item, parent);
		case TYPE_FOOTER:
			return mInflater.inflate(R.layout.formitem_footer_row, parent, false);
		case TYPE_RADIO:
			return getRadioView(item, parent);
		case TYPE_READ_MORE:
			return getReadMoreView(parent);
		default:
			return getRowView(item, parent);
		}
	}

	/**
	 * 通常の行 (見出し・値・付加情報・アイコン)
	 */
	private View getRowView(FormItem item, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.formitem_list_row, parent, false);
		// Type 18 mail rows read their three texts from the map keys instead of from value and
		// extra.
		if (item.getType() == TYPE_DMAIL) {
			setText(v, R.id.formItemHeader, (String) item.map.get("date_registered"));
			setText(v, R.id.formItemValue, (String) item.map.get("subject"));
			setText(v, R.id.formItemExtra, (String) item.map.get("store_name"));
		} else {
			setText(v, R.id.formItemHeader, (String) item.map.get("header"));
			setText(v, R.id.formItemValue, item.getValue());
			setText(v, R.id.formItemExtra, item.getExtra());
		}

		int icon = item.getIcon();
		// Warning rows (type 26) may replace the icon with an Integer stored under "ICON_ID". An
		// icon of 0 hides the image view.
		if (item.getType() == TYPE_WARNING && item.map.get("ICON_ID") != null) {
			icon = (Integer) item.map.get("ICON_ID");
		}
		ImageView imageView = (ImageView) v.findViewById(R.id.formItemIcon);
		if (icon != 0) {
			imageView.setImageResource(icon);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * チェックボックスの行 (ルートはLinearLayout、先頭の子がCheckBox)
	 * タップでのチェック切替は画面側が行う
	 */
	private View getCheckView(FormItem item, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.formitem_check_row, parent, false);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.formItemCheck);
		// With focus and click turned off, a tap goes to the row rather than the box. The screen
		// changes the item's checked flag, and the box shows it on the next redraw.
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		checkBox.setChecked(item.isChecked());
		if (item.getType() == TYPE_CHECK) {
			checkBox.setEnabled(item.isEditable());
			setText(v, R.id.formItemValue, item.getValue());
			setText(v, R.id.formItemExtra, item.getExtra());
		} else {
			// 選択できないDメールはチェックボックスを表示しない
			checkBox.setVisibility(item.isEditable() ? View.VISIBLE : View.INVISIBLE);
			setText(v, R.id.formItemHeader, (String) item.map.get("date_registered"));
			setText(v, R.id.formItemValue, (String) item.map.get("subject"));
			setText(v, R.id.formItemExtra, (String) item.map.get("store_name"));
		}
		return v;
	}

	/**
	 * オン/オフのラジオボタンの行 (RadioGroupのタグは項目ID、リスナーは画面)
	 */
	private View getRadioView(FormItem item, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.formitem_radio_row, parent, false);
		setText(v, R.id.formItemValue, item.getValue());

		RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.formItemRadioGroup);
		// The tag carries the item id, so the shared listener can tell which item's radio pair
		// changed.
		radioGroup.setTag(item.getId());
		// 状態設定中は通知しない
		radioGroup.setOnCheckedChangeListener(null);
		// A state other than the two known strings leaves neither button checked.
		if (RADIO_CHECK_ON.equals(item.isRadioCheckState())) {
			radioGroup.check(R.id.RadioButtonOn);
		} else if (RADIO_CHECK_OFF.equals(item.isRadioCheckState())) {
			radioGroup.check(R.id.RadioButtonOff);
		}
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			// editable enables or disables every button in the group together.
			radioGroup.getChildAt(i).setEnabled(item.isEditable());
		}
		if (context instanceof RadioGroup.OnCheckedChangeListener) {
			radioGroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) context);
		}
		return v;
	}

	/**
	 * 「もっと見る」ボタンの行 (リスナーは画面)
	 */
	private View getReadMoreView(ViewGroup parent) {
		View v = mInflater.inflate(R.layout.formitem_read_more_row, parent, false);
		Button button = (Button) v.findViewById(R.id.ButtonReadMore);
		// A focusable button inside a list row would stop the ListView from receiving clicks on
		// that row.
		button.setFocusable(false);
		if (context instanceof View.OnClickListener) {
			button.setOnClickListener((View.OnClickListener) context);
		}
		return v;
	}

	/**
	 * 文字列を表示する (空の場合は非表示)
	 */
	private static void setText(View row, int id, String text) {
		TextView textView = (TextView) row.findViewById(id);
		if (textView == null) {
			return;
		}
		// Null or empty text hides the view, and an id the layout lacks is skipped, so one helper
		// serves every row layout.
		if (text == null || text.equals("")) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
	}
}
