/*
 * Single-method callback that receives an ArrayList of ElmeTiaItem objects.
 */
package com.elmetia.activity;

import com.elmetia.model.ElmeTiaItem;

import java.util.ArrayList;

public interface ItemListCallback {
    public void onItemsLoaded(ArrayList<ElmeTiaItem> itemList);
}
