/*
 * Exercises WebViewPlugin's on-screen parts under the Unity host with no server behind them. It
 * covers the loading overlay, the global menu bar with its badges and sub menu, the WebView
 * controls and Destroy, link routing and the JavaScript bridge, the GPU preference, the local
 * asset cache, and GlobalMenuViewPlugin. Private views are read by reflection through field.
 * Images are compared by the drawable resource id they were created from.
 */
package net.talveren.unitywebview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellelia.common.AssetsUtils;
import com.mellelia.skyforce.unity.globalmenuview.GlobalMenuViewPlugin;
import com.mellelia.skyforce.unity.globalmenuview.ImageValueLabel;
import com.mellelia.skyforce.unity.push.R;

import host.HostTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class WebViewScreenTest extends HostTest {
    private static final String BASE = "http://127.0.0.1:8080";

    @Override
    protected Class<?>[] plugins() {
        return new Class<?>[] {WebViewPlugin.class, GlobalMenuViewPlugin.class};
    }

    private WebViewPlugin init() throws Exception {
        host.exec("new web net.talveren.unitywebview.WebViewPlugin");
        host.exec("call web Init Main " + BASE);
        return (WebViewPlugin) host.get("web");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField on WebViewPlugin.class finds only fields declared in that class itself,
        // not inherited ones.
        Field f = WebViewPlugin.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private WebViewClient client(WebViewPlugin web) {
        return shadowOf(web.mWebView).getWebViewClient();
    }

    private static int drawable(ImageView v) {
        // Returns 0 when the drawable was not created from a resource, which is why a nonzero id
        // means an image is set.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadingOverlayFollowsThePageAndTheCalls() throws Exception {
        WebViewPlugin web = init();
        FrameLayout overlay = field(web, "mProgressImageViewLayout");
        assertEquals(View.GONE, overlay.getVisibility());
        // The overlay shows when a page starts and hides when it finishes.
        client(web).onPageStarted(web.mWebView, BASE + "/mypage", null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        client(web).onPageFinished(web.mWebView, BASE + "/mypage");
        assertEquals(View.GONE, overlay.getVisibility());

        web.SetVisibilityNowLoading(true);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        host.idle(0.5);  // the bar's animation moves on through the loadingbar images
        assertTrue(drawable((ImageView) field(web, "mProgressImageView")) != 0);
        // The file name picks the drawable resource with the same base name.
        web.SetProgressImage("loadingbar12.png");
        assertEquals(R.drawable.loadingbar12, drawable((ImageView) field(web, "mProgressImageView")));
        web.SetVisibilityNowLoading(false);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void menuBarBadgesAndSubMenu() throws Exception {
        WebViewPlugin web = init();
        View bar = field(web, "mGlobalMenuLayout");
        assertEquals(View.GONE, bar.getVisibility());
        web.SetVisibilityMenuButton(true);
        assertEquals(View.VISIBLE, bar.getVisibility());

        web.SetMyPageButtons(true);
        // Arguments are the information count and then the present count. A non-empty count shows
        // its badge and switches the present box image.
        web.SetInformationCount("3", "12");
        View infoBadge = field(web, "mInfoImageValue");
        assertEquals(View.VISIBLE, infoBadge.getVisibility());
        assertEquals(R.drawable.presentbox2, drawable((ImageView) host.view("presentbox.png")));
        ImageValueLabel presentBadge = field(web, "mPresentImageValue");
        // setAbsVisibleFlag(false) hides the badge as INVISIBLE. true brings it back because its
        // count is non-empty.
        presentBadge.setAbsVisibleFlag(false);
        assertEquals(View.INVISIBLE, presentBadge.getVisibility());
        presentBadge.setAbsVisibleFlag(true);
        assertEquals(View.VISIBLE, presentBadge.getVisibility());  // its count "12" shows again
        // Empty counts hide the badge as GONE.
        web.SetInformationCount("", "");
        assertEquals(View.GONE, infoBadge.getVisibility());

        View subMenu = field(web, "mSubMenu");
        host.exec("click menu.png");
        assertEquals(View.VISIBLE, subMenu.getVisibility());
        ImageView shop = (ImageView) host.view("btn_shop.png");
        // Pressing swaps in the "_on" image. Releasing restores it and, once posted work runs,
        // closes the sub menu.
        shop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.btn_shop_on, drawable(shop));
        shop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        host.idle(0);
        assertEquals(R.drawable.btn_shop, drawable(shop));
        assertEquals(View.GONE, subMenu.getVisibility());

        // With the total war entry added, the sub menu gains a row, and the last button of every
        // row must still get a width.
        web.SetTotalWar(true);
        host.exec("click menu.png");
        host.idle(0);
        for (String last : Arrays.asList("btn_jisseki.png", "btn_sns.png", "btn_present.png", "btn_tanmatsu.png")) {
            assertTrue(last, host.view(last).getWidth() > 0);  // each row fits the screen
        }
        host.exec("click btn_totalwar.png");
        host.exec("click info.png");
        // Each click adds one message, in click order.
        assertEquals(Arrays.asList("GlobalMenuMenuButton", "SubMenuShopButton", "GlobalMenuMenuButton",
                "SubMenuTotalWarButton", "GlobalMenuInfoButton"), sent("OnClickMenuButton"));
    }

    @Test
    public void webViewControlsAndDestroy() throws Exception {
        WebViewPlugin web = init();
        WebView view = web.mWebView;
        web.SetVisibility("true");
        assertEquals(View.VISIBLE, view.getVisibility());
        web.LoadURL(BASE + "/mypage");
        assertEquals(BASE + "/mypage", shadowOf(view).getLastLoadedUrl());
        web.EvaluateJS("go(1)");
        assertEquals("javascript:go(1)", shadowOf(view).getLastLoadedUrl());
        // Arguments are left, top, right, bottom, so 40 lands as the top margin.
        web.SetMargins(1, 40, 3, 4);
        assertEquals(40, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);
        web.ClearCache(true);
        assertTrue(shadowOf(view).wasClearCacheCalled());
        web.SetVisibility("false");
        assertEquals(View.GONE, view.getVisibility());

        ViewGroup layout = (ViewGroup) view.getParent();
        // Destroy clears mWebView and removes the WebView from its parent layout.
        web.Destroy();
        assertNull(web.mWebView);
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void pageLinksAndTheJavaScriptBridge() throws Exception {
        WebViewPlugin web = init();
        WebView view = web.mWebView;
        WebViewClient client = client(web);
        // unity: links and the "Unity" JavaScript interface both reach CallFromJS, without the
        // scheme.
        assertTrue(client.shouldOverrideUrlLoading(view, "unity:openStatus"));
        ((WebViewPluginInterface) shadowOf(view).getJavascriptInterface("Unity")).call("fromPage");
        assertEquals(Arrays.asList("openStatus", "fromPage"), sent("CallFromJS"));

        assertFalse(client.shouldOverrideUrlLoading(view, BASE + "/status"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://other.example/news"));
        assertEquals("https://other.example/news", nextStarted().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=com.example.game"));
        assertEquals("market://details?id=com.example.game", nextStarted().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "safari://url=https://example.com/help"));
        assertEquals("https://example.com/help", nextStarted().getDataString());

        // The percent-encoded subject is decoded, and the literal backslash-n in the body becomes
        // the platform line separator.
        assertTrue(client.shouldOverrideUrlLoading(view,
                "mailto:support@example.com?subject=%E3%81%93%E3%82%93&body=Line1\\nLine2"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("こん", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(")Line1" + System.getProperty("line.separator") + "Line2"));
        assertNull(nextStarted());  // one mail screen
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:support@example.com?subject=100%&body=Thanks"));
        assertEquals("100%", nextStarted().getStringExtra(Intent.EXTRA_SUBJECT));  // no URL encoding: as written

        // A load error hides the WebView and shows a dialog. OK shows it again and reloads the
        // failed URL.
        client.onReceivedError(view, -2, "host lookup failed", BASE + "/mypage");
        assertEquals(View.INVISIBLE, view.getVisibility());
        pressOk();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(BASE + "/mypage", shadowOf(view).getLastLoadedUrl());
    }

    private void pressOk() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the caller checks the result.
        host.idle(0);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void gpuSwitchFlipsThePreferenceAndTheNextInitUsesIt() throws Exception {
        WebViewPlugin web = init();
        // The WebView starts in software layer mode. Accepting the dialog stores both flags in
        // PrefSkyForce and sends an empty RestartWebView message.
        assertEquals(View.LAYER_TYPE_SOFTWARE, web.mWebView.getLayerType());
        web.showGPUDialog();
        pressOk();
        SharedPreferences pref = host.activity.getSharedPreferences("PrefSkyForce", Context.MODE_PRIVATE);
        assertTrue(pref.getBoolean("enable_hw", false));
        assertTrue(pref.getBoolean("is_changeGPUMode", false));
        assertEquals(Arrays.asList(""), sent("RestartWebView"));

        web.Destroy();
        web.Init("Main", BASE);
        // The next Init reads the stored flag and drops the software layer.
        assertEquals(View.LAYER_TYPE_NONE, web.mWebView.getLayerType());
    }

    @Test
    public void localCacheAnswersTheFilesCopiedFromTheAssets() throws Exception {
        WebViewPlugin web = init();
        // A file present in CustomCache is answered from the copied file, byte for byte as long as
        // the asset.
        WebResourceResponse font = client(web).shouldInterceptRequest(web.mWebView, BASE + "/css/migu_1c_bold.ttf");
        assertNotNull(font);
        assertEquals(host.activity.getAssets().open("CustomCache/css/migu_1c_bold.ttf").available(),
                font.getData().readAllBytes().length);
        // Files outside the cache, including a path climbing out with "..", get null, leaving the
        // request to the WebView.
        assertNull(client(web).shouldInterceptRequest(web.mWebView, BASE + "/css/site.css"));
        assertNull(client(web).shouldInterceptRequest(web.mWebView, BASE + "/../../shared_prefs/PrefSkyForce.xml"));

        File copied = new File(host.activity.getFilesDir(), "CustomCache/css/migu_1c_bold.ttf");
        assertTrue(copied.delete());  // as if its copy had failed
        new LocalCacheManager(host.activity).copyFilesFromAssets();  // the next start
        assertTrue(copied.isFile());
        File plain = new File(host.activity.getFilesDir(), "plain");
        // plain is a regular file, so copying into it as a directory throws IOException and
        // creates nothing.
        assertTrue(plain.createNewFile());
        try {
            AssetsUtils.copyFiles(host.activity.getAssets(), "EnviromentURL.plist", plain);
            fail("a copy that cannot be written is reported");
        } catch (IOException expected) {
            assertFalse(new File(plain, "EnviromentURL.plist").exists());
        }
    }

    @Test
    public void globalMenuViewPluginButtons() throws Exception {
        host.exec("new gm com.mellelia.skyforce.unity.globalmenuview.GlobalMenuViewPlugin");
        host.exec("call gm Init Global");
        // id:3 sends "MenuButton" and id:2 sends "HomeButton", in the order clicked.
        host.exec("click id:3");
        host.exec("click id:2");
        assertEquals(Arrays.asList("MenuButton", "HomeButton"), sent("OnClickMenuButton"));
        host.exec("call gm SetVisibility HomeButton false");
        assertEquals(View.INVISIBLE, host.view("id:2").getVisibility());
        host.exec("call gm Destroy");
        assertNull(host.view("id:3"));

        FrameLayout content = host.activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // GlobalMenuInit adds exactly one view to the content frame.
        new WebViewPlugin().GlobalMenuInit();
        assertEquals(before + 1, content.getChildCount());
    }
}
