package com.elmetia.social;

import com.elmetia.core.AppContext;
import com.elmetia.core.ui.Navigator;

/**
 * The player's social state kept in step with the server: the friend requests page, and whether
 * a sync is due.
 */
public class StateSync {

    private static boolean pending;

    public static void showFriendRequestsView() {
        Navigator.getInstance().showPage(AppContext.getContext(), new FriendRequestsPage(AppContext.getContext()), null, null);
    }

    public static synchronized void setPending(boolean isPending) {
        pending = isPending;
    }

    public static synchronized boolean isPending() {
        return pending;
    }
}
