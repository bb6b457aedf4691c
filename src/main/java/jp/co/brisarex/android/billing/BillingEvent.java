/*
 * Declares the callbacks that PurchaseObserver forwards unchanged: billing support, each
 * purchase-state change with its signed data and signature, and the responses to purchase and
 * restore requests.
 */
package jp.co.brisarex.android.billing;

/**
 * イベント受け取るリスナー InAppBillingActivitybilling用と 
 *
 */
public interface BillingEvent {
	public void onBillingSupported(boolean supported);

	public void onPurchaseStateChange(Consts.PurchaseState state, String itemId, int quantity, long purchaseTime,
			String developerPayload, String orderId, String signedData, String signature);

	public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);
	
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, 
			Consts.ResponseCode responseCode);
}
