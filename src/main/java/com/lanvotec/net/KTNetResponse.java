/*
 * Result of a request: status, exception and headers as public fields, and the raw body that the
 * JSON parser and NetCache read.
 */
package com.lanvotec.net;

import java.util.List;
import java.util.Map;

public class KTNetResponse {
	
	public int statusCode;
	
	public Exception exception;
	
	public Map<String,List<String>> headers;
	
	private byte[] rawData;

	public byte[] getRawData() {
		return rawData;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}
	
	
}
