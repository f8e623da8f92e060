/*
 * Runs the SDK's config fetch, game tagging and analytics tracker against a community server from
 * com.elmetia.stub that is opened for each test. start() opens the server, binds the application
 * context to the app key, initialises device info and replaces the analytics senders, so each test
 * begins with an empty event queue. Each test starts asynchronous calls, blocks with Wait.until on
 * a condition, then checks what the server's app record received (devices, events) or what the SDK
 * keeps in static fields. stop() shuts the server down after every test.
 */
package com.elmetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.elmetia.analytics.AnalyticsTracker;
import com.elmetia.analytics.EventSender;
import com.elmetia.core.api.CommunityApi;
import com.elmetia.model.CommunityConfig;
import com.elmetia.open.KTError;
import com.elmetia.open.KTTagging;
import com.elmetia.stub.CommunityServer;
import com.elmetia.testing.Server;
import com.elmetia.testing.TestApp;
import com.elmetia.testing.Wait;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;
import com.lanvotec.notify.NotificationCenter;
import com.lanvotec.util.StorageExecutor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndEventsTest {

	/**
	 * Server for this test; it is replaced in start() and closed in stop().
	 */
	private CommunityServer server;
	/**
	 * The server's record for Server.APP_KEY; the tests read the devices and events it has
	 * received.
	 */
	private CommunityServer.App app;
	private Context context;

	/**
	 * Captures the outcome of one network request; ok is a Boolean so that null can mean no answer
	 * has arrived yet.
	 */
	static class Answer extends KTNetRequestAdapter {
		Boolean ok;
		Object success;
		Object failure;

		@Override
		public void onNetRequestComplete(KTNetRequest request, boolean isSuccess, Object successModel, Object failureModel) {
			ok = isSuccess;
			success = successModel;
			failure = failureModel;
		}

		/**
		 * Polls until the completion callback has set ok, then returns this so a call can chain
		 * straight into .ok or .failure.
		 */
		Answer await() {
			Wait.until(() -> ok != null);
			return this;
		}
	}

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = Server.open();
		TestApp.useContext(context, Server.APP_KEY);
		// Taken after useContext so it is the record for the same key the SDK now sends.
		app = server.app(Server.APP_KEY);
		DeviceInfo.init(context);
		// Earlier tests may leave events queued or an upload whose answer never came: start from
		// fresh senders.
		TestApp.setStatic(AnalyticsTracker.class, "service", new com.elmetia.analytics.retry.EventService());
		TestApp.setStatic(com.elmetia.analytics.policy.EventDispatcher.class, "instance", null);
		// The queue is a static list, so it is read with get(null) and emptied in place.
		java.lang.reflect.Field queue = EventSender.class.getDeclaredField("queue");
		queue.setAccessible(true);
		((java.util.List<?>) queue.get(null)).clear();
	}

	@After
	public void stop() {
		Server.stop(server);
	}

	@Test
	public void theConfigIsFetchedParsedSavedAndLoadedAgainFromTheCache() throws Exception {
		Answer state = new Answer();
		// Fetching the state first makes the server register this device id, which the next
		// assertion checks.
		CommunityApi.fetchState(state);
		assertTrue(state.await().ok);
		assertTrue(app.devices.containsKey(DeviceInfo.deviceId));

		Answer answer = new Answer();
		CommunityApi.fetchConfig(answer);
		assertTrue(answer.await().ok);
		CommunityConfig.parse(answer.success.toString());
		CommunityConfig.save(context);
		// Waits on an empty task so that work already queued on the storage executor, such as the
		// save above, is processed before the asserts.
		StorageExecutor.getExecutor().submit(() -> { }).get();
		assertEquals(Server.APP_KEY, CommunityConfig.appKey);
		assertEquals(app.token, CommunityConfig.configToken);

		// Clears the in-memory values so that the asserts below can only pass if loadCached
		// restores them from what save wrote.
		CommunityConfig.appKey = null;
		CommunityConfig.configVersion = 0;
		CommunityConfig.loadCached(context);
		assertEquals(Server.APP_KEY, CommunityConfig.appKey);
		// The served config has version 1 and enables feature 3 but not feature 2.
		assertEquals(1, CommunityConfig.configVersion);
		assertTrue(CommunityConfig.isValid() && CommunityConfig.isEnabled(3));
		assertFalse(CommunityConfig.isEnabled(2));

		// With an unknown app key the server refuses: the request fails with KTError code 1 and no
		// success model.
		TestApp.useContext(context, "nobody");
		Answer refused = new Answer();
		CommunityApi.fetchConfig(refused);
		assertFalse(refused.await().ok);
		assertEquals(1, ((KTError) refused.failure).code);
		assertNull(refused.success);
	}

	@Test
	public void gameTagsAreRefusedBeforeStartThenQueuedAndUploaded() throws Exception {
		// Until EventSender.start has run, tagging calls return false and record nothing.
		TestApp.setStatic(EventSender.class, "started", false);
		assertFalse(KTTagging.onStageStart(1));

		EventSender.start(context, new JSONObject(), null, DeviceInfo.deviceId);
		// Nine tagging calls are each accepted, but all of them stay queued until flush, so the
		// server has no events yet.
		assertTrue(KTTagging.onChargeRequest("o1", "CNY", 6.0, "gem", 60, "store"));
		assertTrue(KTTagging.onChargeSuccess("o1"));
		assertTrue(KTTagging.onStageStart(2));
		assertTrue(KTTagging.onStagePass(2, 30));
		assertTrue(KTTagging.onStageFailed(3, 40));
		assertTrue(KTTagging.onLevelUp(5, 100));
		assertTrue(KTTagging.setUserProfile("kit", 20, 1));
		assertTrue(KTTagging.setValue("k", "v"));
		assertTrue(KTTagging.setNumericalValue("n", 9));
		assertTrue(app.events.isEmpty());

		EventSender.flush(context);
		// Pass and fail both produce stage_end events, and the second one (the failed stage)
		// carries passed = 0.
		Wait.until(() -> app.events.size() == 9);
		JSONObject charge = app.events("charge_request").get(0).getJSONObject("params");
		assertEquals("gem", charge.getString("product_id"));
		assertEquals(60, charge.getInt("product_amount"));
		assertEquals(0, app.events("stage_end").get(1).getJSONObject("params").getInt("passed"));
		assertEquals(DeviceInfo.deviceId, app.events("level_up").get(0).getString("device"));
	}

	@Test
	public void trackerSendsEventsFirstUseOnceSessionsAndTheDeferredBinding() throws Exception {
		// a first start: a new process, and no config kept from an earlier run
		TestApp.setStatic(CommunityConfig.class, "json", null);
		TestApp.setStatic(CommunityConfig.class, "eventSettings", null);
		TestApp.setStatic(EventSender.class, "started", false);
		AnalyticsTracker.setFirstRun(true);
		AppContext.start(Robolectric.setupActivity(Activity.class), Server.APP_KEY, "secret");
		// Tracking starts only after the config has loaded, so event settings are in place.
		Wait.until(CommunityConfig::isLoaded);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("level", 3);
		AnalyticsTracker.trackEvent(context, "open", params);
		AnalyticsTracker.startSession(context);
		AnalyticsTracker.beginEvent(context, "read", null);
		AnalyticsTracker.endEvent(context, "read");

		HashMap<String, Object> binding = new HashMap<String, Object>();
		binding.put("type", "email");
		// The binding waits as a pending value until the bind-success notification arrives.
		AnalyticsTracker.putPendingValue("account_binding", binding);
		// The notification is posted twice, but only one account_binding_success event is expected
		// below, because the second post finds no pending value left.
		NotificationCenter.postNotification("kt.email.bind.success");
		NotificationCenter.postNotification("kt.email.bind.success");
		Wait.until(() -> AnalyticsTracker.takePendingValue("account_binding", false) == null);
		AnalyticsTracker.endSession(context);

		// This wait comes before flush, so these events reach the server without an explicit
		// flush.
		Wait.until(() -> app.events("session_end").size() == 1 && app.events("open").size() == 2);
		EventSender.flush(context);
		Wait.until(() -> app.events("elmetia_used").size() == 3);
		// At least one elmetia_used event carries the device id.
		assertEquals(DeviceInfo.deviceId, app.events("elmetia_used").stream().filter(e -> e.has("device")).findFirst().get().getString("device"));
		assertEquals(3, app.events("open").get(0).getJSONObject("params").getInt("level"));
		assertEquals(1, app.events("session_start").size());
		assertEquals("email", app.events("account_binding_success").get(0).getJSONObject("params").getString("type"));
		assertEquals(1, app.events("account_binding_success").size());
		assertTrue(app.events("read").get(0).getJSONObject("params").has("duration"));
	}
}
