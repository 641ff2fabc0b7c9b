/*
 * Displays one warning-light entry handed over by the previous screen, with no network request.
 * The name, update time and advice are read from the "formParams" bundle inside the intent extras.
 * resetControls hides the layout and looks up the three text views. onCreate writes each present,
 * non-empty value, formatting the time with Utility.formatDateGLink, and then makes the layout
 * visible.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * My車情報_警告灯情報Activityクラス
 */
public class MyCarInfoWarningInfoActivity extends BaseFormActivity {

	/** 警告灯名 */
	private static final String WARNING_NAME = "WARNING_NAME";
	/** 更新日時 */
	private static final String UPDATE_DATE = "UPDATE_DATE";
	/** 対応方法 */
	private static final String WARNING_ADVICE = "WARNING_ADVICE";

	/** 表示レイアウト */
	private LinearLayout warningInfoLinearLayout = null;

	/** テキストビュー：警告灯 */
	private TextView warningNameTextView = null;
	/** テキストビュー：アップデート */
	private TextView updateDateTextView = null;
	/** テキストビュー：対応方法 */
	private TextView warningAdviceTextView = null;

	@Override
	public void onCreate(Bundle icicle) {

		// These empty defaults mean a missing formParams bundle leaves all three views untouched,
		// yet the layout is still shown.
		String warningName = "";
		String updateDate = "";
		String warningAdvice = "";

		// スーパークラスのメソッド呼び出し
		super.onCreate(icicle);

		// 契約状況が未定の場合
		if (contractStatus == null || contractStatus.equals("")) {

			// スーパークラスに設定されている契約状況を取得する
			contractStatus = AppMain.getContractForm();
		}

		// タブメニューバーの表示処理
		this.setTabMenuBar(contractStatus);

		// インテントのパラメータを取得
		Bundle nextFromParam = getIntent().getExtras();
		// フォームパラメータ群
		Bundle FormParam = nextFromParam.getBundle("formParams");

		// getString returns null for a missing key, so each value is null-checked again below. A
		// text view is written only if resetControls has already looked it up; a null view is
		// skipped.
		if (FormParam != null) {
			// 警告灯名を取得
			warningName = FormParam.getString(WARNING_NAME);
			// 日時を取得
			updateDate = FormParam.getString(UPDATE_DATE);
			// 対応方法を取得
			warningAdvice = FormParam.getString(WARNING_ADVICE);

		}

		// 取得した表示内容が無効でない場合
		if (warningNameTextView != null && warningName != null &&
				!warningName.equals("")) {
			// 取得した表示内容をテキストビューに設定
			warningNameTextView.setText(warningName);
		}

		// 取得した表示内容が無効でない場合
		if (updateDateTextView != null && updateDate != null &&
				!updateDate.equals("")) {
			// 日時を表示用に整形
			String datetime = Utility.formatDateGLink(updateDate);
			// テキストビューに設定
			updateDateTextView.setText(datetime);
		}

		// 取得した表示内容が無効でない場合
		if (warningAdviceTextView != null && warningAdvice != null &&
				!warningAdvice.equals("")) {
			// 取得した表示内容をテキストビューに設定
			warningAdviceTextView.setText(warningAdvice);
		}

		// レイアウト「表示レイアウト」取得
		this.warningInfoLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutWarning);
		// 取得したレイアウトが有効である場合
		if (this.warningInfoLinearLayout != null) {
			// 属性「表示レイアウト」を表示状態に設定する
			this.warningInfoLinearLayout.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * コントロールのリセット
	 */
	protected void resetControls() {
		// スーパークラスのメソッド呼び出し
		super.resetControls();

		// FormActivityから表示データ等のクリアを行う
		// レイアウト「表示レイアウト」取得
		this.warningInfoLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutWarning);
		// 取得したレイアウトが有効である場合
		if (this.warningInfoLinearLayout != null) {
			// 属性「表示レイアウト」を非表示に設定する
			this.warningInfoLinearLayout.setVisibility(LinearLayout.INVISIBLE);
		}

		// テキストビュー「警告灯」取得
		this.warningNameTextView = (TextView) findViewById(R.id.TextViewWarningName);

		// テキストビュー「アップデート」取得
		this.updateDateTextView = (TextView) findViewById(R.id.TextViewUpdateDate);

		// テキストビュー「対応方法」取得
		this.warningAdviceTextView = (TextView) findViewById(R.id.TextViewWarningAdvice);
	}

	@Override
	public void onDestroy() {
		// スーパークラスのメソッド呼び出し
		super.onDestroy();

		// View references are dropped after super.onDestroy so the destroyed screen's views are no
		// longer held.
		this.warningInfoLinearLayout = null;
		this.warningNameTextView = null;
		this.updateDateTextView = null;
		this.warningAdviceTextView = null;
	}
}
