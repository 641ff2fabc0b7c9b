/*
 * Starts the voice agent screen by its class name, passing the optional items under
 * "formItemList". Only VA_START is handled; any other id returns null without starting anything.
 */
package jp.co.alridor.smartGLINK.launcher.va;

import java.util.ArrayList;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * 音声エージェント(VA)の呼び出し
 * 戻り値: "0" 正常、"1"で始まる値 起動失敗、null 呼び出し種別不正
 */
public class CallVa {

	// 結果コード：正常
	private static final String RESULT_OK = "0";
	// 結果コード：起動失敗
	private static final String RESULT_START_ERROR = "1";

	// VA画面
	private static final String VA_ACTIVITY = "jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity";

	/**
	 * VAを呼び出す
	 * @param context コンテキスト
	 * @param id 呼び出しID
	 * @param items 引き渡す項目 (なければnull)
	 * @return 結果コード
	 */
	public static String request(Context context, CallVaInterface.CallVaId id, ArrayList<FormItem> items) {
		if (id != CallVaInterface.CallVaId.VA_START) {
			return null;
		}
		Intent intent = new Intent();
		intent.setClassName(context, VA_ACTIVITY);
		if (items != null) {
			intent.putExtra("formItemList", items);
		}
		if (!(context instanceof Activity)) {
			// A context that is not an Activity has no task to join, so NEW_TASK is needed for
			// startActivity to succeed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log4z.error("CallVa.request: " + e.getMessage());
			return RESULT_START_ERROR;
		}
		return RESULT_OK;
	}
}
