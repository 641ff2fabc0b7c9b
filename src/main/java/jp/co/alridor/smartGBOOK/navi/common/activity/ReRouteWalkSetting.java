package jp.co.alridor.smartGBOOK.navi.common.activity;

/**
 * 再探索 (徒歩) の条件設定画面 (リクエストコード 51)。徒歩の探索条件 (目的地の条件) を扱うほかは車と同じ。
 */
public class ReRouteWalkSetting extends ReRouteSetting {
}
