/*
 * Maps screen action strings to the activity class, title text, layout resource and selected tab
 * button for each screen, and starts the chosen activity. A caller turns a FormItem into a launch
 * Bundle with prepareNextFormParams, which looks its action up in mapActivity, mapTitle and
 * mapLayout. It then passes that Bundle to gotoNextForm, which loads the class by name and starts
 * it with the Bundle nested under FORM_PARAMS. The five lookup tables are filled once, in the
 * private constructor of the single eagerly created instance, and the methods shown afterwards
 * only read them. Actions missing from a table fall back to defaults: a generic web activity and
 * layout, an empty title, or no selected tab.
 */
package jp.co.alridor.smartGLINK.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import java.util.HashMap;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.OpsPollingService;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

// 各フォームに遷移するための各種情報を管理するクラス
public class ActivityFactory {

    // フォーム遷移用動作名
    public static final String ACTION_APP_END = "app-end"; // アプリ終了
    /**
     * Mapped to an empty activity name, title id 0 and layout 0. getNextActivity therefore returns
     * an empty string, getNextFormTitle returns an empty string and getNextFormResourceID returns
     * 0, so no class is resolved for this action.
     */
    public static final String ACTION_BILLING_PURCHASE = "billing-purchase"; // オプション製品購入依頼
    /**
     * This value is in none of the lookup tables. Resolving it gives CommonWebActivity with
     * form_web_layout and an empty title, and setTabMenuSelected selects no button for it.
     */
    public static final String ACTION_BROWSE = "External-Browse"; // URI表示
    /**
     * Resolves to CarFinderExplanationActivity with LAYOUT_CAR_FINDER_EXPLAIN. Its title is the
     * shared explanation string that the other explanation screens also use.
     */
    public static final String ACTION_CAR_FINDER_EXPLAIN = "car-finder-explain";
    /**
     * Resolves to CarFinderTopActivity with the car finder title. It has no mapTab entry, so no
     * tab button is selected when it is shown.
     */
    public static final String ACTION_CAR_FINDER_TOP = "car-finder-top";
    /**
     * Resolves to CarPositionActivity with LAYOUT_CAR_POSITION and the detected car position
     * title.
     */
    public static final String ACTION_CAR_POSITION = "car-position";
    /**
     * Resolves to CarPositionDetailActivity with its own detail layout and title. It is kept apart
     * from the map detail screens that share MapDetailActivity.
     */
    public static final String ACTION_CAR_POSITION_DETAIL = "car-position-detail";
    /**
     * The value uses underscores, unlike most hyphenated ids. HashMap lookups match the exact
     * string, so a hyphenated spelling from a caller would fall through to the CommonWebActivity
     * default.
     */
    public static final String ACTION_CHARGE_INFORMATION = "charge_information"; // 充電情報
    /**
     * Registered for CommonWebGLinkActivity with LAYOUT_COMMON_WEB_GLINK and the FAQ title.
     * ACTION_FAQ shares that title but has no activity entry, so it lands on CommonWebActivity
     * instead.
     */
    public static final String ACTION_COMMON_QUESTION = "common-question"; // よくある質問
    /**
     * Mapped to an empty class name and layout 0, with no title entry. gotoNextForm would pass the
     * empty name to Class.forName, which throws ClassNotFoundException; that exception is caught
     * and logged, and no activity starts.
     */
    public static final String ACTION_DIAL = "dial"; // 画面遷移を行わず、CALL呼のみ行う
    /**
     * Registered exactly like ACTION_DIAL: an empty class name, layout 0 and no title. Only the
     * form id in the Bundle tells the two apart.
     */
    public static final String ACTION_DIAL_NEED_RESULT = "dial-need-result"; // 画面遷移を行わず、CALL呼（実行後の戻り確認がある）のみ行う
    /**
     * Resolves to DisasterControlActivity with LAYOUT_DISASTER_CONTROL and the disaster title.
     */
    public static final String ACTION_DISASTER_CONTROL = "disaster-control"; // 災害情報
    /**
     * Resolves to DisasterControlDetailActivity with the shared LAYOUT_DETAIL and the generic
     * detail title.
     */
    public static final String ACTION_DISASTER_CONTROL_DETAIL = "disaster-control-detail";
    /**
     * Shares DisasterControlMapActivity and LAYOUT_MAP_DETAIL with the search action. Only the
     * title (disaster route) and the form id differ, so the activity has to read PARAM_FORMID to
     * tell the two modes apart.
     */
    public static final String ACTION_DISASTER_CONTROL_ROUTE = "disaster-control-route";
    /**
     * Same class and layout as the route action, but with the disaster search title.
     */
    public static final String ACTION_DISASTER_CONTROL_SEARCH = "disaster-control-search";
    /**
     * The dealer search area, near list and top actions all use form_list_glinl_normal_layout.
     * Each has its own activity class and title.
     */
    public static final String ACTION_DLR_SEARCH_AREA = "dlrsearch-area";
    /**
     * Resolves to DlrSearchDetailActivity, with a title shared with the shop info screens.
     */
    public static final String ACTION_DLR_SEARCH_DETAIL = "dlrsearch-detail";
    /**
     * The detail map and the place screen both take the selected area name title, but they have
     * separate layouts.
     */
    public static final String ACTION_DLR_SEARCH_DETAILMAP = "dlrsearch-detailmap";
    /**
     * Resolves to DlrSearchNearListActivity with the shared list layout and the nearby dealer
     * title, which it shares with the near map.
     */
    public static final String ACTION_DLR_SEARCH_NEARLIST = "dlrsearch-nearlist";
    /**
     * Resolves to DlrSearchNearMapActivity with its own map layout and the nearby dealer title.
     */
    public static final String ACTION_DLR_SEARCH_NEARMAP = "dlrsearch-nearmap";
    /**
     * Resolves to DlrSearchPlaceActivity, which uses the expandable list layout.
     */
    public static final String ACTION_DLR_SEARCH_PLACE = "dlrsearch-place";
    /**
     * Entry screen of the dealer search group. None of these dealer search actions has a mapTab
     * entry.
     */
    public static final String ACTION_DLR_SEARCH_TOP = "dlrsearch-top";
    /**
     * Hyphenated id registered for CommonWebGLinkActivity and LAYOUT_COMMON_WEB_GLINK. It is a
     * different key from ACTION_DRIVE_PLAN.
     */
    public static final String ACTION_DRIVEPLAN = "drive-plan";
    /**
     * Has only a title entry, the same drive plan title as ACTION_DRIVEPLAN. With no activity or
     * layout entry it resolves to CommonWebActivity and form_web_layout, so the two ids open
     * different web screens.
     */
    public static final String ACTION_DRIVE_PLAN = "drivePlan"; // 【ドライブプラン】
    /**
     * Has a title entry only, so it resolves to CommonWebActivity with form_web_layout.
     */
    public static final String ACTION_EMAIL = "email"; // 【Eメール】
    /**
     * Resolves to FakeNaviActivity with LAYOUT_FAKE_NAVI. It has no title entry, so the launch
     * Bundle carries an empty title.
     */
    public static final String ACTION_FAKE_NAVI = "fakenavi"; // 仮ナビ
    /**
     * Has a title entry only and falls back to CommonWebActivity. Compare ACTION_COMMON_QUESTION,
     * which shows the same title in CommonWebGLinkActivity.
     */
    public static final String ACTION_FAQ = "faq"; // よくある質問
    /**
     * Resolves to FreeNaviMapActivity with the raster map layout. It has no title entry, so its
     * title is empty.
     */
    public static final String ACTION_FREE_NAVI = "free-navi";
    /**
     * Resolves to FreeNaviDestActivity with its own layout and the free navi destination title.
     */
    public static final String ACTION_FREE_NAVI_DEST = "free-navi-dest";
    /**
     * Resolves to FreeNaviListActivity with the raster map list layout, which SPOT_LIST also uses,
     * and the spot list title.
     */
    public static final String ACTION_FREE_NAVI_LIST = "free-navi-list";
    /**
     * Resolves to FreeNaviRouteMapActivity with LAYOUT_RASTER_MAP_ROUTE and no title.
     */
    public static final String ACTION_FREE_NAVI_ROUTE = "free-navi-route";
    /**
     * Shares LAYOUT_RASTER_MAP_ROUTE with ACTION_FREE_NAVI_ROUTE but resolves to the separate
     * FreeNaviRouteMap2Activity. Its value does not follow the naming of the other free navi ids,
     * so callers must use this constant.
     */
    public static final String ACTION_FREE_NAVI_ROUTE2 = "tconnect-freenavi";
    /**
     * Mapped to an empty class name and layout 0. It is also the action that getStartUpAction
     * returns for the navigate-by-uri startup mode.
     */
    public static final String ACTION_GO_HERE = "goHere";
    /**
     * Present in none of the tables, so it resolves to CommonWebActivity and form_web_layout with
     * an empty title.
     */
    public static final String ACTION_GO_HERE_WALK = "goHere-walk";
    /**
     * Has a title entry only, so it resolves to CommonWebActivity with form_web_layout.
     */
    public static final String ACTION_G_BOOK_CANCELLATION = "g-book-cancellation";
    /**
     * Like the first cancellation id, but with its own second title.
     */
    public static final String ACTION_G_BOOK_CANCELLATION_2 = "g-book-cancellation-2";
    /**
     * The G-Book entry variants below all resolve to GBookEntryActivity, except the new-entry
     * ones. They differ by layout and title, so that activity must branch on PARAM_RESID or
     * PARAM_FORMID.
     */
    public static final String ACTION_G_BOOK_ENTRY_COMPLETED = "g-book-entry-completed";
    /**
     * Uses LAYOUT_G_BOOK_ENTRY_COMPLETED_OPS_HIST with the entry completed title.
     */
    public static final String ACTION_G_BOOK_ENTRY_COMPLETED_OPS_HIST = "g-book-entry-completed-ops-hist";
    /**
     * Uses LAYOUT_G_BOOK_ENTRY_COMPLETED_OPS_SETTING with the entry completed title.
     */
    public static final String ACTION_G_BOOK_ENTRY_COMPLETED_OPS_SETTING = "g-book-entry-completed-ops-setting";
    /**
     * Uses the with-call completed layout and the entry completed title.
     */
    public static final String ACTION_G_BOOK_ENTRY_COMPLETED_WITH_CALL = "g-book-entry-completed-with-call";
    /**
     * getFormItemOPS returns this action when the phone number is disabled and naviStatus is "0".
     * It resolves to GBookEntryActivity with LAYOUT_G_BOOK_ENTRY_EDIT.
     */
    public static final String ACTION_G_BOOK_ENTRY_EDIT = "g-book-entry-edit";
    /**
     * Shares LAYOUT_G_BOOK_ENTRY_EDIT and the edit title with ACTION_G_BOOK_ENTRY_EDIT, so only
     * the form id tells them apart.
     */
    public static final String ACTION_G_BOOK_ENTRY_EDIT_OPSHIST = "g-book-entry-edit-opshist";
    /**
     * Same class, layout and title as the other edit variants.
     */
    public static final String ACTION_G_BOOK_ENTRY_EDIT_SETTING = "g-book-entry-edit-setting";
    /**
     * Same class, layout and title as the other edit variants.
     */
    public static final String ACTION_G_BOOK_ENTRY_EDIT_WITH_CALL = "g-book-entry-edit-with-call";
    /**
     * Resolves to GBookNewEntryActivity with the new entry completed layout and the entry
     * completed title.
     */
    public static final String ACTION_G_BOOK_NEW_ENTRY_COMPLETED = "g-book-new-entry-completed";
    /**
     * Resolves to GBookNewEntryActivity with LAYOUT_G_BOOK_NEW_ENTRY_EDIT.
     */
    public static final String ACTION_G_BOOK_NEW_ENTRY_EDIT = "g-book-new-entry-edit";
    /**
     * Same class, layout and title as ACTION_G_BOOK_NEW_ENTRY_EDIT. Only the form id differs.
     */
    public static final String ACTION_G_BOOK_NEW_ENTRY_EDIT_WITH_AGREE = "g-book-new-entry-edit-with-agree";
    /**
     * Resolves to GBookEntryActivity with the entry edit layout and the entry edit title.
     */
    public static final String ACTION_G_BOOK_SETTINGS = "g-book-settings";
    /**
     * Resolves to GBookEntryActivity with LAYOUT_G_BOOK_SETTINGS_UPDATED and the entry completed
     * title.
     */
    public static final String ACTION_G_BOOK_SETTINGS_UPDATED = "g-book-settings-updated";
    /**
     * Each G_CUSTOM action has its own activity and layout, all share the customize title except
     * the explanation, and all select the MYCARSET_GLINK tab button.
     */
    public static final String ACTION_G_CUSTOM_ERROR = "g-custom-error";
    /**
     * Resolves to GCustomPresentSettingExplanationActivity with the explanation title, not the
     * customize title.
     */
    public static final String ACTION_G_CUSTOM_EXPLAIN = "g-custom-explain";
    /**
     * The value has no hyphen after "g", unlike some ids in this group, so callers must use the
     * constant.
     */
    public static final String ACTION_G_CUSTOM_HISTORY_DETAIL = "gcustom-historydetail";
    /**
     * Resolves to GCustomHistoryListActivity with LAYOUT_G_CUSTOM_HISTORY_LIST.
     */
    public static final String ACTION_G_CUSTOM_HISTORY_LIST = "gcustom-historylist";
    /**
     * Resolves to GCustomPresentSettingActivity with LAYOUT_G_CUSTOM_PRESENT_SETTING.
     */
    public static final String ACTION_G_CUSTOM_PRESENT_SETTING = "g-custom-present-setting";
    /**
     * Resolves to GCustomPresentSettingCheckActivity with the check layout.
     */
    public static final String ACTION_G_CUSTOM_PRESENT_SETTING_CHECK = "g-custom-present-setting-check";
    /**
     * Resolves to GCustomPresentSettingCompleteActivity with the completion layout.
     */
    public static final String ACTION_G_CUSTOM_PRESENT_SETTING_COMPLETE = "g-custom-present-setting-complete";
    /**
     * Resolves to GCustomPresentSettingDetailActivity with the detail layout.
     */
    public static final String ACTION_G_CUSTOM_PRESENT_SETTING_DETAIL = "g-custom-present-setting-detail";
    /**
     * Resolves to GCustomSettingReserveCancelCompleteActivity with the reservation cancel
     * completion layout.
     */
    public static final String ACTION_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE = "g-custom-setting-reserve-cancel-complete";
    /**
     * Resolves to GCustomSettingReserveCheckActivity with the reservation check layout.
     */
    public static final String ACTION_G_CUSTOM_SETTING_RESERVE_CHECK = "g-custom-setting-reserve-check";
    /**
     * Entry screen of the G_CUSTOM group, with the same tab and title as the rest of the group.
     */
    public static final String ACTION_G_CUSTOM_TOP = "gcustom-top";
    /**
     * The constant name and its string value differ. Every table is keyed by the value "g-item",
     * so that is what must arrive in FormItem.getAction.
     */
    public static final String ACTION_G_MEMORY_DETAIL = "g-item";
    /**
     * One of three map detail actions (with OPS_RECEIVES_DETAIL_MAP and SPOT_DETAIL_MAP) that
     * share MapDetailActivity and LAYOUT_MAP_DETAIL. The title and form id tell the map which
     * source it came from.
     */
    public static final String ACTION_G_MEMORY_DETAIL_MAP = "g-memory-detail-map";
    /**
     * Resolves to GMemoryListActivity with LAYOUT_LIST_EDIT, the same layout as the edit variant.
     */
    public static final String ACTION_G_MEMORY_LIST = "g-memory";
    /**
     * Resolves to GMemoryListForEditActivity with the same layout and title as the list, but a
     * different class.
     */
    public static final String ACTION_G_MEMORY_LIST_EDIT = "g-memory-edit"; // Gメモリ編集
    /**
     * Has a title entry only, so it resolves to CommonWebActivity with form_web_layout.
     */
    public static final String ACTION_G_MY_HELP = "g-my-help";
    /**
     * Has a title entry only, so it falls back to CommonWebActivity. The similar
     * ACTION_MYCAR_SET_GSECURITY has its own activity.
     */
    public static final String ACTION_G_SECURITY = "g-security";
    /**
     * A dotted name rather than a short form id. It has no entry in any table here.
     */
    public static final String ACTION_G_SENSOR_RECEIVED = "jp.co.alridor.smartGLINK.sensor.ACTION_G_SENSOR_RECEIVED";
    /**
     * Opens CommonWebGLinkActivity with the common web layout. The _APP variant below opens a
     * dedicated activity with the same title.
     */
    public static final String ACTION_HAZARD_LAMP_ON = "hazard-lamp-on"; // ハザードランプ点灯
    /**
     * Resolves to CarFinderTurnOnHazardActivity with LAYOUT_CAR_FINDER_TURN_ON_HAZARD and the
     * hazard lamp title.
     */
    public static final String ACTION_HAZARD_LAMP_ON_APP = "hazard-lamp-on-app";
    /**
     * Has a title entry only, so it resolves to CommonWebActivity with form_web_layout.
     */
    public static final String ACTION_HDN = "harmonious-driving-navigator";
    /**
     * Has a title entry only, so it falls back to CommonWebActivity and form_web_layout.
     */
    public static final String ACTION_HELP = "13autumn-added-help";
    /**
     * Has a title entry only, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_HISTORY_LIST = "history";
    /**
     * Resolves to InformationMenuActivity with the plain LAYOUT_LIST.
     */
    public static final String ACTION_INFORMATION = "information"; // インフォメーション
    /**
     * Has a title entry only. ACTION_RELATED_SITE shares its title but opens
     * CommonWebGLinkActivity.
     */
    public static final String ACTION_LINK = "link"; // 関連リンク
    /**
     * Has a title entry only, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_LINK_APP = "link-app";
    /**
     * Resolves to LoginActivity with LAYOUT_LOGIN.
     */
    public static final String ACTION_LOGIN = "login"; // ログイン
    /**
     * Resolves to LoginCheckActivity with LAYOUT_LOGIN_CHECK.
     */
    public static final String ACTION_LOGIN_CHECK = "login-check";
    /**
     * Shares LoginActivity with ACTION_LOGIN but gets LAYOUT_LOGIN_FIRST_TIME, so LoginActivity
     * must take its layout from PARAM_RESID rather than assume one.
     */
    public static final String ACTION_LOGIN_FIRST_TIME = "login-first-time"; // ログイン：初回ログイン
    /**
     * Lookups compare this exact value, so callers must pass the constant rather than retype the
     * string.
     */
    public static final String ACTION_LOGIN_OPERATOR = "login-operaotr";
    /**
     * Resolves to LoginSplashActivity with LAYOUT_LOGIN_SPLASH and no title.
     */
    public static final String ACTION_LOGIN_SPLASH = "login-splash"; // ログイン：スプラッシュ
    /**
     * Present in none of the tables, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_MAP_UPDATE_FROM_NAVI = "map-update-from-navi";
    /**
     * Mapped to an empty class name and layout 0, like the dial and navi actions.
     */
    public static final String ACTION_MARKET = "market"; // マーケット
    /**
     * Resolves to MenuListActivity with LAYOUT_MENU and selects the MENU_GLINK tab button. It has
     * no title entry.
     */
    public static final String ACTION_MENU = "menu"; // メニュー
    /**
     * Resolves to MenuTableActivity with LAYOUT_MENU_TABLE and the MENU_GLINK tab. It has no title
     * entry.
     */
    public static final String ACTION_MENU_TABLE = "menu-table";
    /**
     * This and the following mycar info actions select the MYCARINFO_GLINK tab button. Each has
     * its own activity and layout.
     */
    public static final String ACTION_MYCAR_DETAILDE_INFO = "mycar-detailed-info";
    /**
     * Resolves to MyCarInfoCarelessHistoryDetailActivity with the detail notice history title.
     */
    public static final String ACTION_MYCAR_DETAIL_NOTICE_HISTORY = "mycar-detail-notice-history";
    /**
     * Resolves to MyCarInfoRemoteCheckExplanationActivity with the shared explanation title.
     */
    public static final String ACTION_MYCAR_EXPLANATION = "mycar-explanation";
    /**
     * Resolves to MyCarInfoItemConsumablesExplanationActivity with the explanation title and the
     * MYCARINFO_GLINK tab.
     */
    public static final String ACTION_MYCAR_HEALTH_CHECK_EXPLAIN = "mycar-health-check-explain";
    /**
     * Resolves to MyCarInfoHealthCheckReportActivity with its report layout and title.
     */
    public static final String ACTION_MYCAR_HEALTH_CHECK_REPORT = "mycar-health-check-report";
    /**
     * Different from ACTION_MYCAR_INFO_TOP: this id has a title entry only, so it resolves to
     * CommonWebActivity and form_web_layout.
     */
    public static final String ACTION_MYCAR_INFO = "mycar-info";
    /**
     * The value ends in a capital "Top" and is the key that resolves to MyCarInfoTopActivity with
     * LAYOUT_MYCAR_INFO.
     */
    public static final String ACTION_MYCAR_INFO_TOP = "mycar-info-Top";
    /**
     * Also the target of the remote-mail startup mode in mapStartUpMode.
     */
    public static final String ACTION_MYCAR_MAINTENACE_REPORT = "mycar-maintenance-report";
    /**
     * Resolves to MyCarInfoCarelessHistoryActivity with the notice history title.
     */
    public static final String ACTION_MYCAR_NOTICE_HISTORY = "mycar-notice-history";
    /**
     * Resolves to MyCarInfoRemoteCheckActivity with the remote check title.
     */
    public static final String ACTION_MYCAR_REMOTE_CHECK = "mycar-remote-check";
    /**
     * This and the mycar setting actions below select the MYCARSET_GLINK tab, with
     * MyCarSettingTopActivity as the entry screen.
     */
    public static final String ACTION_MYCAR_SET = "mycar-setting";
    /**
     * Its value has no "mycar" prefix. It is registered late in the constructor, with the other
     * charge and aircon entries, and resolves to MyCarSettingChargeActivity.
     */
    public static final String ACTION_MYCAR_SET_CHARGE = "charge_setting"; // 充電スケジュール設定
    /**
     * Resolves to MyCarSettingChargeExplanationActivity with the explanation title and the
     * MYCARSET_GLINK tab.
     */
    public static final String ACTION_MYCAR_SET_CHARGE_EXPLAIN = "mycar-charge-explain";
    /**
     * Resolves to MyCarSettingGSecurityActivity with the G security title.
     */
    public static final String ACTION_MYCAR_SET_GSECURITY = "mycar-gsecurity";
    /**
     * Opens CommonWebGLinkActivity with the common web layout. The _APP variant below opens
     * MyCarSettingGSecurityCarelessNoticeActivity with the same title but has no tab entry.
     */
    public static final String ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE = "mycar-gsecurity-careless";
    /**
     * Has activity, title and layout entries but no mapTab entry, so setTabMenuSelected leaves
     * every tab button as it is.
     */
    public static final String ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE_APP = "mycar-gsecurity-careless-app";
    /**
     * Resolves to MyCarSettingGSecurityCheckActivity.
     */
    public static final String ACTION_MYCAR_SET_GSECURITY_CHECK = "mycar-gsecurity-check";
    /**
     * Resolves to MyCarSettingGSecurityCompleteActivity.
     */
    public static final String ACTION_MYCAR_SET_GSECURITY_COMPLETE = "mycar-gsecurity-complete";
    /**
     * Resolves to MyCarSettingGSecurityExplanationActivity with the explanation title.
     */
    public static final String ACTION_MYCAR_SET_GSECURITY_EXPLAIN = "mycar-gsecurity-explain";
    /**
     * Appears only in mapTab. It gets the MYCARSET_GLINK tab but resolves to CommonWebActivity
     * with form_web_layout and an empty title.
     */
    public static final String ACTION_MYCAR_SET_GSECURITY_SUPPORT_ADDRESS = "mycar-gsecurity-support";
    /**
     * Resolves to MyCarSettingRemoteActivity with the remote op title.
     */
    public static final String ACTION_MYCAR_SET_REMOTE = "mycar-remote";
    /**
     * Registered late in the constructor. It resolves to
     * MyCarSettingRemoteAirconExplanationActivity with the explanation title.
     */
    public static final String ACTION_MYCAR_SET_REMOTE_AIRCON_EXPLAIN = "mycar-remote-aircon-explain";
    /**
     * Resolves to MyCarSettingRemoteCancelActivity.
     */
    public static final String ACTION_MYCAR_SET_REMOTE_CANCEL = "mycar-remote-cancel";
    /**
     * Cancel complete, cancel error and remote complete all use
     * form_mycarsetting_compl_of_remote_op_rayout, but each has its own activity and title.
     */
    public static final String ACTION_MYCAR_SET_REMOTE_CANCEL_COMPLETE = "mycar-remote-cancel-complete";
    /**
     * Resolves to MyCarSettingRemoteCancelErrorActivity with the returned remote op title.
     */
    public static final String ACTION_MYCAR_SET_REMOTE_CANCEL_ERROR = "mycar-remote-cancel-error";
    /**
     * Resolves to MyCarSettingRemoteCancelExplanationActivity.
     */
    public static final String ACTION_MYCAR_SET_REMOTE_CANCEL_EXPLAIN = "mycar-remote-cancel-explain";
    /**
     * Resolves to MyCarSettingRemoteCompleteActivity.
     */
    public static final String ACTION_MYCAR_SET_REMOTE_COMPLETE = "mycar-remote-complete";
    /**
     * Resolves to MyCarSettingRemoteExplanationActivity.
     */
    public static final String ACTION_MYCAR_SET_REMOTE_EXPLAIN = "mycar-remote-explain";
    /**
     * Resolves to MyCarInfoWarningInfoActivity with the MYCARINFO_GLINK tab.
     */
    public static final String ACTION_MYCAR_WARNING_INFO = "mycar-warning-info";
    /**
     * The three maintenance actions share the check reservation title and the MYDEALER_GLINK tab,
     * each with its own activity and layout. The value is spelled "maintenace", so callers must
     * use the constant.
     */
    public static final String ACTION_MYDEAL_MAINTENACE_CONFIRM = "mydeal-maintenace-confirm";
    /**
     * First step of the maintenance request sequence, MyDealerMaintenaceInputActivity.
     */
    public static final String ACTION_MYDEAL_MAINTENACE_INPUT = "mydeal-maintenace-input";
    /**
     * Final step of the maintenance request sequence, MyDealerMaintenaceRequestSuccessActivity.
     */
    public static final String ACTION_MYDEAL_MAINTENACE_REQUEST_SUCCESS = "mydeal-maintenace-request-success";
    /**
     * Resolves to MyDealerNewMailActivity with the new mail title.
     */
    public static final String ACTION_MYDEAL_NEW_MAIL = "mydeal-new_mail";
    /**
     * Receive and send mail actions share the list, detail and edit activities and layouts. The
     * title (received or sent) and the form id are what differ.
     */
    public static final String ACTION_MYDEAL_RECEIVE_MAIL_DETAIL = "mydeal-receive_mail-detail";
    /**
     * Resolves to MyDealerMailEditActivity with the received mail title.
     */
    public static final String ACTION_MYDEAL_RECEIVE_MAIL_EDIT = "mydeal-receive_mail-edit";
    /**
     * Resolves to MyDealerMailListActivity with the received mail title.
     */
    public static final String ACTION_MYDEAL_RECEIVE_MAIL_LIST = "mydeal-receive_mail-list";
    /**
     * Resolves to MyDealerMailDetailActivity with the sent mail title.
     */
    public static final String ACTION_MYDEAL_SEND_MAIL_DETAIL = "mydeal-send_mail-detail";
    /**
     * Resolves to MyDealerMailEditActivity with the sent mail title.
     */
    public static final String ACTION_MYDEAL_SEND_MAIL_EDIT = "mydeal-send_mail-edit";
    /**
     * Resolves to MyDealerMailListActivity with the sent mail title.
     */
    public static final String ACTION_MYDEAL_SEND_MAIL_LIST = "mydeal-send_mail-list";
    /**
     * Resolves to the class named by the literal in mapActivity, not to any constant, with the
     * store info title.
     */
    public static final String ACTION_MYDEAL_SHOP_INFO = "mydeal-shopinfo";
    /**
     * Resolves to MyDealerShopMapActivity with the store info title.
     */
    public static final String ACTION_MYDEAL_SHOP_MAP = "mydeal-shopmap";
    /**
     * The value ends in a capital "Top". It resolves to MyDealerTopActivity with the
     * MYDEALER_GLINK tab.
     */
    public static final String ACTION_MYDEAL_TOP = "mydeal-Top";
    /**
     * Resolves to MyRouteDestActivity with the route list title.
     */
    public static final String ACTION_MYROUTE_DEST = "myroute-dest"; // マイルート経由地設定
    /**
     * Resolves to MyRouteDetailActivity with LAYOUT_DETAIL and the generic detail title.
     */
    public static final String ACTION_MYROUTE_DETAIL = "myroute-detail";
    /**
     * Despite the route list title, this id opens CommonWebGLinkActivity, not MyRouteListActivity.
     */
    public static final String ACTION_MY_ROOT = "my-root";
    /**
     * Resolves to MyRouteListActivity with the plain LAYOUT_LIST.
     */
    public static final String ACTION_MY_ROUTE_LIST = "myroute"; // マイルートリスト
    /**
     * Mapped to an empty class name and layout 0.
     */
    public static final String ACTION_NAVI = "navi"; // ナビ
    /**
     * Present in none of the tables, so it resolves to CommonWebActivity.
     */
    public static final String ACTION_NAVI_DISASTER = "navi-disaster";
    /**
     * Opens CommonWebGLinkActivity with the common web layout and the navi guide title.
     * getFormItemOPS returns it in two of its branches.
     */
    public static final String ACTION_NAVI_GUIDE = "navi-guide";
    /**
     * Target of the navi-jam-push startup mode. It has no activity, title or layout entry.
     */
    public static final String ACTION_NAVI_JAM_PUSH = "action-navi-jam-push";
    /**
     * Present in none of the tables, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_NAVI_SUBMIT = "navi-submit";
    /**
     * Both TOS ids resolve to NaviTosActivity with LAYOUT_NAVI_TOS and the same title.
     */
    public static final String ACTION_NAVI_TOS = "navi-tos"; // ナビ利用規約
    /**
     * Differs from ACTION_NAVI_TOS only in its form id, so NaviTosActivity has to read
     * PARAM_FORMID to apply the margin variant.
     */
    public static final String ACTION_NAVI_TOS_WITH_MARGIN = "navi-tos-with-margin";
    /**
     * Opens CommonWebGLinkActivity with the common web layout and the news title.
     */
    public static final String ACTION_NEWS = "news"; // ニュース
    /**
     * Has a title entry only, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_ODEKAKE = "odekake";
    /**
     * Resolves to OpsActivity with LAYOUT_OPS and the OPS tab type, for which setTabMenuSelected
     * has no button case. It is also what three startup modes map to.
     */
    public static final String ACTION_OPS = "operator-service"; // オペレータ
    /**
     * Resolves to OpsCallActivity with LAYOUT_OPS_CALL_CARNAVI.
     */
    public static final String ACTION_OPS_CALL_CARNAVI = "ops-call-carnavi";
    /**
     * Present in none of the tables, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_OPS_CALL_FROM_NAVI = "operator-service-call-from-navi";
    /**
     * getFormItemOPS returns this action when the phone is usable and either zenryokuStatus or
     * naviStatus is "0". It shares OpsCallActivity with the carnavi variant but has a different
     * layout.
     */
    public static final String ACTION_OPS_CALL_SMARTPHONE = "ops-call-smartphone";
    /**
     * Resolves to OpsActivity and LAYOUT_OPS, not OpsCallActivity, despite its name.
     */
    public static final String ACTION_OPS_CALL_SMARTPHONE_AUTO = "ops-call-smartphone-auto";
    /**
     * A dotted name, like ACTION_G_SENSOR_RECEIVED. It has no table entry.
     */
    public static final String ACTION_OPS_RECEIVED = "jp.co.alridor.smartGLINK.net.ACTION_OPS_RECEIVED";
    /**
     * Resolves to OpsReceivesActivity with the plain LAYOUT_LIST. It is also the target of the
     * opehistory-service startup mode.
     */
    public static final String ACTION_OPS_RECEIVES = "ops-receives"; // オペレータ受信
    /**
     * Resolves to OpsReceivesDestActivity but uses the dest edit layout.
     */
    public static final String ACTION_OPS_RECEIVES_DEST = "ops-receives-dest";
    /**
     * Resolves to OpsReceivesDestEditActivity with the same layout as ACTION_OPS_RECEIVES_DEST.
     */
    public static final String ACTION_OPS_RECEIVES_DEST_EDIT = "ops-receives-dest-edit";
    /**
     * Resolves to OpsReceivesDetailActivity with the shared LAYOUT_DETAIL.
     */
    public static final String ACTION_OPS_RECEIVES_DETAIL = "ops-receives-detail";
    /**
     * Shares MapDetailActivity and LAYOUT_MAP_DETAIL with the other map detail actions.
     */
    public static final String ACTION_OPS_RECEIVES_DETAIL_MAP = "ops-receives-detail-map";
    /**
     * Resolves to OpsReceivesSpotActivity with LAYOUT_LIST_EDIT.
     */
    public static final String ACTION_OPS_RECEIVES_SPOT = "ops-receives-spot";
    /**
     * Resolves to OpsReceivesSpotMapActivity with its own spot map layout.
     */
    public static final String ACTION_OPS_RECEIVES_SPOT_MAP = "ops-receives-spot-map";
    /**
     * Resolves to OpsSetupActivity. Unlike the other operator screens it has no mapTab entry.
     */
    public static final String ACTION_OPS_SETUP = "ops-setup"; // オペレータ設定
    /**
     * Resolves to OptionProductActivity. Its layout constant points at the same resource as
     * LAYOUT_LIST.
     */
    public static final String ACTION_OPTION_PRODUCT = "option-product"; // オプション製品
    /**
     * The only action that maps to the LOD_GLINK tab button.
     */
    public static final String ACTION_OWNERS_DESK = "owners-desk";
    /**
     * Has a title entry only, so it resolves to CommonWebActivity with form_web_layout.
     */
    public static final String ACTION_PRIVASY = "privacy-policy"; // プライバシー
    /**
     * Appears only in mapTab, under MYDEALER_GLINK. It resolves to CommonWebActivity with an empty
     * title.
     */
    public static final String ACTION_READ_MORE_GMAIL = "read-more-gmail";
    /**
     * Mapped to an empty class name and layout 0, with no title.
     */
    public static final String ACTION_REGISTER_G_MEMORY = "reg-memory"; // Gメモリ登録
    /**
     * Opens CommonWebGLinkActivity with the link title.
     */
    public static final String ACTION_RELATED_SITE = "related-site"; // 関連サイト
    /**
     * Registered in the late charge and aircon block. It resolves to
     * MyCarSettingRemoteAirconActivity.
     */
    public static final String ACTION_REMOTE_AIRCON_SETTING = "remote_aircon_setting"; // リモートエアコン設定
    /**
     * Resolves to RemoteAirConditionerActivity with LAYOUT_REMOTE_AIR_CONDITIONER.
     */
    public static final String ACTION_REMOTE_AIR_CONDITIONER = "remote_air_conditioner"; // リモートエアコン
    /**
     * Opens CommonWebGLinkActivity with the remote maintenance mail title.
     */
    public static final String ACTION_REMOTE_MAINTENANCE_MAIL = "remote_maintenance_mail";
    /**
     * Opens CommonWebGLinkActivity with the common web layout.
     */
    public static final String ACTION_SECURITY_CAMERA_PAINT = "security_camera_paint";
    /**
     * Has a title entry only, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_SETTINGS_LOGIN_SIMPLE = "settings-login-simple";
    /**
     * The settings actions below select the SETTING_GLINK tab. The list-style screens use
     * form_list_glink_layout.
     */
    public static final String ACTION_SETTING_CUSTOMER_INFO = "setting-customer-info";
    /**
     * Opens CommonWebGLinkActivity with the statement title and the SETTING_GLINK tab.
     */
    public static final String ACTION_SETTING_DETAILS = "setting-details";
    /**
     * Opens CommonWebGLinkActivity with the PIN title.
     */
    public static final String ACTION_SETTING_G_SECURITY_CODE = "setting-g-security-code";
    /**
     * Opens CommonWebGLinkActivity with the ID title.
     */
    public static final String ACTION_SETTING_ID_PASSWORD = "setting-id-password";
    /**
     * Resolves to SettingPersonalInfoActivity with LAYOUT_SETTING_PERSONAL_INFO.
     */
    public static final String ACTION_SETTING_PERSONAL_INFO = "setting-personal-info";
    /**
     * Opens CommonWebGLinkActivity with the customer support title, the same title
     * ACTION_SUPPORT_ADDRESS_APP uses.
     */
    public static final String ACTION_SETTING_SUPPORT_ADLRESS = "setting-support-address"; // 通知先登録
    /**
     * Resolves to SettingTopActivity with the settings list title.
     */
    public static final String ACTION_SETTING_TOP = "setting-top";
    /**
     * Resolves to SettingUseSetActivity with LAYOUT_SETTING_USE_SET.
     */
    public static final String ACTION_SETTING_USE_SET = "setting-use-set";
    /**
     * Has a title entry only, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_SMART_G_BOOK_CANCELLATION = "smart-g-book-cancellation";
    /**
     * Resolves to SpotMapActivity with the raster map layout and the SPOT tab type.
     * prepareNextFormParams also sets lastone-display to false for it.
     */
    public static final String ACTION_SPOT = "spot";
    /**
     * Same class, layout and title as ACTION_SPOT. prepareNextFormParams sets lastone-display to
     * true for it, and it has no mapTab entry.
     */
    public static final String ACTION_SPOT2_LASTONE_MILE = "spot2fromva";
    /**
     * Same class, layout and title as ACTION_SPOT, but prepareNextFormParams puts no
     * lastone-display key for it.
     */
    public static final String ACTION_SPOT_AUTOLOGIN = "spot-autologin";
    /**
     * Resolves to SpotDetailActivity with LAYOUT_DETAIL. It is the target of the detail startup
     * mode.
     */
    public static final String ACTION_SPOT_DETAIL = "spot-detail"; // スポット詳細
    /**
     * Shares SpotDetailActivity with ACTION_SPOT_DETAIL but uses LAYOUT_DETAIL_EDIT.
     */
    public static final String ACTION_SPOT_DETAIL_EDIT = "spot-detail-edit"; // スポット編集
    /**
     * Shares MapDetailActivity and LAYOUT_MAP_DETAIL with the other map detail actions.
     */
    public static final String ACTION_SPOT_DETAIL_MAP = "spot-detail-map"; // スポット詳細のマップ
    /**
     * Resolves to SpotListActivity with the raster map list layout.
     */
    public static final String ACTION_SPOT_LIST = "spot-list"; // スポットリスト
    /**
     * Resolves to MenuSubListActivity with LAYOUT_SUB_MENU and the MENU_GLINK tab.
     */
    public static final String ACTION_SUB_MENU = "sub-menu";
    /**
     * Opens CommonWebGLinkActivity. Its title differs from the in-app variant below.
     */
    public static final String ACTION_SUPPORT_ADDRESS = "supportAddress"; // 通知先登録(URL)
    /**
     * Resolves to MyCarSettingRegisterSupportAddressActivity with the customer support title and
     * no tab entry.
     */
    public static final String ACTION_SUPPORT_ADDRESS_APP = "supportAddress-app"; // 通知先登録(アプリ内)
    /**
     * Has a title entry only, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_TIMO = "timo";
    /**
     * Resolves to ToolBoxTopActivity with the tool box title. It has no tab entry.
     */
    public static final String ACTION_TOOLBOX_TOP = "toolbox-top";
    /**
     * Has a title entry only. ACTION_TRAFFIC_INFO shares the traffic title but opens
     * CommonWebGLinkActivity.
     */
    public static final String ACTION_TRAFFIC = "traffic";
    /**
     * Opens CommonWebGLinkActivity with the common web layout.
     */
    public static final String ACTION_TRAFFIC_INFO = "traffic-info"; // 交通情報
    /**
     * Present in none of the tables, so it falls back to CommonWebActivity.
     */
    public static final String ACTION_VA = "action-va";
    /**
     * Opens CommonWebGLinkActivity with the warning notice title.
     */
    public static final String ACTION_WARNING_NOTICE = "warning_notice";
    /**
     * Opens CommonWebGLinkActivity with the whats new title.
     */
    public static final String ACTION_WHATS_NEW = "whats-new"; // 【新着情報】
    /**
     * Present in none of the tables. runZenryoku launches the external app by
     * INTENT_ACTION_ZENRYOKU, not through this id.
     */
    public static final String ACTION_ZENRYOKU = "zenryoku";
    /**
     * Resolves to ZenryokuGuideActivity with LAYOUT_ZENRYOKU_GUIDE.
     */
    public static final String ACTION_ZENRYOKU_GUIDE = "zenryoku-guide";

