/*
 * Base class for repeating queries driven by a main-thread Handler. A message with code 0 triggers
 * tick. tick calls query only when the task is not stopped, both the subclass and QueryManager
 * allow it, and no delayed message is waiting. scheduleNext posts the next delayed message after
 * getIntervalMillis. start and stop flip the stopped flag, and stop also drops any pending
 * message.
 */
package com.elmetia.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvotec.util.KTLog;

public abstract class PollingTask {

    private Handler handler = null; // handles messages on the main thread
    public boolean stopped;

    protected PollingTask() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                tick();
            }
        };
    }

    protected abstract long getIntervalMillis();

    protected abstract void query();

    /**
     * subclass-specific precondition for querying
     */
    protected abstract boolean canQuery();

    protected abstract int getFeatureId();

    protected abstract String getLogTag();

    protected void scheduleNext() {
        handler.sendEmptyMessageDelayed(0, getIntervalMillis());
    }

    private boolean isAvailable() {
        return canQuery() && QueryManager.canQuery();
    }

    private boolean shouldRun() {
        return !stopped && isAvailable();
    }

    private void tick() {
        if (shouldRun()) {
            // query only while no delayed query is pending
            if (!handler.hasMessages(0)) {
                query();
            }
        }
    }

    /**
     * The first tick runs at once on the calling thread, not through the handler.
     */
    public synchronized void start() {
        stopped = false;
        tick();
        KTLog.d(getLogTag(), "data query started!");
    }

    /**
     * start or stop polling based on isAvailable()
     */
    public void toggle() {
        if (isAvailable()) {
            start();
        } else {
            stop();
        }
    }

    /**
     * stop polling
     */
    public void stop() {
        stopped = true;
        if (handler != null) {
            handler.removeMessages(0);
        }
        KTLog.d(getLogTag(), "data query stopped!");
    }

    /**
     * Sets or clears this task's status bit in QueryManager, which also saves the status.
     */
    public void setFeatureEnabled(boolean enabled) {
        QueryManager.setFeature(getFeatureId(), enabled);
    }

}
