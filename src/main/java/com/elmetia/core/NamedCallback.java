/*
 * Callback that carries a name and is told whether an operation succeeded or was canceled.
 */
package com.elmetia.core;

public abstract class NamedCallback {

	public String name;
	
	public NamedCallback(String name) {
		this.name = name;
	}
	
	public abstract void onResult(boolean success, boolean canceled);
	
}
