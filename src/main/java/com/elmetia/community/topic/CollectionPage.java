/*
 * Fetches one collection by id from "collections/get" when the view is created and lists the
 * titles of its topics; tapping a row opens that topic through TopicLauncher. An answer that
 * failed, is not an object or arrives after the page is destroyed is dropped, and the page stays
 * as it was.
 */
package com.elmetia.community.topic;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.model.ElmeTiaItem;
import com.elmetia.sdk.R;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A collection from the server: its title and its topics; a tap opens a topic.
 */
class CollectionPage extends BaseFragment {

    private final long collectionId;

    CollectionPage(Context context, long collectionId) {
        super(context, null);
        this.collectionId = collectionId;
    }

    @Override
    protected void configure(PageConfig config) {
        config.layoutId = R.layout.lanvotec_list;
        config.name = "collection";
    }

    @Override
    protected void onViewCreated(final Context context, View view) {
        super.onViewCreated(context, view);
        ApiRequest request = new ApiRequest("collections/get", "collection", null);
        request.addParam("collection_id", collectionId);
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (ok && success instanceof JSONObject && !isDestroyed()) {
                    show(context, (JSONObject) success);
                }
            }
        });
    }

    private void show(Context context, JSONObject collection) {
        ((TextView) getView().findViewById(R.id.kt_title)).setText(collection.optString("title"));
        // topics and titles are filled in the same order, so a row's position indexes its topic in
        // the click handler: row 2 opens topics.get(2).
        final List<ElmeTiaItem> topics = new ArrayList<ElmeTiaItem>();
        List<String> titles = new ArrayList<String>();
        JSONArray rows = collection.optJSONArray("topics");
        // A missing "topics" array gives an empty list rather than an error.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            ElmeTiaItem topic = new ElmeTiaItem();
            topic.fromJSON(rows.optJSONObject(i), null);
            topics.add(topic);
            titles.add(topic.title);
        }
        ListView list = (ListView) getContentView().findViewById(R.id.kt_list);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Opens with source 0 and fromMessage false; TopicLauncher ignores both and shows
                // the same page either way.
                TopicLauncher.openTopic(topics.get(position).id, 0, false);
            }
        });
        showContent();
    }
}
