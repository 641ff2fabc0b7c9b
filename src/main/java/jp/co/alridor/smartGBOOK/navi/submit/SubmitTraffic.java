package jp.co.alridor.smartGBOOK.navi.submit;

import android.app.Activity;

/**
 * 交通情報投稿の共通処理。
 */
public class SubmitTraffic {

	/**
	 * 投稿カテゴリの表示名
	 * @param activity 呼び出し元
	 * @param resId カテゴリ名の文字列リソース
	 * @param type 0: 投稿文用 (【】で囲む) それ以外: 名称のみ
	 * @return 表示名 (例 【★スポット】)
	 */
	public static String getPoiTitleName(Activity activity, int resId, int type) {
		String name = activity.getString(resId);
		return type == 0 ? "【" + name + "】" : name;
	}
}
