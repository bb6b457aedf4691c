/*
 * Bridges page JavaScript to Unity: each call(value) from the web view is forwarded as a
 * CallFromJS message to the named game object.
 */
package net.talveren.unitywebview;

import android.webkit.JavascriptInterface;

import com.unity3d.player.UnityPlayer;

class WebViewPluginInterface {

    private String m_pGameObjectName = null;


    public WebViewPluginInterface(String name) {
        m_pGameObjectName = name;
    }

    @JavascriptInterface
    public void call(String value) {
        UnityPlayer.UnitySendMessage(m_pGameObjectName, "CallFromJS", value);
    }
}
