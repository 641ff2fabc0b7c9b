/*
 * A ListView subclass whose only addition is the constructor Android calls when it is inflated
 * from layout XML.
 */
package jp.co.alridor.smartGLINK.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * フォームのリスト (レイアウトに @id/formBody などで置き、FormAdapter で行を表示する)
 */
public class FormView extends ListView {

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
