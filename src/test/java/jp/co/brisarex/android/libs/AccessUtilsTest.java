package jp.co.brisarex.android.libs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import com.mellelia.skyforce.unity.push.R;
import com.unity3d.player.UnityPlayerActivity;

import host.ServerTest;

import jp.co.brisarex.android.activity.AppConstant;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper library's login page cache, its notification, cookies and image lookup. */
public class AccessUtilsTest extends ServerTest {
    /** An app's constants: every resource the helpers read is the app's name. */
    private static AppConstant constant() {
        // A dynamic proxy implements AppConstant without a concrete class. Each method returning
        // int answers R.string.app_name, and any other method returns null, so a helper that asks
        // it for an object gets null.
        return (AppConstant) Proxy.newProxyInstance(AppConstant.class.getClassLoader(), new Class<?>[] {AppConstant.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? R.string.app_name : null);
    }

    @Test
    public void passPageIsPostedAndSavedInTheAppsOwnStorage() throws Exception {
        String page = new AccessUtils().getPassPage(server.url() + "/member/pass", "pilot", "s3cret", host.activity, constant(), "uuid-1");
        File saved = new File(host.activity.getCacheDir(), "SkyForce/pass.html");
        assertEquals("file://" + saved, page);  // not on shared storage, which other apps read
        // The expected body fixes the field order as login_id, login_pw, then mode=idpw. The mode
        // value is added by AccessUtils, not by the test.
        assertEquals("POST /member/pass login_id=pilot&login_pw=s3cret&mode=idpw", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void notificationOpensTheApp() {
        NotificationManager nm = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        SystemUtils.showNotification("Posting", "Posting", "", host.activity, constant(), nm);
        // The shadow files notifications by id, and the lookup uses the process uid, so
        // showNotification must post under that id.
        Notification shown = shadowOf(nm).getNotification(android.os.Process.myUid());
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void webViewCookiesKeepTheirWholeValue() {
        // A value ending in '==' checks that the copy does not split on its first '='. A cookie
        // with no value is set as well, but only sid is asserted.
        CookieManager.getInstance().setCookie("SkyForce", "sid=YWJj==");
        CookieManager.getInstance().setCookie("SkyForce", "flag");
        DefaultHttpClient client = new DefaultHttpClient();
        AccessUtils.makeHttpParams(client, host.activity, constant(), "uuid-1");
        StringBuilder cookies = new StringBuilder();
        for (Cookie c : client.getCookieStore().getCookies()) {
            cookies.append(c.getName()).append('=').append(c.getValue()).append(';');
        }
        // The failure message is the joined text, so a cut or missing value shows in the report.
        assertTrue(cookies.toString(), cookies.toString().contains("sid=YWJj==;"));
    }

    @Test
    public void imageOfAMissingContentItemIsNone() {
        // A content URI that no provider answers must give null rather than throw.
        assertNull(BitmapUtility.getBitmapForUri(Uri.parse("content://media/external/images/media/404"), host.activity));
    }
}
