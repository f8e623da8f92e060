package com.elmetia.community.data;

import com.elmetia.model.AccountToken;
import com.elmetia.model.Media;

import java.util.List;

/**
 * Something in the community a row can show and link to: its text, where it comes from, its
 * images and media, who made it, when, and whether the player has read it.
 */
public interface Linkable {
    CharSequence getText();

    Linkable getSource();

    String getSubtitle();

    List<String> getImages();

    AccountToken getActor();

    long getCreateTimeMillis();

    Media getMedia();

    boolean isRead();
}
