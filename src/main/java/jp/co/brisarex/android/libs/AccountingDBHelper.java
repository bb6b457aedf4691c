/*
 * Keeps in-app purchase records in a local SQLite file, "accounting.db", with two tables: a
 * one-column cancel table and an accounting table of purchase rows matched by add_history_id.
 * onCreate builds both tables, and onUpgrade drops both and rebuilds them, so any version change
 * discards every stored row. Each table method works on a SQLiteDatabase the caller has already
 * opened and does not close it. Purchases are inserted, updated by id or by product, flagged
 * through res_flg, read back as AccountingTableBean objects and deleted by id, and every mutating
 * method logs its arguments through UtilsLog first.
 */
package jp.co.brisarex.android.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountingDBHelper extends SQLiteOpenHelper {
	/**
	 * Used as the log tag in every UtilsLog call of this class.
	 */
	private static final String TAG = "AccountingDBHelper";
    
    // データベース名
    private static final String DB_NAME = "accounting.db";
    // データベースバージョン
    private static final int DB_VERSION = 2;
    
    // テーブル名
    private static final String CANCEL_TABLE 			= "cancel_m";
    private static final String ACCOUNTING_TABLE 		= "accounting_m";
    
    // カラム名
    private static final String CANCEL_HISTORY_ID 		= "cancel_history_id";	// トランザクションID(キャンセル用)
    
    /**
     * No primary key or unique constraint is declared, so several rows may share an id, and
     * update, flag update and delete by id affect all of them.
     */
    private static final String ADD_HISTORY_ID 			= "add_history_id";		// トランザクションID(追加用)
    private static final String PRODUCT_ID 				= "product_id";			// 商品ID
    private static final String PURCHASE_TIME 			= "purchase_time"; 		// 購入時間
    private static final String ORDER_ID 				= "order_id";			// 注文ID
    /**
     * accountingTableWrite never sets this column, so new rows get the default '0'; only
     * accountingTableFlgUpdate changes it.
     */
    private static final String RES_FLG 				= "res_flg";
    /**
     * The stored column is named "single_data" and holds the signedData value passed to write and
     * update.
     */
    private static final String SIGNE_DDATA 			= "single_data";
    private static final String SIGNATURE 				= "signature";
    
    // テーブルを生成するSQL文
    private static final String SQL_CREATE_TABLE =
        "create table if not exists ";
    
    // カラム定義
    private static final String SQL_CANCEL_TABLE_COLUMNS =
        "(" + CANCEL_HISTORY_ID + " text)";
    
    /**
     * Every column is text, so values such as purchase_time are compared and sorted as strings.
     */
    private static final String SQL_ACCOUNTING_TABLE_COLUMNS =
        "(" + ADD_HISTORY_ID + " text, " 
        	+ PRODUCT_ID + " text, "
        	+ PURCHASE_TIME + " text, " 
        	+ ORDER_ID + " text, " 
        	+ RES_FLG + " text DEFAULT '0'," 
        	+ SIGNE_DDATA + " text ," 
        	+ SIGNATURE + " text" +")";
    
    // テーブルを削除するSQL文
    private static final String SQL_UPDATE_TABLE = "drop table if exists ";

    /**
     * Only names the file and version; the file is opened and onCreate or onUpgrade is run when
     * the caller first asks SQLiteOpenHelper for a database.
     */
    public AccountingDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Called once when the file is first created; "if not exists" also lets onUpgrade reuse it
     * after dropping the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE + CANCEL_TABLE + SQL_CANCEL_TABLE_COLUMNS);
        db.execSQL(SQL_CREATE_TABLE + ACCOUNTING_TABLE + SQL_ACCOUNTING_TABLE_COLUMNS);
    }

    /**
     * The drops must come before onCreate, because "create table if not exists" would otherwise
     * keep the old schema; existing rows are lost on any version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	db.execSQL(SQL_UPDATE_TABLE + CANCEL_TABLE );
    	db.execSQL(SQL_UPDATE_TABLE + ACCOUNTING_TABLE );
        onCreate(db);
    }
    
    /*********************************************************
     * テーブル管理
     ********************************************************/
    
    public void accountingTableWrite(
    		SQLiteDatabase db, 
    		String addHistoryId, String productId, String purchaseTime, 
    		String orderId, String signedData, String signature){
    	// Arguments are logged before the row is built.
    	UtilsLog.printdLog(TAG,"accountingTableWrite() addHistoryId = " + addHistoryId);
    	UtilsLog.printdLog(TAG,"accountingTableWrite() productId = " + productId);
    	UtilsLog.printdLog(TAG,"accountingTableWrite() purchaseTime = " + purchaseTime);
    	UtilsLog.printdLog(TAG,"accountingTableWrite() orderId = " + orderId);
    	UtilsLog.printdLog(TAG,"accountingTableWrite() signedData = " + signedData); 
    	UtilsLog.printdLog(TAG,"accountingTableWrite() signature = " + signature);
    	ContentValues values = new ContentValues();
    	values.put(ADD_HISTORY_ID, addHistoryId);
    	values.put(PRODUCT_ID, productId);
    	values.put(PURCHASE_TIME, purchaseTime);
    	values.put(ORDER_ID, orderId);
    	values.put(SIGNE_DDATA, signedData);
    	values.put(SIGNATURE, signature);
    	// Passes a non-null ContentValues, so the "" column hack is never needed; the row id or -1
    	// returned by insert is discarded.
    	db.insert(ACCOUNTING_TABLE, "", values);
    }
    
    /**
     * Rewrites every column except res_flg on rows whose add_history_id matches, and returns how
     * many rows changed, which is 0 when no row has that id.
     */
    public int accountingTableUpdate(
    		SQLiteDatabase db, 
    		String addHistoryId, String productId, String purchaseTime, 
    		String orderId, String signedData, String signature){
    	
    	UtilsLog.printdLog(TAG,"accountingTableUpdate() addHistoryId = " + addHistoryId);
    	UtilsLog.printdLog(TAG,"accountingTableUpdate() productId = " + productId);
    	UtilsLog.printdLog(TAG,"accountingTableUpdate() purchaseTime = " + purchaseTime);
    	UtilsLog.printdLog(TAG,"accountingTableUpdate() orderId = " + orderId);
    	UtilsLog.printdLog(TAG,"accountingTableUpdate() signedData = " + signedData); 
    	UtilsLog.printdLog(TAG,"accountingTableUpdate() signature = " + signature);
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(PRODUCT_ID, productId);
    	contentValues.put(PURCHASE_TIME, purchaseTime);
    	contentValues.put(ORDER_ID, orderId);
    	contentValues.put(SIGNE_DDATA, signedData);
    	contentValues.put(SIGNATURE, signature);
    	// String.valueOf turns a null id into the text "null", so a null argument matches only
    	// rows storing that text, not rows with a NULL id.
    	int res = db.update(ACCOUNTING_TABLE, contentValues, 
    			ADD_HISTORY_ID + " = ?",
    			new String[] {String.valueOf(addHistoryId)});
    	return res;
    }
    
    // フラグ更新
    public void accountingTableFlgUpdate(SQLiteDatabase db, String addHistoryId, String resFlg){
    	UtilsLog.printdLog(TAG,"accountingTableFlgUpdate() addHistoryId = " + addHistoryId);
    	UtilsLog.printdLog(TAG,"accountingTableFlgUpdate() resFlg = " + resFlg);
    	ContentValues values = new ContentValues();
    	values.put(RES_FLG, resFlg);
    	db.update(ACCOUNTING_TABLE, values, ADD_HISTORY_ID + " = ?", new String[] {String.valueOf(addHistoryId)});
    }
    
    // 商品IDが一致する行のトランザクションIDを更新
    public int accountingTableHistoryIdUpdate(SQLiteDatabase db, String addHistoryId, String productId) {

    	UtilsLog.printdLog(TAG,"accountingTableHistoryIdUpdate() addHistoryId = " + addHistoryId);
    	UtilsLog.printdLog(TAG,"accountingTableHistoryIdUpdate() productId = " + productId);
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(ADD_HISTORY_ID, addHistoryId);
    	int res = db.update(ACCOUNTING_TABLE, contentValues, 
    			PRODUCT_ID + " = ?",
    			new String[] {String.valueOf(productId)});
    	
    	return res;
    }
    
    /**
     * Returns null, not an empty list, when the table has no rows, so callers must check for null;
     * query failures propagate as exceptions.
     */
    public List<AccountingTableBean> accountingTableRead(SQLiteDatabase db) throws Exception {
    	Cursor c = db.query(
                ACCOUNTING_TABLE,
                new String[] {ADD_HISTORY_ID, PRODUCT_ID, PURCHASE_TIME, 
                		ORDER_ID, RES_FLG, SIGNE_DDATA, SIGNATURE},
                null, null, null, null,
                ADD_HISTORY_ID);
        int num = c.getCount();
        if (num == 0){
            c.close();
            return null;
        } else {
        	List<AccountingTableBean> abList = new ArrayList<AccountingTableBean>();
        	// This first bean is replaced at the start of each loop pass.
        	AccountingTableBean at = new AccountingTableBean();
            while (c.moveToNext()) {
            	// A fresh bean per row keeps list entries independent; column indexes 0 to 6
            	// follow the order of the projection above.
            	at = new AccountingTableBean();
        		at.setAddHistoryId(c.getString(0));
            	at.setProductId(c.getString(1));
            	at.setPurchaseTime(c.getString(2));
            	at.setOrderId(c.getString(3));
            	at.setResFlg(c.getString(4));
            	at.setSignedData(c.getString(5));
            	at.setSignature(c.getString(6));
            	abList.add(at);
            	UtilsLog.printdLog(TAG,"accountingTableRead() setAddHistoryId = " + c.getString(0));
            	UtilsLog.printdLog(TAG,"accountingTableRead() setProductId = " + c.getString(1));
            	UtilsLog.printdLog(TAG,"accountingTableRead() setPurchaseTime = " + c.getString(2));
            	UtilsLog.printdLog(TAG,"accountingTableRead() setOrderId = " + c.getString(3));
            	UtilsLog.printdLog(TAG,"accountingTableRead() setResFlg = " + c.getString(4));
            	UtilsLog.printdLog(TAG,"accountingTableRead() setSignedData = " + c.getString(5));
            	UtilsLog.printdLog(TAG,"accountingTableRead() setSignature = " + c.getString(6));
            }
            // The cursor is closed on both the empty and non-empty paths.
            c.close();
            return abList;
        }
    }
    
    public void accountingTableDelete(SQLiteDatabase db, String addHistoryId) {
    	UtilsLog.printdLog(TAG,"accountingTableDelete() addHistoryId = " + addHistoryId);
    	// Removes every row with this id; String.valueOf gives the same null handling as the
    	// updates.
    	db.delete(ACCOUNTING_TABLE, ADD_HISTORY_ID + " = ?", new String[] {String.valueOf(addHistoryId)} );
    }
    
    /**
     * A non-static inner class, so a bean can only be created through an AccountingDBHelper
     * instance; fields start as "" but accountingTableRead overwrites them with cursor values,
     * which are null for NULL columns.
     */
    public class AccountingTableBean {
    	private String addHistoryId		= "";
    	private String productId		= "";
    	private String purchaseTime		= "";
    	private String orderId			= "";
    	private String resFlg			= "";
    	private String signedData		= "";
    	private String signature		= "";
		
    	public String getAddHistoryId() {
			return addHistoryId;
		}
		public void setAddHistoryId(String addHistoryId) {
			this.addHistoryId = addHistoryId;
		}
		public String getProductId() {
			return productId;
		}
		public void setProductId(String productId) {
			this.productId = productId;
		}
		public String getPurchaseTime() {
			return purchaseTime;
		}
		public void setPurchaseTime(String purchaseTime) {
			this.purchaseTime = purchaseTime;
		}
		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		public String getResFlg() {
			return resFlg;
		}
		public void setResFlg(String resFlg) {
			this.resFlg = resFlg;
		}
		public String getSignedData() {
			return signedData;
		}
		public void setSignedData(String signedData) {
			this.signedData = signedData;
		}
		public String getSignature() {
			return signature;
		}
		public void setSignature(String signature) {
			this.signature = signature;
		}
    }
    
    /**
     * Holds one cancel_history_id, mirroring the single column of cancel_m; like
     * AccountingTableBean it needs an enclosing helper instance.
     */
    public class CancelTableBean {
    	private String cancelHistoryId	= "";	
		
    	public String getCancelHistoryId() {
			return cancelHistoryId;
		}

		public void setCancelHistoryId(String cancelHistoryId) {
			this.cancelHistoryId = cancelHistoryId;
		}
    }
}
