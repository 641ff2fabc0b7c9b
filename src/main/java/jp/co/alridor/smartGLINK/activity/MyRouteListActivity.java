/*
 * Lists the user's registered My Routes. onCreate sets up the tab bar and starts an asynchronous
 * 14001 request, whose handler fills formData and refreshes the list on result 014000. An empty
 * result shows a help guide dialog unless a preference has turned it off, and any other result
 * shows an error that closes the screen. The Previous button returns to the navi's last screen
 * when the caller passed paramCaller callerNavi; otherwise it just finishes.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyRouteConnector;

/**
 * 登録済みのマイルート一覧画面.
 */
public class MyRouteListActivity extends BaseFormActivity {
	
	/** 問い合わせ元. */
	private String caller = "";
	
	/**
	 * 生成.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ボトムタブ表示
		String category = AppMain.getContractForm();
		setTabMenuBar(category);
		// マイルート取得
		getMyRoute();
	}
	
	/**
	 * 次画面フォームパラメータ準備.
	 * 
	 * @param formItem
	 * @return Bundle
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		// Detail and destination actions carry the tapped item; other actions return the base
		// params unchanged.
		Bundle formParams = super.prepareNextFormParams(formItem);
		// 画面遷移アクションをチェック
		if (formItem.getAction().equals("myroute-detail"))
		{
			// 詳細画面の場合
			formParams.putSerializable("formItem", formItem);
		}
		else if(formItem.getAction().equals("myroute-dest"))
		{
			// 目的地画面の場合
			formParams.putSerializable("formItem", formItem);
		}
		return formParams;
	}
	
	/** 画面項目表示. */
	@Override
	protected void resetControls() {
		super.resetControls();
		// フォームパラメータ取得
		if (getIntent().getExtras() != null) {
			Bundle formParams = getIntent().getExtras().getBundle("formParams");
			if (formParams != null) {
				// getString returns null when paramCaller is missing, which the null check in
				// onClick handles.
				caller = formParams.getString("paramCaller");
			}
		}
		// ヘッダー
		LinearLayout header = (LinearLayout)findViewById(R.id.LinearLayoutHeader);
		header.setVisibility(View.VISIBLE);
		// 「前へ」ボタン
		Button button = (Button)findViewById(R.id.ButtonPrevious);
		button.setOnClickListener(this);
	}
	
	/** ボタンクリック処理. */
	public void onClick(View v) {
		// 各ボタン処理
		switch (v.getId()) {
		// 「前へ」ボタン
		case R.id.ButtonPrevious:
			if ((caller != null) &&
					(caller.equals("callerNavi"))) {
				startNaviLastScreen();
			} else {
				finish();
			}
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * 破棄.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		caller = null;
	}
	
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the detail screen, this closes without setting result 101 itself.
		if (requestCode == 4) {
			if (resultCode == 101) {
				closeActivities();
			}
		}
    }

	/**
	 * マイルート取得.
	 */
	private void getMyRoute() {
		// 非同期タスク生成
		AsyncTaskManager asyncTask = new AsyncTaskManager(this, "14001",
				new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// what 0 carries a response; 1 and 3 finish the screen, and 2 is ignored.
				switch (msg.what) {
				case 0:
					// データ準備
					ArrayList<FormItem> formData = new ArrayList<FormItem>();
					// receiveGetReceives fills the new list and returns the result code. formData
					// is replaced only on 014000 with at least one item, so an empty result keeps
					// the current rows.
					String resultCode = MyRouteConnector.getInstance().
						receiveGetReceives((String)msg.obj, formData);
					// 成功判定
					if (resultCode.equals("014000")) {
						// データ有無判定（マイルート）
						if (formData.size() < 1) {
							// データ無しメッセージ
							handleCheck(R.string.dlg_msg_g_my_not_found);
							break;
						}
						// データ更新（画面）
						MyRouteListActivity.this.formData = formData;
						updateData();
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				case 3:
				case 1:
					finish();
					break;
				case 2:
					break;
				}
			}
		});
		// 非同期処理開始
		asyncTask.execute();
	}
	
	/**
	 * アラートメッセージ.
	 * 
	 * @param resourceId
	 */
	private void handleCheck(int resourceId) {
		// ハンドラ定義
		Handler handler = new Handler(){
			// メッセージ処理
			public void handleMessage(Message msg)
			{
				if (msg.what == 1) {
					// Gマイルートヘルプ遷移
					FormItem formItem = new FormItem("g-my-help");
					gotoNextForm(formItem);
				} else if (msg.what == -1) {
					// 再度表示フラグ保存
					boolean flag = (Boolean)msg.obj;
					// The stored flag is the inverse of the dialog's boolean: a reply of true
					// saves gmyUnnecessary as false, and handleCheck then stops showing the
					// dialog.
					SharedPreferences pref = getSharedPreferences(
							"PrefAppOtherFlags", Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = pref.edit();
					prefEditor.putBoolean("gmyUnnecessary", !flag);
					prefEditor.commit();
				}
			}
		};
		// アラートダイアログ表示
		SharedPreferences pref = getSharedPreferences(
				"PrefAppOtherFlags", Context.MODE_PRIVATE);
		// Defaults to true, so the guide appears until a reply has saved false.
		boolean gmyUnnecessary = pref.getBoolean("gmyUnnecessary", true);
		if (gmyUnnecessary) {
			DialogFactory.show(this, DialogFactory.DialogType.HELP_GUIDE, resourceId, handler);
		}
	}
	
	/** エラーアラート. */
	private void handleError(int resourceId) {
		// ハンドラ定義
		Handler handler = new Handler(){
			// メッセージ処理
			@Override
			public void handleMessage(Message msg)
			{
				// Any message from the error dialog finishes the screen.
				finish();
			}
		};
		// アラートダイアログ表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resourceId, handler);
	}
}
