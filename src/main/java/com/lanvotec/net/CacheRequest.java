/*
 * Request that carries the cache settings NetCache reads. Setting an expire time turns caching on,
 * and NetCache adds that duration to the current time when it saves. fromCache makes NetCache
 * purge the cached entries and skip the lookup. NetCache sets bypassCache after a cache hit so the
 * response is not stored again.
 */
package com.lanvotec.net;

public class CacheRequest extends KTNetRequest {
	
	
	private boolean fromCache;
	
	private boolean expireTimeSet;
	private long expireTime;
	private int flags;
	
	private boolean saveToCache;
	private boolean bypassCache;
	
	
	public void setExpireTime(long expireTime) {
		expireTimeSet = true;
		this.expireTime = expireTime;
	}
	
	public boolean isBypassCache() {
		return bypassCache;
	}

	public void setBypassCache(boolean bypassCache) {
		this.bypassCache = bypassCache;
	}

	public boolean isExpireTimeSet() {
		return expireTimeSet;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	/**
	 * Flags are OR-combined and never cleared. NetCache reads bit 1 as "cache successes only" and
	 * bit 2 as "serve expired entries".
	 */
	public void addFlags(int flags){
		this.flags = this.flags | flags;
	}
	
	public int getFlags(){
		return flags;
	}

	public boolean isSaveToCache() {
		return saveToCache;
	}

	public void setSaveToCache(boolean saveToCache) {
		this.saveToCache = saveToCache;
	}
	
	
	
	
}
