/*
 * Connects a Unity game, an in-app billing wrapper and a game server so that bought items are
 * credited to the player. A purchase URL from the web view goes through
 * shouldOverrideUrlLoadingUnity and purchaseStart/purchaseCheck, and then ConnectionConfirm, which
 * gets a history id from the server, writes a local accounting row and starts the buy or check on
 * mWrapper. Wrapper results come back through onPurchase, which runs AddCoin to report the
 * purchase to the server and then consumes it. AddCoin's reply updates or deletes the accounting
 * row, and checkTheSurvival reads those rows later to resend or cancel them. Every result goes to
 * Unity through UnitySendMessage on the shared static game object name, and all HTTP calls carry
 * the static user agent and authentication key that setAuthenticationKey builds.
 */
package net.talveren.unitywebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.example.android.trivialdrivesample.util.Purchase;
import com.mellelia.common.Constant;
import com.mellelia.common.HttpUtil;
import com.mellelia.common.UInfoSingleton;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jp.co.brisarex.android.billing.Consts;
import jp.co.brisarex.android.billing.IInAppBillingWrapper;
import jp.co.brisarex.android.billing.PurchaseDatabase;
import jp.co.brisarex.android.libs.AccessUtils;
import jp.co.brisarex.android.libs.AccountingDBHelper;
import jp.co.brisarex.android.libs.CryptUtils;
import jp.co.brisarex.android.libs.MailUtils;
import jp.co.brisarex.android.libs.SystemUtils;
import jp.co.brisarex.android.libs.UtilsLog;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Implementing the wrapper listener routes onPurchase, onCancel and onError here. The constructor
 * must run while UnityPlayer.currentActivity is set, because it reads that activity right away.
 */
public class PurchasePlugin implements IInAppBillingWrapper.IInAppBillingWrapperListener, View.OnClickListener{
	/**
	 * Stays null until billing_init runs, and billing_start, billing_check, billing_consume,
	 * restoreTransactions and checkBillingSupported all dereference it, so Init must come first.
	 */
	public IInAppBillingWrapper mWrapper;
	
	/**
	 * Key in the activity's own preferences that restoreDatabase reads; when the key is missing it
	 * reads as false, which triggers a restore.
	 */
	protected static final String DB_INITIALIZED = "db_initialized";

	/**
	 * Created inside Init's UI-thread runnable, so it is bound to the UI looper; billing_start and
	 * billing_check post the polling runnable on it and need Init to have run.
	 */
	private Handler mPurchaseHandler;
	
	protected static final int DIALOG_CANNOT_CONNECT_ID = 1;
	protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	/**
	 * Read from the "enable_hw" preference, default false; it is only logged here.
	 */
	private boolean isHW;

	private PurchaseDatabase mPurchaseDatabase;
	/**
	 * Latest history id returned by ConnectionConfirm, also written to the "historyId" preferences
	 * so that onCancel can read it back.
	 */
	private String mHistoryId = "";
	/**
	 * Cleared when a buy or check starts and set by onPurchase once the wrapper hands back at
	 * least one purchase; PurchaseHandler stops re-posting when it is true.
	 */
	private boolean mIsGettingPurchase = false;
	
	private LocalCacheManager mLocalCacheManager = null;
	
	boolean isUnityUrl = false;
	static boolean pageStarted = false;
	private final static String TAG = "WebViewPlugin";
	/**
	 * Receiver of every UnitySendMessage call; Invoke and Init set it on the UI thread before any
	 * callback is sent.
	 */
	private static String m_pGameObjectName = "";
	/**
	 * Unity method names for the success and finish callbacks, stored by Init on the caller's
	 * thread before the UI runnable is posted.
	 */
	private static String mSuccessName;
	private static String mFinishName;	
	/**
	 * Makes setAuthenticationKey do its work once per process; it is set before the work begins,
	 * so an exception inside leaves it true and no later call tries again.
	 */
	private static boolean m_bAuthInitialize = false;
	/**
	 * Parsed by Invoke and Init as two ";"-separated parts, each of the form name=value.
	 */
	private static String s_pAuthenticationKey;
	private Resources m_pResources;
	private static Activity s_pUnityActivity;
	private static UInfoSingleton s_pUInfoSingleton;
	/**
	 * Built by makeStrUserAgent and sent, together with the authentication key, in the HTTP
	 * parameters of every request.
	 */
	private static String s_pUserAgent;
	private static String s_pPackageName;
	
	/**
	 * Caches the activity, its package name, its resources and the user-info singleton in fields,
	 * and creates the cache manager that Init later uses to copy assets.
	 */
	public PurchasePlugin() {
		s_pUnityActivity = UnityPlayer.currentActivity;
		s_pPackageName = s_pUnityActivity.getPackageName();
		mLocalCacheManager = new LocalCacheManager(s_pUnityActivity);
		s_pUInfoSingleton = UInfoSingleton.getInstance();
		m_pResources = s_pUnityActivity.getResources();
	}

	
	/**
	 * Looks up the app version on the UI thread and sends it to gameObject's AppVersionCallback.
	 */
	public void AppVarsion(final String gameObject) {
    	s_pUnityActivity.runOnUiThread(new Runnable() {
			public void run() {
				Context context = s_pUnityActivity.getApplicationContext();
				UnityPlayer.UnitySendMessage(gameObject, "AppVersionCallback", SystemUtils.getMyVer(context));
			}
		});
	}

	/**
	 * Passes a null base URL, so the stored base URL is left unchanged.
	 */
	public void Invoke(final String gameObject) {
		Invoke(gameObject,null);
	}
	
