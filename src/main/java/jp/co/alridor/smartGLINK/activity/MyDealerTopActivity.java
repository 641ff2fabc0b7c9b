/*
 * Builds the my-dealer menu from two chained requests. Request 12001 stores the assigned shop's
 * information in shopMap and shows the shop name. On success it starts 12003, which stores the
 * unread D-mail count and rebuilds the five menu rows. prepareNextFormParams passes each next form
 * what it needs: the shop map, a direction code with the store code, or the login-check return
 * values. The check-reservation row goes straight to reservation if authorisation is already
 * checked, and otherwise through login check with activityActionFlg set. Returning from a started
 * form with request code 4 reloads only the unread count.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.DialogFactory.DialogType;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyDealerConnector;

/**
 * マイディーラートップ画面
 * 担当販売店 (12001) と未読Dメール件数 (12003) を表示し、店舗情報・受信/送信Dメール・Dメール作成・点検予約へ進む。
 */
public class MyDealerTopActivity extends BaseFormActivity {

	/** 担当販売店の店舗情報 */
	private HashMap<String, String> shopMap = new HashMap<String, String>();

	/** 未読Dメール件数 */
	private String unreadCount = "";

	/** 点検予約からログイン確認へ進む場合 */
	protected boolean activityActionFlg = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The shop request is started last, and the unread-count request follows from its handler,
		// so the two never run at the same time.
		setTabMenuBar(AppMain.getContractForm());

