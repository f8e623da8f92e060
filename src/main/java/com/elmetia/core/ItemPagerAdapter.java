/*
 * Each page's view serves both as the pager object and as the cache entry keyed by position.
 * destroyItem keeps the removed view so that the next instantiateItem can pass it to the adapter
 * as its convertView.
 */
package com.elmetia.core;

import android.content.Context;
import android.view.View;

import com.elmetia.support.v4.view.PagerAdapter;
import com.elmetia.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager adapter that builds its pages from ListItems through a ListItemAdapter.
 */
public class ItemPagerAdapter extends PagerAdapter {

	ListItemAdapter adapter;
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	// view of the last destroyed page, reused for the next page
	View currentView = null;

	public ItemPagerAdapter(Context context, ArrayList<ListItem> items) {
		adapter = new ListItemAdapter(context, items);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		currentView = viewCache.remove(position);
		((ViewPager) container).removeView(currentView);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View subView = adapter.getView(position, currentView, null);
		// Cleared so a recycled view goes to one page only. The removeView before addView keeps a
		// view already attached to the pager from being added twice.
		currentView = null;
		viewCache.put(position, subView);
		((ViewPager) container).removeView(subView);
		((ViewPager) container).addView(subView);
		return subView;
	}
}
