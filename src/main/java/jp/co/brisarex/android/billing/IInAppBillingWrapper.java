/*
 * Wraps the version 3 in-app billing service for one Activity and reports every outcome through a
 * three-method listener. connect() binds to the Play Store billing service asynchronously; the
 * connection callback stores the service stub and sets mBillingSupported only when the support
 * check returns 0. getPurchases, getSkuDetails, buy and check use mService directly, so they must
 * run only after the connection has come up. buy opens the purchase screen under
 * REQUEST_BUY_INTENT, and the host Activity has to pass its onActivityResult to setActivityResult,
 * which turns the returned bundle into a Purchase; consumePurchase spends a purchase by its token
 * and release unbinds.
 */
package jp.co.brisarex.android.billing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import jp.co.brisarex.android.libs.UtilsLog;

import org.json.JSONException;

/**
 * In AppBilling Version 3に対応した購入処理クラスInAppBillingV3Activityで使用します - We use the new Android MarketBilling IInAppBillingService.
 *
 * Implements V3 Client InApp Billing API which can be used to consume managed purchases
 */
public class IInAppBillingWrapper {
	/**
	 * Every service call sends API version 3 and the product type "inapp".
	 */
	public static final int VERSION = 3;
	public static final String TYPE = "inapp";
	
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected;
     * consumePurchase checks it to decide whether to reconnect.
     */
    private IInAppBillingService mService;
    private final Activity mActivity;
    private IInAppBillingWrapperListener mListener;
    private String mPackageName;
    
    /**
     * InApp Billingのセットアップは成功したか
     */
    
    public boolean mBillingSupported = false;

    
	/**
	 * コンストラクタ - Create class instance
	 * 
	 * @param activity
	 * @param listener
	 */
	public IInAppBillingWrapper(Activity activity,
			IInAppBillingWrapperListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
		this.mPackageName = activity.getPackageName();
		
		UtilsLog.printdLog("hogehoge", "mActivity" + mActivity);
		UtilsLog.printdLog("hogehoge", "mListener" + mListener);
		UtilsLog.printdLog("hogehoge", "mPackageName" + mPackageName);
	}

	/** Listener Tag In App Billing Version 3 */
    public interface IInAppBillingWrapperListener {
		/**
		 * onError gets both thrown service exceptions and non-zero response codes wrapped in an
		 * Exception. onCancel fires only on RESULT_CANCELED from the purchase screen. onPurchase
		 * gets one element from setActivityResult, or a possibly empty list from getPurchases.
		 */
		void onError(Exception e);
		void onCancel();
		void onPurchase(List<Purchase> purchase);
	}

	/**
	 * Billingの初期化 - Initialized In App Billing Wrapper
	 */
    private ServiceConnection mServiceConn;
    /**
     * Each call creates a new ServiceConnection and replaces mServiceConn, so release unbinds only
     * the most recent one.
     */
    public void connect() {
        LogUtils.printLog("IInAppBillingWrapper connect");

        mServiceConn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.printLog("ServiceConnection onServiceDisconnected " + name);
                
                // Clearing both fields makes release skip unbinding and makes consumePurchase
                // reconnect.
                mService = null;
                mServiceConn = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                LogUtils.printLog("ServiceConnection onServiceConnected " + name);
    			try {
    				// Any non-zero code is turned into a RemoteException so it reaches onError
    				// through the same catch, and mBillingSupported stays false.
    				int response = mService.isBillingSupported(VERSION, mPackageName, TYPE);
    				UtilsLog.printdLog("hogehoge", "mPackageName = " + mPackageName );
    				UtilsLog.printdLog("hogehoge", "response = " + response);
    				if(response != 0 ) {
    					throw new RemoteException("BillingUnSupported!");
    				}else{
    					mBillingSupported = true;
    				}
    				
    			} catch (RemoteException e) {
    				e.printStackTrace();
    				mListener.onError(e);
    			}
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the bind explicit, so only the Play Store app can answer it.
        serviceIntent.setPackage("com.android.vending");
    	UtilsLog.printdLog("hogehoge", "mServiceConn" + mServiceConn);
    	UtilsLog.printdLog("hogehoge", "mActivity" + mActivity);
    	UtilsLog.printdLog("hogehoge", "intent" + serviceIntent);
        mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }
	
	/**
	 * InAppBillingをActivityと切り離す - Disconnect Service
	 */
	public void release() {
        // unbindService throws IllegalArgumentException for a connection that is not bound; that
        // case is caught and only logged.
        if (mServiceConn != null) {
            LogUtils.printLog("IInAppBillingWrapper release " + mServiceConn + " mActivity=" + mActivity);
            try {
            	mActivity.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                Log.e("InAppBilling", " release " + e);
            }
        }
    }

	/**
	 * 購入情報の取得 - Retrive list of already purchased or not yet consumed items
	 */
	public void getPurchases() {
		try {
			// A null continuation token asks only for the first page of owned items, and the
			// listener is called synchronously on the caller's thread.
			Bundle result =  mService.getPurchases(VERSION, mPackageName, TYPE, null);
            System.out.println("getPurchases " + result.keySet());
			mListener.onPurchase(parsePurchases(result));
		} catch (RemoteException e) {
			e.printStackTrace();
			mListener.onError(e);
		}
	}

