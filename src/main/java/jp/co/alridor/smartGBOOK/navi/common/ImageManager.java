package jp.co.alridor.smartGBOOK.navi.common;

import android.graphics.Bitmap;

/**
 * エンジンの画像データ (RGBA) から Bitmap を作る。
 */
public class ImageManager {

	/**
	 * @param rgba 画像バッファ (1画素 R,G,B,A の4要素、各0〜255、長さ 4*width*height)
	 * @param width 幅
	 * @param height 高さ
	 * @return 画像 (データ不足なら null)
	 */
	public static Bitmap getImage(int[] rgba, short width, short height) {
		int size = width * height;
		if (rgba == null || size <= 0 || rgba.length < size * 4) {
			return null;
		}
		int[] argb = new int[size];
		for (int i = 0; i < size; i++) {
			int r = rgba[i * 4] & 0xFF;
			int g = rgba[i * 4 + 1] & 0xFF;
			int b = rgba[i * 4 + 2] & 0xFF;
			int a = rgba[i * 4 + 3] & 0xFF;
			argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}
}
