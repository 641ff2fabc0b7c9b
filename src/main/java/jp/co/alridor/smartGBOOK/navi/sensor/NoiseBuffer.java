/*
 * Fixed-size ring of recent float values: put overwrites the oldest once full, and average reads
 * back from the newest.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

/**
 * センサー1軸分の直近値のリングバッファ (平均でノイズを除く)。
 */
public class NoiseBuffer {
	private final float[] mValues;
	private int mCount = 0;
	private int mNext = 0;

	public NoiseBuffer(int size) {
		mValues = new float[size];
	}

	public void put(float value) {
		mValues[mNext] = value;
		mNext = (mNext + 1) % mValues.length;
		if (mCount < mValues.length) {
			mCount++;
		}
	}

	/**
	 * 直近 n 件の平均 (件数が足りなければある分の平均、なければ0)
	 */
	public float average(int n) {
		int num = Math.min(n, mCount);
		if (num <= 0) {
			return 0;
		}
		float sum = 0;
		for (int i = 1; i <= num; i++) {
			// Example: after putting 1 and 3, average(4) uses min(4, 2) = 2 values and returns 2.
			sum += mValues[(mNext - i + mValues.length) % mValues.length];
		}
		return sum / num;
	}
}
