/*
 * Runs the car-finder top screen. On creation it fetches car-finder info through AsyncTaskManager
 * with code "11019". Its handler splits the response into a result list and an info list. It then
 * enables or disables the car-position button, shows or hides the hazard-lamp area and the
 * detection time, and may show a first-use help dialog or a warning. The found time and
 * coordinates are kept in fields and packed into a FormItem when the car-position button is
 * pressed, and that transition goes straight to ActivityFactory instead of the superclass path.
 * Two SharedPreferences files record whether the first-use message was shown and whether it should
 * be shown again.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

public class CarFinderTopActivity extends BaseFormActivity {

	/**
	 * Compared with the hazard-lamp flag at index 1 of the result list; "1" means the hazard-lamp
	 * area may be shown.
	 */
	private static final String STATUS_CAR_TYPE_VISIBLE = "1";
	/**
	 * Compared with the consent status at index 2 of the result list; any other value is treated
	 * as not consented.
	 */
	private static final String STATUS_MYCAR_FINDER_USE_CONCENT = "1";

	/**
	 * Filled only by the info handler from indexes 2 and 3 of the info list, and cleared again in
	 * onDestroy.
	 */
	private String carLat = null;
	private String carLon = null;
	private String datetime = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTabMenuBar(AppMain.getContractForm());
		getMyCarFinderInfo();
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		// click listener
		//ヘルプボタン(?)
		Button buttonQuestionFinder = (Button)findViewById(R.id.ButtonQuestionFinder);
		buttonQuestionFinder.setOnClickListener(this);
		//「クルマの位置」ボタン
		Button buttonCarPosition = (Button)findViewById(R.id.ButtonCarPosition);
		buttonCarPosition.setOnClickListener(this);
		//「ハザードオン」ボタン
		Button buttonHazardLampOn = (Button)findViewById(R.id.ButtonHazardLampOn);
		buttonHazardLampOn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// isProcessing is inherited from the superclass; while it is set, clicks are dropped
		// before the superclass sees them.
		if (isProcessing) return;
		super.onClick(v);

		FormItem item = null;
		switch(v.getId()) {
		case R.id.ButtonQuestionFinder: // 見つけました！?
			item = new FormItem("car-finder-explain");
			break;
		case R.id.ButtonCarPosition: // クルマの位置
			item = new FormItem("car-position");
			// Packed as "lat,lon"; CarPositionActivity splits this on the comma and needs exactly
			// two parts.
			item.map.put("location", carLat + "," + carLon);
			item.map.put("datetime", datetime);
			break;
		case R.id.ButtonHazardLampOn: //ハザードON
			// The connector's data direction picks between two hazard-lamp forms; only the exact
			// string "1" selects the "-app" variant.
			if (HttpConnector.getInstance().getDataDirection().equals("1")) {
				item = new FormItem("hazard-lamp-on-app");
			} else {
				item = new FormItem("hazard-lamp-on");
			}
			break;
		}
		// Ids not listed above leave item null, so nothing is opened.
		if (item != null) {
			gotoNextForm(item);
		}
	}

	/**
	 * 「見つけました」の情報を取得し、「クルマの位置」ボタンとハザードランプ欄の状態を設定する
	 * ・通信結果がエラーの場合
	 *  →メッセージダイアログを出す
	 * ・通信結果が正常かつ使用同意していない場合
	 *  →「クルマの位置」ボタンを無効にする
	 * ・通信結果が正常かつ使用同意済みの場合
	 *  ・データ情報無の場合
	 *    「クルマの位置」ボタンを無効にし、ハザードランプ欄を非表示にする
	 *    メッセージダイアログを出す
	 *  ・データ情報有の場合
	 *    「発見時刻」を表示する
	 *    座標情報をチェックし、問題なければ「クルマの位置」ボタンを有効にする
	 *    問題があれば「発見時刻」のフィールドを非表示にし、ボタンを無効にする
	 */
	private void getMyCarFinderInfo() {

		//ハンドラ設定
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 is handled; any other message leaves the screen as it is, with no
				// dialog.
				if (msg.what == 0) {
					//リザルトコードチェック
					ArrayList<String> arrayResponse = new ArrayList<String>();
					ArrayList<String> infoArrayResponse = new ArrayList<String>();
					MyCarSettingConnector connector = MyCarSettingConnector.getInstance();
					// Fills both lists in place; element 0 of each is a status code and the later
					// elements are data fields.
					connector.receiveGetCarFinder((String) msg.obj, arrayResponse, infoArrayResponse);

					// Both codes default to "" so that an empty list falls into the error branches
					// instead of matching "011000".
					String resultCode = "";
					String infoCode = "";
					if (arrayResponse.size() > 0) {
						//ステータスコード
						resultCode = arrayResponse.get(0);
					}
					if (infoArrayResponse.size() > 0) {
						//ステータスコード
						infoCode = infoArrayResponse.get(0);
					}

					// Only result code "011000" is processed; any other code, including the empty
					// default, shows the default error dialog.
					if (resultCode.equals("011000")) {

						Button buttonCarPosition = (Button)findViewById(R.id.ButtonCarPosition);
						RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.RelativeLayoutHazardLamp);
						// The hazard area starts hidden on every response and is shown only by the
						// two flag checks below.
						relativeLayout.setVisibility(View.INVISIBLE);

						//ハザードオンON OFF
						String strHazardLightFlag =  arrayResponse.get(1);
						//使用同意済みかどうかのステータス
						String carFinderUseConcent = (String) arrayResponse.get(2);
						boolean isUseStatusVisible = carFinderUseConcent.equals(STATUS_MYCAR_FINDER_USE_CONCENT);

						//初めて使う場合、表示する
						handleCheck(R.string.dlg_msg_first_time_use, isUseStatusVisible);

						if (isUseStatusVisible) {

							//OK
							if (infoCode.equals("011000")) {

								//ハザードオンON OFF
								if (strHazardLightFlag.equals(STATUS_CAR_TYPE_VISIBLE)) {
									relativeLayout.setVisibility(View.VISIBLE);
								}
								//時間を発見時刻に表示
								datetime =  infoArrayResponse.get(1);
								carLat   =  infoArrayResponse.get(2);
								carLon   =  infoArrayResponse.get(3);

								TextView textViewDateTime = (TextView)findViewById(R.id.TextViewDateTime);
								// A null or empty time shows blank text instead of being passed to
								// the formatter.
								textViewDateTime.setText((datetime != null && !datetime.equals(""))? Utility.formatDateGLink(datetime): "");

								//座標データチェック（.区切りで4つの数値か確認）
								boolean isLatFormat = checkCoordinatesFormat(carLat);
								boolean isLonFormat = checkCoordinatesFormat(carLon);

								if (isLatFormat && isLonFormat) {

									buttonCarPosition.setEnabled(true);
								} else {
									//Dialog
									handleWarning(R.string.dlg_msg_error_default);
									buttonCarPosition.setEnabled(false);
									//Hidden
									textViewDateTime.setVisibility(View.INVISIBLE);
								}
							//No Data
							} else if (infoCode.equals("111003")) {
								//Dialog
								handleWarning(R.string.dlg_msg_no_info_remote_operation);
								// "111003" means no data: the button is disabled and the hazard
								// area stays hidden.
								buttonCarPosition.setEnabled(false);
								//ハザードランプ
								relativeLayout.setVisibility(View.INVISIBLE);
							//other Error
							} else {
								//Dialog
								handleWarning(R.string.dlg_msg_error_default);
								buttonCarPosition.setEnabled(false);
							}
						//OK , but status=0
						} else {
							//クルマの位置ボタン無効
							buttonCarPosition.setEnabled(false);
							//ハザードランプON OFF
							if (strHazardLightFlag.equals(STATUS_CAR_TYPE_VISIBLE)) {
								// Without consent, the hazard area is shown only when the flag is
								// "1" and the info request itself succeeded.
								if (infoCode.equals("011000")) {
									//ハザードランプ
									relativeLayout.setVisibility(View.VISIBLE);
								}
							}
						}
					//Other Error
					} else {
						//Dialog
						handleWarning(R.string.dlg_msg_error_default);
					}

				}
			}
		};

		// The response string arrives as msg.obj in the handler above when the task completes.
		AsyncTaskManager taskManager = new AsyncTaskManager(this, "11019", handler);
		//非同期処理の呼び出し
		taskManager.execute(new String[0]);
	}

	/**
	 * 画面遷移直後の表示ダイアログ判定
	 *
	 * @param resourceId メッセージのリソースID
	 * @param isUseStatusVisible 使用同意済みかどうかのステータス
	 */
	private void handleCheck(int resourceId, boolean isUseStatusVisible) {
		SharedPreferences prefs = getSharedPreferences("PrefDispFirstTimeUseMessage", 0);

		int checkStatus   = prefs.getInt("CarFinderFirstTimeUseCheckStatus", 0);
		//getBoolean()メソッドで取得。ここのデフォルト値はtrue
		boolean isShowDialog = getSharedPreferences("PrefAppOtherFlags", 0).getBoolean("isShowCarFinderDialog", true);

		Log4z.debug(new String[]{"checkStatus=" + checkStatus + " isShowDialog=" + isShowDialog + " isVisible=" + isUseStatusVisible});

		// Returns only if the message was already shown once and the case "dialog still enabled
		// but no consent" does not apply. For example, status 0 always shows it; status 1,
		// enabled, no consent shows it; status 1 with consent skips it.
		if ((checkStatus == 1) && !(isShowDialog == true && isUseStatusVisible == false)) {
			return;
		}

		showHelpDialog(resourceId);
	}

	/**
	 * ヘルプダイアログを表示する
	 *
	 * @param resourceId ヘルプダイアログに表示するメッセージのリソースID
	 */
	private void showHelpDialog(int resourceId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Any dialog result, before the branch below, marks the first-use message as
				// shown, so the status-0 case fires once.
				SharedPreferences.Editor editor = getSharedPreferences("PrefDispFirstTimeUseMessage", 0).edit();
				//「見つけました」の一度目の利用確認フラグを置き換え
				editor.putInt("CarFinderFirstTimeUseCheckStatus", 1);
				editor.commit();

				if (msg.what == 1) {
					//説明画面へ遷移
					FormItem item = new FormItem("car-finder-explain");
					gotoNextForm(item);
				} else if (msg.what == -1) {
					// For what == -1 the dialog passes its checkbox state; it is stored inverted,
					// so a checked box stops the repeat dialog for users without consent.
					boolean isChecked = (Boolean)msg.obj;

					//getBoolean()メソッドで取得
					editor = getSharedPreferences("PrefAppOtherFlags", 0).edit();
					editor.putBoolean("isShowCarFinderDialog", !isChecked);
					editor.commit();
				}
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.HELP_GUIDE, resourceId, handler);
	}

	/**
	 * 警告を表示する
	 *
	 * @param resourceId ダイアログに表示するメッセージのリソースID
	 */
	private void handleWarning(int resourceId) {
		// No handler is given, so closing this dialog triggers nothing here.
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, resourceId);
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle bundle = super.prepareNextFormParams(item);
		// Only the car-position form gets the item and the two user contract objects added to the
		// bundle.
		if (item.getAction().equals("car-position")) {
			bundle.putSerializable("formItem", item);
			//使用契約情報
			bundle.putSerializable("gBookUser", AppMain.getGBookUser());
			bundle.putSerializable("zenryokuUser", AppMain.getZenryokuUser());
		}
		return bundle;
	}

	@Override
	protected void gotoNextForm(FormItem item) {
		if (item.getAction().equals("car-position")) {
			//クルマの位置に遷移する場合、AsyncTaskManagerを使わないでActivityを呼び出す
			Bundle bundle = prepareNextFormParams(item);
		    ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
		} else {
			super.gotoNextForm(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 4 with result 101 closes the activities; every other result is ignored.
		if (requestCode == 4 &&
				resultCode == 101) {
			//本画面で終了
			closeActivities();
		}
	}

	private boolean checkCoordinatesFormat(String coordinates) {

		if (coordinates == null || coordinates .equals("")) {
			return false;
		}

		String temp = coordinates. replace("+", ""). replace("-", "");

		String[] strings = temp.split("\\.");

		if (strings.length != 4) {
			return false;
		}

		for (int i = 0; i < strings.length; i++) {
			try {
				Integer.parseInt(strings[i]);
			} catch (NumberFormatException ex) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cleared so a destroyed screen holds no stale coordinates or time.
		carLat = null;
		carLon = null;
		datetime = null;
	}
}
