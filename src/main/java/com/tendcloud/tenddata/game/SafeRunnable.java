/*
 * Wraps a task so that any Throwable it throws is logged through LogUtil instead of escaping to
 * the thread that runs it.
 */
package com.tendcloud.tenddata.game;

final class SafeRunnable implements Runnable {
    final Runnable task;
    
    SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            LogUtil.log("Executor submitExecutor", e.getMessage(), e);
        }
    }

}
