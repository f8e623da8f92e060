/*
 * A unit of work run by TaskQueue. state 0 means waiting and 1 means started, both set by the
 * queue. Codes 2 to 5 are success, failure, cancel and rejection. key picks the task's group, and
 * enqueuedAt sets its place in dispatch order.
 */
package com.lanvotec.util;

public abstract class QueuedTask {

	private TaskQueue queue;
	public String key;
	public int state = 0;
	public long enqueuedAt = System.currentTimeMillis();

	protected void run() {
	}

	/**
	 * Only a real change reaches the queue. Because queue is assigned in enqueue, that call must
	 * come before any setState or cancel.
	 */
	protected void setState(int state, Object result) {
		if (this.state != state) {
			int previous = this.state;
			this.state = state;
			queue.onStateChanged(this, previous, state, result);
		}
	}

	public boolean isFinished() {
		// Codes 2 to 5 are final and stop counting toward a group's pending limit.
		return state == 2 || state == 3 || state == 4 || state == 5;
	}

	public void cancel() {
		setState(4, null);
	}

	public void enqueue(TaskQueue queue) {
		this.queue = queue;
		this.queue.enqueue(this);
	}

	protected void onSuccess(Object result) {
	}

	protected void onFailed(Object result) {
	}

	protected void onCancel(int previousState) {

	}

	protected void onRejected(int queueSize) {

	}

}
