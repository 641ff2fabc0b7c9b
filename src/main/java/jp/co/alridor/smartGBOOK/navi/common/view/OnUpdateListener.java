/*
 * A single no-argument callback that is invoked on each periodic update.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

/**
 * UpdateThread から定期的に呼ばれる更新処理。
 */
public interface OnUpdateListener {
	public void onUpdate();
}
