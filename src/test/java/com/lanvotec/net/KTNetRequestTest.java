/*
 * Sends requests to a mock server whose dispatcher echoes the q parameter together with the
 * running request count, or answers 500 for q=boom. A listener records the callbacks, and the test
 * waits until onNetRequestComplete sets ok. NameParser turns the returned JSON into success or
 * failure models and decides which one applies. The server's request count then shows whether a
 * cached request reached the network.
 */
package com.lanvotec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elmetia.testing.TestApp;
import com.elmetia.testing.Wait;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KTNetRequestTest {

	/**
	 * Started fresh before each test and shut down after it, so the request count starts at zero
	 * in every test.
	 */
	private MockWebServer server;

	/** Success is a 200 answer; the success model is its "name", the failure model its "error". */
	static class NameParser implements KTNetModelParser {
		public Object parseSuccessModel(KTNetRequest request, KTNetResponse response, Object data) {
			// optString with a null default yields null when "name" is absent, and checkSuccess
			// treats that as a failure.
			return data == null ? null : ((JSONObject) data).optString("name", null);
		}

		public Object parseFailureModel(KTNetRequest request, KTNetResponse response, Object data) {
			return data == null ? null : ((JSONObject) data).optString("error", null);
		}

		public boolean checkSuccess(KTNetRequest request, KTNetResponse response, Object model) {
			return model != null;
		}
	}

	/**
	 * Keeps the order of the callbacks in events. ok stays null until complete fires, which is
	 * what the waiters poll for.
	 */
	static class Outcome extends KTNetRequestAdapter {
		final List<String> events = new ArrayList<String>();
		Boolean ok;
		Object success;
		Object failure;

		@Override
		public void onNetRequestStart(KTNetRequest request) {
			events.add("start");
		}

		@Override
		public void onNetRequestComplete(KTNetRequest request, boolean isSuccess, Object successModel, Object failureModel) {
			events.add("complete");
			ok = isSuccess;
			success = successModel;
			failure = failureModel;
		}
	}

	@Before
	public void startServer() throws Exception {
		TestApp.useContext(RuntimeEnvironment.getApplication(), null);
		server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				String q = request.getRequestUrl().queryParameter("q");
				if ("boom".equals(q)) {
					// The bodies use unquoted keys and single quotes, which the lenient org.json
					// parser accepts.
					return new MockResponse().setResponseCode(500).setBody("{error:'broken'}");
				}
				// Adding the count makes each network answer distinct, so a cached answer can be
				// told apart from a fresh one.
				return new MockResponse().setBody("{name:'" + q + "#" + server.getRequestCount() + "'}");
			}
		});
		server.start();
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	/**
	 * Points the request at /api with the given q and the name parser, then blocks until the
	 * complete callback fires.
	 */
	private Outcome run(KTNetRequest request, String q) {
		request.setURL(server.url("/api").toString());
		request.addParam("q", q);
		request.setModelParser(new NameParser());
		Outcome outcome = new Outcome();
		request.setListener(outcome);
		request.execute();
		Wait.until(() -> outcome.ok != null);
		return outcome;
	}

	@Test
	public void aJsonAnswerGivesTheSuccessModelAndAServerErrorTheFailureModel() {
		Outcome ok = run(new KTNetRequest(), "kit");
		assertEquals(Arrays.asList("start", "complete"), ok.events);
		assertTrue(ok.ok);
		// The echoed q plus a count of 1, because this is the first request this server saw.
		assertEquals("kit#1", ok.success);

		Outcome failed = run(new KTNetRequest(), "boom");
		assertFalse(failed.ok);
		// The body of the 500 answer still reaches parseFailureModel, which yields "broken".
		assertEquals("broken", failed.failure);

		KTNetRequest post = new KTNetRequest();
		post.setMethod(KTNetRequest.POST);
		// No model parser is set here. The refused connection leaves an exception in the response
		// instead of data.
		post.setURL("http://127.0.0.1:1/refused");
		post.addParam("a", 1);
		Outcome refused = new Outcome();
		post.setListener(refused);
		post.execute();
		Wait.until(() -> refused.ok != null);
		assertFalse(refused.ok);
		assertTrue(post.getResponse().exception != null);
		// With null, buildFullURL appends every param. A list names params to leave out, so
		// excluding a leaves only the trailing "?".
		assertEquals("http://127.0.0.1:1/refused?a=1", post.buildFullURL(null));
		assertEquals("http://127.0.0.1:1/refused?", post.buildFullURL(Arrays.asList("a")));
	}

	/**
	 * Each call gives s_s a new nanoTime value. The second round in the next test is still served
	 * without reaching the server, so that value does not cause a cache miss.
	 */
	private CacheRequest cached(String q, long expire) {
		CacheRequest request = new CacheRequest();
		request.setExpireTime(expire);
		request.addParam("s_s", System.nanoTime());
		run(request, q);
		return request;
	}

	@Test
	public void cachedResponsesComeFromMemoryOrSqliteUntilRemovedOrExpired() throws Exception {
		// Twenty distinct q values fill the cache; repeating them in the second loop must send
		// nothing.
		for (int i = 0; i < 20; i++) {
			cached("item" + i, 60000);
		}
		assertEquals(20, server.getRequestCount());
		for (int i = 0; i < 20; i++) {
			cached("item" + i, 60000);
		}
		assertEquals(20, server.getRequestCount());

		// Removing the entries for the /api URL makes item0 go to the network again, bringing the
		// count to 21.
		NetCache.removeCache(server.url("/api").toString());
		cached("item0", 60000);
		assertEquals(21, server.getRequestCount());

		// An expire time of 1 ms has passed after the 20 ms sleep, so both short requests reach
		// the server: 21 + 2 = 23.
		cached("short", 1);
		Thread.sleep(20);
		cached("short", 1);
		assertEquals(23, server.getRequestCount());
		// The cache is static, so clearing it keeps these answers away from later tests.
		NetCache.clearAll();
	}
}
