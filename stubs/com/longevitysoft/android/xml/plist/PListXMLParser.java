/*
 * Replacement for the longevitysoft Android plist parser (not served by any registry), with
 * only the members the plug-ins call; the parsing is handed on to dd-plist.
 */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.InputStream;
import java.util.Map;

public class PListXMLParser {
    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /** Parses the plist and gives its root element to the handler. */
    public void parse(InputStream in) throws Exception {
        handler.setPlist(new PList(convert(PropertyListParser.parse(in))));
    }

    private static Object convert(NSObject object) {
        if (object instanceof NSDictionary) {
            Dict dict = new Dict();
            for (Map.Entry<String, NSObject> e : ((NSDictionary) object).entrySet()) {
                dict.put(e.getKey(), convert(e.getValue()));
            }
            return dict;
        }
        // Non-dictionary values all become String, unlike longevitysoft's own typed classes.
        return new com.longevitysoft.android.xml.plist.domain.String(object.toJavaObject().toString());
    }
}
