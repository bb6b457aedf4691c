/*
 * Replacement for the longevitysoft Android plist parser (not served by any registry), with
 * only the members the plug-ins call; the parsing is handed on to dd-plist.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PList {
    private final Object root;

    public PList(Object root) {
        this.root = root;
    }

    public Object getRootElement() {
        return root;
    }

    @Override
    public java.lang.String toString() {
        return "PList(" + root + ")";
    }
}
