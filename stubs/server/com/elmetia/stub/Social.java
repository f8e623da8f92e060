package com.elmetia.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the community server's stand-in (not part of the SDK): friend requests and friend lists
 * per app, and leaderboards shared by every app: each player's best score per board, ranked, with
 * the previous period kept when closePeriod starts a new one.
 */
public class Social {

    static class Request {
        String id;
        String from;
        String to;
        long time;
    }

    /** One app's friendships and pending requests. */
    static class Friends {
        final Map<String, Set<String>> friends = new ConcurrentHashMap<String, Set<String>>();
        final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
        final AtomicInteger nextId = new AtomicInteger();

        Set<String> of(String user) {
            return friends.computeIfAbsent(user, u -> Collections.synchronizedSet(new HashSet<String>()));
        }
    }

    static class Entry {
        String app;
        String user;
        long score;
        String tag;
    }

    static class Board {
        Map<String, Entry> current = new LinkedHashMap<String, Entry>();
        Map<String, Entry> last = new LinkedHashMap<String, Entry>();
        int period = 1;
    }

    /** Every board, by leaderboard id. */
    static class Boards {
        final Map<String, Board> boards = new ConcurrentHashMap<String, Board>();
    }

    /** Ends the board's current period: it becomes the last one and a new one starts empty. */
    public static void closePeriod(CommunityServer server, String leaderboardId) {
        Board board = boards(server).computeIfAbsent(leaderboardId, id -> new Board());
        synchronized (board) {
            board.last = board.current;
            board.current = new LinkedHashMap<String, Entry>();
            board.period++;
        }
    }

    private static Map<String, Board> boards(CommunityServer server) {
        return server.part(Boards.class, Boards::new).boards;
    }

    static Friends friends(CommunityServer.App app) {
        return app.part(Friends.class, Friends::new);
    }

    static void install(CommunityServer server) {
        server.addMethod("friends/request", (app, p) -> {
            Accounts.User me = Accounts.user(app, p);
            Friends friends = friends(app);
            int sent = 0;
            for (String id : CommunityServer.require(p, "user_ids").split(",")) {
                if (Accounts.data(app).users.containsKey(id) && !id.equals(me.id) && !friends.of(me.id).contains(id)) {
                    Request request = new Request();
                    request.id = String.valueOf(friends.nextId.incrementAndGet());
                    request.from = me.id;
                    request.to = id;
                    request.time = System.currentTimeMillis();
                    friends.requests.add(request);
                    sent++;
                }
            }
            return new JSONObject().put("sent", sent);
        });
        server.addMethod("friends/requests", (app, p) -> {
            Accounts.User me = Accounts.user(app, p);
            JSONArray rows = new JSONArray();
            synchronized (friends(app).requests) {
                for (Request request : friends(app).requests) {
                    if (request.to.equals(me.id)) {
                        rows.put(new JSONObject().put("request_id", request.id).put("time", request.time)
                                .put("user", Accounts.data(app).users.get(request.from).toJSON()));
                    }
                }
            }
            return new JSONObject().put("requests", rows);
        });
        server.addMethod("friends/accept", (app, p) -> {
            Accounts.User me = Accounts.user(app, p);
            String id = CommunityServer.require(p, "request_id");
            Friends friends = friends(app);
            Request found = null;
            synchronized (friends.requests) {
                for (Request request : friends.requests) {
                    if (request.id.equals(id) && request.to.equals(me.id)) {
                        found = request;
                    }
                }
                if (found == null) {
                    throw new CommunityServer.Refusal(30, "no such request");
                }
                friends.requests.remove(found);
            }
            friends.of(me.id).add(found.from);
            friends.of(found.from).add(me.id);
            return new JSONObject().put("friend", Accounts.data(app).users.get(found.from).toJSON());
        });
        server.addMethod("friends/list", (app, p) -> {
            Accounts.User me = Accounts.user(app, p);
            JSONArray rows = new JSONArray();
            for (String id : new ArrayList<String>(friends(app).of(me.id))) {
                rows.put(Accounts.data(app).users.get(id).toJSON());
            }
            return new JSONObject().put("friends", rows);
        });
        server.addMethod("leaderboard/report", (app, p) -> {
            Accounts.User me = Accounts.user(app, p);
            String boardId = CommunityServer.require(p, "leaderboard_id");
            long score = Long.parseLong(CommunityServer.require(p, "score"));
            Board board = boards(server).computeIfAbsent(boardId, id -> new Board());
            synchronized (board) {
                Entry entry = board.current.get(app.key + ":" + me.id);
                if (entry == null) {
                    entry = new Entry();
                    entry.app = app.key;
                    entry.user = me.id;
                    entry.score = Long.MIN_VALUE;
                    board.current.put(app.key + ":" + me.id, entry);
                }
                if (score > entry.score) {
                    entry.score = score;
                    entry.tag = p.get("score_tag");
                }
                return new JSONObject().put("report", new JSONObject().put("best", entry.score));
            }
        });
        server.addMethod("leaderboard/scores", (app, p) -> {
            String boardId = CommunityServer.require(p, "leaderboard_id");
            String scope = CommunityServer.require(p, "scope");
            Accounts.User me = p.containsKey("access_token") ? Accounts.user(app, p) : null;
            if (me == null && "friends".equals(scope)) {
                throw new CommunityServer.Refusal(3, "not logged in");
            }
            Board board = boards(server).computeIfAbsent(boardId, id -> new Board());
            List<Entry> ranked = new ArrayList<Entry>();
            int period;
            synchronized (board) {
                period = "last".equals(p.get("period")) ? board.period - 1 : board.period;
                for (Entry entry : ("last".equals(p.get("period")) ? board.last : board.current).values()) {
                    boolean inScope = "global".equals(scope)
                            || entry.app.equals(app.key) && ("game".equals(scope)
                            || entry.user.equals(me.id) || friends(app).of(me.id).contains(entry.user));
                    if (inScope) {
                        ranked.add(entry);
                    }
                }
            }
            ranked.sort((a, b) -> Long.compare(b.score, a.score));
            int start = Integer.parseInt(p.getOrDefault("start", "0"));
            int count = Integer.parseInt(p.getOrDefault("count", "20"));
            JSONObject result = new JSONObject().put("leaderboard_id", boardId).put("name", boardId)
                    .put("total", ranked.size()).put("period_id", boardId + "-" + period);
            JSONArray rows = new JSONArray();
            for (int i = 0; i < ranked.size(); i++) {
                Entry entry = ranked.get(i);
                if (me != null && entry.app.equals(app.key) && entry.user.equals(me.id)) {
                    result.put("my_rank", i + 1).put("my_score", entry.score).put("my_score_tag", entry.tag);
                }
                if (i >= start && i < start + count) {
                    Accounts.User user = Accounts.data(server.app(entry.app)).users.get(entry.user);
                    rows.put(user.toJSON().put("rank", i + 1).put("score", entry.score));
                }
            }
            if (start + count < ranked.size()) {
                result.put("next_cursor", String.valueOf(start + count));
            }
            if (start > 0) {
                result.put("previous_cursor", String.valueOf(Math.max(0, start - count)));
            }
            return new JSONObject().put("board", result.put("users", rows));
        });
    }
}