		// 店舗情報を取得し、続けて未読件数を取得する
		getMyDealerShopInfo();
	}

	/**
	 * フォームデータを準備
	 * @return フォームデータ
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// Rows hold an id, a title, a value and the action that gotoNextForm receives. Before the
		// replies arrive, the shop name is missing from shopMap and unreadCount is "", so the
		// first build shows empty values.
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		// 店舗情報
		formData.add(new FormItem("id1", getString(R.string.form_title_store_info), shopMap.get(MyDealerConnector.KEY_STORE_NAME), "mydeal-shopinfo", 0));
		// 受信Dメール (未読件数)
		formData.add(new FormItem("id2", getString(R.string.form_title_d_mail_recv), getString(R.string.form_msg_unread_d_mail_count, unreadCount), "mydeal-receive_mail-list", 0));
		// 送信Dメール
		formData.add(new FormItem("id3", getString(R.string.form_title_d_mail_send), "", "mydeal-send_mail-list", 0));
		// Dメール作成
		formData.add(new FormItem("id4", getString(R.string.form_title_d_mail_new), "", "mydeal-new_mail", 0));
		// 点検の予約 (ログイン確認を経由)
		formData.add(new FormItem("id5", getString(R.string.form_btn_reservation_of_check), "", "login-check", 0));

		return formData;
	}

	/**
	 * 店舗情報取得 (12001)
	 */
	private void getMyDealerShopInfo() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// what 0 is a reply to parse, and 1 or 3 finish the screen. Any other value is
				// ignored.
				switch (message.what) {
				case 0:
					HashMap<String, String> map = new HashMap<String, String>();
					String resultCode = MyDealerConnector.getInstance().receiveGetMyDealerShopInfo((String) message.obj, map);

					if (resultCode.equals(MyDealerConnector.RESULT_OK)) {
						// shopMap is replaced only when the result is RESULT_OK. Otherwise it
						// keeps its earlier contents and the error dialog finishes the screen.
						shopMap = map;
						// 店舗名
						TextView textView = (TextView) findViewById(R.id.TextViewName);
						// The name view is checked for null because findViewById returns null when
						// the layout has no such view.
						if (textView != null) {
							textView.setText(shopMap.get(MyDealerConnector.KEY_STORE_NAME));
						}
						// The unread count is requested only after the shop info succeeds.
						getUnreadMailCount();
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				case 1:
				case 3:
					finish();
					break;
				}
			}
		};

		AsyncTaskManager manager = new AsyncTaskManager(this, "12001", handler);
		manager.execute();
	}

	/**
	 * 未読Dメール件数取得 (12003)
	 */
	private void getUnreadMailCount() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 0:
					HashMap<String, String> map = new HashMap<String, String>();
					String resultCode = MyDealerConnector.getInstance().receiveGetMyDealerUnreadMailCount((String) message.obj, map);

					if (resultCode.equals(MyDealerConnector.RESULT_OK)) {
						unreadCount = map.get(MyDealerConnector.KEY_UNREAD_DMAIL_COUNT);
						// The whole row list is rebuilt, so the unread row picks up the new count
						// through the format string.
						formData = prepareFormData();
						updateData();
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				case 1:
				case 3:
					finish();
					break;
				}
			}
		};

		AsyncTaskManager manager = new AsyncTaskManager(this, "12003", handler);
		manager.execute();
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		// The base parameters come first, and the extra entries depend on the action.
		Bundle formParams = super.prepareNextFormParams(formItem);

		if (formItem.getAction().equals("mydeal-shopinfo") || formItem.getAction().equals("mydeal-new_mail")) {
			// 店舗情報
			formParams.putSerializable(MyDealerConnector.KEY_SEND_SHOP_INFO, shopMap);
		} else if (formItem.getAction().equals("mydeal-receive_mail-list")) {
			// Both D-mail lists get a direction code and the store code from shopMap. They differ
			// only in the direction constant.
			formParams.putSerializable(MyDealerConnector.KEY_DMAIL_DIRECTION_CODE, MyDealerConnector.PARAM_RECEIVE_DIRECTION_CODE);
			formParams.putSerializable(MyDealerConnector.KEY_DMAIL_STORE_CODE, shopMap.get(MyDealerConnector.KEY_STORE_CODE));
		} else if (formItem.getAction().equals("mydeal-send_mail-list")) {
			formParams.putSerializable(MyDealerConnector.KEY_DMAIL_DIRECTION_CODE, MyDealerConnector.PARAM_SEND_DIRECTION_CODE);
			formParams.putSerializable(MyDealerConnector.KEY_DMAIL_STORE_CODE, shopMap.get(MyDealerConnector.KEY_STORE_CODE));
		} else if (activityActionFlg && formItem.getAction().equals("login-check")) {
			// ログイン後に点検予約を開く
			formParams.putString("lastAction", "mydeal-maintenace-input");
		}
		// This check stands apart from the chain above, so the return marker is added for both
		// login check and direct reservation.
		if (formItem.getAction().equals("login-check") || formItem.getAction().equals("mydeal-maintenace-input")) {
			// 点検予約完了後の戻り先
			formParams.putSerializable("check_reservation", "return_to_my_dealer");
		}
		// The flag is cleared on every call, so it affects only the single call made right after
		// gotoNextForm sets it.
		activityActionFlg = false;

		return formParams;
	}

	@Override
	protected void gotoNextForm(FormItem formItem) {
		// When tabActionFlg is set, login-check falls through to the base navigation instead of
		// this branch.
		if (!tabActionFlg && formItem.getAction().equals("login-check")) {
			if (AppMain.isAuthorizationChecked("mydeal-maintenace-input")) {
				// 認証済みの場合は点検予約へ
				Bundle formParams = prepareNextFormParams(new FormItem("mydeal-maintenace-input"));
				ActivityFactory.getInstance().gotoNextForm(this, formParams, true);
			} else {
				// The flag must be set before prepareNextFormParams, so that lastAction is added
				// for the login-check form.
				this.activityActionFlg = true;
				Bundle formParams = prepareNextFormParams(formItem);
				ActivityFactory.getInstance().gotoNextForm(this, formParams, true);
			}
		} else if (formItem.getAction().startsWith("mydeal-")) {
			// 戻ったときに未読件数を更新する
			Bundle formParams = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, formParams, true);
		} else {
			super.gotoNextForm(formItem);
		}
	}

	/**
	 * 次画面からの復帰 (未読件数を取り直す)
	 * 点検予約の完了から戻る流れはここで終わるので、店舗情報と同じく完了フラグを戻す
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 is handled. It clears the maintenance success flag and fetches the
		// unread count again, so the shop info is not reloaded. Other codes do nothing.
		if (requestCode == 4) {
			AppMain.setmaintenaceSuccess(false);
			getUnreadMailCount();
		}
	}

	/**
	 * エラーメッセージダイアログ表示 (閉じると画面を終了する)
	 * @param resourceId
	 */
	private void handleError(int resourceId) {
		// The screen is finished once the error dialog reports back through this handler.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogType.ERROR, resourceId, handler);
	}
}
