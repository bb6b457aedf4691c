/*
 * Receives Amazon in-app purchasing SDK callbacks for an activity and hands each response to its
 * own AsyncTask, which logs it and reports the outcome to the AppPurchasingObserverListener given
 * at construction. When the SDK becomes available, the observer requests the user id. The user-id
 * task stores it in mUserId, and the purchase-updates task later compares against that value to
 * drop responses for other users. A purchase-updates response flagged as having more data triggers
 * a follow-up request with the returned offset, so that handler can run several times in one sync.
 */
package jp.co.brisarex.android.apps.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Map;
import java.util.Set;

import jp.co.brisarex.android.libs.UtilsLog;

public class AppPurchasingObserver extends BasePurchasingObserver {
	private static final String TAG = "SamplePurchasingObserver";
	/**
	 * 親アクティビティ
	 */
	private Activity mParentActivity = null;
	/**
	 * コールバック用リスナ
	 */
	private AppPurchasingObserverListener mAppPurchasingObserverListener = null;
	/**
	 * UserId
	 */
	private String mUserId = "";
	/**
	 * Offset
	 */
	private Offset mOffset = null;

	/**
	 * コンストラクタ.
	 * @param activity 親アクティビティ
	 */
	public AppPurchasingObserver(Activity activity, AppPurchasingObserverListener AppPurchasingObserverListener) {
		super(activity);
		mParentActivity = activity;
		// The listener is stored unchecked and every task dereferences it without a null test, so
		// it must not be null.
		mAppPurchasingObserverListener = AppPurchasingObserverListener;
	}

	/**
	 * @return Offset
	 */
	public Offset getOffset() {
		return mOffset;
	}

	/**
	 * @param Offset セットする Offset
	 */
	public void setOffset(Offset Offset) {
		this.mOffset = Offset;
	}

	/**
	 * @return UserId
	 */
	public String getUserId() {
		return mUserId;
	}

	/**
	 * @param UserId セットする UserId
	 */
	public void setUserId(String UserId) {
		// Written from the user-id task's doInBackground; PurchaseUpdatesAsyncTask reads it to
		// filter responses by user.
		this.mUserId = UserId;
	}

	@Override
	public void onSdkAvailable(final boolean isSandboxMode) {
		UtilsLog.printdLog(TAG,  "onSdkAvailable");
		// Starts the chain: the SDK answers with onGetUserIdResponse, whose task records the user
		// id before any listener callback fires.
		PurchasingManager.initiateGetUserIdRequest();
	}

