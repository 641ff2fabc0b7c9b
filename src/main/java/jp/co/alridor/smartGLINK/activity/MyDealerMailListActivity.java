/*
 * Loads the D-Mail list for one direction from the server and shows it, asking for 30 more rows on
 * each read-more. getDmailList sends the request; on success it replaces formData and raises the
 * count for the next request. The Edit button appears once rows are loaded and opens the edit
 * form, passing formData as "formItemList". When that form returns result 102, the shorter list
 * replaces formData. Results 103 and 104 are passed up to this activity's own caller.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.DialogFactory.DialogType;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyDealerConnector;

public class MyDealerMailListActivity extends BaseFormActivity {

	/** 1回の追加取得件数 */
	protected final static int per = 30;
	
	/** 取得件数 */
	private int number = per;

	/** 送受信区分コード */
	private String direction_code = "";
	
	/** 店舗コード */
	private String store_code = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundles1 = intent.getExtras();
		if (bundles1 != null) {
			Bundle formParams = bundles1.getBundle("formParams");
			// Both codes are read before the first request, which sends direction_code.
			direction_code = (String) formParams.getSerializable("dmail_direction_code");
			store_code = (String) formParams.getSerializable("dmail_store_code");
		}

		setTabMenuBar(AppMain.getContractForm());
		// The list is fetched as soon as the activity is created.
		getDmailList();
	}

	/**
	 * コントロールのリセットを行う。
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		
		Button oButton = (Button) findViewById(R.id.ButtonEdit);
		if (oButton != null) {
			// Stays hidden until a non-empty list arrives in getDmailList; the listener is set now
			// so the button works once it is shown.
			oButton.setVisibility(View.GONE);
			oButton.setOnClickListener(this);
		}
	}

	/**
	 * DMailリスト取得
	 */
	private void getDmailList() {

        //ハンドラ生成
        Handler oHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
		        case 0:
	                    String sResult = (String) msg.obj;
	
	                    //リスト及び返却用ステートデータ作成
	                    ArrayList<FormItem> oItemFormList = new ArrayList<FormItem>();
	
	                    //接続クラスのインスタンスを取得
	                    MyDealerConnector oConnector = MyDealerConnector.getInstance();

	                    //レスポンスデータ受信
	                    String sCode = oConnector.receiveGetDmailList(sResult, oItemFormList, direction_code);
	
	    				if(sCode.equals("012000")) {
	                    	// An empty successful reply only shows an information dialog; the
	                    	// activity stays open and rows already shown stay.
	                    	if(oItemFormList.isEmpty()){
	                    		if(direction_code.equals("2"))
	                    			handleWarning(R.string.form_msg_noreceive_d_mail);
	                    		else
	                    			handleWarning(R.string.form_msg_nosend_d_mail);
	                    	} else {
	                    		
	                    		Button oButton = (Button) findViewById(R.id.ButtonEdit);
	        					if (oButton != null) {
	        						oButton.setVisibility(View.VISIBLE);
	        					}

		                    	// Raised before formData is replaced, so the next read-more asks
		                    	// for per more rows than this request did.
		                    	number += per;

		                    	formData = oItemFormList;
		                        updateData();
	                    	}
	    				} else {
	    					// Any other code shows an error dialog whose handler finishes the
	    					// activity.
	    					handleError(R.string.dlg_msg_error_default);
	    				}
	    				break;
		        // Messages 1 and 3 close the activity without showing a dialog.
		        case 1:
		        case 3:
                    finish();
                    break;
                }
            }
        };
        
        //都度接続を生成
        AsyncTaskManager oAsyncTaskManager = new AsyncTaskManager(this, "12004", oHandler); 
        // Sends the direction, a fixed "1", the current count and a fixed "103"; the count is read
        // when the call is made, so it reflects earlier successful loads.
        String[] paramArray = new String[] {direction_code,  "1", String.valueOf(number), "103"};
        oAsyncTaskManager.execute(paramArray);
	}



	@Override
	public void onDestroy() {	
		super.onDestroy();
		this.direction_code = null;
	}

	@Override
	public void onClick(View view) {
		    super.onClick(view);
		    switch (view.getId()) {
		        case R.id.ButtonEdit:
		        	// Which edit form opens depends on the direction code.
		        	if(direction_code.equals("2")) {
		        		gotoNextForm(new FormItem("mydeal-receive_mail-edit"));
		        	} else {
		        		gotoNextForm(new FormItem("mydeal-send_mail-edit"));
		        	}
		        	super.onClick(view);
		            break;
		        case R.id.ButtonReadMore:
		        	// Read-more does not open a new screen; it repeats the list request with the
		        	// larger count.
		        	gotoNextForm(new FormItem("read-more-gmail"));
		            break;
		    }
	}

	/**
	 * 次フォームのパラメータを準備する
	 * @param oNextFormItem
	 */
	protected Bundle prepareNextFormParams(FormItem oNextFormItem) {
		Bundle oFormParams = super.prepareNextFormParams(oNextFormItem);
		
		// Every next form gets the direction code. Detail forms also get the clicked row and the
		// store code, and edit forms get the whole current formData, which the edit activity reads
		// as its row list.
		oFormParams.putSerializable("dmail_direction_code", direction_code);
		
	    if(oNextFormItem.getAction().equals("mydeal-receive_mail-detail")) {
			oFormParams.putSerializable("formItem", oNextFormItem);
			oFormParams.putSerializable("dmail_store_code", store_code);
		} else if(oNextFormItem.getAction().equals("mydeal-send_mail-detail")) {
			oFormParams.putSerializable("formItem", oNextFormItem);
			oFormParams.putSerializable("dmail_store_code", store_code);
		} else if(oNextFormItem.getAction().equals("mydeal-receive_mail-edit")) {
			oFormParams.putSerializable("formItemList", formData);
		} else if(oNextFormItem.getAction().equals("mydeal-send_mail-edit")) {
			oFormParams.putSerializable("formItemList", formData);
		}
		return oFormParams;
	}

	/**
	 * フォーム遷移
	 * @param oNextFormItem
	 */
	protected void gotoNextForm(FormItem oNextFormItem) {

		// The four mail actions open their form through ActivityFactory with the last argument
		// true; "read-more-gmail" reloads in place, and any other action goes to the base class.
		if(oNextFormItem.getAction().equals("mydeal-receive_mail-detail")) {
			Bundle oFormParams = prepareNextFormParams(oNextFormItem);
			ActivityFactory.getInstance().gotoNextForm(this, oFormParams, true);
		} else if(oNextFormItem.getAction().equals("mydeal-send_mail-detail")) {
			Bundle oFormParams = prepareNextFormParams(oNextFormItem);
			ActivityFactory.getInstance().gotoNextForm(this, oFormParams, true);
		} else if(oNextFormItem.getAction().equals("mydeal-receive_mail-edit")) {
			Bundle oFormParams = prepareNextFormParams(oNextFormItem);
			ActivityFactory.getInstance().gotoNextForm(this, oFormParams, true);
		} else if(oNextFormItem.getAction().equals("mydeal-send_mail-edit")) {
			Bundle oFormParams = prepareNextFormParams(oNextFormItem);
			ActivityFactory.getInstance().gotoNextForm(this, oFormParams, true);
		} else if(oNextFormItem.getAction().equals("read-more-gmail")) {
			getDmailList();
		} else {
			super.gotoNextForm(oNextFormItem);
		}
	}

	/**
	 * 次画面からの復帰
	 * @param requestCode リクエストコード
	 * @param resultCode リザルトコード
	 * @param data バンドル
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 4:
				if(resultCode == 103) {
	                // Results 103 and 104 are set again on this activity before it finishes, so
	                // they pass one level further back.
	                setResult(103);
	                finish();
				} else if(resultCode == 104) {
	                setResult(104);
	                finish();
				}  else if(resultCode == 102) {
					// Result 102 brings back the edit form's shortened list, which can still
					// contain footer and read-more rows; that is why the loop below looks for at
					// least one mail row.
					formData = (ArrayList<FormItem>)data.getExtras().getSerializable("form_Dmail_List");
					updateData();
					Button oButton = (Button) findViewById(R.id.ButtonEdit);
					boolean hasMail = false;
					for (FormItem row : formData) {
						// 13 (フッター) と 21 (続きを読む) はメールではない
						if (row.getType() != 13 && row.getType() != 21) {
							hasMail = true;
							break;
						}
					}
					// This code only hides the Edit button and never shows it; once all mails are
					// deleted there is nothing left to edit.
					if (oButton != null && !hasMail) {
						oButton.setVisibility(View.GONE);
					}
				} else {
					// Any other result closes this screen only when AppMain reports the
					// maintenance flag.
					if(AppMain.getmaintenaceSuccess())
						finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 警告メッセージダイアログ表示
	 * @param resourceId
	 */
	private void handleWarning(int resourceId) {
        // Uses an INFORMATION dialog with no handler, so the screen stays open after an empty
        // reply.
        DialogFactory.show(this, DialogType.INFORMATION, resourceId);
	}
	
	/**
	 * エラーメッセージダイアログ表示
	 * @param resourceId
	 */
	private void handleError(int resourceId) {
		
        //ハンドラ生成
        Handler oHandler = new Handler() {
            public void handleMessage(Message msg) {
                finish();
            }
        };
        // The handler finishes the activity when the error dialog calls back.
        DialogFactory.show(this, DialogType.ERROR, resourceId, oHandler);
	}
}
