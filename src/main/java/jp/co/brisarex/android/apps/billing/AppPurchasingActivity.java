/*
 * Connects the Amazon in-app purchasing SDK to a host Activity and a WebViewPluginListener,
 * tracking each purchase in a local accounting table. billing_init must run first: it creates the
 * observer that calls back into this object, registers it with PurchasingManager, and creates
 * mDBHelper, which every other method uses. billing_start issues a purchase and stores its request
 * id; purchase callbacks find that row by request id, set res_flg to 1 or 2, then call
 * checkResponseSend to report rows to the listener. Each database step opens a writable database
 * and closes it in finally.
 */
package jp.co.brisarex.android.apps.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.brisarex.android.billing.LogUtils;
import jp.co.brisarex.android.libs.UtilsLog;

/**
 * Acts as the observer's listener: the SDK response handlers below update the accounting table and
 * forward results through mListener.
 */
public class AppPurchasingActivity implements AppPurchasingObserverListener{
	
	/**
	 * DIALOG_CANNOT_CONNECT_ID : onShowDialog()時にDialogを選択するのに使用する
	 */
	protected static final int DIALOG_CANNOT_CONNECT_ID = 1;

	/**
	 * DIALOG_BILLING_NOT_SUPPORTED_ID : onShowDialog()時にDialogを選択するのに使用する
	 */
	protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	/**
	 * Null until billing_init runs, so checkBillingSupported, restoreTransactions and getUserId
	 * must not be called before it.
	 */
	private AppPurchasingObserver mAppPurchasingObserver;
	
	//DB項目
	/**
	 * mDBHelper : DB
	 */
	protected AppPurchasingDBHelper mDBHelper;
	
	/**
	 * DB_INITIALIZED : DB
	 */
	protected static final String DB_INITIALIZED = "db_initialized";
	
	private Activity mActivity;
	private WebViewPluginListener mListener;
	
	
	public AppPurchasingActivity(Activity pActivity,WebViewPluginListener pListener){
		mActivity = pActivity;
		mListener = pListener;
	}
	
	/**
	 * 課金チェックメソッド<br>
	 * 
	 * AppPurchasingObserverからUserIDを取得できる場合に、<br>
	 * amazon在APIが正常に動いているものとし、<br>
	 * 課金実行可とする。<br>
	 * 
	 * @return boolean 課金可:true / 課金不可:false
	 */
	public boolean checkBillingSupported() {
		UtilsLog.printdLog("InAppPurchasing", "In App Purchasing UserId = " + mAppPurchasingObserver.getUserId());
		// Only an empty string counts as unsupported; any other user id returned by the observer
		// enables billing.
		if ("".equals(mAppPurchasingObserver.getUserId())) {
			//UserIdが空の場合、課金不可とする。
			return false;
		} else {
			//UserIdが取得できた場合のみ、amazon課金APIが正常に動いているとみなし、課金可とする。
			return true;
		}
	}
	
	/**
	 * Same as billing_start; kept for callers within the package or subclasses.
	 */
	protected void requestPurchase(String pId, String pGet_num){
		billing_start(pId, pGet_num);
	}
	
	/**
	 * Requests purchase updates from the <code>PurchasingManager</code>, starting
	 * from the offset stored for the current user, so that outstanding
	 * transactions can be restored.
	 */
	public void restoreTransactions() {
		// The offset comes from the observer for the current user id, so updates start from where
		// that user's last request left off.
		PurchasingManager.initiatePurchaseUpdatesRequest(
				mAppPurchasingObserver.getUserOffset(mAppPurchasingObserver.getUserId()));
	}
	
	/**
	 * Calls the <code>restoreTransactions</code> method if the local data store has
	 * not already been initialized.
	 */
	protected void restoreDatabase() {
		// Reads the Activity's private preferences; DB_INITIALIZED defaults to false, so a fresh
		// install always requests purchase updates.
		SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		
		if (!initialized) {
			restoreTransactions();
		}
	}
	
