package jp.co.alridor.smartGBOOK.navi.route.activity;

/**
 * ルート編集 (徒歩) 画面 (リクエストコード 87)。地点の扱いは車のルート編集と同じ。
 */
public class RouteWalkEdit extends RouteEdit {
}
