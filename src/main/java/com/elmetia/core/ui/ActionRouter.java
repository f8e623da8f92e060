package com.elmetia.core.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elmetia.core.ListItem;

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
}
