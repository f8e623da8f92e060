package com.elmetia.stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the community server's stand-in (not part of the SDK), per app and in memory: each
 * player's messages (the game's informs and reply notifications) with read state and "opened"
 * reports, topics with replies, collections, interstitials by key, redemption codes, and posting.
 * A player is the logged-in user, or the device before a login.
 */
public class Content {

    public static class Message {
        public final String id;
        final String kind;
        final JSONObject body;
        public volatile boolean read;
        volatile boolean delivered;
        public volatile int opened;

        Message(String id, String kind, JSONObject body) {
            this.id = id;
            this.kind = kind;
            this.body = body;
        }
    }

    /** Ids run on across every server in the process, as a real server's never repeat. */
    private static final AtomicLong nextId = new AtomicLong(100);

    static class Data {
        final Map<String, List<Message>> messages = new ConcurrentHashMap<String, List<Message>>();
        final Map<Long, JSONObject> topics = new ConcurrentHashMap<Long, JSONObject>();
        final Map<Long, JSONObject> collections = new ConcurrentHashMap<Long, JSONObject>();
        final Map<String, JSONObject> interstitials = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
        final Map<String, JSONArray> rewardCodes = new ConcurrentHashMap<String, JSONArray>();
        final Set<String> redeemed = Collections.synchronizedSet(new HashSet<String>());

        List<Message> of(String player) {
            return messages.computeIfAbsent(player, p -> Collections.synchronizedList(new ArrayList<Message>()));
        }
    }

    static Data data(CommunityServer.App app) {
        return app.part(Data.class, Data::new);
    }

    private static String player(CommunityServer.App app, Map<String, String> params) throws Exception {
        if (params.containsKey("access_token")) {
            return Accounts.user(app, params).id;
        }
        return "device:" + CommunityServer.require(params, "device_id");
    }

    /** Sends the game's message to one player: a user id, or "device:" and a device id. */
    public static Message sendInform(CommunityServer.App app, String player, String action, String target,
            String title, String content) throws Exception {
        Data data = data(app);
        String id = String.valueOf(nextId.incrementAndGet());
        Message message = new Message(id, "inform", new JSONObject().put("id", id).put("action", action)
                .put("target", target).put("title", title).put("content", content));
        data.of(player).add(message);
        return message;
    }

