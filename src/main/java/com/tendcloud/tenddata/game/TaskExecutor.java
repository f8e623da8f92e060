/*
 * Runs tasks on one shared cached thread pool, each wrapped in SafeRunnable so failures are logged
 * rather than thrown.
 */
package com.tendcloud.tenddata.game;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
  
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(new SafeRunnable(runnable));
    }
}
