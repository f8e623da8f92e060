/*
 * Builds success and failure models from parsed data and decides whether a response counts as
 * success.
 */
package com.lanvotec.net;

public interface KTNetModelParser {
	public Object parseSuccessModel(KTNetRequest request, KTNetResponse response, Object data);
	public Object parseFailureModel(KTNetRequest request, KTNetResponse response, Object data);
	public boolean checkSuccess(KTNetRequest request, KTNetResponse response, Object model);
}
