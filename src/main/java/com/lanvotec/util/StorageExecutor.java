/*
 * Lazily creates one executor shared by all background storage writes. It has a single thread and
 * a fair queue of 20 waiting tasks, so writes run one at a time in submission order. When the
 * queue is full and the thread is busy, execute throws RejectedExecutionException.
 */
package com.lanvotec.util;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * multi thread unsafe
 * 
 */
public class StorageExecutor {
	private static ThreadPoolExecutor executor;

	@SuppressLint("NewApi")
	public static ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20, true));
			// Above Froyo, the idle thread may exit after 10 seconds and new threads get a fixed
			// name. Older versions keep the thread alive with the default name.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				executor.allowCoreThreadTimeOut(true);
				executor.setThreadFactory(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, "ElmeTia Storage Thread");
					}
				});
			}
		}
		return executor;
	}
}
