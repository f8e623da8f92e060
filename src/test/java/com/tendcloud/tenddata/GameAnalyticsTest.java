/*
 * Drives the analytics adapter inside a Robolectric activity and reads what the SDK sends to a
 * local stub collector. The stub's URL is written into the app's meta-data before each test. The
 * static collector server and account are cleared by reflection so that no test inherits state
 * from another. The stub files entries by event id, such as G4 or G6, and params waits until the
 * wanted entry has arrived, because sending happens off the test thread. Two further tests cover
 * crash text with its short hash, and the collector address read back by ServerInfoFetcher.
 */
package com.tendcloud.tenddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.drateno.android.dmp.Yodo1DMPAccount;
import com.drateno.android.dmp.Yodo1DMPPay;
import com.drateno.plugin.dmp.talkingdata.Yodo1AnalyticsForTD;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.elmetia.stub.AnalyticsServer;
import com.elmetia.testing.TestApp;
import com.elmetia.testing.Wait;
import com.tendcloud.tenddata.game.Collector;
import com.tendcloud.tenddata.game.CrashEvent;
import com.tendcloud.tenddata.game.ServerInfoFetcher;
import com.tendcloud.tenddata.game.SessionEndEvent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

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
public class GameAnalyticsTest {

	private AnalyticsServer server;
	private Activity activity;
	private Yodo1AnalyticsForTD adapter;

