/*
 * Fetches one topic by id from "topics/get" and parses it with Topic.parse. It then fills the
 * layout with the title, the text, one thumbnail per image URL and one text row per reply. The
 * answer is used only if it succeeded, is an object and the page still exists.
 */
package com.elmetia.community.topic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.imagecache.ImageLoadHelper;
import com.elmetia.model.Reply;
import com.elmetia.model.Topic;
import com.elmetia.sdk.R;
import com.elmetia.tools.Analytics;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import org.json.JSONObject;

/**
 * A topic from the server: its title, text and images, and its replies.
 */
class TopicPage extends BaseFragment {

    private final long topicId;

    TopicPage(Context context, long topicId) {
        super(context, null);
        this.topicId = topicId;
    }

    @Override
    protected void configure(PageConfig config) {
        config.layoutId = R.layout.lanvotec_topic;
        config.name = "topic";
    }

    @Override
    protected void onViewCreated(final Context context, View view) {
        super.onViewCreated(context, view);
        ApiRequest request = new ApiRequest("topics/get", "topic", null);
        request.addParam("topic_id", topicId);
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (ok && success instanceof JSONObject && !isDestroyed()) {
                    show(context, Topic.parse((JSONObject) success));
                }
            }
        });
    }

    private void show(Context context, Topic topic) {
        View content = getContentView();
        ((TextView) content.findViewById(R.id.kt_topic_title)).setText(topic.title);
        ((TextView) content.findViewById(R.id.kt_topic_content)).setText(topic.content);
        LinearLayout images = (LinearLayout) content.findViewById(R.id.kt_topic_images);
        // Each image gets a 240 by 240 pixel view and a URL that asks for the same size. Its
        // loader is started at once with resume.
        for (String url : topic.getImages()) {
            ImageView image = new ImageView(context);
            images.addView(image, new LinearLayout.LayoutParams(240, 240));
            new ImageLoadHelper(image, Analytics.buildImageUrl(url, 240, 240)).resume();
        }
        LinearLayout replies = (LinearLayout) content.findViewById(R.id.kt_topic_replies);
        for (Reply reply : topic.replies) {
            TextView row = new TextView(context);
            // Adds the prefix only when the reply has an author with a nickname, so a row reads
            // "nickname: text" or just the text.
            String author = reply.author != null && reply.author.nickname != null ? reply.author.nickname + ": " : "";
            row.setText(author + reply.content);
            replies.addView(row);
        }
        showContent();
    }
}
