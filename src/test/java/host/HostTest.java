package host;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests that run the plug-ins in the host. Each test gets a new player activity;
 * the plug-ins' static fields are set back to their defaults first, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public abstract class HostTest {
    /**
     * A new host is started for every test by startHost.
     */
    protected UnityHost host;

    /** The plug-in classes whose static state a test starts without. */
    protected Class<?>[] plugins() {
        return new Class<?>[0];
    }

    @Before
    public void startHost() throws Exception {
        for (Class<?> c : plugins()) {
            for (Field f : c.getDeclaredFields()) {
                // Final statics are skipped because reflection cannot set a static final field.
                // Booleans get false, other primitives 0, and objects null.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? Boolean.FALSE : f.getType().isPrimitive() ? 0 : null);
                }
            }
        }
        // The list is cleared so sent() sees only this test's messages.
        UnityPlayer.messages.clear();
        host = new UnityHost().start();
    }

    /** Runs the main looper (its clock standing) until the condition holds; fails after 20 s. */
    protected void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is wall time. idle(0) leaves the looper's clock where it is, and the sleep
        // gives background threads time to post.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            host.idle(0);
            Thread.sleep(20);
        }
    }

    /** The message of the dialog shown last, or "" when none was shown. */
    protected static String dialogMessage() {
        // This is null when no dialog was shown.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? "" : String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }

    /** The messages sent to Unity with this method name, their texts in order. */
    protected static List<String> sent(String method) {
        List<String> found = new ArrayList<String>();
        // The list is locked because messages may be added from other threads while it is read.
        synchronized (UnityPlayer.messages) {
            for (String m : UnityPlayer.messages) {
                // For "Push.RegistrationCallback(APA91b-1)", the method is what lies between the
                // first dot and the first parenthesis. The text runs from that parenthesis to the
                // last character.
                int dot = m.indexOf('.'), open = m.indexOf('(');
                if (m.substring(dot + 1, open).equals(method)) {
                    found.add(m.substring(open + 1, m.length() - 1));
                }
            }
        }
        return found;
    }
}
