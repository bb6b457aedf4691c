package jp.co.zallavik.android.math;

import jp.co.zallavik.android.Logger;

/**
 * <p>
 * {@link MathUtil} の最大値関連のサポートを行う。<br>
 * MathUtilMinSupport に働作ロジックと パラメータの要素数や 要素の値がそれぞれ対応している。<br>
 * <ul>
 * <li> 2つの値から大きい方の値を求める {@link #max(int, int)}
 * <li> 3つの値から大きい方の値を求める {@link #max(int, int, int)}
 * <li> 4つの値から大きい方の値を求める {@link #max(int, int, int, int)}
 * <li> 配列の値から大きい方の値を求める {@link #max(int[])}
 * <li> 配列の値から大きい方の値を求める {@link #max(String[])}（値がintに変換される）
 * </ul>
 * </p>
 */
public class MathUtilMaxSupport extends MathUtilMinSupport {

	public static float max(float val1, float val2) {
		return max(new float[] { val1, val2 });
	}

	public static float max(float val1, float val2, float val3) {
		return max(new float[] { val1, val2, val3 });
	}

	public static float max(float val1, float val2, float val3, float val4) {
		return max(new float[] { val1, val2, val3, val4 });
	}

	/**
	 * Null logs and returns 0; an empty array throws ArrayIndexOutOfBoundsException at vals[0]. A
	 * NaN first element stays the result because no comparison against it is true.
	 */
	public static float max(float[] vals) {
		if (vals == null) {
			Logger.error(MathUtil.class, "get", "vals is null.", new Object[0]);
			return 0;
		}
		float max = vals[0];
		for (int i = 0; i < vals.length; i++) {
			if (max < vals[i]) {
				max = vals[i];
			}
		}
		return max;
	}

	public static int max(int val1, int val2) {
		return max(new int[] { val1, val2 });
	}

	public static int max(int val1, int val2, int val3) {
		return max(new int[] { val1, val2, val3 });
	}

	public static int max(int val1, int val2, int val3, int val4) {
		return max(new int[] { val1, val2, val3, val4 });
	}

	/**
	 * Null logs and returns 0; an empty array throws at vals[0].
	 */
	public static int max(int[] vals) {
		if (vals == null) {
			Logger.error(MathUtil.class, "get", "vals is null.", new Object[0]);
			return 0;
		}
		int max = vals[0];
		for (int i = 0; i < vals.length; i++) {
			if (max < vals[i]) {
				max = vals[i];
			}
		}
		return max;
	}

	/**
	 * The strings are converted with parseInt from MathUtilParseSupport before the int maximum is
	 * taken.
	 */
	public static int max(String[] vals) {
		return max(parseInt(vals));
	}

}
