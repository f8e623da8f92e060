package com.tendcloud.tenddata.game;

/**
 * Gives an event a short hash. CrashEvent returns the one passed to its constructor.
 */
public interface Identifiable {
	/**
	 * 获取事件哈希值。
	 * 
	 * @return 哈希值。
	 */
	String getShortHashCode();
}
