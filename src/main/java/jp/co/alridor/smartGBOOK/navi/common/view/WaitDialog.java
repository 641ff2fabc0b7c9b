package jp.co.alridor.smartGBOOK.navi.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 処理中の待ちダイアログ (くるくるのみ、キャンセル不可)。
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
