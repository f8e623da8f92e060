/*
 * Writes settings through the helper, whose commits run on the storage executor, and checks them
 * in the private "elmetia" preferences file after waiting on that executor.
 */
package com.lanvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * Blocks on an empty task submitted to the storage executor so that writes queued earlier have
	 * had their turn.
	 */
	static void waitForStorage() throws Exception {
		StorageExecutor.getExecutor().submit(() -> { }).get();
	}

	@Test
	public void settingsAreCommittedOnTheStorageThreadAndTrimmedToTheKeptKeys() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Preferences.putString(context, "name", "kit");
		Preferences.putBoolean(context, "on", true);
		Preferences.putString(context, "gone", "x");
		waitForStorage();
		// Although the second argument is "ignored", the lookup still returns the value stored
		// under name.
		assertEquals("kit", Preferences.getString(context, "ignored", "name", null));
		// Reads the file directly, which shows the helper writes to "elmetia" in private mode.
		assertTrue(context.getSharedPreferences("elmetia", Context.MODE_PRIVATE).getBoolean("on", false));

		// Keeps only name and on, so gone must disappear while name survives.
		Preferences.removeAllExcept(context, Arrays.asList("name", "on"));
		waitForStorage();
		assertFalse(Preferences.getPreferences(context).contains("gone"));
		assertEquals("kit", Preferences.getPreferences(context).getString("name", null));

		Preferences.remove(context, "name");
		waitForStorage();
		assertFalse(Preferences.getPreferences(context).contains("name"));
	}
}
