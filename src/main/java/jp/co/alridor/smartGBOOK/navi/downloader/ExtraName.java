/*
 * Intent extra keys shared by the download client, DownloadService and the unpack and file-move
 * broadcasts.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

public interface ExtraName {

	public static final String PARAMS = "params";
	
	public static final String RESULT = "result";
	
	public static final String IS_MAP_UPDATE = "is_map_update";
	
	public static final String PERCENT = "percent";
	
	public static final String FILE_SIZE = "filesize";
}