    // 遷移先Activity名
    private static final String ACTIVITY_APP_END = "AppEndActivity";
    /**
     * The constructor fills mapActivity with string literals, not these constants, and
     * getNextActivity reads only ACTIVITY_COMMON_WEB from this group. Renaming an activity class
     * therefore means editing the literal in the constructor.
     */
    private static final String ACTIVITY_CAR_FINDER_EXPLAIN = "CarFinderExplanationActivity";
    private static final String ACTIVITY_CAR_FINDER_TOP = "CarFinderTopActivity";
    private static final String ACTIVITY_CAR_FINDER_TURN_ON_HAZARD = "CarFinderTurnOnHazardActivity";
    private static final String ACTIVITY_CAR_POSITION = "CarPositionActivity";
    public static final String ACTIVITY_CAR_POSITION_DETAIL = "CarPositionDetailActivity";
    private static final String ACTIVITY_CHARGE_INFORMATION = "ChargeInformationActivity";
    private static final String ACTIVITY_CHARGE_SETTING = "MyCarSettingChargeActivity";
    /**
     * Default class for any action missing from mapActivity. getNextActivity prefixes it with
     * PACKAGE_ACTIVITIES like any other entry.
     */
    private static final String ACTIVITY_COMMON_WEB = "CommonWebActivity";
    /**
     * Target of most web-backed actions in mapActivity, such as the settings web pages, news and
     * hazard lamp. It is paired in mapLayout with LAYOUT_COMMON_WEB_GLINK.
     */
    private static final String ACTIVITY_COMMON_WEB_GLINK = "CommonWebGLinkActivity";
    private static final String ACTIVITY_DISASTER_CONTROL = "DisasterControlActivity";
    private static final String ACTIVITY_DISASTER_CONTROL_DETAIL = "DisasterControlDetailActivity";
    private static final String ACTIVITY_DISASTER_CONTROL_MAP = "DisasterControlMapActivity";
    public static final String ACTIVITY_DLR_SEARCH_AREA = "DlrSearchAreaActivity";
    public static final String ACTIVITY_DLR_SEARCH_DETAIL = "DlrSearchDetailActivity";
    public static final String ACTIVITY_DLR_SEARCH_DETAILMAP = "DlrSearchDetailMapActivity";
    public static final String ACTIVITY_DLR_SEARCH_NEARLIST = "DlrSearchNearListActivity";
    public static final String ACTIVITY_DLR_SEARCH_NEARMAP = "DlrSearchNearMapActivity";
    public static final String ACTIVITY_DLR_SEARCH_PLACE = "DlrSearchPlaceActivity";
    public static final String ACTIVITY_DLR_SEARCH_TOP = "DlrSearchTopActivity";
    private static final String ACTIVITY_FAKE_NAVI = "FakeNaviActivity";
    private static final String ACTIVITY_FREE_NAVI = "FreeNaviMapActivity";
    private static final String ACTIVITY_FREE_NAVI_DEST = "FreeNaviDestActivity";
    private static final String ACTIVITY_FREE_NAVI_LIST = "FreeNaviListActivity";
    private static final String ACTIVITY_FREE_NAVI_ROUTE = "FreeNaviRouteMapActivity";
    private static final String ACTIVITY_FREE_NAVI_ROUTE2 = "FreeNaviRouteMap2Activity";
    private static final String ACTIVITY_G_BOOK_ENTRY = "GBookEntryActivity";
    private static final String ACTIVITY_G_BOOK_NEW_ENTRY = "GBookNewEntryActivity";
    private static final String ACTIVITY_G_CUSTOM_ERROR = "GCustomErrorActivity";
    private static final String ACTIVITY_G_CUSTOM_EXPLAIN = "GCustomPresentSettingExplanationActivity";
    public static final String ACTIVITY_G_CUSTOM_HISTORY_DETAIL = "GCustomHistoryDetailActivity";
    public static final String ACTIVITY_G_CUSTOM_HISTORY_LIST = "GCustomHistoryListActivity";
    private static final String ACTIVITY_G_CUSTOM_PRESENT_SETTING = "GCustomPresentSettingActivity";
    private static final String ACTIVITY_G_CUSTOM_PRESENT_SETTING_CHECK = "GCustomPresentSettingCheckActivity";
    private static final String ACTIVITY_G_CUSTOM_PRESENT_SETTING_COMPLETE = "GCustomPresentSettingCompleteActivity";
    private static final String ACTIVITY_G_CUSTOM_PRESENT_SETTING_DETAIL = "GCustomPresentSettingDetailActivity";
    private static final String ACTIVITY_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE = "GCustomSettingReserveCancelCompleteActivity";
    private static final String ACTIVITY_G_CUSTOM_SETTING_RESERVE_CHECK = "GCustomSettingReserveCheckActivity";
    public static final String ACTIVITY_G_CUSTOM_TOP = "GCustomTopActivity";
    private static final String ACTIVITY_G_MEMORY_DETAIL = "GMemoryDetailActivity";
    private static final String ACTIVITY_G_MEMORY_LIST = "GMemoryListActivity";
    private static final String ACTIVITY_G_MEMORY_LIST_EDIT = "GMemoryListForEditActivity";
    private static final String ACTIVITY_INFORMATION = "InformationMenuActivity";
    private static final String ACTIVITY_LOGIN = "LoginActivity";
    private static final String ACTIVITY_LOGIN_CHECK = "LoginCheckActivity";
    public static final String ACTIVITY_LOGIN_OPERATOR = "LoginOperatorActivity";
    private static final String ACTIVITY_LOGIN_SPLASH = "LoginSplashActivity";
    private static final String ACTIVITY_MAP_DETAIL = "MapDetailActivity";
    private static final String ACTIVITY_MENU = "MenuListActivity";
    public static final String ACTIVITY_MENU_TABLE = "MenuTableActivity";
    public static final String ACTIVITY_MYCAR_DETAILDE_INFO = "MyCarInfoDetailActivity";
    public static final String ACTIVITY_MYCAR_DETAIL_NOTICE_HISTORY = "MyCarInfoCarelessHistoryDetailActivity";
    public static final String ACTIVITY_MYCAR_EXPLANATION = "MyCarInfoRemoteCheckExplanationActivity";
    private static final String ACTIVITY_MYCAR_HEALTH_CHECK_EXPLAIN = "MyCarInfoItemConsumablesExplanationActivity";
    public static final String ACTIVITY_MYCAR_HEALTH_CHECK_REPORT = "MyCarInfoHealthCheckReportActivity";
    public static final String ACTIVITY_MYCAR_INFO = "MyCarInfoTopActivity";
    public static final String ACTIVITY_MYCAR_MAINTENACE_REPORT = "MyCarInfoMaintenanceReportActivity";
    public static final String ACTIVITY_MYCAR_NOTICE_HISTORY = "MyCarInfoCarelessHistoryActivity";
    public static final String ACTIVITY_MYCAR_REMOTE_CHECK = "MyCarInfoRemoteCheckActivity";
    private static final String ACTIVITY_MYCAR_SET = "MyCarSettingTopActivity";
    private static final String ACTIVITY_MYCAR_SET_CHARGE_EXPLAIN = "MyCarSettingChargeExplanationActivity";
    private static final String ACTIVITY_MYCAR_SET_GSECURITY = "MyCarSettingGSecurityActivity";
    private static final String ACTIVITY_MYCAR_SET_GSECURITY_CARELESS_NOTICE = "MyCarSettingGSecurityCarelessNoticeActivity";
    private static final String ACTIVITY_MYCAR_SET_GSECURITY_CHECK = "MyCarSettingGSecurityCheckActivity";
    private static final String ACTIVITY_MYCAR_SET_GSECURITY_COMPLETE = "MyCarSettingGSecurityCompleteActivity";
    private static final String ACTIVITY_MYCAR_SET_GSECURITY_EXPLAIN = "MyCarSettingGSecurityExplanationActivity";
    private static final String ACTIVITY_MYCAR_SET_REGISTER_SUPPORT_ADDRESS = "MyCarSettingRegisterSupportAddressActivity";
    private static final String ACTIVITY_MYCAR_SET_REMOTE = "MyCarSettingRemoteActivity";
    private static final String ACTIVITY_MYCAR_SET_REMOTE_AIRCON_EXPLAIN = "MyCarSettingRemoteAirconExplanationActivity";
    private static final String ACTIVITY_MYCAR_SET_REMOTE_CANCEL = "MyCarSettingRemoteCancelActivity";
    private static final String ACTIVITY_MYCAR_SET_REMOTE_CANCEL_COMPLETE = "MyCarSettingRemoteCancelCompleteActivity";
    private static final String ACTIVITY_MYCAR_SET_REMOTE_CANCEL_ERROR = "MyCarSettingRemoteCancelErrorActivity";
    private static final String ACTIVITY_MYCAR_SET_REMOTE_CANCEL_EXPLAIN = "MyCarSettingRemoteCancelExplanationActivity";
    private static final String ACTIVITY_MYCAR_SET_REMOTE_COMPLETE = "MyCarSettingRemoteCompleteActivity";
    private static final String ACTIVITY_MYCAR_SET_REMOTE_EXPLAIN = "MyCarSettingRemoteExplanationActivity";
    public static final String ACTIVITY_MYCAR_WARNING_INFO = "MyCarInfoWarningInfoActivity";
    public static final String ACTIVITY_MYDEALER_DMAIL_DETAIL = "MyDealerMailDetailActivity";
    public static final String ACTIVITY_MYDEALER_DMAIL_EDIT = "MyDealerMailEditActivity";
    public static final String ACTIVITY_MYDEALER_DMAIL_LIST = "MyDealerMailListActivity";
    public static final String ACTIVITY_MYDEALER_MAINTENACE_CONFIRM = "MyDealerMaintenaceConfirmActivity";
    public static final String ACTIVITY_MYDEALER_MAINTENACE_INPUT = "MyDealerMaintenaceInputActivity";
    public static final String ACTIVITY_MYDEALER_MAINTENACE_REQUEST_SUCCESS = "MyDealerMaintenaceRequestSuccessActivity";
    public static final String ACTIVITY_MYDEALER_NEW_DMAIL = "MyDealerNewMailActivity";
    /**
     * Holds the same text as the mapActivity literal for ACTION_MYDEAL_SHOP_INFO. Class.forName
     * must find a class with exactly this simple name.
     */
    public static final String ACTIVITY_MYDEALER_SHOP_INFO = "MyDealerShopInfoActivit";
    public static final String ACTIVITY_MYDEALER_SHOP_MAP = "MyDealerShopMapActivity";
    public static final String ACTIVITY_MYDEALER_TOP = "MyDealerTopActivity";
    private static final String ACTIVITY_MYROUTE_DEST = "MyRouteDestActivity";
    private static final String ACTIVITY_MYROUTE_DETAIL = "MyRouteDetailActivity";
    private static final String ACTIVITY_MYROUTE_LIST = "MyRouteListActivity";
    private static final String ACTIVITY_NAVI_GUIDE = "NaviGuideActivity";
    private static final String ACTIVITY_NAVI_TOS = "NaviTosActivity";
    private static final String ACTIVITY_OPS = "OpsActivity";
    private static final String ACTIVITY_OPS_CALL = "OpsCallActivity";
    private static final String ACTIVITY_OPS_RECEIVES = "OpsReceivesActivity";
    private static final String ACTIVITY_OPS_RECEIVES_DEST = "OpsReceivesDestActivity";
    private static final String ACTIVITY_OPS_RECEIVES_DEST_EDIT = "OpsReceivesDestEditActivity";
    private static final String ACTIVITY_OPS_RECEIVES_DETAIL = "OpsReceivesDetailActivity";
    private static final String ACTIVITY_OPS_RECEIVES_SPOT = "OpsReceivesSpotActivity";
    private static final String ACTIVITY_OPS_RECEIVES_SPOT_MAP = "OpsReceivesSpotMapActivity";
    private static final String ACTIVITY_OPS_SETUP = "OpsSetupActivity";
    private static final String ACTIVITY_OPTION_PRODUCT = "OptionProductActivity";
    public static final String ACTIVITY_OWNERS_DESK = "OwnersDeskActivity";
    private static final String ACTIVITY_REMOTE_AIRCON_SETTING = "MyCarSettingRemoteAirconActivity";
    private static final String ACTIVITY_REMOTE_AIR_CONDITIONER = "RemoteAirConditionerActivity";
    public static final String ACTIVITY_SETTING_CUSTOMER_INFO = "SettingCustomerInfoActivity";
    public static final String ACTIVITY_SETTING_PERSONAL_INFO = "SettingPersonalInfoActivity";
    public static final String ACTIVITY_SETTING_TOP = "SettingTopActivity";
    public static final String ACTIVITY_SETTING_USE_SET = "SettingUseSetActivity";
    private static final String ACTIVITY_SPOT = "SpotMapActivity";
    private static final String ACTIVITY_SPOT_DETAIL = "SpotDetailActivity";
    private static final String ACTIVITY_SPOT_LIST = "SpotListActivity";
    public static final String ACTIVITY_SUB_MENU = "MenuSubListActivity";
    public static final String ACTIVITY_TOOLBOX_TOP = "ToolBoxTopActivity";
    private static final String ACTIVITY_ZENRYOKU_GUIDE = "ZenryokuGuideActivity";

