/*
 * Static helpers for random draws from one shared, reseeded Random, for 2D line geometry on PointF
 * (slope, intersection, perpendicular offset, side test), and for rounding, digit extraction and
 * range checks. The class extends the length, max and min support classes, so callers reach all of
 * these through MathUtil. The geometry methods share one convention: slope 0 for a horizontal
 * line, NaN for a vertical one, and steep lines handled through the inverse slope dx/dy.
 */
package jp.co.zallavik.android.math;

import android.graphics.Point;
import android.graphics.PointF;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.StringUtil;

public class MathUtil extends MathUtilLengthSupport {

	/**
	 * Every rand overload uses this one instance, and rand() reseeds it on each call, so each draw
	 * depends on its previous output and on the clock.
	 */
	protected static Random rand = new Random();
	public static final double PI2 = Math.PI * 2;

	/**
	 * The result lies in [min, max): rand() is non-negative, so the modulus falls in 0..max-min-1
	 * before min is added; max must exceed min, because equal bounds divide by zero.
	 */
	public static int rand(int min, int max) {
		return rand() % (max - min) + min;
	}

	public static int rand(int max) {
		return rand(0, max);
	}

	/**
	 * Reseeds from the product of the next value and the current time, then drops the sign bit
	 * with an unsigned shift, giving 0..Integer.MAX_VALUE.
	 */
	public static int rand() {
		rand.setSeed(rand.nextInt() * System.currentTimeMillis());
		return rand.nextInt() >>> 1;
	}

	/**
	 * Picks an element by random index; an empty array leads to a modulus by zero in rand(int,
	 * int).
	 */
	public static int rand(int[] vars) {
		return vars[rand(vars.length)];
	}

	/**
	 * percentage is a fraction, not a percent: 0.25 returns true when the draw out of 10,000,000
	 * is below 2,500,000.
	 */
	public static boolean rand(float percentage) {
		return rand(10000000) < (10000000f * percentage);
	}

	public static String numberformat(int val) {
		return NumberFormat.getInstance().format(val);
	}

	/**
	 * Returns rise over run. A horizontal pair gives 0, and so do coincident points, because the y
	 * test comes first; a vertical pair gives NaN. For example, (0,0) to (2,4) gives 2.
	 */
	public static float getSlope(PointF start, PointF end) {
		Logger.trace(MathUtil.class, "getSlope", "( %.2f, %.2f), ( %.2f, %.2f )", start.x, start.y, end.x, end.y);
		if (start.y == end.y) {
			return 0; // 0度
		} else if (start.x == end.x) {
			return Float.NaN; // NaN：90度
		} else {
			return (start.y - end.y) / (start.x - end.x);
		}

	}

	/**
	 * Run over rise, the reciprocal used for steep lines: a vertical pair gives 0 and a horizontal
	 * pair NaN.
	 */
	public static float getSlopeInvert(PointF start, PointF end) {
		if (start.x == end.x) {
			return 0;
		} else if (start.y == end.y) {
			return Float.NaN;
		} else {
			return (start.x - end.x) / (start.y - end.y);
		}
	}

