/*
 * Stand-in for the Amazon In-App Purchasing v1 SDK (not served by any registry): only the
 * members the plug-ins call. See PurchasingManager.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The SDK's entry point. Each request gets an id at once and its response is delivered later
 * to the registered observer on the main thread. It answers unpaid: a user id, every purchase
 * FAILED, no receipts. Only a test's own call to {@link #payPurchases(boolean)} makes purchases
 * SUCCESSFUL; their receipts are then reported by purchase updates.
 */
public final class PurchasingManager {
    public static final String USER_ID = "amzn1.account.standin";
    private static BasePurchasingObserver observer;
    private static final List<Receipt> receipts = new ArrayList<Receipt>();
    private static boolean paid;
    private static int lastRequestId;

    private PurchasingManager() {
    }

    /** A test's call: purchases from now on are paid (true) or fail (false). */
    public static synchronized void payPurchases(boolean pay) {
        paid = pay;
    }

    public static void registerObserver(BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        deliver(new Runnable() {
            public void run() {
                // Always true here; the real SDK reports whether it runs in sandbox mode.
                observer.onSdkAvailable(true);
            }
        });
    }

    public static String initiateGetUserIdRequest() {
        final String id = nextRequestId();
        deliver(new Runnable() {
            public void run() {
                observer.onGetUserIdResponse(
                        new GetUserIdResponse(id, GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
            }
        });
        return id;
    }

    public static String initiatePurchaseRequest(String sku) {
        final String id = nextRequestId();
        final PurchaseResponse response;
        synchronized (PurchasingManager.class) {
            if (paid) {
                // Every receipt is CONSUMABLE here, whatever the SKU; the real SDK uses the item's
                // type.
                Receipt receipt = new Receipt(sku, Item.ItemType.CONSUMABLE, "token-" + id);
                receipts.add(receipt);
                response = new PurchaseResponse(id, USER_ID, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, receipt);
            } else {
                response = new PurchaseResponse(id, USER_ID, PurchaseResponse.PurchaseRequestStatus.FAILED, null);
            }
        }
        deliver(new Runnable() {
            public void run() {
                observer.onPurchaseResponse(response);
            }
        });
        return id;
    }

    public static String initiatePurchaseUpdatesRequest(Offset offset) {
        final String id = nextRequestId();
        final PurchaseUpdatesResponse response;
        synchronized (PurchasingManager.class) {
            int from = Math.min(offset.position(), receipts.size());
            response = new PurchaseUpdatesResponse(id, USER_ID,
                    PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
                    new LinkedHashSet<Receipt>(receipts.subList(from, receipts.size())),
                    Collections.<String>emptySet(), Offset.fromString(String.valueOf(receipts.size())), false);
        }
        deliver(new Runnable() {
            public void run() {
                observer.onPurchaseUpdatesResponse(response);
            }
        });
        return id;
    }

    private static synchronized String nextRequestId() {
        return "request-" + (++lastRequestId);
    }

    private static void deliver(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
    }
}
