package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * ハイウェイ画像の地点詳細画面。
 * 地図画面から起動される画面。画面の中身はまだない (起動すると空の画面、戻るで地図に戻る)。
 */
public class PropertyDetailsHighwayImage extends BaseActivity {
}
