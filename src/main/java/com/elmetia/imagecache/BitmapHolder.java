package com.elmetia.imagecache;

import com.lanvotec.util.bitmap.LoadCallback;

/**
 * Holds a bitmap load callback together with its cache flags.
 */
public class BitmapHolder {
	private LoadCallback callback;
	private boolean cached;
	private boolean disabled;
	
	public BitmapHolder() {
	}
	
	public LoadCallback getCallback() {
		return callback;
	}
	
	public void setCallback(LoadCallback callback) {
		this.callback = callback;
	}
	
	public boolean isEnabled() {
		// Enabled as long as it is neither cached nor disabled.
		return !isCached() && !disabled;
	}
	
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	public boolean isCached() {
		return cached;
	}
	
	public void setCached(boolean cached) {
		this.cached = cached;
	}
	
	/**
	 * Drops only the callback. The cached and disabled flags keep their values, so isEnabled does
	 * not change.
	 */
	public void clearCallback() {
		callback = null;
	}
}
