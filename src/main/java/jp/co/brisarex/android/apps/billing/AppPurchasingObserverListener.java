/*
 * Callbacks through which AppPurchasingObserver reports the outcome of each SDK request, grouped
 * as user-id lookup, item data, purchase and purchase-updates, with success and failure variants.
 * The observer calls the purchase and purchase-updates methods from AsyncTask worker threads,
 * while user-id results arrive on the UI thread.
 */
package jp.co.brisarex.android.apps.billing;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Map;
import java.util.Set;

public interface AppPurchasingObserverListener {
	// GetUserId
	public void onGetUserIdResponseSuccessful(String userId, String requestId);
	public void onGetUserIdResponseFailed(String requestId);

	// ItemData
	public void onItemDataResponseSuccessful(Map<String, Item> items);
	public void onItemDataResponseSuccessfulWithUnavailableSkus(Set<String> unavailableSkus);
	public void onItemDataResponseFailed(String requestId);

	// Purchase
	public void onPurchaseResponseSuccess(PurchaseResponse response);
	public void onPurchaseResponseAlreadyEntitled(PurchaseResponse response);
	public void onPurchaseResponseFailed(PurchaseResponse response);

	// PurchaseUpdates
	public void onPurchaseUpdatesResponseSuccess(Receipt receipt);
	/**
	 * Called once per revoked SKU, before any receipts from the same response are delivered.
	 */
	public void onPurchaseUpdatesResponseSuccessRevokedSku(String sku);
	public void onPurchaseUpdatesResponseFailed(PurchaseUpdatesResponse response);
}
