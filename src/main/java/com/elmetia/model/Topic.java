/*
 * Parses a topic from a JSON object, with its author account, its image URLs through Reply.strings
 * and each entry of its replies array through Reply.parse.
 */
package com.elmetia.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A topic of the community with its replies.
 */
public class Topic {
    public long id;
    public String title;
    public String content;
    public AccountToken author;
    public List<String> images = new ArrayList<String>();
    public List<Reply> replies = new ArrayList<Reply>();

    public static Topic parse(JSONObject json) {
        Topic topic = new Topic();
        topic.id = json.optLong("id");
        topic.title = json.optString("title");
        topic.content = json.optString("content");
        JSONObject author = json.optJSONObject("author");
        topic.author = author != null ? AccountToken.parse(author) : null;
        topic.images = Reply.strings(json.optJSONArray("images"));
        // Replies are appended to the list made by the field initializer, so a missing replies
        // array leaves it empty rather than null.
        JSONArray replies = json.optJSONArray("replies");
        for (int i = 0; replies != null && i < replies.length(); i++) {
            topic.replies.add(Reply.parse(replies.optJSONObject(i)));
        }
        return topic;
    }

    public List<String> getImages() {
        return images;
    }
}
