package jp.co.alridor.smartGBOOK.navi.common.activity;

/**
 * ナビのメニュー系画面 (投稿画面など) の基底。
 */
public class MainMenu extends MenuBaseActivity {
}
