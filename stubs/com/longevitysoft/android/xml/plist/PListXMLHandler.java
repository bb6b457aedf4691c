/*
 * Replacement for the longevitysoft Android plist parser (not served by any registry), with
 * only the members the plug-ins call; the parsing is handed on to dd-plist.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

/** Holds the plist that the parser read; an empty plist before that. */
public class PListXMLHandler {
    private PList plist = new PList(null);

    public PList getPlist() {
        return plist;
    }

    void setPlist(PList plist) {
        this.plist = plist;
    }
}
