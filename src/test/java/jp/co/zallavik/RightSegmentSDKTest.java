package jp.co.zallavik;

import android.content.Intent;
import android.net.Uri;

import host.ServerTest;

import jp.co.zallavik.android.Hash;
import jp.co.zallavik.android.HashMapEX;
import jp.co.zallavik.android.ListenerPool;
import jp.co.zallavik.android.Logger;
import jp.co.zallavik.android.Resource;
import jp.co.zallavik.android.pref.PreferenceUtil;
import jp.co.zallavik.android.pref.PreferenceUtilContextSupport;
import jp.co.zallavik.rs.RS;
import jp.co.zallavik.rs.RSAppStateSupport;
import jp.co.zallavik.rs.RSBootMonitoringSupport;
import jp.co.zallavik.rs.RSIDFASupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.GameServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The analytics SDK against the collector stand-in, which the setting rs.server points at. */
public class RightSegmentSDKTest extends ServerTest {
    @Override
    protected Class<?>[] plugins() {
        return new Class<?>[] {Resource.class, PreferenceUtilContextSupport.class, RSBootMonitoringSupport.class,
                RSIDFASupport.class};
    }

    @Before
    public void newProcess() throws Exception {
        // Set before any initialize call and cleared in defaults, so it does not leak into other
        // test classes. The three RSAppStateSupport statics outlive a test in the same JVM.
        // Nulling the callback and replacing the listener pool and started-activity counter gives
        // each test a zero start count and no listeners.
        System.setProperty("rs.server", server.url());
        set(RSAppStateSupport.class, "sLifecycleCallback", null);
        set(RSAppStateSupport.class, "sListeners", new ListenerPool<Object>());
        set(RSAppStateSupport.class, "sStartedActivityNum", new AtomicInteger(0));
    }

    @After
    public void defaults() {
        System.clearProperty("rs.server");
        // setDebug and setLevel change a static level, so putting back notice keeps log
        // expectations in later tests stable.
        Logger.setLevel(Logger.LEVEL_NOTICE);
    }

    /**
     * Writes a private static field by reflection. The null target is valid only because each
     * field named here is static.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The SDK's own start-up threads rewrite the stored params: a test that sets some waits for them. */
    private void awaitStartup() throws Exception {
        // Ready once the app param 'log' is present and exactly one __new_process and one
        // __first_launch event have arrived.
        await(() -> RightSegmentSDK.appParamHas("log") && events("__new_process").size() == 1
                && events("__first_launch").size() == 1);
    }

    /**
     * Keeps the requests to /app/event whose eventid form field matches, in arrival order. An id
     * that was never sent gives an empty list.
     */
    private List<Map<String, String>> events(String eventId) {
        List<Map<String, String>> found = new java.util.ArrayList<Map<String, String>>();
        for (GameServerStandIn.Request r : server.received("/app/event")) {
            if (eventId.equals(r.params.get("eventid"))) {
                found.add(r.params);
            }
        }
        return found;
    }

    @Test
    public void initializeStoresDeviceParamsMonitorsBootsAndLogsTheAppParam() throws Exception {
        ShadowLog.clear();
        RightSegmentSDK.initialize(host.activity);
        // On a fresh install, the first initialize sends one __new_process and one __first_launch
        // event and fetches app params that hold a 'log' entry.
        await(() -> events("__new_process").size() == 1 && events("__first_launch").size() == 1
                && RS.appParamHas("log"));
        Map<String, String> sent = events("__new_process").get(0);
        assertEquals("Android", sent.get("os"));
        assertEquals("1.3.0", sent.get("sdkver"));
        assertEquals("com.mellelia.ikaros", sent.get("appid"));
        assertEquals("1.0.0", sent.get("appver"));
        // The first launch reports installation 1 as a JSON object in the params field.
        assertEquals("{\"installation\":1}", events("__first_launch").get(0).get("params"));
        assertEquals("Analytics ready for com.mellelia.ikaros 1.0.0", RS.getAppParam("log").getString("text"));
        await(() -> ShadowLog.getLogsForTag("zallavik").toString().contains("Analytics ready for"));

        // Pausing and stopping the only activity brings the started count to zero. After 3.5
        // seconds of idle time the SDK reports __stop with a whole-number operatingTime.
        host.player.pause().stop();  // to the background: __stop after the delay
        host.idle(3.5);
        await(() -> events("__stop").size() == 1);
        assertTrue(events("__stop").get(0).get("params").matches("\\{\"operatingTime\":\\d+\\}"));
        host.player.start().resume();  // back: __start, one more boot
        await(() -> events("__start").size() == 1);
        // The return to the foreground is counted as boot 1, so the event's bootcnt text and
        // getBootCount agree.
        assertEquals("1", events("__start").get(0).get("bootcnt"));
        assertEquals(1, RS.getBootCount());

        set(RSBootMonitoringSupport.class, "sAppStateListener", null);  // a new process
        // With the boot-monitoring listener cleared, initialize runs its start-up again and a
        // second __new_process arrives. __first_launch must still be one after a further half
        // second.
        RightSegmentSDK.initialize(host.activity);
        await(() -> events("__new_process").size() == 2);
        host.idle(0.5);
        assertEquals(1, events("__first_launch").size());
    }

