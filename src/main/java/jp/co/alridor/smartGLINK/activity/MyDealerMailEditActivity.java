/*
 * Shows a list of D-Mail rows passed in by the caller, with checkboxes, and deletes the checked
 * rows on the server. onCreate reads the direction code and the row list from "formParams", and
 * prepareFormData turns each mail row into a type 19 row (received, direction "2") or a type 20
 * row (sent), with a type 13 footer at the end. The Delete button sends the checked rows' ids
 * through AsyncTaskManager. On a "012000" reply the handler removes those rows from itemsFrom and
 * rebuilds the display with setMailList. It then returns the shorter list to the caller with
 * result code 102 and finishes after a confirmation dialog.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.DialogFactory.DialogType;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyDealerConnector;

public class MyDealerMailEditActivity extends BaseFormActivity {

	/** 送受信区分コード */
	private String direction_code = "";
	
	/** DMail一覧 */
	ArrayList<FormItem> itemsFrom;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			Bundle formParams= bundle.getBundle("formParams");
			// direction_code has to be set before prepareFormData runs, because it decides each
			// row's type; the built list is then stored in the extras under "formData".
			direction_code = (String) formParams.getSerializable("dmail_direction_code");
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}

		super.onCreate(savedInstanceState);			
		setTabMenuBar(AppMain.getContractForm());
	}
	
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		
		// Starts empty, so when there are no extras or no formParams the loop does nothing and
		// only the footer row is returned.
		itemsFrom = new ArrayList<FormItem>();
		ArrayList<FormItem> oItemFormItem = new ArrayList<FormItem>();
		
        if (getIntent().getExtras() != null) {
            Bundle destParams = getIntent().getExtras().getBundle("formParams");
            if (destParams != null) {
                itemsFrom = (ArrayList<FormItem>) destParams.getSerializable("formItemList");
            }
        }

        int dLen = itemsFrom.size();
        for (int i = 0; i < dLen; i++) {
        	FormItem item2 = (FormItem) itemsFrom.get(i);
            // Type 13 and 21 rows are not mails and are skipped; a new footer is added after the
            // loop instead.
            if(item2.getType() == 13 ||
            	item2.getType() == 21) {
            	continue;
            }
			String status_code = (String)item2.map.get("status_code");
			FormItem item;
        	
        	// Received mail with status "3" and sent mail with status "0" or "1" use the longer
        	// constructor, which also takes the extra value and two true flags; every other mail
        	// uses the short form.
        	if(direction_code.equals("2")) {
				// 受信DMail
        		if(status_code.equals("3")) {
    				item = new FormItem(19,
    						(String)item2.map.get("global_key"), item2.getValue(), item2.getExtra(), item2.getAction(), true, true);
    			} else {
    				item = new FormItem(19,
    						(String)item2.map.get("global_key"), item2.getValue(), item2.getAction());
    			}
        	} else {
				// 送信DMail
        		if(status_code.equals("0") ||
        			status_code.equals("1")) {
        			item = new FormItem(20,
    					(String)item2.map.get("global_key"), item2.getValue(), item2.getExtra(), item2.getAction(), true, true);
                } else {
                	item = new FormItem(20,
        					(String)item2.map.get("global_key"), item2.getValue(), item2.getAction());
                }
        	}
        	// Copies the source row's map entries onto the new row key by key; only these ten keys
        	// are carried over.
        	item.map.put("global_key", (String)item2.map.get("global_key"));				// 共通鍵*
        	item.map.put("store_code", (String)item2.map.get("store_code"));				// 店舗コード
        	item.map.put("store_name", (String)item2.map.get("store_name"));				// 店舗名
        	item.map.put("composition_class_code", (String)item2.map.get("composition_class_code"));		// 構成区分コード*
        	item.map.put("composition_subclass_code", (String)item2.map.get("composition_subclass_code"));	// 構成詳細区分コード*
        	item.map.put("status_code", (String)item2.map.get("status_code"));				// ステータスコード*
        	item.map.put("date_registered", (String)item2.map.get("date_registered"));		// 登録日時*
        	item.map.put("in_reply_to", (String)item2.map.get("in_reply_to"));				// 返信ID
        	item.map.put("reply_flg", (String)item2.map.get("reply_flg"));					// 返信フラグ*
        	item.map.put("subject", (String)item2.map.get("subject"));						// 件名
			// フォームデータに追加
            oItemFormItem.add(item);
        }
		// The footer goes last, so the adapter count includes it; deleteDmail's walk stops at pos
		// < ketas using that count.
		oItemFormItem.add(new FormItem(13, "idfooter", ""));
		return oItemFormItem;
		
	}
	
	/**
	 * DMailリスト更新
	 */
	private void setMailList(){
		
		ArrayList<FormItem> oItemFormItem = new ArrayList<FormItem>();
		
		// Uses the same row mapping as prepareFormData, except that sent mail with status "2" also
		// gets the longer constructor.
		int dLen = itemsFrom.size();
		for (int i = 0; i < dLen; i++) {
			FormItem item2 = (FormItem) itemsFrom.get(i);
			if(item2.getType() == 13 ||
				item2.getType() == 21) {
				continue;
			}
			String status_code = (String)item2.map.get("status_code");
			FormItem item;
			
			if(direction_code.equals("2")) {
				// 受信DMail
				if(status_code.equals("3")) {
					item = new FormItem(19,
							(String)item2.map.get("global_key"), item2.getValue(), item2.getExtra(), item2.getAction(), true, true);
				} else {
					item = new FormItem(19,
							(String)item2.map.get("global_key"), item2.getValue(), item2.getAction());
				}
			} else {
				// 送信DMail
				if(status_code.equals("0") ||
					status_code.equals("1") ||
					status_code.equals("2")) {
					item = new FormItem(20,
							(String)item2.map.get("global_key"), item2.getValue(), item2.getExtra(), item2.getAction(), true, true);
				} else {
					item = new FormItem(20,
							(String)item2.map.get("global_key"), item2.getValue(), item2.getAction());
				}
			}
			item.map.put("global_key", (String)item2.map.get("global_key"));				// 共通鍵*
			item.map.put("store_code", (String)item2.map.get("store_code"));				// 店舗コード
			item.map.put("store_name", (String)item2.map.get("store_name"));				// 店舗名
			item.map.put("composition_class_code", (String)item2.map.get("composition_class_code"));		// 構成区分コード*
			item.map.put("composition_subclass_code", (String)item2.map.get("composition_subclass_code"));	// 構成詳細区分コード*
			item.map.put("status_code", (String)item2.map.get("status_code"));				// ステータスコード*
			item.map.put("date_registered", (String)item2.map.get("date_registered"));		// 登録日時*
			item.map.put("in_reply_to", (String)item2.map.get("in_reply_to"));				// 返信ID
			item.map.put("reply_flg", (String)item2.map.get("reply_flg"));					// 返信フラグ*
			item.map.put("subject", (String)item2.map.get("subject"));						// 件名
			// フォームデータに追加
			oItemFormItem.add(item);
		}
		oItemFormItem.add(new FormItem(13, "idfooter", ""));
		// Assigning formData and then calling updateData refreshes the list with the rebuilt rows.
		formData = oItemFormItem;
		updateData();
	}
		
	/**
	 * コントロールのリセットを行う。
	 */
	protected void resetControls() {
		updateFormTitle();

        TextView oTextView = (TextView) findViewById(R.id.TextViewNotice);
        if (oTextView != null) {
        	if (direction_code.equals("2")) {
        	    oTextView.setText(getString(R.string.form_msg_unread_no_deleted));
        	} else {
        	    oTextView.setText(getString(R.string.form_msg_opened_no_deleted));
        	}
		}
		
		mListView = (FormView) findViewById(R.id.formBody);
		
        if (mListView != null) {
			// リストのクリック対応
			mListView.setOnItemClickListener(checkBoxItemClickListener);
			// The list starts with an empty adapter; rows are filled in later through formData.
			FormAdapter oFormAdapter = new FormAdapter(this, new ArrayList<FormItem>() {});
			mListView.setAdapter(oFormAdapter);
			mListView.setItemsCanFocus(false);
			// Multiple choice mode lets the user check several rows for one delete request.
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
        
        LinearLayout linearLayoutId = (LinearLayout) findViewById(R.id.LinearLayoutFooter);
        if (linearLayoutId != null) {
            linearLayoutId.setVisibility(View.VISIBLE);
        }
        
        Button oButton = null;
        oButton = (Button) findViewById(R.id.ButtonCancel);
		if (oButton != null) {
			oButton.setOnClickListener(this);
		}
		oButton = (Button) findViewById(R.id.ButtonDelete);
		if (oButton != null) {
			oButton.setOnClickListener(this);
		}

	}
	
	@Override
    public void onDestroy() {	
		super.onDestroy();
		
		// Drops the direction code and the row list after the base teardown has run.
		this.direction_code = null;
    	this.itemsFrom = null;
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ButtonCancel:
			finish();
			break;
		case R.id.ButtonDelete:
			FormAdapter oFormAdapter = (FormAdapter)mListView.getAdapter();
			// If no row is checked, an error dialog is shown and no request is sent.
			boolean Check = oFormAdapter.isChecked();
			if(!Check) {
				DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_error_not_selected);
			} else {
				deleteDmail();
			}
			break;
		}
	}
	
	/**
	 * D-Mail削除
	 */
	private void deleteDmail() {

        //ハンドラ生成
        Handler oHandler = new Handler() {
            public void handleMessage(Message msg) {

                // Only message 0 carries the server reply; any other message code is ignored.
                if (msg.what == 0) {
                    String sResult = (String) msg.obj;

                    //接続クラスのインスタンスを取得
                    MyDealerConnector oConnector = MyDealerConnector.getInstance();

                    //レスポンスデータ受信
                    String sCode = oConnector.receiveDeleteDmail(sResult);
    				// "012000" counts as success; any other code leaves the list unchanged and
    				// shows the error dialog.
    				if(sCode.equals("012000")) {

	                    //D-Mail削除結果を行削除する
	    				FormAdapter oFormAdapter = (FormAdapter)mListView.getAdapter();
	    				int ketas = oFormAdapter.getCount();

	                    // Walks itemsFrom in order, skipping type 13 and 21 rows, which have no
	                    // adapter row, so each mail row is matched with its adapter position.
	                    // The index only advances when the row at it is kept.
	                    int pos = 0;
	                    // Example: itemsFrom [A, B, footer] with B checked. A is kept (i=1,
	                    // pos=1). B is removed, giving [A, footer] (pos=2). The footer is skipped
	                    // (i=2), and the loop ends.
	                    for (int i = 0; i < itemsFrom.size() && pos < ketas; ) {
	                        int type = itemsFrom.get(i).getType();
	                        if (type == 13 || type == 21) {
	                        	i++;
	                        	continue;
	                        }
	                        FormItem oListItem = (FormItem)oFormAdapter.getItem(pos++);
	                        if (oListItem.isChecked()) {
	                        	itemsFrom.remove(i);
	                        } else {
	                        	i++;
	                        }
	    				}
	    				//DmailList更新
	                    setMailList();

	                    // The shortened itemsFrom, still holding its non-mail rows, is returned
	                    // under "form_Dmail_List" with result 102; this happens before the success
	                    // dialog finishes the activity.
	                    Intent returnIntent = new Intent();
	                    returnIntent.putExtra("form_Dmail_List", itemsFrom);
	                    setResult(102, returnIntent);
    				
	                    handleSuccess(R.string.form_msg_d_mail_deleted);
    				} else {
    					handleWarning(R.string.dlg_msg_error_default);
    				}
                }
            }
        };

        //更新処理は都度接続を生成
        AsyncTaskManager oAsyncTaskManager = new AsyncTaskManager(this, "12006", oHandler, true, false); 

        FormAdapter oFormAdapter = (FormAdapter)mListView.getAdapter();
		int ketas = oFormAdapter.getCount();
		StringBuffer strBuf = new StringBuffer();
        // Collects the ids of the checked adapter rows, each followed by a comma; checked rows A
        // and C give "A,C,".
        for (int i=0; i < ketas; i++) {
            FormItem oListItem = (FormItem)oFormAdapter.getItem(i);
            if (oListItem.isChecked()) {
                strBuf.append(oListItem.getId());
                strBuf.append(",");
            }
		}
		String mail_list = strBuf.toString();
        // The comma list and the fixed value "4" are the request parameters; the reply arrives in
        // oHandler.
        String[] paramArray = new String[] {mail_list,  "4"};
        oAsyncTaskManager.execute(paramArray);    	
	}

	private AdapterView.OnItemClickListener checkBoxItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Clicks are ignored while the base class's loading flag is set.
            if (loading) {
            	return;
            }
            
            FormItem oListItem = (FormItem) ((FormAdapter) parent.getAdapter()).getItem(position);
			//押下出来ない場合
            if (oListItem == null || oListItem.getAction() == null || oListItem.getAction().equals("")) {
            	return;
            }

            //選択チェックチェック
			LinearLayout oLinearLayout = (LinearLayout) view;
            // Expects the row view to be a LinearLayout whose first child is the CheckBox. If the
            // checkbox is hidden, the row is forced to unchecked, so deleteDmail never sends it.
            CheckBox oCheckBox = (CheckBox)oLinearLayout.getChildAt(0);
            if (oCheckBox.getVisibility() == View.VISIBLE) {
            	oCheckBox.toggle();
                oListItem.setChecked(oCheckBox.isChecked());
            } else {
            	oListItem.setChecked(false);
            }          
        }
    };

	/**
	 * 警告メッセージダイアログ表示
	 * @param resourceId
	 */
	private void handleWarning(int resourceId) {
        // Shows an error dialog with no handler, so the screen stays open after a failed delete.
        DialogFactory.show(this, DialogType.ERROR, resourceId);
	}
	
	/**
	 * 完了メッセージダイアログ表示
	 * @param resourceId
	 */
	private void handleSuccess(int resourceId) {
		
        //ハンドラ生成
        Handler oHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Finishing here, when the dialog calls back, delivers the result that deleteDmail
                // set earlier.
                finish();
            }
        };
        DialogFactory.show(this, DialogType.INFORMATION, resourceId, oHandler);
	}

}
