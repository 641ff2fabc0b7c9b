/*
 * Shows the car's remote-inspection readings as a list, with a detection time, two hint panels and
 * buttons leading to a security-camera screen and a caution-history screen. onCreate starts one
 * asynchronous request, and its handler parses the same response string twice: once into list rows
 * and header flags, once into a caution history. resetControls hides the main layout and disables
 * both buttons. The handler enables the buttons and reveals the layout only after at least one
 * parse has succeeded. The history arrays it builds are what the history button later passes to
 * the next screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarInfoConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * My車情報_遠隔点検情報Activityクラス
 */
public class MyCarInfoRemoteCheckActivity extends BaseFormActivity {

	/** セキュリティ：要注意 */
	private static final String SECURITY_CAUTION = "caution";
	/** セキュリティ：計測不可 */
	private static final String SECURITY_INVALID = "invalid";

	/** レイアウト：遠隔点検情報 */
	private LinearLayout remoteCheckLinearLayout = null;
	/** テキストビュー：検出時刻 */
	private TextView detectionTimeTextView = null;
	/** イメージビュー：説明 */
	private ImageView descriptionImageView = null;
	/** レイアウト：センサヒント */
	private LinearLayout sensorFlagHintLinearLayout = null;
	/** レイアウト：メタルトップヒント */
	private LinearLayout metaltopFlagHintLinearLayout = null;
	/** ボタン：セキュリティカメラ用 */
	private Button securityCameraButton = null;
	/** ボタン：注意履歴用 */
	private Button noticeHistoryButton = null;
	/** テキストビュー：期間 */
	private TextView datetimeTextView = null;

	/** 注意Id */
	private String[] arrCarelessHistId = null;
	/** 日時 */
	private String[] arrDatetime = null;

	/** 表示行数 */
	private int remoteCheckLineCount = 0;

	/**
	 * 説明ボタン押下時のイベント処理
	 */
	protected View.OnClickListener Description_Onclick = new View.OnClickListener() {
		// Moves to the "mycar-explanation" form without adding any parameters, unlike the history
		// branch of onClick.
		@Override
		public void onClick(View v) {
			FormItem formItem = new FormItem("mycar-explanation");
			gotoNextForm(formItem);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		// スーパークラスのメソッド呼び出し
		super.onCreate(icicle);

		// Toggles the soft keyboard twice in a row with different hide flags, so the resulting
		// state depends on the keyboard's state when this screen opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 1);
		imm.toggleSoftInput(0, 2);

		// 契約状況が未定の場合
		if (contractStatus == null || contractStatus.equals("")) {

			// スーパークラスに設定されている契約状況を取得する
			contractStatus = AppMain.getContractForm();
		}

		// タブメニューバーの表示処理
		this.setTabMenuBar(contractStatus);

		// 遠隔点検情報取得処理
		getRemoteCheckInfo();
	}

	/**
	 * コントロールのリセット
	 */
	protected void resetControls() {
		// スーパークラスのメソッド呼び出し
		super.resetControls();

		// FormActivityから表示データ等のクリアを行う
		// レイアウト「遠隔点検情報」取得
		this.remoteCheckLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutRemoteCheck);
		// 取得したレイアウトが有効である場合
		if (this.remoteCheckLinearLayout != null) {
			// 属性「遠隔点検情報レイアウト」を非表示に設定する
			this.remoteCheckLinearLayout.setVisibility(LinearLayout.INVISIBLE);
		}

		// テキストビュー「検出時刻」取得
		this.detectionTimeTextView = (TextView) findViewById(R.id.TextViewDetectionTime);
		// findViewById returns null when the layout lacks a view, so each lookup is checked, and
		// the response handler checks again.
		if (this.detectionTimeTextView != null) {
			// 取得したテキストビューの表示内容を初期化する
			this.detectionTimeTextView.setText("");
		}

		// イメージボタン「説明」取得
		this.descriptionImageView = (ImageView) findViewById(R.id.imageViewDescription);
		// 取得したイメージボタンが有効である場合
		if (this.descriptionImageView != null) {
			// イメージボタンのOnClickイベントに説明ボタン押下時のイベント処理を関連づける
			this.descriptionImageView.setOnClickListener(Description_Onclick);
		}

		// レイアウト「センサヒント」取得
		this.sensorFlagHintLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutSensorFlagHint);
		// 取得したレイアウトが有効である場合
		if (this.sensorFlagHintLinearLayout != null) {
			// 属性「センサヒントレイアウト」を非表示に設定する
			this.sensorFlagHintLinearLayout.setVisibility(LinearLayout.GONE);
		}

