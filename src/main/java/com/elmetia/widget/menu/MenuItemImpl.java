/*
 * Holds a menu item's values in plain fields: each setter stores its argument and, where MenuItem
 * expects a result, returns this for chaining, and each getter returns the stored value. Resource
 * ids for the title and icon are resolved through the context given to the constructor. Action
 * views, action providers, submenus, click listeners and show-as-action flags are accepted but not
 * stored, and their methods return null, false or this. A tag can be attached for the caller's own
 * use.
 */
package com.elmetia.widget.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class MenuItemImpl implements MenuItem
{
	private int groupId;
	private int itemId;
	private int order;
	private CharSequence title;
	private CharSequence titleCondensed;
	private Drawable icon;
	private Intent intent;
	private char numericShortcut;
	private char alphabeticShortcut;
	private boolean hasSubMenu;
	private boolean checkable;
	private boolean checked;
	/**
	 * Items start visible and enabled, while checkable and checked start false and both shortcuts
	 * start as the zero char.
	 */
	private boolean visible = true;
	private boolean enabled = true;
	/**
	 * Used only by setTitle(int) and setIcon(int) to look up resources, so those two calls need a
	 * non-null context.
	 */
	private Context context;
	private Object tag;
	
	public MenuItemImpl(Context context)
	{
		this.context = context;
	}
	
	@Override
	public int getItemId()
	{
		return itemId;
	}

	public void setItemId(int itemId)
	{
		this.itemId = itemId;
	}

	@Override
	public int getGroupId()
	{
		return groupId;
	}

	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}

	@Override
	public int getOrder()
	{
		return order;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	@Override
	public MenuItem setTitle(CharSequence title)
	{
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitle(int title)
	{
		// The string is resolved once at call time, so a later configuration change does not
		// update the stored title.
		this.title = context.getString(title);
		return this;
	}

	@Override
	public CharSequence getTitle()
	{
		return title;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title)
	{
		this.titleCondensed = title;
		return this;
	}

	@Override
	public CharSequence getTitleCondensed()
	{
		return titleCondensed;
	}

	@Override
	public MenuItem setIcon(Drawable icon)
	{
		this.icon = icon;
		return this;
	}

	@SuppressWarnings("deprecation")
	@Override
	public MenuItem setIcon(int iconRes)
	{
		// Id 0 leaves the current icon unchanged instead of clearing it; other ids load through
		// the theme-less getDrawable, hence the deprecation suppression.
		if (iconRes != 0)
			icon = context.getResources().getDrawable(iconRes);
		return this;
	}

	@Override
	public Drawable getIcon()
	{
		return icon;
	}

	@Override
	public MenuItem setIntent(Intent intent)
	{
		this.intent = intent;
		return this;
	}

	@Override
	public Intent getIntent()
	{
		return intent;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar)
	{
		// Replaces both shortcuts at once; the single-key setters below change one and keep the
		// other.
		numericShortcut = numericChar;
		alphabeticShortcut = alphaChar;
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar)
	{
		numericShortcut = numericChar;
		return this;
	}

	@Override
	public char getNumericShortcut()
	{
		return numericShortcut;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar)
	{
		alphabeticShortcut = alphaChar;
		return this;
	}

	@Override
	public char getAlphabeticShortcut()
	{
		return alphabeticShortcut;
	}

	@Override
	public MenuItem setCheckable(boolean checkableStatus)
	{
		checkable = checkableStatus;
		return this;
	}

	@Override
	public boolean isCheckable()
	{
		return checkable;
	}

	@Override
	public MenuItem setChecked(boolean checked)
	{
		// The checked state is stored even when the item is not checkable.
		this.checked = checked;
		return this;
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public MenuItem setVisible(boolean visible)
	{
		this.visible = visible;
		return this;
	}

	@Override
	public boolean isVisible()
	{
		return visible;
	}

	@Override
	public MenuItem setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public boolean hasSubMenu()
	{
		// No method in this class assigns hasSubMenu, so this reports false, in line with
		// getSubMenu returning null.
		return hasSubMenu;
	}

	@Override
	public SubMenu getSubMenu()
	{
		return null;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(
			OnMenuItemClickListener menuItemClickListener)
	{
		// The listener is dropped, so clicks on this item reach no callback through it.
		return this;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo()
	{
		return null;
	}

	@Override
	public void setShowAsAction(int actionEnum)
	{
	}

	/**
	 * Unlike the setters above, this method and the action view and provider setters below return
	 * null instead of the item.
	 */
	@Override
	public MenuItem setShowAsActionFlags(int actionEnum)
	{
		return null;
	}

	@Override
	public MenuItem setActionView(View view)
	{
		return null;
	}

	@Override
	public MenuItem setActionView(int resId)
	{
		return null;
	}

	@Override
	public View getActionView()
	{
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider)
	{
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public ActionProvider getActionProvider()
	{
		return null;
	}

	@Override
	public boolean expandActionView()
	{
		return false;
	}

	@Override
	public boolean collapseActionView()
	{
		return false;
	}

	@Override
	public boolean isActionViewExpanded()
	{
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public MenuItem setOnActionExpandListener(
			OnActionExpandListener actionExpandListener)
	{
		return null;
	}

	/**
	 * The tag is not part of MenuItem, so callers can reach it only through this type.
	 */
	public void setTag(Object tag)
	{
		this.tag = tag;
	}
	
	public Object getTag()
	{
		return tag;
	}
}
