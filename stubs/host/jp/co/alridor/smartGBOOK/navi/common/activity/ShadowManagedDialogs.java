package jp.co.alridor.smartGBOOK.navi.common.activity;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * 画面が管理するダイアログ (showDialog) のホスト用の振る舞い。
 * Host part under Robolectric, not the app's code: Robolectric's ShadowActivity.showDialog prepares a
 * managed dialog only when it creates it, and with null args only through onPrepareDialog(id, dialog).
 * A device calls onPrepareDialog(id, dialog, args) on every showDialog (whose default calls the two-argument
 * form), which the map screen relies on. This shadow, registered in src/test/resources/robolectric.properties,
 * shows managed dialogs as a device does, keeping them where ShadowActivity keeps them (getDialogById,
 * dismissDialog and removeDialog stay Robolectric's).
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Override
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			if (dialog == null) {
				return false;
			}
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.setField(this, "lastShownDialogId", id);
		ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
		dialog.show();
		return true;
	}
}
