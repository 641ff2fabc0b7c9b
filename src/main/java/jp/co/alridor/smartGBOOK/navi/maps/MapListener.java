/*
 * Callbacks a map view uses to report drawing, movement and UI changes.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

/**
 * 地図ビューからの通知 (描画完了・移動・表示の変化) の受け手。
 */
public interface MapListener {
	public void onMapDrawEnd();

	public void onMapMove();

	public void onMapUIChange();
}
