/*
 * An Android bound Service that runs one download pass on a worker thread each time it is bound,
 * then stops itself. onBind reads a DownloadParcelable from the intent extras, failing if none is
 * present, and starts DownloadThread. If an earlier download looks suspended, the thread resumes
 * the stored packages through S3Downloader with progress reporting. Otherwise it downloads the
 * single file named in the parameters, parses it as map info, stores it through MapInfoDAO and
 * reports the total size for confirmation. Progress and results go out as broadcasts with action
 * DOWNLOAD_ACTION, posted through a Handler created in onCreate.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.download.S3Downloader;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.AccessInfo;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.FileUtils;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapFileInfo;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfo;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoDAO;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoParser;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.preference.PreferrenceUtil;

public class DownloadService extends Service {
	
	/**
	 * FileMoveService and UnpackService broadcast with the same action string, so one receiver
	 * filtering on it sees all three services.
	 */
	public static final String DOWNLOAD_ACTION = "DownloadAction";

	/**
	 * Created in onCreate on the service's main thread, so runnables posted from the worker thread
	 * send their broadcasts from there.
	 */
	private Handler m_handler;
	
	private volatile DownloadThread m_downloadThread;
	
	private DownloadParcelable params;
	
	/**
	 * Assigned at the start of DownloadThread.run; fileSizeCheck and the failure cleanup read it
	 * afterwards.
	 */
	private MapInfoDAO m_dao;
	
	@Override
	public void onCreate() {
		super.onCreate();
		m_handler = new Handler();
	}
	@Override
	public IBinder onBind(Intent intent) {
		
		// Params are replaced only when extras are present; a bind without extras keeps whatever
		// an earlier bind stored.
		Bundle extra = intent.getExtras();
		if (extra != null) {
			// bundle has a DownloadParcelable object
			this.params = (DownloadParcelable) extra.getParcelable(ExtraName.PARAMS);
		}
		if (this.params == null) {
			throw new RuntimeException("params is null.");
		}
		
		
		// Each call starts a new DownloadThread and overwrites m_downloadThread, so onDestroy can
		// only stop the latest one.
		startDownloadThread();
		// The messenger's handler takes no action on any message, so the returned binder serves
		// only to hold the connection open.
		return this.m_messenger.getBinder();
	}
	
	@Override
	public void onRebind(Intent intent) {
	    super.onRebind(intent);
	    
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// stop download thread
		stopDownloadThread();
	}

	final Messenger m_messenger = new Messenger(new DownloadHandler());
	

	class DownloadHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	}
	
	/**
	 * start download thread.
	 */
	private void startDownloadThread() {
		m_downloadThread = new DownloadThread();
		Thread task = new Thread(m_downloadThread);
		task.start();
	}
	
	/**
	 * stop download thread.
	 */
	private void stopDownloadThread() {
		// Null if the service was destroyed without ever being bound.
		if (m_downloadThread != null) {
			m_downloadThread.stop();
		}
	}
	
	/**
	 * create access information from API endpoint and keys.
	 */
	private AccessInfo getAccessInfo() {
		// Carries only the endpoint and key pair; the fresh-download path then attaches a MapInfo
		// to it before inserting it into the DAO.
		AccessInfo accessInfo = new AccessInfo();
		accessInfo.setUrl(this.params.getUrl());
		accessInfo.setAccessKey(this.params.getAccessKey());
		accessInfo.setSecretKey(this.params.getSecretKey());
		
		return accessInfo;
	}
	
	/**
	 * check SD card capacity
	 */
	private boolean fileSizeCheck(int...packageIds) {
		// Without mounted external storage the check fails, and callers report that as SD_ERROR.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			return false;
		}
		
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		StatFs statsFs = new StatFs(path);
		
		// SD card free space
		long free = (long) statsFs.getBlockSize() * statsFs.getAvailableBlocks();
		// download file size
		long dlSize = m_dao.getFileSizeByPackageId(packageIds);
		// Equal sizes count as enough space.
		return (free >= dlSize);
	}
	
	/**
	 * notify download status.
	 */
	private void handleResult(MapInfoStatus status) {
		// The int code is read here, so the posted runnable captures only final values.
		final int result = status.getIntValue();

		m_handler.post(new Runnable() {
			
			@Override
			public void run() {
				Intent i = new Intent();
				i.putExtra(ExtraName.RESULT, result);
				i.setAction(DOWNLOAD_ACTION);
				
				getBaseContext().sendBroadcast(i);
			}
		});
	}
	
	/**
	 * notify download status.
	 * 
	 * @param key of extras
	 */
	private void handleResult(MapInfoStatus status, final String key, final String value) {
		// Same as the one-argument form plus one string extra; the fresh-download path uses it to
		// send FILE_SIZE along with STATUS_SIZE_CONFIRM.
		final int result = status.getIntValue();

		m_handler.post(new Runnable() {
			
			@Override
			public void run() {
				Intent i = new Intent();
				i.putExtra(ExtraName.RESULT, result);
				i.putExtra(key, value);
				i.setAction(DOWNLOAD_ACTION);
				
				getBaseContext().sendBroadcast(i);
			}
		});
	}

	
	/**
	 * download thread.
	 *
	 */
	class DownloadThread implements Runnable, Observer {
		
		/** calculation progress */
		private double m_percent = 0;
		
		/** S3 downloader */
		private S3Downloader m_downloader;
		
		/**
		 * stop download.
		 */
		public void stop() {
			
			// m_downloader is set only by downloadFromS3, so during a fresh download stop neither
			// pauses the downloader nor stops the service.
			if (m_downloader != null) {
				MapInfoStatus state = m_downloader.getState();
				
				// Pause is requested only while a download is actually in progress; in other
				// states only the service is stopped.
				if (state == MapInfoStatus.DLSTARTED) {
					m_downloader.pause();
				}
				
				DownloadService.this.stopSelf();
			}
		}

		@Override
		public void run() {
			
			// Remains 0 until the DAO insert returns an ID, so an exception before that point
			// makes the catch block delete package 0.
			int packageIds = 0;
			try {
				
				m_dao = MapInfoDAO.getInstance(getContext());

				/* down load suspended check */
				if (DownloadService.isDownloadSuspended(DownloadService.this, m_dao) ) {
					// Resume path: every stored package ID is downloaded in one S3Downloader run.
					int[] pkg_ary = m_dao.selectPackageIds();
					
					if (pkg_ary == null || pkg_ary.length == 0) {
						// Thrown into the catch block below, which reports ERROR and stops the
						// service.
						throw new RuntimeException("packageIds is null.");
					}

					if (!fileSizeCheck(pkg_ary)) {
						
						handleResult(MapInfoStatus.SD_ERROR);
					}
					else {
						// Blocks until the download ends; meanwhile progress arrives through
						// update.
						MapInfoStatus state = downloadFromS3(pkg_ary);
						handleResult(state);
					}
				} else {
					// Fresh path: one MapInfo with the bucket as base URL and one file entry whose
					// source and destination paths are both dataName.
					AccessInfo accessInfo = getAccessInfo();
					
					MapInfo mapInfo = new MapInfo();
					
					mapInfo.setBaseUrl( params.getBucketName() );
					
					MapFileInfo mapFileInfo = new MapFileInfo();
					mapFileInfo.setSrcPath( params.getDataName() );
					mapFileInfo.setDestPath( params.getDataName() );
					
					mapInfo.addMapFileInfo(mapFileInfo);
					accessInfo.addMapInfo(mapInfo);
					
					// The insert returns a long that is narrowed to int for the package ID.
					packageIds = (int)m_dao.insert(accessInfo);
					
					if (!fileSizeCheck(packageIds)) {
						
						// The row just inserted is removed again before SD_ERROR is reported.
						m_dao.deletePackage(packageIds);
						Log.i("DownloadThread","run:fail status = "+MapInfoStatus.SD_ERROR);
						handleResult(MapInfoStatus.SD_ERROR);
					} else {
						// A local downloader with no observer, so this download sends no progress
						// broadcasts and stop() cannot pause it.
						S3Downloader downloader = new S3Downloader(
								getContext(),
								getAccessInfo(),
								params.getOutputDir(), 
								params.getTmpDir(),
								packageIds);
						
						downloader.download();
						
						MapInfoStatus state = downloader.getState();
						// Any state other than these two errors is treated as success.
						if (state == MapInfoStatus.CONFIRM_ERROR || state == MapInfoStatus.ERROR) {
							
							m_dao.deletePackage(packageIds);
							Log.i("DownloadThread","run:fail status = "+state);
							handleResult(state);
						} else {
							// The downloaded file is read from outputDir/dataName and parsed into
							// an AccessInfo describing the map packages.
							File mapJsonFile = new File( params.getOutputDir(), params.getDataName() );
                            AccessInfo info = MapInfoParser.parse(mapJsonFile);
                            
                            // add Database
                            int newPackageIds = (int) m_dao.insert(info);
                            // Get displayDataTotalSize
                            List<MapInfo> infoList = info.getMapInfoList();
                            // The display total size is taken from the first MapInfo only; with an
                            // empty list the preference is left unchanged.
                            if( infoList.size() > 0 ) {
                                int displayDataTotalSize = infoList.get(0).getDisplayTotalSize();
                                PreferrenceUtil.setDisplayTodalSize( getContext(), displayDataTotalSize );
                            }
                            
                            // delete temp file
                            mapJsonFile.delete();
                            
                            // save downloading server map version
                            PreferrenceUtil.setDownloadingMapVersion(getContext(), params.getServerMapVersion() );
                            long fileSize = m_dao.getFileSizeByPackageId(newPackageIds);
                            
                            // The size of the newly inserted packages is sent as a decimal string
                            // so the receiver can confirm it.
                            handleResult(MapInfoStatus.STATUS_SIZE_CONFIRM, ExtraName.FILE_SIZE, String.valueOf(m_dao.getFileSizeByPackageId(newPackageIds)));
						}
					}
				}
			} catch (Exception e) {
				// Any failure deletes the package inserted in this pass, logs the status and
				// reports ERROR.
				m_dao.deletePackage(packageIds);
				Log.i("DownloadThread","run:fail status = "+MapInfoStatus.ERROR);
				handleResult(MapInfoStatus.ERROR);
			} finally {
				// Runs on success and on failure, so each bind leads to exactly one pass before
				// the service stops itself.
				DownloadService.this.stopSelf();
			}
		}
		
		/**
		 * download data from S3.
		 */
		private MapInfoStatus downloadFromS3(int...ids) {
			// Stored in the field so that stop() can pause it and update() can read its progress.
			m_downloader = new S3Downloader(
									getContext(),
									getAccessInfo(), 
									params.getOutputDir(), 
									params.getTmpDir(),
									ids);
			
			// register progress
			m_downloader.addObserver(DownloadThread.this);
			
			// start download
			m_downloader.download();
			
			// get download status
			MapInfoStatus state = m_downloader.getState();
			
			return state;
		}

		@Override
		public void update(Observable observable, Object data) {
			// A NaN or infinite progress value is treated as 0, so it is never forwarded.
			double preProgress = m_downloader.getProgress();
			if (Double.isNaN(preProgress) || Double.isInfinite(preProgress)) {
				preProgress = 0;
			}
			
			// Converts the fraction to a percentage, e.g. 0.425 becomes 42.5.
			final double progress = preProgress * 100;
			
			// Only increases within 0 to 100 are forwarded; because m_percent starts at 0, a value
			// of 0 is never sent and repeated values are dropped.
			if (progress > m_percent && progress >= 0 && progress <= 100) {
				m_percent = progress;

				updatePercent(progress);
			}
		}
		
		/**
		 * notify progress to BroadCast intent.
		 */
		private void updatePercent(final double percent) {

			// Posted to the main-thread handler; the receiver reads a double under PERCENT.
			m_handler.post(new Runnable() {
				
				@Override
				public void run() {
					Intent i = new Intent();
					i.putExtra(ExtraName.PERCENT, percent);
					i.setAction(DOWNLOAD_ACTION);
					
					getBaseContext().sendBroadcast(i);
				}
			});
		}
	}
	
	/**
	 * check map download suspended.
	 */
	public static boolean isDownloadSuspended(Context context, MapInfoDAO dao) {

		// Any one of three signs counts as suspended: the DAO flag, leftover .7z archives, or
		// files still in the unpack directory.
		if(dao.isDownloadSuspended()) {
			return true;
		}

		/* *.7z exist check */
		if (exist7zFile(context)) {
			return true;
		}
		
		/* unpacked files exist check */
		if (existUnpackedFiles()) {
			return true;
		}
		
		return false;
	}

	/**
	 * check *.7z files exist or not.
	 */
	public static boolean exist7zFile(Context context) {
		if (!FileUtils.isSDMounted()) {
			return false;
		}
		
		// In the regex ".*.7z" the dot before 7z matches any character, so both "a.7z" and "ab7z"
		// count as archives.
		ArrayList<String> fileList = FileUtils.findFiles(PreferrenceUtil.getDownloadDataPath(context), ".*.7z", false);
		
		return !fileList.isEmpty();
	}
	
	/**
	 * check unpacked files exist or not.
	 */
	public static boolean existUnpackedFiles() {
		if (!FileUtils.isSDMounted()) {
			return false;
		}
		
		// This is the same directory that FileMoveService moves files out of, so leftovers here
		// mean a move has not finished.
		String unpackPath = PreferrenceUtil.getFileMoveSrcPath();
		File target = new File(unpackPath);
		if(!target.exists()){
			return false;
		}
		ArrayList<String> unpackFiles = FileUtils.findFiles(unpackPath, ".*", true);
		return !unpackFiles.isEmpty();
	}
	
	/**
	 * Lets inner classes pass the service itself wherever a Context is needed.
	 */
	private Context getContext() {
		return DownloadService.this;
	}
}
