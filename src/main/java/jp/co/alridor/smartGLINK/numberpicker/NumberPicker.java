/*
 * Subclass of android.widget.NumberPicker that adds setRange, setCurrent and getCurrent plus its
 * own listener interface on top of the platform's min, max, value and change-listener calls. The
 * adapter created in setOnChangeListener forwards each platform change event to the listener,
 * passing this subclass rather than the platform picker type.
 */
package jp.co.alridor.smartGLINK.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数値選択ピッカー (android.widget.NumberPicker に setRange/setCurrent/getCurrent と
 * OnChangedListener の呼び方を付けたもの)
 */
public class NumberPicker extends android.widget.NumberPicker {

	/**
	 * 値変更リスナー
	 */
	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	/**
	 * The (Context, AttributeSet) constructor is the one layout inflation calls, so the picker can
	 * be declared in XML.
	 */
	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 選択範囲を設定する
	 */
	public void setRange(int start, int end) {
		setMinValue(start);
		setMaxValue(end);
	}

	/**
	 * 現在値を設定する
	 */
	public void setCurrent(int current) {
		setValue(current);
	}

	/**
	 * 現在値を取得する
	 */
	public int getCurrent() {
		return getValue();
	}

	/**
	 * 値変更リスナーを設定する
	 */
	public void setOnChangeListener(final OnChangedListener listener) {
		// A null listener clears the platform listener instead of wrapping null.
		if (listener == null) {
			setOnValueChangedListener(null);
			return;
		}
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onChanged(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
