package com.elmetia.support.v4.view;

import android.view.View;

/**
 * Supplies a ViewPager's pages. Written here in the support library's shape, with only what the
 * SDK's pager uses.
 */
public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /** Adds the page at position to the container and returns its key object. */
    public abstract Object instantiateItem(View container, int position);

    /** Removes the page of this key object from the container. */
    public abstract void destroyItem(View container, int position, Object object);

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }
}
