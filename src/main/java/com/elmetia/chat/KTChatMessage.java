/*
 * Chat message model with type and status codes, text, media or raw user bytes, sender and
 * receiver targets, and a lazily created JSONObject of extras. The typed get methods return the
 * given default when no extras exist, and the put methods create the object on first use. setExtra
 * and getExtra convert the extras to and from UTF-8 JSON bytes. copyValues takes over the delivery
 * fields from another message.
 */
package com.elmetia.chat;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class KTChatMessage {
    public static final int MESSAGETYPE_AUDIO = 1;
    public static final int MESSAGETYPE_IMAGE = 2;
    public static final int MESSAGETYPE_TEXT = 3;
    public static final int MESSAGETYPE_USERDATA = 4;
    public int type;
    public String text;
    public KTChatMedia media;
    public KTChatTarget sender;
    public KTChatTarget receiver;
    private JSONObject extras;
    public byte userData[];
    
    public static final int STATUS_CREATE = 0;
    public static final int STATUS_ACK_UNREAD = 1;
    public static final int STATUS_ACK_READ = 2;
    public static final int STATUS_SENDING = 3;
    public static final int STATUS_SENT = 4;
    public static final int STATUS_SENDFAILED = 5;
    public int status;
    public String recordId;
    public String messageId;
    public long time;
    public boolean isPlaying;
    
    public KTChatMessage() {
        isPlaying = false;
    }

    public int getIntExtra(String key, int defaultValue) {
    	// A key whose value cannot be read as a number also yields the default, as
    	// JSONObject.optInt does.
    	return extras != null ? extras.optInt(key, defaultValue) : defaultValue;
    }
    
    public long getLongExtra(String key, long defaultValue) {
        return extras != null ? extras.optLong(key, defaultValue) : defaultValue;
    }
    
    public String getStringExtra(String key, String defaultValue) {
        return extras != null ? extras.optString(key, defaultValue) : defaultValue;
    }
    
    public boolean getBooleanExtra(String key, boolean defaultValue) {
        return extras != null ? extras.optBoolean(key, defaultValue) : defaultValue;
    }
    
    private JSONObject ensureExtras() {
        if (extras == null) {
            extras = new JSONObject();
        }
        return extras;
    }
    
    public void putIntExtra(String key, int value) {
        // put declares JSONException, which is ignored here, and the extras stay as they were.
        try {
            ensureExtras().put(key, value);
        } catch (JSONException e) {
        }
    }
    
    public void putLongExtra(String key, long value) {
        try {
            ensureExtras().put(key, value);
        } catch (JSONException e) {
        }
    }
    
    public void putStringExtra(String key, String value) {
        try {
            ensureExtras().put(key, value);
        } catch (JSONException e) {
        }
    }
    
    public void putBooleanExtra(String key, boolean value) {
        try {
            ensureExtras().put(key, value);
        } catch (JSONException e) {
        }
    }
    
    public void setExtra(byte[] extra) {
    	// Null input keeps the current extras. Bytes that do not parse as JSON are also ignored,
    	// so the previous extras stay in place.
    	if (extra != null) {
    		try {
    			String jsonStr = new String(extra, "utf-8");
                extras = new JSONObject(jsonStr);
            } catch (Exception e) {
            }
    	}
    }
    
    public byte[] getExtra() {
    	if (extras != null) {
    		try {
				// Returns null when no extras exist; an empty JSONObject yields the bytes of "{}".
				return extras.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
			}
    	}
    	
    	return null;
    }
    
    /**
     * Copies only status, recordId, messageId and time, so content, targets and extras keep their
     * values. A null msg changes nothing.
     */
    public void copyValues(KTChatMessage msg) {
        if (msg != null) {
            status = msg.status;
            recordId = msg.recordId;
            messageId = msg.messageId;
            time = msg.time;
        }
    }
}
