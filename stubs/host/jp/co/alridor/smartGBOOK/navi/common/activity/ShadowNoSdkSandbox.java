package jp.co.alridor.smartGBOOK.navi.common.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

/**
 * Host part under Robolectric, not the app's code: the child screens start through LocalActivityManager,
 * whose ActivityThread.startActivityNow asks whether the intent is an SDK sandbox activity. Robolectric has
 * no answer for that, so this shadow, registered in src/test/resources/robolectric.properties, answers as a
 * device does for the app's own screens: not a sandbox activity.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowNoSdkSandbox {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
