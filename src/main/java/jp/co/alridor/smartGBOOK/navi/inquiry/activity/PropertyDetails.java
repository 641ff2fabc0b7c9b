package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;

/**
 * 地点の詳細画面。表示する住所と電話番号は起動前に設定する。
 * 画面の中身はまだない (起動すると空の画面、戻るで地図に戻る)。
 */
public class PropertyDetails extends BaseActivity {

	/** 表示する住所 */
	private static String sAddress = "";
	/** 表示する電話番号 */
	private static String sTelephoneNumber = "";

	public static void setAddress(String address) {
		sAddress = address;
	}

	public static void setTelephoneNumber(String telephoneNumber) {
		sTelephoneNumber = telephoneNumber;
	}
}
