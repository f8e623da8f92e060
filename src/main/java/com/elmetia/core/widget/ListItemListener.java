package com.elmetia.core.widget;

import com.elmetia.core.ListItem;

/**
 * Hears the events a list row dispatches.
 */
public interface ListItemListener {
    void onItemEvent(ListItem item, int id, Object param);
}
