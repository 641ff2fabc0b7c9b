/*
 * Dialog built from the custom_dialog layout. Its parts (title, message, spinner, horizontal bar,
 * progress text, check box, button row) are found once in the constructor, then shown, hidden or
 * filled by the setters. All buttons come from addButton, which every OK, cancel and dismiss
 * helper calls, and it reuses hidden Buttons already in the row before adding new ones.
 * setBackKeyEnabled switches the back key and cancelability together.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;

/**
 * ナビのダイアログ: タイトル・メッセージ (context)・進捗表示と、追加した順に並ぶボタン (btn_1, btn_2, …)。
 */
public class CustomDialog extends Dialog {

	private final TextView mTitle;
	private final TextView mMessage;
	private final ProgressBar mProgress;
	private final ProgressBar mHorizontalProgress;
	private final TextView mProgressText;
	private final View mCheckBox;
	private final LinearLayout mButtons;
	private boolean mBackKeyEnabled = true;

	public CustomDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		mTitle = (TextView) findViewById(R.id.title);
		mMessage = (TextView) findViewById(R.id.context);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mHorizontalProgress = (ProgressBar) findViewById(R.id.custom_dialog_progress_horizontal);
		mProgressText = (TextView) findViewById(R.id.custom_dialog_progress_text);
		mCheckBox = findViewById(R.id.custom_dialog_check);
		mButtons = (LinearLayout) findViewById(R.id.custom_dialog_buttons);
	}

	/**
	 * Overridden so the title goes into the layout's own TextView, since the window title bar is
	 * removed.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		mTitle.setText(titleId);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	public void setMessage(int messageId) {
		mMessage.setText(messageId);
	}

	/** 処理中表示 (くるくる) */
	public void setShowProGressBar(boolean show) {
		mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 進捗バーを表示する */
	public ProgressBar addHorizontalProgressBar() {
		mHorizontalProgress.setVisibility(View.VISIBLE);
		// Returns the same bar on every call; the caller sets its maximum and progress.
		return mHorizontalProgress;
	}

	/** 進捗の文字 (表示は呼び出し元が行う) */
	public TextView getProgressText() {
		return mProgressText;
	}

	/** 「今後表示しない」チェックボックスの表示 */
	public void setVisibilityCheckBox(int visibility) {
		mCheckBox.setVisibility(visibility);
	}

	/** ダイアログの高さ (px) */
	public void adjustHeight(int height) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = height;
		getWindow().setAttributes(params);
	}

	/** 戻るキーで閉じるか */
	public void setBackKeyEnabled(boolean enabled) {
		mBackKeyEnabled = enabled;
		// setCancelable(false) already stops the back key from cancelling, and onKeyDown below
		// also consumes the key so Dialog's own handling never sees it.
		setCancelable(enabled);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !mBackKeyEnabled) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public Button addOkButton(View.OnClickListener listener) {
		return addButton(getContext().getString(ResourceManager.getStringID(R.string.dlg_common_ok)), listener);
	}

	/** 押すと閉じる OK ボタン */
	public Button addOkDismissButton() {
		return addOkButton(mDismissListener);
	}

	public Button addCancelButton(View.OnClickListener listener) {
		return addButton(getContext().getString(ResourceManager.getStringID(R.string.btn_cancel)), listener);
	}

	/** 押すとキャンセルする (OnCancelListener を呼ぶ) ボタン */
	public Button addCancelButton() {
		return addCancelButton(new View.OnClickListener() {
			public void onClick(View v) {
				// cancel() runs any OnCancelListener and then closes the dialog, unlike the
				// dismiss helpers, which close without it.
				cancel();
			}
		});
	}

	/** 押すと閉じるキャンセルボタン */
	public Button addCancelDismissButton() {
		return addCancelButton(mDismissListener);
	}

	/** 押すと閉じるボタン */
	public Button addButtonDismiss(String text) {
		return addButton(text, mDismissListener);
	}

	/**
	 * ボタンを追加する (1つ目が btn_1、2つ目が btn_2、以降は並びの末尾)
	 */
	public Button addButton(String text, View.OnClickListener listener) {
		Button button = null;
		for (int i = 0; i < mButtons.getChildCount(); i++) {
			View child = mButtons.getChildAt(i);
			// The first hidden Button in row order is reused, so predefined buttons fill in layout
			// order. A button that a caller hides again with GONE becomes reusable as well.
			if (child.getVisibility() == View.GONE && child instanceof Button) {
				button = (Button) child;
				break;
			}
		}
		if (button == null) {
			button = new Button(getContext());
			// When no hidden Button is left, a new one is appended with weight 1 and shares the
			// width equally with the other weighted buttons.
			mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
		return button;
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists before any
	 * helper can use it.
	 */
	private final View.OnClickListener mDismissListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
}
