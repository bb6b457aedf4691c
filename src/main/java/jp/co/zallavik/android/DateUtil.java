package jp.co.zallavik.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
  * <p>
  * 汎用日付処理指定.
  * </p>
  */
public class DateUtil {

	/**
	 * 現在時刻を返す.
	 * @return 文字列の変換日時
	 */
	public static String getDate() {
		return getDate("yyyy/MM/dd HH:mm:ss");
	}
	
	/**
	 * 指定フォーマットで現在時刻を取得する.
	 * @param format 指定する文字列フォーマット
	 * @return 文字列フォーマットの変換日時
	 */
	public static String getDate(String format) {
		// The time is cut to whole seconds here, so formats with milliseconds always show 000.
		return getDate(format, System.currentTimeMillis()/1000);
	}

	/**
	 * 指定unix_timeにしたがって時刻を返す(混乱を防ぐためlong型に限定される).
	 * 24時時間での表示
	 * @param unixtime unix timeの略
	 * @return 文字列の変換日時
	 */
	public static String getDate(long unixtime) {
		return getDate("yyyy/MM/dd HH:mm:ss",unixtime);
	}
	
  /**
   * 指定フォーマット, 指定時間でのフォーマット(混乱を防ぐためlong型に限定される).
   *
   * @param format 記述式に従う yyyyMMdd
   * @param unixtime 指定時間のunix_time
   * @return 文字列の変換日時
   */
  public static String getDate(String format, long unixtime) {

    // Converts seconds to milliseconds, for example 1 to 1000 ms. The result is formatted in the
    // default time zone.
    Date date = new Date(1000*unixtime);
    SimpleDateFormat simple = new SimpleDateFormat(format);
    return simple.format(date);
  }
  
  
  /**
   * 年だけを取得する.
   *
   * @return 現在の西暦年
   */
  public static int getYear() {
    return getYear(unixtime());
  }

  /**
   * 月を取得.
   *
   * @return 現在の月
   */
  public static int getMonth() {
    return getMonth(unixtime());
  }

  /**
   * 日を取得.
   *
   * @return 現在月の日付
   */
  public static int getDay() {
    return getDay(unixtime());
  }

  /**
   * 時間の取得(voidで現在が指定).
   *
   * @return 現在の時間
   */
  public static int getHour() {
	  return getHour(unixtime());
  }

  /**
   * 分の取得(voidで現在が指定).
   *
   * @return 現在の分
   */
  public static int getMinute() {
	  return getMinute(unixtime());
  }

  /**
   * 秒の取得(voidで現在が指定).
   *
   * @return 現在の秒
   */
  public static int getSecond() {
	  return getSecond(unixtime());
  }
  	/**
	 * 指定unixtimeにより年を取得.
	 * @param unixtime
	 * @return unix_timeによって指定された西暦年
	 */
	public static int getYear(long unixtime) {
		// Each call reads the time again, so calling getYear and then getMonth separately can give
		// a mismatched pair at a boundary.
		return Integer.parseInt(getDate("yyyy", unixtime));
	}

	/**
	 * 月を取得.
	 * @param unixtime
	 * @return unix_time によって指定された現在の月
	 */
	public static int getMonth(long unixtime) {
		return Integer.parseInt(getDate("MM", unixtime));
	}

	/**
	 * 指定unixtimeにより日を取得.
	 * @param unixtime
	 * @return unix_timeによって指定された日付
	 */
	public static int getDay(long unixtime) {
		return Integer.parseInt(getDate("dd", unixtime));
	}

  	/**
   * 指定unixtimeにより時間を取得.
   * @param unixtime
   * @return unix_timeによって指定された現在の時間
   */
	public static int getHour(long unixtime) {
    	return Integer.parseInt(getDate("HH", unixtime));
	}


  /**
   * 指定unixtimeにより分を取得.
   * @param unixtime
   * @return unix_timeによって指定された現在の分
   */
  public static int getMinute(long unixtime) {
    return Integer.parseInt(getDate("mm", unixtime));
  }

