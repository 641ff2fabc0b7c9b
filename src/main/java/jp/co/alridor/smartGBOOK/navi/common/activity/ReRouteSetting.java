package jp.co.alridor.smartGBOOK.navi.common.activity;

/**
 * 再探索 (車) の条件設定画面 (リクエストコード 51)。
 * 探索条件を表示し、変えると結果 19 (地図画面が再探索する) を返す (ルートメニューの探索条件と同じ)。
 */
public class ReRouteSetting extends RouteMenu {
}
