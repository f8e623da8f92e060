package com.lanvotec.net;

/**
 * Answers a request from stored data; null when nothing usable is stored.
 */
public interface CacheReader {
	public KTNetResponse loadResponse(KTNetRequest request);
}
