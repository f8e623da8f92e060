/*
 * Loads the player's pending friend requests once, when the view is created, and lists one label
 * per request; requests and the adapter's labels are kept at the same positions, so a row's index
 * finds its request. A tap sends an accept request, and on success FriendsListener.notifyChanged
 * is called and the request and its label are removed at that index.
 */
package com.elmetia.social;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.friend.FriendsListener;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.model.AccountToken;
import com.elmetia.model.FriendRequest;
import com.elmetia.sdk.R;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The player's pending friend requests; a tap on one accepts it.
 */
class FriendRequestsPage extends BaseFragment {

    private final List<FriendRequest> requests = new ArrayList<FriendRequest>();
    private ArrayAdapter<String> adapter;

    FriendRequestsPage(Context context) {
        super(context, null);
    }

    @Override
    protected void configure(PageConfig config) {
        config.layoutId = R.layout.lanvotec_list;
        config.name = "friend_requests";
        config.title = getContext().getString(R.string.kt_friend_requests);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        // Starts empty with its own list of labels; the load callback appends one label for each
        // request it adds to requests, keeping the two in step.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) getContentView().findViewById(R.id.kt_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                accept(requests.get(position));
            }
        });
        new ApiRequest("friends/requests", "requests", null).send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                // A failed load, a reply that is not an array or a destroyed page adds nothing,
                // but showContent still runs.
                if (ok && success instanceof JSONArray && !isDestroyed()) {
                    JSONArray rows = (JSONArray) success;
                    for (int i = 0; i < rows.length(); i++) {
                        FriendRequest friendRequest = new FriendRequest();
                        friendRequest.fromJSON(rows.optJSONObject(i), null);
                        requests.add(friendRequest);
                        AccountToken user = friendRequest.user;
                        // The label is the nickname, falling back to the user id, or the request
                        // id when the request carries no user; a user with no nickname and id "u7"
                        // shows "u7".
                        adapter.add(user == null ? friendRequest.requestId : user.nickname != null ? user.nickname : user.userId);
                    }
                }
                showContent();
            }
        });
    }

    private void accept(final FriendRequest friendRequest) {
        ApiRequest request = new ApiRequest("friends/accept", "friend", null);
        request.addParam("request_id", friendRequest.requestId);
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (ok) {
                    FriendsListener.notifyChanged();
                    // The index is looked up when the reply arrives, not at the tap, since other
                    // accepts may have removed rows in between; a request no longer in the list is
                    // skipped.
                    int index = requests.indexOf(friendRequest);
                    if (index >= 0 && !isDestroyed()) {
                        requests.remove(index);
                        // Removing the adapter's label at the same index keeps the labels aligned
                        // with requests.
                        adapter.remove(adapter.getItem(index));
                    }
                }
            }
        });
    }
}