	/**
	 * アイテムの情報を取得 - Retrieves details for items 
	 */
	public void getSkuDetails(final String itemId) {
		// The blocking service call runs on its own thread; exceptions are only printed, so no
		// listener method is called from here.
		Thread thread = new Thread(){
			public void run(){
				try {
					Bundle querySkus = new Bundle();
					ArrayList<String> skuList = new ArrayList<String>();
					skuList.add(itemId);
					// "ITEM_ID_LIST" carries the product IDs to look up, here a one-element list.
					querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
					
					@SuppressWarnings("unused")
					Bundle skuDetails = mService.getSkuDetails(VERSION, mPackageName, TYPE, querySkus);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public void buy(String itemId, String developerPayload) {
		try {	
			UtilsLog.printdLog("hogehoge", "buy itemId =  " + itemId + " historyId =  " + developerPayload + "mPackageName = " + mPackageName);

			
			// The returned bundle holds RESPONSE_CODE and, when that is 0, a BUY_INTENT
			// PendingIntent.
			Bundle buyIntentBundle = mService.getBuyIntent(VERSION, mPackageName, itemId, TYPE, developerPayload);
			
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			
			if(response == 0 ){
				// The result comes back to the host's onActivityResult with request code 5000,
				// which must be passed to setActivityResult.
				mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
						REQUEST_BUY_INTENT, new Intent(), 0,0 ,0);
			}else{
				mListener.onError(new Exception("getBuyIntent() RESPONSE_CODE:" + buyIntentBundle));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			mListener.onError(e);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public void check(String itemId, String developerPayload) {
		try {	
			// Makes the same request as buy but does not open the purchase screen, so success
			// produces no callback and only a non-zero code reaches onError.
			Bundle buyIntentBundle = mService.getBuyIntent(VERSION, mPackageName, itemId, TYPE, developerPayload);
			
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			
			if(response != 0 ){
				mListener.onError(new Exception("getBuyIntent() RESPONSE_CODE:" + buyIntentBundle));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			mListener.onError(e);
		}
	}

	/**
	 * 購入済みのアイテムを消費する(createPurchase)
	 * consumePurchase Consume The Purchase item
	 */
	public void consumePurchase(Purchase purchase) {
		try {
			UtilsLog.printdLog("Billing", "mService:" + mService + " mActivity:" + mActivity + " mPackageName:" + mPackageName  + "　purchase:" + purchase);
			// When disconnected it reconnects instead of consuming, so the purchase passed in is
			// not consumed on this call and the caller has to try again once connected.
			if(mService == null) {
				connect();
			}else{
				// The purchase is consumed by its token, and the result code is only printed, not
				// passed to the listener.
				int res = mService.consumePurchase(VERSION, mPackageName, purchase.getToken());
				System.out.println("consumePurchase " + res);
			}
		} catch (RemoteException e) {
			mListener.onError(e);
		}
	}
	
	/** InAppBillingのApp内Fragmentからの結果　- Result On Activity */
	public final static int REQUEST_BUY_INTENT = 5000;
	/**
	 * Other request codes are ignored, as are result codes other than RESULT_OK and
	 * RESULT_CANCELED.
	 */
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_BUY_INTENT == requestCode) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					Purchase purchase = parsePurchase(data.getExtras());
					// A null result means parsePurchase already reported a non-zero code, or the
					// JSON failed to parse; either way onPurchase is skipped.
					if (purchase != null) {
						List<Purchase> list = new ArrayList<Purchase>();
						list.add(purchase);
						mListener.onPurchase(list);
					}
					break;
				case Activity.RESULT_CANCELED:
					mListener.onCancel();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Intentにより渡された複数の購入履歴情報からPurchase型へ変換  - Convert Bundle to A list of Purchases
	 */
	private List<Purchase> parsePurchases(Bundle data) {
        List<Purchase> list = new ArrayList<Purchase>();
        // The two lists are parallel: the signature at index i belongs to the purchase data at
        // index i.
        ArrayList<String> inAppPurchaseData = data.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> inAppDataSignature = 
                data.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // With no data list, an empty list is returned, so getPurchases calls onPurchase with zero
        // items.
        if(inAppPurchaseData == null) {
        	System.out.println("INAPP_PURCHASE_DATA_LIST = null");
        	return list;
        }
        for (int i = 0; i < inAppPurchaseData.size(); i++) {
            String json = inAppPurchaseData.get(i);

            String signature = inAppDataSignature.get(i);
            try {
				// If an entry fails to parse as JSON, it is dropped and the loop carries on with
				// the rest.
				list.add(new Purchase(json, signature));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return list;
    }
	
	/**
	 * Intentにより渡された1つの購入履歴情報からPurchase型へ変換  - Convert Bundle To Purchase
	 */
	private Purchase parsePurchase(Bundle data) {
		// Bundle.getInt returns 0 for a missing key, so a bundle without RESPONSE_CODE is treated
		// as success.
		int response = data.getInt("RESPONSE_CODE");
		if(response == 0 ) {
	            String json = data.getString("INAPP_PURCHASE_DATA");

	            String signature = data.getString("INAPP_DATA_SIGNATURE");
	            try {
					return new Purchase(json, signature);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}else{
			String text = null;
			// Codes 1 to 8 get labels; for example 7 gives " parsePurchase() RESPONSE_CODE:7
			// 7:Item Already Owned", while an unlisted code such as 9 leaves text null and the
			// message ends in "null".
			switch (response) {
			case 1:
				text = "1:User Canceled";
				break;
			case 2:
				text = "2:Unknown";
				break;
			case 3:
				text = "3:Billing Unavailable";
				break;
			case 4:
				text = "4:Item unavailable";
				break;
			case 5:
				text = "5:Developer Error";
				break;
			case 6:
				text = "6:Error";
				break;
			case 7:
				text = "7:Item Already Owned";
				break;
			case 8:
				text = "8:Item not owned";
				break;
			default:
				break;
			}
			mListener.onError(new Exception(" parsePurchase() RESPONSE_CODE:" + response + " " + text));
		}
		// Reached after a non-zero code or a JSON parse failure.
		return null;
	}
}
