/*
 * Turns Android, JSON and Java values into readable text and logs it through Logger.execute with
 * the tag "vardump". Each overload formats its value, and most log a type-specific message for
 * null. Every path ends in one of two base methods: the plain-string one logs at trace level and
 * the format-string one at info level. Lists, maps and arrays are logged one line per element.
 */
package jp.co.zallavik.android;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoggerDumpSupport extends LoggerBase {

	/**
	 * 文字列表示
	 * @param message
	 */
	public static void vardump(String message) {
		// Plain messages go out at LEVEL_TRACE, the most verbose level, while the format overload
		// below uses LEVEL_INFO.
		Logger.execute(Logger.LEVEL_TRACE, "vardump", message);
	}

	/**
	 * 書式付き表示
	 * @param format
	 * @param params
	 */
	public static void vardump(String format, Object... params) {
		// The format and its arguments are passed on unformatted, so execute does the formatting.
		Logger.execute(Logger.LEVEL_INFO, "vardump", format, params);
	}

	/**
	 * Point型表示
	 * @param v
	 */
	public static void vardump(Point v) {
		if (v == null) {
			vardump("Point is null.");
		} else {
			vardump("( %d, %d )", v.x, v.y);
		}
	}

	/**
	 * PointF型表示
	 * @param v
	 */
	public static void vardump(PointF v) {
		if (v == null) {
			vardump("Point is null.");
		} else {
			vardump("( %.2f, %.2f )", v.x, v.y);
		}
	}

	/**
	 * Location型表示
	 * @param location
	 */
	public static void vardump(Location location) {
		if (location == null) {
			vardump("Location is null.");
		} else {
			// The text is built here with String.format, so it goes through the single-string
			// overload at trace level rather than info.
			vardump(String.format("latitude is '%s', longitude is '%s', time is '%s'.", String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), String.valueOf(location.getTime())));
		}
	}

	/**
	 * int
	 * @param val
	 */
	public static void vardump(int val) {
		// %d fits both int and long, because the value is boxed into the varargs array.
		vardump("%d", val);
	}

	/**
	 * long
	 * @param val
	 */
	public static void vardump(long val) {
		vardump("%d", val);
	}

	/**
	 * InputStream型表示
	 * @param is
	 */
	public static void vardump(InputStream is) {
		// Reads only what a single read call returns, at most 65535 bytes, and leaves the stream
		// advanced. It decodes with the platform default charset. At end of stream read returns
		// -1, which makes the String constructor throw, so the failure message is logged.
		byte[] bf = new byte[65535];
		try {
			int readLen = is.read(bf);
			vardump(new String(bf, 0, readLen));
		} catch (Exception e) {
			vardump("failed to read from InputStream.");
		}
	}

	/**
	 * HashMap型表示
	 * @param hashMap
	 */
	public static void vardump(HashMap<?, ?> hashMap) {
		if (hashMap == null) {
			vardump("Hashtable is null.");
		} else {
			// One line per entry, in the map's unspecified iteration order.
			for (Map.Entry<?, ?> e : hashMap.entrySet()) {
				vardump("'%s'=>'%s'", e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * HashMap型配列表示
	 * @param hashMaps
	 */
	public static void vardump(HashMap<?, ?>[] hashMaps) {
		// A null array logs nothing, while each null element logs "Hashtable is null.".
		if (hashMaps != null) {
			for (int i = 0; i < hashMaps.length; ++i) {
				vardump(hashMaps[i]);
			}
		}
	}

	/**
	 * MotionEvent型表示
	 */
	public static void vardump(MotionEvent e) {
		// Only down, up and move get a name. Any other action, including pointer actions with an
		// index in the high bits, logs an empty name.
		String action = "";
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			action = "ACTION_DOWN";
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			action = "ACTION_UP";
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			action = "ACTION_MOVE";
		}

		vardump("getAction = '%s'", action);
		vardump("( getX(), getY() ) = ( %.2f, %.2f )", e.getX(), e.getY());
	}

	/**
	 * List型表示
	 * @param list
	 */
	public static void vardump(List<?> list) {
		if (list == null) {
			vardump("List is null.");
		} else {
			for (int i = 0; i < list.size(); ++i) {
				// Elements are dispatched by their runtime type because the element type is
				// erased. Point and Camera.Size are formatted inline. Anything else, including a
				// null element or a nested Rect, falls through to the Object overload and prints
				// via toString or "Object is null.".
				if (list.get(i) instanceof String) {
					vardump((String) list.get(i));
					continue;
				}
				if (list.get(i) instanceof Point) {
					vardump("( %d, %d )", ((Point) list.get(i)).x, ((Point) list.get(i)).y);
					continue;
				}
				if (list.get(i) instanceof Camera.Size) {
					vardump("width is '%d', height is '%d'.", ((Camera.Size) list.get(i)).width, ((Camera.Size) list.get(i)).height);
					continue;
				}
				vardump(list.get(i));
			}
		}
	}

	/**
	 * Rect型表示
	 *
	 * @param rect
	 */
	public static void vardump(Rect rect) {
		if (rect == null) {
			vardump("Rect is null.");
		} else {
			vardump("( %d, %d, %d, %d )", rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	/**
	 * RectF型表示
	 *
	 * @param rect
	 */
	public static void vardump(RectF rect) {
		// %f prints six decimals, unlike the two used for PointF.
		if (rect == null) {
			vardump("Rect is null.");
		} else {
			vardump("( %f, %f, %f, %f )", rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	/**
	 * Android Uri型表示
	 *
	 * @param uri
	 */
	public static void vardump(Uri uri) {
		if (uri == null) {
			vardump("Uri is null.");
		} else {
			vardump("getPath() is '%s'.", uri.getPath());
			vardump("toString() is '%s'.", uri.toString());
		}
	}

	/**
	 * JSON型表示
	 *
	 * @param json
	 */
	public static void vardump(JSONObject json) {
		try {
			// toString(2) pretty-prints with a two-space indent. The catch covers both
			// JSONException and a null argument, and both log the failure message.
			vardump(json.toString(2));
		} catch (Exception e) {
			vardump("json toString failed.");
		}
	}

	/**
	 * JSONArray型表示
	 *
	 * @param json
	 */
	public static void vardump(JSONArray json) {
		try {
			vardump(json.toString(2));
		} catch (Exception e) {
			vardump("json toString failed.");
		}
	}

	/**
	 * View型表示
	 *
	 * @param view
	 */
	public static void vardump(View view) {
		if (view == null) {
			vardump("View is null.");
		} else {
			vardump("view is '%s', tag is '%s'.", view.toString(), view.getTag());
		}
	}

	/**
	 * StackTraceElement[]表示
	 *
	 * @param traces
	 */
	public static void vardump(StackTraceElement[] traces) {
		if (traces == null) {
			vardump("StackTraceElement[] is null.");
		} else {
			for(StackTraceElement trace : traces) {
				// Only each frame's class name is logged; the method and line are dropped.
				vardump("%s", trace.getClassName());
			}
		}
	}

	/**
	 * String[]型表示
	 * @param strings
	 */
	public static void vardump(String[] strings) {
		if (strings == null) {
			vardump("String[] is null.");
		} else {
			for (int i = 0; i < strings.length; ++i) {
				// Built here, so each element is logged at trace level with its index, for example
				// '0' => 'a'.
				vardump(String.format("'%d' => '%s'", i, strings[i]));
			}
		}
	}

	/**
	 * Overloads are chosen at compile time by the static type, so any argument declared as Object
	 * lands here whatever its runtime class.
	 */
	public static void vardump(Object object) {
		if (object == null) {
			vardump("Object is null.");
		} else {
			vardump(object.toString());
		}
	}

	/**
	 * Matrix型表示
	 * @param matrix
	 */
	public static void vardump(Matrix matrix) {
		if (matrix == null) {
			vardump("Matrix is null.");
		} else {
			vardump(matrix.toShortString());
		}
	}
}
