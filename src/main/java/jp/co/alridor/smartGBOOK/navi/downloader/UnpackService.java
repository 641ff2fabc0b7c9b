/*
 * A singleton that unpacks the first .7z file found in the download directory into the 7z unpack
 * directory using SevenZipDecoder, and reports the result by broadcast. startUnpack clears and
 * recreates the unpack directory, sets nowDecodeing and registers itself as the decoder's
 * listener. notifyStatus runs on the decoder thread: on FINISHED it deletes the archive and
 * broadcasts UNPACK_COMPLETE, and on ERROR it broadcasts SD_ERROR, clearing the flag in both
 * cases. Each call unpacks at most one archive, so further archives need further calls.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.navi.downloader.SevenZipDecoder.DecodeResult;
import jp.co.alridor.smartGBOOK.navi.downloader.SevenZipDecoder.DecodeStatus;
import jp.co.alridor.smartGBOOK.navi.downloader.SevenZipDecoder.DecodeStatusListener;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.FileUtils;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.preference.PreferrenceUtil;

public class UnpackService implements DecodeStatusListener {

	private static final String DOWNLOAD_ACTION = "DownloadAction";
	private Context context = null;
	private static UnpackService instance;
	private final String LOG_TAG = "UnpackService";
	private String archivePath = null;
	/**
	 * Volatile because it is set on the caller's thread and cleared on the decoder's thread.
	 */
	private volatile boolean nowDecodeing = false;
	
	private UnpackService(Context context) {
		this.context = context;
		this.nowDecodeing = false;
	}
	
	public static UnpackService getInstance(Context context) {

		if (instance == null) {
			instance = new UnpackService(context);
		}
		return instance;
	}
	
	/**
	 * unpack *.7z files to unpack folder.
	 * 
	 */
	public void startUnpack() {
		// A call made while a decode is running is ignored instead of starting a second decode in
		// parallel.
		if (nowDecodeing) {
			return;
		}
		
		String downloadFilePath = PreferrenceUtil.getDownloadDataPath(this.context);
		
		// get unpack target files.
		ArrayList<String> fileList = FileUtils.findFiles(downloadFilePath, ".*.7z", false);

		// With no archive found, nothing is deleted and no broadcast is sent.
		if (fileList.size() >= 1) {

			// delete unpack directory all.
			FileUtils.safeDelete(PreferrenceUtil.get7zUnpackPath());
			
			// start decode
			SevenZipDecoder sevenZip = new SevenZipDecoder();
			
			// Only the first match is unpacked; which archive that is depends on the order
			// findFiles returns.
			this.archivePath = fileList.get(0);
			
			File outputPath = new File(PreferrenceUtil.get7zUnpackPath() + "/");
			
			// make directory
			if(!outputPath.exists()){
				FileUtils.mkdir(outputPath);
			}
			
			// The flag is set before the decoder thread starts, so a second call can never slip
			// past the guard.
			this.nowDecodeing = true;
			sevenZip.startDecode(this.archivePath, PreferrenceUtil.get7zUnpackPath() + "/", this);
		}
	}	
	
	/**
	 * Receive decode information from Decoder.
	 * 
	 */
	public void notifyStatus(DecodeStatus status, DecodeResult result,
	        long total, long progress) {

		switch (status) {
			// SevenZipDecoder.run sends only FINISHED or ERROR, so this case is not reached from
			// it.
			case PROCESSING:
				break;
			case FINISHED:
				// remove zip file.
				File file = new File(this.archivePath);
				// Deleting the archive on success means exist7zFile no longer finds it.
				file.delete();
				this.sendBroadCast(MapInfoStatus.UNPACK_COMPLETE);
				this.nowDecodeing = false;
				break;
			default:
				// On error the archive is kept, so a later startUnpack can retry it.
				this.sendBroadCast(MapInfoStatus.SD_ERROR);
				this.nowDecodeing = false;
				break;
		}
	}
	
	private void sendBroadCast(MapInfoStatus status) {
		Intent i = new Intent();
		i.putExtra(ExtraName.RESULT, status.getIntValue());
		i.setAction(DOWNLOAD_ACTION);
		// Sent through the Context saved by the first getInstance call.
		context.sendBroadcast(i);
	}
	
	public void stopUnpack() {

	}

}
