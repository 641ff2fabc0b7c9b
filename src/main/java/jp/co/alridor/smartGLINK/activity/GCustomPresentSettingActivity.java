/*
 * Shows the current settings of one customization as an expandable list of groups and items, lets
 * the user pick new values and passes the changed items to a check screen. onCreate reads a
 * FormItem from the nested "formParams" bundle and either fetches right away or first shows a
 * request-status dialog whose dismissal starts the fetch. The fetch runs an AsyncTaskManager whose
 * handler parses the reply through GCustomizeConnector and builds the adapter in
 * setPresentSettingList. A child click opens a detail screen, onActivityResult writes the chosen
 * value back into the shared adapter items, and the execute button collects them through
 * getChangeItems.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormExpandableListAdapter;
import jp.co.alridor.smartGLINK.form.FormExpandableListItem;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GCustomizeConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * G-Customize 現在の設定情報ページ
 *
 */
public class GCustomPresentSettingActivity extends BaseFormActivity {

    // 取得データリスト
    private ExpandableListView exList = null;
    /**
     * Filled by resetControls when getDate already holds a value, and by setPresentSettingList
     * after each successful fetch.
     */
    private TextView textviewDatetime = null;
    /**
     * resetControls disables it; only onActivityResult enables it, and only when the adapter
     * reports a changed item.
     */
    private Button buttonCustomizeExecute = null;

    // Adapter
    private FormExpandableListAdapter exAdapter = null;

    // 設定種類 データリスト
    private ArrayList<Map<String, String>> setKindDataList = null;

    // CustomizeID
    private String customizeId = "";
    // TimeStamp
    private String timeStamp = "";
    // 取得日時 表示文字列
    private String getDate = "";

    // リクエスト要求状態
    private String requestStatus = "";

    /**
     * Previous-screen key: "gcustom-top" gates the request-status dialogs and the button label,
     * and "g-custom-setting-reserve-check" gates reserved values and whether customizeId and
     * timeStamp are kept on button press.
     */
    private String beforeActivity = "";

    /**
     * 各Activity生成時の初期化処理を行います（画面表示前）
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Stays null unless the extras, the nested "formParams" bundle and its "formItem" entry
        // all exist; a null value makes the screen finish at once.
        FormItem formItem = null;

        // 前Activityからの遷移データの格納
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            bundle = getIntent().getExtras().getBundle("formParams");

            if (bundle != null) {
                formItem = (FormItem) bundle.getSerializable("formItem");
            }
        }

        if (formItem == null) {
            // super.onCreate is still called before finish, because an Activity's onCreate must
            // call through to its super class.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // 前画面
        beforeActivity = (String) formItem.map.get("beforeActivity");

        // お客様情報ID
        customizeId = (String) formItem.map.get("customizeId");

        // requestStatus is read only for the top screen and otherwise keeps its initial empty
        // string; the later checks test beforeActivity first, so that empty value is never
        // compared.
        if (beforeActivity.equals("gcustom-top")) {
            // リクエスト要求状態
            requestStatus = (String) formItem.map.get("requestStatus");
        }

        // 基底クラスのメソッドをコールします
        super.onCreate(savedInstanceState);

        // TabMesu の構成設定を行います
        setTabMenuBar(AppMain.getContractForm());

        // リクエスト要求状態
        if (beforeActivity.equals("gcustom-top") && !requestStatus.equals("01")) {
            // Each dialog's dismiss handler calls getGCustomizePresentSettingInfo, so the list is
            // still loaded after the user closes the dialog. Because the status is not "01" here,
            // setPresentSettingList later builds every item disabled.
            if (requestStatus.equals("11")) {
                // リクエスト要求状態＝「11」の場合、ダイアログを表示
                displayRequestStatusPlusMsg(R.string.form_msg_requesting_now);
            }
            else if (requestStatus.equals("12")) {
                // リクエスト要求状態＝「12」の場合、ダイアログを表示
                displayRequestStatus(R.string.from_msg_under_newest_value_acquisition);
            }
            else if (requestStatus.equals("21")) {
                // リクエスト要求状態＝「21」の場合、ダイアログを表示
                displayRequestStatus(R.string.form_msg_under_setting_change_execution);
            } else {
                // その他のリクエスト要求状態の場合、ダイアログを表示
                displayRequestStatus(R.string.form_msg_under_newest_value_acquisition_execution);
            }
        } else {

            // 現在の設定情報を取得します
            getGCustomizePresentSettingInfo(customizeId);
        }
    }

    /**
     * 画面の各項目の初期化を行います
     */
    @Override
    protected void resetControls() {

        // 基底クラスのメソッドをコールします
        super.resetControls();

        this.textviewDatetime = (TextView) findViewById(R.id.TextViewDateTime);
        // On a first create getDate is "", so the label keeps its layout text until a fetch; after
        // a fetch it holds a date or "-" and is formatted again.
        if (this.getDate != null && !this.getDate.equals("")) {
            this.textviewDatetime.setText(Utility.formatDateDateGLink(this.getDate));
        }

        this.buttonCustomizeExecute = (Button) findViewById(R.id.ButtonCustomizeExecute);
        // The label differs by previous screen, but both labels lead to the check screen through
        // onClick.
        if (beforeActivity.equals("gcustom-top")) {
            this.buttonCustomizeExecute.setText(getString(R.string.ttl_btn_update));
        } else {
            this.buttonCustomizeExecute.setText(getString(R.string.ttl_btn_next));
        }

        this.buttonCustomizeExecute.setOnClickListener(this);
        // Starts disabled and stays so until onActivityResult finds a changed item or a reserved
        // value.
        this.buttonCustomizeExecute.setEnabled(false);
    }

