package jp.co.brisarex.android.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.example.android.trivialdrivesample.util.Purchase;
import com.mellelia.skyforce.unity.push.R;

import java.util.List;
import java.util.Locale;

/**
 * In AppBilling Version 3に対応した購入処理クラス - We use the new Android MarketBilling IInAppBillingService.
 */
@SuppressWarnings("deprecation")
public abstract class InAppBillingV3Activity extends Activity 
	implements IInAppBillingWrapper.IInAppBillingWrapperListener {

	protected static final int DIALOG_CANNOT_CONNECT_ID = 1;
	
	protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	/** A {@link PurchaseDatabase} */
	private PurchaseDatabase          mPurchaseDatabase;
	
	
	protected static final String DB_INITIALIZED = "db_initialized";
	
	/*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Database
        mPurchaseDatabase             = new PurchaseDatabase(this);       
        // mWrapper exists only from here on. Its connection finishes later, so purchases requested
        // straight after onCreate find no service bound yet.
        billing_init();
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.printLog("# onStop() ResponseHandler.unregister(mInAppBillingPurchaseObserver);");
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        mPurchaseDatabase.close();
        // release unbinds only while the wrapper still holds its connection.
        mWrapper.release();
    }

    /**
     * 
     * Billingがサポートされているのか確認 (コネクションあるか) 
     *  - makes a request to the Android Market
     * application to see if In-app Billingga　supported. 
     */
    public boolean checkBillingSupported() {
    	// Set asynchronously. It is false until binding completes and isBillingSupported returns
    	// 0, and stays false after any failure.
    	return mWrapper.mBillingSupported;
    }
    /**
     * 購入要求 - makes a request to Android Market to purchase an item. The ID for
     * the item is given in the call arguments.
     * 
     * @param productId
     * @param developerPayload
     */
    protected void requestPurchase(String productId, String developerPayload) {
    	billing_start(productId, developerPayload);
    }
	/**
	 * リストア - makes a request to Android Market to restore the user's transactions.
	 */
    public void restoreTransactions() {
    	// Owned items arrive through onPurchase. Nothing is written to the database here.
    	mWrapper.getPurchases(); // pending purchase(not yet consumed)
    }
	/**
	 * 購入データのクエリをDBへ依頼する - makes a request to database
	 *@return
	 */
    protected Cursor queryAllPurchasedItems() {
        return mPurchaseDatabase.queryAllPurchasedItems();
    }

    /**
     * リストアを実行する - To restore the database when the application begins. This method
     * reads a preference value for the application and if it is set to false,
     * it will request Android Market to restore all transactions. The
     * preference is set when Android Market has sent us all the purchased items
     * for this user.
     */
    protected void restoreDatabase() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        // Restores on every call until DB_INITIALIZED is stored as true.
        if (!initialized) {
            restoreTransactions();
            LogUtils.printLog(getString(R.string.billing_restoring_transactions));
        }
    }
    
    /**
     * プラットフォームエラーが発生したときダイアログを返す - Called when a dialog was created by the Activity
     * @see #onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                dialog = createDialog(R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                break;
            case DIALOG_CANNOT_CONNECT_ID:
                dialog = createDialog(R.string.billing_cannot_connect_title,
                        R.string.billing_cannot_connect_message);
                break;
            default:
                // Unknown ids yield null, so no dialog is created for them.
                dialog = null;
        }
        return dialog;
    }
    /**
     * プラットフォームエラーが発生したときダイアログを返す - app specific functionality
     */
    private Dialog createDialog(int titleId, int messageId) {
		String helpUrl = replaceLanguageAndRegion(getString(R.string.billing_help_url));
		LogUtils.printLog(helpUrl);
		final Uri helpUri = Uri.parse(helpUrl);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through its buttons. The negative button opens
		// the localized help page.
		builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(R.string.billing_learn_more, new DialogInterface.OnClickListener() {
					/**
					 * Sends an intent to start the android.intent.action.VIEW
					 * app to view helpUri.
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
						startActivity(intent);
					}
				});
		return builder.create();
	}
    /**
     * Replaces the language and/or country of the device into the given URL.
     */
    private String replaceLanguageAndRegion(String url) {
        // Substitute language and or region if present in string
        if (url.contains("%lang%") || url.contains("%region%")) {
            Locale locale = Locale.getDefault();
            // For a ja_JP locale, "%lang%" becomes "ja" and "%region%" becomes "jp". Both values
            // are lowercased.
            url = url.replace("%lang%", locale.getLanguage().toLowerCase());
            url = url.replace("%region%", locale.getCountry().toLowerCase());
        }
        return url;
    }

    public IInAppBillingWrapper mWrapper;
    public void billing_init(){
    	
    	// The activity is both the host for binding and launching the buy flow, and the listener
    	// for results.
    	mWrapper = new IInAppBillingWrapper(this, this);
    	mWrapper.connect();
    }
    
    public void billing_start(String itemId, String developerPayload){
    	// The purchase result arrives later, through onActivityResult and then onPurchase,
    	// onCancel or onError.
    	mWrapper.buy(itemId, developerPayload);
    }
    
    public void billing_consume(Purchase purchase){
    	mWrapper.consumePurchase(purchase);
    }
    
	/**
	 * Empty by default. Subclasses override these to react to wrapper results.
	 */
	@Override
	public void onCancel() {
	}
	
	@Override
	public void onError(Exception e) {
	}
	
    public void ConnectionConfirm(String productId,
    		String purchaseTime,
    		String orderId ,
    		String historyId ,
    		String signedData ,
    		String signature){
   }

	@Override
	public void onPurchase(List<Purchase> purchase) {
    }
	/** InAppBillingのApp内Fragmentからの結果　- Result On Activity */ 
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded, and the wrapper acts only on REQUEST_BUY_INTENT.
		// super.onActivityResult is not called.
		mWrapper.setActivityResult(requestCode, resultCode, data);
	}
}
