/*
 * Lets the user edit the body of a post and returns the edited text to the calling screen.
 * onCreate reads SubmitCommonParams from the launching Intent and picks a character limit from
 * mSnsType. It then inflates the layout and calls initParts. initParts fills the body with the
 * text from createPresetWord and adds a TextWatcher that keeps the remaining-count display and the
 * submit button state current through calcAndShowRemaining. Pressing submit escapes the text with
 * replaceEscapeSequence, stores it in params.mSnsTagBody, writes params into a result Intent with
 * RESULT_OK and finishes; any other exit keeps the RESULT_CANCELED set in onCreate.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MainMenu;
import jp.co.alridor.smartGBOOK.navi.common.activity.MapSetting;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

public class SubmitSnsEditNew extends MainMenu{

	private TableLayout layout_2 = null;

	private boolean isForeground = false;

	//本文入力領域
	private EditText et_sns_edit_body;
	//カテゴリ表示TextView
	private TextView tv_sns_edit_category;
	//「ボタン」下文字列
	private TextView btntxt_sns_submit;
	//「ボタン」
	private LinearLayout btn_sns_submit;
	//注意文言対応
	private TextView tv_sns_edit_warning_crlf;
	//残り文字数
	private TextView tv_sns_edit_prefix_remaining;
	//残り文字数
	private TextView tv_sns_edit_remaining;
	//残り文字数
	private TextView tv_sns_edit_suffix_remaining;


	/**
	 * Tconnectの残り入力可能文字数の最大
	 */
	private static final int TEXTEDIT_REMAINING_MAX_TCONNECT = 100;

    /** Twitterの残り入力可能文字数の最大 */
    private static final int TEXTEDIT_REMAINING_MAX_TWITTER = 140;

    /** Facebookの残り入力可能文字数の最大 */
    private static final int TEXTEDIT_REMAINING_MAX_FACEBOOK = 140;

    /** 入力可能文字数の残り (残りが最大値だったらもちろん0文字) */
    private int mRemaining;

    /** 入力可能文字数の残りの最大値。SNS種別で変わる (-1は制限なし) */
    private int mRemainingMax;

    /** 文字数制限有り無しの可否 */
    private boolean mRemainingEnabled;

    /**
     * Result of createPresetWord: the full initial body text, and the length of its leading
     * category-plus-preset part. That length excludes the newline that follows it and is used to
     * place the cursor.
     */
    private static class PresetWordInfo {
    	public String word;
    	public int preset_word_len;
    }

	// 送信設定前の現状通知部分
	private SubmitTrafficIF.SubmitCommonParams params;

	/**
	 * 呼び出した他のActivityから戻ってきた時に呼ばれる
	 * @param requestCode startActivityForResultに渡されたもの
	 * @param resultCode RESULT_CANCEL、RESULT_OK
	 * @param data 値渡しためのIntent。場合によりnullの時がある。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 言語設定の反映
		MapSetting.setLanguageSetting(this,data);
		// コンフィグ保存
		NaviRun.GetNaviRunObj().saveConfige();

		// Every return from another Activity takes the path above, whatever requestCode and
		// resultCode are; nothing from data reaches params or the edit body.
		return;
	}

	/**
	 * 画面の生成
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the value is in place when the MainMenu base runs its own
        // creation.
        setIsAbnormalActivityStart(false);

		super.onCreate(savedInstanceState);
		// Default result: leaving by the back button, the map button or any path other than submit
		// returns RESULT_CANCELED to the caller; only the submit click replaces it with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
		isForeground = true;

		//IntentのデータをPOJOへマッピング
		params = new SubmitTrafficIF.SubmitCommonParams(getIntent());

		// T-CONNECT系、Facebook、Twitter以外は文字数制限なし(-1)
	    mRemainingMax =
	    	isSumbitTConnect() ? TEXTEDIT_REMAINING_MAX_TCONNECT :
	    	params.mSnsType == 3 ? TEXTEDIT_REMAINING_MAX_FACEBOOK :
	    	params.mSnsType == 4 ? TEXTEDIT_REMAINING_MAX_TWITTER : -1;
	    // Types 0-2 (see isSumbitTConnect) get 100, 3 and 4 get 140, and any other type gets -1.
	    // Because mRemaining starts at the maximum and mRemainingEnabled is derived from it, -1
	    // switches off the counter, its labels and the over-limit check in calcAndShowRemaining.
	    mRemaining = mRemainingMax;
	    mRemainingEnabled = mRemaining != -1;

		// Viewを取得
		layout_2 = (TableLayout)LayoutInflater.from(this).inflate(R.layout.submit_sns_editnew, null);
		// 共通ワークエリアの割当
		setViewInWorkArea(layout_2);
		// 地図ボタン関連
		{
			((Button)findViewById(R.id.btnGoMap)).setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToMap();
				}
			});
			// When params.mIsGoMap is set, the back button gets a map-return icon, label, colour
			// and 16dp text; either way its click goes to goBack.
			Button btnGoBack = (Button)findViewById(R.id.btnGoBack);
			// ボタンの表示変更
			if (params.mIsGoMap) {
				btnGoBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_des_bck), null, null, null);
				btnGoBack.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
				btnGoBack.setTextColor(getResources().getColor(R.color.menu_blue_text_color));
				btnGoBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
			// OnClickイベントを割り込ませる
			btnGoBack.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}

		//タイトルの表示文字列設定
		setTitleString(ResourceManager.getString(getApplicationContext(), R.string.sns_edit_title));
		// パーツの初期化
		initParts();
	}

    /** キーボードを隠す */
    private void hide_keyboard(){
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	// Uses the inflated layout's window token, so layout_2 must already be inflated and placed
    	// by setViewInWorkArea; onCreate calls initParts only after that.
    	imm.hideSoftInputFromWindow(layout_2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 地図画面に移動<br>
	 */
	private void goToMap() {

		// Does nothing when no MapView instance exists. If the map has been scrolled while in
		// navigation mode, the navigation engine's active type is set to 6 before
		// CommonLib.locusMap switches to the map.
		MapView mv = MapView.getInstance();
		if(mv != null){
			if(mv.isMapScrolled() && CommonLib.isNaviMode()){
				NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(6);
			}
			CommonLib.locusMap(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isForeground = true;
	}

	@Override
	protected void onPause(){
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isForeground = false;
		params = null;
	}

	@Override
	protected void onStop(){
		super.onStop();
		isForeground = false;
	}


	/**
	 * 他Activityから戻ってきた時に呼ばれる
	 */
	@Override
	protected void onResume(){
		super.onResume();
		// Rebuilds params from the launching Intent on each resume, replacing the object made in
		// onCreate; the submit click later writes the body into whichever params object is
		// current.
		isForeground = true;

		//IntentのデータをPOJOへマッピング
		params = new SubmitTrafficIF.SubmitCommonParams(getIntent());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * パーツの初期化をここで行う
	 */
	private void initParts() {
		// キーボードを隠す
		hide_keyboard();
		// アプリ固有の注意ワード
		tv_sns_edit_warning_crlf = (TextView)findViewById(R.id.tv_sns_edit_warning_crlf);
		// Each view lookup is null-checked in case the layout lacks it. For types 0-2 the warning
		// that newlines become spaces is shown; for other types the view is removed with GONE.
		if(tv_sns_edit_warning_crlf != null){
			if(isSumbitTConnect()){
				//T-CONNECTでは改行が使用できないため、"Enter"を"半角スペース"に変換するコメントを追加
				tv_sns_edit_warning_crlf.setText(ResourceManager.getStringID(R.string.sns_edit_warning_ignore_crlf));
			} else {
				tv_sns_edit_warning_crlf.setVisibility(View.GONE);
			}
		}
		// カテゴリワード（例　【★スポット】）
		// ラッチされたカテゴリ名=params.mSnsTypeArray[4]
		String name = SubmitTraffic.getPoiTitleName(this, params.mSnsTypeArray[4], 0);
		// name comes from the category at params.mSnsTypeArray[4] and is reused below by
		// createPresetWord as the bracketed head line of the body.
		tv_sns_edit_category = (TextView)findViewById(R.id.tv_sns_edit_category );
		if(tv_sns_edit_category  != null){
			tv_sns_edit_category.setText(name);
		}
		// 「ボタン」下文字列
		btntxt_sns_submit = (TextView)findViewById(R.id.btntxt_sns_submit);
		if(btntxt_sns_submit != null){
			// Twitter (type 4) gets its own submit label; every other type uses the common one.
			int submitText =
					params.mSnsType != 4 ?
					R.string.sns_edit_button_submit : R.string.sns_edit_button_only_twitter_submit;
			btntxt_sns_submit.setText(ResourceManager.getStringID(submitText));
		}
		// 「ボタン」
		{
			btn_sns_submit = (LinearLayout)findViewById(R.id.btn_sns_submit);
			if(btn_sns_submit != null){
				btn_sns_submit.setOnClickListener(new View.OnClickListener() {
					// 送信ボタンを押した時
					@Override
					public void onClick(View v) {
						// キーボードを隠す
						hide_keyboard();

						// 有効入力の取得
						Intent intent = new Intent();
						// Falls back to an empty body when the EditText was not found. Otherwise
						// the text is escaped (and for types 0-2 newlines become spaces) before it
						// is stored in mSnsTagBody and copied with the rest of params into the
						// result Intent.
						if(et_sns_edit_body != null){
				    		// テキスト入力 (params)
							params.mSnsTagBody = replaceEscapeSequence(et_sns_edit_body.getText().toString(), isSumbitTConnect());
						} else {
				    		// テキスト入力 (params)
							params.mSnsTagBody = "";
						}
						// 送信情報の登録 (intent)
						params.setToIntent(intent);
						// 呼び出し元へ結果を返す
						setResult(Activity.RESULT_OK, intent);

						// 画面遷移
						finish();
					}
				});
			}
		}

		// 残り文字数
		{
			// Block order matters: btn_sns_submit and the prefix and suffix labels are assigned
			// here and above, before the EditText block below calls calcAndShowRemaining, which
			// uses all three.
			tv_sns_edit_prefix_remaining = (TextView)findViewById(R.id.tv_sns_edit_prefix_remaining);
			if(tv_sns_edit_prefix_remaining != null){
				if(mRemainingEnabled) {
					tv_sns_edit_prefix_remaining.setText(ResourceManager.getStringID(R.string.sns_edit_prefix_remaining));
				} else {
					tv_sns_edit_prefix_remaining.setVisibility(View.GONE);
				}
			}

			tv_sns_edit_suffix_remaining = (TextView)findViewById(R.id.tv_sns_edit_suffix_remaining);
			if(tv_sns_edit_suffix_remaining != null){
				if(mRemainingEnabled) {
					tv_sns_edit_suffix_remaining.setText(ResourceManager.getStringID(R.string.sns_edit_suffix_remaining));
				} else {
					tv_sns_edit_suffix_remaining.setVisibility(View.GONE);
				}
			}
		}

		// 本文入力領域
		et_sns_edit_body = (EditText)findViewById(R.id.et_sns_edit_body);
		if(et_sns_edit_body != null){
			// Example: a 5-character category name gives a 7-character head line with its
			// brackets. With a 10-character preset word, preset_word_len is 17, the newline sits
			// at index 17 and the cursor goes to 18, the start of the next line. createPresetWord
			// always appends that newline, so the position lies within the text.
			final PresetWordInfo word_info = createPresetWord(name);
			// テキスト
			et_sns_edit_body.setText(word_info.word);
			// カーソル位置をプリセット部分の直後の改行の後にする
			et_sns_edit_body.setSelection(word_info.preset_word_len +  1);
			// 文字数チェック
			calcAndShowRemaining(word_info.word.length());
			// 文字数チェックのためのリスナ
			et_sns_edit_body.addTextChangedListener(new TextWatcher() {

				// The watcher is added after setText, so the preset text did not trigger it; the
				// direct calcAndShowRemaining call above makes that first count. Afterwards each
				// edit, deletes included, recounts from the new total length alone.
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// 文字数チェックのみ行う
					calcAndShowRemaining(s.length());
				}

				@Override
				public void afterTextChanged(Editable edt) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			});
		}

		Log.d("SubmitSnsEditNew", "Extras:" + params.toLogString());
	}

	/**
	 * The Preset Word
	 * <pre>
	 * 【カテゴリ】プリセットワード
	 * (SNSの時のみ以下)
	 *
	 *
	 * 目的地の住所
	 * #ハッシュタグ名
	 * </pre>
	 * @return 本文の初期値とプリセット部分の長さ
	 */
	private PresetWordInfo createPresetWord(final String category_name) {
		// Example for types 3 and 4 with an address and a tag: the head line and preset word, then
		// three newlines (two empty lines), the address, then a newline with '#' and the tag. For
		// other types the body ends after the first newline. The tag is set by SubmitSnsSelect's
		// kick_edit_activity; if it is null or empty, no hashtag line is added.
		final PresetWordInfo info = new PresetWordInfo();

		// 全体生成用バッファを作成
		final StringBuilder preset_message_body = new StringBuilder(1024);
		final String head_line_enclosure = "\u3010" + category_name + "\u3011";
		// A null or empty category gives no head line, so preset_word_len is just the preset
		// word's length and the bracketed string built above goes unused.
		final String head_line = (category_name != null && category_name.length() > 0) ?
				head_line_enclosure : "";
		// カテゴリワード（例　【★スポット】）
		final int head_line_length = head_line.length();
		if(head_line_length > 0 ){
			// 長さがあったらカテゴリを出力
			preset_message_body.append(head_line);
		}

		// 続けてプリセットワード
		final String line2 = ResourceManager.getString(this, params.mSnsTypeArray[5]);

		// カテゴリの部分の考慮をしてプリセット部分の長さを保持
		info.preset_word_len = head_line_length + line2.length();
		// 本文(プリセット部分)を出力
		preset_message_body.append(line2);
		// 改行を出力
		preset_message_body.append("\n");

		// SNSの時のみ
		if(isSumbitSNS()){

			// 改行を出力
			preset_message_body.append("\n");

			// 住所
			if(params.mSnsAddress != null && params.mSnsAddress.length() != 0){
				preset_message_body.append("\n" + params.mSnsAddress);
			} else {
				// With no address, the unknown-address text is added unless the post started from
				// the launcher; in that case the address line is left out entirely.
				if(!params.mIsFromLauncher) {
					preset_message_body.append("\n" +
							ResourceManager.getString(getApplicationContext(), R.string.sns_edit_unknown_address));
				}
			}

			// ハッシュタグ
			preset_message_body.append((params.mSnsTagName != null && params.mSnsTagName.length() > 0) ?
				"\n#" + params.mSnsTagName : "");

		}

		// 最終的なPresetWordを返却
		info.word =  preset_message_body.toString();
		return info;
	}

	/**
	 * 文字数の残りを計算して残り表示 tv_sns_edit_remaining を修正
	 * @param input_text_len 現在入力されているテキストの文字数
	 */
	private void calcAndShowRemaining(final int input_text_len) {

		//--- 残り文字数表示領域 計算
		{
			// The remaining-count view is looked up again on each call. Without a limit it is
			// hidden, and submit is disabled only while the body is empty.
			tv_sns_edit_remaining = (TextView)findViewById(R.id.tv_sns_edit_remaining);
			if(tv_sns_edit_remaining != null){
				if(!mRemainingEnabled) {
					tv_sns_edit_remaining.setVisibility(View.GONE);
				}
			}

			if(mRemainingEnabled) {
				// 値計算
				mRemaining = mRemainingMax - input_text_len;
				tv_sns_edit_remaining.setText(String.valueOf(mRemaining));
				// 未入力か文字数オーバーで送信ボタンが選択不可能になる
				btn_sns_submit.setEnabled(input_text_len == 0 || mRemaining < 0 ? false : true);
				// 残りのオーバーの場合は、赤になる
				if(mRemaining >= 0) {
					tv_sns_edit_remaining.setTextColor(0xFFFFFFFF);
					tv_sns_edit_prefix_remaining.setTextColor(0xFFFFFFFF);
					tv_sns_edit_suffix_remaining.setTextColor(0xFFFFFFFF);
				} else {
					tv_sns_edit_remaining.setTextColor(0xFFFF0000);
					tv_sns_edit_prefix_remaining.setTextColor(0xFFFF0000);
					tv_sns_edit_suffix_remaining.setTextColor(0xFFFF0000);
				}
			} else {

				// 残文字数設定なし場合は文字数が0の場合のみ送信ボタンが選択不可能になる
				btn_sns_submit.setEnabled(input_text_len == 0 ? false : true);
			}

		}
	}

	/**
	 * A static field, so the value is shared by all instances of this class and stays set after
	 * any one of them is destroyed.
	 */
	private static Location mLocation = null;
	public static void setLocation(Location location) {
		mLocation = location;
	}
	public static Location getLocation() {
		return mLocation;
	}

	/**
	 * エスケープシーケンスの置換<br>
	 * @param src 加工元
	 * @param isTConnect trueの場合は改行を半角スペースに置き換える
	 */
	private String replaceEscapeSequence(final String src, final boolean isTConnect) {
		// These are regex-based replaceAll calls, but none of the patterns contains a
		// metacharacter, so each matches its literal character. Example for types 0-2: 'a<b\nc'
		// becomes 'a&lt;b c'.
		String target = src;
		target = target.replaceAll("'", "'");
		// "&" must be escaped before "<", ">" and '"'. Otherwise the "&" in their entities would
		// be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
		target = target.replaceAll("&", "&amp;");
		target = target.replaceAll("<", "&lt;");
		target = target.replaceAll(">", "&gt;");
		target = target.replaceAll("\"", "&quot;");
		if(isTConnect) {
			// Tconnectの場合は改行文字を半角スペースに置き換える
			target = target.replaceAll("\n", " ");
		}
    	return target;
	}

	/**
	 * Types 0, 1 and 2 are the app-specific destinations that SubmitSnsSelect assigns from the app
	 * directory name. They share the 100-character limit and the newline-to-space rule.
	 */
	private boolean isSumbitTConnect(){
		return (params.mSnsType == 0 ||
				params.mSnsType == 1 ||
				params.mSnsType == 2);
	}

	/**
	 * Types 3 and 4 are the Facebook and Twitter choices from SubmitSnsSelect; only these get the
	 * address and hashtag lines in the preset body.
	 */
	private boolean isSumbitSNS(){
		return (params.mSnsType == 3 ||
				params.mSnsType == 4);
	}

	@Override
	protected boolean isRegulationScr()
	{
		return true;
	}

	@Override
	protected void onDaStatusChanged(boolean nowDaOn, boolean beforeDaOn) { }
}