    /**
     * G-Customize 現在の設定情報ページの初期表示
     *
     * @param customizeId
     */
    private void getGCustomizePresentSettingInfo(String customizeId) {

        // Receives the async task's result: msg.what 0 means the transfer finished and msg.obj
        // carries the raw reply; any other value closes the screen without a dialog.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 通信結果が成功ではない場合、画面を閉じます
                if (msg.what != 0) {
                    GCustomPresentSettingActivity.this.finish();
                } else {

                    // 受信データ
                    String actionString = (String) msg.obj;

                    ArrayList<String> sessionResult = new ArrayList<String>(); // セッション結果用

                    // 現在設定参照,パッケージ情報, 現在設定参照,有料提供コード情報
                    ArrayList<Map<String, String>> getInfoResultData = new ArrayList<Map<String, String>>();

                    Map<String, ArrayList<Map<String, String>>> firstItemsDataMap = new HashMap<String, ArrayList<Map<String, String>>>();
                    Map<String, ArrayList<Map<String, String>>> secondItemsDataMap = new HashMap<String, ArrayList<Map<String, String>>>();
                    Map<String, ArrayList<Map<String, String>>> firstItemsSetKindDataMap = new HashMap<String, ArrayList<Map<String, String>>>();

                    // 予約確認で設定された設定
                    ArrayList<Map<String, String>> reserveSetItems = new ArrayList<Map<String, String>>();

                    // The empty containers above are filled in place as out-parameters, and the
                    // returned string is the error code used to choose the branch below.
                    String errCode = GCustomizeConnector.getInstance().receiveGetPresentSettingInfo(actionString,
                            sessionResult, getInfoResultData, firstItemsDataMap, secondItemsDataMap,
                            firstItemsSetKindDataMap, reserveSetItems);

                    // アプリHttp通信(成功)
                    if (errCode.equals("011000")) {

                        // sessionResult must hold at least two entries here: index 0 is kept as
                        // the timestamp and index 1 as the fetch date.
                        setPresentSettingList(sessionResult, getInfoResultData, firstItemsDataMap, secondItemsDataMap,
                                firstItemsSetKindDataMap, reserveSetItems);
                    } else if (errCode.equals("111018")) {
                        // アプリlogic(異常)="111018"(設定不可車種)
                        FormItem formItem = new FormItem("g-custom-error");
                        String noConfigurable = GCustomPresentSettingActivity.this
                                .getString(R.string.form_msg_no_configurable);

                        // エラー画面を表示
                        formItem.map.put("message", noConfigurable);
                        // Routed through the overridden gotoNextForm to the base class;
                        // prepareNextFormParams attaches the formItem that carries the message.
                        GCustomPresentSettingActivity.this.gotoNextForm(formItem);
                    } else if (errCode.equals("211000") || errCode.equals("211003")) {
                        // errcodeが「211000」または「211003」の場合
                        int id = DialogFactory.getErrMeg(errCode);
                        // These two codes map to their own message id; every other code falls to
                        // the default message, and both paths end with the screen closed.
                        handleError(id);
                    } else {
                        handleError(R.string.dlg_msg_error_default);
                    }
                }
            }
        };

        (new AsyncTaskManager(this, "11012", handler)).execute(customizeId);
    }

    /**
     * エラーダイアログを表示して処理します
     *
     * @param errrorMessageId
     *            エラーメッセージID
     */
    private void handleError(int errrorMessageId) {
        // Runs when the error dialog is dismissed and closes the screen whichever way the dialog
        // was closed.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 画面を閉じます
                GCustomPresentSettingActivity.this.finish();
            }
        };

        // エラーダイアログを表示します（画面を終了します）
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errrorMessageId, handler);
    }

    /**
     * Information dialog whose dismissal starts the fetch with the current customizeId.
     */
    private void displayRequestStatus(int messageId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // G-カスとりま邸最新値の取得
                getGCustomizePresentSettingInfo(customizeId);
            }
        };

        // ダイアログを表示する
        DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, messageId, true, handler);
    }

    /**
     * Same as displayRequestStatus, but with a second guide message and a custom label for the
     * confirm button.
     */
    private void displayRequestStatusPlusMsg(int messageId) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // G-カスとりま邸最新値の取得
                getGCustomizePresentSettingInfo(customizeId);
            }
        };

        String okString = getString(R.string.form_btn_reservation_of_setup);

        // ダイアログを表示する
        DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, messageId,
                R.string.form_msg_requesting_menu_guide, true, handler, okString);
    }

    /**
     * 次の画面に遷移する際の引数を準備します
     *
     * @param formItem
     *            遷移先form情報
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem formItem) {
        // Starts from the base bundle and adds entries only for the four actions listed; any other
        // action gets the base bundle unchanged.
        Bundle bundle = super.prepareNextFormParams(formItem);

        if (formItem.getAction().equals("g-custom-present-setting-detail")) {
            bundle.putSerializable("formItem", formItem);
            // setKindDataList is set by childItemClickListener just before it navigates, so it
            // holds the set kinds of the clicked item.
            bundle.putSerializable("formItemList", setKindDataList);
        } else if (formItem.getAction().equals("g-custom-present-setting-check")) {
            bundle.putSerializable("formItem", formItem);
            // Computed at navigation time from the adapter, so it reflects every value chosen up
            // to the button press.
            bundle.putSerializable("formItemList", getChangeItems());
        } else if (formItem.getAction().equals("g-custom-explain")) {
            bundle.putSerializable("formItem", formItem);
        } else if (formItem.getAction().equals("g-custom-error")) {
            bundle.putSerializable("formItem", formItem);
        }

        return bundle;
    }

    @Override
    protected void gotoNextForm(FormItem formItem) {

        if (formItem.getAction().equals("g-custom-present-setting-detail")) {
            Bundle bundle = prepareNextFormParams(formItem);
            // The detail screen goes straight to ActivityFactory with the bundle built here
            // instead of through the base navigation.
            ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
        } else {
            super.gotoNextForm(formItem);
        }
    }

    @Override
    public void onClick(View view) {
        // Returns while the base class marks a process as running, so a click during a transition
        // is ignored.
        if (isProcessing) {
            return;
        }

        // 基底クラスのメソッドをコールします（ボタンの二重押下防止）
        super.onClick(view);

        int id = view.getId();

        FormItem formItem = null;
        switch (id) {
            case R.id.itemQuestion:
                // 説明ボタン選択時
                formItem = new FormItem("g-custom-explain");

                // The question button's tag is read as an Integer group position and used to find
                // the group whose id the explanation screen receives.
                int groupPosition = (Integer) view.getTag();
                FormExpandableListItem group = (FormExpandableListItem) exAdapter.getGroup(groupPosition);

                formItem.map.put("groupId", group.getId());
                break;

            case R.id.ButtonCustomizeExecute:
                // 更新ボタン選択時
                formItem = new FormItem("g-custom-present-setting-check");

                // 予約確認画面以外からの遷移の場合、customizeId,datetimeをクリアする
                if (!beforeActivity.equals("g-custom-setting-reserve-check")) {
                    // Unless the user came from the reserve check screen, the check screen
                    // receives an empty customizeId and timestamp; from reserve check it receives
                    // the original id and the fetched timestamp.
                    customizeId = "";
                    timeStamp = "";
                }

                formItem.map.put("customizeId", customizeId);
                formItem.map.put("datetime", this.timeStamp);
                break;
        }

        if (formItem != null) {
            // Other view ids leave formItem null, so nothing happens beyond the base onClick.
            gotoNextForm(formItem);
        }
    }

    /**
     * 取得した「現在の設定」をリストに表示します
     *
     * @param sessionInfo
     *            セッション情報
     * @param getInfoResultData
     *            G-Customizeカテゴリリスト
     * @param firstItemsDataMap
     *            アイテム情報（本画面では参照しません）
     * @param secondItemsDataMap
     *            アイテム情報
     * @param firstItemsSetKindDataMap
     *            現在の設定種類データ
     * @param reserveSetItems
     *            予約確認で設定された設定
     */
    public void setPresentSettingList(ArrayList<String> sessionInfo,
                                      ArrayList<Map<String, String>> getInfoResultData,
                                      Map<String, ArrayList<Map<String, String>>> firstItemsDataMap,
                                      Map<String, ArrayList<Map<String, String>>> secondItemsDataMap,
                                      Map<String, ArrayList<Map<String, String>>> firstItemsSetKindDataMap, ArrayList<Map<String, String>> reserveSetItems) {

        // 現在の設定（グループマスタ）
        ArrayList<FormExpandableListItem> groupList = new ArrayList<FormExpandableListItem>();

        // 他車種EAP可能（グループマスタ）
        ArrayList<FormExpandableListItem> secondGroupList = new ArrayList<FormExpandableListItem>();

        // Maps each group id to its child list; the same map is handed to the adapter, so
        // onActivityResult later edits these very item objects.
        Map<String, ArrayList<FormExpandableListItem>> groupMaps = new HashMap<String, ArrayList<FormExpandableListItem>>();

        // 全項目（変更ボタン用）
        ArrayList<FormExpandableListItem> allItems = new ArrayList<FormExpandableListItem>();

        // データ返還 TimeStampを保存
        this.timeStamp = sessionInfo.get(0);

        // 取得日時
        this.getDate = sessionInfo.get(1);

        // A missing date is shown as "-", and the non-empty value also lets resetControls format
        // it if the controls are reset again.
        if (getDate == null || getDate.equals("")) {
            getDate = "-";
        }

        // 現在の設定種類データ配列
        ArrayList<Map<String, String>> setKindList = null;

        // DateTime
        this.textviewDatetime.setText(Utility.formatDateDateGLink(getDate));

        // 変更ボタンにおける活性制御フラグ
        boolean fa = true; // false:非活性,true:活性

        // With a pending request (top screen, status other than "01") fa is false, and since each
        // item's enabled flag is ANDed with fa, every item becomes read-only.
        if (beforeActivity.equals("gcustom-top") && !this.requestStatus.equals("01")) {
            // 画面遷移元が「G-カスとりま邸TOP」の場合、変更ボタンにおける活性制御は非活性
            fa = false;
        }

        // グループ表示
        FormExpandableListItem group = null;
        boolean itemFlg;
        // A group id may occur in more than one row: for rows A, B, A only two groups are made,
        // and the second A row appends to A's list only items whose itemId is not already in it.
        for (Map<String, String> groupData : getInfoResultData) {
            // 項目データリスト
            ArrayList<FormExpandableListItem> itemList = new ArrayList<FormExpandableListItem>();

            String groupId = groupData.get("groupId");
            String groupName = groupData.get("groupNm");

            // Reset for each row; true means the group was seen in an earlier row and its existing
            // item list is reused.
            itemFlg = false;
            // グループリストにIDが存在するか確認します
            for (FormExpandableListItem listItem : groupList) {
                if (groupId.equals(listItem.getId())) {
                    itemFlg = true;
                    break;
                }
            }

            if (!itemFlg) {
                group = new FormExpandableListItem(1, groupId, groupId, groupName, "",
                        "", "", true, true, false);
                groupList.add(group);
            } else {
                // グループリストにIDが存在する場合
                itemList = groupMaps.get(groupId);
            }

            // 各グループに該当する項目を取得します
            ArrayList<Map<String, String>> items = secondItemsDataMap.get(groupId);

            // Set kinds for this group; below, each item picks out the rows that share its itemId.
            setKindList = firstItemsSetKindDataMap.get(groupId);

            // Expects secondItemsDataMap to hold a list for every groupId that appears in
            // getInfoResultData.
            for (Map<String, String> item : items) {
                String itemId = item.get("itemId");
                boolean exsists = false;

                if (itemFlg) {
                    // 再度アイテムIDが存在する場合
                    for (FormExpandableListItem listItem : itemList) {
                        if (itemId.equals(listItem.getId())) {
                            // リストにアイテムが存在する
                            exsists = true;
                            break;
                        }
                    }
                }
                // 項目リストにアイテムが存在しない場合または新規リスト
                if (!exsists) {
                    // 親項目フラグ
                    String oyakoFlg = item.get("oyakoFlg");

                    // EAP可否フラグ
                    String abledFlg = item.get("abledFlg");

                    // 項目名
                    String itemName = item.get("itemNm");

                    // 設定値ID
                    String setItemId = item.get("nowValueId");

                    // 設定値名
                    String setItemName = item.get("nowValueName");

                    // サービス区分
                    String endsUseFlg = item.get("serviceKubun");

                    boolean enabled = true; // 活性・非活性切り替え（設定値変更用）

                    ArrayList<Map<String, String>> changeList = new ArrayList<Map<String, String>>();

                    // EAP可否フラグが"0"またはサービス区分が"2"の場合
                    if (abledFlg.equals("0")) {
                        // abledFlg "0" disables the item; otherwise serviceKubun "2" disables it
                        // whatever oyakoFlg is, because both branches apply the same test.
                        // Example: abledFlg "1", oyakoFlg "0", serviceKubun "2" gives a disabled
                        // item.
                        enabled = false;
                    } else if (oyakoFlg.equals("1")) {
                        if (endsUseFlg.equals("2")) {
                            enabled = false;
                        }
                    } else {
                        if (endsUseFlg.equals("2")) {
                            enabled = false;
                        }
                    }

                    // 変更種類はリクエスト要求状態が「01：設定可」場合
                    enabled = enabled && fa;

                    // Collects the set-kind rows whose itemId matches; three rows with item X's id
                    // give item X a list of three choices for the detail screen.
                    for (Map<String, String> data2 : setKindList) {
                        // itemIdが合致する場合
                        if (itemId.equals(data2.get("itemId"))) {
                            changeList.add(data2);
                        }
                    }

                    // The item gets the detail action, so childItemClickListener always opens the
                    // detail screen for it.
                    FormExpandableListItem childItem = new FormExpandableListItem(1,
                            groupId, itemId, itemName, setItemId, setItemName, "g-custom-present-setting-detail", true,
                            enabled, false);

                    // 機能設定種類の内容を格納します
                    childItem.map.put("itemsSetKind", changeList);
                    // Hidden copy of the current value id, which onActivityResult compares with
                    // the returned selection to decide whether the item changed.
                    childItem.map.put("setItemId", setItemId);

                    // 予約確認で設定された設定取得
                    if (beforeActivity.equals("g-custom-setting-reserve-check")) {
                        String reserveSetItemId;
                        String reserveItemId;
                        // A reserved entry matches by groupId and itemId, and then its setId must
                        // equal a set kind's "setKinId". A match pre-fills the shown value, marks
                        // the item and its group, and blanks the hidden setItemId, so any later
                        // non-empty selection counts as a change.
                        for (Map<String, String> resSetMap : reserveSetItems) {
                            reserveSetItemId = resSetMap.get("groupId");
                            reserveItemId = resSetMap.get("itemId");

                            // 予約設定された項目が存在する場合は、予約内容に設定値を設定します。
                            if (reserveSetItemId.equals(groupId) && reserveItemId.equals(itemId)) {
                                String setId = resSetMap.get("setId");
                                for (Map<String, String> chgMap : changeList) {
                                    if (chgMap.get("setKinId").equals(setId)) {
                                        childItem.setExtraId(setId);
                                        childItem.setExtra(chgMap.get("setKinName"));

                                        // 設定値があるを設定
                                        childItem.setSetValueFlg(true);

                                        // 更新ボタン活性制御用
                                        // グループ内に設定値が存在する場合、グループも設定変更と見做します。
                                        group.setChanged(true);

                                        // 項目リストに表示用に「g-custom-present-setting-check」画面の
                                        // 設定値変更なしの判定に利用します。
                                        childItem.map.put("setItemId", "");
                                    }
                                }
                            }
                        }
                    }

                    // Added to the group's list, which is stored in groupMaps after the inner
                    // loop.
                    itemList.add(childItem);
                    allItems.add(childItem);

                } // if end
            } // for end
            // グループリストのHashMapに項目リストを格納します
            groupMaps.put(groupId, itemList);

        } // for end

        // A new adapter is built on each successful fetch and replaces any earlier one.
        this.exAdapter = new FormExpandableListAdapter(this, groupList, groupMaps);

        this.exList = (ExpandableListView) findViewById(R.id.ExpandableListView);
        this.exList.setAdapter(this.exAdapter);
        this.exList.setOnChildClickListener(this.childItemClickListener);
    }

    // ExpandableListView クリックイベント(データ選択後常に設定種類表示移動)
    private ExpandableListView.OnChildClickListener childItemClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            FormExpandableListItem group = (FormExpandableListItem) exAdapter.getGroup(groupPosition);
            FormExpandableListItem listItem = (FormExpandableListItem) exAdapter.getChild(groupPosition, childPosition);

            String action = listItem.getAction();
            // Rows without an action are ignored; every child built in setPresentSettingList has
            // the detail action.
            if (listItem.getAction() == null || action.equals("")) {
                return false;
            }

            FormItem formItem = new FormItem("g-custom-present-setting-detail");

            formItem.map.put("groupId", group.getId());
            formItem.map.put("groupName", group.getValue());
            formItem.map.put("itemId", listItem.getId());
            formItem.map.put("itemName", listItem.getValue());

            // 現在の設定値IDを設定します
            formItem.map.put("setItemId", listItem.getExtraId());

            formItem.map.put("itemEditable", listItem.isEditable());

            // Stored in the field so that prepareNextFormParams can attach it to the bundle; it
            // must be set before gotoNextForm is called.
            setKindDataList = (ArrayList<Map<String, String>>) listItem.map.get("itemsSetKind");

            gotoNextForm(formItem);
            // Returns false after navigating, so the click is not marked as consumed.
            return false;
        }
    };

    // 変更済リスト取得
    private ArrayList<Map<String, String>> getChangeItems() {
        ArrayList<Map<String, String>> changeList = new ArrayList<Map<String, String>>();
        Map<String, String> changeMap = null;

        // A group whose changed flag is false is skipped as a whole by the break on its first
        // child. The flags are set by reserved values and refreshed in onActivityResult.
        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
            FormExpandableListItem actionGroup = (FormExpandableListItem) exAdapter.getGroup(i);
            for (int j = 0; j < exAdapter.getChildrenCount(i); j++) {
                if (!actionGroup.isChanged()) {
                    break;
                }
                FormExpandableListItem itemList = (FormExpandableListItem) exAdapter.getChild(i, j);

                // An item is included when a selection changed it or when it carries a reserved
                // value; setId and setNm come from its extra fields.
                if (itemList.isChanged() == true || itemList.isSetValue()) {
                    changeMap = new HashMap<String, String>();

                    changeMap.put("groupId", actionGroup.getId());
                    changeMap.put("groupNm", actionGroup.getValue());
                    changeMap.put("itemId", itemList.getId());
                    changeMap.put("itemNm", itemList.getValue());
                    changeMap.put("setId", itemList.getExtraId());
                    changeMap.put("setNm", itemList.getExtra());
                    changeList.add(changeMap);
                }
            }
        }
        return changeList;
    }

    /**
     * 各Activity破棄時の終了処理を行います
     */
    @Override
    public void onDestroy() {
        // Fields are cleared after the base teardown has run.
        super.onDestroy();

        // 型付きデータのクリア
        this.exList = null;
        this.exAdapter = null;
        this.customizeId = null;
        this.timeStamp = null;
        this.getDate = null;
        this.setKindDataList = null;

        // リクエスト要求状態
        this.requestStatus = null;

        this.beforeActivity = null;

        this.textviewDatetime = null;
        this.buttonCustomizeExecute = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with RESULT_OK and data are applied; anything else leaves the list and the
        // button unchanged.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();

            // 選択済の内容取得します
            String selectGroupId = bundle.getString("groupId");
            // These keys are read from the result extras returned by the detail screen.
            String selectItemId = bundle.getString("itemId");
            String selectSetItemId = bundle.getString("setItemId");
            String selectSetItemName = bundle.getString("setItemName");
            boolean isChange = false;

            // 設定値変更時の更新ボタン活性制御用
            for (int i = 0; i < exAdapter.getGroupCount(); i++) {
                FormExpandableListItem actionGroup = (FormExpandableListItem) exAdapter.getGroup(i);

                // 設定値を反映するときに、更新ボタンの活性/非活性を制御する処理
                if (selectGroupId.equals(actionGroup.getId())) {
                    for (int j = 0; j < exAdapter.getChildrenCount(i); j++) {
                        FormExpandableListItem itemList = (FormExpandableListItem) exAdapter.getChild(i, j);
                        if (selectItemId.equals(itemList.getId())) {
                            // 前回選択値と同じ値かどうかの確認
                            // 同じ項目だが、選択済に変更が無いかどうかをチェック
                            String hidenSetId = (String) itemList.map.get("setItemId");
                            // Example: hidden id "A" and selection "B" mark the item changed,
                            // while selecting "A" again clears the mark. Either way the shown
                            // value becomes the selection.
                            if (!selectSetItemId.equals(hidenSetId)) {
                                itemList.setChanged(true);
                                itemList.setExtraId(selectSetItemId);
                                itemList.setExtra(selectSetItemName);
                            } else {
                                itemList.setChanged(false);
                                itemList.setExtraId(selectSetItemId);
                                itemList.setExtra(selectSetItemName);
                            }
                            // 選択済に変更を反映
                            exAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Each group's flag is recomputed after every result, so a group that goes back to
                // its original values drops out of getChangeItems.
                if (exAdapter.isGroupChanged(i) || exAdapter.isGroupSetValueItem(i)) {
                    actionGroup.setChanged(true);
                } else {
                    actionGroup.setChanged(false);
                }
            }

            // Adapterにて項目変更の有無を返す
            isChange = exAdapter.isChanged();

            // The button is enabled exactly when the adapter reports a change.
            if (isChange) {
                this.buttonCustomizeExecute.setEnabled(true);
            } else {
                this.buttonCustomizeExecute.setEnabled(false);
            }
        }
    }
}
