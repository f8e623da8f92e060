package com.elmetia.community.topic;

import com.elmetia.core.AppContext;
import com.elmetia.core.ui.Navigator;

/**
 * Opens topics and collections of topics in the SDK window.
 */
public class TopicLauncher {

    /** source and fromMessage tell where the player came from; the page is the same. */
    public static void openTopic(long id, int source, boolean fromMessage) {
        Navigator.getInstance().showPage(AppContext.getContext(), new TopicPage(AppContext.getContext(), id), null, null);
    }

    public static void openCollection(long id, int source, boolean fromMessage) {
        Navigator.getInstance().showPage(AppContext.getContext(), new CollectionPage(AppContext.getContext(), id), null, null);
    }
}