    @Test
    public void debugSwitchesTheParamAndTheLogLevel() throws Exception {
        RightSegmentSDK.initialize(host.activity);
        awaitStartup();
        // setDebug stores '1' or '0' as the debug param and also moves the logger level. That is
        // why the info line is written only while debug is on.
        RightSegmentSDK.setDebug(true);
        assertEquals("1", RS.getParam("debug"));
        assertTrue(RS.isDebug());
        ShadowLog.clear();
        Logger.info(RightSegmentSDKTest.class, "t", "info shows");
        RightSegmentSDK.setDebug(false);
        Logger.info(RightSegmentSDKTest.class, "t", "info hides");
        assertEquals("0", RS.getParam("debug"));
        String logged = ShadowLog.getLogsForTag("zallavik").toString();
        assertTrue(logged.contains("info shows"));
        assertFalse(logged.contains("info hides"));
    }

    @Test
    public void eventsOfEveryKindArePostedWithTheStoredParams() throws Exception {
        RightSegmentSDK.initialize(host.activity);
        // Each overload posts on the SDK's threads. The test sends all nine and only then waits
        // for them together.
        RightSegmentSDK.sendEvent("tutorial_done");
        RightSegmentSDK.sendEvent("sound_on", true);
        RightSegmentSDK.sendEvent("stage", 12);
        RightSegmentSDK.sendEvent("pilot", "Ikaros");
        RightSegmentSDK.sendEvent("crew", new String[] {"a", "b"});
        RightSegmentSDK.sendEvent("ships", Arrays.asList(1, true));
        RightSegmentSDK.sendEvent("score", Collections.singletonMap("best", 9));
        RightSegmentSDK.sendEventJSON("purchase", "{\"sku\":\"coin_100\",\"ok\":true}");
        RightSegmentSDK.sendEventJSON("path", "[1,\"a\"]");
        // Text that is not JSON is refused at once with false, and the check at the end confirms
        // nothing was posted for it.
        assertFalse(RightSegmentSDK.sendEventJSON("broken", "nope"));
        await(() -> events("path").size() == 1 && events("purchase").size() == 1 && events("score").size() == 1
                && events("ships").size() == 1 && events("crew").size() == 1 && events("pilot").size() == 1
                && events("stage").size() == 1 && events("sound_on").size() == 1 && events("tutorial_done").size() == 1);
        // Booleans go out as 1 or 0, and numbers and strings as plain text. Arrays and lists
        // become JSON arrays marked json=arr, and maps become JSON objects marked json=obj. For
        // example, Arrays.asList(1, true) becomes [1,1], and the true inside the purchase JSON
        // becomes 1.
        assertEquals("1", events("sound_on").get(0).get("params"));
        assertEquals("12", events("stage").get(0).get("params"));
        assertEquals("Ikaros", events("pilot").get(0).get("params"));
        assertEquals("[\"a\",\"b\"]", events("crew").get(0).get("params"));
        assertEquals("arr", events("crew").get(0).get("json"));
        assertEquals("[1,1]", events("ships").get(0).get("params"));
        assertEquals("{\"best\":9}", events("score").get(0).get("params"));
        assertEquals("obj", events("score").get(0).get("json"));
        assertEquals("{\"sku\":\"coin_100\",\"ok\":1}", events("purchase").get(0).get("params"));
        assertEquals("[1,\"a\"]", events("path").get(0).get("params"));
        // Every event also carries the stored device params, such as os.
        assertEquals("Android", events("tutorial_done").get(0).get("os"));
        assertTrue(events("broken").isEmpty());
    }

