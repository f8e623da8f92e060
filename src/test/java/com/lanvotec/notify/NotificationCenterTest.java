/*
 * Checks that a posted notification reaches only the observers of its name, once each, and only
 * when the main looper runs. Adding the same observer twice to one name still gives a single
 * delivery, and removing it from all names silences it.
 */
package com.lanvotec.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

	@Test
	public void observersOfANameGetItOnTheMainThreadAndOthersDoNot() {
		final List<String> got = new ArrayList<String>();
		// Records the name and whether the call ran on the main looper's thread.
		Observer a = (o, arg) -> got.add("a:" + ((Notification) arg).name + ":" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
		Observer b = (o, arg) -> got.add("b:" + ((Notification) arg).name);
		NotificationCenter.addObserver(a, "x");
		NotificationCenter.addObserver(a, "x");
		NotificationCenter.addObserver(b, "y");

		NotificationCenter.postNotification("x");
		// Posting only queues the delivery; nothing arrives until the main looper is idled.
		assertEquals(0, got.size());
		shadowOf(Looper.getMainLooper()).idle();
		// A single entry even though a was added twice for x; b listens on y and is not called.
		assertEquals("[a:x:true]", got.toString());

		NotificationCenter.removeObserverFromAll(a);
		NotificationCenter.postNotification("x");
		NotificationCenter.postNotification("y");
		shadowOf(Looper.getMainLooper()).idle();
		// After its removal, a no longer hears x, while b still gets y.
		assertEquals("[a:x:true, b:y]", got.toString());
		// The registry is static and outlives the test, so b is removed as well.
		NotificationCenter.removeObserverForName(b, "y");
	}
}
