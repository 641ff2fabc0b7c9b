/*
 * Runs speech recognition for search and passes one chosen phrase to a Handler. recognize starts
 * the platform recognizer for a result, and the activity then forwards the result code and intent
 * to getResult, which hands the candidates to selectResult. Each message sent has what, arg1 and
 * arg2 set to 0 and the text in obj, where an empty string means cancelled or nothing recognized.
 */
package jp.co.alridor.smartGLINK.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * 音声認識に関するクラスです。
 * 
 */
public class VoiceRecognizer{

	private static final int	MAX_RESULTS	= 10;	// 取得する認識候補の最大件数
	
	private VoiceRecognizer(){
		
	}
	
	public static void recognize(Activity activity){
		String prompt = activity.getString(R.string.form_msg_voice_search);
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			
			//自由形式の言語モデル
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULTS);
			// getResult never checks request code 5, so the activity must match it before
			// forwarding the result.
			activity.startActivityForResult(intent, 5);
		} catch (ActivityNotFoundException e) {
			//例外発生時、インテントを発行可能なアプリケーションがない
			//アクティビティがない
			Log4z.fatal(e, "VoiceRecognizer.recognize");
			// No handler message is sent on this path.
			DialogFactory.showSimple(activity, R.string.dlg_msg_voice_recognition_error1);
        }
	}
	
	/**
	 * Result codes other than OK and CANCELED send no message.
	 */
	public static void getResult(int resultCode, Intent data, final Handler handler, Activity activity){
		// 処理の種類に応じてResultステータスが切り分けられる
		if (resultCode == Activity.RESULT_OK) { // 成功

			// サービスから返ってきた結果群を取得
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			
			selectResult(matches, handler, activity);
			
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// キャンセルされたときの処理
			handler.sendMessage(Message.obtain(handler, 0, 0, 0, ""));
		}
	}
	
	/**
	 * 認識した音声結果から、ラジオボタン形式のダイアログで選択を行います。
	 * 
	 * @param matches
	 * @param handler
	 */
	private static void selectResult(final ArrayList<String> matches, final Handler handler, final Activity activity){
		// 結果がなければ終了
		if(matches == null || matches.size() < 1){
			handler.sendMessage(Message.obtain(handler, 0, 0, 0, ""));
			return;
		}
		
		// 結果が一件なら選択無し
		if(matches.size() == 1){
			handler.sendMessage(Message.obtain(handler, 0, 0, 0, matches.get(0)));
		} else {
			// 2件以上あった場合は選択を行う
			int index = 0;
			// The click listener looks candidates up by position, so they are copied into an array
			// in list order.
			final String[] items = new String[matches.size()];
			for (String s : matches) {
				items[index++] = s;
			}
			
			AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
			dlg.setTitle(R.string.dlg_title_single_choice);
			
			// With -1 nothing is preselected. A tap sends that candidate and dismisses the dialog,
			// which does not fire the cancel listener, so only one message goes out.
			dlg.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					handler.sendMessage(Message.obtain(handler, 0, 0, 0, items[which]));
					dialog.dismiss();
				}
			});
			
			dlg.setNegativeButton(R.string.dlg_common_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					// cancel, unlike dismiss, runs the cancel listener, so this button and the
					// back key both send an empty string.
					dialog.cancel();
				}
			});

			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					handler.sendMessage(Message.obtain(handler, 0, 0, 0, ""));
				}
			});
			
			// When the window is inactive no dialog appears and the handler gets no message.
			if(activity.getWindow().isActive()){
				dlg.create().show();
			}
		}
	}
}
