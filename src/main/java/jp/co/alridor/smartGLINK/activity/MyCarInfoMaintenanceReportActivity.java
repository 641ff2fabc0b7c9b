/*
 * Builds the maintenance menu list and sends each tap to the matching next screen. The list texts
 * (arrMaintenanceReport) and a position-to-string-resource map (hmpItemID) are filled in step, so
 * a tapped row is identified by its resource ID, not by its text. With a G-Link contract the rows
 * come from an asynchronous request whose handler fills both. Without one, only the reservation
 * row is added, and only for Owners users. Choosing the reservation row sets activityActionFlg,
 * which gotoNextForm uses to skip the login screen once the user is already authorized, and which
 * prepareNextFormParams uses to add return-route extras.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarInfoConnector;

/**
 * Menu screen whose rows depend on the contract, the plan and the user type, each row mapped back
 * to a string resource for navigation.
 */
public class MyCarInfoMaintenanceReportActivity extends BaseFormActivity {

	/** ヘルスチェックレポートフラグ オン */
	private static final String HEALTH_CHECK_REPORT_FLG_ENABLE = "1";
	/** 選択番号０ */
	private static final int SELECT_NUM_0 = 0;
	/** 選択番号１ */
	private static final int SELECT_NUM_1 = 1;
	/** 選択番号２ */
	private static final int SELECT_NUM_2 = 2;

	/** リモートメンテナンスメール送信回数の置換前文字列 */
	private static final String MAINTENANCE_MAIL_COUNT = "%s";
	/** 表示文字列格納エリア */
	private ArrayList<String> arrMaintenanceReport = null;
	/** リストビュー */
	private ListView listview = null;
	/** リスト項目ID */
	private HashMap<Integer, Integer> hmpItemID = null;

	/**
	 * Set only when the reservation row is tapped; it marks the next login-check transition as
	 * coming from that row.
	 */
	protected boolean activityActionFlg = false;

	//ライフサイクルメソッド
	//***************************************************************************
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//リストビュー部品参照取得
		this.listview = (ListView) this.findViewById(R.id.list_view);

		//契約情報からフラッグメント判定タブメニューバー部分表示
		this.setTabMenuBar(AppMain.getContractForm());

