/*
 * Robolectric tests of the WANDOUJIA account plugin, its SdkCoreWdj and WandouGamesApi core, and
 * the exit dialogs of two UI adapters. Before each test, the static instance, player and questions
 * fields are reset by reflection, the plugin is created on the test application, and a fresh
 * Activity is set up. The default uncaught-exception handler is saved and restored afterwards,
 * because one test replaces it. Platform prompts are AlertDialogs answered by clicking a button
 * and idling the main looper, and every callback is recorded as "code:message" in results so tests
 * check order.
 */
package com.drateno.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.brarofen.mariosdk.plugin.api.api.WandouGamesApi;
import com.brarofen.mariosdk.plugin.api.core.GamesApiDelegate;
import com.drateno.plugin.account.channel.SdkCoreWdj;
import com.drateno.plugin.account.channel.Yodo1AccountPluginWANDOUJIA;
import com.drateno.sdk.ui.UIAdapterCMCC;
import com.drateno.sdk.ui.UIAdapterWdj;
import com.elmetia.testing.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelAccountTest {

	private final List<String> results = new ArrayList<String>();
	private Thread.UncaughtExceptionHandler original;
	private Yodo1AccountPluginWANDOUJIA plugin;
	private Activity activity;

	@Before
	public void startApp() {
		original = Thread.getDefaultUncaughtExceptionHandler();
		// Clearing these statics keeps a logged-in player or queued prompts from an earlier test
		// from carrying over.
		TestApp.setStatic(SdkCoreWdj.class, "instance", null);
		TestApp.setStatic(GamesApiDelegate.class, "player", null);
		TestApp.setStatic(GamesApiDelegate.class, "questions", new java.util.LinkedList<AlertDialog.Builder>());
		plugin = new Yodo1AccountPluginWANDOUJIA();
		plugin.onCreateApplication(RuntimeEnvironment.getApplication());
		activity = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(original);
	}

	/**
	 * The error argument is dropped; only the code and message are recorded.
	 */
	private void record(int code, int error, String msg) {
		results.add(code + ":" + msg);
	}

	/**
	 * Idling after the click lets callbacks posted by the button run before the caller reads
	 * results.
	 */
	private static void answer(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Answers the latest prompt positively and returns the newest recorded result.
	 */
	private String login(boolean switchAccount) {
		plugin.login(activity, switchAccount, "", this::record);
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		return results.get(results.size() - 1);
	}

	@Test
	public void theChannelStartsWithTheConfiguredKeysAndAZeroKeyIsRefused() {
		assertNotNull(SdkCoreWdj.getInstance().getWandouGamesApi());
		assertEquals(100001L, SdkCoreWdj.APPKEY);
		assertTrue(WandouGamesApi.isReady);
		assertThrows(IllegalArgumentException.class,
				() -> new WandouGamesApi.Builder(RuntimeEnvironment.getApplication(), 0, "k").create());
	}

	@Test
	public void loginGivesTokenAndIdCancelGivesTwoAndSwitchingLogsOutFirst() throws Exception {
		// A successful login records code 1 followed by a JSON player, whose arg2 equals its
		// roleId and whose arg1 is non-empty. substring(2) strips the "1:" prefix.
		String first = login(false);
		JSONObject player = new JSONObject(first.substring(2));
		assertTrue(first.startsWith("1:"));
		assertEquals(player.getString("arg2"), player.getString("roleId"));
		assertTrue(player.getString("arg1").length() > 0);

		plugin.login(activity, false, "", this::record);
		// A negative answer records code 2 with an empty message.
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("2:", results.get(1));

		plugin.login(activity, true, "", this::record);
		// the platform asks to log out first, and to sign in only once that is answered
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The first positive answer records nothing new. Only the second answer adds a result,
		// with a player whose arg2 differs from the first login's.
		assertEquals(2, results.size());
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(SdkCoreWdj.getInstance().getWandouGamesApi().isLoginned());
		JSONObject switched = new JSONObject(results.get(2).substring(2));
		assertTrue(!switched.getString("arg2").equals(player.getString("arg2")));
	}

	@Test
	public void logoutSucceedsFailsOrIsCancelled() {
		login(false);
		// A negative answer records 2 and a positive one records 1. A third logout, once logged
		// out, records 0 without any prompt being answered.
		plugin.logout(activity, this::record);
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		plugin.logout(activity, this::record);
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		plugin.logout(activity, this::record);
		// subList(1, 4) skips the result of the login at the start.
		assertEquals("[2:, 1:, 0:]", results.subList(1, 4).toString());
	}

	@Test
	public void exitAsksThePlayerOrTheOperator() {
		// The Wdj exit dialog leaves the Activity running on a negative answer and finishes it on
		// a positive one.
		new UIAdapterWdj().exit(activity, this::record);
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!activity.isFinishing());
		new UIAdapterWdj().exit(activity, this::record);
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		Activity other = Robolectric.setupActivity(Activity.class);
		// The CMCC adapter finishes the Activity without asking and records 1 with the message
		// "exit".
		new UIAdapterCMCC().exit(other, this::record);
		assertTrue(other.isFinishing());
		assertEquals("[2:, 1:, 1:exit]", results.toString());
	}

	@Test
	public void theApiRecordsCrashesSwitchesUsersExitsToTheChannelAndAnswersUnpaid() {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// This handler captures whatever the handler installed by initPlugin passes on.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		WandouGamesApi.initPlugin(activity, 7, "s");
		RuntimeException crash = new RuntimeException("boom");
		// The installed handler must hand on the same throwable, and save app key "7" and a trace
		// containing "boom" in the "mario_crash" preferences.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(crash, handedOn.get(0));
		android.content.SharedPreferences report = activity.getSharedPreferences("mario_crash", 0);
		assertEquals("7", report.getString("app_key", null));
		assertTrue(report.getString("trace", "").contains("boom"));

		WandouGamesApi api = SdkCoreWdj.getInstance().getWandouGamesApi();
		// switchUser before setSwitchUser records nothing; after it, the listener runs once.
		api.switchUser();
		api.setSwitchUser(() -> results.add("switch"));
		api.switchUser();
		// Only the channel exit callback is expected here, not the game one.
		api.exit(activity, new WandouGamesApi.ExitCallback() {
			public void onChannelExit() {
				results.add("channel exit");
			}

			public void onGameExit() {
				results.add("game exit");
			}
		}, false);
		// The pay callback answers with the reason "unpaid", completing the expected list.
		api.pay(activity, "gem", 600, 10, "order-1", reason -> results.add("pay " + reason));
		assertEquals("[switch, channel exit, pay unpaid]", results.toString());
	}
}