	@Before
	public void start() throws Exception {
		// Port 0 lets the stub pick a free port.
		server = new AnalyticsServer(0);
		TestApp.setMetaData(RuntimeEnvironment.getApplication(), "TD_SERVICE_URL", server.url());
		// Clears the cached collector server and account so that this test starts from scratch.
		TestApp.setStatic(Collector.class, "server", null);
		TestApp.setStatic(TDGAAccount.class, "account", null);
		activity = Robolectric.setupActivity(Activity.class);
		adapter = new Yodo1AnalyticsForTD();
		adapter.onCreateApplication(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Waits until at least index + 1 entries with this id have arrived, then returns the params of
	 * the entry at index.
	 */
	private JSONObject params(String id, int index) throws Exception {
		Wait.until(() -> server.events(id).size() > index);
		return server.events(id).get(index).getJSONObject("event").getJSONObject("params");
	}

	/**
	 * Reads the private basicConfig properties by reflection so that a test can remove an entry
	 * and put it back.
	 */
	private static Properties basicConfig() throws Exception {
		Field field = Yodo1PropertiesUtils.class.getDeclaredField("basicConfig");
		field.setAccessible(true);
		return (Properties) field.get(Yodo1PropertiesUtils.getInstance());
	}

	@Test
	public void aSessionEndsAtTheCollectorWithTheAppAndDeviceAndNothingGoesWithoutIds() throws Exception {
		Properties config = basicConfig();
		// Without the app id, a second adapter's init and session calls must send nothing. The
		// entry is restored before the configured adapter starts.
		String appId = (String) config.remove("talkingdata_appid");
		Yodo1AnalyticsForTD unconfigured = new Yodo1AnalyticsForTD();
		unconfigured.init(activity);
		unconfigured.onResume(activity);
		unconfigured.onPause(activity);
		config.setProperty("talkingdata_appid", appId);

		adapter.init(activity);
		adapter.onResume(activity);
		// Sleeping just over a second makes the session last at least one second, and duration is
		// reported in whole seconds.
		Thread.sleep(1100);
		adapter.onPause(activity);
		Wait.until(() -> server.events("G4").size() == 1);
		JSONObject entry = server.events("G4").get(0);
		assertEquals(1, entry.getJSONObject("event").getJSONObject("params").getInt("duration"));
		// sequenceNumber carries the configured app id, and partner carries the channel.
		assertEquals("example-td-app", entry.getJSONObject("app").getString("sequenceNumber"));
		assertEquals("example-channel", entry.getJSONObject("app").getString("partner"));
		assertFalse(entry.getJSONObject("device").getString("deviceId").isEmpty());
		Wait.until(() -> server.events("G2").size() == 1);
		// Together with the G4 entry, this G2 entry is all the stub received, so the unconfigured
		// adapter sent nothing.
		assertEquals(2, server.received.size());

		SessionEndEvent resumed = new SessionEndEvent("s2", TDGAAccount.account, 0, 1000);
		// 90500 ms is reported as 90, so the duration is cut down to whole seconds.
		resumed.setDuration(90500);
		Collector.send(resumed);
		assertEquals(90, params("G4", 1).getInt("duration"));
	}

	@Test
	public void theAccountAndItsLevelGoOutAsAccountEvents() throws Exception {
		adapter.init(activity);
		adapter.onResume(activity);
		Yodo1DMPAccount account = new Yodo1DMPAccount();
		account.setAccountId("hero-1");
		account.setAccountName("Hero");
		account.setLevel(3);
		account.setGender(Yodo1DMPAccount.Gender.FEMALE);
		account.setAge(20);
		account.setGameServer("s1");
		adapter.setAccount(account);
		adapter.setPlayerLevel(4);
		assertEquals("hero-1", params("G7", 0).getString("userID"));
		// Eight G3 entries arrive for these calls. The last one carries every account field, with
		// level 4 coming from setPlayerLevel.
		Wait.until(() -> server.events("G3").size() == 8);
		JSONObject last = params("G3", 7);
		assertEquals("Hero", last.getString("account"));
		assertEquals(4, last.getInt("level"));
		// FEMALE is sent as sex 2.
		assertEquals(2, last.getInt("sex"));
		assertEquals(20, last.getInt("age"));
		assertEquals("s1", last.getString("gameServer"));
		// The second G5 entry has preLevel 3, the level the account had before setPlayerLevel(4).
		assertEquals(3, params("G5", 1).getInt("preLevel"));
	}

	@Test
	public void missionsGoOutWithTheirStatusAndTime() throws Exception {
		adapter.init(activity);
		adapter.missionBegin("m1");
		adapter.missionCompleted("m1");
		adapter.missionBegin("m2");
		adapter.missionFailed("m2", "timeout");
		Wait.until(() -> server.events("G6").size() == 4);
		// Begin is sent with status 1, completion with status 2, and failure with status 3 plus
		// its cause. A mission failed right after it began reports a timeConsuming of 0.
		assertEquals(1, params("G6", 0).getInt("status"));
		assertEquals(2, params("G6", 1).getInt("status"));
		assertEquals("timeout", params("G6", 3).getString("cause"));
		assertEquals(3, params("G6", 3).getInt("status"));
		assertEquals(0, params("G6", 3).getInt("timeConsuming"));
	}

	@Test
	public void chargesRewardsAndItemsReachTheCollector() throws Exception {
		adapter.init(activity);
		Yodo1DMPPay pay = new Yodo1DMPPay();
		pay.setOrderId("o1");
		pay.setProductName("gems");
		// A negative price, reward amount and item count are sent as 0, as the asserts below show.
		pay.setProductPrice(-6);
		pay.setCurrencyType("CNY");
		pay.setCoin(60);
		pay.setPayChannel(2);
		adapter.onChargeRequest(pay);
		adapter.onChargeSuccess(pay);
		adapter.onReward(-5, 1, "daily");
		adapter.onPurchanse("sword", -2, 30);
		adapter.onUse("potion", 1, 9);
		assertEquals(0.0, params("G9", 0).getDouble("currencyAmount"), 0);
		// Pay channel 2 goes out as the paymentType text checked here.
		assertEquals("支付宝", params("G9", 0).getString("paymentType"));
		assertEquals("gems", params("G11", 0).getString("iapId"));
		assertEquals(0.0, params("G14", 0).getDouble("virtualCurrencyAmount"), 0);
		assertEquals(0, params("G10", 0).getInt("itemnumber"));
		assertEquals("potion", params("G12", 0).getString("itemid"));
	}

	@Test
	public void anInAppMessageShowsItsPageForItsEventUntilItsCap() throws Exception {
		// The rule applies to event boss on android, at any time from 0 to Long.MAX_VALUE. It
		// allows one showing per hour interval and needs kills in a range wider than int, and
		// 5000000000 lies beyond the range of int.
		String page = server.addPage("boss", "<html><body>Boss sale</body></html>");
		server.addMessage("example-td-app", new JSONObject("{rule:{id:7,event:'boss',time:{from:0,until:" + Long.MAX_VALUE
				+ "},system:[{key:'platform',op:'in',val:['android']}],params:[{key:'kills',op:'between',val:[1,10000000000]}],"
				+ "intervals:[{key:'hour',val:1,count:1}]},msg:{url:'" + page + "',sign:'s7'}}"));
		adapter.init(activity);
		adapter.onResume(activity);
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("kills", 5000000000L);
		adapter.onEvent(activity, "boss", values);
		// The message page opens in a dialog whose WebView loads the locally stored copy under
		// tdwebdata/7.
		Wait.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(findWebView(shown)).getLastLoadedUrl().endsWith("/tdwebdata/7/index.html"));
		assertEquals("s7", params("G17", 0).getString("msgSign"));
		// The showing is recorded in shared preferences under message id 7.
		assertTrue(activity.getSharedPreferences("TalkingData_Push_SharedPreferences", 0).getString("showcountkey", "").contains("7"));

		// A second event within the hour: G8 receives both events, but no new dialog appears and
		// no second G17 entry is sent.
		adapter.onEvent(activity, "boss", values);
		Wait.until(() -> server.events("G8").size() == 2);
		// The sleep and the idle give any queued dialog a chance to appear before the check that
		// none did.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowDialog.getLatestDialog());
		assertEquals(1, server.events("G17").size());
	}

	/**
	 * The WebView is the first child of the dialog's content view.
	 */
	private static WebView findWebView(Dialog dialog) {
		android.view.ViewGroup content = dialog.findViewById(android.R.id.content);
		return (WebView) content.getChildAt(0);
	}

	@Test
	public void crashTextAndItsShortHash() {
		Exception crash = new IllegalStateException("outer", new RuntimeException("inner"));
		String text = CrashEvent.stackTraceToString(crash);
		// Lines are joined with CRLF. The first line is the exception's toString, the following
		// ones are tab-indented frames, and the cause comes after "Caused by : ".
		String[] lines = text.split("\r\n");
		assertEquals("java.lang.IllegalStateException: outer", lines[0]);
		assertTrue(lines[1].startsWith("\t"));
		assertTrue(text.contains("Caused by : java.lang.RuntimeException: inner"));
		String same = lines[0] + "\r\n" + lines[1] + "\r\n" + lines[2] + "\r\nother";
		// A text that keeps the first three lines and changes the rest hashes the same, while
		// different lines give a different hash.
		assertEquals(CrashEvent.computeShortHash(text), CrashEvent.computeShortHash(same));
		assertNotEquals(CrashEvent.computeShortHash(text), CrashEvent.computeShortHash("x\r\ny\r\nz"));
	}

	@Test
	public void serverInfoNamesTheCollector() {
		adapter.init(activity);
		ServerInfoFetcher.ServerInfo info = ServerInfoFetcher.fetch(activity);
		assertTrue(info.isValid());
		// toString gives the collector URL's host and port, without the scheme.
		assertEquals(server.url().substring("http://".length()), info.toString());
	}
}