    // 呼び出し元識別用
    public static final String CALLER_NAVI = "callerNavi"; // 呼び出し元ナビ
    /**
     * Caller markers compared by value, so the sender and the receiver must both use these
     * constants.
     */
    public static final String CALLER_VA = "callerVA";
    /**
     * Bundle key. Its value is only meaningful to the screens that read it.
     */
    public static final String FORM_DATA = "formData"; // フォームデータ
    /**
     * gotoNextForm nests the whole launch Bundle under this key in the Intent extras, so a started
     * activity must read it back with FORM_PARAMS before it can reach PARAM_FORMID or PARAM_RESID.
     */
    public static final String FORM_PARAMS = "formParams"; // フォームパラメータ
    /**
     * Intent action used by runZenryoku. The system resolves it to whichever installed app
     * declares a matching intent filter; if none does, startActivity throws
     * ActivityNotFoundException.
     */
    public static final String INTENT_ACTION_ZENRYOKU = "jp.co.ubiqlink.action.GBNavi";

    // フォーム遷移用（共通キー）
    public static final String KEY_APPEND_POSITION = "position";
    /**
     * Bundle keys shared between screens. Lookups are by exact string, and a missing key returns
     * the Bundle default (null for strings), so both sides must use the same constant.
     */
    public static final String KEY_BEFORE_ACTIVITY = "beforeActivity"; // 直前にいたActivity
    public static final String KEY_CUSTOMIZE_ID = "customizeId";
    public static final String KEY_DATETIME = "datetime"; // 表示用日付時刻
    public static final String KEY_GROUP_ID = "groupId"; // グループID
    public static final String KEY_GROUP_NAME = "groupName"; // グループ名称
    public static final String KEY_ICONID = "iconid"; // アイコンID
    public static final String KEY_ITEMS_SET_KIND = "itemsSetKind";
    public static final String KEY_ITEM_ID = "itemId"; // アイテムID
    public static final String KEY_ITEM_NAME = "itemName"; // アイテム名称
    public static final String KEY_LAT = "lat"; // 緯度
    public static final String KEY_LOCATION = "location";
    public static final String KEY_LON = "lon"; // 経度
    public static final String KEY_MAIL_ADDRESS_FIRST = "addressFirst";
    public static final String KEY_MAIL_ADDRESS_SECOND = "addressSecond";
    public static final String KEY_MAIL_ADDRESS_THIRD = "addressThird";
    public static final String KEY_MESSAGE = "message"; // メッセージ
    public static final String KEY_PHONE_NUMBER_FIRST = "phoneNumberFirst";
    public static final String KEY_PHONE_NUMBER_SECOND = "phoneNumberSecond";
    public static final String KEY_PHONE_NUMBER_THIRD = "phoneNumberThird";
    public static final String KEY_PIN_TYPE = "pinType";
    public static final String KEY_RECEIVES = "receives"; // 受信データ
    public static final String KEY_REMOTE_INFO = "remoteInfo";
    public static final String KEY_REQUEST_STATUS = "requestStatus";
    public static final String KEY_SEQNO = "seqno"; // シーケンス番号
    public static final String KEY_SET_ITEM_EDITABLE = "itemEditable"; // 編集許可
    public static final String KEY_SET_ITEM_ID = "setItemId";
    public static final String KEY_SET_ITEM_NAME = "setItemName";
    public static final String KEY_SHOP_ADDRESS = "shopaddress"; // 住所
    public static final String KEY_SHOP_NAME = "shopname"; // 店名
    public static final String KEY_SPOT_NAME = "spotName";
    public static final String KEY_TELNO = "telno"; // 電話番号
    public static final String KEY_TEXT = "text"; // 表示用テキスト
    public static final String KEY_TYPE = "type"; // 地点タイプ
    /**
     * Point-type values for KEY_TYPE, with "pass" marking a via point as its comment states.
     */
    public static final String KEY_TYPE_DEPA = "depa";
    public static final String KEY_TYPE_DIST = "dist";
    public static final String KEY_TYPE_PASS = "pass"; // 経由地
    public static final String KEY_TYPE_TYPECODE = "typecode";
    public static final String KEY_TYPE_VALUE = "typevalue";

