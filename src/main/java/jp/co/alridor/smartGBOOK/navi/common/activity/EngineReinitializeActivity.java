package jp.co.alridor.smartGBOOK.navi.common.activity;

/**
 * ナビエンジンの再初期化中の画面。
 * 地図画面から起動される画面。画面の中身はまだない (起動すると空の画面、戻るで地図に戻る)。
 */
public class EngineReinitializeActivity extends BaseActivity {
}
