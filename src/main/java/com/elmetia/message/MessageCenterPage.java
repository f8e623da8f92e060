/*
 * Lists the messages fetched from the server, rebuilding its rows on each refresh and opening a
 * message's linked topic or collection on tap. onViewCreated must run before refresh, since the
 * request callback writes to the adapter it creates; rows is the list that adapter is built over
 * and that the click handler indexes into. A tap on a game inform records the read state in
 * MessageCenter, on the object itself and on the server, and the row's dimming follows from that
 * flag once the adapter redraws.
 */
package com.elmetia.message;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmetia.community.topic.TopicLauncher;
import com.elmetia.core.ListItem;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.api.ApiRequest;
import com.elmetia.core.api.CommunityApi;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.model.GameInform;
import com.elmetia.model.JsonModel;
import com.elmetia.model.NotificationItem;
import com.elmetia.sdk.R;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's messages, newest first: the game's informs and the community's notifications. A
 * tap marks a message read and opens the topic or collection it links to.
 */
public class MessageCenterPage extends BaseFragment {

    private final ArrayList<ListItem> rows = new ArrayList<ListItem>();
    private ListItemAdapter adapter;

    public MessageCenterPage(Context context) {
        super(context, null);
    }

    @Override
    protected void configure(PageConfig config) {
        config.layoutId = R.layout.lanvotec_list;
        config.name = "message_center";
        config.title = getContext().getString(R.string.kt_messages);
    }

    @Override
    protected boolean isAutoRefresh() {
        return true;
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        // Built over rows, the list that refresh clears and refills before calling
        // notifyDataSetChanged.
        adapter = new ListItemAdapter(context, rows);
        ListView list = (ListView) getContentView().findViewById(R.id.kt_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Every entry refresh puts in rows is a MessageRow, so the cast holds; the redraw
                // afterwards lets the tapped row pick up the read flag open has just set.
                open(((MessageRow) rows.get(position)).message);
                adapter.notifyDataSetChanged();
            }
        });
        refresh();
    }

    @Override
    protected void refresh() {
        new ApiRequest("messages/list", "messages", null).send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                // A page closed before the reply arrives is left untouched, so no rows are added
                // to it.
                if (isDestroyed()) {
                    return;
                }
                rows.clear();
                // A failed request, or a reply that is not an array, is treated as an empty list:
                // the old rows are still cleared and showContent still runs.
                JSONArray messages = ok && success instanceof JSONArray ? (JSONArray) success : new JSONArray();
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject json = messages.optJSONObject(i);
                    // The kind field chooses the model: "inform" gives a GameInform, any other
                    // value, including a missing one, a NotificationItem.
                    JsonModel message = "inform".equals(json.optString("kind")) ? new GameInform() : new NotificationItem();
                    message.fromJSON(json, null);
                    rows.add(new MessageRow(message));
                }
                adapter.notifyDataSetChanged();
                showContent();
            }
        });
    }

    private void open(JsonModel message) {
        if (message instanceof GameInform) {
            GameInform inform = (GameInform) message;
            // Marked in MessageCenter by identifier and then on this object too, since the inform
            // built by refresh may be a different object from the stored copy, or not stored at
            // all.
            MessageCenter.getInstance().markRead(inform);
            inform.read = true;
            CommunityApi.markRead(inform.id, null);
            // Only the two linking actions report the open and navigate; target is parsed as a
            // long id, so "gotopic" with target "42" opens topic 42. Any other action only marks
            // the message read.
            if ("gotopic".equals(inform.action) || "gocollection".equals(inform.action)) {
                CommunityApi.reportOpened(inform.id, null);
                if ("gotopic".equals(inform.action)) {
                    TopicLauncher.openTopic(Long.parseLong(inform.target), 0, true);
                } else {
                    TopicLauncher.openCollection(Long.parseLong(inform.target), 0, true);
                }
            }
        } else {
            // Anything that is not a GameInform was built by refresh as a NotificationItem; it
            // opens its topic when one is attached and is not marked read.
            NotificationItem item = (NotificationItem) message;
            if (item.topic != null) {
                TopicLauncher.openTopic(item.topic.id, 0, true);
            }
        }
    }
}
