/*
 * Shows the incoming list of places as checkable rows and lets the user send the checked ones to a
 * destination action. onCreate rebuilds the form data with prepareFormData before the base class
 * runs, and resetControls wires the list listener and the footer buttons. Taps on rows toggle the
 * checked flag stored on each FormItem, and every action reads that flag back from the adapter.
 * Registration builds one GMemoryInfo per checked row and runs it through GMemoryAsyncTaskManager.
 * The two route actions re-check the user status through the base class and continue in
 * doWithZenryokuStatus or doWithNaviStatus.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.GMemoryAsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GMemoryConnector;
import jp.co.alridor.smartGLINK.net.GMemoryInfo;
import jp.co.alridor.smartGLINK.util.Utility;

public class OpsReceivesDestEditActivity extends BaseFormActivity {

	private LinearLayout linearLayoutFooter = null;

    /**
     * Keeps each row's CheckBox and its FormItem in step, so later reads of isChecked on the
     * adapter items match what the user sees.
     */
    private AdapterView.OnItemClickListener checkBoxItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps are ignored while the base class is still loading, so the check state cannot
			// change under a running load.
			if (loading) {
				return;
			}
			hideKeyboard();

			FormAdapter adapter = (FormAdapter)parent.getAdapter();
			FormItem item = (FormItem)adapter.getItem(position);
			// Only rows with a non-empty action toggle; the footer row added by prepareFormData is
			// built without an action, so tapping it does nothing.
			if(item != null && item.getAction() != null && !item.getAction().equals("")) {
				LinearLayout v = (LinearLayout)view;
                // The row view is expected to be a LinearLayout whose first child is the CheckBox;
                // any other layout would fail on these casts.
                CheckBox cb = (CheckBox)v.getChildAt(0);
                cb.toggle();
                item.setChecked(cb.isChecked());
			}
		}
    };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // getExtras returns a copy, so the rebuilt form data must be written back with putExtras
    // before super.onCreate reads the intent. With no extras at all, nothing is replaced.
    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      bundle.putSerializable("formData", prepareFormData());
      intent.putExtras(bundle);
    }
    super.onCreate(savedInstanceState);
  }

  /**
   * ベースクラスで実装されている本メソッドをオーバーライドし、チェックボックスを持つ形へ修正する
   */
  @SuppressWarnings("unchecked")
  @Override
  protected ArrayList<FormItem> prepareFormData() {
      // Starts empty, so a missing "formParams" bundle or item list gives only the footer row.
      ArrayList<FormItem> list = new ArrayList<FormItem>();
      ArrayList<FormItem> tmpList = new ArrayList<FormItem>();
      Bundle bundle = null;
      if (getIntent().getExtras() != null) {
        bundle = getIntent().getExtras().getBundle("formParams");
        if (bundle != null) {
          list = (ArrayList<FormItem>) bundle.getSerializable("formItemList");
        }
      }

      FormItem copyItem;
      FormItem formItem;
      FormItem addItem;
  	  int itemNum = list.size();

  	  for (int i=0; i < itemNum; i++) {
  		formItem = list.get(i);
  		// Existing type-13 rows are dropped, and exactly one new footer row is appended after the
  		// loop. Every other row is rebuilt with type 6 and starts out checked.
  		if (formItem.getType() != 13) {
	  		addItem = new FormItem(
	  		                6,
                            formItem.getId(),
                            formItem.getValue(),
                            formItem.getExtra(),
                            formItem.getAction(), true, true);
	  		copyItem = (FormItem)addItem;
            // The phone number and location are copied across because addGMemory reads "telno" and
            // "location" from the row map later.
            copyItem.map.put("telno", (String)formItem.map.get("telno"));
            copyItem.map.put("location", (String)formItem.map.get("location"));
            copyItem.setChecked(true);
	  		tmpList.add(copyItem);
  		}
  	  }
      copyItem = new FormItem(13, "idfooter", "");
      tmpList.add(copyItem);

      return tmpList;
  }

  @Override
  protected Bundle prepareNextFormParams(FormItem formItem) {
    Bundle formParams = super.prepareNextFormParams(formItem);
    // For the free-navi path the next form gets every checked row; for any other action it gets
    // just the one item passed in.
    if (formItem.getAction().equals("free-navi-dest")) {
      formParams.putSerializable("formItemList", createCheckedItems());
    } else {
      formParams.putSerializable("formItem", formItem);
    }
    return formParams;
  }

  @Override
  protected void resetControls() {
	  //タイトル設定
	  updateFormTitle();

	  //イベントリスナ設定
	  mListView = (FormView)findViewById(R.id.formBody);
	  if (mListView != null) {
	    mListView.setOnItemClickListener(checkBoxItemClickListener);
	    // The list starts with an empty adapter here; the rows from prepareFormData are not added
	    // in this method.
	    FormAdapter adapter = new FormAdapter(this, new ArrayList<FormItem>() {});
	    mListView.setAdapter(adapter);
	  }

	  //チェックボックス生成のフラグをＯｎ
	  mListView.setItemsCanFocus(false);
	  mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	  //ボタン制御
	  //取消ボタン
	  Button b = (Button)findViewById(R.id.ButtonEdit);
	  b.setText(R.string.form_btn_cancel);
	  b.setOnClickListener(this);

	  linearLayoutFooter = (LinearLayout)findViewById(R.id.LinearLayoutFooter);
	  linearLayoutFooter.setVisibility(View.VISIBLE);

	  //全力案内
	  b = (Button)findViewById(R.id.ButtonGoHere);
	  b.setOnClickListener(this);
	  // The route button is shown only when AppMain reports the Zenryoku app installed, and the
	  // register button only when a GLink contract exists.
	  if (AppMain.isZenryokuAnnaiInstalled()) {
	    b.setVisibility(View.VISIBLE);
	  }
	  else {
	    b.setVisibility(View.GONE);
	  }

	  //G-Memory取込
	  b = (Button)findViewById(R.id.ButtonRegisterGMemory);
	  b.setOnClickListener(this);
	  if (AppMain.hasGLinkContract()) {
        b.setVisibility(View.VISIBLE);
	  }
	  else {
	    b.setVisibility(View.GONE);
	  }

	  b = (Button)findViewById(R.id.ButtonGoHereNaviCar);
	  b.setOnClickListener(this);
	  b = (Button)findViewById(R.id.ButtonGoHereFreeNavi);
	  b.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
	  super.onDestroy();
	  linearLayoutFooter = null;
	}


	@Override
	public void onClick(View v) {
		// Clicks are dropped while isProcessing is set, and super.onClick runs before the button
		// switch.
		if (isProcessing) {
			return;
		}
		super.onClick(v);

		switch(v.getId()) {
		case R.id.ButtonEdit:
			finish();
			break;

		case R.id.ButtonRegisterGMemory:
			//チェック状態を確認
			if (!((FormAdapter)mListView.getAdapter()).isChecked()) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
				return;
			}
			addGMemory();
	        break;

		case R.id.ButtonGoHere:
			recheckZenryokuUser("goHere", "");
			break;

		case R.id.ButtonGoHereNaviCar:
		  	recheckNaviUser("goHere", "");
		  	break;

		case R.id.ButtonGoHereFreeNavi:
			//チェック状態を確認
			if (!((FormAdapter)mListView.getAdapter()).isChecked()) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
				return;
			}

			gotoNextForm(new FormItem("free-navi-dest"));
			break;

		}

	}

	@Override
	protected void doWithZenryokuStatus(String action, String callId) {
		super.doWithZenryokuStatus(action, callId);

		// This screen acts only on the "goHere" action; other actions get just the base handling.
		if(action.equals("goHere")) {
			FormAdapter adapter = (FormAdapter)mListView.getAdapter();
			if (!adapter.isChecked()) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
				return;
			}

	        int itemNum = adapter.getCount();
	        FormItem item;
	        ArrayList<FormItem> list = new ArrayList<FormItem>();
			for (int i=0; i<itemNum; i++) {
				item = (FormItem)adapter.getItem(i);
				if (item.isChecked()) {
					list.add(item);
				}
			}

			// A status of "0" starts the route with the checked rows; any other status opens the
			// guide form instead.
			if (AppMain.getZenryokuUser().getStatus().equals("0")) {
				runZenryoku(list);
			}
			else {
				// 全力案内の案内画面に誘導
				gotoNextForm(new FormItem("zenryoku-guide"));
			}
	    }
	}

	/**
	 * G-Memoryの登録依頼動作
	 */
	private void addGMemory() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only message 0 is handled, and its obj is the raw response text that receiveAdd
				// turns into a result code. Both outcomes show a dialog that closes this screen.
				if (msg.what == 0) {
		            String resultCode = GMemoryConnector.getInstance().receiveAdd((String)msg.obj);
		    		if (resultCode.equals("002000")) {
		    			// 正常終了の場合
		    			handleSuccess(R.string.dlg_msg_register_completed);
		    		}
		    		else if (resultCode.equals("102001")) {
		    			// 登録数制限超えの場合
		    			handleError(R.string.dlg_msg_error_limit_over);
		    		}
		    		else {
		    			// その他の異常終了の場合
		    			handleError(R.string.dlg_msg_error_default);
		    		}
				}
			}
		};

        // The checked rows are queued on this one manager with setgMemories and then sent together
        // by a single execute call.
        GMemoryAsyncTaskManager cm = new GMemoryAsyncTaskManager(this, "02003", handler, true, false);
    	FormAdapter adapter = (FormAdapter)mListView.getAdapter();
        FormItem item;
        final int itemNum = adapter.getCount();
        for (int i=0; i < itemNum; i++) {
        	item = (FormItem)adapter.getItem(i);
        	if (item.isChecked()) {
        		String strName = Utility.trim(this, item.getValue());
        		String strAddr = Utility.trim(this, item.getExtra());

        		// 名称は50文字まで
        		if(strName != null && strName.length() > 50) {
        			strName = strName.substring(0, 50);
        		}
        		// 住所は100文字まで
        		if(strAddr != null && strAddr.length() > 100) {
        			strAddr = strAddr.substring(0, 100);
        		}

        		// 位置情報を「緯度,経度」に分解
        		String strCoord = (String)item.map.get("location");
        		// The location is expected as "lat,lon". For example, "35.1,139.2" splits into two
        		// parts and both are converted, while "35.1" gives one part, so lat and lon stay
        		// empty strings.
        		String strCoordArray[] = strCoord.split(",");

        		// 緯度と経度
        		String lat = "";
        		String lon = "";

        		if(strCoordArray.length == 2) {
         			lat = MyLocation.getLatitudeStr(strCoordArray[0], false, 2);
        			lon = MyLocation.getLongitudeStr(strCoordArray[1], false, 2);
        		}

        		GMemoryInfo gMemoryInfo = new GMemoryInfo();
        		gMemoryInfo.setName(strName);
        		gMemoryInfo.setLat(lat);
        		gMemoryInfo.setLon(lon);
        		gMemoryInfo.setAddress(strAddr);
        		gMemoryInfo.setTelNo(Utility.trim(this, (String)item.map.get("telno")));
        		cm.setgMemories(gMemoryInfo);
        	}
		}

        // 非同期処理の実行
        cm.execute(new String[0]);
	}

	/**
	 * エラーメッセージを表示し、Activityを終了する
	 * @param msgId
	 */
	private void handleError(int msgId) {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is given this handler, so the activity finishes once the handler gets
				// its message, on both the error path and the success path below.
				finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, handler);
	}

	/**
	 * 完了メッセージを表示し、Activityを終了する
	 * @param msgId
	 */
	private void handleSuccess(int msgId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, msgId, handler);
	}

	/**
	 * メニューボタンを無効にする
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false for the menu key keeps it from reaching the base class's handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
    protected void doWithNaviStatus(String action, String callId) {
        super.doWithNaviStatus(action, callId);

	  	// Unlike doWithZenryokuStatus, this runs for any action value, and it needs at least one
	  	// checked row.
	  	FormAdapter adapter = (FormAdapter)mListView.getAdapter();
	  	if (!adapter.isChecked()) {
	  		DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
	  		return;
	  	}

	    int itemNum = adapter.getCount();
	    FormItem item;
	    ArrayList<FormItem> list = new ArrayList<FormItem>();
	  	for (int i=0; i<itemNum; i++) {
	  		item = (FormItem)adapter.getItem(i);
	  		if (item.isChecked()) {
	  			list.add(item);
	  		}
	  	}

	  	// A NaviEnabled value of "0" sends the checked rows to the car as destinations; any other
	  	// value opens the navi guide form.
	  	if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
	  		callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, list);
	  	} else {
	        gotoNextForm(new FormItem("navi-guide"));
	  	}
	}

  /**
   * Collects the checked rows in adapter order for the free-navi form, and gives an empty list
   * when nothing is checked.
   */
  private ArrayList<FormItem> createCheckedItems() {
      FormAdapter adapter = (FormAdapter)mListView.getAdapter();
      int itemNum = adapter.getCount();
      ArrayList<FormItem> list = new ArrayList<FormItem>();
      for (int i=0; i<itemNum; i++) {
          FormItem formItem = (FormItem)adapter.getItem(i);
          if (formItem.isChecked()) {
              list.add(formItem);
          }
      }

    return list;
  }
}