	/** 課金エラー時に表示するダイアログ */
	private Dialog createDialog(int pTitle, int pMsg) {
		String url = "";
		LogUtils.printLog(url);
		final Uri helpUri = Uri.parse(url);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// OK only dismisses; NO opens helpUri with ACTION_VIEW through the Activity.
		// setCancelable(false) forces the user to choose one of them.
		builder.setTitle(pTitle)
			.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(pMsg)
			.setCancelable(false)
			.setPositiveButton("OK", null)
			.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent intent =
						new Intent(Intent.ACTION_VIEW, helpUri);
					mActivity.startActivity(intent);
				}
			}
			);
		return builder.create();
	}
	
	/** 
	 * 文字列中の%lang%と%region%を端末の言語と地域に置換する。<br> 
	 */
	private String replaceLanguageAndRegion(String str) {
	    // Substitute locale language and region if present in the string
	    if (str.contains("%lang%") || str.contains("%region%")) {
	        // Example: with the default locale ja_JP, "help_%lang%_%region%" becomes "help_ja_jp",
	        // since both parts are lowercased.
	        Locale locale = Locale.getDefault();
	        str = str.replace("%lang%", locale.getLanguage().toLowerCase());
	        str = str.replace("%region%", locale.getCountry().toLowerCase());
	    }
	    return str;
	}
	
	/**
	 * Amazon Appstore SDKの初期化処理。
	 * Activityのonstart()か
	 * ViewのgetWindow().setCallback(this)で呼び出してください。
	 */
	public void billing_init(){
		// Create a new observer for responses from the Amazon
		// Appstore SDK service.
		mAppPurchasingObserver = new AppPurchasingObserver(mActivity, this);
		// Register an AppPurchasingObserver with the PurchasingManager to begin
		// receiving notifications from the appstore about in-app
		// purchases available for sale in the application.
		PurchasingManager.registerObserver(mAppPurchasingObserver);
		
		//DB取得
		mDBHelper = new AppPurchasingDBHelper(mActivity);
	}
	
	/**
	 * 購入開始処理
	 * 
	 * AppPurchasingActivityを使うActivity/Viewから呼び出す。
	 * Amazonの購入処理initiatePurchaseRequestに引数を渡し、
	 * レスポンスのRequestIdをDBに保存する。
	 * 
	 * @param  pId
	 * 					String
	 * 					コインパック識別IDが渡されます。<br>
	 * @param  pGet_num
	 * 					String
	 * 					RequestIdと共にDBに保存される値<br>
	 */
	public void billing_start(String pId, String pGet_num){
		//SQLライト書き込み用
    	SQLiteDatabase dbw = null;
    	
        // The request id is returned right away, before any response arrives; it is the key the
        // purchase callbacks later use to find this row. The request is issued before the database
        // is opened, so if the write fails, onDBError is reported while the purchase is already
        // under way.
        String RequestId = PurchasingManager.initiatePurchaseRequest(pId);
		try {
            //DB取得
        	dbw = mDBHelper.getWritableDatabase();
        	
            // Stores only the request id and pGet_num; the remaining columns stay null until
            // onPurchaseResponseSuccess fills them in.
            mDBHelper.accountingTableUpdate(dbw, RequestId, pGet_num, null, null, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            mListener.onDBError();
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onDBError();
        } finally {
            // dbw is null if getWritableDatabase threw, so close is skipped in that case.
            if (dbw != null) {
                dbw.close();
            }
        }
	}
	
	/**
	 * @return mAppPurchasingObserver.getUserId()を返す。
	 */
	public String getUserId(){
		return mAppPurchasingObserver.getUserId();
	}
	
	/**
	 * AmazonSDKから処理完了の通知を受け取るActivityの拡張<br>
	 * checkResponseSend()送信レスポンスを返却します。<br>
	 * 取得内容について咀嚼はここでは行わず、以後のメソッドで行う。<br>
	 * Amazon API購入結果のレスポンス返却処理。
	 */
	public interface WebViewPluginListener {
		
		/**
		 * 正常イベントメソッド
		 * @param transaction 課金履歴
		 */
		public void onConnectionConfirm(AppPurchasingDBHelper.AccountingTableBean transaction);
		
		/**
		 * コイン付与の通知を返すメソッドです。<br>
		 * @param transaction
		 * 		課金履歴
		 */
		public void onAddCoin(AppPurchasingDBHelper.AccountingTableBean transaction);
		
		/**
		 * 失敗イベントメソッド
		 * @param transaction 課金履歴
		 */
		public void onCancelCoin(AppPurchasingDBHelper.AccountingTableBean transaction);
		
		/**
		 * 課金アクセスエラー
		 */
		public void onDBError();
	}
	
	/**
	 * Responseレシーバーメソッド<br>
	 * 
	 * PurchaseResponseを受け取り、レシート情報でDBを更新し、
	 * res_flgを「１」にしてレスポンスを送信する。
	 * 
	 * AppPurchasingObserverListenerの実装メソッド。
	 */
	@Override
	public void onPurchaseResponseSuccess(PurchaseResponse pPurchaseResponse) {
		//SQLライト書き込み用
    	SQLiteDatabase dbw = null;

		// Any failure, SQLite or otherwise, is reported through onDBError instead of reaching the
		// SDK callback thread.
		try {
            //DB取得
        	dbw = mDBHelper.getWritableDatabase();

        	//マーケット自体のrequestIdやtokenをUPDATEしている
			mDBHelper.accountingTableUpdate_RequestId(
					dbw, 
					pPurchaseResponse.getRequestId(), 
					null, 
					pPurchaseResponse.getReceipt().getSku(), 
					pPurchaseResponse.getReceipt().getItemType().name(),
					pPurchaseResponse.getReceipt().getPurchaseToken(),
					pPurchaseResponse.getUserId(),
					null);
			
			mDBHelper.accountingTableRead(dbw);
			// Setting res_flg to 1 after the receipt data is written means checkResponseSend sees
			// a complete row when it reports it.
			mDBHelper.accountingTableFlgUpdate_RequestId(dbw, pPurchaseResponse.getRequestId(), "1");
			
			//コイン付与Apiを呼ぶ
			checkResponseSend();
        } catch (SQLiteException e) {
            e.printStackTrace();
            mListener.onDBError();
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onDBError();
        } finally {
            if (dbw != null) {
                dbw.close();
            }
        }
	}

	/**
	 * 購入済みが通知された時のメソッド。<br>
	 * 
	 * res_flgを「１」にして、DBを更新し
	 * レスポンスを送信する。
	 * 
	 * AppPurchasingObserverListenerの実装メソッド。
	 * 
	 * @param pPurchaseResponse
	 *            request_idを取得するPurchaseResponse<br>
	 */
	@Override
	public void onPurchaseResponseAlreadyEntitled(PurchaseResponse pPurchaseResponse) {
		//SQLライト書き込み用
    	SQLiteDatabase db = null;
		
		// Only SQLiteException is caught here, so other exceptions propagate to the caller, unlike
		// in onPurchaseResponseSuccess.
		try {
            //DB取得
        	db = mDBHelper.getWritableDatabase();
			// An item already owned is marked granted like a successful purchase, so the listener
			// can still be notified about it.
			mDBHelper.accountingTableFlgUpdate_RequestId(db, pPurchaseResponse.getRequestId(), "1");
			checkResponseSend();
		} catch (SQLiteException e) {
            e.printStackTrace();
            mListener.onDBError();
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}	

	/**
	 * 課金処理に対する失敗時のメソッド。<br>
	 * 
	 * res_flgを「２」にして、DBを更新し
	 * レスポンスを送信する。
	 * 
	 * AppPurchasingObserverListenerの実装メソッド。
	 * 
	 * @param pPurchaseResponse
	 * 				request_idを取得するPurchaseResponse<br>
	 */
	@Override
	public void onPurchaseResponseFailed(PurchaseResponse pPurchaseResponse) {
		//SQLライト書き込み用
    	SQLiteDatabase db = null;
		
		try {
            //DB取得
        	db = mDBHelper.getWritableDatabase();
			// Flag 2 makes checkResponseSend report this row through onCancelCoin.
			mDBHelper.accountingTableFlgUpdate_RequestId(db, pPurchaseResponse.getRequestId(), "2");
			checkResponseSend();
		} catch (SQLiteException e) {
            e.printStackTrace();
            mListener.onDBError();
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}
	
	/**
	 * AppPurchasingObserverListenerの実装メソッド。処理なし。
	 */
	@Override
	public void onPurchaseUpdatesResponseSuccess(Receipt pReceipt) {
		
		
	}

	/**
	 * AppPurchasingObserverListenerの実装メソッド。処理なし。
	 */
	@Override
	public void onPurchaseUpdatesResponseSuccessRevokedSku(String pSku_str) {
		
	}

	/**
	 * AppPurchasingObserverListenerの実装メソッド。処理なし。
	 */
	@Override
	public void onPurchaseUpdatesResponseFailed(PurchaseUpdatesResponse pPurchaseUpdatesResponse) {
		
	}
	
	/**
	 * DBの課金履歴を読み出し、res_flgに応じて
	 * コール先に通知する。<br>
	 * 「１」: 履歴IDが未記入ならonConnectionConfirm、記入済みならonAddCoin<br>
	 * 「２」: onCancelCoin<br>
	 */
	public void checkResponseSend() {
		//SQLライト書き込み用
    	SQLiteDatabase db = null;

		try {
            //DB取得
        	db = mDBHelper.getWritableDatabase();
			List<AppPurchasingDBHelper.AccountingTableBean> Accountings = mDBHelper.accountingTableRead(db);
			AppPurchasingDBHelper.AccountingTableBean Accounting;
			// Walks every row that accountingTableRead returns, not only the one just updated, so
			// a row can be reported on more than one call.
			for (final Iterator<AppPurchasingDBHelper.AccountingTableBean> i = Accountings.iterator(); i.hasNext(); ) {
				Accounting = i.next();

				// A null res_flg throws here and ends up in the generic catch, which reports
				// onDBError.
				if(Accounting.getRes_flg().equals("1")){
					//トランザクション識別番号が未記入の時
					//受注確認
					if(TextUtils.isEmpty(Accounting.getHistoryId())){
						mListener.onConnectionConfirm(Accounting);
					//コイン付与Api
					}else{
						mListener.onAddCoin(Accounting);
					}
				}else if(Accounting.getRes_flg().equals("2")){
					//失敗
					mListener.onCancelCoin(Accounting);
				}else if(Accounting.getRes_flg().equals("0")){
					//請求中
				}
			}
		} catch (SQLiteException e) {
            // A failure while reading stops the loop, so rows after the failing one are not
            // reported on this call.
            e.printStackTrace();
            mListener.onDBError();
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onDBError();
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}

	/**
	 * User id results are not handled here; checkBillingSupported reads the id from the observer
	 * instead.
	 */
	@Override
	public void onGetUserIdResponseSuccessful(String pUserId, String pRequest_id) {
		
	}
	
	@Override
	public void onGetUserIdResponseFailed(String pRequestId) {
		
	}
		
	/**
	 * Item data responses, including unavailable SKUs, are ignored by this class.
	 */
	@Override
	public void onItemDataResponseSuccessfulWithUnavailableSkus(Set<String> pUnavailableSkus){
		
	}

	@Override
	public void onItemDataResponseSuccessful(Map<String, Item> pItemData){
		
	}

	@Override
	public void onItemDataResponseFailed(String pRequestId){
		
	}
}
