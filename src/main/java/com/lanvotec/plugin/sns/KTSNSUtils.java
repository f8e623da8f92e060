/*
 * Stores social-network accounts per SNS type in a local SQLite database through the nested
 * DBHelper. saveAccount inserts or updates a row matched by user id and SNS type, or deletes every
 * row of that type when given null. loadAccount reads the rows for a type back, and
 * clearAuthorization performs the delete on StorageExecutor's executor. Each method builds its own
 * helper and closes the database before returning, and the KEY_ constants serve as the column
 * names in both the schema and the queries.
 */
package com.lanvotec.plugin.sns;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.StorageExecutor;

public class KTSNSUtils {
	
    
    public static final String KEY_SNSID = "sns_id";    
    
    public static final String KEY_ACCESSTOKEN = "access_token";
    
    public static final String KEY_ACCESSTOKEN_SECRET = "access_token_secret";
    
    public static final String KEY_USERID = "user_id";
    
    /**
     * The column name is "token_exittime", not what the constant's name suggests, so any query or
     * migration must use this exact string.
     */
    public static final String KEY_EXPIRETIME = "token_exittime";
    
    public static final String KEY_REFRESHTOKEN = "refresh_token";
    
    /**
     * Both the database file and its table are called "tokens"; this field is static and not
     * final, so reassigning it redirects every method to a different file.
     */
    protected static String databaseName = "tokens";
    
	public static final void saveAccount( Context application, KTSNSAccount account, String snsType ) {
        DBHelper helper = new DBHelper(application, databaseName, null, DBHelper.VERSION);
        SQLiteDatabase db = helper.getWritableDatabase();
        
        // A null account means "forget this network": all stored rows for snsType are removed,
        // whatever their user id.
        if (account != null) {
            ContentValues initialValues = account.toContentValues();

            String whereClause = KTSNSUtils.KEY_USERID + "=? AND "
            		+ KTSNSUtils.KEY_SNSID + "=? "
;
            String[] whereArgs = new String[] {account.getUserId(), snsType };
            // The table has no key constraint, so this query-then-write keeps one row per
            // (user_id, sns_id); saving a different user for the same type adds a second row
            // rather than replacing the first.
            Cursor cursor = db.query(DBHelper.TABLE_TOKENS, null, whereClause, whereArgs, null, null, null);
            boolean exist = cursor != null && cursor.moveToFirst();
            if (!exist) {
                db.insert(DBHelper.TABLE_TOKENS, null, initialValues);
            } else {
                db.update(DBHelper.TABLE_TOKENS, initialValues, whereClause, whereArgs);
            }
            cursor.close();
        } else {
        	db.delete(DBHelper.TABLE_TOKENS, KTSNSUtils.KEY_SNSID + "=? ", new String[]{snsType});
        }
        db.close();
	}
	
	public static final KTSNSAccount loadAccount( Context application, String snsType ) {
		KTSNSAccount user = null;
        DBHelper helper = new DBHelper(application, databaseName, null, DBHelper.VERSION);
        SQLiteDatabase db = helper.getReadableDatabase();
        
        String whereClause = KTSNSUtils.KEY_SNSID + "=? ";
        Cursor cursor = db.query(DBHelper.TABLE_TOKENS, null, whereClause, new String[]{snsType}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Every matching row is read and each overwrites user, so the last row in query
                // order wins; with no rows the result stays null.
                while (!cursor.isAfterLast()) {
                    user = KTSNSAccount.createFromCursor(cursor);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        db.close();      
        return user;
	}

	public static final void clearAuthorization(final Context application, final String snsType) {
        try {
            // The delete runs asynchronously, so this returns before the row is gone and a
            // loadAccount made right after may still find the account. Only exceptions thrown
            // while submitting the task are caught and logged here.
            StorageExecutor.getExecutor().execute( new Runnable(){
                @Override
                public void run() {
                    DBHelper helper = new DBHelper(application, databaseName, null, DBHelper.VERSION);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    final String selection = KTSNSUtils.KEY_SNSID + "=? ";
                    db.delete(DBHelper.TABLE_TOKENS, selection, new String[]{snsType});
                    db.close();                    
                }            	
            });
        } catch (Exception e) {
            KTLog.e("KTSNSUtils",  "", e);
        }
	}
	
	/**
	 * Schema version 1; the helper creates the table on first open and recreates it if missing on
	 * upgrade.
	 */
	public static class DBHelper extends SQLiteOpenHelper {
	    public static final int VERSION = 1;
	    
	    public static final String TABLE_TOKENS = "tokens";

	    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
	    	    int version) {
	    	    super(context, name, factory, version);
	    }
	    
	    private void createTables(SQLiteDatabase db) {
	        // IF NOT EXISTS makes repeated calls harmless. Every column is TEXT and there is no
	        // primary key, so uniqueness depends entirely on saveAccount's lookup before
	        // inserting.
	        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TOKENS + " ("
			         + KTSNSUtils.KEY_SNSID + " TEXT, "
			         + KTSNSUtils.KEY_ACCESSTOKEN + " TEXT, "
			         + KTSNSUtils.KEY_ACCESSTOKEN_SECRET + " TEXT, "
			         + KTSNSUtils.KEY_USERID + " TEXT, "
			         + KTSNSUtils.KEY_EXPIRETIME + " TEXT, "
			         + KTSNSUtils.KEY_REFRESHTOKEN + " TEXT);");
	    }
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        createTables(db);
	    }
	
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion,
	            int newVersion) {
	        // Only a target version of 1 is handled; raising VERSION without adding a matching
	        // case would make the upgrade do nothing.
	        switch (newVersion) {
	            case 1: {
	                createTables(db);
	            }
	        }
	    }
	}
}
