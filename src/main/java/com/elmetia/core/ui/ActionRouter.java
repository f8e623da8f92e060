package com.elmetia.core.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elmetia.account.AccountManager;
import com.elmetia.core.AppContext;
import com.elmetia.core.ListItem;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.message.MessageCenterPage;
import com.elmetia.open.KTAccountManager;

/**
 * Finds and opens the SDK's views.
 */
public class ActionRouter {

    /** The row now showing this item in the list, or null when it is scrolled out. */
    public static View findItemView(AdapterView<?> list, ListItem item) {
        int first = list.getFirstVisiblePosition();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(first + i) == item) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the login page over the page the player is on. */
    public static void showLogin(BaseFragment from, KTAccountManager.KTLoginListener listener) {
        AccountManager.showLoginView(true, 0, listener);
    }

    /** Opens the player's messages in the SDK window. */
    public static void openMessageCenter() {
        Navigator.getInstance().showPage(AppContext.getContext(), new MessageCenterPage(AppContext.getContext()), null, null);
    }
}