    /** The topics this user posted, oldest first. */
    public static List<JSONObject> topicsBy(CommunityServer.App app, String userId) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (long id : new java.util.TreeSet<Long>(data(app).topics.keySet())) {
            JSONObject topic = data(app).topics.get(id);
            if (userId.equals(topic.getJSONObject("author").getString("user_id"))) {
                found.add(topic);
            }
        }
        return found;
    }

    public static long addTopic(CommunityServer.App app, String authorId, String title, String content) throws Exception {
        Data data = data(app);
        long id = nextId.incrementAndGet();
        data.topics.put(id, new JSONObject().put("id", id).put("title", title).put("content", content)
                .put("author", author(app, authorId)).put("images", new JSONArray()).put("replies", new JSONArray()));
        return id;
    }

    /** A reply to the topic, and a notification of it to the topic's author. */
    public static void addReply(CommunityServer.App app, long topicId, String authorId, String text) throws Exception {
        Data data = data(app);
        JSONObject topic = data.topics.get(topicId);
        JSONObject reply = new JSONObject().put("id", nextId.incrementAndGet()).put("topic_id", topicId)
                .put("content", text).put("author", author(app, authorId));
        topic.getJSONArray("replies").put(reply);
        String topicAuthor = topic.getJSONObject("author").getString("user_id");
        data.of(topicAuthor).add(new Message(String.valueOf(nextId.incrementAndGet()), "notification",
                new JSONObject().put("type", "reply").put("create_time", String.valueOf(System.currentTimeMillis()))
                        .put("actor", author(app, authorId)).put("topic", brief(topic)).put("reply", reply)));
    }

    public static long addCollection(CommunityServer.App app, String title, long... topicIds) throws Exception {
        Data data = data(app);
        long id = nextId.incrementAndGet();
        JSONArray topics = new JSONArray();
        for (long topicId : topicIds) {
            topics.put(brief(data.topics.get(topicId)));
        }
        data.collections.put(id, new JSONObject().put("id", id).put("title", title).put("topics", topics));
        return id;
    }

    /** The fields of the interstitial under this key; the latest added is also the app's current one (key ""). */
    public static void addInterstitial(CommunityServer.App app, String key, JSONObject fields) {
        data(app).interstitials.put(key, fields);
    }

    /** A code that gives these items ({id, name, count}) once to each player. */
    public static void addRewardCode(CommunityServer.App app, String code, JSONArray items) {
        data(app).rewardCodes.put(code, items);
    }

    private static JSONObject brief(JSONObject topic) throws Exception {
        return new JSONObject().put("id", topic.getLong("id")).put("title", topic.getString("title"));
    }

    private static JSONObject author(CommunityServer.App app, String userId) throws Exception {
        Accounts.User user = Accounts.data(app).users.get(userId);
        return user != null ? user.toJSON() : new JSONObject().put("user_id", userId);
    }

    private static JSONObject json(Message message) throws Exception {
        return new JSONObject(message.body.toString()).put("kind", message.kind).put("read", message.read);
    }

    private static Message find(CommunityServer.App app, Map<String, String> p) throws Exception {
        String id = CommunityServer.require(p, "message_id");
        for (Message message : new ArrayList<Message>(data(app).of(player(app, p)))) {
            if (message.id.equals(id)) {
                return message;
            }
        }
        throw new CommunityServer.Refusal(40, "no such message");
    }

    static void install(CommunityServer server) {
        server.addMethod("messages/list", (app, p) -> {
            List<Message> messages = new ArrayList<Message>(data(app).of(player(app, p)));
            Collections.reverse(messages);
            JSONArray rows = new JSONArray();
            for (Message message : messages) {
                rows.put(json(message));
                if ("notification".equals(message.kind)) {
                    message.read = true;
                }
            }
            return new JSONObject().put("messages", rows);
        });
        server.addMethod("messages/new", (app, p) -> {
            JSONArray rows = new JSONArray();
            int unread = 0;
            for (Message message : new ArrayList<Message>(data(app).of(player(app, p)))) {
                if ("inform".equals(message.kind)) {
                    if (!message.delivered) {
                        message.delivered = true;
                        rows.put(json(message));
                    }
                    unread += message.read ? 0 : 1;
                }
            }
            return new JSONObject().put("messages", rows).put("unread", unread);
        });
        server.addMethod("messages/community_state", (app, p) -> {
            int unread = 0;
            for (Message message : new ArrayList<Message>(data(app).of(player(app, p)))) {
                unread += "notification".equals(message.kind) && !message.read ? 1 : 0;
            }
            return new JSONObject().put("unread", unread);
        });
        server.addMethod("messages/read", (app, p) -> {
            find(app, p).read = true;
            return new JSONObject();
        });
        server.addMethod("messages/opened", (app, p) -> {
            find(app, p).opened++;
            return new JSONObject();
        });
        server.addMethod("topics/get", (app, p) -> {
            JSONObject topic = data(app).topics.get(Long.parseLong(CommunityServer.require(p, "topic_id")));
            if (topic == null) {
                throw new CommunityServer.Refusal(41, "no such topic");
            }
            return new JSONObject().put("topic", topic);
        });
        server.addMethod("collections/get", (app, p) -> {
            JSONObject collection = data(app).collections.get(Long.parseLong(CommunityServer.require(p, "collection_id")));
            if (collection == null) {
                throw new CommunityServer.Refusal(42, "no such collection");
            }
            return new JSONObject().put("collection", collection);
        });
        server.addMethod("topics/post", (app, p) -> {
            Accounts.User me = Accounts.user(app, p);
            long id = addTopic(app, me.id, p.getOrDefault("title", ""), p.getOrDefault("content", ""));
            JSONObject topic = data(app).topics.get(id);
            if (p.containsKey("media")) {
                String url = server.storeFile(p, Base64.getDecoder().decode(p.get("media")));
                topic.put("media_type", p.get("media_type"));
                topic.getJSONArray("images").put(url);
            }
            return new JSONObject().put("topic", topic);
        });
        server.addMethod("interstitials/get", (app, p) -> {
            String key = p.getOrDefault("key", "");
            Map<String, JSONObject> all = data(app).interstitials;
            JSONObject found;
            synchronized (all) {
                found = all.get(key);
                if (found == null && key.isEmpty() && !all.isEmpty()) {
                    found = new ArrayList<JSONObject>(all.values()).get(all.size() - 1);
                }
            }
            if (found == null) {
                throw new CommunityServer.Refusal(43, "no interstitial " + key);
            }
            return new JSONObject().put("intersitial", found);
        });
        server.addMethod("rewards/redeem", (app, p) -> {
            Accounts.User me = Accounts.user(app, p);
            String code = CommunityServer.require(p, "code");
            JSONArray items = data(app).rewardCodes.get(code);
            if (items == null || !data(app).redeemed.add(me.id + ":" + code)) {
                throw new CommunityServer.Refusal(50, items == null ? "unknown code" : "code used");
            }
            return new JSONObject().put("reward", new JSONObject().put("game_user_id", me.gameUserId)
                    .put("kt_user_id", me.id).put("message_id", "reward-" + code).put("items", items));
        });
    }
}
