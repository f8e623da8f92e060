/*
 * Represents a "G13" crash report and supplies helpers to build one. stackTraceToString renders a
 * Throwable and its cause chain as CRLF-separated text. computeShortHash derives an identifier
 * from the first three lines of that text. The event carries both, plus a repeat count and app
 * version code. shouldSend always returns true, and getShortHashCode exposes the hash through
 * Identifiable.
 */
package com.tendcloud.tenddata.game;

public class CrashEvent extends GameEvent implements Identifiable {
	public static final String REPEAT_KEY = "repeat";
	private static final String APP_VERSION_CODE_KEY = "appVersionCode";
	private static final String EXCEPTION_DATA_KEY = "exceptionData";
	private static final String SHORT_HASH_CODE_KEY = "shortHashCode";
	public int repeatCount = 1;
	public String appVersionCode = "";
	
	private String shortHashCode;
	public String exceptionData;

	/**
	 * 创建崩溃事件。
	 *
	 * @param shortHashCode
	 * @param exceptionData
	 */
	public CrashEvent(String shortHashCode, String exceptionData) {
		super("G13");	// 事件ID.
		this.shortHashCode = shortHashCode;
		this.exceptionData = exceptionData;
	}

	public static String computeShortHash(String exceptionData) {
		// Splits on "\r\n", the separator stackTraceToString writes, so the first line is the
		// exception text and the next two are its top frames.
		String[] arr = exceptionData.split("\r\n");
		String temp;
		// With fewer than three lines the current time is hashed instead, so such a crash gets its
		// own hash rather than grouping with identical ones.
		if (arr.length < 3) {
			temp = String.valueOf(System.currentTimeMillis());
		} else {
			temp = arr[0] + "\r\n" + arr[1] + "\r\n" + arr[2];
		}
		String md5s = HashUtil.hash(temp);
		return HashUtil.encode(md5s.getBytes());
	}

	/**
	 * 将异常信息转成字符串，最多输出50行堆栈，并追加 cause 的堆栈。
	 *
	 * @param e
	 *            The Java exception object.
	 *
	 * @return The stack trace in String form. <br>
	 *            异常表示的字符串表示.
	 */
	public static String stackTraceToString(Throwable e) {

		StringBuilder builder = new StringBuilder();
		builder.append(e.toString() + "\r\n");
		
		StackTraceElement[] trace = e.getStackTrace();
		int STACK_LENGTH = 50;
		// Caps the top-level trace at 50 frames.
		int len = trace.length > STACK_LENGTH ? STACK_LENGTH : trace.length;
		for (int i = 0; i < len; i++) {
			builder.append("\t" + trace[i] + "\r\n");
		}
		// 添加异常的 inner cause
		Throwable ourCause = e.getCause();
		if (ourCause != null) {
			appendCauseTrace(builder, trace, ourCause, 1);
		}

		return builder.toString();
	}

	private static void appendCauseTrace(StringBuilder builder, StackTraceElement[] parentTrace, Throwable e,
			int recursion) {
		int STACK_LENGTH = 50;
		StackTraceElement[] trace = e.getStackTrace();
		// Walks both traces from the bottom while frames match, dropping the shared tail. For
		// example, a 10-frame cause whose last 7 frames equal the parent's ends with m = 2, so
		// frames 0 to 2 are printed.
		int m = trace.length - 1;
		int n = parentTrace.length - 1;
		// 跳过与上层异常相同的栈帧
		while (m >= 0 && n >= 0 && trace[m].equals(parentTrace[n])) {
			m--;
			n--;
		}

		// The loop runs up to len inclusive, so with m = 2 it prints three frames, and with every
		// frame shared (m = -1) it prints none.
		int len = m > STACK_LENGTH ? STACK_LENGTH : m;
		builder.append("Caused by : " + e + "\r\n");
		for (int i = 0; i <= len; i++) {
			builder.append("\t" + trace[i] + "\r\n");
		}

		// Stops after five cause levels, which bounds the output for long or looping cause chains.
		if (recursion < 5 && e.getCause() != null) {
			appendCauseTrace(builder, trace, e.getCause(), recursion + 1);
		}
	}
	
	@Override
	protected void fillParams() {
		put(REPEAT_KEY, repeatCount).
		put(APP_VERSION_CODE_KEY, appVersionCode).
		put(EXCEPTION_DATA_KEY, exceptionData).
		put(SHORT_HASH_CODE_KEY, shortHashCode);
	}

	@Override
	public boolean shouldSend() {
		return true;
	}

	@Override
	public String getShortHashCode() {
		return shortHashCode;
	}
	
}
