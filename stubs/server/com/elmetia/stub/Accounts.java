package com.elmetia.stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the community server's stand-in (not part of the SDK): players' accounts and chat, per
 * app, in memory.
 */
public class Accounts {

    public static class User {
        public String id;
        public String username;
        String password;
        public String nickname;
        public String avatar;
        public int gender;
        public String gameUserId;
        String device;

        JSONObject toJSON() throws Exception {
            return new JSONObject().put("user_id", id).put("username", username).put("nickname", nickname)
                    .put("avatar", avatar).put("gender", gender);
        }
    }

    /** One app's players and chat. */
    public static class Data {
        public final Map<String, User> users = new ConcurrentHashMap<String, User>();
        final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
        final AtomicInteger nextId = new AtomicInteger(1000);
        /** Chat lines: from user id, to user id, text. */
        public final List<String[]> chat = Collections.synchronizedList(new ArrayList<String[]>());
        public volatile boolean chatEnabled = true;

        synchronized User newUser(Map<String, String> params) {
            User user = new User();
            user.id = String.valueOf(nextId.incrementAndGet());
            user.nickname = params.get("nickname");
            users.put(user.id, user);
            return user;
        }

        User find(java.util.function.Predicate<User> match) {
            for (User user : users.values()) {
                if (match.test(user)) {
                    return user;
                }
            }
            return null;
        }
    }

    public static Data data(CommunityServer.App app) {
        return app.part(Data.class, Data::new);
    }

    /** The player whose access token the request carries. */
    public static User user(CommunityServer.App app, Map<String, String> params) throws CommunityServer.Refusal {
        Data data = data(app);
        String id = data.tokens.get(String.valueOf(params.get("access_token")));
        if (id == null) {
            throw new CommunityServer.Refusal(3, "not logged in");
        }
        return data.users.get(id);
    }

    static void install(CommunityServer server) {
        server.addMethod("account/register", (app, p) -> {
            String username = CommunityServer.require(p, "username");
            String password = CommunityServer.require(p, "password");
            Data data = data(app);
            synchronized (data) {
                if (data.find(u -> username.equals(u.username)) != null) {
                    throw new CommunityServer.Refusal(10, "username taken");
                }
                User user = data.newUser(p);
                user.username = username;
                user.password = password;
                return login(data, user);
            }
        });
        server.addMethod("account/login", (app, p) -> {
            Data data = data(app);
            User user = data.find(u -> u.username != null && u.username.equals(p.get("username"))
                    && u.password.equals(p.get("password")));
            if (user == null) {
                throw new CommunityServer.Refusal(11, "wrong username or password");
            }
            return login(data, user);
        });
        server.addMethod("account/quick", (app, p) -> {
            String device = CommunityServer.require(p, "device_id");
            Data data = data(app);
            synchronized (data) {
                User user = data.find(u -> device.equals(u.device));
                if (user == null) {
                    user = data.newUser(p);
                    user.device = device;
                }
                return login(data, user);
            }
        });
        server.addMethod("account/game_login", (app, p) -> {
            String gameUser = CommunityServer.require(p, "game_user_id");
            Data data = data(app);
            synchronized (data) {
                User user = data.find(u -> gameUser.equals(u.gameUserId));
                if (user == null && !"1".equals(p.get("create"))) {
                    throw new CommunityServer.Refusal(12, "unknown game user");
                }
                if (user == null) {
                    user = data.newUser(p);
                    user.gameUserId = gameUser;
                }
                return login(data, user);
            }
        });
        server.addMethod("account/user", (app, p) -> {
            User user = data(app).users.get(CommunityServer.require(p, "user_id"));
            if (user == null) {
                throw new CommunityServer.Refusal(13, "unknown user");
            }
            return new JSONObject().put("user", user.toJSON());
        });
        server.addMethod("account/nickname", (app, p) -> {
            User user = user(app, p);
            user.nickname = CommunityServer.require(p, "nickname");
            return new JSONObject().put("account", user.toJSON());
        });
        server.addMethod("account/profile", (app, p) -> {
            User user = user(app, p);
            if (p.containsKey("nickname")) {
                user.nickname = p.get("nickname");
            }
            if (p.containsKey("gender")) {
                user.gender = Integer.parseInt(p.get("gender"));
            }
            if (p.containsKey("avatar")) {
                user.avatar = server.storeFile(p, Base64.getDecoder().decode(p.get("avatar")));
            }
            return new JSONObject().put("account", user.toJSON());
        });
        server.addMethod("account/reset_password", (app, p) -> {
            String account = CommunityServer.require(p, "account");
            User user = data(app).find(u -> account.equals(u.username));
            if (user == null) {
                throw new CommunityServer.Refusal(13, "unknown user");
            }
            // The new password would be mailed to the player; here it only replaces the old one.
            user.password = UUID.randomUUID().toString();
            return new JSONObject().put("account", account);
        });
        server.addMethod("chat/login", (app, p) -> {
            User user = user(app, p);
            if (!data(app).chatEnabled) {
                throw new CommunityServer.Refusal(20, "chat unavailable");
            }
            return new JSONObject().put("chat", new JSONObject().put("user_id", user.id));
        });
        server.addMethod("chat/sessions", (app, p) -> {
            User user = user(app, p);
            Data data = data(app);
            Map<String, String[]> last = new java.util.LinkedHashMap<String, String[]>();
            synchronized (data.chat) {
                for (String[] line : data.chat) {
                    String peer = line[0].equals(user.id) ? line[1] : line[1].equals(user.id) ? line[0] : null;
                    if (peer != null) {
                        last.remove(peer);
                        last.put(peer, line);
                    }
                }
            }
            JSONArray sessions = new JSONArray();
            List<String> peers = new ArrayList<String>(last.keySet());
            Collections.reverse(peers);
            for (String peer : peers) {
                User other = data.users.get(peer);
                sessions.put(new JSONObject().put("peer", other != null ? other.nickname : peer)
                        .put("last_message", last.get(peer)[2]));
            }
            return new JSONObject().put("sessions", sessions);
        });
    }

    private static JSONObject login(Data data, User user) throws Exception {
        String token = UUID.randomUUID().toString();
        data.tokens.put(token, user.id);
        return new JSONObject().put("account", user.toJSON().put("access_token", token));
    }
}
