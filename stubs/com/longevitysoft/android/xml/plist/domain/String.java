/*
 * Replacement for the longevitysoft Android plist parser (not served by any registry), with
 * only the members the plug-ins call; the parsing is handed on to dd-plist.
 */
package com.longevitysoft.android.xml.plist.domain;

public class String {
    private final java.lang.String value;

    public String(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }

    @Override
    public java.lang.String toString() {
        return value;
    }
}
