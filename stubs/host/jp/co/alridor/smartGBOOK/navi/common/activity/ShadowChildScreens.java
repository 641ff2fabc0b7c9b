package jp.co.alridor.smartGBOOK.navi.common.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;

/**
 * 子画面 (LocalActivityManager で親画面の中に表示される画面) のホスト用の振る舞い。
 * Host part under Robolectric, not the app's code: Robolectric's ActivityGroup answers getCurrentActivity
 * and getParent with values a test sets, and a closing child does not tell its parent. The navigation's
 * screens show their child screens in themselves, so this shadow, registered in
 * src/test/resources/robolectric.properties, answers as a device does.
 */
@Implements(ActivityGroup.class)
public class ShadowChildScreens extends ShadowManagedDialogs {

	@RealObject
	private ActivityGroup group;

	/** 表示中の子画面 (LocalActivityManager の子画面) */
	@Implementation
	protected Activity getCurrentActivity() {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** 親画面 (起動時に渡された親画面) */
	@Override
	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(group, "mParent");
	}

	/** 子画面が閉じたら、親画面の finishFromChild へ知らせる */
	@Override
	@Implementation
	protected void finish() {
		super.finish();
		if (group.getParent() != null) {
			group.getParent().finishFromChild(group);
		}
	}
}
