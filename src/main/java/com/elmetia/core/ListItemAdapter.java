/*
 * Adapts a list of ListItem objects for a ListView, letting each item produce or rebind its own
 * row view.
 */
package com.elmetia.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows ListItems as list rows; each item builds or rebinds its own row.
 */
public class ListItemAdapter extends BaseAdapter {

    private final ArrayList<ListItem> items;

    public ListItemAdapter(Context context, ArrayList<ListItem> items) {
        // Holds the caller's list itself, so changes to it show once the adapter is told the data
        // changed.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = items.get(position);
        // Position and adapter are set on the item before it builds its row. convertView is passed
        // on so the item can rebind an existing row.
        item.setPosition(position);
        item.setParentAdapter(this);
        return item.getView(convertView, true);
    }
}
