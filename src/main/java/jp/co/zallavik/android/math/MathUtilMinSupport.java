package jp.co.zallavik.android.math;

import jp.co.zallavik.android.Logger;

/**
 * <p>
 * {@link MathUtil} の最小値関連のサポートを行う。<br>
 * MathUtilMaxSupport に働作ロジックと パラメータの要素数や 要素の値がそれぞれ対応している。<br>
 * <ul>
 * <li> 2つの値から小さい方の値を求める {@link #min(int, int)}
 * <li> 3つの値から小さい方の値を求める {@link #min(int, int, int)}
 * <li> 4つの値から小さい方の値を求める {@link #min(int, int, int, int)}
 * <li> 配列の値から小さい方の値を求める {@link #min(int[])}
 * <li> 配列の値から小さい方の値を求める {@link #min(String[])}（値がintに変換される）
 * </ul>
 * </p>
 */
public class MathUtilMinSupport extends MathUtilParseSupport {

	public static float min(float val1, float val2) {
		return min(new float[] { val1, val2 });
	}

	public static float min(float val1, float val2, float val3) {
		return min(new float[] { val1, val2, val3 });
	}

	public static float min(float val1, float val2, float val3, float val4) {
		return min(new float[] { val1, val2, val3, val4 });
	}

	/**
	 * Null logs and returns 0; an empty array throws ArrayIndexOutOfBoundsException at vals[0]. A
	 * NaN first element stays the result.
	 */
	public static float min(float[] vals) {
		if (vals == null) {
			Logger.error(MathUtil.class, "min", "vals is null.", new Object[0]);
			return 0;
		}
		float min = vals[0];
		for (int i = 0; i < vals.length; i++) {
			if (min > vals[i]) {
				min = vals[i];
			}
		}
		return min;
	}

	public static int min(int val1, int val2) {
		return min(new int[] { val1, val2 });
	}

	public static int min(int val1, int val2, int val3) {
		return min(new int[] { val1, val2, val3 });
	}

	public static int min(int val1, int val2, int val3, int val4) {
		return min(new int[] { val1, val2, val3, val4 });
	}

	/**
	 * Null logs and returns 0; an empty array throws at vals[0].
	 */
	public static int min(int[] vals) {
		if (vals == null) {
			Logger.error(MathUtil.class, "min", "vals is null.", new Object[0]);
			return 0;
		}
		int min = vals[0];
		for (int i = 0; i < vals.length; i++) {
			if (min > vals[i]) {
				min = vals[i];
			}
		}
		return min;
	}

	/**
	 * The strings are converted with parseInt from MathUtilParseSupport before the int minimum is
	 * taken.
	 */
	public static int min(String[] vals) {
		return min(parseInt(vals));
	}
}
