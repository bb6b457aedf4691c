/*
 * Stand-in for the Amazon In-App Purchasing v1 SDK (not served by any registry): only the
 * members the plug-ins call. See PurchasingManager.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

/** The app's observer: PurchasingManager delivers every response to it on the main thread. */
public abstract class BasePurchasingObserver {
    protected BasePurchasingObserver(Context context) {
    }

    public void onSdkAvailable(boolean isSandboxMode) {
    }

    public void onGetUserIdResponse(GetUserIdResponse response) {
    }

    public void onItemDataResponse(ItemDataResponse response) {
    }

    public void onPurchaseResponse(PurchaseResponse response) {
    }

    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
    }
}
