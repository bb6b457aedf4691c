/*
 * Euclidean distances between any mix of doubles, floats, ints, Point, PointF and MotionEvent
 * coordinates, plus the distance from a point to a line. Most overloads convert their arguments
 * and funnel into a few core formulas. The point-to-line case first rewrites the line through two
 * points as Ax + By + C = 0 and then applies the coefficient form. MathUtil extends this class,
 * and this class extends MathUtilMaxSupport.
 */
package jp.co.zallavik.android.math;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * <p>
 * MathUtil のサポートクラス<br>
 * </p>
 * <p>
 * 主に長さに関するメソッドの拡張サポートを行う
 * </p>
 */
public class MathUtilLengthSupport extends MathUtilMaxSupport {
	public static double length(double x, double y) {
		return length(0, 0, x, y);
	}

	public static double length(double x1, double y1, double x2, double y2) {
		double x = x1 - x2;
		double y = y1 - y2;
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * With float x and y, the zero literals resolve to the float four-argument overload, the most
	 * specific match.
	 */
	public static float length(float x, float y) {
		return length(0, 0, x, y);
	}

	public static float length(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Computes |Ax + By + C| / sqrt(A² + B²): the line x - y = 0 (A = 1, B = -1, C = 0) and point
	 * (2,0) give 2 / sqrt(2) ≈ 1.414.
	 */
	public static float length(float lineA, float lineB, float lineC, float x, float y) {
		double denominator = Math.sqrt(lineA * lineA + lineB * lineB);
		/* 直線の係数が共にゼロの時は距離０に置き換えます。 */
		if (denominator == 0.0) {
			return 0f;
		}
		return (float) (Math.abs(lineA * x + lineB * y + lineC) / denominator);
	}

	/**
	 * The touch position is wrapped in a PointF and measured with the coefficient formula.
	 */
	public static float length(float lineA, float lineB, float lineC, MotionEvent e) {
		return length(lineA, lineB, lineC, new PointF(e.getX(), e.getY()));
	}

	public static float length(float lineA, float lineB, float lineC, Point p) {
		return length(lineA, lineB, lineC, p.x, p.y);
	}

	public static float length(float lineA, float lineB, float lineC, PointF p) {
		return length(lineA, lineB, lineC, p.x, p.y);
	}

	public static float length(int x, int y) {
		return length(0, 0, x, y);
	}

	/**
	 * Differences and squares are int arithmetic; only their sum is widened to double for the
	 * square root.
	 */
	public static float length(int x1, int y1, int x2, int y2) {
		int x = x1 - x2;
		int y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float length(MotionEvent e1, MotionEvent e2) {
		return length(e1.getX(), e1.getY(), e2.getX(), e2.getY());
	}

	/**
	 * length(p, 0, 0) resolves to the int overload, measuring from the origin.
	 */
	public static float length(Point p) {
		return length(p, 0, 0);
	}

	public static float length(Point p, float x, float y) {
		return length(p.x, p.y, x, y);
	}

	public static float length(Point p, int x, int y) {
		int dx = p.x - x;
		int dy = p.y - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static float length(Point p, MotionEvent e) {
		return length(p, e.getX(), e.getY());
	}

	public static float length(Point p, Point q) {
		float dx = p.x - q.x;
		float dy = p.y - q.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static float length(Point p, PointF q) {
		float dx = p.x - q.x;
		float dy = p.y - q.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static float length(PointF p, float x, float y) {
		return length(p.x, p.y, x, y);
	}

	public static float length(PointF p, MotionEvent e) {
		return length(p, e.getX(), e.getY());
	}

	public static float length(PointF p, Point q) {
		float dx = p.x - q.x;
		float dy = p.y - q.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static float length(PointF p, PointF q) {
		float dx = p.x - q.x;
		float dy = p.y - q.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Measures the touch point against the line through p and q.
	 */
	public static float length(PointF p, PointF q, MotionEvent e) {
		return length(p, q, new PointF(e.getX(), e.getY()));
	}

	/**
	 * 直線ａｂと点ｐの距離を求める
	 * 
	 * @param a
	 *            線分の始点
	 * @param b
	 *            線分の終点
	 * @param p
	 *            点
	 * @return ab と　p の距離
	 */
	public static float length(PointF a, PointF b, PointF p) {
		// Coincident a and b also take this branch, giving the horizontal distance to a.x.
		if (a.x == b.x) {
			return Math.abs(p.x - a.x);
		} else if (a.y == b.y) {
			return Math.abs(p.y - a.y);
		} else {
			// まず直線の式を計算する
			float slope = MathUtil.getSlope(a, b);
			// ax + by + c = 0 の形に変形
			if (Math.abs(slope) < 1) { // 横長の線分
				/*
				 * y = slope(x - x1) + y1 slope * x - y - slope * x1 + y1 = 0
				 * a = slope
				 * b = -1
				 * c = -slope * x1 + y1
				 */
				float lineA = slope;
				float lineB = -1;
				// a = (0,1) and b = (2,2) give slope 0.5 and C = 1, so the line is 0.5x - y + 1 =
				// 0, and p = (0,0) lies 1 / sqrt(1.25) ≈ 0.894 away.
				float lineC = -slope * a.x + a.y;
				return length(lineA, lineB, lineC, p);
			} else { // 縦長の線分
				slope = MathUtil.getSlopeInvert(a, b);
				/*
				 * x = slope(y - y1) + x1 -x + slope * y + x1 - slope*y1 = 0
				 * a = -1
				 * b = slope
				 * c = x1 - slope*y1
				 */
				float lineA = -1;
				// Steep lines use the inverse slope s in the form -x + s·y + (x1 - s·y1) = 0, so
				// neither coefficient grows large.
				float lineB = slope;
				float lineC = a.x - (a.y * slope);
				return length(lineA, lineB, lineC, p);
			}
		}
	}

}
