/*
 * Keeps a static reference to the most recently created voice-agent screen so that the launcher
 * can close it through finishVAFromLauncher, and clears that reference when the screen is
 * destroyed.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 音声エージェント(VA)画面。ランチャーからの終了要求 (アプリ終了時) で閉じる。
 * 音声エージェント本体 (音声認識・対話) はこのアプリに含まれない。
 */
public class VAActivity extends Activity {

	/** 表示中のVA画面 */
	private static VAActivity sActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
	}

	@Override
	protected void onDestroy() {
		// This check stops the destruction of an older instance from clearing the reference to a
		// newer one.
		if (sActivity == this) {
			sActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * ランチャーからVAを終了する
	 * @param activity 呼び出し元
	 */
	public static void finishVAFromLauncher(Activity activity) {
		if (sActivity != null) {
			sActivity.finish();
			sActivity = null;
		}
	}
}
