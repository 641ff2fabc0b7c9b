package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 画面の向きなどの判定。
 */
public class ScreenAdapter {

	/** 画面の幅・高さ (dp) と密度 */
	private static int sWidth = 0;
	private static int sHeight = 0;
	private static float sDensity = 1.0f;

	/**
	 * 画面の大きさを設定する
	 * @param width 幅 (dp)
	 * @param height 高さ (dp)
	 * @param density 密度
	 */
	public static void init(int width, int height, float density) {
		sWidth = width;
		sHeight = height;
		sDensity = density;
	}

	public static int getWidth() {
		return sWidth;
	}

	public static int getHeight() {
		return sHeight;
	}

	/** 横画面か */
	public static boolean isLandMode() {
		return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