	/**
	 * <p>
	 * ２つの線分 pq, st がつくる直線の交点を求める。<br>
	 * p, q または s, t が同一点の場合、および pq と st が平行な場合は null が返る。<br>
	 * 
	 * @param line1Start
	 *            線分１の座標１
	 * @param line1End
	 *            線分１の座標２
	 * @param line2Start
	 *            線分２座標１
	 * @param line2End
	 *            線分２の座標２
	 * @return 交点の座標
	 */
	public static PointF getCross(PointF line1Start, PointF line1End, PointF line2Start, PointF line2End) {
		// Slopes are NaN for vertical segments, and NaN never equals itself, so the parallel test
		// below checks for two verticals on its own.
		float a = (line1Start.x == line1End.x) ? Float.NaN : (line1Start.y - line1End.y) / (line1Start.x - line1End.x); // 直線（ｐｑ）の傾き
		float b = (line2Start.x == line2End.x) ? Float.NaN : (line2Start.y - line2End.y) / (line2Start.x - line2End.x); // 直線（ｓｔ）の傾き
		PointF cross = null;

		if ((line1Start.x == line1End.x && line1Start.y == line1End.y)) { // p, qが同一点
			Logger.trace(String.format("[%s::%s] p, q is point.", "MathUtil", "getCross"));
		} else if (line2Start.x == line2End.x && line2Start.y == line2End.y) { // s, t が同一点
			Logger.trace(String.format("[%s::%s] s, t is point.", "MathUtil", "getCross"));
		} else if (a == b || (line1Start.x == line1End.x && line2Start.x == line2End.x)) { // pq, stが平行
			Logger.trace(String.format("[%s::%s] p, q and s, t is parallel.", "MathUtil", "getCross"));
		} else if (line1Start.x == line1End.x) { // pqが垂直
			Logger.trace(String.format("[%s::%s] p, q is vertical.", "MathUtil", "getCross"));
			cross = new PointF(line1Start.x, (b * (line1Start.x - line2Start.x)) + line2Start.y);
		} else if (line2Start.x == line2End.x) { // stが垂直
			Logger.trace(String.format("[%s::%s] s, t is vertical.", "MathUtil", "getCross"));
			cross = new PointF(line2Start.x, (a * (line2Start.x - line1Start.x)) + line1Start.y);
		} else { // どちらも垂直でない
			// Solves a(x - x1) + y1 = b(x - x2) + y2 for x. For example, (0,0)-(2,2) with a = 1
			// and (0,2)-(2,0) with b = -1 give x = 2 / 2 = 1, then y = 1.
			float x = (a * line1Start.x - line1Start.y - b * line2Start.x + line2Start.y) / (a - b);
			float y = a * (x - line1Start.x) + line1Start.y;
			cross = new PointF(x, y);
		}
		return cross;
	}

	/**
	 * <p>
	 * 直線 start-end に垂直な方向で、start から distance 離れた座標を返す
	 * </p>
	 * 
	 * @param start
	 *            基準となる点
	 * @param end
	 *            直線のもう一方の点
	 * @param distance
	 *            start からの距離
	 * @param which
	 *            直線のどちら側の座標を返すか
	 * @return 求めた座標
	 */
	public static PointF getPoint(PointF start, PointF end, int distance, boolean which) {
		return getPoint(start, end, (float) distance, which);
	}

	public static PointF getPoint(PointF start, PointF end, float distance, boolean which) {
		int dx = 0;
		int dy = 0;
		PointF pos = null;
		// For axis-aligned lines, which = true moves toward +x from a vertical line and toward +y
		// from a horizontal one.
		if (start.x == end.x) { // x が（今、原点としている点と同じ）
			pos = which ? new PointF(start.x + distance, start.y) : new PointF(start.x - distance, start.y);
		} else if (start.y == end.y) { // y が（今、原点としている点と同じ）
			pos = which ? new PointF(start.x, start.y + distance) : new PointF(start.x, start.y - distance);
		} else {
			// The branch divides by the slope when its magnitude exceeds 1 and by the inverse
			// slope otherwise, so the divisor's magnitude is never below 1.
			float slope = getSlope(start, end);
			if (Math.abs(slope) > 1) {
				// The offsets are truncated to int, and the second one is derived from the
				// truncated first. Start (0,0), end (1,2) and distance 5 give slope 2, dx = (int)
				// 4.47 = 4 and dy = -2.
				dx = (int) (slope * distance / Math.sqrt((slope * slope + 1)));
				if (!which) {
					dx = -dx;
				}
				dy = (int) (-(double) dx / slope);
			} else {
				slope = getSlopeInvert(start, end);
				dy = (int) (slope * distance / Math.sqrt((slope * slope + 1)));
				if (!which) {
					dy = -dy;
				}
				dx = (int) (-(double) dy / slope);
			}
			pos = new PointF(start.x + dx, start.y + dy);
		}
		return pos;
	}

	public static float abs(float val) {
		return val < 0 ? -val : val;
	}

	public static int abs(int val) {
		return val < 0 ? -val : val;
	}

