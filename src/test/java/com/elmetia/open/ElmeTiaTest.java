/*
 * Robolectric tests drive the SDK through its public ElmeTia calls against a local CommunityServer
 * stub that has one app. For each test, start() clears static state left by earlier tests and
 * registers every listener so that each callback appends a string to events. It then starts and
 * resumes the SDK and waits for it to report that it is available, and stop() undoes all of this.
 * Tests plant messages, topics, interstitials and codes through Content on the stub. They then
 * advance the main looper and the network executor with poll() and answered() before checking
 * events, the navigator's top page, popups and the stub's call counts.
 */
package com.elmetia.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.CommunityManager;
import com.elmetia.core.DeviceInfo;
import com.elmetia.core.ElmeTiaAPIInternal;
import com.elmetia.core.KtConfig;
import com.elmetia.core.QueryManager;
import com.elmetia.core.ui.Navigator;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.message.MessageCenterPage;
import com.elmetia.model.CommunityConfig;
import com.elmetia.sdk.R;
import com.elmetia.stub.CommunityServer;
import com.elmetia.stub.Content;
import com.elmetia.testing.Server;
import com.elmetia.testing.TestApp;
import com.elmetia.testing.Wait;
import com.elmetia.widget.Page;
import com.lanvotec.cache.DiskCache;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.notify.NotificationCenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ElmeTiaTest {

	private CommunityServer server;
	/**
	 * The stub's record for Server.APP_KEY; tests read its call counts, token and registered
	 * devices from it, and change its config version.
	 */
	private CommunityServer.App app;
	private Activity activity;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		// Server.open stops the polling queries left by an earlier test, empties QueryManager's
		// list of them and starts the stub on port 3011 with the test app.
		server = Server.open();
		app = server.app(Server.APP_KEY);
		// These static fields live across tests in one run, so they are nulled so that this start
		// begins from the same state every time.
		TestApp.setStatic(AppContext.class, "available", null);
		TestApp.setStatic(DiskCache.class, "dir", null);
		ElmeTia.setOnAvailabilityChangedListener(on -> events.add("available:" + on));
		ElmeTia.setOnAppearListener(() -> events.add("appear"));
		ElmeTia.setOnDisappearListener(() -> events.add("disappear"));
		ElmeTia.setOnActivityStatusChangedListener(on -> events.add("activity:" + on));
		// Only the first item of the reward is recorded, so a reward of five Gem becomes
		// "reward:Gemx5".
		ElmeTia.setOnDispatchRewardsListener(reward -> events.add("reward:" + reward.items.get(0).name + "x" + reward.items.get(0).count));
		ElmeTia.setOnDeepLinkListener(link -> events.add("link:" + link));
		ElmeTia.setOnSoundStartListener(() -> events.add("sound:start"));
		ElmeTia.setOnSoundStopListener(() -> events.add("sound:stop"));
		ElmeTia.startWithAppKey(activity, Server.APP_KEY, "secret");
		ElmeTia.onResume(activity);
		// Starting is asynchronous; tests need the SDK available first, and Wait.until fails the
		// test after ten seconds.
		Wait.until(() -> events.contains("available:true"));
	}

	@After
	public void stop() {
		ElmeTia.onPause(activity);
		ElmeTia.setNotificationEnabled(true);
		KTAccountManager.logout();
		ElmeTia.dismiss();
		// The CommunityManager singleton outlives this test instance, so its stored listeners are
		// nulled by reflection; otherwise they would keep appending to this test's events list. A
		// field that is not found turns into an AssertionError.
		for (String listener : new String[] { "rewardsListener", "appearListener", "disappearListener", "activityStatusListener",
				"deepLinkListener", "soundStartListener", "soundStopListener" }) {
			try {
				java.lang.reflect.Field field = CommunityManager.class.getDeclaredField(listener);
				field.setAccessible(true);
				field.set(CommunityManager.getInstance(), null);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		ElmeTia.setOnAvailabilityChangedListener(null);
		// Stops the polling queries before the stub, so no poll reaches a closed port.
		Server.stop(server);
	}

	private static Page top() {
		return Navigator.getInstance().getScreens().getTop();
	}

	/** Runs the clock on to the next poll for new messages and waits until its answer is handled. */
	private void poll() throws Exception {
		// Idling the clock only fires the poll if its message is already queued, so this waits for
		// it. The call count taken next proves that the poll really asked for new messages.
		Wait.until(ElmeTiaTest::pollScheduled);
		int before = app.calls("messages/new");
		// Moves the main looper's clock on by one KtConfig.refreshInterval so the queued poll
		// runs. Its network call then runs on KTNetRequest's executor, which answered() drains.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KtConfig.refreshInterval));
		answered();
		assertTrue(app.calls("messages/new") > before);
	}

	/** Waits until every call on its way is answered, and handles the answers. */
	private static void answered() throws Exception {
		java.lang.reflect.Field field = KTNetRequest.class.getDeclaredField("executor");
		field.setAccessible(true);
		java.util.concurrent.ExecutorService calls = (java.util.concurrent.ExecutorService) field.get(null);
		// the pool's three threads all take these only once the calls before them are done
		java.util.concurrent.CyclicBarrier free = new java.util.concurrent.CyclicBarrier(4);
		for (int i = 0; i < 3; i++) {
			calls.execute(() -> {
				try {
					free.await();
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
		}
		free.await(10, java.util.concurrent.TimeUnit.SECONDS);
		// Answers from the executor are handled on the main looper, so it is run until idle after
		// the calls finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the poll for new messages waits for its next turn. */
	private static boolean pollScheduled() {
		try {
			// getInstance is called by reflection and the handler is read from PollingTask, where
			// the field is declared; hasMessages(0) reports whether a message with what 0 is still
			// queued.
			java.lang.reflect.Method instance = Class.forName("com.elmetia.core.GameQueryTask").getDeclaredMethod("getInstance");
			instance.setAccessible(true);
			java.lang.reflect.Field handler = com.elmetia.core.PollingTask.class.getDeclaredField("handler");
			handler.setAccessible(true);
			return ((Handler) handler.get(instance.invoke(null))).hasMessages(0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String player() {
		// The id that Content.sendInform uses to address this device's player.
		return "device:" + DeviceInfo.deviceId;
	}

	@Test
	public void startingLoadsTheConfigAndStartsPolling() throws Exception {
		// The config token must match the stub app's token. The disk cache, whose dir start()
		// nulled, must be able to save a 2x2 bitmap again.
		assertTrue(ElmeTia.isEnabled());
		assertEquals(app.token, CommunityConfig.configToken);
		assertTrue(DiskCache.save("icon", android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888), true));
		// Waits for the device to be registered with the stub, so the inform is addressed to a
		// known player.
		Wait.until(() -> app.devices.containsKey(DeviceInfo.deviceId));
		Content.sendInform(app, player(), "none", "", "Hi", "Welcome");
		// The popup seen before the poll is kept, so a different latest popup afterwards shows
		// that the poll opened a new one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		poll();
		Wait.until(() -> popup != shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertTrue(events.contains("activity:true"));
	}

	@Test
	public void showOpensTheMessageCenterAndDismissClosesIt() {
		ElmeTia.show();
		assertTrue(top() instanceof MessageCenterPage);
		assertTrue(ElmeTia.isShowing());
		ElmeTia.dismiss();
		assertFalse(ElmeTia.isShowing());
		assertFalse(Navigator.getInstance().isShowing());
		// On failure, the message lists every recorded event, showing the order in which appear
		// and disappear arrived.
		assertTrue(events.toString(), events.indexOf("appear") < events.indexOf("disappear"));
	}

	@Test
	public void aNewInformPopsUpAndATapOpensItsTopicAndReadsIt() throws Exception {
		long topic = Content.addTopic(app, "dev", "Event", "Starts today");
		// The action "gotopic" with the topic's id as its value makes a tap on the popup open that
		// topic.
		Content.Message inform = Content.sendInform(app, player(), "gotopic", String.valueOf(topic), "Event!", "Tap to read");
		poll();
		Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Event!", ((TextView) popup.findViewById(R.id.lanvotec_frame_game_inform_title)).getText().toString());
		assertEquals(activity.getString(R.string.kt_go), ((TextView) popup.findViewById(R.id.lanvotec_frame_game_inform_action_tag)).getText().toString());
		popup.findViewById(R.id.lanvotec_frame_game_inform).performClick();
		// read and opened are kept on the stub's message, so this waits until the SDK has told the
		// server about the tap.
		Wait.until(() -> inform.read && inform.opened == 1);
		// Waits for the topic page's content view to become visible before reading its text.
		Wait.until(() -> ((BaseFragment) top()).getContentView().getVisibility() == View.VISIBLE);
		assertEquals("Starts today", ((TextView) top().getView().findViewById(R.id.kt_topic_content)).getText().toString());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void activityStatusFollowsUnreadMessagesAndPollingCanBeStopped() throws Exception {
		Content.Message inform = Content.sendInform(app, player(), "none", "", "Hi", "Welcome");
		poll();
		Wait.until(() -> events.contains("activity:true"));
		// The message is marked read on the stub directly, so the next poll sees no unread mail
		// and the last event turns to activity:false.
		inform.read = true;
		poll();
		Wait.until(() -> events.get(events.size() - 1).equals("activity:false"));

		ElmeTia.setNotificationEnabled(false);
		Content.Message later = Content.sendInform(app, player(), "none", "", "Later", "Not now");
		int calls = app.calls("messages/new");
		// With notifications off, two whole intervals pass with no new messages/new call and no
		// activity:true for the later inform.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KtConfig.refreshInterval * 2));
		assertEquals(calls, app.calls("messages/new"));
		assertFalse(later.read || events.get(events.size() - 1).equals("activity:true"));
		ElmeTia.setNotificationEnabled(true);
		// a second start while the call is on its way does not query twice
		QueryManager.startQueries();
		answered();
		// After answered() lets the query finish, the count has risen by exactly one.
		assertEquals(calls + 1, app.calls("messages/new"));
		Wait.until(() -> events.get(events.size() - 1).equals("activity:true"));
	}

	@Test
	public void interstitialsAreRequestedCheckedAndShown() throws Exception {
		Content.addInterstitial(app, "promo", new JSONObject("{intersitial_id:'p',title:'Promo',content:'New level',action_value:'game://level/3'}"));
		ElmeTia.requestInterstialNotification("promo");
		// "nope" has no interstitial on the stub, so it never becomes available and showing it
		// calls no listener.
		ElmeTia.requestInterstialNotification("nope");
		Wait.until(() -> ElmeTia.hasInterstialNotification("promo"));
		List<String> shown = new ArrayList<String>();
		ElmeTia.showInterstitialNotification("nope", (key, event) -> shown.add(key));
		ElmeTia.showInterstitialNotification("promo", (key, event) -> shown.add(key + ":" + event.getValue()));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.kt_intersitial_content).performClick();
		assertFalse(ElmeTia.hasInterstialNotification("nope"));
		// Only promo reaches a listener: first with event value 1 after it is shown, then with 3
		// after its content is clicked. The click also sends action_value to the deep-link
		// listener.
		assertEquals("[promo:1, promo:3]", shown.toString());
		assertTrue(events.contains("link:game://level/3"));
	}

	@Test
	public void aValidCodeDispatchesItsRewardAndAnUnknownOneNothing() throws Exception {
		// Redemption here runs with a logged-in game user, so one is logged in first.
		KTAccountManager.loginWithGameUser("hero", (in, id, user, error) -> { });
		Wait.until(KTAccountManager::isLoggedIn);
		Content.addRewardCode(app, "GIFT", new JSONArray("[{id:'gem',name:'Gem',count:5}]"));
		ElmeTia.showRedemptionView();
		View page = top().getView();
		((TextView) page.findViewById(R.id.kt_redeem_code)).setText("NOPE");
		page.findViewById(R.id.kt_redeem_submit).performClick();
		Wait.until(() -> ((TextView) page.findViewById(R.id.kt_redeem_result)).getText().toString().equals("unknown code"));
		((TextView) page.findViewById(R.id.kt_redeem_code)).setText("GIFT");
		page.findViewById(R.id.kt_redeem_submit).performClick();
		Wait.until(() -> events.contains("reward:Gemx5"));
		// Exactly one reward event shows that the unknown code dispatched nothing and GIFT
		// dispatched only once.
		assertEquals(1, events.stream().filter(e -> e.startsWith("reward")).count());
	}

	@Test
	public void updateRotationSharesSoundAndUserActionsReachTheirParts() throws Exception {
		// Raising the stub's config version makes update() load the new config and post the
		// kt.bi.autoupdated notification that the observer records.
		app.configVersion = 2;
		List<String> updated = new ArrayList<String>();
		NotificationCenter.addObserver((o, n) -> updated.add("autoupdated"), "kt.bi.autoupdated");
		ElmeTia.update();
		Wait.until(() -> CommunityConfig.configVersion == 2 && !updated.isEmpty());

		ElmeTia.setScreenshotRotation(450);
		// The 450 degrees set above is held as 90, one full turn less.
		assertEquals(90f, CommunityManager.getRotation(), 0f);
		ElmeTia.shareScreenshotToKT("Shot", "rotated");
		// Sharing opens a post page on top, filled with the given title, and for the video with
		// the given content.
		assertEquals("Shot", ((TextView) top().getView().findViewById(R.id.kt_post_title)).getText().toString());
		ElmeTia.shareVideoToKT("/sdcard/clip.mp4", "Clip", "watch");
		assertEquals("watch", ((TextView) top().getView().findViewById(R.id.kt_post_content)).getText().toString());

		List<Integer> actions = new ArrayList<Integer>();
		// Each user action reaches this handler as a message; submitting the post must send
		// exactly one.
		CommunityManager.setUserActionHandler(new Handler(Looper.getMainLooper(), msg -> actions.add(msg.what)));
		top().getView().findViewById(R.id.kt_post_submit).performClick();
		Wait.until(() -> actions.size() == 1);

		CommunityManager.getInstance().notifySoundStart();
		CommunityManager.getInstance().notifySoundStop();
		assertTrue(events.containsAll(java.util.Arrays.asList("sound:start", "sound:stop")));
	}

	@Test
	public void internalCallsWithoutAValidSignDoNothing() {
		KTAccountManager.loginWithGameUser("hero", (in, id, user, error) -> { });
		Wait.until(KTAccountManager::isLoggedIn);
		// With an empty or an invalid sign, the internal token call returns null, and logout and
		// quickLogin leave the game user logged in.
		assertNull(ElmeTiaAPIInternal.currentAccountToken(""));
		assertNull(ElmeTiaAPIInternal.currentAccountToken("bm90IGEgc2lnbg=="));
		ElmeTiaAPIInternal.logout(null);
		ElmeTiaAPIInternal.quickLogin("bm90IGEgc2lnbg==");
		assertTrue(KTAccountManager.isLoggedIn());
		// There is no assertion here; the test passes if refreshStatus completes without throwing.
		QueryManager.refreshStatus();
	}
}
