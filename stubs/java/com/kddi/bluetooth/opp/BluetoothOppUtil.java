// Stand-in for com.kddi.bluetooth.opp.BluetoothOppUtil of the vendor Bluetooth OPP library (not available),
// which pushes a spot as a file over Bluetooth Object Push to a paired car navigation unit.
// No car navigation unit is paired with this stand-in: isEnabled() reports "device not found" when Bluetooth is on.
package com.kddi.bluetooth.opp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

public class BluetoothOppUtil {
	private final String mLat;
	private final String mLon;
	private final String mFileName;

	/**
	 * @param mc 地点情報登録モード ("01")
	 * @param dataType 交通規制情報 ("00")
	 * @param rights 自車アイコン表示 ("1")
	 * @param coordinate 現在地前ボケ ("1")
	 * @param datum 前ボケ解除時間 ("0")
	 * @param lat 緯度 (度)
	 * @param lon 経度 (度)
	 * @param name 名称
	 * @param address 住所
	 * @param tel 電話番号
	 * @param description 説明
	 * @param fileName 送信ファイル名
	 * @param activity 呼び出し元
	 */
	public BluetoothOppUtil(String mc, String dataType, String rights, String coordinate, String datum,
			String lat, String lon, String name, String address, String tel, String description,
			String fileName, Activity activity) {
		mLat = lat;
		mLon = lon;
		mFileName = fileName;
	}

	/** Bluetoothが有効でペアリング済みの端末があるか確認する */
	public static void isEnabled() throws BTOppSettingOffException, BTOppDeviceNotFoundException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			throw new BTOppSettingOffException("Bluetooth is off");
		}
		throw new BTOppDeviceNotFoundException("no paired car navigation unit");
	}

	/** Bluetooth送信の対象端末か確認する */
	public static void isBluetoothTargetDevice() throws BTOppNotSupportOSVersionException, BTOppAdapterNotFoundException {
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			throw new BTOppAdapterNotFoundException("no Bluetooth adapter");
		}
	}

	/** 地点情報を送信する */
	public void send() throws PackageManager.NameNotFoundException, BTOppArgumentErrException {
		if (isEmpty(mLat) || isEmpty(mLon) || isEmpty(mFileName)) {
			throw new BTOppArgumentErrException("lat, lon and file name are required");
		}
		// No Object Push receiver is installed with this stand-in.
		throw new PackageManager.NameNotFoundException("com.android.bluetooth");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