	/**
	 * Does the identity part of Init without billing or asset setup: it sets the receiver,
	 * optionally replaces the base URL, makes sure the key exists and sends the UUID parts and the
	 * user agent to Unity.
	 */
	public void Invoke(final String gameObject, final String baseUrl) {
    	s_pUnityActivity.runOnUiThread(new Runnable() {
			public void run() {
		    	m_pGameObjectName = gameObject;
                if ( baseUrl != null ){
                    UInfoSingleton.setBase_url(baseUrl);
                }
            		   
            	// Does its work only on the first call in the process; later calls keep the key
            	// that was already built.
            	setAuthenticationKey();

            	String[] uuider;
				String postuuid_hash;
				String postuuid_encryped;
				try {
					// Example: a key of "a=X;b=Y" sends X to UUIDCallback and Y to
					// UUIDHashCallback. If the key is null or has fewer parts, the exception is
					// caught, both callbacks are skipped and the code goes on.
					uuider = s_pAuthenticationKey.split(";");
					postuuid_hash = uuider[0].split("=")[1];
					postuuid_encryped = uuider[1].split("=")[1];
					UnityPlayer.UnitySendMessage(m_pGameObjectName, "UUIDCallback", postuuid_hash);
					UnityPlayer.UnitySendMessage(m_pGameObjectName, "UUIDHashCallback", postuuid_encryped);
				} catch (Exception e) {
					e.printStackTrace();
				}            	
            	
        	    // The user agent and the key are joined with no separator into one string.
        	    UnityPlayer.UnitySendMessage(m_pGameObjectName, "UserAgentCallback", s_pUserAgent + s_pAuthenticationKey);
                UtilsLog.printvLog(TAG, "Init setUserAgent. end.");	    		    
			}
		});
	}
	
