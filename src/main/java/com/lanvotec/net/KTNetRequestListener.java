/*
 * Callbacks for a request's start, its completion with success or failure models, and byte-level
 * upload and download progress.
 */
package com.lanvotec.net;

public interface KTNetRequestListener {
	
	public void onNetRequestStart(KTNetRequest request);
	
	public void onNetRequestComplete(KTNetRequest request,boolean isSuccess,Object successModel,Object failureModel);
	
	public void onNetRequestProgress(KTNetRequest request, int totalBytes2Upload, int uploadedBytes, int totalBytes2Download, int downloadedBytes);
	
}
