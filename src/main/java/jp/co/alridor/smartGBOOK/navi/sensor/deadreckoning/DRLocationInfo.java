/*
 * Parcelable value object. writeToParcel writes the seven fields, and the private Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自律航法・マップマッチング後の位置 (ILocationCallback で受け渡す)。
 */
public class DRLocationInfo implements Parcelable {
	/** 緯度 (度) */
	public double latitude;
	/** 経度 (度) */
	public double longitude;
	/** 標高 (m) */
	public double altitude;
	/** 速度 (m/s) */
	public float speed;
	/** 方位 (度) */
	public float bearing;
	/** 精度 (m) */
	public float accuracy;
	/** 時刻 (ms) */
	public long time;

	public DRLocationInfo() {
	}

	/**
	 * Reads must match writeToParcel exactly: three doubles, three floats, then a long. A field
	 * added to one side only shifts every later value.
	 */
	private DRLocationInfo(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
		altitude = in.readDouble();
		speed = in.readFloat();
		bearing = in.readFloat();
		accuracy = in.readFloat();
		time = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(altitude);
		dest.writeFloat(speed);
		dest.writeFloat(bearing);
		dest.writeFloat(accuracy);
		dest.writeLong(time);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DRLocationInfo> CREATOR = new Parcelable.Creator<DRLocationInfo>() {
		@Override
		public DRLocationInfo createFromParcel(Parcel in) {
			return new DRLocationInfo(in);
		}

		@Override
		public DRLocationInfo[] newArray(int size) {
			return new DRLocationInfo[size];
		}
	};
}
