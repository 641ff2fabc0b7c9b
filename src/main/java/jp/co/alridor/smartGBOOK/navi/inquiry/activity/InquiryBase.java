package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;

/**
 * 検索・一覧系画面の基底。
 */
public class InquiryBase extends MenuBaseActivity {
}
