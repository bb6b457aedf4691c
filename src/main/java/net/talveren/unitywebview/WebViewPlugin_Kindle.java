/*
 * Connects the web view plugin to a store billing helper and runs a purchase handshake with the
 * game server over HTTP POST. purchaseStart first checks the local accounting database for
 * purchases whose coins were never granted. If there are none, it takes the sku from the shop URL
 * and runs ConnectionConfirm. That task gets a server history id and records it, then either
 * starts the store purchase or, for a pending row whose history id is "0", runs AddCoin. AddCoin
 * asks the server to grant coins and deletes the row unless the answer is "1" or "ERR001", and
 * CancelAndroid removes a row once the server accepts a cancel; all three tasks post in
 * doInBackground and touch the database or show dialogs only in onPostExecute.
 */
package net.talveren.unitywebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.mellelia.common.HttpUtil;
import com.mellelia.common.UInfoSingleton;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.brisarex.android.apps.billing.AppPurchasingActivity;
import jp.co.brisarex.android.apps.billing.AppPurchasingDBHelper;
import jp.co.brisarex.android.apps.billing.AppPurchasingDBHelper.AccountingTableBean;
import jp.co.brisarex.android.apps.billing.AppPurchasingObserverListener;
import jp.co.brisarex.android.libs.AccessUtils;
import jp.co.brisarex.android.libs.UtilsLog;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

/**
 * Serves both as the plugin Unity calls and as the listener AppPurchasingActivity reports to, so
 * billing_* calls flow down into mAppPurchasing and stored-row callbacks flow back into the three
 * server tasks.
 */
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.FROYO)
public class WebViewPlugin_Kindle extends WebViewPlugin  implements AppPurchasingObserverListener, AppPurchasingActivity.WebViewPluginListener
{

	/**
	 * Billing helper created in Init with this object as its listener; every billing_* method and
	 * checkBillingSupported dereference it, so they must not run before Init.
	 */
	protected AppPurchasingActivity  mAppPurchasing ;
	/**
	 * Latest history id from a two-part ConnectionConfirm reply; the same value is also committed
	 * under the "historyId" key of the "historyId" preferences file.
	 */
	private String mHistoryId;

	@Override
	public void Init(final String gameObject, final String  baseUrl) {
		
		// The helper is built from Unity's current Activity before super.Init runs, so
		// mAppPurchasing is already non-null by the time the base initialisation returns.
		Activity activity = UnityPlayer.currentActivity;
		mAppPurchasing = new AppPurchasingActivity( activity, this );

		UtilsLog.printdLog("WebViewPlugin_Kindle", "Init") ;
		
		super.Init(gameObject, baseUrl);
	}

	/**
	 * Does nothing: this plugin releases no billing state when billing finishes.
	 */
	@Override
	public void billing_finish() {
	}

	@Override
	public String getPurachaseStartURL(){
		// Path prefix of shop URLs that start a purchase; purchaseStart cuts the sku out of the
		// URL using this same text, so the two must stay equal.
		return "/cshop/addCrystalKindle?cointype=";
	}

	@Override
	public void billing_init()
	{
		// Delegates to the helper, which was given this object as listener, so its results arrive
		// through the callback methods below.
		mAppPurchasing.billing_init();
	}
	
	@Override
	public void billing_start(final String itemId, final String historyId)
	{
		mAppPurchasing.billing_start(itemId, historyId);
	}
	
	@Override
	public void restoreTransactions()
	{
		mAppPurchasing.restoreTransactions();
	}

	// Amazon Appstore for Android アプリ内課金がサポートがの可否を問い合わせる
	@Override
	public boolean checkBillingSupported()
	{
		// ConnectionConfirm calls this to choose between requesting a purchase and showing a
		// failure dialog.
		return mAppPurchasing.checkBillingSupported();
	}
	