		//リモートメンテナンス画面に表示する項目の取得
		this.getMaintenanceReport();
		// リストイベント登録
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					final AdapterView<?> parent, final View view, final int position, final long id) {
				// Guards taps after onDestroy has cleared the map.
				if (MyCarInfoMaintenanceReportActivity.this.hmpItemID == null) {
					return;
				}
				FormItem nextForm = null;
				// Rows are told apart by resource ID, so the row order can change without touching
				// this dispatch.
				final int buttonId = (Integer) MyCarInfoMaintenanceReportActivity.this.hmpItemID.get(position);
				if (buttonId == R.string.form_btn_maintenance_mail) {
					nextForm = new FormItem("remote_maintenance_mail");
				} else if (buttonId == R.string.form_btn_notice_of_warning) {
					nextForm = new FormItem("warning_notice");
				} else if (buttonId == R.string.form_btn_health_check_report) {
					nextForm = new FormItem("mycar-health-check-report");
				} else if (buttonId == R.string.form_btn_reservation_of_check) {
					nextForm = new FormItem("login-check");
					// The flag must be set before gotoNextForm, which reads it to choose between
					// the login screen and the maintenance input screen.
					MyCarInfoMaintenanceReportActivity.this.activityActionFlg = true;
				}
				if (nextForm != null) {
					// 次画面に進む
					MyCarInfoMaintenanceReportActivity.this.gotoNextForm(nextForm);
				}
			}
		});
	}

	private void getMaintenanceReport() {
		this.arrMaintenanceReport = new ArrayList<String>();
		this.hmpItemID = new HashMap<Integer, Integer>();

		// Contract users get their rows from the server; all others get the local branch below.
		if (AppMain.hasGLinkContract()) {
			// ハンドラを生成する
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					// Results 1 and 3 close the screen at once; 0 carries the response in msg.obj;
					// any other value is ignored and leaves the list empty.
					switch (msg.what) {
						case 3:
						case 1:
							// Activityを終了する
							MyCarInfoMaintenanceReportActivity.this.finish();
							break;
						case 0:
							int itemCount;
							// アイテム数の取得
							itemCount = MyCarInfoMaintenanceReportActivity.this.hmpItemID.size();
							final HashMap<String, String> mapResponse = new HashMap<String, String>();
							//メンテナンスレポートの取得
							final String resultRemoteMaintenance = MyCarInfoConnector.getInstance()
									.receiveGetMaintenanceReport((String) msg.obj, mapResponse);
							// Rows are added only when the result code is "010000"; any other code
							// shows the error dialog instead.
							if (resultRemoteMaintenance.equals("010000")) {

								// 取得したデータリストを表示Listに格納
								//リモートメンテナンス送信回数の取得
								final String count = mapResponse.get("REMOTE_MAINTENANCE_MAIL_COUNT");
								//画面表示文字列の取得
								String msgRemoteMaintenance = MyCarInfoMaintenanceReportActivity.this.getString(R.string.form_btn_maintenance_mail);
								//回数の置換
								if (msgRemoteMaintenance == null || msgRemoteMaintenance.isEmpty() || count == null || count.isEmpty()) {
									msgRemoteMaintenance = msgRemoteMaintenance.replace(MAINTENANCE_MAIL_COUNT, "-");
								} else {
									msgRemoteMaintenance = msgRemoteMaintenance.replace(MAINTENANCE_MAIL_COUNT, count);
								}
								//リモートメンテナンスメールを表示文字列に追加
								MyCarInfoMaintenanceReportActivity.this.arrMaintenanceReport.add(msgRemoteMaintenance);

								MyCarInfoMaintenanceReportActivity.this.hmpItemID.put(itemCount++, R.string.form_btn_maintenance_mail);
								//ヘルスチェックフラグの取得
								final String healthCheckReportFlg = mapResponse.get("HEALTH_CHECK_REPORT_FLG");
								//ヘルスチェックフラグが無い場合お知らせ欄を表示する（３G非対応）
								if (!AppMain.is3GPlan()) {
									// Only the exact value "1" selects the health-check report,
									// and a missing flag falls back to the warning notice; e.g.
									// flag "1", not 3G, Owners gives rows 0 mail, 1 health check,
									// 2 reservation.
									if (healthCheckReportFlg != null && healthCheckReportFlg.equals(MyCarInfoMaintenanceReportActivity.HEALTH_CHECK_REPORT_FLG_ENABLE)) {
										// ヘルスチェックレポートを表示
										MyCarInfoMaintenanceReportActivity.this.arrMaintenanceReport.add(MyCarInfoMaintenanceReportActivity.this.getString(R.string.form_btn_health_check_report));
										MyCarInfoMaintenanceReportActivity.this.hmpItemID.put(itemCount++, R.string.form_btn_health_check_report);
									} else {
										// 警告灯のお知らせを表示
										MyCarInfoMaintenanceReportActivity.this.arrMaintenanceReport.add(MyCarInfoMaintenanceReportActivity.this.getString(R.string.form_btn_notice_of_warning));
										MyCarInfoMaintenanceReportActivity.this.hmpItemID.put(itemCount++, R.string.form_btn_notice_of_warning);
									}

								}
								// オーナーズの場合
								if (AppMain.isOwners()) {
									// 点検の予約を追加
									MyCarInfoMaintenanceReportActivity.this.arrMaintenanceReport.add(MyCarInfoMaintenanceReportActivity.this.getString(R.string.form_btn_reservation_of_check));
									MyCarInfoMaintenanceReportActivity.this.hmpItemID.put(itemCount++, R.string.form_btn_reservation_of_check);
								}

								//リストビューにデータのセット
								final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
										MyCarInfoMaintenanceReportActivity.this,
										R.layout.form_list_row7_layout,
										R.id.row_textview1,
										MyCarInfoMaintenanceReportActivity.this.arrMaintenanceReport);
								MyCarInfoMaintenanceReportActivity.this.listview.setAdapter(adapter);
								MyCarInfoMaintenanceReportActivity.this.listview.setScrollingCacheEnabled(false);
							} else {
								// エラーメッセージを表示する
								MyCarInfoMaintenanceReportActivity.this.handleError(R.string.dlg_msg_error_default);
							}
							break;
						default:
					}
				}
			};
			//非同期で通信する
			new AsyncTaskManager(this, "10003", handler).execute(new String[0]);

		} else {
			// Without a contract, non-Owners users get an adapter over an empty list, so no rows
			// appear.
			if (AppMain.isOwners()) {
				// 点検の予約を追加
				this.arrMaintenanceReport.add(this.getString(R.string.form_btn_reservation_of_check));
				this.hmpItemID.put(SELECT_NUM_0, R.string.form_btn_reservation_of_check);
			}
			//リストビューにデータのセット
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this,
					R.layout.form_list_row7_layout,
					R.id.row_textview1,
					this.arrMaintenanceReport);
			this.listview.setAdapter(adapter);
			this.listview.setScrollingCacheEnabled(false);
		}

	}

	/**
	 * エラーハンドリング
	 * @param messageId 表示するメッセージID
	 */
	private void handleError(final int messageId) {
		// ハンドラを生成する
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// Activityを終了する
				MyCarInfoMaintenanceReportActivity.this.finish();
			}
		};
		// エラーメッセージを表示する
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.arrMaintenanceReport = null;
		this.listview = null;
		this.hmpItemID = null;
	}

	@Override
	protected Bundle prepareNextFormParams(final FormItem nextForm) {
		final Bundle extras = super.prepareNextFormParams(nextForm);
		//ログイン画面から必要な画面を移動中かログイン画面にいる
		if (this.activityActionFlg && nextForm.getAction().equals("login-check")) {
			//最後に動いた画面を整備入力にセット
			extras.putString("lastAction", "mydeal-maintenace-input");
			extras.putSerializable("check_reservation", "return_to_maintenance_report");
			//ログイン画面以外は整備入力画面から戻ったかを画面で判断してもらうためにフラグをセット
		} else if (nextForm.getAction().equals("mydeal-maintenace-input")) {
			extras.putSerializable("check_reservation", "return_to_maintenance_report");
		}
		//actionFlagの使用が終わったので、フラグを初期化する
		this.activityActionFlg = false;

		return extras;
	}

	@Override
	protected void gotoNextForm(final FormItem nextForm) {
		//タブ選択中では無い、ログイン画面を開く場合のみ実行
		if (!this.tabActionFlg && this.activityActionFlg && nextForm.getAction().equals("login-check")) {
			//ログイン判定
			if (AppMain.isAuthorizationChecked("mydeal-maintenace-input")) {
				//ログイン済みであれば整備入力画面を実行
				super.gotoNextForm(new FormItem("mydeal-maintenace-input"));
			} else {
				// ログイン未完了の場合は普通にログイン画面を実行
				super.gotoNextForm(nextForm);
			}
		} else {
			super.gotoNextForm(nextForm);
		}
	}
}
