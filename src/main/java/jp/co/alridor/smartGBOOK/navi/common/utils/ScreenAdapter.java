package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 画面の向きなどの判定。
 */
public class ScreenAdapter {

	/** 横画面か */
	public static boolean isLandMode() {
		return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
