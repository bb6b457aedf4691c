package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the device's Play Store billing service (the store is not rebuilt). It answers
 * unpaid: billing is supported, nothing is owned, and a buy opens a purchase screen that never
 * pays. Only a test's own call to {@link #completePendingPurchase()} turns the pending buy into
 * an owned purchase, which getPurchases then reports until it is consumed.
 */
public class PlayStoreBillingStandIn extends IInAppBillingService.Stub {
    public static final String PACKAGE = "com.android.vending";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private final Context mContext;
    private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
    private String mPendingPackage, mPendingSku, mPendingPayload;
    private int mOrders;

    public PlayStoreBillingStandIn(Context context) {
        mContext = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only "inapp" at API 3 or above gives 0. Every other type gives 3, "subs" included, where
        // the Play Store reports subscriptions as supported.
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        // The list is always empty, whatever skus are asked for, where the Play Store lists
        // details for each known sku.
        result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        mPendingPackage = packageName;
        mPendingSku = sku;
        mPendingPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE).putExtra("sku", sku);
        Bundle result = new Bundle();
        // This is always 0, even for a sku already owned, where the Play Store answers 7.
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>(mOwned.keySet());
        ArrayList<String> signatures = new ArrayList<String>(mOwned.values());
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String json : mOwned.keySet()) {
            if (json.contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                mOwned.remove(json);
                return 0;
            }
        }
        return 8;
    }

    /** A test's call: the user pays for the pending buy. Returns the purchase JSON. */
    public synchronized String completePendingPurchase() throws Exception {
        if (mPendingSku == null) {
            throw new IllegalStateException("no buy is pending");
        }
        long now = System.currentTimeMillis();
        String json = new JSONObject()
                .put("orderId", "GPA.standin-" + (++mOrders))
                .put("packageName", mPendingPackage)
                .put("productId", mPendingSku)
                .put("purchaseTime", now)
                .put("purchaseState", 0)
                .put("developerPayload", mPendingPayload)
                .put("purchaseToken", "token-" + mOrders + "-" + now)
                .toString();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
        // This is a base64 SHA-256 digest of the JSON, not an RSA signature, so a check against
        // the app's public key fails.
        mOwned.put(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        mPendingSku = null;
        return json;
    }
}
