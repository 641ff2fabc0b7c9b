/*
 * Integer result codes: -1 for fail, 0 for complete, 1 for suspend.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

public interface ResultStatus {

	public static final int STATUS_FAIL = -1;

	public static final int STATUS_COMPLETE = 0;
	
	public static final int STATUS_SUSPEND = 1;
}
