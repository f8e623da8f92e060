package com.elmetia.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.elmetia.core.CommunityManager;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.widget.Page;
import com.elmetia.widget.ScreenNavigator;

/**
 * The SDK window: a full-screen window over the game's Activity holding a ScreenNavigator of
 * pages. Back pops the top page; the window closes with its last page.
 */
public class Navigator {

    private static Navigator instance;

    private Dialog window;
    private ScreenNavigator screens;
    private Context context;

    public static synchronized Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /** Pushes the page, opening the window over the context's Activity first when it is closed. */
    public void showPage(Context context, Page page, Animation inAnimation, Animation outAnimation) {
        if (window == null) {
            open(context);
        }
        if (page instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) page;
            fragment.setNavigator(this);
            if (fragment.getWindowSettings().fullScreen) {
                window.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        screens.push(this.context, page, inAnimation, outAnimation);
    }

    private void open(Context context) {
        this.context = context;
        screens = new ScreenNavigator(context);
        window = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar) {
            @Override
            public void onBackPressed() {
                Page top = screens.getTop();
                if (top != null) {
                    top.onBackPressed(getContext());
                    closePage(getContext(), top);
                }
            }
        };
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(screens.getContainer());
        window.setCancelable(false);
        window.show();
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /** The pages' stack, while the window is open. */
    public ScreenNavigator getScreens() {
        return screens;
    }

    /** Takes the page off the stack; the window closes when no page is left. */
    public void closePage(Context context, Page page) {
        if (screens == null) {
            return;
        }
        if (screens.getTop() == page) {
            screens.pop(context, null, null);
        } else {
            screens.remove(context, page);
        }
        if (screens.getDepth() == 0) {
            dismiss();
        }
    }

    /** Closes the window and destroys its pages; the community is no longer open. */
    public static void dismiss() {
        Navigator navigator = getInstance();
        if (navigator.window != null) {
            CommunityManager.getInstance().setOpen(false);
            navigator.window.dismiss();
            navigator.screens.destroy(navigator.context);
            navigator.window = null;
            navigator.screens = null;
            navigator.context = null;
        }
    }
}
