/*
 * Wraps two friend requests and keeps the last loaded set of friend ids in a static field to spot
 * changes. sendFriendRequests joins the ids with commas and passes the server's sent count to its
 * listener. loadFriendList builds a KTUser from each JSON row and compares the new ids with the
 * stored set. It signals the handler when they differ, then stores the new set. The first
 * successful load only records the set, since there is nothing to compare yet.
 */
package com.elmetia.friend;

import android.os.Handler;
import android.text.TextUtils;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.model.AccountToken;
import com.elmetia.open.KTError;
import com.elmetia.open.KTFriendship;
import com.elmetia.open.KTUser;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * The player's friends on the server. The handler set with setHandler gets a message (what 0)
 * each time the friend list is seen to change: a request accepted here, or a loaded list that
 * differs from the last one.
 */
public class FriendsListener {

    private static Handler handler;
    /**
     * Null until the first successful load, so that load sends no change message.
     */
    private static Set<String> knownFriends;

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static void notifyChanged() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public static void sendFriendRequests(ArrayList<String> userIds, final KTFriendship.OnAddFriendsListener listener) {
        ApiRequest request = new ApiRequest("friends/request", "sent", null);
        // Example: ids "a" and "b" are sent as "a,b".
        request.addParam("user_ids", TextUtils.join(",", userIds));
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (listener != null) {
                    // On success the count comes from the success object and the error is null; on
                    // failure the count is 0 and the failure is cast to KTError.
                    listener.onAddFriendResult(ok, ok ? (Integer) success : 0, ok ? null : (KTError) failure);
                }
            }
        });
    }

    public static void loadFriendList(final KTFriendship.OnGetFriendsListener listener) {
        new ApiRequest("friends/list", "friends", null).send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                ArrayList<KTUser> friends = new ArrayList<KTUser>();
                if (ok && success instanceof JSONArray) {
                    Set<String> ids = new HashSet<String>();
                    JSONArray rows = (JSONArray) success;
                    for (int i = 0; i < rows.length(); i++) {
                        KTUser friend = AccountToken.parse(rows.optJSONObject(i)).toUser();
                        friends.add(friend);
                        ids.add(friend.userId);
                    }
                    // The comparison is by set, so order does not count: ids 1,2 then 2,1 are
                    // equal and send no message. Duplicate ids collapse into one.
                    if (knownFriends != null && !knownFriends.equals(ids)) {
                        notifyChanged();
                    }
                    // A failed load leaves knownFriends as it was; the listener still gets an
                    // empty list with size 0.
                    knownFriends = ids;
                }
                if (listener != null) {
                    listener.onGetFriendsResult(ok, friends, friends.size(), ok ? null : (KTError) failure);
                }
            }
        });
    }
}
