/*
 * Every board read funnels into load, which sends one leaderboard/scores request with the board
 * id, scope, period, start and count. It parses a JSONObject success with parse and hands the
 * result to a BoardCallback. The friends, global and game factories adapt that callback to each
 * scope's public listener, passing the board id back along with the board. reportScore sends a
 * separate leaderboard/report request and echoes its id, score and tag to the listener.
 */
package com.elmetia.leaderboard;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.model.AccountToken;
import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;
import com.elmetia.open.KTLeaderboardPaginator;
import com.elmetia.open.KTUser;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Leaderboards on the server. A board is read in a scope (global: every game's players, game:
 * this game's, friends: the player and friends) and a period (current, or last: the one before).
 */
public class LeaderboardApi {

    /**
     * The one result shape load needs; each factory below maps it onto a public listener
     * interface.
     */
    private interface BoardCallback {
        void onResult(boolean ok, KTLeaderboardPaginator board, KTError error);
    }

    private static void load(final String id, String scope, String period, int start, int count,
            final BoardCallback callback) {
        ApiRequest request = new ApiRequest("leaderboard/scores", "board", null);
        request.addParam("leaderboard_id", id);
        request.addParam("scope", scope);
        request.addParam("period", period);
        request.addParam("start", start);
        request.addParam("count", count);
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                // A success that is not a JSONObject takes the failure path, with whatever failure
                // object came back cast to KTError.
                if (ok && success instanceof JSONObject) {
                    callback.onResult(true, parse((JSONObject) success), null);
                } else {
                    callback.onResult(false, null, (KTError) failure);
                }
            }
        });
    }

    /**
     * Absent fields fall back to 0 for numbers, an empty string for id and name, and null where a
     * null default is given.
     */
    static KTLeaderboardPaginator parse(JSONObject json) {
        KTLeaderboardPaginator board = new KTLeaderboardPaginator();
        board.setLeaderboardId(json.optString("leaderboard_id"));
        board.setLeaderboardName(json.optString("name"));
        board.setTotal(json.optInt("total"));
        board.setMyRank(json.optInt("my_rank"));
        // my_score is read twice: as a number and as its decimal text. For example, 1200 gives
        // 1200L and "1200"; an absent value gives 0 and "0".
        board.setMyOriginScore(json.optLong("my_score"));
        board.setMyScore(String.valueOf(json.optLong("my_score")));
        board.setMyScoreTag(json.optString("my_score_tag", null));
        board.setNextCursor(json.optString("next_cursor", null));
        board.setPreviousCursor(json.optString("previous_cursor", null));
        board.setPeriodicalSummaryId(json.optString("period_id", null));
        ArrayList<KTUser> users = new ArrayList<KTUser>();
        JSONArray rows = json.optJSONArray("users");
        // The null check in the loop condition turns a missing users array into an empty list.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            KTUser user = AccountToken.parse(row).toUser();
            // Rank and score come from the row itself, on top of the account fields parsed just
            // before.
            user.rank = row.optInt("rank");
            user.score = row.optLong("score");
            users.add(user);
        }
        board.setUsers(users);
        // The item count is the number of rows on this page, not the board's total.
        board.setItemCount(users.size());
        return board;
    }

    private static BoardCallback friends(final String id, final KTLeaderboard.OnGetFriendsLeaderboardListener listener) {
        return new BoardCallback() {
            @Override
            public void onResult(boolean ok, KTLeaderboardPaginator board, KTError error) {
                // With a null listener the result is dropped.
                if (listener != null) {
                    listener.onGetFriendsLeaderboardResult(ok, id, board, error);
                }
            }
        };
    }

    private static BoardCallback global(final String id, final KTLeaderboard.OnGetLeaderboardListener listener) {
        return new BoardCallback() {
            @Override
            public void onResult(boolean ok, KTLeaderboardPaginator board, KTError error) {
                if (listener != null) {
                    listener.onGetLeaderboardResult(ok, id, board, error);
                }
            }
        };
    }

    private static BoardCallback game(final String id, final KTLeaderboard.OnGetGameLeaderboardListener listener) {
        return new BoardCallback() {
            @Override
            public void onResult(boolean ok, KTLeaderboardPaginator board, KTError error) {
                if (listener != null) {
                    listener.onGetGameLeaderboardResult(ok, id, board, error);
                }
            }
        };
    }

    public static void loadFriendsLeaderboard(String id, int start, int count, KTLeaderboard.OnGetFriendsLeaderboardListener listener) {
        // start and count pass straight through as the request's paging values.
        load(id, "friends", "current", start, count, friends(id, listener));
    }

    public static void loadLastFriendsLeaderboard(String id, int start, int count, KTLeaderboard.OnGetFriendsLeaderboardListener listener) {
        load(id, "friends", "last", start, count, friends(id, listener));
    }

    /** The last period's friends board, as ElmeTiaAPIInternal.lastFriendLeaderboard asks. */
    public static void getFriendsLeaderboard(String id, int start, int count, KTLeaderboard.OnGetFriendsLeaderboardListener listener) {
        loadLastFriendsLeaderboard(id, start, count, listener);
    }

    public static void loadGlobalLeaderboard(String id, int start, int count, KTLeaderboard.OnGetLeaderboardListener listener) {
        load(id, "global", "current", start, count, global(id, listener));
    }

    public static void loadLastGlobalLeaderboard(String id, int start, int count, KTLeaderboard.OnGetLeaderboardListener listener) {
        load(id, "global", "last", start, count, global(id, listener));
    }

    public static void loadGameLeaderboard(String id, int start, int count, KTLeaderboard.OnGetGameLeaderboardListener listener) {
        load(id, "game", "current", start, count, game(id, listener));
    }

    /** The last period's game board, as ElmeTiaAPIInternal.lastGameLeaderboard asks. */
    public static void getGameLeaderboard(String id, int start, int count, KTLeaderboard.OnGetGameLeaderboardListener listener) {
        // Builds its own load call with period "last" rather than delegating the way
        // getFriendsLeaderboard does; the request is the same as for a last-period game board.
        load(id, "game", "last", start, count, game(id, listener));
    }

    /** The board keeps each player's best score. */
    public static void reportScore(final String id, final long score, final String scoreTag,
            final KTLeaderboard.OnReportScoreListener listener) {
        ApiRequest request = new ApiRequest("leaderboard/report", "report", null);
        request.addParam("leaderboard_id", id);
        request.addParam("score", score);
        request.addParam("score_tag", scoreTag);
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (listener != null) {
                    // The listener gets back the values it reported, not anything read from the
                    // success object; the error is null on success.
                    listener.onReportScoreResult(ok, id, score, scoreTag, ok ? null : (KTError) failure);
                }
            }
        });
    }
}
