/*
 * Fills a shared ServerInfo from an HTTP reply of the form "host:port" and marks the client as
 * initialised in ClientState.
 */
package com.tendcloud.tenddata.game;

import com.gametalkingdata.push.service.HttpCallback;

final class ServerInfoCallback implements HttpCallback {
    final ServerInfoFetcher.ServerInfo serverInfo;
    
    ServerInfoCallback(ServerInfoFetcher.ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    @Override
    public void requestError(int code, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void requestSuccess(String json) {
        String[] args = json.split(":");
        // A reply without exactly one colon is ignored. A non-numeric port makes Integer.valueOf
        // throw after host is set but before ClientState is updated.
        if(args.length == 2) {
            serverInfo.host = args[0];
            serverInfo.port = Integer.valueOf(args[1]);
            ClientState.put("Client-Inited", "true");
        }
    }
}
