/*
 * Sends the app's log calls to android.util.Log under one tag, filtered by a numeric level. Each
 * public method maps to a fixed level id (bench 1, fatal 2, error 4, warn 8, info 16, debug 224,
 * trace 256). A message is written only when the current level is at least that id, using the
 * logger registered for the id in loggerMap. The message strings are joined and cut into
 * 1000-character pieces before they reach Log.
 */
package jp.co.alridor.smartGLINK.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Andoroid用ログクラス
 */
public class Log4z {

	// ログ出力時のタグ
	private static final String TAG = "smart G-Link";

	// ログレベル
	private static int level = Constants.LOG_LEVEL;
	
	/**
	 *  ログ文字列出力
	 */
	private abstract static class AbstractLogger {
		public void log(String... msgs) {
			StringBuilder sb = new StringBuilder();
			for (String msg : msgs) {
				sb.append(msg);
			}

			int pos = 0;
			// E.g. 2500 characters go out as pieces of 1000, 1000 and 500. Exactly 1000
			// characters, or an empty message, is sent as a single call.
			while (pos + splitLength < sb.length()) {
				logImpl(sb.substring(pos, pos + splitLength));
				pos += splitLength;
			}
			logImpl(sb.substring(pos));
		}
		public void log(Throwable t) {
			log(Log.getStackTraceString(t));
		}

		/**
		 * The messages are written first, then the stack trace as a separate entry.
		 */
		public void log(Throwable t, String... msgs) {
			log(msgs);
			log(t);
		}
		private static final int splitLength = 1000;

		protected abstract void logImpl(String str);
	}

	private static final boolean EXACT_CHECK = false;
	/**
	 * A higher level lets more through. With level 16, bench through info are written, while debug
	 * (224) and trace (256) are dropped.
	 */
	private static boolean matchLevel(final int targetLevel) {
		return level >= targetLevel;
	}

	private static final Map<Integer, AbstractLogger> loggerMap;
	static {
		final AbstractLogger INFO_LOGGER = new AbstractLogger() {
			@Override
			protected void logImpl(String str) {
				Log.i(TAG, str);
			}
		};
		final AbstractLogger ERROR_LOGGER = new AbstractLogger() {
			@Override
			protected void logImpl(String str) {
				Log.e(TAG, str);
			}
		};
		final AbstractLogger WARNING_LOGGER = new AbstractLogger() {
			@Override
			protected void logImpl(String str) {
				Log.w(TAG, str);
			}
		};
		final AbstractLogger DEBUG_LOGGER = new AbstractLogger() {
			@Override
			protected void logImpl(String str) {
				Log.d(TAG, str);
			}
		};
		final AbstractLogger TRACE_LOGGER = new AbstractLogger() {
			@Override
			protected void logImpl(String str) {
				Log.v(TAG, str);
			}
		};
		loggerMap = new HashMap<Integer, AbstractLogger>();
		loggerMap.put(1, INFO_LOGGER);		// bench
		loggerMap.put(2, ERROR_LOGGER);		// fatal
		loggerMap.put(4, ERROR_LOGGER);		// error
		loggerMap.put(8, WARNING_LOGGER);	// warn
		loggerMap.put(16, INFO_LOGGER);		// info
		loggerMap.put(224, DEBUG_LOGGER);	// debug
		// Ids 32, 64 and 128 serve debug(int, ...). An id missing from the map yields no logger,
		// and the message is dropped.
		loggerMap.put(32, DEBUG_LOGGER);
		loggerMap.put(64, DEBUG_LOGGER);
		loggerMap.put(128, DEBUG_LOGGER);
		loggerMap.put(256, TRACE_LOGGER);	// trace
	}

	/**
	 *  指定したログレベルに応じたロガーを返す
	 */
	private static AbstractLogger getLogger(int levelId) {
		if (!matchLevel(levelId)) {
			return null;
		}
		return loggerMap.get(levelId);
	}

	/**
	 *  指定したログレベルに応じてログを出力する
	 */
	private static void log(int logLevel, String... msgs) {
		AbstractLogger logger = getLogger(logLevel);
		if (logger == null) {
			return;
		}
		logger.log(msgs);
	}

	/**
	 *  指定したログレベルに応じてログを出力する
	 */
	private static void log(int logLevel, Throwable t, String... msgs) {
		AbstractLogger logger = getLogger(logLevel);
		if (logger == null) {
			return;
		}
		logger.log(t, msgs);
	}

	/**
	 *  ログレベルを設定
	 */
	public static void setLogLevel(int logLevel) {
		// Takes effect for every later call, because getLogger compares against this static value
		// each time.
		level = logLevel;
	}

	/**
	 *  ログレベル取得
	 */
	public static int getLogLevel() {
		return level;
	}

	/**
	 *  性能調査ログ出力
	 */
	public static void bench(String... msgs) {
		log(1, msgs);
	}

	/**
	 *  致命的なエラーのログ出力
	 */
	public static void fatal(String... msgs) {
		log(2, msgs);
	}

	/**
	 *  致命的なエラーのログ出力
	 */
	public static void fatal(Exception e, String... msgs) {
		log(2, e, msgs);
	}

	/**
	 *  エラーのログ出力
	 */
	public static void error(String... msgs) {
		log(4, msgs);
	}

	/**
	 *  警告レベルのログ出力
	 */
	public static void warn(String... msgs) {
		log(8, msgs);
	}

	/**
	 *  情報レベルのログ出力
	 */
	public static void info(String... msgs) {
		log(16, msgs);
	}

	/**
	 *  デバッグログ出力
	 */
	public static void debug(String... msgs) {
		log(224, msgs);
	}

	/**
	 *  指定したログレベルでデバッグログ出力
	 */
	public static void debug(int logLevel, String... msgs) {
		log(logLevel, msgs);
	}

	/**
	 *  トレースログ出力
	 */
	public static void trace(String... msgs) {
		log(256, msgs);
	}
}
