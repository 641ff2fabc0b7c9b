/*
 * Builds a menu frame in code. A header row holds a back button (hidden at first) and a title, and
 * below it the body is split into a work area that takes the remaining width and an operation area
 * sized to its content. Subclasses fill the header and both areas through the setters, which need
 * the views that onCreate creates, so they must be called after it. isRegulationScr and
 * onDaStatusChanged are default hooks for subclasses to override.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ナビのメニュー画面の共通枠: 上にタイトルと戻るボタン、その下に作業領域、その右に操作領域 (縦のページ送りなど)。
 */
public class MenuBaseActivity extends Activity {

	/** 戻るボタン: 表示しない */
	private static final int GO_BACK_BTN_MODE_HIDE = 0;

	private TextView mTitle;
	private Button mGoBackButton;
	private FrameLayout mWorkArea;
	private FrameLayout mOperArea;

	/** システムによる再生成 (プロセス終了後の復元) を異常起動として画面を閉じるか */
	private boolean mIsAbnormalActivityStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		mGoBackButton = new Button(this);
		mGoBackButton.setText("戻る");
		mGoBackButton.setVisibility(View.GONE);
		mGoBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		header.addView(mGoBackButton);
		mTitle = new TextView(this);
		mTitle.setTextSize(20);
		header.addView(mTitle);
		root.addView(header);

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.HORIZONTAL);
		mWorkArea = new FrameLayout(this);
		// Width 0 with weight 1 lets the work area take all width the operation area leaves.
		body.addView(mWorkArea, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mOperArea = new FrameLayout(this);
		body.addView(mOperArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 makes the body fill everything below the header.
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// By default, any saved state passed in (for example after the system recreates the
		// activity) closes the screen; the layout is still built first.
		if (savedInstanceState != null && mIsAbnormalActivityStart) {
			finish();
		}
	}

	/**
	 * システムによる再生成時に画面を閉じるか (onCreate の前に設定する)
	 */
	public void setIsAbnormalActivityStart(boolean isAbnormal) {
		mIsAbnormalActivityStart = isAbnormal;
	}

	/** タイトル */
	public void setTitleString(String title) {
		mTitle.setText(title);
	}

	/**
	 * 戻るボタンの表示
	 * @param mode 0:表示しない それ以外:表示する
	 */
	public void setGoBackBtnMode(int mode) {
		mGoBackButton.setVisibility(mode == GO_BACK_BTN_MODE_HIDE ? View.GONE : View.VISIBLE);
	}

	/** 作業領域のビュー */
	public void setViewInWorkArea(View view) {
		// Replaces any earlier view, and the new one fills the area.
		mWorkArea.removeAllViews();
		mWorkArea.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 操作領域のビュー */
	public void setViewInOperArea(View view) {
		mOperArea.removeAllViews();
		// Added without explicit layout parameters, unlike the work area's full-size ones.
		mOperArea.addView(view);
	}

	/** 前の画面に戻る */
	public void goBack() {
		finish();
	}

	/** 走行規制の対象画面か */
	protected boolean isRegulationScr() {
		return false;
	}

	/**
	 * 車載機 (ディスプレイオーディオ) の接続状態の変化
	 * @param nowDaOn 現在の接続状態
	 * @param beforeDaOn 変化前の接続状態
	 */
	protected void onDaStatusChanged(boolean nowDaOn, boolean beforeDaOn) {
	}
}
