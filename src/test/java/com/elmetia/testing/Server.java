package com.elmetia.testing;

import android.content.Context;

import com.elmetia.core.AppContext;
import com.elmetia.core.DeviceInfo;
import com.elmetia.stub.CommunityServer;

/** Starts the community server's stand-in where ApiUrls finds it in test mode, with one app. */
public final class Server {

	public static final String APP_KEY = "test-app";

	private Server() {
	}

	public static CommunityServer start(Context context) throws Exception {
		CommunityServer server = new CommunityServer(3011);
		server.addApp(APP_KEY);
		AppContext.start(context, APP_KEY, "secret");
		if (DeviceInfo.deviceId == null) {
			DeviceInfo.deviceId = "device-1";
		}
		return server;
	}
}
