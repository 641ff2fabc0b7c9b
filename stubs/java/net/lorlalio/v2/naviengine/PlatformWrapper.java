// Stand-in for net.lorlalio.v2.naviengine.PlatformWrapper of the native navigation engine's Java API
// (not available): hands the application context to the engine. It keeps the context.
package net.lorlalio.v2.naviengine;

import android.content.Context;

public class PlatformWrapper {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
