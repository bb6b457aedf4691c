/*
 * Drives the in-app purchase flow of WebViewPlugin and PurchasePlugin end to end against the
 * ServerTest server. It checks three things: the requests the server records, the messages sent to
 * Unity, and the AccountingDBHelper ledger of purchases the server has not yet credited or
 * cancelled. Each test builds a plug-in through host commands and feeds it shop links through the
 * WebView's client. It then waits with await for the asynchronous work to finish. Within a test,
 * ledger rows and server state carry over between steps, so the history ids the server hands out
 * count up from 1001 to 1002 across visits.
 */
package net.talveren.unitywebview;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.vending.billing.PlayStoreBillingStandIn;

import host.ServerTest;

import jp.co.brisarex.android.libs.AccountingDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GooglePlayPurchaseTest extends ServerTest {
    private String base;

    @Override
    protected Class<?>[] plugins() {
        // Both classes are listed so that host "new" commands can create either plug-in by name.
        return new Class<?>[] {WebViewPlugin.class, PurchasePlugin.class};
    }

    @Before
    public void baseUrl() {
        base = server.url();
    }

    private WebViewPlugin web() throws Exception {
        host.exec("new web net.talveren.unitywebview.WebViewPlugin");
        host.exec("call web Init Main " + base);
        host.exec("call web SetVisibility true");
        return (WebViewPlugin) host.get("web");
    }

    private boolean link(WebViewPlugin web, String path) {
        // Hands the URL to shouldOverrideUrlLoading as if the page had navigated there. A true
        // result means the plug-in took the link over instead of letting the WebView load it.
        WebViewClient client = shadowOf(web.mWebView).getWebViewClient();
        return client.shouldOverrideUrlLoading(web.mWebView, base + path);
    }

    private List<String[]> ledger() throws Exception {
        AccountingDBHelper helper = new AccountingDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        List<AccountingDBHelper.AccountingTableBean> read = helper.accountingTableRead(db);  // null when empty
        db.close();
        List<String[]> rows = new ArrayList<String[]>();
        // The read != null guard turns a null result into an empty list, so callers can rely on
        // isEmpty and size. Each row is {history id, product id, res flag}.
        for (int i = 0; read != null && i < read.size(); i++) {
            rows.add(new String[] {read.get(i).getAddHistoryId(), read.get(i).getProductId(), read.get(i).getResFlg()});
        }
        return rows;
    }

    /** A paid row that the server has not credited yet. */
    private void storeRow(String historyId, String productId) {
        AccountingDBHelper helper = new AccountingDBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The row gets a fixed date, order id "GPA.1", signed data naming the product, and "sig"
        // as signature. A history id of "0" marks a row the server never numbered.
        helper.accountingTableWrite(db, historyId, productId, "2026-12-01 10:00:00", "GPA.1",
                "{\"productId\":\"" + productId + "\"}", "sig");
        db.close();
    }

    @Test
    public void paidShopPurchaseIsCreditedAndEndsOnTheCompletionPage() throws Exception {
        // The server prices coin_100 at 120. That price comes back later as the SendForceLTV
        // value.
        server.prices.put("coin_100", "120");
        WebViewPlugin web = web();
        assertTrue(web.checkBillingSupported());
        assertTrue(link(web, "/cshop/addCrystalAndroid?cointype=coin_100"));
        // The purchase screen opening shows up as the next started activity.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        Map<String, String> confirm = server.received("/cshop/connectConfirmAndroid").get(0).params;
        assertEquals("coin_100", confirm.get("productId"));
        // The confirm request must carry the app id suffix in its user agent.
        assertTrue(server.received("/cshop/connectConfirmAndroid").get(0).userAgent.contains(";/:/app_id_1="));
        // Before any payment, the ledger already holds the history id 1001 from the confirm
        // answer.
        assertEquals("1001", ledger().get(0)[0]);

        // Completes the waiting purchase and returns its signed JSON, which must reach the server
        // unchanged as signedData.
        String json = host.playStore.completePendingPurchase();
        host.idle(10.5);  // the 10-second poll asks the store again
        // The "" + prefix turns a null URL into "null", so endsWith can be checked while nothing
        // has loaded yet.
        await(() -> ("" + shadowOf(web.mWebView).getLastLoadedUrl()).endsWith("/cshop/complete?histryId=1001"));
        Map<String, String> add = server.received("/cshop/addCrystalAndroid").get(0).params;
        assertEquals("coin_100", add.get("productId"));
        assertEquals("1001", add.get("historyId"));
        assertEquals("0", add.get("purchaseState"));
        assertEquals(json, add.get("signedData"));
        assertFalse(add.get("signature").isEmpty());
        assertTrue(add.get("orderId").startsWith("GPA."));
        assertEquals("[120]", sent("SendForceLTV").toString());
        // Crediting both deletes the ledger row and consumes the purchase at the store.
        assertTrue(ledger().isEmpty());
        assertTrue(host.playStore.getPurchases(3, "p", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());  // consumed
    }

    @Test
    public void unpaidPurchaseLeavesAMarkerThatTheNextShopVisitCancels() throws Exception {
        WebViewPlugin web = web();
        link(web, "/cshop/addCrystalAndroid?cointype=coin_100");
        await(() -> !ledger().isEmpty());
        // With no payment made, the poll finds nothing to credit and the row stays.
        host.idle(10.5);
        assertTrue(server.received("/cshop/addCrystalAndroid").isEmpty());
        assertEquals(1, ledger().size());

        // A second shop visit cancels the old history 1001 on the server and replaces the row with
        // one for 1002.
        link(web, "/cshop/addCrystalAndroid?cointype=coin_100");
        await(() -> server.received("/cshop/cancelAndroid").size() == 1 && ledger().size() == 1
                && ledger().get(0)[0].equals("1002"));
        assertEquals("1001", server.received("/cshop/cancelAndroid").get(0).params.get("historyId"));

        web.onCancel();  // the store's purchase screen was cancelled: the stored history id is cancelled
        await(() -> ledger().isEmpty());
    }

    @Test
    public void storedCompleteRowIsOfferedAgainAndCredited() throws Exception {
        WebViewPlugin web = web();
        storeRow("0", "coin_300");  // paid, but the server never gave a history id
        // The stored row triggers a dialog before anything new is bought. Accepting it resumes
        // coin_300, not the linked coin_100.
        link(web, "/cshop/addCrystalAndroid?cointype=coin_100");
        assertTrue(dialogMessage().startsWith("ゲームサーバーから付与されていないコインが存在します"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ("" + shadowOf(web.mWebView).getLastLoadedUrl()).endsWith("/cshop/complete?histryId=1001"));
        assertEquals("coin_300", server.received("/cshop/connectConfirmAndroid").get(0).params.get("productId"));
        assertEquals("1001", server.received("/cshop/addCrystalAndroid").get(0).params.get("historyId"));
        assertTrue(ledger().isEmpty());
    }

    @Test
    public void serverAnswersGiveTheirDialogsAndLedgerActions() throws Exception {
        WebViewPlugin web = web();
        storeRow("777", "coin_300");  // a history id that the server never gave out: "2"
        link(web, "/cshop/addCrystalAndroid?cointype=coin_100");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server's answer for the unknown history id brings up this dialog and clears the row.
        await(() -> dialogMessage().equals("不正な課金が行われました。"));
        assertTrue(ledger().isEmpty());

        server.stop();  // unreachable: ERR001 after the retries
        link(web, "/cshop/addCrystalAndroid?cointype=coin_100");
        await(() -> dialogMessage().startsWith("アイテム情報が取得できませんでした。"));
        // A confirm that fails after the retries leaves no ledger row behind.
        assertTrue(ledger().isEmpty());
    }

    @Test
    public void noBillingServiceMeansNoPurchaseAndDestroyReleasesIt() throws Exception {
        WebViewPlugin web = web();
        web.Destroy();
        // Destroy releases exactly one service connection, the billing binding.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());

        // The billing bind now fails, so after Init and an idle, billing reports unsupported and a
        // shop link only shows the unsupported-market dialog.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(PlayStoreBillingStandIn.BIND_ACTION);
        web.Init("Main", base);
        host.idle(0);
        assertFalse(web.checkBillingSupported());
        web.SetVisibility("true");
        link(web, "/cshop/addCrystalAndroid?cointype=coin_100");
        await(() -> dialogMessage().equals("お使いのマーケットアプリはアプリ内課金をサポートしておりません。"));
    }

    @Test
    public void purchasePluginReportsToUnity() throws Exception {
        server.prices.put("coin_100", "120");
        host.exec("new p net.talveren.unitywebview.PurchasePlugin");
        // Arguments are the Unity object name, the server base, and the names of the finish and
        // success callbacks.
        host.exec("call p Init Shop " + base + " OnFinish OnSuccess");
        PurchasePlugin plugin = (PurchasePlugin) host.get("p");
        assertTrue(plugin.checkBillingSupported());
        // A unity: URL reaches CallFromJS with its scheme stripped.
        assertTrue(plugin.shouldOverrideUrlLoadingUnity("unity:close"));
        assertEquals("[close]", sent("CallFromJS").toString());

        // A cointype ending in "check" runs the confirm and writes a ledger row, but opens no
        // purchase screen.
        assertTrue(plugin.shouldOverrideUrlLoadingUnity(base + "/cshop/addCrystalAndroid?cointype=coin_100check"));
        await(() -> server.received("/cshop/connectConfirmAndroid").size() == 1 && ledger().size() == 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());  // a check buys nothing

        plugin.shouldOverrideUrlLoadingUnity(base + "/cshop/addCrystalAndroid?cointype=coin_100");
        await(() -> server.received("/cshop/connectConfirmAndroid").size() == 2);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        host.playStore.completePendingPurchase();
        // restoreTransactions picks up the completed purchase. It is credited under 1002 because
        // the check used 1001, and OnSuccess gets the price 120.
        plugin.restoreTransactions();
        await(() -> sent("OnFinish").size() == 1);
        assertEquals("[120]", sent("OnSuccess").toString());
        assertEquals("1002", server.received("/cshop/addCrystalAndroid").get(0).params.get("historyId"));
    }

    @Test
    public void purchasePluginOffersAnUnfinishedRowAndUnityResumesIt() throws Exception {
        host.exec("new p net.talveren.unitywebview.PurchasePlugin");
        host.exec("call p Init Shop " + base + " OnFinish OnSuccess");
        PurchasePlugin plugin = (PurchasePlugin) host.get("p");
        storeRow("0", "coin_300");
        plugin.purchaseStart(base + "/cshop/addCrystalAndroid?cointype=coin_100");
        // CoinGetStart carries the stored row as comma-separated fields, with the product at index
        // 1 and the history id at index 4.
        String[] offer = sent("CoinGetStart").get(0).split(",");
        assertEquals("coin_300", offer[1]);
        assertEquals("0", offer[4]);

        // Fields 1 to 6 of the offer, passed back as they are, resume the row. OnFinish then gets
        // an empty string.
        plugin.ConnectionConfirm(offer[1], offer[2], offer[3], offer[4], offer[5], offer[6]);
        await(() -> sent("OnFinish").size() == 1);
        assertEquals("", sent("OnFinish").get(0));
        assertEquals("1001", server.received("/cshop/addCrystalAndroid").get(0).params.get("historyId"));
        assertTrue(ledger().isEmpty());
    }
}
