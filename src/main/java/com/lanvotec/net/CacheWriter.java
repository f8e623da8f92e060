package com.lanvotec.net;

/**
 * Stores a finished request's response, with the models parsed from it.
 */
public interface CacheWriter {
	public void saveResponse(KTNetRequest request, KTNetResponse response, Object model, boolean isSuccess, Object successModel, Object failureModel);
}
