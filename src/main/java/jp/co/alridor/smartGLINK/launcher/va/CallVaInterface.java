package jp.co.alridor.smartGLINK.launcher.va;

/**
 * 音声エージェント(VA)呼び出しの種別
 */
public interface CallVaInterface {

	/**
	 * VA呼び出しID
	 */
	enum CallVaId {
		// VA起動
		VA_START
	}
}
