/*
 * Replacement for the longevitysoft Android plist parser (not served by any registry), with
 * only the members the plug-ins call; the parsing is handed on to dd-plist.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict {
    private final Map<java.lang.String, Object> entries = new LinkedHashMap<java.lang.String, Object>();

    public void put(java.lang.String key, Object value) {
        entries.put(key, value);
    }

    /** The string value under this key (null when there is none). */
    public String getConfiguration(java.lang.String key) {
        return (String) entries.get(key);
    }

    @Override
    public java.lang.String toString() {
        return entries.toString();
    }
}
