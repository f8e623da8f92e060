/*
 * Asks the configured server for a host and port. fetch builds the URL from ServerConfig's base
 * URL plus an app-key path and sends the app parameter through HttpRequest. It returns a
 * ServerInfo that ServerInfoCallback fills in when the request succeeds.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ServerInfoFetcher {
    private static final String TAG = ServerInfoFetcher.class.getSimpleName();

    public static ServerInfo fetch(Context context) {
        final ServerInfo serverInfo = new ServerInfo();
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new RequestParam("app", ServerConfig.getAppParam(context)));
        String url = buildUrl(context, String.format("/api/q/a/%s", ServerConfig.getAppKey(context)));
        HttpRequest sender = new HttpRequest(url, params, new ServerInfoCallback(serverInfo));
        sender.execute();
        // This is the same object the callback changes, so isValid() shows whether a reply has
        // been applied to it.
        LogUtil.log(TAG, serverInfo.toString());
        return serverInfo;
    }
    
    private static String buildUrl(Context context, String path) {
        return ServerConfig.getBaseUrl(context) + path;
    }
    
    public static class ServerInfo {
        public String host;
        public int port;
        
        /**
         * Valid only with a non-empty host and a non-zero port.
         */
        public boolean isValid() {
            return StringUtil.isEmpty(host) == false && port != 0;
        }
        
        @Override
        public String toString() {
            return String.format("%s:%d", host, port);
        }
    }
}
