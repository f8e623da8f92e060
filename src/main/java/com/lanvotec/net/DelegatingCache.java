/*
 * Read-only cache: each load is forwarded to the given reader and returns null when there is none,
 * while saveResponse does nothing.
 */
package com.lanvotec.net;

class DelegatingCache implements CacheReader, CacheWriter {
	private CacheReader delegate;

	public DelegatingCache(CacheReader reader) {
		this.delegate = reader;
	}

	@Override
	public KTNetResponse loadResponse(KTNetRequest request) {
		return delegate != null ? delegate.loadResponse(request) : null;
	}

	@Override
	public void saveResponse(KTNetRequest request, KTNetResponse response, Object model,boolean isSuccess,Object successModel, Object failureModel) {

	}
}
