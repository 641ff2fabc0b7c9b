/*
 * Keeps process-wide static state (submit timing, kind and an update timer) and defines
 * SubmitCommonParams, which carries the submit screens' settings through Intent extras. One screen
 * builds the params from its intent and may change fields. It writes them into the next intent
 * with setToIntent, and the next screen reads them back with the constructor.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.content.Intent;

import java.util.Timer;

/**
 * 交通情報投稿の画面間で受け渡す値。
 */
public class SubmitTrafficIF {

	/** 投稿のタイミング: 投稿ボタンから */
	public static final int SUBMIT_TRAFFIC_TIMING_TYPE_SUBMIT = 1;
	/** 投稿の種別: 投稿依頼 */
	public static final int SUBMIT_TRAFFIC_KIND_REQUEST = 1;

	/**
	 * Both start at 0 and change only through setSubmitParam.
	 */
	private static int sSubmitTiming = 0;
	private static int sSubmitKind = 0;

	/** 投稿情報の定期更新タイマー (動いていなければ null) */
	private static Timer sSubmitTrafficUpdateTimer = null;

	/**
	 * 投稿のタイミングと種別を設定する
	 */
	public static void setSubmitParam(int timing, int kind) {
		sSubmitTiming = timing;
		sSubmitKind = kind;
	}

	public static Timer getSubmitTrafficUpdateTimer() {
		return sSubmitTrafficUpdateTimer;
	}

	/**
	 * 投稿画面 (投稿先選択・本文編集) 共通のパラメータ。Intent の extra で受け渡す。
	 */
	public static class SubmitCommonParams {
		/**
		 * These keys are shared by the constructor and setToIntent, so changing one changes what
		 * both sides read and write.
		 */
		private static final String KEY_IS_FROM_LAUNCHER = "EXTRA_KEY_IS_FROM_LAUNCHER";
		private static final String KEY_IS_GO_MAP = "EXTRA_KEY_IS_GO_MAP";
		private static final String KEY_SNS_TYPE = "EXTRA_KEY_SNS_TYPE";
		private static final String KEY_SNS_TYPE_ARRAY = "EXTRA_KEY_SNS_TYPE_ARRAY";
		private static final String KEY_SNS_TAG_BODY = "EXTRA_KEY_STR_SNS_TAG_BODY";
		private static final String KEY_SNS_TAG_NAME = "EXTRA_KEY_STR_SNS_TAG_NAME";
		private static final String KEY_SNS_ADDRESS = "EXTRA_KEY_STR_SNS_ADDRESS";

		/** ランチャーからの投稿か */
		public boolean mIsFromLauncher;
		/** 戻るボタンで地図に戻るか */
		public boolean mIsGoMap;
		/** 投稿先 (0:T-Connect 1:T-Connect(au) 2:smartGLINK 3:Facebook 4:Twitter) */
		public int mSnsType;
		/** 投稿カテゴリの文字列リソース ([4]:カテゴリ名 [5]:定型文) */
		public int[] mSnsTypeArray;
		/** 本文 */
		public String mSnsTagBody;
		/** ハッシュタグ名 */
		public String mSnsTagName;
		/** 投稿地点の住所 */
		public String mSnsAddress;

		/**
		 * Absent extras give false, 0 or null. Since setToIntent writes the same seven keys, a
		 * round trip through an intent returns the same values.
		 */
		public SubmitCommonParams(Intent intent) {
			mIsFromLauncher = intent.getBooleanExtra(KEY_IS_FROM_LAUNCHER, false);
			mIsGoMap = intent.getBooleanExtra(KEY_IS_GO_MAP, false);
			mSnsType = intent.getIntExtra(KEY_SNS_TYPE, 0);
			mSnsTypeArray = intent.getIntArrayExtra(KEY_SNS_TYPE_ARRAY);
			mSnsTagBody = intent.getStringExtra(KEY_SNS_TAG_BODY);
			mSnsTagName = intent.getStringExtra(KEY_SNS_TAG_NAME);
			mSnsAddress = intent.getStringExtra(KEY_SNS_ADDRESS);
		}

		public void setToIntent(Intent intent) {
			intent.putExtra(KEY_IS_FROM_LAUNCHER, mIsFromLauncher);
			intent.putExtra(KEY_IS_GO_MAP, mIsGoMap);
			intent.putExtra(KEY_SNS_TYPE, mSnsType);
			// A null array or string is stored as null and read back as null.
			intent.putExtra(KEY_SNS_TYPE_ARRAY, mSnsTypeArray);
			intent.putExtra(KEY_SNS_TAG_BODY, mSnsTagBody);
			intent.putExtra(KEY_SNS_TAG_NAME, mSnsTagName);
			intent.putExtra(KEY_SNS_ADDRESS, mSnsAddress);
		}

		public String toLogString() {
			// The category array is left out of the log text.
			return "isFromLauncher=" + mIsFromLauncher + " isGoMap=" + mIsGoMap + " snsType=" + mSnsType
					+ " snsTagBody=" + mSnsTagBody + " snsTagName=" + mSnsTagName + " snsAddress=" + mSnsAddress;
		}
	}
}
