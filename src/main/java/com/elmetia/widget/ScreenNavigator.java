/*
 * Keeps a stack of Page objects and mirrors it as the children of one container view: pushing
 * appends a page's view, popping removes the top one, and the last child, the one shown, belongs
 * to the top page. Each transition runs the page lifecycle hooks in order: the old top is paused,
 * the new page is attached, animated in, bound to its view and resumed; a popped page is destroyed
 * and the page beneath it is resumed. Optional Animation objects drive the transitions, and their
 * listeners finish the work when the animation ends. The shared animating flag stops push and pop
 * from starting while an entering animation runs. pushAndClear and popTo collapse the stack, and
 * destroy tears everything down.
 */
package com.elmetia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public class ScreenNavigator
{
    /**
     * Selects how transitions run: with a ViewFlipper the container's own in and out animations
     * play when the displayed child changes, and with a FrameLayout each animation is started
     * directly on the entering and leaving child views. Being static it applies to every
     * navigator; it is private and nothing in this class reassigns it, so it stays MODE_FLIPPER.
     */
    private static int MODE_FLIPPER = 0;
    private static int MODE_FRAME   = 1;
    private static int mode         = MODE_FLIPPER;

    /**
     * The bottom page is at index 0 and the top at the end, and child i of container holds page
     * i's view, except for a page whose pop animation is still running. That is why the flipper
     * shows child count minus one for the top and count minus two for the page beneath.
     */
    private Stack<Page> screens     = new Stack<Page>();
    private ViewGroup container;
    /**
     * Set when an entering animation from push or pushAndClear starts and cleared when it ends;
     * while it is set, push, pop and the moving branch of popToType return without doing anything.
     */
    private boolean animating;

    public ScreenNavigator(Context context)
    {
        this(context, null);
    }

    /**
     * A given flipper is used as it is and keeps its own layout params; otherwise a new container
     * of the mode's type is created to fill its parent.
     */
    public ScreenNavigator(Context context, ViewFlipper viewFlipper)
    {
        if (viewFlipper != null) {
            container = viewFlipper;
        }
        else {
            if (mode == MODE_FLIPPER)
                container = new ViewFlipper(context);
            else if (mode == MODE_FRAME)
                container = new FrameLayout(context);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            container.setLayoutParams(params);
        }
    }

    /**
     * The handler runs on the main looper, so clearAllExcept runs on the UI thread whatever thread
     * sends the message. Code 0 carries a map whose "context" and "controller" keys must match the
     * ones pushAndClear puts in; any other code is ignored, and every message is reported as
     * handled.
     */
    private Handler createCallbackHandler()
    {
        return new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what) {
                    case 0:
                        HashMap<String, Object> data = (HashMap<String, Object>)msg.obj;
                        Context context = (Context)data.get("context");
                        Page controller = (Page)data.get("controller");
                        clearAllExcept(context, controller);
                        break;
                }
                return true;
            }
        });
    }

    public synchronized void push(final Context context, final Page page, final Animation inAnimation,
                                  final Animation outAnimation)
    {
        pushInternal(context, page, inAnimation, outAnimation, false);
    }
    
    /**
     * attached is true when the page already belongs to this navigator, as when popToType moves an
     * existing page to the top; both attach and attachView are then skipped, leaving only the
     * pause of the old top, the view swap and the resume.
     */
    public synchronized void pushInternal(final Context context, final Page page, final Animation inAnimation,
                                  final Animation outAnimation, final boolean attached)
    {
        if (animating)
            return;

        // The old top is paused before the new page goes onto the stack, because after that push
        // getTop would return the new page.
        Page topPage = getTop();
        if (topPage != null) {
            topPage.setPaused(true);
            topPage.onPause(context);
            topPage.dispatchPause(context);
        }

        screens.push(page);

        if (!attached) {
            page.attach(context, this);
        }
        
        // The flipper animations must be in place before setDisplayedChild below, the call that
        // plays them, and the listener is also attached before that switch so it is ready when the
        // animation starts.
        if (mode == MODE_FLIPPER) {
            ((ViewAnimator)container).setInAnimation(inAnimation);
            ((ViewAnimator)container).setOutAnimation(outAnimation);
        }

        container.addView(page.getView());

        if (inAnimation != null) {
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    animating = true;
                    page.onInAnimationStart();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // attachView and onResume wait until the animation ends. Clearing the listener
                    // and the flipper's in animation stops this Animation object from firing this
                    // page's callbacks or animating later child changes.
                    animating = false;
                    if (!attached) {
                        page.attachView(context);
                    }
                    inAnimation.setAnimationListener(null);
                    if (mode == MODE_FLIPPER)
                        ((ViewAnimator)container).setInAnimation(null);
                    page.onInAnimationEnd();
                    // resumeIfTop skips the resume if another page was pushed on top in the
                    // meantime, for example by pushAndClear, which ignores the animating flag.
                    resumeIfTop(context, page);
                }
            });

            if (mode == MODE_FRAME) {
                page.getView().startAnimation(inAnimation);
                if (outAnimation != null)
                    getPreviousView().startAnimation(outAnimation);
            }
        }
        else {
            // With no animation both in-animation hooks are called back to back, and the block
            // further down attaches and resumes the page at once.
            page.onInAnimationStart();
            page.onInAnimationEnd();
        }
        
        // Shows the last child, the page just added; in flipper mode this switch is what starts
        // the in and out animations set above.
        if (mode == MODE_FLIPPER) {
            ((ViewAnimator)container).setDisplayedChild(container.getChildCount() - 1);
        }

        // Run activate right away if no animation is passed in
        if (inAnimation == null) {
            if (!attached) {
                page.attachView(context);
            }
            resumeIfTop(context, page);
        }

    }

    /**
     * Only a page that is still on top is unpaused and gets onResume; a page that was covered
     * before its entering transition ended is left as it is.
     */
    private void resumeIfTop(Context context, Page page)
    {
        if (getTop() == page) {
            page.setPaused(false);
            page.onResume(context);
        }
    }

    /**
     * The page leaves the stack at once, so getTop inside the listener already returns the page
     * beneath it. Stack.pop throws EmptyStackException on an empty stack, and this method does not
     * set the animating flag.
     */
    public synchronized void pop(final Context context, final Animation inAnimation, final Animation outAnimation)
    {
        if (animating)
            return;

        final Page page = screens.pop();

        if (mode == MODE_FLIPPER) {
            ((ViewAnimator)container).setInAnimation(inAnimation);
            ((ViewAnimator)container).setOutAnimation(outAnimation);
        }

        if (outAnimation != null) {
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    page.onOutAnimationStart();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The view is removed and the page destroyed only when the exit animation
                    // ends, so the page stays visible while it animates out; the new top then gets
                    // onResume and dispatchResume.
                    outAnimation.setAnimationListener(null);
                    if (mode == MODE_FLIPPER)
                        ((ViewAnimator)container).setOutAnimation(null);
                    page.onOutAnimationEnd();

                    container.removeView(page.getView());
                    page.destroy(context);

                    Page topPage = getTop();
                    if (topPage != null) {
                        topPage.onResume(context);
                        topPage.dispatchResume(context);
                    }
                }
            });

            // The popped view is still a child here, so count minus two is the page beneath: with
            // three children the flipper switches to index 1. In frame mode getPreviousView picks
            // that same view to animate in.
            if (mode == MODE_FLIPPER) {
                ((ViewAnimator)container).setDisplayedChild(container.getChildCount() - 2);
            }
            else if (mode == MODE_FRAME) {
                page.getView().startAnimation(outAnimation);
                if (inAnimation != null) {
                    View inView = getPreviousView();
                    if (inView != null)
                        inView.startAnimation(inAnimation);
                }
            }
        }
        else {
            // Without an exit animation the hooks fire immediately, the page is destroyed before
            // its view leaves the container, and the new top is resumed.
            page.onOutAnimationStart();
            page.onOutAnimationEnd();

            if (mode == MODE_FLIPPER) {
                ((ViewAnimator)container).setDisplayedChild(container.getChildCount() - 2);
            }
            
            page.destroy(context);

            container.removeView(page.getView());

            Page topPage = getTop();
            if (topPage != null) {
                topPage.onResume(context);
                topPage.dispatchResume(context);
            }
        }
    }

    /**
     * Used only for FrameLayout transitions: returns the second-to-last child, the view beneath
     * the top, so with four children it returns index 2; it returns null in flipper mode or when
     * there are fewer than two children.
     */
    private View getPreviousView()
    {
        if (mode == MODE_FRAME) {
            int count = container.getChildCount();
            if (container.getChildCount() > 1) {
                return container.getChildAt(count - 2);
            }
        }
        return null;
    }

    /**
     * Pushes page and then drops every page beneath it, leaving page as the bottom entry. Unlike
     * push, it runs even while animating and does not pause the old top.
     */
    public synchronized void pushAndClear(final Context context, final Page page, final Animation inAnimation, final Animation outAnimation)
    {
        // The page gets attach here but not attachView; clearAllExcept calls attachView after the
        // stack has been trimmed.
        screens.push(page);
        page.attach(context, this);

        if (mode == MODE_FLIPPER) {
            ((ViewAnimator)container).setInAnimation(inAnimation);
            ((ViewAnimator)container).setOutAnimation(outAnimation);
        }

        container.addView(page.getView());

        if (inAnimation != null) {
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    animating = true;
                    page.onInAnimationStart();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    inAnimation.setAnimationListener(null);
                    if (mode == MODE_FLIPPER)
                        ((ViewAnimator)container).setInAnimation(null);
                    // animating is cleared before the clear is scheduled, so push and pop work
                    // again during the 100 ms wait.
                    animating = false;
                    page.onInAnimationEnd();

                    // Clear the rest of the stack shortly after the transition has finished
                    HashMap<String, Object> arg = new HashMap<String, Object>();
                    arg.put("context", context);
                    arg.put("controller", page);
                    Handler handler = createCallbackHandler();
                    // The message is handled on the main looper after 100 ms, and the map keys set
                    // here are the ones createCallbackHandler reads back.
                    handler.sendMessageDelayed(handler.obtainMessage(0, arg), 100);

                }
            });

            if (mode == MODE_FLIPPER)
                ((ViewAnimator)container).setDisplayedChild(container.getChildCount() - 1);
            else if (mode == MODE_FRAME) {
                page.getView().startAnimation(inAnimation);
                getPreviousView().startAnimation(outAnimation);
            }
        }
        else {
            // Without an animation the stack is cleared at once, before the in-animation hooks
            // run, instead of after a delay.
            if (mode == MODE_FLIPPER)
                ((ViewAnimator)container).setDisplayedChild(container.getChildCount() - 1);
            clearAllExcept(context, page);
            page.onInAnimationStart();
            page.onInAnimationEnd();
        }
    }

    /**
     * Flipper animations are cleared first so the view removals below happen without a transition.
     * Every page beneath page is removed, detached and destroyed, then page is attached, and resumed
     * if it is the top.
     */
    private void clearAllExcept(Context context, Page page)
    {
        clearAnimations();

        // Only the pages beneath page go: one pushed after it, during pushAndClear's delay, stays.
        int size = screens.indexOf(page);
        // Example: with stack A, B, C and page C, indexOf gives 2, so A and B lose their views and
        // are detached and destroyed. A page that is not in the stack gives -1, which is clamped
        // to 0, so nothing is removed but the page is still bound to its view and resumed.
        for (Page screen : screens.subList(0, Math.max(size, 0))) {
            container.removeView(screen.getView());
            screen.detach();
            screen.destroy(context);
        }

        // Removes entries from the bottom until page is the first.
        while (size > 0) {
            screens.remove(0);
            size--;
        }

        page.attachView(context);
        resumeIfTop(context, page);
    }

    /**
     * screens.remove runs in both cases. removeFromStack true is for moving a page: the flipper
     * animations stay and the page is kept alive. false clears the animations so the view leaves
     * without a transition, and destroys the page if it was in the stack. The page is not detached
     * either way.
     */
    public void removeScreen(Context context, Page page, boolean removeFromStack)
    {
        if (page == null)
            return;

        if (!removeFromStack) {
            clearAnimations();
        }         

        container.removeView(page.getView());

        if (screens.remove(page) && !removeFromStack) {
            page.destroy(context);
        }
    }

    /**
     * Removes a page from anywhere in the stack without animation and destroys it.
     */
    public void remove(Context context, Page page)
    {
        removeScreen(context, page, false);
    }

    public Page getTop()
    {
        // peek throws on an empty stack, so the check turns that case into null.
        return (!screens.isEmpty()) ? screens.peek() : null;
    }

    public View getContainer()
    {
        return container;
    }

    /**
     * Pages are detached and destroyed from the bottom up, then the stack and container are set to
     * null; destroy, clearAnimations and getPrevious guard against those nulls.
     */
    public void destroy(Context context)
    {
        clearAnimations();

        if (screens != null) {
            Iterator<Page> it = screens.iterator();
            while (it.hasNext()) {
                Page controller = it.next();
                controller.detach();
                controller.destroy(context);
            }
            screens.clear();
            screens = null;
        }

        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    /**
     * Removing the flipper's in and out animations makes later child changes happen without a
     * transition; in frame mode there is nothing to clear.
     */
    private void clearAnimations()
    {
        if (mode == MODE_FLIPPER) {
            if (container != null) {
                ((ViewAnimator)container).setInAnimation(null);
                ((ViewAnimator)container).setOutAnimation(null);
            }
        }
    }

    /**
     * Calls only onResume on the top page, without dispatchResume or any change to its paused
     * flag.
     */
    public void resume(Context context)
    {
        Page page = getTop();
        if (page != null)
            page.onResume(context);
    }

    public int getDepth()
    {
        return screens.size();
    }

    /**
     * Walks down from the top and collects the pages above page: with stack A, B, C, D and page B
     * it collects D then C, removes and destroys them without animation, then resumes B. Nothing
     * happens if page is absent or already on top, and the animating flag is not checked.
     */
    public void popTo(Context context, Page page)
    {
        if (page == null)
            return;

        boolean reached = false;

        ArrayList<Page> removeList = new ArrayList<Page>();
        for (int i = screens.size() - 1; i >= 0; i--) {
            Page controller = screens.get(i);
            if (page == controller) {
                reached = true;
                break;
            }

            removeList.add(controller);
        }

        if (reached && !removeList.isEmpty()) {
            for (Page controller : removeList) {
                removeScreen(context, controller, false);
            }

            page.onResume(context);
        }
    }

    /**
     * A page matches when its class is clazz or a supertype of clazz. If the top matches, it only
     * gets onResume. Otherwise the first match from the bottom is moved to the top without being
     * destroyed, unless a transition is animating. Returns whether any page matched.
     */
    public boolean popToType(Context context, Class clazz, final Animation inAnimation, final Animation outAnimation)
    {
        boolean reached = false;

        Page topPage = getTop();
        if (topPage != null && topPage.getClass().isAssignableFrom(clazz)) {
            topPage.onResume(context);
            reached = true;
        }
        else if (!animating) {
            Iterator<Page> it = screens.iterator();
            while (it.hasNext()) {
                Page controller = it.next();
                // The loop breaks right after screens changes, because using this iterator after
                // the removal would throw ConcurrentModificationException. pushInternal with
                // attached true then pauses the old top and shows the moved page without attaching
                // it again.
                if (controller.getClass().isAssignableFrom(clazz)) {
                    // Move the matching page back to the top without destroying it
                    removeScreen(context, controller, true);
                    pushInternal(context, controller, inAnimation, outAnimation, true);
                    reached = true;
                    break;
                }
            }
        }

        return reached;
    }

    /**
     * With stack A, B, C, C gives B and A gives null because the index is -1; a page that is not
     * in the stack gives index -2 and so also null.
     */
    public Page getPrevious(Page page)
    {
        if (screens != null) {
            int index = screens.indexOf(page);
            index = index - 1;
            return (index >= 0) ? screens.get(index) : null;
        }

        return null;
    }
}