  /**
   * 指定unixtimeにより秒を取得.
   * @param unixtime
   * @return unix_timeによって指定された現在の秒
   */
  public static int getSecond(long unixtime) {
    return Integer.parseInt(getDate("ss", unixtime));
  }
	/**
	 * ミリ時間の文字列変換.
	 * @param millis
	 * @return ミリタイムから文字列に変換
	 */
	public static String getDateMillis(long millis) {
		// Milliseconds are truncated to seconds. For example, 1999 ms becomes 1 s.
		return getDate(millis/1000);
	}
	/**
	 * ミリ指定による日付型.
	 * @param millis
	 * @param format
	 * @return ミリタイムから文字列型に変換
	 */
	public static String getDateMillis(long millis, String format) {
	  return getDate(format, millis/1000);
	}
  	/**
   * 適切なフォーマットで出力を返す.
   *
   * @param date 指定日付
   * @param format 指定日フォーマット
   * @return 指定フォーマットに従って時刻を表示
   */
  public static String getDate(Date date, String format) {
    return getDateMillis(date.getTime(),format);
  }
  
  /**
   * 適切なフォーマットで出力を返す.
   *
   * @param date 指定日付
   * @return 指定フォーマットに従って時刻を表示
   */
  public static String getDate(Date date) {
    return getDateMillis(date.getTime());
  }

	/**
	 * タイムアウト判定.
	 * @param timeout sessionのタイムアウト値
	 * @return true:time out している false:time outしていない
	 */
	public static boolean isTimeout(long timeout) {
		// The timeout is in seconds since the epoch. It counts as timed out only once the current
		// second is past it, so a timeout equal to now gives false.
		return (timeout < unixtime());
	}

  
	/**
	 * ミリタイム環境でのタイムアウト判定.
	 * @param timeoutMills timeout値
	 * @return true: time out false: time out していない
	 */
	public static boolean isTimeoutMillis(long timeoutMills) {
	  return (timeoutMills < unixtimeMillis());//timeoutが現在より小さい場合これを判定
	}

	/**
	 * 現在の(UNIX TIME  long)時刻を返す(1970年1月1日00時00分00秒からの秒数)
	 * @return 現在の(UNIX TIME  long)時刻
	 */
	public static long unixtime() {
		return System.currentTimeMillis()/1000;
	}
	
	/**
	 * 現在のミリ時を取得.
	 * @return 現在のミリ時間
	 */
	public static long unixtimeMillis() {
	  return System.currentTimeMillis();
	}

	/**
	 * PHPのstrtotime()で取得できる値を返す(混乱を防ぐためlong型に限定されている).
	 * @param dateTime
	 * @return date stringを示すlong値
	 */
	public static long strtotime(String dateTime) {
	    //想定されるフォーマット
	    String[] formats = new String[] {"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"};
	    long unixtime;
	    
	    // Formats are tried in order, and the first result greater than 0 wins. A valid time at or
	    // before the epoch therefore counts as a failure.
	    for(String format : formats) {
	      unixtime = strtotime(dateTime, format);

	      if(unixtime > 0) {
	        return unixtime;
	      }
	    }

	    Logger.error(String.format("[%s::%s] parse date time failed.",
	    	      "Util",
	    	      "strtotime"));
	    
	    // -1 marks failure. Because results of 0 or less are skipped, a real pre-epoch time cannot
	    // be returned either.
	    return -1;
	}

  /**
   * 形式指定で日付型が合う場合.(パースに成功した場合)
   *
   * @param dateTime 日時指定
   * @param format 日付型のフォーマット
   * @return 適正なunix_time値
   */
	public static long strtotime(String dateTime,String format) {
		// timeparse
		SimpleDateFormat simple = new SimpleDateFormat();
		// SimpleDateFormat parsing is lenient by default, so out-of-range fields such as month 13
		// roll over instead of failing. Parsing uses the default time zone.
		simple.applyPattern(format);
		long result = -1;

		try {
			Date date = simple.parse(dateTime);
			// Milliseconds are truncated to whole seconds.
			result = date.getTime() / 1000;
		} catch (Exception e) {
			return result;
		}

		return result;
	}

	/**
    * {yyyyMMddHHmmss}.{extension}のformatを返す.
    *
    * @param extension (拡張子指定)
    * @return 日時指定(+拡張子)
    */
    public static String getFilename(String extension) {
    	// Uses second resolution, so two calls within the same second give the same name.
    	return String.format("%s.%s", DateUtil.getDate("yyyyMMddHHmmss"), extension);
    }

    /**
     * デフォルトのタイムゾーンのオフセットを秒単位にして返す.
     * @return タイムゾーンのオフセットを秒単位にしたもの
     */
    public static String getTimeZoneRawOffset() {
    	// The raw offset ignores daylight saving time. For example, UTC+9 gives "32400".
    	return String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
    }
    
}
