package com.elmetia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game analytics service, which can't be had here; not part of the SDK. A small
 * HTTP server on loopback that names its collector (itself) as "host:port", collects the events
 * sent to it, serves each app's in-app message rules (gzip JSON) and the messages' pages, and
 * keeps all of it in memory.
 */
public class AnalyticsServer {

    private final HttpServer server;
    /** Every event received: {"app", "device", "event"}. */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<String, JSONObject> rules = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();

    /** On this loopback port; 0 takes a free one. */
    public AnalyticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/q/a/", this::serverInfo);
        server.createContext("/g/d", this::collect);
        server.createContext("/api/inappMsg/", this::rules);
        server.createContext("/pages/", this::page);
        server.start();
    }

    /** Where the service is, for the app's "TD_SERVICE_URL" setting. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a message to the app's rules ({"rule": ..., "msg": ...}); the rules get a new version. */
    public synchronized void addMessage(String appId, JSONObject message) throws Exception {
        JSONObject data = rules.get(appId);
        if (data == null) {
            data = new JSONObject().put("version", 0).put("msgs", new JSONArray());
        }
        data.put("version", data.getInt("version") + 1);
        data.getJSONArray("msgs").put(message);
        rules.put(appId, data);
    }

    /** Serves the page and gives its URL. */
    public String addPage(String name, String html) {
        pages.put(name, html.getBytes(StandardCharsets.UTF_8));
        return url() + "/pages/" + name;
    }

    /** The events received with this id (G4, G8, ...). */
    public List<JSONObject> events(String id) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (received) {
            for (JSONObject entry : received) {
                if (id.equals(entry.optJSONObject("event").optString("id"))) {
                    found.add(entry);
                }
            }
        }
        return found;
    }

    private void serverInfo(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        reply(exchange, 200, host.getBytes(StandardCharsets.UTF_8));
    }

    private void collect(HttpExchange exchange) throws IOException {
        try {
            String form = new String(CommunityServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                if (pair.startsWith("data=")) {
                    JSONObject data = new JSONObject(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8));
                    JSONArray events = data.getJSONArray("events");
                    for (int i = 0; i < events.length(); i++) {
                        received.add(new JSONObject().put("app", data.get("app")).put("device", data.get("device"))
                                .put("event", events.get(i)));
                    }
                }
            }
            reply(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GET /api/inappMsg/app/version: the rules when newer than version (code 101), else code 102. */
    private void rules(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/inappMsg/".length()).split("/");
        JSONObject data = rules.get(path[0]);
        String answer;
        try {
            boolean newer = data != null && (path.length < 2 || !path[1].equals(String.valueOf(data.getInt("version"))));
            answer = newer ? new JSONObject().put("code", 101).put("data", data).toString() : "{\"code\":102}";
        } catch (Exception e) {
            answer = "{\"code\":500}";
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
            zip.write(answer.getBytes(StandardCharsets.UTF_8));
        }
        reply(exchange, 200, zipped.toByteArray());
    }

    private void page(HttpExchange exchange) throws IOException {
        byte[] page = pages.get(exchange.getRequestURI().getPath().substring("/pages/".length()));
        reply(exchange, page != null ? 200 : 404, page != null ? page : new byte[0]);
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
