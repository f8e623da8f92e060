/*
 * Mutable holder for a single enabled flag.
 */
package com.elmetia.core;

public class Toggle {

	public boolean enabled;
	
}
