/*
 * Keeps at most one page instantiated: showPage destroys the current page through the adapter
 * before asking it for the new one, so currentItem and currentPage name the live page. setAdapter
 * destroys the old adapter's page and shows position 0 of the new one. Touches are taken over once
 * a move passes the touch slop, and a release more than a quarter of the width from the press
 * moves one page, a left swipe to the next.
 */
package com.elmetia.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time; a horizontal swipe moves to the next or previous one.
 */
public class ViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private int currentItem;
    private Object currentPage;
    /**
     * X of the last press, set both when intercepting and when handling the touch, so the swipe
     * distance is measured from the same point.
     */
    private float downX;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        // The old page is destroyed with the adapter that created it, before the new adapter
        // replaces it.
        if (this.adapter != null && currentPage != null) {
            this.adapter.destroyItem(this, currentItem, currentPage);
        }
        this.adapter = adapter;
        // Clearing currentPage first stops showPage from destroying the old page a second time
        // with the new adapter; with a null or empty adapter no page is shown and currentItem
        // stays 0.
        currentPage = null;
        currentItem = 0;
        showPage(0);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Positions outside the adapter are ignored. */
    public void setCurrentItem(int item) {
        // Moving to the page already shown is skipped, so it is not torn down and rebuilt.
        if (adapter != null && item >= 0 && item < adapter.getCount() && item != currentItem) {
            showPage(item);
        }
    }

    private void showPage(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (currentPage != null) {
            adapter.destroyItem(this, currentItem, currentPage);
        }
        currentItem = item;
        currentPage = adapter.instantiateItem(this, item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // Children get the touch until it moves farther sideways than the touch slop; from then on
        // this view handles it.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on the press keeps the gesture coming here, so the release is
                // seen.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // On a pager 400 pixels wide, a release 120 pixels left of the press (dx -120)
                // passes the 100 pixel threshold and asks for currentItem + 1; past either end
                // setCurrentItem ignores the request.
                if (Math.abs(dx) > getWidth() / 4f) {
                    setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
                }
                return true;
            default:
                return true;
        }
    }
}
