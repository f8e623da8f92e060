/*
 * Converts an account between its fields and a database row. toContentValues gives the values for
 * an insert or update, and createFromCursor reads the cursor's current row, using the same
 * KTSNSUtils column keys in both directions.
 */
package com.lanvotec.plugin.sns;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A social network account's tokens, one row of KTSNSUtils' "tokens" table.
 */
public class KTSNSAccount {

	public String snsId;
	public String accessToken;
	public String accessTokenSecret;
	public String userId;
	/**
	 * The expiry is stored as text, both here and in the row.
	 */
	public String expireTime;
	public String refreshToken;

	public String getUserId() {
		return userId;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(KTSNSUtils.KEY_SNSID, snsId);
		values.put(KTSNSUtils.KEY_ACCESSTOKEN, accessToken);
		values.put(KTSNSUtils.KEY_ACCESSTOKEN_SECRET, accessTokenSecret);
		values.put(KTSNSUtils.KEY_USERID, userId);
		values.put(KTSNSUtils.KEY_EXPIRETIME, expireTime);
		values.put(KTSNSUtils.KEY_REFRESHTOKEN, refreshToken);
		return values;
	}

	public static KTSNSAccount createFromCursor(Cursor cursor) {
		KTSNSAccount account = new KTSNSAccount();
		// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
		// cursor must include all six columns and be positioned on a row.
		account.snsId = cursor.getString(cursor.getColumnIndexOrThrow(KTSNSUtils.KEY_SNSID));
		account.accessToken = cursor.getString(cursor.getColumnIndexOrThrow(KTSNSUtils.KEY_ACCESSTOKEN));
		account.accessTokenSecret = cursor.getString(cursor.getColumnIndexOrThrow(KTSNSUtils.KEY_ACCESSTOKEN_SECRET));
		account.userId = cursor.getString(cursor.getColumnIndexOrThrow(KTSNSUtils.KEY_USERID));
		account.expireTime = cursor.getString(cursor.getColumnIndexOrThrow(KTSNSUtils.KEY_EXPIRETIME));
		account.refreshToken = cursor.getString(cursor.getColumnIndexOrThrow(KTSNSUtils.KEY_REFRESHTOKEN));
		return account;
	}
}
