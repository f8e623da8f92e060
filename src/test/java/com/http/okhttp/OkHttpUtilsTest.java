/*
 * Runs the request builders end to end against a local mock server. Each request is executed with
 * a callback, and the test blocks until that callback marks itself done, then reads the body or
 * the error it captured. The server hands out its queued responses in order, so the GET gets the
 * first one and the HEAD the second. A request to a port with no listener must end in onError.
 */
package com.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elmetia.testing.Wait;
import com.http.okhttp.builder.HeadBuilder;
import com.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

	/**
	 * Captures whichever callback fires. Both callbacks set done, so a waiter stops on failure as
	 * well as on success.
	 */
	static class Result extends StringCallback {
		String body;
		Exception error;
		boolean done;

		@Override
		public void onError(Call call, Exception e) {
			error = e;
			done = true;
		}

		@Override
		public void onResponse(String response) {
			body = response;
			done = true;
		}
	}

	private static Result run(com.http.okhttp.request.RequestCall call) {
		Result result = new Result();
		call.execute(result);
		// Blocks until one of the two callbacks has set done, so the caller can read body or error
		// straight away.
		Wait.until(() -> result.done);
		return result;
	}

	@Test
	public void getAndHeadReachTheServerAndARefusedPortGivesAnError() throws Exception {
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setBody("pong"));
		server.enqueue(new MockResponse().setHeader("X-Len", "4"));
		server.start();
		try {
			assertEquals("pong", run(OkHttpUtils.get().url(server.url("/ping").toString()).build()).body);
			HeadBuilder head = new HeadBuilder();
			head.addParams("id", "7");
			// A HEAD answer carries no body, so the callback receives an empty string rather than
			// null.
			assertEquals("", run(head.url(server.url("/h").toString()).build()).body);
			// Discards the recorded GET so that the next takeRequest yields the HEAD.
			server.takeRequest();
			RecordedRequest recorded = server.takeRequest();
			assertEquals("HEAD", recorded.getMethod());
			// The param added through addParams travels in the query string of the HEAD URL.
			assertEquals("7", recorded.getRequestUrl().queryParameter("id"));
			// Nothing listens on port 1 of the loopback address here, so the connection fails and
			// onError fills error.
			assertNotNull(run(OkHttpUtils.get().url("http://127.0.0.1:1/").build()).error);
		} finally {
			server.shutdown();
		}
	}
}
