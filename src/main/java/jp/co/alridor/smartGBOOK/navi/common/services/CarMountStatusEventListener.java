/*
 * Callback that receives each car-mount status broadcast Intent unchanged.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.Intent;

/**
 * 車載状態通知 (CarMountStatusService が受けたブロードキャスト) の受け手。
 */
public interface CarMountStatusEventListener {
	public void onCarMountEventChange(Intent intent);
}
