/*
 * Exercises the game-service and web-view plugins end to end: signing in with the device's Google
 * account and how that account enters the authentication key and user agent, loading the
 * environment plist on a separate thread, and the local HTTP proxy that answers cached asset files
 * and relays other requests. Each test drives the plugins through host.exec commands and checks
 * the messages that sent collects under each callback name, with server as the site upstream.
 */
package com.elvefen.gameservice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.mellelia.common.UInfoSingleton;
import com.mellelia.common.URLUtils;
import com.mellelia.skyforce.environmentchange.EnviromentChange;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import host.ServerTest;

import net.talveren.unitywebview.WebViewPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.GameServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account id, the environment plist and the local proxy. */
public class ServicesTest extends ServerTest {
    @Override
    protected Class<?>[] plugins() {
        return new Class<?>[] {WebViewPlugin.class};
    }

    @Test
    public void signInTakesTheDevicesGoogleAccountIntoTheKey() throws Exception {
        // Only an account of type com.google counts for sign-in, as
        // signInWithoutAGoogleAccountFails shows.
        host.exec("account pilot@example.com com.google");
        host.exec("new gs com.elvefen.gameservice.GameServicePlugin");
        host.exec("call gs Init Services");
        host.exec("call gs signIn");
        assertEquals("[init]", sent("GameServiceInitCallback").toString());
        // The id sent back is the account name prefixed with "android:".
        assertEquals("[android:pilot@example.com]", sent("GameServiceIdCallback").toString());
        assertEquals("android:pilot@example.com", UInfoSingleton.getInstance().getGoogleAccountId());
        assertTrue(host.activity.getSharedPreferences("PrefSkyForce", Context.MODE_PRIVATE).getBoolean("accountIdEnable", false));

        host.exec("new web net.talveren.unitywebview.WebViewPlugin");
        host.exec("call web Invoke Main " + server.url());
        // 64 hex digits is the length of a SHA-256 hex digest; the key's fields are joined by ";"
        // and "=".
        assertTrue(sent("UserAgentCallback").get(0).matches(".*;app_id_5=[0-9a-f]{64};app_id_6=[0-9a-f]+;?$"));
        assertEquals(1, sent("GoogleAccountHashCallback").size());

        host.exec("call gs signOut");
        assertEquals("[failed]", sent("GameServiceLoginFailedCallback").toString());
        assertEquals("", UInfoSingleton.getInstance().getGoogleAccountId());
        // The default passed here is true, so the check only passes if false was actually written
        // and not merely left unset.
        assertFalse(host.activity.getSharedPreferences("PrefSkyForce", Context.MODE_PRIVATE).getBoolean("accountIdEnable", true));
    }

    @Test
    public void playerIdSetAfterSignInBuildsTheKeyAgain() throws Exception {
        host.exec("new web net.talveren.unitywebview.WebViewPlugin");
        host.exec("call web Invoke Main " + server.url());
        // Before sign-in the key carries no app_id_5 field.
        assertFalse(UInfoSingleton.getInstance().getAuthenticationKey().contains("app_id_5="));
        host.exec("account pilot@example.com com.google");
        host.exec("new gs com.elvefen.gameservice.GameServicePlugin");
        host.exec("call gs signIn");
        host.exec("call web SetGameCenterPlayerID android:pilot@example.com");
        // Setting the player id after sign-in rebuilds the key with app_id_5 as a further
        // ";"-separated field.
        assertTrue(UInfoSingleton.getInstance().getAuthenticationKey().contains(";app_id_5="));
        // Signing out clears the account id in UInfoSingleton, as the first test checks.
        host.exec("call gs signOut");
    }

    @Test
    public void signInWithoutAGoogleAccountFails() throws Exception {
        host.exec("account someone@example.com com.example.other");
        host.exec("new gs com.elvefen.gameservice.GameServicePlugin");
        host.exec("call gs signIn");
        assertEquals("[failed]", sent("GameServiceLoginFailedCallback").toString());
        // A failed sign-in sends no id at all.
        assertTrue(sent("GameServiceIdCallback").isEmpty());
    }

    @Test
    public void environmentPlistLoadsFromUnitysThread() throws Exception {
        EnviromentChange env = new EnviromentChange();
        // LoadPlist runs on its own thread, and the checks wait until that thread has ended.
        Thread unity = new Thread(env::LoadPlist);
        unity.start();
        await(() -> !unity.isAlive());
        // The bundle and image URLs are the base URL with "/bundle" and "/img" appended.
        assertEquals("http://127.0.0.1:18080", env.GetBaseURL());
        assertEquals("http://127.0.0.1:18080/bundle", env.GetBundlePackageURL());
        assertEquals("http://127.0.0.1:18080/img", env.GetImageHostURL());
    }

