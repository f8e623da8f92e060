/*
 * Runs tasks through a queue that executes them one at a time, in the order they were added, and
 * caps how many tasks may wait per key. An observer records the notifications the tasks post,
 * which are delivered on the main looper. A static latch holds the first task so the others queue
 * behind it, and a second latch counts the three tasks that actually run.
 */
package com.lanvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

	/**
	 * A test task that blocks on the shared gate, logs its key with + or -, sets state 2 on
	 * success or 3 on failure, and then counts down done.
	 */
	static class Step extends QueuedTask {
		final List<String> log;
		final CountDownLatch done;
		final boolean ok;
		/**
		 * Static, so every Step waits on the same latch. It must be set before the first task is
		 * enqueued.
		 */
		static CountDownLatch gate;

		Step(String key, List<String> log, CountDownLatch done, boolean ok) {
			// key is a field inherited from QueuedTask.
			this.key = key;
			this.log = log;
			this.done = done;
			this.ok = ok;
		}

		@Override
		protected void run() {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			log.add(key + (ok ? "+" : "-"));
			setState(ok ? 2 : 3, null);
			done.countDown();
		}
	}

	@Test
	public void tasksRunOneAtATimeInOrderWithACapPerKeyAndTheirNotifications() throws Exception {
		List<String> log = Collections.synchronizedList(new ArrayList<String>());
		List<String> names = new ArrayList<String>();
		// Keeps only the part after "kt.queuedtask." so the expected list stays short.
		Observer observer = (o, arg) -> names.add(((Notification) arg).name.substring("kt.queuedtask.".length()));
		for (String n : new String[] { "scheduled", "start", "succes", "failed", "rejected", "execute.complete" }) {
			NotificationCenter.addObserver(observer, "kt.queuedtask." + n);
		}
		TaskQueue queue = new TaskQueue();
		// With a cap of 2, a3 is the third task with key a while a1 and a2 are still in the queue,
		// so it is rejected.
		queue.setMaxPending(2);
		CountDownLatch done = new CountDownLatch(3);
		Step a1 = new Step("a", log, done, true);
		a1.enqueuedAt = 1;
		Step b = new Step("b", log, done, false);
		b.enqueuedAt = 2;
		Step a2 = new Step("a", log, done, true);
		a2.enqueuedAt = 3;
		Step a3 = new Step("a", log, done, true);
		// the first task starts at once and waits at the gate while the rest are added
		Step.gate = new CountDownLatch(1);
		a1.enqueue(queue);
		b.enqueue(queue);
		a2.enqueue(queue);
		a3.enqueue(queue);
		// Opening the gate lets a1, then b, then a2 run.
		Step.gate.countDown();
		// Three tasks finish; a3 never runs.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// State 5 is the state a rejected task is left in.
		assertEquals(5, a3.state);
		// The notifications wait on the main looper, so it is idled before the observer is
		// removed.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationCenter.removeObserverFromAll(observer);

		// b fails and the other two succeed, in the order they were added.
		assertEquals("[a+, b-, a+]", log.toString());
		assertEquals(2, a1.state);
		assertEquals(3, b.state);
		// each task's end is told before the next one starts and before its group completes
		assertEquals("[scheduled, start, scheduled, scheduled, rejected, succes, start, failed, start,"
				+ " execute.complete, succes, execute.complete]", names.toString());
	}
}
