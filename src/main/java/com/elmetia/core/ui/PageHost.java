package com.elmetia.core.ui;

import android.view.animation.Animation;

import com.elmetia.core.AppContext;
import com.elmetia.widget.Page;
import com.elmetia.widget.ScreenNavigator;
import com.lanvotec.notify.NotificationCenter;

import java.util.Observer;

/**
 * Shows one page at a time on a navigator, chosen by openPage. A subclass that is an Observer
 * hears the notifications getEventNames names until onRelease.
 */
public abstract class PageHost {

    private final ScreenNavigator navigator;
    private Page page;

    public PageHost(ScreenNavigator navigator) {
        this.navigator = navigator;
        if (this instanceof Observer) {
            for (String name : getEventNames()) {
                NotificationCenter.addObserver((Observer) this, name);
            }
        }
    }

    protected String[] getEventNames() {
        return new String[0];
    }

    /** Chooses the page for this source and presents it. */
    protected abstract void openPage(String source);

    /** Shows the page in place of the one presented before. */
    protected void presentPage(Page page, Animation inAnimation, Animation outAnimation) {
        Page previous = this.page;
        this.page = page;
        navigator.push(AppContext.getContext(), page, inAnimation, outAnimation);
        if (previous != null) {
            navigator.remove(AppContext.getContext(), previous);
        }
    }

    public Page getPage() {
        return page;
    }

    /** Chooses and presents the page again. */
    public void reload(String source) {
        openPage(source);
    }

    public void onRelease() {
        if (this instanceof Observer) {
            NotificationCenter.removeObserverFromAll((Observer) this);
        }
        if (page != null) {
            navigator.remove(AppContext.getContext(), page);
            page = null;
        }
    }
}
