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

import com.mellelia.skyforce.unity.push.R;

import java.util.Locale;

/**
 * AppBilling Version 2に対応した購入処理クラス - We use the newer ResponseHandler and BillingService.
 */
public abstract class InAppBillingActivity extends Activity implements BillingEvent {
	
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog.
	 */
	protected static final int DIALOG_CANNOT_CONNECT_ID = 1;
	
	protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	/** A {@link PurchaseDatabase} */
	private PurchaseDatabase          mPurchaseDatabase;
	
	/** A {@link BillingService} */
	private BillingService            mBillingService;
	
	/** A {@link PurchaseObserver} */
	private PurchaseObserver          mInAppBillingPurchaseObserver;
	
	/**
	 * Preference key that restoreDatabase reads. While it is false or absent, every
	 * restoreDatabase call restores transactions.
	 */
	protected static final String DB_INITIALIZED = "db_initialized";
	
	/*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.printLog("# onCreate() ResponseHandler.register(mInAppBillingPurchaseObserver);");
        
        //請求処理クラスBillingServiceを生成してContextを設定する
        mBillingService               = new BillingService();
        // The context must be set before any request is sent through the service.
        mBillingService.setContext(this);
        
        //Database
        mPurchaseDatabase             = new PurchaseDatabase(this);       
        // This activity is both the Activity and the BillingEvent, so responses reach its abstract
        // BillingEvent methods.
        mInAppBillingPurchaseObserver = new PurchaseObserver(this, this);
        
        //PurchaseObserverをResponseHandlerに登録
        ResponseHandler.register(mInAppBillingPurchaseObserver);
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.printLog("# onStart() ResponseHandler.register(mInAppBillingPurchaseObserver);");
        
        //PurchaseObserverをResponseHandlerに登録
        ResponseHandler.register(mInAppBillingPurchaseObserver);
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
        // On destroy the observer is removed, the service is unbound and the database closed, so
        // no response reaches this instance afterwards.
        ResponseHandler.unregister(mInAppBillingPurchaseObserver);
        mBillingService.unbind();
        mPurchaseDatabase.close();
    }

    //-------------------------------------------------------------------------------
    //PurchaseObserver -------------------------------------------------------------
    //-------------------------------------------------------------------------------
    /**
     * Googleプラットフォームの準備完了チェック - makes a request to the Android Market
     * application to see if In-app Billingga　supported. Results are reported
     * back on the {@link PurchaseObserver}
     */
    protected boolean checkBillingSupported() {
        return mBillingService.checkBillingSupported();
    }
    /**
     * 購入要求 - makes a request to Android Market to purchase an item. The ID for
     * the item is given in the call arguments.
     * 
     * @param sku
     * @param payloadContents
     */
    protected boolean requestPurchase(String sku, String payloadContents) {
        return mBillingService.requestPurchase(sku,  payloadContents);
    }
	/**
	 * リストア - makes a request to Android Market to restore the user's transactions.
	 */
    protected void restoreTransactions() {
        mBillingService.restoreTransactions();
    }
	/**
	 * 購入データのクエリをDBへ依頼する - makes a request to database
	 * @return
	 */
    protected Cursor queryAllPurchasedItems() {
        return mPurchaseDatabase.queryAllPurchasedItems();
    }
//    -------------------------------------------------------------------------------
//    PurchaseObserver End_ -----------------------------------------------------------
//    -------------------------------------------------------------------------------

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
		// Not cancelable, so the dialog closes only through its buttons. OK has no listener and
		// just dismisses. The negative button opens the help page.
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
}
