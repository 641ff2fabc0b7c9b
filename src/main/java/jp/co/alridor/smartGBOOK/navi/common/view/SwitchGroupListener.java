package jp.co.alridor.smartGBOOK.navi.common.view;

/**
 * SwitchGroup の選択変更の通知。
 */
public interface SwitchGroupListener {
	/**
	 * @param index 選択されたスイッチの番号
	 */
	public void onSelectChange(int index);
}
