/*
 * Abstract chat endpoint whose subclasses supply an id, a display name and an avatar.
 */
package com.elmetia.chat;

public abstract class KTChatTarget {
    public abstract String getId();
    public abstract String displayName();
    public abstract String avatar();
}