    @Test
    public void launchOpensTheCollectorsUrlOncePerInstall() throws Exception {
        server.launchUrl("com.mellelia.ikaros", "https://fleet.example/welcome?from=rs");
        RightSegmentSDK.initialize(host.activity);
        assertTrue(RightSegmentSDK.launchIfNeeded());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://fleet.example/welcome?from=rs", browser.getDataString());
        assertEquals("com.mellelia.ikaros", server.received("/app/info").get(0).params.get("appid"));
        // The launched flag is stored off the calling thread, so the second call is made only once
        // getRSLaunched reports it.
        await(PreferenceUtil::getRSLaunched);
        assertTrue(RightSegmentSDK.launchIfNeeded());  // launched already: nothing is asked
        host.idle(0.5);
        // After half a second more, the server has still seen exactly one /app/info request.
        assertEquals(1, server.received("/app/info").size());
    }

    @Test
    public void launchWithoutUrlOpensNothing() throws Exception {
        // An empty URL from the collector is treated as invalid: with debug on, the SDK logs the
        // message and starts no activity.
        server.launchUrl("com.mellelia.ikaros", "");
        RightSegmentSDK.initialize(host.activity);
        RightSegmentSDK.setDebug(true);
        ShadowLog.clear();
        RightSegmentSDK.launch();
        await(() -> ShadowLog.getLogsForTag("zallavik").toString().contains("url is not valid."));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deepLinksReportTheirIntentAndMapTheCookieId() throws Exception {
        RightSegmentSDK.initialize(host.activity);
        // Opening the link reports the whole query as a __deeplink_session event. Because the
        // query holds __adtdp_uid__, it also posts to /app/cim with that uid and the raw query,
        // then starts the player activity and finishes.
        ActivityController<RightSegmentDeepLinkingActivity> link = Robolectric.buildActivity(
                RightSegmentDeepLinkingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ikaros://rs/open?campaign=spring&__adtdp_uid__=u-42"))).setup();
        await(() -> events("__deeplink_session").size() == 1 && server.received("/app/cim").size() == 1);
        // Comparing the length and one pair lets the JSON keys arrive in any order.
        assertEquals("{\"campaign\":\"spring\",\"__adtdp_uid__\":\"u-42\"}".length(),
                events("__deeplink_session").get(0).get("params").length());
        assertTrue(events("__deeplink_session").get(0).get("params").contains("\"campaign\":\"spring\""));
        Map<String, String> cim = server.received("/app/cim").get(0).params;
        assertEquals("u-42", cim.get("__adtdp_uid__"));
        assertEquals("campaign=spring&__adtdp_uid__=u-42", cim.get("appquery"));
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(link.get().isFinishing());
        link.newIntent(link.get().getIntent());  // the same intent again: reported once

        // A link on another path with no uid is still reported as a session.
        host.exec("view ikaros://zalrato/open?campaign=summer");
        await(() -> events("__deeplink_session").size() == 2);
        host.idle(0.5);
        assertEquals(1, server.received("/app/cim").size());  // no uid: no mapping
    }

    @Test
    public void parametersHashesAndTheAdvertisingId() throws Exception {
        RightSegmentSDK.initialize(host.activity);
        awaitStartup();
        // Ints and booleans are stored as text, with true as '1'.
        RightSegmentSDK.setParam("rank", 3);
        RightSegmentSDK.setParam("vip", true);
        RightSegmentSDK.setParam("key", "#os+appid");
        assertEquals("3", RightSegmentSDK.getParam("rank"));
        assertEquals("1", RightSegmentSDK.getParam("vip"));
        // A value starting with '#' names stored params joined by '+'. The os and appid values,
        // each followed by the hash key text, are concatenated and SHA-1 hashed.
        assertEquals(Hash.sha1String("AndroidYOUR_HASH_KEYcom.mellelia.ikarosYOUR_HASH_KEY"), RightSegmentSDK.getParam("key"));
        assertTrue(RightSegmentSDK.hasParam("rank"));
        RightSegmentSDK.rmParam("rank");
        assertFalse(RightSegmentSDK.hasParam("rank"));

        Thread sdk = new Thread(RightSegmentSDK::getAll);  // the advertising id is read off the main thread
        sdk.start();
        await(() -> !sdk.isAlive());
        HashMapEX all = new HashMapEX(RightSegmentSDK.getJSON());
        // The advertising id is 36 lowercase hex digits and dashes, opt-out is '0', and getQuery
        // carries the same advid.
        assertTrue(all.getString("advid").matches("[0-9a-f-]{36}"));
        assertEquals("0", all.getString("optout"));
        assertTrue(RightSegmentSDK.getQuery().contains("advid=" + all.getString("advid")));
        assertEquals("Analytics ready for com.mellelia.ikaros 1.0.0", RightSegmentSDK.getAppParam("log").getString("text"));
    }
}
