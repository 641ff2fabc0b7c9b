/*
 * Moves every file under the unpack source directory into the destination directory on a
 * background thread, then deletes the 7z unpack directory and broadcasts FILE_MOVE_COMPLETE. A
 * process-wide singleton keeps the Context from the first getInstance call and at most one running
 * FileMoveThread. startFileMove ignores calls while a thread exists. stopFileMove sets a flag that
 * the loop checks before each file, so a stop leaves the remaining files in place and skips the
 * cleanup and the broadcast.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.FileUtils;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.preference.PreferrenceUtil;

public class FileMoveService {

	private static final String DOWNLOAD_ACTION = "DownloadAction";
	private volatile FileMoveThread thread = null;
	private Context context = null;
	private static FileMoveService instance;
	private final String LOG_TAG = "FileMoveService";
	
	private class FileMoveThread extends Thread {
		
		volatile boolean runFlag = true;
		public FileMoveThread(String s) {
			super(s);
		}
		public void run() {
			ArrayList<String> allFiles = new ArrayList<String>();
			String srcFilePath = PreferrenceUtil.getFileMoveSrcPath();
			String destFilePath = PreferrenceUtil.getFileMoveDestPath();
			
			ArrayList<String> fileList = FileUtils.findFiles(srcFilePath, ".*", true);
			File tempCheck;
			// move files
			for (int i = 0; i < fileList.size() && runFlag; i++) {
				String copyFrom = fileList.get(i);
				// srcFilePath is used as a regex and replaced at its first match, mapping by
				// prefix; e.g. src/x/y.dat becomes dest/x/y.dat.
				String copyTo = copyFrom.replaceFirst(srcFilePath, destFilePath);

				tempCheck = new File(copyTo);

				// The parent directory is created first so the move has a target directory.
				if(!tempCheck.getParentFile().exists()){
					FileUtils.mkdir(tempCheck.getParentFile());
				}

				FileUtils.moveFile(copyFrom, copyTo);
			}
			
			
			if (runFlag){
				// delete unpacked directory all
				FileUtils.safeDelete(PreferrenceUtil.get7zUnpackPath());

				Intent i = new Intent();
				i.putExtra(ExtraName.RESULT, MapInfoStatus.FILE_MOVE_COMPLETE.getIntValue());
				i.setAction(DOWNLOAD_ACTION);
				context.sendBroadcast(i);
			}
			// Clearing the reference on exit, whether the run finished or was stopped, lets
			// startFileMove start a new thread.
			thread = null;
		}
		
		public void end(){
			runFlag = false;
		}
	}
	
	private FileMoveService(Context context) {
		this.context = context;
	}

	
	public static FileMoveService getInstance(Context context) {

		if (instance == null) {
			// Only the first caller's Context is kept; contexts passed in later calls are ignored.
			instance = new FileMoveService(context);
		}
		return instance;
	}
	
	public void startFileMove() {

		if (this.thread != null) {
			return;
		}
		this.thread = new FileMoveThread("FileMoveThread");
		this.thread.start();
	}
	
	public void stopFileMove() {
		if (this.thread == null) {
			return;
		}
		this.thread.end();
	}
}
