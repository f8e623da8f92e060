package com.lanvotec.plugin;

/**
 * Runs plugin actions; plugins report back through a Callback.
 */
public class KTPluginExecutor {

	/** What a plugin action hands its result to. */
	public interface Callback {
	}
}
