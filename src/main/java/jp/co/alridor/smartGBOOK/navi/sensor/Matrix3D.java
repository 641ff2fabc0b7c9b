package jp.co.alridor.smartGBOOK.navi.sensor;

/**
 * 端末座標から車両座標への回転行列 (3x3)。
 */
public class Matrix3D {
	private final float[] m = {1, 0, 0, 0, 1, 0, 0, 0, 1};

	/**
	 * 端末の姿勢 (ラジアン) の逆回転を設定する
	 * @param yaw Z軸回り
	 * @param roll Y軸回り
	 * @param pitch X軸回り
	 */
	public void invert(float yaw, float roll, float pitch) {
		double cy = Math.cos(yaw), sy = Math.sin(yaw);
		double cr = Math.cos(roll), sr = Math.sin(roll);
		double cp = Math.cos(pitch), sp = Math.sin(pitch);
		// R = Rz(yaw) * Ry(roll) * Rx(pitch)
		double[] r = {
			cy * cr, cy * sr * sp - sy * cp, cy * sr * cp + sy * sp,
			sy * cr, sy * sr * sp + cy * cp, sy * sr * cp - cy * sp,
			-sr, cr * sp, cr * cp,
		};
		// 回転行列の逆は転置
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				m[i * 3 + j] = (float) r[j * 3 + i];
			}
		}
	}

	/** out = この行列 × in */
	void multiply(float[] in, float[] out) {
		for (int i = 0; i < 3; i++) {
			out[i] = m[i * 3] * in[0] + m[i * 3 + 1] * in[1] + m[i * 3 + 2] * in[2];
		}
	}
}
