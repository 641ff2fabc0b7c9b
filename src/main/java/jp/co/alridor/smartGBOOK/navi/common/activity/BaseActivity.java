/*
 * Base for the navigation screens, built on ActivityGroup so a screen can host child screens
 * inside it. Each instance joins a shared static list on create and leaves it on destroy;
 * popAllActivityExceptMap walks that list. Lifecycle callbacks keep the foreground and next-screen
 * flags, and a screen recreated from saved state finishes itself. Child screens keep a request
 * code and result, which the parent's finishFromChild posts to its own onActivityResult.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;

/**
 * ナビ画面の基底クラス。子画面 (半透明表示) を持てるよう ActivityGroup を継承する。
 * 前面表示中の状態・次画面の表示中フラグ・異常起動 (システムによる再生成) の判定を持つ。
 */
public class BaseActivity extends ActivityGroup {

	private static final String LOG_TAG = "ItsmoNavi";

	/** 表示中のナビ画面 (起動順) */
	private static final List<BaseActivity> sActivities = new ArrayList<BaseActivity>();

	/** 地図の更新待ちを登録済みか (地図の初回描画で解除する) */
	protected boolean hasRegistUpdate = false;
	/** 次画面を表示中か (二重起動の防止) */
	protected boolean mIsNextShowing = false;

	private boolean mIsForeground = false;
	private boolean mIsAbnormalActivityStart = false;
	/** 親画面から半透明表示で起動されたときのリクエストコード */
	private int mLocalRequestCode = -1;
	/** 半透明表示で親画面へ返す結果 (finishWithResult で設定する) */
	private int mLocalResultCode = RESULT_CANCELED;
	private Intent mLocalResultData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ナビ画面が使うアプリ別の振る舞いを決める (パッケージ名から)
		NaviAppBehavior.initBehavior(getApplicationContext());
		// Registration comes before the abnormal-start check, so a screen that finishes itself
		// here still leaves the list only in onDestroy.
		sActivities.add(this);
		// システムによる再生成 (プロセス終了後の復元) は異常起動として扱う
		mIsAbnormalActivityStart = savedInstanceState != null;
		// finish only schedules closing: onCreate returns normally and a subclass's onCreate
		// continues after super.onCreate, where isAbnormalActivityStart reports this case.
		if (mIsAbnormalActivityStart) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sActivities.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsForeground = true;
		// 次画面から戻った
		mIsNextShowing = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsForeground = false;
	}

	/** 異常起動 (システムによる再生成) か */
	protected boolean isAbnormalActivityStart() {
		return mIsAbnormalActivityStart;
	}

	/** 前面に表示中か */
	protected boolean isForeground() {
		return mIsForeground;
	}

	/** 次画面を表示できるか (次画面の表示中でない) */
	protected boolean canNextShowing() {
		return !mIsNextShowing;
	}

	/** 地図の更新待ちを終える */
	protected void finishMapUpdate() {
		hasRegistUpdate = false;
	}

	/** 表示言語の文字列 */
	protected String getLangString(int resId) {
		return getString(ResourceManager.getStringID(resId));
	}

	protected void debugLog(String msg) {
		Log.d(LOG_TAG, getClass().getSimpleName() + ": " + msg);
	}

	/** 子画面をすべて閉じて地図画面だけにする */
	protected void popAllActivityExceptMap() {
		// A copy is walked, so list changes during the loop cannot disturb the iteration.
		for (BaseActivity activity : new ArrayList<BaseActivity>(sActivities)) {
			// 子画面 (半透明表示) は親画面が閉じる
			if (activity != this && activity.getParent() == null) {
				activity.finish();
			}
		}
	}

	/** 半透明表示で起動した親画面へのリクエストコード */
	public void setLocalRequestCode(int requestCode) {
		mLocalRequestCode = requestCode;
	}

	/**
	 * 半透明表示の子画面が閉じた (子画面を閉じても親画面は閉じない)。
	 * 子画面の結果を、子画面に渡したリクエストコードで onActivityResult へ渡す
	 * (端末の結果通知と同じく、子画面が親画面の表示から外れた後に)
	 */
	@Override
	public void finishFromChild(Activity child) {
		// A child that is not a BaseActivity, or whose request code is still -1, produces no
		// callback.
		if (!(child instanceof BaseActivity) || ((BaseActivity) child).mLocalRequestCode < 0) {
			return;
		}
		final BaseActivity local = (BaseActivity) child;
		// Posting defers onActivityResult to a later message on this thread's looper, after the
		// child's finish call has returned.
		new Handler().post(new Runnable() {
			public void run() {
				onActivityResult(local.mLocalRequestCode, local.mLocalResultCode, local.mLocalResultData);
			}
		});
	}

	/**
	 * 戻る: 親画面の中に表示された子画面は、親画面から渡された押下で閉じて取消を返す
	 * (離したキーは親画面へ届くので、押下を追跡しない。親画面は閉じない)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a screen shown inside a parent handles BACK here, closing with RESULT_CANCELED and
		// no data; a top-level screen gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			finishWithResult(RESULT_CANCELED, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 結果を設定して閉じる (半透明表示の子画面なら親画面が受け取る) */
	protected void finishWithResult(int resultCode, Intent data) {
		// The local fields feed finishFromChild and setResult covers the ordinary result path;
		// both are set before finish so either route sees the result.
		mLocalResultCode = resultCode;
		mLocalResultData = data;
		setResult(resultCode, data);
		finish();
	}

	/** 画面の中身として文字を縦に並べて表示する (選択肢は addChoice で足す) */
	protected LinearLayout setContentLines(String... lines) {
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		for (String line : lines) {
			TextView text = new TextView(this);
			text.setText(line);
			content.addView(text);
		}
		setContentView(content);
		return content;
	}

	/** 選択肢のボタンを足す */
	protected Button addChoice(LinearLayout content, String label, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(listener);
		content.addView(button);
		return button;
	}

	/** 結果を返して閉じる選択肢を足す */
	protected Button addResultChoice(LinearLayout content, String label, final int resultCode, final Intent data) {
		return addChoice(content, label, new View.OnClickListener() {
			public void onClick(View v) {
				// resultCode and data are captured when the choice is added, so every click
				// returns those same values.
				finishWithResult(resultCode, data);
			}
		});
	}

	/** 画面の向きの変更 (半透明表示中に親画面から通知される) */
	public void dispatchChangeOrientation() {
		// Re-delivers the current configuration to onConfigurationChanged even though this
		// activity received no configuration change itself.
		onConfigurationChanged(getResources().getConfiguration());
	}

	/**
	 * 車載機 (ディスプレイオーディオ) の接続状態の変化
	 * @param daLinking 接続中
	 * @param regulation 走行規制中
	 */
	protected void onDaStatusChanged(boolean daLinking, boolean regulation) {
	}

	/** ダイアログから次画面へ遷移する前の処理 */
	protected void preTransitions(CustomDialog dialog) {
	}

	/** 走行規制の対象画面か */
	protected boolean isRegulationScr() {
		// Subclasses override this and the two empty hooks above; the base answers false and does
		// nothing.
		return false;
	}
}
