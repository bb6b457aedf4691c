package jp.co.brisarex.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Relays billing callbacks to a BillingEvent and launches the buy page, using startIntentSender
 * when the activity class offers it.
 */
public class PurchaseObserver {
    private static final String TAG = "PurchaseObserver";
    
    private final Activity mActivity;//InAppbilling呼び出し元Activity
    private final Handler mHandler;
    private final BillingEvent mBillingEvent;
    // リフレクションで呼び出す startIntentSender の引数の型
    private static final Class<?>[] START_INTENT_SENDER_SIG = new Class[] {
        IntentSender.class, Intent.class, int.class, int.class, int.class
    };
    private Method mStartIntentSender;
    /**
     * Reused by each startBuyPageActivity call. Every slot is overwritten before invoke.
     */
    private Object[] mStartIntentSenderArgs = new Object[5];

    /**
     * コンストラクタ - Create class instance
     * 
     * @param activity InAppBillingを利用するActivity
     * @param billingEvent  iOSのAppStoreに相当するリスナー
     */
    public PurchaseObserver(Activity activity ,BillingEvent billingEvent) {
        super();
        mActivity             = activity;
        // A Handler created without a Looper binds to the constructing thread's Looper. Construct
        // this class on a thread that has one, such as the UI thread.
        mHandler              = new Handler();
        mBillingEvent         = billingEvent;
        initCompatibilityLayer();
    }

    /**
     * リスナー　onBillingSupported - 呼び出し元(InAppBillingActivity)型  BillingEventインターフェースの定義をします。
     * 
     * @param isSupported 購入可能か - true if this user is supported.
     */
    public void onBillingSupported(boolean isSupported) {
        mBillingEvent.onBillingSupported(isSupported);
    }

    /**
     * リスナー　onPurchaseStateChange - 呼び出し元(InAppBillingActivity)型  BillingEventインターフェースの定義をします。
     * 
     * @param state 購入状態 - the purchased state of this items
     * @param sku 商品ID
     * @param quantity 購入数 - the amount of purchase
     * @param purchaseTime 購入時刻
     * @param developerPayload
     */
    public void onPurchaseStateChange(Consts.PurchaseState state, String sku,
            int quantity, long purchaseTime, String developerPayload , final String orderId,
            final String signedData, final String signature) {
    	// Runs on the caller's thread, unlike postPurchaseStateChange.
    	mBillingEvent.onPurchaseStateChange(state, sku, quantity, 
    			purchaseTime, developerPayload,orderId, signedData,signature);
    }

    /**
     * リスナー　onRequestPurchaseResponse - 呼び出し元(InAppBillingActivity)型  BillingEventインターフェースの定義をします。
     * @param request {@link BillingService.RequestPurchase}
     * @param responseCode {@link Consts.ResponseCode}
     */
    public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode) {
    	mBillingEvent.onRequestPurchaseResponse(request, responseCode);
    }
    
    /**
     * リスナー　onRestoreTransactionsResponse - 呼び出し元(InAppBillingActivity)型  BillingEventインターフェースの定義をします。
     * @param request {@link BillingService.RestoreTransactions}
     * @param responseCode {@link Consts.ResponseCode}
     */
    public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode) {
    	   	mBillingEvent.onRestoreTransactionsResponse(request, responseCode);
    }
    
    /**
     * 互換性レイヤーの初期化 - Initialized Compatibility
     */
    private void initCompatibilityLayer() {
        try {
            // getMethod finds public inherited methods, so any Activity subclass works. If the
            // lookup fails, mStartIntentSender stays null and startBuyPageActivity falls back to
            // PendingIntent.send.
            mStartIntentSender = mActivity.getClass().getMethod(
                    "startIntentSender", START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
            mStartIntentSender = null;
        }
    }
    
    /**
     * 購入画面起動 - start Billing Page Activity
     */
    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        if (mStartIntentSender != null) {
            try {
                mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
                mStartIntentSenderArgs[1] = intent;
                // The three zeros are flagsMask, flagsValues and extraFlags, boxed to match the
                // int.class parameters.
                mStartIntentSenderArgs[2] = Integer.valueOf(0);
                mStartIntentSenderArgs[3] = Integer.valueOf(0);
                mStartIntentSenderArgs[4] = Integer.valueOf(0);
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
            } catch (Exception e) {
                Log.e(TAG, "error starting activity", e);
            }
        } else {
            try {
            	// Fallback path: sends the PendingIntent with result code 0 and the given fill-in
            	// intent.
            	pendingIntent.send(mActivity, 0 /* code */, intent);//購入画面起動
            } catch (PendingIntent.CanceledException e) {//PendingIntent　送信失敗
                Log.e(TAG, "error starting activity", e);
            }
        }
    }

    /**
     * リスナー　postPurchaseStateChange - 呼び出し元(InAppBillingActivity)型  BillingEventインターフェースの定義をします。
     * 
     * @param state 購入状態 - the purchased state of this items
     * @param sku 商品ID
     * @param quantity 購入数 - the amount of purchase
     * @param purchaseTime 購入時刻
     * @param developerPayload
     */
    void postPurchaseStateChange(final Consts.PurchaseState state, final String sku,
            final int quantity, final long purchaseTime,
            final String developerPayload , final String orderId,
            final String signedData, final String signature) {
        // Posting runs the callback on the Handler's thread rather than the caller's. The
        // parameters are final so the Runnable can capture them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            	mBillingEvent.onPurchaseStateChange(state, sku, quantity,
            			purchaseTime, developerPayload,orderId,signedData, signature);
            }
        });
    }
}