    // リソースID（onCreateのsetContentView用）
    public static final int LAYOUT_APP_END = R.layout.form_app_end_layout;
    /**
     * Layout resources that the constructor stores in mapLayout. Several screens point at the same
     * resource, so editing a shared layout changes every action that uses it.
     */
    private static final int LAYOUT_CAR_FINDER_EXPLAIN = R.layout.form_carfinder_explanation_layout;
    private static final int LAYOUT_CAR_FINDER_TOP = R.layout.form_carfinder_top_layout;
    private static final int LAYOUT_CAR_FINDER_TURN_ON_HAZARD = R.layout.form_carfinder_turn_on_hazard_layout;
    private static final int LAYOUT_CAR_POSITION = R.layout.form_car_detected_car_position;
    private static final int LAYOUT_CAR_POSITION_DETAIL = R.layout.form_carposition_detail_layout;
    private static final int LAYOUT_CHARGE_INFORMATION = R.layout.form_19e_charge_information_layout;
    private static final int LAYOUT_CHARGE_SETTING = R.layout.form_mycarsetting_charge_layout;
    private static final int LAYOUT_COMMON_WEB = R.layout.form_web_layout;
    /**
     * A second web layout alongside LAYOUT_COMMON_WEB. getNextFormResourceID falls back to
     * LAYOUT_COMMON_WEB, not this one.
     */
    private static final int LAYOUT_COMMON_WEB_2 = R.layout.form_web_layout_2;
    /**
     * Layout paired with CommonWebGLinkActivity for every web-backed action registered in the
     * constructor.
     */
    private static final int LAYOUT_COMMON_WEB_GLINK = R.layout.form_g_link_web_layout;
    private static final int LAYOUT_DETAIL = R.layout.form_detail_layout;
    public static final int LAYOUT_DETAIL_EDIT = R.layout.form_detail_edit_layout;
    private static final int LAYOUT_DISASTER_CONTROL = R.layout.form_disaster_layout;
    /**
     * The area, near list and top dealer search screens all point at
     * form_list_glinl_normal_layout.
     */
    public static final int LAYOUT_DLR_SEARCH_AREA = R.layout.form_list_glinl_normal_layout; // ディーラー検索地域一覧
    public static final int LAYOUT_DLR_SEARCH_DETAIL = R.layout.form_dealer_search_detail_layout;
    public static final int LAYOUT_DLR_SEARCH_DETAILMAP = R.layout.form_dealer_search_detailmap_layout;
    public static final int LAYOUT_DLR_SEARCH_NEARLIST = R.layout.form_list_glinl_normal_layout; // 近くのディーラー検索
    public static final int LAYOUT_DLR_SEARCH_NEARMAP = R.layout.form_dealer_search_nearmap_layout; // 近くのディーラー検索
    public static final int LAYOUT_DLR_SEARCH_PLACE = R.layout.form_dealer_search_exlist_layout;
    public static final int LAYOUT_DLR_SEARCH_TOP = R.layout.form_list_glinl_normal_layout; // ディーラー検索トップ画面
    private static final int LAYOUT_FAKE_NAVI = R.layout.form_fake_navi_layout;
    private static final int LAYOUT_FREE_NAVI_DEST = R.layout.form_free_navi_dest_layout;
    private static final int LAYOUT_G_BOOK_ENTRY_COMPLETED = R.layout.form_g_book_entry_completed_layout;
    private static final int LAYOUT_G_BOOK_ENTRY_COMPLETED_OPS_HIST = R.layout.form_g_book_entry_completed_ops_hist_layout;
    private static final int LAYOUT_G_BOOK_ENTRY_COMPLETED_OPS_SETTING = R.layout.form_g_book_entry_completed_ops_setting_layout;
    private static final int LAYOUT_G_BOOK_ENTRY_COMPLETED_WITH_CALL = R.layout.form_g_book_entry_completed_with_call_layout;
    private static final int LAYOUT_G_BOOK_ENTRY_EDIT = R.layout.form_g_book_entry_edit_layout;
    private static final int LAYOUT_G_BOOK_NEW_ENTRY_COMPLETED = R.layout.form_g_book_new_entry_completed_layout;
    private static final int LAYOUT_G_BOOK_NEW_ENTRY_EDIT = R.layout.form_g_book_new_entry_edit_layout;
    private static final int LAYOUT_G_BOOK_SETTINGS_UPDATED = R.layout.form_g_book_entry_updated_layout;
    private static final int LAYOUT_G_CUSTOM_ERROR = R.layout.form_g_custom_error_layout; // G'sカスタム予約情報エラー
    private static final int LAYOUT_G_CUSTOM_EXPLAIN = R.layout.form_g_custom_explanation_of_customize_layout; // G'sカスタム説明
    public static final int LAYOUT_G_CUSTOM_HISTORY_DETAIL = R.layout.form_g_custom_history_detail_layout; // G'sカスタム履歴詳細
    public static final int LAYOUT_G_CUSTOM_HISTORY_LIST = R.layout.form_g_custom_history_list_layout; // G'sカスタム履歴リスト
    private static final int LAYOUT_G_CUSTOM_PRESENT_SETTING = R.layout.form_g_custom_present_setting_layout; // G'sカスタム設定
    private static final int LAYOUT_G_CUSTOM_PRESENT_SETTING_CHECK = R.layout.form_g_custom_present_setting_check_layout; // G'sカスタム設定確認画面
    private static final int LAYOUT_G_CUSTOM_PRESENT_SETTING_COMPLETE = R.layout.form_g_custom_compl_of_customization_layout; // G'sカスタム設定処理完了
    private static final int LAYOUT_G_CUSTOM_PRESENT_SETTING_DETAIL = R.layout.form_g_custom_present_setting_detail_layout; // G'sカスタム設定詳細
    private static final int LAYOUT_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE = R.layout.form_g_custom_compl_of_reservation_cancel_layout; // G'sカスタム設定取消完了
    private static final int LAYOUT_G_CUSTOM_SETTING_RESERVE_CHECK = R.layout.form_g_custom_setting_reserve_check_layout; // G'sカスタム設定取消確認
    public static final int LAYOUT_G_CUSTOM_TOP = R.layout.form_g_custom_top_layout; // G'sカスタムトップ
    private static final int LAYOUT_LIST = R.layout.form_list_layout;
    private static final int LAYOUT_LIST_EDIT = R.layout.form_list_edit_layout;
    private static final int LAYOUT_LOGIN = R.layout.form_login_layout;
    private static final int LAYOUT_LOGIN_CHECK = R.layout.form_login_check_layout;
    private static final int LAYOUT_LOGIN_FIRST_TIME = R.layout.form_login_first_time_layout;
    private static final int LAYOUT_LOGIN_OPERATOR = R.layout.form_login_operator_layout;
    public static final int LAYOUT_LOGIN_SPLASH = R.layout.form_login_splash_layout;
    /**
     * Refers to the same resource as LAYOUT_RASTER_MAP below. The constructor uses
     * LAYOUT_RASTER_MAP.
     */
    public static final int LAYOUT_MAP = R.layout.form_raster_map_layout;
    private static final int LAYOUT_MAP_DETAIL = R.layout.form_map_detail_layout;
    private static final int LAYOUT_MENU = R.layout.form_menu_list_layout;
    private static final int LAYOUT_MENU_TABLE = R.layout.form_menu_table_layout;
    private static final int LAYOUT_MYCAR_DETAILDE_INFO = R.layout.form_mycarinfo_detailed_layout;
    private static final int LAYOUT_MYCAR_DETAIL_NOTICE_HISTORY = R.layout.form_mycarinfo_careless_history__detail_layout;
    private static final int LAYOUT_MYCAR_EXPLANATION = R.layout.form_mycarinfo_remote_check_explanation_layout; // マイカー情報遠隔診断結果説明
    private static final int LAYOUT_MYCAR_HEALTH_CHECK_EXPLAIN = R.layout.form_mycar_info_explanation_of_consumables_layout;
    private static final int LAYOUT_MYCAR_HEALTH_CHECK_REPORT = R.layout.form_mycarinfo_health_check_report_layout;
    private static final int LAYOUT_MYCAR_INFO = R.layout.form_mycarinfo_top_layout; // マイカー情報トップ
    private static final int LAYOUT_MYCAR_MAINTENACE_REPORT = R.layout.form_mycarinfo_maintenance_report_layout;
    private static final int LAYOUT_MYCAR_NOTICE_HISTORY = R.layout.form_mycarinfo_careless_history_layout;
    private static final int LAYOUT_MYCAR_REMOTE_CHECK = R.layout.form_mycarinfo_remote_check_layout;
    private static final int LAYOUT_MYCAR_SET = R.layout.form_mycarsetting_top_layout;
    private static final int LAYOUT_MYCAR_SET_CHARGE_EXPLAIN = R.layout.form_mycarsetting_explanation_of_charge_layout;
    private static final int LAYOUT_MYCAR_SET_GSECURITY = R.layout.form_mycarsetting_g_security_layout;
    private static final int LAYOUT_MYCAR_SET_GSECURITY_CARELESS_NOTICE = R.layout.form_mycarsetting_g_security_careless_notice_layout;
    private static final int LAYOUT_MYCAR_SET_GSECURITY_CHECK = R.layout.form_mycarsetting_g_security_check_layout;
    private static final int LAYOUT_MYCAR_SET_GSECURITY_COMPLETE = R.layout.form_mycarsetting_compl_of_g_security_rayout;
    private static final int LAYOUT_MYCAR_SET_GSECURITY_EXPLAIN = R.layout.form_mycarsetting_explanation_of_g_security_layout;
    private static final int LAYOUT_MYCAR_SET_REGISTER_SUPPORT_ADDRESS = R.layout.form_mycarsetting_register_supportaddress_layout;
    private static final int LAYOUT_MYCAR_SET_REMOTE = R.layout.form_mycarsetting_remotesetting_layout;
    private static final int LAYOUT_MYCAR_SET_REMOTE_AIRCON_EXPLAIN = R.layout.form_mycarsetting_explanation_of_remote_aircon_layout;
    private static final int LAYOUT_MYCAR_SET_REMOTE_CANCEL = R.layout.form_mycarsetting_remote_op_cancel_layout;
    private static final int LAYOUT_MYCAR_SET_REMOTE_CANCEL_COMPLETE = R.layout.form_mycarsetting_compl_of_remote_op_rayout;
    /**
     * Cancel error, cancel complete and remote complete all point at the same completion layout.
     */
    private static final int LAYOUT_MYCAR_SET_REMOTE_CANCEL_ERROR = R.layout.form_mycarsetting_compl_of_remote_op_rayout;
    private static final int LAYOUT_MYCAR_SET_REMOTE_CANCEL_EXPLAIN = R.layout.form_mycarsetting_explanation_of_remote_op_cancel_layout;
    private static final int LAYOUT_MYCAR_SET_REMOTE_COMPLETE = R.layout.form_mycarsetting_compl_of_remote_op_rayout;
    private static final int LAYOUT_MYCAR_SET_REMOTE_EXPLAIN = R.layout.form_mycarsetting_explanation_of_remote_op_layout;
    private static final int LAYOUT_MYCAR_WARNING_INFO = R.layout.form_mycarinfo_warning_info_layout; // マイカー情報警告情報
    private static final int LAYOUT_MYDEALER_DMAIL_DETAIL = R.layout.form_mydealer_dmail_detail_layout; // マイディーラーDmail詳細画面（受信と送信）
    private static final int LAYOUT_MYDEALER_DMAIL_EDIT = R.layout.form_mydealer_dmail_edit_layout; // マイディーラーDmail編集画面（受信と送信）
    private static final int LAYOUT_MYDEALER_DMAIL_LIST = R.layout.form_mydealer_dmail_list_layout; // マイディーラーDmailリスト画面（受信と送信）
    private static final int LAYOUT_MYDEALER_MAINTENACE_CONFIRM = R.layout.form_mydealer_maintenace_confirm_layout; // マイディーラー 点検予約入力確認
    private static final int LAYOUT_MYDEALER_MAINTENACE_INPUT = R.layout.form_mydealer_maintenace_input_layout; // マイディーラー 点検予約入力
    private static final int LAYOUT_MYDEALER_MAINTENACE_REQUEST_SUCCESS = R.layout.form_mydealer_maintenace_request_success_layout;
    private static final int LAYOUT_MYDEALER_NEW_DMAIL = R.layout.form_mydealer_dmail_newmail_layout; // マイディーラーDmail 新規メール作成
    private static final int LAYOUT_MYDEALER_SHOP_INFO = R.layout.form_mydealer_shop_info_layout; // マイディーラーショップ情報
    private static final int LAYOUT_MYDEALER_SHOP_MAP = R.layout.form_mydealer_shop_map_layout; // マイディーラー所在地地図
    private static final int LAYOUT_MYDEALER_TOP = R.layout.form_mydealer_top_layout; // マイディーラートップ画面
    private static final int LAYOUT_MYROUTE_DEST = R.layout.form_myroute_dest_layout;
    private static final int LAYOUT_NAVI_GUIDE = R.layout.form_navi_guide_layout;
    private static final int LAYOUT_NAVI_TOS = R.layout.form_navi_tos_layout;
    private static final int LAYOUT_OPS = R.layout.form_ops_layout;
    private static final int LAYOUT_OPS_CALL_CARNAVI = R.layout.form_ops_call_carnavi_layout;
    private static final int LAYOUT_OPS_CALL_SMARTPHONE = R.layout.form_ops_call_smartphone_layout;
    private static final int LAYOUT_OPS_RECEIVES_DEST_EDIT = R.layout.form_ops_receives_dest_edit_layout;
    public static final int LAYOUT_OPS_RECEIVES_NOTICE = R.layout.form_ops_receives_notice_layout;
    private static final int LAYOUT_OPS_RECEIVES_SPOT_MAP = R.layout.form_ops_receives_spot_map_layout;
    private static final int LAYOUT_OPS_SETUP = R.layout.form_ops_setting_layout;
    /**
     * Refers to the same resource as LAYOUT_LIST, so the option product screen is a plain list
     * screen.
     */
    private static final int LAYOUT_OPTION_PRODUCT = R.layout.form_list_layout; // オプション製品選択画面
    public static final int LAYOUT_OWNERS_DESK = R.layout.form_owners_desk_layout;
    public static final int LAYOUT_RASTER_MAP = R.layout.form_raster_map_layout;
    private static final int LAYOUT_RASTER_MAP_LIST = R.layout.form_raster_map_list_layout;
    public static final int LAYOUT_RASTER_MAP_ROUTE = R.layout.form_raster_map_route_layout;
    private static final int LAYOUT_REMOTE_AIRCON_SETTING = R.layout.form_mycarsetting_remoteaircon_layout;
    private static final int LAYOUT_REMOTE_AIR_CONDITIONER = R.layout.form_19e_remote_air_conditioner_layout;
    /**
     * Customer info, settings top and tool box top all point at form_list_glink_layout.
     */
    public static final int LAYOUT_SETTING_CUSTOMER_INFO = R.layout.form_list_glink_layout; // 設定・顧客情報
    public static final int LAYOUT_SETTING_PERSONAL_INFO = R.layout.form_setting_personal_layout; // 設定・個人設定
    public static final int LAYOUT_SETTING_TOP = R.layout.form_list_glink_layout; // 設定・その他
    public static final int LAYOUT_SETTING_USE_SET = R.layout.form_setting_userset_layout; // G-Link使用設定画面
    private static final int LAYOUT_SUB_MENU = R.layout.form_menu_sub_list_layout; // サブメニュー画面
    public static final int LAYOUT_TOOLBOX_TOP = R.layout.form_list_glink_layout; // TOOL BOX
    private static final int LAYOUT_ZENRYOKU_GUIDE = R.layout.form_zenryoku_guide_layout;

    // G-SENSOR通知
    public static final int NOTIFICATION_G_SENSOR = 1000;
    // OPS予約ポーリング
    public static final int NOTIFICATION_OPS = 1001;

    // 呼び出し元識別用
    public static final String OPS_CALLER_NAVI = "opsCallerNavi";
    /**
     * Operator-service caller markers, kept apart from CALLER_NAVI and CALLER_VA by their distinct
     * string values.
     */
    public static final String OPS_CALLER_VA = "opsCallerVA";
    public static final String OPS_CALLER_ZENRYOKU = "opsCallerZenryoku";

    /**
     * Must end with a dot, because getNextActivity concatenates it directly with the simple class
     * name before Class.forName loads it.
     */
    private static final String PACKAGE_ACTIVITIES = "jp.co.alridor.smartGLINK.activity.";

    // フォーム遷移用パラメータ
    public static final String PARAM_AUTO_CALL = "auto-call"; // 自動発呼要求
    /**
     * Launch Bundle keys. prepareNextFormParams fills PARAM_FORMID, PARAM_FORMCLASS,
     * PARAM_FORMTITLE and PARAM_RESID for every launch.
     */
    public static final String PARAM_CALLER = "paramCaller"; // 呼び出し元
    public static final String PARAM_FORMBUTTONTEXT = "formButtonText"; // ボタン名
    /**
     * Private because only this class writes it (prepareNextFormParams) and reads it
     * (gotoNextForm). A Bundle built without it makes gotoNextForm do nothing.
     */
    private static final String PARAM_FORMCLASS = "formClass"; // クラス名
    /**
     * Carries FormItem.getAction unchanged, so an activity shared by several actions can branch on
     * it.
     */
    public static final String PARAM_FORMID = "formId"; // フォーム動作名
    public static final String PARAM_FORMITEM = "formItem"; // フォームアイテム
    public static final String PARAM_FORMITEM_CHILD_LIST = "formItemChildList";
    public static final String PARAM_FORMITEM_LIST = "formItemList";
    public static final String PARAM_FORMITEM_OPTION_LIST = "formItemOptionList";
    /**
     * Holds the resolved title text, not the string resource id, and is empty when the action has
     * no title entry.
     */
    public static final String PARAM_FORMTITLE = "formTitle"; // フォームタイトル
    public static final String PARAM_G_BOOK_USER = "gBookUser";
    public static final String PARAM_G_SENSOR_ALARM = "gSensorAlarm";
    public static final String PARAM_G_SENSOR_DETECT = "gSensorDetect";
    public static final String PARAM_G_SENSOR_HELPNET_ID = "gSensorHelpNetId";
    public static final String PARAM_G_SENSOR_NEED_ALARM = "gSensorNeedAlarm";
    public static final String PARAM_G_SENSOR_TEL_NO = "gSensorTelNo";
    public static final String PARAM_LAUNCH_APP_DISPLAY_ID = "launchapp-display-id";
    public static final String PARAM_MESSAGE_PAYLOAD = "message-payload";
    public static final String PARAM_OPS_CALLER = "paramOpsCaller"; // 呼び出し元
    /**
     * Holds the layout id from getNextFormResourceID. It is 0 for intent-only actions and
     * LAYOUT_COMMON_WEB for unmapped ones.
     */
    public static final String PARAM_RESID = "resId"; // リソースID
    /**
     * Also used as the extra name in runZenryoku, where it carries ZENRYOKU_MODE_SEARCH.
     */
    public static final String PARAM_STARTUP_MODE = "mode"; // 起動モード
    public static final String PARAM_USE_TAB = "use-tab"; // タブ有無
    public static final String PARAM_ZENRYOKU_USER = "zenryokuUser";

    // リクエスト・リザルトコード
    public static final int REQUEST_CALL = 2;
    /**
     * Request codes are non-negative, as startActivityForResult requires for a result to be
     * delivered.
     */
    public static final int REQUEST_DIAL = 3;
    public static final int REQUEST_ENABLE_BLUETOOTH = 1;
    /**
     * The request code gotoNextForm uses whenever forResult is true. onActivityResult handlers
     * should expect 4 for screens opened that way.
     */
    public static final int REQUEST_NORMAL = 4;
    public static final int REQUEST_VOICE_RECOGNITION = 5;
    /**
     * Result codes 100 to 104 lie clear of the platform's RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_BACK_TO_RECEIVES = 100;
    public static final int RESULT_CHECK_OF_MAINTENACE_SEND = 104; // 点検予約完了
    public static final int RESULT_DMAIL_SEND = 103; // Dmail送信完了
    public static final int RESULT_RELOAD_LIST = 102; // リストの再読み込み
    public static final int RESULT_TERMINATE_ENABLED = 101; // アプリ終了可能

    // 起動モード
    public static final String STARTUP_MODE_DETAIL = "detail";
    /**
     * Startup modes. Only the ones listed in mapStartUpMode resolve to an action; the others, such
     * as sgtop or launchapp-push, make getStartUpAction return an empty string.
     */
    public static final String STARTUP_MODE_LAUNCH_APP_PUSH = "launchapp-push";
    public static final String STARTUP_MODE_MENU = "sgtop";
    public static final String STARTUP_MODE_NAVI_JAM_PUSH = "navi-jam-push";
    public static final String STARTUP_MODE_NAVI_NAVIGATE_URI = "navigate-by-uri";
    public static final String STARTUP_MODE_OPS = "operatortop";
    /**
     * The older operator mode value maps to ACTION_OPS, the same action as operatortop.
     */
    public static final String STARTUP_MODE_OPS_OLD = "operator";
    public static final String STARTUP_MODE_OPS_RECEIVES = "opehistory";
    public static final String STARTUP_MODE_OPS_RECEIVES_SERVICE = "opehistory-service";
    public static final String STARTUP_MODE_REMOTE_MAIL = "remote-mail";

