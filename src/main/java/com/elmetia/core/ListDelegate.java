/*
 * Abstract hook that supplies a task queue, attach and detach callbacks, and the ListItems for a
 * given list view.
 */
package com.elmetia.core;

import android.widget.AbsListView;

import com.lanvotec.util.TaskQueue;

import java.util.List;

public abstract class ListDelegate {

	public abstract TaskQueue getHelper();
	
	public abstract void onAttach();
	
	public abstract void onDetach();
	
	public abstract List<ListItem> createItems(AbsListView view);
	
}
