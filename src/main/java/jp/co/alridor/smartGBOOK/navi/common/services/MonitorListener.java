package jp.co.alridor.smartGBOOK.navi.common.services;

/**
 * センサーモニターからのコマンドの受け手。
 */
public interface MonitorListener {
	/**
	 * @param action 100:有効化 101:無効化
	 * @param message 対象センサー ("ACC,GYRO,ORI,MAG" のカンマ区切り)
	 */
	public void onCommandReceived(int action, String message);
}