		// レイアウト「メタルトップヒント」取得
		this.metaltopFlagHintLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutMetaltopFlagHint);
		// 取得したレイアウトが有効である場合
		if (this.metaltopFlagHintLinearLayout != null) {
			// 属性「メタルトップヒントレイアウト」を非表示に設定する
			this.metaltopFlagHintLinearLayout.setVisibility(LinearLayout.GONE);
		}

		// ボタン「セキュリティカメラ」取得
		this.securityCameraButton = (Button) findViewById(R.id.ButtonSecurityCamera);
		// 取得したボタンが有効である場合
		if (this.securityCameraButton != null) {
			// ボタンのOnClickイベントに共通のイベント処理を関連づける
			this.securityCameraButton.setOnClickListener(this);
			// ボタンを押下不可に設定する(遠隔点検情報取得時に押下可に変更)
			this.securityCameraButton.setEnabled(false);
		}

		// ボタン「注意履歴」取得
		this.noticeHistoryButton = (Button) findViewById(R.id.ButtonNoticeHistory);
		// 取得したボタンが有効である場合
		if (this.noticeHistoryButton != null) {
			// ボタンのOnClickイベントに共通のイベント処理を関連づける
			this.noticeHistoryButton.setOnClickListener(this);
			// ボタンを押下不可に設定する(遠隔点検情報取得時に押下可に変更)
			this.noticeHistoryButton.setEnabled(false);
		}

		// テキストビュー「期間」取得
		this.datetimeTextView = (TextView) findViewById(R.id.TextViewDatetime);
	}

	/**
	 * Both buttons start disabled in resetControls and only the response handler enables them. The
	 * camera button needs CAR_IMAGE_FLG "1", and the history button needs a successful, non-empty
	 * history. super.onClick runs after every branch, including unmatched ids.
	 */
	@Override
	public void onClick(View v) {
		FormItem formItem = null;
		switch (v.getId()) {
		case R.id.ButtonSecurityCamera:
			// セキュリティカメラ_画像ボタンが押された場合の処理

			// フォームクラスの選択処理
			formItem = new FormItem("security_camera_paint");
			// 画面遷移
			gotoNextForm(formItem);
			break;

		case R.id.ButtonNoticeHistory:
			// 注意履歴ボタンが押された場合の処理

			// 次画面のFormItem作成
			formItem = new FormItem("mycar-notice-history");
			// 次画面のパラメータ設定
			Bundle nextFormParams = ActivityFactory.getInstance().prepareNextFormParams(formItem);
			// Index i of both arrays describes the same history entry, newest first; either array
			// is still null if the handler never filled it.
			nextFormParams.putStringArray("CARELESS_HIST_ID", arrCarelessHistId);
			nextFormParams.putStringArray("DATETIME", arrDatetime);
			// 画面遷移
			ActivityFactory.getInstance().gotoNextForm(this, nextFormParams);
			break;

		default:
			break;
		}

		// スーパークラスのメソッド呼び出し
		super.onClick(v);
	}

	/**
	 * With the references cleared, the handler's null checks skip these views if a response
	 * arrives after the screen is destroyed.
	 */
	@Override
	public void onDestroy() {
		// スーパークラスのメソッド呼び出し
		super.onDestroy();

		this.remoteCheckLinearLayout = null;
		this.detectionTimeTextView = null;
		this.descriptionImageView = null;
		this.sensorFlagHintLinearLayout = null;
		this.metaltopFlagHintLinearLayout = null;
		this.securityCameraButton = null;
		this.noticeHistoryButton = null;
		this.datetimeTextView = null;
	}

	/**
	 * 遠隔点検情報取得処理
	 */
	private void getRemoteCheckInfo() {
		// ハンドラの作成
		Handler handler = new Handler() {
			// Message code 0 carries the response string in msg.obj, and codes 1 and 3 close the
			// screen without a dialog. Both connector calls read that same string and return a
			// result code, where "010000" is success.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// If the inspection data succeeded it is shown. If only the history succeeded, a
				// no-data dialog appears but processing continues. If both failed, an error dialog
				// is shown and the handler stops before anything is revealed.
				case 0:

					// 遠隔点検情報リスト
					ArrayList<FormItem> remotetInfoList = new ArrayList<FormItem>();
					// 遠隔点検情報ヘッダ部情報
					HashMap<String, String> headerList = new HashMap<String, String>();

					// 注意履歴リスト
					ArrayList<FormItem> noticeHistoryList = new ArrayList<FormItem>();

					// 遠隔点検情報取得コネクター呼び出し
					String result = MyCarInfoConnector.getInstance()
							.receiveGetRemote((String) msg.obj, remotetInfoList, headerList);

					// 注意履歴取得コネクター呼び出し
					String resultCarelessHistory = MyCarInfoConnector.getInstance()
							.receiveGetCarelessHistoryList((String) msg.obj, noticeHistoryList);

					// 遠隔点検情報取得成功
					if (result.equals("010000")) {
						// 遠隔点検情報リストが0件より多い場合
						if (0 < remotetInfoList.size()) {
							// 遠隔点検情報を設定
							setRemoteCheckInfo(remotetInfoList);
						}

						// 検出時刻が有効
						if (detectionTimeTextView != null) {
							// 作成日時を取得
							String datetime = headerList.get("DATETIME");

							// 日時が無効でない場合
							if (datetime != null && datetime != "") {
								// 作成日時を表示用に整形
								String formattedDateTime = Utility.formatDateSpacePadding(datetime);
								// A missing or blank DATETIME header clears the text instead of
								// formatting it.
								detectionTimeTextView.setText(formattedDateTime);
							} else {
								detectionTimeTextView.setText("");
							}
						}

						// センサヒントが有効
						if (sensorFlagHintLinearLayout != null) {
							// センサヒントを非表示に設定
							sensorFlagHintLinearLayout.setVisibility(LinearLayout.GONE);

							// センサヒントのフラグを取得
							String descriptionSensorFlg = headerList.get("DESCRIPTION_SENSOR_FLG");

							// フラグが無効でない場合
							if (descriptionSensorFlg != null && descriptionSensorFlg != "") {
								// フラグが1の場合
								if (descriptionSensorFlg.equals("1")) {
									// センサヒントを表示に設定
									sensorFlagHintLinearLayout.setVisibility(LinearLayout.VISIBLE);
								}
							}
						}

						// メタルトップヒントが有効
						if (metaltopFlagHintLinearLayout != null) {
							// メタルトップヒントを非表示に設定
							metaltopFlagHintLinearLayout.setVisibility(LinearLayout.GONE);

							// メタルトップヒントのフラグを取得
							String descriptionMetaltopFlg = headerList.get("DESCRIPTION_METALTOP_FLG");

							// フラグが無効でない場合
							if (descriptionMetaltopFlg != null && descriptionMetaltopFlg != "") {
								// フラグが1の場合
								if (descriptionMetaltopFlg.equals("1")) {
									// メタルトップヒントを表示に設定
									metaltopFlagHintLinearLayout.setVisibility(LinearLayout.VISIBLE);
								}
							}
						}

						// セキュリティカメラが有効
						if (securityCameraButton != null) {
							// セキュリティカメラを押下不可に設定
							securityCameraButton.setEnabled(false);

							// 車両画像の状態フラグを取得
							String carImageFlg = headerList.get("CAR_IMAGE_FLG");

							// フラグが無効でない場合
							if (carImageFlg != null && carImageFlg != "") {
								// フラグが1の場合
								if (carImageFlg.equals("1")) {
									// セキュリティカメラを押下可に設定
									securityCameraButton.setEnabled(true);
								}
							}
						}

					} else if (resultCarelessHistory.equals("010000")) {
						// データ0件の場合
						handleNoData(R.string.dlg_msg_error_default);
					} else {
						// 電文で戻った処理結果が「010000」以外の場合、エラーメッセージを表示
						handleError(R.string.dlg_msg_error_default);
						// Leaving here keeps the main layout hidden, and handleError's dialog
						// callback then finishes the screen.
						break;
					}

					// 注意時間を組み立て
					// 注意があるか
					if (resultCarelessHistory.equals("010000")) {
						// 注意履歴リストが0件より多い場合
						int length = noticeHistoryList.size();
						// A successful but empty history disables the button and leaves the arrays
						// untouched.
						if (0 < length) {
							// 注意履歴ボタン押下可
							if (noticeHistoryButton != null) {
								noticeHistoryButton.setEnabled(true);
							}

							// 注意履歴リストが0件より多い場合
							if (0 < length && datetimeTextView != null) {

								// The arrays are replaced, not appended to, and they are built
								// only when the period text view exists.
								arrDatetime = new String[length];
								arrCarelessHistId = new String[length];

								// バブルソート実行
								for (int i = 0; i < length - 1; i++) {
									// Descending bubble sort on the date strings using
									// String.compareTo: neighbours swap when the left one is
									// lower. Example with keys b, c, a: pass 0 swaps to c, b, a,
									// and pass 1 changes nothing.
									for (int j = 1; j < length - i; j++) {
										// 日時(降順)
										String datetime0 = noticeHistoryList.get(j - 1).getMyCarInfoDate();
										String datetime1 = noticeHistoryList.get(j).getMyCarInfoDate();

										// 要素の値を比較
										if (datetime0.compareTo(datetime1) < 0) {
											// 入替
											FormItem tempFormItem = noticeHistoryList.get(j - 1);
											noticeHistoryList.set(j - 1, noticeHistoryList.get(j));
											noticeHistoryList.set(j, tempFormItem);
										}
									}
								}

								// 注意履歴リストを取得
								for (int i = 0; i < length; i++) {

									// The IDs and formatted dates are copied in sorted order, so
									// index 0 is the newest entry.
									FormItem formItem = noticeHistoryList.get(i);

									// 注意履歴ID
									arrCarelessHistId[i] = formItem.getId();

									// 日時を表示用に整形
									String datetime = Utility.formatDateSpacePadding(formItem.getMyCarInfoDate());
									arrDatetime[i] = datetime;
								}

								// 先頭(最新)の日時を表示
								if (arrDatetime[0] != null && !arrDatetime[0].equals("")) {
									// Element 0 is the latest entry after sorting; if its
									// formatted text is empty, the period view is hidden rather
									// than left blank.
									datetimeTextView.setVisibility(View.VISIBLE);
									datetimeTextView.setText(arrDatetime[0]);
								} else {
									datetimeTextView.setVisibility(View.GONE);
									datetimeTextView.setText("");
								}
							}
						}
						// データない時
						else {
							// 注意履歴ボタン押下不可
							if (noticeHistoryButton != null) {
								noticeHistoryButton.setEnabled(false);
							}
						}
					} else if (result.equals("010000")) {
						// データ0件の場合
					} else {
						// 電文で戻った処理結果が「010000」以外の場合、エラーメッセージを表示
						handleError(R.string.dlg_msg_error_default);
						break;
					}

					// レイアウトが有効な場合
					if (remoteCheckLinearLayout != null) {
						// レイアウトを表示状態に変更する
						remoteCheckLinearLayout.setVisibility(LinearLayout.VISIBLE);
					}
					// Only responses where at least one parse succeeded reach this point, so the
					// layout hidden in resetControls appears only then.
					break;

				case 1:
				case 3:
					// 当画面の処理を終了する
					finish();
					break;

				default:
					break;
				}
			}
		};

		// 非同期通信開始
		new AsyncTaskManager(this, "10005", handler).execute();
	}

	/**
	 * エラー発生時の共通処理
	 */
	private void handleError(int id) {

		// ハンドラの作成
		Handler handler = new Handler() {
			// The dialog reports back through this handler, which always finishes the screen;
			// handleNoData passes no handler and leaves the screen open.
			public void handleMessage(Message msg) {

				// 当画面の処理を終了する
				finish();
			}
		};

		// ダイアログの表示処理
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, handler);
	}

	/**
	 * データ無し発生時の共通処理
	 * @param id 表示するエラーメッセージID
	 */
	private void handleNoData(int id) {
		// ダイアログの表示処理
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id);
	}

	/**
	 * 遠隔点検情報の表示設定
	 * @param remotetInfoList 遠隔点検情報リスト
	 */
	private void setRemoteCheckInfo(ArrayList<FormItem> remotetInfoList) {

		// 設定情報
		ArrayList<FormItem> setrRemotetInfoList = new ArrayList<FormItem>();

		// The caller's list is sorted in place, so the caller also sees the new order.
		int length = remotetInfoList.size();

		// 遠隔点検情報リストが0件の場合
		if (length == 0) {
			// 処理を終了する
			return;
		}
		// バブルソート実行
		for (int i = 0; i < length - 1; i++) {
			// Ascending bubble sort by display sequence, where equal values never swap. Example:
			// 3, 1, 2 becomes 1, 3, 2 after the first comparison and 1, 2, 3 by the end of pass 0.
			for (int j = 1; j < length - i; j++) {
				// 要素の値を比較
				if (remotetInfoList.get(j - 1).getMyCarInfoDispSeq() > remotetInfoList.get(j).getMyCarInfoDispSeq()) {
					// 入替
					FormItem tempFormItem = remotetInfoList.get(j - 1);
					remotetInfoList.set(j - 1, remotetInfoList.get(j));
					remotetInfoList.set(j, tempFormItem);
				}
			}
		}

		String myCarInfoDateName; // 項目表示名
		String myCarInfoData; // 内容
		FormItem formItem; // My車情報一覧項目

		// One row per entry: the id is "id" plus its position after sorting, and the "header" map
		// key holds the type name.
		for (int i = 0; i < length; i++) {
			// 遠隔点検情報リストを取得
			FormItem item = remotetInfoList.get(i);
			// 車両状態
			String myCarInfoType = item.getMyCarInfoType();
			// 内容
			myCarInfoData = item.getMyCarInfoData();
			// 項目表示名
			myCarInfoDateName = item.getMyCarInfoTypeName();

			// 車両状態が「計測不可」の場合は内容を上書きする
			if (SECURITY_INVALID.equals(myCarInfoType)) {
				// The "invalid" state keeps its header but replaces the server text with a
				// localized not-detectable message; it is still built as a non-caution row.
				myCarInfoData = getString(R.string.form_msg_not_able_to_detect);
			}

			// 車両状態が無効でない場合
			if (myCarInfoType != null && myCarInfoType != "") {
				// 車両状態が「要注意」の場合
				if (myCarInfoType.equals(SECURITY_CAUTION)) {
					// 要注意の場合、遷移先を設定
					formItem = new FormItem(
							25,
							"id" + i,
							myCarInfoData,
							"mycar-remote-check",
							false,
							false);
				} else {
					// 要注意以外の場合
					formItem = new FormItem(
							25,
							"id" + i,
							myCarInfoData,
							"",
							false,
							true);
				}
			} else {
				// A missing or empty state builds the same row as any non-caution state. Only
				// "caution" gets the "mycar-remote-check" form name and a false last argument.
				formItem = new FormItem(
						25,
						"id" + i,
						myCarInfoData,
						"",
						false,
						true);
			}

			// 項目表示名をセット
			formItem.map.put("header", myCarInfoDateName);
			// FormItem作成
			setrRemotetInfoList.add(formItem);

			// 表示行数の加算
			remoteCheckLineCount++;
		}

		// 画面表示データを、上記で設定したFormItemに置き換える
		formData = setrRemotetInfoList;

		// updateData pushes the new formData to the adapter and sizes the list from
		// remoteCheckLineCount, which the loop above incremented once per row.
		updateData();
	}

	/**
	 * 表示データの更新を行う
	 */
	@Override
	protected void updateData() {

		// リストビューが有効かつ、表示データを持つ場合
		if (mListView != null
				&& formData != null) {
			// ListViewに対応するAdapterの取得
			FormAdapter adapter = (FormAdapter) mListView.getAdapter();
			// 表示項目の更新を行う
			adapter.updateItems(formData);
			// フッターの区切り線を非表示に設定する
			mListView.setFooterDividersEnabled(false);
			// TypedValueオブジェクト取得
			TypedValue tv = new TypedValue();
			// The theme's preferred list item height lands in tv; getDimension below converts it
			// to pixels using the display metrics.
			getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
			TypedValue.coerceToString(tv.type, tv.data);

			// 画面の密度を取得
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// リストの項目数から、リストの高さを算出
			int height = (int) ((tv.getDimension(dm) - (dm.density * 15)) * remoteCheckLineCount);
			// Each row is sized as the preferred height minus 15 dp, truncated to an int after
			// multiplying by the row count, then 2 px per row is added. Example: if the height
			// resolves to 128 px at density 2.0 with 4 rows, (128 - 30) * 4 = 392, plus 8 gives
			// 400.
			int itemLineHeight = height + (remoteCheckLineCount * 2);

			// リストビュー全体の高さを設定する
			mListView.getLayoutParams().height = itemLineHeight;
			// Nothing is resized when there is no list view or no data.
			mListView.requestLayout();
		}
	}
}
