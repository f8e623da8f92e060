/*
 * Parses a reply from a JSON object, including its author account and its image URLs; strings is
 * shared with Topic for its image list.
 */
package com.elmetia.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A reply to a topic.
 */
public class Reply {
    public long id;
    public long topicId;
    public String content;
    public AccountToken author;
    public List<String> images = new ArrayList<String>();

    public static Reply parse(JSONObject json) {
        Reply reply = new Reply();
        reply.id = json.optLong("id");
        reply.topicId = json.optLong("topic_id");
        reply.content = json.optString("content");
        JSONObject author = json.optJSONObject("author");
        reply.author = author != null ? AccountToken.parse(author) : null;
        // The list from the field initializer is replaced, so an absent images array still gives
        // an empty list, never null.
        reply.images = strings(json.optJSONArray("images"));
        return reply;
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        // A null array ends the loop at once and yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public List<String> getImages() {
        return images;
    }
}
