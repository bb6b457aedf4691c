/*
 * Keeps a local SQLite record of in-app purchase requests, one text-only row per request, each
 * carrying a response flag that moves from invoke to success or cancel. Callers open the database
 * through this helper and pass the SQLiteDatabase into each CRUD method, so opening, transactions
 * and closing stay with the caller. Rows are written with accountingTableWrite and later matched
 * by history id, request id or sku to change their fields or flag. They are read back as
 * AccountingTableBean objects ordered by history id, and deleted by history id or request id. A
 * second table holding cancel history ids is created alongside, and both tables are dropped and
 * rebuilt on a version change.
 */
package jp.co.brisarex.android.apps.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.brisarex.android.libs.UtilsLog;

public class AppPurchasingDBHelper extends SQLiteOpenHelper {
	
	private static final String TAG = "AppAccountingDBHelper";
	
	private static final String DB_NAME = "app_accounting.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops both tables and
	 * every stored row.
	 */
	private static final int DB_VERSION = 2;
	private static final String ACCOUNTING_TABLE = "accounting_m";
	/**
	 * Holds only cancel_history_id values; only onCreate and onUpgrade in this class refer to it.
	 */
	private static final String CANCEL_TABLE = "cancel_m";
	
	
	//////////////
	//各値用
	//////////////
	
	static final String REQUEST_ID_COL = "requestId";
	/**
	 * The column default '0' applies only when an insert omits the column; accountingTableWrite
	 * always sets it, so a null id passed there is stored as SQL NULL instead of '0'.
	 */
	static final String HISTORY_ID_COL = "historyId";
	static final String SKU_COL = "sku";
	static final String ITEM_TYPE_COL = "itemType";
	static final String PURCHASE_TOKEN_COL = "purchaseToken";
	static final String USER_ID_COL = "userId";
	static final String SUBSCRIPTION_PERIOD_COL = "subscriptionPeriod";
	/**
	 * Response flag column, private to this helper; it is changed only through the two FlgUpdate
	 * methods and starts at '0' (RES_FLG_INVOKE) through the column default, since the insert
	 * never sets it.
	 */
	private static final String RES_FLG = "res_flg";
	private static final String CANCEL_HISTORY_ID = "cancel_history_id";

	/**
	 * Flag values are stored as text, so callers pass these strings to the FlgUpdate methods; a
	 * new row starts with this value.
	 */
	public static final String RES_FLG_INVOKE = "0";	//呼び出しされた場合
	public static final String RES_FLG_SUCCESS = "1";	//レスポンスが送信された場合
	public static final String RES_FLG_CANCEL = "2";	//キャンセルされた場合
	
