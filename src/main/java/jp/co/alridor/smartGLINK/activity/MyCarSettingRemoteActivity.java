/*
 * Remote-control screen for the car: it lists only the operations that the connector reports as
 * available, lets the user tick them and sends the chosen ones to the server. onCreate builds the
 * rows in setRemoteData, and updateData loads them into the adapter that resetControls installs
 * empty, then sizes the list. Row clicks and checkbox changes both keep each FormItem's checked
 * state in step with its checkbox and set the execute button from the adapter's checked test. The
 * execute button turns the ticked rows into three "0"/"1" flags for executeRemoteOperation, whose
 * handler maps the result code to a completion screen or to an error dialog that closes this
 * screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.form.MyCarFormAdapter;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * リモコン操作実施
 */
public class MyCarSettingRemoteActivity extends BaseFormActivity implements
		CompoundButton.OnCheckedChangeListener {

	/** ドアロック */
	private static final String ID_DOORLOCK_CLOSE = "idDoorLockClose";
	/** パワーウィンドウ */
	private static final String ID_POWERWINDOW_CLOSE = "idPowerWindowClose";
	/** ハザードランプ */
	private static final String ID_HAZARDLAMP_OFF = "idHazardLampOff";
	/** チェック */
	private static final String CHECK_STATUS_ON = "1";
	/** チェック外れ */
	private static final String CHECK_STATUS_OFF = "0";
	
	/** 実行ボタン定義 */
	private Button buttonExecute = null;
	/** ？ボタン定義 */
	private Button buttonQuestionRemote = null;
	
	/**
	 * updateData returns early while the list view or the data is missing, so rows appear only
	 * once the list and its adapter exist.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		setRemoteData();
	}
	
	/**
	 * リモコン画面データ設定
	 */
	private void setRemoteData() {
	    // Each getter returns a status string, and only an exact "1" adds the row; any other value
	    // hides that operation.
	    final ArrayList<FormItem> remoteDataList = new ArrayList<FormItem>();
	    
        final String dLabel = getString(R.string.form_msg_DL);
        final String pLabel = getString(R.string.form_msg_PW);
        final String hLabel = getString(R.string.form_msg_HZ);
	    
        // ドアロック
        if (MyCarSettingConnector.getInstance().getRmotectlDoorlock().equals(CHECK_STATUS_ON)) {
    		final FormItem formItem = new FormItem(6,
    				ID_DOORLOCK_CLOSE,
    				dLabel, "", "", true, true);
    		// Door lock and power window rows start ticked, while the hazard lamp row below is
    		// added unticked.
    		formItem.setChecked(true);
    		remoteDataList.add(formItem);
        }
        
        // パワーウィンドウ
        if (MyCarSettingConnector.getInstance().getRmotectlWindow().equals(CHECK_STATUS_ON)) {
    		final FormItem formItem = new FormItem(6,
    				ID_POWERWINDOW_CLOSE,
    				pLabel, "", "", true, true);
    		formItem.setChecked(true);
    		remoteDataList.add(formItem);
        }
        
        // ハザードランプ
        if (MyCarSettingConnector.getInstance().getRmotectlHazard().equals(CHECK_STATUS_ON)) {
    		final FormItem formItem = new FormItem(6,
    				ID_HAZARDLAMP_OFF,
    				hLabel, "", "", true, true);
    		remoteDataList.add(formItem);
        }
        
		// formData is the list that updateData copies into the adapter.
		formData = remoteDataList;
		updateData();
	}
	
	@Override
	protected Bundle prepareNextFormParams(final FormItem formItem) {
		final Bundle nextFormParam = super.prepareNextFormParams(formItem);
		// Only the completion screen receives the whole FormItem, so the message placed in its map
		// travels with it.
		if (formItem.getAction().equals("mycar-remote-complete")) {
			nextFormParam.putSerializable("formItem", formItem);
		}
		return nextFormParam;
	}
	
	@Override
	protected void resetControls() {
		updateFormTitle();
		// データがない場合でもフォームを表示
		mListView = (FormView) findViewById(R.id.formBody);
		if (mListView != null) {
			mListView.setOnItemClickListener(checkBoxItemClickListener);
			final MyCarFormAdapter adapter = new MyCarFormAdapter(this,
					new ArrayList<FormItem>());
			mListView.setAdapter(adapter);
		}
		
		// チェックボックスを有効にする
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		buttonQuestionRemote = (Button) findViewById(R.id.ButtonQuestionRemote);
		buttonQuestionRemote.setOnClickListener(this);
		buttonExecute = (Button) findViewById(R.id.ButtonRemoteExecute);
		buttonExecute.setOnClickListener(this);
	}
	
	/**
	 * チェックボックス選択時の処理
	 */
	private AdapterView.OnItemClickListener checkBoxItemClickListener 
	= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, 
		        final View view, final int position, final long id) {
			
			// Taps are ignored while loading is set.
			if (loading) {
				return;
			}
			hideKeyboard();
			// 当たり判定 
			final MyCarFormAdapter adapter = (MyCarFormAdapter) parent.getAdapter();
			final FormItem item = (FormItem) adapter.getItem(position);

			if (item == null) {
				return;
			}
			
	        // 実行ボタン
			buttonExecute = (Button) findViewById(R.id.ButtonRemoteExecute);
			
			// The row is expected to be a LinearLayout with its CheckBox as first child; toggling
			// the box and copying the result into the item keeps view and data in agreement.
			final LinearLayout ll = (LinearLayout) view;
			final CheckBox cb = (CheckBox) ll.getChildAt(0);
			cb.toggle();
			// The execute button then follows adapter.isChecked(), the same test onClick applies
			// before sending.
			item.setChecked(cb.isChecked());
			
			// チェック状態に合わせる
			buttonExecute.setEnabled(adapter.isChecked());
		}
	};
    
	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		if (loading) {
			return;
		}
		hideKeyboard();
		final MyCarFormAdapter adapter = (MyCarFormAdapter) mListView.getAdapter();
        // 実行ボタン
		buttonExecute = (Button) findViewById(R.id.ButtonRemoteExecute);
		
		// ID
		final int id = (Integer) buttonView.getTag();
		// The checkbox's tag holds its row position, which indexes the adapter item to update.
		final FormItem item = (FormItem) adapter.getItem(id);
		item.setChecked(isChecked);
		// チェック状態に合わせる
		buttonExecute.setEnabled(adapter.isChecked());
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Once the window has focus the rows have real heights, and their sum, plus the same 4
			// pixels, replaces the estimate that updateData set.
			int totalHeight = 0;
			final int itemCount = mListView.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				final View childView = mListView.getChildAt(i);
				totalHeight += childView.getHeight();
			}
			final ViewGroup.LayoutParams lp = mListView.getLayoutParams();
			lp.height = totalHeight + 4;
			mListView.requestLayout();
		}
	}
    
	@Override
	protected void updateData() {
		if (mListView == null || formData == null) {
			return;
		}
		final DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		final MyCarFormAdapter adapter = (MyCarFormAdapter) mListView.getAdapter();
		adapter.updateItems(formData);

        mListView.setFooterDividersEnabled(false);
		
		// Before layout the height is estimated at 52 scaled pixels per row: with scaledDensity
		// 2.0 and three rows, 104 × 3 + 4 = 316 pixels.
		final int lineHeight = (int) (52 * outMetrics.scaledDensity);
		final int listViewHeight = lineHeight * mListView.getCount();
		final android.view.ViewGroup.LayoutParams lp = mListView.getLayoutParams();
		lp.height = listViewHeight + 4;
		mListView.requestLayout();
	}
	
	// click event
	@Override
	public void onClick(final View view) {
		if (isProcessing) {
			return;
		}
		super.onClick(view);
		
		FormItem nextForm = null;
		final int id = view.getId();
		
		if (id == R.id.ButtonQuestionRemote) {
			nextForm = new FormItem("mycar-remote-explain");
		} else if (id == R.id.ButtonRemoteExecute) {
			// チェックされた項目をサーバに送信
			// 送信前に１つ以上、項目が選択されているかの確認をする
			final MyCarFormAdapter adapter = (MyCarFormAdapter) mListView.getAdapter();
			// Sending with nothing ticked is refused with a dialog, matching the rule used to
			// enable the button.
			if (!adapter.isChecked()) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
				return;
			}
			
			String idDoorLock = "0";
			String idPowerWindow = "0";
			String idHazardLamp = "0";
			
	  		// Each flag stays "0" unless a ticked row carries the matching id, so with door lock
	  		// and hazard lamp ticked the call gets "1", "0", "1".
	  		for (int i = 0; adapter.getCount() > i; i++) {
	  			final FormItem tmpFormItem = (FormItem) adapter.getItem(i);
	  			
	  			if (tmpFormItem.isChecked()) {
		  			if (tmpFormItem.getId().equals(ID_DOORLOCK_CLOSE)) {
		  				idDoorLock = "1";
		  			} else if (tmpFormItem.getId().equals(ID_POWERWINDOW_CLOSE)) {
		  				idPowerWindow = "1";
		  			} else if (tmpFormItem.getId().equals(ID_HAZARDLAMP_OFF)) {
		  				idHazardLamp = "1";
		  			}
	  			}
	  		}
			
			executeRemoteOperation(idDoorLock, idPowerWindow, idHazardLamp);
		}
		if (nextForm != null) {
			gotoNextForm(nextForm);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The button references are dropped when the activity is destroyed.
		buttonExecute = null;
		buttonQuestionRemote = null;
	}

	/**
	 * リモコン実行通信
	 */
	private void executeRemoteOperation(final String idDoorLock, final String idPowerWindow, final String idHazardLamp) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				// A failed task closes the screen without a dialog.
				if (message.what != 0) {
					// NGの場合は画面を閉じる
					finish();
					return;
				}
	
				// リモコン実行通信
				FormItem nextForm = null;
				// The connector fills rstTime with the operation time, which the success message
				// shows after Utility.formatDateGLink.
				final StringBuilder rstTime = new StringBuilder();
				// 結果コード取得
				final String rstCd = MyCarSettingConnector
						.getInstance().receiveExecuteMyCarRemoteOperation(((String)message.obj), rstTime);
				
				// 結果コード変換処理実施
				if (rstCd.equals("011000")) {
					// 成功
					nextForm = new FormItem("mycar-remote-complete");
					nextForm.map.put("message", String.format(getString(R.string.form_msg_remote_control_complete),
							Utility.formatDateGLink(rstTime.toString())));
				} else if (rstCd.equals("111004")) {
					// キーフォブとの通信ができない場合 
					nextForm = new FormItem("mycar-remote-complete");
					// Codes 111004 to 111009 open no dialog: each leads to the completion screen
					// with its own message, and 111008 and 111009 insert the remote-operation
					// label into that text.
					nextForm.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV004));
				} else if (rstCd.equals("111005")) {
					// 通信状態が悪い場合
					nextForm = new FormItem("mycar-remote-complete");
					nextForm.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV005));
				} else if (rstCd.equals("111006")) {
					// 車両情報登録後、一定時間が経過していない場合
					nextForm = new FormItem("mycar-remote-complete");
					nextForm.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV006));
				} else if (rstCd.equals("111007")) {
					// 車両情報登録をしていない場合（一括コード：その他発生エラー）
					nextForm = new FormItem("mycar-remote-complete");
					nextForm.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV007));
				} else if (rstCd.equals("111008")) {
					// リモコン操作不可車種
					nextForm = new FormItem("mycar-remote-complete");
					nextForm.map.put("message", String.format(getString(R.string.dlg_msg_error_result_code_1VV008), getString(R.string.form_msg_remote_op)));
				} else if (rstCd.equals("111009")) {
					// 車両情報登録後、一定時間が経過している場合
					nextForm = new FormItem("mycar-remote-complete");
					nextForm.map.put("message", String.format(getString(R.string.dlg_msg_error_result_code_1VV009), getString(R.string.form_msg_remote_op)));
				} else if (rstCd.equals("211000")
						|| rstCd.equals("211001")
						|| rstCd.equals("211002")
						|| rstCd.equals("211003")) {
					// These four codes take their message from DialogFactory.getErrMeg, and the
					// dialog closes the screen when it is dismissed.
					final int errMsg = DialogFactory.getErrMeg(rstCd);
					// 楽Gリンク通信エラー
					handleError(errMsg);
				} else if (rstCd.equals("211010")) {
					// 楽Gリンクレスポンス項目なしエラー
					final int errMsg = DialogFactory.getErrMeg(rstCd);
					// Codes 211010 and 211011 also pass the remote-operation label as extra text
					// for the dialog.
					handleErrorSubMsg(errMsg,
							getString(R.string.form_msg_remote_op));
				} else if (rstCd.equals("211011")) {
					// 楽Gリンク車両未接続エラー
					final int errMsg = DialogFactory.getErrMeg(rstCd);
					handleErrorSubMsg(errMsg,
							getString(R.string.form_msg_remote_op));
				} else {
					// Any unlisted code shows the generic message and closes the screen.
					handleError(R.string.dlg_msg_error_default);
				}
				if (nextForm != null) {
					// Only the completion-screen branches set nextForm; the error branches end
					// through their dialog handlers instead.
					gotoNextForm(nextForm);
				}
			}
		};
		// The three flags are the execute arguments, in the fixed order door lock, power window,
		// hazard lamp.
		final AsyncTaskManager task = new AsyncTaskManager(this, "11006", handler);
		task.execute(new String[] { idDoorLock, idPowerWindow, idHazardLamp });
	}
	
	/**
	 * この画面をエラーで終了する。
	 */
	private void handleError(final int errorMessageRes) {
		// Both error helpers close this screen when the dialog's handler runs, so every error
		// result leaves the screen.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				// 当画面を閉じる
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMessageRes, handler);
	}
	
	/**
	 * この画面をエラーで終了する。
	 */
	private void handleErrorSubMsg(final int errorMessageRes, final String subMsg) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message message) {
				// 当画面を閉じる
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorMessageRes, handler, subMsg);
	}
}
