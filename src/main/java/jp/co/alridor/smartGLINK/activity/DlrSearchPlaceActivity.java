/*
 * Shows the dealer shops of one area as an expandable list, with one group per name in the area
 * and that group's shops as its children. The "position" value in the intent's formParams picks
 * the title and the ordered group names. Those names go to an asynchronous network task, and its
 * reply comes back through a UI-thread handler. The handler has the response parsed into childMap,
 * keyed by group name, and builds the adapter from groupList and childMap. Tapping a shop opens
 * the "dlrsearch-detail" form with that shop's map. getInfo must run before getShopInfo, because
 * both the request and the group rows use groupList.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.DlrSearchConnector;

public class DlrSearchPlaceActivity extends BaseFormActivity {
	/**
	 * Starts empty, and getInfo's default branch leaves it that way. An unknown position therefore
	 * sends no names and shows no groups.
	 */
	private String[] groupList = {};
	/**
	 * Maps each group label to its list of shop maps. Each shop map is read for its "shop" entry.
	 */
	private Map<String, List<Map<String, String>>> childMap = new HashMap<String, List<Map<String, String>>>();

	/**
	 * Adapter keys: the group row reads its label from KEY1 and each child row reads from KEY2.
	 */
	private static final String KEY1 = "GROUP";
	private static final String KEY2 = "CHILD";
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.form_dealer_search_exlist_layout);

        ExpandableListView listview = (ExpandableListView) findViewById(R.id.ExpandableListView);
        setTabMenuBar(AppMain.getContractForm());

        Intent intent = this.getIntent();
		Bundle args = intent.getExtras();
		// The caller must supply a formParams bundle. If the intent has no extras or no such
		// bundle, this chain throws before the screen is built.
		Bundle formParams = args.getBundle("formParams");
		int num = formParams.getInt("position");

		getInfo(num);
        getShopInfo(listview);

        listview.setScrollingCacheEnabled(false);

        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
					// The child object is the same map placed in childData. The detail form
					// therefore receives every field of the shop, plus the CHILD copy of its name.
					Map<String , String> selectShop = (HashMap<String , String>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
					FormItem itemIn = new FormItem("dlrsearch-detail");

					Bundle nextParams = ActivityFactory.getInstance().prepareNextFormParams(itemIn);
					nextParams.putSerializable("select-shop", (Serializable)selectShop);
					ActivityFactory.getInstance().gotoNextForm(DlrSearchPlaceActivity.this , nextParams);
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});

    }

    /**
     * Position 0 to 8 selects the area title and the group names, in display order. For example,
     * position 4 gives the cyubu title and four groups.
     */
    private void getInfo(int num) {
    	switch (num) {
		// 北海道
		case 0:
			setTitle(R.string.form_msg_hokaido_area);
			groupList = new String[1];
			groupList[0] = getString(R.string.form_msg_hokaido);
			break;
		// 東北
		case 1:
			setTitle(R.string.form_msg_tohoku_area);
			groupList = new String[6];
			groupList[0] = getString(R.string.form_msg_aomori);
			groupList[1] = getString(R.string.form_msg_iwate);
			groupList[2] = getString(R.string.form_msg_miyagi);
			groupList[3] = getString(R.string.form_msg_akita);
			groupList[4] = getString(R.string.form_msg_yamagata);
			groupList[5] = getString(R.string.form_msg_fukushima);
			break;
		// 関東
		case 2:
			setTitle(R.string.form_msg_kantou_area);
			groupList = new String[7];
			groupList[0] = getString(R.string.form_msg_ibaragi);
			groupList[1] = getString(R.string.form_msg_tochigi);
			groupList[2] = getString(R.string.form_msg_gunnma);
			groupList[3] = getString(R.string.form_msg_saitama);
			groupList[4] = getString(R.string.form_msg_chiba);
			groupList[5] = getString(R.string.form_msg_toukyou);
			groupList[6] = getString(R.string.form_msg_kanagawa);
			break;
		// 北陸
		case 3:
			setTitle(R.string.form_msg_hokuriku_area);
			groupList = new String[6];
			groupList[0] = getString(R.string.form_msg_niigata);
			groupList[1] = getString(R.string.form_msg_toyama);
			groupList[2] = getString(R.string.form_msg_ishikawa);
			groupList[3] = getString(R.string.form_msg_fukui);
			groupList[4] = getString(R.string.form_msg_yamanashi);
			groupList[5] = getString(R.string.form_msg_nagano);
			break;
		// 中部
		case 4:
			setTitle(R.string.form_msg_cyubu_area);
			groupList = new String[4];
			groupList[0] = getString(R.string.form_msg_gifu);
			groupList[1] = getString(R.string.form_msg_shizuoka);
			groupList[2] = getString(R.string.form_msg_aichi);
			groupList[3] = getString(R.string.form_msg_mie);
			break;
		// 近畿
		case 5:
			setTitle(R.string.form_msg_kinki_area);
			groupList = new String[6];
			groupList[0] = getString(R.string.form_msg_shiga);
			groupList[1] = getString(R.string.form_msg_kyouto);
			groupList[2] = getString(R.string.form_msg_oosaka);
			groupList[3] = getString(R.string.form_msg_hyougo);
			groupList[4] = getString(R.string.form_msg_nara);
			groupList[5] = getString(R.string.form_msg_wakayama);
			break;
		// 中国
		case 6:
			setTitle(R.string.form_msg_cyugoku_area);
			groupList = new String[5];
			groupList[0] = getString(R.string.form_msg_tottori);
			groupList[1] = getString(R.string.form_msg_shimane);
			groupList[2] = getString(R.string.form_msg_okayama);
			groupList[3] = getString(R.string.form_msg_hiroshima);
			groupList[4] = getString(R.string.form_msg_yamaguchi);
			break;
		// 四国
		case 7:
			setTitle(R.string.form_msg_shikoku_area);
			groupList = new String[4];
			groupList[0] = getString(R.string.form_msg_tokushima);
			groupList[1] = getString(R.string.form_msg_kagawa);
			groupList[2] = getString(R.string.form_msg_ehime);
			groupList[3] = getString(R.string.form_msg_kouchi);
			break;
		// 九州
		case 8:
			setTitle(R.string.form_msg_kyusyu_area);
			groupList = new String[8];
			groupList[0] = getString(R.string.form_msg_fukuoka);
			groupList[1] = getString(R.string.form_msg_saga);
			groupList[2] = getString(R.string.form_msg_nagasaki);
			groupList[3] = getString(R.string.form_msg_kumamoto);
			groupList[4] = getString(R.string.form_msg_ooita);
			groupList[5] = getString(R.string.form_msg_miyazaki);
			groupList[6] = getString(R.string.form_msg_kagoshima);
			groupList[7] = getString(R.string.form_msg_okinawa);
			break;
		default:
			break;
		}
    }

    private void getShopInfo(final ExpandableListView listview) {

		// The handler is created without a Looper, so it is bound to the current thread, the UI
		// thread. That is why it can set the adapter directly. what 0 carries the response string
		// in obj; 1 and 3 close the screen; any other value is ignored.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String xmlstr = (String)msg.obj;
					// 通信完了の場合、受信データを解析
					DlrSearchConnector dlrSearchConnector = DlrSearchConnector.getInstance();
					String responseCode = dlrSearchConnector.receiveGetShops(xmlstr, childMap);
					// Only "007000" counts as success. Any other code shows the error dialog, and
					// that dialog ends the screen.
					if(responseCode.equals("007000")) {
						// 再描画
						List<Map<String, String>> groupData	= new ArrayList<Map<String, String>>();
						List<List<Map<String, String>>> childData	= new ArrayList<List<Map<String, String>>>();
						// Groups come from groupList, not from childMap's keys, so every name is
						// listed even if it has no shops. Such a group gets an empty child list.
						// groupData and childData stay index-aligned because the adapter pairs
						// entry i of each.
						for(String s : groupList) {
							Map<String, String> group = new HashMap<String, String>();
							group.put(KEY1, s);
							groupData.add(group);
							List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
							if(childMap.get(s) != null) {
								for(Map<String, String> child : childMap.get(s)) {
									// The adapter binds only KEY2 for children, so the shop name
									// is copied there. This changes the map stored in childMap
									// itself, and a map without "shop" gets null.
									child.put(KEY2, child.get("shop"));
									childList.add(child);
								}
							}
							childData.add(childList);
						}

						// Group and child rows use different layouts, but both bind their text to
						// row_textview1.
						MyExpandableListAdapter expandableListAdapter = new MyExpandableListAdapter(
								DlrSearchPlaceActivity.this,
								groupData,
								R.layout.form_list_row2_layout,
								new String[] { KEY1 },
								new int[] { R.id.row_textview1 },
								childData,
								R.layout.form_list_row3_layout,
								new String[] { KEY2 },
								new int[] { R.id.row_textview1 }	);
						listview.setAdapter(expandableListAdapter);
					} else {
						// エラー表示
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				case 1:
				case 3:
					finish();
					break;
				default:
					break;
				}
			}
		};

		// 非同期ネットワーク処理開始
		String prgId = "07002";
		// groupList becomes the task's arguments, and the result arrives later through handler as
		// a Message.
		AsyncTaskManager mgr = new AsyncTaskManager(this, prgId, handler);
		mgr.execute(groupList);
	}

	/**
	 * Any message delivered to this handler, whatever its what, finishes the activity.
	 */
	private void handleError(int messageId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// エラーダイアログを閉じたら画面を終了
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
	}

	/**
	 * getGroupView returns the base result unchanged, so this adapter behaves like
	 * SimpleExpandableListAdapter. The constructor used here applies the same group layout to
	 * expanded and collapsed groups.
	 */
	private class MyExpandableListAdapter extends SimpleExpandableListAdapter 	{
		private MyExpandableListAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int expandedGroupLayout,
				                                          String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
				                                          int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, expandedGroupLayout, groupFrom, groupTo, childData, childLayout,
				childFrom, childTo);
	}

	@Override
	public View getGroupView
		(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)	{
		View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		return view;
	}
	}

}
