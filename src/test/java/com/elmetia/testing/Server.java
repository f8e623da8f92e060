package com.elmetia.testing;

import android.app.Activity;

import com.elmetia.core.AppContext;
import com.elmetia.core.QueryManager;
import com.elmetia.stub.CommunityServer;

import java.util.ArrayList;

/** Starts the community server's stand-in where ApiUrls finds it in test mode, with one app. */
public final class Server {

	public static final String APP_KEY = "test-app";

	private Server() {
	}

	/** The stand-in with the test app, and the SDK started on the activity for it. */
	public static CommunityServer start(Activity activity) throws Exception {
		CommunityServer server = open();
		AppContext.start(activity, APP_KEY, "secret");
		return server;
	}

	/**
	 * The stand-in with the test app. Each start of the SDK adds its polling tasks again (as
	 * QueryManager.init does), so the tasks of earlier tests are dropped first.
	 */
	public static CommunityServer open() throws Exception {
		QueryManager.stopQueries();
		TestApp.setStatic(QueryManager.class, "queries", new ArrayList<Object>());
		CommunityServer server = new CommunityServer(3011);
		server.addApp(APP_KEY);
		return server;
	}

	public static void stop(CommunityServer server) {
		QueryManager.stopQueries();
		server.stop();
	}
}
