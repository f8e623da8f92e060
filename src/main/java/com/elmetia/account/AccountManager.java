package com.elmetia.account;

/**
 * The player's account in the SDK.
 */
public class AccountManager {

	private static String userId;

	/** The logged-in player's id, or null. */
	public static String getUserId() {
		return userId;
	}
}
