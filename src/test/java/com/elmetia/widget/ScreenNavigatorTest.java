/*
 * Robolectric tests exercise ScreenNavigator's stack of pages, built from a minimal Page whose
 * view is a blank View. The first test walks push, resume, pop, popToType, popTo, pushAndClear and
 * destroy in turn. It checks the top page, which pages are paused or destroyed, and how many views
 * the container holds. The second test checks that a push just after an animated pushAndClear
 * keeps the new page and drops the cleared one.
 */
package com.elmetia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenNavigatorTest {

	static class Screen extends Page {
		Screen(Context context) {
			super(context);
		}

		@Override
		protected View createView(Context context) {
			return new View(context);
		}
	}

	/**
	 * A Screen subclass, so the stack holds a type distinct from Screen.
	 */
	static class Other extends Screen {
		Other(Context context) {
			super(context);
		}
	}

	@Test
	public void pagesStackInOneContainerWithTheTopOneResumed() {
		Context c = RuntimeEnvironment.getApplication();
		ScreenNavigator nav = new ScreenNavigator(c);
		ViewGroup container = (ViewGroup) nav.getContainer();
		Screen a = new Screen(c);
		Other b = new Other(c);
		Screen d = new Screen(c);
		nav.push(c, a, null, null);
		nav.push(c, b, null, null);
		nav.push(c, d, null, null);
		assertEquals(3, container.getChildCount());
		assertSame(d, nav.getTop());
		// Only the top page runs; pages pushed earlier are paused.
		assertTrue(a.isPaused() && b.isPaused());
		assertFalse(d.isPaused());

		d.onPause(c);
		// resume resumes the top page after it was paused from outside.
		nav.resume(c);
		assertFalse(d.isPaused());

		nav.pop(c, null, null);
		assertTrue(d.isDestroyed());
		assertSame(b, nav.getTop());
		assertFalse(b.isPaused());
		assertEquals(2, container.getChildCount());

		// a comes back to the top without being destroyed, while b stays in the stack below it:
		// the next popTo(b) finds b and destroys a.
		assertTrue(nav.popToType(c, Screen.class, null, null));
		assertSame(a, nav.getTop());
		assertFalse(a.isDestroyed());
		assertSame(a.getView(), container.getChildAt(1));

		nav.popTo(c, b);
		assertSame(b, nav.getTop());
		assertTrue(a.isDestroyed());

		Screen e = new Screen(c);
		// pushAndClear destroys every earlier page and leaves the new one alone on the stack and
		// in the container.
		nav.pushAndClear(c, e, null, null);
		assertEquals(1, nav.getDepth());
		assertTrue(b.isDestroyed());
		assertEquals(1, container.getChildCount());
		assertFalse(e.isPaused());

		nav.destroy(c);
		assertTrue(e.isDestroyed());
	}

	@Test
	public void aPageIsPushedRightAfterAnAnimatedPushAndClear() {
		Context c = RuntimeEnvironment.getApplication();
		ScreenNavigator nav = new ScreenNavigator(c);
		Screen a = new Screen(c);
		Screen e = new Screen(c);
		Screen x = new Screen(c);
		nav.push(c, a, null, null);
		AlphaAnimation in = new AlphaAnimation(0, 1);
		in.setDuration(50);
		nav.pushAndClear(c, e, in, null);
		// the frames that play the in animation to its end
		in.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		in.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());

		// x is pushed after the in animation has ended. After 200 ms the stack holds e and x, and
		// a was destroyed by the clear.
		nav.push(c, x, null, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(a.isDestroyed());
		assertEquals(2, nav.getDepth());
		assertSame(x, nav.getTop());
		assertFalse(x.isDestroyed() || e.isDestroyed());
		assertSame(e, nav.getPrevious(x));
	}
}
