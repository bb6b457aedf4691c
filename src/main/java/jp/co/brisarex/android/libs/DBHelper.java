/*
 * Keeps a single saved login in "applogin.db": login id, password, unique id and mail address in
 * the table login_m. writeDB always stores under id "0", updating when rows exist and inserting
 * otherwise, and readDB reads back the row with id '0' as a four-element array. A version change
 * drops the table and recreates it empty.
 */
package jp.co.brisarex.android.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * データベース関連のHelperクラスです
 *
 */
public class DBHelper extends SQLiteOpenHelper {
	// データベース名
    private static final String DB_NAME = "applogin.db";
    // データベースバージョン
    private static final int DB_VERSION = 1;
    private static final String DB_TABLE		= "login_m";
    
    // カラム
    private static final String KEY_ID			= "id";
    private static final String KEY_LOGIN_ID	= "login_id";
    private static final String KEY_LOGIN_PW	= "login_pw";
    private static final String KEY_UNIQUE_ID	= "unique_id";
    /**
     * The password, unique id and mail address columns are declared with no type, so SQLite stores
     * each value as given.
     */
    private static final String KEY_MAIL_ADDR	= "mail_addr";
    
    // テーブルを生成するSQL文
    private static final String SQL_CREATE_TABLE =
        "create table if not exists ";
    
    // カラム定義
    private static final String SQL_CREATE_TABLE_COLUMNS =
            "(" + KEY_ID + " text primary key, " 
        		+ KEY_LOGIN_ID + " text, " 
        		+ KEY_LOGIN_PW + ", "
        		+ KEY_UNIQUE_ID  + ", "
        		+ KEY_MAIL_ADDR  + ")";
    // テーブルを削除するSQL文
    private static final String SQL_DROP_TABLE = "drop table if exists ";

    public DBHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
            // "if not exists" lets onUpgrade call this again after the drop.
            db.execSQL(SQL_CREATE_TABLE + DB_TABLE + SQL_CREATE_TABLE_COLUMNS);
    }

    
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    	
    	// Drops before recreating so the new definition takes effect; the saved login is lost.
    	db.execSQL(SQL_DROP_TABLE + DB_TABLE );
        
        onCreate(db);
    }

    /**
     * データベースに書き込むメソッドです
     * @param db → 書き込み先のDB
     * @param setId → リクエスト用のユーザID
     * @param setPw → リクエスト用のパスワード
     * @param setUnique → リクエスト用のUNIQUE_ID
     * @param setAddr → リクエスト用のメールアドレス
     */
    public void writeDB(final SQLiteDatabase db, final String setId, final String setPw, final String setUnique, final String setAddr) throws Exception{
    	final ContentValues values = new ContentValues();
    	// The fixed id "0" keeps one logical login row and is the key readDB looks up.
    	values.put(KEY_ID, "0");
    	values.put(KEY_LOGIN_ID, setId);
    	values.put(KEY_LOGIN_PW, setPw);
    	
    	values.put(KEY_UNIQUE_ID, setUnique);
    	values.put(KEY_MAIL_ADDR, setAddr);
    	
    	// A null where clause updates every row; an insert happens only when the table was empty,
    	// and the primary key on id allows at most one "0" row.
    	final int updatedRows = db.update(DB_TABLE, values, null, null);
    	if (updatedRows == 0) {
    		db.insert(DB_TABLE, "", values);
    	}
    }
    
    /**
     * データベースから読みだすメソッドです
     * @param db → 読み出し元のDB
     * @return ログインID・パスワード・UNIQUE_ID・メールアドレスの配列.データがない場合はnull
     */
    public String[] readDB(final SQLiteDatabase db) throws Exception{
    	String[] strs = null;
    	
        final Cursor c = db.query(DB_TABLE, 
        		new String[] 
            	   {KEY_ID, KEY_LOGIN_ID, KEY_LOGIN_PW, 
            		KEY_UNIQUE_ID, KEY_MAIL_ADDR}, 
            			"id='0'", null, null, null, null);
        if (c.getCount() == 0){
        	c.close();
        } else {
        	c.moveToFirst();
        	
        	// The id in cursor column 0 is skipped, so the array holds login id, password, unique
        	// id and mail address at indexes 0 to 3.
        	strs = new String[4];
        	strs[0] = c.getString(1);
        	strs[1] = c.getString(2);
        	strs[2] = c.getString(3);
        	strs[3] = c.getString(4);
        	
            c.close();
        }
        return strs;
    }
}
