/*
 * Turns one notification from JSON into a numeric type plus an optional actor, topic and reply.
 * getImages chooses between the topic's and the reply's images based on that type. Parsing of
 * topic and reply does not depend on the type, so both may be present. Most other Linkable
 * accessors return null or false.
 */
package com.elmetia.model;

import android.text.TextUtils;

import com.elmetia.community.data.Linkable;
import com.elmetia.core.Identifiable;

import java.util.List;

import org.json.JSONObject;

public class NotificationItem implements Identifiable, Linkable, JsonModel {
    /**
     * Type codes: 0 when missing or unrecognised, 1 "topic", 2 "reply", 3 "like_topic", 4
     * "like_reply".
     */
    public int     type       = 0;
    public AccountToken actor;        // 操作者
    public String  createTime;        // 消息创建时间
    public Topic   topic;            // 主题
    public Reply   reply;            // reply

    @Override
    public CharSequence getText() {
        return getCaption();
    }

    @Override
    public Linkable getSource() {
        return null;
    }
    
    @Override
    public String getSubtitle() {
        return null;
    }
    
    public String getCaption() {
        return null;
    }

    @Override
    public List<String> getImages() {
        // Only types 1 and 2 yield images. Like notifications (3, 4) and unknown types return null
        // even when a topic or reply was parsed.
        switch (type) {
            case 1:
                return topic == null ? null : topic.getImages();
            case 2:
                return reply == null ? null : reply.getImages();

            default:
                return null;
        }
    }

    @Override
    public AccountToken getActor() {
        return actor;
    }

    @Override
    public long getCreateTimeMillis() {
        // createTime must hold a decimal number. A missing key leaves "", which makes Long.valueOf
        // throw NumberFormatException. The parsed value is returned as is, without unit
        // conversion.
        return Long.valueOf(createTime);
    }

    @Override
    public Media getMedia() {
        return null;
    }

    @Override
    public boolean isRead() {
        return false;
    }

    @Override
    public String getIdentifier() {
        return null;
    }

    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        String t = jsonObj.optString("type");
        // An unrecognised string leaves type unchanged, so a new item stays 0.
        if (!TextUtils.isEmpty(t)) {
            if ("topic".equals(t)) {
                type = 1;
            } else if ("like_topic".equals(t)) {
                type = 3;
            } else if ("like_reply".equals(t)) {
                type = 4;
            } else if ("reply".equals(t)) {
                type = 2;
            }
        }

        createTime = jsonObj.optString("create_time");

        JSONObject j = jsonObj.optJSONObject("actor");
        if (j != null) {
            actor = AccountToken.parse(j);
        }

        j = jsonObj.optJSONObject("topic");
        if (j != null) {
            topic = Topic.parse(j);
        }

        j = jsonObj.optJSONObject("reply");
        if (j != null) {
            reply = Reply.parse(j);
        }
    }
}
