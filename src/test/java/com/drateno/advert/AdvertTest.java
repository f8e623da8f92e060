/*
 * Robolectric tests of the advert layer: two interstitial channels, the helper that requests,
 * shows and splashes ads, and the report sender that calls display and click URLs. A shared Events
 * recorder implements both callback interfaces and turns each callback into a string, so each test
 * compares the whole callback order at once. Dialogs are driven by clicking the views tagged "ad"
 * or "close" in the latest dialog. Timed reports are stepped by idling the main looper and polling
 * the paths a local MockWebServer has received.
 */
package com.drateno.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.advert.adapter.AdViewInterAdapter;
import com.drateno.advert.helper.Yodo1Advert;
import com.drateno.advert.helper.Yodo1AdvertReport;
import com.drateno.advert.interfaces.AdListener;
import com.drateno.advert.interstitial.Yodo1InterstitialCallback;
import com.drateno.advert.interstitial.channel.AdvertAdapterAdview_Api;
import com.drateno.advert.interstitial.channel.AdvertAdapterNy;
import com.elmetia.testing.Wait;
import com.hd.pp.TTPK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

	/**
	 * Each callback appends one entry: channel events as "code:advertCode", errors with an "error"
	 * prefix, and listener callbacks as single words, so one toString shows the full sequence.
	 */
	static class Events implements Yodo1InterstitialCallback, AdListener {
		final List<String> got = new ArrayList<String>();

		public void onEvent(int code, String advertCode) {
			got.add(code + ":" + advertCode);
		}

		public void onAdError(int code, String msg, String advertCode) {
			got.add("error" + code + ":" + advertCode);
		}

		public void onClickAd() {
			got.add("click");
		}

		public void onDisplayAd() {
			got.add("display");
		}

		public void onAdDismiss() {
			got.add("dismiss");
		}

		public void onReceivedAd() {
			got.add("loaded");
		}

		public void onReceivedAdFailed(String msg) {
			got.add("failed");
		}
	}

	/**
	 * Clicks the view with the given tag in the most recently shown dialog, so a dialog holding
	 * that tag must already be showing.
	 */
	private static void tap(String tag) {
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	@Test
	public void theAdviewChannelStartsLoadsAndShowsOnceALoad() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AdvertAdapterAdview_Api channel = new AdvertAdapterAdview_Api();
		channel.onCreateApplication(RuntimeEnvironment.getApplication());
		assertEquals("example-ads-app", Yodo1Advert.APP_ID);

		Events events = new Events();
		// A show before any reload is expected to report error code 2.
		channel.showIntersititalAdvert(activity, events);
		channel.reloadInterstitialAdvert(activity);
		// After a reload, the show reports 3 then 4, and the tap on "ad" adds 2. The second reload
		// and show repeat 3 and 4, and "close" adds 0.
		channel.showIntersititalAdvert(activity, events);
		tap("ad");
		channel.reloadInterstitialAdvert(activity);
		channel.showIntersititalAdvert(activity, events);
		tap("close");
		assertEquals("[error2:Adview_Api, 3:Adview_Api, 4:Adview_Api, 2:Adview_Api, 3:Adview_Api, 4:Adview_Api, 0:Adview_Api]",
				events.got.toString());
	}

	@Test
	public void theNyChannelShowsAfterItsSdkStartsAndReportsNoAd() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AdvertAdapterNy channel = new AdvertAdapterNy();
		channel.onCreate(activity);
		Events events = new Events();
		// The Ny channel reports 4 on show and 0 on close, or 2 when the ad is tapped. With TTPK
		// fill off, the show reports error 2 instead.
		channel.showIntersititalAdvert(activity, events);
		tap("close");
		channel.showIntersititalAdvert(activity, events);
		tap("ad");
		TTPK.setFill(false);
		channel.showIntersititalAdvert(activity, events);
		// Fill is switched back on so this static setting does not carry into other tests.
		TTPK.setFill(true);
		assertEquals("[4:Ny, 0:Ny, 4:Ny, 2:Ny, error2:Ny]", events.got.toString());
	}

	@Test
	public void theHelperRequestsAndShowsAndShowsTheSplash() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Yodo1Advert.init(activity, "app");
		Events events = new Events();
		// With a non-empty app id, the interstitial reports loaded, display, then dismiss on
		// close. The splash then stays in a showing dialog until its ad is tapped, which reports
		// click.
		Yodo1Advert.showInterAd(activity, events);
		tap("close");
		Yodo1Advert.showSplashAd(activity, events);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		tap("ad");
		// Re-initialising with an empty id makes the next interstitial request report only failed.
		Yodo1Advert.init(activity, "");
		Yodo1Advert.requestInterstitialAd(activity, true, events);
		assertEquals("[loaded, display, dismiss, loaded, display, click, failed]", events.got.toString());
	}

	@Test
	public void reportsGoToTheirUrlsAtTheirDelays() throws Exception {
		// Synchronized because the server records paths on its own threads while the test polls
		// the list.
		List<String> paths = Collections.synchronizedList(new ArrayList<String>());
		MockWebServer server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				paths.add(request.getPath());
				return new MockResponse().setBody("ok");
			}
		});
		server.start();
		try {
			Yodo1Advert.init(RuntimeEnvironment.getApplication(), "app");
			String u1 = server.url("/u1").toString();
			String u2 = server.url("/u2").toString();
			String u3 = server.url("/u3").toString();
			// The URLs under "0" are expected after 1000 ms of looper time, and the one under "2"
			// after a further 1000 ms. "ftp:x" is never requested, so four paths arrive in all:
			// u1, u2, click and u3.
			Yodo1AdvertReport.disPlayReport("{\"0\":[\"" + u1 + "\",\"" + u2 + "\",\"ftp:x\"],\"2\":[\"" + u3 + "\"]}");
			// Empty report strings must send nothing, which the count of exactly two after the
			// first idle checks.
			Yodo1AdvertReport.disPlayReport("");
			Yodo1AdvertReport.clickReport("");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			Wait.until(() -> paths.size() == 2);
			assertTrue(paths.contains("/u1") && paths.contains("/u2"));
			// A click report is a plain JSON array of URLs, and it goes out without any looper
			// idling.
			Yodo1AdvertReport.clickReport("[\"" + server.url("/click") + "\"]");
			Wait.until(() -> paths.contains("/click"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			Wait.until(() -> paths.contains("/u3"));
			assertEquals(4, paths.size());
		} finally {
			server.shutdown();
		}
	}
}
