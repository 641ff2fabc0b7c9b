/*
 * Callback that receives each walking-status broadcast Intent as delivered.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.Intent;

/**
 * 歩行状態通知 (WalkingStatusService が受けたブロードキャスト) の受け手。
 */
public interface WalkingStatusEventListener {
	public void onWalkingEventChange(Intent intent);
}
