/*
 * Shows the list of operator responses. onCreate sends request "04002" straight away, and the
 * reply handler fills formData and redraws it with updateData, shows a notice when the list is
 * empty, or shows an error and closes on a bad result code. The back button returns to the navi's
 * last screen when the caller param is "callerNavi" and finishes otherwise. The spot-map action
 * opens through ActivityFactory, and a result of 101 for request code 4 closes the activities.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.OpsConnector;

/**
 * オペレター対応状況確認
 * 
 */
public class OpsReceivesActivity extends BaseFormActivity {
	
	/**
	 * Holds the origin tag from the previous form, and only "callerNavi" changes what the back
	 * button does; it is null when the param is missing, which the check in onClick allows for.
	 */
	private 	String caller="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getOpsReceives();
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle bundle = super.prepareNextFormParams(formItem);
		// Only these three actions carry the selected item to the next form, and other actions get
		// the base bundle alone.
		if (formItem.getAction().equals("ops-receives-detail")) {
			bundle.putSerializable("formItem", formItem);
		} else if (formItem.getAction().equals("ops-receives-dest")) {
			bundle.putSerializable("formItem", formItem);
		} else if (formItem.getAction().equals("ops-receives-spot-map")) {
			bundle.putSerializable("formItem", formItem);
		}
		return bundle;
	}

	@Override
	protected void gotoNextForm(FormItem formItem) {
		// Bypasses the base transition and opens through ActivityFactory with the third argument
		// true; onActivityResult treats request code 4 as this screen's answer.
		if (formItem.getAction().equals("ops-receives-spot-map")) {
			/*
			 * 位置確認画面への遷移
			 */

			Bundle bundle = prepareNextFormParams(formItem);
			ActivityFactory activityFactory = ActivityFactory.getInstance();
			activityFactory.gotoNextForm(this, bundle, true);
			return;
		}
		super.gotoNextForm(formItem);
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		
		 //パラメータ項目数チェック
		 Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Bundle params = bundle.getBundle("formParams"); //前画面からのパラメータを取得
			if (params != null) {
				caller = params.getString("paramCaller"); //呼出元を判定
			}
		}
		
		((LinearLayout) findViewById(R.id.LinearLayoutHeader)).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.ButtonPrevious)).setOnClickListener(this); // 戻る
	}
	@Override
	public void onClick(View v) {

		// There is no return here, so the base onClick still runs after finish or
		// startNaviLastScreen.
		if (v.getId() == R.id.ButtonPrevious) {
			// 戻るマークの押下

			if (caller != null && caller.equals("callerNavi")) {
				startNaviLastScreen();
			} else {
				finish();
			}
		}

		super.onClick(v);
	}

		@Override
		public void onDestroy() {
			super.onDestroy();

			caller = null;
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Other request codes and result codes are ignored.
		if (requestCode == 4) {
			// 位置確認画面の応答の場合
			if (resultCode == 101) {
				// カーナビへ送信後の戻りの場合
				closeActivities();
			}
		}

	}
	

	
	/**
	 * オペレータ対応状況確認
	 * 
	 */
	private void getOpsReceives() {

		Handler nextHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				String resultCode = "";
				ArrayList<FormItem> formItemList = new ArrayList<FormItem>();
				OpsConnector opsConnector = OpsConnector.getInstance();

				switch (msg.what) {
				case 0:
					/*
					 * 通信成功の場合
					 */
					// API応答を取得する
					resultCode = opsConnector.receiveGetReceives((String) msg.obj, formItemList);

					// Only "004000" counts as success, and receiveGetReceives fills formItemList
					// as a side effect. An empty successful list keeps the screen open with an
					// information dialog, while any other code shows an error whose dismissal
					// finishes the activity.
					if (resultCode.equals("004000")) {
						if (formItemList.size() < 1) {
							// データが0件である場合
							handleWarning(R.string.dlg_msg_no_ops_receives);
						} else {
							// Replacing formData before calling updateData is what redraws the
							// list.
							formData = formItemList;
							updateData();
						}
						return;
					} else {
						// エラーメッセージを表示して、前画面へ戻る
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				// Failure and timeout fall through to the same finish, with no dialog.
				case 1:
					/*
					 * 通信失敗の場合
					 */
				case 3:
					/*
					 * タイムアウトの場合
					 */
					finish();
					return;
				}
			}
		};

		// The request is sent with an empty argument array.
		AsyncTaskManager am = new AsyncTaskManager(OpsReceivesActivity.this, "04002", nextHandler);
		am.execute(new String[] {});
	}

	/**
	 * エラーダイアログを表示し、前画面へ戻る
	 * 
	 */
	private void handleError(int msg_id) {
		// 確認コールバックを送付するHandlerを生成する
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Any answer to the error dialog closes this screen.
				finish();
			}
		};
		DialogFactory.show(OpsReceivesActivity.this, DialogFactory.DialogType.ERROR, msg_id, handler);

	}

	/**
	 * 情報ダイアログを表示する
	 * 
	 */
	private void handleWarning(int msg_id) {
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, msg_id);
	}

	/*
	 * メニューキーの押下
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false for the menu key keeps the options menu from opening; other keys go to
		// the base handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			/*
			 * オプションメニュー抑止
			 */
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

}