	//////////////
	//各SQL
	//////////////
	private static final String SQL_CREATE_TABLE	= "create table if not exists ";
	/**
	 * Prefix for dropping a table during upgrade; 'if exists' keeps the drop from failing when a
	 * table was never created.
	 */
	private static final String SQL_UPDATE_TABLE	= "drop table if exists ";
	private static final String SQL_CANCEL_TABLE_COLUMNS = "(" + CANCEL_HISTORY_ID + " text)";
	/**
	 * Every column is text with no key or unique constraint, so one request id or history id can
	 * appear on several rows, and each update or delete below acts on all matching rows.
	 */
	private static final String SQL_ACCOUNTING_TABLE_COLUMNS = "(" + REQUEST_ID_COL + " text, " + HISTORY_ID_COL + " text DEFAULT '0', " + SKU_COL + " text, " + ITEM_TYPE_COL + " text, " + PURCHASE_TOKEN_COL + " text," + USER_ID_COL + " text, " + SUBSCRIPTION_PERIOD_COL + " text DEFAULT null, " + RES_FLG + " text DEFAULT '0' " + ")";

	
	/**
	 * コンストラクタ<br>
	 * DBファイルの作成を行う
	 * @param context
	 */
	public AppPurchasingDBHelper(Context context){
		// The file is not opened here; SQLiteOpenHelper creates or upgrades it the first time a
		// readable or writable database is requested.
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * テーブル生成
	 */
	@Override
	public void onCreate(SQLiteDatabase db){
		
		//キャンセルテーブル
		db.execSQL(SQL_CREATE_TABLE + CANCEL_TABLE + SQL_CANCEL_TABLE_COLUMNS);

		// Both statements use 'create table if not exists', so onCreate can run again after the
		// drops in onUpgrade, or where a table already exists, without failing.
		db.execSQL(SQL_CREATE_TABLE + ACCOUNTING_TABLE + SQL_ACCOUNTING_TABLE_COLUMNS);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped before onCreate rebuilds them, so every purchase row is lost on
		// upgrade whatever oldVersion and newVersion are.
		db.execSQL(SQL_UPDATE_TABLE + CANCEL_TABLE);
        db.execSQL(SQL_UPDATE_TABLE + ACCOUNTING_TABLE);
        onCreate(db);
	}
	
	//////////////
	//CRUDメソッド群
	//////////////
	
    /**
     * テーブルの値を入れる
     */
    public void accountingTableWrite(SQLiteDatabase db, String RequestId, String HistoryID, String sku, String itemType, String purchaseToken, String userId, String subscriptionPeriod){
    	UtilsLog.printdLog(TAG, "accountingTableWrite() requestId = " + RequestId);
    	UtilsLog.printdLog(TAG, "accountingTableWrite() historyId = " + HistoryID);
    	UtilsLog.printdLog(TAG, "accountingTableWrite() sku = " + sku);
    	UtilsLog.printdLog(TAG, "accountingTableWrite() itemType = " + itemType);
    	UtilsLog.printdLog(TAG, "accountingTableWrite() purchaseToken = " + purchaseToken);
    	UtilsLog.printdLog(TAG, "accountingTableWrite() userId = " + userId);
    	UtilsLog.printdLog(TAG, "accountingTableWrite() subscriptionPeriod = " + subscriptionPeriod);
    	// Only the seven passed fields are set; res_flg is omitted so the new row gets its default
    	// '0', the invoke state.
    	ContentValues values = new ContentValues();
    	values.put(REQUEST_ID_COL, RequestId);			//計上販売ID
    	values.put(HISTORY_ID_COL, HistoryID);			//計上販売Id (ゼロ初期値 ※ゼロの場合はレプリカテーブルとマージされていない)
    	values.put(SKU_COL, sku);						//商品番号
    	values.put(ITEM_TYPE_COL, itemType);			//組込み管理商品種別
    	values.put(PURCHASE_TOKEN_COL, purchaseToken);	//トークン文字
    	values.put(USER_ID_COL, userId);				//ユーザーID
    	values.put(SUBSCRIPTION_PERIOD_COL, subscriptionPeriod);	//定期支払間隔
    	// The row id returned by insert, -1 on failure, is not passed back to the caller.
    	db.insert(ACCOUNTING_TABLE, "", values);
    }
    
    /**
     * テーブルの値を変更する
     * 変更が行われたかどうかを戻す
     */
    public int accountingTableUpdate(SQLiteDatabase db, String RequestId, String HistoryID, String sku, String itemType, String purchaseToken, String userId, String subscriptionPeriod){
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() requestId = " + RequestId);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() historyId = " + HistoryID);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() sku = " + sku);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() itemType = " + itemType);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() purchaseToken = " + purchaseToken);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() userId = " + userId);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() subscriptionPeriod = " + subscriptionPeriod);
    	// All seven columns are overwritten, including history id with the same value used to find
    	// the row; res_flg is left untouched.
    	ContentValues values = new ContentValues();
    	values.put(REQUEST_ID_COL, RequestId);			//計上販売ID
    	values.put(HISTORY_ID_COL, HistoryID);			//計上販売Id (ゼロ初期値 ※ゼロの場合はレプリカテーブルとマージされていない)
    	values.put(SKU_COL, sku);						//商品番号
    	values.put(ITEM_TYPE_COL, itemType);			//組込み管理商品種別
    	values.put(PURCHASE_TOKEN_COL, purchaseToken);	//トークン文字
    	values.put(USER_ID_COL, userId);				//ユーザーID
    	values.put(SUBSCRIPTION_PERIOD_COL, subscriptionPeriod);	//定期支払間隔
    	// Returns the number of rows changed, 0 when no row has this history id; String.valueOf
    	// turns a null id into the text 'null', which matches no row stored as NULL.
    	return db.update(ACCOUNTING_TABLE, values, HISTORY_ID_COL + " = ?", new String[] { String.valueOf(HistoryID) });
    }
    /**
     * Same as accountingTableUpdate, but rows are found by request id, and a null HistoryID leaves
     * the stored history id as it is rather than overwriting it.
     */
    public int accountingTableUpdate_RequestId(SQLiteDatabase db, String RequestId, String HistoryID, String sku, String itemType, String purchaseToken, String userId, String subscriptionPeriod){
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() requestId = " + RequestId);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() historyId = " + HistoryID);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() sku = " + sku);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() itemType = " + itemType);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() purchaseToken = " + purchaseToken);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() userId = " + userId);
    	UtilsLog.printdLog(TAG, "accountingTableUpdate() subscriptionPeriod = " + subscriptionPeriod);
    	ContentValues values = new ContentValues();
    	values.put(REQUEST_ID_COL, RequestId);			//計上販売ID
    	// Example: called with HistoryID null for a row holding '0', the row keeps '0' while its
    	// other six fields are replaced.
    	if (HistoryID != null) {
			values.put(HISTORY_ID_COL, HistoryID);			//計上販売Id (ゼロ初期値 ※ゼロの場合はレプリカテーブルとマージされていない)
		}
    	values.put(SKU_COL, sku);						//商品番号
    	values.put(ITEM_TYPE_COL, itemType);			//組込み管理商品種別
    	values.put(PURCHASE_TOKEN_COL, purchaseToken);	//トークン文字
    	values.put(USER_ID_COL, userId);				//ユーザーID
    	values.put(SUBSCRIPTION_PERIOD_COL, subscriptionPeriod);	//定期支払間隔
    	// Returns the count of rows whose request id matched; every such row receives the same
    	// values.
    	return db.update(ACCOUNTING_TABLE, values, REQUEST_ID_COL + " = ?", new String[] { String.valueOf(RequestId) });
    }
    
    /**
     * レスポンスを送信したかどうかのフラグをアップデートする
     * @param db
     * @param resFlg
     */
    public void accountingTableFlgUpdate(SQLiteDatabase db, String HistoryId, String resFlg){
    	UtilsLog.printdLog(TAG, "accountingTableFlgUpdate() historyId = " + HistoryId);
    	UtilsLog.printdLog(TAG, "accountingTableFlgUpdate() res_flg = " + resFlg);
    	ContentValues values = new ContentValues();
    	values.put(RES_FLG, resFlg);
    	// The rows-changed count from update is discarded, so a caller cannot tell whether any row
    	// had this history id.
    	db.update(ACCOUNTING_TABLE, values, HISTORY_ID_COL + " = ?", new String[] { String.valueOf(HistoryId) });
    }
    /**
     * Flag variant keyed on request id; its log lines reuse the accountingTableFlgUpdate() label,
     * and every row with that request id gets the new flag.
     */
    public void accountingTableFlgUpdate_RequestId(SQLiteDatabase db, String requestId, String resFlg){
    	UtilsLog.printdLog(TAG, "accountingTableFlgUpdate() requestId = " + requestId);
    	UtilsLog.printdLog(TAG, "accountingTableFlgUpdate() res_flg = " + resFlg);
    	ContentValues values = new ContentValues();
    	values.put(RES_FLG, resFlg);
    	db.update(ACCOUNTING_TABLE, values, REQUEST_ID_COL + " = ?", new String[] { String.valueOf(requestId) });
    }
    
    /**
     * テーブルの値をHistoryIdから変更する
     * 変更が行われたかどうかを戻す
     */
    public int accountingTableHistoryIdUpdate(SQLiteDatabase db, String HistoryId, String sku){
    	UtilsLog.printdLog(TAG, "accountingTableHistoryIdUpdate() historyId = " + HistoryId);
    	UtilsLog.printdLog(TAG, "accountingTableHistoryIdUpdate() sku = " + sku);
    	ContentValues values = new ContentValues();
    	values.put(HISTORY_ID_COL, HistoryId);
    	// Every row with this sku receives the same history id, so two rows for one sku then share
    	// it; returns how many rows changed.
    	return db.update(ACCOUNTING_TABLE, values, SKU_COL + " = ?", new String[] { String.valueOf(sku) });
    }
    
    /**
     * テーブルの値を読み込む
     * レコードが無い場合はnullを戻す
     */
    public List<AccountingTableBean> accountingTableRead(SQLiteDatabase db) throws Exception{
    	// Column indexes 0 to 7 in the loop follow the order of this projection, so both must
    	// change together. Ordering is by history id as text, so '10' sorts before '9'.
    	Cursor c = db.query(ACCOUNTING_TABLE, new String[] { REQUEST_ID_COL, HISTORY_ID_COL, SKU_COL, ITEM_TYPE_COL, PURCHASE_TOKEN_COL, USER_ID_COL, SUBSCRIPTION_PERIOD_COL, RES_FLG}, null, null, null, null, HISTORY_ID_COL);
    	// An empty table yields null rather than an empty list, so callers must check for null
    	// before iterating.
    	if(c.getCount() != 0){
    		List<AccountingTableBean> accountingList = new ArrayList<AccountingTableBean>();
    		AccountingTableBean accountingBean = new AccountingTableBean();
    		while (c.moveToNext()) {
    			// A fresh bean per row; values come straight from the cursor, so a NULL column
    			// replaces the bean's empty-string default with null.
    			AccountingTableBean accountingTableBean = new AccountingTableBean();
    			accountingTableBean.setRequestId(c.getString(0));				//計上販売ID
    			accountingTableBean.setHistoryId(c.getString(1));				//購買登録申請ID
    			accountingTableBean.setSku(c.getString(2));						//商品番号
    			accountingTableBean.setItemType(c.getString(3));				//商品種別
    			accountingTableBean.setPurchaseToken(c.getString(4));			//トークン文字
    			accountingTableBean.setUserId(c.getString(5));					//ユーザーID
    			accountingTableBean.setSubscriptionPeriod(c.getString(6));		//定期支払間隔
    			accountingTableBean.setRes_flg(c.getString(7));					//レスポンス送信フラグ
    			accountingList.add(accountingTableBean);
    			
    			UtilsLog.printdLog(TAG, "accountingTableRead() setRequestId = " + c.getString(0));
    			UtilsLog.printdLog(TAG, "accountingTableRead() setHistoryId = " + c.getString(1));
    			UtilsLog.printdLog(TAG, "accountingTableRead() setSku = " + c.getString(2));
    			UtilsLog.printdLog(TAG, "accountingTableRead() setItemType = " + c.getString(3));
    	    	UtilsLog.printdLog(TAG, "accountingTableRead() setPurchaseToken = " + c.getString(4));
    	    	UtilsLog.printdLog(TAG, "accountingTableRead() setUserId = " + c.getString(5));
    	    	UtilsLog.printdLog(TAG, "accountingTableRead() setSubscriptionPeriod = " + c.getString(6));
    	    	UtilsLog.printdLog(TAG, "accountingTableRead() setRes_flg = " + c.getString(7));
			}
    		// The cursor is closed on both return paths before the list or null is returned.
    		c.close();
    		return accountingList;
    	}else{
    		c.close();
    		return null;
    	}
    }
    
    /**
     * 生存IDレコードのチェック
     * @param db
     * @return 有ればTrue
     * @throws Exception
     */
    public boolean checkAliveToSend(SQLiteDatabase db) throws Exception{

    	// The integer 1 compared with the text column matches rows holding '1', the
    	// RES_FLG_SUCCESS value, because the column's text affinity is applied to the literal.
    	Cursor c = db.rawQuery(("SELECT * FROM " + ACCOUNTING_TABLE + " WHERE " + RES_FLG + " = 1"), null);
    	
    	// True when at least one row has the success flag; only the row count is looked at, and
    	// the cursor is closed before either return.
    	if(c.getCount() > 0){
    		c.close();
    		return true;
    	}else{
    		c.close();
    		return false;
    	}
    }
    
    /**
     * テーブルの値をHistoryIdから削除する
     */
    public void accountingTableDelete(SQLiteDatabase db, String HistoryId){
    	UtilsLog.printdLog(TAG, "accountingTableDelete() historyId = " + HistoryId);
    	// Deletes every row with this history id, which can be several rows when they share one,
    	// such as '0'.
    	db.delete(ACCOUNTING_TABLE, HISTORY_ID_COL + " = ?", new String[] { String.valueOf(HistoryId) });
    }
    
    /**
     * テーブルの値をRequest→IDから削除する
     */
    public void accountingTableDelete_RequestId(SQLiteDatabase db, String RequestId){
    	UtilsLog.printdLog(TAG, "accountingTableDelete() requestId = " + RequestId);
    	// Deletes every row with this request id; the count of deleted rows is not returned.
    	db.delete(ACCOUNTING_TABLE, REQUEST_ID_COL + " = ?", new String[] { String.valueOf(RequestId) });
    }
    
    //////////////
    //Beanクラス
    //////////////
    public class CancelTableBean{
    	/**
    	 * Non-static inner class, so an instance can be built only through an enclosing helper
    	 * instance, as in helper.new CancelTableBean().
    	 */
    	private String cancelHistoryId = "";
		public String getCancelHistoryId() {
			return cancelHistoryId;
		}
		public void setCancelHistoryId(String cancelHistoryId) {
			this.cancelHistoryId = cancelHistoryId;
		}
    }
    /**
     * Holder for one accounting_m row as built by accountingTableRead; also an inner class tied to
     * a helper instance, with every field starting as an empty string until set.
     */
    public class AccountingTableBean{
    	private String requestId = "";
    	private String historyId = "";
    	private String sku = "";
    	private String itemType = "";
    	private String purchaseToken = "";
    	private String userId = "";
    	private String subscriptionPeriod = "";
    	/**
    	 * Holds one of the RES_FLG_ strings as read from the table, or null if the column was
    	 * NULL.
    	 */
    	private String res_flg = "";
    	
    	//Getter & Setter
		public String getRequestId() {
			return requestId;
		}
		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}
		public String getHistoryId() {
			return historyId;
		}
		public void setHistoryId(String historyId) {
			this.historyId = historyId;
		}
		public String getSku() {
			return sku;
		}
		public void setSku(String sku) {
			this.sku = sku;
		}
		public String getItemType() {
			return itemType;
		}
		public void setItemType(String itemType) {
			this.itemType = itemType;
		}
		public String getPurchaseToken() {
			return purchaseToken;
		}
		public void setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getSubscriptionPeriod() {
			return subscriptionPeriod;
		}
		public void setSubscriptionPeriod(String subscriptionPeriod) {
			this.subscriptionPeriod = subscriptionPeriod;
		}
		public String getRes_flg() {
			return res_flg;
		}
		public void setRes_flg(String res_flg) {
			this.res_flg = res_flg;
		}
		
    }
}