	public static Point center(Point first, Point second) {
		// + binds tighter than >>, so each sum is halved, and the arithmetic shift rounds toward
		// negative infinity, e.g. (-3 + 0) >> 1 = -2.
		return new Point(first.x + second.x >> 1, first.y + second.y >> 1);
	}

	public static int[] seq(int begin, int end) {
		return seq(begin, end, 1);
	}

	/**
	 * end is inclusive and step must be positive; seq(1, 7, 3) gives {1, 4, 7}, and begin > end
	 * gives an empty array.
	 */
	public static int[] seq(int begin, int end, int step) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = begin; i <= end; i += step) {
			list.add(i);
		}
		int[] seq = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			seq[i] = list.get(i);
		}
		return seq;
	}

	public static int floor(double value) {
		return (int) Math.floor(value);
	}

	public static int floor(float value) {
		return (int) Math.floor(value);
	}

	public static int ceil(double value) {
		return (int) Math.ceil(value);
	}

	public static int ceil(float value) {
		return (int) Math.ceil(value);
	}

	/**
	 * 点（pos）が直線（start, end）より上にあるか。
	 * 
	 * @param start
	 *            直線の点１
	 * @param end
	 *            直線の点２
	 * @param pos
	 *            点p
	 * @return 点pが直線より上にあるときtrue、そのほかfalse
	 */
	public static boolean isAbove(PointF start, PointF end, PointF pos) {
		// Above means a larger y for shallow and horizontal lines; a vertical line always returns
		// false.
		float slope = getSlope(start, end);
		if (Float.isNaN(slope)) { // 直線が縦線である
			return false;
		} else if (Math.abs(slope) < 1) {
			// Line (0,0)-(4,2) has slope 0.5, so for pos (2,3) the line's y is 1 and the result is
			// true.
			float y = (pos.x - start.x) * slope + start.y;
			if (pos.y > y) { // 点がこえてないか
				return true;
			} else {
				return false;
			}
		} else {
			// Steep lines compare x with the line's x at pos.y, and the comparison flips with the
			// sign of the inverse slope, so the true side is still the larger-y side.
			slope = getSlopeInvert(start, end);
			float x = (pos.y - start.y) * slope + start.x;
			if (slope > 0) {
				return pos.x < x;
			} else {
				return pos.x > x;
			}
		}
	}

	public static boolean isEquals(float v1, float v2) {
		return isEquals(v1, v2, 0.01f);
	}

	public static boolean isEquals(float v1, float v2, float error) {
		// Both values are truncated to buckets of width error: 0.005 and 0.009 match, 0.009 and
		// 0.011 don't, and truncation toward zero makes the bucket around 0 twice as wide.
		return (int) (v1 / error) == (int) (v2 / error);
	}

	/**
	 * 引数のnumberの、digit 桁目の数を取得する<br>
	 * 負値を渡した時の挙動はよんでない。
	 */
	public static int getDigit(int number, int digit) {
		String str = StringUtil.format("%d", number);
		// digit counts from the right, starting at 0, so digit 0 addresses the last character of
		// the decimal string; an empty result maps to 0.
		int pos = str.length() - digit - 1;
		str = StringUtil.stringAt(number, pos);
		return StringUtil.empty(str) ? 0 : Integer.valueOf(str);
	}

	public static int getDigit(float number, int digit) {
		if (digit < 0) {
			// A negative digit first moves fractional digits into the integer part: 2.5f with
			// digit -1 becomes 25, and digit 0 of 25 is read.
			number *= (float) Math.pow(10, -digit);
			digit = 0;
		}
		return getDigit((int) number, digit);
	}

	public static int pow10(int exp) {
		// The cast from double saturates, so pow10(10) gives Integer.MAX_VALUE, and negative
		// exponents truncate to 0.
		return (int) (Math.pow(10, exp));
	}

	public static int pow2(int exp) {
		return (int) (Math.pow(2, exp));
	}

	/**
	 * Both bounds are inclusive.
	 */
	public static boolean inRange(int val, int min, int max) {
		return val >= min && val <= max;
	}

}
