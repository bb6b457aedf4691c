/*
 * Tests WebViewPlugin_Kindle's purchase flow against the ServerTest server. Billing becomes
 * supported only after the user id arrives. An unpaid purchase is cancelled on the server, and a
 * paid one is credited and later restored. Stored unfinished rows are offered again. The kindle
 * helper subclasses the plug-in so that billing_init installs an AppPurchasingActivity whose
 * successful purchase updates land in restored; rows counts the AppPurchasingDBHelper table.
 */
package net.talveren.unitywebview;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebViewClient;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.unity3d.player.UnityPlayer;

import host.ServerTest;

import jp.co.brisarex.android.apps.billing.AppPurchasingActivity;
import jp.co.brisarex.android.apps.billing.AppPurchasingDBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KindlePurchaseTest extends ServerTest {
    /**
     * Receipts are appended in arrival order; the test compares the most recent one.
     */
    private final List<Receipt> restored = new ArrayList<Receipt>();

    @Override
    protected Class<?>[] plugins() {
        return new Class<?>[] {WebViewPlugin.class, PurchasingManager.class};
    }

    /** The Kindle plug-in, with the purchase updates that reach its billing seen by the test. */
    private WebViewPlugin_Kindle kindle() throws Exception {
        WebViewPlugin_Kindle web = new WebViewPlugin_Kindle() {
            @Override
            public void billing_init() {
                mAppPurchasing = new AppPurchasingActivity(UnityPlayer.currentActivity, this) {
                    // Replaces the success handler outright, without calling super, so the test
                    // sees each restored receipt.
                    @Override
                    public void onPurchaseUpdatesResponseSuccess(Receipt receipt) {
                        restored.add(receipt);
                    }
                };
                super.billing_init();
            }
        };
        web.Init("Main", server.url());
        web.SetVisibility("true");
        return web;
    }

    private boolean link(WebViewPlugin web, String path) {
        WebViewClient client = shadowOf(web.mWebView).getWebViewClient();
        return client.shouldOverrideUrlLoading(web.mWebView, server.url() + path);
    }

    private int rows() throws Exception {
        AppPurchasingDBHelper helper = new AppPurchasingDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        List<AppPurchasingDBHelper.AccountingTableBean> read = helper.accountingTableRead(db);  // null when empty
        db.close();
        // A null read counts as zero rows.
        return read == null ? 0 : read.size();
    }

    @Test
    public void initRegistersTheObserverAndBillingWaitsForTheUserId() throws Exception {
        WebViewPlugin_Kindle web = new WebViewPlugin_Kindle();
        web.Init("Main", server.url());
        // Right after Init billing is not yet supported. It turns true asynchronously, which await
        // waits for.
        assertFalse(web.checkBillingSupported());
        await(web::checkBillingSupported);
        assertTrue(sent("UserAgentCallback").get(0).contains("/:/app_id_1="));
    }

    @Test
    public void unpaidPurchaseIsCancelledOnTheServer() throws Exception {
        WebViewPlugin_Kindle web = kindle();
        await(web::checkBillingSupported);
        // Without payPurchases(true), the purchase ends unpaid. History 1001 is then cancelled,
        // its row removed, and nothing credited.
        assertTrue(link(web, "/cshop/addCrystalKindle?cointype=coin_100"));
        await(() -> server.received("/cshop/cancelKindle").size() == 1 && rows() == 0);
        assertEquals("coin_100", server.received("/cshop/connectConfirmKindle").get(0).params.get("sku"));
        assertEquals("1001", server.received("/cshop/cancelKindle").get(0).params.get("historyId"));
        assertTrue(server.received("/cshop/addCrystalKindle").isEmpty());
    }

    @Test
    public void paidPurchaseIsCreditedAndRestoredOnTheShopPage() throws Exception {
        WebViewPlugin_Kindle web = kindle();
        await(web::checkBillingSupported);
        // From here on, purchases complete as paid.
        PurchasingManager.payPurchases(true);
        link(web, "/cshop/addCrystalKindle?cointype=coin_100");
        await(() -> ("" + shadowOf(web.mWebView).getLastLoadedUrl()).endsWith("/cshop/complete?histryId=1001"));
        Map<String, String> add = server.received("/cshop/addCrystalKindle").get(0).params;
        assertEquals("coin_100", add.get("sku"));
        assertEquals("1001", add.get("historyId"));
        assertEquals("0", add.get("purchaseState"));
        assertTrue(add.get("purchaseToken").startsWith("token-"));
        assertEquals(0, rows());

        // Starting a /cshop page asks for purchase updates. The newest restored receipt must carry
        // the token that was just credited.
        shadowOf(web.mWebView).getWebViewClient().onPageStarted(web.mWebView, server.url() + "/cshop", null);
        await(() -> !restored.isEmpty());
        assertEquals(add.get("purchaseToken"), restored.get(restored.size() - 1).getPurchaseToken());
    }

    @Test
    public void unfinishedRowIsOfferedAgainAndAnUnknownHistoryIsRefused() throws Exception {
        WebViewPlugin_Kindle web = kindle();
        AppPurchasingDBHelper helper = new AppPurchasingDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Two rows, one with history "0" and one with the unknown "777". Both are flagged "1" so
        // they count as unfinished.
        helper.accountingTableWrite(db, "request-9", "0", "coin_300", "CONSUMABLE", "token-9", "u", null);
        helper.accountingTableWrite(db, "request-8", "777", "coin_500", "CONSUMABLE", "token-8", "u", null);
        helper.accountingTableFlgUpdate_RequestId(db, "request-9", "1");
        helper.accountingTableFlgUpdate_RequestId(db, "request-8", "1");
        db.close();

        link(web, "/cshop/addCrystalKindle?cointype=coin_100");
        for (int i = 0; i < 2; i++) {  // one dialog a row: accept both
            ((AlertDialog) ShadowDialog.getShownDialogs().get(i)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The "0" row is resumed, receives 1001 and is credited. The "777" row is refused with a
        // dialog, and afterwards no rows remain.
        await(() -> ("" + shadowOf(web.mWebView).getLastLoadedUrl()).endsWith("/cshop/complete?histryId=1001")
                && dialogMessage().equals("不正な課金が行われました。"));
        assertEquals("coin_300", server.received("/cshop/connectConfirmKindle").get(0).params.get("sku"));
        assertEquals(0, rows());
    }
}
