package jp.co.alridor.smartGBOOK.navi.route.activity;

import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * ルート編集 (車) 画面。
 * 地図画面から起動される画面。画面の中身はまだない (起動すると空の画面、戻るで地図に戻る)。
 */
public class RouteEdit extends BaseActivity {
}
