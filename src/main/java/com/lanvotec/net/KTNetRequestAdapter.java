/*
 * Empty implementation of every KTNetRequestListener callback, so a subclass overrides only the
 * callbacks it needs.
 */
package com.lanvotec.net;

public class KTNetRequestAdapter implements KTNetRequestListener {

	public KTNetRequestAdapter() {
		super();
	}



	@Override
	public void onNetRequestStart(KTNetRequest request) {
		
	}



	@Override
	public void onNetRequestComplete(KTNetRequest request, boolean isSuccess,
			Object successModel, Object failureModel) {
		
	}

	@Override
	public void onNetRequestProgress(KTNetRequest request,
			int totalBytes2Upload, int uploadedBytes,
			int totalBytes2Download, int downloadedBytes) {
		
		
	}

}