	@Override
	public boolean checkTheSurvival() {
		// Scans every stored accounting row and returns true if at least one has res_flg "1"; one
		// dialog is opened per such row, so three pending rows give three dialogs.
		boolean receiptInformation = false;
		String historyId = "0";
		String sku = "";
		String purchaseToken = "";
		String resFlg = "";

		Activity activity = UnityPlayer.currentActivity;
		AppPurchasingDBHelper appPurchasingDBHelper = new AppPurchasingDBHelper(activity);
		// Opened for writing although only read here; the finally block closes it whether or not
		// the read throws.
		SQLiteDatabase db = appPurchasingDBHelper.getWritableDatabase();

		// 非未読データの存在確認
		List<AccountingTableBean> allAccountingList = new ArrayList<AccountingTableBean>();

		try {
			// A failed read is only printed; the list then stays the empty one created above, so
			// the method returns false.
			allAccountingList = appPurchasingDBHelper.accountingTableRead(db);

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		// A null result is treated like an empty table.
		if (allAccountingList != null) {
			for (AccountingTableBean data : allAccountingList) {
				// These variables only feed the dialog call in the same iteration; after the loop
				// they hold the last row and are unused.
				historyId = data.getHistoryId();
				sku = data.getSku();
				purchaseToken = data.getPurchaseToken();
				resFlg = data.getRes_flg();

				// Only the exact string "1" counts; a null, empty or any other flag is skipped.
				if (!TextUtils.isEmpty(resFlg) && resFlg.equals("1")) {
					UtilsLog.printvLog("onPageStarted", "ポイント未付与あり");
					receiptInformation = true;

					// アカウティングダイアログ表示
					accountingDialog(sku, purchaseToken, historyId);
				}
			}
			return receiptInformation;
		}
		return receiptInformation;
	}

	/**
	 * ダイアログ処理
	 */
	private void accountingDialog(String sku, String purchaseToken, String historyId) {

		// Copied into finals so the click listener can read them after this method has returned.
		final String mSku = sku;
		final String mPurchaseToken = purchaseToken;
		final String mHistoryId = historyId;

		Activity activity = UnityPlayer.currentActivity;

		new AlertDialog.Builder(activity)
		.setMessage("ゲームサーバーから付与されていないコインが存在します。\nコインの受け取りを開始しますか？")
		.setPositiveButton("はい",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// A history id of "0" goes through ConnectionConfirm, which gets a fresh
						// id, writes it into the row by sku and then runs AddCoin; any other id
						// goes straight to AddCoin with purchase state "0".
						if("0".equals(mHistoryId)) {
							new ConnectionConfirm(mSku, mPurchaseToken, mHistoryId).execute();
						} else {
							new AddCoin("0", mSku, mPurchaseToken,mHistoryId, activity).execute();
						}

					}
				})
		.setNegativeButton("いいえ",
				new DialogInterface.OnClickListener() {
					// Declining leaves the row untouched, so the same dialog appears again on the
					// next checkTheSurvival call.
					public void onClick(DialogInterface dialog, int whichButton){
						return;
					}})
		.show();
	}

	/**
	 * 購入スタート
	 *
	 * @param url 決済する場所のURL
	 */
	@Override
	public void purchaseStart(final String url){

		// A pending ungranted purchase blocks a new one: when checkTheSurvival finds any, only its
		// dialogs are shown and url is ignored.
		if(!checkTheSurvival()) {
			//残っているポイントが無い場合は、コインを追加
			String addCoin = "/cshop/addCrystalKindle?cointype=";

			// Example: for a url ending in "/cshop/addCrystalKindle?cointype=coin100" the
			// substring starts at the path and the replace leaves "coin100". url must contain the
			// prefix; otherwise indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			String purchaseRequestId = url.substring(url.indexOf(addCoin));
			purchaseRequestId = purchaseRequestId.replace(addCoin, "");
			// The history id passed here is not "0", so ConnectionConfirm takes its new-purchase
			// branch, writing a fresh row and requesting the purchase.
			new ConnectionConfirm(purchaseRequestId, "", "").execute();
		}
	}

	// 以下コールバック
	@Override
	public void onGetUserIdResponseSuccessful(final String userId, String requestId) {}

	@Override
	public void onGetUserIdResponseFailed(String requestId) {}

	/**
	 * This class acts on none of these store events; the stored-row callbacks further down are the
	 * ones that start server work.
	 */
	@Override
	public void onItemDataResponseSuccessfulWithUnavailableSkus(Set<String> unavailableSkus) {
	}

	// 商品情報を得成功
	@Override
	public void onItemDataResponseSuccessful(Map<String, Item> items) {
	}

	@Override
	public void onItemDataResponseFailed(String requestId) {
	}

	// 購入要求のレスポンスを受け取った
	@Override
	public void onPurchaseResponseSuccess(PurchaseResponse purchaseRes) {
	}
	@Override
	public void onPurchaseResponseAlreadyEntitled(PurchaseResponse purchaseRes) {
	}

	@Override
	public void onPurchaseResponseFailed(PurchaseResponse purchaseRes) {
	}

	@Override
	public void onPurchaseUpdatesResponseSuccess(Receipt receipt){
	}

	@Override
	public void onPurchaseUpdatesResponseSuccessRevokedSku(String revokedSku) {

	}

	// 購入の更新情報を受け取った 失敗
	@Override
	public void onPurchaseUpdatesResponseFailed(PurchaseUpdatesResponse cancelRes) {
	}

	/***
	 * 決済確認コネクション
	 * @param data
	 */
	@Override
	public void onConnectionConfirm(AccountingTableBean data) {
		// Re-runs the confirm step for a stored row; a row history id of "0" ends in AddCoin, any
		// other value writes a new row and requests a purchase again.
		new ConnectionConfirm(data.getSku(), data.getPurchaseToken(), data.getHistoryId()).execute();
	}
	/***
	 * コイン追加コネクション
	 * @param data
	 */
	@Override
	public void onAddCoin(AccountingTableBean data) {
		// Grants coins for a stored row with purchase state "0", the same state accountingDialog
		// and ConnectionConfirm use.
		new AddCoin("0", data.getSku(), data.getPurchaseToken(), data.getHistoryId(), UnityPlayer.currentActivity).execute();
	}
	/***
	 * 決済キャンセルコネクション
	 * @param data
	 */
	@Override
	public void onCancelCoin(AccountingTableBean data) {
		// Only the history id is sent; the row is deleted once the server answers "0".
		new CancelAndroid(data.getHistoryId()).execute();
	}

	/**
	 * DB未読データ取得エラー
	 */
	@Override
	public void onDBError() {}

	/**
	 * Kindle用の　ポイント処理を追加する
	 */
	private class AddCoin extends AsyncTask<Void, Integer, String>{

		/**
		 * Log prefix for the task that posts one purchase to the coin-grant endpoint and settles
		 * the local row from the reply.
		 */
		private String TAG="# AddCoin.";
		
		// 引数
		private String mAddCoinSku = "";
		/**
		 * Sent as purchaseState; every caller in this class passes "0".
		 */
		private String mAddCoinPurchaseState = "";
		private String mAddCoinPurchaseToken = "";
		private String mAddCoinHistoryId = "";
		
		/**
		 * コンストラクタ
		 * @param addcoinPurchaseState
		 * @param addcoinSku
		 * @param addcoinPurchaseToken
		 * @param addcoinHistoryId
		 * @param context
		 */
		private AddCoin(String addcoinPurchaseState, String addcoinSku, String addcoinPurchaseToken, String addcoinHistoryId, Context context) {
			this.mAddCoinPurchaseState = addcoinPurchaseState;
			this.mAddCoinSku = addcoinSku;
			this.mAddCoinPurchaseToken = addcoinPurchaseToken;
			this.mAddCoinHistoryId = addcoinHistoryId;
		}
		
		@Override
		protected String doInBackground(Void... params) {

			
			UtilsLog.printvLog(TAG+"doInBackground","mAddCoinSku="+mAddCoinSku);
			UtilsLog.printvLog(TAG+"doInBackground","mAddCoinPurchaseToken="+mAddCoinPurchaseToken);
			UtilsLog.printvLog(TAG+"doInBackground","mAddCoinHistoryId="+mAddCoinHistoryId);
			
			
			// POST分のパラメータセット
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The four values go out as form fields, while user agent and authentication key reach
			// the request through makeHttpParams.
			nameValuePair.add(new BasicNameValuePair("sku",mAddCoinSku));
			nameValuePair.add(new BasicNameValuePair("purchaseToken",mAddCoinPurchaseToken));
			nameValuePair.add(new BasicNameValuePair("purchaseState",mAddCoinPurchaseState));
			nameValuePair.add(new BasicNameValuePair("historyId",mAddCoinHistoryId));
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = AccessUtils.makeHttpParams(httpClient,
					UInfoSingleton.getInstance().getUseragent(),
					UInfoSingleton.getInstance().getAuthenticationKey());
			// The reply text is returned for onPostExecute; there "ERR001" is handled as a network
			// error, as its log message shows.
			return HttpUtil.httpPost(nameValuePair, httpParams, httpClient,
						UInfoSingleton.getBase_url() + "/cshop/addCrystalKindle");
		}

		@Override
		protected void onPostExecute(String result) {

			UtilsLog.printvLog(TAG+"onPostExecute","result = "+result);
			UtilsLog.printdLog(TAG+"onPostExecute","AddCoinresult = "+result);
			// Only the part before the first comma is kept: "0,500" becomes "0", while a reply
			// without a comma is used as is.
			String[] resultArray = result.split(",");
			if (resultArray.length > 1) {
				result = resultArray[0];
			}
			
			if ("1".equals(result) || "ERR001".equals(result)) {
				//ポイント付与失敗の場合、res_flg=1のまま
				Activity activity = UnityPlayer.currentActivity;
				AppPurchasingDBHelper appPurchasingDBHelper = new AppPurchasingDBHelper(activity);
				SQLiteDatabase db =  appPurchasingDBHelper.getWritableDatabase();
				
				UtilsLog.printdLog(TAG+"onPostExecute","mAddCoinHistoryId = "+mAddCoinHistoryId);
				UtilsLog.printdLog(TAG+"onPostExecute","mAddCoinSku= "+mAddCoinSku);
				UtilsLog.printdLog(TAG+"onPostExecute","mAddCoinPurchaseToken = "+mAddCoinPurchaseToken);

				if (db != null && db.isOpen()) {
					db.close();
				}
			}
			
			// On success the row is deleted before the completion page loads, so checkTheSurvival
			// will not offer this purchase again.
			if ("0".equals(result)) {
				//ポイント付与完了処理
				UtilsLog.printvLog(TAG+"onPostExecute","ポイント付与完了");
				//課金DBから削除
				Activity activity = UnityPlayer.currentActivity;
				AppPurchasingDBHelper appPurchasingDBHelper = new AppPurchasingDBHelper(activity);
				SQLiteDatabase db =  appPurchasingDBHelper.getWritableDatabase();
				
				UtilsLog.printdLog(TAG+"onPostExecute","mAddCoinHistoryId = "+mAddCoinHistoryId);
				appPurchasingDBHelper.accountingTableDelete(db, mAddCoinHistoryId);

				if (db != null && db.isOpen()) {
					db.close();
				}
				
				//ポイント付与完了後の画面に遷移する
				mWebView.loadUrl(UInfoSingleton.getBase_url() + "/cshop/complete"+"?histryId="+mAddCoinHistoryId);
				
			} else if ("1".equals(result)) {
				//付与エラーメッセージ
				UtilsLog.printvLog(TAG+"onPostExecute","ポイント付与失敗");
				// A "1" reply keeps the row in the database, so a later checkTheSurvival can offer
				// it again if its res_flg is "1"; only a dialog is shown.
				dialogShow("\u8ab2\u91d1\u51e6\u7406\u5931\u6557", "\u30b2\u30fc\u30e0\u30b5\u30fc\u30d0\u3068\u306e\u9023\u52d5\u304c\n\u6b63\u5e38\u306b\u7d42\u4e86\u3057\u307e\u305b\u3093\u3067\u3057\u305f\n\u5f8c\u307b\u3069\u9023\u52d5\u51e6\u7406\u3092\u518d\u5ea6\u5b9f\u884c\u3057\u307e\u3059");
			} else if ("ERR001".equals(result)) {
				UtilsLog.printvLog(TAG+"onPostExecute","ネットワークエラー");
				// A network error is handled like "1": the row is kept and the same dialog text is
				// shown.
				dialogShow("\u8ab2\u91d1\u51e6\u7406\u5931\u6557", "\u30b2\u30fc\u30e0\u30b5\u30fc\u30d0\u3068\u306e\u9023\u52d5\u304c\n\u6b63\u5e38\u306b\u7d42\u4e86\u3057\u307e\u305b\u3093\u3067\u3057\u305f\n\u5f8c\u307b\u3069\u9023\u52d5\u51e6\u7406\u3092\u518d\u5ea6\u5b9f\u884c\u3057\u307e\u3059");
			} else if ("2".equals(result)) {
				//不正課金エラーとする
				Activity activity = UnityPlayer.currentActivity;
				// A "2" reply deletes the row just as success does, so it is never retried; the
				// purchase details go to the error log.
				AppPurchasingDBHelper appPurchasingDBHelper = new AppPurchasingDBHelper(activity);
				SQLiteDatabase db =  appPurchasingDBHelper.getWritableDatabase();
				
				UtilsLog.printdLog(TAG+"onPostExecute","mAddCoinHistoryId = "+mAddCoinHistoryId);
				appPurchasingDBHelper.accountingTableDelete(db, mAddCoinHistoryId);
				
				if (db != null && db.isOpen()) {
					db.close();
				}
				
				Log.e(TAG+"onPostExecute","不正課金");
				Log.e(TAG+"onPostExecute","mAddCoinSku="+ mAddCoinSku);
				Log.e(TAG+"onPostExecute","mAddCoinPurchaseToken="+ mAddCoinPurchaseToken);
				Log.e(TAG+"onPostExecute","mHistoryId="+ mAddCoinHistoryId);
				
				dialogShow("\u8ab2\u91d1\u51e6\u7406\u5931\u6557", "\u4e0d\u6b63\u306a\u8ab2\u91d1\u304c\u884c\u308f\u308c\u307e\u3057\u305f\u3002");
				
			} else if ("3".equals(result)) {
				//不正課金が行われた可能性あり
				Activity activity = UnityPlayer.currentActivity;
				// A "3" reply is handled like "2" apart from the dialog message.
				AppPurchasingDBHelper appPurchasingDBHelper = new AppPurchasingDBHelper(activity);
				SQLiteDatabase db =  appPurchasingDBHelper.getWritableDatabase();
				
				UtilsLog.printdLog(TAG+"onPostExecute","mAddCoinHistoryId = "+mAddCoinHistoryId);
				appPurchasingDBHelper.accountingTableDelete(db, mAddCoinHistoryId);
				
				if (db != null && db.isOpen()) {
					db.close();
				}
				
				Log.e(TAG+"onPostExecute","不正課金");
				Log.e(TAG+"onPostExecute","mAddCoinSku="+ mAddCoinSku);
				Log.e(TAG+"onPostExecute","mAddCoinPurchaseToken="+ mAddCoinPurchaseToken);
				Log.e(TAG+"onPostExecute","mHistoryId="+ mAddCoinHistoryId);
				
				dialogShow("\u8ab2\u91d1\u51e6\u7406\u5931\u6557", "\u4e0d\u6b63\u306a\u8ab2\u91d1\u304c\u884c\u308f\u308c\u305f\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002\u30b5\u30dd\u30fc\u30c8\u3078\u304a\u554f\u3044\u5408\u308f\u305b\u304f\u3060\u3055\u3044\u3002");
				
			} else {
				//不正課金
				Activity activity = UnityPlayer.currentActivity;
				// Any other reply, including an unexpected code, also deletes the row, so it will
				// not be retried either.
				AppPurchasingDBHelper appPurchasingDBHelper = new AppPurchasingDBHelper(activity);
				SQLiteDatabase db =  appPurchasingDBHelper.getWritableDatabase();
				
				UtilsLog.printdLog(TAG+"onPostExecute","mAddCoinHistoryId = "+mAddCoinHistoryId);
				appPurchasingDBHelper.accountingTableDelete(db, mAddCoinHistoryId);
				
				if (db != null && db.isOpen()) {
					db.close();
				}
				
				Log.e(TAG+"onPostExecute","不正課金");
				Log.e(TAG+"onPostExecute","mAddCoinSku="+ mAddCoinSku);
				Log.e(TAG+"onPostExecute","mAddCoinPurchaseToken="+ mAddCoinPurchaseToken);
				Log.e(TAG+"onPostExecute","mHistoryId="+ mAddCoinHistoryId);
				
				dialogShow("\u8ab2\u91d1\u51e6\u7406\u5931\u6557", "\u30b2\u30fc\u30e0\u30b5\u30fc\u30d0\u3068\u306e\u9023\u52d5\u304c\n\u6b63\u5e38\u306b\u7d42\u4e86\u3057\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n\u30a2\u30a4\u30c6\u30e0\u306e\u4ed8\u4e0e\u3092\u3054\u78ba\u8a8d\u306e\u4e0a\n\u30b5\u30dd\u30fc\u30c8\u3078\u304a\u554f\u3044\u5408\u308f\u305b\u304f\u3060\u3055\u3044\u3002");
			}
		}
	}
	
	/**
	 * アカウンティングリトライよりのキャンセル処理
	 */
	private class CancelAndroid extends AsyncTask<Void, Integer, String> {
		
		/**
		 * Log prefix for the task that asks the server to cancel one history id.
		 */
		private String TAG = "# CancelAndroid.";
		//引数
		private String mCancelHistoryId = "";
		
		/**
		 * コンストラクタ
		 * @param historyId
		 */
		public CancelAndroid(String historyId) {
			this.mCancelHistoryId = historyId;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			UtilsLog.printvLog(TAG,"doInBackground Start");
			UtilsLog.printdLog(TAG, "AddcoinCancel");
			
			//POST分のパラメータセット
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The history id is the only form field posted to the cancel endpoint.
			nameValuePair.add(new BasicNameValuePair("historyId", mCancelHistoryId));
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = AccessUtils.makeHttpParams(httpClient, 
					UInfoSingleton.getInstance().getUseragent(), UInfoSingleton.getInstance()
					.getAuthenticationKey());
			
			return HttpUtil.httpPost(nameValuePair, httpParams, httpClient, UInfoSingleton.getBase_url()+"/cshop/cancelKindle");
		}
		
		@Override
		protected void onPostExecute(String result) {
			UtilsLog.printdLog(TAG+"onPostExecute", "AddCoinCancelresult = "+result);
			
			Activity activity = UnityPlayer.currentActivity;
			// Only "0" removes the local row; "1" and "ERR001" just log, and any other reply is
			// ignored, so in those cases the row stays.
			if ("0".equals(result)) {
				//accounting_dbからhistry-idを削除
				AppPurchasingDBHelper appPurchasingDBHelper = new AppPurchasingDBHelper(activity);
				SQLiteDatabase db =  appPurchasingDBHelper.getWritableDatabase();
				appPurchasingDBHelper.accountingTableDelete(db, mCancelHistoryId);
				
				if (db!= null && db.isOpen()) {
					db.close();
				}
				
				UtilsLog.printvLog(TAG+"onPostExecute()", "HistoryIdの削除成功");
				
			} else if ("1".equals(result)) {
				UtilsLog.printvLog(TAG+"onPostExecute()", "historyIdの削除失敗");
				
			} else if ("ERR001".equals(result)) {
				UtilsLog.printvLog(TAG+"onPostExecute()", "historyIdの削除失敗");
			}
		}
	}
	
	/***
	 * 決済確認
	 *
	 */
	private  class ConnectionConfirm extends AsyncTask<Void, Integer, String> {
		/**
		 * Log prefix for the task that asks the server for a history id for one sku.
		 */
		private String TAG = "# ConnectionConfirm.";
		//引数受け取り初期化
		private String mConnectSku = "";
		private String mConnectPurchaseToken = "";
		/**
		 * Filled from the server reply in onPostExecute, unlike mConnectOldHistoryId, which keeps
		 * the id passed in.
		 */
		private String mConnectHistoryId = "";
		/**
		 * History id given by the caller; "0" sends a successful reply to the row-update-and-grant
		 * branch, any other value to the new-purchase branch.
		 */
		private String mConnectOldHistoryId = "";

		/**
		 * 決済確認コンストラクタ
		 * @param sku
		 * @param purchaseToken
		 * @param historyId
		 */
		public ConnectionConfirm(String sku, String purchaseToken, String historyId) {
			this.mConnectSku = sku;
			this.mConnectPurchaseToken = purchaseToken;
			this.mConnectOldHistoryId = historyId;
			UtilsLog.printdLog(TAG, "ConnectionConfirm() mConnectSku = "+mConnectSku);
			UtilsLog.printdLog(TAG, "ConnectionConfirm() mConnectPurchaseToken = "+mConnectPurchaseToken);
			UtilsLog.printdLog(TAG, "ConnectionConfirm() mConnectOldHistoryId = "+mConnectOldHistoryId);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			UtilsLog.printvLog(TAG,"doInBackground Start");

			// POST分のパラメータセット
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Only the sku is posted; the token and old history id stay local and are used after
			// the reply.
			nameValuePair.add(new BasicNameValuePair("sku", mConnectSku));

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = AccessUtils.makeHttpParams(httpClient,
					UInfoSingleton.getInstance().getUseragent(), UInfoSingleton.getInstance()
							.getAuthenticationKey());
			UtilsLog.printdLog("課金", "UInfoSingleton.getInstance().getUseragent() = "+ UInfoSingleton.getInstance().getUseragent());
			
			return HttpUtil.httpPost(nameValuePair, httpParams, httpClient,
					UInfoSingleton.getBase_url() + "/cshop/connectConfirmKindle");
		}

		@Override
		protected void onPostExecute(String result) {
			// "ERR001" shows the same dialog as a "1" code; any other reply is parsed.
			if (!"ERR001".equals(result)) {
				//デバッグログ出力
				UtilsLog.printdLog("課金","confirmresult = " + result);
				UtilsLog.printvLog("課金","confirmresult = " + result);
				// "resCode,historyId"
				String resultArray[] = result.split(",");

				if (resultArray.length > 1 && resultArray[0] != null && resultArray[1] != null) {

					String resCode = resultArray[0];
					mConnectHistoryId = resultArray[1];
					// Every two-part reply stores its id here and in preferences before the code
					// is checked, so even a "1" reply overwrites the saved id.
					mHistoryId = mConnectHistoryId;
					
					Activity activity = UnityPlayer.currentActivity;
					//コネクションの確認が済ので、今回のHistoryIdの保存
					SharedPreferences mPreferences = activity.getSharedPreferences("historyId", Activity.MODE_PRIVATE);
					SharedPreferences.Editor e = mPreferences.edit();
					e.putString("historyId", mHistoryId);
					// commit writes synchronously on the UI thread and returns only after the
					// value is stored.
					e.commit();

					if ("0".equals(resCode)) {
						UtilsLog.printvLog(TAG,"historyId = "+mConnectHistoryId);

						// Old id "0": the existing row found by sku gets the new id, then coins
						// are granted with the saved token.
						if ("0".equals(mConnectOldHistoryId)) {
							// 課金DBにhistry-id更新
							AppPurchasingDBHelper appPurchasingDBHelper = new AppPurchasingDBHelper(activity);
							SQLiteDatabase db = appPurchasingDBHelper.getWritableDatabase();
							// Returns the number of changed rows; anything but 1 is only logged,
							// and AddCoin still runs.
							int historyUpdate = appPurchasingDBHelper.accountingTableHistoryIdUpdate(db, mConnectHistoryId, mConnectSku);
							if (historyUpdate == 1) {
								UtilsLog.printvLog(TAG, "更新成功");
							} else {
								UtilsLog.printvLog(TAG, "更新失敗");
							}

							if (db != null && db.isOpen()) {
								db.close();
							}
							appPurchasingDBHelper = null;
							new AddCoin("0", mConnectSku, mConnectPurchaseToken, mConnectHistoryId,activity).execute();
						} else {
							AppPurchasingDBHelper appPurchasingDBHelper = new AppPurchasingDBHelper(activity);
							SQLiteDatabase db =  appPurchasingDBHelper.getWritableDatabase();
							UtilsLog.printdLog(TAG+"onPostExecute","mConnectHistoryId = "+mConnectHistoryId);

							// The new row holds only the history id, with every other column
							// written empty, before the store purchase is requested.
							appPurchasingDBHelper.accountingTableWrite(db, "", mConnectHistoryId, "", "", "", "", "");

							if (db != null && db.isOpen()) {
								db.close();
							}
							// The purchase is requested only when billing is supported; otherwise
							// the new row stays and a dialog is shown.
							if (checkBillingSupported()) {
								requestPurchase(mConnectSku,mConnectHistoryId);
							} else {
								dialogShow("\u8ab2\u91d1\u51e6\u7406\u5931\u6557", "\u304a\u4f7f\u3044\u306e\u30de\u30fc\u30b1\u30c3\u30c8\u30a2\u30d7\u30ea\u306f\u30a2\u30d7\u30ea\u5185\u8ab2\u91d1\u3092\u30b5\u30dd\u30fc\u30c8\u3057\u3066\u304a\u308a\u307e\u305b\u3093\u3002");
							}
						}

					} else if ("1".equals(resCode)) {
						// Code "1" shows a dialog; any other code does nothing beyond the id
						// already saved.
						dialogShow("\u8ab2\u91d1\u51e6\u7406\u5931\u6557", "\u30a2\u30a4\u30c6\u30e0\u60c5\u5831\u304c\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n\u6642\u9593\u3092\u7f6e\u3044\u3066\u304b\u3089\u518d\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044");
					}
				}
			} else {
				// The log tag carries a DoLoginTask suffix, and the dialog matches the one for
				// code "1".
				UtilsLog.printeLog(TAG + "DoLoginTask", "ネットワークエラー");
				dialogShow("\u8ab2\u91d1\u51e6\u7406\u5931\u6557", "\u30a2\u30a4\u30c6\u30e0\u60c5\u5831\u304c\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n\u6642\u9593\u3092\u7f6e\u3044\u3066\u304b\u3089\u518d\u5ea6\u304a\u8a66\u3057\u304f\u3060\u3055\u3044");
			}
		}
	}	
}
