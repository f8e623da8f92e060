/*
 * Abstract base for one screen held by a ScreenNavigator: it logs each lifecycle step, creates its
 * view once, and forwards destroy, pause and resume to child navigators registered with addChild.
 * attachView must follow attach, since it hands over the view that attach created.
 */
package com.elmetia.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;

public abstract class Page {
	private ScreenNavigator host;
	private boolean destroyed;
	private View view;
	private boolean paused;
	private final String logTag = getClass().getSimpleName();
	private ArrayList<ScreenNavigator> listeners = new ArrayList<ScreenNavigator>();

	/**
	 * onCreate runs inside this constructor, before subclass field initializers, so overrides
	 * cannot rely on subclass fields.
	 */
	public Page(Context context) {
		onCreate(context);
	}

	/**
	 * The view is created only on the first attach; later attaches keep it.
	 */
	void attach(Context context, ScreenNavigator host) {
		this.host = host;
		if (view == null) {
			view = createView(context);
		}
	}

	void attachView(Context context) {
		onViewCreated(context, view);
		onViewReady(context);
	}

	void detach() {
		host = null;
	}

	protected void onCreate(Context context) {
		logLifecycle("onCreate");
	}

	protected abstract View createView(Context context);

	/**
	 * Destroys child navigators first, then drops the host and removes the view from its parent.
	 */
	public void destroy(Context context) {
		destroyed = true;
		for (ScreenNavigator navigator : listeners) {
			navigator.destroy(context);
		}
		listeners.clear();
		host = null;
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(view);
			}
			view = null;
		}
		logLifecycle("onDestroy");
	}

	public void onPause(Context context) {
		logLifecycle("onPause");
		setPaused(true);
	}

	public void onResume(Context context) {
		logLifecycle("onResume");
		setPaused(false);
	}

	public ScreenNavigator getHost() {
		return host;
	}

	protected void onViewCreated(Context context, View view) {
		logLifecycle("onViewCreated");
	}

	protected void onViewReady(Context context) {
		logLifecycle("onViewReady");

	}

	public View getView() {
		return view;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void onBackPressed(Context context) {
		logLifecycle("onBackPressed");
	}

	public void onInAnimationStart() {
		logLifecycle("onInAnimationStart");
	}

	public void onInAnimationEnd() {
		logLifecycle("onInAnimationEnd");
	}

	public void onOutAnimationStart() {
		logLifecycle("onOutAnimationStart");
	}

	public void onOutAnimationEnd() {
		logLifecycle("onOutAnimationEnd");
	}

	void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Resumes only the top page of each child navigator, then recurses into that page's own
	 * children; dispatchPause mirrors this.
	 */
	void dispatchResume(Context context) {
		for (ScreenNavigator navigator : listeners) {
			Page page = navigator.getTop();
			if (page != null) {
				page.onResume(context);
				page.dispatchResume(context);
			}
		}
	}

	void dispatchPause(Context context) {
		for (ScreenNavigator navigator : listeners) {
			Page page = navigator.getTop();
			if (page != null) {
				page.onPause(context);
				page.dispatchPause(context);
			}
		}
	}

	/**
	 * Null and duplicate navigators are ignored.
	 */
	public synchronized void addChild(ScreenNavigator navigator) {
		if (navigator != null && !listeners.contains(navigator)) {
			listeners.add(navigator);
		}
	}

	private void logLifecycle(String phrase) {
		if (KTLog.isLogOn()) {
			KTLog.v(logTag, "LifeCycle." + phrase + "[" + hashCode() + "]");
		}
	}

}
