/*
 * Maps string resource IDs for the display language; with a single language the ID passes through
 * unchanged, and getString and the toggle setter build on that mapping.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

/**
 * 表示言語に合わせた文字列リソースの取得。このアプリの文字列は1言語のみなので、リソースIDはそのまま使う。
 */
public class ResourceManager {

	/**
	 * 表示言語の文字列リソースID
	 */
	public static int getStringID(int id) {
		return id;
	}

	/**
	 * 表示言語の文字列
	 */
	public static String getString(Context context, int id) {
		return context.getString(getStringID(id));
	}

	/**
	 * トグルボタンのオン・オフの文字列を設定する
	 * @param layout ボタンを含むレイアウト
	 * @param viewId ボタンのID
	 * @param textOnId オン時の文字列
	 * @param textOffId オフ時の文字列
	 */
	public static void setTextForToggleButton(Context context, View layout, int viewId, int textOnId, int textOffId) {
		ToggleButton button = (ToggleButton) layout.findViewById(viewId);
		// A missing view leaves the layout untouched.
		if (button == null) {
			return;
		}
		button.setTextOn(getString(context, textOnId));
		button.setTextOff(getString(context, textOffId));
		// Re-applying the current checked state makes ToggleButton refresh its shown text from the
		// new on and off labels.
		button.setChecked(button.isChecked());
	}
}
