/*
 * Holds the eight strings a client hands to DownloadService (endpoint, key pair, bucket, data
 * name, temp and output directories, server map version) and carries them between components as an
 * Android Parcelable. Callers fill it through the public no-argument constructor and setters.
 * writeToParcel writes the fields in a fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The two lists must change together whenever
 * a field is added, removed or moved.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadParcelable implements Parcelable {

	// API service url
	private String url;
	
	// API access key
	private String accessKey;
	
	// API Secret key
	private String secretKey;
	
	/**
	 * DownloadService uses this as the base URL of the single MapInfo it builds for a fresh
	 * download.
	 */
	private String bucketName;
	
	/**
	 * Used both as the source and destination path of the downloaded file, and later as the file
	 * name under outputDir that is parsed as map info.
	 */
	private String dataName;
	
	private String tmpDir;
	
	private String outputDir;
	
	// server map version
	private String serverMapVersion;
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order matters: the Parcel constructor reads positionally, so a write placed out of order
		// would shift every later field on the receiving side.
		dest.writeString(this.url);
		dest.writeString(this.accessKey);
		dest.writeString(this.secretKey);
		dest.writeString(this.bucketName);
		dest.writeString(this.dataName);
		dest.writeString(this.tmpDir);
		dest.writeString(this.outputDir);
		dest.writeString(this.serverMapVersion);
	}
	
	public static final Parcelable.Creator<DownloadParcelable> CREATOR = new Creator<DownloadParcelable>() {

		@Override
		public DownloadParcelable createFromParcel(Parcel source) {
			return new DownloadParcelable(source);
		}

		@Override
		public DownloadParcelable[] newArray(int size) {
			return new DownloadParcelable[size];
		}
	};
	
	/**
	 * Reads the strings in exactly the order writeToParcel wrote them; a null written by
	 * writeString comes back as null.
	 */
	private DownloadParcelable(Parcel in) {
		this.url = in.readString();
		this.accessKey = in.readString();
		this.secretKey = in.readString();
		this.bucketName = in.readString();
		this.dataName = in.readString();
		this.tmpDir = in.readString();
		this.outputDir = in.readString();
		this.serverMapVersion = in.readString();
	}

	public DownloadParcelable() {
		
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}
	
	public String getDataName() {
	    return dataName;
    }

	public void setDataName(String dataName) {
	    this.dataName = dataName;
    }

	public String getTmpDir() {
		return tmpDir;
	}

	public void setTmpDir(String tmpDir) {
		this.tmpDir = tmpDir;
	}

	public String getOutputDir() {
		return outputDir;
	}

	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	public String getServerMapVersion() {
		return serverMapVersion;
	}

	public void setServerMapVersion(String serverMapVersion) {
		this.serverMapVersion = serverMapVersion;
	}
}
