package com.elmetia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's community server, which can't be had here; not part of the SDK. A small
 * HTTP server on loopback that answers the API calls the SDK makes (POST /2/method, form
 * parameters with the app key), keeping every app's data in memory. Apps are made with addApp.
 */
public class CommunityServer {

    /** One API method: gets the app and the request's parameters, returns the answer's fields. */
    public interface Method {
        JSONObject call(App app, Map<String, String> params) throws Exception;
    }

    /** An answer with status 0: the call was refused. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One app's data. */
    public static class App {
        public final String key;
        public int configVersion = 1;
        public final String token = UUID.randomUUID().toString();
        public boolean enabled = true;
        /** Switches 3 (online config), 4 (rewards) and 5 (video signature) on. */
        public long switches = (1 << 3) | (1 << 4) | (1 << 5);
        public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
        /** The API methods called for this app, in order. */
        public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        /** Device id to the time it was first seen. */
        public final Map<String, Long> devices = new ConcurrentHashMap<String, Long>();

        private final Map<Class<?>, Object> parts = new ConcurrentHashMap<Class<?>, Object>();

        App(String key) {
            this.key = key;
        }

        /** This app's data of one kind, made on first use. */
        @SuppressWarnings("unchecked")
        public <T> T part(Class<T> type, java.util.function.Supplier<T> make) {
            return (T) parts.computeIfAbsent(type, t -> make.get());
        }

        /** How often the method was called. */
        public int calls(String method) {
            return Collections.frequency(new ArrayList<String>(calls), method);
        }

        /** The events received so far with this id. */
        public List<JSONObject> events(String id) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            synchronized (events) {
                for (JSONObject event : events) {
                    if (id.equals(event.optString("id"))) {
                        found.add(event);
                    }
                }
            }
            return found;
        }
    }

    private final HttpServer server;
    private final Map<String, App> apps = new ConcurrentHashMap<String, App>();
    private final Map<String, Method> methods = new ConcurrentHashMap<String, Method>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    public CommunityServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/2/", this::handle);
        server.createContext("/files/", this::serveFile);
        methods.put("config", this::config);
        methods.put("state", this::state);
        methods.put("events", this::events);
        Accounts.install(this);
        Social.install(this);
        Content.install(this);
        server.start();
    }

    private final Map<Class<?>, Object> parts = new ConcurrentHashMap<Class<?>, Object>();

    /** The server's data of one kind, shared by every app, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T part(Class<T> type, java.util.function.Supplier<T> make) {
        return (T) parts.computeIfAbsent(type, t -> make.get());
    }

    /** Keeps the bytes and gives the URL they are served at, on the host the request came to. */
    public String storeFile(Map<String, String> params, byte[] data) {
        String id = UUID.randomUUID().toString();
        files.put(id, data);
        return "http://" + params.get("_host") + "/files/" + id;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] data = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        exchange.sendResponseHeaders(data != null ? 200 : 404, data != null ? data.length : -1);
        if (data != null) {
            exchange.getResponseBody().write(data);
        }
        exchange.close();
    }

    public App addApp(String key) {
        App app = new App(key);
        apps.put(key, app);
        return app;
    }

    public App app(String key) {
        return apps.get(key);
    }

    /** Adds or replaces the method of this name. */
    public void addMethod(String name, Method method) {
        methods.put(name, method);
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject config(App app, Map<String, String> params) throws Exception {
        JSONObject config = new JSONObject();
        config.put("app_key", app.key);
        config.put("use_http", true);
        config.put("version", app.configVersion);
        config.put("token", app.token);
        config.put("enabled", app.enabled);
        config.put("switches", app.switches);
        config.put("events", new JSONObject().put("enabled", true).put("batch", 20));
        return new JSONObject().put("config", config);
    }

    private JSONObject state(App app, Map<String, String> params) throws Exception {
        String device = require(params, "device_id");
        Long firstSeen = app.devices.putIfAbsent(device, System.currentTimeMillis());
        JSONObject state = new JSONObject();
        state.put("config_version", app.configVersion);
        state.put("new_device", firstSeen == null);
        return new JSONObject().put("state", state);
    }

    private JSONObject events(App app, Map<String, String> params) throws Exception {
        JSONArray events = new JSONArray(require(params, "events"));
        for (int i = 0; i < events.length(); i++) {
            app.events.add(events.getJSONObject(i));
        }
        return new JSONObject().put("received", events.length());
    }

    public static String require(Map<String, String> params, String name) throws Refusal {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(2, "missing " + name);
        }
        return value;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            params.put("_host", exchange.getRequestHeaders().getFirst("Host"));
            String name = exchange.getRequestURI().getPath().substring("/2/".length());
            Method method = methods.get(name);
            App app = apps.get(String.valueOf(params.get("app_key")));
            if (method == null) {
                throw new Refusal(404, "no method " + name);
            }
            if (app == null) {
                throw new Refusal(1, "unknown app");
            }
            app.calls.add(name);
            answer = method.call(app, params).put("status", 1);
        } catch (Refusal refusal) {
            answer = error(refusal.code, refusal.getMessage());
        } catch (Exception e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("status", 0).put("code", code).put("error", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
