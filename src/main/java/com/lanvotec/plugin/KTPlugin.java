package com.lanvotec.plugin;

import android.content.Context;

/**
 * A plugin that PluginCenter loads by class name, registers by name and orders by priority
 * within its category. Subclasses need a public no-arg constructor.
 */
public abstract class KTPlugin {

	public void onCreate(Context context) {
	}

	public abstract String getName(Context context);

	public abstract String getVersion(Context context);

	public abstract String getCategory(Context context);

	/** Higher comes first within a category. */
	public int getPriority(Context context) {
		return 0;
	}
}
