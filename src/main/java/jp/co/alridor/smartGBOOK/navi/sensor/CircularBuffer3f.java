/*
 * Stores up to 1024 timestamped samples, overwriting the oldest once full, and answers queries by
 * walking back from the newest. Both queries compare against System.currentTimeMillis. So times
 * given to put must be on that clock and added in time order.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

/**
 * 時刻付き3軸値のリングバッファ (直近の秒数分の件数・変動幅を求める)。
 */
public class CircularBuffer3f {
	private static final int SIZE = 1024;

	private final long[] mTime = new long[SIZE];
	private final float[][] mValues = new float[SIZE][3];
	private int mCount = 0;
	private int mNext = 0;

	/**
	 * @param t 時刻 (ms)
	 */
	public void put(long t, float x, float y, float z) {
		mTime[mNext] = t;
		mValues[mNext][0] = x;
		mValues[mNext][1] = y;
		mValues[mNext][2] = z;
		mNext = (mNext + 1) % SIZE;
		if (mCount < SIZE) {
			mCount++;
		}
	}

	/** 直近 sec 秒のデータ件数 */
	public int getDataNum(long sec) {
		long from = System.currentTimeMillis() - sec * 1000;
		int num = 0;
		for (int i = 1; i <= mCount; i++) {
			// Example: now is 10000 and sec is 2, so from is 8000. Samples at 9500, 8800 and 7900
			// count 2, and the walk stops at 7900. The index (mNext - i + SIZE) % SIZE maps mNext
			// 0, i 1 to slot 1023.
			if (mTime[(mNext - i + SIZE) % SIZE] < from) {
				break;
			}
			num++;
		}
		return num;
	}

	/** 直近 sec 秒の軸ごとの最大値と最小値の差 */
	public float[] getMinMaxDiffAbsInSeconds(long sec) {
		float[] diff = new float[3];
		int num = getDataNum(sec);
		for (int axis = 0; axis < 3; axis++) {
			float min = Float.MAX_VALUE;
			float max = -Float.MAX_VALUE;
			for (int i = 1; i <= num; i++) {
				float v = mValues[(mNext - i + SIZE) % SIZE][axis];
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
			// With no sample in range, min and max stay at their extremes, so 0 is returned
			// instead of their difference.
			diff[axis] = num > 0 ? Math.abs(max - min) : 0;
		}
		return diff;
	}
}
