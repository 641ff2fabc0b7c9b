/*
 * Holds the C2D_MESSAGE permission name string under a nested permission class.
 */
package jp.co.alridor.smartGLINK;

/**
 * ディファイン定義
 */
public final class Manifest {
	
	public static final class permission {
		public static final String C2D_MESSAGE = "jp.co.alridor.smartGLINK.permission.C2D_MESSAGE";
	}
}
