/*
 * Runs QueuedTask objects one at a time on a single background thread, oldest first across all
 * groups. Tasks are grouped by key in an insertion-ordered map. enqueue admits a task while its
 * group holds fewer than maxPending unfinished tasks, and otherwise marks it rejected. Every state
 * change made through QueuedTask.setState arrives at onStateChanged, which calls the task's hook
 * and posts a notification. When the running task ends, it calls dispatch to start the next one.
 * dispatch also drops groups whose tasks have all finished and posts each dropped key with its
 * list.
 */
package com.lanvotec.util;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;

@SuppressLint("NewApi")
public class TaskQueue {

	private Map<String, Vector<QueuedTask>> groups = Collections.synchronizedMap(new LinkedHashMap<String, Vector<QueuedTask>>());
	/**
	 * At most one task runs at a time, and dispatch starts nothing while this is set.
	 */
	private QueuedTask running;
	private ThreadPoolExecutor executor;
	private int maxPending = 100;

	public TaskQueue() {
		executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			executor.allowCoreThreadTimeOut(true);
		}
	}

	/**
	 * Runs under the queue lock, usually from the executor thread when a task reports its result,
	 * so the task hooks also run while the lock is held.
	 */
	synchronized void onStateChanged(QueuedTask task, int previousState, int newState, Object result) {
		switch (newState) {
		case 2:
			running = null;
			task.onSuccess(result);
			Notification notification = new Notification("kt.queuedtask.succes");
			notification.payload = task;
			notification.userInfo = this;
			NotificationCenter.queueNotification(notification);
			dispatch();
			break;
		case 3:
			running = null;
			task.onFailed(result);
			notification = new Notification("kt.queuedtask.failed");
			notification.payload = task;
			notification.userInfo = this;
			NotificationCenter.queueNotification(notification);
			dispatch();
			break;
		case 4:
			// Cancelling a waiting task only notifies, and dispatch skips it later because its
			// state is no longer 0. Cancelling the running task frees the slot and starts the next
			// task.
			task.onCancel(previousState);
			notification = new Notification("kt.queuedtask.canceld");
			notification.payload = task;
			notification.userInfo = this;
			NotificationCenter.queueNotification(notification);
			if (running == task) {
				running = null;
				dispatch();
			}
			break;
		case 5:
			// A rejected task was never added to a group, and its hook receives the limit that was
			// reached.
			task.onRejected(maxPending);
			notification = new Notification("kt.queuedtask.rejected");
			notification.payload = task;
			notification.userInfo = this;
			NotificationCenter.queueNotification(notification);
			break;
		default:
			break;
		}
	}

	synchronized void enqueue(QueuedTask task) {
		if (task != null) {
			Vector<QueuedTask> group = groups.get(task.key);
			if (group == null) {
				group = new Vector<QueuedTask>();
			}
			groups.put(task.key, group);
			int pendingCount = 0;
			for (QueuedTask t : group) {
				if (!t.isFinished()) {
					pendingCount++;
				}
			}
			// Only this key's unfinished tasks count. With maxPending 100 and 100 unfinished tasks
			// under one key, the next task for that key is rejected while other keys still accept
			// tasks.
			if (pendingCount < maxPending) {
				group.add(task);
				Notification notification = new Notification("kt.queuedtask.scheduled");
				notification.payload = task;
				notification.userInfo = this;
				NotificationCenter.queueNotification(notification);
				dispatch();
			} else {
				// This call re-enters onStateChanged, which works because synchronized locks are
				// reentrant.
				task.setState(5, null);
			}
		}
	}

	private void dispatch() {
		if (running == null) {
			QueuedTask oldest = null;
			for (Vector<QueuedTask> group : groups.values()) {
				for (QueuedTask task : group) {
					if (task.state == 0) {
						// The strict comparison means that among equal timestamps, the first task
						// met in group and list order wins.
						if (oldest == null || oldest.enqueuedAt > task.enqueuedAt) {
							oldest = task;
						}
					}
				}
			}
			if (oldest != null) {
				this.running = oldest;
				// Setting the state directly bypasses onStateChanged, so the start notification is
				// posted here instead.
				oldest.state = 1;
				Notification notification = new Notification("kt.queuedtask.start");
				notification.payload = oldest;
				notification.userInfo = this;
				NotificationCenter.queueNotification(notification);
				final QueuedTask task = oldest;
				executor.execute(new Runnable() {
					@Override
					public void run() {
						task.run();
					}
				});
			}
			// Cleanup only runs when nothing was running on entry. A group whose task was just
			// started still has that task unfinished, so it is kept.
			Iterator<String> iter = groups.keySet().iterator();
			ArrayList<String> orphan = new ArrayList<String>();
			while (iter.hasNext()) {
				String key = iter.next();
				Vector<QueuedTask> group = groups.get(key);
				boolean completed = true;
				for (QueuedTask task : group) {
					if (!task.isFinished()) {
						completed = false;
					}
				}
				if (completed) {
					orphan.add(key);
				}
			}
			for (String key : orphan) {
				Notification notification = new Notification("kt.queuedtask.execute.complete");
				notification.payload = key;
				// remove hands back the group's task list, which travels as the notification's
				// userInfo.
				notification.userInfo = groups.remove(key);
				NotificationCenter.queueNotification(notification);
			}
		}
	}

	/**
	 * The list is a new copy, but the tasks in it are the live objects.
	 */
	public synchronized List<QueuedTask> getTasks() {
		List<QueuedTask> tasks = new ArrayList<QueuedTask>();
		for (Vector<QueuedTask> group : groups.values()) {
			tasks.addAll(group);
		}
		return tasks;
	}

	/**
	 * The new limit only affects later enqueue calls, and tasks already accepted stay queued.
	 */
	public void setMaxPending(int max) {
		maxPending = max;
	}
}
