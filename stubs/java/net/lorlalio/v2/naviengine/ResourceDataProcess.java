// Stand-in for net.lorlalio.v2.naviengine.ResourceDataProcess of the native navigation engine's Java API
// (not available): copies the engine's resources (e.g. "VOICE" data) from the assets to local storage.
// This stand-in keeps the context and the kinds requested; the app ships no engine resources to copy.
package net.lorlalio.v2.naviengine;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class ResourceDataProcess {
	private static Context sContext;
	private static final Set<String> sCopied = new HashSet<String>();

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void CopyResourceToLocalData(String kind) {
		sCopied.add(kind);
	}
}
