/*
 * Shows every row as a check row with the item's value, whatever the item's type, unlike the base
 * adapter. Check changes go to the context when it implements
 * CompoundButton.OnCheckedChangeListener. The box's tag holds the row position so the screen knows
 * which item changed.
 */
package jp.co.alridor.smartGLINK.form;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.R;

/**
 * マイカー設定用のチェックボックス行アダプタ
 * (行のルートはLinearLayout、先頭の子がCheckBox。CheckBoxのタグは行位置、リスナーは画面)
 */
public class MyCarFormAdapter extends FormAdapter {

	public MyCarFormAdapter(Context context, ArrayList<FormItem> items) {
		super(context, items);
	}

	@Override
	public boolean isEnabled(int position) {
		// Unlike the base adapter, footer rows are not excluded here; only the clickable flag
		// counts.
		return items.get(position).isClickable();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FormItem item = items.get(position);
		View v = mInflater.inflate(R.layout.formitem_check_row, parent, false);

		TextView textView = (TextView) v.findViewById(R.id.formItemValue);
		textView.setText(item.getValue());

		CheckBox checkBox = (CheckBox) v.findViewById(R.id.formItemCheck);
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		// 状態設定中は通知しない
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(item.isChecked());
		checkBox.setEnabled(item.isEditable());
		// The position is boxed as an Integer so the listener can read the tag back as a row
		// index.
		checkBox.setTag(Integer.valueOf(position));
		if (context instanceof CompoundButton.OnCheckedChangeListener) {
			checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) context);
		}
		return v;
	}
}