    // 画面タイトルID
    public static final int TITLE_CAR_FINDER_EXPLAIN = R.string.form_title_explanation;
    /**
     * The constructor stores R.string ids directly in mapTitle, not these constants. Changing a
     * TITLE_ constant does not change what getNextFormTitle returns.
     */
    public static final int TITLE_CAR_FINDER_TOP = R.string.form_title_car_finder;
    public static final int TITLE_CAR_POSITION = R.string.form_title_detected_car_position;
    public static final int TITLE_CAR_POSITION_DETAIL = R.string.form_title_car_position_detail;
    public static final int TITLE_CHARGE_INFORMATION = R.string.form_title_charge_information;
    public static final int TITLE_CHARGE_SETTING = R.string.form_title_charge_setting;
    public static final int TITLE_COMMON_QUESTION = R.string.form_title_faq;
    private static final int TITLE_DETAIL = R.string.form_title_detail;
    public static final int TITLE_DISASTER_CONTROL = R.string.form_title_disaster;
    private static final int TITLE_DISASTER_CONTROL_ROUTE = R.string.form_title_disaster_route;
    private static final int TITLE_DISASTER_CONTROL_SEARCH = R.string.form_title_disaster_search;
    private static final int TITLE_DLR_SEARCH_AREA = R.string.form_title_search_of_place_list;
    private static final int TITLE_DLR_SEARCH_DETAIL = R.string.form_title_store_info;
    private static final int TITLE_DLR_SEARCH_DETAILMAP = R.string.form_title_selected_area_name;
    private static final int TITLE_DLR_SEARCH_NEARLIST = R.string.form_title_nearby_dealer;
    private static final int TITLE_DLR_SEARCH_NEARMAP = R.string.form_title_nearby_dealer;
    private static final int TITLE_DLR_SEARCH_PLACE = R.string.form_title_selected_area_name;
    private static final int TITLE_DLR_SEARCH_TOP = R.string.form_title_search_of_dealer;
    public static final int TITLE_DRIVEPLAN = R.string.form_title_drive_plan;
    public static final int TITLE_DRIVE_PLAN = R.string.form_title_drive_plan;
    public static final int TITLE_EMAIL = R.string.form_title_email;
    public static final int TITLE_FAQ = R.string.form_title_faq;
    private static final int TITLE_FREE_NAVI_DEST = R.string.form_title_freenavi_dest;
    private static final int TITLE_FREE_NAVI_LIST = R.string.form_title_spot_list;
    public static final int TITLE_G_BOOK_CANCELLATION = R.string.form_title_g_book_cancellation;
    public static final int TITLE_G_BOOK_CANCELLATION_2 = R.string.form_title_g_book_cancellation_2;
    private static final int TITLE_G_BOOK_ENTRY_COMPLETED = R.string.form_title_g_book_entry_completed;
    private static final int TITLE_G_BOOK_ENTRY_EDIT = R.string.form_title_g_book_entry_edit;
    public static final int TITLE_G_BOOK_SETTINGS = R.string.form_title_g_book_settings;
    public static final int TITLE_G_CUSTOM_ERROR = R.string.form_title_g_customize;
    public static final int TITLE_G_CUSTOM_EXPLAIN = R.string.form_title_explanation;
    private static final int TITLE_G_CUSTOM_HISTORY_DETAIL = R.string.form_title_g_customize;
    private static final int TITLE_G_CUSTOM_HISTORY_LIST = R.string.form_title_g_customize;
    public static final int TITLE_G_CUSTOM_PRESENT_SETTING = R.string.form_title_g_customize;
    public static final int TITLE_G_CUSTOM_PRESENT_SETTING_CHECK = R.string.form_title_g_customize;
    public static final int TITLE_G_CUSTOM_PRESENT_SETTING_COMPLETE = R.string.form_title_g_customize;
    public static final int TITLE_G_CUSTOM_PRESENT_SETTING_DETAIL = R.string.form_title_g_customize;
    public static final int TITLE_G_CUSTOM_SETTING_RESERVE_CHECK = R.string.form_title_g_customize;
    public static final int TITLE_G_CUSTOM_SETTING_RESERVE_COMPLETE = R.string.form_title_g_customize;
    private static final int TITLE_G_CUSTOM_TOP = R.string.form_title_g_customize;
    private static final int TITLE_G_MEMORY_DETAIL = R.string.form_title_g_memory_detail;
    private static final int TITLE_G_MEMORY_LIST = R.string.form_title_g_memory_list;
    private static final int TITLE_G_MEMORY_LIST_EDIT = R.string.form_title_g_memory_list;
    private static final int TITLE_G_MY_HELP = R.string.form_title_g_my_help;
    private static final int TITLE_G_SECURITY = R.string.form_title_g_security;
    public static final int TITLE_HAZARD_LAMP_ON = R.string.form_title_hazard_lamp_on;
    private static final int TITLE_HDN = R.string.form_title_hdn;
    public static final int TITLE_HELP = R.string.form_title_help;
    public static final int TITLE_HISTORY_LIST = R.string.form_title_history_list;
    private static final int TITLE_INFORMATION = R.string.form_title_information;
    public static final int TITLE_LINK = R.string.form_title_link;
    public static final int TITLE_LINK_APP = R.string.form_title_link_app;
    private static final int TITLE_MYCAR_DETAILDE_INFO = R.string.form_title_detailed_info;
    private static final int TITLE_MYCAR_DETAIL_NOTICE_HISTORY = R.string.form_title_detail_notice_history;
    private static final int TITLE_MYCAR_EXPLANATION = R.string.form_title_explanation;
    public static final int TITLE_MYCAR_HEALTH_CHECK_EXPLAIN = R.string.form_title_explanation;
    private static final int TITLE_MYCAR_HEALTH_CHECK_REPORT = R.string.form_title_health_check_report;
    private static final int TITLE_MYCAR_INFO = R.string.form_title_mycar_info;
    private static final int TITLE_MYCAR_INFO_TOP = R.string.form_title_mycar_info_top;
    private static final int TITLE_MYCAR_MAINTENACE_REPORT = R.string.form_title_maintenance_report;
    private static final int TITLE_MYCAR_NOTICE_HISTORY = R.string.form_title_notice_history;
    private static final int TITLE_MYCAR_REMOTE_CHECK = R.string.form_title_remote_check;
    public static final int TITLE_MYCAR_SET = R.string.form_title_mycar_setup;
    public static final int TITLE_MYCAR_SET_CHARGE_EXPLAIN = R.string.form_title_explanation;
    public static final int TITLE_MYCAR_SET_GSECURITY = R.string.form_title_g_security;
    public static final int TITLE_MYCAR_SET_GSECURITY_CARELESS_NOTICE = R.string.form_title_suspend_carelessly_notice;
    public static final int TITLE_MYCAR_SET_GSECURITY_CARELESS_NOTICE_APP = R.string.form_title_suspend_carelessly_notice;
    public static final int TITLE_MYCAR_SET_GSECURITY_CHECK = R.string.form_title_g_security_check;
    public static final int TITLE_MYCAR_SET_GSECURITY_COMPLETE = R.string.form_title_compl_of_g_security;
    public static final int TITLE_MYCAR_SET_GSECURITY_EXPLAIN = R.string.form_title_explanation;
    public static final int TITLE_MYCAR_SET_REMOTE = R.string.form_title_remote_op;
    public static final int TITLE_MYCAR_SET_REMOTE_AIRCON_EXPLAIN = R.string.form_title_explanation;
    public static final int TITLE_MYCAR_SET_REMOTE_CANCEL = R.string.form_title_remote_op_cancel;
    public static final int TITLE_MYCAR_SET_REMOTE_CANCEL_COMPLETE = R.string.form_title_cancel_of_remote_op;
    public static final int TITLE_MYCAR_SET_REMOTE_CANCEL_ERROR = R.string.form_title_returned_remote_op;
    public static final int TITLE_MYCAR_SET_REMOTE_CANCEL_EXPLAIN = R.string.form_title_explanation;
    public static final int TITLE_MYCAR_SET_REMOTE_COMPLETE = R.string.form_title_compl_of_remote_op;
    public static final int TITLE_MYCAR_SET_REMOTE_EXPLAIN = R.string.form_title_explanation;
    private static final int TITLE_MYCAR_WARNING_INFO = R.string.form_title_warning_info;
    private static final int TITLE_MYDEALER_MAINTENACE = R.string.form_title_check_reservation;
    private static final int TITLE_MYDEALER_NEW_DMAIL = R.string.form_title_d_mail_new;
    private static final int TITLE_MYDEALER_RECEIVE_DMAIL = R.string.form_title_d_mail_recv;
    private static final int TITLE_MYDEALER_SEND_DMAIL = R.string.form_title_d_mail_send;
    private static final int TITLE_MYDEALER_SHOP_INFO = R.string.form_title_store_info;
    private static final int TITLE_MYDEALER_SHOP_MAP = R.string.form_title_store_info;
    private static final int TITLE_MYDEALER_TOP = R.string.form_title_my_dealer;
    public static final int TITLE_MY_ROOT = R.string.form_title_myroute_list;
    public static final int TITLE_MY_ROUTE_LIST = R.string.form_title_myroute_list;
    public static final int TITLE_NAVI_GUIDE = R.string.form_title_navi_guide;
    public static final int TITLE_NAVI_SUBMIT = R.string.form_title_navi_submit;
    public static final int TITLE_NAVI_TOS = R.string.form_title_navi_tos;
    public static final int TITLE_NEWS = R.string.form_title_news;
    public static final int TITLE_ODEKAKE = R.string.form_title_odekake;
    public static final int TITLE_OPS = R.string.form_title_ops;
    private static final int TITLE_OPS_RECEIVES = R.string.form_title_ops_receives;
    private static final int TITLE_OPS_RECEIVES_DETAIL = R.string.form_title_ops_receives_detail;
    private static final int TITLE_OPS_RECEIVES_SPOT = R.string.form_title_ops_receives_spot;
    public static final int TITLE_OPS_SETUP = R.string.form_title_ops_setup;
    public static final int TITLE_OPTION_PRODUCT = R.string.form_title_option_product;
    public static final int TITLE_OWNERS_DESK = R.string.form_title_lexus_operator_service;
    public static final int TITLE_PRE_MEMBER_INFO_2 = R.string.form_title_pre_member_info_2;
    public static final int TITLE_PRIVASY = R.string.form_title_privacy;
    public static final int TITLE_RELATED_SITE = R.string.form_title_link;
    public static final int TITLE_REMOTE_AIRCON_SETTING = R.string.form_title_remote_aircon_setting;
    public static final int TITLE_REMOTE_AIR_CONDITIONER = R.string.form_title_remote_air_conditioner;
    private static final int TITLE_REMOTE_MAINTENANCE_MAIL = R.string.form_title_remote_maintenance_mail;
    private static final int TITLE_SECURITY_CAMERA_PAINT = R.string.form_title_security_camera_paint;
    private static final int TITLE_SETTINGS_LOGIN_SIMPLE = R.string.form_title_settings_login_simple;
    public static final int TITLE_SETTING_CUSTOMER_INFO = R.string.form_title_customer;
    public static final int TITLE_SETTING_DETAILS = R.string.form_title_customer_statement;
    public static final int TITLE_SETTING_G_SECURITY_CODE = R.string.form_title_customer_pin;
    public static final int TITLE_SETTING_ID_PASSWORD = R.string.form_title_customer_id;
    public static final int TITLE_SETTING_PERSONAL_INFO = R.string.form_title_customer_privacy;
    public static final int TITLE_SETTING_SUPPORT_ADDRESS_APP = R.string.form_title_customer_support;
    public static final int TITLE_SETTING_SUPPORT_ADLRESS = R.string.form_title_customer_support;
    public static final int TITLE_SETTING_TOP = R.string.form_title_settings_list;
    public static final int TITLE_SETTING_USE_SET = R.string.form_title_settings;
    public static final int TITLE_SMART_G_BOOK_CANCELLATION = R.string.form_title_smart_g_book_cancellation;
    private static final int TITLE_SPOT_DETAIL = R.string.form_title_spot_detail;
    private static final int TITLE_SPOT_LIST = R.string.form_title_spot_list;
    public static final int TITLE_SPOT_MAP = R.string.form_title_spot_map;
    private static final int TITLE_SUB_MENU = R.string.form_title_application;
    public static final int TITLE_SUPPORT_ADDRESS = R.string.form_title_setup_of_notice_place;
    public static final int TITLE_TIMO = R.string.form_title_timo;
    public static final int TITLE_TOOLBOX_TOP = R.string.form_title_tool_box;
    private static final int TITLE_TRAFFIC = R.string.form_title_traffic;
    public static final int TITLE_TRAFFIC_INFO = R.string.form_title_traffic;
    public static final int TITLE_TURN_ON_HAZARD_APP = R.string.form_title_hazard_lamp_on;
    private static final int TITLE_WARNING_NOTICE = R.string.form_title_warning_notice;
    public static final int TITLE_WHATS_NEW = R.string.form_title_whats_new;
    private static final int TITLE_ZENRYOKU_GUIDE = R.string.form_title_zenryoku;

    public static final String ZENRYOKU_MODE_CAR = "car";
    /**
     * The only mode passed by runZenryoku in the shown code.
     */
    public static final String ZENRYOKU_MODE_SEARCH = "search";
    public static final String ZENRYOKU_MODE_WALK = "walk";

    // シングルトンクラスを実現するためのインスタンスの宣言
    private static ActivityFactory activityFactory = new ActivityFactory();

    // ACTIONと遷移先Activity名との関連付け
    private HashMap<String,String> mapActivity;
    // ACTIONと遷移先Activity画面タイトルIDとの関連付け
    private HashMap<String,Integer> mapTitle;
    // ACTIONと遷移先Activity画面LayoutIDとの関連付け
    private HashMap<String,Integer> mapLayout;
    // ACTIONと有効にするバーIDとの関連付け
    private HashMap<String,TabType> mapTab;
    // 起動状態と遷移先との関連付け
    private HashMap<String,String> mapStartUpMode;

    /** ActivityFactory インスタンス取得関数
     *
     * @return インスタンス
     */
    public static ActivityFactory getInstance() {
        // The instance is created once during class initialization, before the first call can
        // return, so every caller shares one set of tables.
        return activityFactory;
    }

