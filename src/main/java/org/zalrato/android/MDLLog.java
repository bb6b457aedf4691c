/*
 * Wraps Android Log debug and error calls, dropping every message unless the shared loggingEnabled
 * flag is set to true.
 */
package org.zalrato.android;

import android.util.Log;

public class MDLLog {
    
    /**
     * Public and mutable, so any caller can switch logging on or off for all four methods at once.
     */
    public static Boolean loggingEnabled = false;
    
    public static void d(String tag, String msg) {
        // Boolean.TRUE.equals treats a null flag as off instead of throwing on unboxing.
        if(Boolean.TRUE.equals(loggingEnabled)) {
            Log.d(tag, msg);
        }
    }
    
    public static void e(String tag, String msg) {
        if(Boolean.TRUE.equals(loggingEnabled)) {
            Log.e(tag, msg);
        }
    }
    
    public static void d(String tag, String msg, Exception e) {
        if(Boolean.TRUE.equals(loggingEnabled)) {
            Log.d(tag, msg, e);
        }
    }
    
    public static void e(String tag, String msg, Exception e) {
        if(Boolean.TRUE.equals(loggingEnabled)) {
            Log.e(tag, msg, e);
        }
    }
}