	/**
	 * Take user data
	 */
	@Override
	public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse)
	{
		UtilsLog.printdLog(TAG,  "onGetUserIdResponse");
		// Each response gets a fresh task because an AsyncTask instance can be executed only once.
		new GetUserIdAsyncTask().execute(getUserIdResponse);
	}

	/**
	 * Take product data
	 */
	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse)
	{
		UtilsLog.printdLog(TAG,  "onItemDataResponse");
		new ItemDataAsyncTask().execute(itemDataResponse);
	}

	/**
	 * purchase completed
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
	{
		UtilsLog.printdLog(TAG,  "onPurchaseResponse");
		new PurchaseAsyncTask().execute(purchaseResponse);
	}

	/**
	 * Take purchase data
	 */
	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse)
	{
		UtilsLog.printdLog(TAG,  "onPurchaseUpdatesResponse");
		new PurchaseUpdatesAsyncTask().execute(purchaseUpdatesResponse);
	}

	/**
	 * Retrieve offset from share preference
	 */
	public Offset getUserOffset(final String UserId)
	{
		// Falls back to the start of purchase history when there is no activity to read
		// preferences from.
		Offset offset = Offset.BEGINNING;

		if (mParentActivity != null) {
			// The preferences file is named after the user id, so each user keeps a separate saved
			// offset. A missing "AppOffset" entry yields BEGINNING, because the default string is
			// passed back through Offset.fromString.
			final SharedPreferences savedData = mParentActivity.getApplicationContext().getSharedPreferences(UserId, Context.MODE_PRIVATE);
			final String offsetString = savedData.getString("AppOffset", Offset.BEGINNING.toString());
			offset = Offset.fromString(offsetString);
		}

		return offset;
	}

	/**
	 * Async task to take user details
	 */
	private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean>
	{
		private GetUserIdResponse rGetUserIdResponse;

		@Override
		protected Boolean doInBackground(GetUserIdResponse... params)
		{
			boolean result = false;

			// Take values from first argument
			final GetUserIdResponse getUserIdResponse = params[0];
			// Kept in a field so onPostExecute can report the request id whether or not the lookup
			// succeeded.
			rGetUserIdResponse = getUserIdResponse;

			// Any status other than SUCCESSFUL leaves mUserId unchanged and makes the task return
			// false.
			if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
				// Set user ID
				final String userId = getUserIdResponse.getUserId();
				rGetUserIdResponse = getUserIdResponse;
				setUserId(userId);
				result = true;
			} else {
				UtilsLog.printdLog(TAG, "onGetUserIdResponse: Unable to get user ID.");
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Runs on the UI thread, so the listener gets user-id results there, after setUserId
			// has already run in doInBackground.
			if (result) {
				final String userId = AppPurchasingObserver.this.getUserId();
				// コールバック
				mAppPurchasingObserverListener.onGetUserIdResponseSuccessful(userId, rGetUserIdResponse.getRequestId());
			} else {
				// コールバック
				mAppPurchasingObserverListener.onGetUserIdResponseFailed(rGetUserIdResponse.getRequestId());
			}
		}
	}

	/**
	 * Async task to take item details
	 */
	private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void>
	{
		@Override
		protected Void doInBackground(ItemDataResponse... params)
		{
			// Take values from first argument
			final ItemDataResponse itemDataResponse = params[0];
			// SUCCESSFUL_WITH_UNAVAILABLE_SKUS has no break, so after logging the unavailable SKUs
			// it falls through and also logs every available item. This task only logs and calls
			// no listener method.
			switch (itemDataResponse.getItemDataRequestStatus())
			{
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
				// Skus that can not be purchased through the app are stored here.
				final Set<String> unavailableSkus = itemDataResponse.getUnavailableSkus();
				for (String sku : unavailableSkus) {
					UtilsLog.printdLog(TAG, "Unavailable SKU:" + sku);
				}

			case SUCCESSFUL:
			{
				// Take Item Data Object
				final Map<String, Item> items = itemDataResponse.getItemData();

				for (String key : items.keySet()) {
					final Item item = items.get(key);
					final StringBuilder logMessage = new StringBuilder();
					logMessage.append("Item: ").append(item.getTitle()).append("\n Type: ")
					.append(item.getItemType()).append("\n SKU: ").append(item.getSku())
					.append("\n Price: ").append(item.getPrice()).append("\n Description: ")
					.append(item.getDescription()).append("\n");
					UtilsLog.printdLog(TAG, logMessage.toString());
				}
				break;
			}

			case FAILED:
			default:
				break;
			}

			return null;
		}
	}

	/**
	 * Async task to handle the purchase response
	 */
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {
		private GetUserIdResponse rGetUserIdResponse;

		@Override
		protected Boolean doInBackground(PurchaseResponse... params)
		{
			boolean result = false;

			// Take values from first argument
			final PurchaseResponse purchaseResponse = params[0];

			UtilsLog.printdLog(TAG,  "PurchaseAsyncTask purchaseResponse.toString() = " + purchaseResponse.toString());

			// Unlike the user-id task, listener calls here happen inside doInBackground on the
			// worker thread, so listener implementations that update the UI need to hand work back
			// to the main thread.
			switch (purchaseResponse.getPurchaseRequestStatus())
			{
			// Purchase succeeded
			case SUCCESSFUL:
				final Receipt receipt = purchaseResponse.getReceipt();
				final String sku = receipt.getSku();
				UtilsLog.printdLog(TAG, "Purchasing Response Item is CONSUMABLE.\nSku=" + sku);

				result = true;

				// コールバック
				mAppPurchasingObserverListener.onPurchaseResponseSuccess(purchaseResponse);

				break;

				// Unable to proceed with purchase
			case ALREADY_ENTITLED:
				// The request id is only logged; the listener receives the whole response and can
				// read it there.
				final String requestId = purchaseResponse.getRequestId();
				UtilsLog.printdLog(TAG, "レスポンスに格納されたリクエストID=" + requestId);

				// コールバック
				mAppPurchasingObserverListener.onPurchaseResponseAlreadyEntitled(purchaseResponse);

				break;

				// Unable to handle purchase properly
			case FAILED:
			// Any status not listed above, including FAILED, is reported to the listener as a
			// failure.
			default:
				// コールバック
				mAppPurchasingObserverListener.onPurchaseResponseFailed(purchaseResponse);

				break;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
			} else {
			}
		}
	}

	/**
	 * Async task to take purchase details
	 */
	private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(PurchaseUpdatesResponse... params)
		{
			boolean result = false;

			// Take values from first argument
			final PurchaseUpdatesResponse purchaseUpdatesResponse = params[0];

			final String userId = purchaseUpdatesResponse.getUserId();
			// Responses for a user other than the one stored by the user-id task are dropped with
			// false before revoked SKUs or receipts are looked at. This relies on
			// GetUserIdAsyncTask having stored the id first.
			if (!userId.equals(AppPurchasingObserver.this.getUserId()))
			{
				return result;
			}

			// Take revoked skus
			final Set<String> revokedSkus = purchaseUpdatesResponse.getRevokedSkus();
			// Revoked SKUs are reported one callback per SKU, before and regardless of the status
			// switch below.
			for (String sku : revokedSkus) {
				UtilsLog.printdLog(TAG, "Revoked Sku:" + sku);

				// コールバック
				mAppPurchasingObserverListener.onPurchaseUpdatesResponseSuccessRevokedSku(sku);
			}

			switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus())
			{
			// Process receipts
			case SUCCESSFUL:
				// Each receipt goes to the listener in a separate call, on the worker thread.
				for (Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
					// コールバック
					mAppPurchasingObserverListener.onPurchaseUpdatesResponseSuccess(receipt);
				}

				// Take offset
				final Offset offset = purchaseUpdatesResponse.getOffset();

				// If there are more purchases, then try again with the new offset.
				if (purchaseUpdatesResponse.isMore()) {
					// Paging: when isMore is set, another request starts from the returned offset.
					// Its answer re-enters onPurchaseUpdatesResponse and runs in a new task,
					// repeating until a response has no more data.
					UtilsLog.printdLog(TAG, "Initiating Another Purchase Updates with offset: " + offset.toString());
					PurchasingManager.initiatePurchaseUpdatesRequest(offset);
				}

				result = true;

				break;

				// Unable to handle purchase properly
			case FAILED:
				// コールバック
				mAppPurchasingObserverListener.onPurchaseUpdatesResponseFailed(purchaseUpdatesResponse);

				break;

			// Statuses other than SUCCESSFUL and FAILED produce no callback and return false.
			default:
				break;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
		}
	}
}
