/*
 * A mutable bundle of public fields describing a menu and one item's ids, text, icon, state and
 * look, along with a binder callback that fills an ImageView from a MenuItem. The constructor
 * creates the Appearance, so style starts non-null.
 */
package com.elmetia.widget.menu;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

public class MenuParams
{
	public static interface MenuItemBinder
	{
		public void bind(ImageView menuItemView, MenuItem menuItem);
	}
	
	/**
	 * As a non-static inner class, each Appearance belongs to a MenuParams instance.
	 */
	public class Appearance
	{
		public int width;
		public int height;
		public int marginStart;
		public int marginEnd;
		public int tint;
		public Drawable background;
		public int gravity;
	}
	
	public Menu menu;
	public MenuItemBinder listener;
	
	public int displayMode = 1;
	public Rect bounds;
	
	public int groupId;
	public int itemId;
	public int order;
	public String title;
	public String tooltip;
	public Drawable icon;
	public int actionFlags;
	public boolean checkable = true;
	public int iconTint = -1;
	public int badgeCount;
	public boolean enabled = true;
	public Appearance style;
	
	public MenuParams()
	{
		style = new Appearance();
	}
}
