/*
 * Runs a short countdown and checks its full event sequence, from start through every tick to
 * finish.
 */
package com.lanvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elmetia.testing.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

	@Test
	public void ticksDownToZeroAndFinishes() {
		final List<String> events = new ArrayList<String>();
		// With (2, 1), the ticks report 2, then 1, then 0 before finish, so both ends of the count
		// are included.
		CountdownTimer timer = new CountdownTimer(2, 1);
		timer.setListener(new CountdownTimer.Listener2() {
			public void onStart(CountdownTimer t) {
				events.add("start");
			}

			public void onTick(CountdownTimer t, int remaining) {
				events.add(String.valueOf(remaining));
			}

			public void onFinish(CountdownTimer t) {
				events.add("finish");
			}
		});
		timer.start();
		// The callbacks arrive off the test thread, so the test waits for finish before reading
		// the list.
		Wait.until(() -> events.contains("finish"));
		assertEquals("[start, 2, 1, 0, finish]", events.toString());
		// The timer no longer reports running once it has finished.
		assertFalse(timer.isRunning());
	}
}