    /** An activity whose package holds no assets of its own. */
    public static class NoAssets extends Activity {
        @Override
        public Resources getResources() {
            // Resources.getSystem holds only framework resources, so nothing of the app's own can
            // be found through this activity.
            return Resources.getSystem();
        }
    }

    @Test
    public void missingEnvironmentPlistEndsTheLoad() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(NoAssets.class).get();
        Thread unity = new Thread(new EnviromentChange()::LoadPlist);
        unity.start();
        // This test makes no assertion; it passes once the loading thread has ended.
        await(() -> !unity.isAlive());
    }

    /** Open file handles of this process on files with this name. */
    private static int openFiles(String name) throws IOException {
        int open = 0;
        // Each entry of /proc/self/fd is a link to a file the process holds open, which needs
        // Linux.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // Any path ending in the name counts, whatever its folder.
                    open += Files.readSymbolicLink(fd).toString().endsWith(name) ? 1 : 0;
                } catch (IOException closedMeanwhile) {
                    // not open any more
                }
            }
        }
        return open;
    }

    @Test
    public void proxyAnswersCachedFilesAndRelaysTheRest() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed again so the proxy can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        host.exec("new web net.talveren.unitywebview.WebViewPlugin");
        host.exec("call web Init Main " + server.url());  // copies the cache files from the assets
        host.exec("new proxy com.mellelia.skyforce.unity.proxy.HttpServer " + port + " activity");
        await(() -> {  // the proxy listens once its thread has started
            // A refused connection means the proxy is not listening yet, so await tries again.
            try (Socket listening = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });

        // The asset's available byte count is used as the size the cached answer must have.
        int size = host.activity.getAssets().open("CustomCache/css/migu_1c_bold.ttf").available();
        assertEquals("200 " + size + " bytes", host.exec("proxy " + port + " GET " + server.url() + "/css/migu_1c_bold.ttf"));
        // The cached file was answered without any request reaching the server.
        assertTrue(server.requests.isEmpty());
        await(() -> openFiles("migu_1c_bold.ttf") == 0);  // the cached file is closed once answered
        // The query string is relayed, so the server receives page=2.
        assertEquals("200 GET /news", host.exec("proxy " + port + " GET " + server.url() + "/news?page=2"));
        assertEquals("2", server.received("/news").get(0).params.get("page"));
        assertEquals("200 GET /css/", host.exec("proxy " + port + " GET " + server.url() + "/css/"));  // a cache folder is no file
        // The form body of a POST is relayed too.
        assertEquals("200 POST /mypage/save name=Ikaros&level=12",
                host.exec("proxy " + port + " POST " + server.url() + "/mypage/save name=Ikaros&level=12"));
        assertEquals("Ikaros", server.received("/mypage/save").get(0).params.get("name"));
        // A URL ending in "/" names no file, which is why the site root is never taken from the
        // cache.
        assertEquals("", URLUtils.getFileName(server.url() + "/"));  // the site root names no file

        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);  // answers that the stand-in never gives
        origin.createContext("/", exchange -> {
            boolean empty = exchange.getRequestURI().getPath().equals("/empty");
            exchange.sendResponseHeaders(empty ? 204 : 200, empty ? -1 : 0);  // no body, or chunks
            if (!empty) {
                exchange.getResponseBody().write("chunked news".getBytes("UTF-8"));
            }
            exchange.close();
        });
        origin.start();
        try {
            String other = "http://127.0.0.1:" + origin.getAddress().getPort();
            assertEquals("200 chunked news", host.exec("proxy " + port + " GET " + other + "/feed"));  // no length: chunks
            // A 204 answer gives the status and an empty body.
            assertEquals("204 ", host.exec("proxy " + port + " GET " + other + "/empty"));

            GameServerStandIn second = GameServerStandIn.start(0);  // one connection, two hosts
            try (Socket client = new Socket("127.0.0.1", port)) {
                client.getOutputStream().write(("GET " + server.url() + "/first HTTP/1.1\r\nHost: " + server.url().substring(7)
                        + "\r\n\r\nGET " + second.url() + "/second HTTP/1.1\r\nHost: " + second.url().substring(7) + "\r\n\r\n").getBytes("UTF-8"));
                await(() -> !second.received("/second").isEmpty());
            } finally {
                second.stop();
            }
            // The second request reached the second server only, so the proxy follows each
            // request's own host instead of keeping the first target.
            assertTrue(server.received("/second").isEmpty());
        } finally {
            origin.stop(0);
        }
    }
}
