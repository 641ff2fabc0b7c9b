package jp.co.alridor.smartGBOOK.navi.common.view;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 登録したリスナを一定間隔で Handler 経由で呼び出す共通クラスです。
 * コールバックを使用します。
 */
public class UpdateThread {
	/** コールバック用オブジェクトのリスト */
	private static List<OnUpdateListener> listeners = new ArrayList<OnUpdateListener>();
	/** リスナ呼び出し中断フラグ */
	private static boolean isUpdateThreadEnding = false;
	/** スレッドオブジェクト */
	private static Thread thread;

	/**
	 * コンストラクタ。
	 * 何もしない。
	 */
	private UpdateThread() {}

	/**
	 * コールバック用のオブジェクトを登録します。
	 * @param listener コールバック用オブジェクト
	 */
	public static void addUpdateListener(OnUpdateListener listener) {
		// Null and already registered listeners are ignored. The thread still starts if any
		// listener exists.
		if(listener != null && !listeners.contains(listener)){
			listeners.add(listener);
		}
		if(listeners.size() > 0) {
			start();
		}
	}
	
	/**
	 * リスナを全削除します。
	 */
	public static void allRemoveListener(){
		isUpdateThreadEnding = true;
		if(listeners != null && listeners.size()>0){
			listeners.clear();
		}
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		isUpdateThreadEnding = false;
	}

	/**
	 * スレッド生成・開始処理。
	 * スレッドが未生成の場合のみ、スレッドを開始します。
	 * 開始後、リスナが全削除されるまでスレッドは回り続けます。
	 */
	private static void start() {
		if (thread == null) {
			// Only one thread runs at a time. It is stopped when all listeners are removed and
			// created again when a listener is added.
			thread = new Thread(new Runnable() {
				// The Handler is created on the thread that first calls start(), so the listeners
				// run on that thread's Looper.
				final Handler handler = new Handler();

				@Override
				public void run() {
					// ここでループ処理を行う
					while (!Thread.currentThread().isInterrupted()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								for (OnUpdateListener listener : listeners) {
									if (listener == null) {
										continue;
									}
									// 中断フラグがオンのとき
									if (isUpdateThreadEnding) {
										break;
									}
									listener.onUpdate();
								}
							}
						});

						try {
							// Listeners run once immediately and then every 20 seconds.
							Thread.sleep(20000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
				}
			});
			thread.start();
		}
	}
}
