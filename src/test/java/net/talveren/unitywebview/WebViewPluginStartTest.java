/*
 * Checks what Init and the AppVarsion/Invoke calls of the plug-ins send to Unity: the user agent,
 * the UUID, its hash and the app version. It also checks that Init adds views to the content frame
 * without showing a WebView.
 */
package net.talveren.unitywebview;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import host.HostTest;
import host.UnityHost;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WebViewPluginStartTest extends HostTest {
    @Override
    protected Class<?>[] plugins() {
        return new Class<?>[] {WebViewPlugin.class, PurchasePlugin.class};
    }

    @Test
    public void initBuildsTheScreenOverUnityAndSendsTheKey() throws Exception {
        host.exec("new web net.talveren.unitywebview.WebViewPlugin");
        host.exec("call web Init Main http://127.0.0.1:8080");

        WebView web = UnityHost.find(host.activity.getWindow().getDecorView(), WebView.class, null);
        assertEquals(null, web);  // hidden until the page asks for it
        FrameLayout content = host.activity.findViewById(android.R.id.content);
        // Init has still added its layout over Unity's content.
        assertTrue(content.getChildCount() > 0);

        String userAgent = sent("UserAgentCallback").get(0);
        // app_id_1 must be 64 hex digits, app_id_2 any hex run, and app_id_3 and app_id_4 empty.
        assertTrue(userAgent, userAgent.matches(
                "COMMONSPAPP/1\\.11 \\(SkyForce/1\\.0\\.0; [^;]+; Android/[^)]+\\);/:/app_id_1=[0-9a-f]{64};app_id_2=[0-9a-f]+;"
                        + "app_id_3=;app_id_4=;"));
        // The user agent's tail from "/:/" on must be built from exactly the UUIDCallback and
        // UUIDHashCallback values.
        assertEquals("/:/app_id_1=" + sent("UUIDCallback").get(0) + ";app_id_2=" + sent("UUIDHashCallback").get(0)
                + ";app_id_3=;app_id_4=;", userAgent.substring(userAgent.indexOf("/:/")));
    }

    @Test
    public void invokeAndAppVersionAnswerForBothPlugins() throws Exception {
        for (String plugin : new String[] {"WebViewPlugin", "PurchasePlugin"}) {
            // Cleared on each pass, so sent() sees only this plug-in's messages and exactly one
            // user agent.
            com.unity3d.player.UnityPlayer.messages.clear();
            host.exec("new p net.talveren.unitywebview." + plugin);
            host.exec("call p AppVarsion Obj");
            host.exec("call p Invoke Obj http://127.0.0.1:8080");
            assertEquals(plugin, "1.0.0", sent("AppVersionCallback").get(0));
            List<String> userAgent = sent("UserAgentCallback");
            assertEquals(plugin, 1, userAgent.size());
            assertTrue(userAgent.get(0).contains(";/:/app_id_1=" + sent("UUIDCallback").get(0) + ";app_id_2="
                    + sent("UUIDHashCallback").get(0) + ";"));
        }
    }
}
