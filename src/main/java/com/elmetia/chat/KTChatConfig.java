/*
 * Plain holder for a chat app key, set and read directly.
 */
package com.elmetia.chat;

public class KTChatConfig {
    public String appKey;
}
