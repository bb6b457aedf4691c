/*
 * Defines log levels from LEVEL_NONE (0) up to LEVEL_TRACE (7) and one static level, shared by
 * every caller, that starts at LEVEL_NOTICE until setLevel replaces it.
 */
package jp.co.zallavik.android;

public class Logger extends LoggerDumpSupport {
	
	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_FATAL = 1;
	public static final int LEVEL_ERROR = 2;
	public static final int LEVEL_WARN = 3;
	public static final int LEVEL_NOTICE = 4;
	public static final int LEVEL_INFO = 5;
	public static final int LEVEL_DEBUG = 6;
	public static final int LEVEL_TRACE = 7;
	
	protected static int level = LEVEL_NOTICE;
	
	public static void setLevel(int level) {
		Logger.level = level;
	}

}
