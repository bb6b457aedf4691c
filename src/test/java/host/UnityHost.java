package host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Unity's part, and no more: starts the player's activity under Robolectric, then runs a
 * script of calls, one a line, printing each return value (UnityPlayer prints each message).
 * <pre>
 * new NAME CLASS ARGS...     create an object of a class (AndroidJavaObject)
 * call NAME METHOD ARGS...   call a method on it
 * static CLASS METHOD ARGS... call a static method (AndroidJavaClass)
 * link URL                   the page's link: the WebView's client decides, else the page loads
 * fetch URL                  the page asks for a resource: the WebView's client may answer it
 * click TAG                  click the view with this tag (or id:N, the view with this id)
 * touch TAG down|up          touch the view, or lift the finger
 * dialog BUTTON              press positive, negative or neutral on the dialog showing
 * run SECONDS                let the main looper and background tasks run
 * png FILE                   save a PNG of the activity's window
 * view URL                   open a link to the app, as Android starts the activity that takes it
 * account NAME TYPE          the device gets this account
 * proxy PORT METHOD URL [BODY] a request through the HTTP proxy on this port
 * service CLASS ACTION K=V.. start the app's service with an intent, as the system would
 * broadcast ACTION K=V...    send a broadcast to the app's receivers
 * NAME = VERB ...            keep what the call returns under NAME
 * </pre>
 * The device has Google Play services, a browser, its shared storage mounted, its CA store
 * (AndroidCAStore) as a KeyStore, and its Play Store (the billing stand-in) registered for
 * bindService. It prints the activities started and the notifications posted.
 * Arguments are converted to the parameter types as AndroidJavaObject does; the word
 * {@code activity} is the current activity, {@code webview} the WebView shown; a "quoted" word
 * is a String. Run: mvn -q test -Dtest=UnityHost -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {
    /**
     * Objects a script keeps, by the name it gave them.
     */
    private final Map<String, Object> objects = new HashMap<String, Object>();
    public Activity activity;
    public ActivityController<UnityPlayerActivity> player;
    public PlayStoreBillingStandIn playStore;
    /**
     * The set works by identity, so only the String made from a quoted word counts as quoted; an
     * unquoted word with the same text does not.
     */
    private final Set<String> quoted = Collections.newSetFromMap(new IdentityHashMap<String, Boolean>());
    /**
     * The set works by identity, so each notification object is printed once; a replacement posted
     * as a new object is printed again.
     */
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

    @Test
    public void run() throws Exception {
        start();
        // Without -Dscript, the default script is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/webview.txt")))) {
            exec(line);
        }
    }

    public UnityHost start() {
        playStore = new PlayStoreBillingStandIn(RuntimeEnvironment.getApplication());
        // bindService for the billing action and package connects to playStore instead of finding
        // no service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PlayStoreBillingStandIn.BIND_ACTION).setPackage(PlayStoreBillingStandIn.PACKAGE),
                new ComponentName(PlayStoreBillingStandIn.PACKAGE, "InAppBillingService"), playStore);
        // Security providers are JVM-wide and outlive a test, so this one is added only once.
        if (Security.getProvider("AndroidCAStore") == null) {  // the device's CA store, as Android names it
            Provider caStore = new Provider("AndroidCAStore", 1.0, "CA certificates") {};
            // This maps the KeyStore type AndroidCAStore to the given class name for
            // KeyStore.getInstance.
            caStore.put("KeyStore.AndroidCAStore", "com.android.org.conscrypt.TrustedCertificateKeyStoreSpi");
            Security.addProvider(caStore);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);  // the device's shared storage
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo gms = new PackageInfo();  // Google Play services, and a browser
        gms.packageName = "com.google.android.gms";
        gms.versionName = "24.1.0";
        device.installPackage(gms);
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        device.addActivityIfNotPresent(browser);
        // Without this filter, http and https VIEW intents would resolve to no activity.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        device.addIntentFilterForActivity(browser, web);
        // setup() takes the activity through create, start, resume and visible before any line
        // runs.
        player = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = player.get();
        return this;
    }

    public Object exec(String line) throws Exception {
        List<String> words = split(line);
        // Blank lines and lines starting with # do nothing and print nothing.
        if (words.isEmpty() || words.get(0).startsWith("#")) {
            return null;
        }
        System.out.println("> " + line.trim());
        // "x = VERB ..." needs more than two words; the result goes under x after the verb has
        // run.
        String name = words.size() > 2 && words.get(1).equals("=") ? words.get(0) : null;
        if (name != null) {
            words = words.subList(2, words.size());
        }
        String verb = words.get(0);
        List<String> args = words.subList(1, words.size());
        Object result = null;
        if (verb.equals("new")) {
            Class<?> c = Class.forName(args.get(1));
            Object[] call = pick(c.getConstructors(), null, args.subList(2, args.size()));
            // new keeps the object under its own NAME, and the result stays null.
            objects.put(args.get(0), ((Constructor<?>) call[0]).newInstance((Object[]) call[1]));
        } else if (verb.equals("call") || verb.equals("static")) {
            Object target = verb.equals("call") ? objects.get(args.get(0)) : null;
            // Methods are looked up on the object's runtime class. An unknown name is tried as a
            // class name.
            Class<?> c = target != null ? target.getClass() : Class.forName(args.get(0));
            Object[] call = pick(c.getMethods(), args.get(1), args.subList(2, args.size()));
            result = ((Method) call[0]).invoke(target, (Object[]) call[1]);
        } else if (verb.equals("link")) {
            WebView web = find(activity.getWindow().getDecorView(), WebView.class, null);
            WebViewClient client = shadowOf(web).getWebViewClient();
            result = client.shouldOverrideUrlLoading(web, args.get(0));
            // When the client does not take the link, the page loads and the client's start and
            // finish callbacks are called here, in that order.
            if (!(Boolean) result) {
                web.loadUrl(args.get(0));
                client.onPageStarted(web, args.get(0), null);
                client.onPageFinished(web, args.get(0));
            }
        } else if (verb.equals("fetch")) {
            WebView web = find(activity.getWindow().getDecorView(), WebView.class, null);
            WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, args.get(0));
            // A null response means the WebView would fetch the resource itself.
            result = response == null ? "from the network" : response.getMimeType() + ", "
                    + response.getData().readAllBytes().length + " bytes from the local cache";
        } else if (verb.equals("service") || verb.equals("broadcast")) {
            // For service, the first argument is the class and the second the action; for
            // broadcast, the first is the action.
            Intent intent = new Intent(args.get(verb.equals("service") ? 1 : 0));
            for (String extra : args.subList(verb.equals("service") ? 2 : 1, args.size())) {
                // Each extra splits at the first '=', so a value may contain more; a word without
                // '=' throws.
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
            if (verb.equals("service")) {
                activity.startService(intent.setClassName(activity, args.get(0)));
            } else {
                // The package name is added as a category, so receivers that filter on it get the
                // broadcast.
                activity.sendBroadcast(intent.addCategory(activity.getPackageName()));
            }
        } else if (verb.equals("proxy")) {
            HttpURLConnection http = (HttpURLConnection) new URL(args.get(2)).openConnection(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.parseInt(args.get(0)))));
            http.setRequestMethod(args.get(1));
            http.setReadTimeout(10000);
            // A fourth argument is sent as a form-encoded UTF-8 body.
            if (args.size() > 3) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                http.getOutputStream().write(args.get(3).getBytes("UTF-8"));
            }
            // getInputStream throws for an error status, so such a response ends the line with an
            // exception instead of printing its code.
            byte[] body = http.getInputStream().readAllBytes();
            // Bodies over 200 bytes print only their length: a 512-byte OK response prints "200
            // 512 bytes".
            result = http.getResponseCode() + " " + (body.length > 200 ? body.length + " bytes" : new String(body, "UTF-8"));
        } else if (verb.equals("account")) {
            shadowOf(AccountManager.get(activity)).addAccount(new Account(args.get(0), args.get(1)));
        } else if (verb.equals("view")) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(args.get(0))).addCategory(Intent.CATEGORY_BROWSABLE)
                    .setPackage(activity.getPackageName());
            ActivityInfo target = activity.getPackageManager().resolveActivity(view, 0).activityInfo;
            // The activity that the app declares for the link is started with that intent, as
            // Android would.
            Robolectric.buildActivity(Class.forName(target.name).asSubclass(Activity.class), view).setup();
        } else if (verb.equals("click")) {
            result = view(args.get(0)).performClick();
        } else if (verb.equals("touch")) {
            int action = args.get(1).equals("down") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            // A single pointer at (1, 1).
            view(args.get(0)).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        } else if (verb.equals("dialog")) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Any word but positive or negative presses neutral.
            int which = args.get(0).equals("positive") ? AlertDialog.BUTTON_POSITIVE
                    : args.get(0).equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
            dialog.getButton(which).performClick();
        } else if (verb.equals("run")) {
            idle(Double.parseDouble(args.get(0)));
        } else if (verb.equals("png")) {
            View root = activity.getWindow().getDecorView();
            // The decor view must have a size; a zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(args.get(0))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            throw new IllegalArgumentException("unknown verb: " + verb);
        }
        if (name != null) {
            objects.put(name, result);
        }
        // What the line posted runs before its result and side effects are printed.
        idle(0);
        if (result != null) {
            System.out.println("=> " + (result instanceof Object[] ? Arrays.deepToString((Object[]) result)
                    : result instanceof int[] ? Arrays.toString((int[]) result) : result));
        }
        Intent started;
        // Every activity started since the last line is drained and printed once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started activity: " + started + " " + started.getExtras());
        }
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        for (Notification n : posted) {
            if (notifications.add(n)) {
                System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + ": "
                        + n.extras.get(Notification.EXTRA_TEXT));
            }
        }
        return result;
    }

    /** The object that a script's "new" made under this name. */
    public Object get(String name) {
        return objects.get(name);
    }

    /** Lets the main looper run for this long (its clock moves on), with background tasks and services beside it. */
    public void idle(double seconds) throws Exception {
        // There are ten 100 ms steps a second: run 2.5 is 25 steps, 0 is one step of 0 ms, and
        // 0.04 rounds to 0 but still gets one 100 ms step.
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            // idleFor moves the looper's clock on; the sleep then gives real threads the same
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds == 0 ? 0 : 100));
            Intent started;  // Android runs the services that were started
            // Started services are only recorded, so each is built and given its start command
            // here.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (started.getComponent() != null) {  // a bound service (the Play Store) is bound already
                    Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
                            started).create().startCommand(0, 1);
                }
            }
            Thread.sleep(seconds == 0 ? 0 : 100);
        }
        // This runs whatever is due at the clock's final time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view shown with this tag, or with this id as "id:N". */
    public View view(String tagOrId) {
        View root = activity.getWindow().getDecorView();
        // id:N reads N as a decimal int.
        return tagOrId.startsWith("id:") ? root.findViewById(Integer.parseInt(tagOrId.substring(3)))
                : find(root, View.class, tagOrId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type, String tag) {
        // Only a visible view matches, and only the view itself is tested for visibility.
        if (type.isInstance(v) && (tag == null || tag.equals(v.getTag())) && v.getVisibility() == View.VISIBLE) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Children are searched last to first, so of two matching siblings, the one added
            // later (drawn on top) is found.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                T found = find(group.getChildAt(i), type, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Object[] pick(Executable[] candidates, String name, List<String> args) {
        for (Executable e : candidates) {
            if ((name != null && !e.getName().equals(name)) || e.getParameterCount() != args.size()
                    || (name == null && Modifier.isAbstract(e.getModifiers()))) {
                continue;
            }
            Object[] values = new Object[args.size()];
            // The first candidate whose arguments all convert wins. getMethods returns no set
            // order, so among overloads that take the same words the choice is not fixed.
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), e.getParameterTypes()[i]);
                }
                return new Object[] {e, values};
            } catch (IllegalArgumentException ignored) {
                // another overload may take these arguments
            }
        }
        throw new IllegalArgumentException("no " + (name == null ? "constructor" : name) + " takes " + args);
    }

    private Object convert(String word, Class<?> type) {
        // The words activity and webview become those objects only where the parameter type takes
        // them; elsewhere they fall through as ordinary words.
        if (word.equals("activity") && type.isInstance(activity)) {
            return activity;
        }
        if (word.equals("webview") && type == WebView.class) {
            return find(activity.getWindow().getDecorView(), WebView.class, null);
        }
        // A String parameter takes any word, and a quoted word also fits any parameter a String
        // can be assigned to.
        if (type == String.class || (quoted.contains(word) && type.isAssignableFrom(String.class))) {
            // An unquoted null passes null; a quoted "null" passes the text.
            return word.equals("null") && !quoted.contains(word) ? null : word;
        } else if (quoted.contains(word)) {
            // A quoted word never converts to a number, a boolean or a kept object.
            throw new IllegalArgumentException(word + " is a String");
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(word);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(word);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(word);
        } else if ((type == boolean.class || type == Boolean.class) && word.matches("true|false")) {
            return Boolean.parseBoolean(word);
        } else if (objects.containsKey(word) && type.isInstance(objects.get(word))) {
            return objects.get(word);
        }
        throw new IllegalArgumentException(word + " is no " + type.getSimpleName());
    }

    /** Words split on spaces; "double quotes" keep spaces and make a word a String only, \n in them is a new line. */
    private List<String> split(String line) {
        List<String> words = new ArrayList<String>();
        // A word is either a double-quoted run with backslash escapes or any run of non-space
        // characters.
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line.trim());
        while (m.find()) {
            if (m.group(1) != null) {
                // Only \n and \" are unescaped, and other backslash pairs stay as written. new
                // String gives a fresh instance for the identity set.
                String word = new String(m.group(1).replace("\\n", "\n").replace("\\\"", "\""));
                quoted.add(word);
                words.add(word);
            } else {
                words.add(m.group(2));
            }
        }
        return words;
    }
}
