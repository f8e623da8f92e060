/*
 * Gives one process-wide helper for the kt_netcache.db file at schema version 1. getInstance
 * stores the application context rather than the caller's, so no activity passed in is held.
 */
package com.lanvotec.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The response cache's database: one table, cache(url, expire_time, data).
 */
class SqliteHelper extends SQLiteOpenHelper {

	private static SqliteHelper instance;

	private SqliteHelper(Context context) {
		super(context, "kt_netcache.db", null, 1);
	}

	static synchronized SqliteHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SqliteHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE constraint on url allows at most one cached row per URL.
		db.execSQL("CREATE TABLE IF NOT EXISTS cache (url TEXT UNIQUE, expire_time INTEGER, data BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
