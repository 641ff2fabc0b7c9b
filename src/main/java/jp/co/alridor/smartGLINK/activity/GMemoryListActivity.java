/*
 * Lists the user's saved G-Memory entries, fetched by an asynchronous request when the screen is
 * created. The response handler replaces formData with the parsed items and calls updateData. An
 * empty result also shows a help guide unless the user chose to hide it. Tapped g-item rows are
 * passed on as formItem, and when the opened screen returns result 102 under request 4 the list is
 * fetched again. The edit button hands the whole list to the edit form, and the previous button
 * either returns to the navigation screen or closes, depending on the caller.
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

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GMemoryConnector;

public class GMemoryListActivity extends BaseFormActivity {

	/**
	 * Filled in resetControls from paramCaller in formParams; the value callerNavi makes the
	 * previous button call startNaviLastScreen.
	 */
	private String caller = "";

	/** onCreate */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabMenuBar(AppMain.getContractForm());
		getGMemoryList();
	}

	/**
	 * prepare next form data
	 *
	 * @return bundle data
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem nextFormItem) {
		Bundle bParams = super.prepareNextFormParams( nextFormItem );
		// The edit form receives the entire current list as formItemList rather than one item.
		if (nextFormItem.getAction().equals("g-item")) {
			bParams.putSerializable("formItem", nextFormItem);
		}
		else if (nextFormItem.getAction().equals("g-memory-edit")) {
			bParams.putSerializable("formItemList", formData);
		}
		return bParams;
	}

	/** reset ui controls */
	@Override
	 protected void resetControls() {
		super.resetControls();
		if (getIntent().getExtras() != null) {
			Bundle bWalk = getIntent().getExtras().getBundle("formParams");
			if (bWalk != null) {
				// getString returns null when paramCaller is missing, which the null check in
				// onClick allows for; without formParams caller stays empty.
				caller = bWalk.getString("paramCaller");
			}
		}
		Button btnPrevious = (Button) findViewById(R.id.ButtonPrevious);
		btnPrevious.setVisibility(View.VISIBLE);
		btnPrevious.setOnClickListener(this);

		Button button = (Button) findViewById(R.id.ButtonEdit);
		button.setOnClickListener(this);
	}

	/** go to next form */
	@Override
	protected void gotoNextForm(FormItem nextFormItem) {
		if (nextFormItem.getAction().equals("g-item")) {
			Bundle bNext = prepareNextFormParams( nextFormItem );
			ActivityFactory.getInstance().gotoNextForm(this, bNext, true);
		}
		else if (nextFormItem.getAction().equals("g-memory-edit")) {
			Bundle bNext = prepareNextFormParams( nextFormItem );
			ActivityFactory.getInstance().gotoNextForm(this, bNext, true);
		}
		else {
			super.gotoNextForm(nextFormItem);
		}
	}

	/**
	 * get activity result
	 * @param requestCode request code
	 * @param resultCode result code
	 * @param data intent data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// GMemoryDetailActivity sets result 102 after a successful delete, so the list is
		// requested again.
		if( requestCode == 4 && resultCode == 102){
			getGMemoryList();
		}

	}

	/** on click event handler
	 * @param src event source
	 */
	@Override
	public void onClick(View src) {

		if (isProcessing) return;

		super.onClick(src);
		int id = src.getId();

		if( id == R.id.ButtonEdit ){
			gotoNextForm(new FormItem("g-memory-edit"));
		}
		else if( id == R.id.ButtonPrevious ){
			if( caller != null && caller.equals("callerNavi")){
				startNaviLastScreen();
			}
			else{
				this.finish();
			}
		}
	}

	/** onDestroy */
	@Override
	public void onDestroy() {
		super.onDestroy();
		caller = null;
	}

	/** request G-Memory list */
	private void getGMemoryList() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// Success
					String dataStr = (String) msg.obj;
					// A fresh list filled by receiveGetList replaces formData only on the success
					// code; other codes show an error that closes the screen, and messages 1 and 3
					// close it directly.
					ArrayList<FormItem> formData = new ArrayList<FormItem>();
					String retCode = GMemoryConnector.getInstance().receiveGetList(dataStr, formData);
					if (retCode.equals("002000")) {
						// An empty result still replaces the old list, so a deleted last entry
						// disappears while the help guide may appear.
						if (formData.size() < 1) {
							handleCheck(R.string.dlg_msg_g_my_not_found);
							GMemoryListActivity.this.formData = formData;
							updateData();
						} else {
							GMemoryListActivity.this.formData = formData;
							updateData();
						}
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				case 1:// Version is not matched.
				case 3:
					finish();
					break;
				}
			}
		};
		String requestNo = "02001";
		AsyncTaskManager atManager = new AsyncTaskManager( this, requestNo, handler );
		atManager.execute( new String[0] );
	}

	/**
	 * show help guide unless hidden by the user
	 *
	 * @param resId resource id
	 */
	private void handleCheck(int resId) {

		Handler msgHandler = new Handler() {
			public void handleMessage(Message msg) {

				// What 1 opens the g-my-help form. What -1 carries the hide choice in obj and
				// stores its inverse, so gmyUnnecessary true, also the default, means the guide is
				// shown.
				if (msg.what == 1 ) {
					FormItem formItem = new FormItem(
							"g-my-help");
					gotoNextForm(formItem);
				}else if(msg.what == -1){
					boolean isHideMessage = (Boolean)msg.obj;
					SharedPreferences prefSettings = getSharedPreferences( "PrefAppOtherFlags", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefSettings.edit();
					editor.putBoolean("gmyUnnecessary", !isHideMessage);
					editor.commit();
				}

			}
		};

		boolean showFlag = getSharedPreferences( "PrefAppOtherFlags", Context.MODE_PRIVATE).getBoolean("gmyUnnecessary", true);
		if (showFlag) {
			DialogFactory.show(this, DialogFactory.DialogType.HELP_GUIDE, resId, msgHandler);
		}
	}

	/**
	 * handle error
	 *
	 * @param resId resource id
	 */
	private void handleError(int resId) {
		// Closing the error dialog finishes the activity.
		Handler msgHandler = new Handler() {
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId, msgHandler);
	}
}
