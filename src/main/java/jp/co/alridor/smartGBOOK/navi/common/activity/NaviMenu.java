package jp.co.alridor.smartGBOOK.navi.common.activity;

/**
 * ナビのメインメニュー画面。
 * 地図画面から起動される画面。画面の中身はまだない (起動すると空の画面、戻るで地図に戻る)。
 */
public class NaviMenu extends BaseActivity {
}
