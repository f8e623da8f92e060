/*
 * Counts down from a total in fixed steps on a java.util.Timer thread and relays start, tick and
 * finish events to a listener on the main looper. start() first ends any earlier run, resets
 * remaining to total and posts a start event and an initial tick. Each timer run then subtracts
 * interval and posts a tick with the new remaining value. When the value reaches zero or below, it
 * stops the timer and posts a zero tick and then finish. Events travel as handler messages with
 * codes 1, 2 and 3, so listener callbacks run on the main thread.
 */
package com.lanvotec.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class CountdownTimer {

	private boolean running;
	private int total;
	private int remaining;
	private int interval;

	private Timer timer;
	private TimerTask task;
	private Listener2 listener;

	private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (listener != null) {
				switch (msg.what) {
				case 1:
					listener.onStart(CountdownTimer.this);
					break;
				case 2:
					listener.onTick(CountdownTimer.this, msg.arg1);
					break;
				case 3:
					listener.onFinish(CountdownTimer.this);
					break;
				}
			}
			// Returning false lets the message fall through to Handler.handleMessage, which does
			// nothing for a plain Handler.
			return false;
		}
	});

	public interface Listener2 {
		public void onStart(CountdownTimer timer);

		/**
		 * 计时时回调
		 * 
		 * @param timer
		 * @param remaining
		 *            剩余次数（时间）
		 */
		public void onTick(CountdownTimer timer, int remaining);

		public void onFinish(CountdownTimer timer);
	}

	/**
	 * @param duration
	 *            second unit
	 * @param interval
	 *            second unit
	 * */
	public CountdownTimer(int duration, int interval) {
		total = duration;
		this.interval = interval;
	}

	public void setListener(Listener2 l) {
		this.listener = l;
	}

	public boolean isRunning() {
		return running;
	}

	public void start() {
		// Cancelling the previous Timer first keeps a restart from leaving two tasks decrementing
		// the same remaining counter.
		stop();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				remaining -= interval;
				if (remaining <= 0) {
					// Stopping before posting means running is already false by the time the main
					// thread delivers the finish event.
					CountdownTimer.this.stop();
					dispatch(2, 0);
					dispatch(3, 0);
				} else {
					dispatch(2, remaining);
				}
			}
		};
		remaining = total;
		// Delay and period are seconds turned into milliseconds. For example, duration 10 and
		// interval 3 tick 10, 7, 4 and 1, then 0 with finish at 12 s. Timer.schedule throws for a
		// period of zero or less.
		timer.schedule(task, interval * 1000, interval * 1000);
		running = true;
		dispatch(1, 0);
		dispatch(2, remaining);
	}

	private void dispatch(int what, int arg) {
		if (listener != null) {
			handler.obtainMessage(what, arg, 0).sendToTarget();
		}
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		task = null;
		running = false;
	}

}
