/*
 * Extracts a 7z archive into a directory through a native decode method loaded from library "7z",
 * running it on a new thread started by startDecode. When decode returns, its int code is mapped
 * to a DecodeResult. The listener then gets FINISHED on SUCCESS and ERROR on anything else, with
 * total and progress always 0. startDecode sets the fields before starting the thread, so one
 * instance should decode one archive at a time.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

public class SevenZipDecoder implements Runnable {

	private DecodeStatusListener listener;
	
	private String archivePath;
	
	private String decodePath;
	
	enum DecodeStatus {
		ERROR,
		UNKNOWN,
		PROCESSING,
		FINISHED
	}
	
	enum DecodeResult {
		UNKNOWN								(-1),
		SUCCESS                             (0),
		ERROR_DATA                          (1),
		ERROR_MEMORY                        (2),
		ERROR_CRC                           (3),
		ERROR_UNSUPPORTED                   (4),
		ERROR_PARAM                         (5),
		ERROR_INPUT_EOF                     (6),
		ERROR_OUTPUT_EOF                    (7),
		ERROR_READ                          (8),
		ERROR_WRITE                         (9),
		ERROR_PROGRESS                      (10),
		ERROR_FAIL                          (11),
		ERROR_THREAD                        (12),
		ERROR_ARCHIVE                       (16),
		ERROR_NO_ARCHIVE                    (17);
		
		private int value;
		
		private DecodeResult(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
		/**
		 * Linear search over the enum; a code with no match, such as 13, returns UNKNOWN, which
		 * run reports as ERROR.
		 */
		static public DecodeResult find(int v) {
			for (DecodeResult d : DecodeResult.values()) {
				if (d.value == v) {
					return d;
				}
			}
			
			return DecodeResult.UNKNOWN;
		}
	}
	
	interface DecodeStatusListener {
		public void notifyStatus(DecodeStatus status, DecodeResult result, long total, long progress);
	}
	
	public void startDecode(String path, String dPath, DecodeStatusListener l) {
		this.archivePath = path;
		this.decodePath = dPath;
		this.listener = l;
		
		Thread task = new Thread(this);
		task.start();
	}
	
	public void run() {
		
		// Blocks this worker thread until native decoding ends.
		int r = this.decode(this.archivePath, this.decodePath);
		
		
		DecodeResult decodeResult = DecodeResult.find(r);
		DecodeStatus status = DecodeStatus.FINISHED;
		
		switch (decodeResult) {
			case SUCCESS:
				status = DecodeStatus.FINISHED;
				break;
		
			default:
				status = DecodeStatus.ERROR;
				break;
		}
		
		if (this.listener != null) {
			// The listener is called on the decoder's worker thread, not on the thread that called
			// startDecode.
			this.listener.notifyStatus(status, decodeResult, 0, 0);
		}
	}
	
	static {
		// Loaded once when the class initializes; if the library is missing, that fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("7z");
	}
	
	private native int decode(String input, String output);
	private native void getProgress(long total, long out);
}
