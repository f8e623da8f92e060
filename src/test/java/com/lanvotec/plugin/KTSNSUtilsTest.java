/*
 * Stores one account per network key, replaces it when the same key is saved again, loads it back,
 * and deletes it either by clearing the authorization or by saving null. Clearing goes through the
 * storage executor, so the test waits on that executor before reading again.
 */
package com.lanvotec.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.plugin.sns.KTSNSUtils;
import com.lanvotec.util.StorageExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KTSNSUtilsTest {

	/**
	 * Builds an account under the same network key that the tests save and load.
	 */
	private static KTSNSAccount account(String user, String token) {
		KTSNSAccount account = new KTSNSAccount();
		account.snsId = "weibo";
		account.userId = user;
		account.accessToken = token;
		return account;
	}

	@Test
	public void tokensAreSavedReplacedLoadedAndCleared() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		KTSNSUtils.saveAccount(context, account("u1", "t1"), "weibo");
		// A second save under the same key replaces the first, so loading gives t2.
		KTSNSUtils.saveAccount(context, account("u1", "t2"), "weibo");
		KTSNSAccount loaded = KTSNSUtils.loadAccount(context, "weibo");
		assertEquals("u1", loaded.getUserId());
		assertEquals("t2", loaded.accessToken);
		// A key that was never saved loads as null.
		assertNull(KTSNSUtils.loadAccount(context, "qq"));

		KTSNSUtils.clearAuthorization(context, "weibo");
		// Waits for an empty task on the storage executor, which lets the clear queued there
		// finish before the load.
		StorageExecutor.getExecutor().submit(() -> { }).get();
		assertNull(KTSNSUtils.loadAccount(context, "weibo"));
	}

	@Test
	public void savingNoAccountDeletesThatNetworksTokens() {
		Context context = RuntimeEnvironment.getApplication();
		KTSNSUtils.saveAccount(context, account("u1", "t1"), "weibo");
		// Saving a null account deletes the stored one. It is read back at once, with no wait.
		KTSNSUtils.saveAccount(context, null, "weibo");
		assertNull(KTSNSUtils.loadAccount(context, "weibo"));
	}
}
