/*
 * Turns a response's raw body into a parsed data object.
 */
package com.lanvotec.net;

public interface KTNetMIMEDataParser {
	public Object parseMIMEData(KTNetRequest request, KTNetResponse response);
}