	/**
	 * Order inside the runnable: read preferences, set the base URL, create the handler, connect
	 * billing, copy assets, build the key, then send the UUID callbacks. Billing must be connected
	 * before any purchase URL is handled.
	 */
	public void Init(final String gameObject, final String baseUrl, final String finishName, final String successName) {
		mFinishName = finishName;
		mSuccessName = successName;
    	s_pUnityActivity.runOnUiThread(new Runnable() {
			public void run() {
		    	m_pGameObjectName = gameObject;
		    	
		    	SharedPreferences pref = UnityPlayer.currentActivity.getSharedPreferences("PrefSkyForce", Context.MODE_PRIVATE);
		    	isHW = pref.getBoolean("enable_hw", false);
		    	Log.d("nativeGPU", "enable_hw = " + isHW);
		    	UInfoSingleton.setBase_url(baseUrl);
		    	
		    	// Because this runs inside runOnUiThread, the handler uses the main looper, so
		    	// every PurchaseHandler retry runs on the UI thread.
		    	mPurchaseHandler = new Handler();
		    	
				// Opens the purchase database and connects the wrapper, with this instance as its
				// listener.
				billing_init();
		    	
		    	// A failed copy is only logged; initialization carries on.
		    	try {
					mLocalCacheManager.copyFilesFromAssets();
				} catch (IOException e) {
					Log.e(TAG, "Failed to copy resources:", e);
				}
            	
            	setAuthenticationKey();
            	
				String[] uuider;
				String postuuid_hash;
				String postuuid_encryped;
				try {
					uuider = s_pAuthenticationKey.split(";");
					postuuid_hash = uuider[0].split("=")[1];
					postuuid_encryped = uuider[1].split("=")[1];
					UnityPlayer.UnitySendMessage(m_pGameObjectName, "UUIDCallback", postuuid_hash);
					UnityPlayer.UnitySendMessage(m_pGameObjectName, "UUIDHashCallback", postuuid_encryped);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
	    	    UtilsLog.printvLog(TAG, "Init setUserAgent. end.");	    		    
			}
		});

	}
    
	/**
	 * Each call replaces mPurchaseDatabase and mWrapper with new objects; the wrapper reports back
	 * to this instance's listener methods.
	 */
	public void billing_init() {
		mPurchaseDatabase = new PurchaseDatabase(s_pUnityActivity);
		
		mWrapper = new IInAppBillingWrapper(s_pUnityActivity, this);
		mWrapper.connect();
	}
	
	/**
	 * urlStr receives the product id and mevId the server history id from requestPurchase. The
	 * first poll is scheduled 10000 ms after the buy starts.
	 */
	public void billing_start(String urlStr, String mevId) {
		mIsGettingPurchase = false;
		mPurchaseHandler.postDelayed(new PurchaseHandler(), 10000);
		
		mWrapper.buy(urlStr, mevId);
	}

	/**
	 * Same timing as billing_start, but it asks the wrapper to check instead of buy; it is reached
	 * through requestCheck when the purchase URL contained "check".
	 */
	public void billing_check(String urlStr, String mevId) {
		mIsGettingPurchase = false;
		mPurchaseHandler.postDelayed(new PurchaseHandler(), 10000);
		
		mWrapper.check(urlStr, mevId);
	}
	
	public void billing_consume(Purchase purchase){
		mWrapper.consumePurchase(purchase);
	}
	
	
	@Override
	public void onPurchase(List<Purchase> purchases) {
		Log.d("hogehoge", "onPurchase" + purchases);
		for(Purchase purchase : purchases){
			
			mIsGettingPurchase = true;
			
			// Purchase time in milliseconds, formatted in the device's default time zone as a
			// 19-character "yyyy-MM-dd HH:mm:ss" string, which is sent as purchaseTime.
			Date date1 = new Date(purchase.getPurchaseTime());
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// Compares the enum's ordinal with the int state, so this depends on the enum order
			// matching the billing state numbers.
			if(Consts.PurchaseState.PURCHASED.ordinal() == purchase.getPurchaseState()){
				UtilsLog.printvLog("WebViewPluginAddCoinTask", "start");
				UtilsLog.printvLog("Billing", "AddCoinStart");

				String SignedData = purchase.getOriginalJson();
				String Signature = purchase.getSignature();
		    	String uniqueId = s_pUInfoSingleton.getUniqueId();
		    	// Without a unique id the purchase is neither reported nor consumed; Unity gets
		    	// the CODE:1006 message and the loop moves to the next purchase.
		    	if( "".equals(uniqueId) ) {
		    		UnityPlayer.UnitySendMessage(m_pGameObjectName, "DidSuccessPurchase", "課金処理が一時中断されました。\n大変申し訳ありませんが、\nOKを押して課金処理を再開してください。(CODE:1006)");
		    		Log.d("hogehoge", "課金処理が一時中断されました。\n大変申し訳ありませんが、\nOKを押して課金処理を再開してください。(CODE:1006)");
		    		continue ;
		    	}
				// The developer payload is sent as historyId, which pairs the purchase with the
				// history id that ConnectionConfirm passed to the buy.
				new AddCoin("0", purchase.getSku(), sdf1.format(date1).toString(), purchase.getOrderId(), purchase.getDeveloperPayload(), s_pUnityActivity, SignedData, Signature).execute();
				
				// Consumed straight after AddCoin is started, before the server replies; if the
				// server call fails, AddCoin's local accounting row keeps the data for a later
				// resend.
				billing_consume(purchase); 
				
			}else{
				billing_consume(purchase); 
			}
		}		
	}

	// Keeps polling the purchases every 10 seconds until one arrives.
	private class PurchaseHandler implements Runnable {
		public PurchaseHandler(){
		}

		@Override
		public void run() {
			// Each run posts a new instance 10 s later while no purchase has arrived. Chains
			// started by earlier billing_start or billing_check calls also keep running until the
			// flag turns true.
			if(!mIsGettingPurchase){
				Log.d("hogehoge", "リトライしたよ");
				restoreTransactions();
				mPurchaseHandler.postDelayed(new PurchaseHandler(), 10000);
			}
		}
	}
	
	@Override
	public void onCancel() {
		Log.d("hogehoge", "onCancel");
		SharedPreferences pref = s_pUnityActivity.getSharedPreferences("historyId", Context.MODE_PRIVATE);
		String result = pref.getString("historyId", "Err");
		
		new CancelAndroid(result).execute();
	}

	@Override
	public void onError(Exception e) {
		
	}

	
	/**
	 * Called from Unity with the fields it got from the CoinGetStart message. A history id of "0"
	 * marks a row that AddCoin wrote after a failed send, so a new server history id is fetched
	 * first; any other id is resent to AddCoin directly.
	 */
	public void ConnectionConfirm(String productId, String purchaseTime, String orderId, String historyId, String signedData, String signature) {
		if ("0".equals(historyId)) {
			new ConnectionConfirm(productId, purchaseTime, orderId, historyId, signedData, signature, false).execute();
		} else {
			new AddCoin("0", productId, purchaseTime, orderId, historyId, s_pUnityActivity, signedData, signature).execute();
		}
	}	
	
	
	/**
	 * Returns the flag held by the wrapper; it is read just before a buy or check is started.
	 */
	public boolean checkBillingSupported(){
		return mWrapper.mBillingSupported;
	}
	
	protected void requestPurchase(String productId, String payloadContents) {
		billing_start(productId, payloadContents);

	}
	protected void requestCheck(String productId, String payloadContents) {
		billing_check(productId, payloadContents);
	}
	
	
	/**
	 * PurchaseHandler calls this on each poll to ask the wrapper for the purchases it holds.
	 */
	public void restoreTransactions() {
		mWrapper.getPurchases();
	}
	
	/**
	 * Passes the cursor straight through; the caller must close it.
	 */
	protected Cursor queryAllPurchasedItems() {
		return mPurchaseDatabase.queryAllPurchasedItems();
	}
	
	/**
	 * Uses the activity-scoped preferences, not the "PrefSkyForce" file, so the flag is separate
	 * from the uuid and key settings.
	 */
	protected void restoreDatabase() {
		SharedPreferences prefs = s_pUnityActivity.getPreferences(Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized) {
			restoreTransactions();
		}		
	}
	
	// Offers unfinished purchases for delivery and cancels leftover pending history ids.
	protected boolean checkTheSurvival() {
        // Reads every accounting row and closes the database in finally. If the read throws, beans
        // stays an empty list and the method returns false.
        AccountingDBHelper helper = new AccountingDBHelper(s_pUnityActivity.getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
		List<AccountingDBHelper.AccountingTableBean> beans = new ArrayList<AccountingDBHelper.AccountingTableBean>();
		try {
			beans = helper.accountingTableRead(db);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db != null && db.isOpen() ){
				db.close();
				db = null;
			}
		}
		
		boolean flg = false;
		if(beans != null) {
			
			for(AccountingDBHelper.AccountingTableBean accountingTableBean : beans){
	    		String HISTORYID = accountingTableBean.getAddHistoryId();
	    		String PRODUCTID = accountingTableBean.getProductId();
				String PURCHASETIME = accountingTableBean.getPurchaseTime();
				String ORDERID = accountingTableBean.getOrderId();
				String RESFLG = accountingTableBean.getResFlg();
				String SIGNEDDATA = accountingTableBean.getSignedData();
				String SIGNATURE = accountingTableBean.getSignature();
				
				Log.d("hogehoge","-------------生存確認-------------");
				// A row with all six purchase fields set is a purchase the server never credited.
				// Unity is asked to resume it with the message followed by
				// "productId,purchaseTime,orderId,historyId,signedData,signature", and returning
				// true stops a new purchase from starting.
				if(!"".equals(HISTORYID) && !"".equals(PRODUCTID) && !"".equals(PURCHASETIME) && !"".equals(ORDERID) && !"".equals(SIGNEDDATA) && !"".equals(SIGNATURE)){
					Log.d("hogehoge","-------------ポイント未付与あり-------------");
					UtilsLog.printvLog(this.getClass().getName() + "onPageStarted", "ポイント未付与あり");
					String coinInfo = PRODUCTID + "," + PURCHASETIME + "," + ORDERID + "," + HISTORYID + "," + SIGNEDDATA + "," + SIGNATURE;
					UnityPlayer.UnitySendMessage(m_pGameObjectName, "CoinGetStart", "ゲームサーバーから付与されていないコインが存在します。\nコインの受け取りを開始しますか？," + coinInfo);
				    flg = true;
				}else if(!"".equals(HISTORYID) && "".equals(PRODUCTID) && "".equals(PURCHASETIME) && "".equals(ORDERID) && "0".equals(RESFLG)){
					Log.d("hogehoge","-------------キャンセル！-------------");
					UtilsLog.printvLog(this.getClass().getName() + "onPageStarted", "キャンセルした状態が残っている");
					
					new CancelAndroid(HISTORYID).execute();
				}
			}
		}
		
		return flg;
	}
	
	/**
	 * Example: version "2.0" on model "X1" running Android 9 gives "COMMONSPAPP/1.11
	 * (SkyForce/2.0; X1; Android/9);".
	 */
	public static String makeStrUserAgent(Context context, String userAgentStr){
	    StringBuilder strBuf = new StringBuilder(256);
	    strBuf.append("COMMONSPAPP/1.11");
	    strBuf.append(" (").append(userAgentStr).append("/").append(SystemUtils.getMyVer(context)).append("; ");
	    strBuf.append(android.os.Build.MODEL).append("; ");
	    strBuf.append(getOSModel()).append(android.os.Build.VERSION.RELEASE).append(");");
	    return strBuf.toString();
	}
	
	/**
	 * Picks the OS prefix for the user agent from the device check below.
	 */
	public static String getOSModel(){
	    return (isKindleFire()) ? "KindleFire/" : "Android/";
	}
	
	/**
	 * Compares the fixed manufacturer string and the model: either an exact model name or any
	 * model that starts with "KF".
	 */
	public static boolean isKindleFire(){
	    return android.os.Build.MANUFACTURER.equals("Amazon") && (android.os.Build.MODEL.equals("Kindle Fire") || android.os.Build.MODEL.startsWith("KF"));
	}	
	
	/**
	 * Static, so it can run before any instance exists. It stores the user agent and app version,
	 * keeps a persistent uuid and a random key, encrypts the ids that are present, and combines
	 * them into the authentication key stored in the singleton and in s_pAuthenticationKey.
	 */
	public static void setAuthenticationKey() {
		if ( m_bAuthInitialize == false ) {
			m_bAuthInitialize = true;
			// These fallbacks let the method work when it is called before the constructor has
			// filled the static fields.
			if ( s_pUInfoSingleton == null) {
				s_pUInfoSingleton = UInfoSingleton.getInstance();
			}
			if ( s_pUnityActivity == null) {
				s_pUnityActivity = UnityPlayer.currentActivity;
				s_pPackageName = s_pUnityActivity.getPackageName();
			}
			Constant tAppConstant = new Constant();		
			
		    Context context = s_pUnityActivity.getApplicationContext();

			String pUserAgent = makeStrUserAgent(context, "SkyForce");
			s_pUInfoSingleton.setUseragent(pUserAgent);
			s_pUserAgent = pUserAgent;
			
			s_pUInfoSingleton.setAppVersion(SystemUtils.getMyVer(context));

			String pUuid;

			SharedPreferences pref = context.getSharedPreferences("PrefSkyForce", Context.MODE_PRIVATE);
			pUuid = pref.getString("uuid", "");
			// A new uuid is "<random UUID>,<app version>" and is saved once. Later installs of a
			// newer version keep the version that was recorded when the uuid was first made.
			if ("".equals(pUuid)) {
				StringBuilder strBuf = new StringBuilder(64);
				strBuf.append(UUID.randomUUID().toString());
				strBuf.append(",").append(SystemUtils.getMyVer(context));
				pUuid = strBuf.toString();
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("uuid", pUuid);
				editor.commit();
			}
			s_pUInfoSingleton.setUniqueId(pUuid);

			StringBuffer hashedUnique = new StringBuffer();
			StringBuffer encodedUnique = new StringBuffer();
			StringBuffer hashedRegId = new StringBuffer();
			StringBuffer encodedRegId = new StringBuffer();
			StringBuffer hashedAccountId = new StringBuffer();
			StringBuffer encodedAccountId = new StringBuffer();

			try {
				String strKey;
				// A random integer stored as text on first use; it is passed with the uuid to the
				// unique-id encryption, so the same one must be used every time.
				strKey = pref.getString("strkey", "");
				if (strKey.equals("")) {
					strKey = Integer.toString(CryptUtils.getRandamInt());
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("strkey", strKey);
					editor.commit();
				}

				// Fills hashedUnique and encodedUnique as output buffers, using the public key
				// literal given as the last argument.
				AccessUtils.makeUniqueIdRsa(
						pUuid,
						context,
						tAppConstant,
						hashedUnique,
						encodedUnique,
						strKey,
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUgLyl1gjthC79tghBvbByILXCg0nYZ87AqALgna3Oi/ijAIHOmopFfK/OGfpLiAbm5K68QNKajmXSn1zHSYBPBvRHYinjkT+5p1m2FrolOAkCEXQghZKfNUwpMbsixO7kw4RR51iM/tM94eDwwzhs5wFAhltj/KoOBGdfizO1iwIDAQAB");

				// When there is no registration id, the two RegId buffers stay empty and empty
				// strings go into the key.
				String regId = pref.getString("regId", "");
				if (!TextUtils.isEmpty(regId)) {
					AccessUtils.makeRegIdRsa(
							regId,
							context,
							tAppConstant,
							hashedRegId,
							encodedRegId,
							regId,
							"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAu9d7HBJqHkJLgTjaCp2P493e5F2rCeWV89V4GMoiTj6Gzq3CmODjstDTst/1zfV2qvOMqHk/nVVDVorKJFfXQes4tSx0KhW+TdbIolD7GgNGUh30sIVNEmq1bh9F/4sITIu5s5IBspXNb8RnmGd5xEH9VYPRDpj4zIRYSPsxyM3BUGyCNlgXb18LkP2O4a/0cFE2DfjnTAh+pDb32Q8twDDUrXvjLDwQZbjlGHWHWQSHVUlQChe84t/7JGJELolDsQ0LQqketBBgm4qwmKEQOhlQRXFx30cHAQ+qodYpulbR+PnCRrbSRw3uE7SMSMHtDck13ZzpxPfBU2JhbfVqHQIDAQAB");
				}

				String pTmpStr;
				// The account id is optional, like the registration id. When it is present,
				// pTmpStr, the value read from the singleton, is sent to
				// GoogleAccountHashCallback.
				pTmpStr = s_pUInfoSingleton.getGoogleAccountId();
				if (!TextUtils.isEmpty(pTmpStr)) {
					AccessUtils.makeAccountIdRsa(
							pTmpStr,
							context,
							tAppConstant,
							hashedAccountId,
							encodedAccountId,
							pTmpStr,
							"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUgLyl1gjthC79tghBvbByILXCg0nYZ87AqALgna3Oi/ijAIHOmopFfK/OGfpLiAbm5K68QNKajmXSn1zHSYBPBvRHYinjkT+5p1m2FrolOAkCEXQghZKfNUwpMbsixO7kw4RR51iM/tM94eDwwzhs5wFAhltj/KoOBGdfizO1iwIDAQAB");
					UnityPlayer.UnitySendMessage(m_pGameObjectName,
							"GoogleAccountHashCallback", pTmpStr);
				}

				String pAuthenticationKey;
				// Combines the three hash/encoding pairs; missing parts are passed as empty
				// strings.
				pAuthenticationKey = AccessUtils.authenticationKey(
						hashedUnique.toString(), encodedUnique.toString(),
						hashedRegId.toString(), encodedRegId.toString(),
						hashedAccountId.toString(), encodedAccountId.toString());
				s_pUInfoSingleton.setAuthenticationKey(pAuthenticationKey);
				s_pAuthenticationKey = pAuthenticationKey;

			} catch (Exception e) {
				// On failure the key fields keep their earlier value (null on first use), and
				// because the guard flag is already set, nothing rebuilds them in this process.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Path fragment that marks a purchase URL; purchaseStart and purchaseCheck repeat the same
	 * literal, so the two must be changed together.
	 */
	public String getPurachaseStartURL() {
		return "/cshop/addCrystalAndroid?cointype=";
	}
	
	
	public boolean shouldOverrideUrlLoadingUnity(String urlStr) {
		boolean _shouldOverrideUrlLoading = true;
		
		if (urlStr.indexOf("unity:")!=-1) {
			// Every occurrence of "unity:" is removed; for example, "unity:open" sends "open" to
			// CallFromJS.
			String msg = urlStr.replace("unity:", "");
			UnityPlayer.UnitySendMessage(m_pGameObjectName, "CallFromJS", msg);
		} else if ( urlStr.indexOf(getPurachaseStartURL()) != -1 ) {
			if( urlStr.indexOf("check") == -1 ){
				purchaseStart(urlStr);
			}else{
				// Every "check" is removed before parsing; for example,
				// ".../cshop/addCrystalAndroid?cointype=gem1check" becomes product id "gem1" and
				// goes to purchaseCheck.
				urlStr = urlStr.replaceAll("check", "");
				purchaseCheck(urlStr);
			}
		} else if ( urlStr.startsWith("market://details?id=")) {
			Uri uri = Uri.parse(urlStr);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			s_pUnityActivity.startActivity(intent);
		} else if ( urlStr.startsWith("safari://url=") ) {
			String[] urif = urlStr.split("safari://url=");
			if( urif.length > 1 ){
				Uri uri = Uri.parse(urif[1]);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				s_pUnityActivity.startActivity(intent);
			} else {
				_shouldOverrideUrlLoading = false;
			}
		} else if ( !startMailer(urlStr, false)) {
			_shouldOverrideUrlLoading = false;
		}
		return _shouldOverrideUrlLoading;
	}
	
	/**
	 * Starts a purchase only when checkTheSurvival found no uncredited row. Everything after the
	 * marker becomes the product id: ".../cshop/addCrystalAndroid?cointype=gem100" gives "gem100",
	 * and any later query text stays in it.
	 */
	public void purchaseStart(String urlStr){
		try {
			if ( ! checkTheSurvival() ) {
				String productId 
					= urlStr.substring( urlStr.indexOf( "/cshop/addCrystalAndroid?cointype=" ) );
				productId 
					= productId.replace( "/cshop/addCrystalAndroid?cointype=", "" );
				
				// The old history id is "" rather than "0", so ConnectionConfirm takes the
				// new-purchase branch: it writes a placeholder row and starts the buy.
				new ConnectionConfirm(productId, "", "", "", "" , "", false).execute();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as purchaseStart, but ConnectionConfirm is told to start a check instead of a buy.
	 */
	public void purchaseCheck(String urlStr){
		try {
			if ( ! checkTheSurvival() ) {
				String productId = urlStr.substring( urlStr.indexOf( "/cshop/addCrystalAndroid?cointype=" ) );
				productId = productId.replace( "/cshop/addCrystalAndroid?cointype=", "" );
				
				new ConnectionConfirm(productId, "", "", "", "" , "" , true).execute();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called with false, so a non-mailto URL returns false. For mailto, literal "\n" pairs in the
	 * body become line separators and the body is prefixed with "(Android/<release>)".
	 */
	private boolean startMailer(String url, boolean _shouldOverrideUrlLoading) {
		if(url.startsWith("mailto:")) {
			String regex =  "(mailto:.*\\?)?(subject=.*\\&)?(body=.*$)?";
			HashMap<String,String> mailMap = MailUtils.analizeUrlMailto(url, regex);
			mailMap.put("body", mailMap.get("body").replace("\\n", System.getProperty("line.separator")));
            UtilsLog.printvLog("mail", "malladd = " + mailMap.get("address"));
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"+mailMap.get("address")));
            intent.putExtra(Intent.EXTRA_TEXT, "(Android/"+android.os.Build.VERSION.RELEASE+")"+ mailMap.get("body"));
            intent.putExtra(Intent.EXTRA_SUBJECT, mailMap.get("subject"));
            s_pUnityActivity.startActivity(intent);
            _shouldOverrideUrlLoading = true;
        }
		return _shouldOverrideUrlLoading;
	}

	/**
	 * Sends a purchase to /cshop/addCrystalAndroid. The first comma field of the reply picks what
	 * happens to the local accounting row and which message Unity gets.
	 */
	private class AddCoin extends AsyncTask<Void, Integer, String> {

		private String TAG = "# AddCoin.";

		private String mAddCoinProductId = "";
		private String mAddCoinPurchaseState = "";
		private String mAddCoinPurchaseTime = "";
		private String mAddCoinOrderId = "";
		private String mAddCoinHistoryId = "";
		private String mAddCoinSignedData = "";
		private String mAddCoinSignature = "";
		
		private AddCoin(String purchaseState, String productId, String purchaseTime, String orderId, String historyId,
				Context context, String signedData, String signature) {
            mAddCoinPurchaseState=purchaseState;
            mAddCoinProductId=productId;
            mAddCoinPurchaseTime=purchaseTime;
			mAddCoinOrderId=orderId;
			mAddCoinHistoryId=historyId;
			mAddCoinSignedData=signedData;
			mAddCoinSignature=signature;
        }

		@Override
        protected String doInBackground(Void... params) {
	        // The trust store uses the system CA certificates; any failure here is only printed.
	        SSLSocketFactory sf = null;
    		try {
    		    KeyStore trustStore = KeyStore.getInstance("AndroidCAStore");
    		    trustStore.load(null, null);
    		    sf = new SSLSocketFactory(trustStore);
    			} catch (KeyStoreException e1) {
    				e1.printStackTrace();
    			} catch (KeyManagementException e1) {
    				e1.printStackTrace();
    			} catch (UnrecoverableKeyException e1) {
    				e1.printStackTrace();
    			} catch (NoSuchAlgorithmException e1) {
    				e1.printStackTrace();
    			} catch (CertificateException e1) {
    				e1.printStackTrace();
    			} catch (IOException e1) {
    				e1.printStackTrace();
    			}

            // HTTP/1.1 with UTF-8 content; plain http uses port 80 and https uses port 443 with
            // the socket factory built above.
            HttpParams connectionParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(connectionParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(connectionParams, "UTF-8");
            
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(connectionParams, registry);
            
            // Seven form fields; purchaseState is always the "0" given by every caller shown.
            List<NameValuePair> nameValuePair = new ArrayList();
            nameValuePair.add(new BasicNameValuePair("productId", mAddCoinProductId));
            nameValuePair.add(new BasicNameValuePair("orderId", mAddCoinOrderId));
            nameValuePair.add(new BasicNameValuePair("purchaseTime", mAddCoinPurchaseTime));
            nameValuePair.add(new BasicNameValuePair("purchaseState", mAddCoinPurchaseState));
            nameValuePair.add(new BasicNameValuePair("historyId", mAddCoinHistoryId));
            nameValuePair.add(new BasicNameValuePair("signedData", mAddCoinSignedData));
            nameValuePair.add(new BasicNameValuePair("signature", mAddCoinSignature));
            
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, connectionParams);
            // The request carries the static user agent and authentication key, so
            // setAuthenticationKey must have succeeded before this runs.
            HttpParams httpParams = AccessUtils.makeHttpParams(httpClient, s_pUserAgent, s_pAuthenticationKey);
            return HttpUtil.httpPost(nameValuePair, httpParams, httpClient, UInfoSingleton.getBase_url()+"/cshop/addCrystalAndroid");
        }
		
		@Override
        protected void onPostExecute(String result) {
            // Reply codes: "0" or "4" credited, "1" server failure, "ERR001" network error, "2"
            // and "3" rejected. Any other code updates no row and sends nothing to Unity.
            String[] resultArray = result.split(",");
            
            // On a server or network failure the purchase data is kept so it can be resent. The
            // row with this history id is updated, or, if none matched, a new row is written with
            // history id "0".
            if(("1".equals(resultArray[0]) || "ERR001".equals(resultArray[0]))){
            	AccountingDBHelper helper = new AccountingDBHelper(s_pUnityActivity);
            	SQLiteDatabase db = helper.getWritableDatabase();
            	
            	int para = helper.accountingTableUpdate(db, mAddCoinHistoryId, mAddCoinProductId, mAddCoinPurchaseTime, mAddCoinOrderId, mAddCoinSignedData, mAddCoinSignature);
            	// The "0" history id written here is what the ConnectionConfirm method looks for
            	// to fetch a fresh id before resending.
            	if(para == 0){
            		helper.accountingTableWrite(db, "0", mAddCoinProductId, mAddCoinPurchaseTime, mAddCoinOrderId, mAddCoinSignedData, mAddCoinSignature);
            	}
            	if(db != null && db.isOpen() ){
            		db.close();
            		db = null;
            	}
            }
            
            // A credited purchase's row is deleted by history id; the success callback runs only
            // for a two-field reply, and the finish callback always gets "".
            if("0".equals(resultArray[0]) || "4".equals(resultArray[0])){
            	UtilsLog.printvLog(TAG + "onPostExecute", "ポイント付与完了");
            	
            	AccountingDBHelper helper = new AccountingDBHelper(s_pUnityActivity);
            	SQLiteDatabase db = helper.getWritableDatabase();

				Log.d(TAG + "onPostExecute", "mAddCoinHistoryId = " + mAddCoinHistoryId);
            	helper.accountingTableDelete(db, mAddCoinHistoryId);
            	
            	if(db != null && db.isOpen() ){
            		db.close();
            		db = null;
            	}
            	
            	// Example: a reply of "0,120" sends "120" to mSuccessName and then "" to
            	// mFinishName; "0" alone sends only the finish callback.
            	if (resultArray.length == 2) {
            		UnityPlayer.UnitySendMessage(m_pGameObjectName, mSuccessName, resultArray[1]);
					Log.d(TAG, String.format("Ltv Price[%s]", resultArray[1]));
            	}
            	UnityPlayer.UnitySendMessage(m_pGameObjectName, mFinishName, "");
            } else if("1".equals(resultArray[0])){
            	UtilsLog.printvLog(TAG + "onPostExecute", "ポイント付与失敗");
            	
            	// The row was kept above, so checkTheSurvival will offer this purchase again
            	// later.
            	UnityPlayer.UnitySendMessage(m_pGameObjectName, mFinishName, "ゲームサーバとの連動が\n正常に終了しませんでした\n後ほど連動処理を再度実行します(CODE:1003)");
            	
            }else if("ERR001".equals(resultArray[0])){
            	UtilsLog.printvLog(TAG + "onPostExecute", "ネットワークエラー");

            	UnityPlayer.UnitySendMessage(m_pGameObjectName, mFinishName, "ゲームサーバとの連動が\n正常に終了しませんでした\n後ほど連動処理を再度実行します(CODE:1002)");
            	
            }else if("2".equals(resultArray[0])){
            	// The row is deleted for a rejected purchase, so it is never resent, and the full
            	// purchase data is logged as an error.
            	AccountingDBHelper helper = new AccountingDBHelper(s_pUnityActivity);
            	SQLiteDatabase db = helper.getWritableDatabase();

				Log.d(TAG + "onPostExecute", "mAddCoinHistoryId = " + mAddCoinHistoryId);
            	helper.accountingTableDelete(db, mAddCoinHistoryId);
            	
            	if(db != null && db.isOpen() ){
            		db.close();
            		db = null;
            	}
            	

            	Log.e(TAG + "onPostExecute", "不正課金");
            	Log.e(TAG + "onPostExecute", "mProductId=" + mAddCoinProductId);
            	Log.e(TAG + "onPostExecute", "mOrderId=" + mAddCoinOrderId);
            	Log.e(TAG + "onPostExecute", "mPurchaseTime=" + mAddCoinPurchaseTime);
            	Log.e(TAG + "onPostExecute", "mHistoryId=" + mAddCoinHistoryId);
            	Log.e(TAG + "onPostExecute", "mAddCoinSignedData=" + mAddCoinSignedData);
            	Log.e(TAG + "onPostExecute", "mAddCoinSignature=" + mAddCoinSignature);

            	UnityPlayer.UnitySendMessage(m_pGameObjectName, mFinishName, "不正な課金が行われました。(CODE:1004)");
            	
            }else if ("3".equals(resultArray[0])) {
            	// Handled like code "2", but with the CODE:1005 message.
            	AccountingDBHelper helper = new AccountingDBHelper(s_pUnityActivity);
            	SQLiteDatabase db = helper.getWritableDatabase();

				Log.d(TAG + "onPostExecute", "mAddCoinHistoryId = " + mAddCoinHistoryId);
            	helper.accountingTableDelete(db, mAddCoinHistoryId);

            	if(db != null && db.isOpen() ){
            		db.close();
            		db = null;
            	}

            	Log.e(TAG + "onPostExecute", "不正課金が行われた可能性があります。");
            	Log.e(TAG + "onPostExecute", "mProductId=" + mAddCoinProductId);
            	Log.e(TAG + "onPostExecute", "mOrderId=" + mAddCoinOrderId);
            	Log.e(TAG + "onPostExecute", "mPurchaseTime=" + mAddCoinPurchaseTime);
            	Log.e(TAG + "onPostExecute", "mHistoryId=" + mAddCoinHistoryId);
            	Log.e(TAG + "onPostExecute", "mAddCoinSignedData=" + mAddCoinSignedData);
            	Log.e(TAG + "onPostExecute", "mAddCoinSignature=" + mAddCoinSignature);
            	
            	UnityPlayer.UnitySendMessage(m_pGameObjectName, mFinishName, "不正な課金が行われた可能性があります。サポートへお問い合わせください。(CODE:1005)");
            }
        }
    }
	
    class PurchaseActivity extends Activity {

    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    		Log.d("hogehoge", "PurchaseActivity onCreate");
    	}
    	
    	@Override
    	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    		Log.d("hogehoge", "PurchaseActivity onActivityResult");
  		
    	}
    	
    	
    	/**
    	 * Reports the package name cached from the Unity activity.
    	 */
    	public String getPackageName() {
    		return s_pPackageName;
    	}
    }
	
	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Asks the server to cancel a history id. The local row is deleted only on reply "0" or "1";
	 * on any other reply it stays, so checkTheSurvival sends the cancel again next time.
	 */
	private class CancelAndroid extends AsyncTask<Void, Integer, String> {
		private String TAG = "# CancelAndroid.";
		private String mCancelHistoryId = "";
		
		public CancelAndroid(String historyId) {
			Log.d("hogehoge","-------------CancelAndroid-------------");
			mCancelHistoryId = historyId;
		}
	
		@Override
		protected String doInBackground(Void... params) {
			UtilsLog.printvLog(TAG,"doInBackground Start");
	        SSLSocketFactory sf = null;
            try {
                KeyStore trustStore = KeyStore.getInstance("AndroidCAStore");
                trustStore.load(null, null);
                sf = new SSLSocketFactory(trustStore);
        		} catch (KeyStoreException e1) {
        			e1.printStackTrace();
        		} catch (KeyManagementException e1) {
        			e1.printStackTrace();
        		} catch (UnrecoverableKeyException e1) {
        			e1.printStackTrace();
        		} catch (NoSuchAlgorithmException e1) {
        			e1.printStackTrace();
        		} catch (CertificateException e1) {
        			e1.printStackTrace();
        		} catch (IOException e1) {
        			e1.printStackTrace();
        		}

            HttpParams connectionParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(connectionParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(connectionParams, "UTF-8");
            
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(connectionParams, registry);
            
            List<NameValuePair> nameValuePair = new ArrayList();
            // The history id is the only field sent.
            nameValuePair.add(new BasicNameValuePair("historyId", mCancelHistoryId));
            
			DefaultHttpClient httpClient = new DefaultHttpClient(ccm, connectionParams);
			HttpParams httpParams = AccessUtils.makeHttpParams(httpClient, s_pUserAgent, s_pAuthenticationKey);
			return HttpUtil.httpPost(nameValuePair, httpParams, httpClient, UInfoSingleton.getBase_url()+"/cshop/cancelAndroid");
		}
		
		@Override
        protected void onPostExecute(String result) {
            if ("0".equals(result) || "1".equals(result)) {
            	AccountingDBHelper helper = new AccountingDBHelper(s_pUnityActivity);
            	SQLiteDatabase db = helper.getWritableDatabase();
            	
            	helper.accountingTableDelete(db, mCancelHistoryId);
            	if (db != null && db.isOpen()) {
            		db.close();
            		db = null;
            	}
            	
            	UtilsLog.printvLog(TAG + "onPostExecute()", "HistoryIdの削除成功");
            } else if ("ERR001".equals(result)) {
            	UtilsLog.printvLog(TAG + "onPostExecute()", "historyIdの削除失敗");
            } else {
            	
            	UtilsLog.printvLog(TAG +  "onPostExecute()", "historyIdの削除失敗");
            }
        }
	}

    /**
     * Only productId is sent. The purchase fields given to the constructor are carried through to
     * onPostExecute, where the reply "status,historyId" decides between a resend, a new buy or
     * check, or an error message.
     */
    private class ConnectionConfirm extends AsyncTask<Void, Integer, String>{
		private String TAG = "# ConnectionConfirm.";
		private String mConnectProductId = "";
		private String mConnectPurchaseTime = "";
		private String mConnectOrderId = "";
		private String mConnectHistoryId = "";
		private String mConnectOldHistoryId = "";
		private String mConnectSignedData = "";
		private String mConnectSignature = "";
		private boolean mIsCheckRequest = false;
		
		public ConnectionConfirm(String productId, String purchaseTime, String orderId, String historyId, String signedData, String signature, boolean isCheckRequest) {
			mConnectProductId=productId;
			mConnectPurchaseTime=purchaseTime;
			mConnectOrderId=orderId;
			// The caller's history id is kept apart from mConnectHistoryId, which onPostExecute
			// fills in from the reply.
			mConnectOldHistoryId=historyId;
			mConnectSignedData = signedData;
			mConnectSignature = signature;
			mIsCheckRequest = isCheckRequest;
		}
		
        @Override
        protected String doInBackground(Void... params) {
	        SSLSocketFactory sf = null;
    		try {
    			KeyStore trustStore = KeyStore.getInstance("AndroidCAStore");
                trustStore.load(null, null);
                sf = new SSLSocketFactory(trustStore);
        		} catch (KeyStoreException e1) {
        			e1.printStackTrace();
        		} catch (KeyManagementException e1) {
        			e1.printStackTrace();
        		} catch (UnrecoverableKeyException e1) {
        			e1.printStackTrace();
        		} catch (NoSuchAlgorithmException e1) {
        			e1.printStackTrace();
        		} catch (CertificateException e1) {
        			e1.printStackTrace();
        		} catch (IOException e1) {
        			e1.printStackTrace();
        		}

            HttpParams connectionParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(connectionParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(connectionParams, "UTF-8");
            
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(connectionParams, registry);
            
            UtilsLog.printvLog(TAG,"doInBackground Start");
            List<NameValuePair> nameValuePair = new ArrayList();
            nameValuePair.add(new BasicNameValuePair("productId", mConnectProductId));
            
            DefaultHttpClient httpClient = new DefaultHttpClient(ccm, connectionParams);
            HttpParams httpParams = AccessUtils.makeHttpParams(httpClient, s_pUserAgent, s_pAuthenticationKey);
    		String url = UInfoSingleton.getBase_url()+"/cshop/connectConfirmAndroid";
            return HttpUtil.httpPost(nameValuePair, httpParams, httpClient, UInfoSingleton.getBase_url()+"/cshop/connectConfirmAndroid");
        }
        
        @Override
        protected void onPostExecute(String result) {
            // Example: reply "0,12345" stores "12345" in mHistoryId and in the "historyId"
            // preferences for onCancel; this happens for any two-field reply, including status
            // "1".
            if (!"ERR001".equals(result)) {
                String[] resultArray = result.split(",");

                // A reply other than ERR001 that does not split into exactly two fields gets
                // CODE:1007; a status other than "0" or "1" sends nothing.
                if (resultArray.length == 2) {
					String status = resultArray[0];
					mConnectHistoryId = resultArray[1];
					
					mHistoryId = mConnectHistoryId;
            		SharedPreferences pref = s_pUnityActivity.getSharedPreferences("historyId", Context.MODE_PRIVATE);
            		SharedPreferences.Editor e = pref.edit();
            		e.putString("historyId", mHistoryId);
            		e.commit();
            		
                	if ("0".equals(status)) {
	                    // Resend path: the row saved with history id "0" for this product is given
	                    // the new id, and AddCoin is started with it whatever the updated row
	                    // count was.
	                    if ("0".equals(mConnectOldHistoryId)) {
	                    	AccountingDBHelper helper = new AccountingDBHelper(s_pUnityActivity);
	    	            	SQLiteDatabase db = helper.getWritableDatabase();
	    	            	
	    	            	// Only a count of exactly 1 is logged as success; the flow carries on
	    	            	// in either case.
	    	            	int para = helper.accountingTableHistoryIdUpdate(db, mConnectHistoryId, mConnectProductId);
	    	            	if (1 == para) {
	    	            		UtilsLog.printvLog(TAG, "更新成功");
	    	            		Log.d("hogehoge", "更新成功");
	    	            	} else {
	    	            		UtilsLog.printvLog(TAG, "更新失敗");
	    	            		Log.d("hogehoge", "更新失敗");
	    	            	}
	                    	if(db != null && db.isOpen() ){
	                    		db.close();
	                    		db = null;
	                    	}
	    	            	
	    	            	Log.d("hogehoge", "AddCoin");
	    	            	new AddCoin("0", mConnectProductId, mConnectPurchaseTime, mConnectOrderId, mConnectHistoryId, s_pUnityActivity, mConnectSignedData , mConnectSignature).execute();
	                    } else {
	                    	AccountingDBHelper helper = new AccountingDBHelper(s_pUnityActivity);
	    	            	SQLiteDatabase db = helper.getWritableDatabase();
	    	            	
	    	            	// Placeholder row holding only the new history id. If the buy never
	    	            	// completes, checkTheSurvival finds it and sends a cancel.
	    	            	helper.accountingTableWrite(db, mConnectHistoryId, "", "", "", "", "");
	                    	if(db != null && db.isOpen() ){
	                    		db.close();
	                    		db = null;
	                    	}
	                    	
	                    	Log.d("hogehoge", "checkBillingSupported");
	                    	
	                    	// If billing is not supported, Unity gets a failure message, and the
	                    	// placeholder row stays until checkTheSurvival cancels it.
	                    	if (checkBillingSupported()) { 

	                    		if (!mIsCheckRequest) {
	                    		
	                    		// The new history id goes to the wrapper as the second argument;
	                    		// onPurchase later reads the developer payload as the history id.
	                    		requestPurchase(mConnectProductId, mConnectHistoryId);
	                    		} else {
	                    		
	                    		requestCheck(mConnectProductId, mConnectHistoryId);
	                    		}
	                    	} else {
	                    		Log.d("hogehoge", "お使いのマーケットアプリはアプリ内課金をサポートしておりません。");
	                    		UnityPlayer.UnitySendMessage(m_pGameObjectName, mFinishName, "課金処理失敗");
	                    	}
	                    }
                	} else if ("1".equals(status)) {
	                    UnityPlayer.UnitySendMessage(m_pGameObjectName, mFinishName, "アイテム情報が取得できませんでした。\n時間を置いてから再度お試しください(CODE:1001)");
                	}
                } else {
                	
                	Log.e(TAG+"DoLoginTask", "ネットワークエラー");
                	UnityPlayer.UnitySendMessage(m_pGameObjectName, mFinishName, "アイテム情報が取得できませんでした。\n時間を置いてから再度お試しください(CODE:1007)");
                }
            } else {
            	Log.e(TAG+"DoLoginTask", "ネットワークエラー");
            	
            	UnityPlayer.UnitySendMessage(m_pGameObjectName, mFinishName, "アイテム情報が取得できませんでした。\n時間を置いてから再度お試しください(CODE:1002)");
            }
        }
    }
    

}