    /**
     * ActivityFactory コンストラクタ
     *
     */
    private ActivityFactory() {
        // ACTIONと遷移先Activity名との関連付け
        mapActivity = new HashMap<>();
        // The two TOS actions share class, title and layout, so the screen can tell them apart
        // only by PARAM_FORMID.
        mapActivity.put(ActivityFactory.ACTION_NAVI_TOS, "NaviTosActivity");
        mapActivity.put(ActivityFactory.ACTION_NAVI_TOS_WITH_MARGIN, "NaviTosActivity");
        mapActivity.put(ActivityFactory.ACTION_MY_ROUTE_LIST, "MyRouteListActivity");
        mapActivity.put(ActivityFactory.ACTION_MYROUTE_DEST, "MyRouteDestActivity");
        mapActivity.put(ActivityFactory.ACTION_MYROUTE_DETAIL, "MyRouteDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_FREE_NAVI, "FreeNaviMapActivity");
        mapActivity.put(ActivityFactory.ACTION_FREE_NAVI_LIST, "FreeNaviListActivity");
        mapActivity.put(ActivityFactory.ACTION_FREE_NAVI_DEST, "FreeNaviDestActivity");
        mapActivity.put(ActivityFactory.ACTION_FREE_NAVI_ROUTE, "FreeNaviRouteMapActivity");
        mapActivity.put(ActivityFactory.ACTION_OPTION_PRODUCT, "OptionProductActivity");
        // An empty name here is kept as an empty result by getNextActivity. An action with no key
        // at all gets CommonWebActivity instead.
        mapActivity.put(ActivityFactory.ACTION_BILLING_PURCHASE, "");
        mapActivity.put(ActivityFactory.ACTION_DISASTER_CONTROL, "DisasterControlActivity");
        mapActivity.put(ActivityFactory.ACTION_DISASTER_CONTROL_SEARCH, "DisasterControlMapActivity");
        mapActivity.put(ActivityFactory.ACTION_DISASTER_CONTROL_ROUTE, "DisasterControlMapActivity");
        mapActivity.put(ActivityFactory.ACTION_DISASTER_CONTROL_DETAIL, "DisasterControlDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_FAKE_NAVI, "FakeNaviActivity");
        mapActivity.put(ActivityFactory.ACTION_APP_END, "AppEndActivity");

        // ACTIONと遷移先Activity画面タイトルIDとの関連付け
        mapTitle = new HashMap<>();
        // NAVI_GUIDE gets its title here, while its activity and layout are registered further
        // down. The three tables are independent, so an action may appear in any subset of them.
        mapTitle.put(ActivityFactory.ACTION_NAVI_GUIDE, R.string.form_title_navi_guide);
        mapTitle.put(ActivityFactory.ACTION_NAVI_TOS, R.string.form_title_navi_tos);
        mapTitle.put(ActivityFactory.ACTION_NAVI_TOS_WITH_MARGIN, R.string.form_title_navi_tos);
        
        mapTitle.put(ActivityFactory.ACTION_MYROUTE_DEST, R.string.form_title_myroute_list);
        mapTitle.put(ActivityFactory.ACTION_MYROUTE_DETAIL, R.string.form_title_detail);
        mapTitle.put(ActivityFactory.ACTION_FREE_NAVI_LIST, R.string.form_title_spot_list);
        mapTitle.put(ActivityFactory.ACTION_FREE_NAVI_DEST, R.string.form_title_freenavi_dest);
        mapTitle.put(ActivityFactory.ACTION_OPTION_PRODUCT, R.string.form_title_option_product);
        // A stored 0 is treated the same as a missing title: getNextFormTitle skips the string
        // lookup and returns an empty string.
        mapTitle.put(ActivityFactory.ACTION_BILLING_PURCHASE, 0);
        mapTitle.put(ActivityFactory.ACTION_DISASTER_CONTROL, R.string.form_title_disaster);
        mapTitle.put(ActivityFactory.ACTION_DISASTER_CONTROL_SEARCH, R.string.form_title_disaster_search);
        mapTitle.put(ActivityFactory.ACTION_DISASTER_CONTROL_ROUTE, R.string.form_title_disaster_route);
        mapTitle.put(ActivityFactory.ACTION_DISASTER_CONTROL_DETAIL, R.string.form_title_detail);

        // These title-only entries have no mapActivity or mapLayout key, so they open
        // CommonWebActivity with form_web_layout under their title.
        mapTitle.put(ActivityFactory.ACTION_HELP, R.string.form_title_help);
        mapTitle.put(ActivityFactory.ACTION_SPOT, R.string.form_title_spot_map);
        // All three spot map ids share the same title. prepareNextFormParams separates ACTION_SPOT
        // and ACTION_SPOT2_LASTONE_MILE with the lastone-display flag.
        mapTitle.put(ActivityFactory.ACTION_SPOT2_LASTONE_MILE, R.string.form_title_spot_map);
        mapTitle.put(ActivityFactory.ACTION_SPOT_AUTOLOGIN, R.string.form_title_spot_map);
        mapTitle.put(ActivityFactory.ACTION_PRIVASY, R.string.form_title_privacy);
        mapTitle.put(ActivityFactory.ACTION_LINK_APP, R.string.form_title_link_app);

        // ACTIONと遷移先Activity画面LayoutIDとの関連付け
        mapLayout = new HashMap<>();
        // Layouts are keyed by action like the other tables. getNextFormResourceID returns
        // LAYOUT_COMMON_WEB for any action missing here.
        mapLayout.put(ActivityFactory.ACTION_NAVI_TOS, LAYOUT_NAVI_TOS);
        mapLayout.put(ActivityFactory.ACTION_NAVI_TOS_WITH_MARGIN, LAYOUT_NAVI_TOS);
        
        mapLayout.put(ActivityFactory.ACTION_MY_ROUTE_LIST, LAYOUT_LIST);
        mapLayout.put(ActivityFactory.ACTION_MYROUTE_DEST, LAYOUT_MYROUTE_DEST);
        mapLayout.put(ActivityFactory.ACTION_MYROUTE_DETAIL, LAYOUT_DETAIL);
        // The free navi map and route screens reuse the shared raster map layouts rather than
        // having their own.
        mapLayout.put(ActivityFactory.ACTION_FREE_NAVI, ActivityFactory.LAYOUT_RASTER_MAP);
        mapLayout.put(ActivityFactory.ACTION_FREE_NAVI_LIST, ActivityFactory.LAYOUT_RASTER_MAP_LIST);
        mapLayout.put(ActivityFactory.ACTION_FREE_NAVI_DEST, ActivityFactory.LAYOUT_FREE_NAVI_DEST);
        mapLayout.put(ActivityFactory.ACTION_FREE_NAVI_ROUTE, ActivityFactory.LAYOUT_RASTER_MAP_ROUTE);
        mapLayout.put(ActivityFactory.ACTION_OPTION_PRODUCT, LAYOUT_OPTION_PRODUCT);
        // Layout 0 goes with the empty class name, so the launch Bundle for this action carries a
        // zero PARAM_RESID.
        mapLayout.put(ActivityFactory.ACTION_BILLING_PURCHASE, 0);
        mapLayout.put(ActivityFactory.ACTION_DISASTER_CONTROL, LAYOUT_DISASTER_CONTROL);
        mapLayout.put(ActivityFactory.ACTION_DISASTER_CONTROL_SEARCH, LAYOUT_MAP_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_DISASTER_CONTROL_ROUTE, LAYOUT_MAP_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_DISASTER_CONTROL_DETAIL, LAYOUT_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_FAKE_NAVI, LAYOUT_FAKE_NAVI);
        mapLayout.put(ActivityFactory.ACTION_APP_END, LAYOUT_APP_END);

        // Unlike an unknown action, this key exists with an empty value, so getNextActivity
        // returns an empty string rather than falling back to CommonWebActivity.
        mapActivity.put(ActivityFactory.ACTION_DIAL, ""); // 要求側に処理があるため、Intentのみ
        mapActivity.put(ActivityFactory.ACTION_DIAL_NEED_RESULT, "");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED_WITH_CALL, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT_OPSHIST, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT_SETTING, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT_WITH_CALL, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_NEW_ENTRY_COMPLETED, "GBookNewEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_NEW_ENTRY_EDIT, "GBookNewEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_NEW_ENTRY_EDIT_WITH_AGREE, "GBookNewEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_SETTINGS, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_SETTINGS_UPDATED, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_MEMORY_DETAIL, "GMemoryDetailActivity");
        // MapDetailActivity serves three map detail actions. The layout is the same for all three,
        // and the title differs per source.
        mapActivity.put(ActivityFactory.ACTION_G_MEMORY_DETAIL_MAP, "MapDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_G_MEMORY_LIST, "GMemoryListActivity");
        mapActivity.put(ActivityFactory.ACTION_G_MEMORY_LIST_EDIT, "GMemoryListForEditActivity");
        mapActivity.put(ActivityFactory.ACTION_GO_HERE, ""); // 要求側に処理があるため、Intentのみ
        mapActivity.put(ActivityFactory.ACTION_INFORMATION, "InformationMenuActivity");
        mapActivity.put(ActivityFactory.ACTION_LOGIN, "LoginActivity");
        mapActivity.put(ActivityFactory.ACTION_LOGIN_CHECK, "LoginCheckActivity");
        // Same class as ACTION_LOGIN. mapLayout gives it a separate first-time layout.
        mapActivity.put(ActivityFactory.ACTION_LOGIN_FIRST_TIME, "LoginActivity");
        mapActivity.put(ActivityFactory.ACTION_LOGIN_SPLASH, "LoginSplashActivity");
        mapActivity.put(ActivityFactory.ACTION_LOGIN_OPERATOR, "LoginOperatorActivity");
        mapActivity.put(ActivityFactory.ACTION_MARKET, ""); // 要求側に処理があるため、Intentのみ
        mapActivity.put(ActivityFactory.ACTION_MENU, "MenuListActivity");
        mapActivity.put(ActivityFactory.ACTION_NAVI, ""); // 要求側に処理があるため、Intentのみ
        mapActivity.put(ActivityFactory.ACTION_OPS, "OpsActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_CALL_CARNAVI, "OpsCallActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE, "OpsCallActivity");
        // Routed to OpsActivity rather than OpsCallActivity, and paired further down with
        // LAYOUT_OPS.
        mapActivity.put(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE_AUTO, "OpsActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_RECEIVES, "OpsReceivesActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_RECEIVES_DEST, "OpsReceivesDestActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_RECEIVES_DEST_EDIT, "OpsReceivesDestEditActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_RECEIVES_DETAIL, "OpsReceivesDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_RECEIVES_DETAIL_MAP, "MapDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_RECEIVES_SPOT, "OpsReceivesSpotActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_RECEIVES_SPOT_MAP, "OpsReceivesSpotMapActivity");
        // Empty class name with layout 0, like the dial actions. It has no title entry.
        mapActivity.put(ActivityFactory.ACTION_REGISTER_G_MEMORY, "");
        mapActivity.put(ActivityFactory.ACTION_SPOT, "SpotMapActivity");
        // Both spot variants open SpotMapActivity; the lastone-display flag in the Bundle is the
        // only difference.
        mapActivity.put(ActivityFactory.ACTION_SPOT2_LASTONE_MILE, "SpotMapActivity");
        mapActivity.put(ActivityFactory.ACTION_SPOT_AUTOLOGIN, "SpotMapActivity");
        mapActivity.put(ActivityFactory.ACTION_SPOT_DETAIL, "SpotDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_SPOT_DETAIL_EDIT, "SpotDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_SPOT_DETAIL_MAP, "MapDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_SPOT_LIST, "SpotListActivity");
        mapActivity.put(ActivityFactory.ACTION_ZENRYOKU_GUIDE, "ZenryokuGuideActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET, "MyCarSettingTopActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY, "MyCarSettingGSecurityActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_EXPLAIN, "MyCarSettingGSecurityExplanationActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CHECK, "MyCarSettingGSecurityCheckActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_COMPLETE, "MyCarSettingGSecurityCompleteActivity");
        // The web variant of the careless notice screen. The _APP variant registered further down
        // has a dedicated activity.
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE, "MyCarSettingRemoteActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_EXPLAIN, "MyCarSettingRemoteExplanationActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_COMPLETE, "MyCarSettingRemoteCompleteActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL, "MyCarSettingRemoteCancelActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_EXPLAIN, "MyCarSettingRemoteCancelExplanationActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_COMPLETE, "MyCarSettingRemoteCancelCompleteActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_ERROR, "MyCarSettingRemoteCancelErrorActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING, "GCustomPresentSettingActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_DETAIL, "GCustomPresentSettingDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_CHECK, "GCustomPresentSettingCheckActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_COMPLETE, "GCustomPresentSettingCompleteActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_SETTING_RESERVE_CHECK, "GCustomSettingReserveCheckActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE, "GCustomSettingReserveCancelCompleteActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_ERROR, "GCustomErrorActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_EXPLAIN, "GCustomPresentSettingExplanationActivity");
        // Web-backed support address screen. ACTION_SUPPORT_ADDRESS_APP maps to the in-app
        // registration activity instead.
        mapActivity.put(ActivityFactory.ACTION_SUPPORT_ADDRESS, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_OPS_SETUP, "OpsSetupActivity");
        mapActivity.put(ActivityFactory.ACTION_DLR_SEARCH_TOP, "DlrSearchTopActivity");
        mapActivity.put(ActivityFactory.ACTION_DLR_SEARCH_NEARMAP, "DlrSearchNearMapActivity");
        mapActivity.put(ActivityFactory.ACTION_DLR_SEARCH_NEARLIST, "DlrSearchNearListActivity");
        mapActivity.put(ActivityFactory.ACTION_DLR_SEARCH_AREA, "DlrSearchAreaActivity");
        mapActivity.put(ActivityFactory.ACTION_DLR_SEARCH_PLACE, "DlrSearchPlaceActivity");
        mapActivity.put(ActivityFactory.ACTION_DLR_SEARCH_DETAIL, "DlrSearchDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_DLR_SEARCH_DETAILMAP, "DlrSearchDetailMapActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_TOP, "GCustomTopActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_HISTORY_LIST, "GCustomHistoryListActivity");
        mapActivity.put(ActivityFactory.ACTION_G_CUSTOM_HISTORY_DETAIL, "GCustomHistoryDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_SETTING_TOP, "SettingTopActivity");
        mapActivity.put(ActivityFactory.ACTION_SETTING_USE_SET, "SettingUseSetActivity");
        mapActivity.put(ActivityFactory.ACTION_SETTING_CUSTOMER_INFO, "SettingCustomerInfoActivity");
        mapActivity.put(ActivityFactory.ACTION_SETTING_PERSONAL_INFO, "SettingPersonalInfoActivity");
        mapActivity.put(ActivityFactory.ACTION_TOOLBOX_TOP, "ToolBoxTopActivity");
        // These web-backed actions all share CommonWebGLinkActivity and, in mapLayout,
        // LAYOUT_COMMON_WEB_GLINK. The title and form id are what set them apart.
        mapActivity.put(ActivityFactory.ACTION_DRIVEPLAN, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_MY_ROOT, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_TRAFFIC_INFO, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_RELATED_SITE, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_COMMON_QUESTION, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_NAVI_GUIDE, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_WHATS_NEW, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_NEWS, "CommonWebGLinkActivity");
        // Resolves to OwnersDeskActivity, the only screen on the LOD_GLINK tab.
        mapActivity.put(ActivityFactory.ACTION_OWNERS_DESK, "OwnersDeskActivity");
        mapActivity.put(ActivityFactory.ACTION_SETTING_DETAILS, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_SETTING_SUPPORT_ADLRESS, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_SETTING_ID_PASSWORD, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_SETTING_G_SECURITY_CODE, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_TOP, "MyDealerTopActivity");
        // The literal must match the real class name exactly, because getNextActivity builds the
        // name Class.forName loads from it.
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_SHOP_INFO, "MyDealerShopInfoActivit");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_SHOP_MAP, "MyDealerShopMapActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_LIST, "MyDealerMailListActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_DETAIL, "MyDealerMailDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_EDIT, "MyDealerMailEditActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_LIST, "MyDealerMailListActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_DETAIL, "MyDealerMailDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_EDIT, "MyDealerMailEditActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_NEW_MAIL, "MyDealerNewMailActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_INPUT, "MyDealerMaintenaceInputActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_CONFIRM, "MyDealerMaintenaceConfirmActivity");
        mapActivity.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_REQUEST_SUCCESS, "MyDealerMaintenaceRequestSuccessActivity");
        mapActivity.put(ActivityFactory.ACTION_REMOTE_MAINTENANCE_MAIL, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_WARNING_NOTICE, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_SECURITY_CAMERA_PAINT, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_MENU_TABLE, "MenuTableActivity");
        mapActivity.put(ActivityFactory.ACTION_SUB_MENU, "MenuSubListActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_INFO_TOP, "MyCarInfoTopActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_DETAILDE_INFO, "MyCarInfoDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_MAINTENACE_REPORT, "MyCarInfoMaintenanceReportActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_HEALTH_CHECK_REPORT, "MyCarInfoHealthCheckReportActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_WARNING_INFO, "MyCarInfoWarningInfoActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_REMOTE_CHECK, "MyCarInfoRemoteCheckActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_EXPLANATION, "MyCarInfoRemoteCheckExplanationActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_NOTICE_HISTORY, "MyCarInfoCarelessHistoryActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_DETAIL_NOTICE_HISTORY, "MyCarInfoCarelessHistoryDetailActivity");
        // Two more GBookEntryActivity variants, each given its own completed layout further down.
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED_OPS_HIST, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED_OPS_SETTING, "GBookEntryActivity");
        mapActivity.put(ActivityFactory.ACTION_CAR_FINDER_TOP, "CarFinderTopActivity");
        mapActivity.put(ActivityFactory.ACTION_CAR_FINDER_EXPLAIN, "CarFinderExplanationActivity");
        // The web variant. The _APP entries below pair the same features with dedicated
        // activities.
        mapActivity.put(ActivityFactory.ACTION_HAZARD_LAMP_ON, "CommonWebGLinkActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_HEALTH_CHECK_EXPLAIN, "MyCarInfoItemConsumablesExplanationActivity");
        mapActivity.put(ActivityFactory.ACTION_CAR_POSITION, "CarPositionActivity");
        mapActivity.put(ActivityFactory.ACTION_CAR_POSITION_DETAIL, "CarPositionDetailActivity");
        mapActivity.put(ActivityFactory.ACTION_FREE_NAVI_ROUTE2, "FreeNaviRouteMap2Activity");
        // The _APP variants are registered with their own activities and layouts but no mapTab
        // entry.
        mapActivity.put(ActivityFactory.ACTION_SUPPORT_ADDRESS_APP, "MyCarSettingRegisterSupportAddressActivity");
        mapActivity.put(ActivityFactory.ACTION_HAZARD_LAMP_ON_APP, "CarFinderTurnOnHazardActivity");
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE_APP, "MyCarSettingGSecurityCarelessNoticeActivity");

        // ACTIONと遷移先Activity画面タイトルIDとの関連付け
        mapTitle.put(ActivityFactory.ACTION_DRIVE_PLAN, R.string.form_title_drive_plan); // 【ドライブプラン】
        mapTitle.put(ActivityFactory.ACTION_EMAIL, R.string.form_title_email); // 【Eメール】
        mapTitle.put(ActivityFactory.ACTION_HDN, R.string.form_title_hdn);
        mapTitle.put(ActivityFactory.ACTION_FAQ, R.string.form_title_faq); // よくある質問
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_CANCELLATION, R.string.form_title_g_book_cancellation);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_CANCELLATION_2, R.string.form_title_g_book_cancellation_2);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED, R.string.form_title_g_book_entry_completed);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED_WITH_CALL, R.string.form_title_g_book_entry_completed);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT, R.string.form_title_g_book_entry_edit);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT_OPSHIST, R.string.form_title_g_book_entry_edit);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT_SETTING, R.string.form_title_g_book_entry_edit);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT_WITH_CALL, R.string.form_title_g_book_entry_edit);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_NEW_ENTRY_COMPLETED, R.string.form_title_g_book_entry_completed);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_NEW_ENTRY_EDIT, R.string.form_title_g_book_entry_edit);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_NEW_ENTRY_EDIT_WITH_AGREE, R.string.form_title_g_book_entry_edit);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_SETTINGS, R.string.form_title_g_book_entry_edit);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_SETTINGS_UPDATED, R.string.form_title_g_book_entry_completed);
        mapTitle.put(ActivityFactory.ACTION_G_MEMORY_DETAIL, R.string.form_title_g_memory_detail);
        // The map view keeps the same title as the G memory detail screen it comes from.
        mapTitle.put(ActivityFactory.ACTION_G_MEMORY_DETAIL_MAP, R.string.form_title_g_memory_detail);
        mapTitle.put(ActivityFactory.ACTION_G_MEMORY_LIST, R.string.form_title_g_memory_list);
        mapTitle.put(ActivityFactory.ACTION_G_MEMORY_LIST_EDIT, R.string.form_title_g_memory_list);
        mapTitle.put(ActivityFactory.ACTION_G_SECURITY, R.string.form_title_g_security);
        mapTitle.put(ActivityFactory.ACTION_HISTORY_LIST, R.string.form_title_history_list);
        mapTitle.put(ActivityFactory.ACTION_INFORMATION, R.string.form_title_information);
        mapTitle.put(ActivityFactory.ACTION_LINK, R.string.form_title_link);
        mapTitle.put(ActivityFactory.ACTION_MY_ROUTE_LIST, R.string.form_title_myroute_list);
        // This title is the only entry for ACTION_MYCAR_INFO, so that id resolves to
        // CommonWebActivity.
        mapTitle.put(ActivityFactory.ACTION_MYCAR_INFO, R.string.form_title_mycar_info);
        mapTitle.put(ActivityFactory.ACTION_NEWS, R.string.form_title_news);
        mapTitle.put(ActivityFactory.ACTION_OPS, R.string.form_title_ops);
        mapTitle.put(ActivityFactory.ACTION_OPS_CALL_CARNAVI, R.string.form_title_ops);
        mapTitle.put(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE, R.string.form_title_ops);
        mapTitle.put(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE_AUTO, R.string.form_title_ops);
        // The receives list, dest and dest edit screens share one title; the detail and spot pairs
        // each share another.
        mapTitle.put(ActivityFactory.ACTION_OPS_RECEIVES, R.string.form_title_ops_receives);
        mapTitle.put(ActivityFactory.ACTION_OPS_RECEIVES_DEST, R.string.form_title_ops_receives);
        mapTitle.put(ActivityFactory.ACTION_OPS_RECEIVES_DEST_EDIT, R.string.form_title_ops_receives);
        mapTitle.put(ActivityFactory.ACTION_OPS_RECEIVES_DETAIL, R.string.form_title_ops_receives_detail);
        mapTitle.put(ActivityFactory.ACTION_OPS_RECEIVES_DETAIL_MAP, R.string.form_title_ops_receives_detail);
        mapTitle.put(ActivityFactory.ACTION_OPS_RECEIVES_SPOT, R.string.form_title_ops_receives_spot);
        mapTitle.put(ActivityFactory.ACTION_OPS_RECEIVES_SPOT_MAP, R.string.form_title_ops_receives_spot);
        mapTitle.put(ActivityFactory.ACTION_SETTINGS_LOGIN_SIMPLE, R.string.form_title_settings_login_simple);
        mapTitle.put(ActivityFactory.ACTION_SMART_G_BOOK_CANCELLATION, R.string.form_title_smart_g_book_cancellation);
        mapTitle.put(ActivityFactory.ACTION_SPOT_DETAIL, R.string.form_title_spot_detail);
        mapTitle.put(ActivityFactory.ACTION_SPOT_DETAIL_EDIT, R.string.form_title_spot_detail);
        mapTitle.put(ActivityFactory.ACTION_SPOT_DETAIL_MAP, R.string.form_title_spot_detail);
        mapTitle.put(ActivityFactory.ACTION_SPOT_LIST, R.string.form_title_spot_list);
        mapTitle.put(ActivityFactory.ACTION_TIMO, R.string.form_title_timo);
        mapTitle.put(ActivityFactory.ACTION_TRAFFIC, R.string.form_title_traffic);
        mapTitle.put(ActivityFactory.ACTION_ZENRYOKU_GUIDE, R.string.form_title_zenryoku);
        mapTitle.put(ActivityFactory.ACTION_WHATS_NEW, R.string.form_title_whats_new);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET, R.string.form_title_mycar_setup);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY, R.string.form_title_g_security);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_EXPLAIN, R.string.form_title_explanation);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CHECK, R.string.form_title_g_security_check);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_COMPLETE, R.string.form_title_compl_of_g_security);
        // Both careless notice variants show this title.
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE, R.string.form_title_suspend_carelessly_notice);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE, R.string.form_title_remote_op);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_EXPLAIN, R.string.form_title_explanation);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_COMPLETE, R.string.form_title_compl_of_remote_op);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL, R.string.form_title_remote_op_cancel);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_EXPLAIN, R.string.form_title_explanation);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_COMPLETE, R.string.form_title_cancel_of_remote_op);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_ERROR, R.string.form_title_returned_remote_op);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_DETAIL, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_CHECK, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_COMPLETE, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_SETTING_RESERVE_CHECK, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_ERROR, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_EXPLAIN, R.string.form_title_explanation);
        mapTitle.put(ActivityFactory.ACTION_SUPPORT_ADDRESS, R.string.form_title_setup_of_notice_place);
        mapTitle.put(ActivityFactory.ACTION_OPS_SETUP, R.string.form_title_ops_setup);
        mapTitle.put(ActivityFactory.ACTION_DLR_SEARCH_TOP, R.string.form_title_search_of_dealer);
        mapTitle.put(ActivityFactory.ACTION_DLR_SEARCH_NEARMAP, R.string.form_title_nearby_dealer);
        mapTitle.put(ActivityFactory.ACTION_DLR_SEARCH_NEARLIST, R.string.form_title_nearby_dealer);
        mapTitle.put(ActivityFactory.ACTION_DLR_SEARCH_AREA, R.string.form_title_search_of_place_list);
        mapTitle.put(ActivityFactory.ACTION_DLR_SEARCH_PLACE, R.string.form_title_selected_area_name);
        mapTitle.put(ActivityFactory.ACTION_DLR_SEARCH_DETAIL, R.string.form_title_store_info);
        mapTitle.put(ActivityFactory.ACTION_DLR_SEARCH_DETAILMAP, R.string.form_title_selected_area_name);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_TOP, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_HISTORY_LIST, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_G_CUSTOM_HISTORY_DETAIL, R.string.form_title_g_customize);
        mapTitle.put(ActivityFactory.ACTION_SETTING_TOP, R.string.form_title_settings_list);
        mapTitle.put(ActivityFactory.ACTION_SETTING_USE_SET, R.string.form_title_settings);
        mapTitle.put(ActivityFactory.ACTION_SETTING_CUSTOMER_INFO, R.string.form_title_customer);
        mapTitle.put(ActivityFactory.ACTION_SETTING_PERSONAL_INFO, R.string.form_title_customer_privacy);
        mapTitle.put(ActivityFactory.ACTION_SETTING_DETAILS, R.string.form_title_customer_statement);
        mapTitle.put(ActivityFactory.ACTION_SETTING_SUPPORT_ADLRESS, R.string.form_title_customer_support);
        mapTitle.put(ActivityFactory.ACTION_SETTING_ID_PASSWORD, R.string.form_title_customer_id);
        mapTitle.put(ActivityFactory.ACTION_SETTING_G_SECURITY_CODE, R.string.form_title_customer_pin);
        mapTitle.put(ActivityFactory.ACTION_TOOLBOX_TOP, R.string.form_title_tool_box);
        // Web-backed actions get titles here that match their CommonWebGLinkActivity entries.
        mapTitle.put(ActivityFactory.ACTION_DRIVEPLAN, R.string.form_title_drive_plan);
        mapTitle.put(ActivityFactory.ACTION_MY_ROOT, R.string.form_title_myroute_list);
        mapTitle.put(ActivityFactory.ACTION_TRAFFIC_INFO, R.string.form_title_traffic);
        mapTitle.put(ActivityFactory.ACTION_RELATED_SITE, R.string.form_title_link);
        mapTitle.put(ActivityFactory.ACTION_COMMON_QUESTION, R.string.form_title_faq);
        mapTitle.put(ActivityFactory.ACTION_ODEKAKE, R.string.form_title_odekake);
        mapTitle.put(ActivityFactory.ACTION_OWNERS_DESK, R.string.form_title_lexus_operator_service);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_TOP, R.string.form_title_my_dealer);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_SHOP_INFO, R.string.form_title_store_info);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_SHOP_MAP, R.string.form_title_store_info);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_LIST, R.string.form_title_d_mail_recv);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_DETAIL, R.string.form_title_d_mail_recv);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_EDIT, R.string.form_title_d_mail_recv);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_LIST, R.string.form_title_d_mail_send);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_DETAIL, R.string.form_title_d_mail_send);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_EDIT, R.string.form_title_d_mail_send);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_NEW_MAIL, R.string.form_title_d_mail_new);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_INPUT, R.string.form_title_check_reservation);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_CONFIRM, R.string.form_title_check_reservation);
        mapTitle.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_REQUEST_SUCCESS, R.string.form_title_check_reservation);
        mapTitle.put(ActivityFactory.ACTION_REMOTE_MAINTENANCE_MAIL, R.string.form_title_remote_maintenance_mail);
        mapTitle.put(ActivityFactory.ACTION_WARNING_NOTICE, R.string.form_title_warning_notice);
        mapTitle.put(ActivityFactory.ACTION_SECURITY_CAMERA_PAINT, R.string.form_title_security_camera_paint);
        mapTitle.put(ActivityFactory.ACTION_SUB_MENU, R.string.form_title_application);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_INFO_TOP, R.string.form_title_mycar_info_top);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_DETAILDE_INFO, R.string.form_title_detailed_info);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_MAINTENACE_REPORT, R.string.form_title_maintenance_report);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_HEALTH_CHECK_REPORT, R.string.form_title_health_check_report);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_WARNING_INFO, R.string.form_title_warning_info);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_REMOTE_CHECK, R.string.form_title_remote_check);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_EXPLANATION, R.string.form_title_explanation);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_NOTICE_HISTORY, R.string.form_title_notice_history);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_DETAIL_NOTICE_HISTORY, R.string.form_title_detail_notice_history);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED_OPS_HIST, R.string.form_title_g_book_entry_completed);
        mapTitle.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED_OPS_SETTING, R.string.form_title_g_book_entry_completed);
        mapTitle.put(ActivityFactory.ACTION_CAR_FINDER_TOP, R.string.form_title_car_finder);
        mapTitle.put(ActivityFactory.ACTION_CAR_FINDER_EXPLAIN, R.string.form_title_explanation);
        mapTitle.put(ActivityFactory.ACTION_HAZARD_LAMP_ON, R.string.form_title_hazard_lamp_on);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_HEALTH_CHECK_EXPLAIN, R.string.form_title_explanation);
        mapTitle.put(ActivityFactory.ACTION_CAR_POSITION, R.string.form_title_detected_car_position);
        mapTitle.put(ActivityFactory.ACTION_CAR_POSITION_DETAIL, R.string.form_title_car_position_detail);
        mapTitle.put(ActivityFactory.ACTION_G_MY_HELP, R.string.form_title_g_my_help);
        // The in-app support address screen uses the customer support title rather than the notice
        // place title of ACTION_SUPPORT_ADDRESS.
        mapTitle.put(ActivityFactory.ACTION_SUPPORT_ADDRESS_APP, R.string.form_title_customer_support);
        mapTitle.put(ActivityFactory.ACTION_HAZARD_LAMP_ON_APP, R.string.form_title_hazard_lamp_on);
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE_APP, R.string.form_title_suspend_carelessly_notice);

        // ACTIONと遷移先Activity画面LayoutIDとの関連付け
        mapLayout.put(ActivityFactory.ACTION_DIAL, 0); // 要求側に処理があるため、Intentのみ
        mapLayout.put(ActivityFactory.ACTION_DIAL_NEED_RESULT, 0);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED, LAYOUT_G_BOOK_ENTRY_COMPLETED);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED_WITH_CALL, LAYOUT_G_BOOK_ENTRY_COMPLETED_WITH_CALL);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT, LAYOUT_G_BOOK_ENTRY_EDIT);
        // All G-Book edit variants share LAYOUT_G_BOOK_ENTRY_EDIT.
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT_OPSHIST, LAYOUT_G_BOOK_ENTRY_EDIT);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT_SETTING, LAYOUT_G_BOOK_ENTRY_EDIT);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT_WITH_CALL, LAYOUT_G_BOOK_ENTRY_EDIT);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_NEW_ENTRY_COMPLETED, LAYOUT_G_BOOK_NEW_ENTRY_COMPLETED);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_NEW_ENTRY_EDIT, LAYOUT_G_BOOK_NEW_ENTRY_EDIT);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_NEW_ENTRY_EDIT_WITH_AGREE, LAYOUT_G_BOOK_NEW_ENTRY_EDIT);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_SETTINGS, LAYOUT_G_BOOK_ENTRY_EDIT);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_SETTINGS_UPDATED, LAYOUT_G_BOOK_SETTINGS_UPDATED);
        mapLayout.put(ActivityFactory.ACTION_G_MEMORY_DETAIL, LAYOUT_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_G_MEMORY_DETAIL_MAP, LAYOUT_MAP_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_G_MEMORY_LIST, LAYOUT_LIST_EDIT);
        mapLayout.put(ActivityFactory.ACTION_G_MEMORY_LIST_EDIT, LAYOUT_LIST_EDIT);
        mapLayout.put(ActivityFactory.ACTION_GO_HERE, 0); // 要求側に処理があるため、Intentのみ
        mapLayout.put(ActivityFactory.ACTION_INFORMATION, LAYOUT_LIST);
        mapLayout.put(ActivityFactory.ACTION_LOGIN, LAYOUT_LOGIN);
        mapLayout.put(ActivityFactory.ACTION_LOGIN_CHECK, LAYOUT_LOGIN_CHECK);
        mapLayout.put(ActivityFactory.ACTION_LOGIN_FIRST_TIME, LAYOUT_LOGIN_FIRST_TIME);
        mapLayout.put(ActivityFactory.ACTION_LOGIN_SPLASH, LAYOUT_LOGIN_SPLASH);
        mapLayout.put(ActivityFactory.ACTION_LOGIN_OPERATOR, LAYOUT_LOGIN_OPERATOR);
        mapLayout.put(ActivityFactory.ACTION_MARKET, 0); // 要求側に処理があるため、Intentのみ
        mapLayout.put(ActivityFactory.ACTION_MENU, LAYOUT_MENU);
        mapLayout.put(ActivityFactory.ACTION_NAVI, 0); // 要求側に処理があるため、Intentのみ
        mapLayout.put(ActivityFactory.ACTION_OPS, LAYOUT_OPS);
        mapLayout.put(ActivityFactory.ACTION_OPS_CALL_CARNAVI, LAYOUT_OPS_CALL_CARNAVI);
        mapLayout.put(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE, LAYOUT_OPS_CALL_SMARTPHONE);
        mapLayout.put(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE_AUTO, LAYOUT_OPS);
        mapLayout.put(ActivityFactory.ACTION_OPS_RECEIVES, LAYOUT_LIST);
        // The dest and dest edit actions share one layout, though they resolve to different
        // activities.
        mapLayout.put(ActivityFactory.ACTION_OPS_RECEIVES_DEST, LAYOUT_OPS_RECEIVES_DEST_EDIT);
        mapLayout.put(ActivityFactory.ACTION_OPS_RECEIVES_DEST_EDIT, LAYOUT_OPS_RECEIVES_DEST_EDIT);
        mapLayout.put(ActivityFactory.ACTION_OPS_RECEIVES_DETAIL, LAYOUT_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_OPS_RECEIVES_DETAIL_MAP, LAYOUT_MAP_DETAIL);
        // The receives spot list reuses LAYOUT_LIST_EDIT, as the G memory lists do.
        mapLayout.put(ActivityFactory.ACTION_OPS_RECEIVES_SPOT, LAYOUT_LIST_EDIT);
        mapLayout.put(ActivityFactory.ACTION_OPS_RECEIVES_SPOT_MAP, LAYOUT_OPS_RECEIVES_SPOT_MAP);
        mapLayout.put(ActivityFactory.ACTION_REGISTER_G_MEMORY, 0);
        mapLayout.put(ActivityFactory.ACTION_SPOT, LAYOUT_RASTER_MAP);
        mapLayout.put(ActivityFactory.ACTION_SPOT2_LASTONE_MILE, LAYOUT_RASTER_MAP);
        mapLayout.put(ActivityFactory.ACTION_SPOT_AUTOLOGIN, LAYOUT_RASTER_MAP);
        mapLayout.put(ActivityFactory.ACTION_SPOT_DETAIL, LAYOUT_DETAIL);
        // Editing a spot switches only the layout; the activity stays SpotDetailActivity.
        mapLayout.put(ActivityFactory.ACTION_SPOT_DETAIL_EDIT, LAYOUT_DETAIL_EDIT);
        mapLayout.put(ActivityFactory.ACTION_SPOT_DETAIL_MAP, LAYOUT_MAP_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_SPOT_LIST, LAYOUT_RASTER_MAP_LIST);
        mapLayout.put(ActivityFactory.ACTION_ZENRYOKU_GUIDE, LAYOUT_ZENRYOKU_GUIDE);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET, LAYOUT_MYCAR_SET);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY, LAYOUT_MYCAR_SET_GSECURITY);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_EXPLAIN, LAYOUT_MYCAR_SET_GSECURITY_EXPLAIN);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CHECK, LAYOUT_MYCAR_SET_GSECURITY_CHECK);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_COMPLETE, LAYOUT_MYCAR_SET_GSECURITY_COMPLETE);
        // Web-backed screens are given LAYOUT_COMMON_WEB_GLINK explicitly. Without an entry they
        // would get LAYOUT_COMMON_WEB.
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE, LAYOUT_MYCAR_SET_REMOTE);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_EXPLAIN, LAYOUT_MYCAR_SET_REMOTE_EXPLAIN);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_COMPLETE, LAYOUT_MYCAR_SET_REMOTE_COMPLETE);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL, LAYOUT_MYCAR_SET_REMOTE_CANCEL);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_EXPLAIN, LAYOUT_MYCAR_SET_REMOTE_CANCEL_EXPLAIN);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_COMPLETE, LAYOUT_MYCAR_SET_REMOTE_CANCEL_COMPLETE);
        // Same completion layout as the cancel complete and remote complete screens.
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_ERROR, LAYOUT_MYCAR_SET_REMOTE_CANCEL_ERROR);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING, LAYOUT_G_CUSTOM_PRESENT_SETTING);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_DETAIL, LAYOUT_G_CUSTOM_PRESENT_SETTING_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_CHECK, LAYOUT_G_CUSTOM_PRESENT_SETTING_CHECK);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_COMPLETE, LAYOUT_G_CUSTOM_PRESENT_SETTING_COMPLETE);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_SETTING_RESERVE_CHECK, LAYOUT_G_CUSTOM_SETTING_RESERVE_CHECK);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE, LAYOUT_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_ERROR, LAYOUT_G_CUSTOM_ERROR);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_EXPLAIN, LAYOUT_G_CUSTOM_EXPLAIN);
        mapLayout.put(ActivityFactory.ACTION_SUPPORT_ADDRESS, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_OPS_SETUP, LAYOUT_OPS_SETUP);
        mapLayout.put(ActivityFactory.ACTION_DLR_SEARCH_TOP, LAYOUT_DLR_SEARCH_TOP);
        mapLayout.put(ActivityFactory.ACTION_DLR_SEARCH_NEARMAP, LAYOUT_DLR_SEARCH_NEARMAP);
        mapLayout.put(ActivityFactory.ACTION_DLR_SEARCH_NEARLIST, LAYOUT_DLR_SEARCH_NEARLIST);
        mapLayout.put(ActivityFactory.ACTION_DLR_SEARCH_AREA, LAYOUT_DLR_SEARCH_AREA);
        mapLayout.put(ActivityFactory.ACTION_DLR_SEARCH_PLACE, LAYOUT_DLR_SEARCH_PLACE);
        mapLayout.put(ActivityFactory.ACTION_DLR_SEARCH_DETAIL, LAYOUT_DLR_SEARCH_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_DLR_SEARCH_DETAILMAP, LAYOUT_DLR_SEARCH_DETAILMAP);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_TOP, LAYOUT_G_CUSTOM_TOP);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_HISTORY_LIST, LAYOUT_G_CUSTOM_HISTORY_LIST);
        mapLayout.put(ActivityFactory.ACTION_G_CUSTOM_HISTORY_DETAIL, LAYOUT_G_CUSTOM_HISTORY_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_SETTING_TOP, LAYOUT_SETTING_TOP);
        mapLayout.put(ActivityFactory.ACTION_SETTING_USE_SET, LAYOUT_SETTING_USE_SET);
        mapLayout.put(ActivityFactory.ACTION_SETTING_CUSTOMER_INFO, LAYOUT_SETTING_CUSTOMER_INFO);
        mapLayout.put(ActivityFactory.ACTION_SETTING_PERSONAL_INFO, LAYOUT_SETTING_PERSONAL_INFO);
        // Web-backed settings pages share LAYOUT_COMMON_WEB_GLINK.
        mapLayout.put(ActivityFactory.ACTION_SETTING_DETAILS, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_SETTING_SUPPORT_ADLRESS, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_SETTING_ID_PASSWORD, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_SETTING_G_SECURITY_CODE, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_TOOLBOX_TOP, LAYOUT_TOOLBOX_TOP);
        mapLayout.put(ActivityFactory.ACTION_DRIVEPLAN, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_MY_ROOT, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_TRAFFIC_INFO, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_RELATED_SITE, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_COMMON_QUESTION, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_NAVI_GUIDE, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_WHATS_NEW, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_NEWS, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_OWNERS_DESK, LAYOUT_OWNERS_DESK);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_TOP, LAYOUT_MYDEALER_TOP);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_SHOP_INFO, LAYOUT_MYDEALER_SHOP_INFO);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_SHOP_MAP, LAYOUT_MYDEALER_SHOP_MAP);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_LIST, LAYOUT_MYDEALER_DMAIL_LIST);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_DETAIL, LAYOUT_MYDEALER_DMAIL_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_EDIT, LAYOUT_MYDEALER_DMAIL_EDIT);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_LIST, LAYOUT_MYDEALER_DMAIL_LIST);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_DETAIL, LAYOUT_MYDEALER_DMAIL_DETAIL);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_EDIT, LAYOUT_MYDEALER_DMAIL_EDIT);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_NEW_MAIL, LAYOUT_MYDEALER_NEW_DMAIL);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_INPUT, LAYOUT_MYDEALER_MAINTENACE_INPUT);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_CONFIRM, LAYOUT_MYDEALER_MAINTENACE_CONFIRM);
        mapLayout.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_REQUEST_SUCCESS, LAYOUT_MYDEALER_MAINTENACE_REQUEST_SUCCESS);
        mapLayout.put(ActivityFactory.ACTION_REMOTE_MAINTENANCE_MAIL, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_WARNING_NOTICE, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_SECURITY_CAMERA_PAINT, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_MENU_TABLE, LAYOUT_MENU_TABLE);
        mapLayout.put(ActivityFactory.ACTION_SUB_MENU, LAYOUT_SUB_MENU);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_INFO_TOP, LAYOUT_MYCAR_INFO);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_DETAILDE_INFO, LAYOUT_MYCAR_DETAILDE_INFO);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_MAINTENACE_REPORT, LAYOUT_MYCAR_MAINTENACE_REPORT);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_HEALTH_CHECK_REPORT, LAYOUT_MYCAR_HEALTH_CHECK_REPORT);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_WARNING_INFO, LAYOUT_MYCAR_WARNING_INFO);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_REMOTE_CHECK, LAYOUT_MYCAR_REMOTE_CHECK);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_EXPLANATION, LAYOUT_MYCAR_EXPLANATION);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_NOTICE_HISTORY, LAYOUT_MYCAR_NOTICE_HISTORY);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_DETAIL_NOTICE_HISTORY, LAYOUT_MYCAR_DETAIL_NOTICE_HISTORY);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED_OPS_HIST, LAYOUT_G_BOOK_ENTRY_COMPLETED_OPS_HIST);
        mapLayout.put(ActivityFactory.ACTION_G_BOOK_ENTRY_COMPLETED_OPS_SETTING, LAYOUT_G_BOOK_ENTRY_COMPLETED_OPS_SETTING);
        mapLayout.put(ActivityFactory.ACTION_CAR_FINDER_TOP, LAYOUT_CAR_FINDER_TOP);
        mapLayout.put(ActivityFactory.ACTION_CAR_FINDER_EXPLAIN, LAYOUT_CAR_FINDER_EXPLAIN);
        mapLayout.put(ActivityFactory.ACTION_HAZARD_LAMP_ON, LAYOUT_COMMON_WEB_GLINK);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_HEALTH_CHECK_EXPLAIN, LAYOUT_MYCAR_HEALTH_CHECK_EXPLAIN);
        mapLayout.put(ActivityFactory.ACTION_CAR_POSITION, LAYOUT_CAR_POSITION);
        mapLayout.put(ActivityFactory.ACTION_CAR_POSITION_DETAIL, LAYOUT_CAR_POSITION_DETAIL);
        // ROUTE2 reuses the route map layout of ACTION_FREE_NAVI_ROUTE.
        mapLayout.put(ActivityFactory.ACTION_FREE_NAVI_ROUTE2, LAYOUT_RASTER_MAP_ROUTE);
        mapLayout.put(ActivityFactory.ACTION_SUPPORT_ADDRESS_APP, LAYOUT_MYCAR_SET_REGISTER_SUPPORT_ADDRESS);
        mapLayout.put(ActivityFactory.ACTION_HAZARD_LAMP_ON_APP, LAYOUT_CAR_FINDER_TURN_ON_HAZARD);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE_APP, LAYOUT_MYCAR_SET_GSECURITY_CARELESS_NOTICE);

        // ACTIONと有効にするバーIDとの関連付け
        mapTab = new HashMap<>();
        // OPS entries are stored, but setTabMenuSelected has no case for TabType.OPS, so no button
        // is selected for them.
        mapTab.put(ActivityFactory.ACTION_OPS, TabType.OPS);
        mapTab.put(ActivityFactory.ACTION_OPS_CALL_CARNAVI, TabType.OPS);
        mapTab.put(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE, TabType.OPS);
        mapTab.put(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE_AUTO, TabType.OPS);
        // Same as OPS: TabType.SPOT falls to the default branch in setTabMenuSelected.
        mapTab.put(ActivityFactory.ACTION_SPOT, TabType.SPOT);
        mapTab.put(ActivityFactory.ACTION_SPOT_AUTOLOGIN, TabType.SPOT);
        mapTab.put(ActivityFactory.ACTION_SPOT_DETAIL, TabType.SPOT);
        mapTab.put(ActivityFactory.ACTION_SPOT_DETAIL_EDIT, TabType.SPOT);
        mapTab.put(ActivityFactory.ACTION_SPOT_DETAIL_MAP, TabType.SPOT);
        mapTab.put(ActivityFactory.ACTION_SPOT_LIST, TabType.SPOT);


        // The three menu screens select the GLink_ButtonMenu button.
        mapTab.put(ActivityFactory.ACTION_SUB_MENU, TabType.MENU_GLINK);
        mapTab.put(ActivityFactory.ACTION_MENU_TABLE, TabType.MENU_GLINK);
        mapTab.put(ActivityFactory.ACTION_MENU, TabType.MENU_GLINK);
        // Mycar info screens select GLink_ButtonMyCarInfo.
        mapTab.put(ActivityFactory.ACTION_MYCAR_INFO_TOP, TabType.MYCARINFO_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_DETAILDE_INFO, TabType.MYCARINFO_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_MAINTENACE_REPORT, TabType.MYCARINFO_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_HEALTH_CHECK_REPORT, TabType.MYCARINFO_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_WARNING_INFO, TabType.MYCARINFO_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_REMOTE_CHECK, TabType.MYCARINFO_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_EXPLANATION, TabType.MYCARINFO_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_NOTICE_HISTORY, TabType.MYCARINFO_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_DETAIL_NOTICE_HISTORY, TabType.MYCARINFO_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_HEALTH_CHECK_EXPLAIN, TabType.MYCARINFO_GLINK);
        // Mycar setting screens, including the explanation screens, select GLink_ButtonMyCarSet.
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_CHARGE_EXPLAIN, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_AIRCON_EXPLAIN, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_EXPLAIN, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CHECK, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_COMPLETE, TabType.MYCARSET_GLINK);
        // This action has a tab entry but no activity, title or layout entry.
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_SUPPORT_ADDRESS, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_GSECURITY_CARELESS_NOTICE, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_EXPLAIN, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_COMPLETE, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_EXPLAIN, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_COMPLETE, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_CANCEL_ERROR, TabType.MYCARSET_GLINK);
        // The G_CUSTOM screens are grouped under the mycar setting tab rather than a tab of their
        // own.
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_TOP, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_DETAIL, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_CHECK, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_PRESENT_SETTING_COMPLETE, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_SETTING_RESERVE_CHECK, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_SETTING_RESERVE_CANCEL_COMPLETE, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_ERROR, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_EXPLAIN, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_HISTORY_LIST, TabType.MYCARSET_GLINK);
        mapTab.put(ActivityFactory.ACTION_G_CUSTOM_HISTORY_DETAIL, TabType.MYCARSET_GLINK);



        // My dealer screens select GLink_ButtonMyDealer.
        mapTab.put(ActivityFactory.ACTION_MYDEAL_TOP, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_SHOP_INFO, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_SHOP_MAP, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_LIST, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_DETAIL, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_RECEIVE_MAIL_EDIT, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_LIST, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_DETAIL, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_SEND_MAIL_EDIT, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_NEW_MAIL, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_INPUT, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_CONFIRM, TabType.MYDEALER_GLINK);
        mapTab.put(ActivityFactory.ACTION_MYDEAL_MAINTENACE_REQUEST_SUCCESS, TabType.MYDEALER_GLINK);
        // Has a tab entry only, so it opens CommonWebActivity while marking the dealer tab.
        mapTab.put(ActivityFactory.ACTION_READ_MORE_GMAIL, TabType.MYDEALER_GLINK);
        // Selects GLink_ButtonLod.
        mapTab.put(ActivityFactory.ACTION_OWNERS_DESK, TabType.LOD_GLINK);
        // Settings screens select GLink_ButtonSetting. ACTION_TOOLBOX_TOP has no entry, so it
        // selects no button.
        mapTab.put(ActivityFactory.ACTION_SETTING_TOP, TabType.SETTING_GLINK);
        mapTab.put(ActivityFactory.ACTION_SETTING_USE_SET, TabType.SETTING_GLINK);
        mapTab.put(ActivityFactory.ACTION_SETTING_CUSTOMER_INFO, TabType.SETTING_GLINK);
        mapTab.put(ActivityFactory.ACTION_SETTING_PERSONAL_INFO, TabType.SETTING_GLINK);
        mapTab.put(ActivityFactory.ACTION_SETTING_DETAILS, TabType.SETTING_GLINK);
        mapTab.put(ActivityFactory.ACTION_SETTING_SUPPORT_ADLRESS, TabType.SETTING_GLINK);
        mapTab.put(ActivityFactory.ACTION_SETTING_ID_PASSWORD, TabType.SETTING_GLINK);
        mapTab.put(ActivityFactory.ACTION_SETTING_G_SECURITY_CODE, TabType.SETTING_GLINK);

        // 起動状態と遷移先との関連付け
        mapStartUpMode = new HashMap<>();

        // Three operator modes (operatortop, operator, opehistory) all start at ACTION_OPS. Only
        // opehistory-service goes straight to the receives list.
        mapStartUpMode.put(ActivityFactory.STARTUP_MODE_OPS, ActivityFactory.ACTION_OPS);
        mapStartUpMode.put(ActivityFactory.STARTUP_MODE_OPS_OLD, ActivityFactory.ACTION_OPS);
        mapStartUpMode.put(ActivityFactory.STARTUP_MODE_OPS_RECEIVES, ActivityFactory.ACTION_OPS);
        // The service-triggered history mode opens the receives list directly.
        mapStartUpMode.put(ActivityFactory.STARTUP_MODE_OPS_RECEIVES_SERVICE, ActivityFactory.ACTION_OPS_RECEIVES);
        // Navigate-by-uri maps to the intent-only GO_HERE action.
        mapStartUpMode.put(ActivityFactory.STARTUP_MODE_NAVI_NAVIGATE_URI, ActivityFactory.ACTION_GO_HERE);
        // Remote-mail mode opens the maintenance report screen.
        mapStartUpMode.put(ActivityFactory.STARTUP_MODE_REMOTE_MAIL, ActivityFactory.ACTION_MYCAR_MAINTENACE_REPORT);
        // Detail mode opens the spot detail screen.
        mapStartUpMode.put(ActivityFactory.STARTUP_MODE_DETAIL, ActivityFactory.ACTION_SPOT_DETAIL);
        // The jam-push mode maps to an action with no activity entry.
        mapStartUpMode.put(ActivityFactory.STARTUP_MODE_NAVI_JAM_PUSH, ActivityFactory.ACTION_NAVI_JAM_PUSH);

        // リモートエアコン・充電
        mapActivity.put(ActivityFactory.ACTION_REMOTE_AIR_CONDITIONER, "RemoteAirConditionerActivity");
        mapTitle.put(ActivityFactory.ACTION_REMOTE_AIR_CONDITIONER, R.string.form_title_remote_air_conditioner);
        mapActivity.put(ActivityFactory.ACTION_CHARGE_INFORMATION, "ChargeInformationActivity");
        mapTitle.put(ActivityFactory.ACTION_CHARGE_INFORMATION, R.string.form_title_charge_information);
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_CHARGE, "MyCarSettingChargeActivity");
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_CHARGE, R.string.form_title_charge_setting);
        mapActivity.put(ActivityFactory.ACTION_REMOTE_AIRCON_SETTING, "MyCarSettingRemoteAirconActivity");
        mapTitle.put(ActivityFactory.ACTION_REMOTE_AIRCON_SETTING, R.string.form_title_remote_aircon_setting);

        mapLayout.put(ActivityFactory.ACTION_REMOTE_AIR_CONDITIONER, LAYOUT_REMOTE_AIR_CONDITIONER);
        mapLayout.put(ActivityFactory.ACTION_CHARGE_INFORMATION, LAYOUT_CHARGE_INFORMATION);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_CHARGE, LAYOUT_CHARGE_SETTING);
        mapLayout.put(ActivityFactory.ACTION_REMOTE_AIRCON_SETTING, LAYOUT_REMOTE_AIRCON_SETTING);

        // 充電設定・リモートエアコンの説明
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_CHARGE_EXPLAIN,
                "MyCarSettingChargeExplanationActivity");
        // Each explanation action needs all three entries. Leaving out the activity would send it
        // to CommonWebActivity, and leaving out the layout would give it LAYOUT_COMMON_WEB.
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_CHARGE_EXPLAIN, R.string.form_title_explanation);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_CHARGE_EXPLAIN,
                LAYOUT_MYCAR_SET_CHARGE_EXPLAIN);
        mapActivity.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_AIRCON_EXPLAIN,
                "MyCarSettingRemoteAirconExplanationActivity");
        mapTitle.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_AIRCON_EXPLAIN, R.string.form_title_explanation);
        mapLayout.put(ActivityFactory.ACTION_MYCAR_SET_REMOTE_AIRCON_EXPLAIN,
                LAYOUT_MYCAR_SET_REMOTE_AIRCON_EXPLAIN);

    }

    /** 次Activityを生成するための、遷移先Activityのクラス名を取得する。
     *
     * @param formItem フォームアイテム
     * @return 遷移先Activityのクラス名（遷移先がない場合は空文字）
     */
    public String getNextActivity(final FormItem formItem) {
        // Resolves the action to a fully qualified class name. A null action gives an empty
        // result, and an action mapped to an empty name stays empty. An action with no entry gives
        // CommonWebActivity. Example: "spot" gives
        // "jp.co.alridor.smartGLINK.activity.SpotMapActivity", while "dial" gives an empty
        // string.
        String result = "";
        // ACTIONと遷移先Activity名との関連付けを参照し、一致するものの遷移先Activity名を取得する
        final String action = formItem.getAction();
        if (action != null) {
            // The constructor stores only non-null literals, so a null here means the action has
            // no entry at all.
            String activityName = mapActivity.get(action);
            if (activityName == null) {
                activityName = ACTIVITY_COMMON_WEB;
            }
            result = activityName;
        }
        // A wrong literal in mapActivity does not fail here. It surfaces only when gotoNextForm
        // calls Class.forName and logs the ClassNotFoundException.
        if (!result.equals("")) {
            result = PACKAGE_ACTIVITIES + result;
        }

        return result;
    }

    /** 次Activityを生成するための、ACTION(=FormID)を取得する。
     *
     * @param formItem フォームアイテム
     * @return FormID
     */
    public String getNextFormId(final FormItem formItem) {
        // Returns the action unchanged, and null if the FormItem has none. prepareNextFormParams
        // relies on it being non-null.
        return formItem.getAction();
    }

    /** 次Activityを生成するための、画面タイトルを取得する。
     *
     * @param formItem フォームアイテム
     * @return 画面タイトル
     */
    public String getNextFormTitle(final FormItem formItem) {
        // Returns an empty string when there is no action, no entry, or a stored 0.
        String result = "";
        // ACTIONと遷移先Activity画面タイトルIDとの関連付けを参照し、一致するもののタイトルIDを取得する
        final String action = formItem.getAction();
        int titleId = 0;
        // The null check on the boxed Integer must come before the assignment, because unboxing a
        // missing entry would throw NullPointerException.
        if ((action != null) && (mapTitle.get(action) != null)) {
            titleId = mapTitle.get(action);
        }
        // Example: ACTION_BILLING_PURCHASE stores 0, so no resource lookup happens and the result
        // stays empty.
        if (titleId != 0) {
            // Resolves the id through the application context, so the text follows the device
            // locale at call time.
            result = AppMain.getApp().getString(titleId);
        }

        return result;
    }

    /** 次Activityを生成するための、遷移先Activity画面LayoutIDを取得する。
     *
     * @param formItem フォームアイテム
     * @return LayoutID
     */
    public int getNextFormResourceID(final FormItem formItem) {
        // Stays 0 when the action is null, so a null action yields neither a layout nor a class.
        int NextFormResID = 0;
        // ACTIONと遷移先Activity画面LayoutIDとの関連付けを参照し、一致するもののLayoutIDを取得する
        final String action = formItem.getAction();
        // Unlike the title, an unmapped action still gets a layout. Example: ACTION_HELP has no
        // layout entry, so it gets LAYOUT_COMMON_WEB to go with its CommonWebActivity fallback.
        if (action != null) {
            if (mapLayout.get(action) != null) {
                NextFormResID = mapLayout.get(action);
            } else {
                NextFormResID = LAYOUT_COMMON_WEB; // 関連付けがない場合はWeb画面
            }
        }
        return NextFormResID;
    }

    /** 次Activityを生成するための、パラメータを編集する。
     * @param formItem フォームアイテム
     * @return パラメータ
     */
    public Bundle prepareNextFormParams(final FormItem formItem) {
        // formId must be non-null here, because formId.equals is called on it below.
        final String formId = getNextFormId(formItem);
        final Bundle bundle = new Bundle();

        // The form id, class, title and resource id are always written, even when empty or 0, so
        // readers can always find these keys.
        bundle.putString(ActivityFactory.PARAM_FORMID, formId);
        // An empty class name is written as-is. gotoNextForm then passes it to Class.forName,
        // which throws and is caught.
        bundle.putString(ActivityFactory.PARAM_FORMCLASS, getNextActivity(formItem));
        bundle.putString(ActivityFactory.PARAM_FORMTITLE, getNextFormTitle(formItem));

        // The layout id travels with the Bundle so that activities shared by several actions can
        // load the right layout.
        bundle.putInt(ActivityFactory.PARAM_RESID, getNextFormResourceID(formItem));

        // Only the two spot map ids get lastone-display. For ACTION_SPOT_AUTOLOGIN the key is
        // absent, and Bundle.getBoolean(key) reads an absent key as false.
        if (formId.equals(ActivityFactory.ACTION_SPOT)) {
            bundle.putBoolean("lastone-display", false);
        } else if (formId.equals(ActivityFactory.ACTION_SPOT2_LASTONE_MILE)) {
            bundle.putBoolean("lastone-display", true);
        }
        return bundle;
    }

    /** 次Activityへ遷移する。
     *
     * @param currentActivity 遷移元
     * @param formLaunchParams 遷移パラメータ
     */
    public void gotoNextForm(final Activity currentActivity, final Bundle formLaunchParams) {
        // Defaults to a plain start with FLAG_ACTIVITY_CLEAR_TOP set.
        gotoNextForm(currentActivity, formLaunchParams, false, false);
    }

    /** 次Activityへ遷移する。
     *
     * @param currentActivity 遷移元
     * @param formLaunchParams 遷移パラメータ
     * @param forResult 結果を受け取る場合true
     */
    public void gotoNextForm(final Activity currentActivity, final Bundle formLaunchParams,
            final boolean forResult) {
        // Keeps isMap false, so FLAG_ACTIVITY_CLEAR_TOP is still set.
        gotoNextForm(currentActivity, formLaunchParams, forResult, false);
    }

    /** 次Activityへ遷移する。
     *
     * @param currentActivity 遷移元
     * @param formLaunchParams 遷移パラメータ
     * @param forResult 結果を受け取る場合true
     * @param isMap trueの場合、FLAG_ACTIVITY_CLEAR_TOPを設定しない
     */
    public void gotoNextForm(final Activity currentActivity, final Bundle formLaunchParams,
            final boolean forResult, final boolean isMap) {
        try {
            // A Bundle that was not built by prepareNextFormParams lacks this key, so the method
            // returns without starting anything or logging.
            final String classname = formLaunchParams.getString(PARAM_FORMCLASS);
            if (classname != null) {
                final Bundle params = new Bundle();
                // The Intent is built with the application context, but it is started from
                // currentActivity, so it stays in the caller's task without
                // FLAG_ACTIVITY_NEW_TASK.
                final Intent intent = new Intent(AppMain.getApp().getApplicationContext(), Class.forName(classname));
                // The launch Bundle is wrapped under FORM_PARAMS rather than merged into the
                // extras, so its keys cannot collide with other extras.
                params.putBundle(ActivityFactory.FORM_PARAMS, formLaunchParams);
                intent.putExtras(params);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance of the
                // target in the task. Map launches skip it so earlier screens stay on the back
                // stack.
                if (!isMap) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // The result comes back to currentActivity's onActivityResult with requestCode
                // REQUEST_NORMAL.
                if (forResult) {
                    currentActivity.startActivityForResult(intent, ActivityFactory.REQUEST_NORMAL);
                } else {
                    currentActivity.startActivity(intent);
                }
            }
        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException and ActivityNotFoundException are caught. Any other
            // exception from building or starting the Intent reaches the caller.
            Log4z.fatal(e, "ActivityFactory.gotoNextForm");
        } catch (ActivityNotFoundException e) {
            Log4z.fatal(e, "ActivityFactory.gotoNextForm");
        }
    }

    /** タブメニューの選択状態を設定する。
     *
     * @param currentActivity 対象Activity
     * @param formId FormID
     */
    public void setTabMenuSelected(final Activity currentActivity, final String formId) {
        // A null or unmapped formId has no entry, so nothing changes. The method only sets one
        // button selected and never clears the others.
        if (mapTab.get(formId) != null) {
            final TabType tab = mapTab.get(formId);
            Button button;
            // Six of the nine tab types have a case. SPOT, OPS and ZENRYOKU reach the default
            // branch.
            switch (tab) {
                case MENU_GLINK:
                    button = currentActivity.findViewById(R.id.GLink_ButtonMenu);
                    // The button is looked up in the current layout, which may not contain the tab
                    // bar, so a null result is skipped.
                    if (button != null) {
                        button.setSelected(true);
                    }
                    break;
                case MYCARINFO_GLINK:
                    button = currentActivity.findViewById(R.id.GLink_ButtonMyCarInfo);
                    if (button != null) {
                        button.setSelected(true);
                    }
                    break;
                case MYCARSET_GLINK:
                    button = currentActivity.findViewById(R.id.GLink_ButtonMyCarSet);
                    if (button != null) {
                        button.setSelected(true);
                    }
                    break;
                case MYDEALER_GLINK:
                    button = currentActivity.findViewById(R.id.GLink_ButtonMyDealer);
                    if (button != null) {
                        button.setSelected(true);
                    }
                    break;
                case LOD_GLINK:
                    button = currentActivity.findViewById(R.id.GLink_ButtonLod);
                    if (button != null) {
                        button.setSelected(true);
                    }
                    break;
                case SETTING_GLINK:
                    button = currentActivity.findViewById(R.id.GLink_ButtonSetting);
                    if (button != null) {
                        button.setSelected(true);
                    }
                    break;
                // The default branch covers SPOT, OPS and ZENRYOKU, for which no button is
                // selected.
                default:
                    break;
            }
        }
    }

    /** 起動状態に応じた起動Actionを取得する
     * @return 起動Action（該当なしの場合は空文字）
     */
    public String getStartUpAction() {

        final String action;
        // Reads the startup mode each time rather than caching it, so the result follows whatever
        // AppMain holds at call time.
        final String startupMode = AppMain.getStartUpMode();

        // HashMap accepts a null key in get, so a null mode simply finds no entry. Example:
        // "sgtop" has no entry and yields an empty string, while "operator" yields ACTION_OPS.
        if (mapStartUpMode.get(startupMode) != null) {
            action = mapStartUpMode.get(startupMode);
        } else {
            action = "";
        }

        return action;
    }

    /**
     * 状態に応じたオペレータサービスの遷移先FormItemを取得する
     *
     * @param opsNaviFlag オペレータサービス利用可否フラグ
     * @param zenryokuStatus ズーリョク状態
     * @param naviStatus ナビ状態
     * @param telNoDisabled 電話番号が利用できない場合true
     * @return FormItem
     */
    public FormItem getFormItemOPS(final String opsNaviFlag, final String zenryokuStatus,
                                   final String naviStatus, final boolean telNoDisabled) {
        // Logs all four inputs before branching, so the chosen screen can be traced afterwards.
        Log4z.trace("### getFormItemOPS opsNaviFlag: " + opsNaviFlag
                + " zenryokuStatus: " + zenryokuStatus
                + " naviStatus: " + naviStatus
                + " telNoDisabled: " + telNoDisabled);

        final FormItem formItem;
        // The checks run in a fixed order, and the first match wins. Each string that is reached
        // must be non-null, because equals is called on it. Example: flag "1", phone usable,
        // zenryoku "1", navi "0" gives ACTION_OPS_CALL_SMARTPHONE.
        if (opsNaviFlag.equals("0")) {
            formItem = new FormItem(ActivityFactory.ACTION_OPS);
        } else if (telNoDisabled) {
            if (naviStatus.equals("0")) {
                formItem = new FormItem(ActivityFactory.ACTION_G_BOOK_ENTRY_EDIT);
            } else {
                formItem = new FormItem(ActivityFactory.ACTION_NAVI_GUIDE);
            }
        } else if (zenryokuStatus.equals("0")) {
            formItem = new FormItem(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE);
        } else if (naviStatus.equals("0")) {
            formItem = new FormItem(ActivityFactory.ACTION_OPS_CALL_SMARTPHONE);
        } else {
            // Reached only when the flag is not "0", the phone is usable and neither status is
            // "0".
            formItem = new FormItem(ActivityFactory.ACTION_NAVI_GUIDE);
        }

        return formItem;

    }


    /**
     * ズーリョク起動
     *
     * @param currentActivity 起動元
     * @return 起動できた場合true
     */
    public boolean runZenryoku(final Activity currentActivity){
        // Stays true unless the intent fails to resolve, so the caller learns whether the external
        // app opened.
        boolean result = true;
        try {
            // An implicit intent: no component is named, only the action, so the system picks the
            // app.
            final Intent intent = new Intent(INTENT_ACTION_ZENRYOKU);
            intent.putExtra(PARAM_STARTUP_MODE, ZENRYOKU_MODE_SEARCH);
            // The extras are read by the receiving app. Utility.getCpuId supplies the cpuid value
            // from the current activity.
            intent.putExtra("cpuid", Utility.getCpuId(currentActivity));
            intent.putExtra("cpapp", "glink");
            // FLAG_ACTIVITY_NEW_TASK starts the external app in its own task.
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance there if one is present.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            currentActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a matching app, the user sees an error dialog and the failure is logged
            // before false is returned.
            DialogFactory.show(currentActivity, DialogFactory.DialogType.ERROR, R.string.dlg_msg_no_zenryoku);
            Log4z.fatal(e, "ActivityFactory.runZenryoku");
            result = false;
        }

        return result;
    }

    /**
     * サービス起動
     *
     * @param currentActivity 起動元
     */
    public void startOpsPollingService(final Activity currentActivity) {
        Log4z.trace("### Start Ops polling service");
        // An explicit intent naming OpsPollingService, so no other app can receive it.
        final Intent intent = new Intent(currentActivity, OpsPollingService.class);
        // From API 26, a background app can no longer call startService, so startForegroundService
        // is used there.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            Log4z.debug(new String[]{"startForegroundService：### Android8"});
            // A service started this way is expected by the platform to call startForeground
            // shortly after it starts, or the system stops it.
            currentActivity.startForegroundService(intent);
        }else {
            Log4z.debug(new String[]{"startService：### Android8未満"});
            // Below API 26, a plain startService is enough.
            currentActivity.startService(intent);
        }
    }

    // タブ選択状態
    private enum TabType {
        /**
         * No constructor entry maps any action to ZENRYOKU.
         */
        SPOT, OPS, ZENRYOKU, MENU_GLINK, MYCARINFO_GLINK, MYCARSET_GLINK, MYDEALER_GLINK, LOD_GLINK, SETTING_GLINK
    }
}
