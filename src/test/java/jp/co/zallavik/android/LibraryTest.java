/*
 * Calls the utility library's static helpers the way the analytics SDK does, one area per test.
 * The areas are logging, preferences, the JSON-backed HashMapEX, PHP-style string helpers,
 * parsing, files, dates, URIs, JSON printing, reflection, device facts, intents and alarms.
 * context() initializes Resource with the host activity before any helper that needs an
 * application context. defaultLevel puts the logger back to notice after each test.
 */
package jp.co.zallavik.android;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import host.HostTest;

import jp.co.zallavik.android.math.MathUtil;
import jp.co.zallavik.android.pref.PreferenceUtil;
import jp.co.zallavik.android.pref.PreferenceUtilContextSupport;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The utility library's jobs, each called as the analytics SDK calls it. */
public class LibraryTest extends HostTest {
    @Override
    protected Class<?>[] plugins() {
        return new Class<?>[] {Resource.class, PreferenceUtilContextSupport.class};
    }

    @After
    public void defaultLevel() {
        Logger.setLevel(Logger.LEVEL_NOTICE);
    }

    private Context context() {
        // Resource is initialized with the host activity first. The preference, package and alarm
        // tests reach their context through this method.
        Resource.initialize(host.activity);
        return host.activity;
    }

    @Test
    public void loggerWritesWhatTheLevelLetsThroughAndKeepsStrayPercents() {
        ShadowLog.clear();
        Logger.setLevel(Logger.LEVEL_NOTICE);
        // Trace is below the notice level, so nothing is written.
        Logger.trace(LibraryTest.class, "t", "hidden %d", 1);
        // A line reads 'Class.method: message', with the format filled in.
        Logger.error(LibraryTest.class, "load", "file '%s' is missing.", "a.txt");
        // A lone percent with no arguments is written as given.
        Logger.notice("50% done");
        Logger.warn(this, "w", "100% %s", "x");  // a format that no argument fits
        Logger.setLevel(Logger.LEVEL_TRACE);
        Logger.trace("shown");
        ArrayList<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zallavik")) {
            if (item.msg.matches("(LibraryTest|notice|trace).*")) {  // not an earlier test's threads
                lines.add(item.type + " " + item.msg);
            }
        }
        // Levels map to Android priorities: error to ERROR, notice to INFO, warn to WARN and trace
        // to VERBOSE. A format that fails keeps its text and appends the arguments in brackets, as
        // in '100% %s [x]'.
        assertEquals(Arrays.asList(Log.ERROR + " LibraryTest.load: file 'a.txt' is missing.", Log.INFO + " notice: 50% done",
                Log.WARN + " LibraryTest.w: 100% %s [x]", Log.VERBOSE + " trace: shown"), lines);
    }

    @Test
    public void preferenceStoreWritesAndReadsBack() {
        // Returns true once the store is bound to the initialized context.
        assertTrue(PreferenceUtil.initialize(context()));
        PreferenceUtil.set("pilot", "Ikaros");
        PreferenceUtil.set("credits", "3000000000");  // text read as a long
        HashMapEX fleet = new HashMapEX();
        fleet.set("ships", 12);
        PreferenceUtil.set("fleet", fleet);
        assertEquals("Ikaros", PreferenceUtil.getString("pilot"));
        // 3000000000 is over Integer.MAX_VALUE (2147483647), so getLong must parse the full long.
        assertEquals(3000000000L, PreferenceUtil.getLong("credits"));
        PreferenceUtil.set("callsign", "Ikaros-7");  // text that is no number
        // The given default is returned when the stored text does not parse.
        assertEquals(5, PreferenceUtil.getLong("callsign", 5));
        PreferenceUtil.set("rank", 3);
        assertEquals(3, PreferenceUtil.getLong("rank"));  // an int read as a long
        PreferenceUtil.set("speed", 1.5f);
        assertEquals("1.5", PreferenceUtil.getHashMapEX().getString("speed"));  // all values, floats too
        // A stored map comes back as a HashMapEX, with the int 12 read as the text '12'.
        assertEquals("12", PreferenceUtil.getHashMapEX("fleet").getString("ships"));
        assertTrue(PreferenceUtil.has("pilot"));
        PreferenceUtil.remove("pilot");
        assertFalse(PreferenceUtil.has("pilot"));
    }

    @Test
    public void hashMapRoundTripsThroughJsonQueryAndBytes() {
        // Keys keep their JSON order, and nested objects become nested maps.
        HashMapEX map = new HashMapEX("{\"name\":\"Ikaros\",\"fleet\":{\"ships\":\"12\"},\"rank\":3}");
        assertArrayEquals(new String[] {"name", "fleet", "rank"}, map.getKeys());
        assertTrue(map.isHashMapEX("fleet"));
        assertFalse(map.isHashMapEX("name"));
        map.set("note", "{\"a\":1}");  // a string that holds JSON stays a string
        assertFalse(map.isHashMapEX("note"));
        assertEquals("12", map.getHashMapEX("fleet").getString("ships"));
        // rank is the JSON number 3, while ships inside fleet is text.
        assertEquals(3, map.getInteger("rank"));
        // The map survives a round trip through getJSON, including the 'note' string that looks
        // like JSON.
        assertEquals(map, new HashMapEX(map.getJSON()));

        HashMapEX query = new HashMapEX();
        // Only the first '=' splits a pair, so b gets 'x=y', which getQuery(true) encodes as
        // x%3Dy. A key with no '=' gets an empty value.
        query.setQuery("a=1&b=x=y&c");
        assertEquals("a=1&b=x%3Dy&c=", query.getQuery(true));

        // All 256 byte values, zero and the high bytes included, must survive storing and reading.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        query.set("file", all);
        assertArrayEquals(all, query.getBytes("file"));

        HashMapEX cookies = new HashMapEX();
        // Cookie text holds pairs separated by '; '.
        cookies.setCookie("sid=abc; lang=ja");
        // merge adds the query map's entries and returns true here, so 'a' can be read from the
        // cookie map.
        assertTrue(cookies.merge(query));
        assertEquals("abc", cookies.getString("sid"));
        assertEquals("1", cookies.getString("a"));
    }

    @Test
    public void hashMapFromNullOrInvalidTextIsEmpty() {
        // Null, malformed and array JSON all give an empty map, and empty also accepts a null
        // array of maps.
        assertTrue(HashMapEX.empty(new HashMapEX((String) null)));
        assertTrue(HashMapEX.empty(new HashMapEX("{not json")));
        assertTrue(HashMapEX.empty(new HashMapEX("[1,2]")));
        assertTrue(HashMapEX.empty((HashMapEX[]) null));
        // Non-numeric text reads as 0 from getInteger, or as the given default from getLong.
        assertEquals(0, new HashMapEX("{\"n\":\"x\"}").getInteger("n"));
        assertEquals(7L, new HashMapEX("{\"n\":\"x\"}").getLong("n", 7));
    }

    @Test
    public void stringRegexpIsPhpLike() {
        assertTrue(StringUtil.preg_match("b+", "abbbc"));  // found anywhere, not a whole match
        ArrayList<String> groups = new ArrayList<String>();
        // Groups list the whole match first, then each group in turn. An optional group that took
        // no part is ''.
        assertTrue(StringUtil.preg_match("^(\\w+)@(\\w+)?\\.com$", "pilot@.com", groups));
        assertEquals(Arrays.asList("pilot@.com", "pilot", ""), groups);
        // An index picks one group. No match gives null, and a null subject gives false.
        assertEquals("fleet", StringUtil.preg_match("^(\\w+)@(\\w+)\\.com$", "pilot@fleet.com", 2));
        assertNull(StringUtil.preg_match("^x$", "y", 0));
        assertFalse(StringUtil.preg_match("a", null));
        ArrayList<ArrayList<String>> all = new ArrayList<ArrayList<String>>();
        // preg_match_all adds one list per match, each in the same whole-then-groups form.
        assertTrue(StringUtil.preg_match_all("(\\w)=(\\d)", "a=1&b=2", all));
        assertEquals("[[a=1, a, 1], [b=2, b, 2]]", all.toString());
        // Split keeps empty pieces at both ends and between adjacent slashes, so '/a//b/' gives
        // five pieces.
        assertArrayEquals(new String[] {"", "a", "", "b", ""}, StringUtil.preg_split("/", "/a//b/"));
        assertTrue(StringUtil.equals(null, null));
        assertFalse(StringUtil.equals("a", null));
        assertTrue(StringUtil.empty(""));
        // The & inside the attribute is escaped once, and quotes and angle brackets become
        // entities.
        assertEquals("&lt;b title=&quot;a&amp;b&quot;&gt;", StringUtil.sanitize("<b title=\"a&b\">"));
        assertEquals(1, StringUtil.substr_count("v1.2", "."));  // the needle is text, not a pattern
    }

    @Test
    public void arrayAndMathHelpers() {
        assertEquals("a,b", ArrayUtil.join(",", new ArrayList<String>(Arrays.asList("a", "b"))));
        assertTrue(ArrayUtil.inArray("b", new String[] {"a", "b"}));
        assertArrayEquals(new byte[] {2, 3}, ArrayUtil.slice(new byte[] {1, 2, 3}, 1, 2));
        ArrayList<File> files = new ArrayList<File>(Arrays.asList(new File("a")));
        // A null array adds nothing, and the list comes back equal.
        assertEquals(files, ArrayUtil.concat(files, (File[]) null));
        assertEquals(42, MathUtil.parseInt("42"));
        // Any non-digit makes the whole parse 0, and null does too.
        assertEquals(0, MathUtil.parseInt("4x2"));
        assertEquals(0, MathUtil.parseInt((String) null));
        // Bytes are parsed in base 16, so '1a' is 1*16+10 = 26. A digit outside the base gives -1.
        assertEquals(26, MathUtil.parseInt("1a".getBytes(), 16));
        assertEquals(-1, MathUtil.parseInt("zz".getBytes(), 16));
        // The 'x' entry does not raise the maximum, so the result is 9.
        assertEquals(9, MathUtil.max(new String[] {"3", "9", "x"}));
        assertTrue(MathUtil.Parse.isLong("3000000000"));
        // Exponent notation does not count as a long.
        assertFalse(MathUtil.Parse.isLong("3e9"));
    }

    @Test
    public void fileDateUriAndJsonHelpers() throws Exception {
        File file = new File(host.activity.getFilesDir(), "log/today.txt");
        // mkdir creates the 'log' directory under files before the write.
        assertTrue(FileUtil.mkdir(file.getParent()));
        assertTrue(FileUtil.write("hello fleet", file.getPath()));
        assertEquals("hello fleet", FileUtil.readString(file.getPath()));
        assertEquals("today.txt", FileUtil.basename(file.getPath()));
        // Only the last '?' and what follows it are removed.
        assertEquals("a?b", FileUtil.trimLastQuestion("a?b?c"));
        assertTrue(FileUtil.delete(file.getPath()));
        assertFalse(FileUtil.isFile(file.getPath()));

        long now = DateUtil.unixtime();
        // strtotime reads back the text getDate writes and gives the same unix time.
        assertEquals(now, DateUtil.strtotime(DateUtil.getDate(now)));

        assertEquals("fleet.example", URIUtil.getHost("https://fleet.example:8443/a?b=c"));
        assertEquals(8443, URIUtil.getPort("https://fleet.example:8443/a?b=c"));
        assertEquals("b=c", URIUtil.getQuery("https://fleet.example:8443/a?b=c"));

        // Indent 2 puts each nesting level two spaces deeper.
        assertEquals("{\n  \"a\": [\n    1\n  ]\n}", JSON.toString("{\"a\":[1]}", 2));
        // Unparsable JSON gives null, and a JSON array is not a JSON object.
        assertNull(JSON.toString("{broken", 2));
        assertFalse(JSON.isJSONObject("[]"));
    }

    @Test
    public void reflectionCallsStaticMethods() {
        assertTrue(ClassUtil.hasClass("java.lang.String"));
        assertFalse(ClassUtil.hasClass("no.such.Type"));
        // call invokes a static no-argument method by name and returns its result, or null when no
        // such method exists.
        assertTrue(ClassUtil.call(System.class, "currentTimeMillis") instanceof Long);
        assertEquals(Collections.emptyList(), ClassUtil.call(Collections.class, "emptyList"));
        assertNull(ClassUtil.call(System.class, "noSuchMethod"));
        Gauge gauge = new Gauge();
        // setDouble writes a public double field by name and reports success.
        assertTrue(ClassUtil.setDouble(gauge, "level", 2.5));
        assertEquals(2.5, gauge.level, 0);
    }

    /**
     * A plain public field for setDouble to write. The class is public and static so reflection
     * can build and reach it from outside.
     */
    public static class Gauge {
        public double level;
    }

    @Test
    public void packageAndDeviceFacts() {
        context();
        // The host package has versionName 1.0.0 and versionCode 1, and its last name segment is
        // returned as the postfix.
        assertEquals("1.0.0", PackageManagerUtil.getVersionName());
        assertEquals(1, PackageManagerUtil.getVersionCode());
        assertEquals("ikaros", PackageManagerUtil.getPackageNamePostfix());
        assertFalse(PackageManagerUtil.isLite());
        assertTrue(ExternalStorage.isEnabled());
        assertTrue(ExternalStorage.getFreeSpace(ExternalStorage.FREE_SPACE_KB) >= 0);
        // has follows the shadowed storage state. The state is set back to mounted so later tests
        // see storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(ExternalStorage.has());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void intentsAlarmsAndTheReceiverBase() {
        Context context = context();
        // getSend wraps an ACTION_SEND intent in a chooser. The inner intent carries the PNG type
        // and flags to grant read access and to start a new task.
        Intent chooser = IntentUtil.getSend(new File(host.activity.getFilesDir(), "shot.png"), "Share");
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((send.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(IntentUtil.startActivity(IntentUtil.getMarket("com.example.game")));
        assertEquals("market://details?id=com.example.game", nextStarted().getDataString());

        BroadcastReceiverEX receiver = new BroadcastReceiverEX();
        // A time already past is refused, and nothing is scheduled.
        assertFalse(AlarmManagerEX.execute(context, receiver, DateUtil.unixtimeMillis() - 1000));
        long at = DateUtil.unixtimeMillis() + 60000;
        HashMapEX args = new HashMapEX();
        args.set("mission", "patrol");
        // The args map travels as extras in the alarm's intent, and the alarm fires at the given
        // wall-clock millisecond.
        assertTrue(AlarmManagerEX.execute(context, receiver, at, args));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime);
        assertEquals("patrol", shadowOf(alarm.operation).getSavedIntent().getStringExtra("mission"));
        // cancel returns true only while an alarm is registered for the receiver.
        assertTrue(AlarmManagerEX.cancel(context, receiver));
        assertFalse(AlarmManagerEX.has(receiver));
        assertFalse(AlarmManagerEX.cancel(context, receiver));  // nothing left to cancel

        // The receiver base starts an activity by class, with the same args as extras.
        assertTrue(receiver.startActivity(context, UnityPlayerActivity.class, args));
        Intent started = nextStarted();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("patrol", started.getStringExtra("mission"));
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
