/*
 * Builds each SDK page in code as a vertical column: an optional title bar, then the layout
 * inflated from config.layoutId. The constructor runs configure before it registers for
 * notifications, so config is filled before createView reads it. Clicks on the registered ids pass
 * through a shared handler that posts a user-action notification first. onResume calls refresh
 * only on returns after the first resume. close uses the Navigator set by Navigator.showPage when
 * there is one, and otherwise the ScreenNavigator hosting the page.
 */
package com.elmetia.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmetia.core.CommunityManager;
import com.elmetia.core.ui.Navigator;
import com.elmetia.core.ui.TitleBarFactory;
import com.elmetia.widget.Page;
import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * A screen of the SDK: its layout (PageConfig.layoutId) under a title bar. Its content stays
 * hidden until showContent or finishSetup. The notifications named by getEventNames reach onEvent
 * while the page lives, and clicks on getClickableIds reach onActionClick.
 */
public class BaseFragment extends Page implements Observer {

    public static class PageConfig {
        public int layoutId;
        public String name;
        public boolean keepAlive;
        public String title;
        public boolean showTitleBar = true;
    }

    public static class WindowSettings {
        public boolean fullScreen;
    }

    private final Context context;
    protected final Intent intent;
    protected final HashMap<String, Object> options;
    protected final PageConfig config = new PageConfig();
    private final WindowSettings windowSettings = new WindowSettings();
    private Navigator navigator;
    private View contentView;
    private boolean shown;

    public BaseFragment(Context context, Intent intent) {
        this(context, intent, null);
    }

    public BaseFragment(Context context, Intent intent, HashMap<String, Object> options) {
        super(context);
        this.context = context;
        this.intent = intent;
        this.options = options;
        // configure and getEventNames run inside this constructor, so a subclass override sees the
        // subclass's own fields still at their Java defaults; it should rely only on config and
        // the constructor arguments.
        configure(config);
        for (String name : getEventNames()) {
            NotificationCenter.addObserver(this, name);
        }
    }

    protected void configure(PageConfig config) {
    }

    protected String[] getEventNames() {
        return new String[0];
    }

    public int[] getClickableIds() {
        return new int[0];
    }

    public void onActionClick(View v) {
    }

    protected void onEvent(Notification notification) {
    }

    /** Whether the page refreshes each time it comes on top again. */
    protected boolean isAutoRefresh() {
        return false;
    }

    /** Called on resume when isAutoRefresh. */
    protected void refresh() {
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications that arrive after the page is destroyed are dropped instead of reaching
        // onEvent.
        if (data instanceof Notification && !isDestroyed()) {
            onEvent((Notification) data);
        }
    }

    @Override
    protected View createView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (config.showTitleBar) {
            View bar = createTitleBar(context);
            if (bar != null) {
                root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // A layoutId of 0 means no content view: getContentView returns null and showContent does
        // nothing.
        if (config.layoutId != 0) {
            // Inflated against root without attaching, so the layout's params are resolved for a
            // LinearLayout. It is then added with height 0 and weight 1 to fill the space below
            // the bar.
            contentView = LayoutInflater.from(context).inflate(config.layoutId, root, false);
            // INVISIBLE rather than GONE keeps the content's space in the layout while it waits
            // for showContent.
            contentView.setVisibility(View.INVISIBLE);
            root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return root;
    }

    protected View createTitleBar(Context context) {
        TitleBarFactory.Options options = new TitleBarFactory.Options();
        options.title = config.title;
        return TitleBarFactory.create(context, this, options);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        for (int id : getClickableIds()) {
            View clickable = view.findViewById(id);
            // Ids not found in the view are skipped without error.
            if (clickable != null) {
                clickable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every click on a registered id adds action flag 1 and posts the
                        // user-action notification before the subclass's onActionClick runs.
                        CommunityManager.addActionFlags(1);
                        NotificationCenter.postNotification("kt.useraction");
                        onActionClick(v);
                    }
                });
            }
        }
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Example: on the first resume shown is false, so there is no refresh and shown becomes
        // true. On the second and later resumes, refresh runs when isAutoRefresh returns true.
        if (shown && isAutoRefresh()) {
            refresh();
        }
        shown = true;
    }

    public void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /** Ends the page's setup: its content shows. */
    public void finishSetup() {
        showContent();
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public WindowSettings getWindowSettings() {
        return windowSettings;
    }

    public Context getContext() {
        return context;
    }

    /** The view inflated from layoutId, or null without one. */
    public View getContentView() {
        return contentView;
    }

    /** Takes this page off its navigator. */
    public void close(Context context) {
        if (navigator != null) {
            navigator.closePage(context, this);
        } else if (getHost() != null) {
            // The top page is popped; a page lower in the stack is removed in place.
            if (getHost().getTop() == this) {
                getHost().pop(context, null, null);
            } else {
                getHost().remove(context, this);
            }
        }
    }

    public void onDestroy(Context context) {
        NotificationCenter.removeObserverFromAll(this);
    }

    @Override
    public void destroy(Context context) {
        // onDestroy runs only while the page is not yet marked destroyed, and always before
        // super.destroy.
        if (!isDestroyed()) {
            onDestroy(context);
        }
        super.destroy(context);
    }
}
